/*
 * SSL socket factory that delegates every call to another factory. For the host-string and layered
 * overloads, it first writes the requested host name into the InetAddress used for the connection.
 * The cipher-suite queries and the remaining overloads pass straight through.
 */
package unnamed;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocketFactory;

public final class HostNameSslSocketFactory extends SSLSocketFactory {
	private SSLSocketFactory factory;

	public HostNameSslSocketFactory(SSLSocketFactory factory) {
		this.factory = factory;
	}

	/**
	 * Writes the name into InetAddress's private hostName field by reflection. Any exception, such
	 * as the field being absent or inaccessible on the running platform, is swallowed, and the
	 * socket is still created.
	 */
	private static void setHostName(InetAddress address, String hostName) {
		try {
			Field hostNameField = InetAddress.class.getDeclaredField("hostName");
			hostNameField.setAccessible(true);
			hostNameField.set(address, hostName);
		} catch (Exception ignored) {}
	}

	final public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
			throws IOException {
		// Stamps the name on the already connected socket's address before TLS is layered over it.
		setHostName(socket.getInetAddress(), host);
		return this.factory.createSocket(socket, host, port, autoClose);
	}

	final public String[] getDefaultCipherSuites() {
		return this.factory.getDefaultCipherSuites();
	}

	final public String[] getSupportedCipherSuites() {
		return this.factory.getSupportedCipherSuites();
	}

	final public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
		// Resolves the host here and passes the named address, not the string, to the wrapped
		// factory.
		InetAddress address = InetAddress.getByName(host);
		setHostName(address, host);
		return this.factory.createSocket(address, port);
	}

	/**
	 * This overload and the two InetAddress ones delegate unchanged and set no host name.
	 */
	final public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
			throws IOException, UnknownHostException {
		return this.factory.createSocket(host, port, localHost, localPort);
	}

	final public Socket createSocket(InetAddress host, int port) throws IOException {
		return this.factory.createSocket(host, port);
	}

	final public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
			throws IOException {
		return this.factory.createSocket(address, port, localAddress, localPort);
	}
}
