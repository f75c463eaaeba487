/*
 * Provides a text-less 16x16 check box for marking a task complete, whose tooltip tells what a
 * click will do next. Any non-null label text is rejected, and every state change refreshes the
 * tooltip to match the current selection.
 */
package edu.cmu.hcii.calo.view.task;

import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

public class CompleteBox extends JCheckBox
{
	public CompleteBox()
	{
		super();
		setup();
	}
	
	public CompleteBox(Action action)
	{
		super();
		// Hiding action text makes setAction pass null to setText instead of the action's name,
		// which setText would otherwise reject.
		setHideActionText(true);
		setAction(action);
		setup();
	}
	
	public CompleteBox(Icon icon)
	{
		super(icon);
		setup();
	}
	
	public CompleteBox(Icon icon, boolean selected)
	{
		super(icon, selected);
		setup();
	}
	
	// Text constructors are hidden, since CompleteBoxes cannot have text labels.
	private CompleteBox(String text)
	{
	}
	
	private CompleteBox(String text, boolean selected)
	{
	}
	
	private CompleteBox(String text, Icon icon)
	{
	}

	private CompleteBox(String text, Icon icon, boolean selected)
	{
	}
	
	@Override
	public void setText(String text)
	{
		if (text != null)
			throw new UnsupportedOperationException("CompleteBoxes cannot have text labels.");
	}

	@Override
	protected void fireStateChanged()
	{
		super.fireStateChanged();
		
		// Runs after every state change, so the tooltip always describes the opposite of the
		// current state.
		if (isSelected())
		{
			setToolTipText("Click to mark this task as not completed.");
		}
		else
		{
			setToolTipText("Click to mark this task as completed.");
		}
	}

	private void setup()
	{
		setPreferredSize(new Dimension(16, 16));
		setHorizontalAlignment(SwingUtilities.CENTER);
		setVerticalAlignment(SwingUtilities.CENTER);
		
		setOpaque(false);
		
		setToolTipText("Click to mark this task as completed.");
	}
}
