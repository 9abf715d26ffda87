package com.belbera.upnp;

/**
 * Result of one asynchronous UPnP call, handed to UpnpCallbackable.onUpnpCallFinished.
 * resultCode 0 means success.
 */
public class UpnpResponse {
    private String action;
    private int resultCode;
    private Object result;

    public UpnpResponse() {
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
