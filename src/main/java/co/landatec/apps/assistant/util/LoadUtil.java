package co.landatec.apps.assistant.util;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.common.util.LoadUtils;
import co.landatec.apps.lib.util.StringUtils;

/**
 * Texts of a load's container type, vehicle types and vehicle lengths, for the older load screens.
 */
public class LoadUtil {

    /**
     * The container type's name from container_types; an index past the end gives the last name.
     */
    public static String genContainerType(int index) {
        String[] boxTypes = MainApplication.getInstance().getResources().getStringArray(R.array.container_types);
        if (index >= boxTypes.length) {
            return boxTypes[boxTypes.length - 1];
        }
        return boxTypes[index];
    }

    /**
     * Comma-separated vehicle type indices as their names, each followed by a space: "0,2" gives
     * the names of types 0 and 2. Blank gives "不限".
     */
    public static String genVehicleTypeString(String types) {
        if (StringUtils.isBlank(types)) {
            return "不限";
        }
        String[] names = LoadUtils.getVehicleTypes();
        StringBuilder sb = new StringBuilder();
        for (String type : types.split(",")) {
            sb.append(names[Integer.parseInt(type.trim())]).append(" ");
        }
        return sb.toString();
    }

    /**
     * Comma-separated vehicle length indices as their lengths joined by "/": "0,2" gives lengths 0
     * and 2. Blank gives "不限".
     */
    public static String genVehicleLengthString(String lengths) {
        if (StringUtils.isBlank(lengths)) {
            return "不限";
        }
        String[] names = LoadUtils.getVehicleLengths();
        StringBuilder sb = new StringBuilder();
        for (String length : lengths.split(",")) {
            if (sb.length() > 0) {
                sb.append("/");
            }
            sb.append(names[Integer.parseInt(length.trim())]);
        }
        return sb.toString();
    }
}
