/*
 * Holds static settings: a reassignable host name and three constant Boolean flags, all set to
 * true.
 */
package unnamed;

public final class ServiceConfig {
	public static String host = "device.service.example";
	public static final Boolean enableSsl = true;
	public static final Boolean enableCache = true;
	public static final Boolean enableRetry = true;

	public ServiceConfig()
	{
	}
}
