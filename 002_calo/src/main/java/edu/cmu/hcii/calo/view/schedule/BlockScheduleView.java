package edu.cmu.hcii.calo.view.schedule;

import edu.cmu.hcii.calo.manager.ScheduleManager;
import edu.cmu.hcii.calo.model.ScheduleItem;
import edu.cmu.hcii.calo.view.AnimatedPane;
import edu.cmu.hcii.calo.view.animation.Animation;
import edu.cmu.hcii.calo.view.animation.AnimationManager;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Displays a vertical block-like view of the day's schedule.  Each
 * event is shown as a block of various heights, depending on the
 * event's length.
 * 
 *
 */
public class BlockScheduleView extends AnimatedPane {

	private static final long serialVersionUID = -4970443534285020287L;

	private static final float DEFAULT_ZOOM_PPH = 35;
	private static final float ZOOM_INCREMENT = 1.5f;

	/**
	 * An item is visible if it ends after the current moment and starts before the same clock time
	 * one day later (not midnight). An item ending exactly now is hidden.
	 */
	private static boolean scheduleItemIsVisible(ScheduleItem item) {
		Calendar now = Calendar.getInstance();
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		if (item.getEndTime().after(now) && item.getStartTime().before(tomorrow)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Each zoom step multiplies or divides by ZOOM_INCREMENT, e.g. 35 -> 52.5 -> 78.75 pixels per
	 * hour. There is no lower or upper limit.
	 */
	private float currentZoom = DEFAULT_ZOOM_PPH; // Pixels per hour
	private Map<ScheduleItem, ScheduleItemView> views = new HashMap<ScheduleItem, ScheduleItemView>();
	/**
	 * Bounds of each view as recorded by prepareAnimations; doAnimations animates from these to
	 * the newly computed bounds.
	 */
	private Map<ScheduleItemView, Rectangle> bounds = new HashMap<ScheduleItemView, Rectangle>();
	private boolean skipAnimations;
	
	public BlockScheduleView() {
		setLayout(null);
		setBackground(Color.WHITE);

		update();
		
		/*
		 * The schedule view will automatically update every five
		 * seconds to reflect changes in the ScheduleManager.
		 */
		Timer t = new Timer(5000, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Skipping the tick keeps item views from being added or removed while they are
				// being moved.
				if (getNumAnimating() == 0) { // don't update if we are animating
					update();
				}
			}
		});
		t.start();
	}
	
	/**
	 * Returns true only when at least one animation was started. A pending skip request moves
	 * every view straight to its new bounds and is cleared here, whether or not anything moved.
	 */
	protected boolean doAnimations() {
		setTotalAnimations(0);
		for (ScheduleItemView view : views.values()) {
			Rectangle newBounds = getScheduleItemBounds(view);
			if (!bounds.containsKey(view)) {
				// new item will be handled in doUpdate function
				continue;
			}
			Rectangle oldBounds = bounds.get(view);
			if (oldBounds.equals(newBounds)) {
				continue;
			}
			
			if (skipAnimations) {
				view.setBounds(newBounds);
				continue;
			}
			
			Animation a = AnimationManager.getManager().animateRect(oldBounds, newBounds, Animation.AnimationCurve.EASE_OUT, 0.25);
			a.setObjectData(view);
			a.start(this);
			
			// The total counts the animations started in this pass.
			incrementNumAnimating();
			setTotalAnimations(getNumAnimating());
		}
		if (getTotalAnimations() <= 0 || skipAnimations) {
			skipAnimations = false;
			return false;
		}
		return true;
	}
	
	/**
	 * Cause the next update (animation) to happen very quickly.
	 */
	public void doNotAnimateNextUpdate() {
		skipAnimations = true;
	}
	
	@Override
	protected void doUpdate() {
		// Only checked when assertions are enabled.
		assert SwingUtilities.isEventDispatchThread() : "not on event dispatch thread!";

		// First remove any schedule items that no longer exist
		// or are not visible:
		//
		// (by view: a removed item's hash code has changed, so views.get(item) would not find it)
		Iterator<ScheduleItemView> itemIter = views.values().iterator();
		while (itemIter.hasNext()) {
			ScheduleItemView view = itemIter.next();
			ScheduleItem item = view.getScheduleItem();
			if (!ScheduleManager.getManager().hasScheduleItem(item) || !scheduleItemIsVisible(item)) {
				remove(view);
				// The iterator's remove is needed here; removing through the map while iterating
				// would throw ConcurrentModificationException.
				itemIter.remove();
			}
		}

		// Now add in new items
		Iterator<ScheduleItem> iter = ScheduleManager.getManager().scheduleIterator();
		while (iter.hasNext()) {
			ScheduleItem item = iter.next();
			if (!views.containsKey(item) && scheduleItemIsVisible(item)) {
				ScheduleItemView view = new ScheduleItemView(item);
				views.put(item, view);
				add(view);
				// New items are placed at once rather than animated; doAnimations skips them
				// because they have no recorded bounds.
				view.setBounds(getScheduleItemBounds(view));
			}
		}
	}

	private Rectangle getScheduleItemBounds(ScheduleItemView view) {
		Calendar startTime = view.getScheduleItem().getStartTime();
		Calendar endTime = view.getScheduleItem().getEndTime();
		Calendar now = Calendar.getInstance();
		now.add(Calendar.MINUTE, -30); // the top of the view is half an hour ago, as paintComponent draws it
		// Example at 9:45 with a zoom of 35: the top is 9:15, so an item from 10:00 to 11:00 gets
		// y = 0.75 * 35 = 26 and height 35. The int casts truncate, and items already under way
		// get a negative y.
		float startHoursAway = ((startTime.getTimeInMillis() - now.getTimeInMillis()) / 1000f / 60f / 60f);
		float endHoursAway = ((endTime.getTimeInMillis() - now.getTimeInMillis()) / 1000f / 60f / 60f);
		Rectangle newBounds = new Rectangle(0, (int)(startHoursAway * currentZoom), getWidth(),
				(int)((endHoursAway - startHoursAway) * currentZoom));
		
		// 16 pixels is the height of the header strip that ScheduleItemView draws, so short items
		// still show their time.
		if (newBounds.height < 16) {
			newBounds.height = 16;
		}
		return newBounds;
	}
	
	@Override
	protected void paintComponent(Graphics graphics) {
		Graphics2D g = (Graphics2D)graphics.create();
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(new Color(0f, 0f, 0f, 0.25f));
		float lineDistance;
		Calendar now = Calendar.getInstance();
		now.add(Calendar.MINUTE, -30);
		// Offset of the first full hour below the top. Example: at 9:45 the top is 9:15, so the
		// 10:00 line is (60 - 15) / 60 * 35 = 26.25 pixels down. Only whole minutes are used.
		lineDistance = ((60f - now.get(Calendar.MINUTE)) / 60f) * currentZoom;
		while (lineDistance < getHeight()) {
			g.drawLine(0, (int)lineDistance, getWidth(), (int)lineDistance);
			// Moving to minute 0 of the next hour gives the label for the line just drawn. The
			// label sits 2 pixels above the line.
			now.set(Calendar.MINUTE, 0);
			now.add(Calendar.HOUR_OF_DAY, 1);
			g.drawString(DateFormat.getTimeInstance(DateFormat.SHORT).format(now.getTime()), 4, lineDistance - 2);
			lineDistance += currentZoom;
		}
		g.dispose();
	}

	@Override
	protected void prepareAnimations() {
		for (ScheduleItemView view : views.values()) {
			// Must run before the update so doAnimations can compare old bounds with new ones.
			bounds.put(view, view.getBounds());
		}
	}

	@Override
	protected void safeUpdateAnimation(Animation a) {
		ScheduleItemView view = (ScheduleItemView)a.getObjectData();
		view.setBounds(a.getCurrentRectangle().getBounds());
		// Lays out the children again so the label and button follow each step of the animation.
		view.doLayout();
	}
	
	/*
	 * (non-Javadoc)
	 * @see javax.swing.JComponent#setBounds(int, int, int, int)
	 */
	public void setBounds(int x, int y, int width, int height) {
		// Children are stretched to the new width only; their y and height change on the next
		// update.
		super.setBounds(x, y, width, height);
		for (ScheduleItemView view : views.values()) {
			view.setBounds(0, view.getY(), width, view.getHeight());
		}
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.JComponent#setBounds(java.awt.Rectangle)
	 */
	public void setBounds(Rectangle r) {
		super.setBounds(r);
		for (ScheduleItemView view : views.values()) {
			view.setBounds(0, view.getY(), r.width, view.getHeight());
		}
	}
	
	public void zoomIn() {
		currentZoom *= ZOOM_INCREMENT;
		update();
	}
	
	public void zoomOut() {
		currentZoom /= ZOOM_INCREMENT;
		update();
	}
	
}
