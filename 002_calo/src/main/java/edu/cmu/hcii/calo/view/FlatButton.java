package edu.cmu.hcii.calo.view;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.border.EmptyBorder;

/**
 * A button without a border or background: only its text or icon is drawn.
 */
public class FlatButton extends JButton {
	private static final long serialVersionUID = 4601337164871096433L;

	public FlatButton() {
		this((String)null);
	}

	public FlatButton(String text) {
		super(text);
		setup();
	}

	public FlatButton(Icon icon) {
		super(icon);
		setup();
	}

	/**
	 * Sets the room around the text or icon.
	 * @param horizontal pixels to the left and to the right
	 * @param vertical pixels above and below
	 */
	public void setPadding(int horizontal, int vertical) {
		setBorder(new EmptyBorder(vertical, horizontal, vertical, horizontal));
	}

	private void setup() {
		setPadding(0, 0);
		setContentAreaFilled(false);
		setFocusPainted(false);
	}
}
