package co.landatec.apps.lib.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * The app's own stack of open activities: the base activities push themselves when created and
 * pop themselves when destroyed. Popping an activity finishes it unless it is finishing already.
 */
public class ActivityManager {

    private static ActivityManager instance;

    private final Stack<Activity> activityStack = new Stack<Activity>();

    private ActivityManager() {
    }

    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void pushActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Finishes and removes the top activity; nothing happens on an empty stack.
     */
    public void popActivity() {
        if (!activityStack.isEmpty()) {
            popActivity(activityStack.lastElement());
        }
    }

    /**
     * Finishes and removes this activity.
     */
    public void popActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes and removes every activity of this class.
     */
    public void popActivity(Class<? extends Activity> cls) {
        for (Activity activity : snapshot()) {
            if (activity.getClass().equals(cls)) {
                popActivity(activity);
            }
        }
    }

    /**
     * Finishes and removes every activity.
     */
    public void popAllActivities() {
        for (Activity activity : snapshot()) {
            popActivity(activity);
        }
    }

    /**
     * Finishes and removes every activity that is not of this class; null finishes them all.
     */
    public void popAllActivityExceptOne(Class<? extends Activity> cls) {
        for (Activity activity : snapshot()) {
            if (cls == null || !activity.getClass().equals(cls)) {
                popActivity(activity);
            }
        }
    }

    /**
     * The topmost open activity of this class, or null when there is none.
     */
    public Activity getActivity(Class<? extends Activity> cls) {
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    private List<Activity> snapshot() {
        return new ArrayList<Activity>(activityStack);
    }
}
