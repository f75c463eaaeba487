package edu.cmu.hcii.calo.support;

/**
 * Names of sidebar change events sent to observers.
 */
public class SidebarPropertyNames {
	/**
	 * Notifies observers that the pane has been resized.
	 */
	public static final String PANE_RESIZED = "PaneResized";
	
	/**
	 * Notifies observers that the pane has been expanded.
	 */
	public static final String PANE_EXPANDED = "PaneExpanded";
}
