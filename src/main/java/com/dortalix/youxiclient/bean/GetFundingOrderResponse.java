/*
 * Reply to a funding order query: a status, and a body holding a list of funding orders, each
 * nesting the funding it belongs to.
 */
package com.dortalix.youxiclient.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GetFundingOrderResponse implements Serializable
{
	private static final long serialVersionUID = 1L;

	public Status status;
	public Body   body;

	public static class Status implements Serializable
	{
		private static final long serialVersionUID = 1L;

		public int errorCode;
		public String   errorText;
	}

	/**
	 * Body is an inner (non-static) class, unlike the other nested classes here, so an instance
	 * needs an enclosing response object.
	 */
	public class Body implements Serializable
	{
		private static final long serialVersionUID = 1L;

		/**
		 * The matching orders, or null if the body carries no list.
		 */
		public ArrayList<FundingOrder>  list;
	}

	public static class FundingOrder implements Serializable
	{
		private static final long serialVersionUID = 1L;

		public String orderId;
		public Long   userId;
		public int    unionOrderStatus;
		public int    payStatus;
		public int    deliveryStatus;
		public String userName;
		public String userPhone;
		/**
		 * userId and totalPrice are boxed Longs and stay null when unset. The int status fields
		 * default to 0.
		 */
		public Long   totalPrice;
		public String createdTime;
		public String updatedTime;
		public String payTime;
		/**
		 * Same shape as the order in CreateFundingOrderResponse, except that the nested funding
		 * here types both amounts as Long.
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
		public Long   fundsExpected;
		public Long   fundsCurrent ;
		public String createTime     ;
		public String expireTime     ;

	}
}
