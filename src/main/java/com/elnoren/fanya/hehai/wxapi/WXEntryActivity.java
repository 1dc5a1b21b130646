/*
 * Subclasses WXEntryActivity2 unchanged, placing it in this app's wxapi package.
 */
package com.elnoren.fanya.hehai.wxapi;

import com.gartetor.weixin.WXEntryActivity2;

public class WXEntryActivity extends WXEntryActivity2 {

}
