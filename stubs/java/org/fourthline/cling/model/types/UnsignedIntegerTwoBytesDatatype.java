// Stand-in for the Cling UPnP library: the ui2 datatype (0..65535).
package org.fourthline.cling.model.types;

public class UnsignedIntegerTwoBytesDatatype {

	/** Throws IllegalArgumentException for text that is not a number in 0..65535. */
	public Integer valueOf(String s) {
		int value = Integer.parseInt(s.trim());
		if (value < 0 || value > 0xFFFF) {
			throw new IllegalArgumentException("Not a ui2 value: " + s);
		}
		return value;
	}
}
