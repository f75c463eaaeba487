/*
 * Event object a HistoryManager sends to report a change to the history, carrying the affected
 * HistoryItem alongside the sender, type tag and user-info map that Message keeps. Each public
 * constructor delegates to a private one that passes the manager up as the Observable sender, then
 * stores the item; HISTORY_ITEM_ADDED is the only type.
 */
package edu.cmu.hcii.calo.messagePassing;

import edu.cmu.hcii.calo.manager.HistoryManager;
import edu.cmu.hcii.calo.model.HistoryItem;

import java.util.Map;
import java.util.Observable;

public class HistoryMessage extends Message
{
    public enum HistoryMessageType implements MessageType
    {
        HISTORY_ITEM_ADDED
    }

    private static final long serialVersionUID = -746178295541244767L;

    private HistoryItem historyItem;

    public HistoryMessage(HistoryManager manager, HistoryMessageType type, HistoryItem h)
    {
        this(manager, type);
        historyItem = h;
    }

    public HistoryMessage(HistoryManager manager, HistoryMessageType type, HistoryItem h, Map<String, Object> userInfo)
    {
        this(manager, type, userInfo);
        historyItem = h;
    }

    private HistoryMessage(Observable sender, MessageType type)
    {
        super(sender, type);
    }

    private HistoryMessage(Observable sender, MessageType type, Map<String, Object> userInfo)
    {
        super(sender, type, userInfo);
    }

    public HistoryItem getHistoryItem()
    {
        return this.historyItem;
    }

}
