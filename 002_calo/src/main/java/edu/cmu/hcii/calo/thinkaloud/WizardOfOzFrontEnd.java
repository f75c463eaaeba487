/*
 * Runs the wizard's side of a Wizard of Oz setup: it connects to a server over a socket, sends
 * serialized messages that add, change or remove tasks and notifications, and shows the server's
 * copies of both lists in a Swing frame. A background thread reads replies and passes each one to
 * the Swing event thread, where onInputReceived logs failures, replaces the local lists or asks
 * for them again. The lists are never edited locally; every edit is a message followed by a list
 * request, and the displayed lists change only when the server's reply arrives. The connection is
 * opened before the frame is built, so early replies can arrive while frame is still null.
 */
package edu.cmu.hcii.calo.thinkaloud;

import edu.cmu.hcii.calo.manager.NotificationManager;
import edu.cmu.hcii.calo.manager.TaskManager;
import edu.cmu.hcii.calo.messagePassing.Message;
import edu.cmu.hcii.calo.messagePassing.MessageType;
import edu.cmu.hcii.calo.messagePassing.NotificationMessage;
import edu.cmu.hcii.calo.messagePassing.TaskMessage;
import edu.cmu.hcii.calo.messagePassing.TasklikeObjectMessage;
import edu.cmu.hcii.calo.messagePassing.WizardOfOzMessage;
import edu.cmu.hcii.calo.model.Notification;
import edu.cmu.hcii.calo.model.PendingState;
import edu.cmu.hcii.calo.model.Person;
import edu.cmu.hcii.calo.model.Task;
import edu.cmu.hcii.calo.model.TasklikeObject;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Observable;

import javax.swing.AbstractListModel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * User interface for the Wizard of Oz.  Talks to the remote model by
 * exchanging messages over a socket connection.
 *
 */
public class WizardOfOzFrontEnd extends Observable implements Serializable, WindowListener
{
    /**
     * Runs startInputReadingLoop; it is created and started at the end of performThreadyMagic.
     */
    Thread frontEndInputLoopThread;

    /**
     * Reads the outer notifications field directly on each call, so replacing that field and
     * firing updateList is enough to refresh the view.
     */
    private final class NotificationListModel extends AbstractListModel
    {
        private static final long serialVersionUID = -7613383682898134619L;

        public Object getElementAt(int index)
        {
            // An index at or past the end yields a placeholder string instead of an exception from
            // the list.
            if (index>=notifications.size())
                return "(invalid task)";
            else
                return notifications.get(index).getName();
        }

        public int getSize()
        {
            // notifications stays null until the first iterator reply, so the list shows as empty
            // until then.
            return (notifications==null) ? 0:notifications.size();
        }

        public void updateList()
        {
            // The whole list is replaced on each update, so the change event covers every row from
            // 0 to the current size.
            fireContentsChanged(this, 0, getSize());
        }

    }

    private final class NotificationListSelectionListener implements ListSelectionListener
    {

        /**
         * A selected index of -1 (nothing selected) gives a null notification, which clears the
         * frame's selection.
         */
        public void valueChanged(ListSelectionEvent e)
        {
            // Only check for selected notifications.
            int index = frame.getNotificationList().getSelectedIndex();
            Notification note = (index >= 0) ? notifications.get(index):null;

            frame.setSelectedNotification(note);
        }

    }

    /**
     * Same approach as the notification model, but reads the outer tasks field.
     */
    private final class TaskListModel extends AbstractListModel
    {

        private static final long serialVersionUID = 6839875586075726699L;

        public Object getElementAt(int index)
        {
            if (index>=tasks.size())
                return "(invalid task)";
            else
                return tasks.get(index).getName();
        }

        public int getSize()
        {
            // tasks starts as an empty list, but updateTasks can set it to whatever the server
            // reply holds, so null is still handled.
            return (tasks==null) ? 0:tasks.size();
        }

        public void updateList()
        {
            fireContentsChanged(this, 0, getSize());
        }

    }

    /**
     * Keeps the frame's selected task in step with the list, passing null when nothing is
     * selected.
     */
    private final class TaskListSelectionListener implements ListSelectionListener
    {

        /**
         * Checks to see if a selected task changed.
         */
        public void valueChanged(ListSelectionEvent e)
        {
            // Only check for selected tasks.
            int index = frame.getTaskList().getSelectedIndex();
            Task task = (index >= 0) ? tasks.get(index):null;

            frame.setSelectedTask(task);
        }

    }

    /**
     * Main program, runs the front end.
     * @param args
     */
    public static void main(String[] args)
    {
        // A failure to set the native look and feel is only logged; the default Swing look is
        // used.
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            System.err.println("Error setting native LAF: " + e);
        }
        // The constructor connects, builds the window and starts the reader thread; the frame's
        // listeners and that thread keep the instance alive after main returns.
        new WizardOfOzFrontEnd();
    }

    /**
     * Client socket.
     */
    Socket clientSocket = null;

    /**
     * Wizard's UI frame.
     */
    private WOZFrontEndFrame frame;

    /**
     * Replaced wholesale by updateTasks; the frame's selected index is an index into this list, so
     * the two agree only until the next reply.
     */
    private List<Task> tasks = new ArrayList<Task>();

    /**
     * Null until the first notification iterator reply reaches updateNotifications.
     */
    private List<Notification> notifications;

    /**
     * Shared by every sender; sendMessage is synchronized so messages never interleave on this
     * stream.
     */
    private ObjectOutputStream output;

    /**
     * Read only by the reader thread in startInputReadingLoop.
     */
    private ObjectInputStream input;

    /**
     * Connects to the wizard server and shows the front end window.
     */
    public WizardOfOzFrontEnd()
    {
        // Get the wizard set up.
        performThreadyMagic();

        // Built after the connection is up; the frame gets this object so its controls can call
        // the public add, change and delete methods.
        frame = new WOZFrontEndFrame(this);
        frame.getTaskList().setModel(new TaskListModel());
        frame.getTaskList().addListSelectionListener(
                new TaskListSelectionListener());
        frame.getNotificationList().setModel(new NotificationListModel());
        frame.getNotificationList().addListSelectionListener(
                new NotificationListSelectionListener());

        // windowClosing sends the close message and shuts the socket before the EXIT_ON_CLOSE
        // default would end the program.
        frame.addWindowListener(this);
        frame.setSize(800, 650);
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        frame.setVisible(true);
    }

    /**
     * Builds the notification locally and sends it as an added message; the list shown is updated
     * only when the following list request is answered.
     */
    public void addNewNotification(String name, String text, Person person, double priority, Notification.NotificationType type)
    {
        Notification n = new Notification(type,name,text,person);
        n.setPriority(priority);
        addNotification(n);
        requestNotificationList();
    }

    public void addNewTask(String name, double priority, boolean onHold, boolean complete, boolean hasDueDate, Calendar dueDate)
    {
        Task t = new Task(name, true);
        t.setPriority(priority);
        // A new task gets a fresh pending state whose note is the empty string.
        PendingState pendingState = new PendingState();
        pendingState.setPending(onHold);
        pendingState.setPendingNote("");
        t.setPendingState(pendingState);
        t.setComplete(complete);
        // When hasDueDate is false the task gets a null due date, whatever dueDate holds.
        if (hasDueDate)
        {
            t.setDueDate(dueDate);
        }
        else
        {
            t.setDueDate(null);
        }
        // Adds go out before the list request on the same stream, so the server sees the add
        // first.
        addTasklikeObject(t);
        requestTaskList();
    }

    /**
     * Changes the selected notification to the given values.
     * @param name
     * @param text
     * @param person
     */
    public void changeSelectedNotification(String name, String text,
            Person person, double priority)
    {
        // Check to make sure a valid notification is selected.
        int index = frame.getNotificationList().getSelectedIndex();
        // Rejects both no selection (-1) and a selection past the end of the current list.
        if (index<0 || index>=notifications.size())
            return;

        Notification n = notifications.get(index);

        // Tell the notification controller to ignore our updates.
        ignoreNotificationModelUpdates(true);

        // Each setter sends a message only when its value differs, so between zero and four change
        // messages go out, all between the two ignore messages on the same ordered stream.
        setNotificationPriority(n, priority);
        setNotificationText(n, text);
        setNotificationName(n, name);
        setNotificationPerson(n, person);

        // Stop ignoring updates.
        ignoreNotificationModelUpdates(false);

        // Any modifications to the notification should go above here.
        requestNotificationList();
    }

    /**
     * Sends the new ignore flag and its opposite as the old one; for example true sends NewIgnore
     * true and OldIgnore false.
     */
    private void ignoreNotificationModelUpdates(boolean isIgnoring)
    {
        HashMap<String, Object> userInfo = new HashMap<String, Object>();

        userInfo.put("NewIgnore", isIgnoring);
        userInfo.put("OldIgnore", !isIgnoring);

        WizardOfOzMessage msg = new WizardOfOzMessage(
                this,
                WizardOfOzMessage.WizardOfOzMessageType.NOTIFICATION_CONTROLLER_IGNORE_CHANGE,
                userInfo);
        sendMessage(msg);
    }

    /**
     * Unlike the notification path, task changes are not wrapped in ignore messages; up to five
     * change messages are sent, and each status reply makes onInputReceived request the task list
     * again.
     */
    public void changeSelectedTask(String name, double priority,
            boolean onHold, boolean complete, boolean hasDueDate,
            Calendar dueDate)
    {
        // Check to make sure a valid task is selected.
        int index = frame.getTaskList().getSelectedIndex();
        if (index<0 || index>=tasks.size())
            return;

        Task t = tasks.get(index);

        setTaskPriority(t, priority);
        setTaskPending(t, onHold);
        setTaskCompleted(t, complete);
        setTaskName(t, name);
        // Passing null when hasDueDate is false lets setTaskDueDate's null-aware comparison skip
        // the message if the task already has no due date.
        setTaskDueDate(t, hasDueDate ? dueDate : null);

        requestTaskList();
    }

    public void deleteSelectedNotification()
    {
        // Make sure a valid notification is selected.
        int index = frame.getNotificationList().getSelectedIndex();
        Notification n;

        // With no selection the index is -1 and List.get throws, so the exception is used as the
        // bounds check and the method returns quietly.
        try {
            n = notifications.get(index);
        } catch (IndexOutOfBoundsException e)
        {
            return;
        }
        removeNotification(n);
        requestNotificationList();
    }

    public void deleteSelectedTask()
    {
        // Check to make sure a valid task is selected.
        int index = frame.getTaskList().getSelectedIndex();
        Task t;

        try {
            // Same exception-based bounds check as deleteSelectedNotification; index -1 or a stale
            // index returns without sending anything.
            t = tasks.get(index);
        } catch (IndexOutOfBoundsException e)
        {
            return;
        }

        removeTasklikeObject(t);
        requestTaskList();
    }

    /**
     * The reply comes back with this same type, carrying the list under "NotificationIterator";
     * onInputReceived hands it to updateNotifications.
     */
    public void requestNotificationList()
    {
        WizardOfOzMessage msg = new WizardOfOzMessage(
            this,
            WizardOfOzMessage.WizardOfOzMessageType.NOTIFICATION_ITERATOR_REQUEST);

        sendMessage(msg);
    }

    /**
     * The reply comes back with this same type, carrying the list under "TaskIterator";
     * onInputReceived hands it to updateTasks.
     */
    public void requestTaskList()
    {
        WizardOfOzMessage msg = new WizardOfOzMessage(
                this,
                WizardOfOzMessage.WizardOfOzMessageType.TASKLIKE_OBJECT_ITERATOR_REQUEST);

        sendMessage(msg);
    }

    /**
     * Blocks on readObject on the reader thread. SocketException is caught before its superclass
     * IOException, so a closed socket ends the loop quietly while other read errors are logged
     * first; an object of an unknown class is skipped and reading goes on.
     */
    public void startInputReadingLoop()
    {
        Object o = null;

        while (true)
        {
            try
            {
                o = input.readObject();
            } catch (SocketException se)
            {
                return;
            } catch (IOException e)
            {
                System.err.println("FrontEnd: Error reading from stream.");
                e.printStackTrace();
                return;
            } catch (ClassNotFoundException e)
            {
                System.err
                        .println("FrontEnd: Could not find class for object read from stream.");
                continue;
            }

            // The lambda needs an effectively final copy of o; invokeLater makes all list and
            // Swing updates happen on the event thread.
            final Object received = o;
            SwingUtilities.invokeLater(() -> onInputReceived(received));

        }
    }

    /* (non-Javadoc)
     * @see java.awt.event.WindowListener#windowActivated(java.awt.event.WindowEvent)
     */
    public void windowActivated(WindowEvent e)
    {

    }

    /* (non-Javadoc)
     * @see java.awt.event.WindowListener#windowClosed(java.awt.event.WindowEvent)
     */
    public void windowClosed(WindowEvent e)
    {

    }

    /* (non-Javadoc)
     * @see java.awt.event.WindowListener#windowClosing(java.awt.event.WindowEvent)
     */
    public void windowClosing(WindowEvent e)
    {
        // Close the server.
        stopEngine();

        // Close the client.
        try
        {
            // Closing the socket after the close message makes the reader thread's blocked
            // readObject fail, which ends its loop.
            clientSocket.close();
        } catch (IOException ioe)
        {
            System.err.println("Client socket failed to close.");
        }

        // Ends the program even though the non-daemon reader thread may still be running.
        System.exit(0);
    }

    /* (non-Javadoc)
     * @see java.awt.event.WindowListener#windowDeactivated(java.awt.event.WindowEvent)
     */
    public void windowDeactivated(WindowEvent e)
    {

    }

    /* (non-Javadoc)
     * @see java.awt.event.WindowListener#windowDeiconified(java.awt.event.WindowEvent)
     */
    public void windowDeiconified(WindowEvent e)
    {

    }

    /* (non-Javadoc)
     * @see java.awt.event.WindowListener#windowIconified(java.awt.event.WindowEvent)
     */
    public void windowIconified(WindowEvent e)
    {

    }

    /* (non-Javadoc)
     * @see java.awt.event.WindowListener#windowOpened(java.awt.event.WindowEvent)
     */
    public void windowOpened(WindowEvent e)
    {

    }

    /**
     * Wraps the notification in an added message built with NotificationManager.getManager() as
     * its first argument and sends it.
     */
    private void addNotification(Notification notification)
    {
        NotificationMessage msg = new NotificationMessage(
                NotificationManager.getManager(),
                NotificationMessage.NotificationMessageType.NOTIFICATION_ADDED, notification);

        sendMessage(msg);
    }

    /**
     * Wraps the task in an added message built with TaskManager.getManager() as its first argument
     * and sends it.
     */
    private void addTasklikeObject(TasklikeObject task)
    {
        TasklikeObjectMessage msg = new TasklikeObjectMessage(
                TaskManager.getManager(),
                TasklikeObjectMessage.TasklikeObjectMessageType.TASKLIKE_OBJECT_ADDED, task);

        sendMessage(msg);
    }

    /**
     * Runs on the event thread; objects that are not Message are dropped. Status replies only log
     * when SuccessStatus is false, except that iterator replies also replace a list and task
     * change replies ask for the task list again. User action messages are written to the console
     * and trigger a refresh of the affected list. Types not listed here are ignored.
     */
    private void onInputReceived(Object o)
    {
        if (!(o instanceof Message))
            return;

        Message msg = (Message) o;
        MessageType curType = msg.getMessageType();

        // Response messages requiring action.
        if (curType == WizardOfOzMessage.WizardOfOzMessageType.NOTIFICATION_TEXT_CHANGED_STATUS)
        {
            // SuccessStatus is read from userInfo and unboxed as a Boolean.
            if (!(Boolean)msg.getUserInfo().get("SuccessStatus"))
            {
                System.err.println("Front End: Notification text change failed.");
            }
        } else if (curType == WizardOfOzMessage.WizardOfOzMessageType.NOTIFICATION_PRIORITY_CHANGED_STATUS)
        {
            if (!(Boolean)msg.getUserInfo().get("SuccessStatus"))
            {
                System.err.println("Front End: Notification priority change failed.");
            }
        } else if (curType == WizardOfOzMessage.WizardOfOzMessageType.NOTIFICATION_ITERATOR_REQUEST)
        {
            if (!(Boolean)msg.getUserInfo().get("SuccessStatus"))
            {
                System.err.println("Front End: Notification iterator request failed.");
            }
            // The received list replaces the local one even when the request is reported as
            // failed.
            updateNotifications((List<Notification>)msg.getUserInfo().get("NotificationIterator"));

        } else if (curType == WizardOfOzMessage.WizardOfOzMessageType.TASK_PRIORITY_CHANGED_STATUS)
        {
            if (!(Boolean)msg.getUserInfo().get("SuccessStatus"))
            {
                System.err.println("Front End: Task priority change failed.");
            }
        } else if (curType == WizardOfOzMessage.WizardOfOzMessageType.TASKLIKE_OBJECT_ITERATOR_REQUEST)
        {
            if (!(Boolean)msg.getUserInfo().get("SuccessStatus"))
            {
                System.err.println("Front End: Tasklike object iterator request failed.");
            }
            // As with notifications, the task list is replaced whatever the status says.
            updateTasks((List<Task>)msg.getUserInfo().get("TaskIterator"));

        } else if (curType == WizardOfOzMessage.WizardOfOzMessageType.TASK_COMPLETED_CHANGED_STATUS)
        {
            if (!(Boolean)msg.getUserInfo().get("SuccessStatus"))
            {
                System.err.println("Front End: Task complete status change failed.");
            }
            // Each task change reply, successful or not, asks for a fresh task list so the view
            // shows the server's actual state.
            requestTaskList();
        } else if (curType == WizardOfOzMessage.WizardOfOzMessageType.TASK_PENDING_CHANGED_STATUS)
        {
            if (!(Boolean)msg.getUserInfo().get("SuccessStatus"))
            {
                System.err.println("Front End: Task pending state change failed.");
            }
            requestTaskList();
        } else if (curType == WizardOfOzMessage.WizardOfOzMessageType.TASK_NAME_CHANGED_STATUS)
        {
            if (!(Boolean)msg.getUserInfo().get("SuccessStatus"))
            {
                System.err.println("Front End: Task name change failed.");
            }
            requestTaskList();
        } else if (curType == WizardOfOzMessage.WizardOfOzMessageType.TASK_DUE_DATE_CHANGED_STATUS)
        {
            if (!(Boolean)msg.getUserInfo().get("SuccessStatus"))
            {
                System.err.println("Front End: Task due date change failed.");
            }
            requestTaskList();

            // User update messages requiring notification.
        } else if (curType == TaskMessage.TaskMessageType.TASK_PRIORITY_CHANGED)
        {
            // The old priority comes from the message's userInfo; the task's string form gives the
            // current values.
            frame.getConsole().append("\nUser changed priority for: "+((TaskMessage)msg).getTask()+" from "+msg.getUserInfo().get("OldPriority"));
            requestTaskList();
        } else if (curType == TasklikeObjectMessage.TasklikeObjectMessageType.TASKLIKE_OBJECT_ADDED)
        {
            frame.getConsole().append("\nUser added: "+((TasklikeObjectMessage)msg).getTasklikeObject());
            requestTaskList();
        } else if (curType == TaskMessage.TaskMessageType.TASK_COMPLETE_CHANGED)
        {
            frame.getConsole().append("\nUser changed completion: "+((TaskMessage)msg).getTask());
            requestTaskList();
        } else if (curType == TaskMessage.TaskMessageType.TASK_PENDING_STATE_CHANGED)
        {
            frame.getConsole().append("\nUser changed pending status: "+((TaskMessage)msg).getTask());
            requestTaskList();
        } else if (curType == TaskMessage.TaskMessageType.TASK_NAME_CHANGED)
        {
            frame.getConsole().append("\nUser changed name: "+((TaskMessage)msg).getTask()+" from "+msg.getUserInfo().get("OldName"));
            requestTaskList();
        } else if (curType == TasklikeObjectMessage.TasklikeObjectMessageType.TASKLIKE_OBJECT_REMOVED)
        {
            frame.getConsole().append("\nUser deleted: "+((TasklikeObjectMessage)msg).getTasklikeObject());
            requestTaskList();
        } else if (curType == NotificationMessage.NotificationMessageType.NOTIFICATION_REMOVED)
        {
            frame.getConsole().append("\nUser deleted: "+((NotificationMessage)msg).getNotification());
            requestNotificationList();
        }
    }

    private void performThreadyMagic()
    {
        /* Connect to the wizard server.
         */

        /*
         * Connect to the server-side host, using the specified hostname.
         */

        String hostName = JOptionPane.showInputDialog("Please enter the IP " +
            "address or hostname the Wizard should connect to.","127.0.0.1");
        if (hostName==null)
            System.exit(0);

        /*
         * Open a socket connection to the server.
         */
        try
        {
            clientSocket = new Socket(hostName, 48192);
        } catch (IOException e)
        {
            System.err
                    .println("Front End: Couldn't get I/O for the connection to: "
                            + hostName);
            JOptionPane
                    .showMessageDialog(
                            null,
                            "The Wizard couldn't connect to "
                                    + hostName
                                    + ".  Make sure there are no firewalls in the way, and try to use an internal IP address (one starting with \"10\" or \"192\") if possible.",
                            "Connection Failure", JOptionPane.ERROR_MESSAGE);
            System.exit(-1);
        }

        /*
         * Open I/O streams.
         */

        try
        {
            // The ObjectInputStream constructor blocks until the server's stream header arrives,
            // so the server must create its output stream first; the filter is set before any
            // object is read.
            input = new ObjectInputStream(clientSocket.getInputStream());
            input.setObjectInputFilter(WizardOfOzMessage.STREAM_FILTER);
            output = new ObjectOutputStream(clientSocket.getOutputStream());
            // Flushing pushes this stream's header out at once so the server's own
            // ObjectInputStream constructor can return.
            output.flush();
        } catch (IOException e)
        {
            System.err.println("Front End: Could not create ObjectOutputStream.");
            JOptionPane.showMessageDialog(null, "An error occurred while " +
            "connecting to the remote machine.  Try shutting down CALO on the" +
            " other machine, then restart it and try again.", "Connection Failure", JOptionPane.ERROR_MESSAGE);
            System.exit(-1);
        }

        /*
         * Start listening for incoming messages.
         */

        Runnable frontEndTask = new Runnable() {

            public void run()
            {
                startInputReadingLoop();
            }
        };
        // A non-daemon thread, so it keeps the program running until the socket closes or
        // System.exit is called.
        frontEndInputLoopThread = new Thread(frontEndTask);

        // Start up the main input loop.
        frontEndInputLoopThread.start();

        // UI initialization.
        requestTaskList();
        // These first requests can be answered before the constructor assigns frame, which is why
        // updateTasks and updateNotifications check frame for null.
        requestNotificationList();
    }

    /**
     * Custom serialization keeps only a version number: readObject reads the long that writeObject
     * writes and rejects a mismatch; no fields are restored.
     */
    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException
    {
        long uid = in.readLong();
        if (uid != serialVersionUID)
        {
            throw new ClassNotFoundException();
        }
    }

    private void removeNotification(Notification notification)
    {
        NotificationMessage msg = new NotificationMessage(
                NotificationManager.getManager(),
                NotificationMessage.NotificationMessageType.NOTIFICATION_REMOVED, notification);

        sendMessage(msg);
    }

    private void removeTasklikeObject(TasklikeObject task)
    {
        TasklikeObjectMessage msg = new TasklikeObjectMessage(
                TaskManager.getManager(),
                TasklikeObjectMessage.TasklikeObjectMessageType.TASKLIKE_OBJECT_REMOVED, task);

        sendMessage(msg);
    }

    /**
     * Synchronized so writes from different threads reach the shared stream whole and in order;
     * each message is flushed at once. Write errors are logged and swallowed, so callers carry on
     * as if the send worked.
     */
    private synchronized void sendMessage(Message msg)
    {
       try {
               output.writeObject(msg);
               output.flush();
       } catch (SocketException se)
       {
           System.err.println("Front End: Server socket closed.");
       } catch (IOException e) {
           System.err.println("Front End: Error writing to stream.");
           e.printStackTrace();
       }
    }

    private static final long serialVersionUID = 461154975424237010L;

    /**
     * Sends a name change only when the new name differs; the local notification is not modified
     * and the new name travels in userInfo as "NewName".
     */
    private void setNotificationName(Notification notification, String newName)
    {
        // Check to see whether we really need to change the name.
        if (!notification.getName().equals(newName))
        {
            HashMap<String, Object> userInfo = new HashMap<String, Object>();
            userInfo.put("NewName", newName);
            NotificationMessage msg = new NotificationMessage(
                    NotificationManager.getManager(),
                    NotificationMessage.NotificationMessageType.NOTIFICATION_NAME_CHANGED, notification,
                    userInfo);
            sendMessage(msg);
        }
    }

    /**
     * Compares with equals on the current person, and sends the new one under "NewPerson" only
     * when they differ.
     */
    private void setNotificationPerson(Notification notification,
            Person newPerson)
    {
        // Check to see whether we really need to change the person.
        if (!notification.getPerson().equals(newPerson))
        {
            HashMap<String, Object> userInfo = new HashMap<String, Object>();
            userInfo.put("NewPerson", newPerson);
            NotificationMessage msg = new NotificationMessage(
                    NotificationManager.getManager(),
                    NotificationMessage.NotificationMessageType.NOTIFICATION_PERSON_CHANGED, notification,
                    userInfo);
            sendMessage(msg);
        }
    }

    /**
     * Compares the doubles exactly; any difference sends the new priority under "NewPriority".
     */
    private void setNotificationPriority(Notification notification, double newPriority)
    {
        // Check to see whether we really need to change the priority.
        if (notification.getPriority() != newPriority)
        {
            HashMap<String, Object> userInfo = new HashMap<String, Object>();
            userInfo.put("NewPriority", newPriority);
            NotificationMessage msg = new NotificationMessage(
                    NotificationManager.getManager(),
                    NotificationMessage.NotificationMessageType.NOTIFICATION_PRIORITY_CHANGED,
                    notification,
                    userInfo);
            sendMessage(msg);
        }
    }

    /**
     * Sends the new text under "NewText" only when it differs from the current text.
     */
    private void setNotificationText(Notification notification, String newText)
    {
        // Check to see whether we really need to change the text.
        if (!notification.getText().equals(newText))
        {
            HashMap<String, Object> userInfo = new HashMap<String, Object>();
            userInfo.put("NewText", newText);
            NotificationMessage msg = new NotificationMessage(
                    NotificationManager.getManager(),
                    NotificationMessage.NotificationMessageType.NOTIFICATION_TEXT_CHANGED, notification,
                    userInfo);
            sendMessage(msg);
        }
    }

    /**
     * Sends the new completion flag under "NewComplete" only when it differs from the task's
     * current state.
     */
    private void setTaskCompleted(Task task, boolean newCompleted)
    {
        if (task.isComplete() != newCompleted)
        {
            HashMap<String, Object> userInfo = new HashMap<String, Object>();
            userInfo.put("NewComplete", newCompleted);
            TaskMessage msg = new TaskMessage(
                    TaskManager.getManager(),
                    TaskMessage.TaskMessageType.TASK_COMPLETE_CHANGED,
                    task,
                    userInfo);
            sendMessage(msg);
        }
    }

    /**
     * Objects.equals treats two nulls as equal, so clearing an already missing due date sends
     * nothing, while clearing an existing one sends null as "NewDueDate".
     */
    private void setTaskDueDate(Task task, Calendar newDueDate)
    {
        if (!Objects.equals(task.getDueDate(), newDueDate))
        {
            HashMap<String, Object> userInfo = new HashMap<String, Object>();
            userInfo.put("NewDueDate", newDueDate);
            TaskMessage msg = new TaskMessage(
                    TaskManager.getManager(),
                    TaskMessage.TaskMessageType.TASK_DUE_DATE_CHANGED,
                    task,
                    userInfo);
            sendMessage(msg);
        }
    }

    /**
     * Sends the new name under "NewName" only when it differs from the task's current name.
     */
    private void setTaskName(Task task, String newName)
    {
        if (!task.getName().equals(newName))
        {
            HashMap<String, Object> userInfo = new HashMap<String, Object>();
            userInfo.put("NewName", newName);
            TaskMessage msg = new TaskMessage(
                    TaskManager.getManager(),
                    TaskMessage.TaskMessageType.TASK_NAME_CHANGED,
                    task,
                    userInfo);
            sendMessage(msg);
        }
    }

    /**
     * Only the pending flag is compared; the state sent is new, with just its pending flag set
     * from newPending.
     */
    private void setTaskPending(Task task, boolean newPending)
    {
        if (task.getPendingState().isPending() != newPending)
        {
            HashMap<String, Object> userInfo = new HashMap<String, Object>();
            PendingState nps = new PendingState();
            nps.setPending(newPending);
            userInfo.put("NewPendingState", nps);
            TaskMessage msg = new TaskMessage(
                    TaskManager.getManager(),
                    TaskMessage.TaskMessageType.TASK_PENDING_STATE_CHANGED,
                    task,
                    userInfo);
            sendMessage(msg);
        }
    }

    /**
     * Exact double comparison; any difference sends "NewPriority".
     */
    private void setTaskPriority(Task task, double newPriority)
    {
        if (task.getPriority() != newPriority)
        {
            HashMap<String, Object> userInfo = new HashMap<String, Object>();
            userInfo.put("NewPriority", newPriority);
            TaskMessage msg = new TaskMessage(
                    TaskManager.getManager(),
                    TaskMessage.TaskMessageType.TASK_PRIORITY_CHANGED,
                    task,
                    userInfo);
            sendMessage(msg);
        }
    }

    /**
     * Stops the CALO engine.
     */
    private void stopEngine()
    {
        WizardOfOzMessage msg = new WizardOfOzMessage(
                this,
                WizardOfOzMessage.WizardOfOzMessageType.CLOSE);
        sendMessage(msg);
    }

    /**
     * Replaces the list reference and, once the frame exists, refreshes the model and repaints;
     * during startup the frame may not exist yet, so only the field is set.
     */
    private void updateNotifications(List<Notification> newNotes)
    {
        notifications = newNotes;

        if (frame!=null)
        {
            ((NotificationListModel)frame.getNotificationList().getModel()).updateList();
            frame.getNotificationList().repaint();
        }
        return;
    }

    /**
     * Same as updateNotifications but for tasks; the list model reads the new reference on its
     * next call.
     */
    private void updateTasks(List<Task> newTasks)
    {
        tasks = newTasks;

        if (frame!=null)
        {
            ((TaskListModel)frame.getTaskList().getModel()).updateList();
            frame.getTaskList().repaint();
        }
        return;
    }

    /**
     * Writes only the version number that readObject checks.
     */
    private void writeObject(ObjectOutputStream out) throws IOException
    {
        out.writeLong(serialVersionUID);
    }

}
