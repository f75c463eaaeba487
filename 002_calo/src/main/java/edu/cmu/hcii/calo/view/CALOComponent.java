package edu.cmu.hcii.calo.view;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

/**
 * The base of the CALO views.  It can be drawn faded, paints its background when it is opaque,
 * and fires every property change of its children again as its own, so that whoever listens
 * on a view hears what happens anywhere inside it.
 * @see PropertyChangeForwarder
 */
public class CALOComponent extends JComponent {
	private static final long serialVersionUID = -3618311536214938462L;

	private double opacity = 1.0;

	public CALOComponent() {
		addContainerListener(new ContainerListener() {
			public void componentAdded(ContainerEvent e) {
				e.getChild().addPropertyChangeListener(new PropertyChangeForwarder(CALOComponent.this));
			}

			public void componentRemoved(ContainerEvent e) {
				for (PropertyChangeListener listener : e.getChild().getPropertyChangeListeners()) {
					if (listener instanceof PropertyChangeForwarder && ((PropertyChangeForwarder)listener).target == CALOComponent.this)
						e.getChild().removePropertyChangeListener(listener);
				}
			}
		});
	}

	/** {@inheritDoc} Public, so that listeners acting for a view can fire its changes. */
	@Override
	public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		super.firePropertyChange(propertyName, oldValue, newValue);
	}

	/** Draws this component and its children at the opacity set. */
	@Override
	public void paint(Graphics graphics) {
		Graphics2D g = (Graphics2D)graphics.create();
		if (opacity < 1.0)
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)opacity));
		super.paint(g);
		g.dispose();
	}

	@Override
	protected void paintComponent(Graphics g) {
		if (isOpaque()) {
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		super.paintComponent(g);
	}

	/**
	 * Sets how opaque this component and its children are drawn.
	 * @param opacity from 0.0 (invisible) to 1.0 (solid)
	 */
	public void setOpacity(double opacity) {
		this.opacity = opacity;
		repaint();
	}

	/** Brings this view up to date with its model.  Does nothing here. */
	protected void update() {
	}
}
