/*
 * Holds the current user's profile as a JSON branch: contact and location strings, a lastProject
 * string and three boolean preferences, all keyed by E_ProfileTags. ref points at the "info" child
 * of the current user's node, and getMyAdapter wraps that reference in a BranchAdapter typed to
 * this class. When older data is handled, a null state is rewritten as an empty string.
 */
package net.priveno.focusapp.registersManagement.Json.ProfileData;

import com.google.firebase.database.DatabaseReference;

import java.util.HashMap;

import net.priveno.focusapp.registersManagement.Json.Tools2.BranchAdapter;
import net.priveno.focusapp.registersManagement.Json.Tools2.JNode;
import net.priveno.focusapp.ui.pages.profile.ProfileData;

public class UserData_JSON extends JNode.BranchNode<Enums.E_ProfileTags> {


    public JNode.RegNode<String> firstName = stringReg(Enums.E_ProfileTags.firstName,"");
    public JNode.RegNode<String> lastName = stringReg(Enums.E_ProfileTags.lastName,"");
    public JNode.RegNode<String> email = stringReg(Enums.E_ProfileTags.email,"");
    public JNode.RegNode<String> company = stringReg(Enums.E_ProfileTags.company,"");
    public JNode.RegNode<String> country = stringReg(Enums.E_ProfileTags.country,"");
    public JNode.RegNode<String> city =stringReg(Enums.E_ProfileTags.city,"");
    public JNode.RegNode<String> occupation =stringReg(Enums.E_ProfileTags.occupation,"");
    public JNode.RegNode<String> state = stringReg(Enums.E_ProfileTags.state,"");

    /**
     * Defaults to null rather than an empty string, so an unset value stays distinct from an empty
     * one.
     */
    public JNode.RegNode<String> lastProject = stringReg(Enums.E_ProfileTags.lastProject,null);

    public JNode.RegNode<Boolean> useMetric = boolReg(Enums.E_ProfileTags.useMetric,false);
    /**
     * The field name differs from the tag; the value is stored under useMilitaryTime.
     */
    public JNode.RegNode<Boolean> useMilitary = boolReg(Enums.E_ProfileTags.useMilitaryTime,false);
    public JNode.RegNode<Boolean> newSoftwareAlert = boolReg(Enums.E_ProfileTags.newSoftwareAlert,false);



    /**
     * Turns a null state into "", which matches the empty-string default of the state register.
     */
    @Override
    protected void onHandlePreviousVersion(HashMap<String, Object> data) {
        replaceValueIfEqual(data,Enums.E_ProfileTags.state,null,"");
    }
    private final  static String info_key="info";

    public static DatabaseReference ref(){
        return ProfileData.ref_meAsUser().child(info_key);
    }
    public static BranchAdapter<UserData_JSON> getMyAdapter(){
        return new BranchAdapter<>(ref(), UserData_JSON.class);
    }

}
