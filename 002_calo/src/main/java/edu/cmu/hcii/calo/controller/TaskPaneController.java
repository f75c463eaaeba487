package edu.cmu.hcii.calo.controller;

import edu.cmu.hcii.calo.manager.TaskManager;
import edu.cmu.hcii.calo.messagePassing.Message;
import edu.cmu.hcii.calo.messagePassing.MessageTarget;
import edu.cmu.hcii.calo.messagePassing.TaskMessage;
import edu.cmu.hcii.calo.messagePassing.TasklikeObjectMessage;
import edu.cmu.hcii.calo.model.PendingState;
import edu.cmu.hcii.calo.model.ResourceList;
import edu.cmu.hcii.calo.model.Task;
import edu.cmu.hcii.calo.view.task.TaskPaneView;
import edu.cmu.hcii.calo.view.task.support.TaskOrdering;
import edu.cmu.hcii.calo.view.task.support.TaskState;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Observable;
import java.util.Set;

import javax.swing.SwingUtilities;

/**
 * controller class for the CALO "Task Pane" behavior.
 */
public class TaskPaneController extends MessageTarget implements PropertyChangeListener {

	/**
	 * the view for which this class is the controller
	 */
	private TaskPaneView view;

	/**
	 * if true, updates from the model should be ignored.
	 */
	private boolean ignoreModelMessages = false;

	/**
	 * controller constructor.  initializes the instance variables and registers
	 * the controller with the view and the model
	 * @param view the view
	 */
	public TaskPaneController(TaskPaneView view) {
		this.view = view;
		view.addPropertyChangeListener(this);
		TaskManager.getManager().addObserver(this);
	}

	/**
	 * listens to the model for changes and reflects those changes 
	 * in the view.
	 * @param sender the object which sent the message.
	 * @param msg the message received.
	 */
	public void onMessageReceived(Observable sender, final Message msg) {

		// With assertions off, any message type from any sender reaches the update.
		assert msg instanceof TaskMessage || msg instanceof TasklikeObjectMessage;
		assert msg.getSender() == TaskManager.getManager();

		/**
		 * if we're ignoring model messages, return
		 */
		if (isIgnoringModelMessages())
			return;

		/**
		 * perform update on event dispatch thread.
		 */
		if (SwingUtilities.isEventDispatchThread()) {
			performUpdate(msg);
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					performUpdate(msg);
				}
			});
		}
	}

	/**
	 * listens to the view for changes and updates the model
	 * accordingly.
	 * @param e the property change event fired by the view
	 */
	public void propertyChange(java.beans.PropertyChangeEvent e) {

		/**
		 * depending on the type of update, perform the corresponding
		 * action.
		 */
		if (e.getPropertyName().equals(TaskState.class.getSimpleName())) {
			// TaskState event
			handleTaskStateChange(e);
		} else if (e.getPropertyName().equals("TaskOrder")) {
			// TaskOrdering event
			handleTaskReorder(e);
		} else if (e.getPropertyName().equals("Expanded") ||
				e.getPropertyName().equals("SubpaneCollapsed") ||
				e.getPropertyName().equals("SubpaneShowingAll")) {
			// These are view-only changes, so the view redraws without touching the model.
			view.update();
		}
	}

	/**
	 * handle and force a resort of the tasks
	 * @param e the PropertyChangeEvent fired for the task reorder
	 */
	private void handleTaskReorder(PropertyChangeEvent e) {
		// disable update calls while changing task priority
		setIgnoreModelMessages(true);

		// calculate new priority
		TaskOrdering taskOrdering = (TaskOrdering) e.getNewValue();
		Task newHighPriorityTask = taskOrdering.getNextTask();
		Task newLowPriorityTask = taskOrdering.getPreviousTask();
		// A missing neighbour counts as priority 0, and the neighbour tasks are read only behind
		// the matching has-check.
		double firstPriority = (taskOrdering.hasPreviousTask() ? newLowPriorityTask.getPriority() : 0);
		double secondPriority = (taskOrdering.hasNextTask() ? newHighPriorityTask.getPriority() : 0);
		Task reorderedTask = taskOrdering.getReorderedTask();

		// Worked numbers: with previous 2.0 and next 4.0 the task gets 3.0. With no previous task
		// and next 5.0 it gets nextAfter(0.0, -inf), about -4.9E-324. With no next task and
		// previous -3.0 it gets nextAfter(0.0, +inf). With neither task, the first branch applies.
		if (!taskOrdering.hasPreviousTask()) {
			// no previous task: place just below the known priorities
			reorderedTask.setPriority(Math.nextAfter(Math.min(firstPriority, secondPriority), Double.NEGATIVE_INFINITY));
		} else if (!taskOrdering.hasNextTask()) {
			// no next task: place just above the known priorities
			reorderedTask.setPriority(Math.nextAfter(Math.max(firstPriority, secondPriority), Double.POSITIVE_INFINITY));
		} else {
			// new priority is in the middle
			if (firstPriority == secondPriority) {
				// if the neighbours share a priority, move them apart to make room for the new one
				newHighPriorityTask.setPriority(Math.nextAfter(newHighPriorityTask.getPriority(), Double.POSITIVE_INFINITY));
				// The average below uses firstPriority and secondPriority read before this nudge.
				// Equal neighbours at 3.0 therefore give 3.0, which lies strictly between the
				// nudged 3.0+ulp and 3.0-ulp.
				newLowPriorityTask.setPriority(Math.nextAfter(newLowPriorityTask.getPriority(), Double.NEGATIVE_INFINITY));
			}
			// final priority is averaged
			reorderedTask.setPriority((firstPriority + secondPriority) / 2);
		}
		// Model messages sent by the setPriority calls above were dropped, so one explicit
		// view.update() replaces them. The flag is set to false, not restored.
		setIgnoreModelMessages(false);
		view.update();
	}

	/**
	 * handle a task state change
	 * @param e the PropertyChangeEvent fired for the state change
	 */
	private void handleTaskStateChange(PropertyChangeEvent e) {
		assert e.getOldValue() instanceof TaskState && 
		e.getNewValue() instanceof TaskState : "got a TaskState property change event whose values " +
		"weren't TaskStates.";
		
		TaskState oldState = (TaskState)e.getOldValue();
		TaskState newState = (TaskState)e.getNewValue();

		// set the appropriate property of the specified task
		Task t = newState.getTask();
		// Value types are checked only by asserts. With assertions off, a mismatched value fails
		// with ClassCastException at the cast, and an unlisted property does nothing.
		switch (newState.getProperty()) {
		case COMPLETE:
			assert newState.getValue() instanceof Boolean : 
				"new complete status was not a boolean";
			t.setComplete((Boolean)newState.getValue());
			break;
		case STARRED:
			assert newState.getValue() instanceof Boolean : 
				"new starred status was not a boolean";
			t.setStarred((Boolean)newState.getValue());
			break;

		case ON_HOLD:
			assert newState.getValue() instanceof PendingState : 
				"new on-hold status was not a PendingState";
			t.setPendingState((PendingState)newState.getValue());
			break;
		case DUE_DATE:
			assert newState.getValue() == null || 
			newState.getValue() instanceof Calendar : 
				"new due date was not a Calendar instance";
			// null passes the assertion, so a due date may be set to null.
			t.setDueDate((Calendar)newState.getValue());
			break;
		case DELETED:
			assert newState.getValue() instanceof Boolean : 
				"new deleted status was not a boolean";
			// A false value leaves the task in place.
			if ((Boolean)newState.getValue())
				TaskManager.getManager().removeTasklikeObject(t);
			break;
		case NAME:
			assert newState.getValue() instanceof String : 
				"new name was not a string";
			t.setName((String)newState.getValue());
			break;
		case TAGS:
			assert newState.getValue() instanceof Set<?> : 
				"new tags were not a Set containing Strings";
			// Tags are replaced as a whole; an empty set leaves the task with none. The cast is
			// unchecked, so a non-String element fails with ClassCastException when assigned to
			// tag.
			t.clearTags();
			Iterator<String> iter = ((Set<String>) newState.getValue()).iterator();
			while (iter.hasNext()) {
				String tag = iter.next();
				t.addTag(tag);
			}
			break;
		case RESOURCES:
			assert newState.getValue() instanceof ResourceList;
			t.setResources((ResourceList) newState.getValue());
			break;
		case DATE_COMPLETED:
			assert newState.getValue() instanceof Calendar :
				"new date completed was not a Calendar instance";
			// Model messages raised by this setter are dropped and no redraw follows here.
			setIgnoreModelMessages(true);
			t.setDateCompleted((Calendar)newState.getValue());
			setIgnoreModelMessages(false);
			break;
		}
	}

	/**
	 * is this controller ignoring updates from the model.
	 * @return true if this controller's updates from the model are ignored, otherwise false
	 */
	private boolean isIgnoringModelMessages() {
		return ignoreModelMessages;
	}

	/**
	 * performs an update of the view based on the update message from the model
	 * @param msg the update message
	 */
	private void performUpdate(Message msg) {
		// Runs only on the event dispatch thread, because onMessageReceived posts it there.
		assert SwingUtilities.isEventDispatchThread() : "we are not on the event dispatch thread!";

		// The six property-only task changes listed here call updateTasks(); every other message
		// type gets a full view.update().
		if (msg.getMessageType() != TaskMessage.TaskMessageType.TASK_DUE_DATE_CHANGED &&
				msg.getMessageType() != TaskMessage.TaskMessageType.TASK_STARRED_CHANGED &&
				msg.getMessageType() != TaskMessage.TaskMessageType.TASK_RESOURCES_CHANGED &&
				msg.getMessageType() != TaskMessage.TaskMessageType.TASK_PROJECT_CHANGED &&
				msg.getMessageType() != TaskMessage.TaskMessageType.TASK_NAME_CHANGED &&
				msg.getMessageType() != TaskMessage.TaskMessageType.TASK_TAGS_CHANGED) {
			/**
			 * perform update on event dispatch thread
			 */
			view.update();
		} else {
			view.updateTasks();
		}
	}
	
	/**
	 * sets whether we are ignoring updates from the model.
	 * @param ignore true if we should ignore updates from the model, otherwise false
	 */
	private void setIgnoreModelMessages(boolean ignore) {
		ignoreModelMessages = ignore;
	}
}
