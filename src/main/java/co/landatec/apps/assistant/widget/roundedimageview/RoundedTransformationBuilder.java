package co.landatec.apps.assistant.widget.roundedimageview;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.squareup.picasso.Transformation;

/**
 * Builds a Picasso Transformation that draws the bitmap with rounded corners, or as an oval
 * (a circle for a square bitmap), with an optional border along the edge.
 */
public class RoundedTransformationBuilder {

    private final DisplayMetrics mDisplayMetrics;

    private float mCornerRadius = 0;
    private boolean mOval = false;
    private float mBorderWidth = 0;
    private int mBorderColor = Color.BLACK;

    public RoundedTransformationBuilder() {
        mDisplayMetrics = Resources.getSystem().getDisplayMetrics();
    }

    public RoundedTransformationBuilder cornerRadiusDp(float radiusDp) {
        mCornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radiusDp, mDisplayMetrics);
        return this;
    }

    public RoundedTransformationBuilder borderWidthDp(float widthDp) {
        mBorderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDp, mDisplayMetrics);
        return this;
    }

    public RoundedTransformationBuilder borderColor(int color) {
        mBorderColor = color;
        return this;
    }

    public RoundedTransformationBuilder oval(boolean oval) {
        mOval = oval;
        return this;
    }

    public Transformation build() {
        final float cornerRadius = mCornerRadius;
        final boolean oval = mOval;
        final float borderWidth = mBorderWidth;
        final int borderColor = mBorderColor;
        return new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                int width = source.getWidth();
                int height = source.getHeight();
                Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);

                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                RectF rect = new RectF(0, 0, width, height);
                if (oval) {
                    canvas.drawOval(rect, paint);
                } else {
                    canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
                }

                if (borderWidth > 0) {
                    Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    borderPaint.setStyle(Paint.Style.STROKE);
                    borderPaint.setStrokeWidth(borderWidth);
                    borderPaint.setColor(borderColor);
                    float half = borderWidth / 2f;
                    RectF borderRect = new RectF(half, half, width - half, height - half);
                    if (oval) {
                        canvas.drawOval(borderRect, borderPaint);
                    } else {
                        float r = Math.max(0, cornerRadius - half);
                        canvas.drawRoundRect(borderRect, r, r, borderPaint);
                    }
                }

                source.recycle();
                return output;
            }

            @Override
            public String key() {
                return "r:" + cornerRadius + "b:" + borderWidth + "c:" + borderColor + "o:" + oval;
            }
        };
    }
}
