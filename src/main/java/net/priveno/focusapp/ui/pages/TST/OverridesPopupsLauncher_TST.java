/*
 * Builds the thermostat's override popup content by adding, in order, a node for the digital
 * output, one for the analog output and one for the occupancy schedule override. The constructor
 * reads each output's applied mode once, and that value decides which builder each output gets, so
 * a mode applied later is reflected only by a new instance.
 */
package net.priveno.focusapp.ui.pages.TST;

import Helpers.S;

import java.util.LinkedHashSet;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.Thermostat;
import net.priveno.focusapp.ui.Vis_NextGen.OverridesManager;
import net.priveno.focusapp.ui.tools.ProList.H_node;

import static Helpers.S.F.C1;

class OverridesPopupsLauncher_TST extends OverridesManager<Thermostat>
{
	public OverridesPopupsLauncher_TST(Thermostat device)
	{
		super(device);
		// A mode value of exactly 0 selects the modulating 0-to-100 builder below; any other value
		// selects the off/on/auto builder.
		isDigitalOut_prop=device.getAppliedCfgVal(device.INDEX_Out1_Mode)==0;
		isAnalogOut_prop=device.getAppliedCfgVal(device.INDEX_Out2_Mode)==0;
	}

	private final boolean isDigitalOut_prop, isAnalogOut_prop;

	@Override
	protected void onBuildOverridesPageContent(LinkedHashSet<H_node> mainNode)
	{
		final String out1_txt=S.getString(R.string.digitalOutputOverride, C1);
		final String out2_txt=S.getString(R.string.analogOutputOverride, C1);

		if(isDigitalOut_prop)
			mainNode.add(buildNodesForDisplay__OTO100MODULATE__ELSE_AUTO(out1_txt, dev.getOverrideProperty(dev.INDEX_Out1Overr)));
		else
			mainNode.add(buildNodesForDisplay__0OFF_100ON_ElseAUTO(out1_txt, dev.getOverrideProperty(dev.INDEX_Out1Overr)));


		if(isAnalogOut_prop)
			mainNode.add(buildNodesForDisplay__OTO100MODULATE__ELSE_AUTO(out2_txt, dev.getOverrideProperty(dev.INDEX_Out2Overr)));
		else
			mainNode.add(buildNodesForDisplay__0OFF_100ON_ElseAUTO(out2_txt, dev.getOverrideProperty(dev.INDEX_Out2Overr)));


		mainNode.add(buildNodesForOccState(dev.getOverrideProperty(dev.INDEX_SchedOverr)));
	}

}
