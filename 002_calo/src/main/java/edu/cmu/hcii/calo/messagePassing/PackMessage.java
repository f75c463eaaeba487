/*
 * Event a PackManager sends when a Pack is added, removed or has its resources changed. The Pack
 * sits in its own field next to the inherited sender, type and user-info map. OLD_RESOURCES and
 * NEW_RESOURCES are shared key strings for that map. Public constructors narrow the sender and
 * type, then delegate to private ones.
 */
package edu.cmu.hcii.calo.messagePassing;

import edu.cmu.hcii.calo.manager.PackManager;
import edu.cmu.hcii.calo.model.Pack;

import java.util.Map;
import java.util.Observable;

public class PackMessage extends Message
{
    public static final String OLD_RESOURCES = "OldResources";
    public static final String NEW_RESOURCES = "NewResources";

    public enum PackMessageType implements MessageType
    {
        PACK_ADDED, PACK_RESOURCES_CHANGED, PACK_REMOVED
    }

    private static final long serialVersionUID = 7840310614703757328L;
    private Pack pack;

    /**
     * A null pack is stored as is, and getPack then returns null.
     */
    public PackMessage(PackManager manager, PackMessageType type, Pack pack)
    {
        this(manager, type);
        this.pack = pack;
    }

    public PackMessage(PackManager manager, PackMessageType type, Pack pack,
            Map<String, Object> userInfo)
    {
        this(manager, type, userInfo);
        this.pack = pack;
    }

    /**
     * Private, so only a PackManager with a PackMessageType can create one.
     */
    private PackMessage(Observable sender, MessageType type)
    {
        super(sender, type);
    }

    private PackMessage(Observable sender, MessageType type,
            Map<String, Object> userInfo)
    {
        super(sender, type, userInfo);
    }

    public Pack getPack()
    {
        return this.pack;
    }
}
