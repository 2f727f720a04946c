/*
 * Stores the contacts tied to each load through the app's content provider, with one row per pair
 * of load_id and user_id. voToValues and curToVo are the two conversions every write and read goes
 * through: one turns a LoadContactData into column values, the other reads a provider row back by
 * column position. The remaining methods are queries and partial updates selected by load_id,
 * user_id and flags such as is_seen, is_applied and carried. The ids are concatenated into the
 * selection text, so they must be plain numbers.
 */
package co.landatec.apps.assistant.db.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.db.contentProvider.AppStore;
import co.landatec.apps.assistant.model.LoadContactData;
import co.landatec.apps.assistant.util.PinyinUtil;

import java.util.ArrayList;
import java.util.List;

public class LoadContactDao {
    private ContentResolver mResolver;

    public LoadContactDao() {

        mResolver = MainApplication.getInstance().getContentResolver();
    }
    
    public void insert (LoadContactData lvo)
    {
    	// Inserts without checking for an existing row with the same load and user; bulkInsert is
    	// the path that checks.
    	mResolver.insert(AppStore.Haoyun_Load_Contact.CONTENT_URI, voToValues(lvo, 0));
    }

    public int bulkInsert(List<LoadContactData> loadVos) {
        if (loadVos != null && !loadVos.isEmpty()) {
            int k = 0;
            List<ContentValues> contentValuesList = new ArrayList<>();
            for (int i = 0; i < loadVos.size(); i++) {
                LoadContactData lvo = loadVos.get(i);
                // Each contact is looked up by load and user first: known pairs are updated one by
                // one, and new ones are collected for a single bulk insert.
                LoadContactData cvoAlreadyExist = getContactsByUid("" + lvo.getLoadId(), "" + lvo.getUid());
                if (cvoAlreadyExist == null) {
                    ContentValues values = voToValues(lvo, 0);
                    contentValuesList.add(values);
                } else {
                    update(lvo);
                }
            }

            if (!contentValuesList.isEmpty()) {
                k = mResolver.bulkInsert(AppStore.Haoyun_Load_Contact.CONTENT_URI,
                        contentValuesList.toArray(new ContentValues[0]));
            }

            // Only newly inserted rows are counted: three contacts of which one already exists
            // return the provider's count for two, and the update is not included. Null or empty
            // input returns 0.
            return k;
        }

        return 0;
    }
    
    
    
    public List <LoadContactData> getContacts(int loadid)
    {
    	List <LoadContactData> contactVos = new ArrayList<LoadContactData>();
    	
    	// Returns all contacts of the load, or an empty list when there are none; the sort order
    	// is left to the provider.
    	Cursor cursor = mResolver.query(AppStore.Haoyun_Load_Contact.CONTENT_URI, AppStore.Haoyun_Load_Contact.COLUMNS, "load_id = "+loadid, null, null);
 
        if (cursor.moveToFirst()) {
            do {
                LoadContactData loadContactVo = curToVo(cursor);
                contactVos.add(loadContactVo);
                
            } while (cursor.moveToNext());
        }
        
        cursor.close();
        return contactVos;
    	
    }
    
    public List <LoadContactData> getContactsOfApplied (int loadid)
    {
    	List <LoadContactData> contactVos = new ArrayList<LoadContactData>();
    	
    	// Returns only contacts whose is_applied is 1, the same flag that curToVo turns into a
    	// boolean with != 0.
    	Cursor cursor = mResolver.query(AppStore.Haoyun_Load_Contact.CONTENT_URI, AppStore.Haoyun_Load_Contact.COLUMNS, "load_id = "+loadid+" and is_applied = 1", null, null);
    	if (cursor.moveToFirst()) {
    		do {
    			LoadContactData loadContactVo = curToVo(cursor);
    			contactVos.add(loadContactVo);
    		
    		} while (cursor.moveToNext());
    	}
    	
    	cursor.close();
    	return contactVos;
    }
    
    
    
    public int getSeenContactCount(int loadid)
    {
    	
    	// The result is the number of matching rows; the cursor's columns are never read.
    	Cursor cursor = mResolver.query(AppStore.Haoyun_Load_Contact.CONTENT_URI, AppStore.Haoyun_Load_Contact.COLUMNS, "load_id = "+loadid+" and is_seen = 1", null, null);
        int count = 0;
    	if (cursor != null)
        {
            count = cursor.getCount();
        }
    	
    	Log.d("tag", "seen count  "+ count);
        
        cursor.close();
        
        return count;
    }
    
    
    
    public int update (LoadContactData vo)
    {
    	int k = 0;
    	
    	ContentValues values = voToValues(vo, 0);
    	
    	 // Overwrites every column of the matched row from the object, so not_friend is reset to 0
    	 // and sort_key is recomputed from the name.
    	 k = mResolver.update(AppStore.Haoyun_Load_Contact.CONTENT_URI, values,
                "user_id=" + vo.getUid()+ 
                		" AND load_id="+vo.getLoadId(), null);
    	
    	return k;
    }
    
    public int setCarried (int loadId, int uid)
    {
    	int i=0;
    	
    	ContentValues values = new ContentValues();
    	
    	// Only this pair is marked: carried flags on other contacts of the same load stay as they
    	// are, and getCarriedContactVo returns whichever marked row comes first.
    	values.put("carried", 1);
    	
    	i = mResolver.update(AppStore.Haoyun_Load_Contact.CONTENT_URI, values,
                "user_id=" + uid+ 
                		" AND load_id="+loadId, null);
    	
    	return i;
    	
    }
    
    public LoadContactData getContactsByUid(String loadid, String uid)
    {
    	LoadContactData vo;
    	
    	// Returns null, not an empty object, when the pair is not stored; bulkInsert relies on
    	// that null to choose between insert and update.
    	Cursor cursor = mResolver.query(AppStore.Haoyun_Load_Contact.CONTENT_URI, AppStore.Haoyun_Load_Contact.COLUMNS, "load_id = "+loadid+" and user_id = "+uid, null, null);
        
        if (cursor.moveToFirst()) {
        	vo = curToVo(cursor);
        	cursor.close();
        	return vo;
        	
        }
        else{
        	cursor.close();
        	return null;
        }
      
    }
    
    public LoadContactData getCarriedContactVo (int loadId)
    {
    	LoadContactData vo;
    	
    	Cursor cursor = mResolver.query(AppStore.Haoyun_Load_Contact.CONTENT_URI, AppStore.Haoyun_Load_Contact.COLUMNS, "load_id = "+loadId+" and carried = 1", null, null);
        
        if (cursor.moveToFirst()) {
        	vo = curToVo(cursor);
        	cursor.close();
        	return vo;
        }
        else{
        	cursor.close();
        	return null;
        }
    }
    
    
    /**
     * Changes only is_seen for the load and user pair and returns how many rows changed, which is
     * 0 when the pair is not stored.
     */
    public int updateSeen(String loadid, String uid, int seen)
    {
    	Log.d("tag", "loadid  "+ loadid + " uid "+uid);
    	ContentValues values = new ContentValues();
    	values.put("is_seen", seen);
    	 int k = mResolver.update(AppStore.Haoyun_Load_Contact.CONTENT_URI, values,
                 "load_id = " + loadid+" and user_id = "+uid , null);
    	 
    	return k;
    }
    
    public int updateApplied(String loadId, String uid, boolean applied)
    {
    	ContentValues values = new ContentValues();
    	// The boolean is stored as given, and curToVo reads it back with getInt(10) != 0.
    	values.put("is_applied", applied);
    	 int k = mResolver.update(AppStore.Haoyun_Load_Contact.CONTENT_URI, values,
                 "load_id = " + loadId+" and user_id = "+uid , null);
    	 
    	return k;
    }
    
    public int updateUnread (String loadid, String uid, int unread)
    {
    	ContentValues values = new ContentValues();
    	values.put("notice_num", unread);
    	 int k = mResolver.update(AppStore.Haoyun_Load_Contact.CONTENT_URI, values,
                 "load_id = " + loadid+" and user_id = "+uid , null);
    	 
    	return k;
    }
    
    public int delete (String loadid)
    {
    	int k =0;
    	
    	// Removes every contact of the load at once and returns how many rows were deleted.
    	k = mResolver.delete(AppStore.Haoyun_Load_Contact.CONTENT_URI, "load_id = "+loadid, null);
    	
    	return k;
    }
 
    
    
    /**
     * The indexes follow the order of AppStore.Haoyun_Load_Contact.COLUMNS, which every query in
     * this class uses as its projection; positions 0 and 12 are not read, so reordering those
     * columns breaks this mapping.
     */
    public LoadContactData curToVo(Cursor cursor) {

        LoadContactData loadContactVo = new LoadContactData();
       
        loadContactVo.setLoadId(cursor.getInt(1)); // loadid
        loadContactVo.setUid(cursor.getInt(2)); // Userid
        loadContactVo.setName(cursor.getString(3)); // display_name
        loadContactVo.setAvatar(cursor.getString(4)); // avatar
        loadContactVo.setDes(cursor.getString(5)); // car_num
        loadContactVo.setSortkey(cursor.getString(6)); // sortkey
        loadContactVo.setPhone(cursor.getString(7)); // phone
        loadContactVo.setTag(cursor.getInt(8));
        loadContactVo.setNoticeNum(cursor.getInt(9));
        loadContactVo.setApplied(cursor.getInt(10) != 0);
        loadContactVo.setIsSeen(cursor.getInt(11));
        loadContactVo.setCarried(cursor.getInt(13));
        loadContactVo.setVehicleId(cursor.getInt(14));
        loadContactVo.setVehicleType(cursor.getInt(15));
        loadContactVo.setLength(cursor.getFloat(16));
        loadContactVo.setLoad(cursor.getFloat(17));
        loadContactVo.setVolume(cursor.getFloat(18));
        loadContactVo.setWidth(cursor.getFloat(19));
        loadContactVo.setHeight(cursor.getFloat(20));

        return loadContactVo;
    }
    
    
    /**
     * notFriend is written to not_friend, and every call in this class passes 0.
     */
    public ContentValues voToValues (LoadContactData vo, int notFriend)
    {
    	
    	ContentValues values = new ContentValues();
        values.put("avatar", vo.getAvatar());
        values.put("display_name", vo.getName());
        values.put("phone", vo.getPhone()); //手机号
        values.put("car_num", vo.getDes());
        // sort_key is not taken from the object but derived from the display name by PinyinUtil,
        // while curToVo reads it back into sortkey.
        values.put("sort_key", PinyinUtil.toPinyin(MainApplication.getInstance(), vo.getName()));
        values.put("user_id", vo.getUid());
        values.put("tag", vo.getTag());
        values.put("not_friend", notFriend);
        
        values.put("load_id", vo.getLoadId());
        values.put("notice_num", vo.getNoticeNum());
        values.put("is_applied", vo.isApplied());
        values.put("is_seen", vo.getIsSeen());
        values.put("carried", vo.getCarried());
        values.put("vehicle_id", vo.getVehicleId());
        values.put("vehicle_type", vo.getVehicleType());
        values.put("length", vo.getLength());
        values.put("vload", vo.getLoad());
        values.put("volume", vo.getVolume());
        values.put("width", vo.getWidth());
        values.put("height", vo.getHeight());


        return values;
    	
    }
 
 
}
