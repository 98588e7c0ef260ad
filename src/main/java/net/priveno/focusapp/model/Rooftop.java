/*
 * Models a rooftop unit controller as a Device: it gives every setting and reading a fixed
 * register number, picks which register ranges belong to each transfer list according to the
 * firmware version, and describes each register's default, bounds and unit. The constructor runs a
 * strict sequence. It assigns all holding and input indices, sizes and creates both tables from
 * the highest index, builds the version-dependent index blocks, allocates the property arrays,
 * fills them in CreateDeviceProperties and finally creates the schedule routines on firmware 500+.
 * After that, Validate cross-checks the configured values and reports hard errors. The remaining
 * methods turn polled readings and applied settings into occupancy, a heat/cool state and icon
 * text.
 */
package net.priveno.focusapp.model;

import CynoZa.UnitsHelper;

import Helpers.MathHelper;
import Helpers.NumHelper;
import Helpers.S;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;

import net.priveno.focusapp.R;
import net.priveno.focusapp._Application_env.AppVars;
import net.priveno.focusapp.informer.Wiz;
import net.priveno.focusapp.model.DevicesHelpers.OutputDef;
import net.priveno.focusapp.registersManagement.ConfigPropText;
import net.priveno.focusapp.registersManagement.ConfigProperty;
import net.priveno.focusapp.registersManagement.NumRegSpecs;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;
import net.priveno.lib.PrivenoUnit;

import org.jetbrains.annotations.NotNull;

/**
 * Acts as a RoutineOwner as well as a Device, handing out the weekly and annual routines created
 * in the constructor for firmware 500 and later.
 */
public class Rooftop extends Device implements RoutineOwner {

    // <editor-fold desc="Meta (scheduling, labels, ...)">
    @Override
    public DevType getType() {
        // The ordinal of this constant is the only value the device-type register accepts, because
        // CreateDeviceProperties uses it as the initial value and as both bounds.
        return DevType.RTU;
    }

    /**
     * Chosen once in the constructor from the hardware version. Hardware 30+ uses digital 4,
     * digital 5 and analog 1, and older hardware uses outputs 4, 8 and 5. Their pollID labels the
     * matching readings, and their names appear inside Validate messages.
     */
    public final OutputDef
            DOA,
            DOB,
            AOA;

    /**
     * Fills the transfer block lists for one firmware version. The chain tests thresholds from
     * newest to oldest, so the first one met decides the layout: 545 uses the 540 branch, and 299
     * or lower matches no branch. Each IndexBlock is given a first and last register index, and
     * the last one is counted in, so (1, 124) spans 124 registers. Every INDEX_ field it reads
     * must already be assigned, which is why the constructor calls it only after all index
     * assignments.
     */
    @Override
    protected void CreateIndexBlocks(int swVersion) {

        // The hardware version matters only for the schedule and calendar blocks at the end of the
        // method.
        int hw_v = info.hw_v;
        // A version of zero is replaced by the compatibility constant before any threshold test.
        // The version branches and the schedule check then both compare against that constant.
        if (swVersion == 0) swVersion = AppVars.FOCUS_PC_COMPATIBILITY_SW_V;


        // For 530+ the block runs from the first icon flag 500 through MathNames + 39 = 547, which
        // covers the eight icon flags and five 8-register math names (5 × 8 = 40 registers from
        // 508). Older versions stop at ShowMath 507. The same object is added to several lists
        // below.
        IndexBlock prlBlock2Block = swVersion >= 530 ?
                new IndexBlock(INDEX_ShowOutsideSensor, INDEX_MathNames + 39)
                : new IndexBlock(INDEX_ShowOutsideSensor, INDEX_ShowMath);
        // Layout for 610+. The hold list covers 1..124 (device type through the last password
        // register 117 + 7), 150..248 (econo through DOA min off time), the clock 250..256, the
        // icon and name block, 600..613 and both override ranges.
        if (swVersion >= 610) {
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_Password + 7));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_UseEcono, INDEX_DOA_minOffTime));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_Year, INDEX_Seconds));
            mbusHoldRegIndexBlocks.add(prlBlock2Block);
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_EconoCtrlMode, INDEX_MWupParticip[7]));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_CoolOverr[0], INDEX_SchedOverr));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_EconoOverr, INDEX_DOB_heatOverr));

            // Adds the auxiliary-name and constant-cooling range starting at 614. It ends at 643
            // (ConstCoolSupplyLowLimitSetup) below 710, and at 644 (IgnoreProofOfFan) from 710 on.
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_AuxiliaryInput4Name, swVersion >= 710 ? INDEX_IgnoreProofOfFan : INDEX_ConstCoolSupplyLowLimitSetup));

            // ICON READ
            mbusIconIndexBlocks.add(new IndexBlock(INDEX_ShowOutsideSensor, INDEX_MathNames + 39));

            // ovr. input reg
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_CoolOverr[0], INDEX_SchedOverr));
            // The override list repeats the two override ranges that the hold list above already
            // holds: 125..132 and the range between the two IdxM overrides.
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_EconoOverr, INDEX_DOB_heatOverr));

            // Readings 1..30, from supply temperature through econo target.
            // UnoccupancyOverrideStatus at 31 sits outside this block and is polled separately
            // from 710.
            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_SupplyTemp, INDEX_EconoTarget));

            /* #area prlData input blocks */ //******************************************************************
            prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_FanOccMode));
            // Together with the 1..116 block above, these prlData ranges stop at FanOccMode. The
            // password registers 117..124 and the override registers 125..132 that the hold list
            // carries are therefore not part of prlData.
            prlDataIndexBlocks.add(new IndexBlock(INDEX_UseEcono, INDEX_DOA_minOffTime));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_EconoCtrlMode, INDEX_MWupParticip[7]));

            prlDataIndexBlocks.add(new IndexBlock(INDEX_AuxiliaryInput4Name, INDEX_ConstCoolSupplyLowLimitSetup));
            // Adds IgnoreProofOfFan (644) as a one-register block right after 614..643, but only
            // when info.sw_v is 710 or more.
            if (info.sw_v >= 710)              prlDataIndexBlocks.add(new IndexBlock(INDEX_IgnoreProofOfFan, INDEX_IgnoreProofOfFan));

            prlDataIndexBlocks.add(new IndexBlock(INDEX_Year, INDEX_Seconds));
            // The shared icon block goes into the prlData list as well as the hold list, with the
            // extent chosen by the 530 test at the top.
            prlDataIndexBlocks.add(prlBlock2Block);
            /* #endarea *///*************************************************************************************
        } else if (swVersion >= 600) {
            // Versions 600..609 match the 610 layout except that the auxiliary-name and
            // constant-cooling range from 614 is absent from both the hold and prlData lists.
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_Password + 7));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_UseEcono, INDEX_DOA_minOffTime));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_Year, INDEX_Seconds));
            mbusHoldRegIndexBlocks.add(prlBlock2Block);
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_EconoCtrlMode, INDEX_MWupParticip[7]));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_CoolOverr[0], INDEX_SchedOverr));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_EconoOverr, INDEX_DOB_heatOverr));

            // ICON READ
            mbusIconIndexBlocks.add(new IndexBlock(INDEX_ShowOutsideSensor, INDEX_MathNames + 39));

            // ovr. input reg
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_CoolOverr[0], INDEX_SchedOverr));
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_EconoOverr, INDEX_DOB_heatOverr));

            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_SupplyTemp, INDEX_EconoTarget));

            /* #area prlData input blocks */ //******************************************************************
            prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_FanOccMode));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_UseEcono, INDEX_DOA_minOffTime));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_EconoCtrlMode, INDEX_MWupParticip[7]));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_Year, INDEX_Seconds));
            prlDataIndexBlocks.add(prlBlock2Block);
            /* #endarea *///*************************************************************************************
        } else if (swVersion >= 550) {
            // Versions 550..599 stop the 600-range block at CoolPrioLowOnly 605, so the eight
            // MWupParticip registers 606..613 are left out.
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_Password + 7));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_UseEcono, INDEX_DOA_minOffTime));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_Year, INDEX_Seconds));
            mbusHoldRegIndexBlocks.add(prlBlock2Block);
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_EconoCtrlMode, INDEX_CoolPrioLowOnly));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_CoolOverr[0], INDEX_SchedOverr));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_EconoOverr, INDEX_DOB_heatOverr));


            // ovr. input reg
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_CoolOverr[0], INDEX_SchedOverr));
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_EconoOverr, INDEX_DOB_heatOverr));

            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_SupplyTemp, INDEX_EconoTarget));

            // ICON READ
            mbusIconIndexBlocks.add(new IndexBlock(INDEX_ShowOutsideSensor, INDEX_MathNames + 39));

            /* #area prlData input blocks */ //******************************************************************
            prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_FanOccMode));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_UseEcono, INDEX_DOA_minOffTime));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_EconoCtrlMode, INDEX_CoolPrioLowOnly));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_Year, INDEX_Seconds));
            prlDataIndexBlocks.add(prlBlock2Block);
            /* #endarea *///*************************************************************************************
        } else if (swVersion >= 540) {
            // Versions 540..549 have no 600-range block at all. The econo block ends at
            // PreheatLowLim 236 instead of DOA min off time 248.
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_Password + 7));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_UseEcono, INDEX_PreheatLowLim));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_Year, INDEX_Seconds));
            mbusHoldRegIndexBlocks.add(prlBlock2Block);
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_CoolOverr[0], INDEX_SchedOverr));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_EconoOverr, INDEX_DOB_heatOverr));


            // ovr. input reg
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_CoolOverr[0], INDEX_SchedOverr));
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_EconoOverr, INDEX_DOB_heatOverr));

            // Below 550 the readings end at FilterStatus 28, so dehumidify status and econo target
            // (29, 30) are not read.
            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_SupplyTemp, INDEX_FilterStatus));

            // ICON READ
            mbusIconIndexBlocks.add(new IndexBlock(INDEX_ShowOutsideSensor, INDEX_MathNames + 39));

            /* #area prlData input blocks */ //******************************************************************
            prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_FanOccMode));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_UseEcono, INDEX_PreheatLowLim));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_Year, INDEX_Seconds));
            prlDataIndexBlocks.add(prlBlock2Block);
            /* #endarea *///*************************************************************************************
        } else if (swVersion >= 530) {
            // Versions 530..539 end the econo block one register earlier, at PressInVoltRange 235.
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_Password + 7));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_UseEcono, INDEX_PressInVoltRange));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_Year, INDEX_Seconds));
            mbusHoldRegIndexBlocks.add(prlBlock2Block);
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_CoolOverr[0], INDEX_SchedOverr));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_EconoOverr, INDEX_DOB_heatOverr));


            // ovr. input reg
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_CoolOverr[0], INDEX_SchedOverr));
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_EconoOverr, INDEX_DOB_heatOverr));

            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_SupplyTemp, INDEX_FilterStatus));


            // ICON READ
            mbusIconIndexBlocks.add(new IndexBlock(INDEX_ShowOutsideSensor, INDEX_MathNames + 39));


            /* #area prlData input blocks */ //******************************************************************
            prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_FanOccMode));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_UseEcono, INDEX_PressInVoltRange));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_Year, INDEX_Seconds));
            prlDataIndexBlocks.add(prlBlock2Block);
            /* #endarea *///*************************************************************************************

        } else if (swVersion >= 520) {
            // Versions 520..529 split the device area into 1..115 and the password 117..124,
            // leaving FanOccMode 116 out. Econo ends at ExhFanDiff 234.
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_AnCoolRevAct));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_Password, INDEX_Password + 7));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_UseEcono, INDEX_ExhFanDiff));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_Year, INDEX_Seconds));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_CoolOverr[0], INDEX_SchedOverr));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_EconoOverr, INDEX_DOB_heatOverr));

            // From 500 to 529 the icon block has the short 500..507 form and is placed in
            // memoryIndexBlocks instead of the hold list. No icon list is filled for these
            // versions.
            memoryIndexBlocks.add(prlBlock2Block);

            // ovr. input reg
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_CoolOverr[0], INDEX_SchedOverr));
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_EconoOverr, INDEX_DOB_heatOverr));

            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_SupplyTemp, INDEX_FilterStatus));


            /* #area prlData input blocks */ //******************************************************************
            prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_AnCoolRevAct));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_UseEcono, INDEX_ExhFanDiff));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_Year, INDEX_Seconds));
            prlDataIndexBlocks.add(prlBlock2Block);
            /* #endarea *///*************************************************************************************

        } else if (swVersion >= 510) {
            // Versions 510..519 end the device area at MathUnocMode 113.
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_MathUnocMode));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_Password, INDEX_Password + 7));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_UseEcono, INDEX_ExhFanDiff));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_Year, INDEX_Seconds));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_CoolOverr[0], INDEX_SchedOverr));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_EconoOverr, INDEX_DOB_heatOverr));

            memoryIndexBlocks.add(prlBlock2Block);

            // ovr. input reg
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_CoolOverr[0], INDEX_SchedOverr));
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_EconoOverr, INDEX_DOB_heatOverr));

            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_SupplyTemp, INDEX_FilterStatus));


            /* #area prlData input blocks */ //******************************************************************
            prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_MathUnocMode));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_UseEcono, INDEX_ExhFanDiff));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_Year, INDEX_Seconds));
            prlDataIndexBlocks.add(prlBlock2Block);
            /* #endarea *///*************************************************************************************

        } else if (swVersion >= 500) {
            // Versions 500..509 end the device area at SupOut5ModLimit 111.
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_SupOut5ModLimit));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_Password, INDEX_Password + 7));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_UseEcono, INDEX_ExhFanDiff));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_Year, INDEX_Seconds));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_CoolOverr[0], INDEX_SchedOverr));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_EconoOverr, INDEX_DOB_heatOverr));

            memoryIndexBlocks.add(prlBlock2Block);

            // ovr. input reg
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_CoolOverr[0], INDEX_SchedOverr));
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_EconoOverr, INDEX_DOB_heatOverr));

            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_SupplyTemp, INDEX_FilterStatus));


            /* #area prlData input blocks */ //******************************************************************
            prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_SupOut5ModLimit));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_UseEcono, INDEX_ExhFanDiff));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_Year, INDEX_Seconds));
            prlDataIndexBlocks.add(prlBlock2Block);
            /* #endarea *///*************************************************************************************

        } else if (swVersion >= 400) {
            // Versions 400..499 have no clock block and no icon block in the hold list. Econo ends
            // at DampDiff 204, and the readings run up to the ConfList index of ZoneDemand.
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_SupOut5ModLimit));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_Password, INDEX_Password + 7));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_UseEcono, INDEX_DampDiff));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_CoolOverr[0], INDEX_SchedOverr));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_EconoOverr, INDEX_DOB_heatOverr));

            // ovr. input reg
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_CoolOverr[0], INDEX_SchedOverr));
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_EconoOverr, INDEX_DOB_heatOverr));

            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_SupplyTemp, INDEX_ZoneDemand));


            /* #area prlData input blocks */ //******************************************************************
            prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_SupOut5ModLimit));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_UseEcono, INDEX_DampDiff));
            // These two pieces give prlData the icon flags directly, from 500 through ShowMath
            // 507, because the shared block is not added in this branch.
            prlDataIndexBlocks.add(new IndexBlock(INDEX_ShowOutsideSensor, INDEX_ShowPressureSensor));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_ShowPressureSensor, INDEX_ShowMath));
            /* #endarea *///*************************************************************************************
        } else if (swVersion >= 300) {
            // Versions 300..399 have the smallest layout: device area 1..106 ending at LimSupCool,
            // and econo 150..204.
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_LimSupCool));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_UseEcono, INDEX_DampDiff));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_CoolOverr[0], INDEX_SchedOverr));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_EconoOverr, INDEX_DOB_heatOverr));

            // ovr. input reg
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_CoolOverr[0], INDEX_SchedOverr));
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_EconoOverr, INDEX_DOB_heatOverr));

            // Readings run up to the ConfList index of Cool4, so later readings such as zone
            // demand are not read at this level.
            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_SupplyTemp, INDEX_Cool4));


            /* #area prlData input blocks */ //******************************************************************
            prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_LimSupCool));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_UseEcono, INDEX_DampDiff));
            /* #endarea *///*************************************************************************************
        }

        // Adds the week schedule 300..427 (300 + 128 − 1) and the calendar 428..475 (428 + 48 − 1)
        // only when both hardware 30+ and firmware 500+ hold. With hardware 30 and firmware 450,
        // neither block is added.
        if (hw_v >= 30 && swVersion >= 500) {
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_Schedule, INDEX_Schedule + 128 - 1));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_Calendar, INDEX_Calendar + 48 - 1));
        }
    }
    // </editor-fold>


    //  <editor-fold desc="CONFIG tables">
    public int INDEX_ReprogramTop;
    public int INDEX_ResyncCards;

    /**
     * Cooling stage setpoints and differentials are interleaved: stage 1 uses 13/14, stage 2 uses
     * 15/16, stage 3 uses 17/18 and stage 4 uses 19/20. The array lengths fix how many stages
     * Validate checks.
     */
    public final int INDEX_CoolSP[] = new int[4];
    public final int INDEX_CoolDiff[] = new int[4];
    /**
     * Five math sources at 57..61 are followed directly by five math groups at 62..66. One running
     * counter in the constructor fills both arrays.
     */
    public final int INDEX_MathSource[] = new int[5];
    public final int INDEX_MathGroup[] = new int[5];
    /**
     * Three zone entries at 71..73, each accepting 0..127.
     */
    public final int INDEX_CoolPrioZone[] = new int[3];
    /**
     * Two serial port settings sets: entry 0 uses 84, 85, 86 and entry 1 uses 87, 88, 89.
     */
    public final int INDEX_BaudRate[] = new int[2];
    public final int INDEX_Parity[] = new int[2];
    public final int INDEX_StopBits[] = new int[2];
    /**
     * Four cooling-stage overrides at 125..128, directly after the last password register 124.
     */
    public final int INDEX_CoolOverr[] = new int[4];
    /**
     * Eight slave entries at 98..105, each a full 16-bit value 0..0xFFFF.
     */
    public final int INDEX_SlaveList[] = new int[8];
    /**
     * Entries 0 and 1 pair up: enable flags at 76/77 and override temperatures at 78/79.
     */
    public final int INDEX_OutTempOverrEn[] = new int[2];
    public final int INDEX_OutOverrTemp[] = new int[2];

    /**
     * Per-output override values: output 3 at 80/81, output 4 at 82/83 and output 5 at 108/109.
     */
    public final int INDEX_Out3OverrVal[] = new int[2];
    public final int INDEX_Out4OverrVal[] = new int[2];
    public final int INDEX_Out5OverrVal[] = new int[2];
    /**
     * Group codes at 171..173 and weights at 174..176 come straight after CO2LimTemp 170.
     */
    public final int INDEX_GroupCode[] = new int[3];
    public final int INDEX_GroupWeight[] = new int[3];
    /**
     * Three sets of eight participation words, each 0..65535: Particip1 at 208..215, Particip2 at
     * 216..223 and MWupParticip at 606..613. MWupParticip defaults to 65535, the others to 0.
     */
    public final int INDEX_Particip1[] = new int[8];
    public final int INDEX_Particip2[] = new int[8];
    public final int INDEX_MWupParticip[] = new int[8];


    //general
    public final int
            INDEX_DevType, INDEX_SoftVer, INDEX_HardVer;

    //fan
    public final int
            INDEX_FanHeatSP,
            INDEX_FanCoolSP,
            INDEX_FanIntermHeatSrc,			// from 0 to 4
            INDEX_FanIntermCoolSrc,			// from 0 to 4
            INDEX_FanUnocSeq,				// from 0 to 4
            INDEX_FanOverrSeq,				// from 0 to 4
            INDEX_FanMinCycleTime;


    /**
     * The inline ranges here match the bounds set in CreateDeviceProperties. For example,
     * CoolMinON accepts 0..10 minutes and CoolMinOFF accepts 0..15 minutes.
     */
    public final int
    //cool
    INDEX_CoolMode,             //0 to 5
            INDEX_CoolDemSrc,				// from 0 to 4
            INDEX_CoolMinON,				// from 0 to 10
            INDEX_CoolMinOFF,				// from 0 to 15
            INDEX_HeatDemSrc,

// DOA
    INDEX_DOA_func, // 0 to 2
            INDEX_DOA_SP,				// from 5 to 95
            INDEX_DOA_diff;

    //AOA
    public final int INDEX_AOA_func, //0  to 3
            INDEX_AOA_revAct, //0  to 1
            INDEX_AOA_pulsed,
            INDEX_AOA_ranged, // 0 to 2
            INDEX_AOA_SP,
            INDEX_AOA_heatMode, //0 - 1
            INDEX_AOA_heatBand; //5-99

    //general
    public final int
            INDEX_PreheatSP,
            INDEX_PreheatProp,
            INDEX_PreheatInteg,
            INDEX_RetTempLimC1,				// from RETURN TEMP LIM C1 to C2
            INDEX_RetTempLimC2,
            INDEX_RetTempLimHeat,
            INDEX_SupTempLimFanStop,        // from SUPPLY TEMP LIM FAN STOP to LIM START
            INDEX_SupTempLimFanStart,
            INDEX_OutTempPreheatEn,
            INDEX_OutTempLimC1,				// from OUT TEMP C1 TO C2
            INDEX_OutTempLimC2,
            INDEX_OutTempLimHeat,
            INDEX_OutUnocFanRestartLo,       // fromOUT UNOC TEMP RESS FAN(STOP START)
            INDEX_OutUnocFanRestartHi,
            INDEX_DelayHeatCool,
            INDEX_DeadbandHeatCool,
            INDEX_PrioMode, //0 to 1
            INDEX_ManPrio, // 0 to 1
            INDEX_PrioSwitchOutTemp,// -20 to 30degs
            INDEX_PrioSwitchDiff,
            INDEX_SupTempCalib, // from -20 to 20
            INDEX_OutTempCalib,
            INDEX_RetTempCalib,
            INDEX_DemFilter, // 0 to 100 Zone Demand Filter
            INDEX_ListRefRate,
            INDEX_MathRefRate,
            INDEX_NetSupTemp,
            INDEX_MWUpEn, // 0 TO 7
            INDEX_MWUpTime,
            INDEX_DeviceName,
            INDEX_LimSupCool,				// from LIMIT SUPPLY COOL
            INDEX_LimSupHeat,
            INDEX_AllDampOverr,
            INDEX_SupOut5ModLimit,
            INDEX_EnAbsoluteOverr,
            INDEX_MathUnocMode,
            INDEX_AnCoolRange,
            INDEX_AnCoolRevAct,
            INDEX_FanOccMode, //0 TO 4
            INDEX_Password,
            INDEX_DOA_overr, //0-auto, 1-off, 2-on
            INDEX_AOA_heatOverr,
            INDEX_FanOverr,
            INDEX_SchedOverr,
            INDEX_RESET,
            INDEX_GetList,
            INDEX_Reprogram,

    INDEX_LockAddr,
            INDEX_UseEcono, // 0 - no 1 - yes
            INDEX_EconoChangeTemp,
            INDEX_EconoChangeDiff,
            INDEX_EconoSP,
            INDEX_EconoProp, // from 0 to 100
            INDEX_EconoMinDampPos, // from 0 to 100
            INDEX_EconoLimType,
            INDEX_EconoMinTemp, // from 5 to 30
            INDEX_EconoMornVentTime, // from 0 to 250 min
            INDEX_CoolAltSP,
            INDEX_CoolAltBand,
            INDEX_EconoComprOK, // 0 OR 1
            INDEX_DOB_func, // from 0 to 3
            INDEX_DOB_sp, //5 to 95
            INDEX_DOB_band,
            INDEX_UseCO2, // from 0 to 1
            INDEX_DioxydeSP,
            INDEX_DioxydeProp,
            INDEX_MaxCO2DampPos,
            INDEX_CO2LimType,
            INDEX_CO2LimTemp,
            INDEX_GlobalWeight,
            INDEX_OverrideTimeIO,
            INDEX_EconoRange,
            INDEX_PressSP,
            INDEX_PressDiff,
            INDEX_DamperSpeed,
            INDEX_BypassDir,
            INDEX_DamperDelay,
            INDEX_ZoneProp,
            INDEX_ZoneCoolInteg,
            INDEX_ZoneHeatInteg,
            INDEX_DefOccHeatSP,
            INDEX_DefOccCoolSP,
            INDEX_UnocHeatSP,
            INDEX_UnocCoolSP,
            INDEX_MinHeatSP,
            INDEX_MaxCoolSP,
            INDEX_LoScaleLim,
            INDEX_HiScaleLim,
            INDEX_ZoneTempCalib,
            INDEX_MixTempCalib,
            INDEX_PressOff,
            INDEX_CO2Calib,
            INDEX_MinCoolSP,
            INDEX_MaxHeatSP,
            INDEX_UnocHeatOff,
            INDEX_UnocCoolOff,
            INDEX_DampDiff,
            INDEX_DOB_mode,
            INDEX_BypassRange,
            INDEX_TimeZone,
    INDEX_UseDST,
            INDEX_DSTdeactiveWeek, //0-4
            INDEX_PressureRange,
    INDEX_AnalogInput4Mode, //0-off, 1-temp, 2-humidity, 3-pressure, 4-occupancy
    INDEX_ExhaustFanMorningDelay, //0-240
    INDEX_ExhFanMode, //0-off, 1-on
    INDEX_ExhFanSP,
    INDEX_ExhFanDiff,
    INDEX_PressInVoltRange, // 0-0to5, 1-0to10
    INDEX_PreheatLowLim, // TEMP abs
    INDEX_UseDehumSeq, //0-no, 1-yes
    INDEX_UseDehumPreheat, //0-no, 1-yes
    INDEX_DehumPreheatSP,
    INDEX_DehumDampMinPos, // 0-100
    INDEX_DehumCoolSP1, // 0-100
    INDEX_DehumCoolSP2, // 0-100
    INDEX_DehumCoolDiff1,
    INDEX_DehumCoolDiff2,
    INDEX_DehumEconoSP, // 0-100
    INDEX_DehumEconoProp,
    INDEX_DehumEconoChangeover,
    INDEX_DOA_minOffTime; // 0-15min

    /**
     * One more than the highest holding index. IgnoreProofOfFan is 644, so this becomes 645 and
     * sizes both holding tables and cfgArray.
     */
    protected short HOLDING_REG_TABLE_SIZE;

    /**
     * Clock registers 250..256 (year through seconds). They are placed two past DOA min off time
     * 248, so 249 is not assigned.
     */
    public final int
    //CLOCK table
    INDEX_Year,
            INDEX_Month,
            INDEX_DayOfWeek,
            INDEX_Days,
            INDEX_Hours,
            INDEX_Minutes,
            INDEX_Seconds;
    /**
     * These hold their register number in an IdxM built from ConfList.RTU. Code that needs the
     * plain number reads .idx, as onGetPollDataMap does.
     */
    public final IdxM
            INDEX_DSTactiveMonth, //1-12
            INDEX_DSTactiveWeek, //0-4
            INDEX_DSTdeactiveMonth; //1-12
    /**
     * First of the 128 week schedule registers (300..427) handed to the WeeklyRoutine.
     */
    public final int INDEX_Schedule;

    /**
     * Final, so the constructor sets it in both branches: a WeeklyRoutine from firmware 500 on,
     * otherwise null.
     */
    private final WeeklyRoutine myWeeklyRoutine;
    /**
     * The calendar starts right after the schedule, at 300 + 128 = 428.
     */
    public final int INDEX_Calendar;
    /**
     * Built together with the weekly routine and set to null in the same branch.
     */
    private final AnnualRoutine myAnnualRoutine;

    //override
    public final IdxM
            INDEX_EconoOverr,
            INDEX_BypassOverr,
            INDEX_DOB_heatOverr;

    /**
     * Declaration order differs from numbering. The assigned numbers are outside 500, return 501,
     * supply 502, pressure 503, filter 504, pressure control mode 505, fan 506 and math mask 507.
     */
    public final int
    INDEX_ShowOutsideSensor,
            INDEX_ShowReturnSensor,
            INDEX_ShowSupplySensor,
            INDEX_ShowPressureSensor,
            INDEX_ShowFilter,
            INDEX_PressControlMode,
            INDEX_ShowFan,
            INDEX_ShowMath; // bit mask of the math values shown on the icon
    /**
     * Base of five 8-register math names, 508..547, which is why the icon block ends at MathNames
     * + 39.
     */
    public final int INDEX_MathNames;

    /**
     * Consecutive registers from 600 to 644. ModulatingCoolProp is assigned 631 and
     * ModulatingCoolIntegral 632, even though they are declared in the opposite order.
     */
    public final int
    //econo
    INDEX_EconoCtrlMode, // 0 TO 2
            INDEX_EconoMaxTemp,
            INDEX_EconoDampSpeed, // 0 TO 4
    INDEX_VfdMinVolts,
            INDEX_VfdMaxVolts,
    INDEX_CoolPrioLowOnly, // Only low temp drives cooling prio mode (default : N)
    INDEX_AuxiliaryInput4Name, // Name For Auxiliary Input
    INDEX_AO1FreezeProtectPos, // To open O1 during freeze protect
    INDEX_ZoneSetpointCalib,
    INDEX_ConstMecanicalCoolSeqEn, // Const cool control is available
    INDEX_ConstCoolSPCalcMode, // Manual, reset, outside-, inside temp
    INDEX_ConstCoolScaleMinTemp,
    INDEX_ConstCoolScaleMaxTemp,
    INDEX_ConstCoolDifferential,

    INDEX_MornWarmUpTime__CONST_COOL,
    INDEX_MornWarmUpOutTemp,
    INDEX_MornWarmUpDampOvrMode,

    INDEX_MornWarmUpDO4RetTemp,
    INDEX_MornWarmUpDO5RetTemp,
    INDEX_MornWarmUpAO1RetTemp,


    INDEX_SupplyLowLimitDOA,
    INDEX_SupplyLowLimitDOB,
    INDEX_SupplyLowLimitDifferential,
    INDEX_ConstCoolSupplyLowLimitSetup,

    INDEX_IgnoreProofOfFan,

    INDEX_ComprInterstageActDelay,
    INDEX_ComprInterstageDeactDelay,

    INDEX_ConstCoolMornWarmUpSeqEn,

    INDEX_ModulatingCoolIntegral,// Modulating cool algo's integral (tI1)
    INDEX_ModulatingCoolProp;// Modulating cool algo's proportional (Kc1)
    //</editor-fold>


    // <editor-fold desc="Visualization & other">
    public final int INDEX_SupplyTemp;
    /**
     * Input-register indices. The plain ints are fixed numbers (1..5 and 28..31), while each IdxM
     * takes its number from ConfList.RTU.
     */
    public final int INDEX_ReturnTemp;
    public final int INDEX_OutsideTemp;
    public final int INDEX_Occupancy;
    public final int INDEX_Cool1;
    public final IdxM INDEX_Cool2;
    public final IdxM INDEX_Cool3;
    public final IdxM INDEX_Cool4;
    public final IdxM INDEX_DOA_heat;
    public final IdxM INDEX_AOAHeat;
    /**
     * Five math readings, each built from the matching ConfList.RTU entry and shown as −100..100
     * percent.
     */
    public final IdxM[] INDEX_Math = new IdxM[5]; // -100% to +100%
    public final IdxM INDEX_Fan;
    public final IdxM INDEX_DOB_heat;
    public final IdxM INDEX_OutDampPos;
    public final IdxM INDEX_ZoneTemp;
    public final IdxM INDEX_ActivHeatSP;
    public final IdxM INDEX_ActivCoolSP;
    public final IdxM INDEX_MixOrAuxiliairyTemp;
    public final IdxM INDEX_Pressure;
    public final IdxM INDEX_FanProof;
    public final IdxM INDEX_CO2;
    public final IdxM INDEX_BypassPos;
    public final IdxM INDEX_ZoneDemand;
    public final int INDEX_FilterStatus;
    public final int INDEX_DehumidStatus;
    public final int INDEX_EconoTarget;
    public final int INDEX_UnoccupancyOverrideStatus;
    // </editor-fold>

    protected short INPUT_REG_TABLE_SIZE;

    /**
     * Text property over the eight registers 614..621. Its default is the auxiliary input label.
     */
    public ConfigPropText cpt_input4auxInputName;
    /**
     * Five names sharing the INDEX_MathNames base, one per sub-index. They are assigned in
     * CreateDeviceProperties, and updateIconInfo_strings reads them.
     */
    public ConfigPropText[] mathNames;

    /**
     * Runs the whole setup in a fixed order: outputs, holding indices, input indices, table sizes,
     * tables, index blocks, property arrays, properties and routines. Because almost every index
     * is final, each must be assigned exactly once on every path before the constructor returns.
     */
    Rooftop(DeviceInformation information) {
        super(information);

        // Taken from the constructor argument, so the output choice is made before any other
        // setup.
        int hw_v = information.hw_v;
        if (hw_v >= 30) {
            DOA = new OutputDef.Digital(4, true, R.string.f16_digital_out4);
            DOB = new OutputDef.Digital(5, true, R.string.f16_digital_out5);
            AOA = new OutputDef.Analog(1, true, R.string.f16_analog_out1);
        } else {
            DOA = new OutputDef.Digital(4, false, R.string.f16_output_4);
            DOB = new OutputDef.Digital(8, false, R.string.f16_output_8);
            AOA = new OutputDef.Analog(5, false, R.string.f16_output_5);

        }
        // Stage setpoints and differentials alternate, so stage n uses 13 + 2n and 14 + 2n for n =
        // 0..3.
        INDEX_CoolSP[0] = 13;
        INDEX_CoolDiff[0] = 14;
        INDEX_CoolSP[1] = 15;
        INDEX_CoolDiff[1] = 16;
        INDEX_CoolSP[2] = 17;
        INDEX_CoolDiff[2] = 18;
        INDEX_CoolSP[3] = 19;
        INDEX_CoolDiff[3] = 20;

        // Registers 1..3 hold the device type and the software and hardware versions, which
        // CreateDeviceProperties fills from info.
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

        INDEX_CoolMinON = 21;
        INDEX_CoolMinOFF = 22;

        INDEX_HeatDemSrc = 23;
        INDEX_DOA_func = 24;
        INDEX_DOA_SP = 25;
        INDEX_DOA_diff = 26;
        INDEX_AOA_func = 27;
        INDEX_AOA_revAct = 28;
        INDEX_AOA_pulsed = 29;
        INDEX_AOA_ranged = 30;
        INDEX_AOA_SP = 31;
        INDEX_AOA_heatMode = 32;
        INDEX_AOA_heatBand = 33;

        INDEX_PreheatSP = 34;
        INDEX_PreheatProp = 35;
        INDEX_PreheatInteg = 36;

        INDEX_RetTempLimC1 = 37;
        INDEX_RetTempLimC2 = 38;
        INDEX_RetTempLimHeat = 39;
        INDEX_SupTempLimFanStop = 40;
        INDEX_SupTempLimFanStart = 41;
        INDEX_OutTempPreheatEn = 42;
        INDEX_OutTempLimC1 = 43;
        INDEX_OutTempLimC2 = 44;
        INDEX_OutTempLimHeat = 45;
        INDEX_OutUnocFanRestartLo = 46;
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
        // One counter serves both loops. The first loop leaves it at 62, so MathSource gets 57..61
        // and MathGroup continues at 62..66.
        int baseAddr = 57;
        for (int i = 0; i < INDEX_MathSource.length; i++, baseAddr++) INDEX_MathSource[i] = baseAddr;
        for (int i = 0; i < INDEX_MathGroup.length; i++, baseAddr++) INDEX_MathGroup[i] = baseAddr;

        // Fixed numbers 67..70 follow the math groups.
        INDEX_DemFilter = 67;
        INDEX_ListRefRate = 68;
        INDEX_MathRefRate = 69;              //69
        INDEX_NetSupTemp = 70;
        // A separate counter gives the three cooling-priority zones 71, 72 and 73.
        int tmpIdxCoolPrioZone = 71;
        for (int i = 0; i < INDEX_CoolPrioZone.length; i++, tmpIdxCoolPrioZone++) INDEX_CoolPrioZone[i] = tmpIdxCoolPrioZone;

        INDEX_MWUpEn = 74;
        INDEX_MWUpTime = 75;

        INDEX_OutTempOverrEn[0] = 76;
        INDEX_OutTempOverrEn[1] = 77;
        INDEX_OutOverrTemp[0] = 78;
        INDEX_OutOverrTemp[1] = 79;

        INDEX_Out3OverrVal[0] = 80;
        INDEX_Out3OverrVal[1] = 81;

        INDEX_Out4OverrVal[0] = 82;
        INDEX_Out4OverrVal[1] = 83;

        // Each serial settings set takes three registers: baud, parity and stop bits.
        INDEX_BaudRate[0] = 84;
        INDEX_Parity[0] = 85;
        INDEX_StopBits[0] = 86;
        INDEX_BaudRate[1] = 87;
        INDEX_Parity[1] = 88;
        INDEX_StopBits[1] = 89;
        // The device name is an 8-register text (length 8 in CreateDeviceProperties) over 90..97,
        // which is why the slave list starts at 98.
        INDEX_DeviceName = 90;

        // The post-increment stores 98 first and ends at 105 after eight entries.
        baseAddr = 98;
        for (int i = 0; i < INDEX_SlaveList.length; i++) INDEX_SlaveList[i] = baseAddr++;

        // The heating limit is always the register right after the cooling limit: 107.
        INDEX_LimSupCool = 106;
        INDEX_LimSupHeat = INDEX_LimSupCool + 1;

        INDEX_Out5OverrVal[0] = 108;
        INDEX_Out5OverrVal[1] = 109;

        INDEX_AllDampOverr = 110;
        INDEX_SupOut5ModLimit = 111;
        // Each index adds one to the previous one, giving 112 through 116 for FanOccMode.
        INDEX_EnAbsoluteOverr = INDEX_SupOut5ModLimit + 1; // 112
        INDEX_MathUnocMode = INDEX_EnAbsoluteOverr + 1; // 113
        INDEX_AnCoolRange = INDEX_MathUnocMode + 1;// 114
        INDEX_AnCoolRevAct = INDEX_AnCoolRange + 1;// 115
        INDEX_FanOccMode = INDEX_AnCoolRevAct + 1;// 116


        // The password start depends on info.sw_v: 117 for 400+, otherwise 107. Both branches
        // assign it because the field is final. The password spans 8 registers, so the hold blocks
        // end at INDEX_Password + 7 = 124.
        if (info.sw_v >= 400) {
            INDEX_Password = 117;
        } else INDEX_Password = 107;

        // Overrides start at 125, right after the last password register 124.
        INDEX_CoolOverr[0] = 125;
        INDEX_CoolOverr[1] = 126;
        INDEX_CoolOverr[2] = 127;
        INDEX_CoolOverr[3] = 128;
        INDEX_DOA_overr = 129;
        INDEX_AOA_heatOverr = 130;

        // Fan override 131, schedule override 132, then 133, 134 and 135 follow in sequence.
        INDEX_FanOverr = 131;
        INDEX_SchedOverr = INDEX_FanOverr + 1;// 132
        INDEX_RESET = INDEX_SchedOverr + 1; // 133
        INDEX_GetList = INDEX_RESET + 1; //134
        INDEX_Reprogram = INDEX_GetList + 1; //135

        // 135 + 5 gives 140, so 136..139 stay unassigned.
        INDEX_LockAddr = INDEX_Reprogram + 5;

        // The econo area starts at 150 and grows by one per field. The trailing notes give the
        // values up to 205.
        INDEX_UseEcono = 150;
        INDEX_EconoChangeTemp = INDEX_UseEcono + 1;// 151
        INDEX_EconoChangeDiff = INDEX_EconoChangeTemp + 1;// 152
        INDEX_EconoSP = INDEX_EconoChangeDiff + 1; // 153
        INDEX_EconoProp = INDEX_EconoSP + 1; // 154
        INDEX_EconoMinDampPos = INDEX_EconoProp + 1; // 155
        INDEX_EconoLimType = INDEX_EconoMinDampPos + 1; // 156
        INDEX_EconoMinTemp = INDEX_EconoLimType + 1; // 157
        INDEX_EconoMornVentTime = INDEX_EconoMinTemp + 1; //158
        INDEX_CoolAltSP = INDEX_EconoMornVentTime + 1; //159
        INDEX_CoolAltBand = INDEX_CoolAltSP + 1; //160
        INDEX_EconoComprOK = INDEX_CoolAltBand + 1;//161
        INDEX_DOB_func = INDEX_EconoComprOK + 1;//162
        INDEX_DOB_sp = INDEX_DOB_func + 1;//163
        INDEX_DOB_band = INDEX_DOB_sp + 1;//164
        INDEX_UseCO2 = INDEX_DOB_band + 1;//165
        INDEX_DioxydeSP = INDEX_UseCO2 + 1;//166
        INDEX_DioxydeProp = INDEX_DioxydeSP + 1; // 167
        INDEX_MaxCO2DampPos = INDEX_DioxydeProp + 1; // 168
        INDEX_CO2LimType = INDEX_MaxCO2DampPos + 1; // 169
        INDEX_CO2LimTemp = INDEX_CO2LimType + 1;// 170
        INDEX_GroupCode[0] = INDEX_CO2LimTemp + 1;// 171
        INDEX_GroupCode[1] = INDEX_GroupCode[0] + 1;// 172
        INDEX_GroupCode[2] = INDEX_GroupCode[1] + 1;// 173
        INDEX_GroupWeight[0] = INDEX_GroupCode[2] + 1;// 174
        INDEX_GroupWeight[1] = INDEX_GroupWeight[0] + 1;// 175
        INDEX_GroupWeight[2] = INDEX_GroupWeight[1] + 1;// 176
        INDEX_GlobalWeight = INDEX_GroupWeight[2] + 1;// 177
        INDEX_OverrideTimeIO = INDEX_GlobalWeight + 1;// 178
        INDEX_EconoRange = INDEX_OverrideTimeIO + 1;// 179
        INDEX_PressSP = INDEX_EconoRange + 1;// 180
        INDEX_PressDiff = INDEX_PressSP + 1;// 181
        INDEX_DamperSpeed = INDEX_PressDiff + 1;// 182
        INDEX_BypassDir = INDEX_DamperSpeed + 1;// 183
        INDEX_DamperDelay = INDEX_BypassDir + 1;// 184
        INDEX_ZoneProp = INDEX_DamperDelay + 1;// 185
        INDEX_ZoneCoolInteg = INDEX_ZoneProp + 1;// 186
        INDEX_ZoneHeatInteg = INDEX_ZoneCoolInteg + 1;// 187
        INDEX_DefOccHeatSP = INDEX_ZoneHeatInteg + 1;// 188
        INDEX_DefOccCoolSP = INDEX_DefOccHeatSP + 1;// 189
        INDEX_UnocHeatSP = INDEX_DefOccCoolSP + 1;// 190
        INDEX_UnocCoolSP = INDEX_UnocHeatSP + 1;// 191
        INDEX_MinHeatSP = INDEX_UnocCoolSP + 1;// 192
        INDEX_MaxCoolSP = INDEX_MinHeatSP + 1;// 193
        INDEX_LoScaleLim = INDEX_MaxCoolSP + 1;// 194
        INDEX_HiScaleLim = INDEX_LoScaleLim + 1;// 195
        INDEX_ZoneTempCalib = INDEX_HiScaleLim + 1;// 196
        INDEX_MixTempCalib = INDEX_ZoneTempCalib + 1;// 197
        INDEX_PressOff = INDEX_MixTempCalib + 1;// 198
        INDEX_CO2Calib = INDEX_PressOff + 1;// 199
        INDEX_MinCoolSP = INDEX_CO2Calib + 1;// 200
        INDEX_MaxHeatSP = INDEX_MinCoolSP + 1;// 201
        INDEX_UnocHeatOff = INDEX_MaxHeatSP + 1;// 202
        INDEX_UnocCoolOff = INDEX_UnocHeatOff + 1;// 203
        INDEX_DampDiff = INDEX_UnocCoolOff + 1;// 204
        INDEX_DOB_mode = INDEX_DampDiff + 1;// 205
        // BypassRange gets 206 and TimeZone gets 207, just before the participation words.
        INDEX_BypassRange = INDEX_DOB_mode + 1;
        INDEX_TimeZone = INDEX_BypassRange + 1;


        // Eight consecutive words 208..215.
        INDEX_Particip1[0] = INDEX_TimeZone + 1; //208
        INDEX_Particip1[1] = INDEX_Particip1[0] + 1;
        INDEX_Particip1[2] = INDEX_Particip1[1] + 1;
        INDEX_Particip1[3] = INDEX_Particip1[2] + 1;
        INDEX_Particip1[4] = INDEX_Particip1[3] + 1;
        INDEX_Particip1[5] = INDEX_Particip1[4] + 1;
        INDEX_Particip1[6] = INDEX_Particip1[5] + 1;
        INDEX_Particip1[7] = INDEX_Particip1[6] + 1;


        // Continues directly after Particip1[7]: 216..223.
        INDEX_Particip2[0] = INDEX_Particip1[7] + 1; //216
        INDEX_Particip2[1] = INDEX_Particip2[0] + 1;
        INDEX_Particip2[2] = INDEX_Particip2[1] + 1;
        INDEX_Particip2[3] = INDEX_Particip2[2] + 1;
        INDEX_Particip2[4] = INDEX_Particip2[3] + 1;
        INDEX_Particip2[5] = INDEX_Particip2[4] + 1;
        INDEX_Particip2[6] = INDEX_Particip2[5] + 1;
        INDEX_Particip2[7] = INDEX_Particip2[6] + 1;


        // UseDST is 224. The three DST IdxM fields take their numbers from ConfList, and
        // DSTdeactiveWeek is set to 224 + 4 = 228, skipping 225..227 in this chain.
        INDEX_UseDST = INDEX_Particip2[7] + 1;
        INDEX_DSTactiveMonth = new IdxM(ConfList.RTU.INDEX_DSTactiveMonth);
        INDEX_DSTactiveWeek = new IdxM(ConfList.RTU.INDEX_DSTactiveWeek);
        INDEX_DSTdeactiveMonth = new IdxM(ConfList.RTU.INDEX_DSTdeactiveMonth);
        INDEX_DSTdeactiveWeek = INDEX_UseDST + 4; // 228


        // Continues from 228: pressure range 229, analog input 4 mode 230, exhaust fan 231..234,
        // PressInVoltRange 235, PreheatLowLim 236, dehumidify 237..247 and DOA min off time 248.
        INDEX_PressureRange = INDEX_DSTdeactiveWeek + 1;
        INDEX_AnalogInput4Mode = INDEX_PressureRange + 1;
        INDEX_ExhaustFanMorningDelay = INDEX_AnalogInput4Mode + 1; // 231
        INDEX_ExhFanMode = INDEX_ExhaustFanMorningDelay + 1;
        INDEX_ExhFanSP = INDEX_ExhFanMode + 1;
        INDEX_ExhFanDiff = INDEX_ExhFanSP + 1;
        INDEX_PressInVoltRange = INDEX_ExhFanDiff + 1; //235
        INDEX_PreheatLowLim = INDEX_PressInVoltRange + 1;
        INDEX_UseDehumSeq = INDEX_PreheatLowLim + 1;
        INDEX_UseDehumPreheat = INDEX_UseDehumSeq + 1;
        INDEX_DehumPreheatSP = INDEX_UseDehumPreheat + 1;
        INDEX_DehumDampMinPos = INDEX_DehumPreheatSP + 1;
        INDEX_DehumCoolSP1 = INDEX_DehumDampMinPos + 1; //241
        INDEX_DehumCoolSP2 = INDEX_DehumCoolSP1 + 1;
        INDEX_DehumCoolDiff1 = INDEX_DehumCoolSP2 + 1;
        INDEX_DehumCoolDiff2 = INDEX_DehumCoolDiff1 + 1;
        INDEX_DehumEconoSP = INDEX_DehumCoolDiff2 + 1;
        INDEX_DehumEconoProp = INDEX_DehumEconoSP + 1; //246
        INDEX_DehumEconoChangeover = INDEX_DehumEconoProp + 1;
        INDEX_DOA_minOffTime = INDEX_DehumEconoChangeover + 1;

        // Adding 2 leaves 249 empty, so the clock runs 250 (year) to 256 (seconds).
        INDEX_Year = INDEX_DOA_minOffTime + 2; // 250
        INDEX_Month = INDEX_Year + 1;
        INDEX_DayOfWeek = INDEX_Month + 1;
        INDEX_Days = INDEX_DayOfWeek + 1;
        INDEX_Hours = INDEX_Days + 1;
        INDEX_Minutes = INDEX_Hours + 1;
        INDEX_Seconds = INDEX_Minutes + 1;

        // Override indices whose numbers come from ConfList.RTU. The hold and override blocks take
        // their ranges from these.
        INDEX_EconoOverr = new IdxM(ConfList.RTU.INDEX_EconoOverr);
        INDEX_BypassOverr = new IdxM(ConfList.RTU.INDEX_BypassOverr);
        INDEX_DOB_heatOverr = new IdxM(ConfList.RTU.INDEX_DOB_heatOverr);

        // Schedule and calendar bases: 300 and 300 + 128 = 428.
        INDEX_Schedule = 300;
        INDEX_Calendar = INDEX_Schedule + 128;

        // Values are computed out of declaration order: 500, 501, 502, then filter 504, math 507,
        // pressure control 505, pressure sensor 503 and fan 506.
        INDEX_ShowOutsideSensor = 500;
        INDEX_ShowReturnSensor = INDEX_ShowOutsideSensor + 1;
        INDEX_ShowSupplySensor = INDEX_ShowReturnSensor + 1;
        INDEX_ShowFilter = INDEX_ShowSupplySensor + 2; //504
        INDEX_ShowMath = INDEX_ShowFilter + 3; //507
        INDEX_PressControlMode = INDEX_ShowFilter + 1; //505
        INDEX_ShowPressureSensor = INDEX_ShowSupplySensor + 1; //503
        INDEX_ShowFan = INDEX_PressControlMode + 1; //506

        /* #area name table */ //***************************************************************************************
        INDEX_MathNames = INDEX_ShowMath + 1; //508

        // The second config area starts at 600. EconoDampSpeed is computed as EconoCtrlMode + 2 =
        // 602, which matches MaxTemp + 1.
        INDEX_EconoCtrlMode = 600;
        INDEX_EconoMaxTemp = INDEX_EconoCtrlMode + 1;
        INDEX_EconoDampSpeed = INDEX_EconoCtrlMode + 2; // 602


        // VFD voltages take 603 and 604, and CoolPrioLowOnly takes 605.
        INDEX_VfdMinVolts = INDEX_EconoDampSpeed + 1;
        INDEX_VfdMaxVolts = INDEX_VfdMinVolts + 1;
        INDEX_CoolPrioLowOnly = INDEX_VfdMaxVolts + 1;                // 605

        // Eight participation words 606..613 come directly after CoolPrioLowOnly.
        INDEX_MWupParticip[0] = INDEX_CoolPrioLowOnly + 1;  // 606
        INDEX_MWupParticip[1] = INDEX_MWupParticip[0] + 1;
        INDEX_MWupParticip[2] = INDEX_MWupParticip[1] + 1;
        INDEX_MWupParticip[3] = INDEX_MWupParticip[2] + 1;
        INDEX_MWupParticip[4] = INDEX_MWupParticip[3] + 1; // 610
        INDEX_MWupParticip[5] = INDEX_MWupParticip[4] + 1;
        INDEX_MWupParticip[6] = INDEX_MWupParticip[5] + 1;
        INDEX_MWupParticip[7] = INDEX_MWupParticip[6] + 1; // 613


        // The auxiliary input name begins at 614.
        INDEX_AuxiliaryInput4Name = INDEX_MWupParticip[7] + 1; // 614

        // Adding 8 skips the 8-register name 614..621, so the freeze-protect position lands on
        // 622.
        INDEX_AO1FreezeProtectPos = INDEX_AuxiliaryInput4Name + 8;          // 622

        // Continues one by one: 623 zone setpoint calibration, 624 constant cooling enable, 625
        // setpoint calculation mode.
        INDEX_ZoneSetpointCalib = INDEX_AO1FreezeProtectPos + 1;            // 623
        INDEX_ConstMecanicalCoolSeqEn = INDEX_ZoneSetpointCalib + 1;        // const cool present
        INDEX_ConstCoolSPCalcMode = INDEX_ConstMecanicalCoolSeqEn + 1;      // Manual, reset, outside-, inside temp

        // Scale minimum 626, scale maximum 627 and differential 628.
        INDEX_ConstCoolScaleMinTemp = INDEX_ConstCoolSPCalcMode + 1;
        INDEX_ConstCoolScaleMaxTemp = INDEX_ConstCoolScaleMinTemp + 1;
        INDEX_ConstCoolDifferential = INDEX_ConstCoolScaleMaxTemp + 1;


        // Compressor delays 629 and 630, then the proportional 631 before the integral 632.
        INDEX_ComprInterstageActDelay = INDEX_ConstCoolDifferential + 1;
        INDEX_ComprInterstageDeactDelay = INDEX_ComprInterstageActDelay + 1;
        INDEX_ModulatingCoolProp = INDEX_ComprInterstageDeactDelay + 1;     // Modulating cool algo's proportional (Kc1)
        INDEX_ModulatingCoolIntegral = INDEX_ModulatingCoolProp + 1;        // Modulating cool algo's integral (tI1)

        // Morning warm-up registers 633..639 follow the constant cooling enable.
        INDEX_ConstCoolMornWarmUpSeqEn = INDEX_ModulatingCoolIntegral + 1;  // 633
        INDEX_MornWarmUpTime__CONST_COOL = INDEX_ConstCoolMornWarmUpSeqEn + 1;
        INDEX_MornWarmUpOutTemp = INDEX_MornWarmUpTime__CONST_COOL + 1;
        INDEX_MornWarmUpDampOvrMode = INDEX_MornWarmUpOutTemp + 1;

        INDEX_MornWarmUpDO4RetTemp = INDEX_MornWarmUpDampOvrMode + 1;
        INDEX_MornWarmUpDO5RetTemp = INDEX_MornWarmUpDO4RetTemp + 1;
        INDEX_MornWarmUpAO1RetTemp = INDEX_MornWarmUpDO5RetTemp + 1;


        // Supply low limits 640 and 641, differential 642, setup 643 and IgnoreProofOfFan 644, the
        // last holding register.
        INDEX_SupplyLowLimitDOA = INDEX_MornWarmUpAO1RetTemp + 1;
        INDEX_SupplyLowLimitDOB = INDEX_SupplyLowLimitDOA + 1;
        INDEX_SupplyLowLimitDifferential = INDEX_SupplyLowLimitDOB + 1;
        INDEX_ConstCoolSupplyLowLimitSetup = INDEX_SupplyLowLimitDifferential + 1;
        INDEX_IgnoreProofOfFan = INDEX_ConstCoolSupplyLowLimitSetup + 1;


        // 644 + 1 = 645. A register added after IgnoreProofOfFan needs this line to refer to it
        // instead.
        HOLDING_REG_TABLE_SIZE = (short) (INDEX_IgnoreProofOfFan + 1);

        // The first five readings use fixed numbers 1..5.
        INDEX_SupplyTemp = 1;
        INDEX_ReturnTemp = 2;
        INDEX_OutsideTemp = 3;
        INDEX_Occupancy = 4;
        INDEX_Cool1 = 5;
        // These readings take their numbers from ConfList.RTU, unlike the fixed ones around them.
        INDEX_DOA_heat = new IdxM(ConfList.RTU.INDEX_DOA_heat);
        INDEX_AOAHeat = new IdxM(ConfList.RTU.INDEX_AOAHeat);
        for (int i = 0; i < INDEX_Math.length; i++) {
            INDEX_Math[i] = new IdxM(ConfList.RTU.INDEX_Math[i]);
        }
        INDEX_Cool2 = new IdxM(ConfList.RTU.INDEX_Cool2);
        INDEX_Cool3 = new IdxM(ConfList.RTU.INDEX_Cool3);
        INDEX_Cool4 = new IdxM(ConfList.RTU.INDEX_Cool4);
        INDEX_Fan = new IdxM(ConfList.RTU.INDEX_Fan);
        INDEX_DOB_heat = new IdxM(ConfList.RTU.INDEX_DOB_heat);
        INDEX_OutDampPos = new IdxM(ConfList.RTU.INDEX_OutDampPos);
        INDEX_ZoneTemp = new IdxM(ConfList.RTU.INDEX_ZoneTemp);
        INDEX_ActivHeatSP = new IdxM(ConfList.RTU.INDEX_ActivHeatSP);
        INDEX_ActivCoolSP = new IdxM(ConfList.RTU.INDEX_ActivCoolSP);
        INDEX_MixOrAuxiliairyTemp = new IdxM(ConfList.RTU.INDEX_MixTemp);
        INDEX_Pressure = new IdxM(ConfList.RTU.INDEX_Pressure);
        INDEX_FanProof = new IdxM(ConfList.RTU.INDEX_FanProof);
        INDEX_CO2 = new IdxM(ConfList.RTU.INDEX_CO2);
        INDEX_BypassPos = new IdxM(ConfList.RTU.INDEX_BypassPos);
        INDEX_ZoneDemand = new IdxM(ConfList.RTU.INDEX_ZoneDemand);
        // Fixed numbers 28..31 for filter, dehumidify, econo target and unoccupancy override.
        INDEX_FilterStatus = 28;
        INDEX_DehumidStatus = 29;
        INDEX_EconoTarget = 30;
        INDEX_UnoccupancyOverrideStatus = 31;

        // The input table size is 31 + 1 = 32. It sizes both the input table and visArray.
        INPUT_REG_TABLE_SIZE = (short) (INDEX_UnoccupancyOverrideStatus + 1);

        //TABLE CREATION CALLS  ************************************************************************************************
        info.createBothHoldRegTables(HOLDING_REG_TABLE_SIZE);
        // The tables are created before CreateIndexBlocks and CreateDeviceProperties, which both
        // work on indices inside them.
        inputTableManager.createInputTable(INPUT_REG_TABLE_SIZE);

        // Runs only now, because every block reads INDEX_ fields assigned above. It uses info.sw_v
        // as the version.
        CreateIndexBlocks(info.sw_v);

        // The arrays are allocated right before CreateDeviceProperties, with one slot per index
        // from 0 to size − 1: 32 readings and 645 settings.
        visArray = new VisProperty[INPUT_REG_TABLE_SIZE];
        cfgArray = new ConfigProperty[HOLDING_REG_TABLE_SIZE];
        CreateDeviceProperties(getSoftwareVersion(), getHardwareVersion());

        // Routines exist only from firmware 500. The weekly one uses the 300 base and is reset at
        // once. Both fields are set to null in the else branch because they are final.
        if (getSoftwareVersion() >= 500) {
            myWeeklyRoutine = new WeeklyRoutine(info, INDEX_Schedule, 8);
            myWeeklyRoutine.resetAll();
            myAnnualRoutine = new AnnualRoutine(info, INDEX_Calendar);
        } else {
            myWeeklyRoutine = null;
            myAnnualRoutine = null;
        }
    }

    /**
     * Describes every reading and setting. setVisProperty takes an index, the lower and upper
     * bounds, a unit and a label. setConfigProperty takes an index, an initial value, and then
     * either bounds plus a unit or a NumRegSpecs. Temperature values are scaled by 100, as
     * Validate shows when it divides by 100 for a degree message: 2150 means 21.50.
     */
    @Override
    public void CreateDeviceProperties(int swVersion, int hwVersion) {

        // The device name and password are 8-register texts stored LSB first. The name defaults to
        // the type name and the password to an empty string.
        devName = SetConfigPropText(INDEX_DeviceName, ConfigPropText.TextCpType.LSB_first, 8, getTypeName_f16());
        cpt_password = SetConfigPropText(INDEX_Password, ConfigPropText.TextCpType.LSB_first, 8, "");

        /* #area Input_vis  */ //   ******************************************************************************************
        setVisProperty(INDEX_SupplyTemp, -10000, 10000, PrivenoUnit.DEG_ABS, R.string.f16_supp_temp);
        // Temperatures are read within ±10000, which is ±100.00 degrees in the scale above.
        // Occupancy accepts only 0..1.
        setVisProperty(INDEX_ReturnTemp, -10000, 10000, PrivenoUnit.DEG_ABS, R.string.f16_ret_temp);
        setVisProperty(INDEX_OutsideTemp, -10000, 10000, PrivenoUnit.DEG_ABS, R.string.f16_outsideTemp);
        setVisProperty(INDEX_Occupancy, 0, 1, PrivenoUnit.OCC1_UNOCC0, R.string.f16_occupancy_status);

        // Stage 1 accepts 0..100 while stages 2..4 accept only 0..1.
        setVisProperty(INDEX_Cool1, 0, 100, PrivenoUnit.ON1_OFF0, R.string.f16_coolStage1);
        setVisProperty(INDEX_Cool2, 0, 1, PrivenoUnit.ON1_OFF0, R.string.f16_coolStage2);
        setVisProperty(INDEX_Cool3, 0, 1, PrivenoUnit.ON1_OFF0, R.string.f16_coolStage3);
        setVisProperty(INDEX_Cool4, 0, 1, PrivenoUnit.ON1_OFF0, R.string.f16_coolStage4);
        // Labels come from the output definitions, so they follow the hardware choice made in the
        // constructor.
        setVisProperty(INDEX_DOA_heat, 0, 1, PrivenoUnit.ON1_OFF0, DOA.pollID);
        setVisProperty(INDEX_AOAHeat, 0, 100, PrivenoUnit.PERCENT, AOA.pollID);

        // All five math readings use ±100 percent.
        setVisProperty(INDEX_Math[0], -100, 100, PrivenoUnit.PERCENT, R.string.f16_math1);
        setVisProperty(INDEX_Math[1], -100, 100, PrivenoUnit.PERCENT, R.string.f16_math2);
        setVisProperty(INDEX_Math[2], -100, 100, PrivenoUnit.PERCENT, R.string.f16_math3);
        setVisProperty(INDEX_Math[3], -100, 100, PrivenoUnit.PERCENT, R.string.f16_math4);
        setVisProperty(INDEX_Math[4], -100, 100, PrivenoUnit.PERCENT, R.string.f16_math5);

        setVisProperty(INDEX_DOB_heat, 0, 100, PrivenoUnit.NONE, DOB.pollID);
        setVisProperty(INDEX_Fan, 0, 1, PrivenoUnit.ON1_OFF0, R.string.f16_fan_demand);
        setVisProperty(INDEX_ZoneTemp, -10000, 10000, PrivenoUnit.DEG_ABS, R.string.f16_zone_temp);
        setVisProperty(INDEX_ActivHeatSP, -10000, 10000, PrivenoUnit.DEG_ABS, R.string.f16_active_heat_sp);
        setVisProperty(INDEX_ActivCoolSP, -10000, 10000, PrivenoUnit.DEG_ABS, R.string.f16_active_cool_sp);
        setVisProperty(INDEX_MixOrAuxiliairyTemp, -10000, 10000, PrivenoUnit.DEG_ABS, R.string.f16_mix_temp);
        setVisProperty(INDEX_Pressure, 0, 100000, PrivenoUnit.IN_H2O, R.string.f16_pressure);
        setVisProperty(INDEX_FanProof, 0, 1, PrivenoUnit.YES1_NO0, R.string.f16_fan_proof);
        setVisProperty(INDEX_CO2, 0, 10000, PrivenoUnit.PPM, R.string.f16_CO2);
        setVisProperty(INDEX_BypassPos, -100, 100, PrivenoUnit.PERCENT, R.string.f16_bypass_pos);
        setVisProperty(INDEX_ZoneDemand, -100, 100, PrivenoUnit.PERCENT, R.string.f16_demand);
        setVisProperty(INDEX_OutDampPos, 0, 100, PrivenoUnit.PERCENT, R.string.f16_out_damp_pos);
        setVisProperty(INDEX_FilterStatus, 0, 1, PrivenoUnit.NONE, R.string.f16_filterState);

        setVisProperty(INDEX_DehumidStatus, 0, 1, PrivenoUnit.YES1_NO0, R.string.f16_dehum_status);
        setVisProperty(INDEX_EconoTarget, -10000, 10000, PrivenoUnit.DEG_ABS, R.string.f16_econo_target);
        setVisProperty(INDEX_UnoccupancyOverrideStatus, 0, 1, PrivenoUnit.ON1_OFF0, R.string.f16_unoc_overr_status);

        /* #area Config_generation  */
        int value = getType().ordinal();
        // Initial value, minimum and maximum are all the type ordinal, so no other device type
        // value fits. The versions start from info and may range over 0..0xFFFF.
        setConfigProperty(INDEX_DevType, value, value, value, PrivenoUnit.NONE);
        setConfigProperty(INDEX_SoftVer, info.sw_v, 0x0000, 0xffff, PrivenoUnit.NONE);
        setConfigProperty(INDEX_HardVer, info.hw_v, 0x0000, 0xffff, PrivenoUnit.NONE);

        // Fan settings. The four sequence and source selectors allow 0..4, and the minimum cycle
        // time allows 0..120 minutes.
        setConfigProperty(INDEX_FanHeatSP, 10, 0, 100, PrivenoUnit.PERCENT); //  ****************************************************
        setConfigProperty(INDEX_FanCoolSP, 10, 0, 100, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_FanIntermHeatSrc, 0, 0, 4, PrivenoUnit.NONE);
        setConfigProperty(INDEX_FanIntermCoolSrc, 0, 0, 4, PrivenoUnit.NONE);
        setConfigProperty(INDEX_FanUnocSeq, 3, 0, 4, PrivenoUnit.NONE);
        setConfigProperty(INDEX_FanOverrSeq, 4, 0, 4, PrivenoUnit.NONE);
        setConfigProperty(INDEX_FanMinCycleTime, 15, 0, 120, PrivenoUnit.MIN);

        // Cooling mode defaults to 2, so Validate checks stages 1 and 2 by default. Mode 5
        // switches to the analog rules.
        setConfigProperty(INDEX_CoolMode, 2, 0, 5, PrivenoUnit.NONE);//  ***************************************************
        setConfigProperty(INDEX_CoolDemSrc, 0, 0, 4, PrivenoUnit.NONE);

        // Exhaust fan registers 231..234. Validate checks the setpoint against half the
        // differential: 30 + 10/2 = 35.
        setConfigProperty(INDEX_ExhaustFanMorningDelay, 0, 0, 240, PrivenoUnit.MIN); //0-240
        setConfigProperty(INDEX_ExhFanMode, 0, 0, 1, PrivenoUnit.NONE); //0-OFF, 1- ON
        setConfigProperty(INDEX_ExhFanSP, 30, 5, 95, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_ExhFanDiff, 10, 8, 99, PrivenoUnit.PERCENT);

        // FanOccMode defaults to 4, the top of its 0..4 range.
        setConfigProperty(INDEX_FanOccMode, 4, 0, 4, PrivenoUnit.NONE);//  ***************************************************

        // Default setpoints rise 35 < 50 < 80 < 90 to satisfy Validate's ordering. Stage 4 barely
        // passes: 90 + 19/2 = 99 with integer division, which is not above 99.
        setConfigProperty(INDEX_CoolSP[0], 35, 5, 95, PrivenoUnit.PERCENT); //  *******SETPOINT CONFIG***********************************************
        setConfigProperty(INDEX_CoolSP[1], 50, 5, 95, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_CoolSP[2], 80, 5, 95, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_CoolSP[3], 90, 5, 95, PrivenoUnit.PERCENT);

        // Differentials must be at least 8. Three default to 20, and stage 4 uses 19 to keep its
        // sum at 99.
        setConfigProperty(INDEX_CoolDiff[0], 20, 8, 99, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_CoolDiff[1], 20, 8, 99, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_CoolDiff[2], 20, 8, 99, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_CoolDiff[3], 19, 8, 99, PrivenoUnit.PERCENT);

        // Minimum on and off times are in minutes, 0..10 and 0..15.
        setConfigProperty(INDEX_CoolMinON, 2, 0, 10, PrivenoUnit.MIN); //  ************************************************************
        setConfigProperty(INDEX_CoolMinOFF, 5, 0, 15, PrivenoUnit.MIN);

        setConfigProperty(INDEX_HeatDemSrc, 0, 0, 4, PrivenoUnit.NONE); //  ***************************
        // DOA defaults to function 1, DOB to function 1 with mode 0 (the differential rules), and
        // AOA to function 0, which skips its Validate checks.
        setConfigProperty(INDEX_DOA_func, 1, 0, 2, PrivenoUnit.NONE);
        setConfigProperty(INDEX_DOA_SP, 55, 5, 95, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_DOA_diff, 20, 8, 99, PrivenoUnit.PERCENT);

        setConfigProperty(INDEX_DOB_func, 1, 0, 3, PrivenoUnit.NONE);
        setConfigProperty(INDEX_DOB_sp, 85, 5, 95, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_DOB_band, 20, 5, 99, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_DOB_mode, 0, 0, 1, PrivenoUnit.NONE);

        setConfigProperty(INDEX_AOA_func, 0, 0, 3, PrivenoUnit.NONE);
        setConfigProperty(INDEX_AOA_revAct, 0, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_AOA_pulsed, 0, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_AOA_ranged, 0, 0, 2, PrivenoUnit.NONE);
        setConfigProperty(INDEX_AOA_SP, 40, 1, 95, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_AOA_heatMode, 0, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_AOA_heatBand, 60, 5, 99, PrivenoUnit.PERCENT);

        //  ************************************************************** PREHEAT CONFIG
        setConfigProperty(INDEX_PreheatSP, 2150, 1500, 9900, PrivenoUnit.DEG_ABS);
        // Preheat proportional is a relative temperature (2000 means 20.00), and the integral time
        // is in minutes.
        setConfigProperty(INDEX_PreheatProp, 2000, 0, 5000, PrivenoUnit.DEG_REL);
        setConfigProperty(INDEX_PreheatInteg, 15, 0, 240, PrivenoUnit.MIN);
        // ******************************************************************

        setConfigProperty(INDEX_RetTempLimC1, 1400, 1000, 4000, PrivenoUnit.DEG_ABS);
        // The defaults keep the Validate ordering rules: return C1 1400 < C2 2000, outside C1
        // −4000 < C2 1200, and fan stop 400 below cooling limit 900.
        setConfigProperty(INDEX_RetTempLimC2, 2000, 1000, 4000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_RetTempLimHeat, 3500, 0, 5000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_SupTempLimFanStop, 400, -4000, 4000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_SupTempLimFanStart, 1200, -3800, 4000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_OutTempPreheatEn, 1200, -10000, 2100, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_OutTempLimC1, -4000, -4000, 4000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_OutTempLimC2, 1200, -4000, 4000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_OutTempLimHeat, 3000, 0, 5000, PrivenoUnit.DEG_ABS);

        // The restart low and high defaults sit at the extremes of their range, −4000 and 4000,
        // which keeps low below high.
        setConfigProperty(INDEX_OutUnocFanRestartLo, -4000, -4000, 4000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_OutUnocFanRestartHi, 4000, -4000, 4000, PrivenoUnit.DEG_ABS);

        // Supply limits. SupOut5ModLimit (4000) must stay above PreheatSP (2150) when AOA function
        // is 1 or 2.
        setConfigProperty(INDEX_LimSupCool, 900, -4000, 4000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_LimSupHeat, 5000, 2150, 10000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_SupOut5ModLimit, 4000, 2150, 5500, PrivenoUnit.DEG_ABS);

        // Heat/cool changeover delay in minutes and dead band in percent.
        setConfigProperty(INDEX_DelayHeatCool, 5, 0, 100, PrivenoUnit.MIN);
        setConfigProperty(INDEX_DeadbandHeatCool, 20, 0, 30, PrivenoUnit.PERCENT);

        // Priority mode and manual priority default to 1. The switch temperature 800 means 8.00
        // degrees.
        setConfigProperty(INDEX_PrioMode, 1, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_ManPrio, 1, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_PrioSwitchOutTemp, 800, -2000, 3000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_PrioSwitchDiff, 400, 0, 2000, PrivenoUnit.DEG_REL);

        // Calibration offsets are relative temperatures within ±20.00 degrees.
        setConfigProperty(INDEX_SupTempCalib, 0, -2000, 2000, PrivenoUnit.DEG_REL);
        setConfigProperty(INDEX_OutTempCalib, 0, -2000, 2000, PrivenoUnit.DEG_REL);
        setConfigProperty(INDEX_RetTempCalib, 0, -2000, 2000, PrivenoUnit.DEG_REL);

        setConfigProperty(INDEX_ZoneTempCalib, 0, -2000, 2000, PrivenoUnit.DEG_REL);
        setConfigProperty(INDEX_MixTempCalib, 0, -2000, 2000, PrivenoUnit.DEG_REL);
        // Pressure offset is in IN_H2O and CO2 calibration is in PPM, each around zero.
        setConfigProperty(INDEX_PressOff, 0, -100, 100, PrivenoUnit.IN_H2O);
        setConfigProperty(INDEX_CO2Calib, 0, -3000, 3000, PrivenoUnit.PPM);

        // Math sources accept 0..255 while math groups stop at 250.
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

        // Refresh rates: the list rate is in minutes and may be 0, while the math rate is in
        // seconds and must be at least 1.
        setConfigProperty(INDEX_DemFilter, 10, 0, 100, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_ListRefRate, 30, 0, 250, PrivenoUnit.MIN);
        setConfigProperty(INDEX_MathRefRate, 3, 1, 250, PrivenoUnit.SEC);
        setConfigProperty(INDEX_MathUnocMode, 0, 0, 1, PrivenoUnit.NONE);

        // Takes a 0..127 value, the same range as the cooling priority zones.
        setConfigProperty(INDEX_NetSupTemp, 0, 0, 127, PrivenoUnit.NONE);

        // Morning warm-up enable accepts 0..7, and its time 0..300 minutes.
        setConfigProperty(INDEX_MWUpEn, 0, 0, 7, PrivenoUnit.NONE);
        setConfigProperty(INDEX_MWUpTime, 0, 0, 300, PrivenoUnit.MIN);

        // Defaults to 255, the top of its range.
        setConfigProperty(INDEX_AllDampOverr, 255, 0, 255, PrivenoUnit.PERCENT);
        // Baud rate 0..5 (default 3), parity 0..2 and stop bits 0..1 for both port entries.
        setConfigProperty(INDEX_BaudRate[0], 3, 0, 5, PrivenoUnit.NONE);
        setConfigProperty(INDEX_BaudRate[1], 3, 0, 5, PrivenoUnit.NONE);
        setConfigProperty(INDEX_Parity[0], 0, 0, 2, PrivenoUnit.NONE);
        setConfigProperty(INDEX_Parity[1], 0, 0, 2, PrivenoUnit.NONE);
        setConfigProperty(INDEX_StopBits[0], 0, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_StopBits[1], 0, 0, 1, PrivenoUnit.NONE);

        // Enable values may reach 15, and the override temperatures default to −20.00 within
        // −30.00..40.00.
        setConfigProperty(INDEX_OutTempOverrEn[0], 0, 0, 15, PrivenoUnit.NONE);
        setConfigProperty(INDEX_OutTempOverrEn[1], 0, 0, 15, PrivenoUnit.NONE);

        setConfigProperty(INDEX_OutOverrTemp[0], -2000, -3000, 4000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_OutOverrTemp[1], -2000, -3000, 4000, PrivenoUnit.DEG_ABS);

        // Output override values are 0..100 percent and start at 0.
        setConfigProperty(INDEX_Out3OverrVal[0], 0, 0, 100, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_Out3OverrVal[1], 0, 0, 100, PrivenoUnit.PERCENT);

        setConfigProperty(INDEX_Out4OverrVal[0], 0, 0, 100, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_Out4OverrVal[1], 0, 0, 100, PrivenoUnit.PERCENT);

        setConfigProperty(INDEX_Out5OverrVal[0], 0, 0, 100, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_Out5OverrVal[1], 0, 0, 100, PrivenoUnit.PERCENT);

        // Zone selectors are 0..127, starting at 0.
        setConfigProperty(INDEX_CoolPrioZone[0], 0, 0, 127, PrivenoUnit.NONE);
        setConfigProperty(INDEX_CoolPrioZone[1], 0, 0, 127, PrivenoUnit.NONE);
        setConfigProperty(INDEX_CoolPrioZone[2], 0, 0, 127, PrivenoUnit.NONE);

        // One spec (0..65535) is shared by all 24 participation registers. Warm-up participation
        // starts at 65535 and the other two sets at 0.
        NumRegSpecs nrg = new NumRegSpecs(0, 65535, PrivenoUnit.NONE);
        for (int c : INDEX_Particip1) setConfigProperty(c, 0, nrg);
        for (int c : INDEX_Particip2) setConfigProperty(c, 0, nrg);
        for (int c : INDEX_MWupParticip) setConfigProperty(c, 65535, nrg);

        // The default name comes from the auxiliary input string, stored over 614..621.
        cpt_input4auxInputName =
                SetConfigPropText(INDEX_AuxiliaryInput4Name, ConfigPropText.TextCpType.LSB_first, 8,
                        S.getString(R.string.f16_auxiliaryInput, S.F.C1));
        // Freeze-protect position 0..100 percent and zone setpoint calibration ±20.00 degrees.
        setConfigProperty(INDEX_AO1FreezeProtectPos, 0, 0, 100, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_ZoneSetpointCalib, 0, -2000, 2000, PrivenoUnit.DEG_REL);
        // A value of 1 here makes Validate use the constant cooling rules instead of the
        // DOA/DOB/AOA setpoint rules.
        setConfigProperty(INDEX_ConstMecanicalCoolSeqEn, 0, 0, 1, PrivenoUnit.NONE);             // Const Cool Seq Present
        setConfigProperty(INDEX_ConstCoolSPCalcMode, 0, 0, 3, PrivenoUnit.NONE);                 // ConstCoolSP  Target : Manual (0) , Reset (1) , OutsideTemp (2) , InsideTemp (3)
        setConfigProperty(INDEX_ConstCoolScaleMinTemp, 1200, -4000, 4000, PrivenoUnit.DEG_ABS);  // Manual  , Reset's  : Calculation Scale's Min Temp
        setConfigProperty(INDEX_ConstCoolScaleMaxTemp, 1800, -4000, 4000, PrivenoUnit.DEG_ABS);  // Manual  , Reset's  : Calculation Scale's Max Temp
        setConfigProperty(INDEX_ConstCoolDifferential, 500, 100, 1500, PrivenoUnit.DEG_REL);     // Manual  , Cool Differential

        setConfigProperty(INDEX_ComprInterstageActDelay, 3, 0, 60, PrivenoUnit.MIN);             // Compressor's Interstage Delay, Activation
        setConfigProperty(INDEX_ComprInterstageDeactDelay, 2, 0, 60, PrivenoUnit.MIN);           //......................Delay, Deactivation

        setConfigProperty(INDEX_ModulatingCoolProp, 20, 0, 30, PrivenoUnit.DEG_REL);             // Proportional value for algo of Modulating Cool
        setConfigProperty(INDEX_ModulatingCoolIntegral, 15, 0, 60, PrivenoUnit.MIN);             // Integral value for algo of Modulating Cool

        setConfigProperty(INDEX_ConstCoolMornWarmUpSeqEn, 0, 0, 15, PrivenoUnit.NONE);                   // Morning warm up active and various enable's mapping
        setConfigProperty(INDEX_MornWarmUpTime__CONST_COOL, 30, 0, 250, PrivenoUnit.MIN);                //......................Duration
        setConfigProperty(INDEX_MornWarmUpOutTemp, 1300, -4000, 4000, PrivenoUnit.DEG_ABS);              //......................OutTemp Reference
        setConfigProperty(INDEX_MornWarmUpDampOvrMode, 50, 0, 255, PrivenoUnit.NONE);                    // Morning warm up's Ramp Override Command

        setConfigProperty(INDEX_MornWarmUpDO4RetTemp, 1950, 0, 4000, PrivenoUnit.DEG_ABS);               //......................DOA Return Temps
        setConfigProperty(INDEX_MornWarmUpDO5RetTemp, 1700, 0, 4000, PrivenoUnit.DEG_ABS);               //......................DOB Return Temps
        setConfigProperty(INDEX_MornWarmUpAO1RetTemp, 1300, 0, 4000, PrivenoUnit.DEG_ABS);               //......................AO1 Return Temps


        setConfigProperty(INDEX_SupplyLowLimitDOA, 1000, 0, 4000, PrivenoUnit.DEG_ABS);                  // Outputs Supply Low Limit mapping for DOA, DOB
        setConfigProperty(INDEX_SupplyLowLimitDOB, 800, 0, 4000, PrivenoUnit.DEG_ABS);                   //...............
        setConfigProperty(INDEX_SupplyLowLimitDifferential, 200, 100, 1500, PrivenoUnit.DEG_REL);        //...............Differential range
        // Setup accepts 0..7, and IgnoreProofOfFan below is a yes/no value.
        setConfigProperty(INDEX_ConstCoolSupplyLowLimitSetup, 0, 0, 7, PrivenoUnit.NONE);

        setConfigProperty(INDEX_IgnoreProofOfFan, 0, 0, 1, PrivenoUnit.YES1_NO0);                        // Ignore Fan Proof ability

        // Analog cooling range and reverse action are 0/1 flags.
        setConfigProperty(INDEX_AnCoolRange, 0, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_AnCoolRevAct, 0, 0, 1, PrivenoUnit.NONE);

        // Econo is on by default, so Validate's econo checks run unless this is set to 0.
        setConfigProperty(INDEX_UseEcono, 1, 0, 1, PrivenoUnit.ON1_OFF0); //  ***************************************************ECONO SETTINGS section

        // Changeover temperature 13.00 with a 3.00 differential. Dehumidify changeover must not
        // exceed this temperature.
        setConfigProperty(INDEX_EconoChangeTemp, 1300, -3000, 3000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_EconoChangeDiff, 300, 0, 2000, PrivenoUnit.DEG_REL);
        // Econo setpoint 20 plus proportional 30 gives 50, within Validate's limit of 100.
        setConfigProperty(INDEX_EconoSP, 20, 0, 100, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_EconoProp, 30, 0, 100, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_EconoMinDampPos, 0, 0, 100, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_DampDiff, 1, 0, 100, PrivenoUnit.PERCENT);
        // Limit type uses the same 0..100 percent bounds as the damper settings around it.
        setConfigProperty(INDEX_EconoLimType, 1, 0, 100, PrivenoUnit.PERCENT);
        // EconoMinTemp 1500 must stay above PreheatLowLim and above each supply low limit plus its
        // differential, depending on which Validate branch applies.
        setConfigProperty(INDEX_EconoMinTemp, 1500, 500, 3000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_EconoMornVentTime, 60, 0, 250, PrivenoUnit.MIN);
        // Alternate cooling 75/20 passes the non-analog rules: 75 + 20/2 = 85 ≤ 99 and 75 > 10.
        setConfigProperty(INDEX_CoolAltSP, 75, 0, 100, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_CoolAltBand, 20, 0, 100, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_EconoComprOK, 0, 0, 1, PrivenoUnit.NONE);

        setConfigProperty(INDEX_EconoRange, 1, 0, 2, PrivenoUnit.NONE);

        // CO2 is on by default, with setpoint 800 and band 200 PPM, damper capped at 50 percent,
        // and limit temperature 12.00.
        setConfigProperty(INDEX_UseCO2, 1, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_DioxydeSP, 800, 0, 1500, PrivenoUnit.PPM);
        setConfigProperty(INDEX_DioxydeProp, 200, 0, 1000, PrivenoUnit.PPM);
        setConfigProperty(INDEX_MaxCO2DampPos, 50, 0, 100, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_CO2LimType, 1, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_CO2LimTemp, 1200, 100, 3000, PrivenoUnit.DEG_ABS);
        //  END ECONO  ********************************************************************************************

        // ********************************************************************************************
        setConfigProperty(INDEX_GroupCode[0], 0, 0, 250, PrivenoUnit.NONE);
        // Group codes accept 0..250, weights 0..15, and the global weight 0..60.
        setConfigProperty(INDEX_GroupCode[1], 0, 0, 250, PrivenoUnit.NONE);
        setConfigProperty(INDEX_GroupCode[2], 0, 0, 250, PrivenoUnit.NONE);
        setConfigProperty(INDEX_GroupWeight[0], 0, 0, 15, PrivenoUnit.NONE);
        setConfigProperty(INDEX_GroupWeight[1], 0, 0, 15, PrivenoUnit.NONE);
        setConfigProperty(INDEX_GroupWeight[2], 0, 0, 15, PrivenoUnit.NONE);
        setConfigProperty(INDEX_GlobalWeight, 1, 0, 60, PrivenoUnit.NONE);

        // ********************************************************************************************
        setConfigProperty(INDEX_PressSP, 75, 0, 200, PrivenoUnit.IN_H2O);
        // With pressure setpoint 75 and differential 15, Validate needs 15/2 = 7 ≤ 75.
        setConfigProperty(INDEX_PressDiff, 15, 0, 100, PrivenoUnit.IN_H2O);
        setConfigProperty(INDEX_DamperSpeed, 0, 0, 4, PrivenoUnit.NONE);
        setConfigProperty(INDEX_BypassDir, 0, 0, 1, PrivenoUnit.NONE);
        // Damper delay uses a NumRegSpecs of 150..3000 seconds plus a fourth argument of 10, with
        // 950 as the starting value.
        setConfigProperty(INDEX_DamperDelay, 950, new NumRegSpecs(150, 3000, PrivenoUnit.SEC, 10));

        // The trailing notes give the meaning of each choice of range.
        setConfigProperty(INDEX_BypassRange, 1, 0, 2, PrivenoUnit.NONE); // 0-0to5, 1-0to10, 2-0to100%
        setConfigProperty(INDEX_PressureRange, 0, 0, 3, PrivenoUnit.NONE); // 0-120, 1-250, 2-600, 3-1000
        setConfigProperty(INDEX_PressInVoltRange, 0, 0, 1, PrivenoUnit.NONE); // 0-0to5, 1-0to10

        // With 1300 here and EconoMinTemp 1500, Validate's margin test gives 1300 + 200 = 1500,
        // not above 1500, so the defaults pass.
        setConfigProperty(INDEX_PreheatLowLim, 1300, 500, 4000, PrivenoUnit.DEG_ABS);

        // Zone control gains: proportional 3.00 degrees, integral times 15 minutes.
        setConfigProperty(INDEX_ZoneProp, 300, 0, 1000, PrivenoUnit.DEG_REL);
        setConfigProperty(INDEX_ZoneHeatInteg, 15, 0, 120, PrivenoUnit.MIN);
        setConfigProperty(INDEX_ZoneCoolInteg, 15, 0, 120, PrivenoUnit.MIN);
        // Occupied defaults 21.50 heat and 22.50 cool give a 100 dead band, inside Validate's
        // 50..1500 window.
        setConfigProperty(INDEX_DefOccHeatSP, 2150, -3000, 4000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_DefOccCoolSP, 2250, -2950, 5500, PrivenoUnit.DEG_ABS);

        // The defaults meet the chained limits in Validate: min cool 2000 ≥ min heat 1900 + 100,
        // and max heat 2500 ≤ max cool 2600 − 100. Both comparisons are equalities, which Validate
        // accepts.
        setConfigProperty(INDEX_UnocHeatSP, 1500, -3000, 4000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_UnocCoolSP, 3000, -2950, 5500, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_MinHeatSP, 1900, -3000, 4000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_MaxCoolSP, 2600, -2950, 5500, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_LoScaleLim, 500, -3000, 4000, PrivenoUnit.DEG_ABS);

        setConfigProperty(INDEX_HiScaleLim, 3000, -3000, 4000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_MinCoolSP, 2000, -2950, 5500, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_MaxHeatSP, 2500, -3000, 4000, PrivenoUnit.DEG_ABS);

        // Unoccupied offsets are relative temperatures, 3.00 for heating and 5.00 for cooling.
        setConfigProperty(INDEX_UnocHeatOff, 300, 0, 2000, PrivenoUnit.DEG_REL);
        setConfigProperty(INDEX_UnocCoolOff, 500, 0, 2000, PrivenoUnit.DEG_REL);


        // Override time 0..720 minutes and analog input 4 mode 0..4, defaulting to 1.
        setConfigProperty(INDEX_OverrideTimeIO, 120, 0, 720, PrivenoUnit.MIN);
        setConfigProperty(INDEX_AnalogInput4Mode, 1, 0, 4, PrivenoUnit.NONE);
        setConfigProperty(INDEX_EnAbsoluteOverr, 0, 0, 1, PrivenoUnit.NONE); //  ***************************************************NEW OVERRIDES CONFIG


        // Time zone accepts 0..25.
        setConfigProperty(INDEX_TimeZone, 0, 0, 25, PrivenoUnit.NONE);

        // The clock starts with year 14 (0..255), month 1, weekday 0 and day 1 at 00:00:00.
        setConfigProperty(INDEX_Year, 14, 0, 255, PrivenoUnit.NONE);
        setConfigProperty(INDEX_Month, 1, 1, 12, PrivenoUnit.NONE);
        setConfigProperty(INDEX_DayOfWeek, 0, 0, 6, PrivenoUnit.NONE);
        setConfigProperty(INDEX_Days, 1, 1, 31, PrivenoUnit.NONE);
        setConfigProperty(INDEX_Hours, 0, 0, 23, PrivenoUnit.NONE);
        setConfigProperty(INDEX_Minutes, 0, 0, 59, PrivenoUnit.NONE);
        setConfigProperty(INDEX_Seconds, 0, 0, 59, PrivenoUnit.NONE);

        // DST is on by default, running from month 3 week 1 to month 11 week 0.
        setConfigProperty(INDEX_UseDST, 1, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_DSTactiveMonth, 3, 1, 12, PrivenoUnit.NONE);
        setConfigProperty(INDEX_DSTactiveWeek, 1, 0, 4, PrivenoUnit.NONE);
        setConfigProperty(INDEX_DSTdeactiveMonth, 11, 1, 12, PrivenoUnit.NONE);
        setConfigProperty(INDEX_DSTdeactiveWeek, 0, 0, 4, PrivenoUnit.NONE);


        // Dehumidify sequence is off by default, so Validate's dehumidify checks are skipped.
        setConfigProperty(INDEX_UseDehumSeq, 0, 0, 1, PrivenoUnit.NONE); // 0-no, 1-yes
        setConfigProperty(INDEX_UseDehumPreheat, 1, 0, 1, PrivenoUnit.NONE); // 0-no, 1-yes
        setConfigProperty(INDEX_DehumPreheatSP, 2000, 500, 3000, PrivenoUnit.DEG_ABS);

        // Default stages 50/20 and 80/20 pass the two-stage rules: 60 < 90 to turn on and 40 < 70
        // to turn off.
        setConfigProperty(INDEX_DehumDampMinPos, 0, 0, 100, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_DehumCoolSP1, 50, 0, 100, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_DehumCoolSP2, 80, 0, 100, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_DehumCoolDiff1, 20, 8, 99, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_DehumCoolDiff2, 20, 8, 99, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_DehumEconoSP, 50, 0, 100, PrivenoUnit.PERCENT);

        // Econo setpoint 50 plus proportional 50 gives exactly 100, the largest sum Validate
        // accepts.
        setConfigProperty(INDEX_DehumEconoProp, 50, 8, 99, PrivenoUnit.PERCENT);
        setConfigProperty(INDEX_DehumEconoChangeover, 1000, -4000, 4000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_DOA_minOffTime, 5, 0, 15, PrivenoUnit.MIN);
        /*********************************************/

        setConfigProperty(INDEX_EconoCtrlMode, 0, 0, 2, PrivenoUnit.NONE);
        // Second-area econo settings. The maximum temperature 1800 must not be below the minimum
        // 1500 in Validate.
        setConfigProperty(INDEX_EconoMaxTemp, 1800, 500, 3000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_EconoDampSpeed, 2, 0, 4, PrivenoUnit.NONE);

        // Icon flags are 0/1. The supply sensor flag has bounds 1..1, so it is always shown.
        setConfigProperty(INDEX_ShowOutsideSensor, 1, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_ShowReturnSensor, 1, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_ShowSupplySensor, 1, 1, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_ShowFilter, 1, 0, 1, PrivenoUnit.NONE);

        // Bit mask over five math values, 0..31. The default 1 sets only bit 0, which shows math
        // 1.
        setConfigProperty(INDEX_ShowMath, 1, 0, 31, PrivenoUnit.NONE);
        setConfigProperty(INDEX_PressControlMode, 1, 0, 2, PrivenoUnit.NONE); //  ***************************************************PRESSURE CONFIG
        setConfigProperty(INDEX_ShowPressureSensor, 1, 0, 1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_ShowFan, 1, 0, 1, PrivenoUnit.NONE);
        // Every slave entry takes a full 16-bit value and starts at 0.
        NumRegSpecs nceps = new NumRegSpecs(0, 0xFFFF, PrivenoUnit.NONE);
        for (int i = 0; i < INDEX_SlaveList.length; i++) setConfigProperty(INDEX_SlaveList[i], 0, nceps);

        // VFD voltage bounds 0..100 volts, defaulting to 30 and 100.
        setConfigProperty(INDEX_VfdMinVolts, 30, 0, 100, PrivenoUnit.VOLTS);
        setConfigProperty(INDEX_VfdMaxVolts, 100, 0, 100, PrivenoUnit.VOLTS);
        setConfigProperty(INDEX_CoolPrioLowOnly, 0, 0, 1, PrivenoUnit.NONE);

        // Two forgetting types depend on info.sw_v: the first cooling override modulates from 520,
        // the DOB override from 500. At 510 the cooling override uses _0AUTO_1OFF_2ON while the
        // DOB override modulates.
        OverrideSpecs.ForgettingType
                atomic62 = (info.sw_v < 520) ? OverrideSpecs.ForgettingType._0AUTO_1OFF_2ON : OverrideSpecs.ForgettingType._0TO100MODULATE__ELSE_AUTO
                ,
                atomicTO62 = (info.sw_v < 500) ? OverrideSpecs.ForgettingType._0AUTO_1OFF_2ON : OverrideSpecs.ForgettingType._0TO100MODULATE__ELSE_AUTO;

        // The first cooling override takes 0..255 percent, unlike stages 2..4 which take 0..2.
        SetOverrideProperty(INDEX_CoolOverr[0], 0, 255, PrivenoUnit.PERCENT, atomic62);
        // The flag is set on the property just created, and only for stage 1.
        getOverrideProperty(INDEX_CoolOverr[0]).fix_flag_0OFF_1_ON_255_AUTO = true;

        // Stages 2..4, DOA, fan and schedule overrides all use 0..2 with _0AUTO_1OFF_2ON.
        SetOverrideProperty(INDEX_CoolOverr[1], 0, 2, PrivenoUnit.NONE, OverrideSpecs.ForgettingType._0AUTO_1OFF_2ON);
        SetOverrideProperty(INDEX_CoolOverr[2], 0, 2, PrivenoUnit.NONE, OverrideSpecs.ForgettingType._0AUTO_1OFF_2ON);
        SetOverrideProperty(INDEX_CoolOverr[3], 0, 2, PrivenoUnit.NONE, OverrideSpecs.ForgettingType._0AUTO_1OFF_2ON);
        SetOverrideProperty(INDEX_DOA_overr, 0, 2, PrivenoUnit.NONE, OverrideSpecs.ForgettingType._0AUTO_1OFF_2ON);

        // Modulating overrides accept 0..255 percent. Only the DOB one changes type with firmware.
        SetOverrideProperty(INDEX_AOA_heatOverr, 0, 255, PrivenoUnit.PERCENT, OverrideSpecs.ForgettingType._0TO100MODULATE__ELSE_AUTO);

        SetOverrideProperty(INDEX_FanOverr, 0, 2, PrivenoUnit.NONE, OverrideSpecs.ForgettingType._0AUTO_1OFF_2ON);
        SetOverrideProperty(INDEX_SchedOverr, 0, 2, PrivenoUnit.NONE, OverrideSpecs.ForgettingType._0AUTO_1OFF_2ON);
        SetOverrideProperty(INDEX_EconoOverr, 0, 255, PrivenoUnit.PERCENT, OverrideSpecs.ForgettingType._0TO100MODULATE__ELSE_AUTO);

        SetOverrideProperty(INDEX_BypassOverr, 0, 255, PrivenoUnit.PERCENT, OverrideSpecs.ForgettingType._0TO100MODULATE__ELSE_AUTO);
        SetOverrideProperty(INDEX_DOB_heatOverr, 0, 255, PrivenoUnit.PERCENT, atomicTO62);

        // Builds five names on the INDEX_MathNames base with sub-indices 0..4, each 8 long. Their
        // defaults are the math label followed by 1..5.
        mathNames = new ConfigPropText[5];
        for (int c = 0; c < mathNames.length; c++)
            mathNames[c] = SetConfigPropText(INDEX_MathNames, c, ConfigPropText.TextCpType.LSB_first, 8,
                    S.getString(R.string.math, S.F.AS, S.F.C1) + (c + 1));


    }

    /**
     * Registers every reading to poll. IdxM readings pass their .idx number, and the map gains one
     * entry per call.
     */
    @Override
    public void onGetPollDataMap(int swVersion, HashMap<Integer, PollElementDef> map) {
        createPollElem(INDEX_SupplyTemp, map);
        createPollElem(INDEX_ReturnTemp, map);
        createPollElem(INDEX_OutsideTemp, map);

        createPollElem(INDEX_Occupancy, map);
        createPollElem(INDEX_Cool1, map);
        createPollElem(INDEX_Cool2.idx, map);
        createPollElem(INDEX_Cool3.idx, map);
        createPollElem(INDEX_Cool4.idx, map);

        createPollElem(INDEX_DOA_heat.idx, map);
        createPollElem(INDEX_AOAHeat.idx, map);
        createPollElem(INDEX_Math[0].idx, map);
        createPollElem(INDEX_Math[1].idx, map);
        createPollElem(INDEX_Math[2].idx, map);
        createPollElem(INDEX_Math[3].idx, map);
        createPollElem(INDEX_Math[4].idx, map);
        createPollElem(INDEX_Fan.idx, map);

        createPollElem(INDEX_DOB_heat.idx, map);
        createPollElem(INDEX_OutDampPos.idx, map);
        createPollElem(INDEX_ZoneTemp.idx, map);
        createPollElem(INDEX_ActivHeatSP.idx, map);
        createPollElem(INDEX_ActivCoolSP.idx, map);

        createPollElem(INDEX_MixOrAuxiliairyTemp.idx, map);
        createPollElem(INDEX_Pressure.idx, map);
        createPollElem(INDEX_FanProof.idx, map);
        createPollElem(INDEX_CO2.idx, map);
        createPollElem(INDEX_BypassPos.idx, map);
        createPollElem(INDEX_ZoneDemand.idx, map);

        // From 710 the unoccupancy override status (31) is added with an extra short argument of
        // 3.
        if (swVersion >= 710) {
            createPollElem(INDEX_UnoccupancyOverrideStatus, (short) 3, map);
        }
    }

    /**
     * Collects every broken rule as a hard error instead of stopping at the first one. Inside each
     * group, though, else-if chains report only the first failure. Values come from
     * getConfigValue, so the checks run on the configured settings.
     */
    @Override
    public ValidateReport Validate() {
        ValidateReport report = new ValidateReport();
        int oatempLo;

        // This flag picks between the DOA/DOB/AOA setpoint rules and the constant cooling limit
        // rules, and it also skips part of the econo check.
        boolean constCoolSupportedAndAvailable = getConfigValue(INDEX_ConstMecanicalCoolSeqEn) == 1;

        // exhaust fan
        if (getConfigValue(INDEX_DOB_func) == 2 && getConfigValue(INDEX_ExhFanMode) != 0) {
            // These rules run only when DOB function is 2 with the exhaust fan on, and all four
            // can fire together. With the defaults SP 30 and differential 10: 10/2 + 30 = 35 <
            // 100, 5 ≤ 30 and 30 − 5 = 25 ≥ minimum damper 0.
            if (getConfigValue(INDEX_UseEcono) != 1 && getConfigValue(INDEX_UseCO2) != 1)
                report.errors_HARD.add(AppContext.getResString(R.string.error_exhaust_needs_outside_air_damper));
            if (getConfigValue(INDEX_ExhFanDiff) / 2 + getConfigValue(INDEX_ExhFanSP) >= 100)
                report.errors_HARD.add(AppContext.getResString(R.string.error_exhaust_sp_diff_sum));
            if (getConfigValue(INDEX_ExhFanDiff) / 2 > getConfigValue(INDEX_ExhFanSP))
                report.errors_HARD.add(AppContext.getResString(R.string.error_exhaust_diff_bigger_sp));
            if (getConfigValue(INDEX_ExhFanSP) - getConfigValue(INDEX_ExhFanDiff) / 2 < getConfigValue(INDEX_EconoMinDampPos))
                report.errors_HARD.add(AppContext.getResString(R.string.error_exhaust_deactivation));
        }

        // The cooling mode selects nested stage checks: mode 1 checks stage 1, mode 2 stages 1..2,
        // mode 3 stages 1..3 and mode 4 all four. Mode 5 uses the analog rule, and mode 0 checks
        // nothing.
        int coolMode = getConfigValue(INDEX_CoolMode);
        // Half the differential must fit on each side of the setpoint. Defaults 35/20 give 35 + 10
        // = 45 ≤ 99 and 35 − 10 = 25 ≥ 1.
        if (coolMode >= 1 && coolMode <= 4) {
            // Stage 1
            if (getConfigValue(INDEX_CoolSP[0]) + getConfigValue(INDEX_CoolDiff[0]) / 2 > 99)
                report.errors_HARD.add(AppContext.getResString(R.string.error_st1_sp_diff_sum));
            else if (getConfigValue(INDEX_CoolSP[0]) - getConfigValue(INDEX_CoolDiff[0]) / 2 < 1)
                report.errors_HARD.add(AppContext.getResString(R.string.error_st1_diff_bigger_sp));
        }
        // Besides its own bounds, stage 2 must have a higher setpoint, a higher switch-on point
        // (SP + diff/2) and a higher switch-off point (SP − diff/2) than stage 1. The defaults
        // give 35 < 50, 45 < 60 and 25 < 40.
        if (coolMode >= 2 && coolMode <= 4) {
            // Stage 2
            if (getConfigValue(INDEX_CoolSP[1]) + getConfigValue(INDEX_CoolDiff[1]) / 2 > 99)
                report.errors_HARD.add(AppContext.getResString(R.string.error_st2_sp_diff_sum));
            else if (getConfigValue(INDEX_CoolSP[1]) - getConfigValue(INDEX_CoolDiff[1]) / 2 < 1)
                report.errors_HARD.add(AppContext.getResString(R.string.error_st2_diff_bigger_sp));
            else if (getConfigValue(INDEX_CoolSP[0]) >= getConfigValue(INDEX_CoolSP[1]))
                report.errors_HARD.add(AppContext.getResString(R.string.error_sp1_bigger_sp2));
            else if (getConfigValue(INDEX_CoolSP[0]) + getConfigValue(INDEX_CoolDiff[0]) / 2
                    >= getConfigValue(INDEX_CoolSP[1]) + getConfigValue(INDEX_CoolDiff[1]) / 2)
                report.errors_HARD.add(AppContext.getResString(R.string.error_st2_activation));
            else if (getConfigValue(INDEX_CoolSP[0]) - getConfigValue(INDEX_CoolDiff[0]) / 2
                    >= getConfigValue(INDEX_CoolSP[1]) - getConfigValue(INDEX_CoolDiff[1]) / 2)
                report.errors_HARD.add(AppContext.getResString(R.string.error_st2_deactivation));
        }

        // The same pattern compares stage 3 with stage 2. Defaults 80/20 give on 90 > 60 and off
        // 70 > 40.
        if (coolMode >= 3 && coolMode <= 4) {
            // Stage 3
            if (getConfigValue(INDEX_CoolSP[2]) + getConfigValue(INDEX_CoolDiff[2]) / 2 > 99)
                report.errors_HARD.add(AppContext.getResString(R.string.error_st3_sp_diff_sum));
            else if (getConfigValue(INDEX_CoolSP[2]) - getConfigValue(INDEX_CoolDiff[2]) / 2 < 1)
                report.errors_HARD.add(AppContext.getResString(R.string.error_st3_diff_bigger_sp));
            else if (getConfigValue(INDEX_CoolSP[1]) >= getConfigValue(INDEX_CoolSP[2]))
                report.errors_HARD.add(AppContext.getResString(R.string.error_sp2_bigger_sp3));
            else if (getConfigValue(INDEX_CoolSP[1]) + getConfigValue(INDEX_CoolDiff[1]) / 2
                    >= getConfigValue(INDEX_CoolSP[2]) + getConfigValue(INDEX_CoolDiff[2]) / 2)
                report.errors_HARD.add(AppContext.getResString(R.string.error_st3_activation));
            else if (getConfigValue(INDEX_CoolSP[1]) - getConfigValue(INDEX_CoolDiff[1]) / 2
                    >= getConfigValue(INDEX_CoolSP[2]) - getConfigValue(INDEX_CoolDiff[2]) / 2)
                report.errors_HARD.add(AppContext.getResString(R.string.error_st3_deactivation));
        }

        // Stage 4 compares with stage 3. Defaults 90/19 give on 90 + 9 = 99 > 90 and off 90 − 9 =
        // 81 > 70.
        if (coolMode == 4) {
            // Stage 4
            if (getConfigValue(INDEX_CoolSP[3]) + getConfigValue(INDEX_CoolDiff[3]) / 2 > 99)
                report.errors_HARD.add(AppContext.getResString(R.string.error_st4_sp_diff_sum));
            else if (getConfigValue(INDEX_CoolSP[3]) - getConfigValue(INDEX_CoolDiff[3]) / 2 < 1)
                report.errors_HARD.add(AppContext.getResString(R.string.error_st4_diff_bigger_sp));
            else if (getConfigValue(INDEX_CoolSP[2]) >= getConfigValue(INDEX_CoolSP[3]))
                report.errors_HARD.add(AppContext.getResString(R.string.error_sp3_bigger_sp4));
            else if (getConfigValue(INDEX_CoolSP[2]) + getConfigValue(INDEX_CoolDiff[2]) / 2
                    >= getConfigValue(INDEX_CoolSP[3]) + getConfigValue(INDEX_CoolDiff[3]) / 2)
                report.errors_HARD.add(AppContext.getResString(R.string.error_st4_activation));
            else if (getConfigValue(INDEX_CoolSP[2]) - getConfigValue(INDEX_CoolDiff[2]) / 2
                    >= getConfigValue(INDEX_CoolSP[3]) - getConfigValue(INDEX_CoolDiff[3]) / 2)
                report.errors_HARD.add(AppContext.getResString(R.string.error_st4_deactivation));
        }

        // The analog mode adds the full differential, not half: 35 + 20 = 55 ≤ 100.
        if (coolMode == 5) {
            // analog
            if (getConfigValue(INDEX_CoolSP[0]) + getConfigValue(INDEX_CoolDiff[0]) > 100)
                report.errors_HARD.add(AppContext.getResString(R.string.error_analog_sp_diff_sum));
        }

        /* #area SETPOINTS */
        if (!constCoolSupportedAndAvailable) {
            // DOA function 2 uses the half-differential rule. Defaults 55/20 give 55 + 10 = 65 <
            // 100 and 10 < 55.
            if (getConfigValue(INDEX_DOA_func) == 2)
            {
                if (getConfigValue(INDEX_DOA_SP) + getConfigValue(INDEX_DOA_diff) / 2 >= 100)
                    report.errors_HARD.add(S.getString(R.string.theSumOf, S.F.C1, S.F.AS) + DOA.name + " "
                            + S.getString(R.string.s_setpointAndHalfTheDifferentialMustBeLessaThan100percent));
                else if (getConfigValue(INDEX_DOA_diff) / 2 >= getConfigValue(INDEX_DOA_SP))
                    report.errors_HARD.add(S.the(S.Thez.feminine, true) + " " + DOA.name + " " + S.getString(R.string.error_setpointMustBeGreaterThanHalfTheDifferential));
            }
            // DOB functions 1 and 3 select these heating rules. DOB mode 1 picks the proportional
            // check, and any other value picks the differential check.
            if (getConfigValue(INDEX_DOB_func) == 1 || getConfigValue(INDEX_DOB_func) == 3) // HEAT
            {
                if (getConfigValue(INDEX_DOB_mode) == 1) // proportional
                {
                    // A proportional band below 5 is rejected, and a differential below 8 is
                    // rejected in the branch below. Each branch then reports at most one error.
                    if (getConfigValue(INDEX_DOB_band) < 5)
                        report.errors_HARD.add(DOB.name + " " + S.getString(R.string.error_proportionalBandMustBeGreaterThan4Percent));
                    else if (getConfigValue(INDEX_DOB_sp) + getConfigValue(INDEX_DOB_band) > 100)
                        report.errors_HARD.add(S.getString(R.string.theSumOf, S.F.C1, S.F.AS) + DOB.name + " " + S.getString(R.string.error_setpointAndProportionalBandCannotBeGreaterThan100percent));
                } else { // differential
                    // Differential form with the defaults band 20 and SP 85: 20 ≥ 8, 85 + 10 = 95
                    // < 100 and 10 < 85, so no error.
                    if (getConfigValue(INDEX_DOB_band) < 8)
                        report.errors_HARD.add(DOB.name + " " + S.getString(R.string.error_differentialMustBeEqualOrGreatherThan8Percent));
                    else if (getConfigValue(INDEX_DOB_sp) + getConfigValue(INDEX_DOB_band) / 2 >= 100)
                        report.errors_HARD.add(S.getString(R.string.theSumOf, S.F.C1, S.F.AS) + DOB.name + " " +
                                S.getString(R.string.s_setpointAndHalfTheDifferentialMustBeLessaThan100percent));
                    else if (getConfigValue(INDEX_DOB_band) / 2 >= getConfigValue(INDEX_DOB_sp))
                        report.errors_HARD.add(S.the(S.Thez.feminine, true) + " " + DOB.name + " " + S.getString(R.string.s_setpointMustBeGreaterThanHalfTheDifferential));
                }
            }
            // For AOA, heat mode 0 is the proportional case, the opposite of DOB, where 1 is
            // proportional. In the differential case the lower test is SP − band/2 ≥ 1: SP 40 with
            // band 60 gives 40 − 30 = 10.
            if (getConfigValue(INDEX_AOA_func) == 2 || getConfigValue(INDEX_AOA_func) == 3)
            {
                if (getConfigValue(INDEX_AOA_heatMode) == 0) // proportional
                {
                    if (getConfigValue(INDEX_AOA_heatBand) < 5)
                        report.errors_HARD.add(AOA.name + " " + S.getString(R.string.error_proportionalBandMustBeGreaterThan4Percent));
                    else if (getConfigValue(INDEX_AOA_SP) + getConfigValue(INDEX_AOA_heatBand) > 100)
                        report.errors_HARD.add(S.getString(R.string.theSumOf, S.F.C1, S.F.AS) + AOA.name + " " +
                                S.getString(R.string.error_setpointAndProportionalBandCannotBeGreaterThan100percent));
                } else { // differential
                    if (getConfigValue(INDEX_AOA_heatBand) < 8)
                        report.errors_HARD.add(S.sqPar(AOA.name) + " " + S.getString(R.string.error_differentialMustBeEqualOrGreatherThan8Percent));
                    else if (getConfigValue(INDEX_AOA_SP) + getConfigValue(INDEX_AOA_heatBand) / 2 >= 100)
                        report.errors_HARD.add(S.getString(R.string.theSumOf, S.F.C1, S.F.AS) + AOA.name + " " +
                                S.getString(R.string.s_setpointAndHalfTheDifferentialMustBeLessThan100Percent));
                    else if (getConfigValue(INDEX_AOA_SP) - getConfigValue(INDEX_AOA_heatBand) / 2 < 1)
                        report.errors_HARD.add(S.the(S.Thez.feminine, true) + " " + AOA.name + " " + S.getString(R.string.s_setpointMustBeGreaterThanHalfTheDifferential));
                }
            }
            // AOA function 1 or 2 requires the output 5 modulation limit to stay above the preheat
            // setpoint. The defaults give 4000 > 2150.
            if ((getConfigValue(INDEX_AOA_func) == 1 || getConfigValue(INDEX_AOA_func) == 2)) {
                if (getConfigValue(INDEX_SupOut5ModLimit) <= getConfigValue(INDEX_PreheatSP))
                    report.errors_HARD.add(S.getString(R.string.s_preheatSetpointMustBeLessThanThe, S.F.C1) + " " + AOA.name + " " + S.getString(R.string.modulationLimit) + ".");
            }
        } else { // const cool enabled
            // Constant cooling rules: each low limit must stay below EconoMinTemp. The defaults
            // give 1300 < 1500, 1000 + 200 = 1200 < 1500 and 800 + 200 = 1000 < 1500.
            int preheatLowLimValue = getConfigValue(INDEX_PreheatLowLim);
            int econoMinTempValue = getConfigValue(INDEX_EconoMinTemp);

            int doaSupLowLimVal = getConfigValue(INDEX_SupplyLowLimitDOA);
            int dobSubLowLimVal = getConfigValue(INDEX_SupplyLowLimitDOB);
            int supplyLimDiffValue = getConfigValue(INDEX_SupplyLowLimitDifferential);

            if (preheatLowLimValue >= econoMinTempValue)
                report.errors_HARD.add(AppContext.getResString(R.string.error_preheatLowLimit__LT__econoMinTemp));

            if (doaSupLowLimVal + supplyLimDiffValue >= econoMinTempValue)
                report.errors_HARD.add(AppContext.getResString(R.string.error_sum_doaSupLowLim_diff__LT_econoMinTemp));

            if (dobSubLowLimVal + supplyLimDiffValue >= econoMinTempValue)
                report.errors_HARD.add(AppContext.getResString(R.string.error_sum_dobSubLowLim_diff__LT_econoMinTemp));

        }

        // Four independent ordering checks. Equal values fail, since each pair must be strictly
        // increasing.
        if (getConfigValue(INDEX_RetTempLimC1) >= getConfigValue(INDEX_RetTempLimC2))
            report.errors_HARD.add(AppContext.getResString(R.string.error_cool_ret_lim1_bigger_cool_ret_lim2));
        if (getConfigValue(INDEX_LimSupCool) <= getConfigValue(INDEX_SupTempLimFanStop))
            report.errors_HARD.add(AppContext.getResString(R.string.error_fan_stop_lim_bigger_cool_sup_lim));
        if (getConfigValue(INDEX_OutTempLimC1) >= getConfigValue(INDEX_OutTempLimC2))
            report.errors_HARD.add(AppContext.getResString(R.string.error_cool_out_lim1_bigger_cool_out_lim2));
        if (getConfigValue(INDEX_OutUnocFanRestartLo) >= getConfigValue(INDEX_OutUnocFanRestartHi))
            report.errors_HARD.add(AppContext.getResString(R.string.error_lo_lim_bigger_hi_lim));

        /* #area DEADBANDS */
        int deadbandDegs = getConfigValue(INDEX_DefOccCoolSP) - getConfigValue(INDEX_DefOccHeatSP);

        // The dead band is the occupied cool setpoint minus the heat setpoint, in the same ×100
        // scale: 2250 − 2150 = 100, which must lie in 50..1500. The unit setting changes only
        // which message is used, not the limits.
        if (deadbandDegs < 50 || deadbandDegs > 1500) {
            if (UnitsHelper.useCelsius())
                report.errors_HARD.add(AppContext.getResString(R.string.error_deadband_c));
            else
                report.errors_HARD.add(AppContext.getResString(R.string.error_deadband_f));
        }

        // A single else-if chain reports only the first broken rule. The unoccupied cooling
        // message prints its bounds divided by 100 with integer division. A dead band of 100 gives
        // −2900 and 4100, printed as −29 and 41 °C.
        if (getConfigValue(INDEX_MinCoolSP) < getConfigValue(INDEX_MinHeatSP) + deadbandDegs)
            report.errors_HARD.add(AppContext.getResString(R.string.error_min_cool_sp_smaller_min_heat_sp_db_sum));
        else if (getConfigValue(INDEX_MinCoolSP) > getConfigValue(INDEX_MaxCoolSP))
            report.errors_HARD.add(AppContext.getResString(R.string.error_min_cool_sp_bigger_max_cool_sp));

        else if (getConfigValue(INDEX_MaxHeatSP) < getConfigValue(INDEX_MinHeatSP))
            report.errors_HARD.add(AppContext.getResString(R.string.error_min_heat_sp_bigger_max_heat_sp));
        else if (getConfigValue(INDEX_MaxHeatSP) > getConfigValue(INDEX_MaxCoolSP) - deadbandDegs)
            report.errors_HARD.add(AppContext.getResString(R.string.error_max_heat_sp_bigger_max_cool_sp_minus_db));

        else if (getConfigValue(INDEX_UnocCoolSP) < deadbandDegs - 3000 || getConfigValue(INDEX_UnocCoolSP) > deadbandDegs + 4000)
            report.errors_HARD.add(S.getString(R.string.unoccupiedCoolingSetpointLimitMustBeBetween, S.F.C1, S.F.AS) + (deadbandDegs - 3000) / 100
                    + " " + S.getString(R.string.and, S.F.AS) + (deadbandDegs + 4000) / 100 + " \u00b0C.");
        else if (getConfigValue(INDEX_UnocHeatSP) + deadbandDegs > getConfigValue(INDEX_UnocCoolSP))
            report.errors_HARD.add(AppContext.getResString(R.string.error_unocCoolSP));
        else if (getConfigValue(INDEX_LoScaleLim) + deadbandDegs > getConfigValue(INDEX_HiScaleLim))
            report.errors_HARD.add(AppContext.getResString(R.string.error_loScaleLim));

        else if ((getConfigValue(INDEX_PressDiff) / 2) > getConfigValue(INDEX_PressSP))
            report.errors_HARD.add(AppContext.getResString(R.string.error_pressure_diff_bigger_sp));
        /* #endarea */

        /* #area ECONO CHECK */
        if (getConfigValue(INDEX_UseEcono) == 1) {
            // Runs only with econo on. Proportional plus setpoint must not exceed 100: the
            // defaults give 30 + 20 = 50.
            if (getConfigValue(INDEX_EconoProp) + getConfigValue(INDEX_EconoSP) > 100)
                report.errors_HARD.add(AppContext.getResString(R.string.error_econo_sp_prop_sum));
            // Alternate cooling rules apply only when EconoComprOK is 1. Analog cooling mode 5
            // uses a proportional band of at least 8, and other modes use a half-differential of
            // at least 4.
            if (getConfigValue(INDEX_EconoComprOK) == 1) {
                if (getConfigValue(INDEX_CoolMode) == 5) {
                    if (getConfigValue(INDEX_CoolAltBand) < 8)
                        report.errors_HARD.add(AppContext.getResString(R.string.error_alt_cool_prop_limit));
                    else if (getConfigValue(INDEX_CoolAltSP) + getConfigValue(INDEX_CoolAltBand) > 100)
                        report.errors_HARD.add(AppContext.getResString(R.string.error_alt_cool_sp_prop_sum));
                } else {
                    // Non-analog form: band ≥ 4, SP + band/2 ≤ 99 and SP > band/2. The defaults
                    // 75/20 give 85 and 75 > 10.
                    if (getConfigValue(INDEX_CoolAltBand) < 4)
                        report.errors_HARD.add(AppContext.getResString(R.string.error_alt_cool_diff_limit));
                    else if (getConfigValue(INDEX_CoolAltSP) + getConfigValue(INDEX_CoolAltBand) / 2 > 99)
                        report.errors_HARD.add(AppContext.getResString(R.string.error_alt_cool_sp_diff_sum));
                    else if (getConfigValue(INDEX_CoolAltSP) <= getConfigValue(INDEX_CoolAltBand) / 2)
                        report.errors_HARD.add(AppContext.getResString(R.string.error_alt_cool_diff_bigger_sp));
                }
            }

            // Skipped when constant cooling is on, because that branch already checks the low
            // limits against EconoMinTemp.
            if (!constCoolSupportedAndAvailable) {
                int aoaFunc = getConfigValue(INDEX_AOA_func);
                // The first condition holds for AOA functions within 1..2 as passed to isWithin.
                // The second depends on what Wiz.MASTERS reports for this device.
                boolean outdoorTempLowRestrictionActive = NumHelper.isWithin(aoaFunc, 1, 2);
                boolean supportsPreheatLowLim = Wiz.MASTERS.supports_preheatLowLim(this);

                oatempLo = getConfigValue(INDEX_EconoMinTemp);
                // Needs a 200 margin below EconoMinTemp. With 1300 and 1500, 1300 + 200 = 1500 is
                // not above 1500, so no error. With PreheatLowLim 1301 the error appears if the
                // other two conditions also hold.
                boolean outdoorTempLowGreaterThanMin = getConfigValue(INDEX_PreheatLowLim) + 200 > oatempLo;
                if (outdoorTempLowRestrictionActive && supportsPreheatLowLim && outdoorTempLowGreaterThanMin) {
                    if (UnitsHelper.useCelsius())
                        report.errors_HARD.add(AppContext.getResString(R.string.error_econo_min_temp_limit_c));
                    else // f
                        report.errors_HARD.add(AppContext.getResString(R.string.error_econo_min_temp_limit_f));
                }

                // Equal maximum and minimum pass, and only a maximum below the minimum fails.
                if (getConfigValue(INDEX_EconoMaxTemp) < getConfigValue(INDEX_EconoMinTemp))
                    report.errors_HARD.add(AppContext.getResString(R.string.error_econo_min_target_bigger_max_target));
            }
        }
        /* #endarea */

        /* #area DEHUM SEQ */
        if (getConfigValue(INDEX_UseDehumSeq) == 1) {
            // Runs only with the dehumidify sequence on. Econo SP plus proportional may reach
            // exactly 100: the defaults give 50 + 50 = 100.
            if (getConfigValue(INDEX_DehumEconoSP) + getConfigValue(INDEX_DehumEconoProp) > 100)
                report.errors_HARD.add(AppContext.getResString(R.string.error_dehum_sp_prop_sum));

            // The dehumidify changeover may equal but not exceed the normal changeover: 1000 ≤
            // 1300.
            if (getConfigValue(INDEX_DehumEconoChangeover) > getConfigValue(INDEX_EconoChangeTemp))
                report.errors_HARD.add(AppContext.getResString(R.string.error_dehum_changeover_bigger_normal));

            // Modes 0..4 use staged differential checks, and modes above 1 add the second stage.
            // Mode 5 uses the proportional checks further down.
            if (getConfigValue(INDEX_CoolMode) < 5) {
                if (getConfigValue(INDEX_DehumCoolDiff1) < 8)
                    report.errors_HARD.add(AppContext.getResString(R.string.error_dehum_diff_limit));
                else if (getConfigValue(INDEX_DehumCoolSP1) + getConfigValue(INDEX_DehumCoolDiff1) / 2 > 99)
                    report.errors_HARD.add(AppContext.getResString(R.string.error_dehum_sp1_diff1_sum));
                else if (getConfigValue(INDEX_DehumCoolSP1) - getConfigValue(INDEX_DehumCoolDiff1) / 2 < 1)
                    report.errors_HARD.add(AppContext.getResString(R.string.error_dehum_diff1_bigger_sp1));

                // The second stage must lie above the first on setpoint, switch-on and switch-off
                // points. The defaults 50/20 and 80/20 give 50 < 80, 60 < 90 and 40 < 70.
                if (getConfigValue(INDEX_CoolMode) > 1) {
                    if (getConfigValue(INDEX_DehumCoolSP2) + getConfigValue(INDEX_DehumCoolDiff2) / 2 > 99)
                        report.errors_HARD.add(AppContext.getResString(R.string.error_dehum_sp2_diff2_sum));
                    else if (getConfigValue(INDEX_DehumCoolSP2) - getConfigValue(INDEX_DehumCoolDiff2) / 2 < 1)
                        report.errors_HARD.add(AppContext.getResString(R.string.error_dehum_diff2_bigger_sp2));
                    else if (getConfigValue(INDEX_DehumCoolSP1) >= getConfigValue(INDEX_DehumCoolSP2))
                        report.errors_HARD.add(AppContext.getResString(R.string.error_dehum_sp1_bigger_sp2));

                    else if (getConfigValue(INDEX_DehumCoolSP1) + getConfigValue(INDEX_DehumCoolDiff1) / 2
                            >= getConfigValue(INDEX_DehumCoolSP2) + getConfigValue(INDEX_DehumCoolDiff2) / 2)
                        report.errors_HARD.add(AppContext.getResString(R.string.error_dehum_st2_activation));
                    else if (getConfigValue(INDEX_DehumCoolSP1) - getConfigValue(INDEX_DehumCoolDiff1) / 2
                            >= getConfigValue(INDEX_DehumCoolSP2) - getConfigValue(INDEX_DehumCoolDiff2) / 2)
                        report.errors_HARD.add(AppContext.getResString(R.string.error_dehum_st2_deactivation));
                }
            } else if (getConfigValue(INDEX_CoolMode) == 5) {
                // Proportional form for analog cooling: differential ≥ 8 and SP + differential ≤
                // 100, using the full value.
                if (getConfigValue(INDEX_DehumCoolDiff1) < 8)
                    report.errors_HARD.add(AppContext.getResString(R.string.error_dehum_prop_limit));
                else if (getConfigValue(INDEX_DehumCoolSP1) + getConfigValue(INDEX_DehumCoolDiff1) > 100)
                    report.errors_HARD.add(AppContext.getResString(R.string.error_dehum_sp1_prop1_sum));
            }
        }
        /* #endarea */

        // the weekly routine only exists from software version 500 on
        if (myWeeklyRoutine != null)
            myWeeklyRoutine.participateToValidate(report);
        // The caller gets every hard error collected above. An empty errors_HARD list means no
        // rule was broken.
        return report;
    }

    @Nullable
    @Override
    public Boolean isOccupied() {
        // Only a reading of exactly 1 counts as occupied, and any other value returns false.
        return getVisValue(INDEX_Occupancy) == 1;
    }

    @Override
    public TemperatureFunction getTemperatureFunction() {
        // Uses applied configuration values, together with the latest readings below.
        boolean useEcono = getAppliedCfgVal(INDEX_UseEcono) == 1;
        int econoMinDamp = getAppliedCfgVal(INDEX_EconoMinDampPos);

        int cool1 = getVisValue(INDEX_Cool1);
        int OutDamp = getVisValue(INDEX_OutDampPos.idx);

        int doaFunc = getAppliedCfgVal(INDEX_DOA_func);
        int dobFunc = getAppliedCfgVal(INDEX_DOB_func);
        int aoaFunc = getAppliedCfgVal(INDEX_AOA_func);


        int doaRead = getVisValue(INDEX_DOA_heat.idx);
        int dobRead = getVisValue(INDEX_DOB_heat.idx);
        int aoaRead = getVisValue(INDEX_AOAHeat.idx);
        // Heating depends on DOA's function. Function 2 uses DOA's own output. Function 1 uses DOB
        // (if its function is not 2), AOA in function 3, or AOA in function 2 while DOA is off.
        // Any other function uses DOB or any AOA output. Cooling is on when stage 1 runs or, with
        // econo on, the damper is past its minimum: stage 1 at 0 with damper 40 > 0 still counts
        // as cooling.
        return TemperatureFunction.fromHeatCool(doaFunc == 2 ? doaRead != 0 :
                doaFunc == 1 ?
                        ((dobFunc != 2 && dobRead != 0) || (aoaFunc == 3 && aoaRead != 0) || (aoaFunc == 2 && doaRead == 0 && aoaRead != 0)) :
                        (dobFunc != 2 && dobRead != 0) || aoaRead != 0,
                (cool1 != 0 || useEcono && OutDamp > econoMinDamp));
    }

    @Override
    public ArrayList<String> updateIconInfo_strings() {
        // Adds one line per enabled sensor flag in the order supply, return, outside, followed by
        // the selected math values.
        ArrayList<String> ls = new ArrayList<>();
        if (getAppliedCfgVal(INDEX_ShowSupplySensor) == 1)
            ls.add(S.getString(R.string.supplyTemp, S.F.C1, S.F.ACS) + getFormattedVisValue(INDEX_SupplyTemp));
        if (getAppliedCfgVal(INDEX_ShowReturnSensor) == 1)
            ls.add(S.getString(R.string.returnTemp, S.F.C1, S.F.ACS) + getFormattedVisValue(INDEX_ReturnTemp));
        if (getAppliedCfgVal(INDEX_ShowOutsideSensor) == 1)
            ls.add(S.getString(R.string.outsideTemp, S.F.C1, S.F.ACS) + getFormattedVisValue(INDEX_OutsideTemp));

        // Each bit c of the mask selects math value c + 1. The value 5 (binary 101) adds math 1
        // and math 3.
        int ShowMath = getConfigValue(INDEX_ShowMath);
        for (int c = 0; c < 5; c++)
            if (MathHelper.readBit(ShowMath, c)) {
                String txt = mathNames[c].read();
                // An empty or null name falls back to the math label plus its number, for example
                // the label followed by 3 for c = 2.
                if (txt == null || txt.isEmpty())
                    txt = S.getString(R.string.math, S.F.C1, S.F.AS) + String.valueOf(c + 1);
                ls.add(txt + ": " + getFormattedVisValue(INDEX_Math[c].idx));
            }

        return ls;
    }

    @Override
    public int updateIcon_offline() {
        // Always returns the same grey drawable for an offline device.
        return R.drawable.mastergrey;
    }

    @NotNull
    @Override
    public AnnualRoutine getMyAnnualRoutine() {
        // Returns the annual routine created in the constructor.
        return myAnnualRoutine;
    }

    @NotNull
    @Override
    public WeeklyRoutine getMyWeeklyRoutine() {
        // Returns the weekly routine created in the constructor.
        return myWeeklyRoutine;
    }

    @Override
    public boolean isRetroCompatible(int currentSwVer, int currentHwVer) {
        // Returns true for any software and hardware version passed in.
        return true;
    }
}
