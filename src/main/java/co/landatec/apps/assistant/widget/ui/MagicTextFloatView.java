package co.landatec.apps.assistant.widget.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * An amount with two decimals. It shows its value, and the first time its MagicScrollView reports
 * it in sight it counts up from 0 to the value in STEPS steps over about DURATION ms.
 */
public class MagicTextFloatView extends TextView implements MagicScrollView.MagicTextListener {

    private static final int STEPS = 20;
    private static final int DURATION = 600;

    private float mValue;
    private int mLocHeight;
    private boolean mCounted = false;

    public MagicTextFloatView(Context context) {
        super(context);
    }

    public MagicTextFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MagicTextFloatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setValue(float value) {
        mValue = value;
        setText(format(value));
    }

    /**
     * The figure's y in the window, as getLocationInWindow gives it.
     */
    public void setLocHeight(int locHeight) {
        mLocHeight = locHeight;
    }

    @Override
    public void onMagicScroll(int visibleBottom) {
        if (!mCounted && mLocHeight <= visibleBottom) {
            mCounted = true;
            countStep(0);
        }
    }

    private void countStep(final int step) {
        setText(format(step >= STEPS ? mValue : mValue * step / STEPS));
        if (step < STEPS) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    countStep(step + 1);
                }
            }, DURATION / STEPS);
        }
    }

    private static String format(float value) {
        return String.format(Locale.US, "%.2f", value);
    }
}
