package co.landatec.apps.lib.util;

import com.alibaba.fastjson.JSON;

/**
 * String checks and edits; null is treated as empty.
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Null, empty or only white space.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * Whether the text parses as JSON.
     */
    public static boolean isValidJsonString(String str) {
        if (isBlank(str)) {
            return false;
        }
        try {
            JSON.parse(str);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * The text with every occurrence of remove taken out: remove("12.0", ".0") gives "12".
     */
    public static String remove(String str, String remove) {
        if (isEmpty(str) || isEmpty(remove)) {
            return str;
        }
        return str.replace(remove, "");
    }

    /**
     * A new array with the elements in reverse order; the given array is left as it is.
     */
    public static String[] reverse(String[] array) {
        if (array == null) {
            return null;
        }
        String[] reversed = new String[array.length];
        for (int i = 0; i < array.length; i++) {
            reversed[i] = array[array.length - 1 - i];
        }
        return reversed;
    }
}
