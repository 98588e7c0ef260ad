/*
 * Drives the copper theft device's pages through DeviceStand. The tests check the pressure reading
 * and the blinking alarm output, apply and reset the alarm override, open the configuration pages
 * and write refrigerant setpoints.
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

/** The copper theft device's pages, from the app's start against the controller stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PrivenoApp.class, qualifiers = "w480dp-h3000dp")
public class CptPagesTest {
    @Test
    public void visualisationOverridesAndConfigurationPages() throws Exception {
        // alarm output on, refrigerant pressure 42.5 PSIG; alarm override on auto
        try (DeviceStand cpt = DeviceStand.open(DevType.CPT, "i3=1", "i4=425", "h74=255")) {
            PrivenoScreen s = cpt.screen;
            // Wire input 4 holds tenths of PSIG, so 425 shows as 42.5.
            assertTrue(s.texts().toString(), s.shows("42.5 PSIG"));
            Set<Integer> shown = cpt.schematicImages(3000);
            shown.retainAll(Arrays.asList(R.drawable.alarmoutputon1, R.drawable.alarmoutputon2, R.drawable.alarmoutputon3, R.drawable.alarmoutputon4));
            assertTrue("the alarm output blinks: " + shown, shown.size() > 1);

            cpt.overrides().tap("Auto");
            s.tap("Overridden").tap("Off").tap("On");
            cpt.leaveOverrides("Apply");
            // Register 75 started at 255 from h74; Apply with "On" must store 100 there.
            assertEquals(100, cpt.holding(75));
            cpt.overrides();
            // Reset All must put register 75 back to 255.
            cpt.leaveOverrides("Reset All");
            assertEquals(255, cpt.holding(75));

            // Each label here equals the text its page must show.
            cpt.assertPagesOpen("Delays", "Delays", "Com Ports", "Com Ports", "Device", "Device");
            cpt.menu().tap("Refrigerant").settle(500).tap("Setpoint").keys("65");
            cpt.apply();
            // The setpoint is stored in tenths, so 65 becomes 650 at register 20.
            assertEquals(650, cpt.holding(20));
        }
    }

    @Test
    public void theSecondUnitsSetpointIsWrittenToItsOwnRegister() throws Exception {
        // second unit enabled (register 21)
        try (DeviceStand cpt = DeviceStand.open(DevType.CPT, "h20=1")) {
            // With register 21 set to 1, the page shows a second "Setpoint" row, and index 1
            // selects it.
            cpt.menu().tap("Refrigerant").settle(500);
            cpt.tap("Setpoint", 1).keys("42");
            cpt.apply();
            assertEquals(420, cpt.holding(22));
            // Register 20 keeps 350 from the seeded factory configuration, since only register 22
            // was edited.
            assertEquals(350, cpt.holding(20));
        }
    }
}
