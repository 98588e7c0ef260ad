/*
 * Edits which days of one month in an annual routine calendar are holidays. The arguments supply
 * the calendar number, the month value and the day count. initializeSections builds one switch per
 * day, each bound to a BoolWrapper, and onSave copies the switches back into the month and writes
 * the result to the device.
 */
package com.tellebex.focus.ui.fragments

import android.os.Bundle

import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.devices.nc.NCDeviceAccessor
import com.tellebex.focus.focus.AnnualRoutineDates
import com.tellebex.focus.focus.AnnualRoutineDatesRegisterValue
import com.tellebex.focus.focus.BLRDevice
import com.tellebex.focus.focus.BaseHPDevice
import com.tellebex.focus.focus.BaseRTUDevice
import com.tellebex.focus.focus.FLXDevice
import com.tellebex.focus.focus.HYDDevice
import com.tellebex.focus.focus.MUADevice
import com.tellebex.focus.table.BoolWrapper
import com.tellebex.focus.table.Element
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SwitchElement

class CalendarMonthInputFragment : DeviceConfigCategoryFragment() {
    var calendar = 0
    var value = AnnualRoutineDates.Month()
    var numberOfDays = 0
    /**
     * Holds one wrapper per day, in day order, so that index i matches the switch labelled "Day
     * i+1".
     */
    private lateinit var days: Array<BoolWrapper>

    override fun onCreate(savedInstanceState: Bundle?) {
        arguments?.let {
            if (it.containsKey("calendar")) {
                this.calendar = it.getInt("calendar")
            }
            if (it.containsKey("calendarMonthValue")) {
                // The !! throws if the key is present but holds null.
                this.value = it.getParcelable("calendarMonthValue")!!
            }
            if (it.containsKey("numberOfDays")) {
                this.numberOfDays = it.getInt("numberOfDays")
            }
        }
        // The fields are set before super.onCreate runs, so anything the base class does during
        // creation already sees them.
        super.onCreate(savedInstanceState)
    }

    override fun initializeSections() {
        super.initializeSections()
        // The array is reset so that a repeated call does not leave stale wrappers ahead of the
        // new ones. With numberOfDays 3 this yields switches "Day 1" to "Day 3" backed by
        // days[0..2]; with 0 it yields an empty section.
        this.days = arrayOf()
        var elements: Array<Element> = arrayOf()
        for (index in 0 until this.numberOfDays) {
            val element = BoolWrapper()
            element.boolValue = this.value.holiday(index)
            this.days += element
            elements += SwitchElement { cell ->
                cell.text = "Day ${index + 1}"
                cell.binding = element
                cell.userInfo = index
            }
        }
        this.sections.add(Section("", elements))
    }

    override fun onSave(completion: (Boolean, Any?) -> Unit) {
        // This relies on initializeSections having filled days with numberOfDays entries.
        for (index in 0 until this.numberOfDays) {
            this.value.setHoliday(index, this.days[index].boolValue)
        }
        // userInfo is used as a 1-based month number; for example, 3 selects months[2].
        this.userInfo?.let {
            val month = it
            val deviceAccessor = DeviceAccessor.fromDevice(this.device)
            // Dates come only from an NCDeviceAccessor; any other accessor leaves dates, and
            // therefore success, null.
            val dates = (deviceAccessor as? NCDeviceAccessor)?.annualRoutineDates(this.calendar, false)
            val success = dates?.let {
                it.months[month - 1] = this.value
                this.device.setHoldingRegister("AnnualRoutineDates${this.calendar}", AnnualRoutineDatesRegisterValue(it))
            }
            // This is the fallback for devices without NC calendar dates.
            if (success == null) {
                // Device types outside this list complete immediately and return without touching
                // any register.
                val element: String = when (this.device) {
                    is BaseHPDevice, is BaseRTUDevice, is BLRDevice, is HYDDevice, is MUADevice, is FLXDevice -> {
                        "Calendar"
                    }
                    else -> null
                } ?: run {
                    completion(true, null)
                    return
                }
                var registerValue = this.device.holdingRegister(element)
                val month = registerValue?.value as? AnnualRoutineDatesRegisterValue
                // The month is changed only if the "Calendar" register currently holds an
                // AnnualRoutineDatesRegisterValue.
                if (month != null) {
                    month.value.months[it - 1] = this.value
                }
            }
        }
        completion(true, null)
    }

}
