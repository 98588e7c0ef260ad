/*
 * Adapts a device's named register that holds a schedule-device value into a binding that input
 * elements can read and write. Reads fall back to a default ScheduleDevice when the register is
 * missing or holds another value type. Writes wrap the value and pass it to setRegisterValue. The
 * display string names the first weekly routine, and uses the name from an NC device accessor when
 * one is found.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.devices.nc.NCDeviceAccessor
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.IPAddress
import com.tellebex.focus.focus.IPAddressRegisterValue
import com.tellebex.focus.focus.ScheduleDevice
import com.tellebex.focus.focus.ScheduleDeviceRegisterValue

open class ScheduleDeviceRegisterWrapper(device: Device, linkedRegisterName: String): RegisterWrapper(device,linkedRegisterName), ScheduleDeviceInputElementBinding {

    override var scheduleDeviceValue: ScheduleDevice
        get() = this.register()?.value.let { it as? ScheduleDeviceRegisterValue }?.value ?: ScheduleDevice()
        set(v){
            this.setRegisterValue(ScheduleDeviceRegisterValue(v))
        }

    override val stringValue: String
        get() = this.register()?.value.let { it as? ScheduleDeviceRegisterValue }?.let {
            if (!it.value.isValid()){
                ""
            }
            else {
                // Routine numbers are shown one-based, so a stored weeklyRoutine1 of 0 displays as
                // Routine 1.
                var string = "Routine ${(it.value.weeklyRoutine1 + 1)}"
                // 255 means no routine is assigned
                if (it.value.weeklyRoutine1 == 255) {
                    string = MainApplication.instance!!.getString(R.string.generic_none)
                }
                val accessor = DeviceAccessor.fromDevice(this.device) as? NCDeviceAccessor
                if (accessor != null) {
                    // The accessor gets the same one-based number, and when it returns no name the
                    // text built above is kept.
                    string = accessor.weeklyRoutineIdentification(it.value.weeklyRoutine1 + 1, false)?.name ?: string
                }
                string
            }
        } ?: ""

    fun setStringValue(lValue: String) {
        this.setRegisterValue(ScheduleDeviceRegisterValue(IPAddressRegisterValue.registers(IPAddress(lValue))))
    }
}
