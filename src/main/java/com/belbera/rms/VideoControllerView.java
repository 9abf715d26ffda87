/*
 * Playback overlay that a video activity lays over its anchor view. It inflates the controller
 * layout, wires the buttons, the seek and volume bars and the clip, bandwidth and DLNA device
 * lists, and runs every timed loop through one weak-referenced Handler keyed by message codes. A
 * play request passes through getGslbUrlOfMedia, doGetGslbUrlOfMedia, play, any pre-roll ads and
 * then playUrl, and returnToLastPlayPos applies a pending resume position once the player runs.
 * mPlayer switches between the host activity, which must be a VideoPlayerActivity implementing
 * MediaPlayerControl, and the UPnP renderer, while hasBeenPostToDLNAClient picks the progress
 * path. setTryDur and setDetailBean must come before setAnchorView, and setAnchorView before show.
 */
package com.belbera.rms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belbera.mobile.bean.AD;
import com.belbera.mobile.bean.DetailBean;
import com.belbera.mobile.bean.DetailContentClip;
import com.belbera.mobile.bean.GslbResult;
import com.belbera.mobile.dialog.MessageBox;
import com.belbera.mobile.dialog.TextViewMessage;
import com.belbera.mobile.lib.BaseActivity;
import com.belbera.mobile.params.ComParams;
import com.belbera.mobile.unitv.R;
import com.belbera.mobile.unitv.utils.User;
import com.belbera.upnp.ControllerViewInterface;
import com.belbera.upnp.MediaPlayerControl;
import com.belbera.upnp.UpnpCallbackable;
import com.belbera.upnp.UpnpMediaPlayerControl;
import com.belbera.upnp.UpnpResponse;
import com.belbera.util.HttpException;
import com.belbera.util.OtherUtils;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.RemoteDevice;

/**
 * The view is both the controller the activity drives and the UPnP callback target:
 * UpnpMediaPlayerControl.getInstance(this) hands it renderer results through onUpnpCallFinished,
 * and device discovery reaches it through onDeviceListChanged. Nearly every public method
 * dereferences mPlayer, so a player must be set through setMediaPlayer or postToDLNAClient before
 * show, key handling or playback methods run.
 */
public class VideoControllerView extends FrameLayout implements ControllerViewInterface,
        UpnpCallbackable {
    private static final String TAG = "VideoControllerView";

    /**
     * Default auto-hide delay in milliseconds used by show() and every touch on the overlay; the
     * other fixed delays in this class are written inline.
     */
    private static final int sDefaultTimeout = 5000;
    /**
     * Message codes handled by MessageHandler. Each loop posts and removes only its own code, so
     * the values must stay distinct for removeMessages to cancel exactly one loop.
     */
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    private static final int SHOW_PROGRESS_FOR_DLNA_DISPLAY = 3;
    private static final int SHOW_BUFFERING_PROGRESS = 4;
    private static final int SEARCH_DLNA_DEVICES = 5;
    private static final int UPDATE_BUTTON_STATUS = 6;
    private static final int SHOW_PROGRESS_THREAD = 7;
    private static final int CHECK_QUIT_PLAY_TO_POS_DIALOG = 8;
    private static final int TRY_PLAY_CHECK_MESSAGE = 9;
    private static final int AD_CHECK_MESSAGE = 19;

    /**
     * Rows of view id, normal drawable, pressed drawable. buttonTouchListener scans rows in order
     * and stops at the first id match, so for the pause id the first row, with the pause images,
     * is the one it uses.
     */
    private int[][] buttonImageIds = {
            {R.id.rew, R.drawable.player_icon_backward, R.drawable.player_icon_backward_pressed},
            {R.id.ffwd, R.drawable.player_icon_forward, R.drawable.player_icon_forward_pressed},
            {R.id.pause, R.drawable.ic_media_pause, R.drawable.ic_media_pause_pressed},
            {R.id.pause, R.drawable.ic_media_play, R.drawable.ic_media_play_pressed},
    };

    /**
     * The control all buttons act on: the host activity for local playback, or the UPnP singleton
     * after a device is chosen. MessageHandler drops every message while this is null.
     */
    private MediaPlayerControl mPlayer;
    private View mRoot;
    private Context mContext;
    private ViewGroup mAnchor;
    private ProgressBar mProgress;
    private TextView mEndTime, mCurrentTime;
    /**
     * True from the moment show() adds the view to mAnchor until hide() removes it; the progress
     * loops only reschedule themselves while it is set.
     */
    private boolean mShowing;
    /**
     * Set while the user drags the seek bar, so setProgress leaves the bar alone and the progress
     * loops stop rescheduling; volume changes also clear it.
     */
    private boolean mDragging;
    /**
     * Set by setPrevNextListeners, which keeps initControllerView from hiding the next and
     * previous buttons on a programmatic view.
     */
    private boolean mListenersSet;
    private boolean mUseFastForward;
    /**
     * True only for the XML constructor; then the layout alone decides whether fast forward,
     * rewind, next and previous are visible.
     */
    private boolean mFromXml;
    private View.OnClickListener mNextListener, mPrevListener;
    private ImageButton mPauseButton;
    private ImageButton mFfwdButton;
    private ImageButton mRewButton;
    private ImageButton mNextButton;
    private ImageButton mPrevButton;
    private ImageButton mDLNAButton;
    private ImageButton mFullscreenButton;
    private ImageButton mVolumeMute;
    private SeekBar mSeekBarVolume;
    StringBuilder mFormatBuilder;
    Formatter mFormatter;
    /**
     * Static handler holding the view weakly, so delayed messages still queued do not keep a
     * discarded controller alive; messages then find no view and are dropped.
     */
    private Handler mHandler = new MessageHandler(this);
    /**
     * True from postToDLNAClient until returnToLocalPlay or onDestroy. It selects setDLNAProgress
     * over setProgress, keeps touches and FADE_OUT from hiding the overlay, and routes volume
     * changes only at drag release.
     */
    boolean hasBeenPostToDLNAClient = false;
    private TextView emptyBackgroundView;
    private TextView laodingBarMessage;
    private TextView clipSelectView;
    private TextView mediaNameView;
    private ListView listViewDlnaDevices;
    private ListView listViewClips;
    private LinearLayout dlnaListViewContainer, loadingBar;
    private TextView dlnaInfoTextView;
    private ArrayAdapter<DeviceDisplay> listAdapterDevice;
    private ArrayAdapter<ClipDisplay> listAdapterClips;
    private ArrayAdapter<BandwidthDisplay> listAdapterBandwidth;
    private List<AD> currentAds;
    private GslbResult gslbResult;

    /**
     * The host activity seen as a local player. It is captured before mPlayer is swapped to the
     * renderer, so returnToLocalPlay can restore it and its media URL can seed later lookups.
     */
    private MediaPlayerControl normalPlayer = null;
    private DetailBean detailBean = null;
    /**
     * Clip shown as current; -1 until playUrl copies willPlayClipId, and getMediaTitle raises a
     * non-positive value to 1 for multi-clip content.
     */
    int currentClipId = -1;
    private String currentBandwidth = null;
    private String currentClientType = null;
    /**
     * Selection of the lookup in flight. playUrl copies these into the current fields only after a
     * successful lookup, so a pending or failed request leaves the shown selection unchanged.
     */
    private int willPlayClipId;
    private String willPlayBandwidth;
    private String willPlayClientType;
    /**
     * Plain handler bound to the thread that built the view; runnables posted here (device list
     * refresh, renderer positions, retries) therefore touch views on that thread.
     */
    private Handler handler = new Handler();
    private TextView tryDurTv = null;
    MessageBox messageBox;
    private AnimationDrawable loadingAnim;
    private TextView bandwidthView;

    private ListView listViewBandwidth;
    /**
     * Open/closed flags for the bandwidth and clip lists, read by their header click listeners so
     * a second click does not re-open an open list.
     */
    boolean bandwidthLitDisplaying = false;
    boolean clipListDisplaying = false;

    /**
     * Resume prompt state: warning blocks a second prompt while one is pending, and seconds is the
     * countdown shown in the resume dialog, starting at 10.
     */
    boolean warning = false;
    int seconds = 0;
    /**
     * Target in milliseconds for seekToThere, copied from posOnPlayerReady when a resume is
     * triggered.
     */
    private int willPlayToPos = 0;
    /**
     * When true the resume seek happens at once with no dialog. The DLNA switch, clip and
     * bandwidth choices and the return to local play set it; nothing in this class sets it back to
     * false.
     */
    private boolean notNeedConfirmWhenToLastPlayPos = false;
    /**
     * Pending resume position in milliseconds. returnToLastPlayPos consumes it once the player
     * reports playing and resets it to 0, so each value is applied at most once.
     */
    private int posOnPlayerReady = 0;
    /**
     * Set by every seek action so progress updates pause; onBuffering clears it once the position
     * is seen to advance.
     */
    private boolean isSeeking = false;
    /**
     * Trial length in seconds; above 0 it starts checkTryPlay from initControllerView and stops
     * saveHistoryPlayPos from recording positions.
     */
    private int tryDur;

    /**
     * Moves playback to a renderer. The first switch reads the position from the local player and
     * stops it. A later switch, already on DLNA, reads it from the renderer. The position becomes
     * the pending resume, the URL lookup is redone with client type http, and progress polling
     * starts after 5 s. The result is always 0.
     */
    public int postToDLNAClient(Device device) {

        int result = 0;
        normalPlayer = (MediaPlayerControl) mContext;
        if (hasBeenPostToDLNAClient) {
            posOnPlayerReady = mPlayer.getCurrentPosition();
        } else {
            posOnPlayerReady = normalPlayer.getCurrentPosition();
            normalPlayer.stop();
        }
        playingStartPos = posOnPlayerReady;
        // Integer.MAX_VALUE makes onBuffering wait until a real position has been recorded and
        // then exceeded, so the loading bar stays up until the renderer is seen to advance.
        willSeekToPos = Integer.MAX_VALUE;
        notNeedConfirmWhenToLastPlayPos = true;

        // mPlayer changes before the lookup below, so getGslbUrlOfMedia sees the UPnP control and
        // skips the mobile-network warning.
        UpnpMediaPlayerControl uPlayer = UpnpMediaPlayerControl.getInstance(this);
        mPlayer = uPlayer;
        Log.d(TAG, "点击了UPNP设备：" + device.getDisplayString());

        showWaitMessage("正在向DLNA设备发送指令......");
        hasBeenPostToDLNAClient = true;
        uPlayer.setDevice((RemoteDevice) device);

        // The URL comes from the local player even after earlier switches, so every renderer
        // request is built from the activity's original media URL.
        getGslbUrlOfMedia(normalPlayer.getMediaUrl(), currentClipId, currentBandwidth, "http");
        Message msg = mHandler.obtainMessage(SHOW_PROGRESS);
        mHandler.sendMessageDelayed(msg, 5000);

        return result;
    }

    @Override
    public void showWaitMessage(String waitingMessage) {
        if (waitingMessage == null) {
            hideLoadingBar();
            return;
        }

        // show() schedules a FADE_OUT, so it must run before the removal below or that timer would
        // hide the message after 5 s.
        if (!isShowing())
        {
            show();
        }
        mHandler.removeMessages(FADE_OUT);
        mHandler.removeMessages(SHOW_BUFFERING_PROGRESS);

        Message buffering = mHandler.obtainMessage(SHOW_BUFFERING_PROGRESS);
        mHandler.sendMessageDelayed(buffering, 100);
        // showOptions closes the clip, bandwidth and device lists and the DLNA info line; it also
        // dereferences loadingBar, which the layout must provide.
        showOptions(loadingBar);
        if (laodingBarMessage != null) {
            laodingBarMessage.setText(waitingMessage);
            Log.d(TAG, "设置提示消息：" + waitingMessage);
            loadingBar.setVisibility(View.VISIBLE);
            loadingAnim.start();
        }

    }

    /**
     * Records the open flag and applies the visibility to the bandwidth list; when shown, the list
     * takes focus and is raised so key events reach it above the other panels.
     */
    public void setBandwidthSelectStatus(boolean displaying, int viewColor, int listViewVisible) {
        bandwidthLitDisplaying = displaying;
        if (bandwidthView != null) {
        }
        if (listViewBandwidth != null) {
            listViewBandwidth.setVisibility(listViewVisible);
            if (listViewVisible == View.VISIBLE) {
                Log.d(TAG, "显示了带宽列表，请求焦点..");
                listViewBandwidth.requestFocus();
                listViewBandwidth.bringToFront();
            }
        } else {
            Log.d(TAG, "没有找到listViewBandwidth");
        }
    }

    /**
     * Builds the device list with a single searching placeholder until onDeviceListChanged fills
     * it. It also looks up the info line and the container that showOptions and the DLNA progress
     * code use. mContext must be a VideoPlayerActivity.
     */
    public void initUPNP(final View v) {
        Log.i(TAG, "准备初始化UPNP设备相关接口");
        VideoPlayerActivity activity = (VideoPlayerActivity) mContext;
        listAdapterDevice = new ArrayAdapter<DeviceDisplay>(activity, R.layout.device_list_item);
        listAdapterDevice.add(new DeviceDisplay("正在搜索设备"));
        listViewDlnaDevices = (ListView) v.findViewById(R.id.mediaControllerListViewDlnaDevice);
        dlnaInfoTextView = (TextView) v.findViewById(R.id.mediaControllerDlnaInfoTextView);
        if (dlnaInfoTextView != null) {
            dlnaInfoTextView.setVisibility(View.GONE);
        }

        // deviceClicked only acts on rows whose device is a RemoteDevice.
        if (listViewDlnaDevices != null) {
            listViewDlnaDevices.setAdapter(listAdapterDevice);
            listViewDlnaDevices.setOnItemClickListener(deviceClicked);

        } else {
            Log.e(TAG, "deviceListView没有找到！");
        }
        dlnaListViewContainer = (LinearLayout) v.findViewById(R.id.mediaControllerDlnaListViewContainer);
    }


    /**
     * Inflation constructor: mRoot starts null, so onFinishInflate does nothing, and the
     * controller content is built later by setAnchorView.
     */
    public VideoControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRoot = null;
        mContext = context;
        mUseFastForward = true;
        mFromXml = true;
        Log.i(TAG, "VideoControllerView");
    }

    /**
     * Programmatic constructor; mFromXml stays false, so useFastForward decides whether fast
     * forward and rewind are shown.
     */
    public VideoControllerView(Context context, boolean useFastForward) {
        super(context);
        mContext = context;
        mUseFastForward = useFastForward;
        Log.i(TAG, "初始化播放控制器");
    }

    public VideoControllerView(Context context) {
        this(context, true);
    }

    public void setTryDurTv(TextView tryDurTv) {
        this.tryDurTv = tryDurTv;
    }

    /**
     * Neither constructor sets mRoot, so after inflation this normally returns without building
     * anything; setAnchorView does the build.
     */
    @Override
    public void onFinishInflate() {
        if (mRoot != null)
            initControllerView(mRoot);
    }

    /**
     * Both refreshes return early until mRoot and the buttons exist, so calling this before
     * setAnchorView only stores the player.
     */
    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
        updatePausePlay();
        updateFullScreen();
    }

    /**
     * Stores the parent that show() and hide() attach to and detach from, and rebuilds the
     * content. Calling it again discards the children and re-runs initControllerView, which
     * re-registers listeners and re-posts the trial check.
     */
    public void setAnchorView(ViewGroup view) {
        mAnchor = view;

        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        removeAllViews();
        View v = makeControllerView();
        addView(v, frameParams);
    }

    /**
     * Inflated without a parent; the full-size layout params supplied by setAnchorView are what
     * size it.
     */
    protected View makeControllerView() {
        mRoot = ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.media_controller, null);
        initControllerView(mRoot);
        return mRoot;
    }

    /**
     * Wires every control found in the layout and skips any that is absent. Clip and bandwidth
     * lists are built from detailBean and the trial loop from tryDur, so both must be set before
     * this runs. showOptions, onBuffering and the DLNA display later dereference loadingBar and
     * dlnaInfoTextView without checks.
     */
    private void initControllerView(View v) {
        initUPNP(v);
        RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.layout4dlna);
        if (layout != null) {
            Log.d(TAG, "发现DLNALayout，准备初始化按钮事件。。。。");
            layout.requestFocus();
            layout.setOnClickListener(mDLNAListener);
        } else {
            Log.e(TAG, "未发现DLNALayout！无法继续！");
        }

        mDLNAButton = (ImageButton) v.findViewById(R.id.dlna);

        if (mDLNAButton != null) {
            // In ComParams.MODE_PUGUAN the DLNA button is hidden and gets no listener; the
            // layout4dlna click above is wired either way.
            if (ComParams.MODE == ComParams.MODE_PUGUAN) {
                mDLNAButton.setVisibility(View.GONE);
            } else {
                Log.d(TAG, "发现DLNA按钮，准备初始化按钮事件。。。。");
                mDLNAButton.requestFocus();
                mDLNAButton.setOnClickListener(mDLNAListener);
            }
        } else {
            Log.e(TAG, "未发现DLNA按钮！无法继续！");
        }

        mPauseButton = (ImageButton) v.findViewById(R.id.pause);
        if (mPauseButton != null) {
            mPauseButton.requestFocus();
            mPauseButton.setOnClickListener(mPauseListener);
        }

        // The first trial check is posted 10 s after the views are built, and checkTryPlay then
        // repeats every second.
        if (tryDurTv != null) {
            tryDurTv.setVisibility(tryDur > 0 ? View.VISIBLE : View.GONE);
            if (tryDur > 0) {
                Message msg = mHandler.obtainMessage(TRY_PLAY_CHECK_MESSAGE);
                Log.d(TAG, "10秒后启动试播检查");
                mHandler.sendMessageDelayed(msg, 10000);
            } else {
                Log.d(TAG, "无需检测试播:tryDur=" + tryDur);
            }
        } else {
            Log.e(TAG, "未能找到组件来展示试看！");
        }

        mVolumeMute = (ImageButton) v.findViewById(R.id.mediaControllerButtonMute);
        if (mVolumeMute != null) {
            mVolumeMute.setOnClickListener(mVolumeMuteListener);
        }

        mFfwdButton = (ImageButton) v.findViewById(R.id.ffwd);
        if (mFfwdButton != null) {
            mFfwdButton.setOnClickListener(mFfwdListener);
            mFfwdButton.setOnTouchListener(buttonTouchListener);
            if (!mFromXml) {
                mFfwdButton.setVisibility(mUseFastForward ? View.VISIBLE : View.GONE);
            }
        }

        mRewButton = (ImageButton) v.findViewById(R.id.rew);
        if (mRewButton != null) {
            mRewButton.setOnClickListener(mRewListener);
            mRewButton.setOnTouchListener(buttonTouchListener);
            if (!mFromXml) {
                mRewButton.setVisibility(mUseFastForward ? View.VISIBLE : View.GONE);
            }
        }

        // On a programmatic view next and previous stay hidden until setPrevNextListeners makes
        // them visible.
        mNextButton = (ImageButton) v.findViewById(R.id.next);
        if (mNextButton != null && !mFromXml && !mListenersSet) {
            mNextButton.setVisibility(View.GONE);
        }
        mPrevButton = (ImageButton) v.findViewById(R.id.prev);
        if (mPrevButton != null && !mFromXml && !mListenersSet) {
            mPrevButton.setVisibility(View.GONE);
        }

        // The bar runs from 0 to 1000, so progress is in thousandths of the duration: 30 s of a
        // 120 s clip is 250.
        mProgress = (SeekBar) v.findViewById(R.id.mediacontroller_progress);
        if (mProgress != null) {
            if (mProgress instanceof SeekBar) {
                SeekBar seeker = (SeekBar) mProgress;
                seeker.setOnSeekBarChangeListener(mSeekListener);

            }
            mProgress.setMax(1000);
        }
        mSeekBarVolume = (SeekBar) v.findViewById(R.id.mediaControllerSeekBarVolume);
        if (mSeekBarVolume != null) {
            // Volume is shown as 0 to 100 and scaled to the player's own range by updateVolume and
            // doSetVolume.
            mSeekBarVolume.setMax(100);
            mSeekBarVolume.setOnSeekBarChangeListener(mVolumeLisntener);
        }

        mEndTime = (TextView) v.findViewById(R.id.time);
        mCurrentTime = (TextView) v.findViewById(R.id.time_current);
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        mediaNameView = (TextView) v.findViewById(R.id.mediaName);
        if (mediaNameView != null && detailBean != null) {
            mediaNameView.setText(getMediaTitle());
        }

        // The clip list starts hidden and gets one row per clip only when there is more than one,
        // numbered from 1. Row p therefore holds clip p + 1, which the selection in
        // setClipSelectStatus relies on.
        listViewClips = (ListView) v.findViewById(R.id.mediaControllerListViewClips);
        if (listViewClips != null) {
            listViewClips.setVisibility(View.INVISIBLE);

            listAdapterClips = new ArrayAdapter<ClipDisplay>(((VideoPlayerActivity) mContext), R.layout.list_view_clip_text);

            if (detailBean != null) {
                int clipCount = detailBean.getContent().getCLIP_COUNT();
                if (clipCount > 1) {
                    for (int i = 1; i <= clipCount; i++) {
                        ClipDisplay clipDisplay = new ClipDisplay("第" + i + "集",
                                i, detailBean.getContent().getId());
                        listAdapterClips.add(clipDisplay);
                    }
                }
            }
            listViewClips.setOnItemClickListener(clipListClickListener);
            listViewClips.setAdapter(listAdapterClips);
        }

        clipSelectView = (TextView) v.findViewById(R.id.mediaControllerSelectClips);
        if (clipSelectView != null) {
            clipSelectView.setOnClickListener(clipListViewClickListener);
            // With a single clip the header is hidden; without detailBean it keeps the layout's
            // visibility.
            if (detailBean != null && detailBean.getContent().getCLIP_COUNT() <= 1) {
                clipSelectView.setVisibility(View.INVISIBLE);
            }
        }

        emptyBackgroundView = (TextView) v.findViewById(R.id.mediaControllerVodPlayerTextViewBgOnly);

        // The background filler starts hidden and swallows touches. In local mode a touch hides
        // the overlay; while on DLNA the overlay stays.
        if (emptyBackgroundView != null) {
            emptyBackgroundView.setVisibility(View.INVISIBLE);
            emptyBackgroundView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (!hasBeenPostToDLNAClient)
                    {
                        hide();
                    }
                    return true;
                }
            });
            // The loading bar is only looked up when the background view exists, and it starts
            // visible with its animation running until playback is detected.
            loadingBar = (LinearLayout) v.findViewById(R.id.loadingBar);
            if (loadingBar != null) {
                ImageView imageView = (ImageView) loadingBar.findViewById(R.id.mediaControllerIvLoading4dlna);
                // The loading image's background must be an AnimationDrawable; the cast fails
                // otherwise.
                loadingAnim = (AnimationDrawable) imageView.getBackground();
                laodingBarMessage = (TextView) loadingBar.findViewById(R.id.video_loading_percent_4_dlna);

                loadingBar.setVisibility(View.VISIBLE);
                loadingAnim.start();
            } else {
                Log.e(TAG, "无法找到video_loading_bar_4_dlna");
            }
        }

        // The bandwidth header is shown only when detailBean lists at least one bandwidth. Null
        // entries are skipped when the list rows are built, and the header click is wired even
        // when hidden.
        bandwidthView = (TextView) v.findViewById(R.id.mediaControllerSelectBandwidth);
        if (bandwidthView != null) {
            if (detailBean != null) {
                List<DetailContentClip> bandwidths = detailBean.getContent().getCLIP_BANDWITHS();

                listViewBandwidth = (ListView) v.findViewById(R.id.mediaControllerListViewBandwidth);


                if (listViewBandwidth != null) {
                    listViewBandwidth.setVisibility(View.INVISIBLE);
                }

                if (bandwidths != null && bandwidths.size() > 0) {
                    bandwidthView.setVisibility(View.VISIBLE);
                    if (listViewBandwidth != null) {
                        listAdapterBandwidth = new ArrayAdapter<BandwidthDisplay>(((VideoPlayerActivity) mContext),
                                R.layout.media_controller_list_item_of_bandwidth);
                        for (DetailContentClip bandwidth : bandwidths) {
                            if (bandwidth != null) {
                                BandwidthDisplay bd = new BandwidthDisplay(bandwidth.getCode(), bandwidth.getName());
                                listAdapterBandwidth.add(bd);
                            }
                        }
                        listViewBandwidth.setAdapter(listAdapterBandwidth);
                        listViewBandwidth.setOnItemClickListener(bandwidthListClickListener);
                    }
                } else {
                    bandwidthView.setVisibility(View.INVISIBLE);
                }
            } else {
                bandwidthView.setVisibility(View.INVISIBLE);
            }
            bandwidthView.setOnClickListener(bandwidthViewClickListener);
        }
        // Applies next and previous listeners already supplied by setPrevNextListeners before the
        // views existed.
        installPrevNextListeners();

        // The return button inside the DLNA panel brings playback back to this device.
        BaseActivity.setClickHandler(mRoot, R.id.btnReturnLocalPlay, new OnClickListener() {
            @Override
            public void onClick(View view) {
                returnToLocalPlay();
            }
        });
    }

    /**
     * The loading bar and the empty background are shown alternately; this pair toggles them
     * without touching the other panels.
     */
    public void showLoadingBar() {
        if (emptyBackgroundView != null) {
            emptyBackgroundView.setVisibility(View.INVISIBLE);
        }
        if (loadingBar != null) {
            loadingBar.setVisibility(View.VISIBLE);
        }

    }

    public void hideLoadingBar() {
        if (emptyBackgroundView != null) {
            emptyBackgroundView.setVisibility(View.VISIBLE);
        }
        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
        }
    }

    public void show() {
        show(sDefaultTimeout);
    }

    /**
     * A player that can seek neither way loses the seek bar, the clip and bandwidth headers and
     * both skip buttons; those views must exist then. Buttons are only ever disabled here, and
     * setEnabled re-enables them before calling this. If the player's class lacks the capability
     * methods, the error is ignored and the buttons stay as they are.
     */
    private void disableUnsupportedButtons() {
        if (mPlayer == null) {
            return;
        }

        if (!mPlayer.canSeekForward() && !mPlayer.canSeekBackward()) {
            mProgress.setVisibility(View.GONE);
            clipSelectView.setVisibility(GONE);
            bandwidthView.setVisibility(GONE);
            mFfwdButton.setVisibility(GONE);
            mRewButton.setVisibility(GONE);
        } else {
            mProgress.setVisibility(View.VISIBLE);
        }

        try {
            if (mPauseButton != null && !mPlayer.canPause()) {
                mPauseButton.setEnabled(false);
            }
            if (mRewButton != null && !mPlayer.canSeekBackward()) {
                mRewButton.setEnabled(false);
            }
            if (mFfwdButton != null && !mPlayer.canSeekForward()) {
                mFfwdButton.setEnabled(false);
            }
        } catch (IncompatibleClassChangeError ex) {
        }
    }

    /**
     * Does nothing while an ad plays. A playing player closes all option panels. The first call
     * after hide attaches the view to the bottom of the anchor, refreshes progress and disables
     * unsupported buttons. Every call restarts the progress loop after 10 ms. A timeout of 0
     * schedules no new hide, though an earlier pending one stays queued.
     */
    public void show(int timeout) {
        if (!adIsPlaying) {
            if (mPlayer.isPlaying()) {
                showOptions(null);
            }

            if (!mShowing && mAnchor != null) {
                setProgress();
                if (mPauseButton != null) {
                    mPauseButton.requestFocus();
                }
                disableUnsupportedButtons();

                FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM
                );
                // An exception from addView is logged, and mShowing is still set so later calls do
                // not retry the attach.
                try {
                    mAnchor.addView(this, tlp);
                } catch (Exception e) {
                    Log.e(TAG, "mAnchor.addView(this, tlp)发生异常：" + e.getMessage());
                }
                mShowing = true;
            }

            updatePausePlay();
            updateFullScreen();
            updateVolume();

            Message progressMsg = mHandler.obtainMessage(SHOW_PROGRESS);
            mHandler.sendMessageDelayed(progressMsg, 10);

            Message msg = mHandler.obtainMessage(FADE_OUT);
            if (timeout != 0) {
                mHandler.removeMessages(FADE_OUT);
                mHandler.sendMessageDelayed(msg, timeout);
            }
        }
    }

    /**
     * Maps the player's volume onto the 0 to 100 bar, multiplying before dividing so integer
     * division keeps precision: 7 of a maximum of 15 gives 100 * 7 / 15 = 46. getMaxVolume must
     * not return 0.
     */
    public void updateVolume() {
        if (mSeekBarVolume != null) {
            int pos = mSeekBarVolume.getMax() * mPlayer.getCurrentVolume() / mPlayer.getMaxVolume();
            mSeekBarVolume.setProgress(pos);
        }
    }

    public boolean isShowing() {
        return mShowing;
    }

    /**
     * Detaches the view and stops the progress, buffering and DLNA display loops. Auto-hide, ad,
     * trial and search timers keep running, and without an anchor nothing changes.
     */
    public void hide() {
        if (mAnchor != null) {
            try {
                mAnchor.removeView(this);
                mHandler.removeMessages(SHOW_PROGRESS);
                mHandler.removeMessages(SHOW_BUFFERING_PROGRESS);
                mHandler.removeMessages(SHOW_PROGRESS_FOR_DLNA_DISPLAY);
            } catch (IllegalArgumentException ex) {
                Log.w("MediaController", "already removed");
            }
            mShowing = false;
        }
    }

    /**
     * Shows the pause icon while playing and the play icon otherwise; it returns early until the
     * layout, the pause button and a player exist.
     */
    public void updatePausePlay() {
        if (mRoot == null || mPauseButton == null || mPlayer == null) {
            return;
        }
        if (hasBeenPostToDLNAClient) {
            mPlayer.getCurrentPosition();
        }

        if (mPlayer.isPlaying()) {
            mPauseButton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_media_pause));
        } else {
            mPauseButton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_media_play));
        }

    }

    public void updateFullScreen() {
        if (mRoot == null || mFullscreenButton == null || mPlayer == null) {
            return;
        }
        if (mPlayer.isFullScreen()) {
            mFullscreenButton.setImageResource(R.drawable.ic_media_fullscreen_shrink);
        } else {
            mFullscreenButton.setImageResource(R.drawable.ic_media_fullscreen_stretch);
        }
    }

    /**
     * Shared progress writer for local playback, renderer polling and seek buttons. It first lets
     * a pending resume fire, then always writes both time labels. Within 2 s after onBuffering
     * last detected a start, it skips the bar and returns -1. Otherwise it returns the position it
     * was given.
     */
    private int updateProgress(int position, int duration) {
        returnToLastPlayPos();
        String currentTime = stringForTime(position);
        String durationTime = stringForTime(duration);
        if (mEndTime != null) {
            mEndTime.setText(durationTime);

        } else {
            Log.e(TAG, "没有找到组件，不能设置时长：" + durationTime);
        }
        if (mCurrentTime != null) {
            mCurrentTime.setText(currentTime);
        } else {
            Log.e(TAG, "没有找到组件，不能设置当前时间：" + currentTime);
        }

        if (isSeeking) {
            Log.d(TAG, "正在seek时调用了updateProgress:" + currentTime + "/" + durationTime);
        }
        if (System.currentTimeMillis() - seekPlayStartTime < 2000) {
            Log.d(TAG, "刚刚启动播放，不用设置进度条，否则有偏差，会跳来跳去的！");
            return -1;
        }

        if (mProgress != null) {
            if (duration > 0) {
                // Long arithmetic because position times 1000 overflows an int past about 35
                // minutes: 2 hours is 7,200,000 ms, giving 7.2 billion before the division.
                long pos = 1000L * position / duration;
                mProgress.setProgress((int) pos);
            } else {
                Log.w(TAG, "时长为空，不能设置当前进度");
            }
            // Buffer percentage 0 to 100 is scaled by 10 onto the same 0 to 1000 range as the main
            // progress.
            int percent = mPlayer.getBufferPercentage();
            mProgress.setSecondaryProgress(percent * 10);
        } else {
            Log.e(TAG, "mProgress为空");
        }
        return position;
    }

    /**
     * Returns 0 when nothing can be shown (no player, dragging, paused, or no known position or
     * duration), -1 while a seek is pending, and otherwise the position from updateProgress.
     * SHOW_PROGRESS uses that value to time its next tick.
     */
    private int setProgress() {
        int result = 0;
        if (mPlayer == null || mDragging || !mPlayer.isPlaying()) {
            Log.e(TAG, "无法显示进度！mPlayer == null || mDragging||!mPlayer.isPlaying()-->"
                    + (mPlayer == null) + "," + mDragging + "," + (mPlayer != null && !mPlayer.isPlaying()));
            return result;
        }


        // Replacing the marker with 0 means the next onBuffering tick counts any positive position
        // as a started playback.
        if (willSeekToPos == Integer.MAX_VALUE) {
            willSeekToPos = 0;
            Log.e(TAG, "无法显示进度 willSeekToPos == Integer.MAX_VALUE");
        }

        if(isSeeking){
            Log.e(TAG, "无法显示进度 正在seek");
            return -1;
        }

        int position = mPlayer.getCurrentPosition();

        int duration = mPlayer.getDuration();
        if (position > 0 && duration > 0) {
            result = updateProgress(position, duration);
        } else {
            Log.e(TAG, "无法显示进度 position<=0||duration<=0" + position + "/" + duration);
        }


        return result;
    }

    /**
     * Applies a position reported by the renderer and keeps it in lastPosition as the base that
     * setDLNAProgress extrapolates from. When updateProgress skips the bar inside its 2 s window,
     * lastPosition becomes -1.
     */
    private int setDLNAProgressNonSychinized(final int position) {
        int duration = mPlayer.getDuration();

        if (position == 0) {
            OtherUtils.getCallerStackTraceElement();
        }
        if (isSeeking) {
            return -1;
        }
        lastPosition = updateProgress(position, duration);
        return lastPosition;
    }

    /**
     * Asks the renderer for its position asynchronously at most every 5 s, or on every call while
     * the duration is unknown; the answer arrives through onUpnpCallFinished. Between queries a
     * playing position is extrapolated from the last answer. The return is 0 on query ticks, -1
     * when paused between queries, and otherwise the estimate. mPlayer must be the UPnP control
     * here.
     */
    private int setDLNAProgress() {
        int position = 0;

        if (!hasBeenPostToDLNAClient) {
            return position;
        }
        UpnpMediaPlayerControl player = (UpnpMediaPlayerControl) mPlayer;

        long nowTime = System.currentTimeMillis();
        int duration = mPlayer.getDuration();
        if (mPlayer.isPlaying()) {
            returnToLastPlayPos();
        }

        // Seek actions reset lastTime to 0, which forces a fresh query on the next call instead of
        // an estimate from a stale base.
        if (nowTime - lastTime > 5000 || duration <= 0) {
            lastTime = nowTime;
            player.getCurrentPosition(this);

        } else {
            if (mPlayer.isPlaying()) {
                // Elapsed wall time is added to the last reported position: a report of 60,000 ms
                // taken 3 s ago gives 63,000 ms.
                position = lastPosition + (int) (nowTime - lastTime);
                if (!isSeeking) {
                    updateProgress(position, duration);
                }
            } else {
                position = -1;
            }
        }

        String info = player.getInfo();

        // The renderer's info text is refreshed only while it plays or reports PAUSED_PLAYBACK, so
        // other states keep the last text.
        if (mPlayer.isPlaying() || "PAUSED_PLAYBACK".equals(player.getState())) {
            dlnaInfoTextView.setText(info);
        }

        return position;
    }

    /**
     * Any touch on the overlay re-shows it and restarts the 5 s hide timer, and the event is
     * consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        show(sDefaultTimeout);
        return true;
    }

    /**
     * A trackball move also restarts the hide timer but returns false, so the event still reaches
     * other handlers.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        show(sDefaultTimeout);
        return false;
    }

    /**
     * All keys are swallowed until a player is set. Only the first down event of a press acts, so
     * key repeats and releases do nothing, though they are still consumed. Volume keys go to the
     * normal dispatch, and back is handled here only when onBackKeyDown claims it.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mPlayer == null) {
            return true;
        }

        int keyCode = event.getKeyCode();
        Log.d(TAG, "dispatchKeyEvent :" + keyCode);
        final boolean uniqueDown = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_SPACE) {
            if (uniqueDown) {
                doPauseResume();
                show(sDefaultTimeout);
                if (mPauseButton != null) {
                    mPauseButton.requestFocus();
                }
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            if (uniqueDown && !mPlayer.isPlaying()) {
                mPlayer.start();
                updatePausePlay();
                show(sDefaultTimeout);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            if (uniqueDown && mPlayer.isPlaying()) {
                mPlayer.pause();
                updatePausePlay();
                show(sDefaultTimeout);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            return super.dispatchKeyEvent(event);
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (uniqueDown) {
                hide();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (onBackKeyDown(keyCode, event)) {
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Runs one second after a skip button is released, with the view id in arg1 and the normal
     * drawable in arg2; -1 means no row in buttonImageIds matched. Pending restores still queued
     * are cancelled when one runs.
     */
    public void updateButtonStatus(int id, int backgroundId) {
        if (backgroundId == -1) {
            Log.d(TAG, "背景图ID错误！");
            return;
        }
        mHandler.removeMessages(UPDATE_BUTTON_STATUS);
        switch (id) {
            case R.id.rew:
                mRewButton.setImageDrawable(getContext().getResources().getDrawable(backgroundId));
                break;
            case R.id.ffwd:
                mFfwdButton.setImageDrawable(getContext().getResources().getDrawable(backgroundId));
                break;
            default:
                Log.w(TAG, "未知");
                break;
        }
    }

    /**
     * Toggles playback and sets the matching icon directly. mPauseButton must exist, though the
     * player check above returns early.
     */
    private void doPauseResume() {
        if (mPlayer == null) {
            return;
        }
        // On a renderer the position is requested before the state is read; its value is not used
        // here.
        if (hasBeenPostToDLNAClient) {
            mPlayer.getCurrentPosition();
        }
        int imageId;
        if (mPlayer.isPlaying()) {
            Log.d(TAG, "准备设置暂停，图片恢复到ic_media_play");
            mPlayer.pause();
            imageId = R.drawable.ic_media_play;
            mPauseButton.setImageDrawable(getContext().getResources().getDrawable(imageId));
        } else {
            Log.d(TAG, "准备继续播放，图片恢复到ic_media_pause");
            mPlayer.start();
            imageId = R.drawable.ic_media_pause;
            mPauseButton.setImageDrawable(getContext().getResources().getDrawable(imageId));
        }
    }

    /**
     * Next and previous are only enabled when they have listeners. disableUnsupportedButtons runs
     * last, so enabling the controller cannot re-enable an action the player does not support.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (mPauseButton != null) {
            mPauseButton.setEnabled(enabled);
        }
        if (mFfwdButton != null) {
            mFfwdButton.setEnabled(enabled);
        }
        if (mRewButton != null) {
            mRewButton.setEnabled(enabled);
        }
        if (mNextButton != null) {
            mNextButton.setEnabled(enabled && mNextListener != null);
        }
        if (mPrevButton != null) {
            mPrevButton.setEnabled(enabled && mPrevListener != null);
        }
        if (mProgress != null) {
            mProgress.setEnabled(enabled);
        }
        disableUnsupportedButtons();
        super.setEnabled(enabled);
    }

    // Swaps the button image to its pressed form on touch down and restores it a second after release
    private View.OnTouchListener buttonTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            int downId = -1;
            int viewId = view.getId();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // On press the pressed drawable of the first matching row is applied to the
                    // image, or to the background for non-image views.
                    for (int[] row : buttonImageIds) {
                        if (row[0] == viewId) {
                            downId = row[2];
                            break;
                        }
                    }
                    if (downId != -1) {
                        if (view instanceof ImageView) {
                            ImageView iv = (ImageView) view;
                            iv.setImageDrawable(getContext().getResources().getDrawable(downId));
                        } else {
                            view.setBackgroundResource(downId);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP: {
                    for (int[] row : buttonImageIds) {
                        if (row[0] == viewId) {
                            downId = row[1];
                            break;
                        }
                    }
                    // Restoring the normal image is deferred one second through
                    // UPDATE_BUTTON_STATUS, so the pressed look stays visible after a quick tap.
                    Message msg = mHandler.obtainMessage(UPDATE_BUTTON_STATUS);
                    msg.arg2 = downId;
                    msg.arg1 = viewId;
                    mHandler.sendMessageDelayed(msg, 1000);
                    break;
                }
                default:
                    break;
            }
            // Returning false lets the click listener still receive the tap that performs the
            // skip.
            return false;
        }
    };

    private OnClickListener mPauseListener = new OnClickListener() {
        public void onClick(View v) {
            Log.e(TAG, "准备切换暂停状态");
            doPauseResume();
            show(sDefaultTimeout);
        }
    };

    /**
     * Flips mute on the player and reads the new state back to pick the icon, so the icon follows
     * whatever the player actually reports.
     */
    private OnClickListener mVolumeMuteListener = new OnClickListener() {
        public void onClick(View v) {
            if (mPlayer != null) {
                mPlayer.setMute(!mPlayer.isMute());
                if (mPlayer.isMute()) {
                    mVolumeMute.setImageDrawable(getContext().getResources().getDrawable(R.drawable.player_icon_mute));
                } else {
                    mVolumeMute.setImageDrawable(getContext().getResources().getDrawable(R.drawable.player_icon_volume));
                }

            }
        }
    };

    private OnClickListener mDLNAListener = new OnClickListener() {
        public void onClick(View v) {
            Log.e(TAG, "准备切换DLNA列表框");
            swapDLNAList();
        }
    };
    /**
     * While dragging, the overlay stays for an hour (3,600,000 ms) and the progress loop stops.
     * Moves only preview the target time. The seek happens once at release.
     */
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
            show(3600000);
            mDragging = true;
            mHandler.removeMessages(SHOW_PROGRESS);
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (mPlayer == null) {
                return;
            }

            if (!fromuser) {
                return;
            }

            // Progress is in thousandths of the duration, and the long duration keeps the product
            // from overflowing: 250 of a 120,000 ms clip previews 30,000 ms as 00:30.
            long duration = mPlayer.getDuration();
            long newposition = progress * duration / 1000L;
            showPlayStatus();
            // lastTime = 0 forces the next DLNA progress call to query the renderer instead of
            // extrapolating.
            lastTime = 0;
            if (mCurrentTime != null) {
                mCurrentTime.setText(stringForTime((int) newposition));
            }
        }

        // At release the player seeks to the chosen position. The marker makes onBuffering wait
        // for a fresh, advancing position, and the buffering timeout is measured from 5 s after
        // release. The progress loop restarts at once.
        public void onStopTrackingTouch(SeekBar bar) {
            int progress = bar.getProgress();
            long duration = mPlayer.getDuration();
            long newposition = progress * duration / 1000L;
            mPlayer.seekTo((int) newposition);
            isSeeking = true;
            playingStartPos = (int) newposition;
            willSeekToPos = Integer.MAX_VALUE;

            mDragging = false;
            bufferStartTime = new Date(System.currentTimeMillis() + 5000);

            updatePausePlay();
            mHandler.sendEmptyMessage(SHOW_PROGRESS);

        }
    };
    /**
     * In local mode volume follows the thumb during the drag. On a renderer it is only set at
     * release, when the stop handler applies it in either mode.
     */
    private SeekBar.OnSeekBarChangeListener mVolumeLisntener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser) {
            if (mPlayer == null) {
                return;
            }
            if (fromuser) {
                if (!hasBeenPostToDLNAClient) {
                    doSetVolume(seekBar);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (!hasBeenPostToDLNAClient)
            {
                doSetVolume(seekBar);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            doSetVolume(bar);
        }

        // Scales the 0 to 100 bar onto the player's range: 46 with a maximum of 15 gives 15 * 46 /
        // 100 = 6. It also clears mDragging.
        public void doSetVolume(SeekBar bar) {
            int progress = bar.getProgress();
            int max = mPlayer.getMaxVolume();
            int volume = max * progress / bar.getMax();
            Log.d(TAG, "音量调节到：" + volume);
            mPlayer.setVolume(volume);
            mDragging = false;
        }
    };

    /**
     * Jumps back 60 s from the current position. The value is not clamped, so within the first
     * minute it is negative when it reaches seekTo. The buffering timeout starts 10 s late, and
     * the wait message restarts the buffering loop, which clears isSeeking once playback advances.
     */
    private OnClickListener mRewListener = new OnClickListener() {
        public void onClick(View v) {
            if (mPlayer == null) {
                return;
            }
            int pos = mPlayer.getCurrentPosition() - 60000;
            lastTime = 0;
            if (mCurrentTime != null) {
                mCurrentTime.setText(stringForTime(pos));
            }
            mPlayer.seekTo(pos);
            isSeeking = true;
            bufferStartTime = new Date(System.currentTimeMillis() + 10000);
            Log.d(TAG, "准备设置进度条到：" + stringForTime(pos));
            updateProgress(pos, mPlayer.getDuration());
            if (mCurrentTime != null) {
                mCurrentTime.setText(stringForTime(pos));
            }
            showWaitMessage("正在跳转");
        }
    };

    /**
     * Jumps 60 s ahead with the same bookkeeping as rewind; the target is not limited to the
     * duration.
     */
    private OnClickListener mFfwdListener = new OnClickListener() {
        public void onClick(View v) {
            if (mPlayer == null) {
                return;
            }
            int pos = mPlayer.getCurrentPosition() + 60000;
            lastTime = 0;
            mPlayer.seekTo(pos);
            isSeeking = true;
            bufferStartTime = new Date(System.currentTimeMillis() + 10000);
            updateProgress(pos, mPlayer.getDuration());
            showWaitMessage("正在跳转");
        }
    };

    /**
     * showOptions on the clip header already opens the clip list and sets clipListDisplaying, so
     * the call after it only runs when that did not happen.
     */
    private OnClickListener clipListViewClickListener = new OnClickListener() {
        public void onClick(View view) {
            showOptions(clipSelectView);
            if (!clipListDisplaying) {
                clipSelectPressed();
            }

        }
    };

    /**
     * Picking the clip already playing does nothing. Otherwise the old clip's position is saved
     * while currentClipId still names it, and the new clip starts at its own saved position
     * without a resume prompt.
     */
    public AdapterView.OnItemClickListener clipListClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            ClipDisplay clipDisplay = (ClipDisplay) (parent.getItemAtPosition(position));
            int clipId = clipDisplay.getId();
            if (clipId != currentClipId) {
                showOptions(clipSelectView);
                saveHistoryPlayPos();
                notNeedConfirmWhenToLastPlayPos = true;
                tryToPlayAgainWithClipSelect(clipId, getHistoryPlayPos(clipId));

            }
        }
    };

    /**
     * Rows without a device are ignored, as are devices that are not RemoteDevice, so only
     * discovered renderers start a switch.
     */
    public AdapterView.OnItemClickListener deviceClicked = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            DeviceDisplay dd = (DeviceDisplay) parent.getItemAtPosition(position);
            if (dd == null) {
                Log.e(TAG, "没有选中任何可以选择的可选项！");
                return;
            }
            Device device = dd.getDevice();
            if (device == null) {
                Log.e(TAG, "没有选中任何设备！");
                return;
            }
            if (device instanceof RemoteDevice) {
                postToDLNAClient(device);
            } else {
                Log.w(TAG, "点击的不是UPNP Remote设备");
            }
        }
    };

    /**
     * Choosing the current or a null code does nothing. Otherwise playback restarts with the new
     * bandwidth at the current position, which the -1 tells tryToPlayAgain to read.
     */
    public AdapterView.OnItemClickListener bandwidthListClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            BandwidthDisplay bd = (BandwidthDisplay) parent.getItemAtPosition(position);
            String code = bd.getCode();
            if (!(code == null || code.equals(currentBandwidth))) {
                notNeedConfirmWhenToLastPlayPos = true;
                tryToPlayAgainWithBanwidthSelect(code, -1);
            }
        }
    };

    /**
     * A button without a listener is disabled rather than hidden.
     */
    private void installPrevNextListeners() {
        if (mNextButton != null) {
            mNextButton.setOnClickListener(mNextListener);
            mNextButton.setEnabled(mNextListener != null);
        }

        if (mPrevButton != null) {
            mPrevButton.setOnClickListener(mPrevListener);
            mPrevButton.setEnabled(mPrevListener != null);
        }
    }

    /**
     * The listeners are stored, so they are applied whenever the views get built. If the views
     * already exist, the buttons are wired now and, on a programmatic view, made visible.
     */
    public void setPrevNextListeners(OnClickListener next, OnClickListener prev) {
        mNextListener = next;
        mPrevListener = prev;
        mListenersSet = true;

        if (mRoot != null) {
            installPrevNextListeners();

            if (mNextButton != null && !mFromXml) {
                mNextButton.setVisibility(View.VISIBLE);
            }
            if (mPrevButton != null && !mFromXml) {
                mPrevButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Buffering monitor behind SHOW_BUFFERING_PROGRESS. Playback counts as started only after two
     * polls in a row show the position rising. On start it hides the loading bar and either shows
     * the DLNA info or schedules auto-hide. Otherwise, unless hasStoped is set, it animates the
     * waiting text and polls again, every 100 ms locally and every 1 s on a renderer. It always
     * returns -1.
     */
    public int onBuffering() {
        int result = -1;
        int timerLength = 100;
        mHandler.removeMessages(SHOW_BUFFERING_PROGRESS);
        if (hasBeenPostToDLNAClient) {
            timerLength = 1000;
        }
        boolean playStarted = false;
        if (hasBeenPostToDLNAClient) {
            setDLNAProgress();
        }
        if (mPlayer.isPlaying()) {
            if (posOnPlayerReady > 0) {
                returnToLastPlayPos();
            }
            if (playingStartPos < 0) {
                playingStartPos = 0;
            }
            int currentPos = mPlayer.getCurrentPosition();
            // willSeekToPos holds the position of the previous poll: 3,000 ms stored, then 3,100
            // ms read, counts as started, while an equal or lower reading replaces the stored
            // value.
            if (playingStartPos >= 0 && willSeekToPos < currentPos) {
                playStarted = true;
                isSeeking = false;
            } else {
                willSeekToPos = currentPos;
            }
        } else {
            willSeekToPos = Integer.MAX_VALUE;
        }
        if (playStarted) {
            Log.d(TAG, "播放时间很长了，可以关闭显示信息对话框了");
            hasStoped = false;
            // This start time opens the 2 s window in which updateProgress leaves the bar alone,
            // so it does not jump while the new stream settles.
            seekPlayStartTime = System.currentTimeMillis();
            loadingBar.setVisibility(View.GONE);
            emptyBackgroundView.setVisibility(View.VISIBLE);
            if (hasBeenPostToDLNAClient) {
                showOptions(dlnaInfoTextView);
            } else {
                Message msg = mHandler.obtainMessage(FADE_OUT);
                mHandler.sendMessageDelayed(msg, 5000);
            }
        } else if (!hasStoped) {
            long nowTime = new Date().getTime();
            if (bufferStartTime == null) {
                bufferStartTime = new Date();
            }
            long bufferTimes = nowTime - bufferStartTime.getTime();
            long maxWaitSeconds = 15L;
            // After 15 s without a start the timeout is only logged and the clock restarted; the
            // loop keeps waiting.
            if (bufferTimes > 1000L * maxWaitSeconds) {
                bufferStartTime = new Date();
                Log.e(TAG, "超时" + maxWaitSeconds + "秒，播放失败:" + maskToken(mPlayer.getMediaUrl()));
            }
            String txt = "正在缓冲，请耐心等待";
            // The text carries 0 to 9 trailing dots by poll count, so the 13th poll shows three,
            // and the label is only written when the text changes.
            bufferingTimes++;
            for (int i = 0; i < bufferingTimes % 10; i++) {
                txt = txt + ".";
            }
            if (laodingBarMessage != null) {
                try {
                    String oldTxt = laodingBarMessage.getText().toString();
                    if (!txt.equals(oldTxt)) {
                        Log.d(TAG, "直接设置提示信息：" + txt);
                        laodingBarMessage.setText(txt);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "设置媒体提示信息是发生异常：" + e.getMessage());
                }
            } else {
                Log.e(TAG, "无法输出缓冲百分比：" + txt);
            }
            Message msg = mHandler.obtainMessage(SHOW_BUFFERING_PROGRESS);
            mHandler.sendMessageDelayed(msg, timerLength);
        }
        return result;
    }

    /**
     * Broadcast receiver for the Wi-Fi state change action. It reads the networkInfo extra and
     * shares the notWarning one-shot with getGslbUrlOfMedia, so one warning per view covers both
     * paths. The confirm button only restarts the player, and the spinner stays stopped.
     */
    public class WifiStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context caller, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "发生状态变化：" + action);
            if (action.equals("android.net.wifi.STATE_CHANGE")) {
                NetworkInfo info = (NetworkInfo) intent.getParcelableExtra("networkInfo");
                String warning = User.getWarning4G(mContext);
                Log.d(TAG, "设置的是否在WIFI下警告：" + warning);
                // Reacts only when Wi-Fi reports DISCONNECTED, the warning is enabled and has not
                // fired yet. A DLNA session is left running, and local playback is paused with a
                // wait message until the user confirms.
                if (info.getState().equals(NetworkInfo.State.DISCONNECTED) && !"false".equals(warning)
                        && notWarning) {
                    if (mPlayer instanceof UpnpMediaPlayerControl) {
                        Log.d(TAG, "DLNA模式下不用管");
                    } else if (mPlayer.isPlaying()) {
                        showWaitMessage("非WIFI模式");
                        mPlayer.pause();
                        notWarning = false;
                        loadingAnim.stop();
                        MessageBox.confirm(mContext, getContext().getResources().getString(R.string.unWIFIWarning),
                                new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        mPlayer.start();
                                    }
                                });
                    }
                }
            }
        }
    }

    /**
     * Dispatches every timed loop of the controller. Messages arriving after the view is
     * collected, or before a player is set, are dropped without rescheduling, which ends their
     * loop.
     */
    private static class MessageHandler extends Handler {
        private final WeakReference<VideoControllerView> mView;

        MessageHandler(VideoControllerView view) {
            mView = new WeakReference<VideoControllerView>(view);
        }

        @Override
        public void handleMessage(Message msg) {

            VideoControllerView view = mView.get();
            if (view == null || view.mPlayer == null) {
                return;
            }
            int pos;
            switch (msg.what) {
                // Local playback hides only while playing with the bandwidth list closed. Paused
                // playback or an open list retries every 5 s. A playing renderer stays shown, and
                // the loop ends there.
                case FADE_OUT:
                    if (view.mPlayer.isPlaying() && (view.listViewBandwidth == null
                            || view.listViewBandwidth.getVisibility() != View.VISIBLE)) {
                        if (!view.hasBeenPostToDLNAClient)
                        {
                            view.hide();
                        }
                    } else {
                        sendMessageDelayed(obtainMessage(FADE_OUT), 5000);
                    }
                    break;
                // The next tick lands on the next whole second of playback: a position of 12,345
                // ms waits 655 ms, and a return of -1 waits 1001 ms. When hidden, dragging or
                // paused, a renderer session falls back to the once-per-second DLNA display loop,
                // and local playback stops polling.
                case SHOW_PROGRESS:
                    if (!view.hasBeenPostToDLNAClient) {
                        pos = view.setProgress();
                    } else {
                        pos = view.setDLNAProgress();
                    }
                    if (view.mPlayer.isPlaying()) {
                        view.hasStoped = false;
                    }

                    if (!view.mDragging && view.mShowing && view.mPlayer.isPlaying()) {

                        Message progressMsg = obtainMessage(SHOW_PROGRESS);
                        sendMessageDelayed(progressMsg, 1000 - (pos % 1000));
                    } else if (view.hasBeenPostToDLNAClient) {
                        removeMessages(SHOW_PROGRESS_FOR_DLNA_DISPLAY);
                        sendMessageDelayed(obtainMessage(SHOW_PROGRESS_FOR_DLNA_DISPLAY), 1000);
                    }
                    break;
                // Refreshes the renderer position and shows the info line, with a sending
                // placeholder when it is blank. showOptions here closes the other panels on every
                // tick. The loop continues only while the overlay is shown and not being dragged.
                case SHOW_PROGRESS_FOR_DLNA_DISPLAY:
                    if (view.hasBeenPostToDLNAClient) {
                        view.setDLNAProgress();

                        view.showOptions(view.dlnaInfoTextView);

                        CharSequence txt = view.dlnaInfoTextView.getText();
                        String displayInfo = "";
                        if (txt != null) {
                            displayInfo = txt.toString();
                        }
                        if ("".equals(displayInfo.trim())) {
                            displayInfo = "正在向DLNA设备发送指令，请稍等.....";
                        }
                        view.dlnaInfoTextView.setText(displayInfo);
                        if (!view.mDragging && view.mShowing) {
                            removeMessages(SHOW_PROGRESS_FOR_DLNA_DISPLAY);
                            sendMessageDelayed(obtainMessage(SHOW_PROGRESS_FOR_DLNA_DISPLAY), 1000);
                        } else {
                            Log.d(TAG, "显示已经关闭，不再显示进度条");
                        }

                    } else {
                        removeMessages(SHOW_PROGRESS_FOR_DLNA_DISPLAY);
                    }
                    break;
                case SHOW_BUFFERING_PROGRESS:
                    view.onBuffering();
                    break;
                case SEARCH_DLNA_DEVICES:
                    view.searchDLNADevices();
                    break;
                case UPDATE_BUTTON_STATUS:
                    view.updateButtonStatus(msg.arg1, msg.arg2);
                    break;
                // Carries a renderer position in arg1 to the same writer the UPnP callback uses.
                case SHOW_PROGRESS_THREAD:
                    view.setDLNAProgressNonSychinized(msg.arg1);
                    break;
                case CHECK_QUIT_PLAY_TO_POS_DIALOG:
                    view.checkQuitPlayToPosDialog();
                    break;
                case TRY_PLAY_CHECK_MESSAGE:
                    view.checkTryPlay();
                    break;
                case AD_CHECK_MESSAGE:
                    view.checkAdTimer();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * One-shot flag for the mobile-network warning, shared by WifiStateReceiver and
     * getGslbUrlOfMedia; once it is false neither warns again for this view.
     */
    boolean notWarning = true;

    public Runnable updateUI = new Runnable() {
        @Override
        public void run() {
        }
    };
    /**
     * Ad state: index into currentAds, flag that blocks show(), seconds left of the current ad, a
     * timestamp first of the open and then of the first playing tick, and whether playing was ever
     * seen.
     */
    private int currentAdIdx = -1;
    boolean adIsPlaying = false;
    private int adTimeLeft = 0;
    long tryAdStartTime = 0;
    boolean adIsStarted = false;

    /**
     * bufferingTimes drives the dot animation, and retryTimes counts URL lookups for the retry
     * log.
     */
    private int bufferingTimes = 0;
    private int retryTimes = 0;
    private int playingStartPos = 0;
    /**
     * Previous-poll position for onBuffering; Integer.MAX_VALUE means no poll recorded yet.
     */
    private int willSeekToPos = Integer.MAX_VALUE;
    private long seekPlayStartTime = 0;
    /**
     * lastTime and lastPosition are the time and value of the last renderer position query, the
     * base that setDLNAProgress extrapolates from.
     */
    private long lastTime = 0;
    private int lastPosition = 0;
    /**
     * Set by a finished trial and onDestroy to stop the buffering text loop; a detected start
     * clears it.
     */
    private boolean hasStoped = false;
    private Date bufferStartTime = null;

    /**
     * Guard against overlapping lookups; both HTTP callbacks clear it.
     */
    private boolean glsbCalling = false;

    // Hides the token parameter value of a URL before it is written to the log
    private static String maskToken(String url) {
        return url == null ? null : url.replaceAll("(token=)[^&]*", "$1***");
    }

    /**
     * Entry point for a URL lookup. On a renderer it goes straight to the request. Locally, on a
     * non-Wi-Fi network with the warning enabled and not yet shown, playback waits behind a
     * confirm dialog posted 50 ms later, and the request runs only on confirm. It returns "" when
     * deferred; the callers in this class ignore the result.
     */
    public String getGslbUrlOfMedia(final String url, final int clipId, final String bandwidth, final String type) {
        if (mPlayer instanceof UpnpMediaPlayerControl) {
            return doGetGslbUrlOfMedia(url, clipId, bandwidth, type);
        } else {
            boolean shouldWarningWhen4G = !"false".equals(User.getWarning4G(mContext));
            boolean isNotWifi = !Util.isWifi(mContext);
            if (notWarning && isNotWifi && shouldWarningWhen4G) {
                Log.d(TAG, "设置的是否在WIFI下警告：shouldWarningWhen4G=" + shouldWarningWhen4G + ",notWarning=" + notWarning + ",isNotWifi=" + isNotWifi + ",需提示警告！");
                showWaitMessage("非WIFI模式，暂停播放");

                loadingAnim.stop();
                notWarning = false;

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MessageBox.confirm(mContext, getContext().getResources().getString(R.string.unWIFIWarning), new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showWaitMessage("准备播放");
                                loadingAnim.start();
                                doGetGslbUrlOfMedia(url, clipId, bandwidth, type);
                            }
                        });
                    }
                }, 50);

                return "";
            } else {
                Log.d(TAG, "设置的是否在WIFI下警告：shouldWarningWhen4G=" + shouldWarningWhen4G + ",notWarning=" + notWarning + ",isNotWifi=" + isNotWifi + ",不用警告，直接播放！");
                return doGetGslbUrlOfMedia(url, clipId, bandwidth, type);
            }
        }

    }

    /**
     * Live content skips the lookup and opens the URL as given. Otherwise the token, phone,
     * content and clip come from the URL, with explicit arguments taking precedence for clip,
     * bandwidth and client type. The base path is queried with those values, and the response is
     * played or its first error shown. Any failure posts a retry.
     */
    public String doGetGslbUrlOfMedia(String myUrl, int myClipId, String myBandwidth, String myClientType) {
        if (isLive) {
            mPlayer.openUrl(myUrl);
            Log.d(TAG, "直播内容，直接播放：" + myUrl);
            return myUrl;
        }
        if (glsbCalling) {
            Log.w(TAG, "尚未返回结果，重复调用，直接返回！");
            return "glsbCalling";
        } else {
            glsbCalling = true;
        }

        retryTimes++;
        String url = myUrl;
        String token = StringUtils.getParameter(url, "token");
        String phone = StringUtils.getParameter(url, "phone");
        long contentId = StringUtils.getLongParameter(url, "contentId", -1L);
        int clipId = myClipId;
        // A negative clip id falls back to the URL's clipId, and then to 1.
        if (clipId < 0) {
            clipId = StringUtils.getIntParameter(url, "clipId", 1);
        }
        String bandwidth = myBandwidth;
        if (bandwidth == null || "".equals(bandwidth)) {
            bandwidth = StringUtils.getParameter(url, "bandwidth");
        }
        // Without a bandwidth in the argument or the URL, the code Media_Url_Source is requested.
        if (bandwidth == null || "".equals(bandwidth)) {
            bandwidth = "Media_Url_Source";
        }
        String clientType = myClientType;
        if (clientType == null || "".equals(clientType)) {
            clientType = "http";
        }

        // The query is stripped and the path kept as the lookup base, except that live, HLS and
        // z.m3u8 paths are replaced by ComParams.HTTP_GET_UPDATE.
        int pos = url.indexOf("?");
        if (pos > 0) {
            url = url.substring(0, pos);
            if (url.contains("/live/")
                    || url.contains("/hls/")
                    || url.contains("z.m3u8")) {
                url = ComParams.HTTP_GET_UPDATE;
            }
        }
        Log.d(TAG, "\nmediaUrl=" + maskToken(myUrl) + ",\n" + "准备获取访问结果：" + "clientType=" + clientType
                + ",bandwidth=" + bandwidth + ",contentId=" + contentId + ",clipId=" + clipId);
        Map<String, String> param = new HashMap<String, String>();
        param.put("clientType", clientType);
        param.put("bandwidth", bandwidth);
        param.put("contentId", contentId + "");
        param.put("token", token);
        param.put("phone", phone);
        param.put("clipId", clipId + "");
        param.put("jsonFormat", "true");

        // These values are what playUrl later makes current, so they must be set before the
        // request can succeed.
        willPlayClipId = clipId;
        willPlayClientType = clientType;

        url += "?jsonFormat=true&clientType=" + clientType + "&token=" + token + "&phone=" + phone + "&contentId=" + contentId + "&clipId=" + clipId;
        // The literal string null is skipped as well as an empty value, so a bandwidth copied from
        // a printed null is not sent.
        if (!"".equals(bandwidth) && !"null".equals(bandwidth)) {
            url += "&bandwidth=" + bandwidth;
        }
        willPlayBandwidth = bandwidth;
        HttpUtils httpUtils = new HttpUtils();
        String agent = ComParams.userAgent;
        if (agent == null) {
            agent = "SampleAndroidPlayer " + Util.getAPKVersion(getContext()) + "(Linux;Android " + Build.VERSION.RELEASE + ";" + Build.MODEL + ")";
        }
        httpUtils.configUserAgent(agent);

        Log.d(TAG, "准备访问：" + maskToken(url));
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.d(TAG, "onSuccess  -- " + responseInfo.result);
                try {
                    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                    gslbResult = gson.fromJson(responseInfo.result, GslbResult.class);
                    // A missing body or success=false shows the server's first error message, or a
                    // generic one, in the loading bar instead of playing.
                    boolean success = gslbResult != null && gslbResult.getSuccess();
                    if (success) {
                        play(gslbResult);
                    } else {
                        List<String> error = gslbResult != null ? gslbResult.getError() : null;
                        String msg = "获取播放地址出现异常！";
                        if (error != null && error.size() > 0) {
                            msg = error.get(0);
                        }
                        VideoControllerView.this.showWaitMessage(msg);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    VideoControllerView.this.showWaitMessage("获取播放地址出现异常！");
                }
                glsbCalling = false;
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                glsbCalling = false;
                // A failed request goes back through getGslbUrlOfMedia a second later with the same
                // URL and the last requested clip, bandwidth and client type. It passes the
                // mobile-network check again, and retryTimes grows on each attempt.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        restartTryPlay(myUrl, willPlayClipId, willPlayBandwidth, willPlayClientType);
                    }
                }, 1000);
            }
        });

        return myUrl;
    }

    /**
     * Keeps the result for playNextAd, which opens its URL after the last ad, and plays any
     * pre-roll ads before the content.
     */
    public void play(GslbResult gslbResult) {
        this.gslbResult = gslbResult;
        List<AD> adBefore = gslbResult.getAdBefore();
        if (adBefore != null && adBefore.size() > 0) {
            playAd(adBefore);
        } else {
            playUrl(gslbResult.getUrl());
        }
    }


    /**
     * Resets the index to -1 so playNextAd starts with the first ad.
     */
    public void playAd(List<AD> ads) {
        currentAdIdx = -1;
        currentAds = ads;
        playNextAd();
    }

    public void playNextAd() {
        currentAdIdx++;
        // currentAdIdx starts at -1 in playAd, so the first call plays index 0. Going past the
        // last ad stops the ad timer, opens the main URL from the saved gslbResult and then clears
        // adIsPlaying.
        if (currentAdIdx >= currentAds.size()) {
            mHandler.removeMessages(AD_CHECK_MESSAGE);
            // A trial keeps the view for its own countdown.
            if (tryDur <= 0 && tryDurTv.getVisibility() != View.GONE) {
                tryDurTv.setVisibility(View.GONE);
            }

            // playUrl's show() does nothing here, since adIsPlaying is cleared only after it
            // returns.
            playUrl(gslbResult.getUrl()); // the ad is still current here: no resume prompt yet
            adIsPlaying = false;
        } else {
            // The overlay is hidden and blocked by adIsPlaying during the ad, and the countdown
            // starts right after the ad URL is opened.
            adIsPlaying = true;
            final AD currentAd = currentAds.get(currentAdIdx);
            hide();
            Log.d(TAG, "准备播放广告：" + currentAd.getLength() + "秒," + currentAd.getUrl());
            tryAdStartTime = System.currentTimeMillis();
            adIsStarted = false;
            mPlayer.openUrl(currentAd.getUrl());
            startAdTimer(currentAd.getLength());
        }
    }

    /**
     * The length is in seconds, and the first check runs at once; later checks follow every
     * second.
     */
    public void startAdTimer(int timer) {
        this.adTimeLeft = timer;
        checkAdTimer();
    }

    /**
     * Once-a-second ad countdown. Each tick that finds the player playing takes a second off the
     * remaining time. A stop after the ad had started, or no start within about 5 s of opening,
     * moves to the next ad. At zero the next ad plays. A 15 s ad plays for 15 playing ticks and
     * switches on the following tick.
     */
    private void checkAdTimer() {
        if (adTimeLeft <= 0) {
            playNextAd();
        } else {
            if (!mPlayer.isPlaying()) {
                if (adIsStarted) {
                    playNextAd();
                    return;
                } else {
                    long now = System.currentTimeMillis();
                    // Integer seconds must exceed 4, so an ad that never starts is skipped on the
                    // first check at least 5 s after it was opened.
                    if ((now - tryAdStartTime) / 1000 > 4)
                    {
                        playNextAd();
                        return;
                    }
                }

            } else {
                adTimeLeft = adTimeLeft - 1;
                if (!adIsStarted) {
                    adIsStarted = true;
                    tryAdStartTime = System.currentTimeMillis();
                }
            }
            // The trial label doubles as the ad countdown and is made visible for it.
            if (tryDurTv != null) {
                if (tryDurTv.getVisibility() != View.VISIBLE) {
                    tryDurTv.setVisibility(View.VISIBLE);
                }
                tryDurTv.setText("广告还有" + adTimeLeft + "秒");
            }
            Message msg = mHandler.obtainMessage(AD_CHECK_MESSAGE);
            Log.d(TAG, "1秒后启动广告倒计时检查");
            mHandler.sendMessageDelayed(msg, 1000);
        }
    }

    /**
     * Commits the requested clip, bandwidth and client type as current, titles the view, opens the
     * URL, and resets start detection so onBuffering waits for advancing playback, with the
     * buffering loop starting after 1 s. A missing bandwidth is shown as Media_Url_Source.
     */
    public void playUrl(String url) {
        show();
        currentBandwidth = willPlayBandwidth;
        currentClipId = willPlayClipId;
        currentClientType = willPlayClientType;
        if (mediaNameView != null) {
            String title = getMediaTitle();
            Log.d(TAG, "正在设置影片标题：" + title);
            mediaNameView.setText(title);
        } else {
            Log.e(TAG, "titleView目前还是空的，不能设置！");
        }

        if (currentBandwidth == null) {
            currentBandwidth = "Media_Url_Source";
        }

        mPlayer.openUrl(url);
        playingStartPos = 0;
        willSeekToPos = Integer.MAX_VALUE;
        bufferStartTime = new Date();

        showPlayStatus();

        showBandwidthName(currentBandwidth);
    }

    /**
     * Retries through the full entry point, so the mobile-network check and the overlap guard
     * apply again.
     */
    public void restartTryPlay(String url, int clipId, String bandwidth, String type) {
        Log.e(TAG, "重新启动播放：clipId=" + clipId + ",bandwidth=" + bandwidth + ",type=" + type + ",retryTimes=" + retryTimes);
        getGslbUrlOfMedia(url, clipId, bandwidth, type);
    }

    /**
     * Repeats the current selection from the host activity's URL; normalPlayer must already be
     * set.
     */
    public void restartTryPlay() {
        restartTryPlay(normalPlayer.getMediaUrl(), currentClipId, currentBandwidth, currentClientType);
    }

    /**
     * Starts the buffering monitor after 1 s.
     */
    public void showPlayStatus() {
        Message msg = mHandler.obtainMessage(SHOW_BUFFERING_PROGRESS);
        mHandler.sendMessageDelayed(msg, 1000);
    }


    /**
     * Resolves the code from the argument, then the current bandwidth, then the URL, then empty.
     * It is matched against detailBean's list, where the last matching entry's name wins.
     * Unmatched codes show as themselves, and empty or null names show the auto label.
     */
    public String getBandwidthName(String bcode) {


        String bandwidthCode = bcode;
        if (bandwidthCode == null) {
            bandwidthCode = currentBandwidth;
        }
        if (bandwidthCode == null) {
            bandwidthCode = StringUtils.getParameter(mPlayer.getMediaUrl(), "bandwidth");
        }
        if (bandwidthCode == null) {
            bandwidthCode = "";
        }

        String currentBandwidthName = bandwidthCode;
        if (detailBean != null) {
            List<DetailContentClip> bandwidths = detailBean.getContent().getCLIP_BANDWITHS();
            if (bandwidths != null) {
                for (DetailContentClip bandwidth : bandwidths) {
                    if (bandwidth == null) {
                        continue;
                    }
                    if (bandwidthCode.equals(bandwidth.getCode())) {
                        currentBandwidthName = bandwidth.getName();
                    }
                }
            }
        }
        if (currentBandwidthName == null || "null".equals(currentBandwidthName) || "".equals(currentBandwidthName.trim())) {
            currentBandwidthName = "自动";
        }
        return currentBandwidthName;
    }

    public void showBandwidthName(String bcode) {
        if (bandwidthView != null) {
            bandwidthView.setText(getBandwidthName(bcode));
        }
    }

    /**
     * Posts the lookup to the view's handler. The client type chosen there replaces the one in the
     * URL.
     */
    public void prepareForPlay(String url, int willPlayClipId, String nowBandwidth) {
        Runnable task = new Runnable() {
            @Override
            public void run() {

                int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                String type = StringUtils.getParameter(url, "clientType");
                // The client type read from the URL is always replaced. API level 14 and above
                // gets m3u8, older gets rtsp. The lookup runs on the UI thread, as it touches views.
                if (currentapiVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    type = "m3u8";
                } else {
                    type = "rtsp";
                }

                getGslbUrlOfMedia(url, willPlayClipId, nowBandwidth, type);
            }
        };
        handler.post(task);
    }

    /**
     * Sets the plain media name without the clip suffix. The clip and bandwidth lists are only
     * built in initControllerView, so this must come first for them to fill.
     */
    public void setDetailBean(DetailBean detailBean) {
        this.detailBean = detailBean;
        String name = "正在播放媒体中.....";
        if (detailBean != null) {
            name = detailBean.getContent().getMEDIA_NAME();
        }
        if (mediaNameView != null) {
            mediaNameView.setText(name);
        }
    }

    public int getHistoryPlayPos() {
        return getHistoryPlayPos(currentClipId);
    }

    /**
     * Reads the saved position in milliseconds for content and clip from preferences, under the
     * key contentId_clipId. It returns 0 when none is stored or detailBean is missing. The
     * in-memory path keeps one value for all clips.
     */
    public int getHistoryPlayPos(int clipId) {
        int pos = 0;
        if (detailBean != null && detailBean.getContent() != null) {
            if (saveToDisk) {
                SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARE_PREFERENCES_VIDEO_PLAYER, Context.MODE_PRIVATE);
                String key = detailBean.getContent().getId() + "_" + clipId;
                pos = sharedPreferences.getInt(SHARE_PREFERENCES_VIDEO_PLAYER_LAST_POSITION + key, 0);
            } else {
                pos = currentPlayPos;
            }
        }
        return pos;
    }

    public void saveHistoryPlayPos() {
        saveHistoryPlayPos(currentClipId);
    }

    /**
     * Skipped during a trial and when the player reports 0 or less. The key is added once to the
     * ;-delimited index that clearHistory walks, and the position, title and save time are
     * recorded. The position is then reported to the server.
     */
    public void saveHistoryPlayPos(int clipId) {
        if (tryDur > 0) {
            Log.d(TAG, "试播期间不保存当前位置！");
            return;
        }
        int nowPlayPos = mPlayer.getCurrentPosition();
        if (nowPlayPos > 0) {
            if (saveToDisk) {
                String key = detailBean.getContent().getId() + "_" + clipId;
                SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARE_PREFERENCES_VIDEO_PLAYER, Context.MODE_PRIVATE);
                String allIds = sharedPreferences.getString(SHARE_PREFERENCES_VIDEO_PLAYER_HISTORY_ALL_ID, "");
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Matching with the surrounding semicolons keeps 2_1 from being found inside 12_1.
                // Appending ;2_1; to ;12_1; gives ;12_1;;2_1;, and clearHistory skips the empty
                // pieces.
                if (allIds == null || !(allIds.contains(";" + key + ";"))) {
                    if (allIds == null) {
                        allIds = "";
                    }
                    allIds += ";" + key + ";";
                    editor.putString(SHARE_PREFERENCES_VIDEO_PLAYER_HISTORY_ALL_ID, allIds).commit();
                }
                editor.putInt(SHARE_PREFERENCES_VIDEO_PLAYER_LAST_POSITION + key, nowPlayPos).commit();
                // Uses the same editor, so the title is written by the commit on the following
                // line.
                editor.putString(SHARE_PREFERENCES_VIDEO_PLAYER_NAME + key, mediaNameView.getText().toString());
                editor.putLong(SHARE_PREFERENCES_VIDEO_PLAYER_CREATE_TIME + key, System.currentTimeMillis()).commit();
            } else {
                currentPlayPos = nowPlayPos;
            }
            saveHistoryToWeb(nowPlayPos);
        }
    }

    /**
     * Live content is not reported. The position is sent in whole seconds (95,400 ms becomes 95),
     * and the clip is currentClipId, not the clip passed to saveHistoryPlayPos. The result is only
     * logged.
     */
    private void saveHistoryToWeb(int position) {
        if (ComParams.MOVIE_TYPE_Live == VideoPlayerActivity.movieType) {
            return;
        }
        String api = "addHistory";
        ULog.d(api);
        StringBuilder url = new StringBuilder(ComParams.HTTP_HISTORY_ADD);
        url.append("contentId=").append(detailBean.getContent().getId());
        url.append("&").append("clipId=").append(currentClipId);
        url.append("&").append("position=").append(position / 1000).append("&unitType=second");
        url.append("&").append("token=").append(User.getToken(mContext));
        url.append("&").append("userTelephone=").append(User.getPhone(mContext));
        Log.d(TAG, "准备保存历史记录：" + maskToken(url.toString()));

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, url.toString(), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.d(TAG, "记录播放历史成功：" + responseInfo.result);
            }


            @Override
            public void onFailure(HttpException error, String msg) {
                Log.d(TAG, "记录播放历史失败：" + msg);
            }
        });
    }

    /**
     * Removes the position, title and time of every record saved longer ago than the limit. A
     * record 31 days old is 2,678,400,000 ms past, which exceeds the 2,592,000,000 ms default, so
     * it goes. The index is rewritten only when something was removed.
     */
    public void clearHistory() {

        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARE_PREFERENCES_VIDEO_PLAYER, Context.MODE_PRIVATE);
        String allIds = sharedPreferences.getString(SHARE_PREFERENCES_VIDEO_PLAYER_HISTORY_ALL_ID, "");
        // Records older than 30 days are removed unless another limit was saved
        long deleteBefore = sharedPreferences.getLong(SHARE_PREFERENCES_VIDEO_PLAYER_DELETE_BEFORE, 2592000000L);
        if (allIds != null && !"".equals(allIds.trim())) {
            String[] ids = allIds.split(";");
            long createTime, now = System.currentTimeMillis(), before;
            SharedPreferences.Editor editor = sharedPreferences.edit();
            String oldIds = new String(allIds);
            for (String id : ids) {
                if (id == null || "".equals(id.trim())) {
                    continue;
                }
                // A record without a save time defaults to now and is never old enough to delete.
                createTime = sharedPreferences.getLong(SHARE_PREFERENCES_VIDEO_PLAYER_CREATE_TIME + id, now);
                before = now - createTime;
                if (before > deleteBefore) {
                    String name = sharedPreferences.getString(SHARE_PREFERENCES_VIDEO_PLAYER_NAME + id, "");
                    Log.d(TAG, name + "的播放记录将被删除！");
                    editor.remove(SHARE_PREFERENCES_VIDEO_PLAYER_CREATE_TIME + id).commit();
                    editor.remove(SHARE_PREFERENCES_VIDEO_PLAYER_LAST_POSITION + id).commit();
                    editor.remove(SHARE_PREFERENCES_VIDEO_PLAYER_NAME + id).commit();
                    allIds = allIds.replaceAll(";" + id + ";", ";");
                }
            }
            if (!oldIds.equals(allIds)) {
                editor.putString(SHARE_PREFERENCES_VIDEO_PLAYER_HISTORY_ALL_ID, allIds).commit();
            }
        }
    }

    /**
     * Preference file and key prefixes; each per-record key is a prefix followed by
     * contentId_clipId.
     */
    private static final String SHARE_PREFERENCES_VIDEO_PLAYER = "VideoControllerView_SHARE_PREFRENCES";
    private static final String SHARE_PREFERENCES_VIDEO_PLAYER_HISTORY = "VideoControllerView_SHARE_PREFRENCES_HISTORY_";
    private static final String SHARE_PREFERENCES_VIDEO_PLAYER_HISTORY_ALL_ID = SHARE_PREFERENCES_VIDEO_PLAYER_HISTORY + "ALL_ID";
    private static final String SHARE_PREFERENCES_VIDEO_PLAYER_LAST_POSITION = SHARE_PREFERENCES_VIDEO_PLAYER_HISTORY + "_LAST_POS_";
    private static final String SHARE_PREFERENCES_VIDEO_PLAYER_CREATE_TIME = SHARE_PREFERENCES_VIDEO_PLAYER_HISTORY + "_CREATE_TIME_";
    private static final String SHARE_PREFERENCES_VIDEO_PLAYER_NAME = SHARE_PREFERENCES_VIDEO_PLAYER_HISTORY + "_NAME_";
    private static final String SHARE_PREFERENCES_VIDEO_PLAYER_DELETE_BEFORE = SHARE_PREFERENCES_VIDEO_PLAYER + "_DELETE_BEFORE_";
    /**
     * In-memory resume position used when saveToDisk is false.
     */
    private int currentPlayPos = 0;

    private boolean saveToDisk = true;

    private boolean isLive = false;

    /**
     * Live content is opened directly by doGetGslbUrlOfMedia without a lookup.
     */
    public void setIsLive(boolean isLive) {
        this.isLive = isLive;
    }

    /**
     * A clip id of 0 or below keeps the current clip, and the bandwidth stays the current one.
     */
    public void tryToPlayAgainWithClipSelect(int newClip, int willSeekToPos) {
        int clipId = newClip;
        if (newClip <= 0) {
            clipId = currentClipId;
        }
        Log.d(TAG, "带宽选择发生了变化，准备使用" + currentBandwidth + "重新播放，notNeedConfirmWhenToLastPlayPos" + notNeedConfirmWhenToLastPlayPos);
        tryToPlayAgain(clipId, currentBandwidth, willSeekToPos);
    }

    /**
     * Restarts playback with a new clip or bandwidth. A null bandwidth keeps the current one, and
     * a negative seek means the current position, so 95,000 ms is announced as 95 seconds. The
     * player is stopped, the pending resume is armed from a background thread a second later, and
     * a new lookup starts from the host activity's URL.
     */
    public void tryToPlayAgain(int clipId, String newBandwidth, int willSeekToPos) {
        String bandwidth = newBandwidth;
        if (bandwidth == null) {
            bandwidth = currentBandwidth;
        }

        int seek = willSeekToPos;
        if (seek < 0) {
            seek = mPlayer.getCurrentPosition();
        }

        String seekFormat = StringUtils.formatTime(seek / 1000);
        showWaitMessage("正在准备播放" + getBandwidthName(bandwidth) + "内容，播放到的位置是：" + (seek / 1000) + "(" + seekFormat + ")，请稍等");

        mPlayer.stop();
        final int tempPosOnSelectBandwidth = seek;
        Runnable delayTask = new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    posOnPlayerReady = tempPosOnSelectBandwidth;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        Thread thread = new Thread(delayTask);
        thread.start();

        normalPlayer = (MediaPlayerControl) mContext;
        prepareForPlay(normalPlayer.getMediaUrl(), clipId, bandwidth);
    }

    /**
     * Once-a-second trial check. Past tryDur seconds it stops the player, ends the buffering loop
     * and shows the end message. Otherwise it shows the time left: tryDur 300 at 120,500 ms leaves
     * 180 s. The check keeps rescheduling while tryDur is positive, even after stopping.
     */
    private void checkTryPlay() {
        if (tryDur > 0) {
            int position = mPlayer.getCurrentPosition();
            Log.d(TAG, "试播检查，可以试播" + tryDur + "秒,当前：" + (position / 1000) + "秒");
            if (position > tryDur * 1000) {
                mPlayer.stop();
                if (tryDurTv != null) {
                    tryDurTv.setText("试播结束！");
                    hasStoped = true;
                    if (!isShowing()) {
                        show();
                    }
                    showWaitMessage("试播结束");
                }

            } else {
                if (tryDurTv != null) {
                    int seconds = tryDur - (position / 1000);
                    if (seconds < 0) {
                        seconds = 0;
                    }
                    tryDurTv.setText("试播还有：" + StringUtils.formatTime(seconds));
                }
            }
            Message msg = mHandler.obtainMessage(TRY_PLAY_CHECK_MESSAGE);
            mHandler.sendMessageDelayed(msg, 1000);
        } else {
            Log.d(TAG, "无需试播：" + tryDur);
        }
    }

    /**
     * Seconds of trial; must be set before setAnchorView, since initControllerView decides there
     * whether to start the check.
     */
    public void setTryDur(int myTryDur) {
        this.tryDur = myTryDur;
    }

    /**
     * Ends the progress, buffering, search and trial loops and the buffering text. On a renderer
     * it stops playback only when the quit-DLNA preference is the string true, then marks it empty
     * and detaches it. A local player is stopped.
     */
    public void onDestroy() {
        Log.d(TAG, "准备结束所有工作，退出进程！");
        hasBeenPostToDLNAClient = false;
        hasStoped = true;

        mHandler.removeMessages(SHOW_PROGRESS_FOR_DLNA_DISPLAY);
        mHandler.removeMessages(SHOW_PROGRESS);
        mHandler.removeMessages(SHOW_BUFFERING_PROGRESS);
        mHandler.removeMessages(SEARCH_DLNA_DEVICES);
        mHandler.removeMessages(TRY_PLAY_CHECK_MESSAGE);

        if (mPlayer != null) {
            if (mPlayer instanceof UpnpMediaPlayerControl) {
                UpnpMediaPlayerControl player = (UpnpMediaPlayerControl) mPlayer;
                // The renderer is stopped when the user chose to quit DLNA on exit, marked as
                // having no media and detached from the shared UPnP controller. A local player is
                // simply stopped.
                if ("true".equals(User.getQuitDlnaWhenClientQuit(mContext))) player.stop();
                player.setState("NO_MEDIA_PRESENT");
                player.setDevice(null);
            } else {
                mPlayer.stop();

            }
        }

    }

    /**
     * The name gets two leading spaces and is cut to 18 characters, leaving 16 of the name.
     * Multi-clip content then appends the clip suffix, raising a non-positive currentClipId to 1
     * as a side effect.
     */
    public String getMediaTitle() {
        String title = null;
        if (detailBean != null) {
            title = "  " + detailBean.getContent().getMEDIA_NAME();
            if (title.length() > 18) {
                title = title.substring(0, 18);
            }
            if (detailBean.getContent().getCLIP_COUNT() > 1) {
                if (currentClipId <= 0) {
                    currentClipId = 1;
                }
                title += " 第" + currentClipId + "集";
            }
        } else {
            title = "正在播放视频文件";
        }
        return title;
    }

    /**
     * Only switches the control back to the host activity; the DLNA flag and the stopped state are
     * left as they are.
     */
    public void returnNormalPlayer() {
        mPlayer = (MediaPlayerControl) mContext;
    }


    /**
     * May be called off the UI thread, so the list update is posted to the view's handler from a
     * helper thread. An empty or null device list leaves the current rows in place, and each
     * non-empty report rebuilds the list from scratch.
     */
    @Override
    public void onDeviceListChanged(List<Device> detectedDevices) {
        if (!isShowing()) {
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (detectedDevices != null) {
                    Log.d(TAG, "发现设备个数：" + detectedDevices.size());
                    if (detectedDevices.size() == 0) {
                        Log.e(TAG, "没有可用的设备，直接放弃。");
                    } else {
                        listAdapterDevice.clear();
                        for (Device device : detectedDevices) {
                            String deviceName = device.getDetails().getFriendlyName().trim();
                            // Devices still being described are not added yet. If that leaves
                            // the list empty, the searching placeholder is restored.
                            if (!device.isFullyHydrated()) {
                                Log.d(TAG, "设备还在初始化，不能添加：" + deviceName);
                                continue;
                            }

                            Log.d(TAG, "正在添加设备：" + deviceName);
                            DeviceDisplay dd = new DeviceDisplay(device);
                            listAdapterDevice.add(dd);

                        }
                        if (listAdapterDevice.getCount() <= 0) {
                            listAdapterDevice.add(new DeviceDisplay("正在搜索设备..."));
                        }
                        listViewDlnaDevices.setAdapter(listAdapterDevice);
                    }
                }
            }
        };
        Thread thread = new Thread() {
            @Override
            public void run() {
                handler.post(task);
            }
        };
        thread.start();
    }

    /**
     * Asks the activity to search and repeats every 5 s while the device panel is visible; closing
     * the panel ends the loop on its next run.
     */
    public void searchDLNADevices() {
        VideoPlayerActivity activity = (VideoPlayerActivity) mContext;
        if (activity != null) {
            activity.doSearchDevice();
            if (dlnaListViewContainer.getVisibility() == View.VISIBLE) {
                mHandler.removeMessages(SEARCH_DLNA_DEVICES);
                Message message = mHandler.obtainMessage(SEARCH_DLNA_DEVICES);
                long delay = 5 * 1000;
                mHandler.sendMessageDelayed(message, delay);
            } else {
                mHandler.removeMessages(SEARCH_DLNA_DEVICES);
            }
        } else {
            mHandler.removeMessages(SEARCH_DLNA_DEVICES);
        }

    }

    /**
     * Takes the renderer's position, stops it, and switches back to the local player. Playback
     * then restarts at that position with no resume prompt. Because mPlayer is local again, the
     * lookup passes the mobile-network check.
     */
    public void returnToLocalPlay() {
        int willSeekToPos = mPlayer.getCurrentPosition();
        mPlayer.stop(); // the renderer stops, as the live screen's return does
        hasBeenPostToDLNAClient = false;
        mPlayer = normalPlayer;
        notNeedConfirmWhenToLastPlayPos = true;
        showWaitMessage("准备在手持终端上继续播放......");
        tryToPlayAgain(currentClipId, currentBandwidth, willSeekToPos);
        Log.d(TAG, "准备重新在本终端进行播放");
    }

    /**
     * When the overlay is hidden and no ad plays, any key routed here shows it and is consumed.
     * Otherwise back closes the first open panel in order bandwidth, clips, devices, then leaves
     * DLNA. With nothing to close it returns false so the activity handles back.
     */
    public boolean onBackKeyDown(int keyCode, KeyEvent event)
    {
        Log.d(TAG, "onKeyDown:" + keyCode);
        if (isShowing() || adIsPlaying) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (listViewBandwidth != null && listViewBandwidth.getVisibility() == View.VISIBLE) {
                    listViewBandwidth.setVisibility(View.INVISIBLE);
                    return true;
                } else if (listViewClips != null && listViewClips.getVisibility() == View.VISIBLE) {
                    listViewClips.setVisibility(View.INVISIBLE);
                    return true;
                } else if (dlnaListViewContainer != null && dlnaListViewContainer.getVisibility() == View.VISIBLE) {
                    dlnaListViewContainer.setVisibility(View.INVISIBLE);
                    return true;
                } else if (hasBeenPostToDLNAClient) {
                    returnToLocalPlay();
                    return true;
                } else {
                    Log.d(TAG, "也许是该退回去了");
                }
            }
        } else {
            Log.d(TAG, "没有显示任何的菜单，要显示菜单了。。。");
            show();
            return true;
        }
        return false;
    }

    /**
     * Every key reaching onKeyDown goes through onBackKeyDown first, so a key pressed while the
     * overlay is hidden only shows it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = onBackKeyDown(keyCode, event);
        return result ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    public void onUpnpCallStart() {
    }

    /**
     * Only getCurrentPosition results are used. A non-negative position is posted to the view's
     * handler, because the callback may arrive on another thread. The return is always null.
     */
    @Override
    public UpnpResponse onUpnpCallFinished(UpnpResponse response) {
        if (response != null) {
            String action = response.getAction();
            if ("getCurrentPosition".equals(action)) {
                final Integer pos = (Integer) response.getResult();
                if (pos != null && pos >= 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setDLNAProgressNonSychinized(pos);
                        }
                    });
                }
            } else {
                Log.w(TAG, "暂时不知道这个action:" + action);
            }
        } else {
            Log.e(TAG, "回调结果为空！");
        }
        return null;
    }

    /**
     * Same pattern as the clip header: showOptions opens the bandwidth list and closes the other
     * panels.
     */
    private View.OnClickListener bandwidthViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showOptions(bandwidthView);
            if (!bandwidthLitDisplaying) {
                bandwidthSelectPressed();
            }

        }
    };

    /**
     * Selection uses the list row, which is the clip number minus one: clip 3 selects row 2.
     */
    public void setClipSelectStatus(boolean displaying, int viewColor, int listViewVisible) {
        clipListDisplaying = displaying;
        if (clipSelectView != null) {
        }
        if (listViewClips != null) {
            listViewClips.setVisibility(listViewVisible);
            if (listViewVisible == View.VISIBLE) {
                listViewClips.bringToFront();
                listViewClips.setSelected(false);
                listViewClips.setSelected(true);
                listViewClips.setSelection(currentClipId - 1);

            }
        }
    }

    /**
     * Keeps the overlay up for 20 s while choosing. show() closes all panels while playing, so the
     * list is reopened right after it.
     */
    public void clipSelectPressed() {

        show(20000);
        setClipSelectStatus(true, R.drawable.media_controller_btn_selected_bg, View.VISIBLE);
    }

    public void bandwidthSelectPressed() {
        setBandwidthSelectStatus(true, R.drawable.media_controller_btn_selected_bg, View.VISIBLE);
    }

    public void bandwidthSelectReleased() {
        setBandwidthSelectStatus(false, R.drawable.media_controller_btn_unselected_bg, View.INVISIBLE);
    }

    public void clipSelectReleased() {
        setClipSelectStatus(false, R.drawable.media_controller_btn_unselected_bg, View.INVISIBLE);
    }

    public void dlnaSelectReleased() {
        if (dlnaListViewContainer != null) {
            hiddenDlnaDeviceList();
        }
    }

    public void dlnaSelectPressed() {
        if (dlnaListViewContainer != null) {
            showDlnaDeviceList();
        }
    }

    /**
     * Opens the panel whose id matches and closes the others, so at most one list is open; null or
     * the -1000 default closes everything. loadingBar and dlnaInfoTextView must exist. The DLNA
     * info id only shows the DLNA loading bar, and the info line itself is shown by
     * hiddenDlnaDeviceList in DLNA mode.
     */
    public void showOptions(View view) {

        int viewId = -1000;
        if (view != null) {
            viewId = view.getId();
        }

        if (viewId == R.id.mediaControllerSelectClips) {
            clipSelectPressed();
        } else {
            clipSelectReleased();
        }

        if (viewId == R.id.mediaControllerSelectBandwidth) {
            bandwidthSelectPressed();
        } else {
            bandwidthSelectReleased();
        }

        if (viewId == R.id.mediaControllerDlnaListViewContainer) {
            dlnaSelectPressed();
        } else {
            dlnaSelectReleased();
        }

        if (viewId == R.id.loadingBar) {
            loadingBar.setVisibility(View.VISIBLE);

        } else {
            loadingBar.setVisibility(View.GONE);
        }
        if (viewId == R.id.mediaControllerDlnaInfoTextView) {
            BaseActivity.setVisibleOf(mRoot, R.id.mediaControllerVideoLoadingBar4Dlna, View.VISIBLE);

        } else {

            dlnaInfoTextView.setVisibility(View.GONE);
            BaseActivity.setVisibleOf(mRoot, R.id.mediaControllerVideoLoadingBar4Dlna, View.GONE);
        }
    }

    /**
     * Toggles the device panel. Opening it closes the other panels and allows 15 s before the
     * auto-hide check.
     */
    public void swapDLNAList() {
        if (dlnaListViewContainer == null) {
            Log.e(TAG, "deviceListView为空，无法进行后续操作！");
            return;
        }

        if (dlnaListViewContainer.getVisibility() == View.VISIBLE) {
            showOptions(null);
        } else {
            showOptions(dlnaListViewContainer);
            mHandler.removeMessages(FADE_OUT);
            Message msg = mHandler.obtainMessage(FADE_OUT);
            mHandler.sendMessageDelayed(msg, 15000);
        }
    }

    /**
     * Starts the repeating device search, then shows the panel above the other views and hides the
     * DLNA info line behind it.
     */
    public void showDlnaDeviceList() {
        if (dlnaListViewContainer == null) {
            Log.e(TAG, "deviceListView为空，无法进行后续操作！");
            return;
        }

        searchDLNADevices();
        Log.d(TAG, "显示设备列表！");
        dlnaListViewContainer.setVisibility(View.VISIBLE);
        dlnaListViewContainer.bringToFront();
        if (dlnaInfoTextView != null) {
            dlnaInfoTextView.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * While on DLNA, closing the device panel brings the renderer info line back.
     */
    public void hiddenDlnaDeviceList() {
        if (dlnaListViewContainer != null) {
            dlnaListViewContainer.setVisibility(View.INVISIBLE);
            if (hasBeenPostToDLNAClient && dlnaInfoTextView != null) {
                dlnaInfoTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Minutes and seconds are zero-padded and hours are added only when non-zero, unpadded: 65,000
     * ms gives 01:05 and 3,725,000 ms gives 1:02:05.
     */
    private String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        String secondText = seconds + "";
        if (secondText.length() < 2) {
            secondText = "0" + secondText;
        }
        String minuteText = minutes + "";
        if (minuteText.length() < 2) {
            minuteText = "0" + minuteText;
        }
        String timeText = minuteText + ":" + secondText;
        if (hours > 0) {
            timeText = hours + ":" + timeText;
        }

        return timeText;
    }

    /**
     * Clears warning so a later resume can prompt again. It seeks only while playing, to 2 ms
     * before the target. It delays the buffering timeout by 10 s and resets the DLNA estimate so
     * the renderer is asked again.
     */
    private void seekToThere() {
        warning = false;
        if (mPlayer.isPlaying()) {
            mPlayer.seekTo(willPlayToPos - 2);
            bufferStartTime = new Date(System.currentTimeMillis() + 10000);
            lastTime = 0;
            lastPosition = 0;
        }
    }

    /**
     * Counts the dialog down once a second, starting at 10. When the count reaches 0 the dialog is
     * dismissed without seeking, about 10 s after it appeared.
     */
    private void checkQuitPlayToPosDialog() {
        if (seconds <= 0) {
            messageBox.dismiss();
        } else {
            String txt = "您上次看到" + stringForTime(willPlayToPos) + ",继续观看吗？(" + seconds + ")";
            seconds--;
            TextView tvMsg = (TextView) messageBox.findViewById(R.id.tv_msg);
            if (tvMsg != null) {
                tvMsg.setText(txt);
            } else {
                Log.e(TAG, "未能找到要输出的tv_msg");
            }

            Message msg = mHandler.obtainMessage(CHECK_QUIT_PLAY_TO_POS_DIALOG);
            mHandler.sendMessageDelayed(msg, 1000);
        }
    }


    /**
     * One-shot resume. posOnPlayerReady is consumed and set to 0. warning blocks a second prompt
     * until seekToThere runs or the dialog is cancelled. This only acts while the player reports
     * playing and no ad plays, so the seek reaches the film.
     */
    private void returnToLastPlayPos() {
        if (mPlayer.isPlaying() && !adIsPlaying) {
            if (posOnPlayerReady > 0) {
                if (!warning) {
                    Log.d(TAG, "在进行播放前曾经设置要跳转到：" + stringForTime(posOnPlayerReady));
                    warning = true;
                    seconds = 10;
                    willPlayToPos = posOnPlayerReady;
                    posOnPlayerReady = 0;
                    // Without a confirm the seek happens at once. Otherwise the bar is refreshed
                    // to the current position before the dialog and its countdown start.
                    if (notNeedConfirmWhenToLastPlayPos) {
                        seekToThere();
                    } else {
                        updateProgress(mPlayer.getCurrentPosition(), mPlayer.getDuration());
                        String message = "您上次看到" + stringForTime(willPlayToPos) + ",继续观看吗？";
                        List<TextViewMessage> messages = new ArrayList<TextViewMessage>(1);
                        TextViewMessage tvm = new TextViewMessage(R.id.tv_msg, message);
                        messages.add(tvm);
                        messageBox = new MessageBox(getContext(), R.layout.dialog_message_box, messages);
                        messageBox.show(new MessageBox.OnMessageBoxCallback() {
                            @Override
                            public void onOk(View view) {
                                seekToThere();
                            }

                            @Override
                            public void onCancel(View view) {
                                warning = false;
                            }
                        }, false);

                        checkQuitPlayToPosDialog();
                    }
                }
            } else {
                if (posOnPlayerReady > 0) {
                }
            }
        }
    }

    /**
     * Keeps the current clip; a negative position means the current playback position.
     */
    public void tryToPlayAgainWithBanwidthSelect(String newBandwidth, int willSeekToPos) {
        Log.d(TAG, "tryToPlayAgainWithBanwidthSelect,newBandwidth=" + newBandwidth + ",willSeekToPos=" + willSeekToPos);
        tryToPlayAgain(currentClipId, newBandwidth, willSeekToPos);
    }
}
