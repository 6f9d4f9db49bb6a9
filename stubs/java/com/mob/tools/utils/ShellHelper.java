// Stand-in for MobTech's common runtime (com.mob.*, not on Maven Central): com.mob.tools.utils.ShellHelper. What
// collect gathers cannot be told from its only caller (DeviceInfo.getGlctnData), so it collects nothing and
// gives null, the caller's own failure value.
package com.mob.tools.utils;

import android.content.Context;

public class ShellHelper {
	private static final ShellHelper INSTANCE = new ShellHelper();

	public static ShellHelper getInstance() {
		return INSTANCE;
	}

	public Object collect(Context context, int seconds, int maxLine, boolean shell) {
		return null;
	}
}
