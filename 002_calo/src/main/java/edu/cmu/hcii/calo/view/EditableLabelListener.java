package edu.cmu.hcii.calo.view;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Makes a label editable with a text field laid over it.  A click on the label swaps in the
 * field, holding the label's text; Enter swaps the label back, showing the new text; losing
 * the focus swaps it back too.  The field's own action listeners tell of the change.
 */
public class EditableLabelListener extends MouseAdapter {
	/** A border for the label that leaves the room a text field leaves around its text. */
	public static final Border NORMAL_LABEL_BORDER = new EmptyBorder(2, 2, 2, 2);

	private Component owner;
	private JLabel label;
	private JTextField field;

	/**
	 * @param owner the component holding the label and the field
	 * @param label the label
	 * @param field the field that edits the label's text
	 */
	public EditableLabelListener(Component owner, JLabel label, JTextField field) {
		this.owner = owner;
		this.label = label;
		this.field = field;
		label.addMouseListener(this);
		field.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				label.setText(fieldTransform(field.getText()));
				showLabel(true);
			}
		});
		field.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				showLabel(true);
			}
		});
	}

	/**
	 * Turns the field's text into the label's.
	 * @param fieldText the text of the field
	 * @return the text for the label
	 */
	protected String fieldTransform(String fieldText) {
		return fieldText;
	}

	/**
	 * Turns the label's text into the field's.
	 * @param labelText the text of the label
	 * @return the text for the field
	 */
	protected String labelTransform(String labelText) {
		return labelText;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		field.setText(labelTransform(label.getText()));
		showLabel(false);
		field.requestFocusInWindow();
	}

	private void showLabel(boolean showLabel) {
		label.setVisible(showLabel);
		field.setVisible(!showLabel);
		owner.validate();
		owner.repaint();
	}
}
