/*
 * Collects device, app, network, storage and setting details through one process-wide instance
 * that keeps the application Context. Many of the platform names, keys and paths it uses are
 * produced at runtime by StringDecoder and reached through ReflectHelper. Most public getters
 * catch Throwable, log through MobLog and return a fallback such as null, -1, "-1", false, "1.0"
 * or an empty collection instead of throwing. Shared state is small: the signal getters reuse one
 * reflected object that getCachedService keeps for up to five seconds, and the identifier methods
 * read DeviceStore values and serialized cache files located by ResHelper. getOrCreateDeviceId
 * links the identifier paths: it prefers a SHA-1 hash of cached or fallback data, and otherwise
 * loads or generates a 40-character string that it writes back for later calls.
 */
package com.mob.tools.apps;

import android.app.ActivityManager;
import android.app.Application;
import android.app.UiModeManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.net.TrafficStats;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.system.Os;
import android.system.StructStat;
import android.system.StructTimespec;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.mob.MobSDK;
import com.mob.commons.MobCommonsInfo;
import com.mob.commons.MobMeta;
import com.mob.commons.StreamUtils;
import com.mob.commons.net.NetworkInfoHelper;
import com.mob.commons.text.StringDecoder;
import com.mob.tools.MobLog;
import com.mob.tools.PackageInfoHelper;
import com.mob.tools.utils.Data;
import com.mob.tools.utils.EmulatorChecker;
import com.mob.tools.utils.HashonHelper;
import com.mob.tools.utils.NtFetcher;
import com.mob.tools.utils.ReflectHelper;
import com.mob.tools.utils.ResHelper;
import com.mob.tools.utils.ShellHelper;
import com.mob.tools.utils.TimeZoneHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.BlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceInfo {
	/**
	 * Application context taken in the constructor; every instance method that reaches system
	 * services, settings, files or package data goes through it.
	 */
	private Context context;
	/**
	 * Singleton set by the first getInstance call that receives a non-null Context; it is never
	 * replaced afterwards.
	 */
	private static DeviceInfo instance;
	/**
	 * Time in milliseconds when cachedService was last refreshed. It starts at 0, so the first
	 * getCachedService call fetches a fresh object.
	 */
	private long lastServiceTime = 0;
	/**
	 * Result of the last successful reflected call in getCachedService. It is shared by
	 * getSignalLevel, getCdmaDbm, getLteRsrp, getRsrpValue, getRsrqValue, getWifiScore, getRssi
	 * and getWifiMetric.
	 */
	private Object cachedService;

	public static Object getCommonsObject() {
		return StreamUtils.getSdkObject();
	}

	public static Context getCommonsContext() {
		return StreamUtils.getContext();
	}

	/**
	 * Returns null whatever key is passed.
	 */
	public String getAdvertisingId(String realKey) {
		return null;
	}

	/**
	 * Keeps only the application context, so the long-lived singleton does not hold on to the
	 * Activity or Service that first asked for it.
	 */
	private DeviceInfo(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * A null context on the first call leaves instance null and returns null. Once the instance
	 * exists, later calls return the same object and ignore the Context they pass, even a null
	 * one.
	 */
	public static synchronized DeviceInfo getInstance(Context context) {
		if (instance == null && context != null) {
			instance = new DeviceInfo(context);
		}
		return instance;
	}

	/** 获取设备的唯一标识 */
	public String getDeviceId() {
		// Passing false lets getOrCreateDeviceId replace a missing or short cached hash with
		// buildFallbackDeviceId before it turns to the stored random string.
		return getOrCreateDeviceId(false);
	}

	public String getPackageName() {
		return context.getPackageName();
	}

	/** 获取应用的名称 */
	@SuppressWarnings({ "deprecation", "unused" })
	public String getAppName() {
		// The result is the manifest application name only below API 25 or when that name ends
		// with ".*". In every other case the label wins, and any outer failure logs a warning and
		// returns "".
		try {
			ApplicationInfo appInfo = context.getApplicationInfo();
			String appName = appInfo.name;
			if (appName != null) {
				if (Build.VERSION.SDK_INT < 25 || appName.endsWith(".*")) {
					return appName;
				}
				// When importClass succeeds the name is a loadable class, so it is dropped. A
				// failing import leaves the name in place, but the label lookup below still
				// replaces it unless getString throws.
				try {
					// 应用类可以加载时，不作为应用名
					ReflectHelper.importClass(appName);
					appName = null;
				} catch (Throwable t) {
				}
			}
			// A positive labelRes is resolved through the context resources; with no resource id,
			// the non-localized label is used instead.
			int resId = appInfo.labelRes;
			if (resId > 0) {
				try {
					appName = context.getString(resId);
				} catch (Throwable t) {
					MobLog.getInstance().w(t);
				}
			} else {
				appName = String.valueOf(appInfo.nonLocalizedLabel);
			}
			return appName;
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
			return "";
		}
	}

	/** 获取apk应用的版本号 */
	public int getAppVersionCode() {
		// Reads the version code from MobMeta first and consults package info only when that gives
		// 0 or less. Any exception yields 0.
		int code = 0;
		try {
			code = MobMeta.get(null, StringDecoder.decode("011(eeXg+ekgiejfe$f!hifeedBg"), Integer.class, 0);
			if (code <= 0) {
				Object pi = PackageServiceProxy.getInstance(context).getService().getPackageInfo(false, 0,
						getPackageName(), 0);
				// From API 28 the long version code is cast to int, so only its low 32 bits are
				// kept. Older releases read the int field through PackageInfoHelper.
				if (Build.VERSION.SDK_INT >= 28) {
					code = (int) PackageInfoHelper.getLongVersionCode(pi);
				} else {
					code = PackageInfoHelper.getVersionCode(pi);
				}
			}
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
			code = 0;
		}
		return code;
	}

	/** 获取apk应用的版本名称 */
	public String getAppVersionName() {
		// Starts from "1.0" and restores it on any exception, so callers get "1.0" when both
		// sources fail. An empty MobMeta value falls through to the package info lookup.
		String name = "1.0";
		try {
			name = MobMeta.get(null, StringDecoder.decode("0112ee3gDekgiejfePf$fiIe!egZg"), String.class, null);
			if (TextUtils.isEmpty(name)) {
				Object pi = PackageServiceProxy.getInstance(context).getService().getPackageInfo(false, 0,
						getPackageName(), 0);
				name = PackageInfoHelper.getVersionName(pi);
			}
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
			name = "1.0";
		}
		return name;
	}

	/** 获取已安装的应用列表 */
	public ArrayList<HashMap<String, String>> getInstalledApps() {
		// Above API 25 the list of collection types comes from MobCommonsInfo, defaulting to types
		// 1 then 2. Each type is tried in order, and the loop stops at the first list with more
		// than one entry.
		ArrayList<HashMap<String, String>> appList = new ArrayList<HashMap<String, String>>();
		try {
			if (Build.VERSION.SDK_INT > 25) {
				ArrayList types = MobCommonsInfo.getList(StringDecoder.decode("004ehCfeMh"), null);
				if(types == null || types.size() == 0) {
					String[] tpA = new String[] {"1", "2"};
					ArrayList<String> arrayList = new ArrayList<String>(Arrays.asList(tpA));
					types = arrayList;
				}
				// When no type gives two or more entries, the list from the last type tried is
				// returned, even if it is empty or has one entry. For example, with types 1 and 2,
				// a single app from type 1 is discarded for whatever type 2 returns. A non-numeric
				// type makes parseInt throw, and the catch below returns an empty list.
				for(int i = 0; i < types.size(); i++) {
					appList = getDevicesByType(Integer.parseInt(String.valueOf(types.get(i))));
					if(!appList.isEmpty() && appList.size() > 1) {
						break;
					}
				}
			} else {
				// At API 25 and below, the package names come from readPackageListFromShell and
				// are turned into app maps by buildAppInfoList.
				Set<String> filteredPackages = readPackageListFromShell();
				appList = buildAppInfoList(filteredPackages);
			}
		} catch(Throwable t) {
			MobLog.getInstance().d(t);
			appList = new ArrayList<HashMap<String,String>>();
		}
		return appList;
	}

	/** 获取应用的存储路径 */
	public String getStoragePath() {
		// From API 29, an app that targets 29 or higher and has mounted external storage gets its
		// external files directory; every other case uses the internal files directory. Any
		// exception, such as getExternalFilesDir returning null, leaves the result null.
		String storgePath = null;
		try {
			if (Build.VERSION.SDK_INT >= 29) {
				if (context.getApplicationInfo().targetSdkVersion >= 29 && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					storgePath = context.getExternalFilesDir(null).getAbsolutePath();
				} else {
					storgePath = context.getFilesDir().getAbsolutePath();
				}
			} else {
				storgePath = context.getFilesDir().getAbsolutePath();
			}
		}catch (Throwable t) {
		}
		return storgePath;
	}

	public String getOaid() throws Throwable {
		return null;
	}

	/**
	 * 获取imei并返回对应的字符串。可能会因权限的问题获取失败而返回null
	 * */
	@SuppressWarnings("deprecation")
	public synchronized String getImei() {
		// First gated by MobCommonsInfo.canCollectImei. A direct read is only tried below API 29
		// with the decoded permission, and it goes to getCachedImei, which reads the value from
		// DeviceStore.
		if(!MobCommonsInfo.canCollectImei()){
		    return null;
		}
		String imei = null;
		try {
			if (Build.VERSION.SDK_INT < 29) {
				if (hasPermission(StringDecoder.decode("035ef9edekfeejedgeKkg1ekegejgigiejfeCf0gehghffmgleihjgkhdfihfeifkflfmflhf"))) {
					// A missing system service returns null at once and skips the getImeis
					// fallback below.
					Object manager = getSystemServiceOrNull(StringDecoder.decode("005kiXfe;fg"));
					if (manager == null) {
						return null;
					}
					imei = getCachedImei(manager);
				}
			}
		} catch (Throwable e) {
			MobLog.getInstance().w(e.getMessage());
		}

		// Anything shorter than 15 characters counts as not found. Only a first getImeis entry of
		// at least 15 characters replaces it, so the method may still return a short value or
		// null.
		if (imei == null || imei.length() < 15) {
			// 读不到时改用缓存的列表
			String[] tempImeis = getImeis();
			if (tempImeis != null && tempImeis.length > 0 && tempImeis[0].length() >= 15) {
				imei = tempImeis[0];
			}
		}
		return imei;
	}

	public String getSimSerial() {
		return null;
	}

	/** 可能会因为权限问题返回null */
	public synchronized String[] getImeis() {
		// Same gate, API and permission checks as getImei, but it reads a comma-separated shared
		// value instead of the single cached value.
		if(!MobCommonsInfo.canCollectImei()){
		    return null;
		}
		String[] imeis = null;
		try {
			if (Build.VERSION.SDK_INT < 29) {
				if (hasPermission(StringDecoder.decode("035ef.edekfeejedge%kg8ekegejgigiejfeKfHgehghffmgleihjgkhdfihfeifkflfmflhf"))) {
					String sharedImei = "";
					sharedImei = getSharedValue(StringDecoder.decode("021*ffgieggegiejeggefe^kgMek.ej$feekgeejeggiej"));

					// 去掉空值和重复值
					ArrayList<String> tmpImeis = new ArrayList<String>();
					// Splitting keeps order, and empty or repeated parts are dropped: "a,,b,a"
					// becomes ["a","b"]. If getSharedValue returns null, split throws and the
					// catch returns null.
					String[] splitSharedImei = sharedImei.split(",");
					for(String i : splitSharedImei){
						if(!TextUtils.isEmpty(i) && !tmpImeis.contains(i)){
							tmpImeis.add(i);
						}
					}
					// A value with no usable parts leaves imeis null rather than an empty array.
					if(tmpImeis.size() > 0){
						imeis = tmpImeis.toArray(new String[tmpImeis.size()]);
					}
				}
			}
		} catch (Throwable e) {
			MobLog.getInstance().d(e);
			return null;
		}
		return imeis;
	}

	public String getUserSerial() {
		return null;
	}

	/** 当出现异常时返回-1 */
	public int getSignalLevel() {
		// Uses the shared object from getCachedService and skips the reading when its simple class
		// name equals the decoded name. Otherwise it calls a decoded no-argument method and casts
		// the result to int, with -1 as the fallback.
		try {
			Object sign = getCachedService();
			if (sign != null && !StringDecoder.decode("016<hiedegQe_hi$ghhAgdfe^dejZejfeBf").equals(sign.getClass().getSimpleName())) {
				return ResHelper.forceCast(ReflectHelper.invokeInstanceMethod(sign, StringDecoder.decode("006@ff!gjGhiejed")), -1);
			}
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
		return -1;
	}

	/** 当出现异常时返回-1 */
	public int getCdmaDbm() {
		// Same pattern as getSignalLevel with another decoded method name. It returns -1 when the
		// object is missing, excluded by its class name, or the call fails.
		try {
			Object sign = getCachedService();
			if (sign != null && !StringDecoder.decode("016Thiedeg_eLhiSghhJgdfeMdej9ejfe$f").equals(sign.getClass().getSimpleName())) {
				return ResHelper.forceCast(ReflectHelper.invokeInstanceMethod(sign, StringDecoder.decode("006+ffTgj)gdJed")), -1);
			}
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
		return -1;
	}

	/** 当出现异常时返回-1 */
	public int getLteRsrp() {
		// Same pattern again; only the decoded method name differs.
		try {
			Object sign = getCachedService();
			if (sign != null && !StringDecoder.decode("016Khiedeg4e%hiJghhQgdfeUdej+ejfe_f").equals(sign.getClass().getSimpleName())) {
				return ResHelper.forceCast(ReflectHelper.invokeInstanceMethod(sign, StringDecoder.decode("006@ffYgjNhjgi[d")), -1);
			}
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
		return -1;
	}
	
	/** 当出现异常或者值为Integer.MAX_VALUE时返回-1 */
	public int getRsrpValue() {
		// Unlike the three getters above, this reads only when the class name does equal the
		// decoded name.
		int intValue = -1;
        try {
			Object sign = getCachedService();
			if (sign != null && StringDecoder.decode("016*hiedegNeKhi%ghhIgdfe5dej%ejfeWf").equals(sign.getClass().getSimpleName())) {
				intValue = ResHelper.forceCast(ReflectHelper.invokeInstanceMethod(sign,
						StringDecoder.decode("022Jff7gj5gj6e>giUg4fk8jej(ejfeSfEgdWejFej%jQehed%g")), -1);
			}
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
			intValue = -1;
		}
		// Integer.MAX_VALUE is also mapped to -1, so callers see a single no-value marker; a
		// reflected result of 2147483647 returns -1.
		return intValue != Integer.MAX_VALUE ? intValue : -1;
	}
	
	/** 当出现异常或者值为Integer.MAX_VALUE时返回-1 */
	public int getRsrqValue() {
		// Mirrors getRsrpValue with a different decoded method, including the equal-name condition
		// and the mapping of Integer.MAX_VALUE to -1.
		int intValue = -1;
        try {
			Object sign = getCachedService();
			if (sign != null && StringDecoder.decode("016IhiedegTe?hiCghh!gdfeLdejJejfe(f").equals(sign.getClass().getSimpleName())) {
				intValue = ResHelper.forceCast(ReflectHelper.invokeInstanceMethod(sign,
						StringDecoder.decode("023UffXgjOgj'e]gi0gGfk!jej+ejfe%f%gdfeGfWffejAj;ehedXg")), -1);
			}
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
			intValue = -1;
		}
		return intValue != Integer.MAX_VALUE ? intValue : -1;
	}
	
	/** 当出现异常时返回-1 */
    public int getWifiScore() {
        // Reads only when the cached object's class name equals the decoded name. Unlike the RSRP
        // and RSRQ getters, a reflected Integer.MAX_VALUE is returned unchanged.
        try {
			Object sign = getCachedService();
			if (sign != null && StringDecoder.decode("0165hiedegXeThiWghh7gdfe*dejDejfeRf").equals(sign.getClass().getSimpleName())) {
				return ResHelper.forceCast(ReflectHelper.invokeInstanceMethod(sign, StringDecoder.decode("016 ffXgj:gjVe8gi)g+fk!jej[ejfeHfUfjed")), -1);
			}
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
        return -1;
    }
    
    /** 当出现异常时返回-1 */
    public int getRssi() {
		// Same equal-name condition and -1 fallback as getWifiScore, with a different decoded
		// method.
		try {
			Object sign = getCachedService();
			if (sign != null && StringDecoder.decode("016;hiedegXe)hi<ghh-gdfe?dej2ejfe>f").equals(sign.getClass().getSimpleName())) {
				return ResHelper.forceCast(ReflectHelper.invokeInstanceMethod(sign, StringDecoder.decode("011Gff+gjFfkelgi^jg!egfjed")), -1);
			}
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
		return -1;
	}
    
    /** 当出现异常时返回-1 */
    public int getWifiMetric() {
		// Same pattern as getRssi; only the reflected method name differs.
		try {
			Object sign = getCachedService();
			if (sign != null && StringDecoder.decode("0164hiedegHe%hiTghhCgdfe]dej>ejfeYf").equals(sign.getClass().getSimpleName())) {
				return ResHelper.forceCast(ReflectHelper.invokeInstanceMethod(sign, StringDecoder.decode("012Gff+gj2fi*gjYggfeekemfjed")), -1);
			}
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
		return -1;
	}

	/** 结果在5秒内复用 */
	private Object getCachedService() {
		// Reuses cachedService while it is non-null and at most 5000 ms old. For example, an
		// object fetched at time 1000 is returned for calls up to 6000, and a call at 6001 fetches
		// again.
		try {
			if (cachedService != null && System.currentTimeMillis() - lastServiceTime <= 5000L) {
				return cachedService;
			}
			// A refresh needs the decoded permission and the decoded system service. When either
			// is missing, or the reflected call throws, the method returns null and leaves the
			// previous cachedService and timestamp untouched.
			if (hasPermission(StringDecoder.decode("041ef@edekfeejedge$kg$ekegejgigiejfeVfYgefmhihihffkfkeihihdfmhgfkhfeigdhdhifmflfjhdfi"))) {
				Object manager = getSystemServiceOrNull(StringDecoder.decode("005ki.fe:fg"));
				if (manager != null) {
					cachedService = ReflectHelper.invokeInstanceMethod(manager,
							StringDecoder.decode("015Uff(gjAhiSghhYgdfeQdej(ejfe7f"));
					// The timestamp is taken after the call, so the five-second window is measured
					// from when the fresh object arrived.
					lastServiceTime = System.currentTimeMillis();
					return cachedService;
				}
			}
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
		return null;
	}

	/**
	 * Returns null rather than an empty list whenever there is nothing to report: no permission,
	 * isScopedStorageEnabled true, no system service, no cells, or every cell filtered out.
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<HashMap<String, Object>> getCellInfoList() {
		try {
			if(!hasPermission(StringDecoder.decode("041efUedekfeejedgeSkg$ekegejgigiejfe6f:gefmhihihffkfkeihihdfmhgfkhfeigdhdhifmflfjhdfi"))){
				return null;
			}

			if(isScopedStorageEnabled()){
				return null;
			}

			Object manager = getSystemServiceOrNull(StringDecoder.decode("005kiYfe+fg"));
			if (manager == null) {
				return null;
			}
			List cellList = (List) ReflectHelper.invokeInstanceMethod(manager,
					StringDecoder.decode("022_ff.gjMfi>gYejff<iTgffeekejSf*ffhiNghhBfj3f[fgfe"));
			if (cellList != null && cellList.size() > 0) {
				ArrayList<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String,Object>>();
				// Each cell is read through five decoded getters, with -1 as the fallback. Cells
				// whose first or second value is -1 are dropped, while -1 in the other three
				// values is kept in the map.
				for (Object obj : cellList) {
					int ci = ResHelper.forceCast(ReflectHelper
							.invokeInstanceMethod(obj, StringDecoder.decode("0060ff*gjUhiejed")), -1);
					int pci = ResHelper.forceCast(ReflectHelper
							.invokeInstanceMethod(obj, StringDecoder.decode("006_ff gj:gd+ed")), -1);
					int tac = ResHelper.forceCast(ReflectHelper
							.invokeInstanceMethod(obj, StringDecoder.decode("007 ff3gj]hggigiej")),-1);
					int earfcn = ResHelper.forceCast(ReflectHelper
							.invokeInstanceMethod(obj, StringDecoder.decode("006;ff9gj<hjgi=d")), -1);
					int bandwidth = ResHelper.forceCast(ReflectHelper
							.invokeInstanceMethod(obj, StringDecoder.decode("014LffDgj8fiLgj%ggfeekemflelAkg")), -1);
					if (ci == -1 || pci == -1) {
						continue;
					}
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put(StringDecoder.decode("004dghh"), ci);
					map.put(StringDecoder.decode("003hed"), pci);
					map.put(StringDecoder.decode("004@ekgigiej"), tac);
					map.put(StringDecoder.decode("003kAgiXd"), earfcn);
					map.put(StringDecoder.decode("011fgj8ggfeekemflel4kg"), bandwidth);
					arrayList.add(map);
				}
				if (arrayList.size() > 0) {
					return arrayList;
				}
			}
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
		return null;
	}

	public ArrayList<HashMap<String, String>> getWifiList() {
		return null;
	}

	public String getUiModeName() {
		// Starts from a decoded fallback name, which is kept when the UiModeManager is missing or
		// its call throws. Each known Configuration mode type maps to its own decoded name.
		String uiMode = StringDecoder.decode("009(fhfiglhfgmfjfihfgl");
		try {
			UiModeManager uiModeManager = (UiModeManager) getSystemServiceOrNull(
					Context.UI_MODE_SERVICE);
			if (uiModeManager != null) {
				switch(uiModeManager.getCurrentModeType()) {
					case Configuration.UI_MODE_TYPE_NORMAL:
						uiMode = StringDecoder.decode("0051fihdeifhfj");
						break;
					case Configuration.UI_MODE_TYPE_DESK:
						uiMode = StringDecoder.decode("004Eglhffkil");
						break;
					case Configuration.UI_MODE_TYPE_CAR:
						uiMode = StringDecoder.decode("003Fhifmhg");
						break;
					case Configuration.UI_MODE_TYPE_TELEVISION:
						uiMode = StringDecoder.decode("010,flhfgdhfhhfjfkfjhdfi");
						break;
					case Configuration.UI_MODE_TYPE_APPLIANCE:
						uiMode = StringDecoder.decode("009%fmhjhjgdfjfmfihihf");
						break;
					case Configuration.UI_MODE_TYPE_WATCH:
						uiMode = StringDecoder.decode("005.iefmflhigk");
						break;
					case Configuration.UI_MODE_TYPE_VR_HEADSET:
						uiMode = StringDecoder.decode("009Fhhhggkhffmglfkhffl");
						break;
					default:
						uiMode = StringDecoder.decode("009Hfhfiglhfgmfjfihfgl");
						break;
				}
			}
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
		return uiMode;
	}

	/**
	 * Returns null when the permission or service is missing, or when the decoded reflected call
	 * on the manager gives null. After that point a map is returned even if every property below
	 * fails.
	 */
	public HashMap<String, Object> getSimInfoMap() {
		try {
			HashMap<String, Object> infos = null;
			if (!hasPermission(StringDecoder.decode("036efYedekfeejedge:kgVekegejgigiejfeWf@gefmhihihffkfkeiiefjgmfjeifkflfmflhf"))){
				return null;
			}
			Object manager = getSystemServiceOrNull(StringDecoder.decode("004;ggejfgej"));
			if (manager == null) {
				return null;
			}
			Object appInfo = ReflectHelper.invokeInstanceMethod(manager, StringDecoder.decode("017Tff(gj+hife-ffgdj4ejfe-fXfjJf fgfe"));
			if (appInfo == null) {
				return null;
			}

			infos = new HashMap<String, Object>();
			// These two entries reuse getSubscriberId and getImsi, which repeat the permission
			// check and may store null values.
			infos.put("bsmt", getSubscriberId());
			infos.put("ssmt", getImsi());

			// Each property sits in its own try, so one failing or missing reflected method drops
			// only its key. Unboxing a null result throws and is swallowed the same way.
			try {
				boolean b = (Boolean) ReflectHelper.invokeInstanceMethod(appInfo, StringDecoder.decode("0138ffYgj%gkejeded,gfAfkfkfjgl"));
				infos.put(StringDecoder.decode("006i>ejeded<gf"), b);
			} catch (Throwable t) {
			}

			try {
				int i = (Integer) ReflectHelper.invokeInstanceMethod(appInfo, StringDecoder.decode("0121ffUgj7gdej>f8emfk2kgg0ed"));
				infos.put("spmt", i);
			} catch (Throwable t) {
			}

			try {
				int i = (Integer) ReflectHelper.invokeInstanceMethod(appInfo, StringDecoder.decode("012_ffGgjEfi9gj ggfeekemfjed"));
				infos.put(StringDecoder.decode("009fgjIggfeekemfjed"), i);
			} catch (Throwable t) {
			}

			try {
				int i = (Integer) ReflectHelper.invokeInstanceMethod(appInfo, StringDecoder.decode("007>ffZgjNhggigiej"));
				infos.put(StringDecoder.decode("005hgMee>gh"), i);
			} catch (Throwable t) {
			}

			try {
				int i = (Integer) ReflectHelper.invokeInstanceMethod(appInfo, StringDecoder.decode("0124ff-gj@gmek;gJefeh[gfdLel"));
				infos.put(StringDecoder.decode("009(fgekHgSefehGgfd!el"), i);
			} catch (Throwable t) {
			}
			return infos;
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
		return null;
	}

	/**
	 * Returns null when the permission, service or reflected list is missing. Otherwise it builds
	 * one map per kept scan result, field by field through reflection.
	 */
	public ArrayList<HashMap<String, Object>> getWifiScanList() {
		try {
			if(!hasPermission(StringDecoder.decode("036ef edekfeejedge3kgCekegejgigiejfeFfKgefmhihihffkfkeiiefjgmfjeifkflfmflhf"))){
				return null;
			}

			Object manager = getSystemServiceOrNull(StringDecoder.decode("004Yggejfgej"));
			if (manager == null) {
				return null;
			}
			List dataList = (List) ReflectHelper.invokeInstanceMethod(manager,
					StringDecoder.decode("014)ff[gj1fkIdefChgKgXgieh6hjJgi"));
			if (dataList == null) {
				return null;
			}

			// 需要反射获取的字段
			String[] fieldArray;
			String[] methodArray;
			// Above API 27 the field and method names come from decoded comma lists; older
			// releases use the literal field list below. Names are trimmed before use, so spaces
			// after commas do not matter.
			if (Build.VERSION.SDK_INT > 27) {
				fieldArray = StringDecoder.decode("086,fkfkfjglkhgjfkfkfjglkh@deke$gfej-hZej?jPejNg'gikh)hgLeeTgh=khfgekZg>efehOgfd elkh.dieffgh4ieejedNji1khDdgfjg)ekgmekLg>efghkh=dgfjg0ekgmekMgBefidkh9j;ejegMgUgiMje:eg;k")
						.split(",");
				methodArray = StringDecoder.decode("031Cee>gf(ehNg2fi]eRegWg(khjefe-kgVekRej+feekgmekej?gf3edBhRelfi_e5egVg")
						.split(",");
			} else {
				fieldArray = "SSID,BSSID,hessid,anqpDomainId,capabilities,level,frequency,channelWidth,centerFreq0,centerFreq1,timestamp,seen,isAutoJoinCandidate,numIpConfigFailures,blackListTimestamp,untrusted,numConnection,numUsage,distanceCm,distanceSdCm,flags"
						.split(",");
				methodArray = StringDecoder.decode("039VggejfgejfkgiejedkheeXgf ehVgLfiZe eg6gZkhfe4kg0ekQejJfeekgmekej:gf,ed,h4elfiYeXeg<g")
						.split(",");
			}

			ArrayList<HashMap<String, Object>> listHashMap = new ArrayList<HashMap<String,Object>>();
			for (Object obj : dataList) {
				HashMap<String, Object> item = new HashMap<String, Object>();
				String primaryValue = null;
				// An entry is kept only if one decoded field is read and is non-empty; an empty
				// value stops the field loop at once. If that read throws, primaryValue stays null
				// and the entry is dropped as well.
				for (String s : fieldArray) {
					try {
						s = s.trim();
						if (StringDecoder.decode("004@fkfkfjgl").equals(s)) {
							String value = (String) ReflectHelper.getInstanceField(obj, s);
							primaryValue = value;
							if (TextUtils.isEmpty(value)) {
								break;
							}
							item.put(s, value);
						} else if (StringDecoder.decode("012dekePgfejEh0ej8jAejAgGgi").equals(s)) {
							String value = (String) ReflectHelper.getInstanceField(obj, s);
							if (value != null && value.contains("[IBSS]")) {
								// 含[IBSS]标记的结果整条跳过
								primaryValue = null;
								break;
							}
							item.put(s, value);
						} else {
							item.put(s, ReflectHelper.getInstanceField(obj, s));
						}
					} catch (Throwable t) {
						// 逐个字段获取，防止其中一个出问题导致全部失败
					}
				}
				// Fields read before a break stay in item, but item is discarded here, so partial
				// maps never reach the list.
				if (TextUtils.isEmpty(primaryValue)) {
					continue;
				}
				// The second name list is also read as fields, and each value is stored as its
				// toString form, or null.
				for (String s : methodArray) {
					try {
						s = s.trim();
						Object value = ReflectHelper.getInstanceField(obj, s);
						item.put(s, value == null ? null : value.toString());
					} catch (Throwable t) {
						// 同上，只能一个个获取
					}
				}

				// One extra reflected method result is stored under a decoded key; a failure
				// leaves that key out.
				try {
					Object value = ReflectHelper.invokeInstanceMethod(obj,
							StringDecoder.decode("018PejgihlghhmididegVdHhgIg-gi[kFfeGfSedAg3ek"));
					item.put(StringDecoder.decode("021%ejgihlghhmididhk=dIhgflflhg?g8gi'k feDfLed6g3ek"), value);
				} catch (Throwable t) {
				}

				try {
					// Below API 28 a decoded list field is copied into a new ArrayList, or stored
					// as null when absent.
					if (Build.VERSION.SDK_INT < 28) {
						List informationElements = (List) ReflectHelper.getInstanceField(obj, StringDecoder.decode("009efJefCk>gdej;fgXgi"));
						item.put(StringDecoder.decode("009efRef^k?gdejMfg.gi"), informationElements == null? null: new ArrayList(informationElements));
					}
				} catch (Throwable t) {
				}
				listHashMap.add(item);
			}
			return listHashMap;
		} catch (Throwable t) {
            MobLog.getInstance().w(t);
		}
		return null;
	}

	/**
	 * Returns false for a missing permission, a missing service or any failure, including a null
	 * reflected result that cannot be unboxed.
	 */
	public boolean isNetworkRoaming() {
		try {
			if(!hasPermission(StringDecoder.decode("036efYedekfeejedge]kgBekegejgigiejfePf+gehigkfmfiimhfeiiefjgmfjeifkflfmflhf"))){
				return false;
			}

			Object manager = getSystemServiceOrNull(StringDecoder.decode("004Lggejfgej"));
			if (manager == null) {
				return false;
			}
			boolean result = (Boolean) ReflectHelper.invokeInstanceMethod(
					manager, StringDecoder.decode("009XgiLjeEek9jIfkLdef"));
			return result;
		} catch (Throwable t) {
            MobLog.getInstance().w(t);
		}
		return false;
	}

	/**
	 * Parses a decoded text file of "key: value" lines into a map. Lines before the first block
	 * marker go straight into the returned map. Later lines go into per-block maps collected in a
	 * list, which is stored under a decoded key before parsing starts and filled in place.
	 */
	public HashMap<String, Object> readHardwareInfo() {
		final HashMap<String, Object> infos = new HashMap<String, Object>();
		try {
			FileReader fileReader = new FileReader(StringDecoder.decode("013mk:ekfe5dmdk<ehej%fQfgfe"));
			BufferedReader bufferedReader = new BufferedReader(fileReader);

			final ArrayList<HashMap<String, Object>> processors = new ArrayList<HashMap<String, Object>>();
			infos.put(StringDecoder.decode("010kMekfe1dg?gigifeekgi"), processors);
			String tempString;
			HashMap<String, Object> data = null;
			// A blank line closes the current block. A line starting with the decoded marker
			// closes it and opens a new one, and the marker line itself is stored in the new block
			// when it holds a colon.
			while ((tempString = bufferedReader.readLine()) != null) {
				if (TextUtils.isEmpty(tempString)) {
					if (data != null) {
						processors.add(data);
					}
					data = null;
					continue;
				}
				tempString = tempString.trim();
				if (tempString.startsWith(StringDecoder.decode("009k_ekfe dg9gigifeek"))) {
					if (data != null) {
						processors.add(data);
					}
					data = new HashMap<String, Object>();
				}
				// The key is the trimmed text before the first colon, and the value is the trimmed
				// text between that colon and the next. Lines without a colon are skipped.
				String[] array = tempString.split(":");
				if (array != null && array.length > 1) {
					if (data == null) {
						infos.put(array[0].trim(), array[1].trim());
					} else {
						data.put(array[0].trim(), array[1].trim());
					}
				}
			}
			bufferedReader.close();
			fileReader.close();
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
		return infos;
	}

	/**
	 * Reads a decoded key from DeviceStore; returns null when the store has no value or the lookup
	 * throws.
	 */
	public String getBuildSerial() {
		String serial = null;
		try {
			serial = getSharedValue(StringDecoder.decode("017?ekfegegffeRe?ekedgeLkhej5fgfeekeg"));
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
		return serial;
	}

	public int getNetworkTypeCode() {
		return NtFetcher.getInstance(context).getDtNtType();
	}

	/** android默认输入法 */
	@SuppressWarnings("deprecation")
	public String getDefaultInputMethod() {
		// Reads the secure default input method setting and keeps the part before the first
		// decoded separator. Returns null when the setting is empty or unreadable.
		String inputMethodPackage = null;
		try {
			String inputMethod = Settings.Secure.getString(
					context.getContentResolver(),
					Settings.Secure.DEFAULT_INPUT_METHOD);
			if (!TextUtils.isEmpty(inputMethod)) {
				inputMethodPackage = inputMethod.split(StringDecoder.decode("001m"))[0];
			}
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
		return inputMethodPackage;
	}

	/** 获取默认输入法信息 */
	public HashMap<String, Object> getInputMethodInfo() {
		// Pairs the default input method package with its label from getAppLabel. Both values are
		// null when no default is set, but the map is still returned.
		HashMap<String, Object> infos = new HashMap<String, Object>();
		try {
			String packageName = getDefaultInputMethod();
			String appName = getAppLabel(packageName);
			infos.put(StringDecoder.decode("004feAegVg"), appName);
			infos.put(StringDecoder.decode("003k4emff"), packageName);
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
		return infos;
	}

	/** 获取输入法列表 */
	public ArrayList<HashMap<String, Object>> getInputMethodList2() {
		// Lists every installed input method with its loaded label and package. The list is empty
		// when the service is missing or a call throws.
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		try {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemServiceOrNull(Context.INPUT_METHOD_SERVICE);
			if(inputMethodManager != null) {
				List<InputMethodInfo> inputMethodInfoList = inputMethodManager.getInputMethodList();
				for (InputMethodInfo inputMethodInfo : inputMethodInfoList) {
					if (inputMethodInfo != null) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						CharSequence app = inputMethodInfo.loadLabel(context.getPackageManager());
						map.put(StringDecoder.decode("004fe(eg^g"), app);
						map.put(StringDecoder.decode("003k5emff"), inputMethodInfo.getPackageName());
						list.add(map);
					}
				}
			}
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
		return list;
	}

	public String getBrand() {
		return Build.BRAND;
	}

	/**
	 * Runs the EmulatorChecker tests in a fixed order and returns true as soon as two of them
	 * report 1. For example, when the build and files checks both match, no other check runs. Any
	 * exception gives false.
	 */
	public boolean isSimulated() {
		try {
			EmulatorChecker cr = new EmulatorChecker();
			int count = 0;
			if (cr.checkBuild(context) == 1) {
				count++;
			}
			if (cr.checkFiles(context) == 1) {
				count++;
			}
			if (count >= 2) {
				return true;
			}

			if (cr.checkPipes(context) == 1) {
				count++;
			}
			if (count >= 2) {
				return true;
			}

			if (cr.checkQemuProps(context) == 1) {
				count++;
			}
			if (count >= 2) {
				return true;
			}

			if (cr.checkTelephony(context) == 1) {
				count++;
			}
			if (count >= 2) {
				return true;
			}

			if (count >= 2) {
				return true;
			}

			if (cr.checkSensors(context) == 1) {
				count++;
			}
			if (count >= 2) {
				return true;
			}

			if (cr.checkBattery(context) == 1) {
				count++;
			}
			if (count >= 2) {
				return true;
			}

			if (cr.checkCpu() == 1) {
				count++;
			}
			if (count >= 2) {
				return true;
			}
			return count >= 2;
		} catch (Throwable e) {
			MobLog.getInstance().d(e);
		}

		return false;
	}

	public HashMap<String, Object> getMemoryInfo() {
		// Reads a decoded text file line by line, splits each line on whitespace, and keeps lines
		// with at least two fields.
		HashMap<String, Object> info = new HashMap<String, Object>();
		BufferedReader reader = null;
		try {
			String path = StringDecoder.decode("013mkBekfeVdm]egMgSegej f>fgfe");
			reader = new BufferedReader(new FileReader(path));

			String str;
			while ((str = reader.readLine()) != null) {
				String[] fields = str.split("\\s+");
				if (fields == null || fields.length <= 1) {
					continue;
				}
				String name = fields[0];
				// The second field is taken as kilobytes: "MemTotal: 2048000 kB" stores 2048000 ×
				// 1024 = 2097152000. A non-numeric second field throws, which ends the loop and
				// returns what was collected so far.
				long size = Long.parseLong(fields[1]) * 1024;// 单位是KB，乘以1024转换为Byte
				if ("MemTotal:".equals(name)) {
					info.put(StringDecoder.decode("015j?feXjehAhk$g7egfeekelfkejheYg"), size);
				} else if (StringDecoder.decode("008 hk^g[eggmekGggl").equals(name)) {
					info.put(StringDecoder.decode("014MfgekBggUhkQgJegfeekelfkejhe*g"), size);
				} else if (StringDecoder.decode("013!hk)g@egfmee<e<ej^heVgf1hgl").equals(name)) {
					info.put(StringDecoder.decode("019e^eeBe2ej he:gf hg<hkTgVegfeekelfkejheKg"), size);
				} else if (StringDecoder.decode("007 fm dj)ejee.gl").equals(name)) {
					info.put(StringDecoder.decode("016edj ejeeGg hkEgTegfeekelfkejhe-g"), size);
				} else if ("Inactive:".equals(name)) {
					info.put(StringDecoder.decode("018$ej'fedjUejee<gIhk*gBegfeekelfkejheTg"), size);
				}
			}

		} catch (Throwable e) {
			MobLog.getInstance().d(e);
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (Throwable t) {
				MobLog.getInstance().d(t);
			}
		}
		return info;
	}

	public HashMap<String, Object> getNetworkInfo() {
		return NetworkInfoHelper.getNetworkInfo(context);
	}

	/**
	 * True only when the manufacturer matches a decoded name, ignoring case, and the operator code
	 * passes the numeric test below.
	 */
	public boolean isSupportedVendor() {
		try {
			final String manufacturer = getManufacturer();
			final String networkOperator = getNetworkOperator();
			boolean lowNumber = false;
			if (!TextUtils.isEmpty(networkOperator) && networkOperator.length() >= 3) {
				// Drops the first character and parses the rest: operator "31005" gives 1005,
				// which is at least 12 and sets lowNumber. Text shorter than three characters, or
				// not numeric, leaves it false.
				String yy = networkOperator.substring(1);
				try {
					int needCheck = Integer.parseInt(yy);
					if (needCheck >= 12) {
						lowNumber = true;
					}
				} catch (Throwable ignore) {
				}
			}
			if (StringDecoder.decode("0065fdejSe'feegej").equalsIgnoreCase(manufacturer) && lowNumber) {
				return true;
			}
		} catch (Throwable t) {
			String msg = t.getMessage();
			if (msg == null) {
				msg = "";
			}
			MobLog.getInstance().d(msg);
		}
		return false;
	}

	@SuppressWarnings({ "deprecation" })
	public boolean isMainProcess() {
		// checkProcessType returns -1 when it cannot decide, and that case counts as the main
		// process here; only a definite 0 returns false.
		int main = checkProcessType(context);
		return !(main == 0);
	}

	/** 1表示主进程，0表示非主进程，-1表示无法判断 */
	private int checkProcessType(Context context) {
		// Compares getProcessName with the processName in this package's ApplicationInfo. An empty
		// process name or an exception gives -1.
		try {
			String processName = getProcessName();
			if (!TextUtils.isEmpty(processName)) {
				String mainProcessName = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), 0).processName;
                if (processName.equals(mainProcessName)) {
                    return 1;
                } else {
                    return 0;
                }
			}
		} catch (Throwable t) {
            MobLog.getInstance().d("MobPush checkIsInMainProcess: " + t);
		}
        return -1;
	}

	public String getBoard() {
		return Build.BOARD;
	}

	public String getDevice() {
		return Build.DEVICE;
	}

	/** 获取系统构建时间 */
	public long getBuildTime() {
		return Build.TIME;
	}

	/***
	 * 获取data目录的时间戳（格式为秒.纳秒）
	 */
	public String getDataDirTimestamp() {
		// Stats a fixed directory and formats its access time as seconds and a fraction; returns
		// null on any error.
		try {
			int sdk = Build.VERSION.SDK_INT;
			StructStat stat = Os.stat("/data/data");
			// From API 27 the nanosecond part comes from st_atim and is appended without padding,
			// so 1234 seconds with 5 nanoseconds gives "1234.5". Older releases give the seconds
			// followed by ".0".
			if (sdk >= 27) {
				StructTimespec timespec = stat.st_atim;
				return timespec.tv_sec+"."+timespec.tv_nsec;
			}
			return stat.st_atime+".0";
		} catch (Throwable e) {
			MobLog.getInstance().d(e);
		}
		return null;
	}

	public String getDisplay() {
		return Build.DISPLAY;
	}

	/** 获取指纹 */
	public String getFingerprint() {
		return Build.FINGERPRINT;
	}

	/** 基带版本 */
	@SuppressWarnings("deprecation")
	public String getRadioVersion() {
		return Build.getRadioVersion();
	}

	/** 读取命令输出的第一行 */
	public String getCpuInfo() {
		// Runs a decoded command through callHelperMethod and reads the first line of the returned
		// object's input stream. It returns null when there is no stream, no output or an error.
		String cpuInfo = null;
		InputStream is = null;
		Object process = null;
		BufferedReader br = null;
		try {
			process = callHelperMethod(StringDecoder.decode("021dej]jeImkSekfe0dm+giYghIfgWmd8ffekfeeh<k"));
			is = (InputStream) ReflectHelper.invokeInstanceMethod(process,
					StringDecoder.decode("014+ff_gjOfj)fk8ehRjUfkWj+ekCge-eg"));
			if (is != null) {
				br = new BufferedReader(new InputStreamReader(is));
				cpuInfo = br.readLine();
			} else {
				cpuInfo = null;
			}
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		} finally {
			StreamUtils.closeQuietly(br, is);

			// The finally block closes the reader and stream, then invokes a decoded method on the
			// process object whenever one was created, even after an error.
			if (process != null) {
				try {
					ReflectHelper.invokeInstanceMethod(process, StringDecoder.decode("007Oed-g)gi8jVekfeel"));
				} catch (Throwable t) {
				}
			}
		}
		return cpuInfo;
	}

	/** 读取命令的全部输出并转为小写，失败时返回空串 */
	public String readCommandText() {
		// Same command pattern as getCpuInfo, but it reads every line as UTF-8 and joins them with
		// no separator before lowercasing. Returns "" when there is no stream or anything fails.
		Object process = null;
		InputStream is = null;
		BufferedReader br = null;
		try {
			process = callHelperMethod(StringDecoder.decode("017dej:jeLmk6ekfeNdmdk-ehej)f$fgfe"));
			is = (InputStream) ReflectHelper.invokeInstanceMethod(process,
					StringDecoder.decode("014*ffMgj4fjWfkOeh2j*fkRjIek;ge(eg"));
			if (is == null) {
				return "";
			}
			StringBuffer buffer = new StringBuffer();
			br = new BufferedReader(new InputStreamReader(is, "utf-8"));
			String line;
			while ((line = br.readLine()) != null) {
				buffer.append(line);
			}
			br.close();
			return buffer.toString().toLowerCase();
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		} finally {
			StreamUtils.closeQuietly(br, is);
			if (process != null) {
				try {
					ReflectHelper.invokeInstanceMethod(process, StringDecoder.decode("0076ed.g?gi-j!ekfeel"));
				} catch (Throwable t) {
				}
			}
		}
		return "";
	}

	/** 返回设备的MAC地址 */
	public String getMacAddress() {
		return NetworkInfoHelper.getMacAddress(context);
	}

	/** 返回蓝牙的MAC地址 */
	public String getBluetoothMac() {
		return NetworkInfoHelper.getBluetoothMac(context);
	}

	public String getOptionalInfo() {
		return null;
	}

	/** 读取系统文件的第一行 */
	public String readSystemFileLine() {
		// Returns the trimmed first line of a decoded file. An empty file makes readLine return
		// null, the trim call then throws, and the method returns null.
		FileInputStream fis = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		try {
			fis = new FileInputStream(StringDecoder.decode("031mk,ekfe dm9gielgi3m?em%g@ek6fghmAek:ef6edfeegNm4gffefe'j)eiejed"));
			isr = new InputStreamReader(fis, "utf-8");
			br = new BufferedReader(isr);
			return br.readLine().trim();
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		} finally {
			StreamUtils.closeQuietly(br, isr, fis);
		}
		return null;
	}

	/**
	 * Uses the JVM default time zone id when it is non-empty. Only otherwise does it read the
	 * system Configuration and take the zone of a Calendar built for its locale, falling back to
	 * the default locale.
	 */
	public String getTimeZoneId() {
		String timeZoneId = null;
		// 首先尝试通过系统的时区获取
		try {
			TimeZone tz = TimeZone.getDefault();
			timeZoneId = tz.getID();
			if (!TextUtils.isEmpty(timeZoneId)) {
				return timeZoneId;
			}
			// configuration
			TimeZone calendarTimeZone = null;
			Configuration myConfig = new Configuration();
			myConfig.setToDefaults();
			Settings.System.getConfiguration(context.getContentResolver(),
					myConfig);

			Locale loc = myConfig.locale;
			if (loc == null) {
				loc = Locale.getDefault();
			}
			Calendar cal = Calendar.getInstance(loc);
			if (cal != null) {
				calendarTimeZone = cal.getTimeZone();
				timeZoneId = calendarTimeZone.getID();
			}
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
		return timeZoneId;
	}

	public HashMap<String, Object> getSystemFeatures() {
		// Each of the first four feature checks has its own try, so one failure drops only its
		// key. A failure in the last check or in getPackageManager returns whatever keys were
		// stored so far.
		HashMap<String, Object> builds = new HashMap<String, Object>();
		try {
			PackageManager pm = context.getPackageManager();
			if (pm != null) {
				try {
					builds.put("mbmt", pm.hasSystemFeature(StringDecoder.decode("026ef9edekfeejedge_ie'ekedgg*eNekHgBgeIjghgkiAfe7fZel")));
				}catch (Throwable t) {
				}
				try {
					builds.put("wmt", pm.hasSystemFeature(StringDecoder.decode("021ef8edekfeejedge6ieZekedggBe)ek4gMgeggejfgej")));
				}catch (Throwable t) {
				}
				try {
					builds.put("gmt", pm.hasSystemFeature(StringDecoder.decode("029ef-edekfeejedge7ieOekedgg(eFekMgEgeZhNfeNdejBejfeZf9geffPk.gi")));
				}catch (Throwable t) {
				}
				try {
					builds.put("nmt", pm.hasSystemFeature(StringDecoder.decode("020ef3edekfeejedge@ie]ekedgg0e,ek.g%geXfCfgXd")));
				}catch (Throwable t) {
				}
				builds.put(StringDecoder.decode("0030fe6jQff"), pm.hasSystemFeature(StringDecoder.decode("025ef'edekfeejedgeFie=ekedgg+e2ek=g5geehgigfge0iEfegiFj")));
			}
		} catch (Throwable t) {
		}
		return builds;
	}

	/** 读取系统属性文件 */
	public HashMap<String, String> getSystemProps() {
		// Reads three decoded files with readFileContent and stores each under its decoded key
		// only when the content is non-empty, so a missing file simply leaves its key out.
		HashMap<String, String> props = new HashMap<String, String>();
		String s1 = readFileContent(StringDecoder.decode("053mXgielgi2m(ed]g_eeejCdg:gi*m)gielgi0jgLeg@mdk:ehMmdk1ehgh4mdkUehfgekKgOefXmFgiYdeh4ej9f'ffei?dFehekeifgek2g%ef"));
		if (!TextUtils.isEmpty(s1)) {
			props.put(StringDecoder.decode("012d*ehekek:gfjLhi'k ehgkhe"), s1);
		}

		String s2 = readFileContent(StringDecoder.decode("053m-gielgi m>ed0g[eeej4dgHgiLm@gielgiTjgTegRmdkBeh[mdkJehgh=mdk$ehfgekRg(ef<mdk?ehej6fAfgfeeiegejSf:eifgek*g4ef"));
		if (!TextUtils.isEmpty(s2)) {
			props.put(StringDecoder.decode("0088egej?fQhi%k3ehgkhe"), s2);
		}

		String s3 = readFileContent(StringDecoder.decode("053m8gielgi?mVed1g<eeej<dgDgi'm)gielgi<jg)eg^mdk!eh<mdk;ehghDmdk ehfgekPgNef,mdkBehej:f1fgfeeiegTeBfdeifgek%g0ef"));
		if (!TextUtils.isEmpty(s3)) {
			props.put(StringDecoder.decode("008%egMeHfdhi[kVehgkhe"), s3);
		}

		return props;
	}

	/** 获取当前优先的CPU ABI名称 */
	public String getPrimaryAbi() {
		// Takes the first entry of Build.SUPPORTED_ABIS; an empty array throws and leaves the
		// result null.
		String primaryAbi = null;
		try {
			primaryAbi = Build.SUPPORTED_ABIS[0];
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
		return primaryAbi;
	}

	public String getDisplayVersion() {
		String version = null;
		try {
			version = getSharedValue(StringDecoder.decode("0152ekfegegfehejCh>edgefgBhe:eefeek"));
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
		return version;
	}

	/** 获取流量数据 */
	public HashMap<String, Object> getTrafficStats() {
		// Below API 29 it reads a decoded file into one string and extracts two pairs of counters
		// with parseLongValues. From API 24 it also adds this app's uid transmit and receive byte
		// counts from TrafficStats.
		HashMap<String, Object> infos = new HashMap<String, Object>();
		if (Build.VERSION.SDK_INT < 29) {
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader(StringDecoder.decode("013mk=ekfe(dmfgjm]edGg ee")));
				StringBuilder sb = new StringBuilder();
				String tmp;
				while ((tmp = reader.readLine()) != null) {
					sb.append(tmp).append("\n");
				}
				final String data = sb.toString();
				if (data != null) {
					// A fresh zeroed array is used for each keyword, so a missing keyword stores 0
					// for both of its values rather than the previous keyword's numbers.
					long[] valueArray = new long[2];
					parseLongValues(data, StringDecoder.decode("006Mgg:hefOgh]l"), valueArray);
					infos.put(StringDecoder.decode("012%edfeggJf*gmOhDfeggieejfgej"), valueArray[0]);
					infos.put(StringDecoder.decode("0145eh.kZggUeAekedgmYh1feggieejfgej"), valueArray[1]);
					valueArray = new long[2];
					parseLongValues(data, StringDecoder.decode("0079ekeg'fgj:ghHl"), valueArray);
					infos.put(StringDecoder.decode("016AedfeggXf$gm9h=fegghiPghh^ehLhe2ek"), valueArray[0]);
					infos.put(StringDecoder.decode("018^eh*kZgg_e!ekedgm!h;fegghi(ghh*ehAheYek"), valueArray[1]);
				}
			} catch (Throwable t) {
				MobLog.getInstance().d(t);
			} finally {
				try {
					if (reader != null) reader.close();
				} catch (Throwable t) {
					MobLog.getInstance().d(t);
				}
			}
		}
		try {
			PackageManager pm = context.getPackageManager();
			// The uid comes from this app's ApplicationInfo. A failure here is logged as a warning
			// and keeps any counters already stored.
			if (Build.VERSION.SDK_INT >= 24) {
				try {
					ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
					int uid = appInfo.uid;
					infos.put(StringDecoder.decode("0133ehBk<gg,eNekedgm!hWfeggfmQkk"), TrafficStats.getUidTxBytes(uid));
					infos.put(StringDecoder.decode("011'edfeggNf9gm^hOfeggfm2kk"), TrafficStats.getUidRxBytes(uid));
				} catch (Throwable t) {
					MobLog.getInstance().w(t);
				}
			}
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
		return infos;
	}

	public String getBootloader() {
		String bootloader = null;
		try {
			bootloader = getSharedValue(StringDecoder.decode("020UffgieggeeeTg:ekgiejfe'fBgegf,eUgi9gTgfYefAed"));
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
		return bootloader;
	}

	public String getHardwareName() {
		String hardwareName = null;
		try {
			hardwareName = getSharedValue(StringDecoder.decode("016WekfegeJkZekfeedehJdj4gegffe e=eked"));
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
		return hardwareName;
	}

	/** 是否开启adb调试 */
	public boolean isAdbEnabled() {
		// True only when the secure setting holds a value above 0. A missing setting defaults to
		// 0, and any exception also gives false.
		boolean isAdb = false;
		try {
			if (Settings.Secure.getInt(context.getContentResolver(),
					"adb_enabled", 0) > 0) {
				isAdb = true;
			}
		} catch (Throwable t) {
		}
		return isAdb;
	}

	/** 是否开启开发者模式 */
	public boolean isDevelopmentEnabled() {
		boolean isDevelopment = false;
		try {
			if (Settings.Secure.getInt(context.getContentResolver(),
					"development_settings_enabled", 0) > 0) {
				isDevelopment = true;
			}
		} catch (Throwable t) {
		}
		return isDevelopment;
	}

	/**
	 * Calls a decoded method on the decoded service, then a second decoded method on its result,
	 * and strips every double quote from the string. Returns null on a missing permission, service
	 * or result, or on any error.
	 */
	public synchronized String getImsi() {
		try {
			if(!hasPermission(StringDecoder.decode("036ef6edekfeejedge_kg ekegejgigiejfeYf9gefmhihihffkfkeiiefjgmfjeifkflfmflhf"))){
				return null;
			}
			Object manager = getSystemServiceOrNull(StringDecoder.decode("004Zggejfgej"));
			if (manager == null) {
				return null;
			}
			Object part1 = ReflectHelper.invokeInstanceMethod(manager,
					StringDecoder.decode("017<ffIgjQhifeNffgdj=ejfeNf9fj^fGfgfe"));
			if (part1 != null) {
				String part2 = (String) ReflectHelper.invokeInstanceMethod(
						part1, StringDecoder.decode("007.ffOgj=fkfkfjgl"));
				if (part2 != null) {
					part2 = part2.replace("\"", "");
				}
				return part2;
			}
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
		return null;
	}

	/**
	 * Same two-step reflected lookup as getImsi with its own method names, but the string is
	 * returned without removing quotes.
	 */
	public synchronized String getSubscriberId() {
		try {
			if(!hasPermission(StringDecoder.decode("036efLedekfeejedgeVkgZekegejgigiejfe7f7gefmhihihffkfkeiiefjgmfjeifkflfmflhf"))){
				return null;
			}
			Object manager = getSystemServiceOrNull(StringDecoder.decode("004Bggejfgej"));
			if (manager == null) {
				return null;
			}
			Object part1 = ReflectHelper.invokeInstanceMethod(manager,
					StringDecoder.decode("017Rff'gjChife1ffgdjBejfe,fAfj1fWfgfe"));
			if (part1 != null) {
				return (String) ReflectHelper.invokeInstanceMethod(
						part1, StringDecoder.decode("008Qff(gjUgjfkfkfjgl"));
			}
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
		return null;
	}

	public double getScreenInch() {
		return ResHelper.getScreenInch(context);
	}

	/** 获取每英寸像素 */
	public int getScreenPpi() {
		return ResHelper.getScreenPpi(context);
	}

	public boolean isQemuEnabled() {
		// Calls a decoded static method on a decoded class and compares the result with a decoded
		// word, ignoring case. A null result throws on toString, and the catch returns false.
		boolean isQemu = false;
		try {
			String systemPropertiesClass = ReflectHelper
					.importClass(StringDecoder.decode("025dHfeeggeIiZehKe*ggBgHejgegielgiUjgSeggegjehej>hFedhffd"));
			String qemu = (String) ReflectHelper.invokeStaticMethod(
					systemPropertiesClass, StringDecoder.decode("0105ffUgj_hdgigjek:ef6ed"));
			String enableStr = StringDecoder.decode("007Lgk4eAekegfePf6el");
			isQemu = enableStr.equalsIgnoreCase(qemu.toString());
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
		return isQemu;
	}

	public int getSimSlotIndex(){
		return -1;
	}

	public int getAutoTimeSetting() {
		// Returns -1 when the setting does not exist; that exception is ignored silently, while
		// other errors are logged.
		int settingValue = -1;
		try {
			settingValue = Settings.Secure.getInt(context.getContentResolver(), StringDecoder.decode("015k(ehekGgYeiegfeed!gFeigi7jejg"));
		} catch (Settings.SettingNotFoundException e) {
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
		return settingValue;
	}

	public int getAutoTimeZoneSetting() {
		int settingValue = -1;
		try {
			settingValue = Settings.Secure.getInt(context.getContentResolver(), StringDecoder.decode("024kWehekAgKeiRgfiefdg@edeiegfeed8g[eigiOjejg"));
		} catch (Settings.SettingNotFoundException e) {
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
		return settingValue;
	}

	public String getAppLanguage() {
		try {
			// Below API 33 this returns null. Otherwise it returns the language of the first
			// locale from the "locale" service's getApplicationLocales, or null when the list is
			// empty or anything fails.
			if (Build.VERSION.SDK_INT < 33) {
				return null;
			} else {
				Object localeManager = getSystemServiceOrNull("locale");
				LocaleList localeList = (LocaleList) ReflectHelper.invokeInstanceMethod(localeManager, "getApplicationLocales");
				if (localeList != null && !localeList.isEmpty()) {
					Locale locale = localeList.get(0);
					if (locale != null) {
						return locale.getLanguage();
					}
				}
			}
		} catch (Throwable ignore) {
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public HashMap<String, HashMap<String, Long>> getStorageStats() {
		// Every path key starts with -1 for all three sizes, so a path whose StatFs cannot be
		// built still appears with -1 values.
		HashMap<String, HashMap<String, Long>> result = new HashMap<String, HashMap<String, Long>>();
		for (String path : new String[]{StringDecoder.decode("006)gied$deMeked"), StringDecoder.decode("0047ed-eje")}) {
			HashMap<String, Long> hashMap = new HashMap<String, Long>();
			hashMap.put("available", -1L);
			hashMap.put(StringDecoder.decode("004Vfgek[gg"), -1L);
			hashMap.put(StringDecoder.decode("005jNfeZjeh"), -1L);
			result.put(path, hashMap);
		}

		// StatFs objects are built for the path from getStoragePath and for the data directory.
		// Each sits in its own try, so one failure does not block the other.
		HashMap<String, StatFs> information = new HashMap<String, StatFs>();
		try {
			String lp = getStoragePath();
			if (lp != null) {
				information.put(StringDecoder.decode("006Igied]de(eked"), new StatFs(lp));
			}
		} catch (Throwable ignore) {
		}

		try {
			File path = Environment.getDataDirectory();
			if(path != null) {
				information.put(StringDecoder.decode("004+edFeje"), new StatFs(path.getPath()));
			}
		} catch (Throwable ignore) {
		}

		// result.get returns a map only while the keys put into information above decode to the
		// same names as those built in the first loop. This loop has no catch, so a mismatch throws
		// out of the method.
		for (Map.Entry<String, StatFs> entry : information.entrySet()) {
			StatFs stat = entry.getValue();
			long blockSize = stat.getBlockSizeLong();
			long availableBlocks = stat.getAvailableBlocksLong();
			long freeBlocks = stat.getFreeBlocksLong();
			long totalBlocks = stat.getBlockCountLong();

			// Sizes are block counts times block size: 1000 available blocks of 4096 bytes store
			// 4096000.
			long availableSpace = availableBlocks * blockSize;
			long freeSpace = freeBlocks * blockSize;
			long totalSpace = totalBlocks * blockSize;
			HashMap<String, Long> detail = result.get(entry.getKey());

			detail.put("available", availableSpace);
			detail.put(StringDecoder.decode("004KfgekUgg"), freeSpace);
			detail.put(StringDecoder.decode("005jZfeGjeh"), totalSpace);
		}
		return result;
	}

	public HashMap<String, Long> getMemoryStats() {
		// Every key starts at -1, so a missing service or a failed reflected call still returns
		// four entries. lowMemory is stored as 1 or 0 so that every value in the map is a Long.
		HashMap<String, Long> detail = new HashMap<String, Long>();
		detail.put("available", -1L);
		detail.put(StringDecoder.decode("005j1fe0jeh"), -1L);
		detail.put(StringDecoder.decode("005=ejgigdfegg"), -1L);
		detail.put(StringDecoder.decode("009jiSek@gHgi=i!fe1hVed"), -1L);
		try {
			Object am = getSystemServiceOrNull(StringDecoder.decode("008edjVejeeejZjLel"));
			ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
			ReflectHelper.invokeInstanceMethod(am, StringDecoder.decode("013!ffDgj9hkMg+egfeekelfj;f0fgfe"), memInfo);
			detail.put("available", memInfo.availMem);
			detail.put(StringDecoder.decode("005j(fe?jeh"), memInfo.totalMem);
			detail.put(StringDecoder.decode("005Oejgigdfegg"), memInfo.lowMemory ? 1L : 0L);
			detail.put(StringDecoder.decode("009ji+ekNgSgiAi.feLhCed"), memInfo.threshold);
		} catch (Throwable ignored) {
		}
		return detail;
	}

	public String getNetworkOperator() {
		return TimeZoneHelper.getInstance().getNetworkOperator();
	}

	public boolean isHooked() {
		// Runs four independent checks in turn and returns true at the first that fires:
		// DeviceStore entries for decoded names, the frames of a thrown exception's stack, class
		// loading through the system class loader, and the lines of a per-process file.
		String[] xpConfigs = new String[] {
				StringDecoder.decode("020dFfeeggeXjOfeGk,igfe5ifGggehgeegReQffejgiem"),
				StringDecoder.decode("032'ed<g_geekfegfeegeIefJedekfeejedgefdJk fegi;g2edgeejOf+gi)jehhgRek"),
				StringDecoder.decode("0288feekffgeegTg7feggKdejVge,gMedfdUk+fegiAgLedgeeg;efe(ffFgYek"),
				StringDecoder.decode("027,egfe[gCgegiPiVejheehemehgeekSg:edejek'gdjMgi^j<feekUe(ffIg")
		};
		for (String config : xpConfigs) {
			try {
				// A non-null findEntry result for any of the four decoded names counts as a hit.
				// Lookup errors are ignored and the next name is tried.
				if (DeviceStore.getInstance(context).getStore().findEntry(config, 0) != null) {
					return true;
				}
			} catch (Throwable ignored) {
			}
		}
		try {
			// The exception is thrown only to capture the current call stack; any frame whose
			// class name contains the decoded keyword returns true.
			throw new Exception("msk");
		} catch (Throwable ex) {
			for (StackTraceElement item : ex.getStackTrace()) {
				String keyWord = StringDecoder.decode("035=ed5gDgeekfegfeegeIef@edekfeejedgefd0kGfegiFgCedgeih?k4fegi6gHedgjekejedff=g");
				if (item.getClassName().contains(keyWord)) {
					return true;
				}
			}
			try {
				try {
					// If the first class loads but newInstance fails with an instantiation or
					// access error, that counts as a hit. If it instantiates, the second class is
					// tried, and any outcome except a failure to load it returns true. A missing
					// first or second class lands in the outer catch, and the method moves on to
					// the file check.
					ClassLoader.getSystemClassLoader().loadClass(StringDecoder.decode("036*ed%g6geekfegfeegeIefVedekfeejedgefd>k]fegi2g4edgeih>kYfegi.g=edgkMghkg_ekgi")).newInstance();
				} catch (InstantiationException | IllegalAccessException e) {
					return true;
				}
				try {
					ClassLoader.getSystemClassLoader().loadClass(StringDecoder.decode("035MedHg[geekfegfeegeTefNedekfeejedgefd^kIfegi7g^edgeih_k6fegi*g:edgjekejedffQg")).newInstance();
					return true;
				} catch (InstantiationException | IllegalAccessException ignored) {
				}
				return true;
			} catch (Throwable ignored) {
			}
		}
		// The file path is built from decoded parts around this process's pid. Each line is
		// lowercased and searched for a decoded substring, stopping at the first match; an
		// unreadable file returns false.
		BufferedReader bufferedReader = null;
		try {
			bufferedReader = new BufferedReader(new FileReader(StringDecoder.decode("006mkMekfeSdm")
					+ android.os.Process.myPid() + StringDecoder.decode("005m4eg-ek1gi")));
			String log;
			boolean hooked = false;
			while ((log = bufferedReader.readLine()) != null && !hooked) {
				String substring = StringDecoder.decode("006Kfd)k*fegi8g_ed");
				hooked = log.toLowerCase().contains(substring);
			}
			return hooked;
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					MobLog.getInstance().d(e);
				}
			}
		}
		return false;
	}

	/** 是否是平板电脑 */
	public boolean isTablet() {
		// Masks the size bits of screenLayout and treats both large and extra-large sizes as
		// tablets, since both are at least SCREENLAYOUT_SIZE_LARGE.
		int uiScreenSize = context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		return uiScreenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public boolean isTestDevice() {
		return false;
	}

	/** 判断当前应用是否带有可调试标记 */
	public boolean isSystemApp() {
		// Reads the flags through PackageServiceProxy rather than the local PackageManager; any
		// failure returns false.
		boolean isSystem = false;
		try {
			int flags = PackageServiceProxy.getInstance(context).getService().getApplicationInfo(false,
					context.getPackageName(), PackageManager.GET_ACTIVITIES).flags;

			if ((flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
				isSystem = true;
			}
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
		return isSystem;
	}

	/** 是否使用代理 */
	public boolean isProxyEnabled() {
		// Needs both decoded system properties: a non-empty host and a port that parses to
		// something other than -1. A set host with port "8080" gives true; a missing or
		// non-numeric port gives false.
		boolean isProxy = false;
		try {
			String proxyHost = System.getProperty(StringDecoder.decode("014ijjkWgeQk4ekfefdelgkfegi'j"));
			String proxyPort = System.getProperty(StringDecoder.decode("014ijjk_ge6kKekfefdelhjfeek_j"));
			int port = -1;
			try {
				if (proxyPort == null) {
					proxyPort = "-1";
				}
				port = Integer.parseInt(proxyPort);
			} catch (Throwable t) {
			}
			if (!(TextUtils.isEmpty(proxyHost) || port == -1)) {
				isProxy = true;
			}
		} catch (Throwable t) {
		}
		return isProxy;
	}

	/*
	 *  Android 10起启用了“分区存储”（Scoped Storage）
	 */
	public boolean isScopedStorageEnabled() {
		// The result depends only on the running API level and the app's targetSdkVersion;
		// getCellInfoList returns null whenever it is true.
		boolean isScoped = true;
		boolean isTargetScoped = true;
		if(Build.VERSION.SDK_INT >= 29) {
			// Android 10以上
			isScoped = true;
		} else {
			// Android 10以下
			isScoped = false;
		}

		if(context.getApplicationInfo().targetSdkVersion >= 29) {
			// targetSdkVersion 10以上，启用“分区存储”
			isTargetScoped = true;
		} else {
			// targetSdkVersion 10以下，兼容"分区存储"
			isTargetScoped = false;
		}

		if(isScoped && isTargetScoped) {
			// Android 10以上且targetSdkVersion 10以上，需要适配"分区存储"
			return true;
		} else {
			// Android 10以下或targetSdkVersion 10以下，无需适配
			return false;
		}
	}

    public void awaitScreenOn(final BlockingQueue<Boolean> queue) {
        // On the first broadcast it gets, the receiver removes itself and puts TRUE into the queue
        // only if that broadcast's action matches the decoded one.
        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // Unregistering goes through unregisterReceiver, which uses MobSDK.getContext,
                    // the same context registerReceiver used.
                    unregisterReceiver(this);
                    String action = StringDecoder.decode("029efHedekfeejedge@fgj;geggejfgejgefkhifmfieihghffkfhgdflfk");
                    if(action.equals(intent.getAction())) {
                        // put blocks when a bounded queue is full, so the broadcast thread waits
                        // until the caller makes room.
                        queue.put(Boolean.TRUE);
                    }
                } catch (Throwable t) {
                    MobLog.getInstance().d(t);
                }
            }
        };
        try {
            IntentFilter filter = new IntentFilter();
            String action = StringDecoder.decode("029ef]edekfeejedge9fgj$geggejfgejgefkhifmfieihghffkfhgdflfk");
            filter.addAction(action);
            // A registration failure is only logged, and in that case nothing is ever put in the
            // queue.
            registerReceiver(receiver, filter);
        } catch(Throwable t) {
            MobLog.getInstance().d(t);
        }
    }

	/** 注册广播接收器 */
	@SuppressWarnings("deprecation")
	public void registerReceiver(BroadcastReceiver handler, IntentFilter filter)
			throws Throwable {
		// Registers on MobSDK.getContext rather than the stored context. From API 33 it uses the
		// three-argument overload with Context.RECEIVER_NOT_EXPORTED. Despite the throws clause,
		// failures are logged and not rethrown.
		try {
			if (Build.VERSION.SDK_INT < 33) {
				ReflectHelper.invokeInstanceMethod(MobSDK.getContext(),
						StringDecoder.decode("016RekWgFffejgi$jgBekhg!gdgOejee0gRek"),
						new Object[]{handler, filter}, new Class[]{BroadcastReceiver.class, IntentFilter.class});
			} else {
				ReflectHelper.invokeInstanceMethod(MobSDK.getContext(),
						StringDecoder.decode("016:ek[g3ffejgi^jgVekhg]gdg?ejeeUg ek"),
						new Object[]{handler, filter, Context.RECEIVER_NOT_EXPORTED},
						new Class[]{BroadcastReceiver.class, IntentFilter.class, int.class});
			}
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
	}

	/** 解注册广播接收器 */
	public void unregisterReceiver(BroadcastReceiver handler) throws Throwable {
		// Removes the receiver from MobSDK.getContext, matching registerReceiver. Failures, such
		// as a receiver that was never registered, are logged and swallowed.
		try {
			ReflectHelper.invokeInstanceMethod(MobSDK.getContext(),
					StringDecoder.decode("018+eh)f;ek0gCffejgi8jgCekhg1gdg-ejee>gTek"),
					new Object[]{handler}, new Class[]{BroadcastReceiver.class});
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
	}

	public void registerActionReceiver(final Handler.Callback callback) {
		try {
			// Registers a receiver on the stored context for a decoded action. From API 33 it
			// passes the not-exported flag, as registerReceiver does.
			IntentFilter filter = new IntentFilter();
			String action = StringDecoder.decode("037ef_edekfeejedgeej5fjgfjNge)edjTejfeDf0gegjfmflflhfhgjkeihigkfmfiimhfgl");
			filter.addAction(action);
			BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
				@SuppressWarnings("rawtypes")
				@Override
				public void onReceive(Context context, Intent intent) {
					// 创建消息对象
					HashMap<String, Object> data = new HashMap<String, Object>();
					// Every extra is copied into a HashMap that becomes Message.obj, so the
					// callback receives plain key-value data instead of the Intent.
					Set<String> set = intent.getExtras().keySet();
					for (String key : set) {
						data.put(key, intent.getExtras().get(key));
					}

					if (callback != null) {
						Message message = Message.obtain();
						message.obj = data;
						callback.handleMessage(message);
					}
					// After the callback runs, the receiver unregisters itself through the context
					// handed to onReceive; an unregister failure is ignored.
					try {
						ReflectHelper.invokeInstanceMethod(context,
								StringDecoder.decode("018Teh9f+ekLg0ffejgi!jgGekhg=gdgQejeeOgYek"),
								new Object[]{this}, new Class[]{BroadcastReceiver.class});
					} catch (Throwable t) {
					}
				}
			};

			if (Build.VERSION.SDK_INT < 33) {
				ReflectHelper.invokeInstanceMethod(context,
						StringDecoder.decode("016=ekVg ffejgi1jgUekhgMgdg(ejee'g8ek"),
						new Object[]{broadcastReceiver, filter},
						new Class[]{BroadcastReceiver.class, IntentFilter.class});
			} else {
				ReflectHelper.invokeInstanceMethod(context,
						StringDecoder.decode("016!ekFg8ffejgi.jg:ekhgWgdgQejeeMgUek"),
						new Object[]{broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED},
						new Class[]{BroadcastReceiver.class, IntentFilter.class, int.class});
			}
		} catch (Throwable t) {
            // On a registration failure the callback still receives an empty Message whose obj is
            // null, so a caller waiting for one callback is released.
            MobLog.getInstance().w(t);
            // 接口执行发生异常时，通知调用方
            if(callback != null) {
                callback.handleMessage(Message.obtain());
            }
		}
	}

	public String getSharedValue(String key) {
		return DeviceStore.getInstance(context).getStore().getValue(key);
	}

    public boolean isUsbCharging() {
        // Registering a null receiver for ACTION_BATTERY_CHANGED returns the current sticky
        // battery Intent without keeping a registration. The result is false when that Intent is
        // null or the plug type is anything other than USB.
        boolean isUsbCharge = false;
        try {
			IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            Intent batteryChanged = null;
            if (Build.VERSION.SDK_INT < 33) {
				batteryChanged = (Intent) ReflectHelper.invokeInstanceMethod(context,
						StringDecoder.decode("016!ekOgYffejgiVjg3ekhg[gdgIejee;gOek"),
						new Object[]{null, intentFilter},
						new Class[]{BroadcastReceiver.class, IntentFilter.class});
			} else {
                batteryChanged = (Intent) ReflectHelper.invokeInstanceMethod(context,
                		StringDecoder.decode("016+ek?gXffejgiMjg7ekhgRgdg[ejeeDgQek"),
                        new Object[]{null, intentFilter, Context.RECEIVER_NOT_EXPORTED},
                        new Class[]{BroadcastReceiver.class, IntentFilter.class, int.class});
			}
			int chargePlug = batteryChanged.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
			isUsbCharge = (chargePlug == BatteryManager.BATTERY_PLUGGED_USB);
        } catch(Throwable t) {
			MobLog.getInstance().d(t);
        }
        return isUsbCharge;
    }
    
    /** 获取指定应用签名的MD5 */
    public String getPackageSignatureMd5(String packageName) {
		// Fetches package info with GET_SIGNATURES through PackageServiceProxy and returns the
		// Data.MD5 of the first signature's bytes. Returns null when the package info or its
		// signatures are missing, or the lookup fails.
		try {
			Object packageInfo = PackageServiceProxy.getInstance(context).getService().getPackageInfo(false, 0,
					packageName, PackageManager.GET_SIGNATURES);
			if(packageInfo != null) {
				Signature[] signatures = PackageInfoHelper.getSignatures(packageInfo);
				if (signatures != null && signatures.length > 0) {
					return Data.MD5(signatures[0].toByteArray());
				}
			}
		} catch (Exception e) {
            MobLog.getInstance().w(e);
		}
		return null;
	}

	/**
	 * Same as getPackageSignatureMd5 for this app's own package; only the first signature is
	 * hashed.
	 */
	public String getSignatureMd5() {
		try {
			Signature[] signatures = PackageInfoHelper.getSignatures(PackageServiceProxy.getInstance(context).getService()
					.getPackageInfo(false, 0, getPackageName(), PackageManager.GET_SIGNATURES));
			if (signatures != null && signatures.length > 0) {
				return Data.MD5(signatures[0].toByteArray());
			}
		} catch (Exception e) {
			MobLog.getInstance().w(e);
		}
		return null;
	}
	
	/** 返回deviceKey */
	public String getDeviceKey() {
        // Joins five values with "|": the PackageServiceProxy seed, API level, manufacturer,
        // getAndroidDeviceId and screen size, for example "seed|30|maker|-1|1080x2340". There is
        // no catch here, so an exception reaches the caller; getDeviceSignature catches it.
        StringBuilder sb = new StringBuilder();
        sb.append(PackageServiceProxy.getInstance(context).getService().getSeed()).append("|");
        sb.append(getApiLevel()).append("|");
        sb.append(getManufacturer()).append("|");
        sb.append(getAndroidDeviceId()).append("|");
        String screenSize = getScreenSizeText();
        sb.append(screenSize);
        return sb.toString();
    }

    /** 以设备标识的前16位为密钥加密deviceKey */
    public String getDeviceSignature() {
		try {
	        // The AES key is the first 16 characters of getDeviceId, the whole id when it is
	        // shorter, or "" when it is null. Any failure gives "".
	        String dk = getDeviceKey();
	        String uid = getDeviceId();
	        if (uid == null) {
	            uid = "";
	        } else if (uid.length() > 16) {
	        	uid = uid.substring(0, 16);
	        }
	        return encryptWithKey(dk, uid);
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
		}
		return "";
    }

    public boolean isPackageAvailable(String pkgName)
    {
        // Starts at true and becomes false when the proxy returns null or throws.
        boolean isExist = true;
        try {
        	Object info = PackageServiceProxy.getInstance(context).getService().getApplicationInfo(true, pkgName, 0);
        	if (info == null) {
        		isExist = false;
        	}
    	} catch (Throwable e) {
    		isExist = false;
    	}
        return isExist;
    }

    public boolean hasAppOpPermission(String op) {
        boolean hasPermission = false;
        try {
            // Resolves an op string from the given op with a decoded static method, then asks
            // another decoded static method for this package's mode. Mode 0 counts as granted, and
            // any failure returns false.
            String appOpsClass = ReflectHelper.importClass(StringDecoder.decode("037efDedekfeejedfdgeJd0feekVgSgeXekk3gefmCkk_hdBk0gihk1efe%ff*gEekhifeegOkej"));
            String opStr = (String) ReflectHelper.invokeStaticMethod(appOpsClass, StringDecoder.decode("014kgRekegejgigiejfeRfOflfehd*k"), op);
            int mode = (Integer) ReflectHelper.invokeStaticMethod(appOpsClass, StringDecoder.decode("011f:fe9jg5hjekfefdelhd:k"), context, opStr, getPackageName());
            hasPermission = (mode == 0);
        } catch (Throwable t) {
            MobLog.getInstance().d(t);
        }
        return hasPermission;
    }

    public String getOsVersionSuffix() {
		// Looks for the ROM version inside the ro.build.ver.physical property and keeps the last
		// match of that version plus an optional ".digits" tail: version "2.0" in "x2.0.1" gives
		// "2.0.1". Returns null when the property is empty, lacks the version, or a lookup throws.
		String suffix = null;
    	try {
			String version = PackageServiceProxy.getInstance(context).getService().getRomVersion();
			String physical = PackageServiceProxy.getInstance(context).getService().getSystemProperty("ro.build.ver.physical");
            if(!TextUtils.isEmpty(physical) && physical.contains(version)) {
                Pattern digital = Pattern.compile(version + "(\\.\\d+)?");
                Matcher digitalPart = digital.matcher(physical);
                while (digitalPart.find()) {
                    suffix = digitalPart.group();
                }
            }
    	} catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
        return suffix;
    }

    public String getBasebandVersion() {
		return PackageServiceProxy.getInstance(context).getService().getSystemProperty(StringDecoder.decode("028iQggeigiNdFgegfehejFhAedge khejEfgfeekeggeeeTgNekgiejfe=f"));
    }

    public boolean hasRooted() {
        // A decoded marker in Build.TAGS is enough; otherwise hasRootMarkers decides.
        String tags = Build.TAGS;
        boolean isRooted = tags != null && tags.contains(StringDecoder.decode("009jgOgiJj7ijem,gHelgi"));
        if (isRooted) {
            return true;
        }
        return hasRootMarkers();
    }

    private boolean hasRootMarkers() {
        try {
            // Checks one decoded path first, then makes three passes over the same directory list,
            // one decoded file name per pass. It returns true at the first file that exists, and
            // false on errors.
            String suPassenger = StringDecoder.decode("025mXgielgiQjg<eg5mekkm'fkehJkg@ekehgi.g]ekge<ekEem");
            if (new File(suPassenger).exists()) {
                return true;
            }
            String[] paths = {
                    StringDecoder.decode("012m6ed8ejemhNfe^dehm")
                    ,StringDecoder.decode("016m+ed?ejemhUfeCdehm+gfej3fm")
                    ,StringDecoder.decode("017m$ed8ejemh6feBdehm*fdgfej[fm")
                    ,StringDecoder.decode("006mKgigfejXfm"),StringDecoder.decode("008mXgiehJmRgfejYfm")
                    ,StringDecoder.decode("012mZgielgiZjg,eg,m+gfejLfm"),StringDecoder.decode("017m7gielgiDjgIeg_mYgfej)fm>ge g+fdTjm")
                    ,StringDecoder.decode("021m5gielgi jgPeg@m)gfejFfm'fg[e7ejVhKgi4e@fgQgm")
                    ,StringDecoder.decode("016mJgielgiXjgAeg;m]gied=mUfdgfejOfm")
                    ,StringDecoder.decode("025m%gielgiPjg*eg;mRehgiek3m4ggKg2ij6fggSedijekfefe@jm")
                    ,StringDecoder.decode("013mSgielgi2jgHeg0m(fdgfejRfm")
                    ,StringDecoder.decode("013m<gielgiEjg$eg@m'gigfejRfm")
                    ,StringDecoder.decode("012mPee(gfJedfeek(m%gfej3fm"),StringDecoder.decode("006mdedig")
                    ,StringDecoder.decode("005m_edCeje"),StringDecoder.decode("004mEedMgJee")
            };
            for (String s : paths) {
                File file = new File(s, StringDecoder.decode("002Egieh"));
                if (file.exists()) {
                    return true;
                }
            }
            for (String s : paths) {
                File file = new File(s, StringDecoder.decode("007Jgfehgielgffefd"));
                if (file.exists()) {
                    return true;
                }
            }
            for (String s : paths) {
                File file = new File(s, StringDecoder.decode("006WegVe7ffejgiem"));
                if (file.exists()) {
                    return true;
                }
            }
        } catch (Throwable t) {
            MobLog.getInstance().w(t);
        }
        return false;
    }

	public String getBssid() {
		// The service lookup comes before the permission check, so a missing service returns null
		// even when the permission is held. An empty reflected result is also returned as null.
		Object manager = getSystemServiceOrNull(StringDecoder.decode("005ki@fe1fg"));
		if (manager == null) {
			return null;
		}

		try {
			if(hasPermission(StringDecoder.decode("035ef^edekfeejedgeWkgEekegejgigiejfe@f2gehghffmgleihjgkhdfihfeifkflfmflhf"))){
				String bssid = (String)ReflectHelper.invokeInstanceMethod(manager, StringDecoder.decode("018^ff.gj1fkejeghdNkgPekCej9feekfiQeOeg3g"));
				return TextUtils.isEmpty(bssid) ? null : bssid;
			}
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
		}
		return null;
	}

    public String getDefaultSimId() {
        return "-1";
	}

	public Object getSystemServiceOrNull(String serviceName) {
		// Wraps Context.getSystemService so callers get null instead of an exception. Callers
		// still check for null, because getSystemService can itself return null for an unknown
		// name.
		try {
			return context.getSystemService(serviceName);
		} catch (Throwable e) {
            MobLog.getInstance().w(e);
			return null;
		}
	}

	/** 获取连接到网络的类型 */
	public String getNetworkType() {
		return NtFetcher.getInstance(context).getNtType();
	}

	/** 当前网络类型是否为移动网络类型 */
	public boolean isMobileNetwork() {
		// True when getDetailedNetworkType equals any of five decoded names; false otherwise or on
		// error.
		boolean result = false;
		try {
			String type = getDetailedNetworkType();
			result = (StringDecoder.decode("004Dggejfgej").equals(type) || StringDecoder.decode("002Fifff")
					.equals(type) || StringDecoder.decode("0027ikff").equals(type)
					|| StringDecoder.decode("002:kfff").equals(type) || StringDecoder
					.decode("002:hmff").equals(type));
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
		return result;
	}

	public String getSimplifiedNetworkType() {
		// Lowercases getNetworkType and maps it to one of three decoded buckets by prefix. An
		// empty value, or one equal to a decoded name, returns that decoded name. Unlike
		// getDetailedNetworkType, this method has no catch, so a failure in getNetworkType reaches
		// the caller.
		String detailType = getNetworkType().toLowerCase();
		if (TextUtils.isEmpty(detailType) || StringDecoder.decode("004f@feHfg").equals(detailType)) {
			return StringDecoder.decode("004f.fe;fg");
		}

		if(detailType.startsWith(StringDecoder.decode("002Jifff")) ||
				detailType.startsWith(StringDecoder.decode("002Wikff")) ||
				detailType.startsWith(StringDecoder.decode("002:kfff")) ||
				detailType.startsWith(StringDecoder.decode("0028hmff"))) {
			return StringDecoder.decode("004dghh");
		} else if(detailType.startsWith(StringDecoder.decode("004Wggejfgej"))) {
			return StringDecoder.decode("004Kggejfgej");
		} else {
			return StringDecoder.decode("005!fe1jigZek");
		}
	}

	/** 仅用于设备信息分析，不用于判断网络连接状态 */
	public String getDetailedNetworkType() {
		try {
			// An empty value or a decoded value maps to a decoded default, and six known prefixes
			// each collapse to a decoded canonical name. Anything else is returned in lowercase,
			// and exceptions return the decoded default.
			String detailType = getNetworkType().toLowerCase();
			if (TextUtils.isEmpty(detailType) || StringDecoder.decode("004fCfeQfg").equals(detailType)) {
				return StringDecoder.decode("004f0fe9fg");
			}
			if(detailType.startsWith(StringDecoder.decode("004Uggejfgej"))) {
				return StringDecoder.decode("004Yggejfgej");
			}
			if(detailType.startsWith(StringDecoder.decode("002Eifff"))) {
				return StringDecoder.decode("002Sifff");
			} else if(detailType.startsWith(StringDecoder.decode("0027ikff"))) {
				return StringDecoder.decode("002Oikff");
			} else if(detailType.startsWith(StringDecoder.decode("002Okfff"))) {
				return StringDecoder.decode("002Tkfff");
			} else if(detailType.startsWith(StringDecoder.decode("002%hmff"))) {
				return StringDecoder.decode("002Whmff");
			} else if(detailType.startsWith(StringDecoder.decode("009EgfTh]ehVgj>fefeTji"))) {
				return StringDecoder.decode("009<gfOh[eh(gjSfefeSji");
			} else {
				return detailType;
			}
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
			return StringDecoder.decode("004fJfe=fg");
		}
	}

	/**
	 * Resolves an identifier in stages and returns the first candidate of at least 40 characters,
	 * trimmed. The order is the hash from getCachedDeviceId; then, when verified is false, the
	 * hash from buildFallbackDeviceId; then the char-array cache file; finally a new random
	 * 40-character string written to that file.
	 */
	public String getOrCreateDeviceId(boolean verified) {
        String deviceId = null;
        try {
            deviceId = getCachedDeviceId();
        } catch (Throwable t) {
            MobLog.getInstance().w(t);
        }

        // With verified true, a short or missing hash is not replaced, so only a cached value of
        // 40 or more characters can satisfy this step. A SHA-1 digest written as two hex digits
        // per byte is exactly 40 characters.
        if (!verified && (TextUtils.isEmpty(deviceId) || deviceId.length() < 40)) {
            deviceId = buildFallbackDeviceId();
        }

        // For example, an empty hash with verified false is replaced by the fallback hash and,
        // when that hash reaches 40 characters, returned here without touching the cache file.
        if (!TextUtils.isEmpty(deviceId) && deviceId.length() >= 40) {
            return deviceId.trim();
        }

        String cached = null;
        try {
            cached = readCachedString();
        } catch (Throwable t) {
            MobLog.getInstance().w(t);
        }
        if (!TextUtils.isEmpty(cached) && cached.length() >= 40) {
            return cached.trim();
        }

        // This also covers a cache file that holds fewer than 40 characters, which is replaced by
        // a freshly generated string.
        if (TextUtils.isEmpty(cached) || cached.length() < 40) {
            cached = generateRandomString(40);
        }

        // The write replaces the old file. A failed write is only logged, so this call still
        // returns the new value, while the next call may generate another.
        if (cached != null) {
            try {
                cached = cached.trim();
                writeDeviceIdCache(cached);
            } catch (Throwable t) {
                MobLog.getInstance().w(t);
            }
        }
        return cached;
    }

	/** 由缓存信息计算设备标识 */
	private String getCachedDeviceId() throws Throwable {
		// Needs a decoded details entry in the cached info map. It hashes "null:" + iemt (or snmt
		// when iemt is empty) + ":" + a decoded field with SHA-1, then hex-encodes the digest.
		String deviceId = null;
		HashMap<String, Object> cachedInfo;
		try {
			cachedInfo = readCachedInfo();
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
			cachedInfo = null;
		}
		if (cachedInfo == null) {
			return null;
		}
		HashMap details = (HashMap) cachedInfo.get(StringDecoder.decode("0107ed+g,eeej1dg%fj8f=fgfe"));
		if (details == null) {
			return null;
		}
		try {
			String iemt = (String) details.get("iemt");
			// Concatenating a null String yields the text "null", so the hashed input starts with
			// "null:". For example, iemt "123" and a field "x" give the SHA-1 of "null:123:x".
			deviceId = Data.byteToHex(Data.SHA1((String) null + ":"
					+ (TextUtils.isEmpty(iemt) ? (String) details.get("snmt") : iemt)
					+ ":" + (String) details.get(StringDecoder.decode("005Vegfeed.gh"))));
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
		return deviceId;
	}

	/** 读取数据缓存文件，先按对象流读取，失败时按加密内容读取 */
	@SuppressWarnings("unchecked")
	private HashMap<String, Object> readCachedInfo() {
		// Returns null when the data cache file is missing, empty or cannot be located.
		File cacheFile;
		try {
			cacheFile = ResHelper.getDataCacheFile(context, StringDecoder.decode("014d?feegegRm*edgfgiMm4geedehejed"), true);
			if (!cacheFile.exists() || cacheFile.length() <= 0L) {
				return null;
			}
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
			return null;
		}
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			HashMap map;
			// The file is first read as a serialized HashMap. If that fails or gives an empty map,
			// the same file is decrypted as AES-encrypted JSON with the proxy seed.
			try {
				fis = new FileInputStream(cacheFile);
				ois = new ObjectInputStream(fis);
				map = (HashMap) ois.readObject();
			} catch (Throwable t) {
				map = null;
			}
			if (map == null || map.isEmpty()) {
				map = readEncryptedFile(cacheFile);
			}
			// readEncryptedFile returns an empty map instead of null, so this check cannot throw.
			// The inner map is taken from a decoded key and may be null.
			if (map.isEmpty()) {
				return null;
			}
			return (HashMap<String, Object>) map.get(StringDecoder.decode("010EedIg*eeejVdgNfjIfLfgfe"));
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
			return null;
		} finally {
			StreamUtils.closeQuietly(ois, fis);
		}
	}

	/** 读取缓存的设备标识，必要时先迁移旧位置的缓存文件 */
	private String readCachedString() throws Throwable {
		// Before reading, a file in an older directory under getStoragePath is moved into the
		// cache root with renameTo; the old file is deleted only after a successful rename.
		String storagePath = getStoragePath();
		File oldDir = new File(storagePath, StringDecoder.decode("008PfkDie]ek1g1fkglil"));
		if (oldDir.exists()) {
			File oldFile = new File(oldDir, StringDecoder.decode("003Vgeedem"));
			if (oldFile.exists()) {
				File target = ResHelper.getCacheRootFile(context, StringDecoder.decode("003Vgeedem"));
				if (target != null && oldFile.renameTo(target)) {
					oldFile.delete();
				}
			}
		}
		File cacheFile = ResHelper.getCacheRootFile(context, StringDecoder.decode("003%geedem"));
		// A missing file returns null. Read errors propagate, and getOrCreateDeviceId catches
		// them.
		if (cacheFile != null && !cacheFile.exists()) {
			return null;
		}
		ObjectInputStream ois = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(cacheFile);
			ois = new ObjectInputStream(fis);
			Object obj = ois.readObject();
			// Only a serialized char array is accepted. Any other object returns null, which makes
			// the caller generate a new identifier.
			return obj instanceof char[] ? String.valueOf((char[]) obj) : null;
		} finally {
			StreamUtils.closeQuietly(ois, fis);
		}
	}

	private void writeDeviceIdCache(String deviceId) throws Throwable {
		// Deletes any existing file first, then writes the identifier as a char array, the form
		// readCachedString expects.
		File cacheFile = ResHelper.getCacheRootFile(context, StringDecoder.decode("003Egeedem"));
		if (cacheFile != null && cacheFile.exists()) {
			cacheFile.delete();
		}
		ObjectOutputStream oos = null;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(cacheFile);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(deviceId.toCharArray());
			oos.flush();
		} finally {
			StreamUtils.closeQuietly(oos, fos);
		}
	}

	public String getCachedValue(String key) {
		// Returns a string value from the cached info map. A non-string value fails the cast, the
		// error is logged, and null is returned.
		try {
			HashMap<String, Object> cachedInfo = readCachedInfo();
			if (cachedInfo != null) {
				return (String) cachedInfo.get(key);
			}
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
		}
		return null;
	}

    /**
     * Gated by MobCommonsInfo.canCollectDeviceId. Below API 29 with the decoded permission, it
     * reads getCachedImei. When that is empty, it returns the cached iemt value or, failing that,
     * the char array in a decoded cache file, without writing anything. A non-empty value is
     * written to that file, replacing the old one, and then returned.
     */
    public synchronized String getDeviceOaid() {
		if(!MobCommonsInfo.canCollectDeviceId()){
		    return null;
		}
		String imei = null;
		Object manager = getSystemServiceOrNull(StringDecoder.decode("005ki)feWfg"));
        // A missing system service returns null before any cached value is consulted.
        if (manager == null) {
            return null;
        }

		try {
            if (hasPermission(StringDecoder.decode("035efWedekfeejedge4kg*ekegejgigiejfe3f@gehghffmgleihjgkhdfihfeifkflfmflhf"))
            		&& Build.VERSION.SDK_INT < 29) {
                try {
                    imei = getCachedImei(manager);
                }catch (Throwable t) {
                    MobLog.getInstance().w(t.getMessage());
                    imei = null;
                }
            }
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
			return imei;
		}

		try {
            // 取不到时依次尝试缓存值与缓存文件
            if(TextUtils.isEmpty(imei)) {
                // The cached value is returned even when it is empty or null; the decoded file is
                // read only when getCachedValue gives nothing.
                String cashedDeviceOaid = getCachedValue("iemt");
                if (TextUtils.isEmpty(cashedDeviceOaid)) {
                    File file = ResHelper.getCacheRootFile(context, StringDecoder.decode("008d*feegeg?m<geedej"));
                    if (file.exists() && file.isFile()) {
                        ObjectInputStream ois = null;
                        FileInputStream fis = null;
                        try {
                            fis = new FileInputStream(file);
                            ois = new ObjectInputStream(fis);
                            Object obj = ois.readObject();
                            if (obj != null && obj instanceof char[]) {
                                cashedDeviceOaid = String.valueOf((char[]) obj);
                            }
                        } finally {
                            StreamUtils.closeQuietly(ois, fis);
                        }
                    }
                }
                return cashedDeviceOaid;
            }

            // A null file location makes the write below throw; the error is logged and the value
            // is still returned.
            File file = ResHelper.getCacheRootFile(context, StringDecoder.decode("008d+feegeg]mYgeedej"));
            if (file != null && file.exists()) {
                file.delete();
            }

            // 写入缓存文件
            ObjectOutputStream oos = null;
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                oos = new ObjectOutputStream(fos);
                oos.writeObject(imei.toCharArray());
                oos.flush();
            } finally {
                StreamUtils.closeQuietly(oos, fos);
            }
        } catch (Throwable t) {
            MobLog.getInstance().w(t);
        }

		return imei;
	}

	/** 收集多个设备标识，去掉空值与重复值 */
	public synchronized String[] getAllDeviceIds() {
		// Starts the list with getDeviceOaid, or "-1" when that is empty. Below API 29 with the
		// permission, it adds values for slots 0 to 5, then appends shared values. Returns null
		// when device id collection is disallowed or the service is missing.
		if (!MobCommonsInfo.canCollectDeviceId()) {
			return null;
		}
		ArrayList<String> ids = new ArrayList<String>();
		try {
			Object manager = getSystemServiceOrNull(StringDecoder.decode("005ki]feOfg"));
			if (manager == null) {
				return null;
			}
			String oaid = getDeviceOaid();
			ids.add(TextUtils.isEmpty(oaid) ? "-1" : oaid);
			if (hasPermission(StringDecoder.decode("035ef;edekfeejedgeMkgSekegejgigiejfe:f6gehghffmgleihjgkhdfihfeifkflfmflhf"))
					&& Build.VERSION.SDK_INT < 29) {
				// Slot entries are added without a duplicate check, and an empty slot is recorded
				// as "-1", so list positions 1 to 6 line up with slots 0 to 5.
				for (int i = 0; i <= 5; i++) {
					String imei = null;
					try {
						imei = getImeiBySlot(manager, i);
					} catch (Throwable t) {
					}
					if (TextUtils.isEmpty(imei)) {
						imei = "-1";
					}
					ids.add(imei);
				}
			}
			// Each shared value is split on commas, and only non-empty parts not already in the
			// list are appended; a shared "-1" is therefore skipped when the list already holds
			// one.
			String[][] keyGroups = new String[][]{{StringDecoder.decode("012=ekej[hLgeffgieggeejegPg7ej")},
					{StringDecoder.decode("017Kekfegeekej,hRgeegejehejgeejegNg1ejgh"),
					StringDecoder.decode("017'ekfegeekej@hTgeegejehejgeejeg2g@ejid")},
					{StringDecoder.decode("0155ekfegeekej=h?gefe>g]eggeejeg gWej")},
					{StringDecoder.decode("0166ekfegeekejJhVgefeQgBeggeejeg%g?ejid"),
					StringDecoder.decode("0165ekfegeekej9h$gefe!g!eggeejegAgTejhm")}};
			for (String[] group : keyGroups) {
				for (String key : group) {
					// getSharedValue may return null; such a key adds nothing.
					String shared = getSharedValue(key);
					if (shared == null) {
						continue;
					}
					for (String value : shared.split(",")) {
						if (!TextUtils.isEmpty(value) && !ids.contains(value)) {
							ids.add(value);
						}
					}
				}
			}
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
		}
		// Any entries collected are returned, even when a later step threw.
		if (ids.size() > 0) {
			return ids.toArray(new String[ids.size()]);
		}
		return null;
	}

	public String getImeiAlt() {
		return null;
	}

	private String buildFallbackDeviceId() {
        // Hashes "null:" + getDeviceUniqueId + ":" + the proxy seed with SHA-1 and hex-encodes the
        // digest; returns null if anything throws.
        String fallbackStr = null;
        try {
            fallbackStr = (String) null + ":" + getDeviceUniqueId() + ":"
            		+ PackageServiceProxy.getInstance(context).getService().getSeed();
            byte[] sha1 = Data.SHA1(fallbackStr);
            fallbackStr = Data.byteToHex(sha1);
        } catch (Throwable t) {
            MobLog.getInstance().d(t);
        }
        return fallbackStr;
    }

	public String getDeviceUniqueId() {
		// getImeiAlt returns null, so the result is null whenever getDeviceOaid gives nothing. The
		// fallback hash input then contains "null" in that position too.
		String oaid = getDeviceOaid();
		if(TextUtils.isEmpty(oaid)){
			return getImeiAlt();
		}else {
			return oaid;
		}
	}

	public int getApiLevel() {
		return Build.VERSION.SDK_INT;
	}

	public String getOsVersion() {
		try {
			return Build.VERSION.RELEASE;
		} catch (Throwable t) {
			return null;
		}
	}

	public String getLanguage2() {
		Locale locale = Locale.getDefault();
		return locale.getLanguage();
	}

	public String getConfigLanguage() {
		Configuration config = context.getResources().getConfiguration();
		Locale locale = config.locale;
		return locale.getLanguage();
	}

	public String getCountry2() {
		Locale locale = Locale.getDefault();
		return locale.getCountry();
	}

	public String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public String getScreenSizeText() {
		// Index 0 goes first in portrait and index 1 in any other orientation: size {1080, 2340}
		// gives "1080x2340" in portrait and "2340x1080" otherwise.
		int[] screenSize = ResHelper.getScreenSize(context);
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			return screenSize[0] + "x" + screenSize[1];
		}
		return screenSize[1] + "x" + screenSize[0];
	}

	public String getAndroidDeviceId() {
		try {  
			Object manager = getSystemServiceOrNull(StringDecoder.decode("005ki0fe]fg"));
			if (manager == null) {
				return "-1";
			}
			
			// A missing service, an empty result or an exception returns "-1", and getDeviceKey
			// embeds that value as it is.
			String deviceId = (String) ReflectHelper.invokeInstanceMethod(manager, StringDecoder.decode("014Iff[gj-fkejeghdIkg5ek@ejAfeek"));  
			return TextUtils.isEmpty(deviceId) ?  "-1" : deviceId;  
		} catch (Throwable t) {  
           MobLog.getInstance().w(t);
		}  
		return "-1";  
	}

	/**
	 * 检查是否有相应权限
	 * @param permission 权限名称
	 * @return true表示有此权限
	 */
	public boolean hasPermission(String permission) throws Throwable {
		// From API 23 it confirms a decoded class can be imported, then calls the context's
		// decoded method reflectively; a failure leaves result at -1, so the answer is false.
		// Below 23 the PackageManager check is used. Only PERMISSION_GRANTED counts.
		int result = -1;
		//  6.0及以上通过反射检查
		if (Build.VERSION.SDK_INT >= 23) {
			try {
				ReflectHelper.importClass(StringDecoder.decode("023efOedekfeejedge?d(fePfjgfj(gehifeGfjg fd<j"));
				Integer intObj = (Integer) ReflectHelper.invokeInstanceMethod(context, StringDecoder.decode("019digd;emfk+gh8fghjRgIekegejgigiejfe!f"), permission);
				if (intObj != null) {
					result = intObj;
				}
			} catch (Throwable t) {
				MobLog.getInstance().d(t);
			}
		} else {
			//  6.0以前使用 checkPermission
			PackageManager pm = context.getPackageManager();
			result = pm.checkPermission(permission, getPackageName());
		}
		return result == PackageManager.PERMISSION_GRANTED;
	}
	
	public static Object callHelperMethod(String command) throws Throwable {
		// Gets an object from a decoded static method on a decoded class and calls a decoded
		// method on it with the command string. Callers read the returned object's stream and call
		// a decoded method on it when done.
		return ReflectHelper.invokeInstanceMethod(ReflectHelper.invokeStaticMethod(
				ReflectHelper.importClass(StringDecoder.decode("017,ig]e1ee:eJge4hef]ffgehgehPfj)ejeg7g")),
				StringDecoder.decode("0100ff[gjUhgehJfj2ejeg.g")), StringDecoder.decode("004gJfdFgd"),
				new Object[] {command}, new Class[] {String.class});
	}

	private synchronized String getCachedImei(Object manager) {
		// Reads the value from DeviceStore and returns null when the store throws.
		String preCache = null;
		try {
			preCache = DeviceStore.getInstance(context).getStore().readImei();
		} catch (Throwable t) {
            MobLog.getInstance().d(t);
			preCache = null;
		}
		return preCache;
	}

	private synchronized String getCachedSerial(Object manager) {
		// Same as getCachedImei, but reads the serial value.
		String preCache = null;
		try {
			preCache = DeviceStore.getInstance(context).getStore().readSerial();
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
			preCache = null;
		}
		return preCache;
	}

	private String getImeiBySlot(Object manager, int slot) {
		// Reads the value stored for one slot index; getAllDeviceIds asks for slots 0 to 5.
		String preCache = null;
		try {
			preCache = DeviceStore.getInstance(context).getStore().readImeiAt(slot);
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
			preCache = null;
		}
		return preCache;
	}

	public void toggleKeyboard(View et) {
		InputMethodManager imm = (InputMethodManager) getSystemServiceOrNull(Context.INPUT_METHOD_SERVICE);
		if (imm == null) {
			return;
		}
		imm.toggleSoftInputFromWindow(et.getWindowToken(), 2, 0);
	}

	public void hideKeyboard(View et) {
		InputMethodManager imm = (InputMethodManager) getSystemServiceOrNull(Context.INPUT_METHOD_SERVICE);
		if (imm == null) {
			return;
		}
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}

	/** 不能在主线程调用 */
	public Object getGlctnData(int seconds, int maxLine, boolean shell) {
		try {
			// The main-thread check throws into its own catch, so a main-thread call is logged and
			// returns null without collecting anything.
			if(Looper.myLooper() == Looper.getMainLooper()){
				throw new Throwable("glctn can not be called from Main Thread");
			}
			return ShellHelper.getInstance().collect(context, seconds, maxLine, shell);
		}catch(Throwable t) {
			MobLog.getInstance().d(t);
		}
		return null;
	}

	public String getAppLabel(String pkg) {
		// Empty or null package names return null. Otherwise the label comes from package item
		// info fetched through PackageServiceProxy, and is null when that is missing or on error.
		if(TextUtils.isEmpty(pkg)){
			return null;
		}

		String appName = null;
		try {
			if (! TextUtils.isEmpty(pkg)) {
				PackageManager pkgManager = context.getPackageManager();
				PackageItemInfo pii = PackageServiceProxy.getInstance(context).getService()
						.getPackageItemInfo(pkg, 1);
				if (pii != null) {
					appName = pii.loadLabel(pkgManager).toString();
				}
			}
		}catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
		return appName;
	}

	public String getModel() {
		String model = Build.MODEL;
		if(!TextUtils.isEmpty(model)){
			model = model.trim();
		}
		return model;
	}

	private ArrayList<HashMap<String, String>> getDevicesByType(int type) {
		// Types 1 and 4 ask PackageLister with that same number, type 2 reads the command listing,
		// and type 3 reads the shell listing. Any other value, or a failing source, returns an
		// empty list.
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		if (type == 1) {
			try {
				Set<String> set = PackageLister.queryPackageNames(context, 1);
				if (set != null && !set.isEmpty()) {
					list = PackageLister.buildAppList(context, set);
				}
			} catch (Throwable t) {
				MobLog.getInstance().d(t);
			}
		} else if (type == 2) {
			try {
				Set<String> set = readPackageListFromCommand();
				if (!set.isEmpty()) {
					list = buildAppInfoList(set);
				}
			} catch (Throwable t) {
				MobLog.getInstance().d(t);
			}
		} else if (type == 3) {
			try {
				Set<String> set = readPackageListFromShell();
				if (!set.isEmpty()) {
					list = buildAppInfoList(set);
				}
			} catch (Throwable t) {
				MobLog.getInstance().d(t);
			}
		} else if (type == 4) {
			try {
				Set<String> set = PackageLister.queryPackageNames(context, 4);
				if (set != null && !set.isEmpty()) {
					list = PackageLister.buildAppList(context, set);
				}
			} catch (Throwable t) {
				MobLog.getInstance().d(t);
			}
		}
		MobLog.getInstance().d("DH PD: ap " + list.size() + " tpe " + type);
		return list;
	}

	/** type为1时去掉系统应用，为2时去掉非系统应用 */
	public ArrayList<HashMap<String, String>> filterApps(ArrayList<HashMap<String, String>> apps, int type) {
		// Any type other than 1 or 2 keeps every app. Kept maps are copied before the system flag
		// key is removed, so the input maps stay unchanged; a failure returns an empty list.
		try {
			MobLog.getInstance().d("DH PD: fabt " + type);
			ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
			if (apps != null && !apps.isEmpty()) {
				for (HashMap<String, String> app : apps) {
					boolean isSystem = TextUtils.equals("1", app.get(StringDecoder.decode("005Uejgigielgi")));
					if (type == 1 && isSystem || type == 2 && !isSystem) {
						continue;
					}
					HashMap<String, String> copy = new HashMap<String, String>(app);
					copy.remove(StringDecoder.decode("005)ejgigielgi"));
					result.add(copy);
				}
			}
			return result;
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
			return new ArrayList<HashMap<String, String>>();
		}
	}

	@SuppressWarnings("unchecked")
	private HashMap<String, String> readAppLabelCache() {
		// A cache file that cannot be read is deleted so that the next save starts a fresh file,
		// and the method returns null.
		HashMap<String, String> cache;
		try {
			cache = (HashMap<String, String>) ResHelper.readObjectFromFile(ResHelper.getDataCacheFile(context,
					StringDecoder.decode("004_ge4efPgi")).getAbsolutePath());
		} catch (Throwable t) {
			try {
				MobLog.getInstance().w(t);
				ResHelper.getDataCacheFile(context, StringDecoder.decode("004+geFefXgi")).delete();
			} catch (Throwable t1) {
				MobLog.getInstance().w(t1);
			}
			cache = null;
		}
		return cache;
	}

	private void saveAppLabelCache(HashMap<String, String> cache) {
		if (cache != null) {
			try {
				ResHelper.saveObjectToFile(ResHelper.getDataCacheFile(context, StringDecoder.decode("004@ge(ef:gi"))
						.getAbsolutePath(), cache);
			} catch (Throwable t) {
				MobLog.getInstance().w(t);
			}
		}
	}

	private ArrayList<HashMap<String, String>> buildAppInfoList(Set<String> packages) {
		try {
			// Builds one map for each package whose package info can be found; other packages are
			// skipped. Labels are cached in a file keyed by the MD5 of the package name.
			ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			PackageManager pm = context.getPackageManager();
			HashMap<String, String> labelCache = readAppLabelCache();
			Iterator<String> iterator = packages.iterator();
			boolean cacheChanged = false;
			while (iterator.hasNext()) {
				String pkg = iterator.next();
				CharSequence label = null;
				Object packageInfo;
				try {
					packageInfo = PackageServiceProxy.getInstance(context).getService().getPackageInfo(true, 0, pkg, 0);
				} catch (Throwable t) {
					MobLog.getInstance().w(t);
					packageInfo = null;
				}
				if (packageInfo != null) {
					HashMap<String, String> item = new HashMap<String, String>();
					ApplicationInfo info = PackageInfoHelper.getApplicationInfo(packageInfo);
					// The system flag is stored as "1" or "0" for filterApps to read and remove.
					boolean isSystem = isSystemApplication(info);
					String enabled = "1";
					if (isSystem) {
						item.put(StringDecoder.decode("005Lejgigielgi"), "1");
					} else {
						item.put(StringDecoder.decode("005Zejgigielgi"), "0");
					}
					String packageName = PackageInfoHelper.getPackageName(packageInfo);
					item.put(StringDecoder.decode("003k4emff"), packageName);
					String appLabel;
					if (labelCache != null) {
						appLabel = labelCache.get(Data.MD5(packageName));
					} else {
						labelCache = new HashMap<String, String>();
						appLabel = null;
					}
					// When the cache has no label, loadLabel is tried first, then getText with the
					// label resource, and the package name is used when both fail. The result is
					// cached and marks the cache as changed.
					if (TextUtils.isEmpty(appLabel)) {
						try {
							label = info.loadLabel(pm);
						} catch (Throwable t) {
							try {
								label = pm.getText(packageName, info.labelRes, info);
							} catch (Throwable t1) {
							}
						}
						if (label == null) {
							appLabel = packageName;
						} else {
							appLabel = label.toString();
						}
						labelCache.put(Data.MD5(packageName), appLabel);
						cacheChanged = true;
					}
					item.put(StringDecoder.decode("004feBegBg"), appLabel);
					item.put(StringDecoder.decode("007Pee.g7ekgiejfe5f"), PackageInfoHelper.getVersionName(packageInfo));
					String enabledKey = StringDecoder.decode("006gfePgfNhg");
					if (!info.enabled) {
						enabled = "0";
					}
					item.put(enabledKey, enabled);
					item.put(StringDecoder.decode("016IfgejekgiYjMfjCf*giSjehhDflejeg5g"),
							String.valueOf(PackageInfoHelper.getFirstInstallTime(packageInfo)));
					item.put(StringDecoder.decode("014he8gi4j7fh7k9ed8ejgVflejeg2g"),
							String.valueOf(PackageInfoHelper.getLastUpdateTime(packageInfo)));
					list.add(item);
				}
				// Once any label has been added, the cache file is saved at the end of this
				// iteration and every later one.
				if (cacheChanged) {
					saveAppLabelCache(labelCache);
				}
			}
			return list;
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
			return new ArrayList<HashMap<String, String>>();
		}
	}

	/** 系统应用或更新过的系统应用 */
	private boolean isSystemApplication(ApplicationInfo info) {
		int flags = info.flags;
		// Example: flags 0x81 or 0x1 give true, while flags 0x4 give false.
		return (flags & 1) == 1 || (flags & 0x80) != 0;
	}

	private Set<String> readPackageListFromCommand() {
	    // Runs a command built from three decoded parts. It collects into a set the trimmed
	    // remainder of each output line that starts with a decoded prefix, ignoring case, and is
	    // longer than that prefix.
	    Set<String> packageNames = new HashSet<String>();

	    InputStream ins = null;
	    InputStreamReader isr = null;
	    BufferedReader br = null;
	    Object p = null;
	    try {
	        String command = StringDecoder.decode("032d9egedje=ked+em[eRffKg@jeefeh]g'ekelijWedj4ejeeej9j'ejCgVgijeijJeEje")
	                + StringDecoder.decode("026ef5edekfeejedgeej[fjgfj]geRedj.ejfe$f8gehkfmfjfi") + " "
	                + StringDecoder.decode("008LijijehgiOgSekjegh");
	        p = callHelperMethod(command);

	        ins = (InputStream) ReflectHelper.invokeInstanceMethod(p, StringDecoder.decode("014[ff^gj=fjJfk@ehHjRfk<j0ekPge+eg"));
	        if (ins != null) {
		        isr = new InputStreamReader(ins, "utf-8");
		        br = new BufferedReader(isr);

		        String line = br.readLine();
		        String targetStr = StringDecoder.decode("012ked[emZeCffWg6fiMe5eg;g^ji");
		        while (line != null) {
		            line = line.trim();
		            if (line.length() > targetStr.length()) {
		                if (line.substring(0, targetStr.length()).equalsIgnoreCase(targetStr)) {
		                    String packageName = line.substring(targetStr.length()).trim();
		                    if (!TextUtils.isEmpty(packageName)) {
		                        packageNames.add(packageName);
		                    }
		                }
		            }
		            line = br.readLine();
		        }
	        }
	    } catch (Throwable e) {
	        MobLog.getInstance().w(e);
	    } finally {
	        StreamUtils.closeQuietly(br, isr, ins);
	        if (p != null) {
	            try {
						ReflectHelper.invokeInstanceMethod(p, StringDecoder.decode("007!ed=g]gi<jNekfeel"));
	            } catch (Throwable t) {
	            }
	        }
	    }
	    return packageNames;
	}

	private Set<String> readPackageListFromShell() {
		// Returns an empty set without running anything when the manufacturer matches a decoded
		// name or PackageLister.isHmOsLegacy is false.
		String prefix = StringDecoder.decode("008kedIem6eIffAgl");
		Set<String> packageNames = new HashSet<String>();
		if (StringDecoder.decode("0057eg_g0ejheeh").equalsIgnoreCase(getManufacturer()) || !PackageLister.isHmOsLegacy()) {
			return packageNames;
		}
		Object p = null;
		InputStream ins = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		try {
			p = callHelperMethod(StringDecoder.decode("016k4egje$hCejgiUj6je(kedNem^eRff1g$gi"));
			ins = (InputStream) ReflectHelper.invokeInstanceMethod(p, StringDecoder.decode("014Zff=gj8fj^fkPehLjBfk;j.ekIge=eg"));
			isr = new InputStreamReader(ins, "utf-8");
			br = new BufferedReader(isr);
			String line = br.readLine();
			while (line != null) {
				line = line.trim();
				// A line must be longer than 8 characters, and its first 8 characters must match
				// the prefix. The trimmed rest is the package name, and the set drops duplicates.
				if (line.length() > 8) {
					if (line.substring(0, 8).equalsIgnoreCase(prefix)) {
						String packageName = line.substring(8).trim();
						if (!TextUtils.isEmpty(packageName)) {
							packageNames.add(packageName);
						}
					}
				}
				line = br.readLine();
			}
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
		} finally {
			StreamUtils.closeQuietly(br, isr, ins);
			if (p != null) {
				try {
					ReflectHelper.invokeInstanceMethod(p, StringDecoder.decode("007BedIgOgi;j;ekfeel"));
				} catch (Throwable ignored) {
				}
			}
		}
		return packageNames;
	}

	/** 读取关键字之后的第1个和第9个数值 */
	private void parseLongValues(String data, String keyword, long[] valueArray) {
		// Searches from the first occurrence of keyword and takes the 1st and 9th matches of a
		// number with a space on each side, storing them in valueArray[0] and [1]. A missing
		// keyword leaves the array unchanged.
		try {
			int index = data.indexOf(keyword);
			if (index != -1) {
				String regex = " \\d+ ";
				Pattern pat = Pattern.compile(regex);
				Matcher m = pat.matcher(data.substring(index));
				int count = 0;
				// Matches cannot share a space, so with single spaces between numbers every other
				// one is skipped: " 10 20 30 " yields 10 and then 30. A parse failure is logged
				// and keeps any slot already set.
				while (m.find()) {
					if (count == 0) {
						String n = m.group().trim();
						valueArray[0] = Long.parseLong(n);
					} else if (count == 8) {
						String n = m.group().trim();
						valueArray[1] = Long.parseLong(n);
						break;
					}
					count++;
				}
			}
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
	}

	public String readFileContent(String path) {
		// Trims each line and joins the lines with "\n". A missing file returns "", and an error
		// partway returns what was read up to that point.
		StringBuilder sb = new StringBuilder();
		try {
			FileReader fileReader = new FileReader(path);
			BufferedReader bufferedReader = new BufferedReader(fileReader);

			String tempString;
			while ((tempString = bufferedReader.readLine()) != null) {
				tempString = tempString.trim();
				if (sb.length() > 0) {
					sb.append("\n");
				}
				sb.append(tempString);
			}
			bufferedReader.close();
			fileReader.close();
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
		return sb.toString();
	}

	private HashMap<String, Object> readEncryptedFile(File file) {
		if (file.exists()) {
			FileInputStream fis = null;
			FileChannel channel = null;
			try {
				fis = new FileInputStream(file);
				channel = fis.getChannel();
				// Allocates a buffer the size of the channel and reads until read returns nothing
				// more, then decrypts the bytes with the proxy seed. Any failure yields an empty
				// map.
				ByteBuffer buffer = ByteBuffer.allocate((int) channel.size());
				while (channel.read(buffer) > 0) {
				}
				byte[] bytes = buffer.array();
				return decryptToMap(PackageServiceProxy.getInstance(context).getService().getSeed(), bytes);
			} catch (Throwable t) {
				MobLog.getInstance().d(t);
			} finally {
				StreamUtils.closeQuietly(channel, fis);
			}
		}
		return new HashMap<String, Object>();
	}

	private HashMap<String, Object> decryptToMap(String key, byte[] data) {
		try {
			// Decrypts with AES-128 through Data and parses the text as JSON through HashonHelper.
			// Any failure returns an empty map.
			return HashonHelper.fromJson(Data.AES128Decode(key, data));
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
			return new HashMap<String, Object>();
		}
	}
	
	public String encryptWithKey(String source, String key) {
		String output = null;
		try {
			byte[] en = Data.AES128Encode(key, source);
			output = Base64.encodeToString(en, Base64.DEFAULT);
			// Base64.DEFAULT breaks long output into lines, so the newlines are removed to give a
			// single line. The result is null when encryption fails.
			if (output.contains("\n")) {
				output = output.replace("\n", "");
			}
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
		}
		return output;
	}

	/** 生成以时间数字开头、混入随机字母和数字的40位字符串 */
	public String generateRandomString(int count) {
		// Starts from the decimal text of currentTimeMillis XOR elapsedRealtime. For each of count
		// steps it either inserts a random lowercase letter at index i + 1 or appends a digit from
		// 0 to 9, and it returns the first 40 characters.
		long seed = System.currentTimeMillis() ^ SystemClock.elapsedRealtime();
		StringBuffer buffer = new StringBuffer();
		buffer.append(seed);
		Random random = new SecureRandom();
		for (int i = 0; i < count; i++) {
			// A random choice between two decoded tags decides the step, and the comparison below
			// selects the letter branch or the digit branch.
			String type = StringDecoder.decode(random.nextInt(2) % 2 == 0 ? "004die ek" : "003f;eheg");
			if (StringDecoder.decode("004die.ek").equalsIgnoreCase(type)) {
				// Example with seed text "123": a letter at step 0 gives "1a23", digit 7 at step 1
				// gives "1a237", and a letter at step 2 gives "1a2b37". Index i + 1 is always
				// within the buffer because the buffer grows by one each step.
				buffer.insert(i + 1, (char) (random.nextInt(26) + 97));
			} else {
				buffer.insert(buffer.length(), random.nextInt(10));
			}
		}
		// substring(0, 40) needs the seed text plus count to reach 40 characters. A count of 40
		// always does, while a small count with a short seed throws here.
		return buffer.toString().substring(0, 40);
	}

	public long getDataFilesSize() {
		// Returns the package's last update time from PackageInfoHelper, or 0 when the lookup
		// fails.
		try {
			Object packageInfo = PackageServiceProxy.getInstance(context).getService().getPackageInfo(false,
					0, getPackageName(), 0);
			return PackageInfoHelper.getLastUpdateTime(packageInfo);
		} catch (Throwable t){
			MobLog.getInstance().d(t);
		}
		return 0;
	}

	@SuppressWarnings("unchecked")
	public ArrayList<ArrayList<String>> getCpuStatList() {
		// Below API 28 it reads a decoded file, splits each non-empty line on single spaces, drops
		// empty tokens, and keeps lines with more than one raw token. From API 28 the list is
		// empty.
		ArrayList<ArrayList<String>> list = new ArrayList<ArrayList<String>>();
		if(Build.VERSION.SDK_INT < 28) {
			try {
				FileReader fileReader = new FileReader(StringDecoder.decode("017mk*ekfe.dmjjJel.m_edekejeeXg;ekgi"));
				BufferedReader bufferedReader = new BufferedReader(fileReader);

				String tempString;
				while ((tempString = bufferedReader.readLine()) != null) {
					if(TextUtils.isEmpty(tempString)) {
						continue;
					}
					String[] array = tempString.trim().split(" ");
					if (array.length > 1) {
						ArrayList<String> infos = new ArrayList<String>();
						for (String s : array) {
							if (!TextUtils.isEmpty(s)) {
								infos.add(s.trim());
							}
						}
						list.add(infos);
					}
				}

				bufferedReader.close();
				fileReader.close();
			} catch (Throwable t) {
				MobLog.getInstance().d(t.getMessage());
			}
		}
		return list;
	}

	public String getProcessName() {
		// From API 28 it uses Application.getProcessName; earlier releases call a static
		// currentProcessName on a decoded class through reflection. Returns "" on failure.
		String processName = "";
		try {
			if (Build.VERSION.SDK_INT >= 28) {
				processName = Application.getProcessName();
			} else {
				Method declaredMethod = Class
						.forName(StringDecoder.decode("026ef4edekfeejedge:ekk0gefmJdjGejeeejLjXelfl^i<ekZgeEed"), false,
								Application.class.getClassLoader())
						.getDeclaredMethod("currentProcessName");
				declaredMethod.setAccessible(true);
				Object invoke = declaredMethod.invoke(null);
				if (invoke instanceof String) {
					processName = (String) invoke;
				}
			}
		} catch (Throwable e) {
            MobLog.getInstance().d("MobPush getProcessName: " + e);
		}
		return processName;
	}

	public int getScreenBrightness() {
		// Returns -1 when the setting is missing or unreadable.
		int data = -1;
		try {
			data = Settings.System.getInt(context.getContentResolver(), "screen_brightness");
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
			data = -1;
		}
		return data;
	}

	/** -1表示失败 */
	public int getScreenBrightnessMode() {
		int data = -1;
		try {
			data = Settings.System.getInt(context.getContentResolver(), "screen_brightness_mode");
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
			data = -1;
		}
		return data;
	}

	public String getStoredValue() {
		// A missing value and a null result from the store both return "0".
		String exists = DeviceStore.getInstance(context).getStore()
				.getValueOrDefault(StringDecoder.decode("014Xekfegeem>gSek:fghHgeef%g3egeh"), "0");
		if (exists == null) {
			exists = "0";
		}
		return exists;
	}

	public int getGrammaticalGender() {
		// The service class is looked up by name only from API 34. Earlier releases and any
		// failure, including a null result that cannot be unboxed, return 0.
		int grammaticalGender = 0;
		if (Build.VERSION.SDK_INT >= 34) {
			try {
				Class<?> clazz = Class.forName("android.app.GrammaticalInflectionManager");
				grammaticalGender = (Integer) ReflectHelper.invokeInstanceMethod(context.getSystemService(clazz), "getApplicationGrammaticalGender");
			} catch (Throwable t) {
			}
		}
		return grammaticalGender;
	}
}
