/*
 * Shows grey hint text while the field is empty, and widens its preferred size to fit the hint.
 */
package edu.cmu.hcii.calo.view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JTextField;

/**
 * A text field that shows a grey hint, its placeholder text, while it is empty.
 */
public class PlaceholderTextField extends JTextField {
	private static final long serialVersionUID = 6271532817496137417L;

	private String placeholderText;

	public PlaceholderTextField() {
	}

	public PlaceholderTextField(int columns) {
		super(columns);
	}

	/** At least wide enough to show the placeholder text. */
	@Override
	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		if (placeholderText != null) {
			Insets insets = getInsets();
			// Takes the hint's width plus the left and right insets, if larger: a 60-pixel hint
			// with 3-pixel insets asks for at least 66 pixels.
			size.width = Math.max(size.width, getFontMetrics(getFont()).stringWidth(placeholderText) + insets.left + insets.right);
		}
		return size;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (placeholderText == null || getText().length() > 0)
			return;
		FontMetrics metrics = g.getFontMetrics();
		g.setColor(Color.GRAY);
		// Drawn after the normal painting, at the left inset; a height of 20, ascent of 12 and
		// descent of 4 give a baseline of (20+12-4)/2 = 14, centring the hint.
		g.drawString(placeholderText, getInsets().left, (getHeight() + metrics.getAscent() - metrics.getDescent()) / 2);
	}

	public void setPlaceholderText(String placeholderText) {
		this.placeholderText = placeholderText;
		repaint();
	}
}
