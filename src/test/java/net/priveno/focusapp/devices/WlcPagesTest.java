package net.priveno.focusapp.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import net.priveno.focusapp.PrivenoScreen;
import net.priveno.focusapp.R;
import net.priveno.focusapp._Application_env.PrivenoApp;
import net.priveno.focusapp.model.DevType;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The water loop controller's pages, from the app's start against the controller stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PrivenoApp.class, qualifiers = "w480dp-h3000dp")
public class WlcPagesTest {
    @Test
    public void visualisationOverridesAndConfigurationPages() throws Exception {
        // supply 21.5 °C, return 18.0 °C (hundredths); overrides on auto; differentials 10 °C; supply calibration 50 °C (too high); outputs 1 and 3 on
        try (DeviceStand wlc = DeviceStand.open(DevType.WLC, "i0=2150", "i1=1800", "h74=255", "h75=255", "h76=255", "h77=255",
                "h78=255", "h8=1000", "h9=1000", "h10=1000", "h11=1000", "h12=1000", "h21=5000", "i3=1", "i5=1")) {
            PrivenoScreen s = wlc.screen;
            // 2150 and 1800 hundredths are 21.5 and 18.0 °C, that is 70.7 and 64.4 °F.
            assertTrue(s.texts().toString(), s.shows("70.7 °F") && s.shows("64.4 °F") && s.shows("Outputs"));
            Set<Integer> shown = wlc.schematicImages(3000);
            // Any one of the four pump pictures is enough.
            assertTrue(shown.toString(), shown.containsAll(Arrays.asList(R.drawable.watertower, R.drawable.wlcfan1))
                    && !Collections.disjoint(shown, Arrays.asList(R.drawable.pump1_app, R.drawable.pump2_app, R.drawable.pump3_app, R.drawable.pump4_app)));
            shown.retainAll(Arrays.asList(R.drawable.waterspray1, R.drawable.waterspray2, R.drawable.waterspray3));
            assertTrue("the spray turns: " + shown, shown.size() > 1);

            wlc.overrides().tap("Output 1").tap("Off");
            wlc.leaveOverrides("Apply");
            // Output 1's override is register 75: Off is 0, and Reset All returns it to 255, Auto.
            assertEquals(0, wlc.holding(75));
            wlc.overrides();
            wlc.leaveOverrides("Reset All");
            assertEquals(255, wlc.holding(75));

            // Each menu entry is paired with a label its page must show.
            wlc.assertPagesOpen("Output", "Output", "Com Ports", "Com Ports", "Device", "Device");
            // the offsets are differences: return 0 shows 0, supply 50 °C (90 °F) is refused, 3 °F is written as 1.67 °C
            wlc.menu().tap("Calibration").settle(500);
            List<String> rows = s.texts();
            assertEquals(rows.toString(), "0.0 °F", rows.get(rows.indexOf("Return Temperature Calibration") + 1));
            wlc.apply();
            // The seeded 5000 is 50 °C, which is 90 °F as a difference and outside ±72 °F (±40
            // °C), so Apply is refused.
            assertTrue(s.texts().toString(), s.shows("Supply Temperature Calibration Must Be Between -72.0 °F and 72.0 °F"));
            s.tap("Back").settle(300).tap("Supply Temperature Calibration").keys("3");
            wlc.apply();
            // 3 °F ÷ 1.8 = 1.666… °C, rounded to 167 hundredths.
            assertEquals(167, wlc.holding(22));
        }
    }
}
