/*
 * Models a humidifier and dehumidifier controller as a register-mapped device. The constructor
 * maps the hardware code to a HARD_V value and assigns fixed holding-register and input-register
 * indexes. It then sizes the tables, builds version-dependent index blocks and finally creates the
 * display, configuration and override properties. That order matters: indexes must exist before
 * sizes, and sizes before tables, property arrays and blocks. Validate checks pending
 * configuration values against each other, and updateIconInfo_strings turns live input values into
 * short status lines.
 */
package net.priveno.focusapp.model;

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

public class Humidifier extends Device {
    /**
     * Set exactly once, in the constructor, from the device's hardware code.
     */
    public final HARD_V hard_v;

    /**
     * @return {@link DevType#HUM}
     */
    @Override
    public final DevType getType() {return DevType.HUM;}

    /**
     * Construction fails for any hardware code other than 10, 20 or 21, so a Humidifier never
     * exists with an unset hard_v.
     */
    Humidifier(DeviceInformation devInfo) {
        // Java requires this call first; the steps below read info and inputTableManager, which
        // this class does not declare.
        super(devInfo);/*Important - call Device constructor*/

        // The enum order does not follow the codes: 21 maps to VC1000_LIGHT and 20 to C1000, so
        // add cases here rather than relying on ordinals.
        switch (devInfo.hw_v) {/*Distinguish Hum versions (VC1000, C1000, VC1000_LIGHT)*/
            case 20:
                hard_v = HARD_V.C1000;
                break;
            case 10:
                hard_v = HARD_V.VC1000;
                break;
            case 21:
                hard_v = HARD_V.VC1000_LIGHT;
                break;
            default:
                throw new RuntimeException("Version not handled");
        }

        // Two entries each: indexes 21–23 hold the first baud/parity/stop-bit group and 24–26 hold
        // the second.
        INDEX_BaudRate = new int[2];
        INDEX_Parity = new int[2];
        INDEX_StopBits = new int[2];

        // Index 0 is never assigned in either table; both numbering schemes start at 1.
        INDEX_DevType=1;
        INDEX_SoftVer=2;
        INDEX_HardVer=3;
        INDEX_MinHumSP=4;
        INDEX_MaxHumSP=5;
        INDEX_OutsideMinTemp=6;
        INDEX_OutsideMaxTemp=7;
        INDEX_ReqFanEnabled=8;
        INDEX_ReqFanStartOffset=9;
        INDEX_SupHiLimEn=10;
        INDEX_SupHiModLim=11;
        INDEX_SupHiAbsLim=12;
        INDEX_HiLimRestart=13;
        INDEX_OutTempHiLim=14;
        INDEX_HumDiff=15;
        INDEX_HumProp=16;
        INDEX_HumInteg=17;
        INDEX_AO_RevActing=18;
        INDEX_AO_Range=19;
        INDEX_AO_Pulsed=20;

        INDEX_BaudRate[0]=21;
        INDEX_Parity[0]=22;
        INDEX_StopBits[0]=23;
        INDEX_BaudRate[1]=24;
        INDEX_Parity[1]=25;
        INDEX_StopBits[1]=26;

        INDEX_OutTempOffset=27;
        INDEX_SupplyHumOffset=28;
        INDEX_ReturnHumOffset=29;

        // The name occupies 8 consecutive registers, 30 through 37, which matches the length 8
        // given to SetConfigPropText and the DeviceName+7 block ends below.
        INDEX_DeviceName=30;//30,31,32,33,34,35,36,37

        INDEX_DehumSP=38;
        INDEX_DehumDiff=39;
        INDEX_DehumReqFanEn=40;
        INDEX_DehumReqFanRestartOffset=41;
        INDEX_OutTempLowLimit=42;
        INDEX_DehumProp=43;
        INDEX_DehumInteg=44;
        INDEX_DehumSequenceEn=45;

        // The overrides sit apart from the contiguous range 1–45, so every version tier gives them
        // their own index block.
        INDEX_HumidifierOverride=75;
        INDEX_DehumidifierOverride=76;


        INDEX_RESET=100;
        INDEX_Reprogram=101;

        INDEX_LockAddr=140;

        INDEX_ShowRetHumSensor=150;
        INDEX_UseFanProof=151;
        INDEX_ShowOutsideSensor=152;
        INDEX_UseModOutput=153;
        INDEX_ShowValve=154;

        // Sized from the highest holding index, so 154 gives 155 entries. Gaps such as 46–74 stay
        // unused. A register placed above ShowValve must also move this line.
        HOLDING_REG_TABLE_SIZE=(short) (INDEX_ShowValve + 1);






        // Input registers use their own numbering, which starts again at 1 and does not share
        // slots with the holding table.
        INDEX_ReturnHum=1;
        INDEX_OutsideTemp=2;
        INDEX_SupplyHum=3;
        INDEX_DO_Action=4;
        INDEX_AO_Action=5;
        INDEX_RetHumSp=6;
        INDEX_FanProof=7;
        INDEX_DehumReq=8;
        INDEX_DehumDem=9;

        // DehumDem is the last input, so the table has 10 entries.
        INPUT_REG_TABLE_SIZE=(short) (INDEX_DehumDem + 1);




        /*Create table to hold the read data*/
        info.createBothHoldRegTables(HOLDING_REG_TABLE_SIZE);
        // Both tables must exist before property creation and block use, because those steps index
        // into them.
        inputTableManager.createInputTable(INPUT_REG_TABLE_SIZE);

        // Reads the version from info, which super(devInfo) set up; this is why the block layout
        // is fixed at construction time.
        CreateIndexBlocks(info.sw_v);

        /*Create visible & configuration properties containers (array of elements)*/
        this.visArray = new VisProperty[INPUT_REG_TABLE_SIZE];
        // The arrays are sized to the tables so any register index can be used directly as an
        // array position.
        this.cfgArray = new ConfigProperty[HOLDING_REG_TABLE_SIZE];


        /*Create visible+config+override properties*/
        CreateDeviceProperties(getSoftwareVersion(), getHardwareVersion());
    }

    /**
     * Reports compatibility for every software and hardware pair without looking at the arguments.
     */
    @Override
    public boolean isRetroCompatible(int softVer, int hardVer) {
        return true;
    }

    /**
     * Appends blocks to the inherited lists without clearing them, and only the first matching
     * tier runs. A version of 0 falls back to the app's compatibility version. For example, 540
     * takes the 530 tier and yields holding blocks 1–37, 150–154 and 75–75 and input block 1–7.
     * Versions below 500 add no blocks at all.
     */
    @Override
    protected void CreateIndexBlocks(int softVer) {
        if (softVer==0)
            softVer= AppVars.FOCUS_PC_COMPATIBILITY_SW_V;

        /*Register blocks depend on the software version of the device*/
        if (softVer>=600) {
            // The single range 1–45 spans every configuration register, including the name and the
            // dehumidifier settings.
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType,INDEX_DehumSequenceEn));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_ShowRetHumSensor,INDEX_ShowValve));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_HumidifierOverride,INDEX_DehumidifierOverride));
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_HumidifierOverride, INDEX_DehumidifierOverride));
            // Covers all nine inputs, 1 through 9.
            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_ReturnHum, INDEX_DehumDem));//include everything

            prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_DehumSequenceEn));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_ShowRetHumSensor, INDEX_ShowValve));//Valve
        }

        else if (softVer>=550) {
            // Adds the same blocks as the 600 tier; this tier is where the dehumidifier registers
            // 38–45 and 76 start being read.
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_DehumSequenceEn));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_ShowRetHumSensor, INDEX_ShowValve));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_HumidifierOverride, INDEX_DehumidifierOverride));

            //onlyAdd cfg overrides
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_HumidifierOverride, INDEX_DehumidifierOverride));

            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_ReturnHum, INDEX_DehumDem));//include everything

            prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_DehumSequenceEn));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_ShowRetHumSensor, INDEX_ShowValve));//Valve


        }

        else if (softVer>=530) {
            // Ends at the last name register, 37, which leaves out the dehumidifier settings
            // 38–45.
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_DeviceName+7));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_ShowRetHumSensor, INDEX_ShowValve));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_HumidifierOverride, INDEX_HumidifierOverride));

            //onlyAdd cfg overrides
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_HumidifierOverride, INDEX_HumidifierOverride));

            // Stops at FanProof (7), so DehumReq and DehumDem are not read below 550.
            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_ReturnHum, INDEX_FanProof));//exclude dehum

            prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_DeviceName+7));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_ShowRetHumSensor, INDEX_ShowValve));//Valve
        }
        else if (softVer>=500) {
            // This tier has no Modbus block for 150–154, although the prl block list below still
            // includes that range.
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_DeviceName+7));
            mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_HumidifierOverride, INDEX_HumidifierOverride));

            //onlyAdd cfg overrides
            mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_HumidifierOverride, INDEX_HumidifierOverride));

            mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_ReturnHum, INDEX_FanProof));//exclude dehum

            prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_DeviceName+7));
            prlDataIndexBlocks.add(new IndexBlock(INDEX_ShowRetHumSensor, INDEX_ShowValve));//Valve
        }
    }


    /**
     * Always returns null, so callers must check before unboxing to boolean or they get a
     * NullPointerException.
     */
    @Override
    @Nullable
    /**
     * @return {@code null}
     */
    public Boolean isOccupied(){
        return null;
    }



    /**
     * Registers each property against its table index. Input properties take a range, unit and
     * label, and configuration properties take three numbers and a unit. In every call with
     * literal values, the first number falls between the other two, for example MinHumSP with 25
     * inside 10..65.
     */
    @Override
    public void CreateDeviceProperties(int softVer, int hardVer) {
        /*Name*/
        this.devName=SetConfigPropText(INDEX_DeviceName, ConfigPropText.TextCpType.LSB_first, 8, getTypeName_f16());


        /*--------------------------------------------------- NETWORK PROPERTIES ---------------------------------------------------*/
        /*---------- INPUT PROPERTIES ----------*/


        this.setVisProperty(INDEX_ReturnHum, 0, 100, PrivenoUnit.RH, R.string.f16_ret_hum);
        // Outside temperature allows a much wider raw range (-10000..10000) than the humidity
        // readings, which use 0..100.
        this.setVisProperty(INDEX_OutsideTemp, -10000, 10000, PrivenoUnit.DEG_ABS, R.string.f16_outsideTemp);

        this.setVisProperty(INDEX_SupplyHum, 0, 100, PrivenoUnit.RH, R.string.f16_supp_temp);
        this.setVisProperty(INDEX_DO_Action, 0, 1, PrivenoUnit.ON1_OFF0, R.string.f16_digital_output);
        this.setVisProperty(INDEX_AO_Action, 0, 100, PrivenoUnit.PERCENT, R.string.f16_analog_output);
        this.setVisProperty(INDEX_RetHumSp, 0, 100, PrivenoUnit.PERCENT, R.string.f16_ret_hum_sp);


        this.setVisProperty(INDEX_FanProof, 0, 1, PrivenoUnit.YES1_NO0, R.string.f16_fan_proof);//Working or not..
        this.setVisProperty(INDEX_DehumReq, 0, 1, PrivenoUnit.ON1_OFF0, R.string.f16_dehum_req);//Request dehumidification or not
        this.setVisProperty(INDEX_DehumDem, 0, 100, PrivenoUnit.PERCENT, R.string.f16_dehum_dem);//"Dehumidification Demand"



        /*---------- HOLD PROPERTIES ----------*/
        this.setConfigProperty(INDEX_DevType, 7,7,7, PrivenoUnit.NONE);
        // The version properties are seeded from the values the device reported, not from fixed
        // constants.
        this.setConfigProperty(INDEX_SoftVer, info.sw_v,0,65535, PrivenoUnit.NONE);
        this.setConfigProperty(INDEX_HardVer, info.hw_v,0,65535, PrivenoUnit.NONE);
        this.setConfigProperty(INDEX_MinHumSP,25,10,65, PrivenoUnit.RH);
        this.setConfigProperty(INDEX_MaxHumSP,35,20,80 , PrivenoUnit.RH);
        this.setConfigProperty(INDEX_OutsideMinTemp,-2000,-4000,4000, PrivenoUnit.DEG_ABS);
        this.setConfigProperty(INDEX_OutsideMaxTemp,1300,-4000,4000, PrivenoUnit.DEG_ABS);
        this.setConfigProperty(INDEX_ReqFanEnabled,0,0,1, PrivenoUnit.NONE);
        this.setConfigProperty(INDEX_ReqFanStartOffset,3,0,50, PrivenoUnit.RH);

        this.setConfigProperty(INDEX_SupHiLimEn,0,0,1, PrivenoUnit.NONE);
        this.setConfigProperty(INDEX_SupHiModLim,70,0,100, PrivenoUnit.RH);
        this.setConfigProperty(INDEX_SupHiAbsLim,85,1,100, PrivenoUnit.RH);
        this.setConfigProperty(INDEX_HiLimRestart,60,0,99, PrivenoUnit.RH);
        this.setConfigProperty(INDEX_OutTempHiLim,1300,-4000,4000, PrivenoUnit.DEG_ABS);
        this.setConfigProperty(INDEX_HumDiff,6,2,99, PrivenoUnit.RH);
        this.setConfigProperty(INDEX_HumProp,6,0,30, PrivenoUnit.RH);
        this.setConfigProperty(INDEX_HumInteg,30,0,100, PrivenoUnit.MIN);


        this.setConfigProperty(INDEX_AO_RevActing,0,0,1 , PrivenoUnit.NONE);
        this.setConfigProperty(INDEX_AO_Range,0,0,1 , PrivenoUnit.NONE);
        this.setConfigProperty(INDEX_AO_Pulsed,0,0,1 , PrivenoUnit.NONE);

        // Both groups use the same settings (3 within 0..5) and are set by their array slots 0 and
        // 1.
        this.setConfigProperty(INDEX_BaudRate[0],3,0,5, PrivenoUnit.NONE);
        this.setConfigProperty(INDEX_BaudRate[1],3,0,5, PrivenoUnit.NONE);
        this.setConfigProperty(INDEX_Parity[0],0,0,2, PrivenoUnit.NONE);
        this.setConfigProperty(INDEX_Parity[1],0,0,2, PrivenoUnit.NONE);
        this.setConfigProperty(INDEX_StopBits[0],0,0,1 , PrivenoUnit.NONE);
        this.setConfigProperty(INDEX_StopBits[1],0,0,1 , PrivenoUnit.NONE);

        this.setConfigProperty(INDEX_OutTempOffset,0,-2000,2000, PrivenoUnit.DEG_REL);
        this.setConfigProperty(INDEX_SupplyHumOffset,0,-50,50, PrivenoUnit.RH);
        this.setConfigProperty(INDEX_ReturnHumOffset,0,-50,50, PrivenoUnit.RH);

        this.setConfigProperty(INDEX_ShowRetHumSensor,1,0,1 , PrivenoUnit.NONE);
        this.setConfigProperty(INDEX_UseFanProof,1,0,1 , PrivenoUnit.NONE);
        this.setConfigProperty(INDEX_ShowOutsideSensor,1,0,1 , PrivenoUnit.NONE);
        // Unlike the other display flags this one accepts 0..2. Validate skips the restart check
        // when it is 1, and the status line always shows off when it is 2.
        this.setConfigProperty(INDEX_UseModOutput,1,0,2 , PrivenoUnit.NONE);
        this.setConfigProperty(INDEX_ShowValve,0,0,1 , PrivenoUnit.NONE);




        //Dehumidifier
        this.setConfigProperty(INDEX_DehumSP,60,0,100, PrivenoUnit.RH);
        // The dehumidifier registers are 38–45; software below 550 never reads them, even though
        // the properties always exist.
        this.setConfigProperty(INDEX_DehumDiff,6,2,99, PrivenoUnit.RH);
        this.setConfigProperty(INDEX_DehumReqFanEn,0,0,1, PrivenoUnit.NONE);
        this.setConfigProperty(INDEX_DehumReqFanRestartOffset,3,0,50, PrivenoUnit.RH);
        this.setConfigProperty(INDEX_OutTempLowLimit,0,-4000,4000, PrivenoUnit.DEG_ABS);
        this.setConfigProperty(INDEX_DehumProp,5,2,99, PrivenoUnit.RH);
        this.setConfigProperty(INDEX_DehumInteg,20,0,250, PrivenoUnit.MIN);
        this.setConfigProperty(INDEX_DehumSequenceEn,1,0,1, PrivenoUnit.NONE);


        /*---------- OVERRIDES ----------*/

        this.SetOverrideProperty(INDEX_HumidifierOverride, 0, 255, PrivenoUnit.RH, OverrideSpecs.ForgettingType._0TO100MODULATE__ELSE_AUTO);
        // Both overrides accept raw 0..255 but use different forgetting types and units, so their
        // values are interpreted differently.
        this.SetOverrideProperty(INDEX_DehumidifierOverride, 0, 255, PrivenoUnit.NONE, OverrideSpecs.ForgettingType._0OFF_1ON__ELSE_AUTO);

    }



    /**
     * Adds only the first seven inputs; DehumReq and DehumDem are not scheduled here. DO_Action
     * and AO_Action pass an extra short (3 and 2), while the others use the default overload.
     */
    @Override
    public void onGetPollDataMap(int dataType, HashMap<Integer, PollElementDef> pollingScheme){
        createPollElem(INDEX_ReturnHum, pollingScheme);
        createPollElem(INDEX_OutsideTemp, pollingScheme);
        createPollElem(INDEX_SupplyHum, pollingScheme);
        createPollElem(INDEX_DO_Action, (short)3,pollingScheme);
        createPollElem(INDEX_AO_Action, (short)2,pollingScheme);
        createPollElem(INDEX_RetHumSp, pollingScheme);
        createPollElem(INDEX_FanProof, pollingScheme);
    }




    /**
     * Compares values in the hold-table buffer, meaning the pending configuration, and collects
     * hard errors rather than stopping at the first one. For example, Min 40 with Max 35 fails the
     * first check. DehumSP 35 with MaxHumSP 35 fails the third, because equality counts as an
     * error.
     */
    @Override
    public ValidateReport Validate() {
        ValidateReport errReport=new ValidateReport();

        if(info.readHoldTableBuffer_entry(INDEX_MaxHumSP)<info.readHoldTableBuffer_entry(INDEX_MinHumSP))
            errReport.errors_HARD.add(AppContext.getResString(R.string.error_hum_min_sp_bigger_max_sp));

        // The restart point must stay strictly below the absolute limit unless the modulating
        // output mode is 1.
        if(info.readHoldTableBuffer_entry(INDEX_UseModOutput)!=1 && info.readHoldTableBuffer_entry(INDEX_SupHiAbsLim)<=info.readHoldTableBuffer_entry(INDEX_HiLimRestart))
            errReport.errors_HARD.add(AppContext.getResString(R.string.error_hum_reactivation_point));

        // Limited to versions from 550 up, which matches the tiers that read the dehumidifier
        // registers.
        if (info.sw_v>=550 && info.readHoldTableBuffer_entry(INDEX_DehumSP)<=info.readHoldTableBuffer_entry(INDEX_MaxHumSP))
            errReport.errors_HARD.add(AppContext.getResString(R.string.error_hum_sp_bigger_dehum_sp));

        return errReport;
    }



    public enum HARD_V {VC1000, C1000, VC1000_LIGHT}


    @Override
    public TemperatureFunction getTemperatureFunction() {
        // A fixed result, independent of any register value.
        return TemperatureFunction.GOOD;
    }



    @Override
    public int updateIcon_offline() {
        // The same drawable is used for every hardware version.
        return R.drawable.vavgrey;
    }


    /**
     * Intentionally empty, so no slaves are discovered through this device.
     */
    @Override
    public void GetNewSlaveList(PriveNo_connection connection) {
    }

    /**
     * Builds three lines: return humidity, outside temperature and a state line. The state follows
     * a fixed precedence: no connection gives n/a, then DehumReq equal to 1 gives dehum, and
     * otherwise the output mode decides.
     */
    @Override
    public ArrayList<String> updateIconInfo_strings(){

        ArrayList<String> infoStrings=new ArrayList<String>();

        infoStrings.add(S.getString(R.string.return_, S.F.C1, S.F.ACS)+getFormattedVisValue(INDEX_ReturnHum));
        infoStrings.add(S.getString(R.string.outsideTemp, S.F.C1, S.F.ACS)+getFormattedVisValue(INDEX_OutsideTemp));

        String stateText=S.getString(R.string.state, S.F.C1, S.F.ACS);
        if (!isConnectionSuccessful()) stateText+=S.getString(R.string.notAvailable__as_na);

        else if (getVisValue(INDEX_DehumReq) == 1) {
            stateText+=S.getString(R.string.dehum, S.F.CA);
        }

        else {
            //What is written on the bar depends on the 'Modulating Output' config (0, 1 or 2)
            int usemod = getAppliedCfgVal(INDEX_UseModOutput);
            if (usemod == 2)
                stateText += S.getString(R.string.off, S.F.CA);
            else if ((usemod==0 && getVisValue(INDEX_DO_Action) > 0) || (usemod==1 && getVisValue(INDEX_AO_Action) > 0))
                stateText+=(S.getString(R.string.hum, S.F.CA));
            else
                stateText+=S.getString(R.string.off, S.F.CA);
        }

        infoStrings.add(stateText);

        return infoStrings;
    }


    /**
     * Final fields are assigned in the constructor; the arrays hold exactly two elements each.
     */
    public final int INDEX_BaudRate[], INDEX_Parity[], INDEX_StopBits[];
    public final int INDEX_DevType, INDEX_SoftVer, INDEX_HardVer,  INDEX_MinHumSP, INDEX_MaxHumSP, INDEX_OutsideMinTemp, INDEX_OutsideMaxTemp, INDEX_ReqFanEnabled, INDEX_ReqFanStartOffset, INDEX_SupHiLimEn, INDEX_SupHiModLim, INDEX_SupHiAbsLim, INDEX_HiLimRestart, INDEX_OutTempHiLim, INDEX_HumDiff, INDEX_HumProp, INDEX_HumInteg, INDEX_AO_RevActing, INDEX_AO_Range, INDEX_AO_Pulsed, INDEX_OutTempOffset, INDEX_SupplyHumOffset, INDEX_ReturnHumOffset, INDEX_DeviceName, INDEX_DehumSP, INDEX_DehumDiff, INDEX_DehumReqFanEn, INDEX_DehumReqFanRestartOffset, INDEX_OutTempLowLimit, INDEX_DehumProp, INDEX_DehumInteg, INDEX_DehumSequenceEn;
    public final int INDEX_HumidifierOverride, INDEX_DehumidifierOverride;
    public final int INDEX_RESET, INDEX_Reprogram;
    public final int INDEX_LockAddr;
    public final int INDEX_ShowRetHumSensor, INDEX_UseFanProof, INDEX_ShowOutsideSensor, INDEX_UseModOutput, INDEX_ShowValve;
/**
 * Not final, so unlike the indexes it could be changed after construction.
 */
protected short HOLDING_REG_TABLE_SIZE;

    //Input Addresses
    public final int INDEX_ReturnHum, INDEX_OutsideTemp, INDEX_SupplyHum, INDEX_DO_Action, INDEX_AO_Action, INDEX_RetHumSp, INDEX_FanProof, INDEX_DehumReq, INDEX_DehumDem;
protected short INPUT_REG_TABLE_SIZE;

}
