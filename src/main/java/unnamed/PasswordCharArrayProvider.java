/*
 * Returns the stored password as a fresh char array on every call; a null password throws on
 * getPassword.
 */
package unnamed;

final class PasswordCharArrayProvider implements PasswordProvider {
	private String password;

	PasswordCharArrayProvider(String password)
	{
		this.password = password;
	}

	@Override
	public final char[] getPassword()
	{
		return this.password.toCharArray();
	}
}
