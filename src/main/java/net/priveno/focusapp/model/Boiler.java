/*
 * Models a boiler controller as numbered holding registers (settings, overrides, clock, schedule,
 * calendar) and input registers (live readings and run-time counters). The constructor assigns
 * every register index, sizes the two tables from the highest index, then lets CreateIndexBlocks
 * pick which inclusive index ranges are exchanged over Modbus or kept as prl data for the firmware
 * version, and CreateDeviceProperties attach a range, default, unit and label to each register.
 * The weekly and annual routines are built over the schedule and calendar areas only when the
 * device software version is at least 550; otherwise both stay null. Validate checks cross-field
 * rules on the holding-table buffer and the schedule, while isOccupied, getTemperatureFunction and
 * updateIconInfo_strings read live or applied values.
 */
package net.priveno.focusapp.model;

import Helpers.ListHelper;
import Helpers.NumHelper;
import Helpers.S;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;

import net.priveno.focusapp.R;
import net.priveno.focusapp._Application_env.AppVars;
import net.priveno.focusapp.comm.PriveNo_connection;
import net.priveno.focusapp.registersManagement.ConfigPropText;
import net.priveno.focusapp.registersManagement.ConfigProperty;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.EditTextAccess_HHMM;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;
import net.priveno.lib.PrivenoUnit;

import org.jetbrains.annotations.NotNull;

/**
 * Fields such as info, the index-block lists, visArray, cfgArray and devName are not declared
 * here, so they are inherited; RoutineOwner is served by the two routine getters near the end.
 */
public class Boiler extends Device implements RoutineOwner {

    public final @Override DevType getType() { return DevType.BOI;}
    /**
     * Static copy of the time-zone register index, which is assigned to INDEX_TimeZone in the
     * constructor.
     */
    final static private  int  i__TimeZone             = 125;

    /**
     * Element 0 holds the indices of the first baud rate, parity and stop-bit registers (22 to 24)
     * and element 1 those of a second, identical set (25 to 27).
     */
    public final int[] INDEX_BaudRate = new int[2];
    public final int[] INDEX_Parity = new int[2];
    public final int[] INDEX_StopBits = new int[2];

    /**
     * Holding-register indices; each final field must be assigned exactly once in the constructor,
     * and each value is also a slot in cfgArray.
     */
    public final int INDEX_DevType;
    public final int INDEX_SoftVer;
    public final int INDEX_HardVer;
    public final int INDEX_MinWaterTemp;
    public final int INDEX_MaxWaterTemp;
    public final int INDEX_MinOutTemp;
    public final int INDEX_MaxOutTemp;
    public final int INDEX_MathOffsetSource;
    public final int INDEX_UnocOffset;
    public final int INDEX_BoilerStages;
    public final int INDEX_BoilerMinOffTime;
    public final int INDEX_BoilerDiff;
    public final int INDEX_UseValve;
    public final int INDEX_ValveProp;
    public final int INDEX_ValveInt;
    public final int INDEX_ValveDeriv;
    public final int INDEX_MinValvePos;
    public final int INDEX_HiReturnLim;
    public final int INDEX_Out5RevActing;
    public final int INDEX_Out5Range;
    public final int INDEX_MaxReceiveTime;

    public final int INDEX_SupplyOffset;
    public final int INDEX_OutsideOffset;
    public final int INDEX_ReturnOffset;

    /**
     * The device name takes 8 consecutive registers, 31 to 38, which is why the next index,
     * BoilerMinOnTime, is 39 and older blocks end at INDEX_DeviceName+7.
     */
    public final int INDEX_DeviceName;

    public final int INDEX_BoilerMinOnTime;
    public final int INDEX_PumpWWSD;
    public final int INDEX_LeadPumpMode;
    public final int INDEX_UseDualPumps;
    public final int INDEX_LagPumpGeneralSeq;
    public final int INDEX_PumpLeadLagSeq;
    public final int INDEX_PumpFixedMinutes;
    public final int INDEX_PumpNoProofTime;

    public final int INDEX_BoilerWarmWeatherShutDown;
    public final int INDEX_BoilerUseOffset;
    public final int INDEX_SupplyIsFixed;
    public final int INDEX_FixedSupplySP;
    public final int INDEX_UseModBoiler;
    public final int INDEX_BoilLeadLagSeq;
    public final int INDEX_BoilerFixedMin;
    public final int INDEX_PumpMinOn;
    public final int INDEX_PumpMinOff;
    public final int INDEX_PumpExerInterv;
    public final int INDEX_PumpExerTime;
    public final int INDEX_MornWarmUpTime;

    public final int INDEX_NumBoilers;
    public final int INDEX_UseReturnTemp;
    public final int INDEX_LowReturnLim;
    public final int INDEX_BoilerPostOffTime;

    public final int INDEX_UseBackupModBoiler;
    public final int INDEX_InterStageActDelay;
    public final int INDEX_InterStageDeactDelay;


    /**
     * These two flags sit at 150 and 151, apart from the main settings; from 5.50 on they travel
     * only in the prl data blocks, but for 5.30 and 5.40 they are also in the Modbus holding
     * blocks.
     */
    private final int INDEX_Show2ndPump;
    private final int INDEX_ShowReturnTemp;




    //Override registers
    public final int INDEX_DO5PumpOverr;
    /**
     * Override indices 75 to 82 are listed both in the holding blocks and in the separate override
     * blocks, so they take part in ordinary register transfer and in override handling.
     */
    public final int INDEX_AO1PumpOverr;
    public final int INDEX_Boiler1Overr;
    public final int INDEX_Boiler2Overr;
    public final int INDEX_ValveOverr;
    public final int INDEX_SchedOverr;
    public final int INDEX_Boiler3Overr;
    public final int INDEX_Boiler4Overr;

    public final int INDEX_ClearBoilerTimers;

    /**
     * Clock and daylight-saving settings occupy 125 to 130, and the calendar date and time occupy
     * 175 to 181; each group forms one index block in CreateIndexBlocks.
     */
    public final int INDEX_TimeZone;
    public final int INDEX_DaylightEnable;
    public final int INDEX_DSTactiveMonth;
    public final int INDEX_DSTactiveWeek;
    public final int INDEX_DSTdeactiveMonth;
    public final int INDEX_DSTdeactiveWeek;
    public final int INDEX_Year;
    public final int INDEX_Month;
    public final int INDEX_DayOfWeek;
    public final int INDEX_Days;
    public final int INDEX_Hours;
    public final int INDEX_Minutes;
    public final int INDEX_Seconds;

    public final int INDEX_Schedule;
    public final int INDEX_Calendar;

    /**
     * Set to 376 in the constructor, one past the last calendar register 375, so every holding
     * index fits both the holding table and cfgArray.
     */
    protected  short HOLDING_REG_TABLE_SIZE;

    //INPUT REGISTERS
    public final int INDEX_SupplyTemp;
    public final int INDEX_OutsideTemp;
    public final int INDEX_ReturnTemp;
    public final int INDEX_BoilerDO1Action;
    public final int INDEX_ValvePos;
    public final int INDEX_BoilerCalculatedProof;
    public final int INDEX_BoilerDO2Action;
    public final int INDEX_SupplySetpoint;

    public final int INDEX_DO5PumpAction;
    public final int INDEX_DO5PumpProof;
    public final int INDEX_AO1PumpAction;
    public final int INDEX_AO1PumpProof;
    public final int INDEX_Occup;
    public final int INDEX_BoilerDO3Action;
    public final int INDEX_BoilerDO4Action;
    public final int INDEX_LeadPumpIsDO5;
    public final int INDEX_LeadBoilStageID;
    public final int INDEX_BackupModBoilOn;
    public final int INDEX_MaxSetpointRequested;
    public final int INDEX_BoilerDisabled;

    /**
     * Run-time counters occupy input indices 30 to 44; input indices 21 to 29 have no named field.
     */
    public final int INDEX_LeadPumpTotalMins;
    public final int INDEX_LeadPumpOffMins;
    public final int INDEX_DO5_TotalDays;
    public final int INDEX_DO5_TotalMins;
    public final int INDEX_AO1_TotalDays;
    public final int INDEX_AO1_TotalMins;
    public final int INDEX_LeadBoilTotalMins;
    public final int INDEX_DO1_TotalDays;
    public final int INDEX_DO1_TotalMins;
    public final int INDEX_DO2_TotalDays;
    public final int INDEX_DO2_TotalMins;
    public final int INDEX_DO3_TotalDays;
    public final int INDEX_DO3_TotalMins;
    public final int INDEX_DO4_TotalDays;
    public final int INDEX_DO4_TotalMins;

    /**
     * Computed as INDEX_DO4_TotalMins + 1, that is 45, so input indices 0 to 44 fit the input
     * table and visArray.
     */
    protected short INPUT_REG_TABLE_SIZE  ;

    public final int INDEX_RESET          ;
    public final int INDEX_Reprogram      ;
    public final int INDEX_LockAddr       ;



    /**
     * Both routine fields stay null when the device software version is below 550, and every user
     * has to allow for that.
     */
    private final WeeklyRoutine myWeeklyRoutine;
    private final AnnualRoutine myAnnualRoutine;


    /**
     * The order of the steps matters: indices first, then the tables sized from them, then the
     * index blocks, then the property arrays that the set...Property calls fill, and last the
     * routines, which depend on info.sw_v.
     */
    Boiler(DeviceInformation i)
    {
        super(i);


        //CONSTANTS

        INDEX_DevType                   = 1 ;

        INDEX_SoftVer                   = 2 ;
        INDEX_HardVer                   = 3 ;
        INDEX_MinWaterTemp              = 4 ;
        INDEX_MaxWaterTemp              = 5 ;
        INDEX_MinOutTemp                = 6 ;
        INDEX_MaxOutTemp                = 7 ;
        INDEX_MathOffsetSource          = 8 ;
        INDEX_UnocOffset                = 9 ;
        INDEX_BoilerStages              = 10;
        INDEX_BoilerMinOffTime          = 11;
        INDEX_BoilerDiff                = 12;
        INDEX_UseValve                  = 13;
        INDEX_ValveProp                 = 14;
        INDEX_ValveInt                  = 15;
        INDEX_ValveDeriv                = 16;
        INDEX_MinValvePos               = 17;
        INDEX_HiReturnLim               = 18;
        INDEX_Out5RevActing             = 19;
        INDEX_Out5Range                 = 20;
        INDEX_MaxReceiveTime            = 21;


        INDEX_BaudRate[0]                  = 22;
        INDEX_Parity[0]                    = 23;
        INDEX_StopBits[0]                  = 24;

        INDEX_BaudRate[1]                  = 25;
        INDEX_Parity[1]                    = 26;
        INDEX_StopBits[1]                  = 27;


        INDEX_SupplyOffset              = 28;
        INDEX_OutsideOffset             = 29;
        INDEX_ReturnOffset              = 30;

        INDEX_DeviceName                = 31;

        INDEX_BoilerMinOnTime           = 39;
        INDEX_PumpWWSD                  = 40;
        INDEX_LeadPumpMode              = 41;
        INDEX_UseDualPumps              = 42;
        INDEX_LagPumpGeneralSeq         = 43;
        INDEX_PumpLeadLagSeq            = 44;
        INDEX_PumpFixedMinutes          = 45;
        INDEX_PumpNoProofTime           = 46;

        INDEX_BoilerWarmWeatherShutDown = 47;
        INDEX_BoilerUseOffset           = 48;
        INDEX_SupplyIsFixed             = 49;
        INDEX_FixedSupplySP             = 50;
        INDEX_UseModBoiler              = 51;
        INDEX_BoilLeadLagSeq            = 52;
        INDEX_BoilerFixedMin            = 53;
        INDEX_PumpMinOn                 = 54;
        INDEX_PumpMinOff                = 55;
        INDEX_PumpExerInterv            = 56;
        INDEX_PumpExerTime              = 57;
        INDEX_MornWarmUpTime            = 58;

        INDEX_NumBoilers                = 59;
        INDEX_UseReturnTemp             = 60;
        INDEX_LowReturnLim              = 61;
        INDEX_BoilerPostOffTime         = 62;

        INDEX_UseBackupModBoiler        = 63;
        INDEX_InterStageActDelay        = 64;
        INDEX_InterStageDeactDelay      = 65;


        //Override registers
        INDEX_DO5PumpOverr              = 75;
        INDEX_AO1PumpOverr              = 76;
        INDEX_Boiler1Overr              = 77;
        INDEX_Boiler2Overr              = 78;
        INDEX_ValveOverr                = 79;
        INDEX_SchedOverr                = 80;
        INDEX_Boiler3Overr              = 81;
        INDEX_Boiler4Overr              = 82;

        INDEX_ClearBoilerTimers         = 90;

        INDEX_Show2ndPump               = 150;
        INDEX_ShowReturnTemp            = 151;
        INDEX_TimeZone                  = i__TimeZone;
        INDEX_DaylightEnable            = 126;
        INDEX_DSTactiveMonth            = 127;
        INDEX_DSTactiveWeek             = 128;
        INDEX_DSTdeactiveMonth          = 129;
        INDEX_DSTdeactiveWeek           = 130;
        INDEX_Year                      = 175;
        INDEX_Month                     = 176;
        INDEX_DayOfWeek                 = 177;
        INDEX_Days                      = 178;
        INDEX_Hours                     = 179;
        INDEX_Minutes                   = 180;
        INDEX_Seconds                   = 181;
        INDEX_Schedule                  = 200;       // 128 registers: 200..327
        INDEX_Calendar                  = 328;       // 48 registers: 328..375

        // 376 equals 328 plus the 48 calendar registers, making the calendar the last area in the
        // holding table.
        HOLDING_REG_TABLE_SIZE          = 376;



        INDEX_SupplyTemp                = 1;
        INDEX_OutsideTemp               = 2;
        INDEX_ReturnTemp                = 3;
        INDEX_BoilerDO1Action           = 4;
        INDEX_ValvePos                  = 5;
        INDEX_BoilerCalculatedProof     = 6;
        INDEX_BoilerDO2Action           = 7;
        INDEX_SupplySetpoint            = 8;
        INDEX_DO5PumpAction             = 9;
        INDEX_DO5PumpProof              = 10;
        INDEX_AO1PumpAction             = 11;
        INDEX_AO1PumpProof              = 12;
        INDEX_Occup                     = 13;

        INDEX_BoilerDO3Action           = 14;
        INDEX_BoilerDO4Action           = 15;
        INDEX_LeadPumpIsDO5             = 16;
        INDEX_LeadBoilStageID           = 17;

        INDEX_BackupModBoilOn           = 18;
        INDEX_MaxSetpointRequested      = 19;
        INDEX_BoilerDisabled            = 20;



        INDEX_LeadPumpTotalMins         = 30;
        INDEX_LeadPumpOffMins           = 31;

        INDEX_DO5_TotalDays             = 32;
        INDEX_DO5_TotalMins             = 33;
        INDEX_AO1_TotalDays             = 34;
        INDEX_AO1_TotalMins             = 35;
        INDEX_LeadBoilTotalMins         = 36;

        INDEX_DO1_TotalDays             = 37;
        INDEX_DO1_TotalMins             = 38;
        INDEX_DO2_TotalDays             = 39;
        INDEX_DO2_TotalMins             = 40;
        INDEX_DO3_TotalDays             = 41;
        INDEX_DO3_TotalMins             = 42;
        INDEX_DO4_TotalDays             = 43;
        INDEX_DO4_TotalMins             = 44;


        // Derived from the last counter index, so appending an input register after DO4_TotalMins
        // means updating this line.
        INPUT_REG_TABLE_SIZE            =(short) (INDEX_DO4_TotalMins+1);

        INDEX_RESET                     = 100;
        INDEX_Reprogram                 = 101;
        INDEX_LockAddr                  = 140;




        //CONSTANTS



        info.createBothHoldRegTables(HOLDING_REG_TABLE_SIZE);
        // The input table is sized with the same 45 entries as visArray below.
        inputTableManager.createInputTable(INPUT_REG_TABLE_SIZE);



        // Passes the raw device software version; a value of 0 is replaced by the compatibility
        // version inside CreateIndexBlocks.
        CreateIndexBlocks(info.sw_v);

        // Both arrays are indexed directly by register number, so their sizes must exceed the
        // highest index used in CreateDeviceProperties.
        visArray = new VisProperty[INPUT_REG_TABLE_SIZE];
        cfgArray = new ConfigProperty[HOLDING_REG_TABLE_SIZE];

        // All properties are registered here whatever the versions; the version gating applies
        // only to which blocks are transferred and which inputs are polled.
        CreateDeviceProperties(getSoftwareVersion(), getHardwareVersion() );


        // Uses info.sw_v directly without the 0 fallback that CreateIndexBlocks applies, so a
        // version of 0 gives no routines even though the blocks follow the compatibility version.
        boolean enabled = info.sw_v >= 550;

        if(enabled) {
            // The routine starts at register 200, and its 8 matches the eight periods per day that
            // Validate checks for each day.
            myWeeklyRoutine = new WeeklyRoutine(info, INDEX_Schedule, 8);
            myWeeklyRoutine.resetAll();
            myAnnualRoutine = new AnnualRoutine(info, INDEX_Calendar);
        }else{      //disable both
            myWeeklyRoutine = null;
            myAnnualRoutine = null;
        }




    }


    /**
     * Fills four lists of inclusive register ranges: Modbus holding, Modbus override, Modbus input
     * and prl data. Only the first version branch matched adds blocks, so 650 uses the 6.10
     * layout. A version below 500 adds no main blocks and, being below 550, no clock blocks
     * either.
     */
    @Override
    protected void CreateIndexBlocks(int pcProgramSoftVersion) {

        // A version of 0 is treated as unknown, and the layout of
        // AppVars.FOCUS_PC_COMPATIBILITY_SW_V is used instead.
        if(pcProgramSoftVersion == 0)
        {
            pcProgramSoftVersion= AppVars.FOCUS_PC_COMPATIBILITY_SW_V;
        }

        // The hardware version comes from info rather than from a parameter and only decides,
        // further down, whether clock, schedule and calendar go over Modbus.
        int  hwVersion = info.hw_v;


        // Same as 6.10 except that the first input block runs to BoilerDisabled (20) instead of
        // BackupModBoilOn (18), which matches the two extra poll entries that onGetPollDataMap
        // adds from 710.
        if (pcProgramSoftVersion >= 710)  // ... from here on v7.10
        {
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_InterStageDeactDelay));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DO5PumpOverr, INDEX_Boiler4Overr));
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_DO5PumpOverr, INDEX_Boiler4Overr));

            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_SupplyTemp, INDEX_BoilerDisabled));
            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_LeadPumpTotalMins, INDEX_DO4_TotalMins));

            // prl data keeps settings 1 to 63, then 64 to 65, then the two display flags 150 to
            // 151.
            prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_UseBackupModBoiler));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_InterStageActDelay, INDEX_InterStageDeactDelay));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_Show2ndPump, INDEX_ShowReturnTemp));


        }else if (pcProgramSoftVersion >= 610)  // ... from here on v6.10
        {
            // Differs from 6.00 by extending the Modbus holding block from UseBackupModBoiler (63)
            // to InterStageDeactDelay (65), with the prl block for 64 to 65 added to match.
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_InterStageDeactDelay));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DO5PumpOverr, INDEX_Boiler4Overr));
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_DO5PumpOverr, INDEX_Boiler4Overr));

            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_SupplyTemp, INDEX_BackupModBoilOn));
            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_LeadPumpTotalMins, INDEX_DO4_TotalMins));

            prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_UseBackupModBoiler));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_InterStageActDelay, INDEX_InterStageDeactDelay));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_Show2ndPump, INDEX_ShowReturnTemp));


        }else if (pcProgramSoftVersion >= 600)  // ... from here on v6.00
        {
            // Holding block 1 to 63, overrides 75 to 82, inputs 1 to 18 and counters 30 to 44; the
            // display flags 150 to 151 are in prl data but not in Modbus.
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_UseBackupModBoiler));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DO5PumpOverr, INDEX_Boiler4Overr));
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_DO5PumpOverr, INDEX_Boiler4Overr));

            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_SupplyTemp, INDEX_BackupModBoilOn));
            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_LeadPumpTotalMins, INDEX_DO4_TotalMins));

            prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_UseBackupModBoiler));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_Show2ndPump, INDEX_ShowReturnTemp));


        }
        else if (pcProgramSoftVersion >= 550)   // ... from here on v5.50
        {
            // Identical to the 6.00 branch.
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_UseBackupModBoiler));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DO5PumpOverr, INDEX_Boiler4Overr));
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_DO5PumpOverr, INDEX_Boiler4Overr));

            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_SupplyTemp, INDEX_BackupModBoilOn));
            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_LeadPumpTotalMins, INDEX_DO4_TotalMins));

            prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_UseBackupModBoiler));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_Show2ndPump, INDEX_ShowReturnTemp));

        } else if (pcProgramSoftVersion >= 540)   // ... from here on v5.40
        {
            // The holding block ends at BoilerMinOnTime (39), the overrides stop at SchedOverr
            // (80), the inputs stop at Occup (13) and there is no counter block; the display flags
            // are transferred over Modbus.
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_BoilerMinOnTime));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_Show2ndPump, INDEX_ShowReturnTemp));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DO5PumpOverr, INDEX_SchedOverr));
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_DO5PumpOverr, INDEX_SchedOverr));

            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_SupplyTemp, INDEX_Occup));

            prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_BoilerMinOnTime));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_Show2ndPump, INDEX_ShowReturnTemp));


        } else if (pcProgramSoftVersion >= 530)   // ... from here on v5.30
        {
            // Ends at the last device-name register, 38, one short of the 5.40 layout; otherwise
            // the same as 5.40.
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_DeviceName+7));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_Show2ndPump, INDEX_ShowReturnTemp));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DO5PumpOverr, INDEX_SchedOverr));
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_DO5PumpOverr, INDEX_SchedOverr));


            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_SupplyTemp, INDEX_Occup));

            prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_DeviceName+7));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_Show2ndPump, INDEX_ShowReturnTemp));


        } else if (pcProgramSoftVersion >= 500)   // ... from here on v5.00
        {
            // The same as 5.30 except that the display flags 150 to 151 are not in the Modbus
            // holding list, only in prl data.
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_DeviceName+7));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DO5PumpOverr, INDEX_SchedOverr));
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_DO5PumpOverr, INDEX_SchedOverr));


            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_SupplyTemp, INDEX_Occup));

            prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_DeviceName+7));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_Show2ndPump, INDEX_ShowReturnTemp));


        }


        // Clock, schedule and calendar registers

        if(pcProgramSoftVersion >= 550) {

            // The four areas are 125 to 130, 175 to 181, 200 to 327 and 328 to 375, matching the
            // table layout set in the constructor.
            IndexBlock timeBlock = new IndexBlock(INDEX_TimeZone, INDEX_DSTdeactiveWeek);
            IndexBlock dateBlock = new IndexBlock(INDEX_Year, INDEX_Seconds);
            IndexBlock schedBlock = new IndexBlock(INDEX_Schedule, 327);
            IndexBlock calendBlock = new IndexBlock(INDEX_Calendar, 375);



            // With hardware below 30 none of these areas goes over Modbus, and Validate skips the
            // schedule check under the same threshold.
            if( hwVersion >= 30) {
                mbusHoldRegIndexBlocks.addAll(ListHelper.fromVarArgs(timeBlock, dateBlock, schedBlock, calendBlock));
            }

            // prl data takes the clock and date blocks whatever the hardware version, but it never
            // takes the schedule or calendar blocks.
            prlDataIndexBlocks.addAll(ListHelper.fromVarArgs(timeBlock, dateBlock));

        }



    }




    /**
     * Registers a display property for each input register with min, max, unit and label, a config
     * property for each holding setting with default, min and max, and an override property for
     * each of the eight override registers.
     */
    public  @Override void CreateDeviceProperties(int pcProgramSoftVersion, int hwVersion)  {

        // The name is stored as 8-register text with the low byte first, defaulting to the device
        // type name, and the resulting property is kept in devName.
        devName = SetConfigPropText( INDEX_DeviceName, ConfigPropText.TextCpType.LSB_first, 8,  getTypeName_f16());

        setVisProperty(INDEX_SupplyTemp,                     -10000, 10000,  PrivenoUnit.DEG_ABS,   R.string.f16_supp_temp);
        setVisProperty(INDEX_OutsideTemp,                    -10000, 10000,  PrivenoUnit.DEG_ABS,   R.string.f16_outsideTemp);
        setVisProperty(INDEX_ReturnTemp,                     -10000, 10000,  PrivenoUnit.DEG_ABS,   R.string.f16_ret_temp);
        setVisProperty(INDEX_BoilerDO1Action,                        0, 255,  PrivenoUnit.ON1_OFF0,      R.string.f16_boi_do1_action);
        setVisProperty(INDEX_ValvePos,                               0, 255,  PrivenoUnit.PERCENT,       R.string.f16_valve_pos);
        setVisProperty(INDEX_BoilerCalculatedProof,                  0, 255,  PrivenoUnit.YES1_NO0,      R.string.f16_boi_calc_proof);
        setVisProperty(INDEX_BoilerDO2Action,                        0, 255,  PrivenoUnit.ON1_OFF0,      R.string.f16_boi_do2_action);
        setVisProperty(INDEX_SupplySetpoint,                         0, 10000,   PrivenoUnit.DEG_ABS,       R.string.f16_supp_sp);
        setVisProperty(INDEX_DO5PumpAction,                          0, 255,  PrivenoUnit.ON1_OFF0,      R.string.f16_boi_do5_pump_action);
        setVisProperty(INDEX_DO5PumpProof,                           0, 255,  PrivenoUnit.YES1_NO0,      R.string.f16_boi_do5_pump_proof);
        setVisProperty(INDEX_AO1PumpAction,                          0, 255,  PrivenoUnit.ON1_OFF0,      R.string.f16_boi_ao1_pump_action);
        setVisProperty(INDEX_AO1PumpProof,                           0, 255,  PrivenoUnit.YES1_NO0,      R.string.f16_boi_ao1_pump_proof);
        setVisProperty(INDEX_Occup,                                  0, 1,    PrivenoUnit.OCC1_UNOCC0,   R.string.f16_occupancy_status);

        setVisProperty(INDEX_BoilerDO3Action,                        0, 255,  PrivenoUnit.ON1_OFF0,            R.string.f16_boi_do3_action);
        setVisProperty(INDEX_BoilerDO4Action,                        0, 255,  PrivenoUnit.ON1_OFF0,            R.string.f16_boi_do4_action);
        setVisProperty(INDEX_LeadPumpIsDO5,                          0, 100,  PrivenoUnit.YES1_NO0,       R.string.f16_boi_lead_pump_is_do5);
        setVisProperty(INDEX_LeadBoilStageID,                        0,   3,  PrivenoUnit.NONE,      R.string.f16_boi_lead_boil_stage_ID);

        setVisProperty(INDEX_BackupModBoilOn,                        0, 100,  PrivenoUnit.PERCENT,       R.string.f16_boi_backupModOn);
        setVisProperty(INDEX_MaxSetpointRequested,    0, 1, PrivenoUnit.YES1_NO0, R.string.f16_boi_maxSetpointRequested);
        setVisProperty(INDEX_BoilerDisabled,          0,   1, PrivenoUnit.YES1_NO0,   R.string.f16_boi_boilerDisabled);



        // Default, minimum and maximum are all 6, so this register can hold only that one value.
        setConfigProperty(INDEX_DevType,                     6 /*Default*/, 6, 6, PrivenoUnit.NONE);
        // The version registers default to the versions already known in info and accept 0 to
        // 65535.
        setConfigProperty(INDEX_SoftVer,                     info.sw_v /*Default*/, 0, 65535, PrivenoUnit.NONE);
        setConfigProperty(INDEX_HardVer,                     info.hw_v /*Default*/, 0, 65535, PrivenoUnit.NONE);
        setConfigProperty(INDEX_MinWaterTemp,                      6000 /*Default*/, 1500, 8000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_MaxWaterTemp,                      9000 /*Default*/, 1500, 10000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_MinOutTemp,                        -1500 /*Default*/, -4000, 2500, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_MaxOutTemp,                        1500 /*Default*/, -2000, 4000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_MathOffsetSource,                         0 /*Default*/, 0, 5, PrivenoUnit.NONE);
        setConfigProperty(INDEX_UnocOffset,                        0 /*Default*/, 0, 3000, PrivenoUnit.DEG_REL);
        setConfigProperty(INDEX_BoilerStages,                         1 /*Default*/, 1, 4, PrivenoUnit.NONE);
        setConfigProperty(INDEX_BoilerMinOffTime,                  5 /*Default*/, 0, 30, PrivenoUnit.MIN);
        setConfigProperty(INDEX_BoilerDiff,                        500 /*Default*/, 200, 3000, PrivenoUnit.DEG_REL);
        setConfigProperty(INDEX_UseValve,                           0 /*Default*/, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_ValveProp,                         2000 /*Default*/, 0, 3000, PrivenoUnit.DEG_REL);
        setConfigProperty(INDEX_ValveInt,                          15 /*Default*/, 0, 30, PrivenoUnit.MIN);
        setConfigProperty(INDEX_ValveDeriv,                        1000 /*Default*/, 0, 3000, PrivenoUnit.DEG_REL);
        setConfigProperty(INDEX_MinValvePos,                       25 /*Default*/, 0, 100, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_HiReturnLim,                       7200 /*Default*/, 3000, 8500, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_Out5RevActing,                        0 /*Default*/, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_Out5Range,                         1 /*Default*/, 0, 2, PrivenoUnit.NONE);
        setConfigProperty(INDEX_MaxReceiveTime,                      720 /*Default*/, 0, 6550, PrivenoUnit.SEC);

        // Both sets of serial settings share the same ranges and defaults; they differ only in
        // their indices.
        setConfigProperty(INDEX_BaudRate[0],                          3/*Default*/, 0, 5, PrivenoUnit.NONE);
        setConfigProperty(INDEX_Parity[0],                            0/*Default*/, 0, 2, PrivenoUnit.NONE);
        setConfigProperty(INDEX_StopBits[0],                          0/*Default*/, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_BaudRate[1],                          3/*Default*/, 0, 5, PrivenoUnit.NONE);
        setConfigProperty(INDEX_Parity[1],                            0/*Default*/, 0, 2, PrivenoUnit.NONE);
        setConfigProperty(INDEX_StopBits[1],                          0/*Default*/, 0, 1, PrivenoUnit.NONE);



        setConfigProperty(INDEX_SupplyOffset,                         0/*Default*/, -2000, 2000, PrivenoUnit.DEG_REL);
        setConfigProperty(INDEX_OutsideOffset,                        0/*Default*/, -2000, 2000, PrivenoUnit.DEG_REL);
        setConfigProperty(INDEX_ReturnOffset,                         0/*Default*/, -2000, 2000, PrivenoUnit.DEG_REL);


        setConfigProperty(INDEX_BoilerMinOnTime,                   5 /*Default*/, 0, 30, PrivenoUnit.MIN);
        setConfigProperty(INDEX_PumpWWSD,                          1600 /*Default*/, -2000, 3500, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_LeadPumpMode,                         0 /*Default*/, 0, 3, PrivenoUnit.NONE);
        setConfigProperty(INDEX_UseDualPumps,                         1 /*Default*/, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_LagPumpGeneralSeq,                    0 /*Default*/, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_PumpLeadLagSeq,                       1 /*Default*/, 0, 3, PrivenoUnit.NONE);
        setConfigProperty(INDEX_PumpFixedMinutes,                  1440 /*Default*/, 60, 5040, PrivenoUnit.MIN);
        setConfigProperty(INDEX_PumpNoProofTime,                     60 /*Default*/, 5, 250, PrivenoUnit.SEC);

        setConfigProperty(INDEX_BoilerWarmWeatherShutDown,         1600 /*Default*/, -2000, 9900, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_BoilerUseOffset,                      0 /*Default*/, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_SupplyIsFixed,                        0 /*Default*/, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_FixedSupplySP,                     7500 /*Default*/, 1000, 9000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_UseModBoiler,                         0 /*Default*/, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_BoilLeadLagSeq ,                      1 /*Default*/, 0, 3, PrivenoUnit.NONE);
        setConfigProperty(INDEX_BoilerFixedMin,                    60 /*Default*/, 15, 5040, PrivenoUnit.MIN);
        setConfigProperty(INDEX_PumpMinOn,                            2 /*Default*/, 0, 20, PrivenoUnit.MIN);
        setConfigProperty(INDEX_PumpMinOff,                           5 /*Default*/, 0, 20, PrivenoUnit.MIN);
        setConfigProperty(INDEX_PumpExerInterv,                    2880 /*Default*/, 0, 2880, PrivenoUnit.MIN);
        setConfigProperty(INDEX_PumpExerTime,                        15 /*Default*/, 10, 30, PrivenoUnit.MIN);

        setConfigProperty(INDEX_MornWarmUpTime,                       0 /*Default*/, 0, 250, PrivenoUnit.MIN);
        setConfigProperty(INDEX_NumBoilers,                           1 /*Default*/, 1, 4, PrivenoUnit.NONE);
        setConfigProperty(INDEX_UseReturnTemp,                        1 /*Default*/, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_LowReturnLim,                       1300 /*Default*/, 500, 3000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_BoilerPostOffTime,                    1 /*Default*/, 0, 30, PrivenoUnit.MIN);

        setConfigProperty(INDEX_UseBackupModBoiler,                   0 /*Default*/, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_InterStageActDelay,                    5 /*Default*/, 0, 30, PrivenoUnit.MIN);
        setConfigProperty(INDEX_InterStageDeactDelay,                    5 /*Default*/, 0, 30, PrivenoUnit.MIN);



        // The valve override alone uses PERCENT and the _0TO100MODULATE__ELSE_AUTO forgetting
        // type; the other seven overrides use _0OFF_1ON__ELSE_AUTO, and all eight accept 0 to 255.
        SetOverrideProperty(INDEX_DO5PumpOverr, 0, 255, PrivenoUnit.NONE, OverrideSpecs.ForgettingType._0OFF_1ON__ELSE_AUTO);
        SetOverrideProperty(INDEX_AO1PumpOverr, 0, 255, PrivenoUnit.NONE, OverrideSpecs.ForgettingType._0OFF_1ON__ELSE_AUTO);
        SetOverrideProperty(INDEX_Boiler1Overr, 0, 255, PrivenoUnit.NONE, OverrideSpecs.ForgettingType._0OFF_1ON__ELSE_AUTO);
        SetOverrideProperty(INDEX_Boiler2Overr, 0, 255, PrivenoUnit.NONE, OverrideSpecs.ForgettingType._0OFF_1ON__ELSE_AUTO);
        SetOverrideProperty(INDEX_ValveOverr,   0, 255, PrivenoUnit.PERCENT, OverrideSpecs.ForgettingType._0TO100MODULATE__ELSE_AUTO);
        SetOverrideProperty(INDEX_SchedOverr,   0, 255, PrivenoUnit.NONE, OverrideSpecs.ForgettingType._0OFF_1ON__ELSE_AUTO);
        SetOverrideProperty(INDEX_Boiler3Overr, 0, 255, PrivenoUnit.NONE, OverrideSpecs.ForgettingType._0OFF_1ON__ELSE_AUTO);
        SetOverrideProperty(INDEX_Boiler4Overr, 0, 255, PrivenoUnit.NONE, OverrideSpecs.ForgettingType._0OFF_1ON__ELSE_AUTO);

        // Registered as ordinary config properties even though the fields are private, so they go
        // through the same range checks.
        setConfigProperty(INDEX_Show2ndPump,                        0 /*Default*/, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_ShowReturnTemp,                        0 /*Default*/, 0, 1, PrivenoUnit.NONE);

        // Clock and daylight-saving settings are registered for every version, although they are
        // transferred only from 550 on.
        setConfigProperty(INDEX_TimeZone,                                7, 0, 25,  PrivenoUnit.NONE);
        setConfigProperty(INDEX_DaylightEnable,                          1, 0, 1,  PrivenoUnit.NONE);
        setConfigProperty(INDEX_DSTactiveMonth,                          3, 1, 12, PrivenoUnit.NONE);
        setConfigProperty(INDEX_DSTactiveWeek,                           1, 0, 4,  PrivenoUnit.NONE);
        setConfigProperty(INDEX_DSTdeactiveMonth,                        11,1, 12, PrivenoUnit.NONE);
        setConfigProperty(INDEX_DSTdeactiveWeek,                         0, 0, 4, PrivenoUnit.NONE);
        setConfigProperty(INDEX_Year,                                0, 0, 99,  PrivenoUnit.NONE);
        setConfigProperty(INDEX_Month,                               0, 1, 12,  PrivenoUnit.NONE);
        setConfigProperty(INDEX_DayOfWeek,                           0, 0, 6,   PrivenoUnit.NONE);
        setConfigProperty(INDEX_Days,                                0, 1, 31,   PrivenoUnit.NONE);
        setConfigProperty(INDEX_Hours,                               0, 0, 23,    PrivenoUnit.HRS);
        setConfigProperty(INDEX_Minutes,                             0, 0, 59,   PrivenoUnit.MIN);
        setConfigProperty(INDEX_Seconds,                             0, 0, 59,   PrivenoUnit.SEC);

    }



    /**
     * Adds poll entries only for input indices 1 to 20. The thirteen base readings are always
     * polled, 550 and later add indices 14 to 18, and 710 and later add 19 and 20, matching the
     * input blocks chosen for the same versions.
     */
    @Override public void onGetPollDataMap(int pcProgramSoftVersion, HashMap<Integer, PollElementDef>    map) {


        createPollElem(INDEX_SupplyTemp, map);
        createPollElem(INDEX_OutsideTemp, map);
        createPollElem(INDEX_ReturnTemp, map);
        createPollElem(INDEX_BoilerDO1Action, map);
        createPollElem(INDEX_ValvePos, map);
        createPollElem(INDEX_BoilerCalculatedProof, map);
        createPollElem(INDEX_BoilerDO2Action, map);
        createPollElem(INDEX_SupplySetpoint, map);
        createPollElem(INDEX_DO5PumpAction, map);
        createPollElem(INDEX_DO5PumpProof, map);
        createPollElem(INDEX_AO1PumpAction, map);
        createPollElem(INDEX_AO1PumpProof, map);
        createPollElem(INDEX_Occup, map);




        if(pcProgramSoftVersion >= 550) {

            createPollElem(INDEX_BoilerDO3Action, map);
            createPollElem(INDEX_BoilerDO4Action, map);
            createPollElem(INDEX_LeadPumpIsDO5, map);
            createPollElem(INDEX_LeadBoilStageID, map);

            createPollElem(INDEX_BackupModBoilOn, map);
        }

        if(pcProgramSoftVersion >= 710) {
            createPollElem(INDEX_MaxSetpointRequested,   map);
            createPollElem(INDEX_BoilerDisabled,         map);
        }

    }




      /**
       * Collects every problem into errors_HARD and returns the report, which is empty when all
       * checks pass. Most checks read the holding-table buffer, so they see values not yet
       * applied, while the valve check reads getConfigValue.
       */
      @Override public ValidateReport Validate() {


        ValidateReport report = new ValidateReport();



        // The configured maximum for LeadPumpMode is 3, so this catches a buffer value of 4 or
        // more that has bypassed the range.
        if( info.readHoldTableBuffer_entry(this.INDEX_LeadPumpMode) >= 4){
            report.errors_HARD.add(AppContext.getResString( R.string.error_boi_select_pump_seq));
        };


    // The outdoor and water temperature limits are compared only when the supply setpoint is not
    // fixed (any value but 1); equal limits also fail, for example 6000 and 6000.
    if( info.readHoldTableBuffer_entry(this.INDEX_SupplyIsFixed) != 1) {
        if (info.readHoldTableBuffer_entry(this.INDEX_MinOutTemp) >= info.readHoldTableBuffer_entry(this.INDEX_MaxOutTemp))
            report.errors_HARD.add(AppContext.getResString(R.string.error_boi_min_out_bigger_max_out));

        if (info.readHoldTableBuffer_entry(this.INDEX_MinWaterTemp) >= info.readHoldTableBuffer_entry(this.INDEX_MaxWaterTemp))
            report.errors_HARD.add(AppContext.getResString(R.string.error_boi_min_water_bigger_max_water));
    }


        // With the valve in use, MinValvePos minus BoilerDiff/100 (integer division) must be at
        // least 0 and within valvePosReading-35 to valvePosReading-5. For example, 25 and 1000
        // give 15, which passes; 25 and 3000 give -5, the first error; and 25 and 450 give 21,
        // above 20, the second error.
        if(info.readHoldTableBuffer_entry( this.INDEX_UseValve )==1)
        {

            // Despite its name, this holds the configured minimum valve position, not a live
            // reading.
            int valvePosReading   = this.getConfigValue(this.INDEX_MinValvePos);
            int boilerDiff        = this.getConfigValue(this.INDEX_MinValvePos)-this.getConfigValue(this.INDEX_BoilerDiff)/100;
            if(boilerDiff < 0){
                report.errors_HARD.add(AppContext.getResString( R.string.error_boi_deactivation));
            }
            else if(!NumHelper.isWithin(boilerDiff, valvePosReading - 35, valvePosReading - 5)){
                report.errors_HARD.add(AppContext.getResString( R.string.error_boi_deactivation2));
            }

        }







        // Within each day, used schedule times must be strictly increasing
        if (getHardwareVersion()>= 30 && myWeeklyRoutine != null) {
            // Runs only when the hardware is 30 or later and the routine exists; day and period
            // are passed 1-based to getScheduleTimeWithIds.
            for (int day = 0; day < myWeeklyRoutine.numberOfDays; day++) {
                // The sentinel (0, -1) sits before 00:00, so a first used slot at 00:00 still
                // counts as increasing.
                EditTextAccess_HHMM.Time__H_M prevTime = new EditTextAccess_HHMM.Time__H_M(0, -1);
                for (int period = 0; period < 8; period++) {

                    // A null result marks an unused slot, which is skipped without moving
                    // prevTime, so gaps between used slots are allowed.
                    EditTextAccess_HHMM.Time__H_M thisTime = myWeeklyRoutine.getScheduleTimeWithIds(day + 1, period + 1);
                    if (thisTime != null) {  // i.e. not an unused time slot
                        // A slot equal to or earlier than the last accepted one adds an error and
                        // leaves prevTime unchanged. For example, 08:00, 07:00, 09:00 flags 07:00
                        // and then accepts 09:00 against 08:00, and several bad slots add the
                        // message several times.
                        if (thisTime.compareTo(prevTime) > 0) {
                            prevTime = thisTime;
                        } else {
                            report.errors_HARD.add(AppContext.getResString( R.string.error_invalid_schedule));
                        }
                    }

                }
            }
        }


        return report;
        }




    /**
     * Returns true only when the live Occup value equals 1 and false for any other value; this
     * method never returns null.
     */
    @Override
    public @Nullable Boolean isOccupied(){
        return(getVisValue(INDEX_Occup)==1);
    }

    /**
     * Reports heating whenever BoilerCalculatedProof is above 0 and never reports cooling.
     */
    @Override public TemperatureFunction getTemperatureFunction() {
        return TemperatureFunction.fromHeatCool(getVisValue(INDEX_BoilerCalculatedProof)>0,false);
    }



    /**
     * Builds the icon text lines: supply and outside temperature always, plus valve position when
     * the applied UseValve value is 1. That check reads the applied value, unlike Validate, which
     * reads the buffer.
     */
    @Override public ArrayList<String> updateIconInfo_strings() {


        ArrayList<String> s = new ArrayList<>() ;

        s.add(S.getString(R.string.supplyTemp, S.F.C1, S.F.ACS)+getFormattedVisValue(INDEX_SupplyTemp));
        s.add(S.getString(R.string.outsideTemp, S.F.C1, S.F.ACS)+getFormattedVisValue(INDEX_OutsideTemp));

        if (getAppliedCfgVal(INDEX_UseValve) == 1) {
            s.add(S.getString(R.string.valvePos, S.F.C1, S.F.ACS)+getFormattedVisValue(INDEX_ValvePos));
        }


        return s;

    }




    /**
     * Both getters return the fields as they are, which are null when the device software version
     * was below 550 at construction.
     */
    @Override public @NotNull  AnnualRoutine getMyAnnualRoutine() {return myAnnualRoutine;}
    @Override public @NotNull  WeeklyRoutine  getMyWeeklyRoutine () {return myWeeklyRoutine ;}

    /**
     * Left empty, so this device never fetches a list of slaves.
     */
    @Override          public  void  GetNewSlaveList    (PriveNo_connection pr) {  }



    /**
     * Judged by software version alone: 550 and above is compatible, and the hardware version is
     * ignored.
     */
    @Override public boolean isRetroCompatible(int pcProgramSoftVersion, int HwVersion){

        if(pcProgramSoftVersion>=550){
            return true;
        }
        return false;

    }

    /**
     * Icon resource shown when the device is offline.
     */
    @Override public int updateIcon_offline(){return R.drawable.vavgrey;}
}
