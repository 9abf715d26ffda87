// Stand-in for the Cling UPnP library: the bound Android service holding one registry and one
// control point; the network it searches holds the stand-in renderer (StandInRenderer).
package org.fourthline.cling.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;

public class AndroidUpnpServiceImpl extends Service {

	private final Registry registry = new Registry();
	private final ControlPoint controlPoint = new ControlPoint(registry);
	private final Binder binder = new Binder();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	protected class Binder extends android.os.Binder implements AndroidUpnpService {

		@Override
		public Registry getRegistry() {
			return registry;
		}

		@Override
		public ControlPoint getControlPoint() {
			return controlPoint;
		}
	}
}
