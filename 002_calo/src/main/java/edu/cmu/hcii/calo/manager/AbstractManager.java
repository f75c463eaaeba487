package edu.cmu.hcii.calo.manager;

import java.io.Serializable;
import java.util.Observable;

/**
 * This class should be extended by all managers in the model portion of the
 * project. It provides functionality that is desirable for all managers, so it
 * has been centralized here.
 */
public class AbstractManager extends Observable implements Serializable {
	private static final long serialVersionUID = -388768069922935616L;
	/**
	 * Each manager keeps its own counter starting at 1000, so IDs are unique only within one
	 * manager.
	 */
	private int nextId = 1000;

	/**
	 * Get the next integer that can used for an ID.
	 * 
	 * @return The next integer that can used for an ID.
	 */
	protected int getNextId() {
		return nextId++;
	}

}
