/*
 * Adapts an AirMakeUp unit to the equipment queries a visualisation page asks, such as fan,
 * cooling stages, modulating heat, outside-air damper, occupancy, zone temperatures and overrides.
 * Each answer is read straight from the wrapped unit's live values, applied configuration or
 * override properties, so no state is kept beyond that reference. Some readings are reduced to
 * simpler shapes: the damper is reported as fully open or closed, and heating needs two conditions
 * at once.
 */
package net.priveno.focusapp.ui.pages.MUA;

import Helpers.SimpleHolder;

import android.support.annotation.Nullable;

import net.priveno.focusapp.ConfigPropHelper.ConfigPropHelperForVisPage;
import net.priveno.focusapp.ConfigPropHelper.I_hasCooler;
import net.priveno.focusapp.ConfigPropHelper.I_hasFan;
import net.priveno.focusapp.ConfigPropHelper.I_hasHeatCoil;
import net.priveno.focusapp.ConfigPropHelper.I_hasOccState;
import net.priveno.focusapp.ConfigPropHelper.I_hasThermostat;
import net.priveno.focusapp.ConfigPropHelper.I_hasVFD;
import net.priveno.focusapp.ConfigPropHelper.RectDamperHandler;
import net.priveno.focusapp.model.AirMakeUp;
import net.priveno.focusapp.model.OverrideProperty;
import net.priveno.focusapp.model.VisProperty;
import net.priveno.focusapp.registersManagement.ConfigProperty;

/**
 * Exposes the values of an {@link AirMakeUp} through the {@link ConfigPropHelperForVisPage} and the
 * fan, cooler, heat coil, VFD, thermostat, occupancy and damper interfaces.
 */
class VisPageHelper_MUA extends ConfigPropHelperForVisPage implements RectDamperHandler, I_hasFan, I_hasCooler, I_hasHeatCoil, I_hasVFD, I_hasThermostat, I_hasOccState {
    /**
     * Unit whose indexed values back every query; set once in the constructor.
     */
    private final AirMakeUp mua;

    VisPageHelper_MUA(AirMakeUp mua){
        this.mua = mua;
    }

    @Override
    public void getScheduleOverride_op(@Nullable SimpleHolder<OverrideProperty> override, @Nullable SimpleHolder<OverrideProperty> opt2, @Nullable SimpleHolder<ConfigProperty> cpHolder){
        // Only the first holder receives the schedule override property; opt2 and cpHolder are
        // left untouched.
        override.write(mua.getOverrideProperty(mua.INDEX_SchedOverr));
    }

    @Override
    public boolean isFanOn(){
        // The fan counts as running when its proof input reads any non-zero value.
        return mua.getVisValue(mua.INDEX_FanProof) != 0;
    }

    @Override
    public boolean isFanOverridden(){
        return mua.getOverrideProperty(mua.INDEX_FanOverr).isOverridden();
    }

    @Override
    public boolean isConnectionSuccessful(){
        return mua.isConnectionSuccessful();
    }

    @Override
    public boolean isCoolerOverridden(){
        return mua.getOverrideProperty(mua.INDEX_CoolingOverr).isOverridden();
    }

    @Override
    public int getCoolStagesCount(){
        return mua.getAppliedCfgVal(mua.INDEX_NumCoolStages);
    }

    @Override
    public boolean isCoolerAnalog(){
        // Cooling is always reported as digital stages, so callers rely on the stage count and
        // active stage below rather than a percentage.
        return false;
    }

    @Override
    public int getActiveCoolingStageID___DIGITAL_OR_ANALOG(){
        // The number of cooling stages currently on serves as the active stage, e.g. 2 stages on
        // gives 2.
        return mua.getVisValue(mua.INDEX_NumCoolStgOn);
    }

    @Override
    public boolean isHeaterOverridden(){
        // Heating counts as overridden when either the heat authorisation or the modulating heat
        // output is overridden.
        return mua.getOverrideProperty(mua.INDEX_HeatAuthOverr).isOverridden() || mua.getOverrideProperty(mua.INDEX_ModHeatOverr).isOverridden();
    }

    @Override
    public int getHeaterPercent(){
        return mua.getVisValue(mua.INDEX_ModHeatValue);
    }

    @Override
    public boolean isOccupied(){
        // Only a value of exactly 1 means occupied; any other value reads as unoccupied.
        return mua.getVisValue(mua.INDEX_Occupancy) == 1;
    }

    @Override
    public boolean isCoolerInTransientState(){
        // Cooling is never reported as being in a transient state.
        return false;
    }

    @Override
    public boolean isCooling(){
        return mua.getVisValue(mua.INDEX_NumCoolStgOn) != 0;
    }

    @Override
    public boolean isHeating(){
        // Both conditions are needed, e.g. 40 percent modulating output with authorisation state 0
        // still reads as not heating.
        return mua.getVisValue(mua.INDEX_ModHeatValue) > 0 && mua.getVisValue(mua.INDEX_HeatAuthState) == 1;
    }

    @Override
    public boolean is_OADamp_Overridden(){
        return mua.getOverrideProperty(mua.INDEX_DamperOverr).isOverridden();
    }

    @Override
    public int get_OADamp_pos(){
        // Only a damper proof signal exists, so the position is either 0 when the proof reads 0 or
        // 100 for any other value.
        return mua.getVisValue(mua.INDEX_DamperProof) == 0 ? 0 : 100;
    }

    @Override
    public VisProperty get_vp_zoneTemp(){
        return mua.getVisProperty(mua.INDEX_ZoneTemp);
    }

    @Override
    public VisProperty get_vp_ZoneHeatSp(){
        return mua.getVisProperty(mua.INDEX_ActiveHeatSP);
    }

    @Override
    public VisProperty get_vp_ZoneCoolSp(){
        return mua.getVisProperty(mua.INDEX_ActiveCoolSP);
    }

    @Override
    public VisProperty get_vp_zoneDemand(){
        // Zone demand is taken from the first entry of the Math index array.
        return mua.getVisProperty(mua.INDEX_Math[0]);
    }

    @Override
    public boolean isVFD_overridden(){
        return mua.getOverrideProperty(mua.INDEX_VFDriveOverr).isOverridden();
    }
}
