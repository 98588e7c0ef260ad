/*
 * Fills the configuration list for the winter sequence of an AirMakeUp unit. A general block holds
 * the enabling outside temperature and the proportional and integral settings for modulating heat.
 * A discharge-air block holds a checkbox bound to one register converter and two groups of scale
 * points. Each group's display condition reads that same converter, so exactly one group shows at
 * a time and toggling the checkbox swaps them.
 */
package net.priveno.focusapp.ui.pages.MUA;

import Helpers.S;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.AirMakeUp;
import net.priveno.focusapp.registersManagement.Converters.IntRegBinaryInverter;
import net.priveno.focusapp.registersManagement.Json.GenuineRegsTools.IntToBoolRegConv;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;
import net.priveno.focusapp.ui.tools.ProList.BinaryHandler;
import net.priveno.focusapp.ui.tools.ProList.BoolType_I;
import net.priveno.focusapp.ui.tools.ProList.H_group;
import net.priveno.focusapp.ui.tools.ProList.H_node;
import net.priveno.focusapp.ui.tools.ProList.StdDisplayCondition;

/**
 * Refer to {@link net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2}
 */
public class Winter extends ConfigPage_V2<AirMakeUp>{

    public Winter(Object[] params){
        super(params);
    }

    @Override
    protected void onPopulateProList(){

        H_blockTitle bt = mainNode.addChild( new H_blockTitle(R.string.general) );
        bt.addChild(new H_configET(R.string.enableWinterSequenceWhenOutsideTempIsBelow, dev.INDEX_WinterSeqEnTemp));
        bt.addChild(new H_configET(R.string.proportional, dev.INDEX_ModHeatProp));
        bt.addChild(new H_configET(R.string.integral, dev.INDEX_ModHeatInt));

        bt = mainNode.addChild( new H_blockTitle(R.string.dischargeAirTempScale) );
        // One converter instance feeds the checkbox and both display conditions below, keeping
        // them in step; the inverter sits between the HeatingBasedOnDem register and the boolean
        // state.
        IntToBoolRegConv conv = new IntToBoolRegConv(new IntRegBinaryInverter(dev.getConfigProperty(dev.INDEX_HeatingBasedOnDem)));
        bt.addChild(new H_configCB( R.string.calculateDischargeAirSetpointUsing, new BinaryHandler(new BoolType_I() {
                    @Override
                    public String getValueString(Boolean o) {
                        // True is labelled outside temperature and false zone demand, which
                        // matches the groups shown for each state.
                        return S.getString(o? R.string.outsideTemp : R.string.zoneDemand, S.F.C1);
                    }

                    @Override
                    public boolean prefersDoubleToggle() {
                        return true;
                    }
                }, conv))
        );

        H_group gr = bt.addChild( new H_group(S.getString(R.string.value, S.F.C1, S.F.PL)));
        // Zone demand group, shown when the converter reads false; it maps three demand points
        // (min, default, max) to discharge air setpoints.
        gr.addDisplayCondition(new StdDisplayCondition.ShowIfFalse(conv));

        gr.addChild(new H_configET(S.getString( R.string.zoneDemand, S.F.C1, S.F.AS) + S.par(R.string.min), dev.INDEX_DemandScaleMin));
        // The discharge setpoint registers for min and max are shared with the outside temperature
        // group, so editing either group changes the same values.
        gr.addChild(new H_configET(R.string.dischargeAirSP, dev.INDEX_DischTempScaleMin)).chainAddDeco( new H_node.StdDeco.BottomSeparationDeco__Subtle() );

        gr.addChild(new H_configET(S.getString( R.string.zoneDemand, S.F.C1, S.F.AS) + S.par(R.string.default_), dev.INDEX_DemandScaleMid));
        gr.addChild(new H_configET(R.string.dischargeAirSP, dev.INDEX_DischTempScaleMid)).chainAddDeco( new H_node.StdDeco.BottomSeparationDeco__Subtle() );

        gr.addChild(new H_configET(S.getString( R.string.zoneDemand, S.F.C1, S.F.AS) + S.par(R.string.max), dev.INDEX_DemandScaleMax));
        gr.addChild(new H_configET(R.string.dischargeAirSP, dev.INDEX_DischTempScaleMax));

        gr = bt.addChild(new H_group( S.getString(R.string.value, S.F.C1, S.F.PL)));
        // Outside temperature group, shown when the converter reads true; it has only min and max
        // points, so DischTempScaleMid is edited only in the demand group.
        gr.addDisplayCondition(new StdDisplayCondition.ShowIfTrue(conv));

        gr.addChild(new H_configET(R.string.outsideTemperature, dev.INDEX_OutTempScaleMin));
        gr.addChild(new H_configET(R.string.dischargeAirSP, dev.INDEX_DischTempScaleMin)).chainAddDeco( new H_node.StdDeco.BottomSeparationDeco__Subtle() );

        gr.addChild(new H_configET(R.string.outsideTemperature, dev.INDEX_OutTempScaleMax));
        gr.addChild(new H_configET(R.string.dischargeAirSP, dev.INDEX_DischTempScaleMax));
    }

    @Override
    protected String onGetPageSubtitle() {
        // Subtitle is the winter sequence string with the first letter capitalised.
        return S.getString(R.string.winterSequence, S.F.C1);
    }
}
