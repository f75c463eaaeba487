// Stand-in replacement for the RelativeLayout library (edu.cmu.relativelayout), written for this project.
package edu.cmu.relativelayout;

/**
 * The way a {@link Binding} measures its distance from the fixed edge.
 */
public enum Direction {
	ABOVE(false, -1),
	BELOW(false, 1),
	LEFT(true, -1),
	RIGHT(true, 1);

	/* whether the direction runs along the x axis */
	final boolean horizontal;

	/* +1 if the direction runs towards larger coordinates, -1 if towards smaller */
	final int sign;

	private Direction(boolean horizontal, int sign) {
		this.horizontal = horizontal;
		this.sign = sign;
	}
}
