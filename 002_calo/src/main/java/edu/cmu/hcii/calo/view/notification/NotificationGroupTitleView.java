package edu.cmu.hcii.calo.view.notification;

import edu.cmu.hcii.calo.model.Notification;
import edu.cmu.hcii.calo.view.CALOComponent;
import edu.cmu.hcii.calo.view.DisclosureButton;
import edu.cmu.hcii.calo.view.IconButton;
import edu.cmu.hcii.calo.view.training.TrainingMenuListener;
import edu.cmu.relativelayout.BindingMaker;
import edu.cmu.relativelayout.RelativeConstraints;
import edu.cmu.relativelayout.RelativeLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;

/**
 * Title bar of a notification group. It listens to the mouse on itself and on its icon, expand and
 * delete buttons, so hover and press state stay set while the pointer is over a child button.
 */
public class NotificationGroupTitleView extends CALOComponent implements MouseListener, MouseMotionListener {

    //Serial ID
    private static final long serialVersionUID = -7164304356867859223L;
    
    //Predefined colors for borders
    private static final Color NOTIFICATION_COLOR = new Color(0.93f, 0.93f, 0.93f);
    /**
     * The important colors are used only while importantColorSet is true and the group is
     * collapsed. Expanded always takes precedence over important.
     */
    private static final Color IMPORTANT_NOTIFICATION_COLOR = new Color(0.9375f, 0.87f, 0.15f);
    private static final Color IMPORTANT_MOUSEOVER_NOTIFICATION_COLOR = new Color(0.93f, 0.96f, 0.2f);
    private static final Color MOUSEOVER_NOTIFICATION_COLOR = new Color(0.93f, 0.97f, 0.97f);
    private static final Color EXPANDED_NOTIFICATION_COLOR = new Color(1.0f, 1.0f, 0.87f);
    private static final Color MOUSEOVER_EXPANDED_NOTIFICATION_COLOR = new Color(1.0f, 1.0f, 0.93f);
    private static final Color NOTIFICATION_STROKE_COLOR = SystemColor.controlShadow;

    //Borders
    private final NotificationViewBorder MOUSEOVER_EXPANDED_BORDER = new NotificationViewBorder(MOUSEOVER_EXPANDED_NOTIFICATION_COLOR, 
                                                                                                    NOTIFICATION_STROKE_COLOR);
    private final NotificationViewBorder EXPANDED_BORDER = new NotificationViewBorder(EXPANDED_NOTIFICATION_COLOR, 
                                                                                            NOTIFICATION_STROKE_COLOR);
    
    private final NotificationViewBorder MOUSEOVER_BORDER = new NotificationViewBorder(MOUSEOVER_NOTIFICATION_COLOR, 
                                                                                            NOTIFICATION_STROKE_COLOR);
                                                                                                    
    private final NotificationViewBorder NORMAL_BORDER = new NotificationViewBorder(NOTIFICATION_COLOR, 
                                                                                            NOTIFICATION_STROKE_COLOR);
    
	private final NotificationViewBorder INITIAL_IMPORTANT_BORDER = new NotificationViewBorder(IMPORTANT_NOTIFICATION_COLOR,
																							   NOTIFICATION_STROKE_COLOR);
	
	private final NotificationViewBorder INITIAL_MOUSEOVER_IMPORTANT_BORDER = new NotificationViewBorder(IMPORTANT_MOUSEOVER_NOTIFICATION_COLOR,
																										  NOTIFICATION_STROKE_COLOR);
    
    //Keeps track of the state of the mouse
    private boolean isPressed;
    /**
     * Drives both the border color and whether the delete button is shown.
     */
    private boolean isMouseOver;
    
    //Keeps track of whether or not this notification is expanded
    private boolean isExpanded;
    private JLabel notificationGroupTextLabel;
    private IconButton notificationGroupIcon;
    protected IconButton deleteButton;
    private DisclosureButton expandButton;
    private String notificationGroupText;
    private ImageIcon notificationGroupIconImage;
    /**
     * Set to -1 until the group reports a count. Any value of 1 or less hides the expand button.
     */
    private int numNotifications;
    protected boolean isMini;
    
    //Parent NotificationGroupView
    private NotificationGroupView parent;
    
    //Keep track of the parent notification center view
    protected NotificationCenterView notificationCenter;
    
    //Determines if important color toggling should be on
    private boolean importantColorSet;

    /**
     * Creates a title view for a notification group.
     */
    public NotificationGroupTitleView(final boolean isExpanded, final boolean isMini, final boolean isImportantColorSet,
    								  final NotificationGroupView parent, final NotificationCenterView notificationCenter) {
    	//Setup notificationCenterView reference
    	this.notificationCenter = notificationCenter;
    	
        this.notificationGroupIconImage = new ImageIcon();
        this.notificationGroupIcon = new IconButton(notificationGroupIconImage, 
                                                    notificationGroupIconImage, 
                                                    notificationGroupIconImage);
        // Without this, moving from the title onto a child button would fire mouseExited here and
        // drop the hover highlight.
        this.notificationGroupIcon.addMouseListener(this);
        this.notificationGroupTextLabel = new JLabel();
        this.notificationGroupText = "";
        this.numNotifications = -1;
        this.isMini = isMini;
        this.parent = parent;
        this.importantColorSet = isImportantColorSet;
        this.expandButton = new DisclosureButton();
        this.expandButton.addMouseListener(this);
        // Removes every action listener already on the expand button, so a click on it is handled
        // only through mouseClicked on this view.
        for (final ActionListener listener : expandButton.getListeners(ActionListener.class)) {
            this.expandButton.removeActionListener(listener);
        }
        // Relative paths are resolved against the working directory. A missing file gives an icon
        // with no image rather than an exception.
        final ImageIcon deleteIcon = new ImageIcon("Resources/close.png"); 
        final ImageIcon deleteOverIcon = new ImageIcon("Resources/close-over.png");
        final ImageIcon deletePressedIcon = new ImageIcon("Resources/close-pressed.png");
        this.deleteButton = new IconButton(deleteIcon, deleteOverIcon, deletePressedIcon);
        this.deleteButton.addMouseListener(this);
        this.isMouseOver = false;
        this.isPressed = false;
        this.isExpanded = isExpanded;
        // This must run last. setup lays out the child components and calls updateAppearance,
        // which reads every field set above.
        this.setup();
    }

    /**
     * Returns the notification group icon image.
     */
    protected ImageIcon getNotificationGroupIconImage() {
        return this.notificationGroupIconImage;
    }

    /**
     * Returns the notification group text.
     */
    protected String getNotificationGroupText() {
        return this.notificationGroupText;
    }

    /**
     * Returns the current expanded state of this notification.
     */
    protected boolean isExpanded() {
        return this.isExpanded;
    }
    
    /**
     * Returns true if the important notification color feature is toggled.
     * 
     * @return	True if it is toggled, false otherwise
     */
    public boolean isImportantColorSet() {
		return importantColorSet;
	}

    /** 
     * Is this in mini mode?
     * 
     * @return whether or not this view is in mini mode
     */
    public boolean isMini() {
        return this.isMini;
    }

    @Override
    public void mouseClicked(final MouseEvent e) {
    	//If the right mouse button was clicked, then discard this
    	if (e.isMetaDown()) {
    		return;
    	}
    	
    	// Any left click clears the important highlight. It stays off until
    	// setImportantColorToggle turns it back on.
    	importantColorSet = false;
    	
    	//Toggle expanded/normal if we aren't in mini mode
        if (!this.isMini) {
            toggleExpanded();
        } 
        
        //Otherwise, pop this out into a full size view
        else {
        	// The new value is the parent group, so listeners receive the group to show at full
        	// size. Old and new values differ, so the event is never suppressed as a no-op.
        	firePropertyChange("NotificationOutsideMove", "NotificationOutside", parent); 
        	updateAppearance();
        }
    }

    @Override
    public void mouseDragged(final MouseEvent e) {}

    @Override
    public void mouseEntered(final MouseEvent e) {
        // Hover changes are ignored while a button is held, so the highlight does not change
        // during a press.
        if (!this.isPressed) {
            this.isMouseOver = true;
            updateAppearance();
        }
    }

    @Override
    public void mouseExited(final MouseEvent e) {
        if (!this.isPressed) {
            this.isMouseOver = false;
            updateAppearance();
        }
    }

    @Override
    public void mouseMoved(final MouseEvent e) {
        
    }

    @Override
    public void mousePressed(final MouseEvent e) {
        // This also fires for presses on the child buttons, since this view listens to them as
        // well.
        this.isPressed = true;
        updateAppearance();
    }

    @Override
    public void mouseReleased(final MouseEvent e) {
        this.isPressed = false;
        updateAppearance();
    }
    
    /**
     * Method to set the expanded state.
     * 
     * @param isExpanded	True to expand it, false otherwise
     */
    protected void setExpanded(final boolean isExpanded) {
        this.isExpanded = isExpanded;
        this.updateAppearance();
    }
    
    /**
     * Allows the important color feature to be toggled.
     * 
     * @param isImportantColorSet	True to toggle the feature, false otherwise
     */
    public void setImportantColorToggle(final boolean isImportantColorSet) {
    	// Does not repaint. The new setting shows on the next updateAppearance.
    	this.importantColorSet = isImportantColorSet;
    }

    /**
     * Method to set the notification group icon.
     * 
     * @param notificationGroupIconImage	The ImageIcon to add
     */
    protected void setNotificationGroupIconImage(final ImageIcon notificationGroupIconImage) {
        // This setter and the text and count setters only store the value. Call update()
        // afterwards to show it.
        this.notificationGroupIconImage = notificationGroupIconImage;
    }

    /**
     * Method to set the notification text.
     * 
     * @param notificationGroupText 	The String to set the text to
     */
    public void setNotificationGroupText(final String notificationGroupText) {
        this.notificationGroupText = notificationGroupText;
    }
    
    /**
     * Set number of notifications
     */
    protected void setNumNotifications(final int numNotifications) {
        this.numNotifications = numNotifications;
    }

    /**
     * Setup this view.
     */
    private void setup() {
        //Set the layout
        this.setLayout(new RelativeLayout());
        
        //Setup a new BindingMaker for template bindings
        final BindingMaker bm = new BindingMaker(1,
                                                 2,
                                                 1,
                                                 5, //Default margin size
                                                 4, //Default padding size
                                                 4); //Default grid spacing
        
        //Declare the constraints
        final RelativeConstraints notificationIconConstraints = new RelativeConstraints(bm.topEdge());
        
        // In mini mode only the icon is visible, because update hides the label and buttons, so
        // the icon is centered.
        if (this.isMini) {
            notificationIconConstraints.addBinding(bm.horizontallyCenterAlign(null));
        } else {
            notificationIconConstraints.addBinding(bm.leftEdge());
        }
        
        final RelativeConstraints expandButtonConstraints = new RelativeConstraints(bm.verticallyCenterAlign(this.notificationGroupIcon),
                                                                                    bm.directlyRightOf(this.notificationGroupIcon));
        // The label stretches between the expand and delete buttons. When those are hidden they
        // are shrunk to zero width, so the label takes their space.
        final RelativeConstraints notificationTextLabelConstraints = new RelativeConstraints(bm.verticallyCenterAlign(this.notificationGroupIcon),
                                                                                             bm.rightOf(this.expandButton),
                                                                                              bm.leftOf(this.deleteButton));
        final RelativeConstraints deleteButtonConstraints = new RelativeConstraints(bm.verticallyCenterAlign(this.notificationGroupIcon),
                                                                                    bm.rightEdge());
        
        //Add the images/labels
        this.add(this.notificationGroupIcon, notificationIconConstraints);
        this.add(this.expandButton, expandButtonConstraints);
        this.add(this.notificationGroupTextLabel, notificationTextLabelConstraints);
        this.add(this.deleteButton, deleteButtonConstraints);
   
        // Menu items depend on the parent group's type, so parent must be non-null here. EMAIL and
        // CALO_ACTION each get one extra item.
        this.addMouseListener(new TrainingMenuListener() {
			@Override
			public JMenuItem[] getItems() {
				if(parent.getNotificationGroupType() == Notification.NotificationType.EMAIL){
					return new JMenuItem[]{new JMenuItem("Close"), new JMenuItem("Open email")};
				} else if (parent.getNotificationGroupType() == Notification.NotificationType.CALO_ACTION){
					return new JMenuItem[]{new JMenuItem("Close"), new JMenuItem("Undo action")};
				}
				return new JMenuItem[]{new JMenuItem("Close")};
			}
		});
        
        //Add action listener
        this.expandButton.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(final ActionEvent e) {
            }
        });
        
        //So the view can be selected
        this.setFocusable(true);
       
        //Make sure the opacity is set correctly
        this.updateAppearance();
        
        //Add mouse listeners
        this.addMouseListener(this);
        this.addMouseMotionListener(this);
        
        //Update
        this.update();
    }
    
    /**
     * Changes the expanded state of this view.
     */
    private void toggleExpanded() {
    	//Change expanded state 
        if(this.notificationCenter.getNumAnimating() == 0) {
    	    this.isExpanded = !this.isExpanded;
        
            //Fire property change
            this.firePropertyChange("NotificationExpanded", !this.isExpanded, this.isExpanded);
        }
        
        //Update the appearance
        this.updateAppearance();
    }
    
    /**
     * Prints this view as a string.
     */
    @Override
    public String toString() {
        return "Title: " + this.hashCode() + " Mini:" + isMini;
    }
    
    /**
     * Updates this view.
     */
    public void update() {
        //Update the toolbuttons and label with the right information
        this.notificationGroupTextLabel.setText(this.notificationGroupText);
        this.setToolTipText(this.notificationGroupText);
        this.notificationGroupIcon.setIcon(this.notificationGroupIconImage);
        this.notificationGroupIcon.setRolloverIcon(this.notificationGroupIconImage);
        this.notificationGroupIcon.setPressedIcon(this.notificationGroupIconImage);
        
        // This also covers the initial -1. Width 0 with the current height keeps the row height
        // and frees horizontal space. setPreferredSize(null) restores the computed size.
        if (this.numNotifications <= 1) {
            this.expandButton.setVisible(false);
            this.expandButton.setPreferredSize(new Dimension(0, this.expandButton.getPreferredSize().height)); 
        } else {
            this.expandButton.setVisible(true);
            this.expandButton.setPreferredSize(null);
        }
        
        
        // The delete button appears only while the pointer is over the title.
        if (this.isMouseOver) {
            this.deleteButton.setVisible(true);
            this.deleteButton.setPreferredSize(null);
        } else {
            this.deleteButton.setVisible(false);
            this.deleteButton.setPreferredSize(new Dimension(0, this.deleteButton.getPreferredSize().height));
        }
        
        //If this is a mini notification, then get rid of everything that should be visible on a normal size view
        if (this.isMini) {
            this.notificationGroupTextLabel.setVisible(false);
            this.expandButton.setVisible(false);
            this.deleteButton.setVisible(false);
        }
        
        //Do layout
        this.doLayout();
    }

    /**
     * Updates the appearance of this view.
     */
    private void updateAppearance() {
        //Set the selected state of the expand button
        this.expandButton.setSelected(this.isExpanded);
        
        //Set color
        if (this.isMouseOver) {
            if (this.isExpanded) {
                this.setBorder(MOUSEOVER_EXPANDED_BORDER);
            } else 
            	if(importantColorSet) {
            		this.setBorder(INITIAL_MOUSEOVER_IMPORTANT_BORDER);
            	}
            	else {
            		this.setBorder(MOUSEOVER_BORDER);
            	}
        } else if (this.isExpanded) {
            this.setBorder(EXPANDED_BORDER);
        } else if (importantColorSet) {
        	this.setBorder(INITIAL_IMPORTANT_BORDER);
        } else {
            this.setBorder(NORMAL_BORDER);
        }
        
        //Update
        this.update();
    }
    
    /**
     **
     * @see java.awt.Component#getPreferredSize()
     */
    @Override
    public Dimension getPreferredSize() {
            // For example, a computed height of 24 becomes 27.
            Dimension size = super.getPreferredSize();
            //Add a little extra height
            size = new Dimension(size.width, size.height + 3);
            return size;
    }
}
