/*
 * Logged-in user's fields, named to match the UserInfo returned by the API.
 */
package com.alretix.txy.bean;

/**
 * 登录用户信息，字段名与接口返回的UserInfo一致
 */
public class UserBean {
	public String Mobile;
	public String UserID;
	public String userName;
	/** 是否已付费，0为未付费 */
	public int Ispay;
	public String WebImgUrl;
}
