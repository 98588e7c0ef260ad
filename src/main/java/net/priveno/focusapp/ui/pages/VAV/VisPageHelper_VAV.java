/*
 * Adapts a VavController to the visualization-page interfaces for damper, thermostat, occupancy,
 * fan, baseboard, radiant floor, duct heater and wind. It does this by reading the controller's
 * vis, config and override properties. The constructor turns the configured output numbers for
 * baseboard, radiant floor, duct heater and fan into 0-based indexes once. The getters then use
 * those indexes to pick entries from INDEX_Out and INDEX_OutOverrEn, querying the controller on
 * each call.
 */
package net.priveno.focusapp.ui.pages.VAV;

import Helpers.SimpleHolder;

import android.support.annotation.Nullable;

import net.priveno.focusapp.ConfigPropHelper.ConfigPropHelperForVisPage;
import net.priveno.focusapp.ConfigPropHelper.I_hasBaseBoard;
import net.priveno.focusapp.ConfigPropHelper.I_hasCircDamper;
import net.priveno.focusapp.ConfigPropHelper.I_hasDuctHeater;
import net.priveno.focusapp.ConfigPropHelper.I_hasFan;
import net.priveno.focusapp.ConfigPropHelper.I_hasOccState;
import net.priveno.focusapp.ConfigPropHelper.I_hasRadiantFloor;
import net.priveno.focusapp.ConfigPropHelper.I_hasThermostat;
import net.priveno.focusapp.ConfigPropHelper.I_hasWind;
import net.priveno.focusapp.model.OverrideProperty;
import net.priveno.focusapp.model.VavController;
import net.priveno.focusapp.model.VisProperty;
import net.priveno.focusapp.registersManagement.ConfigProperty;

public class   VisPageHelper_VAV extends ConfigPropHelperForVisPage
											implements 			I_hasCircDamper, I_hasThermostat, I_hasOccState, I_hasFan, I_hasBaseBoard, I_hasRadiantFloor, I_hasDuctHeater ,I_hasWind

{
	private VavController vav;
	// output indexes (0-based) configured for each function
	private final int cfg_baseBoardIdx, cfg_radiantFloorIdx, cfg_ductHeaterIdx, cfg_fanOutIDX;
	
	
	
 public VisPageHelper_VAV(VavController vav) { super();
	this.vav=vav;
	 
	// Each configured value is reduced by one: a baseboard output of 3 gives index 2 and so
	// INDEX_Out[2]. A value of 0 gives -1, and any getter indexing an array with it throws
	// ArrayIndexOutOfBoundsException.
	cfg_baseBoardIdx = vav.getAppliedCfgVal(vav.INDEX_BaseboardOut) - 1;
	 
	cfg_radiantFloorIdx = vav.getAppliedCfgVal(vav.INDEX_RadFloorID )-1 ;
	cfg_ductHeaterIdx = vav.getAppliedCfgVal(vav.INDEX_DuctHeatID)-1 ;
	cfg_fanOutIDX  = vav.getAppliedCfgVal(vav.INDEX_FanPoweredBoxOutID)-1 ;
 }
 

		
	// *****  I_hasOccState
		@Override public boolean isOccupied() {
			// The zone counts as occupied only when the occupancy vis value is exactly 1; any
			// other value means unoccupied.
			return vav.getVisProperty(vav.INDEX_Occup).read().intValue() == 1;  
		}
	// *****  I_hasCircDamper
		@Override public int 	   getCircDamperVal_relToCCWorigin() {
			return vav.getVisProperty(vav.INDEX_DamperPos).read();
		}
		@Override public boolean isCircDamperOverridden() {
			// Damper override is taken from the applied config value being 1, not from an
			// OverrideProperty as for the fan.
			return vav.getAppliedCfgVal(vav.INDEX_DampOverrEn)==1;
		}
		
	// *****  I_hasThermostat
		@Override public VisProperty get_vp_zoneTemp() {
			return vav.getVisProperty(vav.INDEX_ZoneTemp);
		}
		@Override public VisProperty get_vp_ZoneHeatSp() {
			return vav.getVisProperty(vav.INDEX_HeatSP);
		}
		@Override public VisProperty get_vp_ZoneCoolSp() {
			return vav.getVisProperty(vav.INDEX_CoolSP);
		}
		@Override public VisProperty get_vp_zoneDemand() {
			return vav.getVisProperty(vav.INDEX_Demand);
		}
		@Override public boolean isCooling() {
			// Demand below -10 means cooling and above 10 means heating; values from -10 to 10
			// inclusive mean neither. For example, -15 is cooling and 5 is neither.
			return ( vav.getVisProperty(vav.INDEX_Demand).read() < -10 );
		}
		@Override public boolean isHeating() {
		 return ( vav.getVisProperty(vav.INDEX_Demand).read() > 10 );
		}
	// *****  I_hasFan
		@Override public boolean isFanOn() {
			// The fan is on when its configured output has a positive vis value, and its override
			// state, unlike the other outputs, comes from OverrideProperty.isOverridden.
			return vav.getVisValue(vav.INDEX_Out[cfg_fanOutIDX])>0;  
		}
		@Override public boolean isFanOverridden() {
			 return vav.getOverrideProperty(vav.INDEX_OutOverrEn[cfg_fanOutIDX]).isOverridden(); 
		  }
	// *****   I_hasBaseBoard
		@Override public int 	 getBaseBoardHeatPercent() {
			return vav.getVisValue(vav.INDEX_Out[cfg_baseBoardIdx]);
		}
		@Override public boolean isBaseBoardOverridden() {	
			return vav.getAppliedCfgVal( vav.INDEX_OutOverrEn[ cfg_baseBoardIdx ] )==1;
		}
	// *****   I_hasRadiantFloor
		@Override public boolean isRadiantFloorOverridden() {
			return vav.getAppliedCfgVal( vav.INDEX_OutOverrEn[ cfg_radiantFloorIdx ] )==1;
		}
		@Override public int 	 getRadiantFloorHeatPercent() {
			// The radiant floor percentage comes from INDEX_RadCycleUsed rather than the
			// configured output, so cfg_radiantFloorIdx is used only for the override check.
			return vav.getVisValue(vav.INDEX_RadCycleUsed);
		}
	// *****   I_hasDuctHeater
		@Override public int getDuctHeaterPercent() {
			return vav.getVisValue(vav.INDEX_Out[cfg_ductHeaterIdx]);
		}
		@Override public boolean isDuctHeaterOverridden() {
			return vav.getAppliedCfgVal( vav.INDEX_OutOverrEn[ cfg_ductHeaterIdx ] )==1;
		}
		
	//  ***** I_hasWind
		@Override public boolean isBlowing(int threshold) { 
			// threshold is not used 
		 return vav.isConnectionSuccessful() && getCircDamperVal_relToCCWorigin()>0;
		}
		/**
		 * The damper opens clockwise when INDEX_DampOpenDir is 1; any other applied value counts
		 * as not clockwise.
		 */
		@Override public boolean isCircDamperClockwise() {
		  return vav.getAppliedCfgVal(vav.INDEX_DampOpenDir)==1;
		}

	 /**
	  * scheduleIndication is never written. The other two holders are dereferenced without a null
	  * check, so passing null for either throws NullPointerException.
	  */
	 @Override public void getScheduleOverride_op(  @Nullable SimpleHolder<OverrideProperty> scheduleIndication, @Nullable SimpleHolder<OverrideProperty> schedEnabled,@Nullable SimpleHolder<ConfigProperty> schedOverrideConfigVal) {
		 schedEnabled.write(vav.getOverrideProperty(vav.INDEX_SchedOverrEn) ); 
		 schedOverrideConfigVal.write(vav.getConfigProperty(vav.INDEX_SchedOverrVal));
	 }

	// *****   ConfigPropHelperForVisPage
	 @Override public boolean isConnectionSuccessful() {
		  // This delegates to the controller, and isBlowing applies the same check before it reads
		  // the damper position.
		  return vav.isConnectionSuccessful(); 
	  }

		 
 }
