/*
 * On each action, wraps one notification and property in two NotificationState objects, old and
 * new, with values taken from the subclass hooks, and fires them from the given view as a
 * "NotificationState" property change, so listeners on that view see the change.
 */
package edu.cmu.hcii.calo.view.notification;

import edu.cmu.hcii.calo.model.Notification;
import edu.cmu.hcii.calo.view.CALOComponent;
import edu.cmu.hcii.calo.view.notification.support.NotificationState;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

abstract class NotificationPropertyActionListener implements ActionListener {
    private Notification notification;
    private NotificationState.NotificationStateProperty property;
    private CALOComponent view;
    
    public NotificationPropertyActionListener(final CALOComponent view, final Notification n, final NotificationState.NotificationStateProperty property) {
        this.view = view;
        this.notification = n;
        this.property = property;
    }
    
    @Override
    public void actionPerformed(final ActionEvent e) {
        // getOldValue runs before getNewValue, so any prompt or side effect in getNewValue happens
        // after the old state is built.
        final NotificationState oldState = new NotificationState(notification, property, getOldValue());
        final NotificationState newState = new NotificationState(notification, property, getNewValue());
        view.firePropertyChange("NotificationState", oldState, newState);
    }
    
    public abstract Object getNewValue();
    
    public abstract Object getOldValue();
}
