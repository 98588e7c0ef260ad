package net.priveno.focusapp.ui.pages.profile;

import android.support.annotation.NonNull;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;

import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;

/**
 * A class for quickly accessing branches of the database--especially user and project branches.
 * It includes methods from getting references to the root of the database, to a user/project/snapshot/etc...branche(s)
 */

public class ProfileData {
    public static String uid = null;

    public static DatabaseReference ref_usersList() {
        return getRootRef().child("publicUsers/");
    }

    /**
     * A reference to everything stored under the current user's uid within the app's database;
     * USERS IMPLY JSON DATA
     *
     * @return The reference
     */
    public static DatabaseReference ref_meAsUser() {
        if (uid == null) throw new RuntimeException("Not logged in!");
        else
            return getRootRef().child("users/" + uid + "/");
    }
    public static DatabaseReference ref_user(String   aUserUid) {
        return getRootRef().child("users/" + aUserUid + "/");
    }

    /**
     * A reference to the user's projects node (only if a user has projects).
     * See the database for more details.
     *
     * @return The reference
     */
    public static DatabaseReference ref_mProjects() {
        return ref_meAsUser().child("projects/");
    }
    /**
     * A reference to all of the projects another user has (only if that user has projects).
     * See the database for more details.
     *
     * @return The reference
     */
    public static DatabaseReference ref_otherUserProjects(String aUserUid) {
        return getRootRef()
                .child("users")
                .child(aUserUid)
                .child("projects");
    }

    /**
     * A reference to the user's groups node.
     * See the database for more details.
     *
     * @return The reference
     */
    public static DatabaseReference ref_mGroups() {
        return ref_meAsUser().child("groups/");
    }



    /**
     * A reference to the user's notifiations--any that are sent to them
     *
     * @return The reference
     */
    public static DatabaseReference ref_userNotifs(String aUserId) {
        return getRootRef().child("users/" + aUserId + "/notifications/");
    }

    /**
     * A reference to data about the current project, indicated by a string key
     *
     * @param aProjectKey The project's key
     * @return The reference
     */
    public static DatabaseReference ref_project(String aProjectKey) {
        return getRootRef().child("projects/" + aProjectKey + "/");
    }

    /**
     * Creates a new anonymous key for a new project and returns it
     *
     * @return The new key
     */
    public static String getNewProjectKey() {
        return getRootRef().child("projects").push().getKey();
    }

    /**
     * A reference to data about a "comm"--really a controller--indicated by its mac address that has been hashed
     *
     * @param aHashedMac The hashed mac address
     * @return The reference
     */
    public static DatabaseReference ref_encryptedMac(String aHashedMac) {
        return getRootRef().child("comm/" + aHashedMac + "/");
    }

    /**
     * A reference to data storing personal notes about a given project
     *
     * @param aCurrentProjectId The project's id
     * @return The reference
     */
    public static DatabaseReference ref_projectNotes(String aCurrentProjectId) {
        return getRootRef().child("projectNotes/" + aCurrentProjectId + "/");
    }

    /**
     * A reference to all of the public definitions to be used throughout the app
     *
     * @return the reference.
     */
    private static DatabaseReference publicDefinitions() {
        return getRootRef().child("publicDefinitions");
    }

    /**
     * A reference to public definitions for countries.
     * See the database for more details.
     *
     * @return The reference
     */
    public static DatabaseReference ref_countries() {
        return publicDefinitions().child("countries");
    }

    /**
     * A reference to public definitions for states.
     * See the database for more details.
     *
     * @return The reference
     */
    public static DatabaseReference ref_states() {
        return publicDefinitions().child("states");
    }

    /**
     * A reference to user professions (stored as "occupations").
     * See the database for more details.
     *
     * @return The reference
     */
    public static DatabaseReference ref_professions() {
        return publicDefinitions().child("occupations");
    }

    /**
     * A reference to project logs.
     * See the database for more details.
     *
     * @param aProjectId The project's cloud id
     * @return The reference
     */
    public static DatabaseReference ref_projectLogs(String aProjectId) {
        return getRootRef().child("projectLogs").child(aProjectId);
    }

    /**
     * A reference to project participants.
     * See the database for more details.
     *
     * @param aProjectId The project's cloud id
     * @return The reference
     */
    public static DatabaseReference ref_participants(String aProjectId) {
        return getRootRef().child("projectParticipants").child(aProjectId);
    }

    /**
     * A reference to given project's administrator.
     * See the database for more details.
     *
     * @param aProjectId The project's cloud id
     * @return The reference
     */
    public static DatabaseReference ref_administrator(String aProjectId) {
        return getRootRef().child("projectAdministrators").child(aProjectId);
    }

    /**
     * A reference to the root of the app's main database.
     * This reference holds all of the database's top level nodes.
     *
     * @return The reference
     */
    public static DatabaseReference getRootRef() {
        return Activity_PriveNo.getFirebaseDatabase();
    }
    public static void setAuthListener() {
        FirebaseAuth auth = FirebaseAuth.getInstance();

        auth.addAuthStateListener(new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                FirebaseUser currentUser = firebaseAuth.getCurrentUser();
                if (currentUser != null) {
                    uid = currentUser.getUid();
                    ref_usersList().keepSynced(true);
                    ref_mProjects().keepSynced(true);
                    ref_meAsUser().keepSynced(true);
                } else {
                    if (uid != null) {
                        ref_usersList().keepSynced(false);
                        ref_mProjects().keepSynced(false);
                        ref_meAsUser().keepSynced(false);
                    }
                    uid = null;
                }
            }
        });
    }
    public static DatabaseReference ref_comm(String aHashedMac) {
        return getRootRef().child("comm").child(aHashedMac);
    }
    public static DatabaseReference ref_mSnapshots() {
        return ref_meAsUser().child("snapshots");
    }

    public static DatabaseReference ref_projectCloudId(String aCurrentProjectId) {
        return getRootRef().child("projectCloudIds").child(aCurrentProjectId);
    }
    public static DatabaseReference ref_claiming() {
        return getRootRef().child("claiming");
    }

    public static DatabaseReference ref_macLinkedProject(String aDeviceId) {
        return ref_comm(aDeviceId).child("project");
    }
}
