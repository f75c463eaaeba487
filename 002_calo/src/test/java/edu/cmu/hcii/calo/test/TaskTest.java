/*
 * Exercises TaskManager's messages for tasks and task groups, along with a few model rules. Each
 * test starts from a reset manager with this test registered as an observer. quickAddTask adds a
 * fresh task and clears the resulting add message, so only the edit under test is checked. Setters
 * on a managed Task or TaskGroup are expected to send one message whose user info holds the old
 * and new values. The old values recorded here show a new task's starting state: not complete, not
 * starred, no due date or project, priority 1e6 and a default PendingState. A task that was never
 * added must send nothing.
 */
package edu.cmu.hcii.calo.test;

import edu.cmu.hcii.calo.manager.AbstractManager;
import edu.cmu.hcii.calo.manager.TaskManager;
import edu.cmu.hcii.calo.messagePassing.TaskGroupMessage;
import edu.cmu.hcii.calo.messagePassing.TaskGroupMessage.TaskGroupMessageType;
import edu.cmu.hcii.calo.messagePassing.TaskMessage;
import edu.cmu.hcii.calo.messagePassing.TaskMessage.TaskMessageType;
import edu.cmu.hcii.calo.messagePassing.TasklikeObjectMessage;
import edu.cmu.hcii.calo.messagePassing.TasklikeObjectMessage.TasklikeObjectMessageType;
import edu.cmu.hcii.calo.model.Notification;
import edu.cmu.hcii.calo.model.Notification.NotificationType;
import edu.cmu.hcii.calo.model.PendingState;
import edu.cmu.hcii.calo.model.PrioritizedObject;
import edu.cmu.hcii.calo.model.Project;
import edu.cmu.hcii.calo.model.ResourceList;
import edu.cmu.hcii.calo.model.Task;
import edu.cmu.hcii.calo.model.TaskGroup;
import edu.cmu.hcii.calo.model.TasklikeObject;
import edu.cmu.hcii.calo.model.sorting.KeyFunctor;
import edu.cmu.hcii.calo.model.sorting.MutableSortedSet;

import java.util.ArrayList;
import java.util.Calendar;

import junit.framework.Assert;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TaskTest extends MessagePassingTestHarness {

	@Override
	@Before
	public void setUp() throws Exception {
		// The reset comes before registering, so tasks left on the shared singleton by earlier
		// tests are reset before this test observes it.
		TaskManager.getManager().reset();
		AbstractManager tm = TaskManager.getManager();
		tm.addObserver(this);
	}
	
	@Override
	@After
	public void tearDown() throws Exception {
		
		AbstractManager tm = TaskManager.getManager();
		// Unregistering keeps this instance from receiving messages from later tests.
		tm.deleteObserver(this);
	}

	/**
	 * The test passes only if a ClassCastException escapes. The Notification is held as a
	 * PrioritizedObject, and the cast to TasklikeObject is the line marked as throwing.
	 */
	@Test(expected=ClassCastException.class)
	public void testAddNotification() throws Exception {
		TaskManager tm = TaskManager.getManager();
		PrioritizedObject n = new Notification(NotificationType.CALO_ACTION, "Sample Notification", "CALO did something");
		tm.addTasklikeObject((TasklikeObject) n);	// throws ClassCastException
	}
	
	@Test
	public void testRemoveUnmanagedTaskFromSortedSet() throws Exception {
		MutableSortedSet<Task> set = new MutableSortedSet<Task>(new KeyFunctor<Task>() {
			public double getKey(Task t) {
				// The set is keyed by priority alone.
				return t.getPriority();
			}
		});
		set.add(new Task("Managed", false));
		// Both tasks start with the same default priority (1e6, per testChangeTaskPriority), so
		// their keys tie. The set must therefore tell them apart by more than the key: removing
		// the task that was never added returns false and leaves the added one in place.
		Assert.assertFalse(set.remove(new Task("Never added", false)));
		Assert.assertEquals(1, set.size());
	}

	@Test
	public void testAddSubtask() throws Exception {
		
		Task t = quickAddTask();
		TaskGroup tg = new TaskGroup();
		TaskManager.getManager().addTasklikeObject(tg);
		// Clearing after adding the group leaves only the subtask change to be checked.
		clearMessages();
		
		tg.appendTask(t);
		
		expectMessage(TaskManager.class, 
					TaskGroupMessage.class,
					TaskGroupMessageType.TASK_GROUP_SUBTASKS_CHANGED);

		Assert.assertEquals(tg, ((TaskGroupMessage)lastMessage()).getTaskGroup());
		// The old subtasks equal an empty list, so a new group starts with none. The new value is
		// the group's task list after the append.
		expectUserInfoValueForKey("OldSubtasks", new ArrayList<Task>());
		expectUserInfoValueForKey("NewSubtasks", tg.getTasks());
	}
	
	@Test
	public void testAddTask() throws Exception {
		
		TaskManager tm = TaskManager.getManager();
		Task t = new Task("Sample Task", false);
		tm.addTasklikeObject(t);
		
		expectMessage(TaskManager.class, 
					TasklikeObjectMessage.class, 
					TasklikeObjectMessageType.TASKLIKE_OBJECT_ADDED);

		Assert.assertEquals(t, ((TasklikeObjectMessage)lastMessage()).getTasklikeObject());
	}
	
	@Test
	public void testChangeSubtaskPriority() throws Exception {
		
		Task t = quickAddTask();
		TaskGroup tg = new TaskGroup();
		TaskManager.getManager().addTasklikeObject(tg);
		tg.appendTask(t);
		
		t.setPriority(4.2);
		// Setting the subtask's priority to 4.2 leaves the group's priority at -1. Double.valueOf
		// routes assertEquals to its Object overload for an exact comparison, since
		// junit.framework.Assert compares two doubles only with a delta.
		Assert.assertEquals(Double.valueOf(-1), Double.valueOf(tg.getPriority()));
	}
	
	@Test
	public void testChangeTaskComplete() throws Exception {

		Task t = quickAddTask();
		t.setComplete(true);
		
		expectMessage(TaskManager.class, 
				TaskMessage.class, 
				TaskMessageType.TASK_COMPLETE_CHANGED);

		Assert.assertEquals(true, ((TaskMessage)lastMessage()).getTask().isComplete());
		// Old value false, new value true: a task starts out incomplete.
		expectUserInfoValueForKey("OldComplete", false);
		expectUserInfoValueForKey("NewComplete", true);
	}
	
	@Test
	public void testChangeTaskDueDate() throws Exception {
		
		Task t = quickAddTask();
		Calendar now = Calendar.getInstance();
		t.setDueDate(now);
		
		expectMessage(TaskManager.class, 
				TaskMessage.class, 
				TaskMessageType.TASK_DUE_DATE_CHANGED);

		Assert.assertEquals(now, ((TaskMessage)lastMessage()).getTask().getDueDate());
		// A new task has no due date, so the old value is null.
		expectUserInfoValueForKey("OldDueDate", null);
		expectUserInfoValueForKey("NewDueDate", now);
	}
	
	@Test
	public void testChangeTaskPending() throws Exception {
		Task t = quickAddTask();
		
		// A freshly built PendingState stands for the task's initial state, which the old value is
		// expected to match.
		PendingState defPendingState = new PendingState();
		PendingState newPendingState = new PendingState();
		newPendingState.setPending(true);
		newPendingState.setPendingNote("I'm pending on someone.");
		t.setPendingState(newPendingState);

		expectMessage(TaskManager.class, 
				TaskMessage.class, 
				TaskMessageType.TASK_PENDING_STATE_CHANGED);

		Assert.assertEquals(newPendingState, ((TaskMessage)lastMessage()).getTask().getPendingState());
		expectUserInfoValueForKey("OldPendingState", defPendingState);
		expectUserInfoValueForKey("NewPendingState", newPendingState);
	}
	
	@Test
	public void testChangeTaskPriority() throws Exception {
		
		Task t = quickAddTask();
		double priority = 4.2;
		t.setPriority(priority);
		
		expectMessage(TaskManager.class, 
				TaskMessage.class, 
				TaskMessageType.TASK_PRIORITY_CHANGED);

		Assert.assertEquals(Double.valueOf(priority), Double.valueOf(((TaskMessage)lastMessage()).getTask().getPriority()));
		// 1e6 is the priority a new Task starts with. It is boxed to Double to match the stored
		// value.
		expectUserInfoValueForKey("OldPriority", 1e6);
		expectUserInfoValueForKey("NewPriority", priority);
	}
	
	@Test
	public void testChangeTaskProject() throws Exception {
		Task t = quickAddTask();
		Project project = new Project();
		t.setProject(project);

		expectMessage(TaskManager.class, 
				TaskMessage.class, 
				TaskMessageType.TASK_PROJECT_CHANGED);

		Assert.assertEquals(project, ((TaskMessage)lastMessage()).getTask().getProject());
		// A new task has no project, so the old value is null.
		expectUserInfoValueForKey("OldProject", null);
		expectUserInfoValueForKey("NewProject", project);
	}
	
	@Test
	public void testChangeTaskStarred() throws Exception {
	
		Task t = quickAddTask();
		t.setStarred(true);
		
		expectMessage(TaskManager.class, 
				TaskMessage.class, 
				TaskMessageType.TASK_STARRED_CHANGED);

		Assert.assertEquals(true, ((TaskMessage)lastMessage()).getTask().isStarred());
		// A task starts unstarred.
		expectUserInfoValueForKey("OldStarred", false);
		expectUserInfoValueForKey("NewStarred", true);
	}
	
	@Test
	public void testRemoveTask() throws Exception {

		Task t = quickAddTask();
		TaskManager.getManager().removeTasklikeObject(t);
		
		expectMessage(TaskManager.class, 
					TasklikeObjectMessage.class, 
					TasklikeObjectMessageType.TASKLIKE_OBJECT_REMOVED);

		// The removal message must carry the same task instance that was removed.
		Assert.assertEquals(t, ((TasklikeObjectMessage)lastMessage()).getTasklikeObject());
	}

	@Test
	public void testUnmanagedTask() throws Exception {

		Task t = new Task("Unmanaged Task", false);
		
		t.setPriority(4.2);
		t.setProject(new Project());
		t.addTag("foo");
		t.setComplete(true);
		t.setDueDate(Calendar.getInstance());
		t.setName("bar");
		t.setPendingState(new PendingState());
		t.setResources(new ResourceList());
		
		// None of these setters, including addTag, setName and setResources, may notify observers
		// while the task is not in the manager.
		Assert.assertFalse(hasMessages());
	}
	
	private Task quickAddTask() {
		TaskManager tm = TaskManager.getManager();
		Task t = new Task("Sample Task", false);
		tm.addTasklikeObject(t);		
		// Clearing drops the TASKLIKE_OBJECT_ADDED message, so each caller sees only the messages
		// caused by its own edit.
		clearMessages();
		
		return t;
	}
	
}
