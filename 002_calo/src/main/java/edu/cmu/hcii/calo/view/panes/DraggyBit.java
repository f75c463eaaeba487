/*
 * A thin resize handle painted as a vertical gradient; dragging it fires a "DesiredPaneSize"
 * property change carrying the parent's preferred size with the drag distance added to its height,
 * leaving the actual resize to listeners. A mouse press records the anchor that later drags
 * measure from.
 */
package edu.cmu.hcii.calo.view.panes;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.JComponent;

/**
 * The draggy bit under a CALO pane which allows it to be resized; appears as
 * a gradient under the pane.
 */
public class DraggyBit extends JComponent {
	private static final long serialVersionUID = 818156187826856495L;
	
	/**
	 * Set by mousePressed and read by mouseDragged, so a press must come before a drag.
	 */
	private Point clickPoint;
	
	/**
	 * Creates a new draggy bit that fires a "DesiredPaneSize" property change while being dragged.
	 */
	public DraggyBit() {
		setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
		MouseAdapter mouseAdapter = new MouseAdapter() {
			public void mouseDragged(MouseEvent e) {
				Point newPoint = e.getPoint();
				// The anchor is not moved during a drag, so each event measures from the original
				// press: pressed at y=2 and dragged to y=12 gives deltaY 10, turning a parent
				// height of 200 into 210.
				int deltaY = newPoint.y - clickPoint.y;
				Dimension currentSize = getParent().getPreferredSize();
				Dimension desiredSize = new Dimension(getParent().getPreferredSize().width, getParent().getPreferredSize().height + deltaY);
				firePropertyChange("DesiredPaneSize", currentSize, desiredSize);
			}
			
			public void mousePressed(MouseEvent e) {
				clickPoint = e.getPoint();
			}
		};
		addMouseListener(mouseAdapter);
		addMouseMotionListener(mouseAdapter);
	}
	
	/**
	 * {@inheritDoc}
	 */
	protected void paintComponent(Graphics graphics) {
		super.paintComponent(graphics);
		Graphics2D g = (Graphics2D) graphics;
		// Painting on a copy keeps the gradient paint out of the caller's Graphics; the copy is
		// disposed after filling.
		g = (Graphics2D) g.create();
		g.setPaint(new GradientPaint(new Point2D.Double(0, 0), SystemColor.controlHighlight, new Point2D.Double(0, getHeight()), SystemColor.controlShadow));
		g.fillRect(0, 0, getWidth(), getHeight());
		g.dispose();
	}
	
	/** {@inheritDoc} */
	public Dimension getPreferredSize() {
		// Unless a size was set explicitly, the height is fixed at 4 pixels and the width comes
		// from the default computation.
		if(isPreferredSizeSet()) return super.getPreferredSize();
		else return new Dimension(super.getPreferredSize().width, 4);
	}
}
