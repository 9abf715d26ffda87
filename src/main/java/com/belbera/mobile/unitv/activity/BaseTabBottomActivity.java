package com.belbera.mobile.unitv.activity;

import android.content.Intent;
import android.view.View;

import com.belbera.mobile.lib.BaseActivity;
import com.belbera.mobile.params.ComParams;
import com.belbera.mobile.unitv.R;

/**
 * 带底部标签栏（activity_bottom）的Activity。点击底部标签时关闭本页面，
 * 用和WebViewActivity相同的返回码（"TODO"）告诉调用者要去哪个标签。
 */
public class BaseTabBottomActivity extends BaseActivity implements View.OnClickListener {

	private static final int[] TAB_IDS = { R.id.iv_movie_list_tabs_1, R.id.iv_movie_list_tabs_2,
			R.id.iv_movie_list_tabs_3, R.id.iv_movie_list_tabs_4, R.id.iv_movie_list_tabs_5 };

	// 首页、直播、点播、频道列表、我的设置
	private static final int[] TAB_RESULTS = { ComParams.RESULT_CODE_WEB_VIEW_HOME, ComParams.RESULT_CODE_WEB_VIEW_LIVE_LIST,
			ComParams.RESULT_CODE_WEB_VIEW_VOD, ComParams.RESULT_CODE_WEB_VIEW_CHANNEL_LIST, ComParams.RESULT_CODE_WEB_VIEW_OPTION };

	/**
	 * 绑定底部标签的点击事件，须在setContentView之后调用
	 */
	public void initView() {
		for (int id : TAB_IDS) {
			setClickHandler(id, this);
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (v.getId() == TAB_IDS[i]) {
				Intent it = new Intent();
				it.putExtra("TODO", TAB_RESULTS[i]);
				setResult(TAB_RESULTS[i], it);
				finish();
				return;
			}
		}
	}
}
