package view;

/**
 * This interface provides the contract to fit the component in proportion
 */
public interface ProportionalAreaFitter {
	/**
	 * Fit the given width and height in proportion
	 * @param componentWidth
	 * @param componentHeight
	 */
	public void fit(int componentWidth, int componentHeight);
}
