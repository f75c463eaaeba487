package edu.cmu.hcii.calo.view.task;

import edu.cmu.hcii.calo.manager.TaskManager;
import edu.cmu.hcii.calo.model.Task;
import edu.cmu.hcii.calo.model.TasklikeObject;
import edu.cmu.hcii.calo.view.AnimatedPane;
import edu.cmu.hcii.calo.view.JLinkButton;
import edu.cmu.hcii.calo.view.animation.Animation;
import edu.cmu.hcii.calo.view.animation.AnimationManager;
import edu.cmu.hcii.calo.view.task.support.TaskFilter;
import edu.cmu.hcii.calo.view.task.support.TaskOrdering;
import edu.cmu.relativelayout.Binding;
import edu.cmu.relativelayout.BindingMaker;
import edu.cmu.relativelayout.Direction;
import edu.cmu.relativelayout.Edge;
import edu.cmu.relativelayout.RelativeConstraints;
import edu.cmu.relativelayout.RelativeLayout;
import edu.cmu.relativelayout.RelativePosition;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.MouseInfo;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * A TaskSubpaneView can show the user some filtered list of the tasks the user has in his task manager.
 * One could have multiple task subpanes showing different filters of the user's todo list.
 * @see TaskView 
 */
@SuppressWarnings("serial")
public class TaskSubpaneView extends AnimatedPane {
	
	public static final double ANIMATION_DURATION = 0.75;
	
	/**
	 * Tells which task views are about to be covered up if we drop a dragged view here
	 * @see clearDrop()
	 */
	private final class TaskViewDragListener extends ComponentAdapter {
		@Override
		public void componentMoved(ComponentEvent e) {
			assert e.getSource() instanceof TaskView : "we attached a TaskViewDragListener to " +
					"something other than a TaskView";
			TaskView sourceView = (TaskView)e.getSource();
			
			// Only user drags matter. Moves made by layout or by the animations also fire
			// componentMoved and are ignored.
			if(!sourceView.isInDrag()) {
				return;
			}
			
			boolean isOverOtherView = false;
			TaskView previousSibling = null, nextSibling = null;
			Component draggingView = e.getComponent();

			Point mouseLocation = MouseInfo.getPointerInfo().getLocation();
			SwingUtilities.convertPointFromScreen(mouseLocation, TaskSubpaneView.this);
			boolean isMouseInView = new Rectangle(0, 0, getWidth(), getHeight()).contains(mouseLocation);
			
			for(Component c : getComponents()) {
				// ignore self, other components
				if(c == draggingView) continue;
				if(!(c instanceof TaskView)) continue;
				
				TaskView thisView = (TaskView)c;
				// With the mouse outside the pane, every target flag is cleared and both siblings
				// stay null. The setDropBetween(null, null) that follows then draws no line.
				if(!isMouseInView) {
					thisView.setCurrentDropTarget(false);
					continue;
				}
				
				Rectangle dropRegion = thisView.getBounds();
				
				// The 2px bands at each edge count as "between" views, not "over" one. This lets
				// the user aim for an insertion line instead of a grouping.
				dropRegion.grow(0, -2); // shrink by 2px at top and bottom
															
				if(dropRegion.contains(mouseLocation)) {
					isOverOtherView = true;
					thisView.setCurrentDropTarget(true);
				}
				else {
					// If we were previously a drop target, no longer.
					if(thisView.isCurrentDropTarget())
						thisView.setCurrentDropTarget(false);
					
					// If mouse is above this component, it is a candidate for nextSibling, else for previousSibling
					int top = (int)dropRegion.getY();
					
					
					// A view whose shrunk top lies below the mouse sits under the drop point, so
					// it can be nextSibling. Any other view can be previousSibling. In both cases
					// the view whose top is nearest the mouse wins.
					if(mouseLocation.y < top) {
						if(nextSibling == null) {
							nextSibling = thisView;
						} else {
							// is nextSibling still closer than this view?
							int currentTop = nextSibling.getY() + 2;
							// This re-derives the shrunk top of the current candidate (getY() +
							// 2), so it is measured the same way as top.
							if(Math.abs(currentTop - mouseLocation.y) > Math.abs(top - mouseLocation.y))
								nextSibling = thisView;
						}
					} else {
						if(previousSibling == null) {
							previousSibling = thisView;
						} else {
							// is previousSibling still closer than this view?
							int currentTop = previousSibling.getY() + 2;
							if(Math.abs(currentTop - mouseLocation.y) > Math.abs(top - mouseLocation.y))
								previousSibling = thisView;
						}
					}
				}
			}
			
			// Over no view means a reorder, so draw the line between the nearest neighbours. Over
			// a view means a grouping, so remove any line.
			if(!isOverOtherView) {
				setDropBetween(previousSibling, nextSibling);
			} else {
				clearDrop();
			}
		}
	}
	
	/**
	 * Watches for the end of a drag on a view
	 */
	private final class TaskViewDropListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent e) {
			if(!e.getPropertyName().equals("Dragging")) {
				return;
			}
			assert e.getNewValue() instanceof Boolean;
			// True marks the start of a drag.
			if((Boolean)e.getNewValue()) {
				// only the end of a drag is of interest
				return;
			}
			
			Point mouseLocation = MouseInfo.getPointerInfo().getLocation();
			SwingUtilities.convertPointFromScreen(mouseLocation, TaskSubpaneView.this);
			boolean isMouseInView = new Rectangle(0, 0, getWidth(), getHeight()).contains(mouseLocation);
			if(!isMouseInView) {
				// re-dock view
				doLayout();
				return;
			}
			
			TaskView sourceView = (TaskView)e.getSource();
			
			// No insertion line is set, so the drop can only be a grouping onto a flagged view, or
			// nothing. Either way doLayout() puts the dragged view back in its slot.
			if(viewBelowDropTarget == null && viewAboveDropTarget == null) {
				for(Component c : getComponents()) {
					if(c instanceof TaskView) {
						TaskView possibleDropTarget = (TaskView)c;
						if(possibleDropTarget.isCurrentDropTarget()) {
							possibleDropTarget.setCurrentDropTarget(false);
							JOptionPane.showMessageDialog(
								TaskSubpaneView.this,
								"You have chosen to group the tasks " + possibleDropTarget.getTask().getName() +
								" and "+sourceView.getTask().getName()+".  Unfortunately, this feature is not yet " +
								"implemented.", "Create Task Group", JOptionPane.WARNING_MESSAGE);
							doLayout();
							return;
						}
					}
				}
				// no target chosen
				doLayout();
				return;
			}
					
			// Not groups, just sequence
			TaskOrdering ordering = new TaskOrdering(sourceView.getTask());
			ordering.setPreviousTask(viewBelowDropTarget == null ? null : viewBelowDropTarget.getTask());
			ordering.setNextTask(viewAboveDropTarget == null ? null : viewAboveDropTarget.getTask());
			// The old value is null, so the event always reaches listeners with the new ordering.
			firePropertyChange("TaskOrder", null, ordering);
			clearDrop();
			
		}
	}
	
	/**
	 * Informs us of changes to the expanded/collapsed state of child views, refreshes accordingly
	 */
	private final class TaskViewExpansionListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent evt) {
			// A child growing or shrinking changes the positions of the views below it, so the
			// whole pane is laid out again.
			validate();
		}
	}
	
	/**
	 * Lets us track new, removed, and reordered task objects.
	 */
	class TaskWatcher {
		
		private ArrayList<TasklikeObject> oldTasks;
		private HashMap<Component, Rectangle> oldRects;
		private HashMap<Task, TaskView> taskMap;
		private TaskFilter taskFilter;
		
		public TaskWatcher(TaskFilter filter) {
			oldTasks = new ArrayList<TasklikeObject>();
			oldRects = new HashMap<Component, Rectangle>();
			taskMap = new HashMap<Task, TaskView>();
			taskFilter = filter;
		}
		
		/** Clear our record of the rectangles of the views */
		public void forgetRects() {
			oldRects.clear();
		}
		
		/** Forget the views we made for the tasks */
		public void forgetViews() {
			taskMap.clear();
		}
		
		/** Get the list of tasks I have just been updated to include */
		public List<TasklikeObject> getAddedTasks() {
			List<TasklikeObject> tasks = getFilteredTasks();
			List<TasklikeObject> newTasks = new ArrayList<TasklikeObject>();
			for(TasklikeObject o : tasks) {
				if(!oldTasks.contains(o)) {
					newTasks.add(o);
				}
			}
			return newTasks;
		}
		
		private List<TasklikeObject> getFilteredTasks() {
			TasklikeObject[] taskArray = TaskManager.getManager().getTasks();
			List<TasklikeObject> tasks = new ArrayList<TasklikeObject>(taskArray.length);
			for(TasklikeObject o : taskArray) {
				// Every TasklikeObject from the manager must be a Task, or this cast throws.
				if(taskFilter.shouldShowTask((Task)o)) {
					tasks.add(o);
				}
			}
			return tasks;
		}
		
		/** Get the rectangle we had last animation pass */
		public Rectangle getRememberedRect(TaskView view) {
			return oldRects.get(view);
		}
		
		/** Get the list of remembered tasks that our taskFilter no longer lets through */
		public List<TasklikeObject> getRemovedTasks() {
			List<TasklikeObject> tasks = getFilteredTasks();
			List<TasklikeObject> removedTasks = new ArrayList<TasklikeObject>(tasks.size());
			for(TasklikeObject o : oldTasks) {
				if(!tasks.contains(o)) {
					removedTasks.add(o);
				}
			}
			return removedTasks;
		}
		
		/** Get the list of remembered tasks whose position has changed */
		public List<TasklikeObject> getReorderedTasks() {
			List<TasklikeObject> keptTasks = getFilteredTasks();
			List<TasklikeObject> reorderedTasks = new ArrayList<TasklikeObject>(keptTasks.size());
			
			// if not in same order as previous list, resolve the differences
			for(int i = 0; i < keptTasks.size(); i++) {
				// If the order of still-live tasks changes, consider it reordered.
				if(i < oldTasks.size() && keptTasks.get(i).equals(oldTasks.get(i))) {
					continue;
				}
				// if it's already in the right place, what's the problem?
				
				if(!oldTasks.contains(keptTasks.get(i))) {
					continue;
				}
				// if we didn't put it there in the first place, who cares?
				
				reorderedTasks.add(keptTasks.get(i));
			}
			return reorderedTasks;
		}

		/** Get the TaskView we created for this task on the last animate pass */
		public TaskView getViewForTask(Task task) {
			return taskMap.get(task);
		}
		
		/** Get rid of stale views (ie, for deleted tasks) from the task map so they don't continue
		 *  to consume memory and resources */
		public void pruneViews() {
			HashMap<Task, TaskView> newTaskMap = new HashMap<Task, TaskView>();
			// Views are kept for tasks that still exist in the manager, even if a filter now hides
			// them. They are reused if the task shows again.
			for(Task t : taskMap.keySet()) {
				if(TaskManager.getManager().hasTask(t))
					newTaskMap.put(t, taskMap.get(t));
			}
			taskMap = newTaskMap;
		}
		
		/** Cache the tasks as we now know them */
		public void rememberCurrentTasks() {
			List<TasklikeObject> tasks = getFilteredTasks();
			oldTasks.clear();
			oldTasks.ensureCapacity(tasks.size());
			for(TasklikeObject task : tasks) {
				oldTasks.add(task);
			}
		}
		
		/** Record this rectangle as the current rect for this view for later diff
		 *  with the new rect we get in the next animate pass */
		public void rememberRect(TaskView view) {
			// getBounds() returns a new Rectangle, so later setBounds calls do not change the
			// remembered one.
			oldRects.put(view, view.getBounds());
		}
	
		/** Cache this view as the TaskView we use for this task */
		public void rememberView(TaskView view) {
			taskMap.put(view.getTask(), view);
		}

	}
	
	public static void main(String[] args) {
		try { UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName()); }
		catch (Exception e) { System.err.println("Error setting native LAF: " + e); }
		
		for(int i = 0; i < 5; i++) {
			Task t = new Task("Sample Task "+(i+1), false);
			// The priorities are 100 down to 96, so the priority sort keeps insertion order.
			t.setPriority(100 - i);
			TaskManager.getManager().addTasklikeObject(t);
		}
		
		JFrame testFrame = new JFrame("TaskSubpaneView test");
		final TaskSubpaneView subpaneView = new TaskSubpaneView("All Tasks", 4, new TaskFilter() {
			@Override
			public boolean shouldShowTask(Task task) {
				return true;
			}
		});
		
		JScrollPane scrollPane = new JScrollPane(subpaneView);
		testFrame.add(scrollPane);
		testFrame.setSize(400,300);
		testFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		testFrame.setVisible(true);
		
		// The timer fires once after 5000 ms on its own thread. invokeLater moves the Swing
		// changes onto the event thread.
		Timer t = new Timer();
		t.schedule(new TimerTask() {
			@Override
			public void run() {
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						// HACK: The following is all designed to be a kludge for testing.

						// First, pull all the tasks into a big ol' list.
						ArrayList<Task> bigOlHack = new ArrayList<Task>();
						Iterator<TasklikeObject> iter = TaskManager.getManager().taskIterator();
						while (iter.hasNext()) {
							bigOlHack.add((Task) iter.next());
						}

						// Drop one, just to demonstrate one element leaving the list.
						TaskManager.getManager().removeTasklikeObject(bigOlHack.get(2));

						// Change priority of tasks 1 and 3, just to demonstrate reordering
						bigOlHack.get(1).setPriority(65.0);
						bigOlHack.get(3).setPriority(105.0);

						// Create new tasks with a priority.
						Task task = new Task("Sample Task 6", false);
						task.setPriority(96.0);
						Task anotherTask = new Task("Sample Task 7", false);
						anotherTask.setPriority(96.0);

						subpaneView.update();
					}
				});
			}
		}, 5000);
	}
	
	protected String title;
	int normalCount = 0;
	JButton moreLink;
	
	private boolean isShowingAll = false;
	private int numFilteredTasks;
	private TaskFilter baseFilter;
	private TaskFilter filter;
	private TaskSubpaneTitleView titleView;
	private TaskWatcher taskWatcher;
	private TaskView viewAboveDropTarget, viewBelowDropTarget;
	
	/**
	 * 
	 * @param title the name of this subpane
	 * @param normalCount the number of tasks to show in an unmaximized subpane
	 * @param filter The basic filter that defines what tasks this TaskSubpaneView cares about showing at all. 
	 * Filters added with setFilter will be applied over this base filter.
	 */
	public TaskSubpaneView(String title, int normalCount, TaskFilter filter) {
		super();
		this.title = title;
		this.normalCount = normalCount;
		this.baseFilter = filter;
		// The watcher gets only the base filter, so the added, removed and reordered diffs ignore
		// any filter set with setFilter.
		taskWatcher = new TaskWatcher(filter);
		setup();
	}
	
	protected void clearDrop() {
		viewAboveDropTarget = null;
		viewBelowDropTarget = null;
		repaint();
	}
	
	/**
	 * Get a count of the tasks that pass both the base filter and the current filter.
	 * @return How many tasks the filters let through, counted on the last update.
	 */
	public int countShownTasks() {
		return numFilteredTasks;
	}
	
	@Override
	protected boolean doAnimations() {
		ArrayList<Animation> anims = new ArrayList<Animation>();
		
		for(TasklikeObject obj : taskWatcher.getAddedTasks()) {
			Component c = taskWatcher.getViewForTask((Task)obj);
			if(c == null) continue;
			Animation anim = AnimationManager.getManager().animateValue(0, 1, Animation.AnimationCurve.EASE_IN, ANIMATION_DURATION);
			anim.setObjectData(c);
			anims.add(anim);
		}
		
		for(TasklikeObject obj : taskWatcher.getRemovedTasks()) {
			Component c = taskWatcher.getViewForTask((Task)obj);
			if(c == null) continue;
			Animation anim = AnimationManager.getManager().animateValue(1, 0, Animation.AnimationCurve.EASE_OUT, ANIMATION_DURATION);
			anim.setObjectData(c);
			anims.add(anim);
		}
		
		for(TasklikeObject obj : taskWatcher.getReorderedTasks()) {
			TaskView c = taskWatcher.getViewForTask((Task)obj);
			if(c == null) continue;
			Rectangle oldRect = taskWatcher.getRememberedRect(c);
			// A view with no remembered rect, or one that was below the visible height, slides in
			// from just under the bottom edge. For a 400x300 pane it starts at (6, 304, 388,
			// preferred height).
			if(oldRect == null || oldRect.getY() > getHeight()) {
				int y = getHeight() + 4;
				oldRect = new Rectangle(6, y, getWidth() - 12, (int)c.getPreferredSize().getHeight());
			}
			
			// The target bounds are taken before setBounds(oldRect). Reading them afterwards would
			// make the start and end the same.
			Animation anim = AnimationManager.getManager().animateRect(oldRect,
					(Rectangle)c.getBounds().clone(), Animation.AnimationCurve.EASE_IN_OUT, ANIMATION_DURATION);
			
			// Move the view back to its old rectangle so the animation carries it to the new one
			c.setBounds(oldRect);
			anim.setObjectData(c);
			anims.add(anim);
		}
		
		
		// The snapshot is taken before the early return, so the next pass diffs against this one
		// even when nothing animated.
		taskWatcher.rememberCurrentTasks();
		
		if(anims.size() == 0) return false;
		
		// While getNumAnimating() is above zero, isValid() reports true. This stops validation
		// from snapping views back to their layout positions mid-animation.
		setTotalAnimations(anims.size());
		for(Animation anim : anims) {
			anim.start(this);
			incrementNumAnimating();
		}
		return true;
	}

	@Override
	protected void doUpdate() {
		BindingMaker bm = new BindingMaker(4, 4, 4, 4, 4, 2);
		// This is used only for the first view, bound to titleView. The title is later moved to
		// the last z-order index, so it paints behind any view that overlaps it.
		RelativePosition overlap = new RelativePosition(Edge.TOP, 24, Direction.ABOVE, Edge.BOTTOM);
		
		// remember view-task mappings
		for(int i = getComponents().length - 1; i >= 0; i--) {
			// The loop walks from the end because remove() shifts later indices. Each removed view
			// is remembered so it can be re-added rather than rebuilt.
			Component component = getComponent(i);
			if(component instanceof TaskView) {
				remove(component);
				taskWatcher.rememberView((TaskView)component);
			}
		}
		// The link is removed on every pass and added back only when more tasks pass the filters
		// than normalCount.
		remove(moreLink);
		
		int numRelevantTasks = 0; // Passes the base filter
		int numDisplayedTasks = 0; // Limited to normalCount unless showing all
		numFilteredTasks = 0; // Passes the base filter and the custom filter
		
		TasklikeObject[] objects = TaskManager.getManager().getTasks();
		ArrayList<TaskView> orderedTaskViews = new ArrayList<TaskView>();
		
		for(int i = 0; i < objects.length; i++) {
			Task thisTask = (Task)objects[i];
			if(!baseFilter.shouldShowTask(thisTask)) // not interesting enough
				continue;
			numRelevantTasks++;
			
			// Apply the custom filter on top of the base filter
			if(filter != null && !filter.shouldShowTask(thisTask))
				continue;
			// A match for the custom filter expands a collapsed pane and starts over
			if(filter != null && isCollapsed()) {
				// Expanding starts the update over. The rerun cannot reach this branch again
				// because the pane is no longer collapsed.
				setCollapsed(false);
				update();
				return;
			}
			numFilteredTasks++;
			
			// Only spin up a TaskView if the user might need to see it.
			if(isCollapsed()) continue;
			// Tasks past the limit are still counted in numFilteredTasks, so "Show all N" gives
			// the full count.
			if(!isShowingAll() && numDisplayedTasks >= normalCount) continue;
			
			numDisplayedTasks++;
			
			// recycle old task views where possible
			TaskView view;
			// Listeners are attached only when a view is created. Adding them again to a recycled
			// view would duplicate every event.
			TaskView viewForTask = taskWatcher.getViewForTask(thisTask);
			if(viewForTask != null) {
				// if we find an old value for this one in the map, use it.
				view = viewForTask;
				view.setCurrentDropTarget(false);
			} else {
				// else, spin up a new one.
			view = new TaskView(thisTask);
			PropertyChangeListener taskViewExpansionListener = new TaskViewExpansionListener();
			view.addPropertyChangeListener("Expanded", taskViewExpansionListener);
			PropertyChangeListener taskViewDropListener = new TaskViewDropListener();
			view.addPropertyChangeListener("Dragging", taskViewDropListener);
			ComponentListener taskViewDragListener = new TaskViewDragListener();
			view.addComponentListener(taskViewDragListener);
				taskWatcher.rememberView(view);
			}
			orderedTaskViews.add(view);
		}
		
		// Prune task map of any old tasks that might have been deleted
		taskWatcher.pruneViews();

		// sort the views by task priority
		Collections.sort(orderedTaskViews, new Comparator<TaskView>() {
			public int compare(TaskView o1, TaskView o2) {
				// Higher priority comes first. Ties return 0, and Collections.sort is stable, so
				// tied tasks keep the manager's order.
				if(o1.getTask().getPriority() > o2.getTask().getPriority()) return -1;
				if(o2.getTask().getPriority() > o1.getTask().getPriority()) return 1;
				return 0;
			}
		});
		
		// construct layout constraints for the ordered views, then add them
		TaskView lastView = null;
		for(TaskView view : orderedTaskViews) {
			RelativeConstraints constraints = new RelativeConstraints();
			constraints.addBindings(new Binding[] { bm.leftEdge(), bm.rightEdge() });
			if(lastView != null) {
				constraints.addBinding(bm.below(lastView));
			} else {
				constraints.addBinding(new Binding(overlap, titleView));
			}
			add(view, constraints);
			lastView = view;
		}
		updateTasks();
		
		// show more tasks link
		RelativeConstraints moreLinkConstraints = new RelativeConstraints();
		// The last component is the last task view added, or the title view when no task view is
		// shown.
		moreLinkConstraints.addBindings(new Binding[] {
				bm.leftEdge(),
				bm.below(getComponent(getComponentCount() - 1))
		});
		
		if(!isCollapsed()) {
			if(!isShowingAll()) {
				moreLink.setText("Show all " + numFilteredTasks + "...");
			} else {
				String showText = "Show top " + normalCount + "...";
				moreLink.setText(showText);
			}
			if(numFilteredTasks > normalCount) {
				moreLink.setSize(moreLink.getPreferredSize());
				add(moreLink, moreLinkConstraints);
			}
		}
		
		// move title view to end
		setComponentZOrder(titleView, getComponentCount() - 1);
		
		// update title: "title (6/10)"
		String fullTitle = title + "  (" + numDisplayedTasks + "/" + numRelevantTasks + ")";
		// The count shows displayed tasks over tasks that pass the base filter, for example "All
		// Tasks  (4/5)". The custom filter is not reflected in the second number.
		titleView.setTitle(fullTitle);

	}

	public TaskFilter getFilter() {
		return filter;
	}

	public boolean isCollapsed() {
		return titleView.isCollapsed();
	}
	
	public boolean isShowingAll() {
		return isShowingAll;
	}
	
	@Override
	public boolean isValid() {
		// It reports valid during animations so layout does not fight the per-frame setBounds
		// calls.
		if(getNumAnimating() > 0) return true;
		return super.isValid();
	}
	
	@Override
	public void paint(Graphics graphics) {
		super.paint(graphics);
		Graphics2D g = (Graphics2D)graphics;
		Stroke originalStroke = g.getStroke();
		Color lineColor = SystemColor.textHighlight;
		if(viewBelowDropTarget != null) {
			g.setStroke(new BasicStroke(4.0f));
			g.setColor(lineColor);
			// The line sits 2px above the view below, in the gap between views. Only one line is
			// drawn, and viewBelowDropTarget takes precedence.
			g.drawLine(0, viewBelowDropTarget.getY()-2,
					getWidth(), viewBelowDropTarget.getY()-2);
			g.setStroke(originalStroke);
		} else if(viewAboveDropTarget != null) {
			g.setStroke(new BasicStroke(4.0f));
			g.setColor(lineColor);
			g.drawLine(
					0,
					viewAboveDropTarget.getY()+viewAboveDropTarget.getHeight()+2,
					getWidth(),
					viewAboveDropTarget.getY()+viewAboveDropTarget.getHeight()+2);
			g.setStroke(originalStroke);
		}
	}
	
	@Override
	public void paintComponent(Graphics graphics) {
		super.paintComponent(graphics);

		if(!(graphics instanceof Graphics2D))
				throw new UnsupportedOperationException("The Java graphics subsystem is not compatible with Java2D, so this component cannot be drawn.");

		Graphics2D g = (Graphics2D)graphics;
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		Color solid = UIManager.getColor("InternalFrame.activeTitleBackground");
		
		// make a de-saturated variant of our background color (the same color, just at half saturation)
		float[] hsb = Color.RGBtoHSB(solid.getRed(), solid.getGreen(), solid.getBlue(), null);
		// Saturation is in [0,1], so halving it keeps it in range. For example, 0.8 becomes 0.4.
		hsb[1] = Math.max(0,hsb[1] / 2);
		solid = new Color(Color.HSBtoRGB(hsb[0], hsb[1], hsb[2]));
		
		// prepare a transparent version of this color
		Color transparent = new Color((float)solid.getRed()/255.0f, (float)solid.getGreen()/255.0f,
				(float)solid.getBlue()/255.0f, 0.0f);
		
		if(!isCollapsed()) {
			// This is a 32px strip at the bottom, with 8px rounded corners, filled with a gradient
			// from transparent to solid. The transparent colour has the same RGB at alpha 0, so
			// the fade shows no colour shift.
			RoundRectangle2D roundrect = new RoundRectangle2D.Float(0, getHeight() - 32, getWidth(), 32, 8, 8);
			Area fill = new Area(roundrect);
			Area frame = new Area(roundrect);
			frame.subtract(new Area(
					new RoundRectangle2D.Float(4, getHeight() - 40, getWidth() - 8, 36, 8, 8)
					));
			// gradient fading into the solid color at the bottom
			Paint gradient = new GradientPaint(
					0, getHeight() - 32, transparent,
					0, getHeight(), solid);
			g.setPaint(gradient);
			g.fill(fill);
		} else {
			g.setColor(solid);
			g.fillRoundRect(0, 0, getWidth(), getHeight(), 8, 8);
		}
	}
	
	@Override
	protected void prepareAnimations() {
		taskWatcher.forgetRects();
		for(Component c : getComponents()) {
			if(c instanceof TaskView) {
				taskWatcher.rememberRect((TaskView)c);
			}
		}
	}
	
	@Override
	protected void safeUpdateAnimation(Animation animation) {
		Component currentView = (Component)animation.getObjectData();
		if(animation.getAnimationType() == Animation.AnimationType.RECTANGLE) {
			Rectangle2D currentRect = animation.getCurrentRectangle();
			Rectangle currentBounds = new Rectangle((int)Math.round(currentRect.getMinX()),
					(int)Math.round(currentRect.getMinY()),
					(int)Math.round(currentRect.getWidth()),
					(int)Math.round(currentRect.getHeight()));
			currentView.setBounds(currentBounds);
			currentView.repaint();
		} else if(animation.getAnimationType() == Animation.AnimationType.SCALAR) {
			TaskView tview = (TaskView)currentView;
			// Scalar animations are only the fades from doAnimations, so the object is always a
			// TaskView.
			tview.setOpacity(animation.getCurrentValue());
		} else {
			assert false : "the type of this animation is not one we know how to deal with";
		}
	}
	
	public void setCollapsed(boolean isCollapsed) {
		titleView.setCollapsed(isCollapsed);
	}
	
	/**
	 * Tell the handler/renderer which tasks we are currently dropped between
	 * @see clearDrop()
	 * @param previousSibling the task view above the drop point
	 * @param nextSibling the task view below the drop point
	 */
	protected void setDropBetween(TaskView previousSibling, TaskView nextSibling) {
		viewAboveDropTarget = previousSibling;
		viewBelowDropTarget = nextSibling;
		repaint();
	}
	
	public void setFilter(TaskFilter filter) {
		this.filter = filter;
		update();
	}
	
	public void setShowingAll(boolean isShowingAll) {
		boolean wasShowingAll = this.isShowingAll;
		this.isShowingAll = isShowingAll;
		// update() is not called here. The shown set of views changes only when a listener or
		// later update rebuilds it. No event fires if the value is unchanged.
		firePropertyChange("SubpaneShowingAll", wasShowingAll, this.isShowingAll);
	}
	
	private void setup() {
		setLayout(new RelativeLayout());
		
		Binding topEdgeNoMargin = new Binding(Edge.TOP, 0, Direction.BELOW, Edge.TOP, null);
		Binding leftEdgeNoMargin = new Binding(Edge.LEFT, 0, Direction.RIGHT, Edge.LEFT, null);
		Binding rightEdgeNoMargin = new Binding(Edge.RIGHT, 0, Direction.LEFT, Edge.RIGHT, null);
			
		titleView = new TaskSubpaneTitleView(title);
		moreLink = new JLinkButton();
		moreLink.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setShowingAll(!isShowingAll());
			}
		});
		
		RelativeConstraints titleViewConstraints = new RelativeConstraints();
		titleViewConstraints.addBindings(new Binding[] {
				leftEdgeNoMargin,
				rightEdgeNoMargin,
				topEdgeNoMargin
		});
		add(titleView, titleViewConstraints);
		
		// leave space below
		setBorder(new EmptyBorder(0,0,4,0));
		// update() runs last because doUpdate needs titleView and moreLink to exist. It removes
		// moreLink and binds the first view to titleView.
		setPreventsCollapse(false);
		update();
	}
	
	/** Force all our TaskViews to update - repaint them */
	public void updateTasks() {
		for(Component c : getComponents()) {
			if(c instanceof TaskView) {
				TaskView view = (TaskView)c;
				view.update();
			}
		}
	}
	

}
