package com.taltemex.comboapks.model.net.gilde;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.h_2;
import com.bumptech.glide.k.m_2;
import com.bumptech.glide.request.g;

import java.io.File;

/**
 * Extension of {@link h_2} that provides pre-built type specific load
 * methods.
 */
public class GlideRequests extends h_2 {

    public GlideRequests(@NonNull com.bumptech.glide.c glide, @NonNull com.bumptech.glide.k.h_2 lifecycle,
                         @NonNull m_2 treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * The casts on e, f, g and a(Object) hold only because they all go through a(Class) below,
     * which always makes a GlideRequest.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Bitmap> e() {
        return (GlideRequest<Bitmap>) super.e();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> f() {
        return (GlideRequest<Drawable>) super.f();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<File> g() {
        return (GlideRequest<File>) super.g();
    }

    @Override
    @CheckResult
    @NonNull
    public <ResourceType> GlideRequest<ResourceType> a(@NonNull Class<ResourceType> resourceClass) {
        // Builds a GlideRequest directly instead of calling the parent, so all typed loads from
        // this manager give the subclass; e and f are passed as the library instance and the
        // context.
        return new GlideRequest<>(e, this, resourceClass, f);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> a(@Nullable Object model) {
        return (GlideRequest<Drawable>) super.a(model);
    }

    @Override
    protected void a(@NonNull g options) {
        // Keeps the stored options always a GlideOptions: options given as a plain parent type are
        // copied into a new GlideOptions, while a GlideOptions is passed on as is.
        if (options instanceof GlideOptions) {
            super.a(options);
        } else {
            super.a(new GlideOptions().a(options));
        }
    }
}
