/*
 * Models a FLEX_IO device as two register tables: a holding table of 676 configuration entries and
 * an input table of 34 live values. The constructor first fixes every register address. It then
 * creates both tables and calls CreateDeviceProperties, which gives each holding register a
 * default and bounds and each input register a display property. Last it calls CreateIndexBlocks,
 * which groups addresses into the block lists the base class keeps. The hardware version picks the
 * model: below 30 but nonzero is C1000, and 30 or more is M2000, which polls 9 inputs and 8
 * outputs instead of 4 and 5. Icon, temperature-function and occupancy queries follow applied
 * config values that point at input-table registers.
 */
package net.priveno.focusapp.model;

import CynoZa.PrivenoUnitHelper;

import Helpers.ActionWithValue;
import Helpers.ArraysHelper;
import Helpers.NumHelper;
import Helpers.S;
import Helpers.SimpleExtractor;
import Helpers.SimpleReader;

import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import net.priveno.focusapp.R;
import net.priveno.focusapp.informer.Wiz;
import net.priveno.focusapp.registersManagement.ConfigPropText;
import net.priveno.focusapp.registersManagement.ConfigProperty;
import net.priveno.focusapp.registersManagement.NumRegSpecs;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;
import net.priveno.lib.PrivenoUnit;

import static net.priveno.lib.PrivenoUnit.DEG_ABS;
import static net.priveno.lib.PrivenoUnit.MIN;
import static net.priveno.lib.PrivenoUnit.NONE;
import static net.priveno.lib.PrivenoUnit.PERCENT;

/**
 * Also serves as RoutineOwner, exposing the weekly and annual routines that CreateDeviceProperties
 * creates.
 */
public class FLEX_IO  extends Device implements RoutineOwner {


    /**
     * Fixed holding-register addresses; the array and remaining single addresses below are
     * assigned in the constructor, so every address is known before CreateDeviceProperties runs.
     */
    public final int INDEX_devType=1;
    public final int INDEX_softVer=2;
    public final int INDEX_hardVer=3;
    /**
     * Two parallel sets of serial settings: index 0 uses registers 4, 5 and 6, index 1 uses 7, 8
     * and 9, and both sets get the same bounds in CreateDeviceProperties.
     */
    public final int[] INDEX_BaudRate=new int[2];
    public final int[] INDEX_Parity=new int[2];
    public final int[] INDEX_StopBits=new int[2];
    public final int INDEX_DeviceName=10;
    /**
     * Filled from prepArray ranges given as first and last address; most per-input ranges span
     * nine registers and most per-output ranges eight, matching M2000_MAX_INPUTS and
     * M2000_MAX_OUTPUTS, while AnOutPulsed, AnOutRange and IconSlot span three.
     */
    public final int[] INDEX_InputMode;
    public final int[] INDEX_InputOffset;
    public final int[] INDEX_RevActing;
    public final int[] INDEX_AnOutPulsed;
    public final int[] INDEX_AnOutRange;
    public final int[] INDEX_OutSourceType;
    public final int[] INDEX_OutNetSource;
    public final int[] INDEX_OutLocalSource;
    public final int[] INDEX_OutSetpoint;
    public final int[] INDEX_OutBand;
    public final int[] INDEX_OutSPType;
    public final int[] INDEX_OutActionType;
    public final int[] INDEX_OutInteg;
    public final int[] INDEX_AutoOvrCond;
    public final int[] INDEX_ManOutOvr;
    /**
     * Made an override property rather than a plain config property, like the ManOutOvr array.
     */
    public final int INDEX_ManSchedOvr;
    public final int INDEX_lockedAddress;
    public final int INDEX_reset;
    public final int INDEX_reprogram;
    public final int INDEX_clearPulseCounters;
    public final int[] INDEX_AutoOvrActType;
    public final int[] INDEX_AutoOvrActVal;
    public final int[] INDEX_AutoOvrOccCond;
    public final int[] INDEX_AutoOvrOutTmpCond;
    public final int[] INDEX_AutoOvrOutTmpVal;
    public final int[] INDEX_ContOutCond;
    public final int INDEX_OutsideTempSrc;
    public final int INDEX_OccupancySrc;
    /**
     * Three slots whose applied values name input-table registers to show with the device icon;
     * updateIconInfo_strings skips any slot whose value is not above zero.
     */
    public final int[] INDEX_IconSlot;
    /**
     * Red and blue hold input-table addresses whose readings decide heating and cooling in
     * getTemperatureFunction.
     */
    public final int INDEX_IconRed;
    public final int INDEX_IconBlue;
    public final int[] INDEX_OutBindingConfig;
    public final int[] INDEX_AnInputSignalType;
    public final int[] INDEX_InputRangeMin;
    public final int[] INDEX_InputRangeMax;

    public final int INDEX_TimeZone;
    public final int INDEX_DaylightEnable;
    public final int INDEX_DSTactiveMonth;
    public final int INDEX_DSTactiveWeek;
    public final int INDEX_DSTdeactiveMonth;
    public final int INDEX_DSTdeactiveWeek;

    /**
     * Clock registers 260 to 266 form clockBlock, which goes to prlDataIndexBlocks but not to
     * mbusHoldRegIndexBlocks.
     */
    public final int INDEX_Year;
    public final int INDEX_Month;
    public final int INDEX_DayOfWeek;
    public final int INDEX_Days;
    public final int INDEX_Hours;
    public final int INDEX_Minutes;
    public final int INDEX_Seconds;

    /**
     * Start address of each input's name text; each name owns INPUT_NAME_MAX_REGS registers, so
     * input i starts at 300 + 8i, e.g. input 8 covers 364 to 371.
     */
    public final int[] INDEX_InputName;

    /**
     * Output i's name starts at 400 + 8i, so output 7 covers 456 to 463.
     */
    public final int[] INDEX_OutputName;

    /**
     * Base addresses handed to WeeklyRoutine and AnnualRoutine, which compute their own index
     * blocks from them.
     */
    public final int INDEX_weeklyRoutines;
    public final int INDEX_calendar;

    //-----  INPUT TABLE  -----//
    public final int[] INDEX_InputVal;
    /**
     * Input-table addresses: inputs sit at 1 to 9 and outputs at 10 to 17; other methods subtract
     * 1 and 10 to reach the cpt_inputs and cpt_outputs slots.
     */
    public final int[] INDEX_OutputVal;
    public final int INDEX_ActiveOccupancy;
    public final int INDEX_NetOutTemp;
    public final int INDEX_NetSupplyTemp;
    public final int[] INDEX_NetMath;
    public final int[] INDEX_NetOccup;
    
    /**
     * Created in CreateDeviceProperties, so they stay null until it runs; CreateIndexBlocks
     * dereferences them on M2000 hardware and would throw a NullPointerException if called first.
     */
    private WeeklyRoutine mWeeklyRoutine;
    private AnnualRoutine mAnnualRoutine;


    /**
     * Model limits: C1000 uses the first 5 outputs and 4 inputs, M2000 uses 8 and 9; the name
     * arrays and cpt arrays are sized for M2000 whatever the hardware.
     */
    public static final short C1000_MAX_OUTPUTS = 5;
    public static final short C1000_MAX_INPUTS = 4;
    /**
     * Position within INDEX_InputMode whose default mode is contact on C1000 hardware.
     */
    public static final short C1000_DIG_INPUT_IDX = 2;
    public static final short M2000_MAX_OUTPUTS = 8;
    public static final short M2000_MAX_INPUTS = 9;
    public static final short INPUT_NAME_MAX_REGS = 8;
    public static final short OUTPUT_NAME_MAX_REGS = 8;

    /**
     * Mode values stored in the INDEX_InputMode registers, which accept 0 to 8; extractModeUnit
     * and onGetPollDataMap map them to units and poll specs.
     */
    public static final int MODE_NONE_INDEX = 0;
    public static final int MODE_TEMP_INDEX = 1;
    public static final int MODE_CONTACT_INDEX = 2;
    public static final int MODE_PERCENT_INDEX = 3;
    public static final int MODE_COUNTER_INDEX = 4;
    public static final int MODE_INH20_INDEX = 5;
    public static final int MODE_PSI_INDEX = 6;
    public static final int MODE_PPM_INDEX = 7;
    public static final int MODE_RELHUM_INDEX = 8;

    /**
     * Two rows of five string resources: row 0 starts with open and row 1 with closed, and each
     * column pairs opposite labels in the same order as CONTACT_OPEN_STRINGS and
     * CONTACT_CLOSED_STRINGS.
     */
    @StringRes
    public static int[][] choices_contactTypes = {{R.string.open, R.string.off, R.string.on, R.string.no, R.string.yes},
            {R.string.closed, R.string.on, R.string.off, R.string.yes, R.string.no}};

    /**
     * Occupancy source labels: entries 0 to 8 are the input name objects, 9 is the local schedule
     * and 10 to 17 are network slots 1 to 8; they are filled at the end of CreateDeviceProperties
     * and are null before that.
     */
    public final CharSequence[] choices_occupancySel = new CharSequence[18];

    /**
     * True when hw_v is below 30 and not 0; with hw_v 0 both isC1000 and isM2000 are false, so
     * input 2 keeps the temperature default.
     */
    private final boolean isC1000;

    /**
     * Holding table length; the highest named base address is INDEX_calendar at 628, and cfgArray
     * is allocated with this length.
     */
    public final int HOLDING_TABLE_SIZE;
    

    /**
     * Length 34 covers addresses 0 to 33; the highest address used is INDEX_NetOccup[7] at 33.
     */
    public final int INPUT_TABLE_SIZE;

    /**
     * Instance initialisers run after super(info) and before the constructor body, so these
     * strings already exist when NETWORK_INPUT_STRING is filled.
     */
    public final String NET_SRC_OUTTEMP_STRING = S.getString(R.string.outsideTemp, S.F.C1);
    public final String NET_SRC_SUPPLY_STRING = S.getString(R.string.supplyTemp, S.F.C1);
    public final String NET_SRC_MATH1_STRING = S.getString(R.string.math,  S.F.C1, S.F.AS)+"1";
    public final String NET_SRC_MATH2_STRING = S.getString(R.string.math,  S.F.C1, S.F.AS)+"2";
    public final String NET_SRC_MATH3_STRING = S.getString(R.string.math,  S.F.C1, S.F.AS)+"3";
    public final String NET_SRC_MATH4_STRING = S.getString(R.string.math,  S.F.C1, S.F.AS)+"4";
    public final String NET_SRC_MATH5_STRING = S.getString(R.string.math,  S.F.C1, S.F.AS)+"5";
    public final String[] NET_SRC_OCCUP_STRING = new String[8];

    public final String ACTIVE_OCCUPANCY_STRING = S.getString(R.string.s_activeOccupancy);

    /**
     * Fifteen labels in the same order as input registers 19 to 33, so entry k lines up with
     * address 19 + k; for example, entry 7 is occupancy slot 1 at 26. The INDEX_OutNetSource range
     * 0 to 14 covers exactly these entries.
     */
    public final String[] NETWORK_INPUT_STRING ;            //15 strings (2+8+5)

    /**
     * Parallel label arrays indexed by the same five columns: position 1 reads ON when closed and
     * OFF when open, and position 3 reads yes and no.
     */
    public final String[] CONTACT_CLOSED_STRINGS = new String[CONTACT_CLOSED_TEXT_QTY];
    public final String[] CONTACT_OPEN_STRINGS = new String[CONTACT_CLOSED_TEXT_QTY];


    /**
     * Name text properties for every possible input and output, created in CreateDeviceProperties
     * and read at display time by vis property labels, icon strings and choices_occupancySel.
     */
    public final ConfigPropText[] cpt_inputs = new ConfigPropText[M2000_MAX_INPUTS];
    public final ConfigPropText[] cpt_outputs = new ConfigPropText[M2000_MAX_OUTPUTS];


    /**
     * A compile-time constant, so the array sizes above can use it even though it is declared
     * later.
     */
    public static final short CONTACT_CLOSED_TEXT_QTY = 5;


    /**
     * Order matters here. Address fields are set first, and isC1000 is set before
     * CreateDeviceProperties because input-mode defaults read it. Both tables and the property
     * arrays exist before any property is set. CreateIndexBlocks comes last because it uses the
     * routines that CreateDeviceProperties creates.
     */
    public FLEX_IO(DeviceInformation info) {
        super(info);

        INDEX_BaudRate[0]=4;
        INDEX_Parity[0]=5;
        INDEX_StopBits[0]=6;
        INDEX_BaudRate[1]=7;
        INDEX_Parity[1]=8;
        INDEX_StopBits[1]=9;

        // prepArray gets first and last address: 18 to 26 gives the nine input-mode registers, and
        // 114 to 121 gives the eight auto-override conditions.
        INDEX_InputMode=prepArray(18,26);
        INDEX_InputOffset=prepArray(27,35);
        INDEX_RevActing=prepArray(36,43);
        INDEX_AnOutPulsed=prepArray(44,46);
        INDEX_AnOutRange=prepArray(47,49);
        INDEX_OutSourceType=prepArray(50,57);
        INDEX_OutNetSource=prepArray(58,65);
        INDEX_OutLocalSource=prepArray(66,73);
        INDEX_OutSetpoint=prepArray(74,81);
        INDEX_OutBand=prepArray(82,89);
        INDEX_OutSPType=prepArray(90,97);
        INDEX_OutActionType=prepArray(98,105);
        INDEX_OutInteg=prepArray(106,113);
        INDEX_AutoOvrCond=prepArray(114,121);

        // Addresses 122 to 124 are left unassigned between the auto-override conditions and the
        // manual output overrides.
        INDEX_ManOutOvr=prepArray(125,132);
        INDEX_ManSchedOvr=133;
        // These four single addresses (140, 145, 146 and 147) lie outside every block this class
        // builds in CreateIndexBlocks.
        INDEX_lockedAddress=140;
        INDEX_reset=145;
        INDEX_reprogram=146;
        INDEX_clearPulseCounters=147;
        INDEX_AutoOvrActType=prepArray(150,157);
        INDEX_AutoOvrActVal=prepArray(158,165);
        INDEX_AutoOvrOccCond=prepArray(166,173);
        INDEX_AutoOvrOutTmpCond=prepArray(174,181);
        INDEX_AutoOvrOutTmpVal=prepArray(182,189);
        INDEX_ContOutCond=prepArray(190,197);
        INDEX_OutsideTempSrc=198;
        INDEX_OccupancySrc=199;
        INDEX_IconSlot=prepArray(200,202);
        INDEX_IconRed=203;
        INDEX_IconBlue=204;
        INDEX_OutBindingConfig=prepArray(205,212);
        INDEX_AnInputSignalType=prepArray(213,221);
        INDEX_InputRangeMin=prepArray(222,230);
        INDEX_InputRangeMax=prepArray(231,239);

        INDEX_TimeZone=250;
        INDEX_DaylightEnable=251;
        INDEX_DSTactiveMonth=252;
        INDEX_DSTactiveWeek=253;
        INDEX_DSTdeactiveMonth=254;
        INDEX_DSTdeactiveWeek=255;

        INDEX_Year=260;
        INDEX_Month=261;
        INDEX_DayOfWeek=262;
        INDEX_Days=263;
        INDEX_Hours=264;
        INDEX_Minutes=265;
        INDEX_Seconds=266;

        // Loops use the M2000 limits, so name addresses exist for all nine inputs and eight
        // outputs on either model.
        INDEX_InputName = new int[M2000_MAX_INPUTS];
        for (int i = 0; i < M2000_MAX_INPUTS; i++) {
            INDEX_InputName[i] = (300 + (i * INPUT_NAME_MAX_REGS));
        }

        INDEX_OutputName = new int[M2000_MAX_OUTPUTS];
        for (int i = 0; i < M2000_MAX_OUTPUTS; i++) {
            INDEX_OutputName[i] = (400 + (i * OUTPUT_NAME_MAX_REGS));
        }

        INDEX_weeklyRoutines=500;
        INDEX_calendar=628;
        HOLDING_TABLE_SIZE=676;


        // Input-table addresses restart at 1; they overlap numerically with holding addresses but
        // live in the separate table created by inputTableManager.
        INDEX_InputVal= prepArray (1,9);
        INDEX_OutputVal= prepArray (10,17);
        INDEX_ActiveOccupancy=18;
        INDEX_NetOutTemp=19;
        INDEX_NetSupplyTemp=20;
        INDEX_NetMath= prepArray (21,25);
        INDEX_NetOccup= prepArray (26,33);

        INPUT_TABLE_SIZE=34;

        NET_SRC_OCCUP_STRING[0] = S.getString(R.string.s_occupancySlot1);
        NET_SRC_OCCUP_STRING[1] = S.getString(R.string.s_occupancySlot2);
        NET_SRC_OCCUP_STRING[2] = S.getString(R.string.s_occupancySlot3);
        NET_SRC_OCCUP_STRING[3] = S.getString(R.string.s_occupancySlot4);
        NET_SRC_OCCUP_STRING[4] = S.getString(R.string.s_occupancySlot5);
        NET_SRC_OCCUP_STRING[5] = S.getString(R.string.s_occupancySlot6);
        NET_SRC_OCCUP_STRING[6] = S.getString(R.string.s_occupancySlot7);
        NET_SRC_OCCUP_STRING[7] = S.getString(R.string.s_occupancySlot8);

        this.NETWORK_INPUT_STRING = new String[15];
        this.NETWORK_INPUT_STRING[0] = NET_SRC_OUTTEMP_STRING;
        this.NETWORK_INPUT_STRING[1] = NET_SRC_SUPPLY_STRING;
        this.NETWORK_INPUT_STRING[2] = NET_SRC_MATH1_STRING;
        this.NETWORK_INPUT_STRING[3] = NET_SRC_MATH2_STRING;
        this.NETWORK_INPUT_STRING[4] = NET_SRC_MATH3_STRING;
        this.NETWORK_INPUT_STRING[5] = NET_SRC_MATH4_STRING;
        this.NETWORK_INPUT_STRING[6] = NET_SRC_MATH5_STRING;
        this.NETWORK_INPUT_STRING[7] = NET_SRC_OCCUP_STRING[0];
        this.NETWORK_INPUT_STRING[8] = NET_SRC_OCCUP_STRING[1];
        this.NETWORK_INPUT_STRING[9] = NET_SRC_OCCUP_STRING[2];
        this.NETWORK_INPUT_STRING[10] = NET_SRC_OCCUP_STRING[3];
        this.NETWORK_INPUT_STRING[11] = NET_SRC_OCCUP_STRING[4];
        this.NETWORK_INPUT_STRING[12] = NET_SRC_OCCUP_STRING[5];
        this.NETWORK_INPUT_STRING[13] = NET_SRC_OCCUP_STRING[6];
        this.NETWORK_INPUT_STRING[14] = NET_SRC_OCCUP_STRING[7];

        CONTACT_CLOSED_STRINGS[0] = S.getString(R.string.closed, S.F.CA);
        CONTACT_CLOSED_STRINGS[1] = "ON";
        CONTACT_CLOSED_STRINGS[2] = "OFF";
        CONTACT_CLOSED_STRINGS[3] = S.getString(R.string.yes, S.F.CA);
        CONTACT_CLOSED_STRINGS[4] = S.getString(R.string.no, S.F.CA);

        CONTACT_OPEN_STRINGS[0] = S.getString(R.string.open__as_state, S.F.C1);
        CONTACT_OPEN_STRINGS[1] = "OFF";
        CONTACT_OPEN_STRINGS[2] = "ON";
        CONTACT_OPEN_STRINGS[3] = S.getString(R.string.no, S.F.CA);
        CONTACT_OPEN_STRINGS[4] = S.getString(R.string.yes, S.F.CA);

        this.isC1000 = info.hw_v < 30 && info.hw_v != 0;

        //------- HOLDING tables creation -------//
        info.createBothHoldRegTables(HOLDING_TABLE_SIZE);

        //-----------INPUT table creation-----------//
        inputTableManager.createInputTable(INPUT_TABLE_SIZE);

        visArray = new VisProperty[INPUT_TABLE_SIZE];
        cfgArray = new ConfigProperty[HOLDING_TABLE_SIZE];

        // Both calls receive version numbers from info; CreateIndexBlocks adds its fixed blocks
        // only for software version 610 and up.
        CreateDeviceProperties(info.sw_v, info.hw_v);
        CreateIndexBlocks(info.sw_v);
    }

    /**
     * Maps an input mode to its display unit. MODE_NONE_INDEX, MODE_COUNTER_INDEX and any value
     * outside 0 to 8 fall to the default, which logs and returns null, so callers must handle a
     * null unit.
     */
    public static PrivenoUnit extractModeUnit(int mode) {
        switch (mode) {
            case MODE_TEMP_INDEX: return PrivenoUnit.DEG_ABS;
            case MODE_CONTACT_INDEX: return PrivenoUnit.ON1_OFF0;
            case MODE_PERCENT_INDEX: return PrivenoUnit.PERCENT;
            case MODE_INH20_INDEX: return PrivenoUnit.IN_H2O;
            case MODE_PSI_INDEX: return PrivenoUnit.PSIA;
            case MODE_PPM_INDEX: return PrivenoUnit.PPM;
            case MODE_RELHUM_INDEX: return PrivenoUnit.RH;
            default:
                AppContext.log("Missing mode: "+mode);
                return null;
        }
    }

    @Override
    public DevType getType() {
        return DevType.FLEXIO;
    }

    /**
     * Builds address ranges for the base class block lists. With software below 610 only the M2000
     * routine blocks are added, and on non-M2000 hardware with such software no list changes at
     * all.
     */
    @Override
    protected void CreateIndexBlocks(int SoftwareVersion) {
        if (SoftwareVersion >= 610) {
            // propBlock spans 1 to 121, from the device type through the last auto-override
            // condition, so it covers the serial settings, the name and the input and output
            // configuration.
            IndexBlock propBlock = new IndexBlock(INDEX_devType, INDEX_AutoOvrCond[M2000_MAX_OUTPUTS - 1]);
            // overrideBlock, 125 to 133, goes to the holding-register list and the override list
            // but not to prlDataIndexBlocks.
            IndexBlock overrideBlock = new IndexBlock(INDEX_ManOutOvr[0], INDEX_ManSchedOvr);
            // ctrlPropBlock spans 150 to 239, which also includes the icon addresses 200 to 204
            // that get their own icon block below.
            IndexBlock ctrlPropBlock = new IndexBlock(INDEX_AutoOvrActType[0], INDEX_InputRangeMax[M2000_MAX_INPUTS - 1]);
            IndexBlock timeBlock = new IndexBlock(INDEX_TimeZone, INDEX_DSTdeactiveWeek);
            // The end address is the last input's start plus its name length minus one: 364 + 8 -
            // 1 = 371; the output block likewise ends at 456 + 8 - 1 = 463.
            IndexBlock inputNameBlock = new IndexBlock(INDEX_InputName[0], INDEX_InputName[M2000_MAX_INPUTS-1] + INPUT_NAME_MAX_REGS - 1);
            IndexBlock outputNameBlock = new IndexBlock(INDEX_OutputName[0], INDEX_OutputName[M2000_MAX_OUTPUTS-1] + OUTPUT_NAME_MAX_REGS - 1);
            IndexBlock clockBlock = new IndexBlock(INDEX_Year, INDEX_Seconds);
            mbusIconIndexBlocks.add(new IndexBlock(INDEX_IconSlot[0], INDEX_IconBlue));

            // The two lists differ: the holding-register list has overrideBlock but not
            // clockBlock, while prlDataIndexBlocks has clockBlock but not overrideBlock.
            Collections.addAll(mbusHoldRegIndexBlocks, propBlock, ctrlPropBlock, overrideBlock, timeBlock, inputNameBlock, outputNameBlock);
            Collections.addAll(prlDataIndexBlocks, propBlock, ctrlPropBlock, timeBlock, clockBlock, inputNameBlock, outputNameBlock);
            mbusOverrideIndexBlocks.add(overrideBlock);
        }

        // Routine blocks depend only on the hardware, not the software version.
        if (isM2000()) {
            Collections.addAll(mbusHoldRegIndexBlocks,mWeeklyRoutine.getScheduleIndexBlocks());
            mbusHoldRegIndexBlocks.add(mAnnualRoutine.getDatesIndexBlock());
        }
        if (SoftwareVersion >= 610){
            // One input-table block from address 1 to 33 covers every input value, output value,
            // occupancy and network register, including M2000-only addresses on C1000.
            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_InputVal[0], INDEX_NetOccup[7]  ));
        }


    }


    /**
     * Fills the HOLDING and INPUT tables with this device's properties.
     */

    @Override
    public void CreateDeviceProperties(int SoftwareVersion, int HardwareVersion) {

        /*
         *===============================================================================================================*
         *
         *                                                   HOLDING TABLE
         *
         *===============================================================================================================*
         */

        setConfigProperty(INDEX_devType, 15, 15, 15, NONE);

        // Each setConfigProperty call passes an address, a default, a lower bound, an upper bound
        // and a unit; the software and hardware registers default to the values already in info.
        setConfigProperty(INDEX_softVer, info.sw_v, 620, 65535, NONE);
        setConfigProperty(INDEX_hardVer, info.hw_v, 0, 65535, NONE);

        setConfigProperty(INDEX_BaudRate[0], 3, 0, 5, NONE);
        setConfigProperty(INDEX_Parity[0], 0, 0, 2, NONE);
        setConfigProperty(INDEX_StopBits[0], 0, 0, 1, NONE);
        setConfigProperty(INDEX_BaudRate[1], 3, 0, 5, NONE);
        setConfigProperty(INDEX_Parity[1], 0, 0, 2, NONE);
        setConfigProperty(INDEX_StopBits[1], 0, 0, 1, NONE);

        // The device name occupies 8 registers, 10 to 17, with the LSB_first text type, and
        // defaults to the flexIO string.
        devName = SetConfigPropText(INDEX_DeviceName, ConfigPropText.TextCpType.LSB_first, 8, S.getString(R.string.flexIO));


        ArraysHelper.applyToArray(INDEX_InputMode, new ActionWithValue<Integer>() {
            @Override
            public void run(Integer integer) {
                // On C1000 hardware the register at INDEX_InputMode[2], address 20, defaults to
                // contact mode. Every other input, and all inputs on M2000 or with hw_v 0, default
                // to temperature. The callback receives array values, so it compares addresses,
                // not loop positions.
                int defValue = (isC1000 && integer == INDEX_InputMode[C1000_DIG_INPUT_IDX]) ? MODE_CONTACT_INDEX : MODE_TEMP_INDEX;
                setConfigProperty(integer, defValue, 0, 8, NONE);
            }
        });

        ArraysHelper.applyToArray(INDEX_InputOffset, new ActionWithValue<Integer>() {
            @Override
            public void run(Integer integer) {
                setConfigProperty(integer, 0, -5000, 5000, NONE);
            }
        });


        ArraysHelper.applyToArray(INDEX_RevActing, new ActionWithValue<Integer>() {
            @Override
            public void run(Integer integer) {
                setConfigProperty(integer, 0, 0, 1, NONE);
            }
        });


        ArraysHelper.applyToArray(INDEX_AnOutPulsed, new ActionWithValue<Integer>() {
            @Override
            public void run(Integer integer) {
                setConfigProperty(integer, 0, 0, 1, NONE);
            }
        });

        ArraysHelper.applyToArray(INDEX_AnOutRange, new ActionWithValue<Integer>() {
            @Override
            public void run(Integer integer) {
                setConfigProperty(integer, 0, 0, 2, NONE);
            }
        });

        ArraysHelper.applyToArray(INDEX_OutSourceType, new ActionWithValue<Integer>() {
            @Override
            public void run(Integer integer) {
                setConfigProperty(integer, 0, 0, 3, NONE);
            }
        });


        ArraysHelper.applyToArray(INDEX_OutNetSource, new ActionWithValue<Integer>() {
            @Override
            public void run(Integer integer) {
                // Upper bound 14 lets each output pick any of the 15 NETWORK_INPUT_STRING entries.
                setConfigProperty(integer, 0, 0, 14, NONE);
            }
        });


        ArraysHelper.applyToArray(INDEX_OutLocalSource, new ActionWithValue<Integer>() {
            @Override
            public void run(Integer integer) {
                // Upper bound 8 allows the nine input positions 0 to 8.
                setConfigProperty(integer, 0, 0, 8, NONE);
            }
        });

        ArraysHelper.applyToArray(INDEX_OutSetpoint, new ActionWithValue<Integer>() {
            @Override
            public void run(Integer integer) {
                setConfigProperty(integer, 2150, -32768, 32767,   NONE);
            }
        });


        ArraysHelper.applyToArray(INDEX_OutBand, new ActionWithValue<Integer>() {
            @Override
            public void run(Integer integer) {
                setConfigProperty(integer, 300, 0, 65535, NONE);
            }
        });

        ArraysHelper.applyToArray(INDEX_OutSPType, new ActionWithValue<Integer>() {
            @Override
            public void run(Integer integer) {
                setConfigProperty(integer, 0, 0, 1, NONE);
            }
        });

        ArraysHelper.applyToArray(INDEX_OutActionType, new ActionWithValue<Integer>() {
            @Override
            public void run(Integer integer) {
                setConfigProperty(integer, 0, 0, 1, NONE);
            }
        });

        ArraysHelper.applyToArray(INDEX_OutInteg, new ActionWithValue<Integer>() {
            @Override
            public void run(Integer integer) {
                setConfigProperty(integer, 15, 0, 120, MIN);
            }
        });

        ArraysHelper.applyToArray(INDEX_AutoOvrCond, new ActionWithValue<Integer>() {
            @Override
            public void run(Integer integer) {
                setConfigProperty(integer, 0, 0, 4, NONE);
            }
        });

        ArraysHelper.applyToArray(INDEX_ManOutOvr, new ActionWithValue<Integer>() {
            @Override
            public void run(Integer integer) {
                // Manual output overrides are in percent, with the forgetting type for 0 to 100
                // modulating and any other value returning to auto.
                SetOverrideProperty(integer, 0, 255, PERCENT, OverrideSpecs.ForgettingType._0TO100MODULATE__ELSE_AUTO);
            }
        });


        // The schedule override has no unit and uses the type for 0 off, 1 on and other values
        // auto.
        SetOverrideProperty(INDEX_ManSchedOvr, 0, 255, NONE, OverrideSpecs.ForgettingType._0OFF_1ON__ELSE_AUTO);


        setConfigProperty(INDEX_lockedAddress, 0, 0, 127, NONE);
        setConfigProperty(INDEX_reset, 0, 0, 1, NONE);
        setConfigProperty(INDEX_reprogram, 0, 0, 1, NONE);
        setConfigProperty(INDEX_clearPulseCounters, 0,0,9, NONE);

        ArraysHelper.applyToArray(INDEX_AutoOvrActType, new ActionWithValue<Integer>() {
            @Override
            public void run(Integer integer) {
                setConfigProperty(integer, 0, 0, 1, NONE);
            }
        });

        ArraysHelper.applyToArray(INDEX_AutoOvrActVal, new ActionWithValue<Integer>() {
            @Override
            public void run(Integer integer) {
                setConfigProperty(integer, 0, 0, 100, PERCENT);
            }
        });

        ArraysHelper.applyToArray(INDEX_AutoOvrOccCond, new ActionWithValue<Integer>() {
            @Override
            public void run(Integer integer) {
                setConfigProperty(integer, 0, 0, 1, NONE);
            }
        });

        ArraysHelper.applyToArray(INDEX_AutoOvrOutTmpCond, new ActionWithValue<Integer>() {
            @Override
            public void run(Integer integer) {
                setConfigProperty(integer, 0, 0, 1, NONE);
            }
        });

        ArraysHelper.applyToArray(INDEX_AutoOvrOutTmpVal, new ActionWithValue<Integer>() {
            @Override
            public void run(Integer integer) {
                setConfigProperty(integer, 0, -32768, 32767, DEG_ABS);
            }
        });


        ArraysHelper.applyToArray(INDEX_ContOutCond, new ActionWithValue<Integer>() {
            @Override
            public void run(Integer integer) {
                setConfigProperty(integer, 0, 0, 1, NONE);
            }
        });


        setConfigProperty(INDEX_OutsideTempSrc, 127, 0, 255, NONE);
        setConfigProperty(INDEX_OccupancySrc, 127, 0, 255, NONE);


        ArraysHelper.applyToArray(INDEX_IconSlot, new ActionWithValue<Integer>() {
            @Override
            public void run(Integer integer) {
                setConfigProperty(integer, 0, 0, 255, NONE);
            }
        });

        setConfigProperty(INDEX_IconRed, 0, 0, 255, NONE);
        setConfigProperty(INDEX_IconBlue, 0, 0, 255, NONE);


        ArraysHelper.applyToArray(INDEX_OutBindingConfig, new ActionWithValue<Integer>() {
            @Override
            public void run(Integer integer) {
                setConfigProperty(integer, 0, 0, 255, NONE);
            }
        });


        ArraysHelper.applyToArray(INDEX_AnInputSignalType, new ActionWithValue<Integer>() {
            @Override
            public void run(Integer integer) {
                setConfigProperty(integer, 0, 0, 3, NONE);
            }
        });

        ArraysHelper.applyToArray(INDEX_InputRangeMin, new ActionWithValue<Integer>() {
            @Override
            public void run(Integer integer) {
                setConfigProperty(integer, 0, -32768, 32767, NONE);
            }
        });

        ArraysHelper.applyToArray(INDEX_InputRangeMax, new ActionWithValue<Integer>() {
            @Override
            public void run(Integer integer) {
                setConfigProperty(integer, 0, -32768, 32767, NONE);
            }
        });





        setConfigProperty(INDEX_TimeZone, 7, 0, 25, NONE);
        setConfigProperty(INDEX_DaylightEnable, 1, 0, 1, NONE);
        setConfigProperty(INDEX_DSTactiveMonth, 3, 1, 12, NONE);
        setConfigProperty(INDEX_DSTactiveWeek, 1, 0, 4, NONE);
        setConfigProperty(INDEX_DSTdeactiveMonth, 11, 1, 12, NONE);
        setConfigProperty(INDEX_DSTdeactiveWeek, 0, 0, 4, NONE);


        setConfigProperty(INDEX_Year, 0, 0, 99,NONE);   //year
        setConfigProperty(INDEX_Month, 1, 1, 12,NONE);  //month
        setConfigProperty(INDEX_DayOfWeek, 0, 0, 6,NONE);  //dayOfWeek
        setConfigProperty(INDEX_Days, 1, 1, 31,NONE);  //days
        setConfigProperty(INDEX_Hours, 0, 0, 23,NONE);  //hours
        setConfigProperty(INDEX_Minutes, 0, 0, 59,NONE);  //minutes
        setConfigProperty(INDEX_Seconds, 0, 0, 59,NONE); //seconds


        // Default names come from Wiz per index; the objects are stored so vis property readers
        // and choices_occupancySel can read current names later.
        for (int i = 0; i < M2000_MAX_INPUTS; i++) {
            cpt_inputs[i] = SetConfigPropText(INDEX_InputName[i], ConfigPropText.TextCpType.LSB_first, INPUT_NAME_MAX_REGS,
                    Wiz.FLX.FlexioInputs.getUncustomizedName(this, i));
        }

        for (short i = 0; i < M2000_MAX_OUTPUTS; i++) {
            cpt_outputs[i] = SetConfigPropText(INDEX_OutputName[i], ConfigPropText.TextCpType.LSB_first, OUTPUT_NAME_MAX_REGS,
                    Wiz.FLX.FlexioOutputs.getUncustomizedName(this, i));
        }



        // Weekly routines start at 500 and the calendar at 628; both are created here, so
        // getMyWeeklyRoutine and getMyAnnualRoutine return null until this method has run.
        mWeeklyRoutine = new WeeklyRoutine(info, INDEX_weeklyRoutines, 8);
        mAnnualRoutine = new AnnualRoutine(info, INDEX_calendar);





        /*
         *===============================================================================================================*
         *
         *                                                   INPUT TABLE
         *
         *===============================================================================================================*
         */

        ArraysHelper.applyToArray(INDEX_InputVal, new ActionWithValue<Integer>() {
            @Override
            public void run(final Integer index) {
                // Input addresses start at 1, so subtracting 1 gives the cpt_inputs slot: address
                // 4 reads cpt_inputs[3].
                final int idx = index - 1;
                setVisProperty(index, -32768, 32767, NONE, new SimpleReader<String>() {
                    @Override
                    public String read() {
                        // The name is read at display time, so a renamed input shows its new name
                        // without rebuilding the property.
                        return cpt_inputs[idx].read();
                    }
                });
            }

        });




        ArraysHelper.applyToArray(INDEX_OutputVal, new ActionWithValue<Integer>() {
            @Override
            public void run(final Integer index) {
                // Output addresses start at 10, so address 12 reads cpt_outputs[2].
                final int idx = index - 10;
                setVisProperty(index, 0, 100, PERCENT, new SimpleReader<String>() {
                    @Override
                    public String read() {
                        return cpt_outputs[idx].read();
                    }
                });
            }
        });



        // The remaining input registers get fixed string resources. Occupancy flags range 0 to 1,
        // temperatures -10000 to 10000 in absolute degrees, and math values 0 to 100 percent.
        setVisProperty(INDEX_ActiveOccupancy, 0, 1, NONE, R.string.f16_occupancy);
        setVisProperty(INDEX_NetOutTemp, -10000, 10000, DEG_ABS, R.string.f16_net_out_temp);
        setVisProperty(INDEX_NetSupplyTemp, -10000, 10000, DEG_ABS, R.string.f16_net_sup_temp);
        setVisProperty(INDEX_NetMath[0], 0, 100, PERCENT, R.string.f16_net_math_1);
        setVisProperty(INDEX_NetMath[1], 0, 100, PERCENT, R.string.f16_net_math_2);
        setVisProperty(INDEX_NetMath[2], 0, 100, PERCENT, R.string.f16_net_math_3);
        setVisProperty(INDEX_NetMath[3], 0, 100, PERCENT, R.string.f16_net_math_4);
        setVisProperty(INDEX_NetMath[4], 0, 100, PERCENT, R.string.f16_net_math_5);
        setVisProperty(INDEX_NetOccup[0], 0, 1, NONE, R.string.f16_net_occ_1);
        setVisProperty(INDEX_NetOccup[1], 0, 1, NONE, R.string.f16_net_occ_2);
        setVisProperty(INDEX_NetOccup[2], 0, 1, NONE, R.string.f16_net_occ_3);
        setVisProperty(INDEX_NetOccup[3], 0, 1, NONE, R.string.f16_net_occ_4);
        setVisProperty(INDEX_NetOccup[4], 0, 1, NONE, R.string.f16_net_occ_5);
        setVisProperty(INDEX_NetOccup[5], 0, 1, NONE, R.string.f16_net_occ_6);
        setVisProperty(INDEX_NetOccup[6], 0, 1, NONE, R.string.f16_net_occ_7);
        setVisProperty(INDEX_NetOccup[7], 0, 1, NONE, R.string.f16_net_occ_8);

        // Must follow the name loop above, otherwise the first nine entries would be null.
        choices_occupancySel[0] = cpt_inputs[0];
        choices_occupancySel[1] = cpt_inputs[1];
        choices_occupancySel[2] = cpt_inputs[2];
        choices_occupancySel[3] = cpt_inputs[3];
        choices_occupancySel[4] = cpt_inputs[4];
        choices_occupancySel[5] = cpt_inputs[5];
        choices_occupancySel[6] = cpt_inputs[6];
        choices_occupancySel[7] = cpt_inputs[7];
        choices_occupancySel[8] = cpt_inputs[8];
        choices_occupancySel[9] = S.getString(R.string.localSchedule, S.F.C1);

        // Network choices are the network string plus a bracketed slot number: entry 10 ends in
        // (1) and entry 17 in (8).
        choices_occupancySel[10] = S.getString(R.string.network, S.F.AS, S.F.C1) + "(1)";
        choices_occupancySel[11] = S.getString(R.string.network, S.F.AS, S.F.C1) + "(2)";
        choices_occupancySel[12] = S.getString(R.string.network, S.F.AS, S.F.C1) + "(3)";
        choices_occupancySel[13] = S.getString(R.string.network, S.F.AS, S.F.C1) + "(4)";
        choices_occupancySel[14] = S.getString(R.string.network, S.F.AS, S.F.C1) + "(5)";
        choices_occupancySel[15] = S.getString(R.string.network, S.F.AS, S.F.C1) + "(6)";
        choices_occupancySel[16] = S.getString(R.string.network, S.F.AS, S.F.C1) + "(7)";
        choices_occupancySel[17] = S.getString(R.string.network, S.F.AS, S.F.C1) + "(8)";
    }


    @Override
    public ValidateReport Validate() {

        // Returns a new report with nothing added, so validation raises no issue for this device.
        return new ValidateReport();


    }


    @Override
    public int updateIcon_offline() {
        return R.drawable.vavgrey;
    }

    @Nullable
    @Override
    public Boolean isOccupied() {
        // True when the active occupancy register reads exactly 1; any other value, including 0,
        // gives false.
        return getVisValue(INDEX_ActiveOccupancy) == 1;
    }

    @Override
    public TemperatureFunction getTemperatureFunction() {
        // The applied red and blue icon values are input-table addresses, not readings; the
        // extractor below follows each one to the property it names.
        int redIconCfgVal = getAppliedCfgVal(INDEX_IconRed);
        int blueIconCfgVal = getAppliedCfgVal(INDEX_IconBlue);
        SimpleExtractor<Boolean,Integer> trueIfBiggerThanZero = new SimpleExtractor<Boolean, Integer>() {
            @Override
            public Boolean extract(Integer integer) {
                // Any exception from the lookup or read, such as for an address with no property,
                // counts as false rather than failing the whole call.
                try {
                    return getVisProperty(integer).read()>0;
                } catch (Exception e) {
                    return false;
                }
            }
        };
        // Heating is true when the red-configured register reads above zero, and cooling when the
        // blue one does; fromHeatCool combines the two flags.
        return TemperatureFunction.fromHeatCool(trueIfBiggerThanZero.extract(redIconCfgVal),trueIfBiggerThanZero.extract(blueIconCfgVal));
    }

    /**
     * Builds one display line per icon slot, in slot order, and skips empty slots, failed lookups
     * and hidden inputs.
     */
    @Override
    public ArrayList<String> updateIconInfo_strings() {
        ArrayList<String> strs = new ArrayList<>();
        for (int iconVisIdx : INDEX_IconSlot) {
            int iconCfgVal = getAppliedCfgVal(iconVisIdx);
            if (iconCfgVal > 0) {
                VisProperty visProperty = null;
                // A failed lookup is printed and leaves visProperty null, and the next check then
                // skips the slot.
                try {
                    visProperty = getVisProperty(iconCfgVal);
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
                if (visProperty != null) {
                    String str;

                    if (NumHelper.isAmongstIndexesRange(iconCfgVal, INDEX_InputVal)) {
                        // Input addresses start at INDEX_InputVal[0], so address 3 gives input 2,
                        // shown as its name and formatted value joined by a dash.
                        int input_idx = iconCfgVal - INDEX_InputVal[0];
                        if (!Wiz.FLX.FlexioInputs.shouldHideInput(this, input_idx)) {
                            str = cpt_inputs[input_idx].read() + " - " + Wiz.FLX.FlexioInputs.getInputValueString(this, input_idx);
                        } else {
                            // A hidden input adds no line at all rather than an empty one.
                            continue;
                        }
                    } else {
                        NumRegSpecs numSpecs;
                        String name;
                        if (NumHelper.isAmongstIndexesRange(iconCfgVal, INDEX_OutputVal)) {
                            // Output addresses start at INDEX_OutputVal[0], so address 12 gives
                            // output 2.
                            int output_idx = iconCfgVal - INDEX_OutputVal[0];
                            // The output's action type decides the format: 0 shows ON/OFF and any
                            // other value shows percent. Both use the library's default specs for
                            // that unit, not the property's own.
                            int actType = getAppliedCfgVal(INDEX_OutActionType[output_idx]);
                            boolean isDigital = (actType == 0);
                            PrivenoUnit unit = isDigital ? PrivenoUnit.ON1_OFF0 : PrivenoUnit.PERCENT;
                            numSpecs = PrivenoUnitHelper.extractDefaultSpecs(unit);
                            name = cpt_outputs[output_idx].read();
                        } else {
                            // Other addresses, such as occupancy, network temperatures and math
                            // values, use the property's own specs and poll string as the label.
                            numSpecs = visProperty.specs();
                            name = visProperty.getPollString();
                        }
                        str = name + ": " + visProperty.getFormattedStringValue(numSpecs);
                    }
                    strs.add(str);
                }
            }
        }
        return strs;
    }


    /**
     * Adds one poll element per polled input-table register to map. On non-M2000 hardware only
     * inputs 0 to 3, outputs 0 to 4 and network occupancy slots 1 to 5 are added.
     */
    @Override
    public void onGetPollDataMap(int type, HashMap<Integer, PollElementDef> map) {
        for (short i=0;i<M2000_MAX_INPUTS;i++) {
            if (isM2000() || (i < C1000_MAX_INPUTS)) {
                short pollSpec = 0;
                // The input's current mode picks the poll spec code; percent and relative humidity
                // share code 2, and the codes are passed on as given.
                switch ((int) getConfigProperty(INDEX_InputMode[i]).read()) {
                    case FLEX_IO.MODE_CONTACT_INDEX: pollSpec = 17; break;
                    case FLEX_IO.MODE_PPM_INDEX: pollSpec = 8; break;
                    case FLEX_IO.MODE_TEMP_INDEX: pollSpec = 1; break;
                    case FLEX_IO.MODE_INH20_INDEX: pollSpec = 7; break;
                    case FLEX_IO.MODE_PSI_INDEX: pollSpec = 15; break;
                    case FLEX_IO.MODE_PERCENT_INDEX: pollSpec = 2; break;
                    case FLEX_IO.MODE_RELHUM_INDEX: pollSpec = 2; break;

                    // None, counter and unknown modes get spec 0 but are still added to the map.
                    default: pollSpec = 0; break;
                }
                createPollElem(INDEX_InputVal[i], pollSpec, map);
            }
        }
        for (short i=0;i<M2000_MAX_OUTPUTS;i++) {
            if (isM2000() || (i < C1000_MAX_OUTPUTS)) {
                createPollElem(INDEX_OutputVal[i],(short) 2,map);
            }
        }
        // Network registers use fixed codes: 5 for occupancy flags, plus the same codes used above
        // for temperature (1) and percent (2).
        createPollElem(INDEX_ActiveOccupancy,(short) 5, map);
        createPollElem(INDEX_NetOutTemp,(short) 1, map);
        createPollElem(INDEX_NetSupplyTemp,(short) 1, map);
        createPollElem(INDEX_NetMath[0],(short) 2, map);
        createPollElem(INDEX_NetMath[1],(short) 2, map);
        createPollElem(INDEX_NetMath[2],(short) 2, map);
        createPollElem(INDEX_NetMath[3],(short) 2, map);
        createPollElem(INDEX_NetMath[4],(short) 2, map);
        createPollElem(INDEX_NetOccup[0],(short) 5, map);
        createPollElem(INDEX_NetOccup[1],(short) 5, map);
        createPollElem(INDEX_NetOccup[2],(short) 5, map);
        createPollElem(INDEX_NetOccup[3],(short) 5, map);
        createPollElem(INDEX_NetOccup[4],(short) 5, map);
        // Occupancy slots 6 to 8 are polled only on M2000, though the input-table block and vis
        // properties cover them on every model.
        if (isM2000()) {
            createPollElem(INDEX_NetOccup[5], (short) 5, map);
            createPollElem(INDEX_NetOccup[6], (short) 5, map);
            createPollElem(INDEX_NetOccup[7], (short) 5, map);
        }
    }

    @org.jetbrains.annotations.Nullable
    @Override
    public WeeklyRoutine getMyWeeklyRoutine() {
        // Null until CreateDeviceProperties runs; the constructor calls it, so a constructed
        // device has both routines.
        return mWeeklyRoutine;
    }

    @org.jetbrains.annotations.Nullable
    @Override
    public AnnualRoutine getMyAnnualRoutine() {
        return mAnnualRoutine;
    }

    public boolean isM2000() {
        // True for hardware version 30 or more; any lower value, including 0, counts as non-M2000.
        return info.hw_v >= 30;
    }

    public int maxOutputs() {
        // hw_v 0 reports the C1000 limits, 5 outputs and 4 inputs, even though isC1000 is false
        // for it.
        return isM2000() ? M2000_MAX_OUTPUTS : C1000_MAX_OUTPUTS;
    }

    public int maxInputs() {
        return isM2000() ? M2000_MAX_INPUTS : C1000_MAX_INPUTS;
    }

    public boolean isOutDigital(int relayIdx) {
        // && binds tighter than ||, so outputs 0 to 3 are digital on every model and output 4 only
        // on M2000. For example, relayIdx 4 with hw_v 20 returns false, and any index of 5 or more
        // returns false.
        return relayIdx < 4 || (relayIdx == 4) && isM2000();
    }

    @Override
    public boolean isRetroCompatible(int oldVer, int newVer) {
        // Accepts every pair of versions.
        return true;
    }
}
