/*
 * Called on every timer tick of a started animation, including its last.
 */
package edu.cmu.hcii.calo.view.animation;

public interface AnimationListener
{
	public void animationDidUpdate (Animation animation);
}
