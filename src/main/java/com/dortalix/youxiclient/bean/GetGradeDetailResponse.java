/*
 * Reply to a grade detail request: a status, and a body with a grade value, an isMarked flag and a
 * Grades object.
 */
package com.dortalix.youxiclient.bean;

import java.io.Serializable;

public class GetGradeDetailResponse implements Serializable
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

		public Grades  grades;
		/**
		 * grade is a primitive int and defaults to 0 when unset.
		 */
		public int  grade;
		/**
		 * Defaults to false when unset.
		 */
		public boolean  isMarked;
	}

	/**
	 * Grades declares no fields of its own, so it carries no data beyond being present or null.
	 */
	public class Grades implements Serializable
	{
		private static final long serialVersionUID = 1L;
	}

}
