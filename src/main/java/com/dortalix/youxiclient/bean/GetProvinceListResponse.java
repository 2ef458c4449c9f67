/*
 * Reply to a province list request: a status, and a body listing entries that each carry a
 * province name and a city name.
 */
package com.dortalix.youxiclient.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GetProvinceListResponse  implements Serializable {
	private static final long serialVersionUID = 5079007951087595464L;

	public Status	status;
	public Body	body;
	
	public class Body{		
		public ArrayList<Province>  list;
	}
	public class Status {
		public int errorCode;
		public String errorText;
	}
	public class Province {
		/**
		 * Both names are Strings and stay null when unset.
		 */
		public String     provinceName;
		public String     cityName;
	}
}
