/*
 * Returns callbacks that show a long toast through AppContext.toast_long: a Runnable with a fixed
 * string, a DatabaseError handler that shows the error's own message, and an Exception handler
 * that shows a fixed message and ignores the exception.
 */
package CynoZa;

import Helpers.ActionWithValue;

import com.google.firebase.database.DatabaseError;

import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

public class ToastHelper {

    public static Runnable asRunnable(final String s) {
        return new Runnable() {
            @Override
            public void run() {
                AppContext.toast_long(s);
            }
        };
    }

    public static ActionWithValue<DatabaseError> forDatabaseError() {
        return new ActionWithValue<DatabaseError>() {
            @Override
            public void run(DatabaseError databaseError) {
                // The message is read when the callback runs, from the error it receives.
                AppContext.toast_long(databaseError.getMessage());
            }
        };
    }

    public static ActionWithValue<Exception> asActionWithException(final String message) {
        return new ActionWithValue<Exception>() {
            @Override
            public void run(Exception exception) {
                AppContext.toast_long(message);
            }
        };
    }
}
