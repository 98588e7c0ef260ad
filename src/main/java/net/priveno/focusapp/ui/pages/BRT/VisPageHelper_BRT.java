package net.priveno.focusapp.ui.pages.BRT;

import Helpers.NumHelper;
import Helpers.SimpleHolder;

import android.support.annotation.Nullable;

import net.priveno.focusapp.ConfigPropHelper.ConfigPropHelperForVisPage;
import net.priveno.focusapp.ConfigPropHelper.I_hasCooler;
import net.priveno.focusapp.ConfigPropHelper.I_hasFan;
import net.priveno.focusapp.ConfigPropHelper.I_hasHeatCoil;
import net.priveno.focusapp.ConfigPropHelper.I_hasOccState;
import net.priveno.focusapp.ConfigPropHelper.I_hasThermostat;
import net.priveno.focusapp.ConfigPropHelper.I_hasWind;
import net.priveno.focusapp.informer.Wiz;
import net.priveno.focusapp.model.BasicRooftop;
import net.priveno.focusapp.model.OverrideProperty;
import net.priveno.focusapp.model.SoloBasicRooftop;
import net.priveno.focusapp.model.VisProperty;
import net.priveno.focusapp.registersManagement.ConfigProperty;

//==================================================================================================

/**
 * The basic rooftop's outputs can be either analog or digital. This helper "homogenizes" the
 * vis pages: fan, cooler and heater states are reported the same way no matter which mode
 * each output is configured in.
 */
public class VisPageHelper_BRT
		extends ConfigPropHelperForVisPage
		implements I_hasFan, I_hasCooler, I_hasHeatCoil, I_hasOccState, I_hasWind, I_hasThermostat
{
	//===============================================================================================
	//								VARIABLES
	//===============================================================================================
	private final int cool_stages_num;
	private final BasicRooftop brt;
	private final boolean cfg_useFanProof;
	//
	private final int DOA_func;
	private final int DOB_func;
	private final boolean DOB_prop;
	
	//===============================================================================================
	//								CONSTRUCTOR
	//===============================================================================================

	/**
	 * @param cool_stages_num number of cooling stages displayed by the view.
	 * Specifying "5" stands for an analog cooling demand, displayed as a single stage.
	 */
	public VisPageHelper_BRT(BasicRooftop brt, int cool_stages_num)
	{
		this.brt = brt;
		//=== init ===
		this.cool_stages_num = cool_stages_num;
		// Fan proof is used only when the device supports it and digital input mode is 1 (DI1 as
		// fan-proof provider). This is read once here, so a later config change needs a new
		// helper.
		cfg_useFanProof = Wiz.BRT.supports_fan_proof(brt) &&
				brt.getAppliedCfgVal(brt.INDEX_digitInputMode) == 1; //FANPROOF PROVIDER = DI1
		
		// These function and mode values are cached at construction and feed getHeaterPercent. The
		// DOB fields come from the AOA function and AOA heat-mode registers, and heat mode 0 means
		// proportional.
		DOA_func = brt.getAppliedCfgVal(brt.INDEX_DOA_func);
		DOB_func = brt.getAppliedCfgVal(brt.INDEX_AOA_func);
        DOB_prop = brt.getAppliedCfgVal(brt.INDEX_AOA_heatMode) == 0; //"proportional"
	}
	
	//===============================================================================================
	//								INTERFACE IMPLEMENTATION
	//===============================================================================================

    @Override
    public void getScheduleOverride_op(@Nullable SimpleHolder<OverrideProperty> SCHED,
                                       @Nullable SimpleHolder<OverrideProperty> OCC,
                                       @Nullable SimpleHolder<ConfigProperty> OCC_cfg)
    {
        // Only the schedule override exists on this device, so OCC and OCC_cfg are never written.
        SCHED.write(brt.getOverrideProperty(brt.INDEX_SchedOverr));
        //no "Occupancy" override
        //no occupancy cfg
    }

    //==== I_hasFan =================================
    /**
     * Independent of wether the fan is "ON" or not, the DI.1 (if configured as Fan proof) informs
     * about wether the duct is being blown by air.
     * 
     * The strategy is the following:
     * 	- If fan or fanProof provider are not available (old firmware) then use Fan "ON" register.
     * 	- If fan and fanProof provider are available, then
     *          a) If fanProof is configred: display fanProof DI.1
     *          b) Eitherwise, display fan "ON" register provided by "DOA".
     */
	@Override  public boolean isFanOn()
	{
		// The fan-proof input reports real airflow, so it takes precedence over the fan command
		// register when configured.
		if(cfg_useFanProof) {
            // Fan proof counts only when it reads exactly 1.
            return brt.getVisValue(brt.INDEX_FanProof) == 1;
        } else  {
            // Any positive fan value counts as "ON".
            return brt.getVisValue(brt.INDEX_Fan.idx) > 0; //"ON" when > 0
        }
	}
	@Override  public boolean isFanOverridden()
	{ return brt.getOverrideProperty(brt.INDEX_FanOverr).isOverridden(); }
	/**
	 * board_addr is ignored, so every board reports the same state as isFanOn.
	 */
	@Override
    public boolean isBlowing(int board_addr) { return isFanOn(); } //TODO:Modif to be consistent with future boards.

    @Override
    public boolean isConnectionSuccessful() { return brt.isConnectionSuccessful(); }
	//===============================================================================================
	@Override  public boolean isCoolerOverridden()
	{
        // Cool mode 5 is analog. It has one shared override, so only the first slot is checked.
        if(brt.getAppliedCfgVal(brt.INDEX_CoolMode) == 5) {
            //Overrides are shared for ANALOG...
            return brt.getOverrideProperty(brt.INDEX_CoolOverr[0]).isOverridden();
        }
        //Overrides are owned for DIGITAL...
        for (int i = 0; i < 4; i++) {
            // In digital mode each of the four stages has its own override, and any one of them
            // marks the cooler as overridden.
            if (brt.getOverrideProperty(brt.INDEX_CoolOverr[i]).isOverridden()) {
                return true;
            }
        }
		return false;
	}
    @Override  public int getCoolStagesCount() {
        // The cool mode value doubles as the stage count. Mode 5 (analog) is drawn as a single
        // stage.
        int DIG_or_CFG_mode = brt.getConfigValue(brt.INDEX_CoolMode);
        if (DIG_or_CFG_mode == 5) {
            return 1; //in case of ANALOG mode, the display is done by stage1.
        }
        return DIG_or_CFG_mode;
    }

    @Override  public int getActiveCoolingStageID___DIGITAL_OR_ANALOG()
	{
		//Well, we want there to also consider ANALOG mode and display one image.
		if(!NumHelper.isWithin(cool_stages_num, 0, 5)) throw new RuntimeException(); //"5" will serve for CFG="ANALOG"
		// A cool_stages_num outside the range checked above throws. 5 (analog) maps to one image,
		// so only Cool1 is tested.
		int stages_num = (cool_stages_num == 5) ? (1) : (cool_stages_num); //1 image is fine.
		// The highest running stage wins, tested top-down. For example, with 3 stages and Cool1
		// and Cool2 on, the result is 2; stages above stages_num are never read.
		if(stages_num >= 4 && brt.getVisValue(brt.INDEX_Cool4.idx) > 0) return 4;
		if(stages_num >= 3 && brt.getVisValue(brt.INDEX_Cool3.idx) > 0) return 3;
		if(stages_num >= 2 && brt.getVisValue(brt.INDEX_Cool2.idx) > 0) return 2;
		if(stages_num >= 1 && brt.getVisValue(brt.INDEX_Cool1) > 0) return 1;
		return 0; //None of it. No cooling.
	}
	//===============================================================================================
    @Override  public boolean isCoolerAnalog() { return cool_stages_num == 5; }

    /**
     * The heater is overridden if either the DOA or the AOA heat override is active.
     */
    @Override  public boolean isHeaterOverridden()
    { return isHeat4Overridden() || isHeat5Overridden(); }
	public boolean isHeat4Overridden()
	{ return brt.getOverrideProperty(brt.INDEX_Heat_DOA_Overr).isOverridden(); }
	public boolean isHeat5Overridden()
	{ return brt.getOverrideProperty(brt.INDEX_Heat_AOA_Overr).isOverridden(); }
	//===============================================================================================
    @Override  public boolean isOccupied()
    { //"Occupancy 1:Occ  2:UnOc  3:StBy"
        // Only 1 (occupied) gives true. Unoccupied and standby both give false.
        return brt.getVisValue(brt.INDEX_Occupancy) == 1;
    }
    //===============================================================================================
    @Override
    public boolean isCooling() {
        return brt.isCooling();
    }
    @Override
    public boolean isHeating() {
        return brt.isHeating();
    }
    //===============================================================================================
	@Override public VisProperty get_vp_zoneTemp()
	{ return brt instanceof SoloBasicRooftop ? brt.getVisProperty(brt.INDEX_ActivZoneTemp) : null; }
	/**
	 * Like zone temperature, these zone properties exist only on a SoloBasicRooftop. Other
	 * rooftops get null, which callers must handle.
	 */
	@Override public VisProperty get_vp_ZoneHeatSp()
	{ return brt instanceof SoloBasicRooftop ? brt.getVisProperty(brt.INDEX_ActivHeatSP) : null; }
	@Override public VisProperty get_vp_ZoneCoolSp()
	{ return brt instanceof SoloBasicRooftop ? brt.getVisProperty(brt.INDEX_ActivCoolSP) : null; }
	
	@Override public VisProperty get_vp_zoneDemand()
	{ return brt instanceof SoloBasicRooftop ? brt.getVisProperty(brt.INDEX_ActivDemand) : null; }
	//===============================================================================================
    @Override  public boolean isCoolerInTransientState()
	{
		// The cooler is shown as transient while either the cool mode or the cool demand source
		// reports its buffer as phased out.
		if(brt.getConfigProperty(brt.INDEX_CoolMode).isBufferPhasedOut()) { return true; }
		if(brt.getConfigProperty(brt.INDEX_CoolDemSrc).isBufferPhasedOut()) { return true; }
		return false;
	}
    //==============================================================================================
    @Override
    public int getHeaterPercent()
    { //HEATING IS IN BETWEEN 0 & 100% ....
        // The result is the average of the heat outputs that take part, from 0 to 100. A digital
        // output counts as 0 or 100.
        int digAval = brt.getVisValue(brt.INDEX_DOA.idx);
        int anaBval = brt.getVisValue(brt.INDEX_AOA.idx);
        //
        digAval = (digAval == 0) ? (0) : (100);
        // The analog value is kept as-is when proportional or zero. Otherwise any nonzero value
        // counts as fully on (100).
        anaBval = (DOB_prop || anaBval == 0) ? (anaBval) : (100);
        //
        int stages = 0;
        int sum = 0;
        // DOA takes part only when its function is 2.
        if(DOA_func == 2) { //present
            stages++;
            sum += digAval;
        }
        // DOB function 3 always takes part. Function 2 takes part subject to the DOA condition
        // below.
        if(DOB_func == 3) {
            stages++;
            sum += anaBval;
        } else if(DOB_func == 2) {
            if(DOA_func != 1 || digAval != 100) { //if ActivStage1's occupied by DOA
                stages++;
                sum += anaBval;
            }
        }
        // With no heat outputs taking part the result is 0, which also avoids dividing by zero.
        if(stages == 0) return 0;
        // This is an integer average. For example, DOA on (100) plus a proportional AOA at 45
        // gives 145 / 2 = 72.
        return sum / stages;
    }
	//==============================================================================================
}
//==================================================================================================
