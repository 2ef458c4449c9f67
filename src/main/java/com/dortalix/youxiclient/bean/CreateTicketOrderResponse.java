/*
 * Reply to creating a ticket order: a status with an error code and text, and a body whose item
 * describes the created order. The order holds opera, venue, screening, invoice, delivery and
 * receiver details as flat fields rather than nested objects. Every nested class is static and
 * implements Serializable, so the reply serializes as one tree.
 */
package com.dortalix.youxiclient.bean;

import java.io.Serializable;

public class CreateTicketOrderResponse implements Serializable
{
	private static final long serialVersionUID = 1L;

	public Status   status;
	public Body       body;

	public static class Status implements Serializable
	{
		private static final long serialVersionUID = 1L;

		public int  errorCode;
		public String    errorText;
	}

	public static class Body implements Serializable
	{
		private static final long serialVersionUID = 1L;

		public TicketOrder  item;
	}

	public static class TicketOrder implements Serializable
	{
		private static final long serialVersionUID = 1L;

		public String orderId;
		public int  providerId;
		public int  sellerId;
		public int  userId;
		/**
		 * Product, ticket and opera ids are boxed Longs and stay null when unset. venueId below is
		 * a primitive long and defaults to 0.
		 */
		public Long   providerProductId;
		public Long   ticketId        ;
		public Long   operaId         ;
		public String operaTitle      ;
		public String operaPictureUrl ;
		public long   venueId         ;
		public String venueName       ;
		public String venueAddress    ;
		public String venueCityName    ;
		/**
		 * screeningId is a String here, unlike the numeric ids above.
		 */
		public String screeningId     ;
		public String screeningShowTime;
		/**
		 * invoiceType and deliveryType are plain ints that default to 0 when unset.
		 */
		public int  invoiceType    ;
		public String invoiceTitle    ;
		public int  deliveryType   ;
		public String recieverAddress ;
		public String recieverName    ;
		public String recieverPostCode ;
		public String recieverPhone   ;
		public String recieverEmail   ;
		public int  unionOrderStatus ;
		public int  payStatus   ;
		public int  deliveryStatus ;
		public int  deliveryTime   ;
		public int  purchaseCount  ;
		/**
		 * Money amounts are doubles here, whereas the funding order beans type totalPrice as a
		 * Long.
		 */
		public double price          ;
		public double deliveryFee    ;
		public double totalPrice     ;
		public String note            ;
		public String createdTime     ;
		public String updatedTime     ;
		public String payTime         ;
	}

}
