/*
 * Configures Glide for this app: builder options stay at their defaults, manifest-declared modules
 * are not scanned, and registerComponents adds three model loaders that each turn their model type
 * into an InputStream. Glide calls applyOptions and then registerComponents while it builds its
 * instance, so the loaders are in place before any load runs.
 */
package com.taltemex.comboapks.model.net.gilde;

import android.content.Context;

import androidx.annotation.NonNull;

import com.taltemex.comboapks.R;
import com.taltemex.comboapks.model.net.gilde.loader.ImageSizeUrlLoader;
import com.taltemex.comboapks.model.net.gilde.loader.OkHttpUrlLoader;
import com.taltemex.comboapks.model.net.gilde.loader.StringUrlLoader;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.target.ViewTarget;

import java.io.InputStream;

@GlideModule
public class ApkPureDiscoveryGlideModule extends com.bumptech.glide.module.AppGlideModule {

    @Override
    public void applyOptions(@NonNull Context context, @NonNull com.bumptech.glide.GlideBuilder builder) {

    }
    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false stops Glide from reading module entries from the manifest, so this
        // annotated module is the only one that configures it.
        return false;
    }
    @Override
    public void registerComponents(@NonNull Context context, @NonNull com.bumptech.glide.Glide glide, @NonNull Registry registry) {
        ViewTarget.setTagId(R.id.glide_tag);
        registry.append(ImageRequest.class, InputStream.class, new ImageSizeUrlLoader.ImageSizeLoaderFactory());
        // prepend places this String loader ahead of Glide's built-in String loaders, so it is
        // tried first. append above puts the ImageRequest loader after any others for that type.
        // replace below drops every existing GlideUrl to InputStream loader and keeps only the
        // OkHttp one.
        registry.prepend(String.class, InputStream.class, new StringUrlLoader.StringUrlLoaderFactory());
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.OkHttpUrlLoaderFactory());
    }
}
