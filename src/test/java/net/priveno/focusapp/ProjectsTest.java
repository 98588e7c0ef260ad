package net.priveno.focusapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import CynoZa.MacAddressHelper;
import CynoZa.PriveNo_QR_labelHelper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import java.util.List;
import java.util.Map;

import net.priveno.focusapp._Application_env.PrivenoApp;

import net.priveno.focusapp.comm.connection.ConnectionManager;
import net.priveno.focusapp.ui.pages.profile.ProjectDomain;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.modbus.ModbusController;

/** Project jobs of a signed-in user, against the Firebase stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PrivenoApp.class, qualifiers = "h2000dp")
public class ProjectsTest {
    /**
     * The left title icon, tapped throughout as the way back one page.
     */
    private static final int BACK = R.id.id_pl_maintitle_leftsection;
    /**
     * Shared by owners and mates alike, so in a test that registers a mate after its owner the
     * numbers follow on, e.g. owner3 then mate4.
     */
    private static int users;
    private String email;

    @Before
    public void signedIn() {
        email = register("owner", "Ann");
    }

    /** A new account with its profile and public entry; it stays signed in. */
    private static String register(String who, String firstName) {
        String email = who + (++users) + "@ex.ca";
        Map<String, Object> profile = PrivenoScreen.signUp(email, firstName);
        // The profile is also written to publicUsers/<uid>, the entry a search by email can show
        // the user's name from.
        FirebaseDatabase.getInstance().getReference("publicUsers/" + FirebaseAuth.getInstance().getUid()).setValue(profile);
        return email;
    }

    /** A new project whose network controller (99) is reached at 127.0.0.1:port. */
    private static PrivenoScreen createProject(String name, int port) {
        // start ends the activity a previous start left running before opening a new one.
        return addProject(PrivenoScreen.start(), name, port);
    }

    /** From the projects list: a new project, then its lobby. */
    private static PrivenoScreen addProject(PrivenoScreen screen, String name, int port) {
        // Answering Yes brings up the controller fields; Done shows only once name, DNS mode and
        // address are all set, as doneWaitsForTheNetworkControllerAddress checks.
        screen.tap("Project").type("Project Name", name).tap("Has Network Controller?").tap("Yes");
        // The address field is found by its hint text, and host and port go in together, separated
        // by a colon.
        screen.tap("IP Mode").tap("DNS").type("Example: myhost", "127.0.0.1:" + port);
        return screen.tap("Done").settle(500);
    }

    @Test
    public void createAProjectFindItInTheListAndOpenItFromTheLobby() {
        // This test never connects, so no controller is served at the port.
        PrivenoScreen screen = createProject("Plant A", 1502);
        assertTrue(screen.texts().toString(), screen.shows("Project Lobby") && screen.shows("Open Project"));

        screen.tapId(R.id.id_pl_maintitle_leftsection).settle(500);
        assertTrue(screen.texts().toString(), screen.shows("Plant A"));

        screen.tap("Plant A").settle(500).tap("Open Project").settle(1000);
        // The opened project lists its network controller, unit 99, as set up at creation.
        assertTrue(screen.texts().toString(), screen.shows("Network Controller") && screen.shows("99"));
    }

    @Test
    public void wifiToTheControllerThenAddADeviceByAddressAndOpenIt() throws Exception {
        // Units 99 and 5 are served: the project's network controller and the master typed in
        // later.
        ModbusController controller = ModbusController.fromArgs("unit=99", "h0=5", "h1=710", "h2=40", "unit=5", "h0=2", "h1=710", "h2=40");
        // The port start returns becomes the project's address.
        int port = controller.start(0);
        try {
            PrivenoScreen screen = createProject("Plant B", port).tap("Open Project").settle(1000);
            // The upper top section offers the connections; WI-FI connects to the address given at
            // creation, and the 2 s settle lets the comm work finish.
            screen.tapId(R.id.top_section_upper_part).tap("WI-FI").settle(2000);
            assertTrue(ConnectionManager.get_connectionSuccessState().isSuccess());

            // The master's address is entered with the app's own keyboard, then 3 s let the device
            // be read and listed.
            screen.tap("System").settle(500).tap("Master Device").keys("5").settle(3000);
            assertTrue(screen.texts().toString(), screen.texts().contains("5"));

            // Tapping the listed master opens its device page.
            screen.tap("5").settle(2000);
            assertTrue(screen.texts().toString(), screen.shows("#5") && screen.shows("Zone Temp"));
        } finally {
            // In finally, so even after a failed assertion the app goes offline before the
            // controller stops.
            ConnectionManager.forceOffline();
            controller.stop();
        }
    }

    @Test
    public void wifiToTheSecondAddressReachesTheControllerThere() throws Exception {
        // IP 1's stand-in holds the network controller alone; IP 2's, on another port, also the master 5
        ModbusController first = ModbusController.fromArgs("unit=99", "h0=5", "h1=710", "h2=40");
        ModbusController second = ModbusController.fromArgs("unit=99", "h0=5", "h1=710", "h2=40", "unit=5", "h0=2", "h1=710", "h2=40");
        int port = first.start(0), port2 = second.start(0);
        try {
            PrivenoScreen screen = createProject("Plant I", port);
            // Right after creation the active domain is the new project, whose key lets the test
            // write a second address straight into the database.
            String key = ((ProjectDomain) PriveNoDomain.getActiveDomain()).projectKey;
            FirebaseDatabase.getInstance().getReference("projects/" + key + "/info/ip2").setValue("127.0.0.1:" + port2);
            // Going back and reopening the project shows it again after the ip2 write.
            screen.tapId(BACK).settle(500).tap("Plant I").settle(500).tap("Open Project").settle(1000);
            // The WI-FI choice for the second address is matched by prefix, since find falls back
            // to startsWith when no text matches exactly.
            screen.tapId(R.id.top_section_upper_part).tap("WI-FI (127.0.0.1:" + port2).settle(2000);
            screen.tap("System").settle(500).tap("Master Device").keys("5").settle(3000);
            // Only the second controller serves unit 5, so a listed 5 shows the connection went
            // there.
            assertTrue(screen.texts().toString(), screen.texts().contains("5"));
        } finally {
            ConnectionManager.forceOffline();
            first.stop();
            second.stop();
        }
    }

    @Test
    public void doneWaitsForTheNetworkControllerAddress() {
        PrivenoScreen screen = PrivenoScreen.start().tap("Project").tap("Has Network Controller?").tap("Yes");
        // Neither Yes alone nor name plus DNS mode is enough; Done appears only after the address
        // is typed.
        assertFalse(screen.texts().toString(), screen.shows("Done"));
        screen.type("Project Name", "Plant Q").tap("IP Mode").tap("DNS");
        assertFalse(screen.texts().toString(), screen.shows("Done"));
        screen.type("Example: myhost", "127.0.0.1:1502");
        assertTrue(screen.texts().toString(), screen.shows("Done"));
    }

    @Test
    public void aNetworkControllerIsClaimedFromTheCreateProjectStep() {
        PrivenoScreen screen = PrivenoScreen.start().tap("Project").type("Project Name", "Plant N").tap("Has Network Controller?").tap("Yes");
        // The QR label and the NCID are both derived from these bytes by the app's helpers, so
        // neither string is written out here.
        byte[] mac = {0x0c, (byte) 0xfa, 0x03, 0x00, 0x00, 0x28};
        String label = PriveNo_QR_labelHelper.buildQRStringFromMacAddress(1, mac);
        String ncid = MacAddressHelper.readMacAddressForByteArray(false, mac);
        screen.tap("Network Mode").tap("Cloud").tap("Claim").settle(1000);
        // Read after Claim, when the active domain is the project being made.
        String key = ((ProjectDomain) PriveNoDomain.getActiveDomain()).projectKey;
        // Only the part of the label after its last '-' is typed: a label ending in -XYZ gives
        // XYZ.
        screen.tap("Enter NCID").tapBlankRow().typeInDialog(label.substring(label.lastIndexOf('-') + 1)).settle(500);
        screen.tap("Claim").settle(500);

        // the cloud finds the request and links the controller to the project
        Map<?, ?> request = (Map<?, ?>) PrivenoScreen.stored("claiming/" + ncid);
        // The app's claim request is stored under claiming/<ncid> and must name this project's
        // key.
        assertEquals(String.valueOf(request), key, request.get("project"));
        // The test writes the link the cloud side would write, and the page must turn to Claimed
        // on its own within the settle.
        FirebaseDatabase.getInstance().getReference("projectCloudIds/" + key).setValue(ncid);
        screen.settle(1000);
        // Not Claimed is ruled out too, because shows matches substrings and Claimed alone would
        // also match it.
        assertTrue(screen.texts().toString(), screen.shows("Claimed") && !screen.shows("Not Claimed"));

        screen.tapId(BACK).settle(500);
        assertTrue(screen.texts().toString(), screen.shows("Project Lobby") && screen.shows("Plant N"));
    }

    /** The position of the project row showing name in the list. */
    private static int row(PrivenoScreen screen, String name) {
        List<String> texts = screen.texts();
        // A project row's text is its name, a line break and more, so matching name plus newline
        // skips the same name shown elsewhere.
        for (int i = 0; i < texts.size(); i++) if (texts.get(i).startsWith(name + "\n")) return i;
        throw new AssertionError("No project " + name + " in " + texts);
    }

    @Test
    public void theListSortsByNameOrByTheLastOpened() {
        PrivenoScreen screen = createProject("Beta", 1502).tapId(BACK).settle(500);
        addProject(screen, "Alpha", 1502).tapId(BACK).settle(500);
        // Beta is created first but opened last: A to Z lists Alpha first, while Opened Recently
        // lists Beta first.
        screen.tap("Beta").settle(500).tapId(BACK).settle(500);
        assertTrue(screen.texts().toString(), screen.shows("Sort: A to Z") && row(screen, "Alpha") < row(screen, "Beta"));

        // The centre bottom icon switches the sort order.
        screen.tapId(R.id.shared_bottom_section__center);
        assertTrue(screen.texts().toString(), screen.shows("Opened Recently") && row(screen, "Beta") < row(screen, "Alpha"));
    }

    @Test
    public void editTheProjectFromItsLobby() {
        PrivenoScreen screen = createProject("Plant C", 1502).tap("Edit Project").settle(500);
        screen.type("Project Name", "Plant D").tapId(BACK).settle(500);
        assertTrue(screen.texts().toString(), screen.shows("Project Lobby") && screen.shows("Plant D"));
        screen.tapId(BACK).settle(500);
        // row throws when no row starts with Plant D, so the call itself is the check.
        row(screen, "Plant D");
        assertFalse(screen.shows("Plant C"));
    }

    @Test
    public void deleteTheProjectFromItsLobby() {
        // Delete Project asks first; confirm presses the dialog's positive button and settles on
        // the list.
        PrivenoScreen screen = createProject("Plant G", 1502).tap("Delete Project").settle(500).confirm();
        assertTrue(screen.texts().toString(), screen.shows("Select Project") && !screen.shows("Plant G"));
    }

    @Test
    public void shareTheProjectWithAUserWhoFindsItInTheNotifications() {
        String mate = register("mate", "Bob");
        // register leaves the mate signed in, so the owner signs back in before creating the
        // project.
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret1");
        PrivenoScreen screen = createProject("Plant S", 1502).tap("Share Project").settle(500);
        // The mate is found by email and must show with the name from its profile.
        screen.tap("Other Members").tap("User").typeInDialog(mate).confirm();
        assertTrue(screen.texts().toString(), screen.shows("Bob Lee"));

        FirebaseAuth.getInstance().signInWithEmailAndPassword(mate, "secret1");
        // Restarted as the mate, its notifications must name the owner and the shared project.
        screen = PrivenoScreen.start().tap("Profile").tap("Notification").settle(500);
        assertTrue(screen.texts().toString(), screen.shows("Ann Lee added you as a participant") && screen.shows("Plant S"));
    }

    @Test
    public void mainPageFollowerByAddressWinkRenameSnapshotSaveAndExitThenTheHistory() throws Exception {
        // Three units: the controller, master 5 and follower 7.
        ModbusController controller = ModbusController.fromArgs("unit=99", "h0=5", "h1=710", "h2=40", "unit=5", "h0=2", "h1=710", "h2=40", "unit=7", "h0=0", "h1=710", "h2=40");
        int port = controller.start(0);
        try {
            PrivenoScreen screen = createProject("Plant W", port).tap("Open Project").settle(1000);
            screen.tapId(R.id.top_section_upper_part).tap("WI-FI").settle(2000);
            screen.tap("System").settle(500).tap("Master Device").keys("5").settle(3000);
            screen.tap("Follower Devices").keys("7").settle(3000);
            assertTrue(screen.texts().toString(), screen.texts().contains("7"));

            // Wink comes from the left bottom menu, aimed at follower 7's row; a success toast
            // follows.
            screen.tapId(R.id.shared_bottom_section__left).tap("Wink").tap("VAV Controller #7").settle(1500);
            assertEquals("Wink Successful!", ShadowToast.getTextOfLatestToast());
            // find prefers an exact match, so the long press lands on the row showing exactly 5,
            // the master.
            screen.longPress("5").tap("Rename").typeInDialog("Roof").settle(1500);
            assertEquals("Apply Successful", ShadowToast.getTextOfLatestToast());

            screen.tapId(R.id.shared_bottom_section__right).tap("Create snapshot").typeInDialog("Snap 1").settle(500);
            assertEquals("Successful", ShadowToast.getTextOfLatestToast());
            // Save And Exit from the right bottom menu returns to the lobby, which on reopening
            // must show the snapshot and, under Log, the address and rename actions.
            screen.tapId(R.id.shared_bottom_section__right).tap("Save And Exit").settle(1000);
            assertTrue(screen.texts().toString(), screen.shows("Project Lobby"));

            screen.tapId(BACK).settle(500).tap("Plant W").settle(1000);
            assertTrue(screen.texts().toString(), screen.shows("Snapshot Name: Snap 1"));
            screen.tap("Log").settle(500);
            assertTrue(screen.texts().toString(), screen.shows("Apply Device Address: 7") && screen.shows("Device Name: Roof"));
        } finally {
            ConnectionManager.forceOffline();
            controller.stop();
        }
    }

    @Test
    public void mainPageGetListRefreshAndAssignVC2000() throws Exception {
        // the master (5) lists follower 9 in its slave list (register 98, bit 9)
        ModbusController controller = ModbusController.fromArgs("unit=99", "h0=5", "h1=710", "h2=40", "unit=5", "h0=2", "h1=710", "h2=40", "h97=512", "unit=9", "h0=0", "h1=710", "h2=40");
        int port = controller.start(0);
        try {
            PrivenoScreen screen = createProject("Plant L", port).tap("Open Project").settle(1000);
            screen.tapId(R.id.top_section_upper_part).tap("WI-FI").settle(2000);
            screen.tap("System").settle(500).tap("Master Device").keys("5").settle(3000);
            // Get List reads the master's follower list; 7 s let follower 9 be added and read.
            screen.tapId(R.id.shared_bottom_section__left).tap("Get List").settle(7000);
            assertTrue(screen.texts().toString(), screen.texts().contains("9") && screen.shows("Temperature: 32.0"));

            controller.setInput(9, 0, 2150);
            // 6 s outlast one 5 s refresh of the active page, so the changed input must be shown.
            screen.settle(6000);
            assertTrue(screen.texts().toString(), screen.shows("Temperature: 70.7"));

            // from address 9 (taken), one device (the quantity offered): address 10 is free, so it waits for the button
            screen.tap("Assign VC2000").keys("9").keys("");
            // Polls up to 40 times 500 ms, 20 s in all, stopping as soon as the prompt shows.
            for (int i = 0; i < 40 && !screen.shows("Press and hold"); i++) screen.settle(500);
            assertTrue(screen.texts().toString(), screen.shows("(Address 10)") && screen.shows("Press and hold"));
            screen.tap("Cancel").settle(1000);
            assertTrue(screen.texts().toString(), screen.shows("Canceled"));
            // the canceled assertion still queues the addition of address 10: let it end before the connection does
            screen.tapId(BACK);
            // Waits up to 15 s (60 × 250 ms) for the addition to start, then up to 40 s (80 × 500
            // ms) for it to end, before finally goes offline.
            for (int i = 0; i < 60 && !screen.shows("Adding Device #10"); i++) screen.settle(250);
            for (int i = 0; i < 80 && screen.shows("Adding Device #10"); i++) screen.settle(500);
        } finally {
            ConnectionManager.forceOffline();
            controller.stop();
        }
    }

    @Test
    public void mainPageAPasswordProtectedMasterAndAFollowerTooNewToOpen() throws Exception {
        // master 5 keeps the password "ab" (register 117, low byte first); follower 6 runs software newer than the app
        ModbusController controller = ModbusController.fromArgs("unit=99", "h0=5", "h1=710", "h2=40", "unit=5", "h0=2", "h1=710", "h2=40", "h116=0x6261", "unit=6", "h0=0", "h1=720", "h2=40");
        int port = controller.start(0);
        try {
            PrivenoScreen screen = createProject("Plant P", port).tap("Open Project").settle(1000);
            screen.tapId(R.id.top_section_upper_part).tap("WI-FI").settle(2000);
            screen.tap("System").settle(500).tap("Master Device").keys("5").settle(3000);
            // The password prompt is the one blank row; the wrong xy must be refused and keep
            // master 5 off the list.
            screen.tapBlankRow().typeInDialog("xy");
            assertTrue(screen.texts().toString(), screen.shows("The password is incorrect") && !screen.texts().contains("5"));
            // The row now shows the typed xy, so it is tapped by that text to enter the right
            // password.
            screen.tap("xy").typeInDialog("ab").settle(500);
            assertTrue(screen.texts().toString(), screen.texts().contains("5"));

            // Follower 6 is added, but opening it must be refused with a toast.
            screen.tap("Follower Devices").keys("6").settle(3000).tap("6").settle(1000);
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("device version is too high"));
            // The refusal leaves the master still openable.
            screen.tap("5").settle(2000);
            assertTrue(screen.texts().toString(), screen.shows("#5") && screen.shows("Zone Temp"));
        } finally {
            ConnectionManager.forceOffline();
            controller.stop();
        }
    }
}
