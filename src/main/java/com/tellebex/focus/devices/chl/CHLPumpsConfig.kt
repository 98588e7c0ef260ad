/*
 * Builds the chiller pump settings screen as titled sections of rows, each row bound to a named
 * device register through a wrapper. The file also defines three enums that convert between raw
 * register integers and labelled choices. initializeSections creates every wrapper once, before
 * any row. The rows' lambdas and the sections' conditions then read the wrappers' current values
 * (enumValue, boolValue), so one register such as QtyPumps can govern several sections and rows.
 * Each enum's companion implements DeviceMappedEnum, which lets EnumSignedRegisterWrapper
 * translate in both directions and list the available choices.
 */
package com.tellebex.focus.devices.chl

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.SwitchElement
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

class CHLPumpsConfig : DeviceConfigCategoryFragment() {
    override fun initializeSections() {
        // Runs the base fragment's setup before this screen appends its own sections, so any
        // sections the base adds come first.
        super.initializeSections()

        // This single wrapper is shared by many conditions below, so every pump-quantity check
        // reads the same value. Its enum converts the register integer, for example 2 to
        // MAIN_PUMP_WITH_BACKUP_PUMP.
        val qtyPumpsW = EnumSignedRegisterWrapper(device, "QtyPumps", PumpSequence)
        val leadPumpModeW = EnumSignedRegisterWrapper(device, "LeadPumpMode", Pump1ActivateMode)
        val pumpCWSDW = SignedRegisterWrapper(device, "PumpCWSD")
        val enableFreezeProtectW = SignedRegisterWrapper(device, "EnableFreezeProtect")
        val pumpFreezeProtectLimW = SignedRegisterWrapper(device, "PumpFreezeProtectLim")
        val stopPumpsOnAlarmW = SignedRegisterWrapper(device, "StopPumpsOnAlarm")
        val useSamePrfBothPumpsW = SignedRegisterWrapper(device, "UseSamePrfBothPumps")
        val allowSimultLeadLagW = SignedRegisterWrapper(device, "AllowSimultLeadLag")
        val pumpNoProofTimeW = SignedRegisterWrapper(device, "PumpNoProofTime")
        val pumpLeadLagSeqW = EnumSignedRegisterWrapper(device, "PumpLeadLagSeq", PumpLeadLagMode)
        val pumpLeadLagFixedMinW = SignedRegisterWrapper(device, "PumpLeadLagFixedMin")
        val pumpMinOnTimeW = SignedRegisterWrapper(device, "PumpMinOnTime")
        val pumpMinOffTimeW = SignedRegisterWrapper(device, "PumpMinOffTime")
        val chillerPostOffTimeW = SignedRegisterWrapper(device, "ChillerPostOffTime")
        // The exercise switch binds to this wrapper, and its boolValue also decides whether the
        // interval and duration rows are hidden.
        val pumpExerciseW = SignedRegisterWrapper(device, "PumpExerciseInterv")
        val pumpExerciseIntervW = SignedRegisterWrapper(device, "PumpExerciseInterv")
        val pumpExerciseTimeW = SignedRegisterWrapper(device, "PumpExerciseTime")

        sections.add(Section(getString(R.string.chl_pumps_general),
                SelectionElement(initializer = {it.text = getString(R.string.chl_pumps_general_pumpsequence); it.binding = qtyPumpsW})))
        // The condition passed with the title is true only when the pump sequence is NONE
        // (register 0). Inside the section, each row decides its own visibility. The temperature
        // row hides when the activate mode is OCCUPANCY. The backup delay, same-proof and
        // both-pumps rows need MAIN_PUMP_WITH_BACKUP_PUMP. The same-proof and stop-on-alarm rows
        // also hide when hardwareVersion is below 0x1E. The freeze limit row hides while the
        // freeze switch is off.
        sections.add(Section(getString(R.string.chl_pumps_activationsequence), {qtyPumpsW.enumValue == PumpSequence.NONE},
                SelectionElement(initializer = {it.text = getString(R.string.chl_pumps_activationsequence_activatemode); it.binding = leadPumpModeW}),
                SignedInputElement(initializer = {it.text = getString(R.string.chl_pumps_activationsequence_temperature); it.hidden = {leadPumpModeW.enumValue == Pump1ActivateMode.OCCUPANCY}; it.binding = pumpCWSDW}),
                SignedInputElement(initializer = {it.text = getString(R.string.chl_pumps_activationsequence_backupdelay); it.hidden = {qtyPumpsW.enumValue != PumpSequence.MAIN_PUMP_WITH_BACKUP_PUMP}; it.binding = pumpNoProofTimeW}),
                SwitchElement(initializer = {it.text = getString(R.string.chl_pumps_activationsequence_freezeprotection); it.binding = enableFreezeProtectW}),
                SignedInputElement(initializer = {it.text = getString(R.string.chl_pumps_activationsequence_whenoatempbelow); it.hidden = {!enableFreezeProtectW.boolValue}; it.binding = pumpFreezeProtectLimW}),
                SwitchElement(initializer = {it.text = getString(R.string.chl_pumps_activationsequence_usesameproofforbothpumps); it.hidden = {device.hardwareVersion < 0x1E || qtyPumpsW.enumValue != PumpSequence.MAIN_PUMP_WITH_BACKUP_PUMP}; it.binding = useSamePrfBothPumpsW}),
                SwitchElement(initializer = {it.text = getString(R.string.chl_pumps_activationsequence_allowbothpumpstoturnon); it.hidden = {qtyPumpsW.enumValue != PumpSequence.MAIN_PUMP_WITH_BACKUP_PUMP}; it.binding = allowSimultLeadLagW}),
                SwitchElement(initializer = {it.text = getString(R.string.chl_pumps_activationsequence_stoponalarm); it.hidden = { device.hardwareVersion < 0x1E }; it.binding = stopPumpsOnAlarmW})))
        // This condition is true for every sequence except MAIN_PUMP_WITH_BACKUP_PUMP, which means
        // register values 0 and 1. The run-time row shows only for ALTERNATE_WITH_FIXED_RUN_TIME
        // (value 2).
        sections.add(Section(getString(R.string.chl_pumps_pumpleadlag), {qtyPumpsW.enumValue != PumpSequence.MAIN_PUMP_WITH_BACKUP_PUMP},
                SelectionElement(initializer = {it.text = getString(R.string.chl_pumps_pumpleadlag_mode); it.binding = pumpLeadLagSeqW}),
                SignedInputElement(initializer = {it.text = getString(R.string.chl_pumps_pumpleadlag_runtime); it.hidden = {pumpLeadLagSeqW.enumValue != PumpLeadLagMode.ALTERNATE_WITH_FIXED_RUN_TIME}; it.binding = pumpLeadLagFixedMinW})))
        // Uses the same NONE condition as the activation section. The interval and duration rows
        // hide whenever the exercise wrapper reports false.
        sections.add(Section(getString(R.string.chl_pumps_pumpsetup), {qtyPumpsW.enumValue == PumpSequence.NONE},
                SignedInputElement(initializer = {it.text = getString(R.string.chl_pumps_pumpsetup_minontime); it.binding = pumpMinOnTimeW}),
                SignedInputElement(initializer = {it.text = getString(R.string.chl_pumps_pumpsetup_minofftime); it.binding = pumpMinOffTimeW}),
                SignedInputElement(initializer = {it.text = getString(R.string.chl_pumps_pumpsetup_runtimeaftershutdown); it.binding = chillerPostOffTimeW}),
                SwitchElement(initializer = {it.text = getString(R.string.chl_pumps_pumpsetup_exercisepumps); it.binding = pumpExerciseW}),
                SignedInputElement(initializer = {it.text = getString(R.string.chl_pumps_pumpsetup_exerciseinterval); it.hidden = {!pumpExerciseW.boolValue}; it.binding = pumpExerciseIntervW}),
                SignedInputElement(initializer = {it.text = getString(R.string.chl_pumps_pumpsetup_exerciseduration); it.hidden = {!pumpExerciseW.boolValue}; it.binding = pumpExerciseTimeW})))
    }

    /**
     * Lead/lag choices that pair a register value from 0 to 3 with a label resource.
     */
    enum class PumpLeadLagMode(val value: Int, val res: Int) {
        NONE(0, R.string.blr_pumps_e_pumpleadlagmode_none),
        ALTERNATE_AFTER_EACH_CALL(1, R.string.blr_pumps_e_pumpleadlagmode_alternateaftereachcall),
        ALTERNATE_WITH_FIXED_RUN_TIME(2, R.string.blr_pumps_e_pumpleadlagmode_alternatewithfixedruntime),
        EQUAL_RUN_TIME(3, R.string.blr_pumps_e_pumpleadlagmode_equalruntime);

        /**
         * Resolves the label from the application resources each time it is called, so the choices
         * display as localized text rather than constant names.
         */
        override fun toString(): String = MainApplication.resources.getString(res)

        companion object : DeviceMappedEnum<PumpLeadLagMode> {
            // Built once from values() and keyed by register integer. Because associateBy keeps
            // the last entry for a key, any duplicate value would make the later constant replace
            // the earlier one.
            private val map = values().associateBy(PumpLeadLagMode::value)
            // Returns null for an integer that has no constant, for example 7.
            fun fromInt(type: Int) = map[type]
            // Ignores linkedWrappers, so the result depends only on the integer.
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): PumpLeadLagMode? = fromInt(deviceValue)
            override fun toDeviceValue(value: PumpLeadLagMode, linkedWrappers: Map<String, Wrapper>): Int = value.value
            override fun enumValues(): Array<PumpLeadLagMode> = values()
        }
    }

    /**
     * Pump 1 activation modes, numbered 0 to 3. OCCUPANCY (1) is the only mode that hides the
     * temperature row above.
     */
    enum class Pump1ActivateMode(val value: Int, val res: Int) {
        CWSD(0, R.string.chl_pumps_e_pump1activatemode_cwsd),
        OCCUPANCY(1, R.string.chl_pumps_e_pump1activatemode_occupancy),
        CWSD_OR_OCCUPANCY(2, R.string.chl_pumps_e_pump1activatemode_cwsdoroccupancy),
        CWSD_AND_OCCUPANCY(3, R.string.chl_pumps_e_pump1activatemode_cwsdandoccupancy);

        override fun toString(): String = MainApplication.resources.getString(res)

        companion object : DeviceMappedEnum<Pump1ActivateMode> {
            private val map = values().associateBy(Pump1ActivateMode::value)
            // Like the other lookups, this returns null for any integer outside 0 to 3.
            fun fromInt(type: Int) = map[type]
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): Pump1ActivateMode? = fromInt(deviceValue)
            override fun toDeviceValue(value: Pump1ActivateMode, linkedWrappers: Map<String, Wrapper>): Int = value.value
            override fun enumValues(): Array<Pump1ActivateMode> = values()
        }
    }

    /**
     * Pump quantity choices, numbered 0 to 2. Comparisons against these constants drive most of
     * the visibility on this screen.
     */
    enum class PumpSequence(val value: Int, val res: Int) {
        NONE(0, R.string.chl_pumps_e_pumpsequence_none),
        SINGLE_PUMP(1, R.string.chl_pumps_e_pumpsequence_singlepump),
        MAIN_PUMP_WITH_BACKUP_PUMP(2, R.string.chl_pumps_e_pumpsequence_mainpumpwithbackuppump);

        override fun toString(): String = MainApplication.resources.getString(res)

        companion object : DeviceMappedEnum<PumpSequence> {
            private val map = values().associateBy(PumpSequence::value)
            fun fromInt(type: Int) = map[type]
            // For example, 1 becomes SINGLE_PUMP, which fails both the NONE check and every
            // backup-only check above.
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): PumpSequence? = fromInt(deviceValue)
            override fun toDeviceValue(value: PumpSequence, linkedWrappers: Map<String, Wrapper>): Int = value.value
            // Returns all constants in declaration order.
            override fun enumValues(): Array<PumpSequence> = values()
        }
    }
}
