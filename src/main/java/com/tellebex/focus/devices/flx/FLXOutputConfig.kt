/*
 * Builds the settings page for one output of an FLX controller as table sections whose rows are
 * each bound to a device register through a wrapper. initializeSections takes the output number
 * from userInfo, creates wrappers whose register names end in that number, then adds the source,
 * setup, backup, lead/lag, binding and auto-override sections. Each row's visibility comes from a
 * helper object that is given this fragment and the wrappers it needs. Several rows share one
 * register (OutputBand, OutputBinding, SetpointReset, OutputActionType, OutputLogic) and show it
 * through a different enum, unit or bit range. After a row changes, elementUpdated adjusts
 * dependent registers, and the nested enums map each choice to a device integer and a display
 * string.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.FLXDevice
import com.tellebex.focus.focus.Register
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.SwitchElement
import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.table.SelectionBinding
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.ArrayBitMaskSignedRegisterWrapper
import com.tellebex.focus.utilities.ArraySignedRegisterWrapper
import com.tellebex.focus.utilities.BitMaskSignedRegisterWrapper
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.DividedSignedRegisterWrapper
import com.tellebex.focus.utilities.EnumBitMaskSignedRegisterWrapper
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedRegisterWrapper
import com.tellebex.focus.utilities.StringGenerator
import java.util.UUID

/**
 * The lateinit fields are assigned only in initializeSections. elementUpdated reads them, so it
 * depends on initializeSections having run to the point where they are set.
 */
class FLXOutputConfig : DeviceConfigCategoryFragment() {
    /**
     * Typed as SelectionBinding because it holds either the OutputSource or the
     * OutputSourceNoBackup wrapper, depending on firmware. elementUpdated reads its raw value only
     * when it is also a SignedRegisterWrapper.
     */
    lateinit var outputSource: SelectionBinding
    /**
     * Kept as a field so elementUpdated can test whether the chosen network index lies in 7..14.
     */
    lateinit var outputSourceNetwork: ArraySignedRegisterWrapper
    /**
     * Kept as a field so elementUpdated can write a corrected condition back when the source is
     * occupancy.
     */
    lateinit var autoOverrideCondition: EnumSignedRegisterWrapper<AutoOverrideCondition>
    /**
     * ExerciseOutputs has no output suffix, so the page of every output edits the same register.
     */
    lateinit var setupExerciseOutputs: SignedRegisterWrapper
    /**
     * Also a shared register with no output suffix. elementUpdated fills it with the register's
     * default when exercising is switched on while it reads zero.
     */
    private lateinit var setupExerciseInterval: DividedSignedRegisterWrapper


    /**
     * Builds the page of one output. The page is opened with the 1-based output number as
     * userInfo, and every output register is read under that number.
     */
    override fun initializeSections() {
        super.initializeSections()
        // Any accessor other than FLXDeviceAccessor returns here, before any section or field is
        // set up. In that case the page shows only what super.initializeSections added.
        val deviceAccessor = DeviceAccessor.fromDevice(device) as? FLXDeviceAccessor ?: return
        // A missing userInfo falls back to output 1, so register names such as "OutputSourceType1"
        // are used.
        val n = userInfo ?: 1
        // Backup as a source exists from firmware 720 on.
        outputSource = if (device.softwareVersion >= 720) EnumSignedRegisterWrapper(device, "OutputSourceType$n", OutputSource)
            else EnumSignedRegisterWrapper(device, "OutputSourceType$n", OutputSourceNoBackup)
        // A C1000 always gets 4 inputs. Every other model casts device to FLXDevice and reads its
        // maximum, so on those models the device must be an FLXDevice or the cast throws.
        val inputCount = if (deviceAccessor.isC1000) 4 else (device as FLXDevice).MAXIMUM_NUMBER_OF_INPUTS
        // Only a C1000 below firmware 720 is limited to 5 outputs. A C1000 at 720 or later and
        // every other model use the FLXDevice maximum.
        val outputCount = if (device.softwareVersion < 720 && deviceAccessor.isC1000) 5 else (device as FLXDevice).MAXIMUM_NUMBER_OF_OUTPUTS
        // Outputs above the analog offset are analog (or virtual) outputs.
        val analogOffset = if (deviceAccessor.isC1000) 4 else 5
        // Local sources and proofs are the inputs, 0-based, listed by their names.
        val inputs = { Array(inputCount) { ArraySignedRegisterWrapper.ArrayEntry(it, deviceAccessor.inputName(it + 1)) } }
        // Sixteen entries with stored indexes 0..15 and labels numbered 1..16, so index 6 is shown
        // as network variable 7.
        val networkVariables = { Array(16) { ArraySignedRegisterWrapper.ArrayEntry(it, getString(R.string.flx_output_source_network_fmt, it + 1)) } }
        // The other outputs, 0-based, listed by their names.
        val otherOutputs = (1..outputCount).filter { it != n }.map { ArraySignedRegisterWrapper.ArrayEntry(it - 1, deviceAccessor.outputName(it)) }
        // A local value, not a field, but it is passed to many visibility checks so they can judge
        // the chosen input.
        val outputSourceLocal = ArraySignedRegisterWrapper(device, "OutputLocalSource$n", inputs())
        outputSourceNetwork = ArraySignedRegisterWrapper(device, "OutputNetworkSource$n", networkVariables())
        autoOverrideCondition = EnumSignedRegisterWrapper(device, "AutoOverrideCondition$n", AutoOverrideCondition)
        // Plain signed wrapper; the switch row and elementUpdated read it through boolValue.
        setupExerciseOutputs = SignedRegisterWrapper(device, "ExerciseOutputs")
        // The divisor of 1 keeps the raw register value as whole days.
        setupExerciseInterval = DividedSignedRegisterWrapper(device, "ExerciseInterval", 1, Register.Units.DAYS)
        // Both action wrappers wrap the same OutputActionType register. Raw value 1 reads as PI
        // loop here and as proportional in the next wrapper; the visibility checks decide which
        // row is shown.
        val setupAction = EnumSignedRegisterWrapper(device, "OutputActionType$n", SetupAction)
        // Both setupAction and setupActionProp are passed on to different visibility checks, so a
        // change in either row changes the same register.
        val setupActionProp = EnumSignedRegisterWrapper(device, "OutputActionType$n", SetupActionProp)
        // Declared as SelectionBinding so both enum wrappers fit. The pre-720 enum has no CUSTOM
        // entry (value 3), so the custom min and max rows have nothing to key on there.
        val setupRange: SelectionBinding = if (device.softwareVersion >= 720) EnumSignedRegisterWrapper(device, "AnalogOutputRange$n", AnalogOutputRange)
            else EnumSignedRegisterWrapper(device, "AnalogOutputRange$n", AnalogOutputRangePre720)
        // SetpointResetN holds the setpoint mode in bits 0-1, the reset input in bits 2-6 and the
        // reset network variable in bits 8-12.
        val setupSetpointMode = EnumBitMaskSignedRegisterWrapper(device, "SetpointReset$n", 0..1, SetpointMode)
        // Five bits hold indexes 0..31, which covers every 0-based input index.
        val setupLocalInput = ArrayBitMaskSignedRegisterWrapper(device, "SetpointReset$n", 2..6, inputs())
        // Bits 8-12 also hold 0..31, enough for the 16 network indexes 0..15.
        val setupNetworkVariable = ArrayBitMaskSignedRegisterWrapper(device, "SetpointReset$n", 8..12, networkVariables())
        // OutputBindingN holds the enable flag in bit 0, the binding type in bits 1-2, the bound
        // output, input or network variable in bits 3-7, the condition in bit 8 and the action in
        // bit 9. Disabling clears the whole register.
        val outputBindingEnabled = BitMaskSignedRegisterWrapper(device, "OutputBinding$n", 0..0)
        // Two bits hold 0..3; BindingType uses 0..2.
        val outputBindingType = EnumBitMaskSignedRegisterWrapper(device, "OutputBinding$n", 1..2, BindingType)
        // Outputs whose source type reads OFF are left out of this list. The list is fixed when
        // the page is built, so changing another output's source shows here only after the page is
        // rebuilt.
        val outputBindingWhenLocalOutput = ArrayBitMaskSignedRegisterWrapper(device, "OutputBinding$n", 3..7,
            otherOutputs.filter { deviceAccessor.outputSourceType(it.index + 1, false) != OutputSource.OFF.value }.toTypedArray())
        // Only inputs whose inputMode equals 2 are offered. Like the output list, this is fixed
        // when the page is built.
        val outputBindingWhenLocalInput = ArrayBitMaskSignedRegisterWrapper(device, "OutputBinding$n", 3..7,
            inputs().filter { deviceAccessor.inputMode(it.index + 1, false) == 2 }.toTypedArray())
        // All three "when" wrappers cover bits 3-7. One raw value therefore reads as an output, an
        // input or a network index, depending on the binding type in bits 1-2.
        val outputBindingWhenNetworkVariable = ArrayBitMaskSignedRegisterWrapper(device, "OutputBinding$n", 3..7, networkVariables())
        // LeadLagMode has no output suffix, so it is shared between outputs. The run-time row's
        // visibility check reads it.
        val setupLeadLagMode = EnumSignedRegisterWrapper(device, "LeadLagMode", LeadLagMode)
        // The band rows share one band register, each shown in the units of one input mode.
        val bandText = StringGenerator(SetupBandText(setupAction, this))
        // For an input mode and a HiddenFuncMode, this returns the predicate a band row uses as
        // its hidden check. It hands HiddenFuncInputModeCheck the setpoint mode, both reset
        // wrappers and the local source, so the check can see which input feeds this output.
        val hiddenFuncForInputMode: (Int, HiddenFuncMode) -> () -> Boolean = { inputMode, mode ->
            HiddenFuncInputModeCheck(mode, this, setupSetpointMode, inputMode, deviceAccessor, setupLocalInput, setupNetworkVariable, outputSourceLocal)
        }
        // Stored in a variable because the percent row and the PI-loop default row both bind to
        // it. The factor argument is 10 for percent, while other band rows use 100 (relative °C)
        // or 1 (ppm, %RH).
        val setupPercentBand = CustomUnsignedRegisterWrapper(device, "OutputBand$n", Register.Units.PERCENT, 10, null, null)
        // Bound by both the proportional-band row and the PI-loop old-setpoint row, on the
        // separate OutputPropBand register.
        val setupPercentPropBand = CustomUnsignedRegisterWrapper(device, "OutputPropBand$n", Register.Units.PERCENT, 10, null, null)

        // Of the three source rows, two carry tags so that elementUpdated can recognize them with
        // elementWithTag.
        sections.add(Section(getString(R.string.flx_output_source),
            SelectionElement {
                // elementUpdated compares the changed element with the one found under this tag.
                it.tag = "OutputSource"
                it.text = getString(R.string.flx_output_source)
                // Changing the source type runs OutputSourceLocalForceValid, which receives the
                // local-source wrapper.
                it.onUpdated = OutputSourceLocalForceValid(this@FLXOutputConfig, outputSourceLocal)
                it.binding = outputSource
            },
            SelectionElement {
                it.text = getString(R.string.flx_output_source_local)
                // The local-source row's visibility depends only on this fragment's state.
                it.hidden = OutputSourceLocalHidden(this@FLXOutputConfig)
                // A change to the local input runs OutputSourceLocalReload, so rows that depend on
                // the chosen input can be refreshed.
                it.onUpdated = OutputSourceLocalReload(this@FLXOutputConfig)
                it.binding = outputSourceLocal
            },
            SelectionElement {
                // elementUpdated also matches this tag, because choosing a network index in 7..14
                // counts as an occupancy source.
                it.tag = "OutputSourceNetwork"
                it.text = getString(R.string.flx_output_source_network)
                it.hidden = OutputSourceNetworkHidden(this@FLXOutputConfig)
                // A change of network index runs OutputSourceNetworkReload on this fragment.
                it.onUpdated = OutputSourceNetworkReload(this@FLXOutputConfig)
                it.binding = outputSourceNetwork
            },
        ))
        // Every row in this section, including the band rows, shares the section and shows or
        // hides itself independently.
        sections.add(Section(getString(R.string.flx_output_setup),
            // Temperature sources give heating/cooling logic, other analog inputs reverse/direct.
            SelectionElement {
                it.text = getString(R.string.flx_output_setup_logic)
                // Its visibility check gets the accessor and the local-source wrapper, so it can
                // judge the chosen input.
                it.hidden = OutputLogicHeatCoolHidden(this@FLXOutputConfig, deviceAccessor, outputSourceLocal)
                // This row and the next one bind the same OutputLogic register. Raw 0 and 1 read
                // as heating and cooling here, and as reverse and direct below.
                it.binding = EnumSignedRegisterWrapper(device, "OutputLogic$n", SetupLogicHC)
            },
            SelectionElement {
                it.text = getString(R.string.flx_output_setup_logic)
                it.hidden = OutputLogicReverseDirectHidden(this@FLXOutputConfig, deviceAccessor, outputSourceLocal)
                // A separate wrapper on the same register, so writing either row changes the one
                // value.
                it.binding = EnumSignedRegisterWrapper(device, "OutputLogic$n", SetupLogicRD)
            },
            SelectionElement {
                it.text = getString(R.string.flx_output_setup_outputon)
                // Three rows share OutputContactAction. This one labels 0 and 1 by contact state,
                // and its check is the only one of the three that takes the local source.
                it.hidden = OutputContactActionHidden(this@FLXOutputConfig, deviceAccessor, outputSourceLocal)
                it.binding = EnumSignedRegisterWrapper(device, "OutputContactAction$n", SetupOutputContactAction)
            },
            SelectionElement {
                it.text = getString(R.string.flx_output_setup_outputon)
                it.hidden = OutputContactActionOccHidden(this@FLXOutputConfig)
                // Same register, labelled by occupancy. Its visibility check gets only the
                // fragment.
                it.binding = EnumSignedRegisterWrapper(device, "OutputContactAction$n", SetupOutputContactActionOcc)
            },
            SelectionElement {
                it.text = getString(R.string.flx_output_setup_outputon)
                it.hidden = OutputContactActionOnHidden(this@FLXOutputConfig)
                // Same register, labelled on or off.
                it.binding = EnumSignedRegisterWrapper(device, "OutputContactAction$n", SetupOutputContactActionOn)
            },
            SelectionElement {
                it.text = getString(R.string.flx_output_setup_setpointmode)
                // The setpoint-mode row uses OutputSourceAllowed, with the accessor and the local
                // source, as its hidden check.
                it.hidden = OutputSourceAllowed(this@FLXOutputConfig, deviceAccessor, outputSourceLocal)
                // SetpointResetForce gets the mode and the local-input wrappers, which lie in bits
                // 0-1 and 2-6 of the same register.
                it.onUpdated = SetpointResetForce(setupSetpointMode, setupLocalInput)
                it.binding = setupSetpointMode
            },
            SelectionElement {
                it.text = getString(R.string.flx_output_setup_resetlocal)
                // Visibility here depends on the setpoint mode in bits 0-1.
                it.hidden = OutputResetLocalInputHidden(this@FLXOutputConfig, setupSetpointMode)
                it.binding = setupLocalInput
            },
            SelectionElement {
                it.text = getString(R.string.flx_output_setup_resetnetwork)
                // Also hidden by the setpoint mode; this row edits bits 8-12 of the shared
                // register.
                it.hidden = OutputResetNetworkVariableHidden(this@FLXOutputConfig, setupSetpointMode)
                it.binding = setupNetworkVariable
            },
            SignedInputElement {
                it.text = getString(R.string.flx_output_setup_setpoint)
                // Unlike most checks, this one also receives the output number n.
                it.hidden = OutputSetpointHidden(this@FLXOutputConfig, deviceAccessor, outputSourceLocal, n)
                // A plain signed wrapper on the per-output setpoint register.
                it.binding = SignedRegisterWrapper(device, "OutputSetpoints$n")
            },
            // Action is differential or PI loop; from a network math variable it is differential or
            // proportional.
            SelectionElement {
                // These tags tell the two action rows apart even though both wrap
                // OutputActionType$n.
                it.tag = "Action"
                it.text = getString(R.string.flx_output_setup_action)
                // Its visibility check is given the accessor and the local source.
                it.hidden = OutputActionHidden(this@FLXOutputConfig, deviceAccessor, outputSourceLocal)
                it.binding = setupAction
            },
            SelectionElement {
                it.tag = "ActionProp"
                it.text = getString(R.string.flx_output_setup_action)
                // Uses its own visibility class, with the same arguments as the action row above.
                it.hidden = OutputActionPropHidden(this@FLXOutputConfig, deviceAccessor, outputSourceLocal)
                it.binding = setupActionProp
            },
            SignedInputElement { TemperatureBandElementInit(bandText, hiddenFuncForInputMode, CustomUnsignedRegisterWrapper(device, "OutputBand$n", Register.Units.DEG_C_RELATIVE, 100, null, null))(it) },
            SignedInputElement { PercentBandElementInit(bandText, setupPercentBand, hiddenFuncForInputMode, setupAction)(it) },
            SignedInputElement { SetupPercentPropBandWithActionElement(bandText, setupPercentPropBand, hiddenFuncForInputMode, setupAction)(it) },
            SignedInputElement {
                // This row and the next take their label from bandText and bind the shared percent
                // wrappers. They differ only in their hidden check.
                it.textBinding = bandText
                // Hidden through the DEFAULT path, using the input-mode predicate factory and the
                // action wrapper.
                it.hidden = SetupPiLoopDefaultHidden(hiddenFuncForInputMode, setupAction)
                it.binding = setupPercentBand
            },
            SignedInputElement {
                it.textBinding = bandText
                // Hidden through the OLD_SETPOINT path, using the same factory and action.
                it.hidden = SetupPiLoopOldSetpointHidden(hiddenFuncForInputMode, setupAction)
                // Binds OutputPropBand$n, not OutputBand$n.
                it.binding = setupPercentPropBand
            },
            SignedInputElement { SetupPressureInH2OBandElement(bandText, hiddenFuncForInputMode, CustomUnsignedRegisterWrapper(device, "OutputBand$n", Register.Units.INH2O, 100, null, null))(it) },
            SignedInputElement { SetupPressurePSIBandElement(bandText, hiddenFuncForInputMode, CustomUnsignedRegisterWrapper(device, "OutputBand$n", Register.Units.PSI, 10, null, null))(it) },
            SignedInputElement { SetupGasPPMBandElement(bandText, hiddenFuncForInputMode, CustomUnsignedRegisterWrapper(device, "OutputBand$n", Register.Units.PPM, 1, null, null))(it) },
            SignedInputElement { SetupHumRHBandElement(bandText, hiddenFuncForInputMode, CustomUnsignedRegisterWrapper(device, "OutputBand$n", Register.Units.PERCENT_RH, 1, null, null))(it) },
            SignedInputElement { SetupPressurePaBandElement(bandText, hiddenFuncForInputMode, CustomUnsignedRegisterWrapper(device, "OutputBand$n", Register.Units.PASCALS, 10, null, null))(it) },
            SignedInputElement { SetupGasPPBBandElement(bandText, hiddenFuncForInputMode, CustomUnsignedRegisterWrapper(device, "OutputBand$n", Register.Units.PPB, 1, null, null))(it) },
            SignedInputElement { SetupPercent1DecBandElement(bandText, hiddenFuncForInputMode, CustomUnsignedRegisterWrapper(device, "OutputBand$n", Register.Units.PERCENT, 10, null, null))(it) },
            SignedInputElement { SetupVoltsBandElement(bandText, hiddenFuncForInputMode, CustomUnsignedRegisterWrapper(device, "OutputBand$n", Register.Units.VOLTS, 10, null, null))(it) },
            SignedInputElement { SetupCurrentMaBandElement(bandText, hiddenFuncForInputMode, CustomUnsignedRegisterWrapper(device, "OutputBand$n", Register.Units.MILLIAMPERES, 10, null, null))(it) },
            SignedInputElement { SetupCurrentABandElement(bandText, hiddenFuncForInputMode, CustomUnsignedRegisterWrapper(device, "OutputBand$n", Register.Units.AMPERES, 10, null, null))(it) },
            SignedInputElement { OutputNoUnitBandElement(bandText, hiddenFuncForInputMode, CustomUnsignedRegisterWrapper(device, "OutputBand$n", Register.Units.NONE, 10, null, null))(it) },
            SignedInputElement {
                it.text = getString(R.string.flx_output_setup_integral)
                // Also given setupActionProp, so it can depend on the action as read through the
                // proportional enum.
                it.hidden = OutputIntegralHidden(this@FLXOutputConfig, deviceAccessor, outputSourceLocal, setupActionProp)
                // The divisor of 1 keeps the raw register value as whole minutes.
                it.binding = DividedSignedRegisterWrapper(device, "OutputIntegral$n", 1, Register.Units.MIN)
            },
            // Analog outputs only: pulsed (PI loop), range and, for a custom range, its limits.
            SwitchElement {
                it.text = getString(R.string.flx_output_setup_pulsed)
                // Receives n and analogOffset so it can tell whether this output lies above the
                // analog offset. It also receives the action wrapper.
                it.hidden = OutputPulsedHidden(this@FLXOutputConfig, n, analogOffset, setupAction, deviceAccessor)
                // Switch bound to a plain signed register, read as on or off.
                it.binding = SignedRegisterWrapper(device, "OutputPulsed$n")
            },
            SelectionElement {
                it.text = getString(R.string.flx_output_setup_range)
                // Range uses the firmware-specific wrapper chosen above, so firmware below 720
                // offers three ranges and 720 or later offers four.
                it.hidden = OutputRangeHidden(this@FLXOutputConfig, n, analogOffset, deviceAccessor)
                it.binding = setupRange
            },
            SignedInputElement {
                it.text = getString(R.string.flx_output_setup_rangemin)
                // The min and max checks also receive setupRange, so their visibility can depend
                // on the selected range.
                it.hidden = OutputRangeMinHidden(this@FLXOutputConfig, setupRange, n, analogOffset, deviceAccessor)
                // The factor 10 is the same one given to the VOLTS band wrapper.
                it.binding = CustomSignedRegisterWrapper(device, "AnalogOutputRangeMin$n", Register.Units.VOLTS, 10)
            },
            SignedInputElement {
                it.text = getString(R.string.flx_output_setup_rangemax)
                it.hidden = OutputRangeMaxHidden(this@FLXOutputConfig, setupRange, n, analogOffset, deviceAccessor)
                // Same unit and factor as the minimum, on its own register.
                it.binding = CustomSignedRegisterWrapper(device, "AnalogOutputRangeMax$n", Register.Units.VOLTS, 10)
            },
        ))
        // This section is given its own hidden check, OutputBackupSectionHidden(this), in addition
        // to the checks on each row.
        sections.add(Section(getString(R.string.flx_output_backup), OutputBackupSectionHidden(this),
            SelectionElement {
                it.text = getString(R.string.flx_output_backup_sourceproof)
                it.hidden = OutputSourceProofHidden(this@FLXOutputConfig)
                // SourceProofID has no output suffix. It stores a 0-based input index chosen from
                // the same input list as the local source.
                it.binding = ArraySignedRegisterWrapper(device, "SourceProofID", inputs())
            },
            SelectionElement {
                it.text = getString(R.string.flx_output_backup_backupproof)
                it.hidden = OutputBackupProofHidden(this@FLXOutputConfig)
                // Uses the same 0-based input list as the source proof.
                it.binding = ArraySignedRegisterWrapper(device, "BackupProofID", inputs())
            },
            SelectionElement {
                it.text = getString(R.string.flx_output_backup_backupsource)
                it.hidden = OutputBackupSourceHidden(this@FLXOutputConfig)
                // Offers every other output, whatever its source type, using 0-based output
                // indexes.
                it.binding = ArraySignedRegisterWrapper(device, "BackupSource", otherOutputs.toTypedArray())
            },
            SwitchElement {
                // elementUpdated reacts to this tag by filling the exercise interval when it is
                // zero.
                it.tag = "ExerciseOutputs"
                it.text = getString(R.string.flx_output_backup_exerciseoutputs)
                it.hidden = OutputExerciseOutputsHidden(this@FLXOutputConfig)
                it.binding = setupExerciseOutputs
            },
            SignedInputElement {
                it.text = getString(R.string.flx_output_backup_exerciseinterval)
                it.hidden = OutputExerciseIntervalHidden(this@FLXOutputConfig)
                // Bound to the field that elementUpdated writes.
                it.binding = setupExerciseInterval
            },
            SignedInputElement {
                it.text = getString(R.string.flx_output_backup_exerciseduration)
                it.hidden = OutputExerciseDurationHidden(this@FLXOutputConfig)
                // A shared register with no output suffix, read in whole minutes.
                it.binding = DividedSignedRegisterWrapper(device, "ExerciseDuration", 1, Register.Units.MIN)
            },
        ))
        // Lead/lag between the source output and its backup.
        sections.add(Section(getString(R.string.flx_output_leadlag), OutputLeadLagSectionHidden(this),
            SelectionElement {
                it.text = getString(R.string.flx_output_leadlag_mode)
                // The mode is a field-like local that the run-time row's check also reads.
                it.hidden = OutputLeadLagModeHidden(this@FLXOutputConfig)
                it.binding = setupLeadLagMode
            },
            SignedInputElement {
                it.text = getString(R.string.flx_output_leadlag_runtime)
                // Visibility follows the lead/lag mode wrapper; hours with a divisor of 1.
                it.hidden = OutputLeadLagRunTimeHidden(this@FLXOutputConfig, setupLeadLagMode)
                it.binding = DividedSignedRegisterWrapper(device, "LeadLagRunTime", 1, Register.Units.HOURS)
            },
            // Which of the two outputs leads is changed on the device, so only while connected.
            SwitchElement {
                it.text = getString(R.string.flx_output_leadlag_sourceislead)
                it.hidden = OutputSourceIsLeadHidden(this@FLXOutputConfig)
                // A shared register with no output suffix, switched as on or off.
                it.binding = SignedRegisterWrapper(device, "SourceIsLead")
            },
        ))
        // The binding section has no section-level hidden check, so its enable switch is always
        // present.
        sections.add(Section(getString(R.string.flx_output_binding),
            SwitchElement {
                it.text = getString(R.string.flx_output_binding_enable)
                // The enable switch has no hidden check. Every other binding row is hidden through
                // this wrapper.
                it.binding = outputBindingEnabled
            },
            SelectionElement {
                it.text = getString(R.string.flx_output_binding_action)
                // Bit 9 holds 0 to deactivate or 1 to activate.
                it.hidden = OutputBindingActionHidden(outputBindingEnabled)
                it.binding = EnumBitMaskSignedRegisterWrapper(device, "OutputBinding$n", 9..9, BindingActivate)
            },
            SelectionElement {
                it.text = getString(R.string.flx_output_binding_type)
                // Also gets the fragment, unlike the action and condition rows.
                it.hidden = OutputBindingTypeHidden(outputBindingEnabled, this@FLXOutputConfig)
                it.binding = outputBindingType
            },
            SelectionElement {
                it.text = getString(R.string.flx_output_binding_when)
                // The check also receives the row's own wrapper, so it can consider the filtered
                // output list.
                it.hidden = OutputBindingWhenLocalOutputHidden(outputBindingEnabled, this@FLXOutputConfig, outputBindingType, outputBindingWhenLocalOutput)
                it.binding = outputBindingWhenLocalOutput
            },
            SelectionElement {
                it.text = getString(R.string.flx_output_binding_when)
                // Same pattern for inputs, with the filtered input list.
                it.hidden = OutputBindingWhenLocalInputHidden(outputBindingEnabled, outputBindingType, this@FLXOutputConfig, outputBindingWhenLocalInput)
                it.binding = outputBindingWhenLocalInput
            },
            SelectionElement {
                it.text = getString(R.string.flx_output_binding_when)
                // The network list is never filtered, so its wrapper is not passed to the check.
                it.hidden = OutputBindingWhenNetworkVariableHidden(outputBindingEnabled, outputBindingType, this@FLXOutputConfig)
                it.binding = outputBindingWhenNetworkVariable
            },
            SelectionElement {
                it.text = getString(R.string.flx_output_binding_equals)
                it.hidden = OutputBindingConditionHidden(outputBindingEnabled)
                // Bit 8 holds 0 for off or 1 for on.
                it.binding = EnumBitMaskSignedRegisterWrapper(device, "OutputBinding$n", 8..8, BindingCondition)
            },
        ))
        sections.add(Section(getString(R.string.flx_output_autooverride),
            // An output that follows occupancy offers only the conditions without occupation.
            SelectionElement {
                it.text = getString(R.string.flx_output_autooverride_condition)
                it.hidden = OutputAutoOverrideConditionHidden(this@FLXOutputConfig)
                // This row's wrapper is the field that elementUpdated corrects. A correction made
                // through it shows up after reloadCurrentElements.
                it.binding = autoOverrideCondition
            },
            SelectionElement {
                it.text = getString(R.string.flx_output_autooverride_condition)
                it.hidden = OutputAutoOverrideConditionNoOccHidden(this@FLXOutputConfig)
                // A second wrapper on the same register that offers only 0 and 1. Those are the
                // two values elementUpdated writes back for occupancy sources.
                it.binding = EnumSignedRegisterWrapper(device, "AutoOverrideCondition$n", AutoOverrideConditionNoOcc)
            },
            SelectionElement {
                it.text = getString(R.string.flx_output_autooverride_tempcondition)
                it.hidden = OutputAutoOverrideTempConditionHidden(this@FLXOutputConfig)
                // Selects less than (0) or more than (1) for the outside-temperature test.
                it.binding = EnumSignedRegisterWrapper(device, "AutoOverrideOutTempCondition$n", AutoOverrideOutTempCondition)
            },
            SignedInputElement {
                it.text = getString(R.string.flx_output_autooverride_temperature)
                it.hidden = OutputAutoOverrideTemperatureHidden(this@FLXOutputConfig)
                // DEG_C with a factor of 100, the same factor used for the relative-°C band.
                it.binding = CustomSignedRegisterWrapper(device, "AutoOverrideOutTemp$n", Register.Units.DEG_C, 100)
            },
            SelectionElement {
                it.text = getString(R.string.flx_output_autooverride_occupancy)
                it.hidden = OutputAutoOverrideOccupancyHidden(this@FLXOutputConfig)
                // Offers unoccupied (0) or occupied (1).
                it.binding = EnumSignedRegisterWrapper(device, "AutoOverrideOccupation$n", AutoOverrideOccupation)
            },
            SelectionElement {
                it.text = getString(R.string.flx_output_autooverride_value)
                // The on/off value row and the percent value row bind the same AutoOverrideValue
                // register. Their checks both take setupAction to decide which one is shown.
                it.hidden = OutputAutoOverrideValueOnOffHidden(this@FLXOutputConfig, setupAction)
                it.binding = EnumSignedRegisterWrapper(device, "AutoOverrideValue$n", ValueOnOff)
            },
            SelectionElement {
                it.text = getString(R.string.flx_output_autooverride_actiontype)
                // Takes the accessor, the local source and the action, like the percent value row.
                it.hidden = OutputAutoOverrideActionTypeHidden(this@FLXOutputConfig, deviceAccessor, outputSourceLocal, setupAction)
                it.binding = EnumSignedRegisterWrapper(device, "AutoOverrideActionType$n", AutoOverrideActionType)
            },
            SignedInputElement {
                it.text = getString(R.string.flx_output_autooverride_value)
                it.hidden = OutputAutoOverrideValuePercentHidden(this@FLXOutputConfig, deviceAccessor, outputSourceLocal, setupAction)
                // A second view of AutoOverrideValue, in percent, with a factor of 1 and with 0
                // and 100 passed as the last two arguments.
                it.binding = CustomSignedRegisterWrapper(device, "AutoOverrideValue$n", Register.Units.PERCENT, 1, 0, 100)
            },
        ))
    }

    /**
     * super.elementUpdated runs first. The two checks below are independent, and either one may
     * write a register and reload the rows.
     */
    override fun elementUpdated(element: UUID) {
        super.elementUpdated(element)

        // When the output follows occupancy (directly, or through a network source index
        // between 7 and 14 inclusive), the auto override condition must not depend on occupation

        val first = elementWithUUID(element)
        // True only for the two conditions that combine temperature with occupation, values 3 and
        // 4.
        fun invalidOverrideCond(value: AutoOverrideCondition): Boolean {
            return when (value) {
                AutoOverrideCondition.OUTSIDE_TEMPERATURE_OR_OCCUPATION -> true
                AutoOverrideCondition.OUTSIDE_TEMPERATURE_AND_OCCUPATION -> true
                else -> false
            }
        }
        // Only a change in the source-type row or the network-index row triggers the correction.
        // Changing the condition row itself does not.
        if (first != null && (first == this.elementWithTag("OutputSource") || first == elementWithTag("OutputSourceNetwork"))) {
            val os = this.outputSource
            // A binding that is not a SignedRegisterWrapper skips the correction entirely.
            if (os is SignedRegisterWrapper) {
                val isOccupancySource = os.signedValue == OutputSource.OCCUPANCY.value
                // For example, source 2 (NETWORK) with index 9 counts as occupancy, while index 6
                // or 15 does not.
                val isOccupancyNetworkSource = os.signedValue == OutputSource.NETWORK.value && outputSourceNetwork.value in 7..14
                if (isOccupancySource || isOccupancyNetworkSource) {
                    // OCCUPATION (2) becomes 0 (no condition). Values 3 and 4 become 1 (outside
                    // temperature), so a condition of temperature AND occupation keeps only its
                    // temperature part. Values 0 and 1 are left as they are.
                    if (autoOverrideCondition.enumValue == AutoOverrideCondition.OCCUPATION) {
                        // The raw value is written through the wrapper. reloadCurrentElements then
                        // redraws the rows so the condition rows show the new value.
                        autoOverrideCondition.value = 0
                        this.reloadCurrentElements()
                    } else if (invalidOverrideCond(autoOverrideCondition.enumValue)) {
                        autoOverrideCondition.value = 1
                        this.reloadCurrentElements()
                    }
                }
            }
        }

        // Load default exercise interval when enabling exercise outputs
        if (first != null && first == this.elementWithTag("ExerciseOutputs")) {
            // Runs only when the switch is now on and the interval reads exactly zero. Turning it
            // off, or an interval that is already set, leaves everything unchanged.
            if (setupExerciseOutputs.boolValue && setupExerciseInterval.signedValue == 0) {
                // Each safe call stops the chain if the register, its info or its default is null,
                // and nothing is written then.
                device.holdingRegister("ExerciseInterval")?.info?.defaultValue?.let {
                    // Only a signed default is applied; any other default type is ignored.
                    if (it is SignedRegisterValue) {
                        // Writes through superSignedValue, not through signedValue, then redraws
                        // the rows.
                        setupExerciseInterval.superSignedValue = it.value
                        reloadCurrentElements()
                    }
                }
            }
        }
    }

    /**
     * The values 0..4 are what OutputSourceType$n holds. elementUpdated compares raw values
     * against OCCUPANCY and NETWORK, and the binding list filter compares against OFF.
     */
    enum class OutputSource(val value: Int, val res: Int) {
        OFF(0, R.string.flx_output_e_outputsource_off),
        LOCAL(1, R.string.flx_output_e_outputsource_local),
        NETWORK(2, R.string.flx_output_e_outputsource_network),
        OCCUPANCY(3, R.string.flx_output_e_outputsource_occupancy),
        BACKUP(4, R.string.flx_output_e_outputsource_backup);

        /**
         * Display text comes from the application resources, so the selection rows show localized
         * labels.
         */
        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        /**
         * The map is built once from values(). Raw values with no entry return null from fromInt
         * and fromDeviceValue, and linkedWrappers is ignored in both directions.
         */
        companion object : DeviceMappedEnum<OutputSource> {
            private val typeMap = values().map { it.value to it }.toMap()
            fun fromInt(type: Int): OutputSource? = typeMap[type]
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): OutputSource? = fromInt(deviceValue)
            override fun toDeviceValue(value: OutputSource, linkedWrappers: Map<String, Wrapper>) = value.value
            override fun enumValues() = values()
        }
    }

    /**
     * Used below firmware 720, so raw value 4 (backup) has no entry here and maps to null.
     */
    private enum class OutputSourceNoBackup(val value: Int, val res: Int) {
        OFF(0, R.string.flx_output_e_outputsource_off),
        LOCAL(1, R.string.flx_output_e_outputsource_local),
        NETWORK(2, R.string.flx_output_e_outputsource_network),
        OCCUPANCY(3, R.string.flx_output_e_outputsource_occupancy);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        /**
         * The same lookup pattern as OutputSource, over values 0..3.
         */
        companion object : DeviceMappedEnum<OutputSourceNoBackup> {
            private val typeMap = values().map { it.value to it }.toMap()
            fun fromInt(type: Int): OutputSourceNoBackup? = typeMap[type]
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): OutputSourceNoBackup? = fromInt(deviceValue)
            override fun toDeviceValue(value: OutputSourceNoBackup, linkedWrappers: Map<String, Wrapper>) = value.value
            override fun enumValues() = values()
        }
    }

    /**
     * Heating and cooling are 0 and 1 of OutputLogic$n. The same raw values mean reverse and
     * direct in the next enum.
     */
    private enum class SetupLogicHC(val value: Int, val res: Int) {
        HEATING(0, R.string.flx_output_e_setuplogic_heating),
        COOLING(1, R.string.flx_output_e_setuplogic_cooling);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<SetupLogicHC> {
            private val typeMap = values().map { it.value to it }.toMap()
            fun fromInt(type: Int): SetupLogicHC? = typeMap[type]
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): SetupLogicHC? = fromInt(deviceValue)
            override fun toDeviceValue(value: SetupLogicHC, linkedWrappers: Map<String, Wrapper>) = value.value
            override fun enumValues() = values()
        }
    }

    /**
     * Reverse is 0 and direct is 1 on the same OutputLogic register.
     */
    private enum class SetupLogicRD(val value: Int, val res: Int) {
        REVERSE(0, R.string.flx_output_e_setuplogic_reverse),
        DIRECT(1, R.string.flx_output_e_setuplogic_direct);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<SetupLogicRD> {
            private val typeMap = values().map { it.value to it }.toMap()
            fun fromInt(type: Int): SetupLogicRD? = typeMap[type]
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): SetupLogicRD? = fromInt(deviceValue)
            override fun toDeviceValue(value: SetupLogicRD, linkedWrappers: Map<String, Wrapper>) = value.value
            override fun enumValues() = values()
        }
    }

    /**
     * The band label generator, the PI-loop checks and several auto-override checks all receive
     * the wrapper built on this enum.
     */
    enum class SetupAction(val value: Int, val res: Int) {
        DIFFERENTIAL(0, R.string.flx_output_e_setupaction_differential),
        PI_LOOP(1, R.string.flx_output_e_setupaction_piloop);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<SetupAction> {
            private val typeMap = values().map { it.value to it }.toMap()
            fun fromInt(type: Int): SetupAction? = typeMap[type]
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): SetupAction? = fromInt(deviceValue)
            override fun toDeviceValue(value: SetupAction, linkedWrappers: Map<String, Wrapper>) = value.value
            override fun enumValues() = values()
        }
    }

    /**
     * Same raw values as SetupAction; only the label of value 1 differs.
     */
    enum class SetupActionProp(val value: Int, val res: Int) {
        DIFFERENTIAL(0, R.string.flx_output_e_setupaction_differential),
        PROPORTIONAL(1, R.string.flx_output_e_setupaction_proportional);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<SetupActionProp> {
            private val typeMap = values().map { it.value to it }.toMap()
            fun fromInt(type: Int): SetupActionProp? = typeMap[type]
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): SetupActionProp? = fromInt(deviceValue)
            override fun toDeviceValue(value: SetupActionProp, linkedWrappers: Map<String, Wrapper>) = value.value
            override fun enumValues() = values()
        }
    }


    /**
     * The ranges available below firmware 720: values 0..2, with no custom entry.
     */
    private enum class AnalogOutputRangePre720(
        val value: Int,
        val res: Int
    ) {
        VDC_0_10(0, R.string.flx_output_e_analogoutputrange_0to10vdc),
        VDC_2_10(1, R.string.flx_output_e_analogoutputrange_2to10vdc),
        VDC_0_5(2, R.string.flx_output_e_analogoutputrange_0to5vdc);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<AnalogOutputRangePre720> {
            /**
             * associateBy keys each entry by its raw value; the raw values here are distinct.
             */
            private val map = values().associateBy(AnalogOutputRangePre720::value)
            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(
                deviceValue: Int,
                linkedWrappers: Map<String, Wrapper>?
            ): AnalogOutputRangePre720? {
                return fromInt(deviceValue)
            }

            override fun toDeviceValue(
                value: AnalogOutputRangePre720,
                linkedWrappers: Map<String, Wrapper>?
            ): Int {
                return value.value
            }

            override fun enumValues(): Array<AnalogOutputRangePre720> {
                return values()
            }
        }
    }

    /**
     * Adds CUSTOM as 3. The min and max rows receive the range wrapper for this value.
     */
    private enum class AnalogOutputRange(
        val value: Int,
        val res: Int
    ) {
        VDC_0_10(0, R.string.flx_output_e_analogoutputrange_0to10vdc),
        VDC_2_10(1, R.string.flx_output_e_analogoutputrange_2to10vdc),
        VDC_0_5(2, R.string.flx_output_e_analogoutputrange_0to5vdc),
        /**
         * With CUSTOM as 3, the range wrapper can report the value the min and max rows need.
         */
        CUSTOM(3, R.string.flx_output_e_analogoutputrange_custom);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<AnalogOutputRange> {
            private val map = values().associateBy(AnalogOutputRange::value)
            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(
                deviceValue: Int,
                linkedWrappers: Map<String, Wrapper>?
            ): AnalogOutputRange? {
                return fromInt(deviceValue)
            }

            override fun toDeviceValue(
                value: AnalogOutputRange,
                linkedWrappers: Map<String, Wrapper>?
            ): Int {
                return value.value
            }

            override fun enumValues(): Array<AnalogOutputRange> {
                return values()
            }
        }
    }

    /**
     * On when the contact is closed (0) or open (1).
     */
    private enum class SetupOutputContactAction(
        val value: Int,
        val res: Int
    ) {
        ON_WHEN_CONTACT_CLOSED(0, R.string.flx_output_e_setupoutputcontactaction_onwhencontactclosed),
        ON_WHEN_CONTACT_OPEN(1, R.string.flx_output_e_setupoutputcontactaction_onwhencontactopen);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<SetupOutputContactAction> {
            private val map = values().associateBy(SetupOutputContactAction::value)
            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(
                deviceValue: Int,
                linkedWrappers: Map<String, Wrapper>?
            ): SetupOutputContactAction? {
                return fromInt(deviceValue)
            }

            override fun toDeviceValue(
                value: SetupOutputContactAction,
                linkedWrappers: Map<String, Wrapper>?
            ): Int {
                return value.value
            }

            override fun enumValues(): Array<SetupOutputContactAction> {
                return values()
            }
        }
    }

    /**
     * The occupancy labels for the same 0 and 1.
     */
    private enum class SetupOutputContactActionOcc(
        val value: Int,
        val res: Int
    ) {
        ON_WHEN_UNOCCUPIED(0, R.string.flx_output_e_setupoutputcontactactionocc_onwhenunoccupied),
        ON_WHEN_OCCUPIED(1, R.string.flx_output_e_setupoutputcontactactionocc_onwhenoccupied);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<SetupOutputContactActionOcc> {
            private val map = values().associateBy(SetupOutputContactActionOcc::value)
            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(
                deviceValue: Int,
                linkedWrappers: Map<String, Wrapper>?
            ): SetupOutputContactActionOcc? {
                return fromInt(deviceValue)
            }

            override fun toDeviceValue(
                value: SetupOutputContactActionOcc,
                linkedWrappers: Map<String, Wrapper>?
            ): Int {
                return value.value
            }

            override fun enumValues(): Array<SetupOutputContactActionOcc> {
                return values()
            }
        }
    }

    /**
     * The on/off labels for the same 0 and 1.
     */
    private enum class SetupOutputContactActionOn(
        val value: Int,
        val res: Int
    ) {
        ON_WHEN_OFF(0, R.string.flx_output_e_setupoutputcontactactionocc_onwhenoff),
        ON_WHEN_ON(1, R.string.flx_output_e_setupoutputcontactactionocc_onwhenon);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<SetupOutputContactActionOn> {
            private val map = values().associateBy(SetupOutputContactActionOn::value)
            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(
                deviceValue: Int,
                linkedWrappers: Map<String, Wrapper>?
            ): SetupOutputContactActionOn? {
                return fromInt(deviceValue)
            }

            override fun toDeviceValue(
                value: SetupOutputContactActionOn,
                linkedWrappers: Map<String, Wrapper>?
            ): Int {
                return value.value
            }

            override fun enumValues(): Array<SetupOutputContactActionOn> {
                return values()
            }
        }
    }

    /**
     * Values for the single bit 9 of OutputBinding$n.
     */
    private enum class BindingActivate(val value: Int, val res: Int) {
        DEACTIVATE(0, R.string.flx_output_e_bindingactivate_deactivate),
        ACTIVATE(1, R.string.flx_output_e_bindingactivate_activate);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<BindingActivate> {
            private val map = values().associateBy(BindingActivate::value)
            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(
                deviceValue: Int,
                linkedWrappers: Map<String, Wrapper>?
            ): BindingActivate? {
                return fromInt(deviceValue)
            }

            override fun toDeviceValue(
                value: BindingActivate,
                linkedWrappers: Map<String, Wrapper>?
            ): Int {
                return value.value
            }

            override fun enumValues(): Array<BindingActivate> {
                return values()
            }
        }
    }

    /**
     * Values for the single bit 8 of OutputBinding$n.
     */
    private enum class BindingCondition(val value: Int, val res: Int) {
        OFF(0, R.string.flx_output_e_bindingcondition_off),
        ON(1, R.string.flx_output_e_bindingcondition_on);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<BindingCondition> {
            private val map = values().associateBy(BindingCondition::value)
            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(
                deviceValue: Int,
                linkedWrappers: Map<String, Wrapper>?
            ): BindingCondition? {
                return fromInt(deviceValue)
            }

            override fun toDeviceValue(
                value: BindingCondition,
                linkedWrappers: Map<String, Wrapper>?
            ): Int {
                return value.value
            }

            override fun enumValues(): Array<BindingCondition> {
                return values()
            }
        }
    }

    /**
     * The three values fit in bits 1-2 of OutputBinding$n. They decide which "when" row and which
     * 3-7 bit list apply.
     */
    enum class BindingType(val value: Int, val res: Int) {
        LOCAL_OUTPUT(0, R.string.flx_output_e_bindingtype_localoutput),
        LOCAL_INPUT(1, R.string.flx_output_e_bindingtype_localinput),
        NETWORK_VARIABLE(2, R.string.flx_output_e_bindingtype_networkvariable);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<BindingType> {
            private val map = values().associateBy(BindingType::value)
            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(
                deviceValue: Int,
                linkedWrappers: Map<String, Wrapper>?
            ): BindingType? {
                return fromInt(deviceValue)
            }

            override fun toDeviceValue(
                value: BindingType,
                linkedWrappers: Map<String, Wrapper>?
            ): Int {
                return value.value
            }

            override fun enumValues(): Array<BindingType> {
                return values()
            }
        }
    }


	/**
	 * Values 3 and 4 are the ones invalidOverrideCond flags. OCCUPATION (2) is reset to 0 on its
	 * own.
	 */
	enum class AutoOverrideCondition(val value:Int, val res: Int) {
		NO_AUTO_OVERRIDE_CONDITION(0, R.string.flx_output_e_autooverridecondition_none),
		OUTSIDE_TEMPERATURE(1, R.string.flx_output_e_autooverridecondition_outsidetemperature),
		OCCUPATION(2, R.string.flx_output_e_autooverridecondition_occupation),
		OUTSIDE_TEMPERATURE_OR_OCCUPATION(3, R.string.flx_output_e_autooverridecondition_outsidetemperatureoroccupation),
		OUTSIDE_TEMPERATURE_AND_OCCUPATION(4, R.string.flx_output_e_autooverridecondition_outsidetemperatureandoccupation);
		override fun toString(): String { return MainApplication.resources.getString(res) }
		/**
		 * Maps raw values through associateBy. Unknown values give null, and linkedWrappers is not
		 * used.
		 */
		companion object : DeviceMappedEnum<AutoOverrideCondition> { private val map = values().associateBy(AutoOverrideCondition::value); fun fromInt(type: Int) = map[type]; override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?) = fromInt(deviceValue); override fun toDeviceValue(value: AutoOverrideCondition, linkedWrappers: Map<String, Wrapper>?) = value.value; override fun enumValues() = AutoOverrideCondition.values() }
	}

	/**
	 * Offers only values 0 and 1, the subset kept for an output that follows occupancy.
	 */
	private enum class AutoOverrideConditionNoOcc(val value:Int, val res: Int) {
		NO_AUTO_OVERRIDE_CONDITION(0, R.string.flx_output_e_autooverridecondition_none),
		OUTSIDE_TEMPERATURE(1, R.string.flx_output_e_autooverridecondition_outsidetemperature);
		override fun toString(): String { return MainApplication.resources.getString(res) }
		companion object : DeviceMappedEnum<AutoOverrideConditionNoOcc> { private val map = values().associateBy(AutoOverrideConditionNoOcc::value); fun fromInt(type: Int) = map[type]; override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?) = fromInt(deviceValue); override fun toDeviceValue(value: AutoOverrideConditionNoOcc, linkedWrappers: Map<String, Wrapper>?) = value.value; override fun enumValues() = AutoOverrideConditionNoOcc.values() }
	}

	/**
	 * Compares the outside temperature as less than (0) or more than (1).
	 */
	private enum class AutoOverrideOutTempCondition(val value:Int, val res: Int) {
		LESS_THAN(0, R.string.flx_output_e_autooverrideouttempcondition_lessthan),
		MORE_THAN(1, R.string.flx_output_e_autooverrideouttempcondition_morethan);
		override fun toString(): String { return MainApplication.resources.getString(res) }
		companion object : DeviceMappedEnum<AutoOverrideOutTempCondition> { private val map = values().associateBy(AutoOverrideOutTempCondition::value); fun fromInt(type: Int) = map[type]; override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?) = fromInt(deviceValue); override fun toDeviceValue(value: AutoOverrideOutTempCondition, linkedWrappers: Map<String, Wrapper>?) = value.value; override fun enumValues() = AutoOverrideOutTempCondition.values() }
	}

	/**
	 * The occupation state tested by the auto override: unoccupied (0) or occupied (1).
	 */
	private enum class AutoOverrideOccupation(val value:Int, val res: Int) {
		UNOCCUPIED(0, R.string.flx_output_e_autooverrideoccupation_unoccupied),
		OCCUPIED(1, R.string.flx_output_e_autooverrideoccupation_occupied);
		override fun toString(): String { return MainApplication.resources.getString(res) }
		companion object : DeviceMappedEnum<AutoOverrideOccupation> { private val map = values().associateBy(AutoOverrideOccupation::value); fun fromInt(type: Int) = map[type]; override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?) = fromInt(deviceValue); override fun toDeviceValue(value: AutoOverrideOccupation, linkedWrappers: Map<String, Wrapper>?) = value.value; override fun enumValues() = AutoOverrideOccupation.values() }
	}

	/**
	 * Sets the value (0) or sets the minimum (1) when the override triggers.
	 */
	private enum class AutoOverrideActionType(val value:Int, val res: Int) {
		SET_VALUE_TO(0, R.string.flx_output_e_autooverrideactiontype_setvalueto),
		SET_MINIMUM_TO(1, R.string.flx_output_e_autooverrideactiontype_setminimumto);
		override fun toString(): String { return MainApplication.resources.getString(res) }
		companion object : DeviceMappedEnum<AutoOverrideActionType> { private val map = values().associateBy(AutoOverrideActionType::value); fun fromInt(type: Int) = map[type]; override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?) = fromInt(deviceValue); override fun toDeviceValue(value: AutoOverrideActionType, linkedWrappers: Map<String, Wrapper>?) = value.value; override fun enumValues() = AutoOverrideActionType.values() }
	}

	/**
	 * The on/off form of the override value.
	 */
	private enum class ValueOnOff(val value:Int, val res: Int)  {
		OFF(0, R.string.flx_output_e_valueonoff_off),
		ON(1, R.string.flx_output_e_valueonoff_on);
		override fun toString(): String { return MainApplication.resources.getString(res) }
		companion object : DeviceMappedEnum<ValueOnOff>  { private val map = values().associateBy(ValueOnOff::value); fun fromInt(type: Int) = map[type]; override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?) = fromInt(deviceValue); override fun toDeviceValue(value: ValueOnOff, linkedWrappers: Map<String, Wrapper>?) = value.value; override fun enumValues() = ValueOnOff.values() }
	}

	/**
	 * Values 0..3 of the shared LeadLagMode register. The run-time row's check receives this mode.
	 */
	enum class LeadLagMode(val value:Int, val res: Int)  {
		NONE(0, R.string.flx_output_e_leadlagmode_none),
		ALTERNATE_AFTER_EACH_CALL(1, R.string.flx_output_e_leadlagmode_alternateaftereachcall),
		ALTERNATE_WITH_FIXED_RUN_TIME(2, R.string.flx_output_e_leadlagmode_alternatewithfixedruntime),
		EQUAL_RUN_TIME(3, R.string.flx_output_e_leadlagmode_equalruntime);
		override fun toString(): String { return MainApplication.resources.getString(res) }
		companion object : DeviceMappedEnum<LeadLagMode>  { private val map = values().associateBy(LeadLagMode::value); fun fromInt(type: Int) = map[type]; override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?) = fromInt(deviceValue); override fun toDeviceValue(value: LeadLagMode, linkedWrappers: Map<String, Wrapper>?) = value.value; override fun enumValues() = LeadLagMode.values() }
	}
		
	/**
	 * The values fit the two bits 0-1 of SetpointReset$n. The reset-input and reset-network rows
	 * are hidden according to the chosen mode.
	 */
	enum class SetpointMode(val value:Int, val res: Int)  {
		FIXED(0, R.string.flx_output_e_setpointmode_fixed),
		RESET_LOCAL(1, R.string.flx_output_e_setpointmode_resetlocal),
		RESET_NETWORK(2, R.string.flx_output_e_setpointmode_resetnetwork),
		RESET_OCCUPANCY(3, R.string.flx_output_e_setpointmode_resetoccupancy);
		override 
fun toString(): String { return MainApplication.resources.getString(res) }
		companion object : DeviceMappedEnum<SetpointMode>  { private val map = values().associateBy(SetpointMode::value); fun fromInt(type: Int) = map[type]; override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?) = fromInt(deviceValue); override fun toDeviceValue(value: SetpointMode, linkedWrappers: Map<String, Wrapper>?) = value.value; override fun enumValues() = SetpointMode.values() }
	}

	/**
	 * Passed with an input mode to hiddenFuncForInputMode to pick which visibility test a band row
	 * uses.
	 */
	enum class HiddenFuncMode { DEFAULT, OLD_SETPOINT, SCALE, SETPOINT }
}
