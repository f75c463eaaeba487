// Stand-in replacement for the RelativeLayout library (edu.cmu.relativelayout), written for this project.
package edu.cmu.relativelayout;

/**
 * The way a {@link Binding} measures its distance from the fixed edge.
 */
public enum Direction {
	ABOVE(-1),
	BELOW(1),
	LEFT(-1),
	RIGHT(1);

	/* +1 if the direction runs towards larger coordinates, -1 if towards smaller */
	final int sign;

	private Direction(int sign) {
		this.sign = sign;
	}
}
