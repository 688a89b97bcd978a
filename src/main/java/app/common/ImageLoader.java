package app.common;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import fi.pelmeza.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Image helpers: Glide loads into views, bitmaps for notifications and map markers, view captures
 * for sharing, and the drawables for picture frames and rating classes.
 */
public class ImageLoader {

    private static final String TAG = ImageLoader.class.getSimpleName();

    /**
     * Side of a notification large icon in dp.
     */
    private static final int ICON_SIZE_DP = 64;

    private static final int TIMEOUT_MS = 15000;

    /**
     * Application context remembered from the calls that pass a context, for the loads that get
     * none.
     */
    private static Context appContext;

    /**
     * Loads a drawable resource into the view.
     */
    public static void load(int resourceId, ImageView imageView, Context context) {
        remember(context);
        Glide.with(context).load(resourceId).into(imageView);
    }

    public static void loadDrawable(Drawable drawable, ImageView imageView, Context context) {
        remember(context);
        Glide.with(context).load(drawable).into(imageView);
    }

    /**
     * Loads an image from a URL or a content, file or android.resource Uri into the view.
     */
    public static void loadImage(String url, ImageView imageView, Context context) {
        remember(context);
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Like loadImage, with the placeholder shown while loading and when there is no image.
     */
    public static void loadImage(String url, ImageView imageView, Context context, int placeholder) {
        remember(context);
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).fallback(placeholder).into(imageView);
    }

    /**
     * A user's picture cropped to a circle; users without a picture get the anonymous one.
     */
    public static void loadProfileImage(String url, ImageView imageView, Context context) {
        remember(context);
        Glide.with(context).load(url)
                .placeholder(R.drawable.anonym_profile)
                .error(R.drawable.anonym_profile)
                .fallback(R.drawable.anonym_profile)
                .transform(new CircleCrop())
                .into(imageView);
    }

    /**
     * The two pictures of a doubles team.
     */
    public static void loadDoubleProfileImages(Context context, String firstUrl, ImageView firstView,
                                               String secondUrl, ImageView secondView) {
        loadProfileImage(firstUrl, firstView, context);
        loadProfileImage(secondUrl, secondView, context);
    }

    /**
     * A bitmap drawable resource, such as a map marker image.
     */
    public static BitmapDrawable loadDrawable(Context context, int resourceId) {
        remember(context);
        return (BitmapDrawable) ContextCompat.getDrawable(context, resourceId);
    }

    /**
     * Reads an image synchronously, so it must not run on the main thread for network URLs.
     *
     * @return the decoded image, or null when there is no URL or it cannot be read.
     */
    public static Bitmap loadBitmap(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        try {
            if ("http".equals(scheme) || "https".equals(scheme)) {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                try (InputStream in = connection.getInputStream()) {
                    return android.graphics.BitmapFactory.decodeStream(in);
                } finally {
                    connection.disconnect();
                }
            }
            Context context = appContext();
            if (context == null) {
                Log.w(TAG, "No context to read " + url);
                return null;
            }
            ContentResolver resolver = context.getContentResolver();
            try (InputStream in = resolver.openInputStream(uri)) {
                return in != null ? android.graphics.BitmapFactory.decodeStream(in) : null;
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "Could not load image " + url, e);
            return null;
        }
    }

    /**
     * A notification large icon: the centre square of the image, scaled to icon size.
     */
    public static Bitmap prepareBitmap(Bitmap bitmap) {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                (bitmap.getHeight() - side) / 2, side, side);
        int size = iconSize();
        return size > 0 && size != side ? scaleBitmap(square, size, size) : square;
    }

    /**
     * Like prepareBitmap, cropped to a circle as user pictures are shown.
     */
    public static Bitmap prepareIcon(Bitmap bitmap) {
        Bitmap square = prepareBitmap(bitmap);
        Bitmap circle = Bitmap.createBitmap(square.getWidth(), square.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circle);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float radius = square.getWidth() / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(square, 0, 0, paint);
        return circle;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Rotates clockwise by the given degrees.
     */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Draws the view as it is laid out now, on white, so the capture can be saved as a JPEG.
     *
     * @return the capture, or null for a view that has not been laid out.
     */
    public static Bitmap captureView(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * The icon with a round badge showing the text, such as a count, in its top right corner.
     *
     * @param colorRes colour of the badge; the text is drawn in black or white, whichever reads
     *                 better on it.
     */
    public static Drawable createBadgeIcon(Context context, int drawableRes, String text, int colorRes) {
        remember(context);
        Resources resources = context.getResources();
        Drawable icon = ContextCompat.getDrawable(context, drawableRes);
        int width = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : resources.getDimensionPixelSize(android.R.dimen.app_icon_size);
        int height = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : width;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, width, height);
        icon.draw(canvas);

        int badgeColor = ContextCompat.getColor(context, colorRes);
        float radius = Math.min(width, height) / 4f;
        Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        badgePaint.setColor(badgeColor);
        canvas.drawCircle(width - radius, radius, radius, badgePaint);

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(isBright(badgeColor) ? Color.BLACK : Color.WHITE);
        textPaint.setTextSize(radius * 1.3f);
        textPaint.setFakeBoldText(true);
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, width - radius - bounds.exactCenterX(), radius - bounds.exactCenterY(), textPaint);
        return new BitmapDrawable(resources, bitmap);
    }

    /**
     * The ring drawn around a user's picture for a frame name such as "gold" or "upsi_black".
     *
     * @return the drawable, or -1 for no frame or an unknown one.
     */
    public static int getFrameResource(String frameName) {
        if (frameName == null) {
            return -1;
        }
        String name = frameName.toLowerCase(Locale.ROOT);
        if (name.startsWith("upsi_")) {
            name = name.substring("upsi_".length());
        }
        switch (name) {
            case "black":
                return R.drawable.ic_framecircle_black;
            case "gold":
                return R.drawable.ic_framecircle_gold;
            case "pride":
                return R.drawable.ic_framecircle_pride;
            case "pride_discs":
                return R.drawable.ic_framecircle_pride_discs;
            case "summer":
                return R.drawable.ic_framecircle_summer;
            case "supporter":
                return R.drawable.ic_framecircle_supporter;
            default:
                return -1;
        }
    }

    /**
     * The badge of a rating class from A1 down to E3.
     *
     * @return the drawable, or -1 for an unknown class.
     */
    public static int getRatingClassIcon(String ratingClass) {
        if (ratingClass == null) {
            return -1;
        }
        switch (ratingClass.trim().toUpperCase(Locale.ROOT)) {
            case "A1": return R.drawable.rating_badge_a1;
            case "A2": return R.drawable.rating_badge_a2;
            case "A3": return R.drawable.rating_badge_a3;
            case "B1": return R.drawable.rating_badge_b1;
            case "B2": return R.drawable.rating_badge_b2;
            case "B3": return R.drawable.rating_badge_b3;
            case "C1": return R.drawable.rating_badge_c1;
            case "C2": return R.drawable.rating_badge_c2;
            case "C3": return R.drawable.rating_badge_c3;
            case "D1": return R.drawable.rating_badge_d1;
            case "D2": return R.drawable.rating_badge_d2;
            case "D3": return R.drawable.rating_badge_d3;
            case "E1": return R.drawable.rating_badge_e1;
            case "E2": return R.drawable.rating_badge_e2;
            case "E3": return R.drawable.rating_badge_e3;
            default: return -1;
        }
    }

    private static boolean isBright(int color) {
        return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000 >= 128;
    }

    private static int iconSize() {
        Context context = appContext();
        float density = context != null ? context.getResources().getDisplayMetrics().density
                : Resources.getSystem().getDisplayMetrics().density;
        return Math.round(ICON_SIZE_DP * density);
    }

    private static void remember(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
    }

    /**
     * The remembered application context, or the running application when no call has passed a
     * context yet (notifications are built in the background before any screen loads an image).
     */
    private static Context appContext() {
        if (appContext == null) {
            try {
                Object application = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                remember((Context) application);
            } catch (ReflectiveOperationException | RuntimeException e) {
                Log.w(TAG, "No application context", e);
            }
        }
        return appContext;
    }
}
