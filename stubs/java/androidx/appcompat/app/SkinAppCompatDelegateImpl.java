// Stand-in for skin-support (skin.support:skin-support-appcompat 4.0.x, not served, which puts this class
// in AppCompat's package): the activity's AppCompat delegate, one per activity, that lets the inflaters
// added to SkinCompatManager build a view before AppCompat's own inflater does.
package androidx.appcompat.app;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import skin.support.SkinCompatManager;
import skin.support.app.SkinLayoutInflater;

public class SkinAppCompatDelegateImpl extends AppCompatDelegateImpl {
    // Held strongly until the activity is destroyed (the activity keeps no reference to the delegate
    // its getDelegate() returns), weakly after that.
    private static final Map<Activity, AppCompatDelegate> sDelegates = new HashMap<>();
    private static final Map<Activity, WeakReference<AppCompatDelegate>> sDestroyed = new WeakHashMap<>();

    private final Activity mActivity;

    private SkinAppCompatDelegateImpl(Activity activity, AppCompatCallback callback) {
        super(activity, callback);
        mActivity = activity;
    }

    public static AppCompatDelegate get(Activity activity, AppCompatCallback callback) {
        synchronized (sDelegates) {
            AppCompatDelegate delegate = sDelegates.get(activity);
            if (delegate == null && sDestroyed.containsKey(activity)) {
                delegate = sDestroyed.get(activity).get();
            }
            if (delegate == null) {
                delegate = new SkinAppCompatDelegateImpl(activity, callback);
                sDelegates.put(activity, delegate);
            }
            return delegate;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        synchronized (sDelegates) {
            sDelegates.remove(mActivity);
            sDestroyed.put(mActivity, new WeakReference<>(this));
        }
    }

    @Override
    public View createView(View parent, String name, Context context, AttributeSet attrs) {
        SkinCompatManager manager = SkinCompatManager.getInstance();
        if (manager != null) {
            for (SkinLayoutInflater inflater : manager.getInflaters()) {
                View view = inflater.createView(context, name, attrs);
                if (view != null) {
                    return view;
                }
            }
        }
        return super.createView(parent, name, context, attrs);
    }
}
