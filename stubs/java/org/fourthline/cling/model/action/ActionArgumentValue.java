// Stand-in for the Cling UPnP library: an argument together with its (typed) value.
package org.fourthline.cling.model.action;

import org.fourthline.cling.model.meta.ActionArgument;

public class ActionArgumentValue {

	private final ActionArgument argument;
	private final Object value;

	public ActionArgumentValue(ActionArgument argument, Object value) {
		this.argument = argument;
		this.value = value;
	}

	public ActionArgument getArgument() {
		return argument;
	}

	public Object getValue() {
		return value;
	}
}
