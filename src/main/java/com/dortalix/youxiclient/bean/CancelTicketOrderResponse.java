/*
 * Result of cancelling a ticket order: only a status holding an error code and error text.
 */
package com.dortalix.youxiclient.bean;

import java.io.Serializable;

public class CancelTicketOrderResponse  implements Serializable {
	private static final long serialVersionUID = 5079007951087595464L;

	public Status status;
	
	public class Status {
		public int errorCode;
		public String errorText;
	}
}
