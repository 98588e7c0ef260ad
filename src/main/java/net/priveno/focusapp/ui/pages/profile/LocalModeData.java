/*
 * Keeps the guest-mode lock and limited-access settings in holders that mirror four
 * SharedPreferences keys, and offers dialogs to check or change them. Each new instance loads the
 * stored values at once. The two popups bind their widgets straight to the holders. Done checks
 * the values, then saves them with save(), and Cancel throws edits away with reLoad(). The two
 * static entry methods show a text box. If no password is set, they accept the typed one as new;
 * otherwise they compare it with the stored one. On success they run the caller's action, and on
 * failure they offer the rerunner.
 */
package net.priveno.focusapp.ui.pages.profile;

import CynoZa.PasswordHelper;

import Melrovan.SharedPrefsHelper;

import Helpers.ActionWithValue;
import Helpers.S;
import Helpers.SimpleHolder;
import Helpers.StringsHelper;

import android.content.SharedPreferences;

import net.priveno.focusapp.R;
import net.priveno.focusapp._Application_env.AppVars;
import net.priveno.focusapp.ui.tools.ProList.BinaryHandler;
import net.priveno.focusapp.ui.tools.ProList.H_button;
import net.priveno.focusapp.ui.tools.ProList.H_multSel;
import net.priveno.focusapp.ui.tools.ProList.H_node;
import net.priveno.focusapp.ui.tools.ProList.H_title;
import net.priveno.focusapp.ui.tools.ProList.H_typable;
import net.priveno.focusapp.ui.tools.ProList.StdDisplayCondition;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.EditTxtHandler_TextReg;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.TxtBoxV2_string;
import net.priveno.focusapp.ui.tools.Tools.Popup_native;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.SimpleIOSDialog;
import net.priveno.focusapp.ui.tools.Tools.Txt.StringUpdater;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

public class LocalModeData {
    /**
     * Preference keys. toString adds the prefix to the constant name, so IS_LOCKED becomes
     * "GUEST_MODE_IS_LOCKED". delete() loops over all values, but save() and reLoad() name each
     * key explicitly, so a new constant needs lines there too.
     */
    private enum Tags {
        LOCK_PASS, LIMITED_ACCESS_PASS, IS_LOCKED, IS_LIMITED_EN;
        private static final String prefix = "GUEST_MODE_";
        @Override public String toString() {
            return prefix + name();
        }
    }

    /**
     * Passwords are kept and compared as plain strings. After reLoad they are null when no value
     * was ever stored.
     */
    public final SimpleHolder<String> lockPassword = new SimpleHolder<>();
    public final SimpleHolder<String> limitedAccessPassword = new SimpleHolder<>();
    public final SimpleHolder<Boolean> isLocked = new SimpleHolder<>();
    public final SimpleHolder<Boolean> isLimited_EN = new SimpleHolder<>();
    /**
     * This is the only holder with a default, and save, reLoad and delete never touch it. It
     * starts false for each instance and is set only by the limited-access popup's Done.
     */
    public final SimpleHolder<Boolean> is_currently_limited = new SimpleHolder<>(false);

    {
        // The instance initializer runs before any constructor body, so a fresh object already
        // holds the stored values.
        reLoad();
    }

    /**
     * The flags go through putBoolean, which unboxes them, so they must be non-null; reLoad
     * ensures this with its false defaults. apply() writes in the background and does not report
     * failure.
     */
    public void save() {
        SharedPreferences.Editor e = SharedPrefsHelper.getSharedPrefs().edit();
        e.putString(Tags.LIMITED_ACCESS_PASS.toString(), limitedAccessPassword.read());
        e.putString(Tags.LOCK_PASS.toString(), lockPassword.read());
        e.putBoolean(Tags.IS_LOCKED.toString(), isLocked.read());
        e.putBoolean(Tags.IS_LIMITED_EN.toString(), isLimited_EN.read());
        e.apply();
    }

    /**
     * Removes every Tags key from storage, but the in-memory holders keep their values until
     * reLoad is called.
     */
    public void delete() {
        SharedPreferences.Editor e = SharedPrefsHelper.getSharedPrefs().edit();
        for (Tags t : Tags.values())
            e.remove(t.toString());
        e.apply();
    }

    /**
     * Missing keys load as null passwords and false flags. The popups' Cancel buttons call this to
     * restore the last saved state after live edits.
     */
    void reLoad() {
        SharedPreferences sp = SharedPrefsHelper.getSharedPrefs();
        limitedAccessPassword.write(sp.getString(Tags.LIMITED_ACCESS_PASS.toString(), null));
        lockPassword.write(sp.getString(Tags.LOCK_PASS.toString(), null));
        isLocked.write(sp.getBoolean(Tags.IS_LOCKED.toString(), false));
        isLimited_EN.write(sp.getBoolean(Tags.IS_LIMITED_EN.toString(), false));
    }

    //------------------< Basic Password handling Logic (don't touch unless you know what you're doing) >------------------
    public static void enterLocalPassword(LocalModeData localModeData, Runnable rerunner, ActionWithValue<String> postSuccessAction) {
        // Uses a fresh empty holder, so typing never changes lockPassword itself; only the success
        // action receives the value.
        EditTxtHandler_TextReg passwordHandler = new EditTxtHandler_TextReg(new SimpleHolder<>(""), 0, 100);
        // The title is chosen from whether a lock password exists at the moment the box is shown.
        TxtBoxV2_string.requestDisplay(
                S.getString(localModeData.lockPassword.isEmpty()
                        ? R.string.createLockPassword
                        : R.string.enterLocalModePassword, S.F.C1),
                passwordHandler,
                new Runnable() {
                    @Override public void run() {
                        // The stored password is read when the input is confirmed, not when the
                        // box opened.
                        String currentPassword = localModeData.lockPassword.read();
                        String inputPassword = passwordHandler.readRegVal();

                        // No password is stored yet, so the input is treated as a new one. An
                        // empty input skips the legality check and reaches postSuccessAction as
                        // "".
                        if (StringsHelper.isEmpty(currentPassword)) {
                            // A non-empty input that fails PasswordHelper's rules shows the
                            // requirements with rerunner as the retry, and the success action is
                            // not run.
                            if (!inputPassword.isEmpty() && !PasswordHelper.isLegalPassword(inputPassword, AppVars.FOCUS_PC_COMPATIBILITY_SW_V)) {
                                SimpleIOSDialog.Utils
                                        .ForSimpleRetry(PasswordHelper.getPasswordRequirements(), rerunner)
                                        .build();
                                return;
                            }

                            postSuccessAction.run(inputPassword);
                        } else {
                            // Exact, case-sensitive match; for example "Abcd" does not match a
                            // stored "abcd".
                            if (inputPassword.equals(currentPassword))
                                postSuccessAction.run(inputPassword);
                            else
                                SimpleIOSDialog.Utils
                                        .ForInvalidPassword(rerunner)
                                        .build();
                        }

                    }
                }
        );
    }
    /**
     * Works the same way as enterLocalPassword but against limitedAccessPassword. An illegal new
     * password shows a long toast and calls rerunner at once instead of opening a retry dialog.
     */
    public static void enterLimitedAccessPassword(LocalModeData localModeData, Runnable rerunner, ActionWithValue<String> postSuccessAction) {
        EditTxtHandler_TextReg passwordHandler = new EditTxtHandler_TextReg(new SimpleHolder<>(""), 0, 100);
        TxtBoxV2_string.requestDisplay(
                S.getString(localModeData.limitedAccessPassword.isEmpty()
                        ? R.string.createLimitedAccessPassword
                        : R.string.enterLimitedAccessPassword, S.F.C1),
                passwordHandler,
                new Runnable() {
                    @Override public void run() {
                        String currentPassword = localModeData.limitedAccessPassword.read();
                        String inputPassword = passwordHandler.readRegVal();

                        if (StringsHelper.isEmpty(currentPassword)) {
                            if (!inputPassword.isEmpty() && !PasswordHelper.isLegalPassword(inputPassword, AppVars.FOCUS_PC_COMPATIBILITY_SW_V)) {
                                AppContext.toast_long(S.getString(R.string.invalidPassword, S.F.C1));
                                rerunner.run();
                                return;
                            }

                            postSuccessAction.run(inputPassword);
                        } else {
                            if (inputPassword.equals(currentPassword))
                                postSuccessAction.run(inputPassword);
                            else
                                SimpleIOSDialog.Utils
                                        .ForInvalidPassword(rerunner)
                                        .build();
                        }

                    }
                }
        );
    }


    //------------------< Lock/Limited Manipulation Popup-Forms functionality >------------------

    public static void launchLockPopup(LocalModeData localModeData, ActionWithValue<Boolean> postAction_isLocked) {

        // A local class, so its callbacks capture localModeData and postAction_isLocked.
        class MyPopupForm extends Popup_native {
            public MyPopupForm() {
                super(null);
            }

            @Override protected void onSetContent(H_title basePopupGuideElem) {
                H_title main = basePopupGuideElem.addChild(new H_title(S.getString(R.string.lockProject, S.F.C1) + " - " + S.getString(R.string.settings, S.F.C1)));

                // The yes/no selector writes straight into isLocked, so the shared instance
                // changes before anything is saved.
                main.addChild(new H_multSel(S.getString(R.string.lockProject, S.F.C1), localModeData.isLocked, BinaryHandler.BoolType.YesNo));

                // Bound to the live lockPassword holder, so typing edits the shared value;
                // Cancel's reLoad reverts it.
                EditTxtHandler_TextReg passwordHandler = new EditTxtHandler_TextReg(localModeData.lockPassword, 0, 100);
                // Visible only while isLocked is true. A hidden password is still kept and is
                // still checked on Done.
                main.addChild(new H_typable(S.getString(R.string.password, S.F.C1), passwordHandler)).addDisplayCondition(new StdDisplayCondition.ShowIfTrue(localModeData.isLocked));

                // The label is recomputed through toString, so it reads "lock" while locking is
                // selected and "done" otherwise.
                H_button.H_Done b = main.addChild(new H_button.H_Done(new StringUpdater() {
                    @Override public String toString() {
                        return S.getString(localModeData.isLocked.read() ? R.string.lock : R.string.done, S.F.C1);
                    }
                }, new Runnable() {
                    @Override public void run() {
                        // The checks run in order. A non-empty password shorter than 4, such as
                        // "abc", is rejected first. Next, locking with an empty password is
                        // rejected. Unlocking with an empty password, or any password of 4 or more
                        // characters, passes.
                        if (!localModeData.lockPassword.isEmpty() && localModeData.lockPassword.read().length() < 4)
                            SimpleIOSDialog.Utils.ForSimpleRetry(R.string.passwordMustBeAtLeast4Characters, null).build();
                        else if (localModeData.lockPassword.isEmpty() && localModeData.isLocked.read())
                            SimpleIOSDialog.Utils.ForSimpleRetry(R.string.s_invalidConfiguration, null).build();
                        else {
                            // Saves before the callback runs, so the callback sees the persisted
                            // state.
                            dismissDialog();
                            localModeData.save();
                            postAction_isLocked.run(localModeData.isLocked.read());
                        }
                    }
                }));
                // Separates the Done button from the node above it with the SPACE grouping.
                b.force_groupingTypeToPrevNode(H_node.Grouping.SPACE);

                main.addChild(new H_button.Cancel(new Runnable() {
                    @Override public void run() {
                        dismissDialog();
                        // Overwrites every edited holder with the last saved values, undoing
                        // changes the widgets made directly.
                        localModeData.reLoad(); //restore
                    }
                }));
            }
        }

        new MyPopupForm().launch();

    }

    /**
     * Mirrors launchLockPopup for isLimited_EN and limitedAccessPassword. Its Done label is fixed,
     * and a successful Done also sets is_currently_limited.
     */
    public static void launchLimitedAccessPopup(LocalModeData localModeData, ActionWithValue<Boolean> postAction_isLimitedNow) {

        class MyPopupForm extends Popup_native {
            public MyPopupForm() {
                super(null);
            }

            @Override protected void onSetContent(H_title basePopupGuideElem) {
                H_title main = basePopupGuideElem.addChild(new H_title(S.getString(R.string.limitedAccess, S.F.C1) + " - " + S.getString(R.string.settings, S.F.C1)));

                main.addChild(new H_multSel(S.getString(R.string.enableLimitedAccess, S.F.C1), localModeData.isLimited_EN, BinaryHandler.BoolType.YesNo));

                EditTxtHandler_TextReg passwordHandler = new EditTxtHandler_TextReg(localModeData.limitedAccessPassword, 0, 100);
                main.addChild(new H_typable(S.getString(R.string.password, S.F.C1), passwordHandler)).addDisplayCondition(new StdDisplayCondition.ShowIfTrue(localModeData.isLimited_EN));

                main.addChild(new H_button.H_Done(S.getString(R.string.done, S.F.C1), new Runnable() {
                    @Override public void run() {
                        // Same two checks in the same order as the lock popup: too short first,
                        // then enabled with no password.
                        if (!localModeData.limitedAccessPassword.isEmpty() && localModeData.limitedAccessPassword.read().length() < 4)
                            SimpleIOSDialog.Utils.ForSimpleRetry(R.string.passwordMustBeAtLeast4Characters, null).build();
                        else if (localModeData.isLimited_EN.read() && localModeData.limitedAccessPassword.isEmpty())
                            SimpleIOSDialog.Utils.ForSimpleRetry(R.string.s_invalidConfiguration, null).build();
                        else {
                            dismissDialog();
                            // Set before save(), but this flag is never persisted, so it applies
                            // only to this instance.
                            localModeData.is_currently_limited.write(localModeData.isLimited_EN.read());
                            localModeData.save();
                            postAction_isLimitedNow.run(localModeData.isLimited_EN.read());
                        }
                    }
                })).force_groupingTypeToPrevNode(H_node.Grouping.SPACE);

                main.addChild(new H_button.Cancel(new Runnable() {
                    @Override public void run() {
                        dismissDialog();
                        // reLoad leaves is_currently_limited unchanged.
                        localModeData.reLoad(); //restore
                    }
                }));
            }
        }

        new MyPopupForm().launch();

    }

}
