/*
 * Reply to a receiving address list request: a status, and a body listing addresses, each with
 * receiver name, region, address, post code and phone.
 */
package com.dortalix.youxiclient.bean;

import java.io.Serializable;
import java.util.LinkedList;

public class GetReceiveAddressListResponse implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public Status	status;
	public Body	body;
	
	public class Body{		
		/**
		 * A LinkedList, unlike the ArrayList used by the other list beans, so indexed get costs
		 * time linear in the index.
		 */
		public LinkedList<Address> list;
	}
	public class Status {
		public int errorCode;
		public String errorText;
	}

	/**
	 * Address implements Serializable with its own version id, so a single entry can be serialized
	 * on its own.
	 */
	public class Address implements Serializable {
		private static final long serialVersionUID = 1L;
		
		public int	  userId;
		public long   addressId;
		public String	 receiverName;
		public String	  region;
		public String	     address;
		public String	   postCode;
		public String	phone;
		public String	   createTime;
	}
}
