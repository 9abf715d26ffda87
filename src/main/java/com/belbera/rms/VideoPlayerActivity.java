/*
 * Runs a full-screen, landscape video playback screen that drives an Android MediaPlayer on a
 * SurfaceView, exposes it to a VideoControllerView through MediaPlayerControl, and binds a UPnP
 * service whose devices feed a shared device list. onCreate reads the playback URL and optional
 * DetailBean from the intent, takes clip id, trial duration and live flag from the URL's query
 * parameters, and wires up the controller. onResume forces landscape, sizes the surface container
 * and asks the controller to play again from the saved position unless playback was handed to a
 * DLNA client. openUrl resets the player and prepares it asynchronously, and onPrepared starts
 * playback, applies any deferred seek and starts a 30-second quality watch. Size callbacks
 * recompute the displayed width and height from the chosen ratio mode and the container size, and
 * the static toPlay fetches the detail first when none is given.
 */
package com.belbera.rms;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belbera.mobile.bean.DetailBean;
import com.belbera.mobile.mediaplayer.constants.Constants;
import com.belbera.mobile.params.ComParams;
import com.belbera.mobile.unitv.R;
import com.belbera.mobile.unitv.utils.User;
import com.belbera.mobile.view.ProgressDialog;
import com.belbera.upnp.MediaPlayerControl;
import com.belbera.upnp.MediaRenderController;
import com.belbera.util.HttpException;
import com.belbera.util.StringUtils;
import com.belbera.util.ULog;
import com.belbera.util.net.HttpUtils;
import com.belbera.util.net.http.RequestCallBack;
import com.belbera.util.net.http.ResponseInfo;
import com.belbera.util.net.http.client.HttpRequest;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.fourthline.cling.model.meta.Device;

public class VideoPlayerActivity extends Activity implements
		SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, MediaPlayerControl,
		MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnVideoSizeChangedListener {
	private static final String TAG = "VideoPlayerActivity";
	/**
	 * Static so one dialog is shared by every toPlay call and by onDestroy, which dismisses
	 * whatever dialog is current, even one shown by the screen that launched this one.
	 */
	static ProgressDialog progDialog = null;
	public static int mPortScreenPaddingTopPx = 0;
	
	AudioManager audioManager;
	/**
	 * Gates both the bind in initUPNP and the unbind in onDestroy, so the two calls stay paired.
	 */
	boolean useDLNA = true;

	/**
	 * Returns the list BrowseRegistryListener fills, not a copy, so callers see devices as they
	 * are added.
	 */
	public List<Device> getDeviceList() {
		return deviceList;
	}

	/**
	 * Created in onCreate before initUPNP binds, because onServiceConnected clears and fills it.
	 */
	List<Device> deviceList;

	/**
	 * Does nothing until the service is connected; upnpService is null before onServiceConnected
	 * and after a disconnect.
	 */
	public void doSearchDevice() {
		if (upnpService != null) {
			upnpService.getControlPoint().search();
		}
	}

	/**
	 * openUrl calls startup with each URL, and the watch thread started in onPrepared calls
	 * finish.
	 */
	VideoQualityTools videoQualityTools = new VideoQualityTools();
	private AndroidUpnpService upnpService;
	private int mPortScreenHeight = Constants.SCREEN_HEIGHT_PORTRAIT;
	/**
	 * In portrait, setScreenOrientation gives the container this fraction of mPortScreenHeight,
	 * i.e. half of it.
	 */
	private float mPortScreenHeightPer = 0.5f;

	/**
	 * 初始化UPNP的后台服务
	 */
	public void initUPNP() {
		if (useDLNA) {
			// Bound through the application context, and onDestroy unbinds through the same
			// context, which the pairing requires.
			getApplicationContext().bindService(
					new Intent(this, AndroidUpnpServiceImpl.class),
					serviceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	VideoControllerView controller;
	private VideoControllerView.WifiStateReceiver wifiReceiver;
	SurfaceView videoSurface;
	SurfaceHolder videoHolder;
	MediaPlayer player;
	/**
	 * Created in onCreate on the main thread, so Runnables that openUrl posts through it run on
	 * that thread.
	 */
	private Handler handler = null;
	/**
	 * Guards getCurrentPosition, getDuration and isPlaying: false from the start, set false again
	 * by openUrl and onDestroy, and true only in onPrepared.
	 */
	private boolean mediaPlayerPrepaired = false;
	/**
	 * The playback target URL.
	 */
	private String mediaUrl;

	/**
	 * The detail bean information.
	 */
	private DetailBean detailBean;

	public DetailBean getDetailBean() {
		return detailBean;
	}

	/**
	 * 注册表广播器
	 */
	private BrowseRegistryListener registryListener = null;

	/**
	 * Playback service connection.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// The binder returned by AndroidUpnpServiceImpl implements AndroidUpnpService, so this
			// cast holds for that service.
			upnpService = (AndroidUpnpService) service;

			MediaRenderController.getInstance().setUpnpService(upnpService);
			// Clear the list

			deviceList.clear();

			Log.d(TAG, "清空以前的设备表...");

			registryListener = new BrowseRegistryListener(deviceList,
					controller);

			// Get ready for future device advertisements
			upnpService.getRegistry().addListener(registryListener);
			// Devices the registry already knew before the listener was added get no advertisement
			// event, so each is replayed through deviceAdded.
			for (Device device : upnpService.getRegistry().getDevices()) {
				Log.d(TAG, "以前发现的设备：" + device.getDisplayString());
				registryListener.deviceAdded(device);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			// After this, doSearchDevice and the listener removal in onDestroy skip the service.
			upnpService = null;
		}
	};

	/**
	 * mPlayerState starts null; openUrl sets PREPARE, onPrepared sets PREPARED, resetMediaPlayer
	 * sets IDLE, and only PREPARED is tested (by seekTo and changeSurfaceContainSize).
	 */
	private enum PLAYSTATE {
		IDLE, PREPARE, PREPARED, ERROR,
	}

	/**
	 * Chosen ratio mode: starts at ORIGINAL and is set back to ORIGINAL by resetMediaPlayer.
	 */
	private VIDEOSIZESTATE mVideoSizeState = VIDEOSIZESTATE.ORIGINAL;

	/**
	 * Container size, set by setFixedSize from setScreenOrientation and read by calculateVideoWH.
	 */
	private int mSurfaceContainWidth;

	private int mSurfaceContainHeight;

	/**
	 * 原始宽高(视频原始大小)
	 */
	private int mVideoOriginalWidth;

	private int mVideoOriginalHeight;

	/**
	 * 当前的宽高(视频当前状态，可能已经被处于某些显示比例)
	 */
	private int mVideoWidth;

	private int mVideoHeight;

	/**
	 * the state
	 */
	private PLAYSTATE mPlayerState;

	/**
	 * Chooses in calculateVideoWH whether the ratio modes apply; in portrait the video always
	 * fills the container.
	 */
	private boolean mIsLandscape;

	private boolean mIsSurfaceCreated;

	private boolean isLive = false;

	/**
	 * Type of the movie playing: ComParams.MOVIE_TYPE_Live (1) or MOVIE_TYPE_VOD (0).
	 * VideoControllerView skips the web history for live.
	 */
	public static int movieType = ComParams.MOVIE_TYPE_VOD;

	/**
	 * Zero means no seek is pending, so seeking to 0 before prepare stores nothing new, which
	 * matches a fresh start.
	 */
	private int mSeekWhenPrepared = 0;

	/**
	 * 视频显示比例枚举
	 */
	public enum VIDEOSIZESTATE {
		/**
		 * 原始
		 */
		ORIGINAL,
		/**
		 * 4：3
		 */
		FOUR_RATIO_THREE,
		/**
		 * 16：9
		 */
		SIXTEEN_RATIO_NINE,
		/**
		 * 全屏
		 */
		FULL
	}

	/**
	 * Told the raw video size on every non-zero size change.
	 */
	private OnSwitchListener onSwitchListener = null;

	/**
	 * 当前已经播放到的位置
	 */
	private int nowPlayPos = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		audioManager = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);

		Log.d(TAG, "onCreate");

		deviceList = new ArrayList<Device>();
		// Must come before setContentView; Android rejects window features requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_video_player);
		videoSurface = (SurfaceView) findViewById(R.id.videoSurface);
		handler = new Handler();

		// Created before the holder callback is added, so surfaceCreated can always call
		// setDisplay on it.
		player = new MediaPlayer();
		videoHolder = videoSurface.getHolder();
		videoHolder.addCallback(this);
		Intent intent = getIntent();
		mediaUrl = intent
				.getStringExtra("videoURL");
		detailBean = intent
				.getParcelableExtra("detailBean");
		if (detailBean != null) {
			Log.d(TAG, "准备播放：" + detailBean.getContent().getMEDIA_NAME());
		}

		// These values come from the query parameters of the playback URL. clipId defaults to -1
		// (none: the lookup then takes the URL's own).
		int clipId = StringUtils.getIntParameter(mediaUrl,
				"clipId", -1);
		// Trial duration defaults to 0 when the URL has no tryDur parameter.
		tryDur = StringUtils.getIntParameter(mediaUrl,
				"tryDur", 0);
		isLive = StringUtils.string2bool(StringUtils.getParameter(mediaUrl,
				"isLive"));
		// Static, so the value set by the latest screen is what VideoControllerView reads.
		movieType = isLive ? ComParams.MOVIE_TYPE_Live : ComParams.MOVIE_TYPE_VOD;
		controller = new VideoControllerView(this);
		// WifiStateReceiver is an inner class of VideoControllerView, so it is created from this
		// controller; onResume registers it and onPause unregisters it.
		wifiReceiver = controller.new WifiStateReceiver();
		controller.currentClipId = clipId;
		
		
		
		controller.setTryDur(tryDur);
		controller.setTryDurTv((TextView)findViewById(R.id.tvTryDur));		
		controller.setMediaPlayer(this);
		controller.setDetailBean(detailBean);

		controller.setAnchorView((FrameLayout) findViewById(R.id.videoSurfaceContainer));

		controller.setIsLive(isLive);

		controller.show();

		controller.clearHistory();
		nowPlayPos = controller.getHistoryPlayPos(clipId);
		// A negative history value is treated as the start, e.g. -1 becomes 0.
		if (nowPlayPos < 0) {
			nowPlayPos = 0;
		}
		if (nowPlayPos != 0) {
			Log.d(TAG, "上次播放到：" + nowPlayPos);
		}
		// Bound last, because onServiceConnected uses both deviceList and controller, created
		// above.
		initUPNP();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch re-shows the controller; returning false leaves the event unconsumed.
		controller.show();
		return false;
	}

	/**
	 * Left empty: sizing goes through setFixedSize and changeSurfaceContainSize instead.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			Log.d(TAG, "调用了surceCreated，开始初始化播放器的显示组件！");

			// If setDisplay throws, the exception is only printed and mIsSurfaceCreated stays
			// false.
			player.setDisplay(holder);
			mIsSurfaceCreated = true;
			changeSurfaceContainSize();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d(TAG, "surfaceDestroyed = " + holder);
		// Only the flag changes; the player is not detached from the holder here.
		mIsSurfaceCreated = false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		controller.setMediaPlayer(this);
		Log.d(TAG,
				"onPrepared被调用，开始启动播放：" + mp.getVideoWidth() + "  x " + mp.getVideoHeight());
		// Set before start so the guarded getters forward to the player from now on.
		mediaPlayerPrepaired = true;
		player.start();

		mPlayerState = PLAYSTATE.PREPARED;
		// The deferred position from seekTo is applied after start and then cleared, so it is used
		// once.
		if (mSeekWhenPrepared != 0) {
			player.seekTo(mSeekWhenPrepared);
			mSeekWhenPrepared = 0;
		}

		// Watches playback on a background thread and reports to videoQualityTools once 30 seconds
		// of wall-clock time have passed since playback was first seen. startPlayTime of -1 means
		// "not yet playing". The loop polls every 200 ms and also ends, reporting nothing, when the
		// activity finishes or playback stops (pause, end, error, reset) before the 30 seconds.
		// For example, a start at t and a poll at t+30.2s gives (30200/1000)=30, and finish
		// receives 30.
		new Thread() {

			@Override
			public void run() {
				Log.d(TAG, "视频质量监控中");
				long startPlayTime = -1;
				long now;
				long playBackTime = 0;
				while (playBackTime < 30 && !isFinishing()) {
					// a wall-clock sleep, like the times compared below
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						break;
					}
					if (isPlaying()) {
						// The first playing poll only records the start, so time is counted from
						// when playback was first seen, up to 200 ms after it really began.
						if (startPlayTime <= 0) {
							startPlayTime = System.currentTimeMillis();
						} else {
							now = System.currentTimeMillis();
							playBackTime = (now - startPlayTime) / 1000;
							if (playBackTime > 30) {
								break;
							}
						}

					} else if (startPlayTime > 0) {
						break;
					}
				}
				if (playBackTime >= 30) {
					// Passes the start time in milliseconds, whole seconds watched, 0, and the
					// source height from onVideoSizeChanged, which is 0 if no size was reported
					// yet.
					videoQualityTools.finish(startPlayTime, (int) playBackTime,
							0, mVideoOriginalHeight);
				}
			}
		}.start();
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		// Live streams report no seeking in either direction.
		return !isLive;
	}

	@Override
	public boolean canSeekForward() {
		return !isLive;
	}

	@Override
	public int getBufferPercentage() {
		// No buffering figure is tracked, so the controller always sees 0.
		return 0;
	}

	@Override
	public int getCurrentPosition() {
		// Before prepare, returns 0 instead of asking the player, since MediaPlayer reports an
		// error for position queries in some unprepared states.
		return !mediaPlayerPrepaired ? 0 : player.getCurrentPosition();
	}

	@Override
	public int getDuration() {
		return !mediaPlayerPrepaired ? 0 : player.getDuration();
	}

	@Override
	public boolean isPlaying() {
		return !mediaPlayerPrepaired ? false : player.isPlaying();
	}

	public void releaseWakeLock() {
	}

	@Override
	public void pause() {
		// Works as a toggle: pauses when playing, otherwise starts, so the controller's pause also
		// resumes.
		if (player.isPlaying()) {
			player.pause();
			releaseWakeLock();
		} else {
			player.start();
			acquireWakeLock();
		}
	}

	/**
	 * The player ignores seekTo calls before it is prepared, so the position
	 * is stored here and applied in onPrepared.
	 * 
	 * @param position
	 */
	@Override
	public void seekTo(int position) {
		// openUrl sets PREPARE, so a seek made while a new URL prepares is deferred too; only the
		// latest deferred position is kept.
		if (player != null && mPlayerState == PLAYSTATE.PREPARED) {
			player.seekTo(position);
		} else {
			mSeekWhenPrepared = position;
		}
	}

	@Override
	public void start() {
		Log.d(TAG, "onStart");
		player.start();
		acquireWakeLock();
	}

	@Override
	public boolean isFullScreen() {
		return false;
	}

	@Override
	public void toggleFullScreen() {

	}

	@Override
	protected void onResume() {
		Log.d(TAG, "onResume");
		// Forced on every resume, then setScreenOrientation(true) sizes the container to the
		// landscape constants.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		setScreenOrientation(true);

		acquireWakeLock();

		// 如果没有投放，且必须继续播放，则执行再次播放
		if (!controller.hasBeenPostToDLNAClient) {
			// Passes the position saved in onPause, or the history position from onCreate.
			controller.tryToPlayAgainWithBanwidthSelect(null, nowPlayPos);
		}
		super.onResume();
		// losing Wi-Fi while the player shows pauses it with the controller's warning
		registerReceiver(wifiReceiver, new IntentFilter("android.net.wifi.STATE_CHANGE"));
	}

	private void acquireWakeLock() {
	}

	private int tryDur;

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy,准备退出");
		// The static dialog may have been shown by toPlay from the calling screen; it is left up
		// on success and dismissed here.
		if (progDialog != null) {
			progDialog.dismiss();
		}
		if (upnpService != null) {
			// Skipped when never connected or already disconnected, since upnpService is null
			// then.
			upnpService.getRegistry().removeListener(registryListener);
		}

		// the controller may still stop the renderer, so it goes before the unbind
		controller.onDestroy();
		// Unbind from the UPnP service
		if (useDLNA) {
			getApplicationContext().unbindService(serviceConnection);
		}

		releaseWakeLock();
		// The player is stopped before release.
		stop();
		// marked unprepared first, so the player's own isPlaying and positions do not reach the released player
		mediaPlayerPrepaired = false;
		// After release the player object cannot be used again; the guarded getters return
		// defaults because of the flag set just above.
		player.release();
		super.onDestroy();
	}

	@Override
	public void openUrl(String url) {
		// The quality tool is started with the URL before the player is touched, and the watch in
		// onPrepared reports to it.
		videoQualityTools.startup(this, url);
		try {
			Log.d(TAG, "准备播放：" + url);
			// reset returns the player to Idle, which setDataSource requires. This lets openUrl be
			// called again on the same player, which counts as unprepared until onPrepared. If any
			// of these calls throw, the exception is only printed and mPlayerState keeps its
			// previous value.
			player.reset();
			mediaPlayerPrepaired = false;
			// The controller is shown on the handler's thread, not necessarily the caller's.
			handler.post(new Runnable() {

				@Override
				public void run() {
					controller.show();
				}
			});
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDataSource(url);
			player.setScreenOnWhilePlaying(true);
			player.setOnPreparedListener(this);
			player.setOnVideoSizeChangedListener(this);
			player.setOnErrorListener(this);
			player.setOnInfoListener(this);
			startTime = System.currentTimeMillis();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
				}
			}, 30000);
			player.prepareAsync();
			// Set only after prepareAsync returns, so a throw above leaves the previous state.
			mPlayerState = PLAYSTATE.PREPARE;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getMediaUrl() {
		return mediaUrl;
	}

	long startTime;
	long startTransffer = 0L;
	long startPlay = 0L;
	long maxPlayDuration = 30000L;

	@Override
	public void stop() {
		player.stop();
		releaseWakeLock();
	}

	/**
	 * 打开播放页面。没有详情信息时，先根据URL中的channelId和contentId请求详情，再打开播放页面
	 * 
	 * @param context
	 * @param url
	 *            String 视频的播放地址
	 * @param bean
	 *            详情信息，可以为空
	 */
	public static void toPlay(final Context context, final String url,
			final DetailBean bean) {
		// Without a bean, builds a detail request from ComParams.HTTP_DETAIL with the user's token
		// and phone. For a url carrying channelId=5 and contentId=9 it ends in
		// &channelId=5&contentId=9; a blank or missing channelId leaves that pair out, and
		// contentId is always appended.
		if (bean == null) {// 没有详情的简单传参
			// The dialog is shared across calls: a later call dismisses the earlier one and makes
			// its own on the calling screen, shown below.
			if (progDialog != null) {
				progDialog.dismiss();
			}
			progDialog = new ProgressDialog(context, null);
			StringBuilder sb = new StringBuilder(ComParams.HTTP_DETAIL);
			sb.append("token=")
					.append(User.getToken(context));
			sb.append("&").append("phone=")
					.append(User.getPhone(context));

			String channelId = StringUtils.getParameter(url, "channelId");
			String contentId = StringUtils.getParameter(url, "contentId");

			if (channelId != null && !TextUtils.isEmpty(channelId.trim())) {
				sb.append("&").append("channelId").append("=").append(channelId);
			}
			sb.append("&").append("contentId").append("=").append(contentId);

			Log.d(TAG, "bean是空的，准备重新请求：" + sb.toString());
			if (progDialog != null) {
				// A failure to show the dialog is only printed; the request is still sent.
				try {
					progDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.GET, sb.toString(),
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								// A response Gson parses as null still launches the player with a
								// null detail, which onCreate tolerates because it reads the bean
								// only when non-null.
								DetailBean bean = new Gson().fromJson(
										responseInfo.result, DetailBean.class);
								Intent intent = new Intent(context,
										VideoPlayerActivity.class);
								intent.putExtra(
										"videoURL",
										url);
								intent.putExtra("detailBean",
										bean);
								if (bean != null) {
									Log.d(TAG,
											"请求成功："
													+ bean.getContent()
															.getMEDIA_NAME()
													+ "\n参数：" + url);
								} else {
									Log.e(TAG, "请求失败，无法解析返回的数据："
											+ responseInfo.result);
								}
								context.startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
								// The error path casts context to Activity, so toPlay needs an
								// Activity context when bean is null.
								printErrorMessage((Activity) context,
										e.getMessage());
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							if (progDialog != null) {
								progDialog.dismiss();
							}
							printErrorMessage((Activity) context,
									error.getMessage() + ":" + msg);
						}
					});
		} else {
			Intent intent = new Intent(context, VideoPlayerActivity.class);
			intent.putExtra("videoURL", url);
			intent.putExtra("detailBean", bean);
			Log.d(TAG, "准备调用播放页面，url=" + url);
			context.startActivity(intent);
		}
	}

	protected static void printErrorMessage(Activity activity, String message) {
		Log.e(TAG, message);
		// The toast always shows a fixed string resource. message is only logged.
		Toast.makeText(activity, R.string.sendingScript, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Maps the standard MediaPlayer error codes to text for the log and a long toast.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		String error;
		switch (what) {
		case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
			error = "不支持";
			break;
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			error = "服务器无响应";
			break;
		case MediaPlayer.MEDIA_ERROR_MALFORMED:
			error = "畸形错误";
			break;
		case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
			error = "超时";
			break;
		case MediaPlayer.MEDIA_ERROR_IO:
			error = "读取数据错误";
			break;
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			error = "未知错误";
			break;
		default:
			// Unlisted codes are shown with their number.
			error = "没有合适的错误代码的错误:" + what;

			break;
		}
		error = "播放器发生错误：" + error;
		Log.e(TAG, error);
		Toast.makeText(this, error, Toast.LENGTH_LONG).show();
		// Returning false tells MediaPlayer the error was not handled, so it goes on to its
		// completion callback; this class registers none.
		return false;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		String info;
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
			info = "糟糕的交错";
			break;
		case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
			info = "不可跳转索引";
			break;
		case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
			info = "数据已经更新";
			break;
		case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
			info = "视频track滞后";
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			info = "开始缓冲";
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			info = "缓冲完成";
			break;
		case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
			info = "开始渲染";
			break;
		case MediaPlayer.MEDIA_INFO_UNKNOWN:
			info = "未知错误";
			break;
		default:
			info = "不知道的状态：" + what;
			break;
		}
		info = "播放器信息更新：" + info;
		Log.e(TAG, info);
		return false;
	}

	/**
	 * 修改视频大小
	 * 
	 * @param width
	 * @param height
	 */
	public void changeVideoSize(int width, int height) {
		// Stores the size, then centers the surface with equal margins taken from the landscape
		// screen constants, even in portrait. For a landscape width of 1920 and a video width of
		// 1440, each side margin is 240; a width or height of 0 or less leaves that margin at 0.
		if (videoHolder != null) {
			setVideoWidth(width);
			setVideoHeight(height);
			FrameLayout.LayoutParams lp;
			lp = new FrameLayout.LayoutParams(mVideoWidth, mVideoHeight);

			int l = 0;
			int t = 0;

			if (mVideoWidth > 0) {
				l = (Constants.SCREEN_WIDTH_LANDSCAPE - mVideoWidth) / 2;
			}

			if (mVideoHeight > 0) {
				t = (Constants.SCREEN_HEIGHT_LANDSCAPE - mVideoHeight) / 2;
			}
			lp.setMargins(l, t, l, t);
			videoSurface.setLayoutParams(lp);
			// Fixes the surface buffer to the same size as the view.
			videoHolder.setFixedSize(mVideoWidth, mVideoHeight);
		}

	}

	/**
	 * 为了解决从竖屏切换到横屏，surfaceView没有及时更新为新的大小的问题，则手动更新容器的大小 注意：当前模式必须是横屏的
	 */
	private void changeSurfaceContainSize() {
		Log.d(TAG, "改变播放器的显示容器大小：" + mSurfaceContainWidth + "x"
				+ mSurfaceContainHeight);
		if (videoSurface != null) {
			FrameLayout parent;
			FrameLayout.LayoutParams lpParent;
			try {
				// The parent is cast to FrameLayout; any failure is logged and resizing goes on.
				parent = (FrameLayout) videoSurface.getParent();
				lpParent = new FrameLayout.LayoutParams(mSurfaceContainWidth,
						mSurfaceContainHeight);
				parent.setLayoutParams(lpParent);
			} catch (Exception e) {
				Log.e(TAG, "设置surfaceView的大小时发生异常：" + e.getMessage());
			}
		}

		// The video is resized only once prepared; before that the sizes come later through
		// onVideoSizeChanged.
		if (mPlayerState == PLAYSTATE.PREPARED) {
			setVideoSizeRatio(mVideoSizeState);
			changeVideoSize(mVideoWidth, mVideoHeight);
		}
	}

	/**
	 * 获取surface是否创建的状态
	 */
	public boolean isSurfaceViewCreated() {
		return mIsSurfaceCreated;
	}

	public VIDEOSIZESTATE getVideoSizeRatio() {
		return mVideoSizeState;
	}

	/**
	 * * 设置视频比例显示
	 * 
	 * @param mVideoSizeStateParam
	 */
	public void setVideoSizeRatio(VIDEOSIZESTATE mVideoSizeStateParam) {
		// Copies the mode, then recomputes and applies the size through changeVideoSizeRatio.
		switch (mVideoSizeStateParam) {
		case ORIGINAL:
			mVideoSizeState = VIDEOSIZESTATE.ORIGINAL;
			break;
		case FOUR_RATIO_THREE:
			mVideoSizeState = VIDEOSIZESTATE.FOUR_RATIO_THREE;
			break;
		case SIXTEEN_RATIO_NINE:
			mVideoSizeState = VIDEOSIZESTATE.SIXTEEN_RATIO_NINE;
			break;
		case FULL:
			mVideoSizeState = VIDEOSIZESTATE.FULL;
			break;
		default:
			break;
		}
		changeVideoSizeRatio();
	}

	/**
	 * 修改视频比例
	 */
	private void changeVideoSizeRatio() {
		calculateVideoWH();
		changeVideoSize(mVideoWidth, mVideoHeight);
	}

	/**
	 * 计算出视频当前大小的宽高(根据视频之前的宽高，重新设置大小)
	 */
	private void calculateVideoWH() {
		// Example for a 1920x1080 container (ratio 1.78). ORIGINAL with 640x480 video (1.33) takes
		// the first branch: height 1080, width (int)(1080*1.333)=1440. FOUR_RATIO_THREE: height
		// 1080-216=864, width 1152. SIXTEEN_RATIO_NINE: height 864, width 1536. FULL: 1920x1080.
		if (mIsLandscape) {
			// 屏幕宽高比
			float screenWHRatio = (float) mSurfaceContainWidth
					/ mSurfaceContainHeight;
			// 视频本身宽高比
			float videoOriginalWHRatio = (float) mVideoOriginalWidth
					/ mVideoOriginalHeight;

			switch (mVideoSizeState) {
			case ORIGINAL:
				// 原始看以下区间
				if (screenWHRatio > videoOriginalWHRatio) {
					// 屏幕宽高比，比视频本身宽高比大，显示原比例按屏幕高计算宽占用区间
					mVideoHeight = mSurfaceContainHeight;
					mVideoWidth = (int) (mSurfaceContainHeight * videoOriginalWHRatio);
				} else {
					// 屏幕宽高比，比视频本身宽高比小，显示原比例按屏幕宽计算高占用区间
					mVideoWidth = mSurfaceContainWidth;
					mVideoHeight = (int) (mSurfaceContainWidth / videoOriginalWHRatio);
				}
				break;
			case FOUR_RATIO_THREE: // 4：3
				// 按照屏幕高固定，宽高比固定，计算出宽
				mVideoHeight = mSurfaceContainHeight
						- (mSurfaceContainHeight / 5);
				mVideoWidth = mVideoHeight * 4 / 3;

				break;
			case SIXTEEN_RATIO_NINE: // 16：9
				// 按照屏幕高固定，宽高比固定，计算出宽
				mVideoHeight = mSurfaceContainHeight
						- (mSurfaceContainHeight / 5);
				mVideoWidth = mVideoHeight * 16 / 9;
				break;
			case FULL: // 全屏
				mVideoHeight = mSurfaceContainHeight;
				mVideoWidth = mSurfaceContainWidth;
				break;
			default:
				break;
			}
		} else { // 竖屏直接全屏
			mVideoHeight = mSurfaceContainHeight;
			mVideoWidth = mSurfaceContainWidth;
		}
	}

	/**
	 * 得到surfaceView容器的宽度
	 */
	public int getSurfaceContainWidth() {
		return mSurfaceContainWidth;
	}

	/**
	 * 设置surfaceView容器的宽度
	 */
	public void setSurfaceContainWidth(int mSurfaceContainWidth) {
		this.mSurfaceContainWidth = mSurfaceContainWidth;
	}

	/**
	 * 得到surfaceView容器的高度
	 */
	public int getSurfaceContainHeight() {
		return mSurfaceContainHeight;
	}

	/**
	 * 设置surfaceView容器的高度
	 */
	public void setSurfaceContainHeight(int mSurfaceContainHeight) {
		this.mSurfaceContainHeight = mSurfaceContainHeight;
	}

	public int getVideoWidth() {
		return mVideoWidth;
	}

	public void setVideoWidth(int mVideoWidth) {
		this.mVideoWidth = mVideoWidth;
	}

	public int getVideoHeight() {
		return mVideoHeight;
	}

	public void setVideoHeight(int mVideoHeight) {
		this.mVideoHeight = mVideoHeight;
	}

	/**
	 * * 设置surfaceView的尺寸看 *
	 * 
	 * @param SCREEN_WIDTH
	 * @param SCREEN_HEIGHT
	 * @param isLandscape
	 */
	public void setFixedSize(int SCREEN_WIDTH, int SCREEN_HEIGHT,
			boolean isLandscape) {
		Log.d(TAG, "setFixedSize SCREEN_WIDTH = " + SCREEN_WIDTH
				+ "SCREEN_HEIGHT =" + SCREEN_HEIGHT);
		// The flag is set before the size fields, and both before changeSurfaceContainSize reads
		// them.
		mIsLandscape = isLandscape;
		setSurfaceContainWidth(SCREEN_WIDTH);
		setSurfaceContainHeight(SCREEN_HEIGHT);
		changeSurfaceContainSize();
	}

	/**
	 * * 设置屏幕方向 *
	 * 
	 * @param isLandscape
	 */
	public void setScreenOrientation(boolean isLandscape) {
		mIsLandscape = isLandscape;
		if (mIsLandscape) { // 横屏模式
			setFixedSize(Constants.SCREEN_WIDTH_LANDSCAPE,
					Constants.SCREEN_HEIGHT_LANDSCAPE, mIsLandscape);
		} else { // 竖屏
			// Portrait height is mPortScreenHeight times mPortScreenHeightPer, i.e. half of it.
			setFixedSize(Constants.SCREEN_WIDTH_PORTRAIT,
					(int) (mPortScreenHeight * mPortScreenHeightPer),
					mIsLandscape);
		}
	}

	/**
	 * Returns the player to Idle and the ratio mode to ORIGINAL, so the next prepare starts fresh.
	 */
	private void resetMediaPlayer() {
		Log.d(TAG, "resetMediaPlayer");
		if (player != null) {
			player.reset();
			mPlayerState = PLAYSTATE.IDLE;
			mVideoSizeState = VIDEOSIZESTATE.ORIGINAL;
		}
	}

	/**
	 * Of these callbacks, only onLarge is called from this class.
	 */
	public interface OnSwitchListener {
		/**
		 * 重新设置当前播放区域的宽高
		 * 
		 * @param viewWidth
		 * @param viewHeight
		 */
		public void onResizeCurrent(int viewWidth, int viewHeight);

		public void onSmall(SurfaceHolder holder);

		public void onLarge(SurfaceHolder holder, int viewWidth, int viewHeight);

		public void onSwitch(SurfaceHolder holder1, SurfaceHolder holder2,
				int viewWidth, int viewHeight);
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		// The raw size is stored even when zero; MediaPlayer reports 0x0 when there is no video or
		// its size is not yet known, and that case skips resizing.
		mVideoOriginalWidth = width;
		mVideoOriginalHeight = height;
		if (mVideoOriginalWidth != 0 && mVideoOriginalHeight != 0) {
			setVideoSizeRatio(mVideoSizeState); // 按照设置的大小
			notifyOnSwitchListener(videoHolder, width, height);
		}
	}

	private void notifyOnSwitchListener(SurfaceHolder sh, int width, int height) {
		if (onSwitchListener != null) {
			onSwitchListener.onLarge(sh, width, height);
		}
	}

	public void setOnSwitchListener(
			OnSwitchListener listener) {
		onSwitchListener = listener;
	}

	/**
	 * 停止播放并保存当前播放位置
	 */
	@Override
	public void onPause() {
		try {
			// Stopped first, then the position is read; if the player's state makes these calls
			// throw, nothing is saved but the receiver is still unregistered.
			player.stop();
			nowPlayPos = player.getCurrentPosition();
			controller.saveHistoryPlayPos();
		} catch (IllegalStateException e) {
			Log.e(TAG, e.getMessage());
		}
		// Outside the try so it always pairs with the registration in onResume.
		unregisterReceiver(wifiReceiver);
		super.onPause();
	}

	/**
	 * state for the last savedInstance
	 */
	private boolean mIsSavedInstanceState = false;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		ULog.i("--> onWindowFocusChanged hasFocus = " + hasFocus);
		if (hasFocus && mIsSavedInstanceState) {
			mIsSavedInstanceState = false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The controller handles keys first; unhandled keys fall back to the default handling.
		boolean result = controller.onKeyDown(keyCode, event);
		if (result == false)
			result = super.onKeyDown(keyCode, event);
		return result;
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		// Long presses go only to the controller, with no fallback.
		return controller.onKeyLongPress(keyCode, event);
	}

	@Override
	public int getCurrentVolume() {
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	@Override
	public int getMaxVolume() {
		return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	@Override
	public int setVolume(int volume) {
		// Shows the system volume UI and returns the requested value, not one read back.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume,
				AudioManager.FLAG_SHOW_UI);
		return volume;
	}

	/**
	 * Holds the last value passed to setMute; changes made elsewhere through AudioManager are not
	 * reflected.
	 */
	boolean isMuted = false;

	@Override
	public boolean isMute() {
		return isMuted;
	}

	@Override
	public boolean setMute(boolean muteStatus) {
		audioManager.setStreamMute(AudioManager.STREAM_MUSIC, muteStatus);
		isMuted = muteStatus;
		return muteStatus;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops the player when the screen is no longer visible; onDestroy stops it again before
		// release.
		stop();
	}

}
