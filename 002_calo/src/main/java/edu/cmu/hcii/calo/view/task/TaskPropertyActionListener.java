/*
 * Base listener that turns an action event into a "TaskState" property change on a view. It
 * carries the old and new values of one task property, which subclasses supply. Nothing fires
 * while the view is disabled.
 */
package edu.cmu.hcii.calo.view.task;

import edu.cmu.hcii.calo.model.Task;
import edu.cmu.hcii.calo.view.CALOComponent;
import edu.cmu.hcii.calo.view.task.support.TaskState;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

abstract class TaskPropertyActionListener implements ActionListener {
	private CALOComponent view;
	private Task task;
	private TaskState.TaskStateProperty property;

	public TaskPropertyActionListener(CALOComponent view, Task t,
			TaskState.TaskStateProperty property) {
		this.view = view;
		task = t;
		this.property = property;
	}

	public void actionPerformed(ActionEvent e) {
		if (!view.isEnabled())
			return;
		TaskState oldState = new TaskState(task, property, getOldValue());
		TaskState newState = new TaskState(task, property, getNewValue());
		view.firePropertyChange("TaskState", oldState, newState);
	}

	public abstract Object getNewValue();
	public abstract Object getOldValue();
}
