/*
 * Base for every event in this package, holding the Observable that sent it, a MessageType tag
 * that receivers can branch on, and a map of extra keyed data; being Serializable lets whole
 * messages be written to an object stream.
 */
package edu.cmu.hcii.calo.messagePassing;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

public abstract class Message implements Serializable
{
    protected MessageType messageType;

    /**
     * Sender of the message.
     */
    private Observable sender;

    /**
     * Additional user info.
     */
    private Map<String, Object> userInfo;

    public Message(Observable sender, MessageType type)
    {
        // Each message built this way gets its own empty HashMap, so userInfo is never null on
        // this path.
        this(sender, type, new HashMap<String, Object>());
    }

    public Message(Observable sender, MessageType type, Map<String, Object> userInfo)
    {
        // The check runs only when the JVM has assertions enabled; otherwise a null sender is
        // stored.
        assert sender != null : "this message has a null sender";
        this.sender = sender;
        this.messageType = type;
        // The caller's map is kept by reference, not copied, so later changes through either
        // reference are seen by both.
        this.userInfo = userInfo;
    }

    public MessageType getMessageType()
    {
        return messageType;
    }

    public Observable getSender()
    {
        return sender;
    }

    public Map<String, Object> getUserInfo()
    {
        return userInfo;
    }
}
