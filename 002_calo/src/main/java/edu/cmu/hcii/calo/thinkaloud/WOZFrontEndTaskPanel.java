/*
 * Builds the Swing panel a Wizard-of-Oz operator uses to add tasks, edit or delete the selected
 * task, and browse a task list. The left column stacks an "Add Task" form above a "Change Task"
 * form. On the right, a task list scrolls above a read-only TaskView. setSelectedTask copies a
 * Task into the change form and the view. The button listeners read the form widgets at click time
 * and pass the values to the front end's addNewTask, changeSelectedTask or deleteSelectedTask.
 * Both date-reading paths go through getDate, which merges a chooser's day with a spinner's time
 * of day.
 */
package edu.cmu.hcii.calo.thinkaloud;

import com.toedter.calendar.JDateChooser;

import edu.cmu.hcii.calo.model.Task;
import edu.cmu.hcii.calo.view.CALOComponent;
import edu.cmu.hcii.calo.view.TimeSpinner;
import edu.cmu.hcii.calo.view.task.TaskView;
import edu.cmu.relativelayout.Binding;
import edu.cmu.relativelayout.BindingMaker;
import edu.cmu.relativelayout.Direction;
import edu.cmu.relativelayout.Edge;
import edu.cmu.relativelayout.RelativeConstraints;
import edu.cmu.relativelayout.RelativeLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * The change-form widgets are fields because setSelectedTask and the listeners read them after
 * construction; the add-form widgets stay local and are captured by AddButtonActionListener
 * instead.
 */
public class WOZFrontEndTaskPanel extends CALOComponent
{
    private static final long serialVersionUID = -2631720313349085236L;

    /**
     * Preferred pixel width given to labels by resizeToFit, and also to the add form's time
     * spinner.
     */
    private static final int LABEL_WIDTH       = 75;

    /**
     * A column count passed to JTextField, not a pixel width.
     */
    private static final int TEXT_FIELD_WIDTH  = 34;

    /**
     * Pixel width shared by the add and delete buttons; their preferred height is kept.
     */
    private static final int BUTTON_WIDTH      = 92;

    private JPanel newTaskPanel;

    private JPanel changeTaskPanel;

    /**
     * Created empty in setup and exposed through getTaskList; nothing in this class fills it.
     */
    private JList taskList;

    /**
     * Holds at most one TaskView, because setSelectedTask empties it before adding a new one.
     */
    private JPanel taskViewPanel;

    private JTextField nameChangeField;

    private JTextField priorityChangeField;

    private JCheckBox onHoldChangeBox;

    private JCheckBox completeChangeBox;

    private JCheckBox dueDateChangeBox;

    private JDateChooser dateChangeChooser;

    private TimeSpinner timeChangeSpinner;

    private JButton deleteButton;

    private JButton addButton;

    private JButton changeButton;

    /**
     * Receives every add, change and delete request made from this panel.
     */
    private WizardOfOzFrontEnd frontEnd;

    /**
     * Shared factory for the layout bindings; every placement helper and setup depend on it.
     */
    private BindingMaker bm;

    public WOZFrontEndTaskPanel(WizardOfOzFrontEnd frontEnd)
    {
        this.frontEnd = frontEnd;
        // Must be assigned before setup(), which reaches constraintsForLabelPair and other bm
        // calls; reversing the order would dereference a null bm.
        this.bm = new BindingMaker(4, 4, 4, 4, 4, 4);

        setup();
    }

    public JList getTaskList()
    {
        return taskList;
    }

    /**
     * A null task disables the change panel and leaves the view area empty; a non-null task gets a
     * fresh TaskView and a filled change form.
     */
    public void setSelectedTask(Task task)
    {
        changeTaskPanel.setEnabled(task != null);

        // Clearing first keeps only one view in the panel; the repaint erases the old view even
        // when task is null and no relayout follows.
        taskViewPanel.removeAll();
        taskViewPanel.repaint();

        if (task != null)
        {
            TaskView taskView = new TaskView(task);
            // Disabled but expanded, so the operator sees every detail without editing through the
            // view itself.
            taskView.setEnabled(false);
            taskView.setExpanded(true);
            // Expanding or collapsing changes the view's height, so the whole panel is revalidated
            // to move the list above it.
            taskView.addPropertyChangeListener("Expanded", new PropertyChangeListener()
            {
                @Override
                public void propertyChange(PropertyChangeEvent evt)
                {
                    WOZFrontEndTaskPanel.this.validate();
                }
            });

            // Anchored to the bottom, left and right edges, so the view grows upward into the
            // space the list gives up.
            taskViewPanel.add(taskView, new RelativeConstraints(
                    bm.directBottomEdge(), bm.directLeftEdge(), bm.directRightEdge()));

            populateChangeTaskPanel(task);

            validate();
            repaint();
        }
    }

    /**
     * Takes the day from the chooser and the hour, minute and second from the spinner; returns
     * null when either is null. Example: chooser day D at midnight plus spinner 14:30:15 gives day
     * D at 14:30:15, in the default time zone. Milliseconds come from the chooser's date. The
     * due-date checkbox is not consulted here.
     */
    private static Calendar getDate(JDateChooser chooser, TimeSpinner spinner)
    {
        Date d = chooser.getDate();
        Date od = (Date) spinner.getValue();

        if (d != null && od != null)
        {
            Calendar c = new GregorianCalendar();
            c.setTime(d);

            Calendar oc = new GregorianCalendar();
            oc.setTime(od);

            c.set(Calendar.HOUR_OF_DAY, oc.get(Calendar.HOUR_OF_DAY));
            c.set(Calendar.MINUTE, oc.get(Calendar.MINUTE));
            c.set(Calendar.SECOND, oc.get(Calendar.SECOND));

            return c;
        }

        return null;
    }

    /**
     * Returns {labelConstraints, fieldConstraints}. Each row's field sits below the previous row's
     * field, or at the top edge when there is none. The label centers vertically on its field.
     * With a null field, the label instead goes directly below the previous field and element [1]
     * goes unused.
     */
    private RelativeConstraints[] constraintsForLabelPair(
            Component label, Component field, Component previousLineField, boolean stretch)
    {
        RelativeConstraints labelConstraints = new RelativeConstraints();
        if (field == null)
            labelConstraints.addBinding(bm.below(previousLineField));
        else
            labelConstraints.addBinding(bm.verticallyCenterAlign(field));

        RelativeConstraints fieldConstraints = new RelativeConstraints(bm.rightOf(label));
        if (previousLineField == null)
            fieldConstraints.addBinding(bm.topEdge());
        else
            fieldConstraints.addBinding(bm.below(previousLineField));
        // Adds a right-edge binding with a 20-pixel offset and no anchor component; every call in
        // this class passes false, so it is never applied here.
        if (stretch)
            fieldConstraints.addBinding(
                    new Binding(Edge.RIGHT, 20, Direction.LEFT, Edge.RIGHT, null));

        return new RelativeConstraints[]{labelConstraints, fieldConstraints};
    }

    /**
     * The local panel shadows the field; setup stores the returned panel. "New Task" and "100" are
     * placeholders until populateChangeTaskPanel overwrites them.
     */
    private JPanel createChangeTaskPanel()
    {
        JPanel changeTaskPanel = new JPanel(new RelativeLayout());
        JLabel nameLabel = new JLabel("Name:");
        JLabel priorityLabel = new JLabel("Priority:");
        nameChangeField = new JTextField("New Task", TEXT_FIELD_WIDTH);
        priorityChangeField = new JTextField("100", TEXT_FIELD_WIDTH);

        JLabel onHoldLabel = new JLabel("On Hold:");
        JLabel completeLabel = new JLabel("Complete:");
        JLabel dueDateLabel = new JLabel("Due Date:");
        resizeToFit(nameLabel);
        resizeToFit(priorityLabel);
        resizeToFit(onHoldLabel);
        resizeToFit(completeLabel);
        resizeToFit(dueDateLabel);

        onHoldChangeBox = new JCheckBox("On Hold");
        completeChangeBox = new JCheckBox("Complete");
        // Toggling this box enables or disables the date and time widgets through
        // DueDateChangeBoxActionListener; programmatic setSelected does not fire it, so
        // populateChangeTaskPanel sets that state itself.
        dueDateChangeBox = new JCheckBox("Has Due Date:");
        dateChangeChooser = new JDateChooser();
        timeChangeSpinner = new TimeSpinner();
        dueDateChangeBox.addActionListener(new DueDateChangeBoxActionListener());

        changeButton = new JButton("Change Task");
        changeButton.addActionListener(new ChangeButtonActionListener());
        deleteButton = new JButton("Delete Task");
        deleteButton.setPreferredSize(new Dimension(BUTTON_WIDTH, deleteButton.getPreferredSize().height));
        deleteButton.addActionListener(new DeleteButtonActionListener());

        // The checkbox, chooser and spinner share one FlowLayout row, so the relative layout
        // places them as a single field.
        JPanel dueDatePanel = new JPanel(new FlowLayout());
        dueDatePanel.add(dueDateChangeBox);
        dueDatePanel.add(dateChangeChooser);
        dueDatePanel.add(timeChangeSpinner);

        // Each call anchors to the previous row's field, so this order fixes the vertical order:
        // name, priority, on hold, complete, due date.
        RelativeConstraints[] nameConstraints = constraintsForLabelPair(
                nameLabel, nameChangeField, null, false);
        RelativeConstraints[] priorityConstraints = constraintsForLabelPair(
                priorityLabel, priorityChangeField, nameChangeField, false);
        RelativeConstraints[] onHoldConstraints = constraintsForLabelPair(
                onHoldLabel, onHoldChangeBox, priorityChangeField, false);
        RelativeConstraints[] completeConstraints = constraintsForLabelPair(
                completeLabel, completeChangeBox, onHoldChangeBox, false);
        RelativeConstraints[] dueDateConstraints = constraintsForLabelPair(
                dueDateLabel, dueDatePanel, completeChangeBox, false);

        changeTaskPanel.add(nameLabel, nameConstraints[0]);
        changeTaskPanel.add(nameChangeField, nameConstraints[1]);
        changeTaskPanel.add(priorityLabel, priorityConstraints[0]);
        changeTaskPanel.add(priorityChangeField, priorityConstraints[1]);
        changeTaskPanel.add(onHoldLabel, onHoldConstraints[0]);
        changeTaskPanel.add(onHoldChangeBox, onHoldConstraints[1]);
        changeTaskPanel.add(completeLabel, completeConstraints[0]);
        changeTaskPanel.add(completeChangeBox, completeConstraints[1]);
        changeTaskPanel.add(dueDateLabel, dueDateConstraints[0]);
        changeTaskPanel.add(dueDatePanel, dueDateConstraints[1]);
        // Delete sits 20 pixels in from the left and Change 20 pixels in from the right, both
        // below the due-date row.
        changeTaskPanel.add(deleteButton, new RelativeConstraints(
                new Binding(Edge.LEFT, 20, Direction.RIGHT, Edge.LEFT, null),
                bm.below(dueDatePanel)));
        changeTaskPanel.add(changeButton, new RelativeConstraints(
                new Binding(Edge.RIGHT, 20, Direction.LEFT, Edge.RIGHT, null),
                bm.below(dueDatePanel)));

        changeTaskPanel.setBorder(BorderFactory.createTitledBorder("Change Task"));

        return changeTaskPanel;
    }

    /**
     * The on-hold and complete boxes are passed as labels with a null field, so each sits directly
     * below the previous field and their [1] constraints are unused. The due-date box acts as the
     * label for the date chooser.
     */
    private JPanel createNewTaskPanel()
    {
        JPanel newTaskPanel = new JPanel(new RelativeLayout());
        JLabel nameLabel = new JLabel("Name:");
        JLabel priorityLabel = new JLabel("Priority:");
        JTextField newNameField = new JTextField("New Task", TEXT_FIELD_WIDTH);
        JTextField newPriorityField = new JTextField("100", TEXT_FIELD_WIDTH);
        JCheckBox newOnHoldBox = new JCheckBox("On Hold");
        JCheckBox newCompleteBox = new JCheckBox("Complete");
        JCheckBox newDueDateBox = new JCheckBox("Due Date:");
        JDateChooser newDateChooser = new JDateChooser();
        TimeSpinner newTimeSpinner = new TimeSpinner();
        addButton = new JButton("Add Task");
        addButton.setPreferredSize(
                new Dimension(BUTTON_WIDTH, addButton.getPreferredSize().height));
        addButton.addActionListener(new AddButtonActionListener(newDateChooser, newPriorityField, newCompleteBox,
                newTimeSpinner, newNameField, newDueDateBox,
                newOnHoldBox));

        resizeToFit(nameLabel);
        resizeToFit(priorityLabel);
        nameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        priorityLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        // Gives the spinner a fixed width so the due-date row has a stable size.
        newTimeSpinner.setPreferredSize(new Dimension(LABEL_WIDTH, newTimeSpinner.getPreferredSize().height));

        RelativeConstraints[] nameConstraints = constraintsForLabelPair(
                nameLabel, newNameField, null, false);
        RelativeConstraints[] priorityConstraints = constraintsForLabelPair(
                priorityLabel, newPriorityField, newNameField, false);
        RelativeConstraints[] onHoldConstraints = constraintsForLabelPair(
                newOnHoldBox, null, newPriorityField, false);
        RelativeConstraints[] completeConstraints = constraintsForLabelPair(
                newCompleteBox, null, newOnHoldBox, false);
        RelativeConstraints[] dueDateConstraints = constraintsForLabelPair(
                newDueDateBox, newDateChooser, newCompleteBox, false);

        newTaskPanel.setBorder(BorderFactory.createTitledBorder("Add Task"));

        newTaskPanel.add(nameLabel, nameConstraints[0]);
        newTaskPanel.add(newNameField, nameConstraints[1]);
        newTaskPanel.add(priorityLabel, priorityConstraints[0]);
        newTaskPanel.add(newPriorityField, priorityConstraints[1]);
        newTaskPanel.add(newOnHoldBox, onHoldConstraints[0]);
        newTaskPanel.add(newCompleteBox, completeConstraints[0]);
        newTaskPanel.add(newDueDateBox, dueDateConstraints[0]);
        newTaskPanel.add(newDateChooser, dueDateConstraints[1]);
        // This row has three components, so the spinner is placed by hand: right of the chooser,
        // below the complete box.
        newTaskPanel.add(newTimeSpinner, new RelativeConstraints(
                bm.below(newCompleteBox), bm.rightOf(newDateChooser)));
        newTaskPanel.add(addButton, new RelativeConstraints(
                new Binding(Edge.RIGHT, 20, Direction.LEFT, Edge.RIGHT, null), bm.below(newDateChooser)));

        return newTaskPanel;
    }

    /**
     * Priority is shown through Double.toString, so 100 becomes "100.0". With no due date, the
     * widgets are only disabled and keep the previous task's date and time.
     */
    private void populateChangeTaskPanel(Task task)
    {
        nameChangeField.setText(task.getName());
        priorityChangeField.setText(new Double(task.getPriority()).toString());
        onHoldChangeBox.setSelected(task.getPendingState().isPending());
        completeChangeBox.setSelected(task.isComplete());

        boolean hasDueDate = task.getDueDate() != null;
        dueDateChangeBox.setSelected(hasDueDate);
        dateChangeChooser.setEnabled(hasDueDate);
        timeChangeSpinner.setEnabled(hasDueDate);
        if (hasDueDate)
        {
            // The same Date goes to both widgets; getDate later reads the day from the chooser and
            // the time from the spinner.
            dateChangeChooser.setDate(task.getDueDate().getTime());
            timeChangeSpinner.setValue(task.getDueDate().getTime());
        }
    }

    /**
     * Fixes the width at LABEL_WIDTH, keeps the natural height, and right-aligns the text so
     * labels end flush against their fields.
     */
    private void resizeToFit(JLabel label)
    {
        label.setPreferredSize(new Dimension(LABEL_WIDTH, label.getPreferredSize().height));
        label.setHorizontalAlignment(SwingConstants.RIGHT);
    }

    /**
     * The right column is placed right of newTaskPanel only, so the add form's width decides where
     * the list and view start. The list runs from the top edge down to the view panel.
     */
    private void setup()
    {
        setLayout(new RelativeLayout());

        newTaskPanel = createNewTaskPanel();

        changeTaskPanel = createChangeTaskPanel();

        taskList = new JList<>();

        taskViewPanel = new JPanel(new RelativeLayout());

        add(newTaskPanel, new RelativeConstraints(bm.topEdge(), bm.leftEdge()));
        add(changeTaskPanel, new RelativeConstraints(bm.below(newTaskPanel), bm.leftEdge()));
        add(new JScrollPane(taskList), new RelativeConstraints(bm.topEdge(), bm.rightOf(newTaskPanel), bm.rightEdge(),
                bm.above(taskViewPanel)));
        add(taskViewPanel, new RelativeConstraints(bm.bottomEdge(), bm.rightEdge(), bm.rightOf(newTaskPanel)));
    }

    /**
     * Non-numeric or empty priority text makes new Double throw NumberFormatException before the
     * front end is called. The date is computed whatever the checkbox says, and the checkbox state
     * is passed alongside it.
     */
    public final class ChangeButtonActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            frontEnd.changeSelectedTask(nameChangeField.getText(),
                    new Double(priorityChangeField.getText()),
                    onHoldChangeBox.isSelected(),
                    completeChangeBox.isSelected(),
                    dueDateChangeBox.isSelected(),
                    getDate(dateChangeChooser, timeChangeSpinner));
        }
    }

    /**
     * Keeps the date chooser and time spinner enabled exactly when the due-date box is checked.
     */
    public final class DueDateChangeBoxActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            dateChangeChooser.setEnabled(dueDateChangeBox.isSelected());
            timeChangeSpinner.setEnabled(dueDateChangeBox.isSelected());
        }
    }

    /**
     * Passes no task; the front end acts on its own selection.
     */
    public final class DeleteButtonActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            frontEnd.deleteSelectedTask();
        }
    }

    /**
     * Keeps the add-form widgets, which exist only as locals of createNewTaskPanel, so their
     * values can be read when the button is clicked.
     */
    private final class AddButtonActionListener implements ActionListener
    {
        private final JDateChooser newDateChooser;

        private final JTextField newPriorityField;

        private final JCheckBox newCompleteBox;

        private final TimeSpinner newTimeSpinner;

        private final JTextField newNameField;

        private final JCheckBox newDueDateBox;

        private final JCheckBox newOnHoldBox;

        private AddButtonActionListener(JDateChooser newDateChooser, JTextField newPriorityField,
                                        JCheckBox newCompleteBox, TimeSpinner newTimeSpinner, JTextField newNameField,
                                        JCheckBox newDueDateBox, JCheckBox newOnHoldBox)
        {
            this.newDateChooser = newDateChooser;
            this.newPriorityField = newPriorityField;
            this.newCompleteBox = newCompleteBox;
            this.newTimeSpinner = newTimeSpinner;
            this.newNameField = newNameField;
            this.newDueDateBox = newDueDateBox;
            this.newOnHoldBox = newOnHoldBox;
        }

        /**
         * Follows the same parsing and date rules as ChangeButtonActionListener; the form is not
         * reset afterward, so repeated clicks resend the same values.
         */
        public void actionPerformed(ActionEvent e)
        {
            frontEnd.addNewTask(newNameField.getText(),
                    new Double(newPriorityField.getText()),
                    newOnHoldBox.isSelected(),
                    newCompleteBox.isSelected(),
                    newDueDateBox.isSelected(),
                    getDate(newDateChooser, newTimeSpinner));
        }
    }
}
