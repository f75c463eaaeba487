/*
 * Animates subpane moves. prepareAnimations records each child's bounds; after layout,
 * doAnimations starts an eased rectangle animation (0.75 passed as duration) for each child whose
 * bounds changed; safeUpdateAnimation applies every frame. doUpdate and updateTasks forward to
 * each TaskSubpaneView child.
 */
package edu.cmu.hcii.calo.view.task;

import edu.cmu.hcii.calo.view.AnimatedPane;
import edu.cmu.hcii.calo.view.animation.Animation;
import edu.cmu.hcii.calo.view.animation.AnimationManager;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskSubpaneContainerView extends AnimatedPane {
	private static final long serialVersionUID = -1152108861501116678L;
	
	private Map<Component, Rectangle> bounds = new HashMap<Component, Rectangle>();
	
	@Override
	protected boolean doAnimations() {
		List<Animation> animations = new ArrayList<Animation>();
		for (Component c : getComponents()) {
			// A child with no recorded bounds gets null from the map, so it also counts as
			// changed.
			if (!c.getBounds().equals(bounds.get(c))) {
				Animation a = AnimationManager.getManager().animateRect(
						bounds.get(c),
						c.getBounds(),
						Animation.AnimationCurve.EASE_IN_OUT, 0.75);
				a.setObjectData(c);
				animations.add(a);
			}
		}
		// The total is set before any animation starts, so the pane knows how many to expect while
		// incrementNumAnimating counts them up.
		setTotalAnimations(animations.size());
		for (Animation animation : animations) {
			animation.start(this);
			incrementNumAnimating();
		}
		
		// Returns whether any animation was started.
		return !animations.isEmpty();
	}

	@Override
	protected void doUpdate() {
		for (Component c : getComponents()) {
			assert c instanceof TaskSubpaneView;
			((TaskSubpaneView) c).update();
		}
	}

	@Override
	protected void prepareAnimations() {
		bounds.clear();
		for (Component c : getComponents()) {
			assert c instanceof TaskSubpaneView;
			bounds.put(c, c.getBounds());
		}
	}

	@Override
	protected void safeUpdateAnimation(Animation a) {
		TaskSubpaneView view = (TaskSubpaneView) a.getObjectData();
		Rectangle2D currentRect = a.getCurrentRectangle();
		// Rounds each coordinate to the nearest pixel; for example, a minimum x of 10.6 becomes
		// 11.
		Rectangle currentBounds = new Rectangle(
				(int) Math.round(currentRect.getMinX()),
				(int) Math.round(currentRect.getMinY()),
				(int) Math.round(currentRect.getWidth()),
				(int) Math.round(currentRect.getHeight()));
		view.setBounds(currentBounds);
		view.repaint();
	}
	
	public void updateTasks() {
		for (Component c: getComponents()) {
			assert c instanceof TaskSubpaneView;
			((TaskSubpaneView) c).updateTasks();
		}
	}
}
