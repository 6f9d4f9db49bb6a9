// Stand-in for MobTech's common runtime (com.mob.*, not on Maven Central): com.mob.commons.StreamUtils, the
// members DeviceInfo calls: closing streams quietly and the runtime's context and SDK object.
package com.mob.commons;

import android.content.Context;

import com.mob.MobSDK;

import java.io.Closeable;

public class StreamUtils {

	/** This app has no MobTech runtime, so there is no SDK object to hand out. */
	public static Object getSdkObject() {
		return null;
	}

	public static Context getContext() {
		return MobSDK.getContext();
	}

	/** Closes each non-null argument, ignoring failures. */
	public static void closeQuietly(Closeable... closeables) {
		for (Closeable c : closeables) {
			if (c != null) {
				try {
					c.close();
				} catch (Throwable ignored) {
				}
			}
		}
	}
}
