/*
 * Builds the schedule pane: the block schedule view fills the top and a control bar of buttons
 * runs along the bottom. The zoom buttons call the block view's zoomOut and zoomIn, which rescale
 * its pixels per hour and refresh it. Both setBounds overrides compare the old and new bounds.
 * When they differ, they tell the block view to skip animating its next update, so item blocks
 * jump straight to their new places after a resize.
 */
package edu.cmu.hcii.calo.view.schedule;

import edu.cmu.hcii.calo.view.CALOComponent;
import edu.cmu.hcii.calo.view.FlatButton;
import edu.cmu.hcii.calo.view.IconButton;
import edu.cmu.relativelayout.Binding;
import edu.cmu.relativelayout.BindingMaker;
import edu.cmu.relativelayout.RelativeConstraints;
import edu.cmu.relativelayout.RelativeLayout;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.border.EmptyBorder;

/**
 * This class shows the meeting schedule control bar and the
 * BlockScheduleView.
 * 
 *
 */
public class SchedulePaneView extends CALOComponent {

	private static final long serialVersionUID = -2088775096824020566L;

	/**
	 * Created once when the pane is built and shared by the zoom listeners, the setBounds
	 * overrides and update.
	 */
	private BlockScheduleView blockScheduleView = new BlockScheduleView();

	public SchedulePaneView() {
		super();
		setup();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.JComponent#setBounds(int, int, int, int)
	 */
	public void setBounds(int x, int y, int width, int height) {
		// The old bounds must be read before super.setBounds replaces them. A call that repeats
		// the current bounds leaves the next update animated.
		Rectangle oldBounds = getBounds();
		super.setBounds(x, y, width, height);
		if (!oldBounds.equals(getBounds())) {
			// skip block schedule view animations if our size changes
			blockScheduleView.doNotAnimateNextUpdate();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.JComponent#setBounds(java.awt.Rectangle)
	 */
	public void setBounds(Rectangle r) {
		// Same check as the four-argument form, for callers that pass a Rectangle.
		Rectangle oldBounds = getBounds();
		super.setBounds(r);
		if (!oldBounds.equals(getBounds())) {
			// skip block schedule view animations if our size changes
			blockScheduleView.doNotAnimateNextUpdate();
		}
	}

	private void setup() {
		setLayout(new RelativeLayout());

		CALOComponent controlBar = new CALOComponent();
		controlBar.setLayout(new RelativeLayout());

		Icon blockViewIcon = new ImageIcon("Resources/block_schedule_button.png");
		Icon agendaViewIcon = new ImageIcon("Resources/agenda_schedule_button.png");

		FlatButton scheduleViewButton = new FlatButton(blockViewIcon);
		FlatButton agendaViewButton = new FlatButton(agendaViewIcon);

		// put the zoom buttons in the order that looks natural:
		// zoom out looks like it should be on the left of zoom in.
		//
		ImageIcon zoomOutIcon = new ImageIcon("Resources/zoomout.png");
		// Each click divides the block view's zoom by 1.5, so the default 35 pixels per hour
		// becomes about 23.3; zoom in multiplies by 1.5 the same way.
		IconButton zoomOutButton = new IconButton(zoomOutIcon);
		zoomOutButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				blockScheduleView.zoomOut();
			}
		});

		ImageIcon zoomInIcon = new ImageIcon("Resources/zoomin.png");
		IconButton zoomInButton = new IconButton(zoomInIcon);
		zoomInButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				blockScheduleView.zoomIn();
			}
		});

		// Not implemented; only shows a message.
		IconButton addButton = new IconButton(new ImageIcon("Resources/add_event.png"));
		addButton.setToolTipText("Click to add an event to your schedule.");
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JOptionPane.showMessageDialog(SchedulePaneView.this, "In the full implementation, this button would allow you to add a new event to your schedule.\nUnfortunately, this is not yet implemented.");
			}
		});

		BindingMaker bm = new BindingMaker(4, 4, 4, 4, 2, 2);

		RelativeConstraints scheduleViewButtonConstraints = new RelativeConstraints(new Binding[] {
				bm.leftEdge(), bm.topEdge()
		});
		RelativeConstraints agendaViewButtonConstraints = new RelativeConstraints(new Binding[] {
				bm.rightOf(scheduleViewButton), bm.verticallyCenterAlign(scheduleViewButton)
		});
		// Zoom in sits right of zoom out, and zoom out sits right of the agenda button. This gives
		// the left-to-right order block view button, agenda button, zoom out, zoom in. The add
		// button is pinned to the right edge, and all buttons are vertically centered on the block
		// view button.
		RelativeConstraints zoomInButtonConstraints = new RelativeConstraints(new Binding[] {
				bm.rightOf(zoomOutButton), bm.verticallyCenterAlign(scheduleViewButton)
		});
		RelativeConstraints zoomOutButtonConstraints = new RelativeConstraints(new Binding[] {
				bm.rightOf(agendaViewButton), bm.verticallyCenterAlign(scheduleViewButton)
		});
		RelativeConstraints addButtonConstraints = new RelativeConstraints(new Binding[] {
				bm.rightEdge(), bm.verticallyCenterAlign(scheduleViewButton)
		});

		controlBar.add(scheduleViewButton, scheduleViewButtonConstraints);
		controlBar.add(agendaViewButton, agendaViewButtonConstraints);
		controlBar.add(zoomInButton, zoomInButtonConstraints);
		controlBar.add(zoomOutButton, zoomOutButtonConstraints);
		controlBar.add(addButton, addButtonConstraints);

		// Adds two pixels of empty space below the buttons.
		controlBar.setBorder(new EmptyBorder(0, 0, 2, 0));

		// The block view is pinned to the top, left and right edges and directly above the control
		// bar, so it gets all the height the bar does not use. The bar itself is pinned to the
		// bottom.
		RelativeConstraints scheduleViewConstraints = new RelativeConstraints(new Binding[] {
				bm.directTopEdge(), bm.directLeftEdge(), bm.directRightEdge(), bm.directlyAbove(controlBar)
		});
		RelativeConstraints controlBarConstraints = new RelativeConstraints(new Binding[] {
				bm.directBottomEdge(), bm.leftEdge(), bm.rightEdge()
		});

		add(blockScheduleView, scheduleViewConstraints);
		add(controlBar, controlBarConstraints);

		update();
	}

	/**
	 * Update this SchedulePaneView and the BlockScheduleView inside it.
	 */
	public void update() {
		// Besides this call, the block view refreshes itself every five seconds through its own
		// timer, but only while none of its items are animating.
		blockScheduleView.update();
	}

}
