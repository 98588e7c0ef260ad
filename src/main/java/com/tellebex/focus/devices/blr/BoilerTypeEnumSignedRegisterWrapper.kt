/*
 * Maps a boiler type onto two boolean registers instead of a register of its own. Reads decode the
 * two flags into device value 0, 1 or 2, map it to an enum case, and `value` turns that case into
 * its index among the device's cases. Writes go the other way: from index to case, to device
 * value, to the two flags.
 */
package com.tellebex.focus.devices.blr

import com.tellebex.focus.focus.Device
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedRegisterWrapper

/**
 * Enum wrapper that does not use a register of its own: its three possible device values
 * (0, 1, 2) are derived from and written to two linked boolean registers.
 */
class BoilerTypeEnumSignedRegisterWrapper<T : Enum<T>>(device: Device, linkedRegisterName1:String,linkedRegisterName2:String,mapper: DeviceMappedEnum<T>) : EnumSignedRegisterWrapper<T>(device,"",mapper) {


    private val linkedRegisterWrapper1 = SignedRegisterWrapper(device,linkedRegisterName1)
    private val linkedRegisterWrapper2 = SignedRegisterWrapper(device,linkedRegisterName2)

    /**
     * Register 2 takes priority, so with both flags set the result is device value 2, not 1. With
     * neither flag set it stays 0. A device value the mapper cannot map falls back to the last
     * enum constant.
     */
    override val enumValue: T get() {
        var resultingVal = this.mapper.fromDeviceValue(0, linkedWrappers)
        if (linkedRegisterWrapper2.boolValue) {
            resultingVal =this.mapper.fromDeviceValue(2, linkedWrappers)
        } else if (linkedRegisterWrapper1.boolValue) {
            resultingVal = this.mapper.fromDeviceValue(1, linkedWrappers)
        }
        return resultingVal ?: mapper.enumValues().last()
    }

    override val values: Array<String> get() {
        return  this.mapper.allCasesForDevice(device).map { f -> f.toString() }.toTypedArray()
    }

    override fun available(): Boolean {
        return true
    }

    override var value: Int get() {
        var resultingVal =this.mapper.fromDeviceValue(0, linkedWrappers)
        if (linkedRegisterWrapper2.boolValue) {
            resultingVal =this.mapper.fromDeviceValue(2, linkedWrappers)
        } else if (linkedRegisterWrapper1.boolValue) {
            resultingVal =this.mapper.fromDeviceValue(1, linkedWrappers)
        }
        // If the case is not a BoilerType, or there is no case, the result is index 0. Otherwise
        // the result is the position of the first device case with an equal value, so a type
        // listed third reads as 2.
        val boilerType = resultingVal as? BLRBoilerConfig.BoilerType ?: return 0
        var desiredValue:Int = boilerType.value
        // index of the matching type among the device's cases
        // if it is not found, we will return 0
        var foundCount = BLRBoilerConfig.BoilerType.allCasesForDevice(device).indexOfFirst { b -> b.value == desiredValue }
        if (foundCount == -1) {
            return 0
        }
        return foundCount
    }
    set(newValue) {

        var newValueInt:Int = newValue
        // An index at or past the number of device cases leaves the registers unchanged. An index
        // in range is mapped to its case and then its device value, which sets at most one flag.
        if (newValueInt < this.mapper.allCasesForDevice(device).size) {
            // so WE found the item in our cases


            val boilertype = this.mapper.allCasesForDevice(device)[newValueInt]
            val deviceValueForBT = this.mapper.toDeviceValue(boilertype, linkedWrappers)
            // Device values other than 0, 1 or 2 match no branch, so nothing is written.
            when (deviceValueForBT) {
                0 -> {
                    linkedRegisterWrapper1.boolValue = false
                    linkedRegisterWrapper2.boolValue = false
                }
                1 -> {
                    linkedRegisterWrapper1.boolValue = true
                    linkedRegisterWrapper2.boolValue = false
                }
                2 -> {
                    linkedRegisterWrapper1.boolValue = false
                    linkedRegisterWrapper2.boolValue = true
                }
            }
        }
    }


}
