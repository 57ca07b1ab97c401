package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.integration.okhttp3.OkHttpLibraryGlideModule;
import com.taltemex.comboapks.model.net.gilde.ApkPureDiscoveryGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * Joins the app's @GlideModule to Glide, which looks this class up by name when it starts. It has
 * the form Glide's annotation processor gives it; the processor is not run, because the API
 * classes it would write with it (GlideRequests, GlideRequest, GlideOptions) are already in the
 * app. Library modules run first, then the app's module, so the app's registrations win.
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final ApkPureDiscoveryGlideModule appGlideModule;

    /**
     * The Context parameter has the form Glide looks up; the app module is built without it.
     */
    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new ApkPureDiscoveryGlideModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide,
                                   @NonNull Registry registry) {
        // OkHttp's components are registered first, so the app module can still replace them
        // afterwards.
        new OkHttpLibraryGlideModule().registerComponents(context, glide, registry);
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Whether manifest modules are parsed follows the app module's choice.
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // No library module is excluded.
        return Collections.emptySet();
    }
}
