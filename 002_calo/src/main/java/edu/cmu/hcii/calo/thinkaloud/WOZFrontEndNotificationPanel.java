/*
 * Builds a notifications tab with an add form, a change-or-delete form, a list of notifications
 * and a read-only preview of the selected notification. The button listeners read the form fields
 * at click time and pass the parsed values to the WizardOfOzFrontEnd, which does the adding,
 * changing or deleting. setSelectedNotification is the path in: it swaps the preview and copies
 * the notification's fields into the change form, so the change button edits whatever was last
 * selected. The constructor sets frontEnd and bm before setup runs, since the listeners and most
 * layout bindings rely on them.
 */
package edu.cmu.hcii.calo.thinkaloud;

import edu.cmu.hcii.calo.model.Notification;
import edu.cmu.hcii.calo.model.Person;
import edu.cmu.hcii.calo.view.CALOComponent;
import edu.cmu.hcii.calo.view.notification.NotificationView;
import edu.cmu.relativelayout.Binding;
import edu.cmu.relativelayout.BindingMaker;
import edu.cmu.relativelayout.Direction;
import edu.cmu.relativelayout.Edge;
import edu.cmu.relativelayout.RelativeConstraints;
import edu.cmu.relativelayout.RelativeLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class WOZFrontEndNotificationPanel extends CALOComponent {
    private static final long serialVersionUID = 5789542579865178675L;
    /**
     * LABEL_WIDTH and BUTTON_WIDTH are pixel widths for preferred sizes, while TEXT_FIELD_WIDTH is
     * a column count handed to the JTextField constructor.
     */
    private static final int LABEL_WIDTH = 75;
    private static final int TEXT_FIELD_WIDTH = 34;
    private static final int BUTTON_WIDTH = 122;
    
    /**
     * The four change fields are created in createChangeNotificationPanel, refilled by
     * populateChangeNotificationPanel and read by ChangeButtonActionListener.
     */
    private JTextField nameChangeField;
    private JTextField textChangeField;
    private JTextField personChangeField;
    private JTextField priorityChangeField;
    private JPanel newNotificationPanel;
    private JPanel changeNotificationPanel;
    /**
     * Created empty in setup; this class only exposes it through getNotificationList and never
     * fills it or listens to it.
     */
    private JList notificationList;
    private JPanel notificationViewPanel;
    private JButton deleteButton;
    private JButton addButton;
    private JButton changeButton;
    private WizardOfOzFrontEnd frontEnd;
    /**
     * Made with six gaps of 4 and used for most bindings; the explicit Binding objects with a gap
     * of 20 do not go through it.
     */
    private BindingMaker bm;
    
    public final class ChangeButtonActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // The fields are read at click time, so they hold the user's edits or the last
            // populated values. new Double throws NumberFormatException on text such as "high" or
            // an empty field, and the front end is then not called.
            frontEnd.changeSelectedNotification(nameChangeField.getText(),
            												textChangeField.getText(),
            												new Person(personChangeField.getText()),
            												new Double(priorityChangeField.getText()));
        }
    }
    
    public final class DeleteButtonActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // No notification is passed; the front end decides which one is selected.
            frontEnd.deleteSelectedNotification();
        }
    }
    
    /**
     * Keeps the add form's fields because they are local variables of createNewNotificationPanel
     * rather than fields of the panel.
     */
    private final class AddButtonActionListener implements ActionListener {
        private JTextField newPriorityField;
        private JTextField newNameField;
        private JTextField newTextField;
        private JTextField newPersonField;
        private JComboBox newTypePopup;
        
        public AddButtonActionListener(JTextField newPriorityField,
            														  JTextField newNameField,
                                          				  JTextField newTextField,
                                          				  JTextField newPersonField,
                                          				  JComboBox newTypePopup) {
            this.newPriorityField = newPriorityField;
            this.newNameField = newNameField;
            this.newTextField = newTextField;
            this.newPersonField = newPersonField;
            this.newTypePopup = newTypePopup;
        }
        
        public void actionPerformed(ActionEvent e) {
            // The priority parses the same way as in the change listener; the cast holds because
            // the combo box is filled only with NotificationType values.
            frontEnd.addNewNotification(newNameField.getText(),
                                        			 newTextField.getText(),
                                        			 new Person(newPersonField.getText()),
                                        			 new Double(newPriorityField.getText()),
                                        			 (Notification.NotificationType)newTypePopup.getSelectedItem());
        }
    }
    
    public WOZFrontEndNotificationPanel(WizardOfOzFrontEnd frontEnd) {
        this.frontEnd = frontEnd;
        // bm has to exist before setup, which uses it for every row and panel placement.
        this.bm = new BindingMaker(4, 4, 4, 4, 4, 4);
        setup();
    }
    
    public JList getNotificationList() {
        return this.notificationList;
    }
    
    public void setSelectedNotification(Notification note) {
        // The change form is enabled only while a non-null notification is selected.
        this.changeNotificationPanel.setEnabled(note != null);
        // The old preview is removed first so a null selection leaves the area empty; repaint
        // clears what was drawn before, since validate runs only in the non-null branch.
        notificationViewPanel.removeAll();
        notificationViewPanel.repaint();
        if (note != null) {
            NotificationView notificationView = new NotificationView(note);
            // Disabled so the preview is display only; edits go through the change form instead.
            notificationView.setEnabled(false);
        
            // Pinned to the bottom, left and right of the preview area with no top binding, so its
            // height comes from its preferred size.
            this.notificationViewPanel.add(notificationView, new RelativeConstraints(new Binding[] { bm.directBottomEdge(), bm.directLeftEdge(), bm.directRightEdge() }));
            populateChangeNotificationPanel(note);
            // validate lays out the newly added view before it is painted.
            validate();
            repaint();
        }
    }
    
    /**
     * Builds the constraints for a label and its field on one line, the field
     * placed below the previous line's field (or at the top if there is none).
     * Returns the label constraints first, then the field constraints.
     */
    private RelativeConstraints[] constraintsForLabelPair(Component label, Component field, Component previousLineField, boolean stretch) {
        // The label is always on the left edge. When field is null the label goes below the
        // previous row's field, otherwise it is centered vertically on its field. For the text
        // row, textLabel centers on textChangeField, and that field sits right of textLabel and
        // below nameChangeField.
        RelativeConstraints labelConstraints = new RelativeConstraints(new Binding[] { bm.leftEdge() });
        
        if (field == null) {
            labelConstraints.addBinding(bm.below(previousLineField));
        } else {
            labelConstraints.addBinding(bm.verticallyCenterAlign(field));
        }
        
        RelativeConstraints fieldConstraints = new RelativeConstraints(new Binding[] { bm.rightOf(label) });
        
        // A null previousLineField marks the first row, which goes to the top edge.
        if (previousLineField == null) {
            fieldConstraints.addBinding(bm.topEdge());
        } else {
            fieldConstraints.addBinding(bm.below(previousLineField));
        }
        
        if (stretch) {
            // Stretching pins the field's right edge 20 pixels in from the container's right edge;
            // every caller here passes false.
            fieldConstraints.addBinding(new Binding(Edge.RIGHT, 20, Direction.LEFT, Edge.RIGHT, null));
        }
        
        return new RelativeConstraints[] { labelConstraints, fieldConstraints };
    }
    
    private JPanel createChangeNotificationPanel() {
        JPanel changeNotificationPanel = new JPanel(new RelativeLayout());
    
        JLabel nameLabel = new JLabel("Name:");
        JLabel textLabel = new JLabel("Text:");
        JLabel personLabel = new JLabel("Person:");
        JLabel priorityLabel = new JLabel("Priority:");
        // These texts stay until a notification is selected and populateChangeNotificationPanel
        // overwrites them; "100" parses to 100.0.
        nameChangeField = new JTextField("New Notification", TEXT_FIELD_WIDTH);
        textChangeField = new JTextField("New Text", TEXT_FIELD_WIDTH);
        personChangeField = new JTextField("New Person", TEXT_FIELD_WIDTH);
        priorityChangeField = new JTextField("100", TEXT_FIELD_WIDTH);
        
        resizeToFit(nameLabel);
        resizeToFit(textLabel);
        resizeToFit(personLabel);
        resizeToFit(priorityLabel);
        
        
        changeButton = new JButton("Change Notification");
        changeButton.addActionListener(new ChangeButtonActionListener());
        deleteButton = new JButton("Delete Notification");
        // Width is fixed at BUTTON_WIDTH while the height keeps the button's own preferred height.
        deleteButton.setPreferredSize(new Dimension(BUTTON_WIDTH, deleteButton.getPreferredSize().height));
        deleteButton.addActionListener(new DeleteButtonActionListener());
        
        // Each call gets the previous row's field, so the rows stack name, text, person, priority
        // from the top.
        RelativeConstraints[] nameConstraints = constraintsForLabelPair(nameLabel, nameChangeField, null, false);
        RelativeConstraints[] textConstraints = constraintsForLabelPair(textLabel, textChangeField, nameChangeField, false);
        RelativeConstraints[] personConstraints = constraintsForLabelPair(personLabel, personChangeField, textChangeField, false);
        RelativeConstraints[] priorityConstraints = constraintsForLabelPair(priorityLabel, priorityChangeField, personChangeField, false);
        
        changeNotificationPanel.add(nameLabel, nameConstraints[0]);
        changeNotificationPanel.add(nameChangeField, nameConstraints[1]);
        changeNotificationPanel.add(textLabel, textConstraints[0]);
        changeNotificationPanel.add(textChangeField, textConstraints[1]);
        changeNotificationPanel.add(personLabel, personConstraints[0]);
        changeNotificationPanel.add(personChangeField, personConstraints[1]);
        changeNotificationPanel.add(priorityLabel, priorityConstraints[0]);
        changeNotificationPanel.add(priorityChangeField, priorityConstraints[1]);
        // Delete and change share the row below the priority field, held 20 pixels from the left
        // and right edges respectively.
        changeNotificationPanel.add(deleteButton, new RelativeConstraints(new Binding[] { new Binding(Edge.LEFT, 20, Direction.RIGHT, Edge.LEFT, null), bm.below(priorityChangeField) }));
        changeNotificationPanel.add(changeButton, new RelativeConstraints(new Binding[] { new Binding(Edge.RIGHT, 20, Direction.LEFT, Edge.RIGHT, null), bm.below(priorityChangeField) }));
        
        changeNotificationPanel.setBorder(BorderFactory.createTitledBorder("Change Notification"));

        return changeNotificationPanel;
    }
    
    private JPanel createNewNotificationPanel() {
        JPanel newNotificationPanel = new JPanel(new RelativeLayout());
    
        JLabel nameLabel = new JLabel("Name:");
        JLabel textLabel = new JLabel("Text:");
        JLabel personLabel = new JLabel("Person:");
        JLabel priorityLabel = new JLabel("Priority:");
        JLabel typeLabel = new JLabel("Type:");
        JTextField newNameField = new JTextField("Buy a Scanner", TEXT_FIELD_WIDTH);
        JTextField newTextField = new JTextField("You should buy a scanner.", TEXT_FIELD_WIDTH);
        JTextField newPersonField = new JTextField("Harry Potter", TEXT_FIELD_WIDTH);
        JTextField newPriorityField = new JTextField("100", TEXT_FIELD_WIDTH);
        // Only these three types are offered, which is what makes the cast in
        // AddButtonActionListener hold.
        JComboBox newTypePopup = new JComboBox(new Object[] { Notification.NotificationType.EMAIL, Notification.NotificationType.REMINDER, Notification.NotificationType.CALO_ACTION });
        addButton = new JButton("Add Notification");
        addButton.setPreferredSize(new Dimension(BUTTON_WIDTH, addButton.getPreferredSize().height));
        addButton.addActionListener(new AddButtonActionListener(newPriorityField, newNameField, newTextField, newPersonField, newTypePopup));
        
        resizeToFit(nameLabel);
        resizeToFit(textLabel);
        resizeToFit(personLabel);
        resizeToFit(priorityLabel);
        resizeToFit(typeLabel);
        
        nameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        priorityLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        
        RelativeConstraints[] nameConstraints = constraintsForLabelPair(nameLabel, newNameField, null, false);
        RelativeConstraints[] textConstraints = constraintsForLabelPair(textLabel, newTextField, newNameField, false);
        RelativeConstraints[] personConstraints = constraintsForLabelPair(personLabel, newPersonField, newTextField, false);
        RelativeConstraints[] priorityConstraints = constraintsForLabelPair(priorityLabel, newPriorityField, newPersonField, false);
        // The type row chains below the priority field the same way, with the combo box in the
        // field slot.
        RelativeConstraints[] typeConstraints = constraintsForLabelPair(typeLabel, newTypePopup, newPriorityField, false);
        
        newNotificationPanel.setBorder(BorderFactory.createTitledBorder("Add Notification"));

        newNotificationPanel.add(nameLabel, nameConstraints[0]);
        newNotificationPanel.add(newNameField, nameConstraints[1]);
        newNotificationPanel.add(textLabel, textConstraints[0]);
        newNotificationPanel.add(newTextField, textConstraints[1]);
        newNotificationPanel.add(personLabel, personConstraints[0]);
        newNotificationPanel.add(newPersonField, personConstraints[1]);
        newNotificationPanel.add(priorityLabel, priorityConstraints[0]);
        newNotificationPanel.add(newPriorityField, priorityConstraints[1]);
        newNotificationPanel.add(typeLabel, typeConstraints[0]);
        newNotificationPanel.add(newTypePopup, typeConstraints[1]);
        // The add button sits right-aligned, 20 pixels from the edge, below the type popup.
        newNotificationPanel.add(addButton, new RelativeConstraints(new Binding[] { new Binding(Edge.RIGHT, 20, Direction.LEFT, Edge.RIGHT, null), bm.below(newTypePopup) }));

        return newNotificationPanel;
    }
    
    private void populateChangeNotificationPanel(Notification note) {
        this.nameChangeField.setText(note.getName());
        this.textChangeField.setText(note.getText());
        // Requires a non-null person; a notification without one throws NullPointerException here.
        this.personChangeField.setText(note.getPerson().getName());
        // Double.toString writes a priority of 100 as "100.0", which the change listener parses
        // back to the same value.
        this.priorityChangeField.setText(new Double(note.getPriority()).toString());
    }
    
    private void resizeToFit(JLabel label) {
        // Only the width is forced; the height stays the label's preferred height, and right
        // alignment puts the text against its field.
        label.setPreferredSize(new Dimension(LABEL_WIDTH, label.getPreferredSize().height));
        label.setHorizontalAlignment(SwingConstants.RIGHT);
    }
    
    private void setup() {
        setLayout(new RelativeLayout());
        
        newNotificationPanel = createNewNotificationPanel();
        
        // Must exist before the add calls below, because the add form's right edge is bound to
        // this panel.
        changeNotificationPanel = createChangeNotificationPanel();
        
        notificationList = new JList();
        
        notificationViewPanel = new JPanel(new RelativeLayout());
        
        // Aligning the right edges gives both forms the same width, with the change form stacked
        // below on the left.
        add(newNotificationPanel, new RelativeConstraints(new Binding[] { bm.topEdge(), bm.leftEdge(), new Binding(Edge.RIGHT, 0, Direction.LEFT, Edge.RIGHT, changeNotificationPanel) }));
        add(changeNotificationPanel, new RelativeConstraints(new Binding[] { bm.below(newNotificationPanel), bm.leftEdge() }));
        // The list fills the right column from the top down to the preview, which is pinned to the
        // bottom right beside the change form.
        add(new JScrollPane(notificationList), new RelativeConstraints(new Binding[] { bm.topEdge(), bm.rightOf(changeNotificationPanel), bm.rightEdge(), bm.above(notificationViewPanel) }));
        add(notificationViewPanel, new RelativeConstraints(new Binding[] { bm.bottomEdge(), bm.rightEdge(), bm.rightOf(changeNotificationPanel) }));
    }
}
