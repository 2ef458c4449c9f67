package unnamed;

import java.nio.charset.Charset;

final class SslSocketHelper {
	private SslSocketHelper() {
	}

	/**
	 * The bytes of a PEM text, for a PemObjectReader.
	 */
	static byte[] decode(String pem) {
		// PEM text is ASCII; any other character becomes '?'.
		return pem.getBytes(Charset.forName("US-ASCII"));
	}
}
