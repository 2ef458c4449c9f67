/*
 * Holds one user's profile result: status carries the error code and text, and body.item carries a
 * User with contact, profile and picture fields. All nested classes are inner, non-static classes.
 */
package com.dortalix.youxiclient.bean;

import java.io.Serializable;

public class GetUserDetailResponse implements Serializable {

	private static final long serialVersionUID = 5079007951087595464L;

	public class User implements Serializable{

		private static final long serialVersionUID = 1L;

		public int userId;

		public String userName;

		public String email;

		public String phone;

		public int authType;

		public String prsonalSignature;

		public String description;

		public String registerTime;

		public int gender;

		public String brithday;

		public String avatarPictureUrl;

		public String coverPictureUrl;
		
		/**
		 * Inside User, the name status means this int, not the outer field of type Status.
		 */
		public int status;
	}

	public Status status;

	public Body body;

	public class Body {

		public User item;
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
