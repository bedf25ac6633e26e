package model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import support.Fixture;

/**
 * The box's data as the player reads it: CSV files from an update, and the XML it stores.
 */
public class StoredDataTest {

	@BeforeAll
	static void freshBox() throws Exception {
		Fixture.freshBox();
	}

	@Test
	void containersAreReadFromCSVWithBOMQuotesAndHeader() throws Exception {
		Fixture.write(Settings.CONTAINERS_CSV,
				"\uFEFFcontainer_id,page_id_fk,name,left,top,width,height,z_index,type",
				"",
				"1,1,\"Left, \"\"main\"\"\",0,0,640,720,2,All",
				"2,1,Right,640,0,640,720,1,All");

		List<Container> containers = Container.getContainerListFromCSVFile(Settings.CONTAINERS_CSV);

		assertEquals(2, containers.size());
		assertEquals("Left, \"main\"", containers.get(0).getName());
		assertEquals(640, containers.get(1).getLeft());
		assertTrue(containers.get(0).getDepth() > containers.get(1).getDepth());
	}
}
