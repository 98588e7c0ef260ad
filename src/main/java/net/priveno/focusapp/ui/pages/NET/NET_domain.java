/*
 * Defines the navigation domain for a scheduler device: its root page and the drawer menu of its
 * configuration pages. The menu has a single Configure tab. The schedule distribution, weekly
 * schedule and holiday calendar pages are tagged Standard, and the remaining pages are tagged
 * Advanced.
 */
package net.priveno.focusapp.ui.pages.NET;

import Helpers.S;

import net.priveno.focusapp.R;
import net.priveno.focusapp.informer.Wiz;
import net.priveno.focusapp.model.NetScheduler;
import net.priveno.focusapp.registersManagement.Json.ProjectData.ProjectParticipant_JSON;
import net.priveno.focusapp.ui.tools.PrivenoDomain.DeviceDomain;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.Tools.DrawerMenu.MenuButtonDesc;
import net.priveno.focusapp.ui.tools.Tools.DrawerMenu.MenuContentDescriptor;
import net.priveno.focusapp.ui.tools.Tools.DrawerMenu.TabContentDescriptor;

public class NET_domain extends DeviceDomain<NetScheduler> {


    public NET_domain(NetScheduler dev) {
        super(dev);
    }

    @Override
    protected PriveNoDomain.NavNode_page getRootNavNode() {
        // The root is a list node built from the Net_vis page class.
        return new PriveNoDomain.NavNode_proList<>(Net_vis.class);
    }

    @Override
    public MenuContentDescriptor getDomainsDefaultMenuContentDescriptor() {
        // Alerts, datalog and outside temperature distribution appear only when Wiz.SCHED reports
        // support for this device. Otherwise null takes their place in the button list.
        return new MenuContentDescriptor(
                new TabContentDescriptor(S.getString(R.string.configure, S.F.C1),

                        new MenuButtonDesc(S.getString(R.string.scheduleDistribution, S.F.C1), ScheduleDistribution.class, ProjectParticipant_JSON.Level.Standard),
                        new MenuButtonDesc(S.getString(R.string.weeklySchedule, S.F.C1), WeeklyScheduleConfig.class, ProjectParticipant_JSON.Level.Standard),

                        new MenuButtonDesc(S.getString(R.string.holidayCalendar, S.F.C1), HolidayCalendarConfig.class, ProjectParticipant_JSON.Level.Standard),

                        Wiz.SCHED.supportsAlarms(dev) ? new MenuButtonDesc(S.getString(R.string.alert, S.F.PL, S.F.C1), AlertsConfig.class, ProjectParticipant_JSON.Level.Advanced) : null,
                        Wiz.SCHED.supportsDatalog(dev) ? new MenuButtonDesc(S.getString(R.string.datalog, S.F.C1), DataLogConfig.class, ProjectParticipant_JSON.Level.Advanced) : null,
                        Wiz.SCHED.supports_outTmpDistr(dev) ? new MenuButtonDesc(S.getString(R.string.outsideTempDistribution, S.F.C1), OutTmpDistribution.class, ProjectParticipant_JSON.Level.Advanced) : null,
                        new MenuButtonDesc(S.getString(R.string.communication, S.F.C1), Communication_v2.class, ProjectParticipant_JSON.Level.Advanced),
                        new MenuButtonDesc(S.getString(R.string.device, S.F.C1), Device.class, ProjectParticipant_JSON.Level.Advanced)


                )
        );
    }

}
