/*
 * Builds the task viewer screen with RelativeLayout in three bands. The top row holds an add
 * field, an add button, a clear-filters button and a search field. Under it sits a row of sort
 * buttons chained left to right and tied together by a SortButtonGroup, followed by a decorative
 * bar stretching to the right edge. A scrollable TaskViewerTaskList fills the remaining space.
 * main seeds TaskManager with two sample tasks before building the panel, because the list reads
 * the manager's tasks when it is constructed.
 */
package edu.cmu.hcii.calo.view.task.viewer;

import edu.cmu.hcii.calo.manager.TaskManager;
import edu.cmu.hcii.calo.model.PendingState;
import edu.cmu.hcii.calo.model.Resource;
import edu.cmu.hcii.calo.model.Task;
import edu.cmu.hcii.calo.view.CALOComponent;
import edu.cmu.hcii.calo.view.FlatButton;
import edu.cmu.hcii.calo.view.IconButton;
import edu.cmu.hcii.calo.view.PlaceholderTextField;
import edu.cmu.hcii.calo.view.SearchField;
import edu.cmu.relativelayout.Binding;
import edu.cmu.relativelayout.BindingMaker;
import edu.cmu.relativelayout.Direction;
import edu.cmu.relativelayout.Edge;
import edu.cmu.relativelayout.RelativeConstraints;
import edu.cmu.relativelayout.RelativeLayout;
import edu.cmu.relativelayout.RelativePosition;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Calendar;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class TaskViewerPanel extends CALOComponent
{
    /**
     * Tries the platform look and feel. On failure it prints the error and continues with the
     * default, then builds the window on the event dispatch thread.
     */
    public static void main(String[] args) {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch(Exception e) { System.err.println("Error setting native LAF: " + e); }
        
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                
                // Tasks must be in the manager before the panel is created. The task list builds
                // its rows from the manager only in its constructor and later update() calls.
                TaskManager.getManager().addTasklikeObject(new Task("Task 1", false));
                Task task2 = new Task("Task 2", true);
                task2.setDueDate(Calendar.getInstance());
                PendingState pendingState = new PendingState();
                pendingState.setPending(true);
                pendingState.setPendingNote("Sample pending note here.");
                pendingState.setPerson("Sam Example");
                task2.setPendingState(pendingState);
                task2.addTag("hello");
                task2.addTag("world");
                task2.getResources().add(new Resource(new File("C:/Boston Expenses.xls")));
                
                TaskManager.getManager().addTasklikeObject(task2);
                
                JFrame testFrame = new JFrame("Task Viewer");
                testFrame.setLayout(new BorderLayout());
                testFrame.add(new TaskViewerPanel());
                testFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                testFrame.setSize(640, 400);
                testFrame.setVisible(true);
            }
        });
    }
    
    /**
     * Assigned by setup, which the constructor calls, so it is set once construction finishes.
     */
    private TaskViewerTaskList taskList;
    
    public TaskViewerPanel() {
        setup();
    }
    
    public TaskViewerTaskList getTaskList() {
        return taskList;
    }
    
    /**
     * Creates and adds every child component. The constructor calls it once.
     */
    public void setup() {
        setLayout(new RelativeLayout());
        
        // Kept only as a local variable. Each sort button holds it as a property-change listener,
        // which keeps it reachable.
        SortButtonGroup sortButtons = new SortButtonGroup();
        
        PlaceholderTextField addField = new PlaceholderTextField(18);
        addField.setPlaceholderText("Add a task (not implemented)");
        
        IconButton addButton = new IconButton(
                new ImageIcon("Resources/add.png"),
                new ImageIcon("Resources/add-over.png"),
                new ImageIcon("Resources/add-pressed.png"));
        // The add and clear-filters buttons both answer a click with a message dialog centred on
        // this panel.
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JOptionPane.showMessageDialog(TaskViewerPanel.this, "Sorry, this isn't implemented at the moment.");
            }
        });
        
        FlatButton clearFiltersButton = new FlatButton("Clear all filters");
        clearFiltersButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JOptionPane.showMessageDialog(TaskViewerPanel.this, "Sorry, this isn't implemented at the moment.");
            }
        });
        
        SearchField searchField = new SearchField("Search (not implemented)");
        
        final BindingMaker bm = new BindingMaker();
        // The add field is pinned to the top-left with its right edge against the add button. The
        // other three controls are vertically centred on the add field, each to the left of the
        // next, with the search field on the right edge.
        RelativeConstraints addFieldConstraints = new RelativeConstraints(
                bm.topEdge(), bm.leftEdge(), bm.directlyLeftOf(addButton));
        RelativeConstraints addButtonConstraints = new RelativeConstraints(
                bm.verticallyCenterAlign(addField), bm.leftOf(clearFiltersButton));
        RelativeConstraints clearFiltersButtonConstraints = new RelativeConstraints(
                bm.verticallyCenterAlign(addField), bm.leftOf(searchField));
        RelativeConstraints searchFieldConstraints = new RelativeConstraints(
                bm.verticallyCenterAlign(addField), bm.rightEdge());
        
        add(addField, addFieldConstraints);
        add(addButton, addButtonConstraints);
        add(clearFiltersButton, clearFiltersButtonConstraints);
        add(searchField, searchFieldConstraints);
        
        String[] sortButtonNames = { "Name", "Priority", "Deadline", "Date Added", "Project", "Tags", "Status", "People" };
        // One position object is reused for every sort button after the first and for the sort
        // bar. It relates a component's left edge to the previous button's right edge, so the
        // buttons form one continuous row.
        RelativePosition flushRightOf = new RelativePosition(Edge.LEFT, 1, Direction.LEFT, Edge.RIGHT);
        ListSortButton lastSortButton = null;
        // Every button goes below the add field. The first is bound to the panel's left edge and
        // each later one to the button before it.
        for(String name : sortButtonNames) {
            RelativeConstraints sortButtonConstraints = new RelativeConstraints(bm.below(addField));
            
            if(lastSortButton == null)
                sortButtonConstraints.addBinding(bm.leftEdge());
            else
                sortButtonConstraints.addBinding(new Binding(flushRightOf, lastSortButton));
            
            ListSortButton sortButton = new ListSortButton(name);
            add(sortButton, sortButtonConstraints);
            // Joining the group means clicking any header deactivates the previously active one.
            sortButtons.add(sortButton);
            
            lastSortButton = sortButton;
        }
        
        // The decorative bar fills from the last sort button to the right edge, continuing the
        // bar's look without reacting to clicks.
        ListSortButton sortBar = new ListSortButton("Sort Bar", true);
        RelativeConstraints sortBarConstraints = new RelativeConstraints(
                new Binding(flushRightOf, lastSortButton),
                bm.below(addField),
                bm.rightEdge());
        add(sortBar, sortBarConstraints);
        
        taskList = new TaskViewerTaskList();
        // The list fills the left, right and bottom edges and starts directly under the last sort
        // button.
        RelativeConstraints taskListConstraints = new RelativeConstraints(
                bm.leftEdge(), bm.rightEdge(), bm.bottomEdge(),
                bm.directlyBelow(lastSortButton));
        
        JScrollPane scrollPane = new JScrollPane(taskList);
        // The viewport background shows below the rows when the list is shorter than the view,
        // because the list does not stretch to the viewport height.
        scrollPane.getViewport().setBackground(SystemColor.text);
        add(scrollPane, taskListConstraints);
    }
}
