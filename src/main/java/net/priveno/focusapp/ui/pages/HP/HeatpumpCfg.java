/*
 * Builds the heatpump configuration page, covering compressor stages and timing, cooling demand
 * and stages, heatpump type options and auxiliary heat thresholds. Several fields go through
 * converters rather than raw config indexes, so the list shows a UI value derived from the stored
 * register. Display conditions built on those same converters or config properties show or hide
 * the dependent nodes.
 */
package net.priveno.focusapp.ui.pages.HP;

import Helpers.S;
import Helpers.StringArrayHelper;

import java.util.LinkedList;

import net.priveno.focusapp.R;
import net.priveno.focusapp.informer.Wiz;
import net.priveno.focusapp.model.Heatpump;
import net.priveno.focusapp.registersManagement.Converters.IntRegAccess;
import net.priveno.focusapp.registersManagement.Json.GenuineRegsTools.IntToBoolRegConv;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;
import net.priveno.focusapp.ui.tools.ProList.H_group;
import net.priveno.focusapp.ui.tools.ProList.H_node;
import net.priveno.focusapp.ui.tools.ProList.StdDisplayCondition;

class HeatpumpCfg extends ConfigPage_V2<Heatpump> {

	// CONSTRUCTOR -------------------------------------------------------------------------------||
	public HeatpumpCfg(Object[] params) {
		super(params);
	}

	// PRO_LIST 
	@Override
	protected void onPopulateProList() {
		
		// Maps the stored compressor count to a zero-based choice index and back: stored 1 shows
		// "1" (index 0), stored 2 shows "2" (index 1), and choosing index 1 writes 2; a stored 0
		// or negative value falls back to index 0.
		IntRegAccess compressorCountAccess = new IntRegAccess(dev.getConfigProperty(dev.INDEX_NumCompr)) {
			@Override
			protected int convert_UI_to_cfgProp_intToInt(int uiVal) { return uiVal + 1; }
			@Override
			protected int convert_cfgProp_to_UI_intToInt(int cfgPropVal) { return cfgPropVal > 0 ? cfgPropVal-1 : 0; }
		};
		
		H_blockTitle blockTitle = mainNode.addChild(new H_blockTitle(R.string.compressor));
		blockTitle.addChild(new H_configDDL(S.getString(R.string.stage, S.F.C1, S.F.PL), compressorCountAccess, new CharSequence[] {"1", "2"}));
		
		// Minimum on and off times are added only when this check passes for the device, decided
		// once while the list is populated.
		if(Wiz.MASTERS.supports_DOA_minOffTime(dev)){
			blockTitle.addChild(new H_configET(R.string.minOnTime, dev.INDEX_CompMinON));
			blockTitle.addChild(new H_configET(R.string.minOffTime, dev.INDEX_CompMinOFF));
		}
		
		
		blockTitle = mainNode.addChild(new H_blockTitle(R.string.cooling));
		blockTitle.addChild(new H_configDDL(R.string.demandSource, dev.INDEX_CoolDemSrc, StringArrayHelper.getNumeratedArray(S.getString(R.string.math, S.F.C1, S.F.AS), 1, 5)));
		
		blockTitle.addChild(new H_group(R.string.stage1))
			.addChildren_ns(
				new H_configET(R.string.setpoint__as_sp, dev.INDEX_CoolSP1), 
				new H_configET(R.string.diff, dev.INDEX_CoolDiff1)
			);
		
		H_group h_coolStage2 = new H_group( R.string.stage2);
		blockTitle.addChild(h_coolStage2).addChildren_ns(
			new H_configET(R.string.setpoint__as_sp, dev.INDEX_CoolSP2), 
			new H_configET(R.string.diff, dev.INDEX_CoolDiff2)
		);
		
		// The condition reads through the converter, so UI value 1 means a stored count of 2, and
		// only then is cooling stage 2 shown.
		h_coolStage2.addDisplayCondition(new StdDisplayCondition.ShowIfValue(compressorCountAccess, 1));
			
		
		blockTitle = mainNode.addChild(new H_blockTitle(R.string.heatpump));
		
		blockTitle.addChild(new H_configDDL(R.string.type, dev.INDEX_WaterToAir, 
				StringArrayHelper.fromResources(defaultFormatter, R.string.airToAir, R.string.waterToAir) ));
				
		blockTitle.addChild(new H_configCB(R.string.reversingValvePoweredInHeatingBMode, dev.INDEX_RevValveIsHeating));
		
		
		// The low balance point, add-on and safety sequence nodes are gathered so one condition
		// controls them all.
		LinkedList<H_node> restrictedTypeSpecifics = new LinkedList<>();
		restrictedTypeSpecifics.add(new H_configET(R.string.lowBalancePoint, dev.INDEX_OutTempLowBalPoint));
		restrictedTypeSpecifics.add(new H_configCB(R.string.addOn, dev.INDEX_AddOn));
		restrictedTypeSpecifics.add(new H_configCB(R.string.safetySequenceAfter, dev.INDEX_SafeSeqEn));
		
		// this configET has no label and is kept on the same group as the previous node
		restrictedTypeSpecifics.add(new H_configET(null, dev.INDEX_SafeSeqTime)
				.force_groupingTypeToPrevNode(H_node.Grouping.NONE));
		
		blockTitle.addChildren_ns(restrictedTypeSpecifics);
		
		// These nodes show only while the type is 0, the first choice (air to air); picking water
		// to air hides them.
		new StdDisplayCondition.ShowIfZero(dev.getConfigProperty(dev.INDEX_WaterToAir)).applyTo__NT(restrictedTypeSpecifics);
		
		
		blockTitle = mainNode.addChild(new H_blockTitle(R.string.auxiliaryHeat));
		
		// AuxHeatON is exposed as a boolean. The demand and temperature fields below are hidden while it
		// is true.
		IntToBoolRegConv onlyUseAux = new IntToBoolRegConv(dev.getConfigProperty(dev.INDEX_AuxHeatON));
		blockTitle.addChild(new H_configCB(R.string.s_onlyUseAuxHeating, onlyUseAux));
		
		H_configET et = new H_configET(R.string.s_startWhenDemandGreaterThan, dev.INDEX_EmHeatDem);
		blockTitle.addChild(et);
		
		H_configET et2 = new H_configET(R.string.s_andSupplyTempLessThan, dev.INDEX_EmHeatTemp);
		blockTitle.addChild(et2);
		
		// Both threshold fields are tied to the same converter as the checkbox, so ticking it
		// hides both of them at once.
		new StdDisplayCondition.HideIfTrue(onlyUseAux).applyTo__NT(et, et2);
		
	}

	// SUBTITLE 
	@Override
	protected String onGetPageSubtitle() {
		return getPageTitleString(R.string.heatpumpConfiguration);
	}
	
}
