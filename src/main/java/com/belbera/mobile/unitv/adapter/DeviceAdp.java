/*
 * Lists Cling UPnP devices, showing each device's friendly name and, when it has one usable icon
 * URL, the icon. The device list is held by reference, so its size and order are read at each
 * call. Each row's tag is set to its Device so that code given the row can find which device it
 * shows.
 */
package com.belbera.mobile.unitv.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belbera.mobile.unitv.R;
import com.belbera.mobile.view.MyImageView;

import java.net.MalformedURLException;
import java.net.URI;
import java.util.List;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.Icon;

public class DeviceAdp extends BaseAdapter {


    private Context context;
    /**
     * The caller's list is kept as given, so devices added to it show up after the list is
     * redrawn.
     */
    private List<Device> devices;
    private String TAG = getClass().getSimpleName();


    public DeviceAdp(Context context, List<Device> devices) {

        this.context = context;
        this.devices = devices;
    }

    @Override
    public int getCount() {

        return (devices == null) ? 0 : devices.size();
    }

    @Override
    public Object getItem(int i) {

        // Only the upper bound is checked, so a negative index reaches List.get.
        if(devices != null && i < devices.size())
        {
            return devices.get(i);
        }

        return null;
    }

    @Override
    public long getItemId(int i) {

        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // The device is read before any null check, so getView needs a non-null list and a valid
        // index.
        Device device = devices.get(i);

        if (view == null) {

            LayoutInflater inflater = LayoutInflater.from(this.context);
            view = inflater.inflate(R.layout.list_view_dlna_device_item, null);
        }


        if (view != null) {

            view.setTag(device);

            // 设置显示名称
            TextView tv = (TextView)view.findViewById(R.id.unitvDlnaDeviceName);
            if(tv != null){

                // 获取设备名称
                String name = device.getDetails().getFriendlyName();
                tv.setText(name);
            }

            // 获取图标
            MyImageView imageView = (MyImageView)view.findViewById(R.id.unitvDlnaDeviceIcon);
            if(imageView != null){

                String iconUrl = null;
                // 设备的图标
                Icon[] icons = device.getIcons();

                if(icons != null && icons.length > 0){

                    // Only the first icon is used, whatever its size or type.
                    Icon icon = icons[0];
                    try {
                        URI uri = icon.getUri();
                        String host = uri.getHost();
                        // Only URIs with a non-blank host are turned into a URL; others leave
                        // iconUrl null, which hides the icon.
                        if(host != null && !"".equals(host.trim())) {
                            iconUrl = icon.getUri().toURL().toString();
                        }

                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }

                }

                if(iconUrl != null){

                    Log.d(TAG,"将设置icon地址为：" + iconUrl);
                    imageView.setVisibility(View.VISIBLE); // a recycled row may have hidden it
                    imageView.setImage(iconUrl);
                }else {

                    // 设置不可见的
                    imageView.setVisibility(View.GONE);
                }
            }




        }

        return view;
    }
}
