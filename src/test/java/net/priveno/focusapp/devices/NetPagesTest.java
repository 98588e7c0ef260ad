package net.priveno.focusapp.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.priveno.focusapp.PrivenoScreen;
import net.priveno.focusapp.R;
import net.priveno.focusapp._Application_env.PrivenoApp;
import net.priveno.focusapp.model.DevType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The network scheduler's pages, from the app's start against the controller stand-in: a project whose
 * network controller (99) the stand-in reports as the scheduler, with a rooftop unit "Roof" as master (5).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PrivenoApp.class, qualifiers = "w480dp-h3000dp")
public class NetPagesTest {
    static final int SCHED = 99;

    @Test
    public void changeTimeAppliesTheDaylightSavingMonthAndReadsItBack() throws Exception {
        // daylight saving from March (register 27) to November (29)
        try (DeviceStand net = scheduler(false, "h26=3", "h28=11")) {
            PrivenoScreen s = net.screen.tap("Edit").settle(800);
            s.tap("Activate Month").tap("April");
            apply(s);
            assertEquals(4, sched(net, 27));
            net.controller.setHolding(SCHED, 28, 10);
            refresh(s);
            assertTrue(s.texts().toString(), s.shows("April") && s.shows("October") && !s.shows("November"));
        }
    }

    @Test
    public void communicationAppliesTheBaudRate() throws Exception {
        try (DeviceStand net = scheduler(false)) {
            PrivenoScreen s = net.menu().tap("Communication").settle(800);
            s.tap("Select").tap("38400");
            apply(s);
            assertEquals(2, sched(net, 5));
            refresh(s);
            assertTrue(s.texts().toString(), s.shows("38400"));
        }
    }

    @Test
    public void outsideTemperatureNeedsASourceAndADestination() throws Exception {
        try (DeviceStand net = scheduler(true)) {
            PrivenoScreen s = net.menu().tap("Outside Temp Distribution").settle(800);
            net.tap("None feminine", 0).tap("Device #5 - Roof");
            apply(s);
            assertTrue(s.texts().toString(), s.shows("Error no out temp dest"));
            assertEquals(0, sched(net, 47));

            s.tap("Back").settle(300);
            net.tap("Destination", 0).tap("Device #7");
            apply(s);
            assertEquals(5, sched(net, 47));
            assertEquals(1 << 7, sched(net, 48));
        }
    }

    @Test
    public void alertsApplyAnEmailAndAnAlertAndReadThemBack() throws Exception {
        try (DeviceStand net = scheduler(false)) {
            PrivenoScreen s = net.menu().tap("Alerts").settle(800);
            s.type("Email 1", "ops@ex.ca");
            net.tap("Alerts", 1);
            System.out.println("AL1 " + s.texts());
            s.tap("F 16 rooftop #5");
            System.out.println("AL2 " + s.texts());
            tapLast(s);
            System.out.println("AL3 " + s.texts());
            apply(s);
            System.out.println("AL4 " + s.texts());
            assertEquals(5, sched(net, 4644));
            assertEquals(120, sched(net, 4644 + 6));
            refresh(s);
            System.out.println("AL5 " + s.texts());
            assertTrue(s.texts().toString(), s.shows("ops@ex.ca"));
        }
    }

    @Test
    public void dataLogAppliesAnEntry() throws Exception {
        try (DeviceStand net = scheduler(false)) {
            PrivenoScreen s = net.menu().tap("Datalog").settle(800);
            net.tap("Datalog", 0);
            System.out.println("DL1 " + s.texts());
            s.tap("Roof");
            System.out.println("DL2 " + s.texts());
            tapLast(s);
            System.out.println("DL3 " + s.texts());
            apply(s);
            System.out.println("DL4 " + s.texts());
            assertEquals(5, sched(net, 7044));
            refresh(s);
            System.out.println("DL5 " + s.texts());
        }
    }

    /**
     * Opens the scheduler's page from the main page, after the master rooftop "Roof" (5) is added and, with
     * follower, a second rooftop (7) as its follower. Registers: the scheduler's (hADDR=V, wire addresses).
     */
    static DeviceStand scheduler(boolean follower, String... registers) throws Exception {
        String rtu = "h0=" + DevType.RTU.ordinal();
        DeviceStand stand = follower ? DeviceStand.open(DevType.RTU, "h89=28498", "h90=26223", "unit=7", rtu, "h1=710", "h2=40")
                : DeviceStand.open(DevType.RTU, "h89=28498", "h90=26223");
        for (String r : registers) {
            String[] kv = r.substring(1).split("=");
            stand.controller.setHolding(SCHED, Integer.parseInt(kv[0]), Integer.parseInt(kv[1]));
        }
        PrivenoScreen s = stand.screen.tap("Project").settle(1000);
        if (follower) s.tap("Follower Devices").keys("7").settle(3000);
        if (!s.shows("Network Controller")) s.tap("Back").settle(1000);
        s.tap(String.valueOf(SCHED)).settle(3000);
        return stand;
    }

    /** The scheduler's holding register at the app's (1-based) register number. */
    static int sched(DeviceStand stand, int register) {
        return stand.controller.getHolding(SCHED, register - 1);
    }

    /** Taps the refresh button of a configuration page (the first button of the bottom bar). */
    static PrivenoScreen refresh(PrivenoScreen s) {
        ((ViewGroup) s.root().findViewById(R.id.shared_bottom_section_special_left)).getChildAt(0).performClick();
        return s.settle(3000);
    }

    /** Taps the apply button of a configuration page (the second button of the bottom bar). */
    static PrivenoScreen apply(PrivenoScreen s) {
        ((ViewGroup) s.root().findViewById(R.id.shared_bottom_section_special_left)).getChildAt(1).performClick();
        return s.settle(3000);
    }

    /** Taps the last text on screen (the last choice of an open list). */
    static PrivenoScreen tapLast(PrivenoScreen s) {
        List<String> texts = s.texts();
        return s.tap(texts.get(texts.size() - 1));
    }

    /** Presses the keys of the app's own keyboard (whose display shows digits too), then ENTER. */
    static PrivenoScreen keys(PrivenoScreen s, String text) {
        View keyboard = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (String key : (text + "\n").split("")) {
            ArrayList<View> found = new ArrayList<>();
            keyboard.findViewsWithText(found, key.equals("\n") ? "ENTER" : key, View.FIND_VIEWS_WITH_TEXT);
            View v = found.get(found.size() - 1);
            while (!v.hasOnClickListeners()) v = (View) v.getParent();
            v.performClick();
            s.settle(200);
        }
        return s;
    }
}
