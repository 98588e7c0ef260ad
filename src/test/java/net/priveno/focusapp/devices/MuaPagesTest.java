package net.priveno.focusapp.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import net.priveno.focusapp.PrivenoScreen;
import net.priveno.focusapp.R;
import net.priveno.focusapp._Application_env.PrivenoApp;
import net.priveno.focusapp.model.DevType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The make-up air unit's pages, from the app's start against the controller stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PrivenoApp.class, qualifiers = "w480dp-h3000dp")
public class MuaPagesTest {
    @Test
    public void visualisationOverridesAndConfigurationPages() throws Exception {
        // discharge 18.5 °C, fan proven; overrides on auto; heat and cool setpoints both 21.5 °C (no deadband: invalid),
        // heat 19..25 °C, cool 24..30 °C; outside-temperature scale 18 down to 12 °C
        try (DeviceStand mua = DeviceStand.open(DevType.MUA, "i1=1850", "i6=1", "h199=255", "h200=255", "h201=255", "h202=255", "h203=255", "h204=255", "h205=255", "h206=255", "h20=2150", "h21=2150", "h22=1900",
                "h23=2500", "h24=2400", "h25=3000", "h94=1800", "h95=1200")) {
            PrivenoScreen s = mua.screen;
            // 1850 is 18.50 °C, shown as 65.3 °F.
            assertTrue(s.texts().toString(), s.shows("65.3 °F"));
            Set<Integer> shown = mua.schematicImages(3000);
            assertTrue(shown.containsAll(Arrays.asList(R.drawable.airmakeupduct, R.drawable.filter1)));
            shown.retainAll(Arrays.asList(R.drawable.fan1, R.drawable.fan2, R.drawable.fan3, R.drawable.fan4));
            assertTrue("the fan turns: " + shown, shown.size() > 1);
            mua.overrides().tap("Auto");
            // Apply then writes 1 to register 204, and Reset All puts back 255, the value every
            // override register was seeded with.
            s.tap("Overridden").tap("Off").tap("Stage 1");
            mua.leaveOverrides("Apply");
            assertEquals(1, mua.holding(204));
            mua.overrides();
            mua.leaveOverrides("Reset All");
            assertEquals(255, mua.holding(204));

            mua.assertPagesOpen("Hardware", "Single Volume", "Winter Sequence", "Discharge Air Temperature Scale",
                    "Summer Sequence", "Stage 2", "Limits", "Lockout Mode", "Calibration", "Zone Temperature Calibration",
                    "Device", "Device Type", "Com Ports", "Baud Rate", "Schedule", "Weekly Routine", "Calendar", "January");
            mua.menu().tap("Temperature").settle(500);
            mua.apply();
            // Both seeded setpoints are 21.50 °C, so the deadband is zero and this first apply is
            // refused.
            assertTrue(s.texts().toString(), s.shows("Deadband must be between"));
            s.tap("Back").settle(300).tap("Deadband").keys("9");
            mua.apply();
            // A 9 °F deadband is 5.00 °C, so the cooling setpoint in register 22 becomes 2150 +
            // 500 = 2650.
            assertEquals(2650, mua.holding(22));
        }
    }

    @Test
    public void theWinterOutsideTemperatureScaleMaximumIsApplied() throws Exception {
        // discharge air setpoint from the outside temperature (register 91 at 0); scale 18 down to 12 °C (registers 95, 96)
        try (DeviceStand mua = DeviceStand.open(DevType.MUA, "h90=0", "h94=1800", "h95=1200")) {
            mua.menu().tap("Winter Sequence").settle(500);
            // Index 1 picks the second field labelled "Outside Temperature", the one that writes
            // register 96.
            mua.tap("Outside Temperature", 1);
            mua.time("41");
            mua.apply();
            // 41 °F is 5.00 °C, stored as 500 in place of the seeded 1200; register 95 keeps its
            // 1800.
            assertEquals(500, mua.holding(96));
            assertEquals(1800, mua.holding(95));
        }
    }

    @Test
    public void theDriveVoltagesAreLabelledMinimumAndMaximum() throws Exception {
        // variable volume (register 68 at 2), drive 0.0 to 1.0 V (registers 70, 71 in tenths)
        try (DeviceStand mua = DeviceStand.open(DevType.MUA, "h67=2", "h69=0", "h70=10")) {
            List<String> shown = mua.menu().tap("Hardware").settle(500).texts();
            // Registers 70 and 71 hold tenths of a volt, so 0 shows as 0.0 V and 10 as 1.0 V.
            assertEquals(shown.toString(), "0.0 V", shown.get(shown.indexOf("Minimum") + 1));
            assertEquals(shown.toString(), "1.0 V", shown.get(shown.indexOf("Maximum") + 1));
        }
    }

    @Test
    public void aMasterWithAPasswordOpensOnlyAfterItIsTyped() throws Exception {
        // password "1234" at 260.. (two characters a register, low byte first)
        try (DeviceStand mua = DeviceStand.connect(DevType.MUA, "h259=12849", "h260=13363")) {
            PrivenoScreen s = mua.addMaster();
            // Until the password is typed the prompt stays up and the device page's "Outside Temp"
            // is absent.
            assertTrue(s.texts().toString(), s.shows("Enter Password") && !s.shows("Outside Temp"));
            tapPasswordField(s);
            s.typeInDialog("1111");
            // A wrong password shows the error and the device page stays closed.
            assertTrue(s.texts().toString(), s.shows("The password is incorrect") && !s.shows("Outside Temp"));
            tapPasswordField(s);
            s.typeInDialog("1234");
            assertTrue(s.texts().toString(), s.shows("Outside Temp") && !s.shows("Enter Password"));
            // Tapping "5" opens device #5's page, checked by its number and a damper label.
            s.tap("5").settle(2000);
            assertTrue(s.texts().toString(), s.shows("#5") && s.shows("OA Damper"));
        }
    }
    /** Taps the password field: the row above the popup's Cancel row. */
    private static void tapPasswordField(PrivenoScreen s) {
        // Cards are collected in depth-first layout order, so the card just before the one holding
        // Cancel is the row drawn above it.
        List<View> cards = new ArrayList<>();
        cards(s.root(), cards);
        // The search starts at 1 because the first card has no row above it to tap.
        for (int i = 1; i < cards.size(); i++) {
            ArrayList<View> cancel = new ArrayList<>();
            cards.get(i).findViewsWithText(cancel, "Cancel", View.FIND_VIEWS_WITH_TEXT);
            if (!cancel.isEmpty()) {
                cards.get(i - 1).performClick();
                s.settle(300);
                return;
            }
        }
        // Reached when no card holds Cancel; the screen's texts go into the failure message.
        throw new AssertionError("No password field: " + s.texts());
    }

    private static void cards(View v, List<View> out) {
        // Views are matched by simple class name; a Card's children are not searched, so nested
        // cards are never collected.
        if (v.getClass().getSimpleName().equals("Card")) out.add(v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) cards(((ViewGroup) v).getChildAt(i), out);
    }
}
