/*
 * Interpolates two numbers as floats: fraction 0 gives the start, 1 the end.
 */
package co.landatec.apps.lib.deps.nineoldandroids.animation;

public class FloatEvaluator implements TypeEvaluator<Number> {

    public Float evaluate(float fraction, Number startValue, Number endValue) {
        float startFloat = startValue.floatValue();
        return startFloat + fraction * (endValue.floatValue() - startFloat);
    }
}
