// Stand-in for the Cling UPnP library: a device hosted by this app (the app hosts none).
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.DeviceType;

public abstract class LocalDevice extends Device {

	protected LocalDevice(DeviceType type, DeviceDetails details, Icon[] icons) {
		super(type, details, icons);
	}
}
