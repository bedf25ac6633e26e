package view.content;

import model.contents.Content;

/** SKELETON - to be written. */
public class TableBox extends ContentBox {
	public TableBox(Content c, int width, int height) {
		super(c, width, height);
	}
}
