package co.landatec.apps.lib.util.media.image;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Decoding, scaling, rotating and encoding of pictures.
 */
public class ImageUtils {

    private static final String TAG = "ImageUtils";

    /**
     * The shorter side that a decoded picture keeps at least, and the most pixels it may have.
     */
    private static final int MIN_SIDE_LENGTH = 920;
    private static final int MAX_NUM_OF_PIXELS = 1501440;

    /**
     * JPEG quality of the pictures sent to the server.
     */
    private static final int JPEG_QUALITY = 80;

    /**
     * The file path behind a picture's Uri: the path itself for a file Uri, else the media store's
     * DATA column.
     */
    public static String getAbsoluteImagePath(Uri uri, Activity activity) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = activity.getContentResolver().query(uri, proj, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                }
            } finally {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * The picture decoded at a size fit for showing on the screen.
     */
    public static Bitmap getImageBitmap(String path) throws IOException {
        return getImageBitmap(path, MIN_SIDE_LENGTH, MAX_NUM_OF_PIXELS);
    }

    /**
     * The picture decoded at a power-of-two fraction of its size: the smallest one whose shorter
     * side stays at least minSideLength, made smaller still until it has at most maxNumOfPixels
     * pixels. Throws when the file is not a picture that can be read.
     */
    public static Bitmap getImageBitmap(String path, int minSideLength, int maxNumOfPixels) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("cannot decode " + path);
        }
        int width = options.outWidth;
        int height = options.outHeight;
        int sampleSize = 1;
        while (Math.min(width, height) / (sampleSize * 2) >= minSideLength) {
            sampleSize *= 2;
        }
        while ((long) (width / sampleSize) * (height / sampleSize) > maxNumOfPixels) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        return bitmap;
    }

    /**
     * The rotation in degrees (0, 90, 180 or 270) that the picture's EXIF orientation asks for; 0
     * when it has none.
     */
    public static int getExifOrientation(String path) {
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            Log.e(TAG, "getExifOrientation " + path, e);
        }
        return degree;
    }

    /**
     * A portrait picture turned a quarter to the right so that it lies landscape, as cards and
     * licences do; a landscape one is returned as it is.
     */
    public static Bitmap getRotateBitmap(Bitmap bitmap) {
        if (bitmap.getHeight() <= bitmap.getWidth()) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The picture decoded as by getImageBitmap, turned upright by its EXIF orientation, as JPEG in
     * base64; null when it cannot be read.
     */
    public static String getImageEncoded(String path) {
        Bitmap bitmap;
        try {
            bitmap = getImageBitmap(path);
        } catch (IOException e) {
            Log.e(TAG, "getImageEncoded " + path, e);
            return null;
        }
        int angle = getExifOrientation(path);
        if (angle != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /**
     * The bitmap scaled to the width, keeping its proportions.
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int width) {
        int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * A copy of the bitmap with its corners rounded to the radius in pixels.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
