/*
 * Password rules plus a popup that asks for a password and runs a callback once the typed text
 * equals a target string. Typed input is stored in the shared NetworkInformation access_password,
 * which also drives whether the error line shows. getPasswordRequirementsChecker wraps the length
 * rule as a reader that is evaluated again on each read.
 */
package CynoZa;

import Helpers.NumHelper;
import Helpers.S;
import Helpers.SimpleAccess;
import Helpers.SimpleReader;

import android.support.annotation.StringRes;

import net.priveno.focusapp.R;
import net.priveno.focusapp._Application_env.AppVars;
import net.priveno.focusapp.model.NetworkInformation;
import net.priveno.focusapp.ui.tools.ProList.H_title;
import net.priveno.focusapp.ui.tools.ProList.H_typable;
import net.priveno.focusapp.ui.tools.ProList.H_value;
import net.priveno.focusapp.ui.tools.ProList.HideCondition;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.EditTxtHandler_TextReg;
import net.priveno.focusapp.ui.tools.Tools.Popup_native;

public class PasswordHelper {
    public static boolean isLegalPassword(String p, int focusSwVersion) {
        // A null password fails; otherwise its length is tested with NumHelper.isWithin against 4
        // and 128.
        return p != null && NumHelper.isWithin(p.length(), 4, 128);
    }

    public static void SetPassword_requiredByDevice(final Runnable runnable_for_openingDomain, final String TARGET_PASSWORD) {
        final NetworkInformation netInfo = NetworkInformation.get();
        new Popup_native(S.getString(R.string.enterPassword, S.F.C1)) {

            @Override
            protected void onSetContent(H_title mainNode) {
                // Input lives in the shared NetworkInformation holder, so any text already stored
                // shows up when the popup opens.
                final SimpleAccess access_password = netInfo.access_password;

                final EditTxtHandler_TextReg password_editable = new EditTxtHandler_TextReg(access_password, 0, 16);
                // The error line is hidden only while the stored password is null or empty, so any
                // stored text shows it until a match dismisses the dialog.
                mainNode.addChild(new H_value(S.getString(R.string.s_thePasswordIsIncorrectPleaseTryAgain, S.F.C1))).addDisplayCondition(new HideCondition() {
                    @Override
                    public boolean shouldHide() {
                        String p = (String) access_password.read();
                        return p == null || p.isEmpty();
                    }
                });
                mainNode.addChild(new H_typable(null, password_editable) {
                    @Override
                    protected void onPostUserInput() {
                        String current_input = (String) access_password.read();
                        // Exact, case-sensitive comparison; the dialog is dismissed before the
                        // callback runs. A null input would throw here.
                        if (current_input.equals(TARGET_PASSWORD)) {
                            dismissDialog();
                            runnable_for_openingDomain.run();
                        } else
                            repopulateProList();//in case we didn't succeed (displays the error)
                    }
                });

                buildCancelButton(null);
            }
        }.launch();
    }

    public static SimpleReader<Boolean> getPasswordRequirementsChecker(final SimpleReader<String> src) {
        // Nothing is cached; each read re-reads src and checks it against
        // AppVars.FOCUS_PC_COMPATIBILITY_SW_V.
        return new SimpleReader<Boolean>() {
            @Override
            public Boolean read() {
                return isLegalPassword(src.read(), AppVars.FOCUS_PC_COMPATIBILITY_SW_V);
            }
        };
    }

    @StringRes
    public static int getPasswordRequirements()
    {
        // Returns a string resource id for the rule text, not the text itself.
        return R.string.passwordMustBeAtLeast4Characters;
    }
}
