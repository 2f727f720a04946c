package co.landatec.apps.assistant.util;

/**
 * Coordinate checks.
 */
public class CoordinateUtil {

    /**
     * Whether the point lies outside the rectangle that holds mainland China (longitude 72.004 to
     * 137.8347, latitude 0.8293 to 55.8271).
     */
    public static boolean outOfChina(double lat, double lon) {
        if (lon < 72.004 || lon > 137.8347) {
            return true;
        }
        if (lat < 0.8293 || lat > 55.8271) {
            return true;
        }
        return false;
    }
}
