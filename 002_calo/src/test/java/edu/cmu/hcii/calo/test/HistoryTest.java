package edu.cmu.hcii.calo.test;

import edu.cmu.hcii.calo.engine.AutomatedEngine;
import edu.cmu.hcii.calo.manager.HistoryManager;
import edu.cmu.hcii.calo.manager.NotificationManager;
import edu.cmu.hcii.calo.messagePassing.HistoryMessage;
import edu.cmu.hcii.calo.messagePassing.NotificationMessage;
import edu.cmu.hcii.calo.model.HistoryItem;
import edu.cmu.hcii.calo.model.Notification;

import junit.framework.Assert;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Tests various history manager queries and makes sure they return what they
 * are supposed to.
 *
 */
public class HistoryTest extends MessagePassingTestHarness {
	/**
	 * Set up for each test.  Clears out old history items and subscribes to history
	 * manager messages.
	 */
	@Before
	public void setUp() throws Exception {
		// The manager is a shared singleton, so items from earlier tests must be cleared. The
		// count of exactly one below depends on it.
		HistoryManager.getManager().reset();
		HistoryManager manager = HistoryManager.getManager();
		// Subscribes so expectMessage sees history messages. tearDown unsubscribes so later tests
		// do not receive them.
		manager.addObserver(this);
	}
	
	/**
	 * Tear down after each test case.  Unsubscribes from history manager
	 * messages.
	 */
	@After
	public void tearDown() throws Exception {
		HistoryManager manager = HistoryManager.getManager();
		manager.deleteObserver(this);
	}
	
	/**
	 * Tests the addition of a general message by passing a Notification
	 * message to the history manager.  
	 */
	@Test
	public void testAddGeneralMessage() throws Exception {
		// turn on the automated engine
		AutomatedEngine.getEngine();
		HistoryManager manager = HistoryManager.getManager();
		NotificationManager nManager = NotificationManager.getManager();
		
		Notification n = new Notification(Notification.NotificationType.CALO_ACTION,
				"Notification for History Test", "This notification is to see if history works.");
		nManager.addNotification(n);
		
		// Blocks on HISTORY_ITEM_ADDED before the manager is inspected, so the forwarded item is
		// present when counted.
		this.expectMessage(HistoryManager.class, HistoryMessage.class,
				HistoryMessage.HistoryMessageType.HISTORY_ITEM_ADDED);
		
		Assert.assertEquals(1, manager.countHistoryItems());
		// Only one item exists, so these checks apply to the item created from the notification
		// added above.
		for (HistoryItem h : manager) {
			Assert.assertTrue(h.isCaloAdded());
			Assert.assertEquals(NotificationMessage.NotificationMessageType.NOTIFICATION_ADDED,
					h.getMessage().getMessageType());
			Assert.assertTrue(h.getMessage() instanceof NotificationMessage);
			Assert.assertEquals(n, ((NotificationMessage) h.getMessage()).getNotification());
		}
	}
	
	/**
	 * Tests basic addition of a history item.
	 */
	@Test
	public void testAddHistoryItem() throws Exception {
		HistoryManager manager = HistoryManager.getManager();
		NotificationManager nManager = NotificationManager.getManager();
		
		Notification n = new Notification(Notification.NotificationType.CALO_ACTION,
				"Notification for History Test", "This notification is to see if history works.");
		NotificationMessage nm = new NotificationMessage(nManager,
				NotificationMessage.NotificationMessageType.NOTIFICATION_ADDED, n);
		HistoryItem h = new HistoryItem(nm, true);
		manager.addHistoryItem(h);
		
		this.expectMessage(HistoryManager.class, HistoryMessage.class,
				HistoryMessage.HistoryMessageType.HISTORY_ITEM_ADDED);
		
		// Equality with the item passed in shows that the message carries the item that was added.
		Assert.assertEquals(h, ((HistoryMessage) lastMessage()).getHistoryItem());
	}
}
