/*
 * Models a thermostat as two numbered register maps, holding (settings, overrides, names) and
 * input (live readings), and builds the property objects kept by its base class. The constructor
 * fixes every register position with running counters. It then sizes the register tables and
 * property arrays from those counts, chooses the index blocks for the software version, and
 * declares each property with its limits. Temperatures are in hundredths of a degree, as the
 * dead-band check's own note of 50 - 1500 for 0.5 - 15 C shows, so 2150 means 21.50. Validate
 * checks rules that span several registers, and the remaining overrides supply poll elements,
 * occupancy, a demand-based temperature function and icon text.
 */
package net.priveno.focusapp.model;

import CynoZa.UnitsHelper;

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
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;
import net.priveno.lib.PrivenoUnit;

public class Thermostat extends Device {

    @Override
    public final DevType getType() {
        return DevType.TST;
    }

    // ############ HOLDING REGISTERS POSITIONS ############
    public final int INDEX_DevType;
    public final int INDEX_SoftVer;
    public final int INDEX_HardVer;
    public final int INDEX_DefOccHeatSP;
    public final int INDEX_DefOccCoolSP;
    public final int INDEX_Prop;
    public final int INDEX_CoolInteg;
    public final int INDEX_HeatInteg;
    public final int INDEX_LoHeatSP;
    public final int INDEX_HiHeatSP;
    public final int INDEX_LoCoolSP;
    public final int INDEX_HiCoolSP;
    public final int INDEX_UnocHeatOff;
    public final int INDEX_UnocCoolOff;
    public final int INDEX_UnocHeatSP;
    public final int INDEX_UnocCoolSP;
    public final int INDEX_Out1_Source;
    public final int INDEX_Out1_SP;
    public final int INDEX_Out1_Mode;
    public final int INDEX_Out1_Band;
    public final int INDEX_Out1_RevAct;
    public final int INDEX_Out2_Source;
    public final int INDEX_Out2_SP;
    public final int INDEX_Out2_Mode;
    public final int INDEX_Out2_Band;
    public final int INDEX_Out2_RevAct;
    public final int INDEX_Out2_Pulsed;
    public final int INDEX_Out2_Range;
    /**
     * Three consecutive indices each: GroupCode gets 29 to 31 and GroupWeight gets 32 to 34.
     */
    public final int[] INDEX_GroupCode = new int[3];
    public final int[] INDEX_GroupWeight = new int[3];
    public final int INDEX_GlobalWeight;
    public final int INDEX_TempCalib;
    public final int INDEX_UnocOverrTime;
    public final int INDEX_RadFloorID;
    public final int INDEX_MinSlabTemp;
    public final int INDEX_MaxSlabTemp;
    public final int INDEX_MinSlabTempUnoc;
    public final int INDEX_OutCutoff;
    public final int INDEX_RadProp;
    public final int INDEX_RadInteg;
    public final int INDEX_CalibSlabTemp;
    public final int INDEX_RadFloorCycle;
    public final int INDEX_AnalogInMode;
    public final int INDEX_MorningWarmUpTime;
    public final int INDEX_Address;
    public final int INDEX_TempUnit;
    public final int INDEX_Landscape;
    public final int INDEX_DeviceName;
    /**
     * One-element arrays holding the indices 60, 61 and 62, just after the eight device-name
     * registers.
     */
    public final int[] INDEX_BaudRate = new int[1];
    public final int[] INDEX_Parity = new int[1];
    public final int[] INDEX_StopBits = new int[1];
    public final int INDEX_MaxRecTime;
    public final int INDEX_Language;
    public final int INDEX_Out1Overr;
    public final int INDEX_Out2Overr;
    public final int INDEX_SchedOverr;
    public final int INDEX_RESET;
    public final int INDEX_Reprogram;

    /**
     * First of the 16 registers, 105 to 120, that hold the two eight-register output names.
     */
    public final int INDEX_OutputName;
    // ###### END OF HOLDING REGISTERS POSITIONS ###########

    protected short HOLDING_REG_TABLE_SIZE;
    private int demandState;

    // ############  INPUT REGISTERS POSITIONS ############
    public final int INDEX_ZoneTemp;
    public final int INDEX_HeatSP;
    public final int INDEX_CoolSP;
    public final int INDEX_Demand;
    public final int INDEX_Out1;
    public final int INDEX_Out2;
    public final int INDEX_Occupancy;
    public final int INDEX_OccupancyOverrStatus;
    public final int INDEX_RadiantTemp;
    // #########  END OF INPUT REGISTERS POSITIONS ###########
    protected short INPUT_REG_TABLE_SIZE;

    Thermostat(DeviceInformation deviceInformation) {
        super(deviceInformation);

        int COUNT_holding = 1; // holding register indices start at 1

        // ############ HOLDING REGISTERS POSITIONS ############
        INDEX_DevType = COUNT_holding++;
        INDEX_SoftVer = COUNT_holding++;
        INDEX_HardVer = COUNT_holding++;
        INDEX_DefOccHeatSP = COUNT_holding++;
        INDEX_DefOccCoolSP = COUNT_holding++;
        INDEX_Prop = COUNT_holding++;
        INDEX_CoolInteg = COUNT_holding++;
        INDEX_HeatInteg = COUNT_holding++;
        INDEX_LoHeatSP = COUNT_holding++;
        INDEX_HiHeatSP = COUNT_holding++;
        INDEX_LoCoolSP = COUNT_holding++;
        INDEX_HiCoolSP = COUNT_holding++;
        INDEX_UnocHeatOff = COUNT_holding++;
        INDEX_UnocCoolOff = COUNT_holding++;
        INDEX_UnocHeatSP = COUNT_holding++;
        INDEX_UnocCoolSP = COUNT_holding++;
        INDEX_Out1_Source = COUNT_holding++;
        INDEX_Out1_SP = COUNT_holding++;
        INDEX_Out1_Mode = COUNT_holding++;
        INDEX_Out1_Band = COUNT_holding++;
        INDEX_Out1_RevAct = COUNT_holding++;
        INDEX_Out2_Source = COUNT_holding++;
        INDEX_Out2_SP = COUNT_holding++;
        INDEX_Out2_Mode = COUNT_holding++;
        INDEX_Out2_Band = COUNT_holding++;
        INDEX_Out2_RevAct = COUNT_holding++;
        INDEX_Out2_Pulsed = COUNT_holding++;
        INDEX_Out2_Range = COUNT_holding++;
        // Two separate loops, so all three group codes come before all three group weights.
        for (short i = 0; i < 3; i++)
            INDEX_GroupCode[i] = COUNT_holding++;
        for (short i = 0; i < 3; i++)
            INDEX_GroupWeight[i] = COUNT_holding++;
        INDEX_GlobalWeight = COUNT_holding++;
        INDEX_TempCalib = COUNT_holding++;
        INDEX_UnocOverrTime = COUNT_holding++;
        INDEX_RadFloorID = COUNT_holding++;
        INDEX_MinSlabTemp = COUNT_holding++;
        INDEX_MaxSlabTemp = COUNT_holding++;
        INDEX_MinSlabTempUnoc = COUNT_holding++;
        INDEX_OutCutoff = COUNT_holding++;
        INDEX_RadProp = COUNT_holding++;
        INDEX_RadInteg = COUNT_holding++;
        INDEX_CalibSlabTemp = COUNT_holding++;
        INDEX_RadFloorCycle = COUNT_holding++;
        INDEX_AnalogInMode = COUNT_holding++;
        INDEX_MorningWarmUpTime = COUNT_holding++;
        INDEX_Address = COUNT_holding++;
        INDEX_TempUnit = COUNT_holding++;
        INDEX_Landscape = COUNT_holding++;
        // The name start takes the counter without incrementing it; the += 8 then reserves 52 to
        // 59 for its characters and leaves the counter at 60.
        INDEX_DeviceName = COUNT_holding;
        COUNT_holding += 8; // alocates 0X34 to 0X3B (incl)
        INDEX_BaudRate[0] = COUNT_holding++;
        INDEX_Parity[0] = COUNT_holding++;
        INDEX_StopBits[0] = COUNT_holding++;
        INDEX_MaxRecTime = COUNT_holding++;
        INDEX_Language = COUNT_holding++;
        // This gap leaves the counter at 75, so Out1Overr lands on 0x4B.
        COUNT_holding += 10; //alocates 0x41 - 0x4A (includ)
        INDEX_Out1Overr = COUNT_holding++;
        INDEX_Out2Overr = COUNT_holding++;
        INDEX_SchedOverr = COUNT_holding++;
        // After this gap of 22, RESET is 100 (0x64) and Reprogram is 101.
        COUNT_holding += 22; //alocates 0x4E to 0x63
        INDEX_RESET = COUNT_holding++;
        INDEX_Reprogram = COUNT_holding++;
        // The counter is now 105, the first output-name register.
        COUNT_holding += 3; //alocates 0x66 - 0x68
        INDEX_OutputName = COUNT_holding;
        // Two names of eight registers each leave the counter at 121, which becomes the table
        // size.
        COUNT_holding += 2*8; //alocates 0x69 to 0x78
// ###### END OF HOLDING REGISTERS POSITIONS ###########

        HOLDING_REG_TABLE_SIZE = (short) COUNT_holding;

        // ############  INPUT REGISTERS POSITIONS ############

        int COUNT_input = 1;
        INDEX_ZoneTemp = COUNT_input++;//zone Temperature
        INDEX_HeatSP = COUNT_input++;//heating setpoint
        INDEX_CoolSP = COUNT_input++;//cooling setpoint
        INDEX_Demand = COUNT_input++; //demand
        INDEX_Out1 = COUNT_input++; //out1
        INDEX_Out2 = COUNT_input++; //out2
        INDEX_Occupancy = COUNT_input++; //occupancy
        INDEX_OccupancyOverrStatus = COUNT_input++; //occupancy overr status
        INDEX_RadiantTemp = COUNT_input++; //slab Temperature

        // #########  END OF INPUT REGISTERS POSITIONS ###########
        INPUT_REG_TABLE_SIZE = (short) COUNT_input;

        // Both tables are created only after the two counts are final, because their sizes come
        // from them.
        info.createBothHoldRegTables(HOLDING_REG_TABLE_SIZE);
        inputTableManager.createInputTable(INPUT_REG_TABLE_SIZE);

        // info.sw_v is read here, after super(deviceInformation) has run.
        CreateIndexBlocks(info.sw_v);

        // Sized by the same counts, so every index above is a valid slot; both arrays exist before
        // CreateDeviceProperties declares properties at these indices.
        visArray = new VisProperty[INPUT_REG_TABLE_SIZE];
        cfgArray = new ConfigProperty[HOLDING_REG_TABLE_SIZE];

        CreateDeviceProperties(getSoftwareVersion(), getHardwareVersion());

        demandState = 0;
    }

    @Override
    protected void CreateIndexBlocks(int sw_v) {
        // A zero version is replaced by the compatibility version from AppVars, so the comparison
        // below always tests a real version number.
        if (sw_v == 0) sw_v = AppVars.FOCUS_PC_COMPATIBILITY_SW_V;//compatibility mode

        // The two branches differ only in where the first hold and prl blocks end: from 5.11 they
        // run through Language (1 to 64), and below it they stop at MaxRecTime (1 to 63), so
        // register 64 is left out for older versions.
        if (sw_v >= 511) { //>= v5.11
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_Language));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_Out1Overr, INDEX_SchedOverr));
            // The override registers 75 to 77 form their own block and also appear in the
            // hold-register blocks.
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_Out1Overr, INDEX_SchedOverr));
            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_ZoneTemp, INDEX_RadiantTemp));

            prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_Language));
            // OutputName to OutputName + 15 covers both names, 105 to 120; these registers appear
            // in this block only, not in mbusHoldRegIndexBlocks.
            prlDataIndexBlocks.add(new IndexBlock(INDEX_OutputName, INDEX_OutputName + 15));
        } else {
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_MaxRecTime));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_Out1Overr, INDEX_SchedOverr));
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_Out1Overr, INDEX_SchedOverr));
            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_ZoneTemp, INDEX_RadiantTemp));

            prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_MaxRecTime));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_OutputName, INDEX_OutputName + 15));
        }
    }

    /**
     * Filled during construction by CreateDeviceProperties, one entry per output.
     */
    public ConfigPropText[] outputNames;

    @SuppressWarnings("OverlyLongMethod")
    @Override
    public void CreateDeviceProperties(int op_version, int pn) {
        //common device properties
        devName = SetConfigPropText(INDEX_DeviceName, ConfigPropText.TextCpType.LSB_first, 8, getTypeName_f16());

        // Temperature readings span -10000 to 10000 hundredths, -100.00 to 100.00 degrees; slab
        // temperature starts at -5000; demand and both outputs span -100 to 100 percent.
        setVisProperty(INDEX_ZoneTemp, -10000, 10000, PrivenoUnit.DEG_ABS, R.string.f16_zone_temp);
        setVisProperty(INDEX_HeatSP, -10000, 10000, PrivenoUnit.DEG_ABS, R.string.f16_active_heat_sp);
        setVisProperty(INDEX_CoolSP, -10000, 10000, PrivenoUnit.DEG_ABS, R.string.f16_active_cool_sp);
        setVisProperty(INDEX_Demand, -100, 100, PrivenoUnit.PERCENT, R.string.f16_demand);
        setVisProperty(INDEX_RadiantTemp, -5000, 10000, PrivenoUnit.DEG_ABS, R.string.f16_slab_temp);
        setVisProperty(INDEX_Out1, -100, 100, PrivenoUnit.PERCENT, R.string.f16_digital_output);
        setVisProperty(INDEX_Out2, -100, 100, PrivenoUnit.PERCENT, R.string.f16_analog_output);
        setVisProperty(INDEX_Occupancy, 0, 1, PrivenoUnit.NONE, R.string.f16_occupancy_status);
        setVisProperty(INDEX_OccupancyOverrStatus, 0, 100, PrivenoUnit.NONE, R.string.f16_unoc_overr_status);

        // Each call passes a value and then a lower and an upper bound, and every value here lies
        // inside its bounds; a 4..4 range pins DevType to 4.
        setConfigProperty(INDEX_Address, 101, 1, 127, PrivenoUnit.NONE);
        setConfigProperty(INDEX_DevType, 4, 4, 4, PrivenoUnit.NONE);
        // The versions take info.sw_v and info.hw_v as their values and accept any 16-bit number.
        setConfigProperty(INDEX_SoftVer, info.sw_v, 0, 0xFFFF, PrivenoUnit.NONE);
        setConfigProperty(INDEX_HardVer, info.hw_v, 0, 0xFFFF, PrivenoUnit.NONE);
        // The default setpoints 2150 and 2250 give a dead band of 100, inside the 50 to 1500 that
        // Validate requires; together with the defaults below, they pass every Validate check.
        setConfigProperty(INDEX_DefOccHeatSP, 2150, -3000, 5500, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_DefOccCoolSP, 2250, -2950, 7000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_Prop, 300, 50, 1500, PrivenoUnit.DEG_REL);
        setConfigProperty(INDEX_CoolInteg, 15, 0, 120, PrivenoUnit.MIN);
        setConfigProperty(INDEX_HeatInteg, 15, 0, 120, PrivenoUnit.MIN);
        // Low cool 2000 equals low heat 1900 plus the dead band of 100, and high heat 2500 equals
        // high cool 2600 minus 100, so both Validate comparisons are met exactly at their edges.
        setConfigProperty(INDEX_LoHeatSP, 1900, -3000, 5500, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_HiHeatSP, 2500, -3000, 5500, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_LoCoolSP, 2000, -2950, 7000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_HiCoolSP, 2600, -2950, 7000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_UnocHeatOff, 300, 0, 2000, PrivenoUnit.DEG_REL);
        setConfigProperty(INDEX_UnocCoolOff, 500, 0, 2000, PrivenoUnit.DEG_REL);
        setConfigProperty(INDEX_UnocHeatSP, 1500, -3000, 5500, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_UnocCoolSP, 3000, -2950, 7000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_Out1_Source, 0, 0, 8, PrivenoUnit.NONE);
        // Out1 defaults to mode 1 with setpoint 50 and band 40; the differential checks need 50 >=
        // 5, 40 >= 8, 50 + 20 < 100 and 50 > 20, and all are met.
        setConfigProperty(INDEX_Out1_SP, 50, -95, 95, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_Out1_Mode, 1, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_Out1_Band, 40, 0, 99, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_Out1_RevAct, 0, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_Out2_Source, 0, 0, 8, PrivenoUnit.NONE);
        // Out2 defaults to mode 0 with setpoint 25 and band 75, so 25 + 75 = 100 sits exactly at
        // the proportional limit.
        setConfigProperty(INDEX_Out2_SP, 25, -95, 95, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_Out2_Mode, 0, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_Out2_Band, 75, 0, 99, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_Out2_RevAct, 0, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_Out2_Pulsed, 0, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_Out2_Range, 0, 0, 2, PrivenoUnit.NONE);
        setConfigProperty(INDEX_UnocOverrTime, 120, 0, 720, PrivenoUnit.MIN);
        setConfigProperty(INDEX_TempCalib, 0, -1500, 1500, PrivenoUnit.DEG_REL);
        setConfigProperty(INDEX_AnalogInMode, 0, 0, 2, PrivenoUnit.NONE);
        setConfigProperty(INDEX_MorningWarmUpTime, 0, 0, 250, PrivenoUnit.MIN);

        setConfigProperty(INDEX_GroupCode[0], 0, 0, 250, PrivenoUnit.NONE);
        setConfigProperty(INDEX_GroupCode[1], 0, 0, 250, PrivenoUnit.NONE);
        setConfigProperty(INDEX_GroupCode[2], 0, 0, 250, PrivenoUnit.NONE);

        setConfigProperty(INDEX_GroupWeight[0], 0, 0, 15, PrivenoUnit.NONE);
        setConfigProperty(INDEX_GroupWeight[1], 0, 0, 15, PrivenoUnit.NONE);
        setConfigProperty(INDEX_GroupWeight[2], 0, 0, 15, PrivenoUnit.NONE);
        setConfigProperty(INDEX_GlobalWeight, 1, 0, 60, PrivenoUnit.NONE);

        setConfigProperty(INDEX_BaudRate[0], 3, 0, 5, PrivenoUnit.NONE);
        setConfigProperty(INDEX_Parity[0], 0, 0, 2, PrivenoUnit.NONE);
        setConfigProperty(INDEX_StopBits[0], 0, 0, 1, PrivenoUnit.NONE);

        // Both entries start at INDEX_OutputName and differ only by the index i passed with it;
        // the default text is the localized output label followed by 1 or 2.
        outputNames = new ConfigPropText[2];
        for (int i = 0; i < 2; i++) {
            outputNames[i] = SetConfigPropText(INDEX_OutputName, i, ConfigPropText.TextCpType.LSB_first, 8, S.getString(R.string.output, S.F.C1, S.F.AS) + (i+1));
        }

        // Slab limits matter to Validate only when RadFloorID is not 0; the defaults 2100 and 2700
        // keep the minimum below the maximum in any case.
        setConfigProperty(INDEX_RadFloorID, 0, 0, 2, PrivenoUnit.NONE);
        setConfigProperty(INDEX_MinSlabTemp, 2100, 500, 3000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_MaxSlabTemp, 2700, 500, 3000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_MinSlabTempUnoc, 1900, 500, 3000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_OutCutoff, 1500, 500, 3000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_RadProp, 100, 0, 100, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_RadInteg, 60, 0, 1000, PrivenoUnit.MIN);
        setConfigProperty(INDEX_CalibSlabTemp, 0, -1500, 1500, PrivenoUnit.DEG_REL);
        setConfigProperty(INDEX_RadFloorCycle, 15, 5, 250, PrivenoUnit.MIN);

        setConfigProperty(INDEX_Language, 0, 0, 1, PrivenoUnit.NONE);

        // All three overrides accept 0 to 255; the schedule override is given a different
        // forgetting type from the two output overrides.
        SetOverrideProperty(INDEX_SchedOverr, 0, 255, PrivenoUnit.NONE, OverrideSpecs.ForgettingType._0OFF_1ON__ELSE_AUTO);
        SetOverrideProperty(INDEX_Out1Overr, 0, 255, PrivenoUnit.PERCENT, OverrideSpecs.ForgettingType._0TO100MODULATE__ELSE_AUTO);
        SetOverrideProperty(INDEX_Out2Overr, 0, 255, PrivenoUnit.PERCENT, OverrideSpecs.ForgettingType._0TO100MODULATE__ELSE_AUTO);
    }

    @Override
    public boolean isRetroCompatible(int software_version, int protocol_version) {
        // Every software and protocol version is accepted.
        return true;
    }

    /**
     * Empty: a thermostat adds nothing when asked for slaves.
     */
    @Override
    public void GetNewSlaveList(PriveNo_connection _prlc) {
    }

    /**
     * Adds the same nine input-register elements whatever pollDataFrameID is, each paired with the
     * short value shown.
     */
    @Override
    public void onGetPollDataMap(int pollDataFrameID, HashMap<Integer, PollElementDef> elementsMap) {
        createPollElem(INDEX_ZoneTemp, (short) 1, elementsMap);
        createPollElem(INDEX_HeatSP, (short) 1, elementsMap);
        createPollElem(INDEX_CoolSP, (short) 1, elementsMap);
        createPollElem(INDEX_Demand, (short) 2, elementsMap);
        createPollElem(INDEX_Out1, (short) 2, elementsMap);
        createPollElem(INDEX_Out2, (short) 2, elementsMap);
        createPollElem(INDEX_Occupancy, (short) 5, elementsMap);
        createPollElem(INDEX_OccupancyOverrStatus, (short) 3, elementsMap);
        createPollElem(INDEX_RadiantTemp, (short) 1, elementsMap);
    }

    @SuppressWarnings("OverlyLongMethod,OverlyComplexMethod,ConstantConditions")
    @Override
    public ValidateReport Validate() {
        // The else-if chain below stops at its first failure, but the dead-band test before it and
        // the output and slab tests after it can overwrite the message, so at most one error is
        // reported: the last one set.
        String error = null;
        // With the defaults 2150 and 2250 this is 100. Low cool must then be at least low heat +
        // 100 and high heat at most high cool - 100. The unoccupied cool setpoint must lie between
        // -2900 and 4100, shown in the message as -29 and 41 after integer division by 100.
        int deadBand;

        // VALIDE DEAD BAND
        deadBand = getConfigValue(INDEX_DefOccCoolSP) - getConfigValue(INDEX_DefOccHeatSP); //MUST
        // Example: heat 2150 and cool 2170 give 20, below 50, so the dead-band message for the
        // current unit is set, and the checks below still run with 20.
        if ((deadBand < 50) || (deadBand > 1500)) { //0.5 - 15 C
            if (UnitsHelper.useCelsius())
                error = AppContext.getResString(R.string.error_deadband_c);
            else
                error = AppContext.getResString(R.string.error_deadband_f);
        }

        // MIN COOL SETPOINT SMALLER THAN SUM OF MIN HEAT SETPOINT*/
        if (getConfigValue(INDEX_LoCoolSP) < (getConfigValue(INDEX_LoHeatSP) + deadBand)) //MUST
            error = AppContext.getResString(R.string.error_min_cool_sp_smaller_min_heat_sp_db_sum);

        // MIN COOL SETPOINT BIGGER THAN MAX COOL SETPOINT
        else if (getConfigValue(INDEX_LoCoolSP) > getConfigValue(INDEX_HiCoolSP))//MUST
            error = AppContext.getResString(R.string.error_min_cool_sp_bigger_max_cool_sp);

        // MIN HEAT SETPOINT BIGGER THAN MAX HEAT SETPOINT
        else if (getConfigValue(INDEX_HiHeatSP) < getConfigValue(INDEX_LoHeatSP))//MUST
            error = AppContext.getResString(R.string.error_min_heat_sp_bigger_max_heat_sp);

        // MAX HEAT SETPOINT BIGGER THAN MAX COOL SETPOINT MINUS DEAD BAND
        else if (getConfigValue(INDEX_HiHeatSP) > (getConfigValue(INDEX_HiCoolSP) - deadBand))//MUST
            error = AppContext.getResString(R.string.error_max_heat_sp_bigger_max_cool_sp_minus_db);

        // UNOCCUPIED COOLING SETPOINT IS NOT WITHIN LIMITS:
        // MIN = DEAD BAND - 30 C, MAX = DEAD BAND + 40 C
        else if ((getConfigValue(INDEX_UnocCoolSP) < (deadBand - 3000))//must
                || (getConfigValue(INDEX_UnocCoolSP) > (deadBand + 4000))
                )
            error = S.getString(R.string.unoccupiedCoolingSetpointLimitMustBeBetween, S.F.C1, S.F.AS) + (deadBand - 3000) / 100 + " " + S.getString(R.string.and, S.F.AS) + (deadBand + 4000) / 100 + " °C.";


        else if (getConfigValue(INDEX_UnocHeatSP) + deadBand > getConfigValue(INDEX_UnocCoolSP))//MUST
            error = AppContext.getResString(R.string.error_unocCoolSP);

        // OUT1SP AND OUT1BAND
        if (NumHelper.isAmongst(getConfigValue(INDEX_Out1_Source), 0, 3, 4, 5, 6, 7)) {
            // Reached only for sources 0 and 3 to 7; sources 1, 2 and 8 skip these checks. Taking
            // the absolute value means a setpoint of -40 is checked exactly like 40.
            int sp = StrictMath.abs(getConfigValue(INDEX_Out1_SP));
            int band = getConfigValue(INDEX_Out1_Band);

            // Proportional mode needs a nonzero setpoint, a band from 5 to 99, and setpoint plus
            // band of at most 100; for example, 60 with 50 fails at 110.
            if (getConfigValue(INDEX_Out1_Mode) == 0) {  // proportional
                if (sp == 0)
                    error = AppContext.getResString(R.string.error_do_sp_prop_mode_limit);
                else {
                    if ((band < 5) || (band > 99))
                        error = AppContext.getResString(R.string.error_do_prop_limit);
                    else if ((sp + band) > 100)
                        error = AppContext.getResString(R.string.error_do_sp_prop_sum);
                }
            } else //differential
            {
                // Differential mode uses half the band with integer division: setpoint 20 with
                // band 41 gives 41 / 2 = 20, so sp <= 20 sets the last message, while 50 with 40
                // passes every step.
                if (sp < 5)
                    error = AppContext.getResString(R.string.error_do_sp_diff_mode_limit);
                else {
                    if (band < 8)
                        error = AppContext.getResString(R.string.error_do_diff_limit);
                    else {
                        if ((sp + band / 2) >= 100)
                            error = AppContext.getResString(R.string.error_do_sp_diff_sum);
                        else {
                            if (sp <= band / 2)
                                error = AppContext.getResString(R.string.error_do_diff_bigger_sp);
                        }
                    }
                }
            }
        }
        // OUT2SP AND OUT2BAND
        if (getConfigValue(INDEX_Out2_Source) == 0 || (getConfigValue(INDEX_Out2_Source) >= 3 && getConfigValue(INDEX_Out2_Source) <= 7)) {
            // Out2 follows the same rules as Out1 with its own messages; the source test is
            // written as a range but selects the same sources, 0 and 3 to 7.
            int sp = StrictMath.abs(getConfigValue(INDEX_Out2_SP));
            int band = getConfigValue(INDEX_Out2_Band);

            if (getConfigValue(INDEX_Out2_Mode) == 0) //proportional
            {
                if (sp == 0) //MUST
                    error = AppContext.getResString(R.string.error_ao_sp_prop_mode_limit);
                else {
                    if ((band < 5) || (band > 99))              //MUST
                        error = AppContext.getResString(R.string.error_ao_prop_limit);
                    else if ((sp + band) > 100)   //MUST
                        error = AppContext.getResString(R.string.error_ao_sp_prop_sum);
                }
            } else //differential
            {
                if (sp < 5)//MUST
                    error = AppContext.getResString(R.string.error_ao_sp_diff_mode_limit);
                else {
                    if (band < 8)
                        error = AppContext.getResString(R.string.error_ao_diff_limit);
                    else {
                        if ((sp + band / 2) >= 100)
                            error = AppContext.getResString(R.string.error_ao_sp_diff_sum);
                        else {
                            if (sp <= band / 2)
                                error = AppContext.getResString(R.string.error_ao_diff_bigger_sp);
                        }
                    }
                }
            }
        }

        //slab min temp bigger than slab max temp
        if ((getConfigValue(INDEX_RadFloorID) != 0) && (getConfigValue(INDEX_MaxSlabTemp) < getConfigValue(INDEX_MinSlabTemp)))
            error = AppContext.getResString(R.string.error_slab_min_bigger_slab_max);

        // A report with no entries means every check passed; a failure becomes its single hard
        // error.
        ValidateReport validRep = new ValidateReport(); //creating default no-error report
        if (error != null) {
            validRep.errors_HARD.add(error);
        }
        return validRep;
    }


    @Nullable
    @Override
    public Boolean isOccupied() {
        // True only when the occupancy reading is exactly 1; any other reading gives false.
        return getVisValue(INDEX_Occupancy) == 1;
    }

    @Override
    public TemperatureFunction getTemperatureFunction() {
        // Passes the signed demand percentage, -100 to 100, unchanged to
        // TemperatureFunction.fromDemand_threshold10.
        return TemperatureFunction.fromDemand_threshold10(getVisValue(INDEX_Demand));
    }

    @Override
    public ArrayList<String> updateIconInfo_strings() {
        ArrayList<String> res = new ArrayList<>();
        // Three lines for the icon: zone temperature, the active setpoints as heat - cool, and
        // demand, each a localized label followed by the formatted reading.
        res.add(S.getString(R.string.temperature, S.F.C1, S.F.ACS) + getFormattedVisValue(INDEX_ZoneTemp));
        res.add(S.getString(R.string.setpoint__as_sp, S.F.C1, S.F.ACS) + getFormattedVisValue(INDEX_HeatSP) + " - " + getFormattedVisValue(INDEX_CoolSP));
        res.add(S.getString(R.string.demand, S.F.C1, S.F.ACS) + getFormattedVisValue(INDEX_Demand));
        return res;
    }

    @Override
    public int updateIcon_offline() {
        // The same drawable is returned whatever the last readings were.
        return R.drawable.vavgrey;
    }
}
