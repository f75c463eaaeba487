package edu.cmu.hcii.calo.view.task;

import edu.cmu.hcii.calo.manager.TaskManager;
import edu.cmu.hcii.calo.model.Task;
import edu.cmu.hcii.calo.model.TasklikeObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

/* package */final class TaskSubpaneViewClosure2 extends TimerTask {

	private final TaskSubpaneView subpaneView;

	TaskSubpaneViewClosure2(TaskSubpaneView view) {
		subpaneView = view;
	}

	@Override
	public void run() {
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				// HACK: The following is all designed to be a kludge for testing.

				// First, pull all the tasks into a big ol' list.
				ArrayList<Task> bigOlHack = new ArrayList<Task>();
				Iterator<TasklikeObject> iter = TaskManager.getManager().taskIterator();
				while (iter.hasNext()) {
					bigOlHack.add((Task) iter.next());
				}

				// Drop one, just to demonstrate one element leaving the list.
				TaskManager.getManager().removeTasklikeObject(bigOlHack.get(2));

				// Change priority of tasks 1 and 3, just to demonstrate reordering
				bigOlHack.get(1).setPriority(65.0);
				bigOlHack.get(3).setPriority(105.0);

				// Create new tasks with a priority.
				Task task = new Task("Sample Task 6", false);
				task.setPriority(96.0);
				Task anotherTask = new Task("Sample Task 7", false);
				anotherTask.setPriority(96.0);

				subpaneView.update();
			}
		});
	}
}
