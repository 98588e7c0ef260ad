/*
 * Builds the heating configuration page for two rooftop device types. The constructor copies each
 * register index and output definition from either a Rooftop or a BasicRooftop into shared fields,
 * so one population routine serves both. onPopulateProList picks one of two layouts from the
 * constant-cooling sequence register. When it is 1, the page shows morning warm-up, low supply
 * limit, AO1 preheat and AO1 output blocks; otherwise it shows general, DOA, DOB, AOA and
 * preheating blocks. Display conditions read register values to show or hide nodes, and a null DOB
 * removes every DO5/DOB row.
 */
package net.priveno.focusapp.ui.pages.Shared;

import net.priveno.focusapp.model.Device;
import Helpers.NumHelper;
import Helpers.S;
import Helpers.SimpleAccess;
import Helpers.SimpleReader;
import Helpers.StringArrayHelper;

import java.util.LinkedHashSet;
import java.util.LinkedList;

import net.priveno.focusapp.R;
import net.priveno.focusapp.informer.Wiz;
import net.priveno.focusapp.model.BasicRooftop;
import net.priveno.focusapp.model.DeviceInformation;
import net.priveno.focusapp.model.DevicesHelpers.OutputDef;
import net.priveno.focusapp.model.Rooftop;
import net.priveno.focusapp.registersManagement.ConfigProperty;
import net.priveno.focusapp.registersManagement.Converters.IntRegConverter_bitAccess;
import net.priveno.focusapp.registersManagement.Converters.IntRegConverter_bitBoolAccess;
import net.priveno.focusapp.registersManagement.Converters.IntRegConverter_multiBitsAccess;
import net.priveno.focusapp.registersManagement.Converters.IntRegConverter_src0toElse__this0to1;
import net.priveno.focusapp.registersManagement.IntDeactivateManager;
import net.priveno.focusapp.registersManagement.Json.GenuineRegsTools.BoolInverter;
import net.priveno.focusapp.registersManagement.Json.GenuineRegsTools.IntToBoolRegConv;
import net.priveno.focusapp.registersManagement.NumRegSpecs;
import net.priveno.focusapp.registersManagement.NumericRegAdapter;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;
import net.priveno.focusapp.ui.tools.ProList.BinaryHandler;
import net.priveno.focusapp.ui.tools.ProList.H_group;
import net.priveno.focusapp.ui.tools.ProList.H_node;
import net.priveno.focusapp.ui.tools.ProList.StdDisplayCondition;
import net.priveno.lib.PrivenoUnit;

/**
 * Requires dev to be a Rooftop or a BasicRooftop: the constructor casts any non-Rooftop device to
 * BasicRooftop, and another type would throw ClassCastException.
 */
public class Heating_shared extends ConfigPage_V2<Device> {

	/**
	 * Register indexes resolved once per device type in the constructor. -1 marks a register the
	 * device lacks; those indexes are only read inside DOB != null guards.
	 */
	final int
	INDEX_ConstCoolSeqEn,
	INDEX_MornWarmUpDampOvrMode,
	INDEX_ConstCoolMornWarmUpSeqEn,
	INDEX_MornWarmUpOutTemp	,
	INDEX_MornWarmUpTime__CONST_COOL,
	INDEX_MornWarmUpDO4RetTemp,
	INDEX_MornWarmUpDOBRetTemp,
	INDEX_MornWarmUpAO1RetTemp,
	INDEX_MWUpEn,
	INDEX_SupplyLowLimitDOA,
	INDEX_SupplyLowLimitDOB,
	INDEX_SupplyLowLimitDifferential,
	INDEX_ConstCoolSupplyLowLimitSetup,
	INDEX_PreheatLowLim			,
	INDEX_PreheatProp			,
	INDEX_PreheatInteg			,
	INDEX_DOA_func				,
	INDEX_AOA_range				,
	INDEX_AO1FreezeProtectPos	,
	INDEX_AOA_pulsed,
	INDEX_AOA_revAct			,
	INDEX_HeatDemSrc			,
	INDEX_DOA_SP				,
	INDEX_DOA_diff				,
	INDEX_DOA_minOffTime		,
	INDEX_DOB_mode				,
	INDEX_DOB_func				,
	INDEX_DOB_sp				,
	INDEX_DOB_band				,
	INDEX_AOA_func				,
	INDEX_AOA_heatMode			,
	INDEX_AOA_SP				,
	INDEX_AOA_heatBand			,
	INDEX_PreheatSP				,
	INDEX_IgnoreProofOfFan;
	/**
	 * Output definitions whose names title the DOA, DOB and AOA blocks; DOB is null on a
	 * BasicRooftop.
	 */
	final OutputDef
	AOA,
	DOA,
	DOB;
	
	/**
	 * Decided per device type by the matching Wiz helper; controls whether a pulsed/pulsing
	 * checkbox is added in either layout.
	 */
	final boolean supportsAOA_pulsing;
	
	/**
	 * dev is read right after super(params), so it must be set once the superclass constructor
	 * returns.
	 */
	Heating_shared(Object[] params) {
		super(params);
		
		//Initialize indexes with the ones relative to their Devices...
		if(dev instanceof Rooftop){
			Rooftop rtu = (Rooftop) dev;
			INDEX_ConstCoolSeqEn 				= rtu.INDEX_ConstMecanicalCoolSeqEn			; 
			INDEX_MornWarmUpDampOvrMode 		= rtu.INDEX_MornWarmUpDampOvrMode			; 
			INDEX_ConstCoolMornWarmUpSeqEn		= rtu.INDEX_ConstCoolMornWarmUpSeqEn		;
			INDEX_MornWarmUpOutTemp				= rtu.INDEX_MornWarmUpOutTemp				;
			INDEX_MornWarmUpTime__CONST_COOL	= rtu.INDEX_MornWarmUpTime__CONST_COOL		;
			INDEX_MornWarmUpDO4RetTemp			= rtu.INDEX_MornWarmUpDO4RetTemp			;
			// On a Rooftop the DOB morning warm-up threshold is the register the device exposes as
			// its DO5 return temperature.
			INDEX_MornWarmUpDOBRetTemp			= rtu.INDEX_MornWarmUpDO5RetTemp			;
			INDEX_MornWarmUpAO1RetTemp			= rtu.INDEX_MornWarmUpAO1RetTemp			;
			INDEX_MWUpEn						= rtu.INDEX_MWUpEn							;
			INDEX_SupplyLowLimitDOA				= rtu.INDEX_SupplyLowLimitDOA				;
			INDEX_SupplyLowLimitDOB				= rtu.INDEX_SupplyLowLimitDOB				;
			INDEX_SupplyLowLimitDifferential	= rtu.INDEX_SupplyLowLimitDifferential		;
			INDEX_ConstCoolSupplyLowLimitSetup 	= rtu.INDEX_ConstCoolSupplyLowLimitSetup	;
			INDEX_PreheatLowLim					= rtu.INDEX_PreheatLowLim					;
			INDEX_PreheatProp					= rtu.INDEX_PreheatProp						;
			INDEX_PreheatInteg					= rtu.INDEX_PreheatInteg					;
			INDEX_DOA_func						= rtu.INDEX_DOA_func						;
			INDEX_AOA_range						= rtu.INDEX_AOA_ranged						;
			INDEX_AO1FreezeProtectPos			= rtu.INDEX_AO1FreezeProtectPos				;
			INDEX_AOA_pulsed					= rtu.INDEX_AOA_pulsed;
			INDEX_AOA_revAct					= rtu.INDEX_AOA_revAct						;
			INDEX_HeatDemSrc					= rtu.INDEX_HeatDemSrc						;
			INDEX_DOA_SP						= rtu.INDEX_DOA_SP							;
			INDEX_DOA_diff						= rtu.INDEX_DOA_diff						;
			INDEX_DOA_minOffTime				= rtu.INDEX_DOA_minOffTime					;
			INDEX_DOB_mode						= rtu.INDEX_DOB_mode						;
			INDEX_DOB_func						= rtu.INDEX_DOB_func						;
			INDEX_DOB_sp						= rtu.INDEX_DOB_sp							;
			INDEX_DOB_band						= rtu.INDEX_DOB_band						;
			INDEX_AOA_func						= rtu.INDEX_AOA_func						;
			INDEX_AOA_heatMode					= rtu.INDEX_AOA_heatMode					;
			INDEX_AOA_SP						= rtu.INDEX_AOA_SP							;
			INDEX_AOA_heatBand					= rtu.INDEX_AOA_heatBand					; 
			INDEX_PreheatSP						= rtu.INDEX_PreheatSP						;
			INDEX_IgnoreProofOfFan				= rtu.INDEX_IgnoreProofOfFan				;
			AOA									= rtu.AOA							 		;
			DOA									= rtu.DOA							 		;
			DOB									= rtu.DOB							 		;
			supportsAOA_pulsing					= Wiz.RTU.supports_AOA_pulsing(rtu)			;
		}else{
			// A BasicRooftop names several of the same registers after its outputs: Out4 entries
			// fill the DOA fields and Out5 entries fill the AOA fields.
			BasicRooftop brtu = (BasicRooftop) dev;
			INDEX_ConstCoolSeqEn 				= brtu.INDEX_ConstCoolSeqEn					;
			INDEX_MornWarmUpDampOvrMode 		= brtu.INDEX_ConstCoolMornWarmUpDampOvrMode	;
			INDEX_ConstCoolMornWarmUpSeqEn		= brtu.INDEX_ConstCoolMornWarmUpSeqEn		;
			INDEX_MornWarmUpOutTemp				= brtu.INDEX_ConstCoolMornWarmUpOutTemp		;
			INDEX_MornWarmUpTime__CONST_COOL	= brtu.INDEX_ConstCoolMornWarmUpTime		;
			INDEX_MornWarmUpDO4RetTemp			= brtu.INDEX_ConstCoolMornWarmUpDO4RetTemp	;
			INDEX_MornWarmUpAO1RetTemp			= brtu.INDEX_ConstCoolMornWarmUpAO1RetTemp	;
			INDEX_MWUpEn						= brtu.INDEX_MWUpEn							;
			INDEX_SupplyLowLimitDOA				= brtu.INDEX_ConstCoolSupplyLowLimitDO4		;
			INDEX_SupplyLowLimitDifferential	= brtu.INDEX_ConstCoolSupplyLowLimitDifferential;
			INDEX_ConstCoolSupplyLowLimitSetup 	= brtu.INDEX_ConstCoolSupplyLowLimitSetup	;
			INDEX_PreheatLowLim					= brtu.INDEX_PreheatLowLim					;
			INDEX_PreheatProp					= brtu.INDEX_PreheatProp					;
			INDEX_PreheatInteg					= brtu.INDEX_PreheatInteg					;
			INDEX_DOA_func						= brtu.INDEX_DOA_func						;
			INDEX_AOA_range						= brtu.INDEX_Out5Range					;
			INDEX_AO1FreezeProtectPos			= brtu.INDEX_AOAFreezeProtectPos		;
			INDEX_AOA_pulsed					= brtu.INDEX_Out5Pulsed;
			INDEX_AOA_revAct					= brtu.INDEX_Out5RevAct					;
			INDEX_HeatDemSrc					= brtu.INDEX_HeatDemSrc						;
			INDEX_DOA_SP						= brtu.INDEX_Out4SP							;
			INDEX_DOA_diff						= brtu.INDEX_Out4Diff						;
			INDEX_DOA_minOffTime				= brtu.INDEX_Out4MinOffTime					;
			// The BasicRooftop has no second digital output, so every DOB-related index is -1 and
			// DOB is null below.
			INDEX_MornWarmUpDOBRetTemp			= -1										;
			INDEX_SupplyLowLimitDOB				= -1										;
			INDEX_DOB_mode						= -1										;
			INDEX_DOB_func						= -1										;
			INDEX_DOB_sp						= -1										;
			INDEX_DOB_band						= -1										;
			INDEX_AOA_func						= brtu.INDEX_AOA_func						;
			INDEX_AOA_heatMode					= brtu.INDEX_AOA_heatMode					;
			INDEX_AOA_SP						= brtu.INDEX_Out5SP						;
			INDEX_AOA_heatBand					= brtu.INDEX_Out5Band						;
			INDEX_PreheatSP						= brtu.INDEX_PreheatSP						;
			INDEX_IgnoreProofOfFan				= brtu.INDEX_IgnoreProofOfFan				;
			AOA									= brtu.AOA									;
			DOA									= brtu.DOA									;
			// This null is the flag the population code checks before adding any DO5/DOB row or
			// allowing the DO5 low-limit choices.
			DOB									= null;
			supportsAOA_pulsing					= Wiz.BRT.supports_DO5_pulsing(brtu)		;
		}
	}
	
	
	
	/**
	 * True only for exactly 1; any other value, including 0 or 2, selects the general/outputs
	 * layout.
	 */
	private boolean get_cfg_constCoolSeqEN(){
		return dev.getConfigValue(INDEX_ConstCoolSeqEn) ==1;
	}
	private boolean get_cfg_noDOB(){
		return DOB == null;
	}
	private boolean get_cfg_isSlave(){
		return dev.info.roleType==DeviceInformation.RoleType.SLAVE;
	}

	            
    @Override
    protected void onPopulateProList() {
        get_cfg_isSlave();
        get_cfg_noDOB();
        // Captured once as a local, so the branch taken below is fixed for this population pass;
        // only the display conditions react to later register changes.
        final boolean constCoolSeqEN = get_cfg_constCoolSeqEN();
        
        if(constCoolSeqEN)
        {//Morning warm up
        	H_blockTitle
        		mWarmUp_setup = mainNode.addChild(new H_blockTitle(R.string.morningWarmUp));
        	
        	// One register holds both the zone damper override limit and its control mode; both
        	// views below wrap this same ConfigProperty.
        	ConfigProperty
        		cp_dampModeConfig = dev.getConfigProperty(INDEX_MornWarmUpDampOvrMode);
        	
        	// Multi-bit view starting at bit 0 (parameters 0 and 6) holds the override limit,
        	// edited below as 0–100 percent.
        	IntRegConverter_multiBitsAccess
        		zoneDamperOverride_limit = 
        				new IntRegConverter_multiBitsAccess(cp_dampModeConfig, 0, 6);
        	// Bit 7 of the same register selects the control mode: 0 is position and 1 is flow,
        	// following the drop-down order below.
        	IntRegConverter_bitAccess
				zoneDamperOverride_controlMode = 
						new IntRegConverter_bitAccess( cp_dampModeConfig, 7);
        	// Bits 0–3 of the morning warm-up sequence register each enable one step: bit 0 DO4,
        	// bit 1 DO5, bit 2 AO1, bit 3 zone damper override.
        	SimpleAccess
				do4_EN=
						new IntRegConverter_bitBoolAccess(dev.getConfigProperty(INDEX_ConstCoolMornWarmUpSeqEn), 0),
				do5_EN=
						new IntRegConverter_bitBoolAccess(dev.getConfigProperty(INDEX_ConstCoolMornWarmUpSeqEn), 1);
        	// Kept as its concrete type; it is cast to SimpleAccess for writing and to
        	// SimpleReader for reading further down.
        	IntRegConverter_bitBoolAccess
				ao1_EN=
						new IntRegConverter_bitBoolAccess(dev.getConfigProperty(INDEX_ConstCoolMornWarmUpSeqEn), 2);
        	SimpleAccess
				zoneDampOverr_EN = 
						new IntRegConverter_bitBoolAccess(dev.getConfigProperty(INDEX_ConstCoolMornWarmUpSeqEn), 3);
        	
        	// Master enable for morning warm-up. Its register also drives the ShowIfTrue applied
        	// to the whole warm-up list after it is built.
        	mWarmUp_setup.addChild(
        			new H_configCB(
        					R.string.enableMorningWarmUpSequence, INDEX_MWUpEn
        					, BinaryHandler.BoolType.EnabledDisabled)
        			{

						// Clears only on disabling; enabling leaves the four bits untouched, so
						// turning the sequence off and on again starts with every step off. do5_EN
						// is cleared even where the DO5 row is not shown.
						@Override
						protected void onValueChangeOverload(boolean newEnable) {
							/**
							 * If the mWup is disabled, disable substates.
							 */
							if(!newEnable){
								do4_EN.write(false);
								do5_EN.write(false);
								((SimpleAccess) ao1_EN).write(false);
								zoneDampOverr_EN.write(false);
							}
						}});
        			// Collected in a list first so a single condition can be applied to every
        			// warm-up row after they are attached.
        			LinkedList<H_node> mWarmUp_setup2 = new LinkedList<H_node>();
        	mWarmUp_setup2.add(
        			new H_configET(S.getString(R.string.whenOutsideTempIsBelow, S.F.C1, S.F.BULLET),INDEX_MornWarmUpOutTemp)
        			.force_groupingTypeToPrevNode(H_node.Grouping.NONE)
        			);
        	mWarmUp_setup2.add(
        			new H_configET(S.getString(R.string.forAnIntervalOf, S.F.C1, S.F.BULLET),INDEX_MornWarmUpTime__CONST_COOL)
        			.force_groupingTypeToPrevNode(H_node.Grouping.NONE)
        			);
        	
        	mWarmUp_setup2.add(
        			new H_configCB(R.string.activateDO4whenReturnIsBelow
        					,new BinaryHandler(BinaryHandler.BoolType.EnabledDisabled, do4_EN))
        			 );
        	// A null label makes this value field read as the continuation of the DO4 checkbox
        	// above it. It is hidden while bit 0 is clear.
        	mWarmUp_setup2.add(
        			new H_configET(null,INDEX_MornWarmUpDO4RetTemp)
        			.force_groupingTypeToPrevNode(H_node.Grouping.NONE)
        			.addDisplayCondition(new StdDisplayCondition.HideIfFalse(do4_EN))
        			);
        	
        	// DO5 rows exist only when the device has a DOB output; on a BasicRooftop the index
        	// for this row is -1.
        	if(DOB!=null){
        	mWarmUp_setup2.add(
        			new H_configCB(R.string.activateDO5whenReturnIsBelow
        					,new BinaryHandler(BinaryHandler.BoolType.EnabledDisabled, do5_EN))
        			 );
        	mWarmUp_setup2.add(
        			new H_configET(null,INDEX_MornWarmUpDOBRetTemp)
        			.force_groupingTypeToPrevNode(H_node.Grouping.NONE)
        			.addDisplayCondition(new StdDisplayCondition.HideIfFalse(do5_EN))
        			);
        	}
        	// The label is assembled from separate resource strings, so the AO1 row has no single
        	// resource of its own.
        	mWarmUp_setup2.add(
        			new H_configCB(S.getString(R.string.activate, S.F.AS)+S.getString( R.string.AO1,S.F.AS)+ S.par(R.string.onSlashOff,S.F.CA) +" "+S.getString(R.string.whenReturnIsBelow)
        					,new BinaryHandler(BinaryHandler.BoolType.EnabledDisabled, ao1_EN))
        			);
        	mWarmUp_setup2.add(
        			new H_configET(null,INDEX_MornWarmUpAO1RetTemp).force_groupingTypeToPrevNode(H_node.Grouping.NONE)
        			.addDisplayCondition(new StdDisplayCondition.HideIfFalse(ao1_EN))
        			);
        	
        	// One shared condition on the AO1 bit hides the zone damper override checkbox, its
        	// limit and its control mode together; the override rows depend on AO1 being enabled.
        	StdDisplayCondition.HideIfFalse hif22 = new StdDisplayCondition.HideIfFalse(ao1_EN);
        	mWarmUp_setup2.add(
        			new H_configCB(
        					R.string.zoneDamperOverride,
        					new BinaryHandler(BinaryHandler.BoolType.EnabledDisabled, zoneDampOverr_EN )
        					){

						@Override
						protected void onValueChangeOverload(boolean mustOverride) {
							if(!mustOverride)
								zoneDampOverr_EN.write(false);
						}}.addDisplayCondition(hif22)
        			);
        	
        	
        	// Edits the low bits through the multi-bit view, with the allowed input bounded to
        	// 0–100 percent by NumRegSpecs.
        	mWarmUp_setup2.add(
        			new H_configET(null,
        					zoneDamperOverride_limit,
        					new NumRegSpecs(0, 100, PrivenoUnit.PERCENT)
        					).force_groupingTypeToPrevNode(H_node.Grouping.NONE)
        			.addDisplayCondition(hif22)
        			);
        	
        	// Drop-down index maps straight onto bit 7: choosing "position" writes 0 and "flow"
        	// writes 1.
        	mWarmUp_setup2.add(
        			new H_configDDL(
        					null,
        					zoneDamperOverride_controlMode,
        					new CharSequence[]{
        							defaultFormatter.format(R.string.position),
        							defaultFormatter.format(R.string.flow)
        					}
        					).force_groupingTypeToPrevNode(H_node.Grouping.NONE)
        			.addDisplayCondition(hif22)
        			);
        	
        	// The rows are attached before the condition is applied, so applyTo__NT sees the same
        	// nodes now in the tree.
        	mWarmUp_setup.addChildren_ns(mWarmUp_setup2);
        	// The scope is a bit broad, but there is no confusion risk in this page.
        	new StdDisplayCondition.ShowIfTrue(new IntToBoolRegConv(dev.getConfigProperty(INDEX_MWUpEn)))
        	.applyTo__NT(mWarmUp_setup2);
        	
	        //Supply low limit
	        H_blockTitle supplyLowLimitSetup = this.mainNode.addChild(new H_blockTitle(R.string.lowSupplyLimit));
	
	        // Selects which outputs maintain the low supply limit, by array index: 0 none, 1 DO4,
	        // 2 DO5, 3 DO4 & DO5, 4 AO1.
	        ConfigProperty canonicalTemp = dev.getConfigProperty(INDEX_ConstCoolSupplyLowLimitSetup);
	        int
	        far = R.string.none__feminine,
	        fdo4 = R.string.DO4,
	        fdo5 = R.string.DO5,
	        fao1 = R.string.AO1;
	
	        // The combined option is a plain concatenated string; the others go through
	        // defaultFormatter.
	        String
	        fdo4_dO5 = S.getString(fdo4)+" & "+S.getString(fdo5);
	
	        H_configDDL supplyLowLimitSetup_f = supplyLowLimitSetup.addChild(
	                new H_configDDL(R.string.useOutputsToMaintainLowSupplyLimit
	                        , canonicalTemp
	                        , new CharSequence[]{
	                        defaultFormatter.format(far),
	                        defaultFormatter.format(fdo4),
	                        defaultFormatter.format(fdo5),
	                        fdo4_dO5,
	                        defaultFormatter.format(fao1)
	
	                }));
	
	        // Without a DOB, the choices using DO5 are not available
	        supplyLowLimitSetup_f.setHideCondition(new IntDeactivateManager() {
	            @Override
	            public boolean shouldBeDeactivated(Integer input) {
	                // Example: on a BasicRooftop (DOB null), choice 3 "DO4 & DO5" returns true and
	                // is deactivated, while choice 4 "AO1" returns false and stays available. On a
	                // Rooftop nothing is deactivated.
	                return DOB==null && NumHelper.isAmongst(input, 2, 3);
	            }
	        });
	
	        LinkedHashSet<H_node> supplyLowLimitSetup2 = new LinkedHashSet<H_node>();
	
	        // DO4 threshold shown for choices 1 or 3, i.e. any choice that uses DO4.
	        supplyLowLimitSetup2.add(
	                new H_configET(R.string.activateDO4whenReturnIsBelow
	                        , INDEX_SupplyLowLimitDOA
	                )
	                        .addDisplayCondition(new StdDisplayCondition.ShowIfAmongst(canonicalTemp, 1, 3))
	        );
	        // DO5 threshold shown for choices 2 or 3, the choices that use DO5.
	        if(DOB!=null){
	            supplyLowLimitSetup2.add(
	                    new H_configET(R.string.activateDO5whenReturnIsBelow
	                            , INDEX_SupplyLowLimitDOB
	                    )
	                            .addDisplayCondition(new StdDisplayCondition.ShowIfAmongst(canonicalTemp, 2, 3))
	            );
	        }
	        // Has no condition of its own; the set-wide condition below governs it.
	        supplyLowLimitSetup2.add(
	                new H_configET(R.string.differential
	                        , INDEX_SupplyLowLimitDifferential
	                )
	        );
	        supplyLowLimitSetup.addChildren_ns(supplyLowLimitSetup2);
	        // Applied to the whole set. Example: choice 3 shows the DO4, DO5 and differential
	        // rows; choice 0 or 4 hides all three, and choice 4 brings in the preheat rows
	        // instead.
	        new StdDisplayCondition.ShowIfAmongst(canonicalTemp, 1, 2, 3)
	                .applyTo__NT(supplyLowLimitSetup2);
	
	
	        /**
	         * Preheat settings, shown when AO1 maintains the low supply limit
	         */
	
	        LinkedHashSet<H_node> preheatNodes = new LinkedHashSet<H_node>();
	        // In the other layout value 1 of this register is listed as preheat permission,
	        // matching the constant 1 passed to the converter below.
	        ConfigProperty DOA_freezeProtMode = dev.getConfigProperty(INDEX_DOA_func);
	        IntRegConverter_src0toElse__this0to1
	                DOA_freezeProtMode_isOn = new IntRegConverter_src0toElse__this0to1(DOA_freezeProtMode, 1);
	        preheatNodes.add(new H_configET(R.string.limit, INDEX_PreheatLowLim));
	        preheatNodes.add(new H_configET(R.string.proportional, INDEX_PreheatProp));
	        preheatNodes.add(new H_configET(R.string.integral, INDEX_PreheatInteg));
	
	
	        // BoolType.Empty gives the checkbox no enabled/disabled wording; its state comes from
	        // the converted DOA function register.
	        preheatNodes.add(new H_configCB(R.string.useDO4_asPermission, new BinaryHandler(
	                BinaryHandler.BoolType.Empty, new IntToBoolRegConv(DOA_freezeProtMode_isOn)
	        )));
	        supplyLowLimitSetup.addChildren_ns(preheatNodes);
	        // Preheat limit, gains and the DO4 permission checkbox appear only when the low supply
	        // limit choice is 4 (AO1).
	        new StdDisplayCondition.ShowIfValue(canonicalTemp,4).applyTo__NT(preheatNodes);
	        /**
	         * [AO1 setup]
	         */
	        final H_blockTitle AO1_setupNode = mainNode.addChild(new H_blockTitle(R.string.analogOutput1Setup));
	        
	        // The AO1 block is shown when either AO1 is enabled in morning warm-up (bit 2) or AO1
	        // maintains the low supply limit (choice 4). Both values are read again each time
	        // shouldShow runs.
	        StdDisplayCondition.ShowCondition ao1NodeDisplayManager = new StdDisplayCondition.ShowCondition(){
	        	final SimpleReader<Boolean>
	        	reader_isUsingAO1ForLowSupLimit = new SimpleReader<Boolean>(){
					@Override
					public Boolean read() {
						return canonicalTemp.read()==4;
					}};

				@Override
				protected boolean shouldShow() {
					return (Boolean) ((SimpleReader) ao1_EN).read() || reader_isUsingAO1ForLowSupLimit.read();
				}
            };
	        
	        
	        AO1_setupNode.addDisplayCondition(ao1NodeDisplayManager);
	
	        // Freeze-protection position register, used both by the checkbox converter and by the
	        // percent field below.
	        ConfigProperty AOA_freezeProtPos = dev.getConfigProperty(INDEX_AO1FreezeProtectPos);
	
	
	
	        // Boolean view of the freeze-protection position, with 100 passed to the converter. It
	        // drives the drive-output checkbox and the visibility of the percent field.
	        final IntToBoolRegConv pd1 = new IntToBoolRegConv(
	                new IntRegConverter_src0toElse__this0to1(AOA_freezeProtPos, 100)
	        );
	
	
	        // Range choices by index: 0 is 0–10 V, 1 is 2–10 V, 2 is 0–5 V.
	        AO1_setupNode.addChild(new H_configDDL(R.string.range
	                , INDEX_AOA_range
	                , new CharSequence[]{
	                S.getString(R.string.s_0To10V),
	                S.getString(R.string.s_2To10V),
	                S.getString(R.string.s_0To5V)
	        })
	        );
	        
	        if(supportsAOA_pulsing)
	        	AO1_setupNode.addChild(new H_configCB(R.string.pulsed, INDEX_AOA_pulsed, BinaryHandler.BoolType.Empty));
	        
	        AO1_setupNode.addChild(new H_configCB(R.string.reverseActing, INDEX_AOA_revAct, BinaryHandler.BoolType.Empty));
	        // Freeze-protection rows are added only for devices Wiz reports as supporting it.
	        if(Wiz.ALL_ROOFTOPS.supportsFreezeProtection(dev)){
	        AO1_setupNode.addChild(new H_configCB(S.getString(R.string.driveOutputTo, S.F.C1)+"...", new BinaryHandler(BinaryHandler.BoolType.Empty, pd1)));
	        // The percent field accepts 1–100 and is shown only while the checkbox view pd1 is
	        // true.
	        AO1_setupNode.addChild(H_configET_withUnderlinedMiddle(null,
	                new NumericRegAdapter(AOA_freezeProtPos, new NumRegSpecs(1, 100, PrivenoUnit.PERCENT)),
	                R.string.underFreezeProtectionConditions
	        )).force_groupingTypeToPrevNode(H_node.Grouping.NONE).addDisplayCondition(new StdDisplayCondition.ShowIfTrue(pd1));
	        }
        }
    	//General, outputs and preheating
        else{
	        H_blockTitle general = mainNode.addChild(new H_blockTitle(R.string.general));
	        // The choices are generated by StringArrayHelper from one formatted label with the
	        // bounds 1 and 5.
	        general.addChild(new H_configDDL(R.string.heatingDemandSource, INDEX_HeatDemSrc,
	                StringArrayHelper.getNumeratedArray(S.getString(R.string.math, S.F.C1, S.F.AS), 1, 5)));
	        // The version test is evaluated once here, so the checkbox shows only for devices
	        // whose sw_v is 710 or higher when the page is populated.
	        general.addChild(new H_configCB(R.string.ignoreProofOfFan, INDEX_IgnoreProofOfFan))
	                .addDisplayCondition(new StdDisplayCondition.ConstantShowCondition(dev.info.sw_v >= 710));
	
	        //DOA setup
	        H_blockTitle doaSetup = mainNode.addChild(new H_blockTitle(DOA.name));
	        // DOA function by index: 0 off, 1 preheat permission, 2 heating stage.
	        ConfigProperty cp_doaFunc = dev.getConfigProperty(INDEX_DOA_func);
	        String[] doaFunctions = StringArrayHelper.fromResources(defaultFormatter, R.string.off,
	                R.string.preheatPermission, R.string.heatingStage);
	        doaSetup.addChild(new H_configDDL(R.string.function, cp_doaFunc, doaFunctions));
	        H_node doaSetpoint = doaSetup.addChild(new H_configET(R.string.setpoint, INDEX_DOA_SP));
	        H_node doaDiff = doaSetup.addChild(new H_configET(R.string.differential, INDEX_DOA_diff));
	        H_node doaMinOffTime = doaSetup.addChild(new H_configET(R.string.minOffTime, INDEX_DOA_minOffTime));
	        // Minimum off time shows for any function other than off (1 or 2), while setpoint and
	        // differential show only for heating stage (2).
	        new StdDisplayCondition.ShowIfGEQ(cp_doaFunc, 1).applyTo__NT(doaMinOffTime);
	        new StdDisplayCondition.ShowIfValue(cp_doaFunc, 2).applyTo__NT(doaSetpoint, doaDiff);
	
	        //DOB setup
	        if(DOB!=null){
	            H_blockTitle dobSetup = mainNode.addChild(new H_blockTitle(DOB.name));
	            String[] dobFunctions = StringArrayHelper.fromResources(defaultFormatter, R.string.off,
	                    R.string.heatingStage, R.string.baseboard);
	            // Baseboard needs a Rooftop whose version supports it; BasicRooftop never reaches
	            // this block because its DOB is null.
	            boolean supportsBaseboard = dev instanceof Rooftop && Wiz.RTU.supports_DOB_baseboard((Rooftop) dev);
	            H_configDDL dobFunc = dobSetup.addChild(new H_configDDL(R.string.function, INDEX_DOB_func, dobFunctions));
	            // When baseboard is unsupported, choice 2 is deactivated and the choices 0 and 1
	            // remain.
	            if(!supportsBaseboard){
	                // Hide the baseboard choice
	                dobFunc.setHideCondition(new IntDeactivateManager() {
	                    @Override
	                    public boolean shouldBeDeactivated(Integer input) {
	                        return input == 2;
	                    }
	                });
	            }
	            H_node dobSetpoint = dobSetup.addChild(new H_configET(R.string.setpoint, INDEX_DOB_sp));
	            // The checkbox sees an inverted view of the DOB mode register, so its checked
	            // state is the opposite of the raw register bit.
	            H_node dobMode = dobSetup.addChild(new H_configCB(R.string.band,
	                    new BinaryHandler(BinaryHandler.BoolType.DifferentialTRUE_proportionalFALSE,
	                            BoolInverter.fromIntAccess(dev.getConfigProperty(INDEX_DOB_mode)))));
	            H_node dobBand = dobSetup.addChild(new H_configET(null,
	                    new NumericRegAdapter(dev.getConfigProperty(INDEX_DOB_band),
	                            new NumRegSpecs(0, 100, PrivenoUnit.PERCENT))))
	                    .force_groupingTypeToPrevNode(H_node.Grouping.NONE);
	            // Setpoint, mode and band appear for any DOB function other than off.
	            new StdDisplayCondition.ShowIfGEQ(dev.getConfigProperty(INDEX_DOB_func), 1)
	                    .applyTo__NT(dobSetpoint, dobMode, dobBand);
	        }
	
	        //AOA setup
	        H_blockTitle aoaSetup = mainNode.addChild(new H_blockTitle(AOA.name));
	        // AOA function by index: 0 off, 1 preheat only, 2 preheat and heating, 3 heating only.
	        // cp_mode is the heating mode written when function 2 is chosen.
	        final ConfigProperty cp_func = dev.getConfigProperty(INDEX_AOA_func);
	        final ConfigProperty cp_mode = dev.getConfigProperty(INDEX_AOA_heatMode);
	        ConfigProperty AOA_freezeProtPos = dev.getConfigProperty(INDEX_AO1FreezeProtectPos);
	        final IntToBoolRegConv pd1 = new IntToBoolRegConv(
	                new IntRegConverter_src0toElse__this0to1(AOA_freezeProtPos, 100)
	        );
	        String[] aoaFunctions = StringArrayHelper.fromResources(defaultFormatter, R.string.off,
	                R.string.preheatOnly, R.string.preheatAndHeating, R.string.heatingOnly);
	        aoaSetup.addChild(new H_configDDL(R.string.function, cp_func, aoaFunctions){
	            // Forcing mode 0 keeps the register consistent with the fixed "proportional" label
	            // shown for function 2, where the mode checkbox is hidden. Function 3 leaves the
	            // mode to the user.
	            @Override
	            protected void onPostUserInput(boolean userInput, int value) {
	                // Preheat and heating always uses the proportional mode
	                if(cp_func.read() == 2)
	                    cp_mode.write(0);
	            }
	        });
	
	        // Collected as a set so one HideIfZero can cover every AOA row after they are
	        // attached.
	        LinkedHashSet<H_node> aoaNodes = new LinkedHashSet<H_node>();
	        if(supportsAOA_pulsing)
	            aoaNodes.add(new H_configCB(R.string.enablePulsing, INDEX_AOA_pulsed));
	        aoaNodes.add(new H_configCB(R.string.enableReverseActing, INDEX_AOA_revAct));
	        String[] ranges = StringArrayHelper.fromResources(defaultFormatter, R.string.s_0To10V,
	                R.string.s_2To10V, R.string.s_0To5V);
	        aoaNodes.add(new H_configDDL(R.string.range, INDEX_AOA_range, ranges));
	        // Same freeze-protection percent field as in the other layout: 1–100, visible only
	        // while pd1 is true.
	        aoaNodes.add(H_configET_withUnderlinedMiddle(null,
	                new NumericRegAdapter(AOA_freezeProtPos, new NumRegSpecs(1, 100, PrivenoUnit.PERCENT)),
	                R.string.underFreezeProtectionConditions)
	                .force_groupingTypeToPrevNode(H_node.Grouping.NONE)
	                .addDisplayCondition(new StdDisplayCondition.ShowIfTrue(pd1)));
	        // Heating rows are grouped so a single ShowIfGEQ can gate them; the setpoint and band
	        // show for both heating functions.
	        H_node heatingGroup = new H_group(R.string.heating);
	        aoaNodes.add(heatingGroup);
	        heatingGroup.addChild(new H_configET(R.string.setpoint, INDEX_AOA_SP));
	        // The editable mode checkbox appears only for function 3 (heating only).
	        heatingGroup.addChild(new H_configCB(null, INDEX_AOA_heatMode,
	                BinaryHandler.BoolType.DifferentialTRUE_proportionalFALSE))
	                .addDisplayCondition(new StdDisplayCondition.ShowIfValue(cp_func, 3));
	        // For function 2 a read-only "proportional" value replaces the checkbox, matching the
	        // mode forced in onPostUserInput.
	        heatingGroup.addChild(new H_configVal(R.string.mode, S.getString(R.string.proportional, S.F.C1)))
	                .addDisplayCondition(new StdDisplayCondition.ShowIfValue(cp_func, 2));
	        heatingGroup.addChild(new H_configET(null, INDEX_AOA_heatBand))
	                .force_groupingTypeToPrevNode(H_node.Grouping.NONE);
	        aoaSetup.addChildren_ns(aoaNodes);
	        // Example: function 0 hides every AOA row; function 1 shows pulsing, reverse acting,
	        // range and freeze position but not heating; functions 2 and 3 also show the heating
	        // group.
	        new StdDisplayCondition.HideIfZero(cp_func).applyTo__NT(aoaNodes);
	        new StdDisplayCondition.ShowIfGEQ(cp_func, 2).applyTo__NT(heatingGroup);
	
	        //Preheating
	        H_blockTitle preheating = mainNode.addChild(new H_blockTitle(R.string.preheating));
	        // Registers are read on each evaluation. Example: DOA function 1 shows the block; DOA
	        // 2 with AOA function 3 hides it; AOA function 1 or 2 shows it whatever DOA holds.
	        preheating.addDisplayCondition(new StdDisplayCondition.ShowCondition(){
	            @Override
	            protected boolean shouldShow() {
	                return Heating_shared.this.dev.getConfigValue(INDEX_DOA_func) == 1
	                        || NumHelper.isAmongst(Heating_shared.this.dev.getConfigValue(INDEX_AOA_func), 1, 2);
	            }
	        });
	        preheating.addChild(new H_configET(R.string.setpoint, INDEX_PreheatSP));
	        // Masters use the MASTERS check; every other role, including slaves, uses the
	        // SOLO_VERSIONS_OF_MASTERS check.
	        if(dev.info().roleType == DeviceInformation.RoleType.MASTER
	                ? Wiz.MASTERS.supports_preheatLowLim(dev)
	                : Wiz.SOLO_VERSIONS_OF_MASTERS.supports_preheatLowLim(dev))
	            preheating.addChild(new H_configET(R.string.lowLimit, INDEX_PreheatLowLim));
	        preheating.addChild(new H_configET(R.string.proportional, INDEX_PreheatProp));
	        preheating.addChild(new H_configET(R.string.integral, INDEX_PreheatInteg));
        }
    }

    @Override
    protected String onGetPageSubtitle() {
        // Subtitle is the heating configuration resource formatted through the template's
        // getPageTitleString.
        return getPageTitleString(R.string.heatingConfiguration);
    }
}
