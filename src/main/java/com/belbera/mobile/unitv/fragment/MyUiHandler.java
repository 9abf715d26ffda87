/*
 * Runs playback UI actions on the handler's thread for one UnitvLivePlaybackFragment, chosen by
 * the message code. Fade-out and progress messages reschedule themselves, clearing pending copies
 * first so only one of each stays queued.
 */
package com.belbera.mobile.unitv.fragment;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class MyUiHandler extends Handler{

	/**
	 * 隐藏控制条的延迟时间，单位是毫秒
	 */
	public static final int MSG_FADE_OUT_DELAY_MILL_SECONDS = 3000;
	
	public static final int MSG_FADE_OUT = 2000;
	
	public static final int SHOW_PROGRESS = 2001;
	
	public static final int SHOW_BUFFERING_PROGRESS = 2002;
	public static final int MSG_PLAY_URL = 2003;
	public static final int MSG_CHECK_TRY_DUR = 2004;
	
	private UnitvLivePlaybackFragment caller;
	private String TAG = getClass().getSimpleName();
	
	public MyUiHandler(UnitvLivePlaybackFragment caller){
		this.caller = caller;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_FADE_OUT: {
			try {
				// Hides the controller only during playback; otherwise it retries every 3000 ms
				// until playback runs.
				if (caller.getMediaPlayer().isPlaying()){
					caller.hideController();
				} else {
					Log.d(TAG, "准备隐藏控制条");
					Message go = obtainMessage(MSG_FADE_OUT);
					removeMessages(MSG_FADE_OUT);
					sendMessageDelayed(go, MSG_FADE_OUT_DELAY_MILL_SECONDS);
				}
			} catch (Exception e) {
				// An exception here also skips the retry, so the fade-out loop stops.
				e.printStackTrace();
			}
			break;
		}
		case SHOW_PROGRESS: {
			Message go = null;
			caller.showPlayProcess();
			// 控制条显示时每秒刷新一次进度
			if (caller.isControllerShowing()) {
				go = obtainMessage(SHOW_PROGRESS);
				removeMessages(SHOW_PROGRESS);
				sendMessageDelayed(go, 1000);
			}
			break;
		}
			
		case MSG_PLAY_URL:
			// Reads the URL field when handled, not when posted.
			caller.playUrl(caller.willPlayUrl);
			break;
			
		case MSG_CHECK_TRY_DUR:
			caller.checkTryDur();
			break;
		}
	}
}
