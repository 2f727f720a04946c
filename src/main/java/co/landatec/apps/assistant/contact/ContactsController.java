/*
 * Coordinates contact actions between the contact API, the local contact DAO and EventBus
 * listeners. One instance is kept in a static field and created lazily by getInstance. Its
 * constructor also sets the static preferences used by the upload-timestamp helpers. Each API call
 * passes a JsonResultHandler whose success callback either posts an event or updates the DAO and
 * then posts. So callers learn results from the posted AddContactEvent or InviteMessageListEvent,
 * not from return values.
 */
package co.landatec.apps.assistant.contact;

import android.content.Context;

import co.landatec.apps.assistant.MainApplication;
import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.contact.dao.ContactDao;
import co.landatec.apps.assistant.contact.event.InviteMessageListEvent;
import co.landatec.apps.assistant.db.database.UserMetaDao;
import co.landatec.apps.assistant.fleet.dao.FleetDao;
import co.landatec.apps.assistant.fleet.event.AddContactEvent;
import co.landatec.apps.assistant.model.InviteVo;
import co.landatec.apps.lib.prefs.EasyPreferences;

import com.alibaba.fastjson.TypeReference;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ContactsController {
    public static final String PREF_PHONE_CONTACTS_LAST_UPLOAD = "pref_phone_contacts_last_upload";
    /**
     * Static but assigned only in the constructor. Until an instance exists,
     * getLastUploadTimestamp returns 0 and setLastUploadTimestamp does nothing.
     */
    private static EasyPreferences mDefaultPrefs;
    private static ContactsController mInstance;
    private Context mContext;
    private ContactDao contactDao;
    private FleetDao fleetDao;
    private UserMetaDao userMetaDao;

    /**
     * Each construction replaces the shared static preferences with those of the given context.
     */
    public ContactsController(Context context) {
        mContext = context;
        contactDao = new ContactDao();
        fleetDao = new FleetDao();
        userMetaDao = new UserMetaDao();

        mDefaultPrefs = EasyPreferences
                .getDefaultPreferences(context);

    }
    public static ContactsController getInstance() {
        return getInstance(MainApplication.getInstance());
    }

    /**
     * Clears only the singleton reference. The static preferences keep their last value, so the
     * timestamp helpers keep working.
     */
    public void removeInstance() {
        mInstance = null;
    }

    /**
     * The context is used only on the first call. Later calls return the existing instance
     * whatever context they pass. No locking is done.
     */
    public static ContactsController getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ContactsController(context);
        }
        return mInstance;
    }


    /**
     * On success, posts AddContactEvent(true) for listeners. The handler overrides no error method
     * here.
     */
    public void addContact(final int targetId) {
        ApiFactory.contactApi().addContact(targetId,
                new JsonResultHandler() {
                    @Override
                    public void handleJsonData(JsonDataResult dataResult) {
                        AddContactEvent addContactEvent = new AddContactEvent(true);
                        EventBus.getDefault().post(addContactEvent);
                    }
                });
    }


    public static long getLastUploadTimestamp() {
        return mDefaultPrefs != null ? mDefaultPrefs
                .getLong(PREF_PHONE_CONTACTS_LAST_UPLOAD) : 0;
    }

    /**
     * Writes the value and commits it at once, so a later getLastUploadTimestamp reads the new
     * time.
     */
    public static void setLastUploadTimestamp(long time) {
        if (mDefaultPrefs != null) {
            mDefaultPrefs.putLong(PREF_PHONE_CONTACTS_LAST_UPLOAD, time);
            mDefaultPrefs.commit();
        }
    }


    /**
     * The list returned here is created empty and never filled by this method. The server's
     * invites reach listeners through InviteMessageListEvent, posted only when the fetched list is
     * non-empty.
     */
    public List<InviteVo> getInvites() {
        final List<InviteVo> inviteVos = new ArrayList<InviteVo>();
        // A start time of 0 asks the server for invites from the beginning.
        final long startTime = 0;
        ApiFactory.contactApi().getInvites(startTime,
                new JsonResultHandler<List<InviteVo>>() {
                    @Override
                    public void handleJsonData(JsonDataResult<List<InviteVo>> dataResult) {
                        List<InviteVo> vos = dataResult.getData(new TypeReference<List<InviteVo>>() {
                        });
                        if (vos != null && !vos.isEmpty()) {
                            InviteMessageListEvent event = new InviteMessageListEvent(vos);
                            EventBus.getDefault().post(event);
                        }
                    }
                });
        return inviteVos;
    }

    /**
     * Local invite messages are deleted only after the server confirms rejection. Then an empty
     * InviteMessageListEvent tells listeners to show no invites.
     */
    public void clearAllInvites() {
        ApiFactory.contactApi().rejectAllInvites(new JsonResultHandler() {
            @Override
            public void handleJsonData(JsonDataResult dataResult) {
                contactDao.deleteAllInviteMessage();
                List<InviteVo> inviteVos = new ArrayList<InviteVo>();
                InviteMessageListEvent event = new InviteMessageListEvent(inviteVos);
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Answered from the local DAO only, with no server call.
     */
    public boolean isExistContact(int uid) {
        return contactDao.isExistContact(uid);
    }

}
