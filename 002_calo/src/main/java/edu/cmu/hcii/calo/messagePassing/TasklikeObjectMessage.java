package edu.cmu.hcii.calo.messagePassing;

import edu.cmu.hcii.calo.manager.AbstractManager;
import edu.cmu.hcii.calo.model.TasklikeObject;

import java.util.Map;
import java.util.Observable;

/**
 * Event an AbstractManager sends when a TasklikeObject is added or removed, with the object kept
 * in its own field. The public constructors take only a TasklikeObjectMessageType, then pass the
 * manager up as the Observable sender through private constructors to Message.
 */
public class TasklikeObjectMessage extends Message
{
    public enum TasklikeObjectMessageType implements MessageType
    {
        TASKLIKE_OBJECT_ADDED,
        TASKLIKE_OBJECT_REMOVED
    }

    private static final long serialVersionUID = 6128954924460994128L;
    private TasklikeObject tasklikeObject;

    /**
     * The object is stored after the superclass constructor runs; a null argument is kept as null.
     */
    public TasklikeObjectMessage(AbstractManager manager, TasklikeObjectMessageType type, TasklikeObject t)
    {
        this(manager, type);
        tasklikeObject = t;
    }

    public TasklikeObjectMessage(AbstractManager manager, TasklikeObjectMessageType type, TasklikeObject t, Map<String, Object> userInfo)
    {
        this(manager, type, userInfo);
        tasklikeObject = t;
    }

    /**
     * Private, so the narrowed public constructors are the only way to build one.
     */
    private TasklikeObjectMessage(Observable sender, MessageType type)
    {
        super(sender, type);
    }

    private TasklikeObjectMessage(Observable sender, MessageType type, Map<String, Object> userInfo)
    {
        super(sender, type, userInfo);
    }

    public TasklikeObject getTasklikeObject()
    {
        return this.tasklikeObject;
    }
}
