/*
 * Runs live TV playback for one channel group inside a fragment. On start it loads the group's
 * channel list (cached copy first, then the network) and picks the last-watched or first channel.
 * It loads that channel's program guide, sends each play request through an optional purchase
 * check and an address resolver, and plays the result in a fresh MediaPlayer bound to the
 * SurfaceView. The seek bar works in one of three modes: position in a fixed-length stream, live
 * time shift behind the current time, or disabled. Shared flags and delayed messages on mHandler
 * keep the asynchronous callbacks in step with the lifecycle.
 */
package com.belbera.mobile.unitv.fragment;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belbera.mobile.bean.Channel;
import com.belbera.mobile.bean.EPG;
import com.belbera.mobile.bean.Movie;
import com.belbera.mobile.bean.OrderBean;
import com.belbera.mobile.bean.QueryResult;
import com.belbera.mobile.bean.SeachBean;
import com.belbera.mobile.dialog.MessageBox;
import com.belbera.mobile.dialog.ShareDialog;
import com.belbera.mobile.lib.BaseActivity;
import com.belbera.mobile.lib.GslbPlayer;
import com.belbera.mobile.lib.GslbWorker;
import com.belbera.mobile.params.ComParams;
import com.belbera.mobile.unitv.R;
import com.belbera.mobile.unitv.activity.OrderAcitivity;
import com.belbera.mobile.unitv.activity.UnitvMainActivity;
import com.belbera.mobile.unitv.activity.UnitvTestActivity;
import com.belbera.mobile.unitv.adapter.Adapterable;
import com.belbera.mobile.unitv.adapter.DeviceAdp;
import com.belbera.mobile.unitv.adapter.EPGAdp;
import com.belbera.mobile.unitv.adapter.LiveAdp;
import com.belbera.mobile.unitv.utils.User;
import com.belbera.mobile.view.MyImageView;
import com.belbera.rms.BrowseRegistryListener;
import com.belbera.upnp.ControllerViewInterface;
import com.belbera.upnp.MediaRenderController;
import com.belbera.upnp.UpnpMediaPlayerControl;
import com.belbera.util.ACache;
import com.belbera.util.HttpException;
import com.belbera.util.StringUtils;
import com.belbera.util.ULog;
import com.belbera.util.Util;
import com.belbera.util.net.HttpUtils;
import com.belbera.util.net.http.RequestCallBack;
import com.belbera.util.net.http.ResponseInfo;
import com.belbera.util.net.http.client.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements every MediaPlayer listener itself, so each player made by createMediaPlayer reports
 * back to this object. It also implements GslbPlayer to receive resolved stream addresses and
 * ControllerViewInterface to receive DLNA device and message events.
 */
@SuppressWarnings("all")
public class UnitvLivePlaybackFragment extends BaseFragment implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener,
		MediaPlayer.OnBufferingUpdateListener, SurfaceHolder.Callback, GslbPlayer,
		ControllerViewInterface {

	/**
	 * 视频的宽
	 */
	private int videoWidth;

	/**
	 * 视频的高
	 */
	private int videoHeight;

	/**
	 * 将要播放的节目编号
	 */
	protected long willPlayId = -1;

	/**
	 * Registered in onCreateView through registerWifiReciver and unregistered in onDestroy; it can
	 * pause local playback when the Wi-Fi connection drops.
	 */
	WifiStateReceiver wifiReceiver = new WifiStateReceiver();

	/**
	 * 播放器
	 */
	private MediaPlayer mediaPlayer;

	/**
	 * 频道列表
	 */
	private ListView listView;

	/**
	 * EPG控件
	 */
	private ListView listViewForEPG;

	/**
	 * 频道列表的适配器
	 */
	private LiveAdp liveAdp;

	/**
	 * 主界面的视图
	 */
	private View rootView;

	/**
	 * EPG列表
	 */
	private List<Adapterable> epgs;

	/**
	 * EPG的适配器
	 */
	private EPGAdp epgAdp;

	/**
	 * 显示视频的控件
	 */
	private SurfaceView surfaceView;

	/**
	 * 播放设备的SurfaceHolder
	 */
	private SurfaceHolder surfaceHolder;

	/**
	 * 播放控制器的容器
	 */
	private RelativeLayout mediaControllerContainer;

	/**
	 * 等待提示
	 */
	private ProgressBar progressBar;

	/**
	 * 视频播放进度条控制
	 */
	private SeekBar playbackSeekBar;

	/**
	 * 当前频道
	 */
	private Channel channel;

	/**
	 * 播放暂停图片的样式
	 */
	private ImageView imageViewPlayPause;

	/**
	 * 当前播放的编号
	 */
	private Long currentId = null;

	/**
	 * 当前EPG
	 */
	private EPG currentEPG = null;

	/**
	 * 看电影的视图
	 */
	RelativeLayout playerContainer;

	/**
	 * 所有EPG
	 */
	private List<EPG> allEpgs;

	/**
	 * 是否是直播
	 */
	private boolean isLive = true;

	/**
	 * Created in onCreateView before the views are wired, because listeners and callbacks post to
	 * it. Pending messages (MSG_FADE_OUT, SHOW_PROGRESS, SHOW_BUFFERING_PROGRESS, MSG_PLAY_URL and
	 * message 2004 from checkTryDur) are removed in onStop, and most of them in stopPlay.
	 */
	private MyUiHandler mHandler;

	/**
	 * Player area size chosen by the last swapFullScreen: the screen size in full screen, the
	 * saved small size otherwise. Both stay 0 until the first swap; in that case setSurfaceSize
	 * falls back to the container's own size.
	 */
	private int currentWidth;

	private int currentHeight;

	/**
	 * 按频道保存的播放历史缓存的变量名前缀
	 */
	private static final String MAIN_PAGE_PLAY_CURRENT_INFO = "PLAY_CURRENT_INFO_";

	/**
	 * 按节目保存的EPG播放历史缓存的变量名前缀
	 */
	private static final String SEARCH_PLAY_CURRENT_INFO = "EPG_ID_";

	/**
	 * 播放订购激活
	 */
	public static final int REQUEST_FOR_ORDER = 1002;

	/**
	 * 当前是否正在订购
	 */
	boolean orderActiveStarted = false;

	/**
	 * 视频试看时长，秒；大于0时限制
	 */
	int tryDur = 0;

	/**
	 * Set once onCreateView has finished; read only to log a repeated creation.
	 */
	private boolean created = false;

	/**
	 * Date label views in the order fillEPG assigns them. The first distinct date found in the
	 * guide goes to date4 and the fifth to date0; dates after the fifth get no label.
	 */
	int[] ids = new int[] { R.id.unitv_live_date4, R.id.unitv_live_date3,
			R.id.unitv_live_date2, R.id.unitv_live_date1, R.id.unitv_live_date0 };

	/**
	 * 调度后将要播放的地址，由 {@link UnitvLivePlaybackFragment#onGSLBSuccess(String)} 设置
	 */
	String willPlayUrl = null;

	long stopPos;

	/**
	 * EPG适配器的点击事件
	 */
	private AdapterView.OnItemClickListener onEpgClick = new AdapterView.OnItemClickListener() {
		// The clicked row is looked up in the EPG adapter by position. A null entry only logs; an
		// entry that has not started shows a short toast and plays nothing.
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			EPG epg = (EPG) epgAdp.get(position);
			if (epg != null) {
				// 状态为1的节目尚未开始
				if (epg.getStatus() != 1) {
					epgAdp.setSelected(position);
					clickEPG(epg);
				} else {
					Toast.makeText(getActivity(), "尚未开始", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Log.w(TAG, "未发现点击哪个EPG！");
			}
		}
	};

	/**
	 * Set only by a real tap in onChannelClick and cleared by clickMovie after one external link
	 * opens. The automatic pick in renderLives therefore never opens an external link.
	 */
	boolean canOpenExtraLinks = false;

	/**
	 * 频道适配器的点击事件
	 */
	private AdapterView.OnItemClickListener onChannelClick = new AdapterView.OnItemClickListener() {
		@SuppressWarnings("deprecation")
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			// getMovie may give null for a position; then nothing is selected or played.
			Movie movie = liveAdp.getMovie(position);
			if (movie != null) {
				liveAdp.setSelected(position);
				canOpenExtraLinks = true;
				clickMovie(movie);
			} else {
				Log.w(TAG, "未发现点击哪个频道！");
			}
		}
	};

	/**
	 * True until the mobile-data warning has been shown for the current selection. clickMovie and
	 * clickEPG set it back to true; playUrl and WifiStateReceiver set it to false when they show
	 * the dialog.
	 */
	boolean notWarning = true;

	/**
	 * 本次是否是人为停止的
	 */
	boolean stopManully = false;

	/**
	 * 是否全屏
	 */
	private boolean fullScrrening = false;

	/**
	 * 小屏的时候的宽度
	 */
	private int smallWidth = 0;

	/**
	 * 小屏的时候的高度
	 */
	private int smallHeight = 0;

	/**
	 * 点击了全屏，开始对视频的全屏切换
	 */
	private View.OnClickListener clickOnFullScreen = new View.OnClickListener() {
		public void onClick(View view) {
			Log.d(TAG, "全屏被点了！");
			// Entering full screen needs a local player that is playing. Leaving full screen is
			// always allowed, because a true fullScrrening skips the check.
			if (!fullScrrening && (mediaPlayer == null || !mediaPlayer.isPlaying())) {
				Log.w(TAG, "未开始播放，不进入全屏！！");
			} else {
				swapFullScreen();
			}
		}
	};

	/**
	 * 点击播放暂停按钮切换播放暂停状态
	 */
	private View.OnClickListener clickOnPlayOrPause = new View.OnClickListener() {
		public void onClick(View view) {
			Log.d(TAG, "暂停或播放");
			// toPlay records whether this tap started playback, and the icon then shows the other
			// action: pause while playing, play otherwise. With no local player and no DLNA
			// device, toPlay stays false and the play icon is shown.
			boolean toPlay = false;
			if (usingDLNA) {
				if (upnpMediaPlayerControl.isPlaying()) {
					upnpMediaPlayerControl.pause();
				} else {
					upnpMediaPlayerControl.start();
					toPlay = true;
				}
			} else {
				if (mediaPlayer != null) {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
					} else {
						mediaPlayer.start();
						toPlay = true;
					}
				}
			}
			if (toPlay) {
				imageViewPlayPause
						.setImageResource(R.drawable.ic_media_pause);
			} else {
				imageViewPlayPause
						.setImageResource(R.drawable.ic_media_play);
			}
		}
	};

	private String currentPlayUrl = null;

	/**
	 * 点击播放器的反应
	 */
	private View.OnClickListener clickOnPlayer = new View.OnClickListener() {
		public void onClick(View view) {
			Log.d(TAG, "播放器被点了！");
			// The same listener is set on the surface and on the controller container, so a tap on
			// either toggles the controller.
			boolean showing = mediaControllerContainer.getVisibility() == View.VISIBLE;
			if (!showing)
				showController();
			else
				hideController();
		}
	};

	/**
	 * Set by onStop and cleared by onStart and onResume. onGSLBSuccess, playUrlNow, onPrepared and
	 * onVideoSizeChanged check it, so an address or prepared stream that arrives after the
	 * fragment stopped does not start playing.
	 */
	boolean stopped = false;

	/**
	 * 是否支持时移功能,true|false,默认为true
	 */
	boolean supportTimShift = true;

	/**
	 * 时移最大时长
	 */
	int timeShiftMax = 120 * 60;

	/**
	 * 当前时移的时长，秒
	 */
	int currentTimeShift = 0;

	/**
	 * 直播开始的时间
	 */
	Date startTime = null;

	/**
	 * 试看时长
	 */
	TextView tvTryDur = null;
	/**
	 * True while checkTryDur still finds trial time left; set to false when the trial runs out.
	 */
	boolean checkingTryDur = false;

	/**
	 * 点击日期的反应
	 */
	private View.OnClickListener clickOnEPGDateLabel = new View.OnClickListener() {
		public void onClick(View view) {
			Log.d(TAG, "点击了日期标签" + view.getTag());
			// The tag holds the "MM-dd" string that fillEPG stored on the label. A missing or
			// non-string tag passes null; fillEPG(null) then matches no date and shows an empty
			// guide list.
			Object clickedDate = view.getTag();
			String date = null;
			if (clickedDate != null && clickedDate instanceof String) {
				date = clickedDate.toString();
			}
			fillEPG(date);
		}
	};

	/**
	 * 播放控制条的事件监听
	 */
	public SeekBar.OnSeekBarChangeListener onSeekbarChanged = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
									  boolean byUser) {
			// Progress set by code (showPlayProcess and showController) only clears the position
			// label; everything after this reacts to user drags.
			if (!byUser) {
				BaseActivity.setTextOf(rootView, R.id.tv_current_pos, "");
			} else {
				/**
				 * 用户拖动进度条的时候
				 */
				int timeShift = seekBar.getMax() - seekBar.getProgress();
				// In live mode the bar counts seconds up to its max, so the distance from the max
				// is the shift. With max 7200 and progress 6600, the shift is 600 s and the label
				// shows the time of day ten minutes ago.
				long timeShiftTime = System.currentTimeMillis() - timeShift * 1000L;
				String epgCurrentPos = "";
				// While a guide entry plays, the position label is counted back from that entry's
				// end time by the shift value.
				if (currentEPG != null) {
					Date endTime = currentEPG.getEndTime();
					if (endTime != null) {
						epgCurrentPos = StringUtils.date2string(new Date(endTime.getTime() - timeShift),
								"HH:mm");
					}
				}
				BaseActivity.setTextOf(rootView, R.id.tv_current_pos, epgCurrentPos);

				// Each drag event replaces the pending fade-out message, so it fires 3 s after the
				// last movement.
				Message msg = mHandler.obtainMessage(MyUiHandler.MSG_FADE_OUT);
				mHandler.removeMessages(MyUiHandler.MSG_FADE_OUT);
				mHandler.sendMessageDelayed(msg, MyUiHandler.MSG_FADE_OUT_DELAY_MILL_SECONDS);

				seekBar.setProgress(progress);
				// startPos above 0 means a fixed-length stream has reported its first position, so
				// the drag label goes to the position field. Otherwise the stream is live and the
				// end label shows the shifted time of day.
				if (startPos > 0) {
					if (currentEPG != null) {
						Log.d(TAG, "回放过程中，设置tv_current_pos=" + epgCurrentPos);
						BaseActivity.setTextOf(rootView, R.id.tv_current_pos, epgCurrentPos);
					}
				} else {
					String epgEndStr = StringUtils.date2string(new Date(timeShiftTime), "HH:mm");
					Log.d(TAG, "时移中，设置tv_epg_end=" + epgEndStr);
					BaseActivity.setTextOf(rootView, R.id.tv_epg_end, epgEndStr);
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			BaseActivity.setTextOf(rootView, R.id.tv_current_pos, "");
			/**
			 * 用户停止拖动进度条的时候
			 */
			if (mediaPlayer.isPlaying()) {
				long duration = mediaPlayer.getDuration();

				// A positive duration marks a fixed-length stream, and the progress is mapped
				// proportionally to milliseconds. showPlayProcess sets the max to the duration, so
				// progress 90000 with max and duration 3600000 seeks to 90000 ms. The product is
				// computed in long because duration is long.
				if (duration > 0L) {
					int currentProgress = seekBar.getProgress();
					int max = seekBar.getMax();
					long value = currentProgress * duration / max;
					int pos = (int) value;
					mediaPlayer.seekTo(pos);
					Log.d(TAG, "跳转：pos=" + pos + ",value=" + value
							+ ",currentProgress=" + currentProgress + ",max="
							+ max + ",duration=" + duration);
					if (currentEPG != null) {
						BaseActivity.setTextOf(rootView, R.id.tv_epg_end, StringUtils.date2string(
								currentEPG.getEndTime(), "HH:mm"));
					}
					// The progress indicator stays up until onSeekComplete hides it.
					showProgressBar();
				} else if (supportTimShift) {
					int timeShift = seekBar.getMax() - seekBar.getProgress();
					// A drop that moves the shift by 5 s or less is ignored, so small movements do
					// not request the stream again. From a shift of 600, a drop at 603 is ignored
					// and one at 620 requests a 620 s delay.
					if (Math.abs(timeShift - currentTimeShift) > 5) {
						// A shift changes the delay parameter in the resolve request, so it goes
						// through playLive: the purchase check, address resolution and a new
						// player.
						playLive(currentId, null, timeShift);
						Log.d(TAG, "时移操作，将要时移秒数是：" + timeShift);
						BaseActivity.setVisibleOf(rootView, R.id.tv_epg_end, View.VISIBLE);
						long timeShiftTime = System.currentTimeMillis() - timeShift * 1000L;
						BaseActivity.setTextOf(rootView, R.id.tv_epg_end,
								StringUtils.date2string(new Date(timeShiftTime), "HH:mm"));
					} else {
						Log.d(TAG, "时移操作间隔太短，不操作，将要时移秒数是：currentTimeShift="
								+ currentTimeShift + ",timeShift=" + timeShift);
					}
				}
			} else {
				Log.d(TAG, "不在播放状态！");
			}
		}
	};

	/**
	 * 回放起点的毫秒数，-1表示直播
	 */
	long startPos = -1;

	/**
	 * 视频是否拉伸之全屏播放之
	 */
	boolean strechToFullWindow = false;

	/**
	 * 点击了拉伸按钮
	 */
	public View.OnClickListener clickOnStrechAll = new View.OnClickListener() {

		public void onClick(View view) {
			// Switches between filling the whole player area and keeping the video's aspect ratio.
			// It recomputes with the last known video size and player size.
			strechToFullWindow = !strechToFullWindow;
			setSurfaceSize(videoWidth, videoHeight, currentWidth, currentHeight);
		}
	};

	public View.OnClickListener clickOnDLNA = new View.OnClickListener() {

		public void onClick(View view) {
			boolean showing = dlnaDeviceListContainer.getVisibility() == View.VISIBLE;
			if (!showing)
				showing = true;
			else
				showing = false;
			dlnaDeviceListContainer.setVisibility(showing ? View.VISIBLE
					: View.GONE);

			// Each toggle replaces the pending fade-out message and schedules it five seconds later.
			mHandler.removeMessages(MyUiHandler.MSG_FADE_OUT);
			Message msg = mHandler.obtainMessage(MyUiHandler.MSG_FADE_OUT);
			mHandler.sendMessageDelayed(msg, 5000L);
		}
	};

	/**
	 * Shared list: registryListener fills it, deviceAdapter shows it, and onDeviceListChanged only
	 * refreshes the adapter.
	 */
	List<Device> deviceList = new ArrayList<Device>();

	/**
	 * Built with the shared device list and this fragment as its view callback.
	 */
	private BrowseRegistryListener registryListener = new BrowseRegistryListener(
			deviceList, this);

	private ServiceConnection serviceConnection = new ServiceConnection() {

		// Bound in onStart. On connect it hands the service to the render controller and clears
		// the old list. It then adds the listener and replays the devices the registry already
		// knows through that listener, so they appear at once. Last, it starts a new search.
		public void onServiceConnected(ComponentName className, IBinder service) {
			upnpService = (AndroidUpnpService) service;

			MediaRenderController.getInstance().setUpnpService(upnpService);

			deviceList.clear();
			Log.d(TAG, "清空以前的设备表...");
			// Register a listener for device events:
			upnpService.getRegistry().addListener(registryListener);

			for (Device dev : upnpService.getRegistry().getDevices()) {
				Log.d(TAG, "以前发现的设备：" + dev.getDisplayString());
				registryListener.deviceAdded(dev);
			}

			Log.d(TAG, "开始搜索UPNP设备！");
			upnpService.getControlPoint().search();
		}

		public void onServiceDisconnected(ComponentName className) {
			// Cleared so doSearchDevice and onDestroy can tell the service is gone.
			upnpService = null;
		}
	};

	private AndroidUpnpService upnpService;

	private AdapterView.OnItemClickListener clickOnDlnaDevice = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> adapterView, View view,
				int pos, long id) {
			// A normal tap supplies the row view. Its tag, or failing that the list's tag, must be
			// a Device for anything to happen.
			if (view == null && adapterView != null) {
				Log.e(TAG, "点击事件不正常，参数view是空的！");
			} else {
				Object tag = view == null ? null : view.getTag();
				if (tag == null && adapterView != null) {
					Log.w(TAG, "view中未发现tag!尝试在adapterView中查找！");
					tag = adapterView.getTag();
				}
				if (tag instanceof Device) {
					// Local playback stops before the renderer takes over. From then on, usingDLNA
					// sends playUrl, pause/play and showPlayProcess to the renderer, and stopPlay
					// and onStop leave the local player alone.
					mediaPlayer.stop();
					usingDLNA = true;
					Device device = (Device) tag;
					upnpMediaPlayerControl.setDevice((RemoteDevice) device);
					String deviceName = upnpMediaPlayerControl.getDeviceName();
					Log.d(TAG, "点击了" + deviceName);
					showDLNAMessage("尝试在设备" + deviceName + "上播放!");
					// After 100 ms the renderer is stopped and given currentPlayUrl, then a
					// progress refresh is queued. The same refresh is also queued straight away
					// below; removeMessages keeps only one of them pending.
					mHandler.postDelayed(new Runnable() {

						public void run() {
							upnpMediaPlayerControl.stop();
							upnpMediaPlayerControl.openUrl(currentPlayUrl);
							Message msg = mHandler.obtainMessage(MyUiHandler.SHOW_PROGRESS);
							mHandler.removeMessages(MyUiHandler.SHOW_PROGRESS);
							mHandler.sendMessageDelayed(msg, 100L);
						}
					}, 100);
					// The DLNA background is shown, the device list hidden and any pending
					// fade-out message cancelled.
					BaseActivity.setVisibleOf(rootView, R.id.dlnaBG, View.VISIBLE);
					dlnaDeviceListContainer.setVisibility(View.GONE);
					mHandler.removeMessages(MyUiHandler.MSG_FADE_OUT);
					Message msg = mHandler.obtainMessage(MyUiHandler.SHOW_PROGRESS);
					mHandler.removeMessages(MyUiHandler.SHOW_PROGRESS);
					mHandler.sendMessageDelayed(msg, 100L);
					hideProgressBar();
				} else {
					Log.e(TAG, "未能发现点击了啥东西：tag = " + tag);
				}
			}
		}
	};

	/**
	 * 是否正在使用DLNA来播放视频
	 */
	private boolean usingDLNA = false;

	/**
	 * DLNA播放控制
	 */
	UpnpMediaPlayerControl upnpMediaPlayerControl = UpnpMediaPlayerControl
			.getInstance(this);

	/**
	 * 返回本地播放
	 */
	private View.OnClickListener clickOnReturnLocalDevice = new View.OnClickListener() {

		public void onClick(View view) {
			// The flag is cleared first so playUrl takes the local path. The last resolved address
			// then restarts locally after 100 ms, without resolving it again.
			usingDLNA = false;
			upnpMediaPlayerControl.stop();
			Log.d(TAG, "返回本地播放：" + currentPlayUrl);

			BaseActivity.setVisibleOf(rootView, R.id.dlnaBG, View.GONE);
			dlnaDeviceListContainer.setVisibility(View.GONE);
			mHandler.postDelayed(new Runnable() {

				public void run() {
					playUrl(currentPlayUrl);
				}
			}, 100);

			showProgressBar();
		}
	};

	/**
	 * DNLA的设备列表
	 */
	LinearLayout dlnaDeviceListContainer;

	/**
	 * DLNA设备列表适配器
	 */
	private DeviceAdp deviceAdapter;

	/**
	 * 进入共享页面
	 */
	private boolean toSharing = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Log.d(TAG, "onCreate被调用");
		if (created) {
			Log.d(TAG, "调用过createView了！返回上次创建的！");
		}
		// Polls getActivity once a second, up to 10 times, on the calling thread. After that it
		// continues even if the activity is still null.
		Context context = getActivity();
		int tryTimes = 0;
		while (context == null && tryTimes < 10) {
			tryTimes++;
			try {
				Log.d(TAG, "主activity还没有初始化完成，在此等待！当前等待了" + tryTimes + "次！");
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			context = getActivity();
		}
		mHandler = new MyUiHandler(this);
		View view = inflater.inflate(R.layout.fragment_unitv_pb, container,
				false);
		rootView = view;

		initViews(rootView);
		// Paired with unregisterReceiver in onDestroy.
		registerWifiReciver();
		created = true;
		// The indicator stays hidden until a play request shows it.
		hideProgressBar();
		return view;
	}

	/**
	 * 注册Wifi状态改变的事件
	 */
	public void registerWifiReciver() {
		// Subscribes to both the network-state and the Wi-Fi enable-state broadcasts.
		// WifiStateReceiver acts only on the network-state one,
		// WifiManager.NETWORK_STATE_CHANGED_ACTION.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.wifi.STATE_CHANGE");
		intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		getActivity().registerReceiver(wifiReceiver, intentFilter);
	}

	/**
	 * 初始化界面的各种控件
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void initViews(View view) {
		FragmentActivity context = getActivity();

		// In the main activity, touches anywhere on the fragment view go to the activity itself.
		if (getActivity() instanceof UnitvMainActivity) { // 如果是横屏模式
			view.setOnTouchListener((UnitvMainActivity) getActivity());
		}

		tvTryDur = (TextView) view.findViewById(R.id.tvTryDur);

		// The adapters are made before the lists are looked up so they can be attached. epgs is
		// the list that fillEPG refills for the chosen date.
		liveAdp = new LiveAdp(context);
		epgs = new ArrayList<Adapterable>();
		epgAdp = new EPGAdp(context, R.layout.list_item_epg, R.id.tv_epg_title, epgs);

		// 初始化视频显示组建
		surfaceView = (SurfaceView) rootView
				.findViewById(R.id.unitv_live_VideoView);
		if (surfaceView != null) {
			// Keeps the screen on while this window is shown.
			getActivity().getWindow()
					.setFlags(
							WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
							WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			// 获得屏幕宽
			DisplayMetrics dm = new DisplayMetrics();
			// The surface starts as wide as the screen; setSurfaceSize later resizes it to the
			// video's ratio once onVideoSizeChanged reports a size.
			context.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int mSurfaceViewWidth = dm.widthPixels;

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			lp.width = mSurfaceViewWidth;

			surfaceView.setLayoutParams(lp);

			surfaceHolder = surfaceView.getHolder();
			surfaceHolder.setFixedSize(lp.width, lp.height);
			surfaceHolder.setKeepScreenOn(true);
			// The fragment is the holder's callback; surfaceCreated only stores the holder.
			surfaceHolder.addCallback(this);
			surfaceHolder.setFormat(PixelFormat.RGBA_8888);
			surfaceView.setOnClickListener(clickOnPlayer);
		}

		mediaControllerContainer = (RelativeLayout) rootView
				.findViewById(R.id.media_controller_container);
		if (mediaControllerContainer != null) {
			mediaControllerContainer.setOnClickListener(clickOnPlayer);
		}

		playbackSeekBar = (SeekBar) rootView
				.findViewById(R.id.seekbar_media_controller);
		if (playbackSeekBar != null) {
			playbackSeekBar.setOnSeekBarChangeListener(onSeekbarChanged);
		}

		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

		imageViewPlayPause = (ImageView) rootView
				.findViewById(R.id.iv_controller_mini_play_pause);
		if (imageViewPlayPause != null) {
			imageViewPlayPause.setOnClickListener(clickOnPlayOrPause);
		}

		BaseActivity.setClickHandler(view, R.id.iv_controller_mini_fullscreen,
				clickOnFullScreen);
		// The channel comes from the launching intent. Without one, a fallback channel with a
		// built-in id is created, so channel is not null after this point.
		channel = context.getIntent()
				.getParcelableExtra("channelBean");
		if (channel == null) {
			channel = new Channel();
			channel.setId(15884423L);
			channel.setName("全部");
		}
		listView = (ListView) rootView.findViewById(R.id.live_lv_channels);
		if (listView != null) {
			listView.setAdapter(liveAdp);
			listView.setDivider(null);
			listView.setOnItemClickListener(onChannelClick);
		} else {
			Log.w(TAG, "未找到listViewOfChannel");
		}

		listViewForEPG = (ListView) rootView.findViewById(R.id.lv_epgs);
		if (listViewForEPG != null) {
			listViewForEPG.setAdapter(epgAdp);
			listViewForEPG.setDivider(null);
			listViewForEPG.setOnItemClickListener(onEpgClick);
		}

		playerContainer = (RelativeLayout) rootView
				.findViewById(R.id.playerContainer);

		BaseActivity.setClickHandler(view, R.id.iv_strechall, clickOnStrechAll);

		BaseActivity.setClickHandler(view, R.id.iv_dlna, clickOnDLNA);

		BaseActivity.setClickHandler(view, R.id.iv_share, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toShare();
			}
		});

		if (channel != null) {
			BaseActivity.setTextOf(view, R.id.live_channel_catalog_name, channel.getName());
		} else {
			Log.w(TAG, "未接收到频道传入！");
		}

		/**
		 * 设置DLNA设备展示区域
		 */
		dlnaDeviceListContainer = (LinearLayout) rootView
				.findViewById(R.id.ll_dlna_box);
		// The device adapter wraps the same deviceList the registry listener fills, and the DLNA
		// box starts hidden.
		deviceAdapter = new DeviceAdp(getActivity(), deviceList);

		if (dlnaDeviceListContainer != null) {
			dlnaDeviceListContainer.setVisibility(View.GONE);

			ListView listView = (ListView) dlnaDeviceListContainer
					.findViewById(R.id.lvDlnaDevices);

			if (listView != null) {
				listView.setAdapter(deviceAdapter);
				listView.setOnItemClickListener(clickOnDlnaDevice);
			}

		}

		// The DLNA background, the title bar and the trial countdown all start hidden;
		// checkDisplayDLNAIcon and checkTryDur show them when needed.
		BaseActivity.setVisibleOf(view, R.id.dlnaBG, View.GONE);

		BaseActivity.setVisibleOf(view, R.id.ll_player_title, View.GONE);

		BaseActivity.setVisibleOf(view, R.id.tvTryDur, View.GONE);

		BaseActivity.setClickHandler(view, R.id.unitvBtnReturnLocal,
				clickOnReturnLocalDevice);

		// A long press on the next-program label opens the test screen. Any failure here is
		// printed and does not stop setup.
		try {
			TextView tv = (TextView)view.findViewById(R.id.tvNextProgramLabel);
			if (tv != null) {
				tv.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						openTest();
						return true;
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 直接播放某个直播
	 */
	public void playLive(Long id, EPG epg, int timeShift) {
		// Every play request goes through toPlayAuth. Channel taps, guide taps, time shifts, trial
		// restarts and the re-resolve in playUrlNow therefore all pass the purchase check when it
		// is enabled.
		toPlayAuth(id, epg, timeShift);
	}

	/**
	 * 播放直播栏目
	 *
	 * @param id
	 * @param epg
	 * @param timeShift
	 */
	public void toPlay(Long id, EPG epg, int timeShift) {
		// An id of 0 or less reuses the current item. For example, clickEPG(null) passes -1 and
		// replays the current channel live.
		if (id <= 0L)
			id = currentId;
		// startPos -1 marks a new stream, so showPlayProcess takes the first position it reports
		// as the origin.
		startPos = -1;

		// Time-shift support is read again from the current channel item. Only the string "false"
		// turns it off; null or any other value keeps it on.
		if (currentMovie != null) {
			String canPlayBack = currentMovie.getCanPlayBack();
			supportTimShift = !("false".equals(canPlayBack));
		}

		currentId = id;
		willPlayId = id;
		currentEPG = epg;
		currentTimeShift = timeShift;

		isLive = true;

		// For content 42 with a 600 s shift, the request ends in
		// "contentId=42&channelId=<channel>&delay=600". With a guide entry and no shift it adds
		// stime and dur and marks the stream as not live. A positive shift wins over a guide
		// entry.
		String url = ComParams.HTTP_PLAY_LIVE_URL + "contentId=" + id
				+ "&channelId=" + channel.getId();
		if (timeShift > 0) {
			url += "&delay=" + timeShift;
		} else if (epg != null) {
			isLive = false;
			url += "&stime=" + epg.getBeginStr() + "&dur=" + epg.getDur();
		}

		Log.d(TAG, "请求真正的播放地址：" + url);

		showProgressBar();
		// The resolver reports back through onGSLBSuccess or onGSLBError.
		GslbWorker.getGslbPlayUrlOfMedia(url, 1, "Media_Url_Source", "m3u8",
				this, getActivity());

	}

	/**
	 * 播放前先向平台鉴权
	 *
	 * @param id
	 * @param epg
	 * @param timeShift
	 */
	public void toPlayAuth(final Long id, final EPG epg, final int timeShift) {

		// Only the setting string "true" turns the check on; any other value, including null,
		// plays at once.
		final String needCheckPlayAuth = Util.getNeedCheckPlayAuth(getActivity());
		if (!"true".equals(needCheckPlayAuth)) {
			Log.d(TAG, "根据系统设置无需进行购买授权检测:" + needCheckPlayAuth);
			toPlay(id, epg, timeShift);
			return;
		} else {
			Log.d(TAG, "必须进行购买授权检测：" + needCheckPlayAuth);
		}

		// The auth request carries the user's phone, the content id, the channel id and the app
		// version.
		StringBuilder url = new StringBuilder(ComParams.HTTP_PLAYAUTH);
		url.append("userId=").append(User.getPhone(getActivity()));
		url.append("&").append("contentId=").append(id);
		url.append("&").append("channelId=").append(channel.getId());
		url.append("&version=android_").append(Util.getAPKVersion(getActivity()));

		ULog.i("准备访问鉴权接口：" + url.toString());
		HttpUtils httpUtils = new HttpUtils();

		httpUtils.send(HttpRequest.HttpMethod.GET, url.toString(),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// "success" true plays and false goes to ordering. A body without that
						// key, or one that does not parse, is only printed, and nothing plays.
						hideProgressBar();
						Log.d(TAG, "访问鉴权接口成功，返回结果是：" + responseInfo.result);
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							if (json.getBoolean("success")) {
								toPlay(id, epg, timeShift);
							} else {
								toOrder(id, epg, timeShift);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onStart() {
						Log.d(TAG, "准备开启http请求" + getRequestUrl());
						showProgressBar();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ULog.i("RequestCallBack.onFailure");
						hideProgressBar();
					}
				});
	}

	/**
	 * 到订购页面
	 */
	public void toOrder(final Long id, final EPG epg, final int timeShift) {
		// Saves the id, guide entry and shift before leaving, because onActivityResult resumes
		// from these fields.
		currentEPG = epg;
		currentId = id;
		currentTimeShift = timeShift;
		// With the web-view flag the order screen opens at once. Otherwise the product list is
		// fetched first, and the screen opens only when there is something to buy.
		if (ComParams.USE_WEB_VIEW_FOR_ORDER) {
			Intent intent = new Intent(getActivity(), OrderAcitivity.class);
			intent.putExtra("channelId", "" + channel.getId());
			intent.putExtra("connentId", "" + id);
			intent.putExtra("movieType", "live");
			Log.d(TAG, "呼叫请求订购....");
			startActivityForResult(intent, REQUEST_FOR_ORDER);
			// Makes the next onStart skip reloading the channel list, which would auto-play a
			// channel when the order screen returns.
			orderActiveStarted = true;
		} else {
			StringBuilder url = new StringBuilder(ComParams.HTTP_ORDERLIST);
			url.append("u_serId=").append(User.getPhone(getActivity()));
			url.append("&").append("token=").append(User.getToken(getActivity()));
			url.append("&").append("contentId=").append(id);
			url.append("&").append("channelId=").append(channel.getId());
			ULog.i("contentId=" + id + "&channelId=" + channel.getId());
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.GET, url.toString(),
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							hideProgressBar();
							ULog.d("尝试购买返回成功：" + responseInfo.result);
							// A successful reply with products opens the order screen with the
							// parsed bean. No products means nothing to buy, so it plays directly.
							// An unsuccessful reply toasts its first error.
							OrderBean bean = new Gson().fromJson(responseInfo.result,
									OrderBean.class);
							ULog.d(bean.toString());
							if (bean.isSuccess()) {
								if (bean.getProducts() != null && bean.getProducts().size() > 0) {
									Intent intent = new Intent(
											getActivity(),
											OrderAcitivity.class);
									intent.putExtra("order", bean);
									intent.putExtra("channelId", "" + channel.getId());
									intent.putExtra("connentId", "" + String.valueOf(id));
									intent.putExtra("movieType", "live");
									startActivityForResult(intent,
											REQUEST_FOR_ORDER);
									orderActiveStarted = true;
								} else {
									// 无需购买
									toPlay(id, epg, timeShift);
								}
							} else {
								Toast.makeText(getActivity(),
										bean.getError().get(0), Toast.LENGTH_LONG).show();
							}
						}

						@Override
						public void onStart() {
							Log.d(TAG, "准备开启http请求....");
							showProgressBar();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							hideProgressBar();
						}
					});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == REQUEST_FOR_ORDER) {
			Log.d(TAG, "返回订购结果：" + resultCode);
			// A result code of 0 is a completed order, but also what a screen closed without a
			// result gives, so the saved id, EPG and time shift go through the check again after 500 ms.
			if (resultCode == 0) {
				orderActiveStarted = false;
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Log.d(TAG, "准备启动播放：currentId="+String.valueOf(currentId));
						toPlayAuth(currentId, currentEPG, currentTimeShift);
					}
				}, 500L);

			} else {
				Log.d(TAG, "订购结果失败：" + resultCode);
				// Codes above 10000 carry a trial length in seconds: 10300 gives tryDur 300, a
				// five-minute trial. startTime is cleared so the trial clock restarts with
				// playback, and toPlay skips the purchase check. Other codes only log.
				if (resultCode > 10000) {
					tryDur = resultCode - 10000;
					Toast.makeText(getActivity(), "准备试看："+ StringUtils.formatTime(tryDur), Toast.LENGTH_SHORT).show();
					Log.d(TAG, "准备试看："+ StringUtils.formatTime(tryDur));
					startTime = null;
					toPlay(currentId, currentEPG, currentTimeShift);
				}
			}
		} else {
			Log.d(TAG, "返回结果： requestCode=" + requestCode + ",resultCode="
					+ resultCode);
		}

	}

	/**
	 * 显示等待提示
	 */
	public void showProgressBar() {
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏等待提示
	 */
	public void hideProgressBar() {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns null when the activity is gone (the exception is caught); both callers check for
	 * null.
	 */
	public SharedPreferences getSharedPreferences() {
		SharedPreferences sharedPreferences = null;
		try {
			sharedPreferences = getActivity().getSharedPreferences(
					"LIVE_CURRENT_PLAY_CONTENT",
					Context.MODE_PRIVATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sharedPreferences;
	}

	public void savePlayLiveHistory(Movie movie) {
		SharedPreferences sharedPreferences = getSharedPreferences();
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// Writes "ID" with the last item overall, "CHANNEL_ID", "EPG_ID_<item>" with the guide
			// entry id or -1 for live, and "PLAY_CURRENT_INFO_<channel>" with the last item of
			// this channel. apply() writes asynchronously.
			editor.putLong("ID", movie.getId());
			long channelId = -1L;
			if (channel != null) {
				channelId = channel.getId();
			}
			editor.putLong("CHANNEL_ID", channelId);
			if (currentEPG != null) {
				editor.putLong(SEARCH_PLAY_CURRENT_INFO+movie.getId(), currentEPG.getId());
			} else {
				editor.putLong(SEARCH_PLAY_CURRENT_INFO+movie.getId(), -1L);
			}
			editor.putLong(MAIN_PAGE_PLAY_CURRENT_INFO+channelId, movie.getId());
			editor.apply();
		}
	}

	/**
	 * 获取最后一次播放的栏目编号
	 *
	 * @return 栏目编号，没有时为-1
	 */
	public long getPlayLiveHistory() {
		// For channel 7 it reads "PLAY_CURRENT_INFO_7". If that is missing (-1), it falls back to
		// the last item of any channel under "ID"; with nothing saved the result is -1.
		long id = -1L;
		SharedPreferences sharedPreferences = getSharedPreferences();
		if (sharedPreferences != null) {
			long channelId = -1L;
			if (channel != null) {
				channelId = channel.getId();
			}
			id = sharedPreferences.getLong(MAIN_PAGE_PLAY_CURRENT_INFO + channelId, -1L);
			if (id < 0) {
				id = sharedPreferences.getLong("ID", -1L);
			}
		}
		return id;
	}

	/**
	 * The last channel item chosen for regular playback. toPlay reads its time-shift flag,
	 * clickEPG saves history with it, and toShare builds the share request from it.
	 */
	Movie currentMovie = null;

	/**
	 * 点击频道后播放，外链类型的频道则打开外链
	 */
	public void clickMovie(Movie movie) {
		if (movie != null) {
			// A null marker counts as 0; the value 2 marks an external link instead of a stream.
			Integer isSpecial = movie.getIsSpecial();
			if (isSpecial == null) {
				isSpecial = 0;
			}
			if (isSpecial == 2) {
				// Without a preceding user tap the link is skipped and only logged.
				if (!canOpenExtraLinks) {
					Log.d(TAG, "现在还不能打开外链！");
				}else {
					canOpenExtraLinks = false;
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					// Link source order: MEDIA_ACTORS, then MEDIA_INTRO, then the large horizontal
					// poster field.
					String url = movie.getMEDIA_ACTORS();
					if (url == null || url.trim().equals("")) {
						url = movie.getMEDIA_INTRO();
					}
					if (url == null || url.trim().equals("")) {
						url = movie.getPC_MEDIA_POSTER_HORIZONTAL_BIG();
						// When the poster field has a query string and a non-empty "url"
						// parameter, that parameter is used; otherwise the whole field is used.
						if (url != null && url.contains("?")) {
							String tempUrl = StringUtils.getParameter(url, "url");
							if (tempUrl != null && !tempUrl.equals("")) {
								url = tempUrl;
							}
						}
					}
					if (url != null && !"".equals(url.trim())) {
						Log.d(TAG, "这是一个外链请求："+url);
						BaseActivity.openExtraLink(url, movie.getMEDIA_INTRO(), getActivity());
					} else {
						Log.e(TAG, "是外链请求，但没有实际的链接可以用，或者已经打开过了"+movie.toString());
						Toast.makeText(getActivity(), "外链不存在："+movie.getMEDIA_NAME(), Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				// Regular channel: the warning is reset so this selection may warn again, and
				// history is saved before playback starts.
				notWarning = true;
				savePlayLiveHistory(movie);
				currentMovie = movie;

				Log.d(TAG, "点击了直播" + movie.getMEDIA_NAME());
				// Only with time-shift support is the guide loaded; otherwise the guide is emptied
				// and fillEPG shows no entries and no date labels.
				supportTimShift = !("false".equals(movie.getCanPlayBack()));
				// cleared before the EPG loads, which fills them at once from its cache
				BaseActivity.setTextOf(rootView, R.id.unitv_live_tv_current_program, "");
				BaseActivity.setTextOf(rootView, R.id.tv_epg_begin, "");
				BaseActivity.setTextOf(rootView, R.id.tv_current_pos, "");
				BaseActivity.setTextOf(rootView, R.id.tv_epg_end, "");
				if (supportTimShift) {
					loadEPG(movie.getId());
				} else {
					if (allEpgs == null) {
						allEpgs = new ArrayList<EPG>(0);
					} else {
						allEpgs.clear();
					}
					fillEPG();
				}

				BaseActivity.setTextOf(rootView, R.id.unitv_live_tv_current_channel,
						movie.getMEDIA_NAME());
				BaseActivity.setTextOf(rootView, R.id.tvCurrentChannelName,
						movie.getMEDIA_NAME());
				// 将点击时的时移清空
				playLive(movie.getId(), null, 0);
			}
		} else {
			Log.e(TAG, "没有点击任何的电影！");
			BaseActivity.setTextOf(rootView, R.id.unitv_live_tv_current_channel, "");
			BaseActivity.setTextOf(rootView, R.id.unitv_live_tv_current_program, "");

		}
	}

	/**
	 * 点击了EPG的时候播放节目
	 */
	public void clickEPG(EPG epg) {
		// The labels show the entry's begin and end, and the entry is passed on, so toPlay
		// requests playback with stime and dur.
		if (epg != null) {
			notWarning = true;
			BaseActivity.setTextOf(rootView, R.id.unitv_live_tv_current_program,
					epg.getName());
			BaseActivity.setTextOf(rootView, R.id.tv_epg_begin, StringUtils.date2string(epg.getBeginTime(), "HH:mm"));
			BaseActivity.setTextOf(rootView, R.id.tv_current_pos, "");
			BaseActivity.setTextOf(rootView, R.id.tv_epg_end, StringUtils.date2string(epg.getEndTime(), "HH:mm"));
			playLive(epg.getContentId(), epg, 0);
		} else {
			BaseActivity.setTextOf(rootView, R.id.tv_epg_begin, "");
			BaseActivity.setTextOf(rootView, R.id.tv_current_pos, "");
			BaseActivity.setTextOf(rootView, R.id.tv_epg_end, "");
			playLive(-1L, null, 0);
		}
		// Saving after the choice records this entry under the channel item's "EPG_ID_" key, or -1
		// when the entry was null.
		savePlayLiveHistory(currentMovie);
	}

	@SuppressWarnings("unchecked")
	public void renderLives(String lives) {
		// A null parse result leaves the list and playback untouched.
		SeachBean bean = new Gson().fromJson(lives, SeachBean.class);
		if (bean != null) {
			liveAdp.clear();
			List<Movie> movies = bean.getListData().getObjs();
			if (movies != null) {
				liveAdp.addAll(movies);
				if (movies.size() > 0) {
					int idx = 0;

					boolean found = false;
					// The remembered item is selected when present in the new list; otherwise the
					// first item is.
					if (willPlayId > 0L) {
						for (int i = 0, size = movies.size(); i < size; i++) {
							Movie movie = movies.get(i);
							if (movie.getId() == willPlayId) {
								idx = i;
								found = true;

								if (willPlayId > 0)
									Log.d(TAG, "上次看的历史记录是id=" + willPlayId + ",name="+movie.getMEDIA_NAME());

								break;
							}
						}
					}
					if (!found) {
						idx = 0;
					}
					// clickMovie auto-plays the pick; an exception there is caught so the list
					// still refreshes. loadLives may render the cached list and then a changed
					// network list, and each render plays again.
					try {
						clickMovie(movies.get(idx));
					} catch (Exception e) {
						Log.e(TAG, "调用播放时发生了异常：" + e.getMessage());
						e.printStackTrace();
					}
					liveAdp.setSelected(idx);
				} else {
					clickMovie(null);
				}
			} else {
				clickMovie(null);
			}
			liveAdp.notifyDataSetChanged();
			Log.d(TAG, "搜索结果有这么多条：" + liveAdp.getCount());
		}
	}

	/**
	 * 用户登录后才能调用这个方法
	 */
	private void loadLives() {
		Log.d(TAG, "loadLives被调用");
		StringBuilder url = new StringBuilder();
		url.append(ComParams.HTTP_SEARCH);
		// Requests up to 5000 items for this channel group.
		url.append("limit=5000&");
		url.append("channelId=").append(channel.getId()).append("&");
		Log.d(TAG, "即将发起请求：" + url.toString());
		// History is consulted only when setWillPlayId gave no positive id.
		if (willPlayId <= 0)
			willPlayId = getPlayLiveHistory();
		if (willPlayId > 0)
			Log.d(TAG, "上次看的历史记录是id=" + willPlayId);

		final String requestUrl = url.toString();
		final String oldLives = ACache.get(getActivity()).getAsString(
				requestUrl);
		// The cached list is rendered through the handler after 1 ms, so it runs after this method
		// returns.
		if (oldLives != null) {
			Log.d(TAG, "在缓存中找到了直播列表，直接展现！然后再更新！");
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					renderLives(oldLives);
				}
			}, 1L);
		}

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, requestUrl,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						// Only a network result that differs from the cached copy is stored and
						// rendered, so an unchanged list does not restart playback.
						if (result == null || result.equals(oldLives)) {
							Log.d(TAG, "直播列表为变化！");
						} else {
							Log.d(TAG, "直播列表有变化，更新一下！");
							ACache.get(getActivity()).put(requestUrl, result);
							renderLives(result);
						}
					}

					@Override
					public void onStart() {
						Log.d(TAG, "onStart");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i(TAG, "搜索请求发生错误：" + msg);
					}
				});
	}

	/**
	 * A new player is made for every play. All listeners point to this fragment, volume keys are
	 * bound to the music stream, and the current surface holder becomes the display. If a step
	 * throws, the exception is printed and whatever player exists so far is returned (null if
	 * construction itself failed).
	 */
	public MediaPlayer createMediaPlayer() {
		MediaPlayer mediaPlayer = null;
		try {
			Log.d(TAG, "尝试初始化MediaPlayer...");
			mediaPlayer = new MediaPlayer();
			Log.d(TAG, "调用setAudioStreamType...");
			getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
			Log.d(TAG, "设置各种事件响应...");
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnInfoListener(this);
			mediaPlayer.setOnSeekCompleteListener(this);
			mediaPlayer.setOnVideoSizeChangedListener(this);

			if (surfaceView != null) {
				Log.d(TAG, "设置surfaceView...");
				mediaPlayer.setDisplay(surfaceView.getHolder());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mediaPlayer;
	}

	public void playUrl(String url) {
		// checkTryDur runs on every play, so a running trial keeps its countdown going across
		// restarts.
		checkTryDur();
		if (usingDLNA) {
			upnpMediaPlayerControl.openUrl(url);
		} else {
			boolean bWarning4G = !("false".equals(User
					.getWarning4G(getActivity())));
			boolean bNotWifi = !Util.isWifi(getActivity());
			// Plays without asking when a warning was already shown for this selection, when on
			// Wi-Fi, or when the warning setting is "false". For example, on mobile data with
			// warnings on and notWarning true, the confirm dialog appears, and confirming plays.
			if (!(notWarning) || !bNotWifi || !bWarning4G) {
				Log.d(TAG, "设置的是否在WIFI下警告：shouldWarningWhen4G=" + bWarning4G + ",notWarning="
						+ notWarning + ",isNotWifi=" + bNotWifi + ",不用警告，直接播放！");
				playUrlNow(url);
			} else {
				Log.d(TAG, "设置的是否在WIFI下警告：shouldWarningWhen4G=" + bWarning4G + ",notWarning="
						+ notWarning + ",isNotWifi=" + bNotWifi + ",需提示警告！");
				progressBar.setVisibility(View.GONE);
				// Cleared so later plays within the same selection, such as the restart in
				// onCompletion, do not ask again.
				notWarning = false;
				MessageBox.confirm(getActivity(), getActivity().getResources()
						.getString(R.string.unWIFIWarning),
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								progressBar.setVisibility(View.VISIBLE);
								playUrlNow(url);
							}
						});
			}
		}
	}

	public void playUrlNow(String url) {
		try {
			// The previous player is stopped if playing, reset and released, and dropped each
			// time. stopManully is set first so its completion does not trigger a restart.
			if (mediaPlayer != null) {
				try {
					stopManully = true;
					if (mediaPlayer.isPlaying()) {
						Log.d(TAG, "调用stop()");
						mediaPlayer.stop();
					}
					Log.d(TAG, "调用reset()");
					mediaPlayer.reset();
					Log.d(TAG, "调用release()");
					mediaPlayer.release();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				mediaPlayer = null;
			}

			// A null address falls back to the last one. If that is null too, the address is
			// resolved again through playLive.
			if (url == null)
				url = currentPlayUrl;
			if (url == null) {
				playLive(currentId, currentEPG, currentTimeShift);
			} else {

				currentPlayUrl = url;
				// Cleared because the resolved address has now been used.
				willPlayUrl = null;
				Log.d(TAG, "播放真正的播放连接：" + url);
				mediaPlayer = createMediaPlayer();
				if (stopped) {
					Log.e(TAG, "在等待重置播放器的时候，本acitvity退出了！");
				} else if (mediaPlayer != null) {
					Log.d(TAG, "调用setDataSource...");
					// Cleared just before the data source is set, so any later completion counts
					// as unexpected and restarts playback.
					stopManully = false;
					mediaPlayer.setDataSource(url);
					Log.d(TAG, "调用prepareAsync...");
					// Preparation runs asynchronously; onPrepared starts the player, and onInfo's
					// buffering-end case updates the controller.
					mediaPlayer.prepareAsync();
				} else {
					Log.e(TAG, "无法初始化播放器！");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onCompletion(MediaPlayer mediaPlayer) {
		Log.d(TAG, "调用onCompletion");

		// A completion without a deliberate stop replays the last address, so a live stream that
		// ends on its own is restarted.
		if (!stopManully) {
			Log.w(TAG, "非人为停止，想必是发生了什么错误！就自己再启动一次！");
			playUrl(currentPlayUrl);
		}
	}

	public boolean onInfo(MediaPlayer mediaPlayer, int whatInfo, int extra) {
		switch (whatInfo) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			Log.d(TAG, "播放信息：开始缓冲");
			break;
		// startTime is set only if not already set, so a trial keeps its first start.
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			Log.d(TAG, "播放信息：缓冲完毕，意味着开始播放了");
			hideProgressBar();
			showController();
			showPlayProcess();
			if (startTime == null) {
				startTime = new Date();
			}
			break;
		case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
			Log.d(TAG, "播放信息：MEDIA_INFO_NOT_SEEKABLE");
			break;
		case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
			Log.d(TAG, "播放信息：MEDIA_INFO_VIDEO_TRACK_LAGGING");
			break;
		default:
			Log.d(TAG, "播放信息：未知（" + whatInfo + "）");
		}

		return false;
	}

	public boolean onError(MediaPlayer mp, int whatError, int extra) {
		switch (whatError) {
		case MediaPlayer.MEDIA_ERROR_IO:
			Log.e(TAG, "发生错误：MEDIA_ERROR_IO," + whatError + "," + extra);
			break;
		case MediaPlayer.MEDIA_ERROR_MALFORMED:
			Log.e(TAG, "发生错误：MEDIA_ERROR_MALFORMED," + whatError + "," + extra);
			break;
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			Log.e(TAG, "发生错误：MEDIA_ERROR_UNKNOWN," + whatError + "," + extra);
			break;
		case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
			Log.e(TAG, "发生错误：MEDIA_ERROR_UNSUPPORTED," + whatError + "," + extra);
			break;
		case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
			Log.e(TAG, "发生错误：MEDIA_ERROR_TIMED_OUT," + whatError + "," + extra);
			break;
		default:
			Log.e(TAG, "发生错误：" + whatError + "," + extra);
		}
		// Returning true tells MediaPlayer the error was handled, so onCompletion is not called
		// and no automatic replay happens. The progress indicator stays visible.
		showProgressBar();

		return true;
	}

	@Override
	public void onPause() {
		Log.d(TAG, "onPause被调用");
		if (mediaPlayer != null) {
			try {
				// Marked as a deliberate stop so onCompletion does not restart the stream.
				stopManully = true;
				mediaPlayer.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
		super.onPause();
	}

	public void onPrepared(MediaPlayer player) {
		Log.d(TAG, "onPrepared，我们尝试播放！");
		// A stream that finishes preparing after onStop is stopped instead of started.
		if (stopped) {
			Log.w(TAG, "调用onPrepared时发现已经停止！不能继续，否则会偷跑流量！");
			stopPlay();
		} else {
			try {
				hideProgressBar();
				showController();
				showPlayProcess();
				player.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Called immediately after the surface is first created.
	 *
	 * @param surfaceHolder
	 *            The SurfaceHolder whose surface is being created.
	 */
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		Log.d(TAG, "surfaceCreated");

		try {
			Log.d(TAG, "调用了surceCreated，开始初始化播放器的显示组件！");
			// Only stores the holder; createMediaPlayer takes the holder from surfaceView
			// directly.
			this.surfaceHolder = surfaceHolder;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void surfaceChanged(SurfaceHolder surfaceHolder, int format,
			int width, int height) {
		Log.d(TAG, "surfaceChanged");

	}

	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		Log.d(TAG, "surfaceDestroyed");

	}

	/**
	 * The callback that is called when an seek operation completes.
	 *
	 * @param mediaPlayer
	 *            the MediaPlayer that issued the seek operation
	 * @see MediaPlayer#seekTo(int)
	 */
	public void onSeekComplete(MediaPlayer mediaPlayer) {
		Log.d(TAG, "onSeekComplete");
		hideProgressBar();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void setSurfaceSize(int w, int h, int playerWidth, int playerHeight) {

		if (surfaceView == null) {
			Log.e(TAG, "setSurfaceSize:SurfaceView为空！不能继续！");
			return;
		}

		// A non-positive player size is replaced by the container size in full screen, or by the
		// saved small size otherwise. If that is still 0, the container size is used and saved as
		// the small size.
		if (playerWidth <= 0) {
			playerWidth = fullScrrening ? playerContainer.getWidth() : smallWidth;
			if (playerWidth <= 0) {
				playerWidth = playerContainer.getWidth();
				smallWidth = playerWidth;
			}
		}
		if (playerHeight <= 0) {
			playerHeight = fullScrrening ? playerContainer.getHeight() : smallHeight;
			if (playerHeight <= 0) {
				playerHeight = playerContainer.getHeight();
				smallHeight = playerHeight;
			}
		}
		int surfaceWidth;
		int surfaceHeight;

		// With no video size or no player size yet, the layout is left unchanged.
		if (w == 0 || h == 0 || playerWidth == 0 || playerHeight == 0) {
			return;
		}

		if (strechToFullWindow) {
			surfaceWidth = playerWidth;
			surfaceHeight = playerHeight;
		} else {
			// 保持视频宽高比，适配到播放器容器内
			int surfaceWidthCal = playerHeight * w / h;
			// For video 1280x720 in a 1080x1000 area, the width from the height is 1777, more than
			// 1080, so the surface is 1080x607. For 640x480 in 1920x1080, the width is 1440,
			// within 1920, so the surface is 1440x1080.
			int surfaceHeightCal = playerWidth * h / w;
			if (surfaceWidthCal > playerWidth) {
				surfaceWidth = playerWidth;
				surfaceHeight = surfaceHeightCal;
			} else {
				surfaceWidth = surfaceWidthCal;
				surfaceHeight = playerHeight;
			}
		}

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				surfaceWidth, surfaceHeight);
		// The surface is centred in the container, and the holder's buffer size is kept equal to
		// the view size.
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		surfaceView.setLayoutParams(lp);
		surfaceView.getHolder().setFixedSize(surfaceWidth, surfaceHeight);
	}

	public void onVideoSizeChanged(MediaPlayer mediaPlayer, int w, int h) {
		Log.d(TAG, "onVideoSizeChanged to " + w + "x" + h);

		if (stopped) {
			Log.w(TAG, "调用onVideoSizeChanged时发现已经停止！不能继续，否则会偷跑流量！");
			stopPlay();
		} else {
			// The size is remembered so later stretch toggles and full-screen swaps can fit the
			// video again.
			videoHeight = h;
			videoWidth = w;
			setSurfaceSize(w, h, 0, 0);
		}
	}

	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	public boolean isFullscreening() {
		return fullScrrening;
	}

	/**
	 * 在全屏与非全屏之间切换
	 */
	public void swapFullScreen() {
		/**
		 * 全屏的时候要隐藏的地方
		 */
		int containers[] = { R.id.rl_header_containner,
				R.id.ll_unitv_channels_contain,
				R.id.ll_unitv_live_program_info_contain,
				R.id.ll_unitv_live_epg_contain, R.id.include };
		// The small size is captured from the container the first time full screen is entered,
		// before it is resized.
		if (!fullScrrening && smallWidth == 0) {
			smallWidth = playerContainer.getWidth();
			smallHeight = playerContainer.getHeight();
		}
		fullScrrening = !(fullScrrening);
		// Leaving full screen ends a DLNA session. The renderer is stopped only when the quit
		// setting is "true", and local playback restarts 100 ms later from the last address.
		if (usingDLNA && !fullScrrening) {
			usingDLNA = false;
			if ("true".equals(User.getQuitDlnaWhenClientQuit(getActivity()))) {
				upnpMediaPlayerControl.stop();
			}
			mHandler.postDelayed(new Runnable() {

				public void run() {
					playUrl(currentPlayUrl);
				}
			}, 100);
		}
		int newVisible = fullScrrening ? View.GONE : View.VISIBLE;

		// The hosting activity is cast to BaseActivity to hide or show the surrounding containers.
		BaseActivity activty = (BaseActivity) getActivity();
		for (int id : containers) {
			activty.setVisibleOf(id, newVisible);
		}
		if (fullScrrening) {
			// 获得屏幕宽高
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			currentWidth = dm.widthPixels;
			currentHeight = dm.heightPixels;
			Log.d(TAG, "将播放器尺寸全屏为 " + currentWidth + " X " + currentHeight);
		} else {
			currentWidth = smallWidth;
			currentHeight = smallHeight;
			Log.d(TAG, "将播放器尺寸缩减为 " + currentWidth + " X " + currentHeight);
		}
		int mSurfaceViewHeight = currentHeight;
		int mSurfaceViewWidth = currentWidth;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(currentWidth,
				currentHeight);
		// The container and the surface are set to the new area, then setSurfaceSize fits the
		// video inside it.
		playerContainer.setLayoutParams(lp);

		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		lp1.width = mSurfaceViewWidth;
		lp1.height = mSurfaceViewHeight;
		surfaceView.setLayoutParams(lp1);
		surfaceView.getHolder().setFixedSize(mSurfaceViewWidth,
				mSurfaceViewHeight);

		setSurfaceSize(videoWidth, videoHeight, currentWidth, currentHeight);
		showController();
		checkDisplayDLNAIcon();
	}

	/**
	 * 调度成功，得到真正的播放地址后开始播放
	 */
	@Override
	public void onGSLBSuccess(String willPlayUrl) {
		// An address that arrives after onStop is ignored.
		if (stopped) {
			Log.w(TAG, "已经停止了！");
		} else {
			Log.d(TAG, "尝试播放：" + willPlayUrl);
			showProgressBar();

			// Kept in the field for the MSG_PLAY_URL message queued below.
			this.willPlayUrl = willPlayUrl;
			try {

				// An existing player is stopped first, and the new URL is handed over through
				// MSG_PLAY_URL after 100 ms rather than played directly.
				if (mediaPlayer != null) {
					Log.d(TAG, "已经在播放，就先停止它！");
					try {
						stopManully = true;
						mediaPlayer.stop();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}

					Message msg = mHandler.obtainMessage(MyUiHandler.MSG_PLAY_URL);
					mHandler.removeMessages(MyUiHandler.MSG_PLAY_URL);
					mHandler.sendMessageDelayed(msg, 100L);
				} else {
					// With no player yet, the address plays immediately.
					playUrl(willPlayUrl);
				}
			} catch (IllegalArgumentException e) {
				Log.e(TAG, "发生IllegalArgumentException" + e.getMessage());
				e.printStackTrace();
			} catch (IllegalStateException e) {
				Log.e(TAG, "发生IllegalStateException" + e.getMessage());
				e.printStackTrace();
			} catch (Exception e) {
				Log.e(TAG, "发生Exception" + e.getMessage());
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onGSLBError(String playUrl, String errorMsg) {
		// Only logs; the progress indicator is left as it was.
		Log.e(TAG, "调度播放发生异常：" + playUrl + "," + errorMsg);
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG, "调用了onStart");
		// Returning from the order screen skips the list reload once and clears the flag.
		if (!orderActiveStarted) {
			if (User.isLogined(getActivity())) {
				loadLives();
			} else {
				Log.e(TAG, "用户未登录，请先登录后再看");
			}

		} else {
			orderActiveStarted = false;
		}
		// Binds the UPnP service on each start; the connection callback runs the first search.
		// doSearchDevice searches here only when a service is already connected.
		getActivity().bindService(new Intent(getActivity(), AndroidUpnpServiceImpl.class),
				serviceConnection, Context.BIND_AUTO_CREATE);
		doSearchDevice();
		stopped = false;
	}

	@Override
	public void onStop() {
		Log.d(TAG, "调用了onStop");
		// Full screen is left first and the controller hidden. A renderer keeps playing, so only
		// the deliberate-stop flag is set for it.
		if (fullScrrening) {
			swapFullScreen();
		}
		hideController();

		if (usingDLNA) {
			stopManully = true;
		} else {
			stopPlay();
		}
		// Set before the pending messages are removed, so callbacks already under way see the
		// stop. Message 2004 from checkTryDur is removed too.
		stopped = true;
		try {
			mHandler.removeMessages(MyUiHandler.MSG_FADE_OUT);
			mHandler.removeMessages(MyUiHandler.MSG_PLAY_URL);
			mHandler.removeMessages(MyUiHandler.SHOW_PROGRESS);
			mHandler.removeMessages(MyUiHandler.SHOW_BUFFERING_PROGRESS);
			mHandler.removeMessages(2004);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		stopped = false;
		Log.d(TAG, "调用了onResume");
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onDestroy() {
		Log.d(TAG, "调用了onDestroy，当前是在" + getClass().getSimpleName());

		try {
			// Undoes the listener, the service binding and the receiver registration from onStart
			// and onCreateView.
			if (upnpService != null) {
				upnpService.getRegistry().removeListener(registryListener);
			} else {
				Log.e(TAG, "upnpService是空！无法取消listener");
			}

			getActivity().unbindService(serviceConnection);

			getActivity().unregisterReceiver(wifiReceiver);

			if (fullScrrening) {
				swapFullScreen();
			}
			stopManully = true;
			stopPlay();
			surfaceView = null;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Hides the DLNA list, the controller and the title bar together.
	 */
	public void hideController() {
		dlnaDeviceListContainer.setVisibility(View.GONE);
		mediaControllerContainer.setVisibility(View.GONE);
		BaseActivity.setVisibleOf(rootView, R.id.ll_player_title, View.GONE);
	}

	public boolean isControllerShowing() {
		return mediaControllerContainer.getVisibility() == View.VISIBLE;
	}

	/**
	 * The DLNA icon and the title bar show only in full screen. Leaving full screen also hides the
	 * DLNA background and device list.
	 */
	public void checkDisplayDLNAIcon() {
		BaseActivity.setVisibleOf(rootView, R.id.iv_dlna, fullScrrening ? View.VISIBLE : View.GONE);
		BaseActivity.setVisibleOf(rootView, R.id.ll_player_title, fullScrrening ? View.VISIBLE : View.GONE);
		if (!fullScrrening) {
			Log.d(TAG, "不是全屏状态，隐藏和DLNA有关的控件");
			BaseActivity.setVisibleOf(rootView, R.id.dlnaBG, View.GONE);
			if (dlnaDeviceListContainer != null) {
				dlnaDeviceListContainer.setVisibility(View.GONE);
			}
		} else {
			Log.d(TAG, "全屏啦，显示DLNA图标！");
		}
	}

	private void showController() {
		mediaControllerContainer.setVisibility(View.VISIBLE);
		checkDisplayDLNAIcon();
		// Without a local player only the container and the DLNA icons are updated; no messages
		// are queued.
		if (mediaPlayer != null) {
			if (imageViewPlayPause != null) {
				if (mediaPlayer.isPlaying()) {
					imageViewPlayPause
							.setImageResource(R.drawable.ic_media_pause);
				} else {
					imageViewPlayPause
							.setImageResource(R.drawable.ic_media_play);
				}
			}
			if (playbackSeekBar != null) {
				// A positive duration enables seeking through the stream. A started playback
				// (startPos 0 or above) leaves the bar alone. A live stream gets the time-shift
				// scale, or a disabled bar when shifting is off.
				if (mediaPlayer.getDuration() > 0) {
					playbackSeekBar.setEnabled(true);
				} else {
					if (startPos >= 0) {
						Log.d(TAG, "正在回放！不设置其他的界面！");
					} else {
						if (supportTimShift) {
							playbackSeekBar.setEnabled(true);
							playbackSeekBar.setMax(timeShiftMax);
							// With currentTimeShift 600 and max 7200, the thumb sits at 6600 and
							// the end label shows the time of day ten minutes ago.
							playbackSeekBar.setProgress(timeShiftMax - currentTimeShift);
							long timeShiftTime = System.currentTimeMillis() - currentTimeShift * 1000L;
							String shiftTimeStr=StringUtils.date2string(new Date(timeShiftTime), "HH:mm");
							Log.d(TAG, "设置时移显示的时间："+shiftTimeStr);
							BaseActivity.setTextOf(rootView, R.id.tv_epg_end, shiftTimeStr);
						} else{
							playbackSeekBar.setProgress(0);
							playbackSeekBar.setEnabled(false);
						}
					}
				}
			}

			// At most one of each message is pending: the fade-out three seconds after the last
			// show, and the progress refresh after 100 ms.
			Message msg = mHandler.obtainMessage(MyUiHandler.MSG_FADE_OUT);
			mHandler.removeMessages(MyUiHandler.MSG_FADE_OUT);
			mHandler.sendMessageDelayed(msg, MyUiHandler.MSG_FADE_OUT_DELAY_MILL_SECONDS);
			Message msg2 = mHandler.obtainMessage(MyUiHandler.SHOW_PROGRESS);
			mHandler.removeMessages(MyUiHandler.SHOW_PROGRESS);
			mHandler.sendMessageDelayed(msg2, 100L);
		}
	}

	public List<EPG> parseEPG(String epgStr) {
		List<EPG> epg = null;
		try {
			// Guide times are parsed with the "yyyy-MM-dd HH:mm:ss" pattern. A null result or bad
			// JSON gives an empty list, so allEpgs is never null after parsing.
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
					.create();
			EPGBean bean = gson.fromJson(epgStr, EPGBean.class);
			if (bean != null) {
				epg = bean.getEpg();
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		if (epg == null) {
			epg = new ArrayList<EPG>(0);
		}
		return epg;
	}

	public void fillEPG() {
		// Uses the same "MM-dd" format as the label tags, so today's label is highlighted.
		String today = StringUtils.date2string(new Date(), "MM-dd");
		fillEPG(today);
	}

	public void fillEPG(String showDate) {
		// Refills epgs with the entries whose begin date matches showDate. It labels each distinct
		// date in guide order, and sets the current and next program labels.
		epgs.clear();
		int clickId = -1;

		int currentIdxOfEPG = -1;
		String currentProgram = "";
		int nextIdxOfEPG = -1;
		String nextProgram = "";
		if (allEpgs != null) {
			Map<String, String> dateMaps = new HashMap<String, String>();
			String[] weekDays = new String[] { "星期日", "星期一", "星期二", "星期三",
					"星期四", "星期五", "星期六" };
			int idxOfDate = 0;
			Calendar cal = Calendar.getInstance();
			int idxOfEPGs = 0;
			for (int i = 0, size = allEpgs.size(); i < size; i++) {
				EPG epg = allEpgs.get(i);
				String dateFormat = StringUtils.date2string(epg.getBeginTime(),
						"MM-dd");
				if (!dateMaps.containsKey(dateFormat)) {
					dateMaps.put(dateFormat, dateFormat);
					if (idxOfDate < ids.length) {
						TextView tv = (TextView) rootView
								.findViewById(ids[idxOfDate]);
						if (tv != null) {
							cal.setTime(epg.getBeginTime());
							// DAY_OF_WEEK is 1 for Sunday, so subtracting 1 indexes weekDays,
							// which starts with Sunday.
							int index = cal.get(Calendar.DAY_OF_WEEK) - 1;
							if (index < 0)
								index = 0;
							String weekDay = weekDays[index];
							tv.setVisibility(View.VISIBLE);
							String value = weekDay + "\n" + dateFormat;
							tv.setText(value);
							tv.setTag(dateFormat);
							if (dateFormat.equals(showDate)) {
								clickId = ids[idxOfDate];
							}
							tv.setOnClickListener(clickOnEPGDateLabel);
						}
					}
					idxOfDate++;
				}
				if (dateFormat.equals(showDate)) {
					// The adapter corrects the entry's status before the status-2 test that finds
					// the current program.
					epg = epgAdp.repairEpgStatus(epg);
					epgs.add(epg);
					// 状态为2的是正在播放的节目
					if (epg.getStatus() == 2) {
						currentProgram = epg.getName();
						currentIdxOfEPG = idxOfEPGs;
						// The next program is the entry just before the current one in the full
						// guide list. When the current entry is first, there is no next program
						// and the label is emptied.
						nextIdxOfEPG = i - 1;
					}
					idxOfEPGs++;
				}
			}

			if (nextIdxOfEPG >= 0 && nextIdxOfEPG < allEpgs.size()) {
				// 设置下一个节目
				EPG nextEpg = allEpgs.get(nextIdxOfEPG);
				if (nextEpg != null) {
					nextProgram = nextEpg.getName();
				}
			}
			BaseActivity.setTextOf(rootView, R.id.unitv_live_tv_next_program, nextProgram);

			// Hides the date labels left unused. With five or more dates, idxOfDate is already
			// past the array, so none are hidden.
			for (int i = idxOfDate; i < ids.length; i++) {
				BaseActivity.setVisibleOf(rootView, ids[i], View.GONE);
			}

			Log.d(TAG, "该频道共有" + allEpgs.size() + "个EPG！需要显示的是："
					+ showDate + ",过滤后剩余的EPG有" + epgs.size() + "个");

		} else {
			Log.w(TAG, "EPG为空，无法继续！");
		}

		// Colors change only when showDate has a label; otherwise the previous highlight stays.
		if (clickId > 0) {
			setEPGDateColors(clickId);
		}

		// The current-program label is overwritten only when the chosen date has an entry with
		// status 2.
		if (currentProgram != null && !"".equals(currentProgram)) {
			BaseActivity.setTextOf(rootView, R.id.unitv_live_tv_current_program,
					currentProgram);
		}
		epgAdp.notifyDataSetChanged();

		if (currentIdxOfEPG < 0)
			currentIdxOfEPG = 0;
		// Scrolls to the current program, or to the top when the chosen date has none.
		listViewForEPG.setSelection(currentIdxOfEPG);
	}

	public void loadEPG(final Long contentId) {
		final String key = "EPGbean?contentId=" + contentId;
		final Context ctx = getActivity();
		if (ctx != null) {
			try {
				ACache cache = ACache.get(ctx);
				if (cache != null) {
					String cacheJson = cache.getAsString(key);
					// A cached guide is used without any request, so the network is contacted
					// again only after the cache entry is gone.
					if (cacheJson != null) { // 如果能从缓存中找到数据，直接使用数据
						allEpgs = parseEPG(cacheJson);
						fillEPG();
						return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		String url = ComParams.HTTP_EPG + contentId;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configUserAgent(ComParams.userAgent);
		Log.d(TAG, "请求EPG：" + url);
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						try {
							// Stores the fresh guide with a lifetime argument of 14400 before
							// parsing and showing it; a failed store is only printed.
							ACache.get(ctx).put(
									key, result,
									14400);

						} catch (Exception e) {
							Log.e(TAG, "试图保存");
							e.printStackTrace();
						}
						Log.d(TAG, "返回EPG：" + result);

						allEpgs = parseEPG(result);
						fillEPG();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure only a log is written, and the previous guide stays on
						// screen.
						Log.e(TAG, "无法获取数据：" + msg);
					}
				});
	}

	public void stopPlay() {

		Log.d(TAG, "停止播放：" + currentPlayUrl);
		// During DLNA this does nothing. Otherwise pending UI messages are dropped and the local
		// player is stopped but not released; playUrlNow releases it on the next play.
		if (!usingDLNA) {
			try {
				mHandler.removeMessages(MyUiHandler.SHOW_PROGRESS);
				mHandler.removeMessages(MyUiHandler.SHOW_BUFFERING_PROGRESS);
				mHandler.removeMessages(MyUiHandler.MSG_FADE_OUT);
				mHandler.removeMessages(MyUiHandler.MSG_PLAY_URL);
				if (mediaPlayer != null)
					mediaPlayer.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * When set before onStart, loadLives selects this item instead of the saved history.
	 */
	public void setWillPlayId(long willPlayId) {
		this.willPlayId = willPlayId;
	}

	public void checkTryDur() {
		if (tryDur > 0) {
			// Each call queues message 2004 one second later and shows the countdown label.
			Message msg = mHandler.obtainMessage(2004);
			mHandler.sendMessageDelayed(msg, 1000L);
			BaseActivity.setVisibleOf(rootView, R.id.tvTryDur, View.VISIBLE);
			// The trial clock starts only once the player reports isPlaying (or play is on the
			// renderer), so time spent resolving or buffering is not counted. onInfo can also set
			// startTime when buffering ends.
			if (startTime == null) {
				if (mediaPlayer != null) {
					try {
						if (mediaPlayer.isPlaying() || usingDLNA) { // play on the renderer counts too
							startTime = new Date();
							Log.w(TAG, "启动播放是看检查");
						} else {
							Log.w(TAG, "播放器未能正确启动，等待下一次检查");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Log.w(TAG, "可能还没启动播放");
				}
				if (tvTryDur != null) {
					String leftText = "准备启动试看.....";
					tvTryDur.setText(leftText);
					Log.d(TAG, "还未启动试播检查，准备启动");
				}
			} else {
				long now = System.currentTimeMillis();
				// With tryDur 300 and playback started 120 s ago, timeLeft is 300 - 120 = 180 s.
				long timeLeft = tryDur
						- ((now - startTime.getTime()) / 1000L);
				Log.d(TAG, "试播" + tryDur + "秒，还有" + timeLeft + "秒");
				if (timeLeft > 0) {
					checkingTryDur = true;
					String leftText = "试播还有：" + StringUtils.formatTime(timeLeft);
					if (tvTryDur != null) {
						tvTryDur.setText(leftText);
					} else {
						Log.w(TAG, "tvTryDur为空！" + leftText);
					}
				} else {
					checkingTryDur = false;
					String leftText = "试播结束";
					if (tvTryDur != null) {
						tvTryDur.setText(leftText);
					} else {
						Log.w(TAG, "tvTryDur为空！" + leftText);
					}
					// At expiry the renderer and the local player stop, full screen is left and
					// the pending check message is removed.
					if (usingDLNA) { // the renderer stops with the trial
						upnpMediaPlayerControl.stop();
						usingDLNA = false;
					}
					stopPlay();

					if (isFullscreening()) {
						swapFullScreen();
					}

					mHandler.removeMessages(2004);
				}
			}
		} else {
			Log.d(TAG, "无需检测试播");
			// Without a trial the countdown label is hidden.
			if (tvTryDur != null) {
				tvTryDur.setVisibility(View.GONE);
			}
		}
	}

	public void setEPGDateColors(int clickId) {
		for (int id : ids) {
			// The selected label gets the border background and the selected text color. The
			// others get background resource 0, which removes the background, and the normal text
			// color.
			int color = 0,text_color=lv_epg_font_color;
			if (clickId == id) {
				color = lv_border_color;
				text_color=lv_epg_font_color_selected;
			}
			TextView tv = (TextView) rootView.findViewById(id);
			if (tv != null) {
				try {
					tv.setTextColor(getResources().getColor(text_color));
					tv.setBackgroundResource(color);
				} catch (Exception e) {
					Log.d(TAG, "发生异常，无法获取颜色");
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Color resource ids shared by all instances for the date labels.
	 */
	private static int lv_border_color = R.color.unitv_live_lv_border_color;

	private static int lv_epg_font_color=R.color.unitv_live_lv_epg_font_color;
	private static int lv_epg_font_color_selected=R.color.unitv_live_lv_epg_font_color_selected;

	/**
	 * 显示当前的播放的进度
	 */
	public void showPlayProcess() {
		// Nothing is updated while the loading indicator is visible.
		if (progressBar.getVisibility() == View.VISIBLE) {
			Log.d(TAG, "正在显示等待的图标，不处理进度条");
			return;
		}
		long currentPos = 0;
		long duration = 0;
		boolean isPlaying = false;
		if (usingDLNA) {
			// A live stream on a renderer only refreshes its state; position and duration stay 0,
			// so the bar is not touched.
			if (isLive) {
				upnpMediaPlayerControl.refreshState();
				duration = 0;
				currentPos = duration;
				isPlaying = upnpMediaPlayerControl.isPlaying();
			} else {
				currentPos = upnpMediaPlayerControl.getCurrentPosition();
				duration = upnpMediaPlayerControl.getDuration();
				isPlaying = upnpMediaPlayerControl.isPlaying();
			}
		} else {
			if (mediaPlayer == null)
				return;

			isPlaying = mediaPlayer.isPlaying();
			try {
				duration = mediaPlayer.getDuration();
				if (duration > 0) {
					currentPos = mediaPlayer.getCurrentPosition();// 当前播放的毫秒数
					// The first reported position becomes the origin. A stream that first reports
					// 30000 ms gets startPos 30000, and a later 45000 ms shows as progress 15000.
					if (startPos <= 0) {
						Log.d(TAG, "startPos=" + startPos + "," + currentPos);
						startPos = currentPos;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// With no shift the bar follows the stream position. With a shift, only the end label is
		// updated, to the time of day now minus the shift.
		if (currentTimeShift <= 0) {
			if (duration > 0) {
				if (startPos < 0) {
					Log.d(TAG, "第一次进入设置起点位置，当前时间起点是：" + currentPos + ",duration="
							+ duration);
					startPos = currentPos;
					playbackSeekBar.setMax((int) duration);
				}

				BaseActivity.setVisibleOf(rootView, R.id.tv_epg_begin, View.VISIBLE);
				BaseActivity.setVisibleOf(rootView, R.id.tv_current_pos, View.VISIBLE);
				BaseActivity.setVisibleOf(rootView, R.id.tv_epg_end, View.VISIBLE);

				if (isPlaying) {
					hideProgressBar();
				}

				long now = currentPos - startPos;

				if (duration / 1000 > 0) {
					int max = playbackSeekBar.getMax();
					if (max != (int) duration) {
						max = (int) duration;
						playbackSeekBar.setMax(max);
					}
					int value = (int) now;
					playbackSeekBar.setProgress(value);
				}
			}
		} else {
			long timeShiftTime = System.currentTimeMillis() - currentTimeShift * 1000L;
			String time = StringUtils.date2string(new Date(timeShiftTime), "HH:mm");
			Log.d(TAG, "时移状态中，当前播放的时刻是：" + time);
			BaseActivity.setTextOf(rootView, R.id.tv_epg_end, time);
		}

	}

	public void doSearchDevice() {
		// Without a connected service this only logs; the connection callback runs its own search.
		if (upnpService != null) {
			Log.d(TAG, "搜索设备列表！");
			upnpService.getControlPoint().search();
		} else {
			Log.e(TAG, "upnpService为空！无法搜索！");
		}
	}

	public void showDLNAMessage(String msg) {
		BaseActivity.setTextOf(rootView, R.id.tvDLNAMessage, msg);
	}

	/**
	 * @see com.belbera.upnp.ControllerViewInterface#showWaitMessage(java.lang.String)
	 */
	@Override
	public void showWaitMessage(String msg) {
		showDLNAMessage(msg);
	}

	/**
	 * @see com.belbera.upnp.ControllerViewInterface#onDeviceListChanged(java.util.List)
	 */
	@Override
	public void onDeviceListChanged(List<Device> deviceList) {
		Log.d(TAG, "DLNA设备有变化！现在有这么多个设备：" + deviceList.size());
		// The shared deviceList is already updated, so only the adapter is refreshed.
		deviceAdapter.notifyDataSetChanged();
	}

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	public void openTest() {
		Intent intent = new Intent(getActivity(), UnitvTestActivity.class);
		startActivity(intent);
	}

	private void toShare() {
		try {
			// The thumbnail is the cached small poster when present; otherwise the surface is
			// drawn into a bitmap of its own size.
			final Movie content = currentMovie;
			Bitmap bitmap = null;
			final Context context = getActivity();

			ImageView imageView = MyImageView.getImageFromCache(context, currentMovie.getPHONE_MEDIA_POSTER_SMALL(),
					true);
			if(imageView !=null){
				bitmap= ((BitmapDrawable)imageView.getDrawable()).getBitmap();
			}

			if (bitmap == null) {
				Log.d(TAG, "未能找到台标！尝试截图！目前似乎截图也截不到");
				bitmap = Bitmap.createBitmap(surfaceView.getWidth(), surfaceView.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				surfaceView.draw(canvas);
			}

			final Bitmap thumb = bitmap;
			// The share query names the content, the user and token, plus the guide entry's start
			// and duration when one is playing.
			String queryUrl = ComParams.HTTP_GET_SHARE + "contentId=" + content.getId() + "&fromUser="
					+ User.getPhone(context) + "&token=" + User.getToken(context);
			if (currentEPG != null) {
				queryUrl += "&stime=" + currentEPG.getBeginStr() + "&dur=" + currentEPG.getDur();
			}
			Log.d(TAG, "尝试获取分享数据：contentId=" + content.getId());

			final Toast toast = Toast.makeText(getActivity(), "正在准备数据...", Toast.LENGTH_SHORT);
			toast.show();

			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.GET, queryUrl, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					toast.cancel();
					QueryResult result = new Gson().fromJson(responseInfo.result, QueryResult.class);
					// On success the dialog gets the thumbnail, the returned share data and
					// "channel：program" as the title; otherwise a toast asks the user to try
					// later.
					if (result.isSuccess()) {
						String contentName = content.getMEDIA_NAME();
						if (currentEPG != null) {
							contentName += "：" + currentEPG.getName();
						}
						Log.d(TAG, "即将分享："+contentName);
						ShareDialog shareDialog =new ShareDialog(context, thumb, result.getResult(), contentName, content.getMEDIA_INTRO());
						shareDialog.show();
					} else {
						Toast.makeText(context, "无法获取分享数据，请稍后再操作！", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					toast.cancel();
				}
			});
		} catch (Exception e) {
			Log.e(TAG, "无法调用共享组件！");
			e.printStackTrace();
		}
	}

	/**
	 * Gson target for the guide response; parseEPG reads only the epg list.
	 */
	public class EPGBean {
		private boolean success;
		private List<EPG> epg;

		public boolean isSuccess() {
			return success;
		}

		public void setSuccess(boolean success) {
			this.success = success;
		}

		public List<EPG> getEpg() {
			return epg;
		}

		public void setEpg(List<EPG> epg) {
			this.epg = epg;
		}
	}

	public class WifiStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d(TAG, "发生状态变化：" + action);
			if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
				NetworkInfo networkInfo = intent
						.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				String warning = User.getWarning4G(getActivity());
				Log.d(TAG, "设置的是否在WIFI下警告：" + warning);

				// Reacts when the network state is DISCONNECTED and the warning setting is not
				// "false". Playback is paused only if the local player is playing and no warning
				// has been shown for this selection.
				if (networkInfo.getState().equals(NetworkInfo.State.DISCONNECTED)
						&& !("false".equals(warning))) {
					if (notWarning && mediaPlayer != null && mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
						notWarning = false;

						MessageBox.confirm(getActivity(), getActivity().getResources()
										.getString(R.string.unWIFIWarning),
								new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										// Confirming the dialog resumes the paused player.
										mediaPlayer.start();
									}
								});
					}
				}
			}
		}
	}
}
