/*
 * Carries registration input: nickname, password, a verification type and code, and phone and
 * email, all as public Strings.
 */
package com.dortalix.youxiclient.bean;

import java.io.Serializable;

/**
 *用户注册请求实体类
 */
public class RegisterRequest implements Serializable{

    private static final long serialVersionUID = 1L;

    public String nickname;

    public String password;

    public String verificationType;


    public String verificationCode;

    public String phone;

    public String email;
}
