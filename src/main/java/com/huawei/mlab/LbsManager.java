/*
 * Starts one refresh: it subscribes LBSInfoCallBack to signal strength, requests Baidu and Gaode
 * locations that report to it, then reads static information synchronously.
 */
package com.huawei.mlab;

import android.content.Context;

/**
 * 更新lbs信息
 */
public class LbsManager {
	
	/**
	 * 获取位置、信号强度和静态信息入口
	 */
    public void lbsEvent(Context cx) {

        LbsHandler lbsHandler = LbsHandler.getInstance();

        // 获得信号强度信息
		lbsHandler.getSignalStrenth(cx, LBSInfoCallBack.getInstance());
		// 得到当前位置信息-百度地图和高德地图
		lbsHandler.getLocation(cx.getApplicationContext(), LBSContext.getInstance().getContext(),
				LBSInfoCallBack.getInstance());

        // 获得静态信息:手机型号，ip
        LBSInfoCallBack.getInstance().getStaticInformation(cx);
    }
    
    
}
