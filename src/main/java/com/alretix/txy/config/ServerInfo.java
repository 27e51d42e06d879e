package com.alretix.txy.config;

/**
 * 服务相关配置
 */
public class ServerInfo {

	/** 发布版本是否输出日志 */
	public static final boolean LOG_ENABLE_ON_RELEASE = false;
}
