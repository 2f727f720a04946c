package co.landatec.apps.assistant.widget.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A ScrollView that tells its MagicTextFloatView and MagicTextIntView figures how far down the
 * window it is visible, so that each figure starts counting up once it comes into sight.
 */
public class MagicScrollView extends ScrollView {

    /**
     * A figure that waits to come into sight; visibleBottom is the window y of the scroll view's
     * visible lower edge, moved by how far the content has been scrolled.
     */
    public interface MagicTextListener {
        public void onMagicScroll(int visibleBottom);
    }

    /**
     * The state sendScroll passes to have the figures check whether they are in sight.
     */
    public static final int STATE_SCROLL = 1;

    private List<MagicTextListener> mListeners = new ArrayList<MagicTextListener>();
    private int[] mLocation = new int[2];

    public MagicScrollView(Context context) {
        super(context);
    }

    public MagicScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MagicScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void AddListener(MagicTextFloatView listener) {
        mListeners.add(listener);
    }

    public void AddListener(MagicTextIntView listener) {
        mListeners.add(listener);
    }

    /**
     * With state STATE_SCROLL, tells every figure where the visible part ends when the content is
     * scrolled by scrollY; any other state does nothing.
     */
    public void sendScroll(int state, int scrollY) {
        if (state != STATE_SCROLL) {
            return;
        }
        getLocationInWindow(mLocation);
        int visibleBottom = mLocation[1] + getHeight() + scrollY;
        for (MagicTextListener listener : new ArrayList<MagicTextListener>(mListeners)) {
            listener.onMagicScroll(visibleBottom);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        sendScroll(STATE_SCROLL, t);
    }
}
