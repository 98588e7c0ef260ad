/*
 * Builds the settings page for one device output as a tree of section titles and list items, each
 * tied to one of the device's configuration registers. The constructor fixes which output the page
 * is for, whether it is digital, and which analog-register slot it uses. onPopulateProList reads
 * the current source, action type and input modes once, then adds only the items that fit them, in
 * five sections: source, setup logic, binding to another output, and automatic override. The tree
 * is rebuilt after every update, so changing a choice such as the source shows or hides the items
 * that depend on it.
 */
package net.priveno.focusapp.ui.pages.FLEX;

import CynoZa.RegistersHelper;

import Helpers.NumHelper;
import Helpers.S;
import Helpers.SimpleAccess;
import Helpers.SimpleHolder;

import android.graphics.Point;

import java.util.LinkedHashSet;

import net.priveno.focusapp.R;
import net.priveno.focusapp.informer.Wiz;
import net.priveno.focusapp.model.FLEX_IO;
import net.priveno.focusapp.registersManagement.ConfigProperty;
import net.priveno.focusapp.registersManagement.Converters.IntRangeToBoolAccess;
import net.priveno.focusapp.registersManagement.Converters.IntRegConverter_bitAccess;
import net.priveno.focusapp.registersManagement.Converters.IntRegConverter_multiBitsAccess;
import net.priveno.focusapp.registersManagement.Converters.IntRegConverter_pairs;
import net.priveno.focusapp.registersManagement.Json.GenuineRegsTools.IntToBoolRegConv;
import net.priveno.focusapp.registersManagement.NumRegSpecs;
import net.priveno.focusapp.registersManagement.NumericRegAdapter;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;
import net.priveno.focusapp.ui.tools.ProList.BinaryHandler;
import net.priveno.focusapp.ui.tools.ProList.BoolType_I;
import net.priveno.focusapp.ui.tools.ProList.ChoicesRestrainer;
import net.priveno.focusapp.ui.tools.ProList.H_binary;
import net.priveno.focusapp.ui.tools.ProList.H_multSel;
import net.priveno.focusapp.ui.tools.ProList.H_title;
import net.priveno.focusapp.ui.tools.ProList.H_typable;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;
import net.priveno.lib.PrivenoUnit;

import static Helpers.S.F.AS;
import static Helpers.S.F.C1;

/**
 * Page for a single output of the FLEX_IO device held in dev; the output is picked by the index
 * passed as the first element of the init array.
 */
class Flex_output extends ConfigPage_V2<FLEX_IO> {
    /**
     * Index into the analog-output register tables (INDEX_AnOutRange, INDEX_AnOutPulsed); it is
     * read only where isDigital is false.
     */
    private final int mAnOutIdx;
    private final boolean isDigital;
    /**
     * Zero-based output index used for every per-output register table; mOutID below is the same
     * output counted from 1.
     */
    private final int mOutIdx;
    private final int mOutID;
    private final boolean isM2000;

    /**
     * The subtitle uses the output's uncustomized name, so it does not change when the user
     * renames the output.
     */
    @Override
    protected String onGetPageSubtitle() {
        return S.getString(R.string.config, C1, AS) + S.par(
                Wiz.FLX.FlexioOutputs.getUncustomizedName(dev, mOutIdx));
    }

    /**
     * super(init) must run first because it provides dev, which the digital and isM2000 checks
     * below read; init[0] must hold an Integer, or the cast throws.
     */
    public Flex_output(Object[] init) {
        super(init);
        mOutIdx = (int) init[0];
        mOutID = mOutIdx + 1;
        isDigital = dev.isOutDigital(mOutIdx);
        isM2000 = dev.isM2000();

        // Digital outputs, and all outputs when isM2000 is false, use analog slot 0; otherwise the
        // slot is offset from the output index, e.g. mOutIdx 7 on an analog output with isM2000
        // gives mAnOutIdx 2.
        if (isDigital) mAnOutIdx = 0;
        else if (isM2000) mAnOutIdx = mOutIdx - 5;
        else mAnOutIdx = 0;
    }

    /**
     * Adds every item of the page under mainNode; later items depend on register values read
     * earlier in this same call, so the sections must keep this order.
     */
    @Override
    protected void onPopulateProList() {

        // The values that decide which items appear are read only once per build, so the whole
        // list is rebuilt after each edit to keep them current.
        scrollViewPL.repopulateUponEveryUpdate = true;

        //==============================================================================================================
        //<editor-fold desc="Basic objects preparation">

        // extraction of existing properties
        ConfigProperty cp_source = dev.getConfigProperty(dev.INDEX_OutSourceType[mOutIdx]);
        // Handles for the output's action type, local input index and network data index; the
        // source handle sits just above.
        ConfigProperty cp_actionType = dev.getConfigProperty(dev.INDEX_OutActionType[mOutIdx]);
        ConfigProperty cp_localInput = dev.getConfigProperty(dev.INDEX_OutLocalSource[mOutIdx]);
        ConfigProperty cp_netData = dev.getConfigProperty(dev.INDEX_OutNetSource[mOutIdx]);


        // general extractions
        int source = cp_source.read();  // output source (off/local/network/occupancy)
        // This snapshot of the action type drives isPi and the integral items; the live value is
        // re-read later as isPiActive.
        int actionType = cp_actionType.read();
        boolean isPi = actionType == 1;
        boolean isHeatCool = false;
        // isHeatCool picks heating/cooling labels and gates the integral; it is true for a local
        // source whose input mode is 1, or for network data 0 or 1, and false for sources 0 and 3.
        // Example: local source on input 2 with mode 1 gives true.
        if (source == 1) {
            int sourceIdx = cp_localInput.read();
            // The stored local input index is used directly as an index into INDEX_InputMode, so
            // it must lie within that table.
            isHeatCool = (dev.getConfigValue(dev.INDEX_InputMode[sourceIdx]) == 1);
        } else if (source == 2) {
            int sourceIdx = cp_netData.read();
            isHeatCool = (sourceIdx == 0 || sourceIdx == 1);
        }

        // temp specifications (used for various purposes)
        NumRegSpecs tempSpecsRel_range = new NumRegSpecs(-5000, 5000, PrivenoUnit.DEG_REL);
        NumRegSpecs tempSpecsAbs_SP = new NumRegSpecs(500, 5000, PrivenoUnit.DEG_ABS);
        NumRegSpecs humSpecs = new NumRegSpecs(8, 99, PrivenoUnit.PERCENT);
        NumRegSpecs humSpecs_SP = new NumRegSpecs(5, 95, PrivenoUnit.PERCENT);


        //</editor-fold>
        //==============================================================================================================
        //<editor-fold desc="Source selection section">

        H_title secTitle = mainNode.addChild(new H_title(S.getString(R.string.source, C1)));
        // Label order follows the source register values 0 to 3 that the branches below test (0
        // off, 1 local, 2 network, 3 occupancy).
        CharSequence[] sources = new CharSequence[]{
                S.getString(R.string.off, C1),
                S.getString(R.string.local, C1),
                S.getString(R.string.network, C1),
                S.getString(R.string.occupancy, C1)
        };
        secTitle.addChild(new H_multSel(S.getString(R.string.source, C1), cp_source, sources));


        //</editor-fold>
        //==============================================================================================================
        //<editor-fold desc="Input/net section">

        String data_title = S.getString(R.string.data, C1);

        if (source == 1) {  // local
            // Names for every input, indexed by input index, so that positions line up with the
            // enabled-index set below.
            CharSequence[] inputNames = new CharSequence[dev.cpt_inputs.length];
            for (int i = 0; i < inputNames.length; i++)
                inputNames[i] = dev.cpt_inputs[i].read();

            // A LinkedHashSet keeps the enabled input indexes in ascending loop order without
            // duplicates; only inputs whose mode is above 0 are added.
            LinkedHashSet<Integer> enabledInputIndexes = new LinkedHashSet<>();
            for (int inputIdx = 0; inputIdx < dev.maxInputs(); inputIdx++)
                if (dev.getConfigValue(dev.INDEX_InputMode[inputIdx]) > 0)  // input mode 0 means disabled
                    enabledInputIndexes.add(inputIdx);

            // With no enabled input, the data selector is left out and cp_localInput keeps
            // whatever value it already holds.
            if (!enabledInputIndexes.isEmpty()) {
                // The restrainer is built from the enabled indexes; it supplies the list of
                // permitted names and an access over cp_localInput for the selector, so only
                // enabled inputs are offered.
                ChoicesRestrainer cr = new ChoicesRestrainer(enabledInputIndexes, 0);
                CharSequence[] permittedInputNames = cr.extractPermittedChoices(inputNames);
                secTitle.addChild(new H_multSel(data_title, cr.extractAccess(cp_localInput), permittedInputNames));
            }

        } else if (source == 2) {  // net

            // Labels are 2 temperatures, 5 maths and then occupancy slots: 2 + 5 + 8 = 15 entries
            // when isM2000 is true, 2 + 5 + 5 = 12 otherwise.
            final CharSequence[] sourceChoices;
            if (isM2000)
                sourceChoices = new CharSequence[15];
            else
                sourceChoices = new CharSequence[12];
            // ----------
            sourceChoices[0] = S.getString(R.string.outsideTemp, C1);
            sourceChoices[1] = S.getString(R.string.supplyTemp, C1);
            // Math labels fill positions 2 to 6 and are numbered 1 to 5 for display.
            for (int maths = 0; maths < 5; maths++)
                sourceChoices[maths + 2] = S.getString(R.string.math, C1, AS) + (maths + 1);
            // Occupancy slots start at position 7, so the last slot lands at position 14 or 11,
            // the final element of each array size.
            if (isM2000)
                for (int slot = 0; slot < 8; slot++)
                    sourceChoices[slot + 7] = S.getString(R.string.occupancy, C1, AS)
                            + "(" + S.getString(R.string.slot) + (slot + 1) + ")";
            else
                for (int slot = 0; slot < 5; slot++)
                    sourceChoices[slot + 7] = S.getString(R.string.occupancy, C1, AS)
                            + "(" + S.getString(R.string.slot) + (slot + 1) + ")";

            // ----------
            secTitle.addChild(new H_multSel(S.getString(R.string.data, C1), cp_netData,
                    sourceChoices));
        }


        //</editor-fold>
        //==============================================================================================================
        //<editor-fold desc="Setup section (Logic)">

        boolean isPiActive = false;  // PI action selected within the setup section

        // The setup section is shown for every source except off (0).
        if (source != 0) {
            secTitle = mainNode.addChild(new H_title(S.getString(R.string.setup, C1)));
            // The local input register is read whatever the source; inputType is used only inside
            // the local branch.
            int inputIdx = cp_localInput.read();
            int inputType = dev.getConfigValue(dev.INDEX_InputMode[inputIdx]); // input mode of the selected local input


            // Local source: which items appear depends on the mode of the selected input.
            if (source == 1) {  // local activation

                // Logic type register, shown as heating/cooling or reverse/direct depending on
                // isHeatCool.
                ConfigProperty cp_logicType = dev.getConfigProperty(dev.INDEX_OutSPType[mOutIdx]);

                // specs according to the input mode
                NumRegSpecs inputSpecs = null, spSpecs = null;

                // inputSpecs limits the band and spSpecs limits the setpoint; any mode not listed
                // (0, 2, 4 or others) leaves both null, so the setpoint and band items are left
                // out.
                switch (inputType) {

                    case 1: // temperature
                        inputSpecs = tempSpecsRel_range;        // dif
                        spSpecs = tempSpecsAbs_SP;
                        break;

                    case 5:   // in H2O
                        inputSpecs = new NumRegSpecs(-5000, 5000, PrivenoUnit.IN_H2O);  // dif
                        spSpecs = new NumRegSpecs(-5000, 5000, PrivenoUnit.IN_H2O);
                        break;

                    case 6:   // PSIG
                        inputSpecs = new NumRegSpecs(-5000, 5000, PrivenoUnit.PSIG);  // dif
                        spSpecs = new NumRegSpecs(-5000, 5000, PrivenoUnit.PSIG);
                        break;

                    case 7:   // PERCENT
                        inputSpecs = new NumRegSpecs(-5000, 5000, PrivenoUnit.PERCENT);  // dif
                        spSpecs = new NumRegSpecs(-5000, 5000, PrivenoUnit.PERCENT);
                        break;

                    case 8:   // RH
                        inputSpecs = new NumRegSpecs(0, 100, PrivenoUnit.RH);  // dif
                        spSpecs = new NumRegSpecs(0, 100, PrivenoUnit.RH);
                        break;

                    // Humidity reuses the shared specs: band from 8 to 99 and setpoint from 5 to
                    // 95 percent.
                    case 3: // humidity
                        inputSpecs = humSpecs;
                        spSpecs = humSpecs_SP;
                        break;

                    default:
                        break;
                }


                // logic type
                if (inputType == 2) { // digital
                    // output mode
                    ConfigProperty cp_outMode = dev.getConfigProperty(dev.INDEX_ContOutCond[mOutIdx]);
                    // A digital input gets only an on-contact choice (0 closed, 1 open), plus the
                    // range choice when this output is analog.
                    CharSequence[] mode_sel = new CharSequence[] {S.getString(R.string.closed, C1), S.getString(R.string.open, C1)};
                    secTitle.addChild(new H_multSel(S.getString(R.string.outputOnContact, C1), cp_outMode, mode_sel));

                    // The analog range register exists only for analog outputs, so digital outputs
                    // skip it.
                    if (!isDigital) {
                        // output range
                        ConfigProperty cp_range = dev.getConfigProperty(dev.INDEX_AnOutRange[mAnOutIdx]);
                        // Labels follow range register values 0, 1 and 2.
                        CharSequence[] range_sel = new CharSequence[] {"0-10 VDC", "2-10 VDC", "0-5 VDC"};
                        secTitle.addChild(new H_multSel(S.getString(R.string.range, C1), cp_range, range_sel));
                    }


                } else { // analog
                    // logic type
                    CharSequence[] logicNames = isHeatCool ? new CharSequence[] {S.getString(R.string.heating, C1), S.getString(R.string.cooling, C1)} : new CharSequence[] {S.getString(R.string.reverse, C1), S.getString(R.string.direct, C1)};
                    // The same logic-type register is shown under either label pair; only the
                    // wording changes with isHeatCool.
                    secTitle.addChild(new H_multSel(S.getString(R.string.logic, C1), cp_logicType, logicNames));

                    // setpoint
                    if (spSpecs != null) {
                        // Setpoint typed value, converted to and from the register through
                        // spSpecs.
                        ConfigProperty prop = dev.getConfigProperty(dev.INDEX_OutSetpoint[mOutIdx]);
                        NumericRegAdapter adapter = new NumericRegAdapter(prop, spSpecs);
                        secTitle.addChild(new H_typable(S.getString(R.string.setpoint, C1), adapter));
                    }

                    // action
                    CharSequence[] actionNames = new CharSequence[]{S.getString(R.string.differential, C1), S.getString(R.string.piLoop)};
                    secTitle.addChild(new H_multSel(
                            S.getString(R.string.action, C1), cp_actionType, actionNames));
                    // Read after the action selector is added; with the rebuild on each update
                    // this follows the user's current choice, and it gates the pulsed item and the
                    // auto-override value items.
                    isPiActive = cp_actionType.read() == 1;

                    // band
                    if (inputSpecs != null) {
                        // Band typed value, limited by the mode's band specs.
                        ConfigProperty prop = dev.getConfigProperty(dev.INDEX_OutBand[mOutIdx]);
                        NumericRegAdapter adapter = new NumericRegAdapter(prop, inputSpecs);
                        secTitle.addChild(new H_typable(S.getString(R.string.band, C1), adapter));
                    }

                    // integral
                    if (isHeatCool && actionType == 1) {
                        // Integral time from 0 to 120 minutes, shown only for heating/cooling with
                        // the PI action taken from the snapshot at the top.
                        ConfigProperty prop = dev.getConfigProperty(dev.INDEX_OutInteg[mOutIdx]);
                        NumericRegAdapter adapter = new NumericRegAdapter(prop, new NumRegSpecs(0, 120, PrivenoUnit.MIN));
                        secTitle.addChild(new H_typable(S.getString(R.string.integral, C1), adapter));
                    }

                    // reverse acting
                    ConfigProperty prop_revActing = dev.getConfigProperty(dev.INDEX_RevActing[mOutIdx]);
                    // Exposes the integer reverse-acting register as an enabled/disabled toggle.
                    IntToBoolRegConv accessor = new IntToBoolRegConv(prop_revActing);
                    secTitle.addChild(new H_binary(S.getString(R.string.reverseActing, C1), accessor, BinaryHandler.BoolType.EnabledDisabled));


                    // pulsed
                    if (!isDigital && isPiActive) {
                        // Pulsed operation applies only to analog outputs running a PI loop.
                        ConfigProperty prop_pulsed = dev.getConfigProperty(dev.INDEX_AnOutPulsed[mAnOutIdx]);
                        IntToBoolRegConv accessor_pulse = new IntToBoolRegConv(prop_pulsed);
                        secTitle.addChild(new H_binary(S.getString(R.string.pulsed, C1), accessor_pulse, BinaryHandler.BoolType.EnabledDisabled));
                    }

                    // Output voltage range, offered for every analog output whatever the logic.
                    if (!isDigital) {
                        ConfigProperty prop_range = dev.getConfigProperty(dev.INDEX_AnOutRange[mAnOutIdx]);
                        CharSequence[] rangeNames = new CharSequence[] {"0-10 VDC", "2-10 VDC", "0-5 VDC"};
                        secTitle.addChild(new H_multSel(S.getString(R.string.range, C1), prop_range, rangeNames));
                    }
                }


            } else if (source == 2) {  // net activation

                // get set point specs according to data source
                NumRegSpecs inputSpecs = null, spSpecs = null;
                // Network data 0 and 1 (temperatures) take the temperature specs and 2 to 6
                // (maths) take the humidity specs; occupancy slots (7 and up) leave both null and
                // fall through to the occupancy branch.
                switch (dev.getConfigValue(dev.INDEX_OutNetSource[mOutIdx])) {
                    case 0: // outside temp
                    case 1: // supply temp
                        inputSpecs = tempSpecsRel_range;        // dif
                        spSpecs = tempSpecsAbs_SP;
                        break;
                    case 2: // math
                    case 3: // math
                    case 4: // math
                    case 5: // math
                    case 6: // math
                        inputSpecs = humSpecs;
                        spSpecs = humSpecs_SP;
                        break;
                    default:
                        break;
                }


                // Setpoint-driven logic applies only to temperature or math data, where both specs
                // are set.
                if (spSpecs != null) {   // setpoint-driven logic

                    // logic type
                    ConfigProperty cp_logicType = dev.getConfigProperty(dev.INDEX_OutSPType[mOutIdx]);
                    // Network logic always uses the heating/cooling labels, unlike the local
                    // branch.
                    CharSequence[] logicNames = new CharSequence[]{S.getString(R.string.heating, C1), S.getString(R.string.cooling, C1)};
                    secTitle.addChild(new H_multSel(
                            S.getString(R.string.logic, C1), cp_logicType, logicNames));

                    // setpoint
                    ConfigProperty prop = dev.getConfigProperty(dev.INDEX_OutSetpoint[mOutIdx]);
                    NumericRegAdapter adapter = new NumericRegAdapter(prop, spSpecs);
                    secTitle.addChild(new H_typable(S.getString(R.string.setpoint, C1), adapter));

                    // action
                    CharSequence[] actionNames = new CharSequence[]{S.getString(R.string.differential, C1), S.getString(R.string.piLoop)};
                    secTitle.addChild(new H_multSel(
                            S.getString(R.string.action, C1), cp_actionType, actionNames));
                    // Same live re-read as in the local branch, feeding the pulsed item and the
                    // auto-override section.
                    isPiActive = cp_actionType.read() == 1;

                    // band
                    prop = dev.getConfigProperty(dev.INDEX_OutBand[mOutIdx]);
                    // inputSpecs is never null here, because the switch sets it whenever it sets
                    // spSpecs, so the band is always shown.
                    adapter = new NumericRegAdapter(prop, inputSpecs);
                    secTitle.addChild(new H_typable(S.getString(R.string.band, C1), adapter));

                    // integral
                    if (isHeatCool && actionType == 1) {
                        // Same integral rule as the local branch: heat/cool data with the snapshot
                        // action type equal to PI.
                        ConfigProperty p = dev.getConfigProperty(dev.INDEX_OutInteg[mOutIdx]);
                        NumericRegAdapter ada = new NumericRegAdapter(p, new NumRegSpecs(0, 120, PrivenoUnit.MIN));
                        secTitle.addChild(new H_typable(S.getString(R.string.integral, C1), ada));
                    }

                    // reverse acting
                    ConfigProperty prop_revActing = dev.getConfigProperty(dev.INDEX_RevActing[mOutIdx]);
                    IntToBoolRegConv accessor = new IntToBoolRegConv(prop_revActing);
                    secTitle.addChild(new H_binary(S.getString(R.string.reverseActing, C1), accessor, BinaryHandler.BoolType.EnabledDisabled));

                    // pulsed
                    if (!isDigital && isPiActive) {
                        // Pulsed only for analog outputs when the live action is PI.
                        ConfigProperty prop_pulsed = dev.getConfigProperty(dev.INDEX_AnOutPulsed[mAnOutIdx]);
                        IntToBoolRegConv accessor_pulse = new IntToBoolRegConv(prop_pulsed);
                        secTitle.addChild(new H_binary(S.getString(R.string.pulsed, C1), accessor_pulse, BinaryHandler.BoolType.EnabledDisabled));
                    }

                    if (!isDigital) {
                        ConfigProperty prop_range = dev.getConfigProperty(dev.INDEX_AnOutRange[mAnOutIdx]);
                        CharSequence[] rangeNames = new CharSequence[] {"0-10 VDC", "2-10 VDC", "0-5 VDC"};
                        secTitle.addChild(new H_multSel(S.getString(R.string.range, C1), prop_range, rangeNames));
                    }

                } else {  // occupancy mode

                    // output mode
                    ConfigProperty cp_outMode = dev.getConfigProperty(dev.INDEX_ContOutCond[mOutIdx]);
                    // Occupancy data: the output follows the occupancy state, with values 0
                    // unoccupied and 1 occupied.
                    CharSequence[] mode_sel = new CharSequence[]{S.getString(R.string.unoccupied, C1), S.getString(R.string.occupied, C1)};
                    secTitle.addChild(new H_multSel(S.getString(R.string.outputOnWhen, C1), cp_outMode, mode_sel));

                    if (!isDigital) {
                        // output range
                        ConfigProperty cp_range = dev.getConfigProperty(dev.INDEX_AnOutRange[mAnOutIdx]);
                        CharSequence[] range_sel = new CharSequence[] {"0-10 VDC", "2-10 VDC", "0-5 VDC"};
                        secTitle.addChild(new H_multSel(S.getString(R.string.range, C1), cp_range, range_sel));
                    }
                }

            } else if (source == 3) {  // occ sensor activation

                // output mode
                ConfigProperty cp_outMode = dev.getConfigProperty(dev.INDEX_ContOutCond[mOutIdx]);
                // Occupancy-sensor source uses the same on-when choice as network occupancy data.
                CharSequence[] mode_sel = new CharSequence[]{S.getString(R.string.unoccupied, C1), S.getString(R.string.occupied, C1)};
                secTitle.addChild(new H_multSel(S.getString(R.string.outputOnWhen, C1), cp_outMode, mode_sel));

                if (!isDigital) {
                    // output range
                    ConfigProperty cp_range = dev.getConfigProperty(dev.INDEX_AnOutRange[mAnOutIdx]);
                    // Analog outputs also get the range choice here.
                    CharSequence[] range_sel = new CharSequence[] {"0-10 VDC", "2-10 VDC", "0-5 VDC"};
                    secTitle.addChild(new H_multSel(S.getString(R.string.range, C1), cp_range, range_sel));
                }
            }
        }

        //</editor-fold>
        //==============================================================================================================
        //<editor-fold desc="Binding section">

        secTitle = mainNode.addChild(new H_title(S.getString(R.string.outputBinding, C1)));


        // content decoding
        ConfigProperty cp = dev.getConfigProperty(dev.INDEX_OutBindingConfig[mOutIdx]);
        // One register packs the binding: a multi-bit field set by 0 and 3 holds the bound output
        // ID (0 means unbound), bit 6 holds the on/off state compared against and bit 7 the
        // activate/deactivate action.
        IntRegConverter_multiBitsAccess access_boundOut = new IntRegConverter_multiBitsAccess(cp, 0, 3);
        IntRegConverter_bitAccess access_boundOnOff1 = new IntRegConverter_bitAccess(cp, 6);
        IntRegConverter_bitAccess access_boundOnOff2 = new IntRegConverter_bitAccess(cp, 7);

        // outputs that can be bound
        LinkedHashSet<Integer> enabledOutputs = new LinkedHashSet<>();
        // Collects the one-based IDs of the other enabled outputs, so an output can never be bound
        // to itself. Example: mOutIdx 1 with outputs 0 and 3 enabled gives {1, 4}.
        for (int idx = 0; idx < dev.maxOutputs(); idx++)
            if (idx != mOutIdx) // skip itself from list
                if (Flex_helper.isOutEnabled(dev, idx))
                    enabledOutputs.add(idx + 1);

        // First in loop order, which is the lowest enabled ID, or null when no other output is
        // enabled.
        Integer firstAvailableOutputId = enabledOutputs.isEmpty() ? null : enabledOutputs.iterator().next();

        // The toggle reads as on while the ID field is within 1 to 8. Switching it off writes 0;
        // switching it on writes the lowest available ID, e.g. 1 in the example above, or shows a
        // toast and writes 0 when there is none.
        IntRangeToBoolAccess enableBondOut = new IntRangeToBoolAccess(access_boundOut, 1, 8, true) {
            @Override
            protected int onWrite(Boolean newData) {
                if (!newData) {
                    return 0;
                } else {
                    if (firstAvailableOutputId == null) {
                        AppContext.toast_long(S.getString(R.string.s_mustFirstEnableAnOutput));
                        return 0;
                    }
                    return firstAvailableOutputId;
                }
            }
        };

        // enable
        secTitle.addChild(new H_binary(S.getString(R.string.enable__asVerb, C1),
                enableBondOut, BinaryHandler.BoolType.EnabledDisabled));

        // show stuff only if enabled
        if (access_boundOut.read() > 0) {

            // action
            BoolType_I actadvTyp = new BoolType_I() {
                // Labels the bit-7 toggle as activate or deactivate instead of a generic on/off.
                @Override
                public String getValueString(Boolean value) {
                    return value ? S.getString(R.string.activate, C1) : S.getString(R.string.deactivate, C1);
                }

                @Override
                public boolean prefersDoubleToggle() {
                    // Single toggle behaviour for this item.
                    return false;
                }
            };

            // Bit 7 of the binding register, seen as a boolean.
            SimpleAccess<Boolean> access_actAdv = access_boundOnOff2.toBoolAccess();
            BinaryHandler onOffAccess = new BinaryHandler(actadvTyp, access_actAdv);
            secTitle.addChild(new H_binary(S.getString(R.string.action, C1), onOffAccess));


            // keep the bound output within range
            RegistersHelper.ensureWithinRange(access_boundOut, 0, 8, 0);


            // output ID
            if (!enabledOutputs.isEmpty()) {
                // Names shifted by one position so that array position equals the one-based output
                // ID; position 0 stays null and is never permitted, because IDs start at 1.
                CharSequence[] outNames = new CharSequence[dev.cpt_outputs.length + 1];
                System.arraycopy(dev.cpt_outputs, 0, outNames, 1, dev.cpt_outputs.length);

                // The lowest available ID is passed as the restrainer's second argument; it is
                // non-null here because the set is not empty.
                ChoicesRestrainer cr = new ChoicesRestrainer(enabledOutputs, firstAvailableOutputId);
                CharSequence[] permittedOutputNames = cr.extractPermittedChoices(outNames);
                secTitle.addChild(new H_multSel(S.getString(R.string.when, C1),
                        cr.extractAccess(access_boundOut), permittedOutputNames));
            }


            // on/off
            BinaryHandler.BoolType onOffType = BinaryHandler.BoolType.OnOff;
            // Bit 6, the state of the bound output that triggers the action, shown as on/off.
            SimpleAccess<Boolean> access = access_boundOnOff1.toBoolAccess();
            onOffAccess = new BinaryHandler(onOffType, access);
            secTitle.addChild(new H_binary(S.getString(R.string.equals, C1), onOffAccess));
        }


        //</editor-fold>
        //==============================================================================================================
        //<editor-fold desc="Auto override section">

        secTitle = mainNode.addChild(new H_title(S.getString(R.string.automaticOverride, C1)));

        // trigger
        ConfigProperty prop = dev.getConfigProperty(dev.INDEX_AutoOvrCond[mOutIdx]);
        // Option order matches the trigger register values 0 to 4: none, temperature, occupancy,
        // temperature or occupancy, temperature and occupancy.
        CharSequence[] options = new CharSequence[]{
                S.getString(R.string.none__masculine, C1),
                S.getString(R.string.outsideTemperature, C1),
                S.getString(R.string.occupancy, C1),
                S.getString(R.string.outsideTemp, C1, AS)
                        + S.getString(R.string.or, AS) + S.getString(R.string.occupancy),
                S.getString(R.string.outsideTemp, C1, AS)
                        + S.getString(R.string.and, AS) + S.getString(R.string.occupancy)
        };
        secTitle.addChild(new H_multSel(S.getString(R.string.trigger, C1), prop, options));
        int cond = prop.read();
        // Temperature items apply to triggers 1, 3 and 4 and occupancy items to 2, 3 and 4; e.g.
        // trigger 3 shows both.
        boolean tmpInvolved = NumHelper.isAmongst(cond, 1, 3, 4);
        boolean occInvolved = NumHelper.isAmongst(cond, 2, 3, 4);


        // With trigger 0 nothing below is added, although the trigger selector stays visible.
        if (prop.read() > 0) {  // if condition set (not 'disabled')

            // temp condition
            ConfigProperty cond_p = dev.getConfigProperty(dev.INDEX_AutoOvrOutTmpCond[mOutIdx]);
            // temp value
            ConfigProperty val_p = dev.getConfigProperty(dev.INDEX_AutoOvrOutTmpVal[mOutIdx]);

            // occ condition
            ConfigProperty occ_p = dev.getConfigProperty(dev.INDEX_AutoOvrOccCond[mOutIdx]);


            // overriding value
            ConfigProperty actVal_p = dev.getConfigProperty(dev.INDEX_AutoOvrActVal[mOutIdx]);

            //<editor-fold desc="Temp involved (condition, value)">

            if (tmpInvolved) {  // temp condition
                // Comparison options follow register values 0 (less than) and 1 (more than).
                CharSequence[] optsCond = new CharSequence[]{
                        S.getString(R.string.lessThan, C1), S.getString(R.string.moreThan, C1)};
                secTitle.addChild(new H_multSel(S.getString(R.string.tempCondition, C1), cond_p, optsCond));
            }

            if (tmpInvolved) {  // temp value
                // The temperature threshold is bound straight to its register, with no NumRegSpecs
                // limits or unit.
                secTitle.addChild(new H_typable(S.getString(R.string.temperature, C1), val_p));
            }
            //</editor-fold>

            //<editor-fold desc="Occupancy involved (condition)">

            if (occInvolved) {  // occ condition
                // Occupancy condition values are 0 unoccupied and 1 occupied.
                CharSequence[] optsOcc = new CharSequence[]{
                        S.getString(R.string.unoccupied, C1),
                        S.getString(R.string.occupied, C1)};
                secTitle.addChild(new H_multSel(S.getString(R.string.occupancyCondition, C1), occ_p, optsOcc));
            }

            //</editor-fold>

            //<editor-fold desc="Overriding value (variable)">

            if (isPiActive) {
                // action type: 0-> to min <anyNumber> | 1-> to value <anyNumber>
                ConfigProperty actType_p = dev.getConfigProperty(dev.INDEX_AutoOvrActType[mOutIdx]);
                // Action type 0 forces a minimum and 1 forces a value; both use the same
                // percentage register below.
                CharSequence[] actTypes = new CharSequence[]{
                        S.getString(R.string.minimumTo, C1),
                        S.getString(R.string.valueTo, C1)};
                secTitle.addChild(new H_multSel(S.getString(R.string.setOutput, C1), actType_p, actTypes));

                // value (percentage)
                val_p = dev.getConfigProperty(dev.INDEX_AutoOvrActVal[mOutIdx]);
                // val_p is reused to point at the override action value, the same register as
                // actVal_p, limited to 0 to 100 percent.
                NumericRegAdapter adapter = new NumericRegAdapter(val_p, new NumRegSpecs(0, 100, PrivenoUnit.PERCENT));
                // Only the item label follows the action type; the adapter and register are the
                // same either way.
                if (actType_p.read() == 0)  // minimum
                    secTitle.addChild(new H_typable(S.getString(R.string.minimumTo, C1), adapter));
                else
                    secTitle.addChild(new H_typable(S.getString(R.string.valueTo, C1), adapter));

            } else {
                // Reached when the live action is not PI, or when no setup section was built
                // because the source is off.
                String title = S.getString(R.string.value, C1);
                // Uses the snapshot action type read at the top, which can differ from isPiActive
                // when the source is off.
                if (isPi) {

                    // PI from the snapshot: the override value is a typed percentage using
                    // Flex_helper's specs.
                    NumericRegAdapter adapter = new NumericRegAdapter(actVal_p, Flex_helper.percentSpecs);
                    secTitle.addChild(new H_typable(title, adapter));

                } else {

                    // Forces the register to exactly 0 or 100 before it is shown as a switch; any
                    // other stored value, e.g. 50, is written as 0 during the page build.
                    if (actVal_p.read() != 100) actVal_p.write(0);
                    // The pairs (0,0) and (1,100) link the switch values to register values, so
                    // off stores 0 and on stores 100.
                    IntRegConverter_pairs conv = new IntRegConverter_pairs(actVal_p,
                            new Point(0, 0), new Point(1, 100));
                    IntToBoolRegConv accessor = new IntToBoolRegConv(conv);
                    secTitle.addChild(new H_binary(title, accessor, BinaryHandler.BoolType.OnOff));
                }

            }

            //</editor-fold>
        }

        //</editor-fold>
        //==============================================================================================================
    }

    /**
     * Empty body; abortFlag is left as given.
     */
    @Override
    protected void onSaveData(SimpleHolder<Boolean> abortFlag) {

    }
}
