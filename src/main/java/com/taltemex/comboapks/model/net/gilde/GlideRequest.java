/*
 * Builds a single Glide load, usually by chaining options, then load(model), then a target.
 * GlideRequests.as creates each instance, so every typed load from that manager yields this class.
 * Each override calls the RequestBuilder method and casts the result, which keeps the chain typed
 * as GlideRequest. The model passed to load decides which loader from ApkPureDiscoveryGlideModule
 * fetches the data.
 */
package com.taltemex.comboapks.model.net.gilde;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestListener;

/**
 * Extension of {@link RequestBuilder} whose builder methods return this type.
 *
 * @param <TranscodeType> The type of resource to decode.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    GlideRequest(@NonNull com.bumptech.glide.Glide glide, @NonNull RequestManager requestManager,
                        @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        // The constructor is package-private, so instances come from this package;
        // GlideRequests.as passes itself as requestManager, which ties the request to that
        // manager's lifecycle.
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> centerCrop() {
        // RequestBuilder returns this or a clone. A clone of a GlideRequest is still a
        // GlideRequest, because cloning keeps the runtime class, so the cast holds here and in
        // every override below.
        return (GlideRequest<TranscodeType>) super.centerCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> fitCenter() {
        return (GlideRequest<TranscodeType>) super.fitCenter();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> centerInside() {
        return (GlideRequest<TranscodeType>) super.centerInside();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> circleCrop() {
        return (GlideRequest<TranscodeType>) super.circleCrop();
    }

    @Override
    @CheckResult
    public GlideRequest<TranscodeType> clone() {
        // A clone lets one configured builder be reused for several loads, since loading into a
        // target uses up the builder's settings for that load.
        return (GlideRequest<TranscodeType>) super.clone();
    }

    @Override

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean allow) {
        // With true, the load fails instead of going to the network when neither the memory cache
        // nor the disk cache holds the result.
        return (GlideRequest<TranscodeType>) super.onlyRetrieveFromCache(allow);
    }

    @Override

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> error(@DrawableRes int id) {
        return (GlideRequest<TranscodeType>) super.error(id);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> requestListener) {
        // Adds to any listeners set before, whereas listener below replaces them all with the one
        // given.
        return (GlideRequest<TranscodeType>) super.addListener(requestListener);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        return (GlideRequest<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequest<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
        return (GlideRequest<TranscodeType>) super.priority(priority);
    }

    @Override
    @CheckResult

    @NonNull
    public GlideRequest<TranscodeType> placeholder(@DrawableRes int id) {
        return (GlideRequest<TranscodeType>) super.placeholder(id);
    }

    @Override

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> skipMemoryCache(boolean allow) {
        // With true, the result is neither read from nor written to the memory cache; the disk
        // cache still applies.
        return (GlideRequest<TranscodeType>) super.skipMemoryCache(allow);
    }

    @Override
    @CheckResult

    @NonNull
    public GlideRequest<TranscodeType> override(int width, int height) {
        // Takes priority over the target's measured size; for example, override(64, 64) decodes at
        // 64x64 even into a larger view.
        return (GlideRequest<TranscodeType>) super.override(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> signature(@NonNull com.bumptech.glide.load.Key key) {
        // The key is part of the cache key, so giving a new key, for example when the image behind
        // a URL changes, makes a fresh load instead of reusing the cached one.
        return (GlideRequest<TranscodeType>) super.signature(key);
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> GlideRequest<TranscodeType> set(@NonNull com.bumptech.glide.load.Option<Y> option, @NonNull Y value) {
        return (GlideRequest<TranscodeType>) super.set(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> decode(@NonNull Class<?> decodeClass) {
        return (GlideRequest<TranscodeType>) super.decode(decodeClass);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.downsample(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> transform(@NonNull com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.transform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> apply(@NonNull com.bumptech.glide.request.BaseRequestOptions<?> o) {
        return (GlideRequest<TranscodeType>) super.apply(o);
    }

    /**
     * These three, like the overrides above, return the parent's result: with auto-clone on it is a
     * copy that carries the change, and this request stays as it was.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> listener(@Nullable RequestListener<TranscodeType> requestListener) {
        // Passing null removes all listeners from this request.
        return (GlideRequest<TranscodeType>) super.listener(requestListener);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> thumbnail) {
        // The thumbnail request runs alongside this one, and its result is shown until the full
        // result arrives; null removes a thumbnail set earlier.
        return (GlideRequest<TranscodeType>) super.thumbnail(thumbnail);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable Object model) {
        // The model's class picks the loader. A String is tried first with the StringUrlLoader
        // factory, a GlideUrl goes only to the OkHttp loader, and an ImageRequest can reach the
        // ImageSizeUrlLoader factory, all as registered in ApkPureDiscoveryGlideModule.
        return (GlideRequest<TranscodeType>) super.load(model);
    }
}
