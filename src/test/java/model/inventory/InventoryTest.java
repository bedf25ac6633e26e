package model.inventory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static support.Fixture.near;
import static support.Fixture.pixel;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTextArea;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import model.Container;
import model.Player;
import model.Preference;
import model.Settings;
import model.contents.Content;
import model.contents.ContentType;
import support.Fixture;

/**
 * Job: inventory. An autobox inventory (inventory.csv and inventory_definition.csv) shows its
 * table, its text and its images in the areas its definition names, after a record that asks for
 * it, until it is removed; the images turn past one that cannot show.
 */
public class InventoryTest {

	@BeforeAll
	static void freshBox() throws Exception {
		Fixture.freshBox();
	}

	/**
	 * The texts of the labels and text areas in the box shown for a container's content.
	 */
	private static List<String> shownTexts(int containerID) {
		List<String> texts = new ArrayList<String>();
		Content content = Player.getInstance().getContainer(containerID).getContent();
		if (content != null && content.getCb() != null && content.getCb().isShowing()) {
			for (Component c : content.getCb().getComponents()) {
				if (c instanceof JLabel) {
					texts.add(((JLabel) c).getText());
				} else if (c instanceof JTextArea) {
					texts.add(((JTextArea) c).getText());
				}
			}
		}
		return texts;
	}

	@Test
	void autoboxInventoryShowsItsTableTextAndImagesInItsAreas() throws Exception {
		Preference.getInstance().setCheckUpdates(false);
		Preference.getInstance().setPlayerWidth(640);
		Preference.getInstance().setPlayerHeight(360);
		// the box runs; then an update brings the layout and the inventory
		Player.getInstance();
		Fixture.write(Settings.CONTAINERS_CSV, "container_id,page_id_fk,name,left,top,width,height,z_index,type",
				"1,1,Table,0,0,320,240,1,All", "2,1,Main,320,0,160,120,1,All", "3,1,Second,480,0,160,120,1,All",
				"4,1,Make,320,120,320,120,1,All", "5,1,Lead,0,240,640,120,1,All");
		Fixture.write(Settings.CONTENTS_CSV, "content_id,content_type,content,has_update,server",
				"1,image,lead.png,0,0", "21,image,a1.png,0,0", "22,image,a2.png,0,0", "31,image,b1.png,0,0",
				"32,image,b2.png,0,0");
		Fixture.image(Settings.IMAGE_DIRECTORY + "lead.png", Color.GRAY, 640, 120);
		Fixture.image(Settings.IMAGE_DIRECTORY + "a1.png", Color.RED, 160, 120);
		Fixture.image(Settings.IMAGE_DIRECTORY + "a2.png", Color.YELLOW, 160, 120);
		Fixture.image(Settings.IMAGE_DIRECTORY + "b1.png", Color.BLUE, 160, 120);
		Fixture.image(Settings.IMAGE_DIRECTORY + "b2.png", Color.CYAN, 160, 120);
		Fixture.write(Settings.PLAYLISTS_CSV, "playlist_id,playlist_name,playlist_order,playlist_active", "1,Main,1,1");
		Fixture.write(Settings.PLAYLIST_RECORDS_CSV, Fixture.RECORD_HEADER + ",displayeventafter",
				Fixture.record(1, 1, 5, 1, 1, -1, 1, false, "Sequence") + ",1");
		// picture1 and picture2 hold content ids from contents.csv (21, 22, 31, 32), not file
		// names.
		Fixture.write(Settings.INVENTORY_CSV, "z_vehicleid_pk,make,model,price,picture1,picture2",
				"A1,Honda,Civic,20000,21,22", "B2,Ford,Focus,18000,31,32");
		// picture1 goes to area 2, picture2 to area 3, make to area 4 and the model/price table to
		// area 1. The table has two 40 px rows, with a 1 s pause and a batch of 2.
		Fixture.write(Settings.INVENTORY_DEF_CSV, "type,field,format,container_id",
				"boxType,,autobox,",
				"mainImageContainer,picture1,,2",
				"image,picture2,,3",
				"mapping,make,\"{\"\"color\"\":\"\"FFFFFF\"\",\"\"font-size\"\":\"\"20\"\"}\",4",
				"table,\"model,price\",,1",
				"table_field,model,\"{\"\"color\"\":\"\"FFFFFF\"\"}\",",
				"table_field,price,\"{\"\"color\"\":\"\"FFFFFF\"\",\"\"prefix\"\":\"\"$\"\"}\",",
				"tableNumberOfRows,,2,",
				"tableRowHeight,,40,",
				"pauseTime,,1,",
				"batchSize,,2,");
		Fixture.update();

		new player.Test().runPlayer();

		// first item: its pictures, its make and the table of the rows that follow it
		assertTrue(Fixture.waitFor(() -> near(pixel(400, 60), Color.RED) && near(pixel(560, 60), Color.YELLOW), 8000),
				"the first item's pictures show");
		assertTrue(Fixture.waitFor(() -> shownTexts(4).equals(List.of("Honda")), 1000), "make: " + shownTexts(4));
		// With A1 current, the table lists the rows after it and wraps: Focus (B2) first, then
		// Civic (A1). The price format adds the "$" prefix.
		assertTrue(Fixture.waitFor(() -> shownTexts(1).equals(List.of("Focus", "$18000", "Civic", "$20000")), 1000),
				"table: " + shownTexts(1));
		// its pictures turn in the main area, then the second item follows
		assertTrue(Fixture.waitFor(() -> near(pixel(400, 60), Color.YELLOW), 3000), "the main area turns to picture2");
		assertTrue(Fixture.waitFor(() -> near(pixel(400, 60), Color.BLUE) && near(pixel(560, 60), Color.CYAN), 3000),
				"the second item's pictures show");
		assertTrue(Fixture.waitFor(() -> shownTexts(4).equals(List.of("Ford")), 1000), "make: " + shownTexts(4));
		// REMOVE_INVENTORY: no record of the removed items is left to play
		InventoryPlayer.getInstance().removeAllInventory();
		assertEquals(0, InventoryPlayer.getInstance().getNumRecords());
	}

	@Test
	void theRotatorGoesOnPastAnImageThatCannotShow() throws Exception {
		Fixture.image(Settings.IMAGE_DIRECTORY + "shown.png", Color.RED, 10, 10);
		Content image = new Content(1, ContentType.IMAGE, "shown.png", false, 0);
		Container main = new Container(2, 1, "Main", 0, 0, 10, 10, 1, "All");
		main.initializeOnLoad();
		// An empty container map leaves the rotator as the only thing play shows.
		InventoryRecord record = new AutoboxInventoryRecord(new HashMap<Container, Content>());
		// A null content comes first, so play must pass over it to the image.
		record.setRotator(new InventoryRotator(main, Arrays.asList((Content) null, image)));

		record.play();

		assertSame(image, main.getContent());
	}
}
