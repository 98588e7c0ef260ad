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

/** The hydronic device's pages (dual deck sequence; the code gives HYD no override page), from the app's start against the controller stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PrivenoApp.class, qualifiers = "w480dp-h3000dp")
public class HydPagesTest {
    @Test
    public void visualisationAndConfigurationPages() throws Exception {
        // outside 21.5 °C, pumps 1A/1B on; hot return 21..82 °C, hot outside 10..30 °C; cold return min = max = 30 °C (invalid),
        // cold outside 10..30 °C; supply limits 5..60 °C, outside cut-offs 5..25 °C
        try (DeviceStand hyd = DeviceStand.open(DevType.HYD, "i0=2150", "i12=1", "h34=8200", "h35=2100", "h36=1000", "h37=3000",
                "h38=3000", "h39=3000", "h40=1000", "h41=3000", "h106=6000", "h107=500", "h108=2500", "h109=500")) {
            PrivenoScreen s = hyd.screen;
            assertTrue(s.texts().toString(), s.shows("Outside Temp") && s.shows("70.7 °F"));
            Set<Integer> shown = hyd.schematicImages(3000);
            assertTrue(shown.containsAll(Arrays.asList(R.drawable.hyd_heatpumpbg, R.drawable.hyd_comprheat, R.drawable.hyd_pump1_1)));
            shown.retainAll(Arrays.asList(R.drawable.hyd_pump1_1, R.drawable.hyd_pump1_2, R.drawable.hyd_pump1_3, R.drawable.hyd_pump1_4));
            assertTrue("the pump turns: " + shown, shown.size() > 1);
            hyd.assertPagesOpen("Edit Display", "Show Math 1", "Hardware", "Sequence", "Calibration", "Calibration",
                    "Device", "Device Type", "Math", "Math", "Com Ports", "Baud Rate", "Schedule", "Weekly Routine", "Calendar", "January");
            hyd.menu().tap("Setpoints").settle(500);
            hyd.apply();
            assertTrue(s.texts().toString(), s.shows("cold return temperature must be less than the maximum"));
            s.tap("Back").settle(300).tap("Water").keys("41");
            hyd.apply();
            assertEquals(500, hyd.holding(40));
        }
    }

    @Test
    public void theBoilersInterstageActivationDelayIsApplied() throws Exception {
        // dual energy boilers sequence (register 106); limits as above, cold return 5..30 °C
        try (DeviceStand hyd = DeviceStand.open(DevType.HYD, "h105=5", "h34=8200", "h35=2100", "h36=1000", "h37=3000",
                "h38=3000", "h39=500", "h40=1000", "h41=3000", "h106=6000", "h107=500", "h108=2500", "h109=500")) {
            hyd.menu().tap("Hardware").settle(500).tap("Interstage Activation Delay").keys("7");
            hyd.apply();
            // interstage activation delay (register 114); compressor minimum off time (26) as it was
            assertEquals(7, hyd.holding(114));
            assertEquals(5, hyd.holding(26));
        }
    }
}
