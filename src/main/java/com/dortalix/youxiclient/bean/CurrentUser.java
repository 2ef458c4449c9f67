/*
 * The signed-in user's profile as public fields, together with an accessToken string.
 */
package com.dortalix.youxiclient.bean;

import java.io.Serializable;

public class CurrentUser  implements Serializable {
	private static final long serialVersionUID = 5079007951087595464L;

	/**
	 * When not set, the int fields default to 0 and the String fields to null.
	 */
	public int	userId;
	public int	authType;
	public String	userName;
	public String	prsonalSignature;
    public String	email;
	public String	phone;
	public int	gender;
	public String	avatarPictureUrl;
	public String	coverPictureUrl;
	public String	description;
	public String	brithday;
	public String	registerTime;
	public int	status;
	public String	accessToken;
}
