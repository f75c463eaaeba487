/*
 * Keeps the notification center view in step with the notification model and the Wizard-of-Oz
 * engine, and turns the view's property change events into model edits. Model messages reach
 * onMessageReceived, which refreshes the view on the Swing event dispatch thread unless the shared
 * ignoreModelMessages flag is set. View events reach propertyChange, which deletes single
 * notifications or whole groups and toggles which group view is shown in the outside sidebar. The
 * field oldOutsideViewReference remembers that group view, so a second request for the same one
 * hides it.
 */
package edu.cmu.hcii.calo.controller;

import edu.cmu.hcii.calo.engine.WizardOfOzEngine;
import edu.cmu.hcii.calo.manager.NotificationManager;
import edu.cmu.hcii.calo.messagePassing.Message;
import edu.cmu.hcii.calo.messagePassing.MessageTarget;
import edu.cmu.hcii.calo.messagePassing.NotificationMessage;
import edu.cmu.hcii.calo.messagePassing.WizardOfOzMessage;
import edu.cmu.hcii.calo.model.Notification;
import edu.cmu.hcii.calo.view.notification.NotificationCenterView;
import edu.cmu.hcii.calo.view.notification.NotificationGroupView;
import edu.cmu.hcii.calo.view.notification.support.NotificationGroupState;
import edu.cmu.hcii.calo.view.notification.support.NotificationState;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Observable;

import javax.swing.SwingUtilities;

public class NotificationCenterController extends MessageTarget implements PropertyChangeListener {

	/**
	 * the view for which this class is the controller
	 */
	private NotificationCenterView view;
	/**
	 * When true, model messages cause no view refresh; set by a Wizard-of-Oz message or, for a
	 * moment, while a group is being deleted.
	 */
	private boolean ignoreModelMessages;

	/**
	 * the last subpane that was shown outside the notification sidebar
	 */
	private NotificationGroupView oldOutsideViewReference;

	/**
	 * Registers with the view and with both model sources, so this controller gets every
	 * NotificationManager and WizardOfOzEngine message.
	 */
	public NotificationCenterController(NotificationCenterView view) {
		this.view = view;
		this.ignoreModelMessages = false;
		view.addPropertyChangeListener(this);
		NotificationManager.getManager().addObserver(this);
		WizardOfOzEngine.getEngine().addObserver(this);
	}

	public void onMessageReceived(Observable sender, final Message msg) {
		assert msg instanceof NotificationMessage ||
			msg instanceof WizardOfOzMessage : 
				"notification center controller got a message of an unhandleable type";
		// The ignore switch is applied before the early return below, so a message that clears the
		// flag also refreshes the view in the same call.
		if (msg.getMessageType() == WizardOfOzMessage.WizardOfOzMessageType.NOTIFICATION_CONTROLLER_IGNORE_CHANGE)
			this.ignoreModelMessages = (Boolean) msg.getUserInfo().get("NewIgnore");

		if (ignoreModelMessages)
			return;

		/**
		 * perform update on event dispatch thread
		 */
		if (SwingUtilities.isEventDispatchThread()) {
			this.view.update();
			this.view.repaint();
		} else {
			// Swing components must be touched only on the event dispatch thread, so calls from
			// other threads are queued there instead.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					view.update();
					view.repaint();
				}
			});
		}
	}

	public void propertyChange(PropertyChangeEvent e) {
		/**
		 * depending on the type of update, perform the corresponding
		 * action.
		 */
		if (e.getPropertyName().equals("NotificationState")) {
			// NotificationState event
			assert e.getOldValue() instanceof NotificationState && 
			e.getNewValue() instanceof NotificationState : 
			"got a NotificationState property change event whose values " +
			"weren't NotificationStates.";
			NotificationState oldState = (NotificationState)e.getOldValue();
			NotificationState newState = (NotificationState)e.getNewValue();

			// set the appropriate property of the specified notification
			Notification n = newState.getNotification();
			switch (newState.getProperty()) {
			case NOTIFICATION_DELETED:
				assert newState.getValue() instanceof Boolean : 
					"new deleted status was not a boolean";
				// A false value leaves the notification in place; only true removes it.
				if ((Boolean)newState.getValue())
					NotificationManager.getManager().removeNotification(n);
				break;
			}
		} else if (e.getPropertyName().equals("NotificationGroupState")) {
			// NotificationGroupState event
			assert e.getOldValue() instanceof NotificationGroupState && 
			e.getNewValue() instanceof NotificationGroupState : 
			"got a NotificationGroupState property change event whose values " +
			"weren't NotificationGroupStates.";
			NotificationGroupState oldState = (NotificationGroupState)e.getOldValue();
			NotificationGroupState newState = (NotificationGroupState)e.getNewValue();

			// set the appropriate property of the specified notifications
			List<Notification> nl = newState.getNotifications();
			switch (newState.getProperty()) {
			case NOTIFICATION_GROUP_DELETED:
				assert newState.getValue() instanceof Boolean : 
					"new deleted status was not a boolean";
				// hide the outside sidebar
				view.closeNotificationGroupOutsideSidebar();
				// The sidebar was closed just above, so the reference is cleared to keep the
				// toggle below from treating the next request as a second click.
				this.oldOutsideViewReference = null;
				// disable update calls while deleting notifications
				boolean wasIgnoringModelMessages = ignoreModelMessages;
				// Any model message that reaches onMessageReceived while the loop runs is dropped,
				// and a single refresh follows the loop instead of one per removed notification.
				ignoreModelMessages = true;
				if ((Boolean)newState.getValue()) {
					// remove each notification
					for (Notification n : nl)
						NotificationManager.getManager().removeNotification(n);
				}
				// The earlier value is restored rather than false, so a Wizard-of-Oz ignore
				// setting survives the deletion.
				ignoreModelMessages = wasIgnoringModelMessages;
				// update
				view.update();
				view.repaint();
				break;
			}
		} else if (e.getPropertyName().equals("NotificationExpanded")) {
			this.view.update();
			this.view.repaint();
		} else if (e.getPropertyName().equals("NotificationOutsideMove")) {
			NotificationGroupView newOutsideView = (NotificationGroupView)e.getNewValue();
			// Acts as a toggle: request A shows A and stores it, a second request for A hides the
			// sidebar and clears the reference, and a request for B then shows B.
			if (newOutsideView.equals(oldOutsideViewReference)) {
				// if they equal, hide the outside sidebar
				this.view.hideNotificationGroupOutsideSidebar();
				this.oldOutsideViewReference = null;
			} else {
				// if they're not equal, then show the selected subpane in the outside sidebar
				this.view.showNotificationGroupOutsideSidebar(newOutsideView);
				this.oldOutsideViewReference = newOutsideView;
			}
		}
		else if (e.getPropertyName().equals("NotificationOutsideChange")) {
			// Only records the new outside view; nothing is shown or hidden here.
			oldOutsideViewReference = (NotificationGroupView)e.getNewValue();
		}
	}

}
