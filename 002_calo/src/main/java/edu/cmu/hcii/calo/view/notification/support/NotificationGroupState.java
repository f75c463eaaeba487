package edu.cmu.hcii.calo.view.notification.support;

import edu.cmu.hcii.calo.model.Notification;

import java.util.List;

/**
 * Data class to encapsulate the state and change in state of a notification group.
 */
public class NotificationGroupState {
	
	/** Enumeration for notification group state properties **/
	public static enum NotificationGroupStateProperty {NOTIFICATION_GROUP_DELETED, OUTSIDE_NOTIFICATION_GROUP_CHANGED};
	
	/**
	 * The caller's list is stored as given, not copied, so later changes to that list show through
	 * getNotifications().
	 */
	private List<Notification> notificationGroup;
	private NotificationGroupStateProperty property;
	/**
	 * Untyped, so readers must cast according to property.
	 */
	private Object value;

	/**
	 * Creates a notificationgroup state from the given control and property/value pair
	 * @param notifications group of notifications
	 * @param property notification group state property that has changed
	 * @param value the new value of the property
	 */
	public NotificationGroupState(List<Notification> notifications, NotificationGroupStateProperty property, Object value) {
		// No argument is checked, so any of them may be null.
		this.notificationGroup = notifications;
		this.property = property;
		this.value = value;
	}
	
	/**
	 * Returns the group of notifications
	 * @return group of notifications
	 */
	public List<Notification> getNotifications() {
		return notificationGroup;
	}
	
	/**
	 * Returns the property for the notification group state that changed
	 * @return property for the notification group state that changed
	 */
	public NotificationGroupStateProperty getProperty() {
		return property;
	}
	
	/**
	 * Returns the value of the notification property that changed
	 * @return value of the notification property that changed
	 */
	public Object getValue() {
		return value;
	}
	
}
