// Stand-in for MobTech's common runtime (com.mob.*, not on Maven Central): com.mob.tools.apps.PackageServiceProxy,
// the package and system lookups DeviceInfo makes through getService(), on PackageManager and the platform.
package com.mob.tools.apps;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.mob.tools.utils.ReflectHelper;

public class PackageServiceProxy {
	private final Service service;

	private PackageServiceProxy(Context context) {
		service = new Service(context.getApplicationContext());
	}

	public static PackageServiceProxy getInstance(Context context) {
		return new PackageServiceProxy(context);
	}

	public Service getService() {
		return service;
	}

	public static class Service {
		private final Context context;

		Service(Context context) {
			this.context = context;
		}

		/**
		 * The PackageInfo of pkg with the PackageManager flags, or null when it is not installed. What the
		 * first two arguments select in the original is not known; here they select nothing.
		 */
		public Object getPackageInfo(boolean other, int user, String pkg, int flags) {
			try {
				return context.getPackageManager().getPackageInfo(pkg, flags);
			} catch (PackageManager.NameNotFoundException e) {
				return null;
			}
		}

		/** The ApplicationInfo of pkg, or null when it is not installed. */
		public ApplicationInfo getApplicationInfo(boolean other, String pkg, int flags) {
			try {
				return context.getPackageManager().getApplicationInfo(pkg, flags);
			} catch (PackageManager.NameNotFoundException e) {
				return null;
			}
		}

		public PackageItemInfo getPackageItemInfo(String pkg, int flags) {
			return getApplicationInfo(true, pkg, flags);
		}

		/** The per-device key material: the platform's Android id of this app. */
		public String getSeed() {
			return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}

		public String getRomVersion() {
			return Build.VERSION.RELEASE;
		}

		/** The system property's value ("" when unset), or null when it cannot be read. */
		public String getSystemProperty(String name) {
			try {
				return (String) ReflectHelper.invokeStaticMethod("android.os.SystemProperties", "get", name);
			} catch (Throwable t) {
				return null;
			}
		}
	}
}
