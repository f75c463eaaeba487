// Stand-in replacement for the RelativeLayout library (edu.cmu.relativelayout), written for this project.
package edu.cmu.relativelayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

/**
 * A layout manager that places each component by binding its edges to edges of its
 * siblings or of its parent, as the {@link RelativeConstraints} it was added with say.
 * <p>Each axis is worked out on its own.  When two of a component's edges on an axis are
 * bound (two sides, or a side and the centre), the component stretches between them; when
 * one is bound, it keeps its preferred size; when none is, it takes its preferred size at
 * the parent's top left corner, inside the insets.  A component bound to a sibling is
 * placed after that sibling, whatever order they were added in.  Invisible components are
 * placed too, so they still anchor the bindings of others.  A binding to a component
 * outside the parent uses where that component is now; so does a binding that would
 * close a loop.</p>
 * <p>The preferred size is the least size at which every component lies inside the
 * parent's insets and every component stretched between its top and bottom gets its
 * preferred height; one stretched across takes the width it is given.  The minimum size
 * is the same with minimum heights.</p>
 */
public class RelativeLayout implements LayoutManager2 {

	private final Map<Component, RelativeConstraints> constraints = new HashMap<Component, RelativeConstraints>();

	/** {@inheritDoc} */
	public void addLayoutComponent(Component component, Object constraints) {
		this.constraints.put(component, (RelativeConstraints)constraints);
	}

	/** Does nothing: a component added without constraints has no bindings. */
	public void addLayoutComponent(String name, Component component) {
	}

	/** {@inheritDoc} */
	public void removeLayoutComponent(Component component) {
		constraints.remove(component);
	}

	/** {@inheritDoc} */
	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			Insets insets = parent.getInsets();
			int width = parent.getWidth() - insets.left - insets.right;
			int height = parent.getHeight() - insets.top - insets.bottom;
			Axis horizontal = new Axis(parent, true);
			Axis vertical = new Axis(parent, false);
			for (Component component : parent.getComponents()) {
				Span x = horizontal.span(component);
				Span y = vertical.span(component);
				int left = x.start.round(width);
				int top = y.start.round(height);
				component.setBounds(insets.left + left, insets.top + top,
						Math.max(0, x.end.round(width) - left), Math.max(0, y.end.round(height) - top));
			}
		}
	}

	/** {@inheritDoc} */
	public Dimension preferredLayoutSize(Container parent) {
		return layoutSize(parent, true);
	}

	/** {@inheritDoc} */
	public Dimension minimumLayoutSize(Container parent) {
		return layoutSize(parent, false);
	}

	/** {@inheritDoc} */
	public Dimension maximumLayoutSize(Container parent) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	/** {@inheritDoc} */
	public float getLayoutAlignmentX(Container parent) {
		return 0.5f;
	}

	/** {@inheritDoc} */
	public float getLayoutAlignmentY(Container parent) {
		return 0.5f;
	}

	/** Does nothing: the layout keeps no cached sizes. */
	public void invalidateLayout(Container parent) {
	}

	private Dimension layoutSize(Container parent, boolean preferred) {
		synchronized (parent.getTreeLock()) {
			Insets insets = parent.getInsets();
			return new Dimension(insets.left + insets.right + innerSize(parent, true, preferred),
					insets.top + insets.bottom + innerSize(parent, false, preferred));
		}
	}

	/* the least inner size of the parent along one axis at which every component lies
	 * inside it and every stretched component gets its preferred (or minimum) height;
	 * a component stretched across takes the width it is given */
	private int innerSize(Container parent, boolean horizontal, boolean preferred) {
		Axis axis = new Axis(parent, horizontal);
		double least = 0;
		for (Component component : parent.getComponents()) {
			Span span = axis.span(component);
			least = Math.max(least, atLeast(span.start.b, -span.start.a)); // start >= 0
			least = Math.max(least, atLeast(1 - span.end.b, span.end.a)); // end <= size
			if (span.stretched && !horizontal) { // end - start >= wanted size
				Dimension wanted = preferred ? component.getPreferredSize() : component.getMinimumSize();
				least = Math.max(least, atLeast(span.end.b - span.start.b, wanted.height - (span.end.a - span.start.a)));
			}
		}
		return (int)Math.ceil(least - 1e-9);
	}

	/* the least s with k * s >= m; 0 if no s, or every s, will do */
	private static double atLeast(double k, double m) {
		return k > 0 ? m / k : 0;
	}

	/* a position a + b * s, where s is the parent's inner size along the axis */
	private record Lin(double a, double b) {

		Lin plus(double d) {
			return new Lin(a + d, b);
		}

		Lin plus(Lin other) {
			return new Lin(a + other.a, b + other.b);
		}

		Lin times(double k) {
			return new Lin(a * k, b * k);
		}

		int round(int size) {
			return (int)Math.round(a + b * size);
		}
	}

	/* where a component starts and ends along an axis */
	private record Span(Lin start, Lin end, boolean stretched) {

		Lin at(Edge edge) {
			return start.times(1 - edge.fraction).plus(end.times(edge.fraction));
		}
	}

	/* works out, along one axis, where the parent's components lie */
	private final class Axis {

		private final Container parent;
		private final boolean horizontal;
		private final Map<Component, Span> spans = new HashMap<Component, Span>();
		private final Set<Component> resolving = new HashSet<Component>();

		Axis(Container parent, boolean horizontal) {
			this.parent = parent;
			this.horizontal = horizontal;
		}

		Span span(Component component) {
			Span span = spans.get(component);
			if (span != null)
				return span;
			if (!resolving.add(component))
				return currentSpan(component); // a loop of bindings: use where it is now

			Lin[] bound = new Lin[3]; // start, centre, end; the last binding of each wins
			RelativeConstraints rc = constraints.get(component);
			if (rc != null) {
				for (Binding binding : rc.getBindings()) {
					RelativePosition position = binding.position;
					if (position.myEdge.horizontal == horizontal)
						bound[(int)(position.myEdge.fraction * 2)] =
								fixedSpan(binding.fixed).at(position.fixedEdge).plus(position.offset());
				}
			}
			Lin start = bound[0], centre = bound[1], end = bound[2];
			boolean stretched = (start == null ? 0 : 1) + (centre == null ? 0 : 1) + (end == null ? 0 : 1) >= 2;
			Dimension preferred = component.getPreferredSize();
			int size = horizontal ? preferred.width : preferred.height;
			if (start == null && end == null) {
				start = centre == null ? new Lin(0, 0) : centre.plus(-size / 2.0);
				end = start.plus(size);
			}
			else if (end == null)
				end = centre == null ? start.plus(size) : centre.times(2).plus(start.times(-1));
			else if (start == null)
				start = centre == null ? end.plus(-size) : centre.times(2).plus(end.times(-1));

			span = new Span(start, end, stretched);
			resolving.remove(component);
			spans.put(component, span);
			return span;
		}

		/* the span of a binding's fixed component */
		private Span fixedSpan(Component fixed) {
			if (fixed == null || fixed == parent
					|| fixed instanceof RootPaneContainer && ((RootPaneContainer)fixed).getContentPane() == parent)
				return new Span(new Lin(0, 0), new Lin(0, 1), true);
			if (fixed.getParent() == parent)
				return span(fixed);
			return currentSpan(fixed);
		}

		/* where a component lies now, measured from the parent's inside corner */
		private Span currentSpan(Component component) {
			Rectangle bounds = component.getBounds();
			if (component.getParent() != null)
				bounds = SwingUtilities.convertRectangle(component.getParent(), bounds, parent);
			Insets insets = parent.getInsets();
			double start = horizontal ? bounds.x - insets.left : bounds.y - insets.top;
			double size = horizontal ? bounds.width : bounds.height;
			return new Span(new Lin(start, 0), new Lin(start + size, 0), false);
		}
	}
}
