/*
 * Shows IOSDialog popups built from a small mutable Builder. The Builder's setters only store a
 * title, a message, button labels and actions, and nothing appears until build() runs. Utils
 * return builders preset for common cases: invalid password, success, retry and failure. The
 * caller must still call build() on them. buildForOkString covers the plain case of a single
 * message with an OK button.
 */
package net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno;

import Helpers.S;

import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.quarador.android.widget.iosdialog.IOSDialog;

import net.priveno.focusapp.R;
import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;

/**
 * Static helpers that show IOSDialog popups on Activity_PriveNo.get().
 */
public class SimpleIOSDialog {
    private SimpleIOSDialog() {
    }

    /**
     * The resource is resolved to a string through S.getString, then handled by the String
     * overload.
     */
    public static void buildForOkString(@StringRes int resId) {
        buildForOkString(S.getString(resId, S.F.C1));
    }

    /**
     * The message is placed in the title, and with no positive label set the dialog shows only the
     * default OK button.
     */
    public static void buildForOkString(String message) {
        SimpleIOSDialog.Builder d = new SimpleIOSDialog.Builder();
        d.setTitle(message);
        d.build();
    }

    public static class Utils {

        private Utils() {

        }

        /**
         * The dialog is not shown until the caller runs build(). With a null tryAgain, the
         * try-again button still appears but runs nothing.
         */
        public static SimpleIOSDialog.Builder ForInvalidPassword(final @Nullable Runnable tryAgain) {
            Builder d = new Builder();
            d.setTitle(S.getString(R.string.error, S.F.C1));
            d.setMessage(S.getString(R.string.invalidPassword, S.F.C1));
            d.setPositiveAction(S.getString(R.string.tryAgain, S.F.C1), tryAgain);
            return d;
        }

        public static SimpleIOSDialog.Builder ForSimpleSuccess() {
            Builder d = new Builder();
            d.setTitle(S.getString(R.string.successful, S.F.C1));
            return d;
        }

        /**
         * A null reason leaves out the message, so only the error title and the retry button are
         * shown.
         */
        public static SimpleIOSDialog.Builder ForSimpleRetry(final @Nullable @StringRes Integer reason, final @Nullable Runnable retryAction) {
            Builder d = new Builder();
            d.setTitle(S.getString(R.string.error, S.F.C1));
            if (reason != null) {
                d.setMessage(S.getString(reason, S.F.C1));
            }
            d.setPositiveAction(S.getString(R.string.retry, S.F.C1), retryAction);
            return d;

        }

        public static SimpleIOSDialog.Builder ForSimpleFailure() {
            Builder d = new Builder();
            d.setTitle(S.getString(R.string.failed, S.F.C1));
            return d;
        }
    }

    public static class Builder {
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveLabel = null;
        private CharSequence negativeLabel = null;
        private Runnable negativeAction;
        private Runnable positiveAction;

        /**
         * Sets only the label. The resulting negative button has no action unless
         * setNegativeAction supplies one.
         */
        public void addCancelButton() {
            negativeLabel = S.getString(R.string.cancel, S.F.C1);
        }

        public void setTitle(CharSequence title) {
            this.title = title;
        }

        public void setMessage(CharSequence message) {
            this.message = message;
        }

        public void setPositiveAction(CharSequence positiveLabel, @Nullable Runnable positiveAction) {
            this.positiveLabel = positiveLabel;
            this.positiveAction = positiveAction;
        }

        public void setNegativeAction(String negativeLabel, @Nullable Runnable negativeAction) {
            this.negativeLabel = negativeLabel;
            this.negativeAction = negativeAction;
        }

        /**
         * Changes only the action, so the label stays as previously set, or the default OK text if
         * none was.
         */
        public void setPositiveAction(@Nullable Runnable positiveAction) {
            this.positiveAction = positiveAction;
        }

        public void build() {
            final IOSDialog.Builder b = new IOSDialog.Builder(Activity_PriveNo.get());
            if (title != null)
                b.setTitle(title);
            if (message != null)
                b.setMessage(message);


            // A positive button is always added, using the default OK text when no label was set.
            // Its listener reads positiveAction at click time, so the action assigned at that
            // moment is the one that runs.
            b.setPositiveButton(positiveLabel != null ? positiveLabel.toString() : S.getString(R.string.ok, S.F.CA), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (positiveAction != null) {
                        positiveAction.run();
                    }
                }
            });


            // The negative button exists only when a label or an action was set. For example,
            // setNegativeAction(null, r) gives a button with the default cancel text that runs r.
            if (negativeLabel != null || negativeAction != null) {
                b.setNegativeButton(negativeLabel != null ? negativeLabel.toString() : S.getString(R.string.cancel, S.F.C1), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (negativeAction != null) {
                            negativeAction.run();
                        }
                    }
                });
            }

            b.show();
        }
    }

}
