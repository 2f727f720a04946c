/*
 * Holds the ContentResolver of the given Context so that subclasses can reach content providers.
 */
package co.landatec.apps.assistant.db.database;

import android.content.ContentResolver;
import android.content.Context;

public class BaseDao
{
    protected ContentResolver mResolver;

    public BaseDao(Context context) {
        mResolver = context.getContentResolver();
    }

}
