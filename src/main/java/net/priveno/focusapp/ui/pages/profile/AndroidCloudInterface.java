/*
 * Finds users among the stored user entries and hands the ones picked to an EntryManager. Each
 * public entry point shows a text dialog, then builds a filter from the typed text and calls
 * seekUser. seekUser loads each snapshot it receives into a PublicUser and keeps, keyed by uid,
 * those passing both the filter and manager.isValidForSelection. When the iteration ends, an empty
 * result shows a toast. Otherwise a multi-selection spinner labelled by name and company opens,
 * and the manager gets uponSelectedUser for each chosen uid and then one endAction call.
 */
package net.priveno.focusapp.ui.pages.profile;

import Helpers.ActionWithValue;
import Helpers.FB.FB_helper;
import Helpers.S;
import Helpers.SimpleExtractor;
import Helpers.StringsHelper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;

import java.util.HashMap;
import java.util.LinkedList;

import net.priveno.focusapp.R;
import net.priveno.focusapp.registersManagement.Json.ProfileData.PublicUser;
import net.priveno.focusapp.registersManagement.Json.Tools2.JNode;
import net.priveno.focusapp.registersManagement.TextReg_tmp;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.EditTxtHandler_TextReg;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.TxtBoxV2_string;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.BigSpinner_native;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

public class AndroidCloudInterface
{


    /**
     * This method launches a search among the whole user register.
     */
    private static void seekUser(final EntryManager manager, final SimpleExtractor<Boolean, PublicUser> filter, final HashMap<String, PublicUser> list, final boolean all_selected_by_default)
    {
        // The iteration hands snapshots to subAction and then calls uponEnd; matches collect in
        // the caller's map across these callbacks, so each search gets a fresh map.
        new FB_helper.Fb_iteration(100)
        {
            @Override protected DatabaseReference getReference() {return ProfileData.ref_usersList();}

            @Override protected void subAction(DataSnapshot snapshot)
            {
                String key = snapshot.getKey();
                PublicUser user = new PublicUser();
                user.loadFrom(snapshot, JNode.Behaviour.replace);
                boolean isValid = filter.extract(user);
                // The filter runs first and the manager second; a later snapshot with the same key
                // replaces the earlier entry.
                if (isValid && manager.isValidForSelection(key, user)) list.put(key, user);
            }

            @Override protected void uponEnd()
            {
                // When nothing matched, no spinner opens and the manager receives no calls, not
                // even endAction.
                if (list.isEmpty())
                {
                    AppContext.toast_long(S.getString(R.string.noSuchUserFound));
                    return;
                }

                ActionWithValue<LinkedList<String>> onSelected = new ActionWithValue<LinkedList<String>>()
                {
                    @Override public void run(LinkedList<String> selected)
                    {
                        // Only uids chosen in the spinner arrive here, each looked up in the same
                        // map that fed the spinner.
                        for (String uidToAdd : selected)
                        {
                            PublicUser chosenOne = list.get(uidToAdd);
                            manager.uponSelectedUser(uidToAdd, chosenOne);
                        }
                        manager.endAction(selected.size());
                    }
                };

                SimpleExtractor<String, PublicUser> simpleExtractor = new SimpleExtractor<String, PublicUser>()
                {
                    @Override public String extract(PublicUser publicUser)
                    {
                        return publicUser.get_nameAndCompany_s();
                    }
                };

                // Both callers pass true, so every match starts out selected.
                BigSpinner_native.launch_multipleSel(all_selected_by_default, S.getString(R.string.user, S.F.PL, S.F.C1, S.F.AC), onSelected, list, simpleExtractor);
            }
        };
    }

    public static void seekUser_withEmail(String dialogTitle, final EntryManager manager)
    {
        final TextReg_tmp access = new TextReg_tmp("", 512);
        EditTxtHandler_TextReg editTxtHandler = new EditTxtHandler_TextReg(access);
        TxtBoxV2_string.requestDisplay(dialogTitle, editTxtHandler, new Runnable()
        {
            @Override public void run()
            {
                SimpleExtractor<Boolean, PublicUser> publicUserExtractor = new SimpleExtractor<Boolean, PublicUser>()
                {
                    @Override public Boolean extract(PublicUser value)
                    {
                        // Exact, case-sensitive comparison of the whole typed text with the stored
                        // email; the text is read each time a user is tested.
                        return access.read().equals(value.email.read());
                    }
                };
                final HashMap<String, PublicUser> list = new HashMap<>();
                seekUser(manager, publicUserExtractor, list, true);
            }
        });
    }

    public static void seekUserWithNameFragment(String dialogTitle, final EntryManager manager)
    {
        final TextReg_tmp access = new TextReg_tmp("", 64);
        EditTxtHandler_TextReg editTxtHandler = new EditTxtHandler_TextReg(access);
        TxtBoxV2_string.requestDisplay(dialogTitle, editTxtHandler, new Runnable()
        {
            @Override public void run()
            {
                SimpleExtractor<Boolean, PublicUser> publicUserExtractor = new SimpleExtractor<Boolean, PublicUser>()
                {
                    @Override public Boolean extract(PublicUser value)
                    {
                        // Case-insensitive substring test: typing "ann" matches a name-and-company
                        // string that contains "Ann".
                        return StringsHelper.contains_case_insensitive(value.get_nameAndCompany_s(), access.read());
                    }
                };

                final HashMap<String, PublicUser> list = new HashMap<>();

                seekUser(manager, publicUserExtractor, list, true);
            }
        });
    }

    /**
     * The callbacks arrive from seekUser in a fixed order: isValidForSelection for each loaded
     * user during the iteration, uponSelectedUser for each chosen uid, then endAction once with
     * the number chosen.
     */
    interface EntryManager
    {
        boolean isValidForSelection(String uid, PublicUser user);

        void uponSelectedUser(String uid, PublicUser user);

        void endAction(int totalActedUsers);
    }
}
