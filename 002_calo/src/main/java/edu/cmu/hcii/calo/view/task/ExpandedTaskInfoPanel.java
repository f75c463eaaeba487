/*
 * Shows a task's tags and associated resources, with in-place tag editing and a button for adding
 * files. Tag edits are parsed into a set and handed to a TaskPropertyActionListener as old and new
 * values. Adding files fires a "TaskState" property change from the old resource list to a new
 * one, and does not change the task directly. update() redraws the resource list and the tag label
 * from the task, and setup calls it once at the end. The layout depends on whether the task had
 * resources when the panel was built.
 */
package edu.cmu.hcii.calo.view.task;

import edu.cmu.hcii.calo.model.Resource;
import edu.cmu.hcii.calo.model.ResourceList;
import edu.cmu.hcii.calo.model.Task;
import edu.cmu.hcii.calo.util.CommandLauncher;
import edu.cmu.hcii.calo.view.CALOComponent;
import edu.cmu.hcii.calo.view.EditableLabelListener;
import edu.cmu.hcii.calo.view.IconButton;
import edu.cmu.hcii.calo.view.resources.ResourceListCellRenderer;
import edu.cmu.hcii.calo.view.resources.ResourceListModel;
import edu.cmu.hcii.calo.view.task.support.TaskState;
import edu.cmu.hcii.calo.view.training.TrainingMenuListener;
import edu.cmu.relativelayout.BindingMaker;
import edu.cmu.relativelayout.RelativeConstraints;
import edu.cmu.relativelayout.RelativeLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class ExpandedTaskInfoPanel extends CALOComponent
{
	private static final String NO_TAGS_STRING = "(no tags)";
	private static final long serialVersionUID = 1L;

	private Task task;
	private JList resourceList;
	private JLabel tagsLabelLabel;
	private JLabel tagsLabel;
	private JTextField tagsField;

	private IconButton addResourceButton;

	/**
	 * Joins the tags with ", " and adds no trailing separator. For example, a set holding "a" and
	 * "b" gives "a, b" or "b, a", following the set's iteration order. An empty set gives "".
	 */
	private static String getTagsAsString(Set<String> tags)
	{
		StringBuffer buf = new StringBuffer();

		Iterator<String> iter = tags.iterator();

		while (iter.hasNext())
		{
			String tag = iter.next();

			buf.append(tag);

			if (iter.hasNext())
			{
				buf.append(", ");
			}
		}

		return buf.toString();
	}

	public ExpandedTaskInfoPanel(Task t)

	{
		task = t;

		addResourceButton = new IconButton(new ImageIcon("Resources/add_document.png"));

		resourceList = new JList(new ResourceListModel(task));
		resourceList.setCellRenderer(new ResourceListCellRenderer());
		resourceList.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				// On a double click, the clicked row's resource file path is passed to
				// CommandLauncher.exec.
				if (e.getClickCount() == 2)
				{
					// Get resource from the list.

					int index = resourceList.locationToIndex(e.getPoint());

					assert resourceList.getModel().getElementAt(index) instanceof Resource : "resource list model contained something that wasn't a resource";

					Resource r = (Resource) resourceList.getModel().getElementAt(index);

					CommandLauncher.exec(r.getAssociatedFile().getAbsolutePath());
				}
			}
		});

		tagsLabelLabel = new JLabel("Tags:");
		tagsLabel = new JLabel();
		tagsField = new JTextField();

		new EditableLabelListener(this, tagsLabel, tagsField)
		{
			// Bit of a hack here-use a special string to represent an empty
			// set of tags, then special-case that.

			@Override
			protected String fieldTransform(String fieldText)
			{
				// An empty field maps to the placeholder text, and a label showing the placeholder
				// maps back to an empty string, so the user never edits the literal "(no tags)".
				if (fieldText.equals(""))
				{
					return NO_TAGS_STRING;
				}

				return fieldText;
			}

			@Override
			protected String labelTransform(String labelText)
			{
				if (labelText.equals(NO_TAGS_STRING))
				{
					return "";
				}

				return labelText;
			}
		};

		tagsField.addActionListener(new TaskPropertyActionListener(this, task, TaskState.TaskStateProperty.TAGS)
		{
			@Override
			public Object getNewValue()
			{
				// The new value is the field text parsed into a set, and the old value is the
				// task's current tags.
				return getTagsAsSet(tagsField.getText());
			}

			@Override
			public Object getOldValue()
			{
				return task.getTags();
			}
		});

		// The panel starts in label mode, and the editable field stays hidden until the label is
		// clicked.
		tagsField.setVisible(false);
		tagsLabel.setVisible(true);

		tagsLabel.setBorder(EditableLabelListener.NORMAL_LABEL_BORDER);

		tagsLabel.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
		tagsField.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));

		setup();
	}

	/**
	 * Splits on commas, trims each piece and drops duplicates. For example, "work, urgent ,work"
	 * gives {work, urgent}. An empty string yields an empty set, because StringTokenizer returns
	 * no tokens for it.
	 */
	private static Set<String> getTagsAsSet(String tags)
	{
		Set<String> tagSet = new HashSet<String>();
		StringTokenizer tok = new StringTokenizer(tags, ",");

		while (tok.hasMoreTokens())
		{
			tagSet.add(tok.nextToken().trim());
		}

		return tagSet;
	}

	public void addMouseListenerToComponents(MouseListener l)
	{
		// Attaches the listener to each direct child only, not to the panel itself or to nested
		// components.
		for (Component c : getComponents())
		{
			c.addMouseListener(l);
		}
	}

	public void update()
	{
		((ResourceListModel) resourceList.getModel()).updateList();

		// An empty tag set is shown as the placeholder string, which the editor transforms above
		// treat as "no tags".
		if (task.getTags().size() == 0)
		{
			tagsLabel.setText(NO_TAGS_STRING);
		}
		else
		{
			tagsLabel.setText(getTagsAsString(task.getTags()));
		}

		// The tooltip repeats the current label text in bold above the editing hint.
		tagsLabel.setToolTipText("<html><p><strong>" + tagsLabel.getText() + "</strong></p><p>Click to edit the tags associated with this task.</p></html>");
	}

	private void setup()
	{
		setLayout(new RelativeLayout());

		addResourceButton.setToolTipText("Click to associate a file or other resource with this task.");

		addResourceButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				JFileChooser fileChooser = new JFileChooser();

				fileChooser.setMultiSelectionEnabled(true);
				fileChooser.setDialogTitle("Associate Resources");

				int result = fileChooser.showOpenDialog(ExpandedTaskInfoPanel.this);

				// Cancelling or closing the chooser returns without firing anything.
				if (result != JFileChooser.APPROVE_OPTION)
					return;

				// Builds a fresh list holding the existing resources followed by each selected
				// file, so the old list is left as it was for the old state.
				ResourceList newResources = new ResourceList();

				Iterator<Resource> iter = task.getResources().iterator();

				while (iter.hasNext())
				{
					Resource rsrc = iter.next();

					newResources.add(rsrc);
				}

				for (File f : fileChooser.getSelectedFiles())
				{
					newResources.add(new Resource(f));
				}

				TaskState oldState = new TaskState(task, TaskState.TaskStateProperty.RESOURCES, task.getResources());
				TaskState newState = new TaskState(task, TaskState.TaskStateProperty.RESOURCES, newResources);

				// Listeners on this component receive both states and decide whether to apply the
				// change.
				firePropertyChange("TaskState", oldState, newState);
			}
		});

		Font tagsFont = tagsLabel.getFont().deriveFont(9f).deriveFont(Font.ITALIC);

		tagsLabelLabel.setFont(tagsLabelLabel.getFont().deriveFont(9f));
		tagsLabelLabel.setForeground(Color.DARK_GRAY);

		tagsLabel.setFont(tagsFont);
		tagsField.setFont(tagsFont);

		tagsLabel.setForeground(Color.DARK_GRAY);

		BindingMaker bm = new BindingMaker(0, 0, 0, 0, 2, 2);

		RelativeConstraints tagsLabelLabelConstraints = new RelativeConstraints(bm.leftEdge(), bm.verticallyCenterAlign(tagsField));
		RelativeConstraints tagsLabelConstraints;
		RelativeConstraints tagsFieldConstraints;

		RelativeConstraints addResourceButtonConstraints;

		// With resources, the tag row spans to the right edge and the add button sits at the
		// bottom of the list. Without resources, the tag row stops left of the button, which lines
		// up with the tag field. This choice is made once, at construction.
		if (task.getResources().size() > 0)
		{
			tagsLabelConstraints = new RelativeConstraints(bm.rightOf(tagsLabelLabel), bm.rightEdge(), bm.verticallyCenterAlign(tagsField));
			tagsFieldConstraints = new RelativeConstraints(bm.rightOf(tagsLabelLabel), bm.rightEdge(), bm.topEdge());
			addResourceButtonConstraints = new RelativeConstraints(bm.bottomAlign(resourceList), bm.rightEdge());
		}
		else
		{
			tagsLabelConstraints = new RelativeConstraints(bm.rightOf(tagsLabelLabel), bm.leftOf(addResourceButton),
					bm.verticallyCenterAlign(tagsField));
			tagsFieldConstraints = new RelativeConstraints(bm.rightOf(tagsLabelLabel), bm.leftOf(addResourceButton), bm.topEdge());
			addResourceButtonConstraints = new RelativeConstraints(bm.bottomAlign(tagsField), bm.rightEdge());
		}

		add(tagsLabelLabel, tagsLabelLabelConstraints);
		add(tagsLabel, tagsLabelConstraints);
		add(tagsField, tagsFieldConstraints);

		RelativeConstraints resourceListConstraints = new RelativeConstraints(bm.below(tagsField), bm.leftEdge(), bm.leftOf(addResourceButton));

		resourceList.setBorder(new LineBorder(new Color(0f, 0f, 0f, 0.25f)));

		add(addResourceButton, addResourceButtonConstraints);
		add(resourceList, resourceListConstraints);

		// The bottom padding is 4 px with resources and 1 px without.
		if (task.getResources().size() > 0)
		{
			setBorder(new EmptyBorder(0, 0, 4, 0));
		}
		else
		{
			setBorder(new EmptyBorder(0, 0, 1, 0));
		}

		// Gives the resource list a training menu with two items, and passes it the terms
		// "relevant" and "irrelevant".
		TrainingMenuListener trainingMenuListener = new TrainingMenuListener()
		{
			@Override
			public JMenuItem[] getItems()
			{
				return new JMenuItem[] { new JMenuItem("Remove resource"), new JMenuItem("Find similar files...") };
			}
		};

		resourceList.addMouseListener(trainingMenuListener);

		trainingMenuListener.getMenu().setCorrectTerminology("relevant", "irrelevant");

		// Fills in the tag label and tooltip; until this runs the label has no text.
		update();
	}
}
