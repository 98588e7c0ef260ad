/*
 * Adapts the generic device accessor to a CHL controller, which reads and writes Modbus-style
 * holding and input registers by name. It extends the inherited polling and override register
 * lists and tags some polled registers with display qualifiers. It builds the indexed status lines
 * from temperature readings filtered by the DispOnly bit mask. It picks the configuration
 * categories to offer from the access level and the hardware version. Typed getters expose single
 * holding registers as plain integers.
 */
package com.tellebex.focus.devices.chl

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.devices.shared.SharedCOMPortsConfig
import com.tellebex.focus.devices.shared.SharedCalendarConfig
import com.tellebex.focus.devices.shared.SharedWeeklyRoutineConfig
import com.tellebex.focus.focus.CHLDevice
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.utilities.getFormattedStringValue

class CHLDeviceAccessor(device: CHLDevice): DeviceAccessor(device) {

    /**
     * DispOnly is added to the polled set because formattedStatusText and the dispOnly getter both
     * read it from the device's holding registers.
     */
    override val holdingRegistersToPoll: Array<String>
    get() {
        return super.holdingRegistersToPoll + arrayOf(
            "DispOnly"
        )
    }

    /**
     * These names extend the inherited override list, so the base accessor's own override
     * registers stay included.
     */
    override val holdingRegistersForOverride: Array<String>
    get() {
        return super.holdingRegistersForOverride + arrayOf(
            "DO1PumpOverride",
            "DO2PumpOverride",
            "DO3ChillerOverride",
            "DO4ChillerOverride",
            "DO5ChillerOverride",
            "AO3ChillerOverride",
            "AO1VfdOverride",
            "AO2VfdOverride",
            "ScheduleOverride"
        )
    }

    /**
     * Qualifiers are set in place on the objects the inherited getter returns, on every access; a
     * name not listed here keeps whatever qualifier the base gave it.
     */
    override val pollingRegisters: Array<PollingRegister>
    get() {
        val registers = super.pollingRegisters
        for(register in registers) {
            when(register.name) {
                "PumpDO2Action" -> register.unitQualifier = UnitQualifier.ON_OFF
                "PumpDO1Proof" -> register.unitQualifier = UnitQualifier.ON_OFF
                "PumpDO2Proof" -> register.unitQualifier = UnitQualifier.ON_OFF
                "LeavWaterHiLim" -> register.unitQualifier = UnitQualifier.ON_OFF
                "LockoutMode" -> register.unitQualifier = UnitQualifier.ON_OFF
                "ChillDO4Action" -> register.unitQualifier = UnitQualifier.ON_OFF
                "ChillAO3Action" -> register.unitQualifier = UnitQualifier.ON_OFF
                "LeadPumpIsDO1" -> register.unitQualifier = UnitQualifier.ON_OFF
                "ChillDO5Action" -> register.unitQualifier = UnitQualifier.ON_OFF
                "EntWaterHiLim" -> register.unitQualifier = UnitQualifier.ON_OFF
                "PumpState" -> register.unitQualifier = UnitQualifier.BACKUP_STATUS
                "Occupancy" -> register.unitQualifier = UnitQualifier.OCCUPANCY
                "AlarmState" -> register.unitQualifier = UnitQualifier.ON_OFF
                "PumpDO1Action" -> register.unitQualifier = UnitQualifier.ON_OFF
                "ChillDO3Action" -> register.unitQualifier = UnitQualifier.ON_OFF
            }
        }

        return registers
    }

    /**
     * Status lines are collected in a fixed order (supply, return, outside), skipping any register
     * that is absent, so an index does not map to one fixed reading. For example, with DispOnly =
     * 2 and all three temperatures present, the list is [supply, outside], so index 1 gives
     * outside and index 2 gives "". A negative or too-large index yields "".
     */
    override fun formattedStatusText(index: Int): String {
        if(index < 0)
            return ""

        var texts = arrayOf<String>()
        val app = MainApplication.instance!!
        val supplyData = device.inputRegister("SupplyTemp")
        if(supplyData != null) {
            texts += String.format(app.getString(R.string.accessor_status_supplytemperature), supplyData.getFormattedStringValue())
        }

        // DispOnly bit 2 hides the return temperature, bit 1 hides the outside temperature
        val dispOnly = device.holdingRegister("DispOnly")?.value as? SignedRegisterValue
        // When DispOnly has not been read, or is not a SignedRegisterValue, both return and
        // outside temperatures are left out and only the supply line can appear.
        if(dispOnly != null) {
            if((dispOnly.value and 2) == 0) {
                val returnData = device.inputRegister("ReturnTemp")
                if(returnData != null) {
                    texts += String.format(app.getString(R.string.accessor_status_returntemperature), returnData.getFormattedStringValue())
                }
            }

            if((dispOnly.value and 1) == 0) {
                val outsideData = device.inputRegister("OutsideTemp")
                if(outsideData != null) {
                    texts += String.format(app.getString(R.string.accessor_status_outsidetemperature), outsideData.getFormattedStringValue())
                }
            }
        }

        if(index >= texts.size)
            return ""

        return texts[index]
    }

    /**
     * The "AD" level, checked through isLevel against levelOrder, gates the hardware setup
     * categories. Pressure also needs hardware version 30 or later. Categories appear in the order
     * they are appended.
     */
    override fun configCategories(level: String, levelOrder: Array<String>): Array<ConfigCategory> {

        var categories = arrayOf<ConfigCategory>()

        if(isLevel("AD", level, levelOrder)) {
            categories += ConfigCategory(MainApplication.instance!!.getString(R.string.chl_display), CHLDisplayConfig::class)
            categories += ConfigCategory(MainApplication.instance!!.getString(R.string.chl_pumps), CHLPumpsConfig::class)
            categories += ConfigCategory(MainApplication.instance!!.getString(R.string.chl_chiller), CHLChillerConfig::class)
            categories += ConfigCategory(MainApplication.instance!!.getString(R.string.chl_setpoint), CHLSetpointConfig::class)
            if(this.device.hardwareVersion >= 30) {
                categories += ConfigCategory(MainApplication.instance!!.getString(R.string.chl_pressure), CHLPressureConfig::class)
            }
            categories += ConfigCategory(MainApplication.instance!!.getString(R.string.chl_calibration), CHLCalibrationConfig::class)
            categories += ConfigCategory(MainApplication.instance!!.getString(R.string.chl_comports), SharedCOMPortsConfig::class)
        }

        // Schedule and calendar depend only on the hardware version, not on the level, so with
        // version 30 or later these two can be the only categories returned.
        if(this.device.hardwareVersion >= 30) {
            categories += ConfigCategory(MainApplication.instance!!.getString(R.string.chl_schedule), SharedWeeklyRoutineConfig::class)
            categories += ConfigCategory(MainApplication.instance!!.getString(R.string.chl_calendar), SharedCalendarConfig::class)
        }

        return categories
    }

    /**
     * Each getter returns 0 when the register is missing or its value is not a
     * SignedRegisterValue, so a stored 0 cannot be told apart from an unread register.
     */
    val chillerType: Int get() {
        val data = this.device.holdingRegister("ChillerType")?.value as? SignedRegisterValue ?: return 0
        return data.value
    }

    val qtyChillers: Int get() {
        val data = this.device.holdingRegister("QtyChillers")?.value as? SignedRegisterValue ?: return 0
        return data.value
    }

    val qtyChillerStages: Int get() {
        val data = this.device.holdingRegister("QtyChillerStages")?.value as? SignedRegisterValue ?: return 0
        return data.value
    }

    val qtyPumps: Int get() {
        val data = this.device.holdingRegister("QtyPumps")?.value as? SignedRegisterValue ?: return 0
        return data.value
    }

    val dispOnly: Int get() {
        val data = this.device.holdingRegister("DispOnly")?.value as? SignedRegisterValue ?: return 0
        return data.value
    }

    val enablePressureCtrl: Int get() {
        val data = this.device.holdingRegister("EnablePressureCtrl")?.value as? SignedRegisterValue ?: return 0
        return data.value
    }

    val useSamePrfBothPumps: Int get() {
        val data = this.device.holdingRegister("UseSamePrfBothPumps")?.value as? SignedRegisterValue ?: return 0
        return data.value
    }
}
