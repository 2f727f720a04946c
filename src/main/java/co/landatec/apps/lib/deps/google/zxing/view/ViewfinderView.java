package co.landatec.apps.lib.deps.google.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import co.landatec.apps.assistant.R;

/**
 * Laid over the camera preview: darkens all but a centred square to aim the code into, framed,
 * with a line across its middle. The whole preview frame is decoded; the square only guides.
 */
public final class ViewfinderView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();
    private final int maskColor;
    private final int frameColor;
    private final int laserColor;
    private final float lineWidth;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskColor = getResources().getColor(R.color.viewfinder_mask);
        frameColor = getResources().getColor(R.color.viewfinder_frame);
        laserColor = getResources().getColor(R.color.viewfinder_laser);
        lineWidth = 2 * getResources().getDisplayMetrics().density;
    }

    /**
     * Draws the viewfinder again.
     */
    public void drawViewfinder() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int side = Math.min(width, height) * 5 / 8;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        frame.set(left, top, left + side, top + side);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(maskColor);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);
        paint.setColor(frameColor);
        canvas.drawRect(frame, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(laserColor);
        int middle = frame.centerY();
        canvas.drawRect(frame.left + lineWidth, middle - lineWidth / 2, frame.right - lineWidth, middle + lineWidth / 2, paint);
    }
}
