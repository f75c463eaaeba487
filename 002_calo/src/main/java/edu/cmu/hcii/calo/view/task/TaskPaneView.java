/*
 * Builds a task pane from an entry field with an add button, a search field, a results label, and
 * a scroll pane holding three subpanes that split tasks by state. New tasks come from pressing
 * Enter, clicking the add button or dropping files. Each one is added to the shared TaskManager
 * singleton, and then the to-do subpane is refreshed. Search text drives doFilter, which changes
 * the subpane filters and the visible count label. update() and updateTasks() forward to the
 * subpane container and assert that they run on the event dispatch thread.
 */
package edu.cmu.hcii.calo.view.task;

import edu.cmu.hcii.calo.manager.TaskManager;
import edu.cmu.hcii.calo.model.PendingState;
import edu.cmu.hcii.calo.model.Resource;
import edu.cmu.hcii.calo.model.Task;
import edu.cmu.hcii.calo.model.TasklikeObject;
import edu.cmu.hcii.calo.view.CALOComponent;
import edu.cmu.hcii.calo.view.CALOScrollPane;
import edu.cmu.hcii.calo.view.IconButton;
import edu.cmu.hcii.calo.view.PlaceholderTextField;
import edu.cmu.hcii.calo.view.SearchField;
import edu.cmu.hcii.calo.view.task.support.TaskFilter;
import edu.cmu.relativelayout.Binding;
import edu.cmu.relativelayout.BindingMaker;
import edu.cmu.relativelayout.Direction;
import edu.cmu.relativelayout.Edge;
import edu.cmu.relativelayout.RelativeConstraints;
import edu.cmu.relativelayout.RelativeLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

import net.iharder.dnd.FileDrop;

public class TaskPaneView extends CALOComponent {
	private static final long serialVersionUID = 7083012944101041073L;

	/**
	 * The three filters split tasks with no overlap: complete tasks go to COMPLETED_FILTER,
	 * pending but not complete to PENDING_FILTER, and all others here.
	 */
	private static final TaskFilter TODO_FILTER = new TaskFilter() {
		public boolean shouldShowTask(Task t) {
			if (t.isComplete()) {
				return false;
			} else if (t.getPendingState().isPending()) {
				return false;
			}
			return true;
		}
	};
	private static final TaskFilter PENDING_FILTER = new TaskFilter() {
		public boolean shouldShowTask(Task t) {
			if (t.getPendingState().isPending() && !t.isComplete()) {
				return true;
			}
			return false;
		}
	};
	private static final TaskFilter COMPLETED_FILTER = new TaskFilter() {
		public boolean shouldShowTask(Task t) {
			if (t.isComplete()) {
				return true;
			}
			return false;
		}
	};
	TaskSubpaneView todoList;
	private TaskSubpaneView pendingTasks;
	private TaskSubpaneView completedTasks;

	private SearchField filterField;
	private PlaceholderTextField inputField;
	private IconButton addTaskButton;

	private TaskSubpaneContainerView subpaneContainer;
	private CALOScrollPane scrollPane;

	private JLabel searchResultsLabel;

	/**
	 * Demo harness that seeds sample tasks, shows the pane in a 250x650 frame, then changes the
	 * data after a delay to exercise live updates.
	 */
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName()); // set
																					// the
																					// L&F
																					// to
																					// system
																					// look
																					// and
																					// feel
		} catch (Exception e) {
			System.err.println("Error setting native LAF: " + e);
		}

		// Gives the five sample tasks priorities 100, 99, 98, 97 and 96.
		for (int i = 0; i < 5; i++) {
			Task t = new Task("Sample Task " + (i + 1), false);
			t.setPriority(100 - i);
			TaskManager.getManager().addTasklikeObject(t);
		}
		// These loops run once each, adding one pending task and one complete task, both at
		// priority 100.
		for (int i = 0; i < 1; i++) {
			Task t = new Task("Pending Task " + (i + 1), false);
			t.setPriority(100 - i);
			PendingState pendingState = new PendingState();
			pendingState.setPending(true);
			t.setPendingState(pendingState);
			TaskManager.getManager().addTasklikeObject(t);
		}
		for (int i = 0; i < 1; i++) {
			Task t = new Task("Completed Task " + (i + 1), false);
			t.setPriority(100 - i);
			t.setComplete(true);
			TaskManager.getManager().addTasklikeObject(t);
		}

		JFrame testFrame = new JFrame("TaskPaneView test");
		paneView = new TaskPaneView();
		JScrollPane scrollPane = new JScrollPane(paneView);
		testFrame.setLayout(new BorderLayout());
		testFrame.add(scrollPane, BorderLayout.CENTER);
		testFrame.setSize(250, 650);
		testFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		testFrame.setVisible(true);

		// The timer thread fires once after 2500 ms, and invokeLater moves the Swing and model
		// changes onto the event dispatch thread.
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// Copies the manager's iterator into a list so tasks can be picked by
						// index; the cast assumes every tasklike object is a Task.
						ArrayList<Task> bigOlHack = new ArrayList<Task>();
						Iterator<TasklikeObject> iter = TaskManager
								.getManager().taskIterator();
						while (iter.hasNext()) {
							bigOlHack.add((Task) iter.next());
						}
						// Which tasks indices 1 and 3 hit depends on the manager's iteration
						// order; seven tasks were seeded, so both indices exist.
						bigOlHack.get(1).setPriority(65);
						bigOlHack.get(3).setPriority(105);
						Task task = new Task("Sample Task 6", false);
						task.setPriority(96);
						TaskManager.getManager().addTasklikeObject(task);
						Task anotherTask = new Task("Sample Task 7", false);
						anotherTask.setPriority(96);
						TaskManager.getManager().addTasklikeObject(anotherTask);
						paneView.todoList.update();
					}
				});
			}
		}, 2500);
	}

	static TaskPaneView paneView;

	public TaskPaneView() {
		setup();
	}

	/**
	 * With empty search text, the label height collapses to 0 and every subpane filter is set to
	 * null. Otherwise a null preferred size lets the label size itself to its text, and the count
	 * line is rebuilt.
	 */
	protected void doFilter() {
		if (filterField.getText().length() == 0) {
			searchResultsLabel.setPreferredSize(new Dimension(
					searchResultsLabel.getPreferredSize().width, 0));
			todoList.setFilter(null);
			pendingTasks.setFilter(null);
			completedTasks.setFilter(null);
		} else {
			searchResultsLabel.setPreferredSize(null);
			
			// Install a search filter once; afterwards just refresh so the filter re-reads the search text
			if (todoList.getFilter() == null) {
				todoList.setFilter(new TaskFilter() {
					public boolean shouldShowTask(Task t) {
						return taskMatchesFilter(t);
					}
				});
			} else {
				todoList.update();
			}
			
			if (pendingTasks.getFilter() == null) {
				pendingTasks.setFilter(new TaskFilter() {
					public boolean shouldShowTask(Task t) {
						return taskMatchesFilter(t);
					}
				});
			} else {
				pendingTasks.update();
			}
			
			if (completedTasks.getFilter() == null) {
				completedTasks.setFilter(new TaskFilter() {
					public boolean shouldShowTask(Task t) {
						return taskMatchesFilter(t);
					}
				});
			} else {
				completedTasks.update();
			}
			
			// Sums the tasks each subpane currently shows. For example, 2 shown out of 7 tasks
			// gives "Showing 2 matching tasks out of 7", and a count of 1 uses the singular
			// "task".
			int shown = todoList.countShownTasks() + pendingTasks.countShownTasks() + completedTasks.countShownTasks();
			int total = TaskManager.getManager().countTasks();
			
			String tasks = (shown == 1 ? "task" : "tasks");
			
			searchResultsLabel.setText("Showing " + shown + " matching " + tasks + " out of " + total);
		}

		// Re-lays out the pane so the label's changed preferred height takes effect.
		validate();
	}

	/**
	 * Blank input is ignored, and the field is cleared after the task is added. Only the to-do
	 * subpane is refreshed here.
	 */
	protected void makeNewTask() {
		if (inputField.getText().isEmpty()) {
			return;
		}
		Task newTask = new Task(inputField.getText(), false);
		TaskManager.getManager().addTasklikeObject(newTask);
		inputField.setText("");
		todoList.update();
	}

	private void setup() {
		setLayout(new RelativeLayout());

		// Create controls
		filterField = new SearchField("Search");
		// The action listener registered below calls doFilter, so results follow the search text
		// as it changes.
		filterField.setSendsNotificationForEachKeystroke(true);

		inputField = new PlaceholderTextField();
		inputField.setPlaceholderText("Type to add a new task");

		inputField.addKeyListener(new KeyAdapter() {
			// Runs on key release, after the text has changed, so the add button is enabled only
			// while the field holds text.
			public void keyReleased(KeyEvent e) {
				if (inputField.getText().length() == 0) {
					addTaskButton.setEnabled(false);
				} else {
					addTaskButton.setEnabled(true);
				}
			}

			public void keyTyped(KeyEvent e) {
				// Enter arrives as a typed '\n', so it creates a task just like the add button
				// does.
				if (e.getKeyChar() == '\n') {
					makeNewTask();
				}
			}
		});

		filterField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (inputField.getText().length() == 0) {
					addTaskButton.setEnabled(false);
				}
				doFilter();
			}
		});
		
		// Set up subpane container
		subpaneContainer = new TaskSubpaneContainerView();

		// set up drop target
		new FileDrop(this, new FileDrop.Listener() {
			// An empty drop is ignored. Otherwise one task is made, named after the first file,
			// and every dropped file is attached to it as a Resource.
			public void filesDropped(java.io.File[] files) {
				if (files.length > 0) {
					Task newTask = new Task(files[0].getName(), false);
					for (File file : files) {
						newTask.getResources().add(new Resource(file));
					}
					TaskManager.getManager().addTasklikeObject(newTask);
					todoList.update();
				}
			}
		});

		// make buttons
		ImageIcon addIcon = new ImageIcon("Resources/add.png");
		ImageIcon addOverIcon = new ImageIcon("Resources/add-over.png");
		ImageIcon addPressedIcon = new ImageIcon("Resources/add-pressed.png");
		addTaskButton = new IconButton(addIcon, addOverIcon, addPressedIcon);
		addTaskButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				makeNewTask();
			}
		});
		// Starts disabled because the entry field starts empty; the key listener toggles it
		// afterward.
		addTaskButton.setEnabled(false);

		// Create the lists
		todoList = new TaskSubpaneView("To Do", 4, TODO_FILTER);
		pendingTasks = new TaskSubpaneView("On Hold", 2, PENDING_FILTER);
		completedTasks = new TaskSubpaneView("Complete", 2, COMPLETED_FILTER);

		searchResultsLabel = new JLabel("Showing all tasks.");
		searchResultsLabel.setBorder(new CompoundBorder(new MatteBorder(
				new Insets(1, 0, 0, 0), SystemColor.controlShadow),
				new EmptyBorder(2, 6, 2, 6)));
		searchResultsLabel.setFont(searchResultsLabel.getFont().deriveFont(9.0f));
		// Height 0 hides the results label until a search is typed.
		searchResultsLabel
				.setPreferredSize(new Dimension(
						searchResultsLabel.getPreferredSize().width, 0));

		BindingMaker bm = new BindingMaker(4, 2, 4, 2, 4, 4);

		RelativeConstraints inputFieldConstraints = new RelativeConstraints();
		// Ends the input field 25 pixels left of the parent's right edge, leaving room for the add
		// button, which is bound 6 pixels from that edge.
		inputFieldConstraints.addBindings(bm.topEdge(), bm.leftEdge(),
				new Binding(Edge.RIGHT, 25, Direction.LEFT, Edge.RIGHT, null));

		RelativeConstraints addTaskButtonConstraints = new RelativeConstraints();
		addTaskButtonConstraints.addBindings(
				bm.verticallyCenterAlign(inputField),
				new Binding(Edge.RIGHT, 6, Direction.LEFT, Edge.RIGHT, null));

		RelativeConstraints filterFieldConstraints = new RelativeConstraints();
		filterFieldConstraints.addBindings(bm.below(inputField),
				bm.leftEdge(), bm.rightEdge());
		
		RelativeConstraints searchResultsLabelConstraints = new RelativeConstraints();
		searchResultsLabelConstraints.addBindings(bm.below(filterField), bm.directLeftEdge(), bm.directRightEdge());

		// Bindings for the scroll pane.
		// Scroll pane does not get margins above or below because
		// the top margin is a horizontal rule drawn by the border
		// and the bottom margin is the last subpane
		int leftMargin = bm.getLeftMargin();
		int rightMargin = bm.getRightMargin();
		int bottomMargin = bm.getBottomMargin();
		bm.setLeftMargin(0);
		bm.setRightMargin(0);
		bm.setBottomMargin(0);
		RelativeConstraints subpaneContainerConstraints = new RelativeConstraints();
		subpaneContainerConstraints.addBindings(bm.directlyBelow(searchResultsLabel), 
				bm.directLeftEdge(), bm.directRightEdge(), bm.directBottomEdge());
		bm.setLeftMargin(leftMargin);
		bm.setRightMargin(rightMargin);
		bm.setBottomMargin(bottomMargin);

		// This top margin of 2 applies to the subpane bindings below, which sit inside the
		// container.
		bm.setTopMargin(2);

		RelativeConstraints todoListConstraints = new RelativeConstraints();
		todoListConstraints.addBindings(bm.topEdge(), bm.leftEdge(),
				bm.rightEdge());

		RelativeConstraints pendingTasksConstraints = new RelativeConstraints();
		pendingTasksConstraints.addBindings(bm.below(todoList),
				bm.leftEdge(), bm.rightEdge());

		RelativeConstraints completedTasksConstraints = new RelativeConstraints();
		completedTasksConstraints.addBindings(bm.below(pendingTasks),
				bm.leftEdge(), bm.rightEdge());

		// Add controls
		add(inputField, inputFieldConstraints);
		add(addTaskButton, addTaskButtonConstraints);
		add(filterField, filterFieldConstraints);
		add(searchResultsLabel, searchResultsLabelConstraints);

		// The subpanes stack in the container: to-do at the top, on-hold below it, complete below
		// that.
		subpaneContainer.setLayout(new RelativeLayout());
		subpaneContainer.add(todoList, todoListConstraints);
		subpaneContainer.add(pendingTasks, pendingTasksConstraints);
		subpaneContainer.add(completedTasks, completedTasksConstraints);
		
		scrollPane = new CALOScrollPane(subpaneContainer);
		subpaneContainer.setBorder(new EmptyBorder(0, 0, 2, 0));
		
		add(scrollPane, subpaneContainerConstraints);
		scrollPane.setBorder(new MatteBorder(new Insets(1, 0, 0, 0),
				SystemColor.controlShadow));
		setBorder(new EmptyBorder(0, 0, 0, 0));
	}

	/**
	 * Case-insensitive substring search over name, tag list text, due date string,
	 * long-date/short-time due date, pending note, pending person and resource file names. It
	 * returns on the first hit; for example, "rep" matches a task named "Report".
	 */
	protected boolean taskMatchesFilter(Task t) {
		if (t.getName().toUpperCase()
				.contains(filterField.getText().toUpperCase()))
			return true;
		if (t.getTags().toString().toUpperCase()
				.contains(filterField.getText().toUpperCase()))
			return true;
		if (t.getDueDateString().toUpperCase()
				.contains(filterField.getText().toUpperCase()))
			return true;
		if (t.getDueDate() != null) {
			// Uses the default locale, so the date text that can match depends on the running
			// system.
			if (DateFormat.getDateTimeInstance(DateFormat.LONG,
					DateFormat.SHORT).format(t.getDueDate().getTime())
					.toUpperCase()
					.contains(filterField.getText().toUpperCase()))
				return true;
		}
		if (t.getPendingState().getPendingNote().toUpperCase()
				.contains(filterField.getText().toUpperCase()))
			return true;
		if (t.getPendingState().getPerson().toUpperCase()
				.contains(filterField.getText().toUpperCase()))
			return true;
		for (Resource rsrc : t.getResources()) {
			if (rsrc.getFileName().toUpperCase()
					.contains(filterField.getText().toUpperCase()))
				return true;
		}
		return false;
	}

	public void update() {
		// The assert is checked only when assertions are enabled with -ea.
		assert SwingUtilities.isEventDispatchThread() : "we are not on the event dispatch thread!";
		subpaneContainer.update();
		validate();
	}

	public void updateTasks() {
		assert SwingUtilities.isEventDispatchThread() : "we are not on the event dispatch thread!";
		subpaneContainer.updateTasks();		
	}
}
