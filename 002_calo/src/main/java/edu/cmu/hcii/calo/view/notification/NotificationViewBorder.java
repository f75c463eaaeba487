package edu.cmu.hcii.calo.view.notification;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.border.AbstractBorder;

/**
 * The border for a NotificationView.
 * @see AbstractBorder
 */
public class NotificationViewBorder extends AbstractBorder {
	private static final long serialVersionUID = -6905593250955099862L;
	
	private Color fillColor, strokeColor;
	private double opacity = 1;
	
	/**
	 * Creates a new notification view border with the given fill color and stroke color
	 * @param fillColor background color for the border
	 * @param strokeColor the color of the border stroke
	 */
	public NotificationViewBorder(Color fillColor, Color strokeColor) {
		this(fillColor, strokeColor, false);
	}
	
	/**
	 * Creates a new notification view border with the given fill color and stroke color
	 * @param fillColor background color for the border
	 * @param strokeColor the color of the border stroke
	 * @param dropTarget not used
	 */
	public NotificationViewBorder(Color fillColor, Color strokeColor, boolean dropTarget) {
		this.fillColor = fillColor;
		this.strokeColor = strokeColor;
	}
	
	@SuppressWarnings("unused")
	private NotificationViewBorder() {  }
	
	/**
	 * {@inheritDoc}
	 */
	public void paintBorder(Component c, Graphics graphics, int x, int y, int width, int height) {
		super.paintBorder(c, graphics, x, y, width, height);
		// opacity is 1 and no shown code changes it, so alpha is 255 (fully opaque). At 0.5 it
		// would be (int)127.5 = 127.
		Color effectiveFillColor = new Color(fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue(), (int)(opacity * 255));
		Color effectiveStrokeColor = new Color(strokeColor.getRed(), strokeColor.getGreen(), strokeColor.getBlue(), (int)(opacity * 255));
		Graphics2D g;
		if(graphics instanceof Graphics2D) {
			g = (Graphics2D)graphics;
		}
		else {
			// Both drawing steps need Graphics2D, so other Graphics types fail here.
			throw new UnsupportedOperationException("The Java graphics subsystem is not compatible with Java2D, so this border cannot be drawn.");
		}
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(effectiveFillColor);
		// The fill covers the whole area, so this border also paints the view's background.
		g.fillRect(x, y, width, height);
		g.setColor(effectiveStrokeColor);
		float strokeWidth = ((BasicStroke)g.getStroke()).getLineWidth();
		// drawRect covers width + 1 pixels. Subtracting the stroke width keeps the right and
		// bottom lines inside the area: with width 100 and stroke 1, the outline spans x to x+99.
		g.drawRect(x, y, (int)(width - strokeWidth), (int)(height - strokeWidth));
	}
};
