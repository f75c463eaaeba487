package edu.cmu.hcii.calo.view.notification.support;

import edu.cmu.hcii.calo.model.Notification;

/**
 * Data class to encapsulate the state and change in state of a notification.
 * @see NotificationStateProperty
 */
public class NotificationState {
	
	/** Enumeration for notification state properties **/
	public static enum NotificationStateProperty {NOTIFICATION_DELETED};
	
	/**
	 * The notification is held by reference, so this state describes a change to that same model
	 * object.
	 */
	private Notification notification;
	private NotificationStateProperty property;
	/**
	 * Untyped, so readers must cast according to property.
	 */
	private Object value;

	/**
	 * Creates a notification state from the given control and property/value pair
	 * @param notification notification that has changed
	 * @param property notification state property that has changed
	 * @param value the new value of the property
	 */
	public NotificationState(Notification notification, NotificationStateProperty property, Object value) {
		// No argument is checked, so any of them may be null.
		this.notification = notification;
		this.property = property;
		this.value = value;
	}
	
	/**
	 * Returns the notification that changed
	 * @return notification that changed
	 */
	public Notification getNotification() {
		return notification;
	}
	
	/**
	 * Returns the property for the notification state that changed
	 * @return property for the notification state that changed
	 */
	public NotificationStateProperty getProperty() {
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
