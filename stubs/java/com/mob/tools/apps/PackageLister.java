// Stand-in for MobTech's common runtime (com.mob.*, not on Maven Central): com.mob.tools.apps.PackageLister, the
// installed-package listing DeviceInfo.getInstalledApps uses, on PackageManager.
package com.mob.tools.apps;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.mob.tools.utils.ReflectHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class PackageLister {

	/** Type 1: every installed package; any other type: the packages with a launcher activity. */
	public static Set<String> queryPackageNames(Context context, int type) {
		PackageManager pm = context.getPackageManager();
		Set<String> names = new HashSet<String>();
		if (type == 1) {
			for (PackageInfo pi : pm.getInstalledPackages(0)) {
				names.add(pi.packageName);
			}
		} else {
			Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
			for (ResolveInfo ri : pm.queryIntentActivities(launcher, 0)) {
				names.add(ri.activityInfo.packageName);
			}
		}
		return names;
	}

	/** One map a package still installed: pkg, name (label), version, system ("1"/"0"). */
	public static ArrayList<HashMap<String, String>> buildAppList(Context context, Set<String> packages) {
		PackageManager pm = context.getPackageManager();
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for (String pkg : packages) {
			try {
				PackageInfo pi = pm.getPackageInfo(pkg, 0);
				HashMap<String, String> app = new HashMap<String, String>();
				app.put("pkg", pkg);
				app.put("name", String.valueOf(pi.applicationInfo.loadLabel(pm)));
				app.put("version", pi.versionName);
				app.put("system", (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? "1" : "0");
				list.add(app);
			} catch (PackageManager.NameNotFoundException ignored) {
			}
		}
		return list;
	}

	/** Whether the system is HarmonyOS (Huawei's BuildEx reports its OS brand). */
	public static boolean isHmOsLegacy() {
		try {
			Object brand = ReflectHelper.invokeStaticMethod(
					ReflectHelper.importClass("com.huawei.system.BuildEx"), "getOsBrand");
			return "harmony".equalsIgnoreCase(String.valueOf(brand));
		} catch (Throwable t) {
			return false;
		}
	}
}
