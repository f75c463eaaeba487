package edu.cmu.hcii.calo.view.notification;

import edu.cmu.hcii.calo.model.Notification;
import edu.cmu.hcii.calo.view.CALOComponent;
import edu.cmu.hcii.calo.view.IconButton;
import edu.cmu.hcii.calo.view.notification.support.NotificationState;
import edu.cmu.hcii.calo.view.training.TrainingMenuListener;
import edu.cmu.relativelayout.Binding;
import edu.cmu.relativelayout.BindingMaker;
import edu.cmu.relativelayout.Direction;
import edu.cmu.relativelayout.Edge;
import edu.cmu.relativelayout.RelativeConstraints;
import edu.cmu.relativelayout.RelativeLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * A view of a notification.  It is highlighted on mouseover; the delete button is displayed
 * only while the mouse is over it.
 * @see CALOComponent
 * @see MouseListener
 * @see MouseMotionListener
 */
public class NotificationView extends CALOComponent implements MouseListener, MouseMotionListener {
	private static final long serialVersionUID = 2199089034199693989L;

	/** color of border background of the Notification when mouse is not over it **/
	private static final Color NOTIFICATION_COLOR = new Color(.93f, .93f, .93f); 
	/** color of border background of the Notification when mouse is over it **/
	private static final Color MOUSEOVER_NOTIFICATION_COLOR = new Color(.97f, .97f, .97f);
	
	/** color of border stroke of the Notification **/
	private static final Color NOTIFICATION_STROKE_COLOR = SystemColor.controlShadow;
	
	/** data model of this notification view **/
	protected Notification notification;
	
	private final NotificationViewBorder MOUSEOVER_BORDER = new NotificationViewBorder(MOUSEOVER_NOTIFICATION_COLOR, NOTIFICATION_STROKE_COLOR); //border when mouse is over
    private final NotificationViewBorder NORMAL_BORDER = new NotificationViewBorder(NOTIFICATION_COLOR, NOTIFICATION_STROKE_COLOR); //default border
    
	/**
	 * While pressed, mouseEntered and mouseExited are ignored, so the highlight stays through a
	 * drag until release.
	 */
	private boolean isPressed; //true if pressed, false if not
    private boolean isMouseOver; //true if mouse is over the component, false if not
    
    /* Sub-components of the notification */
    private JLabel notificationTextLabel;
    private IconButton deleteButton;
    
    /**
     * Stand-alone demo showing one CALO_ACTION notification in a 500x100 frame.
     */
    public static void main(String[] args) {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch(Exception e) {
            System.err.println("Error setting native LAF: " + e);
        }

         JFrame testFrame = new JFrame("NotificationView Test");
         testFrame.setLayout(new RelativeLayout());
         NotificationView notificationView = new NotificationView(new Notification(Notification.NotificationType.CALO_ACTION, "My Notification", "This is a sample notification."));
         testFrame.add(notificationView, new RelativeConstraints(
        		 new Binding(Edge.TOP, 4, Direction.BELOW, Edge.TOP, null),
        		 new Binding(Edge.LEFT, 4, Direction.RIGHT, Edge.LEFT, null),
        		 new Binding(Edge.RIGHT, 4, Direction.LEFT, Edge.RIGHT, null)
        		 ));
         testFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
         testFrame.setSize(500, 100);
         testFrame.setVisible(true);
    }
    
    /**
     * Creates a new NotificationView with the given properties.
     * @param n notification model for this view
     */
    public NotificationView(Notification n) { 
    	// The view keeps this model object itself, so update() always shows its current type,
    	// person, name and text.
    	this.notification = n;
    	
    	notificationTextLabel = new JLabel();
        
        ImageIcon deleteIcon = new ImageIcon("Resources/close.png");
        ImageIcon deleteOverIcon = new ImageIcon("Resources/close-over.png");
        ImageIcon deletePressedIcon = new ImageIcon("Resources/close-pressed.png");
        deleteButton = new IconButton(deleteIcon, deleteOverIcon, deletePressedIcon);
        // getNewValue() returns true only when the user picks OK. Cancel or closing the dialog
        // gives false, which equals getOldValue().
        deleteButton.addActionListener(new NotificationPropertyActionListener(this, notification, NotificationState.NotificationStateProperty.NOTIFICATION_DELETED){
            public Object getNewValue() {
            	int choice = JOptionPane.showConfirmDialog(NotificationView.this, "Are you sure you want to delete this notification?  This action cannot be undone.", "Confirm Notification Deletion", JOptionPane.OK_CANCEL_OPTION);
            	if(choice == JOptionPane.OK_OPTION)
            		return true;
            	return false;
            }
            
            public Object getOldValue() {
            	return false;
            }
        });
        // Entering the button fires mouseExited on this view, which would hide the button under
        // the pointer. This listener's mouseEntered sets the hover state again.
        deleteButton.addMouseListener(this);
        
        isMouseOver = false;
        isPressed = false;
    	// The context menu depends on the notification type. EMAIL and CALO_ACTION each get one
    	// extra item, and other types get only "Close". New items are built on every call.
    	addMouseListener(new TrainingMenuListener() {
            public JMenuItem[] getItems() {
            	if(NotificationView.this.getNotification().getType() == Notification.NotificationType.EMAIL) {
	            	return new JMenuItem[] { new JMenuItem("Close"),
	            			new JMenuItem("Open email") };
            	}
            	if(NotificationView.this.getNotification().getType() == Notification.NotificationType.CALO_ACTION) {
	            	return new JMenuItem[] { new JMenuItem("Close"),
	            			new JMenuItem("Undo action") };
            	}
            	return new JMenuItem[] { new JMenuItem("Close") };
            }
    	});
        setup();
    }
    
    /**
     * Returns the notification model for this view
     * @return notification model for this view
     */
    public Notification getNotification() {
    	return notification;
    }
    
    public void mouseClicked(MouseEvent e) { }
    public void mouseDragged(MouseEvent e) { }
    
    public void mouseEntered(MouseEvent e) {
        if(!isPressed) {
        	isMouseOver = true;
            updateAppearance();
        }
    }
    
    public void mouseExited(MouseEvent e) {
        if(!isPressed) {
        	isMouseOver = false;
            updateAppearance();
        }
    }
    
    public void mouseMoved(MouseEvent e) { }
    
    public void mousePressed(MouseEvent e) {
        isPressed = true;
        updateAppearance();
    }
    
    public void mouseReleased(MouseEvent e) {
        isPressed = false;
        // Enter and exit were ignored while pressed, so the hover state is worked out again from
        // the release point.
        isMouseOver = contains(e.getPoint());
        updateAppearance();
    }
    
    /**
     * Sets up the layout of this notification view
     */
    private void setup() {
    	setLayout(new RelativeLayout());
    	
    	BindingMaker bm = new BindingMaker(4, 4, 4, 4, 4, 4);
    	
    	// The label spans from the left edge to just left of the delete button. Shrinking the
    	// hidden button to zero width lets the label take that space.
    	RelativeConstraints notificationTextLabelConstraints = new RelativeConstraints(
    			bm.leftEdge(), 
    			new Binding(Edge.TOP, 4, Direction.BELOW, Edge.TOP, this), 
    			bm.directlyLeftOf(deleteButton)
    			);
    	RelativeConstraints deleteButtonConstraints = new RelativeConstraints(
    			new Binding(Edge.TOP, 4, Direction.BELOW, Edge.TOP, this), 
    			bm.rightEdge()
    			);
    	
    	add(notificationTextLabel, notificationTextLabelConstraints);
    	add(deleteButton, deleteButtonConstraints);
        
        // updateAppearance() sets the first border before the listeners are added. The final
        // update() repeats the refresh that updateAppearance() already did.
        setFocusable(true);
        updateAppearance();
        addMouseListener(this);
        addMouseMotionListener(this);
        update();
    }
    
    /** 
     * {@inheritDoc}
     */
    public String toString() {
    	return new StringBuilder().append("NotificationView[").append(getNotification().toString()).append("]").toString();
    }
    
    /** 
     * {@inheritDoc}
     */
    public void update() {
    	String text;
    	// EMAIL text has the form "<person name>: <name>: <text>", so EMAIL notifications need a
    	// person. Other types show only their text. The tooltip repeats the label so long text can
    	// still be read.
    	if(getNotification().getType() == Notification.NotificationType.EMAIL)
    		text = notification.getPerson().getName() + ": " + notification.getName() + ": " + notification.getText();
    	else
    		text = notification.getText();
    	notificationTextLabel.setText(text);
    	setToolTipText(text);
    	
    	// A null preferred size lets the button compute its own size again.
    	if(isMouseOver) {
    		deleteButton.setVisible(true);
    		deleteButton.setPreferredSize(null);
    	}
    	else {
    		deleteButton.setVisible(false); //hide the button
    		// The height is kept at the button's current preferred height, so the row stays the
    		// same height when the button hides.
    		deleteButton.setPreferredSize(new Dimension(0, deleteButton.getPreferredSize().height)); //button 0 width so the label can use the space
    	}
    }
    
    /**
     * Updates the appearance based on whether the mouse is over this notification view.
     */
    private void updateAppearance() {
    	// Only the border is swapped here. update() then sets the button's visibility and width
    	// again.
    	if(isMouseOver) {
    		deleteButton.setVisible(true);
    		setBorder(MOUSEOVER_BORDER);
    	}
    	else {
    		deleteButton.setVisible(false);
    		setBorder(NORMAL_BORDER);
    	}
    	
    	update();
    }
    
    /** 
     * {@inheritDoc}
     * We provide an extended implementation to account for the edges of the border.
     */
    public Dimension getPreferredSize() {
    	Dimension superSize = super.getPreferredSize();
    	// The extra 4 pixels make room for the border's top and bottom edges. The width is
    	// unchanged.
    	return new Dimension(superSize.width,
    			superSize.height + 4); //+ vertical border size
    }
}
