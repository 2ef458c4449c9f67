/*
 * Enum singleton that owns one fixed pool of five threads, created when the enum first loads and
 * shared by all WebStart requests.
 */
package com.dortalix.youxiclient.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public enum WebServiceExecutorService {

	INSTANCE;
	private ExecutorService executorService;
	
	private WebServiceExecutorService(){
		executorService = Executors.newFixedThreadPool(5);
	}
	
	public ExecutorService getExecutor(){
		return executorService;
	}
}
