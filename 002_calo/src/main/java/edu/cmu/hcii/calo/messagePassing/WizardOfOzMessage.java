/*
 * Message with no payload field of its own: any data it carries goes in the user-info map under
 * the key constants here. Unlike the other subclasses, its constructors are public and take any
 * Observable sender and any MessageType. STREAM_FILTER checks its patterns in order. Classes in
 * edu.cmu.hcii.calo and its subpackages, classes directly in java.lang and java.util, java.io.File
 * and sun.util.calendar.ZoneInfo are let through, and the closing !* rejects all others. For
 * example, a class in java.util.concurrent is refused, because java.util.* covers only that one
 * package.
 */
package edu.cmu.hcii.calo.messagePassing;

import java.io.ObjectInputFilter;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

public class WizardOfOzMessage extends Message
{
    public static final String SUCCESS_STATUS = "SuccessStatus";

    public static final String NOTIFICATION_ITERATOR = "NotificationIterator";
    public static final String TASK_ITERATOR = "TaskIterator";

    public static final String OLD_IGNORE = "OldIgnore";
    public static final String NEW_IGNORE = "NewIgnore";

    /**
     * The classes that the engine and the front end accept from each other's stream.
     */
    public static final ObjectInputFilter STREAM_FILTER = ObjectInputFilter.Config.createFilter(
            "edu.cmu.hcii.calo.**;java.lang.*;java.util.*;java.io.File;sun.util.calendar.ZoneInfo;!*");

    /**
     * Holds requests, status replies and a CLOSE tag; the replies can put their outcome in the
     * user-info map under SUCCESS_STATUS.
     */
    public enum WizardOfOzMessageType implements MessageType
    {
        CLOSE,
        NOTIFICATION_CONTROLLER_IGNORE_CHANGE,
        NOTIFICATION_ADD_STATUS,
        NOTIFICATION_DELETED_STATUS,
        NOTIFICATION_NAME_CHANGED_STATUS,
        NOTIFICATION_TEXT_CHANGED_STATUS,
        NOTIFICATION_PERSON_CHANGED_STATUS,
        NOTIFICATION_PRIORITY_CHANGED_STATUS,
        NOTIFICATION_ITERATOR_REQUEST,
        TASK_PRIORITY_CHANGED_STATUS,
        TASKLIKE_OBJECT_ITERATOR_REQUEST,

        TASKLIKE_OBJECT_ADD_STATUS,

        TASK_COMPLETED_CHANGED_STATUS,

        TASK_PENDING_CHANGED_STATUS,
        TASK_NAME_CHANGED_STATUS,
        TASK_DUE_DATE_CHANGED_STATUS,
        TASK_DELETED_STATUS
    }

    private static final long serialVersionUID = -4298492140113423285L;

    /**
     * Builds a fresh empty HashMap here, matching what Message's two-argument constructor does, so
     * userInfo is never null on this path.
     */
    public WizardOfOzMessage(Observable sender, MessageType type)
    {
        this(sender, type, new HashMap<String, Object>());
    }

    /**
     * No narrowing happens here; any Observable and MessageType go straight up to Message.
     */
    public WizardOfOzMessage(Observable sender, MessageType type, Map<String, Object> userInfo)
    {
        super(sender, type, userInfo);
    }
}
