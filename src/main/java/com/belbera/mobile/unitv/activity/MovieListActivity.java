package com.belbera.mobile.unitv.activity;

import android.os.Bundle;
import android.view.View;

import com.belbera.mobile.bean.Channel;
import com.belbera.mobile.unitv.R;

/**
 * 影片列表的Activity
 */
public class MovieListActivity extends BaseTabBottomActivity implements View.OnClickListener {

	public Channel channel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//渲染视图
		setContentView(R.layout.activity_movie_list);
		//获取传递过来的参数
		channel = getIntent().getExtras().getParcelable("channel");

		//初始化界面
		super.initView();
	}
}
