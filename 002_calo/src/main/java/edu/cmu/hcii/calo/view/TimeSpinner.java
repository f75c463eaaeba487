package edu.cmu.hcii.calo.view;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * A spinner for a time of day.  Its value is a Date, shown as a time.
 */
public class TimeSpinner extends JSpinner {
	private static final long serialVersionUID = 1309815233212393466L;

	public TimeSpinner() {
		super(new SpinnerDateModel(new Date(), null, null, Calendar.MINUTE));
		setEditor(new JSpinner.DateEditor(this, ((SimpleDateFormat)DateFormat.getTimeInstance(DateFormat.SHORT)).toPattern()));
	}
}
