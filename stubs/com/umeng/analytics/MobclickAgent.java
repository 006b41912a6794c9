/*
 * Plain stand-in for the Umeng analytics agent: records and sends nothing; it only lets the
 * screens' lifecycle calls run.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
