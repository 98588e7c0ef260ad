/*
 * Describes one controller type to the rest of the app: it gives each named register a fixed
 * position in a holding table, an input table and a few single positions, and fills those tables
 * with value ranges, units and labels. The constructor runs a fixed sequence: it computes the
 * array-based positions, sizes both tables, registers the address blocks to read and write,
 * attaches property specs, and builds a weekly and an annual schedule over the upper holding
 * registers. Later calls read those tables. Validate checks setpoints staged in the holding
 * buffer, onGetPollDataMap picks the live readings to poll, and the icon methods format current
 * readings.
 */
package net.priveno.focusapp.model;

import CynoZa.UnitsHelper;

import Helpers.S;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;

import net.priveno.focusapp.R;
import net.priveno.focusapp._Application_env.AppVars;
import net.priveno.focusapp.registersManagement.ConfigPropText;
import net.priveno.focusapp.registersManagement.ConfigProperty;
import net.priveno.focusapp.registersManagement.NumRegSpecs;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;
import net.priveno.lib.PrivenoUnit;

import org.jetbrains.annotations.NotNull;

/**
 * Device type MUA. The INDEX_ fields are fixed positions; the array-valued ones hold zeros until
 * createIndexes fills them in the constructor, so any code that reads them must run after that
 * call.
 */
public class AirMakeUp extends Device implements RoutineOwner
{

    // ****** pollData 4x indexes ************************************************
    public final int
            INDEX_DevType = 1,
            INDEX_SoftVer = 2,
            INDEX_HardVer = 3,
            INDEX_BaudRate[] = new int[2],
            INDEX_Parity[] = new int[2],
            INDEX_StopBits[] = new int[2],
            INDEX_DeviceName = 10,

    // Setup section
    INDEX_ZoneProp = 18,
            INDEX_ZoneHeatInteg = 19,
            INDEX_ZoneCoolInteg = 20,
            INDEX_ZoneDefHeatSP = 21,
            INDEX_ZoneDefCoolSP = 22,
            INDEX_MinZoneHeatSP = 23,
            INDEX_MaxZoneHeatSP = 24,
            INDEX_MinZoneCoolSP = 25,
            INDEX_MaxZoneCoolSP = 26,
            INDEX_UnocOverrTime = 27,
            INDEX_OutTempCalib = 28,
            INDEX_DischTempCalib = 29,
            INDEX_ZoneAirTempOffset = 30,
            INDEX_PressCalib = 31,
            INDEX_DioxydeCalib = 32,

    // ** hardware
    INDEX_NumCoolStages = 33,
            INDEX_AO1Range = 34,
            INDEX_AO1RevAct = 35,
            INDEX_AO3Range = 36,
            INDEX_AO3RevAct = 37,
            INDEX_PressInputMode = 38,
            INDEX_PressInputVolts = 39,

    // Group & Math
    INDEX_NetSupSource = 40,
            INDEX_MathRefRate = 41,
            INDEX_GroupCode[] = new int[3],
            INDEX_GroupWeight[] = new int[3],
            INDEX_GlobalWeight = 48,
            INDEX_ListRefRate = 49,
            INDEX_MathSource[] = new int[5],
            INDEX_MathGroup[] = new int[5],
            INDEX_DemFilter = 60,
            INDEX_MathUnocMode = 61,

    // Controls
    INDEX_DischTempLowLim = 62,
            INDEX_DischTempReEnab = 63,
            INDEX_DampRunTimeWhileBelowDischLim = 64,
            INDEX_DischLowLimRepeatTime = 65,

    INDEX_DampOpenTimeWithoutPrf = 66,
            INDEX_FanRunTimeWithoutPrf = 67,

    INDEX_VolumeType = 68,
            INDEX_VFDriveUseCO2 = 69,
            INDEX_VFDriveMinVolts = 70,
            INDEX_VFDriveMaxVolts = 71,

    INDEX_DioxydeSP = 72,
            INDEX_DioxydeProp = 73,

    INDEX_PressureSP = 74,
            INDEX_PressureProp = 75,
            INDEX_PressureInt = 76,

    INDEX_SummerSeqEnTemp = 77,
            INDEX_CoolBasedOnDemand = 78,
            INDEX_ComprMinOn = 79,
            INDEX_ComprMinOff = 80,
            INDEX_Cool1OutTempEn = 81,
            INDEX_Cool2OutTempEn = 82,
            INDEX_CoolStage1SP = 83,
            INDEX_CoolStage2SP = 84,
            INDEX_CoolStage1Diff = 85,
            INDEX_CoolStage2Diff = 86,

    INDEX_WinterSeqEnTemp = 87,
            INDEX_DischTempScaleMin = 88,
            INDEX_DischTempScaleMid = 89,
            INDEX_DischTempScaleMax = 90,
            INDEX_HeatingBasedOnDem = 91,
            INDEX_DemandScaleMin = 92,
            INDEX_DemandScaleMid = 93,
            INDEX_DemandScaleMax = 94,
            INDEX_OutTempScaleMin = 95,
            INDEX_OutTempScaleMax = 96,

    INDEX_ModHeatProp = 97,
            INDEX_ModHeatInt = 98,

    INDEX_SlaveList[] = new int[8],

    INDEX_EnAbsoluteOverr = 107,

    INDEX_TimeZone = 108,
            INDEX_DaylightEnable = 109,
            INDEX_DSTactiveMonth = 110,
            INDEX_DSTactiveWeek = 111,
            INDEX_DSTdeactiveMonth = 112,
            INDEX_DSTdeactiveWeek = 113,

    INDEX_DischTempHighLim = 114,

    INDEX_ExhaustDisplay = 115,

    // Overrides
    INDEX_AlarmOverr = 200,
            INDEX_DamperOverr = 201,
            INDEX_FanOverr = 202,
            INDEX_VFDriveOverr = 203,
            INDEX_CoolingOverr = 204,
            INDEX_HeatAuthOverr = 205,
            INDEX_ModHeatOverr = 206,
            INDEX_SchedOverr = 207,

            //Calendar
    INDEX_Year = 250,
            INDEX_Month = 251,
            INDEX_DayOfWeek = 252,
            INDEX_Days = 253,
            INDEX_Hours = 254,
            INDEX_Minutes = 255,
            INDEX_Seconds = 256,

            //Schedule
    INDEX_Schedule = 300,
            INDEX_Calendar = 428
    ;

    /**
     * Sized so the last calendar register fits: 428 + 48 + 1 = 477 entries, covering indexes
     * 0..476, which includes the 48-register calendar span 428..475 and the password text at 260.
     */
    protected short HOLDING_REG_TABLE_SIZE = (short) (INDEX_Calendar + 48 + 1);



    // ****** inputRegs 3x indexes ************************************************
    public final int
            INDEX_OutsideTemp = 1,
            INDEX_DischargeTemp = 2,
            INDEX_Occupancy = 3,
            INDEX_ExhaustProof1 = 4,
            INDEX_ExhaustProof2 = 5,
            INDEX_DamperProof = 6,
            INDEX_FanProof = 7,
            INDEX_ZoneTemp = 8,
            INDEX_ActiveHeatSP = 9,
            INDEX_ActiveCoolSP = 10,
            INDEX_Pressure = 11,
            INDEX_Dioxyde = 12,
            INDEX_CurrentSeason = 13,
            INDEX_DischargeSP = 14,
            INDEX_LockoutReason = 15,
            INDEX_DischLimTrig = 16,
            INDEX_DamperDemand = 17,
            INDEX_FanDemand = 18,
            INDEX_HeatAuthState = 19,
            INDEX_AlarmState = 20,
            INDEX_ModHeatValue = 21,
            INDEX_NumCoolStgOn = 22,
            INDEX_VFDriveValue = 23,
            INDEX_Math[] = new int[5],
            INDEX_UnoccupancyOverrideStatus = 29;

    /**
     * 29 + 1 = 30 entries, indexes 0..29. After createIndexes, the five math readings occupy
     * 24..28 and the override status sits at 29.
     */
    protected short INPUT_REG_TABLE_SIZE = (short) (INDEX_UnoccupancyOverrideStatus + 1);

    //* COILS
    public final int INDEX_LockAddr = 140,
            INDEX_RESET = 150,
            INDEX_GetList = 151,
            INDEX_Reprogram = 152;
    /**
     * Start of the eight-register password text set up in CreateDeviceProperties. It lies in the
     * gap between the clock registers (250..256) and the schedule (300).
     */
    public final int INDEX_Password = 260;





    /*
     * Device constructor for new device
     */
    AirMakeUp(DeviceInformation nfo)
    {
        // Field initializers, including the zero-filled index arrays, have run once this returns.
        // Every later step depends on them.
        super(nfo);

        // create array indexes
        createIndexes();

        // Both holding tables get the size computed above. Any index later passed to
        // setConfigProperty or an index block must stay below 477.
        this.info.createBothHoldRegTables(HOLDING_REG_TABLE_SIZE);
        // Uses the same input size that also sizes visArray below. That keeps input indexes 1..29
        // valid in both.
        this.inputTableManager.createInputTable(INPUT_REG_TABLE_SIZE);
        // Must follow createIndexes, because the input block ends at INDEX_Math[4], which is 0
        // until that method fills it.
        this.CreateIndexBlocks(info.sw_v);
        // The arrays are indexed directly by register number, so slot 0 of each goes unused.
        this.visArray = new VisProperty[INPUT_REG_TABLE_SIZE];
        this.cfgArray = new ConfigProperty[HOLDING_REG_TABLE_SIZE];
        // The first argument is taken from the device but, as the parameter name shows,
        // CreateDeviceProperties does not use it.
        this.CreateDeviceProperties(this.getSoftwareVersion(), this.getHardwareVersion());
        // Schedule registers begin at 300. The holding block 300..427 set up in CreateIndexBlocks
        // covers them.
        myWeeklyRoutine = new WeeklyRoutine(info, INDEX_Schedule, 8);
        // Reset happens right after construction, so a new device starts with its schedule content
        // in a known state before anything is read.
        myWeeklyRoutine.resetAll();
        // The annual calendar begins at 428, right after the weekly schedule, and its block spans
        // 428..475.
        myAnnualRoutine = new AnnualRoutine(info, INDEX_Calendar);
    }

    @Override
    public final DevType getType()
    {
        // Fixed for every instance; the value does not depend on versions or info.
        return DevType.MUA;
    }

    // fills the consecutive register indexes of the array entries
    private void createIndexes()
    {
        // Ports 1 and 2 sit between HardVer (3) and DeviceName (10): baud rate, parity and stop
        // bits of port 1 at 4..6, of port 2 at 7..9.
        for (short i = 0; i < INDEX_BaudRate.length; i++)
        {
            // The stride is 3 because each port has three settings. With i = 1 the loop gives baud
            // 7, parity 8 and stop bits 9, ending just before DeviceName at 10.
            INDEX_BaudRate[i] = INDEX_HardVer + 1 + 3 * i;
            INDEX_Parity[i] = INDEX_HardVer + 2 + 3 * i;
            INDEX_StopBits[i] = INDEX_HardVer + 3 + 3 * i;
        }


        // Group arrays start right after MathRefRate (41). Codes take 42..44 and weights 45..47,
        // so the run ends just before GlobalWeight at 48.
        short index = (short) (INDEX_MathRefRate + 1);

        //array
        for (short i = 0; i < INDEX_GroupCode.length; i++)
        {
            // The shared counter carries over into the weight loop, so the weights begin right
            // after the last group code.
            INDEX_GroupCode[i] = index++;
        }
        for (short i = 0; i < INDEX_GroupWeight.length; i++)
        {
            INDEX_GroupWeight[i] = index++;
        }

        // Restarts after ListRefRate (49). Math sources take 50..54 and math groups 55..59, which
        // puts the run right before DemFilter at 60.
        index = (short) (INDEX_ListRefRate + 1);

        //array
        for (short i = 0; i < INDEX_MathSource.length; i++)
        {
            INDEX_MathSource[i] = index++;
        }
        for (short i = 0; i < INDEX_MathGroup.length; i++)
        {
            INDEX_MathGroup[i] = index++;
        }

        // The slave list takes 99..106, right after ModHeatInt (98) and before EnAbsoluteOverr at
        // 107.
        index = (short) (INDEX_ModHeatInt + 1);

        //array
        for (short i = 0; i < INDEX_SlaveList.length; i++)
        {
            INDEX_SlaveList[i] = index++;
        }

        //*****************
        //* INPUT Regs
        //*****************

        index = (short) (INDEX_VFDriveValue + 1);

        // array
        for (short i = 0; i < INDEX_Math.length; i++)
        {
            // Input math readings take 24..28 after VFDriveValue (23), which leaves 29 for
            // UnoccupancyOverrideStatus.
            INDEX_Math[i] = index++;
        }
    }

    @Override
    protected void CreateIndexBlocks(int softVer)
    {
        // A version of 0 is swapped for the app-wide compatibility version, so a device with no
        // version still gets the blocks of that version.
        if (softVer==0)
            softVer= AppVars.FOCUS_PC_COMPATIBILITY_SW_V;


        // Only versions 550 and above add any blocks. For lower versions every block list stays
        // untouched here.
        if (softVer >= 550)
        {
            // This covers 1..115, from the device header through ExhaustDisplay, including the
            // port, group, math and slave arrays. The blocks are added in the order header, clock,
            // overrides, schedule, calendar.
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_ExhaustDisplay));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_Year, INDEX_Seconds));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_AlarmOverr, INDEX_SchedOverr));
            // The weekly schedule, 300..427, ends one before the calendar so the two blocks do not
            // overlap.
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_Schedule, INDEX_Calendar - 1));
            // 48 registers, 428..475, matching the + 48 in the holding table size.
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_Calendar, INDEX_Calendar + 47));

            // The eight overrides, 200..207, also appear in the holding list above. This list
            // keeps them as their own block.
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_AlarmOverr, INDEX_SchedOverr));

            // This spans 1..28, from OutsideTemp through the last math reading.
            // UnoccupancyOverrideStatus at 29 is outside it and is added to the poll map only for
            // version 700 and above.
            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_OutsideTemp, INDEX_Math[4]));

            // Only the header range and the clock are added to this list. Overrides, schedule and
            // calendar are left out.
            prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_ExhaustDisplay));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_Year, INDEX_Seconds));

        }
    }

    @Override
    public void CreateDeviceProperties(int sw_v_ignored,int hw_v)
    {

        // Eight registers of text starting at 10, low byte first. The device's type name is passed
        // as the starting text.
        devName = SetConfigPropText(INDEX_DeviceName, ConfigPropText.TextCpType.LSB_first, 8, getTypeName_f16());
        // Same text layout as the name, eight registers low byte first, at 260 with an empty
        // starting text.
        cpt_password = SetConfigPropText(INDEX_Password, ConfigPropText.TextCpType.LSB_first, 8, "");

        // Live readings: each call gives an input index a lower and upper bound, a unit and, for
        // most, a label resource. Temperatures share the range -4000..10000.
        setVisProperty(INDEX_OutsideTemp, -4000, 10000, PrivenoUnit.DEG_ABS, R.string.f16_outsideTemp);
        setVisProperty(INDEX_DischargeTemp, -4000, 10000, PrivenoUnit.DEG_ABS, R.string.f16_discharge_temp);
        setVisProperty(INDEX_Occupancy, 0, 1, PrivenoUnit.OCC1_UNOCC0, R.string.f16_occupancy_status);
        setVisProperty(INDEX_ExhaustProof1, 0, 1, PrivenoUnit.YES1_NO0, R.string.f16_dig_input_1);
        setVisProperty(INDEX_ExhaustProof2, 0, 1, PrivenoUnit.YES1_NO0, R.string.f16_dig_input_2);
        setVisProperty(INDEX_DamperProof, 0, 1, PrivenoUnit.ON1_OFF0, R.string.f16_damp_proof);
        setVisProperty(INDEX_FanProof, 0, 1, PrivenoUnit.ON1_OFF0, R.string.f16_fan_proof);
        setVisProperty(INDEX_ZoneTemp, -4000, 10000, PrivenoUnit.DEG_ABS, R.string.f16_zone_temp);
        setVisProperty(INDEX_ActiveHeatSP, -4000, 10000, PrivenoUnit.DEG_ABS, R.string.f16_active_heat_sp);
        setVisProperty(INDEX_ActiveCoolSP, -4000, 10000, PrivenoUnit.DEG_ABS, R.string.f16_active_cool_sp);
        setVisProperty(INDEX_Pressure, 0, 10000, PrivenoUnit.PA, R.string.f16_pressure);
        setVisProperty(INDEX_Dioxyde, 0, 100000, PrivenoUnit.PPM, R.string.f16_CO2);
        setVisProperty(INDEX_CurrentSeason, 0, 2, PrivenoUnit.NONE, R.string.f16_current_season);
        setVisProperty(INDEX_DischargeSP, -4000, 10000, PrivenoUnit.DEG_ABS, R.string.f16_discharge_sp);
        setVisProperty(INDEX_LockoutReason, 0, 4, PrivenoUnit.NONE, R.string.f16_lockout_reason);
        setVisProperty(INDEX_DischLimTrig, 0, 1, PrivenoUnit.NONE, R.string.f16_disch_lim_trig);
        setVisProperty(INDEX_DamperDemand, 0, 1, PrivenoUnit.YES1_NO0, R.string.f16_damp_demand);
        setVisProperty(INDEX_FanDemand, 0, 1, PrivenoUnit.ON1_OFF0, R.string.f16_fan_demand);
        setVisProperty(INDEX_HeatAuthState, 0, 1, PrivenoUnit.YES1_NO0, R.string.f16_heat_auth);
        setVisProperty(INDEX_AlarmState, 0, 1, PrivenoUnit.ON1_OFF0, R.string.f16_alarm_status);
        setVisProperty(INDEX_ModHeatValue, 0, 100, PrivenoUnit.PERCENT, R.string.f16_modHeatValue);
        setVisProperty(INDEX_NumCoolStgOn, 0, 2, PrivenoUnit.NONE, R.string.f16_num_cool_stages);
        setVisProperty(INDEX_VFDriveValue, 0, 100, PrivenoUnit.VOLTS, R.string.f16_vfd_value);
        // Only the first math reading gets a label, the zone-demand one. It is also the value the
        // temperature function and the icon text use. The four after it are registered with range
        // and unit only.
        setVisProperty(INDEX_Math[0], -100, 100, PrivenoUnit.PERCENT, R.string.f16_zoneDemand);
        setVisProperty(INDEX_Math[1], -100, 100, PrivenoUnit.PERCENT);
        setVisProperty(INDEX_Math[2], -100, 100, PrivenoUnit.PERCENT);
        setVisProperty(INDEX_Math[3], -100, 100, PrivenoUnit.PERCENT);
        setVisProperty(INDEX_Math[4], -100, 100, PrivenoUnit.PERCENT);
        setVisProperty(INDEX_UnoccupancyOverrideStatus, 0, 1, PrivenoUnit.YES1_NO0, R.string.f16_unoc_overr_status);


        // The three numbers are all 10, so this entry admits a single value.
        setConfigProperty(INDEX_DevType, 10, 10, 10, PrivenoUnit.NONE);
        // The version registers start from the values already held in info, with the full 16-bit
        // range 0..65535.
        setConfigProperty(INDEX_SoftVer, info.sw_v, 0, 65535, PrivenoUnit.NONE);
        setConfigProperty(INDEX_HardVer, info.hw_v, 0, 65535, PrivenoUnit.NONE);
        // Both ports are set up alike, with 3 in a 0..5 range for baud, 0 in 0..2 for parity and 0
        // in 0..1 for stop bits.
        setConfigProperty(INDEX_BaudRate[0], 3, 0, 5, PrivenoUnit.NONE);
        setConfigProperty(INDEX_BaudRate[1], 3, 0, 5, PrivenoUnit.NONE);
        setConfigProperty(INDEX_Parity[0], 0, 0, 2, PrivenoUnit.NONE);
        setConfigProperty(INDEX_Parity[1], 0, 0, 2, PrivenoUnit.NONE);
        setConfigProperty(INDEX_StopBits[0], 0, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_StopBits[1], 0, 0, 1, PrivenoUnit.NONE);
        //device name index 10
        setConfigProperty(INDEX_ZoneProp, 300, 0, 1000, PrivenoUnit.DEG_REL);
        setConfigProperty(INDEX_ZoneHeatInteg, 15, 0, 120, PrivenoUnit.MIN);
        setConfigProperty(INDEX_ZoneCoolInteg, 15, 0, 120, PrivenoUnit.MIN);
        // Heat and cool setpoints use different bounds, -3000..4000 for heat and -2950..5500 for
        // cool. The starting values 2150 and 2250 give Validate a deadband of 100.
        setConfigProperty(INDEX_ZoneDefHeatSP, 2150, -3000, 4000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_ZoneDefCoolSP, 2250, -2950, 5500, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_MinZoneHeatSP, 1900, -3000, 4000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_MaxZoneHeatSP, 2500, -3000, 4000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_MinZoneCoolSP, 2000, -2950, 5500, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_MaxZoneCoolSP, 2600, -2950, 5500, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_UnocOverrTime, 120, 0, 720, PrivenoUnit.MIN);
        setConfigProperty(INDEX_OutTempCalib, 0, -2000, 2000, PrivenoUnit.DEG_REL);
        setConfigProperty(INDEX_DischTempCalib, 0, -2000, 2000, PrivenoUnit.DEG_REL);
        setConfigProperty(INDEX_ZoneAirTempOffset, 0, -2000, 2000, PrivenoUnit.DEG_REL);
        setConfigProperty(INDEX_PressCalib, 0, -500, 500, PrivenoUnit.PA);
        setConfigProperty(INDEX_DioxydeCalib, 0, -3000, 3000, PrivenoUnit.PPM);
        //Hardware
        setConfigProperty(INDEX_NumCoolStages, 1, 0, 2, PrivenoUnit.NONE);
        setConfigProperty(INDEX_AO1Range, 0, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_AO1RevAct, 0, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_AO3Range, 0, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_AO3RevAct, 0, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_PressInputMode, 0, 0, 2, PrivenoUnit.NONE);
        setConfigProperty(INDEX_PressInputVolts, 0, 0, 1, PrivenoUnit.NONE);

        // Group & Math
        setConfigProperty(INDEX_NetSupSource, 0, 0, 127, PrivenoUnit.NONE);
        setConfigProperty(INDEX_MathRefRate, 3, 1, 250, PrivenoUnit.SEC);
        setConfigProperty(INDEX_GroupCode[0], 0, 0, 250, PrivenoUnit.NONE);
        setConfigProperty(INDEX_GroupCode[1], 0, 0, 250, PrivenoUnit.NONE);
        setConfigProperty(INDEX_GroupCode[2], 0, 0, 250, PrivenoUnit.NONE);
        setConfigProperty(INDEX_GroupWeight[0], 0, 0, 15, PrivenoUnit.NONE);
        setConfigProperty(INDEX_GroupWeight[1], 0, 0, 15, PrivenoUnit.NONE);
        setConfigProperty(INDEX_GroupWeight[2], 0, 0, 15, PrivenoUnit.NONE);
        setConfigProperty(INDEX_GlobalWeight, 1, 0, 60, PrivenoUnit.NONE);
        setConfigProperty(INDEX_ListRefRate, 30, 0, 250, PrivenoUnit.MIN);
        setConfigProperty(INDEX_MathSource[0], 0, 0, 255, PrivenoUnit.NONE);
        setConfigProperty(INDEX_MathSource[1], 0, 0, 255, PrivenoUnit.NONE);
        setConfigProperty(INDEX_MathSource[2], 0, 0, 255, PrivenoUnit.NONE);
        setConfigProperty(INDEX_MathSource[3], 0, 0, 255, PrivenoUnit.NONE);
        setConfigProperty(INDEX_MathSource[4], 0, 0, 255, PrivenoUnit.NONE);
        //array
        setConfigProperty(INDEX_MathGroup[0], 0, 0, 250, PrivenoUnit.NONE);
        setConfigProperty(INDEX_MathGroup[1], 0, 0, 250, PrivenoUnit.NONE);
        setConfigProperty(INDEX_MathGroup[2], 0, 0, 250, PrivenoUnit.NONE);
        setConfigProperty(INDEX_MathGroup[3], 0, 0, 250, PrivenoUnit.NONE);
        setConfigProperty(INDEX_MathGroup[4], 0, 0, 250, PrivenoUnit.NONE);

        setConfigProperty(INDEX_DemFilter, 10, 0, 100, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_MathUnocMode, 0, 0, 1, PrivenoUnit.NONE);

        // The low limit 400 and the re-enable level 1200 both fall in -4000..4000. These limits
        // use a wider range than the setpoints.
        setConfigProperty(INDEX_DischTempLowLim, 400, -4000, 4000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_DischTempReEnab, 1200, -4000, 4000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_DampRunTimeWhileBelowDischLim, 15, 0, 60, PrivenoUnit.MIN);
        setConfigProperty(INDEX_DischLowLimRepeatTime, 60, 0, 1000, PrivenoUnit.MIN);

        setConfigProperty(INDEX_DampOpenTimeWithoutPrf, 5, 0, 1000, PrivenoUnit.MIN);
        setConfigProperty(INDEX_FanRunTimeWithoutPrf, 5, 0, 1000, PrivenoUnit.MIN);

        setConfigProperty(INDEX_VolumeType, 0, 0, 2, PrivenoUnit.NONE);

        setConfigProperty(INDEX_VFDriveUseCO2, 0, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_VFDriveMinVolts, 0, 0, 10, PrivenoUnit.VOLTS);
        setConfigProperty(INDEX_VFDriveMaxVolts, 10, 0, 10, PrivenoUnit.VOLTS);

        setConfigProperty(INDEX_DioxydeSP, 800, 0, 1500, PrivenoUnit.PPM);
        setConfigProperty(INDEX_DioxydeProp, 200, 0, 1000, PrivenoUnit.PPM);

        setConfigProperty(INDEX_PressureSP, 0, -10000, 10000, PrivenoUnit.PA);
        setConfigProperty(INDEX_PressureProp, 2000, 0, 10000, PrivenoUnit.PA);
        setConfigProperty(INDEX_PressureInt, 1500, 0, 10000, PrivenoUnit.MIN);

        setConfigProperty(INDEX_SummerSeqEnTemp, 2300, -3000, 4000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_CoolBasedOnDemand, 1, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_ComprMinOn, 2, 0, 10, PrivenoUnit.MIN);
        setConfigProperty(INDEX_ComprMinOff, 5, 0, 15, PrivenoUnit.MIN);
        setConfigProperty(INDEX_Cool1OutTempEn, 2300, -3000, 4000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_Cool2OutTempEn, 2500, -3000, 4000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_CoolStage1SP, 30, 0, 100, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_CoolStage2SP, 75, 0, 100, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_CoolStage1Diff, 40, 0, 100, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_CoolStage2Diff, 40, 0, 100, PrivenoUnit.PERCENT);

        setConfigProperty(INDEX_WinterSeqEnTemp, 1800, -3000, 4000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_DischTempScaleMin, 1300, -3000, 4000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_DischTempScaleMid, 2100, -3000, 4000, PrivenoUnit.DEG_ABS);
        // Mid and Max both start at 2100. Validate rejects only Mid > Max for these two, so the
        // equal starting pair passes.
        setConfigProperty(INDEX_DischTempScaleMax, 2100, -3000, 4000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_HeatingBasedOnDem, 1, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_DemandScaleMin, -100, -100, 100, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_DemandScaleMid, 0, -100, 100, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_DemandScaleMax, 100, -100, 100, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_OutTempScaleMin, 1800, -3000, 4000, PrivenoUnit.DEG_ABS);
        // Max starts at 1200, below Min at 1800, and its lower bound is -4000 rather than -3000.
        // Validate requires Max < Min, so 1200 < 1800 passes.
        setConfigProperty(INDEX_OutTempScaleMax, 1200, -4000, 4000, PrivenoUnit.DEG_ABS);

        setConfigProperty(INDEX_ModHeatProp, 2000, -3000, 4000, PrivenoUnit.DEG_REL);
        setConfigProperty(INDEX_ModHeatInt, 5, 0, 60, PrivenoUnit.MIN);

        setConfigProperty(INDEX_EnAbsoluteOverr, 0, 0, 1, PrivenoUnit.NONE);

        //NET
        setConfigProperty(INDEX_TimeZone, 0, 0, 25, PrivenoUnit.NONE);
        setConfigProperty(INDEX_DaylightEnable, 1, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_DSTactiveMonth, 3, 1, 12, PrivenoUnit.NONE);
        setConfigProperty(INDEX_DSTactiveWeek, 1, 0, 4, PrivenoUnit.NONE);
        setConfigProperty(INDEX_DSTdeactiveMonth, 11, 1, 12, PrivenoUnit.NONE);
        setConfigProperty(INDEX_DSTdeactiveWeek, 0, 0, 4, PrivenoUnit.NONE);

        setConfigProperty(INDEX_DischTempHighLim, 3000, -4000, 4000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_ExhaustDisplay, 2, 0, 2, PrivenoUnit.NONE);

        //OVERRIDES

        SetOverrideProperty(INDEX_AlarmOverr, 0, 255, PrivenoUnit.NONE, OverrideSpecs.ForgettingType._0OFF_1ON__ELSE_AUTO);
        SetOverrideProperty(INDEX_DamperOverr, 0, 255, PrivenoUnit.NONE, OverrideSpecs.ForgettingType._0OFF_1ON__ELSE_AUTO);
        SetOverrideProperty(INDEX_FanOverr, 0, 255, PrivenoUnit.NONE, OverrideSpecs.ForgettingType._0OFF_1ON__ELSE_AUTO);
        // This override alone uses a 0..20 range in volts. The other seven use 0..255.
        SetOverrideProperty(INDEX_VFDriveOverr, 0, 20, PrivenoUnit.VOLTS, OverrideSpecs.ForgettingType._0TO100MODULATE__ELSE_AUTO);
        // Uses the forgetting type with two "on" variants, unlike the plain on/off overrides
        // around it.
        SetOverrideProperty(INDEX_CoolingOverr, 0, 255, PrivenoUnit.NONE, OverrideSpecs.ForgettingType._0OFF_1ON_typeA_2ON_typeB__ELSE_AUTO);
        SetOverrideProperty(INDEX_HeatAuthOverr, 0, 255, PrivenoUnit.NONE, OverrideSpecs.ForgettingType._0OFF_1ON__ELSE_AUTO);
        SetOverrideProperty(INDEX_ModHeatOverr, 0, 255, PrivenoUnit.PERCENT, OverrideSpecs.ForgettingType._0TO100MODULATE__ELSE_AUTO);
        SetOverrideProperty(INDEX_SchedOverr, 0, 255, PrivenoUnit.NONE, OverrideSpecs.ForgettingType._0OFF_1ON__ELSE_AUTO);

        //CALENDAR
        setConfigProperty(INDEX_Year, 14, 0, 255, PrivenoUnit.NONE);
        setConfigProperty(INDEX_Month, 1, 1, 12, PrivenoUnit.NONE);
        setConfigProperty(INDEX_DayOfWeek, 0, 0, 6, PrivenoUnit.NONE);
        setConfigProperty(INDEX_Days, 1, 1, 31, PrivenoUnit.NONE);
        setConfigProperty(INDEX_Hours, 0, 0, 23, PrivenoUnit.NONE);
        setConfigProperty(INDEX_Minutes, 0, 0, 59, PrivenoUnit.NONE);
        setConfigProperty(INDEX_Seconds, 0, 0, 59, PrivenoUnit.NONE);

        //Network Management
        NumRegSpecs netSpc = new NumRegSpecs(-65535, 65535, PrivenoUnit.NONE);
        for (int i = 0; i < INDEX_SlaveList.length; i++)
        {
            // Passes a spec object where the calls above give separate bounds.
            setConfigProperty(INDEX_SlaveList[i], 0, netSpc);
        }
    }

    @Override
    public void onGetPollDataMap(int sw_v,HashMap<Integer, PollElementDef> map)
    {

        // Readings are added in this order, with DischargeSP last among the status readings. Of
        // the five math readings only the first, the zone demand, is polled below.
        createPollElem(INDEX_OutsideTemp, map);
        createPollElem(INDEX_DischargeTemp, map);
        createPollElem(INDEX_Occupancy, map);
        createPollElem(INDEX_ExhaustProof1, map);
        createPollElem(INDEX_ExhaustProof2, map);
        createPollElem(INDEX_DamperProof, map);
        createPollElem(INDEX_FanProof, map);
        createPollElem(INDEX_ZoneTemp, map);
        createPollElem(INDEX_ActiveHeatSP, map);
        createPollElem(INDEX_ActiveCoolSP, map);
        createPollElem(INDEX_Pressure, map);
        createPollElem(INDEX_Dioxyde, map);
        // These two readings are passed an extra value, 14 and 13. The meaning of those numbers is
        // set by createPollElem.
        createPollElem(INDEX_CurrentSeason, (short) 14, map);
        createPollElem(INDEX_LockoutReason, (short) 13, map);
        createPollElem(INDEX_DischLimTrig, map);
        createPollElem(INDEX_DamperDemand, map);
        createPollElem(INDEX_FanDemand, map);
        createPollElem(INDEX_HeatAuthState, map);
        createPollElem(INDEX_AlarmState, map);
        createPollElem(INDEX_ModHeatValue, map);
        createPollElem(INDEX_NumCoolStgOn, map);
        createPollElem(INDEX_VFDriveValue, map);
        createPollElem(INDEX_DischargeSP, map);

        //The Zone demand
        createPollElem(INDEX_Math[0], map);


        // Below version 700 the override status at 29 is never polled, so its visible value stays
        // as set elsewhere.
        if (sw_v >= 700)
        {

            //UnOcc Override status
            createPollElem(INDEX_UnoccupancyOverrideStatus, (short) 3, map);
        }


    }

    @Override
    public ValidateReport Validate()
    {
        // Each check reads the pending holding buffer, not live readings. Every failure is added
        // as a hard error.
        ValidateReport vRep = new ValidateReport();

        // deadband temperature
        int deadBand = info.readHoldTableBuffer_entry(INDEX_ZoneDefCoolSP) - info.readHoldTableBuffer_entry(INDEX_ZoneDefHeatSP);

        // Checks the deadband between the default cool and heat setpoints. With the defaults, 2250
        // - 2150 = 100 lies within 50..1500 and passes. The message resource depends on whether
        // Celsius is in use.
        if (deadBand < 50 || deadBand > 1500)
        {
            if (UnitsHelper.useCelsius())
                vRep.errors_HARD.add(AppContext.getResString(R.string.error_deadband_c));
            else
                vRep.errors_HARD.add(AppContext.getResString(R.string.error_deadband_f));
        }
        // minimum cool big than warmest heat

        if (info.readHoldTableBuffer_entry(INDEX_MinZoneCoolSP) < info.readHoldTableBuffer_entry(INDEX_MinZoneHeatSP) + deadBand)
        {
            // This chain is if/else-if, so at most one setpoint error is reported. With the
            // defaults, min cool 2000 < 1900 + 100 is false, and max heat 2500 > 2600 - 100 is
            // false, so none fire.
            vRep.errors_HARD.add(AppContext.getResString(R.string.error_min_cool_sp_smaller_min_heat_sp_db_sum));
        } else if (info.readHoldTableBuffer_entry(INDEX_MinZoneCoolSP) > info.readHoldTableBuffer_entry(INDEX_MaxZoneCoolSP))
        {
            vRep.errors_HARD.add(AppContext.getResString(R.string.error_min_cool_sp_bigger_max_cool_sp));
        } else if (info.readHoldTableBuffer_entry(INDEX_MaxZoneHeatSP) < info.readHoldTableBuffer_entry(INDEX_MinZoneHeatSP))
        {
            vRep.errors_HARD.add(AppContext.getResString(R.string.error_min_heat_sp_bigger_max_heat_sp));
        } else if (info.readHoldTableBuffer_entry(INDEX_MaxZoneHeatSP) > (info.readHoldTableBuffer_entry(INDEX_MaxZoneCoolSP) - deadBand))
        {
            vRep.errors_HARD.add(AppContext.getResString(R.string.error_max_heat_sp_bigger_max_cool_sp_minus_db));
        }

        // Volume type VFD min and max volts
        if (info.readHoldTableBuffer_entry(INDEX_VolumeType) != 0)
        {
            // Checked only when VolumeType is non-zero. With the defaults, min 0 and max 10, it
            // passes.
            if (info.readHoldTableBuffer_entry(INDEX_VFDriveMinVolts) > info.readHoldTableBuffer_entry(INDEX_VFDriveMaxVolts))
            {
                vRep.errors_HARD.add(AppContext.getResString(R.string.error_vfd_min_bigger_max));
            }
        }

        // demand based scales
        if (info.readHoldTableBuffer_entry(INDEX_HeatingBasedOnDem) > 0)
        {
            // In demand mode the demand scale must rise strictly, min < mid < max. The discharge
            // scale needs min < mid but allows mid = max. Only the first failing pair is reported.
            if (info.readHoldTableBuffer_entry(INDEX_DemandScaleMin) >= info.readHoldTableBuffer_entry(INDEX_DemandScaleMid))
            {
                vRep.errors_HARD.add(AppContext.getResString(R.string.error_demand_min_bigger_mid));
            }
            // mid max
            else if (info.readHoldTableBuffer_entry(INDEX_DemandScaleMid) >= info.readHoldTableBuffer_entry(INDEX_DemandScaleMax))
            {
                vRep.errors_HARD.add(AppContext.getResString(R.string.error_demand_mid_bigger_max));
            }

            // discharge temp scales
            // min mid
            else if (info.readHoldTableBuffer_entry(INDEX_DischTempScaleMin) >= info.readHoldTableBuffer_entry(INDEX_DischTempScaleMid))
            {
                vRep.errors_HARD.add(AppContext.getResString(R.string.error_discharge_min_bigger_mid));
            }
            // mid max
            else if (info.readHoldTableBuffer_entry(INDEX_DischTempScaleMid) > info.readHoldTableBuffer_entry(INDEX_DischTempScaleMax))
            {
                vRep.errors_HARD.add(AppContext.getResString(R.string.error_discharge_mid_bigger_max));
            }

        } else
        {
            // not demand based outside temp reset
            //
            // min mid
            if (info.readHoldTableBuffer_entry(INDEX_OutTempScaleMax) >= info.readHoldTableBuffer_entry(INDEX_OutTempScaleMin))
            {
                // Without demand-based heating only the outside-temperature scale is checked. Max
                // must be strictly below Min, and 1200 < 1800 passes.
                vRep.errors_HARD.add(AppContext.getResString(R.string.error_outtemp_min_bigger_mid));
            }
        }

        // Cooling based on demand
        if (info.readHoldTableBuffer_entry(INDEX_CoolBasedOnDemand) > 0)
        {
            // CoolStage1SP deadBand
            if (info.readHoldTableBuffer_entry(INDEX_CoolStage1SP) + (info.readHoldTableBuffer_entry(INDEX_CoolStage1Diff) / 2) > 99)
            {
                // Stage 1 band: SP + Diff/2 must not exceed 99, and Diff/2 must be below SP.
                // Diff/2 is integer division, so Diff 41 counts as 20. The defaults 30 + 20 = 50
                // and 20 < 30 pass.
                vRep.errors_HARD.add(AppContext.getResString(R.string.error_cool_sp_diff_sum));
            }

            // CoolStage1SP deadBand
            else if (info.readHoldTableBuffer_entry(INDEX_CoolStage1Diff) / 2 >= info.readHoldTableBuffer_entry(INDEX_CoolStage1SP))
            {
                // This check runs only when the sum check above passed, because of the else-if.
                vRep.errors_HARD.add(AppContext.getResString(R.string.error_cool_diff_bigger_sp));
            }

            //stage 2
            if (info.readHoldTableBuffer_entry(INDEX_NumCoolStages) > 1)
            {
                // CoolStage2SP deadBand
                if (info.readHoldTableBuffer_entry(INDEX_CoolStage2SP) + (info.readHoldTableBuffer_entry(INDEX_CoolStage2Diff) / 2) > 99)
                {
                    // With stage 2 defaults, 75 + 40/2 = 95 ≤ 99 and 75 - 20 = 55 ≥ 1. Stage 1 SP
                    // 30 is below 75, so these checks pass.
                    vRep.errors_HARD.add(AppContext.getResString(R.string.error_st2_sp_diff_sum));
                }

                // CoolStage2SP deadBand
                else if (info.readHoldTableBuffer_entry(INDEX_CoolStage2SP) - (info.readHoldTableBuffer_entry(INDEX_CoolStage2Diff) / 2) < 1)
                {
                    vRep.errors_HARD.add(AppContext.getResString(R.string.error_st2_diff_bigger_sp));
                }

                // stages deadBand sp1 sp2
                else if (info.readHoldTableBuffer_entry(INDEX_CoolStage1SP) >= info.readHoldTableBuffer_entry(INDEX_CoolStage2SP))
                {
                    vRep.errors_HARD.add(AppContext.getResString(R.string.error_sp1_bigger_sp2));
                }

                else if ((info.readHoldTableBuffer_entry(INDEX_CoolStage1SP) + info.readHoldTableBuffer_entry(INDEX_CoolStage1Diff) / 2) >=
                        (info.readHoldTableBuffer_entry(INDEX_CoolStage2SP) + info.readHoldTableBuffer_entry(INDEX_CoolStage2Diff) / 2))
                {
                    // Stage 2 must switch on above stage 1 and switch off above it too. With the
                    // defaults, activation is 50 < 95 and deactivation is 10 < 55, so both pass.
                    vRep.errors_HARD.add(AppContext.getResString(R.string.error_st2_activation));
                }

                else if ((info.readHoldTableBuffer_entry(INDEX_CoolStage1SP) - info.readHoldTableBuffer_entry(INDEX_CoolStage1Diff) / 2) >=
                        (info.readHoldTableBuffer_entry(INDEX_CoolStage2SP) - info.readHoldTableBuffer_entry(INDEX_CoolStage2Diff) / 2))
                {
                    vRep.errors_HARD.add(AppContext.getResString(R.string.error_st2_deactivation));
                }

                // outemp sp1 sp2
                else if (info.readHoldTableBuffer_entry(INDEX_Cool1OutTempEn) > info.readHoldTableBuffer_entry(INDEX_Cool2OutTempEn))
                {
                    vRep.errors_HARD.add(AppContext.getResString(R.string.error_out_temp_en1_bigger_out_temp_en2));
                }
            }
        } else
        {
            // not demand based
            if (info.readHoldTableBuffer_entry(INDEX_NumCoolStages) > 1)
            {
                // outemp sp1 sp2
                if (info.readHoldTableBuffer_entry(INDEX_Cool1OutTempEn) > info.readHoldTableBuffer_entry(INDEX_Cool2OutTempEn))
                    vRep.errors_HARD.add(AppContext.getResString(R.string.error_out_temp_en1_bigger_out_temp_en2));
            }
        }

        // temp out for main cooling
        if (info.readHoldTableBuffer_entry(INDEX_Cool1OutTempEn) > info.readHoldTableBuffer_entry(INDEX_Cool2OutTempEn))
        {
            // This comparison runs whatever the cooling mode or stage count. When a branch above
            // has already added this message, the report holds it twice.
            vRep.errors_HARD.add(AppContext.getResString(R.string.error_out_temp_en1_bigger_out_temp_en2));
        }

       // The weekly schedule adds its own errors to the same report, after all device checks.
       myWeeklyRoutine.participateToValidate(vRep);

        // An empty errors_HARD list means every check above passed.
        return vRep;
    }

    @Override
    @Nullable
    public Boolean isOccupied()
    {
        // True only when the occupancy reading is exactly 1. Any other value, for example 0, gives
        // false.
        return (getVisValue(INDEX_Occupancy)==1);




    }

    @Override
    public TemperatureFunction getTemperatureFunction()
    {
        // The zone-demand reading, the first math input, is the only input to the temperature
        // function.
        return TemperatureFunction.fromDemand_threshold10(getVisValue(INDEX_Math[0]));
    }

    @Override
    public ArrayList<String> updateIconInfo_strings()
    {

        ArrayList<String> out = new ArrayList<>();
        // A negative demand means cooling, a positive one heating. Both are shown as a magnitude
        // with a percent sign.
        int demand = getVisValue(INDEX_Math[0]);

        out.add(S.getString(R.string.outsideTemp, S.F.C1, S.F.ACS) + getFormattedVisValue(INDEX_OutsideTemp));
        out.add(S.getString(R.string.dischargeTemp, S.F.C1, S.F.ACS) + getFormattedVisValue(INDEX_DischargeTemp));
        out.add(S.getString(R.string.zoneTemp, S.F.C1, S.F.ACS) + getFormattedVisValue(INDEX_ZoneTemp));

        // Zero demand keeps this plain "0%" with no heating or cooling label.
        String demValue = "0%";
        // The sign is flipped for display. A demand of -35 becomes the cooling label followed by
        // "35%".
        if (demand < 0)
            demValue = S.getString(R.string.cooling, S.F.AS) + (-demand) + "%";
        else if (demand > 0)
            demValue = S.getString(R.string.heating, S.F.AS) + demand + "%";

        // The list always has four lines in this order: outside temperature, discharge
        // temperature, zone temperature, demand.
        out.add(S.getString(R.string.demand, S.F.C1, S.F.ACS) + demValue);
        return out;
    }

    /**
     * Assigned once in the constructor after the properties are created. Validate relies on it
     * being set.
     */
    private final WeeklyRoutine myWeeklyRoutine;
    @NotNull
    @Override
    public WeeklyRoutine getMyWeeklyRoutine()
    {
        return myWeeklyRoutine;
    }


    /**
     * Built over the calendar registers starting at 428 and assigned once in the constructor.
     */
    private final AnnualRoutine myAnnualRoutine;
    @NotNull
    @Override
    public AnnualRoutine getMyAnnualRoutine()
    {
        return myAnnualRoutine;
    }

    @Override
    public boolean isRetroCompatible(int sw_v, int hw_v)
    {
       // Returns true for every software and hardware version pair. The arguments are not read.
       return true;
    }

    @Override
    public int updateIcon_offline() {
        // The offline icon is a fixed drawable that does not depend on any reading.
        return R.drawable.mastergrey;
    }
}
