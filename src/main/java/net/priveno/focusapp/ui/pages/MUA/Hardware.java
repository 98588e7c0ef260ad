/*
 * Builds the hardware configuration page for an AirMakeUp device. It fills the inherited mainNode
 * with titled blocks of dropdowns, checkboxes and edit fields, each bound to a config property of
 * dev, either by index or through a SimpleAccess. The cooling block derives its on/off checkbox
 * from the cooling-stage count. Both the cooling details and the drive block show or hide through
 * display conditions that read those same properties, so visibility follows the stored values and
 * the page keeps no flags of its own.
 */
package net.priveno.focusapp.ui.pages.MUA;

import Helpers.EasySet;
import Helpers.S;
import Helpers.SimpleAccess;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.AirMakeUp;
import net.priveno.focusapp.registersManagement.ConfigProperty;
import net.priveno.focusapp.registersManagement.Converters.IntRegAccess_Offset;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;
import net.priveno.focusapp.ui.tools.ProList.H_node;
import net.priveno.focusapp.ui.tools.ProList.StdDisplayCondition;

public class Hardware extends ConfigPage_V2<AirMakeUp> {
    public Hardware(Object[] params) {
        super(params);
    }

    @Override
    protected String onGetPageSubtitle() {
        return S.getString(R.string.hardware, S.F.C1);
    }

    @Override
    protected void onPopulateProList() {

        H_blockTitle sequence_block = mainNode.addChild(new H_blockTitle(R.string.sequence));
        CharSequence[] volume_ddl_opts = {
                S.getString(R.string.singleVolume, S.F.C1, S.F.AS) + S.par(S.getString(R.string.noVFD, S.F.C1)),
                S.getString(R.string.dualVolume, S.F.C1, S.F.AS) + S.par(R.string.vfdActionBasedOnDigitalInputs, S.F.C1),
                S.getString(R.string.variableVolume, S.F.C1, S.F.AS) + S.par(R.string.vfdActionBasedOnPressureOrCO2, S.F.C1)
        };
        sequence_block.addChild(new H_configDDL(null, dev.INDEX_VolumeType, volume_ddl_opts));

        H_blockTitle exhaustFan_block = mainNode.addChild(new H_blockTitle(R.string.s_exhaustFanOccDO1));
        CharSequence[] exhaustFan_ddl_opts = {
                S.getString(R.string.s_noExhaustNoDemand),
                S.getString(R.string.s_noExhaustShowDemand),
                S.getString(R.string.s_showExhaustShowDemand)
        };
        exhaustFan_block.addChild(new H_configDDL(null, dev.INDEX_ExhaustDisplay, exhaustFan_ddl_opts));

        H_blockTitle heater_block = mainNode.addChild(new H_blockTitle(S.getString(R.string.modulatingHeatAO1)));
        heater_block.addChild(new H_configDDL(R.string.outputRange, dev.INDEX_AO1Range,
                new CharSequence[]{S.getString(R.string.s_0To10VDC), S.getString(R.string.s_2To10VDC)}));
        heater_block.addChild(new H_configCB(R.string.reverseActing, dev.INDEX_AO1RevAct));

        H_blockTitle cooling_block = mainNode.addChild(new H_blockTitle(R.string.s_mechanicalCoolingAO2));
        // Fetched once so the checkbox accessor and the stage-count dropdown below work on the
        // same property object.
        ConfigProperty cp_numCoolStages = dev.getConfigProperty(dev.INDEX_NumCoolStages);
        // The no-cooling state is not stored separately: the box reads checked for any stage count
        // above zero, and writing it stores 1 or 0. So unticking and ticking again gives one
        // stage, not an earlier choice of two.
        SimpleAccess coolingActive_simpleAccess = new SimpleAccess<Boolean>() {
            @Override
            public Boolean read() {
                return cp_numCoolStages.read() > 0;
            }

            @Override
            public void write(Boolean aBoolean) {
                cp_numCoolStages.write(aBoolean ? 1 : 0);
            }
        };
        cooling_block.addChild(new H_configCB(R.string.withMechanicalCooling, coolingActive_simpleAccess));
        // Collects the three cooling detail nodes so a single display condition can be applied to
        // all of them together.
        EasySet<H_node> h_nodes = new EasySet<>();
        // Uses the same stage-count property through an offset of 1 with the choices "1" and "2";
        // the zero-stage case is left to the checkbox above.
        cooling_block.addChild(h_nodes.add(new H_configDDL(S.getString(R.string.numberOfCoolingStages, S.F.C1),
                new IntRegAccess_Offset(cp_numCoolStages, 1), new CharSequence[]{"1", "2"})));
        cooling_block.addChild(h_nodes.add(new H_configET(R.string.minOFF, dev.INDEX_ComprMinOff)));
        cooling_block.addChild(h_nodes.add(new H_configET(R.string.minON, dev.INDEX_ComprMinOn)));
        // This condition reads the same accessor as the checkbox, so the stage, min-off and min-on
        // fields show only while the stage count is above zero.
        new StdDisplayCondition.ShowIfTrue(coolingActive_simpleAccess).applyTo__NT(h_nodes);

        H_blockTitle vfd_block = mainNode.addChild(new H_blockTitle(S.getString(R.string.s_varFrequencyDriveAO3)));
        // The whole drive block, with its output range, direction and voltage limits, is hidden
        // while the volume-type property reads zero.
        vfd_block.addDisplayCondition(new StdDisplayCondition.HideIfZero(dev.getConfigProperty(dev.INDEX_VolumeType)));
        vfd_block.addChild(new H_configDDL(R.string.outputRange, dev.INDEX_AO3Range,
                new CharSequence[]{S.getString(R.string.s_0To10VDC), S.getString(R.string.s_2To10VDC)}));
        vfd_block.addChild(new H_configCB(R.string.reverseActing, dev.INDEX_AO3RevAct));
        vfd_block.addChild(new H_configET(R.string.minimum, dev.INDEX_VFDriveMinVolts));
        vfd_block.addChild(new H_configET(R.string.maximum, dev.INDEX_VFDriveMaxVolts));

    }
}
