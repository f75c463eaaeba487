package edu.cmu.hcii.calo.model;

import edu.cmu.hcii.calo.manager.TaskManager;
import edu.cmu.hcii.calo.util.Utility;

import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

// Holds an ordered collection of tasks, called a task group
@SuppressWarnings("serial")
public class TaskGroup extends TasklikeObject
{
	private static final long serialVersionUID = -1214130792328705063L;

	private LinkedList<Task> tasks;

	
	// Creates a new task group with no tasks assigned to it
	public TaskGroup()
	{
		tasks = new LinkedList<Task>();
	}
	
	public boolean appendTask(Task task)
	{
		assert(this.tasks != null) : "this task group's tasks were set to null";
		
		// Snapshot the list before changing it so the manager receives both the old and new
		// contents; the clone is a shallow copy that shares the Task objects.
		List<Task> oldTasks = Utility.unchecked_cast(this.tasks.clone());
		boolean success = tasks.add(task);
		
		// Notify only when the list actually changed; a managed group reports every change to the
		// manager.
		if (success && isManaged())
		{
			TaskManager.getManager().noteTaskGroupTasksChanged(this, oldTasks, this.tasks);
		}
		
		return success;
	}
	
	public int countTasks()
	{
		assert(this.tasks != null) : "this task group's tasks were set to null";
		return tasks.size();
	}
	
	// Computes the task group's date added based on the dates added of the
	// tasks in the task group
	@Override
	public Calendar getDateAdded()
	{
		// Starts at the current time, so an empty group reports now, and tasks dated later than
		// now never lower the result.
		Calendar minDate = Calendar.getInstance();
		
		for (Task thisTask : tasks)
		{
			if (thisTask.getDateAdded().before(minDate))
			{
				minDate = thisTask.getDateAdded();
			}
		}
		
		return minDate;
	}
	
	// Task groups currently have no priority
	@Override
	public double getPriority()
	{
		return -1;
	}
	
	// Gets the task at a specified index
	public Task getTaskAt(int index)
	{
		assert(this.tasks != null) : "this task group's tasks were set to null";
		return tasks.get(index);
	}
	
	// Returns a list containing all of the tasks in the task group
	public List<Task> getTasks()
	{
		assert(this.tasks != null) : "this task group's tasks were set to null";
		// This is the live list, so changes made through it send no notification to the manager.
		return tasks;
	}
	
	public int indexOfTask(Task task)
	{
		assert(this.tasks != null) : "this task group's tasks were set to null";
		return tasks.indexOf(task);
	}
	
	public void insertTask(int index, Task task)
	{
		assert(this.tasks != null) : "this task group's tasks were set to null";
		
		List<Task> oldTasks = Utility.unchecked_cast(this.tasks.clone());
		
		tasks.add(index, task);
		
		if (isManaged())
		{
			TaskManager.getManager().noteTaskGroupTasksChanged(this, oldTasks, this.tasks);
		}
	}
	
	// Clears the task group to remove all tasks inside it
	public void removeAllTasks()
	{
		assert(this.tasks != null) : "this task group's tasks were set to null";
		
		List<Task> oldTasks = Utility.unchecked_cast(this.tasks.clone());
		
		tasks.clear();
		
		if (isManaged())
		{
			TaskManager.getManager().noteTaskGroupTasksChanged(this, oldTasks, this.tasks);
		}
	}
	
	public boolean removeTask(Task task)
	{
		assert(this.tasks != null) : "this task group's tasks were set to null";
		
		List<Task> oldTasks = Utility.unchecked_cast(this.tasks.clone());
		
		// Removes only the first occurrence of a duplicated task; returns false, with no
		// notification, when the task is absent.
		boolean success = tasks.remove(task);
		
		if (success && isManaged())
		{
			TaskManager.getManager().noteTaskGroupTasksChanged(this, oldTasks, this.tasks);
		}
		
		return success;
	}
	
	public Task removeTaskAt(int index)
	{
		assert(this.tasks != null) : "this task group's tasks were set to null";
		
		List<Task> oldTasks = Utility.unchecked_cast(this.tasks.clone());
		
		// An out-of-range index throws here, before any notification is sent.
		Task removed = tasks.remove(index);
		
		if (isManaged())
		{
			TaskManager.getManager().noteTaskGroupTasksChanged(this, oldTasks, this.tasks);
		}
		
		return removed;
	}
	
	public Task replaceTaskAt(int index, Task newTask)
	{
		assert(this.tasks != null) : "this task group's tasks were set to null";
		
		List<Task> oldTasks = Utility.unchecked_cast(this.tasks.clone());
		
		Task replaced = tasks.set(index, newTask);
		
		if (isManaged())
		{
			TaskManager.getManager().noteTaskGroupTasksChanged(this, oldTasks, this.tasks);
		}
		
		return replaced;
	}

	// Returns an iterator over the task list
	public Iterator<Task> TaskIterator()
	{
		assert(this.tasks != null) : "this task group's tasks were set to null";
		return tasks.iterator();
	}
}
