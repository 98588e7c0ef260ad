/*
 * Drives the basic rooftop unit's pages through DeviceStand. The tests check input temperatures
 * and the fan animation on the schematic, apply and reset a fan override, and open every menu
 * page. A cooling setpoint is first rejected by validation and then written.
 */
package net.priveno.focusapp.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Set;

import net.priveno.focusapp.PrivenoScreen;
import net.priveno.focusapp.R;
import net.priveno.focusapp._Application_env.PrivenoApp;
import net.priveno.focusapp.model.DevType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The basic rooftop unit's pages, from the app's start against the controller stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PrivenoApp.class, qualifiers = "w480dp-h3000dp")
public class BrtPagesTest {
    @Test
    public void visualisationDrawsTheUnitAndShowsTheInputRegisters() throws Exception {
        // supply 21.5 °C, return 22.5 °C, outside 10 °C (inputs 1..3), cooling stage 1 on (5), fan called and proven (16, 18);
        // the factory display shows math 1, whose name is still empty
        try (DeviceStand brt = DeviceStand.open(DevType.BRT, "i0=2150", "i1=2250", "i2=1000", "i4=1", "i15=1", "i17=1")) {
            PrivenoScreen s = brt.screen;
            // Inputs are hundredths of °C: 2150 is 21.5 × 1.8 + 32 = 70.7 °F, 2250 gives 72.5 °F
            // and 1000 gives 50.0 °F.
            assertTrue(s.texts().toString(), s.shows("70.7 °F") && s.shows("72.5 °F") && s.shows("50.0 °F") && s.shows("ON [Stage 1]"));
            // Three seconds of sampling at 100 ms steps collects several animation frames.
            Set<Integer> shown = brt.schematicImages(3000);
            assertTrue(shown.toString(), shown.containsAll(Arrays.asList(R.drawable.basicrooftopduct1, R.drawable.filter1, R.drawable.tempsensorroof)));
            shown.retainAll(Arrays.asList(R.drawable.fan1, R.drawable.fan2, R.drawable.fan3, R.drawable.fan4));
            // Only the fan frames are kept, and more than one distinct frame means the fan was
            // turning.
            assertTrue("the fan turns: " + shown, shown.size() > 1);
        }
    }

    @Test
    public void fanOverrideIsAppliedReadBackAndReset() throws Exception {
        try (DeviceStand brt = DeviceStand.open(DevType.BRT)) {
            brt.overrides().tap("Fan").tap("On");
            // Apply must write 2 to register 131, and "On" must follow the last "Fan" text on the
            // reopened page. Reset All must then write 0.
            brt.applyOverrideReadBackAndReset(131, 2, "Fan", 1, 0);
        }
    }

    @Test
    public void everyMenuPageOpensAndACoolingSetpointIsValidatedThenApplied() throws Exception {
        try (DeviceStand brt = DeviceStand.open(DevType.BRT)) {
            brt.assertPagesOpen("Edit Display", "Display Configuration", "Fan", "Fan Configuration", "Cooling", "Cooling Configuration",
                    "Heating", "Heating Configuration", "Dehumidification", "Enable Dehumidification Sequence In Rooftop", "Limits", "Return Air Temperature",
                    "Priority", "Priority Configuration", "Calibration", "Calibration Configuration", "Device", "Properties",
                    "Math", "Math Configuration", "Com Ports", "Com Ports Configuration", "Other", "Other Configuration");
            PrivenoScreen s = brt.menu().tap("Cooling").settle(800);
            // This types into the second "Setpoint" row, counted from 0.
            brt.tap("Setpoint", 1).keys("95");
            brt.apply();
            // A setpoint of 95 fails the rule named in this message, so nothing is written.
            assertTrue(s.texts().toString(), s.shows("Cooling setpoint plus half the differential"));
            s.tap("Back").settle(300);
            // The Setpoint row is found again without reopening the menu, so Back leaves the
            // Cooling page in front.
            brt.tap("Setpoint", 1).keys("40");
            brt.apply();
            // Unlike the boiler's scaled temperatures, this setpoint lands unscaled: 40 at
            // register 13.
            assertEquals(40, brt.holding(13));
        }
    }
}
