/*
 * Shows one Task as a Swing row with a complete box, a star, a name label that swaps with an
 * editable field, a due-date button, on-hold and delete buttons, an optional CALO-added marker,
 * and a disclosure triangle that adds an ExpandedTaskInfoPanel below the row. Most user actions do
 * not change the task here; they fire "TaskState" property changes carrying an old and a new
 * TaskState, mostly through TaskPropertyActionListener, and update() copies the task's current
 * fields back into the widgets. Mouse listeners keep pressed, hover, drag and drop-target flags,
 * which updateAppearance() turns into a border and an opacity. Dragging moves the view inside its
 * parent and fires "Dragging", and expanding fires "Expanded". The constructor builds the widgets,
 * then setup() lays them out, wires the listeners and ends with update().
 */
package edu.cmu.hcii.calo.view.task;

import edu.cmu.hcii.calo.model.PendingState;
import edu.cmu.hcii.calo.model.Resource;
import edu.cmu.hcii.calo.model.ResourceList;
import edu.cmu.hcii.calo.model.Task;
import edu.cmu.hcii.calo.view.CALOComponent;
import edu.cmu.hcii.calo.view.DisclosureButton;
import edu.cmu.hcii.calo.view.EditableLabelListener;
import edu.cmu.hcii.calo.view.FlatButton;
import edu.cmu.hcii.calo.view.IconButton;
import edu.cmu.hcii.calo.view.IconToggleButton;
import edu.cmu.hcii.calo.view.task.support.TaskState;
import edu.cmu.hcii.calo.view.task.support.TaskState.TaskStateProperty;
import edu.cmu.hcii.calo.view.training.TrainingMenuListener;
import edu.cmu.relativelayout.Binding;
import edu.cmu.relativelayout.BindingMaker;
import edu.cmu.relativelayout.Direction;
import edu.cmu.relativelayout.Edge;
import edu.cmu.relativelayout.RelativeConstraints;
import edu.cmu.relativelayout.RelativeLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;

import net.iharder.dnd.FileDrop;

public class TaskView extends CALOComponent {
	/**
	 * Standalone demo: one TaskView is pinned to the frame's top, left and right edges with
	 * 4-pixel insets, and a failure to set the native look and feel is only logged.
	 */
	public static void main( String [] args ) {
		try {
			UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );
		}
		catch( Exception e ) {
			System.err.println( "Error setting native LAF: " + e );
		}

		final JFrame testFrame = new JFrame( "TaskView test" );

		testFrame.setLayout( new RelativeLayout() );

		final TaskView taskView = new TaskView( new Task( "My Task", false ) );

		testFrame.add( taskView, new RelativeConstraints( new Binding [] {
			new Binding(Edge.TOP, 4, Direction.BELOW, Edge.TOP, null),
			new Binding(Edge.LEFT, 4, Direction.RIGHT, Edge.LEFT, null),
			new Binding(Edge.RIGHT, 4, Direction.LEFT, Edge.RIGHT, null)
		} ) );

		taskView.addPropertyChangeListener( "Expanded", new PropertyChangeListener() {
			public void propertyChange( PropertyChangeEvent e ) {
				// The preferred size grows once the expanded panel is added and shrinks once it is
				// removed, so the view is resized and the frame laid out again on each toggle.
				taskView.setSize( taskView.getPreferredSize() );
				testFrame.validate();
			}
		} );

		testFrame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
		testFrame.setSize( 400, 52 );
		testFrame.setVisible( true );
	}

	/**
	 * Fill colours for the four combinations of hover and expansion; all the borders share the
	 * system shadow colour for their stroke.
	 */
	private static final Color TASK_COLOR = new Color( 0.93f, 0.93f, 0.93f );
	private static final Color EXPANDED_TASK_COLOR = new Color( 1f, 1f, 0.87f );
	private static final Color MOUSEOVER_TASK_COLOR = new Color( 0.97f, 0.97f, 0.97f );
	private static final Color MOUSEOVER_EXPANDED_TASK_COLOR = new Color( 1f, 1f, 0.93f );
	private static final Color TASK_STROKE_COLOR = SystemColor.controlShadow;

	/**
	 * One border per state, built for each instance; updateAppearance() chooses among them, and
	 * only the drop-target border uses the three-argument constructor with true.
	 */
	private final TaskViewBorder MOUSEOVER_BORDER = new TaskViewBorder( MOUSEOVER_TASK_COLOR, TASK_STROKE_COLOR );
	private final TaskViewBorder EXPANDED_BORDER = new TaskViewBorder( EXPANDED_TASK_COLOR, TASK_STROKE_COLOR );
	private final TaskViewBorder MOUSEOVER_EXPANDED_BORDER = new TaskViewBorder( MOUSEOVER_EXPANDED_TASK_COLOR, TASK_STROKE_COLOR );
	private final Border DROP_TARGET_BORDER = new TaskViewBorder( MOUSEOVER_TASK_COLOR, TASK_STROKE_COLOR, true );
	private final TaskViewBorder NORMAL_BORDER = new TaskViewBorder( TASK_COLOR, TASK_STROKE_COLOR );

	/**
	 * Set on press and cleared on release; while it is true, HighlightListener ignores enter and
	 * exit, so the hover look holds for the whole drag.
	 */
	private boolean isPressed = false;
	private boolean isExpanded = false;
	private boolean isMouseOver = false;

	private Task task;
	private HighlightListener highlightListener = new HighlightListener();
	/**
	 * isDragging becomes true on the first drag event after a press; clickPoint is where the press
	 * landed inside this view and keeps that point under the cursor while the view moves.
	 */
	private boolean isDragging;
	private Point clickPoint;
	/**
	 * Set only through setCurrentDropTarget, and it outranks hover and expansion when the border
	 * is chosen.
	 */
	private boolean isCurrentDropTarget;

	/**
	 * Created once in setup() and added or removed on each toggle, so the same panel instance is
	 * reused.
	 */
	private ExpandedTaskInfoPanel expandedInfoPanel;

	private IconToggleButton starButton;
	private JLabel taskNameLabel;
	private JTextField taskNameField;
	private IconToggleButton completeBox;
	private DisclosureButton disclosureTriangle;
	private IconToggleButton caloAddedButton;
	private FlatButton dueDateButton;
	private IconButton markOnHoldButton;
	private IconButton deleteButton;

	/**
	 * Icons load from relative "Resources/..." file paths, which ImageIcon resolves against the
	 * working directory; setup() needs both the widgets and the task, so it runs last.
	 */
	public TaskView( Task task ) {
		ImageIcon starIcon = new ImageIcon("Resources/star-off.png");
		ImageIcon starPressedIcon = new ImageIcon("Resources/star-pressed.png");
		ImageIcon starSelectedIcon = new ImageIcon("Resources/star-on.png");
		ImageIcon caloIcon = new ImageIcon("Resources/calo.png");
		ImageIcon caloDimmedIcon = new ImageIcon("Resources/calo-dimmed.png");
		ImageIcon deleteIcon = new ImageIcon("Resources/trash.png");
		ImageIcon deleteOverIcon = new ImageIcon("Resources/trash-over.png");
		ImageIcon deletePressedIcon = new ImageIcon("Resources/trash-pressed.png");

		starButton = new IconToggleButton( starIcon, starPressedIcon, starSelectedIcon );
		starButton.setUnselectedToolTipText( "Click to star this task." );
		starButton.setSelectedToolTipText( "Click to unstar this task." );
		completeBox = new IconToggleButton( new ImageIcon("Resources/complete-unchecked.png"), new ImageIcon("Resources/complete-unchecked-over.png"), new ImageIcon("Resources/complete-unchecked-pressed.png"), new ImageIcon("Resources/complete-checked.png"), new ImageIcon("Resources/complete-checked-over.png"), new ImageIcon("Resources/complete-checked-pressed.png") );
		completeBox.setUnselectedToolTipText( "Click to mark this task as completed." );
		completeBox.setSelectedToolTipText( "Click to mark this task as not completed." );
		taskNameLabel = new JLabel();
		taskNameField = new JTextField();
		disclosureTriangle = new DisclosureButton();
		disclosureTriangle.setUnselectedToolTipText( "Click to see more information about this task." );
		disclosureTriangle.setSelectedToolTipText( "Click to show less information about this task." );
		// The six icons follow the same order as the complete box's: three unselected states, then
		// three selected ones; here the selected states use the dimmed icon.
		caloAddedButton = new IconToggleButton( caloIcon, caloIcon, caloIcon, caloDimmedIcon, caloDimmedIcon, caloDimmedIcon );
		dueDateButton = new FlatButton();
		dueDateButton.setFont( dueDateButton.getFont().deriveFont( 9f ) );
		dueDateButton.setForeground( Color.DARK_GRAY );
		dueDateButton.setHorizontalAlignment( SwingConstants.LEFT );
		dueDateButton.setPadding( 4, 3 );
		markOnHoldButton = new IconButton( new ImageIcon("Resources/onhold.png" ) );
		deleteButton = new IconButton( deleteIcon, deleteOverIcon, deletePressedIcon );
		deleteButton.setToolTipText( "Click to delete this task." );

		this.task = task;
		setup();
	}

	@Override
	protected void addImpl( Component comp, Object constraints, int index ) {
		super.addImpl( comp, constraints, index );
		comp.removeMouseListener( highlightListener ); // the expanded panel is added again on each expansion
		comp.addMouseListener( highlightListener );
		comp.setCursor( Cursor.getDefaultCursor() );
	}

	/**
	 * Builds HTML from the pending note and person, which must not be null because length() is
	 * called on them. With both present the text is "...&ldquo;on
	 * hold&rdquo;:</p><blockquote><em>note</em> , pending action by person.</blockquote><p>Click
	 * to take it off hold...". With neither, it is "...&ldquo;on hold&rdquo;.</p><p>Click to take
	 * it off hold...".
	 */
	private String getOnHoldToolTipString() {
		String toolTipString = "<html><p>This task is marked as &ldquo;on hold&rdquo;";

		if( task.getPendingState().getPendingNote().length() > 0 ) {
			toolTipString += ":</p><blockquote><em>" + task.getPendingState().getPendingNote() + "</em> ";
		}

		if( task.getPendingState().getPerson().length() > 0 ) {
			toolTipString += ", pending action by " + task.getPendingState().getPerson();
		}

		if( task.getPendingState().getPendingNote().length() > 0 ) {
			toolTipString += ".</blockquote><p>";
		}
		else {
			toolTipString += ".</p><p>";
		}

		toolTipString += "Click to take it off hold.</p><p>A task that is on hold is waiting for someone or something outside your control.</p></html>";

		return toolTipString;
	}

	public Task getTask() {
		return task;
	}

	public boolean isCurrentDropTarget() {
		return isCurrentDropTarget;
	}

	public boolean isExpanded() {
		return isExpanded;
	}

	public boolean isInDrag() {
		return isDragging;
	}

	/**
	 * Changes the border immediately, so a drag controller can light up a row as the pointer moves
	 * over it.
	 */
	public void setCurrentDropTarget( boolean currentDropTarget ) {
		isCurrentDropTarget = currentDropTarget;
		updateAppearance();
	}

	/**
	 * Returns early when the state already matches, so no redundant "Expanded" event is fired.
	 */
	public void setExpanded( boolean isExpanded ) {
		if( this.isExpanded == isExpanded ) return;
		toggleExpanded();
	}

	/**
	 * First row: the triangle at the left edge, the complete box to its right at the top, and the
	 * name label and name field right of the box and vertically centred on it. Second row: the
	 * star under the box, then the due date, on-hold and delete buttons, all centred on the star.
	 */
	private void setup() {
		setCursor( Cursor.getPredefinedCursor( Cursor.MOVE_CURSOR ) );
		setLayout( new RelativeLayout() );

		BindingMaker bm = new BindingMaker( 4, 4, 4, 4, 2, 2 );
		Binding centerAlign = bm.verticallyCenterAlign( completeBox );
		RelativeConstraints disclosureTriangleConstraints = new RelativeConstraints();
		disclosureTriangleConstraints.addBindings( bm.leftEdge(), centerAlign );
		RelativeConstraints completeBoxConstraints = new RelativeConstraints();
		completeBoxConstraints.addBindings( bm.rightOf( disclosureTriangle ), bm.topEdge() );
		RelativeConstraints starButtonConstraints = new RelativeConstraints();
		starButtonConstraints.addBindings( bm.below( completeBox ), bm.horizontallyCenterAlign( completeBox ) );
		RelativeConstraints caloAddedButtonConstraints = new RelativeConstraints();
		caloAddedButtonConstraints.addBindings( bm.rightEdge(), centerAlign );
		RelativeConstraints taskNameLabelConstraints = new RelativeConstraints();
		taskNameLabelConstraints.addBindings( centerAlign );
		taskNameLabelConstraints.addBinding( bm.rightOf(completeBox) );
		RelativeConstraints taskNameFieldConstraints = new RelativeConstraints();
		taskNameFieldConstraints.addBindings( centerAlign );
		taskNameFieldConstraints.addBinding( bm.rightOf(completeBox) );

		// The name's right-hand binding and the presence of the CALO button are decided once, from
		// the task's flag at setup time; update() only changes the button's visibility and size
		// afterwards.
		if( task.isCaloAdded() ) {
			taskNameLabelConstraints.addBinding( bm.leftOf(caloAddedButton) );
			taskNameFieldConstraints.addBinding( bm.leftOf(caloAddedButton) );
			add( caloAddedButton, caloAddedButtonConstraints );
		}
		else {
			taskNameLabelConstraints.addBinding( bm.rightEdge() );
			taskNameFieldConstraints.addBinding( bm.rightEdge() );
		}

		RelativeConstraints dueDateLabelConstraints = new RelativeConstraints();
		dueDateLabelConstraints.addBindings( bm.leftOf(markOnHoldButton), bm.rightOf(starButton), bm.verticallyCenterAlign(starButton) );
		RelativeConstraints markOnHoldButtonConstraints = new RelativeConstraints( bm.leftOf(deleteButton), bm.verticallyCenterAlign(starButton) );
		RelativeConstraints deleteButtonConstraints = new RelativeConstraints( bm.rightEdge(), bm.verticallyCenterAlign(starButton) );

		// The label and the field share the same bindings and so overlap exactly; only one is
		// meant to be visible at a time, and the label is shown first.
		taskNameField.setVisible( false );
		taskNameLabel.setVisible( true );
		taskNameLabel.setBorder( EditableLabelListener.NORMAL_LABEL_BORDER );

		add( disclosureTriangle, disclosureTriangleConstraints );
		add( starButton, starButtonConstraints );
		add( completeBox, completeBoxConstraints );
		add( taskNameLabel, taskNameLabelConstraints );
		add( taskNameField, taskNameFieldConstraints );
		add( dueDateButton, dueDateLabelConstraints );
		add( markOnHoldButton, markOnHoldButtonConstraints );
		add( deleteButton, deleteButtonConstraints );

		// These cursors are set after add() because addImpl resets every child's cursor to the
		// default.
		taskNameLabel.setCursor( Cursor.getPredefinedCursor( Cursor.TEXT_CURSOR ) );
		taskNameField.setCursor( Cursor.getPredefinedCursor( Cursor.TEXT_CURSOR ) );
		setFocusable( true );

		// Dropped files are ignored when the array is empty or the view is disabled. Otherwise
		// they are appended to a new list that starts with the task's current resources, and a
		// RESOURCES change is fired.
		new FileDrop( this, new FileDrop.Listener() {
			public void filesDropped( java.io.File[] files ) {
				if( files.length > 0 ) {
					if( !isEnabled() ) return;

					ResourceList newResources = new ResourceList();

					// Copying into a separate list leaves the task's own list untouched, so the
					// old state still holds the resources from before the drop.
					for( Iterator<Resource> iter = task.getResources().iterator(); iter.hasNext(); ) {
						Resource rsrc = iter.next();
						newResources.add( rsrc );
					}

					for( File file : files ) {
						newResources.add( new Resource( file ) );
					}

					TaskState oldState = new TaskState( task, TaskState.TaskStateProperty.RESOURCES, task.getResources() );
					TaskState newState = new TaskState( task, TaskState.TaskStateProperty.RESOURCES, newResources );
					firePropertyChange( "TaskState", oldState, newState );
				}
			}
		} );
		// Gives the row its initial normal border before any mouse event arrives.
		updateAppearance();

		// Pressing Enter in the field fires a NAME change, using the field's text as the new value
		// and the task's current name as the old one.
		taskNameField.addActionListener( new TaskPropertyActionListener( this, task, TaskStateProperty.NAME ) {
			@Override
			public Object getNewValue() {
				return taskNameField.getText();
			}

			@Override
			public Object getOldValue() {
				return task.getName();
			}
		} );

		new EditableLabelListener( this, taskNameLabel, taskNameField );

		// Each click on the box triggers both listeners, one for COMPLETE and one for
		// DATE_COMPLETED.
		completeBox.addActionListener( new TaskPropertyActionListener( this, task, TaskStateProperty.COMPLETE ) {
			@Override
			public Object getNewValue() {
				return completeBox.isSelected();
			}

			@Override
			public Object getOldValue() {
				return task.isComplete();
			}
		} );
		completeBox.addActionListener( new TaskPropertyActionListener( this, task, TaskStateProperty.DATE_COMPLETED ) {
			@Override
			public Object getNewValue() {
				// Uses the click time as the new value, whether the box was just checked or
				// unchecked.
				return Calendar.getInstance();
			}

			@Override
			public Object getOldValue() {
				return task.getDateCompleted();
			}
		} );

		starButton.addActionListener( new TaskPropertyActionListener( this, task, TaskStateProperty.STARRED ) {
			@Override
			public Object getNewValue() {
				return starButton.isSelected();
			}

			@Override
			public Object getOldValue() {
				return task.isStarred();
			}
		} );

		disclosureTriangle.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				toggleExpanded();
			}
		} );

		// Shows an undecorated modal dialog with no owner, and Enter presses the panel's OK
		// button. Because the dialog is modal, setVisible(true) blocks; hiding the dialog runs
		// componentHidden, which disposes it and fires a DUE_DATE change unless the user
		// cancelled.
		dueDateButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				JDialog scheduleDialog = new JDialog( (Frame)null, "Due Date For " + task.getName() );
				scheduleDialog.setUndecorated( true );
				final ChooseDueDatePanel chooseDueDatePanel = new ChooseDueDatePanel( task );
				scheduleDialog.add( chooseDueDatePanel );
				scheduleDialog.getRootPane().setDefaultButton( chooseDueDatePanel.getOKButton() );
				scheduleDialog.pack();
				scheduleDialog.setLocationRelativeTo( TaskView.this );
				// Moves the dialog left by the width of the top-level window, so this view must be
				// inside a window or getTopLevelAncestor() returns null.
				scheduleDialog.setLocation( scheduleDialog.getLocation().x - TaskView.this.getTopLevelAncestor().getWidth(),
											scheduleDialog.getLocation().y );
				scheduleDialog.setModal( true );
				scheduleDialog.setResizable( false );
				scheduleDialog.setDefaultCloseOperation( JDialog.HIDE_ON_CLOSE );
				scheduleDialog.addComponentListener( new ComponentAdapter() {
					@Override
					public void componentHidden( ComponentEvent ce ) {
						scheduleDialog.dispose();
						if( chooseDueDatePanel.getReturnCode() == ChooseDueDatePanel.USER_CANCELED ) return;

						TaskState oldState = new TaskState( task, TaskState.TaskStateProperty.DUE_DATE, task.getDueDate() );
						TaskState newState = new TaskState( task, TaskState.TaskStateProperty.DUE_DATE, chooseDueDatePanel.getDate() );
						firePropertyChange( "TaskState", oldState, newState );
					}
				} );
				scheduleDialog.setVisible( true );
			}
		} );

		// If the task is already on hold, the new value is a fresh PendingState with pending set
		// to false. Otherwise the dialog collects a reason and a person, and the new value is a
		// pending state built from them.
		markOnHoldButton.addActionListener( new TaskPropertyActionListener( this, task, TaskStateProperty.ON_HOLD ) {
			@Override
			public Object getNewValue() {
				PendingState p = new PendingState();

				if( task.getPendingState().isPending() ) {
					p.setPending( false );
				}
				else {
					PutOnHoldDialog dlg = new PutOnHoldDialog( (Window)null, "Put Task \"" + task.getName() + "\" On Hold" );
					dlg.setLocationRelativeTo( TaskView.this );
					// Shifts the dialog away from its centred position by a fixed pixel offset.
					dlg.setLocation( dlg.getLocation().x - 541, dlg.getLocation().y - 82 );

					if( !dlg.presentDialog() ) {
						// On cancel the button is unselected, and returning the task's current
						// state makes the old and new values the same object.
						markOnHoldButton.setSelected( false );
						return task.getPendingState();
					}
					else {
						p.setPending( true );
						p.setPendingNote( dlg.getReason() );
						p.setPerson( dlg.getPerson() );
					}
				}

				return p;
			}

			@Override
			public Object getOldValue() {
				return task.getPendingState();
			}
		} );

		// The new value is true only when the user confirms with OK; the old value is always
		// false, so a cancel yields false to false.
		deleteButton.addActionListener( new TaskPropertyActionListener( this, task, TaskStateProperty.DELETED ) {
			@Override
			public Object getNewValue() {
				if( JOptionPane.showConfirmDialog( TaskView.this, "Are you sure you want to delete this task?  This action cannot be undone.", "Confirm Task Deletion", JOptionPane.OK_CANCEL_OPTION ) == JOptionPane.OK_OPTION ) {
					return true;
				}

				return false;
			}

			@Override
			public Object getOldValue() {
				return false;
			}
		} );

		// Must exist before update() runs at the end of setup(), because update() calls
		// expandedInfoPanel.update().
		expandedInfoPanel = new ExpandedTaskInfoPanel( task );
		expandedInfoPanel.setOpaque( false );

		// Registered on the view itself, so a click on the row background toggles expansion, and
		// presses and drags on the background start a move.
		addMouseListener( new ExpansionListener() );
		final DragListener dragListener = new DragListener();
		addMouseListener( dragListener );
		addMouseMotionListener( dragListener );
		addMouseListener( highlightListener );

		// Builds three context-menu items whose labels reflect the task's complete, on-hold and
		// starred states; no actions are attached to them here.
		addMouseListener( new TrainingMenuListener() {
			@Override
			public JMenuItem[] getItems() {
				String completeItem = task.isComplete() ? "Mark as incomplete" : "Mark as complete";
				String pendingItem = task.getPendingState().isPending() ? "Mark as no longer on hold" : "Mark as on hold";
				String starItem = task.isStarred() ? "Unstar" : "Star";

				return new JMenuItem[] { new JMenuItem(completeItem), new JMenuItem(pendingItem), new JMenuItem(starItem) };
			}
		} );

		update();
	}

	/**
	 * Flips the flag, then adds or removes the panel below the due-date button, left-aligned with
	 * the complete box and stretched to the right edge. It does not revalidate; resizing is left
	 * to listeners of "Expanded".
	 */
	private void toggleExpanded() {
		isExpanded = !isExpanded;
		disclosureTriangle.setSelected( isExpanded );

		if( isExpanded ) {
			BindingMaker bm = new BindingMaker( 4, 4, 4, 4, 2, 8 );
			RelativeConstraints expandedPanelConstraints = new RelativeConstraints();
			expandedPanelConstraints.addBindings( bm.below( dueDateButton ), bm.leftAlign(completeBox), bm.rightEdge() );
			add( expandedInfoPanel, expandedPanelConstraints );
			// Refreshes the panel on each expansion so it shows the task as it is now.
			expandedInfoPanel.update();
		}
		else {
			remove( expandedInfoPanel );
		}

		// Because the flag has already been flipped, !isExpanded is the previous value.
		firePropertyChange( "Expanded", !isExpanded, isExpanded );
		updateAppearance();
	}

	@Override
	public String toString() {
		return "TaskView[" + getTask().toString() + "]";
	}

	/**
	 * Copies the task's fields into every widget; call it after the task changes, since the action
	 * handlers here do not change the widgets' task-backed state themselves.
	 */
	public void update() {
		if( !task.isCaloAdded() ) {
			// A zero preferred size makes the hidden CALO button take no space next to the name.
			caloAddedButton.setVisible( false );
			caloAddedButton.setPreferredSize( new Dimension(0, 0) );
		}
		else {
			caloAddedButton.setVisible( true );
			caloAddedButton.setPreferredSize( new Dimension(16, 16) );
		}

		taskNameLabel.setText( task.getName() );
		taskNameLabel.setToolTipText( "<html><p><strong>" + task.getName() + "</strong></p><p>Click to change the name of this task.</p></html>" );
		setToolTipText( "<html><p>Drag this task on top of another task to group.</p><p>Drag this task next to another task to reorder.</p></html>" );

		starButton.setSelected( task.isStarred() );
		completeBox.setSelected( task.isComplete() );
		// A complete task shows its completion text in place of the due date, and both the
		// due-date and on-hold buttons are disabled.
		dueDateButton.setEnabled( !task.isComplete() );

		if( task.isComplete() ) {
			if( task.getDateCompleted() != null ) {
				dueDateButton.setText( "Completed " + DateFormat.getDateInstance( DateFormat.SHORT ).format( task.getDateCompleted().getTime() ) );
			}
			else {
				dueDateButton.setText( "Completed" );
			}
		}
		else if( task.getDueDate() != null ) {
			dueDateButton.setText( task.getDueDateString() );
			dueDateButton.setToolTipText( "<html><p><strong>" + dueDateButton.getText() + "</strong></p><p>Click to change the due date of this task.</p></html>" );
		}
		else {
			dueDateButton.setText( "No due date" );
			dueDateButton.setToolTipText( "<html><p>This task has no due date.</p><p>Click to set a due date for this task.</p></html>" );
		}

		markOnHoldButton.setSelected( task.getPendingState().isPending() );
		markOnHoldButton.setEnabled( !task.isComplete() );

		String toolTipString;
		String selectedToolTipString;

		// When enabled, the tooltip either invites the user to put the task on hold or, if the
		// task is pending, shows the note from getOnHoldToolTipString(). When disabled, one text
		// explaining why is used in both cases.
		if( markOnHoldButton.isEnabled() ) {
			toolTipString = "<html><p>Click to mark this task as &ldquo;on hold&rdquo;." +
							"</p><p>A task that is on hold is waiting for someone or something outside your control." +
							"</p><p>When you put a task on hold, you can tell CALO what you are waiting for.</p></html>";
			selectedToolTipString = getOnHoldToolTipString();
		}
		else {
			toolTipString = "<html><p>Marks this task as &ldquo;on hold&rdquo;.</p><p>Disabled because this task is complete.</p></html>";
			selectedToolTipString = toolTipString;
		}

		if( task.getPendingState().isPending() ) {
			markOnHoldButton.setToolTipText( selectedToolTipString );
		}
		else {
			markOnHoldButton.setToolTipText( toolTipString );
		}

		expandedInfoPanel.update();

		// Lays out the children at once, and queues the repaint on the event thread so it runs
		// after the current event has finished.
		doLayout();
		SwingUtilities.invokeLater( new Runnable() {
			public void run() {
				TaskView.this.repaint();
			}
		} );
	}

	/**
	 * Border priority: drop target first, then hover, then no hover, with the expanded state
	 * choosing the yellow variants; opacity is 0.75 only while dragging.
	 */
	private void updateAppearance() {
		if( isCurrentDropTarget ) {
			setBorder( DROP_TARGET_BORDER );
		}
		else if( isMouseOver ) {
			if( isExpanded ) {
				setBorder( MOUSEOVER_EXPANDED_BORDER );
			}
			else {
				setBorder( MOUSEOVER_BORDER );
			}
		}
		else {
			if( isExpanded ) {
				setBorder( EXPANDED_BORDER );
			}
			else {
				setBorder( NORMAL_BORDER );
			}
		}

		if( isDragging ) {
			setOpacity( 0.75f );
		}
		else {
			setOpacity( 1f );
		}
	}

	/**
	 * Moves the view with the cursor. Example: a press at (10,5) inside the view, with the cursor
	 * now at (200,80) in the parent's coordinates, places the view at (190,75).
	 */
	class DragListener extends MouseAdapter {
		@Override
		public void mouseDragged( MouseEvent e ) {
			// Scrolls any enclosing viewport toward the cursor; this runs before the enabled
			// check, so it happens even when the view is disabled.
			scrollRectToVisible( new Rectangle(e.getPoint()) );

			if( !isEnabled() ) return;

			if( !isDragging ) {
				// Z-order 0 is painted on top, so the dragged view stays above its siblings; the
				// "Dragging" start event fires only once per drag.
				getParent().setComponentZOrder( TaskView.this, 0 );
				isDragging = true;
				firePropertyChange( "Dragging", false, true );
				updateAppearance();
			}

			Point newLoc = new Point( e.getLocationOnScreen() );
			SwingUtilities.convertPointFromScreen( newLoc, getParent() );
			newLoc.translate( 0 - clickPoint.x, 0 - clickPoint.y );
			setLocation( newLoc );
		}

		@Override
		public void mousePressed( MouseEvent e ) {
			if( !isEnabled() ) return;

			isPressed = true;
			clickPoint = e.getPoint();
			updateAppearance();
		}

		/**
		 * Fires the end of a drag only if a drag actually began, then clears both flags so hover
		 * tracking resumes.
		 */
		@Override
		public void mouseReleased( MouseEvent e ) {
			if( !isEnabled() ) return;

			if( isDragging ) {
				firePropertyChange( "Dragging", true, false );
			}

			isPressed = false;
			isDragging = false;
			updateAppearance();
		}
	}

	/**
	 * Clicks with the meta flag set, which AWT also sets for the right button, are skipped so that
	 * opening the context menu does not toggle the row.
	 */
	class ExpansionListener extends MouseAdapter {
		@Override
		public void mouseClicked( MouseEvent e ) {
			if( e.isMetaDown() )
				return;

			toggleExpanded();
			updateAppearance();
		}
	}

	/**
	 * Installed on the view and on each child; leaving the view for a child fires exit and then
	 * enter, so the highlight stays on.
	 */
	class HighlightListener extends MouseAdapter {
		@Override
		public void mouseEntered( MouseEvent e ) {
			if( !isPressed ) {
				isMouseOver = true;
				updateAppearance();
			}
		}

		@Override
		public void mouseExited( MouseEvent e ) {
			if( !isPressed ) {
				isMouseOver = false;
				updateAppearance();
			}
		}
	}
}
