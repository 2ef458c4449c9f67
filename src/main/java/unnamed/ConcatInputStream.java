/*
 * Presents the first firstLength bytes of one array, followed by the first secondLength bytes of
 * another, as a single stream read one byte at a time.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class ConcatInputStream extends InputStream {

	private byte[] first;
	private byte[] second;
	private int position;
	private int firstLength;
	private int secondLength;

	public ConcatInputStream(byte[] first, int firstLength, byte[] second, int secondLength) {
		position = 0;
		this.first = first;
		this.second = second;
		this.firstLength = firstLength;
		this.secondLength = secondLength;
	}

	@Override
	public final int read() throws IOException {
		int c = 0;
		if (position < firstLength) {
			c = first[position];
		} else {
			if (position >= firstLength + secondLength) {
				return -1;
			}
			c = second[position - firstLength];
		}

		// Java bytes are signed, so a stored -1 comes out as 255. Results therefore stay within
		// 0..255, and -1 only ever means end of stream.
		if (c < 256 && c >= 0) {
			;
		} else {
			c = c + 256;
		}

		++position;
		return c;
	}

}
