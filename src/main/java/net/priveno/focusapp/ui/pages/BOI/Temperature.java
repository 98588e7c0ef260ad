/*
 * Builds the boiler temperature configuration page as a tree of nodes under mainNode, each node
 * bound to a boiler config property read through dev. The supply-is-fixed register is turned into
 * a boolean and then inverted into a reset-scale flag. That one flag drives the display
 * conditions: the fixed setpoint editor shows only in fixed mode, while the scale setup group and
 * the morning warm-up field show only in reset scale mode. Optional numeric settings get an
 * enabling checkbox decoration, and the return-temperature group is grayed out while its own
 * use-return-sensor checkbox is off.
 */
package net.priveno.focusapp.ui.pages.BOI;

import CynoZa.UnitsHelper;

import Helpers.S;
import Helpers.StringArrayHelper;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.Boiler;
import net.priveno.focusapp.registersManagement.Commodities.CbCommodities;
import net.priveno.focusapp.registersManagement.ConfigProperty;
import net.priveno.focusapp.registersManagement.Converters.IntRegAccess;
import net.priveno.focusapp.registersManagement.Json.GenuineRegsTools.BoolInverter;
import net.priveno.focusapp.registersManagement.Json.GenuineRegsTools.IntToBoolRegConv;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;
import net.priveno.focusapp.ui.tools.ProList.BinaryHandler;
import net.priveno.focusapp.ui.tools.ProList.BoolType_I;
import net.priveno.focusapp.ui.tools.ProList.H_group;
import net.priveno.focusapp.ui.tools.ProList.H_node;
import net.priveno.focusapp.ui.tools.ProList.StdDisplayCondition;
import net.priveno.focusapp.ui.tools.Tools.Txt.StringUpdater_dynResource;

public class Temperature extends ConfigPage_V2<Boiler>
{

public Temperature(Object[] args)
{
    super(args);
}

@Override
protected String onGetPageSubtitle()
{
    return S.getString(R.string.temperature, S.F.C1);
}

@Override
protected void onPopulateProList()
{
    // The offset field below and the checkbox accessor are built from this same property object,
    // so both work on one register; 100 is the default value handed to the accessor.
    ConfigProperty unoccOffsetProp = dev.getConfigProperty(dev.INDEX_UnocOffset);
    CbCommodities.Access_0_or_else_with_defVal unoccOffs_notZero_cb = new CbCommodities.Access_0_or_else_with_defVal(unoccOffsetProp, 100);

    H_blockTitle blocksNode = mainNode.addChild(new H_blockTitle(R.string.boilerTargetSetpoint));

    //<editor-fold desc="Appropriate kind of target parameters: fixed temp or reset scale">
    //convert from X to fixedTemp:
    IntToBoolRegConv supplyTempModeProp = new IntToBoolRegConv(dev.getConfigProperty(dev.INDEX_SupplyIsFixed));
    //convert from X to resetScale:
    BoolInverter resetScaleProp = new BoolInverter(supplyTempModeProp);

    //edit supplyIsFixed config property:
    blocksNode.addChild(new H_configCB(null, new BinaryHandler(new BoolType_I()
    {
        @Override
        public boolean prefersDoubleToggle()
        {
            return true;
        }

        @Override
        public String getValueString(Boolean resetScale)
        {
            // The handler edits the inverted flag, so true selects the reset scale label and false
            // selects the fixed setpoint label.
            return S.getString(resetScale ? R.string.outsideTemperatureResetScale : R.string.fixedSetpoint, S.F.C1);
        }
    }, resetScaleProp)));

    //edit supplyTemp "fixed" setpoint (visible only when item above set to "fixed" mode):
    blocksNode.addChild(new H_configET(R.string.setpoint, this.dev.INDEX_FixedSupplySP))
            .addDisplayCondition(new StdDisplayCondition.ShowIfFalse(resetScaleProp))
            .force_groupingTypeToPrevNode(H_node.Grouping.NONE)
    ;
    //</editor-fold>

    //<editor-fold desc="Scale setup (visible only when reset scale mode is selected):">
    final H_group scaleSetup_He;
    (scaleSetup_He = mainNode.addChild(new H_group(R.string.scaleSetup)))
            .addDisplayCondition(new StdDisplayCondition.ShowIfTrue(resetScaleProp))
    ;

    //edit min values:
    scaleSetup_He.addSubtitle(R.string.min);
    scaleSetup_He
            .addChildren_ns(
                    new H_configET(R.string.outsideTemperature, dev.INDEX_MinOutTemp),
                    new H_configET(R.string.targetTemp, dev.INDEX_MinWaterTemp)
            )
    ;

    //edit max values:
    scaleSetup_He.addSubtitle(R.string.max);
    scaleSetup_He
            .addChildren_ns(
                    new H_configET(R.string.outsideTemperature, dev.INDEX_MaxOutTemp),
                    new H_configET(R.string.targetTemp, dev.INDEX_MaxWaterTemp)
            )
    ;
    //</editor-fold>

    //edit UnoccOffset (blank when set to 0):
    (blocksNode.addChild(new H_configET(R.string.s_lowerTheSetpointInUnocuppiedModeBy, unoccOffsetProp))).chainAddDeco(new H_node.StdDeco.EnablingCB(false, unoccOffs_notZero_cb));

    //<editor-fold desc="control source:">

    ConfigProperty mathSrcProp = dev.getConfigProperty(dev.INDEX_MathOffsetSource);

    // Translates between the stored math offset source and the position chosen in the drop-down
    // list below.
    IntRegAccess  mathSrcAcc = new IntRegAccess(mathSrcProp)
    {
        @Override
        protected int convert_cfgProp_to_UI_intToInt(int cfgPropVal)
        {
            // Stored values 0 and 1 both select option 0, values 2 to 4 select options 1 to 3, and
            // any other value, such as 5, selects option 4.
            return cfgPropVal == 0 ? 0 : (cfgPropVal == 1 ? 0 : (cfgPropVal == 2 ? 1 : (cfgPropVal == 3 ? 2 : (cfgPropVal == 4 ? 3 : 4))));
        }

        @Override
        protected int convert_UI_to_cfgProp_intToInt(int uiVal)
        {
            // Option 0 stores 1, option 3 stores 4, and option 4 or higher stores 5, so 0 is never
            // written from the list; a stored 0 read and saved back becomes 1.
            return uiVal == 0 ? 1 : (uiVal == 1 ? 2 : (uiVal == 2 ? 3 : (uiVal == 3 ? 4 : 5)));
        }
    }
    ;

    (blocksNode
            .addChild(new H_configDDL(
                    new StringUpdater_dynResource(R.string.s_dynPar__for_boi_temp_boilerTarget, 1, S.F.C1)
                    {
                        @Override
                        protected CharSequence getReplacementString(int optionalVariation)
                        {
                            // 1.8F is the Fahrenheit size of a 1°C step, so the label shows the
                            // same step in either unit.
                            return UnitsHelper.useCelsius() ? "1°C" : "1.8F";
                        }
                    }
                    , mathSrcAcc
                    , StringArrayHelper.getNumeratedArray(S.getString(R.string.math, S.F.C1, S.F.AS), 1, 5)
            )
            )
    ).chainAddDeco(new H_node.StdDeco.EnablingCB(false, new CbCommodities.Access_0_or_else_with_defVal(mathSrcProp, 1)));
    //</editor-fold>

    CbCommodities.Access_0_or_else_with_defVal  morningWarmUp_notZero_cb = new CbCommodities.Access_0_or_else_with_defVal(dev.getConfigProperty(dev.INDEX_MornWarmUpTime), 15);
    // Warm-up time is shown only in reset scale mode, and its checkbox accessor is given 15 as its
    // default.
    blocksNode.addChild(
            new H_configET( S.concatWithSpaces(new int[]{R.string.s_useMaximumSupplySetpointUpon, R.string.s_transitionToOccupiedModeFor}, S.F.C1),this.dev.INDEX_MornWarmUpTime) 
        ).chainAddDeco(new H_node.StdDeco.EnablingCB(false, morningWarmUp_notZero_cb))
        .addDisplayCondition(new StdDisplayCondition.ShowIfTrue(resetScaleProp))
    ;

    H_blockTitle retTemp = mainNode.addChild(new H_blockTitle(R.string.returnTemperature));
    IntToBoolRegConv useReturnTemp_cb = new IntToBoolRegConv(dev.getConfigProperty(dev.INDEX_UseReturnTemp));

    // Everything about the return sensor sits in this group so that the checkbox decoration and
    // the gray-out below cover it as one unit.
    H_group retTempGrp = retTemp.addChild(new H_group(S.getString(R.string.useReturnSensorTo, S.F.C1, S.F.AC)));
    retTempGrp.chainAddDeco(new H_node.StdDeco.EnablingCB(false, useReturnTemp_cb));
    retTempGrp.addChild(new H_configET(S.getString(R.string.enableReturnHighLimit, S.F.BULLET, S.F.C1), this.dev.INDEX_HiReturnLim));
    retTempGrp.addChild(new H_configVal(new StringUpdater_dynResource(R.string.s_dynpar_for_section__boi_temp_ret, 1, S.F.C1, S.F.BULLET)
    {
        @Override
        protected CharSequence getReplacementString(int optionalVariation)
        {
            // 18F is a 10°C difference expressed in Fahrenheit degrees.
            return UnitsHelper.useCelsius() ? "10°C" : "18F";
        }
    }));

    // The gray-out applies to the children array copied at this point, so this line must stay
    // after every child of the group is added. A child added later would not be grayed while the
    // return sensor is off.
    new H_node.StdDeco.GrayOut(new BoolInverter(useReturnTemp_cb)).addTo(retTempGrp.getChildrenCopyArray());
}

}
