/*
 * Edits the time periods of one day of a weekly routine on a device configuration screen and
 * writes the result to a device register through a wrapper. onCreate reads the routine number and
 * day value from the arguments before calling the base onCreate. initializeSections builds one
 * time input per period, each bound to its own TimeWrapper kept in periods. onSave gathers the
 * wrappers' times back into the day value and assigns it to a register whose name depends on the
 * device type and on the day index in userInfo.
 */
package com.tellebex.focus.ui.fragments

import android.os.Bundle
import android.os.Parcelable

import com.tellebex.focus.focus.BLRDevice
import com.tellebex.focus.focus.BaseHPDevice
import com.tellebex.focus.focus.BaseRTUDevice
import com.tellebex.focus.focus.FLXDevice
import com.tellebex.focus.focus.HYDDevice
import com.tellebex.focus.focus.MUADevice
import com.tellebex.focus.focus.NCDevice
import com.tellebex.focus.focus.Time
import com.tellebex.focus.focus.WeeklyRoutineDay
import com.tellebex.focus.table.Element
import com.tellebex.focus.table.Section
import com.tellebex.focus.utilities.DailyScheduleRegisterWrapper
import com.tellebex.focus.utilities.TimeInputElement
import com.tellebex.focus.utilities.TimeWrapper
import com.tellebex.focus.utilities.WeeklyRoutineDayRegisterWrapper

class WeeklyRoutineDayInputFragment : DeviceConfigCategoryFragment() {
    /**
     * Replaced by the parcelable under weeklyRoutineDayValue when present; the cast throws if that
     * parcelable is another type.
     */
    internal var value: WeeklyRoutineDay = WeeklyRoutineDay()
    var weeklyRoutine: Int = 0

    private lateinit var periods: Array<TimeWrapper>

    override fun onCreate(savedInstanceState: Bundle?) {
        arguments?.let {
            if (it.containsKey("weeklyRoutine"))
                weeklyRoutine = it.getInt("weeklyRoutine")

            if (it.containsKey("weeklyRoutineDayValue"))
                value = it.getParcelable<Parcelable>("weeklyRoutineDayValue")!! as WeeklyRoutineDay
        }

        super.onCreate(savedInstanceState)
    }

    override fun initializeSections() {
        super.initializeSections()

        periods = arrayOf()

       var sectionElements = arrayOf<Element>()

        // Index i picks both the label resource, numbered from one so period 0 uses
        // weeklyroutinedayinput_period1, and the wrapper just appended at periods[i], so wrappers
        // and elements stay in the same order.
        for (i in 0..(value.periods.size-1)) {
            val wrapper = TimeWrapper()
            wrapper.timeValue = value.periods[i]

            periods += wrapper

            sectionElements += TimeInputElement {
                it.text = getString(resources.getIdentifier("weeklyroutinedayinput_period${(i+1)}", "string", requireContext().packageName))
                it.binding = periods[i]
                it.userInfo = i
            }
        }

        sections.add(Section("", sectionElements))
    }

    override fun onSave(completion: (success: Boolean, err: Any?) -> Unit) {
        val wrappers = periods
        var times = arrayOf<Time>()

        for (wrapper in wrappers) {
            times += wrapper.timeValue
        }

        value.periods = times

        // With no userInfo the new periods stay in value only and no register is written; userInfo
        // must be an Int day index or the cast throws.
        userInfo?.let {
            val index = it as Int

            if (device is NCDevice) {
                // For example routine 2, day 3 gives WeeklyRoutine2Day3; the other device types
                // ignore weeklyRoutine and use DailySchedule plus the index.
                val name = "WeeklyRoutine" + weeklyRoutine + "Day" + index

                val wrapper = WeeklyRoutineDayRegisterWrapper(device, name)

                wrapper.weeklyRoutineDayValue = value
            } else {
                val name: String? = when (device) {
                    is BaseHPDevice -> "DailySchedule" + index
                    is BaseRTUDevice -> "DailySchedule" + index
                    is BLRDevice -> "DailySchedule" + index
                    is HYDDevice -> "DailySchedule" + index
                    is MUADevice -> "DailySchedule" + index
                    is FLXDevice -> "DailySchedule" + index
                    else -> null
                }

                // Device types not listed above still report success even though nothing is
                // written.
                if (name == null) {
                    completion(true, null)
                    return
                }

                val wrapper = DailyScheduleRegisterWrapper(device, name)

                wrapper.weeklyRoutineDayValue = value
            }
        }

        completion(true, null)
    }
}
