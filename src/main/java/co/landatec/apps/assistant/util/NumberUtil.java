package co.landatec.apps.assistant.util;

import java.text.DecimalFormat;

/**
 * Number formats for money and loads.
 */
public class NumberUtil {

    /**
     * Money with two decimals: 12.5 gives "12.50".
     */
    public static String price(double price) {
        return new DecimalFormat("0.00").format(price);
    }

    /**
     * A weight or volume with at most two decimals and no trailing zeros: 12.0 gives "12", 2.50
     * gives "2.5".
     */
    public static String weight(float weight) {
        return new DecimalFormat("0.##").format(weight);
    }
}
