/*
 * A non-cancelable AlertDialog where building a new alert replaces the previous one. Construction
 * first clears the keyboard and text box state, then dismisses any earlier alert, then registers
 * itself as the current instance.
 */
package net.priveno.focusapp.ui.tools.Tools.context;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;

import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.TxtBoxV2;
import net.priveno.focusapp.ui.tools.Tools.Keyboard.Keyboard;

public class PriveNo_nativeAlert extends AlertDialog{

    @SuppressLint("StaticFieldLeak")
    private static PriveNo_nativeAlert instance;
    public PriveNo_nativeAlert(Context context) {
        super(context);
        setCancelable(false);
        PriveNo_nativeAlert.clean();
        instance = this;
    }

    public static void clean() {
        Keyboard.clean();
        TxtBoxV2.clean();
        if (instance != null) {
            instance.dismiss();
            instance = null;
        }
    }

}
