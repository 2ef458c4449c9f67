/*
 * Holds only a status for a grade-marking call; with no body, the outcome is read from
 * status.errorCode and errorText.
 */
package com.dortalix.youxiclient.bean;

import java.io.Serializable;

public class MarkGradeResponse implements Serializable{

	private static final long serialVersionUID = 1L;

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

	public Status status;
}
