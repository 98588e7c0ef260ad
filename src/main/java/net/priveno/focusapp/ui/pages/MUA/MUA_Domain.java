/*
 * Defines the navigation domain for an AirMakeUp device: the page it opens on and the drawer menu
 * that links to its configuration pages. The menu has a configure tab and a network tab. The
 * configure tab mixes MUA-specific pages with shared ones, while the network tab is made wholly of
 * shared pages. Each button carries a label, a page class and a participant Level. One button
 * shows or hides itself based on a device property.
 */
package net.priveno.focusapp.ui.pages.MUA;

import Helpers.S;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.AirMakeUp;
import net.priveno.focusapp.registersManagement.Json.ProjectData.ProjectParticipant_JSON.Level;
import net.priveno.focusapp.ui.pages.HP.ComPorts_shared;
import net.priveno.focusapp.ui.pages.NET.AnnualRoutine_shared;
import net.priveno.focusapp.ui.pages.Shared.Calibration_shared;
import net.priveno.focusapp.ui.pages.Shared.Device_shared;
import net.priveno.focusapp.ui.pages.Shared.Temperature_zone_shared;
import net.priveno.focusapp.ui.pages.Shared.WeeklyScheduleConfig_shared;
import net.priveno.focusapp.ui.tools.ProList.StdDisplayCondition;
import net.priveno.focusapp.ui.tools.PrivenoDomain.DeviceDomain;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.Tools.DrawerMenu.MenuButtonDesc;
import net.priveno.focusapp.ui.tools.Tools.DrawerMenu.MenuContentDescriptor;
import net.priveno.focusapp.ui.tools.Tools.DrawerMenu.TabContentDescriptor;

/**
 * Typed on AirMakeUp, so the inherited dev used below for the volume-type property is an
 * AirMakeUp.
 */
public class MUA_Domain extends DeviceDomain<AirMakeUp> {


    public MUA_Domain(AirMakeUp device) {
        super(device);
    }

    /**
     * The root node opens the MUA_vis page; its second argument is passed as null.
     */
    @Override
    protected PriveNoDomain.NavNode_page getRootNavNode() {
        return new NavNode_visNG<>(MUA_vis.class, null);
    }


    @Override
    public MenuContentDescriptor getDomainsDefaultMenuContentDescriptor() {

        // Each call builds new descriptor objects and reads the string resources again. Only
        // Temperature, Schedule and Calendar are Level.Standard; every other entry is
        // Level.Advanced. The pressure/CO2 entry is tied to a volume-type value of 3.
        return new MenuContentDescriptor(
                new TabContentDescriptor(S.getString(R.string.configure, S.F.C1), //tab configuration--------------------
                        new MenuButtonDesc(S.getString(R.string.hardware, S.F.C1), Hardware.class, Level.Advanced),
                        new MenuButtonDesc(S.getString(R.string.temperature, S.F.C1), Temperature_zone_shared.class, Level.Standard),
                        new MenuButtonDesc(S.getString(R.string.winterSequence, S.F.C1), Winter.class, Level.Advanced),
                        new MenuButtonDesc(S.getString(R.string.summerSequence, S.F.C1), Summer.class, Level.Advanced),
                        // shown only for the variable volume sequence
                        new MenuButtonDesc(S.getString(R.string.pressureForwardSlashCO2, S.F.C1), PressureAndCO2.class, Level.Advanced)
                                .addDisplayConditionDisplayConfiguration(new StdDisplayCondition.ShowIfValue(
                                        dev.getConfigProperty(dev.INDEX_VolumeType), 3)),
                        new MenuButtonDesc(S.getString(R.string.limit, S.F.PL, S.F.C1), Limits.class, Level.Advanced),
                        new MenuButtonDesc(S.getString(R.string.calibration, S.F.C1), Calibration_shared.class, Level.Advanced),
                        new MenuButtonDesc(S.getString(R.string.device, S.F.C1), Device_shared.class, Level.Advanced)),

                new TabContentDescriptor(S.getString(R.string.network, S.F.C1),
                        new MenuButtonDesc(S.getString(R.string.comPorts, S.F.C1), ComPorts_shared.class, Level.Advanced),
                        new MenuButtonDesc(S.getString(R.string.schedule, S.F.C1), WeeklyScheduleConfig_shared.class, Level.Standard),
                        new MenuButtonDesc(S.getString(R.string.calendar, S.F.C1), AnnualRoutine_shared.class, Level.Standard)
                )

        );


    }

}
