/*
 * Sends an exception's full stack trace as a new pushed child under androidStacktraces in the
 * profile's Firebase database root.
 */
package CynoZa;

import android.util.Log;

import net.priveno.focusapp.ui.pages.profile.ProfileData;

public class FirebaseStacktraceHelper {

    public static void logException(Exception exception) {
        String stacktrace = Log.getStackTraceString(exception);
        ProfileData.getRootRef().child("androidStacktraces").push().setValue(stacktrace);
    }
}
