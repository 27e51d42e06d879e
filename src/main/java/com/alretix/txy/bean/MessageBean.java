/*
 * Serializable push-message list row, which links to its detail through ToBLLID.
 */
package com.alretix.txy.bean;

import java.io.Serializable;

/**
 * 推送消息列表项
 */
public class MessageBean implements Serializable {
	public String PHMID;
	/** 消息详情的ID */
	public String ToBLLID;
	public String ImageUrl;
	public String title;
	public String post_timeString;
}
