/*
 * Builds the configuration screen for general, morning warm-up, cooling priority zone and two
 * outside-temperature override settings on BRTU, RTU, HP and HYD devices. initializeSections first
 * picks the register names for the device type. It then builds network-device lookup tables from
 * the device's SlaveList register and wraps each register in a wrapper object. Finally it appends
 * Sections of UI elements bound to those wrappers to the inherited sections list. Participation
 * arrays stored in the fragment's view model are pushed into the new wrappers before the elements
 * are built, then cleared. The nested enums translate raw register values into labelled picker
 * choices and back.
 */
package com.tellebex.focus.devices.shared

import androidx.lifecycle.ViewModelProvider
import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.focus.BRTUDevice
import com.tellebex.focus.focus.BitRegisterValue
import com.tellebex.focus.focus.HPDevice
import com.tellebex.focus.focus.HYDDevice
import com.tellebex.focus.focus.RTUDevice
import com.tellebex.focus.focus.TSTDevice
import com.tellebex.focus.focus.VAVDevice
import com.tellebex.focus.singletons.ProjectManager
import com.tellebex.focus.table.Element
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.SwitchElement
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.ui.viewmodels.SharedOtherConfigViewModel
import com.tellebex.focus.utilities.ArraySignedRegisterWrapper
import com.tellebex.focus.utilities.BitRegisterWrapper
import com.tellebex.focus.utilities.BitSignedRegisterWrapper
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.EnumBitSignedRegisterWrapper
import com.tellebex.focus.utilities.FlippedSignedRegisterWrapper
import com.tellebex.focus.utilities.ParticipationInputElement
import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

class SharedOtherConfig : DeviceConfigCategoryFragment() {

    /**
     * Created on first access through a ViewModelProvider scoped to this fragment. The view model
     * outlives configuration changes, so participation edits stored in it carry over to the next
     * call of initializeSections.
     */
    private val viewModel : SharedOtherConfigViewModel by lazy {
        ViewModelProvider(this).get(SharedOtherConfigViewModel::class.java)
    }

    /**
     * Adds sections after the superclass has set up its own. For any device type other than the
     * four handled below, it returns right after the super call and adds nothing. Register
     * wrappers are created fresh on every call; only pending participation arrays are taken from
     * the view model.
     */
    override fun initializeSections() {
        super.initializeSections()

        // Variables
        var morningWarmUpTime = ""
        // Names left empty are only filled for BRTU, RTU and HP. A HYD device keeps empty warm-up
        // time, warm-up participation, low-stage and cooling mode names. BRTU keeps every
        // non-empty default unchanged and only fills the four empty ones.
        var morningWarmUpParticipation = ""
        var mwUpEnable = "MWUpEn"
        var supplyTempSource = "NetSupplyTempSource"
        var coolingPriorityLowStage = ""
        var coolingMode = ""
        var overrideEnable1 = "OutTempOverrEn1"
        var out3Value1 = "Out3OverrVal1"
        var out4Value1 = "Out4OverrVal1"
        var out5Value1 = "Out5OverrVal1"
        var overrideTemp1 = "OutOverrTemp1"
        var participation1 = "ParticipationOutsideOverr1"
        var overrideEnable2 = "OutTempOverrEn2"
        var out3Value2 = "Out3OverrVal2"
        var out4Value2 = "Out4OverrVal2"
        var out5Value2 = "Out5OverrVal2"
        var overrideTemp2 = "OutOverrTemp2"
        var participation2 = "ParticipationOutsideOverr2"

        //Pick all of the relative names based on the device type
        when (device) {
            is BRTUDevice -> {
                // BRTUDevice is tested before RTUDevice, so a device matching both checks gets
                // these names. The BRTU, RTU and HP branches differ mainly in the spelling of a
                // few register names.
                morningWarmUpTime = "MWUpTime"
                morningWarmUpParticipation = "ParticipMornWarmUp"
                coolingPriorityLowStage = "CoolingPriorityLowStageOnly"
                coolingMode = "CoolingMode"
            }
            is RTUDevice -> {
                morningWarmUpTime = "MWUpTime"
                morningWarmUpParticipation = "ParticipationMornWarmUp"
                coolingPriorityLowStage = "CoolingPriorityLoStageOnly"
                coolingMode = "CoolingMode"
                participation1 = "ParticipationOutOverride1"
                participation2 = "ParticipationOutOverride2"
            }
            is HPDevice -> {
                morningWarmUpTime = "MorningWarmUpTime"
                morningWarmUpParticipation = "MornWarmUpParticipation"
                coolingPriorityLowStage = "CoolingPriorityLowStageOnly"
                // For HP devices the cooling mode name is NumCompr; the cooling stage checks
                // further down read this register through coolingMode.
                coolingMode = "NumCompr"
                participation1 = "OutOverride1Participation"
                participation2 = "OutOverride2Participation"
            }
            is HYDDevice -> {
                // HYD clears the warm-up enable name, so its three disable switches are built with
                // an empty register name. It also renames the supply source register and both
                // override register groups.
                mwUpEnable = ""
                supplyTempSource = "NetworkSupplyTempSource"
                overrideEnable1 = "OutsideTempOverrideEnable1"
                out3Value1 = "Output3OverrideValue1"
                out4Value1 = "Output4OverrideValue1"
                out5Value1 = "Output5OverrideValue1"
                overrideTemp1 = "OutputOverrideTemperature1"
                participation1 = "Participation1"
                overrideEnable2 = "OutsideTempOverrideEnable2"
                out3Value2 = "Output3OverrideValue2"
                out4Value2 = "Output4OverrideValue2"
                out5Value2 = "Output5OverrideValue2"
                overrideTemp2 = "OutputOverrideTemperature2"
                participation2 = "Participation2"
            }
            else -> {
                // Unsupported device types leave sections holding only what
                // super.initializeSections added.
                return
            }
        }

        // Empty starting point for the entry tables
        val noEntries = arrayOf<ArraySignedRegisterWrapper.ArrayEntry>()

        //Define all of the network devices
        var networkDeviceTable =
            if (device is HYDDevice) {
                // Table entries pair a register value with a label. A HYD table begins with value
                // 0 labelled none; the others begin with this device's own address and short name.
                noEntries + ArraySignedRegisterWrapper.ArrayEntry(0, getString(R.string.generic_none))
            }
            else {
                noEntries + ArraySignedRegisterWrapper.ArrayEntry(device.address, DeviceAccessor.fromDevice(device).shortName)
            }

        // The priority table always begins with 0 labelled none. An RTU or HP with hardware
        // version 30 or higher also lists itself under its detailed name: version 29 skips this
        // entry, version 30 adds it.
        var networkDeviceTablePriority = noEntries + ArraySignedRegisterWrapper.ArrayEntry(0, getString(R.string.generic_none))
        if ((device is RTUDevice || device is HPDevice) && device.hardwareVersion >= 30) {
            //Cooling Priority Zones - hardware version 30 and up can also select this device
            networkDeviceTablePriority += ArraySignedRegisterWrapper.ArrayEntry(device.address, DeviceAccessor.fromDevice(device).detailedName)
        }
        var slaveTable : Array<Boolean> = arrayOf()

        // A missing register, or a value that is not a BitRegisterValue, leaves slaveTable empty
        // and both tables holding only their starting entries.
        val rawSlaveList = device.holdingRegister("SlaveList")?.value

        if (rawSlaveList is BitRegisterValue) {
            // The whole bit array, including index 0, becomes the reference list handed to every
            // participation element.
            slaveTable = rawSlaveList.value.toTypedArray()

            // Each set bit at index n stands for a network device at address n; index 0 is never
            // examined. For bits [true, false, true, true], addresses 2 and 3 are added. An empty
            // array gives the range 1..-1, which runs no iterations.
            for (networkDeviceIndex in  1 .. rawSlaveList.value.size - 1) {
                if (rawSlaveList.value[networkDeviceIndex]) {
                    var name = "Device #$networkDeviceIndex"

                    val configuredDevice = ProjectManager.deviceAtAddress(networkDeviceIndex)

                    // An address with no device known to ProjectManager goes into both tables
                    // under a numbered label, for example "Device #2".
                    if (configuredDevice == null) {
                        networkDeviceTable += ArraySignedRegisterWrapper.ArrayEntry(networkDeviceIndex, name)
                        networkDeviceTablePriority += ArraySignedRegisterWrapper.ArrayEntry(networkDeviceIndex, name)
                    }
                    else {
                        name = DeviceAccessor.fromDevice(configuredDevice).shortName

                        // A known device is listed under its short name: a VAV in both tables, a
                        // TST only in the priority table, and any other type in neither.
                        val isVav = configuredDevice is VAVDevice
                        if (isVav) {
                            networkDeviceTable += ArraySignedRegisterWrapper.ArrayEntry(networkDeviceIndex, name)
                        }

                        if (isVav || configuredDevice is TSTDevice) {
                            networkDeviceTablePriority += ArraySignedRegisterWrapper.ArrayEntry(networkDeviceIndex, name)
                        }
                    }
                }
            }
        }

        // Setup variables
        val generalNetworkSupplyTemperature = ArraySignedRegisterWrapper(device, supplyTempSource, networkDeviceTable)

        // Setup zone damper override wrappers
        val generalZoneDamperOverrideAll = ZoneDamperOverrideRegisterWrapper(device, "AllDamperOverride", ZoneDamperOverride)
        val generalZoneDamperOverridePre600 = ZoneDamperOverrideRegisterWrapper(device, "AllDamperOverride", ZoneDamperOverridePre600)
        var generalZoneDamperOverride : ZoneDamperOverrideRegisterWrapper<*> = generalZoneDamperOverrideAll
        // Both damper wrappers read AllDamperOverride but decode it with different enums. Below
        // software version 600 the three-choice enum is bound: 599 uses ZoneDamperOverridePre600,
        // 600 uses the five-choice ZoneDamperOverride.
        if (device.softwareVersion < 600) {
            generalZoneDamperOverride = generalZoneDamperOverridePre600
        }

        // Setup morning warm up wrappers
        val morningWarmUpSequenceDisableDO = BitSignedRegisterWrapper(device, mwUpEnable, 1)
        // The warm-up disable switches each take one bit of the same enable register: bit 1 for
        // DO, bit 2 for AO and bit 0 for O3. The override groups use the same bit layout below.
        val morningWarmUpSequenceDisableAO = BitSignedRegisterWrapper(device, mwUpEnable, 2)
        val morningWarmUpSequenceDisableO3 = BitSignedRegisterWrapper(device, mwUpEnable, 0)
        val morningWarmUpSequenceDelayTime = SignedRegisterWrapper(device, morningWarmUpTime)
        val morningWarmUpSequenceParticipation = BitRegisterWrapper(device, morningWarmUpParticipation)

        // Setup cooling priority zones wrappers
        val coolingPriorityZone1 = ArraySignedRegisterWrapper(device, "CoolPrioZone1", networkDeviceTablePriority)
        // All three priority zones pick from the same priority table, so each zone offers none,
        // any qualifying VAV or TST, and possibly this device.
        val coolingPriorityZone2 = ArraySignedRegisterWrapper(device, "CoolPrioZone2", networkDeviceTablePriority)
        val coolingPriorityZone3 = ArraySignedRegisterWrapper(device, "CoolPrioZone3", networkDeviceTablePriority)
        // This one wrapper serves both second-stage switches added below; only their hidden
        // conditions differ.
        val coolingPriorityZonesAllowSecondCompressorStage = FlippedSignedRegisterWrapper(device, coolingPriorityLowStage)

        // Setup outside temperature override 1 wrappers
        val outsideTempOverride1Condition = EnumBitSignedRegisterWrapper(device, overrideEnable1, 3, OverrideCondition)
        // Bit 3 of the override enable register holds the condition, decoded through
        // OverrideCondition, while bits 0 to 2 switch the outputs. The DO value pairs with the
        // output 4 register, AO with output 5 and O3 with output 3.
        val outsideTempOverride1Value = SignedRegisterWrapper(device, overrideTemp1)
        val outsideTempOverride1SetDO = BitSignedRegisterWrapper(device, overrideEnable1, 1)
        val outsideTempOverride1SetDOValue = SignedRegisterWrapper(device, out4Value1)
        val outsideTempOverride1SetAO = BitSignedRegisterWrapper(device, overrideEnable1, 2)
        val outsideTempOverride1SetAOValue  = SignedRegisterWrapper(device, out5Value1)
        val outsideTempOverride1SetO3 = BitSignedRegisterWrapper(device, overrideEnable1, 0)
        val outsideTempOverride1SetO3Value = SignedRegisterWrapper(device, out3Value1)
        val outsideTempOverride1Participation = BitRegisterWrapper(device, participation1)

        // Setup outside temperature override 2 wrappers
        val outsideTempOverride2Condition = EnumBitSignedRegisterWrapper(device, overrideEnable2, 3, OverrideCondition)
        // Override 2 repeats the layout of override 1 using the second set of register names.
        val outsideTempOverride2Value = SignedRegisterWrapper(device, overrideTemp2)
        val outsideTempOverride2SetDO = BitSignedRegisterWrapper(device, overrideEnable2, 1)
        val outsideTempOverride2SetDOValue = SignedRegisterWrapper(device, out4Value2)
        val outsideTempOverride2SetAO = BitSignedRegisterWrapper(device, overrideEnable2, 2)
        val outsideTempOverride2SetAOValue  = SignedRegisterWrapper(device, out5Value2)
        val outsideTempOverride2SetO3 = BitSignedRegisterWrapper(device, overrideEnable2, 0)
        val outsideTempOverride2SetO3Value = SignedRegisterWrapper(device, out3Value2)
        val outsideTempOverride2Participation = BitRegisterWrapper(device, participation2)

        // A participation array left in the view model is copied into its freshly built wrapper.
        // The field is then set to null, so each stored array is applied to one set of wrappers
        // only. The same step follows for both override groups.
        viewModel.morningWarmUpSequenceParticipation.value?.let {
            morningWarmUpSequenceParticipation.participationValue = it.array.toTypedArray()
            viewModel.morningWarmUpSequenceParticipation.value = null
        }

        viewModel.outsideTempOverride1Participation.value?.let {
            outsideTempOverride1Participation.participationValue = it.array.toTypedArray()
            viewModel.outsideTempOverride1Participation.value = null
        }

        viewModel.outsideTempOverride2Participation.value?.let {
            outsideTempOverride2Participation.participationValue = it.array.toTypedArray()
            viewModel.outsideTempOverride2Participation.value = null
        }

        // Setup general section
        val generalTitle = getString(R.string.shared_other_general)
        // Each element receives its label and wrapper in its init lambda. The value input shares
        // the damper override wrapper, and its hidden check is given the wrapper built with the
        // five-choice enum.
        val generalSectionElements : Array<Element> = arrayOf(
            SelectionElement(null, {
                it.text = getString(R.string.shared_other_general_supplytemperaturesource)
                it.binding = generalNetworkSupplyTemperature
            }),
            SelectionElement(null, {
                it.text = getString(R.string.shared_other_general_zonedamperoverride)
                it.binding = generalZoneDamperOverride
            }),
            SignedInputElement(null, {
                it.text = getString(R.string.shared_other_general_value)
                it.hidden = ZoneDamperOverrideNotPositionOrFlow(generalZoneDamperOverrideAll)
                it.binding = generalZoneDamperOverride
            })
        )

        // Sections are appended to the inherited list in the order they are built: general,
        // warm-up, cooling priority, then the two overrides.
        sections.add(Section(generalTitle, generalSectionElements))



        // Setup morning warm up section
        val morningWarmUpTitle = getString(R.string.shared_other_morningwarmupsequence)
        val morningWarmUpElements : Array<Element> = arrayOf(
            SwitchElement(null, {
                it.text = getString(R.string.shared_other_morningwarmupsequence_disabledo)
                it.binding = morningWarmUpSequenceDisableDO
            }),
            SwitchElement(null, {
                it.text = getString(R.string.shared_other_morningwarmupsequence_disableao)
                it.binding = morningWarmUpSequenceDisableAO
            }),
            SwitchElement(null, {
                it.text = getString(R.string.shared_other_morningwarmupsequence_disableo3)
                it.binding = morningWarmUpSequenceDisableO3
            }),
            SignedInputElement(null, {
                it.text = getString(R.string.shared_other_morningwarmupsequence_delaytime)
                // The delay time input is hidden through MorningWarmUpNotDisabled, which receives
                // all three disable switches.
                it.hidden = MorningWarmUpNotDisabled(morningWarmUpSequenceDisableDO, morningWarmUpSequenceDisableAO, morningWarmUpSequenceDisableO3)
                it.binding = morningWarmUpSequenceDelayTime
            }),
            ParticipationInputElement(null, {
                it.text = getString(R.string.shared_other_morningwarmupsequence_participation)
                // Every participation element gets slaveTable as its reference, so a missing or
                // non-bit SlaveList leaves that reference empty.
                it.reference = slaveTable
                it.binding = morningWarmUpSequenceParticipation
                // valueBinding is the same view-model field read at the restore step above,
                // linking this element's edits to the next call of initializeSections.
                it.valueBinding = viewModel.morningWarmUpSequenceParticipation
            })
        )

        // Only this section is given a condition lambda. It is true only for HYD devices, the type
        // whose warm-up register names are empty.
        sections.add(Section(morningWarmUpTitle, { device is HYDDevice }, morningWarmUpElements))

        // Setup cooling priority zones section
        val coolingPriorityTitle = getString(R.string.shared_other_coolingpriorityzones)
        val coolingPriorityZonesElements : Array<Element> = arrayOf(
            SelectionElement(null, {
                it.text = getString(R.string.shared_other_coolingpriorityzones_zone1)
                it.binding = coolingPriorityZone1
            }),
            SelectionElement(null, {
                it.text = getString(R.string.shared_other_coolingpriorityzones_zone2)
                it.binding = coolingPriorityZone2
            }),
            SelectionElement(null, {
                it.text = getString(R.string.shared_other_coolingpriorityzones_zone3)
                it.binding = coolingPriorityZone3
            }),
            SwitchElement(null, {
                it.text = getString(R.string.shared_other_coolingpriorityzones_allowsecondcompressorstage)
                // Each switch is hidden by a check that is given this fragment and the cooling
                // mode name picked above. For a HYD device that name is empty.
                it.hidden = CoolingStagesNotTwo(this@SharedOtherConfig, coolingMode)
                it.binding = coolingPriorityZonesAllowSecondCompressorStage
            }),
            SwitchElement(null, {
                it.text = getString(R.string.shared_other_coolingpriorityzones_allowsecondcompressorstagemore)
                it.hidden = CoolingStagesNotThreeOrFour(this@SharedOtherConfig, coolingMode)
                it.binding = coolingPriorityZonesAllowSecondCompressorStage
            })
        )

        sections.add(Section(coolingPriorityTitle, coolingPriorityZonesElements))

        // Setup outside temperature override 1 section
        val outsideTemp1Title = getString(R.string.shared_other_outsidetemperatureoverride1)
        val outsideTemp1Elements : Array<Element> = arrayOf(
            SelectionElement(null, {
                it.text = getString(R.string.shared_other_outsidetemperatureoverridex_condition)
                it.binding = outsideTempOverride1Condition
            }),
            SignedInputElement(null, {
                it.text = getString(R.string.shared_other_outsidetemperatureoverridex_value)
                it.binding = outsideTempOverride1Value
            }),
            SwitchElement(null, {
                it.text = getString(R.string.shared_other_outsidetemperatureoverridex_setdo)
                it.binding = outsideTempOverride1SetDO
            }),
            SignedInputElement(null, {
                it.text = getString(R.string.shared_other_outsidetemperatureoverridex_value)
                // Each output value input is hidden by a check on its own output switch, mirrored
                // in the override 2 section.
                it.hidden = OutsideTemp1OverrideNotSetDO(outsideTempOverride1SetDO)
                it.binding = outsideTempOverride1SetDOValue
            }),
            SwitchElement(null, {
                it.text = getString(R.string.shared_other_outsidetemperatureoverridex_setao)
                it.binding = outsideTempOverride1SetAO
            }),
            SignedInputElement(null, {
                it.text = getString(R.string.shared_other_outsidetemperatureoverridex_value)
                it.hidden = OutsideTemp1OverrideNotSetAO(outsideTempOverride1SetAO)
                it.binding = outsideTempOverride1SetAOValue
            }),
            SwitchElement(null, {
                it.text = getString(R.string.shared_other_outsidetemperatureoverridex_seto3)
                it.binding = outsideTempOverride1SetO3
            }),
            SignedInputElement(null, {
                it.text = getString(R.string.shared_other_outsidetemperatureoverridex_value)
                it.hidden = OutsideTemp1OverrideNotSetO3(outsideTempOverride1SetO3)
                it.binding = outsideTempOverride1SetO3Value
            }),
            ParticipationInputElement(null, {
                it.text = getString(R.string.shared_other_outsidetemperatureoverridex_participation)
                it.reference = slaveTable
                it.binding = outsideTempOverride1Participation
                it.valueBinding = viewModel.outsideTempOverride1Participation
            })
        )

        sections.add(Section(outsideTemp1Title, outsideTemp1Elements))

        // Setup outside temperature override 2 section
        val outsideTemp2Title = getString(R.string.shared_other_outsidetemperatureoverride2)
        val outsideTemp2Elements : Array<Element> = arrayOf(
            SelectionElement(null, {
                it.text = getString(R.string.shared_other_outsidetemperatureoverridex_condition)
                it.binding = outsideTempOverride2Condition
            }),
            SignedInputElement(null, {
                it.text = getString(R.string.shared_other_outsidetemperatureoverridex_value)
                it.binding = outsideTempOverride2Value
            }),
            SwitchElement(null, {
                it.text = getString(R.string.shared_other_outsidetemperatureoverridex_setdo)
                it.binding = outsideTempOverride2SetDO
            }),
            SignedInputElement(null, {
                it.text = getString(R.string.shared_other_outsidetemperatureoverridex_value)
                it.hidden = OutsideTemp2OverrideNotSetDO(outsideTempOverride2SetDO)
                it.binding = outsideTempOverride2SetDOValue
            }),
            SwitchElement(null, {
                it.text = getString(R.string.shared_other_outsidetemperatureoverridex_setao)
                it.binding = outsideTempOverride2SetAO
            }),
            SignedInputElement(null, {
                it.text = getString(R.string.shared_other_outsidetemperatureoverridex_value)
                it.hidden = OutsideTemp2OverrideNotSetAO(outsideTempOverride2SetAO)
                it.binding = outsideTempOverride2SetAOValue
            }),
            SwitchElement(null, {
                it.text = getString(R.string.shared_other_outsidetemperatureoverridex_seto3)
                it.binding = outsideTempOverride2SetO3
            }),
            SignedInputElement(null, {
                it.text = getString(R.string.shared_other_outsidetemperatureoverridex_value)
                it.hidden = OutsideTemp2OverrideNotSetO3(outsideTempOverride2SetO3)
                it.binding = outsideTempOverride2SetO3Value
            }),
            ParticipationInputElement(null, {
                it.text = getString(R.string.shared_other_outsidetemperatureoverridex_participation)
                it.reference = slaveTable
                it.binding = outsideTempOverride2Participation
                it.valueBinding = viewModel.outsideTempOverride2Participation
            })
        )

        sections.add(Section(outsideTemp2Title, outsideTemp2Elements))
    }

    //
    // Mapped Enums
    // Used to map values in arrays for picker views and descriptions in various places in the UI
    //

    // Zone Damper Override
    // Note: software version 600 and up
    enum class ZoneDamperOverride(val value: Int, val res: Int) {
        /**
         * value is the enum's own index used by fromInt; it is not what gets written to the
         * device. Device codes come from toDeviceValue.
         */
        NONE(0,R.string.shared_other_e_zonedamperoverride_none),
        POSITION(1,R.string.shared_other_e_zonedamperoverride_position),
        FLOW(2,R.string.shared_other_e_zonedamperoverride_flow),
        MINIMUM(3,R.string.shared_other_e_zonedamperoverride_minimum),
        MAXIMUM(4,R.string.shared_other_e_zonedamperoverride_maximum);

        override fun toString(): String {
            // The label is looked up in the application resources on each toString call, so
            // pickers and descriptions show the localised text.
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<ZoneDamperOverride> {
            private val map = ZoneDamperOverride.values().associateBy(ZoneDamperOverride::value)
            fun fromInt(type: Int) = map[type]

            /**
             * 253, 254 and 255 all have bit 7 set, so they are matched first. Any other value is
             * classed by bit 7 alone: 5 gives POSITION and 133 (0x85) gives FLOW.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?): ZoneDamperOverride {
                return when (deviceValue) {
                    253 -> MINIMUM
                    254 -> MAXIMUM
                    255 -> NONE
                    else -> {
                        // Bit 7 clear means position, set means flow
                        if ((deviceValue and 0x80) == 0) {
                            POSITION
                        } else {
                            FLOW
                        }
                    }
                }
            }

            /**
             * Only base codes are written, so the low seven bits seen by fromDeviceValue are not
             * kept. A register read as 133 decodes to FLOW and is written back as 128.
             */
            override fun toDeviceValue(value: ZoneDamperOverride, linkedWrappers: Map<String, Wrapper>?): Int {
                return when (value) {
                    NONE -> 255
                    POSITION -> 0
                    FLOW -> 128
                    MINIMUM -> 253
                    MAXIMUM -> 254
                }
            }

            override fun enumValues(): Array<ZoneDamperOverride> {
                return ZoneDamperOverride.values()
            }
        }
    }

    // Zone Damper Override (before software version 600)
    private enum class ZoneDamperOverridePre600(val value: Int, val res: Int) {
        NONE(0,R.string.shared_other_e_zonedamperoverride_none),
        POSITION(1,R.string.shared_other_e_zonedamperoverride_position),
        FLOW(2,R.string.shared_other_e_zonedamperoverride_flow);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<ZoneDamperOverridePre600> {
            private val map = ZoneDamperOverridePre600.values().associateBy(ZoneDamperOverridePre600::value)
            fun fromInt(type: Int) = map[type]

            /**
             * Only 255 is special here, so 253 and 254 decode as FLOW because bit 7 is set.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?): ZoneDamperOverridePre600 {
                return when (deviceValue) {
                    255 -> NONE
                    else -> {
                        // Bit 7 clear means position, set means flow
                        if ((deviceValue and 0x80) == 0) {
                            POSITION
                        } else {
                            FLOW
                        }
                    }
                }
            }

            /**
             * Codes match the five-choice enum without MINIMUM and MAXIMUM: 255, 0 and 128.
             */
            override fun toDeviceValue(value: ZoneDamperOverridePre600, linkedWrappers: Map<String, Wrapper>?): Int {
                return when (value) {
                    NONE -> 255
                    POSITION -> 0
                    FLOW -> 128
                }
            }

            override fun enumValues(): Array<ZoneDamperOverridePre600> {
                return ZoneDamperOverridePre600.values()
            }
        }
    }

    // Override Condition
    private enum class OverrideCondition(val value: Int, val res: Int) {
        LESS_THAN(0,R.string.shared_other_e_overridecondition_lessthan),
        GREATER_THAN(1,R.string.shared_other_e_overridecondition_greaterthan);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<OverrideCondition> {
            private val map = OverrideCondition.values().associateBy(OverrideCondition::value)
            fun fromInt(type: Int) = map[type]

            /**
             * The device value is the same number as the enum's value, so only 0 and 1 map. Any
             * other number gives null.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?): OverrideCondition? {
                return fromInt(deviceValue)
            }

            /**
             * Writing returns the same number that fromDeviceValue accepts, so 0 and 1 survive a
             * read and write unchanged.
             */
            override fun toDeviceValue(value: OverrideCondition, linkedWrappers: Map<String, Wrapper>?): Int {
                return value.value
            }

            override fun enumValues(): Array<OverrideCondition> {
                return OverrideCondition.values()
            }
        }
    }
}
