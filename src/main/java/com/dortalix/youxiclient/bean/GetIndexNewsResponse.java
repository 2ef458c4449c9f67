/*
 * Reply for index news. It has a status, and a body listing news sections. Each section has a
 * title, a groupId and its own list of news entries.
 */
package com.dortalix.youxiclient.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GetIndexNewsResponse  implements Serializable {
	private static final long serialVersionUID = 5079007951087595464L;

	public Status	status;
	public Body	body;
	
	public class Body{		
		public ArrayList<NewsResponse> list;
	}
	public class Status {
		public int errorCode;
		public String errorText;
	}
	public class NewsResponse  {
		public String	title;
		public int	 groupId;
		/**
		 * The entries belonging to this section.
		 */
		public ArrayList<New> news;
	}
	/**
	 * One news entry. It repeats groupId, so an entry's group can be read without its section.
	 */
	public class New {
		public Long  newsId;
		public String	detailUrl;
		public String	thumbPictureUrl;
		public int	      groupId;
		public String	  title ;
		public String	 publishTime;
		public String	  expireTime;
		/**
		 * The counters are primitive longs that default to 0, while newsId is a boxed Long that
		 * stays null when unset.
		 */
		public long	  discussionCount	;
		public long	  favoriteCount	;
		public long	 visitCount	;
		public long	    gradeCount;
		public long	  shareCount	;
	    public String	 createTime	;
	}
}
