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

import e1.n_2;
import n1.a_2;
import u0.f_2;
import u0.l_2;
import x0.j_2;

/**
 * Narrows every chained call to AppRequestBuilder so chains started from AppRequestManager keep
 * the subclass type. Each cast requires the superclass to return this builder or a copy of the
 * same runtime class. A plain RequestBuilder coming back from any of these would throw
 * ClassCastException at the caller.
 */
@SuppressWarnings("unused")
public class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {
    /**
     * Package-private on purpose. AppRequestManager.as is the way instances get built, and the
     * casts in AppRequestManager depend on every builder being of this class.
     */
    AppRequestBuilder(
            @NonNull Glide glide,
            @NonNull RequestManager requestManager,
            @NonNull Class<TranscodeType> transcodeClass,
            @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    @NonNull
    @SuppressWarnings("unchecked")
    public AppRequestBuilder<TranscodeType> h0(@Nullable n1.g_2<TranscodeType> requestListener) {
        return (AppRequestBuilder<TranscodeType>) super.h0(requestListener);
    }

    @Override
    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public AppRequestBuilder<TranscodeType> a(@NonNull a_2<?> requestOptions) {
        return (AppRequestBuilder<TranscodeType>)
                super.a(requestOptions);
    }

    /**
     * This is not an override but a named wrapper over d(). Calling d() directly on this builder
     * gives back the superclass type and drops the subclass chain.
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public AppRequestBuilder<TranscodeType> withoutTransition() {
        return (AppRequestBuilder<TranscodeType>) super.d();
    }

    /**
     * The copy must keep this runtime class or the cast fails.
     */
    @Override
    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public AppRequestBuilder<TranscodeType> clone() {
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }
    
    @Override
    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public AppRequestBuilder<TranscodeType> f(@NonNull Class<?> c) {
        return (AppRequestBuilder<TranscodeType>) super.f(c);
    }
    
    @Override
    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public AppRequestBuilder<TranscodeType> g(@NonNull j_2 strategy) {
        return (AppRequestBuilder<TranscodeType>) super.g(strategy);
    }
    
    @Override
    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public AppRequestBuilder<TranscodeType> h(@NonNull n_2 strategy) {
        return (AppRequestBuilder<TranscodeType>) super.h(strategy);
    }
    
    /**
     * Both load overloads are overridden because the superclass has both, and a String argument
     * binds to the String one. If only one were overridden, the other would return the superclass
     * type.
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
    
    @Override
    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public AppRequestBuilder<TranscodeType> M() {
        return (AppRequestBuilder<TranscodeType>) super.M();
    }
    
    @Override
    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public AppRequestBuilder<TranscodeType> N() {
        return (AppRequestBuilder<TranscodeType>) super.N();
    }
    
    @Override
    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public AppRequestBuilder<TranscodeType> O() {
        return (AppRequestBuilder<TranscodeType>) super.O();
    }
    
    @Override
    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public AppRequestBuilder<TranscodeType> R(int width, int height) {
        return (AppRequestBuilder<TranscodeType>) super.R(width, height);
    }
    
    @Override
    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public AppRequestBuilder<TranscodeType> S(@DrawableRes int resourceId) {
        return (AppRequestBuilder<TranscodeType>) super.S(resourceId);
    }
    
    @Override
    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public AppRequestBuilder<TranscodeType> T(@Nullable Drawable drawable) {
        return (AppRequestBuilder<TranscodeType>) super.T(drawable);
    }
    
    @Override
    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public AppRequestBuilder<TranscodeType> U(@NonNull Priority priority) {
        return (AppRequestBuilder<TranscodeType>) super.U(priority);
    }
    
    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    @Override
    public <Y> AppRequestBuilder<TranscodeType> Y(@NonNull u0.g_2<Y> option, @NonNull Y value) {
        return (AppRequestBuilder<TranscodeType>) super.Y(option, value);
    }
    
    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    @Override
    public AppRequestBuilder<TranscodeType> Z(@NonNull f_2 key) {
        return (AppRequestBuilder<TranscodeType>) super.Z(key);
    }
    
    @Override
    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public AppRequestBuilder<TranscodeType> a0(float sizeMultiplier) {
        return (AppRequestBuilder<TranscodeType>) super.a0(sizeMultiplier);
    }
    
    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    @Override
    public AppRequestBuilder<TranscodeType> b0(boolean skipMemoryCache) {
        return (AppRequestBuilder<TranscodeType>) super.b0(skipMemoryCache);
    }
    
    @Override
    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public AppRequestBuilder<TranscodeType> e0(@NonNull l_2<Bitmap> transformation) {
        return (AppRequestBuilder<TranscodeType>) super.e0(transformation);
    }
    
    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    @Override
    public AppRequestBuilder<TranscodeType> g0(boolean isTransformationRequired) {
        return (AppRequestBuilder<TranscodeType>) super.g0(isTransformationRequired);
    }
    
}
