// Stand-in replacement for the RelativeLayout library (edu.cmu.relativelayout), written for this project.
package edu.cmu.relativelayout;

/**
 * An edge of a component, or one of its centre lines, which a {@link Binding} ties to
 * an edge of another component.
 */
public enum Edge {
	TOP(false, 0),
	BOTTOM(false, 1),
	LEFT(true, 0),
	RIGHT(true, 1),
	/** The vertical line halfway between LEFT and RIGHT. */
	HORIZONTAL_CENTER(true, 0.5),
	/** The horizontal line halfway between TOP and BOTTOM. */
	VERTICAL_CENTER(false, 0.5);

	/* whether the edge is a position along the x axis */
	final boolean horizontal;

	/* where the edge lies from the start (0) to the end (1) of the component */
	final double fraction;

	private Edge(boolean horizontal, double fraction) {
		this.horizontal = horizontal;
		this.fraction = fraction;
	}
}
