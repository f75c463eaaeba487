/*
 * Event a NotificationManager sends when a Notification is added or removed, or when its priority,
 * text, name or person changes. The Notification is kept in its own field beside the inherited
 * sender, type and user-info map. The OLD_ and NEW_ string constants give senders and receivers
 * one shared spelling for user-info keys. The public constructors fix the sender to a
 * NotificationManager and the type to this enum, then hand off to private constructors that take
 * the wider Observable and MessageType.
 */
package edu.cmu.hcii.calo.messagePassing;

import edu.cmu.hcii.calo.manager.NotificationManager;
import edu.cmu.hcii.calo.model.Notification;

import java.io.Serializable;
import java.util.Map;
import java.util.Observable;

public class NotificationMessage extends Message implements Serializable
{
    public static final String OLD_PRIORITY = "OldPriority";
    public static final String NEW_PRIORITY = "NewPriority";

    public static final String OLD_TEXT = "OldText";
    public static final String NEW_TEXT = "NewText";

    public static final String OLD_PERSON = "OldPerson";
    public static final String NEW_PERSON = "NewPerson";

    public static final String OLD_NAME = "OldName";
    public static final String NEW_NAME = "NewName";

    public enum NotificationMessageType implements MessageType
    {
        NOTIFICATION_ADDED, NOTIFICATION_REMOVED, NOTIFICATION_PRIORITY_CHANGED, NOTIFICATION_TEXT_CHANGED, NOTIFICATION_NAME_CHANGED, NOTIFICATION_PERSON_CHANGED
    }

    /**
     * A fixed UID keeps serialized messages readable after edits to the class; changing it makes
     * streams written with the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1708206550814911259L;

    /**
     * The notification message is about.
     */
    private Notification notification;

    /**
     * The notification is assigned only after the superclass constructor returns, and null is
     * stored as given because nothing checks it.
     */
    public NotificationMessage(NotificationManager manager, NotificationMessageType type, Notification n)
    {
        this(manager, type);
        notification = n;
    }

    public NotificationMessage(NotificationManager manager, NotificationMessageType type, Notification n, Map<String, Object> userInfo)
    {
        this(manager, type, userInfo);
        notification = n;
    }

    /**
     * Private, so outside code cannot build one with an arbitrary Observable sender or a
     * MessageType from another enum.
     */
    private NotificationMessage(Observable sender, MessageType type)
    {
        super(sender, type);
    }

    private NotificationMessage(Observable sender, MessageType type, Map<String, Object> userInfo)
    {
        super(sender, type, userInfo);
    }

    public Notification getNotification()
    {
        return this.notification;
    }
}
