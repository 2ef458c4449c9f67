package co.vallemex.impp.im.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The chat with one IM client: its messages in order and how many of them are unread.
 */
public class Chat implements Serializable {
	/**
	 * Chats travel as Intent extras, so the receiver may hold a copy rather than the live chat.
	 */
	private static final long serialVersionUID = 1L;

	/** the other party's client id */
	public final String clientId;
	public final List<Message> messages = new ArrayList<Message>();
	/**
	 * Added into the badge count. Reset to zero when the chat comes on screen.
	 */
	public int unread;

	public Chat(String clientId) {
		this.clientId = clientId;
	}

	/** A text, sent by this client (mine) or received from the other party. */
	public static class Message implements Serializable {
		private static final long serialVersionUID = 1L;

		public final boolean mine;
		public final String text;

		public Message(boolean mine, String text) {
			this.mine = mine;
			this.text = text;
		}
	}
}
