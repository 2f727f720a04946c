/*
 * Searches by keyword both the contact store and the fleet contact store on a background thread,
 * returning the two lists together in one result.
 */
package co.landatec.apps.assistant.fleet.search;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import co.landatec.apps.assistant.api.data.ContactData;
import co.landatec.apps.assistant.contact.dao.ContactDao;
import co.landatec.apps.assistant.fleet.dao.FleetDao;

import java.util.List;

public class FleetsUserSearchLoader extends AsyncTaskLoader<FleetsUserSearchResult> {

    private String keyword;

    public FleetsUserSearchLoader(Context context, String keyword) {
        super(context);
        this.keyword = keyword;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // forceLoad on every start reruns both searches, since no earlier result is kept and
        // delivered here.
        forceLoad();
    }

    @Override
    public FleetsUserSearchResult loadInBackground() {
        FleetsUserSearchResult result = null;

        // A null keyword yields a null result rather than an empty one; any non-null keyword, even
        // an empty string, runs both searches.
        if (keyword != null) {
            List<ContactData> contacts = ContactDao.getInstance().searchContacts(keyword);
            List<ContactData> drivers = FleetDao.getInstance().searchFleetContacts(keyword);

            result = new FleetsUserSearchResult();
            result.setContacts(contacts);
            result.setDrivers(drivers);
        }

        return result;
    }
}
