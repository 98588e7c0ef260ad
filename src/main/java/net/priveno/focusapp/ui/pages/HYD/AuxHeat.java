/*
 * Builds the hydronics auxiliary-heat configuration page. If the Wiz check finds no aux heat for
 * the device, the page shows a single disabled entry and stops. Heat-pump sequence 5 gets an
 * enable checkbox and a group of boiler conditions driven by the Pump3MathSel register. Every
 * other sequence gets aux-heat-only, geothermal activation temperature and activation-delay
 * fields, plus a minimum run time for sequence 1 only.
 */
package net.priveno.focusapp.ui.pages.HYD;

import Helpers.S;
import Helpers.StringArrayHelper;

import net.priveno.focusapp.R;
import net.priveno.focusapp.informer.Wiz;
import net.priveno.focusapp.model.Hydronics;
import net.priveno.focusapp.registersManagement.ConfigProperty;
import net.priveno.focusapp.registersManagement.Converters.IntRegAccess_limitedRange;
import net.priveno.focusapp.registersManagement.Converters.IntRegBinaryInverter;
import net.priveno.focusapp.registersManagement.Converters.IntRegConverter_isVal;
import net.priveno.focusapp.registersManagement.Json.GenuineRegsTools.BoolToIntRegConv;
import net.priveno.focusapp.registersManagement.Json.GenuineRegsTools.IntToBoolRegConv;
import net.priveno.focusapp.registersManagement.NumRegSpecs;
import net.priveno.focusapp.registersManagement.NumericRegAdapter;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;
import net.priveno.focusapp.ui.tools.ProList.BinaryHandler;
import net.priveno.focusapp.ui.tools.ProList.H_group;
import net.priveno.focusapp.ui.tools.ProList.StdDisplayCondition;
import net.priveno.lib.PrivenoUnit;

public class AuxHeat extends ConfigPage_V2<Hydronics> {

    public AuxHeat(Object[] passedObjects) {
        super(passedObjects);
    }

    @Override
    protected void onPopulateProList() {
        // Read before the aux-heat check. It drives both the sequence-5 branch and the sequence-1
        // run-time field.
        int hpp_seq = (Integer) dev.getConfigValue(dev.INDEX_HeatpumpSequence);

        if (!Wiz.HYD.seq_has_auxHeat(dev)) {
            mainNode.addChild(new H_configVal(R.string.disabled, null));
            return;
        }

        H_blockTitle setup = mainNode.addChild(new H_blockTitle(R.string.setup));

        if (hpp_seq == 5) {
            ConfigProperty Pump3MathSel = dev.getConfigProperty(dev.INDEX_Pump3MathSel);

            // One register feeds two controls. The checkbox sees Pump3MathSel through an is-5 test
            // that is turned into an int, inverted and turned back into a boolean. The dropdown
            // below sees the same register limited to 0 to 4.
            IntRegBinaryInverter invInt = new IntRegBinaryInverter(new BoolToIntRegConv(new IntRegConverter_isVal(Pump3MathSel, 5, 0)));
            IntToBoolRegConv useBothIfEnabled = new IntToBoolRegConv(invInt);
            // The option list is numbered starting at 1, while register values are limited to 0 to
            // 4, so register 0 maps to the first option.
            IntRegAccess_limitedRange regs_0_4 = new IntRegAccess_limitedRange(Pump3MathSel, 0, 4, 0);

            setup.addChild(new H_configCB(R.string.enable__asVerb, useBothIfEnabled));

            H_group h_group = setup.addChild(new H_group(R.string.useBothBoilersWhen));
            // The whole group hides while the checkbox reads false. The delay, math, setpoint and
            // duration fields therefore appear only when the feature is enabled.
            h_group.addDisplayCondition(new StdDisplayCondition.HideIfFalse(useBothIfEnabled));

            // Children are added in this order so the labels read as one sentence: setpoint not
            // reached for a time, or when the chosen math is greater than a setpoint for a
            // duration.
            h_group.addChildren_ns(
                    new H_configET(R.string.s_setpointInEitherTankNotReachedFor, dev.INDEX_EmgHeatActivTime),
                    new H_configDDL(R.string.orWhen, regs_0_4, StringArrayHelper.getNumeratedArray(S.getString(R.string.math, S.F.C1), 1, 5)),
                    new H_configET(R.string.isGreaterThan, dev.INDEX_Pump3Setpoint),
                    new H_configET(R.string.for_, new NumericRegAdapter(dev.getConfigProperty(dev.INDEX_Pump3Diff), new NumRegSpecs(1, 99, PrivenoUnit.MIN)))
            );
        } else {
            // The two branches share only EmgHeatActivTime. The checkbox value reaches the
            // register through BinaryHandler in Empty mode wrapping the int-to-bool converter.
            IntToBoolRegConv useAuxHeatOnly = new IntToBoolRegConv(dev.getConfigProperty(dev.INDEX_UseAuxHeatOnly));
            setup.addChild(new H_configCB(R.string.useAuxHeatOnly, new BinaryHandler(BinaryHandler.BoolType.Empty, useAuxHeatOnly)));
            setup.addChild(new H_configET(R.string.geothermalWaterTemperatureAtWhichToActivateAuxHeat, dev.INDEX_MinGeoTemp));
            setup.addChild(new H_configET(R.string.activateAuxHeatWhenHotTankSetpointNotReachedFor, dev.INDEX_EmgHeatActivTime));
            // Only sequence 1 exposes a minimum aux-heat run time.
            if (hpp_seq == 1)
                setup.addChild(new H_configET(R.string.minimumRunTimeForAuxiliaryHeat, dev.INDEX_EmgHeatRunTime));

        }
    }

    @Override
    protected String onGetPageSubtitle() {
        return S.getString(R.string.auxiliaryHeat, S.F.C1);
    }
}
