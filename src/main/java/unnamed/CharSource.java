package unnamed;

/**
 * Gives characters as a fresh array.
 */
public interface CharSource {
	/**
	 * Implementations must give a new array on each call, since callers may change it.
	 */
	char[] getChars1DArray();
}
