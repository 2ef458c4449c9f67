/*
 * Reply to a favorites list request: a status, and a body with a list of favorites plus a
 * totalCount.
 */
package com.dortalix.youxiclient.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GetFavorateListResponse  implements Serializable {
	private static final long serialVersionUID = 5079007951087595464L;

	public Status	status;
	public Body	body;
	
	public class Body{		
		public ArrayList<Favorate>  list;
		/**
		 * totalCount is a long held apart from list, so it need not equal list.size().
		 */
		public long	totalCount;
	}
	public class Status {
		public int errorCode;
		public String errorText;
	}
	public class Favorate {
		public long	favoriteId;
		public long	targetId;
		public String	title;
		public int	targetType;
		public long	userId;
		public String	createTime;
	}
}
