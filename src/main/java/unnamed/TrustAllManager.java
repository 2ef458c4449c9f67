/*
 * X509TrustManager whose client and server checks have empty bodies, so they return without
 * throwing for any chain, and whose getAcceptedIssuers returns null.
 */
package unnamed;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

final class TrustAllManager implements X509TrustManager {

	TrustAllManager()
	{
	}

	@Override
	public final void checkClientTrusted(X509Certificate[] certificates, String authType)
	    throws CertificateException
	{
	}

	@Override
	public final void checkServerTrusted(X509Certificate[] certificates, String authType)
	    throws CertificateException
	{
	}

	@Override
	public final X509Certificate[] getAcceptedIssuers()
	{
		return null;
	}
}
