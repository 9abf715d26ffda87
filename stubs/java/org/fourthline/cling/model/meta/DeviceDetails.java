// Stand-in for the Cling UPnP library: the names from a device description.
package org.fourthline.cling.model.meta;

public class DeviceDetails {

	private final String friendlyName;
	private final String manufacturer;
	private final String modelName;

	public DeviceDetails(String friendlyName, String manufacturer, String modelName) {
		this.friendlyName = friendlyName;
		this.manufacturer = manufacturer;
		this.modelName = modelName;
	}

	public String getFriendlyName() {
		return friendlyName;
	}

	String getManufacturer() {
		return manufacturer;
	}

	String getModelName() {
		return modelName;
	}
}
