/*
 * Life-cycle states of the push connection; the network receiver checks for Connected before
 * disconnecting.
 */
package unnamed;

public enum ConnectionState {
	
	Disconnect, Disconnecting, Connecting, Connected, Problematic;

	private ConnectionState() {}
}
