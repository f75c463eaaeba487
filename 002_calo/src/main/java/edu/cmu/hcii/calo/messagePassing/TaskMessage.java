package edu.cmu.hcii.calo.messagePassing;

import edu.cmu.hcii.calo.manager.AbstractManager;
import edu.cmu.hcii.calo.model.Task;

import java.util.Map;
import java.util.Observable;

/**
 * Event an AbstractManager sends when a Task changes, either as a whole or in one field: name,
 * priority, resources, pending state, due date, tags, project, completion, star or completion
 * date. The task is kept in its own field. The OLD_ and NEW_ constants give shared user-info key
 * strings for before and after values, so a receiver reads them with the same spelling the sender
 * used. Public constructors narrow the sender and type, then delegate to private constructors that
 * pass both up to Message.
 */
public class TaskMessage extends Message
{
    /**
     * Entries stored under these keys are plain Objects, so a receiver must cast each value back
     * to the type the sender put there.
     */
    public static final String OLD_DUE_DATE = "OldDueDate";
    public static final String NEW_DUE_DATE = "NewDueDate";

    public static final String OLD_NAME = "OldName";
    public static final String NEW_NAME = "NewName";

    public static final String OLD_PRIORITY = "OldPriority";
    public static final String NEW_PRIORITY = "NewPriority";

    public static final String OLD_PENDING_STATE = "OldPendingState";
    public static final String NEW_PENDING_STATE = "NewPendingState";

    public static final String OLD_RESOURCES = "OldResources";
    public static final String NEW_RESOURCES = "NewResources";

    public static final String OLD_TAGS = "OldTags";
    public static final String NEW_TAGS = "NewTags";

    public static final String OLD_PROJECT = "OldProject";
    public static final String NEW_PROJECT = "NewProject";

    public static final String OLD_COMPLETE = "OldComplete";
    public static final String NEW_COMPLETE = "NewComplete";

    public static final String OLD_STARRED = "OldStarred";
    public static final String NEW_STARRED = "NewStarred";

    public static final String OLD_DATE_COMPLETED = "OldDateCompleted";
    public static final String NEW_DATE_COMPLETED = "NewDateCompleted";

    /**
     * This tag is the only thing that tells receivers which kind of change happened; the user-info
     * map carries just the values.
     */
    public enum TaskMessageType implements MessageType
    {
        TASK_CHANGED,
        TASK_NAME_CHANGED,
        TASK_PRIORITY_CHANGED,
        TASK_RESOURCES_CHANGED,
        TASK_PENDING_STATE_CHANGED,
        TASK_DUE_DATE_CHANGED,
        TASK_TAGS_CHANGED,
        TASK_PROJECT_CHANGED,
        TASK_COMPLETE_CHANGED,
        TASK_STARRED_CHANGED,
        TASK_DATE_COMPLETED_CHANGED,
    }

    private static final long serialVersionUID = 2199548101869340621L;
    private Task task;

    /**
     * The task is assigned after Message's constructor returns, so it is still unset while that
     * constructor runs; null is stored as given.
     */
    public TaskMessage(AbstractManager manager, TaskMessageType type, Task t)
    {
        this(manager, type);
        task = t;
    }

    public TaskMessage(AbstractManager manager, TaskMessageType type, Task t, Map<String, Object> userInfo)
    {
        this(manager, type, userInfo);
        task = t;
    }

    /**
     * Private, so outside code cannot pair a TaskMessage with another enum's type.
     */
    private TaskMessage(Observable sender, MessageType type)
    {
        super(sender, type);
    }

    private TaskMessage(Observable sender, MessageType type, Map<String, Object> userInfo)
    {
        super(sender, type, userInfo);
    }

    public Task getTask()
    {
        return this.task;
    }
}
