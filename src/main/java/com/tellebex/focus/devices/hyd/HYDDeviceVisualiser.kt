/*
 * Builds the table of sections shown for a HYD device and turns the device's clock holding
 * registers into date components. Each read of the sections property builds a fresh array of
 * sections. Every element is a thin wrapper that hands its element to a helper object. The
 * connector's online state is read once per build and passed to the date, time and domestic tank
 * helpers. The init block adds the clock register names to the base visualiser's monitored holding
 * registers, and dateComponentsFromRegisters reads those same names with liveValue = true.
 */
package com.tellebex.focus.devices.hyd

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.devices.DeviceVisualiser
import com.tellebex.focus.devices.DeviceVisualiserDelegate
import com.tellebex.focus.focus.Connector
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.HYDDevice
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.table.Element
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.DivertingValveOverrideElement
import com.tellebex.focus.utilities.HYDCompressorOldOverrideElement
import com.tellebex.focus.utilities.HYDCompressorOverrideElement
import com.tellebex.focus.utilities.NameInputSignedElement
import com.tellebex.focus.utilities.SignedElement
import com.tellebex.focus.utilities.SignedRegisterWrapper
import com.tellebex.focus.utilities.StringRegisterWrapper
import com.tellebex.focus.utilities.SwitchOver100OverrideElement
import com.tellebex.focus.utilities.SwitchTriStateOffOnAutoOverrideElement
import com.tellebex.fusion.foundation.DateComponents
import com.tellebex.fusion.foundation.DateFormatter
import com.tellebex.fusion.foundation.TimeZone

/**
 * The constructor takes a HYDDevice rather than any Device and passes it to DeviceVisualiser. The
 * sections getter also needs DeviceAccessor.fromDevice to return a HYDDeviceAccessor for that
 * device; otherwise it returns no sections.
 */
class HYDDeviceVisualiser(device: HYDDevice, associatedDevices: Array<Device>, delegate: DeviceVisualiserDelegate? = null): DeviceVisualiser(device, associatedDevices, delegate) {
    val dateFormatter = DateFormatter()

    init {
        // The layout resource is set on the base class in the init block, so it is already in
        // place on any visualiser built from this constructor.
        super.layoutResId = R.layout.hyd
        // These eight names must match exactly the names that dateComponentsFromRegisters looks
        // up. If a name is renamed in only one place, the matching date field keeps its
        // DateComponents default.
        this.monitoredHoldingRegisters.addAll(arrayOf("TimeZone", "TimeSetYear", "TimeSetMonth",
            "TimeSetWeekday", "TimeSetDay", "TimeSetHours", "TimeSetMinutes", "TimeSetSeconds"))
    }

    /**
     * This is a computed getter with no cache. Each access builds new Section and element objects
     * and runs every helper constructor again. If the accessor is missing or is not a
     * HYDDeviceAccessor, the result is an empty array, not an error.
     */
    override val sections: Array<Section> get() {
        var sections = arrayOf<Section>()

        // Any state other than OFFLINE counts as online. The value is captured when the sections
        // are built, so elements that were given it reflect a later connector change only after
        // sections is read again.
        val online = ConnectorManager.defaultConnector.state != Connector.State.OFFLINE
        // The !! throws a NullPointerException if the application instance has not been set, so
        // sections must not be read before then.
        val mainApplication = MainApplication.instance!!

        // Both casts are safe calls that return null on failure. If either fails, neither let
        // block runs and none of the seven sections is added.
        DeviceAccessor.fromDevice(this.device)?.let { accessor ->
            (accessor as? HYDDeviceAccessor)?.let { accessor ->

                // region DEVICE INFO
                val deviceInfoSection = Section(
                    name = mainApplication.getString(R.string.dev_visualiser_deviceinfo),
                    elements = arrayOf(
                        StringElement { DeviceInfoDateElement(mainApplication, this@HYDDeviceVisualiser, online).invoke(it) },
                        StringElement { DeviceInfoTimeElement(mainApplication, this@HYDDeviceVisualiser, online).invoke(it) }
                    )
                )
                // endregion

                // region MATH FUNCTIONS
                val mathFunctionsSection = Section(
                    name = mainApplication.getString(R.string.dev_visualiser_mathfunctions),
                    hidden = { this.device !is HYDDevice },
                    elements = let {
                        // Each math slot pairs a name register (DisplayMathNName) with a value
                        // register (MathN) on the same device. Visibility comes from an
                        // accessor-based predicate, and edits go through a write handler that
                        // holds the visualiser. The five slots differ only in their index, so
                        // adding a slot means changing all four bindings together.
                        val s11 = NameInputSignedElement { element ->
                            element.nameBinding = StringRegisterWrapper(device = this@HYDDeviceVisualiser.device, registerName = "DisplayMath1Name")
                            element.hidden = DisplayMath1Hidden(accessor = accessor)
                            element.binding = SignedRegisterWrapper(this@HYDDeviceVisualiser.device, "Math1")
                            element.onUpdated = DisplayMath1Write(visualiser = this@HYDDeviceVisualiser)
                        }

                        val s12 = NameInputSignedElement { element ->
                            element.nameBinding = StringRegisterWrapper(device = this@HYDDeviceVisualiser.device, registerName = "DisplayMath2Name")
                            element.hidden = DisplayMath2Hidden(accessor = accessor)
                            element.binding = SignedRegisterWrapper(this@HYDDeviceVisualiser.device, "Math2")
                            element.onUpdated = DisplayMath2Write(visualiser = this@HYDDeviceVisualiser)
                        }

                        val s13 = NameInputSignedElement { element ->
                            element.nameBinding = StringRegisterWrapper(device = this@HYDDeviceVisualiser.device, registerName = "DisplayMath3Name")
                            element.hidden = DisplayMath3Hidden(accessor = accessor)
                            element.binding = SignedRegisterWrapper(this@HYDDeviceVisualiser.device, "Math3")
                            element.onUpdated = DisplayMath3Write(visualiser = this@HYDDeviceVisualiser)
                        }

                        val s14 = NameInputSignedElement { element ->
                            element.nameBinding = StringRegisterWrapper(device = this@HYDDeviceVisualiser.device, registerName = "DisplayMath4Name")
                            element.hidden = DisplayMath4Hidden(accessor = accessor)
                            element.binding = SignedRegisterWrapper(this@HYDDeviceVisualiser.device, "Math4")
                            element.onUpdated = DisplayMath4Write(visualiser = this@HYDDeviceVisualiser)
                        }

                        val s15 = NameInputSignedElement { element ->
                            element.nameBinding = StringRegisterWrapper(device = this@HYDDeviceVisualiser.device, registerName = "DisplayMath5Name")
                            element.hidden = DisplayMath5Hidden(accessor = accessor)
                            element.binding = SignedRegisterWrapper(this@HYDDeviceVisualiser.device, "Math5")
                            element.onUpdated = DisplayMath5Write(visualiser = this@HYDDeviceVisualiser)
                        }

                        // The order of this array sets the order of the rows in the math section:
                        // Math1 to Math5.
                        arrayOf<Element>(s11, s12, s13, s14, s15)
                    }
                )
                // endregion

                // region INPUTS
                val section2 = Section(
                    name = mainApplication.getString(R.string.dev_visualiser_inputs),
                    elements = arrayOf(
                        SignedElement { OutsideAirTempElement(mainApplication, this@HYDDeviceVisualiser).invoke(it) },
                        StringElement { DualEnergyElement(mainApplication, accessor, this@HYDDeviceVisualiser).invoke(it) },
                        StringElement { ZoneDemandCirc2Element(mainApplication, accessor, this@HYDDeviceVisualiser).invoke(it) },
                        SignedElement { GeoSupplyTemperatureElement(mainApplication, this@HYDDeviceVisualiser, accessor).invoke(it) },
                        SignedElement { GeoReturnTemperatureInput(mainApplication, this@HYDDeviceVisualiser, accessor).invoke(it) },
                        SignedElement { Circ3RequestInput(mainApplication, this@HYDDeviceVisualiser, accessor).invoke(it) },
                    )
                )
                // endregion

                // region SETPOINTS
                val setpointsSection = Section(
                    name = mainApplication.getString(R.string.hyd_visualiser_setpoints),
                    elements = arrayOf(
                        StringElement { DomesticTankSetup(mainApplication, accessor, this@HYDDeviceVisualiser, online).invoke(it) },
                        SignedElement { BufferTankSetup(mainApplication, this@HYDDeviceVisualiser, accessor).invoke(it) },
                        StringElement { TankSetup(mainApplication, accessor, this@HYDDeviceVisualiser).invoke(it) },
                        StringElement { HotDeckSetup(mainApplication, accessor, this@HYDDeviceVisualiser).invoke(it) },
                        SignedElement { ColdDeckSetup(mainApplication, this@HYDDeviceVisualiser, accessor).invoke(it) },
                        StringElement { HYDDeviceVisualiserSetpointsSection(mainApplication, accessor, this@HYDDeviceVisualiser).invoke(it) },
                    )
                )
                // endregion

                // region REVERSING VALVE
                val reversingValveSection = Section(
                    name = mainApplication.getString(R.string.hyd_visualiser_reversingvalve),
                    hidden = ReversingValveHidden(accessor = accessor),
                    elements = arrayOf(
                        StringElement { ReversingValveSectionConfig(mainApplication, this@HYDDeviceVisualiser).invoke(it) }
                    )
                )
                // endregion

                // region STATUS
                val statusSection = Section(
                    name = mainApplication.getString(R.string.dev_visualiser_status),
                    elements = arrayOf(
                        StringElement { HYDDeviceVisualiserStatusSection(mainApplication, this@HYDDeviceVisualiser).invoke(it) }
                    )
                )
                // endregion

                // region DEVICE OVERRIDES
                val elements = arrayOf<Element>(
                    (SwitchTriStateOffOnAutoOverrideElement(device = this.device, overrideType = "ScheduleOverride") { OverrideOccupancy(mainApplication).invoke(it) }),
                    (HYDCompressorOldOverrideElement(device = this.device, registerName = "CompressorOverride") { OverrideCompressorOld(mainApplication, accessor, this@HYDDeviceVisualiser).invoke(it) }),
                    (HYDCompressorOverrideElement(device = this.device, registerName = "CompressorOverride") { OverrideCompressor(mainApplication, accessor, this@HYDDeviceVisualiser).invoke(it) }),
                    (SwitchTriStateOffOnAutoOverrideElement(device = this.device, overrideType = "Pumps12Override") { OverrideCirculators12(mainApplication, accessor).invoke(it) }),
                    (SwitchTriStateOffOnAutoOverrideElement(device = this.device, overrideType = "Pump3ZonesOverride") { OverrideCirculator3Zones(mainApplication, accessor).invoke(it) }),
                    (SwitchTriStateOffOnAutoOverrideElement(device = this.device, overrideType = "Pump4BoilerOverride") { OverrideCirculator4Boiler(mainApplication, accessor).invoke(it) }),
                    (SwitchOver100OverrideElement(device = this.device, registerName = "AuxiliaryHeatOverride") { OverrideAuxiliaryHeat(mainApplication, accessor).invoke(it) }),
                    (SwitchTriStateOffOnAutoOverrideElement(device = this.device, overrideType = "Compressor1Override") { Compressor1Override(mainApplication, accessor).invoke(it) }),
                    (SwitchTriStateOffOnAutoOverrideElement(device = this.device, overrideType = "Compressor2Override") { Compressor2Override(mainApplication, accessor).invoke(it) }),
                    (SwitchTriStateOffOnAutoOverrideElement(device = this.device, overrideType = "Compressor1PumpsOverride") { OverrideCirculators1A1B(mainApplication, accessor).invoke(it) }),
                    (SwitchTriStateOffOnAutoOverrideElement(device = this.device, overrideType = "Compressor2PumpsOverride") { OverrideCirculators2A2B(mainApplication, accessor).invoke(it) }),
                    (SwitchTriStateOffOnAutoOverrideElement(device = this.device, overrideType = "Pump3Override") { OverrideCirculator3(mainApplication, accessor).invoke(it) }),
                    (SwitchTriStateOffOnAutoOverrideElement(device = this.device, overrideType = "Pump4Override") { OverrideCirculator4(mainApplication, accessor).invoke(it) }),
                    (SwitchTriStateOffOnAutoOverrideElement(device = this.device, overrideType = "Pump5Override") { OverrideCirculator5(mainApplication, accessor).invoke(it) }),
                    (DivertingValveOverrideElement(device = this.device, registerName = "DivertingValveOverride") { OverrideDivertingValve(mainApplication, accessor).invoke(it) }),
                    (SwitchOver100OverrideElement(device = this.device, registerName = "AuxiliaryHeatOverride") { OverrideBoiler1(mainApplication, accessor).invoke(it) }),
                    (SwitchTriStateOffOnAutoOverrideElement(device = this.device, overrideType = "Pump4BoilerOverride") { OverrideBoiler2(mainApplication, accessor).invoke(it) }),
                    (SwitchTriStateOffOnAutoOverrideElement(device = this.device, overrideType = "Pumps12Override") { OverrideCirculator1(mainApplication, accessor).invoke(it) }),
                    (SwitchTriStateOffOnAutoOverrideElement(device = this.device, overrideType = "Pump3Override") { OverrideCirculator2(mainApplication, accessor).invoke(it) }),
                    (SwitchTriStateOffOnAutoOverrideElement(device = this.device, overrideType = "Valve1Override") { OverrideValve1(mainApplication, accessor).invoke(it) }),
                    (SwitchTriStateOffOnAutoOverrideElement(device = this.device, overrideType = "Valve2Override") { OverrideValve2(mainApplication, accessor).invoke(it) }),
                )
                // The first argument "Overrides" is separate from the localized title.
                // ConnectorOfflineHidden is passed with the elements array in the same call.
                val overridesSection = Section("Overrides", mainApplication.getString(R.string.dev_visualiser_deviceoverrides), ConnectorOfflineHidden, elements)
                // endregion
                sections += deviceInfoSection
                // The order of these appends sets the order of the sections: device info, math
                // functions, inputs, setpoints, reversing valve, status, then overrides. All seven
                // are always appended together, because hiding is left to each section's hidden
                // predicate rather than left out of the array.
                sections += mathFunctionsSection
                sections += section2
                sections += setpointsSection
                sections += reversingValveSection
                sections += statusSection
                sections += overridesSection
            }
        }

        // Returns the array built above, or the empty initial array when the accessor checks
        // failed.
        return sections
    }

    /**
     * Reads each clock register live and copies its value into a new DateComponents. A register
     * that is missing, or whose value is not a SignedRegisterValue, is skipped, so that field
     * stays at its default and the others are still filled.
     */
    fun dateComponentsFromRegisters(): DateComponents {
        val dc = DateComponents()

        (device.holdingRegister(name = "TimeZone", liveValue = true)?.value as? SignedRegisterValue)?.let {
            // The TimeZone register holds a whole-hour offset biased by 12. A value of 12 gives 0
            // seconds, which is GMT. A value of 17 gives 60*60*5 = 18000 seconds. A value of 7
            // gives -18000 seconds. Only whole hours can be expressed.
            dc.timeZone = TimeZone.fromSecondsFromGMT(60 * 60 * (it.value - 12))
        }

        (device.holdingRegister(name = "TimeSetYear", liveValue = true)?.value as? SignedRegisterValue)?.let {
            // The year is stored as an offset from 2000, so a register value of 24 becomes 2024.
            // Values of 100 or more give years past 2099.
            dc.year = 2000 + it.value
        }

        (device.holdingRegister(name = "TimeSetMonth", liveValue = true)?.value as? SignedRegisterValue)?.let {
            // The month is copied unchanged, unlike the weekday below, which is shifted.
            dc.month = it.value
        }

        (device.holdingRegister(name = "TimeSetWeekday", liveValue = true)?.value as? SignedRegisterValue)?.let {
            // The weekday register counts from zero, while the DateComponents weekday here counts
            // from one. A register value of 0 becomes 1, and 6 becomes 7.
            dc.weekday = it.value + 1
        }

        (device.holdingRegister(name = "TimeSetDay", liveValue = true)?.value as? SignedRegisterValue)?.let {
            // The day, hour, minute and second registers are copied without any offset or range
            // check, so out-of-range register values pass straight into the components.
            dc.day = it.value
        }

        (device.holdingRegister(name = "TimeSetHours", liveValue = true)?.value as? SignedRegisterValue)?.let {
            dc.hour = it.value
        }

        (device.holdingRegister(name = "TimeSetMinutes", liveValue = true)?.value as? SignedRegisterValue)?.let {
            dc.minute = it.value
        }

        (device.holdingRegister(name = "TimeSetSeconds", liveValue = true)?.value as? SignedRegisterValue)?.let {
            dc.second = it.value
        }

        // The components may be only partly filled. Callers cannot tell a missing register from a
        // field that was deliberately left at its default.
        return dc
    }

    /**
     * String keys for the override kinds. They are separate from the overrideType and register
     * names used in the sections getter. For example, OV_Circulators12 is "Circulators12", while
     * the matching override element uses "Pumps12Override".
     */
    companion object {
        const val OV_Occupancy = "Occupancy"

        /**
         * Boiler1 and Boiler2 are separate keys even though, in the overrides list, the Boiler1
         * element uses the AuxiliaryHeatOverride register and the Boiler2 element uses
         * Pump4BoilerOverride.
         */
        const val OV_Boiler1 = "Boiler1"
        const val OV_Boiler2 = "Boiler2"

        /**
         * A single Compressor key covers both compressor override elements, which both bind to the
         * CompressorOverride register. Compressor1 and Compressor2 below have keys of their own.
         */
        const val OV_Compressor = "Compressor"

        const val OV_AuxiliaryHeat = "AuxiliaryHeat"

        const val OV_Circulator1 = "Circulator1"
        const val OV_Circulator2 = "Circulator2"
        const val OV_Circulator3 = "Circulator3"
        const val OV_Circulator4 = "Circulator4"
        const val OV_Circulator5 = "Circulator5"

        /**
         * These keys name the paired circulators, whose elements use the Compressor1PumpsOverride
         * and Compressor2PumpsOverride types.
         */
        const val OV_Circulators1A1B = "Circulators1A1B"
        const val OV_Circulators2A2B = "Circulators2A2B"

        const val OV_Valve1 = "Valve1"
        const val OV_Valve2 = "Valve2"

        /**
         * Circulators12, Compressor1, Compressor2 and DivertingValve are listed after the others.
         * Each value is exactly the constant's name without its OV_ prefix, as is the case for
         * every key in this object.
         */
        const val OV_Circulators12 = "Circulators12"
        const val OV_Compressor1 = "Compressor1"
        const val OV_Compressor2 = "Compressor2"
        const val OV_DivertingValve = "DivertingValve"
    }
}
