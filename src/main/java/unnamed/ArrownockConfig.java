package unnamed;

/**
 * Settings shared by every SDK client: the service host (DeviceManager.setHost writes it) and
 * whether devices register for secure use, both taken from ServiceConfig at first.
 */
public final class ArrownockConfig {
	/**
	 * Copied once when the class loads, so later changes to ServiceConfig are not seen here.
	 */
	public static String host = ServiceConfig.host;
	public static Boolean enableSsl = ServiceConfig.enableSsl;
}
