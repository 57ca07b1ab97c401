package com.taltemex.comboapks.model.net.gilde;

import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.h_2;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.g;

/**
 * Extension of {@link g} whose option methods return this type.
 *
 * @see g
 */
public final class GlideOptions extends g implements Cloneable {

    /**
     * Every override below only narrows the return type to GlideOptions so chained calls keep this
     * type; the cast holds because the parent methods return the same options object or a clone of
     * it.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideOptions F() {
        return (GlideOptions) super.F();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions b() {
        return (GlideOptions) super.b();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions G() {
        return (GlideOptions) super.G();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions H() {
        return (GlideOptions) super.H();
    }

    /**
     * Unlike the others this returns this after the parent call rather than casting its result, so
     * it acts on this instance itself and is not marked CheckResult.
     */
    @NonNull
    @Override
    public GlideOptions E() {
        super.E();
        return this;
    }

    @CheckResult
    @Override
    public GlideOptions clone() {
        return (GlideOptions) super.clone();
    }

    @Override

    @CheckResult
    @NonNull
    public GlideOptions b(boolean allow) {
        return (GlideOptions) super.b(allow);
    }

    /**
     * Shares the name b with b(boolean) above; the int overload takes a drawable resource id, so a
     * mixed-up argument type picks the other method without any error.
     */
    @Override

    @CheckResult
    @NonNull
    public GlideOptions b(@DrawableRes int id) {
        return (GlideOptions) super.b(id);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions a(float sizeMultiplier) {
        return (GlideOptions) super.a(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions a(@NonNull h_2 diskCacheStrategy) {
        return (GlideOptions) super.a(diskCacheStrategy);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideOptions a(@NonNull Priority priority) {
        return (GlideOptions) super.a(priority);
    }

    @Override
    @CheckResult

    @NonNull
    public GlideOptions a(@DrawableRes int id) {
        return (GlideOptions) super.a(id);
    }

    @Override

    @CheckResult
    @NonNull
    public GlideOptions a(boolean allow) {
        return (GlideOptions) super.a(allow);
    }

    @Override
    @CheckResult

    @NonNull
    public GlideOptions a(int width, int height) {
        return (GlideOptions) super.a(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions a(@NonNull com.bumptech.glide.load.c key) {
        return (GlideOptions) super.a(key);
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> GlideOptions a(@NonNull com.bumptech.glide.load.d<Y> option, @NonNull Y value) {
        return (GlideOptions) super.a(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions a(@NonNull Class<?> decodeClass) {
        return (GlideOptions) super.a(decodeClass);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions a(@NonNull DownsampleStrategy strategy) {
        return (GlideOptions) super.a(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions a(@NonNull com.bumptech.glide.load.h_2<Bitmap> transformation) {
        return (GlideOptions) super.a(transformation);
    }

    /**
     * Merges the settings of another options object into this one; GlideRequests uses this to turn
     * plain options into GlideOptions.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideOptions a(@NonNull com.bumptech.glide.request.a<?> o) {
        return (GlideOptions) super.a(o);
    }

    /**
     * Not marked CheckResult, so the result may be dropped when the call is made only for its
     * effect.
     */
    @Override
    @NonNull
    public GlideOptions a() {
        return (GlideOptions) super.a();
    }
}
