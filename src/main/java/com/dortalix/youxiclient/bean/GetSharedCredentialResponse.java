/*
 * Holds the result of a shared-credential lookup: status carries the error code and text, and body
 * carries the user's profile in user plus an accessToken. All fields are public and nothing checks
 * them; every nested class is static and Serializable.
 */
package com.dortalix.youxiclient.bean;

import java.io.Serializable;

public class GetSharedCredentialResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	public Status status;

	public Body body;

	/**
	 * 查询用户分享凭证结果
	 *
	 */
	public static class Body implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * 用户信息
		 */
		public Userinfo user;

		/**
		 * 访问令牌
		 */
		public String accessToken;
	}

	/**
	 * Reached through body.user; its userId is a primitive int, so an absent ID reads as 0, not
	 * null.
	 */
	public static class Userinfo implements Serializable {

		private static final long serialVersionUID = 1L ;
		/**
		 * 用户ID
		 */
		public int userId;

		/**
		 * 用户电话号码
		 */
		public String phone;

		/**
		 * 用户邮箱
		 */
		public String email;

		/**
		 * 用户名、昵称
		 */
		public String userName;

		/**
		 * 用户创建时间
		 */
		public String createTime;

		/**
		 * 用户头像地址
		 */
		public String savatarUrl;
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
}
