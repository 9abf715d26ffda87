package com.huawei.mlab;

/**
 * One callback per location provider, each given the reporting util and a result code.
 */
public interface OnLocationChangedListener {

	public void onBaiduLocationChanged(LocationBundle gps,int ret,BaiduLocationUtil dlu);
	public void onGaodeLocationChanged(LocationBundle gps,int ret, GaodeLocationUtil dlu);

}
