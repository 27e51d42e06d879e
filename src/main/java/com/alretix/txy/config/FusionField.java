package com.alretix.txy.config;

/**
 * 全局变量，由ClbApplication启动时赋值
 */
public class FusionField {

	/** 屏幕宽度（像素） */
	public static int devicePixelsWidth;

	/** 屏幕高度（像素） */
	public static int devicePixelsHeight;

	/** 屏幕密度dpi */
	public static int deviceDensityDpi;

	/** 当前版本名 */
	public static String currentVersion;

	/** 数据库文件完整路径 */
	public static String DATA_BASE_FILE_NAME;
}
