package model;

public interface Playable {
	
	
	/**
	 * Plays the content.
	 * @return true if this playlist was played and not canceled, false otherwise
	 */
	boolean play();

}
