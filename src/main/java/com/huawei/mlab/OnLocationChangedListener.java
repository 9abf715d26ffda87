package com.huawei.mlab;

/**
 * One callback per location provider, each given the reporting util and the location type.
 */
public interface OnLocationChangedListener {

	public void onBaiduLocationChanged(LocationBundle locationBundle,int locationType,BaiduLocationUtil baiduLocationUtil);
	public void onGaodeLocationChanged(LocationBundle locationBundle,int locationType, GaodeLocationUtil gaodeLocationUtil);

}
