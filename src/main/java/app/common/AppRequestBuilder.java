/*
 * Glide request builder subclass. Each override calls the same RequestBuilder method and casts the
 * result back to AppRequestBuilder, so a chain of option and load calls keeps this type.
 * AppRequestManager.as creates the instances and passes itself as the owning manager.
 * AppRequestManager's asBitmap, asDrawable and load then hand these builders back to callers. No
 * method adds state or behaviour of its own. Each cast holds only while the superclass returns an
 * AppRequestBuilder, and throws ClassCastException otherwise.
 */
package app.common;

import com.bumptech.glide.request.RequestListener;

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
 * Extends the raw RequestBuilder type, so the compiler does not track the resource type a request
 * produces; that type comes only from the transcode class passed to the constructor.
 */
public class AppRequestBuilder extends RequestBuilder implements Cloneable {
    /**
     * Package-private, so only code in app.common can construct one; AppRequestManager.as does so,
     * handing over its Glide instance, itself and its context.
     */
    AppRequestBuilder(@NonNull Glide glide, RequestManager requestManager,
                      @NonNull Class transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public AppRequestBuilder addListener(@NonNull RequestListener transitionOptions) {
        return (AppRequestBuilder) super.addListener(transitionOptions);
    }

    @Override
    public AppRequestBuilder apply(com.bumptech.glide.request.BaseRequestOptions o) {
        return (AppRequestBuilder) super.apply(o);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder clone() {
        return (AppRequestBuilder) super.clone();
    }

    @Override
    public AppRequestBuilder decode(Class clazz) {
        return (AppRequestBuilder) super.decode(clazz);
    }

    @Override
    public AppRequestBuilder diskCacheStrategy(
            @NonNull com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
        return (AppRequestBuilder) super.diskCacheStrategy(diskCacheStrategy);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder downsample(@NonNull DownsampleStrategy strategy) {
        return (AppRequestBuilder) super.downsample(strategy);
    }

    @Override
    public AppRequestBuilder error(int resourceId) {
        return (AppRequestBuilder) super.error(resourceId);
    }

    /**
     * Java picks among the load overloads at compile time from the argument's static type, so a
     * value typed only as Object goes through load(Object) even if it is really a Uri or String.
     */
    @Override
    public AppRequestBuilder load(Drawable resource) {
        return (AppRequestBuilder) super.load(resource);
    }

    @Override
    public AppRequestBuilder load(Uri uri) {
        return (AppRequestBuilder) super.load(uri);
    }

    @Override
    public AppRequestBuilder load(Integer resourceId) {
        return (AppRequestBuilder) super.load(resourceId);
    }

    @Override
    public AppRequestBuilder load(Object model) {
        return (AppRequestBuilder) super.load(model);
    }

    @Override
    public AppRequestBuilder load(String string) {
        return (AppRequestBuilder) super.load(string);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder optionalCenterCrop() {
        return (AppRequestBuilder) super.optionalCenterCrop();
    }

    @Override
    public AppRequestBuilder optionalCenterInside() {
        return (AppRequestBuilder) super.optionalCenterInside();
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder optionalCircleCrop() {
        return (AppRequestBuilder) super.optionalCircleCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder optionalFitCenter() {
        return (AppRequestBuilder) super.optionalFitCenter();
    }

    /**
     * Fixes the width and height in pixels that Glide loads for, in place of a size measured from
     * the target.
     */
    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder override(int overrideWidth, int overrideHeight) {
        return (AppRequestBuilder) super.override(overrideWidth, overrideHeight);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder priority(@NonNull Priority priority) {
        return (AppRequestBuilder) super.priority(priority);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder set(
            @NonNull com.bumptech.glide.load.Option option, @NonNull Object value) {
        return (AppRequestBuilder) super.set(option, value);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder signature(@NonNull com.bumptech.glide.load.Key key) {
        return (AppRequestBuilder) super.signature(key);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder sizeMultiplier(float sizeMultiplier) {
        // Glide rejects multipliers outside 0 to 1 with IllegalArgumentException; 0.5 asks for
        // half the target size in each dimension.
        return (AppRequestBuilder) super.sizeMultiplier(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder skipMemoryCache(boolean skipMemoryCache) {
        return (AppRequestBuilder) super.skipMemoryCache(skipMemoryCache);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder theme(@Nullable Resources.Theme theme) {
        return (AppRequestBuilder) super.theme(theme);
    }

    @Override
    public AppRequestBuilder transform(
            @NonNull com.bumptech.glide.load.Transformation transformation) {
        return (AppRequestBuilder) super.transform(transformation);
    }

    @Override
    public AppRequestBuilder useAnimationPool(boolean isTransformationRequired) {
        return (AppRequestBuilder) super.useAnimationPool(isTransformationRequired);
    }
}
