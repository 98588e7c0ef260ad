/*
 * Holds the public part of a user profile: first name, last name, company and email, each a string
 * register. The display helpers join these values, importFromProfileData fills them from a
 * UserData_JSON, and ref locates a user's entry under the users list in Firebase Realtime
 * Database.
 */
package net.priveno.focusapp.registersManagement.Json.ProfileData;

import com.google.firebase.database.DatabaseReference;

import net.priveno.focusapp.registersManagement.Json.Tools2.JNode;
import net.priveno.focusapp.registersManagement.Json.Tools2.JNodeCopier;
import net.priveno.focusapp.ui.pages.profile.ProfileData;

public class PublicUser extends JNode.BranchNode<PublicUser.Tags>{

    public final JNode.RegNode<String> firstName = stringReg(Tags.firstName,"");
    public final JNode.RegNode<String> lastName = stringReg(Tags.lastName,"");
    public final JNode.RegNode<String> company = stringReg(Tags.company,"");
    public final JNode.RegNode<String> email = stringReg(Tags.email,"");

    /**
     * Always inserts one space, so two empty names give " ".
     */
    public String getCompleteName(){
        return firstName.read()+" "+lastName.read();
    }
    /**
     * The company suffix is added only when that register holds a non-empty string: first A, last
     * B and company C give "A B - C", and with no company the result is "A B".
     */
    public String get_nameAndCompany_s(){
        String companyD = company.hasNonEmptyStringVal()? " - "+company.read() : "";
        return firstName.read()+" "+lastName.read()+companyD;
    }

    enum Tags {

        firstName,
        lastName,
        email,
        company,
    }

    /**
     * Each tag name here also appears in E_ProfileTags, and copyForSharedTags receives exactly
     * these four registers to pair with the source.
     */
    public void importFromProfileData(UserData_JSON userData_JSON){
        JNodeCopier.copyForSharedTags(userData_JSON,firstName,lastName,company,email);
    }


    public static DatabaseReference ref(String userId){
        return ProfileData.ref_usersList().child(userId);
    }
}
