/*
 * Builds a home screen of channel rows from the HomeBean passed in the "homebean" intent extra.
 * Each row has a channel title and a horizontal strip of movie posters, all sized by a scale
 * factor taken from the window height. onCreate reads the bean before inflating the layout, and
 * initView then fills ll_channels. Clicking a title opens UnitvVodActivity for that channel.
 * Clicking a poster reads the channel tagged on its parent strip, then either runs
 * ToDetailAsyncTask when the user is logged in or sends them to UnitvLoginActivity to resume the
 * same detail request after login.
 */
package com.belbera.mobile.unitv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.belbera.mobile.bean.Channel;
import com.belbera.mobile.bean.HomeBean;
import com.belbera.mobile.bean.HomeChannelItem;
import com.belbera.mobile.bean.Movie;
import com.belbera.mobile.lib.BaseActivity;
import com.belbera.mobile.unitv.R;
import com.belbera.mobile.unitv.asynctasks.ToDetailAsyncTask;
import com.belbera.mobile.unitv.utils.User;
import com.belbera.mobile.view.MyImageView;
import com.belbera.util.Util;

import java.util.List;

public class Unitv4KHomeActivity extends BaseActivity {
	private HomeBean homeBean = null ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// homeBean must be set before initView runs, which in turn needs the layout's views, so
		// this order of the three calls matters.
		initData(getIntent());
		setContentView(R.layout.four_k_home);
		initView();
	}
	
    private View.OnClickListener clickOnChannel = new View.OnClickListener() {
		public void onClick(View v) {
			Channel ch = (Channel) v.getTag() ;
			Log.d(TAG ,"点击了频道："+ch.getName());
			Intent intent = new Intent(Unitv4KHomeActivity.this, UnitvVodActivity.class);
			intent.putExtra("channelBean", ch);
			startActivity(intent);
		}
	};
	
    private View.OnClickListener clickOnMovie = new View.OnClickListener() {
		public void onClick(View v) {
			Movie movie = (Movie) v.getTag() ;
			Log.d(TAG ,"点击了电影："+movie.getName());
			// the row's poster strip holds its channel
			String channelId = String.valueOf(((Channel) ((View) v.getParent()).getTag()).getId());
			// When the user is logged out, toLogin records the channel and movie ids so the login
			// screen can start the same ToDetailAsyncTask after login succeeds.
			if (User.isLogined(Unitv4KHomeActivity.this)) {
				new ToDetailAsyncTask(Unitv4KHomeActivity.this, channelId, movie.getId()).execute();
			} else {
				UnitvLoginActivity.toLogin(Unitv4KHomeActivity.this, channelId, movie.getId());
			}
		}
	};
	
	public void initData(Intent intent) {
		// With a missing bean, homeBean stays null and initView stops at its first check, leaving
		// the layout empty.
		if(intent==null || intent.getParcelableExtra("homebean")==null) {
			Log.e(TAG,"无法初始化数据，HomeBean是空的！");
		} else {
			homeBean = intent.getParcelableExtra("homebean") ;
		}
	}
	
	public void initView() {
		if(homeBean==null) {
			Log.e(TAG,"homeBean为空！不能继续初始化！");
			return ;
		}
		List<HomeChannelItem> items = homeBean.getChannelContents() ;
		if(items==null) {
			Log.e(TAG,"channelContents为空！不能继续初始化！");
			return ;
		}
		LinearLayout llChannels = (LinearLayout) findViewById(R.id.ll_channels) ;
		if(llChannels==null) {
			Log.e(TAG,"频道布局LinearLayout为空！不能继续初始化！");
			return ;
		}
		// Clearing first keeps a repeated initView call from appending a second copy of every row.
		llChannels.removeAllViews() ;
		LayoutInflater inflater = getLayoutInflater() ;
		
		// Only the first row whose title view exists gets focus; later rows leave it alone.
		boolean channelFocused = true ;
		TextView tvTitle = (TextView) findViewById(R.id.tv_title) ;
		int height = Util.getWindowHeight(this) ;
		// For a 1080-pixel window the rate is 1080/1920*8 = 4.5, so every size below is 4.5 times
		// its base value.
		float rate = height/1920f*8 ;
		if(tvTitle!=null) {
			float textSize = tvTitle.getTextSize() ;
			Log.d(TAG,"title text size="+textSize+",change to "+(rate*textSize));
			tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, rate*textSize);
		}
		
		for(HomeChannelItem item : items) {
			//高度应该由模板来决定，暂用固定值
			int chTitleHeight = Math.round(62*rate) ;
			int chTitleWidth = Math.round(30*rate) ;
			
			Channel channel = item.getChannel() ;
			List<Movie> movies = item.getMovies() ;
			// A row with no channel is skipped with its movies, since both the title and the
			// poster clicks depend on the channel.
			if(channel == null) {
				Log.e(TAG, "channel为空！不能继续！");
				continue;
			}
			LinearLayout itemLayout = (LinearLayout) inflater.inflate(R.layout.four_k_home_channel, null);
			LayoutParams itemParam = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			itemLayout.setLayoutParams(itemParam);
			// The margins still apply because the same params object is already attached to
			// itemLayout.
			itemParam.setMargins(5, 5, 5, 5);
			TextView tvChannel = (TextView) itemLayout.findViewById(R.id.tv_channel) ;
			if(tvChannel!=null) {
				Log.d(TAG ,"将设置大小："+chTitleWidth+"x"+chTitleHeight+",rate="+rate);
				LayoutParams tvChannelTitleLayout = new LinearLayout.LayoutParams(chTitleWidth, chTitleHeight);
				tvChannel.setLayoutParams(tvChannelTitleLayout);
				int marge = Math.round(15*rate);
				tvChannel.setPadding(0, marge, 0, marge); // the narrow title keeps its width for the name
				// The text size from the inflated layout is multiplied by rate, as the page
				// title's was.
				tvChannel.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvChannel.getTextSize()*rate);
				tvChannel.setText(channel.getName());
				tvChannel.setFocusable(true);
				tvChannel.setTag(channel);
				tvChannel.setOnClickListener(clickOnChannel);
				if(channelFocused) {
					tvChannel.requestFocus() ;
					channelFocused = false ;
				}
			}
			HorizontalScrollView sv = (HorizontalScrollView) itemLayout
					.findViewById(R.id.sv_movies);
			if (sv != null) {
				LayoutParams svLayout = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, chTitleHeight);
				sv.setLayoutParams(svLayout);
			}
			llChannels.addView(itemLayout);

			if (movies != null) {
				LinearLayout llMovies = (LinearLayout) itemLayout
						.findViewById(R.id.ll_movies);
				if (llMovies != null) {
					llMovies.setTag(channel);
					for (Movie movie : movies) {
						MyImageView imgView = new MyImageView(this);
						
						// The poster falls back from the big poster to the horizontal big poster
						// and then to MEDIA_PIC_RECOM2, and it can stay empty if all three are.
						String bigPoster = movie.getPC_MEDIA_POSTER_BIG();
						if (bigPoster == null || "".equals(bigPoster)) {
							bigPoster = movie.getPC_MEDIA_POSTER_HORIZONTAL_BIG();
						}
						if (bigPoster == null || "".equals(bigPoster)) {
							bigPoster = movie.getMEDIA_PIC_RECOM2();
						}
						String vodName = movie.getName();
						// The caption is cut at the first colon, so "Movie: Part 2" shows "Movie";
						// a colon at index 0 leaves the name whole.
						int mPos = vodName.indexOf(":");
						if(mPos>0) {
							vodName = vodName.substring(0,mPos);
						}
						imgView.setImage(bigPoster , vodName ,true);
						
						imgView.setFocusable(true);
						imgView.setTag(movie) ;
						
						
						//宽度由图片高度来决定
						int width = chTitleHeight*3/4 ;
						// The 250 px fallback applies only when the title height is 0 or 1 px.
						if (width == 0) {
							width = 250;
						}
						LayoutParams param = new LinearLayout.LayoutParams(width ,LayoutParams.MATCH_PARENT) ;
						param.setMargins(15, 0, 0, 0);
						imgView.setLayoutParams(param);

						imgView.setOnClickListener(clickOnMovie);
						llMovies.addView(imgView);
					}
				}
			}
		}
	}
}
