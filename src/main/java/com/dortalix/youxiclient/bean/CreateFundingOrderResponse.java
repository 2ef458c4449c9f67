/*
 * Reply to creating a funding order. It has a status with an error code and text, and a body whose
 * item is the new order. That order nests the funding it belongs to in operaFunding. Status, Body,
 * TicketOrder and FundingetResponse are all static nested classes that implement Serializable, so
 * the whole tree serializes with the outer object.
 */
package com.dortalix.youxiclient.bean;

import java.io.Serializable;

public class CreateFundingOrderResponse implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public Status   status;
	public Body     body;
	
	public static class Status implements Serializable
	{
		private static final long serialVersionUID = 1L;
		
		public int errorCode;
		public String   errorText;
	}
	
	public static class Body implements Serializable
	{
		private static final long serialVersionUID = 1L;
		
		/**
		 * The single order created by the request.
		 */
		public TicketOrder item;
	}
	
	public static class TicketOrder implements Serializable
	{
		private static final long serialVersionUID = 1L;
		
		public String orderId;
		/**
		 * userId and totalPrice are boxed Longs, so they stay null when unset, while the int
		 * status fields default to 0.
		 */
		public Long   userId;
		public int    unionOrderStatus;
		public int    payStatus;
		public int    deliveryStatus;
		public String userName;
		public String userPhone;
		public Long   totalPrice;
		public String createdTime;
		public String updatedTime;
		public String payTime;
		/**
		 * The funding this order was placed against, nested as a whole object rather than
		 * referenced by id.
		 */
		public FundingetResponse operaFunding;
	}
	
	public static class FundingetResponse implements Serializable
	{
		private static final long serialVersionUID = 1L;
		
		public Long   fundingId       ;
		public String operaTitle;
		public String operaIntro      ;
		public String operaDirectorName;
		public String operaActors     ;
		public String operaCities;
		public String operaPosterUrls;
		public String originateUserName ;
		public String originateUserAvatarUrl;
		/**
		 * fundsExpected is a primitive int while fundsCurrent is a String, so comparing them needs
		 * fundsCurrent converted first.
		 */
		public int    fundsExpected;
		public String fundsCurrent ;
		public String createTime     ;
		public String expireTime     ;
		
	}

}
