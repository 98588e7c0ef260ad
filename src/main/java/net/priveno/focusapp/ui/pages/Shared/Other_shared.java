/*
 * Builds the "other configuration" page for a rooftop, heat pump, basic rooftop or hydronics
 * device as a tree of UI nodes, each bound to a configuration register. onPopulateProList first
 * resolves the register indices for the concrete device type, then adds a general block
 * (supply-temperature source and zone damper override), a morning warm-up block for every type
 * except hydronics, a cooling priority block and two outside-temperature override blocks. Several
 * controls decode or encode packed values in a single register, and many nodes are shown only
 * while a related checkbox or dropdown has a given value.
 */
package net.priveno.focusapp.ui.pages.Shared;

import Helpers.EnumHelper;
import Helpers.NumHelper;
import Helpers.S;
import Helpers.S.F;
import Helpers.SimpleAccess;
import Helpers.StringArrayHelper;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import net.priveno.focusapp.R;
import net.priveno.focusapp.informer.Wiz;
import net.priveno.focusapp.model.BasicRooftop;
import net.priveno.focusapp.model.DevType;
import net.priveno.focusapp.model.DeviceInformation;
import net.priveno.focusapp.model.Heatpump;
import net.priveno.focusapp.model.Hydronics;
import net.priveno.focusapp.model.NetworkInformation;
import net.priveno.focusapp.model.Rooftop;
import net.priveno.focusapp.registersManagement.ActionMechanics.ActionMechanicsAccess;
import net.priveno.focusapp.registersManagement.ConfigProperty;
import net.priveno.focusapp.registersManagement.Converters.IntRegConverter_bitAccess;
import net.priveno.focusapp.registersManagement.Converters.IntRegConverter_bitBoolAccess;
import net.priveno.focusapp.registersManagement.NumRegSpecs;
import net.priveno.focusapp.registersManagement.NumericRegAdapter;
import net.priveno.focusapp.ui.pages.RTU.Dialog_participation;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;
import net.priveno.focusapp.ui.tools.ProList.H_multSel;
import net.priveno.focusapp.ui.tools.ProList.H_node;
import net.priveno.focusapp.ui.tools.ProList.StdDisplayCondition;
import net.priveno.focusapp.ui.tools.ProList.StdDisplayCondition.ShowIfAmongst;
import net.priveno.focusapp.ui.tools.ProList.StdDisplayCondition.ShowIfEitherTrue;
import net.priveno.focusapp.ui.tools.ProList.StdDisplayCondition.ShowIfTrue;
import net.priveno.lib.PrivenoUnit;

public class Other_shared extends ConfigPage_V2
{
	public Other_shared(Object[] args)
	{
		super(args);
	}
	
	/**
	 * Builds the choices for the supply-temperature source, keyed by device address. Key 0 means
	 * no source. Only VAV devices in the parent system's slave set are listed, in that set's
	 * order. A system slave that has no entry in the network device map is skipped.
	 */
	private LinkedHashMap<Integer, CharSequence> getNetSupChoices()
	{
		LinkedHashMap<Integer, CharSequence> netSupChoices = new LinkedHashMap<Integer, CharSequence>();
		netSupChoices.put(0, S.getString(R.string.none__feminine, F.C1));

		LinkedHashSet<Integer> systemScopeSlavesList = dev.info.getParentSystemRef().slavesInfo;
		// This set holds the followers reachable from this master. It is used only to mark system
		// VAVs that are missing from it; those VAVs are still offered.
		LinkedHashSet<Integer> virtuallyAccessibleSlavesList = Wiz.SlavesList.fromMaster(dev);
		for(int ind : systemScopeSlavesList)
		{
			DeviceInformation inf = NetworkInformation.get().__getAllDevsMap().get(ind);
			if(inf == null || inf.type != DevType.VAV)
				continue;
			String descStr = inf.getDesc_typeNameAndAddress();
			if(!virtuallyAccessibleSlavesList.contains(ind))
				descStr += " " + S.par("*" + S.getString(R.string.notAmongstFollowersList, F.C1) + "*");
			netSupChoices.put(ind, descStr);
		}
		return netSupChoices;
	}
	
	/**
	 * The if/else chain only picks register indices, so the page-building code below is shared by
	 * all device types. Any device that is not a Rooftop, Heatpump or BasicRooftop is cast to
	 * Hydronics, and that cast throws ClassCastException for any other type.
	 */
	@Override
	protected void onPopulateProList()
	{
		int[] coolPrioZoneIndices, participip1Indices, participip2Indices, out3OverrValIndices, out4OverrValIndices,out5OverrValIndices, outOverrTempIndices, outTempOverrEnIndices,
				mwUpParticipIndices;
		int allDampOverrIndex, netSupTempIndex, mwUpTimeIndex, mwUpEnIndex, coolPrioLowOnlyIndex, numCoolCompressors;
		
		if(dev instanceof Rooftop)
		{
			Rooftop r = (Rooftop) dev;
			allDampOverrIndex = r.INDEX_AllDampOverr;
			netSupTempIndex = r.INDEX_NetSupTemp;
			mwUpTimeIndex = r.INDEX_MWUpTime;
			mwUpEnIndex = r.INDEX_MWUpEn;
			coolPrioZoneIndices = r.INDEX_CoolPrioZone;
			outTempOverrEnIndices = r.INDEX_OutTempOverrEn;
			outOverrTempIndices = r.INDEX_OutOverrTemp;
			out3OverrValIndices = r.INDEX_Out3OverrVal;
			out4OverrValIndices = r.INDEX_Out4OverrVal;
			out5OverrValIndices = r.INDEX_Out5OverrVal;
			participip1Indices = r.INDEX_Particip1;
			participip2Indices = r.INDEX_Particip2;
			mwUpParticipIndices = r.INDEX_MWupParticip;
			coolPrioLowOnlyIndex = r.INDEX_CoolPrioLowOnly;
			// The cool-mode register value serves as the compressor count, except that a stored 5
			// is counted as 1. For example, 5 gives 1, so the compressor-stage checkbox further
			// down is not shown.
			numCoolCompressors = r.getConfigValue(r.INDEX_CoolMode);
			if(numCoolCompressors == 5)
				numCoolCompressors = 1;
		}
		else if(dev instanceof Heatpump)
		{
			Heatpump hp = (Heatpump)dev;
			allDampOverrIndex = hp.INDEX_AllDampOverr;
			netSupTempIndex = hp.INDEX_NetSupTempSrc;
			mwUpTimeIndex = 			hp.INDEX_MWUpTime;
			mwUpEnIndex = 				hp.INDEX_MWUpEn;
			coolPrioZoneIndices = hp.INDEX_CoolPrioZone;
			outTempOverrEnIndices = hp.INDEX_OutTempOverrEn;
			outOverrTempIndices = hp.INDEX_OutOverrTemp;
			out3OverrValIndices = hp.INDEX_Out3OverrVal;
			out4OverrValIndices = hp.INDEX_Out4OverrVal;
			out5OverrValIndices = hp.INDEX_Out5OverrVal;
			participip1Indices = hp.INDEX_OutOverrideParticip1;
			participip2Indices = hp.INDEX_OutOverrideParticip2;
			mwUpParticipIndices = hp.INDEX_MWupParticip;
			coolPrioLowOnlyIndex = hp.INDEX_CoolPrioLowOnly;
			numCoolCompressors = hp.getConfigValue(hp.INDEX_NumCompr);
		}
		else if(dev instanceof BasicRooftop)
		{
			BasicRooftop r = (BasicRooftop) dev;
			allDampOverrIndex = r.INDEX_AllDampOverr;
			netSupTempIndex = r.INDEX_NetSupTemp;
			mwUpTimeIndex = r.INDEX_MWUpTime;
			mwUpEnIndex = r.INDEX_MWUpEn;
			coolPrioZoneIndices = r.INDEX_CoolPrioZone;
			outTempOverrEnIndices = r.INDEX_OutTempOverrEn;
			outOverrTempIndices = r.INDEX_OutOverrTemp;
			out3OverrValIndices = r.INDEX_Out3OverrVal;
			out4OverrValIndices = r.INDEX_Out4OverrVal;
			out5OverrValIndices = r.INDEX_Out5OverrVal;
			participip1Indices = r.INDEX_OutOverrideParticip1;
			participip2Indices = r.INDEX_OutOverrideParticip2;
			mwUpParticipIndices = r.INDEX_MWupParticip;
			coolPrioLowOnlyIndex = r.INDEX_CoolPrioLowOnly;
			numCoolCompressors = r.getConfigValue(r.INDEX_CoolMode);
			if(numCoolCompressors == 5)
				numCoolCompressors = 1;
		}
		else
		{
			Hydronics h = (Hydronics) dev;
			allDampOverrIndex = h.INDEX_AllDampOverr;
			netSupTempIndex = h.INDEX_NetSupTemp;
			// Hydronics has no morning warm-up, so these zero indices and the empty participation
			// array are never used: the warm-up block is skipped for Hydronics. A compressor count
			// of 0 also keeps the compressor-stage checkbox hidden.
			mwUpTimeIndex = 0;
			mwUpEnIndex = 0;
			coolPrioZoneIndices = h.INDEX_CoolPrioZone;
			outTempOverrEnIndices = h.INDEX_OutTempOverrEn;
			outOverrTempIndices = h.INDEX_OutOverrTemp;
			out3OverrValIndices = h.INDEX_Out3OverrVal;
			out4OverrValIndices = h.INDEX_Out4OverrVal;
			out5OverrValIndices = h.INDEX_Out5OverrVal;
			participip1Indices = h.INDEX_OutOverrideParticip1;
			participip2Indices = h.INDEX_OutOverrideParticip2;
			mwUpParticipIndices = new int[0];
			coolPrioLowOnlyIndex = 0;
			numCoolCompressors = 0;
		}
		
		H_blockTitle general_title = mainNode.addChild(new H_blockTitle(R.string.general));
		
		// A nonzero value in this register names the source device's address, and 0 means this
		// device's own supply temperature is used. The checkbox below is derived from that
		// register rather than stored on its own.
		final ConfigProperty cp_source = dev.getConfigProperty(netSupTempIndex);
		H_configDDL ddl = new H_configDDL(null, cp_source, getNetSupChoices());
		// Checking the box writes nothing. It opens the dropdown dialog, and the register becomes
		// nonzero only when the user picks a device. Unchecking writes 0 at once, which clears the
		// chosen source.
		SimpleAccess<Boolean> cb = new SimpleAccess<Boolean>(){
			@Override
			public Boolean read()
			{
				return cp_source.read() != 0;
			}
			@Override
			public void write(Boolean newValue_as_bool)
			{
				if(Boolean.TRUE.equals(newValue_as_bool))
					ddl.onClicked();//this will open up the DDL in a dialog right away
				else
					cp_source.write(0);//this is to cancel the selected item if what the users wants now is to uncheck
			}};
		general_title.addChild(new H_enable(R.string.useAnotherDevicesSupplyTemperature, cb));
		general_title.addChild(ddl).addDisplayCondition(new StdDisplayCondition.ShowIfTrue(cb)).force_groupingTypeToPrevNode(H_node.Grouping.NONE);

		// Firmware 600 and above offers position, flow, min and max. Firmware 500 to 599 offers
		// position and flow. Older firmware offers position only. The dropdown index maps directly
		// onto the encoding written in onUiReaction.
		final int fwVersionThatWillBeInvolved = dev.getSoftwareVersion();//firmware version deciding which override modes are offered
		String[] netDatasFromRespectsFWversion = fwVersionThatWillBeInvolved >= 600?
			new String[]{
					S.getString(R.string.position, F.C1),
					S.getString(R.string.flow, F.C1),
					S.getString(R.string.min, F.C1),
					S.getString(R.string.max, F.C1)}:
				fwVersionThatWillBeInvolved >= 500?
					new String[]{S.getString(R.string.position, F.C1), S.getString(R.string.flow, F.C1)}:
					new String[]{S.getString(R.string.position, F.C1)};
		
		// One register packs the whole damper override. 255 means disabled, 254 means max flow,
		// 253 means min flow, bit 0x80 set means flow with the percentage in the low bits, and
		// otherwise the value is a position percentage.
		final ConfigProperty cp = dev.getConfigProperty(allDampOverrIndex);
		ActionMechanicsAccess<Boolean> access_cb = new ActionMechanicsAccess<Boolean>(){
			@Override
			public Boolean read()
			{
				return !Integer.valueOf(255).equals(cp.read());
			}};
		// Decodes the register into a dropdown index. The 253/254 checks must come before the 0x80
		// test, because both values have that bit set. For example, 168 (0x80 | 40) gives 1
		// (flow), while 254 gives 3.
		ActionMechanicsAccess<Integer> access_sp = new ActionMechanicsAccess<Integer>(){
			@Override
			public Integer read()
			{
				Integer intVal = cp.read();
				if(intVal == 255)//255: override disabled
					return 0;//position
				if(intVal == 254)//254: max flow
					return 3;//max flow
				if(intVal == 253)//253: min flow
					return 2;//min flow
				if((intVal & 0x80) != 0)
					return 1;//flow
				return 0;//position
			}};
		ActionMechanicsAccess<Integer> access_et = new ActionMechanicsAccess<Integer>(){
			@Override
			public Integer read()
			{
				Integer intVal = cp.read();
				// Subtraction binds tighter than &, so this masks with 127 and drops the flow bit.
				// For example, 168 gives 40. Any result above 100 falls back to 0, so 253 (masked
				// to 125) and 255 (masked to 127) both read as 0.
				int dirtyVal = intVal & 255 - 128;
				if(!NumHelper.isWithin(dirtyVal, 0, 100))
					return 0;
				else
					return dirtyVal;
			}};
		// The three accessors hold transitory values while the user edits. onUiReaction combines
		// them back into a single register write, so none of them writes the register on its own.
		new ActionMechanicsManager(access_cb, access_sp, access_et){
			@Override
			public void onUiReaction()//must be called to notify of a change
			{
				Boolean nowChecked = access_cb.readTransitoryVal();
				Integer spinnerIndex = access_sp.readTransitoryVal();
				Integer newETvalue = access_et.readTransitoryVal();
				// Unchecked gives 255. Checked with index 0 gives the percentage, index 1 gives
				// percentage | 0x80, index 2 gives 253, index 3 gives 254, and any other index
				// gives 0. For example, checked, flow and 40 writes 168.
				int theVal = nowChecked? spinnerIndex == 0? newETvalue:spinnerIndex == 1? newETvalue | 0x80:spinnerIndex == 2? 253:spinnerIndex == 3? 254 : 0 : 255;
				cp.write(theVal);
			}};				

			general_title.addChild(new H_enable(R.string.zoneDamperOverride,access_cb));
					
			general_title.addChild(new H_configDDL(null, access_sp, netDatasFromRespectsFWversion))
			.addDisplayCondition(new ShowIfTrue(access_cb)).force_groupingTypeToPrevNode(H_node.Grouping.NONE);
				
			// The percentage field is shown only for position or flow, the two modes whose
			// encoding carries a percentage.
			general_title.addChild(new H_configET(null, new NumericRegAdapter(access_et, new NumRegSpecs(0, 100, PrivenoUnit.PERCENT))))
			.addDisplayCondition(new ShowIfTrue(access_cb)).addDisplayCondition(new ShowIfAmongst(access_sp, 0,1)).force_groupingTypeToPrevNode(H_node.Grouping.NONE);
				
				
				
				if(!(dev instanceof Hydronics))
					{
					H_blockTitle morning_wurmup_title = mainNode.addChild(new H_blockTitle(R.string.morningWarmUpSequence));
					// Bits 0, 1 and 2 of the warm-up register control DO3, the digital output and
					// the analog output. Each checkbox toggles a single bit and leaves the other
					// bits untouched.
					IntRegConverter_bitBoolAccess out3_access_raw = new IntRegConverter_bitBoolAccess(this.dev.getConfigProperty(mwUpEnIndex), 0);
						IntRegConverter_bitBoolAccess disable_do_access = new IntRegConverter_bitBoolAccess(this.dev.getConfigProperty(mwUpEnIndex), 1);
						IntRegConverter_bitBoolAccess disable_ao_access = new IntRegConverter_bitBoolAccess(this.dev.getConfigProperty(mwUpEnIndex), 2);
						
						morning_wurmup_title.addChild(new H_configCB(S.concatWithSpaces(S.vArgs(R.string.disable,R.string.digitalOutput,R.string.onAllZones), F.C1), disable_do_access));
						morning_wurmup_title.addChild(new H_configCB(S.concatWithSpaces(S.vArgs(R.string.disable,R.string.analogOutput,R.string.onAllZones), F.C1), disable_ao_access));
						morning_wurmup_title.addChild(new H_configCB(S.concatWithSpaces(S.vArgs(R.string.disable,R.string.s_c1000sDO3,R.string.onAllZones), F.C1), out3_access_raw));
						
						String msg = S.getString(R.string.s_note_out3_old_usage_ptA) + "<br>"
								+ S.getString(R.string.s_note_out3_old_usage_ptB) + "<br>"
								+ S.getString(R.string.s_note_out3_old_usage_ptC) + "<br>";
						morning_wurmup_title.addChild(new H_configVal(msg)).force_groupingTypeToPrevNode(H_node.Grouping.NONE);
						morning_wurmup_title.addChild(new H_configET(R.string.delayTime, mwUpTimeIndex));
						
						// The participation button needs firmware 600 or later. It appears only
						// while at least one of the three warm-up bits is set.
						if(this.dev.getSoftwareVersion() >= 600)
							morning_wurmup_title.addChild(Dialog_participation.createButton(dev, mwUpParticipIndices))
							.addDisplayCondition(new ShowIfEitherTrue(out3_access_raw, disable_do_access, disable_ao_access))
							;
					}
				
				H_blockTitle prio_cool = mainNode.addChild(new H_blockTitle(R.string.coolingPriorityZones));
				// Each of the three priority zones has its own register, so coolPrioZoneIndices
				// must hold at least three entries.
				prio_cool.addChild(createZoneDDL(S.getString(R.string.zone, F.C1, F.AS) + String.valueOf(1), coolPrioZoneIndices[0]));
				prio_cool.addChild(createZoneDDL(S.getString(R.string.zone, F.C1, F.AS) + String.valueOf(2), coolPrioZoneIndices[1]));
				prio_cool.addChild(createZoneDDL(S.getString(R.string.zone, F.C1, F.AS) + String.valueOf(3), coolPrioZoneIndices[2]));

				// The compressor-stage checkbox is offered only from firmware 550 and only when
				// the derived compressor count is above one.
				if(dev.info().sw_v >= 550 && numCoolCompressors > 1)
				{
					if(numCoolCompressors >= 3)
						prio_cool.addChild(new H_configCB(R.string.allowMoreThanOneCompressorStage, coolPrioLowOnlyIndex));
					else
						prio_cool.addChild(new H_configCB(R.string.allowMoreThanOneCompressorStage, coolPrioLowOnlyIndex));
				}
				
				// Iteration i uses element i of each per-group index array, so every one of those
				// arrays needs at least two entries.
				for(int i = 0; i < 2 ; ++i/*two times, as there are 2 settings groups*/)
				{
					int zone = i + 1;
					String title = S.getString(R.string.outsideTemperatureOverrides, F.AS, F.C1) + String.valueOf(zone);
					
					H_blockTitle alarm_title = mainNode.addChild(new H_blockTitle(title));
					
					// The enable register is shared within a group. Bit 3 selects the comparison
					// (0 means less than, 1 means more than), and bits 0 to 2 enable the three
					// outputs.
					IntRegConverter_bitAccess presel_enum_shared = new IntRegConverter_bitAccess(dev.getConfigProperty(outTempOverrEnIndices[i]), 3);
					alarm_title.addChild(new H_configDDL(R.string.ifTempIs , presel_enum_shared, StringArrayHelper.fromResources(defaultFormatter, R.string.lessThan, R.string.moreThan)));
					alarm_title.addChild(new H_configET(null, outOverrTempIndices[i])).force_groupingTypeToPrevNode(H_node.Grouping.NONE);
					
					// Each output's minimum-value field is shown only while that output's enable
					// bit is set.
					IntRegConverter_bitBoolAccess out3_access_raw = new IntRegConverter_bitBoolAccess(this.dev.getConfigProperty(outTempOverrEnIndices[i]), 0);
					IntRegConverter_bitBoolAccess out4_access_raw = new IntRegConverter_bitBoolAccess(this.dev.getConfigProperty(outTempOverrEnIndices[i]), 1);
					IntRegConverter_bitBoolAccess out5_access_raw = new IntRegConverter_bitBoolAccess(this.dev.getConfigProperty(outTempOverrEnIndices[i]), 2);
					
					alarm_title.addChild(new H_configCB(R.string.setDigitalOutputTo, out3_access_raw));
					alarm_title.addChild(new H_configET(R.string.minimum, out3OverrValIndices[i])).force_groupingTypeToPrevNode(H_node.Grouping.NONE).addDisplayCondition(new ShowIfTrue(out3_access_raw));
					alarm_title.addChild(new H_configCB(R.string.setAnalogOutputTo, out4_access_raw));
					alarm_title.addChild(new H_configET(R.string.minimum, out4OverrValIndices[i])).force_groupingTypeToPrevNode(H_node.Grouping.NONE).addDisplayCondition(new ShowIfTrue(out4_access_raw));
					alarm_title.addChild(new H_configCB(R.string.setC1000DO3to, out5_access_raw));
					alarm_title.addChild(new H_configET(R.string.minimum, out5OverrValIndices[i])).force_groupingTypeToPrevNode(H_node.Grouping.NONE).addDisplayCondition(new ShowIfTrue(out5_access_raw));
					
					// Group 1 uses the first participation index array and group 2 the second. The
					// button appears only while at least one output in the group is enabled.
					alarm_title.addChild(Dialog_participation.createButton(dev, zone == 1? participip1Indices : participip2Indices))
					.addDisplayCondition(new ShowIfEitherTrue(out5_access_raw, out4_access_raw, out3_access_raw))
					;
					
				}
			}

		@Override
		protected String onGetPageSubtitle()
		{
			return getPageTitleString(R.string.otherConfiguration);
		}

		/**
		 * Builds a zone dropdown whose stored value is a device address, with 0 meaning none.
		 * Unlike getNetSupChoices, it also accepts TST devices, and it lists system slaves missing
		 * from the network map under a generic "#address" label instead of skipping them.
		 */
		public H_multSel createZoneDDL(String label, final int configIndex)
		{
			final ConfigProperty cp = dev.getConfigProperty(configIndex);
			LinkedHashMap<Integer, CharSequence> pairs = new LinkedHashMap<Integer, CharSequence>();
			pairs.put(0, S.getString(R.string.none__masculine, F.C1));
			
			// A hardware version of 31 or later lets this device pick itself as a zone, keyed by
			// its own address.
			if(dev.getHardwareVersion() >= 31)//current device can be selected in this list, but only if hardware version is >= 31
				pairs.put(dev.getAddress(), dev.info.getDesc_typeNameAndAddress());
			
			// Filled from this device's own follower list. It is used only to add a note to system
			// zones that are absent from that list.
			LinkedHashSet<Integer> virtuallyAccessibleSlavesList = new LinkedHashSet<Integer>();
			dev.addMySlaveListToSet(virtuallyAccessibleSlavesList);
			
			for(int ind: dev.info.getParentSystemRef().slavesInfo)
			{
				DeviceInformation inf = NetworkInformation.get().__getAllDevsMap().get(ind);
				String descStr;
				if(inf == null)
					descStr = S.getString(R.string.device, F.C1, F.AS) + "#" + ind;
				else if(!EnumHelper.isAmongst(inf.type, DevType.VAV, DevType.TST))//zones only
					continue;
				else
				{
					//it is a slave device, but no matter if it is really reachable in the current RTU network or not, since we just want to display its ADDRESS in the choice list...
					descStr = inf.getDesc_typeNameAndAddress();
				}
				if(!virtuallyAccessibleSlavesList.contains(ind))//if such device is not declared in the followers list
					descStr += "\n" + S.par(R.string.notAmongstFollowersList);
				pairs.put(ind, descStr);
			}
			
			final LinkedHashMap<Integer, CharSequence> choicesMap = pairs;
			// Reading returns null when the stored address is not among the choices. The dropdown
			// then labels that address through getStringForUnExistingChoice instead of failing the
			// lookup. For example, a stored 12 with no matching key shows as "Device #12".
			SimpleAccess<Integer> choiceAccess = new SimpleAccess<Integer>(){
				@Override
				public Integer read()
				{
					int deviceAddress = (int) cp.read();
					if(choicesMap.containsKey(deviceAddress))
						return deviceAddress;//no problem
					return null;
				}
				@Override
				public void write(Integer addr)
				{
					cp.write(addr);
				}};
				
			return new H_configDDL(label, choiceAccess, choicesMap){
				@Override
				protected String getStringForUnExistingChoice(Integer devAddr)
				{
					return S.getString(R.string.device, F.C1, F.AS) + "#" + devAddr;
				}
			};
		}
	}
