/*
 * Adapts a Heatpump model to the interfaces the visualization page reads, turning raw register
 * values into flags, positions and percentages. Three configuration values are read once in the
 * constructor and kept for the life of the helper. Every other query reads the model again on each
 * call, so live values show up at once, but those three settings only change with a new helper.
 * Override checks read applied configuration values, while state checks read visualization values.
 * It also exposes a text updater that shows the combined heater output as a percentage.
 */
package net.priveno.focusapp.ui.pages.HP;

import Helpers.SimpleHolder;

import android.support.annotation.Nullable;

import net.priveno.focusapp.ConfigPropHelper.ConfigPropHelperForVisPage;
import net.priveno.focusapp.ConfigPropHelper.I_HasCompressor;
import net.priveno.focusapp.ConfigPropHelper.I_hasCircDamper;
import net.priveno.focusapp.ConfigPropHelper.I_hasFan;
import net.priveno.focusapp.ConfigPropHelper.I_hasHeatCoil;
import net.priveno.focusapp.ConfigPropHelper.I_hasHorizDamper;
import net.priveno.focusapp.ConfigPropHelper.I_hasOccState;
import net.priveno.focusapp.ConfigPropHelper.I_hasThermostat;
import net.priveno.focusapp.ConfigPropHelper.I_hasVFD;
import net.priveno.focusapp.ConfigPropHelper.I_hasWind;
import net.priveno.focusapp.ConfigPropHelper.RectDamperHandler;
import net.priveno.focusapp.informer.Wiz;
import net.priveno.focusapp.model.Heatpump;
import net.priveno.focusapp.model.OverrideProperty;
import net.priveno.focusapp.model.VisProperty;
import net.priveno.focusapp.registersManagement.ConfigProperty;
import net.priveno.focusapp.ui.tools.Tools.Txt.StringUpdater_VIS;

class VisPageHelper_HP extends ConfigPropHelperForVisPage
        implements

        I_hasOccState,
        I_hasFan,
        RectDamperHandler,
        I_hasHeatCoil,
        I_HasCompressor,
        I_hasCircDamper,
        I_hasHorizDamper,
        I_hasVFD,
        I_hasThermostat,
        I_hasWind
{


    /**
     * Text updater whose online string is getHeaterPercent followed by " %", for example "70 %".
     */
    public final StringUpdater_VIS totHeatReader;



    /**
     * Read once at construction; when the AOA setting is above zero, getHeaterPercent averages in
     * the analog heating output.
     */
    final boolean cfg_AOA_heat_on;
    /**
     * Economizer position threshold used by isCooling; a position must be strictly greater than it
     * to count as cooling.
     */
    final int cfg_minDampPos;
    private final boolean cfg_revValveOnInHeatMode;


    private final Heatpump hp;

    public VisPageHelper_HP(Heatpump hp_) {
        super();

        hp = hp_;

        cfg_AOA_heat_on = hp.getConfigValue(hp.INDEX_AOA_func) > 0;
        cfg_minDampPos = hp.getConfigValue(hp.INDEX_EconoMinDampPos);
        cfg_revValveOnInHeatMode = hp.getAppliedCfgVal(hp.INDEX_RevValveMode) == 1;

        totHeatReader = createTotHeatReader();

    }

    @Override
    public void getScheduleOverride_op(@Nullable SimpleHolder<OverrideProperty> simpleHolder, @Nullable SimpleHolder<OverrideProperty> simpleHolder2, @Nullable SimpleHolder<ConfigProperty> simpleHolder3) {
        // Only the first holder is filled, with the schedule override property; the second and
        // third holders are left untouched.
        simpleHolder.write(hp.getOverrideProperty(hp.INDEX_SchedOverr));
    }


    private StringUpdater_VIS createTotHeatReader() {

        return new StringUpdater_VIS(hp) {
            @Override
            protected String getOnlineVisString() {
                return getHeaterPercent() + " %";
            }
        };

    }

    @Override
    public boolean isOccupied() {
        return hp.getVisValue(hp.INDEX_Occupancy) == 1;
    }

    @Override
    public boolean isCooling() {

        // Cooling when the economizer is open past the configured minimum, or when stage 1 runs
        // with the reversing valve not heating. Example: minimum 20 and position 35 make a true,
        // whatever the compressor does.
        boolean
                a = hp.getVisValue(hp.INDEX_EconoPos) > cfg_minDampPos,
                b = hp.getVisValue(hp.INDEX_Compressor1) > 0 && hp.getVisValue(hp.INDEX_RevValveIsHeating) == 0;

        return a || b;
    }

    @Override
    public boolean isHeating() {
        // Only compressor heat counts; auxiliary or analog heat alone never makes this true.
        return hp.getVisValue(hp.INDEX_Compressor1) > 0 && hp.getVisValue(hp.INDEX_RevValveIsHeating) == 1;
    }


    @Override
    public VisProperty get_vp_zoneTemp() {
        return hp.getVisProperty(hp.INDEX_ZoneTemp);
    }

    @Override
    public VisProperty get_vp_ZoneHeatSp() {
        return hp.getVisProperty(hp.INDEX_ZoneHeatSP);
    }

    @Override
    public VisProperty get_vp_ZoneCoolSp() {
        return hp.getVisProperty(hp.INDEX_ZoneCoolSP);
    }

    @Override
    public VisProperty get_vp_zoneDemand() {
        return hp.getVisProperty(hp.INDEX_Demand);
    }

    @Override
    public boolean isFanOn() {
        // When the unit has a fan proof input, that input decides, and the commanded fan output is
        // ignored.
        return Wiz.HP.has_fan_proof_input(hp)
                ? hp.getVisValue(hp.INDEX_FanProof) == 1
                : hp.getVisValue(hp.INDEX_Fan)       == 1
                ;
    }

    @Override
    public boolean isFanOverridden() {
        return hp.getAppliedCfgVal(hp.INDEX_FanOverr) != 0;
    }

    @Override
    public int getCircDamperVal_relToCCWorigin() {
        return hp.getVisValue(hp.INDEX_BypassPos);
    }

    @Override
    public boolean isCircDamperOverridden() {
        // Applied values up to 100 count as an override, and only values above 100 mean none. The
        // heater and outside air damper checks below use the same rule.
        return hp.getAppliedCfgVal(hp.INDEX_BypassOverr) <= 100;
    }

    @Override
    public boolean isHeaterOverridden() {
        return hp.getAppliedCfgVal(hp.INDEX_AOA_overr) <= 100;
    }

    @Override
    public boolean is_OADamp_Overridden() {
        return hp.getAppliedCfgVal(hp.INDEX_EconoOverr.idx) <= 100;
    }

    @Override
    public int get_OADamp_pos() {
        return hp.getVisValue(hp.INDEX_EconoPos);
    }

    @Override
    public int getHorizDamperValue() {
        // The horizontal damper is the complement of the outside air damper: an economizer
        // position of 30 gives 70.
        return 100 - get_OADamp_pos();
    }

    @Override
    public boolean isVFD_overridden() {
        // The drive shares the bypass override rule, so both always report the same state.
        return isCircDamperOverridden();
    }

    @Override
    public boolean isConnectionSuccessful() {
        return hp.isConnectionSuccessful();
    }

    @Override
    public boolean isCircDamperClockwise() {
        return hp.getAppliedCfgVal(hp.INDEX_BypassDamperDir) == 1;
    }

    @Override
    public int getHeaterPercent() {
        // Auxiliary heat maps to 0 or 100, and with the analog option on it is averaged with the
        // analog value using integer division. Example: aux on and analog 40 gives (100 + 40) / 2
        // = 70; aux off and analog 45 gives 22.
        int
                dig = hp.getVisValue(hp.INDEX_AuxHeating) == 0 ? 0 : 100,
                total = dig;

        if (cfg_AOA_heat_on) {
            int AO = hp.getVisValue(hp.INDEX_AnalogHeating);
            total = (dig + AO) / 2;
        }
        return total;
    }

    @Override
    public boolean isCompressorOverridden() {
        // Only the lowest bit of the compressor override setting counts, so 1 and 3 mean
        // overridden and 2 does not.
        return (hp.getAppliedCfgVal(hp.INDEX_CompOverr) & 1) == 1;
    }

    @Override
    public boolean isCompressorHeatMode() {
        return hp.getVisValue(hp.INDEX_RevValveIsHeating) == 1;
    }

    @Override
    public int getCompressorStagesCount() {
        // Taken from applied configuration; VisTextsUpdaters uses it to decide whether a stage
        // label is shown.
        return hp.getAppliedCfgVal(hp.INDEX_NumCompr);
    }

    @Override
    public boolean isCompressorStage1On() {
        return hp.getVisValue(hp.INDEX_Compressor1) > 0;
    }

    @Override
    public boolean isCompressorStage2On() {
        return hp.getVisValue(hp.INDEX_Compressor2) > 0;
    }

    @Override
    public boolean isBlowing(int indexOfFan) {
        // The fan index is ignored, so every index reports the single fan state.
        return isFanOn();
    }
}
