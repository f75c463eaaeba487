/*
 * Writes an XML script of task and notification additions, changes and deletions, then plays it
 * through a freshly reset engine. The parser asks for the script's path in a dialog, so a helper
 * thread fills in the path and confirms it. The test checks the managers and the task pane twice:
 * after the steps at +0, and again once the steps at +1500 are due. At the end it removes the
 * tasks and the notification it left in the managers.
 */
package edu.cmu.hcii.calo.engine;

import edu.cmu.hcii.calo.controller.NotificationCenterController;
import edu.cmu.hcii.calo.controller.TaskPaneController;
import edu.cmu.hcii.calo.manager.NotificationManager;
import edu.cmu.hcii.calo.manager.TaskManager;
import edu.cmu.hcii.calo.model.Notification;
import edu.cmu.hcii.calo.model.Task;
import edu.cmu.hcii.calo.view.notification.NotificationCenterView;
import edu.cmu.hcii.calo.view.task.TaskPaneView;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import static edu.cmu.hcii.calo.view.ViewTestSupport.find;
import static edu.cmu.hcii.calo.view.ViewTestSupport.task;
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Plays a script through the XMLScriptParser and the AutomatedEngine, as script mode does,
 * into the managers and onto the task pane.
 */
public class ScriptModeTest {

	@Test
	public void testScriptIsPlayedIntoTheManagersAndViews() throws Exception {
		DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
		Calendar due = Calendar.getInstance();
		due.add(Calendar.YEAR, 2);
		// Milliseconds are zeroed because the formatted date keeps whole seconds only, so the due
		// date read back could not equal this time otherwise.
		due.set(Calendar.MILLISECOND, 0);
		Calendar newDue = (Calendar) due.clone();
		// The changed due date is one week before the first.
		newDue.add(Calendar.DAY_OF_YEAR, -7);

		File script = File.createTempFile("script", ".xml");
		script.deleteOnExit();
		FileWriter w = new FileWriter(script);
		// The steps at +1500 fall after the first check, which comes 700 ms in, and before the
		// second, which comes 2700 ms in.
		w.write("<script>"
				+ "<addTask id='due' name='Due task' onHold='false' complete='false' dueDate='" + format.format(due.getTime()) + "' time='+0'/>"
				+ "<addTask id='plain' name='Plain task' onHold='false' complete='false' time='+0'/>"
				+ "<addTask id='gone' name='Gone task' onHold='false' complete='false' priority='3' time='+0'/>"
				+ "<addNotification id='n' type='reminder' name='Lunch' text='At noon' person='Bob' priority='5' time='+0'/>"
				+ "<addNotification id='m' type='email' name='Old mail' text='Hi' person='Al' priority='5' time='+0'/>"
				+ "<changeTask id='plain' name='Plain task renamed' onHold='true' complete='false' dueDate='" + format.format(newDue.getTime()) + "' time='+1500'/>"
				+ "<changeNotification id='n' name='Lunch moved' text='At one' person='Bob' priority='150' time='+1500'/>"
				+ "<deleteTask id='gone' time='+1500'/>"
				+ "<deleteNotification id='m' time='+1500'/>"
				+ "</script>");
		w.close();

		// The engine is a shared singleton, so it is reset before this script plays.
		AutomatedEngine.getEngine().reset();
		final TaskPaneView taskPane = new TaskPaneView();
		new TaskPaneController(taskPane);
		new NotificationCenterController(new NotificationCenterView(false));

		// The answering thread starts before the parser is constructed, since the constructor asks
		// for the path.
		answerScriptDialog(script.getPath());
		new XMLScriptParser();
		settle(700);

		Task dueTask = task("Due task");
		Task plain = task("Plain task");
		assertEquals(due.getTimeInMillis(), dueTask.getDueDate().getTimeInMillis());
		// A task with a due date has a priority of Long.MAX_VALUE minus its due time, so a sooner
		// due date gives a higher priority.
		assertEquals(Long.MAX_VALUE - due.getTimeInMillis(), dueTask.getPriority(), 0);
		assertNull("a task without a due date has none", plain.getDueDate());
		// Without a due date, the priority equals the time the task was added.
		assertEquals(plain.getDateAdded().getTimeInMillis(), plain.getPriority(), 0);
		assertEquals(3, task("Gone task").getPriority(), 0);
		assertNotNull(notification("Old mail"));
		assertTrue(labels(taskPane).contains("Due task"));

		settle(2000);
		assertNull(task("Plain task"));
		Task renamed = task("Plain task renamed");
		// onHold='true' in the change shows as a pending state.
		assertTrue(renamed.getPendingState().isPending());
		assertEquals("its new due date sets its priority",
				Long.MAX_VALUE - newDue.getTimeInMillis(), renamed.getPriority(), 0);
		assertNull(task("Gone task"));
		assertNull(notification("Old mail"));
		assertEquals(150, notification("Lunch moved").getPriority(), 0);
		assertTrue(labels(taskPane).contains("Plain task renamed"));
		assertFalse(labels(taskPane).contains("Gone task"));

		// The managers outlive this test, so the objects it added are removed.
		TaskManager.getManager().removeTasklikeObject(dueTask);
		TaskManager.getManager().removeTasklikeObject(renamed);
		NotificationManager.getManager().removeNotification(notification("Lunch moved"));
	}

	/** Answers the parser's question for the script with the given path, as a user types it. */
	private static void answerScriptDialog(final String path) {
		new Thread() {
			public void run() {
				// Polls every 100 ms, up to 100 times, and gives up on any exception.
				for (int i = 0; i < 100; i++) {
					try {
						Thread.sleep(100);
						final boolean[] answered = new boolean[1];
						// Windows are searched and changed on the event thread.
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {
								for (Window window : Window.getWindows()) {
									if (window instanceof JDialog && window.isShowing()) {
										find(JTextField.class, window).get(0).setText(path);
										for (AbstractButton button : find(AbstractButton.class, window))
											if ("OK".equals(button.getText()))
												button.doClick();
										answered[0] = true;
									}
								}
							}
						});
						if (answered[0])
							return;
					} catch (Exception e) {
						return;
					}
				}
			}
		}.start();
	}

	/**
	 * Gathers the texts of all labels inside the container.
	 */
	private static List<String> labels(Container container) {
		List<String> texts = new ArrayList<String>();
		for (JLabel label : find(JLabel.class, container))
			texts.add(label.getText());
		return texts;
	}

	/** Waits, then lets the event thread finish what the engine's timer handed it. */
	private static void settle(long millis) throws Exception {
		Thread.sleep(millis);
		// An empty task run with invokeAndWait returns only after every event queued before it has
		// run.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	/**
	 * Returns null when no notification has the name; the deletion checks rely on that.
	 */
	private static Notification notification(String name) {
		for (Iterator<Notification> i = NotificationManager.getManager().notificationIterator(); i.hasNext();) {
			Notification n = i.next();
			if (n.getName().equals(name))
				return n;
		}
		return null;
	}
}
