/*
 * Reply to a focus list request: a status, and a body listing focus entries, each with a title,
 * banner picture, linked newsId and counters.
 */
package com.dortalix.youxiclient.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GetFocusListResponse implements Serializable{
	private static final long serialVersionUID = 5079007951087595464L;

	public Status	status;
	public Body	body;
	
	public class Body{		
		public ArrayList<FocustResponse> list;
	}
	public class Status {
		public int errorCode;
		public String errorText;
	}
	public class FocustResponse  {
		public int	  focusId;
		public int	  groupId;
		public String  title;
		public String	bannerPictureUrl;
		/**
		 * sortOrder is a String, so ordering by it is textual unless it is converted.
		 */
		public String	sortOrder;
		public long	newsId;
		/**
		 * The counters are primitive longs and default to 0 when unset.
		 */
		public long	discussionCount;
		public long	favoriteCount;
		public long	visitCount;
		public long	gradeCount;
		public long	shareCount;
		public String	createTime;
	}
}
