package co.landatec.apps.assistant.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.data.DistrictData;
import co.landatec.apps.assistant.contact.dao.ContactDao;
import co.landatec.apps.assistant.db.database.ContentResolverDAO;
import co.landatec.apps.assistant.db.database.DBHelper;
import co.landatec.apps.assistant.db.database.DistrictDao;
import co.landatec.apps.assistant.user.dao.UserOnlineDao;

/** The per-user tables behind the provider, and the shipped district data. */
@RunWith(RobolectricTestRunner.class)
public class DataStoreTest {

    private static ContactData contact(int uid, String name) {
        ContactData contact = new ContactData();
        contact.setUid(uid);
        contact.setName(name);
        contact.setPhone("1380000" + (1000 + uid));
        return contact;
    }

    @Test
    public void eachUserHasTheContactsStoredUnderHisLogin() {
        ContentResolverDAO resolverDAO = new ContentResolverDAO();
        ContactDao contacts = ContactDao.getInstance();

        // as MainActivity opens the user's database after a login, and SettingActivity releases it at logout
        resolverDAO.initUserDatabase(101);
        contacts.insert(contact(7, "甲"), 0);
        assertEquals("甲", contacts.getContact("7").getName());
        MainApplication.release();

        resolverDAO.initUserDatabase(102);
        assertNull(contacts.getContact("7"));
        contacts.insert(contact(8, "乙"), 0);
        MainApplication.release();

        resolverDAO.initUserDatabase(101);
        assertNotNull(contacts.getContact("7"));
        assertNull(contacts.getContact("8"));
    }

    @Test
    public void aBatchAsTheFirstWriteGoesToTheUsersDatabase() {
        UserOnlineDao online = new UserOnlineDao();
        online.addUserOnline(java.util.Arrays.asList(5, 6));
        assertEquals(1, online.getUserOnline(6));
    }

    @Test
    public void aVersion10UserDatabaseIsUpgradedKeepingItsRows() {
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
                MainApplication.getInstance().getDatabasePath("103"), null);
        old.execSQL("CREATE TABLE haoyun_contact (user_id INTEGER, display_name TEXT)");
        old.execSQL("INSERT INTO haoyun_contact (user_id, display_name) VALUES (9, '丙')");
        old.setVersion(10);
        old.close();

        new ContentResolverDAO().initUserDatabase(103);
        ContactData kept = ContactDao.getInstance().getContact("9");
        assertEquals("丙", kept.getName());
        ContactDao.getInstance().insert(contact(10, "丁"), 0);
        assertEquals("13800001010", ContactDao.getInstance().getContact("10").getPhone());
    }

    @Test
    public void districtsComeFromTheShippedData() {
        DBHelper.createDataBase(MainApplication.getInstance());
        DistrictDao districts = new DistrictDao(new DBHelper(MainApplication.getInstance()));

        assertEquals(31, districts.provinceList().size());
        DistrictData guangzhou = districts.getDistrictByCityName("广州市");
        assertEquals("440100", guangzhou.getCityCode());
        assertEquals("440000", guangzhou.getProvinceCode());
        assertTrue(districts.townList("440100").size() > 5);
        assertNull(districts.getDistrictByCityName("不存在市").getCityCode());
    }
}
