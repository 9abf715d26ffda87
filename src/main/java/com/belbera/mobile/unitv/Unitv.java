/*
 * Subclass of BaseApplication that adds no members or overrides of its own.
 */
package com.belbera.mobile.unitv;

import com.belbera.mobile.lib.BaseApplication;

public class Unitv extends BaseApplication {

}
