/*
 * Passes reads and skips straight to the wrapped stream and adds the number of bytes each one
 * returns to a running count, which getCount reports.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Counts the bytes read through it.
 */
final class CountingInputStream extends FilterInputStream {
	private int count = 0;

	CountingInputStream(InputStream in) {
		super(in);
	}

	@Override
	public int read() throws IOException {
		int b = in.read();
		// End of stream (-1) is not counted.
		if (b != -1) {
			count++;
		}
		return b;
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		int n = in.read(buffer, offset, length);
		// A bulk read that returns 0 or -1 leaves the count unchanged; a read that returns 512
		// adds 512.
		if (n > 0) {
			count += n;
		}
		return n;
	}

	@Override
	public long skip(long n) throws IOException {
		long skipped = in.skip(n);
		count += (int) skipped;
		return skipped;
	}

	int getCount() {
		return count;
	}
}
