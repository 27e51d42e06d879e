package com.alretix.txy.config;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

/**
 * 全局常量
 */
public class FusionCode {

	/** 图片磁盘缓存的文件名生成器（url的MD5） */
	public static final FileNameGenerator md5FileNameGenerator = new Md5FileNameGenerator();

	/** 数据库文件名 */
	public static final String DB_FILE_NAME = "clb.db";
}
