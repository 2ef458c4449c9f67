/*
 * Holds a hot-opera list result: status carries the error code and text, and body.list carries
 * HotOpear entries with an ID, an opera ID, a banner and a title.
 */
package com.dortalix.youxiclient.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class OpearGetHotListResponse implements Serializable{

	private static final long serialVersionUID = 5079007951087595464L;

	public class HotOpear {
		public int hotId;

		/**
		 * An int here, while operaId is a long in the list and detail responses.
		 */
		public int operaId;

		public String createTime;

		/**
		 * A String, so compared as text "10" sorts before "9".
		 */
		public String sortOrder;

		public String bannerPictureUrl;

		public String title;
	}

	public Status status;

	public Body body;

	public class Body {
		public ArrayList<HotOpear> list;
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
