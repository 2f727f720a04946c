/*
 * Abstract base that animates a wrapped view in, out and in alpha; each subclass supplies the
 * three animations.
 */
package co.landatec.apps.lib.deps.undo;

import android.view.View;

public abstract class ViewCompat {

    public interface AnimatorListener {
        void onAnimationEnd();
    }
    protected abstract void animateIn(long mEnterAnimDuration);

    /**
     * The listener is the caller's only signal that the exit animation has finished.
     */
    protected abstract void animateOut(
            long mExitAnimDuration,
            final AnimatorListener listener);

    protected abstract void setAlpha(float f);

    protected final View mView;


    public ViewCompat(View mView) {
        this.mView = mView;
    }
}
