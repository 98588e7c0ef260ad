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

/** The boiler's pages, from the app's start against the controller stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PrivenoApp.class, qualifiers = "w480dp-h3000dp")
public class BoiPagesTest {
    @Test
    public void visualisationDrawsTheBoilerAndShowsTheInputRegisters() throws Exception {
        // supply 60.00 °C (input 1), outside -5.00 °C (input 2); boiler 1 called (input 4) and proven (input 6);
        // lead pump called and proven (inputs 9, 10)
        try (DeviceStand boi = DeviceStand.open(DevType.BOI, "i0=6000", "i1=-500", "i3=1", "i5=1", "i8=1", "i9=1")) {
            PrivenoScreen s = boi.screen.settle(1000);
            // Inputs are hundredths of a degree Celsius, shown in Fahrenheit: 6000 is 60.00 °C,
            // and 60 × 1.8 + 32 = 140.0 °F; -500 gives 23.0 °F.
            assertTrue(s.texts().toString(), s.shows("140.0 °F") && s.shows("23.0 °F") && s.shows("Call: ON"));
            Set<Integer> images = boi.schematicImages(2000);
            assertTrue(images.toString(), images.containsAll(Arrays.asList(R.drawable.boilerpipes2, R.drawable.boileron, R.drawable.watersensor)));
            // retainAll keeps only the pump frames seen during the 2000 ms of sampling, so more
            // than one distinct frame means the pump image was animating.
            images.retainAll(Arrays.asList(R.drawable.pump1, R.drawable.pump2, R.drawable.pump3, R.drawable.pump4));
            assertTrue("the pump turns: " + images, images.size() > 1);
        }
    }

    @Test
    public void thePumpCallLineFollowsTheInputRegister() throws Exception {
        // lead pump not called (input 9), then called
        try (DeviceStand boi = DeviceStand.open(DevType.BOI, "i8=0")) {
            PrivenoScreen s = boi.screen.settle(1000);
            assertTrue(s.texts().toString(), s.shows("Call: OFF"));
            boi.controller.setInput(DeviceStand.ADDRESS, 8, 1);
            s.settle(3000);
            assertTrue(s.texts().toString(), s.shows("Call: ON"));
        }
    }

    @Test
    public void leadPumpOverrideIsAppliedReadBackAndReset() throws Exception {
        try (DeviceStand boi = DeviceStand.open(DevType.BOI)) {
            boi.overrides();
            // The n argument counts from 0, so this taps the second "Auto" row on the page.
            boi.tap("Auto", 1).tap("Overridden");
            boi.screen.tap("Off").tap("On");
            // Apply must write 1 to register 75, and the reopened page must show "On" two texts
            // after the last "Lead Pump". Reset All must then write 255.
            boi.applyOverrideReadBackAndReset(75, 1, "Lead Pump", 2, 255);
        }
    }

    @Test
    public void aModulatingBoilersOverrideIsTheModulatingRow() throws Exception {
        // modulating boiler (register 51), no backup
        try (DeviceStand boi = DeviceStand.open(DevType.BOI, "h50=1")) {
            List<String> shown = boi.overrides().texts();
            // The page must list a plain "Boiler" row rather than a numbered "Boiler: 1" row.
            assertTrue(shown.toString(), shown.contains("Boiler") && !shown.contains("Boiler: 1"));
        }
    }

    @Test
    public void everyMenuPageOpensAndTheOutsideScaleIsValidatedThenApplied() throws Exception {
        try (DeviceStand boi = DeviceStand.open(DevType.BOI, unusedSchedule())) {
            boi.assertPagesOpen("Pumps", "Activation Sequence", "Temperature", "Outside Temperature Reset Scale",
                    "Boiler", "Boiler Stages Setup", "Calibration", "Supply Temperature", "Com Ports", "Baud Rate",
                    "Device", "Properties", "Schedule", "Weekly Routine", "Calendar", "January");
            // the scale's maximum outside temperature (register 7) below its minimum (5.0 °F)
            PrivenoScreen s = boi.menu().tap("Temperature").settle(800);
            // Typing 3 °F puts the maximum below the 5.0 °F minimum, so leaving through
            // applyChanges must show the validation message instead of writing.
            boi.tap("Outside Temperature", 1).keys("3");
            boi.applyChanges();
            assertTrue(s.texts().toString(), s.shows("Minimum outside temperature must be less than the maximum"));

            s.tap("Back").settle(800);
            boi.menu().tap("Temperature").settle(800);
            boi.tap("Outside Temperature", 1).keys("41");
            boi.applyChanges();
            // 41 °F is (41 - 32) / 1.8 = 5.00 °C, which is stored in hundredths as 500 at register
            // 7.
            assertEquals(500, boi.holding(7));
        }
    }

    /** Every weekly schedule period unused (hour 127 at registers 200, 202 .. 326), as the validation expects of unset periods. */
    private static String[] unusedSchedule() {
        String[] hours = new String[64];
        // Wire address 199 + 2i is register 200 + 2i, so i from 0 to 63 covers registers 200
        // through 326.
        for (int i = 0; i < hours.length; i++) hours[i] = "h" + (199 + 2 * i) + "=127";
        return hours;
    }
}
