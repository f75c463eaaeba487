package edu.cmu.hcii.calo.view.notification;

import edu.cmu.hcii.calo.model.Notification;
import edu.cmu.hcii.calo.view.CALOComponent;
import edu.cmu.hcii.calo.view.IconRenderer;
import edu.cmu.hcii.calo.view.notification.support.NotificationGroupState;
import edu.cmu.relativelayout.Binding;
import edu.cmu.relativelayout.BindingMaker;
import edu.cmu.relativelayout.Direction;
import edu.cmu.relativelayout.Edge;
import edu.cmu.relativelayout.RelativeConstraints;
import edu.cmu.relativelayout.RelativeLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.SystemColor;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Groups notifications of one type under a title. When expanded at full size with two or more
 * entries, it stacks one NotificationView per notification below the title.
 */
public class NotificationGroupView extends CALOComponent {
    //Serial ID
    private static final long serialVersionUID = -8336327906817748848L;
    
    //All of the notifications in this group
    private List<Notification> notifications;
    /**
     * The type selects the title text format, the icon and the context menu items.
     */
    private Notification.NotificationType notificationGroupType;
    
    //The title view
    private NotificationGroupTitleView title;
    
    //Our current priority (the maximum priority of any notification in this group)
    private double priority;
    
    /**
     * Set when the view is created. A REMINDER title shows this time, not a time taken from the
     * notification. The copy constructor does not carry it over.
     */
    private long addTime = Calendar.getInstance().getTimeInMillis();
    
    /** 
     * Test entry point.
     * @param args 
     */
    public static void main(final String[] args) {
        //Set the native LAF       
        try {
        	UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch(Exception e) {
        	System.err.println("Error setting native LAF: " + e);
        }
        
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                //Create a test frame
                final JFrame testFrame = new JFrame("NotificationGroupView Test");
                
                //Use RelativeLayout
                testFrame.setLayout(new RelativeLayout());
                
                //Create a test notification view
                final NotificationGroupView notificationView = new NotificationGroupView(
                		Notification.NotificationType.CALO_ACTION, false, false, null);
                
                //Add the notification view
                testFrame.add(notificationView, 
                        new RelativeConstraints(new Binding(Edge.TOP,    4, Direction.BELOW, Edge.TOP, null),
                                                new Binding(Edge.LEFT,   4, Direction.RIGHT, Edge.LEFT, null),
                                                new Binding(Edge.RIGHT,  4, Direction.LEFT,  Edge.RIGHT, null)));
                                            
                //Set defaults and show it
                testFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                testFrame.setSize(500, 100);
                testFrame.setVisible(true);
            }
        });
    }
    
    /**
     * Constructor for the NotificationGroupView
     * 
     * @param ngv	The NotificationGroupView to copy
     * @param notificationCenter	The notificationCenterView
     */
    public NotificationGroupView(NotificationGroupView ngv, NotificationCenterView notificationCenter) {
    	//Setup class variables
    	this.notificationGroupType = ngv.getNotificationGroupType();
    	// The list object is shared, not copied, so adding to or removing from either view changes
    	// both.
    	this.notifications = ngv.getNotifications();
    	this.priority = ngv.getPriority();
    	// A copy is always full size and collapsed, and keeps only the important-color flag from
    	// the source.
    	this.title = new NotificationGroupTitleView(false, false, 
    			ngv.title.isImportantColorSet(), this, notificationCenter);
        // Deletion asks for confirmation first. The new value is true only when OK is chosen;
        // Cancel or closing the dialog gives false.
        this.title.deleteButton.addActionListener(new NotificationGroupPropertyActionListener(this, this.notifications, NotificationGroupState.NotificationGroupStateProperty.NOTIFICATION_GROUP_DELETED) {

            @Override
            public Object getNewValue() {
                final int answer = JOptionPane.showConfirmDialog(NotificationGroupView.this, "Are you sure you want to delete all of these notifications?  This action cannot be undone.", "Confirm Notification Deletion", JOptionPane.OK_CANCEL_OPTION);
                
                if (answer == JOptionPane.OK_OPTION) {
                    return true;
                }
                
                return false;
            }

            @Override
            public Object getOldValue() {
                return false;
            }
            
        });
    	//Setup the layout and title
        this.setup();
    }
    
	/**
     * Constructor for the NotificationGroupView.
     * 
     */
    public NotificationGroupView(final Notification.NotificationType type, final boolean isMini, final boolean isImportant,
    							 NotificationCenterView notificationCenter) {
    	//Setup class variables
    	this.notificationGroupType = type;
    	this.notifications = new ArrayList<Notification>();
    	// Negative infinity marks an empty group, so the first added notification always sets the
    	// priority.
    	this.priority = Double.NEGATIVE_INFINITY;
    	this.title = new NotificationGroupTitleView(false, isMini, isImportant, this, notificationCenter);
        this.title.deleteButton.addActionListener(new NotificationGroupPropertyActionListener(this, this.notifications, NotificationGroupState.NotificationGroupStateProperty.NOTIFICATION_GROUP_DELETED) {

            @Override
            public Object getNewValue() {
                
                final int answer = JOptionPane.showConfirmDialog(NotificationGroupView.this, "Are you sure you want to delete all of these notifications?  This action cannot be undone.", "Confirm Notification Deletion", JOptionPane.OK_CANCEL_OPTION);
                
                if (answer == JOptionPane.OK_OPTION) {
                    return true;
                }
                
                return false;
            }

            @Override
            public Object getOldValue() {
                return false;
            }
            
        });
    	//Setup the layout and title
        this.setup();
    }
    
    /**
     * Method to add in a notification to this NotificationGroupView
     * 
     * @param notification	The notification to add
     */
    public void addNotification(Notification notification) {
    	//Add in the notification
    	notifications.add(notification);
    	
    	//Update the priority if necessary
    	if (this.priority < notification.getPriority()) {
    		this.priority = notification.getPriority();
    	}
    }
    
    /**
     * Checks to see if a notification is a part of this notification group view.
     * 
     * @param n		The notification to check
     * @return		True if the notification exists in this notification group view
     */
    public boolean containsNotification(Notification n) {
    	// Membership uses Notification.equals.
    	return this.notifications.contains(n);
    }
    
    public long getAddTime() {
        return addTime;
    }

    /**
     * Returns the notification group type.
     */
    protected Notification.NotificationType getNotificationGroupType() {
        return this.notificationGroupType;
    }
    
    /**
     * Returns the notifications currently contained in the notification group view.
     * 
     * @return	The List of notifications
     */
    public List<Notification> getNotifications() {
    	return this.notifications;
    }
    
    /**
     * Returns the priority of this group.
     * 
     * @return	double value representing priority
     */
    protected double getPriority() {
    	return this.priority;
    }
    
    /**
     * Gets the notification group title view associated with
     * this NotificationGroupView.
     * 
     * @return	The NotificationGroupTitleView
     */
    public NotificationGroupTitleView getTitle() {
    	return this.title;
    }
    
    /**
     * True if expanded, false otherwise
     */
    protected boolean isExpanded() {
        return this.title.isExpanded();
    }
    
    /**
     * Returns true if the important notification color feature is toggled.
     * 
     * @return	True if it is toggled, false otherwise
     */
    public boolean isImportantColorSet() {
    	return this.title.isImportantColorSet();
    }
    
    /**
     * Removes a notification from this group.
     * 
     * @param notification	The notification to remove
     */
    public void removeNotification(Notification notification) {
        // Removes only the first match. Priority is recomputed from scratch because the removed
        // entry may have held the maximum. An empty group returns to negative infinity.
        this.notifications.remove(notification);
        this.priority = Double.NEGATIVE_INFINITY;
        for (Notification n : this.notifications)
            this.priority = Math.max(this.priority, n.getPriority());
    }
    
    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }
    
    /**
     * Method to set the color of all of the borders
     * 
     * @param currentValues		[0] red
     * 							[1] green
     * 							[2] blue
     */
    public void setColor(double[] currentValues) {
    	// Components must be in 0.0 to 1.0, or the Color constructor throws
    	// IllegalArgumentException. The next updateAppearance on the title replaces this border.
    	this.title.setBorder(new NotificationViewBorder(new Color((float)currentValues[0], 
    			(float)currentValues[1], 
    			(float)currentValues[2]),
    			SystemColor.controlShadow));
    }
    
    /**
     * Sets the expanded state of this group view.
     * 
     * @param isExpanded 	True for expand, false for collapse
     */
    protected void setExpanded(final boolean isExpanded) {
    	this.title.setExpanded(isExpanded);
    }
    
    /**
     * Allows the important color feature to be toggled.
     * 
     * @param isImportantColorSet	True to toggle the feature, false otherwise
     */
    public void setImportantColorToggle(final boolean isImportantColorSet) {
    	this.title.setImportantColorToggle(isImportantColorSet);
    }
    
    @Override
    public void setSize(Dimension d) {
    	// The title takes the new width but gets this group's preferred height.
    	this.title.setSize(d.width, this.getPreferredSize().height);
    	super.setSize(d);
    }

    /**
     * Method to setup the NotificationGroupView.
     */
    private void setup() {
        //Set the layout
        this.setLayout(new RelativeLayout());
        
        //Setup a new BindingMaker for template bindings
        final BindingMaker bm = new BindingMaker(4,
                                                 4,
                                                 4,
                                                 4,   //Default margin size
                                                 4,   //Default padding size
                                                 4); //Default grid spacing
        
        //Declare the constraints
        final RelativeConstraints titleConstraints = new RelativeConstraints(bm.directLeftEdge(),
                                                                             bm.directTopEdge(),
                                                                             bm.directRightEdge());
        
        //Add the images/labels
        this.add(this.title, titleConstraints);
        
        //So the view can be selected
        this.setFocusable(true);
        
        //Do update
        this.update();
    }
    
    /**
     * Prints this view as a string.
     */
    @Override
    public String toString() {
        return "Group: " + this.hashCode() + " " + this.title.getNotificationGroupText();
    }
    
    /**
     * Update this view.
     */
    protected void update() {
        //Remove all NotificationViews from this view
        for (int i = this.getComponents().length - 1; i >= 0; --i) {
            final Component component = this.getComponent(i);
            
            if (component instanceof NotificationView) {
                this.remove(component);
            }
        }
        
        //Add the notifications if necessary
        if (!this.title.isMini && this.title.isExpanded() && this.notifications.size() > 1) {
            Component lastView = this.title;
            
            for (final Notification n : this.notifications) {
                final RelativeConstraints constraints = new RelativeConstraints(new Binding(Edge.LEFT,   4, Direction.RIGHT, Edge.LEFT, this),
                                                                                new Binding(Edge.RIGHT,  4, Direction.LEFT, Edge.RIGHT, this),
                                                                                new Binding(Edge.TOP,   -1, Direction.BELOW, Edge.BOTTOM, lastView));
                final NotificationView view = new NotificationView(n);
                view.update();
                this.add(view, constraints);
                lastView = view;
            }
            
            //Bring the title to the front
            this.setComponentZOrder(this.title, this.getComponentCount() - 1);
        }
        
        //Update the notification title text and icon
        final int size = this.notifications.size();
        // An empty group gets empty text and a blank icon.
        String text = "";
        ImageIcon icon = new ImageIcon();
        
        if (size > 0) {
        	// The title summarises the first notification. Its name is the fallback text for other
        	// types.
        	text = this.notifications.get(0).getName();
            switch (notificationGroupType) {

                case REMINDER:
                    Calendar c = new GregorianCalendar();
                    c.setTimeInMillis(addTime);
                    // Short time in the default locale, prefixed to the name.
                    text = DateFormat.getTimeInstance(DateFormat.SHORT).format(c.getTime()) + ": " + text;
                    icon = new ImageIcon("Resources/notification_reminder.png");
                    break;
                    
                case EMAIL:
                    // A single email reads "person: subject name: text". getPerson() must be
                    // non-null here.
                    text = notifications.get(0).getPerson().getName() + ": " + notifications.get(0).getName()
                    		+ ": " + notifications.get(0).getText();
                	icon = new ImageIcon("Resources/notification_email.png");      
                    if (size > 1) {
                        // For example, 3 emails give "3 new emails" and replace the per-email
                        // text.
                        text = size + " new emails";
                    }
                    break;

                case CALO_ACTION:
                    icon = new ImageIcon("Resources/notification_CALO.png");
                    if (size > 1) {
                        text = size + " new CALO actions";
                    }
                    break;

                default:
                    break;
            }
        }
        
        //Badge if necessary
        if (this.priority >= 100.00) {
            final ImageIcon urgentBadge = new ImageIcon("Resources/badge_urgent.png");
            icon = IconRenderer.getInstance().badgeIcon(icon, urgentBadge, IconRenderer.BadgePosition.BOTTOM_RIGHT);
        }
        
        //Put the number of notifications in a little colored number
        if (this.notifications.size() > 1) {
            final ImageIcon countBadge = new ImageIcon("Resources/badge_green_circle.png");
            final ImageIcon numberedBadge = IconRenderer.getInstance().drawTextOnIcon(countBadge, 
                                                                                      Integer.toString(this.notifications.size()), 
                                                                                      Font.decode("SansSerif"), 
                                                                                      Color.BLACK);
            icon = IconRenderer.getInstance().badgeIcon(icon, numberedBadge, IconRenderer.BadgePosition.BOTTOM_RIGHT);
        }
        
        // The title keeps no reference to the list, so count, text and icon are pushed to it on
        // every update.
        this.title.setNumNotifications(this.notifications.size());
        this.title.setNotificationGroupText(text);
        this.title.setNotificationGroupIconImage(icon);
        this.title.update();
    }
}
