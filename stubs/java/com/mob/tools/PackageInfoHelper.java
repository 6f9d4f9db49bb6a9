// Stand-in for MobTech's common runtime (com.mob.*, not on Maven Central): com.mob.tools.PackageInfoHelper, the
// readers DeviceInfo calls on a package info object (an android.content.pm.PackageInfo here).
package com.mob.tools;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

public class PackageInfoHelper {

	public static long getLongVersionCode(Object pi) {
		return ((PackageInfo) pi).getLongVersionCode();
	}

	@SuppressWarnings("deprecation")
	public static int getVersionCode(Object pi) {
		return ((PackageInfo) pi).versionCode;
	}

	public static String getVersionName(Object pi) {
		return ((PackageInfo) pi).versionName;
	}

	@SuppressWarnings("deprecation")
	public static Signature[] getSignatures(Object pi) {
		return ((PackageInfo) pi).signatures;
	}

	public static ApplicationInfo getApplicationInfo(Object pi) {
		return ((PackageInfo) pi).applicationInfo;
	}

	public static String getPackageName(Object pi) {
		return ((PackageInfo) pi).packageName;
	}

	public static long getFirstInstallTime(Object pi) {
		return ((PackageInfo) pi).firstInstallTime;
	}

	public static long getLastUpdateTime(Object pi) {
		return ((PackageInfo) pi).lastUpdateTime;
	}
}
