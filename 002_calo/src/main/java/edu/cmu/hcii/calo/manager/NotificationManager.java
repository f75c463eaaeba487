/*
 * Holds the lazily created, process-wide set of notifications ordered by priority, and tells
 * observers about every add, removal, priority change and text change. Notifications are edited
 * elsewhere; the matching note method must be called afterward so that the set can reorder and
 * observers receive the old and new values in the message's userInfo map. Ids come from
 * AbstractManager's counter. Serialization carries only a version marker and resolves to the local
 * singleton.
 */
package edu.cmu.hcii.calo.manager;

import edu.cmu.hcii.calo.messagePassing.Message;
import edu.cmu.hcii.calo.messagePassing.NotificationMessage;
import edu.cmu.hcii.calo.model.Notification;
import edu.cmu.hcii.calo.model.sorting.KeyFunctor;
import edu.cmu.hcii.calo.model.sorting.MutableSortedSet;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NotificationManager extends AbstractManager {
	private static final long serialVersionUID = -1008874479493769120L;

	private static NotificationManager uniqueInstance = null;

	private MutableSortedSet<Notification> notifications;

	public static NotificationManager getManager() {
		if (uniqueInstance == null)
			uniqueInstance = new NotificationManager();
		return uniqueInstance;
	}

	private NotificationManager() {
		notifications = new MutableSortedSet<Notification>(
				new KeyFunctor<Notification>() {
					// The sort key is the notification's priority as a double.
					public double getKey(Notification item) {
						return item.getPriority();
					}
				});
	}

	public void addNotification(Notification n) {
		// The assert is checked only when assertions are enabled; without them, a repeated add
		// still gets a new id and a second NOTIFICATION_ADDED message.
		assert !notifications.contains(n) : "tried to add a "
				+ "notification that is already being managed.";
		n.setManaged(true);
		// The id is set before insertion, so observers of the add message already see it.
		n.setId(getNextId());
		notifications.add(n);
		Message msg = new NotificationMessage(this,
				NotificationMessage.NotificationMessageType.NOTIFICATION_ADDED, n);
		this.setChanged();
		this.notifyObservers(msg);
	}

	public int countNotifications() {
		return notifications.size();
	}

	public Notification getNotification(Notification n) {
		return notifications.get(n);
	}

	public Notification[] getNotifications() {
		// toArray gives Object[], so the elements are cast one by one into a typed array in the
		// set's iteration order.
		Object[] notificationList = notifications.toArray();
		Notification[] ret = new Notification[notificationList.length];
		for (int i = 0; i < notificationList.length; ++i)
			ret[i] = (Notification) notificationList[i];
		return ret;
	}

	public boolean hasNotification(Notification n) {
		return notifications.contains(n);
	}

	public void noteNotificationPriorityChanged(Notification n,
			double oldPriority, double newPriority) {
		assert notifications.contains(n) : "tried to change a notification "
				+ "that is not currently being managed.";
		// Resorting comes before the message, so observers that iterate on receipt already see the
		// new order.
		notifications.resort(n);
		Map<String, Object> userInfo = new HashMap<String, Object>();
		// Listeners must read these exact keys; the doubles are stored as boxed Double values.
		userInfo.put("OldPriority", oldPriority);
		userInfo.put("NewPriority", newPriority);
		Message msg = new NotificationMessage(this,
				NotificationMessage.NotificationMessageType.NOTIFICATION_PRIORITY_CHANGED, n,
				userInfo);
		this.setChanged();
		this.notifyObservers(msg);
	}

	public void noteNotificationTextChanged(Notification n, String oldText,
			String newText) {
		assert notifications.contains(n) : "tried to change a notification "
				+ "that is not currently being managed.";
		Map<String, Object> userInfo = new HashMap<String, Object>();
		userInfo.put("OldText", oldText);
		// No resort is needed here because text does not affect the sort key.
		userInfo.put("NewText", newText);
		Message msg = new NotificationMessage(this,
				NotificationMessage.NotificationMessageType.NOTIFICATION_TEXT_CHANGED, n, userInfo);
		this.setChanged();
		this.notifyObservers(msg);
	}

	public Iterator<Notification> notificationIterator() {
		return notifications.iterator();
	}

	public void removeNotification(Notification n) {
		assert notifications.contains(n) : "tried to remove a notification "
				+ "that is not currently being managed.";
		notifications.remove(n);
		// The flag is cleared after removal and before observers are told, so listeners see the
		// notification as no longer managed.
		n.setManaged(false);
		Message msg = new NotificationMessage(this,
				NotificationMessage.NotificationMessageType.NOTIFICATION_REMOVED, n);
		this.setChanged();
		this.notifyObservers(msg);
	}

	public void reset() {
		// Only the static reference is dropped; the next getManager starts an empty set and
		// restarts ids at the counter's initial value.
		uniqueInstance = null;
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		// The set is left unset, but readResolve swaps in the local singleton.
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
