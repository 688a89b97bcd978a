package app.common;

import C0.e_2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * A Glide RequestBuilder whose overrides narrow the return type to AppRequestBuilder, so chained
 * calls stay on this type. Each cast holds only while the superclass returns this builder or one
 * of the same runtime class; otherwise it throws ClassCastException.
 */
public class AppRequestBuilder extends RequestBuilder implements Cloneable {
    /**
     * Package-private, so instances are created within this package, as AppRequestManager.as does.
     */
    AppRequestBuilder(@NonNull Glide glide, RequestManager requestManager,
                      @NonNull Class transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public AppRequestBuilder m0(@NonNull e_2 transitionOptions) {
        return (AppRequestBuilder) super.m0(transitionOptions);
    }

    @Override
    public AppRequestBuilder c(C0.a_2 o) {
        return (AppRequestBuilder) super.c(o);
    }

    /**
     * The cast needs the superclass clone to keep the runtime class.
     */
    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder clone() {
        return (AppRequestBuilder) super.clone();
    }

    @Override
    public AppRequestBuilder f(Class clazz) {
        return (AppRequestBuilder) super.f(clazz);
    }

    @Override
    public AppRequestBuilder g(
            @NonNull o0.a_2 diskCacheStrategy) {
        return (AppRequestBuilder) super.g(diskCacheStrategy);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder h(@NonNull DownsampleStrategy strategy) {
        return (AppRequestBuilder) super.h(strategy);
    }

    @Override
    public AppRequestBuilder i(int resourceId) {
        return (AppRequestBuilder) super.i(resourceId);
    }

    @Override
    public AppRequestBuilder B0(Drawable resource) {
        return (AppRequestBuilder) super.B0(resource);
    }

    /**
     * Each load overload narrows the return type, so further chained calls stay on
     * AppRequestBuilder.
     */
    @Override
    public AppRequestBuilder load(Uri uri) {
        return (AppRequestBuilder) super.load(uri);
    }

    @Override
    public AppRequestBuilder load(Integer resourceId) {
        return (AppRequestBuilder) super.load(resourceId);
    }

    @Override
    public AppRequestBuilder E0(Object model) {
        return (AppRequestBuilder) super.E0(model);
    }

    @Override
    public AppRequestBuilder load(String string) {
        return (AppRequestBuilder) super.load(string);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder O() {
        return (AppRequestBuilder) super.O();
    }

    @Override
    public AppRequestBuilder P() {
        return (AppRequestBuilder) super.P();
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder Q() {
        return (AppRequestBuilder) super.Q();
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder R() {
        return (AppRequestBuilder) super.R();
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder V(int overrideWidth, int overrideHeight) {
        return (AppRequestBuilder) super.V(overrideWidth, overrideHeight);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder W(@NonNull Priority priority) {
        return (AppRequestBuilder) super.W(priority);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder b0(
            @NonNull m0.f_2 option, @NonNull Object value) {
        return (AppRequestBuilder) super.b0(option, value);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder c0(@NonNull m0.e_2 key) {
        return (AppRequestBuilder) super.c0(key);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder d0(float sizeMultiplier) {
        return (AppRequestBuilder) super.d0(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder e0(boolean skipMemoryCache) {
        return (AppRequestBuilder) super.e0(skipMemoryCache);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder f0(@Nullable Resources.Theme theme) {
        return (AppRequestBuilder) super.f0(theme);
    }

    @Override
    public AppRequestBuilder i0(
            @NonNull m0.k_2 transformation) {
        return (AppRequestBuilder) super.i0(transformation);
    }

    @Override
    public AppRequestBuilder l0(boolean isTransformationRequired) {
        return (AppRequestBuilder) super.l0(isTransformationRequired);
    }
}
