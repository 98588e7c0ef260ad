/*
 * Builds the display configuration page for a Heatpump. It chooses which sensors, pressure
 * control, filter, auxiliary heat, math functions and overrides appear. Input mode options are
 * narrowed by hardware version (dev.info.hw_v) and software version (getSoftwareVersion or
 * dev.info.sw_v). Blocks are added to mainNode in this order: sensor, optional pressure, filter,
 * auxiliary heat, math functions, optional override. Populating the page can also write Input4Mode
 * when its stored value falls outside the digital option range.
 */
package net.priveno.focusapp.ui.pages.HP;

import Helpers.ArraysHelper;
import Helpers.S;
import Helpers.StringArrayHelper;

import java.util.Arrays;

import net.priveno.focusapp.R;
import net.priveno.focusapp.informer.Wiz;
import net.priveno.focusapp.model.Heatpump;
import net.priveno.focusapp.registersManagement.ConfigProperty;
import net.priveno.focusapp.registersManagement.Converters.IntRegConverter_ShowMath;
import net.priveno.focusapp.registersManagement.IntDeactivateManager;
import net.priveno.focusapp.registersManagement.Json.GenuineRegsTools.IntToBoolRegConv;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;
import net.priveno.focusapp.ui.tools.ProList.BinaryHandler;
import net.priveno.focusapp.ui.tools.ProList.H_node;
import net.priveno.focusapp.ui.tools.ProList.StdDisplayCondition;

//########################################################################################################################################################
class EditDisplay_heatpumps extends ConfigPage_V2<Heatpump>
//########################################################################################################################################################
{
    public EditDisplay_heatpumps(Object[] params)
    {
        super(params);
    }

    //--------------------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    protected void onPopulateProList()
    //--------------------------------------------------------------------------------------------------------------------------------------------------------
    {

        // Hardware 330 or above enables the pressure rows. Hardware below 30 switches the input
        // options to their reduced and digital sets.
        final boolean HAS_PRESSURE_HW = dev.info.hw_v >= 330;
        final boolean _1U_or_base = dev.info.hw_v < 30;

        H_blockTitle sensor = mainNode.addChild( new H_blockTitle(R.string.sensor) );
        ConfigProperty  propInput1Mode = dev.getConfigProperty(dev.INDEX_Input1Mode);
        ConfigProperty  propWaterToA = dev.getConfigProperty(dev.INDEX_WaterToAir);

        sensor.addChild( new H_configCB(R.string.showOutsideTemperatureSensor, dev.INDEX_ShowOutsideSensor));
        sensor.addChild( new H_configCB(R.string.showReturnTemperatureSensor, dev.INDEX_ShowReturnSensor));
        sensor.addChild( new H_configCB(R.string.showSupplyTempSensor, dev.INDEX_ShowSupplySensor));

        // With software 550 or above, two Input 1 rows are added and WaterToAir picks between
        // them. Value 0 shows fixed text, and value 1 shows the editable dropdown.
        if( dev.getSoftwareVersion() >= 550 )
        {
            sensor.addChild(new H_configVal(R.string.input1Mode, S.getString(R.string.outsideTempSensor, S.F.C1)))
            .addDisplayCondition(new StdDisplayCondition.ShowIfValue(propWaterToA, 0));



            // For example, hw_v 20 with sw_v 560 gives true, which trims the list below to outside
            // temperature and water intake.
            boolean loadDigitalOption = _1U_or_base && dev.info.sw_v >= 550;

            String[] a = new String[] { S.getString(R.string.outsideTempSensor, S.F.C1), S.getString(R.string.waterIntakeSensor, S.F.C1), S.getString(R.string.alarmInput, S.F.C1) };
            a = ArraysHelper.extractNonNullElems(a, String.class);

            if( loadDigitalOption )
                a = Arrays.copyOf(a, 2);


            // This check reads dev.info.sw_v, not getSoftwareVersion(). When it is true, only the
            // outside temperature option is kept.
            if( dev.info.sw_v < 520 )
                a = Arrays.copyOf(a, 1);


            sensor.addChild( new H_configDDL( R.string.input1Mode, propInput1Mode, a ))
                .addDisplayCondition( new StdDisplayCondition.ShowIfValue(propWaterToA, 1) );
        }

        // The defaults are four Input 4 options. Software below 520 drops the water intake entry,
        // which leaves three.
        int titleStr = R.string.input4Mode;
        String options[] = StringArrayHelper.fromResources(defaultFormatter, R.string.off, R.string.filterSensor, R.string.scheduleOverride, R.string.waterIntakeSensor);

        if( dev.info.sw_v < 520 )
        {
            options = Arrays.copyOf(options, 3);
        }


        String optionsDig[] = StringArrayHelper.fromResources(defaultFormatter, R.string.occupancy, R.string.proofOfFan);

        // Both the title and the options change to the two digital entries. A stored value above
        // 1, for example 3, is reset to 0 before the dropdown is built.
        if( _1U_or_base )
        {
            if( dev.getConfigValue(dev.INDEX_Input4Mode) > optionsDig.length - 1 )
                dev.setConfigValue(dev.INDEX_Input4Mode, 0);


            titleStr = R.string.digitalInputMode;
            options = optionsDig;
        }


        sensor.addChild( new H_configDDL(titleStr,  dev.INDEX_Input4Mode, options ) );

        if( HAS_PRESSURE_HW )
        {
            sensor.addChild(new H_configCB(R.string.showPressureSensor, dev.INDEX_ShowPressureSensor));
        }

        if( dev.getSoftwareVersion() >= 610 )
            sensor.addChild(new H_configCB(R.string.alarmInputNormallyClosed, dev.INDEX_AlarmInputNormallyClosed));


        if( HAS_PRESSURE_HW )
        {
            H_blockTitle pressure = mainNode.addChild( new H_blockTitle(R.string.pressure));
            // Option index 2 is the variable frequency drive entry. The hide condition returns
            // true only for that value when Wiz.VFD reports no VFD support for dev.
            pressure.addChild(new H_configDDL(R.string.pressureControlMode,  dev.INDEX_PressCtrlMode,    StringArrayHelper.fromResources(defaultFormatter, R.string.none__masculine, R.string.bypassDamper, R.string.variableFrequencyDrive))
                    .setHideCondition(new IntDeactivateManager()
            {
                @Override
                public boolean shouldBeDeactivated(Integer integer)
                {
                    return integer == 2 && Wiz.VFD.hasVFD_support(dev) == false;
                }
            }));
        }

        H_blockTitle filter = mainNode.addChild( new H_blockTitle(R.string.filter));
        filter.addChild(new H_configCB(R.string.showFilter, dev.INDEX_ShowFilter));

        H_blockTitle auxHeat = mainNode.addChild(new H_blockTitle(R.string.auxiliaryHeat));
        auxHeat.addChild(new H_configCB(R.string.showAuxiliaryHeat, dev.INDEX_ShowAuxHeat));

        H_blockTitle mathFunctions = mainNode.addChild(new H_blockTitle(R.string.mathFunctions));

        boolean supports_rename_math = Wiz.MASTERS.supports_rename_math(dev);
        // Five math slots, each a Yes/No checkbox over an IntRegConverter_ShowMath for slot i on
        // the single ShowMath register. Labels are numbered from 1, so i = 0 shows as 1. When
        // renaming is supported, a name row from dev.mathNames[i] follows each checkbox with
        // grouping NONE, so mathNames needs at least five entries.
        for( int i = 0, size = 5; i < size; i++ )
        {
            IntToBoolRegConv regConv = new IntToBoolRegConv( new IntRegConverter_ShowMath(dev.getConfigProperty(dev.INDEX_ShowMath), i) );
            mathFunctions.addChild(new H_configCB( S.getString(R.string.showMath, S.F.C1, S.F.AS) + String.valueOf( i + 1 ), new BinaryHandler(BinaryHandler.BoolType.YesNo, regConv)));

            if( supports_rename_math )
                mathFunctions.addChild(new H_cpt( null, dev.mathNames[i] ) ).force_groupingTypeToPrevNode(H_node.Grouping.NONE);

        }

        // The override block is added only when Wiz.MASTERS reports absolute override support.
        if( Wiz.MASTERS.support_absolute_overrides(dev) )
        {
            H_blockTitle override = mainNode.addChild(new H_blockTitle(S.getString(R.string.override, S.F.C1, S.F.PL)));
            override.addChild(new H_configCB(R.string.enableAbsoluteOverrides, dev.INDEX_EnAbsoluteOverr));
        }
    }

    //--------------------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    protected String onGetPageSubtitle()
    //--------------------------------------------------------------------------------------------------------------------------------------------------------
    {
        // Unlike the other pages, the subtitle uses defaultFormatter directly and not
        // getPageTitleString.
        return defaultFormatter.format(R.string.displayConfiguration);
    }
}
