/*
 * Reply to a news list request: a status, and a body listing news entries. Each entry has a tag,
 * detail and thumbnail URLs, publish and expiry times, a groupId and counters.
 */
package com.dortalix.youxiclient.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GetListResponse implements Serializable {
	private static final long serialVersionUID = 5079007951087595464L;

	public Status	status;
	public Body	body;
	
	public class Body{		
		public ArrayList<GetList> list;
	}
	public class Status {
		public int errorCode;
		public String errorText;
	}

	/**
	 * Shape matches GetIndexNewsResponse.New plus a tag, except that newsId is a primitive long
	 * here.
	 */
	public class GetList  {
		public long	 newsId;
		public String      tag;
		public String	detailUrl;
		public String	 publishTime;
		public String	expireTime;
		public String	 thumbPictureUrl;
		public int	  groupId;
		public String	title;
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
