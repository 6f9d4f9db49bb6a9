/*
 * Static helpers that fetch Glide's RequestManager for an activity, fragment, view or context and
 * cast it to AppRequestManager. Each cast succeeds only when Glide hands out AppRequestManager
 * instances; otherwise it throws ClassCastException.
 */
package app.glide;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

public final class RequestManagers {
    
    /**
     * 获取自定义的RequestManager，类型安全
     */
    @NonNull
    public static AppRequestManager getRequestManager(@NonNull FragmentActivity activity) {
        // Requests from this manager follow the activity's lifecycle, pausing when it stops and
        // clearing when it is destroyed.
        return (AppRequestManager) Glide.with(activity);
    }
    
    /**
     * 获取自定义的RequestManager，类型安全
     */
    @NonNull
    public static AppRequestManager getRequestManager(@NonNull Activity activity) {
        return (AppRequestManager) Glide.with(activity);
    }

    @NonNull
    public static AppRequestManager getActivityRequestManager(@NonNull Activity activity) {
        return getRequestManager(activity);
    }
    
    /**
     * 获取自定义的RequestManager，类型安全
     */
    @NonNull
    public static AppRequestManager getRequestManager(@NonNull Fragment fragment) {
        return (AppRequestManager) Glide.with(fragment);
    }
    
    /**
     * 获取自定义的RequestManager，类型安全
     */
    @NonNull
    public static AppRequestManager getRequestManager(@NonNull View view) {
        // Glide looks up the fragment or activity that holds the view and uses its manager.
        return (AppRequestManager) Glide.with(view);
    }
    
    /**
     * 获取自定义的RequestManager，类型安全
     */
    @NonNull
    public static AppRequestManager getRequestManager(@NonNull Context context) {
        return (AppRequestManager) Glide.with(context);
    }
}
