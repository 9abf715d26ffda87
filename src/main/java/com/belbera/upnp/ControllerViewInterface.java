/*
 * Callbacks through which a view shows waiting text and updated device lists.
 */
package com.belbera.upnp;

import java.util.List;

import org.fourthline.cling.model.meta.Device;

public interface ControllerViewInterface {
    void showWaitMessage(String message);

    void onDeviceListChanged(List<Device> mDeviceList);
}
