// Stand-in for the Cling UPnP library: a service id in the UPnP Forum namespace ("upnp-org").
package org.fourthline.cling.model.types;

public class UDAServiceId extends ServiceId {

	public UDAServiceId(String id) {
		super("upnp-org", id);
	}
}
