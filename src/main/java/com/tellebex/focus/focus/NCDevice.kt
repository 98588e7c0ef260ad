package com.tellebex.focus.focus

// NCDevice is a subclass of Device that implements the functionality specific to the NC device type.
class NCDevice(address: Int, softwareVersion: Int, hardwareVersion: Int) : Device(address, DeviceType.NC, softwareVersion, hardwareVersion) {

    companion object {

        // The maximum number of weekly routine days.
        const val MAXIMUM_NUMBER_OF_WEEKLY_ROUTINE_DAYS = 9
    }

    // The maximum number of annual routines.
    val MAXIMUM_NUMBER_OF_ANNUAL_ROUTINES: Int get() = 16

    // The maximum number of weekly routines.
    val MAXIMUM_NUMBER_OF_WEEKLY_ROUTINES: Int get() = 16

    // The maximum number of weekly routine days.
    override val MAXIMUM_NUMBER_OF_WEEKLY_ROUTINE_DAYS: Int get() = NCDevice.MAXIMUM_NUMBER_OF_WEEKLY_ROUTINE_DAYS

    // The maximum number of schedule devices.
    val MAXIMUM_NUMBER_OF_SCHEDULE_DEVICES: Int get() = 126

    // The maximum number of alert entries.
    val MAXIMUM_NUMBER_OF_ALERT_ENTRIES: Int get() = if ((softwareVersion >= 730)) 200 else 100

    // The maximum number of data log entries.
    val MAXIMUM_NUMBER_OF_DATA_LOG_ENTRIES: Int get() = if ((softwareVersion >= 730)) 100 else 50

    // The SMTP server name.
    var smtpServer = ""

    // Returns true if the device has a real time clock, false otherwise.
    override val hasRealTimeClock: Boolean get() = true

    // Returns the default hardware version.
    override val defaultHardwareVersion: Int get() = 40

    // Returns the name of the string table used by the device.
    override val stringTable: String get() = "NC"

    // Returns the text that represents the hardware revision.
    override fun textForHardwareVersion(hardwareVersion: Int): String {
        // Every hardware version maps to the same text.
        return "NC2000"
    }

    // Updates the value of the demandState property based on the state of the connection.
    override fun updateDemandState(connector: Connector) {
        // Offline gives UNDEFINED. Online always gives SATISFIED; no other state is reported here.
        demandState = if ((!connector.isOnline)) DemandState.UNDEFINED else DemandState.SATISFIED
    }

    // Processes the weekly routine occupancy data contained in the lines array and updates the device accordingly.
    fun weekDataFromLines(lines: Array<String>) {
        // Each entry has 2 lines, so the number of lines must be even.
        if ((lines.size % 2 != 0)) throw FocusFocusError.ParseFailure(0)

        var lineIndex = 0
        while (lineIndex < lines.size)
        {
            // Parse the name line.
            val name = lines[lineIndex++].trim()

            // Parse the data line.
            val dataItems = lines[lineIndex++].trim().toString().split(' ').toTypedArray()
            // Each data line holds 147 items: the routine index, then 72 items for the even
            // periods (9 days × 4 periods × hours and minutes), then 72 for the odd periods, then
            // the two annual routines (1 + 72 + 72 + 2). lineIndex has already moved past this
            // line, so the number reported is this line's 1-based position.
            if ((dataItems.size < 147)) throw FocusFocusError.ParseFailure(lineIndex)

            val weeklyRoutine = dataItems[0].toString().toInt()
            val identification = WeeklyRoutineIdentification()
            identification.name = name
            var days = emptyArray<WeeklyRoutineDay>()
            var dayID = 0
            // Nine fresh days are built before any item is read, so each day starts from
            // WeeklyRoutineDay defaults.
            while (dayID < MAXIMUM_NUMBER_OF_WEEKLY_ROUTINE_DAYS) { days += WeeklyRoutineDay(); dayID++ }
            var itemIndex = 1
            for (dayID in 0 until MAXIMUM_NUMBER_OF_WEEKLY_ROUTINE_DAYS)
            {
                var periods = days[dayID].periods
                // The layout stores periods 0, 2, 4 and 6 for all nine days first, and only then
                // periods 1, 3, 5 and 7 for all days. The two passes must keep this order to
                // consume items in file order. Each day's periods must hold at least 8 entries.
                for (periodID in (0 until 8 step 2))
                {
                    val hours = dataItems[itemIndex++].toString().toInt()
                    val minutes = dataItems[itemIndex++].toString().toInt()
                    periods[periodID].hours = hours
                    periods[periodID].minutes = minutes
                }
                days[dayID].periods = periods
            }
            for (dayID in 0 until MAXIMUM_NUMBER_OF_WEEKLY_ROUTINE_DAYS)
            {
                var periods = days[dayID].periods
                for (periodID in (1 until 8 step 2))
                {
                    val hours = dataItems[itemIndex++].toString().toInt()
                    val minutes = dataItems[itemIndex++].toString().toInt()
                    periods[periodID].hours = hours
                    periods[periodID].minutes = minutes
                }
                days[dayID].periods = periods
            }
            // Register names are 1-based: routine 0 in the data fills WeeklyRoutine1Day1 through
            // WeeklyRoutine1Day9. The day registers are set before the identification register.
            for (dayID in 0 until MAXIMUM_NUMBER_OF_WEEKLY_ROUTINE_DAYS) setHoldingRegister("WeeklyRoutine" + (weeklyRoutine + 1) + "Day" + (dayID + 1), WeeklyRoutineDayRegisterValue(days[dayID]), false)
            val annualRoutine1 = dataItems[itemIndex++].toString().toInt()
            val annualRoutine2 = dataItems[itemIndex++].toString().toInt()
            identification.annualRoutine1 = annualRoutine1
            identification.annualRoutine2 = annualRoutine2
            setHoldingRegister("WeeklyRoutine" + (weeklyRoutine + 1), WeeklyRoutineIdentificationRegisterValue(identification), false)
        }
    }

    // Processes the device occupancy scheduling data contained in the lines array and updates the device accordingly.
    fun devDataFromLines(lines: Array<String>, fileVersion: Int) {
        var lineIndex = 0
        while (lineIndex < lines.size)
        {
            // Parse the data line.
            val dataItems = lines[lineIndex++].trim().toString().split(' ').toTypedArray()
            // Fewer than five items fails. Extra items are ignored unless fileVersion is 620 or
            // later, where a sixth item holds the distribution.
            if ((dataItems.size < 5)) throw FocusFocusError.ParseFailure(lineIndex)
            var deviceAddress = 0
            try { deviceAddress = dataItems[0].toString().toInt() }
            catch (e: NumberFormatException) { throw FocusFocusError.ParseFailure(lineIndex) }
            var intValue = 0
            try { intValue = dataItems[1].toString().toInt() }
            catch (e: NumberFormatException) { throw FocusFocusError.ParseFailure(lineIndex) }
            // Any nonzero value counts as true.
            val overridden = (intValue != 0)
            try { intValue = dataItems[2].toString().toInt() }
            catch (e: NumberFormatException) { throw FocusFocusError.ParseFailure(lineIndex) }
            val occupied = (intValue != 0)
            var weeklyRoutine1 = 0
            try { weeklyRoutine1 = dataItems[3].toString().toInt() }
            catch (e: NumberFormatException) { throw FocusFocusError.ParseFailure(lineIndex) }
            var weeklyRoutine2 = 0
            try { weeklyRoutine2 = dataItems[4].toString().toInt() }
            catch (e: NumberFormatException) { throw FocusFocusError.ParseFailure(lineIndex) }
            val device = ScheduleDevice()
            device.deviceAddress = deviceAddress
            device.overridden = overridden
            device.occupied = occupied
            device.weeklyRoutine1 = weeklyRoutine1
            device.weeklyRoutine2 = weeklyRoutine2
            // lineIndex has already advanced past this line, so the first line fills
            // ScheduleDevice1.
            setHoldingRegister("ScheduleDevice" + (lineIndex), ScheduleDeviceRegisterValue(device), false)
            if ((fileVersion >= 620))
            {
                if ((dataItems.size < 6)) throw FocusFocusError.ParseFailure(lineIndex)

                // Get the distribution.
                var distribution = 0
                try { distribution = dataItems[5].toString().toInt() }
                catch (e: NumberFormatException) { throw FocusFocusError.ParseFailure(lineIndex) }
                setHoldingRegister("ScheduleDistributionRegister${lineIndex}", SignedRegisterValue(distribution), false)
            }
        }
    }

    // Processes the weekly routine occupancy data contained in the array and updates the device accordingly.
    fun weekDataFromArray(array: Array<Map<String, Any>>) {
        var entryNumber = 0
        for (entry in array)
        {
            // Parse the name.
            val name = entry["name"] as? String ?: continue
            val prlFragment = entry["prlFragment"] as? String ?: continue
            // Entries missing a name or prlFragment are skipped without counting. entryNumber
            // therefore numbers only usable entries, and error numbers refer to that count.
            entryNumber++

            // Parse the data line.
            val dataItems = prlFragment.trim().split(" ").toTypedArray()
            // The 147-item layout is the same one weekDataFromLines reads.
            if ((dataItems.size < 147)) throw FocusFocusError.ParseFailure(entryNumber)
            val weeklyRoutine = dataItems[0].toIntOrNull() ?: throw FocusFocusError.ParseFailure(entryNumber)
            val identification = WeeklyRoutineIdentification()
            identification.name = name
            var days = emptyArray<WeeklyRoutineDay>()
            var dayID = 0
            while (dayID < MAXIMUM_NUMBER_OF_WEEKLY_ROUTINE_DAYS) { days += WeeklyRoutineDay(); dayID++ }
            var itemIndex = 1
            for (dayID in 0 until MAXIMUM_NUMBER_OF_WEEKLY_ROUTINE_DAYS)
            {
                var periods = days[dayID].periods
                for (periodID in (0 until 8 step 2))
                {
                    val hours = dataItems[itemIndex++].toIntOrNull() ?: throw FocusFocusError.ParseFailure(entryNumber)
                    val minutes = dataItems[itemIndex++].toIntOrNull() ?: throw FocusFocusError.ParseFailure(entryNumber)
                    periods[periodID].hours = hours
                    periods[periodID].minutes = minutes
                }
                days[dayID].periods = periods
            }
            for (dayID in 0 until MAXIMUM_NUMBER_OF_WEEKLY_ROUTINE_DAYS)
            {
                var periods = days[dayID].periods
                for (periodID in (1 until 8 step 2))
                {
                    val hours = dataItems[itemIndex++].toIntOrNull() ?: throw FocusFocusError.ParseFailure(entryNumber)
                    val minutes = dataItems[itemIndex++].toIntOrNull() ?: throw FocusFocusError.ParseFailure(entryNumber)
                    periods[periodID].hours = hours
                    periods[periodID].minutes = minutes
                }
                days[dayID].periods = periods
            }
            for (dayID in 0 until MAXIMUM_NUMBER_OF_WEEKLY_ROUTINE_DAYS) setHoldingRegister("WeeklyRoutine" + (weeklyRoutine + 1) + "Day" + (dayID + 1), WeeklyRoutineDayRegisterValue(days[dayID]), false)
            val annualRoutine1 = dataItems[itemIndex++].toIntOrNull() ?: throw FocusFocusError.ParseFailure(entryNumber)
            val annualRoutine2 = dataItems[itemIndex++].toIntOrNull() ?: throw FocusFocusError.ParseFailure(entryNumber)
            identification.annualRoutine1 = annualRoutine1
            identification.annualRoutine2 = annualRoutine2
            setHoldingRegister("WeeklyRoutine" + (weeklyRoutine + 1), WeeklyRoutineIdentificationRegisterValue(identification), false)
        }
    }

    // Processes the device occupancy scheduling data contained in the array and updates the device accordingly.
    fun devDataFromArray(array: Array<Map<String, Any>>, fileVersion: Int) {
        var entryNumber = 0
        for (entry in array)
        {
            // Parse the data line.
            val prlFragment = entry["prlFragment"] as? String ?: continue
            val fileLine = prlFragment.trim()

            // Make sure that the line contains the correct data.
            val dataItems = fileLine.split(" ")
            // entryNumber is 1-based and counts only entries that have a prlFragment. It also
            // names the ScheduleDevice register filled below.
            entryNumber++
            if ((dataItems.size < 5)) throw FocusFocusError.ParseFailure(entryNumber)
            val deviceAddress = dataItems[0].toIntOrNull() ?: throw FocusFocusError.ParseFailure(entryNumber)
            var intValue = dataItems[1].toIntOrNull() ?: throw FocusFocusError.ParseFailure(entryNumber)
            val overridden = (intValue != 0)
            intValue = dataItems[2].toIntOrNull() ?: throw FocusFocusError.ParseFailure(entryNumber)
            val occupied = (intValue != 0)
            val weeklyRoutine1 = dataItems[3].toIntOrNull() ?: throw FocusFocusError.ParseFailure(entryNumber)
            val weeklyRoutine2 = dataItems[4].toIntOrNull() ?: throw FocusFocusError.ParseFailure(entryNumber)
            val device = ScheduleDevice()
            device.deviceAddress = deviceAddress
            device.overridden = overridden
            device.occupied = occupied
            device.weeklyRoutine1 = weeklyRoutine1
            device.weeklyRoutine2 = weeklyRoutine2
            setHoldingRegister("ScheduleDevice" + (entryNumber), ScheduleDeviceRegisterValue(device), false)
            if ((fileVersion >= 620))
            {
                if ((dataItems.size < 6)) throw FocusFocusError.ParseFailure(entryNumber)

                // Get the distribution.
                val distribution = dataItems[5].toIntOrNull() ?: throw FocusFocusError.ParseFailure(entryNumber)
                setHoldingRegister("ScheduleDistributionRegister${entryNumber}", SignedRegisterValue(distribution), false)
            }
        }
    }

    // Processes the annual routine data contained in the array and updates the device accordingly.
    fun yearDataFromArray(array: Array<Map<String, Any>>) {
        var entryNumber = 0
        for (entry in array)
        {
            // Parse the name.
            val name = entry["name"] as? String ?: continue
            val prlFragment = entry["prlFragment"] as? String ?: continue
            val dataItems = prlFragment.trim().split(" ")
            entryNumber++

            // Parse the data line.
            if ((dataItems.size < 47)) throw FocusFocusError.ParseFailure(entryNumber)
            // The routine index is 0-based; the register names below add 1.
            val annualRoutine = dataItems[0].toIntOrNull() ?: throw FocusFocusError.ParseFailure(entryNumber)
            val identification = AnnualRoutineIdentification()
            identification.name = name
            var flags = emptyArray<Int>()
            var itemIndex = 1
            // The 46 bytes give 368 day flags, with bit 0 of each byte taken first. flags
            // therefore always holds 368 entries, and the month table may total at most 368 days
            // before flags runs out.
            for (itemID in 0 until 46)
            {
                val value = dataItems[itemIndex++].toIntOrNull() ?: throw FocusFocusError.ParseFailure(entryNumber)
                for (bitNo in 0 until 8) flags += if (((value and (1 shl bitNo)) != 0)) 1 else 0
            }
            val dates = AnnualRoutineDates()
            var months = dates.months
            var monthDay = 0
            var month = 0
            // Flags are consumed one per day in month order, so the month table must follow the
            // same day sequence used when the bits were written.
            while (month < Constants.MAXIMUM_MONTH_DAYS.size)
            {
                val maxDay = Constants.MAXIMUM_MONTH_DAYS[month]
                if ((maxDay > 0))
                {
                    for (day in 0 until maxDay)
                    {
                        months[month].setHoliday(day, (flags[monthDay++] == 1))
                    }
                }
                month++
            }
            dates.months = months
            // The dates register is set before the identification register.
            setHoldingRegister("AnnualRoutineDates" + (annualRoutine + 1), AnnualRoutineDatesRegisterValue(dates), false)
            setHoldingRegister("AnnualRoutine" + (annualRoutine + 1), AnnualRoutineIdentificationRegisterValue(identification), false)
        }
    }

    // Processes the alarms data contained in the array and updates the device accordingly.
    fun alarmsDataFromArray(array: Array<Map<String, Any>>, fileVersion: Int) {
        var entryNumber = 0
        for (entry in array)
        {
            // Parse the data line.
            val prlFragment = entry["prlFragment"] as? String ?: continue
            val dataItems = prlFragment.trim().split(" ")
            entryNumber++
            if ((dataItems.size < 4)) throw FocusFocusError.ParseFailure(entryNumber)
            val deviceAddress = dataItems[0].toIntOrNull() ?: throw FocusFocusError.ParseFailure(entryNumber)
            val registerNumber = dataItems[1].toIntOrNull() ?: throw FocusFocusError.ParseFailure(entryNumber)
            val alertType = dataItems[2].toIntOrNull() ?: throw FocusFocusError.ParseFailure(entryNumber)
            val alertValue = dataItems[3].toIntOrNull() ?: throw FocusFocusError.ParseFailure(entryNumber)
            val entry = AlertEntry()
            entry.deviceAddress = deviceAddress
            entry.registerNumber = registerNumber
            entry.alertType = alertType
            entry.alertValue = alertValue
            // Files older than version 533 carry only four items. alertGroup and debounceTime then
            // keep the values AlertEntry starts with.
            if ((fileVersion >= 533))
            {
                // Make sure that there is enough data.
                if ((dataItems.size < 6)) throw FocusFocusError.ParseFailure(entryNumber)
                val alertGroup = dataItems[4].toIntOrNull() ?: throw FocusFocusError.ParseFailure(entryNumber)
                val debounceTime = dataItems[5].toIntOrNull() ?: throw FocusFocusError.ParseFailure(entryNumber)
                entry.alertGroup = alertGroup
                entry.debounceTime = debounceTime
            }
            // entryNumber is 1-based, so the first usable entry fills AlertEntry1.
            setHoldingRegister("AlertEntry" + (entryNumber), AlertEntryRegisterValue(entry), false)
        }
    }

    // Processes the alarm emails data contained in the array and updates the device accordingly.
    fun alarmEmailsDataFromArray(array: Array<String>) {
        // An empty array leaves the email registers unchanged. Any count other than three is
        // rejected.
        if ((array.size == 0)) return
        if ((array.size != 3)) throw FocusFocusError.ParseFailure(0)
        for (index in 0 until 3) setHoldingRegister("EmailList" + (index + 1), BEStringRegisterValue(array[index].trim().toString()), false)
    }

    // Processes the defined data logs data contained in the array and updates the device accordingly.
    fun pollsDataFromArray(array: Array<Map<String, Any>>) {
        var entryNumber = 0
        for (entry in array)
        {
            // Parse the data line.
            val prlFragment = entry["prlFragment"] as? String ?: continue
            val dataItems = prlFragment.trim().split(" ")
            entryNumber++
            if ((dataItems.size != 4)) throw FocusFocusError.ParseFailure(entryNumber)
            val deviceAddress = dataItems[0].toIntOrNull() ?: throw FocusFocusError.ParseFailure(entryNumber)
            val registerNumber = dataItems[1].toIntOrNull() ?: throw FocusFocusError.ParseFailure(entryNumber)
            val pollType = dataItems[2].toIntOrNull() ?: throw FocusFocusError.ParseFailure(entryNumber)
            val pollCondition = dataItems[3].toIntOrNull() ?: throw FocusFocusError.ParseFailure(entryNumber)
            val entry = DataLogEntry()
            entry.deviceAddress = deviceAddress
            entry.registerNumber = registerNumber
            entry.pollType = pollType
            entry.pollCondition = pollCondition
            setHoldingRegister("DataLogEntry" + (entryNumber), DataLogEntryRegisterValue(entry), false)
        }
    }

    // Gets the contents of the PRL part that is based on the weekly routines schedules.
    fun weekDataToArray(): Array<Map<String, Any>> {
        var array = emptyArray<Map<String, Any>>()
        for (i in 0 until MAXIMUM_NUMBER_OF_WEEKLY_ROUTINES)
        {
            // Try to get the weekly routine identification.
            val registerValue = holdingRegister("WeeklyRoutine" + (i + 1))?.value as? WeeklyRoutineIdentificationRegisterValue ?: continue
            // Routines with an empty name produce no entry at all.
            if (registerValue.value.name.isEmpty()) continue
            val name = registerValue.value.name
            // The routine index is written 0-based. Readers add 1 to form the register name, so
            // routine 0 round-trips to WeeklyRoutine1.
            var line = i.toString() + " "
            for (j in 0 until MAXIMUM_NUMBER_OF_WEEKLY_ROUTINE_DAYS)
            {
                // Try to get the weekly routine day.
                val weeklyRoutineDayRegisterValue = holdingRegister("WeeklyRoutine" + (i + 1) + "Day" + (j + 1))?.value as? WeeklyRoutineDayRegisterValue ?: continue
                // Periods are written even first for every day, then odd, which is the same
                // grouping weekDataFromLines and weekDataFromArray read back.
                for (k in (0 until 8 step 2))
                {
                    line += weeklyRoutineDayRegisterValue.value.periods[k].hours.toString() + " " + weeklyRoutineDayRegisterValue.value.periods[k].minutes + " "
                }
            }
            for (j in 0 until MAXIMUM_NUMBER_OF_WEEKLY_ROUTINE_DAYS)
            {
                // Try to get the weekly routine day.
                val weeklyRoutineDayRegisterValue = holdingRegister("WeeklyRoutine" + (i + 1) + "Day" + (j + 1))?.value as? WeeklyRoutineDayRegisterValue ?: continue
                for (k in (1 until 8 step 2))
                {
                    line += weeklyRoutineDayRegisterValue.value.periods[k].hours.toString() + " " + weeklyRoutineDayRegisterValue.value.periods[k].minutes + " "
                }
            }
            // Every earlier item ends with a space, so the line ends with annualRoutine2 and has
            // no trailing space.
            line += registerValue.value.annualRoutine1.toString() + " " + registerValue.value.annualRoutine2

            // Add the weekly routine entry.
            array += mapOf("name" to name, "prlFragment" to line)
        }
        return array
    }

    // Gets the contents of the PRL part that is based on the device schedules.
    fun devDataToArray(fileVersion: Int): Array<Map<String, Any>> {
        var array = emptyArray<Map<String, Any>>()
        for (i in 0 until MAXIMUM_NUMBER_OF_SCHEDULE_DEVICES)
        {
            // Make sure that the line is valid.
            val registerValue = holdingRegister("ScheduleDevice" + (i + 1))?.value as? ScheduleDeviceRegisterValue ?: continue
            // Schedule devices that are not valid produce no line.
            if ((!registerValue.value.isValid)) continue
            var line = registerValue.value.deviceAddress.toString() + " " + (if (registerValue.value.overridden) 1 else 0) + " " + (if (registerValue.value.occupied) 1 else 0) + " " + (registerValue.value.weeklyRoutine1) + " " + (registerValue.value.weeklyRoutine2)
            if ((fileVersion >= 620))
            {
                // Get the distribution.
                val intValue = holdingRegister("ScheduleDistributionRegister${i + 1}")?.value as? SignedRegisterValue
                // A missing distribution register writes 0, so the line still has six items.
                line += " " + (intValue?.value ?: 0)
            }

            // Add the entry.
            array += mapOf("prlFragment" to line)
        }
        return array
    }

    // Gets the contents of the PRL part that is based on the annual routines.
    fun yearDataToArray(): Array<Map<String, Any>> {
        var array = emptyArray<Map<String, Any>>()

        // Create an array with the maximum number of days in each month (February has 29 days).
        val maxDays = arrayOf<Int>( 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 )

        // Create the array elements.
        for (i in 0 until MAXIMUM_NUMBER_OF_ANNUAL_ROUTINES)
        {
            // Try to get the annual routine identification and dates.
            val identfication = holdingRegister("AnnualRoutine" + (i + 1))?.value as? AnnualRoutineIdentificationRegisterValue
            val dates = holdingRegister("AnnualRoutineDates" + (i + 1))?.value as? AnnualRoutineDatesRegisterValue
            if ((identfication == null) || (dates == null)) continue

            // Make sure that the name is valid.
            if (identfication.value.name.isEmpty()) continue

            // Build the holiday bit field, one bit per day of the year.
            val name = identfication.value.name
            var line = i.toString() + " "
            var bitArray = Array<Int>(46) { 0 }
            var bitIndex = 0
            for (month in 0 until 12)
            {
                val maxDay = maxDays[month]
                if ((maxDay > 0))
                {
                    for (day in 0 until maxDay)
                    {
                        if ((dates.value.months[month].holiday(day)))
                        {
                            // Days are numbered through the year with February counted as 29 days,
                            // 366 in all. This leaves the last two of the 368 bits zero. For
                            // example, February 1 is bitIndex 31, which sets bit 7 of byte 3
                            // (value 128).
                            bitArray[bitIndex / 8] = bitArray[bitIndex / 8] or (1 shl ((bitIndex % 8)))
                        }
                        bitIndex++
                    }
                }
            }
            for (bit in bitArray) { line += bit.toString() + " " }
            // This drops the space left after the last byte.
            line = line.trimEnd(' ')

            // Add the entry.
            array += mapOf("name" to name, "prlFragment" to line)
        }
        return array
    }

    // Gets the contents of the PRL part that is based on the alarms.
    fun alarmsDataToArray(): Array<Map<String, Any>> {
        var array = emptyArray<Map<String, Any>>()

        // Create the array elements.
        for (i in 0 until MAXIMUM_NUMBER_OF_ALERT_ENTRIES)
        {
            // Make sure that the line is valid.
            val registerValue = holdingRegister("AlertEntry" + (i + 1))?.value as? AlertEntryRegisterValue
            // A deviceAddress of 0 marks an empty slot, which produces no line.
            if ((registerValue == null) || (registerValue.value.deviceAddress == 0)) continue
            // All six items are always written, matching the layout read for files of version 533
            // or later.
            val line = registerValue.value.deviceAddress.toString() + " " + registerValue.value.registerNumber + " " + registerValue.value.alertType + " " + registerValue.value.alertValue + " " + registerValue.value.alertGroup + " " + registerValue.value.debounceTime

            // Add the entry.
            array += mapOf("prlFragment" to line)
        }
        return array
    }

    // Gets the contents of the PRL part that is based on the alarm emails.
    fun alarmEmailsDataToArray(): Array<String> {
        var array = emptyArray<String>()
        for (i in 0 until 3)
        {
            // Add the entry.
            val registerValue = holdingRegister("EmailList${i + 1}")?.value as? BEStringRegisterValue
            // Missing registers are left out, so the result may hold fewer than three addresses.
            if ((registerValue != null)) array += registerValue.value
        }
        return array
    }

    // Gets the contents of the PRL part that is based on the defined data logs.
    fun pollsDataToArray(): Array<Map<String, Any>> {
        var array = emptyArray<Map<String, Any>>()

        // Create the array elements.
        for (i in 0 until MAXIMUM_NUMBER_OF_DATA_LOG_ENTRIES)
        {
            // Make sure that the line is valid.
            val registerValue = holdingRegister("DataLogEntry" + (i + 1))?.value as? DataLogEntryRegisterValue
            // A deviceAddress of 0 marks an empty slot, which produces no line.
            if ((registerValue == null) || (registerValue.value.deviceAddress == 0)) continue
            val line = registerValue.value.deviceAddress.toString() + " " + registerValue.value.registerNumber + " " + registerValue.value.pollType + " " + registerValue.value.pollCondition

            // Add the entry.
            array += mapOf("prlFragment" to line)
        }
        return array
    }
}
