package edu.cmu.hcii.calo.controller;

import edu.cmu.hcii.calo.WinAppBar;
import edu.cmu.hcii.calo.manager.NotificationManager;
import edu.cmu.hcii.calo.messagePassing.Message;
import edu.cmu.hcii.calo.messagePassing.MessageTarget;
import edu.cmu.hcii.calo.messagePassing.NotificationMessage;

import java.util.Observable;

import javax.swing.SwingUtilities;

/**
 * this is a controller for the WinAppBar.  It will wait for notifications
 * from the NotificationManager, and upon receiving them it will force a revalidation
 * of the sidebar (so that it expands--or shrinks--when the number of notifications increases
 * or decreases).
 */
public class SidebarController extends MessageTarget {
	private WinAppBar sidebar;

	public SidebarController(WinAppBar sidebar) {
		this.sidebar = sidebar;
		NotificationManager.getManager().addObserver(this);
	}

	@Override
	public void onMessageReceived(Observable sender, Message msg) {
		assert msg instanceof NotificationMessage || msg instanceof NotificationMessage;
		// Checked only with assertions on; otherwise a message from any sender revalidates the
		// bar.
		assert msg.getSender() == NotificationManager.getManager();
		
		// revalidate the sidebar
		if (SwingUtilities.isEventDispatchThread()) {
			// validate lays the app bar out again so its size follows the number of notifications.
			sidebar.validate();
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					sidebar.validate();
				}
			});
		}
	}

}
