/*
 * Runs a modal dialog that asks why a task is on hold and, optionally, whose action is needed to
 * release it. Every constructor passes its arguments to JDialog and then calls setup, which builds
 * the form and wires OK and Cancel to hide the dialog. presentDialog resets the result flag, sizes
 * the dialog, shows it modally and returns true only if OK was pressed. Afterwards the caller
 * reads getReason and getPerson. main is a standalone demonstration of that sequence.
 */
package edu.cmu.hcii.calo.view.task;

import edu.cmu.hcii.calo.view.PlaceholderTextField;
import edu.cmu.relativelayout.BindingMaker;
import edu.cmu.relativelayout.RelativeConstraints;
import edu.cmu.relativelayout.RelativeLayout;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class PutOnHoldDialog extends JDialog
{
	private static final long serialVersionUID = 3593748306106567966L;
	
	public static void main(String[] args)
	{		
		try
		{
			// Tries the platform's native look and feel. On failure it prints the error and goes
			// on with the default one.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception e)
		{
			System.err.println("Error setting native LAF: " + e);
		}
		
		PutOnHoldDialog dlg = new PutOnHoldDialog();
		
		if (dlg.presentDialog())
		{
			System.out.println("Pressed OK, reason is " + dlg.getReason() + ", person is " + dlg.getPerson());
		}
		else
		{
			System.out.println("Pressed cancel or closed window.");
		}
	}
	
	private PlaceholderTextField whoField;
	private JTextArea reasonField;
	
	private boolean okPressed = false;
	
	public PutOnHoldDialog()
	{
		super();
		setup();
	}

	public PutOnHoldDialog(Dialog owner)
	{
		super(owner);
		setup();
	}

	public PutOnHoldDialog(Dialog owner, boolean modal)
	{
		super(owner, modal);
		setup();
	}

	public PutOnHoldDialog(Dialog owner, String title)
	{
		super(owner, title);
		setup();
	}

	public PutOnHoldDialog(Dialog owner, String title, boolean modal)
	{
		super(owner, title, modal);
		setup();
	}

	public PutOnHoldDialog(Dialog owner, String title, boolean modal, GraphicsConfiguration gc)
	{
		super(owner, title, modal, gc);
		setup();
	}

	public PutOnHoldDialog(Frame owner)
	{
		super(owner);
		setup();
	}

	public PutOnHoldDialog(Frame owner, boolean modal)
	{
		super(owner, modal);
		setup();
	}

	public PutOnHoldDialog(Frame owner, String title)
	{
		super(owner, title);
		setup();
	}

	public PutOnHoldDialog(Frame owner, String title, boolean modal)
	{
		super(owner, title, modal);
		setup();
	}

	public PutOnHoldDialog(Frame owner, String title, boolean modal, GraphicsConfiguration gc)
	{
		super(owner, title, modal, gc);
		setup();
	}

	public PutOnHoldDialog(Window owner)
	{
		super(owner);
		setup();
	}

	public PutOnHoldDialog(Window owner, ModalityType modalityType)
	{
		super(owner, modalityType);
		setup();
	}

	public PutOnHoldDialog(Window owner, String title)
	{
		super(owner, title);
		setup();
	}

	public PutOnHoldDialog(Window owner, String title, ModalityType modalityType)
	{
		super(owner, title, modalityType);
		setup();
	}

	public PutOnHoldDialog(Window owner, String title, ModalityType modalityType, GraphicsConfiguration gc)
	{
		super(owner, title, modalityType, gc);
		setup();
	}
	
	public String getPerson()
	{
		return whoField.getText();
	}
	
	public String getReason()
	{
		return reasonField.getText();
	}
	
	public boolean presentDialog()
	{
		// Resetting the flag keeps an earlier OK from being reported when the dialog is shown
		// again.
		okPressed = false;
		pack();
		
		// The width is fixed at 450 px, and the height is the packed preferred height.
		setSize(450, this.getPreferredSize().height);
		
		// Making the dialog modal before setVisible means setVisible blocks until OK or Cancel
		// hides the dialog. Only then is okPressed read.
		setModal(true);
		
		setVisible(true);
		
		// Closing the window hides a JDialog by default without touching okPressed, so a close
		// counts the same as Cancel.
		return okPressed;
	}

	private void setup()
	{
		if (getTitle() == null)
			setTitle("Put Task On Hold");
		
		setLayout(new RelativeLayout());
		
		JLabel whoLabel = new JLabel("Whose action is required to take this task off hold?");
		whoField = new PlaceholderTextField();
		
		whoField.setPlaceholderText("(optional)");
		
		JLabel noteLabel = new JLabel("Please enter the reason this task is on hold:");
		// The reason area is 3 rows by 50 columns and wraps at word boundaries. It sits inside a
		// scroll pane below.
		reasonField = new JTextArea(3, 50);
		
		reasonField.setLineWrap(true);
		reasonField.setWrapStyleWord(true);
		
		JButton okButton = new JButton("OK");
		
		// Both buttons are given an 80 px width so they match.
		okButton.setPreferredSize(new Dimension(80, okButton.getPreferredSize().height));
		
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				okPressed = true;
				setVisible(false);
			}});
		
		JButton cancelButton = new JButton("Cancel");
		
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setVisible(false);
			}});
		
		cancelButton.setPreferredSize(new Dimension(80, cancelButton.getPreferredSize().height));
		
		BindingMaker bm = new BindingMaker();
		
		add(noteLabel, new RelativeConstraints(bm.topEdge(), bm.leftEdge(), bm.rightEdge()));
		
		JScrollPane scrollPane = new JScrollPane(reasonField);
		
		add(scrollPane, new RelativeConstraints(bm.below(noteLabel), bm.leftEdge(), bm.rightEdge()));
		
		int oldVerticalSpacing = bm.getVerticalSpacing();
		
		// The 12 px gap applies only above the "who" label, separating the two questions, and is
		// then restored.
		bm.setVerticalSpacing(12);
		
		add(whoLabel, new RelativeConstraints(bm.below(scrollPane), bm.leftEdge(), bm.rightEdge()));
		
		bm.setVerticalSpacing(oldVerticalSpacing);
		
		add(whoField, new RelativeConstraints(bm.below(whoLabel), bm.leftEdge(), bm.rightEdge()));
		
		JPanel buttonPanel = new JPanel(new FlowLayout());
		
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		
		add(buttonPanel, new RelativeConstraints(bm.below(whoField), bm.horizontallyCenterAlign(null)));
		
		// The person field is sized to the text area's preferred width plus 2 px, so both inputs
		// come out about the same width.
		whoField.setPreferredSize(new Dimension(reasonField.getPreferredSize().width + 2, 
				whoField.getPreferredSize().height));
		
		// OK is the root pane's default button, and the root pane border adds the layout's bottom
		// and right margins around the content.
		getRootPane().setDefaultButton(okButton);
		getRootPane().setBorder(new EmptyBorder(0, 0, bm.getBottomMargin(), bm.getRightMargin()));
	}
}
