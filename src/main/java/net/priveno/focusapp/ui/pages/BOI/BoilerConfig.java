/*
 * Builds the boiler configuration page as a tree of blocks under mainNode: general configuration,
 * stage setup, valve setup and modulating boiler setup. One UI boiler type (0 staging, 1 staging
 * with valve, 2 modulating) is derived from two config properties, INDEX_UseValve and
 * INDEX_UseModBoiler, and the display conditions of most blocks and rows test that derived value.
 * Several fields bind adapters rather than raw properties, so a write through them can also change
 * a related property, such as clamping stages per boiler when the boiler count changes. Which rows
 * exist depends on the firmware version and on capability checks made through Wiz.BOI.
 */
package net.priveno.focusapp.ui.pages.BOI;

import static Helpers.S.F.C1;
import static java.lang.Boolean.TRUE;
import static net.priveno.focusapp.ui.tools.ProList.BinaryHandler.BoolType.Empty;

import Helpers.S;
import Helpers.SimpleAccess;
import Helpers.SimpleReader;

import java.util.Arrays;

import net.priveno.focusapp.R;
import net.priveno.focusapp.informer.Wiz;
import net.priveno.focusapp.model.Boiler;
import net.priveno.focusapp.registersManagement.Commodities.IntRegAccess_difference;
import net.priveno.focusapp.registersManagement.Commodities.IntRegAccess_difference.Behaviour;
import net.priveno.focusapp.registersManagement.ConfigProperty;
import net.priveno.focusapp.registersManagement.Converters.IntRegAccess;
import net.priveno.focusapp.registersManagement.Converters.IntRegAccess_Offset;
import net.priveno.focusapp.registersManagement.Converters.IntRegAccess_div100;
import net.priveno.focusapp.registersManagement.Json.GenuineRegsTools.IntToBoolRegConv;
import net.priveno.focusapp.registersManagement.NumRegSpecs;
import net.priveno.focusapp.registersManagement.NumericRegAdapter;
import net.priveno.focusapp.registersManagement.RegOverLoader;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;
import net.priveno.focusapp.ui.tools.ProList.BinaryHandler;
import net.priveno.focusapp.ui.tools.ProList.H_group;
import net.priveno.focusapp.ui.tools.ProList.H_multSel;
import net.priveno.focusapp.ui.tools.ProList.H_node;
import net.priveno.focusapp.ui.tools.ProList.HideCondition;
import net.priveno.focusapp.ui.tools.ProList.StdDisplayCondition;
import net.priveno.focusapp.ui.tools.ProList.StdDisplayCondition.ShowIfAmongst;
import net.priveno.focusapp.ui.tools.ProList.StdDisplayCondition.ShowIfValue;
import net.priveno.focusapp.ui.tools.ProList.StdDisplayCondition.ShowIfZero;
import net.priveno.lib.PrivenoUnit;

public class BoilerConfig extends ConfigPage_V2<Boiler>{

	public BoilerConfig(Object[] params) {
		super(params);
	}

	@Override
	protected void onPopulateProList() {

		H_node f;

		// Read once while the page is built; when true, the interstage activation and deactivation
		// delay rows are added.
		boolean hasNewStagingBehaviour = Wiz.BOI.supports_act_and_deact_delays(dev);

		//preparation>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>

		final ConfigProperty cpMinValvePos= dev.getConfigProperty(dev.INDEX_MinValvePos);
		final ConfigProperty cpBoilerDiff= dev.getConfigProperty(dev.INDEX_BoilerDiff);

		// Maps the two-property encoding to one UI index. A write also sets INDEX_UseModBoiler as
		// a side effect, and the returned value is what gets stored in INDEX_UseValve.
		IntRegAccess boilerType= new IntRegAccess(dev.getConfigProperty(dev.INDEX_UseValve)){

			// Example: choosing 2 writes 1 to INDEX_UseModBoiler and stores 0 as the valve flag,
			// while choosing 1 writes 0 and stores 1. Any index other than 0 or 1 is treated as
			// modulating.
			@Override protected final int convert_UI_to_cfgProp_intToInt(int ui_boilerType){
				//values: (Staging, Staging with Valve, Modulating)

				if (ui_boilerType==0) {
					//this is 'staging', so is modulating option :
					dev.getConfigProperty(dev.INDEX_UseModBoiler).write(0);
					return 0;
				}
				else if (ui_boilerType==1) {
					//this is 'staging with valve', so is modulating option :
					dev.getConfigProperty(dev.INDEX_UseModBoiler).write(0);
					return 1;
				}
				//else this is modulating :
				dev.getConfigProperty(dev.INDEX_UseModBoiler).write(1);
				return 0;
			}

			// Inverse of the write mapping. A set modulating flag always yields 2 whatever the
			// valve flag holds. Otherwise a valve flag of 0 gives 0 and any other value gives 1.
			// Example: valve 0 with modulating 1 reads back as 2.
			@Override protected final int convert_cfgProp_to_UI_intToInt(int defaultValue){

				int isModulating = dev.getConfigProperty(dev.INDEX_UseModBoiler).read();
				if (defaultValue==0)
					return isModulating==0?0:2;
				else
					return isModulating==0?1:2;
			}

		};
		//preparation<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<

		//>>>>>>>>>>>>>>>>>
		H_blockTitle row_config= mainNode.addChild(new H_blockTitle(R.string.configuration));
		{
			{//#Boiler type
				// The modulating option is offered only when the device version allows it.
				// Otherwise the list has two entries, so index 2 cannot be picked from the
				// dropdown.
				String[] boilerTypes= Wiz.BOI.versionAllows_ALLOWS_MOD(dev)?
						new String[]{S.getString(R.string.stagingBoiler, C1), S.getString(R.string.stagingBoilerWithValve, C1), S.getString(R.string.modulatingBoiler, C1)}:
						new String[]{S.getString(R.string.stagingBoiler, C1), S.getString(R.string.stagingBoilerWithValve, C1)};

				row_config.addChild(new H_configDDL(R.string.boilerType, boilerType, boilerTypes));
			}

			{//#Warm weather shut off
				final ConfigProperty cp_WWSD= dev.getConfigProperty(dev.INDEX_BoilerWarmWeatherShutDown);

				// Exposes the shutdown as a boolean over a temperature property, with 9900 as the
				// disabled sentinel. Enabling writes the property's initValue rather than the last
				// custom temperature, because disabling overwrote that value with the sentinel.
				final SimpleAccess<Boolean> warmWeatherShutDownAccess= new SimpleAccess<Boolean>() {
					final int disable_val= 9900;
					@Override public Boolean read() {
						return (int)cp_WWSD.read()!=disable_val;
					}
					@Override public void write(Boolean val) {
						if (TRUE.equals(val))
							cp_WWSD.write(cp_WWSD.initValue);
						else
							cp_WWSD.write(disable_val);
					}
				};

				row_config.addChild(new H_configCB(R.string.disableBoilerWhenOutsideTempIsAbove, warmWeatherShutDownAccess));
				// The temperature edit accepts -2000 to 3500 in DEG_ABS units. It is shown only
				// while the checkbox above reads true, and it is not grouped with that checkbox
				// row.
				row_config.addChild(new H_configET(null, new NumericRegAdapter(cp_WWSD, new NumRegSpecs(-2000, 3500, PrivenoUnit.DEG_ABS))))
				.addDisplayCondition(new StdDisplayCondition.ShowIfTrue(warmWeatherShutDownAccess)).force_groupingTypeToPrevNode(H_node.Grouping.NONE);
			}
		}

		//>>>>>>>>>>>>>>>>>
		H_blockTitle row_boilerSetup= mainNode.addChild(new H_blockTitle(R.string.boilerStagesSetup));
		// Stage setup applies only to types 0 and 1, so the whole block is hidden for a modulating
		// boiler.
		row_boilerSetup.addDisplayCondition(new ShowIfAmongst(boilerType, 0,1));
		{
			boolean allows_4_boilers= Wiz.BOI.versionAllows_4_BOILERS(dev);
			final ConfigProperty cp_numBoi= dev.getConfigProperty(dev.INDEX_NumBoilers);
			final ConfigProperty cp_boilerStages= dev.getConfigProperty(dev.INDEX_BoilerStages);

			//-----------------------------------------------------------------------


			RegOverLoader<Integer> numBoilersOverload= new RegOverLoader<Integer>(cp_numBoi) {
				// Total stage budget shared by all boilers: 4 when four boilers are allowed, else
				// 2.
				final int
				max_stages_mult= allows_4_boilers? 4 : 2;//2 or 4 multiplier

				// After the boiler count is written, the stages per boiler are clamped so boilers
				// times stages stays within the budget. Example with a budget of 4: writing 3
				// boilers gives 4/3 = 1 by integer division, so a stored 2 becomes 1. With 2
				// boilers the limit is 2 stages.
				@Override protected void postWrite(Integer value){
					int nb_boilerStages= cp_boilerStages.read();
					int maxAllowedStagesPerBoiler= max_stages_mult/value;
					cp_boilerStages.write(Math.min(maxAllowedStagesPerBoiler, nb_boilerStages));
				}
			};

			// Both dropdowns go through an offset of 1 between the option index and the stored
			// value, so the option lists begin at "1".
			IntRegAccess f_numBoilers = new IntRegAccess_Offset(numBoilersOverload,1);
			IntRegAccess f_numStagesPerBoiler = new IntRegAccess_Offset(cp_boilerStages,1);

			//-----------------------------------------------------------------------

			CharSequence[] boilerOptions= Arrays.copyOf(new CharSequence[]{"1", "2", "3", "4"}, allows_4_boilers? 4 : 2);
			row_boilerSetup.addChild(new H_configDDL(R.string.numberOfBoilers, f_numBoilers, boilerOptions));
			H_configDDL ddl_stagesPerBoiler=row_boilerSetup.addChild(new H_configDDL(R.string.numberOfStagesPerBoiler, f_numStagesPerBoiler, boilerOptions));

			// Greys out the stages dropdown when the boiler count leaves room for only one stage
			// each. With a budget of 4 that is 3 or 4 boilers; with a budget of 2 it is 2 boilers.
			ddl_stagesPerBoiler.chainAddDeco(new H_node.StdDeco.GrayOut(new SimpleReader<Boolean>() {
				@Override
				public Boolean read() {
					return allows_4_boilers?
							cp_numBoi.read()>2: 	//3,4 boilers
								cp_numBoi.read()>1; //2 boilers
				}
			}));

			if (allows_4_boilers){
				// With exactly 2 boilers, option indexes above 1 (3 or 4 stages) are refused with
				// an error, because 2 times either one exceeds the budget of 4. Returning null
				// accepts the choice.
				ddl_stagesPerBoiler.setGreyOutManager(new H_multSel.RefusalManager(){
					public final int idx_for_2_stages= 1;//option index of 2 stages per boiler
					@Override public String getRefusalError(int obj_no) {
						if (cp_numBoi.read()==2 && obj_no>idx_for_2_stages)
							return S.getString(R.string.combinedStagesCannotExceed4, C1);
						else return null;
					}
				});
			}

			// Hides the rows that only matter with several stages, namely when boilers times
			// stages per boiler equals 1.
			HideCondition hideStageDelays= new HideCondition() {

				@Override public boolean shouldHide() {
					return cp_boilerStages.read()*cp_numBoi.read()==1;//single stage
				}
			};


			//----------------------------then-----------------------------------------------

			if (dev.info.sw_v >= 540){//has separate 'min off' and 'min on' times
				// Firmware 540 and later has separate minimum off and on times. Earlier firmware
				// shows INDEX_BoilerMinOffTime as a single stage delay instead.
				row_boilerSetup.addChild(new H_configET(R.string.minOffTime, dev.INDEX_BoilerMinOffTime));
				row_boilerSetup.addChild(new H_configET(R.string.minOnTime, dev.INDEX_BoilerMinOnTime));
			}else //has 'stage delay' :
				row_boilerSetup.addChild(new H_configET(R.string.stageDelay, dev.INDEX_BoilerMinOffTime));

			f= row_boilerSetup.addChild(new H_configET(R.string.differential, dev.INDEX_BoilerDiff));//shown only for staging boiler
			f.addDisplayCondition(new ShowIfValue(boilerType, 0));

			if (hasNewStagingBehaviour){//extra config props


				f= row_boilerSetup.addChild(new H_configET(R.string.interstageActivationDelay, dev.INDEX_InterStageActDelay));
				f.addDisplayCondition(hideStageDelays);

				f= row_boilerSetup.addChild(new H_configET(R.string.interstageDeactivationDelay, dev.INDEX_InterStageDeactDelay));
				f.addDisplayCondition(hideStageDelays);
			}

			f= row_boilerSetup.addChild(new H_configET(R.string.runTime, dev.INDEX_BoilerFixedMin));
			f.addDisplayCondition(new ShowIfValue(dev.getConfigProperty(dev.INDEX_BoilLeadLagSeq), 2));//2: "Sequence with fixed boiler run time"


			f= row_boilerSetup.addChild(new H_configCB(R.string.activateStagesBasedOnSupplyTemperatureOffset_etc, dev.INDEX_BoilerUseOffset));//shown only for staging boiler
			f.addDisplayCondition(new ShowIfZero(boilerType));
			f.addDisplayCondition(hideStageDelays);

			//>>>>>>>>>>>>>>>
			if (dev.info.sw_v >= 550){

				// The lead/lag group exists only from firmware 550. Its mode property is the one
				// the run time row above checks for value 2, and the group is hidden for a single
				// stage.
				CharSequence[] leadLag_options= new CharSequence[]{S.getString(R.string.noLeadLag, C1)
						,S.getString(R.string.alternateBoilersAfterEachCall, C1)
						,S.getString(R.string.alternateBoilersWithAFixedRunTime, C1)
						,S.getString(R.string.equalRunTime, C1)
				};

				H_group g_leadLag= row_boilerSetup.addChild(new H_group(R.string.s_boilerLeadLag));
				g_leadLag.addChild(new H_configDDL(R.string.mode, dev.INDEX_BoilLeadLagSeq, leadLag_options));
				g_leadLag.addDisplayCondition(hideStageDelays);
			}
		}

		//>>>>>>>>>>>>>>>>>
		H_blockTitle row_valveSetup= mainNode.addChild(new H_blockTitle(R.string.valveSetup));
		// The valve block is shown only for type 1, staging with valve.
		row_valveSetup.addDisplayCondition(new ShowIfValue(boilerType, 1));
		{

			final CharSequence voltageRanges[]= {S.getString(R.string.s_0To10V), S.getString(R.string.s_2To10V), S.getString(R.string.s_0To5V)};

			row_valveSetup.addChild(new H_configET(R.string.proportional, dev.INDEX_ValveProp));
			row_valveSetup.addChild(new H_configET(R.string.integral, dev.INDEX_ValveInt));
			row_valveSetup.addChild(new H_configCB(R.string.reverseActing, dev.INDEX_Out5RevActing));
			row_valveSetup.addChild(new H_configDDL(R.string.range, dev.INDEX_Out5Range, voltageRanges));
			row_valveSetup.addChild(new H_configET(R.string.minimumValvePosition, cpMinValvePos));


			SimpleAccess<Integer> boilerDiff_pc= new IntRegAccess_div100(cpBoilerDiff);

			// Combines the minimum valve position with the differential read through
			// IntRegAccess_div100. The result is edited as a percentage from 0 to 100. Both source
			// properties are shared with other rows on this page, so edits here also move them.
			SimpleAccess<Integer> setpointStage2= new IntRegAccess_difference(cpMinValvePos, boilerDiff_pc, Behaviour.WRITE_MODIFIES_B);// valvePos - differential

			row_valveSetup.addChild(new H_configET(R.string.disableBoilerStagesWhenCalculatedValvePositionIsLessThan, new NumericRegAdapter(setpointStage2, new NumRegSpecs(0, 100, PrivenoUnit.PERCENT))));
		}

		//>>>>>>>>>>>>>>>>>
		H_blockTitle row_modulatingBoilerSetup= mainNode.addChild(new H_blockTitle(R.string.modulatingBoiler));
		{
			// This block is shown only for type 2. It binds the same proportional, integral,
			// reverse acting and range properties as the valve block, and the two blocks never
			// show together because they need different types.
			row_modulatingBoilerSetup.addDisplayCondition(new ShowIfValue(boilerType, 2));

			final CharSequence voltageRanges[]= {S.getString(R.string.s_0To10V), S.getString(R.string.s_2To10V), S.getString(R.string.s_0To5V)};

			row_modulatingBoilerSetup.addChild(new H_configET(R.string.proportional, dev.INDEX_ValveProp));
			row_modulatingBoilerSetup.addChild(new H_configET(R.string.integral, dev.INDEX_ValveInt));
			row_modulatingBoilerSetup.addChild(new H_configCB(R.string.reverseActing, dev.INDEX_Out5RevActing));
			row_modulatingBoilerSetup.addChild(new H_configDDL(R.string.range, dev.INDEX_Out5Range, voltageRanges));
			// The minimum valve position property is presented here as the pump activation point.
			row_modulatingBoilerSetup.addChild(new H_configET(R.string.calculatedPumpActivationPoint, dev.INDEX_MinValvePos));

			SimpleAccess<Integer> boilerDiff_pc= new IntRegAccess_div100(cpBoilerDiff);
			// Same derivation as the valve block's stage setpoint, presented here as the pump
			// deactivation point.
			SimpleAccess<Integer> calculatedPumpActivationPoint= new IntRegAccess_difference(cpMinValvePos, boilerDiff_pc, Behaviour.WRITE_MODIFIES_B);//modulating "boiler valve" position - differential
			row_modulatingBoilerSetup.addChild(new H_configET(R.string.calculatedPumpDeactivationPoint, new NumericRegAdapter(calculatedPumpActivationPoint, new NumRegSpecs(0, 100, PrivenoUnit.PERCENT))));

			// The label is built by joining two string resources with spaces, both formatted with
			// C1.
			String useBackupModBoiler= S.concatWithSpaces(
					new int[]{R.string.useBackupModulatingBoilerAO3, R.string.whenNoProofIsObtained}
					,new S.F[]{C1});
			// The checkbox reads and writes the integer backup property through IntToBoolRegConv.
			H_configCB cbBackup= new H_configCB(useBackupModBoiler
					,new BinaryHandler(Empty, new IntToBoolRegConv(dev.getConfigProperty(dev.INDEX_UseBackupModBoiler))));

			row_modulatingBoilerSetup.addChild(cbBackup);
		}
	}

	@Override protected String onGetPageSubtitle() {
		return S.getString(R.string.boiler, C1);
	}
}
