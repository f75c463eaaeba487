package edu.cmu.hcii.calo.view.schedule;

import edu.cmu.hcii.calo.model.ScheduleItem;
import edu.cmu.hcii.calo.view.CALOComponent;
import edu.cmu.hcii.calo.view.IconButton;
import edu.cmu.relativelayout.Binding;
import edu.cmu.relativelayout.BindingMaker;
import edu.cmu.relativelayout.RelativeConstraints;
import edu.cmu.relativelayout.RelativeLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.text.DateFormat;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

/**
 * Displays an item in the schedule view.  Currently consists of a box
 * with the item name on it, and a button in the bottom-right corner
 * that can be clicked to ask for the pack of this event.
 * 
 *
 */
public class ScheduleItemView extends CALOComponent {

	private static final long serialVersionUID = -2534503572581677568L;

	private ScheduleItem scheduleItem;
	private JLabel nameLabel;

	/**
	 * Create a view of the specified schedule item.
	 * 
	 * @param scheduleItem The schedule item to view.
	 */
	public ScheduleItemView(ScheduleItem scheduleItem) {
		this.scheduleItem = scheduleItem;
		setup();
	}

	/**
	 * @return The schedule item which this view represents.
	 */
	public ScheduleItem getScheduleItem() {
		return scheduleItem;
	}

	@Override
	protected void paintComponent(Graphics graphics) {

		// This works on a copy so the rendering hints do not leak into the caller's Graphics. The
		// copy is disposed at the end.
		Graphics2D g = (Graphics2D)graphics.create();

		// turn on anti-aliasing because it looks a lot nicer
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);

		// draw background
		g.setColor(new Color(0.73f, 0.80f, 0.88f));
		g.fillRoundRect(0, 0, getWidth(), getHeight(), 8, 8);

		// draw the top "header" section
		g.setColor(new Color(0.35f, 0.53f, 0.71f));
		Area a = new Area(new RoundRectangle2D.Float(0.0f, 0.0f, getWidth(), getHeight(), 8f, 8f));
		// Cutting away everything below y = 16 leaves a header with rounded top corners and a
		// square bottom edge.
		a.subtract(new Area(new Rectangle2D.Float(0f, 16f, getWidth(), getHeight() - 16f)));
		g.fill(a);

		// draw border
		g.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 8, 8);

		// draw text
		g.setFont(Font.decode("Dialog"));
		g.setColor(Color.WHITE);
		// The baseline is set so descenders end at the bottom of the 16-pixel header.
		int textY = 16 - g.getFontMetrics().getDescent();

		String timeString = DateFormat.getTimeInstance(DateFormat.SHORT).format(scheduleItem.getStartTime().getTime());
		// The end time is shown only when it is strictly after the start; otherwise only the start
		// time appears.
		if (scheduleItem.getEndTime().after(scheduleItem.getStartTime())) {
			timeString += " - " + DateFormat.getTimeInstance(DateFormat.SHORT).format(scheduleItem.getEndTime().getTime());
		}
		g.drawString(timeString, 8, textY);

		// finish up
		g.dispose();
	}

	/**
	 * Change the schedule item which this view represents.
	 */
	public void setScheduleItem(ScheduleItem scheduleItem) {
		this.scheduleItem = scheduleItem;
		// HTML wrapping lets the label break long names over several lines.
		nameLabel.setText("<html><p>" + scheduleItem.getName() + "</p></html>");
		repaint();
	}

	private void setup() {
		setLayout(new RelativeLayout());

		BindingMaker bm = new BindingMaker(18, 8, 4, 8, 4, 4);

		nameLabel = new JLabel("<html><p>" + scheduleItem.getName() + "</p></html>");
		// Top alignment keeps short names just under the header instead of centered in tall
		// blocks.
		nameLabel.setVerticalAlignment(SwingConstants.TOP);
		add(nameLabel, new RelativeConstraints(new Binding[] {
				bm.topEdge(), bm.leftEdge(), bm.rightEdge(), bm.bottomEdge()
		}));

		// A relative path, resolved against the working directory.
		IconButton packButton = new IconButton(new ImageIcon("Resources/pack.png"));
		packButton.setToolTipText("Click to see a pack for this event.");
		packButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JOptionPane msg = new JOptionPane(
						"<html><p>In the fully working system, this icon would bring up a window showing you resources such as files and emails that are relevant to the event \"" + scheduleItem.getName() + "\".  " +
						"However, this feature is not yet implemented.  You should be able to complete this task without using it.</p></html>");
				msg.setMessageType(JOptionPane.INFORMATION_MESSAGE);
				JDialog dialog = msg.createDialog(ScheduleItemView.this, "Sorry!");
				// A fixed size replaces the size chosen by createDialog so the long message fits.
				dialog.setSize(new Dimension(600, 130));
				dialog.setLocationRelativeTo(ScheduleItemView.this);
				dialog.setVisible(true);
			}
		});
		// Pinned to the bottom-right corner, over the area the name label also fills.
		add(packButton, new RelativeConstraints(new Binding[] { bm.rightEdge(), bm.bottomEdge() }));
	}
}
