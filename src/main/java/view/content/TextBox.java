/*
 * Displays the text of a TextContent in a transparent, read-only, word-wrapping text area that
 * fills the box, styled from the content's format. updateText swaps the text later.
 */
package view.content;

import java.awt.BorderLayout;

import javax.swing.JTextArea;

import model.contents.Content;
import model.contents.TextContent;

import util.SysLogger;

public class TextBox extends ContentBox {
	private TextContent content;
	private JTextArea textLabel;

	public TextBox(Content c, int width, int height) {
		super(c,width,height);
		
		// Only TextContent gets a text area; for other content the box stays empty and content
		// stays null, which the trace below allows for.
		if (c instanceof TextContent) {
			this.content = (TextContent)c; // we're assuming that the content will be of type TextContent
			textLabel = new JTextArea();
			textLabel.setEditable(false);
			textLabel.setLineWrap(true);
			textLabel.setWrapStyleWord(true);
			textLabel.setOpaque(false); // Transparent background
			textLabel.setBorder(null);
			this.setBounds(0, 0, width, height);
			textLabel.setText(content.getText());
			this.setLayout(new BorderLayout());
			this.add(textLabel, BorderLayout.CENTER); // Use BorderLayout.CENTER to make it fill the container
			this.setOpaque(false);
			applyFormat();
		}
		SysLogger.trace("TextBox: "+(content != null ? content.getText() : null));
	}

	private void applyFormat() {
		LabelFormat format = new LabelFormat(content.getFormat());
		format.applyStyle(textLabel);
	}

	public void updateText(String text) {
		this.textLabel.setText(text);
	}
}
