/*
 * Reply to creating a payment for a funding order: a status with an error code and text, and a
 * body carrying only a payment URL.
 */
package com.dortalix.youxiclient.bean;

import java.io.Serializable;

public class CreateFundingPayOrderResponse implements Serializable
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

	public static class Body implements Serializable
	{
		private static final long serialVersionUID = 1L;

		/**
		 * The payment URL, which stays null unless set.
		 */
		public String payUrl;
	}
}
