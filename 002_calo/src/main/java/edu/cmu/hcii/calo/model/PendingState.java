/*
 * Records whether something is pending, with a free-text note and a person's name, both held as
 * strings. Both strings start empty and their setters reject null, so the getters' non-null
 * assertions hold for every instance. equals compares all three fields.
 */
package edu.cmu.hcii.calo.model;

import java.io.Serializable;

public class PendingState implements Serializable {
	private static final long serialVersionUID = -8421898332536226325L;
	private boolean isPending;
	private String pendingNote;
	private String person;

	public PendingState() {
		this.isPending = false;
		this.pendingNote = "";
		this.person = "";
	}
	
	public PendingState(boolean isPending) {
		this.isPending = isPending;
		this.pendingNote = "";
		this.person = "";
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final PendingState other = (PendingState) obj;
		if (this.isPending != other.isPending)
			return false;
		if (this.pendingNote == null) {
			if (other.pendingNote != null)
				return false;
		} else if (!this.pendingNote.equals(other.pendingNote))
			return false;
		if (this.person == null) {
			if (other.person != null)
				return false;
		} else if (!this.person.equals(other.person))
			return false;
		return true;
	}

	public String getPendingNote() {
		assert pendingNote != null : "pending note was null";
		return pendingNote;
	}

	public String getPerson() {
		assert person != null : "person was null";
		return person;
	}

	@Override
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		// The hash uses only the pending flag and the note, leaving out person. It still agrees
		// with equals, since objects that are equal there share both values. 1231 and 1237 are
		// what Boolean.hashCode gives for true and false.
		result = PRIME * result + (isPending ? 1231 : 1237);
		result = PRIME * result
				+ ((pendingNote == null) ? 0 : pendingNote.hashCode());
		return result;
	}


	public boolean isPending() {
		return isPending;
	}

	public void setPending(boolean isPending) {
		this.isPending = isPending;
	}

	public void setPendingNote(String pendingNote) {
		if (pendingNote == null) {
			throw new IllegalArgumentException("Pending notes cannot be null.");
		}
		this.pendingNote = pendingNote;
	}

	@Override
	public String toString() {
		// Prints the flag and the note only, for example "true (waiting)"; the person is not
		// shown.
		return isPending + " (" + pendingNote + ")";
	}
	
	public void setPerson(String person) {
		if (person == null) {
			throw new IllegalArgumentException("People cannot be null.");
		} else {
			this.person = person;
		}
	}
}
