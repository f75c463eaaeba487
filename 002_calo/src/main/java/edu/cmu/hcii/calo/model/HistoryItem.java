package edu.cmu.hcii.calo.model;

import edu.cmu.hcii.calo.messagePassing.Message;

import java.util.Calendar;

public class HistoryItem extends ManagedObject {
	private static final long serialVersionUID = 3492496787223142434L;
	private Message message;
	
	/**
	 * 
	 * @param caloAdded is true iff this
	 * history item was added programmatically
	 * by a CALO component instead of by a 
	 * human user
	 */
	public HistoryItem(Message message, boolean caloAdded) {
		// The date added is stamped here, when the item is constructed, not when it later becomes
		// managed.
		this.message = message;
		this.setDateAdded(Calendar.getInstance());
		this.setCaloAdded(caloAdded);
	}
	public Message getMessage() {
		return message;
	}
	
	
	
}
