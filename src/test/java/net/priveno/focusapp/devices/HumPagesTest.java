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

/** The humidifier's pages (a VC1000: hardware 10), from the app's start against the controller stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PrivenoApp.class, qualifiers = "w480dp-h3000dp")
public class HumPagesTest {
    @Test
    public void visualisationDrawsTheHumidifierAndShowsTheInputRegisters() throws Exception {
        // return humidity 42 % (input 1), outside -5.00 °C (input 2), analog output 60 % (input 5), setpoint 30 % (input 6)
        try (DeviceStand hum = DeviceStand.open(DevType.HUM, "h2=10", "i0=42", "i1=-500", "i4=60", "i5=30")) {
            PrivenoScreen s = hum.screen.settle(1000);
            // -500 is -5.00 °C, shown as 23.0 °F; the humidity and output percentages are shown as
            // the raw whole numbers.
            assertTrue(s.texts().toString(), s.shows("23.0 °F") && s.shows("42 %") && s.shows("60 %") && s.shows("30 %"));
            Set<Integer> images = hum.schematicImages(1500);
            assertTrue(images.toString(), images.containsAll(Arrays.asList(R.drawable.humidifierduct, R.drawable.humidifier, R.drawable.pipes, R.drawable.wallsensor)));
        }
    }

    @Test
    public void dehumidificationOverrideIsAppliedReadBackAndReset() throws Exception {
        try (DeviceStand hum = DeviceStand.open(DevType.HUM, "h2=10")) {
            hum.overrides().tap("Dehumidification").tap("On");
            hum.applyOverrideReadBackAndReset(76, 1, "Dehumidification", 1, 255);
        }
    }

    @Test
    public void theDigitalOutputDifferentialIsTheHumidificationRegister() throws Exception {
        // the digital output controls the humidifier (register 153 at 0); both differentials 6 % (registers 15, 39)
        try (DeviceStand hum = DeviceStand.open(DevType.HUM, "h2=10", "h152=0")) {
            hum.menu().tap("Humidification").settle(800);
            // Index 0 picks the first field labelled "Differential"; with register 153 at 0 it is
            // the humidification one, so 9 lands in register 15 while register 39 keeps its 6.
            hum.tap("Differential", 0).keys("9");
            hum.applyChanges();
            assertEquals(9, hum.holding(15));
            assertEquals(6, hum.holding(39));
        }
    }

    @Test
    public void everyMenuPageOpensAndTheHumidityScaleIsValidatedThenApplied() throws Exception {
        try (DeviceStand hum = DeviceStand.open(DevType.HUM, "h2=10")) {
            hum.assertPagesOpen("Edit Display", "Main Humidity Sensor Location", "Humidification", "Humidity Scale",
                    "Limits", "Supply Humidity", "Calibration", "Relative Humidity", "Device", "Properties", "Com Ports", "Baud Rate");
            // the scale's maximum (register 5) below its minimum (25 %)
            PrivenoScreen s = hum.menu().tap("Humidification").settle(800);
            // 20 is below the 25 % minimum, so the apply is refused with the message checked next.
            hum.tap("Max", 0).keys("20");
            hum.applyChanges();
            assertTrue(s.texts().toString(), s.shows("Maximum humidity setpoint must not be below the minimum"));

            s.tap("Back").settle(800);
            // Unlike the refused attempt, the Humidification page is opened again from the menu
            // before the corrected value is typed.
            hum.menu().tap("Humidification").settle(800);
            hum.tap("Max", 0).keys("40");
            hum.applyChanges();
            assertEquals(40, hum.holding(5));
        }
    }
}
