package edu.cmu.hcii.calo.messagePassing;

import edu.cmu.hcii.calo.manager.ScheduleManager;
import edu.cmu.hcii.calo.model.ScheduleItem;

import java.util.Map;
import java.util.Observable;

/**
 * Event a ScheduleManager sends when a ScheduleItem is added or removed, when it changes as a
 * whole, or when one of its name, project, start time, end time or reminder flag changes. The item
 * rides in its own field. The OLD_ and NEW_ constants are shared user-info key strings for before
 * and after values. Public constructors accept only a ScheduleManager and a ScheduleMessageType,
 * then delegate to private constructors that take the wider Observable and MessageType.
 */
public class ScheduleMessage extends Message
{
    /**
     * Receivers tell the kind of change apart by this tag alone, so adding a constant here needs
     * matching handling wherever messages are branched on.
     */
    public enum ScheduleMessageType implements MessageType
    {
        SCHEDULE_ITEM_CHANGED,
        SCHEDULE_ITEM_NAME_CHANGED,
        SCHEDULE_ITEM_PROJECT_CHANGED,
        SCHEDULE_ITEM_START_TIME_CHANGED,
        SCHEDULE_ITEM_END_TIME_CHANGED,
        SCHEDULE_ITEM_HAS_REMINDER_CHANGED,
        SCHEDULE_ITEM_ADDED,
        SCHEDULE_ITEM_REMOVED
    }

    public static final String OLD_START_TIME = "OldStartTime";
    public static final String NEW_START_TIME = "NewStartTime";

    public static final String OLD_NAME = "OldName";
    public static final String NEW_NAME = "NewName";

    public static final String OLD_END_TIME = "OldEndTime";
    public static final String NEW_END_TIME = "NewEndTime";

    public static final String OLD_HAS_REMINDER = "OldHasReminder";
    public static final String NEW_HAS_REMINDER = "NewHasReminder";

    public static final String OLD_RESOURCES = "OldResources";
    public static final String NEW_RESOURCES = "NewResources";

    public static final String OLD_TAGS = "OldTags";
    public static final String NEW_TAGS = "NewTags";

    public static final String OLD_PROJECT = "OldProject";
    public static final String NEW_PROJECT = "NewProject";

    /**
     * A fixed UID keeps serialized messages compatible; altering it breaks reading of streams
     * written earlier.
     */
    private static final long serialVersionUID = -3987279722886374248L;
    private ScheduleItem scheduleItem;

    /**
     * The item is set after Message's constructor runs; a null item is accepted and stored
     * unchecked.
     */
    public ScheduleMessage(ScheduleManager manager, ScheduleMessageType type, ScheduleItem item)
    {
        this(manager, type);
        scheduleItem = item;
    }

    public ScheduleMessage(ScheduleManager manager, ScheduleMessageType type, ScheduleItem item, Map<String, Object> userInfo)
    {
        this(manager, type, userInfo);
        scheduleItem = item;
    }

    /**
     * Private, so the sender and type can only be set through the narrowed public constructors.
     */
    private ScheduleMessage(Observable sender, MessageType type)
    {
        super(sender, type);
    }

    private ScheduleMessage(Observable sender, MessageType type, Map<String, Object> userInfo)
    {
        super(sender, type, userInfo);
    }

    public ScheduleItem getScheduleItem()
    {
        return this.scheduleItem;
    }
}
