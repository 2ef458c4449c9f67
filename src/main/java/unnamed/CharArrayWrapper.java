/*
 * Adapts a string to CharSource, and each call returns a new char array copied from the string.
 */
package unnamed;

public final class CharArrayWrapper implements CharSource {
	private String text;

	public CharArrayWrapper(String value) {
		text = value;
	}

	@Override
	final public char[] getChars1DArray() {
		return this.text.toCharArray();
	}
}
