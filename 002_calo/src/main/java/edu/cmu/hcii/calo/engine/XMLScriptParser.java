/*
 * Reads an XML automation script named by the user and turns each recognized element into a call
 * on the shared AutomatedEngine. The constructor does all the work: it asks for a file name,
 * registers itself as the SAX content and error handler, and parses the file. During parsing,
 * startElement sends each element to one of six add, change or delete handlers according to its
 * name. Each handler reads its attributes, substitutes defaults and logs to standard error for
 * missing or malformed ones, computes a delay with extractTime, and passes the values to the
 * engine. Any failure to open or parse the script is shown in a dialog instead of being thrown.
 */
package edu.cmu.hcii.calo.engine;

import com.sun.org.apache.xerces.internal.parsers.SAXParser;

import edu.cmu.hcii.calo.model.Notification;
import edu.cmu.hcii.calo.model.Person;

import java.io.FileReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JOptionPane;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class XMLScriptParser extends DefaultHandler
{
	/**
	 * Receives every parsed command; it is fetched before parsing starts so that the handlers
	 * called during parse can use it.
	 */
	AutomatedEngine engine;
	
	/**
	 * SAX Parser for the XML automation script file.
	 * The file name is asked from the user.
	 */
	public XMLScriptParser()
	{
		engine = AutomatedEngine.getEngine();
		String inputFile = JOptionPane.showInputDialog("Please enter the XML automation file to use.",
				"test.xml"); 
		// A cancelled dialog returns null, and the constructor then returns with nothing parsed.
		if (inputFile == null) return;
		
		XMLReader xr = new SAXParser();
		xr.setContentHandler(this);
		// As a DefaultHandler, this object ignores warnings and recoverable errors, while fatal
		// errors are thrown and end in the catch below.
		xr.setErrorHandler(this);
		try {
			// external entities in the script are not resolved
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// The try-with-resources block closes the reader whether parsing finishes or throws.
			try (FileReader r = new FileReader(inputFile)) {
				// Parsing is synchronous, so every startElement call, and thus every engine call,
				// happens before the constructor returns.
				xr.parse(new InputSource(r));
			}
		} catch (Exception e) {
			// Elements handled before the failure have already been sent to the engine; they are
			// not undone.
			System.err.println(e);
			JOptionPane.showMessageDialog(null, "The script " + inputFile + " could not be read: " + e.getMessage());
		}
	}
	
	/**
	 * Parses the attributes for new notification and adds it to the engine.
	 * @param atts
	 */
	private void addNotification(Attributes atts)
	{
		// id
		String id = atts.getValue("id");
		// Every element without an id is sent under this same placeholder id.
		if (id == null) {
			System.err.println("Failed to parse: notification id");
			id = "DefaultID";
		}
		
		// type
		String nt = atts.getValue("type");
		// EMAIL is kept when the type is missing or not recognized, and matching is
		// case-sensitive, so type="Email" logs as unknown and stays EMAIL.
		Notification.NotificationType type = Notification.NotificationType.EMAIL;
		if (nt == null) {
			System.err.println("Failed to parse: notification " + id + "'s type");
		} else if (nt.equals("email")) {
			type = Notification.NotificationType.EMAIL;
		} else if (nt.equals("CALOAction")) {
			type = Notification.NotificationType.CALO_ACTION;
		} else if (nt.equals("reminder")) {
			type = Notification.NotificationType.REMINDER;
		} else {
			System.err.println("Failed to parse: notification " + id + "'s type unknown: " +nt);
		}
		
		// name
		String noteName = atts.getValue("name");
		if (noteName == null) {
			System.err.println("Failed to parse: notification " + id + "'s name");
			noteName = "Unknown";
		}
		
		// text
		String text = atts.getValue("text");
		if (text == null) {
			System.err.println("Failed to parse: notification  " + id +  "'s text");
			text = "Unknown";
		}
		
		// person
		String pName = atts.getValue("person");
		// A Person from the no-argument constructor stands in when the attribute is absent.
		Person person = new Person();
		if (pName == null) {
			System.err.println("Failed to parse: notification  " + id +  "'s person");
		} else {
			person = new Person(pName);
		}		
		
		// priority
		double priority = 0;
		try {
			// A missing attribute makes Double.valueOf throw NullPointerException and a
			// non-numeric one NumberFormatException; in both cases priority stays 0, so
			// priority="high" gives 0.
			priority = Double.valueOf(atts.getValue("priority"));
		} catch (NumberFormatException e) {
			System.err.println("Failed to parse: notification " + id + "'s priority invalid");
		} catch (NullPointerException e) {
			System.err.println("Failed to parse: no priority for notification " + id);
		}
		
		// time
		long time = extractTime(atts);
		
		// Missing text fields reach the engine as the placeholders above, never as null.
		engine.addNotification(id, type, noteName, text, person, priority, time);
	}

	/**
	 * Parses the attributes for new task and adds it to the engine.
	 * @param atts
	 */
	private void addTask(Attributes atts)
	{
		// id
		String id = atts.getValue("id");
		if (id == null) {
			System.err.println("Failed to parse: task id");
			id = "DefaultID";
		}
		
		// name
		String taskName = atts.getValue("name");
		if (taskName == null) {
			System.err.println("Failed to parse: task " + id + "'s name");
			taskName = "Unknown";
		}
		
		// onHold
		String oh = atts.getValue("onHold");
		boolean onHold = false;
		if (oh == null) {
			System.err.println("Failed to parse: task " + id + "'s on hold");
		} else {
			// Only the exact string "true" gives true, so "TRUE" or "yes" both give false.
			onHold = oh.equals("true");
		}
		
		// complete
		String c = atts.getValue("complete");
		boolean complete = false;
		if (c == null) {
			System.err.println("Failed to parse: task " + id + "'s complete");
		} else {
			complete = c.equals("true");
		}
		
		// due date
		Calendar dueDate = null;
		try {
			dueDate = new GregorianCalendar();	
			// The expected text is the default locale's MEDIUM date-and-time format, so the same
			// script can parse on one machine and fail on another.
			dueDate.setTime(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).parse(atts.getValue("dueDate")));
		} catch (ParseException e) {
			System.err.println("Failed to parse: task " + id + "'s due date invalid");
			// The calendar was already created before parse failed, so it is cleared here so that
			// no current-time value passes as a due date.
			dueDate = null;
		} catch (NullPointerException e) {
			System.err.println("Failed to parse: no due date for task " + id);
			dueDate = null;
		}
		
		// priority
		double priority = Double.NEGATIVE_INFINITY;
		try {
			priority = Double.valueOf(atts.getValue("priority"));
		} catch (NumberFormatException e) {
			System.err.println("Failed to parse: task " + id + "'s priority invalid");
		} catch (NullPointerException e) {
			System.err.println("Failed to parse: no priority for task " + id);
		}
		
		// time
		long time = extractTime(atts);
		
		engine.addTask(id, taskName, onHold, complete, dueDate, priority, time);
	}

	/**
	 * Changes notification
	 * @param atts
	 */
	private void changeNotification(Attributes atts)
	{
		// id
		String id = atts.getValue("id");
		// Same defaults as in addNotification; the type attribute is not read, so a change never
		// alters the notification's type.
		if (id == null) {
			System.err.println("Failed to parse: notification id");
			id = "DefaultID";
		}
		
		// name
		String noteName = atts.getValue("name");
		if (noteName == null) {
			System.err.println("Failed to parse: notification " + id + "'s name");
			noteName = "Unknown";
		}
		
		// text
		String text = atts.getValue("text");
		if (text == null) {
			System.err.println("Failed to parse: notification " + id + "'s text");
			text = "Unknown";
		}
		
		// person
		String pName = atts.getValue("person");
		Person person = new Person();
		if (pName == null) {
			System.err.println("Failed to parse: notification " + id + "'s person");
		} else {
			person = new Person(pName);
		}
		
		// priority
		double priority = 0;
		try {
			priority = Double.valueOf(atts.getValue("priority"));
		} catch (NumberFormatException e) {
			System.err.println("Failed to parse: notification " + id + "'s priority invalid");
		} catch (NullPointerException e) {
			System.err.println("Failed to parse: no priority for notification " + id);
		}		
		
		// time
		long time = extractTime(atts);
		
		// Every field is always sent, so any omitted attribute arrives as its placeholder rather
		// than being left out of the call.
		engine.changeNotification(id, noteName, text, person, priority, time);
	}

	/**
	 * Changes task
	 * @param atts
	 */
	private void changeTask(Attributes atts)
	{
		// id
		String id = atts.getValue("id");
		if (id == null) {
			System.err.println("Failed to parse: task id");
			id = "DefaultID";
		}
		
		// name
		String taskName = atts.getValue("name");
		if (taskName == null) {
			System.err.println("Failed to parse: task " + id + "'s name");
			taskName = "Unknown";
		}
		
		// onHold
		String oh = atts.getValue("onHold");
		boolean onHold = false;
		if (oh == null) {
			System.err.println("Failed to parse: task " + id + "'s on hold");
		} else {
			onHold = oh.equals("true");
		}
		
		// complete
		String c = atts.getValue("complete");
		boolean complete = false;
		if (c == null) {
			System.err.println("Failed to parse: task " + id + "'s complete");
		} else {
			complete = c.equals("true");
		}
		
		// due date
		Calendar dueDate = null;
		try {
			dueDate = new GregorianCalendar();	
			// Same locale-dependent parsing as in addTask; an absent or unparsable dueDate sends
			// null.
			dueDate.setTime(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).parse(atts.getValue("dueDate")));
		} catch (ParseException e) {
			System.err.println("Failed to parse: task " + id + "'s due date invalid");
			dueDate = null;
		} catch (NullPointerException e) {
			System.err.println("Failed to parse: no due date for task " + id);
			dueDate = null;
		}
		
		// priority
		double priority = Double.NEGATIVE_INFINITY;
		try {
			priority = Double.valueOf(atts.getValue("priority"));
		} catch (NumberFormatException e) {
			System.err.println("Failed to parse: task " + id + "'s priority invalid");
		} catch (NullPointerException e) {
			System.err.println("Failed to parse: no priority for task " + id);
		}
		
		// time
		long time = extractTime(atts);
		
		// Like changeNotification, every field is sent, with defaults for omitted attributes.
		engine.changeTask(id, taskName, onHold, complete, dueDate, priority, time);
	}

	/**
	 * Deletes a notification
	 * @param atts
	 */
	private void deleteNotification(Attributes atts)
	{
		// id
		String id = atts.getValue("id");
		if (id == null) {
			System.err.println("Failed to parse: notification id");
			id = "DefaultID";
		}
		
		// time
		long time = extractTime(atts);
		
		// Only id and time are read here; any other attributes on the element are ignored.
		engine.deleteNotification(id, time);
	}

	/**
	 * Deletes a task
	 * @param atts
	 */
	private void deleteTask(Attributes atts)
	{
		// id
		String id = atts.getValue("id");
		if (id == null) {
			System.err.println("Failed to parse: task id");
			id = "DefaultID";
		}
		
		// time
		long time = extractTime(atts);
		
		// Only id and time are read; a missing id deletes under the shared placeholder.
		engine.deleteTask(id, time);
	}

	/**
	 * Pulls out the time from the Script event
	 * @param atts
	 * @return the delay in milliseconds, 0 if the time could not be parsed
	 */
	private long extractTime(Attributes atts)
	{
		// Returns a delay relative to now in milliseconds, and 0 on any failure, which means the
		// command is not delayed.
		long time = 0;
		try {
			String ts = atts.getValue("time");
			// A leading "+" marks a relative offset: time="+5000" gives 5000, and "+-300" gives
			// -300. A missing attribute throws NullPointerException here.
			if (ts.startsWith("+")) { 
				time = Long.valueOf(ts.substring(1));
			} else {
				// Otherwise the value is an absolute moment in the locale's MEDIUM format, turned
				// into a delay by subtracting the current time, so a moment already past yields a
				// negative delay.
				time = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).parse(ts).getTime();
				time -= Calendar.getInstance().getTimeInMillis();
			}
		} catch (ParseException e) {
			System.err.println("Failed to parse: invalid time specified");
		} catch (NumberFormatException e) {
			System.err.println("Failed to parse: invalid time specified");
		} catch (NullPointerException e) {
			System.err.println("Failed to parse: no time specified");
		}
		return time;
	}
	
	/**
	 * Called by SAX for each opening tag, with only that tag's attributes, so nested text is never
	 * read. Elements with other names, such as a wrapping root element, have no effect.
	 */
	public void startElement(String uri, String name, String qName, Attributes atts)
	{
		if (qName == "addNotification") {
			addNotification(atts);			
		} else if (qName == "changeNotification") {
			changeNotification(atts);
		} else if (qName == "deleteNotification") {
			deleteNotification(atts);
		} else if (qName == "addTask") {
			addTask(atts);
		} else if (qName == "changeTask") {
			changeTask(atts);
		} else if (qName == "deleteTask") {
			deleteTask(atts);
		}
	}
}
