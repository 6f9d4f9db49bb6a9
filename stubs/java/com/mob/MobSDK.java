// Stand-in for MobTech's common runtime (com.mob.*, not on Maven Central): com.mob.MobSDK, only the context
// getter DeviceInfo calls. The context is the application the platform started for this process.
package com.mob;

import android.content.Context;

public class MobSDK {

	/** The application of this process, or null before the platform has made one. */
	public static Context getContext() {
		try {
			Class<?> activityThread = Class.forName("android.app.ActivityThread");
			return (Context) activityThread.getMethod("currentApplication").invoke(null);
		} catch (Throwable t) {
			return null;
		}
	}
}
