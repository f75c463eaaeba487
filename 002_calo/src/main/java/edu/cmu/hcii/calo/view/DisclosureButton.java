package edu.cmu.hcii.calo.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * A disclosure triangle: a toggle that points right while closed and down while open.
 */
public class DisclosureButton extends IconToggleButton {
	private static final long serialVersionUID = -2722519346385785393L;

	public DisclosureButton() {
		super(triangle(false), triangle(true));
	}

	/** Draws the triangle, pointing down if open, else right. */
	private static ImageIcon triangle(boolean open) {
		BufferedImage image = new BufferedImage(12, 12, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(Color.DARK_GRAY);
		if (open)
			g.fillPolygon(new int[] { 2, 10, 6 }, new int[] { 3, 3, 9 }, 3);
		else
			g.fillPolygon(new int[] { 3, 9, 3 }, new int[] { 2, 6, 10 }, 3);
		g.dispose();
		return new ImageIcon(image);
	}
}
