// Stand-in for the Cling UPnP library: a UPnP device (equal only to itself).
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.DeviceType;

/**
 * Cling compares devices by UDN; here equals is object identity.
 */
public abstract class Device {

	private final DeviceType type;
	private final DeviceDetails details;
	private final Icon[] icons;

	protected Device(DeviceType type, DeviceDetails details, Icon[] icons) {
		this.type = type;
		this.details = details;
		this.icons = icons;
	}

	public DeviceType getType() {
		return type;
	}

	public DeviceDetails getDetails() {
		return details;
	}

	public Icon[] getIcons() {
		return icons;
	}

	public String getDisplayString() {
		return details.getManufacturer() + " " + details.getModelName();
	}

	public abstract boolean isFullyHydrated();
}
