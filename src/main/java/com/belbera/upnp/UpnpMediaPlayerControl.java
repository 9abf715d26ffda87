/*
 * Controls a remote UPnP renderer as a MediaPlayerControl by sending each command through the
 * MediaRenderController singleton with the stored device and AV transport instance id. One shared
 * instance exists; getInstance hands it out and replaces its view each time. setDevice and then
 * openUrl must come first: openUrl resolves the connection and instance ids, loads the URL and
 * starts playback, and later commands reuse those ids. Position polls cache position and duration
 * in milliseconds and update the state and info strings that isPlaying, getState and getInfo read.
 */
package com.belbera.upnp;

import android.util.Log;

import com.belbera.util.StringUtils;
import com.belbera.util.Time;

import org.fourthline.cling.model.meta.RemoteDevice;

public class UpnpMediaPlayerControl implements MediaPlayerControl {

    private static final String TAG="UpnpMediaPlayerControl";
    /**
     * Created eagerly and returned by every getInstance call; the last view passed in receives all
     * wait messages.
     */
    private static UpnpMediaPlayerControl instance = new UpnpMediaPlayerControl();
    // played when openUrl gets an empty url; a setting
    public static String sampleMediaUrl = "http://203.0.113.10:8080/media/sample/demo.768k.mp4";
    private RemoteDevice device;

    /**
     * Milliseconds, converted from the device's seconds by getCurrentPosition and also set
     * directly by seekTo.
     */
    private int position;
    private int duration;
    /**
     * Last transport state read from the device, or STOPPED after stop; null until the first
     * status read.
     */
    private String state = null;
    private String info;
    private int connectionId = -1;
    /**
     * Both stay -1 until openUrl runs; while instanceId is negative, getCurrentPosition returns
     * -1.
     */
    private int instanceId = -1;
    private String mediaUrl;

    ControllerViewInterface controllerView = null;

    /**
     * True while a position query started by getCurrentPosition(callback) is running; set on the
     * caller's thread and cleared on the worker thread.
     */
    private boolean getCurrentPostionCalling = false;
    private MediaRenderController controller = MediaRenderController.getInstance();

    private UpnpMediaPlayerControl() {

    }


    private UpnpMediaPlayerControl(RemoteDevice device) {
        this();
        this.setDevice(device);
    }

    public static UpnpMediaPlayerControl getInstance(ControllerViewInterface controllerView) {
        instance.setVideoControllerView(controllerView);
        return instance;
    }

    public void setVideoControllerView(ControllerViewInterface controllerView) {
        this.controllerView = controllerView;
    }

    public void writeInfo(String info) {
        if (controllerView != null) {
        }
        // Messages only reach the debug log.
        Log.d(TAG, info);
    }

    @Override
    public void openUrl(String url) {
        // Starts empty so that a failed lookup, like a null or empty result, takes the branch that
        // uses id 0.
        String[] connectionIds = new String[0];
        try {
            connectionIds = controller.getCurrentConnectionIDs(device);
        } catch (Exception e) {
            Log.e(TAG, "尝试获取connectionIds时发生了异常："+e.getMessage());
            e.printStackTrace();
        }
        writeInfo("准备播放："+url);
        if(connectionIds!=null && connectionIds.length>0) {

            // Each id overwrites connectionId and instanceId, so the last id in the array decides
            // them; for ids "0" and "1" the connection used is 1.
            for(String id:connectionIds) {
                connectionId = StringUtils.string2int(id, 0);
                ConnectionInfo connectionInfo = controller
                        .getCurrentConnectionInfo(device, connectionId);
                writeInfo("找到设备上的connectionId="+id+"\r\n连接信息："
                        + connectionInfo);
                // A missing connection info falls back to instance 0.
                instanceId = connectionInfo != null ? connectionInfo.getAvTransportId() : 0;
                try {
                    MediaInfo mediaInfo = controller.getMediaInfo(device, instanceId);
                    writeInfo("获取到的媒体信息："+mediaInfo.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            Log.w(TAG,"未找到connectionIds，设置默认为0");
            connectionId = 0;
            instanceId = 0;
        }

        // Read only to log it; the value is not kept.
        int volume = controller.getVolume(device, instanceId);
        writeInfo("当前音量："+volume);

        writeInfo("尝试调用openUrl...");
        // an empty url falls back to a sample video
        String playUrl;
        // Only the exact empty string falls back; a null url is passed on unchanged.
        if("".equals(url)) {
            playUrl = sampleMediaUrl;
        } else {
            playUrl = url;
        }
        // Records the URL actually sent, so getMediaUrl returns the sample URL after a fallback.
        mediaUrl = playUrl;
        int result = controller.openUrl(device, playUrl, instanceId);
        Log.d(TAG,"调用openUrl返回："+result);

        Log.d(TAG,"检查播放状态，如果是停止状态，则尝试进行播放！");
        // Play is sent only when the state is known and not PLAYING; with no status, nothing is
        // sent.
        TransportInfo transportInfo = controller.getStatus(device, instanceId);
        if(transportInfo!=null) {
            state = transportInfo.getCurrentTransportState();
            if (!"PLAYING".equals(state)) {
                writeInfo("尝试启动播放当前影片");
                controller.play(device, instanceId);
            }
        } else {
            Log.e(TAG,"无法获取播放状态信息！");
        }

        info = "播放已经启动Oo...";
        // Needs a non-null view from getInstance and a set device, since getDeviceName reads its
        // friendly name.
        controllerView.showWaitMessage("正在" + getDeviceName() +"上播放..");
    }
    public void setDevice(RemoteDevice device) {
        this.device = device;
    }
    @Override
    public void start() {
        // The view is messaged in both branches, so it must be set even when no device is.
        if (device == null) {
            Log.e(TAG,"start：尚未设置设备信息！");
            controllerView.showWaitMessage("尚未设置设备信息..");
        } else {
            info = "播放已经启动.....";
            controller.play(device, instanceId);
            controllerView.showWaitMessage("正在播放....");
        }
    }

    @Override
    public void pause() {
        if (device == null) {
            Log.e(TAG,"pause：尚未设置设备信息！");
        } else {
            info = "播放已经暂停.....";
            controller.pause(device, instanceId);
            controllerView.showWaitMessage("暂停播放....");
        }
    }

    @Override
    public int getDuration() {
        // Clamps to 0; the value stays 0 until a poll reads a track duration.
        return duration>0?duration:0;
    }

    /**
     * With no callback, this polls on the calling thread and returns the fresh position. With a
     * callback, it returns 0 at once and delivers the result on a new thread. While a query is in
     * flight, any call returns the cached position and the callback is not invoked.
     */
    public int getCurrentPosition(final UpnpCallbackable callback) {
        int result = 0;
        if (getCurrentPostionCalling) {
            Log.w(TAG, "尚未返回结果，重复调用，直接返回！");
            result = this.position;
        } else {
            getCurrentPostionCalling = true;
            if (callback == null) {
                result = this.getCurrentPosition();
                getCurrentPostionCalling = false;
            } else {
                Thread worker = new Thread() {
                    @Override
                    public void run() {
                        UpnpResponse response = new UpnpResponse();
                        try {
                            Integer currentPosition = getCurrentPosition();
                            response.setAction("getCurrentPosition");
                            // A negative position, the -1 from an unset instanceId, maps to code
                            // 500; 0 and above map to 0.
                            if(currentPosition.intValue()>=0) {
                                response.setResultCode(0);
                            } else {
                                response.setResultCode(500);
                            }
                            response.setResult(currentPosition);
                        } catch (Exception e) {
                            Log.e(TAG, "尝试获取播放位置时发生了异常：" + e.getMessage());
                            response.setResultCode(500);
                        }
                        // This also runs when the query threw, then with result code 500 and no
                        // result. The flag is cleared only after the callback returns.
                        callback.onUpnpCallFinished(response);
                        getCurrentPostionCalling = false;
                    }
                };
                worker.start();
            }
        }
        return result;
    }

    /**
     * 获取UPNP设备播放状态
     */
    public TransportInfo refreshState() {
        // Any exception, including a null status whose state is read, yields null and leaves state
        // unchanged.
        TransportInfo transportInfo = null;
        if (controller == null) {
            transportInfo = null;
        } else {
            try {
                transportInfo = controller.getStatus(device, instanceId);
                state = transportInfo.getCurrentTransportState();
            } catch (Exception e) {
                Log.e(TAG,"尝试刷新upnp状态时发生严重错误："+e.getMessage());
                transportInfo = null;
            }
        }
        return transportInfo;
    }

    @Override
    public int getCurrentPosition() {
        int result = 0;
        if (device == null) {
            Log.e(TAG,"getCurrentPosition：尚未设置设备信息！");
        } else {
            if (instanceId < 0) {
                Log.e(TAG,"getCurrentPosition：尚未设置instanceId信息，请先调用openUrl或者getDeviceUrl！");
                result = -1;
            } else {
                boolean canGetPosition = false;
                // PLAYING, PAUSED_PLAYBACK and TRANSITIONING allow a position read; STOPPED, an
                // unknown state or a missing status leave the cached position to be returned.
                TransportInfo transportInfo = controller.getStatus(device, instanceId);
                if(transportInfo!=null) {
                    state = transportInfo.getCurrentTransportState();
                    if ("PLAYING".equals(state)) {
                        canGetPosition = true;
                        info = "正在播放，现在退出并不影响DLNA设备播放";
                    } else {
                        if ("STOPPED".equals(state)) {
                            info = "已经停止";
                            canGetPosition = false;
                        } else if ("PAUSED_PLAYBACK".equals(state)) {
                            info = "已经暂停";
                            canGetPosition = true;
                        } else if ("TRANSITIONING".equals(state)) {
                            info = "正在传送";
                            canGetPosition = true;
                        } else {
                            info = "状态未知(" + state + ")";
                        }
                    }
                } else {
                    info = "无法获取播放器状态";
                }

                if(canGetPosition) {
                    final PositionInfo pi = controller.getPosition(device, instanceId);
                    if (pi != null) {
                        Time relTime = pi.getRelTime();
                        Time duration = pi.getTrackDuration();
                        if (relTime != null) {
                            // Seconds to milliseconds: a relative time of 90 seconds stores 90000.
                            this.position = pi.getRelTime().getSeconds()*1000;
                        }
                        if (duration != null) {
                            this.duration = duration.getSeconds() * 1000;
                        }
                    } else {
                        Log.e(TAG,"无法获取Position!");
                    }
                }
                // The cached value is returned even when no new position was read.
                result = this.position;
            }
        }
        return result;
    }

    @Override
    public void seekTo(int pos) {
        if (device == null) {
            Log.e(TAG,"seekTo：尚未设置设备信息！");
        } else {

            // pos is in milliseconds and is cut to whole seconds for the seek, so 90500 sends 90.
            // The cache keeps the full 90500 at once, before any poll.
            Log.d(TAG, "Will seekTo " + StringUtils.formatTime(pos / 1000));
            controller.seek(device, pos / 1000, instanceId);
            this.position = pos;
            info = "已经发送跳转指令";
        }
    }

    @Override
    public boolean isPlaying() {
        // Reflects the cached state, not a live query.
        return "PLAYING".equals(state);
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public void toggleFullScreen() {

    }

    @Override
    public String getMediaUrl() {
        return this.mediaUrl;
    }

    @Override
    public void stop() {
        // State is set locally before the request, whatever its outcome.
        state = "STOPPED";
        controller.stop(device, instanceId);
    }

    public String getState() {
        return this.state;
    }

    public String getInfo() {
        return this.info;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public int getMaxVolume() {
        // A fixed 50, not queried from the device.
        return 50;
    }

    @Override
    public int setVolume(int volume) {
        return controller.setVolume(device, volume, instanceId);
    }

    @Override
    public int getCurrentVolume() {
        return controller.getVolume(device, instanceId);
    }

    @Override
    public boolean isMute() {
        return controller.getMute(device, instanceId);
    }

    @Override
    public boolean setMute(boolean muteStatus) {
        controller.setMute(device, muteStatus, instanceId);
        // Returns the requested status, not one confirmed by the device.
        return muteStatus;
    }

    public int getConnectionId() {
        return connectionId;
    }

    public void setConnectionId(int connectionId) {
        this.connectionId = connectionId;
    }
    public String getDeviceName() {
        // Spaces around the name let it sit inside a message such as the one openUrl shows; device
        // must be set.
        String deviceName = this.device.getDetails().getFriendlyName();
        return " " + deviceName +" ";
    }
}
