/*
 * Action that keeps the VAV special function consistent with the damper output source and then
 * adjusts an output control register. It first resets specialFunctionVAV to NONE when the source
 * is OFF, or when the source clashes with a fan powered box mode. On hardware versions 20, 25 and
 * 26 it then writes Output1Control or Output2Control, chosen by userInfo and based on the shared
 * outputSourceVAV binding. It finishes by reloading the configuration's elements twice.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.table.SelectionBinding
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedRegisterWrapper
import kotlin.jvm.internal.Ref

internal class VAVOutputSourceUpdate(private val outputSourceVAVWithDamper: EnumSignedRegisterWrapper<SharedOutputConfig.VAVOutputSource>,
                                     private val specialFunctionVAV: VAVSpecialFunctionFakeEnumSignedRegisterWrapper<SharedOutputConfig.VAVSpecialFunction>,
                                     private val config: SharedOutputConfig,
                                     private val outputSourceVAV: Ref.ObjectRef<SelectionBinding>): () -> Unit {

    override fun invoke() {
        applyChanges()
    }

    private fun applyChanges()
    {
        // The raw value is compared with each enum's value, so a code that matches no branch
        // leaves the special function untouched.
        val value: Int = outputSourceVAVWithDamper.value

        // The branches are exclusive. OFF clears the special function whatever its current value
        // is.
        if (value == SharedOutputConfig.VAVOutputSource.OFF.value)
        {
            specialFunctionVAV.value = SharedOutputConfig.VAVSpecialFunction.NONE.value
        }
        else if (value == SharedOutputConfig.VAVOutputSource.DEMAND.value ||
                 value == SharedOutputConfig.VAVOutputSource.MATH_1.value ||
                 value == SharedOutputConfig.VAVOutputSource.MATH_2.value ||
                 value == SharedOutputConfig.VAVOutputSource.MATH_3.value ||
                 value == SharedOutputConfig.VAVOutputSource.MATH_4.value ||
                 value == SharedOutputConfig.VAVOutputSource.MATH_5.value)
        {
            // DEMAND and MATH sources clear only the series fan powered box modes, with or without
            // protection. For example, MATH_2 with FAN_POWERED_BOX_SERIES becomes NONE.
            if (arrayOf(SharedOutputConfig.VAVSpecialFunction.FAN_POWERED_BOX_SERIES,
                        SharedOutputConfig.VAVSpecialFunction.FAN_POWERED_BOX_SERIES_WITH_PROT).contains(specialFunctionVAV.enumValue))
            {
                specialFunctionVAV.value = SharedOutputConfig.VAVSpecialFunction.NONE.value;
            }
        }
        else if (value == SharedOutputConfig.VAVOutputSource.OCCUPANCY.value ||
                 value == SharedOutputConfig.VAVOutputSource.OCC_NIGHT_SP.value ||
                 value == SharedOutputConfig.VAVOutputSource.OCC_NIGHT_HEAT_COOL.value ||
                 value == SharedOutputConfig.VAVOutputSource.FAN_STATUS.value)
        {
            // Occupancy sources and FAN_STATUS clear only FAN_POWERED_BOX_PARALLEL, and series
            // modes are kept.
            if (specialFunctionVAV.enumValue ==
                SharedOutputConfig.VAVSpecialFunction.FAN_POWERED_BOX_PARALLEL
            ) {
                specialFunctionVAV.value = SharedOutputConfig.VAVSpecialFunction.NONE.value;
            }
        }

        // Only these three hardware versions reach the output register handling. Other versions go
        // straight to the reload.
        if (config.device.hardwareVersion == 20 ||
            config.device.hardwareVersion == 25 ||
            config.device.hardwareVersion == 26)
        {
            // This check reads the binding held in the shared reference, not the
            // outputSourceVAVWithDamper value read above.
            if (outputSourceVAV.element.value == SharedOutputConfig.VAVOutputSource.DAMPER.value)
            {
                // userInfo 1 selects Output2Control, while null or any other value selects
                // Output1Control. A DAMPER source always overwrites the register.
                if (config.userInfo != null && config.userInfo == 1)
                {
                    val register =
                        SignedRegisterWrapper(
                            config.device,
                            "Output2Control"
                        )

                    register.signedValue = SharedOutputConfig.VAVOutputSource.DAMPER.value
                }
                else
                {
                    val register =
                        SignedRegisterWrapper(
                            config.device,
                            "Output1Control"
                        )

                    register.signedValue = SharedOutputConfig.VAVOutputSource.DAMPER.value
                }
            }
            else
            {
                if (config.userInfo != null && config.userInfo == 1)
                {
                    val register =
                        SignedRegisterWrapper(
                            config.device,
                            "Output2Control"
                        )

                    // For sources other than DAMPER, a register that reads 0 is set to DEMAND's
                    // value, and a nonzero value already stored is kept.
                    if (register.signedValue == 0)
                    {
                        register.signedValue = SharedOutputConfig.VAVOutputSource.DEMAND.value
                    }
                }
                else
                {
                    val register =
                        SignedRegisterWrapper(
                            config.device,
                            "Output1Control"
                        )

                    if (register.signedValue == 0)
                    {
                        register.signedValue = SharedOutputConfig.VAVOutputSource.DEMAND.value
                    }
                }
            }
        }

        // Both reloads run on every path after all writes, first with the default argument and
        // then with true.
        config.reloadCurrentElements()
        config.reloadCurrentElements(true)
    }
}
