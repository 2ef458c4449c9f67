/*
 * Holds a user's statistics for one item: status carries the error code and text, and body.item
 * carries three flags for favorite, discussion and grade. Nested classes are static and
 * Serializable.
 */
package com.dortalix.youxiclient.bean;

import java.io.Serializable;

public class GetUserStatisticsResponse implements Serializable{

	private static final long serialVersionUID = 1L;

	public static class Body implements Serializable{

		private static final long serialVersionUID = 1L;

		/**
		 * 用户统计元素
		 */
		public UserStatistics item;
	}

	public static class Status implements Serializable{

		private static final long serialVersionUID = 1L;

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

	/**
	 * The flags are primitive booleans, so any that are unset read as false.
	 */
	public static class UserStatistics implements Serializable{

		private static final long serialVersionUID = 1L;

		/**
		 * 是否收藏
		 */
		public boolean isFavoriteMarked;

		/**
		 * 是否评论
		 */
		public boolean isDiscussionMarked;

		/**
		 * 是否评分
		 */
		public boolean isGradeMarked;
	}

	public Status status;

	public Body body;
}
