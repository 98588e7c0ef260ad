/*
 * Adapts a generic device accessor to an NC controller whose configuration lives in named holding
 * registers, many of them numbered tables: schedule devices, weekly routines with per-day
 * registers, annual routines with dates, alert entries and data log entries. Reading is split into
 * five stages driven by holdingRegistersForStep, and each later stage picks its register names
 * from values read earlier. So schedule devices must be read before weekly routines, and weekly
 * routine identifications before annual routines. holdingRegistersForApply applies the same usage
 * rules to the non-live values to drop unused table registers before writing, and
 * willDisplayConfig sets bits in WeeklyRoutinesState and AnnualRoutinesState that validate later
 * reads back to report inconsistencies. The typed getters at the end wrap register lookups by name
 * and are shared by all these methods.
 */
package com.tellebex.focus.devices.nc

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.focus.AlertEntry
import com.tellebex.focus.focus.AlertEntryRegisterValue
import com.tellebex.focus.focus.AnnualRoutineDates
import com.tellebex.focus.focus.AnnualRoutineDatesRegisterValue
import com.tellebex.focus.focus.AnnualRoutineIdentification
import com.tellebex.focus.focus.AnnualRoutineIdentificationRegisterValue
import com.tellebex.focus.focus.BitRegisterValue
import com.tellebex.focus.focus.Connector
import com.tellebex.focus.focus.CurrentTime
import com.tellebex.focus.focus.CurrentTimeRegisterValue
import com.tellebex.focus.focus.DataLogEntry
import com.tellebex.focus.focus.DataLogEntryRegisterValue
import com.tellebex.focus.focus.IPAddress
import com.tellebex.focus.focus.IPAddressRegisterValue
import com.tellebex.focus.focus.MACAddress
import com.tellebex.focus.focus.MACAddressRegisterValue
import com.tellebex.focus.focus.NCDevice
import com.tellebex.focus.focus.ScheduleDevice
import com.tellebex.focus.focus.ScheduleDeviceRegisterValue
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.focus.UnsignedRegisterValue
import com.tellebex.focus.focus.WeeklyRoutineDay
import com.tellebex.focus.focus.WeeklyRoutineDayRegisterValue
import com.tellebex.focus.focus.WeeklyRoutineIdentification
import com.tellebex.focus.focus.WeeklyRoutineIdentificationRegisterValue
import com.tellebex.focus.focus.WeeklyRoutinesStatus
import com.tellebex.focus.focus.WeeklyRoutinesStatusRegisterValue
import com.tellebex.focus.singletons.ProjectManager
import com.tellebex.fusion.foundation.Calendar
import com.tellebex.fusion.foundation.Date
import com.tellebex.fusion.foundation.DateComponents
import com.tellebex.fusion.foundation.DateFormatter
import com.tellebex.fusion.foundation.TimeZone

/**
 * The constructor takes an NCDevice and passes it to the base accessor; the many casts of device
 * to NCDevice below rely on that.
 */
class NCDeviceAccessor(device: NCDevice) : DeviceAccessor(device) {

    /**
     * Five stages, matching the stage numbers 0 to 4 handled in holdingRegistersForStep; any other
     * stage there yields null.
     */
    override fun getNumberOfStages(): Int = 5

    /**
     * Extends the parent's poll list with Timezone, UseDST and CurrentTime; Timezone and
     * CurrentTime are the two registers that formattedStatusText turns into the date and time
     * status line.
     */
    override val holdingRegistersToPoll: Array<String>
        get() = super.holdingRegistersToPoll + arrayOf(
            "Timezone", "UseDST", "CurrentTime")

    /**
     * Lists every numbered table register by its 1-based name, which is the set that stage 0
     * leaves out of its first bulk read because stages 0 to 4 fetch these selectively. For
     * example, with a maximum of 2 weekly routines and 7 days, the day entries run
     * WeeklyRoutine1Day1 to WeeklyRoutine2Day7.
     */
    private fun stageRegisters(): Array<String> {
        var regs = arrayOf<String>()

        for (i in 1..(device as NCDevice).MAXIMUM_NUMBER_OF_WEEKLY_ROUTINES) {
            regs += "WeeklyRoutine${i}"
        }

        for (i in 1..(device as NCDevice).MAXIMUM_NUMBER_OF_ANNUAL_ROUTINES) {
            regs += "AnnualRoutine${i}"
        }

        for (i in 1..(device as NCDevice).MAXIMUM_NUMBER_OF_ANNUAL_ROUTINES) {
            regs += "AnnualRoutineDates${i}"
        }

        for (i in 1..(device as NCDevice).MAXIMUM_NUMBER_OF_WEEKLY_ROUTINES) {
            for (j in 1..device.MAXIMUM_NUMBER_OF_WEEKLY_ROUTINE_DAYS) {
                regs += "WeeklyRoutine${i}Day${j}"
            }
        }

        for (i in 1..(device as NCDevice).MAXIMUM_NUMBER_OF_SCHEDULE_DEVICES) {
            regs += "ScheduleDevice${i}"
        }

        for (i in 1..(device as NCDevice).MAXIMUM_NUMBER_OF_ALERT_ENTRIES) {
            regs += "AlertEntry${i}"
        }

        for (i in 1..(device as NCDevice).MAXIMUM_NUMBER_OF_DATA_LOG_ENTRIES) {
            regs += "DataLogEntry${i}"
        }

        return regs
    }

    /**
     * Returns the register names to read for a given stage and step, or null when the stage is
     * finished. Stages 0, 3 and 4 advance one table entry per step and inspect the entry requested
     * in the previous step, while stages 1 and 2 return one full list at once. Live values are
     * used throughout, so each stage depends on what earlier stages have already read from the
     * device.
     */
    override fun holdingRegistersForStep(connector: Connector, step: Int, stage: Int): Array<String>? {
        if (stage == 0) {
            if (step == 0) {
                // First read of the session: every known holding register except the table
                // registers from stageRegisters, plus the first schedule device so that step 1 has
                // an entry to inspect.
                return ((device.holdingRegisterNames.toSet() subtract this.stageRegisters().toSet()) + "ScheduleDevice1").toTypedArray()
            }

            // a missing schedule device register does not stop the reading
            val item = device.holdingRegister("ScheduleDevice${step}", true)
            // Step n checks ScheduleDevice n, which was requested by step n-1. Only a present and
            // invalid entry ends the stage; otherwise entry n+1 is requested next.
            val rd = (item?.value as? ScheduleDeviceRegisterValue)?.value
            if (rd != null && !rd.isValid()) {
                return null
            }
            return arrayOf("ScheduleDevice${step + 1}")
        } else if (stage == 1) {
            // Step 1000 is the only step that ends stage 1; every other step returns the same full
            // list.
            if (step == 1000) {
                return null
            }

            // get the weekly routines that will be used by the controller
            var usedWeeklies = setOf<Int>()
            // Walks schedule devices from 1 and stops at the first missing or invalid one. Each
            // valid device contributes its 0-based weeklyRoutine1 if that index is below the
            // weekly maximum.
            for (i in 1..(device as NCDevice).MAXIMUM_NUMBER_OF_SCHEDULE_DEVICES) {
                val sd = this.scheduleDevice(i) ?: break
                if (!sd.isValid()) {
                    break
                }
                if (sd.weeklyRoutine1 < (device as NCDevice).MAXIMUM_NUMBER_OF_WEEKLY_ROUTINES) {
                    usedWeeklies = usedWeeklies.plus(sd.weeklyRoutine1)
                }
            }

            // set actual routines according to the amount up to
            // MAXIMUM_NUMBER_OF_WEEKLY_ROUTINES (0-indexed).
            var weeklies = usedWeeklies.toTypedArray()
            // Unused indices are collected in ascending order, so the padding below takes the
            // lowest free routine numbers first.
            var unusedWeeklies = arrayOf<Int>()
            for (i in 0 until (device as NCDevice).MAXIMUM_NUMBER_OF_WEEKLY_ROUTINES) {
                if (!usedWeeklies.contains(i)) {
                    unusedWeeklies = unusedWeeklies.plus(i)
                }
            }

            // If QuantityOfValidWeeklyRoutines asks for more routines than the schedule devices
            // reference, the shortfall is filled from the unused indices. Example with a maximum
            // of 4: devices referencing 2 and 0 give {2, 0} and leave [1, 3] unused; a quantity of
            // 3 adds 1, and after sorting the reads cover WeeklyRoutine1, 2 and 3 with their day
            // registers.
            val vqowr = (device.holdingRegister("QuantityOfValidWeeklyRoutines", true)?.value as? SignedRegisterValue)
            if (vqowr != null && vqowr.value > weeklies.size) {
                for (i in 0 until (vqowr.value - weeklies.size)) {
                    weeklies += unusedWeeklies.first()
                    unusedWeeklies = unusedWeeklies.drop(1).toTypedArray()
                }
            }

            // Sorting makes the register order follow the routine number, whatever order the
            // schedule devices referenced them in.
            weeklies.sort()

            var weeklyRoutinesToRead = arrayOf<String>()
            for (weeklyRoutineNumber in weeklies) {
                // Routine indices are 0-based while register names are 1-based, hence the + 1.
                weeklyRoutinesToRead += "WeeklyRoutine${weeklyRoutineNumber + 1}"
                for (dayNumber in 1..device.MAXIMUM_NUMBER_OF_WEEKLY_ROUTINE_DAYS) {
                    weeklyRoutinesToRead += "WeeklyRoutine${weeklyRoutineNumber + 1}Day${dayNumber}"
                }
            }
            // The list always ends with the literal "!LastStep!" entry, even when no routine is
            // selected.
            weeklyRoutinesToRead += "!LastStep!"
            return weeklyRoutinesToRead
        } else if (stage == 2) {
            if (step == 1000) {
                return null
            }

            // get the annual routines that will be used by the controller
            var usedWeeklies = setOf<Int>()
            // Repeats the stage 1 scan of schedule devices. Annual routines are taken only from
            // these referenced weekly routines, not from the routines added by the quantity
            // padding in stage 1.
            for (i in 1..(device as NCDevice).MAXIMUM_NUMBER_OF_SCHEDULE_DEVICES) {
                val sd = this.scheduleDevice(i) ?: break
                if (!sd.isValid()) {
                    break
                }
                if (sd.weeklyRoutine1 < (device as NCDevice).MAXIMUM_NUMBER_OF_WEEKLY_ROUTINES) {
                    usedWeeklies = usedWeeklies.plus(sd.weeklyRoutine1)
                }
            }


            var usedAnnuals = setOf<Int>()
            for (i in usedWeeklies.sorted()) {
                // Needs WeeklyRoutine(i+1) to have been read in stage 1; a routine whose
                // identification is absent adds no annual routines. Each identification can
                // contribute both annualRoutine1 and annualRoutine2.
                val wri = this.weeklyRoutineIdentification(i + 1) ?: continue
                if (wri.annualRoutine1 < (device as NCDevice).MAXIMUM_NUMBER_OF_WEEKLY_ROUTINES) {
                    usedAnnuals = usedAnnuals.plus(wri.annualRoutine1)
                }
                if (wri.annualRoutine2 < (device as NCDevice).MAXIMUM_NUMBER_OF_WEEKLY_ROUTINES) {
                    usedAnnuals = usedAnnuals.plus(wri.annualRoutine2)
                }
            }

            // set actual routines according to the amount up to
            // MAXIMUM_NUMBER_OF_ANNUAL_ROUTINES (0-indexed).
            var annuals = usedAnnuals.toTypedArray()
            var unusedAnnuals = arrayOf<Int>()
            for (i in 0 until (device as NCDevice).MAXIMUM_NUMBER_OF_ANNUAL_ROUTINES) {
                if (!usedAnnuals.contains(i)) {
                    unusedAnnuals = unusedAnnuals.plus(i)
                }
            }

            // Same padding as in stage 1, here driven by QuantityOfValidAnnualRoutines.
            val vqoar = (device.holdingRegister("QuantityOfValidAnnualRoutines", true)?.value as? SignedRegisterValue)
            if (vqoar != null && vqoar.value > annuals.size) {
                for (i in 0 until (vqoar.value - annuals.size)) {
                    annuals += unusedAnnuals.first()
                    unusedAnnuals = unusedAnnuals.drop(1).toTypedArray()
                }
            }

            annuals.sort()

            var annualRoutinesToRead = arrayOf<String>()
            for (annualRoutineNumber in annuals) {
                // Each selected annual routine is read as its identification register followed by
                // its dates register.
                annualRoutinesToRead += "AnnualRoutine${annualRoutineNumber + 1}"
                annualRoutinesToRead += "AnnualRoutineDates${annualRoutineNumber + 1}"
            }

            annualRoutinesToRead += "!LastStep!"

            return annualRoutinesToRead
        } else if (stage == 3) {
            if (step == 0) {
                // Stage 3 starts at AlertEntry1. Step n then checks entry n and requests n+1,
                // ending at the first entry that is missing, holds another value type, or is
                // invalid.
                return arrayOf("AlertEntry1")
            }

            // Unlike in stage 0, a missing entry here ends the stage.
            val item = device.holdingRegister("AlertEntry${step}", true) ?: return null
            val rd = (item.value as? AlertEntryRegisterValue)?.value ?: return null
            if (!rd.isValid()) {
                return null
            }
            return arrayOf("AlertEntry${step + 1}")
        } else if (stage == 4) {
            // Data log entries follow the same one-per-step pattern as alert entries and end at
            // the first missing or invalid entry.
            if (step == 0) {
                return arrayOf("DataLogEntry1")
            }

            val item = device.holdingRegister("DataLogEntry${step}", true) ?: return null
            val rd = (item.value as? DataLogEntryRegisterValue)?.value ?: return null
            if (!rd.isValid()) {
                return null
            }
            return arrayOf("DataLogEntry${step + 1}")
        }
        return null
    }

    /**
     * Builds the set of register names to write back. It starts from all known holding registers
     * and removes table entries that the non-live values show as unused. Schedule devices, alerts
     * and data log entries are cut after their first invalid entry, which itself is kept; weekly
     * and annual routines keep only those that are referenced or added by the quantity padding.
     */
    override fun holdingRegistersForApply(): Array<String> {
        var regs = device.holdingRegisterNames.toSet()

        // get schedule devices used
        var usedWeeklies = setOf<Int>()
        for (i in 1..(device as NCDevice).MAXIMUM_NUMBER_OF_SCHEDULE_DEVICES) {
            // Passes liveValue false here and in every lookup below, unlike the reads in
            // holdingRegistersForStep.
            val sd = this.scheduleDevice(i, false)
            if (sd == null || !sd.isValid()) {
                // at this point, no other schedule device is used
                if (i != (device as NCDevice).MAXIMUM_NUMBER_OF_SCHEDULE_DEVICES) {
                    for (j in (i + 1)..(device as NCDevice).MAXIMUM_NUMBER_OF_SCHEDULE_DEVICES) {
                        regs = regs.filterNot { it == "ScheduleDevice${j}" }.toSet()
                    }
                }
                break
            }
            if (sd.weeklyRoutine1 < (device as NCDevice).MAXIMUM_NUMBER_OF_WEEKLY_ROUTINES) {
                usedWeeklies = usedWeeklies.plus(sd.weeklyRoutine1)
            }
        }

        // get annual routines used
        var usedAnnuals = setOf<Int>()
        // Annual routines are gathered from the referenced weekly routines before the weekly
        // padding below, so padded weekly routines contribute no annual routines.
        for (i in usedWeeklies) {
            val wri = this.weeklyRoutineIdentification(i + 1, false) ?: continue
            if (wri.annualRoutine1 < (device as NCDevice).MAXIMUM_NUMBER_OF_WEEKLY_ROUTINES) {
                usedAnnuals = usedAnnuals.plus(wri.annualRoutine1)
            }
            if (wri.annualRoutine2 < (device as NCDevice).MAXIMUM_NUMBER_OF_WEEKLY_ROUTINES) {
                usedAnnuals = usedAnnuals.plus(wri.annualRoutine2)
            }
        }

        // set actual weekly routines according to the amount up to
        // MAXIMUM_NUMBER_OF_WEEKLY_ROUTINES (0-indexed).
        var unusedWeeklies = arrayOf<Int>()
        for (i in 0 until (device as NCDevice).MAXIMUM_NUMBER_OF_WEEKLY_ROUTINES) {
            if (!usedWeeklies.contains(i)) {
                unusedWeeklies = unusedWeeklies.plus(i)
            }
        }

        // Example: if only {1} is referenced, the quantity is 3 and the unused list starts [0, 2,
        // 3], then 0 and 2 are added. WeeklyRoutine1 to WeeklyRoutine3 and their days are kept.
        val vqowr = (device.holdingRegister("QuantityOfValidWeeklyRoutines", false)?.value as? SignedRegisterValue)
        if (vqowr != null && vqowr.value > usedWeeklies.size) {
            for (i in 0 until (vqowr.value - usedWeeklies.size)) {
                usedWeeklies += unusedWeeklies.first()
                unusedWeeklies = unusedWeeklies.drop(1).toTypedArray()
            }
        }

        // remove unused weekly routines' registers
        for (i in 1..(device as NCDevice).MAXIMUM_NUMBER_OF_WEEKLY_ROUTINES) {
            // Register i corresponds to 0-based index i - 1, so WeeklyRoutine1 is kept when index
            // 0 is used.
            if (!usedWeeklies.contains(i - 1)) {
                regs = regs.filterNot { it == "WeeklyRoutine${i}" }.toSet()
                for (j in 1..device.MAXIMUM_NUMBER_OF_WEEKLY_ROUTINE_DAYS) {
                    regs = regs.filterNot { it == "WeeklyRoutine${i}Day${j}" }.toSet()
                }
            }
        }

        // set actual annual routines according to the amount up to
        // MAXIMUM_NUMBER_OF_ANNUAL_ROUTINES (0-indexed).
        var unusedAnnuals = arrayOf<Int>()
        for (i in 0 until (device as NCDevice).MAXIMUM_NUMBER_OF_ANNUAL_ROUTINES) {
            if (!usedAnnuals.contains(i)) {
                unusedAnnuals = unusedAnnuals.plus(i)
            }
        }

        val vqoar = (device.holdingRegister("QuantityOfValidAnnualRoutines", false)?.value as? SignedRegisterValue)
        if (vqoar != null && vqoar.value > usedAnnuals.size) {
            for (i in 0 until (vqoar.value - usedAnnuals.size)) {
                usedAnnuals += unusedAnnuals.first()
                unusedAnnuals = unusedAnnuals.drop(1).toTypedArray()
            }
        }

        // remove unused annual routines' registers
        for (i in 1..(device as NCDevice).MAXIMUM_NUMBER_OF_ANNUAL_ROUTINES) {
            // The identification and dates registers of an annual routine are dropped together.
            if (!usedAnnuals.contains(i - 1)) {
                regs = regs.filterNot { it == "AnnualRoutine${i}" }.toSet()
                regs = regs.filterNot { it == "AnnualRoutineDates${i}" }.toSet()
            }
        }

        // strip out alerts and data log data after first invalid entry
        for (i in 1..(device as NCDevice).MAXIMUM_NUMBER_OF_ALERT_ENTRIES) {
            // Missing alert entries are skipped rather than ending the scan. Only the first
            // present but invalid entry truncates the list, and that entry stays in the set.
            val entry = this.alertEntry(i, false) ?: continue
            if (!entry.isValid()) {
                // at this point, no other alert entry is used
                if (i != (device as NCDevice).MAXIMUM_NUMBER_OF_ALERT_ENTRIES) {
                    for (j in (i + 1)..(device as NCDevice).MAXIMUM_NUMBER_OF_ALERT_ENTRIES) {
                        regs = regs.filterNot { it == "AlertEntry${j}" }.toSet()
                    }
                }
                break
            }
        }
        for (i in 1..(device as NCDevice).MAXIMUM_NUMBER_OF_DATA_LOG_ENTRIES) {
            // Same truncation rule as for alert entries.
            val entry = this.dataLogEntry(i, false) ?: continue
            if (!entry.isValid()) {
                // at this point, no other data log entry is used
                if (i != (device as NCDevice).MAXIMUM_NUMBER_OF_DATA_LOG_ENTRIES) {
                    for (j in (i + 1)..(device as NCDevice).MAXIMUM_NUMBER_OF_DATA_LOG_ENTRIES) {
                        regs = regs.filterNot { it == "DataLogEntry${j}" }.toSet()
                    }
                }
                break
            }
        }

        return regs.toTypedArray()
    }

    /**
     * Returns the status line at index, or an empty string for a negative or out-of-range index.
     * Only one line can exist: the controller's date and time at index 0. It appears only when
     * both the Timezone and CurrentTime values are present; if no date can be built, the line is
     * formatted with an empty string.
     */
    override fun formattedStatusText(index: Int): String {
        if (index < 0) {
            return ""
        }

        var statuses = arrayOf<String>()

        // calendar
        val year = (device.holdingRegister("Timezone", true)?.value as? SignedRegisterValue)?.let {year ->
            (device.holdingRegister("CurrentTime", true)?.value as? CurrentTimeRegisterValue)?.let {currentTImeRV ->
                val currentTime = currentTImeRV.value

                val components = DateComponents()
                // The Timezone register holds hours offset by 12. For example, 14 gives (14 - 12)
                // * 60 * 60 = 7200 seconds from GMT, and setDate encodes it the same way.
                components.timeZone = TimeZone.fromSecondsFromGMT((year.value - 12) * 60 * 60)
                // The clock stores the year relative to 2000 and the weekday one lower than the
                // calendar's weekday component, matching the - 2000 and - 1 in setDate.
                components.year = currentTime.year + 2000
                components.month = currentTime.month
                components.day = currentTime.day
                components.hour = currentTime.hours
                components.minute = currentTime.minutes
                components.second = currentTime.seconds
                components.weekday = currentTime.dayOfWeek + 1
                val date = Calendar(Calendar.Identifier.GREGORIAN).dateFrom(components)
                if (date == null) {
                    ""
                } else {
                    // Formats in the time zone decoded from the register, with short date and time
                    // styles.
                    val formatter = DateFormatter()
                    formatter.timeZone = components.timeZone
                    formatter.dateStyle = DateFormatter.Style.SHORT
                    formatter.timeStyle = DateFormatter.Style.SHORT
                    formatter.stringFrom(date)
                }
            }
        }

        if (year != null) {
            // The string resource is a format pattern that receives the formatted date.
            statuses += String.format(
                MainApplication.instance!!.getString(
                    R.string.accessor_status_dateandtime),
                year)
        }

        if (index >= statuses.size) {
            return ""
        }

        return statuses[index]
    }

    /**
     * Marks each weekly and annual routine the configuration uses by setting bits in
     * WeeklyRoutinesState and AnnualRoutinesState, which validate later reads. Bits are only ever
     * set to true here, so bits that are already set stay set.
     */
    override fun willDisplayConfig() {
        // figure out which weekly routines are actually used
        var usedWeeklies = setOf<Int>()
        var scheduleIndex = 0
        // Scans schedule devices from 1 until the first missing one without checking validity, and
        // counts any weeklyRoutine1 other than 255.
        while (true) {
            scheduleIndex++
            val sd = this.scheduleDevice(scheduleIndex, false) ?: break
            if (sd.weeklyRoutine1 != 255) {
                usedWeeklies = usedWeeklies.plus(sd.weeklyRoutine1)
            }
        }

        // add unused weekly routines until the quantity of valid weekly routines is reached
        var unusedWeeklies = arrayOf<Int>()
        for (i in 0 until (device as NCDevice).MAXIMUM_NUMBER_OF_WEEKLY_ROUTINES) {
            if (!usedWeeklies.contains(i)) {
                unusedWeeklies = unusedWeeklies.plus(i)
            }
        }

        // Unlike in the stage and apply methods, annual routines here are collected after this
        // padding, so padded weekly routines also contribute their annual routines.
        val vqowr = (device.holdingRegister("QuantityOfValidWeeklyRoutines")?.value as? SignedRegisterValue)
        if (vqowr != null && vqowr.value > usedWeeklies.size) {
            for (i in 0 until (vqowr.value - usedWeeklies.size)) {
                usedWeeklies += unusedWeeklies.first()
                unusedWeeklies = unusedWeeklies.drop(1).toTypedArray()
            }
        }

        // figure out which annual routines are actually used
        var usedAnnuals = setOf<Int>()
        // weeklyPair keeps only routines whose identification register exists, and only these get
        // their WeeklyRoutinesState bit set. Every index in usedAnnuals gets its
        // AnnualRoutinesState bit.
        var weeklyPair = arrayOf<Pair<Int, String>>()
        for (i in usedWeeklies) {
            val wri = this.weeklyRoutineIdentification(i + 1, false) ?: continue
            weeklyPair += Pair(i, wri.name)
            if (wri.annualRoutine1 != 255) {
                usedAnnuals += wri.annualRoutine1
            }
            if (wri.annualRoutine2 != 255) {
                usedAnnuals += wri.annualRoutine2
            }
        }

        // add unused annual routines until the quantity of valid annual routines is reached
        var unusedAnnuals = arrayOf<Int>()
        for (i in 0 until (device as NCDevice).MAXIMUM_NUMBER_OF_ANNUAL_ROUTINES) {
            if (!usedAnnuals.contains(i)) {
                unusedAnnuals = unusedAnnuals.plus(i)
            }
        }

        val vqoar = (device.holdingRegister("QuantityOfValidAnnualRoutines")?.value as? SignedRegisterValue)
        if (vqoar != null && vqoar.value > usedAnnuals.size) {
            for (i in 0 until (vqoar.value - usedAnnuals.size)) {
                usedAnnuals += unusedAnnuals.first()
                unusedAnnuals = unusedAnnuals.drop(1).toTypedArray()
            }
        }

        // put marker on each weekly routine which is used
        val weeklyRoutinesState = device.holdingRegister("WeeklyRoutinesState")
            ?.value as? BitRegisterValue

        if (weeklyRoutinesState != null) {
            var value = weeklyRoutinesState.value
            for (pair in weeklyPair) {
                // The bit position is the 0-based routine index.
                value[pair.first] = true
            }
            // The modified array is stored back through setHoldingRegister, wrapped in a new
            // BitRegisterValue.
            device.setHoldingRegister(
                "WeeklyRoutinesState",
                BitRegisterValue(value))
        }


        // put marker on each annual routine which is used
        val annualRoutinesState = device.holdingRegister("AnnualRoutinesState")
            ?.value as? BitRegisterValue

        if (annualRoutinesState != null) {
            var value = annualRoutinesState.value
            for (i in usedAnnuals) {
                value[i] = true
            }
            device.setHoldingRegister(
                "AnnualRoutinesState",
                BitRegisterValue(value))
        }
    }

    /**
     * Appends NC-specific messages to the base validation result. Which routines count as used
     * comes from the WeeklyRoutinesState and AnnualRoutinesState bits, indexed by 0-based routine
     * number. The checks cover day consistency, schedule device references, outside temperature
     * distribution, unreferenced routines below software version 620, and alert groups from
     * version 730 on.
     */
    override fun validate(): Array<String> {
        var message = super.validate()



        // Both arrays stay empty when their bit register is absent.
        var weeklyRoutineUsed = arrayOf<Boolean>()
        val weeklyRoutinesState = device.holdingRegister("WeeklyRoutinesState")
            ?.value as? BitRegisterValue
        if (weeklyRoutinesState != null) {
            var value = weeklyRoutinesState.value
            weeklyRoutineUsed = value.toTypedArray()
        }

        var annualRoutineUsed = arrayOf<Boolean>()
        val annualRoutinesState = device.holdingRegister("AnnualRoutinesState")
            ?.value as? BitRegisterValue
        if (annualRoutinesState != null) {
            var value = annualRoutinesState.value
            annualRoutineUsed = value.toTypedArray()
        }

        // save all "used" annual routines of every active weekly routine
        var usedAnnuals = setOf<Int>()
        // For each marked weekly routine that has an identification, every present day failing
        // isConsistent adds a ve001 message prefixed with the routine name. Its annual routines
        // other than 255 are collected for the version check below.
        for (i in (0..((device as NCDevice).MAXIMUM_NUMBER_OF_WEEKLY_ROUTINES - 1))) {
            if (!weeklyRoutineUsed[i]) {
                continue
            }
            val wri = this.weeklyRoutineIdentification(i + 1, false) ?: continue

            for (day in 1..device.MAXIMUM_NUMBER_OF_WEEKLY_ROUTINE_DAYS) {
                val wrd = weeklyRoutineDay(i + 1, day, false) ?: continue

                if (!wrd.isConsistent()) {
                    message += "${wri.name}: ${MainApplication.instance!!.getString(R.string.validation_nc_ve001)}"
                }
            }

            if (wri.annualRoutine1 != 255) {
                usedAnnuals += wri.annualRoutine1
            }
            if (wri.annualRoutine2 != 255) {
                usedAnnuals += wri.annualRoutine2
            }
        }

        // figure out which weekly routines are actually used
        var usedWeeklies = setOf<Int>()
        // Missing schedule devices are skipped and the first invalid one ends the scan. A device
        // whose weeklyRoutine1 is 255, or points to an unmarked routine, gets a ve002 message
        // naming the device found at its address, or "Device #" plus the address when none is
        // found.
        for (i in 1..(device as NCDevice).MAXIMUM_NUMBER_OF_SCHEDULE_DEVICES) {
            val sd = this.scheduleDevice(i, false) ?: continue
            if (!sd.isValid()) {
                break
            }
            if (sd.weeklyRoutine1 == 255 || !weeklyRoutineUsed[sd.weeklyRoutine1]) {
                var name = "Device #${sd.deviceAddress}"

                // This local shadows the accessor's device for the rest of the block.
                val device = ProjectManager.deviceAtAddress(sd.deviceAddress)
                if (device != null) {
                    name = DeviceAccessor.fromDevice(device).detailedName
                }

                message += "${name}: ${MainApplication.instance!!.getString(R.string.validation_nc_ve002)}"

            }
            if (sd.weeklyRoutine1 != 255) {
                usedWeeklies += sd.weeklyRoutine1
            }
        }

        val outsideTemperatureSource = (device.holdingRegister("OutsideTemperatureSource")?.value as? SignedRegisterValue)
        val outsideTemperatureDistribution = (device.holdingRegister("OutsideTemperatureDistribution")?.value as? BitRegisterValue)

        // Both registers must be present. A source of 0 with any distribution bit set adds ve003,
        // and a non-zero source with no bits set adds ve004.
        if (outsideTemperatureSource != null && outsideTemperatureDistribution != null) {
            if (outsideTemperatureSource.value == 0 && outsideTemperatureDistribution.value.any {it == true }) {
                message += MainApplication.instance!!.getString(R.string.validation_nc_ve003)
            }

            if (outsideTemperatureSource.value != 0 && outsideTemperatureDistribution.value.all {it == false }) {
                message += MainApplication.instance!!.getString(R.string.validation_nc_ve004)
            }
        }

        // Below version 620, every marked weekly routine not referenced by a schedule device adds
        // ve005. Every marked annual routine not referenced by a marked weekly routine adds ve006.
        if (device.softwareVersion < 620) {
            // check weekly routines consistency
            for (i in 0 until (device as NCDevice).MAXIMUM_NUMBER_OF_WEEKLY_ROUTINES) {
                if (!weeklyRoutineUsed[i]) {
                    continue
                }

                if (!usedWeeklies.contains(i)) {
                    // Exception: if this is the only marked weekly routine and it is untouched,
                    // the loop ends without a message. Untouched means its identification is
                    // missing, or both annual routine fields equal those of a default
                    // WeeklyRoutineIdentification and no present day differs from a default
                    // WeeklyRoutineDay.
                    if (weeklyRoutineUsed.filter { it }.size == 1) {
                        var d = weeklyRoutineIdentification(i + 1, false)
                        var num = device.MAXIMUM_NUMBER_OF_WEEKLY_ROUTINE_DAYS

                        var clean = d == null || (
                            d.annualRoutine1 == (WeeklyRoutineIdentification().annualRoutine1) &&
                            d.annualRoutine2 == (WeeklyRoutineIdentification().annualRoutine2) &&
                            !(1..num).any {
                                var e = weeklyRoutineDay(i + 1, it, false)
                                return@any e != null && e != WeeklyRoutineDay()
                            }
                        )

                        if (clean) {
                            break
                        }
                    }

                    // The routine name falls back to an empty string, in which case the message
                    // starts with ": ".
                    var name = weeklyRoutineIdentification(i + 1, false)?.name ?: ""
                    message += "${name}: ${MainApplication.instance!!.getString(R.string.validation_nc_ve005)}"
                }
            }

            // check annual routine consistency
            for (i in 0 until (device as NCDevice).MAXIMUM_NUMBER_OF_ANNUAL_ROUTINES) {
                if (!annualRoutineUsed[i]) {
                    continue
                }

                if (!usedAnnuals.contains(i)) {
                    var a: AnnualRoutineDates? = annualRoutineDates(i + 1, false)
                    // Exception for annual routines: no message is added when it is the only
                    // marked one and its dates register exists and equals a default
                    // AnnualRoutineDates. A missing dates register still produces ve006.
                    if (!(a != null && annualRoutineUsed.filter { it }.size == 1 && a == AnnualRoutineDates())) {
                        var name = annualRoutineIdentification(i + 1, false)?.name ?: ""
                        message += "${name}: ${MainApplication.instance!!.getString(R.string.validation_nc_ve006)}"
                    }
                }
            }
        }


        if (device.softwareVersion >= 730) {
            // NC alerts: alert types
            // - all components of a single alert must have the same alert type

            // create a list of all alert groups, indexed by alert group number
            // (group 0 is not checked)
            var alertGroups = Array<Array<AlertEntry>>(101) { _ -> arrayOf() }
            // Alert entries up to the first invalid one are grouped by their alertGroup, with
            // missing entries skipped. The array has 101 slots so that groups 1 to 100 can be
            // indexed directly.
            for (i in 1..(device as NCDevice).MAXIMUM_NUMBER_OF_ALERT_ENTRIES) {
                val entry = alertEntry(i, false) ?: continue
                if (!entry.isValid()) {
                    break
                }

                alertGroups[entry.alertGroup] += entry
            }

            // for each group that exists
            for (i in 1..100) {
                // Groups with zero or one entry cannot disagree, so they are skipped.
                if (alertGroups[i].size <= 1) {
                    continue
                }

                // make sure all components of a single alert have the same alert type

                val first = alertGroups[i].first()

                // A mismatch adds one ve007 message carrying the group number and skips the
                // debounce check for that group.
                if (!alertGroups[i].all { it.alertType == first.alertType }) {
                    message += String.format(
                        MainApplication.instance!!.getString(R.string.validation_nc_ve007), i)
                    continue
                }

                // debounce times only matter for alert type 3
                if (first.alertType != 3) {
                    continue
                }

                // make sure each entry has identical debounce time

                if (!alertGroups[i].all { it.debounceTime == first.debounceTime }) {
                    message += String.format(
                        MainApplication.instance!!.getString(R.string.validation_nc_ve008), i)
                }
            }

            // check if any group has more than 4 alerts
            val alertType = (device.holdingRegister("AlertType")?.value as? SignedRegisterValue) ?: return message

            // If AlertType is missing or 0, the method returns with the messages collected so far.
            // The group size check is the last check, so nothing else is skipped.
            if (alertType.value == 0) {
                return message
            }

            for (i in 1..100) {
                // skip empty/unused groups
                if (alertGroups[i].size == 0) {
                    continue
                }

                // Adds at most one ve009 message, for the first group with more than 4 entries.
                if (alertGroups[i].size > 4) {
                    message += MainApplication.instance!!.getString(R.string.validation_nc_ve009)
                    break
                }
            }
        }


        return message
    }

    /**
     * Writes the given instant to the controller as Timezone and CurrentTime, using Gregorian
     * calendar components and the time zone they report. The offset is stored as whole hours plus
     * 12, truncated by integer division: +5:30 gives 19800 / 3600 = 5, stored as 17. Always
     * returns true, and the write's completion callback is empty.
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

                Calendar.Component.TIME_ZONE,
            ), date)

        val timezone = components.timeZone!!.secondsFromGMT() / 3600 + 12

        device.setHoldingRegister(
            "Timezone", SignedRegisterValue(timezone))

        // Subtracting 2000 from the year and 1 from the weekday reverses the decoding in
        // formattedStatusText.
        var time = CurrentTime(components.year!! - 2000,
            components.month!!,
            components.weekday!! - 1,
            components.day!!,
            components.hour!!,
            components.minute!!,
            components.second!!)

        device.setHoldingRegister("CurrentTime",
            CurrentTimeRegisterValue(time))

        // Both registers go out in a single write call, in this order.
        device.writeHoldingRegisters(connector, arrayOf("Timezone", "CurrentTime"), false) {
        }

        return true
    }

    /**
     * Lists the configuration screens in display order. The "AD" level, checked through isLevel
     * against levelOrder, unlocks setup, outside temperature, supply water (version 740 and
     * later), alerts (530 and later), data log (540 and later) and communication. Schedule
     * distribution, weekly routines and calendars are always listed.
     */
    override fun configCategories(level: String, levelOrder: Array<String>): Array<ConfigCategory> {
        val admin = this.isLevel("AD", level, levelOrder)
        var categories = arrayOf<ConfigCategory>()
        if (admin) {
            categories += ConfigCategory(
                MainApplication.instance!!.getString(R.string.nc_setup),
                NCSetupConfig::class)
        }
        categories += ConfigCategory(
            MainApplication.instance!!.getString(R.string.nc_scheduledistribution),
            NCScheduleDistributionConfig::class)
        if (admin) {
            categories += ConfigCategory(
                MainApplication.instance!!.getString(R.string.nc_outsidetempdistribution),
                NCOutsideTempDistributionConfig::class)
            if (device.softwareVersion >= 740) {
                categories += ConfigCategory(
                    MainApplication.instance!!.getString(R.string.nc_supplywaterdistribution),
                    NCSupplyWaterDistributionConfig::class)
            }
        }
        categories += ConfigCategory(
            MainApplication.instance!!.getString(R.string.nc_weeklyroutines),
            NCWeeklyRoutinesConfig::class)
        categories += ConfigCategory(
            MainApplication.instance!!.getString(R.string.nc_calendar),
            NCCalendarsConfig::class)
        if (admin) {
            if (device.softwareVersion >= 530) {
                categories += ConfigCategory(
                    MainApplication.instance!!.getString(R.string.nc_alerts),
                    NCAlertsConfig::class)
            }
            if (device.softwareVersion >= 540) {
                categories += ConfigCategory(
                    MainApplication.instance!!.getString(R.string.nc_datalog),
                    NCDataLogConfig::class)
            }
            categories += ConfigCategory(
                MainApplication.instance!!.getString(R.string.nc_communication),
                NCCommunicationConfig::class)
        }
        return categories
    }

    /**
     * Looks up AnnualRoutine by its 1-based index and returns the identification, or null when the
     * register is missing or holds another value type. liveValue is passed straight to
     * holdingRegister. The indexed getters below follow the same pattern.
     */
    fun annualRoutineIdentification(index: Int, liveValue: Boolean = true): AnnualRoutineIdentification? {
      val reg = device.holdingRegister("AnnualRoutine${index}", liveValue)

      val d = reg?.value as? AnnualRoutineIdentificationRegisterValue
      return d?.value
    }

    /**
     * Shares the 1-based index with annualRoutineIdentification, so index n reads the dates
     * belonging to AnnualRoutine n.
     */
    fun annualRoutineDates(index: Int, liveValue: Boolean = true): AnnualRoutineDates? {
      val reg = device.holdingRegister("AnnualRoutineDates${index}", liveValue)

      val d = reg?.value as? AnnualRoutineDatesRegisterValue
      return d?.value
    }

    fun weeklyRoutineIdentification(index: Int, liveValue: Boolean = true): WeeklyRoutineIdentification? {
      val reg = device.holdingRegister("WeeklyRoutine${index}", liveValue)

      val d = reg?.value as? WeeklyRoutineIdentificationRegisterValue
      return d?.value
    }

    /**
     * Both the routine index and the day are 1-based, matching the WeeklyRoutine{i}Day{j} names
     * built in stageRegisters.
     */
    fun weeklyRoutineDay(index: Int, day: Int, liveValue: Boolean = true): WeeklyRoutineDay? {
      val reg = device.holdingRegister("WeeklyRoutine${index}Day${day}", liveValue)

      val d = reg?.value as? WeeklyRoutineDayRegisterValue
      return d?.value
    }

    fun scheduleDevice(index: Int, liveValue: Boolean = true): ScheduleDevice? {
      val reg = device.holdingRegister("ScheduleDevice${index}", liveValue)

      val d = reg?.value as? ScheduleDeviceRegisterValue
      return d?.value
    }

    /**
     * Unlike the indexed getters, falls back to a default WeeklyRoutinesStatus instead of
     * returning null.
     */
    fun weeklyRoutinesStatus(liveValue: Boolean = true): WeeklyRoutinesStatus {
      val reg = device.holdingRegister("WeeklyRoutinesStatus", liveValue)

      val d = reg?.value as? WeeklyRoutinesStatusRegisterValue
      return d?.value ?: WeeklyRoutinesStatus()
    }

    /**
     * Used by validate and holdingRegistersForApply with liveValue false; stage 3 of
     * holdingRegistersForStep reads the register directly instead.
     */
    fun alertEntry(index: Int, liveValue: Boolean = true): AlertEntry? {
        val reg = device.holdingRegister("AlertEntry${index}", liveValue)
        val d = reg?.value as? AlertEntryRegisterValue
        return d?.value
    }

    fun dataLogEntry(index: Int, liveValue: Boolean = true): DataLogEntry? {
        val reg = device.holdingRegister("DataLogEntry${index}", liveValue)
        val d = reg?.value as? DataLogEntryRegisterValue
        return d?.value
    }

    /**
     * Reads ScheduleDistributionRegister n and keeps only the low 16 bits of its value converted
     * to Int, so 0x1FFFF would yield 0xFFFF. Returns null when the register is missing or its
     * value is not unsigned.
     */
    fun scheduleDestination(index: Int, liveValue: Boolean = true): Int? {
        val reg = device.holdingRegister(
            "ScheduleDistributionRegister${index}", liveValue)

        val d = reg?.value as? UnsignedRegisterValue ?: return null
        return d.value.toInt() and 0xffff
    }

    /**
     * The network getters always read live values and fall back to a default MACAddress or
     * IPAddress when the register is missing or holds another value type.
     */
    val macAddress: MACAddress
        get() {
            val reg = device.holdingRegister("MACAddress", true)
            val d = reg?.value as? MACAddressRegisterValue
            return d?.value ?: MACAddress()
        }

    val ipAddress: IPAddress
        get() {
            val reg = device.holdingRegister("IPAddress", true)
            val d = reg?.value as? IPAddressRegisterValue
            return d?.value ?: IPAddress()
        }

    val subnetMask: IPAddress
        get() {
            val reg = device.holdingRegister("SubnetMask", true)
            val d = reg?.value as? IPAddressRegisterValue
            return d?.value ?: IPAddress()
        }

    val defaultGateway: IPAddress
        get() {
            val reg = device.holdingRegister("DefaultGateway", true)
            val d = reg?.value as? IPAddressRegisterValue
            return d?.value ?: IPAddress()
        }
}
