/*
 * Decides whether a TLS peer's leaf certificate names the host being connected to. verify picks a
 * path by the host's form. A dotted IPv4 address is compared with the certificate's IP-address
 * alternative names. Any other host is lower-cased and matched, wildcard-aware, against DNS
 * alternative names, falling back to the subject common name only when none exist.
 * getSubjectAltNames extracts the names of one type and matchIdentity does the wildcard
 * comparison.
 */
package unnamed;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

public final class CertificateHostnameVerifier implements HostnameVerifier {
	private static final Pattern IPV4_PATTERN;

	static {
		IPV4_PATTERN = Pattern.compile("^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])$");
	}

	public CertificateHostnameVerifier()
	{
	}

	// type 2 is a DNS name, type 7 an IP address
	private static List<String> getSubjectAltNames(X509Certificate certificate, int type)
	{
		List<String> names = new ArrayList<>();
		Collection<List<?>> altNames;
		try {
			altNames = certificate.getSubjectAlternativeNames();
		} catch (CertificateParsingException e) {
			// An unparsable extension counts as having no names, so a DNS host then falls back to
			// the common name.
			return Collections.emptyList();
		}
		if (altNames == null) {
			return Collections.emptyList();
		}
		Iterator<List<?>> iterator = altNames.iterator();
		while (iterator.hasNext()) {
			List<?> entry = iterator.next();
			// Each entry is a list holding the type first and the value second; null or shorter
			// entries are skipped.
			if ((entry != null) && (entry.size() >= 2)) {
				Integer entryType = (Integer) entry.get(0);
				if ((entryType != null) && (entryType.intValue() == type)) {
					String name = ((String) entry.get(1));
					if (name != null) {
						names.add(name);
					}
				}
			}
		}
		return names;
	}

	// matches a lower-case host against a certificate name that may hold a wildcard
	private static boolean matchIdentity(String host, String pattern)
	{
		boolean matches;
		if ((host == null || host.isEmpty()) || (pattern == null || pattern.isEmpty())) {
			matches = false;
		} else {
			String lowerPattern = pattern.toLowerCase(Locale.US);
			if (!lowerPattern.contains("*")) {
				matches = host.equals(lowerPattern);
			} else {
				// A pattern such as *.example.com also matches the bare host example.com.
				if ((!lowerPattern.startsWith("*.")) || (!host.equals(lowerPattern.substring(2)))) {
					int starIndex = lowerPattern.indexOf('*');
					// The star must lie in the first label; a pattern without any dot always fails
					// here because indexOf returns -1.
					if (starIndex <= lowerPattern.indexOf('.')) {
						if (host.regionMatches(0, lowerPattern, 0, starIndex)) {
							int suffixLength = (lowerPattern.length() - (starIndex + 1));
							int suffixStart = (host.length() - suffixLength);
							// For *.example.com against api.example.com, suffixLength is 12 and
							// suffixStart is 3, and the first dot is at 3, so the suffix is
							// compared. a.b.example.com fails, since its first dot at 1 comes
							// before suffixStart, unless it ends with the fixed suffix.
							if ((host.indexOf('.', starIndex) >= suffixStart) || (host.endsWith(".clients.google.com"))) {
								if (host.regionMatches(suffixStart, lowerPattern, (starIndex + 1), suffixLength)) {
									return true;
								} else {
									return false;
								}
							} else {
								return false;
							}
						} else {
							return false;
						}
					} else {
						return false;
					}
				}
				matches = true;
			}
		}
		return matches;
	}

	@Override
	public final boolean verify(String host, SSLSession session)
	{
		boolean verified = false;
		try {
			// Only the first, leaf certificate is checked; an unverified peer throws an
			// SSLException subclass, which ends in false.
			X509Certificate certificate = ((X509Certificate) session.getPeerCertificates()[0]);
			Iterator<String> names;
			if (CertificateHostnameVerifier.IPV4_PATTERN.matcher(host).matches()) {
				names = CertificateHostnameVerifier.getSubjectAltNames(certificate, 7).iterator();
				while (names.hasNext()) {
					if (host.equalsIgnoreCase(names.next())) {
						return true;
					}
				}
				return false;
			}
			String lowerHost = host.toLowerCase(Locale.US);
			boolean hasDnsNames = false;
			names = CertificateHostnameVerifier.getSubjectAltNames(certificate, 2).iterator();
			while (names.hasNext()) {
				if (CertificateHostnameVerifier.matchIdentity(lowerHost, names.next())) {
					return true;
				}
				hasDnsNames = true;
			}
			// the common name is only consulted when there are no DNS alternative names
			if (!hasDnsNames) {
				String commonName = new PrincipalNameParser(certificate.getSubjectX500Principal()).find("cn");
				if (commonName != null) {
					return CertificateHostnameVerifier.matchIdentity(lowerHost, commonName);
				}
			}
			return false;
		} catch (SSLException e) {
		}
		return verified;
	}
}
