// Stand-in for the Cling UPnP library: a device service. No SCPD is fetched, so any action name is
// accepted here; the device answers "Invalid Action" (401) for one it lacks.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.ServiceId;
import org.fourthline.cling.model.types.ServiceType;

public abstract class Service {

	private final ServiceType serviceType;
	private final ServiceId serviceId;

	protected Service(ServiceType serviceType, ServiceId serviceId) {
		this.serviceType = serviceType;
		this.serviceId = serviceId;
	}

	public ServiceType getServiceType() {
		return serviceType;
	}

	public ServiceId getServiceId() {
		return serviceId;
	}

	public Action getAction(String name) {
		return new Action(name, this);
	}
}
