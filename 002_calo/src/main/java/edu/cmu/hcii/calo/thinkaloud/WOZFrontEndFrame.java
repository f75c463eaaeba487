package edu.cmu.hcii.calo.thinkaloud;

import edu.cmu.hcii.calo.model.Notification;
import edu.cmu.hcii.calo.model.Task;
import edu.cmu.relativelayout.Binding;
import edu.cmu.relativelayout.Direction;
import edu.cmu.relativelayout.Edge;
import edu.cmu.relativelayout.RelativeConstraints;
import edu.cmu.relativelayout.RelativeLayout;
import edu.cmu.relativelayout.RelativePosition;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

/**
 * Window which displays the front-end for the wizard of oz tool.
 */
public class WOZFrontEndFrame extends JFrame {

    private static final long serialVersionUID = 8225789452284206486L;
	
	/**
     * Log area.
     */
    private JTextArea console;
    
    /**
     * List of tasks that can be created and manipulated.
     */
    private WOZFrontEndTaskPanel taskPanel;
    
    /**
	 * Tabs for different categories of information to fit into the window.
	 */
	private JTabbedPane tabs;
    
	private WizardOfOzFrontEnd frontEnd;
	private WOZFrontEndNotificationPanel notificationPanel;

    
    //sets the opacity of a component and, recursively, of its children,
    //skipping text components and lists
    public static void setOpaque(JComponent comp, boolean enable) {
       // Recursion stops at text components and lists, so neither they nor anything inside them is
       // made transparent.
       comp.setOpaque (enable);
       Component[] comps = comp.getComponents();
       for (Component c: comps) {
          if (c instanceof JComponent 
        		  && !(c instanceof JTextComponent)
        		  && !(c instanceof JList)) {
             setOpaque ((JComponent)c, enable);
          }
       }
    }
    
    /**
     * Constructs a {@code JFrame}.
     * 
     * @param frontEnd The frontEnd that will be using this frame.
     * @throws HeadlessException If the {@code GraphicsEnvironment.isHeadless} method
     *         returns {@code true}.
     * 
     * @see java.awt.GraphicsEnvironment#isHeadless
     */
	public WOZFrontEndFrame(WizardOfOzFrontEnd frontEnd) throws HeadlessException {
		super("CALO Wizard Front-End");
		
		this.frontEnd = frontEnd;

		// Must run after frontEnd is assigned, because the task and notification panels are built
		// from it. The private constructors call setup with frontEnd still null.
		setup();
	}

	/**
	 * Constructs a {@code JFrame} with a specified {@code GraphicsConfiguration}
	 * of a screen device.
	 * 
	 * @param gc
	 *            the {@code GraphicsConfiguration} used to specify a gfx
	 *            destination
	 * @see java.awt.GraphicsConfiguration
	 */
	private WOZFrontEndFrame(GraphicsConfiguration gc) {
		super(gc);
		
		setup();
	}

	/**
	 * Creates a new, initially invisible {@code JFrame} with the specified
	 * title.
	 * 
	 * @param title
	 *            the title displayed in the frame's border
	 * @throws HeadlessException
	 *             if GraphicsEnvironment.isHeadless() returns true.
	 * 
	 * @see java.awt.GraphicsEnvironment#isHeadless
	 */
	private WOZFrontEndFrame(String title) throws HeadlessException {
		super(title);
		
		setup();
	}

	/**
	 * Creates a {@code JFrame} with the specified title and the specified
	 * {@code GraphicsConfiguration} of a screen device.
	 * 
	 * @param title
	 *            the title to be displayed in the frame's border; a
	 *            {@code null} value results in an empty title
	 * @param gc
	 *            the {@code GraphicsConfiguration} of the target screen device;
	 *            if {@code null}, the default system {@code GraphicsConfiguration}
	 *            is assumed
	 * 
	 * @see java.awt.GraphicsConfiguration
	 */
	private WOZFrontEndFrame(String title, GraphicsConfiguration gc) {
		super(title, gc);
		
		setup();
	}

	public JTextArea getConsole() {
		return this.console;
	}
	
	public JList getNotificationList() {
		return notificationPanel.getNotificationList(); 
	}

	/**
	 * The jlistbox with the existing tasks in them.
	 */
	public JList getTaskList() {
		return taskPanel.getTaskList();
	}
	
	/**
	 * Set the selected notification for the panel.
	 * @param note
	 */
	public void setSelectedNotification(Notification note) {
		this.notificationPanel.setSelectedNotification(note);
	}

	/**
	 * Sets the selected Task for the panel.
	 * @param task
	 */
	public void setSelectedTask(Task task) {
		this.taskPanel.setSelectedTask(task);
	}
	
	/**
	 * Panel for task view.
	 * Panel for notification view setup.
	 * Adds in all necessary components.
	 */
	private void setup() {
	    
	    setLayout(new RelativeLayout());
	    
	    taskPanel = new WOZFrontEndTaskPanel(this.frontEnd);
	    // The panels are made transparent so the frame's background shows through. Their text
	    // fields and lists keep their own opacity.
	    setOpaque(taskPanel, false);
	 
	    
	    notificationPanel = new WOZFrontEndNotificationPanel(this.frontEnd);
	    setOpaque(notificationPanel, false);
	    
		tabs = new JTabbedPane();
		// Tasks is tab 0 and Notifications is tab 1. An insert index must not exceed the current
		// tab count.
		tabs.insertTab("Tasks", null, this.taskPanel, "Tasks are in here.", 0);
		tabs.insertTab("Notifications", null, this.notificationPanel, "Notifications are in here.", 1);
	   
        // The read-only log area asks for 10 rows by 50 columns, which sets the console's
        // preferred height.
        console = new JTextArea(10, 50);
        console.setEditable(false);

	    // These edges have offset 0 and no reference component, which pins the component to the
	    // matching side of the frame.
	    Binding TOP_EDGE = new Binding(Edge.TOP, 0, Direction.BELOW, Edge.TOP, null);
	    Binding LEFT_EDGE = new Binding(Edge.LEFT, 0, Direction.RIGHT, Edge.LEFT, null);
	    Binding RIGHT_EDGE = new Binding(Edge.RIGHT, 0, Direction.LEFT, Edge.RIGHT, null);
	    Binding BOTTOM_EDGE = new Binding(Edge.BOTTOM, 0, Direction.ABOVE, Edge.BOTTOM, null);
	    RelativePosition ABOVE = new RelativePosition(Edge.BOTTOM, 0, Direction.ABOVE, Edge.TOP);

	    JScrollPane scrollPane = new JScrollPane(console);
	    
	    // The tabs fill the space from the top of the frame down to the console's scroll pane,
	    // which takes its preferred height at the bottom.
	    this.add(tabs, new RelativeConstraints(new Binding[] { TOP_EDGE, LEFT_EDGE, RIGHT_EDGE, new Binding(ABOVE, scrollPane) }));
	    this.add(scrollPane, new RelativeConstraints(new Binding[] { BOTTOM_EDGE, LEFT_EDGE, RIGHT_EDGE }));
	}
	
}
