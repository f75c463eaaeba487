package edu.cmu.hcii.calo.view;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A search box.  Besides on Enter, it can tell its action listeners of each change of its text.
 */
public class SearchField extends PlaceholderTextField {
	private static final long serialVersionUID = -5390185337545087413L;

	private boolean sendsNotificationForEachKeystroke = false;

	/**
	 * @param placeholderText the hint shown while the field is empty
	 */
	public SearchField(String placeholderText) {
		setPlaceholderText(placeholderText);
		getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
			}

			public void insertUpdate(DocumentEvent e) {
				if (sendsNotificationForEachKeystroke)
					fireActionPerformed();
			}

			public void removeUpdate(DocumentEvent e) {
				if (sendsNotificationForEachKeystroke)
					fireActionPerformed();
			}
		});
	}

	/**
	 * @param sendsNotification whether the action listeners hear of each change of the text, not only of Enter
	 */
	public void setSendsNotificationForEachKeystroke(boolean sendsNotification) {
		sendsNotificationForEachKeystroke = sendsNotification;
	}
}
