// Stand-in for MobTech's common runtime (com.mob.*, not on Maven Central): com.mob.tools.MobLog, the runtime's
// logger, writing to android.util.Log.
package com.mob.tools;

import android.util.Log;

public class MobLog {
	private static final String TAG = "MobLog";
	private static final MobLog INSTANCE = new MobLog();

	public static MobLog getInstance() {
		return INSTANCE;
	}

	public void d(Throwable t) {
		Log.d(TAG, "", t);
	}

	public void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public void w(Throwable t) {
		Log.w(TAG, t);
	}

	public void w(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}
}
