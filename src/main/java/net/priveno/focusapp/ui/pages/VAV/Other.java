/*
 * Builds the miscellaneous configuration page: an input block whose function list and follow-up
 * rows depend on software version and the chosen analog-input mode, then a timing block of three
 * entries.
 */
package net.priveno.focusapp.ui.pages.VAV;

import Helpers.S;

import java.util.Arrays;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.VavController;
import net.priveno.focusapp.registersManagement.ConfigProperty;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;
import net.priveno.focusapp.ui.tools.ProList.StdDisplayCondition;

class Other extends ConfigPage_V2<VavController> {
	public Other(Object[] args) {
		super(args);
	}
	@Override protected String onGetPageSubtitle() {
		return defaultFormatter.format(R.string.otherConfiguration);
	}

	@Override protected void onPopulateProList(){
		H_blockTitle inputTitle = mainNode.addChild(new H_blockTitle(S.getString(R.string.input,S.F.PL,S.F.C1)));

		String[] inputItems = {
				S.getString(R.string.s_supply_slash_SlabTemp),
				S.getString(R.string.zoneTemperature,S.F.C1),
				S.getString(R.string.occupancy,S.F.C1),
				S.getString(R.string.dischargeTemp,S.F.C1),
				S.getString(R.string.standbyMode, S.F.C1),
				S.getString(R.string.f16_CO2, S.F.C1),
				S.getString(R.string.damperOverride, S.F.C1),
				};
		// The function list grows with firmware: below 620 it stops at standby mode, 620 to 709
		// adds CO2 at position 5, and 710 or later adds damper override at position 6; for example
		// sw_v 650 yields six items.
		String[] items  = (dev.info.sw_v>=710)? Arrays.copyOf(inputItems, 7): (dev.info.sw_v>=620)? Arrays.copyOf(inputItems, 6): Arrays.copyOf(inputItems, 5);

		ConfigProperty analogInMode = dev.getConfigProperty(dev.INDEX_AnalogInMode);
		inputTitle.addChild(new H_configDDL(R.string.function,analogInMode,items));
		{
			H_configET child = inputTitle.addChild(new H_configET(R.string.setpoint,dev.INDEX_AnalogInputDamperTarget));
			// Shown only when the analog-input mode is 6, the damper-override position, which the
			// list offers only from version 710.
			child.addDisplayCondition(new StdDisplayCondition.ShowIfValue(analogInMode,6));
		}

		//working with CO2
		if(dev.info.sw_v>=620){
			{
				// One condition, mode 5 (CO2), is shared by the CO2 setpoint and calibration rows;
				// both rows are built only from version 620, the first version whose list includes
				// CO2.
				StdDisplayCondition.ShowIfValue showIfValue = new StdDisplayCondition.ShowIfValue(dev.getConfigProperty(dev.INDEX_AnalogInMode),5);
				{
					H_configET child = inputTitle.addChild(new H_configET(R.string.setpoint,dev.INDEX_CO2_highLimit));
					child.addDisplayCondition(showIfValue);
				}
				{
					H_configET child = inputTitle.addChild(new H_configET(R.string.calibration, dev.INDEX_CO2_calibration));
					child.addDisplayCondition(showIfValue);
				}
			}}






		H_blockTitle timingTitle = mainNode.addChild(new H_blockTitle(R.string.timing));

		timingTitle.addChildren_ns(
				new H_configET(R.string.unnocupiedModeOverrideTime,dev.INDEX_UnocOverrTime),
				new H_configET(R.string.morningWarmUpSequence,dev.INDEX_MorningWarmUpTime),
				new H_configET(R.string.maxReceiveTime,dev.INDEX_MaxRecTime));
	}


}
