package edu.cmu.hcii.calo.manager;

import edu.cmu.hcii.calo.messagePassing.Message;
import edu.cmu.hcii.calo.messagePassing.ScheduleMessage;
import edu.cmu.hcii.calo.model.Project;
import edu.cmu.hcii.calo.model.ScheduleItem;
import edu.cmu.hcii.calo.model.sorting.KeyFunctor;
import edu.cmu.hcii.calo.model.sorting.MutableSortedSet;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class keeps a running list of all the ScheduleItem objects. The ScheduleItems are sorted
 * in chronological order according to ScheduleItem.getStartTime(). The ScheduleManager is meant to be a
 * Singleton -- don't construct instances of this, rather use getManager().
 *
 * The ScheduleManager is observable
 *
 * @see ScheduleItem
 */
public class ScheduleManager extends AbstractManager
{
    /**
     * The stream carries only this value, written by writeObject and checked by readObject, so it
     * doubles as the format marker for this class.
     */
    private static final long serialVersionUID = 8963616139767956524L;

    /**
     * Created on the first getManager call and cleared by reset. The next getManager after a reset
     * builds a fresh, empty manager.
     */
    private static ScheduleManager uniqueInstance = null;
    
    private MutableSortedSet<ScheduleItem> scheduledItems;

    /**
     * The null check and the creation are not synchronized, so the first call must not race with
     * another thread.
     */
    public static ScheduleManager getManager()
    {
        if (uniqueInstance == null)
        {
            uniqueInstance = new ScheduleManager();

        }

        return uniqueInstance;
    }

    private ScheduleManager()
    {
        // Items are ordered by start time in milliseconds, held as a double. Such times fit
        // exactly: a value near 1.7e12 ms is far below 2^53 (about 9.0e15), so distinct
        // milliseconds never round to the same key.
        scheduledItems = new MutableSortedSet<ScheduleItem>(new KeyFunctor<ScheduleItem>()
        {
            @Override
            public double getKey(ScheduleItem item)
            {
                return item.getStartTime().getTimeInMillis();
            }
        });
    }

    /**
     * Adds a ScheduleItem to the ScheduleManager. This ScheduleItem will then be included in
     * the ScheduleManager's iteration of all the ScheduleItems in time-sorted order. Adding a
     * ScheduleItem will also post a ScheduleMessage, passing this ScheduleItem. This ScheduleItem should not
     * already be managed.
     *
     * @param  o  The ScheduleItem that we want to add to the ScheduleManager.
     *
     * @see    #addItem(ScheduleItem)
     * @see    #hasScheduleItem(ScheduleItem)
     * @see    #removeItem(ScheduleItem)
     * @see    #scheduleIterator()
     */
    public void addItem(ScheduleItem o)
    {
        // Assertions run only with -ea. Without it, adding the same item twice is not rejected
        // here, so callers check hasScheduleItem first.
        assert !scheduledItems.contains(o) : "tried to add a scheduled item that is already being managed.";

        // The managed flag and the new id are set before the item enters the set and before
        // observers are told, so listeners see the id the item keeps.
        o.setManaged(true);
        o.setId(getNextId());
        scheduledItems.add(o);

        // The message is built only after the item is in the set, so an observer that queries the
        // manager finds it.
        Message msg = new ScheduleMessage(this, ScheduleMessage.ScheduleMessageType.SCHEDULE_ITEM_ADDED, o);
        // setChanged must come first. In the Observable pattern, notifyObservers delivers nothing
        // unless the changed flag is set.
        setChanged();
        notifyObservers(msg);
    }

    /**
     * Returns the number of ScheduleItems currently being managed by the ScheduleManager.
     *
     * @return    The number of managed ScheduleItems.
     *
     * @see    #countItems()
     */
    public int countItems()
    {
        return scheduledItems.size();
    }

    /**
     * Returns the ScheduleItem being managed by the ScheduleManager with the earliest start time.
     *
     * @return    The earliest ScheduleItem.
     *
     * @see    #earliestItem()
     * @see    #latestItem()
     */
    public ScheduleItem earliestItem()
    {
        // Earliest by the start-time key. latestItem reads the other end of the same ordering.
        return scheduledItems.first();
    }

    /**
     * Returns true if a certain ScheduleItem is being managed by the ScheduleManager.
     *
     * @return    true if the ScheduleManager is managing this ScheduleItem, false otherwise.
     *
     * @see    #hasScheduleItem(ScheduleItem)
     */
    public boolean hasScheduleItem(ScheduleItem o)
    {
        return this.scheduledItems.contains(o);
    }

    /**
     * Returns the ScheduleItem being managed by the ScheduleManager with the latest start time.
     *
     * @return    The latest ScheduleItem.
     *
     * @see    #earliestItem()
     * @see    #latestItem()
     */
    public ScheduleItem latestItem()
    {
        return scheduledItems.last();
    }

    /**
     * Posts a ScheduleMessage, saying that a ScheduleItem has changed in some way. This ScheduleItem should be
     * managed by ScheduleManager.
     *
     * @param  item  The ScheduleItem that has changed.
     *
     * @see    #noteItemEndTimeChanged(ScheduleItem, Calendar, Calendar)
     * @see    #noteItemHasReminderChanged(ScheduleItem, boolean, boolean)
     * @see    #noteItemNameChanged(ScheduleItem, String, String)
     * @see    #noteItemProjectChanged(ScheduleItem, Project, Project)
     * @see    #noteItemStartTimeChanged(ScheduleItem, Calendar, Calendar)
     */
    public void noteItemChanged(ScheduleItem item)
    {
        // The note methods leave the set untouched. The caller has already changed the item, and
        // these methods only announce the change.
        assert scheduledItems.contains(item) : "tried to change a scheduled item that is not currently being managed.";
        
        Message msg = new ScheduleMessage(this, ScheduleMessage.ScheduleMessageType.SCHEDULE_ITEM_CHANGED, item);
        this.setChanged();
        this.notifyObservers(msg);
    }

    /**
     * Posts a ScheduleMessage saying that a scheduled item's end time has changed. This ScheduleItem
     * should be managed by ScheduleManager.
     *
     * @param  item  The ScheduleItem whose end time has changed.
     * @param  oldEndTime  The scheduled item's old end time.
     * @param  newEndTime  The scheduled item's new end time.
     *
     * @see    #noteItemChanged(ScheduleItem)
     * @see    #noteItemEndTimeChanged(ScheduleItem, Calendar, Calendar)
     * @see    #noteItemHasReminderChanged(ScheduleItem, boolean, boolean)
     * @see    #noteItemNameChanged(ScheduleItem, String, String)
     * @see    #noteItemProjectChanged(ScheduleItem, Project, Project)
     * @see    #noteItemStartTimeChanged(ScheduleItem, Calendar, Calendar)
     */
    public void noteItemEndTimeChanged(ScheduleItem item, Calendar oldEndTime, Calendar newEndTime)
    {
        assert scheduledItems.contains(item) : "tried to change a ScheduleItem that is not currently being managed.";
        
        Map<String, Object> userInfo = new HashMap<String, Object>();
        // Observers look up the old and new values by these exact key strings. Renaming a key
        // breaks every listener that reads it.
        userInfo.put("OldEndTime", oldEndTime);
        userInfo.put("NewEndTime", newEndTime);
        
        Message msg = new ScheduleMessage(this, ScheduleMessage.ScheduleMessageType.SCHEDULE_ITEM_END_TIME_CHANGED,
                                                            item, userInfo);
        this.setChanged();
        this.notifyObservers(msg);
    }
    
    /**
     * Notes that a ScheduleItem object's hasReminder field has changed to a different value,
     * and posts this as a message to observers of this ScheduleManager.
     * 
     * @param item The ScheduleItem whose hasReminder field has changed.
     * @param oldHasReminder The old value of hasReminder.
     * @param newHasReminder The new value of hasReminder.
     */
    public void noteItemHasReminderChanged(ScheduleItem item, boolean oldHasReminder, boolean newHasReminder) {
    	
    	assert scheduledItems.contains(item) : "tried to change a ScheduleItem that is not currently being managed.";
        
        Map<String, Object> userInfo = new HashMap<String, Object>();
        // The booleans are autoboxed to Boolean to fit the Object-valued map.
        userInfo.put("OldHasReminder", oldHasReminder);
        userInfo.put("NewHasReminder", newHasReminder);
        
        Message msg = new ScheduleMessage(this, ScheduleMessage.ScheduleMessageType.SCHEDULE_ITEM_HAS_REMINDER_CHANGED,
                                                            item, userInfo);
        this.setChanged();
        this.notifyObservers(msg);
    	
    }

    /**
     * Posts a ScheduleMessage saying that a ScheduleItem's name has changed. This ScheduleItem should be
     * managed by ScheduleManager.
     *
     * @param  item  The ScheduleItem whose name has changed.
     * @param  oldName  The ScheduleItem's old name.
     * @param  name  The ScheduleItem's new name.
     *
     * @see    #noteItemChanged(ScheduleItem)
     * @see    #noteItemEndTimeChanged(ScheduleItem, Calendar, Calendar)
     * @see    #noteItemHasReminderChanged(ScheduleItem, boolean, boolean)
     * @see    #noteItemNameChanged(ScheduleItem, String, String)
     * @see    #noteItemProjectChanged(ScheduleItem, Project, Project)
     * @see    #noteItemStartTimeChanged(ScheduleItem, Calendar, Calendar)
     */
    public void noteItemNameChanged(ScheduleItem item, String oldName, String name)
    {
        assert scheduledItems.contains(item) : "tried to change a scheduled item that is not currently being managed.";
        
        Map<String, Object> userInfo = new HashMap<String, Object>();
        userInfo.put("OldName", oldName);
        userInfo.put("NewName", name);
        
        Message msg = new ScheduleMessage(this, ScheduleMessage.ScheduleMessageType.SCHEDULE_ITEM_NAME_CHANGED,
                                                            item, userInfo);
        this.setChanged();
        this.notifyObservers(msg);
    }

    /**
     * Notes that a ScheduleItem object's project field has changed to a different Project object,
     * and posts this as a message to observers of this ScheduleManager.
     * 
     * @param item The ScheduleItem whose project field has changed.
     * @param oldProject The old value of project.
     * @param newProject The new value of project.
     */
    public void noteItemProjectChanged(ScheduleItem item, Project oldProject, Project newProject)
    {
        assert scheduledItems.contains(item) : "tried to change a ScheduleItem that is not currently being managed.";
        
        Map<String, Object> userInfo = new HashMap<String, Object>();
        userInfo.put("OldProject", oldProject);
        userInfo.put("NewProject", newProject);
        
        Message msg = new ScheduleMessage(this, ScheduleMessage.ScheduleMessageType.SCHEDULE_ITEM_PROJECT_CHANGED,
                                                            item, userInfo);
        this.setChanged();
        this.notifyObservers(msg);
    }
    
    /**
     * Posts a ScheduleMessage saying that a ScheduleItem's start time has changed. This ScheduleItem should be
     * managed by ScheduleManager.
     *
     * @param  item  The affected ScheduleItem.
     * @param  oldStartTime  The ScheduleItem's old start time.
     * @param  newStartTime  The ScheduleItem's new start time.
     *
     * @see    #noteItemChanged(ScheduleItem)
     * @see    #noteItemEndTimeChanged(ScheduleItem, Calendar, Calendar)
     * @see    #noteItemHasReminderChanged(ScheduleItem, boolean, boolean)
     * @see    #noteItemNameChanged(ScheduleItem, String, String)
     * @see    #noteItemProjectChanged(ScheduleItem, Project, Project)
     * @see    #noteItemStartTimeChanged(ScheduleItem, Calendar, Calendar)
     */
    public void noteItemStartTimeChanged(ScheduleItem item, Calendar oldStartTime, Calendar newStartTime)
    {
        assert scheduledItems.contains(item) : "tried to change a ScheduleItem that is not currently being managed.";
        
        Map<String, Object> userInfo = new HashMap<String, Object>();
        userInfo.put("OldStartTime", oldStartTime);
        userInfo.put("NewStartTime", newStartTime);
        
        Message msg = new ScheduleMessage(this, ScheduleMessage.ScheduleMessageType.SCHEDULE_ITEM_START_TIME_CHANGED,
                                                            item, userInfo);
        this.setChanged();
        this.notifyObservers(msg);
    }

    /**
     * Removes a ScheduleItem from the ScheduleManager. This ScheduleItem will then not be included in
     * the ScheduleManager's iteration of all the ScheduleItems. Removing a ScheduleItem will also post a
     * ScheduleMessage, passing this ScheduleItem. This ScheduleItem should already be managed.
     *
     * @param  o  The ScheduleItem that we want to remove from the ScheduleManager.
     *
     * @see    #addItem(ScheduleItem)
     * @see    #hasScheduleItem(ScheduleItem)
     * @see    #removeItem(ScheduleItem)
     * @see    #scheduleIterator()
     */
    public void removeItem(ScheduleItem o)
    {
        assert scheduledItems.contains(o) : "tried to remove a scheduled item that is not currently being managed.";
        
        // The item leaves the set before its flag is cleared and before observers hear of it. A
        // listener that calls hasScheduleItem therefore already gets false.
        scheduledItems.remove(o);
        o.setManaged(false);
        
        Message msg = new ScheduleMessage(this, ScheduleMessage.ScheduleMessageType.SCHEDULE_ITEM_REMOVED, o);
        setChanged();
        notifyObservers(msg);
    }

    /**
     * Only the shared reference is dropped. This instance keeps its items, and anyone still
     * holding it keeps using it.
     */
    public void reset()
    {
        ScheduleManager.uniqueInstance = null;
    }

    /**
     * Returns an Iterator, iterating through the ScheduleItems managed by the ScheduleManager.
     * This Iterator will iterate in a time-sorted order.
     *
     * @return    An Iterator for all of the ScheduleItems in the ScheduleManager.
     *
     * @see    #scheduleIterator()
     */
    public Iterator<ScheduleItem> scheduleIterator()
    {
        return scheduledItems.iterator();
    }
    
    /**
     * Only the marker long that writeObject wrote is read back, and no field is restored. A
     * different value means the stream came from an incompatible class, and that is reported as
     * ClassNotFoundException.
     */
    private void readObject(ObjectInputStream in)
                throws IOException, ClassNotFoundException
    {
        if (in.readLong() != serialVersionUID)
            throw new ClassNotFoundException();
    }

    /**
     * Only the marker is written, and the scheduled items never go onto the stream. Any change
     * here must be matched in readObject.
     */
    private void writeObject(ObjectOutputStream out)
                throws IOException
    {
        out.writeLong(serialVersionUID);
    }

    /**
     * A manager read back, such as the sender of a message from the other end
     * of the Wizard-of-Oz connection, is this program's own manager.
     */
    private Object readResolve()
    {
        // The deserialized object ran no constructor, so its item set is null. It is swapped for
        // the local singleton before anything can use it.
        return getManager();
    }
}
