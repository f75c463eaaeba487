package edu.cmu.hcii.calo.view.animation;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Calendar;

/**
 * Tweens one or more doubles from an initial to a final state over a duration in seconds. Every
 * type is stored as flat double arrays, so one interpolation path serves them all.
 */
public class Animation
{
	public enum AnimationCurve
	{
		LINEAR,
		EASE_IN,
		EASE_OUT,
		EASE_IN_OUT,
		PULSE,
		GROWL;
	}

	public enum AnimationType
	{
		SCALAR,
		POINT,
		RECTANGLE,
		ARRAY;
	}



	private Calendar startTime;
	private double duration = 1.0d;
	private AnimationType animationType;
	private AnimationCurve animationCurve;
	private double[] initialState,finalState;
	private AnimationTimer timer;
	private AnimationListener listener;
	private boolean isComplete = false;



	private Object objectData;



	/**
	 * Package-private like the other constructors, so code outside this package gets animations
	 * from AnimationManager's animate methods.
	 */
	Animation (double initialValue, double finalValue, AnimationCurve curve, double duration)
	{
		/**
		 * Create a new scalar animation.
		 *
		 * @param initialValue The starting value for the animation
		 * @param finalValue The ending value for the animation
		 * @param curve The curve to use
		 * @param duration The animation duration, in seconds
		 */

		initialState = new double[]{initialValue};
		finalState = new double[]{finalValue};
		animationType = AnimationType.SCALAR;
		animationCurve = curve;

		this.duration = duration;
	}

	/**
	 * Keeps the given arrays as they are, so later writes to them change the animation.
	 * finalValues must be at least as long as initialValues, because getCurrentValues indexes both
	 * by initialValues' length.
	 */
	Animation (double[] initialValues, double[] finalValues, AnimationCurve curve, double duration)
	{
		/**
		 * Create a new multi-scalar animation
		 *
		 * @param initialValues The starting values for the animation
		 * @param finalValues The ending values for the animation
		 * @param curve The curve to use
		 * @param duration The animation duration, in seconds
		 */

		initialState = initialValues;
		finalState = finalValues;
		animationType = AnimationType.ARRAY;
		animationCurve = curve;

		this.duration = duration;
	}

	Animation (Point2D initialPoint, Point2D finalPoint, AnimationCurve curve, double duration)
	{
		/**
		 * Create a new animation attached to a point.
		 *
		 * @param initialPoint The starting value for the animation
		 * @param finalPoint The ending value for the animation
		 * @param curve The curve to use
		 * @param duration The animation duration, in seconds
		 */

		initialState = new double[]{initialPoint.getX(),initialPoint.getY()};
		finalState = new double[]{finalPoint.getX(),finalPoint.getY()};
		animationType = AnimationType.POINT;
		animationCurve = curve;

		this.duration = duration;
	}

	/**
	 * Stored as min and max corners rather than origin and size, so each edge is interpolated on
	 * its own.
	 */
	Animation (Rectangle2D initialRect, Rectangle2D finalRect, AnimationCurve curve, double duration)
	{
		/**
		 * Create a new animation attached to a rectangle.
		 *
		 * @param initialRect The starting value for the animation
		 * @param finalRect The ending value for the animation
		 * @param curve The curve to use
		 * @param duration The animation duration, in seconds
		 */

		initialState = new double[]{initialRect.getMinX(),initialRect.getMinY(),initialRect.getMaxX(),initialRect.getMaxY()};
		finalState = new double[]{finalRect.getMinX(),finalRect.getMinY(),finalRect.getMaxX(),finalRect.getMaxY()};
		animationType = AnimationType.RECTANGLE;
		animationCurve = curve;

		this.duration = duration;
	}



	public AnimationCurve getAnimationCurve ()
	{
		return animationCurve;
	}

	public AnimationType getAnimationType ()
	{
		return animationType;
	}

	public Point2D getCurrentPoint ()
	{
		/**
		 * Get the current value of the animation. Must be called on a Point animation.
		 */

		if (animationType != AnimationType.POINT)
		{
			throw new IllegalStateException("Tried to get a Point value from an Animation with a type of " + animationType);
		}

		double x = getInterpolatedValue(initialState[0],finalState[0],getProgress());
		double y = getInterpolatedValue(initialState[1],finalState[1],getProgress());

		return new Point2D.Double(x,y);
	}

	public Rectangle2D getCurrentRectangle ()
	{
		/**
		 * Get the current value of the animation. Must be called on a Rectangle animation.
		 */

		if (animationType != AnimationType.RECTANGLE)
		{
			throw new IllegalStateException("Tried to get a Rectangle value from an Animation with a type of " + animationType);
		}

		double left = getInterpolatedValue(initialState[0],finalState[0],getProgress());
		double top = getInterpolatedValue(initialState[1],finalState[1],getProgress());
		double right = getInterpolatedValue(initialState[2],finalState[2],getProgress());
		double bottom = getInterpolatedValue(initialState[3],finalState[3],getProgress());

		// Width and height are rebuilt from the interpolated edges. With LINEAR, edges 0..100
		// moving to 50..150 give x 25 and width 100 at progress 0.5.
		return new Rectangle2D.Double(left,top,right - left,bottom - top);
	}

	public double getCurrentValue () throws IllegalStateException
	{
		/**
		 * Get the current value of the animation. Must be called on a scalar animation.
		 */


		if (animationType != AnimationType.SCALAR)
		{
			throw new IllegalStateException("Tried to get a scalar value from an Animation with a type of " + animationType);
		}

		return getInterpolatedValue(initialState[0],finalState[0],getProgress());
	}

	public double[] getCurrentValues ()
	{
		/**
		 * Get an array of the current values for this animation. Must be called on an array animation.
		 */

		if (animationType != AnimationType.ARRAY)
		{
			throw new IllegalStateException("Tried to get an array of values from an Animation with a type of " + animationType);
		}

		double[] currentValues = new double[initialState.length];

		for (int i = 0 ; i < initialState.length ; i++)
		{
			currentValues[i] = getInterpolatedValue(initialState[i],finalState[i],getProgress());
		}

		return currentValues;
	}

	public double getDuration ()
	{
		return duration;
	}

	private double getInterpolatedValue (double initialValue, double finalValue, double weight)
	{
		/**
		 * Get an interpolated value using an AnimationCurve.
		 *
		 * @param initialValue The initial value for the parameter being animated
		 * @param finalValue The final target value
		 * @param weight The current progress through the animation, expressed
		 * as a value from 0.0 to 1.0.
		 */

		double range = finalValue - initialValue;

		double y;

		switch (animationCurve)
		{
		case LINEAR:
			y = 1.0d * weight;
			break;
		case EASE_IN:
			// Weight 0.5 gives 0.25 of the range.
			y = 1.0d * weight * weight;
			break;
		case EASE_OUT:
			// Weight 0.25 gives 0.5 of the range.
			y = 1.0d * Math.sqrt(weight);
			break;
		case EASE_IN_OUT:
			// Equals 0.5 - 0.5·cos(π·weight), which is 0 at weight 0, 0.5 at 0.5 and 1 at 1.
			y = 0.5d * Math.sin((weight * Math.PI) - (Math.PI / 2)) + (1.0d / 2);
			break;
		case PULSE:
			// Equals 0.5 - 0.5·cos(9π·weight). It reaches the final value at weights 1/9, 3/9,
			// 5/9, 7/9 and 1, and falls back to the initial value at 2/9, 4/9, 6/9 and 8/9.
			y = 0.5d * (Math.cos((9 * ((1.0d / 9.0d) + weight) * Math.PI))) + (1.0d / 2.0d);
			break;
		case GROWL:
			// Gives 0 at weights 0 and 1 and gives 1 at 0.5, so the value peaks at finalValue
			// mid-way and ends back at initialValue. Weight 0.25 already gives 63/64.
			y = (-64) * Math.pow(weight - (1.0d / 2.0d),6) + 1.0d;
			break;
		default:
			throw new UnsupportedOperationException("Unknown animation curve " + animationCurve);
		}	

		return initialValue + (y * range);
	}

	public AnimationListener getListener ()
	{
		return listener;
	}

	public Object getObjectData ()
	{
		return objectData;
	}

	/**
	 * Requires start(), the only place startTime is set. For example, 500 ms into a 2-second
	 * animation gives 0.25.
	 */
	public double getProgress ()
	{
		/**
		 * The current progress through the animation, expressed
		 * as a value from 0.0 to 1.0.
		 */

		if (isComplete)
		{
			return 1.0d;
		}

		double millisPassed = Calendar.getInstance().getTimeInMillis() - getStartTime().getTimeInMillis();
		double secondsPassed = millisPassed / 1000.0d;

		double progress = secondsPassed / getDuration();

		// Clamped from above only.
		return Math.min(progress,1.0d);
	}

	public Calendar getStartTime ()
	{
		return startTime;
	}

	public boolean isComplete ()
	{
		return isComplete;
	}

	void setComplete (boolean complete)
	{
		isComplete = complete;
	}

	public void setObjectData (Object objectData)
	{
		this.objectData = objectData;
	}

	void setTimer (AnimationTimer timer)
	{
		this.timer = timer;
	}

	public void start (AnimationListener listener)
	{
		// Taken before the timer starts, so the first tick measures from here. Each call starts a
		// new timer.
		startTime = Calendar.getInstance();

		this.listener = listener;

		AnimationManager.getManager().startAnimationTimer(this);
	}
}
