/*
 * Builds the display configuration page for rooftop devices, choosing which sensor, filter, fan,
 * math function and override settings appear. It first resolves register indices from either a
 * Rooftop or a BasicRooftop and throws MissingCaseException for any other device. Settings a model
 * lacks are kept as null Integer indices, and each null skips its row or block, so the page shape
 * follows the model. Further rows depend on the firmware version, on Wiz capability checks and on
 * whether the device is a SoloRooftop.
 */
package net.priveno.focusapp.ui.pages.Shared;

import Helpers.MissingCaseException;
import Helpers.S;
import Helpers.StringArrayHelper;

import java.util.Arrays;

import net.priveno.focusapp.R;
import net.priveno.focusapp.informer.Wiz;
import net.priveno.focusapp.model.BasicRooftop;
import net.priveno.focusapp.model.Rooftop;
import net.priveno.focusapp.model.SoloRooftop;
import net.priveno.focusapp.registersManagement.ConfigPropText;
import net.priveno.focusapp.registersManagement.Converters.IntRegConverter_ShowMath;
import net.priveno.focusapp.registersManagement.Json.GenuineRegsTools.IntToBoolRegConv;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;
import net.priveno.focusapp.ui.tools.ProList.BinaryHandler;
import net.priveno.focusapp.ui.tools.ProList.H_node;
import net.priveno.focusapp.ui.tools.ProList.StdDisplayCondition;

public class EditDisplay_rooftops extends ConfigPage_V2 {

    //region Constructors & Init
    public EditDisplay_rooftops(Object[] args) {
        super(args);
    }
    @Override protected String onGetPageSubtitle() {
        return S.getString(R.string.displayConfiguration, S.F.C1);
    }
    //endregion


    @Override protected void onPopulateProList() {

        // SoloRooftop devices get no Math Functions block; this flag is read only there.
        final boolean isIALC = dev instanceof SoloRooftop;
        final boolean supportsAbsOver = Wiz.MASTERS.support_absolute_overrides(dev);

        int INDEX_ShowOutsideSensor, INDEX_ShowReturnSensor, INDEX_ShowSupplySensor, INDEX_ShowFilter, INDEX_ShowFan, INDEX_ShowMath, INDEX_EnAbsoluteOverr;//Comum a todos
        // These are boxed so that null can mark a setting the model lacks; the null checks further
        // down drop the matching rows.
        Integer INDEX_AnalogInput4Mode, INDEX_PressControlMode, INDEX_ShowPressureSensor, INDEX_DigitalInputMode;

        ConfigPropText[] cpt_aiNames = null;
        ConfigPropText cpt_input4auxInputName = null;
        if(dev instanceof Rooftop){
            INDEX_ShowOutsideSensor = ((Rooftop)dev).INDEX_ShowOutsideSensor;
            INDEX_ShowReturnSensor = ((Rooftop)dev).INDEX_ShowReturnSensor;
            INDEX_ShowSupplySensor = ((Rooftop)dev).INDEX_ShowSupplySensor;
            INDEX_ShowPressureSensor = ((Rooftop)dev).INDEX_ShowPressureSensor;
            INDEX_AnalogInput4Mode = ((Rooftop)dev).INDEX_AnalogInput4Mode;
            INDEX_PressControlMode = ((Rooftop)dev).INDEX_PressControlMode;
            INDEX_ShowFilter = ((Rooftop)dev).INDEX_ShowFilter;
            INDEX_ShowFan = ((Rooftop)dev).INDEX_ShowFan;
            INDEX_ShowMath = ((Rooftop)dev).INDEX_ShowMath;
            INDEX_EnAbsoluteOverr = ((Rooftop)dev).INDEX_EnAbsoluteOverr;
            // Rooftop has no digital input mode row. BasicRooftop instead lacks input 4 mode,
            // pressure control and the pressure sensor, and leaves the aux input name null.
            INDEX_DigitalInputMode = null;

            cpt_aiNames = ((Rooftop) dev).mathNames;
            cpt_input4auxInputName = ((Rooftop) dev).cpt_input4auxInputName;
        }

        else if(dev instanceof BasicRooftop){
            INDEX_ShowSupplySensor = ((BasicRooftop)dev).INDEX_ShowSupplySensor;
            INDEX_ShowOutsideSensor = ((BasicRooftop)dev).INDEX_ShowOutsideSensor;
            INDEX_ShowReturnSensor = ((BasicRooftop)dev).INDEX_ShowReturnSensor;
            INDEX_ShowFilter = ((BasicRooftop)dev).INDEX_ShowFilter;
            INDEX_ShowFan = ((BasicRooftop)dev).INDEX_ShowFan;
            INDEX_EnAbsoluteOverr = ((BasicRooftop)dev).INDEX_EnAbsoluteOverr;
            INDEX_DigitalInputMode = ((BasicRooftop)dev).INDEX_digitInputMode;

            INDEX_AnalogInput4Mode = null;
            INDEX_PressControlMode = null;
            INDEX_ShowMath = ((BasicRooftop)dev).INDEX_ShowMath;

            cpt_aiNames = ((BasicRooftop) dev).mathNames;
            INDEX_ShowPressureSensor = null;
        }
        else throw new MissingCaseException(dev);







        //region 'Sensor'
        H_blockTitle sensorBlock = mainNode.addChild(new H_blockTitle(R.string.sensor));
        sensorBlock.addChild(new H_configCB(R.string.showOutsideTemperatureSensor, INDEX_ShowOutsideSensor, BinaryHandler.BoolType.YesNo));
        sensorBlock.addChild(new H_configCB(R.string.showReturnTemperatureSensor, INDEX_ShowReturnSensor, BinaryHandler.BoolType.YesNo));
        sensorBlock.addChild(new H_configCB(R.string.showSupplyTempSensor, INDEX_ShowSupplySensor, BinaryHandler.BoolType.YesNo));

        if(INDEX_ShowPressureSensor != null){
            sensorBlock.addChild(new H_configCB(R.string.showPressureSensor, INDEX_ShowPressureSensor, BinaryHandler.BoolType.YesNo));
        }

        if(INDEX_AnalogInput4Mode != null){
            String[] allOptions = new String[]{
                    S.getString(R.string.off, S.F.CA),
                    S.getString(R.string.mixSensor, S.F.C1),
                    S.getString(R.string.filterSensor, S.F.C1),
                    S.getString(R.string.scheduleOverride, S.F.C1),
                    S.getString(R.string.auxTempInput, S.F.C1)
            };
            // Firmware 610 and later keeps all five input 4 options; older versions get the first
            // four, which drops aux temp input. Example: sw_v 600 gives Off, Mix Sensor, Filter
            // Sensor and Schedule Override.
            String[] appropOptions = Arrays.copyOf(allOptions, dev.info.sw_v>=610?5:4);
            sensorBlock.addChild(new H_configDDL(R.string.input4Mode, INDEX_AnalogInput4Mode, appropOptions));

            //auxTempInputName
            if(appropOptions.length>=5 && cpt_input4auxInputName != null){
                H_cpt auxInputName = new H_cpt(R.string.name, cpt_input4auxInputName);
                auxInputName.force_groupingTypeToPrevNode(H_node.Grouping.NONE);
                sensorBlock.addChild(auxInputName)
                        .addDisplayCondition(new StdDisplayCondition.ShowIfValue(dev.getConfigProperty(INDEX_AnalogInput4Mode), 4));//Somente aparece, quando aux temp. input name estiver selecionado
            }
        }
        if(INDEX_DigitalInputMode != null){
            sensorBlock.addChild(new H_configDDL(R.string.digitalInputMode, INDEX_DigitalInputMode, StringArrayHelper.fromResources(defaultFormatter, R.string.occupancy, R.string.proofOfFan)));
        }

        //endregion

        //region 'Pressure' (pressControlMode)
        if(INDEX_PressControlMode != null){
            // This block exists only for Rooftop and offers three pressure control choices: none,
            // bypass damper and variable frequency drive.
            H_blockTitle pressureBlock = mainNode.addChild(new H_blockTitle(R.string.pressure));
            CharSequence[] ddlOptions = new CharSequence[]{S.getString(R.string.none__masculine, S.F.C1), S.getString(R.string.bypassDamper, S.F.C1), S.getString(R.string.variableFrequencyDrive, S.F.C1)};
            pressureBlock.addChild(new H_configDDL(R.string.pressureControlMode, INDEX_PressControlMode, ddlOptions));
        }
        //endregion

        //region 'Filter', 'Fan'
        mainNode.addChild(new H_blockTitle(R.string.filter)).addChild(new H_configCB(R.string.showFilter, INDEX_ShowFilter, BinaryHandler.BoolType.YesNo));
        mainNode.addChild(new H_blockTitle(R.string.fan)).addChild(new H_configCB(R.string.showFan, INDEX_ShowFan, BinaryHandler.BoolType.YesNo));
        //endregion

        if(!isIALC){
            //region 'Math Functions'
            H_blockTitle mathBlock = mainNode.addChild(new H_blockTitle(R.string.mathFunctions));

            // All five converters wrap the same ShowMath register, each with its own index 0–4, so
            // five checkboxes read and write one register.
            IntRegConverter_ShowMath[] showMaths = new IntRegConverter_ShowMath[5];
            for (int i = 0; i < showMaths.length; i++) showMaths[i] = new IntRegConverter_ShowMath(dev.getConfigProperty(INDEX_ShowMath), i);
            boolean showMathNames = Wiz.MASTERS.supports_rename_math(dev);

            for (int i = 0; i < showMaths.length; i++) {
                // Labels are numbered from 1: index 0 becomes Show Math 1 and index 4 becomes Show
                // Math 5.
                mathBlock.addChild(new H_configCB(S.getString(R.string.showMath, S.F.C1, S.F.AS)+String.valueOf(i+1), new BinaryHandler(BinaryHandler.BoolType.YesNo, new IntToBoolRegConv(showMaths[i]))));
                // When renaming is supported, cpt_aiNames must hold at least five entries, one per
                // math function, or this indexing fails.
                if(showMathNames) mathBlock.addChild(new H_cpt(R.string.name, cpt_aiNames[i])).force_groupingTypeToPrevNode(H_node.Grouping.NONE);
            }
            //endregion
        }

        //region 'Absolute Overrides' (enAbsoluteOverr)
        if(supportsAbsOver){
            // This block is added only when Wiz.MASTERS reports absolute override support;
            // INDEX_EnAbsoluteOverr is set for both models, so either can show it.
            H_blockTitle absOverBlock = mainNode.addChild(new H_blockTitle(S.getString(R.string.override, S.F.PL)));
            absOverBlock.addChild(new H_configCB(R.string.enableAbsoluteOverrides, INDEX_EnAbsoluteOverr, BinaryHandler.BoolType.YesNo));
        }
        //endregion



    }



}
