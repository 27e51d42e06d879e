/*
 * Favorite entry whose CollectionCate groups it by how long ago it was saved.
 */
package com.alretix.txy.bean;

/**
 * 收藏记录
 */
public class FavorityBean {
	public String UCID;
	public String UserID;
	public String UserName;
	public String Phone;
	public String WebImgUrl;
	/** 1：最近1个月，2：最近2个月，3：超过2个月 */
	public int CollectionCate;
}
