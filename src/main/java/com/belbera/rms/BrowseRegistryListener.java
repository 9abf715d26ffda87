package com.belbera.rms;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belbera.upnp.ControllerViewInterface;

import java.util.List;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.registry.DefaultRegistryListener;
import org.fourthline.cling.registry.Registry;

/**
 * 
 * 发现并维护远程设备，刷新视图
 * 
 * 在服务发现线程中会被调用
 */
public class BrowseRegistryListener extends DefaultRegistryListener
{
    private String TAG = getClass().getSimpleName();

    /**
     * Discovery start adds the device before its details are fully fetched; a failed fetch later
     * removes it again.
     */
    @Override
    public void remoteDeviceDiscoveryStarted(Registry registry, final RemoteDevice device)
    {
        mainHandler.post(() -> deviceAdded(device));
    }

    @Override
    public void remoteDeviceDiscoveryFailed(Registry registry, final RemoteDevice device, final Exception ex)
    {
        mainHandler.post(() -> deviceRemoved(device));
    }

    @Override
    public void remoteDeviceAdded(Registry registry, RemoteDevice device)
    {
        mainHandler.post(() -> deviceAdded(device));
    }

    @Override
    public void remoteDeviceRemoved(Registry registry, RemoteDevice device)
    {
        mainHandler.post(() -> deviceRemoved(device));
    }

    @Override
    public void localDeviceAdded(Registry registry, LocalDevice device)
    {
        deviceAdded(device);
    }

    @Override
    public void localDeviceRemoved(Registry registry, LocalDevice device)
    {
        deviceRemoved(device);
    }


    private List<Device> deviceList;
    private ControllerViewInterface controller;
    // the list is shared with the screens' adapters, so it changes on the main thread only
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * 持有一个指向设备列表的引用
     * 
     * @param deviceList
     * @param controller
     */
    public BrowseRegistryListener(List<Device> deviceList, ControllerViewInterface controller){
        this.deviceList = deviceList;
        this.controller = controller;
    }
    

    /**
     * 发现服务器、客户端设备调用的入口
     * 
     * @param device
     */
    public void deviceAdded(final Device device){
        
        // Only MediaRenderer devices enter the list; any other type is logged and dropped.
        String deviceType = device.getType().getType();
        if( !"MediaRenderer".equals(deviceType) ){
            Log.d(TAG, "这不是可以调用的设备：type="+deviceType+",displayString="+device.getDisplayString());
            return;
        }
        // indexOf and remove match by equals, so a re-announced device replaces its old instance
        // in the same slot and the list order stays put.
        int position = deviceList.indexOf(device);
        if (position >= 0) {
            // Device is already in the list, re-set new value at same position
            deviceList.remove(device);
            deviceList.add(position, device);
        } else {
            deviceList.add(device);
        }

        Log.d(TAG,"发现设备：" + device.getDetails().getFriendlyName() +":"+deviceType+"，累计发现："+deviceList.size()+ "个设备" );
        
        // The controller gets the live shared list, not a copy; a null controller only skips the
        // notice.
        if( controller != null ){
            controller.onDeviceListChanged(deviceList);
        }
    }

    /**
     * 设备移除
     * 
     * @param device device
     */
    public void deviceRemoved(final Device device) {
        // No type check here: removing a device that was never listed still notifies the
        // controller.
        deviceList.remove(device);
        if( controller != null ){
            controller.onDeviceListChanged(deviceList);
        }
    }

}
