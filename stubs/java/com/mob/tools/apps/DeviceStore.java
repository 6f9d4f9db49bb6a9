// Stand-in for MobTech's common runtime (com.mob.*, not on Maven Central): com.mob.tools.apps.DeviceStore, the
// device values DeviceInfo reads through getStore(): system properties by key, installed packages by name, and
// the telephony ids (these need READ_PHONE_STATE and throw without it).
package com.mob.tools.apps;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceStore {
	private final Store store;

	private DeviceStore(Context context) {
		store = new Store(context.getApplicationContext());
	}

	public static DeviceStore getInstance(Context context) {
		return new DeviceStore(context);
	}

	public Store getStore() {
		return store;
	}

	@SuppressWarnings({"deprecation", "MissingPermission"})
	public static class Store {
		private final Context context;

		Store(Context context) {
			this.context = context;
		}

		/** The installed package of that name (PackageManager flags), or null. */
		public Object findEntry(String name, int flags) {
			try {
				return context.getPackageManager().getPackageInfo(name, flags);
			} catch (PackageManager.NameNotFoundException e) {
				return null;
			}
		}

		/** The system property under key, null when it is unset or there is no key. */
		public String getValue(String key) {
			if (key == null) {
				return null;
			}
			String value = PackageServiceProxy.getInstance(context).getService().getSystemProperty(key);
			return TextUtils.isEmpty(value) ? null : value;
		}

		public String getValueOrDefault(String key, String def) {
			String value = getValue(key);
			return value == null ? def : value;
		}

		public String readImei() {
			return Build.VERSION.SDK_INT >= 26 ? telephony().getImei() : telephony().getDeviceId();
		}

		public String readImeiAt(int slot) {
			return Build.VERSION.SDK_INT >= 26 ? telephony().getImei(slot) : telephony().getDeviceId(slot);
		}

		public String readSerial() {
			return Build.VERSION.SDK_INT >= 26 ? Build.getSerial() : Build.SERIAL;
		}

		private TelephonyManager telephony() {
			return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		}
	}
}
