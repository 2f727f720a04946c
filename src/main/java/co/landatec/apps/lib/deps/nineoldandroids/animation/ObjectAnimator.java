package co.landatec.apps.lib.deps.nineoldandroids.animation;

/**
 * Animates a named float property of a target object, handing the work on to NineOldAndroids'
 * ObjectAnimator (com.nineoldandroids:library).
 */
public final class ObjectAnimator {

    private final com.nineoldandroids.animation.ObjectAnimator animator;

    private ObjectAnimator(com.nineoldandroids.animation.ObjectAnimator animator) {
        this.animator = animator;
    }

    /**
     * An animator that moves propertyName of target through values, e.g. "x" of a View from its
     * first to its last value.
     */
    public static ObjectAnimator ofFloat(Object target, String propertyName, float... values) {
        return new ObjectAnimator(com.nineoldandroids.animation.ObjectAnimator.ofFloat(target, propertyName, values));
    }

    public ObjectAnimator setDuration(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public void start() {
        animator.start();
    }
}
