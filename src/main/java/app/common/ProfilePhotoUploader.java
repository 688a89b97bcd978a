/*
 * Prepares an image and hands it to AccountWorker as the user's profile picture. Each public entry
 * point first sets target, then does one of two things: it compresses a given bitmap as is, or it
 * loads an image from the shared image.jpg or a picked URI. A loaded image has its longer side
 * scaled to getMaxDimension and is rotated by EXIF or MediaStore orientation. The result is
 * written as JPEG to image.jpg in the app's external files directory and uploaded from there.
 * Failures are logged or printed and end the flow without an upload; every call reads and writes
 * the same image.jpg and target field.
 */
package app.common;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.exifinterface.media.ExifInterface;

import fi.pelmeza.R;
import fi.pelmeza.service.AccountWorker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ProfilePhotoUploader  {

    /**
     * Target keys are built from the runtime class's simple name; getMaxDimension and uploadPhoto
     * compare target against them.
     */
    private String profilePhotoKey = this.getClass().getSimpleName() + "PROFILE_PHOTO";
    private String courseMapKey = this.getClass().getSimpleName() + "COURSE_MAP";

    /**
     * Null until a public entry point sets it; the private steps are reached only after that,
     * which matters because getMaxDimension and uploadPhoto call equals on it.
     */
    private String target;

    private Context context;

    public ProfilePhotoUploader(Context context) {
        this.context = context;
    }

    /**
     * Scales, rotates with the matrix, then scales again, because a 90 or 270 degree turn swaps
     * the sides and the longer side must end at the maximum once more. The passed bitmap may be
     * recycled by scaleBitmap and must not be used afterwards.
     */
    private File saveRotatedImage(Bitmap bitmap, Matrix matrix) throws IOException {

        File imageFile = null;
        bitmap = scaleBitmap(bitmap);
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        rotatedBitmap = scaleBitmap(rotatedBitmap);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // JPEG at quality 70; the file is opened without append, so any earlier image.jpg,
        // including the source that processCapturedImage reads, is replaced.
        rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, bytes);
        byte[] byteArray = bytes.toByteArray();

        imageFile = new File(context.getExternalFilesDir(null), "image.jpg");

        FileOutputStream stream = new FileOutputStream(imageFile, false);
        try {
            stream.write(byteArray);
        } finally {
            stream.close();
        }
        return imageFile;
    }

    /**
     * Reads the camera result from image.jpg in the external files directory, so it must be
     * written there before onCameraImageCaptured runs; the processed image then overwrites the
     * same file.
     */
    private void processCapturedImage() {

        File rotatedImageFile = null;
        Uri imageUri = Uri.fromFile(new File(context.getExternalFilesDir(null), "image.jpg"));
        try {
            String imageFilePath = FilePathResolver.getPath(context, imageUri);
            if (null != imageFilePath) {
                ExifInterface exif = new ExifInterface(imageFilePath);
                Matrix matrix = new Matrix();
                // Rotation comes from the EXIF tag only when a file path resolves; the else branch
                // keeps an identity matrix.
                if (exif.getRotationDegrees() != 0f) {
                    matrix.preRotate(exif.getRotationDegrees());
                }
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), imageUri);
                // A null decode ends the flow quietly, with no message and no upload.
                if (bitmap == null) {
                    return;
                }
                bitmap = scaleBitmap(bitmap);
                try {
                    rotatedImageFile = saveRotatedImage(bitmap, matrix);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                if (rotatedImageFile != null) {
                    Uri rotatedImageUri = Uri.fromFile(rotatedImageFile);
                    uploadPhoto(rotatedImageUri);
                }
            }
            else {
                Matrix matrix = new Matrix();
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), imageUri);
                if (bitmap == null) {
                    return;
                }
                bitmap = scaleBitmap(bitmap);
                try {
                    rotatedImageFile = saveRotatedImage(bitmap, matrix);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                if (rotatedImageFile != null) {
                    Uri rotatedImageUri = Uri.fromFile(rotatedImageFile);
                    uploadPhoto(rotatedImageUri);
                }
            }
        }
        catch (IOException e) {
            Log.e(this.getClass().getName(), "Error handling image", e);
        }
    }

    /**
     * The profile photo key gets a 1024 pixel longest side, the course map key 2048, and any other
     * target 1024.
     */
    private int getMaxDimension() {
        if(target.equals (profilePhotoKey)) {
            return 1024;
        }
        if(target.equals (courseMapKey)) {
            return 2048;
        }
        return 1024;
    }

    /**
     * For bitmaps already in memory: no scaling or rotation, only JPEG compression at quality 70
     * into image.jpg, then upload.
     */
    private void saveAndUpload(Bitmap bitmap) {

        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bytes);
            byte[] byteArray = bytes.toByteArray();

            File imageUri = new File(context.getExternalFilesDir(null), "image.jpg");

            FileOutputStream stream = new FileOutputStream(imageUri, false);
            try {
                stream.write(byteArray);
            } finally {
                stream.close();
            }

            Uri scaledImageUri = Uri.fromFile(imageUri);
            if (null != scaledImageUri) {
                uploadPhoto(scaledImageUri);
            }
        }
        catch (IOException e) {
            Log.e(this.getClass().getName(), "Error handling image", e);
        }
    }

    private void handlePickedImage(Uri imageUri) {

        File rotatedImageFile = null;
        // Images from these three content-provider authorities are decoded straight from a stream,
        // and their rotation comes from the MediaStore orientation column rather than EXIF.
        if (imageUri.toString().startsWith("content://com.google.android.apps.photos.content") || imageUri.toString().startsWith("content://com.google.android.apps.docs") || imageUri.toString().startsWith("content://com.dropbox.android.FileCache")) {
            InputStream imageStream = null;
            try {
                imageStream = context.getContentResolver().openInputStream(Uri.parse(imageUri.toString()));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            Bitmap image = BitmapFactory.decodeStream(imageStream);
            if (imageStream != null) {
                try {
                    imageStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Matrix matrix = new Matrix();

            int orientation = 0;
            // Orientation stays 0 when the query returns no cursor or no row, which gives an
            // identity rotation.
            Cursor cur = context.getContentResolver().query(imageUri, new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);

            if (cur != null && cur.moveToFirst()) {
                orientation = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION));
            }
            if (cur != null) {
                cur.close();
            }
            matrix.preRotate(orientation);

            try {
                rotatedImageFile = saveRotatedImage(image, matrix);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            if (rotatedImageFile != null) {
                Uri rotatedImageUri = Uri.fromFile(rotatedImageFile);
                uploadPhoto(rotatedImageUri);
            }
        }
        else if (imageUri.toString().startsWith("file:///") || imageUri.toString().startsWith("content://media/") || imageUri.toString().startsWith("content://com.android.providers")) {
            // File URIs and media or platform-provider URIs follow the same path-or-fallback steps
            // as processCapturedImage.
            try {
                String imageFilePath = FilePathResolver.getPath(context, imageUri);
                if (null != imageFilePath) {
                    ExifInterface exif = new ExifInterface(imageFilePath);
                    Matrix matrix = new Matrix();
                    if (exif.getRotationDegrees() != 0f) {
                        matrix.preRotate(exif.getRotationDegrees());
                    }
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), imageUri);
                    if (bitmap == null) {
                        return;
                    }
                    bitmap = scaleBitmap(bitmap);
                    try {
                        rotatedImageFile = saveRotatedImage(bitmap, matrix);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (rotatedImageFile != null) {
                        Uri rotatedImageUri = Uri.fromFile(rotatedImageFile);
                        uploadPhoto(rotatedImageUri);
                    }
                }
                else {
                    Matrix matrix = new Matrix();
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), imageUri);
                    if (bitmap == null) {
                        return;
                    }
                    bitmap = scaleBitmap(bitmap);
                    try {
                        rotatedImageFile = saveRotatedImage(bitmap, matrix);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (rotatedImageFile != null) {
                        Uri rotatedImageUri = Uri.fromFile(rotatedImageFile);
                        uploadPhoto(rotatedImageUri);
                    }
                }
            }
            catch (IOException e) {
                Log.e(this.getClass().getName(), "Error handling image", e);
            }
        }
        else {
            // Any other scheme or authority is rejected with a long toast, and nothing is
            // uploaded.
            Toast.makeText(context, context.getResources().getString(R.string.PROFILE_PHOTO_UNSUPPORTED), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sets the longer side to getMaxDimension and keeps the aspect ratio, scaling small images up
     * too. For example, 4000x3000 becomes 1024x768, and 500x400 becomes 1024x819 (400 * 1024 / 500
     * = 819.2, rounded). Squares take the else branch and become 1024x1024. The source is recycled
     * when a new bitmap is returned, so callers keep only the returned one.
     */
    private Bitmap scaleBitmap(Bitmap bitmap) {

        int scaledWidth;
        int scaledHeight;
        if (bitmap.getWidth() > bitmap.getHeight()) {
            scaledWidth = getMaxDimension();
            scaledHeight = Math.round(bitmap.getHeight() * ((float)scaledWidth / bitmap.getWidth()));
        }
        else {
            scaledHeight = getMaxDimension();
            scaledWidth = Math.round(bitmap.getWidth() * ((float)scaledHeight / bitmap.getHeight()));
        }

        Bitmap dstBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false);
        if (dstBitmap != bitmap) {
            bitmap.recycle();
        }
        return dstBitmap;
    }

    /**
     * Only the profile photo target uploads; for any other target the prepared file stays on disk
     * and nothing is sent.
     */
    private void uploadPhoto(Uri photo) {
        if(target.equals(profilePhotoKey)) {
            AccountWorker.uploadProfilePicture(context, photo);
        }
    }

    public void updateFromBitmap(Bitmap bitmap) {
        target = profilePhotoKey;
        saveAndUpload(bitmap);
    }

    public void onCameraImageCaptured() {
        target = profilePhotoKey;
        processCapturedImage();
    }

    public void onImageUriPicked(Uri imageUri) {
        target = profilePhotoKey;
        handlePickedImage(imageUri);
    }
}
