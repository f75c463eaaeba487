/*
 * Builds the CALO sidebar window and switches it between two layouts: a full sidebar of stacked,
 * resizable panes and a narrow minibar of toggle buttons. The constructor queues creation of every
 * view, controller, container pane and button on the Swing event thread, and then calls setup,
 * which always lays out the full sidebar first. The miniaturize button calls setMiniaturized,
 * which strips out both layouts' components and listeners, saves or restores the pane sizes, and
 * rebuilds with layoutMinibar or layoutFullSidebar. In the minibar, PaneButtonListener shows one
 * pane at a time in a floating dialog; in the full sidebar, PaneExpansionListener and
 * PaneResizeListener react to pane property changes. Every native appbar call catches
 * UnsatisfiedLinkError, so the window still works as a plain frame.
 */
package edu.cmu.hcii.calo;

import edu.cmu.hcii.calo.controller.NotificationCenterController;
import edu.cmu.hcii.calo.controller.SchedulePaneController;
import edu.cmu.hcii.calo.controller.SidebarController;
import edu.cmu.hcii.calo.controller.TaskPaneController;
import edu.cmu.hcii.calo.engine.WizardOfOzEngine;
import edu.cmu.hcii.calo.engine.XMLScriptParser;
import edu.cmu.hcii.calo.view.CALOComponent;
import edu.cmu.hcii.calo.view.CALOScrollPane;
import edu.cmu.hcii.calo.view.FlatButton;
import edu.cmu.hcii.calo.view.IconToggleButton;
import edu.cmu.hcii.calo.view.iconwell.IconWellView;
import edu.cmu.hcii.calo.view.notification.NotificationCenterView;
import edu.cmu.hcii.calo.view.panes.CALOPane;
import edu.cmu.hcii.calo.view.relevantstuff.RelevantStuffPaneView;
import edu.cmu.hcii.calo.view.schedule.SchedulePaneView;
import edu.cmu.hcii.calo.view.task.TaskPaneView;
import edu.cmu.relativelayout.Binding;
import edu.cmu.relativelayout.BindingMaker;
import edu.cmu.relativelayout.RelativeConstraints;
import edu.cmu.relativelayout.RelativeLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;

/**
 * The main application window for CALO.
 * 
 */
public class SidebarWindow extends WinAppBar {

    /** The default width of the sidebar when it's fully opened. */
    private static final int FULLBAR_DEFAULT_WIDTH = 200;
    /** The width of the sidebar in its minimized configuration. */
    private static final int MINIBAR_WIDTH = 45;
    /** The width of the panes floating above the {@link SidebarWindow} in its minimized configuration. */
    private static final int MINIBAR_PANE_WIDTH = 300;

    private static final long serialVersionUID = 1L;

    /* MINIBAR COMPONENTS */
    protected IconToggleButton taskPaneButton;
    protected IconToggleButton schedulePaneButton;
    protected IconToggleButton relevantStuffPaneButton;

    /* VIEWS */
    private NotificationCenterView notificationCenterView;
    private TaskPaneView taskPaneView;
    private SchedulePaneView schedulePaneView;
    /**
     * Typed as CALOComponent; the constructor stores a RelevantStuffPaneView here and wraps it in
     * a CALOScrollPane before it goes into its container pane.
     */
    protected CALOComponent relevantStuffPaneView;
    /**
     * Bound to the bottom edge of the window in both layouts.
     */
    private IconWellView iconWellView;

    /* CONTAINER PANES */
    private CALOPane taskPaneContainerPane;
    private CALOPane schedulePaneContainerPane;
    /**
     * Replaced with a new wrapper each time layoutFullSidebar runs.
     */
    private CALOPane notificationCenterContainerPane;
    protected CALOPane relevantStuffPaneContainerPane;

    /* THE WINDOW COMPONENT FOR THE PANES */
    private JDialog containerFrame;
    /**
     * The pane currently shown in containerFrame in minibar mode, or null; PaneButtonListener
     * compares against it to decide whether a click closes the pane or opens it, and
     * setMiniaturized hides it when the mode changes.
     */
    private CALOPane currentlyVisiblePane;

    /* COMPONENTS THAT ARE ALWAYS TOP-LEVEL */
    private FlatButton sidebarMiniaturizeButton;

    /* CONTROLLERS */
    private SidebarController sidebarController;
    private NotificationCenterController notificationCenterController;
    private TaskPaneController taskPaneController;
    private SchedulePaneController schedulePaneController;

    private boolean isMiniaturized;
    /**
     * Keyed by the three container panes; filled when entering the minibar and read back when
     * returning to the full sidebar, so the user's pane heights survive a round trip.
     */
    private Map<Component, Dimension> oldPreferredSizes = new HashMap<Component, Dimension>();
    /**
     * Captured from the live window width when entering the minibar, so returning to the full
     * sidebar restores the width the user last had rather than the default.
     */
    private int fullSidebarWidth = FULLBAR_DEFAULT_WIDTH;

    /**
     * ActionListener that makes the task pane/schedule pane/CALO suggestions pane container visible
     */
    final class PaneButtonListener implements ActionListener {

        /**
         * The container pane this button shows; the same pane object is moved between the sidebar
         * and the dialog.
         */
        private CALOPane pane;

        public PaneButtonListener(CALOPane pane) {
            this.pane = pane;
        }

        public void actionPerformed(ActionEvent e) {
            // Deselects the other two toggle buttons so at most one appears selected; the clicked
            // button keeps whatever state its own click gave it.
            defocusButtons: {
                if (taskPaneButton != e.getSource())
                    taskPaneButton.setSelected(false);
                if (schedulePaneButton != e.getSource())
                    schedulePaneButton.setSelected(false);
                if (relevantStuffPaneButton != e.getSource())
                    relevantStuffPaneButton.setSelected(false);
            }

            // A visible dialog is always disposed first; clicking the button of the pane already
            // shown stops here and leaves nothing shown, while clicking a different button falls
            // through and opens that pane instead.
            if (containerFrame != null && containerFrame.isVisible()) {
                containerFrame.dispose();
                if (currentlyVisiblePane == pane) {
                    currentlyVisiblePane = null;
                    return;
                }
            }

            currentlyVisiblePane = pane;
            // A fresh undecorated dialog is built per opening; adding the pane to it takes the
            // pane out of whichever container held it before.
            containerFrame = new JDialog();
            containerFrame.setLayout(new RelativeLayout());
            containerFrame.setUndecorated(true);
            containerFrame.add(pane, new RelativeConstraints());

            // The button's location is relative to its parent, so it is converted to screen
            // coordinates against the content pane, where the buttons were added.
            Point p = ((Component) e.getSource()).getLocation();
            SwingUtilities.convertPointToScreen(p, getContentPane());

            // Puts the dialog's right edge against the window's left edge, level with the clicked
            // button; for example, with the window at x=1875 the dialog starts at x=1575.
            containerFrame.setLocation(getX() - MINIBAR_PANE_WIDTH, p.y);

            // The pane runs from the button's top to 30 pixels above the screen bottom; for
            // example, a 1080-pixel screen and a button at y=200 give 850.
            int paneHeight = Toolkit.getDefaultToolkit().getScreenSize().height - p.y - 30;
            pane.setPreferredSize(new Dimension(MINIBAR_PANE_WIDTH, paneHeight));
            // pack sizes the dialog to the preferred size just set on the pane.
            containerFrame.pack();
            containerFrame.setVisible(true);
        }
    }

    /**
     * {@link PropertyChangeListener} that should be attached to a pane that has the ability to open and close upon
     * user request.
     */
    final class PaneExpansionListener implements PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent e) {
            // The listener is registered for every property, so only "PaneExpanded" events are
            // acted on.
            if (e.getPropertyName().equals("PaneExpanded")) {
                // Checked only when assertions are enabled; the values themselves are never read.
                assert e.getOldValue() instanceof Boolean && e.getNewValue() instanceof Boolean : "got a pane expanded event whose values weren't booleans.";
                // Refreshes all three container panes after any one expands or collapses.
                update();
            }
        }
    }

    /**
     * Listener that should be attached to a pane in order to resize it based on user preferences.
     *
     */
    final class PaneResizeListener implements PropertyChangeListener {

        /** The height of a collapsed pane. */
        private static final int COLLAPSED_PANE_HEIGHT = 26;
        /**
         * The minimum size the last visible pane can be - this should be big enough to provide a scrollbar on the
         * schedule pane
         */
        private static final int MINIMUM_LAST_PANE_HEIGHT = 55;
        /**
         * The pane that should never go below {@link #MINIMUM_LAST_PANE_HEIGHT} pixels - in a top-to-bottom layout,
         * this should be the bottom visible pane.
         */
        private final CALOPane LAST_PANE = schedulePaneContainerPane;

        /**
         * The pane whose "DesiredPaneSize" events this listener receives; LAST_PANE is read when
         * the listener is built in layoutFullSidebar, after the container panes already exist.
         */
        private CALOPane pane;

        public PaneResizeListener(CALOPane pane) {
            this.pane = pane;
        }

        /**
         * Resize a pane when it's dragged; keep the bottom pane from shrinking too much.
         */
        public void propertyChange(PropertyChangeEvent evt) {
            // The new value is the size the user is dragging toward; the old value is also cast to
            // Dimension below.
            Dimension d = (Dimension) evt.getNewValue();

            // Any request smaller than the collapsed height is clamped to 26 pixels rather than
            // rejected.
            if (d.height < COLLAPSED_PANE_HEIGHT) {
                pane.setPreferredSize(new Dimension(d.width, COLLAPSED_PANE_HEIGHT));
            } else {
                // A positive change means this pane grows and the last pane is expected to lose
                // the same amount. For example, with LAST_PANE at 100 pixels and a 60-pixel
                // growth, 40 falls under 55. The excess is then 15, so the pane grows by only 45.
                int heightChange = d.height - ((Dimension) evt.getOldValue()).height;
                // the height that we're trying to resize the bottom pane to
                if (LAST_PANE.getHeight() - heightChange > MINIMUM_LAST_PANE_HEIGHT)
                    pane.setPreferredSize(d);
                else {
                    int degreeOfTooLargeness = MINIMUM_LAST_PANE_HEIGHT - (LAST_PANE.getHeight() - heightChange);
                    // reduce the change of this pane so that the last pane doesn't get too small
                    pane.setPreferredSize(new Dimension(d.width, d.height - degreeOfTooLargeness));
                }
            }

            // Revalidating makes the layout re-run with the new preferred size.
            pane.revalidate();
        }
    }

    /**
     * All component fields stay null until the queued runnable runs, so anything that touches them
     * must also run later on the event thread.
     */
    public SidebarWindow(boolean isMiniaturized) {
        this.isMiniaturized = isMiniaturized;
        setTitle("CALO Sidebar");

        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                /* Set the initial window size */
                try {
                    // Starts at the full-bar width; main later stretches the height to the screen.
                    setSize(FULLBAR_DEFAULT_WIDTH, 200);
                } catch (UnsatisfiedLinkError e) {
                }

                /* INITIALIZE VIEWS */
                notificationCenterView = new NotificationCenterView(false);
                taskPaneView = new TaskPaneView();
                schedulePaneView = new SchedulePaneView();
                relevantStuffPaneView = new RelevantStuffPaneView();
                iconWellView = new IconWellView();

                /* INITIALIZE CONTROLLERS */
                sidebarController = new SidebarController(SidebarWindow.this);
                notificationCenterController = new NotificationCenterController(notificationCenterView);
                taskPaneController = new TaskPaneController(taskPaneView);
                schedulePaneController = new SchedulePaneController(schedulePaneView);

                /* INITIALIZE CONTAINER PANES */
                notificationCenterContainerPane = new CALOPane("Notification Center", notificationCenterView, false,
                        false, false);
                taskPaneContainerPane = new CALOPane("Tasks", taskPaneView, true, true, true);
                schedulePaneContainerPane = new CALOPane("Schedule", schedulePaneView, true, true, false);
                // The suggestions view is wrapped in a scroll pane painted with the text
                // background colour before it gets its container.
                CALOScrollPane scrollPane = new CALOScrollPane(relevantStuffPaneView);
                scrollPane.setBackground(SystemColor.text);
                relevantStuffPaneContainerPane = new CALOPane("CALO Suggestions", scrollPane, true, true, true);

                /* INITIALIZE MINIBAR COMPONENTS */
                sidebarMiniaturizeButton = new FlatButton(new ImageIcon("Resources/miniaturize.png"));
                // Icons load from a path relative to the working directory; a missing file gives
                // an icon with no image rather than an error.
                taskPaneButton = new IconToggleButton(new ImageIcon("Resources/mini_TaskPane.png"));
                schedulePaneButton = new IconToggleButton(new ImageIcon("Resources/mini_Calendar.png"));
                relevantStuffPaneButton = new IconToggleButton(new ImageIcon("Resources/mini_CALO_Suggestion.png"));

                // set up the sidebar UI with the defaults (expanded)
                setup();
            }
        });
    }

    /**
     * Starts the sidebar at the right edge of the screen, driven by a script, or with the argument "wizard" by the
     * Wizard-of-Oz front end.
     */
    public static void main(String[] args) {
        // The mode passed here is stored, but setup lays out the full sidebar either way.
        final SidebarWindow sidebar = new SidebarWindow(false);
        // Queued after the constructor's runnable, so the sidebar is already built and has its
        // width when this runs.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                // where the appbar would put it, when its native library is absent
                Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
                // Pins the window to the right screen edge at full screen height.
                sidebar.setBounds(screen.width - sidebar.getWidth(), 0, sidebar.getWidth(), screen.height);
                sidebar.setVisible(true);
            }
        });
        // The script engine runs on the main thread while the UI runs on the event thread;
        // "wizard" as the first argument selects the input-reading loop, and anything else builds
        // an XMLScriptParser.
        if (args.length > 0 && args[0].equals("wizard"))
            WizardOfOzEngine.getEngine().startInputReadingLoop();
        else
            new XMLScriptParser();
    }

    /**
     * Close the sidebar window (and do any clean-up here).
     */
    public void closeWindow() {
        // Ends the whole process at once.
        System.exit(0);
    }

    /**
     * Request that the {@link SidebarWindow} update itself.
     */
    public void update() {
        // Refreshes the three collapsible container panes; the notification center is not
        // included.
        taskPaneContainerPane.update();
        schedulePaneContainerPane.update();
        relevantStuffPaneContainerPane.update();
    }

    private boolean isMiniaturized() {
        return isMiniaturized;
    }

    /**
     * Vertical order from top to bottom: miniaturize button, notification center, tasks,
     * suggestions, schedule, icon well.
     */
    private void layoutFullSidebar() {
        setResizable(true);
        getContentPane().setBackground(SystemColor.controlShadow);

        try {
            // The native resize only works when the library loaded; setSize follows so the frame
            // resizes in either case.
            setSidebarSize(fullSidebarWidth, getSize().height);
        } catch (UnsatisfiedLinkError e) {
        }
        setSize(fullSidebarWidth, getSize().height);

        notificationCenterView.setMini(false);
        // In minibar mode the view itself was added to the window, which took it out of its
        // earlier wrapper, so a new wrapper is built here.
        notificationCenterContainerPane = new CALOPane("Notification Center", notificationCenterView, false, false,
                false);

        // One expansion listener instance is shared by the three panes and receives every
        // property, which setMiniaturized relies on when it removes it.
        PaneExpansionListener expansionListener = new PaneExpansionListener();
        taskPaneContainerPane.setResizable(true);
        taskPaneContainerPane.setCollapsible(true);
        schedulePaneContainerPane.setCollapsible(true);
        relevantStuffPaneContainerPane.setCollapsible(true);
        taskPaneContainerPane.addPropertyChangeListener(expansionListener);
        schedulePaneContainerPane.addPropertyChangeListener(expansionListener);
        relevantStuffPaneContainerPane.addPropertyChangeListener(expansionListener);
        // Each pane gets its own resize listener, registered only for "DesiredPaneSize".
        taskPaneContainerPane.addPropertyChangeListener("DesiredPaneSize", new PaneResizeListener(
                taskPaneContainerPane));
        schedulePaneContainerPane.addPropertyChangeListener("DesiredPaneSize", new PaneResizeListener(
                schedulePaneContainerPane));
        relevantStuffPaneContainerPane.addPropertyChangeListener("DesiredPaneSize",
                new PaneResizeListener(relevantStuffPaneContainerPane));

        BindingMaker bm = new BindingMaker(0, 0, 0, 0, 0, 0);

        RelativeConstraints notificationCenterConstraints = new RelativeConstraints(new Binding[] { bm.leftEdge(),
                bm.rightEdge(), bm.directlyBelow(sidebarMiniaturizeButton) });
        RelativeConstraints taskPaneConstraints = new RelativeConstraints(new Binding[] { bm.leftEdge(), bm.rightEdge(),
                bm.below(notificationCenterContainerPane) });
        // The schedule pane is bound both below the suggestions pane and above the icon well, so
        // it takes the space between them; PaneResizeListener keeps it from dropping below 55
        // pixels.
        RelativeConstraints schedulePaneConstraints = new RelativeConstraints(new Binding[] { bm.leftEdge(),
                bm.rightEdge(), bm.above(iconWellView), bm.below(relevantStuffPaneContainerPane) });
        RelativeConstraints relevantStuffPaneConstraints = new RelativeConstraints(new Binding[] { bm.leftEdge(),
                bm.rightEdge(), bm.below(taskPaneContainerPane) });
        RelativeConstraints iconWellConstraints = new RelativeConstraints(new Binding[] { bm.leftEdge(), bm.rightEdge(),
                bm.bottomEdge() });

        add(notificationCenterContainerPane, notificationCenterConstraints);
        add(taskPaneContainerPane, taskPaneConstraints);
        add(schedulePaneContainerPane, schedulePaneConstraints);
        add(relevantStuffPaneContainerPane, relevantStuffPaneConstraints);
        add(iconWellView, iconWellConstraints);

        // figure out how much room we have to show stuff
        int availableHeight = Toolkit.getDefaultToolkit().getScreenSize().height
                - this.getContentPane().getY() - relevantStuffPaneContainerPane.getPreferredSize().height - iconWellView
                .getPreferredSize().height;

        // availableHeight is the screen height less the content pane's y offset, the suggestions
        // pane and the icon well. The 2/3 and 1/3 split runs only while the task pane has no
        // preferred size, which is on the first layout; for example, 900 pixels gives 600 and 300.
        // After a minibar round trip the restored sizes are used instead.
        if (!taskPaneContainerPane.isPreferredSizeSet()) {
            // set the default sizes for the task pane and the schedule pane
            int taskPaneHeight = (int) (2 / 3f * availableHeight);
            int schedulePaneHeight = (int) (1 / 3f * availableHeight);

            taskPaneContainerPane.setPreferredSize(new Dimension(taskPaneContainerPane.getPreferredSize().width,
                    taskPaneHeight));
            schedulePaneContainerPane.setPreferredSize(new Dimension(schedulePaneContainerPane.getPreferredSize().width,
                    schedulePaneHeight));
        }

        // Full-sidebar panes have no border; layoutMinibar gives them line borders for when they
        // float in a dialog.
        taskPaneContainerPane.setBorder(null);
        schedulePaneContainerPane.setBorder(null);
        relevantStuffPaneContainerPane.setBorder(null);
    }

    private void layoutMinibar() {
        getContentPane().setBackground(SystemColor.control);

        // Read before shrinking the window, so the full width can be restored later.
        fullSidebarWidth = getWidth();
        setResizable(false);

        try {
            // Native resize first, then setSize, which also covers the case where the library is
            // absent.
            setSidebarSize(MINIBAR_WIDTH, getSize().height);
        } catch (UnsatisfiedLinkError e) {
        }
        setSize(MINIBAR_WIDTH, getSize().height);

        // In the minibar the notification view is added directly, without its container pane, with
        // a one-pixel rule under it.
        notificationCenterView.setMini(true);
        notificationCenterView.setBorder(new MatteBorder(0, 0, 1, 0, SystemColor.controlDkShadow));

        taskPaneContainerPane.setResizable(false);

        // remove collapsibility
        taskPaneContainerPane.setCollapsible(false);
        schedulePaneContainerPane.setCollapsible(false);
        relevantStuffPaneContainerPane.setCollapsible(false);

        // setMiniaturized removes earlier listeners first, so each button has exactly one
        // PaneButtonListener.
        taskPaneButton.addActionListener(new PaneButtonListener(taskPaneContainerPane));
        schedulePaneButton.addActionListener(new PaneButtonListener(schedulePaneContainerPane));
        relevantStuffPaneButton.addActionListener(new PaneButtonListener(relevantStuffPaneContainerPane));

        BindingMaker bm = new BindingMaker(2, 2, 2, 2, 0, 2);

        RelativeConstraints notificationCenterConstraints = new RelativeConstraints(new Binding[] {
                bm.directLeftEdge(), bm.directRightEdge(), bm.directlyBelow(sidebarMiniaturizeButton) });
        // The buttons stack as tasks, then suggestions, then schedule, each centred and placed
        // below the previous one.
        RelativeConstraints taskPaneButtonConstraints = new RelativeConstraints(new Binding[] {
                bm.horizontallyCenterAlign((Component) null), bm.below(notificationCenterView) });
        RelativeConstraints schedulePaneButtonConstraints = new RelativeConstraints(new Binding[] {
                bm.horizontallyCenterAlign((Component) null), bm.below(relevantStuffPaneButton) });
        RelativeConstraints relevantStuffPaneButtonConstraints = new RelativeConstraints(new Binding[] {
                bm.horizontallyCenterAlign((Component) null), bm.below(taskPaneButton) });
        RelativeConstraints iconWellConstraints = new RelativeConstraints(new Binding[] { bm.directLeftEdge(),
                bm.directRightEdge(), bm.directBottomEdge() });

        add(notificationCenterView, notificationCenterConstraints);
        add(taskPaneButton, taskPaneButtonConstraints);
        add(schedulePaneButton, schedulePaneButtonConstraints);
        add(relevantStuffPaneButton, relevantStuffPaneButtonConstraints);
        add(iconWellView, iconWellConstraints);

        // Panes get line borders because in this mode they appear alone in undecorated dialogs.
        for (CALOPane pane : new CALOPane[] { taskPaneContainerPane, schedulePaneContainerPane,
                relevantStuffPaneContainerPane })
            pane.setBorder(new LineBorder(SystemColor.controlDkShadow));
    }

    private void setMiniaturized(boolean isMiniaturized) {
        // Set first, because isMiniaturized() below must see the new mode.
        this.isMiniaturized = isMiniaturized;

        // Removes the components of both layouts, so the same code serves either direction;
        // removing a component that is not a child does nothing. The miniaturize button is never
        // removed, so it stays in both modes.
        remove(notificationCenterContainerPane);
        remove(taskPaneContainerPane);
        remove(schedulePaneContainerPane);
        remove(relevantStuffPaneContainerPane);
        remove(iconWellView);
        remove(taskPaneButton);
        remove(schedulePaneButton);
        remove(relevantStuffPaneButton);

        // hack to close notification group frame
        if (!this.isMiniaturized) {
            // Applies only when returning to the full sidebar.
            notificationCenterView.closeNotificationGroupOutsideSidebar();
        }

        // hide the pane floating beside the minibar, if any
        if (this.currentlyVisiblePane != null) {
            // The pane's top-level ancestor is the dialog opened by PaneButtonListener; the later
            // layout re-adds the pane to this window, which takes it out of the dialog.
            this.currentlyVisiblePane.getTopLevelAncestor().setVisible(false);
            this.currentlyVisiblePane = null;
        }

        // Cleared so the next layoutMinibar adds exactly one listener per button.
        for (ActionListener l : taskPaneButton.getActionListeners())
            taskPaneButton.removeActionListener(l);
        for (ActionListener l : schedulePaneButton.getActionListeners())
            schedulePaneButton.removeActionListener(l);
        for (ActionListener l : relevantStuffPaneButton.getActionListeners())
            relevantStuffPaneButton.removeActionListener(l);

        // remove all property change listeners from the container panes
        for (PropertyChangeListener l : taskPaneContainerPane.getPropertyChangeListeners()) {
            // The task pane's general listener is the single shared PaneExpansionListener, so
            // removing it from all three panes clears every pane; the named resize listeners
            // differ per pane and are cleared separately below.
            taskPaneContainerPane.removePropertyChangeListener(l);
            schedulePaneContainerPane.removePropertyChangeListener(l);
            relevantStuffPaneContainerPane.removePropertyChangeListener(l);
        }
        for (PropertyChangeListener l : taskPaneContainerPane.getPropertyChangeListeners("DesiredPaneSize"))
            taskPaneContainerPane.removePropertyChangeListener("DesiredPaneSize", l);
        for (PropertyChangeListener l : schedulePaneContainerPane.getPropertyChangeListeners("DesiredPaneSize"))
            schedulePaneContainerPane.removePropertyChangeListener("DesiredPaneSize", l);
        for (PropertyChangeListener l : relevantStuffPaneContainerPane.getPropertyChangeListeners("DesiredPaneSize"))
            relevantStuffPaneContainerPane.removePropertyChangeListener("DesiredPaneSize", l);

        // Sizes are saved before the minibar changes them, because PaneButtonListener overwrites
        // each pane's preferred size when it opens the pane.
        if (isMiniaturized()) {
            // save current pane sizes in oldPreferredSizes map
            oldPreferredSizes.put(taskPaneContainerPane, taskPaneContainerPane.getPreferredSize());
            oldPreferredSizes.put(schedulePaneContainerPane, schedulePaneContainerPane.getPreferredSize());
            oldPreferredSizes.put(relevantStuffPaneContainerPane, relevantStuffPaneContainerPane.getPreferredSize());

            layoutMinibar();
        } else {
            // retrieve old pane sizes from oldPreferredSizes map
            taskPaneContainerPane.setPreferredSize(oldPreferredSizes.get(taskPaneContainerPane));
            schedulePaneContainerPane.setPreferredSize(oldPreferredSizes.get(schedulePaneContainerPane));
            relevantStuffPaneContainerPane.setPreferredSize(oldPreferredSizes.get(relevantStuffPaneContainerPane));

            // The restored sizes are in place before this call, so its isPreferredSizeSet check
            // skips the default height split.
            layoutFullSidebar();
        }
    }

    private void setup() {
        // Sleeps the event thread for 50 ms before laying out; an interruption just skips the
        // pause.
        try {
            // brief pause before laying out the sidebar
            Thread.sleep(50);
        } catch (InterruptedException e1) {
        }

        setLayout(new RelativeLayout());

        sidebarMiniaturizeButton.setHorizontalAlignment(SwingConstants.RIGHT);
        sidebarMiniaturizeButton.setBackground(SystemColor.control);
        sidebarMiniaturizeButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Toggles first, so the icon, alignment and event below all reflect the new mode.
                setMiniaturized(!isMiniaturized());

                ImageIcon newIcon = (isMiniaturized() ? new ImageIcon("Resources/deminiaturize.png")
                        : new ImageIcon("Resources/miniaturize.png"));

                sidebarMiniaturizeButton.setHorizontalAlignment(isMiniaturized() ? SwingConstants.LEFT
                        : SwingConstants.RIGHT);
                sidebarMiniaturizeButton.setIcon(newIcon);
                // The event's old value is the inverse of the new mode.
                SidebarWindow.this.firePropertyChange("Miniaturized", !isMiniaturized(), isMiniaturized());
            }
        });

        // Fixed at 39 pixels wide, narrower than the 45-pixel minibar.
        taskPaneButton.setPreferredSize(new Dimension(39, taskPaneButton.getPreferredSize().height));
        schedulePaneButton.setPreferredSize(new Dimension(39, schedulePaneButton.getPreferredSize().height));
        relevantStuffPaneButton.setPreferredSize(new Dimension(39, relevantStuffPaneButton.getPreferredSize().height));

        taskPaneButton.setUnselectedToolTipText("Click to show the Tasks pane.");
        schedulePaneButton.setUnselectedToolTipText("Click to show the Schedule pane.");
        relevantStuffPaneButton.setUnselectedToolTipText("Click to show the CALO Suggestions pane.");
        taskPaneButton.setSelectedToolTipText("Click to hide the Tasks pane.");
        schedulePaneButton.setSelectedToolTipText("Click to hide the Schedule pane.");
        relevantStuffPaneButton.setSelectedToolTipText("Click to hide the CALO Suggestions pane.");

        BindingMaker bm = new BindingMaker(0, 0, 0, 0, 0, 0);

        // Added once here and kept by setMiniaturized, so the miniaturize button stays across the
        // top in both modes.
        add(sidebarMiniaturizeButton, new RelativeConstraints(new Binding[] { bm.directTopEdge(), bm.directLeftEdge(),
                bm.directRightEdge() }));

        // Always starts in the full layout.
        layoutFullSidebar();

        iconWellView.setOpaque(true);
        iconWellView.setBackground(SystemColor.control);

        // set up the sidebar
        try {
            // Docks the window to the right screen edge as an appbar when the native library
            // loaded.
            setAsBar(getTitle(), RIGHT);
        } catch (UnsatisfiedLinkError e) {
        }
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        // Undocks the appbar as the window closes, so the desktop space it reserved is released.
        this.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent en) {
                try {
                    unSetBar();
                } catch (UnsatisfiedLinkError e) {
                }
            }
        });

        // Runs only after every component has been added.
        update();
        validate();
    }
}
