package unnamed;

import javax.security.auth.x500.X500Principal;

/**
 * Finds an attribute's value in a certificate's distinguished name (RFC 2253 form).
 */
final class PrincipalNameParser {
	private final String name;

	PrincipalNameParser(X500Principal principal) {
		this.name = principal.getName(X500Principal.RFC2253);
	}

	/**
	 * The first value of the attribute (such as "cn"), unescaped; null when the name has none.
	 */
	String find(String attribute) {
		int i = 0;
		while (i < name.length()) {
			int equals = name.indexOf('=', i);
			if (equals < 0) {
				return null;
			}
			String type = name.substring(i, equals).trim();
			StringBuilder value = new StringBuilder();
			boolean quoted = false;
			for (i = equals + 1; i < name.length(); i++) {
				char c = name.charAt(i);
				if (c == '\\' && i + 1 < name.length()) {
					char next = name.charAt(++i);
					if (Character.digit(next, 16) >= 0 && i + 1 < name.length() && Character.digit(name.charAt(i + 1), 16) >= 0) {
						value.append((char) Integer.parseInt(name.substring(i, i + 2), 16));
						i++;
					} else {
						value.append(next);
					}
				} else if (c == '"') {
					quoted = !quoted;
				} else if ((c == ',' || c == '+') && !quoted) {
					break;
				} else {
					value.append(c);
				}
			}
			i++;
			if (type.equalsIgnoreCase(attribute)) {
				return value.toString();
			}
		}
		return null;
	}
}
