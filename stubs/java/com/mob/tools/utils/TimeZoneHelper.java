// Stand-in for MobTech's common runtime (com.mob.*, not on Maven Central): com.mob.tools.utils.TimeZoneHelper,
// the numeric network operator (MCC+MNC) DeviceInfo asks it for.
package com.mob.tools.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.mob.MobSDK;

public class TimeZoneHelper {
	private static final TimeZoneHelper INSTANCE = new TimeZoneHelper();

	public static TimeZoneHelper getInstance() {
		return INSTANCE;
	}

	/** The MCC+MNC of the registered network, or null when it cannot be read. */
	public String getNetworkOperator() {
		try {
			TelephonyManager tm = (TelephonyManager) MobSDK.getContext().getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getNetworkOperator();
		} catch (Throwable t) {
			return null;
		}
	}
}
