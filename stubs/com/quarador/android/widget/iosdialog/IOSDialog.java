// Stand-in for the iOS-style dialog library com.quarador.android.widget.iosdialog (not served; only its R.java
// is committed): a plain AlertDialog with the builder members that SimpleIOSDialog calls. It uses no
// resources of its own, so the committed R values are not read.
package com.quarador.android.widget.iosdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class IOSDialog extends AlertDialog {
    public IOSDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final IOSDialog dialog;

        public Builder(Context context) {
            dialog = new IOSDialog(context);
        }

        public Builder setTitle(CharSequence title) {
            dialog.setTitle(title);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            dialog.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_POSITIVE, text, listener);
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_NEGATIVE, text, listener);
            return this;
        }

        public IOSDialog show() {
            dialog.show();
            return dialog;
        }
    }
}
