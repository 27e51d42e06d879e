/*
 * Shared integer state codes for download and upload tasks, plus string keys, all grouped in the
 * nested HttpStatus class. Download and network states use 1 to 9, and upload states and results
 * use 10 and 12 to 17. Because the two ranges do not overlap, one int field can hold either kind
 * of code without ambiguity.
 */
package com.lorralia;

public class Constant {
	
	/**
	 * 下载任务使用各种状态常量
	 * 
	 */
	public static class HttpStatus {
		/**
		 * 初始状态
		 */
		public static final int DOWNLOAD_STATE_INIT = 1;
		/**
		 * 开始
		 */
		public static final int DOWNLOAD_STATE_START = 2;
		/**
		 * 正在下载
		 */
		public static final int DOWNLOAD_STATE_DOWNLOADING = 3;
		/**
		 * 暂停下载
		 */
		public static final int DOWNLOAD_STATE_PAUSE = 4;
		/**
		 * 等待下载
		 */
		public static final int DOWNLOAD_STATE_WAITTING = 5;
		/**
		 * 停止下载
		 */
		public static final int DOWNLOAD_STATE_STOP = 6;
		/**
		 * 下载完成或销毁
		 */
		public static final int DOWNLOAD_STATE_DONE = 7;
		/**
		 * 下载出错误
		 */
		public static final int DOWNLOAD_STATE_FAILED = 8;
		/**
		 * 网络异常
		 */
		public static final int NETWORK_STATE_ERROR = 9;

		/** 上传状态：初始状态 */
		public static final int UPLOAD_STATE_INIT = 10;

		/** 上传状态：正在传文件 */
		public static final int UPLOAD_STATE_FILE_UPLOADING = 12;

		/** 上传状态：正在传数据 */
		public static final int UPLOAD_STATE_DATA_UPLOADING = 13;

		/** 上传状态：数据完成 */
		public static final int UPLOAD_STATE_DATA_DONE = 14;

		/** 上传状态：失败 */
		public static final int UPLOAD_STATE_FAILED = 15;

		/** 文件不存在 */
		public static final int INT_UPLOAD_FILE_NOT_EXISTS = 17;

		/** 上传失败 */
		public static final int INT_UPLOAD_FILE_FALSE = 16;

		/** 上传的文件已经上传的大小 (key) */
		public static final String UPLAOD_FILE_DOWNLENTH = "uploadFileLenth";

		/** 上传的文件总大小 (key) */
		public static final String UPLAOD_FILE_TOTAL = "uploadFileTotalSize";

		/**
		 * This is a string key rather than a state number, like the two upload-size keys above it,
		 * so it is used for map lookups and not in comparisons against the integer states.
		 */
		public static final String DOWNLOAD_ERROR_MSG_NUM = "error_code";

	}

}
