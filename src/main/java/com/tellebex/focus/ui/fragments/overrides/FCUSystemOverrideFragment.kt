/*
 * Defines fan and system enums that translate override register codes into labeled choices, and
 * builds a screen that edits both overrides packed into one register. Each enum's companion is a
 * DeviceMappedEnum that converts between raw codes and entries. A bit-mask wrapper applies that
 * conversion to a bit range of valueRegister, and a SelectionElement displays it. The accessor's
 * fanSpeed decides which fan row is visible.
 */
package com.tellebex.focus.ui.fragments.overrides

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.devices.fcu.FCUDeviceAccessor
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.EnumBitMaskUnsignedRegisterWrapper

class FCUSystemOverrideFragment : DeviceOverrideFragment() {
	/**
	 * `value` only keys the fromInt lookup, while device codes come from the companion's when
	 * branches. So fromInt(0) gives AUTOMATIC but fromDeviceValue(0) gives OFF.
	 */
	enum class FanState(val value: Int, val res: Int) {
		AUTOMATIC(0x0, R.string.systemoverride_e_fanstate_automatic),
		OFF(0x1, R.string.systemoverride_e_fanstate_off),
		ON(0x2, R.string.systemoverride_e_fanstate_on);
		
		override fun toString(): String {
			return MainApplication.resources.getString(res)
		}
		
		companion object: DeviceMappedEnum<FanState> {
			private val map = FanState.values().associateBy(FanState::value)
			fun fromInt(type: Int) = map[type]
			
			/**
			 * Reads 0 as OFF and both 1 and 2 as ON. Every other code, including the 15 written
			 * for AUTOMATIC, reads back as AUTOMATIC.
			 */
			override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): FanState {
				return when (deviceValue) {
					0b0 -> OFF
					0b1 -> ON
					0b10 -> ON
					else -> AUTOMATIC
				}
			}
			
			/**
			 * Writes 15 (all four bits set) for AUTOMATIC, 0 for OFF and 1 for ON, so each write
			 * reads back as the same entry.
			 */
			override fun toDeviceValue(value: FanState, linkedWrappers: Map<String, Wrapper>): Int {
				return when (value) {
					AUTOMATIC -> 0b1111
					OFF -> 0b0
					ON -> 0b1
			}
		}
			
		override fun enumValues() = FanState.values()
		}
	}
	
	enum class FanStateTwoSpeed(val value: Int, val res: Int) {
		AUTOMATIC(0x0, R.string.systemoverride_e_fanstate_automatic),
		OFF(0x1, R.string.systemoverride_e_fanstate_off),
		LOW(0x2, R.string.systemoverride_e_fanstate_low),
		HIGH(0x3, R.string.systemoverride_e_fanstate_high);
		
		override fun toString(): String {
			return MainApplication.resources.getString(res)
		}
		
		
		companion object: DeviceMappedEnum<FanStateTwoSpeed> {
			private val map = FanStateTwoSpeed.values().associateBy(FanStateTwoSpeed::value)
			fun fromInt(type: Int) = map[type]

			/**
			 * Same scheme with two speeds: 0 is OFF, 1 is LOW, 2 is HIGH and anything else is
			 * AUTOMATIC. toDeviceValue writes exactly these codes, plus 15 for AUTOMATIC.
			 */
			override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): FanStateTwoSpeed {
				return when (deviceValue) {
					0 -> OFF
					1 -> LOW
					2 -> HIGH
					else -> AUTOMATIC
				}
			}

			override fun toDeviceValue(value: FanStateTwoSpeed, linkedWrappers: Map<String, Wrapper>): Int {
				return when (value) {
					AUTOMATIC -> 0b1111
					OFF -> 0b0
					LOW -> 0b1
					HIGH -> 0b10
				}
			}

			override fun enumValues() = FanStateTwoSpeed.values()
		}
	}
	
	/**
	 * Private, so only this fragment binds it. Its codes mirror the two-speed fan: 0 OFF, 1 HEAT,
	 * 2 COOL, 15 written for AUTOMATIC, and any other code read as AUTOMATIC.
	 */
	private enum class SystemState(val value: Int, val res: Int) {
		AUTOMATIC(0x0, R.string.systemoverride_e_systemstate_automatic),
		HEAT(0x1, R.string.systemoverride_e_systemstate_heat),
		COOL(0x2, R.string.systemoverride_e_systemstate_cool),
		OFF(0x3, R.string.systemoverride_e_systemstate_off);
		
		override fun toString(): String {
			return MainApplication.resources.getString(res)
		}
		
		companion object: DeviceMappedEnum<SystemState> {
			private val map = SystemState.values().associateBy(SystemState::value)
			fun fromInt(type: Int) = map[type]
			
			override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): SystemState {
				return when (deviceValue) {
					0 -> OFF
					1 -> HEAT
					2 -> COOL
					else -> AUTOMATIC
				}
			}
			
			override fun toDeviceValue(value: SystemState, linkedWrappers: Map<String, Wrapper>): Int {
				return when (value) {
					OFF -> 0b0
					HEAT -> 0b1
					COOL -> 0b10
					AUTOMATIC -> 0b1111
				}
			}
			
			override fun enumValues() = SystemState.values()
		}
	}
	
	override fun initializeSections() {
		super.initializeSections()
		// Without an FCU accessor only the base sections are built.
		val accessor = DeviceAccessor.fromDevice(device) as? FCUDeviceAccessor ?: return
		
		// Bits 0..3 of the register hold the fan override, bits 4..7 the system override
		val fanOverrideBinding = EnumBitMaskUnsignedRegisterWrapper(device, valueRegister, 0..3, FanState)
		// Both fan wrappers cover the same four bits, and at most one of their rows is visible at
		// a time.
		val fanOverrideTwoSpeedBinding = EnumBitMaskUnsignedRegisterWrapper(device, valueRegister, 0..3, FanStateTwoSpeed)
		val systemOverrideBinding = EnumBitMaskUnsignedRegisterWrapper(device, valueRegister, 4..7, SystemState)
		
		sections.add(Section("", arrayOf(
			SelectionElement {
				text = getString(R.string.systemoverride_override_fan)
				// Shown only when fanSpeed is 0, and the next row only when it is 1, so any other
				// value hides both fan rows.
				hidden = { accessor.fanSpeed != 0 }
				binding = fanOverrideBinding
			},
			SelectionElement {
				text = getString(R.string.systemoverride_override_fan)
				hidden = { accessor.fanSpeed != 1 }
				binding = fanOverrideTwoSpeedBinding
			},
			SelectionElement {
				// The system row has no hidden rule, so it always appears.
				text = getString(R.string.systemoverride_override_system)
				binding = systemOverrideBinding
			}
			)))
	}
}
