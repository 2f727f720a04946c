package co.landatec.apps.assistant.widget.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import co.landatec.apps.assistant.R;

/**
 * An on/off switch drawn as a rounded track with a round knob. A tap, or a slide of the knob to
 * the other side, flips it and tells the listener; setToggleState only sets the position and
 * tells no one.
 */
public class SlideButton extends View {

    public interface OnToggleStateChangeListener {
        public void onToggleStateChange(boolean state);
    }

    private boolean currentState = false;
    private OnToggleStateChangeListener mListener;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRect = new RectF();
    private int mOnColor;
    private int mOffColor;
    private int mKnobColor;

    private float downX;
    private float knobX = -1;
    private boolean sliding = false;
    private int touchSlop;

    public SlideButton(Context context) {
        this(context, null);
    }

    public SlideButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOnColor = getResources().getColor(R.color.widget_slide_on);
        mOffColor = getResources().getColor(R.color.widget_slide_off);
        mKnobColor = getResources().getColor(R.color.widget_slide_knob);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    public void setOnToggleStateChangeListener(OnToggleStateChangeListener listener) {
        this.mListener = listener;
    }

    public void setToggleState(boolean state) {
        currentState = state;
        invalidate();
    }

    public boolean isCurrentState() {
        return currentState;
    }

    private void changeState(boolean state) {
        if (state != currentState) {
            currentState = state;
            invalidate();
            if (mListener != null) {
                mListener.onToggleStateChange(currentState);
            }
        }
    }

    @Override
    public boolean performClick() {
        super.performClick();
        changeState(!currentState);
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = resolveSize((int) (52 * density), widthMeasureSpec);
        int height = resolveSize((int) (30 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                sliding = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop) {
                    sliding = true;
                }
                if (sliding) {
                    knobX = event.getX();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (sliding) {
                    knobX = -1;
                    changeState(event.getX() > getWidth() / 2f);
                    invalidate();
                } else {
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                knobX = -1;
                sliding = false;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float radius = h / 2f;
        mRect.set(0, 0, w, h);
        mPaint.setColor(currentState ? mOnColor : mOffColor);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        float knobRadius = radius - 2 * getResources().getDisplayMetrics().density;
        float cx;
        if (knobX >= 0) {
            cx = Math.max(radius, Math.min(w - radius, knobX));
        } else {
            cx = currentState ? w - radius : radius;
        }
        mPaint.setColor(mKnobColor);
        canvas.drawCircle(cx, radius, knobRadius, mPaint);
    }
}
