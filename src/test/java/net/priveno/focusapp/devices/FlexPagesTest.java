package net.priveno.focusapp.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import net.priveno.focusapp.PrivenoScreen;
import net.priveno.focusapp.R;
import net.priveno.focusapp._Application_env.PrivenoApp;
import net.priveno.focusapp.model.DevType;
import net.priveno.focusapp.informer.Wiz;
import net.priveno.focusapp.model.Device;
import net.priveno.focusapp.model.FLEX_IO;
import net.priveno.focusapp.registersManagement.ConfigPropText;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The Flex IO's pages (an M2000: hardware 40; schedule and calendar at hardware 31, the only one with them), from the app's start against the controller stand-in. Its first
 * page is a list, not a schematic, so the device is opened here from the project's main page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PrivenoApp.class, qualifiers = "w480dp-h3000dp")
public class FlexPagesTest {
    /** Output 1 follows an input (source type 1, register 50) and is named "Fan" (registers 400-401, low byte first). */
    private static final String[] FAN_OUTPUT_1 = {"h49=1", "h399=" + ('F' | 'a' << 8), "h400=" + (int) 'n'};

    /**
     * The device added as the project's master and opened, the stand-in holding its factory configuration
     * (register N at wire address N-1) and then the registers given (hADDR=V, iADDR=V).
     */
    private static DeviceStand open(String... registers) throws Exception {
        DeviceStand flex = DeviceStand.connect(DevType.FLEXIO, registers);
        PrivenoScreen s = flex.addMaster().tap(String.valueOf(DeviceStand.ADDRESS)).settle(2000);
        Device dev = PriveNoDomain.getActiveDevice();
        for (int index = 1; ; index++) {
            try {
                flex.controller.setHolding(DeviceStand.ADDRESS, index - 1, dev.getConfigProperty(index).initValue);
            } catch (RuntimeException e) {
                if (String.valueOf(e.getMessage()).startsWith("Nonexistent")) break;
            }
        }
        // the inputs' and outputs' factory names
        FLEX_IO io = (FLEX_IO) dev;
        for (int i = 0; i < io.maxInputs(); i++) seedText(flex, io.cpt_inputs[i], Wiz.FLX.FlexioInputs.getUncustomizedName(io, i));
        for (int i = 0; i < io.maxOutputs(); i++) seedText(flex, io.cpt_outputs[i], Wiz.FLX.FlexioOutputs.getUncustomizedName(io, i));
        for (String r : registers) {
            String[] kv = r.split("=");
            if (kv[0].startsWith("h")) flex.controller.setHolding(DeviceStand.ADDRESS, Integer.parseInt(kv[0].substring(1)), Integer.parseInt(kv[1]));
        }
        reopen(s);
        return flex;
    }

    /** Goes back to the project through the device's own back button and opens the device again: the app reads it anew. */
    private static void reopen(PrivenoScreen s) {
        s.tap("Back (Plant FLEXIO)").settle(500);
        if (s.shows("Keep Overrides")) s.tap("Keep Overrides").settle(500);
        s.tap(String.valueOf(DeviceStand.ADDRESS)).settle(2000);
    }

    private static void seedText(DeviceStand flex, ConfigPropText text, String value) {
        short[] regs = text.convertStringToShortArray(value);
        for (int i = 0; i < regs.length; i++) flex.controller.setHolding(DeviceStand.ADDRESS, text.index - 1 + i, regs[i] & 0xFFFF);
    }

    @Test
    public void firstPageShowsTheInputRegisters() throws Exception {
        // input 1 at 21.50 °C (input 1), output 1 at 60 % (input 10), shown on/off (action type 0)
        try (DeviceStand flex = open(FAN_OUTPUT_1[0], FAN_OUTPUT_1[1], FAN_OUTPUT_1[2], "i0=2150", "i9=60")) {
            PrivenoScreen s = flex.screen.settle(1000);
            List<String> shown = s.texts();
            assertEquals(shown.toString(), "70.7 °F", shown.get(shown.indexOf("Analog Input 1") + 1));
            assertEquals(shown.toString(), "ON", shown.get(shown.indexOf("Fan") + 1));

            // the page follows the controller: input 1 at 22.50 °C shows within 12 s
            flex.controller.setInput(DeviceStand.ADDRESS, 0, 2250);
            for (int i = 0; i < 24 && !s.shows("72.5 °F"); i++) s.settle(500);
            shown = s.texts();
            assertEquals(shown.toString(), "72.5 °F", shown.get(shown.indexOf("Analog Input 1") + 1));
        }
    }

    @Test
    public void aContactInputOfUnknownTypeShowsOpenOrClosed() throws Exception {
        // input 1 in contact mode (register 18 = 2) with contact type 5 (register 222), contact closed (input 1 = 0)
        try (DeviceStand flex = open("h17=2", "h221=5", "i0=0")) {
            List<String> shown = flex.screen.settle(1000).texts();
            assertEquals(shown.toString(), "Closed", shown.get(shown.indexOf("Analog Input 1") + 1));
        }
    }

    @Test
    public void outputOverrideIsAppliedReadBackAndReset() throws Exception {
        try (DeviceStand flex = open(FAN_OUTPUT_1)) {
            PrivenoScreen s = flex.screen.tapId(R.id.shared_bottom_section__left).settle(500).tap("Manage Overrides").settle(1000);
            s.tap("Fan").settle(500).tap("On").settle(500);
            flex.leaveOverrides("Apply");
            assertEquals(100, flex.holding(125));
            s.tapId(R.id.shared_bottom_section__left).settle(500).tap("Manage Overrides").settle(1000);
            List<String> shown = s.texts();
            assertEquals(shown.toString(), "On", shown.get(shown.lastIndexOf("Fan") + 1));
            flex.leaveOverrides("Reset All");
            assertEquals(255, flex.holding(125));
        }
    }

    @Test
    public void aLocalInputIsChosenAmongInputsSharingAName() throws Exception {
        // inputs 1 and 2 unnamed (registers 300 and 308 zero): output 2 (source 51, local input 67) follows input 3
        try (DeviceStand flex = open("h299=0", "h307=0")) {
            PrivenoScreen s = flex.menu().tap("Digital Output 2").settle(800);
            flex.tap("Source", 1).tap("Local").settle(500);
            s.tap("Data").tap("Analog Input 3").settle(500);
            flex.apply();
            assertEquals(1, flex.holding(51));
            assertEquals(2, flex.holding(67));
        }
    }

    @Test
    public void hardware31SchedulePeriodIsAppliedAndReadBack() throws Exception {
        // Schedule at register 500, 16 a day (Sunday first): Monday's 8th period at 530 (hour), 531 (minute).
        try (DeviceStand flex = open("h2=31", "h529=8", "h530=0")) {
            PrivenoScreen s = flex.menu().tap("Calendar").settle(800);
            assertTrue(s.texts().toString(), s.shows("January") && s.shows("December"));
            s.tap("Back").settle(500);
            flex.menu().tap("Schedule").settle(800);
            s.tap("8:00 AM").keys("1945");
            flex.apply();
            assertEquals(19, flex.holding(530));
            assertEquals(45, flex.holding(531));

            reopen(s.tap("Back").settle(500));
            flex.menu().tap("Schedule").settle(800);
            assertTrue(s.texts().toString(), s.shows("7:45 PM") && !s.shows("8:00 AM"));
        }
    }

    @Test
    public void everyMenuPageOpensAndABaudRateIsApplied() throws Exception {
        try (DeviceStand flex = open(FAN_OUTPUT_1)) {
            PrivenoScreen s = flex.screen;
            String[] pages = {"Icon Setup", "Line 1", "Inputs", "Occupancy Source", "Digital Output 1 (Fan)", "Setpoint",
                    "Digital Output 2", "Config (Digital Output 2)", "Analog Output 1", "Config (Analog Output 1)",
                    "Com Ports", "Stop Bits", "Device", "Software Version"};
            for (int i = 0; i < pages.length; i += 2) {
                flex.menu().tap(pages[i]).settle(800);
                assertTrue(pages[i] + ": " + s.texts(), s.shows(pages[i + 1]));
                s.tap("Back").settle(500);
            }
            // port 1's baud rate (register 4) from 57600 (3) to 38400 (2)
            flex.menu().tap("Com Ports").settle(800);
            flex.tap("Baud Rate", 0).tap("38400").settle(500);
            flex.apply();
            assertEquals(2, flex.holding(4));
        }
    }
}
