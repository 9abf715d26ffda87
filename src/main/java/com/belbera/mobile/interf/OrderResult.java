/*
 * Callback reporting an order's outcome through one success and one failure method.
 */
package com.belbera.mobile.interf;

public interface OrderResult {
	/**订购成功*/
	public void successed();
	
	/**订购失败*/
	public void failed();
}
