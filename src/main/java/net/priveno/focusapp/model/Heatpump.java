/*
 * Defines a heat-pump device's register layout and turns raw register values into configuration
 * limits, poll entries, validation errors and status text. The constructor numbers every holding
 * and input register, sizes both tables from the highest index, and only then calls
 * CreateIndexBlocks and CreateDeviceProperties, which both depend on those indices being set.
 * Which register ranges go into the transfer lists depends on the software version, and the clock
 * and some override ranges also need hardware version 30 or later. Validate checks values in
 * info's holding-table buffer, while isOccupied, getTemperatureFunction and updateIconInfo_strings
 * read input values. Weekly and annual routines are built only for software 500 and up.
 */
package net.priveno.focusapp.model;

import CynoZa.UnitsHelper;

import Helpers.MathHelper;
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

import org.jetbrains.annotations.NotNull;

import static net.priveno.lib.PrivenoUnit.*;

/**
 * getType reports SOLO_HP only when the instance is a SoloHeatpump and HP for every other
 * instance, so subclasses share this whole register layout. The weekly and annual routine getters
 * near the end of the class return the routine objects built in the constructor.
 */
public class Heatpump extends Device implements RoutineOwner {

    /**
     * Holds the five editable math-channel names, one per entry of INDEX_Math, and they are filled
     * in at the end of the constructor. Entry i is shown beside the value at INDEX_Math[i], so
     * both arrays must keep the same order and length.
     */
    public final ConfigPropText[] mathNames = new ConfigPropText[5];

    /**
     * A field initializer runs after the Device constructor returns, so info.hw_v is already
     * available here. Hardware 30 or later uses analog output 1 with a true flag; older hardware
     * uses output 5 with a false flag. Validate puts AOA.name into its analog-output error
     * messages.
     */
    public final OutputDef AOA = (info.hw_v >= 30) ?
            new OutputDef.Analog(1, true, R.string.f16_analog_out1) : new OutputDef.Analog(5, false, R.string.f16_output_5);

    //HOLDING REGISTER INDEX ARRAYS
    public final int[] INDEX_MathSource = new int[5];
    /**
     * The lengths of the arrays below drive the constructor loops. For blocks numbered by the
     * running counter, a longer array shifts every later register by the added length. For blocks
     * that start at a fixed base (slave list at 95, participation at 169 and 606), a longer array
     * would run into the next fixed address.
     */
    public final int[] INDEX_MathGroup = new int[5];
    public final int[] INDEX_CoolPrioZone = new int[3];
    public final int[] INDEX_BaudRate = new int[2];
    public final int[] INDEX_Parity = new int[2];
    public final int[] INDEX_StopBits = new int[2];
    public final int[] INDEX_Math = new int[5];
    /**
     * Eight slave-list registers at 95-102. Each one gets the same signed ±65535 limits as the
     * device instance register.
     */
    public final int[] INDEX_SlaveList = new int[8];
    public final int[] INDEX_OutTempOverrEn = new int[2];
    public final int[] INDEX_OutOverrTemp = new int[2];
    public final int[] INDEX_Out3OverrVal = new int[2];
    public final int[] INDEX_Out4OverrVal = new int[2];
    public final int[] INDEX_Out5OverrVal = new int[2];
    /**
     * Two groups of eight registers, 169-176 and 177-184, filled one after the other from base
     * 169. Both start at 0 and share the 0-65535 limits used for the MWup participation registers.
     */
    public final int[] INDEX_OutOverrideParticip1 = new int[8];
    public final int[] INDEX_OutOverrideParticip2 = new int[8];
    /**
     * GroupCode takes 210-212 with values 0-250, and GroupWeight takes 213-215 with values 0-15.
     * The running counter then continues straight on to GlobalWeight at 216.
     */
    public final int[] INDEX_GroupCode = new int[3];
    public final int[] INDEX_GroupWeight = new int[3];
    /**
     * Eight registers at 606-613. Unlike the other participation groups they start at 65535, the
     * top of their shared range. The software 600 transfer block ends exactly at MWupParticip[7].
     */
    public final int[] INDEX_MWupParticip = new int[8];

    //HOLDING REGISTER INDEXES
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
    public final int INDEX_CoolDemSrc;
    public final int INDEX_CoolSP1;
    public final int INDEX_CoolDiff1;
    public final int INDEX_HeatDemSrc;
    public final int INDEX_HeatSP1;
    public final int INDEX_HeatDiff1;
    public final int INDEX_AOA_func;
    public final int INDEX_AOA_revAct;
    public final int INDEX_AOA_pulsed;
    public final int INDEX_AOA_range;
    public final int INDEX_AOA_sp;
    public final int INDEX_AOA_heatBandMode;
    public final int INDEX_AOA_heatBand;
    public final int INDEX_PreheatSP;
    public final int INDEX_PreheatProp;
    public final int INDEX_PreheatInteg;
    public final int INDEX_CompMinON;
    public final int INDEX_CompMinOFF;
    public final int INDEX_RevValveMode;
    public final int INDEX_OutTempLowBalPoint;
    public final int INDEX_AddOn;
    public final int INDEX_SafeSeqEn;
    public final int INDEX_SafeSeqTime;
    public final int INDEX_EmHeatDem;
    public final int INDEX_EmHeatTemp;
    public final int INDEX_AuxHeatON;
    public final int INDEX_RetTempLimC1;
    public final int INDEX_RetTempLimHeat;
    public final int INDEX_SupTempLimFanStop;
    public final int INDEX_SupTempLimFanStart;
    public final int INDEX_OutTempPreheatEn;
    public final int INDEX_OutTempLimC1;
    public final int INDEX_OutTempLimHeat;
    public final int INDEX_OutUnocFanRestartLo;
    public final int INDEX_OutUnocFanRestartHi;
    public final int INDEX_DeadbandHeatCool;
    public final int INDEX_PrioMode;
    public final int INDEX_ManPrio;
    public final int INDEX_PrioSwitchOutTemp;
    public final int INDEX_PrioSwitchDiff;
    public final int INDEX_SupTempCalib;
    public final int INDEX_OutTempCalib;
    public final int INDEX_RetTempCalib;
    public final int INDEX_DemFilter;
    public final int INDEX_ListRefRate;
    public final int INDEX_MathRefRate;
    public final int INDEX_NetSupTempSrc;
    public final int INDEX_MWUpEn;
    public final int INDEX_MWUpTime;
    public final int INDEX_DeviceName;
    public final int INDEX_SupCoolLimit;
    public final int INDEX_SupHeatLimit;
    public final int INDEX_AllDampOverr;
    public final int INDEX_SupAnalogOutModulatingLimit;
    public final int INDEX_EnAbsoluteOverr;
    public final int INDEX_MathUnocMode;
    public final int INDEX_FanOccMode;
    public final int INDEX_PreheatLowLim;
    public final int INDEX_Password;
    public final int INDEX_CompOverr;
    public final int INDEX_AOA_overr;
    public final int INDEX_FanOverr;
    public final int INDEX_SchedOverr;
    public final int INDEX_RESET;
    public final int INDEX_GetList;
    public final int INDEX_Reprogram;
    public final int INDEX_LockAddr;
    public final int INDEX_NumCompr;
    public final int INDEX_CoolSP2;
    public final int INDEX_CoolDiff2;
    public final int INDEX_HeatSP2;
    public final int INDEX_HeatDiff2;
    public final int INDEX_UseEcono;
    public final int INDEX_EconoComprOK;
    public final int INDEX_CoolAltSP;
    public final int INDEX_CoolAltDiff;
    public final int INDEX_EconoMinDampPos;
    public final int INDEX_EconoChangeOverTemp;
    public final int INDEX_EconoChangeOverDiff;
    public final int INDEX_EconoSP;
    public final int INDEX_EconoProp;
    public final int INDEX_DampDiff;
    public final int INDEX_RetTempLimC2;
    public final int INDEX_OutTempLimC2;
    public final int INDEX_EconoLimTemp;
    public final int INDEX_EconoMornVentTime;
    public final int INDEX_TimeZone;
    public final int INDEX_EconoRange;
    public final int INDEX_PressSP;
    public final int INDEX_PressDiff;
    public final int INDEX_DamperSpeed;
    public final int INDEX_BypassDamperDir;
    public final int INDEX_DamperDelay;
    public final int INDEX_BypassRange;
    public final int INDEX_PressOff;
    public final int INDEX_DayHeatSP;
    public final int INDEX_DayCoolSP;
    public final int INDEX_MinHeatSP;
    public final int INDEX_MaxHeatSP;
    public final int INDEX_MinCoolSP;
    public final int INDEX_MaxCoolSP;
    /**
     * Unlike its int neighbours, this index is a Device.IdxM built from ConfList.HP, so its
     * address is not set in this file. In the layout it sits between MaxCoolSP (199) and
     * UnocCoolOffset (201), and it is passed to setConfigProperty like the plain int indices.
     */
    public final Device.IdxM INDEX_UnocHeatOffset;
    public final int INDEX_UnocCoolOffset;
    public final int INDEX_UnocHeatSPLim;
    public final int INDEX_UnocCoolSPLim;
    public final int INDEX_ThermostatMin;
    public final int INDEX_ThermostatMax;
    public final int INDEX_ZoneTempCalib;
    public final int INDEX_ZonePropBand;
    public final int INDEX_ZoneCoolInteg;
    public final int INDEX_ZoneHeatInteg;
    public final int INDEX_GlobalWeight;
    public final int INDEX_UnocOverrTime;
    public final int INDEX_MaxMaster;
    public final int INDEX_DeviceInstLo;
    /**
     * Still gets its own register (220) and the same ±65535 limits as INDEX_DeviceInstLo. Removing
     * it would move every later counter-numbered register, from USeDST at 221 through CO2Calib at
     * 237, down by one.
     */
    public final int deprecatedINDEX_DeviceInstHi;
    public final int INDEX_USeDST;
    public final int INDEX_DSTactiveMonth;
    public final int INDEX_DSTactiveWeek;
    public final int INDEX_DSTdeactiveMonth;
    public final int INDEX_DSTdeactiveWeek;
    public final int INDEX_PressInRange;
    public final int INDEX_WaterToAir;
    public final int INDEX_WaterSupCalib;
    public final int INDEX_Input4Mode;
    public final int INDEX_Input1Mode;
    public final int INDEX_PressInVoltRange;
    public final int INDEX_UseCO2;
    public final int INDEX_CO2SP;
    public final int INDEX_CO2Prop;
    public final int INDEX_MaxCO2DampPos;
    public final int INDEX_CO2MinSupTemp;
    public final int INDEX_CO2Calib;
    /**
     * Also an IdxM from ConfList.HP. It is passed directly to IndexBlock and SetOverrideProperty,
     * and on hardware 30 or later it starts the range that ends at INDEX_BypassOverr (241).
     */
    public final Device.IdxM INDEX_EconoOverr;
    public final int INDEX_BypassOverr;
    public final int INDEX_Year;
    public final int INDEX_Month;
    public final int INDEX_DayOfWeek;
    public final int INDEX_Days;
    public final int INDEX_Hours;
    public final int INDEX_Minutes;
    public final int INDEX_Seconds;
    public final int INDEX_Schedule;
    public final int INDEX_Calendar;
    public final int INDEX_ShowOutsideSensor;
    public final int INDEX_ShowReturnSensor;
    public final int INDEX_ShowSupplySensor;
    public final int INDEX_ShowFilter;
    public final int INDEX_ShowMath;
    public final int INDEX_PressCtrlMode;
    public final int INDEX_ShowPressureSensor;
    public final int INDEX_ShowAuxHeat;
    public final int INDEX_MathNames;
    public final int INDEX_EconoCtrlMode;
    public final int INDEX_EconoMaxTemp;
    public final int INDEX_EconoDampSpeed;
    public final int INDEX_VfdMinVolts;
    public final int INDEX_VfdMaxVolts;
    public final int INDEX_CoolPrioLowOnly;
    public final int INDEX_AlarmInputNormallyClosed;
    public final int INDEX_ZoneSpCalib;
    public final int INDEX_IgnoreProofOfFan;

    /**
     * Set to the last holding index plus one (617), because register numbering starts at 1 and
     * index 616 must be a valid slot in the tables and in cfgArray.
     */
    protected short HOLDING_REG_TABLE_SIZE;

    //INPUT REGISTER INDEXES
    public final int INDEX_SupplyTemp;
    public final int INDEX_ReturnTemp;
    public final int INDEX_OutsideTemp;
    public final int INDEX_Occupancy;
    public final int INDEX_Compressor1;
    public final int INDEX_RevValveIsHeating;
    public final int INDEX_AuxHeating;
    public final int INDEX_AnalogHeating;
    public final int INDEX_Fan;
    public final int INDEX_HeatpumpStatus;
    public final int INDEX_EconoPos;
    public final int INDEX_Compressor2;
    public final int INDEX_FanProof;
    public final int INDEX_BypassPos;
    public final int INDEX_ZoneTemp;
    public final int INDEX_ZoneHeatSP;
    public final int INDEX_ZoneCoolSP;
    public final int INDEX_Demand;
    public final int INDEX_Press;
    public final int INDEX_FilterState;
    public final int INDEX_AlarmState;
    public final int INDEX_WaterSupplyTemp;
    public final int INDEX_CO2Reading;
    public final int INDEX_EconoTarget;
    public final int INDEX_UnoccupancyOverrideStatus;

    /**
     * Set from the input counter after its last post-increment, so it is one past the highest
     * input index: 30 registers numbered 1-30 give a size of 31.
     */
    protected short INPUT_REG_TABLE_SIZE;

    /**
     * Both routines are null when the software version is below 500. Validate checks for null
     * before asking the weekly routine to add its errors.
     */
    protected final WeeklyRoutine myWeeklyRoutine;
    protected final AnnualRoutine myAnnualRoutine;


    /**
     * Order matters here. All indices are assigned first, then the tables and property arrays are
     * sized from them, then index blocks and properties are registered, then the math names are
     * created, and the routines come last. Moving a property call above the sizing would touch
     * arrays that do not exist yet.
     */
    Heatpump(DeviceInformation _deviceInfo){
        super(_deviceInfo);



        // Holding registers count from 1. Each post-increment assignment below takes the current
        // value and then advances it, so INDEX_DevType gets 1, INDEX_SoftVer gets 2, and so on.
        int HOLD_REG =1;

        // Registers 1 through 87 are numbered only by their position in this sequence. Inserting
        // or removing a line anywhere up to INDEX_DeviceName shifts every later address, and it
        // also changes the ranges CreateIndexBlocks derives from them.
        INDEX_DevType = HOLD_REG++;                     //1
        INDEX_SoftVer = HOLD_REG++;                     //2         (16bit read)
        INDEX_HardVer = HOLD_REG++;                     //3         (16bit read)
        INDEX_FanHeatSP	= HOLD_REG++;                   //4
        INDEX_FanCoolSP = HOLD_REG++;                   //5
        INDEX_FanIntermHeatSrc = HOLD_REG++;            //6
        INDEX_FanIntermCoolSrc = HOLD_REG++;            //7
        INDEX_FanUnocSeq = HOLD_REG++;                  //8
        INDEX_FanOverrSeq = HOLD_REG++;                 //9
        INDEX_FanMinCycleTime = HOLD_REG++;             //10
        INDEX_CoolDemSrc = HOLD_REG++;		 //11
        INDEX_CoolSP1 = HOLD_REG++;	    	//12
        INDEX_CoolDiff1 = HOLD_REG++;	    	//13
        INDEX_HeatDemSrc = HOLD_REG++;		//14
        INDEX_HeatSP1 = HOLD_REG++;			//15
        INDEX_HeatDiff1 = HOLD_REG++;		//16
        INDEX_AOA_func = HOLD_REG++;		//17
        INDEX_AOA_revAct = HOLD_REG++;		//18
        INDEX_AOA_pulsed = HOLD_REG++;		//19
        INDEX_AOA_range = HOLD_REG++;		//20
        INDEX_AOA_sp = HOLD_REG++;			//21
        INDEX_AOA_heatBandMode = HOLD_REG++;//22
        INDEX_AOA_heatBand = HOLD_REG++;	//23
        INDEX_PreheatSP = HOLD_REG++;		//24
        INDEX_PreheatProp = HOLD_REG++;   	//25
        INDEX_PreheatInteg = HOLD_REG++;	//26
        INDEX_CompMinON	= HOLD_REG++;		//27
        INDEX_CompMinOFF = HOLD_REG++;		//28
        INDEX_RevValveMode = HOLD_REG++;	//29
        INDEX_OutTempLowBalPoint = HOLD_REG++;//30

        // The counter continues without gaps. AddOn follows OutTempLowBalPoint at 31, and the
        // calibration registers end at 53 just before the math-source loop.
        INDEX_AddOn = HOLD_REG++;				    //31
        INDEX_SafeSeqEn	= HOLD_REG++;				//32
        INDEX_SafeSeqTime = HOLD_REG++;			    //33

        INDEX_EmHeatDem	 = HOLD_REG++;				//34
        INDEX_EmHeatTemp = HOLD_REG++;			    //35
        INDEX_AuxHeatON	= HOLD_REG++;				//36
        INDEX_RetTempLimC1 =	HOLD_REG++;			//37
        INDEX_RetTempLimHeat = 	HOLD_REG++;			//38
        INDEX_SupTempLimFanStop	= HOLD_REG++;   	//39
        INDEX_SupTempLimFanStart = HOLD_REG++;   	//40
        INDEX_OutTempPreheatEn = HOLD_REG++;       //41
        INDEX_OutTempLimC1	= HOLD_REG++;        //42
        INDEX_OutTempLimHeat = HOLD_REG++;	//43
        INDEX_OutUnocFanRestartLo = HOLD_REG++;	//44
        INDEX_OutUnocFanRestartHi = HOLD_REG++;		//45
        INDEX_DeadbandHeatCool = HOLD_REG++;		//46
        INDEX_PrioMode = HOLD_REG++;				//47
        INDEX_ManPrio =HOLD_REG++;				//48
        INDEX_PrioSwitchOutTemp = HOLD_REG++;	//49
        INDEX_PrioSwitchDiff = HOLD_REG++;		//50

        INDEX_SupTempCalib = HOLD_REG++;			//51
        INDEX_OutTempCalib = HOLD_REG++;			//52
        INDEX_RetTempCalib = HOLD_REG++;			//53

        // Each loop draws one register per array slot from the running counter. MathSource takes
        // 54-58 and MathGroup takes 59-63, which is why INDEX_DemFilter then lands on 64.
        for (int i = 0; i< INDEX_MathSource.length; i ++)		//54-58
            INDEX_MathSource[i] = HOLD_REG++;					//5 registers
        for (int i = 0; i< INDEX_MathGroup.length; i ++)		//59-63
            INDEX_MathGroup[i] = HOLD_REG++;					//5 registers				0-250

        INDEX_DemFilter = HOLD_REG++;                            //64
        INDEX_ListRefRate = HOLD_REG++;                            //65
        INDEX_MathRefRate = HOLD_REG++;                        //66

        INDEX_NetSupTempSrc = HOLD_REG++;        //67
        // CoolPrioZone takes 68-70 between NetSupTempSrc (67) and MWUpEn (71). Its range of 0-127
        // is set in CreateDeviceProperties.
        for (int i = 0; i< INDEX_CoolPrioZone.length; i ++)		//68-70
            INDEX_CoolPrioZone[i] = HOLD_REG++;				//3 registers
        INDEX_MWUpEn = HOLD_REG++;                                //71  (bitmask)
        INDEX_MWUpTime = HOLD_REG++;                            //72  (minutes) 0-300

        // The two-element override arrays are filled slot by slot rather than by loop:
        // OutTempOverrEn 73-74, OutOverrTemp 75-76, Out3 77-78, Out4 79-80. Out5 is placed
        // separately later at 105-106.
        INDEX_OutTempOverrEn[0] = HOLD_REG++;      //73  OutTempOverr_EN_1
        INDEX_OutTempOverrEn[1] = HOLD_REG++;      //74   OutTempOverr_EN_2
        INDEX_OutOverrTemp[0] =  HOLD_REG++;        //75  OutOverrTemp_1
        INDEX_OutOverrTemp[1] =  HOLD_REG++;        //76  OutOverrTemp_2
        INDEX_Out3OverrVal[0] =  HOLD_REG++;        //77  Out3OverRval_ON
        INDEX_Out3OverrVal[1] = HOLD_REG++;          //78  Out3OverRval_OFF
        INDEX_Out4OverrVal[0] = HOLD_REG++;          //79  Out4OverRval_ON
        INDEX_Out4OverrVal[1] =  HOLD_REG++;          //80 Out4OverRval_OFF

        // The serial settings are interleaved per port. Slot 0 of baud, parity and stop bits takes
        // 81-83 and slot 1 takes 84-86, so the three settings of one port stay next to each other.
        INDEX_BaudRate[0] = HOLD_REG++;			//81
        INDEX_Parity[0] = HOLD_REG++  ;			//82
        INDEX_StopBits[0] = HOLD_REG++;			//83
        INDEX_BaudRate[1] = HOLD_REG++;
        INDEX_Parity[1] = HOLD_REG++;
        INDEX_StopBits[1] = HOLD_REG++;

        // Device name text starts at 87 and is created in CreateDeviceProperties with length 8.
        // The counter then jumps to 95, so nothing in this class assigns 88-94.
        INDEX_DeviceName	= HOLD_REG++;		//87

        // The jump sets the slave-list base directly. Everything from here up to
        // INDEX_PreheatLowLim (112) is counted again from that base.
        HOLD_REG = 95;
        for(int i = 0; i< INDEX_SlaveList.length; i ++)    //95-102
            INDEX_SlaveList[i] = HOLD_REG++;              //8 registers 0x5f-0x66

        // SupCoolLimit at 103 is the last register of the software 300 transfer block. Validate
        // requires it to stay above SupTempLimFanStop.
        INDEX_SupCoolLimit = HOLD_REG++;                // 103
        INDEX_SupHeatLimit = HOLD_REG++;                //  104

        INDEX_Out5OverrVal[0] = HOLD_REG++;          //105  Out5OverRval_ON
        INDEX_Out5OverrVal[1] =  HOLD_REG++;          //106 Out5OverRval_OFF

        // AllDampOverr 107, SupAnalogOutModulatingLimit 108, EnAbsoluteOverr 109, MathUnocMode
        // 110, FanOccMode 111 and PreheatLowLim 112 continue the count. Each of the last few marks
        // where a particular software version's first transfer block ends.
        INDEX_AllDampOverr = HOLD_REG++; //107
        INDEX_SupAnalogOutModulatingLimit = HOLD_REG++;
        INDEX_EnAbsoluteOverr = HOLD_REG++;                                //109

        INDEX_MathUnocMode = HOLD_REG++;                   // 110
        INDEX_FanOccMode = HOLD_REG++;            //111
        INDEX_PreheatLowLim = HOLD_REG++;           //112

        // The password address depends on the software version read from info at construction
        // time: 117 from version 400 on, and 104 below that. Every version's index blocks read
        // eight registers starting here, INDEX_Password through INDEX_Password+7.
        if(info.sw_v >= 400)
            INDEX_Password = 117;	//117	 //note -  changed after SOFT 400 !!
        else
            INDEX_Password = 104;

        // Only CompOverr is a literal. The next three are fixed offsets from it, so the four
        // overrides stay contiguous at 125-128 and match the CompOverr..SchedOverr override block.
        INDEX_CompOverr = 125;	            //125
        INDEX_AOA_overr = INDEX_CompOverr+1;	//126
        INDEX_FanOverr = INDEX_CompOverr+2;	//127
        INDEX_SchedOverr = INDEX_CompOverr+3;	//128

        INDEX_RESET = 129;
        INDEX_GetList = 130;
        INDEX_Reprogram	= 131;

        INDEX_LockAddr = 140;


        // From here on, most addresses are literals rather than counter values. The range NumCompr
        // (150) through CO2Calib (237) is moved as one block from software 535 on, and earlier
        // versions stop it at EconoMornVentTime, Input1Mode or PressInVoltRange.
        INDEX_NumCompr	= 150;
        INDEX_CoolSP2	= 151;
        INDEX_CoolDiff2 = 152;
        INDEX_HeatSP2   = 153;
        INDEX_HeatDiff2 = 154;

        INDEX_UseEcono  = 155;                                //155 ECONOMIZER
        INDEX_EconoComprOK = 156;
        INDEX_CoolAltSP = 157;
        INDEX_CoolAltDiff = 158;
        INDEX_EconoMinDampPos = 159;
        INDEX_EconoChangeOverTemp = 160;
        INDEX_EconoChangeOverDiff = 161;
        INDEX_EconoSP   = 162;
        INDEX_EconoProp = 163;
        INDEX_DampDiff = 164;
        INDEX_RetTempLimC2 = 165;           //165
        INDEX_OutTempLimC2 = 166;           //166
        INDEX_EconoLimTemp = 167;        //167
        INDEX_EconoMornVentTime = 168;        //168

        // The counter is reset to 169 so the two participation groups follow EconoMornVentTime
        // (168) directly: the first eight go to 169-176 and the next eight to 177-184.
        HOLD_REG = 169;
        for(int i = 0; i< INDEX_OutOverrideParticip1.length; i ++)    //169-176
            INDEX_OutOverrideParticip1[i] = HOLD_REG++;
        for(int i = 0; i< INDEX_OutOverrideParticip2.length; i ++)    //177-184
            INDEX_OutOverrideParticip2[i] = HOLD_REG++;

        INDEX_TimeZone = 185;                        //185
        INDEX_EconoRange = 186;                //186

        INDEX_PressSP = 187;                        //187
        INDEX_PressDiff = 188;                    //188
        INDEX_DamperSpeed = 189;                    //189
        INDEX_BypassDamperDir = 190;                //190
        INDEX_DamperDelay = 191;                    //191
        INDEX_BypassRange = 192;                    //192
        INDEX_PressOff = 193;                        //193
        INDEX_DayHeatSP = 194;                        //194
        INDEX_DayCoolSP = 195;                         //195
        INDEX_MinHeatSP = 196;                      //196
        INDEX_MaxHeatSP = 197;                     //197
        INDEX_MinCoolSP = 198;                     //198
        INDEX_MaxCoolSP = 199;                     //199
        INDEX_UnocHeatOffset = new IdxM(ConfList.HP.INDEX_UnocHeatOffset);
        INDEX_UnocCoolOffset = 201;                //201
        INDEX_UnocHeatSPLim = 202;                //202
        INDEX_UnocCoolSPLim = 203;                //203
        INDEX_ThermostatMin = 204;                //204
        INDEX_ThermostatMax = 205;                //205
        INDEX_ZoneTempCalib = 206;                //206
        INDEX_ZonePropBand = 207;
        INDEX_ZoneCoolInteg = 208;
        INDEX_ZoneHeatInteg = 209;

        // Reset to 210, then counted again. GroupCode 210-212, GroupWeight 213-215, GlobalWeight
        // 216 and so on through the DST, pressure-input and CO2 registers, ending with CO2Calib at
        // 237.
        HOLD_REG = 210;
        for(int i = 0; i< INDEX_GroupCode.length;i ++)
            INDEX_GroupCode[i] = HOLD_REG ++;                    //210-212  range 0-250
        for(int i = 0; i< INDEX_GroupWeight.length; i ++)        //213-215
            INDEX_GroupWeight[i] = HOLD_REG++;                    //range 0-15
        INDEX_GlobalWeight = HOLD_REG++;                    //216
        INDEX_UnocOverrTime = HOLD_REG++;                    //217
        INDEX_MaxMaster = HOLD_REG++;                    //218

        INDEX_DeviceInstLo = HOLD_REG++;					//219   (signed)
        deprecatedINDEX_DeviceInstHi = HOLD_REG++;			//220
        INDEX_USeDST = HOLD_REG++;                    //221
        INDEX_DSTactiveMonth=HOLD_REG++;              //222
        INDEX_DSTactiveWeek = HOLD_REG++;             //223
        INDEX_DSTdeactiveMonth= HOLD_REG++;         //224
        INDEX_DSTdeactiveWeek= HOLD_REG++;           //225

        INDEX_PressInRange = HOLD_REG++;                //226
        INDEX_WaterToAir = HOLD_REG++;
        INDEX_WaterSupCalib = HOLD_REG++;

        INDEX_Input4Mode = HOLD_REG++;   //229
        INDEX_Input1Mode=HOLD_REG++;      //230
        INDEX_PressInVoltRange=HOLD_REG++;//231
        INDEX_UseCO2=HOLD_REG++;          //232
        INDEX_CO2SP=HOLD_REG++;           //233
        INDEX_CO2Prop=HOLD_REG++;         //234
        INDEX_MaxCO2DampPos=HOLD_REG++;   //235
        INDEX_CO2MinSupTemp=HOLD_REG++;   //236
        INDEX_CO2Calib=HOLD_REG++;        //237

        INDEX_EconoOverr = new IdxM(ConfList.HP.INDEX_EconoOverr);
        // BypassOverr is fixed at 241. It ends the econo-to-bypass override range used on hardware
        // 30 or later.
        INDEX_BypassOverr = 241;

        // Clock registers take 250-256. They are read as one block, INDEX_Year..INDEX_Seconds,
        // except in the software 500 prl list, which starts at INDEX_Month.
        INDEX_Year = 250;			//250
        INDEX_Month = 251;			//251
        INDEX_DayOfWeek = 252;		//252
        INDEX_Days = 253;			//253
        INDEX_Hours = 254;			//254
        INDEX_Minutes = 255;		//255
        INDEX_Seconds = 256;		//256

        //unused 257-299

        INDEX_Schedule =300;		// 300-427
        // The schedule occupies 16*8 = 128 registers, 300 through 427, so the calendar starts
        // directly after it at 428. CreateIndexBlocks ends the calendar block at 475.
        INDEX_Calendar =(INDEX_Schedule+16*8);		     // 428


        INDEX_ShowOutsideSensor = 500;        //500
        INDEX_ShowReturnSensor = 501;        //501
        INDEX_ShowSupplySensor = 502;        //502
        INDEX_ShowFilter = 503;            //503
        INDEX_ShowMath = 504;            //504
        INDEX_PressCtrlMode = 505;
        INDEX_ShowPressureSensor = 506;
        INDEX_ShowAuxHeat = 507;
        // Base for the five math names. SetConfigPropText is called with this base, a slot number
        // 0-4 and length 8, and the icon block ends at INDEX_MathNames+39 = 547, which gives 5 × 8
        // = 40 slots from 508.
        INDEX_MathNames = 508;

        INDEX_EconoCtrlMode = 600;
        INDEX_EconoMaxTemp = 601;
        INDEX_EconoDampSpeed = 602;

        INDEX_VfdMinVolts = 603;
        INDEX_VfdMaxVolts = 604;
        INDEX_CoolPrioLowOnly = 605;
        // Reset to 606 for the MWup participation group (606-613). The last three settings then
        // use fixed addresses 614-616.
        HOLD_REG = 606;
        for(int i = 0; i< INDEX_MWupParticip.length; i ++)    //606-613
            INDEX_MWupParticip[i] = HOLD_REG++;          // 8 registers

        INDEX_AlarmInputNormallyClosed = 614;
        INDEX_ZoneSpCalib = 615;
        INDEX_IgnoreProofOfFan = 616;

        // 616 + 1 = 617, so the highest holding index is still in range. Any register added past
        // INDEX_IgnoreProofOfFan must update this line, or the tables will be too small.
        HOLDING_REG_TABLE_SIZE = (short)(INDEX_IgnoreProofOfFan + 1);
        //notice HOLDING REGISTERS end HERE

        int INP_REG = 1;

        INDEX_SupplyTemp = INP_REG++;         //DEG ABS
        INDEX_ReturnTemp = INP_REG++;         //DEG ABS
        INDEX_OutsideTemp = INP_REG++;        //DEG ABS
        INDEX_Occupancy = INP_REG++; 	        //0 unocc, 1 occ
        INDEX_Compressor1 = INP_REG++; 		//	0 or 1
        INDEX_RevValveIsHeating  = INP_REG++;
        INDEX_AuxHeating = INP_REG++;			//    0 or 1
        INDEX_AnalogHeating = INP_REG++;		//    analog % output of hp		 (0-255)

        // The five math values take input registers 9-13, after the analog heating value at 8.
        INDEX_Math[0] = INP_REG++;
        INDEX_Math[1] = INP_REG++;
        INDEX_Math[2] = INP_REG++;
        INDEX_Math[3] = INP_REG++;
        INDEX_Math[4] = INP_REG++;

        // Fan lands on 14, so HeatpumpStatus is 15, which matches the inline marker. The remaining
        // inputs run from EconoPos (16) to UnoccupancyOverrideStatus (30).
        INDEX_Fan = INP_REG++;				    //0 or 1
        //15	//HEATPUMP_STATUS
        INDEX_HeatpumpStatus = INP_REG++; 		//0-7 (3 bits)
        INDEX_EconoPos = INP_REG++; 			//0-100%
        INDEX_Compressor2 = INP_REG++; 		//	0 or 1
        INDEX_FanProof = INP_REG++; 			//0 or 1
        INDEX_BypassPos = INP_REG++;              //0-100%
        INDEX_ZoneTemp = INP_REG++;
        INDEX_ZoneHeatSP = INP_REG++;
        INDEX_ZoneCoolSP = INP_REG++;
        INDEX_Demand = INP_REG++;
        INDEX_Press = INP_REG++;
        INDEX_FilterState = INP_REG++;			//0bit clean / dirty
        INDEX_AlarmState = INP_REG++;
        INDEX_WaterSupplyTemp = INP_REG++;
        INDEX_CO2Reading = INP_REG++;
        INDEX_EconoTarget = INP_REG++;
        INDEX_UnoccupancyOverrideStatus = INP_REG++;

        // INP_REG is already one past the last assigned index, so no +1 is needed here, unlike the
        // holding size.
        INPUT_REG_TABLE_SIZE = (short) INP_REG;

        // Both register tables are created from the sizes computed above. They must exist before
        // the property calls below write defaults and limits into them.
        info.createBothHoldRegTables(HOLDING_REG_TABLE_SIZE); //user registers
        inputTableManager.createInputTable(INPUT_REG_TABLE_SIZE);

        CreateIndexBlocks(info.sw_v);
        // Both arrays are indexed directly by register number, so slot 0 stays unused and each
        // length equals the matching table size (31 and 617).
        visArray = new VisProperty[INPUT_REG_TABLE_SIZE];
        cfgArray = new ConfigProperty[HOLDING_REG_TABLE_SIZE];
        CreateDeviceProperties(getSoftwareVersion(), getHardwareVersion());

        // Builds each math name label from a localized prefix plus a 1-based number, so slot i = 4
        // is labelled with the suffix 5. This must run after CreateDeviceProperties so that
        // cfgArray already exists.
        for(int i = 0; i<5; i++)
            mathNames[i] = SetConfigPropText(INDEX_MathNames, i, ConfigPropText.TextCpType.LSB_first,8, S.getString(R.string.math,S.F.AS,S.F.C1)+(i+1));

        // For software 500 and up, the weekly routine is built on the schedule base with the
        // argument 8 and is reset straight away. The annual routine is built on the calendar base.
        // Below 500 both fields stay null.
        if(getSoftwareVersion() >= 500) {
            myWeeklyRoutine = new WeeklyRoutine(info, INDEX_Schedule, 8);
            myWeeklyRoutine.resetAll();
            myAnnualRoutine = new AnnualRoutine(info, INDEX_Calendar);
        }else{
            myWeeklyRoutine = null;
            myAnnualRoutine = null;
        }
    }

    /**
     * Declared final, so no subclass can change this result; the only split is the instanceof
     * check for SoloHeatpump.
     */
    @Override
    public final DevType getType(){

        if(this instanceof SoloHeatpump)
            return DevType.SOLO_HP;

        return DevType.HP;

    }

    /**
     * Fills the transfer lists with inclusive register ranges for a given software version. The
     * chain is tested from the highest threshold down, so only the first branch whose threshold
     * the version meets runs. Versions below 300 add nothing from the chain, and they also miss
     * the schedule blocks at the end, which need version 500.
     */
    @Override
    protected void CreateIndexBlocks(int sw_v){

        // An unassigned version (0) is treated as AppVars.FOCUS_PC_COMPATIBILITY_SW_V, so a device
        // whose version has not been read yet still gets the ranges for that version.
        if(sw_v==0)  //software version not yet assigned
            sw_v= AppVars.FOCUS_PC_COMPATIBILITY_SW_V;

        int hw_v = info.hw_v;

        // Software 710 and later: the widest layout. It covers 1-112, the password, the four
        // overrides, 150-237, the icon and name area 500-547, and the econo block up to
        // IgnoreProofOfFan (616).
        if(sw_v >= 710){
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_PreheatLowLim));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_Password, INDEX_Password+7));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_CompOverr, INDEX_SchedOverr));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_NumCompr, INDEX_CO2Calib));
            // INDEX_MathNames+39 = 547 makes the icon block span 500-547, which includes the five
            // 8-slot math names that start at 508.
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_ShowOutsideSensor, INDEX_MathNames+39));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_EconoCtrlMode, INDEX_IgnoreProofOfFan));

            // Hardware 30 or later adds the clock (250-256) and the full econo-through-bypass
            // override range. Older hardware gets only the single econo override register.
            if(hw_v >= 30) {
                mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_Year, INDEX_Seconds));
                mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_EconoOverr, INDEX_BypassOverr));
            }else{
                mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_EconoOverr, INDEX_EconoOverr));
            }

            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_CompOverr,INDEX_SchedOverr));
            if(hw_v >= 30) {
                mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_EconoOverr,INDEX_BypassOverr));
            }else{
                mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_EconoOverr,INDEX_EconoOverr));
            }

            mbusIconIndexBlocks.add(new IndexBlock(INDEX_ShowOutsideSensor, INDEX_MathNames+39));
            // Input registers 1 through 29 (SupplyTemp..EconoTarget). UnoccupancyOverrideStatus at
            // 30 lies outside this block even though polling asks for it from software 700.
            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_SupplyTemp, INDEX_EconoTarget));

            // The prl list repeats the configuration ranges but leaves out the password and
            // override registers. The clock range is added here regardless of hardware version.
            prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_PreheatLowLim));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_NumCompr, INDEX_CO2Calib));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_EconoCtrlMode, INDEX_IgnoreProofOfFan));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_Year, INDEX_Seconds));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_ShowOutsideSensor, INDEX_MathNames+39));
        }
        else if(sw_v >= 610) {

            // Software 610-709: the same as the 710 branch, except that the econo block ends at
            // ZoneSpCalib (615) instead of IgnoreProofOfFan.
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_PreheatLowLim));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_Password, INDEX_Password + 7));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_CompOverr, INDEX_SchedOverr));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_NumCompr, INDEX_CO2Calib));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_ShowOutsideSensor, INDEX_MathNames + 39));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_EconoCtrlMode, INDEX_ZoneSpCalib));

            if(hw_v >= 30) {
                mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_Year, INDEX_Seconds));
                mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_EconoOverr, INDEX_BypassOverr));
            }else{
                mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_EconoOverr, INDEX_EconoOverr));
            }

            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_CompOverr,INDEX_SchedOverr));
            if(hw_v >= 30) {
                mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_EconoOverr,INDEX_BypassOverr));
            }else{
                mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_EconoOverr,INDEX_EconoOverr));
            }

            mbusIconIndexBlocks.add(new IndexBlock(INDEX_ShowOutsideSensor, INDEX_MathNames + 39));
            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_SupplyTemp, INDEX_EconoTarget));

            prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_PreheatLowLim));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_NumCompr, INDEX_CO2Calib));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_EconoCtrlMode, INDEX_ZoneSpCalib));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_Year, INDEX_Seconds));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_ShowOutsideSensor, INDEX_MathNames + 39));
        }
        else if(sw_v >= 600) {

            // Software 600-609: the econo block ends at the last MWup participation register,
            // MWupParticip[7] = 613, so the three settings at 614-616 are not transferred.
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_PreheatLowLim));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_Password, INDEX_Password+7));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_CompOverr, INDEX_SchedOverr));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_NumCompr, INDEX_CO2Calib));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_ShowOutsideSensor, INDEX_MathNames+39));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_EconoCtrlMode, INDEX_MWupParticip[7]));

            if(hw_v >= 30) {
                mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_Year, INDEX_Seconds));
                mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_EconoOverr, INDEX_BypassOverr));
            }else{
                mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_EconoOverr, INDEX_EconoOverr));
            }

            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_CompOverr,INDEX_SchedOverr));
            if(hw_v >= 30) {
                mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_EconoOverr,INDEX_BypassOverr));
            }else{
                mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_EconoOverr,INDEX_EconoOverr));
            }
            mbusIconIndexBlocks.add(new IndexBlock(INDEX_ShowOutsideSensor, INDEX_MathNames+39));
            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_SupplyTemp, INDEX_EconoTarget));

            prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_PreheatLowLim));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_NumCompr, INDEX_CO2Calib));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_EconoCtrlMode, INDEX_MWupParticip[7]));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_Year, INDEX_Seconds));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_ShowOutsideSensor, INDEX_MathNames+39));
        }
        else if(sw_v >= 550) {

            // Software 550-599: the econo block stops at CoolPrioLowOnly (605). Here the override
            // and clock blocks are added at the end, depending on hardware, instead of right after
            // the first holding blocks.
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_PreheatLowLim));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_Password, INDEX_Password+7));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_NumCompr, INDEX_CO2Calib));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_ShowOutsideSensor, INDEX_MathNames+39));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_EconoCtrlMode, INDEX_CoolPrioLowOnly));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_CompOverr, INDEX_SchedOverr));
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_CompOverr, INDEX_SchedOverr));
            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_SupplyTemp, INDEX_EconoTarget));
            mbusIconIndexBlocks.add(new IndexBlock(INDEX_ShowOutsideSensor, INDEX_MathNames+39));

            prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_PreheatLowLim));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_NumCompr, INDEX_CO2Calib));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_EconoCtrlMode, INDEX_CoolPrioLowOnly));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_Year, INDEX_Seconds));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_ShowOutsideSensor, INDEX_MathNames + 39));

            if(hw_v >= 30){
                mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_Year, INDEX_Seconds));
                mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_EconoOverr, INDEX_BypassOverr));

                mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_EconoOverr, INDEX_BypassOverr));
            }
            else {
                mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_EconoOverr, INDEX_EconoOverr));

                mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_EconoOverr, INDEX_EconoOverr));
            }
        }
        else if(sw_v >= 540)
        {
            // Software 540-549: no econo block at 600 and up. Inputs stop at CO2Reading (28) and
            // the first holding block still ends at PreheatLowLim (112).
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_PreheatLowLim));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_Password, INDEX_Password + 7));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_NumCompr, INDEX_CO2Calib));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_ShowOutsideSensor, INDEX_MathNames + 39));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_CompOverr, INDEX_SchedOverr));
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_CompOverr,INDEX_SchedOverr));
            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_SupplyTemp, INDEX_CO2Reading));
            mbusIconIndexBlocks.add(new IndexBlock(INDEX_ShowOutsideSensor, INDEX_MathNames+39));

            prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_PreheatLowLim));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_NumCompr, INDEX_CO2Calib));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_Year, INDEX_Seconds));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_ShowOutsideSensor, INDEX_MathNames + 39));

            if(hw_v >= 30){
                mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_Year, INDEX_Seconds));
                mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_EconoOverr, INDEX_BypassOverr));
                mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_EconoOverr, INDEX_BypassOverr));
            }
            else {
                mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_EconoOverr, INDEX_EconoOverr));
                mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_EconoOverr, INDEX_EconoOverr));
            }
        }
        else if(sw_v >= 535)
        {

            // Software 535-539: the same as 540, except that the first block ends one register
            // earlier at FanOccMode (111).
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_FanOccMode));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_Password, INDEX_Password + 7));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_NumCompr, INDEX_CO2Calib));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_ShowOutsideSensor, INDEX_MathNames + 39));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_CompOverr, INDEX_SchedOverr));
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_CompOverr,INDEX_SchedOverr));
            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_SupplyTemp, INDEX_CO2Reading));
            mbusIconIndexBlocks.add(new IndexBlock(INDEX_ShowOutsideSensor, INDEX_MathNames+39));

            prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_FanOccMode));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_NumCompr, INDEX_CO2Calib));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_Year, INDEX_Seconds));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_ShowOutsideSensor, INDEX_MathNames + 39));

            if(hw_v >= 30){
                mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_Year, INDEX_Seconds));
                mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_EconoOverr, INDEX_BypassOverr));
                mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_EconoOverr, INDEX_BypassOverr));
            }
            else {
                mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_EconoOverr, INDEX_EconoOverr));
                mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_EconoOverr, INDEX_EconoOverr));
            }

        }
        else if(sw_v >= 530)
        {

            // Software 530-534: the second block stops at PressInVoltRange (231) and inputs stop
            // at WaterSupplyTemp (27).
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_FanOccMode));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_Password, INDEX_Password+7));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_NumCompr, INDEX_PressInVoltRange));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_ShowOutsideSensor, INDEX_MathNames + 39));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_CompOverr, INDEX_SchedOverr));
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_CompOverr,INDEX_SchedOverr));
            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_SupplyTemp, INDEX_WaterSupplyTemp));
            mbusIconIndexBlocks.add(new IndexBlock(INDEX_ShowOutsideSensor, INDEX_MathNames + 39));

            prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_FanOccMode));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_NumCompr, INDEX_PressInVoltRange));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_Year, INDEX_Seconds));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_ShowOutsideSensor, INDEX_MathNames + 39));

            if(hw_v >= 30){
                mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_Year, INDEX_Seconds));
                mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_EconoOverr, INDEX_BypassOverr));
                mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_EconoOverr, INDEX_BypassOverr));
            }
            else {
                mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_EconoOverr, INDEX_EconoOverr));
                mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_EconoOverr, INDEX_EconoOverr));
            }
        }
        else if(sw_v >= 510)
        {

            // Software 510-529: the first block ends at MathUnocMode (110) and the second at
            // Input1Mode (230). There is no icon block in the mbus lists, and the prl icon range
            // covers only ShowOutsideSensor..ShowAuxHeat (500-507).
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_MathUnocMode));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_Password, INDEX_Password+7));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_NumCompr, INDEX_Input1Mode));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_CompOverr, INDEX_SchedOverr));
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_CompOverr,INDEX_SchedOverr));
            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_SupplyTemp, INDEX_WaterSupplyTemp));

            prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_MathUnocMode));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_NumCompr, INDEX_Input1Mode));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_Year, INDEX_Seconds));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_ShowOutsideSensor, INDEX_ShowAuxHeat));

            if(hw_v >= 30){
                mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_Year, INDEX_Seconds));
                mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_EconoOverr, INDEX_BypassOverr));
                mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_EconoOverr, INDEX_BypassOverr));
            }
            else {
                mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_EconoOverr, INDEX_EconoOverr));
                mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_EconoOverr,INDEX_EconoOverr));
            }

        }
        else if(sw_v >= 500)
        {

            // Software 500-509: the first block ends at SupAnalogOutModulatingLimit (108). The prl
            // copy of the second block ends at Input4Mode (229) and its clock range starts at
            // Month (251).
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_SupAnalogOutModulatingLimit));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_Password, INDEX_Password+7));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_NumCompr, INDEX_Input1Mode));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_CompOverr, INDEX_SchedOverr));
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_CompOverr,INDEX_SchedOverr));
            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_SupplyTemp, INDEX_WaterSupplyTemp));

            prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_SupAnalogOutModulatingLimit));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_NumCompr, INDEX_Input4Mode));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_Month, INDEX_Seconds));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_ShowOutsideSensor, INDEX_ShowAuxHeat));

            if(hw_v >= 30){
                mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_Year, INDEX_Seconds));
                mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_EconoOverr,INDEX_BypassOverr));
                mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_EconoOverr,INDEX_BypassOverr));
            }
            else {
                mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_EconoOverr, INDEX_EconoOverr));
                mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_EconoOverr,INDEX_EconoOverr));
            }

        }
        else if(sw_v >= 400)
        {

            // Software 400-499: the second block ends at EconoMornVentTime (168), and the single
            // econo override is added whatever the hardware. Inputs stop at Compressor2 (17), and
            // the clock is added only to the mbus list, on hardware 30 or later.
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_SupAnalogOutModulatingLimit));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_Password, INDEX_Password+7));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_NumCompr, INDEX_EconoMornVentTime));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_CompOverr, INDEX_SchedOverr));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_EconoOverr, INDEX_EconoOverr));
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_CompOverr,INDEX_SchedOverr));
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_EconoOverr,INDEX_EconoOverr));
            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_SupplyTemp, INDEX_Compressor2));

            prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_SupAnalogOutModulatingLimit));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_NumCompr, INDEX_EconoMornVentTime));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_ShowOutsideSensor, INDEX_ShowMath));


            if(hw_v >= 30){
                mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_Year, INDEX_Seconds));
            }
        }
        else if(sw_v >= 300)
        {

            // Software 300-399: only 1-103, the password and the four overrides are mapped, with
            // inputs 1-15. The override range appears only in the override list, not in the
            // holding list.
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_SupCoolLimit));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_Password, INDEX_Password+7));
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_CompOverr,INDEX_SchedOverr));
            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_SupplyTemp, INDEX_HeatpumpStatus));

            prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_SupCoolLimit));
        }

        // Runs after whichever branch matched. The schedule (300-427) and calendar (428-475)
        // blocks are added only when both the hardware and software versions are high enough,
        // which for software matches the condition under which the constructor builds the
        // routines.
        if((hw_v >= 30)&&(sw_v >= 500)) {
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_Schedule, 427));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_Calendar, 475));
        }
    }

    /**
     * Registers display and limit rules for every register, then the override rules. Each numeric
     * setConfigProperty call passes a starting value followed by its lower and upper limit, and
     * each setVisProperty call passes the lower and upper limit, a unit and a label. The order of
     * calls does not matter because each call targets its own index.
     */
    @Override
    public void CreateDeviceProperties(int software_v, int hardware_v){

        //CONFIG PROPERTIES
        devName = SetConfigPropText(INDEX_DeviceName, ConfigPropText.TextCpType.LSB_first,8,getTypeName_f16());
        cpt_password = SetConfigPropText(INDEX_Password, ConfigPropText.TextCpType.LSB_first,8,"");


        //VIS PROPERTIES

        setVisProperty(INDEX_SupplyTemp, -10000,10000, DEG_ABS, R.string.f16_supp_temp);
        // Temperatures use ±10000 in DEG_ABS units, the same limits as supply, zone and water
        // temperatures. Percent-style outputs such as analog heating, econo and bypass position
        // allow 0-255 rather than 0-100.
        setVisProperty(INDEX_ReturnTemp,-10000,10000, DEG_ABS, R.string.f16_ret_temp);
        setVisProperty(INDEX_OutsideTemp, -10000, 10000, DEG_ABS, R.string.f16_outsideTemp);
        setVisProperty(INDEX_Occupancy, 0,1, OCC1_UNOCC0, R.string.f16_occupancy_status);
        setVisProperty(INDEX_Compressor1, 0,1, ON1_OFF0, R.string.f16_compressor1);
        setVisProperty(INDEX_RevValveIsHeating, 0,1, NONE, R.string.f16_rev_valve);
        setVisProperty(INDEX_AuxHeating, 0,1, ON1_OFF0, R.string.f16_aux_heat);
        // getTemperatureFunction treats a value of 5 or more here as heating, whatever the
        // compressor state.
        setVisProperty(INDEX_AnalogHeating, 0,255, PERCENT, R.string.f16_analog_heat);
        setVisProperty(INDEX_Math[0], -100, 100, PERCENT, R.string.f16_math1);
        setVisProperty(INDEX_Math[1], -100, 100, PERCENT, R.string.f16_math2);
        setVisProperty(INDEX_Math[2], -100, 100, PERCENT, R.string.f16_math3);
        setVisProperty(INDEX_Math[3], -100, 100, PERCENT, R.string.f16_math4);
        setVisProperty(INDEX_Math[4], -100, 100, PERCENT, R.string.f16_math5);
        setVisProperty(INDEX_Fan, 0,1, ON1_OFF0, R.string.f16_fan_demand);
        // Status is limited to 0-7. The poll map also gives this register its own argument, 10.
        setVisProperty(INDEX_HeatpumpStatus, 0,7, NONE, R.string.f16_heatpump_status);

        setVisProperty(INDEX_CO2Reading, 0,10000, PPM,R.string.f16_CO2);
        setVisProperty(INDEX_EconoPos, 0,255, PERCENT, R.string.f16_out_damp_pos);
        setVisProperty(INDEX_Compressor2, 0,1, NONE, R.string.f16_compressor2);
        setVisProperty(INDEX_FanProof, 0,1, YES1_NO0, R.string.f16_fan_proof);
        setVisProperty(INDEX_BypassPos, 0,255, PERCENT, R.string.f16_bypass_pos);
        setVisProperty(INDEX_ZoneTemp, -10000, 10000, DEG_ABS, R.string.f16_zone_temp);
        setVisProperty(INDEX_ZoneHeatSP, -10000,10000, DEG_ABS, R.string.f16_zone_heat_sp);
        setVisProperty(INDEX_ZoneCoolSP, -10000,10000, DEG_ABS, R.string.f16_zone_cool_sp);
        setVisProperty(INDEX_Demand, -100,100, PERCENT, R.string.f16_demand);
        setVisProperty(INDEX_Press, 0,100000, IN_H2O, R.string.f16_pressure);
        setVisProperty(INDEX_FilterState, 0,1, OK0_DIRTY1, R.string.f16_filterState);
        setVisProperty(INDEX_AlarmState, 0,1, NONE, R.string.f16_alarm_status);
        setVisProperty(INDEX_WaterSupplyTemp, -10000, 10000, DEG_ABS, R.string.f16_water_supp_temp);
        setVisProperty(INDEX_EconoTarget, -10000, 10000, DEG_ABS, R.string.f16_econo_target);
        setVisProperty(INDEX_UnoccupancyOverrideStatus, 0,1, ON1_OFF0, R.string.f16_unoc_overr_status);

        //CONFIG PROPERTIES
        setConfigProperty(INDEX_DevType,			getType().ordinal(),				getType().ordinal(),	getType().ordinal(),    NONE);
        setConfigProperty(INDEX_SoftVer,            info.sw_v,                          0, 65535,NONE);
        setConfigProperty(INDEX_HardVer,            info.hw_v,                          0, 65535,NONE);

        setConfigProperty(INDEX_FanHeatSP,			10,					0, 100, PERCENT);
        setConfigProperty(INDEX_FanCoolSP,			10,					0, 100, PERCENT);
        setConfigProperty(INDEX_FanIntermHeatSrc,	0,					0, 4, NONE);
        setConfigProperty(INDEX_FanIntermCoolSrc,	0,					0, 4, NONE);
        setConfigProperty(INDEX_FanUnocSeq,         3,                  0, 4, NONE);
        setConfigProperty(INDEX_FanOverrSeq,        4,                  0, 4, NONE);
        setConfigProperty(INDEX_FanMinCycleTime,	15,         		0, 120, MIN);

        setConfigProperty(INDEX_CoolDemSrc,		    0,                  0, 4, NONE);

        setConfigProperty(INDEX_FanOccMode,          4,                  0, 4, NONE);

        // Starts at 1300 with limits 500-4000. Validate adds 200 to this value and compares it
        // with EconoLimTemp.
        setConfigProperty(INDEX_PreheatLowLim,          1300,                500, 4000, DEG_ABS);

        setConfigProperty(INDEX_CoolSP1,            35,                 5, 95, PERCENT);
        setConfigProperty(INDEX_CoolDiff1,          20,                 8, 99, PERCENT);
        setConfigProperty(INDEX_HeatDemSrc,			0,					0, 4, NONE);
        setConfigProperty(INDEX_HeatSP1,			 35,					5, 95, PERCENT);
        setConfigProperty(INDEX_HeatDiff1,			20,					8, 99, PERCENT);
        setConfigProperty(INDEX_AOA_func,			0,					0, 3, NONE);
        setConfigProperty(INDEX_AOA_revAct,			0,					0, 1, NONE);
        setConfigProperty(INDEX_AOA_pulsed,			0,					0, 1, NONE);
        setConfigProperty(INDEX_AOA_range,			0,					0, 2, NONE);
        setConfigProperty(INDEX_AOA_sp,				40,					1, 95, PERCENT);
        setConfigProperty(INDEX_AOA_heatBandMode,	0,					0, 1, NONE);
        setConfigProperty(INDEX_AOA_heatBand,		60,					5, 99, PERCENT);
        // Several starting values are written as halved expressions. (4300/2) gives 2150, which is
        // below the SupAnalogOutModulatingLimit default of (8000/2) = 4000, so the
        // modulating-limit rule in Validate passes on defaults.
        setConfigProperty(INDEX_PreheatSP,		   (4300/2),			1500, 9900, DEG_ABS);
        setConfigProperty(INDEX_PreheatProp,		2000,	 			0, 5000, DEG_REL);
        setConfigProperty(INDEX_PreheatInteg,		15,					0, 240, MIN);
        setConfigProperty(INDEX_CompMinON,			2,					0, 10, MIN);
        setConfigProperty(INDEX_CompMinOFF,			5,					1, 15, MIN);
        setConfigProperty(INDEX_RevValveMode,		0,	 				0, 1, NONE);
        setConfigProperty(INDEX_OutTempLowBalPoint,	-800,	 			-10000, 2000, DEG_ABS);

        setConfigProperty(INDEX_AddOn,				0,	 				0, 1, NONE);
        setConfigProperty(INDEX_SafeSeqEn,			0,	 				0, 1, NONE);
        setConfigProperty(INDEX_SafeSeqTime,		30,	 				10, 60, MIN);

        setConfigProperty(INDEX_EmHeatDem,			90,					60, 100, PERCENT);
        setConfigProperty(INDEX_EmHeatTemp,		   (5000/2),	    2000, 4500, DEG_ABS);
        setConfigProperty(INDEX_AuxHeatON,			0,	 				0, 1, NONE);
        // The starting values 1400 (C1) and 2000 (C2) keep C1 below C2, as Validate requires. If
        // the C2 limit is lowered to 1400 or less without lowering C1, a hard error is reported.
        setConfigProperty(INDEX_RetTempLimC1,	   (2800/2),        1000, 4000, DEG_ABS);   //only cool
        setConfigProperty(INDEX_RetTempLimC2,       (4000/2),        1000, 4000, DEG_ABS);  //only cool
        setConfigProperty(INDEX_RetTempLimHeat,	   (7000/2),        0, 5000, DEG_ABS);   //only heat
        setConfigProperty(INDEX_SupTempLimFanStop,		(800/2),	-4000, 4000, DEG_ABS);
        setConfigProperty(INDEX_SupTempLimFanStart,	(2400/2),		-3800, 4000, DEG_ABS);
        setConfigProperty(INDEX_OutTempPreheatEn,  (2400/2),		-10000, 2100, DEG_ABS);
        // (-8000/2) = -4000 sits exactly on the lower limit. Together with C2 at 1200, this
        // satisfies Validate's rule that C1 must be below C2.
        setConfigProperty(INDEX_OutTempLimC1,	   (-8000/2),    -4000, 4000, DEG_ABS);     //cool
        setConfigProperty(INDEX_OutTempLimC2,	   (2400/2),    -4000, 4000, DEG_ABS);

        setConfigProperty(INDEX_OutTempLimHeat,	   (6000/2),    0, 5000, DEG_ABS);
        // Low and high restart values start at the extremes, -4000 and 4000. Validate reports an
        // error once the low value reaches or passes the high value.
        setConfigProperty(INDEX_OutUnocFanRestartLo,(-8000/2),	-4000, 4000, DEG_ABS);
        setConfigProperty(INDEX_OutUnocFanRestartHi,(8000/2),	-4000, 4000, DEG_ABS);
        setConfigProperty(INDEX_SupCoolLimit,	    (1800/2),       -4000, 4000, DEG_ABS);
        // The supply heat limit starts at 5000 with limits 2150-10000. The modulating limit starts
        // at 4000 with limits 2150-5500.
        setConfigProperty(INDEX_SupHeatLimit,	    (10000/2),      (4300/2), (20000/2), DEG_ABS);
        setConfigProperty(INDEX_SupAnalogOutModulatingLimit,(8000/2),(4300/2),(11000/2),DEG_ABS);
        setConfigProperty(INDEX_DeadbandHeatCool,	20,					 0, 30, PERCENT);
        setConfigProperty(INDEX_PrioMode,			1,					0, 1, NONE);
        setConfigProperty(INDEX_ManPrio,			1, 	0, 1, NONE);
        setConfigProperty(INDEX_PrioSwitchOutTemp,	800,	 			-2000, 3000, DEG_ABS);
        setConfigProperty(INDEX_PrioSwitchDiff,		400,	 			0, 2000, DEG_REL);
        setConfigProperty(INDEX_SupTempCalib,		0,					-2000, 2000, DEG_REL);
        setConfigProperty(INDEX_OutTempCalib,		0,					-2000, 2000, DEG_REL);
        setConfigProperty(INDEX_RetTempCalib,		0,					-2000, 2000, DEG_REL);
        setConfigProperty(INDEX_CO2Calib, 0, -3000, 3000, PPM);
        // Math sources accept 0-255 while math groups accept 0-250. All ten start at 0.
        setConfigProperty(INDEX_MathSource[0],		0,					0, 255, NONE);
        setConfigProperty(INDEX_MathSource[1],		0,					0, 255, NONE);
        setConfigProperty(INDEX_MathSource[2],		0,					0, 255, NONE);
        setConfigProperty(INDEX_MathSource[3],		0,					0, 255, NONE);
        setConfigProperty(INDEX_MathSource[4],		0,					0, 255, NONE);
        setConfigProperty(INDEX_MathGroup[0],		0,					0, 250, NONE);
        setConfigProperty(INDEX_MathGroup[1],		0,					0, 250, NONE);
        setConfigProperty(INDEX_MathGroup[2],		0,					0, 250, NONE);
        setConfigProperty(INDEX_MathGroup[3],		0,					0, 250, NONE);
        setConfigProperty(INDEX_MathGroup[4],		0,					0, 250, NONE);
        setConfigProperty(INDEX_DemFilter,			10,					0, 100, PERCENT);
        setConfigProperty(INDEX_ListRefRate,		30,					0, 250, MIN);
        // (30/10) evaluates to 3 by integer division, which is inside the 1-250 second range.
        setConfigProperty(INDEX_MathRefRate,		(30/10),				  1, 250, SEC);
        setConfigProperty(INDEX_NetSupTempSrc, 0, 0, 127, NONE);
        setConfigProperty(INDEX_CoolPrioZone[0],	0,					0, 127, NONE);
        setConfigProperty(INDEX_CoolPrioZone[1],	0,					0, 127, NONE);
        setConfigProperty(INDEX_CoolPrioZone[2],	0,					0, 127, NONE);
        setConfigProperty(INDEX_MWUpEn, 			0,            		0, 7, NONE);
        setConfigProperty(INDEX_MWUpTime, 			0,            		0, 300, MIN);

        setConfigProperty(INDEX_OutTempOverrEn[0],            		0, 0, 15, NONE);       //0  OutTempOverr_EN_1
        setConfigProperty(INDEX_OutTempOverrEn[1],            		0, 0, 15, NONE);       //1   OutTempOverr_EN_2
        setConfigProperty(INDEX_OutOverrTemp[0],   		         -2000, -3000, 4000, DEG_ABS);      //2  OutOverrTemp_1
        setConfigProperty(INDEX_OutOverrTemp[1],   		         -2000, -3000, 4000, DEG_ABS);      //3  OutOverrTemp_2
        setConfigProperty(INDEX_Out3OverrVal[0],      				0, 0, 100, PERCENT);            //4  Out3OverRval_ON
        setConfigProperty(INDEX_Out3OverrVal[1],      				0, 0, 100, PERCENT);            //5  Out3OverRval_OFF
        setConfigProperty(INDEX_Out4OverrVal[0],      				0, 0, 100, PERCENT);            //6  Out4OverRval_ON
        setConfigProperty(INDEX_Out4OverrVal[1],      				0, 0, 100, PERCENT);            //7 Out4OverRval_OFF

        setConfigProperty(INDEX_Out5OverrVal[0],      				0, 0, 100, PERCENT);           // OUT 5
        setConfigProperty(INDEX_Out5OverrVal[1],      				0, 0, 100, PERCENT);

        // Starts at 255, the top of its range, even though its unit is PERCENT like the 0-100
        // output overrides above.
        setConfigProperty(INDEX_AllDampOverr,      			    255, 0, 255, PERCENT);

        // Both serial ports get identical starting values: baud 3 (0-5), parity 0 (0-2) and stop
        // bits 0 (0-1).
        setConfigProperty(INDEX_BaudRate[0],                   3, 0, 5, NONE);
        setConfigProperty(INDEX_BaudRate[1],                   3, 0, 5, NONE);
        setConfigProperty(INDEX_Parity[0],                     0, 0, 2, NONE);
        setConfigProperty(INDEX_Parity[1],                     0, 0, 2, NONE);
        setConfigProperty(INDEX_StopBits[0],                   0, 0, 1, NONE);
        setConfigProperty(INDEX_StopBits[1],                   0, 0, 1, NONE);

        setConfigProperty(INDEX_MathUnocMode,                  0, 0, 1, NONE);

        // A value above 1 (that is, 2) makes Validate check the second heat and cool stages. The
        // second stage defaults (heat 60/20, cool 60/40) pass those checks against the first stage
        // defaults of 35/20.
        setConfigProperty(INDEX_NumCompr, 1, 0, 2, NONE);
        setConfigProperty(INDEX_HeatSP2, 60, 5, 95, PERCENT);
        setConfigProperty(INDEX_HeatDiff2, 20, 8, 99, PERCENT);
        setConfigProperty(INDEX_CoolSP2, 60, 5, 95, PERCENT);
        setConfigProperty(INDEX_CoolDiff2, 40, 8, 99, PERCENT);

        setConfigProperty(INDEX_UseEcono, 1, 0, 1, NONE);
        setConfigProperty(INDEX_EconoComprOK, 0, 0, 1, NONE);
        setConfigProperty(INDEX_CoolAltSP, 75, 5, 95, PERCENT);
        setConfigProperty(INDEX_CoolAltDiff, 20, 8, 99, PERCENT);
        setConfigProperty(INDEX_EconoMinDampPos, 0, 0, 100, PERCENT);
        setConfigProperty(INDEX_EconoChangeOverTemp, 1300, -3000, 3000, DEG_ABS);
        setConfigProperty(INDEX_EconoChangeOverDiff, 300, -3000, 3000, DEG_REL);
        setConfigProperty(INDEX_EconoSP, 15, 0, 100, PERCENT);
        setConfigProperty(INDEX_EconoProp, 30, 0, 100, PERCENT);

        setConfigProperty(INDEX_UseCO2, 1, 0, 1, NONE);
        setConfigProperty(INDEX_CO2SP, 800, 0, 1500, PPM);
        setConfigProperty(INDEX_CO2Prop, 200, 0, 1000, PPM);
        setConfigProperty(INDEX_MaxCO2DampPos, 50, 0, 100, PERCENT);
        setConfigProperty(INDEX_CO2MinSupTemp, 1200, 100, 4000, DEG_ABS);
        setConfigProperty(INDEX_DampDiff, 1, 0, 100, PERCENT);
        setConfigProperty(INDEX_EconoLimTemp, 1500, 500, 3000, DEG_ABS);
        setConfigProperty(INDEX_EconoMornVentTime, 60, 0, 250, MIN);
        setConfigProperty(INDEX_EconoRange, 1, 0, 2, NONE);

        // One limits object is shared by all 24 participation registers, so all of them accept the
        // full 0-65535 range.
        NumRegSpecs MWupParticipSpecs = new NumRegSpecs( 0, 65535,  NONE);

        for(int index : INDEX_OutOverrideParticip1)
            setConfigProperty(index, 0, MWupParticipSpecs);                           //169-176
        for(int index : INDEX_OutOverrideParticip2)
            setConfigProperty(index, 0, MWupParticipSpecs);               //177-184
        // The MWup participation registers start at 65535, the maximum of their range, while the
        // two output-override groups above start at 0.
        for(int index : INDEX_MWupParticip)
                  setConfigProperty(index, 65535, MWupParticipSpecs);               //606-613

        setConfigProperty(INDEX_AlarmInputNormallyClosed, 0, 0, 1, ON1_OFF0);
        setConfigProperty(INDEX_ZoneSpCalib, 0, -2000, 2000, DEG_REL);
        setConfigProperty(INDEX_IgnoreProofOfFan, 0, 0, 1, NONE);

        setConfigProperty(INDEX_PressSP, 75, 0, 200, IN_H2O);
        setConfigProperty(INDEX_PressDiff, 15, 0, 100, IN_H2O);
        setConfigProperty(INDEX_DamperSpeed, 0, 0, 4, NONE);
        setConfigProperty(INDEX_BypassDamperDir, 0, 0, 1, NONE);
        // A starting value of 950 inside limits of 150-3000 seconds. The extra argument 10 is
        // passed to NumRegSpecs as given.
        setConfigProperty(INDEX_DamperDelay, 950, new NumRegSpecs(150, 3000,  SEC, 10));
        setConfigProperty(INDEX_BypassRange, 1, 0, 2, NONE);
        setConfigProperty(INDEX_PressOff, 0, -100, 100, IN_H2O);
        setConfigProperty(INDEX_PressInVoltRange, 0, 0, 1, NONE);

        setConfigProperty(INDEX_ZonePropBand, 300, 0,1000,DEG_REL);
        setConfigProperty(INDEX_ZoneHeatInteg, 15,0, 120, MIN);
        setConfigProperty(INDEX_ZoneCoolInteg, 15,0, 120, MIN);

        // The defaults give a deadband of 2250 - 2150 = 100. With these values, all the zone rules
        // in Validate pass; for example MinCoolSP 2000 = MinHeatSP 1900 + 100, and MaxHeatSP 2500
        // = MaxCoolSP 2600 - 100.
        setConfigProperty(INDEX_DayHeatSP, 2150,-3000, 4000, DEG_ABS);
        setConfigProperty(INDEX_DayCoolSP, 2250,-2950, 5500, DEG_ABS);
        setConfigProperty(INDEX_UnocHeatSPLim, 1500,-3000, 4000, DEG_ABS);
        setConfigProperty(INDEX_UnocCoolSPLim, 3000,-2950, 5500, DEG_ABS);

        setConfigProperty(INDEX_MinHeatSP, 1900,-3000, 4000, DEG_ABS);
        setConfigProperty(INDEX_MaxCoolSP, 2600,-2950, 5500, DEG_ABS);
        setConfigProperty(INDEX_ThermostatMin, 1500,-3000, 4000, DEG_ABS);
        setConfigProperty(INDEX_ThermostatMax, 3000,-3000, 4000, DEG_ABS);
        setConfigProperty(INDEX_MinCoolSP, 2000,-2950, 5500, DEG_ABS);
        setConfigProperty(INDEX_MaxHeatSP, 2500,-3000, 4000, DEG_ABS);
        setConfigProperty(INDEX_UnocHeatOffset, 300,0, 2000, DEG_REL);
        setConfigProperty(INDEX_UnocCoolOffset, 500,0, 2000, DEG_REL);
        setConfigProperty(INDEX_ZoneTempCalib, 0,-2000, 2000, DEG_REL);

        setConfigProperty(INDEX_GroupCode[0],	0,					0, 250, NONE);
        setConfigProperty(INDEX_GroupCode[1],	0,					0, 250, NONE);
        setConfigProperty(INDEX_GroupCode[2],	0,					0, 250, NONE);
        setConfigProperty(INDEX_GroupWeight[0],	0,					0, 15, NONE);
        setConfigProperty(INDEX_GroupWeight[1],	0,					0, 15, NONE);
        setConfigProperty(INDEX_GroupWeight[2],	0,					0, 15, NONE);
        setConfigProperty(INDEX_GlobalWeight,	1,					0, 60, NONE);
        setConfigProperty(INDEX_UnocOverrTime,120,                 0, 720, MIN);
        setConfigProperty(INDEX_MaxMaster, 	127,				 		0, 127, NONE);
        // Both instance registers allow -(256*256-1) through 256*256-1, that is ±65535, and start
        // at 0.
        setConfigProperty(INDEX_DeviceInstLo,  0, 										-(256*256-1), (256*256-1), NONE);
        setConfigProperty(deprecatedINDEX_DeviceInstHi,  0, 										-(256*256-1), (256*256-1), NONE);
        setConfigProperty(INDEX_WaterToAir,  0, 0, 1, NONE);
        setConfigProperty(INDEX_WaterSupCalib,  0, -2000, 2000, DEG_REL);
        setConfigProperty(INDEX_EnAbsoluteOverr, 0,                         0, 1, NONE);



        //CLOCK   INDEX
        setConfigProperty(INDEX_TimeZone, 0, 0, 25 , NONE);
        // The clock starts at year 14, month 1, day 1, 00:00:00 with day of week 0. Each field's
        // limits match its calendar range, for example 0-59 for minutes and 1-31 for days.
        setConfigProperty(INDEX_Year             ,14,                      0, 255, NONE);
        setConfigProperty(INDEX_Month            ,1,                       1, 12, NONE);
        setConfigProperty(INDEX_DayOfWeek        ,0,                       0, 6, NONE);
        setConfigProperty(INDEX_Days             ,1,                       1, 31, NONE);
        setConfigProperty(INDEX_Hours            ,0,                       0, 23, NONE);
        setConfigProperty(INDEX_Minutes          ,0,                       0, 59, NONE);
        setConfigProperty(INDEX_Seconds          ,0,                       0, 59, NONE);
        setConfigProperty(INDEX_USeDST,1,                            0, 1, NONE );
        // The DST rule starts enabled, with activation in month 3 week 1 and deactivation in month
        // 11 week 0. The weeks allow 0-4.
        setConfigProperty(INDEX_DSTactiveMonth, 3,                   1, 12, NONE);
        setConfigProperty(INDEX_DSTactiveWeek, 1,                    0, 4, NONE);
        setConfigProperty(INDEX_DSTdeactiveMonth, 11,                1, 12, NONE);
        setConfigProperty(INDEX_DSTdeactiveWeek, 0,                  0, 4, NONE);

        setConfigProperty(INDEX_PressInRange,            0,                     0, 3, NONE);
        setConfigProperty(INDEX_Input4Mode,            0,                     0, 3, NONE);
        setConfigProperty(INDEX_Input1Mode,            0,                     0, 2, NONE);

        setConfigProperty(INDEX_ShowOutsideSensor,        1,                0, 1, NONE );
        setConfigProperty(INDEX_ShowReturnSensor,         1,                0, 1, NONE );
        // Minimum and maximum are both 1, so the supply-sensor line cannot be configured off,
        // unlike the outside and return lines.
        setConfigProperty(INDEX_ShowSupplySensor,         1,                1, 1, NONE);
        setConfigProperty(INDEX_ShowFilter,         1,                      0, 1, NONE);
        // A 0-31 value holds one bit for each of the five math channels. updateIconInfo_strings
        // tests these bits in index order.
        setConfigProperty(INDEX_ShowMath,                  1,               0, 31, NONE);
        setConfigProperty(INDEX_PressCtrlMode,          1,                      0, 2,NONE);
        setConfigProperty(INDEX_ShowPressureSensor,        1,                0, 1, NONE);
        setConfigProperty(INDEX_ShowAuxHeat,        1,                       0, 1, NONE);

        setConfigProperty(INDEX_EconoCtrlMode,        0,                      0, 2, NONE);
        setConfigProperty(INDEX_EconoMaxTemp,        1800,500,3000, DEG_ABS);
        setConfigProperty(INDEX_EconoDampSpeed,        2,0, 4, NONE);

        // VFD limits are 0-100 volts with defaults 30 and 100. Validate rejects a maximum below
        // the minimum.
        setConfigProperty(INDEX_VfdMinVolts ,        30,0, 100,VOLTS);
        setConfigProperty(INDEX_VfdMaxVolts ,       100,0, 100,VOLTS);

        setConfigProperty(INDEX_CoolPrioLowOnly,    0,0,1,NONE);

        // The ±65535 limits are reused for all eight slave-list entries, which all start at 0.
        NumRegSpecs deviceInstanceLoSpecs = new NumRegSpecs(-(256*256-1), (256*256-1),  NONE);

        for(int i = 0; i< INDEX_SlaveList.length; i++)
            setConfigProperty(INDEX_SlaveList[i], 0, deviceInstanceLoSpecs);

        //OVERRIDE PROPERTIES
        SetOverrideProperty(INDEX_CompOverr,		0,	2, NONE, 				OverrideSpecs.MemorizingType._OVERR_LSB0_TRUE);
        // The compressor, fan and schedule overrides take 0-2. The analog, econo and bypass
        // overrides take 0-255. Each gets its own override behaviour constant.
        SetOverrideProperty(INDEX_AOA_overr,		0,	255,  PERCENT,			OverrideSpecs.ForgettingType._0TO100MODULATE__ELSE_AUTO);
        SetOverrideProperty(INDEX_FanOverr,		    0,	2, NONE, 				OverrideSpecs.ForgettingType._0AUTO_1OFF_2ON);
        SetOverrideProperty(INDEX_SchedOverr,   	0,  2, NONE, 				OverrideSpecs.ForgettingType._0AUTO_1OFF_2ON);
        SetOverrideProperty(INDEX_EconoOverr,		0,	255,  PERCENT,			OverrideSpecs.ForgettingType._0TO100MODULATE__ELSE_AUTO);
        SetOverrideProperty(INDEX_BypassOverr,		0,	255,  PERCENT,			OverrideSpecs.ForgettingType._0TO100MODULATE__ELSE_AUTO);


    }

    /**
     * Adds poll entries for input registers, building up with the software version: a base set
     * always, econo position and compressor 2 from 400, sensors and states from 500, and the
     * unoccupancy override status from 700. Input registers with no call here get no entry from
     * this method.
     */
    @Override
    public void onGetPollDataMap(int lsb_sw_v, HashMap<Integer, PollElementDef> PeD_Map){

        createPollElem(INDEX_SupplyTemp,PeD_Map);
        createPollElem(INDEX_ReturnTemp,PeD_Map);
        createPollElem(INDEX_OutsideTemp,PeD_Map);
        createPollElem(INDEX_Occupancy,(short) 5, PeD_Map);
        createPollElem(INDEX_Compressor1,(short) 3, PeD_Map);
        createPollElem(INDEX_RevValveIsHeating,(short) 9, PeD_Map);


        createPollElem(INDEX_CO2Reading,(short) 8, PeD_Map);
        createPollElem(INDEX_AuxHeating,(short) 2, PeD_Map);
        createPollElem(INDEX_Math[0],(short) 2, PeD_Map);
        createPollElem(INDEX_Math[1],(short) 2, PeD_Map);
        createPollElem(INDEX_Math[2],(short) 2, PeD_Map);
        createPollElem(INDEX_Math[3],(short) 2, PeD_Map);
        createPollElem(INDEX_Math[4],(short) 2, PeD_Map);
        createPollElem(INDEX_Fan,(short) 3, PeD_Map);
        createPollElem(INDEX_HeatpumpStatus,(short) 10, PeD_Map);
        // A device reporting 399 gets only the base entries, while 500 adds eleven more. The
        // checks are separate ifs, so one with 700 passes all three.
        if(lsb_sw_v >= 400) {
            createPollElem(INDEX_EconoPos, (short) 2, PeD_Map);
            createPollElem(INDEX_Compressor2,(short) 3, PeD_Map);
        }
        if(lsb_sw_v >= 500) {
            createPollElem(INDEX_FanProof, (short) 3, PeD_Map);
            createPollElem(INDEX_BypassPos, (short) 2, PeD_Map);
            createPollElem(INDEX_ZoneTemp, (short) 1, PeD_Map);
            createPollElem(INDEX_ZoneHeatSP, PeD_Map);
            createPollElem(INDEX_ZoneCoolSP, PeD_Map);
            createPollElem(INDEX_Demand, PeD_Map);
            createPollElem(INDEX_Press, PeD_Map);
            createPollElem(INDEX_FilterState, (short) 3, PeD_Map);
            createPollElem(INDEX_AlarmState, (short) 3, PeD_Map);
            createPollElem(INDEX_WaterSupplyTemp, (short) 1, PeD_Map);
        }
        if(lsb_sw_v >= 700)
            createPollElem(INDEX_UnoccupancyOverrideStatus, (short) 3, PeD_Map);
    }

    /**
     * mathID must be 0-4, matching the five name slots. Any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getMathName(int mathID){
        return mathNames[mathID].read();
    }

    /**
     * Collects hard errors from the buffered holding values. Some rules sit in else-if chains that
     * report only the first failure in the chain, while others are independent ifs that can each
     * add a message. Differentials are halved with integer division before comparing, so an odd
     * value like 7 counts as 3.
     */
    @Override
    public ValidateReport Validate(){
        ValidateReport ret = new ValidateReport();
        int flagFalse = 0;
        int flagTrue = 1;

        // With the defaults HeatSP1 = 35 and HeatDiff1 = 20, the half differential is 10, which is
        // at least 4. The sum 35 + 10 = 45 is below 100, and 35 is above 10, so no heat error is
        // added. A differential of 7 halves to 3 and fails the first check.
        if ((info.readHoldTableBuffer_entry(INDEX_HeatDiff1)/2) <4) {
            ret.errors_HARD.add(AppContext.getResString(R.string.error_heat_diff_limit));
        }
        else if (((info.readHoldTableBuffer_entry(INDEX_HeatSP1)) + (info.readHoldTableBuffer_entry(INDEX_HeatDiff1) /2)) >= 100) {
            ret.errors_HARD.add(AppContext.getResString(R.string.error_heat_sp_diff_sum));
        }
        else if (info.readHoldTableBuffer_entry(INDEX_HeatSP1) <= (info.readHoldTableBuffer_entry(INDEX_HeatDiff1)/2)) {
            ret.errors_HARD.add(AppContext.getResString(R.string.error_heat_diff_bigger_sp));
        }
        // With two compressors, the second heat stage has to fit inside the range and lie above
        // stage one. When there is only one compressor, the else branch checks the analog output
        // settings instead, so those checks are skipped for two-compressor units.
        if (info.readHoldTableBuffer_entry(INDEX_NumCompr) > 1) {

            if ((info.readHoldTableBuffer_entry(INDEX_HeatDiff2) < 8)) {
                ret.errors_HARD.add(AppContext.getResString(R.string.error_heat_diff2_limit));
            }
            else if (((info.readHoldTableBuffer_entry(INDEX_HeatSP2)) + (info.readHoldTableBuffer_entry(INDEX_HeatDiff2)) / 2) > 99) {
                ret.errors_HARD.add(AppContext.getResString(R.string.error_heat_sp2_diff2_sum));
            }
            else if ((info.readHoldTableBuffer_entry(INDEX_HeatSP2)) <= ((info.readHoldTableBuffer_entry(INDEX_HeatDiff2))) / 2) {
                ret.errors_HARD.add(AppContext.getResString(R.string.error_heat_diff_bigger_sp));

            }
            else if (info.readHoldTableBuffer_entry(INDEX_HeatSP1) >= info.readHoldTableBuffer_entry(INDEX_HeatSP2)) {
                ret.errors_HARD.add(AppContext.getResString(R.string.error_heat_sp1_bigger_sp2));
            }
            else if((info.readHoldTableBuffer_entry(INDEX_HeatSP1)+((info.readHoldTableBuffer_entry(INDEX_HeatDiff1))/2)) >= (info.readHoldTableBuffer_entry(INDEX_HeatSP2)+((info.readHoldTableBuffer_entry(INDEX_HeatDiff2))/2))){
                ret.errors_HARD.add(AppContext.getResString(R.string.error_heat2_activation));
            }
            else if((info.readHoldTableBuffer_entry(INDEX_HeatSP1)-((info.readHoldTableBuffer_entry(INDEX_HeatDiff1))/2)) >= ((info.readHoldTableBuffer_entry(INDEX_HeatSP2))-((info.readHoldTableBuffer_entry(INDEX_HeatDiff2))/2))){
                ret.errors_HARD.add(AppContext.getResString(R.string.error_heat2_deactivation));
            }

        }
        else {
            // Only analog functions 2 and 3 are checked here, and the band mode chooses between
            // proportional rules and differential rules.
            if((info.readHoldTableBuffer_entry(INDEX_AOA_func)==2) ||(info.readHoldTableBuffer_entry(INDEX_AOA_func)==3)) {
                if(info.readHoldTableBuffer_entry(INDEX_AOA_heatBandMode)==flagFalse) {      //proportional band
                    if(info.readHoldTableBuffer_entry(INDEX_AOA_heatBand)<(5)) {                                                                //proportional band must be at least 5%
                        ret.errors_HARD.add(AOA.name+" " + S.getString(R.string.error_proportionalBandMustBeGreaterThan4Percent));
                    }
                    else if((info.readHoldTableBuffer_entry(INDEX_AOA_sp)+info.readHoldTableBuffer_entry(INDEX_AOA_heatBand))>(100)){				//setpoint + band must not exceed 100%
                        ret.errors_HARD.add(S.getString(R.string.theSumOf,S.F.C1,S.F.AS)+AOA.name +" "+S.getString(R.string.error_setpointAndProportionalBandCannotBeGreaterThan100percent));
                    }
                }
                else{		                                                    //DIFFERENTIAL MODE
                    if(info.readHoldTableBuffer_entry(INDEX_AOA_heatBand)<(8)){
                        ret.errors_HARD.add(AOA.name+" " +S.getString(R.string.error_differentialMustBeEqualOrGreatherThan8Percent));
                    }
                    else if((info.readHoldTableBuffer_entry(INDEX_AOA_sp)+((info.readHoldTableBuffer_entry(INDEX_AOA_heatBand))/2)) >= (100)){
                        ret.errors_HARD.add(S.getString(R.string.theSumOf,S.F.C1,S.F.AS)+AOA.name+S.getString(R.string.s_setpointAndHalfTheDifferentialMustBeLessThan100Percent));
                    }
                    else if((info.readHoldTableBuffer_entry(INDEX_AOA_sp)-((info.readHoldTableBuffer_entry(INDEX_AOA_heatBand))/2)) < (1)){
                        ret.errors_HARD.add(S.the(S.Thez.masculine,true)+AOA.name+" "+S.getString(R.string.s_setpointMustBeGreaterThanHalfTheDifferential));
                    }
                }
            }
        }
        // Applies whatever the compressor count. For analog functions 1 and 2, the modulating
        // limit must be above the preheat setpoint, and the defaults 4000 and 2150 pass.
        if(((info.readHoldTableBuffer_entry(INDEX_AOA_func) == 1) || (info.readHoldTableBuffer_entry(INDEX_AOA_func) == 2)) && (info.readHoldTableBuffer_entry(INDEX_SupAnalogOutModulatingLimit) <= (info.readHoldTableBuffer_entry(INDEX_PreheatSP)))){
            ret.errors_HARD.add(S.getString(R.string.s_preheatSetpointMustBeLessThanThe)+AOA.name+" "+S.getString(R.string.modulationLimit)+".");  //MODULATING LIMIT vs PREHEAT SP
        }
        if(info.readHoldTableBuffer_entry(INDEX_RetTempLimC1) >=  info.readHoldTableBuffer_entry(INDEX_RetTempLimC2)) {
            ret.errors_HARD.add(AppContext.getResString(R.string.error_cool_ret_lim1_bigger_cool_ret_lim2));
        }
        if(info.readHoldTableBuffer_entry(INDEX_SupCoolLimit) <= (info.readHoldTableBuffer_entry(INDEX_SupTempLimFanStop))) {
            ret.errors_HARD.add(AppContext.getResString(R.string.error_fan_stop_lim_bigger_cool_sup_lim));
        }
        if(info.readHoldTableBuffer_entry(INDEX_OutTempLimC1) >= (info.readHoldTableBuffer_entry(INDEX_OutTempLimC2))) {
            ret.errors_HARD.add(AppContext.getResString(R.string.error_cool_out_lim1_bigger_cool_out_lim2));
        }
        if(info.readHoldTableBuffer_entry(INDEX_OutUnocFanRestartLo) >= (info.readHoldTableBuffer_entry(INDEX_OutUnocFanRestartHi))) {
            ret.errors_HARD.add(AppContext.getResString(R.string.error_lo_lim_bigger_hi_lim));                                        //UnocFanStart Lo Hi
        }
        // The first-stage cool checks are independent ifs, unlike the heat chain, so one bad
        // setting can add several errors. With CoolSP1 = 35 and CoolDiff1 = 20, 10 ≥ 4, 45 < 100
        // and 10 < 35 all pass.
        if((info.readHoldTableBuffer_entry(INDEX_CoolDiff1)/2) < 4){
            ret.errors_HARD.add(AppContext.getResString(R.string.error_cool_diff_limit) );
        }
        if (((info.readHoldTableBuffer_entry(INDEX_CoolSP1)) + (info.readHoldTableBuffer_entry(INDEX_CoolDiff1)/2))  >= 100) {
            ret.errors_HARD.add(AppContext.getResString(R.string.error_cool_sp_diff_sum));
        }
        if((info.readHoldTableBuffer_entry(INDEX_CoolDiff1)/2) >= (info.readHoldTableBuffer_entry(INDEX_CoolSP1))) {
            ret.errors_HARD.add(AppContext.getResString(R.string.error_cool_diff_bigger_sp));
        }
        // The second cool stage: the defaults 60/40 give an on-point of 80 (≤ 99) and an off-point
        // of 40 (≥ 1), and both stay above stage one's 45 and 25.
        if(info.readHoldTableBuffer_entry(INDEX_NumCompr) >1) {//two compressors
            if ((info.readHoldTableBuffer_entry(INDEX_CoolSP2) + (info.readHoldTableBuffer_entry(INDEX_CoolDiff2)) / 2) > 99) {
                ret.errors_HARD.add(AppContext.getResString(R.string.error_st2_sp_diff_sum));
            }
            else if (((info.readHoldTableBuffer_entry(INDEX_CoolSP2)) -  (info.readHoldTableBuffer_entry(INDEX_CoolDiff2)) / 2) < 1) {
                ret.errors_HARD.add(AppContext.getResString(R.string.error_st2_diff_bigger_sp));
            }
            else if ((info.readHoldTableBuffer_entry(INDEX_CoolSP1)) >= (info.readHoldTableBuffer_entry(INDEX_CoolSP2)) ) {
                ret.errors_HARD.add(AppContext.getResString(R.string.error_sp1_bigger_sp2));

            }
            else if((info.readHoldTableBuffer_entry(INDEX_CoolSP1)+((info.readHoldTableBuffer_entry(INDEX_CoolDiff1))/2)) >= ((info.readHoldTableBuffer_entry(INDEX_CoolSP2))+((info.readHoldTableBuffer_entry(INDEX_CoolDiff2))/2))){
                ret.errors_HARD.add(AppContext.getResString(R.string.error_st2_activation));
            }
            else if((info.readHoldTableBuffer_entry(INDEX_CoolSP1)-((info.readHoldTableBuffer_entry(INDEX_CoolDiff1))/2)) >= ((info.readHoldTableBuffer_entry(INDEX_CoolSP2))-((info.readHoldTableBuffer_entry(INDEX_CoolDiff2))/2))){
                ret.errors_HARD.add(AppContext.getResString(R.string.error_st2_deactivation));
            }
        }

        // Zone rules run only when Wiz.HP.has_zone_input reports a zone input for this device.
        // They form one else-if chain after the separate deadband check, so only the first failing
        // rule adds a message.
        if(Wiz.HP.has_zone_input(this)){
            // The deadband is the day cool setpoint minus the day heat setpoint: 2250 - 2150 = 100
            // with defaults, which is inside the allowed 50-1500. The same value then widens the
            // comparisons below.
            int  deadBand = ((info.readHoldTableBuffer_entry(INDEX_DayCoolSP)) - (info.readHoldTableBuffer_entry(INDEX_DayHeatSP)));

            if((deadBand<50) || (deadBand>1500)){
                if (UnitsHelper.useCelsius())
                    ret.errors_HARD.add(AppContext.getResString(R.string.error_deadband_c));
                else
                    ret.errors_HARD.add(AppContext.getResString(R.string.error_deadband_f));
            }
            if (info.readHoldTableBuffer_entry(INDEX_MinCoolSP) < ((info.readHoldTableBuffer_entry(INDEX_MinHeatSP)) + deadBand)){
                ret.errors_HARD.add(AppContext.getResString(R.string.error_min_cool_sp_smaller_min_heat_sp_db_sum));
            }
            else if (info.readHoldTableBuffer_entry(INDEX_MinCoolSP) > (info.readHoldTableBuffer_entry(INDEX_MaxCoolSP))){
                ret.errors_HARD.add(AppContext.getResString(R.string.error_min_cool_sp_bigger_max_cool_sp));
            }
            else if (info.readHoldTableBuffer_entry(INDEX_MaxHeatSP) < (info.readHoldTableBuffer_entry(INDEX_MinHeatSP))){
                ret.errors_HARD.add(AppContext.getResString(R.string.error_min_heat_sp_bigger_max_heat_sp));
            }
            else if (info.readHoldTableBuffer_entry(INDEX_MaxHeatSP)  > ( (info.readHoldTableBuffer_entry(INDEX_MaxCoolSP)) - deadBand)){
                ret.errors_HARD.add(AppContext.getResString(R.string.error_max_heat_sp_bigger_max_cool_sp_minus_db));
            }
            else if((info.readHoldTableBuffer_entry(INDEX_UnocCoolSPLim) < (deadBand - 3000)) || (info.readHoldTableBuffer_entry(INDEX_UnocCoolSPLim) > (deadBand + 4000))){                //beyond these limits is of no sense for unoc cool
                ret.errors_HARD.add(S.getString(R.string.unoccupiedCoolingSetpointLimitMustBeBetween,S.F.C1,S.F.AS) +((deadBand - 3000)/100)+" "+S.getString(R.string.and,S.F.AS)+((deadBand + 4000)/100) + " °C.");
            }
            else if((info.readHoldTableBuffer_entry(INDEX_UnocHeatSPLim) + deadBand) > info.readHoldTableBuffer_entry(INDEX_UnocCoolSPLim)){
                ret.errors_HARD.add(AppContext.getResString(R.string.error_unocCoolSP));
            }
            else if((info.readHoldTableBuffer_entry(INDEX_ThermostatMin) +  deadBand) > (info.readHoldTableBuffer_entry(INDEX_ThermostatMax))){
                ret.errors_HARD.add(AppContext.getResString(R.string.error_loScaleLim));
            }
            else if(((info.readHoldTableBuffer_entry(INDEX_PressDiff))/2) > (info.readHoldTableBuffer_entry(INDEX_PressSP)) ){
                ret.errors_HARD.add(AppContext.getResString(R.string.error_pressure_diff_bigger_sp));
            }
        }
        // Economizer rules apply only when UseEcono equals 1. Proportional band plus setpoint must
        // stay within 100, and the defaults give 30 + 15 = 45.
        if(info.readHoldTableBuffer_entry(INDEX_UseEcono)==flagTrue){
            if(((info.readHoldTableBuffer_entry(INDEX_EconoProp)+info.readHoldTableBuffer_entry(INDEX_EconoSP))) > (100)){
                ret.errors_HARD.add(AppContext.getResString(R.string.error_econo_sp_prop_sum));
            }

            if(info.readHoldTableBuffer_entry(INDEX_EconoComprOK)==flagTrue){
                // When the compressor is allowed with the economizer, the alternate cool
                // differential is compared to 4 without halving, and the other two rules use half
                // of it. The defaults 75 and 20 give 75 + 10 = 85 ≤ 99 and 75 > 10.
                if(info.readHoldTableBuffer_entry(INDEX_CoolAltDiff) <4){
                    ret.errors_HARD.add(AppContext.getResString(R.string.error_alt_cool_diff_limit));
                }
                else if (((info.readHoldTableBuffer_entry(INDEX_CoolAltSP)) + (info.readHoldTableBuffer_entry(INDEX_CoolAltDiff)/2)) >99 ) {
                    ret.errors_HARD.add(AppContext.getResString(R.string.error_alt_cool_sp_diff_sum));
                }
                else if(((info.readHoldTableBuffer_entry(INDEX_CoolAltSP)) <= ((info.readHoldTableBuffer_entry(INDEX_CoolAltDiff))/2))) {
                    ret.errors_HARD.add(AppContext.getResString(R.string.error_alt_cool_diff_bigger_sp));
                }
            }
            // The maximum econo temperature must be at least the limit temperature (defaults 1800
            // and 1500). Only when it is does the preheat spacing check below run.
            if(info.readHoldTableBuffer_entry(INDEX_EconoMaxTemp) < (info.readHoldTableBuffer_entry(INDEX_EconoLimTemp))){
                ret.errors_HARD.add(AppContext.getResString(R.string.error_econo_min_sup_bigger_max_sup));
            }

            else {
                boolean maxTFlag = false;
                // Reads the analog function through getConfigValue rather than the holding buffer
                // used elsewhere in this method.
                int ctrlAOAFlag = getConfigValue(INDEX_AOA_func);

                if((ctrlAOAFlag ==1) || (ctrlAOAFlag ==2))
                    if(Wiz.MASTERS.supports_preheatLowLim(this)){
                        // With defaults, 1300 + 200 = 1500 is not greater than EconoLimTemp 1500,
                        // so no error is added. Raising PreheatLowLim by any amount, or lowering
                        // EconoLimTemp, triggers the error, but only for analog functions 1 or 2
                        // and when Wiz.MASTERS.supports_preheatLowLim holds.
                        if((getConfigValue(INDEX_PreheatLowLim)+200) > getConfigValue(INDEX_EconoLimTemp))  //economizer limit too close to preheat low limit
                            maxTFlag = true;
                    }

                if (maxTFlag) {
                    if (UnitsHelper.useCelsius())
                        ret.errors_HARD.add(AppContext.getResString(R.string.error_econo_min_temp_limit_c));
                    else
                        ret.errors_HARD.add(AppContext.getResString(R.string.error_econo_min_temp_limit_f));
                }
            }
        }
        // Runs whether or not the zone input exists, using the same half-differential rule as the
        // zone chain.
        if(((info.readHoldTableBuffer_entry(INDEX_PressDiff))/2) > (info.readHoldTableBuffer_entry(INDEX_PressSP)) ){
            ret.errors_HARD.add(AppContext.getResString(R.string.error_pressure_diff_bigger_sp));
        }
        // Equal minimum and maximum voltages pass; only a maximum strictly below the minimum is
        // rejected.
        if((info.readHoldTableBuffer_entry(INDEX_VfdMaxVolts)) < (info.readHoldTableBuffer_entry(INDEX_VfdMinVolts)) ){
            ret.errors_HARD.add(AppContext.getResString(R.string.error_vfd_min_bigger_max));
        }
        // no weekly routine exists below software 500
        if (myWeeklyRoutine != null)
            myWeeklyRoutine.participateToValidate(ret);
        // Errors come back in the order the checks ran, followed by any that the weekly routine
        // added.
        return ret;
    }

    @Override
    @Nullable
    public Boolean isOccupied() {
        // True only when the occupancy input equals 1. Every other value, including 0 or an
        // out-of-range reading, reports unoccupied.
        return getVisValue(INDEX_Occupancy) == 1;
    }

    @Override
    public TemperatureFunction getTemperatureFunction() {

        final boolean heat, cool;

        // Chooses heating, cooling or neither from four live inputs, and electric or analog heat
        // takes priority over the compressor state. For example, analog 3, aux 0, compressor 1 and
        // reversing valve 0 give cooling, and analog 5 gives heating whatever the compressor is
        // doing.
        final int comp1 = getVisValue(INDEX_Compressor1);
        final int rev = getVisValue(INDEX_RevValveIsHeating);
        final int analog = getVisValue(INDEX_AnalogHeating);
        final int elec = getVisValue(INDEX_AuxHeating);

        // The analog threshold is 5 on a 0-255 scale, so small analog readings below 5 fall
        // through to the compressor logic.
        if(analog>=5 || elec!=0){
            heat = true;
            cool = false;
        }
        else{
            // With the compressor off, neither mode is active. With it on, a reversing valve
            // reading of 0 means cooling and any other value means heating.
            if(comp1==0){
                heat = false;
                cool = false;
            }
            else if(rev==0){
                heat = false;
                cool = true;
            }
            else {
                heat = true;
                cool = false;
            }
        }

        return TemperatureFunction.fromHeatCool(heat, cool);
    }

    @Override
    public ArrayList<String> updateIconInfo_strings() {

        final ArrayList<String> list = new ArrayList<>();

        // Lines appear in the order supply, return, outside, then math. Each sensor line depends
        // on its applied show flag being exactly 1, and the supply flag's limits allow only 1.
        if (getAppliedCfgVal(INDEX_ShowSupplySensor) == 1)
            list.add(S.getString(R.string.supplyTemp,S.F.C1,S.F.ACS) + getFormattedVisValue(INDEX_SupplyTemp));

        if (getAppliedCfgVal(INDEX_ShowReturnSensor) == 1)
            list.add(S.getString(R.string.returnTemp,S.F.C1,S.F.ACS) + getFormattedVisValue(INDEX_ReturnTemp));

        if (getAppliedCfgVal(INDEX_ShowOutsideSensor) == 1)
            list.add(S.getString(R.string.outsideTemp,S.F.C1,S.F.ACS) + getFormattedVisValue(INDEX_OutsideTemp));

        // Walks the math indices 0-4 in order and adds a named line for each one whose bit in the
        // ShowMath mask is set.
        final int config = getConfigValue(INDEX_ShowMath);
        int number = 0;
        for(int i=0; i<INDEX_Math.length; i++){

            if(MathHelper.readBit(config,i)){
                number++;
                list.add(mathNames[i].read() + ": " + getFormattedVisValue(INDEX_Math[i]));
                // Stops after the second shown math line, so at most two math values appear even
                // when more bits are set. Any further set bits are ignored.
                if(number==2)
                    break;
            }
        }
        return list;
    }

    @NotNull
    @Override
    public AnnualRoutine getMyAnnualRoutine() {
        // Returns the field set in the constructor, which holds a routine only when the software
        // version was 500 or newer at construction.
        return myAnnualRoutine;
    }

    @NotNull
    @Override
    public WeeklyRoutine getMyWeeklyRoutine() {
        return myWeeklyRoutine;
    }

    @Override
    public boolean isRetroCompatible(int lsbSoftwareVersion, int hardwareVersion){
        // Reports compatibility for every software and hardware version, without looking at either
        // argument.
        return true;
    }

    @Override
    public int updateIcon_offline() {
        // The offline state uses a fixed grey drawable, independent of any register value.
        return R.drawable.mastergrey;
    }

    /**
     * A non-static inner holder for a month and a date, kept exactly as passed to the constructor
     * with no range checks.
     */
    protected class CalendarDate {

        int month;
        int date;

        CalendarDate(int month, int date){
            this.month = month;
            this.date = date;
        }

        protected int getMonth(){
            return month;
        }

        protected int getDate(){
            return date;
        }

    };
}
