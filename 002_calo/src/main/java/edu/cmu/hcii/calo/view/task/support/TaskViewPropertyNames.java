/*
 * Holds the string keys used for property-change events between task views; TaskSubpaneTitleView
 * fires SUBPANE_COLLAPSED_PROPERTY_NAME, and listeners must match these exact strings.
 */
package edu.cmu.hcii.calo.view.task.support;

public class TaskViewPropertyNames {

	public static final String EXPANDED_PROPERTY_NAME = "Expanded";
	public static final String TASK_STATE_PROPERTY_NAME = "TaskState";
	public static final String TASK_ORDER_PROPERTY_NAME = "TaskOrder";
	public static final String DRAGGING_PROPERTY_NAME = "Dragging";
	public static final String SUBPANE_SHOWING_ALL_PROPERTY_NAME = "SubpaneShowingAll";
	public static final String SUBPANE_COLLAPSED_PROPERTY_NAME = "SubpaneCollapsed";

}
