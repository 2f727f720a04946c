/*
 * Looks up administrative districts in the local district table: provinces, the cities of a
 * province, the towns of a city, and one city by its name. Each method runs one query, walks the
 * cursor, copies columns by their position in the projection into DistrictData objects, then
 * closes the cursor. The database handle is opened once in the constructor and shared by every
 * query. If opening throws, the exception is printed, the field stays null and every query then
 * fails.
 */
package co.landatec.apps.assistant.db.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import co.landatec.apps.assistant.api.data.DistrictData;

import java.util.ArrayList;
import java.util.List;

public class DistrictDao {
    private SQLiteDatabase sqLiteDatabase;

    public DistrictDao(DBHelper dbHelper) {
        try {
            sqLiteDatabase = dbHelper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty list, not null, when the table holds no rows.
     */
    public List<DistrictData> provinceList() {
        List<DistrictData> districtDatas = new ArrayList<>();

        // Grouping by province_code gives one row per province, ordered by code; the columns
        // outside the grouping take their values from one row of each group.
        Cursor cursor = sqLiteDatabase.query(DBHelper.SS_DISTRICT_TABLE,
                new String[] { "province_code", "province_name",
                        "province", "province_location" }, null, null,
                "province_code", null, "province_code");

        if (cursor.moveToFirst()) {
            do {
                String provinceCode = cursor.getString(0);
                String provinceName = cursor.getString(1);
                // Index 2 (province) is read, but its value is not kept.
                cursor.getString(2);
                String provinceLocation = cursor.getString(3);

                DistrictData districtData = new DistrictData();
                districtData.setProvinceCode(provinceCode);
                districtData.setProvinceLocation(provinceLocation);
                districtData.setProvinceName(provinceName);

                districtDatas.add(districtData);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return districtDatas;
    }

    public List<DistrictData> cityList(String provinceCode) {
        List<DistrictData> districtDatas = new ArrayList<>();
        // Filtering by province_code and grouping by city_code gives one row per city of that
        // province, ordered by code; an unknown code gives an empty list.
        Cursor cursor = sqLiteDatabase
                .query(DBHelper.SS_DISTRICT_TABLE,
                        new String[] { "province_code",
                                "province_name", "province",
                                "province_location", "city_code",
                                "city_name", "city",
                                "city_location" }, "province_code = ?",
                        new String[] { provinceCode }, "city_code", null, "city_code");
        if (cursor.moveToFirst()) {
            do {
                String cityCode = cursor.getString(4);
                String cityName = cursor.getString(5);
                cursor.getString(6);
                String cityLocation = cursor.getString(7);
                DistrictData districtData = new DistrictData();
                // The province fields come from the same row as the city, at projection indexes 0,
                // 1 and 3.
                districtData.setProvinceCode(cursor.getString(0));
                districtData.setProvinceName(cursor.getString(1));
                districtData.setProvinceLocation(cursor.getString(3));
                districtData.setCityCode(cityCode);
                districtData.setCityLocation(cityLocation);
                districtData.setCityName(cityName);
                districtDatas.add(districtData);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return districtDatas;
    }

    public List<DistrictData> townList(String cityCode) {
        List<DistrictData> districtDatas = new ArrayList<>();

        // No grouping here, so every stored row with this city code is returned, one per town,
        // ordered by town_code.
        Cursor cursor = sqLiteDatabase.query(DBHelper.SS_DISTRICT_TABLE,
                new String[] { "province_code", "province_name",
                        "province", "province_location",
                        "city_code", "city_name", "city",
                        "city_location", "town_code",
                        "town_name", "town" },
                "city_code = ?", new String[] { cityCode }, null, null,
                "town_code");
        if (cursor.moveToFirst()) {
            do {
                String townCode = cursor.getString(8);
                String townName = cursor.getString(9);
                // Unlike the province and city labels, the town column at index 10 is kept through
                // setTown.
                String town = cursor.getString(10);
                String districtCityCode = cursor.getString(4);
                String cityName = cursor.getString(5);
                cursor.getString(6);
                String cityLocation = cursor.getString(7);

                DistrictData districtData = new DistrictData();
                districtData.setProvinceCode(cursor.getString(0));
                districtData.setProvinceName(cursor.getString(1));
                districtData.setProvinceLocation(cursor.getString(3));
                districtData.setCityCode(districtCityCode);
                districtData.setCityLocation(cityLocation);
                districtData.setCityName(cityName);
                districtData.setTownCode(townCode);
                districtData.setTownName(townName);
                districtData.setTown(town);
                districtDatas.add(districtData);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return districtDatas;
    }

    public DistrictData getDistrictByCityName(String cityName) {

        // Matches city_name exactly; if several rows share the name, only the first row the cursor
        // returns is used.
        Cursor cursor = sqLiteDatabase.query(DBHelper.SS_DISTRICT_TABLE,
                new String[] { "province_code", "province_name",
                        "province", "province_location",
                        "city_code", "city_name", "city",
                        "city_location" }, "city_name = ?",
                new String[] { cityName }, null, null, null);
        // Never returns null: when nothing matches, the caller gets an object with no fields set,
        // so a miss shows only as empty fields.
        DistrictData districtData = new DistrictData();
        if (cursor.moveToFirst()) {

            String cityCode = cursor.getString(4);
            String name = cursor.getString(5);
            cursor.getString(6);
            String cityLocation = cursor.getString(7);

            districtData = new DistrictData();
            districtData.setProvinceCode(cursor.getString(0));
            districtData.setProvinceName(cursor.getString(1));
            districtData.setProvinceLocation(cursor.getString(3));
            districtData.setCityCode(cityCode);
            districtData.setCityLocation(cityLocation);
            districtData.setCityName(name);

        }
        cursor.close();
        return districtData;
    }

}
