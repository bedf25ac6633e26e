/*
 * Drives the running player through a real key press: it starts the player, waits for the canvas
 * to take focus, and sends the admin key with a Robot. It then fills the admin window's fields on
 * the Swing event thread and presses Save. find walks the component tree depth-first to reach a
 * field by the label just before it, or a button by its text. save waits for the message dialog
 * and disposes it so the next step can go on. The preferences file read after startup must be
 * unchanged after an invalid save, and is parsed after a valid one.
 */
package view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Robot;
import java.awt.Window;
import java.math.BigInteger;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import model.Preference;
import model.Settings;
import support.Fixture;
import util.PlayerUtilities;

/**
 * Job: F2 on the player window opens the admin window, which saves a changed box ID and scale to
 * resources/xml/preferences.xml (and saves nothing for an unreadable box ID).
 */
public class AdminFrameTest {

	/**
	 * The component after the one of the given label or text in the window, or that component.
	 */
	private static Component find(java.awt.Container c, String text, boolean next) {
		Component[] children = c.getComponents();
		for (int i = 0; i < children.length; i++) {
			Component k = children[i];
			if ((k instanceof JLabel && text.equals(((JLabel) k).getText()))
					|| (k instanceof JButton && text.equals(((JButton) k).getText()))) {
				// With next true, the match must not be its container's last child, or children[i
				// + 1] throws ArrayIndexOutOfBoundsException; each label is expected to sit just
				// before its field.
				return next ? children[i + 1] : k;
			}
			// Depth-first: a match deeper inside an earlier child wins over one in a later
			// sibling.
			Component found = k instanceof java.awt.Container ? find((java.awt.Container) k, text, next) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Presses Save (it shows a message dialog) and closes the dialog.
	 */
	private static void save(AdminFrame admin) throws Exception {
		// invokeLater rather than invokeAndWait, so a dialog that blocks inside doClick until it
		// is closed cannot stall this thread.
		SwingUtilities.invokeLater(() -> ((JButton) find(admin.getContentPane(), "Save", false)).doClick());
		// A one-element array lets the lambda hand the dialog back; if several dialogs show, the
		// last one found wins.
		JDialog[] dialog = new JDialog[1];
		assertTrue(Fixture.waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					dialog[0] = (JDialog) w;
				}
			}
			return dialog[0] != null;
		}, 5000), "a message after Save");
		// Disposing on the event thread closes the message, so the following steps meet no open
		// dialog.
		SwingUtilities.invokeAndWait(() -> dialog[0].dispose());
	}

	@Test
	void theAdminKeySavesABoxIDAndScale() throws Exception {
		Fixture.freshBox();
		Preference.getInstance().setCheckUpdates(false);
		Preference.getInstance().setPlayerWidth(640);
		Preference.getInstance().setPlayerHeight(480);

		new player.Test().runPlayer();
		AdminFrame admin = AdminFrame.getInstance();
		// The Robot's key events go to the focused window, so the canvas must hold focus before
		// the key is pressed.
		assertTrue(Fixture.waitFor(() -> model.Player.getInstance().mainCanvas.isFocused(), 5000));
		Robot robot = new Robot();
		robot.keyPress(PlayerCanvas.ADMIN_KEY);
		robot.keyRelease(PlayerCanvas.ADMIN_KEY);
		assertTrue(Fixture.waitFor(admin::isShowing, 5000), "F2 opens the admin window");

		JTextField boxID = (JTextField) find(admin.getContentPane(), "Box ID", true);
		JSpinner scale = (JSpinner) find(admin.getContentPane(), "Scale", true);
		// the start saved the preferences
		String started = Fixture.read(Path.of(Settings.PREFERENCES_XML));
		// "7x" is not a whole number, so Save must leave the file exactly as the start wrote it.
		SwingUtilities.invokeAndWait(() -> boxID.setText("7x"));
		save(admin);
		assertEquals(started, Fixture.read(Path.of(Settings.PREFERENCES_XML)), "nothing saved for a box ID that is no number");

		SwingUtilities.invokeAndWait(() -> {
			// 1234567890123 exceeds Integer.MAX_VALUE (2147483647) but fits in a long; the saved
			// value is compared as a BigInteger.
			boxID.setText("1234567890123");
			scale.setValue(0.5);
		});
		save(admin);
		Preference saved = (Preference) PlayerUtilities.getObjectFromXMLFile(Settings.PREFERENCES_XML);
		assertEquals(new BigInteger("1234567890123"), saved.getBoxID());
		assertEquals(0.5, saved.getScale());
	}
}
