// Stand-in for MobTech's common runtime (com.mob.*, not on Maven Central): com.mob.tools.utils.NtFetcher, the
// type of the active network read from ConnectivityManager.
package com.mob.tools.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

@SuppressWarnings("deprecation")
public class NtFetcher {
	private final Context context;

	private NtFetcher(Context context) {
		this.context = context.getApplicationContext();
	}

	public static NtFetcher getInstance(Context context) {
		return new NtFetcher(context);
	}

	/** The telephony network type (TelephonyManager.NETWORK_TYPE_*) of the active network, -1 with none. */
	public int getDtNtType() {
		NetworkInfo active = activeNetwork();
		return active == null ? -1 : active.getSubtype();
	}

	/** "none", "wifi", "ethernet", "2g" to "5g" ("mobile" when unknown) for mobile networks, otherwise the type name in lower case. */
	public String getNtType() {
		NetworkInfo active = activeNetwork();
		if (active == null || !active.isConnected()) {
			return "none";
		}
		switch (active.getType()) {
			case ConnectivityManager.TYPE_WIFI:
				return "wifi";
			case ConnectivityManager.TYPE_ETHERNET:
				return "ethernet";
			case ConnectivityManager.TYPE_MOBILE:
				return mobileGeneration(active.getSubtype());
			default:
				return active.getTypeName().toLowerCase();
		}
	}

	private String mobileGeneration(int subtype) {
		switch (subtype) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
			case TelephonyManager.NETWORK_TYPE_GSM:
				return "2g";
			case TelephonyManager.NETWORK_TYPE_LTE:
			case TelephonyManager.NETWORK_TYPE_IWLAN:
				return "4g";
			case TelephonyManager.NETWORK_TYPE_NR:
				return "5g";
			case TelephonyManager.NETWORK_TYPE_UNKNOWN:
				return "mobile";
			default:
				return "3g";
		}
	}

	private NetworkInfo activeNetwork() {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			return cm.getActiveNetworkInfo();
		} catch (Throwable t) {
			return null;
		}
	}
}
