/*
 * Represents a timed event whose start is kept no later than its end. The constructor and both
 * time setters swap the two times when given an inverted pair. Every setter reports old and new
 * values to ScheduleManager.getManager() only when the item is managed, so an item not yet managed
 * changes silently. Calendars are stored by reference as passed in.
 */
package edu.cmu.hcii.calo.model;

import edu.cmu.hcii.calo.manager.ScheduleManager;

import java.util.Calendar;

/**
 * Represents an event on a user's schedule.
 */
public class ScheduleItem extends ManagedObject {
	private static final long serialVersionUID = -4948371014705883547L;
	private boolean hasReminder;
	private Calendar startTime;
	private Calendar endTime;
	private String name;
	private Project project;
	
	public ScheduleItem(boolean caloAdded, Calendar startTime, Calendar endTime) {
		if (startTime == null) {
			throw new IllegalArgumentException("Cannot create a schedule item with a null start time.");
		}
		if (endTime == null) {
			throw new IllegalArgumentException("Cannot create a schedule item with a null end time.");
		}
		// An inverted pair is swapped rather than rejected, so 11:00 to 10:00 becomes 10:00 to
		// 11:00.
		if (endTime.before(startTime)) {
			this.startTime = endTime;
			this.endTime = startTime;
		} else {
			this.startTime = startTime;
			this.endTime = endTime;
		}
		this.setCaloAdded(caloAdded);
		this.setDateAdded(Calendar.getInstance());
	}
	
	public float getDurationMinutes() {
		// Milliseconds are divided by 1000 and then by 60: a 90-minute span of 5,400,000 ms gives
		// 5400 s and then 90.0.
		return (1f * (endTime.getTimeInMillis() - startTime.getTimeInMillis()) / 1000f) / 60f;
	}
	
	public Calendar getEndTime() {
		return endTime;
	}

	public String getName() {
		return name;
	}
	
	public Calendar getStartTime() {
		return startTime;
	}
	
	public void setEndTime(Calendar newEndTime) {
		Calendar oldStartTime = this.startTime;
		Calendar oldEndTime = endTime;
		// If the new end precedes the current start, the old start becomes the end, so setting the
		// end of 10:00–11:00 to 9:00 gives 9:00–10:00. The start change is reported before the end
		// change. A null argument throws NullPointerException here, before any field changes.
		if (newEndTime.before(oldStartTime)) {
			this.startTime = newEndTime;
			this.endTime = oldStartTime;
			if (this.isManaged()) {
				ScheduleManager.getManager().noteItemStartTimeChanged(this, oldStartTime, this.startTime);
				ScheduleManager.getManager().noteItemEndTimeChanged(this, oldEndTime, this.endTime);
			}
		} else {
			this.endTime = newEndTime;
			if (this.isManaged()) {
				ScheduleManager.getManager().noteItemEndTimeChanged(this, oldEndTime, this.endTime);
			}
		}
	}
	
	public void setHasReminder(boolean hasReminder) {
		boolean oldHasReminder = this.hasReminder;
		this.hasReminder = hasReminder;
		if (this.isManaged()) {
			ScheduleManager.getManager().noteItemHasReminderChanged(this, oldHasReminder, this.hasReminder);
		}
	}
	
	public void setName(String name) {
		String oldName = this.name;
		this.name = name;
		if (this.isManaged()) {
			ScheduleManager.getManager().noteItemNameChanged(this, oldName, this.name);
		}
	}
	
	public void setProject(Project project) {
		Project oldProject = this.project;
		this.project = project;
		if (this.isManaged()) {
			ScheduleManager.getManager().noteItemProjectChanged(this, oldProject, this.project);
		}
	}
	
	public void setStartTime(Calendar newStartTime) {
		Calendar oldStartTime = this.startTime;
		Calendar oldEndTime = this.endTime;
		// Mirror of setEndTime: a start after the current end makes the old end the new start, and
		// here the end change is reported first.
		if (newStartTime.after(oldEndTime)) {
			this.startTime = oldEndTime;
			this.endTime = newStartTime;
			if (this.isManaged()) {
				ScheduleManager.getManager().noteItemEndTimeChanged(this, oldEndTime, this.endTime);
				ScheduleManager.getManager().noteItemStartTimeChanged(this, oldStartTime, this.startTime);
			}
		} else {
			this.startTime = newStartTime;
			if (this.isManaged()) {
				ScheduleManager.getManager().noteItemStartTimeChanged(this, oldStartTime, this.startTime);
			}
		}
	}
}
