/*
 * Holds two no-op callbacks, for finish and for error, that callers override.
 */
package com.belbera.mobile.unitv.utils;

/**
 * 响应事件
 *
 */
public class Event {

    public void onFinished(Object param) {}

    public void onError(Object param){}
}
