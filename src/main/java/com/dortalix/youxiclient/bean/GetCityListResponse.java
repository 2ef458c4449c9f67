/*
 * Reply to a city list request: a status, and a body listing cities, each with an id, pinyin,
 * province name and city name.
 */
package com.dortalix.youxiclient.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GetCityListResponse  implements Serializable {
	private static final long serialVersionUID = 5079007951087595464L;

	public Status	status;
	public Body	body;
	
	public class Body{		
		public ArrayList<City>  list;
	}
	public class Status {
		public int errorCode;
		public String errorText;
	}

	public class City {
		/**
		 * id is a primitive int and defaults to 0 when unset.
		 */
		public int	      id;
		public String     pinyin;
		public String     provinceName;
		public String     cityName;
	}
}
