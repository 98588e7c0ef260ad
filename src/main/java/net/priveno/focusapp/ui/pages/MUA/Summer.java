/*
 * Configures the summer sequence: the outside temperature that enables it, whether mechanical
 * cooling follows zone demand, and the settings for each of the two cooling stages. The setpoint
 * and differential fields of both stages are collected into one set and shown only while
 * demand-based cooling is enabled. The per-stage enable temperatures stay visible at all times.
 */
package net.priveno.focusapp.ui.pages.MUA;

import Helpers.EasySet;
import Helpers.S;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.AirMakeUp;
import net.priveno.focusapp.registersManagement.Json.GenuineRegsTools.IntToBoolRegConv;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;
import net.priveno.focusapp.ui.tools.ProList.H_group;
import net.priveno.focusapp.ui.tools.ProList.H_node;
import net.priveno.focusapp.ui.tools.ProList.StdDisplayCondition;

import static Helpers.S.F.C1;

public class Summer extends ConfigPage_V2<AirMakeUp> {
    public Summer(Object[] parameters) {super(parameters);}

    @Override protected void onPopulateProList() {
        H_blockTitle s1=mainNode.addChild(new H_blockTitle(R.string.general));
                s1.addChild(new H_configET(R.string.s_enableSummerSequenceWhenOutsideTempIsAbove, dev.INDEX_SummerSeqEnTemp));
                s1.addChild(new H_configCB(R.string.controlMechanicalCoolingStagesBasedOnZoneDemand, dev.INDEX_CoolBasedOnDemand));
       H_blockTitle s2=mainNode.addChild(new H_blockTitle(R.string.s_coolingBasedOnDemand));
       // s2_nodes gathers only the setpoint and differential fields, four in all. Each add call
       // also passes its node on into addChildren_ns, so these fields are added to the page as
       // well as to the set.
       EasySet<H_node> s2_nodes=new EasySet<>();
        H_group s2_1=s2.addChild(new H_group(R.string.stage1));
                s2_1.addChildren_ns(
                     s2_nodes.add(new H_configET(R.string.setpoint,        dev.INDEX_CoolStage1SP)),
                     s2_nodes.add(new H_configET(R.string.differential,    dev.INDEX_CoolStage1Diff)),
                                     new H_configET(R.string.s_enableStage1whenOutsideTemperatureIsAbove ,dev.INDEX_Cool1OutTempEn)
                                  );
        H_group s2_2=s2.addChild(new H_group(R.string.stage2));
                s2_2.addChildren_ns(
                     s2_nodes.add(new H_configET(R.string.setpoint,        dev.INDEX_CoolStage2SP  )),
                     s2_nodes.add(new H_configET(R.string.differential,    dev.INDEX_CoolStage2Diff)),
                                     new H_configET(R.string.s_enableStage2whenOutsideTemperatureIsAbove ,dev.INDEX_Cool2OutTempEn)

                                   );

        // The show condition goes only on the collected fields, so the stage group titles and the
        // enable-temperature fields are never hidden by it.
        new StdDisplayCondition.ShowIfTrue(
                 new IntToBoolRegConv(dev.getConfigProperty(dev.INDEX_CoolBasedOnDemand))
                                          ).applyTo__NT(s2_nodes);

    }

    @Override protected String onGetPageSubtitle() { return S.getString(R.string.summerSequence,C1); }

}
