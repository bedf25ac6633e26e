package view.content;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;

import model.contents.Content;

import util.SysLogger;

/**
 * Shows the content's local animated GIF stretched to the box size. The image is loaded through
 * the Toolkit with the box as its observer, so every new frame repaints the box.
 */
public class GIFBox extends ContentBox {
	private static final long serialVersionUID = 1L;
	private Image image;

	public GIFBox(Content c, int width, int height) {
		super(c, width, height);
		// The box is transparent, so the parts of the GIF with no pixels show what lies beneath.
		setOpaque(false);
		setPreferredSize(new Dimension(width, height));
		setBounds(0, 0, width, height);
		// createImage, unlike getImage, does not cache by file name, so a file replaced at the
		// same path is read again by a new box.
		image = Toolkit.getDefaultToolkit().createImage(content.getLocalPath());
		SysLogger.trace("GIFBox: " + content.getLocalPath());
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// The image is scaled to the box on every paint. The box as observer gets a repaint for
		// each frame that loads after this call.
		g.drawImage(image, 0, 0, width, height, this);
	}
}
