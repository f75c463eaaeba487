package edu.cmu.hcii.calo.engine;

import edu.cmu.hcii.calo.manager.HistoryManager;
import edu.cmu.hcii.calo.manager.NotificationManager;
import edu.cmu.hcii.calo.manager.RelevantInfoManager;
import edu.cmu.hcii.calo.manager.ScheduleManager;
import edu.cmu.hcii.calo.manager.TaskManager;
import edu.cmu.hcii.calo.messagePassing.HistoryMessage;
import edu.cmu.hcii.calo.messagePassing.Message;
import edu.cmu.hcii.calo.messagePassing.MessageTarget;
import edu.cmu.hcii.calo.messagePassing.MessageType;
import edu.cmu.hcii.calo.messagePassing.NotificationMessage;
import edu.cmu.hcii.calo.messagePassing.TaskMessage;
import edu.cmu.hcii.calo.messagePassing.TasklikeObjectMessage;
import edu.cmu.hcii.calo.model.HistoryItem;
import edu.cmu.hcii.calo.model.Notification;
import edu.cmu.hcii.calo.model.PendingState;
import edu.cmu.hcii.calo.model.Person;
import edu.cmu.hcii.calo.model.Task;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Observable;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

/**
 * Automated version of Engine.
 * <p>
 * Receives input from a script, not from any interface components.
 * Each call is scheduled on a timer with a time offset and then
 * performed on the Swing event thread.
 * <p>
 * Handles the assignment of priorities to tasks that have no
 * explicit priority.
 * <p>
 * By "automated", we mean that the engine can automatically
 * do all the work, and all Update components must do is call
 * the desired method (addTask, changeTask, addNotification, etc.)
 * and pass in the correct arguments.
 */
public class AutomatedEngine extends MessageTarget implements Engine {

    /**
     * The single shared instance of this engine.
     */
    private static AutomatedEngine uniqueInstance = null;

    private Timer timer;

    private Map<String, Notification> notificationIDs;

    Map<String, Task> taskIDs;

    /**
     * Creation method for the Engine.
     *
     * @return The Engine for the system.
     */
    public static AutomatedEngine getEngine() {
        if (uniqueInstance == null)
            uniqueInstance = new AutomatedEngine();
        return uniqueInstance;
    }

    /**
     * Default constructor.
     */
    private AutomatedEngine() {

        // The engine observes all five managers. reset removes these registrations again.
        NotificationManager.getManager().addObserver(this);
        RelevantInfoManager.getManager().addObserver(this);
        ScheduleManager.getManager().addObserver(this);
        TaskManager.getManager().addObserver(this);
        HistoryManager.getManager().addObserver(this);

        // new Timer() starts a non-daemon thread, which keeps the JVM running until reset cancels
        // it.
        timer = new Timer();

        this.notificationIDs = new HashMap<String, Notification>();
        this.taskIDs = new HashMap<String, Task>();
    }

    /**
     * Creates and adds a Notification. This function will create a Notification
     * based on the arguments that are passed in and will use the NotificationManager
     * singleton to add that Notification.
     *
     * @param id           An identifier to correspond to the notification for later use.
     * @param type         The type of Notification.
     * @param name         The name of the Notification.
     * @param text         The full text of the Notification.
     * @param person       The person associated with the Notification.
     * @param priority     The desired priority for the notification.
     * @param timeInMillis Time offset for this function (in milliseconds).
     */
    public void addNotification(String id, Notification.NotificationType type, String name, String text, Person person, double priority, long timeInMillis) {

        final Notification n = new Notification(type, name, text, person);
        n.setPriority(priority);
        // The id is registered at call time, not when the timer fires. A change or delete
        // scheduled for an earlier offset still finds it. A duplicate id replaces the earlier
        // mapping, and that earlier notification is still added later but can no longer be
        // addressed by id.
        this.notificationIDs.put(id, n);

        TimerTask scheduledTask = new TimerTask() {

            @Override
            public void run() {

                // The Timer thread only hands the work over. Manager calls and their observers run
                // on the Swing event thread.
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        NotificationManager.getManager().addNotification(n);
                    }
                });
            }
        };

        try {
            // A negative offset makes schedule throw, so the notification is never added but stays
            // in notificationIDs. After reset the timer is cancelled, and schedule throws
            // IllegalStateException, which is not caught.
            timer.schedule(scheduledTask, timeInMillis);
        } catch (IllegalArgumentException e) {
            System.err.println("Warning: Negative time offset for adding notification " + id);
        }
    }

    /**
     * Creates a new Task from a given set of parameters, and then schedules
     * the new Task for addition to the TaskManager.
     * <p>
     * The priority of this Task is either what was passed in as the priority
     * argument, or is automatically determined by the engine based on the
     * Task's due date (if applicable) or the date the Task was created.
     * <p>
     * If no due date is specified, the date added is the priority.
     * Otherwise, the due date is the priority (the sooner the task is due,
     * the higher its priority).
     *
     * @param id           An identifier to correspond to the task for later use.
     * @param taskName     The name of the Task that will be added.
     * @param isOnHold     True if the given Task is on hold, false otherwise.
     * @param isComplete   True if the given Task has been completed, false otherwise.
     * @param dueDate      The due date for the given Task. Set to null if no due date is specified.
     * @param priority     The manually-determined priority for the given Task, or
     *                     Double.NEGATIVE_INFINITY to have it determined automatically.
     * @param timeInMillis Time offset for this function (in milliseconds).
     */
    public void addTask(String id, String taskName, boolean isOnHold, boolean isComplete, Calendar dueDate, double priority, long timeInMillis) {

        final Task t = new Task(taskName, true);

        double newPriority = priority;
        // NEGATIVE_INFINITY is the request for an automatic priority. A finite value is used as
        // given.
        if (priority == Double.NEGATIVE_INFINITY) {
            // Without a due date, the creation time in epoch milliseconds (about 1.7e12) is the
            // priority, so later-added tasks rank higher. Any task with a due date (about 9.2e18)
            // outranks all of these.
            newPriority = t.getDateAdded().getTimeInMillis();

            if (dueDate != null) {
                // Subtracting from Long.MAX_VALUE makes an earlier due date yield a larger
                // priority: due at 1,000 ms gives MAX-1000, which outranks MAX-2000 for a task due
                // at 2,000 ms. The long result is then widened to double, and doubles near 9.2e18
                // are 2,048 apart, so due dates less than about two seconds apart can end up with
                // equal priorities.
                newPriority = Long.MAX_VALUE - dueDate.getTimeInMillis();
            }
        }
        t.setPriority(newPriority);

        if (dueDate != null) {
            t.setDueDate(dueDate);
        }
        t.setComplete(isComplete);
        t.setPendingState(new PendingState(isOnHold));

        // Registered immediately for the same reason as in addNotification. A duplicate id also
        // replaces the earlier mapping here.
        this.taskIDs.put(id, t);

        TimerTask scheduledTask = new TimerTask() {

            @Override
            public void run() {

                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        TaskManager.getManager().addTasklikeObject(t);
                    }
                });
            }
        };

        try {
            timer.schedule(scheduledTask, timeInMillis);
        } catch (IllegalArgumentException e) {
            System.err.println("Warning: Negative time offset for adding task " + id);
        }

    }

    /**
     * Sets the priority of the given task automatically based on the order
     * rules.
     * @param task Task to set.
     */
    private void automatedSetTaskPriority(Task task) {
        // This applies the same rule as addTask: creation time, or MAX minus due time when a due
        // date exists.
        double priority = task.getDateAdded().getTimeInMillis();
        if(task.getDueDate() != null) {
            priority = Long.MAX_VALUE - task.getDueDate().getTimeInMillis();
        }
        task.setPriority(priority);
    }

    /**
     * Change the note name, text, person, and priority of the given notification
     * based on the notification's id. Name, text and person equal to "Unknown"
     * are left unchanged.
     *
     * @param id           The id associated with the notification when it was created.
     * @param noteName     The new name of the Notification.
     * @param text         The new text of the Notification.
     * @param person       The person associated with the Notification.
     * @param priority     The desired priority for the notification.
     * @param timeInMillis Time offset for this function (in milliseconds).
     */
    public void changeNotification(String id, String noteName, String text, Person person, double priority, long timeInMillis) {

        final String toChange = id;
        final String newNoteName = noteName;
        final String newText = text;
        final Person newPerson = person;
        final double newPriority = priority;

        TimerTask scheduledTask = new TimerTask() {

            @Override
            public void run() {

                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        // The id is resolved when the event-thread step runs. An id that is
                        // unknown by then is silently ignored.
                        Notification n = notificationIDs.get(toChange);
                        if (n == null) {
                            return;
                        }
                        // "Unknown" marks a field to leave unchanged. A null name, text or person
                        // throws NullPointerException on the event thread.
                        if (!newNoteName.equals("Unknown"))
                            n.setName(newNoteName);
                        if (!newText.equals("Unknown"))
                            n.setText(newText);
                        if (!newPerson.getName().equals("Unknown"))
                            n.setPerson(newPerson);
                        // Unlike changeTask, the priority is always overwritten, with no
                        // keep-current value.
                        n.setPriority(newPriority);
                    }
                });
            }
        };

        try {
            timer.schedule(scheduledTask, timeInMillis);
        } catch (IllegalArgumentException e) {
            System.err.println("Warning: Negative time offset for changing notification " + id);
        }
    }

    /**
     * Change the name, onHold, isComplete, dueDate, and priority
     * of the given task based on the task's id.
     *
     * @param id           Id of the task in question.
     * @param taskName     The new manually-generated name of the Task.
     * @param isOnHold     The new truth value of whether the Task is on hold.
     * @param isComplete   The new truth value of whether the Task is complete.
     * @param dueDate      The new due date for the Task.
     * @param priority     The new manually-generated priority of the Task, or
     *                     Double.NEGATIVE_INFINITY to keep the current priority.
     * @param timeInMillis Time offset for this function (in milliseconds).
     */
    public void changeTask(String id, String taskName, boolean isOnHold, boolean isComplete, Calendar dueDate, double priority, long timeInMillis) {

        final String toChange = id;
        final String newTaskName = taskName;
        final boolean newOnHold = isOnHold;
        final boolean newComplete = isComplete;
        final Calendar newDueDate = dueDate;
        final double desiredPriority = priority;

        TimerTask scheduledTask = new TimerTask() {

            @Override
            public void run() {

                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        Task t = taskIDs.get(toChange);
                        if (t == null) {
                            return;
                        }

                        double newPriority = desiredPriority;
                        if (desiredPriority == Double.NEGATIVE_INFINITY) {
                            // NEGATIVE_INFINITY means keep the current priority. The == comparison
                            // is exact for infinities.
                            newPriority = t.getPriority();
                        }

                        t.setName(newTaskName);
                        t.setPendingState(new PendingState(newOnHold));
                        t.setComplete(newComplete);

                        // The priority is read before the due date is set. When desiredPriority is
                        // NEGATIVE_INFINITY, newPriority equals this value, so setPriority is
                        // skipped.
                        double oldPriority = t.getPriority();
                        // Objects.equals treats two nulls as equal. A null newDueDate is therefore
                        // a no-op when there is no due date, but it clears an existing one.
                        if (!Objects.equals(t.getDueDate(), newDueDate))
                            t.setDueDate(newDueDate);
                        // An explicit priority is applied after the due date, so it is the last
                        // value set in this step.
                        if (oldPriority != newPriority)
                            t.setPriority(newPriority);
                    }
                });
            }
        };

        try {
            timer.schedule(scheduledTask, timeInMillis);
        } catch (IllegalArgumentException e) {
            System.err.println("Warning: Negative time offset for changing task " + id);
        }
    }

    /**
     * Removes the notification with the specified ID from the NotificationManager.
     *
     * @param id           The ID of the notification to delete.
     * @param timeInMillis Time offset for this function (in milliseconds).
     */
    public void deleteNotification(String id, long timeInMillis) {

        final String toDelete = id;

        TimerTask scheduledTask = new TimerTask() {

            @Override
            public void run() {

                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        Notification n = notificationIDs.get(toDelete);
                        if (n == null) {
                            return;
                        }
                        // The notificationIDs entry is not removed here. That happens in
                        // onMessageReceived when NOTIFICATION_REMOVED arrives.
                        NotificationManager.getManager().removeNotification(n);
                    }
                });
            }
        };

        try {
            timer.schedule(scheduledTask, timeInMillis);
        } catch (IllegalArgumentException e) {
            System.err.println("Warning: Negative time offset for deleting notification " + id);
        }

    }

    /**
     * Removes the task with the specified ID from the TaskManager.
     *
     * @param id           The ID of the task to delete.
     * @param timeInMillis Time offset for this function (in milliseconds).
     */
    public void deleteTask(String id, long timeInMillis) {

        final String toDelete = id;

        TimerTask scheduledTask = new TimerTask() {

            @Override
            public void run() {

                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        Task t = taskIDs.get(toDelete);
                        if (t == null) {
                            return;
                        }
                        // The taskIDs entry is removed in onMessageReceived on
                        // TASKLIKE_OBJECT_REMOVED, not here.
                        TaskManager.getManager().removeTasklikeObject(t);
                    }
                });
            }
        };

        try {
            timer.schedule(scheduledTask, timeInMillis);
        } catch (IllegalArgumentException e) {
            System.err.println("Warning: Negative time offset for deleting task " + id);
        }
    }

    @Override
    public void onMessageReceived(Observable sender, Message msg) {

        MessageType curType = msg.getMessageType();

        if (curType == TasklikeObjectMessage.TasklikeObjectMessageType.TASKLIKE_OBJECT_ADDED) {

            // This assumes every tasklike object reported here is a Task. Anything else throws
            // ClassCastException.
            Task task = (Task) ((TasklikeObjectMessage) msg).getTasklikeObject();

            // Tasks whose isCaloAdded is false get the automatic priority rule. Other tasks keep
            // the priority already set.
            if(!task.isCaloAdded()) {
                automatedSetTaskPriority(task);
            }

        } else if (curType == TaskMessage.TaskMessageType.TASK_DUE_DATE_CHANGED) {

            // A due date change recomputes the priority from the date rule. This replaces any
            // explicit priority set before.
            this.automatedSetTaskPriority(((TaskMessage) msg).getTask());

        } else if (curType == TasklikeObjectMessage.TasklikeObjectMessageType.TASKLIKE_OBJECT_REMOVED) {

            Task task = (Task) ((TasklikeObjectMessage) msg).getTasklikeObject();

            String toRemove = null;
            // This is a linear reverse lookup. If one object sits under several ids, only the last
            // key found is removed. If none matches, remove(null) leaves the HashMap unchanged.
            for (String key : this.taskIDs.keySet()) {
                if (this.taskIDs.get(key).equals(task)) {
                    toRemove = key;
                }
            }
            this.taskIDs.remove(toRemove);

        } else if (curType == NotificationMessage.NotificationMessageType.NOTIFICATION_REMOVED) {

            Notification notification = ((NotificationMessage) msg).getNotification();

            String toRemove = null;
            for (String key : this.notificationIDs.keySet()) {
                if (this.notificationIDs.get(key).equals(notification)) {
                    toRemove = key;
                }
            }
            this.notificationIDs.remove(toRemove);
        }

        // Every received message, handled or not, is recorded in the history.
        this.addToHistory(msg);
    }

    public void reset() {

        // Clearing the singleton makes the next getEngine build a fresh engine with a new timer
        // and new id maps.
        AutomatedEngine.uniqueInstance = null;
        // Cancelling drops scheduled steps that have not fired. Steps already passed to
        // invokeLater still run.
        timer.cancel();

        // This undoes the registrations made in the constructor, so a discarded engine stops
        // receiving messages.
        NotificationManager.getManager().deleteObserver(this);
        RelevantInfoManager.getManager().deleteObserver(this);
        ScheduleManager.getManager().deleteObserver(this);
        TaskManager.getManager().deleteObserver(this);
        HistoryManager.getManager().deleteObserver(this);
    }

    /**
     * Given a message to distribute throughout the system,
     * the HistoryManager is updated to record the event.
     *
     * @param message The message to send to the manager.
     */
    private void addToHistory(Message message) {

        // History messages are skipped so they are not recorded again as history items.
        if (!(message instanceof HistoryMessage)) {
            HistoryManager.getManager().addHistoryItem(new HistoryItem(message, true));
        }
    }
}
