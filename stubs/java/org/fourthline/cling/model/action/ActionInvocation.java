// Stand-in for the Cling UPnP library: one call of an action, with its input and output values.
package org.fourthline.cling.model.action;

import java.util.LinkedHashMap;
import java.util.Map;

import org.fourthline.cling.model.meta.Action;
import org.fourthline.cling.model.meta.ActionArgument;

/**
 * Any argument name is stored; Cling's setInput and setOutput reject names the action does not
 * declare.
 */
public class ActionInvocation {

	private final Action action;
	private final Map<String, ActionArgumentValue> input = new LinkedHashMap<String, ActionArgumentValue>();
	private final Map<String, ActionArgumentValue> output = new LinkedHashMap<String, ActionArgumentValue>();

	public ActionInvocation(Action action) {
		this.action = action;
	}

	public Action getAction() {
		return action;
	}

	public void setInput(String name, Object value) {
		input.put(name, new ActionArgumentValue(new ActionArgument(name), value));
	}

	public Map<String, ActionArgumentValue> getInputMap() {
		return input;
	}

	public void setOutput(String name, Object value) {
		output.put(name, new ActionArgumentValue(new ActionArgument(name), value));
	}

	public Map<String, ActionArgumentValue> getOutputMap() {
		return output;
	}
}
