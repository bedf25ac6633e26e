/*
 * Content box for HTML content that only forwards its constructor arguments to ContentBox.
 */
package view.content;

import model.contents.Content;

public class HtmlBox extends ContentBox
{
	public HtmlBox(Content c, int width, int height)
	{
		super(c, width, height);
	}
}
