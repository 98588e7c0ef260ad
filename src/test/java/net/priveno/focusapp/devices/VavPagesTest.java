package net.priveno.focusapp.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

/** The VAV controller's pages (a VC2000: hardware 30), from the app's start against the controller stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PrivenoApp.class, qualifiers = "w480dp-h3000dp")
public class VavPagesTest {
    @Test
    public void visualisationDrawsTheBoxAndShowsTheInputRegisters() throws Exception {
        // parallel fan powered box on output 4 (registers 128, 129); zone 22.50 °C, setpoints 21.00/24.00 °C
        // (inputs 1-3), damper 60 % (input 6), output 4 on (input 12)
        try (DeviceStand vav = DeviceStand.open(DevType.VAV, "h2=30", "h127=4", "h128=0", "i0=2250", "i1=2100", "i2=2400", "i5=60", "i11=1")) {
            PrivenoScreen s = vav.screen.settle(1000);
            // 22.50 °C gives 72.5 °F; the two setpoints are shown as one range, 69.8 °F to 75.2
            // °F.
            assertTrue(s.texts().toString(), s.shows("72.5 °F") && s.shows("69.8 °F - 75.2 °F") && s.shows("60 %"));
            Set<Integer> images = vav.schematicImages(2000);
            assertTrue(images.toString(), images.containsAll(Arrays.asList(R.drawable.vavducts2, R.drawable.actuator3)));
            // Only the fan frames are kept; seeing more than one of them during the sampling means
            // the fan animation moved.
            images.retainAll(Arrays.asList(R.drawable.fan2_1, R.drawable.fan2_2, R.drawable.fan2_3, R.drawable.fan2_4));
            assertTrue("the fan turns: " + images, images.size() > 1);
        }
    }

    @Test
    public void digitalOutputOverrideIsAppliedReadBackAndReset() throws Exception {
        try (DeviceStand vav = DeviceStand.open(DevType.VAV, "h2=30")) {
            PrivenoScreen s = vav.overrides();
            // The third Auto switch (index 2) is the digital output row.
            vav.tap("Auto", 2);
            s.tap("On");
            vav.leaveOverrides("Apply");
            // Unlike the thermostat's single register, this override writes a flag at 156 and the
            // value 100 at 157.
            assertEquals(1, vav.holding(156));
            assertEquals(100, vav.holding(157));
            List<String> shown = vav.overrides().texts();
            assertEquals(shown.toString(), "On", shown.get(shown.indexOf("Digital Output") + 2));
            vav.leaveOverrides("Reset All");
            // Here Auto is a cleared flag (0), not 255.
            assertEquals(0, vav.holding(156));
        }
    }

    @Test
    public void everyMenuPageOpensAndAHeatingLimitIsValidatedThenApplied() throws Exception {
        try (DeviceStand vav = DeviceStand.open(DevType.VAV, "h2=30")) {
            vav.assertPagesOpen("Edit Display", "Show Supply Temp Sensor", "Temperature", "Setpoint Limits",
                    "Damper", "Actuator Setup", "Digital Output", "Output Source", "Analog Output", "Range",
                    "Other", "Unoccupied Mode Override Time", "Calibration", "Room Calibration", "Device", "Properties",
                    "Math", "Enable Math", "Group Codes", "First Group", "LON", "Max Send Time", "BACnet", "Max Master",
                    "Com Ports", "Baud Rate");
            // the maximum heating setpoint (register 104) below the minimum (66.2 °F)
            PrivenoScreen s = vav.menu().tap("Temperature").settle(800);
            // The second Heating row is the maximum; 45 °F is about 7.2 °C, under the 66.2 °F (19
            // °C) minimum.
            vav.tap("• Heating", 1).keys("45");
            vav.applyChanges();
            assertTrue(s.texts().toString(), s.shows("Minimum heating setpoint must not exceed the maximum"));

            s.tap("Back").settle(800);
            vav.menu().tap("Temperature").settle(800);
            // keys works here because the two digits differ, unlike the thermostat's 77; 68 °F is
            // 20 °C, stored as 2000.
            vav.tap("• Heating", 1).keys("68");
            vav.applyChanges();
            assertEquals(2000, vav.holding(104));
        }
    }
}
