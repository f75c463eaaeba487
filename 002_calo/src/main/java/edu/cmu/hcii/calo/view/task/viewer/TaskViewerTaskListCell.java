/*
 * One row of the task viewer list, drawing a single Task. The constructor only sets the layout, so
 * the cell stays empty until update() runs. update() then throws away and rebuilds every child. It
 * always builds a header row of controls and labels, and it adds a details area of dates, status,
 * tags and resources only while the cell's selection flag is set. A click flips that flag and
 * calls update() again. Buttons that would change the task show a mockup notice and then reset
 * themselves from the task's unchanged state.
 */
package edu.cmu.hcii.calo.view.task.viewer;

import edu.cmu.hcii.calo.model.Task;
import edu.cmu.hcii.calo.view.CALOComponent;
import edu.cmu.hcii.calo.view.IconButton;
import edu.cmu.hcii.calo.view.IconToggleButton;
import edu.cmu.hcii.calo.view.resources.ResourceListCellRenderer;
import edu.cmu.hcii.calo.view.resources.ResourceListModel;
import edu.cmu.relativelayout.BindingMaker;
import edu.cmu.relativelayout.RelativeConstraints;
import edu.cmu.relativelayout.RelativeLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

class TaskViewerTaskListCell extends CALOComponent {

	/**
	 * Shared click handler for the row's buttons. It shows the notice and then lets each subclass
	 * put its button back in line with the task, which this cell never changes.
	 */
	private abstract class OnlyAMockupActionListener
		implements ActionListener
	{

		public void actionPerformed(ActionEvent e) {
			// The message dialog is modal, so undoAction() runs only after the user closes it.
			JOptionPane.showMessageDialog(list, "The Task Viewer is currently only a concept mockup, and cannot be used to change tasks at the moment.  Please use the task pane in the sidebar instead.  Sorry!");
			undoAction();
		}
		
		/**
		 * sub-classes override this to undo whatever with the mockups
		 */
		protected abstract void undoAction();
	}

	private TaskViewerTaskList list;
	
	/**
	 * Starts false. update() reads it to choose between the compact and expanded layouts, and the
	 * mouse listener reads it too.
	 */
	private boolean isSelected = false;
	/**
	 * Row position, used only to alternate background colors: even rows are white and odd rows are
	 * light blue.
	 */
	private int index;
	private Task task;

	/**
	 * Created on the first update() and reused on every rebuild, so repeated updates never stack
	 * up extra listeners.
	 */
	private MouseAdapter selectionListener;

	private JLabel taskNameLabel;
	private JLabel dueDateLabel;

	private IconToggleButton starButton;
	private IconToggleButton completeBox;
	private IconButton deleteButton;
	private IconToggleButton caloAddedButton;

	private JLabel dateAddedLabel;
	private JLabel dateDueLabel;
	private JLabel statusLabel;
	private JList resourceList;
	private JLabel tagsLabelLabel;
	private JLabel tagsLabel;
	private IconButton onHoldButton;

	public TaskViewerTaskListCell(TaskViewerTaskList taskViewerTaskList, int index, Task task) {
		super();

		list = taskViewerTaskList;
		this.task = task;
		this.index = index;
		
		setup();
	}
	
	/**
	 * did the user select this one?
	 * @return true if it's selected
	 */
	public boolean isSelected() {
		return isSelected;
	}

	/**
	 * set the "selected" flag
	 * @param s the new selection state
	 */
	public void setSelected(boolean s) {
		// Only stores the flag. Callers must call update() afterwards for the layout and colors to
		// change.
		isSelected = s;
	}

	/**
	 * do all the heavy-lifting - get the layout going.
	 */
	public void update() {
		// Every update creates all children anew. Without this call, the old components would stay
		// in the layout next to the new ones.
		removeAll(); //clear out the toys

		taskNameLabel = new JLabel(task.getName());

		dueDateLabel = new JLabel(task.getDueDate() == null ? "no due date" : task.getDueDateString());
		dueDateLabel.setForeground(SystemColor.controlShadow);

		ImageIcon starIcon = new ImageIcon("Resources/star-off.png");
		ImageIcon starPressedIcon = new ImageIcon("Resources/star-pressed.png");
		ImageIcon starSelectedIcon = new ImageIcon("Resources/star-on.png");
		starButton = new IconToggleButton(starIcon, starPressedIcon, starSelectedIcon);
		starButton.setUnselectedToolTipText("Click to star this task.");
		starButton.setSelectedToolTipText("Click to unstar this task.");
		// Toggle state is seeded from the task each rebuild, so it always starts out matching the
		// model.
		starButton.setSelected(task.isStarred());
		starButton.addActionListener(new OnlyAMockupActionListener() {
			@Override
			protected void undoAction() {
				// Puts the star back to the task's starred flag after the notice is dismissed.
				starButton.setSelected(task.isStarred());
			}
		});

		ImageIcon completeUncheckedIcon = new ImageIcon("Resources/complete-unchecked.png");
        ImageIcon completeUncheckedOverIcon = new ImageIcon("Resources/complete-unchecked-over.png");
        ImageIcon completeUncheckedPressedIcon = new ImageIcon("Resources/complete-unchecked-pressed.png");
        ImageIcon completeCheckedIcon = new ImageIcon("Resources/complete-checked.png");
        ImageIcon completeCheckedOverIcon = new ImageIcon("Resources/complete-checked-over.png");
        ImageIcon completeCheckedPressedIcon = new ImageIcon("Resources/complete-checked-pressed.png");
		completeBox = new IconToggleButton(completeUncheckedIcon, completeUncheckedOverIcon,
		        completeUncheckedPressedIcon, completeCheckedIcon, completeCheckedOverIcon,
		        completeCheckedPressedIcon);
		completeBox.setUnselectedToolTipText("Click to mark this task as completed.");
		completeBox.setSelectedToolTipText("Click to mark this task as not completed.");
		completeBox.setSelected(task.isComplete());
		completeBox.addActionListener(new OnlyAMockupActionListener() {
			@Override
			protected void undoAction() {
				completeBox.setSelected(task.isComplete());
			}
		});

		ImageIcon caloAddedIcon = new ImageIcon("Resources/calo.png");
		ImageIcon caloAddedDimmedIcon = new ImageIcon("Resources/calo-dimmed.png");
		caloAddedButton = new IconToggleButton(caloAddedIcon, caloAddedIcon, caloAddedIcon,
				caloAddedDimmedIcon, caloAddedDimmedIcon, caloAddedDimmedIcon);
		// When the task is not CALO-added, a negative preferred width collapses this button's slot
		// instead of leaving an icon-sized gap. A null size makes Swing compute the size again.
		if (!task.isCaloAdded())  {
			caloAddedButton.setPreferredSize(new Dimension(-4, 0));
		} else {
			caloAddedButton.setPreferredSize(null);
		}

		// This reacts to the "pressedIcon" property change instead of to action events. Whenever
		// the button ends up selected, it shows the notice, parented on this cell, and deselects
		// the button again.
		caloAddedButton.addPropertyChangeListener("pressedIcon", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if (caloAddedButton.isSelected()) {
					JOptionPane.showMessageDialog(TaskViewerTaskListCell.this, "The Task Viewer is currently only a concept mockup, and cannot be used to change tasks at the moment.  Please use the task pane in the sidebar instead.  Sorry!");
					caloAddedButton.setSelected(false);
				}
			}
		});

		ImageIcon onHoldIcon = new ImageIcon("Resources/pending_status.png");
		onHoldButton = new IconButton(onHoldIcon,
				onHoldIcon, onHoldIcon);
		// The same collapse trick hides the on-hold icon for tasks that are not pending.
		if (!task.getPendingState().isPending())  {
			onHoldButton.setPreferredSize(new Dimension(-4, 0));
		} else {
			onHoldButton.setPreferredSize(null);
		}

		ImageIcon deleteIcon = new ImageIcon("Resources/trash.png");
		ImageIcon deleteOverIcon = new ImageIcon("Resources/trash-over.png");
		ImageIcon deletePressedIcon = new ImageIcon("Resources/trash-pressed.png");
		deleteButton = new IconButton(deleteIcon, deleteOverIcon, deletePressedIcon);
		deleteButton.setToolTipText("Click to delete this task.");
		// Deleting changes nothing, so the undo step has nothing to restore.
		deleteButton.addActionListener(new OnlyAMockupActionListener() {
			@Override
			protected void undoAction() {
				//no visual update since the difference, while prominent on the screen, is not that
				//prominent of a difference...
			}
		});

		//hardcoded default margins
		BindingMaker bm = new BindingMaker(8, 8, 8, 8, 4, 4);

		// The left group chains from the top-left corner: star, complete, on hold, then the name.
		// Each control is vertically centered on the one before it.
		add(starButton, new RelativeConstraints(bm.topEdge(), bm.leftEdge()));
		add(completeBox, new RelativeConstraints(bm.verticallyCenterAlign(starButton), bm.rightOf(starButton)));
		add(onHoldButton, new RelativeConstraints(bm.verticallyCenterAlign(completeBox), bm.rightOf(completeBox)));

		add(taskNameLabel, new RelativeConstraints(bm.verticallyCenterAlign(onHoldButton), bm.rightOf(onHoldButton)));
		
		// The right group is anchored from the right edge, working leftward: delete, then the CALO
		// icon, then the due date.
		add(dueDateLabel, new RelativeConstraints(bm.verticallyCenterAlign(taskNameLabel), bm.leftOf(caloAddedButton)));
		add(caloAddedButton, new RelativeConstraints(bm.verticallyCenterAlign(taskNameLabel), bm.leftOf(deleteButton)));

		add(deleteButton, new RelativeConstraints(bm.verticallyCenterAlign(dueDateLabel), bm.rightEdge()));
		
		// A selected row gets a 1-pixel shadow-colored bottom line, a bold name and a pale yellow
		// background. Its inner empty border uses one pixel less in its last inset than the
		// unselected border does.
		if (isSelected()) {
			setBorder(new CompoundBorder(new MatteBorder(new Insets(0, 0, 1, 0),
					SystemColor.controlShadow), new EmptyBorder(0, 0, bm.getRightMargin(), bm.getBottomMargin() - 1)));
			taskNameLabel.setFont(taskNameLabel.getFont().deriveFont(Font.BOLD));
			setBackground(new Color(255, 255, 222));
		} else {
			setBorder(new EmptyBorder(0, 0, bm.getRightMargin(), bm.getBottomMargin()));
			// Example: index 3 gives 3 % 2 = 1, so the row is light blue. Index 4 gives a white
			// row.
			if (index % 2 == 0) {
				setBackground(Color.WHITE);
			} else {
				setBackground(new Color(232, 242, 254));
			}
		}

		// The details are built only while the cell is selected. After it is deselected, these
		// fields still point at the detached labels, and the mouse handlers null-check them either
		// way.
		if (isSelected()) {
			JPanel propertiesPanel = new JPanel(new RelativeLayout());
			propertiesPanel.setOpaque(false);

			BindingMaker pbm = new BindingMaker(0, 0, 0, 0, 0, 4);

			dateAddedLabel = new JLabel("Added " + DateFormat.getInstance().format(task.getDateAdded().getTime()));
			// Reset on every expansion so a label from an earlier build is never placed for a task
			// that has no due date.
			dateDueLabel = null;
			if (task.getDueDate() != null) {
				dateDueLabel = new JLabel("Due " + DateFormat.getInstance().format(task.getDueDate().getTime()));
			}
			statusLabel = new JLabel();

			// Status order: pending beats complete, which beats active. Example: note "X" and
			// person "Y" give "Status: on hold (X) waiting on Y". An empty note or person leaves
			// its slot blank but keeps the spaces.
			if (task.getPendingState().isPending()) {
				statusLabel.setText(String.format(
						"Status: on hold %s %s",
						(task.getPendingState().getPendingNote() != null &&
						 task.getPendingState().getPendingNote().length() > 0) ?
								("(" + task.getPendingState().getPendingNote() + ")") :
						 		"",
						(task.getPendingState().getPerson() != null &&
						 task.getPendingState().getPerson().length() > 0) ?
								"waiting on " + task.getPendingState().getPerson() :
								""
				));
			} else if (task.isComplete()) {
				statusLabel.setText("Status: complete");
			} else {
				statusLabel.setText("Status: active");
			}

			resourceList = new JList(new ResourceListModel(task));
			resourceList.setCellRenderer(new ResourceListCellRenderer());

			propertiesPanel.add(dateAddedLabel, new RelativeConstraints(pbm.topEdge(), pbm.leftEdge()));
			// The status line goes below the due date when there is one, and directly below the
			// added date when there is not.
			if (dateDueLabel != null) {
				propertiesPanel.add(dateDueLabel, new RelativeConstraints(pbm.below(dateAddedLabel), pbm.leftEdge()));
				propertiesPanel.add(statusLabel, new RelativeConstraints(pbm.below(dateDueLabel), pbm.leftEdge()));
			} else {
				propertiesPanel.add(statusLabel, new RelativeConstraints(pbm.below(dateAddedLabel), pbm.leftEdge()));
			}

			add(propertiesPanel, new RelativeConstraints(
					bm.below(taskNameLabel), bm.leftAlign(taskNameLabel)
			));

			tagsLabelLabel = new JLabel("Tags: ");
			tagsLabel = new JLabel();
			tagsLabel.setFont(tagsLabel.getFont().deriveFont(Font.ITALIC));
			// Tags are joined with ", " and no comma comes after the last one. For example, tags
			// a, b, c become "a, b, c" in the order the task's collection yields them. An empty
			// collection shows "(no tags)".
			if (task.getTags().size() != 0) {
				Iterator<String> it = task.getTags().iterator();
				while (it.hasNext()) {
					String tag = it.next();
					tagsLabel.setText(tagsLabel.getText() + tag);
					if (it.hasNext()) {
						tagsLabel.setText(tagsLabel.getText() + ", ");
					}
				}
			} else {
				tagsLabel.setText("(no tags)");
			}

			// The right-hand column uses wider 18-pixel spacing from the properties panel. It is
			// restored afterwards, and since bm is local to this call the change never carries
			// over to another update.
			int oldHorizontalSpacing = bm.getHorizontalSpacing();
			bm.setHorizontalSpacing(18);

			add(tagsLabelLabel, new RelativeConstraints(
					bm.rightOf(propertiesPanel), bm.below(taskNameLabel)
			));
			// Binding both to the caption and to the right edge stretches the tag text across the
			// rest of the row.
			add(tagsLabel, new RelativeConstraints(
					bm.directlyRightOf(tagsLabelLabel), bm.rightEdge(),
					bm.below(taskNameLabel)
			));

			// The resource list spans from right of the properties panel to the cell's right edge,
			// below the tags caption.
			RelativeConstraints resourceListConstraints = new RelativeConstraints(
					bm.rightOf(propertiesPanel), bm.rightEdge(),
					bm.below(tagsLabelLabel));

			Border listBorder = UIManager.getBorder("ScrollPane.border");
			resourceList.setBorder(listBorder);
			//@TODO matte border the top and bottom of the list
			
			add(resourceList, resourceListConstraints);

			bm.setHorizontalSpacing(oldHorizontalSpacing);
		}

		if (selectionListener == null) {
			selectionListener = new MouseAdapter() {		
	
				@Override
				public void mouseClicked(MouseEvent e) {
					// A click toggles selection and rebuilds the whole cell, expanding or
					// collapsing its details.
					setSelected(!isSelected());
					update();
				}
	
				@Override
				public void mousePressed(MouseEvent e) {
					// While the mouse is pressed, the cell shows the system highlight colors as
					// press feedback.
					setBackground(SystemColor.textHighlight);
					if (dueDateLabel != null) { dueDateLabel.setForeground(SystemColor.textHighlightText); }
					if (caloAddedButton != null) { caloAddedButton.setForeground(SystemColor.textHighlightText); }
					if (dateAddedLabel != null) { dateAddedLabel.setForeground(SystemColor.textHighlightText); }
					if (dateDueLabel != null) { dateDueLabel.setForeground(SystemColor.textHighlightText); }
					if (statusLabel != null) { statusLabel.setForeground(SystemColor.textHighlightText); }
					if (tagsLabel != null) { tagsLabel.setForeground(SystemColor.textHighlightText); }
					if (tagsLabelLabel != null) { tagsLabelLabel.setForeground(SystemColor.textHighlightText); }
					if (taskNameLabel != null) { taskNameLabel.setForeground(SystemColor.textHighlightText); }
				}
	
				@Override
				public void mouseReleased(MouseEvent e) {
					// Release restores the same backgrounds and text colors that update() assigns.
					// Keep both places in sync when changing colors.
					if (isSelected()) {
						setBackground(new Color(255, 255, 222));
					} else {
			            if (index % 2 == 0) {
			            	setBackground(Color.WHITE);
			            } else {
			            	setBackground(new Color(232, 242, 254));
			            }
					}
					if (dueDateLabel != null) { dueDateLabel.setForeground(SystemColor.controlShadow); }
					if (dateAddedLabel != null) { dateAddedLabel.setForeground(SystemColor.textText); }
					if (dateDueLabel != null) { dateDueLabel.setForeground(SystemColor.textText); }
					if (statusLabel != null) { statusLabel.setForeground(SystemColor.textText); }
					if (tagsLabel != null) { tagsLabel.setForeground(SystemColor.textText); }
					if (tagsLabelLabel != null) { tagsLabelLabel.setForeground(SystemColor.textText); }
					if (taskNameLabel != null) { taskNameLabel.setForeground(SystemColor.textText); }
				}
				
			};
		}

		// Swing allows the same listener to be registered twice. Removing it first, which does
		// nothing if it is absent, keeps exactly one registration across rebuilds.
		removeMouseListener(selectionListener);
		addMouseListener(selectionListener);
		
		// Children were replaced, so the layout must be recomputed and the cell redrawn.
		revalidate();
		repaint();
	}

	/**
	 * Do any just-once setup done on creation of the CALOComponent.
	 * Do not radically update the layout (do it in update() instead)
	 * unless all children are remove()D, revalidate()d, and
	 * repaint()ed.
	 */
	private void setup() {
		// Opaque so the row backgrounds set in update() are actually painted.
		setOpaque(true);
		setLayout(new RelativeLayout());
	}

}
