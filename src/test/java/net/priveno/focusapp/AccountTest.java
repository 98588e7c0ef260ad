package net.priveno.focusapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.auth.FirebaseAuth;

import net.priveno.focusapp._Application_env.PrivenoApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Account jobs from the app's start, against the Firebase Auth stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PrivenoApp.class)
public class AccountTest {
    private static int accounts;
    private String email;

    @Before
    public void anAccountExists() {
        FirebaseAuth.getInstance().signOut();
        email = "user" + (++accounts) + "@ex.ca";
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void resetPasswordLogInRefusingAWrongPasswordThenLogOut() {
        PrivenoScreen screen = PrivenoScreen.start().tap("Select Existing Account");
        screen.type("Email", email).tap("Reset Password").typeInDialog(email);
        assertTrue(screen.texts().toString(), screen.shows("S request Sent Check Email"));
        screen.tapId(R.id.bottom);
        screen.type("Password", "wrong1").tap("Login");
        assertEquals("Error Logging In", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.texts().toString(), screen.shows("Log in"));

        screen.type("******", "secret1").tap("Login").settle(500);
        assertTrue(screen.texts().toString(), screen.shows("Select Project"));

        screen.tap("Profile").tap("Log Out").confirm();
        assertTrue(screen.texts().toString(), screen.shows("Create Account"));
    }
}
