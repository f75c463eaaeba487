package edu.cmu.hcii.calo.view;

import edu.cmu.hcii.calo.controller.NotificationCenterController;
import edu.cmu.hcii.calo.controller.TaskPaneController;
import edu.cmu.hcii.calo.manager.NotificationManager;
import edu.cmu.hcii.calo.manager.TaskManager;
import edu.cmu.hcii.calo.model.Notification;
import edu.cmu.hcii.calo.model.Task;
import edu.cmu.hcii.calo.view.notification.NotificationCenterView;
import edu.cmu.hcii.calo.view.notification.NotificationGroupView;
import edu.cmu.hcii.calo.view.notification.NotificationView;
import edu.cmu.hcii.calo.view.task.TaskPaneView;
import edu.cmu.hcii.calo.view.task.TaskSubpaneContainerView;
import edu.cmu.hcii.calo.view.task.TaskSubpaneView;
import edu.cmu.hcii.calo.view.task.TaskView;

import static edu.cmu.hcii.calo.view.ViewTestSupport.find;
import static edu.cmu.hcii.calo.view.ViewTestSupport.waitForAnimations;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives the real views as a user would: what a view deep inside fires must reach the controller
 * listening on the top view, and each update's animations must run to their end.
 */
public class AnimatedViewTest {
	private Component top;

	@Before
	public void setUp() {
		TaskManager.getManager().reset();
		NotificationManager.getManager().reset();
	}

	@After
	public void tearDown() {
		TaskManager.getManager().reset();
		NotificationManager.getManager().reset();
	}

	/**
	 * The complete box's change bubbles from the TaskView up to the TaskPaneController, which
	 * completes the task; the task's view then moves from the To Do list to the Complete list.
	 */
	@Test
	public void completingATaskMovesItToTheCompleteList() throws Exception {
		final Task task = new Task("Write the report", false);
		onSwingThread(new Runnable() {
			public void run() {
				TaskManager.getManager().addTasklikeObject(new Task("Book the flight", false));
				TaskManager.getManager().addTasklikeObject(task);
				TaskPaneView pane = new TaskPaneView();
				new TaskPaneController(pane);
				top = pane;
			}
		});
		waitForAnimations(top);
		onSwingThread(new Runnable() {
			public void run() {
				assertEquals(1, viewsOf(task, subpane(0)).size());
				for (IconToggleButton button : find(IconToggleButton.class, viewsOf(task, subpane(0)).get(0))) {
					if ("Click to mark this task as completed.".equals(button.getUnselectedToolTipText()))
						button.doClick();
				}
			}
		});
		assertTrue(task.isComplete());
		waitForAnimations(top);
		onSwingThread(new Runnable() {
			public void run() {
				assertEquals(0, viewsOf(task, subpane(0)).size());
				assertEquals(1, viewsOf(task, subpane(2)).size());
			}
		});
	}

	/**
	 * A click on a notification group's title bubbles up to the NotificationCenterController, which
	 * has the centre show the group expanded; the views the update replaced are gone when it ends.
	 */
	@Test
	public void clickingAGroupTitleExpandsTheGroup() throws Exception {
		onSwingThread(new Runnable() {
			public void run() {
				NotificationCenterView center = new NotificationCenterView(false);
				new NotificationCenterController(center);
				top = center;
				NotificationManager.getManager().addNotification(new Notification(Notification.NotificationType.CALO_ACTION, "Filed", "CALO filed a form"));
				NotificationManager.getManager().addNotification(new Notification(Notification.NotificationType.CALO_ACTION, "Sent", "CALO sent an email"));
			}
		});
		waitForAnimations(top);
		onSwingThread(new Runnable() {
			public void run() {
				List<NotificationGroupView> groups = find(NotificationGroupView.class, top);
				assertEquals(1, groups.size());
				assertEquals(0, find(NotificationView.class, groups.get(0)).size());
				Component title = groups.get(0).getTitle();
				title.dispatchEvent(new MouseEvent(title, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1));
			}
		});
		waitForAnimations(top);
		onSwingThread(new Runnable() {
			public void run() {
				List<NotificationGroupView> groups = find(NotificationGroupView.class, top);
				assertEquals(1, groups.size());
				assertEquals(2, find(NotificationView.class, groups.get(0)).size());
			}
		});
	}
	private static void onSwingThread(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** A task pane's subpanes in order: To Do, On Hold, Complete. */
	private TaskSubpaneView subpane(int index) {
		return (TaskSubpaneView)find(TaskSubpaneContainerView.class, top).get(0).getComponent(index);
	}

	private static List<TaskView> viewsOf(Task task, TaskSubpaneView subpane) {
		List<TaskView> views = new ArrayList<TaskView>();
		for (TaskView view : find(TaskView.class, subpane)) {
			if (view.getTask() == task)
				views.add(view);
		}
		return views;
	}
}
