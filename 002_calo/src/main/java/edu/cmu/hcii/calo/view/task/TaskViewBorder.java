/*
 * Paints a task view's border as a filled rounded rectangle with an outline. When the border is
 * marked as a drop target, it adds a thick highlight ring. It then draws two pairs of light and
 * dark lines near the bottom. The colours and the drop-target flag are fixed at construction.
 * getBorderInsets reserves CORNER_RADIUS pixels at the bottom for the lines and 1 pixel on the
 * other sides.
 */
package edu.cmu.hcii.calo.view.task;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.SystemColor;

import javax.swing.border.AbstractBorder;

/**
 * A rounded, filled border for task views, optionally highlighted
 * as a drop target.
 *
 */
public class TaskViewBorder extends AbstractBorder {

	private static final int CORNER_RADIUS = 8;
	private Color fillColor;
	private Color strokeColor;
	private boolean isDropTarget;

	/**
	 * Constructs a new TaskViewBorder that is not a drop target
	 */
	public TaskViewBorder(Color fillColor, Color strokeColor) {
		this(fillColor, strokeColor, false);
	}

	private TaskViewBorder() {}

	/**
	 * Constructs a new TaskViewBorder
	 */
	public TaskViewBorder(Color fillColor, Color strokeColor, boolean isDropTarget) {
		this.fillColor = fillColor;
		this.strokeColor = strokeColor;
		this.isDropTarget = isDropTarget;
	}

	@Override
	public void paintBorder(Component c, Graphics vanilla, int x, int y, int width, int height) {
		super.paintBorder(c, vanilla, x, y, width, height);

		if ( !(vanilla instanceof Graphics2D) ) {
			throw new UnsupportedOperationException("The Java graphics subsystem is not compatible with Java2D, so this border cannot be drawn.");
		}

		Graphics2D g = (Graphics2D)vanilla;
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		g.setColor(fillColor);
		g.fillRoundRect(x, y, width, height, CORNER_RADIUS, CORNER_RADIUS);
		g.setColor(strokeColor);
		// The cast requires the current stroke to be a BasicStroke; the outline shrinks by the
		// stroke width to stay inside the bounds, so a 100-wide border with a 1f stroke is drawn
		// 99 wide.
		float strokeWidth = ((BasicStroke)g.getStroke()).getLineWidth();
		g.drawRoundRect(x, y, (int) (width - strokeWidth), (int) (height - strokeWidth), CORNER_RADIUS, CORNER_RADIUS);

		if (isDropTarget) {
			Stroke originalStroke = g.getStroke();

			g.setColor(SystemColor.textHighlight);
			// The 4-pixel stroke is restored afterwards so the later lines are not drawn thick.
			g.setStroke(new BasicStroke(4f));
			g.drawRoundRect(x + 1, y + 1, width - 3, height - 3, CORNER_RADIUS + 1, CORNER_RADIUS + 1);

			g.setStroke(originalStroke);
		}

		// Antialiasing is turned off so the 1-pixel lines stay crisp; it is turned back on at the
		// end.
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		Stroke dashedStroke = new BasicStroke(
				1f,
				BasicStroke.CAP_BUTT,
				BasicStroke.JOIN_BEVEL,
				0f,
				new float[]{ 1f, 0f },
				0f);
		Stroke originalStroke = g.getStroke();
		g.setStroke(dashedStroke);

		// Highlight is much lighter; shadow is much darker.
		g.setColor(new Color(1f, 1f, 1f, 1f));
		// These positions come from the component's size rather than the x, y, width and height
		// arguments. White and 25% black rows alternate at height minus 7 to minus 4, so for
		// height 50 they fall on rows 43 to 46, inside the bottom inset. Each dark row is shifted
		// one pixel right of the white row above it.
		g.drawLine(4, c.getHeight() - 7, c.getWidth() - 5, c.getHeight() - 7);
		g.setColor(new Color(0f, 0f, 0f, .25f));
		g.drawLine(5, c.getHeight() - 6, c.getWidth() - 4, c.getHeight() - 6);
		g.setColor(new Color(1f, 1f, 1f, 1f));
		g.drawLine(4, c.getHeight() - 5, c.getWidth() - 5, c.getHeight() - 5);
		g.setColor(new Color(0f, 0f, 0f, .25f));
		g.drawLine(5, c.getHeight() - 4, c.getWidth() - 4, c.getHeight() - 4);

		g.setStroke(originalStroke);

		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	}

	/**
	 * @see javax.swing.border.AbstractBorder#getBorderInsets(java.awt.Component)
	 */
	@Override
	public Insets getBorderInsets(Component c) {
		return new Insets(1, 1, CORNER_RADIUS, 1);
	}

}
