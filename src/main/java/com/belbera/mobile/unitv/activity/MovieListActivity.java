/*
 * Shows a grid of the movies in the channel passed as the "channel" extra. An empty list is bound
 * to TypeAdp first. An asynchronous search request then fills that same list and tells the adapter
 * to redraw, so the grid stays empty until the answer arrives, or for good if the request fails.
 */
package com.belbera.mobile.unitv.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;

import com.belbera.mobile.bean.Channel;
import com.belbera.mobile.bean.Movie;
import com.belbera.mobile.bean.SeachBean;
import com.belbera.mobile.params.ComParams;
import com.belbera.mobile.unitv.R;
import com.belbera.mobile.unitv.adapter.TypeAdp;
import com.belbera.util.HttpException;
import com.belbera.util.net.HttpUtils;
import com.belbera.util.net.http.RequestCallBack;
import com.belbera.util.net.http.ResponseInfo;
import com.belbera.util.net.http.client.HttpRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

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

		// 栏目的影片列表，点击海报进入详情
		final List<Movie> movies = new ArrayList<Movie>();
		// The adapter takes getChannelId, while the search query uses getId; the two are separate
		// fields of Channel.
		final TypeAdp adp = new TypeAdp(this, channel.getChannelId());
		adp.setList(movies);
		((GridView) findViewById(R.id.fragment_type)).setAdapter(adp);
		// Only the first page is fetched, starting at 0 with a limit of 60, so a channel with more
		// movies shows just 60.
		new HttpUtils().send(HttpRequest.HttpMethod.GET, ComParams.HTTP_SEARCH + "start=0&limit=60&channelIds=" + channel.getId(), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				SeachBean bean = new Gson().fromJson(responseInfo.result, SeachBean.class);
				// A null parse result leaves the grid empty without an error log.
				if (bean != null) {
					movies.addAll(bean.getListData().getObjs());
					adp.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e(TAG, "获取影片列表失败：" + msg);
			}
		});
	}
}
