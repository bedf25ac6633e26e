package view.content;

import model.contents.Content;

/** SKELETON - to be written. */
public class GIFBox extends ContentBox {
	public GIFBox(Content c, int width, int height) {
		super(c, width, height);
	}
}
