/*
 * Reply to a funding detail request. It has a status with an error code and text, and a body whose
 * item holds one funding's opera details, originator and amounts. All nested classes are static
 * and implement Serializable.
 */
package com.dortalix.youxiclient.bean;

import java.io.Serializable;

public class FundinGetDeatailResponse implements Serializable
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
		 * The single funding described by the reply.
		 */
		public FundingetResponse item;
	}

	public static class FundingetResponse implements Serializable
	{
		private static final long serialVersionUID = 1L;

		public Long   fundingId ;
		public String operaTitle ;
		public String operaIntro;
		public String operaDirectorName;
		public String operaActors ;
		public String operaCities ;
		public String operaPosterUrls;
		public String originateUserName ;
		public String originateUserAvatarUrl;
		/**
		 * fundsExpected is a primitive int and fundsCurrent a String, while the list bean
		 * FundingetListResponse types both as Long.
		 */
		public int    fundsExpected;
		public String fundsCurrent;
		public String createTime ;
		public String expireTime ;
	}
}
