/*
 * Models a water loop controller as a Device, mapping its holding registers and input registers to
 * numbered indexes and building the properties that read and write them. The constructor must run
 * its steps in order: assign every index, size and create the Modbus tables, choose index blocks
 * by software version, allocate the property arrays, then fill them in CreateDeviceProperties.
 * Validate, getTemperatureFunction, the poll map and the icon strings then read those properties
 * by the same indexes. Text properties such as names take eight registers each and sit at the end
 * of the holding table.
 */
package net.priveno.focusapp.model;

import Helpers.S;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;

import net.priveno.focusapp.R;
import net.priveno.focusapp._Application_env.AppVars;
import net.priveno.focusapp.registersManagement.ConfigPropText;
import net.priveno.focusapp.registersManagement.ConfigProperty;
import net.priveno.focusapp.registersManagement.NumRegSpecs;
import net.priveno.lib.PrivenoUnit;

public class WaterLoopController extends Device {

    /**
     * Each final index field is assigned exactly once here, before any table or property is built
     * from it.
     */
    WaterLoopController(DeviceInformation inf) {
        super(inf);

        //region CONFIG PROPERTIES -------------------------------------------------

        //region REGISTERS SORTED BY ADDRESS:
        {
            // Holding-register addresses. Registers 1..23 are numeric settings, 24..31 hold the
            // device name, and 32..35 are extra settings.
            INDEX_DevType = 1;
            INDEX_SoftVer = 2;
            INDEX_HardVer = 3;
            INDEX_OutSP1 = 4;
            INDEX_OutSP2 = 5;
            INDEX_OutSP3 = 6;
            INDEX_OutSP4 = 7;
            INDEX_OutSP5 = 8;
            INDEX_OutBand1 = 9;
            INDEX_OutBand2 = 10;
            INDEX_OutBand3 = 11;
            INDEX_OutBand4 = 12;
            INDEX_OutBand5 = 13;
            INDEX_Out2RevAct = 14;
            INDEX_Out5Min = 15;
            // Two serial ports, each with baud rate, parity and stop bits. Port [0] uses 16..18
            // and port [1] uses 19..21.
            INDEX_BaudRate[0] = 16;
            INDEX_Parity[0] = 17;
            INDEX_StopBits[0] = 18;
            INDEX_BaudRate[1] = 19;
            INDEX_Parity[1] = 20;
            INDEX_StopBits[1] = 21;
            INDEX_SupplyOffset = 22;
            INDEX_ReturnOffset = 23;
            // The device name starts at 24 and spans eight registers, 24..31, so the next setting
            // starts at 32.
            INDEX_DeviceName = 24;
            INDEX_UseBypass = 32;
            INDEX_UseDamper = 33;
            INDEX_Out5UseDiff = 34;
            INDEX_HeatCoolDelay = 35;
            // prepArray is called with 75 and 79. The properties code below uses five entries of
            // the result, [0]..[4], as output overrides.
            INDEX_OutOverr = prepArray(75, 79);

            INDEX_RESET = 100;
            INDEX_Reprogram = 101;
            INDEX_LockAddr = 140;
        }

        //get ALL indexes of config-props with text (8 registers each):
        short ind = 141;
        // The outputNames array already exists here, because field initializers run as soon as
        // super(inf) returns. Starting at 141, the five output names get 141, 149, 157, 165 and
        // 173.
        for (short i = 0; i < outputNames.length; i++) {
            INDEX_OutputName[i] = ind;
            ind += 8;
        }
        // Input names continue where the output names stop: 181 and 189. The last name ends at
        // 189+7 = 196, so the holding table size below is 197, which covers indexes 0..196.
        for (short i = 0; i < inputNames.length; i++) {
            INDEX_InputName[i] = ind;
            ind += 8;
        }
        //size of the holding reg table (last index + 1):
        HOLDING_REG_TABLE_SIZE = INDEX_InputName[INDEX_InputName.length-1] + 8-1 + 1;
        //endregion SORTED BY ADDRESS:

        //region INPUT PROPERTIES ---------------------------------------------------------

        //region REGISTERS SORTED BY ADDRESS:
        INDEX_SupplyTemp = 1;
        INDEX_ReturnTemp = 2;
        INDEX_DigitalInputStatus = 3;
        INDEX_Out1State = 4;
        INDEX_Out2State = 5;
        INDEX_Out3State = 6;
        INDEX_Out4State = 7;
        INDEX_Out5State = 8;
        // OtherTemp at 9 is the highest input index, so the input table size is 10 and index 0 is
        // unused.
        INDEX_OtherTemp = 9;
        //endregion SORTED BY ADDRESS

        INPUT_REG_TABLE_SIZE = INDEX_OtherTemp+1;
        //endregion INPUT PROPERTIES ------------------------------------------------------

        //region create table used by Modbus:
        inputTableManager.createInputTable(INPUT_REG_TABLE_SIZE);
        // Both tables are created from the final sizes, after every index is known and before any
        // block or property refers to them.
        super.info.createBothHoldRegTables(HOLDING_REG_TABLE_SIZE);
        //endregion

        CreateIndexBlocks(super.info.sw_v);

        //(arrays)
        visArray = new VisProperty[INPUT_REG_TABLE_SIZE];
        // Both property arrays are sized to their register tables. That way every index set in
        // CreateDeviceProperties, up to 196 for config and 9 for visualization, has a slot.
        cfgArray = new ConfigProperty[HOLDING_REG_TABLE_SIZE];
        CreateDeviceProperties(super.getSoftwareVersion(), super.getHardwareVersion());
    }



    //region FIELDS

    public final int INDEX_DevType;

    public final int INDEX_SoftVer;
    public final int INDEX_HardVer;

    public final int INDEX_OutSP1;
    public final int INDEX_OutSP2;
    public final int INDEX_OutSP3;
    public final int INDEX_OutSP4;
    public final int INDEX_OutSP5;

    public final int INDEX_OutBand1;
    public final int INDEX_OutBand2;
    public final int INDEX_OutBand3;
    public final int INDEX_OutBand4;
    public final int INDEX_OutBand5;

    public final int INDEX_Out2RevAct;
    public final int INDEX_Out5Min;

    /**
     * Start address of each of the five eight-register output-name texts, filled in by the
     * constructor loop.
     */
    public final int[] INDEX_OutputName = new int[5];

    public final int[] INDEX_BaudRate = new int[2];
    public final int[] INDEX_Parity = new int[2];
    public final int[] INDEX_StopBits = new int[2];

    /**
     * Start addresses of the digital-input and temperature-input name texts, in that order.
     */
    public final int[] INDEX_InputName = new int[2];
    public final int INDEX_SupplyOffset;
    public final int INDEX_ReturnOffset;

    public final int INDEX_DeviceName;

    public final int INDEX_UseBypass;
    public final int INDEX_UseDamper;
    public final int INDEX_Out5UseDiff;
    public final int INDEX_HeatCoolDelay;

    /**
     * Addresses of the five output override registers, 75..79.
     */
    public final int[] INDEX_OutOverr;

    public final int INDEX_RESET;
    public final int INDEX_Reprogram;

    public final int INDEX_LockAddr;

    //endregion




    //region PROPERTIES
    public final ConfigPropText[] outputNames = new ConfigPropText[5];
    public final ConfigPropText[] inputNames = new ConfigPropText[2];
    //endregion PROPERTIES





    //region InputRegisters ---------------------------------------------------------

    //region inpReg INDEXES
    public final int INDEX_SupplyTemp;
    public final int INDEX_ReturnTemp;
    public final int INDEX_DigitalInputStatus;
    public final int INDEX_Out1State;
    public final int INDEX_Out2State;
    public final int INDEX_Out3State;
    public final int INDEX_Out4State;
    public final int INDEX_Out5State;
    public final int INDEX_OtherTemp;
    //endregion



    //endregion InputRegisters ---------------------------------------------------------------------------------------------







    /**Size of the holding register table (including the text registers).
     * */
    private final int HOLDING_REG_TABLE_SIZE;

    /**
     * Number of input-register slots, one more than the highest input index.
     */
    private final int INPUT_REG_TABLE_SIZE;








    //getType
    @Override public final DevType getType() {return DevType.WLC;}

    //region CreateIndexBlocks

    /** FILLS:<br>
     * {@link #mbusHoldRegIndexBlocks}<br>
     * {@link #mbusOverrideIndexBlocks}<br>
     * {@link #mbusInputRegIndexBlocks}<br>
     * {@link #prlDataIndexBlocks}<br>
     * A version of 0 is treated as {@link AppVars#FOCUS_PC_COMPATIBILITY_SW_V}.*/
    @Override protected void CreateIndexBlocks(int v) {

        // A version of 0 is replaced by the compatibility constant before the comparison. For
        // example, v = 521 selects the pre-5.30 blocks and v = 530 selects the newer ones.
        if ((v == 0 ? AppVars.FOCUS_PC_COMPATIBILITY_SW_V : v) >= 530) {
            sw_530_indexBlocks();
        } else {
            sw_521_indexBlocks();
        }

    }

    /**Index blocks for software 5.30 and later*/
    private void sw_530_indexBlocks() {
        // The first holding block 1..35 spans every setting from device type to heat/cool delay,
        // including the name registers 24..31.
        mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_HeatCoolDelay));
        mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_OutOverr[0], lastIndex(INDEX_OutOverr)));
        mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_RESET, INDEX_LockAddr));
        // The override registers are listed both as ordinary holding registers and as an override
        // block of their own.
        mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_OutOverr[0], lastIndex(INDEX_OutOverr)));

        // A single input block covers all nine input registers, 1..9.
        mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_SupplyTemp, INDEX_OtherTemp));

        prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_DeviceName+7));//->1..31
        prlDataIndexBlocks.add(new IndexBlock(INDEX_UseBypass, INDEX_HeatCoolDelay));//->32..35
        // This block covers all seven name texts in one run: 7 × 8 = 56 registers, 141..196.
        prlDataIndexBlocks.add(new IndexBlock(INDEX_OutputName[0], INDEX_InputName[1] + 7));//->141..196
    }

    /**Index blocks for software before 5.30*/
    private void sw_521_indexBlocks() {
        // The Modbus blocks are the same as for 5.30. Only the PRL blocks differ.
        mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_HeatCoolDelay));
        mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_OutOverr[0], lastIndex(INDEX_OutOverr)));
        mbusHoldRegIndexBlocks.add(new IndexBlock(INDEX_RESET, INDEX_LockAddr));
        mbusOverrideIndexBlocks.add(new IndexBlock(INDEX_OutOverr[0], lastIndex(INDEX_OutOverr)));

        mbusInputRegIndexBlocks.add(new IndexBlock(INDEX_SupplyTemp, INDEX_OtherTemp));

        {//PRL index blocks (2):
            prlDataIndexBlocks.add(new IndexBlock(INDEX_DevType, INDEX_DeviceName+7));//->1..31
            // Only the five output names go into the PRL data. The input names and the 32..35
            // settings are not included for older software.
            prlDataIndexBlocks.add(new IndexBlock(INDEX_OutputName[0], INDEX_OutputName[0] + 39));//->(141: 5x8=40 values)
        }
    }
    //endregion CreateIndexBlocks









    //region CreateDeviceProperties:
    @Override public void CreateDeviceProperties(int sw_v, int hw_v) {

        //name:
        this.devName = SetConfigPropText(INDEX_DeviceName, ConfigPropText.TextCpType.LSB_first, 8, this.getTypeName_f16());


        //region ADVANCED WATER Controller ---------------------------------------------------------

        //output names
        {
            for (int i = 0; i < this.outputNames.length; i++) {
                // The label is the output string followed by the 1-based position, so entry 0 ends
                // in "1" and entry 4 ends in "5".
                this.outputNames[i] = SetConfigPropText(INDEX_OutputName[i], ConfigPropText.TextCpType.LSB_first, 8, S.getString(R.string.f14_output, S.F.C1, S.F.AS) + (i + 1));
            }
        }

        //input names
        {
            // The order must match INDEX_InputName: the digital input at 181 comes first, then the
            // temperature input at 189.
            String[] names = new String[]{
                    S.getString(R.string.digitalInput, S.F.C1),
                    S.getString(R.string.tempInput, S.F.C1),
            };
            for (int i = 0; i < this.inputNames.length; i++) {
                this.inputNames[i] = SetConfigPropText(INDEX_InputName[i], ConfigPropText.TextCpType.LSB_first, 8, names[i]);
            }

        }



        // The value, minimum and maximum are all 9, so the device type is fixed.
        setConfigProperty(INDEX_DevType,9,9,9, PrivenoUnit.NONE);

        // The software and hardware version registers take the values held in info and accept the
        // full 16-bit range, 0..0xFFFF.
        this.setConfigProperty(INDEX_SoftVer,  info.sw_v,  0x0,0xFFFF, PrivenoUnit.NONE);
        this.setConfigProperty(INDEX_HardVer,  info.hw_v,  0x0,0xFFFF, PrivenoUnit.NONE);

        // All five setpoints share one spec, range 0..10000, with a default of 2100.
        NumRegSpecs spSpecs = new NumRegSpecs(0x0,10000, PrivenoUnit.DEG_ABS);
        setConfigProperty(INDEX_OutSP1,  2100, spSpecs);
        setConfigProperty(INDEX_OutSP2,  2100, spSpecs);
        setConfigProperty(INDEX_OutSP3,  2100, spSpecs);
        setConfigProperty(INDEX_OutSP4,  2100, spSpecs);
        setConfigProperty(INDEX_OutSP5,  2100, spSpecs);

        // All five bands share one spec, range 100..3000, with a default of 1000.
        NumRegSpecs specs = new NumRegSpecs(100,3000, PrivenoUnit.DEG_REL);
        setConfigProperty(INDEX_OutBand1,  1000, specs);
        setConfigProperty(INDEX_OutBand2,  1000, specs);
        setConfigProperty(INDEX_OutBand3,  1000, specs);
        setConfigProperty(INDEX_OutBand4,  1000, specs);
        setConfigProperty(INDEX_OutBand5,  1000, specs);

        setConfigProperty(INDEX_Out2RevAct,  0, 0,1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_Out5Min,  0, 0,100, PrivenoUnit.PERCENT);

        // Both serial ports get the same defaults: baud code 3 of 0..5, parity 0 of 0..2, and stop
        // bits 0 of 0..1.
        for(int i=0; i< 2; i++) {
            setConfigProperty(INDEX_BaudRate[i], 3, 0,5, PrivenoUnit.NONE);
            setConfigProperty(INDEX_Parity[i], 0, 0,2, PrivenoUnit.NONE);
            setConfigProperty(INDEX_StopBits[i], 0, 0,1, PrivenoUnit.NONE);
        }

        // The calibration offsets may be negative, anywhere in -4000..4000, and default to 0.
        setConfigProperty(INDEX_SupplyOffset,  0, -4000,4000, PrivenoUnit.DEG_REL);
        setConfigProperty(INDEX_ReturnOffset,  0, -4000,4000, PrivenoUnit.DEG_REL);

        setConfigProperty(INDEX_UseBypass,  1, 0,1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_UseDamper,  0, 0,1, PrivenoUnit.NONE);
        setConfigProperty(INDEX_Out5UseDiff,  0, 0,1, PrivenoUnit.NONE);

        // The heat/cool delay defaults to 5, within 0..100.
        setConfigProperty(INDEX_HeatCoolDelay,  5, 0,100, PrivenoUnit.NONE);


        NumRegSpecs specs1 = new NumRegSpecs(0,255, PrivenoUnit.NONE);
        OverrideSpecs.ForgettingType def = OverrideSpecs.ForgettingType._0OFF_1ON__ELSE_AUTO;
        // Outputs 1..4 use the forgetting type that treats 0 as off and 1 as on, with anything
        // else meaning auto. Output 5 uses the type for 0..100 modulation instead.
        for(int i=0; i< 4; i++) {
            SetOverrideProperty(INDEX_OutOverr[i], specs1, def);
        }
        SetOverrideProperty(INDEX_OutOverr[4], specs1, OverrideSpecs.ForgettingType._0TO100MODULATE__ELSE_AUTO);

        //endregion ADVANCED WATER Controller-----------------------------------------------------------------------------------------------------------



        //region INPUTS PROPERTIES ------------------------------------------------------------------------------------------------------------------

        setVisProperty(INDEX_SupplyTemp, -10000, 10000, PrivenoUnit.DEG_ABS, R.string.f16_supp_temp);
        // Each temperature input accepts -10000..10000, and each output state or digital status
        // accepts 0 or 1.
        setVisProperty(INDEX_ReturnTemp, -10000, 10000, PrivenoUnit.DEG_ABS, R.string.f16_ret_temp);
        setVisProperty(INDEX_DigitalInputStatus, 0, 1, PrivenoUnit.ON1_OFF0, R.string.f16_digital_input_status);
        setVisProperty(INDEX_Out1State, 0, 1, PrivenoUnit.ON1_OFF0, R.string.f16_output_1);
        setVisProperty(INDEX_Out2State, 0, 1, PrivenoUnit.ON1_OFF0, R.string.f16_output_2);
        setVisProperty(INDEX_Out3State, 0, 1, PrivenoUnit.ON1_OFF0, R.string.f16_output_3);
        setVisProperty(INDEX_Out4State, 0, 1, PrivenoUnit.ON1_OFF0, R.string.f16_output_4);
        setVisProperty(INDEX_Out5State, 0, 1, PrivenoUnit.ON1_OFF0, R.string.f16_output_5);
        setVisProperty(INDEX_OtherTemp, -10000, 10000, PrivenoUnit.DEG_ABS, R.string.f16_aux_input_temp);
        //endregion INPUTS PROPERTIES--------------------------------------------------------------------------------------------------------------------

    }
    //endregion CreateDeviceProperties











    @Override
    public boolean isRetroCompatible(int sw_v, int hw_v) {
        // Returns true for every software and hardware version pair.
        return true;
    }




    //region Validate
    @Override public ValidateReport Validate() {
        // Each check pairs a localized label with the config property whose range is tested. The
        // report collects the results.
        ValidateReport result = new ValidateReport();
        result.check_inRange(S.getString(R.string.output, S.F.C1, S.F.AS) + "1 " + S.getString(R.string.setpoint, S.F.C1), getConfigProperty(INDEX_OutSP1));
        result.check_inRange(S.getString(R.string.output, S.F.C1, S.F.AS) + "2 " + S.getString(R.string.setpoint, S.F.C1), getConfigProperty(INDEX_OutSP2));
        result.check_inRange(S.getString(R.string.output, S.F.C1, S.F.AS) + "3 " + S.getString(R.string.setpoint, S.F.C1), getConfigProperty(INDEX_OutSP3));
        result.check_inRange(S.getString(R.string.output, S.F.C1, S.F.AS) + "4 " + S.getString(R.string.setpoint, S.F.C1), getConfigProperty(INDEX_OutSP4));
        result.check_inRange(S.getString(R.string.output, S.F.C1, S.F.AS) + "5 " + S.getString(R.string.setpoint, S.F.C1), getConfigProperty(INDEX_OutSP5));

        result.check_inRange(S.getString(R.string.output, S.F.C1, S.F.AS) + "1 " + S.getString(R.string.differential, S.F.C1), getConfigProperty(INDEX_OutBand1));
        result.check_inRange(S.getString(R.string.output, S.F.C1, S.F.AS) + "2 " + S.getString(R.string.differential, S.F.C1), getConfigProperty(INDEX_OutBand2));
        result.check_inRange(S.getString(R.string.output, S.F.C1, S.F.AS) + "3 " + S.getString(R.string.differential, S.F.C1), getConfigProperty(INDEX_OutBand3));
        result.check_inRange(S.getString(R.string.output, S.F.C1, S.F.AS) + "4 " + S.getString(R.string.differential, S.F.C1), getConfigProperty(INDEX_OutBand4));
        // The output 5 band gets a label that depends on Out5UseDiff. A value of 1 labels it as a
        // differential, and any other value labels it as proportional. The same register is
        // checked either way.
        result.check_inRange(
                       getConfigValue(INDEX_Out5UseDiff)==1 ?
                               S.getString(R.string.output, S.F.C1, S.F.AS) + "5 " + S.getString(R.string.differential, S.F.C1)
                             : S.getString(R.string.output, S.F.C1, S.F.AS) + "5 " + S.getString(R.string.proportional)

                      ,getConfigProperty(INDEX_OutBand5)
        );
        result.check_inRange(S.getString(R.string.supplyTemperatureCalibration, S.F.C1), getConfigProperty(INDEX_SupplyOffset));
        result.check_inRange(S.getString(R.string.returnTemperatureCalibration, S.F.C1), getConfigProperty(INDEX_ReturnOffset));
        result.check_inRange(S.getString(R.string.output__as_out, S.F.C1, S.F.AS) + "5 " + S.getString(R.string.minimum, S.F.C1), getConfigProperty(INDEX_Out5Min));
        // The heat/cool delay is only checked for software 5.30 and later. Here the raw version is
        // compared, with no mapping of 0 as in CreateIndexBlocks.
        if (super.getSoftwareVersion() >= 530) {
            result.check_inRange(S.getString(R.string.heatCoolDelay, S.F.C1), getConfigProperty(INDEX_HeatCoolDelay));
        }

        return result;
    }
    //endregion Validate







    //region getTemperatureFunction()
    @Override public TemperatureFunction getTemperatureFunction() {
        // Output 1 being on means heating and output 2 being on means cooling. Both flags are
        // passed to fromHeatCool to get the mode.
        return Device.TemperatureFunction.fromHeatCool(
                getVisValue(INDEX_Out1State)>0,  //heating
                getVisValue(INDEX_Out2State)>0  //cooling
        );
    }
    //endregion getTemperatureFunction()








    //region updateIconInfo

    //region updateIcon_offline() icon
    @Override public int updateIcon_offline() {
        // When the device is offline, the icon is a fixed drawable regardless of register values.
        return R.drawable.vavgrey;
    }
    //endregion updateIcon_offline() icon



    @Override
    @Nullable
    public Boolean isOccupied() {
        // No occupancy information is derived from this device's registers, so null is returned.
        return null;
    }

    @Override public void onGetPollDataMap(int target, HashMap<Integer, PollElementDef> defs) {
        // Polls all nine input registers, one element each. The target argument is not used.
        createPollElem(INDEX_SupplyTemp,    defs);
        createPollElem(INDEX_ReturnTemp,    defs);

        createPollElem(INDEX_Out1State,     defs);
        createPollElem(INDEX_Out2State,     defs);
        createPollElem(INDEX_Out3State,     defs);
        createPollElem(INDEX_Out4State,     defs);
        createPollElem(INDEX_Out5State,     defs);

        createPollElem(INDEX_DigitalInputStatus,     defs);
        createPollElem(INDEX_OtherTemp,     defs);
    }


    /**
     * Builds two lines: the supply temperature and the return temperature, each prefixed by its
     * localized label.
     */
    @Override public ArrayList<String> updateIconInfo_strings() {
        ArrayList<String> l = new ArrayList<>();
        l.add(
                S.getString(R.string.supply, S.F.C1, S.F.ACS)+
                        getFormattedVisValue(INDEX_SupplyTemp));
        l.add(
                S.getString(R.string.returnTemp, S.F.C1, S.F.ACS)+
                        getFormattedVisValue(INDEX_ReturnTemp));

        return l;
    }
    //endregion updateIconInfo

}
