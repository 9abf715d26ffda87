// Stand-in for the Cling UPnP library: the devices found so far and the listeners told about new ones.
package org.fourthline.cling.registry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.RemoteDevice;

public class Registry {

	private final List<RegistryListener> listeners = new CopyOnWriteArrayList<RegistryListener>();
	private final List<Device> devices = new ArrayList<Device>();

	public void addListener(RegistryListener listener) {
		listeners.add(listener);
	}

	public void removeListener(RegistryListener listener) {
		listeners.remove(listener);
	}

	/** A copy; later discoveries do not change it. */
	public synchronized Collection<Device> getDevices() {
		return new ArrayList<Device>(devices);
	}

	/** Adds a newly found device and tells each listener; a device already known is left as it is. */
	public void addDevice(RemoteDevice device) {
		synchronized (this) {
			if (devices.contains(device)) {
				return;
			}
			devices.add(device);
		}
		for (RegistryListener listener : listeners) {
			listener.remoteDeviceAdded(this, device);
		}
	}
}
