/*
 * Mutable holder for the decoded length that readLength returns.
 */
package unnamed;

public final class LengthHolder {
	long value;

	public LengthHolder(long value) {
		this.value = value;
	}
}
