/*
 * Callback pair: a final result with status code, plus progress log messages.
 */
package com.huawei.mlab;

public interface OnClientResult{
	public static final int RES_FAIL = 0;
	public static final int RES_OK = 1;
	public void onClientResult(int code,Throwable throwable,Object result);
	public void onClientProgressLog(String msg);
}
