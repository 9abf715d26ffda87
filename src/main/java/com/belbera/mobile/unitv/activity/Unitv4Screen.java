/*
 * An empty activity that only inherits BaseActivity's behaviour.
 */
package com.belbera.mobile.unitv.activity;

import com.belbera.mobile.lib.BaseActivity;

public class Unitv4Screen extends BaseActivity {

}
