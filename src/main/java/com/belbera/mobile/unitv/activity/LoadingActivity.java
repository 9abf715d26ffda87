/*
 * Activity subclass with no members; all behavior comes from BaseActivity.
 */
package com.belbera.mobile.unitv.activity;

import com.belbera.mobile.lib.BaseActivity;

public class LoadingActivity extends BaseActivity {
}
