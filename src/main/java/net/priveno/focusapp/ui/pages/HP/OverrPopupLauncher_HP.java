/*
 * Builds the content of the heatpump overrides page, adding one node per override into an ordered
 * set. Which overrides appear depends on flags read from display data and on config values applied
 * at construction. The compressor override is split into separate selectors over bit fields of one
 * packed override register.
 */
package net.priveno.focusapp.ui.pages.HP;

import CynoZa.VFD_Helper;

import Helpers.S;

import java.util.LinkedHashSet;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.Heatpump;
import net.priveno.focusapp.model.OverrideProperty;
import net.priveno.focusapp.registersManagement.Converters.IntRegConverter_bitAccess;
import net.priveno.focusapp.registersManagement.Converters.IntRegConverter_multiBitsAccess;
import net.priveno.focusapp.ui.Vis_NextGen.OverridesManager;
import net.priveno.focusapp.ui.tools.ProList.AppSpecific.H_overrideLink;
import net.priveno.focusapp.ui.tools.ProList.BinaryHandler;
import net.priveno.focusapp.ui.tools.ProList.H_multSel;
import net.priveno.focusapp.ui.tools.ProList.H_node;
import net.priveno.focusapp.ui.tools.ProList.StdDisplayCondition;

public class OverrPopupLauncher_HP extends OverridesManager<Heatpump> {

	// PROPERTY
	private final VFD_Helper vfd_helper;
	private final HP_vis.DisplayData displayData;
	private final boolean cfg_isAO_prop;
	private final int cfg_stagesCount;
	
	
	// CONSTRUCTOR 
	public OverrPopupLauncher_HP(Heatpump dev, HP_vis.DisplayData displayData, VFD_Helper vfd_helper){
		super(dev);
		this.vfd_helper = vfd_helper;
		this.displayData = displayData;
		// Captured once: band mode 0 means the analog output is proportional, which selects the
		// modulating editor over the on/off one below.
		this.cfg_isAO_prop = dev.getAppliedCfgVal(dev.INDEX_AOA_heatBandMode) == 0;
		this.cfg_stagesCount = dev.getAppliedCfgVal(dev.INDEX_NumCompr);
	}


	/* IMPLEMENTATION -----------------------------------------------------------------------------||
	 */
	
	@Override
	protected void onBuildOverridesPageContent(LinkedHashSet<H_node> set) {
		
		// The fan override is always added first; the set keeps insertion order, so nodes appear
		// in the order they are added.
		set.add(buildNodesForDisplay__0AUTO_1OFF_2ON(
				S.getString(R.string.fanOverride, S.F.C1),
				dev.getOverrideProperty(dev.INDEX_FanOverr),
				false
			));
		
		if(displayData.cfg_showOASensor){
			set.add(buildNodesForDisplay__OTO100MODULATE__ELSE_AUTO(
					S.getString(R.string.econoOverride, S.F.C1),
					dev.getOverrideProperty(dev.INDEX_EconoOverr.idx)
				));
		}
			
		// Pressure control modes 1 and 2 both edit the bypass override register, either as a
		// modulating value or through the VFD editor; any other mode adds neither.
		if(displayData.cfg_pressControlMode == 1){
			set.add(buildNodesForDisplay__OTO100MODULATE__ELSE_AUTO(
					S.getString(R.string.bypassOverride, S.F.C1),
					dev.getOverrideProperty(dev.INDEX_BypassOverr)
				));
		}
			
		if(displayData.cfg_pressControlMode == 2){
			set.add(buildNodesForDisplay__VFD(
					S.getString(R.string.vfdOverride),
					dev.getOverrideProperty(dev.INDEX_BypassOverr), 
					vfd_helper
				));
		}
			
							
		// Added only when the display data reports at least one compressor stage.
		if(displayData.cfg_comprStagesCount > 0)
			set.add(buildCompressorOverride());
		
		if(cfg_isAO_prop){
			set.add(buildNodesForDisplay__OTO100MODULATE__ELSE_AUTO(
					S.getString(R.string.analogOutput, S.F.C1),
					dev.getOverrideProperty(dev.INDEX_AOA_overr)
				));
		}else{
			// With a differential band, the output is edited as off, on or auto instead of as a 0
			// to 100 value.
			set.add(buildNodesForDisplay__0OFF_100ON_ElseAUTO(
					S.getString(R.string.analogOutput, S.F.C1),
					dev.getOverrideProperty(dev.INDEX_AOA_overr)
				));
		}


		
		set.add(buildNodesForOccState(dev.getOverrideProperty(dev.INDEX_SchedOverr)));
		
	}
	
	
	/* RELATIVE TOOLS -----------------------------------------------------------------------------||
	 */
	
	private H_overrideLink buildCompressorOverride(){
		
		OverrideProperty compressorOverrideProp = dev.getOverrideProperty(dev.INDEX_CompOverr);
		
		// One override register packs three fields: bit accessor 0 is the enable flag, bit
		// accessor 1 selects heating (0) or cooling (1), and a multi-bit accessor set up with
		// arguments 2 and 3 holds the stage count.
		IntRegConverter_bitAccess accessEnable = new IntRegConverter_bitAccess(compressorOverrideProp, 0);
		IntRegConverter_bitAccess accessMode = new IntRegConverter_bitAccess(compressorOverrideProp, 1);
		IntRegConverter_multiBitsAccess accessStagesCount = new IntRegConverter_multiBitsAccess(compressorOverrideProp, 2, 3);
				
		
		H_overrideLink compressorOvrLink = new H_overrideLink(S.getString( R.string.compressor, S.F.C1), compressorOverrideProp);
		
		// An unlabelled enable selector with override and auto choices, forced to the multi-select
		// presentation.
		compressorOvrLink.addChild(new H_multSel(null, accessEnable, BinaryHandler.BoolType.OverrTRUE_autoFALSE.toChoices()){
			@Override
			protected boolean preferMultSel(){return true;}
		});
				
		
		H_multSel modeSel = compressorOvrLink.addChild(new H_multSel(S.getString(R.string.mode, S.F.C1), accessMode, 
				new CharSequence[]{
						S.getString(R.string.heating, S.F.C1), 
						S.getString(R.string.cooling, S.F.C1)
				}));

		
		H_multSel stagesSel = compressorOvrLink.addChild(new H_multSel(S.getString(R.string.numberOfStages, S.F.C1), accessStagesCount, 
				new CharSequence[] { "0", "1", "2", }));
		
		// The mode and stage selectors hide while the enable bit is 0, so a compressor override
		// left on auto shows only the first selector.
		new StdDisplayCondition.HideIfZero(accessEnable).applyTo__NT(modeSel, stagesSel);
		
		
		return compressorOvrLink;
	} 
	
}
