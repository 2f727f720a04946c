package co.landatec.apps.assistant.widget.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A whole-number figure. It shows its value, and the first time its MagicScrollView reports it in
 * sight it counts up from 0 to the value in STEPS steps over about DURATION ms.
 */
public class MagicTextIntView extends TextView implements MagicScrollView.MagicTextListener {

    private static final int STEPS = 20;
    private static final int DURATION = 600;

    private int mValue;
    private int mLocHeight;
    private boolean mCounted = false;

    public MagicTextIntView(Context context) {
        super(context);
    }

    public MagicTextIntView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MagicTextIntView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setValue(int value) {
        mValue = value;
        setText(String.valueOf(value));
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
        setText(String.valueOf(step >= STEPS ? mValue : (int) ((long) mValue * step / STEPS)));
        if (step < STEPS) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    countStep(step + 1);
                }
            }, DURATION / STEPS);
        }
    }
}
