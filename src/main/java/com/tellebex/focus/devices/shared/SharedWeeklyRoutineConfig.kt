/*
 * Edits one weekly routine on NC devices, or the set of daily schedules on the other listed device
 * types, as a table of sections built in initializeSections. Each day slot is a register wrapper
 * held in schedules, and changes to the name or to either holiday source are written straight back
 * to the WeeklyRoutine<id> register as elementUpdated reports them. The copy button runs through
 * buttonElement and copyScheduleFromDay, which show a source picker and then a destination picker.
 * deleteElement blanks the routine's registers and clears valid. onSave then either marks the
 * routine's slot in WeeklyRoutinesState as used or removes it, repoints schedule devices and packs
 * the remaining routines down through moveRoutinesDown.
 */
package com.tellebex.focus.devices.shared

import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.devices.nc.NCDeviceAccessor
import com.tellebex.focus.focus.BLRDevice
import com.tellebex.focus.focus.BaseHPDevice
import com.tellebex.focus.focus.BaseRTUDevice
import com.tellebex.focus.focus.BitRegisterValue
import com.tellebex.focus.focus.CHLDevice
import com.tellebex.focus.focus.FCUDevice
import com.tellebex.focus.focus.FLXDevice
import com.tellebex.focus.focus.HYDDevice
import com.tellebex.focus.focus.MUADevice
import com.tellebex.focus.focus.NCDevice
import com.tellebex.focus.focus.ScheduleDeviceRegisterValue
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.focus.WeeklyRoutineDay
import com.tellebex.focus.focus.WeeklyRoutineDayRegisterValue
import com.tellebex.focus.focus.WeeklyRoutineIdentification
import com.tellebex.focus.focus.WeeklyRoutineIdentificationRegisterValue
import com.tellebex.focus.focus.WeeklyRoutinesStatus
import com.tellebex.focus.focus.WeeklyRoutinesStatusRegisterValue
import com.tellebex.focus.table.ButtonElement
import com.tellebex.focus.table.DeleteElement
import com.tellebex.focus.table.Element
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.StringInputElement
import com.tellebex.focus.table.StringWrapper
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.ArraySignedWrapper
import com.tellebex.focus.utilities.DailyScheduleRegisterWrapper
import com.tellebex.focus.utilities.WeeklyRoutineDayInputElement
import com.tellebex.focus.utilities.WeeklyRoutineDayInputElementBinding
import com.tellebex.focus.utilities.WeeklyRoutineDayRegisterWrapper
import java.util.UUID

/**
 * On NC devices userInfo carries the 1-based weekly routine id. The matching slot index in
 * WeeklyRoutinesState and in a schedule device's weeklyRoutine1 is that id minus 1.
 */
class SharedWeeklyRoutineConfig : DeviceConfigCategoryFragment() {
    /**
     * Set from the "add" argument. True when a new routine is being created, which makes
     * initializeSections generate an unused name and hides the delete section.
     */
    var add = false
    /**
     * Set from the "valid" argument and cleared by deleteElement. onSave removes the routine's
     * slot when this is false and marks the slot used when it is true.
     */
    var valid = false

    /**
     * Backs the Name input on NC devices; its text is what validateAndStoreName compares against
     * other routines and writes.
     */
    private lateinit var nameName: StringWrapper
    /**
     * One binding per day slot. Indices 0 to 6 are Sunday to Saturday and 7 and 8 are the holiday
     * slots, the same order that getDayArray and the copy pickers use, so a picker position can
     * serve as a schedules index.
     */
    private lateinit var schedules: Array<WeeklyRoutineDayInputElementBinding>
    /**
     * Selection for the first holiday source: either the index of an annual routine or 255 for
     * none. holidaySetupSource2 works the same way for the second source.
     */
    private lateinit var holidaySetupSource1: ArraySignedWrapper
    private lateinit var holidaySetupSource2: ArraySignedWrapper
    /**
     * Last name accepted by validateAndStoreName; a rejected duplicate is reverted to this value.
     */
    private var lastName = ""

    /**
     * Labels for the copy pickers, in schedules order: seven weekdays, then two holidays on NC
     * devices (nine entries) or one holiday otherwise (eight entries). The copy summary also
     * indexes this array with the source slot.
     */
    private fun getDayArray(): Array<String> {
        val days = arrayOf(
            this.getString((R.string.alert_item_sunday)),
            this.getString((R.string.alert_item_monday)),
            this.getString((R.string.alert_item_tuesday)),
            this.getString((R.string.alert_item_wednesday)),
            this.getString((R.string.alert_item_thursday)),
            this.getString((R.string.alert_item_friday)),
            this.getString((R.string.alert_item_saturday))
        )

        return if (this.device is NCDevice) {
            days.plus(arrayOf(
                this.getString(R.string.alert_item_holiday1),
                this.getString(R.string.alert_item_holiday2))
            )
        } else {
            days.plus(this.getString((R.string.alert_item_holiday)))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The flags are read before super.onCreate, so add and valid already hold the caller's
        // values when the base class continues its setup. A missing key leaves the default of
        // false.
        this.arguments?.let {
            if (it.containsKey("valid")) {
                this@SharedWeeklyRoutineConfig.valid = it.getBoolean("valid")
            }
            if (it.containsKey("add")) {
                this@SharedWeeklyRoutineConfig.add = it.getBoolean("add")
            }
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * Picks the register tags, the routine name and the holiday sources by device type, and wraps
     * each day slot. It then lists the valid annual routines as holiday choices and adds the name,
     * schedule, holiday, copy and delete sections before checking and storing the name.
     */
    override fun initializeSections() {
        super.initializeSections()

        val device = this.device
        // Non-NC pages show eight slots, seven weekdays and one holiday, so the ninth tag stays
        // empty.
        var scheduleTags = arrayOf(
            "DailySchedule1",
            "DailySchedule2",
            "DailySchedule3",
            "DailySchedule4",
            "DailySchedule5",
            "DailySchedule6",
            "DailySchedule7",
            "DailySchedule8",
            ""
        )
        // The default name is empty and both holiday sources are 255, the value of the none entry
        // that is added to the choice lists below.
        var weeklyRoutineTuple = Triple("", 255, 255)
        // Any device type not listed in this when returns early, keeping only the sections the
        // base class built.
        when (device) {
            is BaseHPDevice,
            is BaseRTUDevice -> {
                // Daily schedule devices keep the defaults above.
            }
            is NCDevice -> {
                // userInfo is taken as the 1-based routine id; without an Int id the tag is empty.
                val userId = this.userInfo as? Int
                val weeklyRoutineTag = if (userId != null) "WeeklyRoutine$userId" else ""
                val weeklyRoutineValue = this.device.holdingRegister(weeklyRoutineTag)?.value as? WeeklyRoutineIdentificationRegisterValue
                // Uses the stored name and holiday sources, or the defaults when the register is
                // missing or holds another type.
                val storedTuple = weeklyRoutineValue?.let {
                    val name = it.value.name
                    val annualRoutine1 = it.value.annualRoutine1
                    val annualRoutine2 = it.value.annualRoutine2

                    Triple(name, annualRoutine1, annualRoutine2)
                } ?: Triple("", 255, 255)

                val accessor = DeviceAccessor.fromDevice(this.device) as NCDeviceAccessor

                // When adding, a new name is generated; otherwise the stored name is kept.
                val name =
                    if (this.add) {
                        // Collects the names of routines whose bit in WeeklyRoutinesState is set.
                        // The bit index is id minus 1, and unused slots do not block a name.
                        var existingWeeklyRoutines = emptySet<String>()
                        val weeklyRoutineState = this.device.holdingRegister("WeeklyRoutinesState")?.value as? BitRegisterValue
                        if (weeklyRoutineState != null) {
                            val count = (this.device as NCDevice).MAXIMUM_NUMBER_OF_WEEKLY_ROUTINES
                            if (count > 0) {
                                for (index in 0..<count) {
                                    val id = index + 1
                                    var weeklyRoutineName = accessor.weeklyRoutineIdentification(id, false)

                                    if (!weeklyRoutineState.value[index]) {
                                        weeklyRoutineName = null
                                    }

                                    weeklyRoutineName?.let { existingWeeklyRoutines += it.name }
                                }
                            }
                        }

                        // Tries the format string with 1, 2, 3 and so on until the result matches
                        // no existing name. For example, if the texts for 1 and 2 are taken, the
                        // new routine gets the text for 3. The match is exact string equality.
                        var nameIndex = 1
                        var generatedName: String
                        do {
                            val quantityString = this.getString((R.string.generic_schedulename_format))
                            generatedName = String.format(quantityString, nameIndex++)
                        } while (existingWeeklyRoutines.contains(generatedName))
                        generatedName
                    } else {
                        storedTuple.first
                    }

                // A new routine keeps the holiday sources already stored in its register; only the
                // name is replaced.
                weeklyRoutineTuple = Triple(name, storedTuple.second, storedTuple.third)
                // Uses nine per-day registers for this routine, Day1 to Day9, one for each of the
                // nine NC day slots.
                scheduleTags = arrayOf(
                    "${weeklyRoutineTag}Day1",
                    "${weeklyRoutineTag}Day2",
                    "${weeklyRoutineTag}Day3",
                    "${weeklyRoutineTag}Day4",
                    "${weeklyRoutineTag}Day5",
                    "${weeklyRoutineTag}Day6",
                    "${weeklyRoutineTag}Day7",
                    "${weeklyRoutineTag}Day8",
                    "${weeklyRoutineTag}Day9"
                )
            }
            is BLRDevice,
            is HYDDevice,
            is MUADevice,
            is FLXDevice,
            is CHLDevice,
            is FCUDevice -> {
                // Daily schedule devices keep the defaults above.
            }
            else -> return
        }

        // Name state is rebuilt on every call, so lastName starts out equal to the name shown.
        this.nameName = StringWrapper()
        this.nameName.stringValue = weeklyRoutineTuple.first
        this.lastName = weeklyRoutineTuple.first
        this.schedules = emptyArray()

        // Nine wrappers are always created in slot order, so schedules indices line up with
        // getDayArray. On non-NC devices the ninth wrapper gets the empty tag and no element binds
        // to it.
        if (this.device is NCDevice) {
            this.schedules += WeeklyRoutineDayRegisterWrapper(this.device, scheduleTags[0])
            this.schedules += WeeklyRoutineDayRegisterWrapper(this.device, scheduleTags[1])
            this.schedules += WeeklyRoutineDayRegisterWrapper(this.device, scheduleTags[2])
            this.schedules += WeeklyRoutineDayRegisterWrapper(this.device, scheduleTags[3])
            this.schedules += WeeklyRoutineDayRegisterWrapper(this.device, scheduleTags[4])
            this.schedules += WeeklyRoutineDayRegisterWrapper(this.device, scheduleTags[5])
            this.schedules += WeeklyRoutineDayRegisterWrapper(this.device, scheduleTags[6])
            this.schedules += WeeklyRoutineDayRegisterWrapper(this.device, scheduleTags[7])
            this.schedules += WeeklyRoutineDayRegisterWrapper(this.device, scheduleTags[8])
        } else {
            this.schedules += DailyScheduleRegisterWrapper(this.device, scheduleTags[0])
            this.schedules += DailyScheduleRegisterWrapper(this.device, scheduleTags[1])
            this.schedules += DailyScheduleRegisterWrapper(this.device, scheduleTags[2])
            this.schedules += DailyScheduleRegisterWrapper(this.device, scheduleTags[3])
            this.schedules += DailyScheduleRegisterWrapper(this.device, scheduleTags[4])
            this.schedules += DailyScheduleRegisterWrapper(this.device, scheduleTags[5])
            this.schedules += DailyScheduleRegisterWrapper(this.device, scheduleTags[6])
            this.schedules += DailyScheduleRegisterWrapper(this.device, scheduleTags[7])
            this.schedules += DailyScheduleRegisterWrapper(this.device, scheduleTags[8])
        }

        // Builds the holiday source choices: for each annual routine whose bit in
        // AnnualRoutinesState is set, an entry with value id minus 1 and the routine's name.
        // Devices without an NC accessor get no entries here.
        var annualRoutineList = mutableListOf<ArraySignedWrapper.ArrayEntry>()
        val accessor1 = DeviceAccessor.fromDevice(this.device) as? NCDeviceAccessor
        accessor1?.let { ar ->
            val annualRoutineState = this.device.holdingRegister("AnnualRoutinesState")?.value as? BitRegisterValue
            if (annualRoutineState != null) {
                val count = (this.device as NCDevice).MAXIMUM_NUMBER_OF_ANNUAL_ROUTINES
                if (count > 0) {
                    for (index in 0..<count) {
                        val id = index + 1
                        var identification = ar.annualRoutineIdentification(id, false)

                        if (!annualRoutineState.value[index]) {
                            identification = null
                        }

                        identification?.let {
                            val name = it.name

                            annualRoutineList.add(ArraySignedWrapper.ArrayEntry(id - 1, name))
                        }
                    }
                }
            }
        }
        // The loop already adds entries in ascending index; the sort keeps the list ordered by
        // index.
        if (annualRoutineList.size > 1) {
            annualRoutineList.sortBy { it.index }
        }
        val none = getString(R.string.generic_none)
        // The none entry, with value 255, goes first. For example, if annual routines 1 and 3 are
        // valid, the entries are 255 (none), 0 and 2.
        annualRoutineList.add(0, ArraySignedWrapper.ArrayEntry(255, none))

        // Each selector gets its own array built from the same list, then starts on the stored
        // value, where 255 selects none.
        this.holidaySetupSource1 = ArraySignedWrapper(annualRoutineList.toTypedArray())
        this.holidaySetupSource1.signedValue = weeklyRoutineTuple.second

        this.holidaySetupSource2 = ArraySignedWrapper(annualRoutineList.toTypedArray())
        this.holidaySetupSource2.signedValue = weeklyRoutineTuple.third

        if (this.device is NCDevice) {
            this.sections.add(Section("", arrayOf(
                StringInputElement {
                    it.tag = "Name"
                    it.text = getString(R.string.shared_weeklyroutine_name_name)
                    it.binding = this@SharedWeeklyRoutineConfig.nameName
                }
                )))
        }

        var elements = emptyArray<Element>()
        // Each day element is added only when its tag is non-empty. userInfo carries the 1-based
        // day number, from 1 for Sunday to 9 for the second holiday.
        if (scheduleTags[0].isNotEmpty()) {
            elements += WeeklyRoutineDayInputElement {
                it.tag = "Sunday"
                it.text = this@SharedWeeklyRoutineConfig.getString(R.string.shared_weeklyroutine_schedule_sunday)
                it.binding = this@SharedWeeklyRoutineConfig.schedules[0]
                it.userInfo = 1
            }
        }
        if (scheduleTags[1].isNotEmpty()) {
            elements += WeeklyRoutineDayInputElement {
                it.tag = "Monday"
                it.text = this@SharedWeeklyRoutineConfig.getString(R.string.shared_weeklyroutine_schedule_monday)
                it.binding = this@SharedWeeklyRoutineConfig.schedules[1]
                it.userInfo = 2
            }
        }
        if (scheduleTags[2].isNotEmpty()) {
            elements += WeeklyRoutineDayInputElement {
                it.tag = "Tuesday"
                it.text = this@SharedWeeklyRoutineConfig.getString(R.string.shared_weeklyroutine_schedule_tuesday)
                it.binding = this@SharedWeeklyRoutineConfig.schedules[2]
                it.userInfo = 3
            }
        }
        if (scheduleTags[3].isNotEmpty()) {
            elements += WeeklyRoutineDayInputElement {
                it.tag = "Wednesday"
                it.text = this@SharedWeeklyRoutineConfig.getString(R.string.shared_weeklyroutine_schedule_wednesday)
                it.binding = this@SharedWeeklyRoutineConfig.schedules[3]
                it.userInfo = 4
            }
        }
        if (scheduleTags[4].isNotEmpty()) {
            elements += WeeklyRoutineDayInputElement {
                it.tag = "Thursday"
                it.text = this@SharedWeeklyRoutineConfig.getString(R.string.shared_weeklyroutine_schedule_thursday)
                it.binding = this@SharedWeeklyRoutineConfig.schedules[4]
                it.userInfo = 5
            }
        }
        if (scheduleTags[5].isNotEmpty()) {
            elements += WeeklyRoutineDayInputElement {
                it.tag = "Friday"
                it.text = this@SharedWeeklyRoutineConfig.getString(R.string.shared_weeklyroutine_schedule_friday)
                it.binding = this@SharedWeeklyRoutineConfig.schedules[5]
                it.userInfo = 6
            }
        }
        if (scheduleTags[6].isNotEmpty()) {
            elements += WeeklyRoutineDayInputElement {
                it.tag = "Saturday"
                it.text = this@SharedWeeklyRoutineConfig.getString(R.string.shared_weeklyroutine_schedule_saturday)
                it.binding = this@SharedWeeklyRoutineConfig.schedules[6]
                it.userInfo = 7
            }
        }
        // NC devices show two holiday slots with their own labels. Other devices show one holiday
        // slot, bound to slot 7 with the generic holiday label.
        if (this.device is NCDevice) {
            if (scheduleTags[7].isNotEmpty()) {
                elements += WeeklyRoutineDayInputElement {
                    it.tag = "Holiday1"
                    it.text = this@SharedWeeklyRoutineConfig.getString(R.string.shared_weeklyroutine_schedule_holiday1)
                    it.binding = this@SharedWeeklyRoutineConfig.schedules[7]
                    it.userInfo = 8
                }
            }
            if (scheduleTags[8].isNotEmpty()) {
                elements += WeeklyRoutineDayInputElement {
                    it.tag = "Holiday2"
                    it.text = this@SharedWeeklyRoutineConfig.getString(R.string.shared_weeklyroutine_schedule_holiday2)
                    it.binding = this@SharedWeeklyRoutineConfig.schedules[8]
                    it.userInfo = 9
                }
            }
        } else {
            if (scheduleTags[7].isNotEmpty()) {
                elements += WeeklyRoutineDayInputElement {
                    it.tag = "Holiday1"
                    it.text = this@SharedWeeklyRoutineConfig.getString(R.string.shared_weeklyroutine_schedule_holiday)
                    it.binding = this@SharedWeeklyRoutineConfig.schedules[7]
                    it.userInfo = 8
                }
            }
        }
        this.sections.add(Section(this.getString(R.string.shared_weeklyroutine_schedule), elements))

        // The holiday source selectors exist only on NC devices, like the name section.
        if (this.device is NCDevice) {
            this.sections.add(Section(this.getString(R.string.shared_weeklyroutine_holidaysetup), arrayOf(
                SelectionElement {
                    it.tag = "HolidaySource1"
                    it.text = this@SharedWeeklyRoutineConfig.getString(R.string.shared_weeklyroutine_holidaysetup_holidaysource1)
                    it.binding = this@SharedWeeklyRoutineConfig.holidaySetupSource1
                },
                SelectionElement {
                    it.tag = "HolidaySource2"
                    it.text = this@SharedWeeklyRoutineConfig.getString(R.string.shared_weeklyroutine_holidaysetup_holidaysource2)
                    it.binding = this@SharedWeeklyRoutineConfig.holidaySetupSource2
                }
                )))
        }

        // Takes the routine state bits as an array, or an empty one when the register is missing;
        // they are used only to count valid routines for the delete section.
        val weeklyRoutineState =
            (this.device.holdingRegister("WeeklyRoutinesState")?.value as? BitRegisterValue)?.value?.toTypedArray() ?: emptyArray()
        // The hidden lambda hides the copy button while the page is read-only.
        this.sections.add(Section(name = "", hidden = { this.isReadOnly }, elements = arrayOf(
            ButtonElement {
                it.text = this@SharedWeeklyRoutineConfig.getString(R.string.shared_weeklyroutine_commands_copydailyschedule)
                it.identifier = "CopyDailySchedule"
            }
            )))

        // Delete is offered only when the page is editable, an existing routine with an id is
        // being edited, and more than one routine is valid, so the last valid routine cannot be
        // deleted. For example, bits true, false, true count 2 and show the section, while a
        // single true bit hides it.
        if (!this.isReadOnly) {
            if (!this.add) {
                if (this.userInfo != null) {
                    if (weeklyRoutineState.filter { it }.size > 1) {
                        this.sections.add(Section(name = "", elements = arrayOf(
                            DeleteElement {
                                it.text = this@SharedWeeklyRoutineConfig.getString(R.string.shared_weeklyroutine_commands_deleteweeklyroutine)
                            }
                            )))
                    }
                }
            }
        }

        // Runs the duplicate check and writes the current name, so a generated name for a new
        // routine is stored right away.
        this.validateAndStoreName()
    }

    /**
     * Base handling runs first. After that, changes to Name or to either holiday source are
     * written to the WeeklyRoutine<id> register.
     */
    override fun elementUpdated(element: UUID) {
        super.elementUpdated(element)

        elementWithUUID(element)?.let { e ->
            if (e.tag == "Name") {
                this.validateAndStoreName()
            }

            if (e.tag == "HolidaySource1") {
                // Reads the stored identification, changes only annualRoutine1 to the selected
                // value, and writes it back as a new register value. Nothing is written when the
                // register is missing.
                val tag = (this.userInfo as? Int)?.let { "WeeklyRoutine$it" } ?: ""
                val weeklyRoutineValue = this.device.holdingRegister(tag)?.value as? WeeklyRoutineIdentificationRegisterValue
                weeklyRoutineValue?.let {
                    val weeklyRoutine = it.value

                    weeklyRoutine.annualRoutine1 = this.holidaySetupSource1.signedValue

                    this.device.setHoldingRegister(tag, WeeklyRoutineIdentificationRegisterValue(weeklyRoutine))
                }
            }

            if (e.tag == "HolidaySource2") {
                // Works like the first source but sets annualRoutine2. Here userInfo is used
                // without the Int cast, so any non-null value forms the tag.
                val tag = this.userInfo?.let { "WeeklyRoutine$it" } ?: ""
                val weeklyRoutineValue = this.device.holdingRegister(tag)?.value as? WeeklyRoutineIdentificationRegisterValue
                weeklyRoutineValue?.let {
                    val weeklyRoutine = it.value

                    weeklyRoutine.annualRoutine2 = this.holidaySetupSource2.signedValue

                    this.device.setHoldingRegister(tag, WeeklyRoutineIdentificationRegisterValue(weeklyRoutine))
                }
            }
        }
    }

    /**
     * Rejects the current name when another valid routine already uses it: an error dialog
     * appears, and its OK button restores lastName and reloads the elements. Otherwise the name is
     * written to this routine's register and becomes lastName. For example, when editing routine 2
     * while valid routine 1 is named A, entering A shows the alert and writes nothing.
     */
    private fun validateAndStoreName() {
        val device = this.device
        val weeklyRoutingStateValue = device.holdingRegister("WeeklyRoutinesState")?.value as? BitRegisterValue
        weeklyRoutingStateValue?.let { wrsv ->
            val count = wrsv.value.count() - 1
            if (count >= 0) {
                for (id in 1..(count + 1)) {
                    val deviceAccessor = DeviceAccessor.fromDevice(this.device) as? NCDeviceAccessor
                    deviceAccessor?.let { da ->
                        val userId = this.userInfo as? Int
                        userId?.let { ui ->
                            val weeklyRoutineIdentification = da.weeklyRoutineIdentification(id, false)
                            weeklyRoutineIdentification?.let { wri ->
                                if ((ui != id) && wrsv.value[id - 1]) {
                                    if (this.nameName.stringValue == wri.name) {
                                        AlertDialog.Builder(this.requireContext())
                                            .setTitle(R.string.alert_title_error)
                                            .setMessage(String.format(this.getString(R.string.alert_message_duplicatename), this.nameName.stringValue))
                                            .setPositiveButton(R.string.alert_button_ok) { _, _ ->
                                                this.nameName.stringValue = this.lastName
                                                reloadCurrentElements()
                                            }
                                            .create()
                                            .show()
                                        // Returns at once because the dialog does not block,
                                        // leaving the register and lastName unchanged.
                                        return
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Without an Int id the tag is empty. The name is written only when that register holds an
        // identification value.
        val userId = this.userInfo as? Int
        val tag = userId?.let { "WeeklyRoutine$it" } ?: ""
        val weeklyRoutineValue = this.device.holdingRegister(tag)?.value as? WeeklyRoutineIdentificationRegisterValue
        weeklyRoutineValue?.let {
            val weeklyRoutine = it.value

            weeklyRoutine.name = this.nameName.stringValue

            this.device.setHoldingRegister(tag, WeeklyRoutineIdentificationRegisterValue(weeklyRoutine))

            this.lastName = this.nameName.stringValue
        }
    }

    /**
     * Blanks the routine: its identification register gets a default value and every day element
     * found by tag gets an empty day. The slot bit and schedule device references stay as they are
     * until onSave, which acts on valid being false.
     */
    override fun deleteElement() {
        val userId = this.userInfo as? Int
        val tag = userId?.let { "WeeklyRoutine$it" } ?: ""
        this.device.setHoldingRegister(tag, WeeklyRoutineIdentificationRegisterValue(WeeklyRoutineIdentification()))

        // Holiday2 exists only on NC devices; a tag with no matching element gives null and is
        // skipped.
        listOf(
            "Sunday",
            "Monday",
            "Tuesday",
            "Wednesday",
            "Thursday",
            "Friday",
            "Saturday",
            "Holiday1",
            "Holiday2"
        ).forEach { elementTag ->
            val element = elementWithTag(elementTag) as? WeeklyRoutineDayInputElement
            element?.let { el ->
                val dayBinding = el.binding
                dayBinding.weeklyRoutineDayValue = WeeklyRoutineDay()
            }
        }

        this.valid = false
    }

    /**
     * With destination -1 it shows a picker of every other slot and copies the source into each
     * slot chosen; with a real destination it copies directly. A source or destination beyond the
     * end of schedules does nothing.
     */
    private fun copyScheduleFromDay(source: Int, destination: Int = -1) {
        val schedules = this.schedules
        if (source >= schedules.size) {
            return
        }

        if (destination == -1) {
            val dailySchedulePickerDialog = AlertDialog.Builder(this.requireContext())
                .setTitle(R.string.alert_title_copydailyschedule_destination)

            // Entries hold a label, a slot index and a checked flag. The source slot is left out,
            // so a list position and its slot index can differ. For example, copying from Sunday
            // on an NC device lists Monday to Holiday2 with slots 1 to 8.
            var dailySchedules = mutableListOf<Triple<String, Int, Boolean>>()
            listOf(
                Pair(R.string.alert_item_sunday, 0),
                Pair(R.string.alert_item_monday, 1),
                Pair(R.string.alert_item_tuesday, 2),
                Pair(R.string.alert_item_wednesday, 3),
                Pair(R.string.alert_item_thursday, 4),
                Pair(R.string.alert_item_friday, 5),
                Pair(R.string.alert_item_saturday, 6),
            ).forEach {
                if (source != it.second) {
                    dailySchedules += Triple(getString(it.first), it.second, false)
                }
            }

            // Add the holidays.
            val isNCDevice = this.device is NCDevice
            if (isNCDevice) {
                if (source != 7) {
                    dailySchedules += Triple(getString(R.string.alert_item_holiday1), 7, false)
                }
                if (source != 8) {
                    dailySchedules += Triple(getString(R.string.alert_item_holiday2), 8, false)
                }
            } else {
                if (source != 7) {
                    dailySchedules += Triple(getString(R.string.alert_item_holiday), 7, false)
                }
            }

            // Each toggle updates the checked flag at the same list position and enables Copy only
            // while at least one entry is checked.
            dailySchedulePickerDialog.setMultiChoiceItems(dailySchedules.map { it.first }.toTypedArray(), null) { dialog, item, selected ->
                dailySchedules[item] = dailySchedules[item].copy(third = selected)
                (dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).isEnabled = dailySchedules.any { it.third }
            }

            dailySchedulePickerDialog.setNegativeButton(R.string.alert_button_cancel, null)
            // Copies into each checked slot through the direct branch, reloads the sections so
            // they show the new values, then reports the source label and the number of slots
            // copied.
            dailySchedulePickerDialog.setPositiveButton(R.string.alert_button_copy) { _, _ ->
                dailySchedules.forEach {
                    if (it.third) {
                        copyScheduleFromDay(source, it.second)
                    }
                }
                reloadSections()

                val dailySchedulesCopied = dailySchedules.count { it.third }
                var alertMessage = String.format(this.getString(R.string.alert_message_copydailyschedule_summary), this.getDayArray()[source], dailySchedulesCopied)

                AlertDialog.Builder(this.requireContext())
                    .setTitle(R.string.alert_title_copydailyschedule)
                    .setMessage(alertMessage)
                    .setPositiveButton(R.string.alert_button_ok, null)
                    .create()
                    .show()
            }
            dailySchedulePickerDialog.create().show()
        } else if (destination < schedules.size) {
            val schedule = schedules[destination]
            schedule.weeklyRoutineDayValue = schedules[source].weeklyRoutineDayValue.getCopy()
        }
    }

    /**
     * Any button identifier opens the source picker; the only button built here is
     * CopyDailySchedule. The chosen item index is passed as the source slot, which works because
     * getDayArray follows schedules order.
     */
    override fun buttonElement(identifier: String) {
        val copyScheduleSourcePickerDialog = AlertDialog.Builder(this.requireContext())
            .setTitle(R.string.alert_title_copydailyschedule_source)
        copyScheduleSourcePickerDialog.setItems(this.getDayArray()) { _, item -> copyScheduleFromDay(item) }
        copyScheduleSourcePickerDialog.setNegativeButton(R.string.alert_button_cancel, null)
        copyScheduleSourcePickerDialog.create().show()
    }

    /**
     * Only NC devices with an Int routine id change anything, and every path ends by calling
     * completion with true.
     */
    override fun onSave(completion: (Boolean, Any?) -> Unit) {
        if (this.device is NCDevice) {
            val weeklyRoutineId = this.userInfo as? Int ?: return completion(true, null)

            // An invalid routine is being removed: references to it are cleared, its bit is
            // cleared, later routines are packed down and the count is rewritten.
            if (!this.valid) {
                val accessor = DeviceAccessor.fromDevice(this.device) as? NCDeviceAccessor
                if (accessor != null) {
                    // Schedule devices are fetched by id, starting at 1, until the accessor
                    // returns null. The id is advanced after each fetch, so scheduleDeviceId minus
                    // 1 names the device just read. Devices pointing at this routine's slot, id
                    // minus 1, get 255.
                    var scheduleDeviceId = 1
                    var scheduleDevice = accessor.scheduleDevice(scheduleDeviceId++, false)
                    while (scheduleDevice != null) {
                        if (scheduleDevice.weeklyRoutine1 == (weeklyRoutineId - 1)) {
                            scheduleDevice.weeklyRoutine1 = 255

                            this.device.setHoldingRegister("ScheduleDevice${scheduleDeviceId - 1}", ScheduleDeviceRegisterValue(scheduleDevice))
                        }

                        scheduleDevice = accessor.scheduleDevice(scheduleDeviceId++, false)
                    }

                    // References are cleared before packing; otherwise devices still pointing at
                    // the removed slot would end up on whichever routine moveRoutinesDown moves
                    // into it. A missing state register ends the save early, after the schedule
                    // devices were already written.
                    val weeklyRoutinesState = this.device.holdingRegister("WeeklyRoutinesState")?.value as? BitRegisterValue
                        ?: return completion(true, null)
                    val effectiveWeeklyRoutinesState = weeklyRoutinesState.value
                    effectiveWeeklyRoutinesState[weeklyRoutineId - 1] = false
                    moveRoutinesDown(effectiveWeeklyRoutinesState)
                    this.device.setHoldingRegister("WeeklyRoutinesState", BitRegisterValue(effectiveWeeklyRoutinesState))

                    // The quantity register only needs to exist; its new value is the number of
                    // set bits after packing. For example, with bits true, true, true and routine
                    // 2 deleted, the bits become true, true, false and the count is 2.
                    val weeklyRoutinesQuantity = this.device.holdingRegister("QuantityOfValidWeeklyRoutines")?.value as? SignedRegisterValue
                        ?: return completion(true, null)
                    this.device.setHoldingRegister("QuantityOfValidWeeklyRoutines", SignedRegisterValue(effectiveWeeklyRoutinesState.count { it }))
                }
            } else {
                // A valid routine has its bit set and the count recomputed from the bits; each
                // write happens only when its register exists. For example, bits true, true, false
                // become true, true, true when saving routine 3, and the count becomes 3.
                val weeklyRoutinesState = this.device.holdingRegister("WeeklyRoutinesState")?.value as? BitRegisterValue
                weeklyRoutinesState?.let { state ->
                    val effectiveWeeklyRoutinesState = state.value
                    effectiveWeeklyRoutinesState[weeklyRoutineId - 1] = true
                    this.device.setHoldingRegister("WeeklyRoutinesState", BitRegisterValue(effectiveWeeklyRoutinesState))

                    val weeklyRoutinesQuantity = this.device.holdingRegister("QuantityOfValidWeeklyRoutines")?.value as? SignedRegisterValue
                    weeklyRoutinesQuantity?.let {
                        this.device.setHoldingRegister("QuantityOfValidWeeklyRoutines", SignedRegisterValue(effectiveWeeklyRoutinesState.count { it }))
                    }
                }
            }
        }

        completion(true, null)
    }

    // Fills each gap in the routine list with the last valid routine after it, copying its registers.
    private fun moveRoutinesDown(weeklyRoutinesState: BooleanArray) {
        // Walks the slots from the lowest. For each clear bit it scans from the top slot down to
        // the slot just after the gap and moves the first set one it finds, which is the highest
        // valid routine, into the gap. This packs the valid routines into the lowest slots but
        // changes their order. For example, bits false, true, false, true: slot 0 takes routine 4,
        // giving true, true, false, false, and slot 2 then finds nothing above it.
        val end = weeklyRoutinesState.size - 1
        if (end >= 0) {
            for (index in 0..end) {
                if (!weeklyRoutinesState[index]) {
                    var nextRoutine = weeklyRoutinesState.size - 1
                    while (nextRoutine >= index + 1) {
                        if (weeklyRoutinesState[nextRoutine]) {
                            // The bits are swapped in the array the caller passed in, and the
                            // caller writes that array afterward.
                            weeklyRoutinesState[index] = true
                            weeklyRoutinesState[nextRoutine] = false

                            // Register names are 1-based and slot indices are 0-based, hence the
                            // plus 1. A missing identification or status register stops the search
                            // for this gap.
                            val sourceRegisterValue = this.device.holdingRegister("WeeklyRoutine${nextRoutine + 1}")?.value as? WeeklyRoutineIdentificationRegisterValue ?: break
                            val sourceRegisterValueStatus = this.device.holdingRegister("WeeklyRoutinesStatus")?.value as? WeeklyRoutinesStatusRegisterValue ?: break

                            this.device.setHoldingRegister("WeeklyRoutine${index + 1}", sourceRegisterValue.getCopy())

                            // Copies Day1 up to the device's day maximum from the moved routine
                            // into the gap; days that are missing or hold another type are
                            // skipped. Nothing is copied when the maximum is 0.
                            val maximumWeeklyRoutineDays = this.device.MAXIMUM_NUMBER_OF_WEEKLY_ROUTINE_DAYS
                            if (maximumWeeklyRoutineDays > 0) {
                                var datapointsCopied = 0
                                do {
                                    datapointsCopied++
                                    this.device.holdingRegister("WeeklyRoutine${nextRoutine + 1}Day$datapointsCopied")?.let { data ->
                                        val weeklyRoutineDayRegisterValue = data.value as? WeeklyRoutineDayRegisterValue
                                        weeklyRoutineDayRegisterValue?.let {
                                            this.device.setHoldingRegister("WeeklyRoutine${index + 1}Day$datapointsCopied", it.getCopy())
                                        }
                                    }
                                } while (datapointsCopied < maximumWeeklyRoutineDays)
                            }

                            // The moved routine's status entry goes to the gap, and its old
                            // position gets the first entry of a fresh default status. The source
                            // entry is read before it is overwritten.
                            val weeklyRoutinesStatus = sourceRegisterValueStatus.value

                            weeklyRoutinesStatus.statuses[index] = weeklyRoutinesStatus.statuses[nextRoutine]
                            weeklyRoutinesStatus.statuses[nextRoutine] = WeeklyRoutinesStatus().statuses[0]

                            this.device.setHoldingRegister("WeeklyRoutinesStatus", WeeklyRoutinesStatusRegisterValue(weeklyRoutinesStatus))

                            // Schedule devices that pointed at the moved routine follow it to its new slot.
                            val accessor = DeviceAccessor.fromDevice(this.device) as? NCDeviceAccessor
                            // Schedule devices store 0-based slots, so those equal to nextRoutine
                            // are repointed to index, using the same id-minus-1 register naming as
                            // onSave.
                            if (accessor != null) {
                                var scheduleDeviceId = 1
                                var scheduleDevice = accessor.scheduleDevice(scheduleDeviceId++, false)
                                while (scheduleDevice != null) {
                                    if (scheduleDevice.weeklyRoutine1 == nextRoutine) {
                                        scheduleDevice.weeklyRoutine1 = index

                                        this.device.setHoldingRegister("ScheduleDevice${scheduleDeviceId - 1}", ScheduleDeviceRegisterValue(scheduleDevice))
                                    }

                                    scheduleDevice = accessor.scheduleDevice(scheduleDeviceId++, false)
                                }
                            }

                            // Only one routine fills each gap; the outer loop then continues with
                            // the next slot.
                            break
                        }

                        nextRoutine--
                    }
                }
            }
        }
    }
}
