/*
 * Event a RelevantInfoManager sends with a list of RelevantAction objects, under the single type
 * ACTIONS_CHANGED. Like the other subclasses, each public constructor narrows the sender and type,
 * then calls a private constructor that forwards to Message before the list is stored.
 */
package edu.cmu.hcii.calo.messagePassing;

import edu.cmu.hcii.calo.manager.RelevantInfoManager;
import edu.cmu.hcii.calo.model.RelevantAction;

import java.util.List;
import java.util.Map;
import java.util.Observable;

public class RelevantActionMessage extends Message
{
    public enum RelevantActionMessageType implements MessageType
    {
        ACTIONS_CHANGED
    }

    private static final long serialVersionUID = 4916357308108903899L;

    /**
     * The current actions.
     */
    private List<RelevantAction> actions;

    /**
     * The list reference is stored without copying, so receivers see, and can change, the very
     * list object the manager passed in.
     */
    public RelevantActionMessage(RelevantInfoManager manager, RelevantActionMessageType type, List<RelevantAction> actions)
    {
        this(manager, type);
        this.actions = actions;
    }

    public RelevantActionMessage(RelevantInfoManager manager, RelevantActionMessageType type, List<RelevantAction> actions, Map<String, Object> userInfo)
    {
        this(manager, type, userInfo);
        this.actions = actions;
    }

    private RelevantActionMessage(Observable sender, MessageType type)
    {
        super(sender, type);
    }

    private RelevantActionMessage(Observable sender, MessageType type, Map<String, Object> userInfo)
    {
        super(sender, type, userInfo);
    }

    /**
     * Returns that same shared list, or null if null was passed in.
     */
    public List<RelevantAction> getActions()
    {
        return this.actions;
    }

}
