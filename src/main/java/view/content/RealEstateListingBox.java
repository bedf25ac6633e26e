/*
 * Lays out a table of inventory records as a single column of record views, one per row, each
 * showing a model, a price and a picture. The constructor takes the table from the content and
 * sizes the grid from its row count and spacing. It then builds one RecordSquareView per record,
 * up to the smaller of the row count and the record count.
 */
package view.content;

import java.awt.GridLayout;
import java.util.List;

import model.Player;
import model.Preference;
import model.contents.Content;
import model.inventory.InventoryRecord;
import model.inventory.InventoryTable;

import util.PlayerUtilities;
import util.SysLogger;

public class RealEstateListingBox extends ContentBox {
	private InventoryTable tableModel;

	public RealEstateListingBox(Content c, int width, int height) {
		super(c,width,height);
		if (c instanceof InventoryTable)
			this.tableModel = (InventoryTable)c; // we're assuming that the content will be of type InventoryTable
		setupLayout(width, height);
		this.setBounds(0, 0, width, height);
		layoutComponents();
	}
	
	private void layoutComponents() {
		List<InventoryRecord> list = tableModel.getInventoryRecords();
		SysLogger.trace("list size "+list.size()+", "+tableModel.getNumRows());
		for (int i = 0; i<tableModel.getNumRows() && i<list.size(); i++) {
			String model = list.get(i).getFieldValue("model");
			String price = list.get(i).getFieldValue("price");
			int contentID = Integer.parseInt(list.get(i).getFieldValue("picture1"));
			content = Player.getInstance().getContent(contentID);
			RecordSquareView recordView = new RecordSquareView(model, price, content, width, tableModel.getRowHeight());
			this.add(recordView);
			
		}
	}
	
	private void setupLayout(int width, int height) {
		GridLayout layout = new GridLayout(tableModel.getNumRows(),1);
		layout.setVgap(getVerticalSpacing(height));
		this.setLayout(layout);
	}
	
	private int getVerticalSpacing(int height) {
		// With one row or none there is no gap, and the division by rows minus one is skipped.
		if ((this.tableModel.getNumRows()<=1))
			return 0;
		// Spreads the leftover height over the gaps before scaling: a height of 600 with 3 rows of
		// 180 gives (600-540)/2 = 30.
		return PlayerUtilities.scale(
				(height - this.tableModel.getNumRows()*this.tableModel.getRowHeight()) / (this.tableModel.getNumRows()-1), 
				Preference.getInstance().getScale());
		
	}
}
