package view.transitions;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Class for Dissolve Transition.
 * The images first get split up into tiles, and the tiles
 * of the new image are then drawn more and more opaque.
 * to provide this effect an internal array of float values
 * is kept holding the opacity of each tile over time.
 */
public class Dissolve extends Animator {
  public static final int MIN_MOSAIC_SIZE = 15;
  private int mosaic_size;
  private float[][] mosaics;
  private BufferedImage buffer;

  public Dissolve (BufferedImage from, BufferedImage to) {
    super( from, new BufferedImage( to.getWidth(), to.getHeight(),
                                    BufferedImage.TYPE_INT_ARGB ));
    buffer = to;
    // samples how many tiles fit on the screen
    mosaic_size = Math.min( overlay.getWidth(), overlay.getHeight() ) / 15;

    // at least each mosaic should be visible, so they should not be smaller
    // than MIN_MOSAIC_SIZE pixels
    if ( MIN_MOSAIC_SIZE > mosaic_size )
      mosaic_size = MIN_MOSAIC_SIZE;
    int numMosaicsVertical = overlay.getHeight() / mosaic_size +
                         (overlay.getHeight() % mosaic_size == 0 ? 0 : 1);
    int numMosaicsHorizontal = overlay.getWidth() / mosaic_size +
                           (overlay.getWidth() % mosaic_size == 0 ? 0 : 1);
    mosaics = new float[numMosaicsHorizontal][numMosaicsVertical];
  } // end of create constructor


  @Override
  public void animate() {
    currentFrame++;
    Graphics2D g2d = (Graphics2D)overlay.getGraphics();
    // the alpha composite object which is used to draw each tile
    // at a specific transparency
    AlphaComposite alpha = AlphaComposite.getInstance( AlphaComposite.SRC_OVER, 0.0f );

    // iterate trough and check each element wether it needs to be redrawn
    // at a certain alpha
    for ( int i = 0; i < mosaics.length; i++ ) {
      for ( int j = 0; j < mosaics[i].length; j++ ) {
        // a certain threshold influences wether the tile should be updated at all
        // this random factor is later also used so different squares get cleared
        // - not so consistent
        // - looks nicer
        if ( Math.random() < currentFrame / (float)MAX_FRAMES ) {
          // each tile gets a bit more opaque
          mosaics[i][j] = mosaics[i][j] + (float)Math.random() / (float)MAX_FRAMES;
          // cap the opacity at fully opaque
          if ( mosaics[i][j] >= 1 )
            mosaics[i][j] = 1;
          // apply the alpha level
          g2d.setComposite( alpha.derive( mosaics[i][j] ));
          // The previous tile's clip is cleared first; otherwise clipRect would intersect it and
          // draw nothing.
          g2d.setClip( null );
          // restrict drawing to the current tile
          g2d.clipRect( i * mosaic_size, j * mosaic_size, mosaic_size, mosaic_size );
          g2d.drawImage ( buffer, i * mosaic_size, j * mosaic_size,
                                  i * mosaic_size + mosaic_size,
                                  j * mosaic_size + mosaic_size,
                          i * mosaic_size, j * mosaic_size,
                                  i * mosaic_size + mosaic_size,
                                  j * mosaic_size + mosaic_size, null );
   			}
			}
		}
  }
} // end of class
