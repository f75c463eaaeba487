package edu.cmu.hcii.calo.controller;

import edu.cmu.hcii.calo.manager.ScheduleManager;
import edu.cmu.hcii.calo.messagePassing.Message;
import edu.cmu.hcii.calo.messagePassing.MessageTarget;
import edu.cmu.hcii.calo.messagePassing.ScheduleMessage;
import edu.cmu.hcii.calo.view.schedule.SchedulePaneView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Observable;

import javax.swing.SwingUtilities;

/**
 * controller class for the CALO "Schedule Pane" behavior.
 */
public class SchedulePaneController extends MessageTarget implements PropertyChangeListener {

	/**
	 * the view for which this class is the controller
	 */
	private SchedulePaneView view;
	
	/**
	 * if true, we should ignore updates from the model.
	 */
	private boolean ignoreModelMessages;
	
	/**
	 * initializes the view pointer and registers this controller as an observer
	 * of changes in the model.
	 * @param view the view to which the controller is attached
	 */
	public SchedulePaneController(SchedulePaneView view) {
		this.view = view;
		this.ignoreModelMessages = false;
		view.addPropertyChangeListener(this);
		ScheduleManager.getManager().addObserver(this);
	}
	
	/**
	 * listens to the model for changes and reflects those changes 
	 * in the view (only ScheduleMessages are accepted).
	 * @param sender the object which sent the message.
	 * @param msg the message received.
	 */
	public void onMessageReceived(Observable sender, Message msg) {		
		// Checked only when assertions are enabled; otherwise any message type refreshes the view.
		assert msg instanceof ScheduleMessage : 
			"schedule pane controller got a message of an unhandleable type";
		
		// The flag starts false in the constructor and nothing in this class sets it.
		if (ignoreModelMessages)
			return;
		
		/**
		 * perform update on event dispatch thread
		 */
		if (SwingUtilities.isEventDispatchThread()) {
			this.view.update();
			this.view.repaint();
		} else {
			// Swing components are touched only on the event dispatch thread. Calls from other
			// threads are queued, so the redraw may happen after this method returns.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					view.update();
					view.repaint();
				}
			});
		}
	}

	public void propertyChange(PropertyChangeEvent evt) {
	}
}
