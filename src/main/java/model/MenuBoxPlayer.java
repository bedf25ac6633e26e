package model;

/**
 * Something that can play content.
 */
public interface MenuBoxPlayer {
	/**
	 * Starts playing.
	 *
	 * @return true if playing succeeded, false otherwise
	 */
	boolean play();
}
