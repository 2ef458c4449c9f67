/*
 * Holds a ticket-list result: status carries the error code and text, and body.list carries Ticket
 * entries with price, venue, opera and screening details. Ticket, Body and Status are inner,
 * non-static classes, so each instance is tied to an enclosing GetTicketListResponse.
 */
package com.dortalix.youxiclient.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GetTicketListResponse implements Serializable{

	private static final long serialVersionUID = 5079007951087595464L;

	/**
	 * IDs and price are primitives, so absent values read as 0 and deleted reads as false; times
	 * stay as unparsed Strings.
	 */
	public class Ticket implements Serializable{

		private static final long serialVersionUID = 1L;

		public long ticketId;

		public long rawTicketId;

		public String venueCityName;

		public long price;

		public long screeningId;

		public long operaId;

		public String venueIntro;

		public String venueAddress;

		public int venueId;

		public int providerId;

		public String providerName;

		public String operaIntro;

		public String operaTitle;

		public String operaStartTime;

		public String operaEndTime;

		public String stopSellingTime;

		public String venueName;

		public boolean deleted;

		public String screeningShowTime;
	}

	public Status status;

	public Body body;

	public class Body {
		public ArrayList<Ticket> list;
	}

	public class Status {

		/**
		 * 错误代码
		 */
		public int errorCode;

		/**
		 * 执行结果提示信息<br/>
		 * 当操作成功时，提示信息为“Success”，当错误出现时，提<br/>
		 * 示信息为对错误的人类可读的详细描述。
		 */
		public String errorText;
	}
}
