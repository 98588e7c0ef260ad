package com.tellebex.focus.utilities

import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.SignedIntegerRegisterValue
import com.tellebex.focus.focus.SignedRegisterValue

/**
 * Can create a wrapper around a signed register value. It can then "pull out" and control indices [bitRange]. It assumes the
 * [linkedRegisterName] to be a [SignedRegisterValue]  or the internal values will always revert back to 0.
 *
 * This utility provides a way for the developer to wrap different routines, ranges, or segmenting
 * the control of bits without all the additional bit manipulation code.
 *
 * A very basic control or interaction would look like setting register 123 bit 2 to true or false.
 */
open class BitMaskSignedRegisterWrapper(
    device: Device,
    linkedRegisterName: String,
    val bitRange: IntRange
) : SignedRegisterWrapper(device, linkedRegisterName) {

    override var signedValue: Int
        get() {
            // Create a mask
            var mask = 0
            // Each bit index in bitRange is set in the mask. For example, 2..4 gives 0b11100 = 28.
            // An empty range gives mask 0, so the getter returns 0.
            for (i in bitRange) {
                mask = mask or (1 shl i)
            }

            // Apply the mask to the value and return it
            val registerValue = (this.register()?.value as? SignedRegisterValue)?.value ?: return 0
            // Shifting by the first index moves the field down to bit 0. For example, register 44
            // with range 2..4 gives (44 and 28) = 12, then 12 shr 2 = 3.
            return (registerValue and mask).shr(bitRange.first)
        }
        set(value) {
            // Do the set like a normal one but this time apply the mask to focus in on the selected indexes.
            val registerValue = (this.register()?.value as? SignedRegisterValue)?.value ?: return

            // Create a mask based on the indexes
            var mask = 0

            for (i in bitRange) {
                mask = mask or (1 shl i)
            }

            // Clears the field, then inserts value; bits of value wider than the range are cut off
            // by the mask. For example, register 44, range 2..4, value 5: (44 and 28.inv()) = 32,
            // (5 shl 2) and 28 = 20, result 52.
            val newValue = (registerValue and mask.inv()) or ((value shl bitRange.first) and mask)
            this.setRegisterValue(SignedRegisterValue(newValue))
        }

    /**
     * This will attempt to format the register value with the received properties through
     * [BinderManager]. Make sure to call [Bindable.update] on the component.
     */
    override val stringValue: String
        get() {
            // A field that fits in 16 bits is formatted as SignedRegisterValue. A wider one uses
            // SignedIntegerRegisterValue.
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
