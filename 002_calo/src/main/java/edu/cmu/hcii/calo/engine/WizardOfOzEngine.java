/*
 * Runs a server on port 48192 that accepts one UI connection, exchanges serialized objects with
 * it, and applies the UI's requests to the task and notification managers. startInputReadingLoop
 * calls buildSocket first. It then reads objects one at a time and passes each to onInputReceived,
 * which dispatches on the message type, changes the managed objects, and writes back a
 * WizardOfOzMessage with "SuccessStatus". The engine also observes five managers, and
 * onMessageReceived writes selected manager messages to the UI unchanged. Both of these methods
 * are synchronized and share outToClient, so a reply and a forwarded message cannot interleave on
 * the stream. reset undoes everything buildSocket sets up.
 */
package edu.cmu.hcii.calo.engine;

import edu.cmu.hcii.calo.manager.HistoryManager;
import edu.cmu.hcii.calo.manager.NotificationManager;
import edu.cmu.hcii.calo.manager.RelevantInfoManager;
import edu.cmu.hcii.calo.manager.ScheduleManager;
import edu.cmu.hcii.calo.manager.TaskManager;
import edu.cmu.hcii.calo.messagePassing.Message;
import edu.cmu.hcii.calo.messagePassing.MessageTarget;
import edu.cmu.hcii.calo.messagePassing.MessageType;
import edu.cmu.hcii.calo.messagePassing.NotificationMessage;
import edu.cmu.hcii.calo.messagePassing.NotificationMessage.NotificationMessageType;
import edu.cmu.hcii.calo.messagePassing.TaskMessage;
import edu.cmu.hcii.calo.messagePassing.TasklikeObjectMessage;
import edu.cmu.hcii.calo.messagePassing.TasklikeObjectMessage.TasklikeObjectMessageType;
import edu.cmu.hcii.calo.messagePassing.WizardOfOzMessage;
import edu.cmu.hcii.calo.messagePassing.WizardOfOzMessage.WizardOfOzMessageType;
import edu.cmu.hcii.calo.model.Notification;
import edu.cmu.hcii.calo.model.PendingState;
import edu.cmu.hcii.calo.model.Person;
import edu.cmu.hcii.calo.model.Task;
import edu.cmu.hcii.calo.model.TasklikeObject;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;

/** 
 * This is the true "engine" in the system.  At the moment, anything
 * that gets run in the Wizard of Oz state will correspond to a process (changing
 * someone else's schedule, moving a tasklike object into pending status, changing the
 * priority of a notification, etc.
 */
public class WizardOfOzEngine extends MessageTarget implements Engine, Serializable {
	/**
	 * This value is also the token that writeObject writes and readObject checks, so changing it
	 * makes previously written engine streams unreadable.
	 */
	private static final long serialVersionUID = -2476562601562287691L;
	/**
	 * Created lazily by getEngine and set back to null by reset, so the next getEngine call after
	 * a CLOSE builds a fresh engine.
	 */
	private static WizardOfOzEngine uniqueInstance = null;
	
	public static WizardOfOzEngine getEngine() {
		if (uniqueInstance == null) {
			uniqueInstance = new WizardOfOzEngine();
		}
		return uniqueInstance;
	}
	
	/**
	 * Blocks inside the read loop until a CLOSE message sets done, or until an uncaught runtime
	 * exception such as a bad cast escapes the loop.
	 */
	public static void main(String[] args) {
		WizardOfOzEngine.getEngine().startInputReadingLoop();
	}

	//Used to open the in- and outputstreams between UI and engine
	private ObjectInputStream inFromClient;
	/**
	 * Written both by replies in onInputReceived and by forwards in onMessageReceived; both
	 * methods lock the engine, which keeps whole objects from mixing on the stream.
	 */
	private ObjectOutputStream outToClient;
	/**
	 * Kept as a field only so that reset can close the listening socket.
	 */
	private ServerSocket serverSocket = null;
	
	//Controls the engine execution loop
	private boolean done;

	/**
	 * Private so that instances come only from getEngine.
	 */
	private WizardOfOzEngine() {
		
	}

	
	/**
	 * Opens the port for Engine communication, waits for the UI to connect,
	 * sets up the object streams and registers the engine with the managers.
	 */
	private void buildSocket() {
		
		//create a socket connection
		Socket clientSocket = null;
		try {
			// If the port cannot be bound, the whole process exits with status -1 instead of
			// retrying.
			serverSocket = new ServerSocket(48192);
		} catch (IOException e) {
			System.err.println("Couldn't set up server socket to listen on port: 48192");
			System.exit(-1);
			return;
		}
		
		//Accept socket connections
		try {
			// Blocks until the UI connects; only this one accepted client is served until reset.
			clientSocket = serverSocket.accept();
		} catch (IOException e) {
			System.err.println("Engine: Accept failed: 48192"); 
			System.exit(-1);
			return;
		}
		if (clientSocket == null) {
			System.err.println("Engine: Could not create socket.");
			System.exit(-1);
			return;
		} 
		
		//create in- and output streams
		try {
			// The output stream is created and flushed before the input stream because the
			// ObjectInputStream constructor blocks until it reads the peer's stream header; if
			// both sides opened their input first, each would wait on the other forever.
			this.outToClient =
				new ObjectOutputStream(clientSocket.getOutputStream());
			this.outToClient.flush();
			this.inFromClient =
				new ObjectInputStream(clientSocket.getInputStream());
			// Deserialization of every incoming object is limited by the filter defined on
			// WizardOfOzMessage, which applies for the rest of this connection.
			this.inFromClient.setObjectInputFilter(WizardOfOzMessage.STREAM_FILTER);
		} catch (IOException e) {
			System.err.println("Engine: Could not create ObjectInputStream.");
			System.exit(-1);
		}
		
//		TODO populate the managers to pass initial data to UI
		NotificationManager.getManager().addObserver(this);
		RelevantInfoManager.getManager().addObserver(this);
		ScheduleManager.getManager().addObserver(this);
		TaskManager.getManager().addObserver(this);
		HistoryManager.getManager().addObserver(this);
		
		// Setting done to false here is what keeps the read loop running after an IO error,
		// because that path calls reset (which sets done to true) and then rebuilds the socket.
		done = false;
		
		
	}

	private void addNotification(Notification notification) {
		NotificationManager.getManager().addNotification(notification);
	}
	
	private void deleteNotification(Notification notification) {
		NotificationManager.getManager().removeNotification(notification);
	}
	
	private void addTasklikeObject(TasklikeObject tasklikeObject) {
		TaskManager.getManager().addTasklikeObject(tasklikeObject);
	}
	private void deleteTasklikeObject(TasklikeObject task) {
		TaskManager.getManager().removeTasklikeObject(task);
	}
	
	private Iterator<Notification> getNotificationIterator() {
		return NotificationManager.getManager().notificationIterator();
	}
	
	private Iterator<TasklikeObject> getTaskIterator() {
		return TaskManager.getManager().taskIterator();
	}
	
	/**
	 * Called for every object read from the UI stream. The object may be a message
	 * sent through the MessagePassing mechanism or a control message; each handled
	 * message is answered with a status message.
	 */
	private synchronized void onInputReceived(Object received) throws IOException {

		// Objects that are not Messages are dropped without a reply and without the flush at the
		// end of the method.
		if (!(received instanceof Message)) {
			return;
		}
		 
		Message msg = (Message) received;
		MessageType curType = msg.getMessageType();
		// A new map is built for each reply. Every handled branch stores SuccessStatus as true,
		// and an unrecognised message type gets no reply at all.
		Map<String, Object> userInfo = new HashMap<String, Object>();
		
		/**************************
		 *CONTROL MESSAGE HANDLING*
		 **************************/
		if (curType == WizardOfOzMessage.WizardOfOzMessageType.CLOSE) { //close algorithm
			// Returns before the final flush and reset because reset has already closed
			// outToClient. The UI gets no acknowledgement of CLOSE.
			this.reset();
			return;
			
		/**************************
		 *GENERAL MESSAGE HANDLING*
		 **************************/
		} else if (curType == WizardOfOzMessageType.NOTIFICATION_CONTROLLER_IGNORE_CHANGE) {
			//forward the change in information
			this.setChanged();
			this.notifyObservers(msg);
			
			userInfo.put("SuccessStatus", true);
			outToClient.writeObject(new WizardOfOzMessage(this, WizardOfOzMessageType.NOTIFICATION_CONTROLLER_IGNORE_CHANGE, userInfo));
			
		} else if (curType == TasklikeObjectMessageType.TASKLIKE_OBJECT_ADDED) { //tasklike object added algorithm
			
			// The cast assumes the sender paired this type with a TasklikeObjectMessage. A
			// ClassCastException is not caught by the read loop and ends it.
			this.addTasklikeObject(((TasklikeObjectMessage) msg).getTasklikeObject());
			
			userInfo.put("SuccessStatus", true);
			outToClient.writeObject(new WizardOfOzMessage(this, WizardOfOzMessageType.TASKLIKE_OBJECT_ADD_STATUS, userInfo));
			
		} else if (curType == WizardOfOzMessageType.TASKLIKE_OBJECT_ITERATOR_REQUEST) { //get tasklike object iterator algorithm
			Iterator<TasklikeObject> iterator = this.getTaskIterator();
			// The manager's iterator is copied into an ArrayList so the contents can be written on
			// the object stream. Under the key "TaskIterator" the UI therefore receives a list,
			// not an iterator.
			ArrayList<TasklikeObject> serializableList = new ArrayList<TasklikeObject>();
			while (iterator.hasNext()) { 
				serializableList.add(iterator.next());
			}
			userInfo.put("TaskIterator", serializableList); 
			userInfo.put("SuccessStatus", true);
			// The reply reuses the request's own type instead of a separate status type.
			outToClient.writeObject(new WizardOfOzMessage(this, WizardOfOzMessageType.TASKLIKE_OBJECT_ITERATOR_REQUEST, userInfo));
			
		} else if (curType == TaskMessage.TaskMessageType.TASK_PRIORITY_CHANGED) { //task priority change algorithm
			
			// The Double is unboxed into a double parameter, so a request missing "NewPriority"
			// fails with a NullPointerException instead of being treated as a zero priority.
			this.setTaskPriority(((TaskMessage) msg).getTask(), (Double) msg.getUserInfo().get("NewPriority"));
			userInfo.put("SuccessStatus", true);
			outToClient.writeObject(new WizardOfOzMessage(this, WizardOfOzMessageType.TASK_PRIORITY_CHANGED_STATUS, userInfo));
			
		} else if (curType == TaskMessage.TaskMessageType.TASK_COMPLETE_CHANGED) { //task complete change algorithm
			
			// As with priority, a missing "NewComplete" value fails on unboxing to boolean.
			this.setTaskCompleted(((TaskMessage) msg).getTask(), (Boolean) msg.getUserInfo().get("NewComplete"));
			userInfo.put("SuccessStatus", true);
			outToClient.writeObject(new WizardOfOzMessage(this, WizardOfOzMessageType.TASK_COMPLETED_CHANGED_STATUS, userInfo));
			
		} else if (curType == TaskMessage.TaskMessageType.TASK_PENDING_STATE_CHANGED) { //task pending change algorithm
			
			this.setTaskPending(((TaskMessage) msg).getTask(), (PendingState) msg.getUserInfo().get("NewPendingState"));
			userInfo.put("SuccessStatus", true);
			outToClient.writeObject(new WizardOfOzMessage(this, WizardOfOzMessageType.TASK_PENDING_CHANGED_STATUS, userInfo));
		
		} else if (curType == TaskMessage.TaskMessageType.TASK_NAME_CHANGED) { //task name change algorithm
			
			this.setTaskName(((TaskMessage) msg).getTask(), (String) msg.getUserInfo().get("NewName"));
			userInfo.put("SuccessStatus", true);
			outToClient.writeObject(new WizardOfOzMessage(this, WizardOfOzMessageType.TASK_NAME_CHANGED_STATUS, userInfo));
		
		} else if (curType == TaskMessage.TaskMessageType.TASK_DUE_DATE_CHANGED) { //task due date change algorithm
			
			this.setTaskDueDate(((TaskMessage) msg).getTask(), (Calendar) msg.getUserInfo().get("NewDueDate"));
			userInfo.put("SuccessStatus", true);
			outToClient.writeObject(new WizardOfOzMessage(this, WizardOfOzMessageType.TASK_DUE_DATE_CHANGED_STATUS, userInfo));
		
		} else if (curType == TasklikeObjectMessageType.TASKLIKE_OBJECT_REMOVED) { //tasklike object removal algorithm
			
			// Every removed tasklike object is answered with TASK_DELETED_STATUS, whatever kind of
			// tasklike object it is.
			this.deleteTasklikeObject(((TasklikeObjectMessage) msg).getTasklikeObject());
			userInfo.put("SuccessStatus", true);
			outToClient.writeObject(new WizardOfOzMessage(this, WizardOfOzMessageType.TASK_DELETED_STATUS, userInfo));
		
		} else if (curType == NotificationMessageType.NOTIFICATION_ADDED) { //notification added algorithm
			
			this.addNotification(((NotificationMessage) msg).getNotification());
			userInfo.put("SuccessStatus", true);
			outToClient.writeObject(new WizardOfOzMessage(this, WizardOfOzMessageType.NOTIFICATION_ADD_STATUS, userInfo));
			
		} else if (curType == NotificationMessageType.NOTIFICATION_REMOVED) { //notification remove algorithm
			
			this.deleteNotification(((NotificationMessage) msg).getNotification());
			userInfo.put("SuccessStatus", true);
			outToClient.writeObject(new WizardOfOzMessage(this, WizardOfOzMessageType.NOTIFICATION_DELETED_STATUS, userInfo));
			
		} else if (curType == WizardOfOzMessageType.NOTIFICATION_ITERATOR_REQUEST) { //get notification iterator algorithm
			
			Iterator<Notification> iterator = this.getNotificationIterator();
			ArrayList<Notification> serializableList = new ArrayList<Notification>();
			while (iterator.hasNext()) { 
				serializableList.add(iterator.next());
			}
			userInfo.put("NotificationIterator", serializableList); 
			userInfo.put("SuccessStatus", true);
			outToClient.writeObject(new WizardOfOzMessage(this, WizardOfOzMessageType.NOTIFICATION_ITERATOR_REQUEST, userInfo));
			
		} else if (curType == NotificationMessageType.NOTIFICATION_NAME_CHANGED) { //notification name change algorithm 
			
			this.setNotificationName(((NotificationMessage) msg).getNotification(), (String) msg.getUserInfo().get("NewName"));
			userInfo.put("SuccessStatus", true);
			outToClient.writeObject(new WizardOfOzMessage(this, WizardOfOzMessageType.NOTIFICATION_NAME_CHANGED_STATUS, userInfo));
		
		} else if (curType == NotificationMessageType.NOTIFICATION_TEXT_CHANGED) { //notification text change algorithm
			
			this.setNotificationText(((NotificationMessage) msg).getNotification(), (String) msg.getUserInfo().get("NewText"));
			userInfo.put("SuccessStatus", true);
			outToClient.writeObject(new WizardOfOzMessage(this, WizardOfOzMessageType.NOTIFICATION_TEXT_CHANGED_STATUS, userInfo));
			
		} else if (curType == NotificationMessageType.NOTIFICATION_PERSON_CHANGED) { //notification person change algorithm 
			
			this.setNotificationPerson(((NotificationMessage) msg).getNotification(), (Person) msg.getUserInfo().get("NewPerson"));
			userInfo.put("SuccessStatus", true);
			outToClient.writeObject(new WizardOfOzMessage(this, WizardOfOzMessageType.NOTIFICATION_PERSON_CHANGED_STATUS, userInfo));
			
		} else if (curType == NotificationMessageType.NOTIFICATION_PRIORITY_CHANGED) { //notification priority change algorithm
			
			// The same unboxing applies here: a missing "NewPriority" entry throws rather than
			// defaulting.
			this.setNotificationPriority(((NotificationMessage) msg).getNotification(), (Double) msg.getUserInfo().get("NewPriority"));
			userInfo.put("SuccessStatus", true);
			outToClient.writeObject(new WizardOfOzMessage(this, WizardOfOzMessageType.NOTIFICATION_PRIORITY_CHANGED_STATUS, userInfo));
			
		} 
		// flush sends the reply immediately. reset clears the stream's table of objects already
		// written, so an object written again later is sent with its current state rather than as
		// a reference to the stale earlier copy.
		outToClient.flush();
		outToClient.reset();
	}
	
	
	@Override
	public synchronized void onMessageReceived(Observable sender, Message msg) {
		/******************************************************
		 * Updates forwarding only occurs for the following
		 * notification/task things:
		 * -new tasklike objects
		 * -deleted tasklike objects
		 * -task priority change
		 * -completing a task
		 * -task pending state change
		 * -task name change
		 * -deleting a notification
		 ******************************************************/
		MessageType curType = msg.getMessageType();
		
		try {
			// Only the seven types below are forwarded; the UI never sees additions, edits of
			// name, text, person or priority, or changes from the other managers.
			if (curType == TasklikeObjectMessageType.TASKLIKE_OBJECT_ADDED) {
				// These checks run only when assertions are enabled; otherwise a mismatched
				// message is still written as is.
				assert msg instanceof TasklikeObjectMessage : "tried to add a tasklike object without sending a TasklikeObjectMessage";
				this.outToClient.writeObject(msg);
				this.outToClient.flush();
				
			} else if (curType == TasklikeObjectMessageType.TASKLIKE_OBJECT_REMOVED) {
				assert msg instanceof TasklikeObjectMessage : "tried to remove a tasklike object without sending a TasklikeObjectMessage";
				this.outToClient.writeObject(msg);
				this.outToClient.flush();
				
			} else if (curType == TaskMessage.TaskMessageType.TASK_PRIORITY_CHANGED) {
				assert msg instanceof TaskMessage : "tried to reprioritize a task without sending a TaskMessage";
				this.outToClient.writeObject(msg);
				this.outToClient.flush();
				
			} else if (curType == TaskMessage.TaskMessageType.TASK_COMPLETE_CHANGED) {
				assert msg instanceof TaskMessage : "tried to change a task complete without sending a TaskMessage";
				this.outToClient.writeObject(msg);
				this.outToClient.flush();
				
			} else if (curType == TaskMessage.TaskMessageType.TASK_PENDING_STATE_CHANGED) {
				assert msg instanceof TaskMessage : "tried to change a task pending without sending a TaskMessage";
				this.outToClient.writeObject(msg);
				this.outToClient.flush();
				
			} else if (curType == TaskMessage.TaskMessageType.TASK_NAME_CHANGED) {
				assert msg instanceof TaskMessage : "tried to change a task name without sending a TaskMessage";
				this.outToClient.writeObject(msg);
				this.outToClient.flush();
				
			} else if (curType == NotificationMessageType.NOTIFICATION_REMOVED) {
				assert msg instanceof NotificationMessage : "tried to delete a notification without sending a NotificationMessage";
				this.outToClient.writeObject(msg);
				this.outToClient.flush();
				
			}
		} catch (IOException e) {
			// Write failures are only logged, so the UI can miss an update while the engine
			// carries on.
			System.err.println("Engine: Failed to forward message " + curType);
		}
	
	}
	

	/**
	 * Reads only an identifying number in place of the default serialized fields
	 * and rejects streams whose number does not match.
	 */
	private void readObject(ObjectInputStream stream)
		throws IOException, ClassNotFoundException {
		
		// Reads the single long that writeObject wrote. defaultReadObject is never called, so a
		// deserialized engine has null streams and socket, and a non-matching long is rejected
		// with ClassNotFoundException.
		long version = stream.readLong();
		if (version != serialVersionUID)
			throw new ClassNotFoundException();
		
	}
	
	/**
	 * Observers are removed before the streams close, so manager changes no longer try to write to
	 * a closing connection.
	 */
	public void reset() {
		NotificationManager.getManager().deleteObserver(this);
		RelevantInfoManager.getManager().deleteObserver(this);
		ScheduleManager.getManager().deleteObserver(this);
		TaskManager.getManager().deleteObserver(this);
		HistoryManager.getManager().deleteObserver(this);
		
		try {
			// These close in sequence inside one try, so if closing the server socket throws, the
			// two object streams are left open and only the message is logged.
			serverSocket.close();
			inFromClient.close();
			outToClient.close();
		} catch (IOException e) {
			System.err.println("Server socket failed to close.");
		}
		// Clearing the singleton makes the next getEngine call construct a new engine. The
		// instance running this loop still holds its own fields.
		uniqueInstance = null;
		done = true;
	}
	
	
	private void setNotificationName(Notification notification, String newName) {
		// The received notification is a deserialized copy, so the change is applied to the
		// manager's own stored instance looked up from it, not to the copy.
		Notification managedNotification = NotificationManager.getManager().getNotification(notification);
		managedNotification.setName(newName);
		
	}
	
	private void setNotificationPerson(Notification notification, Person newPerson) {
		Notification managedNotification = NotificationManager.getManager().getNotification(notification);
		managedNotification.setPerson(newPerson);
		
	}
	
	private void setNotificationPriority(Notification notification, double newPriority) {
		Notification managedNotification = NotificationManager.getManager().getNotification(notification);
		managedNotification.setPriority(newPriority);
		
	}
	
	private void setNotificationText(Notification notification, String newText) {
		Notification managedNotification = NotificationManager.getManager().getNotification(notification);
		managedNotification.setText(newText);
		
	}
	
	private void setTaskCompleted(Task task, boolean newCompleted) {
		// The stored object is cast to Task, so a tasklike object of another kind throws
		// ClassCastException here.
		Task managedTask = (Task) TaskManager.getManager().getTasklikeObject(task);
		managedTask.setComplete(newCompleted);
		
		
	}
	
	private void setTaskDueDate(Task task, Calendar newDueDate) {
		Task managedTask = (Task) TaskManager.getManager().getTasklikeObject(task);
		managedTask.setDueDate(newDueDate);
		
	}
	
	private void setTaskName(Task task, String newName) {
		Task managedTask = (Task) TaskManager.getManager().getTasklikeObject(task);
		managedTask.setName(newName);
		
	}
	
	private void setTaskPending(Task task, PendingState newPending) {
		Task managedTask = (Task) TaskManager.getManager().getTasklikeObject(task);
		managedTask.setPendingState(newPending);
		
	}
	
	private void setTaskPriority(Task task, double newPriority) {
		Task managedTask = (Task) TaskManager.getManager().getTasklikeObject(task);
		managedTask.setPriority(newPriority);
		
	}
	
	public void startInputReadingLoop() {
		this.buildSocket();
		
		// done becomes true only through reset. A CLOSE message ends the loop, but an IO error
		// does not, because buildSocket sets done back to false.
		while (!done) {
			
			try {
				
				// Blocks until the UI sends the next object. Each object is fully handled, reply
				// included, before the next read.
				onInputReceived(inFromClient.readObject());
				
			} catch (IOException e) {
				System.err.println("Engine: Error reading from stream.");
				e.printStackTrace();
				// An IO error, including the UI disconnecting, tears down all observers and
				// streams, then waits on the same port for a new UI connection.
				this.reset();
				this.buildSocket();
			} catch (ClassNotFoundException e) {
				// An object of an unknown class is skipped and the loop keeps reading the same
				// stream.
				System.err.println("Engine: Could not find class for object read from stream.");
			}
		}
	}
	
	
	/**
	 * Writes only an identifying number in place of the default serialized fields.
	 * @throws IOException 
	 */
	private void writeObject(ObjectOutputStream stream) throws IOException {
		// Only the serialVersionUID is written. No engine fields go into the stream, and
		// readObject checks that the same value comes back.
		stream.writeLong(serialVersionUID);
	}


}
