/*
 * Contract for types that render themselves as a JSON string.
 */
package com.huawei.mlab;

public interface ToJSON {
	public String toJSON ()  throws IllegalAccessException ;
}
