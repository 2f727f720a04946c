/*
 * Keeps the list of previously chosen cities through the app's content provider instead of a
 * direct database handle. insertCity adds a city only when SelectCity finds no row with the same
 * name, so names stay unique while codes are not checked. getHistory reads all stored cities back.
 */
package co.landatec.apps.assistant.db.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.db.contentProvider.AppStore;
import co.landatec.apps.assistant.model.City;

import java.util.ArrayList;
import java.util.List;

public class HistoryCityDao {
    private ContentResolver mResolver;

    public HistoryCityDao() {

        mResolver = MainApplication.getInstance().getContentResolver();
    }

    public void insertCity(City vo) {

        if (!SelectCity(vo)) {
            Log.d("tag", vo.getCode() + " : " + vo.getName());
            ContentValues values = new ContentValues();
            values.put("city_name", vo.getName());
            values.put("city_code", vo.getCode());
            // A null Uri from the provider means nothing was stored; this is only logged and not
            // reported to the caller.
            Uri uri = mResolver.insert(AppStore.History_City.CONTENT_URI, values);

            if (uri == null)
                Log.d("tag", "插入失败");
            else
                Log.d("tag", "插入成功");
        }

    }

    public boolean SelectCity(City vo) {

        // a missing name is matched as the text "null"
        Cursor cursor = mResolver.query(AppStore.History_City.CONTENT_URI, new String[] { "city_code", "city_name" }, "city_name = ?", new String[] { String.valueOf(vo.getName()) }, null);

        if (cursor != null) {

            // Any matching row counts as present, and the cursor is closed on both paths.
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();

        }

        return false;

    }

    public List<City> getHistory() {
        // Stays null when the provider returns no cursor, so in that case callers get null instead
        // of an empty list.
        List<City> list = null;
        Log.d("tag", "getHistory");
        List<City> loadVos = new ArrayList<City>();

        Cursor cursor = mResolver.query(AppStore.History_City.CONTENT_URI, new String[] { "city_code", "city_name" }, null, null, null);

        if (cursor != null) {

            if (cursor.moveToFirst()) {
                do {

                    String code = cursor.getString(0);
                    String name = cursor.getString(1);
                    Log.d("tag", code + " : " + name);
                    City cvo = new City();
                    cvo.setName(name);
                    cvo.setCode(code);
                    // Every history entry gets "#" as its pinyin value instead of one derived from
                    // its name.
                    cvo.setPinyi("#");
                    loadVos.add(cvo);

                } while (cursor.moveToNext());

            }

            cursor.close();
            list = loadVos;
        }

        return list;
    }

}
