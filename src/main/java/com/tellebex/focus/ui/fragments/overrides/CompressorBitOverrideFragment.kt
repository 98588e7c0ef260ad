/*
 * Builds a compressor override screen with one switch bound to bit 0 of register and two
 * drop-downs that read and write separate bit fields of valueRegister. Both drop-downs share one
 * SignedRegisterWrapper for valueRegister. Their enum companions read its current word, so a write
 * changes only their own bits. Stage 1 lives in bits 1 and 2 and stage 2 in bit 3. Both drop-downs
 * are hidden while the override switch is off.
 */
package com.tellebex.focus.ui.fragments.overrides

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.SwitchElement
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.utilities.BitSignedRegisterWrapper
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedRegisterWrapper

class CompressorBitOverrideFragment : DeviceOverrideFragment()
{

    /**
     * The value field is a plain index used by fromInt; it is not the bit pattern stored on the
     * device, which fromDeviceValue and toDeviceValue handle.
     */
    private enum class Stage1OverrideState(val value: Int, val res: Int)
    {
        OFF(0, R.string.compressorbitoverride_e_stage1overridestate_off),
        HEAT(1, R.string.compressorbitoverride_e_stage1overridestate_heat),
        COOL(2, R.string.compressorbitoverride_e_stage1overridestate_cool);

        override fun toString(): String
        {
            return MainApplication.resources.getString(this.res)
        }

        companion object : DeviceMappedEnum<Stage1OverrideState>
        {
            private val map = Stage1OverrideState.values().associateBy(Stage1OverrideState::value)
            fun fromInt(type: Int) = map[type]


            /**
             * Looks only at bits 1 and 2, whatever the other bits hold: 0b0110 gives COOL, 0b0100
             * gives HEAT, and 0b0010 or 0b0000 gives OFF.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?) : Stage1OverrideState
            {
                return when(deviceValue
                    and (0b110))
                {
                    0b110 -> COOL
                    0b100 -> HEAT
                    else -> { OFF}
                }
            }

            /**
             * Starts from the shared wrapper's current value with bits 1 and 2 cleared, then ORs
             * in the chosen pattern, so the stage 2 bit and any other bits survive. Example:
             * current 0b1010 with HEAT becomes 0b1000, then 0b1000 or 0b0100 gives 0b1100.
             */
            override fun toDeviceValue(value: Stage1OverrideState, linkedWrappers: Map<String, Wrapper>?) : Int
            {
                if (linkedWrappers?.get("valueWrapper") is SignedRegisterWrapper)
                {
                    var currentValue = (linkedWrappers?.get("valueWrapper") as SignedRegisterWrapper).signedValue and (0b110).inv()

                    when (value) {
                        OFF -> {}
                        HEAT -> currentValue = currentValue or 0b100
                        COOL -> currentValue = currentValue or 0b110
                    }

                    return currentValue
                }
                else
                {
                    // Without a SignedRegisterWrapper under the "valueWrapper" key there is no
                    // current word to merge into, so the result is 0.
                    return 0
                }
            }

            override fun enumValues() : Array<Stage1OverrideState>
            {
                return Stage1OverrideState.values()
            }
        }
    }

    private enum class Stage2OverrideState(val value: Int, val res: Int)
    {
        OFF(0, R.string.compressorbitoverride_e_stage2overridestate_off),
        ON(1, R.string.compressorbitoverride_e_stage2overridestate_on);

        override fun toString(): String
        {
            return when (this)
            {
                OFF -> MainApplication.resources.getString(R.string.compressorbitoverride_e_stage2overridestate_off)
                ON -> MainApplication.resources.getString(R.string.compressorbitoverride_e_stage2overridestate_on)
            }
        }

        companion object : DeviceMappedEnum<Stage2OverrideState>
        {
            private val map = Stage2OverrideState.values().associateBy(Stage2OverrideState::value)
            fun fromInt(type: Int) = map[type]
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?) : Stage2OverrideState
            {
                // Only bit 3 counts; for example 0b1100 reads as ON and 0b0110 as OFF.
                return when(deviceValue and 0b1000)
                {
                    0b1000 -> ON
                    else -> OFF
                }
            }

            override fun toDeviceValue(value: Stage2OverrideState, linkedWrappers: Map<String, Wrapper>?): Int
            {
                if (linkedWrappers?.get("valueWrapper") is SignedRegisterWrapper)
                {
                    // Clearing bit 3 first makes OFF a pure clear and ON a set, leaving the stage
                    // 1 bits untouched; for example current 0b1110 with OFF gives 0b0110.
                    var currentValue = (linkedWrappers?.get("valueWrapper") as SignedRegisterWrapper).signedValue and
                            (0b1000).inv()

                    when (value) {
                        OFF -> {}
                        ON -> currentValue = currentValue or 0b1000
                    }

                    return currentValue
                }
                else
                {
                    // As in stage 1, a missing or wrongly typed linked wrapper yields 0.
                    return 0
                }
            }

            override fun enumValues() : Array<Stage2OverrideState>
            {
                return Stage2OverrideState.values()
            }
        }
    }

    override fun initializeSections()
    {
        // The base setup runs before this fragment appends its own section.
        super.initializeSections()

        // Bit 0 of register backs the override switch; its boolValue also drives the hidden checks
        // of both drop-downs.
        val boolWrapper = BitSignedRegisterWrapper(device, register, 0)
        // This one instance is handed to both enum wrappers under the "valueWrapper" key, the key
        // both toDeviceValue methods look up; under any other key they would return 0.
        val valueWrapper = SignedRegisterWrapper(device, valueRegister)

        // Both enum wrappers bind the same valueRegister and differ only in the companion that
        // decides which bits they decode and write.
        val stage1Wrapper = EnumSignedRegisterWrapper(device, valueRegister, Stage1OverrideState,
            mapOf("valueWrapper" to valueWrapper))

        val stage2Wrapper = EnumSignedRegisterWrapper(device, valueRegister, Stage2OverrideState,
            mapOf("valueWrapper" to valueWrapper))

        sections.add(Section(
            "",
            SwitchElement {
                it.text = getString(R.string.override_override_override)
                it.binding = boolWrapper
            },

            SelectionElement {
                it.text = getString(R.string.compressorbitoverride_stage1)
                // Given as a lambda, so the check reads boolWrapper.boolValue each time it is
                // called rather than once while the section is built.
                it.hidden = { !(boolWrapper.boolValue) }
                it.binding = stage1Wrapper
            },

            SelectionElement {
                // If NumCompr is missing or not a SignedRegisterValue, the hidden check follows
                // the override switch alone.
                it.text = getString(R.string.compressorbitoverride_stage2)
                // Shown only when the override is on and the device reports more than one compressor
                it.hidden = {
                    (device.holdingRegister("NumCompr")?.value as? SignedRegisterValue)?.let { numCompr ->
                        !(boolWrapper.boolValue) || numCompr.value <= 1
                    } ?: !(boolWrapper.boolValue)
                }
                it.binding = stage2Wrapper
            }))

    }
}
