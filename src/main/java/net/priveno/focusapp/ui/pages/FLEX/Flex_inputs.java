/*
 * Builds the inputs configuration page for a FLEX device. For each input channel it adds a title
 * node with a mode selector and, depending on the mode currently stored in the device config, a
 * calibration, sample-rate, contact-type or sensor-range editor. After the channels, it adds a
 * section that picks the outside-temperature and occupancy sources from the inputs whose stored
 * mode fits. Mode lists are cropped from the full list by ChoicesRestrainer instances built from
 * sets of permitted values. Which editors appear depends on modes read while building, so the page
 * asks for a rebuild on every update.
 */
package net.priveno.focusapp.ui.pages.FLEX;

import CynoZa.RegistersHelper;

import Helpers.MissingCaseException;
import Helpers.NumHelper;
import Helpers.S;
import Helpers.SimpleAccess;
import Helpers.SimpleHolder;

import java.util.LinkedHashSet;

import net.priveno.focusapp.R;
import net.priveno.focusapp.informer.Wiz;
import net.priveno.focusapp.model.FLEX_IO;
import net.priveno.focusapp.registersManagement.ConfigPropText;
import net.priveno.focusapp.registersManagement.ConfigProperty;
import net.priveno.focusapp.registersManagement.NumRegSpecs;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;
import net.priveno.focusapp.ui.tools.ProList.ChoicesRestrainer;
import net.priveno.focusapp.ui.tools.ProList.H_multSel;
import net.priveno.focusapp.ui.tools.ProList.H_title;
import net.priveno.focusapp.ui.tools.ProList.H_typable;
import net.priveno.focusapp.ui.tools.PrivenoDomain.DeviceDomain;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.EditTextAccess_Numeric;

class Flex_inputs
        extends ConfigPage_V2<FLEX_IO> {

    /**
     * Full mode list; the position of each entry is the stored mode value that populateInputs
     * switches on: 0 none, 1 temperature, 2 contact, 3 percent, 4 pulse count, 5 pressure in
     * inH2O, 6 pressure in PSI, 7 gas, 8 humidity.
     */
    private static CharSequence[] inputSourceTotalList = new String[]{S.getString(R.string.none__masculine, S.F.C1), S.getString(R.string.temperature, S.F.C1), S.getString(R.string.contact, S.F.C1), S.getString(R.string.percent, S.F.C1), S.getString(R.string.pulseCount, S.F.C1), S.getString(R.string.s_pressureInH20, S.F.C1), S.getString(R.string.s_pressurePSI, S.F.C1), S.getString(R.string.gas, S.F.C1), S.getString(R.string.humidity, S.F.C1),};
    /**
     * Entries 0 to 8 label analog inputs 1 to 9, and entry 9 is the network label, which
     * onPopulateProList always keeps among the valid outside-temperature values.
     */
    private static CharSequence[] choices_outsideTempSrc = {S.getString(R.string.f13_analogInput, S.F.C1, S.F.AS) + "1", S.getString(R.string.f13_analogInput, S.F.C1, S.F.AS) + "2", S.getString(R.string.f13_analogInput, S.F.C1, S.F.AS) + "3", S.getString(R.string.f13_analogInput, S.F.C1, S.F.AS) + "4", S.getString(R.string.f13_analogInput, S.F.C1, S.F.AS) + "5", S.getString(R.string.f13_analogInput, S.F.C1, S.F.AS) + "6", S.getString(R.string.f13_analogInput, S.F.C1, S.F.AS) + "7", S.getString(R.string.f13_analogInput, S.F.C1, S.F.AS) + "8", S.getString(R.string.f13_analogInput, S.F.C1, S.F.AS) + "9", S.getString(R.string.network, S.F.C1)};

    /**
     * The device being edited, taken from the page's DeviceDomain; every config property and
     * choice table on the page is read from it.
     */
    private final FLEX_IO dev;

    /**
     * Fixed at construction; any device that is not an M2000 is treated as a C1000.
     */
    private final boolean isM2000;
    private final boolean isC1000;

    /**
     * Analog-capable channels may take every mode except percent (3) and pulse count (4); other
     * channels offer only none (0) and contact (2). These are static, so every page instance
     * shares them.
     */
    private static ChoicesRestrainer restrainer_analogInputSrc = new ChoicesRestrainer(new Integer[]{0, 1, 2, 5, 6, 7, 8}, 0);
    private static ChoicesRestrainer restrainer_digitalInputSrc = new ChoicesRestrainer(new Integer[]{0, 2}, 0);

    /**
     * Cropped once from inputSourceTotalList with the same value sets, so the analog list holds 7
     * labels and the digital list holds 2.
     */
    private static CharSequence[] choices_analogInputSrc = restrainer_analogInputSrc.extractPermittedChoices(inputSourceTotalList);
    private static CharSequence[] choices_digitalInputSrc = restrainer_digitalInputSrc.extractPermittedChoices(inputSourceTotalList);

    /**
     * Labels for the signal-type selector bound to INDEX_AnInputSignalType, shown only for modes 5
     * to 8.
     */
    private static  String[] source_voltages = { S.getString(R.string.s_0to5VDC),S.getString(R.string.s_1to5VDC),S.getString(R.string.s_4to20mA),S.getString(R.string.s_0dot5to4dot5VDC),};


    /**
     * Contact label table built per page; only row 1 is used, for the shown-when-closed selector
     * of contact inputs.
     */
    private final String[][] choices_contactTypes = Wiz.FLX.FlexioInputs.buildContactChoices(S.F.C1);

    /**
     * domain is read after super(p) returns; if its dev is not a FLEX_IO, the cast throws
     * ClassCastException.
     */
    public Flex_inputs(Object[] p) {
        super(p);
        dev = (FLEX_IO) ((DeviceDomain) domain).dev;
        isM2000 = dev.isM2000();
        isC1000 = !isM2000;
    }

    @Override protected void onPopulateProList() {

        // The editors under each input are chosen from the mode read while building, so the list
        // has to be rebuilt after a mode changes for the matching fields to appear.
        scrollViewPL.repopulateUponEveryUpdate = true;

        populateInputs();

        // Outside temperature may come from any input in temperature mode; occupancy may come from
        // an output, from the network on an M2000, or from an input in contact mode.
        H_title src = mainNode.addChild(new H_title(S.getString(R.string.source, S.F.C1, S.F.PL)));
        {

            String label = S.getString(R.string.outsideTemp, S.F.C1);
            ConfigProperty cp = dev.getConfigProperty(dev.INDEX_OutsideTempSrc);

            LinkedHashSet<Integer> validChoices1 = new LinkedHashSet<>();
            // Value 9, the network entry, is added first so the valid set is never empty, even
            // when no input is in temperature mode.
            int I_disabled = 9;
            validChoices1.add(I_disabled);
            // Example: with inputs 0 and 3 in mode 1, the valid values are 9, 0 and 3.
            for (int i = 0; i < dev.maxInputs(); i++) if (dev.getConfigValue(dev.INDEX_InputMode[i]) == 1) {
                validChoices1.add(i); // inputs set to temperature
            }
            ChoicesRestrainer restrainer1 = new ChoicesRestrainer(validChoices1, I_disabled);
            H_multSel hms1 = new H_multSel(label, restrainer1.extractAccess(cp), restrainer1.extractPermittedChoices(choices_outsideTempSrc));

            src.addChild(hms1);

            LinkedHashSet<Integer> validChoices2 = new LinkedHashSet<>();
            // Occupancy values from 10 up name outputs as 10 plus the zero-based output index; 9
            // is the network and 0 to 8 are inputs.
            int I_notAnInput = 10;

            // Every output is added whether or not it is enabled; with 4 outputs the set starts
            // with 10, 11, 12 and 13.
            for (int i = 0; i < dev.maxOutputs(); i++) validChoices2.add(i + I_notAnInput); // all outputs
            if (dev.isM2000()) validChoices2.add(9); // Net: for M2000 only
            for (int i = 0; i < dev.maxInputs(); i++) // Inputs
                if (dev.getConfigValue(dev.INDEX_InputMode[i]) == 2) validChoices2.add(i);
            ChoicesRestrainer restrainer2 = new ChoicesRestrainer(validChoices2, I_notAnInput);

            // The labels come from dev.choices_occupancySel cropped to the valid set, so that
            // table must be indexed by these same values.
            H_multSel hms2 = new H_multSel(S.getString(R.string.occupancySource, S.F.C1), restrainer2.extractAccess(dev.getConfigProperty(dev.INDEX_OccupancySrc)), restrainer2.extractPermittedChoices(dev.choices_occupancySel));

            src.addChild(hms2);

        }
    }

    private void populateInputs() {
        for (int i = 0, I=dev.maxInputs(); i < I; i++) {

            ConfigPropText cpt_in_i = dev.cpt_inputs[i];
            H_title in_i_node = mainNode.addChild(new H_title(cpt_in_i));

            boolean isInDinAfterCropping/* input offers the analog source list: first two on a C1000, all on an M2000 */ = (isC1000 && i < 2) /* first two */ || isM2000/* all input channels*/;

            SimpleAccess<Integer> inputSourceIndexAcc;
            CharSequence[] inputContactsSourcesList;
            // This register is bound to the mode selector through a restrainer, and its raw value
            // also picks the editors added below.
            ConfigProperty inputSourceCfg = dev.getConfigProperty(dev.INDEX_InputMode[i]);

            // On a C1000, channels from index 2 up get the two-entry none/contact list.
            if (isInDinAfterCropping) {
                inputSourceIndexAcc = restrainer_analogInputSrc.extractAccess(inputSourceCfg);
                inputContactsSourcesList = choices_analogInputSrc;
            }
            else {
                inputSourceIndexAcc = restrainer_digitalInputSrc.extractAccess(inputSourceCfg);
                inputContactsSourcesList = choices_digitalInputSrc;
            }

            H_multSel in_i_mode_hms = new H_multSel(S.getString(R.string.mode, S.F.C1), inputSourceIndexAcc, inputContactsSourcesList);
            in_i_node.addChild(in_i_mode_hms);

            // Offset holds the calibration for measured modes. RangeMin holds the contact type in
            // mode 2 and the low bound in modes 5 to 8. RangeMax holds the sample rate in mode 4
            // and the high bound in modes 5 to 8.
            ConfigProperty offset = dev.getConfigProperty(dev.INDEX_InputOffset[i]);
            ConfigProperty reg0 = dev.getConfigProperty(dev.INDEX_InputRangeMin[i]);
            ConfigProperty reg1 = dev.getConfigProperty(dev.INDEX_InputRangeMax[i]);
            ConfigProperty sensRange = dev.getConfigProperty(dev.INDEX_AnInputSignalType[i]);
            // Read once; this value drives both switches below, and mode 0 or any value outside 1
            // to 8 adds nothing beyond the mode selector.
            int inputSourceSel = inputSourceCfg.read();
            switch (inputSourceSel) {
                //-------------------------------------
                case 2: { // Contact
                    String label = S.getString(R.string.showWhenClosed, S.F.C1);
                    ConfigProperty ap = dev.getConfigProperty(dev.INDEX_InputRangeMin[i]);
                    // Runs before the selector is built, so the contact-type register it binds is
                    // held within 0 to 5.
                    RegistersHelper.ensureWithinRange(ap, 0, 5, 5);
                    // The contact type is stored in the RangeMin register, and its labels come
                    // from row 1 of the contact table.
                    H_multSel hms = new H_multSel(label, ap, choices_contactTypes[1]);
                    in_i_node.addChild(hms);
                    break;
                }
                //-------------------------------------
                case 3: { // Percent
                    NumRegSpecs nrs = Flex_helper.percentSpecs;
                    break;
                }
                //-------------------------------------
                case 4: { // Pulse count
                    String label = S.getString(R.string.sampleRate, S.F.C1);
                    NumRegSpecs nrs = Flex_helper.millisecondsSpecs;
                    // The sample rate is kept in the RangeMax register and limited by
                    // millisecondsSpecs to 2 to 500 ms.
                    EditTextAccess_Numeric ea = new EditTextAccess_Numeric(reg1, nrs);
                    H_typable ht = new H_typable(label, ea);
                    in_i_node.addChild(ht);
                    break;
                }
                //-------------------------------------
                case 1: { // Temperature
                    String label = S.getString(R.string.calibration, S.F.C1);
                    NumRegSpecs nrs = Flex_helper.temperatureSpecs;
                    // Each measured mode edits the same offset register with limits in its own
                    // unit; temperature allows -5000 to 5000.
                    H_typable ht = new H_typable(label, new EditTextAccess_Numeric(offset, nrs));
                    in_i_node.addChild(ht);
                    break;
                }
                //-------------------------------------
                case 5: { // pressure(inH20)
                    String label = S.getString(R.string.calibration, S.F.C1);
                    NumRegSpecs nrs = Flex_helper.inH20Specs;
                    H_typable ht = new H_typable(label, new EditTextAccess_Numeric(offset, nrs));
                    in_i_node.addChild(ht);
                    break;
                }
                //-------------------------------------
                case 6: { // Pressure (PSI)
                    String label = S.getString(R.string.calibration, S.F.C1);
                    NumRegSpecs nrs = Flex_helper.psiSpecs;
                    H_typable ht = new H_typable(label, new EditTextAccess_Numeric(offset, nrs));
                    in_i_node.addChild(ht);
                    break;
                }
                //-------------------------------------
                case 7: { // Gas
                    String label = S.getString(R.string.calibration, S.F.C1);
                    NumRegSpecs nrs = Flex_helper.ppmSpecs;
                    H_typable ht = new H_typable(label, new EditTextAccess_Numeric(offset, nrs));
                    in_i_node.addChild(ht);
                    break;
                }
                //-------------------------------------
                case 8: { // Humidity
                    String label = S.getString(R.string.calibration, S.F.C1);
                    NumRegSpecs nrs = Flex_helper.humiditySpecs;
                    H_typable ht = new H_typable(label, new EditTextAccess_Numeric(offset, nrs));
                    in_i_node.addChild(ht);
                    break;
                }
                //-------------------------------------
            }
            // Sensor modes also get a signal-type selector plus minimum and maximum bounds, using
            // the same specs as their calibration; for example, mode 8 limits both bounds to -100
            // to 100.
            if (NumHelper.isAmongst(inputSourceSel, 5, 6, 7, 8)) {
                // [pressure in h2o/psi,gas,humidity]

                String label2 = S.getString(R.string.source, S.F.C1);
                String[] strings = source_voltages;
                H_multSel hms2 = new H_multSel(label2, sensRange, strings);
                in_i_node.addChild(hms2);

                String label_rangeMin = S.getString(R.string.rangeMinimum, S.F.C1);
                String label_rangeMax = S.getString(R.string.rangeMaximum, S.F.C1);

                NumRegSpecs rangeNRS;
                switch (inputSourceSel) {
                    case 5:
                        rangeNRS = Flex_helper.inH20Specs;
                        break;
                    case 6: // pressurePSI
                        rangeNRS = Flex_helper.psiSpecs;
                        break;
                    case 7:
                        rangeNRS = Flex_helper.ppmSpecs;
                        break;
                    case 8:
                        rangeNRS = Flex_helper.humiditySpecs;
                        break;
                    default:
                        // Unreachable while the outer check limits inputSourceSel to 5 to 8; it
                        // also gives rangeNRS a definite assignment on every path.
                        throw new MissingCaseException(inputSourceSel);
                }

                H_typable ht2a = new H_typable(label_rangeMin, new EditTextAccess_Numeric(reg0, rangeNRS));
                H_typable ht2b = new H_typable(label_rangeMax, new EditTextAccess_Numeric(reg1, rangeNRS));

                in_i_node.addChildren_ns(ht2a, ht2b);
            }

        }
    }

    /**
     * Subtitle is the input label in plural form with a capital first letter.
     */
    @Override protected String onGetPageSubtitle() {
        return S.getString(R.string.input, S.F.C1, S.F.PL);
    }

    @Override protected void onSaveData(SimpleHolder<Boolean> userAsked_applyConflictingOperations) {
    }
}
