/*
 * Exercises ScheduleManager's change messages for ScheduleItem objects. Each test starts from a
 * reset manager with this test registered as an observer. makeSampleScheduleItem builds a one-hour
 * item starting now, and quickAddScheduleItem also adds it to the manager and then clears the
 * resulting add message, so only the change under test is checked. Edits made through the item's
 * own setters are expected to reach observers as messages from ScheduleManager, while an item that
 * was never added produces none. The ScheduleItem constructor is also checked to order its two
 * times and to reject null ones.
 */
package edu.cmu.hcii.calo.test;

import edu.cmu.hcii.calo.manager.ScheduleManager;
import edu.cmu.hcii.calo.messagePassing.MessageType;
import edu.cmu.hcii.calo.messagePassing.ScheduleMessage;
import edu.cmu.hcii.calo.messagePassing.ScheduleMessage.ScheduleMessageType;
import edu.cmu.hcii.calo.model.Project;
import edu.cmu.hcii.calo.model.ScheduleItem;

import java.util.Calendar;

import junit.framework.Assert;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ScheduleTest extends MessagePassingTestHarness {

	@Override
	@Before
	public void setUp() throws Exception {
		// The reset comes before addObserver so that items left on the shared singleton by earlier
		// tests are reset before this test listens.
		ScheduleManager.getManager().reset();
		ScheduleManager sm = ScheduleManager.getManager();
		sm.addObserver(this);
	}
	
	@Override
	@After
	public void tearDown() throws Exception {
		
		ScheduleManager sm = ScheduleManager.getManager();
		// Removing the observer stops this instance from receiving messages caused by later tests
		// on the same singleton.
		sm.deleteObserver(this);
	}

	@Test
	public void testAddItem() throws Exception {
		
		ScheduleManager sm = ScheduleManager.getManager();
		ScheduleItem si = makeSampleScheduleItem();
		sm.addItem(si);
		
		expectMessage(ScheduleManager.class, 
					ScheduleMessage.class, 
					ScheduleMessageType.SCHEDULE_ITEM_ADDED);

		Assert.assertEquals(si, ((ScheduleMessage)lastMessage()).getScheduleItem());
	}
	
	@Test
	public void testChangeItemEndTime() throws Exception {
		
		ScheduleItem si = quickAddScheduleItem();
	
		Calendar newTime = Calendar.getInstance();
		si.setEndTime(newTime);
		
		expectMessage(ScheduleManager.class, 
					ScheduleMessage.class, 
					ScheduleMessageType.SCHEDULE_ITEM_END_TIME_CHANGED);

		expectUserInfoValueForKey("NewEndTime", newTime);
		Assert.assertEquals(si, ((ScheduleMessage)lastMessage()).getScheduleItem());
	}
	
	@Test
	public void testChangeItemEndTimeSwap() throws Exception {
		
		ScheduleItem si = quickAddScheduleItem();
		Calendar oldStart = si.getStartTime();
		Calendar oldEnd = si.getEndTime();
		
		Calendar newEnd = Calendar.getInstance();
		// Worked case: the item runs from about now (T) to T+1h. The new end, T-2h, falls before
		// the start, so the item is expected to swap: start becomes T-2h and end becomes the old
		// start T. This is reported as a start change followed by an end change.
		newEnd.add(Calendar.HOUR, -2);
		si.setEndTime(newEnd);
		
		expectMessages(new Class[]{ScheduleManager.class, ScheduleManager.class}, 
					new Class[]{ScheduleMessage.class, ScheduleMessage.class},
					new MessageType[]{ScheduleMessageType.SCHEDULE_ITEM_START_TIME_CHANGED,
									ScheduleMessageType.SCHEDULE_ITEM_END_TIME_CHANGED});

		// Values pair with keys by index: NewStartTime is the requested end, and NewEndTime is the
		// former start.
		expectUserInfoValuesForKeys(new String[]{"NewStartTime", "NewEndTime"}, new Object[]{newEnd, oldStart});
		// The old values are the times before the edit, untouched by the swap.
		expectUserInfoValuesForKeys(new String[]{"OldStartTime", "OldEndTime"}, new Object[]{oldStart, oldEnd});
		Assert.assertEquals(si, ((ScheduleMessage)lastMessage()).getScheduleItem());
	}

	@Test
	public void testChangeItemName() throws Exception {

		ScheduleItem si = quickAddScheduleItem();
		String newName = "New name";
		si.setName(newName);

		expectMessage(ScheduleManager.class, 
					ScheduleMessage.class, 
					ScheduleMessageType.SCHEDULE_ITEM_NAME_CHANGED);

		// The name change is checked directly on the user-info map, which must not be null.
		Assert.assertNotNull(lastMessage().getUserInfo());
		Assert.assertEquals(newName, lastMessage().getUserInfo().get("NewName"));
		Assert.assertEquals(si, ((ScheduleMessage)lastMessage()).getScheduleItem());
	}
	
	@Test
	public void testChangeItemProject() throws Exception {

		ScheduleItem si = quickAddScheduleItem();
		Project p = new Project();
		si.setProject(p);

		expectMessage(ScheduleManager.class, 
					ScheduleMessage.class, 
					ScheduleMessageType.SCHEDULE_ITEM_PROJECT_CHANGED);

		expectUserInfoValueForKey("NewProject", p);
		// A freshly built item has no project, so the old value is expected to be null.
		expectUserInfoValueForKey("OldProject", null);
		Assert.assertEquals(si, ((ScheduleMessage)lastMessage()).getScheduleItem());
	}

	@Test
	public void testChangeItemStartTime() throws Exception {

		ScheduleItem si = quickAddScheduleItem();
		Calendar oldTime = si.getStartTime();
		
		Calendar newTime = Calendar.getInstance();
		si.setStartTime(newTime);

		expectMessage(ScheduleManager.class, 
					ScheduleMessage.class, 
					ScheduleMessageType.SCHEDULE_ITEM_START_TIME_CHANGED);

		expectUserInfoValueForKey("NewStartTime", newTime);
		expectUserInfoValueForKey("OldStartTime", oldTime);
		
		Assert.assertEquals(si, ((ScheduleMessage)lastMessage()).getScheduleItem());
	}
	
	@Test
	public void testChangeItemStartTimeSwap() throws Exception {
		
		ScheduleItem si = quickAddScheduleItem();
		Calendar oldStart = si.getStartTime();
		Calendar oldEnd = si.getEndTime();
		
		Calendar newStart = Calendar.getInstance();
		// Mirror of the end-time swap: with the item at T to T+1h, a start of T+2h lies past the
		// end. The end is therefore expected to become T+2h and the start the old end T+1h,
		// announced end first, then start.
		newStart.add(Calendar.HOUR, 2);
		si.setStartTime(newStart);
		
		expectMessages(new Class[]{ScheduleManager.class, ScheduleManager.class}, 
					new Class[]{ScheduleMessage.class, ScheduleMessage.class},
					new MessageType[]{ScheduleMessageType.SCHEDULE_ITEM_END_TIME_CHANGED,
									ScheduleMessageType.SCHEDULE_ITEM_START_TIME_CHANGED});

		expectUserInfoValuesForKeys(new String[]{"NewEndTime", "NewStartTime"}, new Object[]{newStart, oldEnd});
		expectUserInfoValuesForKeys(new String[]{"OldEndTime", "OldStartTime"}, new Object[]{oldEnd, oldStart});
		Assert.assertEquals(si, ((ScheduleMessage)lastMessage()).getScheduleItem());
	}

	@Test
	public void testInvalidDuration() throws Exception {
		Calendar start = Calendar.getInstance();
		Calendar end = Calendar.getInstance();
		end.add(Calendar.HOUR, 1);
		
		// The times are passed end first; the assertions expect the constructor to store the
		// earlier one as the start regardless of argument order.
		ScheduleItem si = new ScheduleItem(false, end, start);
		Assert.assertEquals(start, si.getStartTime());
		Assert.assertEquals(end, si.getEndTime());
	}
	
	/**
	 * A null for either time must make the constructor throw IllegalArgumentException; the test
	 * fails if construction succeeds.
	 */
	@Test(expected=IllegalArgumentException.class)
	public void testNullEndTime() throws Exception {
		new ScheduleItem(false, Calendar.getInstance(), null);	// Throws exception;
	}

	@Test(expected=IllegalArgumentException.class)
	public void testNullStartTime() throws Exception {
		new ScheduleItem(false, null, Calendar.getInstance());	// Throws exception;
	}
	
	@Test
	public void testRemoveItem() throws Exception {
		
		ScheduleItem si = quickAddScheduleItem();
		ScheduleManager.getManager().removeItem(si);
		
		expectMessage(ScheduleManager.class, 
					ScheduleMessage.class, 
					ScheduleMessageType.SCHEDULE_ITEM_REMOVED);

		Assert.assertEquals(si, ((ScheduleMessage)lastMessage()).getScheduleItem());
	}
	
	@Test
	public void testUnmanaged() throws Exception {

		ScheduleItem si = makeSampleScheduleItem();
		si.setName("This is a test.");
		// The item was never added to the manager, so its setter is expected to send nothing to
		// observers.
		Assert.assertFalse(hasMessages());
	}

	private ScheduleItem makeSampleScheduleItem() {
		Calendar start = Calendar.getInstance();
		Calendar end = Calendar.getInstance();
		// The one-hour span is what the swap tests rely on to place a new time before the start or
		// after the end.
		end.add(Calendar.HOUR, 1);
		
		ScheduleItem si = new ScheduleItem(false, start, end);
		return si;
	}
	
	private ScheduleItem quickAddScheduleItem() {
		ScheduleItem si = makeSampleScheduleItem();
		ScheduleManager sm = ScheduleManager.getManager();
		sm.addItem(si);
		// Clearing drops the SCHEDULE_ITEM_ADDED message, so the callers' expectations see only
		// the messages caused by their own edit.
		clearMessages();
		
		return si;
	}
	
}
