package com.taltemex.comboapks.model.net.gilde;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.g;
import com.bumptech.glide.h_2;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.f;

/**
 * Extension of {@link g} whose builder methods return this type.
 *
 * @param <TranscodeType> The type of resource to decode.
 */
public class GlideRequest<TranscodeType> extends g<TranscodeType> implements Cloneable {

    /**
     * Package-private so that only GlideRequests in this package creates requests, passing the
     * library instance, its own manager, the result class and the context through.
     */
    GlideRequest(@NonNull com.bumptech.glide.c glide, @NonNull h_2 requestManager,
                        @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Each override below only narrows the return type to GlideRequest<TranscodeType> so chained
     * builder calls keep this type; the parent returns this request or a clone of it.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> F() {
        return (GlideRequest<TranscodeType>) super.F();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> b() {
        return (GlideRequest<TranscodeType>) super.b();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> G() {
        return (GlideRequest<TranscodeType>) super.G();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> H() {
        return (GlideRequest<TranscodeType>) super.H();
    }

    @Override
    @CheckResult
    public GlideRequest<TranscodeType> clone() {
        // The clone keeps the GlideRequest runtime type, which makes the unchecked cast valid.
        return (GlideRequest<TranscodeType>) super.clone();
    }

    @Override

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> b(boolean allow) {
        return (GlideRequest<TranscodeType>) super.b(allow);
    }

    @Override

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> b(@DrawableRes int id) {
        return (GlideRequest<TranscodeType>) super.b(id);
    }

    /**
     * Takes a nullable listener; passing null is allowed by the annotation.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> b(@Nullable f<TranscodeType> requestListener) {
        return (GlideRequest<TranscodeType>) super.b(requestListener);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> a(float sizeMultiplier) {
        return (GlideRequest<TranscodeType>) super.a(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> a(@NonNull com.bumptech.glide.load.engine.h_2 diskCacheStrategy) {
        return (GlideRequest<TranscodeType>) super.a(diskCacheStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> a(@NonNull Priority priority) {
        return (GlideRequest<TranscodeType>) super.a(priority);
    }

    @Override
    @CheckResult

    @NonNull
    public GlideRequest<TranscodeType> a(@DrawableRes int id) {
        return (GlideRequest<TranscodeType>) super.a(id);
    }

    @Override

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> a(boolean allow) {
        return (GlideRequest<TranscodeType>) super.a(allow);
    }

    @Override
    @CheckResult

    @NonNull
    public GlideRequest<TranscodeType> a(int width, int height) {
        return (GlideRequest<TranscodeType>) super.a(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> a(@NonNull com.bumptech.glide.load.c key) {
        return (GlideRequest<TranscodeType>) super.a(key);
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> GlideRequest<TranscodeType> a(@NonNull com.bumptech.glide.load.d<Y> option, @NonNull Y value) {
        return (GlideRequest<TranscodeType>) super.a(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> a(@NonNull Class<?> decodeClass) {
        return (GlideRequest<TranscodeType>) super.a(decodeClass);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> a(@NonNull DownsampleStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.a(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> a(@NonNull com.bumptech.glide.load.h_2<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.a(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> a(@NonNull com.bumptech.glide.request.a<?> o) {
        return (GlideRequest<TranscodeType>) super.a(o);
    }

    /**
     * These three return this after the parent call instead of casting the parent's result, so
     * they change this request rather than a copy.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> a(@Nullable f<TranscodeType> requestListener) {
        super.a(requestListener);
        return this;
    }

    /**
     * The thumbnail request must be of the same TranscodeType as this one; null is allowed.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> a(@Nullable g<TranscodeType> thumbnail) {
        super.a(thumbnail);
        return this;
    }

    /**
     * The model is the source to load, for example a String, which goes through the String loader
     * set up in the module; null is allowed.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> a(@Nullable Object model) {
        super.a(model);
        return this;
    }
}
