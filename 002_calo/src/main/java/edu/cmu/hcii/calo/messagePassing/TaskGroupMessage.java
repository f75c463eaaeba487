package edu.cmu.hcii.calo.messagePassing;

import edu.cmu.hcii.calo.manager.AbstractManager;
import edu.cmu.hcii.calo.model.TaskGroup;

import java.util.Map;
import java.util.Observable;

/**
 * Event reporting that a TaskGroup's subtasks changed, with the group kept in its own field and
 * OldSubtasks and NewSubtasks as shared user-info key strings. The sender is typed as
 * AbstractManager, so any manager of that kind can raise it, and the public constructors fix the
 * type to this enum before delegating to private ones.
 */
public class TaskGroupMessage extends Message
{
    public static final String OLD_SUBTASKS = "OldSubtasks";
    public static final String NEW_SUBTASKS = "NewSubtasks";

    public enum TaskGroupMessageType implements MessageType
    {
        TASK_GROUP_SUBTASKS_CHANGED;
    }

    private static final long serialVersionUID = -7455516326133953320L;
    private TaskGroup taskGroup;

    /**
     * The group is stored after the superclass constructor runs, and null is accepted unchecked.
     */
    public TaskGroupMessage(AbstractManager manager, TaskGroupMessageType type, TaskGroup t)
    {
        this(manager, type);
        taskGroup = t;
    }

    public TaskGroupMessage(AbstractManager manager, TaskGroupMessageType type, TaskGroup t, Map<String, Object> userInfo)
    {
        this(manager, type, userInfo);
        taskGroup = t;
    }

    /**
     * Private, so callers must go through the constructors that require an AbstractManager and a
     * TaskGroupMessageType.
     */
    private TaskGroupMessage(Observable sender, MessageType type)
    {
        super(sender, type);
    }

    private TaskGroupMessage(Observable sender, MessageType type, Map<String, Object> userInfo)
    {
        super(sender, type, userInfo);
    }

    public TaskGroup getTaskGroup()
    {
        return this.taskGroup;
    }
}
