// Stand-in for MobTech's common runtime (com.mob.*, not on Maven Central): com.mob.commons.MobCommonsInfo, the
// collection settings DeviceInfo reads. The real ones come from MobTech's server configuration, which this app
// does not have: no configured lists, and nothing grants collecting IMEI-style or device ids.
package com.mob.commons;

import java.util.ArrayList;

public class MobCommonsInfo {

	/** A configured list; with no configuration, def. */
	public static ArrayList getList(String key, ArrayList def) {
		return def;
	}

	public static boolean canCollectImei() {
		return false;
	}

	public static boolean canCollectDeviceId() {
		return false;
	}
}
