/*
 * Event a RelevantInfoManager sends with a ResourceList, under the single type RESOURCES_CHANGED.
 * The public constructors narrow the sender and type, pass both up through private constructors to
 * Message, and then keep the list in its own field.
 */
package edu.cmu.hcii.calo.messagePassing;

import edu.cmu.hcii.calo.manager.RelevantInfoManager;
import edu.cmu.hcii.calo.model.ResourceList;

import java.util.Map;
import java.util.Observable;

public class RelevantResourceMessage extends Message
{
    public enum RelevantResourceMessageType implements MessageType
    {
        RESOURCES_CHANGED
    }

    /**
     * Changing this UID stops older serialized streams from being read back.
     */
    private static final long serialVersionUID = -6953136420412472710L;

    /**
     * The current relevant resources.
     */
    private ResourceList resources;

    /**
     * The ResourceList is held by reference, so any change the sender makes to it later shows
     * through getResources.
     */
    public RelevantResourceMessage(RelevantInfoManager manager, RelevantResourceMessageType type, ResourceList r)
    {
        this(manager, type);
        resources = r;
    }

    public RelevantResourceMessage(RelevantInfoManager manager, RelevantResourceMessageType type, ResourceList r, Map<String, Object> userInfo)
    {
        this(manager, type, userInfo);
        resources = r;
    }

    private RelevantResourceMessage(Observable sender, MessageType type)
    {
        super(sender, type);
    }

    private RelevantResourceMessage(Observable sender, MessageType type, Map<String, Object> userInfo)
    {
        super(sender, type, userInfo);
    }

    public ResourceList getResources()
    {
        return this.resources;
    }
}
