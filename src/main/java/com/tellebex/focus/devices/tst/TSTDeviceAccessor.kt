/*
 * Adapts the shared device accessor to a TST device, reading its registers by name from the device
 * passed in. It adds three override registers, tags two polling registers with unit qualifiers and
 * builds status lines from input registers. It also checks the holding-register settings against
 * each other and returns localized warnings, and picks configuration categories by access level.
 * Strings come from MainApplication.instance, which must be set before status text, warnings or
 * categories are requested, or the `!!` throws.
 */
package com.tellebex.focus.devices.tst

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.devices.shared.SharedCOMPortsConfig
import com.tellebex.focus.devices.shared.SharedGroupCodesConfig
import com.tellebex.focus.devices.shared.SharedOutputConfig
import com.tellebex.focus.devices.shared.SharedRadiantFloorConfig
import com.tellebex.focus.devices.shared.SharedTemperatureConfig
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.focus.TSTDevice
import com.tellebex.focus.utilities.formattedStringValue
import kotlin.math.abs

class TSTDeviceAccessor(device: TSTDevice) : DeviceAccessor(device) {

    /**
     * Each read returns a new array: the base names followed by the three TST output and schedule
     * override names.
     */
    override val holdingRegistersForOverride: Array<String> get() {
        return super.holdingRegistersForOverride + arrayOf("DigitalOutOverride", "AnalogOutOverride", "ScheduleOverride")
    }

    override val pollingRegisters: Array<PollingRegister>
        get() {
            // The qualifiers are set on the objects the base getter returns. Registers with other
            // names keep whatever qualifier they already had.
            val registers = super.pollingRegisters

            registers.forEach {
                when (it.name) {
                    "Occupancy" ->
                        it.unitQualifier = UnitQualifier.OCCUPANCY

                    "OccupancyOverrideStatus" ->
                        it.unitQualifier = UnitQualifier.ON_OFF
                }
            }

            return registers
        }

    /**
     * Items are collected in a fixed order: temperature, then setpoints, then demand, and each is
     * skipped when its register is absent. A missing register shifts later lines down. For
     * example, with no ZoneTemp, index 0 yields the setpoints line. Negative or too-large indexes
     * return an empty string.
     */
    override fun formattedStatusText(index: Int): String {
        if (index < 0) {
            return ""
        }

        var items = arrayOf<String>()

        val app = MainApplication.instance!!

        device.inputRegister("ZoneTemp")?.let { register ->
            items += String.format(app.getString(R.string.accessor_status_temperature), register.formattedStringValue)
        }

        // The setpoints line needs both registers and shows them as "heat - cool". If either is
        // missing, no line is added.
        device.inputRegister("HeatSP")?.let { heatRegister ->
            device.inputRegister("CoolSP")?.let { coolRegister ->
                items += String.format(app.getString(R.string.accessor_status_setpoints), "${heatRegister.formattedStringValue} - ${coolRegister.formattedStringValue}")
            }
        }

        device.inputRegister("Demand")?.let { register ->
            items += String.format(app.getString(R.string.accessor_status_demand), register.formattedStringValue)
        }

        return if (index < items.size) items[index] else ""
    }

    override fun validate(): Array<String> {
        // TST warnings are appended after whatever the base validation returned, in the order the
        // checks below run.
        var warnings = super.validate()

        // Only needed once a warning has to be added
        val app by lazy { MainApplication.instance!! }
        val device = this.device

        // `as?` turns both a missing register and a value of another type into null. A null makes
        // every check that reads that value silently skip.
        val defaultCoolSP = device.holdingRegister("DefaultCoolSP")?.value as? SignedRegisterValue
        val defaultHeatSP = device.holdingRegister("DefaultHeatSP")?.value as? SignedRegisterValue
        val minCoolSP = device.holdingRegister("MinCoolSP")?.value as? SignedRegisterValue
        val minHeatSP = device.holdingRegister("MinHeatSP")?.value as? SignedRegisterValue
        val maxCoolSP = device.holdingRegister("MaxCoolSP")?.value as? SignedRegisterValue
        val maxHeatSP = device.holdingRegister("MaxHeatSP")?.value as? SignedRegisterValue
        val unocHeatSPLim = device.holdingRegister("UnocHeatSPLim")?.value as? SignedRegisterValue
        val unocCoolSPLim = device.holdingRegister("UnocCoolSPLim")?.value as? SignedRegisterValue

        val digitalOutSource = device.holdingRegister("DigitalOutSource")?.value as? SignedRegisterValue
        val analogOutSource = device.holdingRegister("AnalogOutSource")?.value as? SignedRegisterValue

        val radiantFloorID = device.holdingRegister("RadFloorID")?.value as? SignedRegisterValue

        val digitalOutSP = device.holdingRegister("DigitalOutSP")?.value as? SignedRegisterValue
        val digitalOutBandwidth = device.holdingRegister("DigitalOutBand")?.value as? SignedRegisterValue
        val digitalOutMode = device.holdingRegister("DigitalOutMode")?.value as? SignedRegisterValue

        val analogOutSP = device.holdingRegister("AnalogOutSP")?.value as? SignedRegisterValue
        val analogOutBandwidth = device.holdingRegister("AnalogOutBand")?.value as? SignedRegisterValue
        val analogOutMode = device.holdingRegister("AnalogOutMode")?.value as? SignedRegisterValue

        val maxSlabTemp = device.holdingRegister("MaxSlabTemp")?.value as? SignedRegisterValue
        val minSlabTemp = device.holdingRegister("MinSlabTemp")?.value as? SignedRegisterValue

        // The five setpoint checks all sit inside this block, so none run unless both defaults are
        // present, even the two that never use the range. Example: default cool 75 and default
        // heat 70 give a range of 5.
        defaultCoolSP?.let { defaultCoolSP ->
            defaultHeatSP?.let { defaultHeatSP ->
                val defaultSPRange = defaultCoolSP.value - defaultHeatSP.value

                // With a range of 5 and min heat 60, min cool must be at least 65, so a min cool
                // of 64 warns.
                minCoolSP?.let { minCoolSP ->
                    minHeatSP?.let { minHeatSP ->
                        if (minCoolSP.value < minHeatSP.value + defaultSPRange) {
                            warnings += app.getString(R.string.validation_tst_ve001)
                        }
                    }
                }

                minCoolSP?.let { minCoolSP ->
                    maxCoolSP?.let { maxCoolSP ->
                        if (minCoolSP.value > maxCoolSP.value) {
                            warnings += app.getString(R.string.validation_tst_ve002)
                        }
                    }
                }

                minHeatSP?.let { minHeatSP ->
                    maxHeatSP?.let { maxHeatSP ->
                        if (minHeatSP.value > maxHeatSP.value) {
                            warnings += app.getString(R.string.validation_tst_ve003)
                        }
                    }
                }

                // Max heat must not exceed max cool minus the range. With max cool 85 and a range
                // of 5, a max heat of 81 warns and 80 passes.
                maxCoolSP?.let { maxCoolSP ->
                    maxHeatSP?.let { maxHeatSP ->
                        if (maxHeatSP.value > maxCoolSP.value - defaultSPRange) {
                            warnings += app.getString(R.string.validation_tst_ve004)
                        }
                    }
                }

                // The unoccupied heat limit plus the range may equal the cool limit but not exceed
                // it.
                unocHeatSPLim?.let { unocHeatSPLim ->
                    unocCoolSPLim?.let { unocCoolSPLim ->
                        if (unocHeatSPLim.value + defaultSPRange > unocCoolSPLim.value) {
                            warnings += app.getString(R.string.validation_tst_ve005)
                        }
                    }
                }
            }
        }

        // Source 9 may not be used by both outputs, nor by an output alongside a conflicting radiant floor ID
        digitalOutSource?.let { digitalOutSource ->
            analogOutSource?.let { analogOutSource ->
                radiantFloorID?.let { radiantFloorID ->
                    if (digitalOutSource.value == 9 && analogOutSource.value == 9) {
                        // All three registers must be present, even for this check, which ignores
                        // the radiant floor ID. Because `&&` binds tighter than `||`, the else
                        // branch reads as (digital 9 with ID 2) or (analog 9 with ID 1). At most
                        // one of the two warnings is added.
                        warnings += app.getString(R.string.validation_tst_ve021)
                    }
                    else if (digitalOutSource.value == 9 && radiantFloorID.value == 2 ||
                            analogOutSource.value == 9 && radiantFloorID.value == 1) {
                        warnings += app.getString(R.string.validation_tst_ve022)
                    }
                }
            }
        }

        digitalOutSource?.let { digitalOutSource ->
            // Output checks only apply to source 0 and sources 3 to 7
            if (!(digitalOutSource.value != 0 &&
                    (digitalOutSource.value < 3 || digitalOutSource.value > 7))) {
                // SP, band and mode must all be present. The sign of the SP is dropped, so −30 and
                // 30 are judged alike.
                digitalOutSP?.let { digitalOutSP ->
                    digitalOutBandwidth?.let { digitalOutBandwidth ->
                        digitalOutMode?.let { digitalOutMode ->
                            val quantizedBandSize = digitalOutBandwidth.value
                            val temperatureOffset = abs(digitalOutSP.value)

                            // Within each mode the branches are chained with else, so only the
                            // first failing rule is reported. Mode 0 needs a nonzero offset, a
                            // band of 5 to 99 and offset plus band of at most 100. For example,
                            // offset 40 with band 61 warns.
                            if (digitalOutMode.value == 0) {
                                if (temperatureOffset == 0) {
                                    warnings += app.getString(R.string.validation_tst_ve006)
                                }
                                else if (quantizedBandSize < 5 ||
                                        quantizedBandSize > 99) {
                                    warnings += app.getString(R.string.validation_tst_ve007)
                                }
                                else {
                                    if (temperatureOffset + quantizedBandSize > 100) {
                                        warnings += app.getString(R.string.validation_tst_ve008)
                                    }
                                }
                            }
                            else {
                                // Any nonzero mode uses half the band, rounded down by integer
                                // division. The offset must be at least 5, the band at least 8,
                                // and offset plus half-band below 100. The offset must also exceed
                                // the half-band. Offset 20 with band 50 gives a half of 25, so it
                                // warns.
                                if (temperatureOffset < 5) {
                                    warnings += app.getString(R.string.validation_tst_ve009)
                                }
                                else if (quantizedBandSize < 8) {
                                    warnings += app.getString(R.string.validation_tst_ve010)
                                }
                                else {
                                    if (temperatureOffset + quantizedBandSize / 2 >= 100) {
                                        warnings += app.getString(R.string.validation_tst_ve011)
                                    }
                                    else if (temperatureOffset <= quantizedBandSize / 2) {
                                        warnings += app.getString(R.string.validation_tst_ve012)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        analogOutSource?.let { analogOutSource ->
            // Output checks only apply to source 0 and sources 3 to 7
            if (!(analogOutSource.value != 0 &&
                    (analogOutSource.value < 3 || analogOutSource.value > 7))) {
                // The rules are identical to the digital output checks, reporting their own
                // warning codes.
                analogOutSP?.let { analogOutSP ->
                    analogOutBandwidth?.let { analogOutBandwidth ->
                        analogOutMode?.let { analogOutMode ->
                            val temperatureOffset = abs(analogOutSP.value)
                            val quantizedBandSize = analogOutBandwidth.value

                            if (analogOutMode.value == 0) {
                                if (temperatureOffset == 0) {
                                    warnings += app.getString(R.string.validation_tst_ve013)
                                }
                                else if (quantizedBandSize < 5 ||
                                        quantizedBandSize > 99) {
                                    warnings += app.getString(R.string.validation_tst_ve014)
                                }
                                else {
                                    if (temperatureOffset + quantizedBandSize > 100) {
                                        warnings += app.getString(R.string.validation_tst_ve015)
                                    }
                                }
                            }
                            else {
                                if (temperatureOffset < 5) {
                                    warnings += app.getString(R.string.validation_tst_ve016)
                                }
                                else if (quantizedBandSize < 8) {
                                    warnings += app.getString(R.string.validation_tst_ve017)
                                }
                                else {
                                    if (temperatureOffset + quantizedBandSize / 2 >= 100) {
                                        warnings += app.getString(R.string.validation_tst_ve018)
                                    }
                                    else if (temperatureOffset <= quantizedBandSize / 2) {
                                        warnings += app.getString(R.string.validation_tst_ve019)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // The slab limits are checked only when a radiant floor ID is set, meaning nonzero. Equal
        // min and max slab temperatures pass.
        radiantFloorID?.let { radiantFloorID ->
            if (radiantFloorID.value != 0) {
                maxSlabTemp?.let { maxSlabTemp ->
                    minSlabTemp?.let { minSlabTemp ->
                        if (maxSlabTemp.value < minSlabTemp.value) {
                            warnings += app.getString(R.string.validation_tst_ve020)
                        }
                    }
                }
            }
        }

        return warnings
    }

    /**
     * Access level decides the category list. When isLevel reports "AD" false, only the setpoints
     * category is returned. Otherwise the order is: display, setpoints, digital output, analog
     * output, radiant floor when enabled, calibration, group codes, then COM ports.
     */
    override fun configCategories(level: String, levelOrder: Array<String>): Array<ConfigCategory> {
        val isAD = isLevel("AD", level, levelOrder)
        val app = MainApplication.instance!!

        var categories = arrayOf<ConfigCategory>()

        if (isAD) {
            categories += ConfigCategory(app.getString(R.string.tst_display), TSTDisplayConfig::class)
        }

        categories += ConfigCategory(app.getString(R.string.tst_setpoints), SharedTemperatureConfig::class)

        if (isAD) {
            // The shared output config class is reused for both outputs, told apart only by the
            // trailing argument, 4 here and 5 for analog.
            categories += ConfigCategory(app.getString(R.string.tst_digitaloutput), SharedOutputConfig::class, 4)
            categories += ConfigCategory(app.getString(R.string.tst_analogoutput), SharedOutputConfig::class, 5)

            // `let` runs even when the chain yields null. The `is` check filters out null and
            // other types, so the category appears only for a nonzero signed value.
            device.holdingRegister("RadFloorID")?.value.let {
                if (it is SignedRegisterValue) {
                    if (it.value != 0) {
                        categories += ConfigCategory(app.getString(R.string.tst_radiantfloor), SharedRadiantFloorConfig::class)
                    }
                }
            }

            categories += ConfigCategory(app.getString(R.string.tst_calibration), TSTCalibrationConfig::class)
            categories += ConfigCategory(app.getString(R.string.tst_groupcodes), SharedGroupCodesConfig::class)
            categories += ConfigCategory(app.getString(R.string.tst_comports), SharedCOMPortsConfig::class)
        }

        return categories
    }

    /**
     * All three properties pass true as the lookup flag and fall back to 0 when the register is
     * missing or not signed. A 0 therefore reads the same as an absent register.
     */
    val radFloorID: Int
        get() = (device.holdingRegister("RadFloorID", true)?.value as? SignedRegisterValue)?.value ?: 0

    /**
     * This property follows the same lookup and fallback as radFloorID.
     */
    val digitalOutSource: Int
        get() = (device.holdingRegister("DigitalOutSource", true)?.value as? SignedRegisterValue)?.value ?: 0

    /**
     * This property also follows the same lookup and fallback as radFloorID.
     */
    val analogOutSource: Int
        get() = (device.holdingRegister("AnalogOutSource", true)?.value as? SignedRegisterValue)?.value ?: 0
}
