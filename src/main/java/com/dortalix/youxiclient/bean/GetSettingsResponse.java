/*
 * Holds the result of a user-settings query as public fields with no logic of its own: status
 * carries the error code and text, and body.item carries four sharing flags plus the user ID.
 * Every nested class is static and Serializable, so the whole object graph serializes together.
 */
package com.dortalix.youxiclient.bean;

import java.io.Serializable;

public class GetSettingsResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	public Status status;

	public Body body;

	/**
	 * 查询用户设置结果
	 *
	 */
	public static class Body implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * 用户设置信息
		 */
		public Settings item;
	}

	/**
	 * 响应状态
	 *
	 */
	public static class Status implements Serializable {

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
	 * 用户设置信息
	 *
	 */
	public static class Settings implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * 分享全部
		 */
		public boolean shareAll;

		/**
		 * 分享浏览收藏
		 */
		public boolean shareFavorites;

		/**
		 * 分享评论
		 */
		public boolean shareDiscussions;

		/**
		 * 分享评分
		 */
		public boolean shareGrades;

		/**
		 * Boxed Long, so it stays null when unset, while the boolean flags above default to false.
		 */
		public Long userId;
	}
}
