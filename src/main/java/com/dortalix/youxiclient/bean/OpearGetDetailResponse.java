/*
 * Holds one opera's detail result: status carries the error code and text, and body.item carries
 * title, venue, cast, price, grade, dates and coordinates. All nested classes are inner,
 * non-static classes.
 */
package com.dortalix.youxiclient.bean;

import java.io.Serializable;

public class OpearGetDetailResponse implements Serializable {

	private static final long serialVersionUID = 5079007951087595464L;

	public class Item {
		public long operaId;

		public String title;

		public String venueName;

		public String intro;

		/**
		 * 列表图片地址
		 */
		public String thumbPictureUrl;

		public String coverPictureUrl;

		public double price;

		/**
		 * An int here, while Opear.grade in the list response is a double.
		 */
		public int grade;

		public String endDate;

		public String startDate;

		public long discussionCount;

		public String venueAddress;

		public String director;

		public String actors;

		public String venueCityName;

		public String tags;

		public String venueRegion;

		public String hotline;

		/**
		 * A double here, while the list response holds the coordinates as Strings.
		 */
		public double venueLongitude;

		public double venueLatitude;

		public String createTime;

		public long visitCount;
	}

	public class Body {
		public Item item;
	}

	public Status status;

	public Body body;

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
