package net.priveno.focusapp.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Set;
import java.util.TimeZone;

import CynoZa.TimeHelper;

import net.priveno.focusapp.PrivenoScreen;
import net.priveno.focusapp.R;
import net.priveno.focusapp._Application_env.PrivenoApp;
import net.priveno.focusapp.model.DevType;
import net.priveno.focusapp.model.Rooftop;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rooftop unit's pages, from the app's start against the controller stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PrivenoApp.class, qualifiers = "w480dp-h3000dp")
public class RtuPagesTest {
    @Test
    public void visualisationDrawsTheUnitAndShowsTheInputRegisters() throws Exception {
        // Show fan (506) and supply sensor (502); supply 21.50 (input 1), zone 22.50 (input 19), fan called
        // and proven (inputs 16, 24).
        try (DeviceStand rtu = DeviceStand.open(DevType.RTU, "h505=1", "h501=1", "i0=2150", "i18=2250", "i15=1", "i23=1")) {
            PrivenoScreen s = rtu.screen.settle(1000);
            // 2150 is 21.50 °C, shown as 70.7 °F, and 2250 shows as 72.5 °F.
            assertTrue(s.texts().toString(), s.shows("70.7 °F") && s.shows("72.5 °F"));
            Set<Integer> images = rtu.schematicImages(1500);
            assertTrue(images.toString(), images.contains(R.drawable.basicrooftopduct1) && images.contains(R.drawable.tempsensorright1));
            // Two fan frames seen means the fan picture changes while it runs.
            assertTrue(images.toString(), images.contains(R.drawable.fan1) && images.contains(R.drawable.fan2));
        }
    }

    @Test
    public void thePhoneTimeZoneIsUploadedAsHoursFromGmtPlus12() throws Exception {
        TimeZone saved = TimeZone.getDefault();
        // A fixed-offset zone makes the expected value the same wherever the test runs.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+03:00"));
        try (DeviceStand rtu = DeviceStand.open(DevType.RTU)) {
            Rooftop dev = (Rooftop) PriveNoDomain.getActiveDevice();
            TimeHelper.uploadPhoneTime(dev, dev.INDEX_Year, dev.INDEX_TimeZone, () -> { });
            rtu.screen.settle(2000);
            // GMT+03:00 is stored as 12 + 3 = 15.
            assertEquals(15, rtu.holding(dev.INDEX_TimeZone));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void fanOverrideIsAppliedReadBackAndReset() throws Exception {
        try (DeviceStand rtu = DeviceStand.open(DevType.RTU)) {
            rtu.overrides().tap("Fan").tap("On");
            rtu.applyOverrideReadBackAndReset(131, 2, "Fan", 1, 0);
        }
    }

    @Test
    public void everyMenuPageOpensAndACoolingSetpointIsValidatedThenApplied() throws Exception {
        try (DeviceStand rtu = DeviceStand.open(DevType.RTU)) {
            rtu.assertPagesOpen("Edit Display", "Display Configuration", "Fan", "Fan Configuration",
                    "Cooling", "Cooling Configuration", "Heating", "Heating Configuration", "Zone", "Temperature Configuration",
                    "Pressure", "Pressure Configuration", "Economizer", "Economizer Configuration", "CO2", "CO",
                    "Limits", "Return Air Temperature", "Priority", "Priority Configuration", "Calibration", "Calibration Configuration",
                    "Device", "Properties", "Math", "Math Configuration", "Group Codes", "Group Codes Configuration",
                    "Com Ports", "Com Ports Configuration", "Schedule", "Weekly Routine", "Calendar", "January", "Other", "Other Configuration");
            // 1 Stage is chosen first, so register 11 reads 1 once the later apply succeeds.
            PrivenoScreen s = rtu.menu().tap("Cooling").settle(800).tap("Mechanical Cooling").tap("1 Stage");
            // Index 1 picks the second "Setpoint" field; 95 is refused with the message checked
            // next.
            rtu.tap("Setpoint", 1).keys("95");
            rtu.applyChanges();
            assertTrue(s.texts().toString(), s.shows("Stage 1 setpoint plus half the differential"));

            s.tap("Back").settle(800);
            rtu.menu().tap("Cooling").settle(800);
            // After Back the Cooling page is reopened from the menu, and 60 is accepted into
            // register 13.
            rtu.tap("Setpoint", 1).keys("60");
            rtu.applyChanges();
            assertEquals(1, rtu.holding(11));
            assertEquals(60, rtu.holding(13));
        }
    }
}

