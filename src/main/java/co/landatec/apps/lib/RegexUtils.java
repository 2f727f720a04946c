package co.landatec.apps.lib;

import java.util.regex.Pattern;

/**
 * Regular-expression checks of user input.
 */
public class RegexUtils {

    private static final Pattern ZH = Pattern.compile("^[\\u4e00-\\u9fa5]+$");

    /**
     * Whether the text is made only of Chinese characters (at least one).
     */
    public static boolean isZh(String str) {
        return str != null && ZH.matcher(str).matches();
    }
}
