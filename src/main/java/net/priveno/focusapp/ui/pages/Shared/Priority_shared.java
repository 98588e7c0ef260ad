/*
 * Builds the priority configuration page for a Rooftop, BasicRooftop or Heatpump.
 * onPopulateProList maps the model's register indexes into locals and adds a general block with
 * the heat/cool deadband. When an index is present, it also adds the delay. Next comes a priority
 * block, where a checkbox switches the priority mode register between manual and automatic. The
 * same converter drives display conditions: the outdoor switch-over rows show in auto mode, and
 * the heating/cooling choice shows in manual mode.
 */
package net.priveno.focusapp.ui.pages.Shared;

import Helpers.S;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.BasicRooftop;
import net.priveno.focusapp.model.Heatpump;
import net.priveno.focusapp.model.Rooftop;
import net.priveno.focusapp.registersManagement.ConfigProperty;
import net.priveno.focusapp.registersManagement.Json.GenuineRegsTools.IntToBoolRegConv;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;
import net.priveno.focusapp.ui.tools.ProList.BinaryHandler;
import net.priveno.focusapp.ui.tools.ProList.StdDisplayCondition;

import static Helpers.S.F.C1;

public class Priority_shared extends ConfigPage_V2 {


    public Priority_shared(Object[] params) {
        super(params);
    }

    @Override
    protected void onPopulateProList() {
        int INDEX_DeadbandHeatCool, INDEX_DelayHeatCool, INDEX_PrioMode, INDEX_ManPrio, INDEX_PrioSwitchOutTemp, INDEX_PrioSwitchDiff;

        if (dev instanceof Rooftop) {
            Rooftop rt = (Rooftop) dev;
            INDEX_DeadbandHeatCool = rt.INDEX_DeadbandHeatCool;
            INDEX_DelayHeatCool = rt.INDEX_DelayHeatCool;
            INDEX_PrioMode = rt.INDEX_PrioMode;
            INDEX_ManPrio = rt.INDEX_ManPrio;
            INDEX_PrioSwitchOutTemp = rt.INDEX_PrioSwitchOutTemp;
            INDEX_PrioSwitchDiff = rt.INDEX_PrioSwitchDiff;
        } else if (dev instanceof BasicRooftop) {
            BasicRooftop brt = (BasicRooftop) dev;
            INDEX_DeadbandHeatCool = brt.INDEX_DeadbandHeatCool;
            INDEX_DelayHeatCool = brt.INDEX_DelayHeatCool;
            INDEX_PrioMode = brt.INDEX_PrioMode;
            INDEX_ManPrio = brt.INDEX_ManPrio;
            INDEX_PrioSwitchOutTemp = brt.INDEX_PrioSwitchOutTemp;
            INDEX_PrioSwitchDiff = brt.INDEX_PrioSwitchDiff;
        } else {
            // No delay index is taken from Heatpump here; 0 marks it as absent and is tested
            // further down.
            INDEX_DelayHeatCool = 0;
            // Any device that is neither a Rooftop nor a BasicRooftop is cast to Heatpump.
            Heatpump hp = (Heatpump) dev;
            INDEX_DeadbandHeatCool = hp.INDEX_DeadbandHeatCool;
            INDEX_PrioMode = hp.INDEX_PrioMode;
            INDEX_ManPrio = hp.INDEX_ManPrio;
            INDEX_PrioSwitchOutTemp = hp.INDEX_PrioSwitchOutTemp;
            INDEX_PrioSwitchDiff = hp.INDEX_PrioSwitchDiff;
        }

        H_blockTitle setup = mainNode.addChild(new H_blockTitle(R.string.general));

        setup.addChild(new H_configET(R.string.s_deadbandBetweenHeatingAndCooling, INDEX_DeadbandHeatCool));
        // An index of zero means no delay row is added, whichever model supplied it.
        if (INDEX_DelayHeatCool != 0) {
            setup.addChild(new H_configET(R.string.delayBetweenHeatingAndCooling, INDEX_DelayHeatCool));
        }

        H_blockTitle prio = mainNode.addChild(new H_blockTitle(R.string.priorityMode));
        ConfigProperty priorityMode = dev.getConfigProperty(INDEX_PrioMode);
        // One converter over the priority mode register is shared by the checkbox and both display
        // conditions, so all three read the same value.
        IntToBoolRegConv priorityModeConv = new IntToBoolRegConv(priorityMode);
        // True means manual and false means automatic, which is why the auto rows use ShowIfFalse
        // below.
        BinaryHandler manOrAuto = new BinaryHandler(BinaryHandler.BoolType.ManualTRUE_autoFALSE, priorityModeConv);
        prio.addChild(new H_configCB(null, manOrAuto));

        StdDisplayCondition.ShowIfFalse ifAuto = new StdDisplayCondition.ShowIfFalse(priorityModeConv);
        StdDisplayCondition.ShowIfTrue ifMan = new StdDisplayCondition.ShowIfTrue(priorityModeConv);

        prio.addChild(new H_configET(R.string.outsideTemperature, INDEX_PrioSwitchOutTemp)).addDisplayCondition(ifAuto);
        prio.addChild(new H_configET(R.string.differential, INDEX_PrioSwitchDiff)).addDisplayCondition(ifAuto);

        // This dropdown has no label and lists heating first, then cooling. It is shown only when
        // the mode reads as manual.
        prio.addChild(new H_configDDL(null, INDEX_ManPrio, new CharSequence[]{S.getString(R.string.heating, C1), S.getString(R.string.cooling,C1)}))
                .addDisplayCondition(ifMan);
    }

    @Override
    protected String onGetPageSubtitle() {
        return S.getString(R.string.priorityConfiguration,C1);
    }
}
