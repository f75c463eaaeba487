package edu.cmu.hcii.calo.view.task.support;

import edu.cmu.hcii.calo.model.Task;

/**
 * A TaskFilter is used such that specific options can filter the tasks
 * that are displayed.
 * 
 */
public abstract class TaskFilter {
	
	/**
	 * Determines whether a task should be displayed or not. Must be implemented by all
	 * subclasses.
	 * 
	 * @param task The task to be evaluated for displayability
	 * @return True if the task should be displayed, false if not.
	 */
	public abstract boolean shouldShowTask(Task task);
	
}
