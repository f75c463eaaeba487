/*
 * Draws a rounded, coloured header bar that holds a bold title, a shadow copy of that title and a
 * toggle button that flips a collapsed flag. Clicking the button calls setCollapsed with the
 * opposite state. That repaints the bar and fires a SubpaneCollapsed property change for
 * listeners. The flag also sets the default preferred height (19 collapsed, 46 expanded) and
 * chooses between a solid fill and a fading gradient. The constructor runs setup first, because
 * paintComponent and setTitle use the labels that setup creates.
 */
package edu.cmu.hcii.calo.view.task;

import edu.cmu.hcii.calo.view.IconToggleButton;
import edu.cmu.hcii.calo.view.task.support.TaskViewPropertyNames;
import edu.cmu.relativelayout.Binding;
import edu.cmu.relativelayout.BindingMaker;
import edu.cmu.relativelayout.Direction;
import edu.cmu.relativelayout.Edge;
import edu.cmu.relativelayout.RelativeConstraints;
import edu.cmu.relativelayout.RelativeLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * The <tt>TaskSubpaneTitleView</tt> is the drawer-like handle at the top of a
 * TaskSubpaneView.
 * 
 */
public class TaskSubpaneTitleView extends JComponent {

	private static final long serialVersionUID = 5016556472007849539L;

	IconToggleButton minimizeButton;
	private JLabel titleLabel, titleShadowLabel;
	/**
	 * Goes through the outer setCollapsed instead of writing the field directly, so every click
	 * repaints the bar and notifies listeners.
	 */
	public class CollapseButtonListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			setCollapsed(!isCollapsed());
		}
	}

	protected boolean isCollapsed = false;
	private String title;

	public TaskSubpaneTitleView(String title) {
		super();
		this.title = title;
		setup();
	}

	/**
	 * @see javax.swing.JComponent#getPreferredSize()
	 */
	@Override
	public Dimension getPreferredSize() {
		// A preferred size set explicitly overrides the collapse-based default; the default width
		// is 500 in both states.
		if (isPreferredSizeSet()) {
			return super.getPreferredSize();
		}
		else if (isCollapsed()) {
			return new Dimension(500, 19);
		}
		else {
			return new Dimension(500, 46);
		}
	}

	public boolean isCollapsed() {
		return isCollapsed;
	}

	@Override
	protected void paintComponent(Graphics vanilla) {
		super.paintComponent(vanilla);
		Graphics2D g = (Graphics2D) vanilla;

		// Enable anti-aliasing, so that the round rect is smooth
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// Title background color at half its saturation
		Color solid = UIManager.getColor("InternalFrame.activeTitleBackground");
		// Halves only the saturation and keeps hue and brightness, so a saturation of 0.8 becomes
		// 0.4.
		float[] hsb = Color.RGBtoHSB(solid.getRed(), solid.getGreen(),
				solid.getBlue(), null);
		hsb[1] = Math.max(0, hsb[1] / 2);
		solid = new Color(Color.HSBtoRGB(hsb[0], hsb[1], hsb[2]));
		// Uses the same RGB with alpha 0, so the expanded gradient fades from the solid colour at
		// the top to fully clear at the bottom.
		Color transparent = new Color(solid.getRed() / 255f, solid.getGreen() / 255f, solid.getBlue() / 255f, 0f);
		Paint gradient = new GradientPaint(
				0, 0,
				solid,
				0, getHeight(),
				transparent);

		if (isCollapsed()) {
			g.setColor(solid);
		}
		else {
			g.setPaint(gradient);
		}
		RoundRectangle2D roundrect = new RoundRectangle2D.Float(0, 0, getWidth(), getHeight(), 8, 8);
		Area area = new Area(roundrect);
		// The union with a rectangle over the lower half squares off the bottom corners, so only
		// the top corners stay rounded; at height 46 the rectangle covers y 23 to 46.
		area.add(new Area(new Rectangle2D.Float(0, getHeight() / 2, getWidth(), getHeight() / 2)));
		g.fill(area);

		// The colours are read again from UIManager on every paint, so a look-and-feel change is
		// picked up without rebuilding the labels.
		titleLabel.setForeground(UIManager.getColor("InternalFrame.activeTitleForeground"));
		titleShadowLabel.setForeground(UIManager.getColor("InternalFrame.activeTitleBackground"));
	}

	public void setCollapsed(boolean isCollapsed) {
		// The old value is captured before the assignment so the event carries both states; Swing
		// fires nothing when the old and new booleans are equal.
		boolean wasCollapsed = this.isCollapsed;
		this.isCollapsed = isCollapsed;
		repaint();
		firePropertyChange(
				TaskViewPropertyNames.SUBPANE_COLLAPSED_PROPERTY_NAME,
				wasCollapsed,
				this.isCollapsed);
	}

	private void setup() {
		setLayout(new RelativeLayout());
		BindingMaker bm = new BindingMaker(4, 8, 4, 4, 4, 4);

		titleLabel = new JLabel(title);
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
		titleShadowLabel = new JLabel(title);
		// The shadow reuses the bold font so its text lines up with the title.
		titleShadowLabel.setFont(titleLabel.getFont());

		// These are relative file paths, so the icons load only when the working directory
		// contains Resources.
		ImageIcon collapseIcon = new ImageIcon("Resources/down.png");
		ImageIcon collapseOverIcon = new ImageIcon("Resources/down-over.png");
		ImageIcon expandIcon = new ImageIcon("Resources/up.png");
		ImageIcon expandOverIcon = new ImageIcon("Resources/up-over.png");
		minimizeButton = new IconToggleButton(collapseIcon, collapseOverIcon, null, expandIcon, expandOverIcon, null);
		minimizeButton.addActionListener(new CollapseButtonListener());
		
		RelativeConstraints titleConstraints = new RelativeConstraints();
		RelativeConstraints minimizeButtonConstraints = new RelativeConstraints(bm.topEdge());
		titleConstraints.addBindings(
				bm.leftEdge(),
				bm.verticallyCenterAlign(minimizeButton));
		// Binding the title to the left of the button keeps long titles from running under it.
		titleConstraints.addBinding(bm.leftOf(minimizeButton));
		
		// The shadow shares the title's left and right edges, and its top sits 1 pixel below the
		// title's top, which gives the offset look.
		RelativeConstraints titleShadowConstraints = new RelativeConstraints(
				bm.leftAlign(titleLabel),
				bm.rightAlign(titleLabel),
				new Binding(Edge.TOP, 1, Direction.BELOW, Edge.TOP, titleLabel));
		minimizeButtonConstraints.addBinding(bm.rightEdge());
		
		add(minimizeButton, minimizeButtonConstraints);
		// Swing paints lower-index children on top, so the title, added before its shadow, is
		// drawn over it.
		add(titleLabel, titleConstraints);
		add(titleShadowLabel, titleShadowConstraints);
	}

	public void setTitle(String string) {
		this.title = string;
		titleLabel.setText(string);
		titleShadowLabel.setText(string);
		// Revalidates because new text can change the label widths the layout depends on.
		validate();
	}
	
	
}
