/*
 * Holds a discussion-list result: status carries the error code and text, and body carries a list
 * of Discussionor entries plus a totalCount. All nested classes are inner, non-static classes.
 */
package com.dortalix.youxiclient.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Get_DiscussionListResponse implements Serializable {

	private static final long serialVersionUID = 5079007951087595464L;

	public class Discussionor {
		public long discussId;

		public long subjectId;

		public int subjectType;

		public String publishUserName;

		public String publishUserAvatarUrl;

		public String content;

		public String publishTime;

		public String referPublishUserName;

		public String referPublishUserAvatarUrl;

		/**
		 * Primitive long, so it reads as 0 when no value is present.
		 */
		public long referDiscussId;

	}

	public Status status;

	public Body body;

	public class Body {

		public ArrayList<Discussionor> list;

		/**
		 * Held separately from list, so nothing here keeps it equal to list.size().
		 */
		public long totalCount;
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
