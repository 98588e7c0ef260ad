/*
 * Describes one notification entry: a timestamp, an integer type, and an info sub-branch with
 * author, project, level and message strings. Entries live in a per-user list reached through
 * getParentAdapter, which wraps that list's reference in a BranchArrayAdapter that builds
 * Notification_JSON items.
 */
package net.priveno.focusapp.registersManagement.Json.Tools2.ProjectUserData;

import net.priveno.focusapp.registersManagement.Json.ProfileData.UserData_JSON;
import net.priveno.focusapp.registersManagement.Json.Tools2.BranchArrayAdapter;
import net.priveno.focusapp.registersManagement.Json.Tools2.JNode;
import net.priveno.focusapp.ui.pages.profile.ProfileData;

public class Notification_JSON extends JNode.BranchNode<Keys_perso.Notifs> {


    //  branch
    //  ======

    public static BranchArrayAdapter<Notification_JSON> getParentAdapter(String userUid)
    {
        return new BranchArrayAdapter<>(ProfileData.ref_userNotifs(userUid), Notification_JSON.class);
    }

    public static BranchArrayAdapter<Notification_JSON> getParentAdapter()
    {
        // Uses whatever ProfileData.uid holds at call time as the user.
        return getParentAdapter(ProfileData.uid);
    }



    //  children
    //  ========

    public final JNode.TimestampNode timestampNode;
    public final JNode.RegNode<Integer> type;
    public final Info info;

    /**
     * Each register is created and keyed by its enum constant here, so each field stays paired
     * with its key.
     */
    public Notification_JSON() {
        timestampNode = timestampReg(Keys_perso.Notifs.time);
        // type has no default value (null).
        type = intReg(Keys_perso.Notifs.type, null);
        info = branch(Keys_perso.Notifs.info, Info.class);
    }



    //  sub-branch
    //  ==========

    public static class Info extends JNode.BranchNode<Keys_perso.Notifs.Info> {

        /**
         * All seven registers start with a null default.
         */
        public final JNode.RegNode<String> author, authorFirstName, authorLastName, projectName, project, level, message;

        public Info() {
            this.author = stringReg(Keys_perso.Notifs.Info.author, null);
            authorFirstName = stringReg(Keys_perso.Notifs.Info.authorFirstName, null);
            authorLastName = stringReg(Keys_perso.Notifs.Info.authorLastName, null);
            projectName = stringReg(Keys_perso.Notifs.Info.projectName, null);
            project = stringReg(Keys_perso.Notifs.Info.project, null);
            level = stringReg(Keys_perso.Notifs.Info.level, null);
            message = stringReg(Keys_perso.Notifs.Info.message, null);
        }

        public void writeMeAsAuthor(UserData_JSON meAsUser)
        {
            // author always gets ProfileData.uid, not an id taken from meAsUser; only the first
            // and last names come from meAsUser's registers.
            author.write(ProfileData.uid);
            authorFirstName.copyFrom(meAsUser.firstName);
            authorLastName.copyFrom(meAsUser.lastName);
        }
    }
}
