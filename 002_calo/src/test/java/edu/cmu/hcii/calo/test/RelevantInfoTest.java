/*
 * Checks that the RelevantInfoManager singleton reports new actions and new resources to its
 * observers. setUp resets the manager and registers this test as an observer. Each test then hands
 * a list to a setter and checks that a message of the matching kind arrived carrying that same
 * list. tearDown unregisters the test.
 */
package edu.cmu.hcii.calo.test;

import edu.cmu.hcii.calo.manager.RelevantInfoManager;
import edu.cmu.hcii.calo.messagePassing.RelevantActionMessage;
import edu.cmu.hcii.calo.messagePassing.RelevantActionMessage.RelevantActionMessageType;
import edu.cmu.hcii.calo.messagePassing.RelevantResourceMessage;
import edu.cmu.hcii.calo.messagePassing.RelevantResourceMessage.RelevantResourceMessageType;
import edu.cmu.hcii.calo.model.RelevantAction;
import edu.cmu.hcii.calo.model.ResourceList;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class RelevantInfoTest extends MessagePassingTestHarness {

	@Override
	@Before
	public void setUp() throws Exception {
		// The reset comes before registering, so whatever an earlier test left on the shared
		// singleton is reset before this test starts observing it.
		RelevantInfoManager.getManager().reset();
		RelevantInfoManager rim = RelevantInfoManager.getManager();
		rim.addObserver(this);
	}
	
	@Override
	@After
	public void tearDown() throws Exception {
		// Unregistering keeps later tests' changes to the singleton from reaching this instance.
		RelevantInfoManager.getManager().deleteObserver(this);
	}

	@Test
	public void testSetActions() throws Exception {

		List<RelevantAction> list = new ArrayList<RelevantAction>();
		RelevantInfoManager.getManager().setActions(list);
		
		expectMessage(RelevantInfoManager.class, 
					RelevantActionMessage.class,
					RelevantActionMessageType.ACTIONS_CHANGED);
		
		// An empty list is enough here; the check is only that the message returns a list equal to
		// the one passed to setActions.
		Assert.assertEquals(list, ((RelevantActionMessage)lastMessage()).getActions());
	}
	
	@Test
	public void testSetResources() throws Exception {

		ResourceList list = new ResourceList();
		RelevantInfoManager.getManager().setResources(list);
		
		expectMessage(RelevantInfoManager.class, 
					RelevantResourceMessage.class,
					RelevantResourceMessageType.RESOURCES_CHANGED);
		
		// The same check as for actions, applied to the ResourceList handed to setResources.
		Assert.assertEquals(list, ((RelevantResourceMessage)lastMessage()).getResources());
	}	
}
