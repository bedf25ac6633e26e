package view.content;

import javax.swing.JLabel;

import model.contents.Content;
import model.inventory.InventoryTable;

import util.SysLogger;

/**
 * Shows the visible rows of an inventory table: one label per cell, each row getRowHeight() tall
 * and the fields in equal-width columns, every cell styled with its field's format.
 */
public class TableBox extends ContentBox {
	private static final long serialVersionUID = 1L;

	public TableBox(Content c, int width, int height) {
		super(c, width, height);
		// With no layout manager, the bounds set on each label are kept as given.
		setLayout(null);
		setOpaque(false);
		setBounds(0, 0, width, height);
		if (c instanceof InventoryTable) {
			layoutCells((InventoryTable) c);
		}
	}

	private void layoutCells(InventoryTable table) {
		Object[] fields = table.getFields();
		Object[][] rows = table.getVisibleRows();
		int rowHeight = table.getRowHeight();
		// With no fields there is nothing to show, and this return also keeps the division below
		// from dividing by zero.
		if (fields.length == 0) {
			return;
		}
		// Integer division: a width of 1000 with 3 fields gives 333-pixel columns and leaves 1
		// pixel free on the right.
		int columnWidth = width / fields.length;
		LabelFormat[] formats = new LabelFormat[fields.length];
		for (int j = 0; j < fields.length; j++) {
			// One format per field is built once and shared by every row of that column. Each row
			// must hold at least as many cells as there are fields.
			formats[j] = new LabelFormat(table.getDefinition().getFormat(fields[j].toString()));
		}
		for (int i = 0; i < rows.length; i++) {
			for (int j = 0; j < fields.length; j++) {
				JLabel label = new JLabel();
				label.setBounds(j * columnWidth, i * rowHeight, columnWidth, rowHeight);
				// Empty cells keep no text, so the field's prefix and postfix are not shown alone.
				if (rows[i][j] != null && !rows[i][j].toString().isEmpty()) {
					label.setText(rows[i][j].toString());
					formats[j].applyStyle(label);
				}
				add(label);
			}
		}
		SysLogger.trace("TableBox: " + rows.length + " rows, fields " + fields.length);
	}
}
