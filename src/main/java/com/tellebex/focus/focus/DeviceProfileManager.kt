/*
 * Parses device profile XML into an in-memory table of profiles, then answers per-device queries
 * by layering the global profile stored under "*", an optional parent profile and the device's own
 * profile. loadXML must run first: it hands the stream to XMLParser with a
 * DeviceProfileParserDelegate, turns each parsed profile's strings into typed register objects
 * through the two process overloads, and stores the result in devices under the uppercased name.
 * The query methods only read that shared map. Version queries let later layers replace earlier
 * values, register-map queries merge layers and reject repeated keys, and serialized-register
 * queries concatenate every layer before filtering by file version.
 */
package com.tellebex.focus.focus

import com.tellebex.focus.focus.Device.DeviceType
import com.tellebex.focus.focus.Device.RegisterEntry
import com.tellebex.focus.focus.Device.SerializedRegisterEntry
import com.tellebex.focus.focus.Register.Units
import com.tellebex.fusion.foundation.XMLParser
import java.io.InputStream

internal object DeviceProfileManager {

    /**
     * Root of every failure type raised here, so a single catch of this type in loadXML can wrap
     * any conversion error.
     */
    open class DeviceProfileManagerException : Exception() {}

    class ParsingException : DeviceProfileManagerException()

    /**
     * Raised with innerException set when loadXML catches a conversion failure, and with null when
     * a query finds that a profile names a parent missing from devices.
     */
    class DeviceDataException(val deviceName: String, val innerException: DeviceProfileManagerException?) : DeviceProfileManagerException()

    class RegisterDataException(val registerName: String) : DeviceProfileManagerException()

    class SerializedRegisterDataException(val registerName: String) : DeviceProfileManagerException()

    class UnknownDeviceException() : DeviceProfileManagerException()

    /**
     * Typed form of one parsed profile; the register maps default to empty so a profile may
     * declare only versions or only some register kinds.
     */
    private data class DeviceProfile(
        var parent: String?, var minimumSoftwareVersion: Int?, var minimumHardwareVersion: Int?,
        var holdingRegisters: Map<String, Array<RegisterEntry>> = mapOf(), var inputRegisters: Map<String, Array<RegisterEntry>> = mapOf(),
        var serializedRegisters: Array<SerializedRegisterEntry> = arrayOf()
    )

    /**
     * Keyed by uppercased profile name, with "*" holding the global defaults; loadXML fills it and
     * every query method reads it.
     */
    private var devices: MutableMap<String, DeviceProfile> = mutableMapOf()

    /**
     * Repeated calls add to the map, and a profile with a name already stored replaces the earlier
     * one. Profiles converted before a failing one stay stored, because each one is written as
     * soon as it is converted.
     */
    fun loadXML(inputStream: InputStream) {
        var parser = XMLParser(inputStream)
        val delegate = DeviceProfileParserDelegate()
        parser.delegate = delegate

        /**
         * Parse failure stops the load before devices is touched.
         */
        if (!parser.parse()) {
            throw ParsingException()
        }

        val parsedProfiles = delegate.parsedDevices.devices
        parsedProfiles.forEach {
            try {
                // A non-numeric version string throws NumberFormatException from toInt, which is
                // not a DeviceProfileManagerException, so the catch below does not wrap it.
                val minimumSoftwareVersion = it.minimumSoftwareVersion?.toInt()
                val minimumHardwareVersion = it.minimumHardwareVersion?.toInt()
                val holdingRegisters = process(it.holdingRegisters)
                // The true flag lets signed input registers omit default, min and max.
                val inputRegisters = process(it.inputRegisters, true)
                val serializedRegisters = process(it.serializedRegisters)

                // A parsed profile with no name throws NullPointerException here instead of a
                // DeviceDataException.
                devices[it.name!!.uppercase()] = DeviceProfile(it.parent, minimumSoftwareVersion, minimumHardwareVersion, holdingRegisters, inputRegisters, serializedRegisters)
            } catch (e: DeviceProfileManagerException) {
                // Wraps the register or serialized-register failure so the caller learns which
                // device's data was bad.
                throw DeviceDataException(it.name!!.uppercase(), e)
            }
        }
    }

    /**
     * Later layers win. For example, global 10, parent 12 and device unset give 12, and a device
     * value of 15 gives 15. An unknown device type yields the global value, or 0 when that is also
     * unset.
     */
    fun minimumSoftwareVersion(deviceType: DeviceType): Int {
        // First, populate the profile with the default globals profile.
        var minimumSoftwareVersion = devices["*"]?.minimumSoftwareVersion

        // Then, retrieve device profile.
        val deviceProfile = devices[Device.shortNameForType(deviceType.value)]
        deviceProfile?.apply {
            // Populate device data from parent if applicable.
            this.parent?.let {
                // The parent's value replaces the global one, even where the global one is set.
                minimumSoftwareVersion = devices[it.uppercase()]?.minimumSoftwareVersion
                // A parent that is missing, or that has no minimum software version, throws here,
                // though the device's own value would have replaced it.
                minimumSoftwareVersion ?: throw DeviceDataException(it.uppercase(), null)
            }

            // Populate device data with device profile specific data.
            this.minimumSoftwareVersion?.let {
                // The device's own value, when present, overrides both the global and the parent
                // value.
                minimumSoftwareVersion = it
            }
        }

        // Zero stands for no requirement when no layer sets a version.
        return minimumSoftwareVersion ?: 0
    }

    /**
     * Same layering as minimumSoftwareVersion, applied to the hardware version: global, then
     * parent, then device, and 0 when none is set.
     */
    fun minimumHardwareVersion(deviceType: DeviceType): Int {
        // First, populate the profile with the default globals profile.
        var minimumHardwareVersion = devices["*"]?.minimumHardwareVersion

        // Then, retrieve the device profile.
        val deviceProfile = devices[Device.shortNameForType(deviceType.value)]
        deviceProfile?.apply {
            // Populate device data from parent if applicable.
            this.parent?.let {
                minimumHardwareVersion = devices[it.uppercase()]?.minimumHardwareVersion
                // A missing parent, or a parent without a hardware version, throws even when the
                // device sets its own value.
                minimumHardwareVersion ?: throw DeviceDataException(it.uppercase(), null)
            }

            // Populate device data with device profile specific data.
            this.minimumHardwareVersion?.let {
                minimumHardwareVersion = it
            }
        }

        return minimumHardwareVersion ?: 0
    }

    /**
     * Merges global, parent and device holding-register groups into one map. With a null
     * deviceType only the global groups are returned. No layer may repeat a group key already
     * added by an earlier one: a repeat throws UnknownDeviceException instead of overriding.
     */
    fun holdingRegisters(deviceType: DeviceType?): Map<String, Array<RegisterEntry>> {
        val holdingRegisters = mutableMapOf<String, Array<RegisterEntry>>()

        // First, populate the profile with the default globals profile
        for ((key, value) in copyRegisters(devices["*"]?.holdingRegisters ?: mapOf())) {
            // The source is a map, so its keys are distinct within this loop.
            if (holdingRegisters.containsKey(key)) {
                throw UnknownDeviceException()
            }
            holdingRegisters[key] = value
        }

        // Then, retrieve the device profile, if non-null.
        deviceType?.let {
            // An unknown device type leaves just the global groups in the result.
            devices[Device.shortNameForType(deviceType.value)]?.apply {
                // Populate registers from parent if applicable.

                this.parent?.let {
                    // The parent name is uppercased to match the keys written by loadXML.
                    devices[it.uppercase()]?.let {
                        for ((key, value) in copyRegisters(it.holdingRegisters)) {
                            if (holdingRegisters.containsKey(key)) {
                                throw UnknownDeviceException()
                            }
                            holdingRegisters[key] = value
                        }
                    } ?: run {
                        // A parent name with no stored profile fails the whole query, carrying the
                        // parent's uppercased name.
                        throw DeviceDataException(it.uppercase(), null)
                    }
                }

                // Populate device data with device profile specific data.
                for ((key, value) in copyRegisters(this.holdingRegisters)) {
                    // A device group that shares a key with a global or parent group is rejected,
                    // so devices cannot redefine inherited groups.
                    if (holdingRegisters.containsKey(key)) {
                        throw UnknownDeviceException()
                    }
                    holdingRegisters[key] = value
                }
            }
        }

        // Returns the mutable map typed as read-only. Its arrays come from copyRegisters, so they
        // are new arrays rather than the ones held in devices.
        return holdingRegisters
    }

    /**
     * Mirrors holdingRegisters for input registers: same layer order, same rejection of repeated
     * group keys, and only globals for a null deviceType.
     */
    fun inputRegisters(deviceType: DeviceType?): Map<String, Array<RegisterEntry>> {
        val inputRegisters = mutableMapOf<String, Array<RegisterEntry>>()

        // First, populate the profile with the default globals profile.
        for ((key, value) in copyRegisters(devices["*"]?.inputRegisters ?: mapOf())) {
            if (inputRegisters.containsKey(key)) {
                throw UnknownDeviceException()
            }
            inputRegisters[key] = value
        }

        // Then, retrieve the device profile, if non-null.
        deviceType?.let {
            devices[Device.shortNameForType(deviceType.value)]?.apply {
                // Populate registers from parent if applicable.

                this.parent?.let {
                    devices[it.uppercase()]?.let {
                        for ((key, value) in copyRegisters(it.inputRegisters)) {
                            if (inputRegisters.containsKey(key)) {
                                throw UnknownDeviceException()
                            }
                            inputRegisters[key] = value
                        }
                    } ?: run {
                        // A missing parent profile fails the query, just as it does for holding
                        // registers.
                        throw DeviceDataException(it.uppercase(), null)
                    }
                }

                // Populate device data with device profile specific data.
                for ((key, value) in copyRegisters(this.inputRegisters)) {
                    if (inputRegisters.containsKey(key)) {
                        throw UnknownDeviceException()
                    }
                    inputRegisters[key] = value
                }
            }
        }

        return inputRegisters
    }

    /**
     * Every query goes through here, so the arrays handed out are always new arrays and never
     * those stored in devices.
     */
    private fun copyRegisters(registers: Map<String, Array<RegisterEntry>>): Map<String, Array<RegisterEntry>> {
        val registersCopy = mutableMapOf<String, Array<RegisterEntry>>()
        for ((key, value) in registers) {
            registersCopy[key] = value.map {
                var copy = it.copy()
                // Besides copying the entry itself, this swaps in the value of the register's copy
                // property, so the new entry does not keep the stored register object.
                copy.register = copy.register.copy
                copy
            }.toTypedArray()
        }
        return registersCopy
    }

    /**
     * Collects serialized entries from global, parent and device in that order, then keeps the
     * names whose condition holds for fileVersion. Order is kept and nothing is deduplicated, so a
     * name declared in two layers can appear twice.
     */
    fun serializedRegisters(deviceType: DeviceType, fileVersion: Int): Array<String> {
        var serializedRegisters = arrayOf<SerializedRegisterEntry>()

        // First, populate the profile with the default globals profile.
        devices["*"]?.apply {
            // The global entries come first in the result.
            serializedRegisters += this.serializedRegisters
        }

        // Then, retrieve the device profile.
        devices[Device.shortNameForType(deviceType.value)]?.apply {
            // Populate registers from parent if applicable.
            this.parent?.let {
                devices[it.uppercase()]?.apply {
                    serializedRegisters += this.serializedRegisters
                } ?: run {
                    // A missing parent profile fails the query instead of being skipped.
                    throw DeviceDataException(it.uppercase(), null)
                }
            }

            // Populate device data with device profile specific data.
            serializedRegisters += this.serializedRegisters
        }

        // Now filter them based on the file version given.
        var names = arrayOf<String>()
        // The entry's fileVersion is the right-hand operand. For GREATER_THAN_OR_EQUAL_TO with 3,
        // a fileVersion of 5 passes (5 >= 3) and 2 fails.
        serializedRegisters.forEach {
            // The when covers all five Condition cases, so every entry gets a result.
            var valid: Boolean = when (it.condition) {
                SerializedRegisterEntry.Condition.LESS_THAN -> fileVersion < it.fileVersion
                SerializedRegisterEntry.Condition.LESS_THAN_OR_EQUAL_TO -> fileVersion <= it.fileVersion
                SerializedRegisterEntry.Condition.EQUAL_TO -> fileVersion == it.fileVersion
                SerializedRegisterEntry.Condition.GREATER_THAN_OR_EQUAL_TO -> fileVersion >= it.fileVersion
                SerializedRegisterEntry.Condition.GREATER_THAN -> fileVersion > it.fileVersion
            }

            if (valid) {
                names += it.name
            }
        }
        return names
    }

    /**
     * Turns parsed string attributes into typed RegisterEntry objects, keeping each group key. Any
     * unknown units, flag or type, and any missing required attribute, throws
     * RegisterDataException carrying the group key rather than a register name.
     */
    private fun process(
        parsedRegisterEntries: Map<String, Array<DeviceProfileParserDelegate.ParsedRegisterEntry>>,
        inputRegisters: Boolean = false
    ): Map<String, Array<RegisterEntry>> {
        var registerEntries = mutableMapOf<String, Array<RegisterEntry>>()

        for ((key, parsedEntries) in parsedRegisterEntries) {
            val entries = parsedEntries.map {
                // Address is required. A non-numeric value throws NumberFormatException, which
                // loadXML does not wrap.
                val address = it.address.toInt()
                var units = Units.NONE
                it.units?.let {
                    // Each unit string must match exactly, case included. An unlisted string is
                    // rejected, while an absent attribute leaves NONE.
                    units = when (it) {
                        "kilobytes" -> Units.KILOBYTES
                        "inches" -> Units.INCHES
                        "degCRelative" -> Units.DEG_C_RELATIVE
                        "pascals" -> Units.PASCALS
                        "percent" -> Units.PERCENT
                        "cfm" -> Units.CFM
                        "min" -> Units.MIN
                        "ppm" -> Units.PPM
                        "psi" -> Units.PSI
                        "sec" -> Units.SEC
                        "days" -> Units.DAYS
                        "degC" -> Units.DEG_C
                        "none" -> Units.NONE
                        "milliseconds" -> Units.MILLISECONDS
                        "hertz" -> Units.HERTZ
                        "hours" -> Units.HOURS
                        "inH2O" -> Units.INH2O
                        "volts" -> Units.VOLTS
                        "percentRH" -> Units.PERCENT_RH
                        "microseconds" -> Units.MICROSECONDS
                        else -> throw RegisterDataException(key)
                    }
                }
                // A missing multiplier means 1, which leaves values unscaled.
                val multiplier = it.multiplier?.toInt() ?: 1
                var access = 0
                // Each flag sets its own access bit.
                it.flags?.split(" ")?.forEach {
                    // Flags are space-separated. For example, "readOnly system" gives 1 or 2 = 3,
                    // and "fake standalone" gives 0x20 or 4 = 0x24. Consecutive spaces produce an
                    // empty token, which is rejected.
                    var flag = when (it) {
                        "standalone" -> 4
                        "system" -> 2
                        "readOnly" -> 1
                        "skipValidation" -> 8
                        "ignoreForPolling" -> 0x10
                        "fake" -> 0x20
                        else -> throw RegisterDataException(key)
                    }
                    access = access or flag
                }
                // A missing software or hardware version means 0.
                val softwareVersion = it.softwareVersion?.toInt() ?: 0
                val hardwareVersion = it.hardwareVersion?.toInt() ?: 0

                // Composite types are built from their no-argument default values and need no
                // default, min or max. Scalar and string types require specific attributes, and
                // omitting any one throws.
                var register = when (it.type) {
                    "weeklyRoutineIdentification" -> WeeklyRoutineIdentificationRegister(defaultValue = WeeklyRoutineIdentification(), regNumber = address, flags = access)
                    "weeklyRoutinesStatus" -> WeeklyRoutinesStatusRegister(defaultValue = WeeklyRoutinesStatus(), regNumber = address, flags = access)
                    "dataLogEntry" -> DataLogEntryRegister(defaultValue = DataLogEntry(), regNumber = address, flags = access)
                    "signed" -> {
                        // Input signed registers take units, multiplier and flags only. Holding
                        // signed registers also require default, min and max, each parsed with
                        // toInt.
                        if (inputRegisters) {
                            SignedRegister(units = units, regNumber = address, multiplier = multiplier, flags = access)
                        } else {
                            it.defaultValue?.let { defaultValue ->
                                it.min?.let { min ->
                                    it.max?.let { max ->
                                        SignedRegister(
                                            defaultValue = defaultValue.toInt(), min = min.toInt(), max = max.toInt(),
                                            units = units, regNumber = address, multiplier = multiplier, flags = access)
                                    } ?: run {
                                        throw RegisterDataException(key)
                                    }
                                } ?: run {
                                    throw RegisterDataException(key)
                                }
                            } ?: run {
                                throw RegisterDataException(key)
                            }
                        }
                    }
                    "string" -> {
                        // String-like types (string, beString, wideString, bit) require both
                        // defaultValue and maxLength.
                        it.defaultValue?.let { defaultValue ->
                            it.maxLength?.let { maxLength ->
                                StringRegister(defaultValue = defaultValue, maxLength = maxLength.toInt(), regNumber = address, flags = access)
                            } ?: run {
                                throw RegisterDataException(key)
                            }
                        } ?:
                        throw RegisterDataException(key)
                    }
                    "scheduleDevice" -> ScheduleDeviceRegister(defaultValue = ScheduleDevice(), regNumber = address, flags = access)
                    "unsigned" -> {
                        // Unsigned values are parsed with toUShort, so text outside 0..65535
                        // throws NumberFormatException instead of RegisterDataException.
                        it.defaultValue?.let { defaultValue ->
                            it.min?.let { min ->
                                it.max?.let { max ->
                                    UnsignedRegister(
                                        defaultValue = defaultValue.toUShort(), min = min.toUShort(), max = max.toUShort(),
                                        units = units, regNumber = address, multiplier = multiplier, flags = access)
                                } ?: run {
                                    throw RegisterDataException(key)
                                }
                            } ?: run {
                                throw RegisterDataException(key)
                            }
                        } ?: run {
                            throw RegisterDataException(key)
                        }
                    }
                    "bit" -> {
                        // Boolean parsing uses toBoolean, so any text other than "true"
                        // (case-insensitive) becomes false.
                        it.defaultValue?.let { defaultValue ->
                            it.maxLength?.let { maxLength ->
                                BitRegister(defaultValue = defaultValue.toBoolean(), maxLength = maxLength.toInt(), regNumber = address, flags = access)
                            } ?: let {
                                throw RegisterDataException(key)
                            }
                        } ?: run {
                            throw RegisterDataException(key)
                        }
                    }
                    "currentTime" -> CurrentTimeRegister(defaultValue = CurrentTime(), regNumber = address, flags = access)
                    "dailySchedule" -> DailyScheduleRegister(defaultValue = DailySchedule(), regNumber = address, flags = access)
                    "annualRoutineIdentification" -> AnnualRoutineIdentificationRegister(defaultValue = AnnualRoutineIdentification(), regNumber = address, flags = access)
                    "unsignedInteger" -> {
                        // Unlike "unsigned", this type parses its bounds with toLong, so it takes
                        // values beyond 16 bits.
                        it.defaultValue?.let { defaultValue ->
                            it.min?.let { min ->
                                it.max?.let { max ->
                                    UnsignedIntegerRegister(
                                        defaultValue = defaultValue.toLong(), min = min.toLong(), max = max.toLong(),
                                        units = units, regNumber = address, multiplier = multiplier, flags = access)
                                } ?: let {
                                    throw RegisterDataException(key)
                                }
                            } ?: let {
                                throw RegisterDataException(key)
                            }
                        } ?: let {
                            throw RegisterDataException(key)
                        }
                    }
                    "beString" -> {
                        it.defaultValue?.let { defaultValue ->
                            it.maxLength?.let { maxLength ->
                                BEStringRegister(defaultValue = defaultValue, maxLength = maxLength.toInt(), regNumber = address, flags = access)
                            } ?: let {
                                throw RegisterDataException(key)
                            }
                        } ?: let {
                            throw RegisterDataException(key)
                        }
                    }
                    "annualRoutineDates" -> AnnualRoutineDatesRegister(defaultValue = AnnualRoutineDates(), regNumber = address, flags = access)
                    "ipAddress" -> {
                        // defaultValue is optional here; without it the register falls back to
                        // IPAddress().
                        var type = IPAddress()
                        it.defaultValue?.let { defaultValue ->
                            type = com.tellebex.focus.focus.IPAddress(defaultValue)
                        }
                        IPAddressRegister(defaultValue = type, regNumber = address, flags = access)
                    }
                    "wideString" -> {
                        it.defaultValue?.let { defaultValue ->
                            it.maxLength?.let { maxLength ->
                                WideStringRegister(defaultValue = defaultValue, maxLength = maxLength.toInt(), regNumber = address, flags = access)
                            } ?: run {
                                throw RegisterDataException(key)
                            }
                        } ?: run {
                            throw RegisterDataException(key)
                        }
                    }
                    "weeklyRoutineDay" -> WeeklyRoutineDayRegister(defaultValue =  WeeklyRoutineDay(), regNumber = address, flags = access)
                    "alertEntry" -> AlertEntryRegister(defaultValue = AlertEntry(), regNumber = address, flags = access)
                    "macAddress" -> MACAddressRegister(defaultValue = MACAddress(), regNumber = address, flags = access)
                    else -> throw RegisterDataException(key)
                }

                var group = it.group

                // The group attribute passes through unchanged and may be null.
                RegisterEntry(register = register, sw = softwareVersion, hw = hardwareVersion, group = group)
            }.toTypedArray()
            // An empty array of parsed entries still yields an empty group under its key.
            registerEntries[key] = entries
        }

        return registerEntries
    }

    /**
     * Turns parsed serialized-register entries into typed ones. Only the condition text is
     * validated, and an unknown name throws SerializedRegisterDataException carrying the entry's
     * name.
     */
    private fun process(parsedSerializedRegisterEntries: Array<DeviceProfileParserDelegate.ParsedSerializedRegisterEntry>): Array<SerializedRegisterEntry> {
        return parsedSerializedRegisterEntries.map {
            // A missing condition means GREATER_THAN_OR_EQUAL_TO.
            var condition = SerializedRegisterEntry.Condition.GREATER_THAN_OR_EQUAL_TO
            it.condition?.let { conditionName ->
                condition = when (conditionName) {
                    "equalTo" -> SerializedRegisterEntry.Condition.EQUAL_TO
                    "lessThanOrEqualTo" -> SerializedRegisterEntry.Condition.LESS_THAN_OR_EQUAL_TO
                    "greaterThanOrEqualTo" -> SerializedRegisterEntry.Condition.GREATER_THAN_OR_EQUAL_TO
                    "greaterThan" -> SerializedRegisterEntry.Condition.GREATER_THAN
                    "lessThan" -> SerializedRegisterEntry.Condition.LESS_THAN
                    else -> throw SerializedRegisterDataException(it.name)
                }
            }

            // A missing file version means 0. Combined with the default condition, an entry with
            // neither attribute passes the filter for every fileVersion of 0 or more.
            val fileVersion = it.fileVersion?.toInt() ?: 0

            SerializedRegisterEntry(name = it.name, condition = condition, fileVersion = fileVersion)
        }.toTypedArray()
    }
}
