/*
 * Defines the navigation domain for a Heatpump. The root node opens the HP_vis page, and the
 * drawer menu has a configure tab and a network tab. Menu entries are chosen from device
 * capabilities reported by Wiz helpers and from the device type. Unsupported entries are passed as
 * null to TabContentDescriptor. Each MenuButtonDesc pairs a label with a page class and the Level
 * required to reach it.
 */
package net.priveno.focusapp.ui.pages.HP;

import Helpers.S;

import net.priveno.focusapp.R;
import net.priveno.focusapp.informer.Wiz;
import net.priveno.focusapp.model.DevType;
import net.priveno.focusapp.model.Heatpump;
import net.priveno.focusapp.registersManagement.Json.ProjectData.ProjectParticipant_JSON.Level;
import net.priveno.focusapp.ui.pages.NET.AnnualRoutine_shared;
import net.priveno.focusapp.ui.pages.RTU.GroupCodes_shared;
import net.priveno.focusapp.ui.pages.Shared.BACnet_shared;
import net.priveno.focusapp.ui.pages.Shared.Calibration_shared;
import net.priveno.focusapp.ui.pages.Shared.Device_shared;
import net.priveno.focusapp.ui.pages.Shared.Economizer_shared;
import net.priveno.focusapp.ui.pages.Shared.Fan_config_shared;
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

//#############################################################################################################################################################
public class HP_domain extends DeviceDomain<Heatpump>
//#############################################################################################################################################################
{
    /**
     * Computed once in the constructor and fixed afterwards. Hardware version 10 or 20 gives true,
     * and for example 30 gives false.
     */
    final boolean cfg_SERIES1000__vc_c;


    public HP_domain(Heatpump device)
    {
        // dev is read only after this superclass constructor has run with the given device.
        super(device);

        int hw_v = dev.getHardwareVersion();
        cfg_SERIES1000__vc_c = hw_v == 10 || hw_v == 20;
    }


    //------------------------------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    protected PriveNoDomain.NavNode_page getRootNavNode()
    //------------------------------------------------------------------------------------------------------------------------------------------------------------------
    {
        return new PriveNoDomain.NavNode_visNG<>(HP_vis.class, null) ;
    }

    @Override
    public MenuContentDescriptor getDomainsDefaultMenuContentDescriptor()
    {
        // Arguments are given in menu order. CO2, pressure and zone become null when Wiz.HP
        // reports no support. Zone is the only Standard level entry here, and all the others are
        // Advanced. The CO2 label is fetched without a format flag.
        TabContentDescriptor configureTabDesc = new TabContentDescriptor(S.getString(R.string.configure, S.F.C1),
                new MenuButtonDesc( S.getString(R.string.editDisplay, S.F.C1),                  EditDisplay_heatpumps.class,      Level.Advanced),
                new MenuButtonDesc( S.getString(R.string.fan, S.F.C1),                          Fan_config_shared.class,          Level.Advanced),
                new MenuButtonDesc( S.getString(R.string.heatpump,S.F.C1),                      HeatpumpCfg.class,                Level.Advanced),
                new MenuButtonDesc( S.getString(R.string.heating, S.F.C1),                      Heating.class,                    Level.Advanced),
                new MenuButtonDesc( S.getString(R.string.economizer, S.F.C1),                   Economizer_shared.class,          Level.Advanced),
                Wiz.HP.handles_CO2( dev )?          new MenuButtonDesc( S.getString(R.string.CO2),    CO2.class,         Level.Advanced) : null,
                Wiz.HP.has_pressure_input( dev )?   new MenuButtonDesc( S.getString(R.string.pressure, S.F.C1),                         Pressure_shared.class, Level.Advanced) : null,
                Wiz.HP.has_zone_input(dev)?         new MenuButtonDesc( S.getString(R.string.zone, S.F.C1),              	        Temperature_zone_shared.class, Level.Standard)    : null,
                new MenuButtonDesc( S.getString(R.string.limit, S.F.PL, S.F.C1),                Limits_shared.class,              Level.Advanced),
                new MenuButtonDesc( S.getString(R.string.priority, S.F.C1),                     Priority_shared.class,            Level.Advanced),
                new MenuButtonDesc( S.getString(R.string.calibration, S.F.C1),                  Calibration_shared.class,         Level.Advanced),
                new MenuButtonDesc( S.getString(R.string.device, S.F.C1),                       Device_shared.class,              Level.Advanced)
        );


        TabContentDescriptor networkTabDesc = getNetworkTabContent();
        return new MenuContentDescriptor(configureTabDesc, networkTabDesc);
    }

    private TabContentDescriptor getNetworkTabContent()
    {
        // For example, a SOLO_HP device with routines gets ComPorts, BACnet, Schedule and
        // Calendar. Math, GroupCodes and Other are null for it. ComPorts and BACnet are added for
        // every device, and Main is always null.
        boolean isSoloHp = dev.getType() == DevType.SOLO_HP;
        boolean hasSchedules = Wiz.DEV.hasRoutines(dev);

        MenuButtonDesc Main                 = null ;
        MenuButtonDesc Math                 = isSoloHp ? null : new MenuButtonDesc( S.getString(R.string.math, S.F.C1),                  MathFunctions_shared.class,	 Level.Advanced );
        MenuButtonDesc GroupCodes           = isSoloHp ? null : new MenuButtonDesc( S.getString(R.string.groupCodes, S.F.C1),            GroupCodes_shared.class,   	 Level.Advanced );
        MenuButtonDesc ComPorts             = new MenuButtonDesc( S.getString(R.string.comPorts, S.F.C1),                ComPorts_shared.class,    	 Level.Advanced );
        MenuButtonDesc BACnet               = new MenuButtonDesc( S.getString(R.string.bacnet, S.F.C1, S.F.C1),          BACnet_shared.class,       	 Level.Advanced );
        MenuButtonDesc Weekly_scheduler     = !hasSchedules ? null : new MenuButtonDesc( S.getString(R.string.schedule, S.F.C1),         WeeklyScheduleConfig_shared.class,  Level.Standard );
        MenuButtonDesc Annual_routines      = !hasSchedules ? null : new MenuButtonDesc( S.getString(R.string.calendar, S.F.C1),          AnnualRoutine_shared.class,       	 Level.Standard );
        MenuButtonDesc Other                = isSoloHp ? null : new MenuButtonDesc( S.getString(R.string.other, S.F.C1),                Other_shared.class,       	 Level.Advanced );

        // Null entries are passed in their slots like the others, and the argument order follows
        // the variable order above.
        TabContentDescriptor networkTabDesc = new TabContentDescriptor( S.getString(R.string.network, S.F.C1),
                Main, Math, GroupCodes, ComPorts, BACnet, Weekly_scheduler, Annual_routines, Other);

        return networkTabDesc;
    }


}
