package app.common;

import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import m0.e_2;
import m0.k_2;

/**
 * Every override only delegates to the superclass and casts, so chained calls keep returning
 * AppRequestOptions. Each cast succeeds only while the superclass returns this object or one of
 * the same runtime class; otherwise it throws ClassCastException.
 */
public final class AppRequestOptions extends C0.f_2 implements Cloneable {

    @Override
    public AppRequestOptions R() {
        return (AppRequestOptions) super.R();
    }

    @Override
    public AppRequestOptions V(int overrideWidth, int overrideHeight) {
        return (AppRequestOptions) super.V(overrideWidth, overrideHeight);
    }

    @Override
    public AppRequestOptions W(@NonNull Priority priority) {
        return (AppRequestOptions) super.W(priority);
    }

    @Override
    public  AppRequestOptions b0(
            @NonNull m0.f_2 option, @NonNull Object value) {
        return (AppRequestOptions) super.b0(option, value);
    }

    @Override
    public AppRequestOptions c0(@NonNull e_2 key) {
        return (AppRequestOptions) super.c0(key);
    }

    @Override
    public AppRequestOptions d0(float sizeMultiplier) {
        return (AppRequestOptions) super.d0(sizeMultiplier);
    }

    @Override
    public AppRequestOptions e0(boolean skipMemoryCache) {
        return (AppRequestOptions) super.e0(skipMemoryCache);
    }

    @Override
    public AppRequestOptions f0(@Nullable Resources.Theme theme) {
        return (AppRequestOptions) super.f0(theme);
    }

    @Override
    public AppRequestOptions i0(
            @NonNull k_2 transformation) {
        return (AppRequestOptions) super.i0(transformation);
    }

    @Override
    public AppRequestOptions l0(boolean isTransformationRequired) {
        return (AppRequestOptions) super.l0(isTransformationRequired);
    }

    /**
     * AppRequestManager.z calls this on a fresh instance when given options of another type.
     */
    @Override
    public AppRequestOptions c(C0.a_2 o) {
        return (AppRequestOptions) super.c(o);
    }

    @Override
    public AppRequestOptions d() {
        return (AppRequestOptions) super.d();
    }

    /**
     * The cast needs the superclass clone to keep the runtime class.
     */
    @Override
    public AppRequestOptions clone() {
        AppRequestOptions requestOptions = (AppRequestOptions) super.clone();
        return requestOptions;
    }

    @Override
    public AppRequestOptions f(Class clazz) {
        return (AppRequestOptions) super.f(clazz);
    }

    @Override
    public AppRequestOptions g(
            @NonNull o0.a_2 diskCacheStrategy) {
        return (AppRequestOptions) super.g(diskCacheStrategy);
    }

    @Override
    public @NonNull
    AppRequestOptions h(@NonNull DownsampleStrategy strategy) {
        return (AppRequestOptions) super.h(strategy);
    }

    @Override
    public AppRequestOptions i(int resourceId) {
        return (AppRequestOptions) super.i(resourceId);
    }

    @Override
    public AppRequestOptions O() {
        return (AppRequestOptions) super.O();
    }

    @Override
    public AppRequestOptions P() {
        return (AppRequestOptions) super.P();
    }

    @Override
    public AppRequestOptions Q() {
        return (AppRequestOptions) super.Q();
    }
}
