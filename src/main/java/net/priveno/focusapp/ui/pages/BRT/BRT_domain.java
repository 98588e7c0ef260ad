/*
 * Describes the navigation domain of a basic rooftop device: the root page it opens on and the
 * drawer menu of its configuration pages. The menu has a config tab and a network tab, each built
 * from button descriptors that pair a capitalized label with a page class and the Advanced
 * participant level. Which buttons appear depends on the device. Dehumidification needs Wiz.BRT
 * support for this device, and a SOLO_BRT device gets no math or other buttons; a null is passed
 * in each omitted slot.
 */
package net.priveno.focusapp.ui.pages.BRT;

import Helpers.S;

import net.priveno.focusapp.R;
import net.priveno.focusapp.informer.Wiz;
import net.priveno.focusapp.model.BasicRooftop;
import net.priveno.focusapp.model.DevType;
import net.priveno.focusapp.registersManagement.Json.ProjectData.ProjectParticipant_JSON;
import net.priveno.focusapp.ui.pages.HP.ComPorts_shared;
import net.priveno.focusapp.ui.pages.RTU.Dehum_shared;
import net.priveno.focusapp.ui.pages.Shared.Calibration_shared;
import net.priveno.focusapp.ui.pages.Shared.Cooling_shared;
import net.priveno.focusapp.ui.pages.Shared.Device_shared;
import net.priveno.focusapp.ui.pages.Shared.EditDisplay_rooftops;
import net.priveno.focusapp.ui.pages.Shared.Fan_config_shared;
import net.priveno.focusapp.ui.pages.Shared.Heating_shared;
import net.priveno.focusapp.ui.pages.Shared.Limits_shared;
import net.priveno.focusapp.ui.pages.Shared.MathFunctions_shared;
import net.priveno.focusapp.ui.pages.Shared.Other_shared;
import net.priveno.focusapp.ui.pages.Shared.Priority_shared;
import net.priveno.focusapp.ui.tools.PrivenoDomain.DeviceDomain;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.Tools.DrawerMenu.MenuButtonDesc;
import net.priveno.focusapp.ui.tools.Tools.DrawerMenu.MenuContentDescriptor;
import net.priveno.focusapp.ui.tools.Tools.DrawerMenu.TabContentDescriptor;

/**
 * Binds the shared page classes to a BasicRooftop, which the constructor passes on to DeviceDomain
 * as dev.
 */
public class BRT_domain
        extends DeviceDomain<BasicRooftop>
{
public BRT_domain(BasicRooftop dev)
{
    super(dev);
}

@Override
protected PriveNoDomain.NavNode_page getRootNavNode() {
    // The domain opens on a visualisation node for BRT_vis, with null as its second argument.
    return new PriveNoDomain.NavNode_visNG<>(BRT_vis.class, null);
}

@Override
public MenuContentDescriptor getDomainsDefaultMenuContentDescriptor()
{
    // Computed once and read by both conditional entries of the network tab.
    boolean isSoloBRT = dev.getType()==DevType.SOLO_BRT;
    // Every button requires the Advanced level. The descriptor is rebuilt on each call, so the
    // device type and dehumidification support are checked again each time the menu is requested.
    return new MenuContentDescriptor(
            new TabContentDescriptor(S.getString(R.string.config, S.F.C1),
                new MenuButtonDesc(S.getString(R.string.editDisplay, S.F.C1), EditDisplay_rooftops.class, ProjectParticipant_JSON.Level.Advanced),
                new MenuButtonDesc(S.getString(R.string.fan, S.F.C1), Fan_config_shared.class, ProjectParticipant_JSON.Level.Advanced),
                new MenuButtonDesc(S.getString(R.string.cooling, S.F.C1), Cooling_shared.class, ProjectParticipant_JSON.Level.Advanced),
                new MenuButtonDesc(S.getString(R.string.heating, S.F.C1), Heating_shared.class, ProjectParticipant_JSON.Level.Advanced),
                Wiz.BRT.supports_dehum(dev) ? new MenuButtonDesc(S.getString(R.string.dehumidification, S.F.C1), Dehum_shared.class, ProjectParticipant_JSON.Level.Advanced) : null,
                new MenuButtonDesc(S.getString(R.string.limit, S.F.C1, S.F.PL), Limits_shared.class, ProjectParticipant_JSON.Level.Advanced),
                new MenuButtonDesc(S.getString(R.string.priority, S.F.C1), Priority_shared.class, ProjectParticipant_JSON.Level.Advanced),
                new MenuButtonDesc(S.getString(R.string.calibration, S.F.C1), Calibration_shared.class, ProjectParticipant_JSON.Level.Advanced),
                new MenuButtonDesc(S.getString(R.string.device, S.F.C1), Device_shared.class, ProjectParticipant_JSON.Level.Advanced))
        ,new TabContentDescriptor(S.getString(R.string.network, S.F.C1),
                //the "math" and "other" menu items are hidden for SOLO_BRT:
                 isSoloBRT ? null : new MenuButtonDesc(S.getString(R.string.math, S.F.C1), MathFunctions_shared.class, ProjectParticipant_JSON.Level.Advanced)
                ,new MenuButtonDesc(S.getString(R.string.comPorts), ComPorts_shared.class, ProjectParticipant_JSON.Level.Advanced)
                ,isSoloBRT ?
                        null
                        :
                        new MenuButtonDesc(S.getString(R.string.other, S.F.C1), Other_shared.class, ProjectParticipant_JSON.Level.Advanced)
        )
    );

}

}
