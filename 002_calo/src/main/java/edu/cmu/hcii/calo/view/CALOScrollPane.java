package edu.cmu.hcii.calo.view;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * A CALOComponent that scrolls its content.  The content's property changes are fired again
 * as this pane's own, as if the content were its child.
 */
public class CALOScrollPane extends CALOComponent {
	private static final long serialVersionUID = 2087434525395224539L;

	/**
	 * @param view the content to scroll
	 */
	public CALOScrollPane(Component view) {
		JScrollPane scrollPane = new JScrollPane(view);
		scrollPane.setBorder(null);
		setLayout(new BorderLayout());
		add(scrollPane, BorderLayout.CENTER);
		view.addPropertyChangeListener(new PropertyChangeForwarder(this));
	}
}
