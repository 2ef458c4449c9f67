package unnamed;

/**
 * Settings of a live session, held by its PeerConnectionManager, which reads none of them.
 */
public final class LiveConfig {
}
