/*
 * Decides at start-up whether to show a splash layout and mark the install as current in shared
 * preferences. It always calls r_resume on the UI thread after a short delay, whether or not the
 * splash was shown. The constructor stages the preference edits through install() and commits them
 * before the background wait starts.
 */
package net.priveno.focusapp.Activities_Special;

import Melrovan.SharedPrefsHelper;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.widget.ImageView;

import net.priveno.focusapp.R;
import net.priveno.focusapp._Application_env.AppVars;
import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

public class EnsureInstallationOk {

    private final Activity_PriveNo activityPriveno;
    private final SharedPreferences.Editor editor;

    @SuppressLint("CommitPrefEdits")
    public EnsureInstallationOk(final Activity_PriveNo activity, final Runnable r_resume) {

        this.activityPriveno = activity;

        final SharedPreferences sP = SharedPrefsHelper.getSharedPrefs();
        editor = sP.edit();
        final boolean firstLaunch = sP.getBoolean("FirstLaunch", true);
        final long mobileAppVersion = sP.getLong("MobileAppVersion", 0);
        final boolean versionChanged = AppVars.FOCUS_MOBILE_VER != mobileAppVersion;

        // The delay is 1500 ms when is_an_immediate_release is set and 500 ms otherwise; it is
        // both the spin duration and the wait before r_resume runs.
        final long delay = AppVars.is_an_immediate_release ? 1500 : 500;

        // When is_an_immediate_release is false the splash and install always happen; otherwise
        // they happen only on first launch or when the stored version (default 0) differs from
        // FOCUS_MOBILE_VER.
        if (!AppVars.is_an_immediate_release || firstLaunch || versionChanged) {

            activity.setContentView(R.layout.fireandice);

            ImageView image_cloudreach = activity.findViewById(R.id.image_cloudreach);
            image_cloudreach.animate().setDuration(delay).rotation(360).start();

            install();
        }

        // This runs even when install() was skipped, and it has to come after the branch so the
        // staged values are saved.
        editor.commit();

        // The wait happens off the UI thread so the splash can animate, and then r_resume is
        // posted back to the UI thread. An interrupt only shortens the wait.
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(delay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        r_resume.run();
                    }
                });
            }
        }.start();
    }

    /**
     * The flags are only staged on the editor, so they are saved only by the constructor's commit
     * that follows.
     */
    public void install() {

        AppContext.setApplicationContext(activityPriveno);
        AppContext.clearStackTraceLog();

        editor.putBoolean("FirstLaunch", false);
        editor.putLong("MobileAppVersion", AppVars.FOCUS_MOBILE_VER);
    }
}
