/*
 * Models one participant of a project as a single level register, stored as the short code "ST" or
 * "AD". The static helpers build adapters over the project's participants reference: one for the
 * whole list and one for a single user's entry. The Level enum maps between these codes and
 * localized display names.
 */
package net.priveno.focusapp.registersManagement.Json.ProjectData;

import Helpers.S;

import com.google.firebase.database.DatabaseReference;

import net.priveno.focusapp.R;
import net.priveno.focusapp.registersManagement.Json.Tools2.BranchAdapter;
import net.priveno.focusapp.registersManagement.Json.Tools2.BranchArrayAdapter;
import net.priveno.focusapp.registersManagement.Json.Tools2.JNode;
import net.priveno.focusapp.ui.pages.profile.ProfileData;

public class ProjectParticipant_JSON extends JNode.BranchNode<ProjectParticipant_JSON.Tags> {

    /**
     * Plain labels that are not localized, unlike Level.nameString.
     */
    public static final String[] levels_list =
            { "Standard", "Advanced" };

    /**
     * New participants start at Standard, stored as "ST".
     */
    public final JNode.RegNode<String> level = stringReg(Tags.level, "ST");

    public static DatabaseReference getParentRef(String projectUid) {
        return ProfileData.ref_participants(projectUid);
    }

    public static BranchArrayAdapter<ProjectParticipant_JSON> getNewParentAdapter(String projectUid) {
        return new BranchArrayAdapter<>( getParentRef(projectUid), ProjectParticipant_JSON.class);
    }

    public static BranchAdapter<ProjectParticipant_JSON> getAdapterForUser(String projectUid, String userUid) {
        // The user's uid is the child key under the participants reference.
        DatabaseReference ref = getParentRef(projectUid);
        return new BranchAdapter<>(ref, userUid, ProjectParticipant_JSON.class);
    }
    public final boolean isAdvanced() {
        // The constant is compared first, so a null level returns false instead of throwing.
        return Level.Advanced.miniString().equals(level.read());
    }

    /**
     * A null level maps to "Intermediate", "ST" to "Standard" and "AD" to "Advanced". Any other
     * stored value throws RuntimeException.
     */
    public String getParticipantString() {
        String lvl = level.read();
        if (lvl == null) {
            return "Intermediate";
        }
        switch (lvl) {
            case "ST":
                return "Standard";
            case "AD":
                return "Advanced";
        }
        throw new RuntimeException();
    }

    enum Tags{
        level
    }

    public enum  Level{
        Standard,
        Advanced;

        public String nameString(){
            switch (this){

                case Standard:
                    return  S.getString(R.string.standard, S.F.C1);
                case Advanced:
                    return S.getString(R.string.advanced, S.F.C1);
            }
            // Returned only if the switch matches no constant.
            return "?";
        }
        public String miniString(){
            switch (this){

                case Standard:
                    return  "ST";
                case Advanced:
                    return  "AD";
            }
            return "?";
        }

        /**
         * The inverse of miniString; an unknown code returns null. A null levelStr throws
         * NullPointerException, because a switch on a String dereferences it.
         */
        public static Level extractFromLevelKey(String levelStr){
            switch (levelStr) {
                case "ST":
                    return Level.Standard;

                case "AD":
                    return Level.Advanced;

            }
            return null;
        }
    }
}
