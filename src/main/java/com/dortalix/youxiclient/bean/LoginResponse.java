/*
 * Holds the login result: status carries the error code and text, and body carries the access
 * token; both are inner, non-static classes.
 */
package com.dortalix.youxiclient.bean;

import java.io.Serializable;

/**
 *用户登录响应实体类
 */
public class LoginResponse implements Serializable {

	 public class Body{
		 public String accessToken;	
	 }
	 
	 public class Status{
		 public int errorCode;
		 public String errorText;
		 
	 }
	
	 public Status status;
	 
	 public Body body;
	 
	private static final long serialVersionUID = 1L;
}
