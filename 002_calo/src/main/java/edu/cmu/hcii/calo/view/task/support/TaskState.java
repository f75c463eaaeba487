/*
 * Bundles a Task with one TaskStateProperty and an untyped value, all fixed at construction.
 * Readers must cast the value according to the property it is paired with.
 */
package edu.cmu.hcii.calo.view.task.support;

import edu.cmu.hcii.calo.model.Task;

public class TaskState {

	public static enum TaskStateProperty {
		COMPLETE, STARRED, ON_HOLD, DUE_DATE, DELETED, NAME, TAGS, RESOURCES, DATE_COMPLETED;
	};
	
	private Task task;
	private TaskStateProperty property;
	private Object value;
	
	public TaskState(Task task, TaskStateProperty property, Object value) {
		this.task = task;
		this.property = property;
		this.value = value;
	}
	
	public TaskStateProperty getProperty() {
		return property;
	}

	public Task getTask() {
		return task;
	}

	public Object getValue() {
		return value;
	}

}
