/*
 * Holds Glide request options whose chaining methods forward to RequestOptions and cast back, so a
 * chain started on AppRequestOptions keeps that type to its end. The casts hold because the
 * superclass methods return this instance or a clone of it. AppRequestManager.setRequestOptions
 * turns options of any other class into this one by calling apply on a new instance, so default
 * options set on that manager end up as AppRequestOptions.
 */
package app.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

@SuppressWarnings({"unused"}) // Public API.
public final class AppRequestOptions extends RequestOptions {

  // Glide throws IllegalArgumentException for a multiplier outside 0 to 1; 0.25 on a 400x400
  // target decodes at 100x100.
  @Override
  @NonNull
  public AppRequestOptions sizeMultiplier(float sizeMultiplier) {
    return (AppRequestOptions) super.sizeMultiplier(sizeMultiplier);
  }

  @Override
  @NonNull
  public AppRequestOptions skipMemoryCache(boolean skipMemoryCache) {
    return (AppRequestOptions) super.skipMemoryCache(skipMemoryCache);
  }

  @SuppressWarnings("unchecked")
  @Override
  @NonNull
  public AppRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
    return (AppRequestOptions) super.transform(transformation);
  }

  @Override
  @NonNull
  public AppRequestOptions useUnlimitedSourceGeneratorsPool(boolean isTransformationRequired) {
    return (AppRequestOptions) super.useUnlimitedSourceGeneratorsPool(isTransformationRequired);
  }

  // AppRequestManager.setRequestOptions calls this on a new instance to take in options of another class. That
  // conversion depends on this returning an AppRequestOptions.
  @Override
  @NonNull
  public AppRequestOptions apply(@NonNull BaseRequestOptions<?> o) {
    return (AppRequestOptions) super.apply(o);
  }

  // Marks the crop as required, so a resource type with no matching transformation fails the load,
  // where optionalCenterCrop would skip it.
  @Override
  @NonNull
  public AppRequestOptions centerCrop() {
    return (AppRequestOptions) super.centerCrop();
  }

  // The copy starts unlocked, so cloning is the way to change options after lock().
  @Override
  @NonNull
  public AppRequestOptions clone() {
    return (AppRequestOptions) super.clone();
  }

  @Override
  @NonNull
  public AppRequestOptions decode(@NonNull Class<?> clazz) {
    return (AppRequestOptions) super.decode(clazz);
  }

  @Override
  @NonNull
  public AppRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
    return (AppRequestOptions) super.diskCacheStrategy(strategy);
  }

  @Override
  @NonNull
  public AppRequestOptions downsample(@NonNull DownsampleStrategy downsampleStrategy) {
    return (AppRequestOptions) super.downsample(downsampleStrategy);
  }

  // After lock, any further setter on this instance throws IllegalStateException; change a clone
  // instead.
  @Override
  @NonNull
  public AppRequestOptions lock() {
    return (AppRequestOptions) super.lock();
  }

  @Override
  @NonNull
  public AppRequestOptions optionalCenterCrop() {
    return (AppRequestOptions) super.optionalCenterCrop();
  }

  @Override
  @NonNull
  public AppRequestOptions optionalCenterInside() {
    return (AppRequestOptions) super.optionalCenterInside();
  }

  @Override
  @NonNull
  public AppRequestOptions optionalFitCenter() {
    return (AppRequestOptions) super.optionalFitCenter();
  }

  // Pixel sizes replace the target's measured size; override(300, 200) decodes for a 300 by 200
  // area.
  @Override
  @NonNull
  public AppRequestOptions override(int overrideWidth, int overrideHeight) {
    return (AppRequestOptions) super.override(overrideWidth, overrideHeight);
  }

  // Setting an id clears any placeholder Drawable and the reverse, so the last of the two calls
  // wins.
  @Override
  @NonNull
  public AppRequestOptions placeholder(@DrawableRes int placeholderId) {
    return (AppRequestOptions) super.placeholder(placeholderId);
  }

  @Override
  @NonNull
  public AppRequestOptions placeholder(@Nullable Drawable placeholderDrawable) {
    return (AppRequestOptions) super.placeholder(placeholderDrawable);
  }

  @Override
  @NonNull
  public AppRequestOptions priority(@NonNull Priority priority) {
    return (AppRequestOptions) super.priority(priority);
  }

  @Override
  @NonNull
  public <Y> AppRequestOptions set(@NonNull Option<Y> option, @NonNull Y value) {
    return (AppRequestOptions) super.set(option, value);
  }

  // The signature joins the cache key, so changing it bypasses results cached under the previous
  // one.
  @Override
  @NonNull
  public AppRequestOptions signature(@NonNull Key signature) {
    return (AppRequestOptions) super.signature(signature);
  }
}
