/*
 * Base for an action shown with a title and an icon; subclasses supply what performAction does.
 * The constructor rejects a null title or icon and there are no setters, so both getters'
 * assertions hold for every instance.
 */
package edu.cmu.hcii.calo.model;

import java.awt.Image;

public abstract class RelevantAction {
	private String title;
	private Image icon;
	
	public RelevantAction(String title, Image icon) {
		if (title == null) {
			throw new IllegalArgumentException("Cannot create an action with no title.");
		}
		if (icon == null) {
			throw new IllegalArgumentException("Cannot create an action with no icon.");
		}
		this.title = title;
		this.icon = icon;
	}
	
	public Image getIcon() {
		assert icon != null : "this action's icon is null";
		return icon;
	}

	public String getTitle() {
		assert title != null : "this action's title is null";
		return title;
	}
	
	public abstract void performAction();
}
