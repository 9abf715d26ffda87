/*
 * Shows one topic: a name, a description, a background image and a horizontal row of movie
 * posters. onCreate reads topicId from the intent and initView requests the topic JSON. On success
 * renderTopicMovies parses it with Gson into TopicContents and builds one inflated item per movie.
 * Tapping a poster opens the movie's detail if the user is logged in, or the login screen with the
 * movie id otherwise. The return button and the topic name both close the activity.
 */
package com.belbera.mobile.unitv.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belbera.mobile.bean.Movie;
import com.belbera.mobile.bean.Topic;
import com.belbera.mobile.lib.BaseActivity;
import com.belbera.mobile.params.ComParams;
import com.belbera.mobile.unitv.R;
import com.belbera.mobile.unitv.asynctasks.ToDetailAsyncTask;
import com.belbera.mobile.unitv.utils.User;
import com.belbera.mobile.view.MyImageView;
import com.belbera.util.HttpException;
import com.belbera.util.Util;
import com.belbera.util.net.HttpUtils;
import com.belbera.util.net.http.RequestCallBack;
import com.belbera.util.net.http.ResponseInfo;
import com.belbera.util.net.http.client.HttpRequest;
import com.google.gson.Gson;

import java.util.List;

public class UnitvTopicActivity extends BaseActivity {
	/**
	 * Comes from the "topicId" intent extra and is -1 when the extra is absent; it is appended to
	 * the topic URL.
	 */
	long topicId;

	private View.OnClickListener clickOnReturn = new View.OnClickListener() {
		@Override
		public void onClick(View input) {
			UnitvTopicActivity.this.finish(); 
		}
	};

	private View.OnClickListener clickOnMovie = new View.OnClickListener() {
		@Override
		public void onClick(View input) {
			// The tag is the Movie set on each poster in renderTopicMovies; a view with any other
			// tag is ignored.
			Object inputTag = input.getTag();
			if (inputTag instanceof Movie) {
				Movie movie = (Movie) inputTag;
				Log.d(TAG, "点击了电影："+movie.getMEDIA_NAME()); 
				
				UnitvTopicActivity context = UnitvTopicActivity.this;
				if (User.isLogined(context)) {
					new ToDetailAsyncTask(UnitvTopicActivity.this, "", Long.valueOf(movie.getId())).execute();
				} else {
					// 未登录时先跳转到登录界面
					UnitvLoginActivity.toLogin(context, "", Long.valueOf(movie.getId()));
				}
				
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic);

		topicId = getIntent().getLongExtra("topicId", -1);
		initView();
	}

	private void initView() {
		final String requestUrl = ComParams.HTTP_GET_TOPIC + topicId;
		// 设置监听，实现返回
		setClickHandler(R.id.ivBtnReturn,clickOnReturn);
		Log.d(TAG, "即将访问" + requestUrl);

		new HttpUtils().send(HttpRequest.HttpMethod.GET, requestUrl, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				renderTopicMovies(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On a failed request only a toast is shown, and the poster row keeps whatever it
				// held before.
				Toast.makeText(UnitvTopicActivity.this, "无法获取专题数据", Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void renderTopicMovies(String json) {
		// Gson fills the fields by name, so the JSON keys must be "topic" and "contents".
		TopicContents result = new Gson().fromJson(json, TopicContents.class);

		// 用自媒体的item填充专题海报栏
		LinearLayout contain = (LinearLayout) findViewById(R.id.topicContainor);
		if (contain != null) {
			int windowHeight = Util.getWindowHeight(this);
			// 设置专题海报栏的大小
			int height = windowHeight * 3 / 7;
			HorizontalScrollView topic_ScrollView = (HorizontalScrollView) findViewById(R.id.movieBox);
			if(topic_ScrollView!=null){
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				topic_ScrollView.setLayoutParams(layoutParams);
			}
			// Clearing first keeps a repeated render from duplicating items.
			contain.removeAllViews();
			// Without a contents list, the topic header is skipped as well as the posters.
			if (result != null && result.getContents() != null) {
				Topic topic = result.getTopic();
				if (topic != null) {
					setTextOf(R.id.tvTopicName, topic.getName());
					// The two full-width spaces indent the first line of the description.
					setTextOf(R.id.tvTopicDesp, "　　" + topic.getDescription());
					setClickHandler(R.id.tvTopicName, clickOnReturn);
					String bgImgUrl = topic.getPoster2Url();
					if (bgImgUrl != null) {
						// A relative poster path is joined onto HTTP_BASE.
						if (!bgImgUrl.startsWith("http")) {
							bgImgUrl = ComParams.HTTP_BASE + "/" + bgImgUrl;
						}
						
						MyImageView topicBg = (MyImageView) findViewById(R.id.topicBg);
						if (topicBg != null) {
							Log.d(TAG, "尝试设置专题背景："+bgImgUrl);
							topicBg.setBackgroundResource(0);
							topicBg.setImage(bgImgUrl, null, true);
						} else {
							Log.e(TAG, "专题背景控件没有找到！");
						}
					} else {
						Log.e(TAG, "专题背景URL没有找到！");
					}
				} else {
					Log.e(TAG, "专题数据没有找到！");
				}

				List<Movie> contents = result.getContents();
				height -= 20;
				// Items are 20 px shorter than the bar and keep a 222:330 aspect ratio, e.g. 600
				// gives 580 high and 390 wide.
				int width = height * 222 / 330;

				// One params object is shared by all items, each with 50 px side margins.
				LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
				lParam.setMargins(50, 0, 50, 0);
				int l = contents.size();
				Log.d(TAG, "有" + l + "个媒体要添加进去");
				View itemView = null;
				Movie movie = null;
				for (int i = 0; i < l; i++) {
					movie = contents.get(i);
					itemView = LayoutInflater.from(this).inflate(R.layout.activity_unitv_topic_item, null);
					itemView.setLayoutParams(lParam);
					MyImageView imageView = (MyImageView) itemView
							.findViewById(R.id.fragment_home_iv_item_myimage);
					// The poster falls back from getPoster to the large PC poster and then to the
					// small phone poster whenever the value is null or empty.
					String posterUrl = movie.getPoster();
					if (posterUrl == null || "".equals(posterUrl)) {
						posterUrl =  movie.getPC_MEDIA_POSTER_BIG();
					}
					if (posterUrl == null || "".equals(posterUrl)) {
						posterUrl = movie.getPC_MEDIA_POSTER_BIG();
					}
					if (posterUrl == null || "".equals(posterUrl)) {
						posterUrl = movie.getPHONE_MEDIA_POSTER_SMALL();
					}
					if (posterUrl == null || "".equals(posterUrl)) {
						posterUrl = movie.getPHONE_MEDIA_POSTER_SMALL();
					}
					Log.d(TAG, "准备设置" + movie.getName() + "海报为：" + posterUrl);
					// Shows only the text before the first colon, trying the ASCII colon before
					// the full-width one, so "Title:Part 2" becomes "Title". A colon at index 0
					// leaves the name whole.
					String movieNameTopDisp = movie.getName();
					if (movieNameTopDisp != null) {
						int colonAt = movieNameTopDisp.indexOf(":");
						if (colonAt <= 0) {
							colonAt = movieNameTopDisp.indexOf("：");
						}
						if (colonAt > 0) {
							movieNameTopDisp = movieNameTopDisp.substring(0, colonAt);
						}
					}
					imageView.setImage(posterUrl, null, true);
					// clickOnMovie reads this tag to know which movie was tapped.
					imageView.setTag(movie);
					TextView tvForTitle = (TextView) itemView.findViewById(R.id.movieTitle);
					if (tvForTitle != null)
						tvForTitle.setText(movieNameTopDisp);

					imageView.setOnClickListener(clickOnMovie);
					itemView.setFocusable(true);
					contain.addView(itemView);
				}
			}
		}
	}

	/**
	 * Gson parses the topic response into this holder, which binds its fields by the JSON key
	 * names.
	 */
	public class TopicContents {
		private Topic topic;
		private List<Movie> contents;

		public Topic getTopic() {
			return topic;
		}

		public void setTopic(Topic topic) {
			this.topic = topic;
		}

		public List<Movie> getContents() {
			return contents;
		}

		public void setContents(List<Movie> contents) {
			this.contents = contents;
		}
	}

	/**
	 * The lifecycle overrides only add log lines and defer to the base class.
	 */
	@Override
	public void onStop() {
		Log.d(TAG, "onStop被调用");
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume被调用");
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG, "onStart被调用");
	}
}
