package com.dortalix.youxiclient.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Response envelope for the ticket order list. Body is an inner class, while Status and
 * TicketOrder are static nested classes.
 */
public class GetTicketOrderResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	public Status status;

	public Body body;

	/**
	 * 查询订单列表结果
	 *
	 */
	public class Body implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * 列表项列表
		 */
		public ArrayList<TicketOrder> list;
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
	 * 订单对象
	 *
	 */
	public static class TicketOrder implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * 订单ID
		 */
		public String orderId;

		/**
		 * 用户ID
		 */
		public int userId;

		/**
		 * 卖家ID
		 */
		public int sellerId;

		/**
		 * 票务服务商产品ID
		 */
		public Long providerProductId;

		/**
		 * 系统票ID
		 */
		public Long ticketId;

		/**
		 * providerId is an int and reads as 0 when the reply omits it.
		 */
		public int providerId;

		/**
		 * 是否需要发票 0:不需要  1:需要
		 */
		public int invoiceType;

		/**
		 * 发票抬头
		 */
		public String invoiceTitle;

		/**
		 * 拟购买数量
		 */
		public int purchaseCount;

		/**
		 * 订单状态 待付款 已付款 已预定 已配票 已发票 已取票 已退票/未使用 已完成 已取消
		 */
		public int unionOrderStatus;

		/**
		 * 订单创建时间
		 */
		public String createdTime;

		/**
		 * 订单更新时间
		 */
		public String updatedTime;

		/**
		 * 总金额
		 */
		public double totalPrice;

		/**
		 * 配送费用
		 */
		public double deliveryFee;

		/**
		 * 配送方式 0:不配送 1:上门取票 2:邮递投递
		 */
		public int deliveryType;

		/**
		 * 接收者邮件地址
		 */
		public String recieverEmail;

		/**
		 * 接受者电话号码
		 */
		public String recieverPhone;

		/**
		 * 接受者邮政编码
		 */
		public String recieverPostCode;

		/**
		 * 接受者地址
		 */
		public String recieverAddress;

		/**
		 * 接受者名字
		 */
		public String recieverName;

		/**
		 * 是否配送 0：待配送 1：已配送
		 */
		public int deliveryStatus;

		/**
		 * 配送时间 0：不配送 1：随时 2：工作时间 3：周末 4：晚上
		 */
		public int deliveryTime;

		/**
		 * 备注
		 */
		public String note;

		/**
		 * 支付状态 0：未支付 1：已付款 -1：无意义
		 */
		public int payStatus;

		/**
		 * 价格
		 */
		public double price;

		/**
		 * 支付时间
		 */
		public String payTime;

		/**
		 * 场次ID
		 */
		public String screeningId;

		/**
		 * 场次时间
		 */
		public String screeningShowTime;

		/**
		 * 剧目名称
		 */
		public String operaTitle;

		/**
		 * 剧目id
		 */
		public Long operaId;

		/**
		 * 剧目图片地址
		 */
		public String operaPictureUrl;

		/**
		 * 场馆地址
		 */
		public String venueAddress;

		/**
		 * 场馆城市
		 */
		public String venueCityName;

		/**
		 * 场馆名称
		 */
		public String venueName;

		/**
		 * 场馆id
		 */
		public long venueId;
	}
}
