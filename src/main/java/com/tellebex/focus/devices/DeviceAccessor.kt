/*
 * Wraps a Device in an accessor that supplies per-type polling, config, apply, monitor and
 * validation behaviour, with defaults that device-specific subclasses override. fromDevice picks
 * the subclass from the device's runtime type. Reading holding registers either happens in one
 * call or is split into stages, and each stage runs a chain of steps; the subclass decides which
 * registers each step reads. validate and isLevel are helpers shared by the config screens.
 */
package com.tellebex.focus.devices

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.base_brtu.BaseBRTUDeviceAccessor
import com.tellebex.focus.devices.base_hp.BaseHPDeviceAccessor
import com.tellebex.focus.devices.base_rtu.BaseRTUDeviceAccessor
import com.tellebex.focus.devices.blr.BLRDeviceAccessor
import com.tellebex.focus.devices.chl.CHLDeviceAccessor
import com.tellebex.focus.devices.cpt.CPTDeviceAccessor
import com.tellebex.focus.devices.fcu.FCUDeviceAccessor
import com.tellebex.focus.devices.flx.FLXDeviceAccessor
import com.tellebex.focus.devices.hum.HUMDeviceAccessor
import com.tellebex.focus.devices.hyd.HYDDeviceAccessor
import com.tellebex.focus.devices.mua.MUADeviceAccessor
import com.tellebex.focus.devices.nc.NCDeviceAccessor
import com.tellebex.focus.devices.tst.TSTDeviceAccessor
import com.tellebex.focus.devices.vav.VAVDeviceAccessor
import com.tellebex.focus.devices.wlc.WLCDeviceAccessor
import com.tellebex.focus.focus.BLRDevice
import com.tellebex.focus.focus.BaseBRTUDevice
import com.tellebex.focus.focus.BaseHPDevice
import com.tellebex.focus.focus.BaseRTUDevice
import com.tellebex.focus.focus.CHLDevice
import com.tellebex.focus.focus.CPTDevice
import com.tellebex.focus.focus.Connector
import com.tellebex.focus.focus.DailyScheduleRegisterValue
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.FCUDevice
import com.tellebex.focus.focus.FLXDevice
import com.tellebex.focus.focus.HUMDevice
import com.tellebex.focus.focus.HYDDevice
import com.tellebex.focus.focus.MUADevice
import com.tellebex.focus.focus.NCDevice
import com.tellebex.focus.focus.Register
import com.tellebex.focus.focus.TSTDevice
import com.tellebex.focus.focus.VAVDevice
import com.tellebex.focus.focus.WLCDevice
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.fusion.dispatch.DispatchQueue
import com.tellebex.fusion.dispatch.DispatchSemaphore
import com.tellebex.fusion.dispatch.wait
import com.tellebex.fusion.foundation.Date
import kotlin.reflect.KClass

/**
 * The constructor is protected, so instances come from fromDevice or from subclass constructors.
 */
open class DeviceAccessor protected constructor(val device: Device)
{
    companion object 
    {
        // Sentinel register name: when a step's register list contains it, the next step number
        // jumps to HOLDING_REGISTER_LAST_STEP_VALUE instead of step + 1.
        const val HOLDING_REGISTER_LAST_STEP = "!LastStep!"
        const val HOLDING_REGISTER_LAST_STEP_VALUE = 1000

        // The first matching branch wins, so if one device class extends another, the more
        // specific one must come first. Unknown types fall back to this base class and its
        // defaults.
        fun fromDevice(device: Device): DeviceAccessor 
        {
            return when (device) 
            {
                is BaseBRTUDevice ->
                {
                    BaseBRTUDeviceAccessor(device)
                }
                is BaseHPDevice ->
                {
                    BaseHPDeviceAccessor(device)
                }
                is BaseRTUDevice ->
                {
                    BaseRTUDeviceAccessor(device)
                }
                is BLRDevice ->
                {
                    BLRDeviceAccessor(device)
                }
                is CHLDevice ->
                {
                    CHLDeviceAccessor(device)
                }
                is CPTDevice ->
                {
                    CPTDeviceAccessor(device)
                }
                is FCUDevice ->
                {
                    FCUDeviceAccessor(device)
                }
                is FLXDevice ->
                {
                    FLXDeviceAccessor(device)
                }
                is HUMDevice ->
                {
                    HUMDeviceAccessor(device)
                }
                is HYDDevice ->
                {
                    HYDDeviceAccessor(device)
                }
                is MUADevice ->
                {
                    MUADeviceAccessor(device)
                }
                is NCDevice ->
                {
                    NCDeviceAccessor(device)
                }
                is TSTDevice ->
                {
                    TSTDeviceAccessor(device)
                }
                is VAVDevice ->
                {
                    VAVDeviceAccessor(device)
                }
                is WLCDevice ->
                {
                    WLCDeviceAccessor(device)
                }
                else -> DeviceAccessor(device)
            }
        }
    }
    /**
     * fragmentClass may be null and userInfo defaults to null; both are carried as given.
     */
    data class ConfigCategory(var name: String, var fragmentClass: KClass<out DeviceConfigCategoryFragment>?, var userInfo: Int? = null)
    enum class UnitQualifier
    {
        NONE,
        ON_OFF,
        OCCUPANCY,
        DAMPER_STATE,
        REVERSE_VALVE,
        HEAT_PUMP_STATE,
        LOCK_REASON,
        CURRENT_SEASON,
        COMMUNICATION,
        BACKUP_STATUS,
        PIPE_MODE,
        FAN_CALL,
        FAN_CALL_TWO_SPEED
    }
    enum class ContactQualifier
    {
        NONE,
        CLOSED,
        ON,
        OFF,
        YES,
        NO
    }
    /**
     * contactQualifier defaults to NONE. The default pollingRegisters never sets it.
     */
    data class PollingRegister(var name: String, var friendlyName: String?, var regNumber: Int, var units: Register.Units, var unitQualifier: UnitQualifier, var multiplier: Int, var contactQualifier: ContactQualifier = ContactQualifier.NONE)

    /**
     * Built as "<name> - <short type name> #<address>". An empty device name becomes "(Unnamed)",
     * and a null device type is passed to shortNameForType as -1.
     */
    val detailedName: String
        get()
        {
            val name = if (device.name.isEmpty()) "(Unnamed)" else device.name
            return "$name - ${Device.shortNameForType(device.type ?: -1)} #${device.address}"
        }

    /**
     * Same as detailedName without the device name part.
     */
    val shortName: String
        get()
        {
            return "${Device.shortNameForType(device.type ?: -1)} #${device.address}"
        }

    /***
     * Methods devices can override to customize polling, config, monitor, apply behaviour
     */

    /**
     * Override to list the config categories displayed on the config screen
     */
    open fun configCategories(level: String = "", levelOrder: Array<String> = arrayOf()) :  Array<ConfigCategory>
    {
        // The default lists no categories and ignores level and levelOrder.
        return arrayOf()
    }

    open fun willDisplayConfig()
    {

    }

    /***
     * Methods to override to customize config apply behaviour
     */

    /**
     * List all holding register names that should be written to the device when a user taps
     * apply on the configuration screen. This does not include overrides
     */
    open fun holdingRegistersForApply() : Array<String>
    {
        // By default every holding register name of the device is written on apply.
        return device.holdingRegisterNames
    }

    /***
     * Attempts to set date and time on the device using the given date and connector,
     *  return value indicates whether the command was successful
     *  default implementation returns false
     */
    open fun setDate(connector: Connector, date: Date): Boolean
    {
        // Returning false means the date was not set. Subclasses that support clock setting return
        // their own result.
        return false
    }

    /***
     * Methods to override to customize monitor screen behaviour
     */

    /**
     * Holding registers to populate config and to monitor override variables
     */

    open val holdingRegistersForOverride : Array<String>
        get() = arrayOf()

    /**
     * The default gives empty text for every index.
     */
    open fun formattedStatusText(index: Int): String
    {
        return ""
    }



    /**
     * Polling registers that are displayed on monitor, use this when the monitor polling set contains extra
     * variables or subsets the config polling set
     * default value is list of all input registers present in a device, ordered by register number
     */
    open val pollingRegisters : Array<PollingRegister>
        get()
    {
        // Recomputed on every access because this is a getter, so callers such as
        // friendlyPollingRegister rebuild the whole array each time.
        var result = arrayOf<PollingRegister>()
        device.inputRegisterNames.forEach {
            // Names whose inputRegister lookup returns null are skipped, so the result can be
            // shorter than inputRegisterNames.
            device.inputRegister(it)?.let { unit ->
                var unitQualifier = UnitQualifier.NONE
                // the fake communication register is shown as a communication status
                if (it == "Fake_Communication") {
                    unitQualifier = UnitQualifier.COMMUNICATION
                }
                result += PollingRegister(it, device.friendlyName(it), unit.info.regNumber, unit.info.units, unitQualifier, unit.info.multiplier)
            }
        }
        // Ascending by register number. The sort is stable, so entries with equal numbers keep the
        // order of inputRegisterNames.
        return result.sortedBy { it.regNumber }.toTypedArray()
    }

    /**
     * Linear search over the (possibly overridden) pollingRegisters. Returns the first match's
     * friendlyName, or null when the name is absent or its friendly name is null.
     */
    fun friendlyPollingRegister(name: String) : String?
    {
        val registers = pollingRegisters
        for(r in registers)
        {
            if(r.name == name)
            {
                return r.friendlyName
            }
        }
        return null
    }

    /**
     * List of available schedule slots on the device.
     */
    open val availableScheduleSlots : Array<Int>
        get()
    {
        // The default exposes a single schedule slot, numbered 0.
        return arrayOf(0)
    }

    /**
     * List of holding registers to poll
     */
    open val holdingRegistersToPoll : Array<String>
        get()
    {
        return arrayOf<String>(
            "DeviceType",
            "SoftVersion",
            "HardVersion",
            "DeviceName",
            "Password",
        )
    }

    /**
     * A value of 1 makes readAllHoldingRegisters do a single plain read. Any other value routes
     * through the staged reader.
     */
    open fun getNumberOfStages(): Int
    {
        return 1
    }
    /**
     * Used to indicate which holding registers should be read when the device is polled during the indicated step
     */
    open fun holdingRegistersForStep(connector: Connector, step: Int, stage: Int): Array<String>?
    {
        // Returning null ends the step chain for that stage successfully. Overrides must
        // eventually return null, or the chain in readHoldingRegistersForStep never ends.
        return null
    }

    fun readAllHoldingRegisters(connector: Connector, completionBlock: (Error?)->Unit)
    {
        val numberOfProgressSteps = getNumberOfStages()
        // Stage counts of 0 or below also take the staged path, where the loop is skipped and
        // completionBlock gets null.
        if (numberOfProgressSteps == 1)
            device.readHoldingRegisters(connector, completionBlock)
        else
            readHoldingRegistersInStages(connector, completionBlock)
    }

    private fun readHoldingRegistersInStages(connector: Connector, completionBlock: (Error?)->Unit)
    {
        // Runs on a newly created background queue, so completionBlock is invoked off the caller's
        // thread.
        DispatchQueue("readHoldingRegistersInStages").async {
            val semaphore = DispatchSemaphore(0)
            var error: Error? = null
            val numberOfProgressSteps = getNumberOfStages()
            var step = 0

            if (numberOfProgressSteps > 0)
            {
                do
                {
                    // The loop counter is passed as the stage, and every stage starts its step
                    // chain at 0. For 3 stages, stages 0, 1 and 2 are read strictly one after
                    // another.
                    readHoldingRegistersForStep(connector, 0, step) { err: Error? ->
                        if (err != null) error = err
                        semaphore.signal()
                    }
                    // Blocks this background thread until the stage's chain reports back, which
                    // keeps stages from overlapping.
                    wait(semaphore)
                    ++step
                }
                // The first error stops further stages and is the one handed to completionBlock.
                while (error == null && step < numberOfProgressSteps)
            }
            completionBlock(error)
        }
    }

    internal fun readHoldingRegistersForStep(connector: Connector, step: Int, stage: Int, completionBlock: (Error?)->Unit)
    {
        val holdingRegNames = holdingRegistersForStep(connector, step, stage)

        if (holdingRegNames == null)
        {
            completionBlock(null)
        }
        else
        {
            // Only names from holdingRegistersForStep are read. Each successful read triggers the
            // next step, so the steps of one stage run sequentially through nested callbacks.
            device.readHoldingRegisters(connector, holdingRegNames, true) { err: Error? ->
                if (err != null)
                    completionBlock(err)
                else
                {
                    // Example: step 0 reads its list and moves to step 1. If step 1's list
                    // contains the sentinel, the next call asks for step 1000, where the override
                    // is expected to return null.
                    var stepToUse = step + 1
                    if (holdingRegNames.contains(HOLDING_REGISTER_LAST_STEP))
                        stepToUse = HOLDING_REGISTER_LAST_STEP_VALUE
                    readHoldingRegistersForStep(connector, stepToUse, stage, completionBlock)
                }
            }
        }
    }

    /**
     * Returns a list of error strings, an empty array is returned when everything is OK
     */
    open fun validate() : Array<String>
    {
        // Each register flagged by the device adds the ve001 text followed by the quoted register
        // name.
        var result = arrayOf<String>()
        device.validateRegisterValues().forEach { regName ->
            val str: String = MainApplication.instance!!.getString(R.string.validation_xxx_ve001)
            result += "$str '$regName'"
        }

        val maxSchedule = device.MAXIMUM_NUMBER_OF_WEEKLY_ROUTINE_DAYS

        // Checks DailySchedule1 through DailyScheduleN. Missing registers, or values that are not
        // DailyScheduleRegisterValue, give a null consistency and are skipped.
        if (maxSchedule > 0) {
            for (i in 1..maxSchedule) {
                val scheStr = "DailySchedule$i"
                val daySchedule = device.holdingRegister(scheStr)?.value as? DailyScheduleRegisterValue
                val isConsistent = daySchedule?.value?.isConsistent()
                // Each inconsistent day adds its own copy of the ve002 text. For example, days 2
                // and 5 being inconsistent add two identical entries.
                if (isConsistent != null && !isConsistent) {
                    val str: String = MainApplication.instance!!.getString(R.string.validation_xxx_ve002)
                    result += str
                }
            }
        }

        return result
    }

    fun isLevel(requiredLevel: String, currentLevel: String, levelOrder: Array<String>) : Boolean
    {
        // An empty order grants every level.
        if(levelOrder.isEmpty())
            return true

        val requiredIndex = levelOrder.indexOf(requiredLevel)
        val currentLevelIndex = levelOrder.indexOf(currentLevel)
        // Both levels must appear in levelOrder, and the current one must sit at or after the
        // required one. With order [a, b, c], a required b and current c gives 2 >= 1, which is
        // true; current a gives 0 >= 1, which is false.
        return (requiredIndex != -1) && (currentLevelIndex != -1) && (currentLevelIndex >= requiredIndex)
    }

}
