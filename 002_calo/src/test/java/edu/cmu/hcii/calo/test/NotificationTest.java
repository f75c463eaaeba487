package edu.cmu.hcii.calo.test;

import edu.cmu.hcii.calo.engine.AutomatedEngine;
import edu.cmu.hcii.calo.manager.NotificationManager;
import edu.cmu.hcii.calo.messagePassing.MessageType;
import edu.cmu.hcii.calo.messagePassing.NotificationMessage;
import edu.cmu.hcii.calo.model.Notification;

import junit.framework.Assert;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Tests management of notifications and makes sure messages pertaining to them
 * work as expected.
 *
 */
public class NotificationTest extends MessagePassingTestHarness {
	/**
	 * Set up for each test.  Clears out old notifications and subscribes to
	 * notification manager messages.
	 */
	@Before
	public void setUp() throws Exception {
		// The manager is fetched again after reset(), so the observer goes on whatever instance
		// getManager() returns afterwards.
		NotificationManager.getManager().reset();
		NotificationManager manager = NotificationManager.getManager();
		// Subscribing after reset() means the harness records only messages sent during the test
		// body.
		manager.addObserver(this);
		
		// turn on the engine
		AutomatedEngine e = AutomatedEngine.getEngine();
		// The engine is reset and fetched again in the same way as the manager.
		e.reset();
		e = AutomatedEngine.getEngine();
	}
	
	/**
	 * Tear down after each test case.  Unsubscribes from notification manager
	 * messages.
	 */
	@After
	public void tearDown() throws Exception {
		NotificationManager manager = NotificationManager.getManager();
		// JUnit makes a new test instance for each test. Unsubscribing keeps old instances from
		// piling up as observers of the shared manager.
		manager.deleteObserver(this);
	}
	
	/**
	 * Tests basic addition of a notification.
	 */
	@Test
	public void testAddNotification() throws Exception {
		NotificationManager manager = NotificationManager.getManager();
		
		Notification n = new Notification(Notification.NotificationType.CALO_ACTION,
				"Sample Notification", "CALO did something");
		manager.addNotification(n);
		
		// One-element arrays require exactly one message: the NOTIFICATION_ADDED sent by
		// addNotification.
		this.expectMessages(
				new Class[] {NotificationManager.class},
				new Class[] {NotificationMessage.class},
				new MessageType[] {NotificationMessage.NotificationMessageType.NOTIFICATION_ADDED});
		
		Assert.assertEquals(n, ((NotificationMessage) this.lastMessage()).getNotification());
	}
	
	/**
	 * Tests the NOTIFICATION_PRIORITY_CHANGED message by first adding a
	 * basic notification, then setting a new priority.  
	 */
	@Test
	public void testChangeNotificationPriority() throws Exception {
		Notification t = this.quickAddNotification();
		
		double priority = 4.2;
		t.setPriority(priority);
		
		this.expectMessage(NotificationManager.class, NotificationMessage.class, 
				NotificationMessage.NotificationMessageType.NOTIFICATION_PRIORITY_CHANGED);
		// A new notification's priority starts at -1.0. The expected value is boxed as a Double,
		// so it must be written -1.0, not -1, for equals() to match.
		this.expectUserInfoValueForKey("OldPriority", -1.0);
		this.expectUserInfoValueForKey("NewPriority", priority);
		Assert.assertEquals(t, ((NotificationMessage) this.lastMessage()).getNotification());
	}
	
	/**
	 * Tests that a notification whose priority changes takes its new place
	 * in the manager's order.
	 */
	@Test
	public void testChangeNotificationPriorityReorders() throws Exception {
		NotificationManager manager = NotificationManager.getManager();
		Notification alice = new Notification(Notification.NotificationType.CALO_ACTION,
				"Alice", "Lunch on Friday?");
		alice.setPriority(10);
		Notification bob = new Notification(Notification.NotificationType.CALO_ACTION,
				"Bob", "The meeting moved");
		bob.setPriority(20);
		manager.addNotification(alice);
		manager.addNotification(bob);
		// Alice has priority 10 and bob 20, so they sit in some order before the change.
		Notification[] before = manager.getNotifications();
		
		// Raising alice from 10 to 40 puts her above bob's 20, so the two must swap places. The
		// assertions below hold whichever direction the manager sorts in.
		alice.setPriority(40);
		
		Notification[] after = manager.getNotifications();
		Assert.assertEquals(before[0], after[1]);
		Assert.assertEquals(before[1], after[0]);
	}
	
	/**
	 * Tests whether the NOTIFICATION_TEXT_CHANGED message works correctly.
	 * This is done by adding a basic notification then changing the text.  The
	 * message is then tested.
	 */
	@Test
	public void testChangeNotificationText() throws Exception {
		Notification t = this.quickAddNotification();
		
		String newText = "Now I have new text.";
		t.setText(newText);
		
		this.expectMessage(NotificationManager.class, NotificationMessage.class,
				NotificationMessage.NotificationMessageType.NOTIFICATION_TEXT_CHANGED);
		// The old text is the one given in quickAddNotification().
		this.expectUserInfoValueForKey("OldText", "CALO did something");
		this.expectUserInfoValueForKey("NewText", newText);
		Assert.assertEquals(t, ((NotificationMessage) this.lastMessage()).getNotification());
	}
	
	/**
	 * Tests whether we can get a notification removed message.  This
	 * test first adds a basic notification, then removes it.  After
	 * removal, the removed message is tested.
	 */
	@Test
	public void testRemoveNotification() throws Exception {
		Notification t = this.quickAddNotification();
		
		NotificationManager.getManager().removeNotification(t);
		
		this.expectMessage(NotificationManager.class, NotificationMessage.class, 
				NotificationMessage.NotificationMessageType.NOTIFICATION_REMOVED);
		Assert.assertEquals(t, ((NotificationMessage) this.lastMessage()).getNotification());
	}
	
	/**
	 * Tests whether unmanaged notifications correctly do not generate messages.
	 */
	@Test
	public void testUnmanagedNotification() throws Exception {
		Notification n = new Notification(Notification.NotificationType.CALO_ACTION,
				"Unmanaged Notification", "This notification is unmanaged.");
		n.setPriority(4.2);
		n.setText("foo");

		// The notification was never added to a manager, so its setters must send nothing to this
		// observer.
		Assert.assertFalse(this.hasMessages());
	}
	
	/**
	 * Adds a basic notification, then clears the received messages.
	 * 
	 * @return A basic managed notification.
	 */
	private Notification quickAddNotification() {
		NotificationManager manager = NotificationManager.getManager();
		Notification t = new Notification(Notification.NotificationType.CALO_ACTION,
				"Sample Notification", "CALO did something");
		manager.addNotification(t);
		// Dropping the NOTIFICATION_ADDED message lets the next change be checked as the only
		// message.
		this.clearMessages();
		return t;
	}
}
