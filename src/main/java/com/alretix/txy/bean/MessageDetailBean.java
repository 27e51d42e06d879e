/*
 * Detail of one message, with an HTML body and image addresses.
 */
package com.alretix.txy.bean;

/**
 * 消息详情
 */
public class MessageDetailBean {
	/** HTML正文 */
	public String Content;
	public String NewID;
	public String Title;
	public String WebImgUrl;
	public String ZhaiYao;
	public String ImgUrl;
	public String RegDt;
}
