/*
 * Holds key names for app preferences and returns the default SharedPreferences of the application
 * context that AppContext supplies.
 */
package Melrovan;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

public class SharedPrefsHelper {

    public static final String email_FB = "email_firebase";
    public static final String passw_FB = "password_firebase";

    public static final String key_firstLaunch = "FirstLaunch";
    public static final String key_mobileAppVersion = "MobileAppVersion";
    /**
     * Unlike the other keys, this one is not final, so it can be reassigned at run time.
     */
    public static String key_useCelsiusBackup = "use_celsius_backup_var";

    public static final String initialCloudExportDone = "initial_cloud_export_done";

    public static SharedPreferences getSharedPrefs(){
        return PreferenceManager.getDefaultSharedPreferences(AppContext.getApplicationContext());
    }
}
