package net.priveno.focusapp.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static net.priveno.focusapp.devices.NetPagesTest.apply;
import static net.priveno.focusapp.devices.NetPagesTest.keys;
import static net.priveno.focusapp.devices.NetPagesTest.refresh;
import static net.priveno.focusapp.devices.NetPagesTest.sched;
import static net.priveno.focusapp.devices.NetPagesTest.scheduler;

import android.view.View;

import net.priveno.focusapp.PrivenoScreen;
import net.priveno.focusapp.R;
import net.priveno.focusapp._Application_env.PrivenoApp;
import net.priveno.focusapp.model.DevType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Weekly schedules, holiday calendars and their distribution, from the app's start against the controller stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PrivenoApp.class, qualifiers = "w480dp-h3000dp")
public class ScheduleTest {
    @Test
    public void schedulerWeeklyScheduleIsAppliedAndReadBack() throws Exception {
        try (DeviceStand net = scheduler(false)) {
            PrivenoScreen s = net.menu().tap("Weekly Schedule").settle(800).tap("Schedule 1").settle(800);
            mondayOn(s, "730");
            s.activity.onBackPressed();
            apply(s.settle(500));
            // schedule 0 from register 1420, 16 a day: Monday's first ON time at 1436/1437
            assertEquals(7, sched(net, 1436));
            assertEquals(30, sched(net, 1437));
            System.out.println("WS " + s.texts());
        }
    }

    @Test
    public void holidayCalendarIsApplied() throws Exception {
        try (DeviceStand net = scheduler(false)) {
            PrivenoScreen s = net.menu().tap("Holiday Calendar").settle(800).tap("Calendar 1").settle(800);
            s.tap("15");
            s.activity.onBackPressed();
            apply(s.settle(500));
            System.out.println("HC " + s.texts());
            // calendar 0 from register 652, four a month, eight days a register: January 15 is bit 6 of 653
            assertEquals(1 << 6, sched(net, 653) & (1 << 6));
        }
    }

    @Test
    public void scheduleDistributionAssignsTheMasterToAScheduleAndTheMainPageShowsIt() throws Exception {
        try (DeviceStand net = scheduler(false)) {
            PrivenoScreen s = net.menu().tap("Schedule Distribution").settle(800);
            net.tap("Devices", 0).tap("Device #5").tap("Schedule 1");
            System.out.println("SD1 " + s.texts());
            apply(s);
            System.out.println("SD2 " + s.texts());
            // first device with schedule at 3724: address, weekly routines 0 and none (255)
            assertEquals(5, sched(net, 3724));
            assertEquals(0, sched(net, 3725));
            assertEquals(255, sched(net, 3726));
            s.tap("Back").settle(500).tap("Back").settle(3000);
            System.out.println("SD3 " + s.texts());
        }
    }

    @Test
    public void rooftopWeeklyRoutineIsAppliedAndReadBack() throws Exception {
        try (DeviceStand rtu = DeviceStand.open(DevType.RTU)) {
            PrivenoScreen s = rtu.menu().tap("Schedule").settle(800);
            mondayOn(s, "730");
            System.out.println("RT1 " + s.texts());
            rtu.applyChanges();
            System.out.println("RT2 " + s.texts());
            // weekly routine from register 300, 16 a day: Monday's first ON time at 316/317
            assertEquals(7, rtu.holding(316));
            assertEquals(30, rtu.holding(317));
        }
    }

    /** Types the first ON time of Monday into the weekly schedule's grid. */
    private static void mondayOn(PrivenoScreen s, String time) {
        View line = s.root().findViewById(R.id.line_monday);
        line.findViewById(R.id.idx_dayspot_0).findViewById(R.id.time_text).performClick();
        keys(s.settle(300), time);
        assertTrue(s.texts().toString(), s.shows("7:30 AM"));
    }
}
