// Stand-in for MobTech's common runtime (com.mob.*, not on Maven Central): com.mob.tools.utils.EmulatorChecker,
// the eight emulator checks DeviceInfo.isSimulated counts. Each gives 1 when it sees a sign of the Android
// emulator (goldfish/ranchu, its QEMU pipes and property, its default operator, no sensors, no battery, an x86
// CPU) and 0 otherwise.
package com.mob.tools.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.File;

public class EmulatorChecker {

	public int checkBuild(Context context) {
		String all = (Build.FINGERPRINT + " " + Build.MODEL + " " + Build.HARDWARE + " " + Build.PRODUCT).toLowerCase();
		return all.contains("generic") || all.contains("emulator") || all.contains("goldfish")
				|| all.contains("ranchu") || all.contains("sdk_gphone") ? 1 : 0;
	}

	public int checkFiles(Context context) {
		return anyExists("/dev/socket/qemud", "/system/lib/libc_malloc_debug_qemu.so", "/system/bin/qemu-props");
	}

	public int checkPipes(Context context) {
		return anyExists("/dev/qemu_pipe", "/dev/goldfish_pipe");
	}

	public int checkQemuProps(Context context) {
		try {
			Object qemu = ReflectHelper.invokeStaticMethod("android.os.SystemProperties", "get", "ro.kernel.qemu");
			return "1".equals(qemu) ? 1 : 0;
		} catch (Throwable t) {
			return 0;
		}
	}

	public int checkTelephony(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm != null && "Android".equals(tm.getNetworkOperatorName()) ? 1 : 0;
	}

	public int checkSensors(Context context) {
		SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		return sm == null || sm.getSensorList(Sensor.TYPE_ALL).isEmpty() ? 1 : 0;
	}

	public int checkBattery(Context context) {
		Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		return battery != null && !battery.getBooleanExtra(BatteryManager.EXTRA_PRESENT, true) ? 1 : 0;
	}

	public int checkCpu() {
		return Build.SUPPORTED_ABIS.length > 0 && Build.SUPPORTED_ABIS[0].startsWith("x86") ? 1 : 0;
	}

	private static int anyExists(String... paths) {
		for (String p : paths) {
			if (new File(p).exists()) {
				return 1;
			}
		}
		return 0;
	}
}
