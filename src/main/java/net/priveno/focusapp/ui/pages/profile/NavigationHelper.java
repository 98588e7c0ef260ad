/*
 * Assembles a Firebase read chain that loads everything a profile page needs. The chain first
 * reads the user branch and then the country and state definitions. It then reads the professions
 * list and ends with an action that prepares the user cache. Each link is created with the chain's
 * inner-class syntax, which appends it to the chain. Results land in the holders of the
 * ProfilePageInfo passed in. The chain is returned without being started, so the caller has to
 * start it.
 */
package net.priveno.focusapp.ui.pages.profile;

import Helpers.FB.FbChain2;
import Helpers.SimpleHolder;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;

import net.priveno.focusapp.registersManagement.Json.ProfileData.UserData_JSON;
import net.priveno.focusapp.registersManagement.Json.Tools2.BranchAdapter;

public class NavigationHelper {
    public static FbChain2 loadDataFor__ProfilePage(final ProfilePageInfo data, final UserDomain userDomain) {
        FbChain2 out = new FbChain2();

        // Loads the user branch into the caller-supplied adapter in data.user.
        out.new Link_read_branch(data.user, null, null);

        data.location.addToChain(out);

        // Anonymous read link: onGetRef names the occupations node, and onDataObtained stores the
        // raw snapshot in allProfessionsSnapshot.
        out.new Link_read(null, null) {
            @Override
            protected void onDataObtained(DataSnapshot aSnapshot) {
                data.allProfessionsSnapshot.write(aSnapshot);
            }

            @Override
            protected DatabaseReference onGetRef() {
                return ProfileData.ref_professions();
            }
        };

        // Appended as the final link, after all the read links.
        out.new Link_action(null, null) {
            @Override
            protected void action() {
                userDomain.prepareUserCache(data.user);
            }
        };

        return out;
    }

    /**
     * Output container for the chain. The caller supplies the user adapter, and the chain fills
     * the snapshot holders.
     */
    public static class ProfilePageInfo {
        public final PublicLocationData location = new PublicLocationData();
        public final SimpleHolder<DataSnapshot> allProfessionsSnapshot = new SimpleHolder<>();
        public final BranchAdapter<UserData_JSON> user;

        public ProfilePageInfo(BranchAdapter<UserData_JSON> aNode) {
            user = aNode;
        }
    }

    public static final class PublicLocationData {
        public final SimpleHolder<DataSnapshot> countriesSnapshot = new SimpleHolder<>();
        public final SimpleHolder<DataSnapshot> allStatesSnapshot = new SimpleHolder<>();

        /**
         * Appends two reads to the given chain, countries and then states, each storing its
         * snapshot in the matching holder.
         */
        public void addToChain(FbChain2 aChain) {
            aChain.new Link_read_to_holder(ProfileData.ref_countries(), countriesSnapshot, null, null);
            aChain.new Link_read_to_holder(ProfileData.ref_states(), allStatesSnapshot, null, null);
        }
    }
}
