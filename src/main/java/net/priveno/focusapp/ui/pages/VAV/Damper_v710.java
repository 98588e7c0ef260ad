/*
 * Builds the damper configuration page for newer VAV firmware in six titled blocks: actuator
 * setup, changeover, ventilation mode, damper limits, movement control and duct-heater setup.
 * Whether the controller uses flow is decided once from hardware version 31 and drives two
 * choices: which control-sequence option is refused and which differential register the movement
 * block edits. Other rows show or hide through display conditions on the actuator type,
 * analog-input mode and duct-heater id, and one label is recomputed from the extended-ventilation
 * setting.
 */
package net.priveno.focusapp.ui.pages.VAV;

import Helpers.S;
import Helpers.StringArrayHelper;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.VavController;
import net.priveno.focusapp.registersManagement.ConfigProperty;
import net.priveno.focusapp.registersManagement.Converters.IntRegSignInverter;
import net.priveno.focusapp.registersManagement.NumericRegAdapter;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;
import net.priveno.focusapp.ui.tools.ProList.H_multSel;
import net.priveno.focusapp.ui.tools.ProList.StdDisplayCondition;
import net.priveno.focusapp.ui.tools.Tools.Txt.StringUpdater;

public class Damper_v710 extends ConfigPage_V2<VavController> {
	public Damper_v710(Object[] args) {
		super(args);
		}
	@Override protected String onGetPageSubtitle() {
		return S.getString(R.string.damperConfiguration,S.F.C1);
		}

    @Override protected void onPopulateProList(){

        H_blockTitle actuatorSetupTitle = mainNode.addChild(new H_blockTitle(S.getString(R.string.actuatorSetup,S.F.C1)));
        

        // Final so the anonymous refusal manager below can capture it; any hardware version other
        // than 31 counts as not using flow.
        final boolean is_using_flow = dev.info.hw_v == 31;
        // +control sequence 
        {
            // The three sequence labels map to damper-control positions 0 to 2, the same register
            // the older Damper page edits.
            H_configDDL controlSequence = actuatorSetupTitle.addChild(new H_configDDL(R.string.controlSequence,dev.INDEX_DampCtrl,
                    new CharSequence[]{
                            S.getString(R.string.singleDuctPressureINDEPENDENT,S.F.C1),
                            S.getString(R.string.singleDuctPressureDependent,S.F.C1),
                            S.getString(R.string.multizone,S.F.C1),
                            })
                    );
            // the pressure-independent sequence is only available when using flow
            controlSequence.setGreyOutManager(new H_multSel.RefusalManager() {
                // Refuses only position 0, the pressure-independent sequence, and only without
                // flow, by returning a Disabled message; a null return lets every other position
                // through.
                @Override public String getRefusalError(int position) {
                    if(!is_using_flow && position==0)return S.getString(R.string.disabled,S.F.C1);
                    else return null;
                    }
                });
            }

        //***************************
        // ACTUATOR SPECS
        //***************************
        // actuator specs
        {
            String[] actuatorTypes = StringArrayHelper.fromResources(defaultFormatter, R.string.remoteActuator, R.string.builtInHalomo);
            // UseHalomo gets position 0 for a remote actuator and 1 for the built-in one; the
            // stroke-time row below uses a show-if-zero condition on this register, so it appears
            // only for the remote actuator.
            actuatorSetupTitle.addChild(new H_configDDL(R.string.actuatorType,dev.INDEX_UseHalomo,actuatorTypes));
        }
        // strokeTime
        (actuatorSetupTitle.addChild(new H_configET(R.string.strokeTime,dev.INDEX_DampOpenDelay))).addDisplayCondition(new StdDisplayCondition.ShowIfZero(dev.getConfigProperty(dev.INDEX_UseHalomo)));

        // openingDirection
        {
            String[] openingDirections = StringArrayHelper.fromResources(defaultFormatter, R.string.counterClockwise, R.string.clockwise);
            // Counter-clockwise is position 0 and clockwise 1, matching the older Damper page.
            actuatorSetupTitle.addChild(new H_configDDL(R.string.openingDirection,dev.getConfigProperty(dev.INDEX_DampOpenDir),openingDirections));
        }
        // unocuppiedMode
        {
            String[] occupancyModes = StringArrayHelper.fromResources(defaultFormatter, R.string.open, R.string.demand, R.string.minPos, R.string.normal);
            // All four modes are always offered here, with no software-version truncation, and
            // position 2 is labelled minimum position where the older page labels it Close.
            actuatorSetupTitle.addChild(new H_configDDL(R.string.unocuppiedMode,dev.INDEX_DampUnocMode,occupancyModes));
        }



        //*************************
        // HVAC CHANGEOVER LOGIC
        //*************************
        H_blockTitle changeoverTitle = mainNode.addChild(new H_blockTitle(R.string.changeover));

        // +supplyAirIsCold (deadband under)
        {
            ConfigProperty configProperty = dev.getConfigProperty(dev.INDEX_VentDbUnder);
            // The cold threshold edits VentDbUnder through a sign-inverting converter, wrapped in
            // an adapter with the property's original specs, mirroring the min deadband on the
            // older page.
            changeoverTitle.addChild(H_configET_withUnderlinedMiddle(
                    R.string.supplyAirIsColdWhenBelow,
                    new NumericRegAdapter(new IntRegSignInverter(configProperty),configProperty.specs()),
                    R.string.s_ofTheZoneTemperature
                    ));
            }


        // +supplyAirIsWarm (deadband above)
        changeoverTitle.addChild(H_configET_withUnderlinedMiddle(
                R.string.supplyAirIsWarmWhenAbove,
                dev.getConfigProperty(dev.INDEX_SupplyTempDB),
                R.string.s_ofTheZoneTemperature))
                ;

        // +ventilationModeActiveWhen
        {
            // The label is rebuilt on every toString call from UseExtVentilationMode: 0 selects
            // the V1 wording and any other value the V2 wording, so it follows the
            // extended-ventilation checkbox further down.
            StringUpdater u = new StringUpdater() {@Override public String toString() {
                        int v = dev.getConfigValue(dev.INDEX_UseExtVentilationMode);
                        if(v==0) return S.getString(R.string.s_ventilationModeActiveWhen__etc_V1,S.F.C1);
                        else return S.getString(R.string.s_ventilationModeActiveWhen__etc_V2,S.F.C1);
                        }};
            changeoverTitle.addChild(new H_configET(u,dev.INDEX_VentilationModeDelay));
            }



        // **************************
        // Ventilation Mode
        // **************************

        H_blockTitle ventilationModeTitle = mainNode.addChild(new H_blockTitle(R.string.ventilationMode));

        ventilationModeTitle.addChild(new H_configET(R.string.damperPosition,dev.INDEX_VentilationModeTarget));

        // +extended ventilation mode
        ventilationModeTitle.addChild(new H_configCB(R.string.extendedVentilationMode, dev.INDEX_UseExtVentilationMode));




        // **************************
        // DAMPER LIMITS
        // **************************
        H_blockTitle limitsTitle = mainNode.addChild(new H_blockTitle(R.string.damperLimits));

        // damper limits -- minimum
        limitsTitle.addChild(new H_configET(R.string.minimum, dev.INDEX_MinDampOpenV));

        // damper limits -- CO2
        {
            H_configET child = limitsTitle.addChild(new H_configET(R.string.CO2, dev.INDEX_CO2_minDamperPos));
            // Shown only when the analog-input mode is 5, which is the CO2 function in the input
            // list of the Other page.
            child.addDisplayCondition(new StdDisplayCondition.ShowIfValue(dev.getConfigProperty(dev.INDEX_AnalogInMode),5));
            }

        // damper limits -- maximum
        limitsTitle.addChild(new H_configET(R.string.maximum, dev.INDEX_MaxDampOpen));



        // **************************
        // DAMPER MOVEMENT CONTROL
        //***************************
        {
            // The minimum-increment row edits DampDiffFlow when the hardware version is 31 and
            // DampDiffDem otherwise; the choice is fixed when the page is populated.
            H_blockTitle movementControlTitle = mainNode.addChild(new H_blockTitle(R.string.movementControl));

            // pick the differential matching the control source
            int diff_index =
                    (is_using_flow)
                        ? dev.INDEX_DampDiffFlow
                        : dev.INDEX_DampDiffDem;

            // minimumIncrement
            movementControlTitle.addChild(new H_configET(R.string.minimumIncrement,diff_index));
            // demandScaling
            movementControlTitle.addChild(new H_configET(R.string.demandScaling,dev.INDEX_DamperProportionalBand));
        }

        // **************************
        // DUCT HEATER SETUP
        //***************************
        H_blockTitle ductHeaterSetupTitle = mainNode.addChild(new H_blockTitle(R.string.ductHeaterSetup));
        // set condition of visibility
        ductHeaterSetupTitle.addDisplayCondition(new StdDisplayCondition.HideIfZero(dev.getConfigProperty(dev.INDEX_DuctHeatID)));

        //r_damperMinimumPosition
        ductHeaterSetupTitle.addChild(new H_configET(R.string.damperMinimumPosition,dev.INDEX_MinDampOpenH));
        //r_whenDuctHeaterAt
        ductHeaterSetupTitle.addChild(new H_configET(R.string.whenDuctHeaterAt,dev.INDEX_DuctHeatSetpoint));

        }
}
