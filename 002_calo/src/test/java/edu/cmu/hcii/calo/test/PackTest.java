package edu.cmu.hcii.calo.test;

import edu.cmu.hcii.calo.manager.PackManager;
import edu.cmu.hcii.calo.messagePassing.PackMessage;
import edu.cmu.hcii.calo.model.Pack;
import edu.cmu.hcii.calo.model.ResourceList;

import junit.framework.Assert;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Tests pack management and ensures messages represent what they
 * are supposed to.
 *
 */
public class PackTest extends MessagePassingTestHarness {
	/**
	 * Set up for each test.  Clears out old packs and subscribes to
	 * PackManager messages.
	 */
	@Before
	public void setUp() throws Exception {
		PackManager.getManager().reset();
		PackManager manager = PackManager.getManager();
		// Subscribing after reset() means only messages from the test body are recorded.
		manager.addObserver(this);
	}
	
	/**
	 * Tear down after each test case.  Empty, no valid function in the
	 * test case (though it is still called).
	 */
	@After
	public void tearDown() throws Exception {
		// Unsubscribes this instance, so observers from earlier tests do not pile up on the shared
		// manager.
		PackManager.getManager().deleteObserver(this);
	}
	
	/**
	 * Tests the addition of a pack, making sure PACK_ADDED messages
	 * are sent to subscribers.
	 */
	@Test
	public void testAddPack() throws Exception {
		Pack p = new Pack();
		PackManager.getManager().addPack(p);
		
		this.expectMessage(PackManager.class, PackMessage.class,
				PackMessage.PackMessageType.PACK_ADDED);

		Assert.assertEquals(p, ((PackMessage) this.lastMessage()).getPack());
	}
	
	/**
	 * This test tactic makes sure changes to pack information trigger the
	 * correct PACK_RESOURCES_CHANGED message.
	 */
	@Test
	public void testChangePack() throws Exception {
		Pack p = this.quickAddPack();
		// The old list is read before the setter, so the message's OldResources can be compared
		// with it.
		ResourceList oldResources = p.getResources();
		ResourceList newResources = new ResourceList();
		p.setResources(newResources);
		
		this.expectMessage(PackManager.class, PackMessage.class,
				PackMessage.PackMessageType.PACK_RESOURCES_CHANGED);
		this.expectUserInfoValueForKey("OldResources", oldResources);
		this.expectUserInfoValueForKey("NewResources", newResources);
		Assert.assertEquals(p, ((PackMessage) this.lastMessage()).getPack());
	}
	
	/**
	 * Tests the deletion of a pack.
	 */
	@Test
	public void testRemovePack() throws Exception {
		Pack p = this.quickAddPack();
		PackManager.getManager().removePack(p);
		
		this.expectMessage(PackManager.class, PackMessage.class,
				PackMessage.PackMessageType.PACK_REMOVED);
		Assert.assertEquals(p, ((PackMessage) this.lastMessage()).getPack());
	}
	
	/**
	 * Tests whether unmanaged packs correctly do not generate messages.
	 */
	@Test
	public void testUnmanaged() throws Exception {
		Pack p = new Pack();
		// The pack was never added to the manager, so changing it must send no message.
		p.setResources(new ResourceList());
		
		Assert.assertFalse(this.hasMessages());
	}
	
	/**
	 * Adds a basic pack, then clears the received messages.
	 * 
	 * @return A basic managed pack.
	 */
	private Pack quickAddPack() {
		Pack p = new Pack();
		PackManager.getManager().addPack(p);
		// Clears the PACK_ADDED message, so the following change is the only one checked.
		this.clearMessages();
		return p;
	}
}
