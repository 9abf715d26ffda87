package com.belbera.rms;

import org.fourthline.cling.model.meta.Device;

/**
 * UPnP设备包装类
 */
public class DeviceDisplay {

    private Device device;
    private String emptyName;

    /**
     * Placeholder entry for an empty device list; device stays null.
     */
    public DeviceDisplay(String emptyName) {
        this.device = null;
        this.emptyName = emptyName;
    }

    public DeviceDisplay(Device device) {
        this.device = device;
    }

    public Device getDevice() {
        return device;
    }

    /*
     * Two displays are equal when their wrapped devices are equal; a placeholder equals only
     * itself.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        DeviceDisplay that = (DeviceDisplay) o;

        return device != null && device.equals(that.device);

    }

    @Override
    public int hashCode() {
        return device != null ? device.hashCode() : 0;
    }

    /*
     * Friendly name of the device, marked with " *" while not fully hydrated;
     * without a device, the empty name or a placeholder text.
     */
    @Override
    public String toString() {
        String display;

        if (device == null) {
            // A null or empty name is replaced once and kept, so later calls return the same
            // placeholder text.
            if (emptyName == null || emptyName.equals(""))
                emptyName = "*没有任何设备*";
            return (emptyName);
        } else {
            display = device.getDetails().getFriendlyName();
            return (device.isFullyHydrated()) ? display : display + " *";
        }
    }


}
