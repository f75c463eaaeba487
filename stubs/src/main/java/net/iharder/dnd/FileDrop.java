// Stand-in replacement for the FileDrop library (net.iharder.dnd), written for this project.
package net.iharder.dnd;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Lets files be dropped onto a component: makes the component a drop target that takes
 * lists of files and hands each list dropped to a {@link Listener}.
 */
public class FileDrop {

	/**
	 * Told about the files dropped onto a component.
	 */
	public interface Listener {

		/**
		 * Called with the files just dropped.
		 * @param files the files dropped
		 */
		void filesDropped(File[] files);
	}

	/**
	 * Makes <code>component</code> a drop target for files.
	 * @param component the component files may be dropped onto
	 * @param listener told about each drop of files
	 */
	public FileDrop(Component component, final Listener listener) {
		new DropTarget(component, DnDConstants.ACTION_COPY, new DropTargetAdapter() {
			public void dragEnter(DropTargetDragEvent event) {
				dragOver(event);
			}

			public void dragOver(DropTargetDragEvent event) {
				if (event.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
					event.acceptDrag(DnDConstants.ACTION_COPY);
				else
					event.rejectDrag();
			}

			public void drop(DropTargetDropEvent event) {
				if (!event.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
					event.rejectDrop();
					return;
				}
				event.acceptDrop(DnDConstants.ACTION_COPY);
				boolean done = false;
				try {
					List<?> files = (List<?>)event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
					listener.filesDropped(files.toArray(new File[files.size()]));
					done = true;
				}
				catch (UnsupportedFlavorException | IOException e) {
					// the files could not be read: the drop fails
				}
				finally {
					event.dropComplete(done);
				}
			}
		}, true);
	}
}
