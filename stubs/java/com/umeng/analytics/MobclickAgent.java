// Stand-in for umeng analytics (com.umeng.umsdk:common, not served): page statistics are not collected.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    private MobclickAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
