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

/** The heat pump's pages, from the app's start against the controller stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PrivenoApp.class, qualifiers = "w480dp-h3000dp")
public class HpPagesTest {
    @Test
    public void visualisationDrawsTheUnitAndShowsTheInputRegisters() throws Exception {
        // supply 21.5 °C, return 22.5 °C, outside 10 °C (inputs 1..3), compressor 1 on (5), fan called (14),
        // state cooling (15), fan proven (18), zone 22 °C (20)
        try (DeviceStand hp = DeviceStand.open(DevType.HP, "i0=2150", "i1=2250", "i2=1000", "i4=1", "i13=1", "i14=2", "i17=1", "i19=2200")) {
            PrivenoScreen s = hp.screen;
            // 2150 is 21.50 °C, shown as 70.7 °F; likewise 22.5 °C shows as 72.5 °F, 10 °C as 50.0
            // °F and the 22 °C zone as 71.6 °F. The screen's texts are the failure message, so a
            // mismatch prints everything shown.
            assertTrue(s.texts().toString(), s.shows("70.7 °F") && s.shows("72.5 °F") && s.shows("50.0 °F") && s.shows("71.6 °F")
                    && s.shows("State: COOLING") && s.shows("ON ( 1 of 1)"));
            Set<Integer> shown = hp.schematicImages(3000);
            assertTrue(shown.toString(), shown.containsAll(Arrays.asList(R.drawable.basicrooftopduct1, R.drawable.coolcoilon1, R.drawable.bypassduct)));
            // Only the fan frames are kept; more than one left means the picture changed frames
            // while it was sampled, which tells a turning fan from a still one.
            shown.retainAll(Arrays.asList(R.drawable.fan1, R.drawable.fan2, R.drawable.fan3, R.drawable.fan4));
            assertTrue("the fan turns: " + shown, shown.size() > 1);
        }
    }

    @Test
    public void fanOverrideIsAppliedReadBackAndReset() throws Exception {
        try (DeviceStand hp = DeviceStand.open(DevType.HP)) {
            hp.overrides().tap("Fan Override").tap("On");
            hp.applyOverrideReadBackAndReset(127, 2, "Fan Override", 1, 0);
        }
    }

    @Test
    public void zonePageDefaultHeatingSetpointIsTheHoldingRegister() throws Exception {
        // default occupied heating and cooling setpoints 21.00 °C and 22.00 °C (registers 194, 195)
        try (DeviceStand hp = DeviceStand.open(DevType.HP, "h193=2100", "h194=2200")) {
            PrivenoScreen s = hp.menu().tap("Zone").settle(800);
            List<String> shown = s.texts();
            // The value is the text right after its label; the seeded 21.00 °C shows as 69.8 °F.
            assertEquals(shown.toString(), "69.8 °F", shown.get(shown.indexOf("Heating Setpoint") + 1));
            // Read before the edit so the test can prove that writing the setpoint leaves these
            // two registers untouched.
            int out21 = hp.holding(21), out22 = hp.holding(22);
            s.tap("Heating Setpoint");
            hp.time("71");
            hp.apply();
            // 71 °F is 21.67 °C, stored as 2167.
            assertEquals(2167, hp.holding(194));
            // the cooling setpoint (195) keeps the deadband; registers 21 and 22 stay as they were
            assertEquals(2267, hp.holding(195));
            assertEquals(out21, hp.holding(21));
            assertEquals(out22, hp.holding(22));
        }
    }

    @Test
    public void auxiliaryHeatDemandFieldIsTheDemandRegister() throws Exception {
        // start auxiliary heat above 90 % demand (register 34) and below a supply of 25.00 °C (register 35)
        try (DeviceStand hp = DeviceStand.open(DevType.HP, "h33=90", "h34=2500")) {
            PrivenoScreen s = hp.menu().tap("Heat Pump").settle(800);
            String label = "Start when demand is greater than";
            // The raw 90 seeded at index 33 shows as "90 %" and is read back below as register 34.
            assertEquals(s.texts().toString(), "90 %", s.texts().get(s.texts().indexOf(label) + 1));
            s.tap(label).keys("75");
            hp.apply();
            assertEquals(75, hp.holding(34));
            // The supply limit keeps its seeded 2500, so the edit wrote only the demand register.
            assertEquals(2500, hp.holding(35));
        }
    }

    @Test
    public void theDisplayPageKeepsTheStoredInput1Mode() throws Exception {
        // water-to-air (register 227), input 1 the water intake sensor (register 230)
        try (DeviceStand hp = DeviceStand.open(DevType.HP, "h226=1", "h229=1")) {
            List<String> shown = hp.menu().tap("Edit Display").settle(800).texts();
            // The 1 seeded at index 229 shows as "Water Intake Sensor"; applying with no edit
            // still leaves 1 in register 230.
            assertEquals(shown.toString(), "Water Intake Sensor", shown.get(shown.indexOf("Input 1 Mode") + 1));
            hp.apply();
            assertEquals(1, hp.holding(230));
        }
    }

    @Test
    public void everyMenuPageOpensAndAHeatingSetpointIsValidatedThenApplied() throws Exception {
        try (DeviceStand hp = DeviceStand.open(DevType.HP)) {
            hp.assertPagesOpen("Edit Display", "Display Configuration", "Fan", "Fan Configuration", "Heat Pump", "Heat Pump Configuration",
                    "Heating", "Heating Configuration", "Economizer", "Economizer Configuration", "CO2", "CO2 Configuration",
                    "Pressure", "Pressure Configuration", "Zone", "Temperature Configuration", "Limits", "Return Air Temperature",
                    "Priority", "Priority Configuration", "Calibration", "Calibration Configuration", "Device", "Properties",
                    "Math", "Math Configuration", "Group Codes", "Group Codes Configuration", "Com Ports", "Com Ports Configuration",
                    "BACnet", "BACnet Configuration", "Schedule", "Weekly Routine", "Calendar", "January", "Other", "Other Configuration");
            // 95 is refused for this setpoint, so the apply shows the message checked next and
            // register 15 is not asserted at that point.
            PrivenoScreen s = hp.menu().tap("Heating").settle(800).tap("Setpoint").keys("95");
            hp.apply();
            assertTrue(s.texts().toString(), s.shows("Heating stage 1 setpoint plus half the differential"));
            // After Back the Setpoint field is tapped again without reopening the menu, and 40 is
            // accepted and stored as the raw value 40.
            s.tap("Back").settle(300).tap("Setpoint").keys("40");
            hp.apply();
            assertEquals(40, hp.holding(15));
        }
    }
}
