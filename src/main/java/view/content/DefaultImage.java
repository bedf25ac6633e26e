/*
 * Content box that paints one placeholder image, loaded once and shared by all instances. It can
 * shrink or grow that image to fit an area while keeping its aspect ratio.
 */
package view.content;

import images.GetDefualtImage;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import model.contents.Content;

import view.ProportionalAreaFitter;

public class DefaultImage extends ContentBox implements ProportionalAreaFitter {

	private static final long serialVersionUID = 1L;
	private static Image image;

	public DefaultImage(Content c, int width, int height) {
		super(c, width, height);

		// initialize image
		if (image == null) {
			image = new GetDefualtImage().getImage();
		}
		System.out.println("Default image playing");

	}

	@Override
	public void fit(int maxWidth, int maxHeight) {
		if (image == null) {
			return;
		}

		// fit requires the loaded image to be a BufferedImage, since it casts it to read the size.
		BufferedImage bf = (BufferedImage) image;

		double scale = calculateFittingScale(maxWidth, maxHeight,
				bf.getWidth(), bf.getHeight());
		int width = (int) (bf.getWidth() * scale);
		int height = (int) (bf.getHeight() * scale);

		// change current width and height
		this.width = width;
		this.height = height;

		revalidate();
		repaint();
	}

	@Override
	public void paintComponent(Graphics g) {

		if (image != null)
			g.drawImage(image, 0, 0, width, height, null);
	}

	/**
	 * Dividing by the larger ratio makes the tighter side fit exactly: 1920×1080 into 960×720
	 * gives ratios 2.0 and 1.5, scale 0.5, so 960×540.
	 */
	private double calculateFittingScale(int maxWidth, int maxHeight,
			int imageWidth, int imageHeight) {
		double widthRatio = (double) imageWidth / (double) maxWidth;
		double heightRatio = (double) imageHeight / (double) maxHeight;
		return 1d / Math.max(widthRatio, heightRatio);
	}
}
