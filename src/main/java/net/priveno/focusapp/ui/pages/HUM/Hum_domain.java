/*
 * Defines the humidifier's navigation domain. Its root page is Hum_vis, and its drawer menu has
 * two tabs: a configure tab with five pages and a network tab with the COM ports page, every
 * button requiring Advanced level. It also derives a flag from the device software version that
 * tells whether dehumidification is supported. Hum_vis and Humidification cast the active domain
 * to this class to read that flag and show or skip their dehumidification sections.
 */
package net.priveno.focusapp.ui.pages.HUM;

import Helpers.S;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.Humidifier;
import net.priveno.focusapp.registersManagement.Json.ProjectData.ProjectParticipant_JSON;
import net.priveno.focusapp.ui.pages.HP.ComPorts_shared;
import net.priveno.focusapp.ui.pages.Shared.Device_shared;
import net.priveno.focusapp.ui.tools.PrivenoDomain.DeviceDomain;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.Tools.DrawerMenu.MenuButtonDesc;
import net.priveno.focusapp.ui.tools.Tools.DrawerMenu.MenuContentDescriptor;
import net.priveno.focusapp.ui.tools.Tools.DrawerMenu.TabContentDescriptor;

@SuppressWarnings("WeakerAccess")
public class Hum_domain extends DeviceDomain<Humidifier> {
	/**
	 * True when the reported software version is 550 or higher; for example, 549 gives false, so
	 * both pages leave out every dehumidification entry. It is computed once, when the domain is
	 * constructed.
	 */
	public final boolean SW_VERSION_ALLOWS_DEHUM = dev.getSoftwareVersion() >= 550;


	public Hum_domain(Humidifier humidifier) { super(humidifier); }

	@Override protected PriveNoDomain.NavNode_page getRootNavNode() {
		return new PriveNoDomain.NavNode_visNG<>(Hum_vis.class, null);
	}



	/**
	 * The default domains' menu content
	 */
	@Override public MenuContentDescriptor getDomainsDefaultMenuContentDescriptor() {
		// Tabs and buttons appear in the order they are passed here. Each button pairs a
		// translated label with the page class it opens and the minimum participant level.
		return new MenuContentDescriptor(
			new TabContentDescriptor(
					S.getString(R.string.configure, S.F.C1),
					new MenuButtonDesc(S.getString(R.string.editDisplay, S.F.C1), EditDisplay.class, ProjectParticipant_JSON.Level.Advanced),
					new MenuButtonDesc(S.getString(R.string.humidification, S.F.C1), Humidification.class, ProjectParticipant_JSON.Level.Advanced),
					new MenuButtonDesc(S.getString(R.string.limit, S.F.PL, S.F.C1), Limits.class, ProjectParticipant_JSON.Level.Advanced),
					new MenuButtonDesc(S.getString(R.string.calibration, S.F.C1), Calibration.class, ProjectParticipant_JSON.Level.Advanced),
					new MenuButtonDesc(S.getString(R.string.device, S.F.C1), Device_shared.class, ProjectParticipant_JSON.Level.Advanced)
			),
			new TabContentDescriptor(
					S.getString(R.string.network, S.F.C1),
					new MenuButtonDesc(S.getString(R.string.comPorts, S.F.C1), ComPorts_shared.class, ProjectParticipant_JSON.Level.Advanced)
			)
		);
	}


}
