package net.priveno.focusapp.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import net.priveno.focusapp.PrivenoScreen;
import net.priveno.focusapp.R;
import net.priveno.focusapp._Application_env.PrivenoApp;
import net.priveno.focusapp.model.DevType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The thermostat's pages, from the app's start against the controller stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PrivenoApp.class, qualifiers = "w480dp-h3000dp")
public class TstPagesTest {
    @Test
    public void visualisationShowsTheInputRegistersAndTheDemandGauge() throws Exception {
        // zone 21.5 °C, active setpoints 20 / 24 °C, demand 40 % (heating), digital output 100 % (inputs 1..5)
        try (DeviceStand tst = DeviceStand.open(DevType.TST, "i0=2150", "i1=2000", "i2=2400", "i3=40", "i4=100")) {
            PrivenoScreen s = tst.screen;
            // 2150 is 21.50 °C, and 21.5 × 1.8 + 32 = 70.7 °F; 2000 and 2400 give 68.0 and 75.2
            // °F, while the two percentages pass through unchanged.
            assertTrue(s.texts().toString(), s.shows("70.7 °F") && s.shows("68.0 °F") && s.shows("75.2 °F") && s.shows("40 %") && s.shows("100 %"));
            assertTrue(tst.schematicImages(1000).containsAll(Arrays.asList(R.drawable.tst_thermostat, R.drawable.tst_heating)));
        }
    }

    @Test
    public void digitalOutputOverrideIsAppliedReadBackAndReset() throws Exception {
        try (DeviceStand tst = DeviceStand.open(DevType.TST)) {
            tst.overrides().tap("Auto");
            tst.screen.tap("Overridden").tap("Off").tap("On");
            tst.leaveOverrides("Apply");
            // On is stored as 100, a percentage, not as 1.
            assertEquals(100, tst.holding(75));
            List<String> shown = tst.overrides().texts();
            // The override's value is the second text after its label on the reopened page.
            assertEquals(shown.toString(), "On", shown.get(shown.indexOf("Digital Output Override") + 2));
            tst.leaveOverrides("Reset All");
            // Reset All puts back 255, the value that stands for Auto.
            assertEquals(255, tst.holding(75));
        }
    }

    @Test
    public void analogOutputOverrideUntickedReturnsToAuto() throws Exception {
        try (DeviceStand tst = DeviceStand.open(DevType.TST)) {
            // the analog output (register 76) overridden to 40 %, then unticked
            tst.overrides();
            // The second Auto switch (index 1) belongs to the analog output row.
            tst.tap("Auto", 1);
            tst.screen.keys("40");
            tst.leaveOverrides("Apply");
            assertEquals(40, tst.holding(76));
            // Tapping the ticked Override To box clears it, so Apply writes Auto (255).
            tst.overrides().tap("Override To");
            tst.leaveOverrides("Apply");
            assertEquals(255, tst.holding(76));
        }
    }

    @Test
    public void everyMenuPageOpensAndTheMinimumCoolingSetpointIsValidatedThenApplied() throws Exception {
        try (DeviceStand tst = DeviceStand.open(DevType.TST)) {
            // The arguments alternate: a menu entry, then a label that its page must show.
            tst.assertPagesOpen("Setpoints", "Temperature Configuration", "Digital Output", "Digital Output Configuration",
                    "Analog Output", "Analog Output Configuration", "Radiant Floor", "Radiant Floor Configuration",
                    "Calibration", "Calibration Configuration", "Device", "Properties",
                    "Group Codes", "Group Codes Configuration", "Com Ports", "Com Ports Configuration");
            // the minimum cooling setpoint (register 11) below the minimum heating one plus the dead band (19 + 1 °C)
            PrivenoScreen s = tst.menu().tap("Setpoints").settle(800);
            // The first Cooling row is the minimum; 59 °F is 15 °C, under the required 20 °C.
            tst.tap("• Cooling", 0).keys("59");
            tst.apply();
            assertTrue(s.texts().toString(), s.shows("Minimum cooling setpoint must be at least the minimum heating setpoint"));
            // Still 20.00 °C: the refused value never reached the device.
            assertEquals(2000, tst.holding(11));
            s.tap("Back").settle(300);
            // keys("77") would tap the keyboard's display (showing "7" after the first key) for the second 7
            tst.tap("• Cooling", 0);
            tst.time("77");
            tst.apply();
            // 77 °F is (77 − 32) / 1.8 = 25 °C, written as 2500 hundredths.
            assertEquals(2500, tst.holding(11));
        }
    }
}
