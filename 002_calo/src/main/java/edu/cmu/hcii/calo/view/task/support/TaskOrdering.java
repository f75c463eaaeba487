package edu.cmu.hcii.calo.view.task.support;

import edu.cmu.hcii.calo.model.Task;

/**
 * A TaskOrdering provides an object that fully specifies the tasks involved in a
 * reposition event.  There will be one task that was dragged--the previousTask
 * will be the task immediately preceding it (unless reordered is the first task),
 * and nextTask will be the task immediately following it (unless reordered is the
 * last task).
 */
public class TaskOrdering {

	private Task reorderedTask;
	private Task previousTask;
	private Task nextTask;
	
	/**
	 * Only the dragged task is fixed here; neighbours stay null until set, and null means it sits
	 * first or last.
	 */
	public TaskOrdering(Task t) {
		reorderedTask = t;
	}
	
	public Task getNextTask() {
		return nextTask;
	}
	
	public void setNextTask(Task nextTask) {
		this.nextTask = nextTask;
	}

	public Task getPreviousTask() {
		return previousTask;
	}
	
	public void setPreviousTask(Task previousTask) {
		this.previousTask = previousTask;
	}
	
	public Task getReorderedTask() {
		return reorderedTask;
	}
	
	public boolean hasPreviousTask() {
		if (previousTask != null) {
			return true;
		}
		else {
			return false;
		}
	}

	public boolean hasNextTask() {
		if (nextTask != null) {
			return true;
		}
		else {
			return false;
		}
	}

	@Override
	public String toString() {
		// A missing neighbour prints as "null".
		return "[" + previousTask + ", " + reorderedTask + ", " + nextTask + "]";
	}
}
