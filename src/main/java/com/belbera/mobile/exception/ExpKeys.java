/*
 * String keys naming an exception log's file name and its content entry.
 */
package com.belbera.mobile.exception;

public class ExpKeys {
	/**异常日志文件名称KEY值*/
	public static final String EXP_FILENAME = "exception_filename";
	/**异常日志对应内容KEY值*/
	public static final String EXP_LOG="exception_log";
}
