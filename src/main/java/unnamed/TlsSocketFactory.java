/*
 * Builds a TLS client setup from PEM text. loadKeyStore parses a CA certificate, a client
 * certificate and a password-protected private key. It puts the CA into a trust store and the
 * certificate with its key into a client key store, then initializes two static manager factories
 * from them. The constructor builds an SSLContext from those static factories, so loadKeyStore
 * must have run first or construction throws NullPointerException. Both createSocket overrides
 * draw their sockets from that context.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class TlsSocketFactory extends SSLSocketFactory {
	private static KeyManagerFactory keyManagerFactory;
	private static TrustManagerFactory trustManagerFactory;
	private SSLContext sslContext;

	public TlsSocketFactory(KeyStore keyStore)
	    throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException
	{
		super(keyStore);
		this.sslContext = SSLContext.getInstance("TLS");
		// uses the factories prepared by loadKeyStore
		this.sslContext.init(TlsSocketFactory.keyManagerFactory.getKeyManagers(), TlsSocketFactory.trustManagerFactory.getTrustManagers(), null);
	}

	public static KeyStore loadKeyStore(String caCertificatePem, String certificatePem, String privateKeyPem, String password, String keyStoreType)
	    throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException, UnrecoverableKeyException,
	    KeyManagementException
	{
		ByteArrayInputStream caStream = new ByteArrayInputStream(SslSocketHelper.decode(caCertificatePem));
		ByteArrayInputStream certificateStream = new ByteArrayInputStream(SslSocketHelper.decode(certificatePem));
		ByteArrayInputStream keyStream = new ByteArrayInputStream(SslSocketHelper.decode(privateKeyPem));
		// Security.addProvider ignores a provider whose name is already installed, so repeated
		// loads do not stack copies.
		Security.addProvider(new CryptoProvider());
		PemObjectReader caReader = new PemObjectReader(new InputStreamReader(caStream));
		// The casts throw ClassCastException if a PEM block holds another kind of object, such as
		// a key where a certificate is expected.
		X509Certificate caCertificate = ((X509Certificate) caReader.readObject());
		caReader.close();
		PemObjectReader certificateReader = new PemObjectReader(new InputStreamReader(certificateStream));
		X509Certificate certificate = ((X509Certificate) certificateReader.readObject());
		certificateReader.close();
		// The same password decrypts the PEM key here and protects the key entry and key manager
		// below, so it must not be null.
		PemObjectReader keyReader = new PemObjectReader(new InputStreamReader(keyStream), new PasswordCharArrayProvider(password));
		KeyPair keyPair = ((KeyPair) keyReader.readObject());
		keyReader.close();
		KeyStore trustStore = KeyStore.getInstance(keyStoreType);
		// load(null, null) creates an empty store of the requested type, which must happen before
		// entries are set.
		trustStore.load(null, null);
		trustStore.setCertificateEntry("ca-certificate", caCertificate);
		TlsSocketFactory.trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		TlsSocketFactory.trustManagerFactory.init(trustStore);
		KeyStore clientStore = KeyStore.getInstance(keyStoreType);
		clientStore.load(null, null);
		clientStore.setCertificateEntry("certificate", certificate);
		clientStore.setKeyEntry("private-key", keyPair.getPrivate(), password.toCharArray(), new Certificate[] { certificate });
		TlsSocketFactory.keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		TlsSocketFactory.keyManagerFactory.init(clientStore, password.toCharArray());
		// Only the client store is returned; the trust store survives only inside the static trust
		// manager factory.
		return clientStore;
	}

	@Override
	public final Socket createSocket()
	    throws IOException
	{
		return this.sslContext.getSocketFactory().createSocket();
	}

	@Override
	public final Socket createSocket(Socket socket, String host, int port, boolean autoClose)
	    throws IOException, UnknownHostException
	{
		return this.sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}
}
