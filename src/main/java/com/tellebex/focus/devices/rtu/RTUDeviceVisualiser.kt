/*
 * Builds the table of sections shown for an RTU-family device, choosing a layout by casting the
 * device's accessor from DeviceAccessor.fromDevice to the BRTU or the RTU accessor type. Each
 * layout adds math-function, status, zone-status and override sections. Their rows bind to named
 * device registers through wrapper objects, and their visibility lambdas query the accessor, most
 * often its cooling mode. Most row behaviour is handed to helper callables that receive the
 * context, the accessor, the captured connection flag and this visualiser. The init block
 * registers eight clock and schedule holding registers, and dateComponentsFromRegisters turns
 * those same eight registers into a DateComponents value.
 */
package com.tellebex.focus.devices.rtu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.devices.DeviceVisualiser
import com.tellebex.focus.devices.DeviceVisualiserDelegate
import com.tellebex.focus.devices.base_brtu.BaseBRTUDeviceAccessor
import com.tellebex.focus.devices.base_rtu.BaseRTUDeviceAccessor
import com.tellebex.focus.focus.BRTUDevice
import com.tellebex.focus.focus.Connector
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.RTUDevice
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.BasicOver100OverrideElement
import com.tellebex.focus.utilities.BasicOver100VFDOverrideElement
import com.tellebex.focus.utilities.NameInputSignedElement
import com.tellebex.focus.utilities.SignedElement
import com.tellebex.focus.utilities.SignedRegisterWrapper
import com.tellebex.focus.utilities.StringRegisterWrapper
import com.tellebex.focus.utilities.SwitchOver100OverrideElement
import com.tellebex.focus.utilities.SwitchTriStateOffOnAuto255OverrideElement
import com.tellebex.focus.utilities.SwitchTriStateOverrideElement
import com.tellebex.focus.utilities.SystemOverrideElement
import com.tellebex.focus.utilities.StringGenerator
import com.tellebex.focus.utilities.formattedStringValue
import androidx.appcompat.content.res.AppCompatResources
import com.tellebex.fusion.foundation.DateComponents
import com.tellebex.fusion.foundation.DateFormatter
import com.tellebex.fusion.foundation.TimeZone

/**
 * The visualiser for RTU and BRTU devices. Its sections getter constructs new Section and element
 * objects on every read rather than caching them, so each read yields a fresh array built from the
 * current accessor and connector state.
 */
class RTUDeviceVisualiser(
    device: Device,
    associatedDevices: Array<Device>,
    delegate: DeviceVisualiserDelegate? = null
) : DeviceVisualiser(device, associatedDevices, delegate) {

    val dateFormatter = DateFormatter()

    /**
     * Override keys passed as the first argument to rtuOverrideInit, each alongside a label
     * resource. One key can label more than one row: OV_HeaterDO5 is used for both the
     * proportional and the switched DO5 heater rows, and OV_Cooler and OV_CoolerStage1 label two
     * rows bound to the same Cool1Override register.
     */
    companion object {
        const val OV_System = "System"
        const val OV_Fan = "Fan"
        const val OV_HeaterOut4 = "HeaterOut4"
        const val OV_DigitalOutput5 = "DigitalOutput5"
        const val OV_Cooler = "Cooler"
        const val OV_CoolerStage1 = "CoolerStage1"
        const val OV_CoolerStage2 = "CoolerStage2"
        const val OV_CoolerStage3 = "CoolerStage3"
        const val OV_CoolerStage4 = "CoolerStage4"
        const val OV_HeaterAO1 = "HeaterAO1"
        const val OV_HeaterDO5 = "HeaterDO5"
        const val OV_HeaterOut5 = "HeaterOut5"
        const val OV_HeaterDO4 = "HeaterDO4"
        const val OV_Bypass = "Bypass"
        const val OV_VFD = "VFD"
        const val OV_Economizer = "Economizer"
        const val OV_Occupancy = "Occupancy"
    }

    /**
     * Runs once per visualiser. It picks the RTU layout resource and adds to
     * monitoredHoldingRegisters the eight register names that dateComponentsFromRegisters reads.
     */
    init {
        layoutResId = R.layout.rtu

        // These names must match the keys looked up in dateComponentsFromRegisters exactly. A name
        // that differs in either place leaves the corresponding date field unset.
        monitoredHoldingRegisters.addAll(
            arrayOf(
                "TimeZone",
                "ScheduleYears",
                "ScheduleMonths",
                "ScheduleDayOfWeek",
                "ScheduleDays",
                "ScheduleHours",
                "ScheduleMinutes",
                "ScheduleSeconds"
            )
        )
    }

    /**
     * Starts from an empty array and appends sections in display order. The BRTU and RTU casts are
     * tested independently, so each block contributes only when its own cast succeeds. A device
     * whose accessor matches neither type yields an empty array.
     */
    override val sections: Array<Section> get() {
        // Declared var because += on a Kotlin array builds a new, longer array and reassigns it;
        // arrays themselves never grow.
        var sections = arrayOf<Section>()

        // Read once per getter call and captured by the lambdas below. Rows built here therefore
        // keep the connection state from when sections was last read rather than tracking later
        // changes. Any connector state other than OFFLINE counts as connected.
        val connected = ConnectorManager.getDefaultConnector().state != Connector.State.OFFLINE
        // Throws if the application instance has not been set. It is used for string and drawable
        // lookups and passed to the helper callables as their context.
        val c = MainApplication.instance!!

        // BRTU
        val brtuAccessor = DeviceAccessor.fromDevice(
            device!!
        ) as? BaseBRTUDeviceAccessor
        // BRTU layout: math functions, a status section with per-stage cooling rows, zone status,
        // and overrides.
        if (brtuAccessor != null) {

            // Custom Sections
            sections += Section(
                name = c.getString(R.string.dev_visualiser_mathfunctions),
                hidden = { device!! !is BRTUDevice },
                elements = arrayOf(
                    NameInputSignedElement {
                        // Each math row pairs an editable display-name register with a signed
                        // value register. Entry i of showMath(false) controls Math(i+1), so
                        // showMath must return at least five entries or the indexing in the fifth
                        // row throws. A row shows only while its entry is true.
                        it.nameBinding = StringRegisterWrapper(device!!, "DisplayMath1Name")
                        it.hidden = { !brtuAccessor.showMath(false)[0] }
                        it.binding = SignedRegisterWrapper(device!!, "Math1", true)
                        it.onUpdated = MathFunction1NameWriter(this@RTUDeviceVisualiser)
                    },
                    NameInputSignedElement {
                        it.nameBinding = StringRegisterWrapper(device!!, "DisplayMath2Name")
                        it.hidden = { !brtuAccessor.showMath(false)[1] }
                        it.binding = SignedRegisterWrapper(device!!, "Math2", true)
                        it.onUpdated = MathFunction2NameWriter(this@RTUDeviceVisualiser)
                    },
                    NameInputSignedElement {
                        it.nameBinding = StringRegisterWrapper(device!!, "DisplayMath3Name")
                        it.hidden = { !brtuAccessor.showMath(false)[2] }
                        it.binding = SignedRegisterWrapper(device!!, "Math3", true)
                        it.onUpdated = MathFunction3NameWriter(this@RTUDeviceVisualiser)
                    },
                    NameInputSignedElement {
                        it.nameBinding = StringRegisterWrapper(device!!, "DisplayMath4Name")
                        it.hidden = { !brtuAccessor.showMath(false)[3] }
                        it.binding = SignedRegisterWrapper(device!!, "Math4", true)
                        it.onUpdated = MathFunction4NameWriter(this@RTUDeviceVisualiser)
                    },
                    NameInputSignedElement {
                        it.nameBinding = StringRegisterWrapper(device!!, "DisplayMath5Name")
                        it.hidden = { !brtuAccessor.showMath(false)[4] }
                        it.binding = SignedRegisterWrapper(device!!, "Math5", true)
                        it.onUpdated = MathFunction5NameWriter(this@RTUDeviceVisualiser)
                    }
                )
            )

            // The section itself is never hidden (hidden = null); each row below decides its own
            // visibility.
            sections += Section(
                name = c.getString(R.string.dev_visualiser_status),
                hidden = null,
                elements = arrayOf(
                    StringElement(null) {
                        // Single-stage (mode 1) and analog (mode 5) cooling show here; modes 2 to 4
                        // show one row per stage below.
                        it.text = c.getString(R.string.dev_visualiser_status_cooling)
                        // When offline, the row stays visible whatever the mode and shows N/A.
                        // When online, it is hidden for modes 2 to 4, where the stage rows take
                        // over. For example, mode 3 online hides it, while mode 5 online shows it.
                        it.hidden = { connected && brtuAccessor.coolingMode in 2..4 }
                        // Offline state or a missing Stage1Cooling input register gives N/A before
                        // the mode is checked. Mode 5 appends a percent sign to the formatted
                        // register, so a formatted value of 40 shows as "40 %". Mode 1 uses
                        // CoolingStage1Text. Every other mode, including 0, shows N/A.
                        it.binding = StringGenerator {
                            val stage1 = device.inputRegister("Stage1Cooling")
                            when {
                                !connected || stage1 == null -> c.getString(R.string.generic_na)
                                brtuAccessor.coolingMode == 5 -> stage1.formattedStringValue + " %"
                                // CoolingStage1Text is constructed and invoked in one expression,
                                // so a new instance is created each time this branch of the
                                // binding runs.
                                brtuAccessor.coolingMode == 1 -> CoolingStage1Text(c, this@RTUDeviceVisualiser)()
                                else -> c.getString(R.string.generic_na)
                            }
                        }
                    },
                    StringElement(null, { CoolingStage1Section(c, connected, brtuAccessor, this@RTUDeviceVisualiser)(it) }),
                    StringElement(null, { CoolingStage2Section(c, connected, brtuAccessor, this@RTUDeviceVisualiser)(it) }),
                    StringElement(null, { CoolingStage3Section(c, connected, brtuAccessor, this@RTUDeviceVisualiser)(it) }),
                    StringElement(null, { CoolingStage4Section(c, connected, brtuAccessor, this@RTUDeviceVisualiser)(it) }),
                    StringElement(null, { HeatingOutput4Section(c, brtuAccessor, this@RTUDeviceVisualiser)(it) }),
                    StringElement(null, { HeatingOutput5Section(c, brtuAccessor, this@RTUDeviceVisualiser)(it) })
                )
            )

            // One wrapper around the signed ZoneTemp register is shared by the temperature,
            // setpoint and demand rows, so all three read the same binding object.
            val zoneTempRegisterWrapper = SignedRegisterWrapper(device!!, "ZoneTemp", true)
            // The whole section is hidden through ZoneStatusOffline. The occupancy row is the only
            // one here that does not take the shared zone temperature wrapper.
            sections += Section(
                name = c.getString(R.string.dev_visualiser_zonestatus),
                hidden = ZoneStatusOffline,
                elements = arrayOf(
                    SignedElement(null, { ZoneStatusTemp(c, zoneTempRegisterWrapper, this@RTUDeviceVisualiser)(it) }),
                    StringElement(null, { ZoneStatusSetpoints(c, this@RTUDeviceVisualiser, zoneTempRegisterWrapper)(it) }),
                    SignedElement(null, { ZoneStatusDemand(c, this@RTUDeviceVisualiser, zoneTempRegisterWrapper)(it) }),
                    StringElement(null, { ZoneStatusOccupancy(c, this@RTUDeviceVisualiser)(it) })
                )
            )

            // Each element gets the device, a register name and an init built by rtuOverrideInit
            // from an override key, a label and, for most rows, a condition lambda. Cool1Override
            // is bound twice: the percentage row's condition is coolingMode != 5 and the tri-state
            // row's is coolingMode !in 1..4, so for any mode at most one condition is false. Stage
            // conditions nest: in mode 3, the conditions for stages 1 to 3 are false and stage 4's
            // is true.
            sections += Section(
                tag = "Overrides",
                name = c.getString(R.string.dev_visualiser_deviceoverrides),
                hidden = OverridesDisconnected,
                elements = arrayOf(
                    SwitchTriStateOverrideElement(device!!, "ScheduleOverride", null, rtuOverrideInit(c, OV_Occupancy, R.string.dev_visualiser_deviceoverrides_schedule)),
                    SwitchTriStateOverrideElement(device!!, "FanOverride", null, rtuOverrideInit(c, OV_Fan, R.string.rtu_visualiser_override_fan) { !brtuAccessor.showFan }),
                    SwitchTriStateOverrideElement(
                        device!!,
                        "Heat4Override",
                        null, rtuOverrideInit(c, OV_HeaterOut4, R.string.brtu_visualiser_status_heatingout4, HeatingOutput4Hidden(brtuAccessor))
                    ),
                    BasicOver100OverrideElement(
                        device!!,
                        "Heat5Override",
                        null, rtuOverrideInit(c, OV_HeaterOut5, R.string.brtu_visualiser_status_heatingout5, AnalogOutput1Hidden(brtuAccessor))
                    ),

                    BasicOver100OverrideElement(
                        device!!,
                        "Cool1Override",
                        null, rtuOverrideInit(c, OV_Cooler, R.string.dev_visualiser_status_cooling) { brtuAccessor.coolingMode != 5 }
                    ),
                    SwitchTriStateOffOnAuto255OverrideElement(
                        device!!,
                        "Cool1Override",
                        null, rtuOverrideInit(c, OV_CoolerStage1, R.string.rtu_visualiser_status_coolingstage1) { brtuAccessor.coolingMode !in 1..4 }
                    ),
                    SwitchTriStateOverrideElement(
                        device!!,
                        "Cool2Override",
                        null, rtuOverrideInit(c, OV_CoolerStage2, R.string.rtu_visualiser_status_coolingstage2) { brtuAccessor.coolingMode !in 2..4 }
                    ),
                    SwitchTriStateOverrideElement(
                        device!!,
                        "Cool3Override",
                        null, rtuOverrideInit(c, OV_CoolerStage3, R.string.rtu_visualiser_status_coolingstage3) { brtuAccessor.coolingMode !in 3..4 }
                    ),
                    SwitchTriStateOverrideElement(
                        device!!,
                        "Cool4Override",
                        null, rtuOverrideInit(c, OV_CoolerStage4, R.string.rtu_visualiser_status_coolingstage4) { brtuAccessor.coolingMode != 4 }
                    ),

                    SystemOverrideElement(device!!, "SystemOverride", null, rtuOverrideInit(c, OV_System, R.string.dev_visualiser_deviceoverrides_system))
                )
            )
        }

        // RTU
        val rtuAccessor = DeviceAccessor.fromDevice(
            device!!
        ) as? BaseRTUDeviceAccessor
        // RTU layout: a device-info section with date and time rows comes first, followed by math,
        // status, zone status and override sections.
        if (rtuAccessor != null) {

            // Custom Sections
            sections += Section(
                name = c.getString(R.string.dev_visualiser_deviceinfo),
                hidden = null,
                elements = arrayOf(
                    StringElement(null, { DeviceInfoDateElement(c, connected, this@RTUDeviceVisualiser)(it) }),
                    StringElement(null, { DeviceInfoTimeElement(c, connected, this@RTUDeviceVisualiser)(it) })
                )
            )

            // The same five math rows as the BRTU block, but visibility comes from the
            // MathFunctionNHidden callables over the RTU accessor. The section is hidden unless
            // the device is an RTUDevice.
            sections += Section(
                name = c.getString(R.string.dev_visualiser_mathfunctions),
                hidden = { device!! !is RTUDevice },
                elements = arrayOf(
                    NameInputSignedElement {
                        it.nameBinding = StringRegisterWrapper(device!!, "DisplayMath1Name")
                        it.hidden = MathFunction1Hidden(rtuAccessor)
                        it.binding = SignedRegisterWrapper(device!!, "Math1", true)
                        it.onUpdated = MathFunction1NameWriter(this@RTUDeviceVisualiser)
                    },
                    NameInputSignedElement {
                        it.nameBinding = StringRegisterWrapper(device!!, "DisplayMath2Name")
                        it.hidden = MathFunction2Hidden(rtuAccessor)
                        it.binding = SignedRegisterWrapper(device!!, "Math2", true)
                        it.onUpdated = MathFunction2NameWriter(this@RTUDeviceVisualiser)
                    },
                    NameInputSignedElement {
                        it.nameBinding = StringRegisterWrapper(device!!, "DisplayMath3Name")
                        it.hidden = MathFunction3Hidden(rtuAccessor)
                        it.binding = SignedRegisterWrapper(device!!, "Math3", true)
                        it.onUpdated = MathFunction3NameWriter(this@RTUDeviceVisualiser)
                    },
                    NameInputSignedElement {
                        it.nameBinding = StringRegisterWrapper(device!!, "DisplayMath4Name")
                        it.hidden = MathFunction4Hidden(rtuAccessor)
                        it.binding = SignedRegisterWrapper(device!!, "Math4", true)
                        it.onUpdated = MathFunction4NameWriter(this@RTUDeviceVisualiser)
                    },
                    NameInputSignedElement {
                        it.nameBinding = StringRegisterWrapper(device!!, "DisplayMath5Name")
                        it.hidden = MathFunction5Hidden(rtuAccessor)
                        it.binding = SignedRegisterWrapper(device!!, "Math5", true)
                        it.onUpdated = MathFunction5NameWriter(this@RTUDeviceVisualiser)
                    }
                )
            )

            // Status rows in display order: overall cooling, four cooling stages, DO4 and AO1
            // heating, auxiliary input 4 as a signed value, DO5 heating and the DO5 exhaust fan.
            // Only the cooling rows and the two DO5 rows receive the connection flag.
            sections += Section(
                name = c.getString(R.string.dev_visualiser_status),
                hidden = null,
                elements = arrayOf(
                    StringElement(null, { CoolingStatusInit(c, connected, rtuAccessor, this@RTUDeviceVisualiser)(it) }),
                    StringElement(null, { RTUCoolingStage1Section(c, connected, rtuAccessor, this@RTUDeviceVisualiser)(it) }),
                    StringElement(null, { RTUCoolingStage2Section(c, connected, rtuAccessor, this@RTUDeviceVisualiser)(it) }),
                    StringElement(null, { RTUCoolingStage3Section(c, connected, rtuAccessor, this@RTUDeviceVisualiser)(it) }),
                    StringElement(null, { RTUCoolingStage4Section(c, connected, rtuAccessor, this@RTUDeviceVisualiser)(it) }),
                    StringElement(null, { StatusHeatingDo4Setup(c, rtuAccessor, this@RTUDeviceVisualiser)(it) }),
                    StringElement(null, { StatusHeatingAo1Setup(c, rtuAccessor, this@RTUDeviceVisualiser)(it) }),
                    SignedElement(null, { AuxiliaryInput4Setup(rtuAccessor, this@RTUDeviceVisualiser)(it) }),
                    StringElement(null, { StatusHeatingDo5Setup(c, rtuAccessor, connected, this@RTUDeviceVisualiser)(it) }),
                    StringElement(null, { ExhaustFanDO5StatusInit(c, rtuAccessor, connected, this@RTUDeviceVisualiser)(it) })
                )
            )

            // Shared by the zone status rows
            val zoneTempRegisterWrapper = SignedRegisterWrapper(device!!, "ZoneTemp", true)

            // The zone section is hidden through ZoneOnlineHidden. Unlike the BRTU layout, the
            // setpoint and demand rows are configured inline here.
            sections += Section(
                name = c.getString(R.string.dev_visualiser_zonestatus),
                hidden = ZoneOnlineHidden,
                elements = arrayOf(
                    SignedElement(null, { ZoneTempSetup(c, this@RTUDeviceVisualiser, zoneTempRegisterWrapper)(it) }),
                    StringElement(null) {
                        // The setpoints row shows a thermostat icon, takes its text from
                        // ZoneSetpointsText over the shared zone temperature wrapper, and runs
                        // ZoneSetpointsClick with this visualiser when selected.
                        it.icon = AppCompatResources.getDrawable(c, R.drawable.ic_thermostat)
                        it.text = c.getString(R.string.dev_visualiser_zonestatus_setpoints)
                        it.binding = StringGenerator(ZoneSetpointsText(c, zoneTempRegisterWrapper, this@RTUDeviceVisualiser))
                        it.onSelect = ZoneSetpointsClick(this@RTUDeviceVisualiser)
                    },
                    SignedElement(null) {
                        it.text = c.getString(R.string.dev_visualiser_zonestatus_demand)
                        // Demand visibility is derived from the shared zone temperature wrapper,
                        // so it follows the same register as the temperature row.
                        it.hidden = ZoneTempHidden(zoneTempRegisterWrapper)
                        it.binding = SignedRegisterWrapper(device, "Demand", true)
                    },
                    StringElement(null, { ZoneStatusOccupancy(c, this@RTUDeviceVisualiser)(it) })
                )
            )

            // DO5HeatOverride is bound by three rows (exhaust fan, proportional heater, switched
            // heater), and BypassOverride by two (a plain percentage row and a VFD variant that
            // also takes DampDir and BypassRange). Which of these a user sees depends on each
            // row's condition. The proportional DO5 heater row's condition is true when the DO5
            // heating status is hidden or the output is not proportional. The cooling rows follow
            // the same mode rules as the BRTU block.
            sections += Section(
                tag = "Overrides",
                name = c.getString(R.string.dev_visualiser_deviceoverrides),
                hidden = OverridesDisconnected,
                elements = arrayOf(
                    SwitchTriStateOverrideElement(
                        device!!,
                        "ScheduleOverride",
                        null, rtuOverrideInit(c, OV_Occupancy, R.string.dev_visualiser_deviceoverrides_schedule)
                    ),
                    BasicOver100OverrideElement(
                        device!!,
                        "DO5HeatOverride",
                        null, rtuOverrideInit(c, OV_DigitalOutput5, R.string.rtu_visualiser_status_exhaustfando5, ExhaustFanDO5Hidden(rtuAccessor))
                    ),
                    BasicOver100OverrideElement(
                        device!!,
                        "BypassOverride",
                        null, { BypassOverrideInit(c, rtuAccessor)(it) }
                    ),
                    BasicOver100VFDOverrideElement(
                        device!!,
                        "BypassOverride",
                        "DampDir",
                        "BypassRange",
                        null, { VfdOverrideInit(c, rtuAccessor)(it) }
                    ),
                    SwitchTriStateOverrideElement(
                        device!!,
                        "FanOverride",
                        null, { FanOverrideInit(c, this@RTUDeviceVisualiser, rtuAccessor)(it) }
                    ),
                    BasicOver100OverrideElement(
                        device!!,
                        "EconoOverride",
                        null, { EconomizerOverrideInit(c, rtuAccessor)(it) }
                    ),
                    SwitchTriStateOverrideElement(
                        device!!,
                        "DO4HeatOverride",
                        null, { HeaterDO4OverrideInit(c, rtuAccessor)(it) }
                    ),
                    BasicOver100OverrideElement(
                        device!!,
                        "AO1HeatOverride",
                        null, { HeaterAO1OverrideInit(c, rtuAccessor)(it) }
                    ),
                    BasicOver100OverrideElement(
                        device!!,
                        "DO5HeatOverride",
                        null, rtuOverrideInit(c, OV_HeaterDO5, R.string.rtu_visualiser_status_heatingdo5) { StatusHeatingDo5Hidden(rtuAccessor)() || !rtuAccessor.isDigitalOutput5Proportional }
                    ),
                    SwitchOver100OverrideElement(
                        device!!,
                        "DO5HeatOverride",
                        null, rtuOverrideInit(c, OV_HeaterDO5, R.string.rtu_visualiser_status_heatingdo5, DigitalOutput5Override(rtuAccessor))
                    ),

                    BasicOver100OverrideElement(
                        device!!,
                        "Cool1Override",
                        null, rtuOverrideInit(c, OV_Cooler, R.string.dev_visualiser_status_cooling) { rtuAccessor.coolingMode != 5 }
                    ),
                    SwitchTriStateOffOnAuto255OverrideElement(
                        device!!,
                        "Cool1Override",
                        null, rtuOverrideInit(c, OV_CoolerStage1, R.string.rtu_visualiser_status_coolingstage1) { rtuAccessor.coolingMode !in 1..4 }
                    ),
                    SwitchTriStateOverrideElement(
                        device!!,
                        "Cool2Override",
                        null, rtuOverrideInit(c, OV_CoolerStage2, R.string.rtu_visualiser_status_coolingstage2) { rtuAccessor.coolingMode !in 2..4 }
                    ),
                    SwitchTriStateOverrideElement(
                        device!!,
                        "Cool3Override",
                        null, rtuOverrideInit(c, OV_CoolerStage3, R.string.rtu_visualiser_status_coolingstage3) { rtuAccessor.coolingMode !in 3..4 }
                    ),
                    SwitchTriStateOverrideElement(
                        device!!,
                        "Cool4Override",
                        null, rtuOverrideInit(c, OV_CoolerStage4, R.string.rtu_visualiser_status_coolingstage4) { rtuAccessor.coolingMode != 4 }
                    ),

                    SystemOverrideElement(device!!, "SystemOverride", null, rtuOverrideInit(c, OV_System, R.string.dev_visualiser_deviceoverrides_system))
                )
            )
        }

        // Sections come back in the order appended: any BRTU sections first, then any RTU
        // sections.
        return sections
    }

    /**
     * Builds a DateComponents from the device's clock registers, passing true as the second
     * argument of each lookup. A register that is missing, or whose value is not a
     * SignedRegisterValue, leaves the matching field as DateComponents initialised it. Callers can
     * therefore receive partly filled components.
     */
    internal fun dateComponentsFromRegisters(): DateComponents {
        val c = DateComponents()

        (device!!.holdingRegister("TimeZone", true)?.value as? SignedRegisterValue)?.apply {
            // The register stores the hour offset shifted by 12. A value of 7 gives (7 - 12) * 60
            // * 60 = -18000 seconds, five hours behind GMT, and a value of 12 gives GMT itself.
            c.timeZone = TimeZone.fromSecondsFromGMT((value - 12) * 60 * 60)
        }
        (device!!.holdingRegister("ScheduleYears", true)?.value as? SignedRegisterValue)?.apply {
            // The register holds years counted from 2000, so a stored value of n becomes year 2000
            // + n.
            c.year = value + 2000
        }
        (device!!.holdingRegister("ScheduleMonths", true)?.value as? SignedRegisterValue)?.apply {
            // The month is copied as stored, with no offset applied, unlike weekday.
            c.month = value
        }
        (device!!.holdingRegister("ScheduleDayOfWeek", true)?.value as? SignedRegisterValue)?.apply {
            // The register is treated as zero-based while DateComponents receives value + 1, so a
            // stored 0 becomes weekday 1 and a stored 6 becomes 7.
            c.weekday = value + 1
        }
        (device!!.holdingRegister("ScheduleDays", true)?.value as? SignedRegisterValue)?.apply {
            // Day, hour, minute and second are copied unchanged from their registers, without any
            // range check.
            c.day = value
        }
        (device!!.holdingRegister("ScheduleHours", true)?.value as? SignedRegisterValue)?.apply {
            c.hour = value
        }
        (device!!.holdingRegister("ScheduleMinutes", true)?.value as? SignedRegisterValue)?.apply {
            c.minute = value
        }
        (device!!.holdingRegister("ScheduleSeconds", true)?.value as? SignedRegisterValue)?.apply {
            c.second = value
        }

        // Fields are filled independently, so a failure to read one register does not stop the
        // others from being set.
        return c
    }
}
