/*
 * Edits one data-log entry of a device configuration: which device to poll, which of its input
 * registers is the source, whether it is polled by interval or by offset, and the interval or
 * offset value. onCreate reads the entry and the add flag from the arguments; initializeSections
 * seeds wrappers from the entry and builds the table, then updateSourceBinding rebuilds the source
 * wrapper for the chosen device, which in turn has updateModeAndValueBindings rebuild the value
 * wrapper with fitting range and units. The table elements' hidden lambdas read these shared
 * wrappers, and onSave copies them back into the entry, fills in derived device and unit details,
 * and writes it to the "DataLogEntry" holding register of the slot given by userInfo. On NC
 * devices an emptied slot is then filled by shifting later valid entries down.
 */
package com.tellebex.focus.ui.fragments

import android.os.Bundle
import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.devices.nc.NCDeviceAccessor
import com.tellebex.focus.focus.DataLogEntry
import com.tellebex.focus.focus.DataLogEntryRegisterValue
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.NCDevice
import com.tellebex.focus.focus.PollUnit
import com.tellebex.focus.focus.Register
import com.tellebex.focus.singletons.ProjectManager
import com.tellebex.focus.table.DeleteElement
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.table.StringWrapper
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.utilities.ArraySignedWrapper
import com.tellebex.focus.utilities.DataLogEntryRegisterWrapper
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.EnumSignedWrapper
import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.SignedWrapper
import kotlin.math.max

class DataLogEntryInputFragment : DeviceConfigCategoryFragment() {
    /**
     * Choices are device addresses with display names; index 0 of the list is the "none" entry
     * with address 0.
     */
    lateinit var dataLogDevice: ArraySignedWrapper

    /**
     * Declared as the base type because updateSourceBinding swaps it between an ArraySignedWrapper
     * of register indexes, when the device is known, and a plain SignedWrapper limited to 0..5999
     * when it is not.
     */
    lateinit var dataLogSource: SignedWrapper
    lateinit var dataLogMode: EnumSignedWrapper<PollType>
    /**
     * Replaced by updateModeAndValueBindings whenever the source changes, so any element bound to
     * the old instance must be rebound.
     */
    lateinit var dataLogValue: SignedWrapper

    /**
     * Last source value seen; the Source element's onUpdated resets the poll value only when the
     * source really differs from it.
     */
    var oldDataLogSourceValue: Int? = null
    /**
     * True when creating a new entry: the device can then be picked, and the delete row is hidden.
     */
    var add: Boolean = false

    var value: DataLogEntry = DataLogEntry()
    /**
     * Cleared only by deleteElement; onSave then writes the reset entry even though it is not
     * valid.
     */
    var valid = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both keys are optional; without "dataLogEntry" the default empty entry is edited, and
        // getParcelable returning null for a present key throws through the !!.
        arguments?.let {
            if (it.containsKey("dataLogEntry")) {
                value = it.getParcelable("dataLogEntry")!!
            }
            if (it.containsKey("add")) {
                add = it.getBoolean("add")
            }
        }
        super.onCreate(savedInstanceState)
    }

    override fun initializeSections() {
        super.initializeSections()

        // Sort the devices
        val deviceList = ProjectManager.devices(true).values.sortedBy { it.name }

        // Create a location entry for every device
        val deviceLocations = ArrayList<ArraySignedWrapper.ArrayEntry>(deviceList.map { device ->
            ArraySignedWrapper.ArrayEntry(
                device.address,
                DeviceAccessor.fromDevice(device).detailedName
            )
        })

        // Add none option (address of 0)
        deviceLocations.add(
            0,
            ArraySignedWrapper.ArrayEntry(0, getString(R.string.generic_none))
        )

        // Set up wrappers
        dataLogDevice = ArraySignedWrapper(deviceLocations.toTypedArray())
        // The source values get initialized later in updateSourceBinding
        dataLogSource = ArraySignedWrapper(emptyArray())
        // PollType's companion maps the stored integer to and from the enum, so signedValue
        // carries 0 or 1.
        dataLogMode = EnumSignedWrapper(PollType)
        dataLogValue = SignedWrapper()

        dataLogDevice.signedValue = value.deviceAddress
        dataLogSource.signedValue = value.registerNumber // A register number is 1 greater than the accessor index, so this corresponds to the correct register
        dataLogMode.signedValue = value.pollType
        dataLogValue.signedValue = value.pollCondition

        // Create any and interval values
        val dataLogValueAny = EnumSignedWrapper(DataLogValueAny)
        // An interval below 1 is shown as 1; for example a stored pollCondition of 0 appears as 1
        // until edited.
        val dataLogValueInterval = IntervalSignedWrapper()
        dataLogValueInterval.superSignedValue = max(1, dataLogValue.signedValue)

        // Name of the polled device, falling back to its address
        var deviceName = String.format(getString(R.string.generic_device_format), value.deviceAddress)
        // indexOfFirst gives -1 when no device has this address, and takeIf drops that so the
        // formatted address stays as the name.
        deviceLocations.indexOfFirst { it.index == value.deviceAddress }.takeIf { it != -1 }?.let {
            deviceName = deviceLocations[it].text
        }

        // Set up the sections
        sections.add(
            Section(
                "",
                // Set up the device to poll
                SelectionElement {
                    it.text = getString(R.string.datalogentry_device)
                    // Only when adding can the device be chosen; an existing entry shows its
                    // device as fixed text in the next element.
                    it.hidden = { !add }
                    it.binding = dataLogDevice
                    // A new device means a new register list, so the source wrapper is rebuilt
                    // before the table is reloaded.
                    it.onUpdated = {
                        updateSourceBinding()
                        reloadCurrentElements()
                        reloadCurrentElements(true)
                    }
                },
                StringElement {
                    it.text = getString(R.string.datalogentry_device)
                    it.hidden = { add }
                    it.binding = StringWrapper(deviceName)
                },
                // The source (input register)
                SelectionElement {
                    it.tag = "Source"
                    it.text = getString(R.string.datalogentry_source)
                    it.hidden = { dataLogDevice.signedValue == 0 }
                    // At this point dataLogSource is still the empty ArraySignedWrapper from
                    // above, so the cast succeeds; updateSourceBinding later rebinds this element.
                    it.binding = dataLogSource as ArraySignedWrapper
                    // Runs on every update, but only a real change of source resets the value,
                    // because an offset or interval chosen for one register has no meaning for
                    // another.
                    it.onUpdated = {
                        val current = dataLogSource.signedValue
                        val former = oldDataLogSourceValue
                        if (former == null || current != former) {
                            // Update old value
                            oldDataLogSourceValue =
                                dataLogSource.signedValue
                            // Reset the value
                            dataLogValue.signedValue = 0
                            // The entry's pollCondition is cleared too, because
                            // updateModeAndValueBindings seeds the rebuilt value wrapper from it.
                            value.pollCondition = 0
                            dataLogValueAny.value = 0
                            dataLogValueInterval.superSignedValue = 0
                            // Fix the mode and value
                            updateModeAndValueBindings()
                            reloadCurrentElements()
                            reloadCurrentElements(true)
                        }
                    }
                },
                // Only display the type if it matters
                SelectionElement {
                    it.text = getString(R.string.datalogentry_mode)
                    it.hidden = { dataLogDevice.signedValue == 0 }
                    it.binding = dataLogMode
                },
                SignedInputElement {
                    it.tag = "Value"
                    it.text = getString(R.string.datalogentry_offset)
                    // A free numeric offset is offered only in offset mode and only for a source
                    // without a unit qualifier, that is a plain measured quantity.
                    it.hidden = {
                        dataLogDevice.signedValue == 0 || (dataLogMode.enumValue != PollType.OFFSET || !sourceIs(
                            DeviceAccessor.UnitQualifier.NONE
                        ))
                    }
                    it.binding = dataLogValue
                },
                SelectionElement {
                    it.text = getString(R.string.datalogentry_offset)
                    // A qualified source such as an on/off state gets a selection whose only
                    // choice is ANY, stored as 0.
                    it.hidden = {
                        dataLogDevice.signedValue == 0 || (dataLogMode.enumValue != PollType.OFFSET || sourceIs(
                            DeviceAccessor.UnitQualifier.NONE
                        ))
                    }
                    it.binding = dataLogValueAny
                    // onSave reads dataLogValue, so the selection's value is copied there.
                    it.onUpdated = {
                        dataLogValue.signedValue = dataLogValueAny.signedValue
                    }
                },
                SignedInputElement {
                    it.text = getString(R.string.datalogentry_interval)
                    it.hidden = {
                        dataLogDevice.signedValue == 0 || (dataLogMode.enumValue != PollType.INTERVAL)
                    }
                    it.binding = dataLogValueInterval
                    // Likewise the interval, which lives in its own wrapper, is copied into
                    // dataLogValue for saving.
                    it.onUpdated = {
                        dataLogValue.signedValue = dataLogValueInterval.signedValue
                    }
                }
            )
        )

        sections.add(
            Section(
                "", { isReadOnly },
                DeleteElement {
                    it.text = getString(R.string.datalogentry_delete)
                    it.hidden = { add }
                }
            )
        )

        // Called after the sections exist so elementWithTag can find the Source and Value elements
        // to rebind.
        updateSourceBinding()
    }

    fun updateSourceBinding() {
        // Get the new devices
        ProjectManager.deviceAtAddress(dataLogDevice.signedValue)?.let { devices ->
            // Load the sources from the device's input registers
            // (index = register number - 1)
            val accessStructList =
                devices.inputRegisterNames.map { name ->
                    ArraySignedWrapper.ArrayEntry(
                        devices.inputRegister(name)!!.info.regNumber - 1,
                        DeviceAccessor.fromDevice(devices).friendlyPollingRegister(name)
                            ?: devices.friendlyName(name)
                            // There should almost always be a friendly name, but just in case
                            // we default to the register index (register number - 1)
                            ?: String.format(
                                getString(R.string.generic_register_format),
                                devices.inputRegister(name)!!.info.regNumber - 1
                            )
                    )
                }.toTypedArray()

            // Only lists of two or more entries need sorting.
            if (accessStructList.size > 1) {
                accessStructList.sortWith(ArrayEntryIndexComparator())
            }

            dataLogSource = ArraySignedWrapper(
                accessStructList
            )
            // Restores the entry's saved source into the new wrapper; if that index is not among
            // the entries the wrapper decides what it shows.
            dataLogSource.signedValue = value.registerNumber

            (elementWithTag("Source") as? SelectionElement)?.let {
                // The element still holds the previous wrapper object, so it is pointed at the new
                // one; if the element is missing or of another type nothing is rebound.
                it.binding = dataLogSource as ArraySignedWrapper
            }
        } ?: run {
            // Display the value as a SignedWrapper
            dataLogSource = SignedWrapper(0, 5999);
            dataLogSource.signedValue = value.registerNumber

            (elementWithTag("Source") as? SignedInputElement)?.let {
                it.binding = dataLogSource
            }
        }

        // Sets the baseline so the Source element's first onUpdated with an unchanged value does
        // not wipe the poll value.
        oldDataLogSourceValue = dataLogSource.signedValue

        updateModeAndValueBindings()
    }

    private fun updateModeAndValueBindings(
        valueOnly: Boolean = false
    ) {
        // Get the new devices
        val devices: Device? = ProjectManager.deviceAtAddress(dataLogDevice.signedValue)

        // Init poll pollCondition boundaries and units
        val element = if (devices != null) {
            // When the source is a bare number this is null, no register is found, and the value
            // falls back to the full signed 16-bit range.
            val pollSource = dataLogSource as? ArraySignedWrapper

            // We are going to find the input register number for the correct source
            val currentRegister = pollSource?.let { signedWrapper ->
                DeviceAccessor.fromDevice(devices).pollingRegisters.firstOrNull {
                    // Adds 1 to turn the stored index back into a register number for the lookup.
                    it.regNumber == signedWrapper.signedValue + 1
                } }

            if (currentRegister != null) {
                // Registers with no qualifier hold measured quantities, so the value gets their
                // units and multiplier and a range of 0 to 32767; a temperature source shows its
                // offset as a relative temperature.
                if (currentRegister.unitQualifier == DeviceAccessor.UnitQualifier.NONE) {
                    // Update the pollCondition wrapper based on units.
                    dataLogValue = SignedWrapper(
                        0,
                        Short.MAX_VALUE.toInt(),
                        if(currentRegister.units == Register.Units.DEG_C) {
                            Register.Units.DEG_C_RELATIVE
                        } else {
                            currentRegister.units
                        },
                        currentRegister.multiplier
                    )
                    dataLogValue.signedValue = value.pollCondition

                    elementWithTag("Value") as? SignedInputElement
                } else {
                    // Qualified registers use the ANY selection instead, so dataLogValue and the
                    // Value element are left as they are.
                    null
                }
            } else {
                // Known device but no matching polling register: any signed 16-bit value, -32768
                // to 32767, without units.
                dataLogValue = SignedWrapper(
                    Short.MIN_VALUE.toInt(),
                    Short.MAX_VALUE.toInt()
                )
                dataLogValue.signedValue = value.pollCondition

                elementWithTag("Value") as? SignedInputElement

            }
        } else {
            dataLogValue = SignedWrapper(
                Short.MIN_VALUE.toInt(),
                Short.MAX_VALUE.toInt()
            )
            dataLogValue.signedValue = value.pollCondition

            elementWithTag("Value") as? SignedInputElement
        }

        // A null element means no rebinding is needed.
        element?.binding = dataLogValue
    }

    fun sourceIs(unitQualifier: DeviceAccessor.UnitQualifier): Boolean {
        // Returns false when no device is at the address, when the source is a bare number, or
        // when no polling register matches it.
        val devices = ProjectManager.deviceAtAddress(dataLogDevice.signedValue) ?: return false

        // We are going to find the input register number for the correct source
        val currentRegister = (dataLogSource as? ArraySignedWrapper)?.signedValue?.let {
            DeviceAccessor.fromDevice(devices).pollingRegisters.firstOrNull { register ->
                register.regNumber == it + 1
            }
        } ?: return false

        return currentRegister.unitQualifier == unitQualifier
    }

    /**
     * Same lookup as sourceIs, but compares the register's units rather than its qualifier.
     */
    private fun unitsAre(units: Register.Units): Boolean {
        val devices = ProjectManager.deviceAtAddress(dataLogDevice.signedValue) ?: return false

        // We are going to find the input register number for the correct source
        val currentRegister = (dataLogSource as? ArraySignedWrapper)?.signedValue?.let {
            DeviceAccessor.fromDevice(devices).pollingRegisters.firstOrNull { register ->
                register.regNumber == it + 1
            }
        } ?: return false

        return currentRegister.units == units
    }

    /**
     * value is the integer stored in the entry's pollType; res is the label shown through
     * toString.
     */
    enum class PollType(val value: Int, val res: Int) {
        INTERVAL(0, R.string.datalogentry_e_polltype_interval),
        OFFSET(1, R.string.datalogentry_e_polltype_offset);

        companion object: DeviceMappedEnum<PollType> {
            /**
             * fromInt returns null for any integer not listed, for example 2.
             */
            private val map: Map<Int, PollType> = values().associateBy(PollType::value)

            fun fromInt(type: Int): PollType? = map[type]

            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): PollType? = fromInt(deviceValue)
            override fun toDeviceValue(value: PollType, linkedWrappers: Map<String, Wrapper>): Int = value.value
            override fun enumValues(): Array<PollType> = values()
        }
        override fun toString(): String = MainApplication.getResources().getString(res)
    }

    override fun onSave(completion: (doAlert: Boolean, navigationResult: Any?) -> Unit) {
        // The entry is filled from the wrappers first, so after deleteElement it receives the
        // default values.
        value.deviceAddress = dataLogDevice.signedValue
        value.registerNumber = dataLogSource.signedValue
        value.pollType = dataLogMode.signedValue
        value.pollCondition = dataLogValue.signedValue

        var deviceName: String
        var deviceType: Int
        var pollName: String
        var pollUnit: PollUnit

        // Gather information
        ProjectManager.deviceAtAddress(value.deviceAddress)?.also {
            // Defaults are set before the register lookup so they stand when no polling register
            // matches the source.
            pollUnit = PollUnit.NO_UNIT
            pollName = ""

            DeviceAccessor.fromDevice(it).pollingRegisters.firstOrNull { register ->
                register.regNumber == value.registerNumber + 1
            }?.also { pollingRegister ->
                when(pollingRegister.unitQualifier) {
                    DeviceAccessor.UnitQualifier.NONE -> {
                        // Units not listed here leave the poll unit as NO_UNIT.
                        when (pollingRegister.units) {
                            Register.Units.DEG_C, Register.Units.DEG_C_RELATIVE -> pollUnit = PollUnit.TEMPERATURE_UNIT
                            Register.Units.CFM -> pollUnit = PollUnit.CFM_UNIT
                            Register.Units.PERCENT, Register.Units.PERCENT_RH -> pollUnit = PollUnit.PERCENTAGE_UNIT
                            Register.Units.INH2O -> pollUnit = PollUnit.PRESSURE_UNIT
                            Register.Units.PPM -> pollUnit = PollUnit.CO2_UNIT
                            Register.Units.VOLTS -> pollUnit = PollUnit.VOLTS_UNIT
                            Register.Units.PSI -> pollUnit = PollUnit.PSI_UNIT
                            Register.Units.PASCALS -> pollUnit = PollUnit.PASCALS_UNIT
                            else -> {}
                        }
                    }
                    DeviceAccessor.UnitQualifier.ON_OFF -> pollUnit = PollUnit.ON_OFF_UNIT
                    DeviceAccessor.UnitQualifier.OCCUPANCY -> pollUnit = PollUnit.OCCUPANCY_UNIT
                    DeviceAccessor.UnitQualifier.DAMPER_STATE -> pollUnit = PollUnit.DAMPER_STATE_UNIT
                    DeviceAccessor.UnitQualifier.REVERSE_VALVE -> pollUnit = PollUnit.REV_VALVE_UNIT
                    DeviceAccessor.UnitQualifier.HEAT_PUMP_STATE -> pollUnit = PollUnit.HP_STATE_UNIT
                    DeviceAccessor.UnitQualifier.LOCK_REASON -> pollUnit = PollUnit.LOCK_REASON
                    DeviceAccessor.UnitQualifier.CURRENT_SEASON -> pollUnit = PollUnit.CURR_SEASON
                    DeviceAccessor.UnitQualifier.COMMUNICATION -> pollUnit = PollUnit.COMM_UNIT
                    DeviceAccessor.UnitQualifier.BACKUP_STATUS -> pollUnit = PollUnit.BACKUP_STATUS
                    DeviceAccessor.UnitQualifier.PIPE_MODE -> pollUnit = PollUnit.PIPE_MODE
                    DeviceAccessor.UnitQualifier.FAN_CALL -> pollUnit = PollUnit.FAN_CALL
                    DeviceAccessor.UnitQualifier.FAN_CALL_TWO_SPEED -> pollUnit = PollUnit.FAN_CALL_TWO_SPEED
                    else -> {}
                }
                // An empty name is stored when the device has no friendly name for the register.
                pollName = it.friendlyName(pollingRegister.name) ?: ""
            }

            deviceName = it.name
            // Throws if the device has no type set.
            deviceType = it.type!!
        } ?: run {
            // No device at the address, as with the "none" choice, so blank details and type 0 are
            // stored.
            deviceName = ""
            deviceType = 0
            pollName = ""
            pollUnit = PollUnit.NO_UNIT
        }

        value.pollUnit = pollUnit
        value.deviceType = deviceType
        value.pollName = pollName
        value.deviceName = deviceName

        // If the value is invalid, quit this edit
        if(!valid || value.isValid()) {
            // Get the entry index
            userInfo?.also {
                // userInfo holds the slot number, which forms the holding register name, for
                // example "DataLogEntry3".
                var index = it

                // Write the new data log entry
                DataLogEntryRegisterWrapper(device, "DataLogEntry" + index).dataLogEntryValue =
                    value

                // Check if moving this up into other slots is necessary on an NC
                val dla = DeviceAccessor.fromDevice(device)
                // Only NC device accessors compact the list of entries.
                if (dla is NCDeviceAccessor) {
                    // The slot is read back after the write; an invalid entry there means the slot
                    // is now empty.
                    val dle = dla.dataLogEntry(index, false)

                    if (dle != null && !dle.isValid()) {
                        // Move the following valid entries down into the emptied slots.
                        val maxEntries = (dla.device as NCDevice).MAXIMUM_NUMBER_OF_DATA_LOG_ENTRIES
                        if (index < maxEntries) {
                            // Each pass moves the next valid entry into the hole and leaves a new
                            // hole behind it; with index 3 and a maximum of 10, entries 4 and 5
                            // move to 3 and 4 and the loop stops at the first invalid entry or
                            // when index reaches the maximum.
                            while (true) {
                                index += 1
                                val nextEntry = dla.dataLogEntry(index, false)
                                if(nextEntry != null && nextEntry.isValid()) {
                                    // Set the prior register to the new data log entry
                                    device.setHoldingRegister("DataLogEntry" + (index - 1), DataLogEntryRegisterValue(nextEntry.copy()))
                                    // Null out the next entry
                                    device.setHoldingRegister("DataLogEntry" + (index), DataLogEntryRegisterValue(DataLogEntry()))
                                } else {
                                    break
                                }
                                if (index >= maxEntries) {
                                    break
                                }
                            }
                        }
                    }
                }
            }
        }

        completion(true, null)
    }

    /**
     * The entry itself is untouched here; onSave copies these default wrapper values into it and
     * writes them because valid is false.
     */
    override fun deleteElement() {
        // Null all of the wrappers and don't save (via validity)
        val defaultValue = DataLogEntry()

        dataLogDevice.signedValue = defaultValue.deviceAddress
        dataLogSource.signedValue = defaultValue.registerNumber
        dataLogMode.signedValue = defaultValue.pollType
        dataLogValue.signedValue = defaultValue.pollCondition

        valid = false
    }

    /**
     * A single-choice enum used where a qualified source takes no numeric offset; its only value,
     * 0, is what gets stored.
     */
    private enum class DataLogValueAny(val value: Int, val res: Int) {
        ANY(0, R.string.datalogentry_e_datalogvalue_any_any);

        companion object: DeviceMappedEnum<DataLogValueAny> {
            private val map: Map<Int, DataLogValueAny> = DataLogValueAny.values().associateBy(DataLogValueAny::value)

            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): DataLogValueAny? = fromInt(deviceValue)
            override fun toDeviceValue(value: DataLogValueAny, linkedWrappers: Map<String, Wrapper>): Int = value.value
            override fun enumValues(): Array<DataLogValueAny> = DataLogValueAny.values()
        }
        override fun toString(): String = MainApplication.getResources().getString(res)
    }
}
