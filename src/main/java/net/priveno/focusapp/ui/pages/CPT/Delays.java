/*
 * Configuration page for the copper-theft device's alarm timing. It has three titled blocks:
 * refrigerant pressure alarm delay, power loss alarm delay, and siren. In the siren block, a
 * checkbox and a delay field both use the same siren delay register. The checkbox maps a stored 0
 * to "maximum duration". The delay field is shown only when that checkbox is unchecked.
 */
package net.priveno.focusapp.ui.pages.CPT;

import Helpers.S;
import Helpers.SimpleAccess;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.CopperTheft;
import net.priveno.focusapp.registersManagement.ConfigProperty;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;
import net.priveno.focusapp.ui.tools.ProList.H_node;
import net.priveno.focusapp.ui.tools.ProList.StdDisplayCondition;

//==================================================================================================

public class Delays extends ConfigPage_V2<CopperTheft>
{
	//==============================================================================================
	protected Delays(Object[] args) { super(args); }
	//==============================================================================================
	@Override protected void onPopulateProList()
	{
		// Each block title is added to mainNode, and its edit field is chained as the title's
		// child. The empty S.F array means no format flags are applied to the label.
		H_blockTitle superBlockTitle = new H_blockTitle(R.string.refrigerantPressureAlarm);
		mainNode.addChild(superBlockTitle)
				.addChild(new H_configET(
						R.string.refrigerantPressureAlarmDelay,
						dev.INDEX_RefrigAlarmDelay, /*p_s*/ new S.F[]{} ));
		//
		superBlockTitle = new H_blockTitle(R.string.powerSupplyAlarm);
		mainNode.addChild(superBlockTitle)
				.addChild(new H_configET(
						R.string.powerLossAlarmDelay,
						dev.INDEX_PowerAlarmDelay, /*p_s*/ new S.F[]{} ));
		//
		final ConfigProperty cp_sirenDelay = dev.getConfigProperty(dev.INDEX_SirenDelay);
		//ACCESS READING SOURCE (memory) & WRITING SOURCE (register)
		final SimpleAccess<Boolean> sirenAccess = new SimpleAccess<Boolean>()
		{
			// A stored delay of 0 reads as true, meaning maximum alarm duration. Any other value,
			// for example 30, reads as false.
			@Override public Boolean read() { return cp_sirenDelay.read() == 0; }
			// Checking the box writes 0. Unchecking it writes 1, which is non-zero, so the silence
			// delay field then appears with 1 as its starting value.
			@Override public void write(Boolean isMax) { cp_sirenDelay.write(isMax ? 0 : 1); }
		};
		//
		superBlockTitle = new H_blockTitle(R.string.siren);
		// The silence delay below is shown only while this box reads false, that is, while the
		// stored delay is not 0.
		mainNode.addChild(superBlockTitle)
				.addChild(new H_configCB(R.string.maximumAlarmDuration, sirenAccess ));
		//
		superBlockTitle.addChild(H_configET_withUnderlinedMiddle(
				R.string.silenceAlarmAfter, dev.INDEX_SirenDelay, R.string.evenIfNotYetCleared))
				.force_groupingTypeToPrevNode(H_node.Grouping.NONE)
				.addDisplayCondition(new StdDisplayCondition.ShowIfFalse(sirenAccess));
		//
	}
	@Override protected String onGetPageSubtitle() {
		// The subtitle uses the same capitalised plural delay string as this page's menu button.
		return S.getString(R.string.delay, S.F.C1, S.F.PL);
	}
	//==============================================================================================
}



//==================================================================================================
