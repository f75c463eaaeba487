/*
 * Swing timer carrying its animation, so the shared tick handler can recover it from the event
 * source.
 */
package edu.cmu.hcii.calo.view.animation;

import java.awt.event.ActionListener;

import javax.swing.Timer;

class AnimationTimer extends Timer
{
	private Animation animation;

	public AnimationTimer (int delay, ActionListener listener)
	{
		super(delay,listener);
	}



	public Animation getAnimation ()
	{
		return animation;
	}

	public void setAnimation (Animation a)
	{
		animation = a;
	}
}
