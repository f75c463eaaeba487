/*
 * Shows a panel where the user either picks "No due date" or picks a day on a calendar plus a time
 * on a spinner, prefilled from a task's current due date when one is given. The constructor builds
 * the widgets in setup and only then listens to the calendar and spinner, so any later edit to
 * either one selects the "Due at" radio. OK and Cancel record a return code and hide the enclosing
 * top-level window. A caller shows that window, waits for it to be hidden, then reads
 * getReturnCode and getDate.
 */
package edu.cmu.hcii.calo.view.task;

import com.toedter.calendar.JCalendar;

import edu.cmu.hcii.calo.model.Task;
import edu.cmu.hcii.calo.view.TimeSpinner;
import edu.cmu.relativelayout.BindingMaker;
import edu.cmu.relativelayout.RelativeConstraints;
import edu.cmu.relativelayout.RelativeLayout;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ChooseDueDatePanel extends JPanel implements PropertyChangeListener, ChangeListener
{
	private static final long serialVersionUID = 7157144022358657916L;
	
	public static final int OK = 0;
	public static final int USER_CANCELED = 1;
	
	/**
	 * Starts as USER_CANCELED, so closing the window without pressing OK still reports a cancel.
	 */
	private int returnCode = USER_CANCELED;
	
	private JCalendar calendar;
	private TimeSpinner timeSpinner;
	private JRadioButton noDueDateRadio;
	private JRadioButton dueDateRadio;
	private JButton okButton;
	
	public ChooseDueDatePanel()
	{
		this(null);
	}
	
	public ChooseDueDatePanel(Task t)
	{
		// Listeners are added after setup, so the spinner's initial setValue does not fire
		// stateChanged and select "Due at" for a task with no due date.
		setup(t);
		
		calendar.addPropertyChangeListener(this);
		timeSpinner.addChangeListener(this);
	}
	
	/**
	 * Returns null when "No due date" is chosen. Otherwise it takes the calendar's day and copies
	 * hour, minute and second from the spinner onto it. For example, a picked day with the spinner
	 * at 14:30:00 gives that day with HOUR_OF_DAY 14, MINUTE 30 and SECOND 0.
	 */
	public Calendar getDate()
	{
		if (noDueDateRadio.isSelected())
		{
			return null;
		}
		
		Calendar date = calendar.getCalendar();
		Calendar time = new GregorianCalendar();
		// The spinner's value is a Date, so it goes through a GregorianCalendar to read its
		// time-of-day fields.
		time.setTime((Date) timeSpinner.getValue());
		
		date.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
		date.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
		date.set(Calendar.SECOND, time.get(Calendar.SECOND));
		
		return date;
	}
	
	public JButton getOKButton()
	{
		return okButton;
	}
	
	public int getReturnCode()
	{
		return returnCode;
	}
	
	public void propertyChange(PropertyChangeEvent e)
	{
		// Changes to the calendar selection count as choosing a due date, so the matching radio is
		// turned on.
		if (e.getPropertyName() == "calendar")
		{
			dueDateRadio.setSelected(true);
		}
	}
	
	private void setup(Task task)
	{
		Calendar c = (task == null ? null : task.getDueDate());
		
		// Create fields.
		JLabel titleLabel = new JLabel("Set due date" + (task == null ? "" : " for " + task.getName()) + ":");
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
		
		noDueDateRadio = new JRadioButton("No due date");
		dueDateRadio = new JRadioButton("Due at:");
		
		ButtonGroup dueDateRadios = new ButtonGroup();
		dueDateRadios.add(noDueDateRadio);
		dueDateRadios.add(dueDateRadio);
		
		// The two radios share a ButtonGroup, so exactly one starts selected, depending on whether
		// the task has a due date.
		noDueDateRadio.setSelected(c == null);
		dueDateRadio.setSelected(c != null);
		
		JButton cancelButton = new JButton("Cancel");
		okButton = new JButton("OK");
		
		Calendar initialDate;
		// With no existing due date, the calendar and spinner start at the current moment.
		if (c == null)
		{
			initialDate = Calendar.getInstance();
		}
		else
		{
			initialDate = c;
		}
		
		calendar = new JCalendar(initialDate);
		
		timeSpinner = new TimeSpinner();
		timeSpinner.setValue(initialDate.getTime());
		
		// Construct layout.
		
		this.setLayout(new RelativeLayout());
		
		BindingMaker bm = new BindingMaker(8, 8, 8, 8, 4, 8);
		
		add(titleLabel, new RelativeConstraints(bm.topEdge(), bm.leftEdge(), bm.rightEdge()));
		
		add(noDueDateRadio, new RelativeConstraints(bm.below(titleLabel), bm.leftEdge()));
		
		int oldVerticalSpacing = bm.getVerticalSpacing();
		
		// Uses a 4 px gap only between the two radios, then restores the earlier spacing for the
		// rows below.
		bm.setVerticalSpacing(4);
		
		add(dueDateRadio, new RelativeConstraints(bm.below(noDueDateRadio), bm.leftEdge()));
		
		bm.setVerticalSpacing(oldVerticalSpacing);
		
		int oldLeftMargin = bm.getLeftMargin();
		
		// The larger left margin indents the calendar under the radios. It is restored before the
		// OK and Cancel buttons are placed.
		bm.setLeftMargin(28);
		
		add(timeSpinner, new RelativeConstraints(bm.rightOf(dueDateRadio), bm.verticallyCenterAlign(dueDateRadio)));
		
		add(calendar, new RelativeConstraints(bm.below(timeSpinner), bm.leftEdge()));
		
		bm.setLeftMargin(oldLeftMargin);
		
		add(okButton, new RelativeConstraints(bm.below(calendar), bm.leftOf(cancelButton)));
		add(cancelButton, new RelativeConstraints(bm.below(calendar), bm.rightEdge()));
		
		// Connect actions.
		okButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						returnCode = OK;
						
						Container topLevelAncestor = getTopLevelAncestor();
						
						// Hiding the top-level window ends the wait of whoever showed it, and that
						// caller then reads returnCode.
						topLevelAncestor.setVisible(false);
					}
				});
		
		cancelButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						returnCode = USER_CANCELED;
						Container topLevelAncestor = getTopLevelAncestor();
						
						topLevelAncestor.setVisible(false);
					}
				});
		
		calendar.setBorder(BorderFactory.createLoweredBevelBorder());
		
		this.setBorder(new EmptyBorder(0, 0, 8, 0));
		// Lays out the panel now so the calendar's bounds are known for the width calculation
		// below.
		doLayout();
		
		timeSpinner.setPreferredSize(new Dimension(100, timeSpinner.getPreferredSize().height));
		
		// The preferred width is the calendar's right edge plus 8 px. The height keeps the value
		// computed while the temporary 8 px bottom border was in place.
		this.setPreferredSize(new Dimension(calendar.getBounds().x + calendar.getBounds().width + 8, this.getPreferredSize().height));

		this.setBorder(new LineBorder(SystemColor.controlShadow));
	}

	/**
	 * Any spinner change means a time was chosen, so "Due at" becomes selected.
	 */
	public void stateChanged(ChangeEvent e)
	{
		dueDateRadio.setSelected(true);
	}
}
