package app.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.File;

import n1.h_2;

/**
 * Hands out AppRequestBuilder and AppRequestOptions in place of the plain Glide types, which keeps
 * the casts in RequestManagers and in callers valid.
 */
@SuppressWarnings("unused")
public class AppRequestManager extends RequestManager {
    public AppRequestManager(@NonNull Glide glide, @NonNull k1.h_2 treeNode, @NonNull k1.n_2 requestTracker,
            @NonNull Context context) {
        super(glide, treeNode, requestTracker, context);
    }

    /**
     * The casts in g, k, n, loadFile and load(String) hold only while the superclass builds its
     * builders through this override.
     */
    @NonNull
    @Override
    @CheckResult
    public <ResourceType> AppRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        return new AppRequestBuilder<>(a, this, resourceClass, b);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<Bitmap> g() {
        return (AppRequestBuilder<Bitmap>) super.g();
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<Drawable> k() {
        return (AppRequestBuilder<Drawable>) super.k();
    }

    /**
     * This is not an override. It wraps m(model) under a readable name, and its cast follows the
     * same rule as the overrides.
     */
    @NonNull
    @CheckResult
    public AppRequestBuilder<File> loadFile(@Nullable Object model) {
        return (AppRequestBuilder<File>) super.m(model);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<File> n() {
        return (AppRequestBuilder<File>) super.n();
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<Drawable> load(@Nullable String string) {
        return (AppRequestBuilder<Drawable>) super.load(string);
    }

    /**
     * super.w only ever receives an AppRequestOptions. Options of any other h_2 class are copied
     * onto a new instance through a(...) first.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void w(@NonNull h_2 requestOptions) {
        if (requestOptions instanceof AppRequestOptions) {
            super.w(requestOptions);
        } else {
            super.w(new AppRequestOptions().a(requestOptions));
        }
    }
}
