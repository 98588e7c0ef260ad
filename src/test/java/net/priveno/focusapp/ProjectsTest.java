package net.priveno.focusapp;

import static org.junit.Assert.assertTrue;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

import net.priveno.focusapp._Application_env.PrivenoApp;

import net.priveno.focusapp.comm.connection.ConnectionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.modbus.ModbusController;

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

    /** A new project whose network controller (99) is reached at 127.0.0.1:port. */
    private static PrivenoScreen createProject(String name, int port) {
        PrivenoScreen screen = PrivenoScreen.start().tap("Project");
        screen.type("Project Name", name).tap("Has Network Controller?").tap("Yes");
        screen.tap("Ip Mode").tap("DNS").type("S dyndns example", "127.0.0.1:" + port);
        return screen.tap("Done").settle(500);
    }

    @Test
    public void createAProjectFindItInTheListAndOpenItFromTheLobby() {
        PrivenoScreen screen = createProject("Plant A", 1502);
        assertTrue(screen.texts().toString(), screen.shows("Project Lobby") && screen.shows("Open Project"));

        screen.tapId(R.id.id_pl_maintitle_leftsection).settle(500);
        assertTrue(screen.texts().toString(), screen.shows("Plant A"));

        screen.tap("Plant A").settle(500).tap("Open Project").settle(1000);
        assertTrue(screen.texts().toString(), screen.shows("Network Controller") && screen.shows("99"));
    }

    @Test
    public void wifiToTheControllerThenAddADeviceByAddressAndOpenIt() throws Exception {
        ModbusController controller = ModbusController.fromArgs("unit=99", "h0=5", "h1=710", "h2=40", "unit=5", "h0=2", "h1=710", "h2=40");
        int port = controller.start(0);
        try {
            PrivenoScreen screen = createProject("Plant B", port).tap("Open Project").settle(1000);
            screen.tapId(R.id.top_section_upper_part).tap("WIFI").settle(2000);
            assertTrue(ConnectionManager.get_connectionSuccessState().isSuccess());

            screen.tap("System").settle(500).tap("Master Device").keys("5").settle(3000);
            assertTrue(screen.texts().toString(), screen.texts().contains("5"));

            screen.tap("5").settle(2000);
            assertTrue(screen.texts().toString(), screen.shows("#5") && screen.shows("Zone Temp"));
        } finally {
            ConnectionManager.forceOffline();
            controller.stop();
        }
    }
}
