// Stand-in for skin-support (skin.support:skin-support 4.0.x, not served): switches between the default
// resources and a built-in skin (resources named "<entry>_<skin>", e.g. the "night" skin), remembers the
// choice across starts, and has the live skinnable views re-apply their resources.
package skin.support;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import skin.support.app.SkinLayoutInflater;
import skin.support.widget.SkinCompatSupportable;

public class SkinCompatManager {
    public static final int SKIN_LOADER_STRATEGY_NONE = -1;
    public static final int SKIN_LOADER_STRATEGY_BUILD_IN = 1;

    private static final String TAG = "SkinCompatManager";
    private static final String PREFS = "skin-support";
    private static final String KEY_NAME = "skin-name";
    private static final String KEY_STRATEGY = "skin-strategy";

    private static volatile SkinCompatManager sInstance;
    private static final List<WeakReference<SkinCompatSupportable>> sObservers = new ArrayList<>();

    private final Context mAppContext;
    private final List<SkinLayoutInflater> mInflaters = new ArrayList<>();
    private volatile String mSkinName = "";

    private SkinCompatManager(Context context) {
        mAppContext = context.getApplicationContext();
    }

    /**
     * Each call here replaces the instance and installs nothing into activities, unlike
     * skin-support, which creates the instance once and registers activity callbacks that hook its
     * inflater factory into every activity.
     */
    public static SkinCompatManager withoutActivity(Application application) {
        sInstance = new SkinCompatManager(application);
        return sInstance;
    }

    public static SkinCompatManager getInstance() {
        return sInstance;
    }

    public SkinCompatManager addInflater(SkinLayoutInflater inflater) {
        mInflaters.add(inflater);
        return this;
    }

    public List<SkinLayoutInflater> getInflaters() {
        return mInflaters;
    }

    /** Window backgrounds are never skinned by this stand-in, so only false is honoured. */
    public SkinCompatManager setSkinWindowBackgroundEnable(boolean enable) {
        if (enable) {
            Log.w(TAG, "window background skinning is not supported");
        }
        return this;
    }

    public String getCurSkinName() {
        return mSkinName;
    }

    /** Loads the skin saved by the last loadSkin/restoreDefaultTheme, if any. */
    public void loadSkin() {
        SharedPreferences prefs = mAppContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String name = prefs.getString(KEY_NAME, "");
        if (!name.isEmpty()) {
            loadSkin(name, prefs.getInt(KEY_STRATEGY, SKIN_LOADER_STRATEGY_BUILD_IN));
        }
    }

    /**
     * Unlike skin-support, which loads on a background task and also accepts its assets and prefix
     * strategies, this stub applies only the built-in strategy, and does so at once.
     */
    public void loadSkin(String skinName, int strategy) {
        if (strategy != SKIN_LOADER_STRATEGY_BUILD_IN) {
            // Only built-in skins (suffixed resources of the app) exist here; skin packages do not.
            Log.w(TAG, "skin strategy " + strategy + " is not supported, skin " + skinName + " not loaded");
            return;
        }
        apply(skinName, strategy);
    }

    public void restoreDefaultTheme() {
        apply("", SKIN_LOADER_STRATEGY_NONE);
    }

    private void apply(String skinName, int strategy) {
        mSkinName = skinName;
        mAppContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_NAME, skinName).putInt(KEY_STRATEGY, strategy).apply();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notifyUpdateSkin();
        } else {
            new Handler(Looper.getMainLooper()).post(SkinCompatManager::notifyUpdateSkin);
        }
    }

    /** Called by the skinnable views when they are built; they are held weakly. */
    public static void addObserver(SkinCompatSupportable observer) {
        synchronized (sObservers) {
            sObservers.add(new WeakReference<>(observer));
        }
    }

    private static void notifyUpdateSkin() {
        List<SkinCompatSupportable> live = new ArrayList<>();
        synchronized (sObservers) {
            for (Iterator<WeakReference<SkinCompatSupportable>> it = sObservers.iterator(); it.hasNext(); ) {
                SkinCompatSupportable observer = it.next().get();
                if (observer == null) {
                    it.remove();
                } else {
                    live.add(observer);
                }
            }
        }
        for (SkinCompatSupportable observer : live) {
            observer.applySkin();
        }
    }
}
