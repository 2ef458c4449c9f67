package com.dorrevex.im.callback;

/**
 * Listener of an AnIM instance: results of the jobs started without a callback of their own,
 * status changes and the messages that arrive.
 */
public interface IAnIMCallback {
	/**
	 * Called on going online or offline; the data's exception, when set, is the cause.
	 */
	void statusUpdate(AnIMStatusUpdateCallbackData data);

	void receivedMessage(AnIMMessage message);

	/**
	 * Reports both successful and failed sends; check isError on the data.
	 */
	void messageSent(AnIMMessageSentCallbackData data);

	void getTopicList(AnIMGetTopicListCallbackData data);

	void getTopicInfo(AnIMGetTopicInfoCallbackData data);

	void getClientsStatus(AnIMGetClientsStatusCallbackData data);

	void getSessionInfo(AnIMGetSessionInfoCallbackData data);

	void removeClientsFromTopic(AnIMRemoveClientsCallbackData data);

	void bindAnPushService(AnIMBindAnPushServiceCallbackData data);

	void unbindAnPushService(AnIMUnbindAnPushServiceCallbackData data);
}
