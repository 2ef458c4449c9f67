/*
 * Holds the result of posting a discussion; Body has no fields, so status.errorCode and errorText
 * carry the outcome.
 */
package com.dortalix.youxiclient.bean;

import java.io.Serializable;

public class sendDiscussionResponse implements Serializable {

	private static final long serialVersionUID = 5079007951087595464L;

	public class Body {

	}

	public class Status {
		public int errorCode;

		/**
		 * 执行结果提示信息<br/>
		 * 当操作成功时，提示信息为“Success”，当错误出现时，提<br/>
		 * 示信息为对错误的人类可读的详细描述。
		 */
		public String errorText;
	}

	public Status status;

	public Body body;
}
