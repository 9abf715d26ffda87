// Stand-in for the Cling UPnP library: a service of a device found on the network.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.ServiceId;
import org.fourthline.cling.model.types.ServiceType;

public class RemoteService extends Service {

	public RemoteService(ServiceType serviceType, ServiceId serviceId) {
		super(serviceType, serviceId);
	}
}
