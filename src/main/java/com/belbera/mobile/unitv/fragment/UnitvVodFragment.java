package com.belbera.mobile.unitv.fragment;

import com.belbera.mobile.params.ComParams;
import com.belbera.mobile.unitv.R;
import com.belbera.mobile.unitv.activity.UnitvVodActivity;

/**
 * 点播栏目：和直播栏目一样的磁贴，点击后打开点播列表UnitvVodActivity
 */
public class UnitvVodFragment extends UnitvLiveFragment {

	/**
	 * 点播的根栏目（UnitvSearchFragment也用它代表“全部点播”）
	 */
	public static final long VOD_ROOT_CHANNEL_ID = 937376408L;

	public UnitvVodFragment() {
		// Set before onCreateView, which reads them.
		channelId = VOD_ROOT_CHANNEL_ID;
		cacheId = ComParams.INTENT_VODBEAN;
		requestCode = UnitvVodActivity.FROM_ACTIVITY_VOD;
		layoutResourceId = R.layout.fragment_unitv_vod;
		nextActivityClass = UnitvVodActivity.class;
	}
}
