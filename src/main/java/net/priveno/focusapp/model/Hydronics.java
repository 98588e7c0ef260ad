/*
 * Describes one hydronic controller model: its register layout, the range, default and unit of
 * each register, and the rules that read those registers back. The instance initializer numbers
 * the holding registers (1 to 540) and the input registers (1 to 40). The constructor then sizes
 * the tables from those counts, builds version-dependent lists of register ranges, and defines a
 * property for each register. Validate compares buffered holding values with each other and with
 * live input values, and collects hard errors in a report. updateIconInfo_strings, isOccupied and
 * getTemperatureFunction turn applied and input values into display lines and states.
 */
package net.priveno.focusapp.model;

import Helpers.MathHelper;
import Helpers.S;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;

import net.priveno.focusapp.R;
import net.priveno.focusapp.registersManagement.ConfigPropText;
import net.priveno.focusapp.registersManagement.ConfigProperty;
import net.priveno.focusapp.registersManagement.NumRegSpecs;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;
import net.priveno.lib.PrivenoUnit;

import org.jetbrains.annotations.NotNull;

import static net.priveno.focusapp.model.OverrideSpecs.ForgettingType._0OFF_1ON__ELSE_AUTO;
import static net.priveno.focusapp.model.OverrideSpecs.ForgettingType._0OFF_1ON_typeA_2ON_typeB__ELSE_AUTO;
import static net.priveno.focusapp.model.OverrideSpecs.ForgettingType._0TO100MODULATE__ELSE_AUTO;
import static net.priveno.focusapp.model.OverrideSpecs.MemorizingType._OVERR_LSB7_FALSE;
import static net.priveno.lib.PrivenoUnit.DEG_ABS;
import static net.priveno.lib.PrivenoUnit.DEG_REL;
import static net.priveno.lib.PrivenoUnit.HRS;
import static net.priveno.lib.PrivenoUnit.MIN;
import static net.priveno.lib.PrivenoUnit.NONE;
import static net.priveno.lib.PrivenoUnit.OCC1_UNOCC0;
import static net.priveno.lib.PrivenoUnit.ON1_OFF0;
import static net.priveno.lib.PrivenoUnit.PERCENT;
import static net.priveno.lib.PrivenoUnit.RH;
import static net.priveno.lib.PrivenoUnit.SEC;
import static net.priveno.lib.PrivenoUnit.YES1_NO0;

/**
 * Every register index is a final instance field assigned by the initializer block near the end of
 * the class. The constructor body depends on those values, so the layout must stay consistent with
 * the table sizes computed there.
 */
public class Hydronics extends Device implements RoutineOwner
{
	/**
	 * Java runs the instance initializer after super returns and before the first statement below.
	 * HOLDING_REG_TABLE_SIZE and INPUT_REG_TABLE_SIZE are therefore already 541 and 41 here. The
	 * property arrays are allocated before the property-creation calls that fill them.
	 */
	Hydronics( DeviceInformation information ) //------------------------ HYDRONICS
	{
		super(information);

		// A size of 541 lets indexes 1 through 540 fit; index 0 is never assigned to any register.
		info.createBothHoldRegTables(HOLDING_REG_TABLE_SIZE);
		inputTableManager.createInputTable(INPUT_REG_TABLE_SIZE);
		// The version checks inside use info.sw_v from this argument, and they read info.hw_v
		// directly for the hardware branch.
		CreateIndexBlocks(info.sw_v);
		visArray = new VisProperty[INPUT_REG_TABLE_SIZE];
		cfgArray = new ConfigProperty[HOLDING_REG_TABLE_SIZE];
		CreateDeviceProperties(getSoftwareVersion(), getHardwareVersion());
		CreateTextProperties();

		// Below version 500 both routines stay null. Validate checks for null before using the
		// weekly routine.
		if( getSoftwareVersion() >=500 )
		{
			// The schedule starts at register 300, and the initializer reserves 128 registers for
			// it. The 8 is passed on unchanged.
			myWeeklyRoutine = new WeeklyRoutine(info, INDEX_Schedule , 8);
			// The weekly routine is reset right after it is built, so it starts from its default
			// state before any device data is read into it.
			myWeeklyRoutine.resetAll();
			myAnnualRoutine = new AnnualRoutine(info, INDEX_Calendar);
		}
		else
		{
			myWeeklyRoutine = null;
			myAnnualRoutine = null;
		}
	}

	@Override
	public final DevType getType()
	{
		// The same type is returned whatever the version or sequence.
		return DevType.HYD;
	}


	/**
	 * The else-if chain runs only the first branch whose threshold the version meets, so a 620
	 * device gets only the 610 lists. Below 500 no software branch runs and every list stays
	 * empty, apart from the hardware additions at the end.
	 */
	@Override
	protected void CreateIndexBlocks( int SW_ver )
	{
		int HW_ver = info.hw_v;

		// Unlike the 550 branch, the first block here runs to register 115 and includes the two
		// interstage delay registers 114 and 115.
		if( SW_ver >= 610 )
		{
			// Covers registers 1 to 115: identity, serial settings, name, calibrations, limits,
			// math sources, overrides and slave list.
			mbusHoldRegIndexBlocks.add(	new IndexBlock( INDEX_DevType, INDEX_InterstageDeactDelay ));				// device name
			// Registers 200 to 216, from HotRetMathOffset through AllowHotSwap.
			mbusHoldRegIndexBlocks.add(	new IndexBlock( INDEX_HotRetMathOffset, INDEX_AllowHotSwap ));			// configuration/flags
			// Registers 270 to 282: the changeover, summer and winter setpoints and the three
			// timing registers.
			mbusHoldRegIndexBlocks.add(	new IndexBlock( INDEX_ChangeOverSp, INDEX_ProofAbsenceDelay ));			// setup
			// Registers 500 to 540: the ShowMath mask and the five 8-register math names.
			mbusHoldRegIndexBlocks.add(	new IndexBlock( INDEX_ShowMath, INDEX_MathNames + 39 ));				// math individual
			// Registers 125 to 133, the first override group.
			mbusHoldRegIndexBlocks.add(	new IndexBlock( INDEX_Pumps12Overr, INDEX_Pump4Overr  ));				// overrides
			// Registers 240 to 247, the second override group, added alongside the first.
			mbusHoldRegIndexBlocks.add(	new IndexBlock( INDEX_Compr1Overr,  INDEX_Pump5DrOverr  ));				// overrides

			// The override list repeats the same two ranges that the holding list already
			// contains.
			mbusOverrideIndexBlocks.add(new IndexBlock( INDEX_Pumps12Overr, INDEX_Pump4Overr ));
			mbusOverrideIndexBlocks.add(new IndexBlock( INDEX_Compr1Overr,  INDEX_Pump5DrOverr ));

			mbusIconIndexBlocks.add(	new IndexBlock( INDEX_ShowMath, INDEX_MathNames+39 ));
			// Input registers 1 to 40, the whole input table.
			mbusInputRegIndexBlocks.add(new IndexBlock( INDEX_OutsideTemp, INDEX_Compr2StateDr ));					// input regs

			// The prl lists always include the clock registers 250 to 256. The holding list gets
			// them only from hardware 30, further down.
			prlDataIndexBlocks.add( new IndexBlock( INDEX_DevType, INDEX_InterstageDeactDelay ));					// device name
			prlDataIndexBlocks.add( new IndexBlock( INDEX_HotRetMathOffset, INDEX_AllowHotSwap )); 					// configuration/setup
			prlDataIndexBlocks.add( new IndexBlock( INDEX_ChangeOverSp, INDEX_ProofAbsenceDelay )); 					// configuration/setup
			prlDataIndexBlocks.add( new IndexBlock( INDEX_Year , INDEX_Seconds )); 									// date/time year-sec
			prlDataIndexBlocks.add( new IndexBlock( INDEX_ShowMath, INDEX_MathNames+39 ));

		} else if( SW_ver >= 550 )
		{
			// The holding lists here are the same as in the 610 branch, except that the first
			// block stops at AO3RevAct (113).
			mbusHoldRegIndexBlocks.add(	new IndexBlock( INDEX_DevType, INDEX_AO3RevAct ));							// device name
			mbusHoldRegIndexBlocks.add(	new IndexBlock( INDEX_HotRetMathOffset, INDEX_AllowHotSwap ));					// configuration/flags
			mbusHoldRegIndexBlocks.add(	new IndexBlock( INDEX_ChangeOverSp, INDEX_ProofAbsenceDelay ));					// setup
			mbusHoldRegIndexBlocks.add(	new IndexBlock( INDEX_ShowMath, INDEX_MathNames+39 ));							// math individual
			mbusHoldRegIndexBlocks.add(	new IndexBlock( INDEX_Pumps12Overr, INDEX_Pump4Overr  ));							// overrides
			mbusHoldRegIndexBlocks.add(	new IndexBlock( INDEX_Compr1Overr,  INDEX_Pump5DrOverr  ));							// overrides

			mbusOverrideIndexBlocks.add(new IndexBlock( INDEX_Pumps12Overr, INDEX_Pump4Overr ));
			mbusOverrideIndexBlocks.add(new IndexBlock( INDEX_Compr1Overr,  INDEX_Pump5DrOverr ));

			mbusIconIndexBlocks.add(	new IndexBlock( INDEX_ShowMath, INDEX_MathNames+39 ));					// icon
			mbusInputRegIndexBlocks.add(new IndexBlock( INDEX_OutsideTemp, INDEX_Compr2StateDr ));						// input regs

			// The prl lists also stop at 113, leaving out the interstage delays.
			prlDataIndexBlocks.add( new IndexBlock( INDEX_DevType, INDEX_AO3RevAct ));									// device name
			prlDataIndexBlocks.add( new IndexBlock( INDEX_HotRetMathOffset, INDEX_AllowHotSwap )); 					// configuration/setup
			prlDataIndexBlocks.add( new IndexBlock( INDEX_ChangeOverSp, INDEX_ProofAbsenceDelay )); 					// configuration/setup
			prlDataIndexBlocks.add( new IndexBlock( INDEX_Year , INDEX_Seconds )); 										// date/time year-sec
			prlDataIndexBlocks.add( new IndexBlock( INDEX_ShowMath, INDEX_MathNames+39 ));

		} else if( SW_ver >= 534 )
		{
			// The holding, override, icon and input lists are the same as in the 550 branch.
			mbusHoldRegIndexBlocks.add(	new IndexBlock( INDEX_DevType, INDEX_AO3RevAct ));							// device name
			mbusHoldRegIndexBlocks.add(	new IndexBlock( INDEX_HotRetMathOffset, INDEX_AllowHotSwap ));					// configuration/flags
			mbusHoldRegIndexBlocks.add(	new IndexBlock( INDEX_ChangeOverSp, INDEX_ProofAbsenceDelay ));					// setup
			mbusHoldRegIndexBlocks.add(	new IndexBlock( INDEX_ShowMath, INDEX_MathNames+39 ));							// math individual
			mbusHoldRegIndexBlocks.add(	new IndexBlock( INDEX_Pumps12Overr, INDEX_Pump4Overr ));							// overrides
			mbusHoldRegIndexBlocks.add(	new IndexBlock( INDEX_Compr1Overr,  INDEX_Pump5DrOverr ));							// overrides

			mbusOverrideIndexBlocks.add(new IndexBlock( INDEX_Pumps12Overr, INDEX_Pump4Overr ) );
			mbusOverrideIndexBlocks.add(new IndexBlock( INDEX_Compr1Overr,  INDEX_Pump5DrOverr ) );

			mbusIconIndexBlocks.add(	new IndexBlock( INDEX_ShowMath, INDEX_MathNames+39 ));					// icon
			mbusInputRegIndexBlocks.add(new IndexBlock( INDEX_OutsideTemp, INDEX_Compr2StateDr ));						// input regs

			prlDataIndexBlocks.add( new IndexBlock( INDEX_DevType, INDEX_AO3RevAct ));									// device name
			// Differs from 550 only here: the prl range stops at UseLeadLag (215), so AllowHotSwap
			// (216) is not part of the prl lists.
			prlDataIndexBlocks.add( new IndexBlock( INDEX_HotRetMathOffset, INDEX_UseLeadLag )); 						// configuration/setup
			prlDataIndexBlocks.add( new IndexBlock( INDEX_ChangeOverSp, INDEX_ProofAbsenceDelay )); 					// configuration/setup
			prlDataIndexBlocks.add( new IndexBlock( INDEX_Year , INDEX_Seconds )); 										// date/time year-sec
			prlDataIndexBlocks.add( new IndexBlock( INDEX_ShowMath, INDEX_MathNames+39 ));

		} else if( SW_ver >= 533 )
		{
			// Compared with 534, this branch has no 270 to 282 setup block and no 240 to 247
			// override group.
			mbusHoldRegIndexBlocks.add(	new IndexBlock( INDEX_DevType, INDEX_AO3RevAct ));							// device name
			mbusHoldRegIndexBlocks.add(	new IndexBlock( INDEX_HotRetMathOffset, INDEX_AllowHotSwap ));					// configuration/setup
			mbusHoldRegIndexBlocks.add(	new IndexBlock( INDEX_ShowMath, INDEX_MathNames+39 ));							// icon individual
			mbusHoldRegIndexBlocks.add(	new IndexBlock( INDEX_Pumps12Overr, INDEX_Pump4Overr ));							// overrides

			mbusOverrideIndexBlocks.add(new IndexBlock( INDEX_Pumps12Overr, INDEX_Pump4Overr ) );

			mbusIconIndexBlocks.add(new IndexBlock( INDEX_ShowMath, INDEX_MathNames+39 ));
			// Input registers stop at 31 (LeadStageNumber); the registers ending in Dr (32 to 40)
			// are left out.
			mbusInputRegIndexBlocks.add(new IndexBlock( INDEX_OutsideTemp, INDEX_LeadStageNumber ));					// input regs

			prlDataIndexBlocks.add( new IndexBlock( INDEX_DevType, INDEX_AO3RevAct ));									// device name
			prlDataIndexBlocks.add( new IndexBlock( INDEX_HotRetMathOffset, INDEX_UseLeadLag )); 						// configuration/setup
			prlDataIndexBlocks.add( new IndexBlock( INDEX_Year , INDEX_Seconds )); 										// date/time year-sec
			prlDataIndexBlocks.add( new IndexBlock( INDEX_ShowMath, INDEX_MathNames+39 ));

		} else if( SW_ver >= 532 )
		{
			// The holding lists are the same as in 533.
			mbusHoldRegIndexBlocks.add(	new IndexBlock( INDEX_DevType, INDEX_AO3RevAct ));							// device name
			mbusHoldRegIndexBlocks.add(	new IndexBlock( INDEX_HotRetMathOffset, INDEX_AllowHotSwap ));					// configuration/setup
			mbusHoldRegIndexBlocks.add(	new IndexBlock( INDEX_ShowMath, INDEX_MathNames+39 ));							// icon individual
			mbusHoldRegIndexBlocks.add(	new IndexBlock( INDEX_Pumps12Overr, INDEX_Pump4Overr ));							// overrides

			mbusOverrideIndexBlocks.add(new IndexBlock( INDEX_Pumps12Overr, INDEX_Pump4Overr ) );

			mbusIconIndexBlocks.add(new IndexBlock( INDEX_ShowMath, INDEX_MathNames+39 ));
			// Input registers 1 to 30, so LeadStageNumber is excluded as well.
			mbusInputRegIndexBlocks.add(new IndexBlock( INDEX_OutsideTemp, INDEX_Occupancy ));						// input regs

			prlDataIndexBlocks.add( new IndexBlock( INDEX_DevType, INDEX_AO3RevAct ));								// device name
			// The prl range ends at UseAuxHeatOnly (214).
			prlDataIndexBlocks.add( new IndexBlock( INDEX_HotRetMathOffset, INDEX_UseAuxHeatOnly )); 				// configuration/setup
			prlDataIndexBlocks.add( new IndexBlock( INDEX_Year , INDEX_Seconds )); 									// date/time year-sec
			prlDataIndexBlocks.add( new IndexBlock( INDEX_ShowMath, INDEX_MathNames+39 ));

		} else if( SW_ver >= 500 )
		{
			// The first block ends at OutHotTempCutOff (109), and the config block ends at 214.
			mbusHoldRegIndexBlocks.add(	new IndexBlock( INDEX_DevType, INDEX_OutHotTempCutOff ));							// device name
			mbusHoldRegIndexBlocks.add(	new IndexBlock( INDEX_HotRetMathOffset, INDEX_UseAuxHeatOnly ));					// configuration/setup
			mbusHoldRegIndexBlocks.add(	new IndexBlock( INDEX_ShowMath, INDEX_MathNames+39 ));							// icon individual
			mbusHoldRegIndexBlocks.add(	new IndexBlock( INDEX_Pumps12Overr, INDEX_Pump4Overr ));							// overrides

			mbusOverrideIndexBlocks.add(new IndexBlock( INDEX_Pumps12Overr, INDEX_Pump4Overr ) );

			// No icon list is built at this version; input registers 1 to 30.
			mbusInputRegIndexBlocks.add(new IndexBlock( INDEX_OutsideTemp, INDEX_Occupancy ));						// input regs

			prlDataIndexBlocks.add( new IndexBlock( INDEX_DevType, INDEX_OutHotTempCutOff ));								// device name
			prlDataIndexBlocks.add( new IndexBlock( INDEX_HotRetMathOffset, INDEX_UseAuxHeatOnly )); 				// configuration/setup
			prlDataIndexBlocks.add( new IndexBlock( INDEX_Year , INDEX_Seconds )); 									// date/time year-sec
			prlDataIndexBlocks.add( new IndexBlock( INDEX_ShowMath, INDEX_MathNames+39 ));
		}

		// Added whatever the software version, and only to the holding list. These are the clock,
		// the weekly schedule and the calendar.
		if( HW_ver >=30 )
		{
			mbusHoldRegIndexBlocks.add( new IndexBlock( INDEX_Year, INDEX_Seconds ));
			// Registers 300 to 427 are exactly the 8 * 8 * 2 = 128 registers that the initializer
			// reserves before INDEX_Calendar.
			mbusHoldRegIndexBlocks.add( new IndexBlock( INDEX_Schedule, 427));
			// Registers 428 to 475, 48 registers. Nothing else is assigned between 428 and 499.
			mbusHoldRegIndexBlocks.add( new IndexBlock( INDEX_Calendar, 475));
		}
	}


	/**
	 * Defines the five math names. Each is 8 registers of text, stored least significant byte
	 * first. Each defaults to the localized math label followed by its number, 1 to 5.
	 */
	private void CreateTextProperties()
	{
		// The loop index j is passed alongside the shared base index, so a single base covers all
		// five names.
		for( int j=0; j<5; j++ )
			mathNames[j] = SetConfigPropText(INDEX_MathNames, j, ConfigPropText.TextCpType.LSB_first, 8, S.getString(R.string.math, S.F.AS, S.F.C1) + (j+1));

	}

	/**
	 * Defines a property for every register. setVisProperty takes (index, min, max, unit, label)
	 * for input registers; setConfigProperty takes (index, default, min, max, unit) for holding
	 * registers. The set is the same for every version; only the ComprOverr mode depends on the
	 * version, through info.sw_v.
	 */
	@Override
	public void CreateDeviceProperties( int SW_ver, int HW_ver )
	{
		// The device name uses 8 text registers (10 to 17), and its default is the type name.
		this.devName = SetConfigPropText(INDEX_DeviceName, ConfigPropText.TextCpType.LSB_first, 8, getTypeName_f16());
		// The password also uses 8 text registers, at 260.
		this.cpt_password = SetConfigPropText(INDEX_Password , ConfigPropText.TextCpType.LSB_first,8, "");

		// The input temperatures share the raw span -10000 to 10000.
		setVisProperty( INDEX_OutsideTemp, -10000 , 10000,  DEG_ABS, R.string.f16_outsideTemp );
		setVisProperty( INDEX_WaterSupplyTemp, -10000 , 10000, DEG_ABS, R.string.f16_water_prim_temp );
		setVisProperty( INDEX_WaterRetHotTemp, -10000 , 10000, DEG_ABS, R.string.f16_water_ret_hot_temp );
		setVisProperty( INDEX_WaterRetColdTemp, -10000 , 10000, DEG_ABS, R.string.f16_water_ret_cold_temp );
		setVisProperty( INDEX_WaterGeoTemp, -10000 , 10000, DEG_ABS, R.string.f16_water_geo_temp );

		setVisProperty( INDEX_Pumps1A1B_proof, -10000 , 10000, YES1_NO0, R.string.f16_proof_pumps_12 );
		setVisProperty( INDEX_ProofPump3, 0 , 1, YES1_NO0, R.string.f16_proof_pump3 );
		setVisProperty( INDEX_ProofPump4, 0 , 1, YES1_NO0, R.string.f16_proof_pump4 );
		setVisProperty( INDEX_ProofAux, 0 , 1, YES1_NO0, R.string.f16_proof_aux );

		// Humidity is read as 0 to 100 RH.
		setVisProperty( INDEX_Humidity, 0, 100 , RH, R.string.f16_reserved);
		setVisProperty( INDEX_TargetHotTemp, -10000 , 10000, DEG_ABS, R.string.f16_target_hot_tmp);
		setVisProperty( INDEX_TargetColdTemp, -10000 , 10000, DEG_ABS, R.string.f16_target_cold_tmp );
		setVisProperty( INDEX_Pumps1A1B_action, 0 , 1, YES1_NO0, R.string.f16_pumps12action );
		setVisProperty( INDEX_Pump3Action, 0 , 1, YES1_NO0, R.string.f16_pump3_action );
		setVisProperty( INDEX_Pump4Action, 0 , 1, YES1_NO0, R.string.f16_pump4_action );

		setVisProperty( INDEX_Pump3Request, 0 , 1, YES1_NO0, R.string.f16_pump3_request );
		setVisProperty( INDEX_Pump3CalcState, 0 , 1, ON1_OFF0, R.string.f16_pump3_calc_state );
		// ComprAction ranges from 0 to 4. Validate and getTemperatureFunction both treat any value
		// above 0 as a running compressor.
		setVisProperty( INDEX_ComprAction, 0, 4, NONE, R.string.f16_comprAction );

		setVisProperty( INDEX_RevValveState, 0 , 1, NONE, R.string.f16_rev_valve );
		setVisProperty( INDEX_RevValveAct, 0 , 2, NONE, R.string.f16_reserved );

		setVisProperty(INDEX_Valve1Act, 0, 1, ON1_OFF0, R.string.f16_valve1_act );
		setVisProperty(INDEX_Valve2Act, 0, 1, ON1_OFF0, R.string.f16_valve2_act );

		setVisProperty(INDEX_AuxHeatValue, 0, 100, PERCENT, R.string.f16_aux_heat_action );
		setVisProperty(INDEX_Valve3Value, 0, 100, PERCENT, R.string.f16_reserved );

		// Math values sit at input registers 25 to 29 as percentages; updateIconInfo_strings shows
		// at most one of them.
		setVisProperty( INDEX_Math[0], 0, 100, PERCENT, R.string.f16_math1);
		setVisProperty( INDEX_Math[1], 0, 100, PERCENT, R.string.f16_math2);
		setVisProperty( INDEX_Math[2], 0, 100, PERCENT, R.string.f16_math3);
		setVisProperty( INDEX_Math[3], 0, 100, PERCENT, R.string.f16_math4);
		setVisProperty( INDEX_Math[4], 0, 100, PERCENT, R.string.f16_math5);

		// isOccupied treats only the value 1 as occupied.
		setVisProperty( INDEX_Occupancy, 0, 1, OCC1_UNOCC0, R.string.f16_occupancy_status);
		// LeadStageNumber ranges from 0 to 3.
		setVisProperty( INDEX_LeadStageNumber, 0, 3	, NONE, R.string.f16_lead_stage);

		// Status registers 32 to 40. These are absent from the input lists of versions below 534.
		setVisProperty( INDEX_ComprPumps1StateDr, 0, 1, NONE, R.string.f16_compr_pumps1_state_dr);
		setVisProperty( INDEX_ComprPumps2StateDr, 0, 1, ON1_OFF0, R.string.f16_compr_pumps2_state_dr);
		setVisProperty( INDEX_DivertValveStateDr, 0, 1, NONE, R.string.f16_divert_valve_state_dr);
		setVisProperty( INDEX_Pump5StateDr, 0, 1, ON1_OFF0, R.string.f16_pump_5_state_dr);
		setVisProperty( INDEX_Pump1ProofDr, 0, 1, ON1_OFF0, R.string.f16_pump1_proof_dr);
		setVisProperty( INDEX_Pump2ProofDr, 0, 1, ON1_OFF0, R.string.f16_pump2_proof_dr);
		setVisProperty( INDEX_GeoSupplyTempDr, 0, 1, DEG_ABS, R.string.f16_geo_supply_temp_dr);
		setVisProperty( INDEX_Compr1StateDr, 0, 1, ON1_OFF0, R.string.f16_compr1_state_dr);
		setVisProperty( INDEX_Compr2StateDr, 0, 1, ON1_OFF0, R.string.f16_compr2_state_dr);


		// Default, minimum and maximum are all 8, so 8 is the only value this register accepts.
		setConfigProperty( INDEX_DevType, 8, 8, 8, NONE);
		// The defaults for the two version registers come from the device information already
		// read, so the table starts with the versions the constructor branched on.
		setConfigProperty( INDEX_SoftVer, info.sw_v, 0 , 65535,  NONE);
		setConfigProperty( INDEX_HardVer, info.hw_v, 0 , 65535, NONE );

		// COM
		setConfigProperty( INDEX_BaudRate[0], 3, 0 , 5, NONE );
		// The second entries of the two-element BaudRate, Parity and StopBits arrays use the same
		// ranges as the first.
		setConfigProperty( INDEX_BaudRate[1], 3, 0 , 5, NONE );
		setConfigProperty( INDEX_Parity[0],0, 0 , 2,  NONE);
		setConfigProperty( INDEX_Parity[1],0, 0 , 2, NONE);
		setConfigProperty( INDEX_StopBits[0],0, 0 , 1, NONE);
		setConfigProperty( INDEX_StopBits[1],0, 0 , 1, NONE);

		// The calibration offsets are relative values from -2000 to 2000. Humidity calibration is
		// limited to ±50 RH.
		setConfigProperty( INDEX_OutAirCalib, 0 , -2000, 2000, DEG_REL);
		setConfigProperty( INDEX_SupWaterCalib, 0 , -2000, 2000, DEG_REL);
		setConfigProperty( INDEX_RetHotCalib , 0, -2000, 2000, DEG_REL);
		setConfigProperty( INDEX_RetColdCalib , 0 , -2000, 2000, DEG_REL);
		setConfigProperty( INDEX_GeoWaterCalib , 0, -2000, 2000, DEG_REL);
		setConfigProperty( INDEX_HumidityCalib , 0, -50, 50, RH);

		// Minimum on and off times are in minutes. Pumps allow up to 120 and compressors up to 60.
		setConfigProperty( INDEX_PumpsMinOffTime , 5, 0, 120, MIN );
		setConfigProperty( INDEX_PumpsMinOnTime , 2, 0, 120, MIN );
		setConfigProperty( INDEX_ComprMinOffTime , 5, 0, 60, MIN );
		setConfigProperty( INDEX_ComprMinOnTime , 2, 0, 60, MIN );

		// Single on/off flags, 0 to 1.
		setConfigProperty( INDEX_RevValveMode , 0, 0, 1, NONE );
		setConfigProperty( INDEX_AOA_pulsed , 0, 0, 1, NONE );
		setConfigProperty( INDEX_AOA_range , 0, 0, 1, NONE );
		setConfigProperty( INDEX_AOA_revAct , 0, 0, 1, NONE );
		setConfigProperty( INDEX_AOB_pulsed , 0, 0, 1, NONE );
		setConfigProperty( INDEX_AOB_range , 0, 0, 1, NONE );
		setConfigProperty( INDEX_AOB_revAct , 0, 0, 1, NONE );

		// At these defaults the minimum (2100) is below the maximum (8200), so Validate's hot
		// return check passes without edits.
		setConfigProperty( INDEX_HotRetTempMin, 2100 , 2000, 9000, DEG_ABS);
		setConfigProperty( INDEX_HotRetTempMax , 8200, 2500, 10000, DEG_ABS);
		// Defaults -2000 and 2100 also pass the outdoor minimum/maximum check in Validate.
		setConfigProperty( INDEX_HotOutTempMin, -2000 , -3000, 3000, DEG_ABS);
		setConfigProperty( INDEX_HotOutTempMax, 2100 , -2500, 3500, DEG_ABS);

		// Defaults: cold return minimum 1000 is below maximum 2100, and cold outdoor -2000 is
		// below 2500. Both pass the dual-deck and cold-deck checks.
		setConfigProperty( INDEX_ColdRetTempMax, 2100 , 500, 3000, DEG_ABS);
		setConfigProperty( INDEX_ColdRetTempMin, 1000 , 500, 3000, DEG_ABS);
		setConfigProperty( INDEX_ColdOutTempMin, -2000 , -3000, 3000, DEG_ABS);
		setConfigProperty( INDEX_ColdOutTempMax, 2500 , -2500, 3500, DEG_ABS);

		setConfigProperty( INDEX_HotDiff, 1000, 0, 2000, DEG_REL );
		setConfigProperty( INDEX_ColdDiff, 1000, 0, 2000, DEG_REL );
		setConfigProperty( INDEX_PrioMode, 0, 0, 1, NONE );
		setConfigProperty( INDEX_PrioOutTemp, 1500, -1500, 3000, DEG_ABS );
		setConfigProperty( INDEX_PrioBlockSize, 500, 100, 1000, DEG_REL );
		setConfigProperty( INDEX_MinGeoTemp, 0, -1000, 1000, DEG_ABS );

		// Emergency heat run time is in hours (0 to 12) and activation time in minutes (0 to 180).
		setConfigProperty( INDEX_EmgHeatRunTime, 4, 0, 12, HRS );
		setConfigProperty( INDEX_EmgHeatActivTime, 60, 0, 180, MIN );

		setConfigProperty( INDEX_Valve3MinHeatPos, 25, 10, 90, PERCENT );

		// The three valve tuning registers, 52 to 54.
		setConfigProperty( INDEX_ValveProp, 2000, 0, 5000, DEG_REL );
		setConfigProperty( INDEX_ValveInteg, 15, 0, 90, MIN );
		setConfigProperty( INDEX_ValveDeriv, 0, 0, 5000, DEG_REL );

		// Five math source registers (55 to 59) take 0 to 255. The five group registers (60 to 64)
		// below stop at 250.
		setConfigProperty( INDEX_MathSource[0], 0, 0, 255, NONE );
		setConfigProperty( INDEX_MathSource[1], 0, 0, 255, NONE );
		setConfigProperty( INDEX_MathSource[2], 0, 0, 255, NONE );
		setConfigProperty( INDEX_MathSource[3], 0, 0, 255, NONE );
		setConfigProperty( INDEX_MathSource[4], 0, 0, 255, NONE );

		setConfigProperty( INDEX_MathGroup[0], 0, 0, 250, NONE );
		setConfigProperty( INDEX_MathGroup[1], 0, 0, 250, NONE );
		setConfigProperty( INDEX_MathGroup[2], 0, 0, 250, NONE );
		setConfigProperty( INDEX_MathGroup[3], 0, 0, 250, NONE );
		setConfigProperty( INDEX_MathGroup[4], 0, 0, 250, NONE );

		setConfigProperty( INDEX_MathUnocMode, 0, 0, 1, NONE);
		// ListRefRate is in minutes (up to 250); MathRefRate is in seconds and must be at least 1.
		setConfigProperty( INDEX_ListRefRate, 30, 0, 250, MIN);
		setConfigProperty(INDEX_MathRefRate, 3, 1, 250, SEC);
		setConfigProperty( INDEX_NetSupTemp, 0, 0, 127, NONE);

		// Three cooling priority zones, 69 to 71, each 0 to 127.
		setConfigProperty( INDEX_CoolPrioZone[0], 0, 0, 127, NONE);
		setConfigProperty( INDEX_CoolPrioZone[1], 0, 0, 127, NONE);
		setConfigProperty( INDEX_CoolPrioZone[2], 0, 0, 127, NONE);

		// Each of the two override channels (72 to 81) has an enable value, a temperature and
		// three output values.
		setConfigProperty( INDEX_OutTempOverrEn[0], 0, 0, 15, NONE);
		setConfigProperty( INDEX_OutTempOverrEn[1], 0, 0, 15, NONE);

		setConfigProperty( INDEX_OutOverrTemp[0], -2000, -3000, 4000, DEG_ABS);
		setConfigProperty( INDEX_OutOverrTemp[1], -2000, -3000, 4000, DEG_ABS);

		setConfigProperty( INDEX_Out3OverrVal[0], 0, 0, 100, PERCENT);
		setConfigProperty( INDEX_Out3OverrVal[1], 0, 0, 100, PERCENT);

		setConfigProperty( INDEX_Out4OverrVal[0], 0, 0, 100, PERCENT);
		setConfigProperty( INDEX_Out4OverrVal[1], 0, 0, 100, PERCENT);

		setConfigProperty( INDEX_Out5OverrVal[0], 0, 0, 100, PERCENT);
		setConfigProperty( INDEX_Out5OverrVal[1], 0, 0, 100, PERCENT);

		// One shared spec covers all 16 participation registers (82 to 97), using the full
		// unsigned 16-bit span 0 to 65535.
		NumRegSpecs numRegSpecs = new NumRegSpecs( 0, 65535, NONE);
		for( int i : INDEX_OutOverrideParticip1 )
			setConfigProperty( i, 0, numRegSpecs );

		for( int i : INDEX_OutOverrideParticip2 )
			setConfigProperty( i, 0, numRegSpecs );

		// The six sequence values 0 to 5 match the DUAL_DECK_SEQ through BI_ENERGY_BOIL_SEQ
		// constants. Validate, the icon lines and the temperature function all branch on this
		// register.
		setConfigProperty( INDEX_HeatpumpSequence, 0, 0, 5, NONE );
		// Defaults: cold 500 is below hot 6000, which satisfies the dual-deck supply limit check
		// in Validate.
		setConfigProperty( INDEX_SupplyLimHot, 6000, 1000, 10000, DEG_ABS );
		setConfigProperty( INDEX_SupplyLimCold, 500, 0, 10000, DEG_ABS );
		// Cutoff defaults: cold 500 is below hot 2500, which satisfies the cutoff check Validate
		// runs for dual deck outside version 530.
		setConfigProperty( INDEX_OutHotTempCutOff, 2500, -4000, 4000 , DEG_ABS);
		setConfigProperty( INDEX_OutColdTempCutOff, 500, -4000, 4000 , DEG_ABS);

		setConfigProperty( INDEX_AO3Pulsed, 0, 0, 1, NONE );
		setConfigProperty( INDEX_AO3Range, 0, 0, 1, NONE );
		setConfigProperty( INDEX_AO3RevAct, 0, 0, 1, NONE );

		// Interstage delays are in minutes, at registers 114 and 115.
		setConfigProperty( INDEX_InterstageActDelay, 5, 0, 60, MIN );
		setConfigProperty( INDEX_InterstageDeactDelay, 5, 0, 60, MIN );

		// Override registers 125 to 133 take raw values 0 to 255. Each one is tagged with the
		// ForgettingType that decides how a value is read.
		SetOverrideProperty( INDEX_Pumps12Overr, 0, 255, NONE, _0OFF_1ON__ELSE_AUTO);
		// Firmware 400 and later gets the three-way compressor override type; older firmware keeps
		// the LSB-based memorizing type.
		SetOverrideProperty( INDEX_ComprOverr, 0, 255, NONE, info.sw_v >= 400 ? _0OFF_1ON_typeA_2ON_typeB__ELSE_AUTO : _OVERR_LSB7_FALSE);
		SetOverrideProperty( INDEX_Valve1Overr, 0, 255, NONE, _0OFF_1ON__ELSE_AUTO);
		SetOverrideProperty( INDEX_Valve2Overr, 0, 255, NONE, _0OFF_1ON__ELSE_AUTO);
		// The aux heat and valve 3 overrides modulate from 0 to 100 percent; other values mean
		// automatic.
		SetOverrideProperty( INDEX_AuxHeatOverr, 0, 255, PERCENT, _0TO100MODULATE__ELSE_AUTO);
		SetOverrideProperty( INDEX_Valve3Overr, 0, 255, PERCENT, _0TO100MODULATE__ELSE_AUTO);
		SetOverrideProperty( INDEX_SchedOverr, 0, 255, NONE, _0OFF_1ON__ELSE_AUTO);
		SetOverrideProperty( INDEX_ZonePump3Overr, 0, 255, NONE, _0OFF_1ON__ELSE_AUTO);
		SetOverrideProperty( INDEX_Pump4Overr, 0, 255, NONE, _0TO100MODULATE__ELSE_AUTO );

		// Math offsets for hot and cold return, 0 to 500 relative.
		setConfigProperty( INDEX_HotRetMathOffset, 0, 0, 500, DEG_REL);
		setConfigProperty( INDEX_ColdRetMathOffset, 0, 0, 500, DEG_REL);
		// Validate rejects a change to this register while the compressor is running, except in
		// the bi-energy sequence.
		setConfigProperty( INDEX_ComprNumStages, 0, 1, 4, NONE);
		setConfigProperty( INDEX_AllDampOverr, 255, 0, 255, PERCENT);

		// DayOfWeek is defined here even though its register (252) is inside the clock block.
		setConfigProperty( INDEX_DayOfWeek, 0, 0, 6, NONE);
		setConfigProperty( INDEX_TimeZone, 0, 0, 25, NONE );
		setConfigProperty( INDEX_DaylightEnable, 1, 0, 1, NONE );

		// Daylight saving start and end defaults: month 3, week 1 and month 11, week 0.
		setConfigProperty( INDEX_DSTactiveMonth, 3, 1, 12, NONE );
		setConfigProperty( INDEX_DSTactiveWeek, 1, 0, 4, NONE );
		setConfigProperty( INDEX_DSTdeactiveMonth, 11, 1, 12, NONE );
		setConfigProperty( INDEX_DSTdeactiveWeek, 0, 0, 4, NONE );

		// A selection of 5 turns off Validate's pump 3 setpoint check.
		setConfigProperty( INDEX_Pump3MathSel, 0, 0, 5, NONE );
		// Worked check at defaults: half the difference is 10 / 2 = 5, so 20 - 5 = 15 > 0 and 20 +
		// 5 = 25 < 100, and Validate accepts it.
		setConfigProperty( INDEX_Pump3Setpoint, 20, 1, 99, PERCENT );
		setConfigProperty( INDEX_Pump3Diff, 10, 1, 99, PERCENT );
		setConfigProperty( INDEX_UseAuxHeatOnly, 0, 0, 1, YES1_NO0 );
		// Validate rejects a change here while the compressor is running.
		setConfigProperty( INDEX_UseLeadLag, 0, 0, 1, NONE );
		setConfigProperty( INDEX_AllowHotSwap, 0, 0, 1, NONE );

		// overrides
		SetOverrideProperty( INDEX_Compr1Overr, 0, 255, NONE, _0OFF_1ON__ELSE_AUTO );
		SetOverrideProperty( INDEX_Compr2Overr, 0, 255, NONE, _0OFF_1ON__ELSE_AUTO );
		SetOverrideProperty( INDEX_ComprPumps1Overr, 0, 255, NONE, _0OFF_1ON__ELSE_AUTO );
		SetOverrideProperty( INDEX_ComprPumps2Overr, 0, 255, NONE, _0OFF_1ON__ELSE_AUTO );
		SetOverrideProperty( INDEX_DivertValveOverr, 0, 255, NONE, _0OFF_1ON__ELSE_AUTO );
		SetOverrideProperty( INDEX_Pump3DrOverr, 0, 255, NONE, _0OFF_1ON__ELSE_AUTO );
		SetOverrideProperty( INDEX_Pump4DrOverr, 0, 255, NONE, _0OFF_1ON__ELSE_AUTO );
		// The eight second-group overrides (240 to 247) all use the simple off/on/auto type.
		SetOverrideProperty( INDEX_Pump5DrOverr, 0, 255, NONE, _0OFF_1ON__ELSE_AUTO );

		// Changeover setpoint default 1200, with a difference of 100 to 1000.
		setConfigProperty( INDEX_ChangeOverSp, 1200, 0, 3500, DEG_ABS);
		setConfigProperty( INDEX_ChangeOverDiff, 200, 100, 1000, DEG_REL);

		// Summer and winter cold setpoints share a range of 100 to 2000, and hot setpoints share
		// 2000 to 6000. All four differences range from 100 to 10000.
		setConfigProperty( INDEX_SummColdSp, 800, 100, 2000, DEG_ABS);
		setConfigProperty( INDEX_SummColdDiff, 500, 100, 10000, DEG_REL);
		setConfigProperty( INDEX_SummHotSp, 3500, 2000, 6000, DEG_ABS);
		setConfigProperty( INDEX_SummHotDiff, 500, 100, 10000, DEG_REL);

		setConfigProperty( INDEX_WintColdSp, 1000, 100, 2000, DEG_ABS);
		setConfigProperty( INDEX_WintColdDiff, 500, 100, 10000, DEG_REL);
		setConfigProperty( INDEX_WintHotSp, 3500, 2000, 6000, DEG_ABS);
		setConfigProperty( INDEX_WintHotDiff, 500, 100, 10000, DEG_REL);

		// PreOnTime is in seconds, while PostOffTime and ProofAbsenceDelay are in minutes.
		setConfigProperty(INDEX_PreOnTime, 60, 0, 250, SEC);
		setConfigProperty(INDEX_PostOffTime, 2, 1, 10, MIN);
		setConfigProperty(INDEX_ProofAbsenceDelay, 5, 1, 10, MIN);

		// The slave list (98 to 105) uses a signed spec from -65535 to 65535, unlike the unsigned
		// participation spec.
		NumRegSpecs numSpecs2 = new NumRegSpecs( -65535 , 65535, NONE );
		for( int j=0 ; j< INDEX_SlaveList.length; j++ )
			setConfigProperty( INDEX_SlaveList[j] , 0 , numSpecs2  );

		// ShowMath is a 5-bit mask, 0 to 31. The default 1 shows only math 1 on the icon.
		setConfigProperty( INDEX_ShowMath, 1, 0, 31, NONE );
		// Flag 0/1, shown as yes/no.
		setConfigProperty( INDEX_EnAbsoluteOverr, 0, 0, 1, YES1_NO0 );

	}

	/**
	 * Adds one poll element for every input register, 1 to 40, in register order. The map is keyed
	 * by integer, so each register gets its own entry.
	 */
	@Override
	public void onGetPollDataMap( int flag, HashMap<Integer,PollElementDef> map)
	{
		createPollElem(INDEX_OutsideTemp, map);
		createPollElem( INDEX_WaterSupplyTemp,map );
		createPollElem( INDEX_WaterRetHotTemp,map );
		createPollElem( INDEX_WaterRetColdTemp,map );
		createPollElem( INDEX_WaterGeoTemp,map );
		createPollElem( INDEX_Pumps1A1B_proof,map );
		createPollElem( INDEX_ProofPump3,map );
		createPollElem( INDEX_ProofPump4,map );
		createPollElem( INDEX_ProofAux,map );
		createPollElem( INDEX_Humidity,map );
		createPollElem( INDEX_TargetHotTemp,map );
		createPollElem( INDEX_TargetColdTemp,map );
		createPollElem( INDEX_Pumps1A1B_action,map );
		createPollElem( INDEX_Pump3Action,map );
		createPollElem( INDEX_Pump4Action,map );
		createPollElem( INDEX_Pump3Request,map );
		createPollElem( INDEX_Pump3CalcState,map );
		createPollElem( INDEX_ComprAction,map );
		createPollElem( INDEX_RevValveState,map );
		createPollElem( INDEX_RevValveAct,map );
		createPollElem( INDEX_Valve1Act,map );
		createPollElem( INDEX_Valve2Act,map );
		createPollElem( INDEX_AuxHeatValue ,map );
		createPollElem( INDEX_Valve3Value,map );
		// Math inputs 25 to 29.
		for( int i=0; i<5; i++ )
			createPollElem( INDEX_Math[i] ,map );
		createPollElem( INDEX_Occupancy,map );
		createPollElem( INDEX_LeadStageNumber,map );

		createPollElem( INDEX_ComprPumps1StateDr,map );
		createPollElem( INDEX_ComprPumps2StateDr,map );
		createPollElem( INDEX_DivertValveStateDr,map );
		createPollElem( INDEX_Pump5StateDr,map );
		createPollElem( INDEX_Pump1ProofDr,map );
		createPollElem( INDEX_Pump2ProofDr,map );
		createPollElem( INDEX_GeoSupplyTempDr,map );
		createPollElem( INDEX_Compr1StateDr,map );
		createPollElem( INDEX_Compr2StateDr, map );
	}

	/**
	 * Checks the buffered holding values, not the applied ones, so edits are judged before they
	 * take effect. A change to stage count or lead-lag is also compared against live compressor
	 * activity. Errors are only collected; nothing is written back.
	 */
	@Override
	public ValidateReport Validate()
	{
		ValidateReport rep = new ValidateReport();

		// Read from the buffer so the rules match the sequence being edited, not the one currently
		// applied.
		int HeatingSeq = info.readHoldTableBuffer_entry( INDEX_HeatpumpSequence);


		// Dual recovery (4) skips every range check below and goes straight to the compressor
		// checks.
		if( HeatingSeq != 4 )
		{
			// The comparison is strict, so equal values (for example 3000 and 3000) are also
			// reported.
			if( info.readHoldTableBuffer_entry(INDEX_HotRetTempMin) >= info.readHoldTableBuffer_entry(INDEX_HotRetTempMax) )
				rep.errors_HARD.add( AppContext.getResString( R.string.error_hotRetMin_bigger_hotRetMax ));

			if( info.readHoldTableBuffer_entry( INDEX_HotOutTempMin) >= info.readHoldTableBuffer_entry( INDEX_HotOutTempMax) )
				rep.errors_HARD.add( AppContext.getResString( R.string.error_outTempMin_bigger_outTempMax ));


			// Sequences 1, 2 and 5, plus any value not caught by the cold branch, land here.
			if( HeatingSeq != 0 && HeatingSeq != 3 )
			{ // simple hot deck or bi-energy
				// The setpoint check runs only for sequences 1 and 2, and only when the math
				// selection is below 5.
				if( info.readHoldTableBuffer_entry( INDEX_Pump3MathSel ) < 5 && HeatingSeq != 5 ) {

					short pump3Sp  = info.readHoldTableBuffer_entry( INDEX_Pump3Setpoint);
					// The difference is halved with integer division, so a difference of 11 gives
					// 5.
					short pump3Diff = (short) ((info.readHoldTableBuffer_entry( INDEX_Pump3Diff )) / 2);

					// For example, setpoint 4 with difference 10 gives 4 - 5 = -1, which fails
					// here. Setpoint 95 with difference 10 gives 95 + 5 = 100, which fails the
					// next test.
					if( pump3Sp - pump3Diff <=0)
						rep.errors_HARD.add( AppContext.getResString(R.string.error_c3_sp_smaller_half_diff) );

					else if( pump3Sp + pump3Diff >=100 )
						rep.errors_HARD.add( AppContext.getResString(R.string.error_c3_sp_diff_sum) );
				}
			}
			else
			{	// dualDeck ; simple cooldeck
				// Sequences 0 and 3 check the cold limits instead, using the same strict
				// comparison.
				if( info.readHoldTableBuffer_entry( INDEX_ColdRetTempMin) >= info.readHoldTableBuffer_entry( INDEX_ColdRetTempMax) )
					rep.errors_HARD.add( AppContext.getResString( R.string.error_coldRetMin_bigger_coldRetMax) );

				// The cold outdoor check reports the same message as the hot outdoor check.
				if( info.readHoldTableBuffer_entry( INDEX_ColdOutTempMin) >= info.readHoldTableBuffer_entry( INDEX_ColdOutTempMax) )
					rep.errors_HARD.add( AppContext.getResString( R.string.error_outTempMin_bigger_outTempMax) );
			}

			// Only dual deck also checks that the cold supply limit is below the hot one.
			if( HeatingSeq == DUAL_DECK_SEQ )
			{
				if(info.readHoldTableBuffer_entry( INDEX_SupplyLimCold ) >= info.readHoldTableBuffer_entry( INDEX_SupplyLimHot ) )
					rep.errors_HARD.add( AppContext.getResString( R.string.error_sup_lim_cold_bigger_sup_lim_hot) );

				// Software 530 skips the outdoor cutoff comparison.
				if( getSoftwareVersion() != 530 )
				{
					if (info.readHoldTableBuffer_entry( INDEX_OutColdTempCutOff) >= info.readHoldTableBuffer_entry( INDEX_OutHotTempCutOff ))
						rep.errors_HARD.add( AppContext.getResString( R.string.error_out_lim_lo_bigger_out_lim_hi) );
				}
			}
		}

		// A pending change to stage count, compared with the applied table value, is an error only
		// while ComprAction is above 0. The bi-energy sequence never raises it.
		if( HeatingSeq != BI_ENERGY_BOIL_SEQ && info.readHoldTableBuffer_entry(INDEX_ComprNumStages) != info.readHoldTable_entry( INDEX_ComprNumStages) )
		{
			int CompressorState = getVisValue( INDEX_ComprAction );
			if( CompressorState > 0 )
				rep.errors_HARD.add( AppContext.getResString(R.string.error_compr_stages_change_compr_on) );
		}

		// Applies to every sequence, including dual recovery and bi-energy.
		if( info.readHoldTableBuffer_entry( INDEX_UseLeadLag ) != info.readHoldTable_entry( INDEX_UseLeadLag ) )
		{
			int CompressorState = getVisValue( INDEX_ComprAction );
			if( CompressorState > 0 )
				rep.errors_HARD.add( AppContext.getResString(R.string.error_lead_lag_change_compr_on ) );
		}

		// The weekly routine exists only from software 500, hence the null check.
		if( myWeeklyRoutine != null )
			myWeeklyRoutine.participateToValidate( rep );
		return rep;
	}

	/**
	 * Builds the icon text lines. Outdoor temperature always comes first. Up to two tank or loop
	 * lines follow, depending on the applied sequence, then at most one math line. A sequence
	 * value outside 0 to 5 adds no tank lines.
	 */
	@Override
	public ArrayList<String> updateIconInfo_strings()
	{
		ArrayList<String> list = new ArrayList<>();

		list.add( S.getString(R.string.outsideTemp,S.F.C1, S.F.ACS) + getFormattedVisValue(INDEX_OutsideTemp) );

		String tank_topVal = null, tank_botVal = null;
		String mainLoop = null;

		// Uses the applied value, unlike Validate, so the icon reflects what the device is
		// running.
		int heatingSeq = getAppliedCfgVal( INDEX_HeatpumpSequence );
		switch( heatingSeq )
		{
			// Dual deck and dual recovery show the hot and cold return temperatures as the hot and
			// cold tanks.
			case DUAL_DECK_SEQ:
			case DUAL_RECOV_SEQ:
				tank_topVal = getFormattedVisValue( INDEX_WaterRetHotTemp );
				tank_botVal = getFormattedVisValue( INDEX_WaterRetColdTemp );
				list.add( S.getString(R.string.hotTank,S.F.C1, S.F.ACS ) + tank_topVal);
				list.add( S.getString(R.string.coldTank,S.F.C1, S.F.ACS)+ tank_botVal);
				break;
			case SIMP_HOT_DECK_BOIL_OPEN_SEQ:
			case SIMP_HOT_DECK_BOIL_CLOSED_SEQ:
			case SIMP_COLD_DECK_SEQ:

				// The hot-deck sequences (1, 2) read the hot return as the tank; the cold deck (3)
				// reads the cold return. Both add the supply temperature as the main loop.
				int tanki = (heatingSeq == SIMP_HOT_DECK_BOIL_OPEN_SEQ || heatingSeq == SIMP_HOT_DECK_BOIL_CLOSED_SEQ) ? INDEX_WaterRetHotTemp : INDEX_WaterRetColdTemp;
				tank_topVal = getFormattedVisValue( tanki );
				mainLoop = getFormattedVisValue( INDEX_WaterSupplyTemp );
				list.add( S.getString(R.string.tankTemp,S.F.C1, S.F.ACS ) + tank_topVal);
				list.add( S.getString(R.string.mainLoopTemp,S.F.C1, S.F.ACS ) + mainLoop);
				break;

			// Bi-energy shows the same two registers as the dual sequences, labelled buffer and
			// domestic tank.
			case BI_ENERGY_BOIL_SEQ:
				tank_topVal = getFormattedVisValue( INDEX_WaterRetHotTemp );
				tank_botVal = getFormattedVisValue( INDEX_WaterRetColdTemp );
				list.add( S.getString( R.string.bufferTank, S.F.C1, S.F.ACS ) + tank_topVal);
				list.add( S.getString( R.string.domesticTank, S.F.C1, S.F.ACS ) + tank_botVal);
				break;
		}

		// Example: a mask of 6 (binary 110) leaves bit 0 clear, so j = 1 matches first and only
		// the math 2 line is added. A mask of 0 adds no math line.
		int list3 = getAppliedCfgVal( INDEX_ShowMath );

		// only the first math value enabled in the bit mask is shown
		for( int j=0; j< 5; j++ )
			if( MathHelper.readBit( list3, j ) )
			{
				// The line combines the stored name text with the formatted value of the matching
				// input register.
				String str = mathNames[j].read() + ": " + getFormattedVisValue( INDEX_Math[j] );
				list.add( str );
				break;
			}

		return list;
	}


	/**
	 * Any value other than 1, including 0, gives false. This method never returns null itself.
	 */
	@Override @Nullable
	public Boolean isOccupied()
	{
		return getVisValue( INDEX_Occupancy ) == 1;
	}


	/**
	 * Derives heating and cooling from live input values plus the applied sequence. The flags
	 * passed to fromHeatCool are never both true.
	 */
	@Override
	public TemperatureFunction getTemperatureFunction()
	{
		boolean cool = false;
		boolean heat = false;

		int heatingSeq = getAppliedCfgVal( INDEX_HeatpumpSequence );
		int ComprAction = getVisValue(INDEX_ComprAction);
		int AuxHeat = getVisValue( INDEX_AuxHeatValue );

		// Bi-energy heats only when the compressor runs and aux heat is above 0. Cooling stays
		// false.
		if( heatingSeq == BI_ENERGY_BOIL_SEQ )
			heat = ComprAction > 0 && AuxHeat> 0;
		else
		{
			// Read up front but only used when the compressor is idle in dual recovery.
			int Pump_5_state = getVisValue( INDEX_Pump5StateDr );

			if( ComprAction > 0 )
			{
				// Example: sequence 0, ComprAction 2, RevValveState 0 gives heat false and cool
				// true.
				int DivertValveState = getVisValue( INDEX_DivertValveStateDr );
				int RevValveDirection = getVisValue( INDEX_RevValveState );

				// COOL:  dual recovery AND divValve=1  OR  otherwise revValve!=1
				if( heatingSeq == DUAL_RECOV_SEQ )
					heat = DivertValveState != 1;
				else
					heat = RevValveDirection == 1;
				// Cooling can only become true while the compressor is running.
				cool = !heat;
			}
			else
			{
				// With the compressor idle, dual recovery heats when pump 5 reads 1; every other
				// sequence heats when aux heat is above 0.
				if( heatingSeq == DUAL_RECOV_SEQ )
					heat = Pump_5_state == 1;
				else
					heat = AuxHeat > 0;
			}
		}
		return TemperatureFunction.fromHeatCool( heat, cool );
	}


	// custom fields

	// heating sequences
	public static final short DUAL_DECK_SEQ = 0, SIMP_HOT_DECK_BOIL_OPEN_SEQ = 1, SIMP_HOT_DECK_BOIL_CLOSED_SEQ = 2,
			SIMP_COLD_DECK_SEQ = 3, DUAL_RECOV_SEQ = 4, BI_ENERGY_BOIL_SEQ = 5;

	/**
	 * Holding register indexes, all assigned in the initializer block. The array fields are
	 * created by their own initializers first, because Java runs field initializers and the block
	 * in textual order.
	 */
	public final int 	 INDEX_DevType,
			INDEX_SoftVer, INDEX_HardVer,
			INDEX_BaudRate[] = new int[2],
			INDEX_Parity[] = new int[2],
			INDEX_StopBits[] = new int[2],
			INDEX_DeviceName,
			INDEX_OutAirCalib,
			INDEX_SupWaterCalib,
			INDEX_RetHotCalib,
			INDEX_RetColdCalib,
			INDEX_GeoWaterCalib,
			INDEX_HumidityCalib,
			INDEX_PumpsMinOffTime,
			INDEX_PumpsMinOnTime,
			INDEX_ComprMinOffTime,
			INDEX_ComprMinOnTime,
			INDEX_RevValveMode,
			INDEX_AOA_pulsed,
			INDEX_AOA_range,
			INDEX_AOA_revAct,
			INDEX_AOB_pulsed,
			INDEX_AOB_range,
			INDEX_AOB_revAct,
			INDEX_HotRetTempMax,
			INDEX_HotRetTempMin,

			INDEX_HotOutTempMin,
			INDEX_HotOutTempMax,
			INDEX_ColdRetTempMax,
			INDEX_ColdRetTempMin,

			INDEX_ColdOutTempMin,
			INDEX_ColdOutTempMax,

			INDEX_HotDiff,
			INDEX_ColdDiff,
			INDEX_PrioMode,
			INDEX_PrioOutTemp,
			INDEX_PrioBlockSize,
			INDEX_MinGeoTemp,
			INDEX_EmgHeatRunTime,
			INDEX_EmgHeatActivTime,

			INDEX_Valve3MinHeatPos,
			INDEX_ValveProp,
			INDEX_ValveInteg,
			INDEX_ValveDeriv,

			INDEX_MathSource[] = new int[5],
			INDEX_MathGroup[] = new int[5],

			INDEX_MathUnocMode,
			INDEX_ListRefRate,
			INDEX_MathRefRate,

			INDEX_NetSupTemp,
			INDEX_CoolPrioZone [] = new int[3],

			INDEX_SlaveList[] = new int[8],

			INDEX_HeatpumpSequence,
			INDEX_SupplyLimHot,
			INDEX_SupplyLimCold,
			INDEX_OutHotTempCutOff,
			INDEX_OutColdTempCutOff,

			INDEX_AO3Pulsed,
			INDEX_AO3Range,
			INDEX_AO3RevAct,
			INDEX_InterstageActDelay,
			INDEX_InterstageDeactDelay,
			INDEX_OutOverrideParticip1[] = new int[8],
			INDEX_OutOverrideParticip2[] = new int[8],

			INDEX_OutTempOverrEn[] = new int[2],
			INDEX_OutOverrTemp[] = new int[2],
			INDEX_Out3OverrVal[] = new int[2],
			INDEX_Out4OverrVal[] = new int[2],
			INDEX_Out5OverrVal[] = new int[2],

			INDEX_Pumps12Overr,
			INDEX_ComprOverr,
			INDEX_Valve1Overr,
			INDEX_Valve2Overr,
			INDEX_AuxHeatOverr,
			INDEX_Valve3Overr,
			INDEX_SchedOverr,
			INDEX_ZonePump3Overr,
			INDEX_Pump4Overr,
			INDEX_LockAddr,
			INDEX_RESET,
			INDEX_GetList,
			INDEX_Reprogram,

			INDEX_HotRetMathOffset,
			INDEX_ColdRetMathOffset,
			INDEX_ComprNumStages,
			INDEX_AllDampOverr,
			INDEX_EnAbsoluteOverr,
			INDEX_TimeZone,
			INDEX_DaylightEnable,

			INDEX_DSTactiveMonth,
			INDEX_DSTactiveWeek,
			INDEX_DSTdeactiveMonth,
			INDEX_DSTdeactiveWeek,

			INDEX_Pump3MathSel,
			INDEX_Pump3Setpoint,
			INDEX_Pump3Diff,
			INDEX_UseAuxHeatOnly,
			INDEX_UseLeadLag,
			INDEX_AllowHotSwap,

			INDEX_Compr1Overr,
			INDEX_Compr2Overr,
			INDEX_ComprPumps1Overr,
			INDEX_ComprPumps2Overr,
			INDEX_DivertValveOverr,
			INDEX_Pump3DrOverr,
			INDEX_Pump4DrOverr,
			INDEX_Pump5DrOverr,

			INDEX_Year,
			INDEX_Month,
			INDEX_DayOfWeek,
			INDEX_Days,
			INDEX_Hours,
			INDEX_Minutes,
			INDEX_Seconds,

			INDEX_Password,

			INDEX_ChangeOverSp,
			INDEX_ChangeOverDiff,
			INDEX_SummColdSp,
			INDEX_SummColdDiff,
			INDEX_SummHotSp,
			INDEX_SummHotDiff,
			INDEX_WintColdSp,
			INDEX_WintColdDiff,
			INDEX_WintHotSp,
			INDEX_WintHotDiff ,

			INDEX_PreOnTime,
			INDEX_PostOffTime,
			INDEX_ProofAbsenceDelay,

			INDEX_Schedule ,
			INDEX_Calendar ,
			INDEX_ShowMath,
			INDEX_MathNames;

	// start of inputs/statuses
	public final int INDEX_OutsideTemp,
			INDEX_WaterSupplyTemp,
			INDEX_WaterRetHotTemp,
			INDEX_WaterRetColdTemp,
			INDEX_WaterGeoTemp,
			INDEX_Pumps1A1B_proof,
			INDEX_ProofPump3,
			INDEX_ProofPump4,
			INDEX_ProofAux,
			INDEX_Humidity,
			INDEX_TargetHotTemp,
			INDEX_TargetColdTemp,

			INDEX_Pumps1A1B_action,
			INDEX_Pump3Action,
			INDEX_Pump4Action,
			INDEX_Pump3Request,
			INDEX_Pump3CalcState,
			INDEX_ComprAction,
			INDEX_RevValveState,
			INDEX_RevValveAct,

			INDEX_Valve1Act,
			INDEX_Valve2Act,
			INDEX_AuxHeatValue,
			INDEX_Valve3Value,

			INDEX_Occupancy,
			INDEX_LeadStageNumber,

			INDEX_ComprPumps1StateDr,
			INDEX_ComprPumps2StateDr,
			INDEX_DivertValveStateDr,
			INDEX_Pump5StateDr,
			INDEX_Pump1ProofDr,
			INDEX_Pump2ProofDr,
			INDEX_GeoSupplyTempDr,
			INDEX_Compr1StateDr,
			INDEX_Compr2StateDr;

	/**
	 * Boxed input indexes 25 to 29, filled in the initializer.
	 */
	public final Integer[] INDEX_Math = new Integer[5];


	/**
	 * Set to 541 by the initializer and used by the constructor to size the holding tables and
	 * cfgArray.
	 */
	protected short HOLDING_REG_TABLE_SIZE;
	/**
	 * Set to 41 by the initializer, one more than the last input index 40.
	 */
	protected short INPUT_REG_TABLE_SIZE;

	/**
	 * Null when the software version is below 500.
	 */
	private final WeeklyRoutine myWeeklyRoutine;
	/**
	 * Returns null for firmware below 500, so callers must check for that case.
	 */
	@NotNull @Override public WeeklyRoutine getMyWeeklyRoutine() { return myWeeklyRoutine; }

	/**
	 * Created together with the weekly routine, so it is null under the same condition.
	 */
	private final AnnualRoutine myAnnualRoutine;
	@NotNull @Override public AnnualRoutine getMyAnnualRoutine() { return myAnnualRoutine; }

	/**
	 * Filled by CreateTextProperties during construction.
	 */
	public final ConfigPropText[] mathNames = new ConfigPropText[5];

	// ALL initializers
	{
		// Runs the register counter through each group. Fixed jumps between groups leave gaps that
		// are never assigned. The trailing numbers in the existing comments match the values this
		// produces.
		int index;
		index = 1;

		INDEX_DevType = index++;
		INDEX_SoftVer = index++;
		INDEX_HardVer = index++;
		INDEX_BaudRate[0] = index++;
		INDEX_BaudRate[1] = index++;
		INDEX_Parity[0] = index++;
		INDEX_Parity[1] = index++;
		INDEX_StopBits[0] = index++;
		INDEX_StopBits[1] = index++;
		// The name takes 10 through 17, so the counter reaches 18 for the calibrations.
		INDEX_DeviceName = index++;             index += 7;       // name: 8 registers
		INDEX_OutAirCalib = index++;
		INDEX_SupWaterCalib = index++;
		INDEX_RetHotCalib = index++;
		INDEX_RetColdCalib = index++;
		INDEX_GeoWaterCalib = index++;
		INDEX_HumidityCalib = index++;
		INDEX_PumpsMinOffTime = index++;
		INDEX_PumpsMinOnTime = index++;
		INDEX_ComprMinOffTime = index++;
		INDEX_ComprMinOnTime = index++; //27
		INDEX_RevValveMode = index++;
		INDEX_AOA_pulsed = index++;
		INDEX_AOA_range = index++;
		INDEX_AOA_revAct = index++;
		INDEX_AOB_pulsed = index++;
		INDEX_AOB_range = index++;
		INDEX_AOB_revAct = index++;
		INDEX_HotRetTempMax = index++;
		INDEX_HotRetTempMin = index++;
		INDEX_HotOutTempMin = index++;
		INDEX_HotOutTempMax = index++;
		INDEX_ColdRetTempMax = index++;
		INDEX_ColdRetTempMin = index++;
		INDEX_ColdOutTempMin = index++;
		INDEX_ColdOutTempMax = index++;
		INDEX_HotDiff = index++;                //43
		INDEX_ColdDiff = index++;
		INDEX_PrioMode = index++;
		INDEX_PrioOutTemp = index++;
		INDEX_PrioBlockSize = index++;
		INDEX_MinGeoTemp = index++;             //48
		INDEX_EmgHeatRunTime = index++;
		INDEX_EmgHeatActivTime = index++;
		INDEX_Valve3MinHeatPos = index++;
		INDEX_ValveProp = index++;
		INDEX_ValveInteg = index++;
		INDEX_ValveDeriv = index++;             //54
		// Each loop advances index once per element: math sources 55 to 59, then groups 60 to 64.
		for( short j=0 ; j< INDEX_MathSource.length; j++, index++ )
			INDEX_MathSource[j] = index;
		for( short j=0 ; j< INDEX_MathGroup.length; j++, index++ )
			INDEX_MathGroup[j] = index;
		INDEX_MathUnocMode = index++;
		INDEX_ListRefRate = index++;
		INDEX_MathRefRate = index++;
		INDEX_NetSupTemp = index++;
		for( short j=0 ; j< INDEX_CoolPrioZone.length; j++, index++ )
			INDEX_CoolPrioZone[j] = index;             //69 - 71

		// overriding input,output
		INDEX_OutTempOverrEn[0] = index++;
		INDEX_OutTempOverrEn[1] = index++;   //72 - 73
		INDEX_OutOverrTemp[0] = index++;
		INDEX_OutOverrTemp[1] = index++;//74 - 75
		INDEX_Out3OverrVal[0] = index++;
		INDEX_Out3OverrVal[1] = index++;//76 - 77

		INDEX_Out4OverrVal[0] = index++;
		INDEX_Out4OverrVal[1] = index++;//78 - 79
		INDEX_Out5OverrVal[0] = index++;
		INDEX_Out5OverrVal[1] = index++;//80 - 81
		// Participation groups 82 to 89 and 90 to 97.
		for( short j=0 ; j< 8; j++, index++ )   INDEX_OutOverrideParticip1[j] = index;//82 - 89
		for( short j=0 ; j< 8; j++, index++ )   INDEX_OutOverrideParticip2[j] = index;//90 - 97

		for( short j=0 ; j< INDEX_SlaveList.length; j++, index++ )
			INDEX_SlaveList[j] = index;              //98 - 105

		INDEX_HeatpumpSequence = index++;
		INDEX_SupplyLimHot = index++;
		INDEX_SupplyLimCold = index++;
		INDEX_OutHotTempCutOff = index++;
		INDEX_OutColdTempCutOff = index++;

		INDEX_AO3Pulsed = index++;
		INDEX_AO3Range = index++;
		INDEX_AO3RevAct = index++;
		INDEX_InterstageActDelay = index++;
		INDEX_InterstageDeactDelay = index++;       // 115 -
		// Skips from 116 to 125, leaving 116 to 124 unassigned.
		index+=9;                                   //  - 124

		INDEX_Pumps12Overr = index++;
		INDEX_ComprOverr = index++;

		INDEX_Valve1Overr = index++;
		INDEX_Valve2Overr = index++;

		INDEX_AuxHeatOverr = index++;
		INDEX_Valve3Overr = index++;
		INDEX_SchedOverr = index++;
		INDEX_ZonePump3Overr = index++;
		INDEX_Pump4Overr = index++;

		// Pump4Overr took 133, so 134 continues directly. LockAddr lands on 140 and RESET, GetList
		// and Reprogram on 150 to 152.
		index = 134;
		index+=6;
		INDEX_LockAddr=index;
		index+=10;
		INDEX_RESET = index++;
		INDEX_GetList = index++;
		INDEX_Reprogram = index++;

		// Registers 153 to 199 are unassigned.
		index = 200;

		INDEX_HotRetMathOffset = index++;
		INDEX_ColdRetMathOffset = index++;
		INDEX_ComprNumStages = index++;
		INDEX_AllDampOverr = index++;              //203
		INDEX_EnAbsoluteOverr = index++;

		INDEX_TimeZone = index++;
		INDEX_DaylightEnable = index++;
		INDEX_DSTactiveMonth = index++;
		INDEX_DSTactiveWeek = index++;
		INDEX_DSTdeactiveMonth = index++;
		INDEX_DSTdeactiveWeek = index++;

		INDEX_Pump3MathSel = index++;
		INDEX_Pump3Setpoint = index++;
		INDEX_Pump3Diff = index++;
		INDEX_UseAuxHeatOnly = index++;
		INDEX_UseLeadLag = index++;
		INDEX_AllowHotSwap = index++;
		// Registers 217 to 239 are unassigned.
		index = 240;

		INDEX_Compr1Overr = index++;
		INDEX_Compr2Overr = index++;
		INDEX_ComprPumps1Overr = index++;
		INDEX_ComprPumps2Overr = index++;
		INDEX_DivertValveOverr = index++;
		INDEX_Pump3DrOverr = index++;
		INDEX_Pump4DrOverr = index++;
		INDEX_Pump5DrOverr = index++; //- 247

		// Clock registers 250 to 256; 248 and 249 are unassigned.
		index = 250;            //- 250
		INDEX_Year = index++;
		INDEX_Month = index++;
		INDEX_DayOfWeek = index++;
		INDEX_Days = index++;
		INDEX_Hours = index++;
		INDEX_Minutes = index++;
		INDEX_Seconds = index++; 	//- 256
		// The password starts at 260, and the counter then skips 10 to reach 270.
		index = 260;
		INDEX_Password = index;

		index+=10;
		INDEX_ChangeOverSp = index++; 	//- 270
		INDEX_ChangeOverDiff = index++;
		INDEX_SummColdSp = index++;
		INDEX_SummColdDiff = index++;
		INDEX_SummHotSp = index++;
		INDEX_SummHotDiff = index++;
		INDEX_WintColdSp = index++;
		INDEX_WintColdDiff = index++;
		INDEX_WintHotSp = index++;
		INDEX_WintHotDiff = index++;    //- 279

		INDEX_PreOnTime = index++;
		INDEX_PostOffTime = index++;        //- 281
		INDEX_ProofAbsenceDelay = index++;

		// Registers 283 to 299 are unassigned.
		index = 300;
		INDEX_Schedule = index;

		// Reserves 8 * 8 * 2 = 128 registers, so the calendar starts at 428.
		index += 8 * 8 * 2;
		INDEX_Calendar = index;						//- 428

		index = 500;
		INDEX_ShowMath = index++; // 500
		// Names start at 501, and each of the five takes 8 registers, so the last is 540.
		INDEX_MathNames = index;
		index += 5 * 8;                 // 5 names of 8 registers
		// 501 + 40 = 541, one more than the last holding index.
		HOLDING_REG_TABLE_SIZE = (short) index;

		// Input indexes restart at 1 in a separate table.
		index = 1;

		INDEX_OutsideTemp = index++ ;     //1
		INDEX_WaterSupplyTemp = index++;
		INDEX_WaterRetHotTemp = index++;
		INDEX_WaterRetColdTemp = index++;
		INDEX_WaterGeoTemp = index++;
		INDEX_Pumps1A1B_proof = index++;
		INDEX_ProofPump3 = index++;//7
		INDEX_ProofPump4 = index++;
		INDEX_ProofAux = index++;
		INDEX_Humidity = index++;
		INDEX_TargetHotTemp = index++;
		INDEX_TargetColdTemp = index++;

		INDEX_Pumps1A1B_action = index++;
		INDEX_Pump3Action = index++;
		INDEX_Pump4Action = index++;
		INDEX_Pump3Request = index++;
		INDEX_Pump3CalcState = index++;
		INDEX_ComprAction = index++;
		INDEX_RevValveState = index++;
		INDEX_RevValveAct = index++;
		INDEX_Valve1Act = index++;
		INDEX_Valve2Act = index++;
		INDEX_AuxHeatValue = index++;
		INDEX_Valve3Value = index++;
		// Same pattern as above: the five math inputs become 25 to 29, and Occupancy follows at
		// 30.
		for( short j=0 ; j< INDEX_Math.length; j++, index++ )
			INDEX_Math[j] = index;

		INDEX_Occupancy = index++;//30
		INDEX_LeadStageNumber = index++; //31

		INDEX_ComprPumps1StateDr = index++;
		INDEX_ComprPumps2StateDr = index++;
		INDEX_DivertValveStateDr = index++;
		INDEX_Pump5StateDr = index++;
		INDEX_Pump1ProofDr = index++;
		INDEX_Pump2ProofDr = index++;
		INDEX_GeoSupplyTempDr = index++;
		INDEX_Compr1StateDr = index++;
		INDEX_Compr2StateDr = index++; //40
		// 40 + 1 = 41.
		INPUT_REG_TABLE_SIZE = (short) index;
	}

	/**
	 * Returns true for any pair of versions.
	 */
	@Override
	public boolean isRetroCompatible( int V1, int V2)
	{
		return true;
	}


	/**
	 * The grey drawable is returned regardless of state.
	 */
	@Override
	public int updateIcon_offline()
	{
		return R.drawable.mastergrey;
	}

}
