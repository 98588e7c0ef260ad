/*
 * Models a device that reports a refrigerant pressure, a pressure alarm, a power alarm, a service
 * switch state and an overall alarm. The constructor fixes the holding-register layout at 1..140,
 * sizes the tables and assigns input indices 1..5. It then defines the index blocks, which depend
 * on the software version, and finally builds the config, text, override and visual properties.
 * Validation, icon text, polling and the temperature function read those properties back by index.
 */
package net.priveno.focusapp.model;

import Helpers.NumHelper;
import Helpers.S;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;

import net.priveno.focusapp.R;
import net.priveno.focusapp.registersManagement.ConfigPropText;
import net.priveno.focusapp.registersManagement.ConfigProperty;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;
import net.priveno.lib.PrivenoUnit;

public class CopperTheft extends Device {

    //visual:
    public final int
            INDEX_RefrigPressAlarm,
            INDEX_PowStatusAlarm,
            INDEX_ServiceSwitchStatus,
            INDEX_OverallAlarmStatus,
            INDEX_RefrigPressure;

    //config:
    public final int
            INDEX_DevType,
            INDEX_SoftVer,
            INDEX_HardVer,
            INDEX_BaudRate[] = new int[2],
            INDEX_Parity[] = new int[2],
            INDEX_StopBits[] = new int[2],

            INDEX_DeviceName,


            INDEX_RefrigAlarmDelay,
            INDEX_PowerAlarmDelay,
            INDEX_RefrigPressSP_1,
            INDEX_NumUnits,
            INDEX_RefrigPressSP_2,
            INDEX_PressRange_1,
            INDEX_PressRange_2,

            INDEX_SirenDelay,
            INDEX_PressOffset_1,
            INDEX_PressOffset_2,
            INDEX_AlarmOverr,
            INDEX_RESET,
            INDEX_Reprogram,
            INDEX_LockAddr;

    /**
     * Start registers of the two unit-name texts; other code reaches them only through cpt_name1
     * and cpt_name2.
     */
    private final int
            INDEX_name1,
            INDEX_name2;

    //--- Local cpt-s: ---
    public ConfigPropText cpt_name1, cpt_name2;
    //--------------------

    @Override
    public final DevType getType(){return DevType.CPT;}

    CopperTheft(DeviceInformation info){

        super(info);

        INDEX_DevType = 1;
        INDEX_SoftVer = 2;
        INDEX_HardVer = 3;

        INDEX_BaudRate[0] = 4;
        INDEX_Parity[0] = 5;
        INDEX_StopBits[0] = 6;

        INDEX_BaudRate[1] = 7;
        INDEX_Parity[1] = 8;
        INDEX_StopBits[1] = 9;

        INDEX_DeviceName = 10; // text spanning 8 registers

        INDEX_RefrigAlarmDelay = 18;
        INDEX_PowerAlarmDelay = 19;
        INDEX_RefrigPressSP_1 = 20;
        INDEX_NumUnits = 21;
        INDEX_RefrigPressSP_2 = 22;
        INDEX_PressRange_1 = 23;
        INDEX_PressRange_2 = 24;

        INDEX_name1 = 25; // text spanning 8 registers
        INDEX_name2 = 33; // text spanning 8 registers

        INDEX_SirenDelay = 41;
        INDEX_PressOffset_1 = 42;
        INDEX_PressOffset_2 = 43;
        INDEX_AlarmOverr = 75;
        INDEX_RESET = 100;
        INDEX_Reprogram = 101;
        INDEX_LockAddr = 140;

        // The highest holding register is LockAddr at 140, so both holding tables get 141 slots to
        // keep that index valid.
        int
        values_index_end=INDEX_LockAddr;

        info.createBothHoldRegTables( values_index_end + 1 );

        // Input indices run from 1 to 5, and after the last post-increment ttt is 6. That value
        // sizes the input table and visArray so that index 5 fits.
        int ttt=1;

        INDEX_RefrigPressAlarm = ttt++;
        INDEX_PowStatusAlarm = ttt++;
        INDEX_ServiceSwitchStatus = ttt++;
        INDEX_OverallAlarmStatus = ttt++;
        INDEX_RefrigPressure = ttt++;

        inputTableManager.createInputTable(ttt);

        // Runs only after every final index is assigned, because the blocks are built from those
        // indices.
        CreateIndexBlocks(info.sw_v);

        visArray = new VisProperty[ttt];
        cfgArray = new ConfigProperty[values_index_end+1];

        // Last step, after the indices, tables and arrays are in place.
        CreateDeviceProperties( getSoftwareVersion(), getHardwareVersion());
    }
    
    @Override
    public void CreateDeviceProperties(int softVersion, int hardVersion){

        // The device name takes 8 registers from 10 (10..17), so the next config index is 18. The
        // names at 25 and 33 likewise take 25..32 and 33..40, ending just before SirenDelay at 41.
        devName = SetConfigPropText(INDEX_DeviceName,
                ConfigPropText.TextCpType.LSB_first,
                8,
                getTypeName_f16());
        {
            cpt_name1 = SetConfigPropText(INDEX_name1,
                    ConfigPropText.TextCpType.LSB_first,
                    8,
                    S.getString(R.string.unit, S.F.C1, S.F.AS)+ "1");
            cpt_name2 = SetConfigPropText(INDEX_name2,
                    ConfigPropText.TextCpType.LSB_first,
                    8,
                    S.getString(R.string.unit, S.F.C1, S.F.AS)+ "2");
        }

        // All three numbers for the device type register are 11, so it holds a single value.
        setConfigProperty(INDEX_DevType,11,11,11,PrivenoUnit.NONE);

        // The software and hardware versions are seeded from info and allowed the full 16-bit
        // range 0..65535.
        setConfigProperty(INDEX_SoftVer,info.sw_v,0,65535,PrivenoUnit.NONE);
        setConfigProperty(INDEX_HardVer,info.hw_v,0,65535,PrivenoUnit.NONE);

        // Two sets of serial settings, index 0 at 4..6 and index 1 at 7..9, get the same starting
        // numbers.
        setConfigProperty(INDEX_BaudRate[0],3,0,5,PrivenoUnit.NONE);
        setConfigProperty(INDEX_Parity[0],0,0,2,PrivenoUnit.NONE);
        setConfigProperty(INDEX_StopBits[0],0,0,1,PrivenoUnit.NONE);

        setConfigProperty(INDEX_BaudRate[1],3,0,5,PrivenoUnit.NONE);
        setConfigProperty(INDEX_Parity[1],0,0,2,PrivenoUnit.NONE);
        setConfigProperty(INDEX_StopBits[1],0,0,1,PrivenoUnit.NONE);

        setConfigProperty(INDEX_RefrigAlarmDelay,60,0,600,PrivenoUnit.SEC);
        setConfigProperty(INDEX_PowerAlarmDelay,60,0,600,PrivenoUnit.SEC);
        // The 0..5000 limits here match the range Validate checks for RefrigPressSP_1.
        setConfigProperty(INDEX_RefrigPressSP_1,350,0,5000,PrivenoUnit.PSIG);
        setConfigProperty(INDEX_NumUnits,0,0,1,PrivenoUnit.NONE);
        setConfigProperty(INDEX_RefrigPressSP_2,350,0,5000,PrivenoUnit.PSIG);
        setConfigProperty(INDEX_PressRange_1,1,0,1,PrivenoUnit.NONE);
        setConfigProperty(INDEX_PressRange_2,1,0,1,PrivenoUnit.NONE);
        setConfigProperty(INDEX_SirenDelay,0,0,500,PrivenoUnit.MIN);
        // The offsets are the only signed settings, allowed from -500 to 500.
        setConfigProperty(INDEX_PressOffset_1,0,-500,500,PrivenoUnit.PPM);
        setConfigProperty(INDEX_PressOffset_2,0,-500,500,PrivenoUnit.PPM);


        SetOverrideProperty(INDEX_AlarmOverr,0,255,PrivenoUnit.NONE, OverrideSpecs
                .ForgettingType._0OFF_1ON__ELSE_AUTO);

        //--------------- VisProperties: ---------------

        setVisProperty(INDEX_RefrigPressAlarm,0,1,PrivenoUnit.ON1_OFF0, R.string.f16_refr_press_alarm);
            
        setVisProperty(INDEX_PowStatusAlarm,0,1,PrivenoUnit.ON1_OFF0, R.string.f16_power_status_alarm);

        setVisProperty(INDEX_ServiceSwitchStatus,0,1,PrivenoUnit.ON1_OFF0, R.string.f16_service_switch_status);

        setVisProperty(INDEX_OverallAlarmStatus,0,1,PrivenoUnit.ON1_OFF0, R.string.f16_alarm_status);

        // The pressure reading uses the full 16-bit range, unlike the four alarm flags, which are
        // 0 or 1.
        setVisProperty(INDEX_RefrigPressure,0,65535,PrivenoUnit.PSIG, R.string.f16_refrig_pressure);

    }

    @Override
    protected void CreateIndexBlocks(int sw_v){

        IndexBlock i_mbus_holdReg_all;
        {
            // Firmware at 620 or later is read through PressOffset_2 (registers 1..43); older
            // firmware is read only through RefrigPressSP_1 (1..20).
            int max = (info.sw_v >= 620) ? INDEX_PressOffset_2 :
                    INDEX_RefrigPressSP_1;

            i_mbus_holdReg_all = new IndexBlock(INDEX_DevType, max);
        }

        // This block goes to prlDataIndexBlocks and spans 1..43 at every version.
        IndexBlock i_up_dw_nload_all = new IndexBlock(INDEX_DevType,
                INDEX_PressOffset_2 );
        IndexBlock i_mbus_overrides = new IndexBlock(INDEX_AlarmOverr,
                INDEX_AlarmOverr );
        IndexBlock i_mbus_inputs_only = new IndexBlock(INDEX_RefrigPressAlarm,
                INDEX_RefrigPressure );


        // Holding-register reads cover the config range plus the single override register 75.
        // Registers 100, 101 and 140 lie outside every block.
        mbusHoldRegIndexBlocks.add(i_mbus_holdReg_all);
        mbusHoldRegIndexBlocks.add(i_mbus_overrides);

        // A separate one-register block is created for the override list instead of reusing
        // i_mbus_overrides.
        mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_AlarmOverr,
                INDEX_AlarmOverr ));

        mbusInputRegIndexBlocks.add(i_mbus_inputs_only);

        prlDataIndexBlocks.add(i_up_dw_nload_all);
    }

    @Override
    public ValidateReport Validate(){
        // Each failed check adds one localized message to errors_HARD. The checks are independent,
        // so several errors can be reported at once.
        ValidateReport vr = new ValidateReport();

        boolean isOk = NumHelper.isWithin(getConfigValue(INDEX_RefrigPressSP_1),
                0,5000);
        if(!isOk)
            vr.errors_HARD.add(
                    AppContext.getResString( R.string.error_refr_press_sp )
            );
        // Both delays are checked against 0..600, the same limits their config properties were
        // created with.
        isOk = NumHelper.isWithin(getConfigValue(INDEX_RefrigAlarmDelay),
                0,600);
        if(!isOk)
            vr.errors_HARD.add(
                    AppContext.getResString( R.string.error_refrig_alarm_delay )
            );
        isOk = NumHelper.isWithin(getConfigValue(INDEX_PowerAlarmDelay),
                0,600);
        if(!isOk)
            vr.errors_HARD.add(
                    AppContext.getResString( R.string.error_pow_alarm_delay )
            );

        return vr;
    }

    @Override
    public TemperatureFunction getTemperatureFunction(){
        // An overall alarm value of 1 sets the first flag of fromHeatCool; any other value leaves
        // it false. The second flag is always false.
        boolean cond = getVisValue(INDEX_OverallAlarmStatus) == 1;

        return TemperatureFunction.fromHeatCool( cond,false );
    }

    @Override
    public ArrayList<String> updateIconInfo_strings(){
        // Builds three lines, each a localized label followed by the current formatted value:
        // pressure alarm, power status alarm and service switch. The overall alarm and the
        // pressure reading are not shown.
        ArrayList<String> elements = new ArrayList<>();
        {
            String refrigPressAlarm_string
                    = S.getString(R.string.refrigPressAlarm, S.F.C1, S.F.AC);
            refrigPressAlarm_string += getFormattedVisValue(INDEX_RefrigPressAlarm);
            elements.add(refrigPressAlarm_string);
        }
        {
            String powerAlarmString
                    = S.getString(R.string.powerAlarm, S.F.C1, S.F.ACS);
            powerAlarmString += getFormattedVisValue(INDEX_PowStatusAlarm);
            elements.add(powerAlarmString);
        }
        {
            String serviceSwitchString
                    = S.getString(R.string.serviceSwitch, S.F.C1, S.F.ACS);
            serviceSwitchString += getFormattedVisValue(INDEX_ServiceSwitchStatus);
            elements.add(serviceSwitchString);
        }
        return elements;
    }

    @Override public void onGetPollDataMap(
            int pollType,
            final HashMap<Integer, PollElementDef> map)
    {
        // All five input registers are polled every time, whatever the pollType.
        createPollElem(INDEX_RefrigPressAlarm, map);
        createPollElem(INDEX_PowStatusAlarm, map);
        createPollElem(INDEX_ServiceSwitchStatus, map);
        createPollElem(INDEX_OverallAlarmStatus, map);
        createPollElem(INDEX_RefrigPressure, map);
    }

    @Override @Nullable
    public Boolean isOccupied(){
        // Reports no occupancy for this device by returning null, which the @Nullable return
        // allows.
        return null;
    }

    @Override
    public boolean isRetroCompatible(int version, int otherVersion){
        // Any pair of versions is accepted.
        return true;
    }

    @Override
    public int updateIcon_offline(){
        // The offline icon is fixed and does not depend on any register.
        return R.drawable.vavgrey;
    }

}
