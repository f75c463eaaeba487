/*
 * Each test starts a 0.5-unit animation from 0 to 100 with one easing curve and registers itself
 * as the listener. The listener checks on every update that progress lies in (0, 1] and never
 * drops below the previous value. The test thread blocks in wait() on this object until the update
 * with progress exactly 1 calls notify(). If that update never arrives, the 1000 ms timeout fails
 * the test.
 */
package edu.cmu.hcii.calo.test;

import edu.cmu.hcii.calo.view.animation.Animation;
import edu.cmu.hcii.calo.view.animation.AnimationListener;
import edu.cmu.hcii.calo.view.animation.AnimationManager;

import junit.framework.Assert;

import org.junit.Before;
import org.junit.Test;

/**
 * Tests various animation curves and makes sure they behave correctly.
 *
 */
public class AnimationTest implements AnimationListener {
	private Animation testAnimation;
	/**
	 * Starts at -1 so the first update passes the nondecreasing check. JUnit builds a fresh
	 * instance for each test method, so every test starts from -1.
	 */
	private double lastProgressPoint = -1;

	@Override
	public void animationDidUpdate(Animation a) {
		Assert.assertTrue("Animation progress was out of bounds.",
				(a.getProgress() > 0) && (a.getProgress() <= 1));
		Assert.assertTrue("Animation progress was not strictly nondecreasing" +
				" (current value " + a.getProgress() + ", old value " +
				this.lastProgressPoint + ")", 
				a.getProgress() >= this.lastProgressPoint);
		this.lastProgressPoint = a.getProgress();
		// Only an exact value of 1 wakes the waiting test. A final progress just below 1 leaves
		// the test waiting until its timeout.
		if (a.getProgress() == 1) {
			synchronized (this) {
				// notify() must hold this object's monitor, so it sits inside a synchronized
				// block.
				this.notify();
			}
		}
	}
	
	/**
	 * Set up for each test.  Currently a no-op.
	 */
	@Before public void setUp() throws Exception { }
	
	/**
	 * Tests an ease-in animation.
	 */
	@Test(timeout = 1000) public void testEaseInAnimation() throws Exception {
		testAnimation = AnimationManager.getManager().animateValue(0.0, 100.0, 
				Animation.AnimationCurve.EASE_IN, 0.5);
		testAnimation.start(this);
		synchronized (this) {
			try {
				// Releases the monitor while waiting, which lets the listener's synchronized block
				// run.
				this.wait();
			} catch (InterruptedException e) {
				Assert.fail("Animation update failed an assertion.  See console for more.");
			}
		}
	}
	
	/**
	 * Tests an ease-in-out animation.
	 */
	@Test(timeout = 1000) public void testEaseInOutAnimation() throws Exception {
		testAnimation = AnimationManager.getManager().animateValue(0.0, 100.0, 
				Animation.AnimationCurve.EASE_IN_OUT, 0.5);
		testAnimation.start(this);
		synchronized (this) {
			try {
				this.wait();
			} catch (InterruptedException e) {
				Assert.fail("Animation update failed an assertion.  See console for more.");
			}
		}
	}
	
	/**
	 * Tests an ease-out animation.
	 */
	@Test(timeout = 1000) public void testEaseOutAnimation() throws Exception {
		testAnimation = AnimationManager.getManager().animateValue(0.0, 100.0, 
				Animation.AnimationCurve.EASE_OUT, 0.5);
		testAnimation.start(this);
		synchronized (this) {
			try {
				this.wait();
			} catch (InterruptedException e) {
				Assert.fail("Animation update failed an assertion.  See console for more.");
			}
		}
	}
	
	/**
	 * Tests a linear animation.
	 */
	@Test(timeout = 1000) public void testLinearAnimation() throws Exception {
		testAnimation = AnimationManager.getManager().animateValue(0.0, 100.0, 
				Animation.AnimationCurve.LINEAR, 0.5);
		testAnimation.start(this);
		synchronized (this) {
			try {
				this.wait();
			} catch (InterruptedException e) {
				Assert.fail("Animation update failed an assertion.  See console for more.");
			}
		}
	}
}
