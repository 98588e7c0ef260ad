/*
 * Models one device type for the app. The constructor assigns register numbers to the holding
 * registers (settings, overrides, names) and to the input registers (live readings), then sizes
 * the register tables from the highest numbers. It then picks which register ranges to transfer
 * for the device's firmware version, and attaches a default, range and unit to each register. All
 * index fields are set before CreateIndexBlocks and CreateDeviceProperties run, because both read
 * them. After setup, Validate checks cross-field rules of the settings, onGetPollDataMap lists the
 * live readings to poll, isHeating and isCooling combine applied settings with live output values,
 * and updateIconInfo_strings builds the summary lines shown for the device.
 */
package net.priveno.focusapp.model;

import Helpers.MathHelper;
import Helpers.NumHelper;
import Helpers.S;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;

import net.priveno.focusapp.R;
import net.priveno.focusapp._Application_env.AppVars;
import net.priveno.focusapp.model.DevicesHelpers.OutputDef;
import net.priveno.focusapp.registersManagement.ConfigPropText;
import net.priveno.focusapp.registersManagement.ConfigProperty;
import net.priveno.focusapp.registersManagement.NumRegSpecs;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;
import net.priveno.lib.PrivenoUnit;

/**
 * Register positions are held as final int and IdxM fields, each assigned once in the constructor.
 * CreateIndexBlocks checks whether this instance is a SoloBasicRooftop before adding the zone
 * range to the Modbus holding list.
 */
public class BasicRooftop extends Device {
    /**
     * Package-private, so instances are created from within this package. info has to be usable
     * once super returns, since this body reads info.sw_v to place the password. The array fields
     * declared with initializers already exist when this body fills their elements.
     */
    BasicRooftop(DeviceInformation deviceInformation) {
        super(deviceInformation);

        // ********** HOLDING REGISTERS ********** //
        INDEX_DevType = 1;
        INDEX_SoftVer = 2;
        INDEX_HardVer = 3;
        INDEX_FanHeatSP = 4;
        INDEX_FanCoolSP = 5;
        INDEX_FanIntermHeatSrc = 6;
        INDEX_FanIntermCoolSrc = 7;
        INDEX_FanUnocSeq = 8;
        INDEX_FanOverrSeq = 9;
        INDEX_FanMinCycleTime = 10;
        INDEX_CoolMode = 11;
        INDEX_CoolDemSrc = 12;
        // Cooling stages interleave setpoint and differential: stage n (counting from 0) has its
        // setpoint at 13 + 2n and its differential at 14 + 2n, so stage 2 uses 17 and 18. Validate
        // reads the four pairs through these arrays.
        INDEX_CoolSP[0] = 13;
        INDEX_CoolDiff[0] = 14;
        INDEX_CoolSP[1] = 15;
        INDEX_CoolDiff[1] = 16;
        INDEX_CoolSP[2] = 17;
        INDEX_CoolDiff[2] = 18;
        INDEX_CoolSP[3] = 19;
        INDEX_CoolDiff[3] = 20;
        INDEX_CoolMinONtime = 21;
        INDEX_CoolMinOFFtime = 22;
        INDEX_HeatDemSrc = 23;
        INDEX_DOA_func = 24;
        INDEX_Out4SP = 25;
        INDEX_Out4Diff = 26;
        INDEX_AOA_func = 27;
        INDEX_Out5RevAct = 28;
        INDEX_Out5Pulsed = 29;
        INDEX_Out5Range = 30;
        INDEX_Out5SP = 31;
        INDEX_AOA_heatMode = 32;
        INDEX_Out5Band = 33;
        INDEX_PreheatSP = 34;
        INDEX_PreheatProp = 35;
        INDEX_PreheatInteg = 36;
        INDEX_RetTmpLimC1 = 37;
        INDEX_RetTmpLimC2 = 38;
        INDEX_RetTmpLimHeat = 39;
        INDEX_SuppTmpLimFanStop = 40;
        INDEX_SuppTmpLimFanStart = 41;
        INDEX_OutTmpLimPrehEN = 42;
        INDEX_OutTmpLimC1 = 43;
        INDEX_OutTmpLimC2 = 44;
        INDEX_OutTmpLimHeat = 45;
        INDEX_OutUnocFanRestartLow = 46;
        INDEX_OutUnocFanRestartHi = 47;
        INDEX_DelayHeatCool = 48;
        INDEX_DeadbandHeatCool = 49;
        INDEX_PrioMode = 50;
        INDEX_ManPrio = 51;
        INDEX_PrioSwitchOutTemp = 52;
        INDEX_PrioSwitchDiff = 53;
        INDEX_SupTempCalib = 54;
        INDEX_OutTempCalib = 55;
        INDEX_RetTempCalib = 56;
        // math sources then math groups follow each other from 57
        int mathIdx = 57;
        // The two loops share mathIdx, so with five entries each, the sources take 57 to 61 and
        // the groups 62 to 66. The literal 67 used for the demand filter right after relies on
        // both arrays keeping length 5; a longer array would run into it.
        for (int i = 0; i < INDEX_MathSource.length; i++)
            INDEX_MathSource[i] = mathIdx++;
        for (int i = 0; i < INDEX_MathGroup.length; i++)
            INDEX_MathGroup[i] = mathIdx++;
        INDEX_DemFilter = 67;
        INDEX_ListRefreshRate = 68;
        INDEX_MathRefreshRate = 69;
        INDEX_NetSupTemp = 70;
        // Three priority-zone registers at 71, 72 and 73, which is why the next literal index is
        // 74; a fourth slot would land on INDEX_MWUpEn.
        for (int i = 0; i < INDEX_CoolPrioZone.length; i++)
            INDEX_CoolPrioZone[i] = 71 + i;
        INDEX_MWUpEn = 74;
        INDEX_MWUpTime = 75;
        // In each override pair, slot 0 sits on the even register and slot 1 on the odd one right
        // after it (76/77, 78/79, 80/81, 82/83). The same holds later for output 5 at 108/109.
        INDEX_OutTempOverrEn[0] = 76;
        INDEX_OutTempOverrEn[1] = 77;
        INDEX_OutOverrTemp[0] = 78;
        INDEX_OutOverrTemp[1] = 79;
        INDEX_Out3OverrVal[0] = 80;
        INDEX_Out3OverrVal[1] = 81;
        INDEX_Out4OverrVal[0] = 82;
        INDEX_Out4OverrVal[1] = 83;
        // Two serial ports, each a run of baud rate, parity and stop bits. Port 0 uses 84 to 86
        // and port 1 uses 87 to 89, and CreateDeviceProperties gives both the same defaults.
        INDEX_BaudRate[0] = 84;
        INDEX_Parity[0] = 85;
        INDEX_StopBits[0] = 86;
        INDEX_BaudRate[1] = 87;
        INDEX_Parity[1] = 88;
        INDEX_StopBits[1] = 89;
        // The device name starts at 90 and is set up in CreateDeviceProperties as an 8-long text
        // property. The slave list starting at 98 leaves 90 to 97 for it.
        INDEX_DeviceName = 90;
        // Eight slave entries at 98 to 105, so INDEX_LimSupCool follows at 106.
        for (int i = 0; i < INDEX_SlaveList.length; i++)
            INDEX_SlaveList[i] = 98 + i;
        INDEX_LimSupCool = 106;
        INDEX_LimSupHeat = 107;
        INDEX_Out5OverrVal[0] = 108;
        INDEX_Out5OverrVal[1] = 109;
        INDEX_AllDampOverr = 110;
        INDEX_SuppOut5ModLimit = 111;
        INDEX_EnAbsoluteOverr = 112;
        INDEX_MathUnocMode = 113;
        INDEX_AnCoolRange = 114;
        INDEX_AnCoolRevAct = 115;
        INDEX_FanOccSeq = 116;
        // The password position depends on the firmware version read from info. From 400 it is
        // 117, so its 8-long text ends at 124, just before the first cooling override at 125.
        // Below 400 it is 107, the same number given to INDEX_LimSupHeat, and the version-300
        // branch of CreateIndexBlocks reads it as the block 107 to 114.
        if (info.sw_v >= 400) {
            INDEX_Password = 117;
        } else {
            INDEX_Password = 107;
        }
        // Registers 125 to 132 (four cooling overrides, the two heat outputs, fan and schedule)
        // form the override range that every version branch of CreateIndexBlocks adds to the
        // override list as one block.
        INDEX_CoolOverr[0] = 125;
        INDEX_CoolOverr[1] = 126;
        INDEX_CoolOverr[2] = 127;
        INDEX_CoolOverr[3] = 128;
        INDEX_Heat_DOA_Overr = 129;
        INDEX_Heat_AOA_Overr = 130;
        INDEX_FanOverr = 131;
        INDEX_SchedOverr = 132;
        // Registers 133 to 135 and 140 get numbers, but none of the blocks built in
        // CreateIndexBlocks cover them, and CreateDeviceProperties defines no property for them.
        INDEX_RESET = 133;
        INDEX_GetList = 134;
        INDEX_Reprogram = 135;
        INDEX_LockAddr = 140;
        // CreateIndexBlocks takes registers 150 to 162 in growing ranges: only 150 from version
        // 540, 150 to 160 from 550, and 150 to 161 in the holding list from 610, where the PRL
        // list also adds 161 to 162.
        INDEX_PreheatLowLim = 150;
        INDEX_EnDehumSeq = 151;
        INDEX_EnDehumPH = 152;
        INDEX_DehumPreheatSP = 153;
        INDEX_DehumDampMinPos = 154;
        INDEX_DehumCoolSP1 = 155;
        INDEX_DehumCoolSP2 = 156;
        INDEX_DehumCoolDiff1 = 157;
        INDEX_DehumCoolDiff2 = 158;
        INDEX_Out4MinOffTime = 159;
        INDEX_CoolPrioLowOnly = 160;
        INDEX_AOAFreezeProtectPos = 161;
        INDEX_digitInputMode = 162;
        // override participants 1 then 2 follow each other from 208
        int participIdx = 208;
        // Both participant loops count to a literal 8 and share participIdx. List 1 takes 208 to
        // 215 and list 2 continues at 216 to 223, so the pair can be sent as the single block 208
        // to 223.
        for (int i = 0; i < 8; i++)
            INDEX_OutOverrideParticip1[i] = participIdx++;
        for (int i = 0; i < 8; i++)
            INDEX_OutOverrideParticip2[i] = participIdx++;
        // The warm-up participants follow directly at 224 to 231, which CreateIndexBlocks sends as
        // their own block from version 600.
        for (int i = 0; i < 8; i++)
            INDEX_MWupParticip[i] = 224 + i;
        // Registers 275 to 292 are numbered for every instance. CreateIndexBlocks adds them to the
        // Modbus holding blocks only when this instance is a SoloBasicRooftop, while the PRL list
        // takes them for any instance from version 610.
        INDEX_zoneProp = 275;
        INDEX_zoneHeatInteg = 276;
        INDEX_zoneCoolInteg = 277;
        INDEX_defHeatSP = 278;
        INDEX_defCoolSP = 279;
        INDEX_minHeatSP = 280;
        INDEX_maxHeatSP = 281;
        INDEX_minCoolSP = 282;
        INDEX_maxCoolSP = 283;
        INDEX_unocHeatSP = 284;
        INDEX_unocCoolSP = 285;
        INDEX_unocHeatOffset = 286;
        INDEX_unocCoolOffset = 287;
        INDEX_scaleLimLo = 288;
        INDEX_scaleLimHi = 289;
        INDEX_zoneTempCalib = 290;
        INDEX_zoneSP_calib = 291;
        INDEX_zoneOverrideTime = 292;
        // Show flags occupy 300 to 305 and the math names start at 306. Five names of 8 each need
        // 40 registers, 306 to 345, which is the INDEX_MathNames + 39 end used by the icon and
        // name blocks in CreateIndexBlocks.
        INDEX_ShowOutsideSensor = 300;
        INDEX_ShowReturnSensor = 301;
        INDEX_ShowSupplySensor = 302;
        INDEX_ShowFilter = 303;
        INDEX_ShowFan = 304;
        INDEX_ShowMath = 305;
        INDEX_MathNames = 306;
        // The range 400 to 422 is sent only from version 610. Below 710 it stops at 421, leaving
        // out INDEX_IgnoreProofOfFan.
        INDEX_ConstCoolSeqEn = 400;
        INDEX_ConstCoolSPCalcMode = 401;
        INDEX_CoolScaleTempMin = 402;
        INDEX_CoolScaleTempMax = 403;
        INDEX_ConstCoolDifferential = 404;
        INDEX_ComprInterstageActDelay = 405;
        INDEX_ComprInterstageDeactDelay = 406;
        INDEX_ModulatingCoolProp = 407;
        INDEX_ModulatingCoolIntegral = 408;
        INDEX_ConstCoolMornWarmUpSeqEn = 409;
        INDEX_ConstCoolMornWarmUpTime = 410;
        INDEX_ConstCoolMornWarmUpOutTemp = 411;
        INDEX_ConstCoolMornWarmUpDampOvrMode = 412;
        INDEX_ConstCoolMornWarmUpDO4RetTemp = 413;
        INDEX_ConstCoolMornWarmUpAO1RetTemp = 414;
        INDEX_ConstCoolSupplyLowLimitDO4 = 415;
        INDEX_ConstCoolSupplyLowLimitDifferential = 416;
        INDEX_ConstCoolSupplyLowLimitSetup = 417;
        INDEX_ConstCoolScaleDemandMin = 418;
        INDEX_ConstCoolScaleDemandMax = 419;
        INDEX_ConstCoolTargetMin = 420;
        INDEX_ConstCoolTargetMax = 421;
        INDEX_IgnoreProofOfFan = 422;
        // Index 0 is unused and the highest index is 422, so the table needs 423 entries. Any
        // register added past INDEX_IgnoreProofOfFan also has to move this size.
        HOLDING_REG_TABLE_SIZE = INDEX_IgnoreProofOfFan + 1;

        // ********** INPUT REGISTERS ********** //
        INDEX_SupplyTemp = 1;
        // Input register numbers form a separate space from the holding ones and also start at 1.
        // Indices 1 to 5 and 17 to 24 are literals here, while the output, math, higher cooling
        // stage and fan positions are IdxM objects built from ConfList.BRT.
        INDEX_ReturnTemp = 2;
        INDEX_OutsideTemp = 3;
        INDEX_Occupancy = 4;
        INDEX_Cool1 = 5;
        // Wherever a plain int is needed, IdxM fields are read through .idx, as onGetPollDataMap,
        // isHeating and updateIconInfo_strings do.
        INDEX_DOA = new IdxM(ConfList.BRT.INDEX_DOA);
        INDEX_AOA = new IdxM(ConfList.BRT.INDEX_AOA);
        for (int i = 0; i < 5; i++)
            INDEX_Math[i] = new IdxM(ConfList.BRT.INDEX_MATH[i]);
        INDEX_Cool2 = new IdxM(ConfList.BRT.INDEX_Cool2);
        INDEX_Cool3 = new IdxM(ConfList.BRT.INDEX_Cool3);
        INDEX_Cool4 = new IdxM(ConfList.BRT.INDEX_Cool4);
        INDEX_Fan = new IdxM(ConfList.BRT.INDEX_Fan);
        INDEX_DehumidStatus = 17;
        INDEX_FanProof = 18;
        INDEX_ActivZoneTemp = 19;
        INDEX_ActivHeatSP = 20;
        INDEX_ActivCoolSP = 21;
        INDEX_ActivDemand = 22;
        INDEX_ConstCoolTarget = 23;
        INDEX_UnoccupancyOverrideStatus = 24;
        // The input table size comes from the last literal index, 24, giving 25 entries.
        INPUT_REG_TABLE_SIZE = INDEX_UnoccupancyOverrideStatus + 1;

        // The tables and the two property arrays are created only after every index is set,
        // because their sizes come from the table sizes computed above. CreateDeviceProperties
        // comes last, once the arrays exist.
        this.info.createBothHoldRegTables(HOLDING_REG_TABLE_SIZE);
        this.inputTableManager.createInputTable(INPUT_REG_TABLE_SIZE);
        // Block selection receives info.sw_v, while CreateDeviceProperties receives
        // getSoftwareVersion(). A version of 0 is replaced inside CreateIndexBlocks.
        CreateIndexBlocks(this.info.sw_v);
        this.visArray = new VisProperty[INPUT_REG_TABLE_SIZE];
        this.cfgArray = new ConfigProperty[HOLDING_REG_TABLE_SIZE];
        CreateDeviceProperties(this.getSoftwareVersion(), this.getHardwareVersion());
    }

    /**
     * Builds the register ranges for each transfer list from the firmware version. The else-if
     * chain takes the first branch whose threshold SW reaches, from 610 down to 300, so 615 uses
     * the 610 branch and 450 the 400 branch. Below 300 no branch runs and no block is added. Each
     * call only appends to the inherited lists, so calling it twice would add every range twice.
     */
    @Override
    protected void CreateIndexBlocks(int SW) {
        // A version of 0 is replaced by AppVars.FOCUS_PC_COMPATIBILITY_SW_V. This changes only the
        // branch chosen here, since the constructor has already fixed the password position from
        // info.sw_v.
        if (SW == 0) {
            SW = AppVars.FOCUS_PC_COMPATIBILITY_SW_V;
        }
        // visIconBlock spans 300 to 345 (show flags plus math names), visMathRangeBlock 300 to 305
        // (show flags only) and CpMath_block 306 to 345 (names only). They are built once and
        // reused by the branches below.
        IndexBlock visIconBlock = new IndexBlock(this.INDEX_ShowOutsideSensor, this.INDEX_MathNames + 39);
        IndexBlock visMathRangeBlock = new IndexBlock(this.INDEX_ShowOutsideSensor, this.INDEX_ShowMath);
        IndexBlock CpMath_block = new IndexBlock(this.INDEX_MathNames, this.INDEX_MathNames + 39);
        if (SW >= 610) {
            int CONSTCOOL_table_END;
            // From 710 the constant-cooling block runs to 422. From 610 to 709 it stops at 421, so
            // SW 650 gets 400 to 421.
            if (SW >= 710) CONSTCOOL_table_END = INDEX_IgnoreProofOfFan;
            else CONSTCOOL_table_END = INDEX_ConstCoolTargetMax;

            //HOLDING
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_SchedOverr));
            // Holding blocks for 610 and later: 1 to 132, the participants 208 to 223, the
            // show-and-name range 300 to 345, 150 to 161, the warm-up participants 224 to 231, the
            // zone range for a SoloBasicRooftop only, and the constant-cooling range.
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_OutOverrideParticip1[0], INDEX_OutOverrideParticip2[7]));
            mbusHoldRegIndexBlocks.add(visIconBlock);
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_PreheatLowLim, INDEX_AOAFreezeProtectPos));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_MWupParticip[0], INDEX_MWupParticip[7]));
            if (this instanceof SoloBasicRooftop) {
                mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_zoneProp, INDEX_zoneOverrideTime));
            }
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_ConstCoolSeqEn, CONSTCOOL_table_END));

            //ICON MBUS
            mbusIconIndexBlocks.add(new IndexBlock(INDEX_ShowMath, INDEX_MathNames + 39));

            //OVERRIDE MBUS
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_CoolOverr[0], INDEX_SchedOverr));

            //INPUTS MBUS
            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_SupplyTemp, INDEX_ConstCoolTarget));

            //PRLDATA
            prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_FanOccSeq));
            // The PRL list starts narrower than the holding list: 1 to 116 instead of 1 to 132,
            // which leaves out the password and override registers 117 to 132. It takes the show
            // flags and the math names as two separate blocks.
            prlDataIndexBlocks.add(visMathRangeBlock);
            prlDataIndexBlocks.add(new IndexBlock(INDEX_OutOverrideParticip1[0], INDEX_OutOverrideParticip2[7]));
            prlDataIndexBlocks.add(CpMath_block);
            prlDataIndexBlocks.add(new IndexBlock(INDEX_PreheatLowLim, INDEX_CoolPrioLowOnly));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_MWupParticip[0], INDEX_MWupParticip[7]));
            // The PRL list takes 150 to 160 and then 161 to 162 as two blocks, where the holding
            // list has 150 to 161 in one.
            prlDataIndexBlocks.add(new IndexBlock(INDEX_AOAFreezeProtectPos, INDEX_digitInputMode));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_zoneProp, INDEX_zoneOverrideTime));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_ConstCoolSeqEn, CONSTCOOL_table_END));

        } else if (SW >= 600) {
            //HOLDING
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_SchedOverr));
            // The 600 to 609 branch matches the 610 branch but drops the zone and constant-cooling
            // ranges, stops the 150 range at 160, and ends the inputs at INDEX_DehumidStatus (17)
            // instead of INDEX_ConstCoolTarget (23).
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_OutOverrideParticip1[0], INDEX_OutOverrideParticip2[7]));
            mbusHoldRegIndexBlocks.add(visIconBlock);
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_PreheatLowLim, INDEX_CoolPrioLowOnly));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_MWupParticip[0], INDEX_MWupParticip[7]));

            //OVERRIDE MBUS
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_CoolOverr[0], INDEX_SchedOverr));

            //INPUTS MBUS
            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_SupplyTemp, INDEX_DehumidStatus));

            //ICON MBUS
            mbusIconIndexBlocks.add(new IndexBlock(INDEX_ShowMath, INDEX_MathNames + 39));

            //PRLDATA
            prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_FanOccSeq));
            prlDataIndexBlocks.add(visMathRangeBlock);
            prlDataIndexBlocks.add(new IndexBlock(INDEX_OutOverrideParticip1[0], INDEX_OutOverrideParticip2[7]));
            prlDataIndexBlocks.add(CpMath_block);
            prlDataIndexBlocks.add(new IndexBlock(INDEX_PreheatLowLim, INDEX_CoolPrioLowOnly));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_MWupParticip[0], INDEX_MWupParticip[7]));
        } else if (SW >= 550) {
            //HOLDING
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_SchedOverr));
            // The 550 to 599 branch is the 600 branch without the warm-up participants 224 to 231.
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_OutOverrideParticip1[0], INDEX_OutOverrideParticip2[7]));
            mbusHoldRegIndexBlocks.add(visIconBlock);
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_PreheatLowLim, INDEX_CoolPrioLowOnly));

            //OVERRIDE MBUS
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_CoolOverr[0], INDEX_SchedOverr));

            //INPUTS MBUS
            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_SupplyTemp, INDEX_DehumidStatus));

            //ICON MBUS
            mbusIconIndexBlocks.add(new IndexBlock(INDEX_ShowMath, INDEX_MathNames + 39));

            //PRLDATA
            prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_FanOccSeq));
            prlDataIndexBlocks.add(visMathRangeBlock);
            prlDataIndexBlocks.add(new IndexBlock(INDEX_OutOverrideParticip1[0], INDEX_OutOverrideParticip2[7]));
            prlDataIndexBlocks.add(CpMath_block);
            prlDataIndexBlocks.add(new IndexBlock(INDEX_PreheatLowLim, INDEX_CoolPrioLowOnly));
        } else if (SW >= 540) {
            //HOLDING
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_SchedOverr));
            // The 540 to 549 branch takes only register 150 from the 150 range, and ends the
            // inputs at INDEX_Fan instead of INDEX_DehumidStatus.
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_OutOverrideParticip1[0], INDEX_OutOverrideParticip2[7]));
            mbusHoldRegIndexBlocks.add(visIconBlock);
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_PreheatLowLim, INDEX_PreheatLowLim));

            //OVERRIDE MBUS
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_CoolOverr[0], INDEX_SchedOverr));

            //INPUTS MBUS
            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_SupplyTemp, INDEX_Fan));

            //ICON MBUS
            mbusIconIndexBlocks.add(new IndexBlock(INDEX_ShowMath, INDEX_MathNames + 39));

            //PRLDATA
            prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_FanOccSeq));
            prlDataIndexBlocks.add(visMathRangeBlock);
            prlDataIndexBlocks.add(new IndexBlock(INDEX_OutOverrideParticip1[0], INDEX_OutOverrideParticip2[7]));
            prlDataIndexBlocks.add(CpMath_block);
            prlDataIndexBlocks.add(new IndexBlock(INDEX_PreheatLowLim, INDEX_PreheatLowLim));
        } else if (SW >= 530) {
            //HOLDING
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_SchedOverr));
            // The 530 to 539 branch has no 150 range at all; the PRL list still gets the show
            // flags and the math names.
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_OutOverrideParticip1[0], INDEX_OutOverrideParticip2[7]));
            mbusHoldRegIndexBlocks.add(visIconBlock);

            //OVERRIDE MBUS
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_CoolOverr[0], INDEX_SchedOverr));

            //INPUTS MBUS
            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_SupplyTemp, INDEX_Fan));

            //ICON MBUS
            mbusIconIndexBlocks.add(new IndexBlock(INDEX_ShowMath, INDEX_MathNames + 39));

            //PRLDATA
            prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_FanOccSeq));
            prlDataIndexBlocks.add(visMathRangeBlock);
            prlDataIndexBlocks.add(new IndexBlock(INDEX_OutOverrideParticip1[0], INDEX_OutOverrideParticip2[7]));
            prlDataIndexBlocks.add(CpMath_block);
        } else if (SW >= 520) {
            //HOLDING
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_AnCoolRevAct));
            // From 520 down, the first holding range is split around the password. Here it is 1 to
            // 115, skipping 116 (INDEX_FanOccSeq) before the password-to-schedule range. The 520
            // branch adds no Modbus icon block.
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_Password, INDEX_SchedOverr));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_OutOverrideParticip1[0], INDEX_OutOverrideParticip2[7]));

            //OVERRIDE MBUS
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_CoolOverr[0], INDEX_SchedOverr));

            //INPUTS MBUS
            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_SupplyTemp, INDEX_Fan));

            //PRLDATA
            prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_AnCoolRevAct));
            prlDataIndexBlocks.add(visMathRangeBlock);
            prlDataIndexBlocks.add(new IndexBlock(INDEX_OutOverrideParticip1[0], INDEX_OutOverrideParticip2[7]));
        } else if (SW >= 510) {
            //HOLDING
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_MathUnocMode));
            // For 510 the first range ends at 113 (INDEX_MathUnocMode), so 114 to 116 are not
            // sent.
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_Password, INDEX_SchedOverr));
            // The participant range is written as start plus 15: 208 + 15 = 223, the same end as
            // INDEX_OutOverrideParticip2[7] in the newer branches.
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_OutOverrideParticip1[0], INDEX_OutOverrideParticip1[0] + 15));

            //OVERRIDE MBUS
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_CoolOverr[0], INDEX_SchedOverr));

            //INPUTS MBUS
            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_SupplyTemp, INDEX_Fan));

            //PRLDATA
            prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_MathUnocMode));
            prlDataIndexBlocks.add(visMathRangeBlock);
            prlDataIndexBlocks.add(new IndexBlock(INDEX_OutOverrideParticip1[0], INDEX_OutOverrideParticip1[0] + 15));
        } else if (SW >= 500) {
            //HOLDING
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_SuppOut5ModLimit));
            // For 500 the first range ends at 111 (INDEX_SuppOut5ModLimit), skipping 112 to 116.
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_Password, INDEX_SchedOverr));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_OutOverrideParticip1[0], INDEX_OutOverrideParticip1[0] + 15));

            //OVERRIDE MBUS
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_CoolOverr[0], INDEX_SchedOverr));

            //INPUTS MBUS
            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_SupplyTemp, INDEX_Fan));

            //PRLDATA
            prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_SuppOut5ModLimit));
            prlDataIndexBlocks.add(visMathRangeBlock);
            prlDataIndexBlocks.add(new IndexBlock(INDEX_OutOverrideParticip1[0], INDEX_OutOverrideParticip1[0] + 15));
        } else if (SW >= 400) {
            //HOLDING
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_SuppOut5ModLimit));
            // The 400 branch keeps the participants in the holding list but not in the PRL list,
            // and its Modbus icon block is the single register 305.
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_Password, INDEX_SchedOverr));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_OutOverrideParticip1[0], INDEX_OutOverrideParticip1[0] + 15));

            //OVERRIDE MBUS
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_CoolOverr[0], INDEX_SchedOverr));

            //INPUTS MBUS
            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_SupplyTemp, INDEX_Fan));

            //ICON MBUS
            mbusIconIndexBlocks.add(new IndexBlock(INDEX_ShowMath, INDEX_ShowMath));

            //PRLDATA
            prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_SuppOut5ModLimit));
            prlDataIndexBlocks.add(visMathRangeBlock);
        } else if (SW >= 300) {
            //HOLDING
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_LimSupCool));
            // For 300 to 399 the password is the 8-register range from INDEX_Password, which the
            // constructor puts at 107 when info.sw_v is below 400, giving 107 to 114. The
            // overrides 125 to 132 appear both in this list and in the override list.
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_Password, INDEX_Password + 7));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_CoolOverr[0], INDEX_SchedOverr));

            //OVERRIDE MBUS
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_CoolOverr[0], INDEX_SchedOverr));

            //INPUTS MBUS
            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_SupplyTemp, INDEX_Fan));

            //PRLDATA
            prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_LimSupCool));
        }
    }

    /**
     * Attaches to each register its default, range and unit. setVisProperty takes index, minimum,
     * maximum, unit and label for input registers. setConfigProperty takes index, default, minimum
     * and maximum for holding registers, as the software-version entry (default info.sw_v, range 0
     * to 0xFFFF) shows. Registers not named here get no property.
     */
    @Override
    public void CreateDeviceProperties(int SW, int HW) {
        // The device name defaults to getTypeName_f16() and the password to an empty string. Both
        // are 8-long LSB_first text properties, and the returned objects are kept in devName and
        // cpt_password.
        this.devName = SetConfigPropText(INDEX_DeviceName, ConfigPropText.TextCpType.LSB_first, 8, getTypeName_f16());
        cpt_password = SetConfigPropText(INDEX_Password, ConfigPropText.TextCpType.LSB_first, 8, "");
        setVisProperty(INDEX_SupplyTemp, -10000, 10000, PrivenoUnit.DEG_ABS, R.string.f16_supp_temp);
        setVisProperty(INDEX_ReturnTemp, -10000, 10000, PrivenoUnit.DEG_ABS, R.string.f16_ret_temp);
        setVisProperty(INDEX_OutsideTemp, -10000, 10000, PrivenoUnit.DEG_ABS, R.string.f16_outsideTemp);
        setVisProperty(INDEX_Occupancy, 0, 1, PrivenoUnit.OCC1_UNOCC0, R.string.f16_occupancy_status);
        // Cooling stage 1 is shown as a raw 0 to 0xFF value, while stages 2 to 4 are on/off.
        // isCooling looks only at this stage-1 value.
        setVisProperty(INDEX_Cool1, 0, 0xFF, PrivenoUnit.NONE, R.string.f16_coolStage1);
        setVisProperty(INDEX_Cool2, 0, 1, PrivenoUnit.ON1_OFF0, R.string.f16_coolStage2);
        setVisProperty(INDEX_Cool3, 0, 1, PrivenoUnit.ON1_OFF0, R.string.f16_coolStage3);
        setVisProperty(INDEX_Cool4, 0, 1, PrivenoUnit.ON1_OFF0, R.string.f16_coolStage4);
        setVisProperty(INDEX_DOA, 0, 1, PrivenoUnit.ON1_OFF0, R.string.f16_output_4);
        // Output 5 reads 0 to 100 with no unit, and isHeating treats any non-zero value as on.
        setVisProperty(INDEX_AOA, 0, 100, PrivenoUnit.NONE, R.string.f16_output_5);
        setVisProperty(INDEX_Math[0], -100, 100, PrivenoUnit.PERCENT, R.string.f16_math1);
        setVisProperty(INDEX_Math[1], -100, 100, PrivenoUnit.PERCENT, R.string.f16_math2);
        setVisProperty(INDEX_Math[2], -100, 100, PrivenoUnit.PERCENT, R.string.f16_math3);
        setVisProperty(INDEX_Math[3], -100, 100, PrivenoUnit.PERCENT, R.string.f16_math4);
        setVisProperty(INDEX_Math[4], -100, 100, PrivenoUnit.PERCENT, R.string.f16_math5);
        setVisProperty(INDEX_Fan, 0, 1, PrivenoUnit.ON1_OFF0, R.string.f16_fan_demand);
        setVisProperty(INDEX_DehumidStatus, 0, 1, PrivenoUnit.ON1_OFF0, R.string.f16_dehum_dem);
        setVisProperty(INDEX_FanProof, 0, 1, PrivenoUnit.ON1_OFF0, R.string.f16_fan_proof);
        setVisProperty(INDEX_ActivZoneTemp, -10000, 10000, PrivenoUnit.DEG_ABS, R.string.f16_zone_temp);
        setVisProperty(INDEX_ActivHeatSP, -10000, 10000, PrivenoUnit.DEG_ABS, R.string.f16_active_heat_sp);
        setVisProperty(INDEX_ActivCoolSP, -10000, 10000, PrivenoUnit.DEG_ABS, R.string.f16_active_cool_sp);
        setVisProperty(INDEX_ActivDemand, -100, 100, PrivenoUnit.PERCENT, R.string.f16_demand);
        setVisProperty(INDEX_ConstCoolTarget, -10000, 10000, PrivenoUnit.DEG_ABS, R.string.f16_const_cool_target);
        setVisProperty(INDEX_UnoccupancyOverrideStatus, 0, 1, PrivenoUnit.ON1_OFF0, R.string.f16_unoc_overr_status);

        // ********************************************************************************************************* //
        int type = this.getType().ordinal();
        // The device type is pinned to the ordinal of getType(): default, minimum and maximum are
        // the same number, so that ordinal is the only value in range.
        setConfigProperty(INDEX_DevType, type, type, type, PrivenoUnit.NONE);
        // The software and hardware version entries default to the values held in info.
        setConfigProperty(INDEX_SoftVer, this.info.sw_v, 0, 0xFFFF, PrivenoUnit.NONE);
        setConfigProperty(INDEX_HardVer, this.info.hw_v, 0, 0xFFFF, PrivenoUnit.NONE);
        setConfigProperty(INDEX_FanHeatSP, 10, 0, 100, PrivenoUnit.PERCENT);//todo HIGHLIGHT FOR HEAT SOURCE
        setConfigProperty(INDEX_FanCoolSP, 10, 0, 100, PrivenoUnit.PERCENT);//todo HIGHLIGHT FOR COOL SOURCE
        setConfigProperty(INDEX_FanIntermHeatSrc, 0, 0, 4, PrivenoUnit.NONE);//todo HIGHLIGHT FOR HEAT SOURCE
        setConfigProperty(INDEX_FanIntermCoolSrc, 0, 0, 4, PrivenoUnit.NONE);//todo HIGHLIGHT FOR COOL SOURCE
        setConfigProperty(INDEX_FanUnocSeq, 3, 0, 4, PrivenoUnit.NONE);
        setConfigProperty(INDEX_FanOverrSeq, 4, 0, 4, PrivenoUnit.NONE);//todo HIGHLIGHT FOR HEAT SOURCE
        setConfigProperty(INDEX_FanMinCycleTime, 15, 0, 120, PrivenoUnit.MIN);
        setConfigProperty(INDEX_CoolMode, 2, 0, 5, PrivenoUnit.NONE);
        setConfigProperty(INDEX_CoolDemSrc, 0, 0, 4, PrivenoUnit.NONE);
        // The default stage setpoints 35, 50, 80 and 90 with differentials 20, 20, 20 and 19 pass
        // every cooling check in Validate. Activation points are 45, 60, 90 and 99, and release
        // points are 25, 40, 70 and 81, both rising strictly.
        setConfigProperty(INDEX_CoolSP[0], 35, 5, 95, PrivenoUnit.PERCENT);//todo HIGHLIGHT FOR COOL SOURCE
        setConfigProperty(INDEX_CoolSP[1], 50, 5, 95, PrivenoUnit.PERCENT);//todo HIGHLIGHT FOR COOL SOURCE
        setConfigProperty(INDEX_CoolSP[2], 80, 5, 95, PrivenoUnit.PERCENT);//todo HIGHLIGHT FOR COOL SOURCE
        setConfigProperty(INDEX_CoolSP[3], 90, 5, 95, PrivenoUnit.PERCENT);//todo HIGHLIGHT FOR COOL SOURCE
        setConfigProperty(INDEX_CoolDiff[0], 20, 8, 99, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_CoolDiff[1], 20, 8, 99, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_CoolDiff[2], 20, 8, 99, PrivenoUnit.PERCENT);
        // With integer division, a differential of 19 on stage 4 gives 90 + 19/2 = 99, below
        // Validate's limit of 100. A value of 20 would give exactly 100 and fail the sum check.
        setConfigProperty(INDEX_CoolDiff[3], 19, 8, 99, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_CoolMinONtime, 2, 0, 10, PrivenoUnit.MIN);
        setConfigProperty(INDEX_CoolMinOFFtime, 5, 0, 15, PrivenoUnit.MIN);
        setConfigProperty(INDEX_HeatDemSrc, 0, 0, 4, PrivenoUnit.NONE);
        setConfigProperty(INDEX_DOA_func, 1, 0, 2, PrivenoUnit.NONE);//  todo HIGHLIGHT FOR ANY SOURCE DOA
        // When INDEX_DOA_func is 2, the defaults 55 and 20 satisfy Validate's output-4 rules: 55 +
        // 20 = 75 stays under 100, and 55 is above 20.
        setConfigProperty(INDEX_Out4SP, 55, 5, 95, PrivenoUnit.PERCENT);//todo HIGHLIGHT FOR HEAT SOURCE
        setConfigProperty(INDEX_Out4Diff, 20, 8, 99, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_AOA_func, 0, 0, 3, PrivenoUnit.NONE);
        setConfigProperty(INDEX_Out5RevAct, 0, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_Out5Pulsed, 0, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_Out5Range, 0, 0, 2, PrivenoUnit.NONE);
        // With INDEX_AOA_heatMode at 0, Validate lets setpoint plus band reach 100, so the
        // defaults 40 and 60 sit exactly at the limit and pass.
        setConfigProperty(INDEX_Out5SP, 40, 1, 95, PrivenoUnit.PERCENT);//todo HIGHLIGHT FOR HEAT SOURCE
        setConfigProperty(INDEX_AOA_heatMode, 0, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_Out5Band, 60, 5, 99, PrivenoUnit.PERCENT);
        // The preheat setpoint default of 2150 equals the lowest allowed INDEX_SuppOut5ModLimit.
        // Validate requires that limit to be strictly above the setpoint, so the limit default of
        // 4000 passes, while setting the limit to 2150 would not.
        setConfigProperty(INDEX_PreheatSP, 2150, 1500, 9900, PrivenoUnit.DEG_ABS);//todo HIGHLIGHT FOR HEAT SOURCE
        setConfigProperty(INDEX_PreheatProp, 2000, 0, 5000, PrivenoUnit.DEG_REL);
        setConfigProperty(INDEX_PreheatInteg, 15, 0, 240, PrivenoUnit.MIN);
        // Validate requires return limit 1 below return limit 2, the supply cool limit above the
        // fan-stop limit, outside limit 1 below outside limit 2, and the unoccupied restart low
        // below high. The defaults 1400 < 2000, 900 > 400, -4000 < 1200 and -4000 < 4000 all hold.
        setConfigProperty(INDEX_RetTmpLimC1, 1400, 1000, 4000, PrivenoUnit.DEG_ABS);//todo HIGHLIGHT FOR COOL SOURCE
        setConfigProperty(INDEX_RetTmpLimC2, 2000, 1000, 4000, PrivenoUnit.DEG_ABS);//todo HIGHLIGHT FOR COOL SOURCE
        setConfigProperty(INDEX_RetTmpLimHeat, 3500, 0, 5000, PrivenoUnit.DEG_ABS);//todo HIGHLIGHT FOR HEAT SOURCE
        setConfigProperty(INDEX_SuppTmpLimFanStop, 400, -4000, 4000, PrivenoUnit.DEG_ABS);//todo HIGHLIGHT FOR COOL SOURCE
        setConfigProperty(INDEX_SuppTmpLimFanStart, 1200, -3800, 4000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_OutTmpLimPrehEN, 1200, -10000, 2100, PrivenoUnit.DEG_ABS);//todo HIGHLIGHT FOR HEAT SOURCE
        setConfigProperty(INDEX_OutTmpLimC1, -4000, -4000, 4000, PrivenoUnit.DEG_ABS);//todo HIGHLIGHT FOR COOL SOURCE
        setConfigProperty(INDEX_OutTmpLimC2, 1200, -4000, 4000, PrivenoUnit.DEG_ABS);//todo HIGHLIGHT FOR COOL SOURCE
        setConfigProperty(INDEX_OutTmpLimHeat, 3000, 0, 5000, PrivenoUnit.DEG_ABS);//todo HIGHLIGHT FOR HEAT SOURCE
        setConfigProperty(INDEX_OutUnocFanRestartLow, -4000, -4000, 4000, PrivenoUnit.DEG_ABS);//todo HIGHLIGHT FOR COOL/HEAT SOURCE
        setConfigProperty(INDEX_OutUnocFanRestartHi, 4000, -4000, 4000, PrivenoUnit.DEG_ABS);//todo HIGHLIGHT FOR COOL/HEAT SOURCE
        setConfigProperty(INDEX_DelayHeatCool, 5, 0, 100, PrivenoUnit.MIN);
        setConfigProperty(INDEX_DeadbandHeatCool, 20, 0, 30, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_PrioMode, 1, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_ManPrio, 1, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_PrioSwitchOutTemp, 800, -2000, 3000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_PrioSwitchDiff, 400, 0, 2000, PrivenoUnit.DEG_REL);
        setConfigProperty(INDEX_SupTempCalib, 0, -2000, 2000, PrivenoUnit.DEG_REL);
        setConfigProperty(INDEX_OutTempCalib, 0, -2000, 2000, PrivenoUnit.DEG_REL);
        setConfigProperty(INDEX_RetTempCalib, 0, -2000, 2000, PrivenoUnit.DEG_REL);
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
        setConfigProperty(INDEX_DemFilter, 10, 0, 100, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_ListRefreshRate, 30, 0, 250, PrivenoUnit.MIN);
        setConfigProperty(INDEX_MathRefreshRate, 3, 1, 250, PrivenoUnit.SEC);
        setConfigProperty(INDEX_NetSupTemp, 0, 0, 127, PrivenoUnit.NONE);
        setConfigProperty(INDEX_CoolPrioZone[0], 0, 0, 127, PrivenoUnit.NONE);
        setConfigProperty(INDEX_CoolPrioZone[1], 0, 0, 127, PrivenoUnit.NONE);
        setConfigProperty(INDEX_CoolPrioZone[2], 0, 0, 127, PrivenoUnit.NONE);
        setConfigProperty(INDEX_MWUpEn, 0, 0, 7, PrivenoUnit.NONE);
        setConfigProperty(INDEX_MWUpTime, 0, 0, 300, PrivenoUnit.MIN);
        setConfigProperty(INDEX_OutTempOverrEn[0], 0, 0, 15, PrivenoUnit.NONE);
        setConfigProperty(INDEX_OutTempOverrEn[1], 0, 0, 15, PrivenoUnit.NONE);
        setConfigProperty(INDEX_OutOverrTemp[0], -2000, -3000, 4000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_OutOverrTemp[1], -2000, -3000, 4000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_Out3OverrVal[0], 0, 0, 100, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_Out3OverrVal[1], 0, 0, 100, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_Out4OverrVal[0], 0, 0, 100, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_Out4OverrVal[1], 0, 0, 100, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_BaudRate[0], 3, 0, 5, PrivenoUnit.NONE);
        setConfigProperty(INDEX_BaudRate[1], 3, 0, 5, PrivenoUnit.NONE);
        setConfigProperty(INDEX_Parity[0], 0, 0, 2, PrivenoUnit.NONE);
        setConfigProperty(INDEX_Parity[1], 0, 0, 2, PrivenoUnit.NONE);
        setConfigProperty(INDEX_StopBits[0], 0, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_StopBits[1], 0, 0, 1, PrivenoUnit.NONE);

        // One spec object with range 0 to 65535 is shared by all eight slave entries, each
        // defaulting to 0.
        NumRegSpecs slaveRec_specs = new NumRegSpecs(0, 65535, PrivenoUnit.NONE);
        for (int i = 0; i < INDEX_SlaveList.length; i++)
            setConfigProperty(INDEX_SlaveList[i], 0, slaveRec_specs);
        setConfigProperty(INDEX_LimSupCool, 900, -4000, 4000, PrivenoUnit.DEG_ABS); //todo HIGHLIGHT FOR COOL SOURCE
        setConfigProperty(INDEX_LimSupHeat, 5000, 2150, 10000, PrivenoUnit.DEG_ABS);//todo HIGHLIGHT FOR HEAT SOURCE
        setConfigProperty(INDEX_Out5OverrVal[0], 0, 0, 100, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_Out5OverrVal[1], 0, 0, 100, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_AllDampOverr, 0xFF, 0, 0xFF, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_SuppOut5ModLimit, 4000, 2150, 5500, PrivenoUnit.DEG_ABS); //todo HIGHLIGHT FOR HEAT SOURCE
        setConfigProperty(INDEX_EnAbsoluteOverr, 0, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_MathUnocMode, 0, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_AnCoolRange, 0, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_AnCoolRevAct, 0, 0, 1, PrivenoUnit.NONE);//todo HIGHLIGHT FOR COOL SOURCE
        setConfigProperty(INDEX_FanOccSeq, 4, 0, 4, PrivenoUnit.NONE);
        // The preheat low limit is one of the four preheat properties that Validate range-checks
        // when INDEX_AOA_func is 1 or 2.
        setConfigProperty(INDEX_PreheatLowLim, 1300, 500, 4000, PrivenoUnit.DEG_ABS);//todo HIGHLIGHT FOR HEAT SOURCE
        setConfigProperty(INDEX_EnDehumSeq, 0, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_EnDehumPH, 1, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_DehumPreheatSP, 2000, 500, 3000, PrivenoUnit.DEG_ABS);//todo HIGHLIGHT FOR HEAT SOURCE
        setConfigProperty(INDEX_DehumDampMinPos, 50, 0, 100, PrivenoUnit.PERCENT);
        // The dehumidification defaults 50/20 and 80/20 pass Validate's on/off checks. 60 and 90
        // stay at or below 99, 40 and 70 stay at least 1, and both activation (60 < 90) and
        // release (40 < 70) rise.
        setConfigProperty(INDEX_DehumCoolSP1, 50, 0, 100, PrivenoUnit.PERCENT);//todo HIGHLIGHT FOR COOL SOURCE
        setConfigProperty(INDEX_DehumCoolSP2, 80, 0, 100, PrivenoUnit.PERCENT);//todo HIGHLIGHT FOR COOL SOURCE
        setConfigProperty(INDEX_DehumCoolDiff1, 20, 8, 99, PrivenoUnit.PERCENT);//todo HIGHLIGHT FOR COOL SOURCE
        setConfigProperty(INDEX_DehumCoolDiff2, 20, 8, 99, PrivenoUnit.PERCENT);//todo HIGHLIGHT FOR COOL SOURCE
        setConfigProperty(INDEX_Out4MinOffTime, 5, 0, 15, PrivenoUnit.MIN);//todo HIGHLIGHT FOR HEAT SOURCE
        setConfigProperty(INDEX_CoolPrioLowOnly, 1, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_AOAFreezeProtectPos, 0, 0, 100, PrivenoUnit.PERCENT);//todo HIGHLIGHT FOR HEAT SOURCE
        setConfigProperty(INDEX_digitInputMode, 0, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_ShowOutsideSensor, 1, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_ShowReturnSensor, 1, 0, 1, PrivenoUnit.NONE);
        // The supply-sensor flag has minimum and maximum both 1, so 1 is its only in-range value,
        // unlike the return and outside flags.
        setConfigProperty(INDEX_ShowSupplySensor, 1, 1, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_ShowFilter, 1, 0, 1, PrivenoUnit.NONE);
        // ShowMath is a bit mask with range 0 to 31, five bits, one per math channel read by
        // updateIconInfo_strings. The default 1 sets only bit 0, so only the first math value is
        // shown.
        setConfigProperty(INDEX_ShowMath, 1, 0, 31, PrivenoUnit.NONE);
        setConfigProperty(INDEX_ShowFan, 1, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_ConstCoolSeqEn, 0, 0, 1, PrivenoUnit.NONE);//todo HIGHLIGHT FOR COOL SOURCE
        setConfigProperty(INDEX_ConstCoolSPCalcMode, 0, 0, 3, PrivenoUnit.NONE);//todo HIGHLIGHT FOR COOL SOURCE
        setConfigProperty(INDEX_CoolScaleTempMin, 1200, -4000, 4000, PrivenoUnit.DEG_ABS);//todo HIGHLIGHT FOR COOL SOURCE
        setConfigProperty(INDEX_CoolScaleTempMax, 1800, -4000, 4000, PrivenoUnit.DEG_ABS);//todo HIGHLIGHT FOR COOL SOURCE
        setConfigProperty(INDEX_ConstCoolDifferential, 500, 100, 1500, PrivenoUnit.DEG_REL);//todo HIGHLIGHT FOR COOL SOURCE
        setConfigProperty(INDEX_ComprInterstageActDelay, 3, 0, 60, PrivenoUnit.MIN);//todo HIGHLIGHT FOR COOL SOURCE
        setConfigProperty(INDEX_ComprInterstageDeactDelay, 2, 0, 60, PrivenoUnit.MIN);//todo HIGHLIGHT FOR COOL SOURCE
        setConfigProperty(INDEX_ModulatingCoolProp, 2000, 0, 3000, PrivenoUnit.DEG_REL);//todo HIGHLIGHT FOR COOL SOURCE
        setConfigProperty(INDEX_ModulatingCoolIntegral, 1500, 0, 6000, PrivenoUnit.MIN);//todo HIGHLIGHT FOR COOL SOURCE
        setConfigProperty(INDEX_ConstCoolMornWarmUpSeqEn, 0, 0, 15, PrivenoUnit.NONE);
        setConfigProperty(INDEX_ConstCoolMornWarmUpTime, 30, 0, 250, PrivenoUnit.MIN);
        setConfigProperty(INDEX_ConstCoolMornWarmUpOutTemp, 1300, -4000, 4000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_ConstCoolMornWarmUpDampOvrMode, 50, 0, 255, PrivenoUnit.NONE);
        setConfigProperty(INDEX_ConstCoolMornWarmUpDO4RetTemp, 1950, 0, 4000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_ConstCoolMornWarmUpAO1RetTemp, 1300, 0, 4000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_ConstCoolSupplyLowLimitDO4, 1000, 0, 4000, PrivenoUnit.DEG_ABS);//todo HIGHLIGHT FOR COOL SOURCE
        setConfigProperty(INDEX_ConstCoolSupplyLowLimitDifferential, 200, 100, 1500, PrivenoUnit.DEG_ABS);//todo HIGHLIGHT FOR COOL SOURCE
        setConfigProperty(INDEX_ConstCoolSupplyLowLimitSetup, 0, 0, 7, PrivenoUnit.NONE);//todo HIGHLIGHT FOR COOL SOURCE
        setConfigProperty(INDEX_ConstCoolScaleDemandMin, 20, 0, 100, PrivenoUnit.PERCENT);//todo HIGHLIGHT FOR COOL SOURCE
        setConfigProperty(INDEX_ConstCoolScaleDemandMax, 30, 0, 100, PrivenoUnit.PERCENT);//todo HIGHLIGHT FOR COOL SOURCE
        setConfigProperty(INDEX_ConstCoolTargetMin, 1300, 500, 3000, PrivenoUnit.DEG_ABS);//todo HIGHLIGHT FOR COOL SOURCE
        setConfigProperty(INDEX_ConstCoolTargetMax, 1800, 500, 3000, PrivenoUnit.DEG_ABS);//todo HIGHLIGHT FOR COOL SOURCE
        // This is the only entry in this method with unit YES1_NO0.
        setConfigProperty(INDEX_IgnoreProofOfFan, 0, 0, 1, PrivenoUnit.YES1_NO0);

        // A second spec with the same 0 to 65535 range serves the participant lists. Both override
        // lists default each entry to 0, and the warm-up list defaults each entry to 0xFFFF.
        NumRegSpecs numRegSpecs_slaveRec = new NumRegSpecs(0, 65535, PrivenoUnit.NONE);
        for (int i : INDEX_OutOverrideParticip1)
            setConfigProperty(i, 0, numRegSpecs_slaveRec);
        for (int i : INDEX_OutOverrideParticip2)
            setConfigProperty(i, 0, numRegSpecs_slaveRec);
        for (int i : INDEX_MWupParticip)
            setConfigProperty(i, 0xFFFF, numRegSpecs_slaveRec);

        // The first cooling override picks its ForgettingType by firmware version. Below 520 it
        // uses _0AUTO_1OFF_2ON like the other on/off overrides; from 520 it uses
        // _0TO100MODULATE__ELSE_AUTO like the analog heating output. Its range stays 0 to 0xFF in
        // both cases.
        OverrideSpecs.ForgettingType forgetvysForMinGTOx20 = (this.info.sw_v < 520) ? OverrideSpecs.ForgettingType._0AUTO_1OFF_2ON : OverrideSpecs.ForgettingType._0TO100MODULATE__ELSE_AUTO;
        SetOverrideProperty(INDEX_CoolOverr[0], 0, 0xFF, PrivenoUnit.PERCENT, forgetvysForMinGTOx20);
        SetOverrideProperty(INDEX_CoolOverr[1], 0, 2, PrivenoUnit.NONE, OverrideSpecs.ForgettingType._0AUTO_1OFF_2ON);
        SetOverrideProperty(INDEX_CoolOverr[2], 0, 2, PrivenoUnit.NONE, OverrideSpecs.ForgettingType._0AUTO_1OFF_2ON);
        SetOverrideProperty(INDEX_CoolOverr[3], 0, 2, PrivenoUnit.NONE, OverrideSpecs.ForgettingType._0AUTO_1OFF_2ON);
        SetOverrideProperty(INDEX_Heat_DOA_Overr, 0, 2, PrivenoUnit.NONE, OverrideSpecs.ForgettingType._0AUTO_1OFF_2ON);
        SetOverrideProperty(INDEX_Heat_AOA_Overr, 0, 0xFF, PrivenoUnit.PERCENT, OverrideSpecs.ForgettingType._0TO100MODULATE__ELSE_AUTO);
        SetOverrideProperty(INDEX_FanOverr, 0, 2, PrivenoUnit.NONE, OverrideSpecs.ForgettingType._0AUTO_1OFF_2ON);
        SetOverrideProperty(INDEX_SchedOverr, 0, 2, PrivenoUnit.NONE, OverrideSpecs.ForgettingType._0AUTO_1OFF_2ON);
        // Each of the five math names is a text property at INDEX_MathNames with slot i. It
        // defaults to the localized math label followed by i + 1, so the third name gets 3
        // appended.
        for (int i = 0; i < mathNames.length; i++)
            mathNames[i] = SetConfigPropText(INDEX_MathNames, i, ConfigPropText.TextCpType.LSB_first, 8, S.getString(R.string.math, S.F.C1, S.F.AS) + (i + 1));
    }

    @Override
    public DevType getType() {
        // The same value feeds the fixed device-type entry in CreateDeviceProperties through its
        // ordinal.
        return DevType.BRT;
    }

    /**
     * Adds one poll element per live input to the given map, gated by SW: stages 3 and 4 from 400,
     * dehumidification status from 550, and the unoccupancy override status from 700. Inputs 18 to
     * 23 are not added here. IdxM positions are passed by .idx, and a few entries pass an extra
     * short argument: 2 for stage 1 and output 5, and 3 for the override status.
     */
    @Override
    public void onGetPollDataMap(int SW, HashMap<Integer, PollElementDef> pollDataMap) {
        createPollElem(INDEX_SupplyTemp, pollDataMap);
        createPollElem(INDEX_ReturnTemp, pollDataMap);
        createPollElem(INDEX_OutsideTemp, pollDataMap);
        createPollElem(INDEX_Occupancy, pollDataMap);
        createPollElem(INDEX_Cool1, (short) 2, pollDataMap);
        createPollElem(INDEX_Cool2.idx, pollDataMap);
        if (SW >= 400) {
            createPollElem(INDEX_Cool3.idx, pollDataMap);
            createPollElem(INDEX_Cool4.idx, pollDataMap);
        }
        createPollElem(INDEX_DOA.idx, pollDataMap);
        createPollElem(INDEX_AOA.idx, (short) 2, pollDataMap);
        createPollElem(INDEX_Math[0].idx, pollDataMap);
        createPollElem(INDEX_Math[1].idx, pollDataMap);
        createPollElem(INDEX_Math[2].idx, pollDataMap);
        createPollElem(INDEX_Math[3].idx, pollDataMap);
        createPollElem(INDEX_Math[4].idx, pollDataMap);
        createPollElem(INDEX_Fan.idx, pollDataMap);
        if (SW >= 550) {
            createPollElem(INDEX_DehumidStatus, pollDataMap);
        }
        if (SW >= 700) {
            createPollElem(INDEX_UnoccupancyOverrideStatus, (short) 3, pollDataMap);
        }
    }

    /**
     * The offline icon is the fixed mastergrey drawable whatever the settings.
     */
    @Override
    public int updateIcon_offline() {
        return R.drawable.mastergrey;
    }

    /**
     * Collects rule violations into errors_HARD of a fresh ValidateReport and never returns early,
     * so one call can report many. Most values come from getConfigValue; the limit checks read
     * info.readHoldTableBuffer_entry directly, and the preheat group uses VR.check_inRange on the
     * property objects.
     */
    @Override
    public ValidateReport Validate() {
        ValidateReport VR = new ValidateReport();

        // ********** FAN ********** //
        int fanOccSeq = this.getConfigValue(INDEX_FanOccSeq);
        int fanUnocSeq = this.getConfigValue(INDEX_FanUnocSeq);
        int fanOverrSeq = this.getConfigValue(INDEX_FanOverrSeq);
        // A fan sequence of 1 or 3 counts as using heat, and 2 or 3 as using cool, across the
        // occupied, unoccupied and override sequences. A 3 anywhere therefore triggers both
        // setpoint checks.
        boolean anyHeat = fanOccSeq == 1 || fanOccSeq == 3
                || fanUnocSeq == 1 || fanUnocSeq == 3
                || fanOverrSeq == 1 || fanOverrSeq == 3;
        if (anyHeat) {
            int fan_heat = getConfigValue(INDEX_FanHeatSP);
            if (fan_heat < 0 || fan_heat > 100)//todo HIGHLIGHT FOR HEAT SOURCE
                VR.errors_HARD.add(getResString(R.string.error_fan_heat_sp_0_to_100));
        }
        boolean anyCool = fanOccSeq == 2 || fanOccSeq == 3
                || fanOverrSeq == 2 || fanOverrSeq == 3
                || fanUnocSeq == 2 || fanUnocSeq == 3;
        if (anyCool) {
            int fan_cool = getConfigValue(INDEX_FanCoolSP);
            if (fan_cool < 0 || fan_cool > 100)//todo HIGHLIGHT FOR COOL SOURCE
                VR.errors_HARD.add(getResString(R.string.error_fan_heat_sp_0_to_100));
        }
        // The minimum cycle time is checked against 0 to 120 whatever the fan sequences are.
        int fan_min_cycle_time = getConfigValue(INDEX_FanMinCycleTime);
        if (fan_min_cycle_time < 0 || fan_min_cycle_time > 120)
            VR.errors_HARD.add(getResString(R.string.error_fan_min_cycle_time));

        // ********** COOL ********** //
        int coolMode = getConfigValue(INDEX_CoolMode);
        // Cooling stage rules run only when NumHelper.isWithin accepts coolMode against 1 and 4.
        // Stage n is then checked only if coolMode is at least n, so mode 2 checks stages 1 and 2
        // and the ordering between them.
        if (NumHelper.isWithin(coolMode, 1, 4)) {
            int[] coolTemps = new int[4];
            int[] coolDiffs = new int[4];
            for (int i = 0; i < 4; i++) {
                coolTemps[i] = getConfigValue(INDEX_CoolSP[i]);//todo HIGHLIGHT FOR COOL SOURCE
                coolDiffs[i] = getConfigValue(INDEX_CoolDiff[i]);//todo HIGHLIGHT FOR COOL SOURCE
            }
            // Per stage, the setpoint must be within 5 to 95, the differential at least 7,
            // setpoint plus half the differential below 100, and the setpoint above half the
            // differential. Halves use integer division, so a differential of 15 counts as 7:
            // setpoint 93 gives 100 and fails, while 92 gives 99 and passes.
            if (coolMode >= 1) {
                if (coolTemps[0] < 5 || coolTemps[0] > 95) {
                    VR.errors_HARD.add(getResString(R.string.error_cool_sp_not_within__5_95));
                }
                if (coolDiffs[0] < 7) {
                    VR.errors_HARD.add(getResString(R.string.error_cool_diff_limit));
                }
                if (coolTemps[0] + coolDiffs[0] / 2 >= 100) {
                    VR.errors_HARD.add(getResString(R.string.error_cool_sp_diff_sum));
                }
                if (coolTemps[0] <= coolDiffs[0] / 2) {
                    VR.errors_HARD.add(getResString(R.string.error_cool_diff_bigger_sp));
                }
            }
            // Stages 2 to 4 repeat the stage 1 checks on their own pair and add the same message
            // texts.
            if (coolMode >= 2) {
                if (coolTemps[1] < 5 || coolTemps[1] > 95) {
                    VR.errors_HARD.add(getResString(R.string.error_cool_sp_not_within__5_95));
                }
                if (coolDiffs[1] < 7) {
                    VR.errors_HARD.add(getResString(R.string.error_cool_diff_limit));
                }
                if (coolTemps[1] + coolDiffs[1] / 2 >= 100) {
                    VR.errors_HARD.add(getResString(R.string.error_cool_sp_diff_sum));
                }
                if (coolTemps[1] <= coolDiffs[1] / 2) {
                    VR.errors_HARD.add(getResString(R.string.error_cool_diff_bigger_sp));
                }
            }
            if (coolMode >= 3) {
                if (coolTemps[2] < 5 || coolTemps[2] > 95) {
                    VR.errors_HARD.add(getResString(R.string.error_cool_sp_not_within__5_95));
                }
                if (coolDiffs[2] < 7) {
                    VR.errors_HARD.add(getResString(R.string.error_cool_diff_limit));
                }
                if (coolTemps[2] + coolDiffs[2] / 2 >= 100) {
                    VR.errors_HARD.add(getResString(R.string.error_cool_sp_diff_sum));
                }
                if (coolTemps[2] <= coolDiffs[2] / 2) {
                    VR.errors_HARD.add(getResString(R.string.error_cool_diff_bigger_sp));
                }
            }
            if (coolMode >= 4) {
                if (coolTemps[3] < 5 || coolTemps[3] > 95) {
                    VR.errors_HARD.add(getResString(R.string.error_cool_sp_not_within__5_95));
                }
                if (coolDiffs[3] < 7) {
                    VR.errors_HARD.add(getResString(R.string.error_cool_diff_limit));
                }
                if (coolTemps[3] + coolDiffs[3] / 2 >= 100) {
                    VR.errors_HARD.add(getResString(R.string.error_cool_sp_diff_sum));
                }
                if (coolTemps[3] <= coolDiffs[3] / 2) {
                    VR.errors_HARD.add(getResString(R.string.error_cool_diff_bigger_sp));
                }
            }
            // Setpoints must rise strictly from stage to stage; equal setpoints count as an error.
            if (coolMode >= 2 && coolTemps[1] <= coolTemps[0]) {
                VR.errors_HARD.add(getResString(R.string.error_sp1_bigger_sp2));
            }
            if (coolMode >= 3 && coolTemps[2] <= coolTemps[1]) {
                VR.errors_HARD.add(getResString(R.string.error_sp2_bigger_sp3));
            }
            if (coolMode >= 4 && coolTemps[3] <= coolTemps[2]) {
                VR.errors_HARD.add(getResString(R.string.error_sp3_bigger_sp4));
            }
            // Activation points (setpoint + differential/2) must also rise strictly. Stage 1 at
            // 50/20 and stage 2 at 55/30 give 60 and 70, which passes.
            if (coolMode >= 2 && coolTemps[0] + coolDiffs[0] / 2 >= coolTemps[1] + coolDiffs[1] / 2) {
                VR.errors_HARD.add(getResString(R.string.error_st2_activation));
            }
            if (coolMode >= 3 && coolTemps[1] + coolDiffs[1] / 2 >= coolTemps[2] + coolDiffs[2] / 2) {
                VR.errors_HARD.add(getResString(R.string.error_st3_activation));
            }
            if (coolMode >= 4 && coolTemps[2] + coolDiffs[2] / 2 >= coolTemps[3] + coolDiffs[3] / 2) {
                VR.errors_HARD.add(getResString(R.string.error_st4_activation));
            }
            // Release points (setpoint − differential/2) must rise strictly too. The same 50/20
            // and 55/30 pair gives 40 and 40, so this check fails even though activation passed.
            if (coolMode >= 2 && coolTemps[0] - coolDiffs[0] / 2 >= coolTemps[1] - coolDiffs[1] / 2) {
                VR.errors_HARD.add(getResString(R.string.error_st2_deactivation));
            }
            if (coolMode >= 3 && coolTemps[1] - coolDiffs[1] / 2 >= coolTemps[2] - coolDiffs[2] / 2) {
                VR.errors_HARD.add(getResString(R.string.error_st3_deactivation));
            }
            if (coolMode >= 4 && coolTemps[2] - coolDiffs[2] / 2 >= coolTemps[3] - coolDiffs[3] / 2) {
                VR.errors_HARD.add(getResString(R.string.error_st4_deactivation));
            }
        }

        // ********** HEAT ********** //
        int heatDOA = getConfigValue(INDEX_DOA_func);
        int out4SP = getConfigValue(INDEX_Out4SP);
        int out4Diff = getConfigValue(INDEX_Out4Diff);//todo HIGHLIGHT FOR HEAT SOURCE
        // Output-4 rules apply only when INDEX_DOA_func is 2 and use the full differential, not
        // half as in the cooling stages: setpoint 60 with differential 40 gives 100 and fails.
        if (heatDOA == 2) {
            if (out4SP + out4Diff >= 100) {
                VR.errors_HARD.add(getResString(R.string.error_O4_sum_sp_diff_gt_100));
            }
            if (out4SP <= out4Diff) {
                VR.errors_HARD.add(getResString(R.string.error_O4_sp_smaller_diff));
            }
        }
        int heatAOA = getConfigValue(INDEX_AOA_func);
        int out5SP = getConfigValue(INDEX_Out5SP);
        int heat_prop = getConfigValue(INDEX_AOA_heatMode);//todo HIGHLIGHT FOR HEAT SOURCE
        int bandprop = getConfigValue(INDEX_Out5Band);

        // The output-5 rules depend on INDEX_AOA_heatMode alone and run whatever INDEX_AOA_func is
        // set to. Mode 0 treats the band as a span above the setpoint: setpoint plus band may
        // reach 100 but not exceed it, and the band must be above 4.
        if (heat_prop == 0) {
            if (out5SP + bandprop > 100)//todo HIGHLIGHT FOR HEAT SOURCE
                VR.errors_HARD.add(getResString(R.string.error_O5_sum_sp_prop_gt_100));
            if (bandprop <= 4)//todo HIGHLIGHT FOR HEAT SOURCE
                VR.errors_HARD.add(getResString(R.string.error_O5_prop_LEQ_4_percent));
        } else {
            // Any other mode treats the band as centred on the setpoint: the band must be at least
            // 8, setpoint + band/2 below 100, and the setpoint above band/2. With band 60 the
            // setpoint must lie between 31 and 69.
            if (bandprop < 8) {
                VR.errors_HARD.add(getResString(R.string.error_O5_diff_LEQ_8_percent));
            }
            if (out5SP + bandprop / 2 >= 100) {
                VR.errors_HARD.add(getResString(R.string.error_O5_sum_half_sp_diff_geq_100));
            }
            if (out5SP <= bandprop / 2) {
                VR.errors_HARD.add(getResString(R.string.error_O5_sp_geq_half_div));
            }
        }
        // The preheat checks run for INDEX_AOA_func 1 or 2. The four preheat properties must be
        // within their own ranges, and INDEX_SuppOut5ModLimit must be strictly above the preheat
        // setpoint.
        if (heatAOA == 1 || heatAOA == 2) {
            VR.check_inRange(S.getString(R.string.preheatSetpoint, S.F.C1), this.getConfigProperty(INDEX_PreheatSP));
            VR.check_inRange(S.getString(R.string.preheatProportional, S.F.C1), this.getConfigProperty(INDEX_PreheatProp));
            VR.check_inRange(S.getString(R.string.preheatIntegral, S.F.C1), this.getConfigProperty(INDEX_PreheatInteg));
            VR.check_inRange(S.getString(R.string.preheatLowLimit, S.F.C1), this.getConfigProperty(INDEX_PreheatLowLim));//todo HIGHLIGHT FOR HEAT SOURCE

            int preheatSP = getConfigValue(INDEX_PreheatSP);//todo HIGHLIGHT FOR HEAT SOURCE
            int limit = getConfigValue(INDEX_SuppOut5ModLimit);//todo HIGHLIGHT FOR HEAT SOURCE
            if (limit <= preheatSP) {
                VR.errors_HARD.add(getResString(R.string.error_preheat_LT_out5modLim));
            }
        }

        // ********** LIMITS ********** //
        if (info.readHoldTableBuffer_entry(INDEX_RetTmpLimC1)//todo HIGHLIGHT FOR COOL SOURCE
                >= info.readHoldTableBuffer_entry(INDEX_RetTmpLimC2)) { //todo HIGHLIGHT FOR COOL SOURCE
            // Like the three checks after it, this limit rule runs whatever the modes are, and
            // reads raw values from the holding-table buffer instead of going through
            // getConfigValue. Equal values fail as well, since each pair must be strictly ordered.
            VR.errors_HARD.add(getResString(R.string.error_cool_ret_lim1_bigger_cool_ret_lim2));
        }
        if (info.readHoldTableBuffer_entry(INDEX_LimSupCool)//todo HIGHLIGHT FOR COOL SOURCE
                <= info.readHoldTableBuffer_entry(INDEX_SuppTmpLimFanStop)) {//todo HIGHLIGHT FOR COOL SOURCE
            VR.errors_HARD.add(getResString(R.string.error_fan_stop_lim_bigger_cool_sup_lim));
        }
        if (info.readHoldTableBuffer_entry(INDEX_OutTmpLimC1)//todo HIGHLIGHT FOR COOL SOURCE
                >= info.readHoldTableBuffer_entry(INDEX_OutTmpLimC2)) {//todo HIGHLIGHT FOR COOL SOURCE
            VR.errors_HARD.add(getResString(R.string.error_cool_out_lim1_bigger_cool_out_lim2));
        }
        if (info.readHoldTableBuffer_entry(INDEX_OutUnocFanRestartLow)//todo HIGHLIGHT FOR COOL/HEAT SOURCE
                >= info.readHoldTableBuffer_entry(INDEX_OutUnocFanRestartHi)) {//todo HIGHLIGHT FOR COOL/HEAT SOURCE
            VR.errors_HARD.add(getResString(R.string.error_lo_lim_bigger_hi_lim));
        }

        // ********** DEHUMIDIFICATION ********** //
        if (getConfigValue(INDEX_EnDehumSeq) == 1) {
            // Dehumidification rules apply only when INDEX_EnDehumSeq is 1 and branch on the
            // cooling mode. Below 5, including 0, the on/off rules apply; at exactly 5 the
            // proportional ones do; above 5, none do.
            if (getConfigValue(INDEX_CoolMode) < 5) {
                // Stage 1 reports at most one error. A differential under 8 stops the chain; after
                // that, the upper sum (setpoint + differential/2 over 99) is checked before the
                // lower one (setpoint − differential/2 under 1). Example: 95 with 10 gives 100 and
                // fails the upper check.
                if (getConfigValue(INDEX_DehumCoolDiff1) < 8) {//todo HIGHLIGHT FOR COOL SOURCE
                    VR.errors_HARD.add(getResString(R.string.error_dehum_diff_limit));
                } else//ONOFF PROP
                    if (getConfigValue(INDEX_DehumCoolSP1) + (getConfigValue(INDEX_DehumCoolDiff1) / 2) > 99) {
                        VR.errors_HARD.add(getResString(R.string.error_dehum_sp1_diff1_sum));//todo HIGHLIGHT FOR COOL SOURCE
                    } else if (getConfigValue(INDEX_DehumCoolSP1) - (getConfigValue(INDEX_DehumCoolDiff1) / 2) < 1) {
                        VR.errors_HARD.add(getResString(R.string.error_dehum_diff1_bigger_sp1));//todo HIGHLIGHT FOR COOL SOURCE
                    }

                //stage2
                if (getConfigValue(INDEX_CoolMode) > 1) {
                    // Stage 2 runs from cooling mode 2 and again reports only the first failing
                    // rule: its own upper and lower sums, then setpoint 1 below setpoint 2, then
                    // rising activation and release points.
                    if (getConfigValue(INDEX_DehumCoolSP2) + (getConfigValue(INDEX_DehumCoolDiff2) / 2) > 99) {//todo HIGHLIGHT FOR COOL SOURCE
                        VR.errors_HARD.add(getResString(R.string.error_dehum_sp2_diff2_sum));//todo HIGHLIGHT FOR COOL SOURCE
                    } else if (getConfigValue(INDEX_DehumCoolSP2) - (getConfigValue(INDEX_DehumCoolDiff2) / 2) < 1) {//todo HIGHLIGHT FOR COOL SOURCE
                        VR.errors_HARD.add(getResString(R.string.error_dehum_diff2_bigger_sp2));//todo HIGHLIGHT FOR COOL SOURCE
                    } else if (getConfigValue(INDEX_DehumCoolSP1) >= getConfigValue(INDEX_DehumCoolSP2)) {//todo HIGHLIGHT FOR COOL SOURCE
                        VR.errors_HARD.add(getResString(R.string.error_dehum_sp1_bigger_sp2));//todo HIGHLIGHT FOR COOL SOURCE
                    } else if (getConfigValue(INDEX_DehumCoolSP1) + getConfigValue(INDEX_DehumCoolDiff1) / 2 >= getConfigValue(INDEX_DehumCoolSP2) + getConfigValue(INDEX_DehumCoolDiff2) / 2) {//todo HIGHLIGHT FOR COOL SOURCE
                        VR.errors_HARD.add(getResString(R.string.error_dehum_st2_activation));//todo HIGHLIGHT FOR COOL SOURCE
                    } else if (getConfigValue(INDEX_DehumCoolSP1) - getConfigValue(INDEX_DehumCoolDiff1) / 2 >= getConfigValue(INDEX_DehumCoolSP2) - getConfigValue(INDEX_DehumCoolDiff2) / 2) {//todo HIGHLIGHT FOR COOL SOURCE
                        VR.errors_HARD.add(getResString(R.string.error_dehum_st2_deactivation));//todo HIGHLIGHT FOR COOL SOURCE
                    }
                }
                //****PROP***//
            } else if (getConfigValue(INDEX_CoolMode) == 5) {
                // Proportional mode uses the full differential as a band that must be at least 8,
                // with setpoint + band at most 100. So 80 with 20 passes and 81 with 20 fails.
                if (getConfigValue(INDEX_DehumCoolDiff1) < 8) {//todo HIGHLIGHT FOR COOL SOURCE
                    VR.errors_HARD.add(getResString(R.string.error_dehum_prop_limit));
                } else if (getConfigValue(INDEX_DehumCoolSP1) + getConfigValue(INDEX_DehumCoolDiff1) > 100) {
                    VR.errors_HARD.add(getResString(R.string.error_dehum_sp1_prop1_sum));//todo HIGHLIGHT FOR COOL SOURCE
                }
            }
        }
        return VR;
    }

    /**
     * Resolves a message id through AppContext; every validation text goes through here.
     */
    private String getResString(int resStrId) {
        return AppContext.getResString(resStrId);
    }

    /**
     * Heating is derived from applied settings (getAppliedCfgVal) and live input values, and is
     * true when any of three cases holds. Output 4 is in mode 2 and non-zero; or output 5 is in
     * mode 3 and non-zero; or output 5 is in mode 2 and non-zero, unless output 4 is in mode 1 and
     * reads exactly 1.
     */
    public final boolean isHeating() {
        final int getHeat1ModeSelected = this.getAppliedCfgVal(INDEX_DOA_func);
        final int getHeat2ModeSelected = this.getAppliedCfgVal(INDEX_AOA_func);
        final int isHeat1Active = this.getVisValue(INDEX_DOA.idx);
        final int isHeat2Active = this.getVisValue(INDEX_AOA.idx);

        boolean heat1_isOn = getHeat1ModeSelected == 2 && isHeat1Active != 0;
        boolean heat2_isOn = getHeat2ModeSelected == 3 && isHeat2Active != 0;
        // Example: INDEX_DOA_func 1 with output 4 at 1, and INDEX_AOA_func 2 with output 5 at 40.
        // heat1 needs mode 2 and heat2 needs mode 3, so both are false, and heat3 is excluded by
        // the mode-1 output, giving false. With output 4 at 0 the same setup gives true.
        boolean heat3_isOn = getHeat2ModeSelected == 2 && isHeat2Active != 0 && (getHeat1ModeSelected != 1 || isHeat1Active != 1);
        return heat1_isOn || heat2_isOn || heat3_isOn;
    }

    /**
     * Cooling counts as active only from the stage-1 input; any non-zero value in its 0 to 0xFF
     * range counts, and stages 2 to 4 are not consulted.
     */
    public final boolean isCooling() {
        final int isCool1Active = this.getVisValue(INDEX_Cool1);
        return isCool1Active != 0;
    }

    /**
     * Declared nullable by the override, but this body returns a boxed true or false on every
     * call: true only when the occupancy input reads exactly 1.
     */
    @Nullable
    @Override
    public Boolean isOccupied() {
        return this.getVisValue(INDEX_Occupancy) == 1;
    }

    /**
     * Passes the two derived states to TemperatureFunction.fromHeatCool; both can be true at once,
     * as nothing here makes them exclusive.
     */
    @Override
    public TemperatureFunction getTemperatureFunction() {
        return TemperatureFunction.fromHeatCool(isHeating(), isCooling());
    }

    /**
     * Accepts every software and hardware version pair.
     */
    @Override
    public boolean isRetroCompatible(int sw_v, int hw_v) {
        return true;
    }

    /**
     * Builds display lines in a fixed order: supply, return and outside temperature, each only
     * when its show flag reads 1, then up to five math lines as name, colon and formatted value.
     * The sensor flags use the applied value, while the math bits use getConfigValue. The list is
     * empty when no flag or bit is set.
     */
    @Override
    public ArrayList<String> updateIconInfo_strings() {
        ArrayList<String> devInfos = new ArrayList<>();
        if (this.getAppliedCfgVal(INDEX_ShowSupplySensor) == 1) {
            String suppT = S.getString(R.string.supplyTemp, S.F.C1, S.F.ACS);
            String suppTval = getFormattedVisValue(INDEX_SupplyTemp);
            devInfos.add(suppT + suppTval);
        }
        if (this.getAppliedCfgVal(INDEX_ShowReturnSensor) == 1) {
            String interlockT = S.getString(R.string.returnTemp, S.F.C1, S.F.ACS);
            String interlockTVal = getFormattedVisValue(INDEX_ReturnTemp);
            devInfos.add(interlockT + interlockTVal);
        }
        if (this.getAppliedCfgVal(INDEX_ShowOutsideSensor) == 1) {
            String extT = S.getString(R.string.outsideTemp, S.F.C1, S.F.ACS);
            String extTVal = getFormattedVisValue(INDEX_OutsideTemp);
            devInfos.add(extT + extTVal);
        }
        // Bits 0 to 4 of ShowMath map to math channels 1 to 5, so a mask with bits 0 and 2 set
        // adds the first and third math lines.
        boolean ShowMath_b0 = MathHelper.readBit(getConfigValue(INDEX_ShowMath), 0);
        boolean ShowMath_b1 = MathHelper.readBit(getConfigValue(INDEX_ShowMath), 1);
        boolean ShowMath_b2 = MathHelper.readBit(getConfigValue(INDEX_ShowMath), 2);
        boolean ShowMath_b3 = MathHelper.readBit(getConfigValue(INDEX_ShowMath), 3);
        boolean ShowMath_b4 = MathHelper.readBit(getConfigValue(INDEX_ShowMath), 4);
        if (ShowMath_b0) {
            // The mathNames entries are created in CreateDeviceProperties.
            String name = this.mathNames[0].read();
            String mathVal = getFormattedVisValue(INDEX_Math[0].idx);
            devInfos.add(name + ": " + mathVal);
        }
        if (ShowMath_b1) {
            String name = this.mathNames[1].read();
            String mathVal = getFormattedVisValue(INDEX_Math[1].idx);
            devInfos.add(name + ": " + mathVal);
        }
        if (ShowMath_b2) {
            String name = this.mathNames[2].read();
            String mathVal = getFormattedVisValue(INDEX_Math[2].idx);
            devInfos.add(name + ": " + mathVal);
        }
        if (ShowMath_b3) {
            String name = this.mathNames[3].read();
            String mathVal = getFormattedVisValue(INDEX_Math[3].idx);
            devInfos.add(name + ": " + mathVal);
        }
        if (ShowMath_b4) {
            String name = this.mathNames[4].read();
            String mathVal = getFormattedVisValue(INDEX_Math[4].idx);
            devInfos.add(name + ": " + mathVal);
        }
        return devInfos;
    }

    /**
     * Filled by CreateDeviceProperties and read in updateIconInfo_strings; entries are null until
     * then. Its length of 5 lines up with the five INDEX_Math positions and the five ShowMath
     * bits.
     */
    public final ConfigPropText[] mathNames = new ConfigPropText[5];
    public final int INDEX_SupplyTemp;
    public final int INDEX_ReturnTemp;
    public final int INDEX_OutsideTemp;
    public final int INDEX_Occupancy;
    public final int INDEX_Cool1;
    /**
     * The output and several input positions are IdxM wrappers built from ConfList.BRT rather than
     * literals; code that needs the number reads .idx.
     */
    public final IdxM INDEX_DOA;
    public final IdxM INDEX_AOA;
    public final IdxM INDEX_Cool2;
    public final IdxM INDEX_Cool3;
    public final IdxM INDEX_Cool4;
    public final IdxM INDEX_Fan;
    public final int INDEX_DehumidStatus;
    public final int INDEX_FanProof;
    public final int INDEX_ActivZoneTemp;
    public final int INDEX_ActivHeatSP;
    public final int INDEX_ActivCoolSP;
    public final int INDEX_ActivDemand;
    public final int INDEX_ConstCoolTarget;
    public final int INDEX_UnoccupancyOverrideStatus;
    /**
     * Array lengths fix how many registers the constructor numbers. The loops over
     * INDEX_MathSource, INDEX_MathGroup, INDEX_CoolPrioZone and INDEX_SlaveList use .length, so a
     * longer array here overlaps the literal index that follows it; for example, a fourth priority
     * zone would take 74.
     */
    public final int[] INDEX_CoolSP = new int[4];
    public final int[] INDEX_CoolDiff = new int[4];
    public final int[] INDEX_MathSource = new int[5];
    public final int[] INDEX_MathGroup = new int[5];
    public final int[] INDEX_CoolPrioZone = new int[3];
    public final int[] INDEX_BaudRate = new int[2];
    public final int[] INDEX_Parity = new int[2];
    public final int[] INDEX_StopBits = new int[2];
    public final IdxM[] INDEX_Math = new IdxM[5];
    public final int[] INDEX_CoolOverr = new int[4];
    public final int[] INDEX_SlaveList = new int[8];
    public final int[] INDEX_OutTempOverrEn = new int[2];
    public final int[] INDEX_OutOverrTemp = new int[2];
    public final int[] INDEX_Out3OverrVal = new int[2];
    public final int[] INDEX_Out4OverrVal = new int[2];
    public final int[] INDEX_Out5OverrVal = new int[2];
    /**
     * The participant loops in the constructor count to a literal 8, and CreateIndexBlocks names
     * slot [7] and the +15 offset, so these three lengths are tied to 8.
     */
    public final int[] INDEX_OutOverrideParticip1 = new int[8];
    public final int[] INDEX_OutOverrideParticip2 = new int[8];
    public final int[] INDEX_MWupParticip = new int[8];
    public final int INDEX_DevType;
    public final int INDEX_SoftVer;
    public final int INDEX_HardVer;
    public final int INDEX_FanHeatSP;
    public final int INDEX_FanCoolSP;
    public final int INDEX_FanIntermHeatSrc;
    public final int INDEX_FanIntermCoolSrc;
    public final int INDEX_FanUnocSeq;
    public final int INDEX_FanOverrSeq;
    public final int INDEX_FanMinCycleTime;
    public final int INDEX_CoolMode;
    public final int INDEX_CoolDemSrc;
    public final int INDEX_CoolMinONtime;
    public final int INDEX_CoolMinOFFtime;
    public final int INDEX_HeatDemSrc;
    public final int INDEX_DOA_func;
    public final int INDEX_Out4SP;
    public final int INDEX_Out4Diff;
    public final int INDEX_AOA_func;
    public final int INDEX_Out5RevAct;
    public final int INDEX_Out5Pulsed;
    public final int INDEX_Out5Range;
    public final int INDEX_Out5SP;
    public final int INDEX_AOA_heatMode;
    public final int INDEX_Out5Band;
    public final int INDEX_PreheatSP;
    public final int INDEX_PreheatProp;
    public final int INDEX_PreheatInteg;
    public final int INDEX_RetTmpLimC1;
    public final int INDEX_RetTmpLimC2;
    public final int INDEX_RetTmpLimHeat;
    public final int INDEX_SuppTmpLimFanStop;
    public final int INDEX_SuppTmpLimFanStart;
    public final int INDEX_OutTmpLimPrehEN;
    public final int INDEX_OutTmpLimC1;
    public final int INDEX_OutTmpLimC2;
    public final int INDEX_OutTmpLimHeat;
    public final int INDEX_OutUnocFanRestartLow;
    public final int INDEX_OutUnocFanRestartHi;
    public final int INDEX_DelayHeatCool;
    public final int INDEX_DeadbandHeatCool;
    public final int INDEX_PrioMode;
    public final int INDEX_ManPrio;
    public final int INDEX_PrioSwitchOutTemp;
    public final int INDEX_PrioSwitchDiff;
    public final int INDEX_SupTempCalib;
    public final int INDEX_OutTempCalib;
    public final int INDEX_RetTempCalib;
    public final int INDEX_DemFilter;
    public final int INDEX_ListRefreshRate;
    public final int INDEX_MathRefreshRate;
    public final int INDEX_NetSupTemp;
    public final int INDEX_MWUpEn;
    public final int INDEX_MWUpTime;
    public final int INDEX_DeviceName;
    public final int INDEX_LimSupCool;
    public final int INDEX_LimSupHeat;
    public final int INDEX_AllDampOverr;
    public final int INDEX_SuppOut5ModLimit;
    public final int INDEX_EnAbsoluteOverr;
    public final int INDEX_MathUnocMode;
    public final int INDEX_AnCoolRange;
    public final int INDEX_AnCoolRevAct;
    public final int INDEX_FanOccSeq;
    /**
     * Set from info.sw_v: 117 from version 400, otherwise 107.
     */
    public final int INDEX_Password;
    public final int INDEX_Heat_DOA_Overr;
    public final int INDEX_Heat_AOA_Overr;
    public final int INDEX_FanOverr;
    public final int INDEX_SchedOverr;
    public final int INDEX_RESET;
    public final int INDEX_GetList;
    public final int INDEX_Reprogram;
    public final int INDEX_LockAddr;
    public final int INDEX_PreheatLowLim;
    public final int INDEX_EnDehumSeq;
    public final int INDEX_EnDehumPH;
    public final int INDEX_DehumPreheatSP;
    public final int INDEX_DehumDampMinPos;
    public final int INDEX_DehumCoolSP1;
    public final int INDEX_DehumCoolSP2;
    public final int INDEX_DehumCoolDiff1;
    public final int INDEX_DehumCoolDiff2;
    public final int INDEX_Out4MinOffTime;
    public final int INDEX_CoolPrioLowOnly;
    public final int INDEX_AOAFreezeProtectPos;
    public final int INDEX_digitInputMode;
    public final int INDEX_zoneProp;
    public final int INDEX_zoneHeatInteg;
    public final int INDEX_zoneCoolInteg;
    public final int INDEX_defHeatSP;
    public final int INDEX_defCoolSP;
    public final int INDEX_minHeatSP;
    public final int INDEX_maxHeatSP;
    public final int INDEX_minCoolSP;
    public final int INDEX_maxCoolSP;
    public final int INDEX_unocHeatSP;
    public final int INDEX_unocCoolSP;
    public final int INDEX_unocHeatOffset;
    public final int INDEX_unocCoolOffset;
    public final int INDEX_scaleLimLo;
    public final int INDEX_scaleLimHi;
    public final int INDEX_zoneTempCalib;
    public final int INDEX_zoneSP_calib;
    public final int INDEX_zoneOverrideTime;
    public final int INDEX_ShowOutsideSensor;
    public final int INDEX_ShowReturnSensor;
    public final int INDEX_ShowSupplySensor;
    public final int INDEX_ShowFilter;
    public final int INDEX_ShowFan;
    public final int INDEX_ShowMath;
    public final int INDEX_MathNames;
    public final int INDEX_ConstCoolSeqEn;
    public final int INDEX_ConstCoolSPCalcMode;
    public final int INDEX_CoolScaleTempMin;
    public final int INDEX_CoolScaleTempMax;
    public final int INDEX_ConstCoolDifferential;
    public final int INDEX_ComprInterstageActDelay;
    public final int INDEX_ComprInterstageDeactDelay;
    public final int INDEX_ModulatingCoolProp;
    public final int INDEX_ModulatingCoolIntegral;
    public final int INDEX_ConstCoolMornWarmUpSeqEn;
    public final int INDEX_ConstCoolMornWarmUpTime;
    public final int INDEX_ConstCoolMornWarmUpOutTemp;
    public final int INDEX_ConstCoolMornWarmUpDampOvrMode;
    public final int INDEX_ConstCoolMornWarmUpDO4RetTemp;
    public final int INDEX_ConstCoolMornWarmUpAO1RetTemp;
    public final int INDEX_ConstCoolSupplyLowLimitDO4;
    public final int INDEX_ConstCoolSupplyLowLimitDifferential;
    public final int INDEX_ConstCoolSupplyLowLimitSetup;
    public final int INDEX_ConstCoolScaleDemandMin;
    public final int INDEX_ConstCoolScaleDemandMax;
    public final int INDEX_ConstCoolTargetMin;
    public final int INDEX_ConstCoolTargetMax;
    public final int INDEX_IgnoreProofOfFan;
    /**
     * Sizes for the holding and input tables, and for cfgArray and visArray: 423 and 25 with the
     * current numbering.
     */
    protected final int HOLDING_REG_TABLE_SIZE;
    protected final int INPUT_REG_TABLE_SIZE;
    /**
     * Output descriptors numbered 4 and 5, labelled with the same strings as the INDEX_DOA and
     * INDEX_AOA input properties.
     */
    public final OutputDef DOA = new OutputDef.Digital(4, false, R.string.f16_output_4);
    public final OutputDef AOA = new OutputDef.Analog(5, false, R.string.f16_output_5);
}
