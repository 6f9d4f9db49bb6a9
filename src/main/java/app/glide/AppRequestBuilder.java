/*
 * Gives the app a Glide request builder whose chained calls keep returning its own type. Each
 * method forwards to the superclass method of the same name and casts the result back. The cast
 * holds because those methods return this builder or a clone of it, and a clone keeps its runtime
 * class. AppRequestManager.as creates the instances, and that manager's other builder methods cast
 * what the superclass builds through as.
 */
package app.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

@SuppressWarnings("unused")
public class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {
    /**
     * Package-private, so only app.glide code creates builders; AppRequestManager.as passes itself
     * as the owning manager.
     */
    AppRequestBuilder(
            @NonNull Glide glide,
            @NonNull RequestManager requestManager,
            @NonNull Class<TranscodeType> transcodeClass,
            @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Adds to any listeners already registered instead of replacing them; Glide ignores a null
     * listener.
     */
    @Override
    @NonNull
    @SuppressWarnings("unchecked")
    public AppRequestBuilder<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> requestListener) {
        return (AppRequestBuilder<TranscodeType>) super.addListener(requestListener);
    }

    /**
     * Merges only the options set in the argument, so fields it leaves unset keep this builder's
     * values.
     */
    @Override
    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public AppRequestBuilder<TranscodeType> apply(@NonNull BaseRequestOptions<?> requestOptions) {
        return (AppRequestBuilder<TranscodeType>)
                super.apply(requestOptions);
    }

    /**
     * This is not an override but a named wrapper over centerInside(). Calling centerInside() directly on this builder
     * gives back the superclass type and drops the subclass chain.
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public AppRequestBuilder<TranscodeType> withoutTransition() {
        return (AppRequestBuilder<TranscodeType>) super.centerInside();
    }

    /**
     * Option changes on the copy leave this builder as it was, so one configured builder can seed
     * several loads.
     */
    @Override
    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public AppRequestBuilder<TranscodeType> clone() {
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }
    
    /**
     * Sets the class the source is decoded into; TranscodeType is the class finally handed to the
     * target.
     */
    @Override
    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public AppRequestBuilder<TranscodeType> decode(@NonNull Class<?> resourceClass) {
        return (AppRequestBuilder<TranscodeType>) super.decode(resourceClass);
    }
    
    /**
     * Applies to this request only; for example, DiskCacheStrategy.NONE keeps this load out of the
     * disk cache.
     */
    @Override
    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public AppRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (AppRequestBuilder<TranscodeType>) super.diskCacheStrategy(strategy);
    }
    
    @Override
    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public AppRequestBuilder<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
        return (AppRequestBuilder<TranscodeType>) super.downsample(strategy);
    }
    
    /**
     * A null model fails the request, which then shows the error or fallback drawable if one is
     * set.
     */
    @Override
    @SuppressWarnings("unchecked")
    public AppRequestBuilder<TranscodeType> load(@Nullable Object model) {
        return (AppRequestBuilder<TranscodeType>) super.load(model);
    }
    
    @NonNull
    @CheckResult
    @Override
    @SuppressWarnings("unchecked")
    public AppRequestBuilder<TranscodeType> load(@Nullable String url) {
        return (AppRequestBuilder<TranscodeType>) super.load(url);
    }
    
    /**
     * Optional variants skip resource types that have no matching transformation, where centerCrop
     * would fail the load.
     */
    @Override
    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public AppRequestBuilder<TranscodeType> optionalCenterCrop() {
        return (AppRequestBuilder<TranscodeType>) super.optionalCenterCrop();
    }
    
    @Override
    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public AppRequestBuilder<TranscodeType> optionalCenterInside() {
        return (AppRequestBuilder<TranscodeType>) super.optionalCenterInside();
    }
    
    /**
     * Keeps aspect ratio and also enlarges small images; for example, 100x50 in a 200x200 target
     * becomes 200x100.
     */
    @Override
    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public AppRequestBuilder<TranscodeType> optionalFitCenter() {
        return (AppRequestBuilder<TranscodeType>) super.optionalFitCenter();
    }
    
    /**
     * Pixel sizes replace the size read from the target view; override(200, 100) decodes for 200
     * by 100.
     */
    @Override
    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public AppRequestBuilder<TranscodeType> override(int width, int height) {
        return (AppRequestBuilder<TranscodeType>) super.override(width, height);
    }
    
    /**
     * An id placeholder and a Drawable placeholder clear each other, so the later of the two calls
     * wins.
     */
    @Override
    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public AppRequestBuilder<TranscodeType> placeholder(@DrawableRes int resourceId) {
        return (AppRequestBuilder<TranscodeType>) super.placeholder(resourceId);
    }
    
    @Override
    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public AppRequestBuilder<TranscodeType> placeholder(@Nullable Drawable drawable) {
        return (AppRequestBuilder<TranscodeType>) super.placeholder(drawable);
    }
    
    @Override
    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public AppRequestBuilder<TranscodeType> priority(@NonNull Priority priority) {
        return (AppRequestBuilder<TranscodeType>) super.priority(priority);
    }
    
    /**
     * Option values join the cache key, so loads that differ only in an option do not share cached
     * results.
     */
    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    @Override
    public <Y> AppRequestBuilder<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y value) {
        return (AppRequestBuilder<TranscodeType>) super.set(option, value);
    }
    
    /**
     * A new key makes Glide skip results cached under the old key for the same model.
     */
    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    @Override
    public AppRequestBuilder<TranscodeType> signature(@NonNull Key key) {
        return (AppRequestBuilder<TranscodeType>) super.signature(key);
    }
    
    /**
     * Glide throws IllegalArgumentException for values outside 0 to 1; 0.5 on a 200x100 target
     * loads at 100x50.
     */
    @Override
    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public AppRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        return (AppRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }
    
    /**
     * Only the memory cache is bypassed; disk caching still follows diskCacheStrategy.
     */
    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    @Override
    public AppRequestBuilder<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        return (AppRequestBuilder<TranscodeType>) super.skipMemoryCache(skipMemoryCache);
    }
    
    /**
     * Replaces transformations set earlier for the same resource classes, so the last transform or
     * center call in a chain wins.
     */
    @Override
    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public AppRequestBuilder<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        return (AppRequestBuilder<TranscodeType>) super.transform(transformation);
    }
    
    /**
     * True sends source fetches to Glide's unbounded source pool instead of the default fixed-size
     * one.
     */
    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    @Override
    public AppRequestBuilder<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean isTransformationRequired) {
        return (AppRequestBuilder<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(isTransformationRequired);
    }
    
}
