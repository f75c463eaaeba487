/*
 * A vertical stack of task rows, rebuilt from TaskManager each time update() runs. It implements
 * Scrollable so a JScrollPane stretches it to the viewport width but lets it grow taller and
 * scroll vertically by rows and pages.
 */
package edu.cmu.hcii.calo.view.task.viewer;

import edu.cmu.hcii.calo.manager.TaskManager;
import edu.cmu.hcii.calo.model.Task;
import edu.cmu.hcii.calo.model.TasklikeObject;
import edu.cmu.hcii.calo.view.CALOComponent;
import edu.cmu.relativelayout.Binding;
import edu.cmu.relativelayout.BindingMaker;
import edu.cmu.relativelayout.RelativeConstraints;
import edu.cmu.relativelayout.RelativeLayout;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.List;

import javax.swing.Scrollable;
import javax.swing.SwingConstants;

public class TaskViewerTaskList extends CALOComponent implements Scrollable
{
    /**
     * Snapshot of the manager's tasks at the last update, wrapped by Arrays.asList and so fixed in
     * size.
     */
    private List<TasklikeObject> tasks;
    
    public TaskViewerTaskList() {
        
        setLayout(new RelativeLayout());
        
        // Builds the rows once at construction. Later changes in the manager appear only after
        // another update().
        update();
    }
    
    public void update() {
        
        // Clears the old rows so that repeated updates replace them instead of stacking
        // duplicates.
        removeAll();
        
        tasks = Arrays.asList(TaskManager.getManager().getTasks());
        
        // All-zero spacing makes adjacent rows touch with no gaps.
        BindingMaker bindingFactory = new BindingMaker(0,0,0,0,0,0);
        CALOComponent previousCell = null;
        for(int i = 0; i < tasks.size(); i++) {
            
            // Only Task entries become rows. With assertions disabled, any other entry fails at
            // the cast below with a ClassCastException.
            assert(tasks.get(i) instanceof Task) :
                "we have a task list containing task groups, but we don't yet support this!";
            Task task = (Task)tasks.get(i);
            
            RelativeConstraints constraints = new RelativeConstraints(
                    bindingFactory.leftEdge(), bindingFactory.rightEdge());
            // The first row is pinned to the top and each later row sits directly below the
            // previous one.
            if(previousCell == null)
                constraints.addBinding(bindingFactory.topEdge());
            else
                constraints.addBinding(bindingFactory.below(previousCell));
            
            CALOComponent cell = createListCell(i, task);
            
            add(cell, constraints);
            previousCell = cell;
        }
        
        // Revalidating lays out the new rows before the repaint.
        validate();
        repaint();
    }
    
    private CALOComponent createListCell(int index, Task task)
    {
        // Each cell receives this list and its row index, and is filled by its own update() before
        // being added.
        final TaskViewerTaskListCell cell = new TaskViewerTaskListCell(this, index, task);
        cell.update();
        return cell;
    }

    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        // Scrolls 16 pixels per arrow click.
        return 16;
    }

    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        // A block scroll moves by one visible page along the scrolled axis.
        return orientation == SwingConstants.VERTICAL ? visibleRect.height : visibleRect.width;
    }

    /**
     * Tracking the width makes the rows stretch to the viewport width, so there is no horizontal
     * scrolling.
     */
    public boolean getScrollableTracksViewportWidth() {
        return true;
    }

    /**
     * Not tracking the height keeps the preferred height, so long lists scroll vertically.
     */
    public boolean getScrollableTracksViewportHeight() {
        return false;
    }
}
