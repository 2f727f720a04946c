package co.landatec.apps.assistant.widget.cropImage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import co.landatec.apps.assistant.R;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops a picture file in place. Started for a result with the file in "image-path" and the crop's
 * proportions in "aspectX"/"aspectY" (without them the box starts as the whole picture and takes
 * any shape). The user drags the crop box, or its lower right corner to resize it; Save writes the
 * cropped picture back over the same file as JPEG at the picture's own resolution and returns
 * RESULT_OK with "image-path"; Cancel returns RESULT_CANCELED.
 */
public class CropImage extends Activity {

    private static final String TAG = CropImage.class.getSimpleName();

    public static final String IMAGE_PATH = "image-path";

    /**
     * The longest side the picture is decoded to; larger pictures are sampled down.
     */
    private static final int MAX_SIDE = 2048;

    private String mImagePath;
    private Bitmap mBitmap;
    private CropView mCropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_crop_image);

        Intent intent = getIntent();
        mImagePath = intent.getStringExtra(IMAGE_PATH);
        int aspectX = intent.getIntExtra("aspectX", 0);
        int aspectY = intent.getIntExtra("aspectY", 0);

        mBitmap = decode(mImagePath);
        if (mBitmap == null) {
            Toast.makeText(this, R.string.widget_crop_no_image, Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        mCropView = (CropView) findViewById(R.id.widget_crop_view);
        mCropView.setImage(mBitmap, aspectX, aspectY);

        findViewById(R.id.widget_crop_discard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.widget_crop_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private static Bitmap decode(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Decodes the given region of the shown picture from the file at the file's own resolution, or
     * returns null when the shown picture already has that resolution or the file can't be read so.
     */
    private static Bitmap decodeRegion(String path, int shownWidth, int left, int top, int width, int height) {
        try {
            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(path, false);
            if (decoder == null) {
                return null;
            }
            try {
                if (decoder.getWidth() <= shownWidth) {
                    return null;
                }
                float scale = (float) decoder.getWidth() / shownWidth;
                Rect region = new Rect(Math.round(left * scale), Math.round(top * scale),
                        Math.min(decoder.getWidth(), Math.round((left + width) * scale)),
                        Math.min(decoder.getHeight(), Math.round((top + height) * scale)));
                return decoder.decodeRegion(region, null);
            } finally {
                decoder.recycle();
            }
        } catch (IOException e) {
            Log.e(TAG, "region decode failed", e);
            return null;
        }
    }

    private void save() {
        RectF crop = mCropView.getCropRect();
        int left = Math.max(0, Math.round(crop.left));
        int top = Math.max(0, Math.round(crop.top));
        int width = Math.min(mBitmap.getWidth() - left, Math.round(crop.width()));
        int height = Math.min(mBitmap.getHeight() - top, Math.round(crop.height()));
        if (width <= 0 || height <= 0) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Bitmap cropped = Bitmap.createBitmap(mBitmap, left, top, width, height);
        FileOutputStream out = null;
        try {
            Bitmap full = decodeRegion(mImagePath, mBitmap.getWidth(), left, top, width, height);
            if (full != null) {
                cropped = full;
            }
            out = new FileOutputStream(mImagePath);
            if (!cropped.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("compress failed");
            }
        } catch (IOException e) {
            Log.e(TAG, "save failed", e);
            Toast.makeText(this, R.string.widget_crop_save_failed, Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, "close failed", e);
                }
            }
        }
        Intent data = new Intent();
        data.putExtra(IMAGE_PATH, mImagePath);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Shows the picture fitted into the view with the crop box over it. The box keeps the given
     * proportions (when both are above 0) and stays inside the picture.
     */
    public static class CropView extends View {

        private static final int HANDLE_DP = 24;

        private Bitmap mBitmap;
        private int mAspectX;
        private int mAspectY;
        /**
         * The crop box in picture pixels.
         */
        private final RectF mCrop = new RectF();
        private final Matrix mMatrix = new Matrix();
        private final Matrix mInverse = new Matrix();
        private final Paint mShade = new Paint();
        private final Paint mBorder = new Paint(Paint.ANTI_ALIAS_FLAG);
        private float mLastX;
        private float mLastY;
        private boolean mResizing;

        public CropView(Context context) {
            this(context, null);
        }

        public CropView(Context context, AttributeSet attrs) {
            super(context, attrs);
            mShade.setColor(Color.argb(136, 0, 0, 0));
            mBorder.setColor(Color.WHITE);
            mBorder.setStyle(Paint.Style.STROKE);
            mBorder.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        }

        public void setImage(Bitmap bitmap, int aspectX, int aspectY) {
            mBitmap = bitmap;
            mAspectX = aspectX;
            mAspectY = aspectY;
            float w = bitmap.getWidth();
            float h = bitmap.getHeight();
            if (aspectX > 0 && aspectY > 0) {
                float cropW = w;
                float cropH = w * aspectY / aspectX;
                if (cropH > h) {
                    cropH = h;
                    cropW = h * aspectX / aspectY;
                }
                mCrop.set((w - cropW) / 2, (h - cropH) / 2, (w + cropW) / 2, (h + cropH) / 2);
            } else {
                mCrop.set(0, 0, w, h);
            }
            updateMatrix();
            invalidate();
        }

        public RectF getCropRect() {
            return new RectF(mCrop);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            updateMatrix();
        }

        private void updateMatrix() {
            if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
                return;
            }
            mMatrix.setRectToRect(new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
            mMatrix.invert(mInverse);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (mBitmap == null) {
                return;
            }
            canvas.drawBitmap(mBitmap, mMatrix, null);
            RectF box = new RectF();
            mMatrix.mapRect(box, mCrop);
            canvas.drawRect(0, 0, getWidth(), box.top, mShade);
            canvas.drawRect(0, box.bottom, getWidth(), getHeight(), mShade);
            canvas.drawRect(0, box.top, box.left, box.bottom, mShade);
            canvas.drawRect(box.right, box.top, getWidth(), box.bottom, mShade);
            canvas.drawRect(box, mBorder);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (mBitmap == null) {
                return false;
            }
            float[] point = {event.getX(), event.getY()};
            mInverse.mapPoints(point);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    float[] handle = {HANDLE_DP * getResources().getDisplayMetrics().density, 0};
                    mInverse.mapVectors(handle);
                    float reach = Math.abs(handle[0]);
                    // A press near the lower right corner resizes, anywhere else moves the box.
                    mResizing = Math.abs(point[0] - mCrop.right) < reach && Math.abs(point[1] - mCrop.bottom) < reach;
                    mLastX = point[0];
                    mLastY = point[1];
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = point[0] - mLastX;
                    float dy = point[1] - mLastY;
                    mLastX = point[0];
                    mLastY = point[1];
                    if (mResizing) {
                        resizeBy(dx, dy);
                    } else {
                        moveBy(dx, dy);
                    }
                    invalidate();
                    return true;
            }
            return true;
        }

        private void moveBy(float dx, float dy) {
            dx = Math.max(-mCrop.left, Math.min(mBitmap.getWidth() - mCrop.right, dx));
            dy = Math.max(-mCrop.top, Math.min(mBitmap.getHeight() - mCrop.bottom, dy));
            mCrop.offset(dx, dy);
        }

        private void resizeBy(float dx, float dy) {
            float min = Math.min(mBitmap.getWidth(), mBitmap.getHeight()) / 10f;
            float width = Math.max(min, Math.min(mBitmap.getWidth() - mCrop.left, mCrop.width() + dx));
            float height = Math.max(min, Math.min(mBitmap.getHeight() - mCrop.top, mCrop.height() + dy));
            if (mAspectX > 0 && mAspectY > 0) {
                height = width * mAspectY / mAspectX;
                if (mCrop.top + height > mBitmap.getHeight()) {
                    height = mBitmap.getHeight() - mCrop.top;
                    width = height * mAspectX / mAspectY;
                }
            }
            mCrop.right = mCrop.left + width;
            mCrop.bottom = mCrop.top + height;
        }
    }
}
