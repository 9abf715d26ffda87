/*
 * Embeds a MediaPlayer video surface in a fragment, with a tap-toggled control bar, a seek bar,
 * and play/pause, full-screen and stretch buttons. A URL enters through tryToPlay or playUrl. Off
 * Wi-Fi, playUrl first asks for confirmation. playUrlNow then discards any old player, builds a
 * new one with this fragment as every listener, and starts asynchronous preparation. onPrepared
 * starts playback, and the info and size callbacks hide the spinner and fit the surface. The
 * stopManully flag is shared by every stop path and onCompletion, so only an unrequested
 * completion triggers a replay. A MyUiHandler runs delayed work: control-bar fade-out, seek bar
 * refresh and deferred replay.
 */
package com.belbera.mobile.lib;

import android.annotation.TargetApi;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.belbera.mobile.dialog.MessageBox;
import com.belbera.mobile.unitv.R;
import com.belbera.mobile.unitv.activity.UnitvMainActivity;
import com.belbera.util.Util;

/**
 * The fragment itself is registered as every MediaPlayer listener and as the SurfaceHolder
 * callback, so all player and surface events land in the methods below.
 */
public class MediaPlayerFragment extends Fragment implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnBufferingUpdateListener,
        SurfaceHolder.Callback {
    private static String TAG = MediaPlayerFragment.class.getSimpleName();

    /**
     * Created in onCreateView on the main thread, so its messages are handled on the UI thread
     * where views may be touched.
     */
    private MyUiHandler mHandler;
    public static final int MSG_FADE_OUT = 1000;             // 渐出控制条
    public static final int MSG_FADE_OUT_DELAY_MILL_SECONDS = 3000;         // 渐出控制条延时

    public static final int SHOW_PROGRESS = 1001;            // 显示播放进度
    public static final int SHOW_BUFFERING_PROGRESS = 1002;            // 显示缓冲进度

    /**
     * Posted by tryToPlay with a 5 second delay; handling it replays willPlayUrl through playUrl.
     */
    public static final int MSG_PLAY_URL = 1003;

    /**
     * Intrinsic video size from onVideoSizeChanged; it stays 0 until then, which makes
     * setSurfaceSize return without changes.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Box the video is fitted into; swapFullScreen sets it to the display size or to the
     * remembered windowed size, and 0 makes setSurfaceSize fall back to smallWidth/smallHeight.
     */
    private int currentWidth;
    private int currentHeight;

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;

    private SeekBar playbackSeekBar;
    private RelativeLayout mediaControllerContainer;
    /**
     * Set true right before each deliberate stop and false just before a new data source is set;
     * onCompletion replays only while it is false.
     */
    boolean stopManully = false;
    //是否要填充全屏
    boolean strechToFullWindow = false; //默认就不填充，以保证视频的画面比和原始比例是一样的

    private ImageView imageViewPlayPause;
    private ImageView imageViewDLNA;
    private MediaPlayer mediaPlayer;
    private ProgressBar progressBar;
    private View rootView;

    /**
     * When set, it supplies the ids hidden in full screen and takes over the full-screen button
     * instead of swapFullScreen.
     */
    private MediaPlayerCaller caller = null;
    //是否全屏显示
    private boolean fullScrrening = false;
    FrameLayout playerContainer;
    /**
     * Windowed container size, captured lazily from playerContainer the first time it is needed
     * and restored when leaving full screen.
     */
    private int smallWidth = 0;
    private int smallHeight = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mHandler = new MyUiHandler(this);
        rootView = inflater.inflate(R.layout.fragment_player, container, false);
        //组件初始化
        initViews(rootView);

        return  rootView;
    }

    public void initViews(View view) {
        FragmentActivity activity = getActivity();

        // Forwards raw touches on the player view to the hosting activity when that activity is
        // the main screen activity.
        if(getActivity() instanceof UnitvMainActivity) {
            view.setOnTouchListener((UnitvMainActivity)getActivity());
        }

        surfaceView = (SurfaceView) rootView.findViewById(R.id.unitv_live_VideoView);
        if (surfaceView != null) {
            //保持屏幕常亮
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            DisplayMetrics outMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            // The width is pinned to the display width in pixels while the height stays
            // MATCH_PARENT; setSurfaceSize later replaces these params once the video size is
            // known.
            int mSurfaceViewWidth = outMetrics.widthPixels;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
            lp.width = mSurfaceViewWidth;
            surfaceView.setLayoutParams(lp);

            surfaceHolder = surfaceView.getHolder();
            surfaceHolder.setFixedSize(lp.width, lp.height);
            surfaceHolder.setKeepScreenOn(true);
            // Registering this callback ties the surface lifecycle to playback: surfaceDestroyed
            // stops the player.
            surfaceHolder.addCallback(this);
            // Tapping either the video or the control bar toggles the bar through the same
            // listener.
            surfaceView.setOnClickListener(clickOnPlayer);
        }

        mediaControllerContainer = (RelativeLayout) rootView.findViewById(R.id.media_controller_container);
        if(mediaControllerContainer != null) {
            mediaControllerContainer.setOnClickListener(clickOnPlayer);
        }

        playbackSeekBar = (SeekBar) rootView.findViewById(R.id.seekbar_media_controller);
        if(playbackSeekBar != null) {
            playbackSeekBar.setOnSeekBarChangeListener(onSeekbarChanged);
        }

        progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar);

        imageViewPlayPause = (ImageView)rootView.findViewById(R.id.iv_controller_mini_play_pause);
        if(imageViewPlayPause != null) {
            imageViewPlayPause.setOnClickListener(clickOnPlayOrPause);
        }
        imageViewDLNA = (ImageView)rootView.findViewById(R.id.iv_dlna);
        if(imageViewDLNA != null) {
            imageViewDLNA.setOnClickListener(clickOnDLNA);
        }
        //链接全屏按钮到点击事件
        BaseActivity.setClickHandler(view, R.id.iv_controller_mini_fullscreen, clickOnFullScreen);
        //播放器容器
        playerContainer = (FrameLayout)rootView.findViewById(R.id.playerContainer);

        //拉伸全屏按钮
        BaseActivity.setClickHandler(view, R.id.iv_strechall, clickOnStrechAll);
    }

    /**
     * Only the rendering-start event changes the UI. The first rendered frame hides the loading
     * spinner and shows the controller, which also schedules its fade-out. Returning false reports
     * the info as not handled.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                Log.d(TAG, "播放信息：MEDIA_INFO_VIDEO_RENDERING_START，意味着开始播放了");
                hideProgressBar();
                showController();
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                Log.d(TAG, "播放信息：MEDIA_INFO_VIDEO_TRACK_LAGGING");
                break;
            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                Log.d(TAG, "播放信息：MEDIA_INFO_BAD_INTERLEAVING");
                break;
            case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                Log.d(TAG, "播放信息：MEDIA_INFO_NOT_SEEKABLE");
                break;
            case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                Log.d(TAG, "播放信息：MEDIA_INFO_METADATA_UPDATE");
                break;
            default:
                Log.d(TAG, "播放信息：未知（" + what + "）");
                break;
        }
        return false;
    }

    /**
     * Every error code only logs and shows the spinner; -38 is logged under the unknown label.
     * Returning true tells MediaPlayer the error was handled, so it does not go on to call
     * onCompletion, and no automatic replay follows an error.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                Log.e(TAG, "发生错误：MEDIA_ERROR_SERVER_DIED," + what + "," + extra);
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                Log.e(TAG, "发生错误：MEDIA_ERROR_UNKNOWN," + what + "," + extra);
                break;
            case -38:
                Log.e(TAG, "发生错误：MEDIA_ERROR_UNKNOWN," + what + "," + extra);
                break;
            default:
                Log.e(TAG, "发生错误：" + what + "," + extra);
                break;
        }
        showProgressBar();
        return true;
    }

    /**
     * Stops without releasing. The player instance is released later by the next playUrlNow or by
     * onDestroy.
     */
    @Override
    public void onPause() {
        //当调用这个事件，说明当前activity被Destroy啦或者已经pause或者stop啦！这时必须把播放器停止
        Log.d(TAG, "onPause中，准备停止播放器...");
        stopPlay();

        super.onPause();
    }

    /**
     * Reached after prepareAsync in playUrlNow. A failing start is only logged, and the spinner
     * stays up because only rendering start hides it.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.d(TAG, "onPrepared，我们尝试播放！");
        try {
            mp.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With a caller, only the flag is flipped and the caller decides the layout. Without one,
     * swapFullScreen resizes the views and flips the flag itself.
     */
    private View.OnClickListener clickOnFullScreen = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.d(TAG, "全屏被点了！");
            if(caller != null) {
                fullScrrening = !fullScrrening;
                caller.onFullScreenClicked(fullScrrening);
            } else {
                swapFullScreen();
            }
        }
    };

    /**
     * The icon shows the action the next tap will perform: the play icon while paused, the pause
     * icon while playing.
     */
    private View.OnClickListener clickOnPlayOrPause = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.d(TAG, "暂停或播放");
            if(mediaPlayer != null) {
                if(mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    imageViewPlayPause.setImageResource(R.drawable.ic_media_play);
                } else {
                    mediaPlayer.start();
                    imageViewPlayPause.setImageResource(R.drawable.ic_media_pause);
                }

            }
        }
    };

    private View.OnClickListener clickOnPlayer = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.d(TAG, "播放器被点了！");

            boolean showing = (mediaControllerContainer.getVisibility() == View.VISIBLE);
            if (!showing) {
                showController();
            } else {
                hideController();
            }
        }
    };

    /**
     * Only records the holder. The player is bound to the surface in createMediaPlayer through
     * surfaceView.getHolder().
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Log.d(TAG, "surfaceCreated");

        try {
            Log.d(TAG, "调用了surceCreated，开始初始化播放器的显示组件！");
            this.surfaceHolder = surfaceHolder;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops without reset or release. The flag is set before stop so that a completion callback
     * caused by this stop does not trigger a replay. An IllegalStateException from stopping in a
     * state that does not allow it is logged and ignored.
     */
    public void stopPlay() {
        //当调用这个事件，说明当前activity被Destroy啦或者已经pause或者stop啦！这时必须把播放器停止
        if(mediaPlayer != null) {
            try {
                //在停止前首相设置人为停止标志
                stopManully = true;
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                Log.e(TAG, "试图停止播放时发生了异常：" + e.getMessage());
            }
        }
    }

    /**
     * URL requested by tryToPlay and replayed by the MSG_PLAY_URL message; cleared once playUrlNow
     * accepts a URL.
     */
    String willPlayUrl = null;

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        Log.d(TAG, "surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Log.d(TAG, "surfaceDestroyed，是不是也要停止播放了...");
        stopPlay();
    }

    /**
     * Hides the spinner that onStopTrackingTouch showed when the seek began.
     */
    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Log.d(TAG, "onSeekComplete");
        hideProgressBar();
    }

    /**
     * Fits the surface inside a playerWidth x playerHeight box for a w x h video. Non-positive box
     * sizes fall back to the remembered windowed size. If that is still unknown, the container's
     * current size is read and remembered. Returns early while any of the four sizes is zero, such
     * as before the first onVideoSizeChanged or before the container has been laid out.
     */
    @TargetApi(17)
    public void setSurfaceSize(int w, int h, int playerWidth, int playerHeight) {
        if(playerWidth <= 0) {
            playerWidth = smallWidth;
            if (smallWidth <= 0) {
                playerWidth = playerContainer.getWidth();
                smallWidth = playerWidth;
            }
        }

        if(playerHeight <= 0) {
            playerHeight = smallHeight;
            if (smallHeight <= 0) {
                playerHeight = playerContainer.getHeight();
                smallHeight = playerHeight;
            }
        }

        if(w == 0 || h == 0 || playerWidth == 0 || playerHeight == 0) {
            //啥也不干，玩个P，只有等视频尺寸获得了后才摆弄呢；还有获取控件本来尺寸也得等对
            return;
        }

        int newWidth = playerWidth;
        int newHeight = playerHeight;
        if(strechToFullWindow) {
            //啥也不用干，就填充到控件全屏即可
        } else {
            //否则，就要保留视频的画面比例
            //先按高度等比例计算后的宽
            int widthScaledHeight = newHeight * w / h;
            // Example: a 1280x720 video in a 1080x1200 box gives 1200*1280/720 = 2133, which
            // exceeds 1080, so the height becomes 720*1080/1280 = 607 and the surface is 1080x607.
            // In a 1920x1080 box it gives 1920, not over, so the surface fills 1920x1080.
            if(widthScaledHeight > newWidth) {
                //如果宽度超过了现有宽，那么就按宽度等比例缩放
                newHeight = h * newWidth / w;
            } else {
                //否则就是按高度比例缩放
                newWidth = widthScaledHeight;
            }
        }

        // Centering in the FrameLayout leaves equal bars on the short side; with stretch on, the
        // surface takes the whole box.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(newWidth, newHeight);
            lp.gravity = Gravity.CENTER;
            surfaceView.setLayoutParams(lp);

        //通知surface也要变动
        surfaceView.getHolder().setFixedSize(newWidth, newHeight);
    }

    /**
     * 视频显示大小改变
     *
     * @param mp
     * @param width
     * @param height
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Stores the video size and refits with the current box. Before any full-screen switch,
        // currentWidth/Height are 0, so setSurfaceSize uses the windowed size.
        Log.d(TAG, "onVideoSizeChanged to " + width + "x" + height);
        videoHeight = height;
        videoWidth = width;
        setSurfaceSize(videoWidth, videoHeight, currentWidth, currentHeight);
    }

    /**
     * Toggles between windowed and full-screen layout. It hides or shows the surrounding views by
     * id, resizes the container and surface to the display or back to the remembered windowed
     * size, then refits the video aspect.
     */
    private void swapFullScreen() {
        //隐藏需要隐藏的view
        int[] ids = new int[] {
                R.id.rl_header_containner,
                R.id.ll_unitv_channels_contain,
                R.id.ll_unitv_live_program_info_contain,
                R.id.ll_unitv_live_epg_contain
        };
        // A caller's id list fully replaces the default ids; an empty list leaves every
        // surrounding view as it is.
        if(caller != null) {
            ids = caller.getViewsOfFullScreenHidden();
        }

        //准备全屏化
        if(!fullScrrening && smallWidth==0) {
            // The windowed size must be captured before the first switch into full screen, because
            // the container then takes the display size and reading it later would give the
            // full-screen size.
            smallWidth = playerContainer.getWidth();
            smallHeight = playerContainer.getHeight();
        }

        //切换全屏属性的标志
        fullScrrening = !fullScrrening;
        Log.d(TAG, "转换全屏状态为：" + (fullScrrening ? "全屏" : "窗口"));

        int nextVis = fullScrrening ? View.GONE : View.VISIBLE;
        //根据全屏标志的标志决定对这些id的view如何处理
        View topView = this.rootView.getRootView();
        // Views are looked up from the window's root view rather than this fragment's view, so ids
        // belonging to the activity layout can be hidden too.
        if(ids.length > 0) {
            for (int id : ids) {
                View found = topView.findViewById(id);
                if (found != null) {
                    Log.d(TAG, "找到了" + found.getClass().getSimpleName() + ",准备设置状态：" + (fullScrrening ? "隐藏" : "显示"));
                    found.setVisibility(nextVis);
                } else {
                    Log.e(TAG, "没有找到组件，id=" + id);
                }
            }
        } else {
            Log.d(TAG, "没有找到在全屏时需要处理的组件数组！");
        }

        if(fullScrrening) {
            //调整播放器尺寸
            DisplayMetrics outMetrics = new DisplayMetrics();
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            display.getMetrics(outMetrics);
            // Surface and container both take the display size here; setSurfaceSize below then
            // shrinks the surface to the video aspect unless stretch is on.
            currentWidth = outMetrics.widthPixels;
            currentHeight = outMetrics.heightPixels;
            int mSurfaceViewWidth = currentWidth;
            int mSurfaceViewHeight = currentHeight;

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
            lp.width = mSurfaceViewWidth;
            lp.height = mSurfaceViewHeight;
            surfaceView.setLayoutParams(lp);
            surfaceView.getHolder().setFixedSize(mSurfaceViewWidth, mSurfaceViewHeight);

            playerContainer.setLayoutParams(lp);
        } else {
            // Back to the size captured before entering full screen; the container gets explicit
            // pixel params rather than its original layout params.
            currentWidth = smallWidth;
            currentHeight = smallHeight;
            int mSurfaceViewWidth = currentWidth;
            int mSurfaceViewHeight = currentHeight;
            //缩减surfaceView尺寸看看
            Log.d(TAG, "将播放器尺寸缩减为 " + mSurfaceViewWidth + " X " + mSurfaceViewHeight);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            lp.width = mSurfaceViewWidth;
            lp.height = mSurfaceViewHeight;
            surfaceView.setLayoutParams(lp);
            surfaceView.getHolder().setFixedSize(mSurfaceViewWidth, mSurfaceViewHeight);

            FrameLayout.LayoutParams containerLp = new FrameLayout.LayoutParams(currentWidth, currentHeight);
            playerContainer.setLayoutParams(containerLp);
        }

        //根据画面比例计实际的尺寸
        setSurfaceSize(videoWidth, videoHeight, currentWidth, currentHeight);
    }

    /**
     * Buffering percentages are only logged; nothing in the UI shows them.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Log.d(TAG, "调用了onBufferingUpdate，percent=" + percent);

    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "调用了onStart");
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop中，准备停止播放器...");
        // Leaving full screen before stopping restores the host activity's hidden views, so the
        // activity is not left in the full-screen layout.
        if(fullScrrening) {
            //停用全屏，以便的activity啥的识别！
            swapFullScreen();
        }
        stopPlay();
        super.onStop();
    }

    /**
     * Builds a player that plays on the music stream, with this fragment as all seven listeners,
     * attached to the surface when the view exists. Any exception yields null, which playUrlNow
     * logs as a failed initialisation.
     */
    public MediaPlayer createMediaPlayer() {
        MediaPlayer mediaPlayer = null;

        try {
            Log.d(TAG, "尝试初始化MediaPlayer...");
            mediaPlayer = new MediaPlayer();
            Log.d(TAG, "调用setAudioStreamType...");
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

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
            mediaPlayer = null;
        }

        return mediaPlayer;
    }

    /**
     * Last URL accepted by playUrlNow; it is used when a null URL is passed and by onCompletion to
     * replay.
     */
    private String currentPlayUrl = null;

    /**
     * Off Wi-Fi, as Util.isWifi decides, playback waits for the confirm click in a dialog. The
     * spinner is hidden while the question is shown and shown again on confirm. On Wi-Fi, playback
     * starts at once.
     */
    public void playUrl(final String url) {
        if(!Util.isWifi(getActivity())) {
            progressBar.setVisibility(View.GONE);
            //给提示：在无WIFI下，如何处理。
            MessageBox.confirm(getActivity(), "您现在不是WIFI无线连接，继续使用4G或3G模式观看会产生流量消耗！\n您是否要继续观看？", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    progressBar.setVisibility(View.VISIBLE);
                    playUrlNow(url);
                }
            });
        } else {
            playUrlNow(url);
        }

    }

    /**
     * Always plays on a fresh player: the old one is stopped, reset, released and dropped first. A
     * null url replays currentPlayUrl; if both are null, nothing plays. Exceptions from
     * setDataSource or prepareAsync are logged and leave mediaPlayer set but unprepared.
     */
    public void playUrlNow(String url) {
        try {
            //先停止播放
            if (mediaPlayer != null) {
                try {
                    // Marked deliberate so that any completion from this stop is not taken as an
                    // unexpected end.
                    stopManully = true;
                    Log.d(TAG, "调用stop()");
                    mediaPlayer.stop();
                    Log.d(TAG, "调用reset()");
                    mediaPlayer.reset();
                    Log.d(TAG, "调用release()");
                    mediaPlayer.release();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                mediaPlayer = null;
            }

            if(url == null) {
                url = currentPlayUrl;
            }

            if (url != null) {
                currentPlayUrl = url;
                willPlayUrl = null;
                Log.d(TAG, "播放真正的播放连接：" + url);

                mediaPlayer = createMediaPlayer();
                if (mediaPlayer != null) {
                    Log.d(TAG, "调用setDataSource...");
                    // Cleared only once the new player exists, so later completions of this stream
                    // count as unexpected and cause a replay.
                    stopManully = false;
                    mediaPlayer.setDataSource(url);
                    Log.d(TAG, "调用prepareAsync...");
                    mediaPlayer.prepareAsync();
                } else {
                    Log.e(TAG, "无法初始化播放器！");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Log.d(TAG, "调用onCompletion");
        // A completion not preceded by a deliberate stop replays currentPlayUrl through playUrl,
        // so the Wi-Fi confirmation can appear again.
        if(!stopManully) {
            Log.w(TAG, "非人为停止，想必是发生了什么错误！就自己再启动一次！");
            playUrl(currentPlayUrl);
        }
    }

    /**
     * Runs the fragment's delayed UI work. In each case that reposts itself, pending messages of
     * the same kind are removed first, so at most one of them stays queued.
     */
    public class MyUiHandler extends Handler {
        private String TAG = getClass().getSimpleName();

        MediaPlayerFragment player;

        public MyUiHandler(MediaPlayerFragment player) {
            this.player = player;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FADE_OUT:
                    //一段时间后就隐藏控制条
                    Log.d(TAG, "准备隐藏控制条");
                    try {
                        // While playing, the bar is hidden. While paused, the fade-out is pushed
                        // back another 3 seconds, so the bar stays up. With no player, the
                        // resulting exception is caught and the bar stays visible.
                        if(player.mediaPlayer.isPlaying()) {
                            player.hideController();
                        } else {
                            Log.d(TAG, "准备隐藏控制条");
                            Message fadeOutMsg = this.obtainMessage(MSG_FADE_OUT);
                            mHandler.removeMessages(MSG_FADE_OUT);
                            sendMessageDelayed(fadeOutMsg, MSG_FADE_OUT_DELAY_MILL_SECONDS);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SHOW_PROGRESS:
                    // Refreshes the seek bar and reschedules itself every second only while the
                    // bar is visible. Hiding the bar ends the loop, and showController starts it
                    // again.
                    player.showPlayProcess();
                    if(player.isControllerShowing()) {
                        //每秒修改一次
                        Message progressMsg = this.obtainMessage(SHOW_PROGRESS);
                        mHandler.removeMessages(SHOW_PROGRESS);
                        sendMessageDelayed(progressMsg, 1000);
                    }
                    break;
                case SHOW_BUFFERING_PROGRESS:
                    Log.d(TAG, "显示缓冲进度");
                    //显示缓冲进度，还需要有BufferingUpdateListener支持
                    break;
                case MSG_PLAY_URL:
                    // Reads the fragment's willPlayUrl, so only the most recent tryToPlay request
                    // is played; playUrl reruns the Wi-Fi check.
                    player.playUrl(willPlayUrl);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 隐藏控制条
     */
    private void hideController() {
        mediaControllerContainer.setVisibility(View.GONE);
    }

    private boolean isControllerShowing() {
        return mediaControllerContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * 显示控制条，并依据播放状态更新按钮和进度条
     */
    private void showController() {
        // The DLNA button is shown only in full screen. The button icon and seek bar are updated
        // only when a player exists, which then schedules the fade-out after 3 seconds and the
        // first progress refresh after 100 ms.
        mediaControllerContainer.setVisibility(View.VISIBLE);

        if(fullScrrening) {
            imageViewDLNA.setVisibility(View.VISIBLE);
        } else {
            imageViewDLNA.setVisibility(View.GONE);
        }

        if (mediaPlayer != null) {
            // 显示播放/暂停按钮
            if (imageViewPlayPause != null) {
                if (mediaPlayer.isPlaying()) {
                    // 正在播放  显示暂停按钮
                    imageViewPlayPause.setImageResource(R.drawable.ic_media_pause);
                } else {
                    // 没有播放  显示播放按钮
                    imageViewPlayPause.setImageResource(R.drawable.ic_media_play);
                }
            }

            // 显示进度条
            if (playbackSeekBar != null) {
                // A non-positive duration, which MediaPlayer reports when no duration is
                // available, disables seeking and resets the bar to 0.
                if(mediaPlayer.getDuration() > 0) {
                    playbackSeekBar.setEnabled(true);
                } else {
                    playbackSeekBar.setProgress(0);
                    playbackSeekBar.setEnabled(false);
                }
            }

            // 设置3秒后自动隐藏组件
            Message fadeOutMsg = mHandler.obtainMessage(MSG_FADE_OUT);
            mHandler.removeMessages(MSG_FADE_OUT);
            mHandler.sendMessageDelayed(fadeOutMsg, MSG_FADE_OUT_DELAY_MILL_SECONDS);

            // 定时显示播放进度
            Message progressMsg = mHandler.obtainMessage(SHOW_PROGRESS);
            mHandler.removeMessages(SHOW_PROGRESS);
            mHandler.sendMessageDelayed(progressMsg, 100);
        }
    }

    /**
     * Seeking happens only when the user releases the thumb; dragging only moves the bar.
     */
    public SeekBar.OnSeekBarChangeListener onSeekbarChanged = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            seekBar.setProgress(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                int duration = mediaPlayer.getDuration();
                if(duration > 0) {
                    int progress = seekBar.getProgress();
                    // Converts the bar position into milliseconds: for example, progress 25 of max
                    // 100 in a 200000 ms stream gives 25*200000/100 = 50000 ms.
                    int pos = progress * mediaPlayer.getDuration() / seekBar.getMax();
                    mediaPlayer.seekTo(pos);

                    // The spinner stays visible until onSeekComplete hides it.
                    showProgressBar();
                } else {
                    Log.d(TAG, "无法获取时间长度，不能进行seek操作！");
                }
            } else {
                // 当前状态不能调整进度
                Log.d(TAG, "不在播放状态！");
            }
        }
    };

    /**
     * Shows the spinner and remembers the URL. With an existing player, it stops that player and
     * defers the real play by 5 seconds through MSG_PLAY_URL, replacing any pending deferred play,
     * so rapid requests end with only the last URL. With no player, it plays at once.
     */
    public void tryToPlay(String willPlayUrl) {
        Log.d(TAG, "尝试播放：" + willPlayUrl);
        showProgressBar();
        this.willPlayUrl = willPlayUrl;
        try {
            if (mediaPlayer != null) {
                Log.d(TAG, "已经在播放，就先停止它！");

                try {
                    stopManully = true;
                    mediaPlayer.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

                Message playMsg = mHandler.obtainMessage(MSG_PLAY_URL);
                mHandler.removeMessages(MSG_PLAY_URL);
                mHandler.sendMessageDelayed(playMsg, 5000);
            } else {
                playUrl(willPlayUrl);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles between filling the box and keeping the aspect ratio, then refits with the current
     * sizes; it has no visible effect until the video size is known.
     */
    public View.OnClickListener clickOnStrechAll = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            strechToFullWindow = !strechToFullWindow;
            setSurfaceSize(videoWidth, videoHeight, currentWidth, currentHeight);
        }
    };

    /**
     * Pauses only if playing and resumes only on the confirm click; otherwise playback stays
     * paused.
     */
    public void onWIFIBroken() {
        if(mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            //给提示：在无WIFI下，如何处理。
            MessageBox.confirm(getActivity(), "您现在已经断开WIFI链接，继续使用4G或3G模式观看会产生流量消耗！您是否要继续观看？", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mediaPlayer.start();
                }
            });
        }

    }

    /**
     * Maps the position onto the seek bar scale: 30000 ms of 120000 ms with max 100 gives 25. If
     * the duration cannot be read, it stays 0 and the bar is left unchanged.
     */
    public void showPlayProcess() {
        if(mediaPlayer != null) {
            int duration = 0;
            try {
                duration = mediaPlayer.getDuration();
            } catch (Exception e) {
                e.printStackTrace();
            }

            int progress = 0;
            if(duration > 0) {
                int pos = mediaPlayer.getCurrentPosition();
                progress = playbackSeekBar.getMax() * pos / duration;
                playbackSeekBar.setProgress(progress);
            }
        }
    }

    public void hideProgressBar() {
        if(progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void showProgressBar() {
        if(progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only logs the click; the button is shown by showController in full screen.
     */
    private View.OnClickListener clickOnDLNA = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            Log.d(TAG, "点了DLNA按钮");
        }
    };

    /**
     * Takes effect from the next full-screen click; it changes both which views are hidden and who
     * handles the toggle.
     */
    public void setCaller(MediaPlayerCaller caller) {
        this.caller = caller;
    }


    /**
     * Restores the windowed layout first and marks the stop as deliberate. It then drops all four
     * pending message kinds, so no queued fade, refresh or replay runs afterwards. Finally it
     * stops, resets and releases the player and drops the surface view reference. Any exception is
     * logged, and super.onDestroy still runs.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "调用了onDestroy，当前是在" + this.getClass().getSimpleName());
        try {
            if(fullScrrening) {
                //在Destroy前，还给他调用一下swapFullScreen，以便正常恢复其他显示组件
                swapFullScreen();
            }

            //赶紧别玩了
            stopManully = true;
            //释放一切Handler消息
            mHandler.removeMessages(SHOW_PROGRESS);
            mHandler.removeMessages(SHOW_BUFFERING_PROGRESS);
            mHandler.removeMessages(MSG_FADE_OUT);
            mHandler.removeMessages(MSG_PLAY_URL);
            //释放播放器
            if(mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
            }
            //取消显示surface
            surfaceView = null;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }
}
