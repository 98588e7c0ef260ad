/*
 * Builds the navigation domain for the copper-theft device. It supplies the drawer menu of
 * configuration pages and names the visualisation page as the domain's root. The menu holds a
 * single configuration tab. Each of its four buttons opens a page class and requires the Advanced
 * participant level.
 */
package net.priveno.focusapp.ui.pages.CPT;

import Helpers.S;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.CopperTheft;
import net.priveno.focusapp.registersManagement.Json.ProjectData.ProjectParticipant_JSON;
import net.priveno.focusapp.ui.pages.HP.ComPorts_shared;
import net.priveno.focusapp.ui.pages.Shared.Device_shared;
import net.priveno.focusapp.ui.tools.PrivenoDomain.DeviceDomain;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.Tools.DrawerMenu.MenuButtonDesc;
import net.priveno.focusapp.ui.tools.Tools.DrawerMenu.MenuContentDescriptor;
import net.priveno.focusapp.ui.tools.Tools.DrawerMenu.TabContentDescriptor;

//==================================================================================================
//									DOMAIN
//==================================================================================================
public class CPT_Domain
		extends DeviceDomain<CopperTheft>
{
	//==============================================================================================
	public CPT_Domain(CopperTheft device)
	{
		// All per-device state lives in the DeviceDomain base, which receives the device here.
		super(device);
	}
	//==============================================================================================
	@Override
	public MenuContentDescriptor getDomainsDefaultMenuContentDescriptor()
	{
		// One tab titled with the capitalised config string. Its buttons, in order, open
		// refrigerant, delays, communication ports and device pages, all gated at the Advanced
		// level. Button order here is display order.
		return new MenuContentDescriptor(new TabContentDescriptor(
				S.getString(R.string.config, S.F.C1),
				new MenuButtonDesc(
						S.getString(R.string.refrigerant, S.F.C1),
                        RefrigerantConfig.class,
						ProjectParticipant_JSON.Level.Advanced),
                new MenuButtonDesc(S.getString(R.string.delay, S.F.C1, S.F.PL),
                        Delays.class,
						ProjectParticipant_JSON.Level.Advanced),
                new MenuButtonDesc(S.getString(R.string.comPorts, S.F.C1),
                        ComPorts_shared.class,
						ProjectParticipant_JSON.Level.Advanced),
				new MenuButtonDesc(S.getString(R.string.device, S.F.C1),
                        Device_shared.class,
						ProjectParticipant_JSON.Level.Advanced)));
	}
	//==============================================================================================
	@Override
	protected PriveNoDomain.NavNode_page getRootNavNode() {
		// The root page is the CPT_vis visualisation, built with a null fragment list.
		return new PriveNoDomain.NavNode_visNG<>(CPT_vis.class, /*frags*/null);
	}
}
//==================================================================================================
