/*
 * Content box that only passes its content and size to ContentBox.
 */
package view.content;

import model.contents.Content;

public class AnimatorBox extends ContentBox {

	public AnimatorBox(Content c, int width, int height) {
		super(c, width, height);
	}

}
