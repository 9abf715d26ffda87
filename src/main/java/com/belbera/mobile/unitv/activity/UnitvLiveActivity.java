/*
 * Live playback screen. It shows the channel name from the "channelBean" extra, closes on the back
 * link, and passes the "connentId" extra to the UnitvLivePlaybackFragment declared in its layout.
 * The hardware back key first leaves fullscreen playback before it falls back to the default
 * handling.
 */
package com.belbera.mobile.unitv.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.belbera.mobile.bean.Channel;
import com.belbera.mobile.lib.BaseActivity;
import com.belbera.mobile.unitv.R;
import com.belbera.mobile.unitv.fragment.UnitvLivePlaybackFragment;

/**
 * 直播的Activity，里面内嵌一个UnitvLivePlaybackFragment
 */
public class UnitvLiveActivity extends BaseActivity {

	private UnitvLivePlaybackFragment playbackFragment;
	private Channel channel;
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);		
		
		//设置内容页面的layout
		setContentView(R.layout.activity_unitv_live);
		
		// initViews finds views and the fragment from activity_unitv_live, so it must run after
		// setContentView.
		initViews();
		
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void initViews(){
		
		//从Intent中获得频道
		channel = getIntent().getParcelableExtra("channelBean");
		if(channel!=null) {
			setTextOf(R.id.live_channel_catalog_name ,channel.getName());
		} else {
			Log.w(TAG,"未接收到频道传入！");
		}
		
		//绑定后退按钮的点击事件
		setClickHandler(R.id.detail_link_back, onBackClicked);
		
		//查找播放器的fragment
		playbackFragment = null ;
       // The playback fragment is the one activity_unitv_live declares.
       Fragment f = getSupportFragmentManager().findFragmentById(R.id.frag_live_playback_fragment);
       	if(f instanceof UnitvLivePlaybackFragment) {
       		playbackFragment = (UnitvLivePlaybackFragment) f ;
       	}
       if(playbackFragment!=null) {
    	   // When the intent carries no "connentId", the fragment is given -1.
    	   playbackFragment.setWillPlayId(getIntent().getLongExtra("connentId", -1));
       }
	}
	
	private View.OnClickListener onBackClicked = new View.OnClickListener() {

		public void onClick(View v) {
			finish() ;
		}
	};
	
    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG,"调用了onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG,"调用了onResume");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }		
	
	/**
	 * Back is consumed only while the fragment is in fullscreen; any other key, or back in normal
	 * mode, goes to the default handling, which usually finishes the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false ;
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(playbackFragment!=null && playbackFragment.isFullscreening()) {
				playbackFragment.swapFullScreen() ;
				ret = true ;
			}
		}
		if(!ret) {
			ret = super.onKeyDown(keyCode, event) ;
		}
		return ret ;
	}
}
