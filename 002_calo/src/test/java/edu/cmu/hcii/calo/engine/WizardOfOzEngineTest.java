package edu.cmu.hcii.calo.engine;

import edu.cmu.hcii.calo.controller.NotificationCenterController;
import edu.cmu.hcii.calo.controller.TaskPaneController;
import edu.cmu.hcii.calo.manager.HistoryManager;
import edu.cmu.hcii.calo.manager.NotificationManager;
import edu.cmu.hcii.calo.manager.PackManager;
import edu.cmu.hcii.calo.manager.RelevantInfoManager;
import edu.cmu.hcii.calo.manager.ScheduleManager;
import edu.cmu.hcii.calo.manager.TaskManager;
import edu.cmu.hcii.calo.messagePassing.Message;
import edu.cmu.hcii.calo.messagePassing.MessageType;
import edu.cmu.hcii.calo.messagePassing.NotificationMessage;
import edu.cmu.hcii.calo.messagePassing.NotificationMessage.NotificationMessageType;
import edu.cmu.hcii.calo.messagePassing.TaskMessage;
import edu.cmu.hcii.calo.messagePassing.TasklikeObjectMessage;
import edu.cmu.hcii.calo.messagePassing.TasklikeObjectMessage.TasklikeObjectMessageType;
import edu.cmu.hcii.calo.messagePassing.WizardOfOzMessage;
import edu.cmu.hcii.calo.messagePassing.WizardOfOzMessage.WizardOfOzMessageType;
import edu.cmu.hcii.calo.model.Notification;
import edu.cmu.hcii.calo.model.PendingState;
import edu.cmu.hcii.calo.model.Person;
import edu.cmu.hcii.calo.model.Resource;
import edu.cmu.hcii.calo.model.Task;
import edu.cmu.hcii.calo.model.TasklikeObject;
import edu.cmu.hcii.calo.thinkaloud.WOZFrontEndFrame;
import edu.cmu.hcii.calo.thinkaloud.WOZFrontEndTaskPanel;
import edu.cmu.hcii.calo.thinkaloud.WizardOfOzFrontEnd;
import edu.cmu.hcii.calo.view.IconToggleButton;
import edu.cmu.hcii.calo.view.TimeSpinner;
import edu.cmu.hcii.calo.view.notification.NotificationCenterView;
import edu.cmu.hcii.calo.view.task.TaskPaneView;

import static edu.cmu.hcii.calo.view.ViewTestSupport.find;
import static edu.cmu.hcii.calo.view.ViewTestSupport.task;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import com.toedter.calendar.JDateChooser;

import org.junit.Test;

/**
 * Drives the Wizard-of-Oz engine on port 48192 as the wizard's front end does: its messages change the
 * managers and the sidebar's views, and the sidebar user's changes are forwarded to the wizard.
 */
public class WizardOfOzEngineTest {
	/**
	 * Set by startEngine and read by engineAccepts and by each test's join and isAlive checks, so
	 * startEngine must run before either of them.
	 */
	private Thread engine;

	/** C10: the sidebar's task pane and notification center, with the engine serving a wizard. */
	@Test
	public void wizardMessagesReachTheSidebarAndTheUsersChangesReachTheWizard() throws Exception {
		// A two-slot array lets the event-thread lambda hand back the built views: slot 0 is the
		// task pane and slot 1 the notification center. The controllers are never kept; only the
		// views are searched later.
		final Component[] views = new Component[2];
		SwingUtilities.invokeAndWait(() -> {
			TaskPaneView pane = new TaskPaneView();
			new TaskPaneController(pane);
			NotificationCenterView center = new NotificationCenterView(false);
			new NotificationCenterController(center);
			views[0] = pane;
			views[1] = center;
		});
		// Started only after the views and their controllers exist on the event thread.
		startEngine();
		Socket socket = new Socket("127.0.0.1", 48192);
		// With a five-second read timeout, a reply that never comes makes readObject throw instead
		// of hanging the test.
		socket.setSoTimeout(5000);
		// The ObjectInputStream constructor blocks until it has read the stream header from the
		// other end, so this returns only once the engine has opened its output stream.
		ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
		ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
		try {
			// The test expects the engine to echo the added task back before its add status. The
			// echoed copy, sent, is the one that later messages refer to.
			send(out, new TasklikeObjectMessage(TaskManager.getManager(), TasklikeObjectMessageType.TASKLIKE_OBJECT_ADDED, new Task("Wizard's task", true)));
			Task sent = (Task) ((TasklikeObjectMessage) readUntil(in, TasklikeObjectMessageType.TASKLIKE_OBJECT_ADDED)).getTasklikeObject();
			assertEquals(true, readUntil(in, WizardOfOzMessageType.TASKLIKE_OBJECT_ADD_STATUS).getUserInfo().get("SuccessStatus"));
			// Looks up the manager's own instance that matches the deserialized copy; its pending
			// state is checked after the change.
			Task task = (Task) TaskManager.getManager().getTasklikeObject(sent);
			PendingState hold = new PendingState();
			hold.setPending(true);
			// info builds the one-entry userInfo map the engine reads, here under the key
			// NewPendingState.
			send(out, new TaskMessage(TaskManager.getManager(), TaskMessage.TaskMessageType.TASK_PENDING_STATE_CHANGED, sent, info("NewPendingState", hold)));
			readUntil(in, WizardOfOzMessageType.TASK_PENDING_CHANGED_STATUS);
			assertTrue(task.getPendingState().isPending());

			send(out, new NotificationMessage(NotificationManager.getManager(), NotificationMessageType.NOTIFICATION_ADDED, new Notification(Notification.NotificationType.EMAIL, "Scanner", "Buy a scanner", new Person("Harry"))));
			readUntil(in, WizardOfOzMessageType.NOTIFICATION_ADD_STATUS);
			send(out, new WizardOfOzMessage(TaskManager.getManager(), WizardOfOzMessageType.NOTIFICATION_ITERATOR_REQUEST));
			Notification listed = null;
			// The reply carries the manager's notifications under NotificationIterator. If none is
			// named Scanner, listed stays null.
			for (Notification n : (List<Notification>) readUntil(in, WizardOfOzMessageType.NOTIFICATION_ITERATOR_REQUEST).getUserInfo().get("NotificationIterator"))
				if (n.getName().equals("Scanner"))
					listed = n;
			// The text change goes out between an ignore-on and an ignore-off message. Its status
			// is read only after all three are written, and readUntil skips the replies to the
			// first two.
			send(out, new WizardOfOzMessage(TaskManager.getManager(), WizardOfOzMessageType.NOTIFICATION_CONTROLLER_IGNORE_CHANGE, info("NewIgnore", true)));
			send(out, new NotificationMessage(NotificationManager.getManager(), NotificationMessageType.NOTIFICATION_TEXT_CHANGED, listed, info("NewText", "Buy two scanners")));
			send(out, new WizardOfOzMessage(TaskManager.getManager(), WizardOfOzMessageType.NOTIFICATION_CONTROLLER_IGNORE_CHANGE, info("NewIgnore", false)));
			readUntil(in, WizardOfOzMessageType.NOTIFICATION_TEXT_CHANGED_STATUS);
			assertEquals("Buy two scanners", NotificationManager.getManager().getNotification(listed).getText());
			// The views change on their own schedule, so the test polls. labels joins every
			// JLabel's text with newlines, so contains matches text inside any one label.
			waitFor(() -> labels(views[0]).contains("Wizard's task") && labels(views[1]).contains("Buy two scanners"));

			send(out, new NotificationMessage(NotificationManager.getManager(), NotificationMessageType.NOTIFICATION_REMOVED, listed));
			// The removal comes back as an echo and then a status, and they are read in that
			// order. Reading the status first would throw the echo away, and the next readUntil
			// for the echo would then wait until timeout.
			readUntil(in, NotificationMessageType.NOTIFICATION_REMOVED);
			readUntil(in, WizardOfOzMessageType.NOTIFICATION_DELETED_STATUS);
			assertFalse(NotificationManager.getManager().hasNotification(listed));

			// the sidebar's user completes the task with the complete box in its view
			SwingUtilities.invokeAndWait(() -> {
				// Clicked on the event thread. The complete button is matched by its unselected
				// tooltip, and every matching button in the pane is clicked.
				for (IconToggleButton button : find(IconToggleButton.class, views[0]))
					if ("Click to mark this task as completed.".equals(button.getUnselectedToolTipText()))
						button.doClick();
			});
			// The user's click reaches the wizard as a TASK_COMPLETE_CHANGED message, whose task
			// is a copy with the new state.
			Task forwarded = ((TaskMessage) readUntil(in, TaskMessage.TaskMessageType.TASK_COMPLETE_CHANGED)).getTask();
			assertEquals("Wizard's task", forwarded.getName());
			assertTrue(forwarded.isComplete());

			// The forwarded copy identifies the task well enough for the engine to remove the
			// manager's instance, which hasTask then no longer finds.
			send(out, new TasklikeObjectMessage(TaskManager.getManager(), TasklikeObjectMessageType.TASKLIKE_OBJECT_REMOVED, forwarded));
			readUntil(in, WizardOfOzMessageType.TASK_DELETED_STATUS);
			assertFalse(TaskManager.getManager().hasTask(task));
		} finally {
			// Counted before CLOSE. The engine is expected to remove exactly one observer from
			// TaskManager when it stops, so afterwards the count is one lower.
			int observers = TaskManager.getManager().countObservers();
			send(out, new WizardOfOzMessage(TaskManager.getManager(), WizardOfOzMessageType.CLOSE));
			// Waits at most five seconds; the isAlive assertion below reports a thread that is
			// still running.
			engine.join(5000);
			socket.close();
			assertFalse("the engine stops on CLOSE", engine.isAlive());
			assertEquals("and no longer forwards to the wizard", observers - 1, TaskManager.getManager().countObservers());
		}
	}

	/**
	 * A wizard's stream that holds an object of a class outside the model and the messages is cut off
	 * before its message is handled; the engine then serves the next wizard.
	 */
	@Test
	public void engineCutsOffAStreamOfOtherClassesAndServesTheNextWizard() throws Exception {
		startEngine();
		Socket socket = new Socket("127.0.0.1", 48192);
		socket.setSoTimeout(5000);
		ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
		ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
		Task task = new Task("Task with a point", true);
		try { // the engine may cut the stream off while the message is still being written
			// java.awt.Point is neither a model class nor a message class. The engine is expected
			// to close the connection, so the write or the read ends in EOFException or
			// SocketException; any answer fails the test.
			send(out, new TasklikeObjectMessage(TaskManager.getManager(), TasklikeObjectMessageType.TASKLIKE_OBJECT_ADDED, task, info("Where", new Point(1, 2))));
			in.readObject();
			fail("the engine answered");
		} catch (EOFException | SocketException closed) {
		}
		socket.close();
		// The task in the rejected message must not have been added.
		assertNull(task("Task with a point"));
		// The engine is back in accept, so it survived the bad stream and can take the next
		// wizard.
		waitFor(this::engineAccepts);
		socket = new Socket("127.0.0.1", 48192);
		// Made only to consume the engine's stream header, so the CLOSE below is read by a stream
		// in the expected state.
		new ObjectInputStream(socket.getInputStream());
		send(new ObjectOutputStream(socket.getOutputStream()), new WizardOfOzMessage(TaskManager.getManager(), WizardOfOzMessageType.CLOSE));
		engine.join(5000);
		socket.close();
		assertFalse(engine.isAlive());
	}

	/** The managers that send the messages, and a task's resources, as the other end of the connection reads them. */
	@Test
	public void managersAndResourcesReadBackAreTheProgramsOwn() throws Exception {
		// Each manager is a singleton, and reading one back must give the very same instance
		// rather than a new copy.
		for (Object manager : new Object[] { HistoryManager.getManager(), NotificationManager.getManager(), PackManager.getManager(),
				RelevantInfoManager.getManager(), ScheduleManager.getManager(), TaskManager.getManager() })
			assertSame(manager, readBack(manager));
		// A file under the temp directory. It need not exist; only the path has to survive the
		// round trip through Resource.
		File file = new File(new File(System.getProperty("java.io.tmpdir"), "lease"), "lease.txt");
		assertEquals(file, ((Resource) readBack(new Resource(file))).getAssociatedFile());
	}

	/** C11: the front end's panels add, change and delete in the managers and the sidebar; its console logs the user's changes. */
	@Test
	public void frontEndPanelsChangeTheManagersAndLogTheUsersChanges() throws Exception {
		// Added before the front end connects, so it is already in the manager when the front end
		// builds its list.
		Notification lunch = new Notification(Notification.NotificationType.REMINDER, "Lunch", "At noon");
		NotificationManager.getManager().addNotification(lunch);
		final Component[] pane = new Component[1];
		SwingUtilities.invokeAndWait(() -> {
			pane[0] = new TaskPaneView();
			new TaskPaneController((TaskPaneView) pane[0]);
		});
		startEngine();
		// Keeps trying, every 50 ms for up to five seconds, to press OK in a showing JDialog, so
		// the dialog that the front end's constructor brings up gets answered. If it times out,
		// the assertion error ends only that thread.
		new Thread(() -> waitFor(() -> clickIn(JDialog.class, "OK"))).start(); // accepts 127.0.0.1
		WizardOfOzFrontEnd frontEnd = new WizardOfOzFrontEnd();
		try {
			// showing returns null when no such frame is showing; the later calls on frame would
			// then throw.
			final WOZFrontEndFrame frame = (WOZFrontEndFrame) showing(WOZFrontEndFrame.class);
			waitFor(() -> indexOf(frame.getNotificationList(), "Lunch") >= 0); // listed on connecting
			clickIn(WOZFrontEndFrame.class, "Add Task");
			clickIn(WOZFrontEndFrame.class, "Add Notification");
			// The test expects the two Add buttons to create a task named New Task and a
			// notification named Buy a Scanner.
			waitFor(() -> indexOf(frame.getTaskList(), "New Task") >= 0 && indexOf(frame.getNotificationList(), "Buy a Scanner") >= 0);
			Task task = null;
			// Both loops keep the last match. A null result surfaces as a NullPointerException at
			// the assertions below.
			for (TasklikeObject t : TaskManager.getManager().getTasks())
				if (((Task) t).getName().equals("New Task"))
					task = (Task) t;
			Notification scanner = null;
			for (Notification n : NotificationManager.getManager().getNotifications())
				if (n.getName().equals("Buy a Scanner"))
					scanner = n;
			assertEquals("You should buy a scanner.", scanner.getText());

			// the wizard renames the task and gives it a due date in the change panel
			final Date due = new GregorianCalendar(2030, Calendar.MARCH, 4, 15, 30).getTime();
			// The change panel's private fields are set by their declared names on the event
			// thread, so renaming those fields in WOZFrontEndTaskPanel breaks this step.
			SwingUtilities.invokeAndWait(() -> {
				frame.getTaskList().setSelectedIndex(indexOf(frame.getTaskList(), "New Task"));
				WOZFrontEndTaskPanel panel = find(WOZFrontEndTaskPanel.class, frame).get(0);
				((JTextField) field(panel, "nameChangeField")).setText("Renamed by the wizard");
				((JCheckBox) field(panel, "dueDateChangeBox")).setSelected(true);
				((JDateChooser) field(panel, "dateChangeChooser")).setDate(due);
				((TimeSpinner) field(panel, "timeChangeSpinner")).setValue(due);
			});
			clickIn(WOZFrontEndFrame.class, "Change Task");
			final Task changed = task;
			waitFor(() -> changed.getName().equals("Renamed by the wizard") && changed.getDueDate() != null
					&& indexOf(frame.getTaskList(), "Renamed by the wizard") >= 0);
			// The date picked in the chooser and the time in the spinner must combine into the
			// same instant, 2030-03-04 15:30 local time.
			assertEquals(due.getTime(), task.getDueDate().getTimeInMillis());
			// The due date is shown as a button's text in the task pane, in the task's own
			// due-date string format.
			waitFor(() -> labels(pane[0]).contains("Renamed by the wizard") && buttonTexts(pane[0]).contains(changed.getDueDateString()));

			// the wizard gives a task without a due date one: ticks the box, then picks the 17th in the chooser's calendar
			clickIn(WOZFrontEndFrame.class, "Add Task");
			waitFor(() -> indexOf(frame.getTaskList(), "New Task") >= 0);
			final Task undated = task("New Task");
			// Fetched once, so the calendar it shows and the time spinner still hold March 2030
			// and 15:30 from the change above.
			final JDateChooser chooser = (JDateChooser) field(find(WOZFrontEndTaskPanel.class, frame).get(0), "dateChangeChooser");
			SwingUtilities.invokeAndWait(() -> {
				frame.getTaskList().setSelectedIndex(indexOf(frame.getTaskList(), "New Task"));
				// Ticks Has Due Date, opens the chooser's calendar popup and presses the day
				// button labelled 17.
				clickIn(find(WOZFrontEndTaskPanel.class, frame).get(0), "Has Due Date:");
				chooser.getCalendarButton().doClick();
				clickIn(chooser.getJCalendar().getDayChooser().getDayPanel(), "17");
			});
			clickIn(WOZFrontEndFrame.class, "Change Task");
			waitFor(() -> undated.getDueDate() != null);
			// Only the day changes. The month and the 15:30 time are left over from the March 4
			// change, so the result is 2030-03-17 15:30.
			assertEquals(new GregorianCalendar(2030, Calendar.MARCH, 17, 15, 30).getTime(), undated.getDueDate().getTime());
			// Removed through the manager directly so it does not disturb the steps below.
			TaskManager.getManager().removeTasklikeObject(undated);

			task.setName("Renamed by the user"); // as the sidebar's user does
			// The engine forwards the user's rename to the front end, which logs it in its console
			// and renames the list entry.
			waitFor(() -> frame.getConsole().getText().contains("User changed name: Renamed by the user") && indexOf(frame.getTaskList(), "Renamed by the user") >= 0);

			SwingUtilities.invokeAndWait(() -> frame.getTaskList().setSelectedIndex(indexOf(frame.getTaskList(), "Renamed by the user")));
			clickIn(WOZFrontEndFrame.class, "Delete Task");
			SwingUtilities.invokeAndWait(() -> frame.getNotificationList().setSelectedIndex(indexOf(frame.getNotificationList(), "Buy a Scanner")));
			clickIn(WOZFrontEndFrame.class, "Delete Notification");
			final Task added = task;
			final Notification addedNote = scanner;
			// Both deletions must reach the managers.
			waitFor(() -> !TaskManager.getManager().hasTask(added) && !NotificationManager.getManager().hasNotification(addedNote));
			waitFor(() -> frame.getConsole().getText().contains("User deleted: Renamed by the user"));

			// the sidebar's user deletes the last task while the wizard has it selected: Change Task then does nothing
			clickIn(WOZFrontEndFrame.class, "Add Task");
			waitFor(() -> indexOf(frame.getTaskList(), "New Task") >= 0);
			// Index of the newest entry. The front end's private tasks list is taken to follow the
			// JList's order, so entry last names the task removed below.
			final int last = frame.getTaskList().getModel().getSize() - 1;
			SwingUtilities.invokeAndWait(() -> frame.getTaskList().setSelectedIndex(last));
			TaskManager.getManager().removeTasklikeObject(TaskManager.getManager().getTasklikeObject(((List<Task>) field(frontEnd, "tasks")).get(last)));
			// Waits until the front end's list has dropped the removed task while its old index is
			// still selected.
			waitFor(() -> frame.getTaskList().getModel().getSize() == last);
			clickIn(WOZFrontEndFrame.class, "Change Task");
			// Removes any New Task left over, so later tests in the same JVM do not see it.
			if (task("New Task") != null)
				TaskManager.getManager().removeTasklikeObject(task("New Task"));
		} finally {
			// Undoes this test's changes to the singleton managers even when an assertion failed.
			NotificationManager.getManager().removeNotification(lunch);
			// as the window's closing does, without exiting the test
			Method stopEngine = WizardOfOzFrontEnd.class.getDeclaredMethod("stopEngine");
			// stopEngine is private and is reached by reflection.
			stopEngine.setAccessible(true);
			stopEngine.invoke(frontEnd);
			engine.join(5000);
			// The front end's own socket is closed here.
			Field clientSocket = WizardOfOzFrontEnd.class.getDeclaredField("clientSocket");
			clientSocket.setAccessible(true);
			((Socket) clientSocket.get(frontEnd)).close();
			// Throws if the frame is no longer showing.
			showing(WOZFrontEndFrame.class).dispose();
		}
		// Checked after cleanup, so a failure here still leaves the frame disposed.
		assertFalse("the engine stops on the front end's CLOSE", engine.isAlive());
	}

	/** The front end's reading ends when the sidebar's end of the connection closes, rather than spinning on it. */
	@Test
	public void frontEndStopsReadingWhenTheSidebarGoesAway() throws Exception {
		// Plays the sidebar's side on the engine's port, with no engine running.
		final ServerSocket server = new ServerSocket(48192);
		// Accepts one connection, flushes its stream header so the front end's ObjectInputStream
		// constructor can return, reads the front end's header, and then closes the socket when
		// the try block ends.
		new Thread(() -> {
			try (Socket socket = server.accept()) {
				new ObjectOutputStream(socket.getOutputStream()).flush();
				new ObjectInputStream(socket.getInputStream());
			} catch (Exception e) {
			}
		}).start();
		new Thread(() -> waitFor(() -> clickIn(JDialog.class, "OK"))).start();
		WizardOfOzFrontEnd frontEnd = new WizardOfOzFrontEnd();
		// Closing the listening socket does not close the connection that was already accepted.
		server.close();
		Field reading = WizardOfOzFrontEnd.class.getDeclaredField("frontEndInputLoopThread");
		reading.setAccessible(true);
		// The front end's private reading thread must end within five seconds once the socket is
		// closed.
		Thread reader = (Thread) reading.get(frontEnd);
		reader.join(5000);
		showing(WOZFrontEndFrame.class).dispose();
		assertFalse(reader.isAlive());
	}

	/** Runs the engine's loop as SidebarWindow does, and waits until it accepts connections. */
	private void startEngine() throws Exception {
		// A daemon thread, so an engine still blocked in accept does not keep the JVM running
		// after the tests.
		engine = new Thread(() -> WizardOfOzEngine.getEngine().startInputReadingLoop());
		engine.setDaemon(true);
		engine.start();
		waitFor(this::engineAccepts);
	}

	/** Whether the engine's thread waits for a wizard to connect. */
	private boolean engineAccepts() {
		// Any frame named accept, such as ServerSocket.accept, counts. The stack is a snapshot, so
		// the answer can be out of date by the time it is used.
		for (StackTraceElement e : engine.getStackTrace())
			if (e.getMethodName().equals("accept"))
				return true;
		return false;
	}

	private static Map<String, Object> info(String key, Object value) {
		Map<String, Object> info = new HashMap<String, Object>();
		info.put(key, value);
		return info;
	}

	/** Writes the object to a stream and reads it back. */
	private static Object readBack(Object o) throws Exception {
		// Each call uses fresh streams, so nothing is shared with an earlier write.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(o);
		return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
	}

	private static void send(ObjectOutputStream out, Message msg) throws Exception {
		// The flush pushes the bytes out at once. ObjectOutputStream remembers every object it has
		// written, so the same object written again on this stream goes out as a reference to the
		// first copy, with the state it had then.
		out.writeObject(msg);
		out.flush();
	}

	/** Reads the engine's messages up to the first of the given type. */
	private static Message readUntil(ObjectInputStream in, MessageType type) throws Exception {
		// There is no count limit: only the socket's five-second timeout ends a wait for a type
		// that never comes. Types are compared by identity.
		Message msg;
		do
			msg = (Message) in.readObject();
		while (msg.getMessageType() != type);
		return msg;
	}

	/** Polls the condition for up to five seconds. */
	private static void waitFor(BooleanSupplier condition) {
		try {
			// Each pass checks the condition, asserts that the deadline has not passed and sleeps
			// 50 ms. A five-second wait is therefore about 100 polls.
			for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); Thread.sleep(50))
				assertTrue("timed out", System.currentTimeMillis() < end);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns the first showing window of the type in Window.getWindows order, or null.
	 */
	private static Window showing(Class<? extends Window> type) {
		for (Window window : Window.getWindows())
			if (type.isInstance(window) && window.isShowing())
				return window;
		return null;
	}

	/** Clicks the button with the given text in the showing window of the given type, on the event thread. */
	private static boolean clickIn(final Class<? extends Window> type, final String text) {
		// A one-slot array carries the result out of the lambda. Calling this on the event thread
		// would make invokeAndWait throw, so event-thread code uses the Component overload below.
		final boolean[] clicked = new boolean[1];
		try {
			SwingUtilities.invokeAndWait(() -> {
				Window window = showing(type);
				clicked[0] = window != null && clickIn(window, text);
			});
		} catch (Exception e) {
			// Anything thrown inside the lambda arrives wrapped by invokeAndWait and is rethrown
			// unchecked.
			throw new RuntimeException(e);
		}
		return clicked[0];
	}

	/** Clicks the first button with the given text under root; call it on the event thread. */
	private static boolean clickIn(Component root, String text) {
		// Buttons are tried in the order find returns them; a button whose text is null never
		// matches.
		for (AbstractButton button : find(AbstractButton.class, root))
			if (text.equals(button.getText())) {
				button.doClick();
				return true;
			}
		return false;
	}

	/**
	 * Compares with equals against the list model's elements. The -1 for no match, when passed to
	 * setSelectedIndex, clears the selection.
	 */
	private static int indexOf(JList list, Object element) {
		for (int i = 0; i < list.getModel().getSize(); i++)
			if (element.equals(list.getModel().getElementAt(i)))
				return i;
		return -1;
	}

	private static Object field(Object owner, String name) {
		try {
			// getDeclaredField looks only at the owner's exact class, not its superclasses.
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	private static String buttonTexts(Component root) {
		String texts = "";
		for (AbstractButton button : find(AbstractButton.class, root))
			texts += button.getText() + "\n";
		return texts;
	}

	private static String labels(Component root) {
		String texts = "";
		// Newline-joined, so contains also matches text inside a single label.
		for (JLabel label : find(JLabel.class, root))
			texts += label.getText() + "\n";
		return texts;
	}

}
