package com.android.common;

import android.support.v4.app.FragmentActivity;

/**
 * 界面基类
 */
public class BaseActivity extends FragmentActivity {
}
