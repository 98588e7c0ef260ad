/*
 * Reads one value by key from the app's shared preferences and returns a fallback when the key is
 * absent; it can also write an int under the same key. The preferences are fetched from
 * SharedPrefsHelper on every call, so only the key and fallback are kept here.
 */
package Helpers;

import Melrovan.SharedPrefsHelper;

import android.content.SharedPreferences;

public class SharedPreferencesAccess<T> implements SimpleReader<T> {

    private final String uniqueLabel;
    private final T initValIfNone;


    public SharedPreferencesAccess(String uniqueLabel, T initValIfNone) {
        this.initValIfNone = initValIfNone;
        this.uniqueLabel = uniqueLabel;

    }


    @Override
    public T read() {
        // Goes through getAll so a value of any stored type can be fetched by key; the cast to T
        // is unchecked, so the stored value must match T.
        Object ret = SharedPrefsHelper.getSharedPrefs().getAll().get(uniqueLabel);
        if (ret == null)
            return initValIfNone;
        else
            return (T) ret;
    }


    /**
     * apply updates memory at once and writes to disk in the background, so a following read
     * already sees val.
     */
    public final void writeInt(int val) {
        SharedPreferences.Editor editor = SharedPrefsHelper.getSharedPrefs().edit();
        editor.putInt(uniqueLabel, val);
        editor.apply();
    }


}
