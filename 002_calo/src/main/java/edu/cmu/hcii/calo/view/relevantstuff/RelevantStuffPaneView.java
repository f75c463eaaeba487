/*
 * Builds a fixed, opaque panel that stacks two resource links and one action link under bold
 * headings, top to bottom. All content is created once in setup, and the shown code attaches no
 * click handling and never updates the panel.
 */
package edu.cmu.hcii.calo.view.relevantstuff;

import edu.cmu.hcii.calo.view.CALOComponent;
import edu.cmu.hcii.calo.view.JLinkButton;
import edu.cmu.relativelayout.Binding;
import edu.cmu.relativelayout.BindingMaker;
import edu.cmu.relativelayout.RelativeConstraints;
import edu.cmu.relativelayout.RelativeLayout;

import java.awt.Font;
import java.awt.SystemColor;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileSystemView;

/**
 * The view that shows resources and actions that might be relevant.
 */
public class RelevantStuffPaneView extends CALOComponent {

	private static final long serialVersionUID = 8893278749071196266L;

	public RelevantStuffPaneView() {
		setup();
	}

	private void setup() {
		// Opaque, so the system text colour fills the whole panel instead of the parent showing
		// through.
		setOpaque(true);
		setBackground(SystemColor.text);
		setLayout(new RelativeLayout());
		JLabel relevantResourcesLabel = new JLabel("Relevant Resources:");
		relevantResourcesLabel.setFont(relevantResourcesLabel.getFont()
				.deriveFont(Font.BOLD));
		JLinkButton bostonExpensesLabel = new JLinkButton("Boston Expenses.xls");
		// An icon comes from the platform file system only when the file exists at its fixed path;
		// otherwise the link shows text alone. The same variables are reused for the second link.
		Icon systemIcon = null;
		File file = new File("C:/Boston Expenses.xls");
		if (file.exists()) {
			systemIcon = FileSystemView.getFileSystemView().getSystemIcon(file);
			bostonExpensesLabel.setIcon(systemIcon);
		}
		bostonExpensesLabel.setHorizontalAlignment(SwingConstants.LEFT);
		JLinkButton xePresentationLabel = new JLinkButton(
				"XE Presentation_v2.ppt");
		file = new File("C:/XE Presentation_v2.ppt");
		if (file.exists()) {
			systemIcon = FileSystemView.getFileSystemView().getSystemIcon(file);
			xePresentationLabel.setIcon(systemIcon);
		}
		xePresentationLabel.setHorizontalAlignment(SwingConstants.LEFT);
		JLabel caloActionsLabel = new JLabel("CALO Actions:");
		caloActionsLabel.setFont(caloActionsLabel.getFont().deriveFont(
				Font.BOLD));
		JLinkButton automateFormLabel = new JLinkButton("Automate form");
		// Sets 4-pixel margins with no spacing between items. Each control is bound below the one
		// before it and to the left edge, so reordering these add calls means rebinding the chain.
		BindingMaker bm = new BindingMaker(4, 4, 4, 4, 0, 0);
		add(relevantResourcesLabel, new RelativeConstraints(new Binding[] {
				bm.topEdge(), bm.leftEdge() }));
		add(bostonExpensesLabel, new RelativeConstraints(new Binding[] {
				bm.below(relevantResourcesLabel), bm.leftEdge() }));
		add(xePresentationLabel, new RelativeConstraints(new Binding[] {
				bm.below(bostonExpensesLabel), bm.leftEdge() }));
		add(caloActionsLabel, new RelativeConstraints(new Binding[] {
				bm.below(xePresentationLabel), bm.leftEdge() }));
		add(automateFormLabel, new RelativeConstraints(new Binding[] {
				bm.below(caloActionsLabel), bm.leftEdge() }));
	}
}
