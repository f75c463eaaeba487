// Stand-in replacement for the RelativeLayout library (edu.cmu.relativelayout), written for this project.
package edu.cmu.relativelayout;

/**
 * Where one edge of a component lies relative to an edge of some other component:
 * <code>myEdge</code> lies <code>distance</code> pixels in <code>direction</code> from
 * <code>fixedEdge</code>.  A {@link Binding} names the other component.
 */
public class RelativePosition {

	final Edge myEdge;
	final int distance;
	final Direction direction;
	final Edge fixedEdge;

	/**
	 * Creates a relative position.
	 * @param myEdge the edge of the component being placed
	 * @param distance how many pixels lie between the two edges; may be negative
	 * @param direction which way to measure the distance from the fixed edge
	 * @param fixedEdge the edge of the other component
	 */
	public RelativePosition(Edge myEdge, int distance, Direction direction, Edge fixedEdge) {
		this.myEdge = myEdge;
		this.distance = distance;
		this.direction = direction;
		this.fixedEdge = fixedEdge;
	}

	/* the signed offset from the fixed edge to my edge, in pixels */
	int offset() {
		return direction.sign * distance;
	}
}
