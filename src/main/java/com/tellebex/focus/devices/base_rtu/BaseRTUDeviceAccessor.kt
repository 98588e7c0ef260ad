/*
 * Wraps a base RTU device so screens and services can read its settings as typed values, build
 * short status lines, check a configuration for conflicts, set its clock and drive its occupancy
 * override. Every getter and check reads the device's holding registers through a safe cast, so a
 * missing register or one of another type gives a default or skips a check rather than throwing.
 * Several overrides extend the parent's register lists, so each returned array is the parent's
 * entries followed by this class's entries. Writes follow one order: values are first stored on
 * the device with setHoldingRegister, then the named registers are sent over a Connector with a
 * callback.
 */
package com.tellebex.focus.devices.base_rtu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.devices.OccupancyOverridable
import com.tellebex.focus.devices.OccupancyOverrideState
import com.tellebex.focus.devices.shared.SharedCO2Config
import com.tellebex.focus.devices.shared.SharedCOMPortsConfig
import com.tellebex.focus.devices.shared.SharedCalendarConfig
import com.tellebex.focus.devices.shared.SharedCalibrationConfig
import com.tellebex.focus.devices.shared.SharedCoolingConfig
import com.tellebex.focus.devices.shared.SharedDehumidificationConfig
import com.tellebex.focus.devices.shared.SharedEconomizerConfig
import com.tellebex.focus.devices.shared.SharedFanConfig
import com.tellebex.focus.devices.shared.SharedGroupCodesConfig
import com.tellebex.focus.devices.shared.SharedHeatingConfig
import com.tellebex.focus.devices.shared.SharedLimitsConfig
import com.tellebex.focus.devices.shared.SharedMathConfig
import com.tellebex.focus.devices.shared.SharedOtherConfig
import com.tellebex.focus.devices.shared.SharedPressureConfig
import com.tellebex.focus.devices.shared.SharedPriorityConfig
import com.tellebex.focus.devices.shared.SharedSlaveListConfig
import com.tellebex.focus.devices.shared.SharedTemperatureConfig
import com.tellebex.focus.devices.shared.SharedWeeklyRoutineConfig
import com.tellebex.focus.focus.BaseRTUDevice
import com.tellebex.focus.focus.Connector
import com.tellebex.focus.focus.RTUDevice
import com.tellebex.focus.focus.RTUSDevice
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.focus.StringRegisterValue
import com.tellebex.focus.focus.UnsignedRegisterValue
import com.tellebex.focus.singletons.ConfigurationManager
import com.tellebex.focus.utilities.getFormattedStringValue
import com.tellebex.fusion.foundation.Calendar
import com.tellebex.fusion.foundation.Date

/**
 * All behaviour here goes through the device passed in, so the same accessor serves the RTUDevice
 * and RTUSDevice subtypes. Where those differ, the branches test the device with is checks.
 */
class BaseRTUDeviceAccessor(device: BaseRTUDevice) : DeviceAccessor(device), OccupancyOverridable {

	/**
	 * Like every property from here to displayHighHertz, this reads its register with true as the
	 * second argument to holdingRegister. It returns false, 0 or an empty string when the register
	 * is absent or not the expected value type, so callers cannot tell a missing register from a
	 * real zero. The Boolean flags count any nonzero value as on.
	 */
	val hasCO2: Boolean get() {
		val useCO2 = (device.holdingRegister("UseCO2", true)?.value as? SignedRegisterValue) ?: return false
		return useCO2.value != 0
	}

	val showOutsideTemperatureSensor: Boolean get() {
		val displayOutTemp = (device.holdingRegister("DisplayOutTemp", true)?.value as? SignedRegisterValue) ?: return false
		return displayOutTemp.value != 0
	}

	val showReturnTemperatureSensor: Boolean get() {
		val displayRetTemp = (device.holdingRegister("DisplayRetTemp", true)?.value as? SignedRegisterValue) ?: return false
		return displayRetTemp.value != 0
	}

	val showSupplyTemperatureSensor: Boolean get() {
		val displaySupTemp = (device.holdingRegister("DisplaySupTemp", true)?.value as? SignedRegisterValue) ?: return false
		return displaySupTemp.value != 0
	}

	val showPressureSensor: Boolean get() {
		val displayPress = (device.holdingRegister("DisplayPress", true)?.value as? SignedRegisterValue) ?: return false
		return displayPress.value != 0
	}

	val showFilter: Boolean get() {
		val displayFilter = (device.holdingRegister("DisplayFilter", true)?.value as? SignedRegisterValue) ?: return false
		return displayFilter.value != 0
	}

	val showFan: Boolean get() {
		val displayFan = (device.holdingRegister("DisplayFan", true)?.value as? SignedRegisterValue) ?: return false
		return displayFan.value != 0
	}

	/**
	 * Returns the raw mode number unchanged, with 0 when the register cannot be read.
	 */
	val analogInput4Mode: Int get() {
		val ai4Mode = (device.holdingRegister("AI4Mode", true)?.value as? SignedRegisterValue) ?: return 0
		return ai4Mode.value
	}

	/**
	 * The value comes from the DisplayBypass register, not from a register named for pressure
	 * control.
	 */
	val pressureControlMode: Int get() {
		val displayBypass = (device.holdingRegister("DisplayBypass", true)?.value as? SignedRegisterValue) ?: return 0
		return displayBypass.value
	}

	val hasEconomizer: Boolean get() {
		val useEcono = (device.holdingRegister("UseEcono", true)?.value as? SignedRegisterValue) ?: return false
		return useEcono.value != 0
	}

	val economizerControlMode: Int get() {
		val econoControlMode = (device.holdingRegister("EconoControlMode", true)?.value as? SignedRegisterValue) ?: return 0
		return econoControlMode.value
	}

	/**
	 * Unlike the properties, this lets the caller choose the second holdingRegister argument. It
	 * always returns exactly five flags, all false when the register cannot be read.
	 */
	fun showMath(liveValue: Boolean = true): Array<Boolean> {
		val displayMath = (device.holdingRegister("DisplayMath", liveValue)?.value as? SignedRegisterValue) ?: return Array(5) { false }
		// Bit i of DisplayMath gives flag i, so a value of 5 (binary 101) yields true, false,
		// true, false, false. Bits above bit 4 are ignored.
		return Array(5) { displayMath.value and (1 shl it) != 0 }
	}

	val coolingMode: Int get() {
		val coolingMode = (device.holdingRegister("CoolingMode", true)?.value as? SignedRegisterValue) ?: return 0
		return coolingMode.value
	}

	val bypassRange: Int get() {
		val bypassRange = (device.holdingRegister("BypassRange", true)?.value as? SignedRegisterValue) ?: return 0
		return bypassRange.value
	}

	val bypassDirection: Int get() {
		val dampDir = (device.holdingRegister("DampDir", true)?.value as? SignedRegisterValue) ?: return 0
		return dampDir.value
	}

	val minimumVFDVoltage: Int get() {
		val vfdMinVolts = (device.holdingRegister("VFDMinVolts", true)?.value as? SignedRegisterValue) ?: return 0
		return vfdMinVolts.value
	}

	val maximumVFDVoltage: Int get() {
		val vfdMaxVolts = (device.holdingRegister("VFDMaxVolts", true)?.value as? SignedRegisterValue) ?: return 0
		return vfdMaxVolts.value
	}

	/**
	 * Reads the same DO4Function register as digitalOutput4Function, reduced to a nonzero test.
	 */
	val isDigitalOutput4Active: Boolean get() {
		val do4Function = (device.holdingRegister("DO4Function", true)?.value as? SignedRegisterValue) ?: return false
		return do4Function.value != 0
	}

	/**
	 * Shares the AO1Function register with analogOutput1Function below. Here any nonzero function
	 * counts as active.
	 */
	val isAnalogOutput1Active: Boolean get() {
		val ao1Function = (device.holdingRegister("AO1Function", true)?.value as? SignedRegisterValue) ?: return false
		return ao1Function.value != 0
	}

	val digitalOutput5Function: Int get() {
		val do5Func = (device.holdingRegister("DO5Func", true)?.value as? SignedRegisterValue) ?: return 0
		return do5Func.value
	}

	/**
	 * Only a DO5Mode value of exactly 1 counts as proportional, while isAnalogOutput1Proportional
	 * treats any nonzero AO1HeatMode as proportional.
	 */
	val isDigitalOutput5Proportional: Boolean get() {
		val do5Mode = (device.holdingRegister("DO5Mode", true)?.value as? SignedRegisterValue) ?: return false
		return do5Mode.value == 1
	}

	val isAnalogOutput1Proportional: Boolean get() {
		val ao1HeatMode = (device.holdingRegister("AO1HeatMode", true)?.value as? SignedRegisterValue) ?: return false
		return ao1HeatMode.value != 0
	}

	val useDehumidificationSequence: Int get() {
		val useDehumidificationSequence = (device.holdingRegister("UseDehumidificationSequence", true)?.value as? SignedRegisterValue) ?: return 0
		return useDehumidificationSequence.value
	}

	val analogOutput1Function: Int get() {
		val ao1Function = (device.holdingRegister("AO1Function", true)?.value as? SignedRegisterValue) ?: return 0
		return ao1Function.value
	}

	val digitalOutput4Function: Int get() {
		val do4Function = (device.holdingRegister("DO4Function", true)?.value as? SignedRegisterValue) ?: return 0
		return do4Function.value
	}

	val ao1FreezeProtectPos: Int get() {
		val ao1FreezeProtectPos = (device.holdingRegister("AO1FreezeProtectPos", true)?.value as? SignedRegisterValue) ?: return 0
		return ao1FreezeProtectPos.value
	}

	/**
	 * Returns the raw ConstCoolSeqEnabled value. validate derives its own flag from the same
	 * register, treating nonzero as enabled.
	 */
	val controlMode: Int get() {
		val constCoolSeqEnabled = (device.holdingRegister("ConstCoolSeqEnabled", true)?.value as? SignedRegisterValue) ?: return 0
		return constCoolSeqEnabled.value
	}

	val auxiliaryInput4Name: String get() {
		val value = (device.holdingRegister("AuxiliaryInput4Name", true)?.value as? StringRegisterValue) ?: return ""
		return value.value
	}

	/**
	 * These three registers hold UnsignedRegisterValue, not SignedRegisterValue, so the cast
	 * differs from the getters above and the value is converted with toInt.
	 */
	val displaySetup: Int get() {
		val displaySetup = (device.holdingRegister("DisplaySetup", true)?.value as? UnsignedRegisterValue) ?: return 0

		return displaySetup.value.toInt()
	}

	val displayLowHertz: Int get() {
		val displayLowHertz = (device.holdingRegister("DisplayLowHertz", true)?.value as? UnsignedRegisterValue) ?: return 0

		return displayLowHertz.value.toInt()
	}

	val displayHighHertz: Int get() {
		val displayHighHertz = (device.holdingRegister("DisplayHighHertz", true)?.value as? UnsignedRegisterValue) ?: return 0

		return displayHighHertz.value.toInt()
	}

	/**
	 * Adds the three sensor display flags and DisplaySetup to the parent's list. The getters above
	 * read these registers, so they are worth refreshing regularly.
	 */
	override val holdingRegistersToPoll: Array<String> get() {
		var registers = super.holdingRegistersToPoll
		registers += arrayOf(
			"DisplaySupTemp",
			"DisplayRetTemp",
			"DisplayOutTemp"
		)

		// Both branches append the same register, so DisplaySetup is added whatever the device
		// subtype.
		if (device is RTUDevice) {
			registers += "DisplaySetup"
		} else {
			registers += "DisplaySetup"
		}
		return registers
	}

	/**
	 * Appends every manual override register for this device family to the parent's list.
	 * ScheduleOverride is among them and is also the register used by the occupancy override read
	 * and write below.
	 */
	override val holdingRegistersForOverride: Array<String> get() {
		var registers = super.holdingRegistersForOverride
		registers += arrayOf(
			"Cool1Override",
			"Cool2Override",
			"Cool3Override",
			"Cool4Override",
			"DO4HeatOverride",
			"AO1HeatOverride",
			"FanOverride",
			"ScheduleOverride",
			"SystemOverride",
			"EconoOverride",
			"BypassOverride",
			"DO5HeatOverride"
		)
		return registers
	}

	/**
	 * Sets unitQualifier on the register objects the parent returns, then returns that same array.
	 * Names not listed keep whatever qualifier the parent gave them.
	 */
	override val pollingRegisters: Array<PollingRegister> get() {
		val registers = super.pollingRegisters
		for (register in registers) {
			// Occupancy is the only entry given the OCCUPANCY qualifier. Every other listed stage,
			// fan, filter and status register is shown as ON_OFF.
			when (register.name) {
				"Stage1Cooling" -> { register.unitQualifier = UnitQualifier.ON_OFF }
				"Stage2Cooling" -> { register.unitQualifier = UnitQualifier.ON_OFF }
				"Stage3Cooling" -> { register.unitQualifier = UnitQualifier.ON_OFF }
				"Stage4Cooling" -> { register.unitQualifier = UnitQualifier.ON_OFF }
				"DigitalOutput4Heating" -> { register.unitQualifier = UnitQualifier.ON_OFF }
				"FanCommand" -> { register.unitQualifier = UnitQualifier.ON_OFF }
				"FanProof" -> { register.unitQualifier = UnitQualifier.ON_OFF }
				"Occupancy" -> { register.unitQualifier = UnitQualifier.OCCUPANCY }
				"UnocOverrideStatus" -> { register.unitQualifier = UnitQualifier.ON_OFF }
				"FilterStatus" -> { register.unitQualifier = UnitQualifier.ON_OFF }
				"DehumidificationActive" -> { register.unitQualifier = UnitQualifier.ON_OFF }
			}
		}
		return registers
	}

	/**
	 * Rebuilds the whole list of status lines on each call and returns only the one at index. This
	 * makes a line's position depend on which sensors are enabled at that moment.
	 */
	override fun formattedStatusText(index: Int): String {
		// A negative index gives an empty line. The check comes first, so no registers are read
		// for it.
		if (index < 0) return ""

		// Requires the application instance to exist. The !! throws if it is null.
		val application = MainApplication.instance!!
		var formatted: Array<String> = arrayOf()
		// RTU devices show sensor temperatures and math results. Every other device shows zone
		// temperature, setpoints, demand and optionally supply temperature.
		if (device is RTUDevice) {
			if (showSupplyTemperatureSensor) {
				device.inputRegister("SupplyTemp")?.also {
					formatted += String.format(application.getString(R.string.accessor_status_supplytemperature), getFormattedStringValue(it))
				}
			}
			if (showReturnTemperatureSensor) {
				device.inputRegister("ReturnTemp")?.also {
					formatted += String.format(application.getString(R.string.accessor_status_returntemperature), getFormattedStringValue(it))
				}
			}
			if (showOutsideTemperatureSensor) {
				device.inputRegister("OutsideTemp")?.also {
					formatted += String.format(application.getString(R.string.accessor_status_outsidetemperature), getFormattedStringValue(it))
				}
			}
			// The name and value arrays are parallel to the five flags from showMath, so flag i
			// pairs DisplayMath(i+1)Name with Math(i+1).
			val displayMathNameRegisters = arrayOf("DisplayMath1Name", "DisplayMath2Name", "DisplayMath3Name", "DisplayMath4Name", "DisplayMath5Name")
			val mathRegisters = arrayOf("Math1", "Math2", "Math3", "Math4", "Math5")
			var count = 0
			// Example: with supply and outside sensors shown and math flags 0b00110, the lines are
			// supply, outside, Math2 and Math3, so index 3 returns the Math3 line.
			for ((i, display) in showMath().withIndex()) {
				if (display) {
					count++

					device.holdingRegister(displayMathNameRegisters[i], true)?.also { mathName ->
						device.inputRegister(mathRegisters[i])?.also { mathValue ->
							formatted += getFormattedStringValue(mathName) + ": " + getFormattedStringValue(mathValue)
						}
					}
					// count rises for each set flag before its registers are looked up, so only
					// the first two set flags are considered, even if one of them produced no
					// line.
					if (count == 2) break
				}
			}
		} else {
			// Each line is added only when its input register exists, so a missing register moves
			// every later line up one index.
			device.inputRegister("ZoneTemp")?.also {
				formatted += String.format(application.getString(R.string.accessor_status_zonetemperature), getFormattedStringValue(it))
			}
			// The setpoint line needs both HeatSP and CoolSP and shows them as "heat - cool". If
			// either register is missing, no setpoint line is added.
			device.inputRegister("HeatSP")?.also { heatSetPoint ->
				device.inputRegister("CoolSP")?.also { coolSetPoint ->
					formatted += String.format(application.getString(R.string.accessor_status_setpoints), getFormattedStringValue(heatSetPoint) + " - " + getFormattedStringValue(coolSetPoint))
				}
			}
			device.inputRegister("Demand")?.also {
				formatted += String.format(application.getString(R.string.accessor_status_demand), getFormattedStringValue(it))
			}
			if (showSupplyTemperatureSensor) {
				device.inputRegister("SupplyTemp")?.also {
					formatted += String.format(application.getString(R.string.accessor_status_supplytemperature), getFormattedStringValue(it))
				}
			}
		}

		// An index past the end gives an empty string rather than an exception, so callers can ask
		// for a fixed number of lines.
		return if (index >= formatted.size) "" else formatted[index]
	}

	/**
	 * Splits date into Gregorian components, stores each one in its register, then sends all eight
	 * registers in one write.
	 */
	override fun setDate(connector: Connector, date: Date): Boolean {
		// The components include TIME_ZONE, which the offset below needs. The components are read
		// back with !!, so any one that is missing makes this method throw before anything is
		// written.
		val calendar = Calendar(Calendar.Identifier.GREGORIAN)
		val components = calendar.dateComponents(
			setOf(
				Calendar.Component.YEAR,
				Calendar.Component.MONTH,
				Calendar.Component.DAY,
				Calendar.Component.HOUR,
				Calendar.Component.MINUTE,
				Calendar.Component.SECOND,
				Calendar.Component.WEEKDAY,
				Calendar.Component.TIME_ZONE
			),
			date = date
		)
		// These names must match the setHoldingRegister calls below. writeHoldingRegisters sends
		// only the names in this array.
		val registers = arrayOf(
			"TimeZone",
			"ScheduleYears",
			"ScheduleMonths",
			"ScheduleDayOfWeek",
			"ScheduleDays",
			"ScheduleHours",
			"ScheduleMinutes",
			"ScheduleSeconds"
		)

		val timeZone = components.timeZone!!
		// Whole hours from GMT plus 12. For example, -18000 seconds gives -5 + 12 = 7. Integer
		// division truncates toward zero, so an offset of 19800 seconds becomes 5 + 12 = 17 and
		// the half hour is dropped.
		val timeZoneOffset = timeZone.secondsFromGMT() / 3600 + 12
		device.setHoldingRegister("TimeZone", SignedRegisterValue(timeZoneOffset))
		val year = components.year!!
		// The year is stored as its offset from 2000, not as a full year.
		device.setHoldingRegister("ScheduleYears", SignedRegisterValue(year - 2000))
		val month = components.month!!
		device.setHoldingRegister("ScheduleMonths", SignedRegisterValue(month))
		val weekday = components.weekday!!
		// The weekday component is stored one lower than the calendar reports it.
		device.setHoldingRegister("ScheduleDayOfWeek", SignedRegisterValue(weekday - 1))
		val day = components.day!!
		device.setHoldingRegister("ScheduleDays", SignedRegisterValue(day))
		val hour = components.hour!!
		device.setHoldingRegister("ScheduleHours", SignedRegisterValue(hour))
		val minute = components.minute!!
		device.setHoldingRegister("ScheduleMinutes", SignedRegisterValue(minute))
		val second = components.second!!
		device.setHoldingRegister("ScheduleSeconds", SignedRegisterValue(second))
		// Every value must be set before this call, because the write sends what
		// setHoldingRegister stored.
		device.writeHoldingRegisters(connector, registers, false, SetDateCallback)

		// Returns true as soon as the write is issued. The write call itself is given
		// SetDateCallback.
		return true
	}

	/**
	 * Returns the parent's errors plus one localized message per broken rule. Each rule is checked
	 * only when all of its registers exist as SignedRegisterValue, so a missing register silently
	 * skips that rule. Halved bands use integer division, so a band of 5 counts as 2.
	 */
	override fun validate(): Array<String> {
		var errors = super.validate()
		// Lazy, so MainApplication.instance is dereferenced only when the first message is
		// actually added.
		val application by lazy { MainApplication.instance!! }

		val do5Func = device.holdingRegister("DO5Func")?.value as? SignedRegisterValue
		val exhaustFanMode = device.holdingRegister("ExhaustFanMode")?.value as? SignedRegisterValue
		// The exhaust-fan checks run only when DO5Func is 2 and ExhaustFanMode is nonzero. If
		// either register is missing, the whole block is skipped.
		if (do5Func != null && exhaustFanMode != null) {
			if (do5Func.value == 2 && exhaustFanMode.value != 0) {
				val useEcono = device.holdingRegister("UseEcono")?.value as? SignedRegisterValue
				if (useEcono != null) {
					val useCO2 = device.holdingRegister("UseCO2")?.value as? SignedRegisterValue
					if (useCO2 != null) {
						// Example: UseEcono 0 and UseCO2 0 add ve001. Either one equal to exactly
						// 1 passes.
						if (useEcono.value != 1 && useCO2.value != 1) {
							errors += application.getString(R.string.validation_rtu_ve001)
						}
					}
				}

				val exhaustFanDiff = device.holdingRegister("ExhaustFanDiff")?.value as? SignedRegisterValue
				if (exhaustFanDiff != null) {
					val exhaustFanSP = device.holdingRegister("ExhaustFanSP")?.value as? SignedRegisterValue
					if (exhaustFanSP != null) {
						// Example: ExhaustFanSP 95 with ExhaustFanDiff 10 gives 95 + 5 = 100,
						// which is at least 100, so ve002 is added.
						if (exhaustFanSP.value + (exhaustFanDiff.value / 2) >= 100) {
							errors += application.getString(R.string.validation_rtu_ve002)
						}
					}
				}

				val exhaustFanDiff2 = device.holdingRegister("ExhaustFanDiff")?.value as? SignedRegisterValue
				if (exhaustFanDiff2 != null) {
					val exhaustFanSP = device.holdingRegister("ExhaustFanSP")?.value as? SignedRegisterValue
					if (exhaustFanSP != null) {
						// Fails when half the differential exceeds the setpoint. For example, a
						// diff of 12 with a setpoint of 5 gives 6 > 5.
						if ((exhaustFanDiff2.value / 2) > exhaustFanSP.value) {
							errors += application.getString(R.string.validation_rtu_ve003)
						}
					}
				}

				val exhaustFanSP = device.holdingRegister("ExhaustFanSP")?.value as? SignedRegisterValue
				if (exhaustFanSP != null) {
					val ecoDiff = device.holdingRegister("ExhaustFanDiff")?.value as? SignedRegisterValue
					if (ecoDiff != null) {
						val econoMinDampPos = device.holdingRegister("EconoMinDampPos")?.value as? SignedRegisterValue
						if (econoMinDampPos != null) {
							// The lower edge of the exhaust band must not fall below
							// EconoMinDampPos. Example: SP 20, diff 10 and min 18 give 20 - 5 = 15
							// < 18, so ve004 is added.
							if (exhaustFanSP.value - (ecoDiff.value / 2) < econoMinDampPos.value) {
								errors += application.getString(R.string.validation_rtu_ve004)
							}
						}
					}
				}
			}
		}


		// Modes 1 to 4 use bands centred on each stage setpoint (SP ± band/2), so each band must
		// stay within 1 to 99. Mode 5 uses the full band added above the setpoint.
		val coolingMode = device.holdingRegister("CoolingMode")?.value as? SignedRegisterValue
		if (coolingMode != null) {
			if (coolingMode.value in 1..4) {
				val cool1SP = device.holdingRegister("Cool1SP")?.value as? SignedRegisterValue
				if (cool1SP != null) {
					val cool1Band = device.holdingRegister("Cool1Band")?.value as? SignedRegisterValue
					if (cool1Band != null) {
						// Example: Cool1SP 95 with Cool1Band 10 gives 95 + 5 = 100 > 99, so ve005
						// is added. Because of else-if, the low edge is checked only when the high
						// edge passes.
						if (cool1SP.value + (cool1Band.value / 2) > 99) {
							errors += application.getString(R.string.validation_rtu_ve005)
						} else if (cool1SP.value - (cool1Band.value / 2) < 1) {
							errors += application.getString(R.string.validation_rtu_ve006)
						}
					}
				}
			}

			// Each else-if chain reports only the first broken rule for a stage. A later stage
			// must have a higher setpoint, and each edge of the earlier stage's band must sit below
			// the same edge of the later stage's band.
			if (coolingMode.value in 2..4) {
				val cool1SP = device.holdingRegister("Cool1SP")?.value as? SignedRegisterValue
				if (cool1SP != null) {
					val cool1Band = device.holdingRegister("Cool1Band")?.value as? SignedRegisterValue
					if (cool1Band != null) {
						val cool2SP = device.holdingRegister("Cool2SP")?.value as? SignedRegisterValue
						if (cool2SP != null) {
							val cool2Diff = device.holdingRegister("Cool2Diff")?.value as? SignedRegisterValue
							if (cool2Diff != null) {
								if (cool2SP.value + (cool2Diff.value / 2) > 99) {
									errors += application.getString(R.string.validation_rtu_ve007)
								} else if (cool2SP.value - (cool2Diff.value / 2) < 1) {
									errors += application.getString(R.string.validation_rtu_ve008)
								} else if (cool1SP.value >= cool2SP.value) {
									errors += application.getString(R.string.validation_rtu_ve009)
								} else if (cool1SP.value + (cool1Band.value / 2) >= cool2SP.value + (cool2Diff.value / 2)) {
									errors += application.getString(R.string.validation_rtu_ve010)
								} else if (cool1SP.value - (cool1Band.value / 2) >= cool2SP.value - (cool2Diff.value / 2)) {
									errors += application.getString(R.string.validation_rtu_ve011)
								}
							}
						}
					}
				}
			}

			// Modes 3 and 4 repeat the stage 1/2 rules for stages 2 and 3, with both stages now
			// using their Diff registers.
			if (coolingMode.value in 3..4) {
				val cool2SP = device.holdingRegister("Cool2SP")?.value as? SignedRegisterValue
				if (cool2SP != null) {
					val cool2Diff = device.holdingRegister("Cool2Diff")?.value as? SignedRegisterValue
					if (cool2Diff != null) {
						val cool3SP = device.holdingRegister("Cool3SP")?.value as? SignedRegisterValue
						if (cool3SP != null) {
							val cool3Diff = device.holdingRegister("Cool3Diff")?.value as? SignedRegisterValue
							if (cool3Diff != null) {
								if (cool3SP.value + (cool3Diff.value / 2) > 99) {
									errors += application.getString(R.string.validation_rtu_ve012)
								} else if (cool3SP.value - (cool3Diff.value / 2) < 1) {
									errors += application.getString(R.string.validation_rtu_ve013)
								} else if (cool2SP.value >= cool3SP.value) {
									errors += application.getString(R.string.validation_rtu_ve014)
								} else if (cool2SP.value + (cool2Diff.value / 2) >= cool3SP.value + (cool3Diff.value / 2)) {
									errors += application.getString(R.string.validation_rtu_ve015)
								} else if (cool2SP.value - (cool2Diff.value / 2) >= cool3SP.value - (cool3Diff.value / 2)) {
									errors += application.getString(R.string.validation_rtu_ve016)
								}
							}
						}
					}
				}
			}

			// Only mode 4 has a fourth stage, so stage 3/4 ordering is checked only here.
			if (coolingMode.value == 4) {
				val cool3SP = device.holdingRegister("Cool3SP")?.value as? SignedRegisterValue
				if (cool3SP != null) {
					val cool3Diff = device.holdingRegister("Cool3Diff")?.value as? SignedRegisterValue
					if (cool3Diff != null) {
						val cool4SP = device.holdingRegister("Cool4SP")?.value as? SignedRegisterValue
						if (cool4SP != null) {
							val cool4Diff = device.holdingRegister("Cool4Diff")?.value as? SignedRegisterValue
							if (cool4Diff != null) {
								if (cool4SP.value + (cool4Diff.value / 2) > 99) {
									errors += application.getString(R.string.validation_rtu_ve017)
								} else if (cool4SP.value - (cool4Diff.value / 2) < 1) {
									errors += application.getString(R.string.validation_rtu_ve018)
								} else if (cool3SP.value >= cool4SP.value) {
									errors += application.getString(R.string.validation_rtu_ve019)
								} else if (cool3SP.value + (cool3Diff.value / 2) >= cool4SP.value + (cool4Diff.value / 2)) {
									errors += application.getString(R.string.validation_rtu_ve020)
								} else if (cool3SP.value - (cool3Diff.value / 2) >= cool4SP.value - (cool4Diff.value / 2)) {
									errors += application.getString(R.string.validation_rtu_ve021)
								}
							}
						}
					}
				}
			}

			// In mode 5 the band is not halved. Example: Cool1SP 90 with Cool1Band 15 gives 105 >
			// 100, so ve022 is added.
			if (coolingMode.value == 5) {
				val cool1SP = device.holdingRegister("Cool1SP")?.value as? SignedRegisterValue
				if (cool1SP != null) {
					val cool1Band = device.holdingRegister("Cool1Band")?.value as? SignedRegisterValue
					if (cool1Band != null) {
						if (cool1SP.value + cool1Band.value > 100) {
							errors += application.getString(R.string.validation_rtu_ve022)
						}
					}
				}
			}
		}


        // Only chooses the label that prefixes output errors below. At hardwareVersion 30 or above
        // the long names are used. Below that, both analog output 1 and digital output 5 are
        // labelled "Output 5".
        val hardwareModel40Plus = device.hardwareVersion >= 30
        val digitalOutput4Name = if (hardwareModel40Plus) "Digital Output 4" else "Output 4"
        val analogOutput1Name = if (hardwareModel40Plus) "Analog Output 1" else "Output 5"
        val digitalOutput5Name = if (hardwareModel40Plus) "Digital Output 5" else "Output 5"

        // A missing ConstCoolSeqEnabled register counts as disabled. This same flag also decides
        // whether parts of the economizer checks further down are skipped.
        val constCoolSeqEnabled = device.holdingRegister("ConstCoolSeqEnabled")?.value as? SignedRegisterValue
        val constCoolEnabled = when (constCoolSeqEnabled) {
            null -> false
            else -> constCoolSeqEnabled.value != 0
        }

        // With constant cooling on, only the supply low-limit rules are checked. Otherwise the
        // per-output DO4, DO5 and AO1 rules in the else branch run instead.
        if (constCoolEnabled) {
            val constCoolSetupRegisterValue = device.holdingRegister("ConstCoolSupplyLowLimitSetup")?.value as? SignedRegisterValue
            if (constCoolSetupRegisterValue != null) {
                val constCoolSetup = constCoolSetupRegisterValue.value
                // Bit flags from one register. For example, a value of 5 (binary 101) enables the
                // DO4 and analog preheat checks but not DO5.
                val do4LowLimitEnabled = (constCoolSetup and 0x01) != 0
                val do5LowLimitEnabled = (constCoolSetup and 0x02) != 0
                val aoPreheatLowLimitEnabled = (constCoolSetup and 0x04) != 0

                if (do4LowLimitEnabled) {
                    val supplyLowLimitDO4 = (device.holdingRegister("SupplyLowLimitDO4")?.value as? SignedRegisterValue)?.value
                    if (supplyLowLimitDO4 != null) {
                        val supplyLowLimitDifferential = (device.holdingRegister("SupplyLowLimitDifferential")?.value as? SignedRegisterValue)?.value
                        if (supplyLowLimitDifferential != null) {
                            val econoMaxTemp = (device.holdingRegister("EconoMaxTemp")?.value as? SignedRegisterValue)?.value
                            if (econoMaxTemp != null) {
                                // The low limit plus its differential must stay below
                                // EconoMaxTemp. Example: 50 + 5 against a maximum of 55 adds
                                // ve068.
                                if (supplyLowLimitDO4 + supplyLowLimitDifferential >= econoMaxTemp) {
					                errors += application.getString(R.string.validation_rtu_ve068)
                                }
                            }
                        }
                    }
                }

                if (do5LowLimitEnabled) {
                    val supplyLowLimitDO5 = (device.holdingRegister("SupplyLowLimitDO5")?.value as? SignedRegisterValue)?.value
                    if (supplyLowLimitDO5 != null) {
                        val supplyLowLimitDifferential = (device.holdingRegister("SupplyLowLimitDifferential")?.value as? SignedRegisterValue)?.value
                        if (supplyLowLimitDifferential != null) {
                            val econoMaxTemp = (device.holdingRegister("EconoMaxTemp")?.value as? SignedRegisterValue)?.value
                            if (econoMaxTemp != null) {
                                if (supplyLowLimitDO5 + supplyLowLimitDifferential >= econoMaxTemp) {
					                errors += application.getString(R.string.validation_rtu_ve069)
                                }
                            }
                        }
                    }
                }

                if (aoPreheatLowLimitEnabled) {
                    val preheatLowLimit = (device.holdingRegister("PreheatLowLimit")?.value as? SignedRegisterValue)?.value
                    if (preheatLowLimit != null) {
                        val econoMaxTemp = (device.holdingRegister("EconoMaxTemp")?.value as? SignedRegisterValue)?.value
                        if (econoMaxTemp != null) {
                            // The preheat low limit alone is compared to EconoMaxTemp, with no
                            // differential added.
                            if (preheatLowLimit >= econoMaxTemp) {
				                errors += application.getString(R.string.validation_rtu_ve070)
                            }
                        }
                    }
                }
            }
        } else {
            // Only DO4Function 2 triggers the DO4 band checks. Messages are prefixed with the
            // output label chosen above.
            val do4Config = device.holdingRegister("DO4Function")?.value as? SignedRegisterValue
            if (do4Config != null) {
                val do4Active = do4Config.value == 2
                if (do4Active) {
                    val do4SetPoint = device.holdingRegister("DO4SP")?.value as? SignedRegisterValue
                    val do4Diff = device.holdingRegister("DO4Diff")?.value as? SignedRegisterValue
                    if (do4SetPoint != null && do4Diff != null) {
                        // Centred band: SP + diff/2 must be below 100 and diff/2 must be below SP.
                        // Example: SP 3 with diff 8 gives 4 >= 3, so ve024 is added.
                        if (do4SetPoint.value + (do4Diff.value / 2) >= 100) {
						    errors += digitalOutput4Name + ": " + application.getString(R.string.validation_rtu_ve023)
                        } else if ((do4Diff.value / 2) >= do4SetPoint.value) {
						    errors += digitalOutput4Name + ": " + application.getString(R.string.validation_rtu_ve024)
                        }
                    }
                }
            }

            val do5FuncRegisterValue = device.holdingRegister("DO5Func")?.value as? SignedRegisterValue
            if (do5FuncRegisterValue != null) {
                val do5Func = do5FuncRegisterValue.value
                // DO5Func values 1 and 3 are checked here. Value 2 is the one the exhaust-fan
                // block tests.
                if (do5Func == 1 || do5Func == 3) {
                    val do5Mode = device.holdingRegister("DO5Mode")?.value as? SignedRegisterValue
                    if (do5Mode != null) {
                        val do5Band = device.holdingRegister("DO5Band")?.value as? SignedRegisterValue
                        if (do5Band != null) {
                            val do5SP = device.holdingRegister("DO5SP")?.value as? SignedRegisterValue
                            if (do5SP != null) {
                                // DO5Mode 1 uses a band added on top of the setpoint, with a
                                // minimum of 5. Any other mode uses a band centred on the
                                // setpoint, with a minimum of 4.
                                if (do5Mode.value == 1) {
                                    if (do5Band.value < 5) {
									    errors += digitalOutput5Name + ": " + application.getString(R.string.validation_rtu_ve025)
                                    } else if (do5SP.value + do5Band.value > 100) {
									    errors += digitalOutput5Name + ": " + application.getString(R.string.validation_rtu_ve026)
                                    }
                                } else {
                                    // Example: band 6 and SP 2 pass the minimum of 4 and the upper
                                    // check (2 + 3 < 100), but 3 >= 2 adds ve029.
                                    if (do5Band.value < 4) {
									    errors += digitalOutput5Name + ": " + application.getString(R.string.validation_rtu_ve027)
                                    } else if (do5SP.value + (do5Band.value / 2) >= 100) {
									    errors += digitalOutput5Name + ": " + application.getString(R.string.validation_rtu_ve028)
                                    } else if ((do5Band.value / 2) >= do5SP.value) {
									    errors += digitalOutput5Name + ": " + application.getString(R.string.validation_rtu_ve029)
                                    }
                                }
                            }
                        }
                    }
                }
            }

            val ao1FunctionConfig = device.holdingRegister("AO1Function")?.value as? SignedRegisterValue
            if (ao1FunctionConfig != null) {
                val ao1Function = ao1FunctionConfig.value
                // AO1Function 2 and 3 get the band checks, while 1 and 2 get the modulation-limit
                // check below, so value 2 gets both.
                if (ao1Function == 2 || ao1Function == 3) {
                    val ao1HeatMode = device.holdingRegister("AO1HeatMode")?.value as? SignedRegisterValue
                    if (ao1HeatMode != null) {
                        val ao1HeatBand = device.holdingRegister("AO1HeatBand")?.value as? SignedRegisterValue
                        if (ao1HeatBand != null) {
                            val ao1SP = device.holdingRegister("AO1SP")?.value as? SignedRegisterValue
                            if (ao1SP != null) {
                                // Here AO1HeatMode 0 selects the full, non-halved band with a
                                // minimum of 5. Any other mode uses the centred band with a
                                // minimum of 4.
                                if (ao1HeatMode.value == 0) {
                                    if (ao1HeatBand.value < 5) {
									    errors += analogOutput1Name + ": " + application.getString(R.string.validation_rtu_ve030)
                                    } else if (ao1SP.value + ao1HeatBand.value > 100) {
									    errors += analogOutput1Name + ": " + application.getString(R.string.validation_rtu_ve031)
                                    }
                                } else {
                                    if (ao1HeatBand.value < 4) {
									    errors += analogOutput1Name + ": " + application.getString(R.string.validation_rtu_ve032)
                                    } else if (ao1SP.value + (ao1HeatBand.value / 2) >= 100) {
									    errors += analogOutput1Name + ": " + application.getString(R.string.validation_rtu_ve033)
                                    } else if (ao1SP.value - (ao1HeatBand.value / 2) < 1) {
									    errors += analogOutput1Name + ": " + application.getString(R.string.validation_rtu_ve034)
                                    }
                                }
                            }
                        }
                    }
                }

                if (ao1Function == 1 || ao1Function == 2) {
                    val supplyOut5ModLimit = device.holdingRegister("SupplyOut5ModLimit")?.value as? SignedRegisterValue
                    if (supplyOut5ModLimit != null) {
                        val preheatSP = device.holdingRegister("PreheatSP")?.value as? SignedRegisterValue
                        if (preheatSP != null) {
                            // SupplyOut5ModLimit must be strictly above PreheatSP. Equal values
                            // add ve035.
                            if (supplyOut5ModLimit.value <= preheatSP.value) {
							    errors += analogOutput1Name + ": " + application.getString(R.string.validation_rtu_ve035)
                            }
                        }
                    }
                }
            }
        }

        // From here on, the checks run whatever the constant cooling setting. Each pair requires
        // its first register to be strictly below its second.
        val returnTempLimC1 = device.holdingRegister("ReturnTempLimC1")?.value as? SignedRegisterValue
        if (returnTempLimC1 != null) {
            val returnTempLimC2 = device.holdingRegister("ReturnTempLimC2")?.value as? SignedRegisterValue
            if (returnTempLimC2 != null) {
                if (returnTempLimC1.value >= returnTempLimC2.value) {
				    errors += application.getString(R.string.validation_rtu_ve036)
                }
            }
        }

        val supplyCoolLimit = device.holdingRegister("SupplyCoolLimit")?.value as? SignedRegisterValue
        if (supplyCoolLimit != null) {
            val supplyTempLimitFanStop = device.holdingRegister("SupplyTempLimFanStop")?.value as? SignedRegisterValue
            if (supplyTempLimitFanStop != null) {
                if (supplyCoolLimit.value <= supplyTempLimitFanStop.value) {
				    errors += application.getString(R.string.validation_rtu_ve037)
                }
            }
        }

        val outTempLimC1 = device.holdingRegister("OutTempLimC1")?.value as? SignedRegisterValue
        if (outTempLimC1 != null) {
            val outTempLimC2 = device.holdingRegister("OutTempLimC2")?.value as? SignedRegisterValue
            if (outTempLimC2 != null) {
                if (outTempLimC1.value >= outTempLimC2.value) {
				    errors += application.getString(R.string.validation_rtu_ve038)
                }
            }
        }

        val outUnocFanRestartLo = device.holdingRegister("OutUnocFanRestartLo")?.value as? SignedRegisterValue
        if (outUnocFanRestartLo != null) {
            val outUnocFanRestartHi = device.holdingRegister("OutUnocFanRestartHi")?.value as? SignedRegisterValue
            if (outUnocFanRestartHi != null) {
                if (outUnocFanRestartLo.value >= outUnocFanRestartHi.value) {
				    errors += application.getString(R.string.validation_rtu_ve039)
                }
            }
        }

        // All setpoint-limit checks depend on DefCoolSP and DefHeatSP both existing, because their
        // gap is the spacing the other pairs must keep.
        val defCoolSP = device.holdingRegister("DefCoolSP")?.value as? SignedRegisterValue
        if (defCoolSP != null) {
            val defHeatSP = device.holdingRegister("DefHeatSP")?.value as? SignedRegisterValue
            if (defHeatSP != null) {
                // Example: DefCoolSP 75 and DefHeatSP 70 give defDiff 5. The rules below then
                // require heat and cool setpoints to stay at least 5 apart.
                val defDiff = defCoolSP.value - defHeatSP.value
                val minCoolSP = device.holdingRegister("MinCoolSP")?.value as? SignedRegisterValue
                val minHeatSP = device.holdingRegister("MinHeatSP")?.value as? SignedRegisterValue
                val maxCoolSP = device.holdingRegister("MaxCoolSP")?.value as? SignedRegisterValue
                val maxHeatSP = device.holdingRegister("MaxHeatSP")?.value as? SignedRegisterValue
                val unocHeatSP = device.holdingRegister("UnocHeatSP")?.value as? SignedRegisterValue
                val unocCoolSP = device.holdingRegister("UnocCoolSP")?.value as? SignedRegisterValue
                val scaleLimLo = device.holdingRegister("ScaleLimLo")?.value as? SignedRegisterValue
                val scaleLimHi = device.holdingRegister("ScaleLimHi")?.value as? SignedRegisterValue
                val pressDiff = device.holdingRegister("PressDiff")?.value as? SignedRegisterValue
                val pressSP = device.holdingRegister("PressSP")?.value as? SignedRegisterValue

                if (minCoolSP != null && minHeatSP != null) {
                    // Example with defDiff 5: MinCoolSP 68 and MinHeatSP 65 need 68 >= 70, so
                    // ve040 is added.
                    if (minCoolSP.value < minHeatSP.value + defDiff) {
					    errors += application.getString(R.string.validation_rtu_ve040)
                    }
                }
                if (minCoolSP != null && maxCoolSP != null) {
                    if (minCoolSP.value > maxCoolSP.value) {
					    errors += application.getString(R.string.validation_rtu_ve041)
                    }
                }
                if (maxHeatSP != null && minHeatSP != null) {
                    if (maxHeatSP.value < minHeatSP.value) {
					    errors += application.getString(R.string.validation_rtu_ve042)
                    }
                }
                if (maxHeatSP != null && maxCoolSP != null) {
                    // The highest heat setpoint must leave defDiff of room below the highest cool
                    // setpoint. For example, MaxHeat 82 with MaxCool 85 and defDiff 5 fails.
                    if (maxHeatSP.value > maxCoolSP.value - defDiff) {
					    errors += application.getString(R.string.validation_rtu_ve043)
                    }
                }
                if (unocHeatSP != null && unocCoolSP != null) {
                    if (unocHeatSP.value + defDiff > unocCoolSP.value) {
					    errors += application.getString(R.string.validation_rtu_ve044)
                    }
                }
                if (scaleLimLo != null && scaleLimHi != null) {
                    if (scaleLimLo.value + defDiff > scaleLimHi.value) {
					    errors += application.getString(R.string.validation_rtu_ve045)
                    }
                }
                if (pressDiff != null && pressSP != null) {
                    // Pressure uses a centred band. A PressDiff of 10 with PressSP 4 gives 5 > 4.
                    if ((pressDiff.value / 2) > pressSP.value) {
					    errors += application.getString(R.string.validation_rtu_ve046)
                    }
                }
            }
        }

        // The economizer rules apply only when UseEcono is exactly 1.
        val useEcono = device.holdingRegister("UseEcono")?.value as? SignedRegisterValue
        if (useEcono != null) {
            val hasEconomizer = useEcono.value == 1
            if (hasEconomizer) {
                // With constant cooling on, the proportional range check and the temperature limit
                // checks further down are both skipped.
                if (!constCoolEnabled) {
                    val econoControlMode = device.holdingRegister("EconoControlMode")?.value as? SignedRegisterValue
                    if (econoControlMode != null) {
                        val econoProp = device.holdingRegister("EconoProp")?.value as? SignedRegisterValue
                        if (econoProp != null) {
                            val econoSP = device.holdingRegister("EconoSP")?.value as? SignedRegisterValue
                            if (econoSP != null) {
                                if (econoControlMode.value == 0) {
                                    if (econoProp.value + econoSP.value > 100) {
									    errors += application.getString(R.string.validation_rtu_ve047)
                                    }
                                }
                            }
                        }
                    }
                }

                val echonoCompressorOkRegisterValue = device.holdingRegister("EconoComprOK")?.value as? SignedRegisterValue
                if (echonoCompressorOkRegisterValue != null) {
                    val economizerCompressorOk = echonoCompressorOkRegisterValue.value == 1
                    if (economizerCompressorOk) {
                        // Tracks whether the mode 5 rule ran. If CoolingMode is not 5, or any
                        // register it needs is missing, the centred-band rule below is used
                        // instead.
                        var validated = false

                        val coolingModeRegisterValue = device.holdingRegister("CoolingMode")?.value as? SignedRegisterValue
                        if (coolingModeRegisterValue != null) {
                            val coolingMode = coolingModeRegisterValue.value
                            if (coolingMode == 5) {
                                val coolAltBand = device.holdingRegister("CoolAltBand")?.value as? SignedRegisterValue
                                if (coolAltBand != null) {
                                    val coolAltSP = device.holdingRegister("CoolAltSP")?.value as? SignedRegisterValue
                                    if (coolAltSP != null) {
                                        // Mode 5 uses a full band with a minimum of 8. Example:
                                        // CoolAltSP 95 with CoolAltBand 8 gives 103 > 100, so
                                        // ve049 is added.
                                        if (coolAltBand.value < 8) {
										    errors += application.getString(R.string.validation_rtu_ve048)
                                        } else if (coolAltSP.value + coolAltBand.value > 100) {
										    errors += application.getString(R.string.validation_rtu_ve049)
                                        }
                                        validated = true
                                    }
                                }
                            }
                        }
                        // Centred band with a minimum of 4. Example: band 10 with SP 5 passes the
                        // upper edge (5 + 5 <= 99), but 5 <= 5 adds ve052.
                        if (!validated) {
                            val coolAltBand = device.holdingRegister("CoolAltBand")?.value as? SignedRegisterValue
                            if (coolAltBand != null) {
                                val coolAltSP = device.holdingRegister("CoolAltSP")?.value as? SignedRegisterValue
                                if (coolAltSP != null) {
                                    if (coolAltBand.value < 4) {
									    errors += application.getString(R.string.validation_rtu_ve050)
                                    } else if (coolAltSP.value + (coolAltBand.value / 2) > 99) {
									    errors += application.getString(R.string.validation_rtu_ve051)
                                    } else if (coolAltSP.value <= coolAltBand.value / 2) {
									    errors += application.getString(R.string.validation_rtu_ve052)
                                    }
                                }
                            }
                        }
                    }
                }

                if (!constCoolEnabled) {
                    val econoMaxTemp = device.holdingRegister("EconoMaxTemp")?.value as? SignedRegisterValue
                    if (econoMaxTemp != null) {
                        val econoLimTemp = device.holdingRegister("EconoLimTemp")?.value as? SignedRegisterValue
                        if (econoLimTemp != null) {
                            // EconoMaxTemp below EconoLimTemp adds ve053. The preheat check is
                            // made only when this passes.
                            if (econoMaxTemp.value < econoLimTemp.value) {
							    errors += application.getString(R.string.validation_rtu_ve053)
                            } else {
                                val ao1FunctionRegisterValue = device.holdingRegister("AO1Function")?.value as? SignedRegisterValue
                                if (ao1FunctionRegisterValue != null) {
                                    val analogOutput1Function = ao1FunctionRegisterValue.value
                                    val preheatLowLimitRegisterValue = device.holdingRegister("PreheatLowLimit")?.value as? SignedRegisterValue
                                    if (preheatLowLimitRegisterValue != null) {
                                        val useAnalogPreheat = analogOutput1Function == 1 || analogOutput1Function == 2
                                        val preheatLowLimit = preheatLowLimitRegisterValue.value
                                        // Fails when PreheatLowLimit is less than 200 below
                                        // EconoLimTemp. For example, a limit of 500 against 650
                                        // gives 700 > 650.
                                        val preheatLowLimitTooClose = preheatLowLimit + 200 > econoLimTemp.value
                                        if (useAnalogPreheat && preheatLowLimitTooClose) {
                                            // The same rule gives one of two messages, chosen by
                                            // the app's metric setting.
                                            if (ConfigurationManager.useMetric) {
											    errors += application.getString(R.string.validation_rtu_ve054)
                                            } else {
											    errors += application.getString(R.string.validation_rtu_ve055)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // The dehumidification rules run only when UseDehumidificationSequence is exactly 1.
        val useDehumidificationSequenceRegisterValue = device.holdingRegister("UseDehumidificationSequence")?.value as? SignedRegisterValue
        if (useDehumidificationSequenceRegisterValue != null) {
            val useDehumidificationSequence = useDehumidificationSequenceRegisterValue.value == 1
            if (useDehumidificationSequence) {
                val dehumidEconoSPRegisterValue = device.holdingRegister("DehumidEconoSP")?.value as? SignedRegisterValue
                if (dehumidEconoSPRegisterValue != null) {
                    val dehumidEconoProp = device.holdingRegister("DehumidEconoProp")?.value as? SignedRegisterValue
                    if (dehumidEconoProp != null) {
                        val dehumidEconoSP = dehumidEconoSPRegisterValue.value
                        // Example: DehumidEconoSP 90 with DehumidEconoProp 15 gives 105 > 100, so
                        // ve056 is added.
                        if (dehumidEconoSP + dehumidEconoProp.value > 100) {
						    errors += application.getString(R.string.validation_rtu_ve056)
                        }
                    }
                }

                val dehumidEconoChangeover = device.holdingRegister("DehumidEconoChangeover")?.value as? SignedRegisterValue
                if (dehumidEconoChangeover != null) {
                    val econoChangeTemp = device.holdingRegister("EconoChangeTemp")?.value as? SignedRegisterValue
                    if (econoChangeTemp != null) {
                        if (dehumidEconoChangeover.value > econoChangeTemp.value) {
						    errors += application.getString(R.string.validation_rtu_ve057)
                        }
                    }
                }

                val coolingModeRegisterValue = device.holdingRegister("CoolingMode")?.value as? SignedRegisterValue
                if (coolingModeRegisterValue != null) {
                    val coolingMode = coolingModeRegisterValue.value
                    // Below mode 5, stage 1 uses a centred band with a minimum of 8, and stage 2
                    // is added from mode 2 upward.
                    if (coolingMode < 5) {
                        val dehumidCoolStage1Diff = device.holdingRegister("DehumidCoolStage1Diff")?.value as? SignedRegisterValue
                        if (dehumidCoolStage1Diff != null) {
                            val dehumidCoolStage1SP = device.holdingRegister("DehumidCoolStage1SP")?.value as? SignedRegisterValue
                            if (dehumidCoolStage1SP != null) {
                                if (dehumidCoolStage1Diff.value < 8) {
                                    errors += application.getString(R.string.validation_rtu_ve058)
                                } else if (dehumidCoolStage1SP.value + (dehumidCoolStage1Diff.value / 2) > 99) {
                                    errors += application.getString(R.string.validation_rtu_ve059)
                                } else if (dehumidCoolStage1SP.value - (dehumidCoolStage1Diff.value / 2) < 1) {
                                    errors += application.getString(R.string.validation_rtu_ve060)
                                }
                            }
                        }

                        // Uses the same ordering rules as the cooling stages: a higher setpoint,
                        // and both band edges above stage 1's edges.
                        if (coolingMode > 1) {
                            val dehumidCoolStage1Diff = device.holdingRegister("DehumidCoolStage1Diff")?.value as? SignedRegisterValue
                            if (dehumidCoolStage1Diff != null) {
                                val dehumidCoolStage1SP = device.holdingRegister("DehumidCoolStage1SP")?.value as? SignedRegisterValue
                                if (dehumidCoolStage1SP != null) {
                                    val dehumidCoolStage2Diff = device.holdingRegister("DehumidCoolStage2Diff")?.value as? SignedRegisterValue
                                    if (dehumidCoolStage2Diff != null) {
                                        val dehumidCoolStage2SP = device.holdingRegister("DehumidCoolStage2SP")?.value as? SignedRegisterValue
                                        if (dehumidCoolStage2SP != null) {
                                            if (dehumidCoolStage2SP.value + (dehumidCoolStage2Diff.value / 2) > 99) {
                                                errors += application.getString(R.string.validation_rtu_ve061)
                                            } else if (dehumidCoolStage2SP.value - (dehumidCoolStage2Diff.value / 2) < 1) {
                                                errors += application.getString(R.string.validation_rtu_ve062)
                                            } else if (dehumidCoolStage1SP.value >= dehumidCoolStage2SP.value) {
                                                errors += application.getString(R.string.validation_rtu_ve063)
                                            } else if (dehumidCoolStage1SP.value + (dehumidCoolStage1Diff.value / 2) >= dehumidCoolStage2SP.value + (dehumidCoolStage2Diff.value / 2)) {
                                                errors += application.getString(R.string.validation_rtu_ve064)
                                            } else if (dehumidCoolStage1SP.value - (dehumidCoolStage1Diff.value / 2) >= dehumidCoolStage2SP.value - (dehumidCoolStage2Diff.value / 2)) {
                                                errors += application.getString(R.string.validation_rtu_ve065)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else if (coolingMode == 5) {
                        val dehumidCoolStage1Diff = device.holdingRegister("DehumidCoolStage1Diff")?.value as? SignedRegisterValue
                        if (dehumidCoolStage1Diff != null) {
                            val dehumidCoolStage1SP = device.holdingRegister("DehumidCoolStage1SP")?.value as? SignedRegisterValue
                            if (dehumidCoolStage1SP != null) {
                                // In mode 5 the dehumidification band is added in full to the
                                // setpoint, with a minimum of 8.
                                if (dehumidCoolStage1Diff.value < 8) {
                                    errors += application.getString(R.string.validation_rtu_ve066)
                                } else if (dehumidCoolStage1SP.value + dehumidCoolStage1Diff.value > 100) {
                                    errors += application.getString(R.string.validation_rtu_ve067)
                                }
                            }
                        }
                    }
                }
            }
        }

		// An empty result means no rule failed, or the registers for the failing rules were
		// missing.
		return errors
	}

    /**
     * The order of appends is the order of the returned categories. The zone category is always
     * present, schedule and calendar depend on software version, and most others need the AD
     * level.
     */
    override fun configCategories(level: String, levelOrder: Array<String>): Array<ConfigCategory> {
		// isLevel compares the requested level with "AD" using levelOrder. The result gates most
		// categories below.
		val adLevel = isLevel("AD", level, levelOrder)
		var categories: Array<ConfigCategory> = arrayOf()
		val application = MainApplication.instance!!

		if (adLevel) {
			categories += ConfigCategory(application.getString(R.string.basertu_display), BaseRTUDisplayConfig::class)
		     categories += ConfigCategory(application.getString(R.string.basertu_fan), SharedFanConfig::class)
			categories += ConfigCategory(application.getString(R.string.basertu_cooling), SharedCoolingConfig::class)
			categories += ConfigCategory(application.getString(R.string.basertu_heating), SharedHeatingConfig::class)
		}
		// Added outside the level check, so this is the only category every user always gets.
		categories += ConfigCategory(application.getString(R.string.basertu_zone), SharedTemperatureConfig::class)
		if (adLevel) {
			categories += ConfigCategory(application.getString(R.string.basertu_pressure), SharedPressureConfig::class)
			categories += ConfigCategory(application.getString(R.string.basertu_economizer), SharedEconomizerConfig::class)
	        categories += ConfigCategory(application.getString(R.string.basertu_co2), SharedCO2Config::class)
			categories += ConfigCategory(application.getString(R.string.basertu_dehumidification), SharedDehumidificationConfig::class)
			categories += ConfigCategory(application.getString(R.string.basertu_limits), SharedLimitsConfig::class)
			if (device is RTUDevice) {
				categories += ConfigCategory(application.getString(R.string.basertu_priority), SharedPriorityConfig::class)
			}
			categories += ConfigCategory(application.getString(R.string.basertu_calibration), SharedCalibrationConfig::class)
			if (device is RTUDevice) {
				categories += ConfigCategory(application.getString(R.string.basertu_slavelist), SharedSlaveListConfig::class)
				categories += ConfigCategory(application.getString(R.string.basertu_math), SharedMathConfig::class)
			}
			// Group codes are shown for any RTUDevice, but for an RTUSDevice only from software
			// version 731.
			if (device is RTUDevice || (device is RTUSDevice && device.softwareVersion >= 731)) {
				categories += ConfigCategory(application.getString(R.string.basertu_groupcodes), SharedGroupCodesConfig::class)
			}
			categories += ConfigCategory(application.getString(R.string.basertu_comports), SharedCOMPortsConfig::class)
		}
	    // Schedule and calendar depend only on software version 500 or later, not on the level.
	    if (device.softwareVersion >= 500) {
			categories += ConfigCategory(application.getString(R.string.basertu_schedule), SharedWeeklyRoutineConfig::class)
			categories += ConfigCategory(application.getString(R.string.basertu_calendar), SharedCalendarConfig::class)
		}
		// The last category needs both the AD level and an RTUDevice.
		if (adLevel && device is RTUDevice) {
			categories += ConfigCategory(application.getString(R.string.basertu_other), SharedOtherConfig::class)
		}

		return categories
	}

	/**
	 * Reads only ScheduleOverride. The callback gets both the completion and this accessor, so the
	 * result is delivered through completion.
	 */
	override fun readOccupancyOverride(connector: Connector, completion: (OccupancyOverrideState?) -> Unit) {
		// The device is read first, so the state reported is the device's, not a cached one.
		device.readHoldingRegisters(connector, arrayOf("ScheduleOverride"), ReadOccupancyOverrideCallback(completion, this))
	}

	override fun writeOccupancyOverride(connector: Connector, state: OccupancyOverrideState, completion: (Boolean) -> Unit) {
		// The when lists every OccupancyOverrideState, so it is exhaustive and needs no else
		// branch. Changing these numbers changes what is written to the device.
		val override = when (state) {
			OccupancyOverrideState.AUTOMATIC -> 0
			OccupancyOverrideState.OFF -> 1
			OccupancyOverrideState.ON -> 2
		}
		// The value must be stored before the write, because writeHoldingRegisters sends the
		// stored value of each named register.
		device.setHoldingRegister("ScheduleOverride", SignedRegisterValue(override))
		// Only ScheduleOverride is sent, so no other pending register values go out. The callback
		// passes the result to completion.
		device.writeHoldingRegisters(connector, arrayOf("ScheduleOverride"), false, WriteOccupancyOverrideCallback(completion))
	}
}
