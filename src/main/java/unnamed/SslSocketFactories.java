package unnamed;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

final class SslSocketFactories {
	private SslSocketFactories() {
	}

	/**
	 * A TLS socket factory whose key and trusted certificates come from one key store, read from
	 * the stream or else from the path. The key password is the store's unless one is given.
	 */
	static SSLSocketFactory create(String keystorePath, String password, InputStream keystore, String keyPassword,
			String type) throws Exception {
		KeyStore store = KeyStore.getInstance(type);
		// A given stream wins over the path; whichever is used is closed below, even when loading
		// fails.
		InputStream in = keystore != null ? keystore : new FileInputStream(keystorePath);
		try {
			// With a null password the store loads without an integrity check.
			store.load(in, password == null ? null : password.toCharArray());
		} finally {
			in.close();
		}
		// An empty key password counts as none, so the store password is used.
		String keyPass = keyPassword == null || keyPassword.isEmpty() ? password : keyPassword;
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		// With no password at all, an empty one is passed to the key managers.
		keyManagers.init(store, keyPass == null ? new char[0] : keyPass.toCharArray());
		TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// The same store supplies the trusted certificates, so it must also hold the certificates
		// that peers are checked against.
		trustManagers.init(store);
		SSLContext context = SSLContext.getInstance("TLS");
		// null: the default source of randomness.
		context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
		return new HostNameSslSocketFactory(context.getSocketFactory());
	}
}
