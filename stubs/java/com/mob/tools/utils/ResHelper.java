// Stand-in for MobTech's common runtime (com.mob.*, not on Maven Central): com.mob.tools.utils.ResHelper, the
// members DeviceInfo calls: a forgiving cast, screen measures, the runtime's cache files and object files.
package com.mob.tools.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ResHelper {

	/** def for null; a number is converted to def's number type; anything else is cast. */
	@SuppressWarnings("unchecked")
	public static <T> T forceCast(Object value, T def) {
		if (value == null) {
			return def;
		}
		if (value instanceof Number) {
			Number n = (Number) value;
			if (def instanceof Integer) return (T) Integer.valueOf(n.intValue());
			if (def instanceof Long) return (T) Long.valueOf(n.longValue());
			if (def instanceof Double) return (T) Double.valueOf(n.doubleValue());
			if (def instanceof Float) return (T) Float.valueOf(n.floatValue());
		}
		return (T) value;
	}

	/** Diagonal of the whole display in inches. */
	public static double getScreenInch(Context context) {
		DisplayMetrics dm = realMetrics(context);
		double w = dm.widthPixels / (double) dm.xdpi;
		double h = dm.heightPixels / (double) dm.ydpi;
		return Math.sqrt(w * w + h * h);
	}

	public static int getScreenPpi(Context context) {
		return realMetrics(context).densityDpi;
	}

	/** Width and height of the whole display in pixels, in the current orientation. */
	public static int[] getScreenSize(Context context) {
		DisplayMetrics dm = realMetrics(context);
		return new int[] {dm.widthPixels, dm.heightPixels};
	}

	@SuppressWarnings("deprecation")
	private static DisplayMetrics realMetrics(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getRealMetrics(dm);
		return dm;
	}

	/** A file of the runtime's data cache (under the app's cache folder); the folder is made when mkdirs. */
	public static File getDataCacheFile(Context context, String name, boolean mkdirs) {
		File dir = new File(context.getCacheDir(), "mob");
		if (mkdirs) {
			dir.mkdirs();
		}
		return new File(dir, name);
	}

	public static File getDataCacheFile(Context context, String name) {
		return getDataCacheFile(context, name, true);
	}

	/** A file of the runtime's lasting store (under the app's files folder). */
	public static File getCacheRootFile(Context context, String name) {
		File dir = new File(context.getFilesDir(), "mob");
		dir.mkdirs();
		return new File(dir, name);
	}

	/** The object written to path by saveObjectToFile, or null when there is no such file. */
	public static Object readObjectFromFile(String path) throws Throwable {
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}

	public static void saveObjectToFile(String path, Object obj) throws Throwable {
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path));
		try {
			out.writeObject(obj);
		} finally {
			out.close();
		}
	}
}
