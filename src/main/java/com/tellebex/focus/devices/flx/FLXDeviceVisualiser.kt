/*
 * Builds the table of sections shown for an FLX device: date and time, local inputs, network
 * inputs, outputs, zone statuses and overrides. The sections getter rebuilds every section on each
 * read from the device's FLXDeviceAccessor, and returns an empty array when no such accessor
 * exists. Each element gets a closure built from a helper object that receives this visualiser, so
 * the helpers can call back into formattedValue, formattedOutputSetpoint,
 * dateComponentsFromRegisters and dateFormatter. formattedValue changes a register's units and
 * multiplier by an input mode code, or turns a digital input into words, and
 * formattedOutputSetpoint picks that mode from an output's source settings. A BooleanRef filled in
 * while the outputs are built is handed to the backup zone status element.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.devices.DeviceVisualiser
import com.tellebex.focus.devices.DeviceVisualiserDelegate
import com.tellebex.focus.focus.Connector
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.FLXDevice
import com.tellebex.focus.focus.Register
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.table.Element
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.NameInputSignedElement
import com.tellebex.focus.utilities.NameInputStringElement
import com.tellebex.focus.utilities.Over100IOutputOverrideElement
import com.tellebex.focus.utilities.SignedElement
import com.tellebex.focus.utilities.SignedRegisterWrapper
import com.tellebex.focus.utilities.StringGenerator
import com.tellebex.focus.utilities.StringRegisterWrapper
import com.tellebex.focus.utilities.SwitchTriStateOffOnAutoOverrideElement
import com.tellebex.focus.utilities.getFormattedStringValue
import com.tellebex.fusion.foundation.DateComponents
import com.tellebex.fusion.foundation.DateFormatter
import com.tellebex.fusion.foundation.TimeZone
import kotlin.jvm.internal.Ref

/**
 * Visualiser for an FLXDevice; associated devices and the optional delegate go straight to
 * DeviceVisualiser.
 */
class FLXDeviceVisualiser(device: FLXDevice, associatedDevices: Array<Device>, delegate: DeviceVisualiserDelegate? = null) : DeviceVisualiser(device, associatedDevices, delegate) {
    /**
     * Computed on every access, so connection state, accessor and register names are looked up
     * afresh each time and no section array is cached.
     */
    override val sections: Array<Section>
        get() {
        // Any connector state other than OFFLINE counts as local; only the date and time elements
        // receive this flag.
        val isLocalConnection = ConnectorManager.defaultConnector.state != Connector.State.OFFLINE
        // Throws if the application instance has not been set before sections is read.
        val context = MainApplication.instance!!

        var sections = arrayOf<Section>()

        // When the device's accessor is not an FLXDeviceAccessor the safe cast gives null, every
        // block below is skipped and an empty array is returned.
        val flxDeviceAccessor = DeviceAccessor.fromDevice(device) as? FLXDeviceAccessor
        if (flxDeviceAccessor != null) {
            // Device info section
            sections += Section(context.getString(R.string.dev_visualiser_deviceinfo), hidden = { !device.hasRealTimeClock }, elements = arrayOf(
                StringElement { FLXDeviceVisualiserDateElement(context, isLocalConnection, this@FLXDeviceVisualiser)(it) },
                StringElement { FLXDeviceVisualiserTimeElement(context, isLocalConnection, this@FLXDeviceVisualiser)(it) }
            ))

            // Local Inputs
            var inputNameFields = arrayOf<Element>()
            // The count of input name rows comes from the device constant; with zero or less the
            // loop adds nothing, and the section is still added with no elements.
            val numberOfInputNames = (device as FLXDevice).MAXIMUM_NUMBER_OF_INPUTS
            if (numberOfInputNames > 0) {
                for (ni in 0 until numberOfInputNames) {
                    // Register names are 1-based while ni is 0-based: ni 0 gives "InputNames1".
                    val rn = "InputNames${ni + 1}"
                    inputNameFields += NameInputStringElement { element ->
                        element.nameBinding = StringRegisterWrapper(device = device, registerName = rn)
                        // The hidden check and the binding take the 0-based index, unlike the
                        // register name.
                        element.hidden = FLXDeviceVisualiserInputHiddenCheck(flxDeviceAccessor, this@FLXDeviceVisualiser, ni)
                        element.binding = StringGenerator(FLXDeviceVisualiserInputBinding(context, flxDeviceAccessor, ni, this@FLXDeviceVisualiser))
                        // After the name is edited the same register name rn is passed to the
                        // write action.
                        element.onUpdated = FLXDeviceVisualiserWriteRegister(this@FLXDeviceVisualiser, rn)
                    }
                }
            }
            // Row order in this section follows input order, first input first.
            sections += Section(context.getString(R.string.flx_visualiser_localinputs), hidden = null, elements = inputNameFields)

            // MATRIX
            var matrixFields = arrayOf<Element>()
            // Row order here is outside temperature, supply temperature, one row per MATH field,
            // eight occupancy rows and then fan status.
            matrixFields += arrayOf<SignedElement>(
                SignedElement { FLXDeviceVisualiserOutsideTemperature(context, this@FLXDeviceVisualiser)(it) },
                SignedElement { FLXDeviceVisualiserSupplyTemperature(context, this@FLXDeviceVisualiser)(it) }
            )
            // MAXIMUM_NUMBER_OF_MATH sets how many net MATH rows follow, each with its 0-based
            // index.
            val numberOfMATHFields = (device as FLXDevice).MAXIMUM_NUMBER_OF_MATH
            if (numberOfMATHFields > 0) {
                for (i in 0 until numberOfMATHFields) {
                    matrixFields += SignedElement { FLXDeviceVisualiserNetMathElement(context, i, this@FLXDeviceVisualiser)(it) }
                }
            }
            // Exactly eight occupancy rows are added whatever the device constants say, with
            // indices 0 to 7.
            for (i in 0 until 8) {
                matrixFields += StringElement {
                    FLXDeviceVisualiserNetOccupElement(context, i, flxDeviceAccessor, this@FLXDeviceVisualiser)(it)
                }
            }
            matrixFields += StringElement {
                FanStatusElement(context, this@FLXDeviceVisualiser)(it)
            }
            sections += Section(context.getString(R.string.flx_visualiser_networkinputs), hidden = null, elements = matrixFields)

            // One backup source wrapper is shared by every output row built in the loop below.
            val backupSource = SignedRegisterWrapper(device = device, linkedRegisterName = "BackupSource")
            // A mutable box so that the flag set inside the loop is read from the same object the
            // zone status element receives.
            val backupIsEnabled = Ref.BooleanRef()
            // Outputs
            var outputFields = arrayOf<Element>()

            // Ten outputs; loop index 0 to 9 maps to register suffixes 1 to 10.
            for (i in 0 until 10) {
                // Each row closure receives inum, the 0-based output index.
                val inum = i
                // outputSourceType takes the 1-based output number; if any output reports source
                // type 4 the flag becomes true, and a fresh Ref on each build means it starts
                // false every time.
                if (flxDeviceAccessor.outputSourceType(i + 1) == 4) backupIsEnabled.element = true

                // Output name register for this output, 1-based like the input names.
                val rn = "OutputNames${i + 1}"
                val leadflagstring = "SourceIsLead"
                // A new wrapper per output, but every one links the same "SourceIsLead" register.
                val leadflag = SignedRegisterWrapper(device = device, linkedRegisterName = leadflagstring)

                // Each output adds ten elements in this fixed order, so with ten outputs the
                // section holds 100 rows.
                outputFields += arrayOf<Element>(
                    // NameInputSignedElement
                    NameInputSignedElement { element ->
                        element.nameBinding = StringRegisterWrapper(device = device, registerName = rn)
                        // Hidden check for this output, keyed by the 0-based index.
                        element.hidden = FLXDeviceVisualiserNoSourceHidden(flxDeviceAccessor, i)
                        // The displayed value is read from the input register OutputValueN, while
                        // the name comes from the OutputNamesN register.
                        element.binding = SignedRegisterWrapper(
                            device = device,
                            linkedRegisterName = "OutputValue${i + 1}",
                            isInputRegister = true
                        )
                        // Outputs use FLXDeviceVisualiserWriteRegisterAction with the name
                        // register, where inputs use FLXDeviceVisualiserWriteRegister.
                        element.onUpdated = FLXDeviceVisualiserWriteRegisterAction(this@FLXDeviceVisualiser, rn)
                    },
                    StringElement {
                        // Lead, lag and setpoint rows all receive the shared backup source and
                        // this output's lead flag wrapper.
                        LeadOutputRow(context, flxDeviceAccessor, inum, this@FLXDeviceVisualiser, backupSource, leadflag)(it)
                    },
                    StringElement {
                        LagOutputRow(context, flxDeviceAccessor, inum, this@FLXDeviceVisualiser, backupSource, leadflag)(it)
                    },
                    StringElement {
                        SetpointOutputRow(context, flxDeviceAccessor, inum, this@FLXDeviceVisualiser, backupSource, leadflag)(it)
                    },
                    SignedElement {
                        // Runtime rows get the backup source but no lead flag.
                        TotalRuntimeRow(context, this@FLXDeviceVisualiser, flxDeviceAccessor, inum, backupSource)(it)
                    },
                    StringElement {
                        FLXDeviceVisualiserLeadOutputElement(context, flxDeviceAccessor, inum, this@FLXDeviceVisualiser, backupSource, leadflag)(it)
                    },
                    StringElement {
                        LagOutputAltRow(context, flxDeviceAccessor, inum, this@FLXDeviceVisualiser, backupSource, leadflag)(it)
                    },
                    StringElement {
                        FLXDeviceVisualiserBulletedSetpoint(context, flxDeviceAccessor, inum, this@FLXDeviceVisualiser, backupSource, leadflag)(it)
                    },
                    SignedElement {
                        FLXDeviceVisualiserTotalRuntime(context, this@FLXDeviceVisualiser, flxDeviceAccessor, inum, backupSource)(it)
                    },
                    StringElement {
                        FLXDeviceVisualiserSetpoint(context, flxDeviceAccessor, inum, this@FLXDeviceVisualiser, backupSource)(it)
                    }
                )
            }
            // Added after all ten outputs so the rows stay grouped per output.
            sections += Section(context.getString(R.string.flx_visualiser_outputs), hidden = null, elements = outputFields)

            // Zone Statuses
            sections += Section(context.getString(R.string.dev_visualiser_zonestatus), hidden = null, elements = arrayOf(
                StringElement { ZoneStatusBackupElement(context, this@FLXDeviceVisualiser, backupIsEnabled)(it) },
                StringElement { ZoneStatusOccupancyElement(context, this@FLXDeviceVisualiser)(it) }
            ))

            // Overrides
            var overrideElements = arrayOf<Element>()
            // Ten override rows, each pairing ManualOutputOverrideN with OutputActionTypeN for N
            // from 1 to 10.
            for (oi in 0 until 10) {
                val override_name = "ManualOutputOverride${oi + 1}"
                val outputTypeRegisterName = "OutputActionType${oi + 1}"
                overrideElements += Over100IOutputOverrideElement(device, override_name, outputTypeRegisterName) { FLXDeviceVisualiserOverride(oi, flxDeviceAccessor)(it) }
            }

            // A single tri-state switch bound to the ManualOccupancyOverride register closes the
            // overrides list.
            overrideElements += SwitchTriStateOffOnAutoOverrideElement(device, "ManualOccupancyOverride") { FLXDeviceVisualiserOccupancyOverride(context)(it) }

            // Unlike the other sections this one gets a literal first argument and
            // OverridesSectionOfflineCheck in the third position.
            sections += Section("Overrides", context.getString(R.string.dev_visualiser_deviceoverrides), OverridesSectionOfflineCheck, overrideElements)
        }
        // Empty when the accessor was not an FLXDeviceAccessor.
        return sections
    }

    /**
     * Provide value string from registerData directly, unless inputMode is defined (which will override the registerData's unit and multiplier)
     *
     * @param registerData the register data to use for the un-overridden value of the string formatted
     * @param inputMode the input mode type override through register data's info's units and multiplier
     * @param index which input please
     * @return the formatted string
     */
    fun formattedValue(registerData: Device.RegisterData, inputMode: Int, index: Int): String {
        // Throws if the application instance is not set.
        val context = MainApplication.instance!!
        // Units and multiplier are set on this info object and later paired with the original
        // value.
        var newInfo = registerData.info
        // An empty string means no digital label was chosen; it decides the fallback at the end.
        var newStringValue: String = ""

        // Each mode code sets units and sometimes a multiplier, for example mode 6 gives PSI with
        // multiplier 10 and mode 1 gives DEG_C with multiplier 100. Codes with no branch, such as
        // 0, 4 and anything above 27, leave the info unchanged.
        when (inputMode) {
            1 -> {
                newInfo.units = Register.Units.DEG_C
                newInfo.multiplier = 100
            }
            2 -> { // digital
                // Labels are only produced when the value is a SignedRegisterValue and the device
                // has an FLX accessor; otherwise the string stays empty and the generic formatter
                // is used.
                val signedValue: SignedRegisterValue? = registerData.value as? SignedRegisterValue
                if (signedValue != null) {
                    val flxDeviceAccessor: FLXDeviceAccessor? = DeviceAccessor.fromDevice(device = device) as? FLXDeviceAccessor
                    if (flxDeviceAccessor != null) {
                        // index is 0-based and the accessor wants the 1-based input number.
                        val phyIndex: Int = index + 1

                        // A value above zero takes the open branch; zero or negative takes the
                        // closed branch.
                        if (signedValue.value > 0) {
                            newStringValue = context.getString(R.string.generic_open)

                            // analogInputRangeMin selects the label pair: 1 gives Off when open
                            // and On when closed, 2 the reverse, 3 gives No and Yes, 4 gives Yes
                            // and No. Any other value keeps Open or Closed. For example, value 1
                            // with selector 2 gives On.
                            val minNumericValueOpen = flxDeviceAccessor.analogInputRangeMin(phyIndex)

                            when (minNumericValueOpen) {
                                1 -> newStringValue = context.getString(R.string.generic_off)
                                2 -> newStringValue = context.getString(R.string.generic_on)
                                3 -> newStringValue = context.getString(R.string.generic_no)
                                4 -> newStringValue = context.getString(R.string.generic_yes)
                                0, -> { /* zero or default is just open and closed */ }
                                else -> {
                                    /* another digital input type, use "open" and "closed" */
                                }
                            }

                        } else {
                            newStringValue = context.getString(R.string.generic_closed)

                            val minNumericValueClosed = flxDeviceAccessor.analogInputRangeMin(phyIndex)

                            when (minNumericValueClosed) {
                                1 -> newStringValue =  context.getString(R.string.generic_on)
                                2 -> newStringValue = context.getString(R.string.generic_off)
                                3 -> newStringValue = context.getString(R.string.generic_yes)
                                4 -> newStringValue = context.getString(R.string.generic_no)
                                else -> {
                                    /* any other digital input type or zero is just open and closed */
                                }
                            }
                        }
                    }
                }
            }
            3 -> newInfo.units = Register.Units.PERCENT
            5 -> {
                newInfo.units = Register.Units.INH2O
                newInfo.multiplier = 100
            }
            6 -> {
                newInfo.units = Register.Units.PSI
                newInfo.multiplier = 10
            }
            7 -> newInfo.units = Register.Units.PPM
            8 -> newInfo.units = Register.Units.PERCENT_RH
            9 -> {
                newInfo.units = Register.Units.PASCALS
                newInfo.multiplier = 10
            }
            10 -> newInfo.units = Register.Units.PPB
            11 -> {
                newInfo.units = Register.Units.PERCENT
                newInfo.multiplier = 10
            }
            12 -> {
                newInfo.units = Register.Units.VOLTS
                newInfo.multiplier = 10
            }
            13 -> {
                newInfo.units = Register.Units.MILLIAMPERES
                newInfo.multiplier = 10
            }
            14 -> {
                newInfo.units = Register.Units.AMPERES
                newInfo.multiplier = 10
            }
            15 -> {
                newInfo.units = Register.Units.HERTZ
                newInfo.multiplier = 10
            }
            16 -> {
                newInfo.units = Register.Units.KILOWATTS
                newInfo.multiplier = 10
            }
            17 -> newInfo.units = Register.Units.RPM
            18 -> newInfo.units = Register.Units.CFM
            19 -> {
                newInfo.units = Register.Units.GPM
                newInfo.multiplier = 10
            }
            20 -> {
                newInfo.units = Register.Units.LPS
                newInfo.multiplier = 10
            }
            21 -> {
                newInfo.units = Register.Units.FPM
                newInfo.multiplier = 10
            }
            22 -> {
                newInfo.units = Register.Units.MPS
                newInfo.multiplier = 10
            }
            23 -> {
                newInfo.units = Register.Units.INCHES
                newInfo.multiplier = 10
            }
            24 -> {
                newInfo.units = Register.Units.FEET
                newInfo.multiplier = 10
            }
            25 -> {
                newInfo.units = Register.Units.MILLIMETERS
                newInfo.multiplier = 10
            }
            26 -> {
                newInfo.units = Register.Units.METERS
                newInfo.multiplier = 10
            }
            27 -> {
                newInfo.units = Register.Units.NONE
                newInfo.multiplier = 10
            }
        }

        // The original value is paired with the adjusted info so that formatting uses the new
        // units and multiplier.
        val regdata = Device.RegisterData(registerData.value, newInfo)

        // Only reached with an empty string when mode 2 produced no label or another mode was
        // used.
        if (newStringValue.isEmpty()) {
            newStringValue = regdata.getFormattedStringValue()
        }

        return newStringValue
    }

    /**
     * Returns null when there is no FLX accessor, when the source type is neither 1 nor 2, or when
     * the network source falls outside 0 to 6.
     */
    internal fun formattedOutputSetpoint(registerData: Device.RegisterData, index: Int): String? {
        var newStringValue: String? = null

        val flxDeviceAccessor: FLXDeviceAccessor? = DeviceAccessor.fromDevice(device = device) as? FLXDeviceAccessor
        if (flxDeviceAccessor != null) {
            // Accessor calls use the 1-based output number.
            val i = index+1
            val outputSourceType = flxDeviceAccessor.outputSourceType(i)
            // Get the value for the source from the appropriate place.

            if ( outputSourceType == 1 ) {
                // The local source is a 0-based input index. Local source 2 reads inputMode(3),
                // and formattedValue then uses input 3 for any digital label.
                val outputLocalSource = flxDeviceAccessor.outputLocalSource(i)
                val inputMode = flxDeviceAccessor.inputMode(outputLocalSource+1)
                newStringValue = formattedValue(registerData, inputMode, outputLocalSource)
            } else if ( outputSourceType == 2 ) {
                val outputNetworkSource = flxDeviceAccessor.outputNetworkSource(i)
                // Network sources 0 and 1 format with mode 1 (DEG_C, multiplier 100); sources 2 to
                // 6 format with mode 3 (PERCENT).
                if ( outputNetworkSource in 0..1 ) {
                    newStringValue = formattedValue(registerData, 1, index)
                } else if ( outputNetworkSource in 2..6 ) {
                    newStringValue = formattedValue(registerData, 3, index)
                }
            }
        }

        return newStringValue
    }

    /**
     * Fills DateComponents from the device's holding registers. A field is set to null when its
     * register is missing or not signed, except seconds and time zone, which are then left as they
     * were.
     */
    internal fun dateComponentsFromRegisters(): DateComponents {
        val components = DateComponents()
        val timezoneRegister = "TimeZone"
        val timezoneDeviceRegister = device.holdingRegister(timezoneRegister, true)
        val timezoneValue = (timezoneDeviceRegister?.value as? SignedRegisterValue)?.value
        if (timezoneValue != null) {
            // The register stores hours shifted by 12: a value of 14 gives (14 - 12) * 60 * 60 =
            // 7200 seconds, and 0 gives -43200.
            var offset: Int = timezoneValue.toInt()
            offset -= 12
            offset *= 60
            offset *= 60

            val tz = TimeZone.fromSecondsFromGMT(offset)
            components.timeZone = tz
        }
        // The year register holds years past 2000, so 2000 is added.
        components.year = ((device.holdingRegister("ScheduleYears", true)?.value as? SignedRegisterValue)?.value?.plus(2000))
        components.month = (device.holdingRegister("ScheduleMonths", true)?.value as? SignedRegisterValue)?.value
        // The weekday register is 0-based; adding 1 makes it 1-based.
        components.weekday = (device.holdingRegister("ScheduleDayOfWeek", true)?.value as? SignedRegisterValue)?.value?.plus(1)
        components.day = (device.holdingRegister("ScheduleDays", true)?.value as? SignedRegisterValue)?.value
        components.hour = (device.holdingRegister("ScheduleHours", true)?.value as? SignedRegisterValue)?.value
        components.minute = (device.holdingRegister("ScheduleMinutes", true)?.value as? SignedRegisterValue)?.value
        val scheduleSeconds = (device.holdingRegister("ScheduleSeconds", true)?.value as? SignedRegisterValue)?.value
        // Assigned only when present, so the DateComponents default stays otherwise.
        if (scheduleSeconds != null) components.second = scheduleSeconds
        return components
    }
    /**
     * One formatter per visualiser, internal so the helper objects can share it.
     */
    internal val dateFormatter = DateFormatter()

    /**
     * String keys: OV_Output1 to OV_Output8 and OV_Occupancy, with OV_Output_Prefix as the shared
     * leading part kept internal.
     */
    companion object {
        const val OV_Output1 = "Output1"
        const val OV_Output2 = "Output2"
        const val OV_Output3 = "Output3"
        const val OV_Output4 = "Output4"
        const val OV_Output5 = "Output5"
        const val OV_Output6 = "Output6"
        const val OV_Output7 = "Output7"
        const val OV_Output8 = "Output8"
        const val OV_Occupancy = "Occupancy"
        internal const val OV_Output_Prefix = "Output"
    }
}
