/*
 * Single callback receiving a whole list of LocationBundle results at once.
 */
package com.huawei.mlab;

import java.util.List;

public interface OnLocationCompleteListener {

	public void onLocationComplete(List<LocationBundle> locationBundles);
	
}
