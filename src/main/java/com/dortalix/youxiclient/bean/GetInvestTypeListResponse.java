/*
 * Reply to an investment type list request: a status, and a body listing investment types, each
 * tied to a funding by fundingId.
 */
package com.dortalix.youxiclient.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GetInvestTypeListResponse  implements Serializable {
	private static final long serialVersionUID = 5079007951087595464L;

	public Status	status;
	public Body	body;
	
	public class Body{		
		public ArrayList<InvestTypeResponse> list;
	}
	public class Status {
		public int errorCode;
		public String errorText;
	}
   public class InvestTypeResponse{
   	public Long         investTypeId;
   	public String       intro       ;
   	public Long       fundingId   ;
   	public Long       price       ;
   	/**
   	 * These fields are boxed Longs or Strings, so each stays null when unset. membersCurrent and
   	 * membersLimit are two separate counts.
   	 */
   	public Long       membersCurrent;
   	public Long       membersLimit  ;
   }
}
