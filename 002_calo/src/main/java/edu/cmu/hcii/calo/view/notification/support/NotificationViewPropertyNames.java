package edu.cmu.hcii.calo.view.notification.support;

/**
 * Names of interestable properties for notification views.
 */
public class NotificationViewPropertyNames {
	/** Name of the "NotificationExpanded" property **/
	public static final String NOTIFICATION_EXPANDED = "NotificationExpanded";
	/** Name of the "NotificationState" property **/
	public static final String NOTIFICATION_STATE = "NotificationState";
	/** Name of the "NotificationGroupState" property **/
	public static final String NOTIFICATION_GROUP_STATE = "NotificationGroupState";
	/** Name of the "NotificationOrder" property **/
	public static final String NOTIFICATION_ORDER = "NotificationOrder";
	/** Name of the "NotificationOutsideMove" property **/
	public static final String NOTIFICATION_OUTSIDE_MOVE = "NotificationOutsideMove";
	/** Name of the "NotificationOutsideChange" property **/
	public static final String NOTIFICATION_OUTSIDE_CHANGE = "NotificationOutsideChange";
}
