/*
 * Glide request manager subclass whose as override makes every builder it creates an
 * AppRequestBuilder, so the narrowed return types of asBitmap, asDrawable and the load overloads
 * hold. Default options given to the manager are turned into AppRequestOptions before they are
 * stored.
 */
package app.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

public class AppRequestManager extends RequestManager {

    /**
     * Only forwards to RequestManager, which holds the glide and context fields that as reads.
     */
    public AppRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * The casts in asBitmap, asDrawable and load below rely on the superclass building its
     * builders through this method; a builder made anywhere else would make them throw
     * ClassCastException.
     */
    @Override
    public AppRequestBuilder as(Class resourceClass) {
        return new AppRequestBuilder(glide, this, resourceClass, context);
    }

    /**
     * Options of any other type are passed through a fresh AppRequestOptions first, so super.setRequestOptions
     * always receives an AppRequestOptions.
     */
    @Override
    protected void setRequestOptions(@NonNull com.bumptech.glide.request.RequestOptions options) {
        if (!(options instanceof AppRequestOptions))
            super.setRequestOptions(new AppRequestOptions().apply(options));
        else
            super.setRequestOptions(options);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder asBitmap() {
        return (AppRequestBuilder) super.asBitmap();
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder asDrawable() {
        return (AppRequestBuilder) super.asDrawable();
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder load(Drawable drawable) {
        return (AppRequestBuilder) super.load(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder load(Uri uri) {
        return (AppRequestBuilder) super.load(uri);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder load(@RawRes @DrawableRes @Nullable Integer resourceId) {
        return (AppRequestBuilder) super.load(resourceId);
    }

    /**
     * Catches every model type without a more specific overload here; the typed overloads are
     * chosen when the argument's static type matches them.
     */
    @Override
    @NonNull
    @CheckResult
    public AppRequestBuilder load(@Nullable Object model) {
        return (AppRequestBuilder) super.load(model);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder load(String string) {
        return (AppRequestBuilder) super.load(string);
    }
}
