// Stand-in replacement for the RelativeLayout library (edu.cmu.relativelayout), written for this project.
package edu.cmu.relativelayout;

import java.awt.Component;

/**
 * Makes the common {@link Binding}s.  Bindings to the parent's edges keep a margin from it,
 * and bindings beside a sibling keep a spacing from it; the "direct" versions keep none.
 * Each binding keeps the numbers it was made with, so changing a margin or a spacing
 * affects only bindings made afterwards.  Wherever a component is asked for,
 * <code>null</code> means the parent.
 */
public class BindingMaker {

	private int topMargin;
	private int leftMargin;
	private int bottomMargin;
	private int rightMargin;
	private int horizontalSpacing;
	private int verticalSpacing;

	/**
	 * Creates a binding maker with margins of 12 pixels and spacings of 6 pixels.
	 */
	public BindingMaker() {
		this(12, 12, 12, 12, 6, 6);
	}

	/**
	 * Creates a binding maker.
	 * @param topMargin pixels between the parent's top edge and a component bound to it
	 * @param leftMargin pixels between the parent's left edge and a component bound to it
	 * @param bottomMargin pixels between the parent's bottom edge and a component bound to it
	 * @param rightMargin pixels between the parent's right edge and a component bound to it
	 * @param horizontalSpacing pixels between components side by side
	 * @param verticalSpacing pixels between components one above the other
	 */
	public BindingMaker(int topMargin, int leftMargin, int bottomMargin, int rightMargin, int horizontalSpacing, int verticalSpacing) {
		this.topMargin = topMargin;
		this.leftMargin = leftMargin;
		this.bottomMargin = bottomMargin;
		this.rightMargin = rightMargin;
		this.horizontalSpacing = horizontalSpacing;
		this.verticalSpacing = verticalSpacing;
	}

	/** @return a binding of a component's top edge to the parent's, less the top margin */
	public Binding topEdge() {
		return new Binding(Edge.TOP, topMargin, Direction.BELOW, Edge.TOP, null);
	}

	/** @return a binding of a component's bottom edge to the parent's, less the bottom margin */
	public Binding bottomEdge() {
		return new Binding(Edge.BOTTOM, bottomMargin, Direction.ABOVE, Edge.BOTTOM, null);
	}

	/** @return a binding of a component's left edge to the parent's, less the left margin */
	public Binding leftEdge() {
		return new Binding(Edge.LEFT, leftMargin, Direction.RIGHT, Edge.LEFT, null);
	}

	/** @return a binding of a component's right edge to the parent's, less the right margin */
	public Binding rightEdge() {
		return new Binding(Edge.RIGHT, rightMargin, Direction.LEFT, Edge.RIGHT, null);
	}

	/** @return a binding of a component's top edge to the parent's */
	public Binding directTopEdge() {
		return topAlign(null);
	}

	/** @return a binding of a component's bottom edge to the parent's */
	public Binding directBottomEdge() {
		return bottomAlign(null);
	}

	/** @return a binding of a component's left edge to the parent's */
	public Binding directLeftEdge() {
		return leftAlign(null);
	}

	/** @return a binding of a component's right edge to the parent's */
	public Binding directRightEdge() {
		return rightAlign(null);
	}

	/** @return a binding placing a component above <code>fixed</code>, the vertical spacing apart */
	public Binding above(Component fixed) {
		return new Binding(Edge.BOTTOM, verticalSpacing, Direction.ABOVE, Edge.TOP, fixed);
	}

	/** @return a binding placing a component below <code>fixed</code>, the vertical spacing apart */
	public Binding below(Component fixed) {
		return new Binding(Edge.TOP, verticalSpacing, Direction.BELOW, Edge.BOTTOM, fixed);
	}

	/** @return a binding placing a component left of <code>fixed</code>, the horizontal spacing apart */
	public Binding leftOf(Component fixed) {
		return new Binding(Edge.RIGHT, horizontalSpacing, Direction.LEFT, Edge.LEFT, fixed);
	}

	/** @return a binding placing a component right of <code>fixed</code>, the horizontal spacing apart */
	public Binding rightOf(Component fixed) {
		return new Binding(Edge.LEFT, horizontalSpacing, Direction.RIGHT, Edge.RIGHT, fixed);
	}

	/** @return a binding placing a component above <code>fixed</code>, touching it */
	public Binding directlyAbove(Component fixed) {
		return new Binding(Edge.BOTTOM, 0, Direction.ABOVE, Edge.TOP, fixed);
	}

	/** @return a binding placing a component below <code>fixed</code>, touching it */
	public Binding directlyBelow(Component fixed) {
		return new Binding(Edge.TOP, 0, Direction.BELOW, Edge.BOTTOM, fixed);
	}

	/** @return a binding placing a component left of <code>fixed</code>, touching it */
	public Binding directlyLeftOf(Component fixed) {
		return new Binding(Edge.RIGHT, 0, Direction.LEFT, Edge.LEFT, fixed);
	}

	/** @return a binding placing a component right of <code>fixed</code>, touching it */
	public Binding directlyRightOf(Component fixed) {
		return new Binding(Edge.LEFT, 0, Direction.RIGHT, Edge.RIGHT, fixed);
	}

	/** @return a binding of a component's left edge to the left edge of <code>fixed</code> */
	public Binding leftAlign(Component fixed) {
		return new Binding(Edge.LEFT, 0, Direction.RIGHT, Edge.LEFT, fixed);
	}

	/** @return a binding of a component's right edge to the right edge of <code>fixed</code> */
	public Binding rightAlign(Component fixed) {
		return new Binding(Edge.RIGHT, 0, Direction.LEFT, Edge.RIGHT, fixed);
	}

	/** @return a binding of a component's top edge to the top edge of <code>fixed</code> */
	public Binding topAlign(Component fixed) {
		return new Binding(Edge.TOP, 0, Direction.BELOW, Edge.TOP, fixed);
	}

	/** @return a binding of a component's bottom edge to the bottom edge of <code>fixed</code> */
	public Binding bottomAlign(Component fixed) {
		return new Binding(Edge.BOTTOM, 0, Direction.ABOVE, Edge.BOTTOM, fixed);
	}

	/** @return a binding centring a component horizontally on <code>fixed</code> */
	public Binding horizontallyCenterAlign(Component fixed) {
		return new Binding(Edge.HORIZONTAL_CENTER, 0, Direction.RIGHT, Edge.HORIZONTAL_CENTER, fixed);
	}

	/** @return a binding centring a component vertically on <code>fixed</code> */
	public Binding verticallyCenterAlign(Component fixed) {
		return new Binding(Edge.VERTICAL_CENTER, 0, Direction.BELOW, Edge.VERTICAL_CENTER, fixed);
	}

	public void setTopMargin(int topMargin) {
		this.topMargin = topMargin;
	}

	public int getLeftMargin() {
		return leftMargin;
	}

	public void setLeftMargin(int leftMargin) {
		this.leftMargin = leftMargin;
	}

	public int getBottomMargin() {
		return bottomMargin;
	}

	public void setBottomMargin(int bottomMargin) {
		this.bottomMargin = bottomMargin;
	}

	public int getRightMargin() {
		return rightMargin;
	}

	public void setRightMargin(int rightMargin) {
		this.rightMargin = rightMargin;
	}

	public int getHorizontalSpacing() {
		return horizontalSpacing;
	}

	public void setHorizontalSpacing(int horizontalSpacing) {
		this.horizontalSpacing = horizontalSpacing;
	}

	public int getVerticalSpacing() {
		return verticalSpacing;
	}

	public void setVerticalSpacing(int verticalSpacing) {
		this.verticalSpacing = verticalSpacing;
	}
}
