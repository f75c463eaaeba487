package edu.cmu.hcii.calo.view;

import edu.cmu.hcii.calo.controller.NotificationCenterController;
import edu.cmu.hcii.calo.manager.NotificationManager;
import edu.cmu.hcii.calo.model.Notification;
import edu.cmu.hcii.calo.view.notification.NotificationCenterView;
import edu.cmu.hcii.calo.view.notification.NotificationGroupView;

import static edu.cmu.hcii.calo.view.ViewTestSupport.find;
import static edu.cmu.hcii.calo.view.ViewTestSupport.waitForAnimations;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives the real views as a user would: the views an update adds are laid out while its
 * animations run, and the animations run to their end.
 */
public class AnimatedViewTest {
	/**
	 * Set on the Swing thread inside invokeAndWait and read by the test thread after the call
	 * returns.
	 */
	private Component top;

	@Before
	public void setUp() {
		// The manager is shared, so it is reset before and after the test to keep notifications
		// from crossing between tests.
		NotificationManager.getManager().reset();
	}

	@After
	public void tearDown() {
		NotificationManager.getManager().reset();
	}

	/** An urgent notification's new group is shown, at its full size, while it pulses. */
	@Test
	public void anUrgentGroupIsLaidOutWhileItPulses() throws Exception {
		// All view work runs in one event, so the checks below see the state right after
		// addNotification, while the pulse is still running.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				NotificationCenterView center = new NotificationCenterView(false);
				new NotificationCenterController(center);
				JFrame frame = new JFrame();
				frame.add(center);
				frame.pack(); // displayable, as in the sidebar's window
				frame.setSize(250, 600);
				frame.validate();
				top = center;
				Notification urgent = new Notification(Notification.NotificationType.CALO_ACTION, "Server down", "The mail server is down");
				// A priority of 150 is over the 100 that gives a notification its own urgent
				// group.
				urgent.setPriority(150);
				NotificationManager.getManager().addNotification(urgent);
				assertTrue("the pulse runs", center.getNumAnimating() > 0);
				List<NotificationGroupView> groups = find(NotificationGroupView.class, top);
				assertEquals(1, groups.size());
				Component title = groups.get(0).getTitle();
				assertTrue("its title is laid out", title.getWidth() > 0 && title.getHeight() > 0);
			}
		});
		// Waits outside invokeAndWait, after the checks, so the animations run to their end before
		// the frame is disposed.
		waitForAnimations(top);
		SwingUtilities.getWindowAncestor(top).dispose();
	}
}
