/*
 * Reply to a discussion list request: a status, and a body with a list of discussions plus a
 * totalCount.
 */
package com.dortalix.youxiclient.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DiscussionGetListResponse  implements Serializable {
	private static final long serialVersionUID = 5079007951087595464L;

	public Status	status;
	public Body	body;
	
	/**
	 * Body, Status and Discussion are inner (non-static) classes, so each instance is tied to an
	 * enclosing response object.
	 */
	public class Body{		
		public ArrayList<Discussion>  list;
		/**
		 * totalCount is a separate field from list, so it need not equal list.size().
		 */
		public int	totalCount;
	}
	public class Status {
		public int errorCode;
		public String errorText;
	}
	public class Discussion {
		public long	discussId;
		public long	subjectType;
		public int	subjectId;
		public int	referDiscussId;
		public String	content;
		public String	publishUserName;
		public String	publishUserAvatarUrl;
		public String	publishTime;
	}
}
