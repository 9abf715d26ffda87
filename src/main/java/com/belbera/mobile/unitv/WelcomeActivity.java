package com.belbera.mobile.unitv;

import com.belbera.mobile.lib.BaseActivity;

/**
 * 开机欢迎界面
 */
public class WelcomeActivity extends BaseActivity {

}
