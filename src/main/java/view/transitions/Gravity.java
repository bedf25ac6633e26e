package view.transitions;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

public class Gravity extends Animator{
	private BufferedImage buffer;
	
	 public Gravity (BufferedImage from, BufferedImage to) {
		    super( from, new BufferedImage( to.getWidth(), to.getHeight(),
                                    BufferedImage.TYPE_INT_ARGB ));
		    buffer = to;
			}
	 

	public void animate() {
		currentFrame++;
    // draw the new image over the whole overlay
    Graphics g = overlay.getGraphics();
    // Draws into the overlay's size whatever the image size, the same on every frame.
    g.drawImage( buffer, 0, 0 , overlay.getWidth(), overlay.getHeight(), null );
	}
}
