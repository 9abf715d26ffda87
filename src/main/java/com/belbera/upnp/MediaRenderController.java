/*
 * Sends UPnP AVTransport, RenderingControl and ConnectionManager actions to a remote DLNA renderer
 * through the Cling control point, and blocks the calling thread until an answer arrives or about
 * five seconds pass. All public commands end in the map-based doAction. That method adds
 * InstanceID, runs the invocation and, on success, stores the output map in the shared
 * invokeResultMap field. The synchronized getters read that field straight away and turn it into
 * ints, strings or result objects; MediaInfo is filled by reflection through getBean and
 * setProperty. setUpnpService must be called before any action, and init fills a code-to-message
 * table used only when logging failures.
 */
package com.belbera.upnp;

import android.annotation.SuppressLint;
import android.util.Log;

import com.belbera.util.StringUtils;
import com.belbera.util.Time;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionArgumentValue;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.meta.RemoteService;
import org.fourthline.cling.model.types.ServiceId;
import org.fourthline.cling.model.types.ServiceType;
import org.fourthline.cling.model.types.UDAServiceId;
import org.fourthline.cling.model.types.UnsignedIntegerTwoBytesDatatype;
import org.fourthline.cling.registry.DefaultRegistryListener;
import org.fourthline.cling.registry.Registry;
import org.fourthline.cling.registry.RegistryListener;

// 单例：通过UPnP动作控制DLNA媒体渲染器，调用以同步方式等待结果
public class MediaRenderController
{
    /**
     * Numeric codes that init pairs with Chinese messages. The failure callback in doAction looks
     * up the response status code in that table, so only a code listed here gets a readable
     * message in the log; any other code logs null.
     */
    @SuppressWarnings("unused")
    public static final int ERROR_INVALID_ACTION=401;
    
    public static final int ERROR_INVALID_ARGS=402;
    
    public static final int ERROR_INVALID_VAR=404;
    
    public static final int ERROR_ACTION_FAILED=501;
    
    public static final int ERROR_TRANSITION_NOT_AVAILABLE=701;
    
    public static final int ERROR_NO_CONTENTS=702;
    
    public static final int ERROR_READ_ERROR=703;
    
    public static final int ERROR_TRANSPORT_IS_LOCKED=705;
    
    public static final int ERROR_WRITE_ERROR=706;
    
    public static final int ERROR_MEDIA_IS_PROTECTED_OR_NOT_WRITABLE=707;
    
    public static final int ERROR_FORMAT_NOT_SUPPORTED_FOR_RECORDING=708;
    
    public static final int ERROR_MEDIA_IS_FULL=709;
    
    public static final int ERROR_SEEK_MODE_NOT_SUPPORTED=710;
    
    public static final int ERROR_ILLEGAL_SEEK_TARGET=711;
    
    public static final int ERROR_PLAY_MODE_NOT_SUPPORTED=712;
    
    public static final int ERROR_RECORD_QUALITY_NOT_SUPPORTED=713;
    
    public static final int ERROR_ILLEGAL_MIME_TYPE=714;
    
    public static final int ERROR_CONTENT_BUSY=715;
    
    public static final int ERROR_RESOURCE_NOT_FOUND=716;
    
    public static final int ERROR_PLAY_SPEED_NOT_SUPPORTED=717;
    
    public static final int ERROR_INVALID_INSTANCE_ID=718;
    
    public static final int ERROR_NO_DNS_SERVER=737;
    
    public static final int ERROR_BAD_DOMAIN_NAME=738;
    
    public static final int ERROR_SERVER_ERROR=739;
    
    public static final int ERROR_FORMAT_NOT_SUPPORTED_FOR_PLAY_BACK = 704;
    
    public static final String TAG="MediaRenderController";
    /**
     * Eager singleton built when the class loads; the private constructor runs init, so the error
     * table already exists when getInstance first returns.
     */
    private static MediaRenderController ourInstance=new MediaRenderController();
    
    /**
     * ServiceIds in the UDA namespace; doAction passes one to device.findService to choose which
     * service on the renderer receives the action.
     */
    public static final ServiceId avTransportServiceId=new UDAServiceId("AVTransport");
    
    public static final ServiceId renderingControlServiceId=new UDAServiceId("RenderingControl");
    
    public static final ServiceId connectManagerServiceId=new UDAServiceId("ConnectionManager");
    
    /**
     * Filled by init. Each init call builds a new map, so calling it again replaces the table
     * instead of adding to it.
     */
    private Map<Integer, String> errorCodes=null;
    /**
     * Known renderers. getDevices hands out this same list object, not a copy, so callers and this
     * class see each other's changes.
     */
    private List<RemoteDevice> devices=new ArrayList<RemoteDevice>();
    
    /**
     * Text values a renderer reports for CurrentTransportStatus and CurrentTransportState;
     * getStatus passes the reported strings into TransportInfo unchanged.
     */
    public final static String TRANSPORT_STATUS_OK="OK";
    public final static String TRANSPORT_STATUS_ERROR_OCCURRED="ERROR_OCCURRED";
    public final static String TRANSPORT_STATE_STOPPED="STOPPED";
    public final static String TRANSPORT_STATE_PLAYING="PLAYING";
    public final static String TRANSPORT_STATE_PAUSED_PLAYBACK="PAUSED_PLAYBACK";
    public final static String TRANSPORT_STATE_RECORDING="RECORDING";
    public final static String TRANSPORT_STATE_PAUSED_RECORDING="PAUSED_RECORDING";
    public final static String TRANSPORT_STATE_TRANSITIONING="TRANSITIONING";
    public final static String TRANSPORT_STATE_NO_MEDIA_PRESENT="NO_MEDIA_PRESENT";
    
    @SuppressLint("UseSparseArrays")
    public void init()
    {
        errorCodes=new HashMap<Integer, String>();
        errorCodes.put(ERROR_INVALID_ACTION, "无效的Action");
        errorCodes.put(ERROR_INVALID_ARGS, "参数无效");
        errorCodes.put(ERROR_INVALID_VAR, "变量无效");
        
        errorCodes.put(ERROR_ACTION_FAILED, "Action调用失败");
        errorCodes.put(ERROR_TRANSITION_NOT_AVAILABLE, "源无效");
        errorCodes.put(ERROR_NO_CONTENTS, "没有内容");
        errorCodes.put(ERROR_READ_ERROR, "读取数据错误");
        
        errorCodes.put(ERROR_FORMAT_NOT_SUPPORTED_FOR_PLAY_BACK, "此类型不支持回放");
        errorCodes.put(ERROR_TRANSPORT_IS_LOCKED, "数据源已经被锁定");
        errorCodes.put(ERROR_WRITE_ERROR, "写数据错误");
        errorCodes.put(ERROR_MEDIA_IS_PROTECTED_OR_NOT_WRITABLE, "媒介写保护，或者不可写");
        errorCodes.put(ERROR_FORMAT_NOT_SUPPORTED_FOR_RECORDING, "此格式不支持录制");
        errorCodes.put(ERROR_MEDIA_IS_FULL, "媒介已经满");
        errorCodes.put(ERROR_SEEK_MODE_NOT_SUPPORTED, "跳转模式不支持");
        errorCodes.put(ERROR_ILLEGAL_SEEK_TARGET, "跳转目标（时间或位置）不合法");
        errorCodes.put(ERROR_PLAY_MODE_NOT_SUPPORTED, "播放模式不支持");
        errorCodes.put(ERROR_RECORD_QUALITY_NOT_SUPPORTED, "录制质量设置不支持");
        errorCodes.put(ERROR_ILLEGAL_MIME_TYPE, "MIME类型非法");
        errorCodes.put(ERROR_CONTENT_BUSY, "内容忙");
        errorCodes.put(ERROR_RESOURCE_NOT_FOUND, "资源未找到");
        errorCodes.put(ERROR_PLAY_SPEED_NOT_SUPPORTED, "播放速率不支持");
        errorCodes.put(ERROR_INVALID_INSTANCE_ID, "InstanceId无效");
        errorCodes.put(ERROR_NO_DNS_SERVER, "DNS服务器没找到");
        errorCodes.put(ERROR_BAD_DOMAIN_NAME, "域名错误");
        errorCodes.put(ERROR_SERVER_ERROR, "服务器错误");
    }
    
    public void setUpnpService(AndroidUpnpService upnpService)
    {
        // Required before the first action, because doAction takes its control point from this
        // service.
        this.upnpService=upnpService;
    }
    
    private RegistryListener createRegistryListener()
    {
        return new DefaultRegistryListener()
        {
            @Override
            public void remoteDeviceAdded(Registry registry, RemoteDevice device)
            {
                String strType=device.getType().getType();
                
                Log.d(TAG, "有设备发现了：" + device.getType() + "," + device.getDisplayString() + "," + device.getDetails().getFriendlyName());
                RemoteService[] services=device.findServices();
                for (RemoteService service : services)
                {
                    ServiceType serviceType=service.getServiceType();
                    Log.d(TAG, "远端服务：serviceType=" + serviceType.getType() + ",serviceId=" + service.getServiceId());
                }
                
                if (strType.startsWith("MediaRenderer"))
                {
                    Log.d(TAG, "发现可用的DLNA播放设备：" + device.getDetails().getFriendlyName());
                    boolean alreadyListed=false;
                    for (RemoteDevice known : devices)
                    {
                        if (known.equals(device)) alreadyListed=true;
                    }
                    if (!alreadyListed) devices.add(device);
                }
                else
                {
                    Log.d(TAG, "非常遗憾，这种设备我不认识：" + strType);
                }
            }
            
            @Override
            public void remoteDeviceRemoved(Registry registry, RemoteDevice device)
            {
                Log.d(TAG, "有设备下线了：" + device.toString());
                for (RemoteDevice known : devices)
                {
                    if (known.equals(device))
                    {
                        devices.remove(known);
                        break;
                    }
                }
            }
        };
    }
    
    private MediaRenderController()
    {
        init();
    }
    
    public static MediaRenderController getInstance()
    {
        return ourInstance;
    }
    
    private AndroidUpnpService upnpService;
    
    /**
     * Turns a flat array of alternating names and values into a new mutable map, for example
     * {"Channel","Master","DesiredVolume",5} gives Channel=Master and DesiredVolume=5. Because
     * size is length/2, an odd trailing element is dropped. Pairs with a null key are skipped,
     * keys are stored by toString, and a null array yields an empty map. The map must be mutable
     * because doAction adds InstanceID to it.
     */
    public Map<String, Object> getParameters(Object[] data)
    {
        Map<String, Object> parameters=new HashMap<String, Object>();
        if (data != null)
        {
            int size=data.length / 2;
            for (int i=0; i < size; i++)
            {
                Object key=data[i * 2];
                Object value=data[i * 2 + 1];
                if (key != null) parameters.put(key.toString(), value);
            }
        }
        return parameters;
    }
    
    /**
     * Output map of the most recent successful doAction, keyed by argument name with
     * ActionArgumentValue values. doAction sets it to null before each action, so a failure or
     * timeout leaves null here.
     */
    Map invokeResultMap;
    
    /**
     * Passes a null instance ID, so no InstanceID argument is sent. ConnectionIDs is a
     * comma-separated list, for example "0,3" gives {"0","3"}. Returns null when the action fails
     * or the value is missing.
     */
    public synchronized String[] getCurrentConnectionIDs(RemoteDevice device)
    {
        Map<String, Object> parameters=new HashMap<String, Object>(0);
        doAction(device, connectManagerServiceId, "GetCurrentConnectionIDs", parameters, null);
        if (invokeResultMap != null)
        {
            String ids=getResult(invokeResultMap, "ConnectionIDs");
            Log.d(TAG, "获取到的ConnectionIDs=" + ids);
            if (ids != null)
            {
                return ids.split(",");
            }
        }
        return null;
    }
    
    /**
     * Also sends no InstanceID; ConnectionID goes out as an Integer. Each numeric field uses 0 as
     * the fallback handed to string2int, and the string fields may be null when the renderer omits
     * them. Returns null if the action did not succeed.
     */
    public synchronized ConnectionInfo getCurrentConnectionInfo(RemoteDevice device, int nID)
    {
        ConnectionInfo connectionInfo=null;
        doAction(device, connectManagerServiceId, "GetCurrentConnectionInfo", new Object[] {"ConnectionID", nID}, null);
        if (invokeResultMap != null)
        {
            int RcsID=StringUtils.string2int(getResult(invokeResultMap, "RcsID"), 0);
            int ConnectionID=StringUtils.string2int(getResult(invokeResultMap, "ConnectionID"), 0);
            int AVTransportID=StringUtils.string2int(getResult(invokeResultMap, "AVTransportID"), 0);
            String ProtocolInfo=getResult(invokeResultMap, "ProtocolInfo");
            String PeerConnectionManager=getResult(invokeResultMap, "PeerConnectionManager");
            int PeerConnectionID=StringUtils.string2int(getResult(invokeResultMap, "PeerConnectionID"), 0);
            String Direction=getResult(invokeResultMap, "Direction");
            String Status=getResult(invokeResultMap, "Status");
            connectionInfo=new ConnectionInfo(Status, Direction, RcsID, AVTransportID, ConnectionID, ProtocolInfo, PeerConnectionManager, PeerConnectionID);
        }
        return connectionInfo;
    }
    
    /**
     * 
     * @param destination 目标对象
     * @param propertyName 属性名称
     * @param value 属性的值
     * @return 可能会抛出任何异常，所以返回int，0代表设置成功，-1代表有异常发生
     */
    @SuppressLint("UseValueOf")
    public int setProperty(Object destination, String propertyName, Object value)
    {
        // Finds a public setter named "set" plus the property name with its first letter raised,
        // for example "trackURI" becomes setTrackURI. It tries parameter types in the order int,
        // Integer, String, Long and calls the first setter found after converting value to that
        // type. A class with both setX(int) and setX(String) therefore always gets the int one.
        // Returns 0 once a setter ran and -1 if none could be called.
        int returnValue=0;
        @SuppressWarnings("rawtypes")
        Class[] propertyTypes=new Class[] {int.class, Integer.class, String.class, Long.class};
        boolean invoked=false;
        // propertyName must be non-empty, since charAt(0) is read without a check.
        char first=propertyName.charAt(0);
        // Only ASCII a to z are shifted; 'a' - 'A' is 32, so 't' becomes 'T', and any other first
        // character stays as it is.
        if (first >= 'a' && first <= 'z') first=(char)(first - ('a' - 'A'));
        String methodName="set" + first + propertyName.substring(1);
        
        for (@SuppressWarnings("rawtypes") Class propertyType : propertyTypes)
        {
            try
            {
                // getMethod sees public methods, inherited ones included; a NoSuchMethodException
                // falls through to the next type in the array.
                Method method=destination.getClass().getMethod(methodName, propertyType);
                if (propertyType == int.class)
                {
                    // Numeric conversions go through the text form of value with -1 as the
                    // fallback given to StringUtils, for example the text "12" becomes 12.
                    value=StringUtils.string2int("" + value, -1);
                }
                else if (propertyType == Integer.class)
                {
                    value=new Integer(StringUtils.string2int("" + value, -1));
                }
                else if (propertyType == Long.class)
                {
                    value=StringUtils.string2long("" + value, -1L);
                }
                else
                {
                    // value is never null here when called from getBean, which skips null argument
                    // values before calling setProperty.
                    value=value.toString();
                }
                // A setter that throws is treated like a missing one: its exception is swallowed
                // and the loop tries the next type.
                method.invoke(destination, value);
                Log.d(TAG, "属性" + first + propertyName.substring(1) + "(" + propertyType.getSimpleName() + ")" + "已经设置：" + value);
                invoked=true;
                break;
            }
            catch (IllegalAccessException e)
            {}
            catch (InvocationTargetException e)
            {}
            catch (NoSuchMethodException e)
            {}
            catch (SecurityException e)
            {}
        }
        if (!invoked)
        {
            Log.e(TAG, "属性" + first + propertyName.substring(1) + "无法设置值" + value);
            returnValue=-1;
        }
        return returnValue;
    }
    
    /**
     * Creates type through its accessible no-argument constructor, then copies each
     * ActionArgumentValue in data into it by argument name through setProperty. A MediaInfo output
     * such as NrTracks therefore needs a public setNrTracks. Entries that are not
     * ActionArgumentValue, or whose value is null, are skipped. A property with no usable setter
     * is logged and left unset. Returns null for null data or when instantiation fails.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Object getBean(Map data, Class type)
    {
        if (data != null)
        {
            try
            {
                Object object=type.newInstance();
                Object[] keys=data.keySet().toArray();
                for (Object key : keys)
                {
                    Object value=data.get(key);
                    if (value != null && value instanceof ActionArgumentValue)
                    {
                        ActionArgumentValue argument=(ActionArgumentValue)value;
                        value=argument.getValue();
                        if (value != null)
                        {
                            // The setter name comes from the argument definition carried by the
                            // value, not from the map key.
                            String name=argument.getArgument().getName();
                            if (setProperty(object, name, value) < 0)
                                Log.d(TAG, "无法设置数据：" + type.getName() + "," + name + "=" + value);
                        }
                    }
                }
                return object;
            }
            catch (InstantiationException e)
            {
                e.printStackTrace();
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
        }
        return null;
    }
    
    /**
     * The empty array means only InstanceID is sent. The output map becomes a MediaInfo through
     * getBean, and the result is null on failure or timeout.
     */
    public synchronized MediaInfo getMediaInfo(RemoteDevice device, int nInstanceID)
    {
        doAction(device, avTransportServiceId, "GetMediaInfo", new Object[] {}, "" + nInstanceID);
        return invokeResultMap != null ? (MediaInfo)getBean(invokeResultMap, MediaInfo.class) : null;
    }
    
    /**
     * Returns -1 when the action fails or times out. If the action succeeds, CurrentVolume is
     * parsed with 0 as the string2int fallback.
     */
    public synchronized int getVolume(RemoteDevice device, int nInstanceID)
    {
        doAction(device, renderingControlServiceId, "GetVolume", new Object[] {"Channel", "Master"}, "" + nInstanceID);
        int volume=-1;
        if (invokeResultMap != null)
        {
            volume=StringUtils.string2int(getResult(invokeResultMap, "CurrentVolume"), 0);
        }
        return volume;
    }
    
    /**
     * Sends SetAVTransportURI with DIDL-Lite metadata that wraps the URL in a res element. Each &
     * is written as &amp; so a query string stays well-formed XML, for example "a?x=1&y=2" becomes
     * "a?x=1&amp;y=2". Returns doAction's status: 0, the response status code, or -1.
     */
    public int openUrl(RemoteDevice device, String url, int nInstanceID)
    {
        return doAction(device, avTransportServiceId, "SetAVTransportURI",
            new Object[] {"CurrentURI", url, "CurrentURIMetaData",
                "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\"><item id=\"5135824\" parentID=\"-1\" restricted=\"1\"><upnp:storageMedium>SETTING_UNKNOWN</upnp:storageMedium><upnp:writeStatus>SETTING_UNKNOWN</upnp:writeStatus><dc:title></dc:title><upnp:class>object.item.videoItem.movie</upnp:class><res protocolInfo=\"http-get:*:*:*\">"
                    + url.replace("&", "&amp;") + "</res></item></DIDL-Lite>"},
            "" + nInstanceID);
    }
    
    /**
     * Target is the text form of a Time built from nPosition, sent with Unit REL_TIME, which is a
     * position within the current track.
     */
    public int seek(RemoteDevice device, int nPosition, int nInstanceID)
    {
        Time seekTime=new Time(nPosition);
        return doAction(device, avTransportServiceId, "Seek", new Object[] {"Target", seekTime.toString(), "Unit", "REL_TIME"}, "" + nInstanceID);
    }
    
    /**
     * Reads one output argument as text, returning null when the key is absent or its value is
     * null. It casts every map value to ActionArgumentValue.
     */
    public String getResult(Map resultMap, String key)
    {
        ActionArgumentValue argument=(ActionArgumentValue)resultMap.get(key);
        if (argument != null)
        {
            Object value=argument.getValue();
            return value != null ? value.toString() : null;
        }
        return null;
    }
    
    /**
     * Builds TransportInfo from the state, status and speed strings, each of which may be null;
     * the whole result is null when the action failed.
     */
    public synchronized TransportInfo getStatus(RemoteDevice device, int nInstanceID)
    {
        doAction(device, avTransportServiceId, "GetTransportInfo", new Object[] {}, "" + nInstanceID);
        return invokeResultMap != null
                ? new TransportInfo(getResult(invokeResultMap, "CurrentTransportState"), getResult(invokeResultMap, "CurrentTransportStatus"),
                    getResult(invokeResultMap, "CurrentSpeed"))
                : null;
    }
    
    /**
     * Track falls back to 1. The three time strings are passed to Time even when the renderer left
     * them out, so Time receives null in that case.
     */
    public synchronized PositionInfo getPosition(RemoteDevice device, int nInstanceID)
    {
        PositionInfo positionInfo=null;
        doAction(device, avTransportServiceId, "GetPositionInfo", new Object[] {}, "" + nInstanceID);
        if (invokeResultMap != null)
        {
            int Track=StringUtils.string2int(getResult(invokeResultMap, "Track"), 1);
            String TrackDuration=getResult(invokeResultMap, "TrackDuration");
            String TrackURI=getResult(invokeResultMap, "TrackURI");
            String TrackMetaData=getResult(invokeResultMap, "TrackMetaData");
            
            String RelTime=getResult(invokeResultMap, "RelTime");
            String AbsTime=getResult(invokeResultMap, "AbsTime");
            
            positionInfo=new PositionInfo(Track, new Time(TrackDuration), TrackMetaData, TrackURI, new Time(RelTime), new Time(AbsTime));
        }
        else
        {
            Log.d(TAG, "非常抱歉，没有返回数组！");
        }
        return positionInfo;
    }
    
    public int play(RemoteDevice device, int nInstanceID)
    {
        // Speed "1" asks for normal playback speed.
        return doAction(device, avTransportServiceId, "Play", new Object[] {"Speed", "1"}, "" + nInstanceID);
    }
    
    public int pause(RemoteDevice device, int nInstanceID)
    {
        return doAction(device, avTransportServiceId, "Pause", new Object[] {}, "" + nInstanceID);
    }
    
    public int stop(RemoteDevice device, int nInstanceID)
    {
        return doAction(device, avTransportServiceId, "Stop", new Object[] {}, "" + nInstanceID);
    }
    
    /**
     * Shorthand that always targets AVTransport with InstanceID "0".
     */
    public int doAction(RemoteDevice device, String commandName, Object[] parms)
    {
        return doAction(device, avTransportServiceId, commandName, getParameters(parms), "0");
    }
    
    public int doAction(RemoteDevice device, ServiceId serviceId, String commandName, Object[] parms, String nInstanceID)
    {
        return doAction(device, serviceId, commandName, getParameters(parms), nInstanceID);
    }
    
    /**
     * Status of the most recent doAction; it is written only inside the synchronized doAction.
     */
    int returnValue=-1;
    
    /**
     * Adds InstanceID to parameters unless the ID is null or blank, so the caller's map is
     * changed. Returns 0 on success and the response status code on failure. It returns -1 when
     * the wait runs out or the thread is interrupted, and also when a failure came with no
     * response object. Blocks the caller for up to about five seconds.
     */
    public synchronized int doAction(RemoteDevice device, ServiceId serviceId, String commandName, Map<String, Object> parameters, String nInstanceID)
    {
        if (nInstanceID != null && !"".equals(nInstanceID.trim()))
        {
            parameters.put("InstanceID", nInstanceID);
        }
        // Reset before executing; it takes this call's status once the wait below ends. Success
        // sets 0, and failure sets the HTTP status code or -1.
        returnValue=-1;
        ActionInvocation actionInvocation=new TargetActionInvocation(device.findService(serviceId), commandName, parameters);
        invokeResultMap=null;
        // The callback runs on the control point's thread and writes only this call's status, so an
        // answer that arrives after its call timed out cannot pass for a later action's. The loop
        // below waits for that status, then returnValue and invokeResultMap take this action's
        // result. Callers read invokeResultMap right after this method returns, so each action's
        // result is visible only until the next doAction call; the methods reading it are
        // synchronized with this one.
        final AtomicInteger status=new AtomicInteger(-1);
        upnpService.getControlPoint().execute(new ActionCallback(actionInvocation)
        {
            
            @Override
            public void success(ActionInvocation invocation)
            {
                // Storing 0 ends the wait loop on its next check.
                status.set(0);
            }
            
            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg)
            {
                // With no response object, the status stays negative. The wait loop therefore
                // keeps polling until its rounds run out.
                if (operation != null)
                {
                    status.set(operation.getStatusCode());
                }
                else
                {
                    status.set(-1);
                }
                // The table lookup uses the stored status, so a code missing from errorCodes logs
                // null.
                Log.e(TAG, "即将呼叫设备：" + device.getDetails().getFriendlyName() + "," + commandName + "服务器返回错误信息：" + defaultMsg + "，服务器返回错误代码："
                    + status.get() + "，翻译过来是：" + errorCodes.get(status.get()));
            }
        });
        // 轮询等待回调结果，最多约5秒
        int rounds=0;
        // Polls every 100 ms for at most 50 rounds, which is about 5 seconds. The loop ends as
        // soon as a callback stores a value of zero or more, or when the calling thread is
        // interrupted, which stays flagged for the caller.
        while (status.get() < 0 && rounds < 50)
        {
            try
            {
                Thread.sleep(100);
                rounds++;
            }
            catch (InterruptedException e)
            {
                Log.d(TAG, e.getLocalizedMessage());
                Thread.currentThread().interrupt();
                break;
            }
        }
        returnValue=status.get();
        // The output map is taken only on 0, so a failure status such as 500 leaves
        // invokeResultMap null and the getters return their empty results.
        if (returnValue == 0) invokeResultMap=actionInvocation.getOutputMap();
        if (returnValue < 0) Log.d(TAG, "超时，未能及时调用返回！");
        return returnValue;
    }
    
    /**
     * Returns the live list itself, not a copy.
     */
    public List<RemoteDevice> getDevices()
    {
        return devices;
    }
    
    /**
     * Replaces the list reference; later additions and removals go to the new list.
     */
    public void setDevices(List<RemoteDevice> devices)
    {
        this.devices=devices;
    }
    
    /**
     * DesiredVolume is sent as Cling's unsigned two-byte type parsed from the text of nVol. The
     * method returns nVol, not doAction's status.
     */
    public int setVolume(RemoteDevice device, int nVol, int nInstanceID)
    {
        UnsignedIntegerTwoBytesDatatype dataType=new UnsignedIntegerTwoBytesDatatype();
        doAction(device, renderingControlServiceId, "SetVolume", new Object[] {"Channel", "Master", "DesiredVolume", dataType.valueOf(nVol + "")}, nInstanceID + "");
        return nVol;
    }
    
    public void setMute(RemoteDevice device, boolean mute, int nInstanceID)
    {
        // The boolean is passed as it is, and the action's status is not returned to the caller.
        doAction(device, renderingControlServiceId, "SetMute", new Object[] {"Channel", "Master", "DesiredMute", mute}, nInstanceID + "");
    }
    
    /**
     * Only the text "true", in any letter case, gives true. Any other text gives false, as do a
     * failure and a missing value.
     */
    @SuppressLint("DefaultLocale")
    public synchronized boolean getMute(RemoteDevice device, int nInstanceID)
    {
        doAction(device, renderingControlServiceId, "GetMute", new Object[] {"Channel", "Master"}, nInstanceID + "");
        if (invokeResultMap != null)
        {
            String currentMute=getResult(invokeResultMap, "CurrentMute");
            if (currentMute != null)
            {
                return "true".equals(currentMute.toLowerCase());
            }
        }
        return false;
    }
    
    /**
     * Reads the CurrentVolume argument from GetVolumeDB with the same rules as getVolume: -1 on
     * failure, and 0 as the string2int fallback on success.
     */
    public synchronized int getVolumeDB(RemoteDevice device, int nInstanceID)
    {
        doAction(device, renderingControlServiceId, "GetVolumeDB", new Object[] {"Channel", "Master"}, "" + nInstanceID);
        int volume=-1;
        if (invokeResultMap != null)
        {
            volume=StringUtils.string2int(getResult(invokeResultMap, "CurrentVolume"), 0);
        }
        return volume;
    }
    
    /**
     * DesiredVolume goes out as an Integer. Like setVolume, it returns nVol rather than the
     * action's status.
     */
    public int setVolumeDB(RemoteDevice device, int nVol, int nInstanceID)
    {
        doAction(device, renderingControlServiceId, "SetVolumeDB", new Object[] {"Channel", "Master", "DesiredVolume", nVol}, "" + nInstanceID);
        return nVol;
    }
}
