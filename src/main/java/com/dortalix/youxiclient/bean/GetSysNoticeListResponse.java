/*
 * Holds one notice-list result: status carries the error code and text, and body carries a list of
 * Notice objects plus a totalCount. Nested classes are static and Serializable, and none of the
 * fields are set or checked here.
 */
package com.dortalix.youxiclient.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GetSysNoticeListResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	public Status status;

	/**
	 * totalCount is a separate field from list, so nothing here keeps it equal to list.size().
	 */
	public Body body;

	/**
	 * 查询通知列表结果
	 *
	 */
	public static class Body implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * 列表项
		 */
		public ArrayList<Notice> list;

		/**
		 * 通知总数
		 */
		public long totalCount;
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
	 * 通知
	 *
	 */
	public static class Notice implements Serializable {

		/**
		 * noticeId, userId and targetId are boxed Long and may be null, while targetType is an int
		 * that reads as 0 when unset.
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * 唯一标识
		 */
		public Long noticeId;

		/**
		 * 通知主题类型
		 */
		public int targetType;

		/**
		 * 通知接收用户ID
		 */
		public Long userId;

		/**
		 * 通知主题标识, 如新闻ID, 评论ID 等
		 */
		public Long targetId;

		/**
		 * 通知内容
		 */
		public String content;

		/**
		 * 通知主题内容, 如主题新闻的具体内容, 评论的内容
		 */
		public String targetContent;

		/**
		 * 创建时间
		 */
		public String createTime;
	}
}
