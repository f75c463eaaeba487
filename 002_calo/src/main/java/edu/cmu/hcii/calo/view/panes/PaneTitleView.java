/*
 * Draws a gradient title bar with a bold, shadowed title and, when built as collapsible, a chevron
 * toggle button at the right. The constructor lays out the button, title and shadow with
 * RelativeLayout, and paintComponent derives every bar colour from the look-and-feel title-bar
 * background on each repaint. A click on the button runs toggleExpanded, which flips isExpanded
 * and fires a PaneExpanded property change to registered listeners. setExpanded updates the state
 * and the button's selection without firing anything. main shows the bar on its own in a test
 * frame.
 */
package edu.cmu.hcii.calo.view.panes;

import edu.cmu.hcii.calo.view.CALOComponent;
import edu.cmu.hcii.calo.view.IconToggleButton;
import edu.cmu.relativelayout.Binding;
import edu.cmu.relativelayout.BindingMaker;
import edu.cmu.relativelayout.Direction;
import edu.cmu.relativelayout.Edge;
import edu.cmu.relativelayout.RelativeConstraints;
import edu.cmu.relativelayout.RelativeLayout;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * Implements a UI element that could serve as the title pane in a panel (either
 * collapsible or not).
 */
public class PaneTitleView extends CALOComponent {

	private static final long serialVersionUID = 3459552455765647160L;
	private String title;
	private JLabel titleLabel; // the UILabel containing the title
	private IconToggleButton expandButton;
	/**
	 * Starts true; toggleExpanded flips it on each button click, and setExpanded sets it directly
	 * and also syncs the button's selected state.
	 */
	private boolean isExpanded;
	private JLabel titleShadowLabel; // a shadow label to go slightly below and
										// darker than the main
										// label.

	public static void main(String[] args) {

		// create a native L&F window
		try {
			// Uses the platform look and feel so the InternalFrame colours read in paintComponent
			// come from the native theme; a failure is only printed and the demo goes on.
			javax.swing.UIManager.setLookAndFeel(javax.swing.UIManager
					.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			System.err
					.println("Error setting native LAF: " + e);
		}

		JFrame testFrame = new JFrame("PaneTitle Test");
		testFrame.setLayout(new RelativeLayout());
		PaneTitleView paneTitle = new PaneTitleView("Sample Pane Title", true);

		// Pins the pane's top, left and right edges 4 pixels inside the frame, so its width
		// follows the frame.
		testFrame.add(paneTitle, new RelativeConstraints(new Binding[] {
				new Binding(Edge.TOP, 4, Direction.BELOW, Edge.TOP, null),
				new Binding(Edge.LEFT, 4, Direction.RIGHT, Edge.LEFT, null),
				new Binding(Edge.RIGHT, 4, Direction.LEFT, Edge.RIGHT, null) }));
		testFrame.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
		testFrame.setSize(400, 200);
		testFrame.setVisible(true);
	}

	public PaneTitleView(String title, boolean collapsible) {
		this.title = title;
		setLayout(new RelativeLayout());
		BindingMaker bm = new BindingMaker(2, // left padding
				6, // right padding
				2, // top padding
				6, // bottom padding
				2, // horizontal padding
				2 // vertical padding
		);
		if (collapsible) {
			ImageIcon contractIcon = new ImageIcon("Resources/chevron_up.png");
			ImageIcon contractOverIcon = new ImageIcon(
					"Resources/chevron_up_hovered.png");
			ImageIcon contractPressedIcon = new ImageIcon(
					"Resources/chevron_up_pressed.png");
			ImageIcon expandIcon = new ImageIcon(
					"Resources/chevron_down.png");
			ImageIcon expandOverIcon = new ImageIcon(
					"Resources/chevron_down_hovered.png");
			ImageIcon expandPressedIcon = new ImageIcon(
					"Resources/chevron_down_pressed.png");

			// The first three icons are the up chevron and the last three the down chevron;
			// setExpanded selects the button when the pane is collapsed.
			expandButton = new IconToggleButton(contractIcon, contractOverIcon,
					contractPressedIcon, expandIcon, expandOverIcon,
					expandPressedIcon);

			expandButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					toggleExpanded();
				}
			});
			RelativeConstraints minimizeButtonConstraints = new RelativeConstraints(
					new Binding[] { bm.rightEdge(),
							bm.verticallyCenterAlign(null) });
			add(expandButton, minimizeButtonConstraints);
		}

		titleLabel = new JLabel(title);
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
		titleShadowLabel = new JLabel(title);
		titleShadowLabel.setFont(titleLabel.getFont());

		RelativeConstraints titleConstraints = new RelativeConstraints(
				new Binding[] { bm.leftEdge(), bm.verticallyCenterAlign(null) });
		// The title stretches to the chevron button when there is one, otherwise to the right
		// edge, so it never overlaps the button.
		if (collapsible)
			titleConstraints.addBinding(bm.directlyLeftOf(expandButton));
		else
			titleConstraints.addBinding(bm.rightEdge());
		
		// The shadow tracks the title's left and right edges and sits 1 pixel lower;
		// paintComponent gives it the title-bar background colour.
		RelativeConstraints titleShadowConstraints = new RelativeConstraints(
				new Binding[] { new Binding(
						Edge.TOP, 1, Direction.BELOW, Edge.TOP, titleLabel), bm.leftAlign(titleLabel), bm.rightAlign(titleLabel) });

		isExpanded = true;

		// Order matters: Swing paints lower-index children last, so adding the title before its
		// shadow keeps the title on top.
		add(titleLabel, titleConstraints);
		add(titleShadowLabel, titleShadowConstraints);
	}
	
	@Override
	public Dimension getPreferredSize() {
		return new Dimension(400, 22);
	}

	protected String getTitle() {
		return title;
	}

	protected boolean isExpanded() {
		return isExpanded;
	}
	
	@Override
	protected void paintComponent(Graphics graphics) {
		super.paintComponent(graphics);
		Graphics2D g = (Graphics2D) graphics;
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		Color whiteGloss = new Color(1f, 1f, 1f, .75f);
		Color whiteTransparent = new Color(1f, 1f, 1f, 0f);
		Color dark = UIManager.getColor("InternalFrame.activeTitleBackground");
		float[] hsb = Color.RGBtoHSB(dark.getRed(), dark.getGreen(),
				dark.getBlue(), null);
		// Bottom-glow saturation is raised by 20% when that changes it by at least 0.1, otherwise
		// cut to two-thirds. For example, 0.2 would become 0.24, a rise under 0.1, so it drops to
		// 0.134; 0.95 caps at 1.0, also a rise under 0.1, so it becomes about 0.64.
		float newSaturation = Math.min(1f, hsb[1] * 1.2f);
		if (newSaturation - hsb[1] < 0.1f) {
			hsb[1] = Math.max(0f, hsb[1] * 0.67f);
		} else
			hsb[1] = newSaturation;
		// Full brightness makes the glow a light tint of the base hue, and its transparent copy
		// lets the gradient fade it in from mid-height.
		hsb[2] = 1f;
		Color lightGlow = new Color(Color.HSBtoRGB(hsb[0], hsb[1], hsb[2]));
		Color glowTransparent = new Color(lightGlow.getRed() / 255f,
				lightGlow.getGreen() / 255f, lightGlow.getBlue() / 255f, 0f);
		// This second conversion starts again from the base colour, so the edge colour keeps the
		// original saturation and only loses 0.25 brightness, clamped at zero.
		hsb = Color.RGBtoHSB(dark.getRed(), dark.getGreen(), dark.getBlue(),
				null);
		hsb[2] = Math.max(0f, hsb[2] - 0.25f);
		Color reallyDark = new Color(Color.HSBtoRGB(hsb[0], hsb[1], hsb[2]));

		// Both offscreen images match the current size; BufferedImage throws on a zero width or
		// height, so painting needs a laid-out component.
		Image edgeGlow = new BufferedImage(getWidth(), getHeight(),
				BufferedImage.TYPE_4BYTE_ABGR);
		Image edgeGlowMask = new BufferedImage(getWidth(), getHeight(),
				BufferedImage.TYPE_4BYTE_ABGR);

		Graphics2D edgeGlowGraphics = ((Graphics2D) edgeGlow.getGraphics());
		Graphics2D edgeGlowMaskGraphics = ((Graphics2D) edgeGlowMask
				.getGraphics());

		edgeGlowGraphics.setColor(reallyDark);
		edgeGlowGraphics.fillRect(0, 0, getWidth(), getHeight());

		// Strokes from 5 pixels wide down to 1 are stacked on the same outline with alpha 0.75
		// divided by the width, from 0.15 up to 0.75. Alpha therefore builds up at the outline and
		// fades inward; the rectangle runs from x = -1 to the full width.
		for (int i = 5; i > 0; i--) {
			float f = i;

			edgeGlowMaskGraphics.setStroke(new BasicStroke(f, BasicStroke.CAP_BUTT,
					BasicStroke.JOIN_ROUND));
			edgeGlowMaskGraphics.setColor(new Color(0, 0, 0, 0.75f / f));
			edgeGlowMaskGraphics.drawRect(-1, 0, getWidth() + 1, getHeight());

		}

		// DST_ATOP over the opaque dark fill keeps the fill's colour but takes the mask's alpha,
		// leaving dark shading at the edges and a clear middle.
		edgeGlowGraphics.setComposite(AlphaComposite
				.getInstance(AlphaComposite.DST_ATOP));
		edgeGlowGraphics.drawImage(edgeGlowMask, 0, 0, null);
		edgeGlowGraphics.dispose();
		edgeGlowMaskGraphics.dispose();

		Paint glossGradient = new GradientPaint(0f, 0f, whiteGloss, 0f,
				getHeight() / 2, whiteTransparent);
		Paint glowGradient = new GradientPaint(0f, getHeight() / 2,
				glowTransparent, 0f, getHeight(), lightGlow);

		// Layers from bottom to top: the flat base colour, a glow rising from clear at mid-height
		// to the tint at the bottom, white gloss fading from 75% opacity at the top to clear at
		// mid-height, then the dark edges.
		g.setColor(dark);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setPaint(glowGradient);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setPaint(glossGradient);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.drawImage(edgeGlow, 0, 0, null);

		// Label colours are reapplied on every paint so they follow the current look-and-feel
		// values.
		titleLabel.setForeground(UIManager
				.getColor("InternalFrame.activeTitleForeground"));
		titleShadowLabel.setForeground(UIManager
				.getColor("InternalFrame.activeTitleBackground"));
	}

	/**
	 * Does not fire PaneExpanded, and relies on expandButton, which only the collapsible
	 * constructor path creates.
	 */
	protected void setExpanded(boolean isExpanded) {
		this.isExpanded = isExpanded;
		expandButton.setSelected(!this.isExpanded);
	}

	/**
	 * Runs from the button's action listener; listeners receive the old value as the negation of
	 * the new one.
	 */
	private void toggleExpanded() {
		isExpanded = !isExpanded;
		firePropertyChange("PaneExpanded", !isExpanded, isExpanded);
	}
}
