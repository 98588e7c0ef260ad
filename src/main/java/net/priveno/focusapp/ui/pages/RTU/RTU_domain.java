/*
 * Defines the rooftop unit's domain: the page opened first and the drawer menu with its configure
 * and network tabs. Each menu button pairs a localized label with a page class and the participant
 * level it requires. Which buttons appear depends on the device: dehumidification needs Wiz
 * support, schedule and calendar need routines, and a SOLO_RTU device loses the math, group codes
 * and other buttons.
 */
package net.priveno.focusapp.ui.pages.RTU;

import Helpers.S;

import net.priveno.focusapp.R;
import net.priveno.focusapp.informer.Wiz;
import net.priveno.focusapp.model.DevType;
import net.priveno.focusapp.model.Rooftop;
import net.priveno.focusapp.registersManagement.Json.ProjectData.ProjectParticipant_JSON;
import net.priveno.focusapp.ui.pages.HP.ComPorts_shared;
import net.priveno.focusapp.ui.pages.NET.AnnualRoutine_shared;
import net.priveno.focusapp.ui.pages.Shared.Calibration_shared;
import net.priveno.focusapp.ui.pages.Shared.Cooling_shared;
import net.priveno.focusapp.ui.pages.Shared.Device_shared;
import net.priveno.focusapp.ui.pages.Shared.Economizer_shared;
import net.priveno.focusapp.ui.pages.Shared.EditDisplay_rooftops;
import net.priveno.focusapp.ui.pages.Shared.Fan_config_shared;
import net.priveno.focusapp.ui.pages.Shared.Heating_shared;
import net.priveno.focusapp.ui.pages.Shared.Limits_shared;
import net.priveno.focusapp.ui.pages.Shared.MathFunctions_shared;
import net.priveno.focusapp.ui.pages.Shared.Other_shared;
import net.priveno.focusapp.ui.pages.Shared.Pressure_shared;
import net.priveno.focusapp.ui.pages.Shared.Priority_shared;
import net.priveno.focusapp.ui.pages.Shared.Temperature_zone_shared;
import net.priveno.focusapp.ui.pages.Shared.WeeklyScheduleConfig_shared;
import net.priveno.focusapp.ui.tools.PrivenoDomain.DeviceDomain;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.Tools.DrawerMenu.MenuButtonDesc;
import net.priveno.focusapp.ui.tools.Tools.DrawerMenu.MenuContentDescriptor;
import net.priveno.focusapp.ui.tools.Tools.DrawerMenu.TabContentDescriptor;

import static Helpers.S.F.C1;

/**
 * Binds DeviceDomain to Rooftop, so dev is typed as a Rooftop throughout.
 */
public class RTU_domain
        extends DeviceDomain<Rooftop> {


    public RTU_domain(Rooftop dev) {
        super(dev);
    }


    /**
     * Navigation starts at the Vis_RTU visualization page, with null passed as the second
     * constructor argument.
     */
    @Override
    protected PriveNoDomain.NavNode_page getRootNavNode() {
        return new PriveNoDomain.NavNode_visNG<>(Vis_RTU.class, null);
    }

    /**
     * Built fresh on every call from the current device, so a change of device type or of routine
     * support shows up the next time the menu is requested.
     */
    @Override
    public MenuContentDescriptor getDomainsDefaultMenuContentDescriptor() {
        // Only SOLO_RTU sets this, and every other device type gets all three flagged buttons.
        // Despite its name, the flag does not remove the network tab: com ports stay, and so do
        // schedule and calendar when routines exist.
        boolean mustNotHaveNetworkTab = dev.getType() == DevType.SOLO_RTU;

        // Buttons in each tab appear in argument order. A button that does not apply is passed as
        // null in its slot rather than dropped, so each tab always receives the same number of
        // arguments, 13 for configure and 6 for network. Only Zone, Schedule and Calendar need
        // Standard level; every other button requires Advanced. Every label uses the C1 format
        // flag, and the Limits label adds PL.
        return new MenuContentDescriptor(
                // configure
                new TabContentDescriptor(S.getString(R.string.configure, C1),
                        new MenuButtonDesc(S.getString(R.string.editDisplay, C1), EditDisplay_rooftops.class, ProjectParticipant_JSON.Level.Advanced),
                        new MenuButtonDesc(S.getString(R.string.fan, C1), Fan_config_shared.class, ProjectParticipant_JSON.Level.Advanced),
                        new MenuButtonDesc(S.getString(R.string.cooling, C1), Cooling_shared.class, ProjectParticipant_JSON.Level.Advanced),
                        new MenuButtonDesc(S.getString(R.string.heating, C1), Heating_shared.class, ProjectParticipant_JSON.Level.Advanced),
                        new MenuButtonDesc(S.getString(R.string.zone, C1), Temperature_zone_shared.class, ProjectParticipant_JSON.Level.Standard),
                        new MenuButtonDesc(S.getString(R.string.pressure, C1), Pressure_shared.class, ProjectParticipant_JSON.Level.Advanced),
                        new MenuButtonDesc(S.getString(R.string.economizer, C1), Economizer_shared.class, ProjectParticipant_JSON.Level.Advanced),
                        new MenuButtonDesc(S.getString(R.string.f16_CO2, C1), CO2.class, ProjectParticipant_JSON.Level.Advanced),
                        Wiz.RTU.supports_dehum(dev) ? new MenuButtonDesc(S.getString(R.string.dehumidification, C1), Dehum_shared.class, ProjectParticipant_JSON.Level.Advanced) : null,
                        new MenuButtonDesc(S.getString(R.string.limit, S.F.PL, C1), Limits_shared.class, ProjectParticipant_JSON.Level.Advanced),
                        new MenuButtonDesc(S.getString(R.string.priority, C1), Priority_shared.class, ProjectParticipant_JSON.Level.Advanced),
                        new MenuButtonDesc(S.getString(R.string.calibration, C1), Calibration_shared.class, ProjectParticipant_JSON.Level.Advanced),
                        new MenuButtonDesc(S.getString(R.string.device, C1), Device_shared.class, ProjectParticipant_JSON.Level.Advanced)
                ),
                // network
                new TabContentDescriptor(S.getString(R.string.network, C1),
                        mustNotHaveNetworkTab ?
                                null
                                :
                                new MenuButtonDesc(S.getString(R.string.math, C1), MathFunctions_shared.class, ProjectParticipant_JSON.Level.Advanced),
                        mustNotHaveNetworkTab ?
                                null
                                :
                                new MenuButtonDesc(S.getString(R.string.groupCodes, C1), GroupCodes_shared.class, ProjectParticipant_JSON.Level.Advanced),
                        new MenuButtonDesc(S.getString(R.string.comPorts, C1), ComPorts_shared.class, ProjectParticipant_JSON.Level.Advanced),
                        Wiz.DEV.hasRoutines(dev) ? new MenuButtonDesc(S.getString(R.string.schedule, C1), WeeklyScheduleConfig_shared.class, ProjectParticipant_JSON.Level.Standard) : null,
                        Wiz.DEV.hasRoutines(dev) ? new MenuButtonDesc(S.getString(R.string.calendar, C1), AnnualRoutine_shared.class, ProjectParticipant_JSON.Level.Standard) : null,
                        mustNotHaveNetworkTab ?
                                null
                                :
                                new MenuButtonDesc(S.getString(R.string.other, C1), Other_shared.class, ProjectParticipant_JSON.Level.Advanced)
                )
        );
    }

}
