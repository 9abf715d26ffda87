/*
 * Builds a Cling invocation of the service action with the given name, setting each map entry as
 * an input argument by name.
 */
package com.belbera.upnp;

import java.util.Map;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

public class TargetActionInvocation extends ActionInvocation {
    public TargetActionInvocation(Service service, String actionName, Map<String,Object> argsMap) {
        super(service.getAction(actionName));
        for (String key : argsMap.keySet()) {
            setInput(key, argsMap.get(key));
        }
    }
}
