package co.landatec.apps.assistant.util;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows every lower-case letter of the text in upper case; the text itself is not changed.
 */
public class AllCapTransformationMethod extends ReplacementTransformationMethod {

    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
