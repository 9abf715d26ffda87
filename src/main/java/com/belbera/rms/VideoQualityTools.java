package com.belbera.rms;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belbera.util.CommandRunner;
import com.belbera.util.StringUtils;
import com.huawei.mlab.InfoToServer;
import com.huawei.mlab.LbsManager;
import com.huawei.mlab.ObjectEchoClient;
import com.huawei.mlab.VideoFullInfo;
import com.huawei.mlab.vMOS;
import com.huawei.mlab.vMOSSubsidiaryInformation;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 评估播放器播放质量
 */
public class VideoQualityTools {
    private static final String TAG = VideoQualityTools.class.getName();
    private static final Pattern HOST_NAME = Pattern.compile("[A-Za-z0-9_][A-Za-z0-9._-]*");
    
    public final static int TOAST_CONNECT_SUCC = 1;
    public final static int TOAST_CONNECT_FALSE = 2;
    private long startTime;
    private long startRx;
    private int rtt;
    public static Context context;
    // quality-report collector address: a setting, tests point it at 127.0.0.1
    public static String serverAddr = "203.0.113.10";
    public static int serverPort = 2003;
    
    // 创建一个handler接收信息。必须放在所创建的线程外面
    public static Handler m_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TOAST_CONNECT_SUCC: // 成功连接到服务器
                    Log.d(TAG,"成功连接到服务器！");
                    break;
                case TOAST_CONNECT_FALSE: // 连接到服务器失败
                    Log.d(TAG, "连接到服务器失败！");
                    break;
            }
        }
    };
    

    public VideoQualityTools(){

    }
    
    /**
     * 启动监控，传说中的埋点
     * 
     * @param context
     * @param url
     */
    public void startup(Context context, final String url){
        // context must be set before getRx(), which reads it; it is static, so the last startup()
        // call applies to every instance.
        VideoQualityTools.context = context;
        startTime = System.currentTimeMillis();
        // rtt stays -1 until the ping thread below stores its result.
        rtt = -1;
        startRx = getRx();
        
        Log.d(TAG, "数据采集启动！当前已经获取到的流量是："+StringUtils.formatBytes(startRx) );
        
        new Thread(){
            @Override
            public void run(){
                rtt = getRtt(getHostFromUrl(url));
            }
            
        }.start();
        
        // on m_handler's (main) thread: PhoneSignalService's PhoneStateListener needs a Looper
        m_handler.post(new Runnable(){
            public void run() { 
                try {
                    new LbsManager().lbsEvent(VideoQualityTools.context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } 
        }); 

    }
    
    /**
     * 结束采集，计算vMOS并上报到服务器
     */
    public void finish(final long playbackTime, int duration, int stabllingTime, int playerHeight){
        
        vMOS mvMOSV300 = new vMOS();
        long nowRx = getRx();
        long now = System.currentTimeMillis();
        final long testLength = now - startTime;
        // Bytes to bits per second: 1,000,000 bytes over 4000 ms gives 8,000,000 * 1000 / 4000 =
        // 2,000,000 bps; integer division truncates.
        final long bitrate = (nowRx - startRx) * 8 * 1000 / testLength;
        final int resolution;
        // Height 1080 and up is 3, 720 to 1079 is 2, 360 to 719 is 1, below 360 is 0.
        if( playerHeight >= 1080 ){
            resolution = 3;
        }else if( playerHeight >=720 ){
            resolution = 2;
        }else if( playerHeight >=360 ){
            resolution = 1;
        }else{
            resolution = 0;
        }
        Log.d(TAG, "数据采集截至！消耗流量："+StringUtils.formatBytes(nowRx - startRx)+",时长："+testLength+"ms"+",带宽："+bitrate+"bps，视频高度："+playerHeight+"px" );
        final VideoFullInfo[] videoInfo = new VideoFullInfo[1];
        videoInfo[0] = new VideoFullInfo();
        // If the ping has not finished or was skipped, rtt is still -1 and this takes 8 ms off.
        videoInfo[0].setInitialBufferTime(playbackTime - startTime + rtt*8);// 果然是要加上rtt的
        // Float division: a duration of 0 gives Infinity or NaN rather than an exception.
        videoInfo[0].setStallingRatio(stabllingTime*1.0f/duration);
        videoInfo[0].setVideoPlayDuration(duration);
        videoInfo[0].setVideoBitrate(bitrate);
        videoInfo[0].setVideoResolution(resolution);  // 视频分辨率（0级别：不大于640*360； 1级别：640*360或853*480；2级别：960*540或1280*720；3级别：1920*1080或以上）
        videoInfo[0].setVideoCode(0);// 视频编码
        
        // A height of 0 or less keeps 2; otherwise 720 and up is 2, 360 to 719 is 1, below 360 is
        // 0.
        int profile = 2;
        if(playerHeight > 0){
            profile = 0;
            if( playerHeight>=720 ){
                profile = 2;
            }else if( playerHeight>=360 ){
                profile = 1;
            }
        }
        
        
        videoInfo[0].setVideoCodeProfile(profile);//视频模板类型( 0 基础级（Baseline Profile）；1 主要级（Main Profile）；2 高级（High Profile）)
        
        // The result is read as vMOS, quality, stalling and loading scores at indexes 0 to 3.
        final double[] vMOSResult = mvMOSV300.mCalcVMOSValue_Full(videoInfo, 1);
        try {
            // Logs the location and network details 2 s later on m_handler's thread.
            m_handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.v(TAG, vMOSSubsidiaryInformation.getInstance().toString()); 
                }
            }, 2000);
           
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "尝试执行时发生异常："+e.getMessage());
        }
        
        new Thread(){
            @Override 
            public void run(){
                InfoToServer info_to_server = new InfoToServer();
                info_to_server.setLoadingTime(playbackTime - startTime);//test time
                info_to_server.setBitrate(bitrate);// 平均带宽
                info_to_server.setSR(videoInfo[0].getStallingRatio());
                info_to_server.setRtt(rtt);
                
                String quality = null;
                // resolution is only ever 0 to 3 here, so the 2k and 4k cases are never reached.
                switch (resolution) {
                    case 0:
                        quality = "360p";
                        break;
                    case 1:
                        quality = "480p";
                        break;
                    case 2:
                        quality = "720p";
                        break;
                    case 3:
                        quality = "1080p";
                        break;
                    case 4:
                        quality = "2k";
                        break;
                    case 5:
                        quality = "4k";
                        break;
                }
                info_to_server.setQuality(quality);
                
                info_to_server.setvMOS_score(vMOSResult[0]);
                info_to_server.setQuality_score(vMOSResult[1]);
                info_to_server.setStalling_score(vMOSResult[2]);
                info_to_server.setLoading_score(vMOSResult[3]);
                info_to_server.setPlayTime(duration);//video time
                info_to_server.setLatitude(vMOSSubsidiaryInformation.getInstance().getLatitude());
                info_to_server.setLongitude(vMOSSubsidiaryInformation.getInstance().getLongitude());
                info_to_server.setLatBaidu(vMOSSubsidiaryInformation.getInstance().getLatBaidu());
                info_to_server.setLonBaidu(vMOSSubsidiaryInformation.getInstance().getLonBaidu());
                info_to_server.setMcc(vMOSSubsidiaryInformation.getInstance().getMcc());
                info_to_server.setMnc(vMOSSubsidiaryInformation.getInstance().getMnc());
                info_to_server.setImei(vMOSSubsidiaryInformation.getInstance().getImei());
                info_to_server.setNetworktype(vMOSSubsidiaryInformation.getInstance().getNetworktype());
                info_to_server.setModel(vMOSSubsidiaryInformation.getInstance().getModel());
                info_to_server.setLocalCellID(vMOSSubsidiaryInformation.getInstance().getLocalCellID());
                info_to_server.seteNodebID(vMOSSubsidiaryInformation.getInstance().geteNodebID());
                info_to_server.setDbm(vMOSSubsidiaryInformation.getInstance().getDbm());
                info_to_server.setWifiID(vMOSSubsidiaryInformation.getInstance().getWifissid());
                
                List<String> speedTestInfo = new ArrayList<String>(); 
                try {
                    speedTestInfo.add(info_to_server.toJSON());
                } catch (IllegalAccessException e1) {
                    e1.printStackTrace();
                }
                              
                // This connect only decides which message goes to m_handler; ObjectEchoClient
                // sends the report whether or not it succeeded. The timeout is 30 s.
                Socket client = new Socket();
                try { 
                    client.connect(new InetSocketAddress(serverAddr, serverPort), 30000);  
                    Message msg = new Message();
                    msg.what = TOAST_CONNECT_SUCC;
                    m_handler.sendMessage(msg);
                } catch (IOException e) { 
                    Message msg = new Message();
                    msg.what = TOAST_CONNECT_FALSE;
                    m_handler.sendMessage(msg);  
                }
                try { client.close(); } catch (IOException e) { }

                Log.d(TAG,"准备发送数据到服务器："+serverAddr+":"+serverPort);
                new ObjectEchoClient(serverAddr, serverPort, speedTestInfo).run();
            }
            
        }.start();
        
    }
    
    /**
     * 该方法是为了屏蔽URL中的协议、端口和路径部分，得到的主机名用于ping命令
     * 
     * 
     * @param url
     * @return
     */
    public String getHostFromUrl(String url){
        if( url == null ){
            return null;
        }
        
        String host = url.toLowerCase();
        // 找协议头
        int index = host.indexOf("://");
        if (index > 0) {
            // 去掉前面的协议
            host = host.substring(index + 3);
        }

        // 找路径分隔符
        index = host.indexOf("/");
        while (index == 0) {
            // 去掉开头多余的路径分隔符
            host = host.substring(index + 1);
            index = host.indexOf("/");
        }

        // 找端口
        int colon = host.indexOf(":");
        // A colon counts as a port separator only before the first slash; "host/a:b" is cut at the
        // slash and gives "host".
        if (colon > 0 && (index < 0 || index > colon)) {
            // 找到了端口号分隔符 ，返回且不管后面的参数
            host = host.substring(0, colon);
        } else if (index > 0) {
            // 找到了路径分隔符但是没有端口号，返回
            host = host.substring(0, index);
        }
        
        return host;

    }
    
    /**
     * 获取本应用累计接收的流量字节数
     * 
     * @return
     */
    public long getRx(){
        ApplicationInfo ai = context.getApplicationInfo();  
        // Cumulative bytes for this app's uid; only the difference between two calls is used.
        return TrafficStats.getUidRxBytes(ai.uid);
    }
    
    /**
     * 通过调用ping命令测量rtt：去掉最大的一次延时后取其余的平均；结果不多于一次时取最大值
     * 
     * @param host
     * @return
     */
    public int getRtt(final String host){
        final long now = System.currentTimeMillis();
        
        // Only names made of letters, digits, dots, underscores and hyphens, not starting with a
        // dot or hyphen, reach the command line, so host cannot add options or extra tokens.
        if (host == null || !HOST_NAME.matcher(host).matches()) {
            Log.w(TAG, "主机名无效，跳过rtt测量：" + host);
            return -1;
        }
        
        // Five packets of 504 bytes, TTL 255, with a 5 s deadline.
        final String commandLine = "/system/bin/ping -t" + 255
                + " -c" + 5
                + " -w" + 5 // 5s timeout
                + " -s" + (504)
                + " " + host;
        
        Log.d(TAG, "准备执行："+commandLine);
      
        final CommandRunner runner = new CommandRunner();

        final String result = runner.run(commandLine, "");
        
        Log.d(TAG, result);
        
        final String[] lines = result.split("\n");
       
        final String timeStr = " time=";
        
        float sum = 0;
        float max = -1;
        int resultCount = 0;
        
        for(final String line : lines){
            // Lines where " time=" is missing or at the very start are skipped; the value runs up
            // to " ms".
            int p = line.indexOf(timeStr);
            if( p <= 0 ){
                continue;
            }
            
            String valueStr = line.substring(p + timeStr.length());
            p = valueStr.indexOf(" ms");
            if( p > 0 ){
                valueStr = valueStr.substring(0, p);
            }
            final float value = Float.parseFloat(valueStr);
            if( value > max ){
                max = value;
            }
            
            resultCount++;
            
            sum += value;
            
        }
        // Drops the slowest reply and averages the rest: 10, 12, 11, 30 and 13 give (76 - 30) / 4 =
        // 11.5, rounded to 12.
        int rtt = Math.round( (sum-max)/(resultCount-1));
        // With one reply that value is used; with none, max stays -1 and so does rtt.
        if( resultCount <= 1 ){
            rtt = Math.round(max);
        }
        Log.d(TAG, "测量结果：rtt="+rtt+" ms" + "\n耗时毫秒："+(System.currentTimeMillis()-now)+" ms");
        return rtt;
    }
}
