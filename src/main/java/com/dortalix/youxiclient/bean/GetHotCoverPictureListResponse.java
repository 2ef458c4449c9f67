/*
 * Reply to a hot cover picture request: a status, and a body with a list of pictures plus a
 * totalCount.
 */
package com.dortalix.youxiclient.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GetHotCoverPictureListResponse  implements Serializable {
	private static final long serialVersionUID = 5079007951087595464L;

	public Status	status;
	public Body	body;
	
	public class Body implements Serializable{
		private static final long serialVersionUID = 1L;
		public ArrayList<CoverPicture>  list;
		/**
		 * totalCount is a separate int, so it need not equal list.size().
		 */
		public int totalCount;
	}
	public class Status {
		public int errorCode;
		public String errorText;
	}

	public class CoverPicture  implements Serializable{
		private static final long serialVersionUID = 1L;
		/**
		 * sortOrder here is an int, so pictures can be ordered numerically.
		 */
		public int	sortOrder;
		public String	pictureUrl;
		public String	 createTime;
	}
}
