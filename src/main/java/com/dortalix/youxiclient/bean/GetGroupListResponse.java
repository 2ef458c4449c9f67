/*
 * Reply to a group list request: a status, and a body listing groups, each with an id, a parent
 * id, a title, a sort order and a creation time.
 */
package com.dortalix.youxiclient.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GetGroupListResponse  implements Serializable {
	private static final long serialVersionUID = 5079007951087595464L;

	public Status	status;
	public Body	body;
	
	public class Body{		
		public ArrayList<GroupListResponse> list;
	}
	public class Status {
		public int errorCode;
		public String errorText;
	}

	public class GroupListResponse{
		public int  groupId;
		/**
		 * parentGroupId is a primitive int and defaults to 0 when unset.
		 */
		public int		parentGroupId;
		public String title;
		public String sortOrder;
		public String createTime;
	}
}
