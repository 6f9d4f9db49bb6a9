// Stand-in for MobTech's common runtime (com.mob.*, not on Maven Central): com.mob.commons.net.NetworkInfoHelper,
// the active network's state and the Wi-Fi and Bluetooth MAC addresses, read from the platform's managers.
package com.mob.commons.net;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.util.HashMap;

public class NetworkInfoHelper {

	/** type, subtype, connected and roaming of the active network; empty when there is none. */
	@SuppressWarnings("deprecation")
	public static HashMap<String, Object> getNetworkInfo(Context context) {
		HashMap<String, Object> info = new HashMap<String, Object>();
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo active = cm.getActiveNetworkInfo();
			if (active != null) {
				info.put("type", active.getTypeName());
				info.put("subtype", active.getSubtypeName());
				info.put("connected", active.isConnected());
				info.put("roaming", active.isRoaming());
			}
		} catch (Throwable ignored) {
		}
		return info;
	}

	@SuppressWarnings("deprecation")
	public static String getMacAddress(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			return wm.getConnectionInfo().getMacAddress();
		} catch (Throwable t) {
			return null;
		}
	}

	@SuppressWarnings("deprecation")
	public static String getBluetoothMac(Context context) {
		try {
			return BluetoothAdapter.getDefaultAdapter().getAddress();
		} catch (Throwable t) {
			return null;
		}
	}
}
