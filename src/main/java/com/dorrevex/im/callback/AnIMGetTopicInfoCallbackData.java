/*
 * Holds the result of a topic lookup: an error flag, the SDK exception, the topic id, its name and
 * the set of parties. All of them are set once in the constructor and then only read. The parties
 * getter returns the stored set itself, so a change made through it shows to every reader.
 */
package com.dorrevex.im.callback;

import com.dorrevex.exception.ArrownockException;

import java.util.Set;

/**
 * A topic: its id, name and members.
 */
public class AnIMGetTopicInfoCallbackData {
	private boolean isError;
	private ArrownockException exception;
	private String topic;
	private String name;
	private Set<String> parties;

	public AnIMGetTopicInfoCallbackData(boolean isError, ArrownockException exception, String topic, String name, Set<String> parties) {
		this.isError = isError;
		this.exception = exception;
		this.topic = topic;
		this.name = name;
		this.parties = parties;
	}

	public boolean isError() {
		return isError;
	}

	public ArrownockException getException() {
		return exception;
	}

	public String getTopic() {
		return topic;
	}

	public String getName() {
		return name;
	}

	public Set<String> getParties() {
		return parties;
	}
}
