/*
 * Reads province and city records from the local DBHelper.SS_WZCS table through a readable
 * SQLiteDatabase opened in the constructor. getProvinces groups rows by province_code so each code
 * appears once, ordered by that code. getCities returns every row for one province code, turning
 * the engine, classa and regist columns into booleans. If the database failed to open, both
 * methods return an empty list; if a query or read throws, they return whatever rows were added
 * before the exception.
 */
package co.landatec.apps.assistant.db.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import co.landatec.apps.assistant.api.data.PenaltyCityData;

import java.util.ArrayList;
import java.util.List;

public class PenaltyCityDao {
	/**
	 * Stays null when getReadableDatabase throws, and both query methods check it first.
	 */
	private SQLiteDatabase db = null;

	public PenaltyCityDao(DBHelper helper) {
		try {
			db = helper.getReadableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public List<PenaltyCityData> getProvinces() {
		if (db == null) {
			return new ArrayList<PenaltyCityData>();
		}
		List<PenaltyCityData> cityList = new ArrayList<PenaltyCityData>();
		String table = DBHelper.SS_WZCS;
		Cursor cur = null;
		try {
			// Grouping by province_code collapses the many city rows of a province into one result
			// row per code.
			cur = db.query(table, new String[] { "province", "province_code" }, null, null, "province_code", null,
					"province_code");
			if (cur.moveToFirst()) {
				do {
					PenaltyCityData p = new PenaltyCityData();
					p.setProvince(cur.getString(0));
					p.setProvinceCode(cur.getString(1));
					cityList.add(p);
				} while (cur.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return cityList;
	}

	public List<PenaltyCityData> getCities(String codes) {
		if (db == null) {
			return new ArrayList<PenaltyCityData>();
		}
		List<PenaltyCityData> cityList = new ArrayList<PenaltyCityData>();
		String table = DBHelper.SS_WZCS;
		Cursor cur = null;
		try {
			// The projection order fixes the indexes 0 to 10 used by the getters below, so the two
			// must change together.
			cur = db.query(table, new String[] { "province", "province_code", "city_name", "city_code", "abbr",
					"engine", "engineno", "classa", "classno", "regist", "registno" }, "province_code = ?",
					new String[] { codes }, null, null, null);
			if (cur.moveToFirst()) {
				do {
					PenaltyCityData p = new PenaltyCityData();
					p.setProvince(cur.getString(0));
					p.setProvinceCode(cur.getString(1));
					p.setCityName(cur.getString(2));
					p.setCityCode(cur.getString(3));
					p.setAbbr(cur.getString(4));
					// Flag columns count as true only when stored as 1, while the matching *no
					// columns are read as plain ints.
					p.setEngine(cur.getInt(5) == 1);
					p.setEngineno(cur.getInt(6));
					p.setClassa(cur.getInt(7) == 1);
					p.setClassno(cur.getInt(8));
					p.setRegist(cur.getInt(9) == 1);
					p.setRegistno(cur.getInt(10));
					cityList.add(p);
				} while (cur.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return cityList;
	}

}
