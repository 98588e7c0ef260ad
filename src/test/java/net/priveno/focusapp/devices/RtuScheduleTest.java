package net.priveno.focusapp.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import net.priveno.focusapp.PrivenoScreen;
import net.priveno.focusapp._Application_env.PrivenoApp;
import net.priveno.focusapp.model.DevType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The rooftop unit's weekly schedule and holiday calendar, from the app's start against the controller stand-in.
 * HP, HYD, BOI, MUA and FLEX open the same page classes (WeeklyScheduleConfig_shared, AnnualRoutine_shared);
 * BRT has neither page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PrivenoApp.class, qualifiers = "w480dp-h3000dp")
public class RtuScheduleTest {
    @Test
    public void aWeeklyPeriodIsShownChangedAppliedAndReadBack() throws Exception {
        // Schedule at register 300, 16 registers a day (Sunday first), periods chronological: Monday's last OFF
        // (the 8th period) at 330 (hour), 331 (minute), after the stand-in's 0:00 in the others.
        try (DeviceStand rtu = DeviceStand.open(DevType.RTU, "h329=8", "h330=0")) {
            PrivenoScreen s = rtu.menu().tap("Schedule").settle(800);
            s.tap("8:00 AM").keys("1945");
            rtu.applyChanges();
            assertEquals(19, rtu.holding(330));
            assertEquals(45, rtu.holding(331));

            rtu.reopen().menu().tap("Schedule").settle(800);
            assertTrue(s.texts().toString(), s.shows("7:45 PM") && !s.shows("8:00 AM"));
        }
    }

    @Test
    public void aHolidayIsShownToggledAppliedAndReadBack() throws Exception {
        // Calendar at register 428, 4 registers a month, a bit a day: December 25 is register 475 bit 0,
        // July 4 register 452 bit 3.
        try (DeviceStand rtu = DeviceStand.open(DevType.RTU, "h474=1")) {
            rtu.menu().tap("Calendar").settle(800);
            assertTrue(rtu.isHoliday(12, 25) && !rtu.isHoliday(7, 4));
            rtu.calendarDay(7, 4).performClick();
            rtu.applyChanges();
            assertEquals(8, rtu.holding(452));
            assertEquals(1, rtu.holding(475));

            rtu.reopen().menu().tap("Calendar").settle(800);
            assertTrue(rtu.isHoliday(7, 4) && rtu.isHoliday(12, 25));
        }
    }
}
