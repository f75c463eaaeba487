package edu.cmu.hcii.calo.view;

import edu.cmu.hcii.calo.view.animation.Animation;
import edu.cmu.hcii.calo.view.animation.AnimationListener;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.SwingUtilities;

/**
 * A view that animates each change of its content.  {@link #update()} remembers the old state
 * ({@link #prepareAnimations()}), builds the new one ({@link #doUpdate()}), lays it out, and starts
 * the animations from the old state to the new ({@link #doAnimations()}), each counted with
 * {@link #incrementNumAnimating()}.  The animations report to {@link #safeUpdateAnimation(Animation)};
 * when the last one ends, or if none started, {@link #finalizeAnimation()} runs.
 */
public abstract class AnimatedPane extends CALOComponent implements AnimationListener {
	private static final long serialVersionUID = 4224745131826316307L;

	private int numAnimating = 0;
	private int totalAnimations = 0;
	private boolean preventsCollapse = true;
	private int heightBeforeUpdate;

	public void animationDidUpdate(final Animation animation) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				safeUpdateAnimation(animation);
				if (animation.isComplete() && --numAnimating == 0)
					finalizeAnimation();
			}
		});
	}

	/**
	 * Starts the animations from the state remembered by prepareAnimations to the new layout.
	 * @return true if any animation was started
	 */
	protected abstract boolean doAnimations();

	/** Brings the content up to date. */
	protected abstract void doUpdate();

	/** Runs when the animations of an update are over: lays the pane out anew and repaints it. */
	protected void finalizeAnimation() {
		revalidate();
		repaint();
	}

	/** @return how many animations are still running */
	public int getNumAnimating() {
		return numAnimating;
	}

	/**
	 * While animations run, a pane that prevents collapse keeps at least the height it had
	 * before the update.
	 */
	@Override
	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		if (preventsCollapse && numAnimating > 0)
			size.height = Math.max(size.height, heightBeforeUpdate);
		return size;
	}

	protected int getTotalAnimations() {
		return totalAnimations;
	}

	/** Counts one more animation as running. */
	protected void incrementNumAnimating() {
		numAnimating++;
	}

	/** Remembers whatever doAnimations will need to know of the state before the update. */
	protected abstract void prepareAnimations();

	/** Shows one step of an animation; called on the Swing thread. */
	protected abstract void safeUpdateAnimation(Animation animation);

	/**
	 * @param preventsCollapse whether the pane keeps its height while it animates (the default)
	 * or shrinks at once
	 */
	public void setPreventsCollapse(boolean preventsCollapse) {
		this.preventsCollapse = preventsCollapse;
	}

	protected void setTotalAnimations(int totalAnimations) {
		this.totalAnimations = totalAnimations;
	}

	/** Updates the content and animates the change. */
	@Override
	public void update() {
		heightBeforeUpdate = getPreferredSize().height;
		prepareAnimations();
		doUpdate();
		doLayout();
		for (Component child : getComponents())
			child.validate();
		if (!doAnimations())
			finalizeAnimation();
	}
}
