package edu.cmu.hcii.calo.util;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

public class CommandLauncher {
	/**
	 * Opens the file at the given path with the desktop's default program.
	 */
	public static void exec(String path) {
		try {
			Desktop.getDesktop().open(new File(path));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
