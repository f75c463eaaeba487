package edu.cmu.hcii.calo.view.iconwell;

import edu.cmu.hcii.calo.controller.TaskViewerController;
import edu.cmu.hcii.calo.view.CALOComponent;
import edu.cmu.hcii.calo.view.IconButton;
import edu.cmu.hcii.calo.view.task.viewer.TaskViewerPanel;
import edu.cmu.relativelayout.Binding;
import edu.cmu.relativelayout.BindingMaker;
import edu.cmu.relativelayout.RelativeConstraints;
import edu.cmu.relativelayout.RelativeLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

/**
 * Toolbar of icon buttons with small captions. When the component is narrow, it drops captions and
 * then columns until the button panel fits.
 */
public class IconWellView extends CALOComponent
{
	private static final long serialVersionUID = -2349200075305110326L;

	/**
	 * Action for every button except Task Viewer; the dialog names the button by its label text.
	 */
	private final class ThisDontWorkYetListener implements ActionListener
	{
		private JLabel label;

		public ThisDontWorkYetListener (JLabel label)
		{
			this.label = label;

		}

		public void actionPerformed (ActionEvent e)
		{
			JOptionPane.showMessageDialog(IconWellView.this,
					"In the finished application, clicking this button would show the " + label.getText()
							+ " window.\n" + "As it stands, this isn't implemented yet, but it "
							+ "should be possible to complete this task without using it.");
		}
	}


	protected TaskViewerPanel taskViewer = new TaskViewerPanel();
	private BindingMaker bm;
	private JPanel buttonPanel;
	private List<IconButton> buttons;
	private Map<IconButton, JLabel> labels;
	private TaskViewerController taskViewerController;



	public IconWellView ()
	{
		super();
		buttons = new ArrayList<IconButton>();
		labels = new HashMap<IconButton, JLabel>();
		taskViewerController = new TaskViewerController(taskViewer.getTaskList());

		// Relative file paths, so the icons resolve against the working directory.
		ImageIcon taskViewerIcon = new ImageIcon("Resources/TaskViewer.png");
		ImageIcon calendarIcon = new ImageIcon("Resources/Calendar.png");
		ImageIcon peopleIcon = new ImageIcon("Resources/People.png");
		ImageIcon emailIcon = new ImageIcon("Resources/Email.png");
		ImageIcon automationIcon = new ImageIcon("Resources/Automation.png");
		ImageIcon documentationIcon = new ImageIcon("Resources/Documentation.png");
		ImageIcon preferencesIcon = new ImageIcon("Resources/Preferences.png");
		ImageIcon helpIcon = new ImageIcon("Resources/Help.png");

		// This order is the row-major order of the toolbar. "Task Viewer" must match the text that
		// setup checks for.
		addIconAndLabel(taskViewerIcon, "Task Viewer", "Task Viewer");
		addIconAndLabel(calendarIcon, "Calendar", "Calendar");
		addIconAndLabel(peopleIcon, "People", "People");
		addIconAndLabel(emailIcon, "Email", "Email");
		addIconAndLabel(automationIcon, "Automation", "Automation");
		addIconAndLabel(documentationIcon, "Learning Log", "Learning Log");
		addIconAndLabel(preferencesIcon, "Preferences", "Preferences");
		addIconAndLabel(helpIcon, "Help", "Help");
		// Created after the buttons are registered and before setup, which both configures and
		// fills it.
		buttonPanel = new JPanel(new RelativeLayout());

		setup();

		// Registered after setup, so the initial layout exists before any resize reruns it.
		addComponentListener(new ComponentAdapter()
		{
			@Override
			public void componentResized (ComponentEvent e)
			{
				recomputeLayout();
			}
		});
	}



	@Override
	protected void paintComponent (Graphics g)
	{
		super.paintComponent(g);

		// paint the inner shadow, cos we're like, cool-kids-y shizzle

		final Color shadow = new Color(0, 0, 0, 0.33f);
		final Color blackTint = new Color(0, 0, 0, 0.05f); // don't use WHITE or it'll make the whole thing
															// too bright and desaturate the colors
		GradientPaint innerShadow = new GradientPaint(0.0f, 0.0f, shadow, 0.0f, 8.0f, blackTint);
		((Graphics2D)g).setPaint(innerShadow);
		g.fillRect(0, 0, getWidth(), getHeight());
	}

	/**
	 * Adds the icon and the label, yo, with tooltip text supported
	 * 
	 * @param icon
	 *            The icon
	 * @param labelText
	 *            The text for the label
	 * @param tooltipText
	 *            The text for the tooltip
	 */
	private void addIconAndLabel (ImageIcon icon, String labelText, String tooltipText)
	{
		IconButton button = new IconButton(icon);
		button.setToolTipText(tooltipText);
		JLabel label = new JLabel(labelText);
		buttons.add(button);
		labels.put(button, label);
	}

	/**
	 * It lays out the buttons in columns! Rows! It's like Excel, ok? Gosh!
	 * 
	 * @param panel
	 *            The JPanel to lay things out on
	 * @param numColumns
	 *            The maximum number of columns to use
	 */
	private void layoutButtonsInColumns (JPanel panel, int numColumns)
	{
		// Reads bm's current margin and spacing, so callers set those first. numColumns must be
		// positive for the modulo below.
		assert panel.getLayout() instanceof RelativeLayout : "whoa there, buddy, this isn't going to work at all well if your panel doesn't have a RelativeLayout on it!";

		int thisColumn = 0;
		JLabel previousRowLabel = null;
		IconButton previousRowButton = null;
		IconButton previousColumnButton = null;

		for (IconButton button : buttons)
		{
			// place the button at the top of its column
			RelativeConstraints buttonConstraints = new RelativeConstraints();
			// Each new row hangs below the label of the last button in the row above, or below
			// that button when labels have zero preferred height. With 8 buttons and 4 columns,
			// buttons 4 to 7 sit below button 3.
			if (previousRowLabel == null)
			{
				// we're on the first row!
				buttonConstraints.addBinding(bm.topEdge());
			}
			else if (previousRowLabel.getPreferredSize().height > 0)
			{
				// the entire previous row is wearing labels
				buttonConstraints.addBinding(bm.below(previousRowLabel));
			}
			else
			{
				// labels are hidden, so stack below the previous row's button
				buttonConstraints.addBinding(bm.below(previousRowButton));
			}

			// align to the left edge of the panel if its our first column
			if (thisColumn == 0)
			{
				buttonConstraints.addBinding(bm.leftEdge());
			}
			else
			{
				// otherwise, align to the right of the last thing
				buttonConstraints.addBinding(bm.rightOf(previousColumnButton));
			}

			// place the label underneath it
			JLabel label = labels.get(button);
			RelativeConstraints labelConstraints = new RelativeConstraints();
			labelConstraints.addBinding(bm.below(button));
			labelConstraints.addBinding(bm.horizontallyCenterAlign(button));

			/* actually do the adding bit */
			panel.add(button, buttonConstraints);
			panel.add(label, labelConstraints);

			/* now for the remember bit */
			previousColumnButton = button;
			// The row anchor moves only when the column wraps back to 0.
			thisColumn = (thisColumn + 1) % numColumns;
			if (thisColumn == 0)
			{
				previousRowLabel = label;
				previousRowButton = button;
			}
		}

	}

	private void recomputeLayout ()
	{
		// Requires at least one button. Before any layout every label is 0 wide, so the first call
		// from setup takes the restore branch and builds the full layout.
		boolean wasShowingLabels = labels.get(buttons.get(0)).getWidth() > 0; // to determine whether or not a
																				// repaint is necessary later
		boolean isShowingLabels = true;
		// go through and re-set the layout so we're back at full labels
		if (! wasShowingLabels)
		{
			bm.setLeftMargin(12);
			bm.setHorizontalSpacing(28);
			for (IconButton button : buttons)
			{
				JLabel label = labels.get(button);
				// null returns the label to its computed preferred size, undoing the zero size set
				// below.
				label.setPreferredSize(null);
			}
			layoutButtonsInColumns(buttonPanel, 4);
			buttonPanel.setBorder(new EmptyBorder(0, 0, 4, 0));
		}

		// now we go through and cut out labels until the toolbar fits
		// loop: go through each approximation and try to hack out until it fits in the window
		for (int numColumns = 4; buttonPanel.getPreferredSize().width > getWidth() && numColumns > 0; numColumns--)
		{
			// we'll get bailed out eventually by the loop bounds (when numColumns goes to ZERO) if it's not
			// gonna work
			int preferredWidth = buttonPanel.getPreferredSize().width;
			// Each pass tries one column fewer, with labels hidden and tighter spacing. For 8
			// buttons, 3 columns give rows of 3, 3 and 2. After the 1-column pass the loop ends,
			// and that layout stays even if it still overflows. While this component is still 0
			// wide, any positive preferred width ends here until a resize calls this again.
			if (preferredWidth + 8 > getWidth()) // not enough room. doesn't matter where the
												 // labels are.
			{
				// set all of the label sizes to zero
				for (IconButton button : buttons)
				{
					JLabel label = labels.get(button);
					// A zero preferred height is what makes layoutButtonsInColumns stack rows
					// below buttons instead of labels.
					label.setPreferredSize(new Dimension(0, 0));
				}

				// make everything narrower!
				bm.setLeftMargin(2);
				bm.setHorizontalSpacing(8);

				// and re-do the layout
				layoutButtonsInColumns(buttonPanel, numColumns);

				// kill the panel's border
				buttonPanel.setBorder(null);

				// label this for fastpath later
				isShowingLabels = false;
			}
		}

		// if we changed our opinion about whether or not labels should be visible, repaint
		if (wasShowingLabels != isShowingLabels)
		{
			// Repaints only when the captions appeared or vanished.
			repaint();
		}
	}



	private void setup ()
	{
		/* this component is opaque, cos that's the look we're going for chum */
		setOpaque(true);

		/*
		 * this is made transparent because it's inside something that draws the background properly anyway.
		 */
		buttonPanel.setOpaque(false);
		// RelativeLayout here, since buttonPanel is added with RelativeConstraints below.
		setLayout(new RelativeLayout());

		// bm must exist before recomputeLayout below, which reads and changes its margins.
		bm = new BindingMaker(12, 4, 4, 4, 8, 8); // sure, give yourself some overhead!
		for (IconButton button : buttons)
		{
			JLabel label = labels.get(button);
			// 9-point captions.
			label.setFont(label.getFont().deriveFont(9.0f)); // woah crap tiny.

			// a dirty hack, but it works! If the button is the task viewer widget, add the appropriate action
			// listener
			// for now, that is
			if (label.getText().equals("Task Viewer"))
			{
				button.addActionListener(new ActionListener()
				{
					public void actionPerformed (ActionEvent e)
					{
						// taskViewer is a single shared panel. Adding it to the new frame takes it
						// out of its old window, so that window is disposed first rather than left
						// open and empty.
						if (SwingUtilities.getWindowAncestor(taskViewer) != null)
							SwingUtilities.getWindowAncestor(taskViewer).dispose(); // the viewer's earlier window
						JFrame taskViewerWindow = new JFrame("Stardust Task Viewer");
						taskViewerWindow.add(taskViewer);
						taskViewerWindow.setSize(640, 400);
						taskViewerWindow.setLocation(50, 50);
						taskViewerWindow.setVisible(true);
					}
				});
			}
			else
			{
				// this ain't no stinkin' task viewer button!
				button.addActionListener(new ThisDontWorkYetListener(label));
			}
		}

		// compute the initial layout for the buttons
		recomputeLayout();

		// put the buttons in and center 'em, why don't you?!
		add(buttonPanel, new RelativeConstraints(new Binding[] { bm.directBottomEdge(),
				bm.horizontallyCenterAlign(this) }));

		// put that black bar on the top. because we like things to have black bars on the top, right?
		setBorder(new MatteBorder(1, 0, 0, 0, SystemColor.controlDkShadow));

	}
}
