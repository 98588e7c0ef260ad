/*
 * Builds the pump settings screen for a boiler device out of register-backed controls. Each device
 * register is first wrapped in a typed wrapper, and those wrappers are then bound to selection,
 * switch and input elements grouped into five sections. Visibility lambdas on sections and rows
 * read the current values of other wrappers. As a result, the number of pumps, the pump 2 mode,
 * the lead/lag mode and the exercise switch decide which dependent rows appear. Four nested enums
 * convert raw register integers to display choices through companions implementing
 * DeviceMappedEnum.
 */
package com.tellebex.focus.devices.blr

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.Register
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.SwitchElement
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.DividedUnsignedRegisterWrapper
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.SignedRegisterWrapper
import com.tellebex.focus.utilities.UnsignedRegisterWrapper

/**
 * Pump configuration category; all of its content comes from initializeSections adding to the
 * inherited sections list.
 */
class BLRPumpsConfig : DeviceConfigCategoryFragment() {



	override fun initializeSections() {
		// The base setup runs before this method appends its own sections.
		super.initializeSections()

		// All wrappers are created before any section because the hidden lambdas below capture
		// these local references and read them each time visibility is evaluated.
		val numberOfPumps = EnumSignedRegisterWrapper(device, "UseDualPumps", NumberOfPumps.Companion)
		val pump1ActivateMode = EnumSignedRegisterWrapper(device, "LeadPumpMode", Pump1ActivateMode.Companion)
		val pump1ActivateModeValue = SignedRegisterWrapper(device, "PumpWarmWeatherShutdown")
		val pump2ActivateMode = EnumSignedRegisterWrapper(device, "LagPumpMode", Pump2ActivateMode.Companion)
		val pump2ActivateModeDelay = SignedRegisterWrapper(device, "PumpNoProofTime")
		val pumpLeadLagMode = EnumSignedRegisterWrapper(device, "PumpLeadLagSequence", PumpLeadLagMode.Companion)
		// The register name is in minutes, while this wrapper is given a divisor of 60 and HOURS
		// units.
		val pumpLeadLagRunTime = DividedUnsignedRegisterWrapper(device, "PumpFixedRunTimeMinutes", 60, Register.Units.HOURS)
		val pumpSetupMinOnTime = SignedRegisterWrapper(device, "PumpMinOnTime")
		val pumpSetupMinOffTime = SignedRegisterWrapper(device, "PumpMinOffTime")
		val pumpSetupRunTimeAfterBoilerShutdown = SignedRegisterWrapper(device, "BoilerPostOffTime")
		// The exercise switch and the exercise interval both use the PumpExerciseInterval register
		val pumpSetupExercisePumps = UnsignedRegisterWrapper(device, "PumpExerciseInterval")
		// This wrapper reads the same register as the switch above but with a divisor of 60 and
		// HOURS units.
		val pumpSetupExercisePumpsInterval = DividedUnsignedRegisterWrapper(device, "PumpExerciseInterval", 60, Register.Units.HOURS)
		val pumpSetupExercisePumpsDuration = SignedRegisterWrapper(device, "PumpExerciseTime")
		val pumpSetupUseSameProofForBothPumps = SignedRegisterWrapper(device, "UseSameProofBothPumps")

		sections.add(Section(getString(R.string.blr_pumps_general), arrayOf(
			SelectionElement {
				text = getString(R.string.blr_pumps_general_numberofpumps)
				binding = numberOfPumps
			}
		)))

		sections.add(Section(getString(R.string.blr_pumps_pump1), arrayOf(
			SelectionElement {
				text = getString(R.string.blr_pumps_pumpx_activatemode)
				binding = pump1ActivateMode
			},
			SignedInputElement {
				text = getString(R.string.blr_pumps_pump1_temperature)
				// The temperature input appears for WWSD, WWSD_OR_HEAT_CALL and
				// WWSD_AND_HEAT_CALL, and is hidden only for HEAT_CALL (register value 1).
				hidden = { pump1ActivateMode.enumValue == BLRPumpsConfig.Pump1ActivateMode.HEAT_CALL }
				binding = pump1ActivateModeValue
			}
		)))

		// This section takes a predicate as its second argument, and the predicate is true when
		// the device reports a single pump (UseDualPumps 0).
		sections.add(Section(getString(R.string.blr_pumps_pump2), { numberOfPumps.enumValue == BLRPumpsConfig.NumberOfPumps.ONE }, arrayOf(
			SelectionElement {
				text = getString(R.string.blr_pumps_pumpx_activatemode)
				binding = pump2ActivateMode
			},
			SignedInputElement {
				text = getString(R.string.blr_pumps_pump2_delay)
				// The delay row is shown only when pump 2 mode is AFTER_PRIMARY_PROOF_DELAY (value
				// 0).
				hidden = { pump2ActivateMode.enumValue != BLRPumpsConfig.Pump2ActivateMode.AFTER_PRIMARY_PROOF_DELAY }
				binding = pump2ActivateModeDelay
			}
		)))

		// The lead/lag section's predicate is true for one pump or for ON_PRIMARY_PROOF. Among the
		// defined values, this leaves the section for two pumps with AFTER_PRIMARY_PROOF_DELAY.
		sections.add(Section(getString(R.string.blr_pumps_pumpleadlag), {
			numberOfPumps.enumValue == BLRPumpsConfig.NumberOfPumps.ONE ||
			pump2ActivateMode.enumValue == BLRPumpsConfig.Pump2ActivateMode.ON_PRIMARY_PROOF
	   	}, arrayOf(
			SelectionElement {
				text = getString(R.string.blr_pumps_pumpleadlag_mode)
				binding = pumpLeadLagMode
			},
			SignedInputElement {
				text = getString(R.string.blr_pumps_pumpleadlag_runtime)
				// The run-time input is shown only for ALTERNATE_WITH_FIXED_RUN_TIME (value 2).
				hidden = { pumpLeadLagMode.enumValue != BLRPumpsConfig.PumpLeadLagMode.ALTERNATE_WITH_FIXED_RUN_TIME }
				binding = pumpLeadLagRunTime
			}
	   	)))

		sections.add(Section(getString(R.string.blr_pumps_pumpsetup), arrayOf(
			SignedInputElement {
				text = getString(R.string.blr_pumps_pumpsetup_minontime)
				binding = pumpSetupMinOnTime
			},
			SignedInputElement {
				text = getString(R.string.blr_pumps_pumpsetup_minofftime)
				binding = pumpSetupMinOffTime
			},
			SignedInputElement {
				text = getString(R.string.blr_pumps_pumpsetup_runtimeaftershutdown)
				binding = pumpSetupRunTimeAfterBoilerShutdown
			},
			SwitchElement {
				text = getString(R.string.blr_pumps_pumpsetup_exercisepumps)
				binding = pumpSetupExercisePumps
			},
			SignedInputElement {
				text = getString(R.string.blr_pumps_pumpsetup_exerciseinterval)
				// Interval and duration rows follow the switch's boolValue on the shared
				// PumpExerciseInterval register.
				hidden = { !pumpSetupExercisePumps.boolValue }
				binding = pumpSetupExercisePumpsInterval
			},
			SignedInputElement {
				text = getString(R.string.blr_pumps_pumpsetup_exerciseduration)
				hidden = { !pumpSetupExercisePumps.boolValue }
				binding = pumpSetupExercisePumpsDuration
			},
			SwitchElement {
				text = getString(R.string.blr_pumps_pumpsetup_usesameproofforbothpumps)
				// This row is shown only when all four hold: software version at least 730,
				// hardware version above 30, two pumps, and pump 2 mode AFTER_PRIMARY_PROOF_DELAY.
				hidden = {
					device.softwareVersion < 730 || device.hardwareVersion <= 30 ||
					numberOfPumps.enumValue == BLRPumpsConfig.NumberOfPumps.ONE ||
					pump2ActivateMode.enumValue != BLRPumpsConfig.Pump2ActivateMode.AFTER_PRIMARY_PROOF_DELAY
				}
				binding = pumpSetupUseSameProofForBothPumps
			}
		)))
	}



	/**
	 * In UseDualPumps, ONE maps to 0 and TWO to 1, and res is the string resource used as the
	 * label.
	 */
	enum class NumberOfPumps(val value: Int, val res: Int) {
		ONE(0, R.string.blr_pumps_e_numberofpumps_1),
		TWO(1, R.string.blr_pumps_e_numberofpumps_2);



		override fun toString() : String {
			// The label is resolved from application resources on every call, so the text follows
			// the current resources.
			return MainApplication.resources.getString(res)
		}

		companion object : DeviceMappedEnum<NumberOfPumps> {

			/**
			 * This lookup table is built once from each constant's value. An integer with no
			 * constant yields null, for example 2 here.
			 */
			private val map = values().associateBy(BLRPumpsConfig.NumberOfPumps::value)

			fun fromInt(type: Int) = map[type]

			/**
			 * linkedWrappers is ignored, so the mapping depends only on the raw register value.
			 */
			override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?): BLRPumpsConfig.NumberOfPumps? {
				return fromInt(deviceValue)
			}

			/**
			 * This is the inverse of fromDeviceValue: TWO gives 1.
			 */
			override fun toDeviceValue(value: BLRPumpsConfig.NumberOfPumps, linkedWrappers: Map<String, Wrapper>?): Int {
				return value.value
			}
			/**
			 * It returns every constant in declaration order, ONE then TWO.
			 */
			override fun enumValues(): Array<BLRPumpsConfig.NumberOfPumps> {
				return values()
			}

		}
	}



	/**
	 * This enum maps LeadPumpMode values 0 to 3. HEAT_CALL alone hides the warm-weather
	 * temperature input.
	 */
	enum class Pump1ActivateMode(val value: Int, val res: Int) {
		WWSD(0, R.string.blr_pumps_e_pump1activatemode_wwsd),
		HEAT_CALL(1, R.string.blr_pumps_e_pump1activatemode_heatcall),
		WWSD_OR_HEAT_CALL(2, R.string.blr_pumps_e_pump1activatemode_wwsdorheatcall),
		WWSD_AND_HEAT_CALL(3, R.string.blr_pumps_e_pump1activatemode_wwsdandheatcall);



		override fun toString() : String {
			return MainApplication.resources.getString(res)
		}

		companion object : DeviceMappedEnum<Pump1ActivateMode> {

			/**
			 * As with NumberOfPumps, values outside 0 to 3 map to null.
			 */
			private val map = values().associateBy(BLRPumpsConfig.Pump1ActivateMode::value)

			fun fromInt(type: Int) = map[type]

			/**
			 * This method ignores linkedWrappers and looks up the raw value directly.
			 */
			override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?): BLRPumpsConfig.Pump1ActivateMode? {
				return fromInt(deviceValue)
			}

			override fun toDeviceValue(value: BLRPumpsConfig.Pump1ActivateMode, linkedWrappers: Map<String, Wrapper>?): Int {
				return value.value
			}
			override fun enumValues(): Array<BLRPumpsConfig.Pump1ActivateMode> {
				return values()
			}

		}
	}



	/**
	 * This enum maps LagPumpMode: 0 delays pump 2 after primary proof, and 1 starts it on primary
	 * proof. This choice controls the delay row, the lead/lag section and the shared-proof switch.
	 */
	enum class Pump2ActivateMode(val value: Int, val res: Int) {
		AFTER_PRIMARY_PROOF_DELAY(0, R.string.blr_pumps_e_pump2activatemode_afterprimaryproofdelay),
		ON_PRIMARY_PROOF(1, R.string.blr_pumps_e_pump2activatemode_onprimaryproof);



		override fun toString() : String {
			return MainApplication.resources.getString(res)
		}

		companion object : DeviceMappedEnum<Pump2ActivateMode> {

			/**
			 * Any value other than 0 or 1 has no entry and resolves to null.
			 */
			private val map = values().associateBy(BLRPumpsConfig.Pump2ActivateMode::value)

			fun fromInt(type: Int) = map[type]

			override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?): BLRPumpsConfig.Pump2ActivateMode? {
				return fromInt(deviceValue)
			}

			override fun toDeviceValue(value: BLRPumpsConfig.Pump2ActivateMode, linkedWrappers: Map<String, Wrapper>?): Int {
				return value.value
			}
			override fun enumValues(): Array<BLRPumpsConfig.Pump2ActivateMode> {
				return values()
			}

		}
	}

	/**
	 * This enum maps PumpLeadLagSequence values 0 to 3, and only value 2 shows the fixed run-time
	 * input.
	 */
	enum class PumpLeadLagMode(val value: Int, val res: Int) {
		NONE(0, R.string.blr_pumps_e_pumpleadlagmode_none),
		ALTERNATE_AFTER_EACH_CALL(1, R.string.blr_pumps_e_pumpleadlagmode_alternateaftereachcall),
		ALTERNATE_WITH_FIXED_RUN_TIME(2, R.string.blr_pumps_e_pumpleadlagmode_alternatewithfixedruntime),
		EQUAL_RUN_TIME(3, R.string.blr_pumps_e_pumpleadlagmode_equalruntime);



		override fun toString() : String {
			return MainApplication.resources.getString(res)
		}

		companion object : DeviceMappedEnum<PumpLeadLagMode> {

			/**
			 * Each constant's value is unique, so associateBy keeps one entry per value, and an
			 * unknown value such as 4 returns null.
			 */
			private val map = values().associateBy(BLRPumpsConfig.PumpLeadLagMode::value)

			fun fromInt(type: Int) = map[type]

			override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?): BLRPumpsConfig.PumpLeadLagMode? {
				return fromInt(deviceValue)
			}

			override fun toDeviceValue(value: BLRPumpsConfig.PumpLeadLagMode, linkedWrappers: Map<String, Wrapper>?): Int {
				return value.value
			}
			override fun enumValues(): Array<BLRPumpsConfig.PumpLeadLagMode> {
				return values()
			}

		}
	}
}
