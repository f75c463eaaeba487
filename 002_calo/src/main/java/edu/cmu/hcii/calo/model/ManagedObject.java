package edu.cmu.hcii.calo.model;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Represents a model object that is "managed", i.e.,
 * has certain fields that change over time.  State changes
 * in managed objects will be broadcast to listeners.
 * 
 *
 */
public abstract class ManagedObject implements Serializable {
	private boolean caloAdded;
	private Calendar dateAdded;
	/**
	 * Stays -1 until setId is called. While the object is managed, equals and hashCode rely on
	 * this id.
	 */
	private int id = -1;
	private boolean isManaged = false;
	
	@Override
	public boolean equals(Object obj) {
		// Unmanaged objects compare by identity. Managed ones compare by exact class and id, so
		// two managed instances with the same id are equal.
		if (! this.isManaged()) {
			return super.equals(obj);
		}
		
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final ManagedObject other = (ManagedObject) obj;
		if (id != other.id)
			return false;
		return true;
	}

	public boolean isCaloAdded() {
		return caloAdded;
	}

	public Calendar getDateAdded() {
		return dateAdded;
	}

	@Override
	public int hashCode() {
		// This mirrors equals: an identity hash while unmanaged, an id-based hash once managed.
		// Changing the managed flag or the id therefore changes the hash code.
		if (! this.isManaged()) {
			return super.hashCode();
		}
		// Example: a managed object with id 5 hashes to 31 * 5 = 155.
		final int PRIME = 31;
		int result = 1;
		// FIXME: ensure uniqueness of generated hash codes
		result = PRIME * id;
		return result;
	}

	/**
	 * True if this object is managed, false otherwise.  Objects retrieved from
	 * the database are not managed; only items added to the corresponding manager
	 * are managed.
	 */
	public boolean isManaged() {
		return isManaged;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setManaged(boolean isManaged) {
		this.isManaged = isManaged;
	}

	protected int getId() {
		return id;
	}
	protected void setCaloAdded(boolean caloAdded) {
		this.caloAdded = caloAdded;
	}
	protected void setDateAdded(Calendar dateAdded) {
		this.dateAdded = dateAdded;
	}
}
