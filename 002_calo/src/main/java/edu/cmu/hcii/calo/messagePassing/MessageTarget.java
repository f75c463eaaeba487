/*
 * Receivers extend this to get Observable notifications as typed messages: update casts the
 * argument and forwards it to onMessageReceived. Because the class is itself an Observable, a
 * receiver can also pass events on to its own observers.
 */
package edu.cmu.hcii.calo.messagePassing;

import java.util.Observable;
import java.util.Observer;

public abstract class MessageTarget extends Observable implements Observer
{
    public abstract void onMessageReceived(Observable sender, Message message);

    @Override
    public final void update(Observable o, Object arg)
    {
        // With assertions off, a null arg reaches onMessageReceived as null, and a non-Message arg
        // makes the cast throw ClassCastException.
        assert arg != null : "received an Observable update with a null Message.";
        assert arg instanceof Message : "received an Observable update that was not a Message.";
        onMessageReceived(o, (Message) arg);
    }
}
