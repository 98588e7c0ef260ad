/*
 * Login page built as a ProListPage in LoginDomain. It has email and password fields, a login
 * button greyed out until both values pass validation, and a reset-password button. The email
 * field is prefilled from the "email_firebase" preference. A login attempt holds a cancellable
 * DialogManager token while ProfileMethods.logIn runs. Success launches UserDomain and an error
 * shows a toast; both release the token. Going back clears the page stack and reopens InitDialog.
 */
package net.priveno.focusapp.ui.pages.profile;

import CynoZa.DialogManager;
import CynoZa.EmailHelper;
import CynoZa.PasswordHelper;

import Melrovan.SharedPrefsHelper;

import Helpers.ActionWithValue;
import Helpers.FB.InterruptableByUser;
import Helpers.S;
import Helpers.SimpleHolder;
import Helpers.SimpleReader;

import android.content.res.Resources;
import android.widget.ImageView;

import net.priveno.focusapp.R;
import net.priveno.focusapp._Application_env.AppVars;
import net.priveno.focusapp.registersManagement.TextReg_tmp;
import net.priveno.focusapp.ui.pages.Templates.ProListPage;
import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;
import net.priveno.focusapp.ui.tools.ProList.H_button;
import net.priveno.focusapp.ui.tools.ProList.H_invisTitle;
import net.priveno.focusapp.ui.tools.ProList.H_node;
import net.priveno.focusapp.ui.tools.ProList.H_typable;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.EditTxtHandler_TextReg;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.TxtBoxV2_string;
import net.priveno.focusapp.ui.tools.Tools.Popup_native;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

public class LogIn extends ProListPage<LoginDomain, PriveNoDomain.Cache> {

    /**
     * Read once when the page object is built. A missing key gives null, which reg_email turns
     * into "".
     */
    private final String knownEmail = SharedPrefsHelper.getSharedPrefs().getString("email_firebase", null);
    private final TextReg_tmp reg_email = new TextReg_tmp((knownEmail != null) ? knownEmail : "", 100);
    /**
     * Overrides getMinCharsCount to require at least 6 characters.
     */
    private final TextReg_tmp reg_passw = new TextReg_tmp("", 30) {
        @Override public int getMinCharsCount() {
            return 6;
        }
    };

    ////=======================================================

    public LogIn(Object[] args) {
        super(args);
    }

    @Override protected void onPopulateProList() {
        mainNode.addChild(new H_invisTitle())
                .addChildren_ns(new H_typable.H_email(reg_email), new H_typable.H_password(reg_passw));


        // True means a field is invalid. It is re-evaluated on every read, so the GrayOut
        // decoration and the click guard both follow the current input.
        final SimpleReader<Boolean> grayOutReader = new SimpleReader<Boolean>() {@Override public Boolean read() {
            return !EmailHelper.isStringValidEmail(reg_email.read()) || !PasswordHelper.isLegalPassword(reg_passw.read(), AppVars.FOCUS_PC_COMPATIBILITY_SW_V);
        }};


        // Local subclass that only adds a right-arrow image to the button.
        class LoginButton extends H_button {
            LoginButton(CharSequence text, Runnable buttonAction) {
                super(text, buttonAction);
            }

            @Override public void handleRightButtonDecoration(ImageView v) {
                v.setImageResource(R.drawable.arrow_right_48x48);
            }
        }

        mainNode.addChild(new LoginButton(S.getString(R.string.login, S.F.C1), new Runnable() {@Override public void run() {
            // Checked again on tap, so tapping the greyed-out button does nothing.
            Boolean issueExists = grayOutReader.read();
            if (issueExists)
                return;

            attemptLogin();
        }}))
                .chainAddDeco(new H_node.StdDeco.GrayOut(grayOutReader))
                .force_groupingTypeToPrevNode(H_node.Grouping.LINE);


        // Local subclass that only changes the text color.
        class ResetPasswordButton extends H_button {
            ResetPasswordButton(CharSequence text, Runnable buttonAction) {
                super(text, buttonAction);
            }

            @Override protected int onGetRecommendedTextColor(Resources resources) {
                return resources.getColor(R.color.priveno_orange);
            }
        }

        mainNode.addChild(new ResetPasswordButton(S.getString(R.string.resetPassword, S.F.C1), new Runnable() {@Override public void run() {
            // A separate temporary register seeded with the current email, so edits in the dialog
            // leave reg_email unchanged.
            EditTxtHandler_TextReg reg = new EditTxtHandler_TextReg(new TextReg_tmp(reg_email.read(), 100));

            TxtBoxV2_string.requestDisplay(
                    S.getString(R.string.resetPassword, S.F.C1) + " - " + S.getString(R.string.email, S.F.C1 , S.F.AC),
                    reg,
                    new ActionWithValue<String>() {@Override public void run(String email) {
                        // The dialog text goes to resetPassword without email validation. The info
                        // popup is shown straight after the call, without waiting for a result.
                        ProfileMethods.resetPassword(email);
                        Popup_native.forInfo(S.getString(R.string.s_requestSentCheckEmail));
            }});
        }}))
                .force_groupingTypeToPrevNode(H_node.Grouping.SPACE);

    }

    private void attemptLogin() {
        // Both callbacks below close this same token dt, so the progress dialog ends on either
        // outcome.
        final DialogManager dm = Activity_PriveNo.get().dm();
        DialogManager.Token dt = dm.retrieveNewToken();

        // A user cancel only shows a short toast; this listener makes no other call.
        dm.activate(dt, new InterruptableByUser() {@Override public void notifyCanceledByUser() {
            AppContext.toast_short(S.getString(R.string.canceled, S.F.C1));
        }}, null);

        Runnable onSuccess = new Runnable() {@Override public void run() {
            dm.deActivate(dt);

            // we launch UserDomain as if the user is already logged in.
            UserDomain.__launch();
        }};

        ActionWithValue<Void> onError = new ActionWithValue<Void>() {@Override public void run(Void dummy) {
            dm.deActivate(dt);

            AppContext.toast_long(S.getString(R.string.errorLoggingIn, S.F.C1));
        }};

        // Sends the current field values; onError takes a Void, so no error detail reaches the
        // toast.
        ProfileMethods.logIn(reg_email.read(), reg_passw.read(), onSuccess, onError);
    }


    ////=======================================================

    @Override protected String getMyMainTitle() {
        return S.getString(R.string.log_in, S.F.C1);
    }

    @Override protected void onNavigateBack_now() {
        // Clears the stack first, so InitDialog becomes the only page instead of sitting above
        // LogIn.
        PriveNoDomain.clearPagesStack();
        PriveNoDomain.navForward_page(new PriveNoDomain.NavNode_proList<>(InitDialog.class), true);
    }

    /**
     * The page has no cache, and onSaveData does nothing, because no state is kept beyond the two
     * temporary registers.
     */
    @Override protected PriveNoDomain.Cache onFetchMyCache() {
        return null;
    }

    @Override protected void onSaveData(SimpleHolder<Boolean> saveCompleteFlag) {
    }

}
