package edu.cmu.hcii.calo.view.notification;

import edu.cmu.hcii.calo.model.Notification;
import edu.cmu.hcii.calo.view.CALOComponent;
import edu.cmu.hcii.calo.view.notification.support.NotificationGroupState;
import edu.cmu.hcii.calo.view.notification.support.NotificationGroupState.NotificationGroupStateProperty;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

/**
 * A generic property action listener designed to ease the work of attaching
 * buttons in NotificationGroupView sub-items, such as buttons and menu items.
 * 
 * Implement getOldValue and getNewValue so that actionPerformed knows what values
 * to fire in the property change
 */
abstract class NotificationGroupPropertyActionListener implements ActionListener {

    private List<Notification> notifications;
    private CALOComponent view;
    private NotificationGroupStateProperty property;

    public NotificationGroupPropertyActionListener(CALOComponent view, List<Notification> nl,
        NotificationGroupStateProperty property) {
        super();
        this.view = view;
        // The list is stored as given, so a fired state reflects the list as it is at action time.
        this.notifications = nl;
        this.property = property;
    }

    public void actionPerformed(ActionEvent e) {
        // Both states share the notification list and property and differ only in value. Listeners
        // on the view receive them under the "NotificationGroupState" property.
        NotificationGroupState oldState = new NotificationGroupState(this.notifications, this.property,
            getOldValue());
        NotificationGroupState newState = new NotificationGroupState(this.notifications, this.property,
            getNewValue());
        this.view.firePropertyChange("NotificationGroupState", oldState, newState);
    }

    public abstract Object getNewValue();

    public abstract Object getOldValue();

}
