package edu.cmu.hcii.calo.view.panes;

import edu.cmu.hcii.calo.view.CALOComponent;
import edu.cmu.relativelayout.Binding;
import edu.cmu.relativelayout.BindingMaker;
import edu.cmu.relativelayout.Direction;
import edu.cmu.relativelayout.Edge;
import edu.cmu.relativelayout.RelativeConstraints;
import edu.cmu.relativelayout.RelativeLayout;

import java.awt.Dimension;
import java.awt.SystemColor;

import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * A CALO pane.  Contains the title of the pane, and if so desired the content
 * of the pane.  The title view may be collapsible, and the content may be 
 * resizable and/or scrollable.
 */
public class CALOPane extends CALOComponent {
	
	private static final long serialVersionUID = 7319381556003412785L;
	
	/* preferred size saved while the pane is collapsed */
	private Dimension savedSize;
	
	private String title;
	
	private PaneTitleView titleView; //the pane's title
	private CALOComponent component; //the pane's component
	private DraggyBit draggyBit; //for resizability
	
	private boolean scrollable;
	private boolean resizable;
	private boolean collapsible;
	
	/**
	 * Starts false, so the first update() on an expanded title view adds the content. Afterwards
	 * update() acts only when the expansion state changes.
	 */
	private boolean wasExpandedBeforeLastUpdate;
	/**
	 * Saved when collapsing is turned off, so turning it back on restores the earlier expanded
	 * state.
	 */
	private boolean wasExpandedBeforeTitleViewRemoved;
	
	public static void main(String[] args) {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch(Exception e) {
            System.err.println("Error setting native LAF: " + e);
        }

         JFrame testFrame = new JFrame("CALOPane Test");
         testFrame.setLayout(new RelativeLayout());
         PaneTitleView paneTitle = new PaneTitleView("Sample Pane", true);
         testFrame.add(paneTitle, new RelativeConstraints(
        		 new Binding(Edge.TOP, 4, Direction.BELOW, Edge.TOP, null),
        		 new Binding(Edge.LEFT, 4, Direction.RIGHT, Edge.LEFT, null),
        		 new Binding(Edge.RIGHT, 4, Direction.LEFT, Edge.RIGHT, null)
        		 ));
         testFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
         testFrame.setSize(400, 200);
         testFrame.setVisible(true);
    }
	
	/**
	 * Creates a CALO pane with the specified title and content.
	 * @param title title of the pane
	 * @param component content of the pane
	 * @param scrollable indicates whether this pane should be scrollable
	 * @param collapsible indicates whether this pane should be collapsible
	 * @param resizable indicates whether this pane should be resizable
	 * <p><code>scrollable</code> and <code>resizable</code> together determine the appearance of the background of the pane.</p>
	 * <pre>
	 * (S, R) | Result
	 * (F, F) | A pane whose content may not be resized or scrolled, and expands to fit whatever it contains.
	 * (F, T) | Invalid input!
	 * (T, F) | A pane whose content may not be resized but can be scrolled, and has a fixed height.
	 * (T, T) | A pane whose content may be resized and can be scrolled, and has a adjustable size.
	 * </pre>
	 */
	public CALOPane(String title, CALOComponent component, boolean scrollable, boolean collapsible, boolean resizable) {
		this.title = title;
		this.titleView = new PaneTitleView(title, collapsible);
		this.component = component;
		this.draggyBit = new DraggyBit();
		this.scrollable = scrollable;
		this.resizable = resizable;
		this.collapsible = collapsible;
		
		wasExpandedBeforeLastUpdate = false;
		
		setLayout(new RelativeLayout());
		this.component.setOpaque(true);
		this.component.setBackground(SystemColor.control);
		update();
	}
	
	/**
	 * Returns the pane's content
	 * @return the pane's content
	 */
	public CALOComponent getCALOComponent() {
		return component;
	}
	
	/**
	 * Returns the title of the pane
	 * @return the title of the pane
	 */
	public String getTitle() {
		return title;
	}
	
	/**
	 * Indicates whether the pane is collapsible
	 * @return <code>true</code> if the pane is collapsible, <code>false</code> if not
	 */
	public boolean isCollapsible() {
		return collapsible;
	}
	
	/**
	 * Indicates whether the pane is resizable
	 * @return <code>true</code> if the pane is resizable, <code>false</code> if not
	 */
	public boolean isResizable() {
		return resizable;
	}
	
	/**
	 * Indicates whether the pane is scrollable
	 * @return <code>true</code> if the pane is scrollable, <code>false</code> if not
	 */
	public boolean isScrollable() {
		return scrollable;
	}
	
	/**
	 * Removes and re-adds the components to this panel, useful if the panel's properties have changed.
	 */
	private void reAddComponents() {
    	// Everything is removed first so that re-adding never leaves duplicates. Removing a
    	// component that is not a child does nothing.
    	remove(titleView);
    	remove(component);
    	remove(draggyBit);
    	
    	// Spacing comes from the current insets, bottom and right each doubled; an inset of 2
    	// gives 4 pixels. setBorder() calls this again because a new border can change the insets.
    	final BindingMaker bm = new BindingMaker(0, 0, getInsets().bottom * 2, getInsets().right * 2, 0, 0);

    	final RelativeConstraints titleViewConstraints = new RelativeConstraints(bm.topEdge(), bm.leftEdge(), bm.rightEdge());
    	final RelativeConstraints paneConstraints = new RelativeConstraints(bm.below(titleView), bm.leftEdge(), bm.rightEdge());
    	final RelativeConstraints draggyBitConstraints = new RelativeConstraints(bm.bottomEdge(), bm.leftEdge(), bm.rightEdge());
	        
    	add(titleView, titleViewConstraints);
    	// A collapsed pane shows its title only, and neither the content nor the draggy bit is
    	// added.
    	if(!titleView.isExpanded()) return; // a collapsed pane shows its title only
	    // Scrollable and resizable: the content ends above the draggy bit. Scrollable only: the
	    // content stretches to the bottom edge. Not scrollable: the content has no bottom binding
	    // and keeps its natural height.
	    if(scrollable) {
	    	if(resizable) {
	    		paneConstraints.addBinding(bm.above(draggyBit));
	    		add(draggyBit, draggyBitConstraints);
	    	}
	    	else {
	    		paneConstraints.addBinding(bm.bottomEdge());
	    	}
	    }
	    add(component, paneConstraints);
	}
	
	/** {@inheritDoc} */
	public void setBorder(Border border) {
		// Border insets feed the binding spacing, so the layout is rebuilt after every border
		// change.
		super.setBorder(border);
		reAddComponents();
	}
	
	/**
	 * Sets whether the pane should be collapsible or not
	 * @param collapsible if true, the pane will be collapsible, if false, the pane will not be collapsible
	 */
	public void setCollapsible(boolean collapsible) {
		// The early return also keeps the existing title view and its expanded state.
		if(collapsible == this.collapsible) return; //don't bother if property doesn't need change
		
		this.collapsible = collapsible;
		
		if(!this.collapsible) {
			wasExpandedBeforeTitleViewRemoved = titleView.isExpanded();
		}
		
		remove(titleView);
		// The collapsible flag is fixed when a PaneTitleView is built, so a new one replaces the
		// old.
		titleView = new PaneTitleView(title, this.collapsible);
		if(this.collapsible) {
			titleView.setExpanded(wasExpandedBeforeTitleViewRemoved);
		}
		reAddComponents();
	}
	
	/**
	 * Sets whether the pane should be resizable or not
	 * @param resizable if true, the pane will be resizable, if false, the pane will not be resizable
	 */
	public void setResizable(boolean resizable) {
		this.resizable = resizable;
		reAddComponents();
	}
	
	/**
	 * Sets whether the pane should be scrollable or not
	 * @param scrollable if true, the pane should be scrollable, if false, the pane will not be scrollable
	 */
	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
		reAddComponents();
	}
	
	/** 
	 * {@inheritDoc}
	 */
	public void update() {
		// Acts only when the expansion state differs from the last call.
		if(wasExpandedBeforeLastUpdate == titleView.isExpanded()) return; //don't bother if property doesn't need change
		
		if(titleView.isExpanded()) {
			reAddComponents();
			// On the first expansion savedSize is still null, which gives the computed preferred
			// size.
			setPreferredSize(savedSize);
		}
		else {
			// Saved before clearing, so expanding again restores the size the pane had.
			savedSize = getPreferredSize();
			setPreferredSize(null);
			remove(component);
			remove(draggyBit);
		}
		wasExpandedBeforeLastUpdate = titleView.isExpanded();
		revalidate();
		repaint();
	}
}
