/*
 * Keeps an ordered, duplicate-free list of completion listeners and calls each of them with the
 * same bundle list; registering null throws NullPointerException. notifyListeners iterates the
 * live list without locking, so a listener must not register or unregister during its callback.
 */
package com.huawei.mlab;

import java.util.ArrayList;
import java.util.List;

public class LocationDataControlSubject {

	private List<OnLocationCompleteListener> onLocationCompleteListenerList = new ArrayList<OnLocationCompleteListener>();

	public synchronized void rigisterCompleteListener(
			OnLocationCompleteListener mOnLocationCompleteListener) {

		if (mOnLocationCompleteListener == null)
			throw new NullPointerException();

		if (!onLocationCompleteListenerList
				.contains(mOnLocationCompleteListener)) {
			onLocationCompleteListenerList.add(mOnLocationCompleteListener);
		}

	}

	public synchronized void unrigisterCompleteListener(
			OnLocationCompleteListener mOnLocationCompleteListener) {

		onLocationCompleteListenerList.remove(mOnLocationCompleteListener);

	}

	public void notifyListeners(List<LocationBundle> locationBundles) {

		for (OnLocationCompleteListener mOnLocationCompleteListener : onLocationCompleteListenerList) {

			mOnLocationCompleteListener.onLocationComplete(locationBundles);

		}

	}

}
