/*
 * Exposes a task's resources to a JList, reading size and elements through the task on every call.
 */
package edu.cmu.hcii.calo.view.resources;

import edu.cmu.hcii.calo.model.Task;

import javax.swing.AbstractListModel;

/**
 * Data model representing a related-resource list.
 */
public class ResourceListModel extends AbstractListModel {

	private static final long serialVersionUID = 1L;
	private Task task;

	public ResourceListModel(Task task) {
		this.task = task;
	}

	@Override
	public Object getElementAt(int index) {
		return task.getResources().at(index);
	}

	@Override
	public int getSize() {
		return task.getResources().size();
	}

	/**
	 * Callers must invoke this after the task's resources change, because nothing else here
	 * notifies the list.
	 */
	public void updateList() {
		fireContentsChanged(this, 0, getSize());
	}
}
