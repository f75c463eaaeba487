/*
 * Styles a button as a link once, when built: blue underlined text, a hand cursor, and no border,
 * fill or focus ring.
 */
package edu.cmu.hcii.calo.view;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.font.TextAttribute;
import java.util.Collections;

import javax.swing.JButton;

/**
 * A button drawn as a link: blue underlined text, with a hand cursor.
 */
public class JLinkButton extends JButton {
	private static final long serialVersionUID = -1780391464823307325L;

	public JLinkButton() {
		this(null);
	}

	public JLinkButton(String text) {
		super(text);
		// Derives an underlined copy of the current font, keeping its face and size.
		setFont(getFont().deriveFont(Collections.singletonMap(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON)));
		setForeground(Color.BLUE);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		setBorder(null);
		setContentAreaFilled(false);
		setFocusPainted(false);
	}
}
