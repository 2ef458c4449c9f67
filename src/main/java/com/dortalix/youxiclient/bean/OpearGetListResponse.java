/*
 * Holds an opera-list result: status carries the error code and text, and body.list carries Opear
 * entries with title, venue, cast, dates, counts, price and sync times. All nested classes are
 * inner, non-static classes, and the response has no total count.
 */
package com.dortalix.youxiclient.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class OpearGetListResponse implements Serializable {

	private static final long serialVersionUID = 5079007951087595464L;

	/**
	 * visitCount, venueLongitude and venueLatitude are Strings here, while grade, price and
	 * discussionCount are numbers; the detail response holds the coordinates as doubles.
	 */
	public class Opear {
		/**
		 * 剧目标识
		 */
		public long operaId;

		/**
		 * 剧目标题
		 */
		public String title;

		/**
		 * 演出场馆名称
		 */
		public String venueName;

		/**
		 * 所属城市名
		 */
		public String venueCityName;

		/**
		 * 标签
		 */
		public String tags;

		/**
		 * 场馆地址
		 */
		public String venueAddress;

		/**
		 * 访问数
		 */
		public String visitCount;

		/**
		 * 导演
		 */
		public String director;

		/**
		 * 主演
		 */
		public String actors;

		/**
		 * 简介
		 */
		public String intro;

		/**
		 * 封面图片地址
		 */
		public String coverPictureUrl;

		/**
		 * 剧目等级
		 */
		public double grade;

		/**
		 * 剧目到期时间
		 */
		public String endDate;

		/**
		 * A String like endDate, with no parsing or range check here.
		 */
		public String startDate;

		/**
		 * 剧目评论数
		 */
		public long discussionCount;

		/**
		 * 系统状态，枚举值：草稿箱，审核通过，待审核等
		 */
		public String status;

		/**
		 * 图片地址
		 */
		public String thumbPictureUrl;

		/**
		 * 上次更新系统时间
		 */
		public String lastUpdateTime;

		/**
		 * 上次与票务服务提供商同步时间
		 */
		public String lastSyncTime;

		/**
		 * 场馆经度
		 */
		public String venueLongitude;

		/**
		 * 场馆纬度
		 */
		public String venueLatitude;

		/**
		 * 售价
		 */
		public double price;
	}

	public class Body {
		public ArrayList<Opear> list;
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

	public Status status;

	public Body body;

}
