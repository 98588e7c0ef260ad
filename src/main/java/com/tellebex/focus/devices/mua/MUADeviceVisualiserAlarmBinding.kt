package com.tellebex.focus.devices.mua

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.SignedRegisterValue

/**
 * Text of the lockout reason (input register ReasonForLockoutMode): codes 0 to 4 have their own
 * text, any other value shows as unknown, and N/A while the register is missing.
 */
class MUADeviceVisualiserAlarmBinding(private val context: MainApplication, private val visualiser: MUADeviceVisualiser) : () -> String {
    override fun invoke(): String {
        val field = visualiser.device.inputRegister("ReasonForLockoutMode")?.value as? SignedRegisterValue
            ?: return context.getString(R.string.generic_na)
        return context.getString(when (field.value) {
            0 -> R.string.mua_visualiser_alarm_reason_none
            1 -> R.string.mua_visualiser_alarm_reason_nodamperproof
            2 -> R.string.mua_visualiser_alarm_reason_dischargelowlimitx3
            3 -> R.string.mua_visualiser_alarm_reason_nofanproof
            4 -> R.string.mua_visualiser_alarm_reason_invaliddischargetemperature
            else -> R.string.mua_visualiser_alarm_reason_unknown
        })
    }
}
