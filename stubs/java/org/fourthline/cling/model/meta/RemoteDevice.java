// Stand-in for the Cling UPnP library: a device found on the network with its services.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.DeviceType;
import org.fourthline.cling.model.types.ServiceId;

public class RemoteDevice extends Device {

	private final RemoteService[] services;

	public RemoteDevice(DeviceType type, DeviceDetails details, Icon[] icons, RemoteService[] services) {
		super(type, details, icons);
		this.services = services;
	}

	public RemoteService[] findServices() {
		return services.clone();
	}

	/** null when the device has no service with this id. */
	public RemoteService findService(ServiceId serviceId) {
		for (RemoteService service : services) {
			if (service.getServiceId().equals(serviceId)) {
				return service;
			}
		}
		return null;
	}

	/** The stand-in learns a device together with its services, so it is always complete. */
	@Override
	public boolean isFullyHydrated() {
		return true;
	}

	@Override
	public String toString() {
		return "(RemoteDevice) " + getType() + " \"" + getDetails().getFriendlyName() + "\"";
	}
}
