package view.transitions;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class CheckerBoard extends Animator {
  public static final int MIN_MOSAIC_SIZE = 20;
  private int mosaic_size;
  private BufferedImage buffer;

  private int numSquaresVertical;
  private int numSquaresHorizontal;
  
  public CheckerBoard (BufferedImage from, BufferedImage to) {
    super( from, new BufferedImage( to.getWidth(), to.getHeight(),
                                    BufferedImage.TYPE_INT_ARGB ));
    buffer = to;
    // samples how many tiles fit on the screen
    mosaic_size = Math.min( overlay.getWidth(), overlay.getHeight() ) / 10;
    // at least each mosaic should be visible, so they should not be smaller 
    // than MIN_MOSAIC_SIZE pixels
    if ( MIN_MOSAIC_SIZE > mosaic_size )
      mosaic_size = MIN_MOSAIC_SIZE;
    
    // Rounds up so a partial tile covers the edge. For example, a height of 250 with tiles of 20
    // gives 13 rows.
    numSquaresVertical = overlay.getHeight() / mosaic_size +
                         (overlay.getHeight() % mosaic_size == 0 ? 0 : 1);
    numSquaresHorizontal = overlay.getWidth() / mosaic_size +
                           (overlay.getWidth() % mosaic_size == 0 ? 0 : 1);    
  } // end of create constructor
  
  public void animate() {
    currentFrame++;
    Graphics2D g2d = (Graphics2D)overlay.getGraphics();
    
    for (int i = 0; i < numSquaresHorizontal; i++) {
      for (int j = 0; j < numSquaresVertical; j++) {  
        // first pass
        if ( MAX_FRAMES / currentFrame >= 2 ) {
          if ((i + j) % 2 == 0) {
            // The strip slides across the tile over the pass. For example, with MAX_FRAMES 300 and
            // tile 40 at frame 75, the offset is 40*148/300 = 19.
            int x1  = i * mosaic_size + mosaic_size * ( currentFrame * 2 - 2 ) / MAX_FRAMES;
            int y1  = j * mosaic_size;
            // mosaic_size / MAX_FRAMES is integer division and is 0 for tiles smaller than the
            // frame count, leaving a 2-pixel strip.
            int x2  = x1 + 2 + ( mosaic_size / MAX_FRAMES ) * 2; // add the remaining so they reach the end of the square
            int y2  = y1 + mosaic_size;

            g2d.drawImage( buffer, x1, y1, x2, y2, x1, y1, x2, y2, null );          
          } // end of if
        }
        // second pass
        else {
          if ((i + j) % 2 == 1) {
            // The second pass restarts the offset from MAX_FRAMES/2, so the odd tiles sweep the
            // same way as the even ones did.
            int x1  = i * mosaic_size + mosaic_size * ( 2 * (currentFrame - MAX_FRAMES / 2 ) - 2 ) / MAX_FRAMES;
            int y1  = j * mosaic_size;
            int x2  = x1 + 2 + ( mosaic_size / MAX_FRAMES ) * 2;
            int y2  = y1 + mosaic_size;

            g2d.drawImage( buffer, x1, y1, x2, y2, x1, y1, x2, y2, null );          
          } // end of if
        } // end of if second pass
      } // end of for j
    } // end of for i
  } 
} // end of class
