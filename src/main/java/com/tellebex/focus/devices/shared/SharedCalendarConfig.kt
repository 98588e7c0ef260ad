/*
 * Builds the holiday-calendar settings screen for a device. It shows one day picker per month and,
 * on NC devices, a name field and sometimes a delete button for one of several numbered annual
 * routines. initializeSections chooses which registers to read from the device's type, fills the
 * month bindings and the name, and builds the sections. elementUpdated writes each edited month or
 * name straight back into the device's holding registers. On NC devices userInfo is the one-based
 * number of the routine being edited, and the add and valid flags from the fragment arguments
 * decide whether onSave switches that routine on in the state mask or removes it and compacts the
 * remaining routines.
 */
package com.tellebex.focus.devices.shared

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.devices.nc.NCDeviceAccessor
import com.tellebex.focus.focus.AnnualRoutineDates
import com.tellebex.focus.focus.AnnualRoutineDatesRegisterValue
import com.tellebex.focus.focus.AnnualRoutineIdentification
import com.tellebex.focus.focus.AnnualRoutineIdentificationRegisterValue
import com.tellebex.focus.focus.BLRDevice
import com.tellebex.focus.focus.BaseHPDevice
import com.tellebex.focus.focus.BaseRTUDevice
import com.tellebex.focus.focus.BitRegisterValue
import com.tellebex.focus.focus.CHLDevice
import com.tellebex.focus.focus.Constants
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.FCUDevice
import com.tellebex.focus.focus.FLXDevice
import com.tellebex.focus.focus.HYDDevice
import com.tellebex.focus.focus.MUADevice
import com.tellebex.focus.focus.NCDevice
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.focus.WeeklyRoutineIdentificationRegisterValue
import com.tellebex.focus.table.DeleteElement
import com.tellebex.focus.table.Element
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.StringInputElement
import com.tellebex.focus.table.StringWrapper
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.CalendarMonthInputElement
import com.tellebex.focus.utilities.CalendarMonthInputElementBinding
import com.tellebex.focus.utilities.CalendarMonthInputWrapper
import java.util.UUID

class SharedCalendarConfig : DeviceConfigCategoryFragment() {

    /**
     * When true, initializeSections picks an unused default name and never offers the delete
     * button.
     */
    var add: Boolean = false
    /**
     * Chooses the onSave branch on NC devices: true marks the routine active in the mask, false
     * removes it; deleteElement sets it to false.
     */
    var valid: Boolean = false
    var completionBlock: (() -> Unit)? = null

    /**
     * Holding-register name of the single calendar on non-NC device types; stays empty for NC
     * devices, which address dates by routine number instead.
     */
    private var regCalendar: String = ""
    /**
     * One binding per month, index 0 for the first month, filled in initializeSections and edited
     * by the month elements.
     */
    private lateinit var holidays: Array<CalendarMonthInputElementBinding>
    private lateinit var nameName: StringWrapper
    /**
     * Last name accepted by validateAndStoreName, restored into the field when a duplicate is
     * rejected.
     */
    private var lastName: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both flags stay false when the arguments or their keys are missing.
        val input = arguments
        if (input != null) {
            if (input.containsKey("valid")){
                valid = input.getBoolean("valid")
            }
            if (input.containsKey("add")){
                add = input.getBoolean("add")
            }
        }
       super.onCreate(savedInstanceState)

    }

    override fun initializeSections(){
        super.initializeSections()

        // Find what the default name should be
        var defaulName: String
        val device = this.device
        when (device) {
            is BaseRTUDevice -> {
                defaulName = ""
                regCalendar = "Calendar"
            }
            is BaseHPDevice -> {
                defaulName = ""
                regCalendar = "Calendar"
            }
            is NCDevice -> {
                // userInfo is the one-based routine number, so routine 2 reads register
                // "AnnualRoutine2"; with no userInfo the empty name finds no register and the
                // default name is empty.
                val i = this.userInfo
                val reg = if (i == null) "" else "AnnualRoutine" + i.toString()
                val value = device.holdingRegister(reg)?.value as? AnnualRoutineIdentificationRegisterValue
                defaulName = if (value == null) "" else value.value.name

                // Make sure the name we use isn't already used
                val access = DeviceAccessor.fromDevice(device) as NCDeviceAccessor
                // Collects the names of every routine whose state bit is set, reading
                // identification by one-based number i + 1 for bit i.
                if (add) {
                    val names = mutableSetOf<String>()
                    var loop = true
                    var index = 1
                    val states = device.holdingRegister("AnnualRoutinesState")?.value as? BitRegisterValue
                    if (states != null) {
                        for (i in 0 until device.MAXIMUM_NUMBER_OF_ANNUAL_ROUTINES) {
                            val ner = access.annualRoutineIdentification(i + 1, false)
                            if (states.value[i] && ner != null){
                                names.add(ner.name)
                            }
                        }
                    }
                    // Tries the formatted name with index 1, 2, 3 and so on until it is unused; if
                    // the names for 1 and 2 are taken, the default name uses 3.
                    while (loop){
                        defaulName = String.format(
                                this.getString(R.string.generic_calendarname_format),
                                index
                        )
                        if (names.contains(defaulName)){
                            index++
                        }
                        else {
                            loop = false
                        }
                    }
                }
            }
            is BLRDevice -> {
                defaulName = ""
                regCalendar = "Calendar"
            }
            is HYDDevice -> {
                defaulName = ""
                regCalendar = "Calendar"
            }
            is MUADevice -> {
                defaulName = ""
                regCalendar = "Calendar"
            }
            is FLXDevice -> {
                defaulName = ""
                regCalendar = "Calendar"
            }
            is CHLDevice -> {
                defaulName = ""
                regCalendar = "Calendar"
            }
            is FCUDevice -> {
                defaulName = ""
                regCalendar = "Calendar"
            }
            else -> return
        }

        // Setup internal data
        nameName = StringWrapper()
        nameName.stringValue = defaulName
        lastName = defaulName
        holidays = arrayOf()

        // On NC devices the dates come from the accessor for the routine in userInfo; other device
        // types fall through to the regCalendar register below.
        val regOrArray = DeviceAccessor.fromDevice(device)
        val dd = if (regOrArray !is NCDeviceAccessor) null else {
            val i = this.userInfo
            regOrArray.annualRoutineDates(if (i == null) 0 else i, false).let { it ->
                it ?: return@let null
                // A missing userInfo still queries routine 0 above, but the result is discarded
                // here so no dates are loaded.
                if (this.userInfo == null) null else it
            }?.let { rr ->
                repeat(12) { i ->
                    val wrapper = CalendarMonthInputWrapper()
                    wrapper.calendarMonthValue = rr.months[i]
                    holidays = (holidays + wrapper)
                }
                rr
            }
        }
        // Only non-NC devices have a non-empty regCalendar, so an NC routine without dates gets no
        // month bindings from this fallback.
        if (dd == null) {
            if (regCalendar.isNotEmpty()) {
                val calendar = device.holdingRegister(regCalendar)
                val value = calendar?.value as? AnnualRoutineDatesRegisterValue
                if (value != null) {
                    repeat(12) { i ->
                        val wrapper = CalendarMonthInputWrapper()
                        wrapper.calendarMonthValue = value.value.months[i]
                        holidays = (holidays + wrapper)
                    }
                }
            }
        }


        // Setup all of the elements and sections
        if (device is NCDevice){
            // Only NC devices get the name field; its tag "Name" is what elementUpdated checks to
            // revalidate the name.
            sections.add(Section("", arrayOf(
                    StringInputElement {
                        it.tag = "Name"
                        it.text = getString(R.string.shared_calendar_name_name)
                        it.binding = nameName
                    },
            )))
        }

        var elements = arrayOf<Element>()
        arrayOf(
                R.string.shared_calendar_holidays_month1,
                R.string.shared_calendar_holidays_month2,
                R.string.shared_calendar_holidays_month3,
                R.string.shared_calendar_holidays_month4,
                R.string.shared_calendar_holidays_month5,
                R.string.shared_calendar_holidays_month6,
                R.string.shared_calendar_holidays_month7,
                R.string.shared_calendar_holidays_month8,
                R.string.shared_calendar_holidays_month9,
                R.string.shared_calendar_holidays_month10,
                R.string.shared_calendar_holidays_month11,
                R.string.shared_calendar_holidays_month12
        ).forEachIndexed { i, id ->
            elements += CalendarMonthInputElement {
                it.text = getString(id)
                it.numberOfDays = Constants.MAXIMUM_MONTH_DAYS[i]
                // Indexes holidays by month, so it relies on one of the two fills above having
                // added all 12 wrappers.
                it.binding = holidays[i]
                // The month index stored here is what elementUpdated uses to pick which month of
                // the dates to overwrite.
                it.userInfo = i
            }
        }
        sections.add(Section(getString(R.string.shared_calendar_holidays), elements))

        // A missing or non-bit state register gives an empty array, so the count below is 0 and no
        // delete button appears.
        val states = device.holdingRegister("AnnualRoutinesState")
        val value = (states?.value as? BitRegisterValue)
        val bool = value?.value?.toTypedArray() ?: arrayOf<Boolean>()

        // Setup the delete button if we aren't adding one and there's 2 or more that exist
        if (!isReadOnly && !add && this.userInfo != null){
            val count = bool.count { boolean -> boolean }
            // Deleting is offered only while at least two routines are active, so the last
            // remaining routine cannot be removed here.
            if (count > 1){
                sections.add(Section("", arrayOf(
                        DeleteElement {
                            it.text = getString(R.string.shared_calendar_commands_deletecalendar)
                        }
                )))
            }
        }

        // Validate our name
        validateAndStoreName()
    }

    override fun elementUpdated(element: UUID) {
        super.elementUpdated(element)
        // Runs for every updated element; the name check happens first, then the block returns the
        // element only if it is a month picker, otherwise the chain stops.
        elementWithUUID(element)?.let {
            if (it.tag == "Name"){
                validateAndStoreName()
            }
            elementWithUUID(element) as? CalendarMonthInputElement
        }?.let { el ->
            el.userInfo ?: return
            val index = el.userInfo!!
            device.let { dev ->
                val reg = if (dev is NCDevice) "AnnualRoutineDates" + userInfo.toString() else regCalendar
                device.holdingRegister(reg)?.let {
                    ( it.value as? AnnualRoutineDatesRegisterValue)?.let { regValue ->
                        regValue.value.let { dates ->
                            dates.months[index] = el.binding.calendarMonthValue
                            // The edited month is written into the existing dates object, then
                            // wrapped in a new register value so setHoldingRegister receives the
                            // change.
                            dev.setHoldingRegister(reg, AnnualRoutineDatesRegisterValue(dates))
                        }
                    }
                }
            }
            // Rebuilds the sections so the elements reflect the register just written.
            reloadSections()
        }
    }


    /**
     * Rejects a name already used by another active routine, otherwise writes it into this
     * routine's identification register.
     */
    private fun validateAndStoreName() {
        // Make sure to set a differnt name if needed
        val device = this.device

        val states = device.holdingRegister("AnnualRoutinesState")
        val value = (states?.value as? BitRegisterValue)
        if (value != null) {
            // Bit i of the state mask is routine i + 1; the check only runs on NC accessors with a
            // selected routine.
            for (i in 0 until value.value.size) {
                val regOrArray = DeviceAccessor.fromDevice(device)
                (regOrArray as? NCDeviceAccessor)?.let { cast ->
                    val selected = this.userInfo
                    if (selected != null) {
                        val origin: Int = selected
                        cast.annualRoutineIdentification(i + 1, false)?.let { reg ->
                            if (origin != i + 1) {
                                if (value.value[i]) {
                                    if (nameName.stringValue == reg.name) {
                                        // The alert's OK button puts lastName back into the field
                                        // and redraws the elements, undoing the duplicate entry.
                                        AlertDialog
                                                .Builder(requireContext())
                                                .setTitle(R.string.alert_title_error)
                                                .setMessage(String.format(getString(R.string.alert_message_duplicatename), nameName.stringValue))
                                                .setPositiveButton(R.string.alert_button_ok) { _, _ ->
                                                    nameName.stringValue = lastName
                                                    reloadCurrentElements()
                                                }
                                                .create()
                                                .show()
                                        // Returns before the store step, so a duplicate name is
                                        // never written to the device.
                                        return
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        val i = this.userInfo
        // Without userInfo the register name is empty and no register is found, so nothing is
        // stored.
        val reg = if (i == null) "" else "AnnualRoutine" + i.toString()
        device.holdingRegister(reg)?.value?.let { r ->
            val value = (r as? AnnualRoutineIdentificationRegisterValue)
            // Set name
            if (value != null) {
                value.value.let { ident ->
                    ident.name = nameName.stringValue
                    device.setHoldingRegister(reg, AnnualRoutineIdentificationRegisterValue(ident))
                    // lastName advances only after a successful write, so it always holds the last
                    // name accepted for this routine.
                    lastName = nameName.stringValue
                }
            }
        }
    }

    /**
     * Resets this routine's identification and dates to empty values and clears valid, so the next
     * onSave takes the removal path.
     */
    override fun deleteElement() {
        val i = this.userInfo
        var reg: String = ""
        var reg1: String = ""
        if (i == null){
            reg = ""
            reg1 = ""
        }
        else {
            reg1 = "AnnualRoutine" + i.toString()
            reg = "AnnualRoutineDates" + i.toString()
        }
        device.setHoldingRegister(reg1, AnnualRoutineIdentificationRegisterValue(AnnualRoutineIdentification()))
        device.setHoldingRegister(reg, AnnualRoutineDatesRegisterValue(AnnualRoutineDates()))
        valid = false
    }

    /**
     * Only NC devices with a selected routine are changed; every other case, and every path below,
     * ends by reporting success.
     */
    override fun onSave(completion: (Boolean, Any?) -> Unit) {
        val device = this.device
        if (device is NCDevice){
            userInfo?.let { ui ->
                if (!valid) {
                    val regOrArray = DeviceAccessor.fromDevice(device)
                    (regOrArray as? NCDeviceAccessor)?.let { access ->
                        //Remove any weekly routine reference to the annual routine
                        // Remove our annual calendar at a given index to the saved list
                        var i = 0
                        // Walks the weekly routines by one-based number until the accessor returns
                        // none, then updates the masks once before stopping.
                        var loop = true
                        var empty = false
                        while (loop) {
                            val repeat = access.weeklyRoutineIdentification(i + 1, false)
                            if (repeat == null) {
                                empty = true
                            } else if (repeat.annualRoutine1 == ui - 1 || repeat.annualRoutine2 == ui - 1) {
                                if (repeat.annualRoutine1 == ui - 1) {
                                    repeat.annualRoutine1 = 255
                                }
                                if (repeat.annualRoutine2 == ui - 1) {
                                    repeat.annualRoutine2 = 255
                                }
                                device.setHoldingRegister("WeeklyRoutine" + (i + 1), WeeklyRoutineIdentificationRegisterValue(repeat))
                            }
                            i += 1

                            if (empty) {
                                // A single-pass loop, so each "?: break" below skips the rest of
                                // the mask update when a register is missing or of another type.
                                for (lol in 0 until 1) {
                                    // Update mask
                                    val annual = device.holdingRegister("AnnualRoutinesState")?.value as? BitRegisterValue
                                            ?: break
                                    val weekly = device.holdingRegister("WeeklyRoutinesState")?.value as? BitRegisterValue
                                            ?: break
                                    var bool = annual.value
                                    // Clears the bit of the routine being removed, zero-based as
                                    // ui - 1.
                                    bool[ui - 1] = false

                                    // Fill each free position with the last used item after it
                                    for (start in 0 until bool.size) {
                                        // For each cleared slot, scans from the end for the last
                                        // active slot after it and moves that routine down. For
                                        // the mask [T, F, T, T], slot 1 takes routine 4 and the
                                        // mask becomes [T, T, T, F].
                                        if (!bool[start]) {
                                            for (start2 in bool.size - 1 downTo start + 1) {
                                                if (bool[start2]){
                                                    bool[start2] = false
                                                    bool[start] = true

                                                    // Move the item at start2 to start, then make its old data undefined
                                                    val identification = device.holdingRegister("AnnualRoutine" + (start2 + 1).toString())?.value as? AnnualRoutineIdentificationRegisterValue
                                                            ?: break
                                                    val dates = device.holdingRegister("AnnualRoutineDates" + (start2 + 1).toString())?.value as? AnnualRoutineDatesRegisterValue
                                                            ?: break

                                                    // Copies the moved routine's identification and
                                                    // dates into the lower slot before blanking the old
                                                    // slot's registers.
                                                    device.setHoldingRegister("AnnualRoutine" + (start + 1).toString(), identification.getCopy())
                                                    device.setHoldingRegister("AnnualRoutineDates" + (start + 1).toString(), dates.getCopy())

                                                    device.setHoldingRegister("AnnualRoutine" + (start2 + 1).toString(), AnnualRoutineIdentificationRegisterValue(AnnualRoutineIdentification()))
                                                    device.setHoldingRegister("AnnualRoutineDates" + (start2 + 1).toString(), AnnualRoutineDatesRegisterValue(AnnualRoutineDates()))
                                                    // Re-points active weekly routines that referenced
                                                    // the moved routine's zero-based index start2 to its
                                                    // new index start.
                                                    for (xyz in 0 until weekly.value.size) {
                                                        access.weeklyRoutineIdentification(xyz + 1, false)?.let {
                                                            if (weekly.value[xyz] && (it.annualRoutine1 == start2 || it.annualRoutine2 == start2)){
                                                                if (it.annualRoutine1 == start2 ) {
                                                                    it.annualRoutine1 = start
                                                                }
                                                                if (it.annualRoutine2 == start2 ) {
                                                                    it.annualRoutine2 = start
                                                                }
                                                                device.setHoldingRegister("WeeklyRoutine" + (xyz + 1).toString(), WeeklyRoutineIdentificationRegisterValue(it))
                                                            }
                                                        }
                                                    }
                                                    // Only one routine moves into each free slot; the
                                                    // outer loop then continues with the next slot.
                                                    break;
                                                }
                                            }
                                        }
                                    }

                                    // Writes the compacted mask, then sets the valid-routine
                                    // quantity to the number of set bits, but only if that
                                    // register already exists.
                                    device.setHoldingRegister("AnnualRoutinesState", BitRegisterValue(bool))
                                    val number = device.holdingRegister("QuantityOfValidAnnualRoutines")?.value as? SignedRegisterValue
                                            ?: break
                                    device.setHoldingRegister("QuantityOfValidAnnualRoutines", SignedRegisterValue(bool.count { boolean -> boolean }))
                                }
                                loop = false
                            }
                        }
                    }
                } else {
                    // Marks routine ui as active at bit ui - 1 and refreshes the valid-routine
                    // quantity from the new mask.
                    val annual = device.holdingRegister("AnnualRoutinesState")?.value as? BitRegisterValue
                    if (annual != null){
                        annual.value.let { arr ->
                            arr[ui - 1] = true
                            device.setHoldingRegister("AnnualRoutinesState", BitRegisterValue(arr))
                            (device.holdingRegister("QuantityOfValidAnnualRoutines")?.value as? SignedRegisterValue)?.let { mask ->
                                device.setHoldingRegister("QuantityOfValidAnnualRoutines", SignedRegisterValue(arr.count { boolean -> boolean }))
                            }
                        }
                    }

                }
            }
        }
        // Always reports success, including when the device is not NC or nothing was written.
        completion(true, null)
    }

}
