/*
 * Carries login input: one phoneOrEmail identifier and a password, both as public Strings.
 */
package com.dortalix.youxiclient.bean;

import java.io.Serializable;

/**
 * 用户登录请求，实体类
 */
public class LoginRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    public String phoneOrEmail;

    public String password;
}
