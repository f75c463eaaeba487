package edu.cmu.hcii.calo.test;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;
import org.junit.runners.Suite.SuiteClasses;

/**
 * Groups all tests in Calo into one big suite.  This can be used to make
 * sure changes to a single class or component don't break anything else
 * in the system.
 *
 */
@RunWith(Suite.class)
@SuiteClasses({ TaskTest.class,
		NotificationTest.class,
		ScheduleTest.class,
		RelevantInfoTest.class,
		PackTest.class,
		AnimationTest.class})
public class AllTests {
	// test suite class is a placeholder with no other code inside
}
