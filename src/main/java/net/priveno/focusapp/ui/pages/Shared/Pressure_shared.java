/*
 * Builds the static-pressure configuration page for a Rooftop or a Heatpump. onPopulateProList
 * first copies the model's register indexes into locals, so one layout serves both models. It then
 * reads the pressure control mode once: a value of 2 adds a drive settings block, and any other
 * value adds a damper setup block. The software version decides how many range choices each
 * dropdown offers. generateDDL_forOutputRange builds the output range dropdown for either block.
 */
package net.priveno.focusapp.ui.pages.Shared;

import Helpers.S;

import java.util.Arrays;

import net.priveno.focusapp.R;
import net.priveno.focusapp.informer.Wiz;
import net.priveno.focusapp.model.Heatpump;
import net.priveno.focusapp.model.Rooftop;
import net.priveno.focusapp.registersManagement.IntDeactivateManager;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;
import net.priveno.focusapp.ui.tools.ProList.H_node;

import static Helpers.S.F.AS;
import static Helpers.S.F.C1;
import static Helpers.S.par;

public class Pressure_shared extends ConfigPage_V2 {

    public Pressure_shared(Object[] params) {
        super(params);
    }

    @Override
    protected String onGetPageSubtitle() {
        return S.getString(R.string.pressureConfiguration,C1);
    }

    @Override
    protected void onPopulateProList() {
        // These locals hold register indexes taken from whichever model dev is, so the rows below
        // need no further type checks.
        int INDEX_PressSP, INDEX_PressDiff, INDEX_PressureRange, INDEX_PressInVoltRange, INDEX_DamperDelay, INDEX_BypassDir, INDEX_DamperSpeed, INDEX_BypassRange, INDEX_VfdMinVolts, INDEX_VfdMaxVolts, INDEX_PressureCtrlMode;

        if (dev instanceof Rooftop) {
            Rooftop rt = (Rooftop) dev;
            INDEX_PressSP = rt.INDEX_PressSP;
            INDEX_PressDiff = rt.INDEX_PressDiff;
            INDEX_PressureRange = rt.INDEX_PressureRange;
            INDEX_PressInVoltRange = rt.INDEX_PressInVoltRange;
            INDEX_DamperDelay = rt.INDEX_DamperDelay;
            INDEX_BypassDir = rt.INDEX_BypassDir;
            INDEX_DamperSpeed = rt.INDEX_DamperSpeed;
            INDEX_BypassRange = rt.INDEX_BypassRange;
            INDEX_VfdMinVolts = rt.INDEX_VfdMinVolts;
            INDEX_VfdMaxVolts = rt.INDEX_VfdMaxVolts;
            INDEX_PressureCtrlMode = rt.INDEX_PressControlMode;
        } else {
            // Any dev that is not a Rooftop is cast to Heatpump. Its fields have different names
            // (PressInRange, BypassDamperDir, PressCtrlMode) but fill the same roles.
            Heatpump hp = (Heatpump) dev;
            INDEX_PressSP = hp.INDEX_PressSP;
            INDEX_PressDiff = hp.INDEX_PressDiff;
            INDEX_PressureRange = hp.INDEX_PressInRange;
            INDEX_PressInVoltRange = hp.INDEX_PressInVoltRange;
            INDEX_DamperDelay = hp.INDEX_DamperDelay;
            INDEX_BypassDir = hp.INDEX_BypassDamperDir;
            INDEX_DamperSpeed = hp.INDEX_DamperSpeed;
            INDEX_BypassRange = hp.INDEX_BypassRange;
            INDEX_VfdMinVolts = hp.INDEX_VfdMinVolts;
            INDEX_VfdMaxVolts = hp.INDEX_VfdMaxVolts;
            INDEX_PressureCtrlMode = hp.INDEX_PressCtrlMode;
        }

        // The mode is read once, when the page is built. Only a mode value of exactly 2 selects
        // the drive layout; every other value selects the damper layout.
        boolean isVFD = dev.getConfigProperty(INDEX_PressureCtrlMode).read()==2;

        //region Setpoint
        H_blockTitle setpoint = mainNode.addChild(new H_blockTitle(R.string.staticPressure));

        setpoint.addChild(new H_configET(R.string.setpoint, INDEX_PressSP));
        setpoint.addChild(new H_configET(R.string.differential, INDEX_PressDiff));
        // Order matters here: lower software versions are offered only a leading slice of this
        // array, so new ranges must be appended at the end.
        CharSequence[] inPressRanges = {S.getString(R.string.s_0to1dot0in_H2O), S.getString(R.string.s_0to2dot5in_H2O)
                , S.getString(R.string.s_0to2dot0in_H2O), S.getString(R.string.s_0to1dot5in_H2O)};

        // The version sets the slice length. For example, version 530 gives 3 (the first three
        // ranges), 600 or more gives 4, and anything below 500 gives 1.
        int optionsLimit = dev.getSoftwareVersion() >= 600 ? 4 : dev.getSoftwareVersion() >= 530 ? 3 : dev.getSoftwareVersion() >= 500 ? 2 : 1;

        setpoint.addChild(new H_configDDL(S.getString(R.string.inputRange,AS,C1) + par(R.string.pressure,C1), INDEX_PressureRange, Arrays.copyOfRange(inPressRanges, 0, optionsLimit)));

        // The voltage input range row is added only when info.sw_v is 530 or higher.
        if (dev.info.sw_v >= 530) {
            CharSequence[] options = new CharSequence[]{S.getString(R.string.s_0to5VDC), S.getString(R.string.s_1to5VDC)};
            setpoint.addChild(new H_configDDL(S.getString(R.string.inputRange,AS,C1) + par(R.string.voltage,C1), INDEX_PressInVoltRange, options));
        }
        //endregion

        if (!isVFD) {
            //region Damper Output
            H_blockTitle damper = mainNode.addChild(new H_blockTitle(R.string.damperSetup));

            CharSequence[] openDir = {S.getString(R.string.counterClockwise,C1), S.getString(R.string.clockwise,C1)};

            damper.addChild(new H_configDDL(R.string.damperOpeningDirection, INDEX_BypassDir, openDir));
            damper.addChild(new H_configET(R.string.openingDelay, INDEX_DamperDelay));

            // The labels run from 5 down to 1, so the first option reads 5.
            CharSequence[] speeds = {"5", "4", "3", "2", "1"};
            damper.addChild(new H_configDDL(R.string.actionSpeed, INDEX_DamperSpeed, speeds));
            // The damper block and the drive block both bind the same range register through this
            // helper.
            damper.addChild(generateDDL_forOutputRange(INDEX_BypassRange));
            //endregion
        }

        if (isVFD) {
            //region Drive Output
            H_blockTitle drive = mainNode.addChild(new H_blockTitle(R.string.driveSettings));

            // In drive mode the bypass direction register is reused and relabeled as direct or
            // reverse acting. The speed and range registers below are reused the same way.
            CharSequence[] openDir = {S.getString(R.string.directActing,C1), S.getString(R.string.reverseActing,C1)};

            drive.addChild(new H_configDDL(R.string.driveOperation, INDEX_BypassDir, openDir));

            CharSequence[] speeds = {"5", "4", "3", "2", "1"};
            drive.addChild(new H_configDDL(R.string.actionSpeed, INDEX_DamperSpeed, speeds));
            drive.addChild(generateDDL_forOutputRange(INDEX_BypassRange));

            // The minimum and maximum voltage rows appear only when Wiz.VFD reports that this
            // device supports them.
            if (Wiz.VFD.supports_min_max_ranges(dev)) {
                drive.addChild(new H_configET(R.string.minimum, INDEX_VfdMinVolts));
                drive.addChild(new H_configET(R.string.maximum, INDEX_VfdMaxVolts));
            }
            //endregion
        }
    }

    /**
     * Builds the output range dropdown bound to the given register index, for use in both the
     * damper and drive blocks.
     */
    H_node generateDDL_forOutputRange(int range_ref) {
        String[] inputVoltageRanges = {S.getString(R.string.s_0To10V), S.getString(R.string.s_2To10V), S.getString(R.string.s_0To5V), S.getString(R.string.s_2dot4TO7dot5V)};
        // Below version 540 the last entry is cut off, so only the first three ranges are offered;
        // from 540 up all four are offered.
        String[] outputVoltageRanges = dev.getSoftwareVersion() < 540 ? Arrays.copyOf(inputVoltageRanges, 3) : inputVoltageRanges;
        H_configDDL ddl = new H_configDDL(R.string.outputRange, range_ref, outputVoltageRanges);
        // The hide condition is attached to the dropdown itself before it is returned as a plain
        // H_node.
        ddl.setHideCondition(new IntDeactivateManager() {
            @Override
            public boolean shouldBeDeactivated(Integer val) {
                // The row is deactivated when the value passed in equals 2; any other value leaves
                // it shown.
                boolean shouldHide = val == 2;
                return shouldHide;
            }
        });
        return ddl;
    }
}
