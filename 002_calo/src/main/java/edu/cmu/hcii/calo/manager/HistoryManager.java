/*
 * Keeps a lazily created, process-wide list of HistoryItem records in insertion order and
 * announces each addition to observers. addHistoryItem marks the item managed, gives it the next
 * id from AbstractManager's counter, appends it, and then sends a HISTORY_ITEM_ADDED message.
 * Serialization carries only a version marker, so no history travels in the stream.
 */
package edu.cmu.hcii.calo.manager;

import edu.cmu.hcii.calo.messagePassing.HistoryMessage;
import edu.cmu.hcii.calo.messagePassing.Message;
import edu.cmu.hcii.calo.model.HistoryItem;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HistoryManager extends AbstractManager implements
		Iterable<HistoryItem> {
	private static final long serialVersionUID = 458809417869277326L;

	private static HistoryManager uniqueInstance = null;

	private List<HistoryItem> history;

	public static HistoryManager getManager() {
		if (uniqueInstance == null)
			uniqueInstance = new HistoryManager();
		return uniqueInstance;
	}

	private HistoryManager() {
		history = new ArrayList<HistoryItem>();
	}

	public boolean addHistoryItem(HistoryItem h) {
		h.setManaged(true);
		// A List allows duplicates, so adding the same item twice gives it a fresh id and stores
		// it twice.
		h.setId(getNextId());
		boolean success = history.add(h);
		if (success) {
			Message msg = new HistoryMessage(
					this, 
					HistoryMessage.HistoryMessageType.HISTORY_ITEM_ADDED, 
					h);
			// Observable delivers nothing unless setChanged comes first.
			this.setChanged();
			this.notifyObservers(msg);
		}
		return success;
	}

	public int countHistoryItems() {
		return history.size();
	}

	public boolean hasHistoryItem(HistoryItem h) {
		return history.contains(h);
	}

	public Iterator<HistoryItem> iterator() {
		return history.iterator();
	}

	public void reset() {
		// Only the static reference is cleared: the next getManager builds an empty manager, while
		// anyone holding the old one keeps it and its observers.
		uniqueInstance = null;
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		// The fields stay unset here, which is harmless only because readResolve replaces this
		// object.
		if (in.readLong() != serialVersionUID)
			throw new ClassNotFoundException();
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeLong(serialVersionUID);
	}

	/**
	 * A manager read back, such as the sender of a message from the other end
	 * of the Wizard-of-Oz connection, is this program's own manager.
	 */
	private Object readResolve() {
		return getManager();
	}
}
