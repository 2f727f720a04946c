/*
 * Turns vehicle ids, indexes and measurements into display strings, and picks address text for
 * display. The static block loads two string arrays, truck_length and truck_types, from the
 * application resources once, when the class is first used. Every lookup below reads those shared
 * arrays. Each truck_types entry is read as "id,name": lookups split on the comma, with the id in
 * part 0 and the name in part 1. Length lookups index truck_length directly, and weight, volume
 * and address helpers only format their arguments.
 */
package co.landatec.apps.assistant.common.util;

import android.content.Context;
import android.text.TextUtils;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.R;
import co.landatec.apps.assistant.util.NumberUtil;

public class LoadUtils {

    private static String[] vehicleLengths;
    private static String[] vehicleTypes;

    static {
        // Needs MainApplication.getInstance() to be set before the first use of this class.
        // Otherwise class initialization fails.
        vehicleLengths = MainApplication.getInstance().getResources().getStringArray(R.array.truck_length);
        vehicleTypes = MainApplication.getInstance().getResources().getStringArray(R.array.truck_types);
    }

    /**
     * 根据车辆类型ID得到车辆类型
     *
     * @param context 上下文
     */
    public static String getVehicleType(Context context, int type) {
        // The trailing comma anchors the id, so type 3 matches "3,..." but not "30,...". The first
        // matching entry wins. The context parameter is not read.
        String tmp = type + ",";
        for (String item : vehicleTypes) {
            if (item.startsWith(tmp)) {
                return item.split(",")[1];
            }
        }
        // Returned when no entry has this id.
        return "未知";
    }

    // 根据车辆类型名称得到车辆类型ID，未找到时为0
    public static int getVehicleTypeIndex(String stype) {
        int index = 0;
        for (String item : vehicleTypes) {
            // The match is by suffix of the whole entry, so the first entry whose text ends with
            // stype wins. An empty stype matches the first entry.
            if (item.endsWith(stype)) {
                index = Integer.parseInt(item.split(",")[0]);
                break;
            }
        }
        return index;
    }

    /**
     * Context is never used by the two-argument version, so passing null is harmless here.
     */
    public static String getVehicleType(int type) {
        return getVehicleType(null, type);
    }

    public static String[] getVehicleLengths() {
        return vehicleLengths;
    }

    /**
     * Builds a new array of names only, e.g. "2,name" becomes "name", in the same order as the
     * resource array.
     */
    public static String[] getVehicleTypes() {
        String[] tmps = new String[vehicleTypes.length];
        for (int i = 0; i < vehicleTypes.length; i++) {
            tmps[i] = vehicleTypes[i].split(",")[1];
        }
        return tmps;
    }

    public static String getVehicleLength(float length) {
        // Keeps one decimal and then drops ".0", so 4.0f gives "4米" and 4.5f gives "4.5米".
        String lengthStr = String.format("%.1f米", length).replace(".0", "");
        return lengthStr;
    }

    /**
     * An index outside the array is caught, and the index itself is returned as text instead of a
     * length.
     */
    public static String getVehicleLengthByIndex(int lenIndex) {
        String result;
        try {
            result = vehicleLengths[lenIndex].replace("米", "");
        } catch (Exception e) {
            e.printStackTrace();
            result = lenIndex + "";
        }
        return result;
    }

    /**
     * There is no bounds guard here, so an out-of-range index throws, unlike
     * getVehicleLengthByIndex.
     */
    public static String getVehicleLengthByIndexWithUnit (int lenIndex) {
        return vehicleLengths[lenIndex];
    }

    public static String getVehicleWeight(float weight) {
        return NumberUtil.weight(weight) + "吨";
    }

    public static String getVehicleVolume(float volume) {
        return NumberUtil.weight(volume) + "立方";
    }

    public static int getVehicleTypeResource(Context context, int type) {
        // Drawables are found by name, e.g. type 5 looks up "vehicle_ic_5". getIdentifier returns
        // 0 when no such drawable exists.
        String mDrawableName = "vehicle_ic_" + type;
        int resID = context.getResources().getIdentifier(mDrawableName, "drawable", context.getPackageName());
        return resID;
    }

    /**
     * Picks the most specific non-empty level. A town gives city plus town, otherwise the city,
     * otherwise the province, and "全国" when all three are empty.
     */
    public static String getDisplayAddress(String province, String city, String town) {
        String text = null;
        if(TextUtils.isEmpty(town)) {
            if (TextUtils.isEmpty(city)) {
                if (TextUtils.isEmpty(province)) {
                    text = "全国";
                } else {
                    text = province;
                }
            } else {
                text = city;
            }
        } else {
            text =  city + town;
        }
        return text;
    }

    public static String getDisplayAddress2(String province, String city, String town) {
        String text = null;
        if(TextUtils.isEmpty(town)) {
            if (TextUtils.isEmpty(city)) {
                if (TextUtils.isEmpty(province)) {
                    text = "全国";
                } else {
                    text = province;
                }
            } else {
                text = city;
            }
        } else {
            // Unlike getDisplayAddress, a non-empty town is shown alone without its city.
            text =  town;
        }
        return text;
    }


}
