package edu.cmu.hcii.calo.view.training;

import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class TrainingMenu extends JPopupMenu {
	private static final long serialVersionUID = -156832116648667567L;

	/**
	 * Construct a simple menu
	 * 
	 * @param items
	 */
	public TrainingMenu(JMenuItem... items) {
		super();
		setup(items);
	}

	/**
	 * Not to be constructed this way
	 * 
	 * @param text
	 */
	private TrainingMenu(String text) {
		super(text);
		setup();
	}

	/**
	 * Add the given items and the training entries to the menu
	 * 
	 * @param items
	 */
	private void setup(JMenuItem... items) {
		for (JMenuItem item : items) {
			add(item);
		}

		// The separator is added even when no items are given, so it then opens the menu.
		addSeparator();
		JMenuItem header = new JMenuItem("Training CALO:");
		header.setEnabled(false);
		add(header);
		add(new JMenuItem("This is incorrect"));
		add(new JMenuItem("This is almost correct"));
		add(new JMenuItem("More training..."));
	}

	/**
	 * Set the correct terminology instead of the default terminology
	 * 
	 * @param correct
	 * @param incorrect
	 */
	public void setCorrectTerminology(String correct, String incorrect) {
		// Removes the three entries setup added last, keeping the separator and header. This works
		// only while nothing is appended after them; repeated calls are fine because three entries
		// are always re-added.
		remove(this.getComponentCount() - 1);
		remove(this.getComponentCount() - 1);
		remove(this.getComponentCount() - 1);
		add(new JMenuItem("This is " + incorrect));
		add(new JMenuItem("This is almost " + correct));
		add(new JMenuItem("More training..."));
	}

	/**
	 * Show the menu if there is a right-click
	 * 
	 * @param e
	 * @return
	 */
	public boolean showIfRightClick(MouseEvent e) {
		// For mouse events, isMetaDown is true when the right button is used.
		if (e.isMetaDown()) {
			this.show(e.getComponent(), e.getX(), e.getY());
			return true;
		} else {
			return false;
		}
	}

}
