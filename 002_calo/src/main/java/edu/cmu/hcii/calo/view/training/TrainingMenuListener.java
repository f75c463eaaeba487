package edu.cmu.hcii.calo.view.training;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;

public abstract class TrainingMenuListener extends MouseAdapter {
	private TrainingMenu menu = null;

	/**
	 * Get the items that we want added to the menu
	 * 
	 * @return
	 */
	public abstract JMenuItem[] getItems();

	/**
	 * Return the menu
	 * 
	 * @return
	 */
	public TrainingMenu getMenu() {
		if (menu == null) {
			menu = new TrainingMenu(getItems());
		}
		return menu;
	}

	/**
	 * Show the menu if there is a right-click
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		// Built once and shared with getMenu, so getItems runs only on first use and changes made
		// through getMenu also apply here.
		if (menu == null) {
			menu = new TrainingMenu(getItems());
		}
		menu.showIfRightClick(e);
	}
	
}
