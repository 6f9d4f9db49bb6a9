package app.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;

import e1.n_2;
import n1.a_2;
import n1.h_2;
import u0.f_2;
import u0.g_2;
import u0.l_2;
import x0.j_2;

/**
 * Each override only narrows the return type, so chained calls keep the AppRequestOptions type.
 * Every cast needs the superclass method to return an AppRequestOptions, meaning this instance or
 * a copy of the same class; anything else throws ClassCastException. A new chained option in the
 * superclass needs a matching override here to keep chains typed.
 */
@SuppressWarnings({"unused"}) // Public API.
public final class AppRequestOptions extends h_2 {

  @Override
  @NonNull
  public AppRequestOptions a0(float sizeMultiplier) {
    return (AppRequestOptions) super.a0(sizeMultiplier);
  }

  @Override
  @NonNull
  public AppRequestOptions b0(boolean skipMemoryCache) {
    return (AppRequestOptions) super.b0(skipMemoryCache);
  }

  @SuppressWarnings("unchecked")
  @Override
  @NonNull
  public AppRequestOptions e0(@NonNull l_2<Bitmap> transformation) {
    return (AppRequestOptions) super.e0(transformation);
  }

  @Override
  @NonNull
  public AppRequestOptions g0(boolean isTransformationRequired) {
    return (AppRequestOptions) super.g0(isTransformationRequired);
  }

  // AppRequestManager.w calls this on a new instance to take in options of another class. That
  // conversion depends on this returning an AppRequestOptions.
  @Override
  @NonNull
  public AppRequestOptions a(@NonNull a_2<?> o) {
    return (AppRequestOptions) super.a(o);
  }

  @Override
  @NonNull
  public AppRequestOptions c() {
    return (AppRequestOptions) super.c();
  }

  // The caller receives a copy, and the cast requires that copy to keep this runtime class.
  @Override
  @NonNull
  public AppRequestOptions clone() {
    return (AppRequestOptions) super.clone();
  }

  @Override
  @NonNull
  public AppRequestOptions f(@NonNull Class<?> clazz) {
    return (AppRequestOptions) super.f(clazz);
  }

  @Override
  @NonNull
  public AppRequestOptions g(@NonNull j_2 strategy) {
    return (AppRequestOptions) super.g(strategy);
  }

  @Override
  @NonNull
  public AppRequestOptions h(@NonNull n_2 downsampleStrategy) {
    return (AppRequestOptions) super.h(downsampleStrategy);
  }

  @Override
  @NonNull
  public AppRequestOptions L() {
    return (AppRequestOptions) super.L();
  }

  @Override
  @NonNull
  public AppRequestOptions M() {
    return (AppRequestOptions) super.M();
  }

  @Override
  @NonNull
  public AppRequestOptions N() {
    return (AppRequestOptions) super.N();
  }

  @Override
  @NonNull
  public AppRequestOptions O() {
    return (AppRequestOptions) super.O();
  }

  @Override
  @NonNull
  public AppRequestOptions R(int overrideWidth, int overrideHeight) {
    return (AppRequestOptions) super.R(overrideWidth, overrideHeight);
  }

  @Override
  @NonNull
  public AppRequestOptions S(@DrawableRes int placeholderId) {
    return (AppRequestOptions) super.S(placeholderId);
  }

  @Override
  @NonNull
  public AppRequestOptions T(@Nullable Drawable placeholderDrawable) {
    return (AppRequestOptions) super.T(placeholderDrawable);
  }

  @Override
  @NonNull
  public AppRequestOptions U(@NonNull Priority priority) {
    return (AppRequestOptions) super.U(priority);
  }

  @Override
  @NonNull
  public <Y> AppRequestOptions Y(@NonNull g_2<Y> option, @NonNull Y value) {
    return (AppRequestOptions) super.Y(option, value);
  }

  @Override
  @NonNull
  public AppRequestOptions Z(@NonNull f_2 signature) {
    return (AppRequestOptions) super.Z(signature);
  }
}
