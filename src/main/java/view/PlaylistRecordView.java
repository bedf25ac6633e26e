/*
 * Builds a Swing panel for one playlist record, with its thumbnail in the centre, a two-column
 * field/value table on the left and a Delete button at the bottom. The constructor stores the
 * record and then lays out the components, because every part of the layout reads that record.
 * Pressing the button asks the Player singleton to delete the record by its id.
 */
package view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;

import model.Player;
import model.PlaylistRecord;

import view.content.ImageBox;

/**
 * Panel showing a playlist record's thumbnail, its attributes and a delete button.
 */
public class PlaylistRecordView extends JPanel {
	private static final long serialVersionUID = 1L;
	private PlaylistRecord record;
	private JTable table;
	private final static int DEFAULT_IMAGE_SIZE = 200;

	/**
	 * The constructor of PlaylistRecordView.
	 * @param rec
	 */
	public PlaylistRecordView(PlaylistRecord rec) {
		super();
		// The record must be assigned before layoutComponents runs, since the thumbnail, the table
		// rows and the delete action all read it.
		this.record = rec;
		layoutComponents();
	}

	/**
	 * Layout the components.
	 */
	private void layoutComponents() {
		// the entire panel
		setPreferredSize(new Dimension(DEFAULT_IMAGE_SIZE + 210, DEFAULT_IMAGE_SIZE + 210));

		BorderLayout layout = new BorderLayout();
		setLayout(layout);

		// the thumbnail
		ImageBox box = new ImageBox(record.getContent(), DEFAULT_IMAGE_SIZE, DEFAULT_IMAGE_SIZE);
		// Fits the thumbnail within a 200 by 300 area, while its content box was created at 200 by
		// 200.
		box.fit(DEFAULT_IMAGE_SIZE, DEFAULT_IMAGE_SIZE + 100);
		box.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
		add(box, BorderLayout.CENTER);

		// the attributes using JTable
		table = new JTable(getTableColumns(), new String[] { "field", "value" });
		// The table is 200 wide and 400 tall, which leaves the 410-wide panel roughly 210 pixels
		// for the thumbnail in the centre.
		table.setPreferredSize(new Dimension(200, DEFAULT_IMAGE_SIZE + 200));
		add(table, BorderLayout.WEST);

		// the delete button
		JButton deleteButton = new JButton("Delete");
		add(deleteButton, BorderLayout.SOUTH);
		// The listener reads the record's id when the button is clicked and passes it as a
		// one-element array.
		deleteButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// delete this playlist record
				Player.getInstance().deletePlaylistRecords(new int[] { record.getId() });
			}
		});

	}

	/**
	 * Get the table columns.
	 * @return
	 */
	private String[][] getTableColumns() {
		// Column 0 of each row holds the field label and column 1 holds its value. JTable takes
		// these rows as its data.
		String[][] columns = new String[10][2];
		columns[0][0] = "ID:";
		columns[1][0] = "Pause Time:";
		columns[2][0] = "Content:";
		columns[3][0] = "Time:";
		columns[4][0] = "Playable:";
		columns[5][0] = "Area: ";
		columns[6][0] = "Expired: ";

		columns[0][1] = Integer.toString(record.getId());
		columns[1][1] = Integer.toString(record.getPauseTime()) + " secs";
		// The record's content must be non-null, as it is for the thumbnail.
		columns[2][1] = record.getContent().getPath();
		columns[3][1] = record.getRestriction().toString();
		// Playable shows as TRUE or FALSE in upper case, while Expired keeps the lower-case true
		// or false.
		columns[4][1] = Boolean.toString(record.isPlayableNow()).toUpperCase();
		columns[5][1] = record.getContainer().getName();
		columns[6][1] = Boolean.toString(record.isExpired());
		return columns;
	}
}
