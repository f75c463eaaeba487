/*
 * Lets only one registered ListSortButton stay active by reacting to its "active" property.
 * Whenever a registered button turns active, the group sets every other registered button
 * inactive.
 */
package edu.cmu.hcii.calo.view.task.viewer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

public class SortButtonGroup implements PropertyChangeListener
{
    private List<ListSortButton> sortButtons = new ArrayList<ListSortButton>();
    
    public void propertyChange(final PropertyChangeEvent e) {
        
        // The deactivations fire "active" changes with false, which this check ignores, so no
        // cascade follows.
        if(e.getPropertyName().equals("active") && (Boolean)e.getNewValue() == true) {
            for(ListSortButton sortButton : sortButtons) {
                if(sortButton == e.getSource()) continue;
                
                sortButton.setActive(false);
            }
        }
    }
    
    public void add(final ListSortButton button) {
        sortButtons.add(button);
        // Removing first means adding the same button twice still leaves only one listener
        // registration.
        button.removePropertyChangeListener("active", this);
        button.addPropertyChangeListener("active", this);
    }
    
    public void remove(final ListSortButton button) {
        sortButtons.remove(button);
        button.removePropertyChangeListener("active", this);
    }
}
