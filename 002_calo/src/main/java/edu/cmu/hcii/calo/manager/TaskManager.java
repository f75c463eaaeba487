package edu.cmu.hcii.calo.manager;

import edu.cmu.hcii.calo.messagePassing.Message;
import edu.cmu.hcii.calo.messagePassing.TaskGroupMessage;
import edu.cmu.hcii.calo.messagePassing.TaskMessage;
import edu.cmu.hcii.calo.messagePassing.TasklikeObjectMessage;
import edu.cmu.hcii.calo.model.PendingState;
import edu.cmu.hcii.calo.model.Project;
import edu.cmu.hcii.calo.model.ResourceList;
import edu.cmu.hcii.calo.model.Task;
import edu.cmu.hcii.calo.model.TaskGroup;
import edu.cmu.hcii.calo.model.TasklikeObject;
import edu.cmu.hcii.calo.model.sorting.KeyFunctor;
import edu.cmu.hcii.calo.model.sorting.MutableSortedSet;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class keeps a running list of all the Task and TaskGroup objects, which are collectively referred to
 * as 'TasklikeObject's'. The TasklikeObjects are sorted according to TasklikeObject.getPriority(). The
 * TaskManager is meant to be a Singleton. Use getManager instead of the constructor.
 *
 * The TaskManager is observable
 *
 * @see    Task
 * @see    TaskGroup
 * @see    TasklikeObject
 */
public class TaskManager extends AbstractManager
{
    /**
     * This is the only value written to the stream and the marker readObject compares against.
     * Changing it makes earlier streams fail to load.
     */
    private static final long serialVersionUID = -5072485063150524741L;

    /**
     * Set on the first getManager call and cleared by reset. After a reset, the next getManager
     * builds a new, empty manager.
     */
    private static TaskManager uniqueInstance = null;

    private MutableSortedSet<TasklikeObject> tasks;

    /**
     * The null check and the creation are not synchronized, so the first call must not race with
     * another thread.
     */
    public static TaskManager getManager()
    {
        if (uniqueInstance == null)
        {
            uniqueInstance = new TaskManager();
        }

        return uniqueInstance;
    }

    private TaskManager()
    {
        // The ordering uses each object's priority as its key. noteTaskPriorityChanged calls
        // resort so the ordering follows a new key.
        tasks = new MutableSortedSet<TasklikeObject>(new KeyFunctor<TasklikeObject>()
        {
            public double getKey(TasklikeObject o)
            {
                return o.getPriority();
            }
        });
    }

    /**
     * Adds a Task or TaskGroup (collectively referred to as a 'Tasklike Object') to the TaskManager.
     * This Task will then be included in the TaskManager's iteration of all the Tasks in priority-sorted order.
     * The tasklike object should not already be managed. Adding a Task will also post a TaskMessage, containing
     * the task.
     *
     * @param  t  The Task or TaskGroup that we want to add to the TaskManager.
     *
     * @see    #addTasklikeObject(TasklikeObject)
     * @see    #hasTask(TasklikeObject)
     * @see    #removeTasklikeObject(TasklikeObject)
     * @see    #taskIterator()
     *
     * @see    Task
     */
    @SuppressWarnings("unchecked")
	public void addTasklikeObject(TasklikeObject t)
    {
        // These checks run only with -ea. Without assertions, a duplicate object or an
        // already-managed subtask is not rejected here.
        assert !tasks.contains(t) : "tried to add a task that is already being managed.";
        // A group is stored as one element, and its subtasks are not added to the set by this
        // method. The loop only asserts that none of them is already managed on its own.
        if (t instanceof TaskGroup)
        {
            TaskGroup tg = (TaskGroup)t;
            for(Task subtask : tg.getTasks())
                assert !tasks.contains(subtask) :  "tried to add a task group containing a task that is already being managed.";
        }

        // The flag and id are set before insertion and before observers are told, so every
        // listener sees the id the object keeps.
        t.setManaged(true);
        t.setId(getNextId());
        tasks.add(t);

        // The message is sent after the object is in the set, so observers that query the manager
        // find it.
        Message msg = new TasklikeObjectMessage(this, TasklikeObjectMessage.TasklikeObjectMessageType.TASKLIKE_OBJECT_ADDED, t);
        // setChanged must come first. In the Observable pattern, notifyObservers delivers nothing
        // unless the changed flag is set.
        this.setChanged();
        this.notifyObservers(msg);
    }

    /**
     * Returns the number of TasklikeObjects currently being managed by the TaskManager.
     *
     * @return    countTasks() The number of managed TasklikeObjects.
     *
     * @see    #countTasks()
     * @see    #getTasklikeObject(TasklikeObject)
     * @see    #getTasks()
     */
    public int countTasks()
    {
        return tasks.size();
    }

    /**
     * Checks the TaskManager to see if the there is a TasklikeObject that is equal to t in storage.
     * Returns the equivalent Object if it exists, otherwise returns null.
     *
     *
     * @param  t  The tasklike object we want to load
     *
     * @return    The loaded tasklike object, or null if it is not in the store.
     *
     * @see    #getTasklikeObject(TasklikeObject)
     * @see    #getTasks()
     */
    public TasklikeObject getTasklikeObject(TasklikeObject t)
    {
        // Returns the instance held by the manager, not t. A caller with an equal copy gets the
        // managed object back, or null when none matches.
        return tasks.get(t);
    }

    /**
     * Returns all of the tasklike objects currently being managed by the TaskManager.
     *
     * @return    All of the current tasklike objects.
     *
     * @see    #getTasklikeObject(TasklikeObject)
     * @see    #getTasks()
     */
    public TasklikeObject[] getTasks()
    {
        // toArray yields Object[], so each element is cast into a newly allocated TasklikeObject
        // array. Changing the array does not change the manager, but its elements are the managed
        // objects themselves.
        Object[] objects = tasks.toArray();
        TasklikeObject[] ret = new TasklikeObject[objects.length];
        
        for(int i = 0; i < objects.length; i++)
            ret[i] = (TasklikeObject) objects[i];

        return ret;
    }

    /**
     * Returns true if a certain TasklikeObject is being managed by the TaskManager.
     *
     * @return    true if the TaskManager is managing this TasklikeObject, false otherwise.
     *
     * @see    #hasTask(TasklikeObject)
     * @see    Task
     */
    public boolean hasTask(TasklikeObject t)
    {
        return tasks.contains(t);
    }

    /**
     * Notes that a Task object's completeness field has changed to a different value (true if it
     * was incomplete before, false if it was complete before), and posts this as a message to observers
     * of this TaskManager.
     * 
     * @param t The Task whose completeness field has changed.
     * @param wasComplete The old value of the completeness.
     * @param isComplete The new value of completeness.
     * 
     * @see    #noteTaskPriorityChanged(Task, double, double)
     * @see    #noteTaskProjectChanged(Task, Project, Project)
     * @see    #noteTaskResourcesChanged(Task, ResourceList, ResourceList)
     */
    public void noteCompletenessChanged(Task t, boolean wasComplete, boolean isComplete)
    {
        assert tasks.contains(t) : "tried to change a task that is not currently being managed.";
        
        Map<String, Object> userInfo = new HashMap<String, Object>();
        // Observers read the values by these exact key strings, and each note method has its own
        // pair. Renaming a key breaks the listeners that look it up.
        userInfo.put("OldComplete", wasComplete);
        userInfo.put("NewComplete", isComplete);
        
        Message msg = new TaskMessage(this, TaskMessage.TaskMessageType.TASK_COMPLETE_CHANGED, t, userInfo);
        this.setChanged();
        this.notifyObservers(msg);
    }

    /**
     * Notes that a Task object's starred field has changed to a different value,  and posts this 
     * as a message to observers of this TaskManager. Unlike completeness, no method exists to query starredness
     * or get a list of starred items, as this will be done by other code using the standard methods of
     * TasklikeObject.
     * 
     * @param t The Task whose starred field has changed.
     * @param wasStarred The old value of the task's starred field.
     * @param isStarred The new value of this task's starred field.
     * 
     * @see    #noteCompletenessChanged(Task, boolean, boolean)
     * @see    #noteTaskDueDateChanged(Task, Calendar, Calendar)
     */
    public void noteStarrednessChanged(Task t, boolean wasStarred, boolean isStarred)
    {
        assert tasks.contains(t) : "tried to change a task that is not currently being managed.";
        
        Map<String, Object> userInfo = new HashMap<String, Object>();
        userInfo.put("OldStarred", wasStarred);
        userInfo.put("NewStarred", isStarred);
        
        Message msg = new TaskMessage(this, TaskMessage.TaskMessageType.TASK_STARRED_CHANGED, t, userInfo);
        this.setChanged();
        this.notifyObservers(msg);
    }

    /**
     * Notes that a Task object's dueDate field has changed to a different Calendar object, and posts
     * this as a message to observers of this TaskManager.
     * 
     * @param t The Task whose dueDate field has changed.
     * @param oldDueDate The old dueDate of the task.
     * @param newDueDate The new dueDate of the task.
     * 
     * @see    #noteCompletenessChanged(Task, boolean, boolean)
     * @see    #noteStarrednessChanged(Task, boolean, boolean)
     */
    public void noteTaskDueDateChanged(Task t, Calendar oldDueDate, Calendar newDueDate)
    {
        assert tasks.contains(t) : "tried to change a task that is not currently being managed.";
        
        Map<String, Object> userInfo = new HashMap<String, Object>();
        userInfo.put("OldDueDate", oldDueDate);
        userInfo.put("NewDueDate", newDueDate);
        
        Message msg = new TaskMessage(this, TaskMessage.TaskMessageType.TASK_DUE_DATE_CHANGED, t, userInfo);
        setChanged();
        notifyObservers(msg);
    }

    /**
     * Notes that a TaskGroup object's tasks field has changed to a different List of Task objects,
     * and posts this as a message to observers of this TaskManager.
     *
     * @param t The TaskGroup whose tasks field has changed.
     * @param oldSubtasks The old list of tasks.
     * @param newSubtasks The new list of tasks.
     *
     * @see    #noteTaskGroupTasksChanged(TaskGroup, List, List)
     */
    public void noteTaskGroupTasksChanged(TaskGroup t, List<Task> oldSubtasks, List<Task> newSubtasks)
    {
        // The TaskGroup type accepts only groups here, and the change goes out as a
        // TaskGroupMessage, not a TaskMessage. Observers must handle that message type separately.
        assert tasks.contains(t) : "tried to change a task that is not currently being managed.";

        Map<String, Object> userInfo = new HashMap<String, Object>();
        userInfo.put("OldSubtasks", oldSubtasks);
        userInfo.put("NewSubtasks", newSubtasks);
        
        Message msg = new TaskGroupMessage(this, TaskGroupMessage.TaskGroupMessageType.TASK_GROUP_SUBTASKS_CHANGED,t, userInfo);
        setChanged();
        notifyObservers(msg);
    }


    /**
     * Notes that a Task object's name field has changed to a different String.
     * This SHOULD be used only by the code managing the TaskManager, and not by
     * the code using it. It then posts this as a message to observers of this TaskManager.
     *
     * @param t The Task whose name field has changed.
     * @param oldName The old name value of the task.
     * @param newName The new name value of the task.
     *
     * @see    #noteCompletenessChanged(Task, boolean, boolean)
     * @see    #noteStarrednessChanged(Task, boolean, boolean)
     */
    public void noteTaskNameChanged(Task t, String oldName, String newName)
    {
        assert tasks.contains(t) : "tried to change a task that is not currently being managed.";

        Map<String, Object> userInfo = new HashMap<String, Object>();
        userInfo.put("OldName", oldName);
        userInfo.put("NewName", newName);
        
        Message msg = new TaskMessage(this, TaskMessage.TaskMessageType.TASK_NAME_CHANGED, t, userInfo);
        setChanged();
        notifyObservers(msg);
    }
    
    /**
     * Notes that a Task object's pendingState field has changed to a different PendingState object, and posts
     * this as a message to observers of this TaskManager.
     * 
     * @param t The Task whose pendingState field has changed.
     * @param oldPendingState The old value of pendingState.
     * @param newPendingState The new value of pendingState.
     * 
     * @see    #noteTaskPriorityChanged(Task, double, double)
     * @see    #noteTaskProjectChanged(Task, Project, Project)
     */
    public void noteTaskPendingStateChanged(Task t, PendingState oldPendingState, PendingState newPendingState)
    {
          assert tasks.contains(t) : "tried to change a task that is not currently being managed.";
        
        Map<String, Object> userInfo = new HashMap<String, Object>();
        userInfo.put("OldPendingState", oldPendingState);
        userInfo.put("NewPendingState", newPendingState);
        
        Message msg = new TaskMessage(this, TaskMessage.TaskMessageType.TASK_PENDING_STATE_CHANGED, t, userInfo);
        setChanged();
        notifyObservers(msg);
    }

    /**
     * Notes that a Task object's priority field has changed to a different value. This SHOULD be
     * used only by the code managing the TaskManager, and not by the code using it. It then posts
     * this as a message to observers of this TaskManager.
     *
     * @param t The Task whose priority field has changed.
     * @param oldPriority The old value of the priority of the task.
     * @param newPriority The new value of the priority of the task.
     *
     * @see    #noteCompletenessChanged(Task, boolean, boolean)
     * @see    #noteStarrednessChanged(Task, boolean, boolean)
     */
    public void noteTaskPriorityChanged(Task t, double oldPriority, double newPriority)
    {
        assert tasks.contains(t) : "tried to change a task that is not currently being managed.";

        // The set is resorted before observers are notified. A listener that iterates in response
        // then already sees t at its new priority position.
        tasks.resort(t);

        Map<String, Object> userInfo = new HashMap<String, Object>();
        // The doubles are autoboxed to Double for the Object-valued map.
        userInfo.put("OldPriority", oldPriority);
        userInfo.put("NewPriority", newPriority);
        
        Message msg = new TaskMessage(this, TaskMessage.TaskMessageType.TASK_PRIORITY_CHANGED, t, userInfo);
        setChanged();
        notifyObservers(msg);
    }

    /**
     * Notes that a Task object's project field has changed to a different Project object,
     * and posts this as a message to observers of this TaskManager.
     * 
     * @param t The Task whose project field has changed.
     * @param oldProject The old value of project.
     * @param newProject The new value of project.
     *
     * @see    #noteTaskResourcesChanged(Task, ResourceList, ResourceList)
     */
    public void noteTaskProjectChanged(Task t, Project oldProject, Project newProject)
    {
        assert tasks.contains(t) : "tried to change a task that is not currently being managed.";
        
        Map<String, Object> userInfo = new HashMap<String, Object>();
        userInfo.put("OldProject", oldProject);
        userInfo.put("NewProject", newProject);
        
        Message msg = new TaskMessage(this, TaskMessage.TaskMessageType.TASK_PROJECT_CHANGED, t, userInfo);
        setChanged();
        notifyObservers(msg);
    }

    /**
     * Notes that a Task object's resources field has changed to a different ResourceList object,
     * and posts this as a message to observers of this TaskManager.
     * 
     * @param t The Task whose resources field has changed.
     * @param oldResources The old ResourceList associated with the task.
     * @param newResources The new ResourceList associated with the task.
     * 
     * @see    #noteCompletenessChanged(Task, boolean, boolean)
     * @see    #noteTaskPendingStateChanged(Task, PendingState, PendingState)
     * @see    #noteTaskProjectChanged(Task, Project, Project)
     */
    public void noteTaskResourcesChanged(Task t, ResourceList oldResources, ResourceList newResources)
    {
        assert tasks.contains(t) : "tried to change a task that is not currently being managed.";
        
        Map<String, Object> userInfo = new HashMap<String, Object>();
        userInfo.put("OldResources", oldResources);
        userInfo.put("NewResources", newResources);
        
        Message msg = new TaskMessage(this, TaskMessage.TaskMessageType.TASK_RESOURCES_CHANGED, t, userInfo);
        setChanged();
        notifyObservers(msg);
    }
    
    /**
     * Notes that a Task object's tags field has changed to a different Set of String objects,
     * and posts this as a message to observers of this TaskManager.
     * 
     * @param t The Task whose tags field has changed.
     * @param oldTags The old set of tag Strings.
     * @param newTags The new set of tag Strings.
     * 
     * @see    #noteStarrednessChanged(Task, boolean, boolean)
     * @see    #noteTaskPriorityChanged(Task, double, double)
     * @see    #noteTaskResourcesChanged(Task, ResourceList, ResourceList)
     */
    public void noteTaskTagsChanged(Task t, Set<String> oldTags, HashSet<String> newTags)
    {
        assert tasks.contains(t) : "tried to change a task that is not currently being managed.";
 
        Map<String, Object> userInfo = new HashMap<String, Object>();
        userInfo.put("OldTags", oldTags);
        userInfo.put("NewTags", newTags);
        
        Message msg = new TaskMessage(this, TaskMessage.TaskMessageType.TASK_TAGS_CHANGED, t, userInfo);
        setChanged();
        notifyObservers(msg);
    }

    
    /**
     * Removes a TasklikeObject from the TaskManager, and posts
     * a TaskMessage, passing this TasklikeObject. This TasklikeObject must be currently
     * being managed.
     *
     * @param  t  The TasklikeObject that we want to remove from the TaskManager.
     *
     * @see    #addTasklikeObject(TasklikeObject)
     * @see    #hasTask(TasklikeObject)
     * @see    #removeTasklikeObject(TasklikeObject)
     * @see    #taskIterator()
     */
    public void removeTasklikeObject(TasklikeObject t)
    {
        assert tasks.contains(t) : "tried to remove a task that is not currently being managed.";
        
        // t leaves the set before its flag is cleared and before the message goes out. A listener
        // calling hasTask(t) already gets false.
        tasks.remove(t);
        t.setManaged(false);
        
        Message msg = new TasklikeObjectMessage(this, TasklikeObjectMessage.TasklikeObjectMessageType.TASKLIKE_OBJECT_REMOVED, t);
        this.setChanged();
        this.notifyObservers(msg);
    }

    /**
     * Only the shared reference is cleared. This instance keeps its tasks for anyone still holding
     * it.
     */
    public void reset()
    {
        TaskManager.uniqueInstance = null;
    }

    /**
     * Returns an Iterator, iterating through the Tasks managed by the TaskManager.
     * The iterator will iterate in a priority-sorted order.
     *
     * @return    An Iterator for the TasklikeObjects in the TaskManager.
     *
     * @see    #taskIterator()
     * @see    #taskIterator()
     *
     * @see    Task
     */
    public Iterator<TasklikeObject> taskIterator()
    {
        return tasks.iterator();
    }
    
    /* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		// Two tasks whose toString gives A and B produce "TaskManager:2 tasks:{A}, {B}, ". The
		// trailing separator is left in place, and with no tasks the result ends at "tasks:".
		String ret = new String("TaskManager:" + countTasks() + " tasks:");
		
		Iterator<TasklikeObject> iter  = this.taskIterator();
		
		// Walks the set in priority order, so the text lists elements in that order.
		while(iter.hasNext())
		{
			TasklikeObject element = iter.next();
			
			ret += "{" + element.toString() + "}, ";
		}
		
		return ret;
	}
    
    /**
     * Only the marker long that writeObject wrote is read back, and no field is restored. A
     * mismatch is reported as ClassNotFoundException.
     */
    private void readObject(ObjectInputStream in)
                throws IOException, ClassNotFoundException
    {
        if (in.readLong() != serialVersionUID)
            throw new ClassNotFoundException();
    }

    /**
     * Only the marker is written, and the tasks never go onto the stream. Any change here must be
     * matched in readObject.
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
        // The deserialized object ran no constructor, so its task set is null. The local singleton
        // stands in for it, so a manager received over the Wizard-of-Oz connection is this
        // program's own.
        return getManager();
    }
    
    /**
     * A method to note that the date when some task was completed has changed.
     * It basically does that same things as noteCompletenessChanged.
     * 
     * @param  t The Task whose dateCompleted field has changed.
     * @param  oldDateCompleted The old dateCompleted value.
     * @param  newDateCompleted The new dateCompleted value.
     */
    public void noteDateCompletedChanged(Task t, Calendar oldDateCompleted, Calendar newDateCompleted) 
    {
        // Like the other note methods, this only announces a change the caller has already made.
        // The set and its ordering are untouched.
        assert tasks.contains(t) : "tried to change a task that is not currently being managed.";
        
        Map<String, Object> userInfo = new HashMap<String, Object>();
        userInfo.put("OldDateCompleted", oldDateCompleted);
        userInfo.put("NewDateCompleted", newDateCompleted);
        
        Message msg = new TaskMessage(this, TaskMessage.TaskMessageType.TASK_DATE_COMPLETED_CHANGED, t, userInfo);
        this.setChanged();
        this.notifyObservers(msg);
		
	}
}
