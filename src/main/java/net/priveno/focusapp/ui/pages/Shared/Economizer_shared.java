/*
 * Builds the economizer settings page for a Rooftop or Heatpump device as a tree of titled blocks
 * under mainNode. It first copies the model's register indices into locals, so the rest of the
 * method works the same for both models even where their field names differ. Every block after
 * General is hidden while the use-economizer checkbox is off. Inner rows get further show/hide
 * conditions tied to other config properties, such as the control mode dropdown and the
 * mechanical-cooling permit checkbox. The supply air control block is left out entirely for
 * Rooftops whose constant cooling type is mechanical.
 */
package net.priveno.focusapp.ui.pages.Shared;

import net.priveno.focusapp.model.Device;
import Helpers.S;
import Helpers.StringArrayHelper;

import java.util.LinkedList;

import net.priveno.focusapp.R;
import net.priveno.focusapp.informer.Wiz;
import net.priveno.focusapp.model.Heatpump;
import net.priveno.focusapp.model.Rooftop;
import net.priveno.focusapp.registersManagement.ConfigProperty;
import net.priveno.focusapp.registersManagement.Converters.IntRegAccess;
import net.priveno.focusapp.registersManagement.IntDeactivateManager;
import net.priveno.focusapp.registersManagement.Json.GenuineRegsTools.IntToBoolRegConv;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;
import net.priveno.focusapp.ui.tools.ProList.BinaryHandler;
import net.priveno.focusapp.ui.tools.ProList.H_group;
import net.priveno.focusapp.ui.tools.ProList.H_node;
import net.priveno.focusapp.ui.tools.ProList.StdDisplayCondition;

public class Economizer_shared extends ConfigPage_V2<Device> {

    //region Constructors & Init
    public Economizer_shared(Object[] args) {
        super(args);
    }

    @Override protected String onGetPageSubtitle() {
        return getPageTitleString(R.string.economizerConfiguration);
    }
    //endregion


    @Override protected void onPopulateProList() {
        //region Determina se ar condicionado é mecanico
        boolean isMechanical = dev instanceof Rooftop && Wiz.RTU.ConstantCooling.get_supported_type((Rooftop) dev) == Wiz.RTU.ConstantCooling.Type.MECHANICAL_COOLING;
        // These locals hold config-property indices taken from whichever model dev is; every later
        // row reads and writes its register through them.
        int INDEX_UseEcono, INDEX_EconoChangeTemp, INDEX_EconoChangeDiff, INDEX_EconoCtrlMode, INDEX_EconoMinTemp, INDEX_EconoLimType, INDEX_EconoSP, INDEX_EconoProp, INDEX_EconoMaxTemp, INDEX_EconoDampSpeed, INDEX_DampDiff, INDEX_EconoRange, INDEX_EconoMinDampPos, INDEX_EconoMornVentTime, INDEX_EconoComprOK, INDEX_CoolAltSP, INDEX_CoolAltBand;
        if(dev instanceof Rooftop){
            INDEX_UseEcono = ((Rooftop) dev).INDEX_UseEcono;
            INDEX_EconoChangeTemp = ((Rooftop) dev).INDEX_EconoChangeTemp;
            INDEX_EconoChangeDiff = ((Rooftop) dev).INDEX_EconoChangeDiff;
            INDEX_EconoCtrlMode = ((Rooftop) dev).INDEX_EconoCtrlMode;
            INDEX_EconoSP = ((Rooftop) dev).INDEX_EconoSP;
            INDEX_EconoProp = ((Rooftop) dev).INDEX_EconoProp;
            INDEX_EconoLimType = ((Rooftop) dev).INDEX_EconoLimType;
            INDEX_EconoMinTemp = ((Rooftop) dev).INDEX_EconoMinTemp;
            INDEX_EconoMaxTemp = ((Rooftop) dev).INDEX_EconoMaxTemp;
            INDEX_EconoDampSpeed = ((Rooftop) dev).INDEX_EconoDampSpeed;
            INDEX_DampDiff = ((Rooftop) dev).INDEX_DampDiff;
            INDEX_EconoRange = ((Rooftop) dev).INDEX_EconoRange;
            INDEX_EconoMinDampPos = ((Rooftop) dev).INDEX_EconoMinDampPos;
            INDEX_EconoMornVentTime = ((Rooftop) dev).INDEX_EconoMornVentTime;
            INDEX_EconoComprOK = ((Rooftop) dev).INDEX_EconoComprOK;
            INDEX_CoolAltSP = ((Rooftop) dev).INDEX_CoolAltSP;
            INDEX_CoolAltBand = ((Rooftop) dev).INDEX_CoolAltBand;
        }
        else{
            // Any dev that is not a Rooftop is cast to Heatpump here, so a device of a third type
            // would throw ClassCastException. Heatpump fields with other names fill the same
            // roles, e.g. EconoLimTemp goes to INDEX_EconoMinTemp and CoolAltDiff to
            // INDEX_CoolAltBand.
            INDEX_UseEcono = ((Heatpump) dev).INDEX_UseEcono;
            INDEX_EconoChangeTemp = ((Heatpump) dev).INDEX_EconoChangeOverTemp;
            INDEX_EconoChangeDiff = ((Heatpump) dev).INDEX_EconoChangeOverDiff;
            INDEX_EconoCtrlMode = ((Heatpump) dev).INDEX_EconoCtrlMode;
            INDEX_EconoSP = ((Heatpump) dev).INDEX_EconoSP;
            INDEX_EconoProp = ((Heatpump) dev).INDEX_EconoProp;
            // Heatpump has no limit-type register, so 0 is kept as a marker that the
            // damper-position section tests to leave out the limit-type dropdown and the minimum
            // supply temperature row.
            INDEX_EconoLimType = 0;
            INDEX_EconoMinTemp = ((Heatpump) dev).INDEX_EconoLimTemp;
            INDEX_EconoMaxTemp = ((Heatpump) dev).INDEX_EconoMaxTemp;
            INDEX_EconoDampSpeed = ((Heatpump) dev).INDEX_EconoDampSpeed;
            INDEX_DampDiff = ((Heatpump) dev).INDEX_DampDiff;
            INDEX_EconoRange = ((Heatpump) dev).INDEX_EconoRange;
            INDEX_EconoMinDampPos = ((Heatpump) dev).INDEX_EconoMinDampPos;
            INDEX_EconoMornVentTime = ((Heatpump) dev).INDEX_EconoMornVentTime;
            INDEX_EconoComprOK = ((Heatpump) dev).INDEX_EconoComprOK;
            INDEX_CoolAltSP = ((Heatpump) dev).INDEX_CoolAltSP;
            INDEX_CoolAltBand = ((Heatpump) dev).INDEX_CoolAltDiff;
        }
        //endregion

        IntToBoolRegConv econoEnabed = new IntToBoolRegConv(dev.getConfigProperty(INDEX_UseEcono));
        // General gets no such condition, so its checkbox stays visible whatever the register
        // holds.
        StdDisplayCondition.ShowIfTrue econoDisabledManager = new StdDisplayCondition.ShowIfTrue(econoEnabed);

        //region Geral
        H_blockTitle generalBlock = mainNode.addChild(new H_blockTitle(R.string.general));
        generalBlock.addChild(new H_configCB(R.string.useEconomizer, new BinaryHandler(BinaryHandler.BoolType.Empty, econoEnabed)));
        //endregion

        //region Outdoor Temperature Change Over and Differential
        H_blockTitle outdoor_tempChageOver = mainNode.addChild(new H_blockTitle(R.string.outdoorTempChangeOver));
        outdoor_tempChageOver.addDisplayCondition(econoDisabledManager);
        outdoor_tempChageOver.addChildren_ns(
                new H_configET(R.string.setpoint, INDEX_EconoChangeTemp),
                new H_configET(R.string.differential, INDEX_EconoChangeDiff));
        //endregion

        //region Supply Air Control
        //Só deve aparecer se o ar condicionado nao for mecanico
        if(!isMechanical){
            // isMechanical is false for every non-Rooftop, so Heatpumps always get this block;
            // only Rooftops reporting MECHANICAL_COOLING skip it.
            H_blockTitle supplyAirControlBlock = mainNode.addChild(new H_blockTitle(S.getString(R.string.econoControl)));
            supplyAirControlBlock.addDisplayCondition(econoDisabledManager);
            ConfigProperty ctrlModeCfgProp = dev.getConfigProperty(INDEX_EconoCtrlMode);
            String[] controlSetupOptions = StringArrayHelper.fromResources(defaultFormatter, R.string.damperPosition, R.string.supplyTemp, R.string.mixTemp);
            // The hide condition is checked per option index. Index 0, damper position, is always
            // offered. Index 1, supply temp, and index 2, mix temp, are hidden when Wiz.ECONO
            // reports that the device lacks that mode.
            supplyAirControlBlock.addChild(new H_configDDL(R.string.controlSetup, ctrlModeCfgProp, controlSetupOptions)).setHideCondition(new IntDeactivateManager() {
                @Override public boolean shouldBeDeactivated(Integer optionIndex) {
                    if(optionIndex == 1)return !Wiz.ECONO.supports_ctrl_mode_sup_tmp(dev);
                    if(optionIndex == 2)return !Wiz.ECONO.supports_ctrl_mode_mix_tmp(dev);
                    return false;
                }
            });
            //region Damper Position
            LinkedList<H_node> damperPositionNodeList = new LinkedList<>();
            damperPositionNodeList.add(new H_configET(R.string.setpoint, INDEX_EconoSP));
            damperPositionNodeList.add(new H_configET(R.string.proportional, INDEX_EconoProp));
            if(INDEX_EconoLimType != 0){
                damperPositionNodeList.add(new H_configDDL(R.string.minimum, INDEX_EconoLimType, StringArrayHelper.fromResources(defaultFormatter, R.string.supply, R.string.mix)).force_groupingTypeToPrevNode(H_node.Grouping.NONE));
                damperPositionNodeList.add(new H_configET(R.string.minimumSupplyTemperature, INDEX_EconoMinTemp));
            }
            //endregion

            //region Supply Temp
            LinkedList<H_node> supplyTempNodeList = new LinkedList<>();
            // The supply-temperature groups edit the same INDEX_EconoSP and INDEX_EconoProp
            // registers as the damper-position list, under different labels. They add
            // INDEX_EconoMaxTemp and INDEX_EconoMinTemp for the lower target.
            H_group supplyTempMax = new H_group(S.concatWithSpaces(new int[]{R.string.max, R.string.targetTemp}, new S.F[]{S.F.C1}));
            H_group supplyTempMin = new H_group(S.concatWithSpaces(new int[]{R.string.min, R.string.targetTemp}, new S.F[]{S.F.C1}));
            supplyTempNodeList.add(supplyTempMax);
            supplyTempNodeList.add(supplyTempMin);

            supplyTempMax.addChildren_ns(
                    new H_configET(R.string.mathDemand, INDEX_EconoSP),
                    new H_configET(null, INDEX_EconoProp).force_groupingTypeToPrevNode(H_node.Grouping.NONE));
            supplyTempMin.addChildren_ns(
                    new H_configET(R.string.mathDemand, INDEX_EconoMaxTemp),
                    new H_configET(null, INDEX_EconoMinTemp).force_groupingTypeToPrevNode(H_node.Grouping.NONE));
            //endregion

            supplyAirControlBlock.addChildren_ns(damperPositionNodeList);
            supplyAirControlBlock.addChildren_ns(supplyTempNodeList);

            // The two lists exclude each other on the control mode value. Value 0 shows the
            // damper-position rows, and any other value, mix temp (2) included, shows the
            // supply-temp groups. Example: selecting option 1 hides the setpoint/proportional pair
            // and shows the Max and Min target groups.
            new StdDisplayCondition.ShowIfValue(ctrlModeCfgProp, 0).applyTo__NT(damperPositionNodeList);
            new StdDisplayCondition.HideIfValue(ctrlModeCfgProp, 0).applyTo__NT(supplyTempNodeList);
        }
        //endregion

        //region Damper Setup (damperSpeed, damperDiff, positionRange)
        H_blockTitle damperSetupBlock = mainNode.addChild(new H_blockTitle(R.string.damperSetup));
        damperSetupBlock.addDisplayCondition(econoDisabledManager);
        if(Wiz.ECONO.supportsDamperSpeed(dev)){
            damperSetupBlock.addChild(new H_configDDL(R.string.damperSpeed, INDEX_EconoDampSpeed, new CharSequence[]{"1", "2", "3", "4", "5"}));
        }
        damperSetupBlock.addChild(new H_configET(R.string.damperDifferential, INDEX_DampDiff));
        damperSetupBlock.addChild(new H_configDDL(R.string.outputRange, INDEX_EconoRange, new CharSequence[]{"0-10V", "2-10V"}));

        //endregion

        //region Limits (Min Damper, Morning Ventilation Period)
        IntToBoolRegConv morningVentOnOff = new IntToBoolRegConv(new IntRegAccess(dev.getConfigProperty(INDEX_EconoMornVentTime)) {
            @Override protected int convert_UI_to_cfgProp_intToInt(int regVal) {
                return regVal == 0 ? 0 : 90;
            }

            @Override protected int convert_cfgProp_to_UI_intToInt(int intVal) {
                return intVal == 0 ? 0 : 1;
            }
        });

        H_blockTitle limitsBlock = mainNode.addChild(new H_blockTitle(S.getString(R.string.limit, S.F.C1, S.F.PL)));
        limitsBlock.addDisplayCondition(econoDisabledManager);
        limitsBlock.addChild(new H_configET(R.string.minDamperPosition, INDEX_EconoMinDampPos));
        limitsBlock.addChild(new H_configCB(R.string.enableMorningVentilationPeriod, new BinaryHandler(BinaryHandler.BoolType.Empty, morningVentOnOff)));
        // This unlabeled editor works on the same morning-ventilation register as the checkbox
        // above, so it sets the exact value directly.
        limitsBlock.addChild(new H_configET(null, INDEX_EconoMornVentTime)).force_groupingTypeToPrevNode(H_node.Grouping.NONE);
        //endregion

        //region Mechanical Cooling
        H_blockTitle mechanicalCoolingBlock = mainNode.addChild(new H_blockTitle(R.string.mechanicalCoolingSetup));
        mechanicalCoolingBlock.addDisplayCondition(econoDisabledManager);

        // The permit register read as a boolean drives both the checkbox and the ShowIfTrue on the
        // alternative rows below.
        IntToBoolRegConv permitMechanicalCoolingWithEconomizer = new IntToBoolRegConv(dev.getConfigProperty(INDEX_EconoComprOK));//PermitMechanicalCoolingWithEconomizer
        mechanicalCoolingBlock.addChild(new H_configCB(R.string.permitMechanicalCoolingWithEconomizer, new BinaryHandler(BinaryHandler.BoolType.Empty, permitMechanicalCoolingWithEconomizer)));

        LinkedList<H_node> mechanicalCoolingList = new LinkedList<>();
        mechanicalCoolingList.add(new H_configET(S.getString(R.string.alternativeSetpointOfMechanicalCooling, S.F.C1, S.F.AS) + S.getString(R.string.s_stage1WhenEconoEnabled), INDEX_CoolAltSP));
        mechanicalCoolingList.add(new H_configET(S.concatWithSpaces(new int[]{R.string.alternativeDifferential, R.string.stage1}, new S.F[]{S.F.C1}), INDEX_CoolAltBand));
        mechanicalCoolingBlock.addChildren_ns(mechanicalCoolingList);
        // The stage 1 alternative setpoint and differential appear only while the permit box is
        // ticked. Their enclosing block is also hidden while the economizer is off.
        new StdDisplayCondition.ShowIfTrue(permitMechanicalCoolingWithEconomizer).applyTo__NT(mechanicalCoolingList);


        //endregion
    }


}
