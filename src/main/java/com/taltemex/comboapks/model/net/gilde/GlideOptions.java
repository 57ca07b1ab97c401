/*
 * Holds per-request Glide options such as scaling, caching, size and placeholders, and re-declares
 * each option method so chained calls keep the GlideOptions type. Every override only calls the
 * RequestOptions method and casts its result. GlideRequests wraps any plain RequestOptions it is
 * given in this type, so a request manager's default options are always GlideOptions. Options can
 * be locked once shared; after that, changes need autoClone or they throw.
 */
package com.taltemex.comboapks.model.net.gilde;

import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Extension of {@link RequestOptions} whose option methods return this type.
 *
 * @see RequestOptions
 */
public final class GlideOptions extends RequestOptions implements Cloneable {

    @Override
    @CheckResult
    @NonNull
    public GlideOptions centerCrop() {
        // The parent returns either this object or, when autoClone is on and the options are
        // locked, a clone of it. Object.clone keeps the runtime class, so that clone is still a
        // GlideOptions and every cast in this class holds.
        return (GlideOptions) super.centerCrop();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions fitCenter() {
        return (GlideOptions) super.fitCenter();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions centerInside() {
        return (GlideOptions) super.centerInside();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions circleCrop() {
        return (GlideOptions) super.circleCrop();
    }

    @NonNull
    @Override
    public GlideOptions lock() {
        super.lock();
        // Locking does not copy, so the caller gets back the same instance; after this, an option
        // change throws unless autoClone was called, in which case the change goes to a copy.
        return this;
    }

    @CheckResult
    @Override
    public GlideOptions clone() {
        // Lets a shared, locked set of options serve as a base, for example cloning it and then
        // calling override(100, 100) without touching the original.
        return (GlideOptions) super.clone();
    }

    @Override

    @CheckResult
    @NonNull
    public GlideOptions onlyRetrieveFromCache(boolean allow) {
        return (GlideOptions) super.onlyRetrieveFromCache(allow);
    }

    /**
     * Takes a drawable resource id shown when the load fails.
     */
    @Override

    @CheckResult
    @NonNull
    public GlideOptions error(@DrawableRes int id) {
        return (GlideOptions) super.error(id);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions sizeMultiplier(float sizeMultiplier) {
        // Scales the target size before decoding; for example, 0.5 on a 400x200 view decodes at
        // 200x100. The parent rejects values below 0 or above 1 with an IllegalArgumentException.
        return (GlideOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (GlideOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions priority(@NonNull Priority priority) {
        return (GlideOptions) super.priority(priority);
    }

    @Override
    @CheckResult

    @NonNull
    public GlideOptions placeholder(@DrawableRes int id) {
        return (GlideOptions) super.placeholder(id);
    }

    @Override

    @CheckResult
    @NonNull
    public GlideOptions skipMemoryCache(boolean allow) {
        return (GlideOptions) super.skipMemoryCache(allow);
    }

    @Override
    @CheckResult

    @NonNull
    public GlideOptions override(int width, int height) {
        // Fixes the decode size in pixels instead of using the view's measured size; for example,
        // override(100, 100) loads a 100x100 image whatever the view's size.
        return (GlideOptions) super.override(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions signature(@NonNull com.bumptech.glide.load.Key key) {
        return (GlideOptions) super.signature(key);
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> GlideOptions set(@NonNull com.bumptech.glide.load.Option<Y> option, @NonNull Y value) {
        return (GlideOptions) super.set(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions decode(@NonNull Class<?> decodeClass) {
        return (GlideOptions) super.decode(decodeClass);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideOptions) super.downsample(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions transform(@NonNull com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        return (GlideOptions) super.transform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions apply(@NonNull com.bumptech.glide.request.BaseRequestOptions<?> o) {
        // Copies into these options every option that was set on o, overwriting any value already
        // here; options o leaves unset keep their current values.
        return (GlideOptions) super.apply(o);
    }

    @Override
    @NonNull
    public GlideOptions autoClone() {
        return (GlideOptions) super.autoClone();
    }
}
