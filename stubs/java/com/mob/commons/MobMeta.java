// Stand-in for MobTech's common runtime (com.mob.*, not on Maven Central): com.mob.commons.MobMeta, a reader of
// <meta-data> values from a package's manifest.
package com.mob.commons;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.mob.MobSDK;

public class MobMeta {

	/**
	 * The meta-data value under key in the manifest of pkg (this app when null), or def when it is absent
	 * or not of the given type.
	 */
	public static <T> T get(String pkg, String key, Class<T> type, T def) throws Throwable {
		Context context = MobSDK.getContext();
		ApplicationInfo info = context.getPackageManager().getApplicationInfo(
				pkg == null ? context.getPackageName() : pkg, PackageManager.GET_META_DATA);
		Bundle meta = info.metaData;
		Object value = meta == null ? null : meta.get(key);
		return type.isInstance(value) ? type.cast(value) : def;
	}
}
