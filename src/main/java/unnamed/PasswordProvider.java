package unnamed;

/**
 * Gives the password of an encrypted PEM key.
 */
interface PasswordProvider {
	char[] getPassword();
}
