/*
 * Shows each list entry as its resource's file name, adds the platform file icon when the file
 * exists, and gives it an HTML tooltip that says to double-click to open it.
 */
package edu.cmu.hcii.calo.view.resources;

import edu.cmu.hcii.calo.model.Resource;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileSystemView;

/**
 * Renders list items as a Resource's file name and icon.
 */
public class ResourceListCellRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = 1L;

	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		// The superclass applies selection colours and resets text and icon for non-Icon values,
		// so a missing file leaves no icon from an earlier row.
		Component c = super.getListCellRendererComponent(list, value, index,
				isSelected, cellHasFocus);
		// These checks run only with assertions enabled; without them, a non-Resource value fails
		// at the cast and a null file fails at getName.
		assert c instanceof JLabel : "default list cell was not a JLabel.  Interesting.";
		JLabel label = ((JLabel) c);
		assert value instanceof Resource : "resource list item was not a resource!";
		Resource rsrc = (Resource) value;
		assert rsrc.getAssociatedFile() != null : "resource had no associated file.";
		String fileName = rsrc.getAssociatedFile().getName();
		label.setText(fileName);
		if (rsrc.getAssociatedFile().exists()) {
			Icon systemIcon = FileSystemView.getFileSystemView().getSystemIcon(
					rsrc.getAssociatedFile());
			label.setIcon(systemIcon);
			label.setHorizontalAlignment(SwingConstants.LEFT);
		}

		label.setToolTipText("<html><p><strong>" + fileName + "</strong></p>"
				+ "<p>Double-click to open this resource.</p></html>");
		return label;
	}

}
