package edu.cmu.hcii.calo.view;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * A button drawn as nothing but its icon.
 */
public class IconButton extends JButton {
	private static final long serialVersionUID = -6441869839117431620L;

	/**
	 * Creates a button whose rollover and pressed icons are made from its icon.
	 * @param icon the icon
	 */
	public IconButton(ImageIcon icon) {
		this(icon, IconRenderer.getInstance().renderIcon(icon, IconRenderer.IconState.MOUSEOVER),
				IconRenderer.getInstance().renderIcon(icon, IconRenderer.IconState.PRESSED));
	}

	/**
	 * @param icon the icon
	 * @param rolloverIcon the icon shown while the mouse is over the button
	 * @param pressedIcon the icon shown while the button is pressed
	 */
	public IconButton(ImageIcon icon, ImageIcon rolloverIcon, ImageIcon pressedIcon) {
		super(icon);
		setRolloverIcon(rolloverIcon);
		setPressedIcon(pressedIcon);
		setBorder(null);
		setBorderPainted(false);
		setContentAreaFilled(false);
		setFocusPainted(false);
	}
}
