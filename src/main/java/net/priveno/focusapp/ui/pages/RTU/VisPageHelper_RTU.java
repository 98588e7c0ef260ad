/*
 * Adapts a Rooftop unit's configuration and live values to the visualization-page interfaces. The
 * constructor reads applied config values once into fields, and the query methods combine those
 * cached flags with vis and override properties fetched from the rtu on every call. Heating
 * queries depend on the three normal-heat flags and how many are set. Cooling queries depend on
 * the cool-stage count, where the value 5 marks analog cooling treated as a single stage.
 */
package net.priveno.focusapp.ui.pages.RTU;

import CynoZa.FloatHelper;

import Helpers.NumHelper;
import Helpers.SimpleHolder;

import android.support.annotation.Nullable;

import net.priveno.focusapp.ConfigPropHelper.ConfigPropHelperForVisPage;
import net.priveno.focusapp.ConfigPropHelper.I_hasCircDamper;
import net.priveno.focusapp.ConfigPropHelper.I_hasCooler;
import net.priveno.focusapp.ConfigPropHelper.I_hasFan;
import net.priveno.focusapp.ConfigPropHelper.I_hasHeatCoil;
import net.priveno.focusapp.ConfigPropHelper.I_hasHorizDamper;
import net.priveno.focusapp.ConfigPropHelper.I_hasOccState;
import net.priveno.focusapp.ConfigPropHelper.I_hasThermostat;
import net.priveno.focusapp.ConfigPropHelper.I_hasVFD;
import net.priveno.focusapp.ConfigPropHelper.I_hasWind;
import net.priveno.focusapp.ConfigPropHelper.RectDamperHandler;
import net.priveno.focusapp.model.OverrideProperty;
import net.priveno.focusapp.model.Rooftop;
import net.priveno.focusapp.model.VisProperty;
import net.priveno.focusapp.registersManagement.ConfigProperty;

@SuppressWarnings("all")
public class VisPageHelper_RTU extends ConfigPropHelperForVisPage implements I_hasCooler,I_hasCircDamper,I_hasFan,I_hasHeatCoil,I_hasOccState,RectDamperHandler,I_hasVFD,I_hasThermostat,I_hasHorizDamper,I_hasWind{


	private Rooftop rtu = null;
	private final int cfg_coolStages;

	//config props
	private final boolean cfg_isAnalogMode;
	float cfg_minVFDVal_f;
	float cfg_maxVFDVal_f;

	final boolean cfg_useDOA_normalHeat;
	final boolean cfg_useDOB_normalHeat;
	final boolean cfg_useAOA_normalHeat;
	final int cfg_heatOutputCount;
	final boolean cfg_hasEcono;
	final int cfg_minDampPos;


	public VisPageHelper_RTU(Rooftop _rtu, int _cfg_coolStages) {
		super();

		this.rtu = _rtu;
		this.cfg_coolStages = _cfg_coolStages;
		// A cool-stage value of 5 means analog cooling; isCoolerOverridden uses this flag to check
		// only the first cooling override.
		this.cfg_isAnalogMode = (_cfg_coolStages == 5);
		this.cfg_minVFDVal_f = FloatHelper.getFloatValue(_rtu.getAppliedCfgVal(_rtu.INDEX_VfdMinVolts),10);
		this.cfg_maxVFDVal_f = FloatHelper.getFloatValue(_rtu.getAppliedCfgVal(_rtu.INDEX_VfdMaxVolts),10);

		// DOA counts as normal heat only for function code 2, DOB only for code 1, and AOA for any
		// code of 1 or more.
		this.cfg_useDOA_normalHeat = _rtu.getAppliedCfgVal(_rtu.INDEX_DOA_func)==2;
		this.cfg_useDOB_normalHeat = _rtu.getAppliedCfgVal(_rtu.INDEX_DOB_func)==1;
		this.cfg_useAOA_normalHeat = _rtu.getAppliedCfgVal(_rtu.INDEX_AOA_func)>=1;
		// This must run after the three heat flags are assigned, because calc_heatOutputCount
		// reads them; run earlier, it would see false for each flag and yield 0.
		this.cfg_heatOutputCount = calc_heatOutputCount();
		this.cfg_hasEcono = (_rtu.getAppliedCfgVal(this.rtu.INDEX_UseEcono) == 1);

		this.cfg_minDampPos = _rtu.getAppliedCfgVal(this.rtu.INDEX_EconoMinDampPos);

	}

	@Override
	public void getScheduleOverride_op(@Nullable SimpleHolder<OverrideProperty> sch_override_out, @Nullable SimpleHolder<OverrideProperty> fan_ovverride_out, @Nullable SimpleHolder<ConfigProperty> fan_op_mode__out) {
		// Only the schedule override is written; the fan override and fan mode holders are left as
		// they are.
		sch_override_out.write(rtu.getOverrideProperty(rtu.INDEX_SchedOverr));
	}

	@Override
	public VisProperty get_vp_zoneTemp() {
		return rtu.getVisProperty(rtu.INDEX_ZoneTemp.idx);
	}

	@Override
	public VisProperty get_vp_ZoneHeatSp() {
		return rtu.getVisProperty(rtu.INDEX_ActivHeatSP.idx);
	}

	@Override
	public VisProperty get_vp_ZoneCoolSp() {
		return rtu.getVisProperty(rtu.INDEX_ActivCoolSP.idx);
	}

	/**
	 * Counts the enabled normal-heat outputs (0 to 3); getHeaterPercent divides by this count to
	 * average the outputs.
	 */
	private int calc_heatOutputCount() {
		int c=0;
		if (this.cfg_useAOA_normalHeat==true){
			c++;
		}

		if (this.cfg_useDOA_normalHeat==true){
			c++;
		}

		if (this.cfg_useDOB_normalHeat==true){
			c++;
		}

		return c;
	}

	public Rooftop getRtu() {
		return rtu;
	}

	@Override
	public int get_OADamp_pos()  {return rtu.getVisValue(rtu.INDEX_OutDampPos.idx);}

	@Override
	public VisProperty get_vp_zoneDemand() {
		return rtu.getVisProperty(rtu.INDEX_ZoneDemand.idx);
	}

	public ConfigProperty vis_COOL1() {return rtu.getVisProperty(rtu.INDEX_Cool1);}
	public ConfigProperty vis_DOB() {return rtu.getVisProperty(rtu.INDEX_DOB_heat.idx);}
	public ConfigProperty vis_DOA() {return rtu.getVisProperty(rtu.INDEX_DOA_heat.idx);}
	public ConfigProperty vis_BYPASS_POS() {return rtu.getVisProperty(rtu.INDEX_BypassPos.idx);}
	public ConfigProperty vis_AOA() {return rtu.getVisProperty(rtu.INDEX_AOAHeat.idx);}
	public ConfigProperty vis_OCCUPANCY() {return rtu.getVisProperty(rtu.INDEX_Occupancy);}


	//***************	I_hasCooler implementation
	//----------------- digital/analog  info ----
	@Override
	public int getActiveCoolingStageID___DIGITAL_OR_ANALOG()  {//returns 0 if no additional cooling

		// A stage count that NumHelper.isWithin rejects for the range 0 to 5 throws a
		// RuntimeException.
		if (NumHelper.isWithin(cfg_coolStages, 0, 5) == false) {
			throw new RuntimeException();
		}

		int stage_count = cfg_coolStages;
		if (stage_count ==5){
			stage_count = 1;//update the stage count to use only 1 stage - for analog cooling
		}

		// Checks stages from the highest down, so the highest active stage within the configured
		// count wins; e.g. with 3 stages and Cool2 and Cool3 both on, it returns 3, and Cool4 is
		// ignored even if on.
		if (stage_count>=4 && rtu.getVisValue(rtu.INDEX_Cool4.idx)>0)	return 4;
		if (stage_count>=3 && rtu.getVisValue(rtu.INDEX_Cool3.idx)>0)	return 3;
		if (stage_count>=2 && rtu.getVisValue(rtu.INDEX_Cool2.idx)>0)	return 2;
		if (stage_count>=1 && rtu.getVisValue(rtu.INDEX_Cool1)>0)	return 1;
		return 0;
	}

	@Override
	public int getCoolStagesCount() {
		int v = this.rtu.getAppliedCfgVal(this.rtu.INDEX_CoolMode);
		// Analog mode (5) reports one stage, matching the single-stage handling in
		// getActiveCoolingStageID___DIGITAL_OR_ANALOG.
		if (v==5) return 1;
		return v;
	}

	@Override
	public boolean isCoolerAnalog() {
		return this.rtu.getAppliedCfgVal(this.rtu.INDEX_CoolMode)==5;//analog mode is enabled
	}

	//***************	I_hasCircDamper
	@Override
	public int getCircDamperVal_relToCCWorigin() {return vis_BYPASS_POS().read().intValue();}

	@Override
	public boolean isCircDamperOverridden() {return rtu.getOverrideProperty(rtu.INDEX_BypassOverr.idx).isOverridden();}
	@Override
	public boolean is_OADamp_Overridden() {return rtu.getOverrideProperty(rtu.INDEX_EconoOverr.idx).isOverridden();}

	//***************	I_hasCooler
	@Override
	public boolean isCoolerOverridden() {
		if (this.cfg_isAnalogMode){
			// In analog mode only the first cooling override is checked; otherwise any of the
			// first four makes the cooler count as overridden.
			return  rtu.getOverrideProperty(rtu.INDEX_CoolOverr[0]).isOverridden();
		}

		for (int i=0;i<4;i++){
			if (  rtu.getOverrideProperty(rtu.INDEX_CoolOverr[i]).isOverridden()){
				return true;
			}
		}

		return false;
	}

	//***************	I_hasHorizDamper
	@Override
	public int getHorizDamperValue() {
		// The horizontal damper is the complement of the outdoor-air damper position; e.g. OA at
		// 30 gives 70.
		return 100-get_OADamp_pos();
	}

	@Override
	public boolean isVFD_overridden() {return isCircDamperOverridden();}//uses the same override

	@Override
	public boolean isFanOverridden() {return rtu.getOverrideProperty(rtu.INDEX_FanOverr).isOverridden();}

	@Override
	public boolean isHeaterOverridden() {
		if (rtu.getOverrideProperty(rtu.INDEX_DOA_overr).isOverridden()
				|| rtu.getOverrideProperty(rtu.INDEX_DOB_heatOverr.idx).isOverridden()
				|| rtu.getOverrideProperty(rtu.INDEX_AOA_heatOverr).isOverridden())
		{
			return true;
		}
		return false;
	}


	//***************	I_hasOccState
	@Override
	public boolean isOccupied() {return vis_OCCUPANCY().read().intValue()==1;}

	@Override
	public boolean isCooling() {
		// Only stage 1 is read here.
		if (vis_COOL1().read().intValue()>0) return true;//we have digital cooling
		// Free cooling counts only when the economizer is enabled and the OA damper is open past
		// its configured minimum; e.g. a minimum of 20 and a position of 35 gives true, while a
		// position of exactly 20 gives false.
		return (get_OADamp_pos()> this.cfg_minDampPos) && this.cfg_hasEcono;//if we have free cooling

	}

	@Override
	public boolean isHeating() {
		if (cfg_useAOA_normalHeat==true && vis_AOA().read().intValue()>0) return true;//we have analog heat
		if (cfg_useDOA_normalHeat==true && vis_DOA().read().intValue()>0) return true;//we have DOA heat
		if (cfg_useDOB_normalHeat==true && vis_DOB().read().intValue()>0) return true;//we have DOB heat

		return false;
	}

	@Override
	public boolean isFanOn() {
		// The fan counts as on only when both the fan call and the fan proof read exactly 1.
		return (rtu.getVisValue(rtu.INDEX_Fan.idx)==1 && rtu.getVisValue(rtu.INDEX_FanProof.idx)==1);
	}

	//***************	I_hasOccState
	@Override
	public boolean isConnectionSuccessful() {
		return rtu.isConnectionSuccessful();
	}

	@Override
	public boolean isCoolerInTransientState() {
		if (rtu.getConfigProperty(rtu.INDEX_CoolMode).isBufferPhasedOut()) return true;
		return false;
	}

	@Override
	public boolean isBlowing(int bypassThreshold)  {
		boolean fanOn =  isFanOn();
		if (bypassThreshold==0){// any position of the damper will result in air blow
			return fanOn;
		}else {//check if the damper is opened so fan will push the air through

			return fanOn && (rtu.getVisValue(rtu.INDEX_BypassPos.idx)>0);
		}
	}

	@Override
	public boolean isCircDamperClockwise() {
		// Any value other than 1, including 0, is treated as counter-clockwise.
		return this.rtu.getAppliedCfgVal(this.rtu.INDEX_BypassDir)==1;//1 means CW
	}

	@Override
	public int getHeaterPercent() {
		// Returns 0 when no heat output is enabled, which also keeps the division below from
		// dividing by zero.
		if (this.cfg_heatOutputCount==0) return 0;

		// Averages the enabled outputs as percentages. The AOA value is used as is, DOA is scaled
		// by 100, and DOB is used as is when DOB_mode is 1 and scaled by 100 otherwise. E.g. with
		// AOA at 40 and DOA at 1, both enabled: (40 + 100) / 2 = 70.
		float perc = 0f;

		if (this.cfg_useAOA_normalHeat==true){
			perc+= rtu.getVisValue(rtu.INDEX_AOAHeat.idx);
		}

		if (this.cfg_useDOA_normalHeat==true){
			perc+= rtu.getVisValue(rtu.INDEX_DOA_heat.idx)*100;
		}

		if (this.cfg_useDOB_normalHeat==true){
			perc+= rtu.getVisValue(rtu.INDEX_DOB_heat.idx)*(rtu.getAppliedCfgVal(rtu.INDEX_DOB_mode)==1 ? 1 : 100);
		}

		perc = perc/this.cfg_heatOutputCount;

		// The cast truncates, so an average of 66.6 becomes 66.
		return (int)perc;
	}






}
