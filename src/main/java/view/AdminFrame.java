package view;

import javax.swing.JFrame;

/** SKELETON - to be written. */
public class AdminFrame extends JFrame {
	private static AdminFrame instance;

	public static synchronized AdminFrame getInstance() {
		if (instance == null) {
			instance = new AdminFrame();
		}
		return instance;
	}
}
