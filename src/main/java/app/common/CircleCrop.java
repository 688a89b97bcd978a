/*
 * Glide bitmap transformation that crops the centred square of an image and paints it as a circle
 * on a new bitmap. Its cache identity is fixed by the class name, and equals and hashCode make
 * every instance interchangeable, so Glide can reuse cached results across instances.
 */
package app.common;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class CircleCrop extends BitmapTransformation {
    private static final String HASH_SEED = "P4.d";
    private static final byte[] ID_BYTES = CircleCrop.class.getName().getBytes(Key.CHARSET);

    /**
     * The square side is the shorter edge; for a 300x200 source, size is 200, x is 50 and y is 0.
     * Pixels outside the oval stay at the new bitmap's initial transparent value.
     */
    private static Bitmap cropCircle(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());

        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap result = Bitmap.createBitmap(size, size, source.getConfig());

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Center the square crop within the source bitmap
        Matrix matrix = new Matrix();
        // Shifting the shader by the crop offset aligns the source's centred square with the oval
        // drawn at the origin.
        matrix.setTranslate(-x, -y);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawOval(new RectF(0, 0, size, size), paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Cache key bytes are the class name, so changing the crop output without changing this
        // key would leave stale cached images.
        messageDigest.update(ID_BYTES);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The requested output width and height are ignored; the result is always the square from
        // cropCircle.
        return cropCircle(toTransform);
    }

    @Override public boolean equals(Object o) { return o instanceof CircleCrop; }

    /**
     * Constant hash so every instance, which equals() treats as equal, hashes the same.
     */
    @Override public int hashCode() { return HASH_SEED.hashCode(); }
}
