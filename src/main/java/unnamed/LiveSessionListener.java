package unnamed;

import com.dorrevex.exception.ArrownockException;

import java.util.Date;
import java.util.List;

/**
 * Results of the live session requests of an ImClient.
 */
interface LiveSessionListener {
	void onSessionCreated(String sessionId, List parties, String type, ArrownockException e);

	void onSessionValidated(boolean valid, String sessionId, List parties, String type, Date createdAt);
}
