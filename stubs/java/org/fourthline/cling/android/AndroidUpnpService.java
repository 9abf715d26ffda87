// Stand-in for the Cling UPnP library: the binder interface of AndroidUpnpServiceImpl.
package org.fourthline.cling.android;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;

public interface AndroidUpnpService {

	Registry getRegistry();

	ControlPoint getControlPoint();
}
