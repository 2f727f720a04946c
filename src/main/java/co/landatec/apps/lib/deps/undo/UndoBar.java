package co.landatec.apps.lib.deps.undo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.landatec.apps.assistant.R;

/**
 * A bar at the bottom of an activity with a message and an undo button. It hides itself after
 * its duration and tells the listener onHide, so the action goes ahead; the undo button hides it
 * at once and tells onUndo instead, so the action is dropped.
 */
public class UndoBar {

    public interface Listener {
        /**
         * The bar timed out without being undone.
         */
        void onHide();

        /**
         * The undo button was pressed; no undo token is kept, so token is null.
         */
        void onUndo(Parcelable token);
    }

    private static final long DEFAULT_DURATION = 5000;
    private static final long ANIMATION_DURATION = 300;

    private final ViewGroup mRoot;
    private final View mView;
    private final ViewCompat mViewCompat;
    private final Handler mHandler = new Handler();

    private Listener mListener;

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            if (mListener != null) {
                mListener.onHide();
            }
            hide();
        }
    };

    private UndoBar(Activity activity) {
        mRoot = (ViewGroup) activity.findViewById(android.R.id.content);
        mView = LayoutInflater.from(activity).inflate(R.layout.undobar, mRoot, false);
        mViewCompat = new AlphaViewCompat(mView);
        mView.findViewById(R.id.undobar_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.removeCallbacks(mHideRunnable);
                if (mListener != null) {
                    mListener.onUndo(null);
                }
                hide();
            }
        });
    }

    private void show(CharSequence message, long duration) {
        ((TextView) mView.findViewById(R.id.undobar_message)).setText(message);
        mRoot.addView(mView);
        mViewCompat.animateIn(ANIMATION_DURATION);
        mHandler.postDelayed(mHideRunnable, duration);
    }

    private void hide() {
        mView.findViewById(R.id.undobar_button).setEnabled(false);
        mViewCompat.animateOut(ANIMATION_DURATION, new ViewCompat.AnimatorListener() {
            @Override
            public void onAnimationEnd() {
                mRoot.removeView(mView);
            }
        });
    }

    /**
     * Fades the bar in and out.
     */
    private static class AlphaViewCompat extends ViewCompat {

        AlphaViewCompat(View view) {
            super(view);
        }

        @Override
        protected void animateIn(long mEnterAnimDuration) {
            setAlpha(0f);
            mView.animate().alpha(1f).setDuration(mEnterAnimDuration).setListener(null);
        }

        @Override
        protected void animateOut(long mExitAnimDuration, final AnimatorListener listener) {
            mView.animate().alpha(0f).setDuration(mExitAnimDuration).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    listener.onAnimationEnd();
                }
            });
        }

        @Override
        protected void setAlpha(float f) {
            mView.setAlpha(f);
        }
    }

    public static class Builder {
        private final Activity mActivity;
        private CharSequence mMessage;
        private Listener mListener;
        private long mDuration = DEFAULT_DURATION;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder setListener(Listener listener) {
            mListener = listener;
            return this;
        }

        /**
         * How long the bar stays before it hides itself, in milliseconds.
         */
        public Builder setDuration(long duration) {
            mDuration = duration;
            return this;
        }

        public UndoBar show() {
            UndoBar undoBar = new UndoBar(mActivity);
            undoBar.mListener = mListener;
            undoBar.show(mMessage, mDuration);
            return undoBar;
        }
    }
}
