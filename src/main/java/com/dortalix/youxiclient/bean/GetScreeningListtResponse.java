/*
 * Reply to a screening list request: a status, and a body listing screenings. Each screening links
 * an opera and a provider to a show time.
 */
package com.dortalix.youxiclient.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GetScreeningListtResponse implements Serializable{
	private static final long serialVersionUID = 5079007951087595464L;

	
	public Status	status;
	public Body	body;
	
	public class Body{		
		public ArrayList<Screening> list;
	}
	public class Status {
		public int errorCode;
		public String errorText;
	}
	public class Screening {
	    public long	operaId;
		public int	providerId;
		public long	screeningId;
	 	/**
	 	 * deleted defaults to false when unset.
	 	 */
	 	public boolean	deleted;
	 	/**
	 	 * showTime is kept as a String, not a parsed time value.
	 	 */
	 	public String	showTime;
	 	public String	providerName;
	}
}
