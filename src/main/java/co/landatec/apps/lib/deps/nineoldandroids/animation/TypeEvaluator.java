package co.landatec.apps.lib.deps.nineoldandroids.animation;

public interface TypeEvaluator<T> {


    /**
     * Returns a value between the start and end values, with
     * <code>fraction</code> representing the proportion between them.
     *
     * @param fraction   The fraction from the starting to the ending values
     * @param startValue The start value.
     * @param endValue   The end value.
     * @return The value for the given <code>fraction</code>.
     */
    public T evaluate(float fraction, T startValue, T endValue);
}
