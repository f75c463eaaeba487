package edu.cmu.hcii.calo.view;

import edu.cmu.hcii.calo.SidebarWindow;
import edu.cmu.hcii.calo.manager.NotificationManager;
import edu.cmu.hcii.calo.manager.ScheduleManager;
import edu.cmu.hcii.calo.manager.TaskManager;
import edu.cmu.hcii.calo.model.Notification;
import edu.cmu.hcii.calo.model.Notification.NotificationType;
import edu.cmu.hcii.calo.model.ScheduleItem;
import edu.cmu.hcii.calo.model.Task;
import edu.cmu.hcii.calo.view.notification.NotificationCenterView;
import edu.cmu.hcii.calo.view.notification.NotificationGroupView;
import edu.cmu.hcii.calo.view.notification.NotificationView;
import edu.cmu.hcii.calo.view.panes.CALOPane;
import edu.cmu.hcii.calo.view.panes.DraggyBit;
import edu.cmu.hcii.calo.view.panes.PaneTitleView;
import edu.cmu.hcii.calo.view.schedule.SchedulePaneView;
import edu.cmu.hcii.calo.view.schedule.ScheduleItemView;
import edu.cmu.hcii.calo.view.task.viewer.TaskViewerPanel;
import edu.cmu.hcii.calo.view.task.viewer.TaskViewerTaskList;

import static edu.cmu.hcii.calo.view.ViewTestSupport.find;
import static edu.cmu.hcii.calo.view.ViewTestSupport.waitForAnimations;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Follows the sidebar's jobs on a SidebarWindow started as its main starts it: the panes, the
 * Notification Center, the Schedule and CALO Suggestions panes, the icon well and the minibar.
 */
public class SidebarWindowTest {
	/**
	 * One sidebar is shared by every test in the class, so each test puts back what it changes,
	 * mostly in finally blocks.
	 */
	private static SidebarWindow sidebar;

	@BeforeClass
	public static void openSidebar() throws Exception {
		sidebar = new SidebarWindow(false);
		onSwingThread(() -> {
			Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
			// Placed at the screen's right edge at full screen height. The beside-the-bar checks
			// compare x positions against this.
			sidebar.setBounds(screen.width - sidebar.getWidth(), 0, sidebar.getWidth(), screen.height);
			sidebar.setVisible(true);
		});
		// Lets the opening animations finish before any test measures the layout.
		waitForAnimations(sidebar);
	}

	@AfterClass
	public static void closeSidebar() throws Exception {
		onSwingThread(() -> sidebar.dispose());
	}

	/**
	 * C1: the chevron on a pane's title collapses the pane to its title and opens it again; the bar
	 * under it resizes it, never below its title, nor so far that the Schedule pane at the bottom
	 * gets smaller than 55 pixels.
	 */
	@Test
	public void panesCollapseAndResize() throws Exception {
		CALOPane tasks = pane("Tasks");
		// Kept to restore the pane's size at the end, for later tests.
		Dimension size = tasks.getPreferredSize();
		// The first toggle in the pane's title is the chevron.
		onSwingThread(() -> find(IconToggleButton.class, find(PaneTitleView.class, tasks).get(0)).get(0).doClick());
		onSwingThread(() -> {
			assertFalse(tasks.getCALOComponent().isShowing());
			tasks.setResizable(true); // a collapsed pane stays collapsed
			assertFalse(tasks.getCALOComponent().isShowing());
		});
		onSwingThread(() -> find(IconToggleButton.class, find(PaneTitleView.class, tasks).get(0)).get(0).doClick());
		onSwingThread(() -> {
			assertTrue(tasks.getCALOComponent().isShowing());
			assertEquals(size, tasks.getPreferredSize());
		});
		// A drag of -5000 pixels is clamped at the title height of 26.
		drag(tasks, -5000);
		onSwingThread(() -> assertEquals(26, tasks.getPreferredSize().height));
		// From 26, a drag of 40 gives 26 + 40 = 66.
		drag(tasks, 40);
		onSwingThread(() -> assertEquals(66, tasks.getPreferredSize().height));
		// A drag of 5000 pixels is clamped so the Schedule pane keeps 55 pixels.
		drag(tasks, 5000);
		onSwingThread(() -> {
			sidebar.validate();
			assertEquals(55, pane("Schedule").getHeight());
			// Restores the pane's original size so later tests see the first layout.
			tasks.setPreferredSize(size);
			sidebar.validate();
		});
	}

	/**
	 * C5: a notification of priority 100 or more and a reminder each get a group of their own, the
	 * important one shown first in its colour; the others are grouped by type.  One notification,
	 * or a whole group, is deleted once confirmed.  In the minibar a click on a group shows it
	 * beside the bar, and a second click hides it.
	 */
	@Test
	public void notificationsAreGroupedDeletedAndShownBesideTheMinibar() throws Exception {
		// The two emails (priorities 10 and 12) share a type group. The 150 notification is
		// urgent, and the reminder gets its own group despite its low priority.
		Notification mail = notification(NotificationType.EMAIL, 10), mail2 = notification(NotificationType.EMAIL, 12);
		Notification urgent = notification(NotificationType.CALO_ACTION, 150), reminder = notification(NotificationType.REMINDER, 5);
		try {
			onSwingThread(() -> {
				for (Notification n : new Notification[] { mail, mail2, urgent, reminder })
					NotificationManager.getManager().addNotification(n);
			});
			waitForAnimations(sidebar);
			onSwingThread(() -> {
				assertEquals(Arrays.asList(urgent), groupOf(urgent).getNotifications());
				assertEquals(Arrays.asList(reminder), groupOf(reminder).getNotifications());
				assertTrue(groupOf(mail) == groupOf(mail2));
				assertTrue(groupOf(urgent).isImportantColorSet() && !groupOf(mail).isImportantColorSet());
				// A smaller y is higher in the view, so the urgent group comes first.
				assertTrue(groupOf(urgent).getY() < groupOf(mail).getY());
				click(groupOf(mail).getTitle());
			});
			waitForAnimations(sidebar);
			for (NotificationView view : find(NotificationView.class, groupOf(mail)))
				if (view.getNotification() == mail)
					assertTrue(clickAndAnswer(find(AbstractButton.class, view).get(0)).contains("delete this notification"));
			waitForAnimations(sidebar);
			assertFalse(NotificationManager.getManager().hasNotification(mail));
			List<AbstractButton> titleButtons = find(AbstractButton.class, groupOf(urgent).getTitle());
			// The last button in a group's title asks to delete the whole group.
			assertTrue(clickAndAnswer(titleButtons.get(titleButtons.size() - 1)).contains("delete all of these"));
			waitForAnimations(sidebar);
			assertFalse(NotificationManager.getManager().hasNotification(urgent));

			onSwingThread(() -> miniaturizeButton().doClick());
			waitForAnimations(sidebar);
			onSwingThread(() -> click(groupOf(reminder).getTitle()));
			onSwingThread(() -> {
				// The group shown beside the minibar is in a JDialog with an empty title.
				JDialog beside = showing(JDialog.class, "");
				assertTrue(find(NotificationGroupView.class, beside).get(0).getNotifications().contains(reminder));
				// The dialog lies entirely to the left of the sidebar.
				assertTrue(beside.getX() + beside.getWidth() <= sidebar.getX());
				click(groupOf(reminder).getTitle());
				assertFalse(beside.isShowing());
			});
		} finally {
			onSwingThread(() -> {
				// A width under 100 means the sidebar is still the 45-pixel minibar rather than
				// its 200-pixel width, so one click restores it.
				if (sidebar.getWidth() < 100)
					miniaturizeButton().doClick();
				// Only notifications still present are removed, since the test deleted some of
				// them.
				for (Notification n : new Notification[] { mail, mail2, urgent, reminder })
					if (NotificationManager.getManager().hasNotification(n))
						NotificationManager.getManager().removeNotification(n);
			});
			waitForAnimations(sidebar);
		}
	}

	/**
	 * C6: the Schedule pane shows the items of the next 24 hours as blocks on its hour lines, which
	 * start half an hour ago (an item due in an hour is 1.5 hours down), at once when they are added;
	 * it zooms in and out; its add button says adding events is not yet implemented.  A removed item's
	 * block goes.
	 */
	@Test
	public void scheduleShowsTheNextDayAsBlocksAndZooms() throws Exception {
		// Two hours ago and a week ahead both lie outside the next 24 hours; only the item due in
		// 60 minutes must get a block.
		ScheduleItem past = scheduleItem(-120), nextWeek = scheduleItem(7 * 24 * 60), soon = scheduleItem(60);
		SchedulePaneView schedule = (SchedulePaneView)pane("Schedule").getCALOComponent();
		List<AbstractButton> zoom = new ArrayList<AbstractButton>();
		// Zoom in is collected first and zoom out second; the order of the two indexes below
		// relies on this.
		for (AbstractButton button : find(AbstractButton.class, schedule))
			if (button instanceof IconButton && button.getToolTipText() == null)
				zoom.add(button); // zoom in, zoom out
		try {
			onSwingThread(() -> {
				for (ScheduleItem item : new ScheduleItem[] { past, nextWeek, soon })
					ScheduleManager.getManager().addItem(item);
			});
			waitForAnimations(sidebar);
			// Hour lines start half an hour ago, so an item due in an hour sits 1.5 hours down. At
			// 35 pixels an hour that is y = 52.5 and the one-hour block is 35 high, checked to
			// within 1 pixel.
			assertBlock(schedule, soon, 52, 35);
			onSwingThread(() -> zoom.get(0).doClick());
			waitForAnimations(sidebar);
			// After zooming in, an hour is 52 pixels: y = 1.5 × 52 = 78, height 52.
			assertBlock(schedule, soon, 78, 52);
			onSwingThread(() -> zoom.get(1).doClick());
			waitForAnimations(sidebar);
			// Zooming out returns to 35 pixels an hour.
			assertBlock(schedule, soon, 52, 35);
			for (AbstractButton button : find(AbstractButton.class, schedule))
				if ("Click to add an event to your schedule.".equals(button.getToolTipText()))
					assertTrue(clickAndAnswer(button).contains("not yet implemented"));
		} finally {
			onSwingThread(() -> {
				for (ScheduleItem item : new ScheduleItem[] { past, nextWeek, soon })
					if (ScheduleManager.getManager().hasScheduleItem(item))
						ScheduleManager.getManager().removeItem(item);
			});
		}
		// Runs after the finally block removed the items: the removed item's block must be gone.
		waitForAnimations(sidebar);
		onSwingThread(() -> {
			for (ScheduleItemView view : find(ScheduleItemView.class, schedule))
				assertFalse(view.getScheduleItem() == soon);
		});
	}

	/** C7: the CALO Suggestions pane links to relevant resources and CALO actions. */
	@Test
	public void suggestionsPaneShowsResourceAndActionLinks() throws Exception {
		onSwingThread(() -> {
			List<String> links = new ArrayList<String>();
			for (JLinkButton link : find(JLinkButton.class, pane("CALO Suggestions"))) {
				assertTrue(link.isShowing());
				links.add(link.getText());
			}
			// The links must show, in this order, exactly the pane's resources and then its
			// action.
			assertEquals(Arrays.asList("Boston Expenses.xls", "XE Presentation_v2.ppt", "Automate form"), links);
		});
	}

	/**
	 * C8: the icon well's Task Viewer opens the Stardust Task Viewer, which lists every task and
	 * follows the TaskManager; its cells' buttons say it is a mockup.  The other icons say their
	 * window is not implemented.
	 */
	@Test
	public void taskViewerListsEveryTaskAndTheOtherIconsAreNotImplemented() throws Exception {
		Task report = new Task("Write the viewer report", false), flight = new Task("Book the viewer flight", false);
		// An array, so the lambda can set the viewer and the finally block can dispose it.
		JFrame[] viewer = new JFrame[1];
		try {
			onSwingThread(() -> {
				TaskManager.getManager().addTasklikeObject(report);
				first(IconButton.class, b -> "Task Viewer".equals(b.getToolTipText())).doClick();
				viewer[0] = showing(JFrame.class, "Stardust Task Viewer");
				// Added after the viewer opens, so the count below holds only if the list follows
				// TaskManager.
				TaskManager.getManager().addTasklikeObject(flight);
				assertEquals(TaskManager.getManager().countTasks(), find(TaskViewerTaskList.class, viewer[0]).get(0).getComponentCount());
				List<String> names = new ArrayList<String>();
				for (JLabel label : find(JLabel.class, viewer[0]))
					names.add(label.getText());
				assertTrue(names.containsAll(Arrays.asList(report.getName(), flight.getName())));
				JPanel beforeShown = new JPanel();
				beforeShown.add(new TaskViewerPanel());
				// A TaskViewerPanel must have a nonzero preferred width before it is ever shown.
				assertTrue(beforeShown.getPreferredSize().width > 0); // laid out before it is shown
			});
			for (IconToggleButton button : find(IconToggleButton.class, viewer[0]))
				if ("Click to star this task.".equals(button.getUnselectedToolTipText())) {
					assertTrue(clickAndAnswer(button).contains("only a concept mockup"));
					// One star button is enough to check the mockup message.
					break;
				}
			assertTrue(clickAndAnswer(first(IconButton.class, b -> "Calendar".equals(b.getToolTipText()))).contains("would show the Calendar window"));
		} finally {
			onSwingThread(() -> {
				if (viewer[0] != null)
					viewer[0].dispose();
				TaskManager.getManager().removeTasklikeObject(report);
				TaskManager.getManager().removeTasklikeObject(flight);
			});
			waitForAnimations(sidebar);
		}
	}

	/**
	 * C9: miniaturizing leaves a 45-pixel bar whose buttons show each pane beside it, one at a time,
	 * and hide it on a second click; deminiaturizing puts the panes back in the sidebar.
	 */
	@Test
	public void minibarButtonsShowEachPaneBesideTheBar() throws Exception {
		CALOPane tasks = pane("Tasks"), schedule = pane("Schedule");
		// Pane buttons are found by their tooltip while unselected.
		Function<String, IconToggleButton> paneButton = name -> first(IconToggleButton.class, b -> ("Click to show the " + name + " pane.").equals(b.getUnselectedToolTipText()));
		onSwingThread(() -> miniaturizeButton().doClick());
		waitForAnimations(sidebar);
		onSwingThread(() -> {
			// Miniaturized, the sidebar is 45 pixels wide and the panes are no longer inside it.
			assertEquals(45, sidebar.getWidth());
			assertFalse(SwingUtilities.isDescendingFrom(tasks, sidebar));
			paneButton.apply("Tasks").doClick();
			Window besideBar = SwingUtilities.getWindowAncestor(tasks);
			assertTrue(besideBar.isShowing());
			assertTrue(besideBar.getX() + besideBar.getWidth() <= sidebar.getX());
			// Only one pane is shown at a time: showing Schedule hides the Tasks window.
			paneButton.apply("Schedule").doClick();
			assertFalse(besideBar.isShowing());
			assertTrue(SwingUtilities.getWindowAncestor(schedule).isShowing());
			paneButton.apply("Schedule").doClick();
			assertFalse(SwingUtilities.getWindowAncestor(schedule).isShowing());
			miniaturizeButton().doClick();
			// Deminiaturizing brings the width back to 200 and the panes back into the sidebar.
			assertEquals(200, sidebar.getWidth());
			assertTrue(SwingUtilities.isDescendingFrom(tasks, sidebar));
		});
		waitForAnimations(sidebar);
	}

	/**
	 * Passes if the item's block is within 1 pixel of y and height; fails if the item has no
	 * block.
	 */
	private static void assertBlock(SchedulePaneView schedule, ScheduleItem item, int y, int height) throws Exception {
		onSwingThread(() -> {
			for (ScheduleItemView view : find(ScheduleItemView.class, schedule))
				if (view.getScheduleItem() == item) {
					assertEquals(y, view.getY(), 1);
					assertEquals(height, view.getHeight(), 1);
					return;
				}
			throw new AssertionError("no block for " + item.getName());
		});
	}

	private static void click(Component c) {
		// dispatchEvent delivers the click directly to the component's listeners, at (5, 5) inside
		// it, as a single left click.
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1));
	}

	/** Clicks a button that shows a message or asks to confirm, answers OK, and returns the message. */
	private static String clickAndAnswer(AbstractButton button) throws Exception {
		// invokeLater, not invokeAndWait: the click may open a modal dialog that blocks until
		// answered, and invokeAndWait would then never return.
		SwingUtilities.invokeLater(button::doClick);
		String[] message = new String[1];
		// Polls every 50 ms and gives up after 5 seconds.
		for (long end = System.currentTimeMillis() + 5000; message[0] == null; Thread.sleep(50)) {
			assertTrue("no message shown", System.currentTimeMillis() < end);
			onSwingThread(() -> {
				for (Window w : Window.getWindows())
					for (JOptionPane pane : find(JOptionPane.class, w))
						if (w.isShowing()) {
							message[0] = String.valueOf(pane.getMessage());
							// Setting the value closes the option pane's dialog, which lets the
							// blocked click return.
							pane.setValue(JOptionPane.OK_OPTION);
						}
			});
		}
		// An empty invokeAndWait waits until events queued so far have run, including the rest of
		// the click's work after the dialog closes.
		onSwingThread(() -> {});
		return message[0];
	}

	/** Drags the bar under a pane by dy pixels. */
	private static void drag(CALOPane pane, int dy) throws Exception {
		onSwingThread(() -> {
			// Validates first, so the bar's position is current before it is dragged.
			sidebar.validate();
			for (DraggyBit bar : find(DraggyBit.class, pane))
				if (bar.getParent() == pane) {
					// A press at y = 2 followed by a drag to 2 + dy moves the bar by dy.
					bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 2, 1, false, MouseEvent.BUTTON1));
					bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_DRAGGED, 0, 0, 5, 2 + dy, 1, false, MouseEvent.BUTTON1));
				}
		});
	}

	private static CALOPane pane(String title) {
		return first(CALOPane.class, pane -> pane.getTitle().equals(title));
	}

	private static FlatButton miniaturizeButton() {
		// The miniaturize button is the FlatButton placed directly in the content pane.
		return first(FlatButton.class, button -> button.getParent() == sidebar.getContentPane());
	}

	/** The first component of a class in the sidebar that passes a test. */
	private static <T> T first(Class<T> type, Predicate<T> test) {
		// Returns matches in the order find() lists them.
		for (T c : find(type, sidebar))
			if (test.test(c))
				return c;
		throw new AssertionError("no such " + type.getSimpleName());
	}
	private static NotificationGroupView groupOf(Notification n) {
		for (NotificationGroupView group : find(NotificationGroupView.class, find(NotificationCenterView.class, sidebar).get(0)))
			if (group.isVisible() && group.containsNotification(n))
				return group;
		throw new AssertionError("no group shows " + n.getName());
	}

	private static Notification notification(NotificationType type, double priority) {
		Notification n = new Notification(type, type + " " + priority, "a " + type);
		n.setPriority(priority);
		return n;
	}

	private static ScheduleItem scheduleItem(int minutesFromNow) {
		Calendar start = Calendar.getInstance();
		start.add(Calendar.MINUTE, minutesFromNow);
		// A clone, so adding an hour to the end leaves start unchanged; every item lasts one hour.
		Calendar end = (Calendar)start.clone();
		end.add(Calendar.HOUR, 1);
		ScheduleItem item = new ScheduleItem(false, start, end);
		item.setName("Meeting in " + minutesFromNow + " minutes");
		return item;
	}

	private static <T extends Window> T showing(Class<T> type, String title) {
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isShowing() && title.equals(w instanceof JFrame ? ((JFrame)w).getTitle() : ((JDialog)w).getTitle()))
				return type.cast(w);
		throw new AssertionError("no window " + title);
	}

	private static void onSwingThread(Runnable r) throws Exception {
		// Must not be called on the Swing thread, where invokeAndWait throws an Error. A failure
		// inside r comes back wrapped in an InvocationTargetException.
		SwingUtilities.invokeAndWait(r);
	}
}
