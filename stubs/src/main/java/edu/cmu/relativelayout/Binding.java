// Stand-in replacement for the RelativeLayout library (edu.cmu.relativelayout), written for this project.
package edu.cmu.relativelayout;

import java.awt.Component;

/**
 * Ties one edge of a component to an edge of another component: <code>myEdge</code> lies
 * <code>distance</code> pixels in <code>direction</code> from <code>fixedEdge</code> of
 * <code>fixed</code>.  A fixed component of <code>null</code>, the parent itself, or the
 * JFrame or JDialog whose content pane is the parent all mean the parent, inside its insets.
 * A binding never changes, so one binding may serve several components.
 */
public class Binding {

	final RelativePosition position;
	final Component fixed;

	/**
	 * Creates a binding.
	 * @param myEdge the edge of the component being placed
	 * @param distance how many pixels lie between the two edges; may be negative
	 * @param direction which way to measure the distance from the fixed edge
	 * @param fixedEdge the edge of the fixed component
	 * @param fixed the component to measure from, or <code>null</code> for the parent
	 */
	public Binding(Edge myEdge, int distance, Direction direction, Edge fixedEdge, Component fixed) {
		this(new RelativePosition(myEdge, distance, direction, fixedEdge), fixed);
	}

	/**
	 * Creates a binding.
	 * @param position where the edge lies relative to the fixed component
	 * @param fixed the component to measure from, or <code>null</code> for the parent
	 */
	public Binding(RelativePosition position, Component fixed) {
		this.position = position;
		this.fixed = fixed;
	}
}
