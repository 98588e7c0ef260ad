/*
 * Output config page for the water loop controller. It fetches the config properties for the
 * outputs, then adds one heading block per output, from 1 to 5, each with its setpoint and band or
 * differential fields. An optional sequence block comes first, and only when Wiz reports that the
 * device supports sequence selection. Output 2's heading is built from the current bypass and
 * damper settings. Output 5 adds a mode checkbox whose converter also controls whether the minimum
 * field is shown.
 */
package net.priveno.focusapp.ui.pages.WLC;

import Helpers.S;
import Helpers.SimpleAccess;

import net.priveno.focusapp.R;
import net.priveno.focusapp.informer.Wiz;
import net.priveno.focusapp.model.WaterLoopController;
import net.priveno.focusapp.registersManagement.ConfigProperty;
import net.priveno.focusapp.registersManagement.Json.GenuineRegsTools.IntToBoolRegConv;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;
import net.priveno.focusapp.ui.tools.ProList.BinaryHandler;
import net.priveno.focusapp.ui.tools.ProList.StdDisplayCondition;
import net.priveno.focusapp.ui.tools.Tools.Txt.StringUpdater;

class WLC_Output extends ConfigPage_V2<WaterLoopController> {


    public WLC_Output(Object[] _data) {
        super(_data);
    }

    @Override
    protected String onGetPageSubtitle() {
        return S.getString(R.string.output, S.F.C1);
    }

    @Override
    protected void onPopulateProList() {

        // Read once while the list is populated, so it decides whether the sequence block is built
        // at all.
        boolean can_select_sequence = Wiz.WLC.supports_sequence_sel(dev);

        //<editor-fold desc="prepare config properties">

        final ConfigProperty cp_bypass = dev.getConfigProperty(dev.INDEX_UseBypass);
        final ConfigProperty cp_damper = dev.getConfigProperty(dev.INDEX_UseDamper);

        final ConfigProperty cp_sp1 = dev.getConfigProperty(dev.INDEX_OutSP1);
        final ConfigProperty cp_sp2 = dev.getConfigProperty(dev.INDEX_OutSP2);
        final ConfigProperty cp_sp3 = dev.getConfigProperty(dev.INDEX_OutSP3);
        final ConfigProperty cp_sp4 = dev.getConfigProperty(dev.INDEX_OutSP4);
        final ConfigProperty cp_sp5 = dev.getConfigProperty(dev.INDEX_OutSP5);

        final ConfigProperty cp_band1 = dev.getConfigProperty(dev.INDEX_OutBand1);
        final ConfigProperty cp_band2 = dev.getConfigProperty(dev.INDEX_OutBand2);
        final ConfigProperty cp_band3 = dev.getConfigProperty(dev.INDEX_OutBand3);
        final ConfigProperty cp_band4 = dev.getConfigProperty(dev.INDEX_OutBand4);
        final ConfigProperty cp_band5 = dev.getConfigProperty(dev.INDEX_OutBand5);

        final ConfigProperty cp_heatCoolDelay = dev.getConfigProperty(dev.INDEX_HeatCoolDelay);

        //</editor-fold>

        StringUpdater _SUP_bypassOrDamper = new StringUpdater() {
            // Builds the title from the current bypass and damper values on each call, so the
            // heading for output 2 can follow changes to those settings.
            @Override
            public String toString() {
                boolean is_bypass = (int) cp_bypass.read() == 1;
                boolean is_damper = (int) cp_damper.read() == 1;

                String S_bypass = S.getString(R.string.bypassRetTemp);
                String S_damper = S.getString(R.string.damperSuppTemp, S.F.C1);
                String S_default = S.getString(R.string.coolSuppTemp);

                // Bypass takes precedence: if both read 1, the bypass label is used, and if
                // neither does, the cooling supply label is used. The literal 2 is concatenated
                // right after the output label.
                return S.getString(R.string.output__as_out, S.F.C1) + 2 + " - " + (is_bypass ? S_bypass : is_damper ? S_damper : S_default);
            }
        };
        {

            if (can_select_sequence) {

                H_blockTitle blockTitle_sequence = mainNode.addChild(new H_blockTitle(R.string.sequence));

                SimpleAccess<Integer> access_bypass = new SimpleAccess<Integer>() {
                    @Override
                    public Integer read() {
                        return cp_bypass.read();
                    }

                    @Override
                    public void write(Integer data) {
                        // Any write here, including 0, also writes 0 to the damper. The damper
                        // accessor does the reverse, so these two checkboxes never store both
                        // options as 1.
                        cp_bypass.write(data);
                        cp_damper.write(0);
                    }
                };
                SimpleAccess<Integer> access_damper = new SimpleAccess<Integer>() {
                    @Override
                    public Integer read() {
                        return cp_damper.read();
                    }

                    @Override
                    public void write(Integer data) {
                        cp_damper.write(data);
                        cp_bypass.write(0);
                    }
                };

                // IntToBoolRegConv wraps the exclusive accessors, so the checkboxes write through
                // them rather than straight to the properties.
                blockTitle_sequence.addChild(new H_configCB(R.string.withBypassValve, new IntToBoolRegConv(access_bypass)));
                blockTitle_sequence.addChild(new H_configCB(R.string.output2IsADamper, new IntToBoolRegConv(access_damper)));
                blockTitle_sequence.addChild(new H_configET(R.string.delayBetweenHeatingAndCooling, cp_heatCoolDelay));
            }
        }

        {
            // The output number is concatenated as a bare int between the output label and the
            // role names.
            H_blockTitle blockTitle_out1 = mainNode.addChild(new H_blockTitle(S.getString(R.string.output__as_out, S.F.C1) +1+ " - "+S.getString(R.string.boiler, S.F.C1) + " - (" + S.getString(R.string.supplyTemp, S.F.C1) + ")"));
            blockTitle_out1.addChild(new H_configET(R.string.setpoint, cp_sp1));
            blockTitle_out1.addChild(new H_configET(R.string.differential, cp_band1));
        }

        {
            // Uses the updater instead of a fixed string, because output 2's role depends on the
            // bypass and damper settings.
            H_blockTitle blockTitle_out2 = mainNode.addChild(new H_blockTitle(_SUP_bypassOrDamper));
            blockTitle_out2.addChild(new H_configET(R.string.setpoint, cp_sp2));
            blockTitle_out2.addChild(new H_configET(R.string.differential, cp_band2));
            // This checkbox takes the register index directly rather than a prepared
            // ConfigProperty.
            blockTitle_out2.addChild(new H_configCB(R.string.reverseActing, dev.INDEX_Out2RevAct));
        }

        {
            H_blockTitle blockTitle_out3 = mainNode.addChild(new H_blockTitle(S.getString(R.string.output__as_out, S.F.C1) + 3 + " - " + S.getString(R.string.pump, S.F.C1) + " - (" + S.getString(R.string.supplyTemp, S.F.C1) + ")"));
            blockTitle_out3.addChild(new H_configET(R.string.setpoint, cp_sp3));
            blockTitle_out3.addChild(new H_configET(R.string.differential, cp_band3));
        }

        {
            H_blockTitle blockTitle_out4 = mainNode.addChild(new H_blockTitle(S.getString(R.string.output__as_out, S.F.C1)+4+" - "+S.getString(R.string.coolTower, S.F.C1) + " " + S.getString(R.string.stage__as_st, S.F.C1) + 1 + " - (" + S.getString(R.string.supplyTemp, S.F.C1) + ")"));
            blockTitle_out4.addChild(new H_configET(R.string.setpoint, cp_sp4));
            blockTitle_out4.addChild(new H_configET(R.string.differential, cp_band4));
        }

        {
            H_blockTitle blockTitle_out5 = mainNode.addChild(new H_blockTitle(S.getString(R.string.output__as_out, S.F.C1)+5+" - "+S.getString(R.string.coolTower, S.F.C1) + " " + S.getString(R.string.stage__as_st, S.F.C1) + 2 + " - (" + S.getString(R.string.supplyTemp, S.F.C1) + ")"));
            blockTitle_out5.addChild(new H_configET(R.string.setpoint, cp_sp5));

            // One converter is shared by the mode checkbox and the display condition of the
            // minimum field, so both read the same Out5UseDiff register.
            IntToBoolRegConv conv=new IntToBoolRegConv(dev.getConfigProperty(dev.INDEX_Out5UseDiff));
            // The checkbox has no string resource label. Its meaning comes from the
            // DifferentialTRUE_proportionalFALSE mode given to BinaryHandler.
            blockTitle_out5.addChild(new H_configCB(null,
                    new BinaryHandler(BinaryHandler.BoolType.DifferentialTRUE_proportionalFALSE, conv)));

            // Output 5 uses a band field instead of a differential one, and this field is added
            // without a display condition.
            blockTitle_out5.addChild(new H_configET(R.string.band, cp_band5));

            // minimum only applies to proportional mode
            blockTitle_out5.addChild(new H_configET(R.string.minimum,dev.INDEX_Out5Min))
                    .addDisplayCondition(new StdDisplayCondition.ShowIfFalse(conv));

        }

    }


}
