/*
 * Shows the current notifications as a vertical stack of group views and animates the change each
 * time that stack is rebuilt. prepareAnimations records which group held each notification and
 * their top-to-bottom order. doUpdate then rebuilds the groups from NotificationManager, sorts
 * them and chains each one below the previous. doAnimations compares the old and new orders group
 * by group to build fade, pulse and move animations, safeUpdateAnimation applies each frame, and
 * finalizeAnimation removes the old views. doAnimations needs the snapshot and sortedLayout from
 * the other two steps to be filled first. In mini mode a high-priority group can also be copied
 * into a borderless dialog placed left of the sidebar.
 */
package edu.cmu.hcii.calo.view.notification;

import edu.cmu.hcii.calo.manager.NotificationManager;
import edu.cmu.hcii.calo.model.Notification;
import edu.cmu.hcii.calo.model.Notification.NotificationType;
import edu.cmu.hcii.calo.view.AnimatedPane;
import edu.cmu.hcii.calo.view.PropertyChangeForwarder;
import edu.cmu.hcii.calo.view.animation.Animation;
import edu.cmu.hcii.calo.view.animation.Animation.AnimationCurve;
import edu.cmu.hcii.calo.view.animation.Animation.AnimationType;
import edu.cmu.hcii.calo.view.animation.AnimationManager;
import edu.cmu.relativelayout.Binding;
import edu.cmu.relativelayout.BindingMaker;
import edu.cmu.relativelayout.Direction;
import edu.cmu.relativelayout.Edge;
import edu.cmu.relativelayout.RelativeConstraints;
import edu.cmu.relativelayout.RelativeLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class NotificationCenterView extends AnimatedPane {
    /**
     * Minimum height in pixels that getPreferredSize enforces, so even an empty sidebar keeps some
     * visible height.
     */
    private static final int DEFAULT_MINIMUM_SIZE = 72;
    /**
     * Duration given to every ordinary fade and move animation, and to the move of an already open
     * outside dialog.
     */
    private static final double ANIMATION_DURATION = 0.75;
    /**
     * Notifications at or above this priority get their own group, and a new group at or above it
     * is pulsed rather than just faded in.
     */
    public static final double DEFAULT_PRIORITY_CUTOFF = 100.0;
    private static final long serialVersionUID = -4027022402433141088L;
    private static final double PULSE_DURATION = 2;
    /**
     * Duration of both the fade and the slide of a dialog shown outside the sidebar for a new
     * high-priority group.
     */
    private static final double GROWL_DURATION = 5;

    /**
     * Set by doUpdate when group views of the other style had to be removed; doAnimations then
     * starts nothing.
     */
    private boolean dontAnimate;
    private boolean isMini;
    /**
     * Snapshot taken by prepareAnimations that maps each notification to the group view that held
     * it before the rebuild.
     */
    private Map<Notification, NotificationGroupView> oldViewState;
    /**
     * Notifications from the snapshot, ordered by the y position of their group view, so the list
     * runs top to bottom.
     */
    private ArrayList<Notification> oldNotificationOrder;
    /**
     * The copy shown inside outsideView. outsideReference is the sidebar group it copies, and
     * newReference is the rebuilt view that took over notifications from outsideReference.
     */
    private NotificationGroupView outsideGroup;
    private NotificationGroupView newReference;
    private NotificationGroupView outsideReference;
    private JDialog outsideView;
    private double priorityCutoff;
    /**
     * Group views present before the rebuild; they stay in the pane while animations run and are
     * removed in finalizeAnimation.
     */
    private ArrayList<NotificationGroupView> toRemove;
    /**
     * Groups built by the last doUpdate, highest priority first, in the order they are stacked.
     */
    private List<NotificationGroupView> sortedLayout;

    public NotificationCenterView(boolean useMiniStyle) {
        super();
        this.isMini = useMiniStyle;
        setLayout(new RelativeLayout());
        priorityCutoff = DEFAULT_PRIORITY_CUTOFF;
        setOpaque(true);
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                if (e.getComponent().getWidth() != NotificationCenterView.this.getWidth()) {
                    NotificationCenterView.this.update();
                    repaint();
                }
            }
        });
    }

    /**
     * Closes the window (if it was open) containing a notification group outside the sidebar.
     */
    public void closeNotificationGroupOutsideSidebar() {
        // Besides disposing the dialog, clears newReference and outsideGroup so the next
        // doAnimations does not reopen it beside the rebuilt group.
        if (this.outsideView != null) {
            this.outsideView.dispose();
            this.outsideView = null;
            this.newReference = null;
            this.outsideGroup = null;
        }
    }

    /**
     * Performs any animations needed to transition from the old to the new layout.
     *
     * @return true if animations were started, otherwise false
     */
    @Override
    protected boolean doAnimations() {
        // With animation suppressed, returning false leaves the rebuilt layout to appear as it is.
        if (this.dontAnimate) {
            return false;
        }

        ArrayList<Animation> anims = new ArrayList<Animation>();
        // Same shape as the old snapshot but built from sortedLayout, so newNotificationOrder is
        // also top to bottom.
        Map<Notification, NotificationGroupView> newViewState = new HashMap<Notification, NotificationGroupView>();
        final ArrayList<Notification> newNotificationOrder = new ArrayList<Notification>();
        for (NotificationGroupView ngv : this.sortedLayout) {
            for (Notification n : ngv.getNotifications()) {
                newViewState.put(n, ngv);
                newNotificationOrder.add(n);
            }
        }

        // If a dialog is open and its source group survived the rebuild as newReference, the
        // dialog is rebuilt beside the new group and slides from its old bounds to the new ones.
        if (this.isMini && this.outsideGroup != null && this.newReference != null) {
            // The bounds are captured first because showNotificationGroupOutsideSidebar replaces
            // outsideView with a new dialog.
            Rectangle oldBounds = (Rectangle)this.outsideView.getBounds().clone();
            showNotificationGroupOutsideSidebar(this.newReference);
            Animation outsideMove = AnimationManager.getManager().animateRect(oldBounds, (Rectangle)this.outsideView.getBounds().clone(),
                AnimationCurve.EASE_IN_OUT, ANIMATION_DURATION);
            outsideMove.setObjectData(this.outsideView);

            anims.add(outsideMove);
        }

        // Walks both orders together. Each pass uses one whole group from each list, and the loop
        // stops once both lists are used up.
        int oldCursor = 0;
        int newCursor = 0;
        boolean outOfNew = false;
        boolean outOfOld = false;
        Notification oldNote = null;
        Notification newNote = null;

        while (true) {
            try {
                // Past the end, get throws and the matching flag is set; the variable keeps its
                // previous note, and the flags stop that note from being acted on again below.
                oldNote = this.oldNotificationOrder.get(oldCursor);
            }
            catch (IndexOutOfBoundsException e) {
                outOfOld = true;
            }

            try {
                newNote = newNotificationOrder.get(newCursor);
            }
            catch (IndexOutOfBoundsException e) {
                outOfNew = true;
            }

            if (outOfOld && outOfNew) {
                break;
            }

            // Four lookups: the group views that held and now hold the old note and the new note.
            NotificationGroupView oldView = this.oldViewState.get(oldNote);
            NotificationGroupView newViewOldLocation = this.oldViewState.get(newNote);
            NotificationGroupView newView = newViewState.get(newNote);
            NotificationGroupView oldViewNewLocation = newViewState.get(oldNote);

            // find the end of the current old and new groups
            int oldGroupEnd = oldCursor;
            int oldGroupSize = 0;
            int newGroupEnd = newCursor;
            int newGroupSize = 0;
            try {
                // Counts the consecutive notes that belong to the same old group. Example: old
                // order [a, b, c] with a and b in G1 and oldCursor 0 stops at index 2, giving end
                // 2 and size 2; at cursor 2, index 3 throws and end becomes 3 with size 1.
                while (oldView == this.oldViewState.get(this.oldNotificationOrder.get(oldGroupEnd))) {
                    oldGroupEnd++;
                    oldGroupSize++;
                }
            }
            catch (IndexOutOfBoundsException e) {
                // Reaching the list's end through the exception is the normal way the group scan
                // finishes; once the list is used up the size stays 0.
                oldGroupEnd = this.oldNotificationOrder.size();
            }
            try {
                while (newView == newViewState.get(newNotificationOrder.get(newGroupEnd))) {
                    newGroupEnd++;
                    newGroupSize++;
                }
            }
            catch (IndexOutOfBoundsException e) {
                newGroupEnd = newNotificationOrder.size();
            }
            // A new group of several notes counts as existing if any member was shown before.
            // Example: new group [x, y] where only y was in old group G gives newViewOldLocation
            // G, so the group moves instead of fading in.
            if (newGroupSize > 1) {
                for (int i = newCursor; i < newGroupEnd; i++) {
                    newViewOldLocation = this.oldViewState.get(newNotificationOrder.get(i));
                    if (newViewOldLocation != null) {
                        break;
                    }
                }
            }

            // Set when the old view is reused as the moving piece, so the removal step below must
            // leave it alone.
            boolean dontRemove = false;

            // add stuff unless it came from outside (if it came from outside
            // then it's handled by the outside animation)
            if ((!outOfNew) && (newViewOldLocation == null)) {
                // was not in old layout
                if (newView.getPriority() >= this.priorityCutoff) {
                    // fade and pulse to high priority
                    Animation pulse = AnimationManager.getManager().animateValues(new double[] { 0.93, 0.93, 0.93 },
                        new double[] { 0.9375, 0.8789, 0.1562 }, AnimationCurve.PULSE, PULSE_DURATION);
                    pulse.setObjectData(newView);
                    anims.add(pulse);

                    // Only in mini mode and only while attached to a window is the group also
                    // copied into the outside dialog.
                    if (this.isMini && getTopLevelAncestor() != null) {
                        // fade and move outside the parent
                        showNotificationGroupOutsideSidebar(newView);
                        Animation growlFade = AnimationManager.getManager().animateValue(0.0, 1.0, AnimationCurve.GROWL,
                            GROWL_DURATION);
                        growlFade.setObjectData(this.outsideView);
                        anims.add(growlFade);

                        // The slide starts at the screen position of the sidebar group just copied
                        // (outsideReference) and ends where showNotificationGroupOutsideSidebar
                        // placed the dialog, so it appears to slide out of the sidebar.
                        Point convert = new Point(0, 0);
                        SwingUtilities.convertPointToScreen(convert, this.outsideReference);
                        Rectangle startBounds = new Rectangle(convert.x, convert.y, this.outsideView
                            .getPreferredSize().width, this.outsideView.getPreferredSize().height);

                        Animation growlMove = AnimationManager.getManager().animateRect(startBounds,
                            (Rectangle)this.outsideView.getBounds().clone(), AnimationCurve.GROWL, GROWL_DURATION);
                        growlMove.setObjectData(this.outsideView);
                        // Lowers the dialog from always-on-top, which
                        // showNotificationGroupOutsideSidebar had set.
                        this.outsideView.setAlwaysOnTop(false);
                        this.firePropertyChange("NotificationOutsideChange",
                            "OutsideNotificationGroupChanged", null);

                        anims.add(growlMove);
                    }
                }
                else {
                    // just fade in normally
                    Animation fadeIn = AnimationManager.getManager().animateValue(0.0, 1.0, AnimationCurve.EASE_IN,
                        ANIMATION_DURATION);
                    fadeIn.setObjectData(newView);
                    anims.add(fadeIn);
                }
            }
            else if (!outOfNew && newViewOldLocation != null) {
                // was in old layout,
                if ((newViewOldLocation.getBounds().height > newView.getBounds().height) &&
                    newView.getY() == newViewOldLocation.getY()) {

                    // FIXME: this probably doesn't work right if it happens in the middle of sequence of notifications from the outside.
                    // the new location of the notification remains the same, but the number of notifications decreases (this seems to only
                    // happen from outside, I'm really not sure

                    // From the mini view, a notification went to the detailed/condensed view, and replaced
                    // the spot where it was in the mini view. Move the old one but don't remove it.
                    Animation moveOld = AnimationManager.getManager().animateRect(
                        (Rectangle)newViewOldLocation.getBounds().clone(), (Rectangle)newView.getBounds().clone(),
                        AnimationCurve.EASE_IN_OUT, ANIMATION_DURATION);
                    // This rectangle animation moves oldView, not newView, from the note's former
                    // bounds to the new bounds; dontRemove keeps oldView from being faded or
                    // hidden below.
                    moveOld.setObjectData(oldView);
                    anims.add(moveOld);
                    dontRemove = true;

                    // When the new group holds a single note, the moved old view also fades out
                    // while it moves.
                    if (newGroupSize <= 1) {
                        Animation fadeOut = AnimationManager.getManager().animateValue(1.0, 0.0, AnimationCurve.EASE_OUT,
                            ANIMATION_DURATION);
                        fadeOut.setObjectData(oldView);
                        anims.add(fadeOut);
                    }

                }
                else {
                    // Usual case: the group that now holds the note slides from the old group's
                    // bounds to its own new bounds.
                    Animation moveNew = AnimationManager.getManager().animateRect(
                        (Rectangle)newViewOldLocation.getBounds().clone(), (Rectangle)newView.getBounds().clone(),
                        AnimationCurve.EASE_IN_OUT, ANIMATION_DURATION);
                    moveNew.setObjectData(newView);

                    anims.add(moveNew);
                }
            }

            // Skips the whole new group, so each group view gets at most one add or move animation
            // per pass.
            newCursor = newGroupEnd;

            // advance oldCursor and recalc oldViewNewLocation
            if (oldGroupSize > 1) {
                for (int i = oldCursor; i < oldGroupEnd; i++) {
                    oldViewNewLocation = newViewState.get(this.oldNotificationOrder.get(i));
                    if (oldViewNewLocation != null) {
                        break;
                    }
                }
            }

            if ((!outOfOld) && (!dontRemove)) {
                // None of the old group's notes is shown any more, so it fades out.
                if (oldViewNewLocation == null) {
                    // gone from the layout
                    Animation removeFade = AnimationManager.getManager().animateValue(1.0, 0.0, AnimationCurve.EASE_OUT,
                        ANIMATION_DURATION);
                    removeFade.setObjectData(oldView);
                    anims.add(removeFade);
                }
                else {
                    // el truco para removing from mini-me/full-me, or two groups taking on each others notiifcations
                    // for the same notification.
                    oldView.setVisible(false);
                }
            }

            oldCursor = oldGroupEnd;
        }

        // nothing to do
        if (anims.size() == 0) {
            return false;
        }
        // The total is set before starting. Each start raises the running count that isValid
        // checks.
        this.setTotalAnimations(anims.size());
        for (Animation animation : anims) {
            animation.start(this);
            incrementNumAnimating();
        }

        return true;
    }

    @Override
    protected void doUpdate() {
        // Animation is allowed again unless this rebuild finds views of the other style.
        this.dontAnimate = false;

        Set<NotificationGroupView> toLayout = new HashSet<NotificationGroupView>();
        Map<NotificationType, NotificationGroupView> groups = new HashMap<NotificationType, NotificationGroupView>();
        this.toRemove = new ArrayList<NotificationGroupView>();

        // Keeps the open dialog at the fixed 200 px width and refits its height to the copied
        // group's current preferred height.
        if (this.outsideView != null) {
            this.outsideView.setPreferredSize(new Dimension(200, this.outsideGroup.getPreferredSize().height));
            this.outsideView.pack();
        }

        // Cleared so that only a view built in this pass from outsideReference's notifications
        // becomes the dialog's new source.
        this.newReference = null;
        // Iterates backwards because remove shifts later indices. Views of the other style are
        // removed at once and animation is suppressed; the rest are kept until finalizeAnimation
        // so old and new views coexist while animating.
        for (int i = this.getComponents().length - 1; i >= 0; i--) {
            Component component = this.getComponent(i);
            if (component instanceof NotificationGroupView) {
                if (((NotificationGroupView)component).getTitle().isMini() != this.isMini) {
                    this.remove(component);
                    this.dontAnimate = true;
                }
                else {
                    this.toRemove.add((NotificationGroupView)component);
                }
            }
        }

        Component lastView = null;

        NotificationGroupView view;

        // Every update builds new group views. State carried over from the old views comes from
        // oldViewState, so prepareAnimations must have run.
        Notification[] notificationList = NotificationManager.getManager().getNotifications();
        for (int i = 0; i < notificationList.length; i++) {
            Notification thisNotification = notificationList[i];
            // Reminders always get their own group whatever their priority.
            if (thisNotification.getPriority() >= this.priorityCutoff
                || thisNotification.getType() == NotificationType.REMINDER) {
                // belongs in its own group
                view = new NotificationGroupView(thisNotification.getType(), this.isMini, true, this);
                NotificationGroupView oldView = this.oldViewState.get(thisNotification);

                // Copying size, add time and color toggle makes the move start from the old
                // geometry and keeps the sort position stable.
                if (oldView != null) {
                    view.setSize(oldView.getSize());
                    view.setAddTime(oldView.getAddTime());
                    view.setImportantColorToggle(oldView.isImportantColorSet());

                    if (oldView == this.outsideReference) {
                        this.newReference = view;
                    }
                }

                view.addNotification(thisNotification);
            }
            else {
                // belongs in a generic group
                NotificationType type = thisNotification.getType();
                NotificationGroupView oldView = this.oldViewState.get(thisNotification);

                // One shared group per type is created per rebuild.
                if (!groups.containsKey(type)) {
                    groups.put(type, new NotificationGroupView(type, this.isMini, false, this));
                }
                view = groups.get(type);
                // The add time is overwritten by each member that had an old view, so the last
                // such member decides it. The expanded state is ORed across members, so one
                // expanded old group keeps the merged group expanded.
                long addTime = view.getAddTime();
                boolean isExpanded = view.isExpanded(); // used so that if any of the groups were expanded this will end
                                                        // up expanded
                if (oldView != null) {
                    view.setSize(oldView.getSize());
                    addTime = oldView.getAddTime();
                    isExpanded = (oldView.isExpanded() || isExpanded);

                    if (oldView == this.outsideReference) {
                        this.newReference = view;
                    }
                }
                view.setAddTime(addTime);
                view.setExpanded(isExpanded);

                view.addNotification(thisNotification);
            }
            // A set, so a shared group added once per member is still laid out only once.
            toLayout.add(view);
        }

        // Sorted by priority, highest first; ties put the newer add time first. Example: two
        // groups of equal priority with add times 100 and 200 place the 200 group above.
        this.sortedLayout = new ArrayList<NotificationGroupView>(toLayout);
        Collections.sort(this.sortedLayout, new Comparator<NotificationGroupView>() {

            @Override
            public int compare(NotificationGroupView o1, NotificationGroupView o2) {
                if (o1.getPriority() > o2.getPriority()) {
                    return -1;
                }
                if (o2.getPriority() > o1.getPriority()) {
                    return 1;
                }
                // notification views with equal priority are added
                // to the top of the stack if they are more recent
                return Long.compare(o2.getAddTime(), o1.getAddTime());
            }

        });

        for (NotificationGroupView v : this.sortedLayout) {
            // Each group binds its left and right edges to the pane, so every group spans the full
            // width.
            BindingMaker bm = new BindingMaker(0, 0, 0, 0, 0, 0);

            RelativeConstraints constraints = new RelativeConstraints(new Binding[] { bm.leftEdge(), bm.rightEdge() });

            if (lastView != null) {
                // previous is this view
                int gap = -1; // Arbitrary non-zero gap just to keep them looking nice
                // The larger gap applies only in the full style, after an expanded group.
                if ((lastView instanceof NotificationGroupView) && ((NotificationGroupView)lastView).isExpanded()
                    && !this.isMini) {
                    // last displayed group was fully expanded, add some more to
                    // the gap to give some space. Fully expanded notifications
                    // are taller than collapsed ones
                    gap = 1;
                }
                constraints.addBinding(new Binding(Edge.TOP, gap, Direction.BELOW, Edge.BOTTOM, lastView));
            }
            else {
                // first view in order ... make sure it is on "top"
                constraints.addBinding(new Binding(Edge.TOP, 0, Direction.BELOW, Edge.TOP, this));
            }

            if (v.getNotifications().size() <= 1) {
                // this will only happen if there is only one notification left in a group
                // so make sure it is collapsed (or whatever!)

                v.setExpanded(false);
            }

            // Each view is refreshed before being added, after its expanded state is final.
            v.update();

            this.add(v, constraints);
            lastView = v;
        }
    }

    @Override
    protected void finalizeAnimation() {
        // The pre-rebuild views were left in place for the transition and are removed only here,
        // before the base class finishes.
        for (NotificationGroupView n : this.toRemove) {
            this.remove(n);
        }

        super.finalizeAnimation();
    }

    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();

        // Only the height is raised; the width is kept as computed.
        if (size.height < DEFAULT_MINIMUM_SIZE) {
            size = new Dimension(size.width, DEFAULT_MINIMUM_SIZE);
        }

        return size;
    }

    public void hideNotificationGroupOutsideSidebar() {
        // Unlike closeNotificationGroupOutsideSidebar, this keeps outsideView and outsideGroup
        // set. The next update therefore still resizes the dialog, and doAnimations can show it
        // again if newReference is set.
        if (this.outsideView != null) {
            this.outsideView.dispose();
        }
    }

    public boolean isMini() {
        return this.isMini;
    }

    @Override
    public boolean isValid() {
        // report valid while animations are running
        if (this.getNumAnimating() > 0) {
            // Reporting valid while animations run keeps Container.validate from laying the
            // children out again, which would overwrite the bounds set by rectangle animations.
            return true;
        }
        return super.isValid();
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        Graphics2D g = (Graphics2D)graphics;
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Draw the gradient down the sidebar
        Color solid = UIManager.getColor("InternalFrame.activeTitleBackground");
        // Halves the saturation of the title-bar color for the top of the gradient. Example:
        // saturation 0.8 becomes 0.4, with hue and brightness unchanged.
        float[] hsb = Color.RGBtoHSB(solid.getRed(), solid.getGreen(), solid.getBlue(), null);
        hsb[1] = Math.max(0, hsb[1] / 2);
        solid = new Color(Color.HSBtoRGB(hsb[0], hsb[1], hsb[2]));
        // Alpha 0, so the gradient fades to fully transparent at the bottom of the pane.
        Color transparent = new Color(.741f, .827f, .937f, 0f);
        // Vertical gradient from the pale color at y 0 to transparent at the pane's height.
        Paint gradient = new GradientPaint(0, 0, solid, 0, this.getHeight(), transparent);
        g.setPaint(gradient);
        Rectangle2D roundrect = new Rectangle2D.Float(0.0f, 0, this.getWidth(), this.getHeight());
        Area area = new Area(roundrect);
        area.add(new Area(new Rectangle2D.Float(0.0f, this.getHeight() / 2, this.getWidth(), this.getHeight() / 2)));
        g.fill(area);
    }

    @Override
    protected void prepareAnimations() {
        // Fresh maps every time, so the snapshot reflects only the components present now.
        this.oldViewState = new HashMap<Notification, NotificationGroupView>();
        this.oldNotificationOrder = new ArrayList<Notification>();

        for (int i = this.getComponents().length - 1; i >= 0; i--) {
            Component component = this.getComponent(i);
            if (component instanceof NotificationGroupView) {
                for (Notification n : ((NotificationGroupView)component).getNotifications()) {
                    this.oldViewState.put(n, (NotificationGroupView)component);
                    this.oldNotificationOrder.add(n);
                }
                // The sort uses the group's y position; notes in the same group compare equal, and
                // Collections.sort is stable, so they keep the group's own order.
                Collections.sort(this.oldNotificationOrder, new Comparator<Notification>() {

                    @Override
                    public int compare(Notification n1, Notification n2) {
                        int y1 = NotificationCenterView.this.oldViewState.get(n1).getY();
                        int y2 = NotificationCenterView.this.oldViewState.get(n2).getY();

                        return y1 - y2;
                    }

                });
            }
        }
    }

    @Override
    protected void safeUpdateAnimation(Animation animation) {
        // The object data is whatever component doAnimations attached with setObjectData: a group
        // view or the outside dialog.
        Component currentView = (Component)animation.getObjectData();
        if (animation.getAnimationType() == AnimationType.RECTANGLE) {
            Rectangle2D currentRect = animation.getCurrentRectangle();
            // Each coordinate is rounded to the nearest pixel. Example: minX 10.6 becomes 11 and
            // width 199.4 becomes 199.
            Rectangle currentBounds = new Rectangle((int)Math.round(currentRect.getMinX()), (int)Math.round(currentRect
                .getMinY()), (int)Math.round(currentRect.getWidth()), (int)Math.round(currentRect.getHeight()));

            currentView.setBounds(currentBounds);
            currentView.repaint();
        }
        else if (animation.getAnimationType() == AnimationType.SCALAR) {
            // For a group view the value is its opacity.
            if (currentView instanceof NotificationGroupView) {
                ((NotificationGroupView)currentView).setOpacity(animation.getCurrentValue());
            }
            else if (currentView instanceof JDialog && animation.isComplete()) {
                closeNotificationGroupOutsideSidebar();
            }
        }
        else if (animation.getAnimationType() == AnimationType.ARRAY) {
            if (currentView instanceof NotificationGroupView) {
                ((NotificationGroupView)currentView).setColor(animation.getCurrentValues());
                this.repaint();
            }
        }
        else {
            assert (false) : "the type of this animation is not one we know how to deal with";
        }
    }

    public void setMini(boolean isMini) {
        // The update removes views of the old style, so the style change takes effect without
        // animation.
        this.isMini = isMini;

        this.update();
    }

    public void showNotificationGroupOutsideSidebar(NotificationGroupView ngv) {
        // Using NotificationGroupView is like a lazy runAnimationOnTopLevel,
        // should be more dnymaically determined.

        boolean wasExpanded = false;
        // The copy keeps the expanded state of the dialog it replaces.
        if (this.outsideGroup != null) {
            wasExpanded = this.outsideGroup.isExpanded();
        }
        this.outsideReference = ngv;
        // The dialog shows a copy built from the group, not the sidebar group itself.
        this.outsideGroup = new NotificationGroupView(ngv, this);
        this.outsideGroup.setExpanded(wasExpanded);
        this.outsideGroup.update();

        // Property changes from the copy are forwarded through this pane, so listeners of the
        // sidebar also see changes made in the dialog.
        PropertyChangeForwarder outsideForwarder = new PropertyChangeForwarder(this);
        this.outsideGroup.addPropertyChangeListener(outsideForwarder);

        JDialog tempView = new JDialog();

        tempView.setUndecorated(true);
        tempView.setLayout(new RelativeLayout());
        // Fixed width of 200 px, height fitted to the copy; doUpdate uses the same sizing.
        tempView.setPreferredSize(new Dimension(200, this.outsideGroup.getPreferredSize().height));
        BindingMaker bm = new BindingMaker(0, 0, 0, 0, 0, 0);
        tempView.add(this.outsideGroup, new RelativeConstraints(new Binding[] { bm.leftAlign(tempView),
            bm.topAlign(tempView), bm.bottomAlign(tempView), bm.rightAlign(tempView) }));
        tempView.pack();

        // getLocation is relative to the parent, so it is converted to screen coordinates first.
        Point convert = ngv.getLocation();
        SwingUtilities.convertPointToScreen(convert, ngv.getParent());

        // Puts the dialog's right edge 3 px left of the group's left edge, top-aligned. Example: a
        // group at screen x 900 with a 200 px wide dialog gives x 697.
        tempView.setLocation(convert.x - tempView.getWidth() - 3, convert.y);

        tempView.setResizable(false);
        tempView.setAlwaysOnTop(true);
        tempView.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

        // The old dialog is disposed only after its replacement is built, and the replacement is
        // stored before being shown.
        if (this.outsideView != null) {
            this.outsideView.dispose();
        }

        this.outsideView = tempView;
        this.outsideView.setVisible(true);
        // Announces the new source group to listeners after the dialog becomes visible.
        this.firePropertyChange("NotificationOutsideChange", "OutsideNotificationGroupChanged",
            this.outsideReference);
        this.outsideView.repaint();
    }

}
