/*
 * Wraps SharedPreferences: the constructor opens either a named file or the default one and
 * creates a single editor. Every put, remove and clear call goes through that editor and takes
 * effect only when commit is called. Objects are stored as fastjson JSON strings and parsed back
 * into a given class. Getters return fixed defaults for absent keys. Most factories return a fresh
 * instance, while getEasyPreferences caches one static instance.
 */
package co.landatec.apps.lib.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import co.landatec.apps.assistant.MainApplication;

import com.alibaba.fastjson.JSON;

public class EasyPreferences {

    private SharedPreferences preferences;
    /**
     * The editor is created once per instance and reused, so changes accumulate across calls until
     * commit.
     */
    private SharedPreferences.Editor editor;

    /**
     * Only getEasyPreferences sets this cache. Other factories create separate instances whose
     * uncommitted edits are not shared.
     */
    private static EasyPreferences easyPreferences;

    private EasyPreferences(Context context, String namePreferences, int mode) {
        // A null or empty name selects the default preferences file, and the mode argument is then
        // unused.
        if (namePreferences == null || namePreferences.equals("")) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        } else {
            preferences = context.getSharedPreferences(namePreferences, mode);
        }
        editor = preferences.edit();
    }

    @Deprecated
    public static EasyPreferences getDefaultPreferences() {
        // The deprecated overloads take the application context from MainApplication instead of a
        // caller-supplied one.
        return new EasyPreferences(MainApplication.getInstance().getApplicationContext(), null, Context.MODE_PRIVATE);
    }

    public static EasyPreferences getDefaultPreferences(Context context) {
        return new EasyPreferences(context, null, Context.MODE_PRIVATE);
    }

    @Deprecated
    public static EasyPreferences newInstance(String namePreferences) {
        return new EasyPreferences(MainApplication.getInstance().getApplicationContext(), namePreferences, Context.MODE_PRIVATE);
    }

    public static EasyPreferences newInstance(Context context, String namePreferences) {
        return new EasyPreferences(context, namePreferences, Context.MODE_PRIVATE);
    }

    @Deprecated
    public static EasyPreferences getEasyPreferences(String namePreferences) {
        return getEasyPreferences(MainApplication.getInstance().getApplicationContext(), namePreferences, Context.MODE_PRIVATE);
    }

    // Shared instance: only the first call's name and mode take effect
    @Deprecated
    public static EasyPreferences getEasyPreferences(Context context, String namePreferences, int mode) {
        if (easyPreferences == null) {
            easyPreferences = new EasyPreferences(context, namePreferences, mode);
        }
        return easyPreferences;
    }

    public void putObject(String key, Object object) {
        if (object == null) {
            throw new IllegalArgumentException("object is null");
        }
        if (key == null || key.equals("")) {
            throw new IllegalArgumentException("key is empty or null");
        }
        // The value becomes a JSON string under the key, so getString on the same key returns the
        // raw JSON text.
        editor.putString(key, JSON.toJSONString(object));
    }

    public <T> T getObject(String key, Class<T> clazz) {
        // An absent key yields null rather than an exception.
        String json = preferences.getString(key, null);
        T object = null;
        if (json != null) {
            try {
                object = JSON.parseObject(json, clazz);
            } catch (Exception e) {
                // Any parse failure is rethrown as IllegalArgumentException naming the key.
                throw new IllegalArgumentException("Object stored with key " + key + " is instanceof other class");
            }
        }
        return object;
    }

    public void removeObject(String key) {
        editor.remove(key);
    }

    public void putString(String key, String value) {
        if (key == null || key.equals("")) {
            throw new IllegalArgumentException("key is empty or null");
        }
        // Unlike putObject, a null value is accepted here.
        editor.putString(key, value);
    }

    public String getString(String key) {
        // An absent key returns an empty string, while getLong and getInt return 0 and getBoolean
        // returns false.
        return preferences.getString(key, "");
    }

    public void putLong(String key, long value) {
        if (key == null || key.equals("")) {
            throw new IllegalArgumentException("key is empty or null");
        }
        editor.putLong(key, value);
    }

    public long getLong(String key) {
        return preferences.getLong(key, 0);
    }

    public void putInt(String key, int value) {
        if (key == null || key.equals("")) {
            throw new IllegalArgumentException("key is empty or null");
        }
        editor.putInt(key, value);
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putBoolean(String key, boolean value) {
        if (key == null || key.equals("")) {
            throw new IllegalArgumentException("key is empty or null");
        }
        editor.putBoolean(key, value);
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public Boolean commit() {
        // Writes all pending edits synchronously and reports whether the write succeeded.
        return editor.commit();
    }

    public void clear() {
        // On commit Android applies clear before any puts made through the same editor, whatever
        // order the calls came in.
        editor.clear();
    }

}
