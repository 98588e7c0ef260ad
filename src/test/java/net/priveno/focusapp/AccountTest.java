/*
 * Drives account flows through the app's screens: password reset, login and logout, sign-up with
 * its form checks, profile and credential edits, the About page and group members. Before each
 * test a fresh account exists and is signed out, so the app opens on its start page. Each test
 * then taps and types through PrivenoScreen and checks the screen texts, the latest toast, the
 * signed-in Firebase user or values read back from the database.
 */
package net.priveno.focusapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

import net.priveno.focusapp._Application_env.PrivenoApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Account jobs from the app's start, against the Firebase Auth stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PrivenoApp.class, qualifiers = "h2000dp")
public class AccountTest {
    /**
     * Static, so the count runs across every test of the class: the third test run signs up user3,
     * never an email an earlier test registered.
     */
    private static int accounts;
    private String email;

    @Before
    public void anAccountExists() {
        email = "user" + (++accounts) + "@ex.ca";
        PrivenoScreen.signUp(email, "Ann");
        // signUp leaves the new account signed in; signing out makes the app start on the account
        // choices each test taps first.
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void resetPasswordLogInRefusingAWrongPasswordThenLogOut() {
        PrivenoScreen screen = PrivenoScreen.start().tap("Select Existing Account");
        screen.type("Email", email).tap("Reset Password").typeInDialog(email);
        assertTrue(screen.texts().toString(), screen.shows("Request sent"));
        screen.tapId(R.id.bottom);
        screen.type("Password", "wrong1").tap("Login");
        // A wrong password must raise this toast and leave the login page up, where the next
        // attempt is typed.
        assertEquals("Error Logging In", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.texts().toString(), screen.shows("Log in"));

        // Once filled, the password field shows ****** in place of its label, so it is found by
        // that text.
        screen.type("******", "secret1").tap("Login").settle(500);
        assertTrue(screen.texts().toString(), screen.shows("Select Project"));

        screen.tap("Profile").tap("Log Out").confirm();
        assertTrue(screen.texts().toString(), screen.shows("Create Account"));
    }

    @Test
    public void createAnAccountWhoseFormIsCheckedFirst() {
        FirebaseAuth.getInstance().signOut();
        PrivenoScreen screen = PrivenoScreen.start().tap("Create Account").settle(500);
        screen.type("First Name", "Ann").type("Last Name", "Lee");
        // Confirming with only the names filled must be refused with the toast checked next.
        screen.tapId(R.id.id_pl_maintitle_rightsection);
        assertEquals("Fill Carefully", ShadowToast.getTextOfLatestToast());

        screen.tap("Country").tap("Canada").tap("State").tap("Alberta").type("City", "Calgary");
        // The prefix gives an email different from the one registered before the test.
        String fresh = "new" + email;
        screen.type("Email", fresh).type("Verify Email", fresh).type("Password", "secret1").type("Verify Password", "secret1");
        screen.tapId(R.id.id_pl_maintitle_rightsection).settle(500);
        assertTrue(screen.texts().toString(), screen.shows("Select Project"));
        // A completed sign-up leaves the new account signed in.
        assertEquals(fresh, FirebaseAuth.getInstance().getCurrentUser().getEmail());
    }

    /** Logs the account in through the app: the page that follows is Select Project. */
    private PrivenoScreen loggedIn() {
        PrivenoScreen screen = PrivenoScreen.start().tap("Select Existing Account");
        return screen.type("Email", email).type("Password", "secret1").tap("Login").settle(500);
    }

    @Test
    public void editTheProfileThenChangeEmailAndPassword() {
        PrivenoScreen screen = loggedIn().tap("Profile").tap("Edit Profile").settle(500);
        String uid = FirebaseAuth.getInstance().getUid();
        // Leaving by the left title icon saves the edited profile, which is then read back from
        // the database.
        screen.type("City", "Laval").tapId(R.id.id_pl_maintitle_leftsection).settle(500);
        assertEquals("Laval", PrivenoScreen.stored("users/" + uid + "/info/city"));

        screen.tap("Profile").tap("Edit Profile").settle(500).tap("Change Email").type("Password", "secret1");
        // The new email goes into the last row that shows no text, the page's unlabeled field.
        screen.tapBlankRow().typeInDialog("moved" + email).tap("Apply");
        assertEquals("moved" + email, FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertEquals("moved" + email, PrivenoScreen.stored("users/" + uid + "/info/email"));

        // Password is typed twice into two fields: the first now shows ******, so the exact match
        // on Password then finds the next field still showing that label.
        screen.tap("Change Password").type("Password", "secret1").type("Password", "secret2").tap("Continue");
        FirebaseAuth.getInstance().signOut();
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword("moved" + email, "secret2").isSuccessful());
    }

    @Test
    public void aboutShowsTheVersions() {
        PrivenoScreen screen = loggedIn().tapId(R.id.shared_bottom_section__left).tap("About");
        assertTrue(screen.texts().toString(), screen.shows("App Version") && screen.shows("Focus PC"));
    }

    @Test
    public void aGroupWithAMemberFoundByEmail() {
        // Creating the user signs it in, so getUid below gives the member's uid; signing out
        // afterwards lets loggedIn sign the owner in.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("mate" + email, "secret1");
        Map<String, Object> mate = new HashMap<>();
        mate.put("firstName", "Bob");
        mate.put("lastName", "Ray");
        mate.put("email", "mate" + email);
        FirebaseDatabase.getInstance().getReference("publicUsers/" + FirebaseAuth.getInstance().getUid()).setValue(mate);
        FirebaseAuth.getInstance().signOut();

        PrivenoScreen screen = loggedIn().tap("Profile").tap("Edit Group").settle(500);
        screen.tap("My Groups").settle(500).type("Group Name", "Team").tap("Member").typeInDialog("mate" + email).confirm();
        assertTrue(screen.texts().toString(), screen.shows("Bob Ray"));
        screen.tapId(R.id.id_pl_maintitle_leftsection).settle(500);
        assertTrue(screen.texts().toString(), screen.shows("Team") && screen.shows("1 Member"));
        // The second back leaves the group pages, after which the group's name must be stored
        // under the owner's groups.
        screen.tapId(R.id.id_pl_maintitle_leftsection).settle(500);
        assertTrue(String.valueOf(PrivenoScreen.stored("users/" + FirebaseAuth.getInstance().getUid() + "/groups")).contains("Team"));
    }
}
