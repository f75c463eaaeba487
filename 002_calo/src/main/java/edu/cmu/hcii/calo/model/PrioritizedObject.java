/*
 * Managed object that must report a numeric priority through getPriority.
 */
package edu.cmu.hcii.calo.model;

public abstract class PrioritizedObject extends ManagedObject {
	public abstract double getPriority();
}
