package com.tellebex.focus.utilities

import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.SignedIntegerRegisterValue
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.focus.UnsignedRegisterValue

/**
 * Can create a wrapper around an unsigned register value. It can then "pull out" and control indices [bitRange]. It assumes the
 * [linkedRegisterName] to be a [UnsignedRegisterValue]  or the internal values will always revert back to 0.
 *
 * This utility provides a way for the developer to wrap different routines, ranges, or segmenting
 * the control of bits without all the additional bit manipulation code.
 *
 * A very basic control or interaction would look like setting register 123 bit 2 to true or false.
 */
open class BitMaskUnsignedRegisterWrapper(
    device: Device,
    linkedRegisterName: String,
    val bitRange: IntRange
) : UnsignedRegisterWrapper(device, linkedRegisterName) {

    override var signedValue: Int
        get() {
            // Create a mask
            var mask = 0
            for (i in bitRange) {
                mask = mask or (1 shl i)
            }

            // Apply the mask to the value and return it
            val registerValue = (this.register()?.value as? UnsignedRegisterValue)?.value ?: return 0
            // Converting the mask to UShort keeps only its low 16 bits, so any index above 15 in
            // bitRange is dropped. For example, register 240 with range 4..7 gives (240 and 240)
            // shr 4 = 15.
            return (registerValue and mask.toUShort()).toInt().shr(bitRange.first)
        }
        set(value) {
            // Do the set like a normal one but this time apply the mask to focus in on the selected indexes.
            val registerValue = (this.register()?.value as? UnsignedRegisterValue)?.value ?: return

            // Create a mask based on the indexes
            var mask = 0

            for (i in bitRange) {
                mask = mask or (1 shl i)
            }

            // The inverted mask is also cut to 16 bits before clearing the field. For example,
            // register 240, range 4..7, value 3: (240 and 0xFF0F) = 0, (3 shl 4) and 240 = 48,
            // result 48.
            val newValue = (registerValue and mask.inv().toUShort()) or ((value shl bitRange.first) and mask).toUShort()
            this.setRegisterValue(UnsignedRegisterValue(newValue))
        }

    /**
     * This will attempt to format the register value with the received properties through
     * [BinderManager]. Make sure to call [Bindable.update] on the component.
     */
    override val stringValue: String
        get() {
            // A field taken from all 16 bits can exceed 32767. It is then formatted as
            // SignedIntegerRegisterValue, so it is not shown as a negative.
            return if (signedValue >= Short.MIN_VALUE && signedValue <= Short.MAX_VALUE) {
                Device.RegisterData.formattedString(
                    SignedRegisterValue(signedValue),
                    units,
                    multiplier,
                    true
                )
            } else {
                Device.RegisterData.formattedString(
                    SignedIntegerRegisterValue(signedValue),
                    units,
                    multiplier,
                    true
                )
            }
        }

    override val formattedStringValue: String
        get() {
            // Same branching as stringValue, so both properties always produce the same text.
            return if (signedValue >= Short.MIN_VALUE && signedValue <= Short.MAX_VALUE) {
                Device.RegisterData.formattedString(
                    SignedRegisterValue(signedValue),
                    units,
                    multiplier,
                    true
                )
            } else {
                Device.RegisterData.formattedString(
                    SignedIntegerRegisterValue(signedValue),
                    units,
                    multiplier,
                    true
                )
            }
        }

}
