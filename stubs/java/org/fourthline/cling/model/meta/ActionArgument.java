// Stand-in for the Cling UPnP library: a named action argument.
package org.fourthline.cling.model.meta;

public class ActionArgument {

	private final String name;

	public ActionArgument(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
