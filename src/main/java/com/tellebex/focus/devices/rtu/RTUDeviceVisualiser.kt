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
import com.tellebex.fusion.foundation.DateComponents
import com.tellebex.fusion.foundation.DateFormatter
import com.tellebex.fusion.foundation.TimeZone

/**
 * Builds the table sections for BRTU and RTU controllers, picking the sections from which device
 * accessor matches. It also monitors the schedule clock registers.
 */
class RTUDeviceVisualiser(
    device: Device,
    associatedDevices: Array<Device>,
    delegate: DeviceVisualiserDelegate? = null
) : DeviceVisualiser(device, associatedDevices, delegate) {

    val dateFormatter = DateFormatter()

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

    init {
        layoutResId = R.layout.rtu

        // These are the registers read by dateComponentsFromRegisters. Keep this list in step with
        // that function when a clock register is added or renamed.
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
     * Rebuilt on each call. Every element binds to registers of the current device by name, and
     * device!! throws if the device is null.
     */
    override fun getSections(): Array<Section> {
        var sections = arrayOf<Section>()

        // Read once per getSections call. The status builders receive this Boolean, not the
        // connector, so a connection change is only picked up when the sections are built again.
        val connected = ConnectorManager.getDefaultConnector().state != Connector.State.OFFLINE
        // Throws if the application instance is not set. Every localized title and row label below
        // depends on it.
        val c = MainApplication.instance!!

        // BRTU
        val brtuAccessor = DeviceAccessor.fromDevice(
            device!!
        ) as? BaseBRTUDeviceAccessor
        // The BRTU and RTU blocks are tested independently. If both casts succeed, both sets of
        // sections are appended, BRTU first. If neither succeeds, an empty array is returned.
        if (brtuAccessor != null) {

            // Custom Sections
            sections += Section(
                title = c.getString(R.string.dev_visualiser_mathfunctions),
                isHidden = { device!! !is BRTUDevice },
                elements = arrayOf(
                    NameInputSignedElement {
                        // Each math row pairs an editable display-name register with its value
                        // register. The number in the register names must match the number of the
                        // hidden and updated helpers used with them.
                        it.nameBinding = StringRegisterWrapper(device!!, "DisplayMath1Name")
                        it.isHidden = brtuMathHidden1(brtuAccessor)
                        it.binding = SignedRegisterWrapper(device!!, "Math1", true)
                        it.onUpdated = brtuMathUpdated1(this@RTUDeviceVisualiser)
                    },
                    NameInputSignedElement {
                        it.nameBinding = StringRegisterWrapper(device!!, "DisplayMath2Name")
                        it.isHidden = brtuMathHidden2(brtuAccessor)
                        it.binding = SignedRegisterWrapper(device!!, "Math2", true)
                        it.onUpdated = brtuMathUpdated2(this@RTUDeviceVisualiser)
                    },
                    NameInputSignedElement {
                        it.nameBinding = StringRegisterWrapper(device!!, "DisplayMath3Name")
                        it.isHidden = brtuMathHidden3(brtuAccessor)
                        it.binding = SignedRegisterWrapper(device!!, "Math3", true)
                        it.onUpdated = brtuMathUpdated3(this@RTUDeviceVisualiser)
                    },
                    NameInputSignedElement {
                        it.nameBinding = StringRegisterWrapper(device!!, "DisplayMath4Name")
                        it.isHidden = brtuMathHidden4(brtuAccessor)
                        it.binding = SignedRegisterWrapper(device!!, "Math4", true)
                        it.onUpdated = brtuMathUpdated4(this@RTUDeviceVisualiser)
                    },
                    NameInputSignedElement {
                        it.nameBinding = StringRegisterWrapper(device!!, "DisplayMath5Name")
                        it.isHidden = brtuMathHidden5(brtuAccessor)
                        it.binding = SignedRegisterWrapper(device!!, "Math5", true)
                        it.onUpdated = brtuMathUpdated5(this@RTUDeviceVisualiser)
                    }
                )
            )

            // The last two rows are built without the connection state, unlike the first five.
            sections += Section(
                title = c.getString(R.string.dev_visualiser_status),
                isHidden = null,
                elements = arrayOf(
                    StringElement(init = brtuStatus1(c, connected, brtuAccessor, this)),
                    StringElement(init = brtuStatus2(c, connected, brtuAccessor, this)),
                    StringElement(init = brtuStatus3(c, connected, brtuAccessor, this)),
                    StringElement(init = brtuStatus4(c, connected, brtuAccessor, this)),
                    StringElement(init = brtuStatus5(c, connected, brtuAccessor, this)),
                    StringElement(init = brtuStatus6(c, brtuAccessor, this)),
                    StringElement(init = brtuStatus7(c, brtuAccessor, this))
                )
            )

            // One wrapper is shared by every zone status row, so all of them read the same
            // ZoneTemp binding.
            val zoneTempRegisterWrapper = SignedRegisterWrapper(device!!, "ZoneTemp", true)
            sections += Section(
                title = c.getString(R.string.dev_visualiser_zonestatus),
                isHidden = brtuZoneStatusVisible,
                elements = arrayOf(
                    SignedElement(init = brtuZoneStatus2(c, zoneTempRegisterWrapper, this)),
                    StringElement(init = brtuZoneStatus3(c, this, zoneTempRegisterWrapper)),
                    SignedElement(init = brtuZoneStatus4(c, this, zoneTempRegisterWrapper)),
                    StringElement(init = brtuZoneStatus5(c, this))
                )
            )

            // Two elements bind Cool1Override, one with a 0–100 editor and one with an off/on/auto
            // editor. Both write the same register.
            sections += Section(
                title = "Overrides",
                headerTitle = c.getString(R.string.dev_visualiser_deviceoverrides),
                isHidden = brtuOverridesVisible,
                elements = arrayOf(
                    SwitchTriStateOverrideElement(device!!, "ScheduleOverride", init = brtuOverrides2(c)),
                    SwitchTriStateOverrideElement(device!!, "FanOverride", init = brtuOverrides3(c)),
                    SwitchTriStateOverrideElement(
                        device!!,
                        "Heat4Override",
                        init = brtuOverrides4(c, brtuAccessor)
                    ),
                    BasicOver100OverrideElement(
                        device!!,
                        "Heat5Override",
                        init = brtuOverrides5(c, brtuAccessor)
                    ),

                    BasicOver100OverrideElement(
                        device!!,
                        "Cool1Override",
                        init = brtuOverrides6(c, brtuAccessor)
                    ),
                    SwitchTriStateOffOnAuto255OverrideElement(
                        device!!,
                        "Cool1Override",
                        init = brtuOverrides7(c, brtuAccessor)
                    ),
                    SwitchTriStateOverrideElement(
                        device!!,
                        "Cool2Override",
                        init = brtuOverrides8(c, brtuAccessor)
                    ),
                    SwitchTriStateOverrideElement(
                        device!!,
                        "Cool3Override",
                        init = brtuOverrides9(c, brtuAccessor)
                    ),
                    SwitchTriStateOverrideElement(
                        device!!,
                        "Cool4Override",
                        init = brtuOverrides10(c, brtuAccessor)
                    ),

                    SystemOverrideElement(device!!, "SystemOverride", init = brtuOverrides11(c, this))
                )
            )
        }

        // RTU
        val rtuAccessor = DeviceAccessor.fromDevice(
            device!!
        ) as? BaseRTUDeviceAccessor
        // Sections are appended in display order, so moving a += moves the section on screen.
        if (rtuAccessor != null) {

            // Custom Sections
            sections += Section(
                title = c.getString(R.string.dev_visualiser_deviceinfo),
                isHidden = null,
                elements = arrayOf(
                    StringElement(init = rtuDeviceInfo1(c, connected, this)),
                    StringElement(init = rtuDeviceInfo2(c, connected, this))
                )
            )

            sections += Section(
                title = c.getString(R.string.dev_visualiser_mathfunctions),
                isHidden = { device!! !is RTUDevice },
                elements = arrayOf(
                    NameInputSignedElement {
                        it.nameBinding = StringRegisterWrapper(device!!, "DisplayMath1Name")
                        it.isHidden = rtuMathHidden1(rtuAccessor)
                        it.binding = SignedRegisterWrapper(device!!, "Math1", true)
                        it.onUpdated = rtuMathUpdated1(this@RTUDeviceVisualiser)
                    },
                    NameInputSignedElement {
                        it.nameBinding = StringRegisterWrapper(device!!, "DisplayMath2Name")
                        it.isHidden = rtuMathHidden2(rtuAccessor)
                        it.binding = SignedRegisterWrapper(device!!, "Math2", true)
                        it.onUpdated = rtuMathUpdated2(this@RTUDeviceVisualiser)
                    },
                    NameInputSignedElement {
                        it.nameBinding = StringRegisterWrapper(device!!, "DisplayMath3Name")
                        it.isHidden = rtuMathHidden3(rtuAccessor)
                        it.binding = SignedRegisterWrapper(device!!, "Math3", true)
                        it.onUpdated = rtuMathUpdated3(this@RTUDeviceVisualiser)
                    },
                    NameInputSignedElement {
                        it.nameBinding = StringRegisterWrapper(device!!, "DisplayMath4Name")
                        it.isHidden = rtuMathHidden4(rtuAccessor)
                        it.binding = SignedRegisterWrapper(device!!, "Math4", true)
                        it.onUpdated = rtuMathUpdated4(this@RTUDeviceVisualiser)
                    },
                    NameInputSignedElement {
                        it.nameBinding = StringRegisterWrapper(device!!, "DisplayMath5Name")
                        it.isHidden = rtuMathHidden5(rtuAccessor)
                        it.binding = SignedRegisterWrapper(device!!, "Math5", true)
                        it.onUpdated = rtuMathUpdated5(this@RTUDeviceVisualiser)
                    }
                )
            )

            // The RTU status section has three more rows than the BRTU one, and the row builders
            // are numbered to match their positions.
            sections += Section(
                title = c.getString(R.string.dev_visualiser_status),
                isHidden = null,
                elements = arrayOf(
                    StringElement(init = rtuStatus1(c, connected, rtuAccessor, this)),
                    StringElement(init = rtuStatus2(c, connected, rtuAccessor, this)),
                    StringElement(init = rtuStatus3(c, connected, rtuAccessor, this)),
                    StringElement(init = rtuStatus4(c, connected, rtuAccessor, this)),
                    StringElement(init = rtuStatus5(c, connected, rtuAccessor, this)),
                    StringElement(init = rtuStatus6(c, rtuAccessor, this)),
                    StringElement(init = rtuStatus7(c, rtuAccessor, this)),
                    SignedElement(init = rtuStatus8(rtuAccessor, this)),
                    StringElement(init = rtuStatus9(c, rtuAccessor, connected, this)),
                    StringElement(init = rtuStatus10(c, rtuAccessor, connected, this))
                )
            )

            // Shared by the zone status rows
            val zoneTempRegisterWrapper = SignedRegisterWrapper(device!!, "ZoneTemp", true)

            // The argument order differs between rtuZoneStatus2 and rtuZoneStatus3, so keep each
            // builder's order when editing.
            sections += Section(
                title = c.getString(R.string.dev_visualiser_zonestatus),
                isHidden = rtuZoneStatusVisible,
                elements = arrayOf(
                    SignedElement(init = rtuZoneStatus2(c, this, zoneTempRegisterWrapper)),
                    StringElement(init = rtuZoneStatus3(c, zoneTempRegisterWrapper, this)),
                    SignedElement(init = rtuZoneStatus4(c, this, zoneTempRegisterWrapper)),
                    StringElement(init = rtuZoneStatus5(c, this))
                )
            )

            // Several registers are bound by more than one element with different editors.
            // BypassOverride has a 0–100 editor and a VFD editor that also takes DampDir and
            // BypassRange. DO5HeatOverride appears three times. Every element bound to one
            // register writes the same value.
            sections += Section(
                title = "Overrides",
                headerTitle = c.getString(R.string.dev_visualiser_deviceoverrides),
                isHidden = rtuOverridesVisible,
                elements = arrayOf(
                    SwitchTriStateOverrideElement(
                        device!!,
                        "ScheduleOverride",
                        init = rtuOverrides2(c)
                    ),
                    BasicOver100OverrideElement(
                        device!!,
                        "DO5HeatOverride",
                        init = rtuOverrides3(c, rtuAccessor)
                    ),
                    BasicOver100OverrideElement(
                        device!!,
                        "BypassOverride",
                        init = rtuOverrides4(c, rtuAccessor)
                    ),
                    BasicOver100VFDOverrideElement(
                        device!!,
                        "BypassOverride",
                        "DampDir",
                        "BypassRange",
                        init = rtuOverrides5(c, rtuAccessor)
                    ),
                    SwitchTriStateOverrideElement(
                        device!!,
                        "FanOverride",
                        init = rtuOverrides6(c, this, rtuAccessor)
                    ),
                    BasicOver100OverrideElement(
                        device!!,
                        "EconoOverride",
                        init = rtuOverrides7(c, rtuAccessor)
                    ),
                    SwitchTriStateOverrideElement(
                        device!!,
                        "DO4HeatOverride",
                        init = rtuOverrides8(c, rtuAccessor)
                    ),
                    BasicOver100OverrideElement(
                        device!!,
                        "AO1HeatOverride",
                        init = rtuOverrides9(c, rtuAccessor)
                    ),
                    BasicOver100OverrideElement(
                        device!!,
                        "DO5HeatOverride",
                        init = rtuOverrides10(c, rtuAccessor)
                    ),
                    SwitchOver100OverrideElement(
                        device!!,
                        "DO5HeatOverride",
                        init = rtuOverrides11(c, rtuAccessor)
                    ),

                    BasicOver100OverrideElement(
                        device!!,
                        "Cool1Override",
                        init = rtuOverrides12(c, rtuAccessor)
                    ),
                    SwitchTriStateOffOnAuto255OverrideElement(
                        device!!,
                        "Cool1Override",
                        init = rtuOverrides13(c, rtuAccessor)
                    ),
                    SwitchTriStateOverrideElement(
                        device!!,
                        "Cool2Override",
                        init = rtuOverrides14(c, rtuAccessor)
                    ),
                    SwitchTriStateOverrideElement(
                        device!!,
                        "Cool3Override",
                        init = rtuOverrides15(c, rtuAccessor)
                    ),
                    SwitchTriStateOverrideElement(
                        device!!,
                        "Cool4Override",
                        init = rtuOverrides16(c, rtuAccessor)
                    ),

                    SystemOverrideElement(device!!, "SystemOverride", init = rtuOverrides17(c, this))
                )
            )
        }

        return sections
    }

    /**
     * Builds the controller's clock from its schedule registers. A register that is absent, or
     * whose value is not a SignedRegisterValue, is skipped, and that field keeps whatever
     * DateComponents() starts with. A partly filled result is returned rather than an error.
     */
    private fun dateComponentsFromRegisters(): DateComponents {
        val c = DateComponents()

        (device!!.holdingRegister("TimeZone", true)?.value as? SignedRegisterValue)?.apply {
            // The register holds the GMT offset in whole hours shifted up by 12, so 12 means GMT
            // and 7 gives (7 - 12) * 3600 = -18000 seconds, five hours behind GMT.
            c.timeZone = TimeZone.fromSecondsFromGMT((value - 12) * 60 * 60)
        }
        (device!!.holdingRegister("ScheduleYears", true)?.value as? SignedRegisterValue)?.apply {
            // The register holds the year as an offset from 2000, so 2000 is added before storing
            // it.
            c.year = value + 2000
        }
        (device!!.holdingRegister("ScheduleMonths", true)?.value as? SignedRegisterValue)?.apply {
            c.month = value
        }
        (device!!.holdingRegister("ScheduleDayOfWeek", true)?.value as? SignedRegisterValue)?.apply {
            c.second = value
        }
        (device!!.holdingRegister("ScheduleDays", true)?.value as? SignedRegisterValue)?.apply {
            c.day = value
        }
        (device!!.holdingRegister("ScheduleHours", true)?.value as? SignedRegisterValue)?.apply {
            c.hour = value
        }
        (device!!.holdingRegister("ScheduleMinutes", true)?.value as? SignedRegisterValue)?.apply {
            c.minute = value
        }
        (device!!.holdingRegister("ScheduleSeconds", true)?.value as? SignedRegisterValue)?.apply {
            // This is read last among the clock registers, so its value is the one left in the
            // seconds field.
            c.second = value
        }

        return c
    }
}
