/*
 * One image address for the full-screen pager, set in the constructor.
 */
package com.alretix.txy.bean;

/**
 * 大图浏览的一张图片
 */
public class PicBean {
	public String url;

	public PicBean(String url) {
		this.url = url;
	}
}
