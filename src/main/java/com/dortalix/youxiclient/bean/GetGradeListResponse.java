/*
 * Reply to a grade list request: a status, and a body with a list of grade records plus a
 * totalCount.
 */
package com.dortalix.youxiclient.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GetGradeListResponse  implements Serializable {
	private static final long serialVersionUID = 5079007951087595464L;

	public Status	status;
	public Body	body;
	
	public class Body{		
		public ArrayList<Gradeor>  list;
		/**
		 * totalCount is a long kept apart from list, so it need not equal list.size().
		 */
		public long	totalCount;
	}
	public class Status {
		public int errorCode;
		public String errorText;
	}
	public class Gradeor {
		public int       grade;
		public long	      userId;
	    public  int	       subjectType;
		public  long	     subjectId;
		public  String	createTime;
	}
}
