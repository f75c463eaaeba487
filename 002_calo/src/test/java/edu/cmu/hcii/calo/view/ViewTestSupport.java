package edu.cmu.hcii.calo.view;

import static org.junit.Assert.assertTrue;

import edu.cmu.hcii.calo.manager.TaskManager;
import edu.cmu.hcii.calo.model.Task;
import edu.cmu.hcii.calo.model.TasklikeObject;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * What the view and engine tests share: finding components in a view and waiting for its animations.
 */
public class ViewTestSupport {

	/** Every component of a class in a tree of components, the root included, in order. */
	public static <T> List<T> find(Class<T> type, Component root) {
		// Depth-first with each parent ahead of its children, so the root comes first and indexes
		// such as get(0) follow that order.
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof Container) {
			for (Component c : ((Container)root).getComponents())
				found.addAll(find(type, c));
		}
		return found;
	}

	/** The managed task of that name, or null. */
	public static Task task(String name) {
		for (TasklikeObject o : TaskManager.getManager().getTasks()) {
			// Assumes every managed object is a Task, since any other kind would throw
			// ClassCastException; the first task with the name wins.
			if (((Task)o).getName().equals(name))
				return (Task)o;
		}
		return null;
	}

	/** Waits until no animated pane in the view is animating; fails after five seconds. */
	public static void waitForAnimations(final Component root) throws Exception {
		// An array, so the Runnable can set it on the event thread and the loop can read it after
		// invokeAndWait returns.
		final boolean[] animating = { true };
		for (long end = System.currentTimeMillis() + 5000; animating[0]; Thread.sleep(50)) {
			// Checked before each poll, so panes that keep animating fail the test after five
			// seconds instead of hanging it.
			assertTrue("animations never ended", System.currentTimeMillis() < end);
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					animating[0] = false;
					for (AnimatedPane pane : find(AnimatedPane.class, root))
						animating[0] |= pane.getNumAnimating() > 0;
				}
			});
		}
	}
}
