/*
 * Builds the mechanical cooling page for Rooftop and BasicRooftop devices. It first copies each
 * type's register indexes into shared locals; for BasicRooftop, differently named registers fill
 * the same slots. It then reads the current cool mode and control mode once to decide which
 * sections to add. Cool mode 0 leaves only the mode selector. Demand control adds per-stage
 * setpoints, while supply temperature control adds setpoint groups driven by the calculation mode.
 * Cool mode 5 (analog) replaces the operation timers with an analog output block. Changing the
 * cool mode or control mode dropdown rebuilds the whole list, because the flags are only read at
 * population time.
 */
package net.priveno.focusapp.ui.pages.Shared;

import Helpers.S;
import Helpers.SimpleReader;
import Helpers.StringArrayHelper;

import java.util.Arrays;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.BasicRooftop;
import net.priveno.focusapp.model.Rooftop;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;
import net.priveno.focusapp.ui.tools.ProList.BinaryHandler;
import net.priveno.focusapp.ui.tools.ProList.H_group;
import net.priveno.focusapp.ui.tools.ProList.H_node;
import net.priveno.focusapp.ui.tools.ProList.StdDisplayCondition;
import net.priveno.focusapp.ui.tools.Tools.Txt.StringUpdater;

public class Cooling_shared extends ConfigPage_V2 {
	public Cooling_shared(Object[] args) {
		super(args);
	}

	@Override
	protected void onPopulateProList() {
		int INDEX_CoolMode;
		int INDEX_CoolDemSrc;
		int[] INDEX_CoolSP;
		int[] INDEX_CoolDiff;

		int INDEX_CoolMinON;
		int INDEX_CoolMinOFF;
		int INDEX_AnCoolRange;
		int INDEX_AnCoolRevAct;

		int INDEX_ConstMecanicalCoolSeqEn;
		int INDEX_ConstCoolSPCalcMode;
		int INDEX_ConstCoolDifferential;
		int INDEX_ComprInterstageActDelay;
		int INDEX_ComprInterstageDeactDelay;
		int INDEX_ModulatingCoolIntegral;

		int INDEX_EconoSP;
		int INDEX_EconoProp; // as demand max

		int INDEX_ConstCoolScaleMinTemp;
		int INDEX_ConstCoolScaleMaxTemp;
		int INDEX_EconoMinTemp;
		int INDEX_EconoMaxTemp;

		if (dev instanceof Rooftop) {
			Rooftop dev = ((Rooftop) this.dev);
			INDEX_CoolMode = dev.INDEX_CoolMode;
			INDEX_CoolDemSrc = dev.INDEX_CoolDemSrc;
			INDEX_CoolSP = dev.INDEX_CoolSP;
			INDEX_CoolDiff = dev.INDEX_CoolDiff;

			INDEX_CoolMinON = dev.INDEX_CoolMinON;
			INDEX_CoolMinOFF = dev.INDEX_CoolMinOFF;
			INDEX_AnCoolRange = dev.INDEX_AnCoolRange;
			INDEX_AnCoolRevAct = dev.INDEX_AnCoolRevAct;

			INDEX_ConstMecanicalCoolSeqEn = dev.INDEX_ConstMecanicalCoolSeqEn;
			INDEX_ConstCoolSPCalcMode = dev.INDEX_ConstCoolSPCalcMode;
			INDEX_ConstCoolDifferential = dev.INDEX_ConstCoolDifferential;
			INDEX_ComprInterstageActDelay = dev.INDEX_ComprInterstageActDelay;
			INDEX_ComprInterstageDeactDelay = dev.INDEX_ComprInterstageDeactDelay;
			INDEX_ModulatingCoolIntegral = dev.INDEX_ModulatingCoolIntegral;

			INDEX_EconoSP = dev.INDEX_EconoSP;
			INDEX_EconoProp = dev.INDEX_EconoProp;

			INDEX_ConstCoolScaleMinTemp = dev.INDEX_ConstCoolScaleMinTemp;
			INDEX_ConstCoolScaleMaxTemp = dev.INDEX_ConstCoolScaleMaxTemp;
			INDEX_EconoMinTemp = dev.INDEX_EconoMinTemp;
			INDEX_EconoMaxTemp = dev.INDEX_EconoMaxTemp;
		}
		else if (dev instanceof BasicRooftop) {
			BasicRooftop dev = ((BasicRooftop) this.dev);
			INDEX_CoolMode = dev.INDEX_CoolMode;
			INDEX_CoolDemSrc = dev.INDEX_CoolDemSrc;
			INDEX_CoolSP = dev.INDEX_CoolSP;
			INDEX_CoolDiff = dev.INDEX_CoolDiff;

			INDEX_CoolMinON = dev.INDEX_CoolMinONtime;
			INDEX_CoolMinOFF = dev.INDEX_CoolMinOFFtime;
			INDEX_AnCoolRange = dev.INDEX_AnCoolRange;
			INDEX_AnCoolRevAct = dev.INDEX_AnCoolRevAct;

			INDEX_ConstMecanicalCoolSeqEn = dev.INDEX_ConstCoolSeqEn;
			INDEX_ConstCoolSPCalcMode = dev.INDEX_ConstCoolSPCalcMode;
			INDEX_ConstCoolDifferential = dev.INDEX_ConstCoolDifferential;
			INDEX_ModulatingCoolIntegral = dev.INDEX_ModulatingCoolIntegral;

			INDEX_ComprInterstageActDelay = dev.INDEX_ComprInterstageActDelay;
			INDEX_ComprInterstageDeactDelay =dev.INDEX_ComprInterstageDeactDelay;

			// BasicRooftop fills the Econo slots with its constant-cooling demand min/max and
			// target min/max registers. This lets the shared setpoint fields below address them.
			INDEX_EconoSP=dev.INDEX_ConstCoolScaleDemandMin;
			INDEX_EconoProp =dev.INDEX_ConstCoolScaleDemandMax;

			INDEX_ConstCoolScaleMinTemp =dev.INDEX_CoolScaleTempMin;
			INDEX_ConstCoolScaleMaxTemp =dev.INDEX_CoolScaleTempMax;
			INDEX_EconoMinTemp =dev.INDEX_ConstCoolTargetMin;
			INDEX_EconoMaxTemp =dev.INDEX_ConstCoolTargetMax;
		}
		else throw new RuntimeException(this.dev.getClass().toString());

		final SimpleReader coolMode = dev.getConfigProperty(INDEX_CoolMode);

		final boolean coolingUsesAnalogSignal, ConstMecanicalCoolSeqDisabled;
		ConstMecanicalCoolSeqDisabled = dev.getConfigValue(INDEX_ConstMecanicalCoolSeqEn) == 0; // 0 means control mode is on demand
		// 5 is the analog entry of the cool mode list built below. Both flags are snapshots of the
		// current config.
		coolingUsesAnalogSignal = dev.getConfigValue(INDEX_CoolMode) == 5;

		H_blockTitle cooling = mainNode.addChild(new H_blockTitle(R.string.general));
		{
			String stage = S.getString(R.string.stage, S.F.C1);
			// The position in this array matches the register value: 0 none, 1 to 4 stages, 5
			// analog.
			String coolModes[] = new String[]
					{S.getString(R.string.none__masculine, S.F.C1), "1 " + stage, "2 " + stage, "3 " + stage, "4 " + stage, S.getString(R.string.analog, S.F.C1),};
			int optionCount;
			// Truncating to 5 entries leaves out "analog". For example, software 510 offers only
			// none through 4 stages.
			optionCount = 5;
			// Analog option only from software 520
			if (dev.getSoftwareVersion() >= 520) optionCount = 6;

			cooling.addChild(new H_configDDL(R.string.mechanicalCooling, INDEX_CoolMode, Arrays.copyOf(coolModes, optionCount)) {
				@Override
				protected void onPostUserInput(boolean valueChanged, int userSelection) {
					// Rebuilds the page so sections that depend on cool mode are recreated with
					// the new value.
					repopulateProList();
				}
			});
		}
		// If no mechanical cooling, there are no more options so abort
		if (((Integer) coolMode.read()) == 0) return;

		{ // Control mode config
			String[] controlModes = StringArrayHelper.fromResources(defaultFormatter, R.string.demand, R.string.supplyTemperature);
			cooling.addChild(new H_configDDL(R.string.controlMode, INDEX_ConstMecanicalCoolSeqEn, controlModes) {
				@Override
				protected void onPostUserInput(boolean valueChanged, int selectedValue) {
					// Rebuilds the page because demand and supply temperature control add
					// different sections.
					repopulateProList();
				}
			});
		}

		// Demand source
		String[] maths = StringArrayHelper.getNumeratedArray(S.getString(R.string.math, S.F.C1, S.F.AS), 1, 5);
		// Showing demand source if demand is the control mode
		if (ConstMecanicalCoolSeqDisabled) {
			cooling.addChild(new H_configDDL(R.string.coolingDemandSource, INDEX_CoolDemSrc, maths));
		}

		// -- Cooling Setpoints for staged configuration
		if (ConstMecanicalCoolSeqDisabled) {
			H_blockTitle setpoint = mainNode.addChild(new H_blockTitle(R.string.setpoint));
			setpoint.addDisplayCondition(new StdDisplayCondition.HideIfAmongst(coolMode, 0, 5)); // Show when staged cooling is selected (4 or less stages)
			// Each stage group shows only while cool mode is at least its stage number. For
			// example, cool mode 3 shows stages 1 to 3 and hides stage 4. INDEX_CoolSP and
			// INDEX_CoolDiff must hold at least four entries.
			int N;
			for (N = 0; N < 4; N++) { // For all 4 stages
				String groupName = S.getString(R.string.stage, S.F.C1, S.F.AS) + (N + 1);
				setpoint.addChild(new H_group(groupName)).addDisplayCondition(new StdDisplayCondition.ShowIfGEQ(coolMode, N + 1)) // Stage cool set point config needs to show if stage is active
						.addChildren_ns(new H_configET(R.string.setpoint, INDEX_CoolSP[N]), new H_configET(R.string.differential, INDEX_CoolDiff[N]));
			}
		}
		else { // -- Cooling Setpoints for constant configuration
			H_blockTitle SP = mainNode.addChild(new H_blockTitle(R.string.setpoint));
			// Kept as a reader so the display conditions and the title updater follow the live
			// calculation mode without a rebuild.
			final SimpleReader ConstCoolSPCalcMode = dev.getConfigProperty(INDEX_ConstCoolSPCalcMode);

			// Calculation mode
			{
				String CalcModeDDLOptions[] = StringArrayHelper.fromResources(defaultFormatter, R.string.demand, R.string.fixed, R.string.outsideTemp, R.string.returnTemp);

				SP.addChild(new H_configDDL(R.string.calculateSupplySetpointUsing, INDEX_ConstCoolSPCalcMode, CalcModeDDLOptions));
			}

			// Calculation math selection
			SP.addChild(new H_configDDL(R.string.basedOn,INDEX_CoolDemSrc, maths)).force_groupingTypeToPrevNode(H_node.Grouping.NONE);

			// Hide demand config when sp calc mode does not equals 0 (=demand mode)
			H_node demand = SP.addChild(new H_group(R.string.demand));
			// In demand mode, the EconoSP and EconoProp slots act as the low and high demand
			// bounds.
			demand.addChildren_ns(new H_configET(R.string.low, INDEX_EconoSP), new H_configET(R.string.high, INDEX_EconoProp));
			H_node demand_SetPoint = SP.addChild(new H_group(R.string.supplySetpoint));
			demand_SetPoint.addChildren_ns(new H_configET(R.string.max, INDEX_EconoMaxTemp), new H_configET(R.string.min, INDEX_EconoMinTemp));
			// One condition shows both groups only for calculation mode 0.
			new StdDisplayCondition.ShowIfValue(ConstCoolSPCalcMode, 0).applyTo__NT(demand, demand_SetPoint);

			// Hide fixed config when sp calc mode does not equals 1 (=fixed mode)
			SP.addChild(new H_configET(R.string.fixedSetpoint, INDEX_EconoMaxTemp)).addDisplayCondition(new StdDisplayCondition.ShowIfValue(ConstCoolSPCalcMode, 1));


			// Dynamic name for temp group depending on sp calc mode
			StringUpdater txt = new StringUpdater() {
				@Override
				public String toString() {
					// Evaluated each time the title is rendered. Mode 2 gives "outside
					// temperature", and any other value, including 3, gives "return temperature".
					boolean mode_uses_OAT = ((Integer) ConstCoolSPCalcMode.read()) == 2;
					return defaultFormatter.format(mode_uses_OAT ? R.string.outsideTemperature : R.string.returnTemperature);
				}
			};

			H_node temperature = SP.addChild(new H_group(txt));
			temperature.addChildren_ns(new H_configET(R.string.low, INDEX_ConstCoolScaleMinTemp), new H_configET(R.string.high, INDEX_ConstCoolScaleMaxTemp));

			H_node temperature_SetPoint = SP.addChild(new H_group(R.string.supplySetpoint));
			// Uses the same max/min registers as the demand supply setpoint group and the fixed
			// setpoint. Only one of these is visible per calculation mode: 0 shows the demand
			// groups, 1 the fixed setpoint, and 2 or 3 these groups.
			temperature_SetPoint.addChildren_ns(new H_configET(R.string.max, INDEX_EconoMaxTemp), new H_configET(R.string.min, INDEX_EconoMinTemp));


			// Show when sp calc mode is outside or return temperature
			new StdDisplayCondition.ShowIfAmongst(ConstCoolSPCalcMode, 2, 3).applyTo__NT(temperature, temperature_SetPoint);

			// If analog cooling is selected, hide sp differential
			if (!coolingUsesAnalogSignal) SP.addChild(new H_configET(R.string.differential, INDEX_ConstCoolDifferential));
		}

		// Operation
		if (!coolingUsesAnalogSignal) {
			// Minimum on/off times and interstage delays are only added for staged output. Analog
			// mode skips this whole block.
			H_blockTitle operation = mainNode.addChild(new H_blockTitle(R.string.operation));
			operation.addChild(new H_configET(R.string.minimumOnTime, INDEX_CoolMinON));
			operation.addChild(new H_configET(R.string.minimumOffTime, INDEX_CoolMinOFF));

			// Interstage delays need software 610 or higher. This check reads info.sw_v, while the
			// analog option uses getSoftwareVersion().
			if (dev.info.sw_v >= 610) {
				H_configET[] delays = {
						new H_configET(R.string.interstageActivationDelay, INDEX_ComprInterstageActDelay),
						new H_configET(R.string.interstageDeactivationDelay, INDEX_ComprInterstageDeactDelay)
				};

				new StdDisplayCondition.ShowIfGEQ(coolMode, 2).applyTo__NT(delays); // Show only if >= 2 stages
				operation.addChildren_ns(delays);
			}
		}

		// -- Analog output signal ranges and response
		if (coolingUsesAnalogSignal) {
			H_blockTitle analogOutput = mainNode.addChild(new H_blockTitle(R.string.analogOutput));

			// Show setpoint only if demand control
			boolean isDemandControl = ConstMecanicalCoolSeqDisabled;
			// In analog mode, the first stage's setpoint and differential registers serve as the
			// analog setpoint and proportional band.
			if (isDemandControl) analogOutput.addChild(new H_configET(R.string.setpoint, INDEX_CoolSP[0]));

			analogOutput.addChild(new H_configET(R.string.proportional, INDEX_CoolDiff[0]));

			// Only show if control mode is supply temperature
			if (!isDemandControl) analogOutput.addChild(new H_configET(R.string.integral, INDEX_ModulatingCoolIntegral));

			// Range selection
			String[] ranges;
			// Copying to length 2 keeps "0-10V" and "2-10V", so "0-5V" is not offered.
			ranges = Arrays.copyOf(new String[]{"0-10V", "2-10V", "0-5V"}, 2);
			analogOutput.addChild(new H_configDDL(R.string.range, INDEX_AnCoolRange, ranges));

			// Response
			analogOutput.addChild(new H_configCB(R.string.reverseActing, INDEX_AnCoolRevAct, BinaryHandler.BoolType.Empty));

			// Note warning
			analogOutput.addChild(new H_configVal(defaultFormatter.format(R.string.s_noteWhenAnalogCoolingIsActive___)));
		}
	}

	@Override
	protected String onGetPageSubtitle() {
		return this.getPageTitleString(R.string.coolingConfiguration);
	}
}
