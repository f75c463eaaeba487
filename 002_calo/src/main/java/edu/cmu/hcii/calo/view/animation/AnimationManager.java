package edu.cmu.hcii.calo.view.animation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Set;

/**
 * Lazily created singleton that builds animations and serves as the shared ActionListener for
 * their timers.
 */
public class AnimationManager implements ActionListener
{
	/**
	 * A class to manage animations and stuff.
	 *
	 * @see Animation
	 */

	private static AnimationManager uniqueInstance = null;



	private Set<Animation> animations;



	public static AnimationManager getManager ()
	{
		if (uniqueInstance == null)
		{
			uniqueInstance = new AnimationManager();
		}

		return uniqueInstance;
	}



	private AnimationManager ()
	{
	}



	/**
	 * Runs on each timer tick, on the Swing event dispatch thread.
	 */
	public void actionPerformed (ActionEvent e)
	{
		// startAnimationTimer registers this manager on AnimationTimers; any other event source
		// would fail this cast.
		AnimationTimer timer = (AnimationTimer)e.getSource();
		Animation animation = timer.getAnimation();

		// Marks the animation complete before notifying, so the final callback sees progress
		// exactly 1.0 and isComplete true. The listener is still called on that last tick.
		if (animation.getProgress() >= 1.0d)
		{
			timer.stop();
			animation.setComplete(true);
		}

		animation.getListener().animationDidUpdate(animation);
	}

	public Animation animatePoint (Point2D initialPoint, Point2D finalPoint, Animation.AnimationCurve curve, double duration)
	{
		/**
		 * Animate a point from one location to another.
		 */

		return new Animation(initialPoint,finalPoint,curve,duration);
	}

	public Animation animateRect (Rectangle2D initialRect, Rectangle2D finalRect, Animation.AnimationCurve curve, double duration)
	{
		/**
		 * Animate a rectangle from one location and size to another.
		 */

		return new Animation(initialRect,finalRect,curve,duration);
	}

	public Animation animateValue (double initialValue, double finalValue, Animation.AnimationCurve curve, double duration)
	{
		/**
		 * Animate a single number from one value to another.
		 *
		 * @param initialValue The starting value for the animation
		 * @param finalValue The ending value for the animation
		 * @param curve The curve to use
		 * @param duration The animation duration, in seconds
		 */

		return new Animation(initialValue,finalValue,curve,duration);
	}

	public Animation animateValues (double[] initialValues, double[] finalValues, Animation.AnimationCurve curve, double duration)
	{
		/**
		 * Create a new multi-scalar animation
		 *
		 * @param initialValues The starting values for the animation
		 * @param finalValues The ending values for the animation
		 * @param curve The curve to use
		 * @param duration The animation duration, in seconds
		 */

		return new Animation(initialValues,finalValues,curve,duration);
	}

	void startAnimationTimer (Animation animation)
	{
		// A 1 ms delay makes ticks arrive as fast as the event queue delivers them. The animation
		// is attached before start, so the first tick never finds it missing.
		AnimationTimer timer = new AnimationTimer(1,this);
		animation.setTimer(timer);
		timer.setAnimation(animation);
		timer.start();
	}
}
