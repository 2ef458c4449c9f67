/*
 * Holds the registration result: status carries the error code and text, and body carries an
 * access token, both in inner, non-static classes.
 */
package com.dortalix.youxiclient.bean;

import java.io.Serializable;

public class RegisterResponse implements Serializable{

	private static final long serialVersionUID = 1L;

	public Status status;

	public Body body;

	public class Body{
		public String accessToken;
	}

	public class Status {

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
