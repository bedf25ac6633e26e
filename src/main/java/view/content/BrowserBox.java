/*
 * Abstract base for browser content boxes. ContentBox.releaseAllBoxes calls release on each cached
 * instance.
 */
package view.content;

import model.contents.Content;

public abstract class BrowserBox extends ContentBox {

	public BrowserBox(Content content, int width, int height) {
		super(content, width, height);
	}

	abstract public void release();

	abstract public void reload();

	abstract public void disableReloading();

	abstract public void showDefault404Page();
}
