/*
 * Shows read-only, word-wrapped text on a transparent background inside a content box of the given
 * size. Callers style it through applyLabelFormat and change the text with setText.
 */
package view.content;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JTextArea;

import model.contents.Content;

public class LabelView extends ContentBox {
	private JTextArea textLabel;

	public LabelView(Content c, int width, int height) {
		super(c,width,height);
		this.setPreferredSize(new Dimension(width, height));
		this.setLayout(new BorderLayout());
		
		// Create a transparent label
		textLabel = new JTextArea();
		textLabel.setEditable(false);
		textLabel.setLineWrap(true);
		textLabel.setWrapStyleWord(true);
		textLabel.setBackground(new Color(0,0,0,0)); // Transparent background
		textLabel.setBorder(null);
		this.add(textLabel);
	}

	public void applyLabelFormat(LabelFormat format) {
		// The format styles the inner text area, as TextBox does.
		format.applyStyle(textLabel);
	}

	public void setText(String text) {
		this.textLabel.setText(text);
		// Revalidate and repaint so the container lays out and redraws the wrapped text after it
		// changes.
		this.revalidate();
		this.repaint();
	}
}
