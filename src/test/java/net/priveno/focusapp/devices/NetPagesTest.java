package net.priveno.focusapp.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.view.ViewGroup;
import android.widget.TextView;

import Helpers.SimpleAccess;

import net.priveno.focusapp.PrivenoScreen;
import net.priveno.focusapp.R;
import net.priveno.focusapp._Application_env.PrivenoApp;
import net.priveno.focusapp.model.DevType;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.EditTxtAccess_MAC_addr;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.MAC_addr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The network scheduler's pages, from the app's start against the controller stand-in: a project whose
 * network controller (99) the stand-in reports as the scheduler, with a rooftop unit "Roof" as master (5).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PrivenoApp.class, qualifiers = "w480dp-h3000dp")
public class NetPagesTest {
    @Test
    public void theMacAddressKeyboardHasEveryHexDigit() throws Exception {
        // The app is started, then only the MAC text box is built; its read and write are stubs,
        // and the test looks only at the keyboard it opens.
        PrivenoScreen.start();
        new EditTxtAccess_MAC_addr(new SimpleAccess<MAC_addr>() {
            @Override public MAC_addr read() { return new MAC_addr(new byte[6]); }
            @Override public void write(MAC_addr mac) { }
        }).createTxtBox();
        // The latest dialog is taken to be the one createTxtBox just opened.
        ViewGroup keyboard = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.keyboard);
        List<String> keys = new ArrayList<>();
        // Rows are read top to bottom and keys left to right, so the comparison also pins the
        // keys' order.
        for (int row = 0; row < keyboard.getChildCount(); row++) {
            ViewGroup r = (ViewGroup) keyboard.getChildAt(row);
            for (int k = 0; k < r.getChildCount(); k++) keys.add(String.valueOf(((TextView) r.getChildAt(k).findViewById(R.id.kb_button__tv)).getText()));
        }
        // Splitting on "" yields the 16 single hex digits, 0 through f, each as its own string.
        assertEquals(Arrays.asList("0123456789abcdef".split("")), keys);
    }

    @Test
    public void changeTimeAppliesTheDaylightSavingMonthAndReadsItBack() throws Exception {
        // daylight saving from March (register 27) to November (29)
        try (DeviceStand net = DeviceStand.scheduler("h26=3", "h28=11")) {
            PrivenoScreen s = net.screen.tap("Edit").settle(800);
            s.tap("Activate Month").tap("April");
            // April is stored as 4 in register 27.
            net.apply().settle(1000);
            assertEquals(4, net.schedulerHolding(27));
            // Index 28 is register 29, the end month; 10 makes it October, and after refresh
            // November must no longer show.
            net.controller.setHolding(99, 28, 10);
            net.refresh();
            assertTrue(s.texts().toString(), s.shows("April") && s.shows("October") && !s.shows("November"));
        }
    }

    @Test
    public void communicationAppliesTheBaudRateAndReadsItBack() throws Exception {
        try (DeviceStand net = DeviceStand.scheduler()) {
            PrivenoScreen s = net.menu().tap("Communication").settle(800);
            s.tap("Select").tap("38400");
            net.apply().settle(1000);
            // 38400 is stored as code 2 in register 5.
            assertEquals(2, net.schedulerHolding(5));
            net.refresh();
            assertTrue(s.texts().toString(), s.shows("38400"));
        }
    }

    @Test
    public void outsideTemperatureSourceWithoutADestinationIsRefused() throws Exception {
        try (DeviceStand net = DeviceStand.scheduler()) {
            PrivenoScreen s = net.menu().tap("Outside Temp Distribution").settle(800);
            net.tap("None", 0).tap("Device #5 - Roof");
            net.apply().settle(1000);
            // A source with no destination is refused and register 47 keeps 0.
            assertTrue(s.texts().toString(), s.shows("no destination"));
            assertEquals(0, net.schedulerHolding(47));
        }
    }

    @Test
    public void outsideTemperatureFromTheMasterToAFollowerIsAppliedAndReadBack() throws Exception {
        try (DeviceStand net = DeviceStand.scheduler()) {
            // Device 7 is added before the page is opened, so it is offered in the Destination
            // list.
            follower(net, 7);
            PrivenoScreen s = net.menu().tap("Outside Temp Distribution").settle(800);
            net.tap("None", 0).tap("Device #5 - Roof");
            s.tap("Destination").tap("Device #7 - Deck");
            net.apply().settle(1000);
            // source at register 47, then eight registers of destinations, one bit an address: 7 is bit 7 of 48
            assertEquals(5, net.schedulerHolding(47));
            // Address 7 is bit 7 of the first destination register, 48, giving 1 << 7 = 128.
            assertEquals(1 << 7, net.schedulerHolding(48));
            // Index 47 is register 48: bits 7 and 9 give 640, which must read back as Device #7
            // and Device #9.
            net.controller.setHolding(99, 47, 1 << 7 | 1 << 9);
            net.refresh();
            assertTrue(s.texts().toString(), s.shows("Device #5 - Roof") && s.shows("Device #7 - Deck") && s.shows("Device #9"));
        }
    }

    @Test
    public void alertsApplyAnEmailAndAnAlertAndReadThemBack() throws Exception {
        try (DeviceStand net = DeviceStand.scheduler()) {
            PrivenoScreen s = net.menu().tap("Alerts").settle(800);
            s.type("Email 1", "ops@ex.ca");
            // Index 1 picks the second control labelled "Alerts".
            net.tap("Alerts", 1).tap("Rooftop #5\"Roof\"").tap("Communication");
            net.apply().settle(1000);
            // first alert from 4644: device address, ..., delay (s) at +6; e-mails from 4452, two characters a register
            assertEquals(5, net.schedulerHolding(4644));
            // The delay was not typed here; 120 seconds is what the page wrote on its own.
            assertEquals(120, net.schedulerHolding(4644 + 6));
            // The first character takes the high byte: "op" is 'o' << 8 | 'p'.
            assertEquals('o' << 8 | 'p', net.schedulerHolding(4452));
            net.controller.setHolding(99, 4451, 'a' << 8 | 'p');
            net.refresh();
            assertTrue(s.texts().toString(), s.shows("aps@ex.ca") && s.shows("Roof [#5]"));
        }
    }

    @Test
    public void dataLogAppliesAnEntryAndReadsItBack() throws Exception {
        try (DeviceStand net = DeviceStand.scheduler()) {
            PrivenoScreen s = net.menu().tap("Datalog").settle(800);
            net.tap("Datalog", 0).tap("Roof").tap("Supply Temp");
            net.apply().settle(1000);
            // first entry from 7044: device address, source
            assertEquals(5, net.schedulerHolding(7044));
            net.refresh();
            // The entry reads back as the device name followed by its type and address.
            assertTrue(s.texts().toString(), s.shows("Roof (Rooftop #5)"));
        }
    }

    /** The main page in plain words: the controller's clock and default (type) name; an address already in use refused. */
    @Test
    public void mainPageShowsTheClockAndTheControllerNameInWordsAndRefusesAnAddressInUse() throws Exception {
        try (DeviceStand net = DeviceStand.scheduler()) {
            PrivenoScreen s = net.screen.tap("Back (Plant RTU)").settle(1000);
            // (?s) lets .* cross line breaks, so the clock may sit anywhere in a multi-line text;
            // the leading \b keeps "10:00 AM" from matching.
            assertTrue(s.texts().toString(), s.texts().stream().anyMatch(t -> t.matches("(?s).*\\b0:00\\s+AM\\b.*")));
            s.longPress("99").tap("Rename");
            String title = PrivenoScreen.dialogTexts().get(0);
            String name = s.activity.getString(R.string.f16_networkContr);
            // The dialog title is the resource name plus " #99", and the name itself must carry no
            // digit.
            assertTrue(title, title.contains(name + " #99") && !name.matches(".*\\d.*"));
            ShadowDialog.getLatestDialog().dismiss();
            // Address 5 is the master's own, so entering it as a follower is refused with a toast
            // naming 5.
            s.tap("Roof").settle(1000).tap("Follower Devices").keys("5").settle(1000);
            String toast = ShadowToast.getTextOfLatestToast();
            assertTrue(toast, toast.matches(".*\\b5\\b.*") && toast.contains("used"));
        }
    }

    /** Adds a standalone rooftop "Deck" at the address as a follower in the master's system, then reopens the network controller. */
    private static void follower(DeviceStand net, int address) {
        // Register 1 gets the SOLO_RTU ordinal; the name registers pack two characters low byte
        // first, so 'e' << 8 | 'D' holds "De" and the next "ck", giving "Deck".
        for (int[] r : new int[][]{{0, DevType.SOLO_RTU.ordinal()}, {1, 710}, {2, 40}, {89, 'e' << 8 | 'D'}, {90, 'k' << 8 | 'c'}}) {
            net.controller.setHolding(address, r[0], r[1]);
        }
        // The follower is entered on the master Roof's Follower Devices field, then Back and 99
        // return the test to the scheduler page.
        PrivenoScreen s = net.screen.tap("Back (Plant RTU)").settle(1000).tap("Roof").settle(1000);
        s.tap("Follower Devices").keys(String.valueOf(address)).settle(3000);
        s.tap("Back").settle(1000).tap("99").settle(3000);
    }
}
