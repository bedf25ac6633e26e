/*
 * Holds one Swing window for editing the box's preferences, checking server and TeamViewer
 * reachability, and viewing the playlist records. Each showing or Refresh copies Preference into
 * the form, reads the records on a worker thread, rebuilds the records panel on the event thread,
 * and starts each diagnostics thread that is not alive. Save commits the spinner edits, checks the
 * box id, writes each field back to Preference and saves it. Closing only hides the window, so
 * getInstance keeps returning the same filled form.
 */
package view;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import model.Player;
import model.PlaylistRecord;
import model.Preference;

import threads.CheckTeamViewerThread;
import threads.UNOAppConnectivityThread;

import util.SysLogger;

/**
 * The admin window: a form for the box's preferences, a diagnostics row and the playlist records.
 * It is created hidden at start; every time it is shown, or Refresh is pressed, the form is
 * filled from Preference, the records are listed again and the diagnostics run.
 */
public class AdminFrame extends JFrame {
	private static final long serialVersionUID = 1L;
	/**
	 * Made on the first getInstance call and kept from then on.
	 */
	private static AdminFrame instance;

	private JTextField boxId = new JTextField();
	/**
	 * Arrows and typed text stay within these bounds, but setValue from refresh does not check
	 * them.
	 */
	private JSpinner left = new JSpinner(new SpinnerNumberModel(0, -10000, 10000, 1));
	private JSpinner top = new JSpinner(new SpinnerNumberModel(0, -10000, 10000, 1));
	private JSpinner playerWidth = new JSpinner(new SpinnerNumberModel(1, 1, 10000, 1));
	private JSpinner playerHeight = new JSpinner(new SpinnerNumberModel(1, 1, 10000, 1));
	/**
	 * The 0.05 step makes this a double model, so its value is a Double; save therefore reads it
	 * through Number.
	 */
	private JSpinner scale = new JSpinner(new SpinnerNumberModel(Preference.MAX_SCALE, Preference.MIN_SCALE,
			Preference.MAX_SCALE, 0.05));
	/**
	 * Seconds between update checks, from 1 up to 86400, one day.
	 */
	private JSpinner updateFrequency = new JSpinner(new SpinnerNumberModel(60, 1, 86400, 1));
	private JCheckBox checkUpdates = new JCheckBox();
	// index 0 is VLC (10), index 1 Windows Media Player (11)
	private JComboBox<String> mediaPlayer = new JComboBox<String>(new String[] { "VLC", "Windows Media Player" });
	// the index is the web browser type: 0 DJ Native Swing, 1 JavaFX
	private JComboBox<String> webBrowser = new JComboBox<String>(new String[] { "DJ Native Swing", "JavaFX" });
	// levels 1 to 5 are TRACE, DEBUG, INFO, WARN, ERROR
	private JSpinner logLevel = new JSpinner(new SpinnerNumberModel(2, 1, 5, 1));
	/**
	 * Lists every spinner so save can commit the text typed in all of them before any value is
	 * read.
	 */
	private JSpinner[] spinners = { left, top, playerWidth, playerHeight, scale, updateFrequency, logLevel };

	private JLabel connectivityResult = new JLabel();
	private JLabel teamViewerResult = new JLabel();
	/**
	 * Kept so refresh can tell whether a check started by an earlier refresh is still running.
	 */
	private Thread connectivityThread;
	private Thread teamViewerThread;

	/**
	 * Two columns, which the record views fill row by row.
	 */
	private JPanel recordsPanel = new JPanel(new GridLayout(0, 2));

	public static synchronized AdminFrame getInstance() {
		if (instance == null) {
			instance = new AdminFrame();
		}
		return instance;
	}

	private AdminFrame() {
		super("Admin");
		setDefaultCloseOperation(HIDE_ON_CLOSE);

		JPanel form = new JPanel(new GridLayout(0, 2, 5, 5));
		addRow(form, "Box ID", boxId);
		addRow(form, "Player left", left);
		addRow(form, "Player top", top);
		addRow(form, "Player width", playerWidth);
		addRow(form, "Player height", playerHeight);
		addRow(form, "Scale", scale);
		addRow(form, "Update frequency (secs)", updateFrequency);
		addRow(form, "Check updates", checkUpdates);
		addRow(form, "Media player", mediaPlayer);
		addRow(form, "Web browser", webBrowser);
		addRow(form, "Log level (1 trace - 5 error)", logLevel);
		JButton saveButton = new JButton("Save");
		saveButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});
		JPanel saveRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
		saveRow.add(saveButton);
		saveRow.add(new JLabel("Position, size, scale and players apply at the next start."));

		JPanel diagnostics = new JPanel(new FlowLayout(FlowLayout.LEFT));
		diagnostics.add(new JLabel("Server connection:"));
		diagnostics.add(connectivityResult);
		diagnostics.add(new JLabel("TeamViewer:"));
		diagnostics.add(teamViewerResult);
		JButton refreshButton = new JButton("Refresh");
		refreshButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				refresh();
			}
		});
		diagnostics.add(refreshButton);

		JPanel formRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
		formRow.add(form);
		JPanel north = new JPanel();
		north.setLayout(new BoxLayout(north, BoxLayout.Y_AXIS));
		north.add(formRow);
		north.add(saveRow);
		north.add(diagnostics);
		add(north, BorderLayout.NORTH);
		// The records list scrolls and takes the space left under the form and diagnostics.
		add(new JScrollPane(recordsPanel), BorderLayout.CENTER);
		setSize(1000, 700);
	}

	private static void addRow(JPanel form, String name, JComponent field) {
		form.add(new JLabel(name));
		form.add(field);
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			// The form is filled before the window appears, so it never shows values from an
			// earlier opening.
			refresh();
		}
		super.setVisible(visible);
		if (visible) {
			// Also brings a window that was already visible in front of the player window.
			toFront();
		}
	}

	/**
	 * Fills the form from Preference, lists the playlist records again and starts the two
	 * diagnostics threads, unless they are still running; the threads set the labels' icons.
	 */
	private void refresh() {
		Preference pref = Preference.getInstance();
		boxId.setText(String.valueOf(pref.getBoxID()));
		left.setValue(pref.getPlayerLeft());
		top.setValue(pref.getPlayerTop());
		playerWidth.setValue(pref.getPlayerWidth());
		playerHeight.setValue(pref.getPlayerHeight());
		scale.setValue(pref.getScale());
		updateFrequency.setValue(pref.getUpdateCheckerFrequency());
		checkUpdates.setSelected(pref.isCheckUpdates());
		// Any media player other than VLC selects the second entry; any browser type other than 1
		// selects the first.
		mediaPlayer.setSelectedIndex(pref.getMediaPlayer() == Preference.MEDIA_PLAYER_VLC ? 0 : 1);
		webBrowser.setSelectedIndex(pref.getWebBrowserType() == 1 ? 1 : 0);
		logLevel.setValue(pref.getLogLevel());

		// the records are read off the event thread, which must not wait for the player's locks
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on the worker thread; only the panel changes below go back to the event
				// thread.
				final List<PlaylistRecord> records = Player.getInstance().getRecords();
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						// Clearing before refilling keeps repeated refreshes from duplicating
						// rows.
						recordsPanel.removeAll();
						for (PlaylistRecord record : records) {
							// only the records that the player plays
							if (record.getContent() == null || record.getContainer() == null) continue;
							recordsPanel.add(new PlaylistRecordView(record));
						}
						recordsPanel.revalidate();
						recordsPanel.repaint();
					}
				});
			}
		}, "AdminFrame records").start();

		// A check still running is left alone, so quick repeated refreshes never run two checks
		// against one label.
		if (connectivityThread == null || !connectivityThread.isAlive()) {
			connectivityThread = new UNOAppConnectivityThread(connectivityResult);
			connectivityThread.start();
		}
		if (teamViewerThread == null || !teamViewerThread.isAlive()) {
			teamViewerThread = new CheckTeamViewerThread(teamViewerResult);
			teamViewerThread.start();
		}
	}

	/**
	 * Sets the form's values on Preference and saves it; an unreadable box ID or number leaves
	 * Preference unchanged.
	 */
	private void save() {
		BigInteger id;
		try {
			// commitEdit turns text typed but not yet accepted into the value, or throws
			// ParseException, for letters or a number outside the spinner's bounds.
			for (JSpinner spinner : spinners) {
				spinner.commitEdit();
			}
			// BigInteger takes ids of any length; " 42 " is trimmed to 42, while "-1" or "abc"
			// shows the dialog and returns.
			id = new BigInteger(boxId.getText().trim());
			if (id.signum() < 0) {
				throw new NumberFormatException("negative");
			}
		} catch (ParseException | NumberFormatException e) {
			JOptionPane.showMessageDialog(this, "Invalid value: " + e.getMessage());
			return;
		}
		Preference pref = Preference.getInstance();
		pref.setBoxID(id);
		pref.setPlayerLeft((Integer) left.getValue());
		pref.setPlayerTop((Integer) top.getValue());
		pref.setPlayerWidth((Integer) playerWidth.getValue());
		pref.setPlayerHeight((Integer) playerHeight.getValue());
		pref.setScale(((Number) scale.getValue()).doubleValue());
		pref.setUpdateCheckerFrequency((Integer) updateFrequency.getValue());
		pref.setCheckUpdates(checkUpdates.isSelected());
		// The reverse of refresh's mapping: index 0 gives VLC and the other index the Windows
		// player.
		pref.setMediaPlayer(mediaPlayer.getSelectedIndex() == 0 ? Preference.MEDIA_PLAYER_VLC
				: Preference.MEDIA_PLAYER_WINDOWS);
		// The index is stored as the browser type itself, 0 or 1.
		pref.setWebBrowserType(webBrowser.getSelectedIndex());
		pref.setLogLevel((Integer) logLevel.getValue());
		// The result only picks the message; the values stay set on Preference even when writing
		// fails.
		boolean saved = pref.save();
		SysLogger.info("AdminFrame saved preferences (" + saved + "): " + pref);
		JOptionPane.showMessageDialog(this, saved ? "Saved." : "Could not save the preferences.");
	}
}
