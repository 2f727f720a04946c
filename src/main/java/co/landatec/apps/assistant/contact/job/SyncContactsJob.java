/*
 * Fetches contact changes made since the last stored server timestamp and applies them to the
 * local contact table. Records whose phone is "0" are treated as deletions. Each remaining record
 * becomes an update if an equal contact already exists locally, or an insert otherwise. The stored
 * timestamp only advances when a delete, insert or update reports a positive count. Listeners
 * learn the outcome through SyncedContactsEvent posts on the default EventBus.
 */
package co.landatec.apps.assistant.contact.job;

import co.landatec.apps.assistant.api.ApiFactory;
import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.api.result.JsonDataResult;
import co.landatec.apps.assistant.api.result.JsonResultHandler;
import co.landatec.apps.assistant.contact.dao.ContactDao;
import co.landatec.apps.assistant.contact.event.SyncedContactsEvent;
import co.landatec.apps.assistant.db.database.ContentResolverDAO;
import co.landatec.apps.assistant.db.database.UserMetaDao;
import co.landatec.apps.assistant.user.UserController;
import co.landatec.apps.lib.job.BaseSyncDataJob;

import com.alibaba.fastjson.TypeReference;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SyncContactsJob extends BaseSyncDataJob
{
    private static final String TAG = "SyncContactsJob";
    /**
     * Copied only onto the event sent when changes arrived; it stays false with the no-argument
     * constructor.
     */
    private boolean isFirst;
    public SyncContactsJob()
    {
        super(MID);
    }

    public SyncContactsJob(boolean isFirst)
    {
        super(MID);
        this.isFirst = isFirst;
    }

    @Override
    public void onRun() throws Throwable
    {
        final UserMetaDao userMetaDao = new UserMetaDao();
        // The request starts from this stored timestamp, so if the value is not advanced, the next
        // run fetches the same range again.
        long lastUpdate = userMetaDao.getContactUpdate();
        ApiFactory.contactApi().getIncrementalContactsList(lastUpdate, new JsonResultHandler<List<ContactData>>() {
            @Override
            public void handleJsonData(JsonDataResult<List<ContactData>> dataResult)
            {
                List<ContactData> contactDatas = dataResult.getData(new TypeReference<List<ContactData>>(){});
                ContentResolverDAO contentResolverDAO = new ContentResolverDAO();
                // Initialises the current user's database before the DAO work below; this also
                // runs when the response holds no data.
                contentResolverDAO.initUserDatabase(UserController.getUid());
                if (contactDatas != null && contactDatas.size() > 0)
                {
                    ContactDao contactDao = new ContactDao();
                    List<ContactData> exists = contactDao.getFriends(true);
                    List<ContactData> toUpdate = new ArrayList<ContactData>();
                    List<ContactData> toInsert = new ArrayList<ContactData>();
                    List<ContactData> toDeleted = new ArrayList<ContactData>();
                    // An explicit iterator lets deletions be removed from contactDatas while
                    // walking it; they are also dropped from exists, which relies on ContactData
                    // equality.
                    for (Iterator<ContactData> iterator = contactDatas.iterator(); iterator.hasNext(); ) {
                        ContactData contactData = iterator.next();
                        if(contactData.getPhone().equals("0")){
                            toDeleted.add(contactData);
                            iterator.remove();
                            exists.remove(contactData);
                        }
                    }
                    for (ContactData contactData : contactDatas)
                    {
                        // Example: with local contact A and incoming A and B, A goes to toUpdate
                        // and B to toInsert.
                        if (exists.contains(contactData))
                        {
                            toUpdate.add(contactData);
                        }
                        else
                        {
                            toInsert.add(contactData);
                        }
                    }
                    int toDeletedCount = contactDao.delete(toDeleted);
                    int newContactCount = contactDao.bulkInsert(toInsert);
                    int newUpdateCount = contactDao.bulkUpdate(toUpdate);
                    // Example: counts of 0 deleted, 2 inserted and 0 updated store the response
                    // timestamp; all zeros leave it unchanged.
                    if (newContactCount > 0
                            || newUpdateCount > 0 || toDeletedCount > 0)
                    {
                        // 只要有插入、修改或删除生效，就更新service_time
                        userMetaDao.setContactUpdate(dataResult.getTimestamp());
                    }
                    SyncedContactsEvent syncedEvent = new SyncedContactsEvent(true);
                    syncedEvent.setFirst(isFirst);
                    EventBus.getDefault().post(syncedEvent);
                }

                // Posted after every response, including one with no data, and after the changes
                // event when that one was sent; this event never carries the first-sync flag.
                SyncedContactsEvent syncedEvent = new SyncedContactsEvent(false);
                EventBus.getDefault().post(syncedEvent);
            }
        });
    }
}
