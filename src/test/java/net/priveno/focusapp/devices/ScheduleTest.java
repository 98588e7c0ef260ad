package net.priveno.focusapp.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import net.priveno.focusapp.PrivenoScreen;
import net.priveno.focusapp.R;
import net.priveno.focusapp._Application_env.PrivenoApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The network scheduler's weekly schedules, holiday calendars and schedule distribution, from the app's start against the controller stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PrivenoApp.class, qualifiers = "w480dp-h3000dp")
public class ScheduleTest {
    @Test
    public void schedulerWeeklyScheduleIsAppliedAndReadBack() throws Exception {
        try (DeviceStand net = DeviceStand.scheduler()) {
            PrivenoScreen s = net.menu().tap("Weekly Schedule").settle(800).tap("Schedule 1").settle(800);
            monday(net, R.id.idx_dayspot_0, "730");
            s.activity.onBackPressed();
            net.apply().settle(1000);
            // schedule 0 from register 1420, 16 a day: Monday's first ON time at 1436/1437
            assertEquals(7, net.schedulerHolding(1436));
            assertEquals(30, net.schedulerHolding(1437));
            net.refresh().tap("Schedule 1").settle(800);
            assertTrue(s.texts().toString(), s.shows("7:30 AM"));
        }
    }

    @Test
    public void holidayCalendarDayIsShownAppliedAndReadBack() throws Exception {
        // calendar 0 from register 652, four a month, eight days a register: January 15 is bit 6 of 653,
        // July 4 bit 3 of 676; the stand-in holds one valid calendar (register 63) with July 4 a holiday
        try (DeviceStand net = DeviceStand.scheduler("h62=1", "h675=8")) {
            PrivenoScreen s = net.menu().tap("Holiday Calendar").settle(800).tap("Calendar 1").settle(800);
            assertTrue(net.isHoliday(7, 4) && !net.isHoliday(1, 15));
            net.calendarDay(1, 15).performClick();
            s.activity.onBackPressed();
            net.apply().settle(1000);
            assertEquals(1 << 6, net.schedulerHolding(653) & (1 << 6));
            // July 4 cleared on the controller meanwhile: the page follows what the device is read to hold
            net.controller.setHolding(99, 675, 0);
            net.refresh().tap("Calendar 1").settle(800);
            assertTrue(net.isHoliday(1, 15) && !net.isHoliday(7, 4));
        }
    }

    @Test
    public void scheduleDistributionAssignsTheMasterAndReadsItBack() throws Exception {
        try (DeviceStand net = DeviceStand.scheduler()) {
            PrivenoScreen s = net.menu().tap("Schedule Distribution").settle(800);
            net.tap("Devices", 0).tap("Device #5").tap("Schedule 1");
            net.apply().settle(1000);
            // first device with schedule at 3724: address, weekly routines 0 and none (255)
            assertEquals(5, net.schedulerHolding(3724));
            assertEquals(0, net.schedulerHolding(3725));
            assertEquals(255, net.schedulerHolding(3726));
            net.refresh();
            assertTrue(s.texts().toString(), s.shows("Device #5") && s.shows("Schedule 1"));
        }
    }

    /** Types a time into one of Monday's cells of the weekly schedule's grid. */
    private static void monday(DeviceStand stand, int spot, String digits) {
        stand.screen.root().findViewById(R.id.line_monday).findViewById(spot).findViewById(R.id.time_text).performClick();
        stand.screen.settle(300);
        stand.time(digits);
    }
}
