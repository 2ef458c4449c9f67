/*
 * Reply to a funding list request: a status, and a body listing fundings, each with opera details,
 * originator and funding amounts.
 */
package com.dortalix.youxiclient.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FundingetListResponse  implements Serializable {
	private static final long serialVersionUID = 5079007951087595464L;

	public Status	status;
	public Body	body;
	
	/**
	 * Body, Status and FundingetResponse are inner (non-static) classes, so creating one needs an
	 * enclosing response instance.
	 */
	public class Body{		
		public ArrayList<FundingetResponse> list;
	}
	public class Status {
		public int errorCode;
		public String errorText;
	}
	
	public class FundingetResponse {
		public Long	 fundingId ;
		public String	     operaTitle ;
		public String	     operaIntro;
		public String	     operaDirectorName;
		public String	   operaActors ;
		public String	  operaCities ;
		public String	operaPosterUrls;
		public String	originateUserName ;
		public String	 originateUserAvatarUrl;
		/**
		 * Both amounts are boxed Longs here and stay null when unset.
		 */
		public Long	   fundsExpected	;
		public Long	      fundsCurrent ;
		public String	   createTime ;
		public String	    expireTime ;
		
	}
}
