package edu.cmu.hcii.calo.test;

import edu.cmu.hcii.calo.messagePassing.Message;
import edu.cmu.hcii.calo.messagePassing.MessageTarget;
import edu.cmu.hcii.calo.messagePassing.MessageType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

import junit.framework.Assert;

/**
 * This convenience class is set up to facilitate testing whether message passing
 * works correctly.  By subclassing this tester instead of MessageTarget the
 * tester inherits functions which ease testing of message delivery throughout
 * the project.
 *
 */
public abstract class MessagePassingTestHarness extends MessageTarget {
	/**
	 * Messages are kept in arrival order; firstMessage(), lastMessage() and the positional checks
	 * in expectMessages() all rely on that order.
	 */
	private List<Message> messages = new ArrayList<Message>();
	
	/**
	 * This allows the test harness to forget all the messages it has observed
	 * since a previous call to clearMessages() (or since the object was initialized).
	 */
	public void clearMessages() {
		messages.clear();
	}
	
	/**
	 * @return The first message received since last clearMessages(), or 
	 *         undefined if no message has been received.
	 */
	public Message firstMessage() {
		// On an empty list get(0) throws IndexOutOfBoundsException, so the expect methods check
		// hasMessages() first.
		return this.messages.get(0);
	}
	
	/**
	 * @return True if any messages have been received since last clearMessages().
	 */
	public boolean hasMessages() {
		if (messages.size() > 0)
			return true;
		return false;
	}
	
	/**
	 * Returns an iterator across messages received so far.
	 * 
	 * @return An iterator across messages received so far.
	 */
	public Iterator<Message> iterator() {
		return this.messages.iterator();
	}
	
	/**
	 * @return The last message received since last clearMessages(), or 
	 *         undefined if no message has been received.
	 */
	public Message lastMessage() {
		// With no messages the index is -1 and get() throws IndexOutOfBoundsException.
		return this.messages.get(messages.size() - 1);
	}
	
	/**
	 * Stores each received message so that tests can check afterwards
	 * whether a particular message was sent.  The message's sender must
	 * match the observable that delivered it.
	 * 
	 * @sender The observable that delivered the message.
	 * @message The message that was sent.
	 */
	@Override 
	public void onMessageReceived(Observable sender, Message msg) {
		// The sender stored in the message must be the observable that delivered it; a mismatch
		// fails the running test from inside the notification call.
		Assert.assertEquals(msg.getSender(), sender);
		if (messages.add(msg) == false)
			throw new RuntimeException("Could not enqueue message.");
	}
	
	/**
	 * Tests that exactly one message was received, and that it came from
	 * the expected manager class, is of the expected message class and has
	 * the expected message type.
	 * 
	 * @managerClass Class of the expected sender.
	 * @messageClass Class of the expected message.
	 * @expectedType Expected enumerated message type.
	 */
	protected void expectMessage(
			Class<? extends Observable> managerClass, 
			Class<? extends Message> messageClass,
			MessageType expectedType) {
		Assert.assertTrue(
				"Did not receive a message, was expecting one.", 
				this.hasMessages());
		
		// With exactly one message, first and last are the same object. With two distinct message
		// objects assertSame fails, even if the messages are equal.
		Assert.assertSame(
				"Received multiple messages, only expecting one.", 
				this.firstMessage(), 
				this.lastMessage());
		
		// getClass() is typed Class<? extends Object>, so the cast is unchecked. The comparison is
		// by exact class, so a subclass of the expected manager fails.
		@SuppressWarnings("unchecked")
		Class<? extends Observable> actualManagerClass = 
				(Class<? extends Observable>) this.lastMessage().getSender().getClass();
		Assert.assertEquals(
				"Last message came from " + actualManagerClass + ", expecting " + managerClass, 
				managerClass, 
				actualManagerClass);
		
		// Exact class again: a subclass of the expected message class does not match.
		@SuppressWarnings("unchecked")
		Class<? extends Message> actualMessageClass = 
				(Class<? extends Message>) this.lastMessage().getClass();
		Assert.assertEquals(
				"Last message was of class " + actualMessageClass + ", was expecting " + messageClass, 
				messageClass, 
				actualMessageClass);
		
		Assert.assertEquals(
				"Last message type was " + this.lastMessage().getMessageType() + ", was expecting " +
				expectedType,
				expectedType,
				this.lastMessage().getMessageType());
	}
	
	/**
	 * Differs from the singular version of this function (though
	 * the two are similar behaviorally) in that here we test against
	 * a sequence of messages.  The number of received messages must match
	 * the length of the arrays, and each message is checked positionally.
	 * 
	 * @managerClasses Classes of expected message senders.
	 * @messageClasses Class of expected messages.
	 * @expectedTypes Expected enumerated message types.
	 */
	protected void expectMessages(
			Class<? extends Observable>[] managerClasses, 
			Class<? extends Message>[] messageClasses,
			MessageType[] expectedTypes) {
		// Java asserts run only with -ea. Without it, only messageClasses is checked against the
		// message count, and a shorter managerClasses or expectedTypes array fails in the loop
		// with ArrayIndexOutOfBoundsException.
		assert managerClasses.length == messageClasses.length;
		assert messageClasses.length == expectedTypes.length;
		
		// Empty arrays can never pass, because this check fails first when nothing was received.
		Assert.assertTrue(
				"Did not receive a message, was expecting at least one.", 
				this.hasMessages());
		// The count must match before the loop, so every index i below is within messageClasses.
		Assert.assertEquals(
				"Received " + messages.size() + " message(s), expecting to get " + messageClasses.length,
				messageClasses.length,
				messages.size());
		
		for (int i = 0; i < messages.size(); i++) {
			Class<? extends Observable> managerClass = managerClasses[i];
			Class<? extends Message> messageClass = messageClasses[i];
			MessageType expectedType = expectedTypes[i];
			Message thisMessage = this.messages.get(i);
		
			@SuppressWarnings("unchecked")
			Class<? extends Observable> actualManagerClass = 
					(Class<? extends Observable>) thisMessage.getSender().getClass();
			Assert.assertEquals(
					"Message " + i + " came from " + actualManagerClass + ", expecting " + managerClass,
					managerClass, 
					actualManagerClass);
			
			@SuppressWarnings("unchecked")
			Class<? extends Message> actualMessageClass = 
					(Class<? extends Message>) thisMessage.getClass();
			Assert.assertEquals(
					"Message " + i + " was of type " + actualMessageClass + ", was expecting " + messageClass,
					messageClass, 
					actualMessageClass);
			
			Assert.assertEquals(
					"Message " + i + "'s type was " + thisMessage.getMessageType() + ", was expecting " +
					expectedType,
					expectedType,
					thisMessage.getMessageType());
		}
	}
	
	/**
	 * Tests that exactly one message was received and that its user info
	 * holds the expected value for the given key.
	 * 
	 * NOTE: Never use this function to test user info when any message could be
	 * sent!  That is, only use it when this particular key-value pair is guaranteed.
	 * 
	 * @key The key to look for.
	 * @value The value to expect with that key.
	 */
	protected void expectUserInfoValueForKey(String key, Object value) {
		// Each call re-checks that there is exactly one message, so several keys can be checked on
		// the same message by repeated calls.
		Assert.assertTrue(
				"Did not receive a message, was expecting one.", 
				this.hasMessages());
		
		Assert.assertSame(
				"Received multiple messages, only expecting one.", 
				this.firstMessage(), 
				this.lastMessage());
		
		Assert.assertNotNull(
				"Last message's user info was null, was expecting non-null.",
				this.lastMessage().getUserInfo());
		// The actual value is compared with equals(), so an expected null matches whenever the
		// user info holds no non-null value for the key.
		Object actualValue = this.lastMessage().getUserInfo().get(key);
		Assert.assertEquals(
				"Last message's user info value for key " + key + " was " + actualValue + 
				", was expecting " + value, 
				value, 
				actualValue);
	}
	
    /**
     * Works like expectUserInfoValueForKey(), but across several messages:
     * one message is expected for each key.
     * 
     * Note that we do assume the order of keys and values is the same in these
     * array parameters.  That is, keys[i] is expected to have the value values[i].
     * Similarly, the order of messages is assumed to be the same as keys and values.
     * 
     * @keys Keys to test.
     * @values Expected values for each key according to parallel array.
     */
    protected void expectUserInfoValuesForKeys(String[] keys, Object[] values) {
    	// Checked only with -ea; otherwise a shorter values array fails in the loop with
    	// ArrayIndexOutOfBoundsException.
    	assert keys.length == values.length;
    	
        Assert.assertTrue(
                "Did not receive a message, was expecting at least one.", 
                this.hasMessages());
        
        // One message per key: for example, three keys need exactly three messages, and message i
        // is checked against keys[i].
        Assert.assertEquals(
        		"Received " + this.messages.size() + " message(s), was expecting one for each key " +
        		"(that is, " + keys.length + ").",
        		keys.length,
        		this.messages.size());
        
        for (int i = 0; i < this.messages.size(); i++) {
            Message thisMessage = this.messages.get(i);
            
            String key = keys[i];
            Object value = values[i];
        
            Assert.assertNotNull(
                    "Message " + i + "'s user info was null, was expecting non-null.",
                    thisMessage.getUserInfo());
            Object actualValue = thisMessage.getUserInfo().get(key);
            
            // calendars are formatted readably for the failure message
            String actualValueString = actualValue.toString();
            // %tc prints a Calendar as a single date and time; Calendar.toString() lists every
            // internal field.
            if (actualValue instanceof Calendar)
            	actualValueString = String.format("%tc", actualValue);
            
            String valueString = value.toString();
            if (value instanceof Calendar)
            	valueString = String.format("%tc", value);
            
            // The strings only feed the failure text; the comparison still uses equals() on the
            // original objects.
            Assert.assertEquals(
                    "Message " + i + "'s user info value for key " + key + " was " + actualValueString + ", " +
                    "was expecting " + valueString, 
                    value, 
                    actualValue);
        }
    }

	/**
	 * Set up for each test.
	 */
	public abstract void setUp() throws Exception;

	/**
	 * Tear down after each test.
	 */
	public abstract void tearDown() throws Exception;
}
