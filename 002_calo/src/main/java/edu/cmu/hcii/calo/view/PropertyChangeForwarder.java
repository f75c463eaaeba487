package edu.cmu.hcii.calo.view;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Fires each property change it hears again on a target component, as the target's own.
 */
public class PropertyChangeForwarder implements PropertyChangeListener {
	final CALOComponent target;

	/**
	 * @param target the component that fires again what this listener hears
	 */
	public PropertyChangeForwarder(CALOComponent target) {
		this.target = target;
	}

	public void propertyChange(PropertyChangeEvent e) {
		// "ancestor" tells Swing that the source itself was added or removed: not true of the target
		if (!"ancestor".equals(e.getPropertyName()))
			target.firePropertyChange(e.getPropertyName(), e.getOldValue(), e.getNewValue());
	}
}
