package unnamed;

/**
 * Settings of a live session, held by its PeerConnectionManager; the first commit reads none.
 */
public final class LiveConfig {
}
