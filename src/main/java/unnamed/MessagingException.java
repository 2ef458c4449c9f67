package unnamed;

/**
 * A message of the socket protocol could not be read or written.
 */
public class MessagingException extends Exception {
	public MessagingException(Throwable cause) {
		super(cause);
	}
}
