/*
 * Adapts a signed register holding a zone damper override to an enum selection and a percent
 * scale, while leaving bit 0x80 of the raw value untouched. The bit is masked out of signedValue
 * on read and carried over on write. The string and formatted properties build their register data
 * from the masked value.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.Register
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.getFormattedStringValue
import com.tellebex.focus.utilities.stringValue

class ZoneDamperOverrideRegisterWrapper<T : Enum<T>>(
    device: Device,
    linkedRegisterName: String,
    mapper: DeviceMappedEnum<T>,
    linkedWrappers: Map<String, Wrapper>? = null
) :
    EnumSignedRegisterWrapper<T>(device, linkedRegisterName, mapper, linkedWrappers) {
    // Bit 0x80 is preserved on write and hidden on read
    override var signedValue: Int
        get() = super.signedValue and 0x80.inv()
        set(value) {
            // Example: with raw 0x85, writing 0x10 stores 0x10 or 0x80 = 0x90, which then reads
            // back as 0x10.
            super.signedValue = value or (super.signedValue and 0x80)
        }
    override var value: Int
        get() {
            // Maps the unmasked raw value without linked wrappers, and falls back to index 0 when
            // it maps to nothing or to a case not offered for this device.
            val zoneModuleOption = mapper.fromDeviceValue(super.signedValue, null) ?: return 0
            val enumIndex = mapper.allCasesForDevice(device).indexOf(zoneModuleOption)
            if (enumIndex == -1) {
                return 0
            }
            return enumIndex
        }
        set(value) {
            // Indices at or past the device's case count are ignored; writing through signedValue
            // keeps bit 0x80.
            if (value < mapper.allCasesForDevice(device).size) {
                signedValue = mapper.toDeviceValue(mapper.allCasesForDevice(device)[value], null)
            }
        }

    override val stringValue: String
        get() {
            // When register() is null this returns an empty string.
            Device.RegisterData(SignedRegisterValue(signedValue), register()?.info ?: return "").let {
                return it.stringValue
            }
        }

    override val formattedStringValue: String
        get() {
            Device.RegisterData(SignedRegisterValue(signedValue), register()?.info ?: return "").let {
                // Units is set to percent on the info so the formatted text carries that unit.
                it.info.units = units
                return it.getFormattedStringValue()
            }
        }

    override val formattedMinValue: String
        get() {
            val min = minValue
            // Min and max are formatted the same way, from the fixed 0 and 100 bounds.
            Device.RegisterData(SignedRegisterValue(min), register()?.info ?: return "").also {
                it.info.units = units
                return it.getFormattedStringValue()
            }
        }

    override val formattedMaxValue: String
        get() {
            val max = maxValue
            Device.RegisterData(SignedRegisterValue(max), register()?.info ?: return "").also {
                it.info.units = units
                return it.getFormattedStringValue()
            }
        }
    override val minValue: Int
        get() = 0
    override val maxValue: Int
        get() = 100
    /**
     * Unlike value, this passes linkedWrappers and the raw value, including bit 0x80, to the
     * mapper.
     */
    override val enumValue: T
        get() = mapper.fromDeviceValue(super.signedValue, linkedWrappers)
    override val units: Register.Units
        get() = Register.Units.PERCENT
}
