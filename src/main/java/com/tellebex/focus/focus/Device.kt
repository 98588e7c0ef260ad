package com.tellebex.focus.focus

import com.tellebex.fusion.dispatch.DispatchGroup
import com.tellebex.fusion.dispatch.DispatchQueue
import com.tellebex.fusion.dispatch.wait
import kotlin.math.min
import kotlin.reflect.KClass
import kotlin.reflect.KFunction

/**
 * Base for all controller types; subclasses override the open hooks and lookup properties, and the
 * companion picks the subclass for a numeric type.
 */
open class Device {
    /**
     * Bus address sent with every connector call and written as the first integer of the
     * serialized line.
     */
    var address: Int
    /**
     * Numeric device type; null means not yet known, as for the probe device in createDevice.
     * Members that use type!! either catch the resulting exception and fall back (the
     * minimum-version getters, serializedHoldingRegistersForFileVersion) or throw it (toString,
     * fromRawData).
     */
    var type: Int?

    private var changesToCommit = false

    /**
     * Raised by every layout setter below when its value actually changes and by
     * setHoldingRegister; within this class only fromLine resets it, and hasUnsavedChanges exposes
     * it.
     */
    var dirty = false

    /**
     * Counts failed connector calls since the last successful one; Cancelled errors are not
     * counted, and any successful read or write range resets it to 0.
     */
    var errorCount: Int = 0
        private set

    /**
     * Like the other layout setters, this marks the device dirty only when the new value differs,
     * so assigning the current value leaves dirty untouched.
     */
    var hasBeenOpened: Boolean = false
        set(newValue) {
            if (newValue != field) {
                field = newValue
                dirty = true
            }
        }
    /**
     * Serialized only for non-master devices whose type is known and is not NC.
     */
    private var isMinimized: Boolean = false
        set(newValue) {
            if (newValue != field) {
                field = newValue
                dirty = true
            }
        }
    /**
     * Serialized only for master devices of type BRTU, HP, RTU, HYD or MUA; the parser reads it
     * under the same rule.
     */
    private var mathDisplay: Int = 0
        set(newValue) {
            if (newValue != field) {
                field = newValue
                dirty = true
            }
        }
    /**
     * Written as 1 or 0 in the serialized line and restored from a non-zero value.
     */
    var offlineMod: Boolean = false
        set(newValue) {
            if (newValue != field) {
                field = newValue
                dirty = true
            }
        }

    /**
     * Maps register name to its entries ordered oldest first; relevantRegisterEntry chooses which
     * entry is in effect. mutableMapOf keeps insertion order, which sets the order
     * buildIndexLists, holdingRegisterName and the copy methods visit registers in.
     */
    private val _holdingRegisters: MutableMap<String, Array<RegisterEntry>> = mutableMapOf()
    /**
     * Same layout as the holding map, but input entries only ever receive live values from
     * readInputRegisters.
     */
    private val _inputRegisters: MutableMap<String, Array<RegisterEntry>> = mutableMapOf()

    /**
     * Screen position; -1 marks no position, and fromRawData turns a stored 0,0 pair into -1,-1.
     */
    private var x = -1
        set(newValue) {
            if (newValue != field) {
                field = newValue
                dirty = true
            }
        }
    /**
     * Paired with x; the two are always reset to -1 together when the stored pair is 0,0.
     */
    private var y = -1
        set(newValue) {
            if (newValue != field) {
                field = newValue
                dirty = true
            }
        }

    /**
     * Second position pair, serialized only from file version 500 onward, with the same 0,0 to
     * -1,-1 rule as x and y.
     */
    private var netX: Int = -1
        set(newValue) {
            if (newValue != field) {
                field = newValue
                dirty = true
            }
        }
    /**
     * Paired with netX and parsed immediately after it.
     */
    private var netY: Int = -1
        set(newValue) {
            if (newValue != field) {
                field = newValue
                dirty = true
            }
        }

    var isValid = true

    /**
     * Only code in the same module can change these; the base updateDemandState and
     * updateOccupancyState hooks do nothing, so they stay at their defaults unless a subclass sets
     * them.
     */
    var demandState: DemandState = DemandState.UNDEFINED
        internal set
    var occupancyState: OccupancyState = OccupancyState.UNOCCUPIED
        internal set

    /**
     * Each read or write blocks on this queue until its DispatchGroup empties, so completion
     * blocks run on this queue and not on the caller's thread.
     */
    private val waitQueue = DispatchQueue("DeviceWaitQueue")

    /**
     * A value of 0 disables the software-version gate in relevantRegisterEntry, so every entry
     * counts as supported; the same holds for hardwareVersion.
     */
    var softwareVersion = 0
    var hardwareVersion = 0

    /**
     * Takes the type as an enum and stores its integer value; otherwise identical to the other
     * constructor.
     */
    constructor(address: Int, type: DeviceType, softwareVersion: Int = 0, hardwareVersion: Int = 0) {
        this.address = address
        this.type = type.value
        init(softwareVersion, hardwareVersion)
    }

    /**
     * With the default null type, init loads whatever DeviceProfileManager returns for a null
     * device type and skips the version and identity registers.
     */
    constructor(address: Int, type: Int? = null, softwareVersion: Int = 0, hardwareVersion: Int = 0) {
        this.address = address
        this.type = type
        init(softwareVersion, hardwareVersion)
    }

    /**
     * Versions must be set before the identity registers are filled, because relevantRegisterEntry
     * uses them to pick which entry receives the type and version values. Both value and
     * localValue are set, so the identity reads the same whether callers ask for live or local
     * data.
     */
    private fun init(softwareVersion: Int = 0, hardwareVersion: Int = 0) {
        if (type != null) {
            // Fall back to software version 740 when none is given
            this.softwareVersion = if (softwareVersion == 0)  {
                740
            } else {
                softwareVersion
            }

            // defaultHardwareVersion is open, so a subclass supplies its own fallback; the base
            // returns 0, which leaves hardware gating off.
            this.hardwareVersion = if (hardwareVersion == 0)  {
                // Use default hardware version
                defaultHardwareVersion
            } else {
                hardwareVersion
            }


            // Add holding / input registers specific for device type
            configureHoldingRegisters()
            configureInputRegisters()

            // type!! cannot fail here because this branch runs only when type is non-null; a
            // missing DeviceType register or one with no supported entry is simply left alone.
            if (_holdingRegisters.containsKey("DeviceType")) {
                val relevantRegisterEntry = relevantRegisterEntry(_holdingRegisters["DeviceType"]!!)
                // Set register value to type
                if (relevantRegisterEntry != null) {
                    relevantRegisterEntry.register.value = SignedRegisterValue(type!!)
                    relevantRegisterEntry.register.localValue = SignedRegisterValue(type!!)
                }
            }
            if (_holdingRegisters.containsKey("SoftVersion")) {
                val relevantRegisterEntry = relevantRegisterEntry(_holdingRegisters["SoftVersion"]!!)
                // Set register value to software version
                if (relevantRegisterEntry != null) {
                    // toUShort keeps only the low 16 bits, so a version of 70000 would be stored
                    // as 4464.
                    relevantRegisterEntry.register.value = UnsignedRegisterValue(this.softwareVersion.toUShort())
                    relevantRegisterEntry.register.localValue = UnsignedRegisterValue(this.softwareVersion.toUShort())
                }
            }
            if (_holdingRegisters.containsKey("HardVersion")) {
                val relevantRegisterEntry = relevantRegisterEntry(_holdingRegisters["HardVersion"]!!)
                // Set register value to hardware version
                if (relevantRegisterEntry != null) {
                    relevantRegisterEntry.register.value = UnsignedRegisterValue(this.hardwareVersion.toUShort())
                    relevantRegisterEntry.register.localValue = UnsignedRegisterValue(this.hardwareVersion.toUShort())
                }
            }


        } else {
            // Type is null when the device type hasn't been read yet
            configureHoldingRegisters()
            configureInputRegisters()
        }
    }

    /**
     * Any failure, such as a null type, an integer with no DeviceType, or an exception from
     * DeviceProfileManager, turns into 0.
     */
    val minimumSoftwareVersion: Int
        get() = try {
            DeviceProfileManager.minimumSoftwareVersion(DeviceType.fromInt(type!!)!!)
        } catch (e: Exception) {
            0
        }

    val minimumHardwareVersion: Int
        get() = try {
            DeviceProfileManager.minimumHardwareVersion(DeviceType.fromInt(type!!)!!)
        } catch (e: Exception) {
            0
        }

    /**
     * Mirrors dirty; refresh and apply do not clear it, so it stays true after edits are committed
     * or discarded.
     */
    val hasUnsavedChanges: Boolean
        get() = dirty

    open val hasRealTimeClock: Boolean
        get() = false

    /**
     * Reads the live DeviceName value. An empty or missing name falls back to the localized type
     * name; a null type passes -1, which matches no DeviceType, so nameForType returns its
     * Name_DEV string.
     */
    val name: String
        get() {
            // Priority to user-set name
            val deviceName = holdingRegister("DeviceName", true)?.value as? StringRepresentable
            if (deviceName != null && deviceName.stringValue.length > 0) {
                return deviceName.stringValue
            }

            if (type == null) {
                // Must be a nonsense value
                return nameForType(-1)
            }

            // Default name based on device type
            return nameForType(type!!)
        }

    open val scheduleDistributionRegisters: Array<Int>
        get() = arrayOf(0)

    /**
     * fromRawData stores only min(9, this value) of the nine parsed daily schedules, so the base
     * value of 8 drops the ninth.
     */
    open val MAXIMUM_NUMBER_OF_WEEKLY_ROUTINE_DAYS: Int
        get() = 8

    // MARK: - Table lookup

    open val stringTable: String
        get() = "Device"

    /**
     * Used by init only when the caller passes hardware version 0.
     */
    open val defaultHardwareVersion: Int
        get() = 0

    /**
     * Lists every name in the map, including names with no entry supported by the current
     * versions, unlike inputRegisterNames.
     */
    val holdingRegisterNames: Array<String>
        get() = _holdingRegisters.keys.toTypedArray()

    /**
     * Keeps only names whose relevant entry exists and does not have flag 0x10, in map order.
     */
    val inputRegisterNames: Array<String>
        get() {
            var inputRegisterNames: Array<String> = arrayOf()
            for ((key, registerArray) in _inputRegisters) {
                val relevantRegister = relevantRegisterEntry(registerArray) ?: continue

                // Skip registers flagged 0x10
                if (relevantRegister.register.flags and 0x10 != 0) {
                    continue
                }

                inputRegisterNames += key
            }
            return inputRegisterNames
        }

    /**
     * Expands each register into one entry per 16-bit word: the first word carries the register's
     * full word count, later words carry 1. For example, register A at number 100 with 3 words
     * gives (100,A,g,3), (101,A,g,1), (102,A,g,1). Registers numbered 0 go to dummyRegisters
     * before any flag check. Unflagged registers share list 0; a flag-0x4 register gets a new
     * list. Lists are sorted by register number and empty lists are dropped.
     */
    private fun buildIndexLists(registers: Map<String, Array<RegisterEntry>>, excludeReadOnly: Boolean = false, excludeSystem: Boolean = false): IndexLists {
        var indexLists: Array<Array<IndexLists.IndexEntry>> = arrayOf(arrayOf())
        var dummyRegisters: Array<String> = arrayOf()
        var indexListIndex = 0

        for ((key, registerArray) in registers) {
            // Exclude all registers higher than software/hardware version
            val relevantRegister = relevantRegisterEntry(registerArray) ?: continue
            // Registers numbered 0 are never sent to the controller
            if (relevantRegister.register.regNumber == 0) {
                dummyRegisters += key
                continue
            }
            // Registers flagged 0x4 start their own batch; all others go to the first list
            if (indexLists[0].isNotEmpty() && relevantRegister.register.flags and 4 != 0) {
                indexLists += arrayOf(arrayOf())
                indexListIndex = indexLists.size - 1
            } else {
                indexListIndex = 0
            }
            // Words are visited one by one so that the flag filters drop a register's words
            // together, keeping each register's words all in or all out.
            val length = relevantRegister.register.numRegisters()
            var i = 0
            while (i < length) {
                if (!excludeReadOnly || excludeReadOnly && (relevantRegister.register.flags and 1 == 0)) {      // Exclude read-only registers if requested (for write)
                    if (!excludeSystem || excludeSystem && (relevantRegister.register.flags and 2 == 0)) {    // Exclude system registers if requested (for read & write)
                        if (relevantRegister.register.flags and 0x20 == 0) {	                            // Exclude never-read/write registers always (for read & write)
                            // Only the first word carries the full length, which
                            // buildRangesFromIndexes uses to decide whether the whole register
                            // still fits in the current range.
                            if (i == 0) {
                                indexLists[indexListIndex] += IndexLists.IndexEntry(relevantRegister.register.regNumber + i, key, relevantRegister.group, relevantRegister.register.numRegisters())
                            } else {
                                indexLists[indexListIndex] += IndexLists.IndexEntry(relevantRegister.register.regNumber + i, key, relevantRegister.group, 1)
                            }
                        }
                    }
                }
                i += 1
            }
        }

        // Sort each inner array by index
        for (i in 0..indexLists.size-1) {
            if (indexLists[i].size > 1) {
                indexLists[i].sortBy { it.index }
            }
        }
        // A list whose words were all filtered out disappears here, including list 0, so callers
        // never receive an empty list.
        indexLists = indexLists.filter { it.isNotEmpty() }.toTypedArray()
        // Only a copy of the outer array is sorted; the returned lists keep their order
        if (indexLists.size > 1) {
            indexLists.sliceArray(0..indexLists.size - 1).sortBy { it.first().index }
        }

        return IndexLists(indexLists, dummyRegisters)
    }

    /**
     * Returns ranges of positions in the given index array, not register numbers. A range ends
     * when the number is not one more than the previous, the group changes, or the next register
     * would push the range past 120 words. Example: numbers 10, 11, 12, 20 in one group give 0..2
     * and 3..3. An empty array yields no ranges.
     */
    private fun buildRangesFromIndexes(indexes: Array<IndexLists.IndexEntry>): Array<IntRange> {
        // Compare in indexes, and group any consecutive numbers into a list, if they belong to the same group
        // expect the indexes to already be sorted by number
        val maxReadLength = 120
        var ranges: Array<IntRange> = arrayOf()
        var currentStartIndex = 0

        for (i in 0..indexes.size - 1) {
            var prevRange: IntRange? = null
            // i - currentStartIndex is the number of words already in the current range; with 118
            // words and a 3-word register next, 118 + 3 = 121 exceeds 120, so the range closes
            // before that register and keeps it whole.
            if (i != 0 && (indexes[i].index != indexes[i - 1].index + 1 || indexes[i].group != indexes[i - 1].group) || i - currentStartIndex + indexes[i].length > maxReadLength) {
                prevRange = IntRange(currentStartIndex, i - 1)
                currentStartIndex = i
            }
            if (prevRange != null) {
                ranges += prevRange
            }

            // The last index always closes the final range, whether or not a split happened on it.
            if (i == indexes.size - 1) {
                ranges += IntRange(currentStartIndex, i)
            }
        }

        return ranges
    }

    /**
     * Sends one readMultipleRegisters call per range, starting at that range's first register
     * number and asking for one word per index entry. Each successful reply is decoded into the
     * registers whose first word falls in the range, optionally copied to local values, and
     * followed by both state hooks. The completion block gets the error of whichever failing
     * callback ran last, or null.
     */
    private fun readHoldingRegisters(connector: Connector, registers: Map<String, Array<RegisterEntry>>, excludeSystem: Boolean, updateLocalValues: Boolean, completionBlock: (Error?) -> Unit) {
        val group = DispatchGroup()
        var lastError: Error? = null

        // Sort indexes
        val (sortedIndexes) = buildIndexLists(registers, false, excludeSystem)

        for (indexes in sortedIndexes) {
            // Convert indexes to ranges
            val ranges = buildRangesFromIndexes(indexes)

            // Read ranges
            for (range in ranges) {
                val startIndex = indexes[range.first].index
                // Each index entry is one word, so the count of positions in the range is also the
                // number of words to read.
                val length = range.last + 1 - range.first
                group.enter()
                connector.readMultipleRegisters(address, startIndex, length) { values, error ->
                    when {
                        error != null -> {
                            if (error !is FocusFocusError.Cancelled) {
                                errorCount += 1
                            }

                            lastError = error
                        }

                        else -> {
                            errorCount = 0

                            // Update register values
                            if (values != null) {
                                // Every holding register is checked, not only the requested ones;
                                // a register whose number is not in this list gets indexOf -1,
                                // which no range contains, so it is skipped.
                                for ((_, registerArray) in _holdingRegisters) {
                                    val register = relevantRegisterEntry(registerArray) ?: continue
                                    // indexOf finds the register's first word, the entry that
                                    // carries its full length. Example: range 3..5 and a 2-word
                                    // register at position 4 give start 1, so words 1 and 2 of the
                                    // reply are decoded.
                                    val index = indexes.map { it.index }.indexOf(register.register.regNumber)
                                    if (range.contains(index)) {
                                        val start = index - range.first
                                        val subvalues = values.slice(IntRange(start, start + register.register.numRegisters() - 1)).map { it.toInt() }.toTypedArray()
                                        register.register.value = register.register.valueFromRawRegisters(subvalues)
                                        if (updateLocalValues) {
                                            // A copy keeps the live and local values as separate
                                            // instances, so later edits to the local value do not
                                            // change the live one.
                                            register.register.localValue = register.register.value?.copy
                                        }
                                    }
                                }
                            }
                            // These hooks run once per successful range, so a read split into
                            // several ranges calls them several times.
                            updateDemandState(connector)
                            updateOccupancyState(connector)
                        }
                    }

                    group.leave()
                }
            }
        }
        // Waiting happens on waitQueue, not on the calling thread, which returns as soon as all
        // requests are issued.
        waitQueue.async {
            group.wait()
            completionBlock(lastError)
        }
    }

    /**
     * Plain writes use the normal write mode rather than the large-write mode.
     */
    private fun writeHoldingRegisters(connector: Connector, registers: Map<String, Array<RegisterEntry>>, excludeSystem: Boolean, completionBlock: (Error?) -> Unit) {
        writeHoldingRegisters(connector, registers, excludeSystem, false, completionBlock)
    }

    /**
     * Read-only registers are excluded from the index lists. For each range the local values are
     * flattened into words and sent in one writeMultipleRegisters call; success copies local into
     * live for the registers in that range. Dummy registers take their local value as live
     * immediately, without any connector call.
     */
    private fun writeHoldingRegisters(connector: Connector, registers: Map<String, Array<RegisterEntry>>, excludeSystem: Boolean, isNCLargeWrite: Boolean, completionBlock: (Error?) -> Unit) {
        val group = DispatchGroup()
        var lastError: Error? = null

        // Sort indexes
        val indexLists = buildIndexLists(registers, true, excludeSystem)

        for (indexes in indexLists.indexLists) {
            // Convert indexes to ranges
            val ranges = buildRangesFromIndexes(indexes)

            // Write ranges
            for (range in ranges) {
                // The write starts at the register number of the range's first word; the words
                // that follow are sent in index order.
                val startIndex = indexes[range.first].index
                var values = mutableListOf<Int>()

                var i = range.first
                while (i < range.last + 1) {
                    val registerArray = _holdingRegisters[indexes[i].name] ?: continue
                    val register = relevantRegisterEntry(registerArray) ?: continue

                    // A register with no local value contributes no words here and is then filled
                    // entirely by the zero padding below.
                    val registerValues = register.register.localValue?.registers ?: arrayOf()
                    values.addAll(registerValues)

                    // Zero-pad if necessary; a register without a local value goes out as zeros
                    val diff = register.register.numRegisters() - registerValues.size
                    if (diff > 0) {
                        for (j in 0..diff-1) {
                            values.add(0)
                        }
                    }
                    // Jumping by the register's word count skips its continuation entries, so a
                    // 3-word register at positions 0..2 adds its three words once and moves to
                    // position 3.
                    i += register.register.numRegisters()
                }

                group.enter()
                // toShort keeps the low 16 bits of each word, so unsigned values above 32767 go
                // out as their two's-complement shorts.
                connector.writeMultipleRegisters(address, startIndex, values.map { it.toShort() }.toTypedArray(), isNCLargeWrite) { error ->
                    when {
                        error != null -> {
                            if (error !is FocusFocusError.Cancelled) {
                                errorCount += 1
                            }
                            lastError = error
                        }
                        else -> {
                            errorCount = 0
                            // Only a successful range updates live values; a failed range leaves
                            // its live values as they were while local values keep the pending
                            // edits.
                            var i = range.first
                            while (i < range.last + 1) {
                                val registerArray = _holdingRegisters[indexes[i].name] ?: continue
                                val register = relevantRegisterEntry(registerArray) ?: continue

                                register.register.value = register.register.localValue?.copy
                                i += register.register.numRegisters()
                            }
                        }
                    }
                    group.leave()
                }
            }
        }

        // Copy dummy registers
        for (name in indexLists.dummyRegisters) {
            val registerArray = _holdingRegisters[name] ?: continue
            val register = relevantRegisterEntry(registerArray) ?: continue

            register.register.value = register.register.localValue?.copy
        }

        // The completion block runs on waitQueue after every range callback has left the group.
        waitQueue.async {
            group.wait()
            completionBlock(lastError)
        }
    }

    /**
     * Copies the source's local values into both local and live values of this device. Unless all
     * is true the version registers are kept. Registers whose source info has flag 1, 2 or 0x20
     * are skipped, as are names that this device or the source does not support under their
     * current versions.
     */
    fun copyHoldingRegistersFrom(device: Device, all: Boolean = false) {
        var regsToKeep: Array<String> = arrayOf()
        if (!all) {
            // Don't copy version registers
            regsToKeep = arrayOf(
                "SoftVersion",
                "HardVersion"
            )
        }
        serializedHoldingRegistersForFileVersion(740)
        for (name in _holdingRegisters.keys) {
            // Exclude all registers higher than software/hardware version
            val registerArray = _holdingRegisters[name]
            val relevantRegister = relevantRegisterEntry(registerArray!!)
            if (relevantRegister == null) {
                continue
            }
            if (regsToKeep.contains(name)) {
                continue
            }
            // The flags checked below are the source's, not this device's.
            val d = device.holdingRegister(name) ?: continue

            if (d.info.flags and 1 != 0 || d.info.flags and 2 != 0 || d.info.flags and 0x20 != 0) {
                continue
            }

            // Use copies so that both devices don't share the same value instance
            relevantRegister.register.localValue = d.value?.copy
            relevantRegister.register.value = relevantRegister.register.localValue?.copy
        }
    }

    /**
     * Unlike copyHoldingRegistersFrom, this always keeps the version registers, checks this
     * device's flags rather than the source's, and does not skip flag-0x20 registers.
     */
    fun restoreHoldingRegistersFrom(device: Device) {
        val protectedRegisters = arrayOf(
                "SoftVersion",
                "HardVersion"
        )

        for (name in _holdingRegisters.keys) {
            // Exclude all registers higher than software/hardware version
            val registerArray = _holdingRegisters[name]
            var relevantRegister = relevantRegisterEntry(registerArray!!) ?: continue
            // holdingRegister returns the source's local value, so unsaved edits on the source are
            // restored too.
            val d = device.holdingRegister(name) ?: continue

            // Make sure we don't mess with certain registers
            if (protectedRegisters.contains(name) || relevantRegister.register.flags and 2 != 0 || relevantRegister.register.flags and 1 != 0) {
                continue
            }

            // Use copies so that both devices don't share the same value instance
            relevantRegister.register.localValue = d.value?.copy
            relevantRegister!!.register.value = relevantRegister.register.localValue?.copy
        }
    }

    /**
     * Any exception from the lookup is discarded, leaving the device with no holding register
     * definitions; an integer that matches no DeviceType is passed on as null.
     */
    private fun configureHoldingRegisters() {
        try {
            val deviceType = if (type != null) {
                DeviceType.fromInt(type!!)
            } else {
                null
            }

            val holdingRegisters = DeviceProfileManager.holdingRegisters(deviceType)
            for ((key, value) in holdingRegisters) {
                addHoldingRegisterEntries(key, value)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Same handling as configureHoldingRegisters: failures leave the input map empty.
     */
    private fun configureInputRegisters() {
        try {
            val deviceType = if (type != null) {
                DeviceType.fromInt(type!!)
            } else {
                null
            }

            val inputRegisters = DeviceProfileManager.inputRegisters(deviceType)
            for ((key, value) in inputRegisters) {
                addInputRegisterEntries(key, value)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Returns the ordered register names that toString writes and fromRawData reads for a file
     * version; a null or unknown type or a lookup failure gives an empty list.
     */
    fun serializedHoldingRegistersForFileVersion(fileVersion: Int): Array<String> {
        return try {
            DeviceProfileManager.serializedRegisters(DeviceType.fromInt(type!!)!!, fileVersion)
        } catch (e: Exception) {
            arrayOf()
        }
    }

    /**
     * Replaces any entries already stored under the name with this single entry, because
     * addHoldingRegisterEntries overwrites the map slot.
     */
    fun addHoldingRegisterEntry(name: String, registerEntry: RegisterEntry) {
        addHoldingRegisterEntries(name, arrayOf(registerEntry))
    }

    /**
     * Before storing, a string or wide-string default written entirely as ${key} is swapped for
     * the string localized from this device's stringTable. The default, local and live values
     * become separate instances of that text. For example, a default of ${Zone} looks up key Zone
     * in the table.
     */
    private fun addHoldingRegisterEntries(name: String, registerEntries: Array<RegisterEntry>) {
        // Use multiple entries per named register to allow for register defs based on software version...
        // New register entries with a higher sw value will be used if the current sw version is set to participate in their use
        // See function relevantRegisterEntry
        val existingValues = _holdingRegisters[name]

        // Update register entries
        for (entry in registerEntries) {
            if (entry.register is StringRegister) {
                val defaultValue = entry.register.defaultValue as? StringRepresentable
                if (defaultValue != null) {
                    // matchEntire requires the whole default to be the placeholder; text around
                    // it, as in ${Zone}A, leaves the default unchanged.
                    val matchResult = Regex("""\$\{(.+)\}""").matchEntire(defaultValue.stringValue)
                    if (matchResult != null) {
                        // Use localized default value
                        val localizedDefaultValue = StringRegisterValue(localizedDefaultString(matchResult.groupValues[1]))
                        entry.register.defaultValue = localizedDefaultValue
                        entry.register.localValue = localizedDefaultValue.copy
                        entry.register.value = localizedDefaultValue.copy
                    }
                }
            } else if (entry.register is WideStringRegister) {
                val defaultValue = entry.register.defaultValue as? StringRepresentable
                if (defaultValue != null) {
                    val matchResult = Regex("""\$\{(.+)\}""").matchEntire(defaultValue.stringValue)
                    if (matchResult != null) {
                        // Use localized default value
                        val localizedDefaultValue = WideStringRegisterValue(localizedDefaultString(matchResult.groupValues[1]))
                        entry.register.defaultValue = localizedDefaultValue
                        entry.register.localValue = localizedDefaultValue.copy
                        entry.register.value = localizedDefaultValue.copy
                    }
                }
            }
        }

        // The whole array replaces whatever was stored under this name before.
        _holdingRegisters[name] = registerEntries
    }

    fun addInputRegisterEntry(name: String, registerEntry: RegisterEntry) {
        addInputRegisterEntries(name, arrayOf(registerEntry))
    }

    /**
     * Input entries are stored as given, with no default-value localization.
     */
    private fun addInputRegisterEntries(name: String, registerEntries: Array<RegisterEntry>) {
        // Use multiple entries per named register to allow for register defs based on software version...
        // New register entries with a higher sw value will be used if the current sw version is set to participate in their use
        // See function relevantRegisterEntry
        val existingValues = _inputRegisters[name]

        // Add register
        _inputRegisters[name] = registerEntries
    }

    /**
     * Returns an immutable map of each supported holding register's local value, or its live value
     * when liveValue is true; a supported register whose chosen value is null makes the !! throw.
     */
    fun holdingRegisters(liveValue: Boolean = false): Map<String, RegisterValue> {
        val registers: MutableMap<String, RegisterValue> = mutableMapOf()
        for ((key, registerArray) in _holdingRegisters) {
            // Exclude all registers higher than software/hardware version
            val relevantRegisterEntry = relevantRegisterEntry(registerArray!!) ?: continue
            if (liveValue) {
                registers[key] = relevantRegisterEntry.register.value!!
            } else {
                registers[key] = relevantRegisterEntry.register.localValue!!
            }
        }
        return registers.toMap()
    }

    /**
     * Returns the info of the entry in effect, or null when the name is unknown or no entry fits
     * the current versions.
     */
    fun holdingRegisterInfo(name: String): Register.RegisterInfo? {
        val registerRecords = _holdingRegisters[name] ?: return null
        return relevantRegisterEntry(registerRecords)?.register?.info
    }

    /**
     * Collects each supported input register's live value; a null live value, as left for the
     * affected ranges after a NotConnected read failure, makes the !! throw.
     */
    fun inputRegisters(): Map<String, RegisterValue> {
        val registers: MutableMap<String, RegisterValue> = mutableMapOf()
        for ((key, registerArray) in _inputRegisters) {
            // Exclude all registers higher than software/hardware version
            val relevantRegisterEntry = relevantRegisterEntry(registerArray) ?: continue
            registers[key] = relevantRegisterEntry.register.value!!
        }
        return registers.toMap()
    }

    /**
     * The LinkedHashMap keeps type ahead of prlFragment; type is left out when null, while the
     * fragment comes from toString.
     */
    fun dictionaryValue(fileVersion: Int): Map<String, Any> {
        val prlFragment = toString(fileVersion)
        var ret = LinkedHashMap<String, Any>()
        if (type != null) {
            ret["type"] = type as Any
        }
        ret["prlFragment"] = prlFragment
        return ret.toMap()
    }

    /**
     * Builds the line read back by fromLine, space-separated: address, then each serialized
     * register's local words padded with zeros, then for scheduling types nine daily schedules and
     * 46 calendar bytes, then x, y, hasBeenOpened, offlineMod, then mathDisplay or isMinimized
     * under the type rules below, and finally netX and netY.
     */
    fun toString(fileVersion: Int): String {
        var entries = mutableListOf(address)
        val serializedRegisters = serializedHoldingRegistersForFileVersion(fileVersion)
        for (name in serializedRegisters) {
            val registerArray = _holdingRegisters[name] ?: continue

            // Exclude all registers higher than software/hardware version
            val r = relevantRegisterEntry(registerArray) ?: registerArray.firstOrNull() ?: continue
            if (r.register.localValue == null) {
                continue
            }
            val values = r.register.localValue!!.registers.toMutableList()
            while (values.size < r.register.numRegisters()) {
                values.add(0)
            }
            entries.addAll(values)
        }
        // Calendar etc
        val deviceType = DeviceType.fromInt(type!!)
        // BLR stores daily schedules and calendar starting with file version 550
        if (deviceType != null && (arrayOf(
                DeviceType.RTU,
                DeviceType.HP,
                DeviceType.HPS,
                DeviceType.HYD,
                DeviceType.MUA,
                DeviceType.RTUS,
                DeviceType.FLX,
                DeviceType.CHL,
                DeviceType.FCU
            ).contains(deviceType) || deviceType == DeviceType.BLR && fileVersion >= 550)) {
            // Daily Schedules
            var dailySchedules = arrayOf(
                    DailySchedule(),
                    DailySchedule(),
                    DailySchedule(),
                    DailySchedule(),
                    DailySchedule(),
                    DailySchedule(),
                    DailySchedule(),
                    DailySchedule(),
                    DailySchedule()
            )

            // Schedules are looked up as DailySchedule1 to DailySchedule9; a missing register or
            // one without a schedule value keeps a default DailySchedule in its slot.
            for (i in (0..8)) {
                val hr = _holdingRegisters[HR_Meta_DailySchedule_Prefix + (i + 1)]
                val registerEntry = if (hr != null) {
                    relevantRegisterEntry(hr)
                } else {
                    null
                }
                val localValue = (registerEntry?.register?.localValue as? DailyScheduleRegisterValue)?.value
                if (localValue != null) {
                    dailySchedules[i] = localValue
                }
            }


            // Start times
            for (i in (0..8)) {
                val schedule = dailySchedules[i]
                for (i in (0 until schedule.periods.size step 2)) {
                    entries.add(schedule.periods[i].hours)
                    entries.add(schedule.periods[i].minutes)
                }
            }
            // Stop times
            for (i in (0..8)) {
                val schedule = dailySchedules[i]
                for (i in (1 until schedule.periods.size step 2)) {
                    entries.add(schedule.periods[i].hours)
                    entries.add(schedule.periods[i].minutes)
                }
            }

            // Calendar register
            val calHr = _holdingRegisters["Calendar"]
            val registerEntry = if (calHr != null) {
                relevantRegisterEntry(calHr)
            } else {
                null
            }
            val localValue = (registerEntry?.register?.localValue as? AnnualRoutineDatesRegisterValue)?.value
            if (localValue != null) {
                val annualRoutineDates = localValue
                // Convert the annual routine dates to a byte array
                var bools = mutableListOf<Boolean>()
                for (i in (0..11)) {
                    var month = Constants.MAXIMUM_MONTH_DAYS[i]
                    for (j in (0..month - 1)) {
                        bools.add(annualRoutineDates.months[i].holiday(j))
                    }
                }
                // two more empty bytes
                bools.add(false)
                bools.add(false)
                for (i in (0..45)) {
                    var sum = 0
                    for (k in (0..7)) {
                        // Bit k of byte i holds day i*8+k, least significant bit first: a holiday
                        // on only the first day of the year gives a first byte of 1, and one on
                        // the ninth day gives a second byte of 1.
                        sum = sum or ((if (bools[(i * 8) + k]) 1 else 0) shl k)
                    }

                    entries.add(sum)
                }
            } else {
                // Add zeroed-bytes for Calendar if not present
                for (i in (0..45)) {
                    entries.add(0)
                }
            }
        }

        // Other values
        entries.add(x)
        entries.add(y)
        entries.add(if (hasBeenOpened) 1 else 0)
        entries.add(if (offlineMod) 1 else 0)

        // Master devices of the listed types add mathDisplay; other masters add nothing at this
        // step.
        if (isMaster) {
            when (deviceType) {
                DeviceType.BRTU,
                DeviceType.HP,
                DeviceType.RTU,
                DeviceType.HYD,
                DeviceType.MUA -> {
                    entries.add(mathDisplay)
                }
                else -> {}
            }
        } else {
            // Non-master devices add isMinimized unless the type is unknown or NC, matching what
            // fromRawData reads.
            when (deviceType) {
                null,
                DeviceType.NC -> {}
                else -> {
                    // Other controllers get isMinimized
                    entries.add(if (isMinimized) 1 else 0)
                }
            }
        }
        // netX and netY are written for every file version, but fromRawData reads them only from
        // file version 500 onward.
        entries.add(netX)
        entries.add(netY)

        return entries.joinToString(" ") { it.toString() }
    }

    // MARK: - Device
    open val isMaster: Boolean
        get() = false

    /**
     * Called at the end of fromRawData once all parsed values are in place; the base does nothing.
     */
    open fun didFinishLoading() {}

    /**
     * Reads the named registers into live values only; system registers are included and local
     * values are untouched.
     */
    fun readHoldingRegisters(connector: Connector, registers: Array<String>, completionBlock: (Error?) -> Unit) {
        readHoldingRegisters(connector, registers, false, false, completionBlock)
    }

    /**
     * Same as the read above but also overwrites each read register's local value with a copy of
     * the new live value.
     */
    fun readHoldingRegistersAndUpdateLocalValues(connector: Connector, registers: Array<String>, completionBlock: (Error?) -> Unit) {
        readHoldingRegisters(connector, registers, false, true, completionBlock)
    }

    fun readHoldingRegisters(connector: Connector, registers: Array<String>, excludeSystem: Boolean, completionBlock: (Error?) -> Unit) {
        readHoldingRegisters(connector, registers, excludeSystem, false, completionBlock)
    }

    /**
     * Names not in the holding map are dropped; if none remain, no request is sent and the
     * completion block fires with null once the empty group is waited on.
     */
    private fun readHoldingRegisters(connector: Connector, registers: Array<String>, excludeSystem: Boolean, updateLocalValues: Boolean, completionBlock: (Error?) -> Unit) {
        var hr = mutableMapOf<String, Array<RegisterEntry>>()
        for (key in registers) {
            val r = _holdingRegisters[key] ?: continue
            hr[key] = r
        }

        readHoldingRegisters(connector, hr, excludeSystem, updateLocalValues, completionBlock)
    }

    /**
     * Reads all holding registers, excluding system registers
     */
    fun readHoldingRegisters(connector: Connector, completionBlock: (Error?) -> Unit) {
        // Live values are refreshed for every holding register except system registers, and local
        // values are left as they were.
        readHoldingRegisters(connector, _holdingRegisters, true, false, completionBlock)
    }


    /**
     * Reads every input register supported by the current versions in batched ranges. Only flag
     * 0x20 excludes a register here. A NotConnected error clears the live values of the registers
     * in the failed range; other errors leave them unchanged. Success decodes words the same way
     * as the holding read and then calls both state hooks.
     */
    fun readInputRegisters(connector: Connector, completionBlock: (Error?) -> Unit) {
        val group = DispatchGroup()
        var lastError: Error? = null

        // Sort indexes
        val (sortedIndexes) = buildIndexLists(_inputRegisters)

        for (indexes in sortedIndexes) {
            // Convert indexes to ranges
            val ranges = buildRangesFromIndexes(indexes)

            // Read ranges
            for (range in ranges) {
                val startIndex = indexes[range.first].index
                val length = range.last + 1 - range.first
                group.enter()
                connector.readInputRegisters(address, startIndex, length) { values, error ->
                    when {
                        error != null -> {
                            if (error is FocusFocusError.NotConnected) {
                                for ((_, registerArray) in _inputRegisters) {
                                    val register = relevantRegisterEntry(registerArray) ?: continue
                                    val index = indexes.map { it.index }.indexOf(register.register.regNumber)
                                    if (range.contains(index)) {
                                        register.register.value = null
                                    }
                                }
                            }

                            if (error !is FocusFocusError.Cancelled) {
                                errorCount += 1
                            }
                            lastError = error
                        }

                        else -> {
                            errorCount = 0

                            // Update register values
                            if (values != null) {
                                for ((_, registerArray) in _inputRegisters) {
                                    val register = relevantRegisterEntry(registerArray) ?: continue
                                    val index = indexes.map { it.index }.indexOf(register.register.regNumber)
                                    if (range.contains(index)) {
                                        val start = index - range.first
                                        val subvalues = values.slice(IntRange(start, start + register.register.numRegisters() - 1)).map { it.toInt() }.toTypedArray()
                                        register.register.value = register.register.valueFromRawRegisters(subvalues)
                                    }
                                }
                            }
                            updateDemandState(connector)
                            updateOccupancyState(connector)
                        }
                    }

                    group.leave()
                }
            }
        }
        waitQueue.async {
            group.wait()
            completionBlock(lastError)
        }
    }

    /**
     * Marks the named registers as written without contacting the controller; system registers are
     * skipped.
     */
    fun offlineWriteHoldingRegisters(registers: Array<String>) {
        offlineWriteHoldingRegisters(registers, true)
    }

    /**
     * willWriteRegisters runs first so overrides can adjust local values before they are copied.
     * By operator precedence the skip test is (excludeSystem and system) or read-only, so
     * read-only registers are skipped even when excludeSystem is false. errorCount and
     * pending-commit state are not changed.
     */
    private fun offlineWriteHoldingRegisters(registers: Array<String>, excludeSystem: Boolean) {
        willWriteRegisters(registers)
        // Assign values to be written to "value" section
        // Note that the value won't actually be written to the controller
        for (name in registers) {
            val registerData = _holdingRegisters[name] ?: continue
            var relevantRegister = relevantRegisterEntry(registerData) ?: continue

            // Skip systems or read-only if necessary
            if (excludeSystem && relevantRegister.register.flags and 2 != 0 || relevantRegister.register.flags and 1 != 0) {
                continue
            }

            relevantRegister.register.value = relevantRegister.register.localValue?.copy
        }
    }

    /**
     * Writes the named registers with system registers excluded.
     */
    fun writeHoldingRegisters(connector: Connector, registers: Array<String>, completionBlock: (Error?) -> Unit) {
        writeHoldingRegisters(connector, registers, true, completionBlock)
    }

    fun writeHoldingRegisters(connector: Connector, registers: Array<String>, excludeSystem: Boolean, completionBlock: (Error?) -> Unit) {
        writeHoldingRegisters(connector, registers, excludeSystem, false, completionBlock)
    }

    /**
     * willWriteRegisters runs before the names are resolved, so it sees every requested name,
     * including ones later dropped because they are not in the holding map.
     */
    fun writeHoldingRegisters(connector: Connector, registers: Array<String>, excludeSystem: Boolean, isNCLargeWrite: Boolean, completionBlock: (Error?) -> Unit) {
        willWriteRegisters(registers)

        var hr = mutableMapOf<String, Array<RegisterEntry>>()
        for (key in registers) {
            val r = _holdingRegisters[key] ?: continue
            hr[key] = r
        }

        writeHoldingRegisters(connector, hr, excludeSystem, isNCLargeWrite, completionBlock)
    }

    /**
     * Writes every holding register except system registers; this path goes straight to the
     * private writer and does not call willWriteRegisters.
     */
    fun writeHoldingRegisters(connector: Connector, completionBlock: (Error?) -> Unit) {
        writeHoldingRegisters(connector, _holdingRegisters, true, completionBlock)
    }

    /**
     * Sends every holding register only when setHoldingRegister has recorded a change since the
     * last apply or refresh. The pending flag is cleared as soon as the write is issued, before it
     * finishes and whatever its outcome.
     */
    fun apply(connector: Connector) {
        if (changesToCommit) {
            writeHoldingRegisters(connector) { }
            changesToCommit = false
        }
    }

    /**
     * Discards local edits by copying each live value over its local value; a null live value
     * leaves the local value null. The pending-commit flag is cleared but dirty is not.
     */
    fun refresh() {
        for ((_, registerArray) in _holdingRegisters) {
            val register = relevantRegisterEntry(registerArray) ?: continue
            register.register.localValue = register.register.value?.copy
        }

        changesToCommit = false
    }

    /**
     * Returns the first name in map order whose entry in effect has this number; dummy registers
     * all have number 0, so asking for 0 returns the first of them.
     */
    fun holdingRegisterName(number: Int): String? {
        for ((key, registerArray) in _holdingRegisters) {
            // Exclude all registers higher than software/hardware version
            val register = relevantRegisterEntry(registerArray) ?: continue
            if (register.register.regNumber == number) {
                return key
            }
        }
        return null
    }

    /**
     * Same lookup for input registers, limited to entries that fit the current versions.
     */
    fun inputRegisterName(number: Int): String? {
        for ((key, registerArray) in _inputRegisters) {
            // Exclude all registers higher than software/hardware version
            val relevantRegisterEntry = relevantRegisterEntry(registerArray) ?: continue
            if (relevantRegisterEntry.register.regNumber == number) {
                return key
            }
        }
        return null
    }

    /**
     * Scans newest to oldest and returns the first entry whose sw and hw minimums the device
     * meets. Example: entries with sw 0, 600 and 750 and a device at 740 return the 600 entry; at
     * version 0 the 750 entry is returned. If every entry needs more than the device has, the
     * register counts as absent.
     */
    private fun relevantRegisterEntry(registerEntries: Array<RegisterEntry>): RegisterEntry? {
        // Entries are ordered oldest first; return the newest one supported by this device's versions
        for (register in registerEntries.reversedArray()) {
            if ((softwareVersion == 0 || register.sw <= softwareVersion) && (hardwareVersion == 0 || register.hw <= hardwareVersion)) {
                // First register entry with softwareVersion less than or equal to our version
                return register
            }
        }
        return null
    }


    /**
     * Returns the local value by default and the live value when liveValue is true, with the info
     * of the entry in effect; null when the name is unknown or unsupported.
     */
    fun holdingRegister(name: String, liveValue: Boolean = false): RegisterData? {
        val registerRecords = _holdingRegisters[name] ?: return null
        val register = relevantRegisterEntry(registerRecords) ?: return null

        if (liveValue) {
            return RegisterData(register.register.value, register.register.info)
        } else {
            return RegisterData(register.register.localValue, register.register.info)
        }

    }

    /**
     * Throws RegisterNotFound at the first unknown or unsupported name, so callers get either
     * every requested register or nothing.
     */
    fun holdingRegisters(names: Array<String>, liveValue: Boolean = false): Map<String, RegisterData> {
        val registers = mutableMapOf<String, RegisterData>()
        for (name in names) {
            val value = holdingRegister(name, liveValue)
            if (value == null) {
                throw FocusFocusError.RegisterNotFound()
            } else {
                registers[name] = value
            }
        }
        return registers
    }

    /**
     * Stores the given instance as the local value without copying it and does no range check;
     * validateRegisterValues covers ranges. Returns false when the name is unknown or unsupported.
     * With setDirty true, a later apply will write all holding registers.
     */
    fun setHoldingRegister(name: String, value: RegisterValue, setDirty: Boolean = true): Boolean {
        val registerRecords = _holdingRegisters[name] ?: return false
        val register = relevantRegisterEntry(registerRecords) ?: return false
        register.register.localValue = value

        if (setDirty) {
            changesToCommit = true
            dirty = true
        }
        return true
    }

    /**
     * The local value of a holding register; setting it works as setHoldingRegister.
     */
    operator fun get(name: String): RegisterValue? = holdingRegister(name)?.value

    /**
     * Always marks the change dirty and pending, and drops the success result, so a write to an
     * unknown name is silently ignored.
     */
    operator fun set(name: String, value: RegisterValue) {
        setHoldingRegister(name, value)
    }

    /**
     * Input registers have only live values, so this is null-valued until a read succeeds, and
     * again after a NotConnected failure for that range.
     */
    fun inputRegister(name: String): RegisterData? {
        val registerRecords = _inputRegisters[name] ?: return null
        val register = relevantRegisterEntry(registerRecords) ?: return null
        return RegisterData(register.register.value, register.register.info)
    }

    /**
     * Returns the names of supported numeric holding registers whose local value lies outside
     * their min and max. Dummies and registers flagged 1, 2 or 8 (mask 0xb) are ignored, as are
     * registers without a numeric local value, min or max. Example: min 5, max 30 and a local
     * value of 31 flags the name.
     */
    fun validateRegisterValues(): Array<String> {
        // Array of register names with values outside min/max range
        var badRegisters: Array<String> = arrayOf()
        for ((key, registerArray) in _holdingRegisters) {
            val relevantRegister = relevantRegisterEntry(registerArray) ?: continue

            // Ignore dummy registers and registers flagged 0x1, 0x2 or 0x8
            if (relevantRegister.register.regNumber == 0 || relevantRegister.register.flags and 0xb != 0) {
                continue
            }

            val value = relevantRegister.register.localValue as? NumericRegisterValue ?: continue
            val min = relevantRegister.register.min as? NumericRegisterValue ?: continue
            val max = relevantRegister.register.max as? NumericRegisterValue

            if (max != null) {
                if (value.numericValue < min.numericValue || value.numericValue > max.numericValue) {
                    badRegisters += key
                }
            }
        }
        return badRegisters
    }

    /**
     * Uses this device's stringTable, so subclasses that override it localize their register
     * defaults from their own table.
     */
    private fun localizedDefaultString(name: String): String {
        return localizedDefaultString(name, stringTable)
    }

    /**
     * Looks up the string resource named table_name. With no context it returns an empty string; a
     * missing resource makes getIdentifier return 0, getString then throws, and the catch turns
     * that into null.
     */
    private fun friendlyName(name: String, stringTable: String, language: Language): String? {
        val context = Module.context ?: return ""
        return try {
            context.getString(context.getResources().getIdentifier("${stringTable}_$name", "string", context.getPackageName()))
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Tries this device's table, then the shared Device table, and returns null if neither has the
     * key; an empty string returned for a missing context counts as found, so the fallback is not
     * tried.
     */
    open fun friendlyName(name: String, language: Language = Language.SYSTEM): String? {
        // Main stringable
        val mainTableFriendlyName = friendlyName(name, stringTable, language)
        if (mainTableFriendlyName != null) {
            return mainTableFriendlyName
        }

        // Fallback
        val deviceTableFriendlyName = friendlyName(name, "Device", language)
        if (deviceTableFriendlyName != null) {
            return deviceTableFriendlyName
        }

        return null
    }

    /**
     * Called after each successful read range of holding or input registers; subclasses can derive
     * demandState from fresh values.
     */
    open fun updateDemandState(connector: Connector) {
        // Does nothing by default
    }

    /**
     * Called right after updateDemandState on the same successful ranges.
     */
    open fun updateOccupancyState(connector: Connector) {
        // Does nothing by default
    }

    /**
     * Called before local values are collected by offlineWriteHoldingRegisters and the public
     * named write, giving subclasses a chance to adjust the registers about to go out.
     */
    open fun willWriteRegisters(registers: Array<String>) {
        // Does nothing by default
    }

    /**
     * Maps a hardware version code to a model label, or null for codes not listed; code 20 depends
     * on the software version, with the first label used only when the version is non-zero and
     * below 600.
     */
    open fun textForHardwareVersion(hardwareVersion: Int): String? {
        return when (hardwareVersion) {
            10 -> "VC1000"
            20 -> if (softwareVersion < 600 && softwareVersion != 0) "VC1000F" else "C1000"
            21 -> "VC1000LT"
            25 -> "C1050"
            30 -> "M1000"
            31 -> "M2000"
            else -> null
        }
    }

    /**
     * value is the integer used in the DeviceType register, in fromLine and in classForType.
     */
    enum class DeviceType(val value: Int) {
        VAV(0),
        BRTU(1),
        RTU(2),
        HP(3),
        TST(4),
        NC(5),
        BLR(6),
        HUM(7),
        HYD(8),
        WLC(9),
        MUA(10),
        CPT(11),
        HPS(12),
        BRTUS(13),
        RTUS(14),
        FLX(15),
        CHL(16),
        FCU(17);

        companion object {
            private val map = values().associateBy(DeviceType::value)
            /**
             * Returns null for integers with no matching type, which callers treat as an unknown
             * device.
             */
            fun fromInt(type: Int) = map[type]
        }
    }

    enum class DemandState {
        UNDEFINED,
        COOLING,
        HEATING,
        SATISFIED
    }

    enum class OccupancyState {
        UNOCCUPIED,
        OCCUPIED
    }

    /**
     * Pairs a value, which can be null, with the info of the entry in effect.
     */
    class RegisterData(val value: RegisterValue?, val info: Register.RegisterInfo) {
        companion object {
        }
    }

    /**
     * sw and hw are the minimum software and hardware versions for this entry;
     * relevantRegisterEntry compares them with the device's versions.
     */
    data class RegisterEntry(
            var register: Register,
            var sw: Int = 0,
            var hw: Int = 0,
            // Group name. Registers in the same group with successive numbers will be batched together to the same read / write command if they don't pass the threshold.
            var group: String? = null
    )

    /**
     * Pairs a register name with a file-version comparison and a file version.
     */
    data class SerializedRegisterEntry(
            var name: String,
            var condition: Condition,
            var fileVersion: Int
    ) {
        enum class Condition {
            LESS_THAN,
            LESS_THAN_OR_EQUAL_TO,
            EQUAL_TO,
            GREATER_THAN_OR_EQUAL_TO,
            GREATER_THAN
        }
    }

    /**
     * indexLists holds the sorted per-word batches built by buildIndexLists; dummyRegisters names
     * the registers numbered 0.
     */
    data class IndexLists(
            var indexLists: Array<Array<IndexLists.IndexEntry>>,
            var dummyRegisters: Array<String>
    ) {
        /**
         * index is the register number of one word; length is the register's full word count on
         * its first word and 1 on each later word.
         */
        data class IndexEntry(
                var index: Int,
                var name: String,
                var group: String?,
                var length: Int
        )
    }

    enum class Language {
        SYSTEM,
        ENGLISH,
        FRENCH
    }

    // MARK: - Statics

    companion object {
        /**
         * Names of registers with special handling; only the daily-schedule prefix is used in this
         * class.
         */
        const val HR_Password = "Password"

        const val HR_Meta_Calendar = "Calendar"
        const val HR_Meta_DeviceName = "DeviceName"
        const val HR_Meta_DailySchedule_Prefix = "DailySchedule"
        const val HR_Meta_GetList = "GetList"
        const val HR_Meta_Reset = "Reset"
        const val HR_Meta_SlaveList = "SlaveList"

        val knownHardwareVersions: Array<Int>
            get() = arrayOf<Int>(
            )

        /**
         * Returns the localized short name from the Device table; integers with no matching type,
         * such as -1, get the Name_DEV string.
         */
        fun nameForType(type: Int): String {
            when (DeviceType.fromInt(type)) {
                DeviceType.VAV -> return localizedDefaultString("Name_VAV")
                DeviceType.BRTU -> return localizedDefaultString("Name_BRTU")
                DeviceType.RTU -> return localizedDefaultString("Name_RTU")
                DeviceType.HP -> return localizedDefaultString("Name_HP")
                DeviceType.TST -> return localizedDefaultString("Name_TST")
                DeviceType.NC -> return localizedDefaultString("Name_NC")
                DeviceType.BLR -> return localizedDefaultString("Name_BLR")
                DeviceType.HUM -> return localizedDefaultString("Name_HUM")
                DeviceType.HYD -> return localizedDefaultString("Name_HYD")
                DeviceType.WLC -> return localizedDefaultString("Name_WLC")
                DeviceType.MUA -> return localizedDefaultString("Name_MUA")
                DeviceType.CPT -> return localizedDefaultString("Name_CPT")
                DeviceType.HPS -> return localizedDefaultString("Name_HPS")
                DeviceType.BRTUS -> return localizedDefaultString("Name_BRTUS")
                DeviceType.RTUS -> return localizedDefaultString("Name_RTUS")
                DeviceType.FLX -> return localizedDefaultString("Name_FLX")
                DeviceType.CHL -> return localizedDefaultString("Name_CHL")
                DeviceType.FCU -> return localizedDefaultString("Name_FCU")
                else -> return localizedDefaultString("Name_DEV")
            }
        }

        /**
         * Same mapping as nameForType but with the LongName keys from the Device table.
         */
        fun longNameForType(type: Int): String {
            when (DeviceType.fromInt(type)) {
                DeviceType.VAV -> return localizedDefaultString("LongName_VAV")
                DeviceType.BRTU -> return localizedDefaultString("LongName_BRTU")
                DeviceType.RTU -> return localizedDefaultString("LongName_RTU")
                DeviceType.HP -> return localizedDefaultString("LongName_HP")
                DeviceType.TST -> return localizedDefaultString("LongName_TST")
                DeviceType.NC -> return localizedDefaultString("LongName_NC")
                DeviceType.BLR -> return localizedDefaultString("LongName_BLR")
                DeviceType.HUM -> return localizedDefaultString("LongName_HUM")
                DeviceType.HYD -> return localizedDefaultString("LongName_HYD")
                DeviceType.WLC -> return localizedDefaultString("LongName_WLC")
                DeviceType.MUA -> return localizedDefaultString("LongName_MUA")
                DeviceType.CPT -> return localizedDefaultString("LongName_CPT")
                DeviceType.HPS -> return localizedDefaultString("LongName_HPS")
                DeviceType.BRTUS -> return localizedDefaultString("LongName_BRTUS")
                DeviceType.RTUS -> return localizedDefaultString("LongName_RTUS")
                DeviceType.FLX -> return localizedDefaultString("LongName_FLX")
                DeviceType.CHL -> return localizedDefaultString("LongName_CHL")
                DeviceType.FCU -> return localizedDefaultString("LongName_FCU")
                else -> return localizedDefaultString("LongName_DEV")
            }
        }

        /**
         * Returns the enum's name as plain text, or DEV for unknown integers, without
         * localization.
         */
        fun shortNameForType(type: Int): String {
            when (DeviceType.fromInt(type)) {
                DeviceType.VAV -> return "VAV"
                DeviceType.BRTU -> return "BRTU"
                DeviceType.RTU -> return "RTU"
                DeviceType.HP -> return "HP"
                DeviceType.TST -> return "TST"
                DeviceType.NC -> return "NC"
                DeviceType.BLR -> return "BLR"
                DeviceType.HUM -> return "HUM"
                DeviceType.HYD -> return "HYD"
                DeviceType.WLC -> return "WLC"
                DeviceType.MUA -> return "MUA"
                DeviceType.CPT -> return "CPT"
                DeviceType.HPS -> return "HPS"
                DeviceType.BRTUS -> return "BRTUS"
                DeviceType.RTUS -> return "RTUS"
                DeviceType.FLX -> return "FLX"
                DeviceType.CHL -> return "CHL"
                DeviceType.FCU -> return "FCU"
                else -> return "DEV"
            }
        }

        /**
         * Uses the shared Device table, since the companion has no instance stringTable.
         */
        private fun localizedDefaultString(name: String): String {
            return localizedDefaultString(name, "Device")
        }

        /**
         * Returns null for integers with no matching type; the when covers every enum constant, so
         * no other case can reach it.
         */
        fun classForType(type: Int): KClass<out Device>? {
            val type = DeviceType.fromInt(type)
            if (type == null) {
                return null
            }

            return when (type) {
                DeviceType.VAV -> VAVDevice::class
                DeviceType.BRTU -> BRTUDevice::class
                DeviceType.RTU -> RTUDevice::class
                DeviceType.HP -> HPDevice::class
                DeviceType.TST -> TSTDevice::class
                DeviceType.NC -> NCDevice::class
                DeviceType.BLR -> BLRDevice::class
                DeviceType.HUM -> HUMDevice::class
                DeviceType.HYD -> HYDDevice::class
                DeviceType.WLC -> WLCDevice::class
                DeviceType.MUA -> MUADevice::class
                DeviceType.CPT -> CPTDevice::class
                DeviceType.HPS -> HPSDevice::class
                DeviceType.BRTUS -> BRTUSDevice::class
                DeviceType.RTUS -> RTUSDevice::class
                DeviceType.FLX -> FLXDevice::class
                DeviceType.CHL -> CHLDevice::class
                DeviceType.FCU -> FCUDevice::class
            }
        }


        /**
         * With no context it returns an empty string; unlike friendlyName, a missing resource
         * throws here instead of becoming null.
         */
        fun localizedDefaultString(name: String, stringTable: String): String {
            val context = Module.context ?: return ""
            return context.getString(context.getResources().getIdentifier("${stringTable}_$name", "string", context.getPackageName()))
        }

        // Fake register to be used for network communication failure flagging
        const val Fake_Communication_Register = 999

        /**
         * Rejects lines with fewer than four integers or any non-integer token, then picks the
         * class from the second integer. The rest of the line is parsed into a temporary device,
         * or with strict false a default one if parsing fails. A fresh device then takes all its
         * holding registers, versions included, and layout fields, and ends with dirty false.
         * Example: a line starting 3 2 gives address 3 and type 2, an RTU.
         */
        fun fromLine(fileVersion: Int, line: String, strict: Boolean = true): Device? {
            val values = line.split(" ").filter { it.isNotEmpty() }
            if (values.count() < 4) {
                // Not enough values in line to construct a device
                return null
            }

            val rawData = values.mapNotNull { it.toIntOrNull() }
            if (rawData.count() != values.count()) {
                return null
            }

            val address = values[0].toInt()
            val type = values[1].toInt()
            val softwareVersion = values[2].toInt()
            val hardwareVersion = values[3].toInt()

            // Create new device
            val deviceClass = Device.classForType(type)
            if (deviceClass == null) {
                return null
            }

            // Link up the relevant constructor
            val constructors = deviceClass.constructors
            // A constructor matches only when its parameter names are exactly address,
            // softwareVersion and hardwareVersion, in that order; if several match, the last one
            // found is used.
            var deviceConstructor: KFunction<Device>? = null
            for (constructor in constructors) {
                val parameterNames = constructor.parameters.map { it.name }
                if (parameterNames == listOf("address", "softwareVersion", "hardwareVersion")) {
                    deviceConstructor = constructor
                }
            }
            if (deviceConstructor == null) {
                return null
            }

            // Parse the raw data
            val rawDeviceData = rawData.slice(1..rawData.size-1).toTypedArray()
            var previousDevice = fromRawData(address, rawDeviceData, fileVersion, deviceConstructor)
            if (previousDevice == null) {
                if (strict) {
                    return null
                }
                // Failed to initialize device fragment. creating a default device
                previousDevice = (deviceConstructor).call(address, softwareVersion, hardwareVersion)!!
            }

            val device = (deviceConstructor).call(address, softwareVersion, hardwareVersion)!!

            // With all true the version registers are copied too; registers flagged 1, 2 or 0x20
            // on the parsed device keep the fresh device's defaults.
            device.copyHoldingRegistersFrom(previousDevice, true)

            // Get the rest of the stuff
            device.x = previousDevice.x
            device.y = previousDevice.y
            device.hasBeenOpened = previousDevice.hasBeenOpened
            device.offlineMod = previousDevice.offlineMod
            device.mathDisplay = previousDevice.mathDisplay
            device.isMinimized = previousDevice.isMinimized
            device.netX = previousDevice.netX
            device.netY = previousDevice.netY

            // A freshly loaded device has no unsaved changes
            device.dirty = false

            return device

        }

        /**
         * Probes the address with a typeless device, reads all its non-system holding registers,
         * then builds the typed device from the live DeviceType, SoftVersion and HardVersion
         * values, using 0 for missing versions. A missing type gives a null device with a null
         * error. The completion block runs on the probe device's waitQueue.
         */
        fun createDevice(connector: Connector, address: Int, completionBlock: (Device?, Error?) -> Unit) {
            var device = Device(address)


            device.readHoldingRegisters(connector) { error ->
                if (error != null) {
                    completionBlock(null, error)
                } else {
                    // Build a device of the type that was read from the controller
                    val type = (device.holdingRegister("DeviceType", true)?.value as? NumericRegisterValue)?.numericValue?.toInt()
                    val softwareVersion = (device.holdingRegister("SoftVersion", true)?.value as? NumericRegisterValue)?.numericValue?.toInt() ?: 0
                    val hardwareVersion = (device.holdingRegister("HardVersion", true)?.value as? NumericRegisterValue)?.numericValue?.toInt() ?: 0
                    val newDevice = if (type != null) {
                        createDevice(address, type, softwareVersion, hardwareVersion)
                    } else {
                        null
                    }
                    completionBlock(newDevice, null)
                }
            }
        }

        /**
         * Returns null when the type has no class or the class lacks the (address,
         * softwareVersion, hardwareVersion) constructor; the result has no register values beyond
         * its constructor defaults.
         */
        fun createDevice(address: Int, type: Int, softwareVersion: Int, hardwareVersion: Int): Device? {
            // Create new device
            val deviceClass = Device.classForType(type)
            if (deviceClass == null) {
                return null
            }

            // Link up the relevant constructor
            val constructors = deviceClass.constructors
            var deviceConstructor: KFunction<Device>? = null
            for (constructor in constructors) {
                val parameterNames = constructor.parameters.map { it.name }
                if (parameterNames == listOf("address", "softwareVersion", "hardwareVersion")) {
                    deviceConstructor = constructor
                }
            }
            if (deviceConstructor == null) {
                return null
            }

            return deviceConstructor.call(address, softwareVersion, hardwareVersion)
        }

        /**
         * Builds a device of the same type and address at new versions and copies its local
         * holding values, keeping the new device's version registers; a null type gives null.
         */
        fun createDeviceFromDevice(device: Device, softwareVersion: Int, hardwareVersion: Int): Device? {
            return if (device.type == null) {
                null
            } else {
                val newDevice = createDevice(device.address, device.type!!, softwareVersion, hardwareVersion)
                if (newDevice == null) {
                    return null
                }

                // Set copy registers from the old device.
                newDevice.copyHoldingRegistersFrom(device)

                newDevice
            }
        }

        /**
         * Walks rawData with cursor i starting at 0, so the type and version values also serve as
         * words of the first serialized registers. Each serialized register takes its word count
         * from the cursor, then schedules and calendar, position, flags and net position follow in
         * toString's order. Any shortfall in data or a type mismatch gives null.
         */
        private fun fromRawData(address: Int, rawData: Array<Int>, fileVersion: Int, deviceConstructor: KFunction<Device>): Device? {
            var i = 0
            if (rawData.count() < 3) {
                return null
            }

            val device = deviceConstructor.call(address, rawData[1], rawData[2])

            // The constructed class's own type must equal the parsed type; a class whose type
            // differs rejects the line.
            if (device.type!! != rawData[0]) {
                return null
            }

            val serializedRegisters = device.serializedHoldingRegistersForFileVersion(fileVersion)
            for (name in serializedRegisters) {
                val value = device._holdingRegisters[name] ?: continue

                // Exclude all registers higher than software/hardware version
                val register = device.relevantRegisterEntry(value)
                // Unsupported names still occupy their oldest entry's word count in the line, so
                // the cursor skips that many values to stay aligned with toString.
                if (register == null) {
                    // Skip the values of registers this device doesn't support
                    val lastValue = value.firstOrNull()
                    if (lastValue == null)  {
                        continue
                    }

                    i += lastValue.register.numRegisters()
                    continue
                }
                if (rawData.count() < register.register.numRegisters() + i) {
                    return null
                }

                val values = rawData.sliceArray(IntRange(i, i + register.register.numRegisters() - 1))
                // The words are assigned into the existing local value; a register whose local
                // value is null drops them, although the cursor still advances.
                register.register.localValue?.registers = values
                i += register.register.numRegisters()
            }

            // Calendar + Daily Schedules
            if (fileVersion >= 500) {
                val type = DeviceType.fromInt(device.type!!)
                if (type != null) {
                    val hasSchedules = when (type) {
                        DeviceType.RTU,
                        DeviceType.HP,
                        DeviceType.HYD,
                        DeviceType.MUA,
                        DeviceType.HPS,
                        DeviceType.RTUS,
                        DeviceType.CHL,
                        DeviceType.FCU -> true
                        // BLR stores daily schedules and calendar starting with file version 550
                        DeviceType.BLR -> fileVersion >= 550
                        DeviceType.FLX -> device.hardwareVersion >= 31
                        else -> false
                    }

                    if (hasSchedules) {
                        // The schedule and calendar block needs 190 values in all (128 + 16 + 46)
                        // past the cursor.
                        if (rawData.count() < i + 128 + 16 + 46) {
                            return null
                        }

                        // Nine schedules are always parsed, start times first and then stop times,
                        // in the order toString writes them.
                        var dailySchedules = Array<DailySchedule>(9) { DailySchedule() }

                        // Start times
                        for (schedule in dailySchedules) {
                            for (p in (0 until schedule.periods.size step 2)) {
                                schedule.periods[p].hours = rawData[i++]
                                schedule.periods[p].minutes = rawData[i++]
                            }
                        }
                        // Stop times
                        for (schedule in dailySchedules) {
                            for (p in (1 until schedule.periods.size step 2)) {
                                schedule.periods[p].hours = rawData[i++]
                                schedule.periods[p].minutes = rawData[i++]
                            }
                        }

                        // Only keep as many daily schedules as the device supports
                        for (ruleIndex in (0 until min(9, device.MAXIMUM_NUMBER_OF_WEEKLY_ROUTINE_DAYS))) {
                            var r = device._holdingRegisters[HR_Meta_DailySchedule_Prefix + (ruleIndex + 1)]
                            var a = if (r != null) {
                                device.relevantRegisterEntry(r)
                            } else {
                                null
                            }

                            if (a != null) {
                                a.register.localValue = DailyScheduleRegisterValue(dailySchedules[ruleIndex])
                            }
                        }

                        // Calendar: 46 bytes, one bit per day
                        val bits = BooleanArray(368) { false }

                        for (j in 0..(368 / 8) - 1) {
                            for (k in 0..7) {
                                // Only the low byte of each value is used, least significant bit
                                // first: a stored 5 marks days j*8 and j*8+2 as holidays.
                                bits[(j * 8) + k] = ((rawData[i + j] and 0xff) shr k and 1) != 0
                            }
                        }
                        var dates = AnnualRoutineDates()
                        var day = 0

                        // Days are assigned month after month using MAXIMUM_MONTH_DAYS; bits past
                        // the last day of December are ignored.
                        for (iiMonth in (0..11)) {
                            val daysInMonth = Constants.MAXIMUM_MONTH_DAYS[iiMonth]
                            for (iiDay in 0..(daysInMonth - 1)) {
                                dates.months[iiMonth].setHoliday(iiDay, bits[day++])
                            }
                        }

                        var r = device._holdingRegisters["Calendar"]
                        var a = if (r != null) {
                            device.relevantRegisterEntry(r)
                        } else {
                            null
                        }

                        if (a != null) {
                            a.register.localValue = AnnualRoutineDatesRegisterValue(dates)
                        }
                        // The schedule loops already moved the cursor with i++, so only the 46
                        // calendar values are added here.
                        i += 46
                    } else if (type == DeviceType.FLX) {
                        // Skip the schedule and calendar values
                        i += 128
                        i += 16
                        i += 46
                    }
                }
            }

            // x
            if (rawData.count() < i + 4) {
                return null
            }

            device.x = rawData[i++]

            // y
            device.y = rawData[i++]
            // A stored 0,0 position is treated as no position and becomes -1,-1.
            if (device.x == 0 && device.y == 0) {
                device.x = -1
                device.y = -1
            }

            // hasBeenOpened
            device.hasBeenOpened = rawData[i++] != 0
            // offlineMod
            device.offlineMod = rawData[i++] != 0

            // Master devices require one more value even when their type does not consume it.
            if (device.isMaster) {
                if (rawData.count() < i + 1) {
                    return null
                }
                val type = DeviceType.fromInt(device.type!!)
                if (type != null) {
                    when (type) {
                        DeviceType.BRTU,
                        DeviceType.HP,
                        DeviceType.RTU,
                        DeviceType.HYD,
                        DeviceType.MUA -> {
                            // mathMode
                            device.mathDisplay = rawData[i++]
                        }
                        else -> {}
                    }
                }
            } else {
                // Non-master devices other than NC need an isMinimized value; a type with no
                // DeviceType reads nothing here.
                val type = DeviceType.fromInt(device.type!!)
                if (type != null) {
                    when (type) {
                        DeviceType.NC -> {

                        }
                        else -> {
                            if (rawData.count() < i + 1) {
                                return null
                            }
                            // guiMinimized
                            device.isMinimized = rawData[i++] != 0
                        }
                    }
                }
            }

            // The net position is present only from file version 500 onward and follows the same
            // 0,0 to -1,-1 rule.
            if (fileVersion >= 500) {
                // netX
                if (rawData.count() < i + 2) {
                    return null
                }

                device.netX = rawData[i++]
                device.netY = rawData[i++]
                if (device.netX == 0 && device.netY == 0) {
                    device.netX = -1
                    device.netY = -1
                }
            }

            // The hook runs only after every value has been parsed, so overrides see the complete
            // device.
            device.didFinishLoading()

            return device
        }
    }
}
