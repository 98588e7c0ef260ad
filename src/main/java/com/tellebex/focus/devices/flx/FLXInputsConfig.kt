/*
 * Builds the input configuration screen for an FLX controller: one table section per input, then
 * one shared section for the outside-temperature, occupancy and supply-water sources, with each
 * element bound to a device register through a wrapper. For every input, initializeSections wraps
 * a handful of per-input registers (InputModeN, InputOffsetN, AnalogInputRangeMinN,
 * AnalogInputRangeMaxN, AnalogInputSignalTypeN) many times over, once per unit or meaning, and
 * each element's hidden rule decides which wrapper the user sees for the current mode.
 * elementUpdated reacts to contact-mode and toggle edits by rewriting the per-input contactDelay
 * wrappers, looked up by the zero-based input index. updateSources rebuilds the three source lists
 * from the inputs' current modes, and it finds its elements by tag, so it only works once the
 * sources section exists. The nested enums translate between raw register values and the labelled
 * choices the selections offer.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.focus.FLXDevice
import com.tellebex.focus.focus.Register
import com.tellebex.focus.table.ButtonElement
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.SwitchElement
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.ArraySignedRegisterWrapper
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.UnsignedRegisterWrapper
import com.tellebex.focus.MainApplication
import com.tellebex.focus.table.Wrapper
import java.util.UUID
import com.tellebex.focus.focus.Device

/**
 * Fragment for the inputs category. It overrides initializeSections to build the table,
 * buttonElement to route button presses by identifier, and elementUpdated to keep contact delays
 * consistent after edits. The two arrays below are the only state kept between these calls.
 */
class FLXInputsConfig: DeviceConfigCategoryFragment() {

    /**
     * One ContactMode view of AnalogInputSignalTypeN per input, appended in loop order, so index i
     * belongs to input i + 1. elementUpdated reads it by the index stored in an element's
     * userInfo. Because it is internal rather than private, other code in the module can read it
     * as well. It starts empty and gets entries only in initializeSections, so any lookup by index
     * needs that method to have run first.
     */
    internal var contactMode: Array<EnumSignedRegisterWrapper<ContactMode>> = arrayOf()
    /**
     * Per-input unsigned views of InputOffsetN in seconds, built with the numbers 1 and 65535 and
     * indexed the same way as contactMode. The same object is bound to both the hold-delay element
     * and the toggle-delay element of an input, so a value written through either one shows in the
     * other. elementUpdated writes 0 or 60 into it when the contact mode or the toggle changes.
     */
    private var contactDelay: Array<CustomUnsignedRegisterWrapper> = arrayOf()

    /**
     * Lets the base class set up first, then appends to sections. The per-input sections come
     * first and the sources section last, and updateSources is called only after both have been
     * added.
     */
    override fun initializeSections() {
        super.initializeSections()
        // The safe cast yields null for any accessor that is not an FLXDeviceAccessor, and in that
        // case the whole if block is skipped. No input or sources sections are added here then,
        // and updateSources is not called from this method.
        val deviceAccessor = DeviceAccessor.fromDevice(device) as? FLXDeviceAccessor
        if(deviceAccessor != null) {
            // The C1000 always exposes four inputs
            val inputCount = if(deviceAccessor.isC1000) 4 else (device as FLXDevice).MAXIMUM_NUMBER_OF_INPUTS

            // Each of these three lists holds a single entry, value 127 labelled with the generic
            // network string. They are only the first contents of the source wrappers built after
            // the loop, and updateSources replaces them with fuller lists at the end of this
            // method.
            val outsideTempSourceValues = arrayOf(ArraySignedRegisterWrapper.ArrayEntry(127, getString(R.string.flx_inputs_generic_network)))
            val occupancySourceValues = arrayOf(ArraySignedRegisterWrapper.ArrayEntry(127, getString(R.string.flx_inputs_generic_network)))
            val supplyWaterSourceValues = arrayOf(ArraySignedRegisterWrapper.ArrayEntry(127, getString(R.string.flx_inputs_generic_network)))

            // When inputCount is zero or negative, no input sections are built. The sources
            // section after this block is still added.
            if (inputCount > 0) {
                for (i in 0 until inputCount) {
                    // Register names are one-based while i is zero-based. Loop index 0 addresses
                    // "InputMode1", "InputOffset1" and so on, but it indexes contactMode[0] and
                    // contactDelay[0].
                    val inputNumber = i + 1
                    // The third input of a C1000 only supports digital modes
                    val inputMode = if (deviceAccessor.isC1000 && i == 2) {
                        EnumSignedRegisterWrapper(device, "InputMode$inputNumber", DigitalInputMode)
                    } else if (device.softwareVersion >= 720) {
                        EnumSignedRegisterWrapper(device, "InputMode$inputNumber", InputMode)
                    } else {
                        EnumSignedRegisterWrapper(device, "InputMode$inputNumber", InputModePre720)
                    }
                    // The first of many wrappers on InputOffsetN. Every mode gets its own wrapper
                    // on this one register, each with its own unit and its own numeric arguments,
                    // so the same stored number is shown and checked according to whichever
                    // element the current mode leaves visible.
                    val temperatureCalibration = CustomSignedRegisterWrapper(device, "InputOffset$inputNumber", Register.Units.DEG_C_RELATIVE, 100, -5000, 5000)
                    // A contact input keeps its display text in AnalogInputRangeMinN, the register
                    // that analog modes use for their range minimum. Changing the mode therefore
                    // reinterprets whatever value is already stored there.
                    val showWhenClosed = EnumSignedRegisterWrapper(device, "AnalogInputRangeMin$inputNumber", ContactDisplayText)
                    // Appending here, once per pass, keeps contactMode's index in step with i.
                    // elementUpdated depends on that when it looks up contactMode[it].
                    contactMode += EnumSignedRegisterWrapper(device, "AnalogInputSignalType$inputNumber", ContactMode)
                    // An unsigned view of InputOffsetN with no unit, the same register that
                    // contactDelay and all the calibration wrappers use. It backs the
                    // toggle-upon-closure switch, so the switch and the delay both read and write
                    // this one register.
                    val toggleUponClosureWith = UnsignedRegisterWrapper(device, "InputOffset$inputNumber")
                    contactDelay += CustomUnsignedRegisterWrapper(device, "InputOffset$inputNumber", Register.Units.SEC, 1, 1, 65535)
                    // The contact-mode sample rate lives in AnalogInputRangeMaxN, shown in
                    // milliseconds with the numbers 10, 2 and 500. The same register holds the
                    // range maximum in the analog modes.
                    val sampleRate = CustomSignedRegisterWrapper(device, "AnalogInputRangeMax$inputNumber", Register.Units.MILLISECONDS, 10, 2, 500)
                    val pressureCalibrationInH2O = CustomSignedRegisterWrapper(device, "InputOffset$inputNumber", Register.Units.INH2O, 100, -5000, 5000)

                    // Two views of the same AnalogInputSignalTypeN register, alongside contactMode
                    // above. temperatureInputSource offers the list in which the 10K thermistor
                    // can be valid. inputSource offers the generic list, which never accepts it,
                    // and it is shared by every non-temperature source selection in this section.
                    val temperatureInputSource = EnumSignedRegisterWrapper(device, "AnalogInputSignalType$inputNumber", AnalogInputSignalTypeForTemperature)
                    val inputSource = EnumSignedRegisterWrapper(device, "AnalogInputSignalType$inputNumber", AnalogInputSignalType)
                    // The temperature range wrappers pass only the unit and 100, and no limits,
                    // unlike the calibration wrapper above, which also passes -5000 and 5000.
                    val temperatureRangeMin = CustomSignedRegisterWrapper(device, "AnalogInputRangeMin$inputNumber", Register.Units.DEG_C, 100)
                    val temperatureRangeMax = CustomSignedRegisterWrapper(device, "AnalogInputRangeMax$inputNumber", Register.Units.DEG_C, 100)

                    // From here on, each analog unit follows the same pattern: one calibration
                    // wrapper on InputOffsetN, plus range-min and range-max wrappers on the two
                    // range registers, all with that unit.
                    val pressureRangeMinInH2O = CustomSignedRegisterWrapper(device, "AnalogInputRangeMin$inputNumber", Register.Units.INH2O, 100)
                    val pressureRangeMaxInH2O = CustomSignedRegisterWrapper(device, "AnalogInputRangeMax$inputNumber", Register.Units.INH2O, 100)

                    // PSI calibration is the only offset built with the narrower -500 and 500
                    // pair, while its range wrappers carry only the unit and 10.
                    val pressureCalibrationPSI = CustomSignedRegisterWrapper(device, "InputOffset$inputNumber", Register.Units.PSI, 10, -500, 500)
                    val pressureRangeMinPSI = CustomSignedRegisterWrapper(device, "AnalogInputRangeMin$inputNumber", Register.Units.PSI, 10)
                    val pressureRangeMaxPSI = CustomSignedRegisterWrapper(device, "AnalogInputRangeMax$inputNumber", Register.Units.PSI, 10)

                    // Gas ppm passes 1 and ±30000 for calibration, and its range wrappers get the
                    // unit alone, with no numeric arguments.
                    val gasPPMCalibration = CustomSignedRegisterWrapper(device, "InputOffset$inputNumber", Register.Units.PPM, 1, -30000, 30000)
                    val gasPPMRangeMin = CustomSignedRegisterWrapper(device, "AnalogInputRangeMin$inputNumber", Register.Units.PPM)
                    val gasPPMRangeMax = CustomSignedRegisterWrapper(device, "AnalogInputRangeMax$inputNumber", Register.Units.PPM)

                    // Humidity is the only mode whose range wrappers are given limits, 0 and 100.
                    // Its calibration is limited to -100 and 100.
                    val relativeHumidityCalibration = CustomSignedRegisterWrapper(device, "InputOffset$inputNumber", Register.Units.PERCENT_RH, 1, -100, 100)
                    val relativeHumidityRangeMin = CustomSignedRegisterWrapper(device, "AnalogInputRangeMin$inputNumber", Register.Units.PERCENT_RH, 1, 0, 100)
                    val relativeHumidityRangeMax = CustomSignedRegisterWrapper(device, "AnalogInputRangeMax$inputNumber", Register.Units.PERCENT_RH, 1, 0, 100)

                    val pressureCalibrationPa = CustomSignedRegisterWrapper(device, "InputOffset$inputNumber", Register.Units.PASCALS, 10, -30000, 30000)
                    val pressureRangeMinPa = CustomSignedRegisterWrapper(device, "AnalogInputRangeMin$inputNumber", Register.Units.PASCALS, 10)
                    val pressureRangeMaxPa = CustomSignedRegisterWrapper(device, "AnalogInputRangeMax$inputNumber", Register.Units.PASCALS, 10)

                    val gasPPBCalibration = CustomSignedRegisterWrapper(device, "InputOffset$inputNumber", Register.Units.PPB, 1, -30000, 30000)
                    val gasPPBRangeMin = CustomSignedRegisterWrapper(device, "AnalogInputRangeMin$inputNumber", Register.Units.PPB)
                    val gasPPBRangeMax = CustomSignedRegisterWrapper(device, "AnalogInputRangeMax$inputNumber", Register.Units.PPB)

                    // Percentage passes the -1000 and 1000 pair for calibration, which is narrower
                    // than the ±30000 used by the units below.
                    val percentageCalibration = CustomSignedRegisterWrapper(device, "InputOffset$inputNumber", Register.Units.PERCENT, 10, -1000, 1000)
                    val percentageRangeMin = CustomSignedRegisterWrapper(device, "AnalogInputRangeMin$inputNumber", Register.Units.PERCENT, 10)
                    val percentageRangeMax = CustomSignedRegisterWrapper(device, "AnalogInputRangeMax$inputNumber", Register.Units.PERCENT, 10)

                    // From volts through no-unit, every calibration wrapper passes ±30000. The
                    // number before it is 1 for RPM and CFM and 10 for the others, and each mode's
                    // range wrappers repeat that 10 or pass no number at all.
                    val voltsCalibration = CustomSignedRegisterWrapper(device, "InputOffset$inputNumber", Register.Units.VOLTS, 10, -30000, 30000)
                    val voltsRangeMin = CustomSignedRegisterWrapper(device, "AnalogInputRangeMin$inputNumber", Register.Units.VOLTS, 10)
                    val voltsRangeMax = CustomSignedRegisterWrapper(device, "AnalogInputRangeMax$inputNumber", Register.Units.VOLTS, 10)

                    val currentmACalibration = CustomSignedRegisterWrapper(device, "InputOffset$inputNumber", Register.Units.MILLIAMPERES, 10, -30000, 30000)
                    val currentmARangeMin = CustomSignedRegisterWrapper(device, "AnalogInputRangeMin$inputNumber", Register.Units.MILLIAMPERES, 10)
                    val currentmARangeMax = CustomSignedRegisterWrapper(device, "AnalogInputRangeMax$inputNumber", Register.Units.MILLIAMPERES, 10)

                    val currentACalibration = CustomSignedRegisterWrapper(device, "InputOffset$inputNumber", Register.Units.AMPERES, 10, -30000, 30000)
                    val currentARangeMin = CustomSignedRegisterWrapper(device, "AnalogInputRangeMin$inputNumber", Register.Units.AMPERES, 10)
                    val currentARangeMax = CustomSignedRegisterWrapper(device, "AnalogInputRangeMax$inputNumber", Register.Units.AMPERES, 10)

                    val frequencyCalibration = CustomSignedRegisterWrapper(device, "InputOffset$inputNumber", Register.Units.HERTZ, 10, -30000, 30000)
                    val frequencyRangeMin = CustomSignedRegisterWrapper(device, "AnalogInputRangeMin$inputNumber", Register.Units.HERTZ, 10)
                    val frequencyRangeMax = CustomSignedRegisterWrapper(device, "AnalogInputRangeMax$inputNumber", Register.Units.HERTZ, 10)

                    val powerCalibration = CustomSignedRegisterWrapper(device, "InputOffset$inputNumber", Register.Units.KILOWATTS, 10, -30000, 30000)
                    val powerRangeMin = CustomSignedRegisterWrapper(device, "AnalogInputRangeMin$inputNumber", Register.Units.KILOWATTS, 10)
                    val powerRangeMax = CustomSignedRegisterWrapper(device, "AnalogInputRangeMax$inputNumber", Register.Units.KILOWATTS, 10)

                    val speedCalibration = CustomSignedRegisterWrapper(device, "InputOffset$inputNumber", Register.Units.RPM, 1, -30000, 30000)
                    val speedRangeMin = CustomSignedRegisterWrapper(device, "AnalogInputRangeMin$inputNumber", Register.Units.RPM)
                    val speedRangeMax = CustomSignedRegisterWrapper(device, "AnalogInputRangeMax$inputNumber", Register.Units.RPM)

                    val flowInCFMCalibration = CustomSignedRegisterWrapper(device, "InputOffset$inputNumber", Register.Units.CFM, 1, -30000, 30000)
                    val flowInCFMRangeMin = CustomSignedRegisterWrapper(device, "AnalogInputRangeMin$inputNumber", Register.Units.CFM)
                    val flowInCFMRangeMax = CustomSignedRegisterWrapper(device, "AnalogInputRangeMax$inputNumber", Register.Units.CFM)

                    val flowInGPMCalibration = CustomSignedRegisterWrapper(device, "InputOffset$inputNumber", Register.Units.GPM, 10, -30000, 30000)
                    val flowInGPMRangeMin = CustomSignedRegisterWrapper(device, "AnalogInputRangeMin$inputNumber", Register.Units.GPM, 10)
                    val flowInGPMRangeMax = CustomSignedRegisterWrapper(device, "AnalogInputRangeMax$inputNumber", Register.Units.GPM, 10)

                    val flowInLPSCalibration = CustomSignedRegisterWrapper(device, "InputOffset$inputNumber", Register.Units.LPS, 10, -30000, 30000)
                    val flowInLPSRangeMin = CustomSignedRegisterWrapper(device, "AnalogInputRangeMin$inputNumber", Register.Units.LPS, 10)
                    val flowInLPSRangeMax = CustomSignedRegisterWrapper(device, "AnalogInputRangeMax$inputNumber", Register.Units.LPS, 10)

                    val velocityInFPMCalibration = CustomSignedRegisterWrapper(device, "InputOffset$inputNumber", Register.Units.FPM, 10, -30000, 30000)
                    val velocityInFPMRangeMin = CustomSignedRegisterWrapper(device, "AnalogInputRangeMin$inputNumber", Register.Units.FPM, 10)
                    val velocityInFPMRangeMax = CustomSignedRegisterWrapper(device, "AnalogInputRangeMax$inputNumber", Register.Units.FPM, 10)

                    val velocityInMPSCalibration = CustomSignedRegisterWrapper(device, "InputOffset$inputNumber", Register.Units.MPS, 10, -30000, 30000)
                    val velocityInMPSRangeMin = CustomSignedRegisterWrapper(device, "AnalogInputRangeMin$inputNumber", Register.Units.MPS, 10)
                    val velocityInMPSRangeMax = CustomSignedRegisterWrapper(device, "AnalogInputRangeMax$inputNumber", Register.Units.MPS, 10)

                    val lengthInInchCalibration = CustomSignedRegisterWrapper(device, "InputOffset$inputNumber", Register.Units.INCHES, 10, -30000, 30000)
                    val lengthInInchRangeMin = CustomSignedRegisterWrapper(device, "AnalogInputRangeMin$inputNumber", Register.Units.INCHES, 10)
                    val lengthInInchRangeMax = CustomSignedRegisterWrapper(device, "AnalogInputRangeMax$inputNumber", Register.Units.INCHES, 10)

                    val lengthInFeetCalibration = CustomSignedRegisterWrapper(device, "InputOffset$inputNumber", Register.Units.FEET, 10, -30000, 30000)
                    val lengthInFeetRangeMin = CustomSignedRegisterWrapper(device, "AnalogInputRangeMin$inputNumber", Register.Units.FEET, 10)
                    val lengthInFeetRangeMax = CustomSignedRegisterWrapper(device, "AnalogInputRangeMax$inputNumber", Register.Units.FEET, 10)

                    val lengthInmmCalibration = CustomSignedRegisterWrapper(device, "InputOffset$inputNumber", Register.Units.MILLIMETERS, 10, -30000, 30000)
                    val lengthInmmRangeMin = CustomSignedRegisterWrapper(device, "AnalogInputRangeMin$inputNumber", Register.Units.MILLIMETERS, 10)
                    val lengthInmmRangeMax = CustomSignedRegisterWrapper(device, "AnalogInputRangeMax$inputNumber", Register.Units.MILLIMETERS, 10)

                    val lengthInmCalibration = CustomSignedRegisterWrapper(device, "InputOffset$inputNumber", Register.Units.METERS, 10, -30000, 30000)
                    val lengthInmRangeMin = CustomSignedRegisterWrapper(device, "AnalogInputRangeMin$inputNumber", Register.Units.METERS, 10)
                    val lengthInmRangeMax = CustomSignedRegisterWrapper(device, "AnalogInputRangeMax$inputNumber", Register.Units.METERS, 10)

                    // Units.NONE still follows the same calibration-and-range pattern, so a
                    // NO_UNIT input gets the same three editable fields as any measured unit.
                    val noUnitCalibration = CustomSignedRegisterWrapper(device, "InputOffset$inputNumber", Register.Units.NONE, 10, -30000, 30000)
                    val noUnitRangeMin = CustomSignedRegisterWrapper(device, "AnalogInputRangeMin$inputNumber", Register.Units.NONE, 10)
                    val noUnitRangeMax = CustomSignedRegisterWrapper(device, "AnalogInputRangeMax$inputNumber", Register.Units.NONE, 10)

                    // The accessor supplies the section title for this one-based input number.
                    val inputName = deviceAccessor.inputName(inputNumber)
                    // Each section holds the elements for every mode at once. Only the elements
                    // whose hidden closure returns false are shown. These closures read
                    // the mode register each time they run, so changing the mode switches the
                    // visible set without rebuilding the section.
                    sections.add(Section(inputName,
                        SelectionElement {
                            // The only element in the section without a hidden rule, so the mode
                            // can always be changed. Its onUpdated handler is built with this
                            // fragment, which gives it access to the fragment's members such as
                            // updateSources.
                            it.text = getString(R.string.flx_inputs_inputx_mode)
                            it.onUpdated = InputModeUpdateSources(this@FLXInputsConfig)
                            it.binding = inputMode
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_calibration)
                            // Every hidden rule compares the mode register's device value with
                            // the mode it belongs to.
                            it.hidden = InputTemperatureCalibrationHidden(inputMode)
                            it.binding = temperatureCalibration
                        },
                        SelectionElement {
                            it.text = getString(R.string.flx_inputs_inputx_source)
                            // Unlike most rules, this one also gets the fragment, so its result
                            // can depend on more than the mode register alone.
                            it.hidden = InputTemperatureSourceHidden(inputMode, this@FLXInputsConfig)
                            it.binding = temperatureInputSource
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_rangemin)
                            // From 720 on, shown unless the source is the 10K thermistor. This is
                            // read through inputSource, the generic view of the same
                            // AnalogInputSignalTypeN register that the temperature source
                            // selection edits.
                            it.hidden = InputTemperatureRangeMinHidden(inputMode, inputSource, this@FLXInputsConfig)
                            it.binding = temperatureRangeMin
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_rangemax)
                            // Mirrors the range-min rule above: it reads the same mode and
                            // inputSource wrappers, so the min and max fields appear and disappear
                            // together.
                            it.hidden = InputTemperatureRangeMaxHidden(inputMode, inputSource, this@FLXInputsConfig)
                            it.binding = temperatureRangeMax
                        },
                        SelectionElement {
                            it.text = getString(R.string.flx_inputs_inputx_showwhenclosed)
                            // The contact elements that follow (display text, contact mode, hold
                            // delay, toggle switch, toggle delay, sample rate and reset button)
                            // each get their own hidden rule built from inputMode.
                            it.hidden = ContactShowWhenClosedHidden(inputMode)
                            it.binding = showWhenClosed
                        },
                        SelectionElement { ContactModeSelection(i, this@FLXInputsConfig, inputMode)(it) },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_holduponclosurefor)
                            // elementUpdated turns userInfo back into an Int and uses it as the
                            // array index, so this must stay the zero-based i and not inputNumber.
                            it.userInfo = i
                            // The hold delay is shown only for the HOLD contact mode.
                            it.hidden = ContactHoldDelayHidden(inputMode, this@FLXInputsConfig, i)
                            // The same contactDelay[i] object is bound again to the toggle-delay
                            // element below. Both fields therefore edit one register value, and
                            // which one is visible depends on the contact mode.
                            it.binding = contactDelay[i]
                        },
                        SwitchElement { ContactToggleSwitch(i, this@FLXInputsConfig, toggleUponClosureWith, inputMode)(it) },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_toggleuponclosurewith)
                            // Besides the mode, this rule receives toggleUponClosureWith, so its
                            // result can depend on the switch's register as well as on the contact
                            // mode.
                            it.hidden = ContactToggleDelayHidden(inputMode, this@FLXInputsConfig, i, toggleUponClosureWith)
                            it.binding = contactDelay[i]
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_samplerate)
                            // Gated by the mode register alone.
                            it.hidden = InputSampleRateHidden(inputMode)
                            it.binding = sampleRate
                        },
                        ButtonElement {
                            // A button has no binding. A press reaches buttonElement with the
                            // identifier set below.
                            it.text = getString(R.string.flx_inputs_inputx_resetcount)
                            it.hidden = InputResetCountHidden(inputMode)
                            // This string must match the case label in buttonElement exactly.
                            it.identifier = "ResetCount"
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_calibration)
                            it.hidden = InputPressureInH2OCalibrationHidden(inputMode)
                            it.binding = pressureCalibrationInH2O
                        },
                        SelectionElement {
                            // Every analog mode's source selection binds the one shared
                            // inputSource wrapper. At most one of them is meant to be visible for
                            // a given mode, so the user sees a single source field that writes
                            // AnalogInputSignalTypeN.
                            it.text = getString(R.string.flx_inputs_inputx_source)
                            it.hidden = InputPressureInH2OSourceHidden(inputMode)
                            it.binding = inputSource
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_rangemin)
                            it.hidden = InputPressureInH2ORangeMinHidden(inputMode)
                            it.binding = pressureRangeMinInH2O
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_rangemax)
                            it.hidden = InputPressureInH2ORangeMaxHidden(inputMode)
                            it.binding = pressureRangeMaxInH2O
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_calibration)
                            it.hidden = InputPressurePSICalibrationHidden(inputMode)
                            it.binding = pressureCalibrationPSI
                        },
                        SelectionElement {
                            it.text = getString(R.string.flx_inputs_inputx_source)
                            it.hidden = InputPressurePSISourceHidden(inputMode)
                            it.binding = inputSource
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_rangemin)
                            it.hidden = InputPressurePSIRangeMinHidden(inputMode)
                            it.binding = pressureRangeMinPSI
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_rangemax)
                            it.hidden = InputPressurePSIRangeMaxHidden(inputMode)
                            it.binding = pressureRangeMaxPSI
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_calibration)
                            it.hidden = InputGasPPMCalibrationHidden(inputMode)
                            it.binding = gasPPMCalibration
                        },
                        SelectionElement {
                            it.text = getString(R.string.flx_inputs_inputx_source)
                            it.hidden = InputGasPPMSourceHidden(inputMode)
                            it.binding = inputSource
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_rangemin)
                            it.hidden = InputGasPPMRangeMinHidden(inputMode)
                            it.binding = gasPPMRangeMin
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_rangemax)
                            it.hidden = InputGasPPMRangeMaxHidden(inputMode)
                            it.binding = gasPPMRangeMax
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_calibration)
                            it.hidden = InputHumidityCalibrationHidden(inputMode)
                            it.binding = relativeHumidityCalibration
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_rangemin)
                            // The humidity range rules, like the temperature ones, receive the
                            // fragment in addition to the mode.
                            it.hidden = InputHumidityRangeMinHidden(this@FLXInputsConfig, inputMode)
                            it.binding = relativeHumidityRangeMin
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_rangemax)
                            it.hidden = InputHumidityRangeMaxHidden(this@FLXInputsConfig, inputMode)
                            it.binding = relativeHumidityRangeMax
                        },
                        SelectionElement {
                            // In humidity mode the source selection follows the range fields,
                            // whereas every other unit lists source before range. Display order is
                            // simply argument order here.
                            it.text = getString(R.string.flx_inputs_inputx_source)
                            it.hidden = InputHumiditySourceHidden(inputMode)
                            it.binding = inputSource
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_calibration)
                            it.hidden = InputPressurePaCalibrationHidden(inputMode)
                            it.binding = pressureCalibrationPa
                        },
                        SelectionElement {
                            it.text = getString(R.string.flx_inputs_inputx_source)
                            it.hidden = InputPressurePaSourceHidden(inputMode)
                            it.binding = inputSource
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_rangemin)
                            it.hidden = InputPressurePaRangeMinHidden(inputMode)
                            it.binding = pressureRangeMinPa
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_rangemax)
                            it.hidden = InputPressurePaRangeMaxHidden(inputMode)
                            it.binding = pressureRangeMaxPa
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_calibration)
                            it.hidden = InputGasPPBCalibrationHidden(inputMode)
                            it.binding = gasPPBCalibration
                        },
                        SelectionElement {
                            it.text = getString(R.string.flx_inputs_inputx_source)
                            it.hidden = InputGasPPBSourceHidden(inputMode)
                            it.binding = inputSource
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_rangemin)
                            it.hidden = InputGasPPBRangeMinHidden(inputMode)
                            it.binding = gasPPBRangeMin
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_rangemax)
                            it.hidden = InputGasPPBRangeMaxHidden(inputMode)
                            it.binding = gasPPBRangeMax
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_calibration)
                            it.hidden = InputPercentageCalibrationHidden(inputMode)
                            it.binding = percentageCalibration
                        },
                        SelectionElement {
                            it.text = getString(R.string.flx_inputs_inputx_source)
                            it.hidden = InputPercentageSourceHidden(inputMode)
                            it.binding = inputSource
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_rangemin)
                            it.hidden = InputPercentageRangeMinHidden(inputMode)
                            it.binding = percentageRangeMin
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_rangemax)
                            it.hidden = InputPercentageRangeMaxHidden(inputMode)
                            it.binding = percentageRangeMax
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_calibration)
                            it.hidden = InputVoltsCalibrationHidden(inputMode)
                            it.binding = voltsCalibration
                        },
                        SelectionElement {
                            it.text = getString(R.string.flx_inputs_inputx_source)
                            it.hidden = InputVoltsSourceHidden(inputMode)
                            it.binding = inputSource
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_rangemin)
                            it.hidden = InputVoltsRangeMinHidden(inputMode)
                            it.binding = voltsRangeMin
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_rangemax)
                            it.hidden = InputVoltsRangeMaxHidden(inputMode)
                            it.binding = voltsRangeMax
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_calibration)
                            it.hidden = InputCurrentMilliamperesCalibrationHidden(inputMode)
                            it.binding = currentmACalibration
                        },
                        SelectionElement {
                            it.text = getString(R.string.flx_inputs_inputx_source)
                            it.hidden = InputCurrentMilliamperesSourceHidden(inputMode)
                            it.binding = inputSource
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_rangemin)
                            it.hidden = InputCurrentMilliamperesRangeMinHidden(inputMode)
                            it.binding = currentmARangeMin
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_rangemax)
                            it.hidden = InputCurrentMilliamperesRangeMaxHidden(inputMode)
                            it.binding = currentmARangeMax
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_calibration)
                            it.hidden = InputCurrentAmperesCalibrationHidden(inputMode)
                            it.binding = currentACalibration
                        },
                        SelectionElement {
                            it.text = getString(R.string.flx_inputs_inputx_source)
                            it.hidden = InputCurrentAmperesSourceHidden(inputMode)
                            it.binding = inputSource
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_rangemin)
                            it.hidden = InputCurrentAmperesRangeMinHidden(inputMode)
                            it.binding = currentARangeMin
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_rangemax)
                            it.hidden = InputCurrentAmperesRangeMaxHidden(inputMode)
                            it.binding = currentARangeMax
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_calibration)
                            it.hidden = InputFrequencyCalibrationHidden(inputMode)
                            it.binding = frequencyCalibration
                        },
                        SelectionElement {
                            it.text = getString(R.string.flx_inputs_inputx_source)
                            it.hidden = InputFrequencySourceHidden(inputMode)
                            it.binding = inputSource
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_rangemin)
                            it.hidden = InputFrequencyRangeMinHidden(inputMode)
                            it.binding = frequencyRangeMin
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_rangemax)
                            it.hidden = InputFrequencyRangeMaxHidden(inputMode)
                            it.binding = frequencyRangeMax
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_calibration)
                            it.hidden = InputPowerCalibrationHidden(inputMode)
                            it.binding = powerCalibration
                        },
                        SelectionElement {
                            it.text = getString(R.string.flx_inputs_inputx_source)
                            it.hidden = InputPowerSourceHidden(inputMode)
                            it.binding = inputSource
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_rangemin)
                            it.hidden = InputPowerRangeMinHidden(inputMode)
                            it.binding = powerRangeMin
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_rangemax)
                            it.hidden = InputPowerRangeMaxHidden(inputMode)
                            it.binding = powerRangeMax
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_calibration)
                            it.hidden = InputSpeedCalibrationHidden(inputMode)
                            it.binding = speedCalibration
                        },
                        SelectionElement {
                            it.text = getString(R.string.flx_inputs_inputx_source)
                            it.hidden = InputSpeedSourceHidden(inputMode)
                            it.binding = inputSource
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_rangemin)
                            it.hidden = InputSpeedRangeMinHidden(inputMode)
                            it.binding = speedRangeMin
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_rangemax)
                            it.hidden = InputSpeedRangeMaxHidden(inputMode)
                            it.binding = speedRangeMax
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_calibration)
                            it.hidden = InputFlowCFMCalibrationHidden(inputMode)
                            it.binding = flowInCFMCalibration
                        },
                        SelectionElement {
                            it.text = getString(R.string.flx_inputs_inputx_source)
                            it.hidden = InputFlowCFMSourceHidden(inputMode)
                            it.binding = inputSource
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_rangemin)
                            it.hidden = InputFlowCFMRangeMinHidden(inputMode)
                            it.binding = flowInCFMRangeMin
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_rangemax)
                            it.hidden = InputFlowCFMRangeMaxHidden(inputMode)
                            it.binding = flowInCFMRangeMax
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_calibration)
                            it.hidden = InputFlowGPMCalibrationHidden(inputMode)
                            it.binding = flowInGPMCalibration
                        },
                        SelectionElement {
                            it.text = getString(R.string.flx_inputs_inputx_source)
                            it.hidden = InputFlowGPMSourceHidden(inputMode)
                            it.binding = inputSource
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_rangemin)
                            it.hidden = InputFlowGPMRangeMinHidden(inputMode)
                            it.binding = flowInGPMRangeMin
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_rangemax)
                            it.hidden = InputFlowGPMRangeMaxHidden(inputMode)
                            it.binding = flowInGPMRangeMax
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_calibration)
                            it.hidden = InputFlowLPSCalibrationHidden(inputMode)
                            it.binding = flowInLPSCalibration
                        },
                        SelectionElement {
                            it.text = getString(R.string.flx_inputs_inputx_source)
                            it.hidden = InputFlowLPSSourceHidden(inputMode)
                            it.binding = inputSource
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_rangemin)
                            it.hidden = InputFlowLPSRangeMinHidden(inputMode)
                            it.binding = flowInLPSRangeMin
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_rangemax)
                            it.hidden = InputFlowLPSRangeMaxHidden(inputMode)
                            it.binding = flowInLPSRangeMax
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_calibration)
                            it.hidden = InputVelocityFPMCalibrationHidden(inputMode)
                            it.binding = velocityInFPMCalibration
                        },
                        SelectionElement {
                            it.text = getString(R.string.flx_inputs_inputx_source)
                            it.hidden = InputVelocityFPMSourceHidden(inputMode)
                            it.binding = inputSource
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_rangemin)
                            it.hidden = InputVelocityFPMRangeMinHidden(inputMode)
                            it.binding = velocityInFPMRangeMin
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_rangemax)
                            it.hidden = InputVelocityFPMRangeMaxHidden(inputMode)
                            it.binding = velocityInFPMRangeMax
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_calibration)
                            it.hidden = InputVelocityMPSCalibrationHidden(inputMode)
                            it.binding = velocityInMPSCalibration
                        },
                        SelectionElement {
                            it.text = getString(R.string.flx_inputs_inputx_source)
                            it.hidden = InputVelocityMPSSourceHidden(inputMode)
                            it.binding = inputSource
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_rangemin)
                            it.hidden = InputVelocityMPSRangeMinHidden(inputMode)
                            it.binding = velocityInMPSRangeMin
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_rangemax)
                            it.hidden = InputVelocityMPSRangeMaxHidden(inputMode)
                            it.binding = velocityInMPSRangeMax
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_calibration)
                            it.hidden = InputLevelInchesCalibrationHidden(inputMode)
                            it.binding = lengthInInchCalibration
                        },
                        SelectionElement {
                            it.text = getString(R.string.flx_inputs_inputx_source)
                            it.hidden = InputLevelInchesSourceHidden(inputMode)
                            it.binding = inputSource
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_rangemin)
                            it.hidden = InputLevelInchesRangeMinHidden(inputMode)
                            it.binding = lengthInInchRangeMin
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_rangemax)
                            it.hidden = InputLevelInchesRangeMaxHidden(inputMode)
                            it.binding = lengthInInchRangeMax
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_calibration)
                            it.hidden = InputLevelFeetCalibrationHidden(inputMode)
                            it.binding = lengthInFeetCalibration
                        },
                        SelectionElement {
                            it.text = getString(R.string.flx_inputs_inputx_source)
                            it.hidden = InputLevelFeetSourceHidden(inputMode)
                            it.binding = inputSource
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_rangemin)
                            it.hidden = InputLevelFeetRangeMinHidden(inputMode)
                            it.binding = lengthInFeetRangeMin
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_rangemax)
                            it.hidden = InputLevelFeetRangeMaxHidden(inputMode)
                            it.binding = lengthInFeetRangeMax
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_calibration)
                            it.hidden = InputLevelMillimetersCalibrationHidden(inputMode)
                            it.binding = lengthInmmCalibration
                        },
                        SelectionElement {
                            it.text = getString(R.string.flx_inputs_inputx_source)
                            it.hidden = InputLevelMillimetersSourceHidden(inputMode)
                            it.binding = inputSource
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_rangemin)
                            it.hidden = InputLevelMillimetersRangeMinHidden(inputMode)
                            it.binding = lengthInmmRangeMin
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_rangemax)
                            it.hidden = InputLevelMillimetersRangeMaxHidden(inputMode)
                            it.binding = lengthInmmRangeMax
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_calibration)
                            it.hidden = InputLevelMetersCalibrationHidden(inputMode)
                            it.binding = lengthInmCalibration
                        },
                        SelectionElement {
                            it.text = getString(R.string.flx_inputs_inputx_source)
                            it.hidden = InputLevelMetersSourceHidden(inputMode)
                            it.binding = inputSource
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_rangemin)
                            it.hidden = InputLevelMetersRangeMinHidden(inputMode)
                            it.binding = lengthInmRangeMin
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_rangemax)
                            it.hidden = InputLevelMetersRangeMaxHidden(inputMode)
                            it.binding = lengthInmRangeMax
                        },
                        SignedInputElement {
                            // The last unit group. All these elements belong to the single Section
                            // built for this input, so the section always holds every mode's
                            // elements and depends on the hidden rules to show the relevant ones.
                            it.text = getString(R.string.flx_inputs_inputx_calibration)
                            it.hidden = InputNoUnitCalibrationHidden(inputMode)
                            it.binding = noUnitCalibration
                        },
                        SelectionElement {
                            it.text = getString(R.string.flx_inputs_inputx_source)
                            it.hidden = InputNoUnitSourceHidden(inputMode)
                            it.binding = inputSource
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_rangemin)
                            it.hidden = InputNoUnitRangeMinHidden(inputMode)
                            it.binding = noUnitRangeMin
                        },
                        SignedInputElement {
                            it.text = getString(R.string.flx_inputs_inputx_rangemax)
                            it.hidden = InputNoUnitRangeMaxHidden(inputMode)
                            it.binding = noUnitRangeMax
                        },
                    ))
                }
            }

            // These bindings exist only until updateSources runs at the end of this method. Each
            // carries the single network entry from the lists above.
            val outsideTemperatureSource = ArraySignedRegisterWrapper(device, "OutsideTempSource", outsideTempSourceValues)
            val occupancySource = ArraySignedRegisterWrapper(device, "OccupancySource", occupancySourceValues)
            val supplyWaterTempSource = ArraySignedRegisterWrapper(device, "SupplyWaterTempSource", supplyWaterSourceValues)

            // The tags set here are the keys updateSources uses to find these three elements.
            // Renaming one means updateSources no longer rebinds that element.
            sections.add(Section(getString(R.string.flx_inputs_sources),
                SelectionElement {
                    it.tag = "OutsideTemperatureSource"
                    it.text = getString(R.string.flx_inputs_sources_outsidetemperature)
                    it.binding = outsideTemperatureSource
                },
                SelectionElement {
                    it.tag = "OccupancySource"
                    it.text = getString(R.string.flx_inputs_sources_occupancy)
                    it.binding = occupancySource
                },
                SelectionElement {
                    it.tag = "SupplyWaterSource"
                    it.text = getString(R.string.flx_inputs_sources_supplywater)
                    // Re-evaluated each time the table checks visibility, so the supply-water
                    // source stays hidden on any device below software 720.
                    it.hidden = { device.softwareVersion < 720 }
                    it.binding = supplyWaterTempSource
                },
            ))
            // Runs last because it finds the source elements by tag. Called before the sources
            // section is added, each elementWithTag lookup would return nothing and the lists
            // would keep their single placeholder entry.
            updateSources()
        }
    }

    /**
     * Receives the identifier of any ButtonElement in the fragment's sections. Here that is only
     * "ResetCount".
     */
    override fun buttonElement(identifier: String) {
        when (identifier) {
            "ResetCount" -> {
            }
        }
    }

    /**
     * Runs the base handling first, then looks up the element and reads its userInfo as the input
     * index. Elements without userInfo end there, and so do elements whose tag matches neither
     * case.
     */
    override fun elementUpdated(element: UUID) {
        super.elementUpdated(element)
        elementWithUUID(element)?.let { value ->
            value.userInfo?.toInt()?.let {
                when {
                    // The contact-mode selection's tag. The delay is adjusted only when it is
                    // inconsistent with the chosen mode, and only then is the table reloaded to
                    // show the new delay.
                    value?.tag == "ContactMode" -> {
                        if (it != null) {
                            // DEFAULT forces the shared delay to 0. For example, switching input 2
                            // (index 1) from HOLD with a delay of 45 to DEFAULT writes 0 into
                            // contactDelay[1].
                            if (contactMode[it].enumValue == ContactMode.DEFAULT) {
                                if (contactDelay?.get(it)?.signedValue != 0) {
                                    contactDelay?.get(it)!!.signedValue = 0
                                    reloadCurrentElements()
                                }
                            } else if (contactMode[it].enumValue == ContactMode.HOLD) {
                                if (contactDelay?.get(it)?.signedValue == 0) {
                                    contactDelay?.get(it)!!.signedValue = 60
                                    reloadCurrentElements()
                                }
                            }
                        }
                    }
                    // The toggle switch's tag. A delay of exactly 1 is raised to 60 when the
                    // switch changes; every other value, including 0, is left alone.
                    value?.tag == "ContactToggleUponClosure" -> {
                        if (it != null) {
                            if (contactDelay?.get(it)?.signedValue == 1) {
                                contactDelay?.get(it)!!.signedValue = 60
                                reloadCurrentElements()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     *  Update all source selection elements (Occupancy, Outside Temperature, etc.) with the appropriate source
     *  list.  Keeps each element tied to their respective registers.
     */
    fun updateSources() {
        (elementWithTag("OutsideTemperatureSource") as? SelectionElement)?.let {
            // The outside-temperature list always starts with the network entry 127, then adds the
            // inputs that qualify.
            var array: Array<ArraySignedRegisterWrapper.ArrayEntry> = arrayOf(ArraySignedRegisterWrapper.ArrayEntry(127, getString(R.string.flx_inputs_generic_network)))

            (DeviceAccessor.fromDevice(device) as? FLXDeviceAccessor)?.let { it1 ->
                val inputCount = if (it1.isC1000()) 4 else (device as FLXDevice).MAXIMUM_NUMBER_OF_INPUTS
                // The range 0..inputCount includes 0, but n > 0 skips that pass, so inputs 1 to
                // inputCount are checked. An input qualifies when inputMode(n, false) returns 1,
                // the number InputMode.fromDeviceValue reads as TEMPERATURE. If inputs 2 and 4
                // qualify, the list becomes [127 network, 1 input 2's name, 3 input 4's name],
                // because each input's entry value is n - 1.
                for (n in 0..inputCount) {
                    if (n > 0 && it1.inputMode(n, false) == 1) {
                        array += ArraySignedRegisterWrapper.ArrayEntry(n - 1, it1.inputName(n, false))
                    }
                }
            }

            // A new wrapper with the rebuilt list replaces the element's binding. The register
            // stays OutsideTempSource, so only the offered choices change.
            it.binding = ArraySignedRegisterWrapper(device, "OutsideTempSource", array)
            reloadCurrentElements()
        }

        (elementWithTag("OccupancySource") as? SelectionElement)?.let {
            // Unlike the other two lists, this one starts empty. The network entry 127 is added
            // only if nothing else qualifies.
            var array: Array<ArraySignedRegisterWrapper.ArrayEntry> = arrayOf()

            (DeviceAccessor.fromDevice(device) as? FLXDeviceAccessor)?.let { it1 ->
                val outputCount = if (it1.isC1000()) 5 else (device as FLXDevice).MAXIMUM_NUMBER_OF_OUTPUTS
                // One entry per output, with value n - 1 + 10 and a label made by formatting the
                // network format string with n. A C1000 uses 5 outputs, which gives values 10 to
                // 14 labelled with 1 to 5.
                for (n in 0..outputCount) {
                    if (n > 0) {
                        array += ArraySignedRegisterWrapper.ArrayEntry(n - 1 + 10, String.format(getString(R.string.flx_inputs_generic_network_format), n))
                    }
                }

                // Devices other than the C1000 also get entry 9, labelled with the local schedule
                // string, placed after the output entries.
                if (!it1.isC1000()) array += ArraySignedRegisterWrapper.ArrayEntry(9, getString(R.string.flx_inputs_generic_localschedule))

                val inputCount = if (it1.isC1000()) 4 else (device as FLXDevice).MAXIMUM_NUMBER_OF_INPUTS
                for (n in 0..inputCount) {
                    // Inputs are added last, and here they qualify when inputMode returns 2, the
                    // number InputMode.fromDeviceValue reads as CONTACT. Each entry's value is
                    // again n - 1, so it cannot collide with 9 or 10 and above unless an input
                    // number reaches 10.
                    if (n > 0 && it1.inputMode(n, false) == 2) {
                        array += ArraySignedRegisterWrapper.ArrayEntry(n - 1, it1.inputName(n, false))
                    }
                }
            }

            // The list stays empty only when the accessor is not an FLXDeviceAccessor, because the
            // output loop otherwise adds at least one entry whenever the output count is positive.
            if (array.isEmpty()) array += ArraySignedRegisterWrapper.ArrayEntry(127, getString(R.string.flx_inputs_generic_network))

            it.binding = ArraySignedRegisterWrapper(device, "OccupancySource", array)
            reloadCurrentElements()
        }

        (elementWithTag("SupplyWaterSource") as? SelectionElement)?.let {
            // Built the same way as the outside-temperature list: entry 127, then every input
            // whose inputMode is 1, each with value n - 1.
            var array: Array<ArraySignedRegisterWrapper.ArrayEntry> = arrayOf(ArraySignedRegisterWrapper.ArrayEntry(127, getString(R.string.flx_inputs_generic_network)))

            (DeviceAccessor.fromDevice(device) as? FLXDeviceAccessor)?.let { it1 ->
                val inputCount = if (it1.isC1000()) 4 else (device as FLXDevice).MAXIMUM_NUMBER_OF_INPUTS
                for (n in 0..inputCount) {
                    if (n > 0 && it1.inputMode(n, false) == 1) {
                        array += ArraySignedRegisterWrapper.ArrayEntry(n - 1, it1.inputName(n, false))
                    }
                }
            }

            // Each of the three blocks reloads the table after rebinding, so one updateSources
            // call can reload up to three times.
            it.binding = ArraySignedRegisterWrapper(device, "SupplyWaterTempSource", array)
            reloadCurrentElements()
        }
    }

    /**
     * The entries are reached only through values() and the when mappings, never by name, which
     * the suppression accepts.
     */
    @Suppress("unused")
    private enum class InputMode private constructor(val value: Int, val res: Int) {
        NO_INPUT_MODE(0, R.string.flx_inputs_e_inputmode_noinputmode),
        TEMPERATURE(1, R.string.flx_inputs_e_inputmode_temperature),
        CONTACT(2, R.string.flx_inputs_e_inputmode_contact),
        PRESSURE_INH2O(3, R.string.flx_inputs_e_inputmode_pressureinh2o),
        PRESSURE_PSI(4, R.string.flx_inputs_e_inputmode_pressurepsi),
        GAS(5, R.string.flx_inputs_e_inputmode_gas),
        HUMIDITY(6, R.string.flx_inputs_e_inputmode_humidity),
        PRESSURE_PASCALS(7, R.string.flx_inputs_e_inputmode_pressurepascals),
        GAS_PPB(8, R.string.flx_inputs_e_inputmode_gasppb),
        PERCENTAGE(9, R.string.flx_inputs_e_inputmode_percentage),
        VOLTS(10, R.string.flx_inputs_e_inputmode_volts),
        CURRENT_MILLIAMPERES(11, R.string.flx_inputs_e_inputmode_currentmilliamperes),
        CURRENT_AMPERES(12, R.string.flx_inputs_e_inputmode_currentamperes),
        FREQUENCY(13, R.string.flx_inputs_e_inputmode_frequency),
        POWER(14, R.string.flx_inputs_e_inputmode_power),
        SPEED(15, R.string.flx_inputs_e_inputmode_speed),
        FLOW_CFM(16, R.string.flx_inputs_e_inputmode_flowcfm),
        FLOW_GPM(17, R.string.flx_inputs_e_inputmode_flowgpm),
        FLOW_LPS(18, R.string.flx_inputs_e_inputmode_flowlps),
        VELOCITY_FPM(19, R.string.flx_inputs_e_inputmode_velocityfpm),
        VELOCITY_MPS(20, R.string.flx_inputs_e_inputmode_velocitymps),
        LEVEL_INCHES(21, R.string.flx_inputs_e_inputmode_levelinches),
        LEVEL_FEET(22, R.string.flx_inputs_e_inputmode_levelfeet),
        LEVEL_MILLIMETERS(23, R.string.flx_inputs_e_inputmode_levelmillimeters),
        LEVEL_METERS(24, R.string.flx_inputs_e_inputmode_levelmeters),
        NO_UNIT(25, R.string.flx_inputs_e_inputmode_nounit);

        override fun toString(): String {
            // The label shown for an entry is the localized string for res, looked up on every
            // call.
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<InputMode> {
            /**
             * Keyed by the enum's own value, not the device value. fromInt(5) therefore gives GAS,
             * while fromDeviceValue(5) gives PRESSURE_INH2O.
             */
            private val map: Map<Int, InputMode> = values().associateBy(InputMode::value)
            fun fromInt(type: Int): InputMode? = map[type]

            /**
             * Device values 3 and 4 have no entry and fall to else, as does anything above 27, so
             * these read as NO_INPUT_MODE. Device value 14, for example, reads as CURRENT_AMPERES,
             * whose own value is 12.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?): InputMode = when (deviceValue) {
                0 -> NO_INPUT_MODE
                1 -> TEMPERATURE
                2 -> CONTACT
                5 -> PRESSURE_INH2O
                6 -> PRESSURE_PSI
                7 -> GAS
                8 -> HUMIDITY
                9 -> PRESSURE_PASCALS
                10 -> GAS_PPB
                11 -> PERCENTAGE
                12 -> VOLTS
                13 -> CURRENT_MILLIAMPERES
                14 -> CURRENT_AMPERES
                15 -> FREQUENCY
                16 -> POWER
                17 -> SPEED
                18 -> FLOW_CFM
                19 -> FLOW_GPM
                20 -> FLOW_LPS
                21 -> VELOCITY_FPM
                22 -> VELOCITY_MPS
                23 -> LEVEL_INCHES
                24 -> LEVEL_FEET
                25 -> LEVEL_MILLIMETERS
                26 -> LEVEL_METERS
                27 -> NO_UNIT
                else -> NO_INPUT_MODE
            }

            /**
             * The exact inverse of fromDeviceValue for every entry, so a mode read from the device
             * and written back keeps its register value. The when is exhaustive, so adding an
             * entry means adding a case here too.
             */
            override fun toDeviceValue(value: InputMode, linkedWrappers: Map<String, Wrapper>?) = when (value) {
                NO_INPUT_MODE -> 0
                TEMPERATURE -> 1
                CONTACT -> 2
                PRESSURE_INH2O -> 5
                PRESSURE_PSI -> 6
                GAS -> 7
                HUMIDITY -> 8
                PRESSURE_PASCALS -> 9
                GAS_PPB -> 10
                PERCENTAGE -> 11
                VOLTS -> 12
                CURRENT_MILLIAMPERES -> 13
                CURRENT_AMPERES -> 14
                FREQUENCY -> 15
                POWER -> 16
                SPEED -> 17
                FLOW_CFM -> 18
                FLOW_GPM -> 19
                FLOW_LPS -> 20
                VELOCITY_FPM -> 21
                VELOCITY_MPS -> 22
                LEVEL_INCHES -> 23
                LEVEL_FEET -> 24
                LEVEL_MILLIMETERS -> 25
                LEVEL_METERS -> 26
                NO_UNIT -> 27
            }

            /**
             * Offers all 26 entries in declaration order. No isValid override is shown here, so
             * none are filtered out.
             */
            override fun enumValues(): Array<InputMode> = values()
        }
    }


    //#region Enums
    private enum class InputModePre720(val value: Int, val res: Int) {
        NO_INPUT_MODE(0, R.string.flx_inputs_e_inputmode_noinputmode),
        TEMPERATURE(1, R.string.flx_inputs_e_inputmode_temperature),
        CONTACT(2, R.string.flx_inputs_e_inputmode_contact),
        PRESSURE_INH2O(3, R.string.flx_inputs_e_inputmode_pressureinh2o),
        PRESSURE_PSI(4, R.string.flx_inputs_e_inputmode_pressurepsi),
        GAS(5, R.string.flx_inputs_e_inputmode_gas),
        HUMIDITY(6, R.string.flx_inputs_e_inputmode_humidity);

        companion object : DeviceMappedEnum<InputModePre720> {
            /**
             * Like InputMode's map, keyed by the enum's own value and not by the device value.
             */
            private val map = InputModePre720.values().associateBy(InputModePre720::value)
            fun fromInt(type: Int) = map[type]

            // The device encodes these modes with values that differ from the enum's own values
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?): InputModePre720 {
                // Device values 0, 3, 4 and anything from 9 up all read as NO_INPUT_MODE. An input
                // that a newer firmware had set to device value 9 therefore shows as having no
                // mode here.
                return when (deviceValue) {
                    1 -> TEMPERATURE
                    2 -> CONTACT
                    5 -> PRESSURE_INH2O
                    6 -> PRESSURE_PSI
                    7 -> GAS
                    8 -> HUMIDITY
                    else -> NO_INPUT_MODE
                }
            }

            /**
             * Matches the first seven cases of InputMode.toDeviceValue, so both lists write the
             * same numbers for the modes they share.
             */
            override fun toDeviceValue(value: InputModePre720, linkedWrappers: Map<String, Wrapper>?): Int {
                return when (value) {
                    NO_INPUT_MODE -> 0
                    TEMPERATURE -> 1
                    CONTACT -> 2
                    PRESSURE_INH2O -> 5
                    PRESSURE_PSI -> 6
                    GAS -> 7
                    HUMIDITY -> 8
                }
            }

            override fun enumValues(): Array<InputModePre720> = InputModePre720.values()
        }

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }
    }

    /**
     * The two-choice list used only for a C1000's third input.
     */
    private enum class DigitalInputMode(val value: Int, val res: Int) {
        NO_DIGITAL_INPUT_MODE(0, R.string.flx_inputs_e_inputmode_noinputmode),
        CONTACT(1, R.string.flx_inputs_e_inputmode_contact);

        companion object : DeviceMappedEnum<DigitalInputMode> {
            private val map = DigitalInputMode.values().associateBy(DigitalInputMode::value)
            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?): DigitalInputMode {
                // Any device value other than 2 reads as NO_DIGITAL_INPUT_MODE. An input set to
                // temperature (1) or to an analog mode therefore shows as having no mode in this
                // list.
                return if (deviceValue != 2) {
                    NO_DIGITAL_INPUT_MODE
                } else {
                    CONTACT
                }
            }

            /**
             * CONTACT writes 2, not its own value 1, which is the number InputMode and
             * InputModePre720 also read as CONTACT.
             */
            override fun toDeviceValue(value: DigitalInputMode, linkedWrappers: Map<String, Wrapper>?): Int {
                return when (value) {
                    NO_DIGITAL_INPUT_MODE -> 0
                    CONTACT -> 2
                }
            }

            override fun enumValues(): Array<DigitalInputMode> = DigitalInputMode.values()
        }

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }
    }

    /**
     * Choices for the contact display text stored in AnalogInputRangeMinN.
     */
    private enum class ContactDisplayText(val value: Int, val res: Int) {
        CLOSED(0, R.string.flx_inputs_e_contactdisplaytext_closed),
        ON(1, R.string.flx_inputs_e_contactdisplaytext_on),
        OFF(2, R.string.flx_inputs_e_contactdisplaytext_off),
        YES(3, R.string.flx_inputs_e_contactdisplaytext_yes),
        NO(4, R.string.flx_inputs_e_contactdisplaytext_no);

        companion object : DeviceMappedEnum<ContactDisplayText> {
            private val map = ContactDisplayText.values().associateBy(ContactDisplayText::value)
            fun fromInt(type: Int) = map[type]

            /**
             * Device values map one-to-one onto the enum's own values. Anything outside 0 to 4,
             * for example 7, yields null rather than a default.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?): ContactDisplayText? {
                return fromInt(deviceValue)
            }

            override fun toDeviceValue(value: ContactDisplayText, linkedWrappers: Map<String, Wrapper>?): Int {
                return value.value
            }

            override fun enumValues(): Array<ContactDisplayText> = ContactDisplayText.values()
        }

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }
    }

    /**
     * The signal-type list for the temperature source selection. Its values match
     * AnalogInputSignalType one-to-one; only isValid differs.
     */
    private enum class AnalogInputSignalTypeForTemperature(val value: Int, val res: Int) {
        VDC_0_5(0, R.string.flx_inputs_e_analoginputsignaltype_0to5vdc),
        VDC_1_5(1, R.string.flx_inputs_e_analoginputsignaltype_1to5vdc),
        MA_4_20(2, R.string.flx_inputs_e_analoginputsignaltype_4to20ma),
        VDC_05_45(3, R.string.flx_inputs_e_analoginputsignaltype_0p5to4p5vdc),
        MA_0_20(4, R.string.flx_inputs_e_analoginputsignaltype_0to20ma),
        THERM_10K_TYPE3(5, R.string.flx_inputs_e_analoginputsignaltype_therm10ktype3),
        SETPOINT_PL_RS(6, R.string.flx_inputs_e_analoginputsignaltype_setpointplrs),
        VDC_0_10(7, R.string.flx_inputs_e_analoginputsignaltype_0to10vdc);

        companion object : DeviceMappedEnum<AnalogInputSignalTypeForTemperature> {
            private val map = AnalogInputSignalTypeForTemperature.values().associateBy(AnalogInputSignalTypeForTemperature::value)
            fun fromInt(type: Int) = map[type]

            /**
             * Returns null for a register value outside 0 to 7.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?): AnalogInputSignalTypeForTemperature? {
                return fromInt(deviceValue)
            }

            override fun toDeviceValue(value: AnalogInputSignalTypeForTemperature, linkedWrappers: Map<String, Wrapper>?): Int {
                return value.value
            }

            /**
             * Rejects entries by firmware and hardware. On software 700, anything above VDC_05_45
             * (3) is rejected. On 730, SETPOINT_PL_RS and VDC_0_10 fail the second check, because
             * both exceed 5 and 730 is below 740. VDC_0_10 also needs hardwareVersion to equal
             * 0x19, whatever the software version.
             */
            override fun isValid(element: AnalogInputSignalTypeForTemperature, device: Device): Boolean {
                if (device.softwareVersion < 720 && element.value > VDC_05_45.value) return false
                if (device.softwareVersion < 740 && element.value > THERM_10K_TYPE3.value) return false
                if (device.hardwareVersion != 0x19 && element == VDC_0_10) return false
                return true
            }

            override fun enumValues(): Array<AnalogInputSignalTypeForTemperature> = AnalogInputSignalTypeForTemperature.values()
        }

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }
    }

    /**
     * The signal-type list shared by every non-temperature source selection. Unlike the enums
     * above, it is not private.
     */
    enum class AnalogInputSignalType(val value: Int, val res: Int) {
        VDC_0_5(0, R.string.flx_inputs_e_analoginputsignaltype_0to5vdc),
        VDC_1_5(1, R.string.flx_inputs_e_analoginputsignaltype_1to5vdc),
        MA_4_20(2, R.string.flx_inputs_e_analoginputsignaltype_4to20ma),
        VDC_05_45(3, R.string.flx_inputs_e_analoginputsignaltype_0p5to4p5vdc),
        MA_0_20(4, R.string.flx_inputs_e_analoginputsignaltype_0to20ma),
        THERM_10K_TYPE3(5, R.string.flx_inputs_e_analoginputsignaltype_therm10ktype3),
        SETPOINT_PL_RS(6, R.string.flx_inputs_e_analoginputsignaltype_setpointplrs),
        VDC_0_10(7, R.string.flx_inputs_e_analoginputsignaltype_0to10vdc);

        companion object : DeviceMappedEnum<AnalogInputSignalType> {
            private val map = AnalogInputSignalType.values().associateBy(AnalogInputSignalType::value)
            fun fromInt(type: Int) = map[type]

            /**
             * Like the temperature list, returns null for a register value outside 0 to 7.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?): AnalogInputSignalType? {
                return fromInt(deviceValue)
            }

            override fun toDeviceValue(value: AnalogInputSignalType, linkedWrappers: Map<String, Wrapper>?): Int {
                return value.value
            }

            /**
             * The same checks as the temperature list, in the same order, with one more.
             */
            override fun isValid(element: AnalogInputSignalType, device: Device): Boolean {
                if (device.softwareVersion < 720 && element.value > VDC_05_45.value) return false
                if (device.softwareVersion < 740 && element.value > THERM_10K_TYPE3.value) return false
                // THERM_10K_TYPE3 is always rejected here, so only the temperature-specific
                // selection can offer it.
                if (element == THERM_10K_TYPE3) return false
                if (device.hardwareVersion != 0x19 && element == VDC_0_10) return false
                return true
            }

            override fun enumValues(): Array<AnalogInputSignalType> = AnalogInputSignalType.values()
        }

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }
    }

    /**
     * Contact behaviour stored in AnalogInputSignalTypeN, the same register that holds the signal
     * type for analog modes. Its values are the register values themselves.
     */
    enum class ContactMode(val value: Int, val res: Int) {
        DEFAULT(0, R.string.flx_inputs_e_contactmode_default),
        HOLD(1, R.string.flx_inputs_e_contactmode_hold),
        TOGGLE(2, R.string.flx_inputs_e_contactmode_toggle);

        companion object : DeviceMappedEnum<ContactMode> {
            private val map = ContactMode.values().associateBy(ContactMode::value)
            fun fromInt(type: Int) = map[type]

            /**
             * An identity mapping through the map, so values other than 0 to 2 yield null.
             * elementUpdated's checks for DEFAULT and HOLD both fail then, and the delay is left
             * unchanged.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?): ContactMode? {
                return fromInt(deviceValue)
            }

            override fun toDeviceValue(value: ContactMode, linkedWrappers: Map<String, Wrapper>?): Int {
                return value.value
            }

            override fun enumValues(): Array<ContactMode> = ContactMode.values()
        }

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }
    }
}
