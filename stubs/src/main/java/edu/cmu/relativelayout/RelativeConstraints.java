// Stand-in replacement for the RelativeLayout library (edu.cmu.relativelayout), written for this project.
package edu.cmu.relativelayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The bindings that place one component in a {@link RelativeLayout}.  Bindings added
 * after the component was added to its parent still count.  If an edge is bound twice,
 * the binding added last wins.
 */
public class RelativeConstraints {

	private final List<Binding> bindings = new ArrayList<Binding>();

	/**
	 * Creates constraints holding the given bindings.
	 * @param bindings the bindings, possibly none
	 */
	public RelativeConstraints(Binding... bindings) {
		addBindings(bindings);
	}

	/**
	 * Adds a binding.
	 * @param binding the binding to add
	 */
	public void addBinding(Binding binding) {
		bindings.add(binding);
	}

	/**
	 * Adds several bindings.
	 * @param bindings the bindings to add
	 */
	public void addBindings(Binding... bindings) {
		this.bindings.addAll(Arrays.asList(bindings));
	}

	/* the bindings, in the order they were added */
	List<Binding> getBindings() {
		return bindings;
	}
}
