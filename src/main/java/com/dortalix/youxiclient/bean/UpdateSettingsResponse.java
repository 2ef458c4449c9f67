/*
 * Holds the result of a settings update as a status with error code and text, plus a body. Both
 * nested classes are static and Serializable.
 */
package com.dortalix.youxiclient.bean;

import java.io.Serializable;

public class UpdateSettingsResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	public Status status;

	public Body body;

	/**
	 * 更新用户设置结果
	 */
	public static class Body implements Serializable {

		/**
		 * Body declares nothing but this constant, so callers read the outcome from status alone.
		 */
		private static final long serialVersionUID = 1L;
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
