/*
 * Adapts the generic register-based device accessor to FLX controllers. It extends the lists of
 * registers to poll and override, and gives polled registers friendly names, units, multipliers
 * and qualifiers taken from each channel's mode and name registers. From the same holding
 * registers it also builds status lines, validation errors and configuration categories. Most
 * branches depend on isC1000(), which reads the low 16 bits of HardVersion, or on softwareVersion
 * being below 720. The index-based getters return 0 or an empty string when a register is missing
 * or has another type, so their callers never see null.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.devices.shared.SharedCOMPortsConfig
import com.tellebex.focus.devices.shared.SharedCalendarConfig
import com.tellebex.focus.devices.shared.SharedWeeklyRoutineConfig
import com.tellebex.focus.focus.Connector
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.FLXDevice
import com.tellebex.focus.focus.Register
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.focus.StringRegisterValue
import com.tellebex.focus.focus.UnsignedRegisterValue
import com.tellebex.focus.utilities.formattedString
import com.tellebex.focus.utilities.formattedStringValue
import com.tellebex.fusion.foundation.Calendar
import com.tellebex.fusion.foundation.Date

class FLXDeviceAccessor(device: FLXDevice) : DeviceAccessor(device) {
    /**
     * Appends the four IconTextData registers to the superclass list; formattedStatusText reads
     * them through iconTextData to choose which registers to show.
     */
    override val holdingRegistersToPoll: Array<String>
        get() {
            return super.holdingRegistersToPoll + arrayOf("IconTextData1", "IconTextData2", "IconTextData3", "IconTextData4")
        }

    /**
     * The superclass entries come first, then these override registers in the listed order, with
     * ManualOccupancyOverride between output 8 and output 9.
     */
    override val holdingRegistersForOverride: Array<String>
        get() {
            return super.holdingRegistersForOverride + arrayOf(
                "ManualOutputOverride1",
                "ManualOutputOverride2",
                "ManualOutputOverride3",
                "ManualOutputOverride4",
                "ManualOutputOverride5",
                "ManualOutputOverride6",
                "ManualOutputOverride7",
                "ManualOutputOverride8",
                "ManualOccupancyOverride",
                "ManualOutputOverride9",
                "ManualOutputOverride10"
            )
        }

    /**
     * Returns the superclass polling registers, each one annotated in place: inputs get a friendly
     * name, units, multiplier or contact qualifier from their mode register; outputs get a
     * friendly name; a few status registers get a unit qualifier. A register's position in the
     * result matches its position in the superclass array.
     */
    override val pollingRegisters: Array<PollingRegister>
        get() {
            // These lists cover only channels up to the device's maximums, so a register such as
            // InputValue9 on a device with fewer inputs falls through to the plain-name branch of
            // the fold.
            var inputValues = arrayOf<String>()
            var inputNames = arrayOf<String>()
            var inputModes = arrayOf<String>()
            val maximumNumberOfInputs = (device as FLXDevice).MAXIMUM_NUMBER_OF_INPUTS
            if (maximumNumberOfInputs > 0) {
                for (i in 1..maximumNumberOfInputs) {
                    inputValues += "InputValue$i"
                    inputNames += "InputNames$i"
                    inputModes += "InputMode$i"
                }
            }
            var outputValues = arrayOf<String>()
            var outputNames = arrayOf<String>()
            val maximumNumberOfOutputs = (device as FLXDevice).MAXIMUM_NUMBER_OF_OUTPUTS
            if (maximumNumberOfOutputs > 0) {
                for (i in 1..maximumNumberOfOutputs) {
                    outputValues += "OutputValue$i"
                    outputNames += "OutputNames$i"
                }
            }
            // Links each input value register to its name, mode and range-minimum registers; the
            // fold needs all three to annotate an input.
            val inputRegisters: Map<String, Triple<String, String, String>> = mapOf(
                "InputValue1" to Triple("InputNames1", "InputMode1", "AnalogInputRangeMin1"),
                "InputValue2" to Triple("InputNames2", "InputMode2", "AnalogInputRangeMin2"),
                "InputValue3" to Triple("InputNames3", "InputMode3", "AnalogInputRangeMin3"),
                "InputValue4" to Triple("InputNames4", "InputMode4", "AnalogInputRangeMin4"),
                "InputValue5" to Triple("InputNames5", "InputMode5", "AnalogInputRangeMin5"),
                "InputValue6" to Triple("InputNames6", "InputMode6", "AnalogInputRangeMin6"),
                "InputValue7" to Triple("InputNames7", "InputMode7", "AnalogInputRangeMin7"),
                "InputValue8" to Triple("InputNames8", "InputMode8", "AnalogInputRangeMin8"),
                "InputValue9" to Triple("InputNames9", "InputMode9", "AnalogInputRangeMin9")
            )
            // Links each output value register to its name register.
            val outputRegisters: Map<String, String> = mapOf(
                "OutputValue1" to "OutputNames1",
                "OutputValue2" to "OutputNames2",
                "OutputValue3" to "OutputNames3",
                "OutputValue4" to "OutputNames4",
                "OutputValue5" to "OutputNames5",
                "OutputValue6" to "OutputNames6",
                "OutputValue7" to "OutputNames7",
                "OutputValue8" to "OutputNames8",
                "OutputValue9" to "OutputNames9",
                "OutputValue10" to "OutputNames10"
            )
            val c1000 = isC1000()
            // Every register is kept; the lookups below don't affect the result
            return super.pollingRegisters.filter {
                if (c1000) {
                    val inputName1 = inputRegisters[it.name]?.first
                    if (inputName1 != null) {
                        inputNames.any { it == inputName1 }
                    }
                }
                if (device.softwareVersion < 720) {
                    val outputName1 = outputRegisters[it.name]
                    outputNames.any { it == outputName1 }
                }
                true
            }.fold(arrayOf<PollingRegister>(), inner@{ acc, it: PollingRegister ->
                if (inputValues.contains(it.name)) {
                    // Annotation of this input stops here, and the register is kept unchanged, if
                    // its name, mode or range-minimum register is missing or has another type;
                    // this holds even for modes that never read the range minimum.
                    val pair1 = inputRegisters[it.name] ?: return@inner acc + it
                    val inputMode = this.device.holdingRegister(pair1.second)?.value as? SignedRegisterValue ?: return@inner acc + it
                    val analogRangeMin = this.device.holdingRegister(pair1.third)?.value as? SignedRegisterValue ?: return@inner acc + it
                    val inputName = this.device.holdingRegister(pair1.first)?.value as? StringRegisterValue ?: return@inner acc + it
                    if (inputName.value.isNotEmpty()) {
                        // The position in inputNames plus one is the channel number, so for
                        // example InputNames3 set to "Supply" gives "<shortInputName(3)>
                        // (Supply)". Blank names leave the superclass friendly name as it was.
                        val index1 = inputNames.indexOf(pair1.first)
                        if (index1 != -1) {
                            it.friendlyName = "${shortInputName(index1 + 1)} (${inputName.value})"
                        }
                    }
                    // Modes that are not listed here, such as 0 and 4, leave the units and
                    // multiplier the superclass set.
                    when (inputMode.value) {
                        1 -> {
                            it.units = Register.Units.DEG_C
                            it.multiplier = 100
                        }
                        // In mode 2 the range-minimum register selects the contact wording instead
                        // of a numeric range; values outside 0..4 fall back to CLOSED.
                        2 -> when (analogRangeMin.value) {
                            0 -> it.contactQualifier = ContactQualifier.CLOSED
                            1 -> it.contactQualifier = ContactQualifier.ON
                            2 -> it.contactQualifier = ContactQualifier.OFF
                            3 -> it.contactQualifier = ContactQualifier.YES
                            4 -> it.contactQualifier = ContactQualifier.NO
                            else -> it.contactQualifier = ContactQualifier.CLOSED
                        }
                        3 -> it.units = Register.Units.PERCENT
                        5 -> {
                            it.units = Register.Units.INH2O
                            it.multiplier = 100
                        }
                        6 -> {
                            it.units = Register.Units.PSI
                            it.multiplier = 10
                        }
                        7 -> it.units = Register.Units.PPM
                        8 -> it.units = Register.Units.PERCENT_RH
                        9 -> {
                            it.units = Register.Units.PASCALS
                            it.multiplier = 10
                        }
                        10 -> it.units = Register.Units.PPB
                        11 -> {
                            it.units = Register.Units.PERCENT
                            it.multiplier = 10
                        }
                        12 -> {
                            it.units = Register.Units.VOLTS
                            it.multiplier = 10
                        }
                        13 -> {
                            it.units = Register.Units.MILLIAMPERES
                            it.multiplier = 10
                        }
                        14 -> {
                            it.units = Register.Units.AMPERES
                            it.multiplier = 10
                        }
                        15 -> {
                            it.units = Register.Units.HERTZ
                            it.multiplier = 10
                        }
                        16 -> {
                            it.units = Register.Units.KILOWATTS
                            it.multiplier = 10
                        }
                        17 -> it.units = Register.Units.RPM
                        18 -> it.units = Register.Units.CFM
                        19 -> {
                            it.units = Register.Units.GPM
                            it.multiplier = 10
                        }
                        20 -> {
                            it.units = Register.Units.LPS
                            it.multiplier = 10
                        }
                        21 -> {
                            it.units = Register.Units.FPM
                            it.multiplier = 10
                        }
                        22 -> {
                            it.units = Register.Units.MPS
                            it.multiplier = 10
                        }
                        23 -> {
                            it.units = Register.Units.INCHES
                            it.multiplier = 10
                        }
                        24 -> {
                            it.units = Register.Units.FEET
                            it.multiplier = 10
                        }
                        25 -> {
                            it.units = Register.Units.MILLIMETERS
                            it.multiplier = 10
                        }
                        26 -> {
                            it.units = Register.Units.METERS
                            it.multiplier = 10
                        }
                        27 -> {
                            it.units = Register.Units.NONE
                            it.multiplier = 10
                        }
                    }
                } else if (outputValues.contains(it.name)) {
                    // Output registers need only their name register; if it is missing or not a
                    // string, the register is kept unchanged.
                    val pair1 = outputRegisters[it.name] ?: return@inner acc + it
                    val outputName = this.device.holdingRegister(pair1)?.value as? StringRegisterValue ?: return@inner acc + it
                    if (outputName.value.isNotEmpty()) {
                        val index1 = outputNames.indexOf(pair1)
                        if (index1 != -1) {
                            it.friendlyName = "${shortOutputName(index1 + 1)} (${outputName.value})"
                        }
                    }
                } else {
                    // Registers that are neither inputs nor outputs in range only get a unit
                    // qualifier when their name matches one of these.
                    when (it.name) {
                        "ActiveOccupancy" -> it.unitQualifier = UnitQualifier.OCCUPANCY
                        "BackupAlertStatus" -> it.unitQualifier = UnitQualifier.BACKUP_STATUS
                        "NetFanStatus", "SourceIsLead" -> it.unitQualifier = UnitQualifier.ON_OFF
                        "NetOccup1", "NetOccup2", "NetOccup3", "NetOccup4", "NetOccup5", "NetOccup6", "NetOccup7", "NetOccup8" -> it.unitQualifier = UnitQualifier.OCCUPANCY
                    }
                }
                acc + it
            })
        }

    /**
     * Collects the register numbers of the SetNetOccupancy1..8 registers that exist on the device,
     * in that order.
     */
    override val availableScheduleSlots: Array<Int>
        get() {
            var availableSlots = arrayOf<Int>()
            for (registerName in arrayOf(
                "SetNetOccupancy1",
                "SetNetOccupancy2",
                "SetNetOccupancy3",
                "SetNetOccupancy4",
                "SetNetOccupancy5",
                "SetNetOccupancy6",
                "SetNetOccupancy7",
                "SetNetOccupancy8"
            )) {
                val data = device.holdingRegister(registerName)
                if (data == null) {
                    continue
                }
                availableSlots += data.info.regNumber
            }
            // The result is never empty: when none of the eight registers exists, it is the single
            // slot 0.
            return if (availableSlots.isEmpty()) availableSlots + 0 else availableSlots
        }

    /**
     * Builds up to four status lines, one for each IconTextData register, and returns the line at
     * index, or an empty string when index is negative or out of range.
     */
    override fun formattedStatusText(index: Int): String {
        if (index < 0) {
            return ""
        }
        var items = emptyArray<String>()
        // This throws if the application instance is not set.
        val appContext = MainApplication.instance!!
        val dev = (device as? FLXDevice) ?: return ""
        var inputValues = arrayOf<String>()
        val maximumNumberOfInputs = dev.MAXIMUM_NUMBER_OF_INPUTS
        if (maximumNumberOfInputs > 0) {
            for (i in 1..maximumNumberOfInputs) {
                inputValues += "InputValue$i"
            }
        }
        var outputValues = arrayOf<String>()
        val maximumNumberOfOutputs = dev.MAXIMUM_NUMBER_OF_OUTPUTS
        if (maximumNumberOfOutputs > 0) {
            for (i in 1..maximumNumberOfOutputs) {
                outputValues += "OutputValue$i"
            }
        }
        // Read once here because the getter rebuilds and re-annotates the whole array each time.
        val pollingRegs = pollingRegisters
        for (i in 1..4) {
            val inputIndex = iconTextData(i)
            // Any icon slot that is unset, or whose register cannot be resolved, empties the whole
            // result, even for an earlier index; for example, IconTextData3 equal to 0 makes index
            // 0 return an empty string too.
            if (inputIndex <= 0) {
                return ""
            }
            // The icon value is an input-register number, turned here into that register's name.
            val localizedName = dev.inputRegisterName(inputIndex) ?: return ""
            val defaultName = dev.friendlyName(localizedName) ?: localizedName
            // An input value register shows the input's own name and an output value register the
            // output's name; any other register uses its friendly name, or its plain name when
            // none is set.
            val displayName = inputValues.indexOf(localizedName)
                .let { idx -> if (idx != -1) inputName(idx + 1) else defaultName }
                .let { name ->
                    outputValues.indexOf(localizedName)
                        .let { idx -> if (idx != -1) outputName(idx + 1) else name }
                }
            val reg = dev.inputRegister(localizedName) ?: return ""
            // When the register is among the polled ones, it is formatted with the units and
            // multiplier that pollingRegisters assigned; otherwise its default formatted value is
            // used.
            val valueStr = reg.formattedStringValue
                .let { s -> pollingRegs.firstOrNull { it.name == localizedName }
                    ?.let { Device.RegisterData.formattedString(reg.value, it.units, it.multiplier) } ?: s }
            val str = appContext.getString(R.string.accessor_status)
            items += String.format(str, displayName, valueStr)
        }
        return if (index < items.size) items[index] else ""
    }

    /**
     * Splits date into Gregorian components in the date's time zone and stores them in eight
     * holding registers, then writes them to the device in one call.
     */
    override fun setDate(connector: Connector, date: Date): Boolean {
        val components = Calendar(Calendar.Identifier.GREGORIAN).dateComponents(
            setOf(
                Calendar.Component.YEAR,
                Calendar.Component.MONTH,
                Calendar.Component.DAY,
                Calendar.Component.HOUR,
                Calendar.Component.MINUTE,
                Calendar.Component.SECOND,
                Calendar.Component.WEEKDAY,
                Calendar.Component.TIME_ZONE
            ), date
        )
        // The force-unwraps throw if the calendar leaves any requested component out.
        val timeZone = components.timeZone!!
        // Whole-hour offset from GMT, shifted by 12
        device.setHoldingRegister("TimeZone", SignedRegisterValue(timeZone.secondsFromGMT() / 3600 + 12))
        // The device stores a two-digit year, so 2024 is written as 24.
        device.setHoldingRegister("ScheduleYears", SignedRegisterValue(components.year!! - 2000))
        device.setHoldingRegister("ScheduleMonths", SignedRegisterValue(components.month!!))
        // The register's weekday is one lower than the calendar's
        device.setHoldingRegister("ScheduleDayOfWeek", SignedRegisterValue(components.weekday!! - 1))
        device.setHoldingRegister("ScheduleDays", SignedRegisterValue(components.day!!))
        device.setHoldingRegister("ScheduleHours", SignedRegisterValue(components.hour!!))
        device.setHoldingRegister("ScheduleMinutes", SignedRegisterValue(components.minute!!))
        device.setHoldingRegister("ScheduleSeconds", SignedRegisterValue(components.second!!))
        // The write is handed an empty completion block, and the result of this method does not
        // depend on how the write ends.
        device.writeHoldingRegisters(
            connector, arrayOf(
                "TimeZone",
                "ScheduleYears",
                "ScheduleMonths",
                "ScheduleDayOfWeek",
                "ScheduleDays",
                "ScheduleHours",
                "ScheduleMinutes",
                "ScheduleSeconds"
            ), false
        ) {
        }
        return true
    }

    /**
     * Adds FLX-specific messages to the superclass errors: one per analog input whose range is not
     * increasing and one per output that is misconfigured for proof.
     */
    override fun validate(): Array<String> {
        var errors = super.validate()

        // On C1000 hardware only the first four inputs are checked, whatever the device maximum
        // is.
        val inputCount = if (isC1000()) 4 else (device as FLXDevice).MAXIMUM_NUMBER_OF_INPUTS
        if (inputCount > 0) {
            for (index in 1..inputCount) {
                // Inputs missing a name or mode register are skipped, as are inputs in mode 4.
                val name = (this.device.holdingRegister("InputNames${index}")?.value as? StringRegisterValue) ?: continue
                val inputMode = (this.device.holdingRegister("InputMode${index}")?.value as? SignedRegisterValue)?.value ?: continue
                if (inputMode == 4) {
                    continue
                }
                if (inputMode == 5 || inputMode == 6 || inputMode == 7) {
                    val min = (this.device.holdingRegister("AnalogInputRangeMin${index}")?.value as? SignedRegisterValue)?.value ?: continue
                    val max = (this.device.holdingRegister("AnalogInputRangeMax${index}")?.value as? SignedRegisterValue)?.value ?: continue
                    // Only a strictly increasing range passes; for example min 0 and max 0 adds
                    // the ve003 message formatted with the input's name.
                    if (min < max) {
                        continue
                    }
                    val str = MainApplication.instance!!.getString(R.string.validation_flx_ve003)
                    errors += String.format(str, name.value)
                }
            }
        }

        // C1000 hardware running software below 720 is checked for five outputs; all other devices
        // use the device maximum.
        val outputCount = if (device.softwareVersion < 720 && isC1000()) 5 else (device as FLXDevice).MAXIMUM_NUMBER_OF_OUTPUTS
        if (outputCount > 0) {
            for (index in 1..outputCount) {
                val name = (this.device.holdingRegister("OutputNames${index}")?.value as? StringRegisterValue) ?: continue
                if ((this.device.holdingRegister("OutputSourceType${index}")?.value as? SignedRegisterValue) == null) {
                    continue
                }
                val sourceType = (this.device.holdingRegister("OutputSourceType${index}")?.value as? SignedRegisterValue)?.value ?: continue
                // The two proof IDs are device-wide, not per output, so when either is 255 every
                // output with source type 4 gets its own ve004 message.
                val sourceProofID = (this.device.holdingRegister("SourceProofID")?.value as? SignedRegisterValue)?.value ?: continue
                val backupProofID = (this.device.holdingRegister("BackupProofID")?.value as? SignedRegisterValue)?.value ?: continue
                if (sourceType == 4 && (sourceProofID == 255 || backupProofID == 255)) {
                    val str = MainApplication.instance!!.getString(R.string.validation_flx_ve004)
                    errors += String.format(str, name.value)
                }
            }
        }

        return errors
    }

    /**
     * Advanced-level users get display, inputs, one category per output, and COM ports; schedule
     * and calendar are added for hardware version 30 and above at any level.
     */
    override fun configCategories(level: String, levelOrder: Array<String>): Array<ConfigCategory> {
        val isAdvanced = isLevel("AD", level, levelOrder)
        var categories = emptyArray<ConfigCategory>()
        if (isAdvanced) {
            categories += ConfigCategory(
                MainApplication.instance!!.getString(R.string.flx_display),
                FLXDisplayConfig::class
            )
            categories += ConfigCategory(
                MainApplication.instance!!.getString(R.string.flx_inputs),
                FLXInputsConfig::class
            )
            // The per-output categories are built only when fromDevice returns an FLX accessor;
            // otherwise they are left out and the other categories stay.
            val accessor = fromDevice(this.device) as? FLXDeviceAccessor
            if (accessor != null) {
                val c1000 = (this.device.softwareVersion < 720 && accessor.isC1000())
                val outputCount = if (c1000) 5 else (this.device as FLXDevice).MAXIMUM_NUMBER_OF_OUTPUTS
                if (outputCount > 0) {
                    for (idx in 1..outputCount) {
                        // The title combines the short label and the stored name, for example
                        // "<shortOutputName(2)> (Fan)"; idx is passed so the output screen knows
                        // which channel to edit.
                        val outputNameFormat = "${accessor.shortOutputName(idx)} (${accessor.outputName(idx)})"
                        categories += ConfigCategory(outputNameFormat, FLXOutputConfig::class, idx)
                    }
                }
            }
            categories += ConfigCategory(
                MainApplication.instance!!.getString(R.string.flx_comports),
                SharedCOMPortsConfig::class
            )
        }
        if (this.device.hardwareVersion >= 30) {
            categories += ConfigCategory(
                MainApplication.instance!!.getString(R.string.flx_schedule),
                SharedWeeklyRoutineConfig::class
            )
            categories += ConfigCategory(
                MainApplication.instance!!.getString(R.string.flx_calendar),
                SharedCalendarConfig::class
            )
        }
        return categories
    }

    /**
     * The property getter and the isC1000() function would both be named isC1000 on the JVM, so
     * the getter is renamed to avoid the clash.
     */
    @get:JvmName("isC1000Property")
    val isC1000: Boolean get() = isC1000()

    /**
     * Returns false when HardVersion is missing or not unsigned. Only its low 16 bits count:
     * 0x00010014 masks to 0x14 = 20, which is 25 or less, so the device is treated as C1000.
     */
    fun isC1000(): Boolean {
        val hardwareType = (this.device.holdingRegister("HardVersion", true)?.value as? UnsignedRegisterValue) ?: return false
        val deviceType = hardwareType.value and 0xFFFFu
        return deviceType <= 25u // C1000 device types <= 25
    }

    /**
     * Devices running software below 720 report no virtual channels. Above that, C1000 channels
     * past 5 are virtual, and channels past 8 on other hardware.
     */
    fun isVirtual(index: Int): Boolean {
        if (device.softwareVersion < 720) {
            return false
        }
        return if (isC1000()) index > 5 else index > 8
    }

    /**
     * Reads InputMode for the given 1-based channel, from the live value or the stored one as
     * liveValue selects, and returns 0 when the register is missing or not signed.
     */
    fun inputMode(index: Int, liveValue: Boolean = true): Int {
        val returnValue = (this.device.holdingRegister("InputMode${index}", liveValue)?.value as? SignedRegisterValue)?.value ?: 0
        return returnValue
    }

    /**
     * The same lookup and fallback to 0 as inputMode, applied to the output's source type.
     */
    fun outputSourceType(index: Int, liveValue: Boolean = true): Int {
        val returnValue = (this.device.holdingRegister("OutputSourceType${index}", liveValue)?.value as? SignedRegisterValue)?.value ?: 0
        return returnValue
    }

    fun outputLocalSource(index: Int, liveValue: Boolean = true): Int {
        val returnValue = (this.device.holdingRegister("OutputLocalSource${index}", liveValue)?.value as? SignedRegisterValue)?.value ?: 0
        return returnValue
    }

    fun outputNetworkSource(index: Int, liveValue: Boolean = true): Int {
        val returnValue = (this.device.holdingRegister("OutputNetworkSource${index}", liveValue)?.value as? SignedRegisterValue)?.value ?: 0
        return returnValue
    }

    fun outputActionType(index: Int, liveValue: Boolean = true): Int {
        val returnValue = (this.device.holdingRegister("OutputActionType${index}", liveValue)?.value as? SignedRegisterValue)?.value ?: 0
        return returnValue
    }

    /**
     * Unlike the getters above, this always reads the default value kind rather than taking a
     * liveValue choice.
     */
    fun analogInputRangeMin(index: Int): Int {
        val returnValue = (this.device.holdingRegister("AnalogInputRangeMin${index}")?.value as? SignedRegisterValue)?.value ?: 0
        return returnValue
    }

    /**
     * Returns 0 when the slot is unset or unreadable; formattedStatusText treats 0 or below as an
     * empty slot.
     */
    fun iconTextData(index: Int): Int {
        val returnValue = (this.device.holdingRegister("IconTextData${index}", true)?.value as? SignedRegisterValue)?.value ?: 0
        return returnValue
    }

    /**
     * Returns an empty string when the name register is missing, so callers cannot tell a blank
     * name from a missing one.
     */
    fun inputName(index: Int, liveValue: Boolean = true): String {
        val returnValue = (this.device.holdingRegister("InputNames${index}", liveValue)?.value as? StringRegisterValue)?.value ?: ""
        return returnValue
    }

    fun outputName(index: Int): String {
        val returnValue = (this.device.holdingRegister("OutputNames${index}", true)?.value as? StringRegisterValue)?.value ?: ""
        return returnValue
    }

    /**
     * On C1000 hardware channel 3 gets the short digital label and the channels above it move down
     * by one, so index 4 formats as analog 3. On other hardware the index is used unchanged with
     * the analog format.
     */
    fun shortInputName(index: Int): String {
        val c1000 = isC1000()
        val updatedIndex = if (c1000 && index > 3) index - 1 else index
        return when (c1000 && index == 3) {
            true -> MainApplication.instance!!.getString(R.string.flx_generic_shortdigitalinputname)
            false -> String.format(MainApplication.instance!!.getString(R.string.flx_generic_shortanaloginputname_format), updatedIndex)
        }
    }

    /**
     * C1000 hardware shows indexes 1..4 with the digital format, 5 as analog 1 and 6 onward as
     * virtual 1 onward. Other hardware shows 1..5 as digital, 6..8 as analog 1..3 and 9 onward as
     * virtual, so index 10 becomes virtual 2.
     */
    fun shortOutputName(index: Int): String {
        val c1000analog = isC1000()
        val c1000digital = isC1000()
        val analogThreshold: Int = if (c1000analog) 4 else 5
        val digitalThreshold = if (c1000digital) 5 else 8
        return when (true) {
            (index > digitalThreshold) -> String.format(MainApplication.instance!!.getString(R.string.flx_generic_shortvirtualoutputname_format), index - digitalThreshold)
            (index > analogThreshold) -> String.format(MainApplication.instance!!.getString(R.string.flx_generic_shortanalogoutputname_format), index - analogThreshold)
            else -> String.format(MainApplication.instance!!.getString(R.string.flx_generic_shortdigitaloutputname_format), index)
        }
    }
}
