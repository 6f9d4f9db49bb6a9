/*
 * Every option hook is delegated to a single LocalGlideModule instance. No module class is
 * excluded, and the request-manager factory is AppRequestManager's constructor. Glide therefore
 * takes its options, components and manifest-parsing choice from LocalGlideModule, and gets every
 * RequestManager through that constructor reference.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.beldanix.news.utils.LocalGlideModule;
import com.bumptech.glide.manager.RequestManagerRetriever;

import java.util.Collections;
import java.util.Set;

import app.glide.AppRequestManager;

/**
 * What Glide's annotation processor writes for the app's @GlideModule: Glide finds this class by
 * name, applies LocalGlideModule's options, and builds every RequestManager as an AppRequestManager.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final LocalGlideModule appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        // This one instance serves applyOptions, registerComponents and isManifestParsingEnabled
        // alike.
        appGlideModule = new LocalGlideModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide,
            @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Whether Glide also reads modules declared in the manifest is decided by
        // LocalGlideModule.
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // The constructor reference must match the factory's build signature, so AppRequestManager
        // has to keep a constructor with those parameters.
        return AppRequestManager::new;
    }
}
