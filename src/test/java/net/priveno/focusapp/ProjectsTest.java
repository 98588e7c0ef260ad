package net.priveno.focusapp;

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

/** Project jobs of a signed-in user, against the Firebase stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PrivenoApp.class)
public class ProjectsTest {
    private static int users;

    @Before
    public void signedIn() {
        FirebaseAuth.getInstance().signOut();
        String email = "owner" + (++users) + "@ex.ca";
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        Map<String, Object> profile = new HashMap<>();
        profile.put("firstName", "Ann");
        profile.put("lastName", "Lee");
        profile.put("email", email);
        profile.put("country", "CA");
        profile.put("state", "QC");
        profile.put("city", "Montreal");
        FirebaseDatabase.getInstance().getReference("users/" + FirebaseAuth.getInstance().getUid() + "/info").setValue(profile);
    }

    @Test
    public void createAProjectFindItInTheListAndOpenItFromTheLobby() {
        PrivenoScreen screen = PrivenoScreen.start().tap("Project");
        screen.type("Project Name", "Plant A").tap("Has Network Controller?").tap("Yes");
        screen.tap("Ip Mode").tap("DNS").type("S dyndns example", "127.0.0.1:1502");
        screen.tap("Done").settle(500);
        assertTrue(screen.texts().toString(), screen.shows("Project Lobby") && screen.shows("Open Project"));

        screen.tapId(R.id.id_pl_maintitle_leftsection).settle(500);
        assertTrue(screen.texts().toString(), screen.shows("Plant A"));

        screen.tap("Plant A").settle(500).tap("Open Project").settle(1000);
        assertTrue(screen.texts().toString(), screen.shows("Network Controller") && screen.shows("99"));
    }
}
