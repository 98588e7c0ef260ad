/*
 * Describes one VAV-type controller: it gives every setting and every live reading a register
 * address, sizes the holding and input tables from those addresses, and picks by software version
 * which address ranges go into each transfer list. The constructor must fix all addresses first.
 * It then creates the tables, builds the index blocks, allocates the property arrays and fills
 * them through CreateDeviceProperties, because each later step reads the INDEX_ fields set before
 * it. Validate checks configured values against each other and reports the last rule that fails.
 * onGetPollDataMap picks the readings to poll for a version. The remaining methods turn live
 * readings into occupancy, temperature mode and icon text.
 */
package net.priveno.focusapp.model;

import CynoZa.UnitsHelper;

import Helpers.S;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;

import net.priveno.focusapp.R;
import net.priveno.focusapp._Application_env.AppVars;
import net.priveno.focusapp.comm.PriveNo_connection;
import net.priveno.focusapp.informer.Wiz;
import net.priveno.focusapp.registersManagement.ConfigPropText;
import net.priveno.focusapp.registersManagement.ConfigProperty;
import net.priveno.focusapp.registersManagement.NumRegSpecs;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;
import net.priveno.lib.PrivenoUnit;

/**
 * Every INDEX_ field is final and assigned exactly once in the constructor, so the address map is
 * fixed for the life of the object; only the two table sizes are plain mutable shorts.
 */
public class VavController extends Device {

    @Override
    public final DevType getType() {
        return DevType.VAV;
    }

    /**
     * Five editable output labels, created in CreateDeviceProperties, where element i holds output
     * i + 1; the field stays null until that method has run and is replaced by a new array on each
     * call.
     */
    public ConfigPropText[] outputNames;

    /**
     * Five-slot per-output tables (3 + 2 outputs). The constructor fills OutCtrl, OutSP,
     * OutPropBand and OutDiffBand interleaved, so each output takes four consecutive holding
     * addresses: output 1 uses 34..37 and output 5 uses 50..53.
     */
    public final int[] INDEX_OutCtrl = new int[3 + 2];
    public final int[] INDEX_OutSP = new int[3 + 2];
    public final int[] INDEX_OutPropBand = new int[3 + 2];
    public final int[] INDEX_OutDiffBand = new int[3 + 2];
    /**
     * Three group codes at 56..58 and three group weights at 59..61, filled by two separate loops
     * right after INDEX_DuctHeatID at 55.
     */
    public final int[] INDEX_GroupCode = new int[3];
    public final int[] INDEX_GroupWeight = new int[3];
    /**
     * Five math sources at 63..67, then five math groups at 68..72, each filled by its own loop.
     */
    public final int[] INDEX_MathSource = new int[3 + 2];
    public final int[] INDEX_MathGroup = new int[3 + 2];
    /**
     * Two sets of line settings, interleaved per set: set 0 is baud rate 81, parity 82, stop bits
     * 83, and set 1 is 84..86.
     */
    public final int[] INDEX_BaudRate = new int[2];
    public final int[] INDEX_Parity = new int[2];
    public final int[] INDEX_StopBits = new int[2];
    /**
     * Four reverse-action flags at 120..123; the last one, INDEX_DigOutRevAct[3], is where the
     * main holding block ends for software 530 to 549.
     */
    public final int[] INDEX_DigOutRevAct = new int[3 + 1];
    /**
     * Input-register addresses 9..13 of the five output readings, declared in
     * CreateDeviceProperties as 0..100 percent.
     */
    public final int[] INDEX_Out = new int[5];
    /**
     * Override enable and value registers alternate from 150, so output k has its enable at 148 +
     * 2k and its value one above; output 1 is 150/151 and output 5 is 158/159.
     */
    public final int[] INDEX_OutOverrEn = new int[5];
    public final int[] INDEX_OutOverrVal = new int[5];
    /**
     * Holding address 1, the first of the pre-incremented run that fills 1..91 in assignment
     * order. Every version's main holding block also starts here.
     */
    public final int INDEX_DevType;

    public final int INDEX_SoftVer;

    public final int INDEX_HardVer;

    public final int INDEX_Prop;

    public final int INDEX_HeatInteg;

    public final int INDEX_CoolInteg;

    public final int INDEX_DefOccHeatSP;

    public final int INDEX_DefOccCoolSP;

    public final int INDEX_UnocHeatSP;

    public final int INDEX_UnocCoolSP;

    public final int INDEX_LoHeatSP;

    public final int INDEX_HiCoolSP;

    public final int INDEX_LoScaleLim;

    public final int INDEX_HiScaleLim;

    public final int INDEX_DampCtrl;

    public final int INDEX_DampOpenDir;

    public final int INDEX_DampOpenDelay;

    public final int INDEX_SupplyTempDB;

    public final int INDEX_DamperProportionalBand;

    public final int INDEX_MinDampOpenV;

    public final int INDEX_MinDampOpenH;

    public final int INDEX_DampDiffDem;

    public final int INDEX_MinVentSP;

    public final int INDEX_MaxVentSP;

    public final int INDEX_DampDiffFlow;

    public final int INDEX_DuctDiam;

    public final int INDEX_KFactor;

    public final int INDEX_MinVentHeatSP;

    public final int INDEX_FlowSensType;

    public final int INDEX_ZoneTempCalib;

    public final int INDEX_SupplyTempCalib;

    public final int INDEX_FlowOffset;

    public final int INDEX_CorrFactor;

    public final int INDEX_Out5RevAct;

    public final int INDEX_DuctHeatID;

    public final int INDEX_GlobalWeight;

    public final int INDEX_MaxMaster;

    public final int INDEX_DeviceInstLo;

    public final int INDEX_DeviceInstHi;

    public final int INDEX_MaxRecTime;

    public final int INDEX_MaxSendTime;

    public final int INDEX_MinSendTime;

    public final int INDEX_UnocOverrTime;

    public final int INDEX_MorningWarmUpTime;

    public final int INDEX_MathEnable;

    public final int INDEX_Out5Range;

    public final int INDEX_Out5Pulse;

    @SuppressWarnings("FieldCanBeLocal")
    public final int INDEX_MathRefrRate;

    public final int INDEX_ListRefrRate;

    /**
     * Set to 92 directly rather than counted. Addresses 93..99 get no named index, because the
     * next run restarts at 100.
     */
    public final int INDEX_DeviceName;

    /**
     * Address 100 starts the second counted run, which ends at INDEX_CO2_calibration (133);
     * software versions differ in how far into this run their main holding block reaches.
     */
    public final int INDEX_UseHalomo;

    public final int INDEX_LangUsed;

    public final int INDEX_DampSpeed;

    public final int INDEX_LoCoolSP;

    public final int INDEX_HiHeatSP;

    public final int INDEX_UnocHeatOff;

    public final int INDEX_UnocCoolOff;

    public final int INDEX_DuctHeatSetpoint;

    public final int INDEX_MaxDampOpen;

    public final int INDEX_DampUnocMode;

    public final int INDEX_RadFloorID;

    public final int INDEX_MinSlabTemp;

    public final int INDEX_MaxSlabTemp;

    public final int INDEX_MinSlabTempUnoc;

    public final int INDEX_OutCutoff;

    public final int INDEX_RadProp;

    public final int INDEX_RadInteg;

    public final int INDEX_CalibSlabTemp;

    public final int INDEX_RadFloorCycle;

    @SuppressWarnings("FieldCanBeLocal")
    public final int INDEX_MathUnocMode;

    public final int INDEX_AnalogInMode;

    public final int INDEX_MinDampStandby;

    public final int INDEX_VentDbUnder;

    public final int INDEX_SP_offset;

    public final int INDEX_FanPoweredBoxOutID;

    public final int INDEX_FanPoweredMode;

    public final int INDEX_CO2_highLimit;

    public final int INDEX_CO2_minDamperPos;

    public final int INDEX_CO2_minFlow;

    public final int INDEX_CO2_calibration;

    /**
     * DampOverrEn 160 and DampOverrVal 161 follow the five output override pairs. SchedOverrEn 162
     * and SchedOverrVal 163 close the range 150..163 that every supported version reads as its
     * override block.
     */
    public final int INDEX_DampOverrEn;

    public final int INDEX_DampOverrVal;

    public final int INDEX_SchedOverrEn;

    public final int INDEX_SchedOverrVal;

    public final int INDEX_ShowSupplySensor;

    public final int INDEX_BaseboardOut;

    /**
     * Address 252, where the five output names begin; CreateIndexBlocks derives the end of the
     * name block from this value.
     */
    public final int INDEX_OutputName;

    /**
     * CenterSP is 300 and CenterDeadband 301; the block that software 710 and later reads starts
     * two addresses later, at INDEX_UseExtVentilationMode (302).
     */
    public final int INDEX_CenterSP;

    public final int INDEX_CenterDeadband;

    public final int INDEX_UseExtVentilationMode;

    public final int INDEX_VentilationModeTarget;

    public final int INDEX_VentilationModeDelay;

    public final int INDEX_AnalogInputDamperTarget;

    public final int INDEX_DuctHeaterSupplyInterlock;

    public final int INDEX_MultizoneResetPosition;

    /**
     * Set to 308 by the constructor, one past the highest holding address
     * (INDEX_MultizoneResetPosition, 307), because the last run counts with post-increment.
     */
    protected short HOLDING_REG_TABLE_SIZE;

    /**
     * Input addresses are numbered on their own from 1: ZoneTemp 1 to SupplyTemp 8, the outputs
     * 9..13, then Occup 14 up to CO2_reading 21.
     */
    public final int INDEX_ZoneTemp;

    public final int INDEX_HeatSP;

    public final int INDEX_CoolSP;

    public final int INDEX_Demand;

    public final int INDEX_DamperState;

    public final int INDEX_DamperPos;

    public final int INDEX_AirFlow;

    public final int INDEX_SupplyTemp;

    public final int INDEX_Occup;

    public final int INDEX_SlabTemp;

    public final int INDEX_UnocOverrEn;

    public final int INDEX_RadCycleUsed;

    public final int INDEX_DischargeTemp;

    public final int INDEX_StandbyMode;

    public final int INDEX_FlowSP;

    public final int INDEX_CO2_reading;

    /**
     * Set to 22, the last input address 21 plus one; that run uses pre-increment, so the counter
     * stops on the last address it used.
     */
    protected short INPUT_REG_TABLE_SIZE;

    /**
     * RESET and Reprogram depend on the software version read at construction. LockAddr (140),
     * TstatOverride (166) and WINK (167) are fixed addresses set outside the counted runs.
     */
    public final int INDEX_RESET;

    public final int INDEX_Reprogram;

    public final int INDEX_LockAddr;

    public final int INDEX_TstatOverride;

    public final int INDEX_WINK;

    /**
     * Takes the device information handed to super. It must assign every final index before the
     * tables are built, because CreateIndexBlocks and CreateDeviceProperties read those fields.
     */
    VavController(DeviceInformation _info) {
        super(_info);

        // Because of pre-increment the first assigned address is 1, not 0, and after each
        // assignment the counter holds the address just used.
        int indexAdress = 0;
        this.INDEX_DevType = ++indexAdress;
        this.INDEX_SoftVer = ++indexAdress;
        this.INDEX_HardVer = ++indexAdress;
        this.INDEX_Prop = ++indexAdress;
        this.INDEX_HeatInteg = ++indexAdress;
        this.INDEX_CoolInteg = ++indexAdress;
        this.INDEX_DefOccHeatSP = ++indexAdress;
        this.INDEX_DefOccCoolSP = ++indexAdress;
        this.INDEX_UnocHeatSP = ++indexAdress;
        this.INDEX_UnocCoolSP = ++indexAdress;
        this.INDEX_LoHeatSP = ++indexAdress;
        this.INDEX_HiCoolSP = ++indexAdress;
        this.INDEX_LoScaleLim = ++indexAdress;
        this.INDEX_HiScaleLim = ++indexAdress;
        this.INDEX_DampCtrl = ++indexAdress;
        this.INDEX_DampOpenDir = ++indexAdress;
        this.INDEX_DampOpenDelay = ++indexAdress;
        this.INDEX_SupplyTempDB = ++indexAdress;
        this.INDEX_DamperProportionalBand = ++indexAdress;
        this.INDEX_MinDampOpenV = ++indexAdress;
        this.INDEX_MinDampOpenH = ++indexAdress;
        this.INDEX_DampDiffDem = ++indexAdress;
        this.INDEX_MinVentSP = ++indexAdress;
        this.INDEX_MaxVentSP = ++indexAdress;
        this.INDEX_DampDiffFlow = ++indexAdress;
        this.INDEX_DuctDiam = ++indexAdress;
        this.INDEX_KFactor = ++indexAdress;
        this.INDEX_MinVentHeatSP = ++indexAdress;
        this.INDEX_FlowSensType = ++indexAdress;
        this.INDEX_ZoneTempCalib = ++indexAdress;
        this.INDEX_SupplyTempCalib = ++indexAdress;
        this.INDEX_FlowOffset = ++indexAdress;
        this.INDEX_CorrFactor = ++indexAdress;
        // Five passes of four addresses give the 20 consecutive addresses 34..53; reordering the
        // four lines would shift every address from 34 on.
        for (short ctrl = 0; ctrl < INDEX_OutCtrl.length; ctrl++) {
            INDEX_OutCtrl[ctrl] = ++indexAdress;
            INDEX_OutSP[ctrl] = ++indexAdress;
            INDEX_OutPropBand[ctrl] = ++indexAdress;
            INDEX_OutDiffBand[ctrl] = ++indexAdress;
        }
        this.INDEX_Out5RevAct = ++indexAdress;
        this.INDEX_DuctHeatID = ++indexAdress;
        for (short cd = 0; cd < INDEX_GroupCode.length; cd++) {
            INDEX_GroupCode[cd] = ++indexAdress;
        }
        for (short gw = 0; gw < INDEX_GroupWeight.length; gw++) {
            INDEX_GroupWeight[gw] = ++indexAdress;
        }
        this.INDEX_GlobalWeight = ++indexAdress;
        for (short mSrc = 0; mSrc < INDEX_MathSource.length; mSrc++) {
            INDEX_MathSource[mSrc] = ++indexAdress;
        }
        for (short mGrp = 0; mGrp < INDEX_MathGroup.length; mGrp++) {
            INDEX_MathGroup[mGrp] = ++indexAdress;
        }
        this.INDEX_MaxMaster = ++indexAdress;
        this.INDEX_DeviceInstLo = ++indexAdress;
        this.INDEX_DeviceInstHi = ++indexAdress;
        this.INDEX_MaxRecTime = ++indexAdress;
        this.INDEX_MaxSendTime = ++indexAdress;
        this.INDEX_MinSendTime = ++indexAdress;
        this.INDEX_UnocOverrTime = ++indexAdress;
        this.INDEX_MorningWarmUpTime = ++indexAdress;
        // The loop bound comes from INDEX_BaudRate alone, so INDEX_Parity and INDEX_StopBits must
        // keep the same length of 2.
        for (short i = 0; i < INDEX_BaudRate.length; i++) {
            INDEX_BaudRate[i] = ++indexAdress;
            INDEX_Parity[i] = ++indexAdress;
            INDEX_StopBits[i] = ++indexAdress;
        }
        this.INDEX_MathEnable = ++indexAdress;
        this.INDEX_Out5Range = ++indexAdress;
        this.INDEX_Out5Pulse = ++indexAdress;
        this.INDEX_MathRefrRate = ++indexAdress;
        this.INDEX_ListRefrRate = ++indexAdress;

        // After ListRefrRate takes 91, the counter is reset rather than incremented, so DeviceName
        // gets 92 itself.
        indexAdress = 92;

        this.INDEX_DeviceName = indexAdress;
        // A plain assignment, not a pre-increment, so UseHalomo gets exactly 100 and LangUsed 101.
        indexAdress = 100;
        this.INDEX_UseHalomo = indexAdress;
        this.INDEX_LangUsed = ++indexAdress;
        this.INDEX_DampSpeed = ++indexAdress;
        this.INDEX_LoCoolSP = ++indexAdress;
        this.INDEX_HiHeatSP = ++indexAdress;
        this.INDEX_UnocHeatOff = ++indexAdress;
        this.INDEX_UnocCoolOff = ++indexAdress;
        this.INDEX_DuctHeatSetpoint = ++indexAdress;
        this.INDEX_MaxDampOpen = ++indexAdress;
        this.INDEX_DampUnocMode = ++indexAdress;
        this.INDEX_RadFloorID = ++indexAdress;
        this.INDEX_MinSlabTemp = ++indexAdress;
        this.INDEX_MaxSlabTemp = ++indexAdress;
        this.INDEX_MinSlabTempUnoc = ++indexAdress;
        this.INDEX_OutCutoff = ++indexAdress;
        this.INDEX_RadProp = ++indexAdress;
        this.INDEX_RadInteg = ++indexAdress;
        this.INDEX_CalibSlabTemp = ++indexAdress;
        this.INDEX_RadFloorCycle = ++indexAdress;
        this.INDEX_MathUnocMode = ++indexAdress;
        for (short dro = 0; dro < INDEX_DigOutRevAct.length; dro++) {
            INDEX_DigOutRevAct[dro] = ++indexAdress;
        }
        this.INDEX_AnalogInMode = ++indexAdress;
        this.INDEX_MinDampStandby = ++indexAdress;
        this.INDEX_VentDbUnder = ++indexAdress;
        this.INDEX_SP_offset = ++indexAdress;
        this.INDEX_FanPoweredBoxOutID = ++indexAdress;
        this.INDEX_FanPoweredMode = ++indexAdress;
        this.INDEX_CO2_highLimit = ++indexAdress;
        this.INDEX_CO2_minDamperPos = ++indexAdress;
        this.INDEX_CO2_minFlow = ++indexAdress;
        this.INDEX_CO2_calibration = ++indexAdress;

        // From here on the code uses post-increment. The reset value itself (150, 250, 300) is the
        // first address assigned, and the counter ends one past the last.
        indexAdress = 150;
        for (short i = 0; i < INDEX_OutOverrEn.length; i++) {
            INDEX_OutOverrEn[i] = indexAdress++;
            INDEX_OutOverrVal[i] = indexAdress++;
        }
        this.INDEX_DampOverrEn = indexAdress++;
        this.INDEX_DampOverrVal = indexAdress++;
        this.INDEX_SchedOverrEn = indexAdress++;
        this.INDEX_SchedOverrVal = indexAdress++;

        // ShowSupplySensor takes 250, BaseboardOut 251 and OutputName 252, leaving the counter at
        // 253 until it is reset to 300.
        indexAdress = 250;

        this.INDEX_ShowSupplySensor = indexAdress++;
        this.INDEX_BaseboardOut = indexAdress++;
        this.INDEX_OutputName = indexAdress++;
        indexAdress = 300;
        this.INDEX_CenterSP = indexAdress++;
        this.INDEX_CenterDeadband = indexAdress++;
        this.INDEX_UseExtVentilationMode = indexAdress++;
        this.INDEX_VentilationModeTarget = indexAdress++;
        this.INDEX_VentilationModeDelay = indexAdress++;
        this.INDEX_AnalogInputDamperTarget = indexAdress++;
        this.INDEX_DuctHeaterSupplyInterlock = indexAdress++;
        this.INDEX_MultizoneResetPosition = indexAdress++;
        // 308 is used as is: after post-increment the counter already sits one past 307, so no + 1
        // is needed, unlike the input size below.
        this.HOLDING_REG_TABLE_SIZE = (short) indexAdress;

        // Input numbering does not depend on the holding numbering and starts again from 1.
        indexAdress = 0;
        this.INDEX_ZoneTemp = ++indexAdress;
        this.INDEX_HeatSP = ++indexAdress;
        this.INDEX_CoolSP = ++indexAdress;
        this.INDEX_Demand = ++indexAdress;
        this.INDEX_DamperState = ++indexAdress;
        this.INDEX_DamperPos = ++indexAdress;
        this.INDEX_AirFlow = ++indexAdress;
        this.INDEX_SupplyTemp = ++indexAdress;
        for (short ov = 0; ov < INDEX_Out.length; ov++) {
            this.INDEX_Out[ov] = ++indexAdress;
        }
        this.INDEX_Occup = ++indexAdress;
        this.INDEX_SlabTemp = ++indexAdress;
        this.INDEX_UnocOverrEn = ++indexAdress;
        this.INDEX_RadCycleUsed = ++indexAdress;
        this.INDEX_DischargeTemp = ++indexAdress;
        this.INDEX_StandbyMode = ++indexAdress;
        this.INDEX_FlowSP = ++indexAdress;
        this.INDEX_CO2_reading = ++indexAdress;
        // For example, CO2_reading is 21, so the input table gets 22 slots, indexes 0..21.
        this.INPUT_REG_TABLE_SIZE = (short) (indexAdress + 1);

        // Both branches must set RESET and Reprogram because they are final. Version 221 uses 8
        // and 67; every other version, including 0, uses 164 and 165.
        if (info.sw_v == 221) {
            this.INDEX_RESET = 8;
            this.INDEX_Reprogram = 67;
        } else {
            this.INDEX_RESET = 164;
            this.INDEX_Reprogram = 165;
        }
        this.INDEX_LockAddr = 140;
        this.INDEX_TstatOverride = 166;
        this.INDEX_WINK = 167;

        // The tables are created from the computed sizes before the blocks and properties.
        // visArray and cfgArray get the same sizes, so every index from 0 to size - 1 has a slot.
        // CreateDeviceProperties runs last because it needs both arrays and all indexes.
        info.createBothHoldRegTables(HOLDING_REG_TABLE_SIZE);
        inputTableManager.createInputTable(INPUT_REG_TABLE_SIZE);
        CreateIndexBlocks(info.sw_v);
        this.visArray = new VisProperty[INPUT_REG_TABLE_SIZE];
        this.cfgArray = new ConfigProperty[HOLDING_REG_TABLE_SIZE];
        CreateDeviceProperties(getSoftwareVersion(), getHardwareVersion());
    }

    /**
     * Adds the address ranges for one software version to the transfer lists: holding, override,
     * input, prl data and, for some versions, memory. Versions are tested from highest to lowest,
     * so only the first matching branch runs. Newer versions reach further into the holding and
     * input runs. For example, sw 550 gets holding 1..125, the output names, overrides 150..163
     * and inputs 1..19.
     */
    @Override
    protected void CreateIndexBlocks(int sw) {
        // The substitution happens before any comparison, so a zero version takes whichever branch
        // AppVars.FOCUS_PC_COMPATIBILITY_SW_V falls into.
        if (sw == 0)//Not a valid version, so we assume it's FOCUSPC, and we assume the version
            sw = AppVars.FOCUS_PC_COMPATIBILITY_SW_V;

        // Covers 250 up to 252 - 1 + 8 * 5 = 291: ShowSupplySensor, BaseboardOut and the 40
        // addresses from 252, matching the five SetConfigPropText calls of length 8 in
        // CreateDeviceProperties. The same object is added to more than one list.
        IndexBlock IB_outputNames = new IndexBlock(INDEX_ShowSupplySensor, INDEX_OutputName + -1 + 8 * 5);

        // 620 and above reach CO2_calibration (133) in holding and CO2_reading (21) in input, the
        // furthest any branch goes.
        if (sw >= 620) {
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_CO2_calibration));
            mbusHoldRegIndexBlocks.add(IB_outputNames);
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_OutOverrEn[0], INDEX_SchedOverrVal));
            // Only 710 and later add 302..307, which ends at the last holding address.
            if (sw >= 710) {
                mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_UseExtVentilationMode, INDEX_MultizoneResetPosition));
            }
            // The override block 150..163 is identical in every branch that adds one.
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_OutOverrEn[0], INDEX_SchedOverrVal));
            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_ZoneTemp, INDEX_CO2_reading));

            prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_CO2_calibration));
            prlDataIndexBlocks.add(IB_outputNames);

            if (sw >= 710) prlDataIndexBlocks.add(new IndexBlock(INDEX_UseExtVentilationMode, INDEX_MultizoneResetPosition));

        } else if (sw >= 610) {//610 handling
            // 610..619 stop at FanPoweredMode (129), four addresses short of the 620 block, and
            // read inputs only up to StandbyMode (19).
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_FanPoweredMode));
            mbusHoldRegIndexBlocks.add(IB_outputNames);
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_OutOverrEn[0], INDEX_SchedOverrVal));
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_OutOverrEn[0], INDEX_SchedOverrVal));
            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_ZoneTemp, INDEX_StandbyMode));

            prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_FanPoweredMode));
            prlDataIndexBlocks.add(IB_outputNames);

        } else if (sw >= 600) {
            // 600..609 end the main holding block at VentDbUnder (126).
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_VentDbUnder));
            mbusHoldRegIndexBlocks.add(IB_outputNames);
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_OutOverrEn[0], INDEX_SchedOverrVal));
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_OutOverrEn[0], INDEX_SchedOverrVal));
            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_ZoneTemp, INDEX_StandbyMode));

            prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_VentDbUnder));
            prlDataIndexBlocks.add(IB_outputNames);

        } else if (sw >= 550) {//550 handling
            // 550..599 end at MinDampStandby (125); every version from 550 to 619 reads inputs up
            // to StandbyMode (19).
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_MinDampStandby));
            mbusHoldRegIndexBlocks.add(IB_outputNames);
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_OutOverrEn[0], INDEX_SchedOverrVal));
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_OutOverrEn[0], INDEX_SchedOverrVal));
            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_ZoneTemp, INDEX_StandbyMode));

            prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_MinDampStandby));
            prlDataIndexBlocks.add(IB_outputNames);

        } else if (sw >= 530) {//530 handling
            // 530..549 end at the last reverse-action flag (123) and read inputs up to
            // RadCycleUsed (17). This is the lowest range that puts the output names in the
            // holding list.
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_DigOutRevAct[3]));
            mbusHoldRegIndexBlocks.add(IB_outputNames);
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_OutOverrEn[0], INDEX_SchedOverrVal));
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_OutOverrEn[0], INDEX_SchedOverrVal));
            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_ZoneTemp, INDEX_RadCycleUsed));

            prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_DigOutRevAct[3]));
            prlDataIndexBlocks.add(IB_outputNames);

        } else if (sw >= 510) {//510 handling
            // From 510 down to 400 the output-name block goes to memoryIndexBlocks instead of the
            // holding list, while prlDataIndexBlocks still receives it.
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_MathUnocMode));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_OutOverrEn[0], INDEX_SchedOverrVal));
            memoryIndexBlocks.add(IB_outputNames);
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_OutOverrEn[0], INDEX_SchedOverrVal));
            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_ZoneTemp, INDEX_SlabTemp));

            prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_MathUnocMode));
            prlDataIndexBlocks.add(IB_outputNames);

        } else if (sw >= 500) {//500 handling
            // 500..509 end at RadFloorCycle (118); both the 500 and 510 ranges read inputs up to
            // SlabTemp (15).
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_RadFloorCycle));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_OutOverrEn[0], INDEX_SchedOverrVal));
            memoryIndexBlocks.add(IB_outputNames);
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_OutOverrEn[0], INDEX_SchedOverrVal));
            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_ZoneTemp, INDEX_SlabTemp));

            prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_RadFloorCycle));
            prlDataIndexBlocks.add(IB_outputNames);

        } else if (sw >= 400) {//400 handling
            // 400..499 end at MaxDampOpen (108) and read inputs up to Occup (14).
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_MaxDampOpen));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_OutOverrEn[0], INDEX_SchedOverrVal));
            memoryIndexBlocks.add(IB_outputNames);
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_OutOverrEn[0], INDEX_SchedOverrVal));
            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_ZoneTemp, INDEX_Occup));

            prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_MaxDampOpen));
            prlDataIndexBlocks.add(IB_outputNames);

        } else if (sw >= 301) {//301 handling
            // 301..399 end at UnocCoolOff (106) and add the output-name block to no list at all.
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_UnocCoolOff));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_OutOverrEn[0], INDEX_SchedOverrVal));
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_OutOverrEn[0], INDEX_SchedOverrVal));
            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_ZoneTemp, INDEX_Occup));

            prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_UnocCoolOff));

        } else if (sw >= 300) {//300 handling
            // Exactly 300 ends at LangUsed (101), the smallest holding block built.
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_LangUsed));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_OutOverrEn[0], INDEX_SchedOverrVal));
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_OutOverrEn[0], INDEX_SchedOverrVal));
            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_ZoneTemp, INDEX_Occup));

            prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_LangUsed));

        } else if (sw == 221) {
            // Version 221 shows a long toast and throws, and the exception passes out of the
            // constructor that called this method. Any other version below 300 returns with no
            // blocks added.
            AppContext.toast_long(S.getString(R.string.s_vav221notsupported));
            throw new RuntimeException(S.getString(R.string.notHandlingThisDevice, S.F.C1));
        }

    }

    /**
     * Fills the display and configuration properties. Each setVisProperty call passes an input
     * index with its range, unit and label. Each setConfigProperty call passes a holding index
     * with a starting value, a range and a unit. Temperatures are kept in hundredths of a degree,
     * as the division by 100 in Validate shows, so 2150 stands for 21.50.
     */
    @Override
    public void CreateDeviceProperties(int sw, int hw) {
        // The device name at 92 starts from getTypeName_f16() and is kept in devName.
        devName = SetConfigPropText(INDEX_DeviceName, ConfigPropText.TextCpType.LSB_first, 8, getTypeName_f16());
        //vis
        setVisProperty(INDEX_ZoneTemp, -10000, 10000, PrivenoUnit.DEG_ABS, R.string.f16_zone_temp);
        setVisProperty(INDEX_HeatSP, -10000, 10000, PrivenoUnit.DEG_ABS, R.string.f16_active_heat_sp);
        setVisProperty(INDEX_CoolSP, -10000, 10000, PrivenoUnit.DEG_ABS, R.string.f16_active_cool_sp);
        setVisProperty(INDEX_Demand, -100, 100, PrivenoUnit.PERCENT, R.string.f16_demand);
        setVisProperty(INDEX_DamperState, 0, 2, PrivenoUnit.NONE, R.string.f16_damp_state);
        setVisProperty(INDEX_DamperPos, 0, 100, PrivenoUnit.PERCENT, R.string.f16_damp_pos);
        setVisProperty(INDEX_AirFlow, 0, 10000, PrivenoUnit.CFM, R.string.f16_air_flow);
        setVisProperty(INDEX_SupplyTemp, -10000, 10000, PrivenoUnit.DEG_ABS, R.string.f16_supp_temp);
        setVisProperty(INDEX_Occup, 0, 1, PrivenoUnit.NONE, R.string.f16_occupancy_status);
        setVisProperty(INDEX_Out[0], 0, 100, PrivenoUnit.PERCENT, R.string.f16_output_1);
        setVisProperty(INDEX_Out[1], 0, 100, PrivenoUnit.PERCENT, R.string.f16_output_2);
        setVisProperty(INDEX_Out[2], 0, 100, PrivenoUnit.PERCENT, R.string.f16_output_3);
        setVisProperty(INDEX_Out[3], 0, 100, PrivenoUnit.PERCENT, R.string.f16_output_4);
        setVisProperty(INDEX_Out[4], 0, 100, PrivenoUnit.PERCENT, R.string.f16_output_5);
        setVisProperty(INDEX_SlabTemp, -10000, 10000, PrivenoUnit.DEG_ABS, R.string.f16_slab_temp);
        setVisProperty(INDEX_UnocOverrEn, 0, 1, PrivenoUnit.ON1_OFF0, R.string.f16_unoc_overr_status);
        setVisProperty(INDEX_RadCycleUsed, 0, 100, PrivenoUnit.PERCENT, R.string.f16_radiant_cycle_used);
        setVisProperty(INDEX_DischargeTemp, -10000, 10000, PrivenoUnit.DEG_ABS, R.string.f16_discharge_temp);
        setVisProperty(INDEX_StandbyMode, 0, 1, PrivenoUnit.NONE, R.string.f16_standby_mode);
        setVisProperty(INDEX_FlowSP, 0, 5000, PrivenoUnit.CFM, R.string.f16_flowSetpoint);
        setVisProperty(INDEX_CO2_reading, 0, 1500, PrivenoUnit.PPM, R.string.f16_co2_reading);
        //config
        setConfigProperty(INDEX_DevType, 0, 0, 0, PrivenoUnit.NONE);
        // The two version registers start from the values already in info, with the full 0..65535
        // range.
        setConfigProperty(INDEX_SoftVer, info.sw_v, 0, 65535, PrivenoUnit.NONE);
        setConfigProperty(INDEX_HardVer, info.hw_v, 0, 65535, PrivenoUnit.NONE);
        setConfigProperty(INDEX_Prop, 300, 0, 1000, PrivenoUnit.DEG_REL);
        setConfigProperty(INDEX_HeatInteg, 15, 0, 120, PrivenoUnit.MIN);
        setConfigProperty(INDEX_CoolInteg, 15, 0, 120, PrivenoUnit.MIN);
        setConfigProperty(INDEX_DefOccHeatSP, 2150, 500, 3000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_DefOccCoolSP, 2250, 550, 4500, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_UnocHeatSP, 1500, 500, 3000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_UnocCoolSP, 3000, 650, 4500, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_LoHeatSP, 1900, 500, 3000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_HiCoolSP, 2600, 650, 4500, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_LoScaleLim, 1500, 500, 3000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_HiScaleLim, 3000, -3000, 4000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_LoCoolSP, 2000, 550, 4400, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_HiHeatSP, 2500, 600, 4450, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_UnocHeatOff, 300, -2000, 2000, PrivenoUnit.DEG_REL);
        setConfigProperty(INDEX_UnocCoolOff, 500, -2000, 2000, PrivenoUnit.DEG_REL);
        setConfigProperty(INDEX_DampCtrl, 1, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_DampOpenDir, 0, 0, 1, PrivenoUnit.NONE);
        // The only property here whose limits come as a NumRegSpecs object instead of separate
        // bounds.
        setConfigProperty(INDEX_DampOpenDelay, 950, new NumRegSpecs(150, 3000, PrivenoUnit.SEC, 10));
        // The choice uses getSoftwareVersion(), not the sw argument. From 600 on only the lower
        // bound changes, from 0 to -1500; the default stays 50.
        if (getSoftwareVersion() >= 600) {
            //Negative values are supported
            setConfigProperty(INDEX_SupplyTempDB, 50, -1500, 1500, PrivenoUnit.DEG_REL);
        } else {
            //Negative values are NOT supported
            setConfigProperty(INDEX_SupplyTempDB, 50, 0, 1500, PrivenoUnit.DEG_REL);
        }
        setConfigProperty(INDEX_DamperProportionalBand, 100, 0, 100, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_MinDampOpenV, 0, 0, 100, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_MinDampOpenH, 30, 0, 100, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_DampDiffDem, 10, 0, 100, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_UseHalomo, 1, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_DuctHeatSetpoint, 25, 5, 100, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_MaxDampOpen, 100, 0, 100, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_DampUnocMode, 0, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_MinVentSP, 90, 0, 5000, PrivenoUnit.CFM);
        setConfigProperty(INDEX_MaxVentSP, 225, 0, 5000, PrivenoUnit.CFM);
        setConfigProperty(INDEX_DampDiffFlow, 40, 0, 1000, PrivenoUnit.CFM);
        setConfigProperty(INDEX_DuctDiam, 8, 0, 20, PrivenoUnit.INCHES);
        setConfigProperty(INDEX_KFactor, 239, 100, 30000, PrivenoUnit.SPEC_2_AFTER_DOT);
        setConfigProperty(INDEX_MinVentHeatSP, 120, 0, 2000, PrivenoUnit.CFM);
        setConfigProperty(INDEX_FlowSensType, 0, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_DampSpeed, 2, 0, 4, PrivenoUnit.NONE);
        setConfigProperty(INDEX_ZoneTempCalib, 0, -1500, 1500, PrivenoUnit.DEG_REL);
        setConfigProperty(INDEX_SupplyTempCalib, 0, -1500, 1500, PrivenoUnit.DEG_REL);
        setConfigProperty(INDEX_FlowOffset, 0, -1000, 1000, PrivenoUnit.CFM);
        setConfigProperty(INDEX_CorrFactor, 100, 0, 1000, PrivenoUnit.SPEC_2_AFTER_DOT);
        // Defaults for outputs 1..5 are spread over four tables. Validate requires OutSP +
        // OutPropBand to be at most 100 and OutSP + OutDiffBand / 2 to stay below 100. Every
        // default meets both; outputs 2, 3 and 5 sit exactly on the first limit (1 + 99, 25 + 75,
        // 25 + 75).
        setConfigProperty(INDEX_OutCtrl[0], 2, 0, 255, PrivenoUnit.NONE);
        setConfigProperty(INDEX_OutCtrl[1], 1, 0, 255, PrivenoUnit.NONE);
        setConfigProperty(INDEX_OutCtrl[2], 1, 0, 255, PrivenoUnit.NONE);
        setConfigProperty(INDEX_OutCtrl[3], 1, 0, 255, PrivenoUnit.NONE);
        setConfigProperty(INDEX_OutCtrl[4], 1, 0, 255, PrivenoUnit.NONE);
        setConfigProperty(INDEX_OutSP[0], 5, -95, 95, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_OutSP[1], 1, -95, 95, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_OutSP[2], 25, -95, 95, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_OutSP[3], 50, -95, 95, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_OutSP[4], 25, -95, 95, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_OutPropBand[0], 0, 0, 99, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_OutPropBand[1], 99, 0, 99, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_OutPropBand[2], 75, 0, 99, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_OutPropBand[3], 0, 0, 99, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_OutPropBand[4], 75, 0, 99, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_OutDiffBand[0], 8, 0, 99, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_OutDiffBand[1], 8, 0, 99, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_OutDiffBand[2], 8, 0, 99, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_OutDiffBand[3], 40, 0, 99, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_OutDiffBand[4], 8, 0, 99, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_DuctHeatID, 0, 0, 5, PrivenoUnit.NONE);
        setConfigProperty(INDEX_Out5Range, 0, 0, 2, PrivenoUnit.NONE);
        setConfigProperty(INDEX_Out5Pulse, 0, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_DigOutRevAct[0], 0, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_DigOutRevAct[1], 0, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_DigOutRevAct[2], 0, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_DigOutRevAct[3], 0, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_Out5RevAct, 0, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_GroupCode[0], 0, 0, 250, PrivenoUnit.NONE);
        setConfigProperty(INDEX_GroupCode[1], 0, 0, 250, PrivenoUnit.NONE);
        setConfigProperty(INDEX_GroupCode[2], 0, 0, 250, PrivenoUnit.NONE);
        setConfigProperty(INDEX_GroupWeight[0], 0, 0, 15, PrivenoUnit.NONE);
        setConfigProperty(INDEX_GroupWeight[1], 0, 0, 15, PrivenoUnit.NONE);
        setConfigProperty(INDEX_GroupWeight[2], 0, 0, 15, PrivenoUnit.NONE);
        setConfigProperty(INDEX_GlobalWeight, 1, 0, 60, PrivenoUnit.NONE);
        setConfigProperty(INDEX_MathSource[0], 0, 0, 255, PrivenoUnit.NONE);
        setConfigProperty(INDEX_MathSource[1], 0, 0, 255, PrivenoUnit.NONE);
        setConfigProperty(INDEX_MathSource[2], 0, 0, 255, PrivenoUnit.NONE);
        setConfigProperty(INDEX_MathSource[3], 0, 0, 255, PrivenoUnit.NONE);
        setConfigProperty(INDEX_MathSource[4], 0, 0, 255, PrivenoUnit.NONE);
        setConfigProperty(INDEX_MathGroup[0], 0, 0, 250, PrivenoUnit.NONE);
        setConfigProperty(INDEX_MathGroup[1], 0, 0, 250, PrivenoUnit.NONE);
        setConfigProperty(INDEX_MathGroup[2], 0, 0, 250, PrivenoUnit.NONE);
        setConfigProperty(INDEX_MathGroup[3], 0, 0, 250, PrivenoUnit.NONE);
        setConfigProperty(INDEX_MathGroup[4], 0, 0, 250, PrivenoUnit.NONE);
        setConfigProperty(INDEX_MathEnable, 0, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_MathRefrRate, 3, 1, 250, PrivenoUnit.SEC);
        setConfigProperty(INDEX_ListRefrRate, 30, 0, 250, PrivenoUnit.MIN);
        setConfigProperty(INDEX_LangUsed, 0, 0, 3, PrivenoUnit.NONE);
        setConfigProperty(INDEX_MathUnocMode, 0, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_MaxMaster, 127, 0, 127, PrivenoUnit.NONE);
        setConfigProperty(INDEX_DeviceInstLo, 0, 0, 65535, PrivenoUnit.NONE);
        setConfigProperty(INDEX_DeviceInstHi, 0, 0, 65535, PrivenoUnit.NONE);
        setConfigProperty(INDEX_MaxRecTime, 720, 0, 6553, PrivenoUnit.SEC);
        setConfigProperty(INDEX_MaxSendTime, 40, 5, 6553, PrivenoUnit.SEC);
        setConfigProperty(INDEX_MinSendTime, 3, 0, 6553, PrivenoUnit.SEC);
        setConfigProperty(INDEX_UnocOverrTime, 120, 0, 720, PrivenoUnit.MIN);
        setConfigProperty(INDEX_MorningWarmUpTime, 0, 0, 127, PrivenoUnit.MIN);
        setConfigProperty(INDEX_RadFloorID, 0, 0, 5, PrivenoUnit.NONE);
        setConfigProperty(INDEX_MinSlabTemp, 2100, 500, 3000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_MaxSlabTemp, 2700, 500, 3000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_MinSlabTempUnoc, 1900, 500, 3000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_OutCutoff, 1500, 500, 3000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_RadProp, 100, 0, 100, PrivenoUnit.DEG_REL);
        setConfigProperty(INDEX_RadInteg, 60, 0, 1000, PrivenoUnit.MIN);
        setConfigProperty(INDEX_CalibSlabTemp, 0, -1500, 1500, PrivenoUnit.DEG_REL);
        setConfigProperty(INDEX_RadFloorCycle, 10, 1, 255, PrivenoUnit.MIN);
        setConfigProperty(INDEX_MinDampStandby, 50, 0, 100, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_VentDbUnder, 50, -1500, 1500, PrivenoUnit.DEG_REL);
        setConfigProperty(INDEX_SP_offset, 0, -1500, 1500, PrivenoUnit.DEG_REL);
        setConfigProperty(INDEX_FanPoweredBoxOutID, 0, 0, 5, PrivenoUnit.NONE);
        setConfigProperty(INDEX_FanPoweredMode, 0, 0, 2, PrivenoUnit.NONE);
        setConfigProperty(INDEX_CO2_highLimit, 1000, 0, 5000, PrivenoUnit.PPM);
        setConfigProperty(INDEX_CO2_minDamperPos, 30, 0, 100, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_CO2_minFlow, 150, 0, 5000, PrivenoUnit.CFM);
        setConfigProperty(INDEX_CO2_calibration, 0, -3000, 3000, PrivenoUnit.PPM);
        setConfigProperty(INDEX_ShowSupplySensor, 1, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_BaudRate[0], 3, 0, 5, PrivenoUnit.NONE);
        setConfigProperty(INDEX_BaudRate[1], 3, 0, 5, PrivenoUnit.NONE);
        setConfigProperty(INDEX_Parity[0], 0, 0, 2, PrivenoUnit.NONE);
        setConfigProperty(INDEX_Parity[1], 0, 0, 2, PrivenoUnit.NONE);
        setConfigProperty(INDEX_StopBits[0], 0, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_StopBits[1], 0, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_BaseboardOut, 0, 0, 5, PrivenoUnit.NONE);
        setConfigProperty(INDEX_AnalogInMode, 0, 0, 4, PrivenoUnit.NONE);
        // Each call builds five new entries, all at INDEX_OutputName, told apart by the slot
        // argument i.
        outputNames = new ConfigPropText[5];
        for (int i = 0; i < 5; i++) {
            int outputNumber = i + 1;
            // Example: with hw_v 25, output 4 stays null here and gets the generic output label
            // followed by 4; with hw_v 30 it gets the digital label. Outputs 1..3 get the generic
            // label on any hardware.
            String defaultName = null;
            // From hardware 30, outputs 4 and 5 default to the digital and analog names
            if (info.hw_v >= 30) {
                if (outputNumber == 4) {
                    defaultName = S.getString(R.string.digital, S.F.C1);
                } else if (outputNumber == 5) {
                    defaultName = S.getString(R.string.analog, S.F.C1);
                }
            }
            if (defaultName == null) {
                defaultName = S.getString(R.string.output, S.F.C1, S.F.AS) + String.valueOf(outputNumber);
            }
            outputNames[i] = SetConfigPropText(INDEX_OutputName, i, ConfigPropText.TextCpType.LSB_first, 8, defaultName);
        }

        // The seven enable flags (five outputs, damper, schedule) go through SetOverrideProperty
        // with range 0..1. Their paired value registers, set right after, are ordinary config
        // properties: output and damper values are 0..100 percent and the schedule value is 0..1.
        SetOverrideProperty(INDEX_OutOverrEn[0], 0, 1, PrivenoUnit.NONE, OverrideSpecs.MemorizingType._OVERR_LSB0_TRUE);
        SetOverrideProperty(INDEX_OutOverrEn[1], 0, 1, PrivenoUnit.NONE, OverrideSpecs.MemorizingType._OVERR_LSB0_TRUE);
        SetOverrideProperty(INDEX_OutOverrEn[2], 0, 1, PrivenoUnit.NONE, OverrideSpecs.MemorizingType._OVERR_LSB0_TRUE);
        SetOverrideProperty(INDEX_OutOverrEn[3], 0, 1, PrivenoUnit.NONE, OverrideSpecs.MemorizingType._OVERR_LSB0_TRUE);
        SetOverrideProperty(INDEX_OutOverrEn[4], 0, 1, PrivenoUnit.NONE, OverrideSpecs.MemorizingType._OVERR_LSB0_TRUE);
        SetOverrideProperty(INDEX_DampOverrEn, 0, 1, PrivenoUnit.NONE, OverrideSpecs.MemorizingType._OVERR_LSB0_TRUE);
        SetOverrideProperty(INDEX_SchedOverrEn, 0, 1, PrivenoUnit.NONE, OverrideSpecs.MemorizingType._OVERR_LSB0_TRUE);
        setConfigProperty(INDEX_OutOverrVal[0], 0, 0, 100, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_OutOverrVal[1], 0, 0, 100, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_OutOverrVal[2], 0, 0, 100, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_OutOverrVal[3], 0, 0, 100, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_OutOverrVal[4], 0, 0, 100, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_DampOverrVal, 0, 0, 100, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_SchedOverrVal, 0, 0, 1, PrivenoUnit.NONE);
        // Of these, the six at 302..307 are transferred only by the index block that
        // CreateIndexBlocks adds for software 710 and later.
        setConfigProperty(INDEX_CenterSP, 2200, -2950, 4450, PrivenoUnit.DEG_REL);
        setConfigProperty(INDEX_CenterDeadband, 100, 50, 750, PrivenoUnit.DEG_REL);
        setConfigProperty(INDEX_UseExtVentilationMode, 0, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_VentilationModeTarget, 100, 0, 100, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_VentilationModeDelay, 5, 0, 100, PrivenoUnit.MIN);
        setConfigProperty(INDEX_AnalogInputDamperTarget, 100, 0, 100, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_DuctHeaterSupplyInterlock, 50, 20, 54, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_MultizoneResetPosition, 50, 0, 100, PrivenoUnit.PERCENT);
    }

    /**
     * Adds one poll entry per live reading, keyed by input index into pollDataMap, and skips
     * readings that older versions lack. For example, swVer 530 polls inputs 1..14 plus SlabTemp
     * 15, but not DischargeTemp or StandbyMode. The short argument is passed to createPollElem
     * unchanged.
     */
    @Override
    public void onGetPollDataMap(int swVer, HashMap<Integer, PollElementDef> pollDataMap) {
        createPollElem(INDEX_ZoneTemp, (short) 1, pollDataMap);
        createPollElem(INDEX_HeatSP, (short) 1, pollDataMap);
        createPollElem(INDEX_CoolSP, (short) 1, pollDataMap);
        createPollElem(INDEX_Demand, (short) 2, pollDataMap);
        // The test is strictly greater than 221, so version 221 itself does not poll the damper
        // state.
        if (swVer > 221)
            createPollElem(INDEX_DamperState, (short) 6, pollDataMap);
        createPollElem(INDEX_DamperPos, (short) 2, pollDataMap);
        createPollElem(INDEX_AirFlow, (short) 4, pollDataMap);
        createPollElem(INDEX_SupplyTemp, (short) 1, pollDataMap);
        createPollElem(INDEX_Out[0], (short) 2, pollDataMap);
        createPollElem(INDEX_Out[1], (short) 2, pollDataMap);
        createPollElem(INDEX_Out[2], (short) 2, pollDataMap);
        createPollElem(INDEX_Out[3], (short) 2, pollDataMap);
        createPollElem(INDEX_Out[4], (short) 2, pollDataMap);
        createPollElem(INDEX_Occup, (short) 5, pollDataMap);
        if (swVer >= 500) {
            createPollElem(INDEX_SlabTemp, (short) 1, pollDataMap);
        }
        if (swVer >= 550) {
            // This is the only entry created through the overload that takes no short argument.
            createPollElem(INDEX_DischargeTemp, pollDataMap);
            createPollElem(INDEX_StandbyMode, (short) 3, pollDataMap);
        }
        // UnocOverrEn (16) is polled only from 710, though the input blocks from 530 on already
        // include address 16.
        if (swVer >= 710) {
            createPollElem(INDEX_UnocOverrEn, (short) 3, pollDataMap);
        }
    }

    /**
     * Runs the cross-field rules over the current configuration values and returns a report with
     * at most one hard error. Each failing check overwrites hard_error, so when several rules fail
     * only the message of the last one in this order is kept. For software 221 it also rewrites
     * unsupported output and baud values in the holding buffer without reporting them.
     */
    @Override
    public ValidateReport Validate() {
        String hard_error = null;

        // db is the occupied deadband. With the defaults it is 2250 - 2150 = 100, inside the
        // allowed 50..1500; the bounds themselves pass.
        int db = getConfigValue(INDEX_DefOccCoolSP) - getConfigValue(INDEX_DefOccHeatSP);
        if (db < 50 || db > 1500)
            if (UnitsHelper.useCelsius()) {
                hard_error = AppContext.getResString(R.string.error_deadband_c);
            } else {
                hard_error = AppContext.getResString(R.string.error_deadband_f);
            }

        // This else-if chain keeps only its first broken rule. The defaults pass all four: 2000 ≥
        // 1900 + 100, 2000 ≤ 2600, 2500 ≥ 1900, and 2500 ≤ 2600 - 100, the last exactly at its
        // limit.
        if (getConfigValue(INDEX_LoCoolSP) < getConfigValue(INDEX_LoHeatSP) + db)
            hard_error = AppContext.getResString(R.string.error_min_cool_sp_smaller_min_heat_sp_db_sum);
        else if (getConfigValue(INDEX_LoCoolSP) > getConfigValue(INDEX_HiCoolSP))
            hard_error = AppContext.getResString(R.string.error_min_cool_sp_bigger_max_cool_sp);
        else if (getConfigValue(INDEX_HiHeatSP) < getConfigValue(INDEX_LoHeatSP))
            hard_error = AppContext.getResString(R.string.error_min_heat_sp_bigger_max_heat_sp);
        else if (getConfigValue(INDEX_HiHeatSP) > getConfigValue(INDEX_HiCoolSP) - db)
            hard_error = AppContext.getResString(R.string.error_max_heat_sp_bigger_max_cool_sp_minus_db);

        // The unoccupied cooling setpoint must lie within db - 3000 and db + 4000. With db 100
        // that is -2900..4100, and the message prints both bounds divided by 100 in integer
        // arithmetic, -29 and 41. Otherwise UnocHeatSP + db must not exceed UnocCoolSP; the
        // defaults give 1500 + 100 ≤ 3000.
        if ((getConfigValue(INDEX_UnocCoolSP) < db - 3000) || (getConfigValue(INDEX_UnocCoolSP) > db + 4000))
            hard_error = S.getString(R.string.unoccupiedCoolingSetpointLimitMustBeBetween, S.F.C1, S.F.AS) + (db - 3000) / 100 + " " + S.getString(R.string.and, S.F.AS) + (db + 4000) / 100 + " " + "\u00b0C.";
        else if (getConfigValue(INDEX_UnocHeatSP) + db > getConfigValue(INDEX_UnocCoolSP))
            hard_error = AppContext.getResString(R.string.error_unocCoolSP);

        // The scale limits must be at least db apart; the defaults give 1500 + 100 ≤ 3000.
        if (getConfigValue(INDEX_LoScaleLim) + db > getConfigValue(INDEX_HiScaleLim))
            hard_error = AppContext.getResString(R.string.error_loScaleLim);

        // bothDetected is true when DampCtrl or DuctHeatID reads 0, and then the MinDampOpenH
        // against MinDampOpenV check below is skipped. That is the case with the default
        // DuctHeatID of 0.
        boolean damperControlledByDan = getConfigProperty(INDEX_DampCtrl).read().intValue() == 0;
        boolean noDuctHeater = getConfigProperty(INDEX_DuctHeatID).read().intValue() == 0;
        boolean bothDetected = damperControlledByDan || noDuctHeater;
        // The ventilation minimum must be strictly below the maximum opening; the defaults are 0
        // and 100.
        if (getConfigValue(INDEX_MinDampOpenV) >= getConfigValue(INDEX_MaxDampOpen))
            hard_error = AppContext.getResString(R.string.error_minDampOpenV);

        if (!bothDetected)
            if (getConfigValue(INDEX_MinDampOpenH) < getConfigValue(INDEX_MinDampOpenV))
                hard_error = AppContext.getResString(R.string.error_minDampOpenH);

        // This check runs whatever the damper control and duct heater settings, unlike the one
        // just above; the defaults are 30 and 100.
        if (getConfigValue(INDEX_MinDampOpenH) >= getConfigValue(INDEX_MaxDampOpen))
            hard_error = AppContext.getResString(R.string.error_minDampOpenH2);

        // These checks apply only in analog input mode 4. With the defaults, MinDampOpenV 0 is
        // below MinDampStandby 50, so choosing mode 4 without raising it fails. The duct-heater
        // check that follows can still overwrite that message.
        if (getConfigValue(INDEX_AnalogInMode) == 4) {
            if (getConfigValue(INDEX_MinDampOpenV) < getConfigValue(INDEX_MinDampStandby)) {
                hard_error = AppContext.getResString(R.string.error_min_damp_standby_bigger_min_damp_vent);
            } else if (getConfigValue(INDEX_MaxDampOpen) < getConfigValue(INDEX_MinDampStandby)) {
                hard_error = AppContext.getResString(R.string.error_min_damp_standby_bigger_max_damp);
            }
            if (getConfigValue(INDEX_DuctHeatID) != 0) {
                if (getConfigValue(INDEX_MinDampOpenH) < getConfigValue(INDEX_MinDampStandby)) {
                    hard_error = AppContext.getResString(R.string.error_min_damp_standby_bigger_min_damp_heat);
                }
            }
        }

        // Airflow setpoints are checked only when Wiz.VAV.display_pressure_page returns true.
        // MinVentSP must be below MaxVentSP, and with a duct heater MinVentSP < MinVentHeatSP <
        // MaxVentSP; the defaults give 90 < 120 < 225.
        if (Wiz.VAV.display_pressure_page(this)) {
            if (getConfigValue(INDEX_MaxVentSP) <= getConfigValue(INDEX_MinVentSP)) {
                hard_error = AppContext.getResString(R.string.error_maxVentSP);
            } else if (Wiz.VAV.hasDuctHeater(this)) {
                if (getConfigValue(INDEX_MinVentHeatSP) <= getConfigValue(INDEX_MinVentSP))
                    hard_error = AppContext.getResString(R.string.error_minVentHeatSP);
                else if (getConfigValue(INDEX_MaxVentSP) <= getConfigValue(INDEX_MinVentHeatSP)) {
                    hard_error = AppContext.getResString(R.string.error_maxVentSP2);
                }
            }
        }

        //outputs
        if (getConfigValue(INDEX_OutSP[0]) + getConfigValue(INDEX_OutPropBand[0]) > 100)
            hard_error = AppContext.getResString(R.string.error_outSP1);

        // The same rule is repeated for each output: setpoint plus proportional band may reach 100
        // but not exceed it, so output 2's defaults 1 + 99 = 100 pass.
        if (getConfigValue(INDEX_OutSP[1]) + getConfigValue(INDEX_OutPropBand[1]) > 100)
            hard_error = AppContext.getResString(R.string.error_outSP2);

        if (getConfigValue(INDEX_OutSP[2]) + getConfigValue(INDEX_OutPropBand[2]) > 100)
            hard_error = AppContext.getResString(R.string.error_outSP3);

        if (getConfigValue(INDEX_OutSP[3]) + getConfigValue(INDEX_OutPropBand[3]) > 100)
            hard_error = AppContext.getResString(R.string.error_outSP4);

        if (getConfigValue(INDEX_OutSP[4]) + getConfigValue(INDEX_OutPropBand[4]) > 100)
            hard_error = AppContext.getResString(R.string.error_outSP5);

        // Half the differential band uses integer division, so a band of 9 counts as 4, and the
        // sum must stay below 100. For example, output 4's defaults give 50 + 40 / 2 = 70.
        if (getConfigValue(INDEX_OutSP[0]) + (getConfigValue(INDEX_OutDiffBand[0]) / 2) >= 100)
            hard_error = AppContext.getResString(R.string.error_outDiff1);

        if (getConfigValue(INDEX_OutSP[1]) + (getConfigValue(INDEX_OutDiffBand[1]) / 2) >= 100)
            hard_error = AppContext.getResString(R.string.error_outDiff2);

        if (getConfigValue(INDEX_OutSP[2]) + (getConfigValue(INDEX_OutDiffBand[2]) / 2) >= 100)
            hard_error = AppContext.getResString(R.string.error_outDiff3);

        if (getConfigValue(INDEX_OutSP[3]) + (getConfigValue(INDEX_OutDiffBand[3]) / 2) >= 100)
            hard_error = AppContext.getResString(R.string.error_outDiff4);

        if (getConfigValue(INDEX_OutSP[4]) + (getConfigValue(INDEX_OutDiffBand[4]) / 2) >= 100)
            hard_error = AppContext.getResString(R.string.error_outDiff5);

        // The slab maximum may equal the minimum but not fall below it; the defaults are 2700 and
        // 2100.
        if (getConfigValue(INDEX_MaxSlabTemp) < getConfigValue(INDEX_MinSlabTemp))
            hard_error = AppContext.getResString(R.string.error_slab_min_bigger_slab_max);

        // These changes go straight into the holding-register buffer and produce no error. A
        // control value of 3 becomes 2, 4 or more becomes 1, and any baud setting of 2 or more
        // becomes 3, so 5 and 2 both end as 3.
        if (info.sw_v == 221) {//if sw = 221, none of the output extra features are allowed
            for (int i = 0; i < INDEX_OutCtrl.length; i++) {
                if (getConfigValue(INDEX_OutCtrl[i]) == 3) {
                    info.writeHoldRegTableBuffer_entry(INDEX_OutCtrl[i], 2);
                } else if (getConfigValue(INDEX_OutCtrl[i]) >= 4) {
                    info.writeHoldRegTableBuffer_entry(INDEX_OutCtrl[i], 1);
                }
            }
            for (int i = 0; i < INDEX_BaudRate.length; i++) {
                if (getConfigValue(INDEX_BaudRate[i]) >= 2) {
                    info.writeHoldRegTableBuffer_entry(INDEX_BaudRate[i], 3);
                }
            }
        }

        // An empty errors_HARD list means every rule passed.
        ValidateReport validateReport = new ValidateReport();
        if (hard_error != null) {
            validateReport.errors_HARD.add(hard_error);
        }
        return validateReport;
    }

    /**
     * The comparison is boxed, so the result is TRUE only when the occupancy reading is exactly 1
     * and FALSE for any other value.
     */
    @Override
    @Nullable
    public Boolean isOccupied() {
        return (getVisValue(INDEX_Occup) == 1);
    }

    /**
     * Passes the raw demand reading, declared as -100..100 percent, to
     * TemperatureFunction.fromDemand_threshold10, which makes the choice.
     */
    @Override
    public TemperatureFunction getTemperatureFunction() {
        return TemperatureFunction.fromDemand_threshold10(getVisValue(INDEX_Demand));
    }

    /**
     * Builds the icon text lines in a fixed order: zone temperature, active heat and cool
     * setpoints joined by " - ", demand, then one line chosen by DampCtrl.
     */
    @Override
    public ArrayList<String> updateIconInfo_strings() {
        ArrayList<String> array = new ArrayList<>();
        // When DampCtrl is 0 the fourth line shows airflow; otherwise it shows damper position.
        boolean damperControlledByDan = getConfigValue(INDEX_DampCtrl) == 0;
        int ds = getVisValue(INDEX_DamperState);
        String t = S.getString(R.string.temperature, S.F.C1, S.F.ACS) + getFormattedVisValue(INDEX_ZoneTemp);
        array.add(t);
        array.add(S.getString(R.string.setpoint__as_sp, S.F.C1, S.F.ACS) + getFormattedVisValue(INDEX_HeatSP) + " - " + getFormattedVisValue(INDEX_CoolSP));
        array.add(S.getString(R.string.demand, S.F.C1, S.F.ACS) + getFormattedVisValue(INDEX_Demand));
        if (damperControlledByDan) {
            array.add(S.getString(R.string.flow, S.F.C1, S.F.ACS) + getFormattedVisValue(INDEX_AirFlow));
        } else {
            // A position above the declared 0..100 range is shown as reinitializing, so the
            // stalled suffix is added only to an in-range position with damper state 1. For
            // example, position 40 with state 1 gives the formatted 40 followed by the stalled
            // label in parentheses.
            boolean reinit = getVisValue(INDEX_DamperPos) > 100;
            String dampStr;
            if (reinit) {
                dampStr = S.getString(R.string.reinitializing, S.F.C1) + "...";
            } else {
                dampStr = getFormattedVisValue(INDEX_DamperPos);
                if (ds == 1) {
                    dampStr = dampStr + " (" + S.getString(R.string.stalled, S.F.C1) + ")";
                }
            }
            array.add(S.getString(R.string.damper, S.F.C1, S.F.ACS) + dampStr);
        }
        return array;
    }

    @Override
    public void GetNewSlaveList(PriveNo_connection communicator) {
    }

    /**
     * Depends only on the software version, with 300 as the threshold, the lowest version
     * CreateIndexBlocks builds blocks for; 221 gives false and 301 true, and hw_v plays no part.
     */
    @Override
    public boolean isRetroCompatible(int sw_v, int hw_v) {
        return sw_v >= 300;
    }

    /**
     * Offline icon: the grey VAV drawable, returned without looking at any reading.
     */
    @Override
    public int updateIcon_offline() {
        return R.drawable.vavgrey;
    }


}
