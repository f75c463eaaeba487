package edu.cmu.hcii.calo.view.task;

import edu.cmu.hcii.calo.controller.TaskPaneController;
import edu.cmu.hcii.calo.engine.AutomatedEngine;
import edu.cmu.hcii.calo.manager.TaskManager;
import edu.cmu.hcii.calo.model.PendingState;
import edu.cmu.hcii.calo.model.Task;
import edu.cmu.hcii.calo.model.TasklikeObject;
import edu.cmu.hcii.calo.view.DisclosureButton;
import edu.cmu.hcii.calo.view.FlatButton;
import edu.cmu.hcii.calo.view.IconButton;
import edu.cmu.hcii.calo.view.IconToggleButton;
import edu.cmu.hcii.calo.view.PlaceholderTextField;
import edu.cmu.hcii.calo.view.SearchField;
import edu.cmu.hcii.calo.view.task.support.TaskOrdering;
import edu.cmu.hcii.calo.view.training.TrainingMenu;
import edu.cmu.hcii.calo.view.training.TrainingMenuListener;

import static edu.cmu.hcii.calo.view.ViewTestSupport.find;
import static edu.cmu.hcii.calo.view.ViewTestSupport.task;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Follows the Tasks pane (C3) and a task's own controls (C4) on a TaskPaneView with its
 * TaskPaneController and the script mode's AutomatedEngine, wired as SidebarWindow wires them.
 */
public class TaskPaneJobsTest {
	private JFrame frame;
	private TaskPaneView pane;
	private TaskPaneController controller;

	@Before
	public void setUp() throws Exception {
		// Both singletons outlive a test, so they are reset here and in tearDown to keep tasks
		// from leaking between tests.
		TaskManager.getManager().reset();
		AutomatedEngine.getEngine().reset();
		// The engine is fetched before the view and controller are built.
		AutomatedEngine.getEngine();
		onSwingThread(() -> {
			pane = new TaskPaneView();
			controller = new TaskPaneController(pane);
			frame = new JFrame();
			frame.add(pane);
			frame.setSize(300, 700);
			frame.setVisible(true);
		});
	}

	@After
	public void tearDown() throws Exception {
		onSwingThread(() -> frame.dispose());
		// The manager outlives the test, so the controller is removed from its observers once the
		// view is gone.
		TaskManager.getManager().deleteObserver(controller);
		AutomatedEngine.getEngine().reset();
		TaskManager.getManager().reset();
	}

	/**
	 * C3: a task typed in and added with Enter or the add button gets its date added as its
	 * priority; To Do shows its top four, "Show all" the rest; the search filters all three lists
	 * and counts the matches, opening a collapsed list that has some.
	 */
	@Test
	public void tasksPaneAddsSearchesAndListsTasks() throws Exception {
		onSwingThread(() -> {
			JTextField input = find(PlaceholderTextField.class, pane).get(0); // the search field comes after it
			for (String name : new String[] { "Pay rent", "Pay bills", "Pay tax", "Buy milk", "Call mum", "Feed cat" }) {
				input.setText(name);
				// A typed '\n' acts as Enter, adding each of the six names as a task.
				input.dispatchEvent(new KeyEvent(input, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '\n'));
			}
			input.setText("Walk dog");
			// A released 'g' only updates the field, so "Walk dog" waits for the add button.
			input.dispatchEvent(new KeyEvent(input, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_G, 'g'));
			find(SearchField.class, pane).get(0).setText("x"); // a search typed and cleared leaves the add button on
			find(SearchField.class, pane).get(0).setText("");
			find(IconButton.class, pane).get(0).doClick(); // the add button, before any task's buttons
		});
		// Six added with Enter plus one with the button.
		assertEquals(7, TaskManager.getManager().countTasks());
		for (TasklikeObject o : TaskManager.getManager().getTasks())
			assertEquals(o.getDateAdded().getTimeInMillis(), o.getPriority(), 0);
		onSwingThread(() -> {
			task("Pay bills").setPendingState(new PendingState(true));
			task("Pay tax").setComplete(true);
			task("Pay tax").addTag("receipts");
		});
		TaskSubpaneView todo = subpane(0), onHold = subpane(1), complete = subpane(2);
		// Five of the seven, because Pay bills is on hold and Pay tax is complete; the list shows
		// the top four.
		assertEquals("To Do  (4/5)", title(todo));
		assertEquals("Show all 5...", todo.moreLink.getText());
		onSwingThread(() -> todo.moreLink.doClick());
		assertEquals("To Do  (5/5)", title(todo));
		assertEquals("Show top 4...", todo.moreLink.getText());

		onSwingThread(() -> find(TaskSubpaneTitleView.class, todo).get(0).minimizeButton.doClick());
		assertEquals("To Do  (0/5)", title(todo));
		onSwingThread(() -> find(SearchField.class, pane).get(0).setText("pay"));
		// "pay" matches Pay rent, Pay bills and Pay tax, one in each list, and opens the collapsed
		// To Do list.
		assertEquals("Showing 3 matching tasks out of 7", label(pane, "Showing"));
		assertFalse(todo.isCollapsed());
		assertEquals("To Do  (1/5)", title(todo));
		assertEquals("On Hold  (1/1)", title(onHold));
		assertEquals("Complete  (1/1)", title(complete));
		onSwingThread(() -> find(SearchField.class, pane).get(0).setText("receipts")); // a completed task's tag
		assertEquals("Showing 1 matching task out of 7", label(pane, "Showing"));
		assertEquals("Complete  (1/1)", title(complete));
		onSwingThread(() -> find(SearchField.class, pane).get(0).setText(""));
		// Clearing the search shows all five again, since "Show all" is still on.
		assertEquals("To Do  (5/5)", title(todo));
	}

	/**
	 * C4: each control of a task changes it through the controller: star, due date (and the
	 * priority that follows it), on hold and off, rename, tags, resources from the file chooser and
	 * from files dropped on the task or the pane, the right-click menu, a drag between two tasks
	 * of one priority, which keeps them in their order, and delete, only once confirmed.
	 */
	@Test
	public void aTasksControlsChangeTheTask() throws Exception {
		final Task task = new Task("Pay rent", false), above = new Task("Book room", false), below = new Task("Buy milk", false);
		final File file = File.createTempFile("lease", ".txt");
		file.deleteOnExit();
		onSwingThread(() -> {
			for (Task t : new Task[] { task, above, below })
				TaskManager.getManager().addTasklikeObject(t);
			find(IconToggleButton.class, view(task)).stream()
					.filter(b -> "Click to star this task.".equals(b.getUnselectedToolTipText())).findFirst().get().doClick();
		});
		assertTrue(task.isStarred());

		// Started before the click, because the modal dialog keeps the click from returning until
		// the dialog closes; the dialog's own event loop still runs the answering thread's
		// invokeAndWait.
		answer(w -> { radio(w, "Due at:").doClick(); find(ChooseDueDatePanel.class, w).get(0).getOKButton().doClick(); });
		onSwingThread(() -> find(FlatButton.class, view(task)).get(0).doClick());
		assertNotNull(task.getDueDate());
		// A later due date gives a lower priority: a task due at 1,000 ms gets Long.MAX_VALUE -
		// 1000, which is above one due at 2,000 ms.
		assertEquals(Long.MAX_VALUE - task.getDueDate().getTimeInMillis(), task.getPriority(), 0);
		answer(w -> { radio(w, "No due date").doClick(); find(ChooseDueDatePanel.class, w).get(0).getOKButton().doClick(); });
		onSwingThread(() -> find(FlatButton.class, view(task)).get(0).doClick());
		assertNull(task.getDueDate());
		assertEquals(task.getDateAdded().getTimeInMillis(), task.getPriority(), 0);
		onSwingThread(() -> assertNull(new ChooseDueDatePanel().getDate())); // the panel for no task
		boolean[] done = { false };
		onSwingThread(() -> new CompleteBox(new AbstractAction("Done") {
			public void actionPerformed(ActionEvent e) {
				done[0] = true;
			}
		}).doClick());
		assertTrue(done[0]);

		answer(w -> { find(JTextArea.class, w).get(0).setText("Landlord away"); ((PutOnHoldDialog)w).getRootPane().getDefaultButton().doClick(); });
		onSwingThread(() -> find(IconButton.class, view(task)).get(0).doClick()); // a task's first icon button: on hold; its second: delete
		assertEquals("Landlord away", task.getPendingState().getPendingNote());
		// The same button takes the task off hold again.
		onSwingThread(() -> find(IconButton.class, view(task)).get(0).doClick());
		assertFalse(task.getPendingState().isPending());

		onSwingThread(() -> {
			click(find(JLabel.class, view(task)).stream().filter(l -> "Pay rent".equals(l.getText())).findFirst().get(), MouseEvent.BUTTON1);
			editVisibleField(view(task), "Pay the rent");
			find(DisclosureButton.class, view(task)).get(0).doClick();
			click(find(JLabel.class, view(task)).stream().filter(l -> "(no tags)".equals(l.getText())).findFirst().get(), MouseEvent.BUTTON1);
			// The tags are split at commas with the spaces trimmed, giving {home, money}.
			editVisibleField(view(task), "home, money");
		});
		assertEquals("Pay the rent", task.getName());
		assertEquals(new HashSet<String>(Arrays.asList("home", "money")), task.getTags());

		answer(w -> { JFileChooser chooser = find(JFileChooser.class, w).get(0); chooser.setSelectedFiles(new File[] { file }); chooser.approveSelection(); });
		onSwingThread(() -> find(IconButton.class, find(ExpandedTaskInfoPanel.class, view(task)).get(0)).get(0).doClick());
		assertEquals(file, task.getResources().at(0).getAssociatedFile());
		// A drop on the task adds a second resource, while a drop on the pane makes a new task
		// named after the file.
		onSwingThread(() -> { drop(view(task), file); drop(pane, file); });
		assertEquals(2, task.getResources().size());
		assertEquals(file, task(file.getName()).getResources().at(0).getAssociatedFile());
		assertEquals(task(file.getName()).getDateAdded().getTimeInMillis(), task(file.getName()).getPriority(), 0);

		onSwingThread(() -> {
			click(view(task), MouseEvent.BUTTON3);
			for (MouseListener l : view(task).getMouseListeners()) {
				if (l instanceof TrainingMenuListener) {
					TrainingMenu menu = ((TrainingMenuListener)l).getMenu();
					assertTrue(menu.isVisible());
					assertEquals("Mark as complete", ((JMenuItem)menu.getComponent(0)).getText());
					menu.setVisible(false);
				}
			}
		});

		onSwingThread(() -> {
			// Equal priorities leave no gap, so the reorder must still put the task strictly
			// between them; previous is the lower task, next the higher.
			above.setPriority(10);
			below.setPriority(10);
			TaskOrdering ordering = new TaskOrdering(task); // as a drop between the two views tells it
			ordering.setPreviousTask(below);
			ordering.setNextTask(above);
			subpane(0).firePropertyChange("TaskOrder", null, ordering);
		});
		assertTrue(above.getPriority() > task.getPriority() && task.getPriority() > below.getPriority());

		// Cancel must keep the task, and only OK deletes it.
		answer(w -> find(JOptionPane.class, w).get(0).setValue(JOptionPane.CANCEL_OPTION));
		onSwingThread(() -> find(IconButton.class, view(task)).get(1).doClick());
		assertTrue(TaskManager.getManager().hasTask(task));
		answer(w -> find(JOptionPane.class, w).get(0).setValue(JOptionPane.OK_OPTION));
		onSwingThread(() -> find(IconButton.class, view(task)).get(1).doClick());
		assertFalse(TaskManager.getManager().hasTask(task));
	}

	/** Makes a task or the pane take the files as if they were dragged onto it and dropped. */
	private static void drop(Component target, final File... files) {
		DropTarget dropTarget = target.getDropTarget();
		// No real drag takes place, so the event itself reports the file-list flavor; the target
		// must already have a DropTarget.
		dropTarget.drop(new DropTargetDropEvent(dropTarget.getDropTargetContext(), new Point(), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return DataFlavor.javaFileListFlavor.equals(flavor);
			}

			public Transferable getTransferable() {
				return new Transferable() {
					public DataFlavor[] getTransferDataFlavors() {
						return new DataFlavor[] { DataFlavor.javaFileListFlavor };
					}

					public boolean isDataFlavorSupported(DataFlavor flavor) {
						return DataFlavor.javaFileListFlavor.equals(flavor);
					}

					public Object getTransferData(DataFlavor flavor) {
						// Ignores the flavor asked for and always returns the files.
						return Arrays.asList(files);
					}
				};
			}
		});
	}

	private static void click(Component c, int button) {
		// Both masks are set, so a check on either one reads the click as a right click.
		int modifiers = button == MouseEvent.BUTTON3 ? InputEvent.META_DOWN_MASK | InputEvent.BUTTON3_DOWN_MASK : 0;
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), modifiers, 5, 5, 1, false, button));
	}

	/** Types the text into the field a click on a label showed, and presses Enter. */
	private static void editVisibleField(Container container, String text) {
		// Takes the first visible field and throws if the click showed none.
		JTextField field = find(JTextField.class, container).stream().filter(Component::isVisible).findFirst().get();
		field.setText(text);
		field.postActionEvent();
	}

	private static JRadioButton radio(Window window, String text) {
		return find(JRadioButton.class, window).stream().filter(b -> text.equals(b.getText())).findFirst().get();
	}

	/** Does the action, on the event thread, to the next dialog that shows up. */
	private static void answer(final Consumer<Window> action) {
		new Thread(() -> {
			// Polls every 50 ms for about five seconds, then gives up without failing the test.
			for (int i = 0; i < 100; i++) {
				try {
					Thread.sleep(50);
					final boolean[] answered = { false };
					SwingUtilities.invokeAndWait(() -> {
						for (Window w : Window.getWindows()) {
							// Only the first showing dialog is answered, even if several are open.
							if (w instanceof Dialog && w.isShowing() && !answered[0]) {
								action.accept(w);
								answered[0] = true;
							}
						}
					});
					if (answered[0])
						return;
				} catch (Exception e) {
					// Any failure, including an exception from the action, ends the thread
					// quietly.
					return;
				}
			}
		}).start();
	}

	/** The pane's subpanes in order: To Do, On Hold, Complete. */
	private TaskSubpaneView subpane(int index) {
		return find(TaskSubpaneView.class, pane).get(index);
	}

	private static String title(TaskSubpaneView subpane) throws Exception {
		final String[] text = new String[1];
		// The text is read on the event thread; the first label of the title view holds the title.
		onSwingThread(() -> text[0] = find(JLabel.class, find(TaskSubpaneTitleView.class, subpane).get(0)).get(0).getText());
		return text[0];
	}

	private static String label(Container container, String start) {
		return find(JLabel.class, container).stream().filter(l -> l.getText().startsWith(start)).findFirst().get().getText();
	}

	private TaskView view(Task task) {
		// Matched by identity, so the view must hold this very Task object.
		return find(TaskView.class, pane).stream().filter(v -> v.getTask() == task).findFirst().get();
	}

	/** Runs r on the event thread, then lets it handle the events r caused. */
	private static void onSwingThread(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
		// Events that r posted are queued ahead of this empty one, so they have run by the time it
		// returns; events they post in turn are not waited for.
		SwingUtilities.invokeAndWait(() -> { });
	}
}
