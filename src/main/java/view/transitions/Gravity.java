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
    // draw the new image scaled into a 200x200 area
    Graphics g = overlay.getGraphics();
    // Draws into a fixed 200x200 area whatever the image size, the same on every frame.
    g.drawImage( buffer, 0, 0 , 200, 200, null );
	}
}
