/*
 * Builds the calibration screen for the fragment's device by picking, per device type, which
 * signed holding registers to expose and appending labelled input rows for them to the inherited
 * sections list. The work runs in three passes. First, a type test decides whether the shared
 * Other section may appear. Next, an if-chain assigns a register name to each of thirteen
 * calibration slots. Last, a when block turns those names into SignedInputElement rows grouped
 * into sections. The if-chain and the when test the same device types, so a type added to one must
 * be added to the other, or it gets either no names or no rows.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.R
import com.tellebex.focus.focus.BLRDevice
import com.tellebex.focus.focus.BRTUSDevice
import com.tellebex.focus.focus.BaseBRTUDevice
import com.tellebex.focus.focus.BaseHPDevice
import com.tellebex.focus.focus.BaseRTUDevice
import com.tellebex.focus.focus.HPDevice
import com.tellebex.focus.focus.HUMDevice
import com.tellebex.focus.focus.HYDDevice
import com.tellebex.focus.focus.MUADevice
import com.tellebex.focus.focus.RTUDevice
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.focus.WLCDevice
import com.tellebex.focus.table.Element
import com.tellebex.focus.table.Section
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

/**
 * A configuration category with no fields of its own; it reads the inherited device and appends to
 * the inherited sections list in its single override.
 */
class SharedCalibrationConfig : DeviceConfigCategoryFragment() {
    /**
     * The base version runs first, so these calibration sections come after anything it adds. For
     * a device that matches none of the types below, the method returns after that call and adds
     * nothing of its own.
     */
    override fun initializeSections() {
        super.initializeSections()

        // True for any device that is none of the six excluded families, and for BaseHPDevice only
        // from hardware version 30 upward: 29 gives false, 30 gives true. It is a var because the
        // MUADevice branch of the when can overwrite it, and it is read only after the when, when
        // deciding on the Other section.
        var showOther: Boolean = (device !is BaseBRTUDevice) &&
                (device !is BLRDevice) &&
                (device !is HUMDevice) &&
                (device !is HYDDevice) &&
                (device !is WLCDevice) &&
                (device !is MUADevice) &&
                !(device is BaseHPDevice && (device as BaseHPDevice).hardwareVersion < 30)
        
        // These vals have no initialisers, so Kotlin's definite-assignment rule forces every
        // branch below either to assign all thirteen or to leave the method. A new slot must be
        // set in each branch, and types without such a register get an empty name.
        val zoneTempRegisterName: String
        val returnTempRegisterName: String
        val outsideTempRegisterName: String
        val supplyTempRegisterName: String
        val zoneSetpointRegisterName: String
        val pressureRegisterName: String
        val waterSupplyRegisterName: String
        val co2RegisterName: String
        val humidityRegisterName: String
        val hotWaterRegisterName: String
        val coldWaterRegisterName: String
        val primaryWaterRegisterName: String
        val geoWaterRegisterName: String

        // The first matching is-check decides the names, so the order matters for any device that
        // matches more than one type; BaseBRTUDevice is tested before BaseRTUDevice here, as it is
        // in the when.
        if (device is BaseHPDevice) {
            val isDualOrFamilySpirit = device is HPDevice
            val isFamilySpirit = device is HPDevice

            zoneTempRegisterName = "ZoneTempOffset"
            returnTempRegisterName = "ReturnTempOffset"
            outsideTempRegisterName = "OutTempOffset"
            supplyTempRegisterName = "SupplyTempOffset"
            // Heat pumps read their CO2 slot from CO2Calibration, while the RTU and MUA branches
            // use CO2Offset. The water-supply slot is filled here and labelled water supply in the
            // when.
            waterSupplyRegisterName = "WaterSupplyCalibration"
            pressureRegisterName = "PressOffset"
            zoneSetpointRegisterName = "ZoneSetpointCalib"
            co2RegisterName = "CO2Calibration"
            humidityRegisterName = ""
            hotWaterRegisterName = ""
            coldWaterRegisterName = ""
            primaryWaterRegisterName = ""
            geoWaterRegisterName = ""
        } else if (device is BaseBRTUDevice) {
            // Unlike the heat-pump and RTU branches, this one uses ZoneTempCalib and ZoneSPCalib
            // and leaves pressure, water supply and CO2 empty, so the Other section never shows
            // for these devices anyway.
            zoneTempRegisterName = "ZoneTempCalib"
            returnTempRegisterName = "ReturnTempOffset"
            outsideTempRegisterName = "OutTempOffset"
            supplyTempRegisterName = "SupplyTempOffset"
            zoneSetpointRegisterName = "ZoneSPCalib"
            pressureRegisterName = ""
            waterSupplyRegisterName = ""
            co2RegisterName = ""
            humidityRegisterName = ""
            hotWaterRegisterName = ""
            coldWaterRegisterName = ""
            primaryWaterRegisterName = ""
            geoWaterRegisterName = ""
        } else if (device is BaseRTUDevice) {
            zoneTempRegisterName = "ZoneTempCalib"
            returnTempRegisterName = "ReturnTempOffset"
            outsideTempRegisterName = "OutTempOffset"
            supplyTempRegisterName = "SupplyTempOffset"
            pressureRegisterName = "PressOffset"
            zoneSetpointRegisterName = "ZoneSetpointCalib"
            co2RegisterName = "CO2Offset"
            // For this family the water-supply slot carries MixTempCalib, and the when labels that
            // row as mix temperature rather than water supply.
            waterSupplyRegisterName = "MixTempCalib"
            // Only this branch names a humidity calibration register; the humidity row in the
            // Other section is additionally gated on RTUDevice and firmware versions.
            humidityRegisterName = "HumidityCalibration"
            hotWaterRegisterName = ""
            coldWaterRegisterName = ""
            primaryWaterRegisterName = ""
            geoWaterRegisterName = ""
        } else if (device is BLRDevice) {
            zoneTempRegisterName = ""
            // Boilers fill only the supply, return and outside slots, and those are the three rows
            // the when builds for them.
            returnTempRegisterName = "ReturnWaterTempCalibration"
            outsideTempRegisterName = "OutsideAirTempCalibration"
            supplyTempRegisterName = "SupplyWaterTempCalibration"
            zoneSetpointRegisterName = ""
            co2RegisterName = ""
            waterSupplyRegisterName = ""
            humidityRegisterName = ""
            pressureRegisterName = ""
            hotWaterRegisterName = ""
            coldWaterRegisterName = ""
            primaryWaterRegisterName = ""
            geoWaterRegisterName = ""
        } else if (device is HUMDevice) {
            zoneTempRegisterName = ""
            // Humidity offsets are placed in the supply and return temperature slots; the when
            // shows them under humidity labels, so these slot names do not describe what the
            // register measures.
            returnTempRegisterName = "ReturnHumidityOffset"
            outsideTempRegisterName = "OutsideTempOffset"
            supplyTempRegisterName = "SupplyHumidityOffset"
            zoneSetpointRegisterName = ""
            co2RegisterName = ""
            waterSupplyRegisterName = ""
            humidityRegisterName = ""
            pressureRegisterName = ""
            hotWaterRegisterName = ""
            coldWaterRegisterName = ""
            primaryWaterRegisterName = ""
            geoWaterRegisterName = ""
        } else if (device is HYDDevice) {
            zoneTempRegisterName = ""
            returnTempRegisterName = ""
            outsideTempRegisterName = "OutsideAirTempCalibration"
            supplyTempRegisterName = ""
            zoneSetpointRegisterName = ""
            co2RegisterName = ""
            waterSupplyRegisterName = ""
            humidityRegisterName = ""
            pressureRegisterName = ""
            // The hot, cold, primary and geothermal slots are filled only in this branch, and only
            // the HYDDevice section binds them.
            hotWaterRegisterName = "ReturnHotWaterTempCalibration"
            coldWaterRegisterName = "ReturnColdWaterTempCalibration"
            primaryWaterRegisterName = "SupplyWaterTempCalibration"
            geoWaterRegisterName = "GeoWaterTempCalibration"
        } else if (device is WLCDevice) {
            zoneTempRegisterName = ""
            // Only supply and return are named for this family, matching the two rows the when
            // builds.
            returnTempRegisterName = "ReturnOffset"
            outsideTempRegisterName = ""
            supplyTempRegisterName = "SupplyOffset"
            zoneSetpointRegisterName = ""
            pressureRegisterName = ""
            co2RegisterName = ""
            waterSupplyRegisterName = ""
            humidityRegisterName = ""
            hotWaterRegisterName = ""
            coldWaterRegisterName = ""
            primaryWaterRegisterName = ""
            geoWaterRegisterName = ""
        } else if (device is MUADevice) {
            zoneTempRegisterName = "ZoneAirTempOffset"
            returnTempRegisterName = ""
            outsideTempRegisterName = "OutsideAirTempCalibration"
            // The discharge-air register goes into the supply slot and is shown under the supply
            // temperature label.
            supplyTempRegisterName = "DischargeAirTempCalibration"
            zoneSetpointRegisterName = ""
            pressureRegisterName = "PressureOffset"
            waterSupplyRegisterName = ""
            co2RegisterName = "CO2Offset"
            humidityRegisterName = ""
            hotWaterRegisterName = ""
            coldWaterRegisterName = ""
            primaryWaterRegisterName = ""
            geoWaterRegisterName = ""
        } else {
            // Reached for any device type not listed above; no calibration sections are added.
            return
        }
        
        // A wrapper is built for all thirteen slots on every listed device, whether or not its
        // name is empty. Which wrappers reach the screen is decided by the when and by showOther.
        val supplyTempCalib = SignedRegisterWrapper(device, supplyTempRegisterName)
        val returnTempCalib = SignedRegisterWrapper(device, returnTempRegisterName)
        val outsideTempCalib = SignedRegisterWrapper(device, outsideTempRegisterName)
        val zoneTempCalib = SignedRegisterWrapper(device, zoneTempRegisterName)
        val zoneSetpointCalib = SignedRegisterWrapper(device, zoneSetpointRegisterName)
        val waterSupplyCalib = SignedRegisterWrapper(device, waterSupplyRegisterName)
        val pressureCalib = SignedRegisterWrapper(device, pressureRegisterName)
        val co2Calib = SignedRegisterWrapper(device, co2RegisterName)
        val humidityCalib = SignedRegisterWrapper(device, humidityRegisterName)
        val hotWaterTempCalib = SignedRegisterWrapper(device, hotWaterRegisterName)
        val coldWaterTempCalib = SignedRegisterWrapper(device, coldWaterRegisterName)
        val primaryWaterTempCalib = SignedRegisterWrapper(device, primaryWaterRegisterName)
        val geoWaterTempCalib = SignedRegisterWrapper(device, geoWaterRegisterName)

        // The branches mirror the if-chain above. A when used as a statement needs no else, and
        // any device reaching this point already matched one of the types.
        when (device) {
            is BaseHPDevice -> {
                // Heat pumps get six temperature rows, with the water-supply slot as the sixth.
                sections.add(Section(getString(R.string.shared_calibration_temperature),
                        SignedInputElement {
                            text = getString(R.string.shared_calibration_temperature_supplytemperature)
                            binding = supplyTempCalib
                        },
                        SignedInputElement {
                            text = getString(R.string.shared_calibration_temperature_returntemperature)
                            binding = returnTempCalib
                        },
                        SignedInputElement {
                            text = getString(R.string.shared_calibration_temperature_outsidetemperature)
                            binding = outsideTempCalib
                        },
                        SignedInputElement {
                            text = getString(R.string.shared_calibration_temperature_zonetemperature)
                            binding = zoneTempCalib
                        },
                        SignedInputElement {
                            text = getString(R.string.shared_calibration_temperature_zonesetpoint)
                            binding = zoneSetpointCalib
                        },
                        SignedInputElement {
                            text = getString(R.string.shared_calibration_temperature_watersupply)
                            binding = waterSupplyCalib
                        }
                ))
            }
            is BaseBRTUDevice -> {
                // Declared var because the BRTUSDevice case replaces it with a longer array.
                var elements = arrayOf<Element>(
                        SignedInputElement {
                            text = getString(R.string.shared_calibration_temperature_supplytemperature)
                            binding = supplyTempCalib
                        },
                        SignedInputElement {
                            text = getString(R.string.shared_calibration_temperature_returntemperature)
                            binding = returnTempCalib
                        },
                        SignedInputElement {
                            text = getString(R.string.shared_calibration_temperature_outsidetemperature)
                            binding = outsideTempCalib
                        }
                )

                // For Array, += builds a new array from both operands and reassigns the var. Zone
                // temperature and zone setpoint rows are added only for this subtype, so other
                // BaseBRTUDevice devices show three rows.
                if (device is BRTUSDevice) {
                    elements += arrayOf<Element>(
                            SignedInputElement {
                                text = getString(R.string.shared_calibration_temperature_zonetemperature)
                                binding = zoneTempCalib
                            },
                            SignedInputElement {
                                text = getString(R.string.shared_calibration_temperature_zonesetpoint)
                                binding = zoneSetpointCalib
                            }
                    )
                }

                // The spread operator passes the array's elements to Section as separate vararg
                // arguments.
                sections.add(
                        Section(getString(R.string.shared_calibration_temperature),
                                *elements)
                )
            }
            is BLRDevice -> {
                sections.add(Section(getString(R.string.shared_calibration_temperature),
                        SignedInputElement {
                            text = getString(R.string.shared_calibration_temperature_supplytemperature)
                            binding = supplyTempCalib
                        },
                        SignedInputElement {
                            text = getString(R.string.shared_calibration_temperature_returntemperature)
                            binding = returnTempCalib
                        },
                        SignedInputElement {
                            text = getString(R.string.shared_calibration_temperature_outsidetemperature)
                            binding = outsideTempCalib
                        }
                ))
            }
            is BaseRTUDevice -> {
                // This family shows the six slots its if-branch filled, with the water-supply slot
                // labelled as mix temperature.
                sections.add(Section(getString(R.string.shared_calibration_temperature),
                        SignedInputElement {
                            text = getString(R.string.shared_calibration_temperature_supplytemperature)
                            binding = supplyTempCalib
                        },
                        SignedInputElement {
                            text = getString(R.string.shared_calibration_temperature_returntemperature)
                            binding = returnTempCalib
                        },
                        SignedInputElement {
                            text = getString(R.string.shared_calibration_temperature_outsidetemperature)
                            binding = outsideTempCalib
                        },
                        SignedInputElement {
                            text = getString(R.string.shared_calibration_temperature_zonetemperature)
                            binding = zoneTempCalib
                        },
                        SignedInputElement {
                            text = getString(R.string.shared_calibration_temperature_zonesetpoint)
                            binding = zoneSetpointCalib
                        },
                        SignedInputElement {
                            text = getString(R.string.shared_calibration_temperature_mixtemperature)
                            binding = waterSupplyCalib
                        }
                ))
            }
            is HUMDevice -> {
                // Two sections are added in this order: humidity first, then a one-row temperature
                // section for outside temperature.
                sections.add(Section(getString(R.string.shared_calibration_humidity),
                        SignedInputElement {
                            text = getString(R.string.shared_calibration_humidity_supplyhumidity)
                            // The binding is the supply-temperature wrapper, which for this type
                            // holds SupplyHumidityOffset; likewise the relative-humidity row below
                            // is bound to ReturnHumidityOffset.
                            binding = supplyTempCalib
                        },
                        SignedInputElement {
                            text = getString(R.string.shared_calibration_humidity_relativehumidity)
                            binding = returnTempCalib
                        }
                ))

                sections.add(Section(getString(R.string.shared_calibration_temperature),
                        SignedInputElement {
                            text = getString(R.string.shared_calibration_temperature_outsidetemperature)
                            binding = outsideTempCalib
                        }
                ))
            }
            is HYDDevice -> {
                // Outside air plus the four water slots filled only for HYDDevice.
                sections.add(Section(getString(R.string.shared_calibration_temperature),
                        SignedInputElement {
                            text = getString(R.string.shared_calibration_temperature_outsidetemperature)
                            binding = outsideTempCalib
                        },
                        SignedInputElement {
                            text = getString(R.string.shared_calibration_temperature_hotwatertank)
                            binding = hotWaterTempCalib
                        },
                        SignedInputElement {
                            text = getString(R.string.shared_calibration_temperature_coldwatertank)
                            binding = coldWaterTempCalib
                        },
                        SignedInputElement {
                            text = getString(R.string.shared_calibration_temperature_primaryloopwater)
                            binding = primaryWaterTempCalib
                        },
                        SignedInputElement {
                            text = getString(R.string.shared_calibration_temperature_geothermalwater)
                            binding = geoWaterTempCalib
                        }
                ))
            }
            is WLCDevice -> {
                // Two rows, matching the two slots the WLCDevice branch filled.
                sections.add(Section(getString(R.string.shared_calibration_temperature),
                SignedInputElement {
                    text = getString(R.string.shared_calibration_temperature_supplytemperature)
                    binding = supplyTempCalib
                },
                SignedInputElement {
                    text = getString(R.string.shared_calibration_temperature_returntemperature)
                    binding = returnTempCalib
                }
                ))
            }
            is MUADevice -> {
                // Three temperature rows. showOther is false on entry for this type, so the Other
                // section depends on the register check below.
                sections.add(Section(getString(R.string.shared_calibration_temperature),
                        SignedInputElement {
                            text = getString(R.string.shared_calibration_temperature_supplytemperature)
                            binding = supplyTempCalib
                        },
                        SignedInputElement {
                            text = getString(R.string.shared_calibration_temperature_outsidetemperature)
                            binding = outsideTempCalib
                        },
                        SignedInputElement {
                            text = getString(R.string.shared_calibration_temperature_zonetemperature)
                            binding = zoneTempCalib
                        }
                ))
                // holdingRegister may return null and the value may not be a SignedRegisterValue;
                // in either case the safe call and safe cast give null and showOther stays false.
                val reg = device.holdingRegister("VolumeSequenceType")
                val value = reg?.value
                val registerVal = value as? SignedRegisterValue
                if (registerVal != null) {
                    // A stored value of 2 makes showOther true and any other value makes it false:
                    // 2 shows the Other section, 1 does not.
                    val isConstantVolume = registerVal.value == 2
                    showOther = isConstantVolume
                }
            }
        }

        // The Other section is added last, after the type-specific sections, for devices that
        // passed the initial test or for an MUADevice whose VolumeSequenceType check set the flag.
        if (showOther) {
            sections.add(Section(getString(R.string.shared_calibration_other),
                    SignedInputElement {
                        text = getString(R.string.shared_calibration_other_pressureoffset)
                        binding = pressureCalib
                    },
                    SignedInputElement {
                        text = getString(R.string.shared_calibration_other_co2)
                        binding = co2Calib
                    },
                    SignedInputElement {
                        text = getString(R.string.shared_calibration_other_humidity)
                        // hidden is passed as a lambda rather than a fixed value. It is true
                        // unless the device is an RTUDevice with hardware version at least 31 and
                        // software version at least 720: hardware 31 with software 719 hides the
                        // row, and hardware 31 with software 720 shows it.
                        hidden = { device !is RTUDevice || device.hardwareVersion < 31 || device.softwareVersion < 720 }
                        binding = humidityCalib
                    }
            ))
        }

    }

}
