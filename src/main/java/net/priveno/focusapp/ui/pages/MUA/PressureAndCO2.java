/*
 * Configures how the drive is controlled: a toggle picks CO2 or pressure control, and that same
 * register hides whichever block of settings does not apply. The pressure block holds the
 * setpoint, the tuning values and the input ranges. The CO2 block holds only a setpoint and a
 * proportional value.
 */
package net.priveno.focusapp.ui.pages.MUA;

import Helpers.S;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.AirMakeUp;
import net.priveno.focusapp.registersManagement.Json.GenuineRegsTools.IntToBoolRegConv;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;
import net.priveno.focusapp.ui.tools.ProList.BinaryHandler;
import net.priveno.focusapp.ui.tools.ProList.BoolType_I;
import net.priveno.focusapp.ui.tools.ProList.StdDisplayCondition;

import static Helpers.S.F.AS;
import static Helpers.S.F.C1;
import static Helpers.S.par;

public class PressureAndCO2 extends ConfigPage_V2<AirMakeUp>
{
    public PressureAndCO2(Object[] parameters) {super(parameters); }

    @Override protected void onPopulateProList() {
        H_blockTitle s1_t    =mainNode.addChild(new H_blockTitle(R.string.sequence));
                // The checkbox has no separate label; its value text shows CO2 control when the
                // register converts to true and pressure control when it converts to false.
                s1_t.addChild(new H_configCB(null,new BinaryHandler(new BoolType_I() {
                    @Override public boolean prefersDoubleToggle() { return true; }
                    @Override public String getValueString(Boolean val) { return S.getString(val?R.string.CO2_control:R.string.pressureControl, C1); }
                }, new IntToBoolRegConv(dev.getConfigProperty(dev.INDEX_VFDriveUseCO2)))));

        H_blockTitle s2_t    =mainNode.addChild(new H_blockTitle(R.string.pressure));
                // A register value of 1 hides the pressure block and a value of 0 hides the CO2
                // block, so for these two values exactly one block is shown.
                s2_t.addDisplayCondition(new StdDisplayCondition.HideIfValue(dev.getConfigProperty(dev.INDEX_VFDriveUseCO2),1));
                s2_t.addChild(new H_configET(R.string.setpoint,dev.INDEX_PressureSP));
                s2_t.addChild(new H_configET(R.string.proportional,dev.INDEX_PressureProp));
                s2_t.addChild(new H_configET(R.string.integral,dev.INDEX_PressureInt));
                // Software below 710 offers three pressure ranges, and 710 or above adds two more
                // at the end. The first three positions therefore keep the same meaning on both.
                if (dev.getSoftwareVersion() < 710) s2_t.addChild(new H_configDDL(S.getString(R.string.inputRange, C1,AS)+(par(R.string.pressure)), dev.INDEX_PressInputMode,
                    new CharSequence[] {S.getString(R.string.s_minus25slash25Pa), S.getString(R.string.s_minus50slash50Pa), S.getString(R.string.s_minus100slash100Pa)}));
                else s2_t.addChild(new H_configDDL(S.getString(R.string.inputRange, C1,AS)+(par(R.string.pressure)), dev.INDEX_PressInputMode,
                        new CharSequence[] {S.getString(R.string.s_minus25slash25Pa), S.getString(R.string.s_minus50slash50Pa), S.getString(R.string.s_minus100slash100Pa),S.getString(R.string.s_minus62p5slash62p5Pa),S.getString(R.string.s_minus125slash125Pa)}));
                // The voltage range list is the same on every software version.
                s2_t.addChild(new H_configDDL(S.getString(R.string.inputRange, C1,AS)+(par(R.string.voltage)), dev.INDEX_PressInputVolts,
                        new CharSequence[] {S.getString(R.string.s_0to5VDC), S.getString(R.string.s_1to5VDC)}));
        H_blockTitle s3_t    =mainNode.addChild(new H_blockTitle(R.string.CO2));
                s3_t.addDisplayCondition(new StdDisplayCondition.HideIfValue(dev.getConfigProperty(dev.INDEX_VFDriveUseCO2),0));
                s3_t.addChild(new H_configET(R.string.setpoint,dev.INDEX_DioxydeSP));
                s3_t.addChild(new H_configET(R.string.proportional,dev.INDEX_DioxydeProp));
    }

    @Override protected String onGetPageSubtitle() { return S.getString(R.string.pressureForwardSlashCO2,C1); }
}
