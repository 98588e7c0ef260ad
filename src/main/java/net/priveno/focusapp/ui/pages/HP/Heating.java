/*
 * Builds the heating configuration page for a heatpump as a tree of nodes under mainNode: a
 * general block, an economizer notice block, an analog output block, and heating and preheating
 * blocks for that output. Visibility comes from display and hide conditions that read config
 * values when they are evaluated, so most sections appear or vanish as the user edits the output
 * function, band mode or economizer setting. Firmware version checks, by contrast, are evaluated
 * once while the list is populated.
 */
package net.priveno.focusapp.ui.pages.HP;

import Helpers.EasySet;
import Helpers.S;
import Helpers.StringArrayHelper;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.Heatpump;
import net.priveno.focusapp.registersManagement.ConfigProperty;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;
import net.priveno.focusapp.ui.tools.ProList.BinaryHandler;
import net.priveno.focusapp.ui.tools.ProList.H_button;
import net.priveno.focusapp.ui.tools.ProList.H_group;
import net.priveno.focusapp.ui.tools.ProList.H_node;
import net.priveno.focusapp.ui.tools.ProList.HideCondition;
import net.priveno.focusapp.ui.tools.ProList.StdDisplayCondition;
import net.priveno.focusapp.ui.tools.PrivenoDomain.DeviceDomain;

class Heating extends ConfigPage_V2<Heatpump> {

	// CONSTRUCTOR -------------------------------------------------------------------------------||
	public Heating(Object[] params) {
		super(params);
	}

	// PRO_LIST 
	@Override
	protected void onPopulateProList() {
		
		// Kept as a local so the heating and preheating block conditions below can read the
		// current output function each time they are evaluated.
		final ConfigProperty cp_aoaFunc = dev.getConfigProperty(dev.INDEX_AOA_func);
		// Returns true, hiding whatever it is attached to, only when the active domain has the
		// series flag set and the economizer is enabled (UseEcono == 1); in every other case the
		// regular heating sections stay visible.
		final HideCondition econoHideCondition = new HideCondition() {
			@Override
			public boolean shouldHide() {
				
				boolean cfg__show = 
						(((HP_domain)DeviceDomain.getActiveDomain()).cfg_SERIES1000__vc_c
								 && dev.getConfigValue(dev.INDEX_UseEcono) == 1);
				
				return cfg__show;
			}
		};
		
		// Inverse of the condition above, used for the notice block that shows only while the
		// regular sections are hidden.
		final StdDisplayCondition.OppositeOf economizerOpposite = new StdDisplayCondition.OppositeOf(econoHideCondition);
		
		// General
		final H_blockTitle h_general = mainNode.addChild(new H_blockTitle(R.string.s_heatingGeneral));
		// The demand source choices are a numerated array built from the formatted math string,
		// with bounds 1 and 5 passed to the helper.
		h_general.addChild(new H_configDDL(R.string.demandSource, dev.INDEX_HeatDemSrc, StringArrayHelper.getNumeratedArray(S.getString(R.string.math, S.F.C1, S.F.AS), 1, 5)));
		
		// The software version is compared once here, so the checkbox shows for firmware 710 and
		// later and is not re-checked until the list is repopulated.
		h_general.addChild(new H_configCB(R.string.ignoreProofOfFanForAuxHeatOnly, dev.INDEX_IgnoreProofOfFan))
				.addDisplayCondition(new StdDisplayCondition.ConstantShowCondition(dev.info.sw_v >= 710));
			
		h_general.addChild(new H_group(R.string.stage1))
			.addChildren_ns(
				new H_configET(R.string.setpoint, dev.INDEX_HeatSP1), 
				new H_configET(R.string.differential, dev.INDEX_HeatDiff1)
			);
		
		H_group h_coolStage2 = h_general.addChild(new H_group( R.string.stage2));
		// Stage 2 appears only when the compressor count is at least 2: NumCompr = 1 hides it and
		// 2 shows it.
		h_coolStage2.addDisplayCondition(new StdDisplayCondition.ShowIfGEQ(dev.getConfigProperty(dev.INDEX_NumCompr), 2));
		h_coolStage2.addChildren_ns(
			new H_configET(R.string.setpoint, dev.INDEX_HeatSP2), 
			new H_configET(R.string.differential, dev.INDEX_HeatDiff2)
		);
		
		// Hides the whole general block, both stages included, while the economizer condition
		// holds.
		h_general.addDisplayCondition(econoHideCondition);
		
		
		// Heating (only for econo devices)
		H_blockTitle blockTitle = mainNode.addChild(new H_blockTitle(R.string.heating));
		
		// After UseEcono is cleared, the list is repopulated so every block built here is
		// recreated and its conditions see the new value.
		blockTitle.addChild(new H_button(S.getString(R.string.disableEconomizer, S.F.C1), () -> {
			dev.setConfigValue(dev.INDEX_UseEcono, 0);
			repopulateProList();
		}));
		
		blockTitle.addChild(new H_configVal( 
				S.getString(R.string.s_thisDeviceCannotHaveBothAnEconoAnd) 
				+ S.getString(R.string.s_auxHeatingToEnable_blah) 
				+ S.getString(R.string.s_youMustFirstDisableTheEconomizer)
			));
		
		// Shown only while the economizer condition holds, which is exactly when the aux heating
		// blocks are hidden.
		blockTitle.addDisplayCondition(economizerOpposite);
		
		
		// AUX HEAT AOA CONFIG
		blockTitle = mainNode.addChild(new H_blockTitle(dev.AOA.name));
		blockTitle.addDisplayCondition(econoHideCondition);
		
		// Choice indices are stored as the function value: 0 off, 1 preheat only, 2 preheat and
		// heating, 3 heating only; the blocks below test these numbers.
		blockTitle.addChild(new H_configDDL(R.string.function, dev.INDEX_AOA_func, 
				new CharSequence[] {
						S.getString(R.string.off, S.F.CA),
						S.getString(R.string.preheatOnly, S.F.C1),
						S.getString(R.string.preheatAndHeating, S.F.C1),
						S.getString(R.string.heatingOnly, S.F.C1)
				}){
			
			// Selecting index 2 forces band mode to 0 (proportional), matching the band checkbox
			// below, which restricts this function to proportional.
			@Override
			protected void onPostUserInput(boolean fromScratch, int index) {
				if(index == 2) {// when 'Preheating and Heating', reset 'band mode' to be proportional
					dev.setConfigValue(dev.INDEX_AOA_heatBandMode, 0); 
				}
			}
			
		});
		
		// Collects the three output nodes so a single HideIfZero can be applied to all of them at
		// once.
		EasySet<H_node> set = new EasySet<H_node>();
		
		// Pulsing is additionally hidden while band mode is 1 (differential).
		blockTitle.addChild(set.add(new H_configCB(R.string.enablePulsing, dev.INDEX_AOA_pulsed)))
				.addDisplayCondition(new StdDisplayCondition.HideIfValue(dev.getConfigProperty(dev.INDEX_AOA_heatBandMode), 1));
		
		blockTitle.addChild(set.add(new H_configCB(R.string.reverseActing, dev.INDEX_AOA_revAct)));
		blockTitle.addChild(set.add(new H_configDDL(R.string.range, dev.INDEX_AOA_range, 
				new CharSequence[] { 
						S.getString(R.string.s_0To10V),
						S.getString(R.string.s_2To10V),
						S.getString(R.string.s_0To5V)
					})));
		
		// Hides pulsing, reverse acting and range while the function is 0 (off).
		new StdDisplayCondition.HideIfZero(dev.getConfigProperty(dev.INDEX_AOA_func)).applyTo__NT(set);
			
		
		// AUX HEATING CONFIG
		blockTitle = mainNode.addChild(new H_blockTitle(S.getString(R.string.heating, S.F.C1) + " - " + dev.AOA.abrev));
		blockTitle.addDisplayCondition(econoHideCondition);
		// Hidden for function 0 or 1, so this block shows only for 2 (preheat and heating) and 3
		// (heating only).
		blockTitle.addDisplayCondition(new StdDisplayCondition.HideIfAmongst(cp_aoaFunc, 0, 1));
		blockTitle.addChild(new H_configET(R.string.setpoint, dev.INDEX_AOA_sp));
		blockTitle.addChild(new H_configCB( 
				R.string.band, 
				dev.INDEX_AOA_heatBandMode,
				 // 0 is proportional
				BinaryHandler.BoolType.DifferentialTRUE_proportionalFALSE
			){
				
				// Returns false while the function is 2, restricting the band to proportional; any
				// other function returns null.
				@Override
				protected Boolean onGetRestrictedAvailableValue() {
					// when placed in 'Preheating and Heating' mode, acquiring a 'differential' mode is not allowed
					return dev.getConfigValue(dev.INDEX_AOA_func) == 2 ? false : null;
				}
			});
		
		// we force the following configET to not have a label
		blockTitle.addChild(new H_configET(null, dev.INDEX_AOA_heatBand))
			.force_groupingTypeToPrevNode(H_node.Grouping.NONE);
		
		
		// AUX PREHEATING CONFIG
		blockTitle = mainNode.addChild(new H_blockTitle(S.getString(R.string.preheating, S.F.C1) + " - " + dev.AOA.abrev));
		blockTitle.addDisplayCondition(econoHideCondition);
		// Hidden for function 0 or 3, so preheating shows only for 1 and 2; switching from 2 to 3,
		// for example, hides this block while the heating block stays.
		blockTitle.addDisplayCondition(new HideCondition() {
			@Override
			public boolean shouldHide() {
				int aoaFuncVal = cp_aoaFunc.read();
				return aoaFuncVal == 0 || aoaFuncVal == 3;
			}
		});
		
		blockTitle.addChild(new H_configET(R.string.setpoint, dev.INDEX_PreheatSP));
		blockTitle.addChild(new H_configET(R.string.proportional, dev.INDEX_PreheatProp));
		blockTitle.addChild(new H_configET(R.string.integral, dev.INDEX_PreheatInteg));
		
		// The low limit field is added only for firmware 540 or later, checked once during
		// population.
		if(dev.info.sw_v >= 540) 
			blockTitle.addChild(new H_configET(R.string.lowLimit, dev.INDEX_PreheatLowLim));
		
	}

	// SUBTITLE 
	@Override
	protected String onGetPageSubtitle() {
		return getPageTitleString(R.string.heatingConfiguration);
	}
	
}
