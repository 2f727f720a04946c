package co.landatec.apps.assistant.db.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DatabaseUpgradeHelper {

	private static final String TAG = "DatabaseUpgradeHelper";
	
	/**
	 * Only these five type names, compared case-insensitively after trimming, decide how a value
	 * is copied; a column of any other type, such as VARCHAR or REAL, is left out of the copied
	 * rows even when its type is unchanged.
	 */
	private static final String TYPE_INT = "INTEGER";//int
	private static final String TYPE_DOUBLE = "DOUBLE";//double
	private static final String TYPE_FLOAT = "FLOAT";//float
	private static final String TYPE_TEXT = "TEXT";//String
	private static final String TYPE_BLOB = "BLOB";//byte[]

	/**
	 * 升级table
	 */
	public static void safeUpgrade(SQLiteDatabase db,String table, String new_cols[], String new_types[],
								   boolean drop_directly) {
		
		if(new_cols==null||new_types==null||new_cols.length!=new_types.length){
			throw new IllegalArgumentException("Invalid parameters for upgrading table "
					+ table + ", length of columns and types not match.");
		}
		
		// With drop_directly every existing row is discarded and the table is recreated empty with
		// the new schema.
		if(drop_directly){
			//直接删除table
			// remove table which exists
			db.execSQL("DROP TABLE IF EXISTS " + table);
			// create table with provided columns
			db.execSQL(createTable(table, new_cols, new_types, false));
			Log.e(TAG, "drop_directly is set to true now ignore old data "+table+" error return");
			return;
		}
		
		
		Map<String,String> map_now = getColumnsWithType(db,table);
		
		if(map_now==null||map_now.isEmpty()){//error return
			Log.e(TAG, "getColumnsWithType get old "+table+" columns fail");
			db.execSQL(createTable(table, new_cols, new_types, false));
			return;
		}
		Log.d(TAG, "getColumnsWithType get old "+table+" columns size:"+map_now.size());
		
		// Only requested columns are compared; old columns missing from the new schema never
		// trigger an upgrade, so requesting a subset of an existing table returns here unchanged.
		if(!checkNeedUpgrade(map_now,new_cols,new_types)){
			Log.d(TAG, "checkNeedUpgrade "+table+" need not upgrade than return");
			return;
		}else{
			Log.d(TAG, "checkNeedUpgrade "+table+" need upgrade now");
		}
		
		//只升级以下列然后导入原数据
		Cursor cur = db.query(table, null, null, null, null, null, null);
		List<ContentValues> data_list = prepareColumnsWithValue(cur,map_now,new_cols,new_types);
		
		// An empty table is rebuilt here with the new schema and has no rows to copy.
		if(data_list==null||data_list.isEmpty()){
			Log.e(TAG, "prepareColumnsWithValue "+table+" error return values is empty");
			db.execSQL("DROP TABLE IF EXISTS " + table);
			db.execSQL(createTable(table, new_cols, new_types, false));
			return;
		}
		
		Log.d(TAG, "prepareColumnsWithValue "+table+" need upgrade now");
		
		// remove table which exists
		db.execSQL("DROP TABLE IF EXISTS " + table);
		// create table with provided columns
		db.execSQL(createTable(table, new_cols, new_types, false));
		
		//导入数据
		db.beginTransaction();
		// insert returns -1 instead of throwing on an SQL error, so a failing row is skipped and
		// the remaining rows are still committed.
		for(ContentValues values:data_list){
			db.insert(table, null, values);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		
	}

	/**
	 * Create a table.
	 */
	private static String createTable(String tableName, String[] columns,
			String[] types, boolean create_if_not_exists) {
		if (tableName == null || columns == null || types == null
				|| types.length != columns.length || types.length == 0) {
			throw new IllegalArgumentException(
					"Invalid parameters for creating table " + tableName);
		}
		
		StringBuilder stringBuilder = new StringBuilder(create_if_not_exists?"CREATE TABLE IF NOT EXISTS ":"CREATE TABLE ");
		stringBuilder.append(tableName);
		stringBuilder.append(" (");
		int n = columns.length;
		for (int i = 0; i < n; i++) {
			if (i > 0) {
				stringBuilder.append(", ");
			}
			// For example, table t with columns {_id, name} and types {INTEGER PRIMARY KEY, TEXT}
			// becomes CREATE TABLE t (_id INTEGER PRIMARY KEY, name TEXT); and each type string is
			// inserted verbatim.
			stringBuilder.append(columns[i]).append(' ').append(types[i]);
		}
		stringBuilder.append(");");
		return stringBuilder.toString();
	}

	/**
	 * 返回表的所有列名并转换成小写类型存到map
	 */
	private static Map<String, String> getColumnsWithType(SQLiteDatabase db, String tableName) {
		Map<String, String> map=null;
		// Column 1 of table_info holds the column name and column 2 its declared type; a missing
		// table yields no rows, and the method then returns null instead of an empty map.
		Cursor c = db.rawQuery("pragma table_info(" + tableName + ");", null);
		if (c.moveToFirst()) {
			map =new HashMap<String, String>();
			try {
				do {
					String col = c.getString(1);//列名
					String type = c.getString(2);//类型
					
					//去掉INTEGER(11)  括号
					int start = type.indexOf('(');
					if(start>-1){
						type = type.substring(0, start);
					}
					
					map.put(col.toLowerCase(), type.toLowerCase());
					
				} while (c.moveToNext());
			} finally {
				c.close();
			}
		} else {
			c.close();
		}
		
		return map;
	}
	
	/**
	 * 检测表是否需要升级
	 * */
	private static boolean checkNeedUpgrade(Map<String,String> oldMap,String[] cols,String[] types){
		boolean need_upgrade=false;
		
		// Stops at the first requested column that is missing or whose trimmed type differs, so an
		// old column age integer requested as age TEXT gives true.
		for(int i=0;i<cols.length;i++){
			String cur_col = cols[i].toLowerCase();
			String cur_type = trimType(types[i]);

			String old_type = oldMap.get(cur_col);
			if(old_type==null||!old_type.equalsIgnoreCase(cur_type)){
				need_upgrade=true;
				break;
			}
		}
		
		return need_upgrade;
	}
	
	private static List<ContentValues> prepareColumnsWithValue(Cursor cur,Map<String, String> oldMap,
			String[] columns,String[] types) {
		
		List<ContentValues> values;
		try {
			boolean begin = cur.moveToFirst();
			if(!begin){
				return null;
			}
			
			values=new ArrayList<ContentValues>();
			do {
				ContentValues value = new ContentValues();

				for (int i = 0; i < columns.length; i++) {
					String cur_col = columns[i].toLowerCase();
					// _id is never copied, so each reinserted row gets whatever value the new
					// table assigns or defaults for it.
					if("_id".equals(cur_col)){
						continue;
					}
					String old_type = oldMap.get(cur_col);//已有的表的旧数据列类型
					if(old_type==null){//表中没有本字段（升级表的情况就是表中没有补新加的字段）
						continue;
					}
					
					int key_id = cur.getColumnIndex(columns[i]);//在查询结果中找到本字段的id
					
					if (key_id != -1) {
						String cur_type = trimType(types[i]);//即将建立的表的新数据列类型
								
						if(old_type.equalsIgnoreCase(cur_type)){//旧表 新表 并且 java数据类型都一致
							if(TYPE_INT.equalsIgnoreCase(cur_type)){
								value.put(cur_col, cur.isNull(key_id) ? null : cur.getLong(key_id));
							}else if(TYPE_DOUBLE.equalsIgnoreCase(cur_type)){
								value.put(cur_col, cur.getDouble(key_id));
							}else if(TYPE_FLOAT.equalsIgnoreCase(cur_type)){
								value.put(cur_col, cur.getFloat(key_id));
							}else if(TYPE_TEXT.equalsIgnoreCase(cur_type)){
								value.put(cur_col, cur.getString(key_id));
							}
							else if(TYPE_BLOB.equalsIgnoreCase(cur_type)){
								value.put(cur_col, cur.getBlob(key_id));
							}
						}else if(old_type.equalsIgnoreCase(TYPE_INT)){//旧表为int 
							
							// An INTEGER column widened to DOUBLE, FLOAT or TEXT is copied as its
							// long value, and SQLite converts it on insert according to the new
							// column's type affinity.
							if(cur_type.equalsIgnoreCase(TYPE_DOUBLE)||
									cur_type.equalsIgnoreCase(TYPE_FLOAT)||
									cur_type.equalsIgnoreCase(TYPE_TEXT)){
								//新表为double float string
								value.put(cur_col, cur.isNull(key_id) ? null : cur.getLong(key_id));
							}
						}else if(old_type.equalsIgnoreCase(TYPE_TEXT)){//表中为string
							// TEXT is parsed into the new numeric type, and text that fails to
							// parse, null included, is caught and the column is left out of that
							// row; for example, "3.5" becomes 3.5 as DOUBLE but fails as INTEGER.
							if(cur_type.equalsIgnoreCase(TYPE_DOUBLE)){
								try{
									value.put(cur_col, Double.parseDouble(cur.getString(key_id)));
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}
							}else if(cur_type.equalsIgnoreCase(TYPE_FLOAT)){
								try{
									value.put(cur_col, Float.parseFloat(cur.getString(key_id)));
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}
							}else if(cur_type.equalsIgnoreCase(TYPE_INT)){
								try{
									value.put(cur_col, Integer.parseInt(cur.getString(key_id)));
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}
							}
						}
					}
					
					
				}
				
				values.add(value);
				
			} while (cur.moveToNext());
		}finally{
			cur.close();
		}

		return values;
	}
	
	/**
	 * Reduces a declared type to its first word: it keeps the text before the first comma, then
	 * cuts at the first '(' or, when there is none, at the first space, so INTEGER PRIMARY KEY
	 * gives INTEGER and VARCHAR(20) gives VARCHAR.
	 */
	private static String trimType(String type) {
        String tmp_type1 = type.split(",")[0];
        int paren_index = tmp_type1.contains("(") ? tmp_type1.indexOf("(") : tmp_type1.indexOf(" ");
        String simple_type = paren_index > -1 ? tmp_type1.substring(0, paren_index) : tmp_type1;
        return simple_type;
    }
}
