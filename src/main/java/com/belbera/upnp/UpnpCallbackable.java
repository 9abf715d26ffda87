/*
 * Receives a UPnP call's start notice and its finished response.
 */
package com.belbera.upnp;

public interface UpnpCallbackable {
    UpnpResponse onUpnpCallFinished(UpnpResponse result);

    void onUpnpCallStart();
}
