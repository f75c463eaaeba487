/*
 * Holds one notification of a given type with a name, text, linked person and a priority exposed
 * through PrioritizedObject. Both constructors mark it CALO-added and stamp the current time. Only
 * setPriority and setText report old and new values to NotificationManager.getManager(), and only
 * once the object is marked managed; the other setters report nothing.
 */
package edu.cmu.hcii.calo.model;

import edu.cmu.hcii.calo.manager.NotificationManager;

import java.util.Calendar;

// TODO: broadcast change events
public class Notification extends PrioritizedObject {
	private static final long serialVersionUID = -7704300813511007785L;
	private NotificationType type;
	private String name;
	private String text;
	/**
	 * Starts at -1.0 in both constructors and keeps that value until setPriority is called.
	 */
	private double priority;
	private Person person;
	
	public enum NotificationType {
		CALO_ACTION,
		EMAIL,
		REMINDER
	}
	
	public Notification(NotificationType type, String name, String text, Person person) {
		this.type = type;
		this.name = name;
		this.text = text;
		this.person = person;
		this.setCaloAdded(true);
		this.setDateAdded(Calendar.getInstance());
		this.priority = -1.0;
	}
	
	public Notification(NotificationType type, String name, String text) {
		this.type = type;
		this.name = name;
		this.text = text;
		// Without a given person, a Person named "Unknown" is attached, so getPerson returns a
		// placeholder rather than null right after construction.
		this.person = new Person();
		this.setCaloAdded(true);
		this.setDateAdded(Calendar.getInstance());
		this.priority = -1.0;
	}

	public String getName() {
		return this.name;
	}
	
	public void setName(final String name) {
		this.name = name;
	}
	
	@Override
	public double getPriority() {
		return this.priority;
	}

	public String getText() {
		return this.text;
	}

	public NotificationType getType() {
		return this.type;
	}

	public void setPriority(double priority) {
		double oldPriority = this.priority;
		this.priority = priority;
		if (this.isManaged()) {
			NotificationManager.getManager().noteNotificationPriorityChanged(this, oldPriority, priority);
		}
	}

	public void setText(String text) {
		String oldText = this.text;
		this.text = text;
		if (this.isManaged()) {
			NotificationManager.getManager().noteNotificationTextChanged(this, oldText, text);
		}
	}
	
	@Override
	public String toString() {
		// getId stays -1 until setId is called, so a notification that was never registered prints
		// "ID = -1".
		return "Notification: ID = " + this.getId() + " " + this.getName() + " " + this.getPriority();
	}

	public Person getPerson() {
		return person;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

}
