package edu.cmu.hcii.calo.controller;

import edu.cmu.hcii.calo.manager.TaskManager;
import edu.cmu.hcii.calo.messagePassing.Message;
import edu.cmu.hcii.calo.messagePassing.MessageTarget;
import edu.cmu.hcii.calo.messagePassing.TaskMessage;
import edu.cmu.hcii.calo.messagePassing.TasklikeObjectMessage;
import edu.cmu.hcii.calo.view.task.viewer.TaskViewerTaskList;

import java.util.Observable;

import javax.swing.SwingUtilities;

/**
 * controller class for the CALO task viewer list.
 */
public class TaskViewerController extends MessageTarget {

	/**
	 * the view for which this class is the controller
	 */
	private TaskViewerTaskList list;

	/**
	 * controller constructor.  initializes the instance variables and registers
	 * the controller with the model
	 * @param list the view
	 */
	public TaskViewerController(TaskViewerTaskList list) {
		this.list = list;
		TaskManager.getManager().addObserver(this);
	}

	/**
	 * listens to the model for changes and reflects those changes 
	 * in the view.
	 * @param sender the object which sent the message.
	 * @param msg the message received.
	 */
	public void onMessageReceived(Observable sender, final Message msg) {
		// There is no ignore flag here. Every TaskManager message refreshes the list, including
		// those the task pane drops while reordering.
		assert msg instanceof TaskMessage || msg instanceof TasklikeObjectMessage;
		assert msg.getSender() == TaskManager.getManager();

		/**
		 * perform update on event dispatch thread.
		 */
		if (SwingUtilities.isEventDispatchThread()) {
			performUpdate(msg);
		} else {
			// msg is final so the anonymous Runnable can capture it. The refresh runs later on the
			// event dispatch thread.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					performUpdate(msg);
				}
			});
		}
	}

	/**
	 * performs an update of the view based on the update message from the model
	 * @param msg the update message
	 */
	private void performUpdate(Message msg) {
		// The message type is not used; every message leads to a full list update.
		list.update();
	}
}
