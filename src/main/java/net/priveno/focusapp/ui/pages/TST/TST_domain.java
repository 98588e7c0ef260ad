/*
 * Defines the thermostat's navigation domain, whose root page is the Tst_vis status view and whose
 * drawer menu holds a configure tab and a network tab. Each menu button pairs a label with a page
 * class and a user level. The two output buttons open the same OutputConfig class and differ only
 * in their trailing string, which OutputConfig compares against "ANALOG" to choose its output.
 */
package net.priveno.focusapp.ui.pages.TST;

import Helpers.S;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.Thermostat;
import net.priveno.focusapp.registersManagement.Json.ProjectData.ProjectParticipant_JSON;
import net.priveno.focusapp.ui.pages.HP.ComPorts_shared;
import net.priveno.focusapp.ui.pages.RTU.GroupCodes_shared;
import net.priveno.focusapp.ui.pages.Shared.Device_shared;
import net.priveno.focusapp.ui.pages.Shared.Radiant_shared;
import net.priveno.focusapp.ui.pages.Shared.Temperature_zone_shared;
import net.priveno.focusapp.ui.tools.PrivenoDomain.DeviceDomain;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.Tools.DrawerMenu.MenuButtonDesc;
import net.priveno.focusapp.ui.tools.Tools.DrawerMenu.MenuContentDescriptor;
import net.priveno.focusapp.ui.tools.Tools.DrawerMenu.TabContentDescriptor;

import static Helpers.S.F.C1;
import static Helpers.S.F.PL;
import static net.priveno.focusapp.registersManagement.Json.ProjectData.ProjectParticipant_JSON.Level.Advanced;
import static net.priveno.focusapp.registersManagement.Json.ProjectData.ProjectParticipant_JSON.Level.Standard;

public class TST_domain extends DeviceDomain<Thermostat>
{
	public TST_domain(Thermostat dev)
	{
		super(dev);
	}

	@Override
	protected PriveNoDomain.NavNode_page getRootNavNode()
	{
		return new PriveNoDomain.NavNode_visNG<>(Tst_vis.class, null);
	}

	@Override
	public MenuContentDescriptor getDomainsDefaultMenuContentDescriptor()
	{
		// Only the setpoint button uses the Standard level; every other button in both tabs is
		// Advanced. Two constructor forms appear: label, page and level, or level first followed
		// by label, null, page and an extra string.
		TabContentDescriptor configChooser_contentDesc = new TabContentDescriptor(
				S.getString(R.string.configure, C1),
				new MenuButtonDesc(S.getString(R.string.setpoint, PL, C1), Temperature_zone_shared.class, Standard),
				new MenuButtonDesc(Advanced, S.getString(R.string.digitalOutput, C1), null, OutputConfig.class, "DIGITAL"),
				new MenuButtonDesc(Advanced, S.getString(R.string.analogOutput, C1), null, OutputConfig.class, "ANALOG"),
				new MenuButtonDesc(S.getString(R.string.radiantFloor, C1), Radiant_shared.class, Advanced),
				new MenuButtonDesc(S.getString(R.string.calibration, C1), Calibration.class, Advanced),
				new MenuButtonDesc(S.getString(R.string.device, C1), Device_shared.class, Advanced)
		);


		TabContentDescriptor networkChooser_ContentDesc = new TabContentDescriptor(
				S.getString(R.string.network, C1),
				new MenuButtonDesc(S.getString(R.string.groupCodes, C1), GroupCodes_shared.class, Advanced),
				new MenuButtonDesc(S.getString(R.string.comPorts), ComPorts_shared.class, Advanced)
		);

		// The tabs are passed in display order, configure first and network second.
		return new MenuContentDescriptor(
				configChooser_contentDesc,
				networkChooser_ContentDesc
		);
	}
}
