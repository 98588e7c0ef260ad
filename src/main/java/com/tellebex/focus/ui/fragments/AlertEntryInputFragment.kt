package com.tellebex.focus.ui.fragments

import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.devices.nc.NCDeviceAccessor
import com.tellebex.focus.focus.AlertEntry
import com.tellebex.focus.focus.AlertEntryRegisterValue
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.NCDevice
import com.tellebex.focus.focus.PollUnit
import com.tellebex.focus.focus.Register
import com.tellebex.focus.focus.Time
import com.tellebex.focus.singletons.ProjectManager
import com.tellebex.focus.table.ButtonElement
import com.tellebex.focus.table.DeleteElement
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.table.StringWrapper
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.utilities.AlertEntryRegisterWrapper
import com.tellebex.focus.utilities.ArraySignedWrapper
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.EnumSignedWrapper
import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.SignedWrapper
import com.tellebex.focus.utilities.TimeInputElement
import com.tellebex.focus.utilities.TimeWrapper

/**
 * Configuration fragment for device alert message
 */
class AlertEntryInputFragment() : DeviceConfigCategoryFragment() {

	/**
	 * Defines enumerated type of selections when setting up an alert
	 */
	enum class AlertType(val value: Int, @StringRes val res: Int) {
		/**
		 * These values exist only in the form. The stored entry does not use them: a periodic
		 * alert is stored as alertType 3, and a conditional alert stores its AlertCondition value
		 * (0, 1 or 2) in alertType. See initializeSections and onSave.
		 */
		CONDITIONAL(0, R.string.alertentry_e_alerttype_conditional),
		PERIODIC(1, R.string.alertentry_e_alerttype_periodic);

		/**
		 * The label is read from resources each time it is shown, so selectors display the
		 * localized text.
		 */
		override fun toString(): String = MainApplication.getResources().getString(res)

		companion object : DeviceMappedEnum<AlertType> {
			internal val map = values().associateBy(AlertType::value)
			// Returns null for any number without a matching entry, so an unknown device value
			// gives no selection rather than an exception.
			fun fromInt(type: Int) = map[type]
			override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): AlertType? {
				return fromInt(deviceValue)
			}

			override fun toDeviceValue(value: AlertType, linkedWrappers: Map<String, Wrapper>): Int {
				return value.value
			}

			override fun enumValues(): Array<AlertType> {
				return values()
			}
		}
	}

	/**
	 * Defines enumerated type of selections of conditions when setting up an alert
	 */
	enum class AlertCondition(val value: Int, @StringRes val res: Int) {
		LESS_THAN(0, R.string.alertentry_e_alertcondition_lessthan),
		GREATER_THAN(1, R.string.alertentry_e_alertcondition_greaterthan),
		EQUAL_TO(2, R.string.alertentry_e_alertcondition_equalto);

		override fun toString(): String = MainApplication.getResources().getString(res)

		companion object : DeviceMappedEnum<AlertCondition> {
			internal val map = values().associateBy(AlertCondition::value)
			fun fromInt(type: Int) = map[type]
			override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): AlertCondition? {
				return fromInt(deviceValue)
			}

			override fun toDeviceValue(value: AlertCondition, linkedWrappers: Map<String, Wrapper>): Int {
				return value.value
			}

			override fun enumValues(): Array<AlertCondition> {
				return values()
			}
		}
	}

	/**
	 * Defines enumerated type of selections of conditions when setting up an alert for "equal to" state or value
	 */
	internal enum class AlertConditionEqual(val value: Int, @StringRes val res: Int) {
		EQUAL_TO(0, R.string.alertentry_e_alertcondition_equalto);

		override fun toString(): String = MainApplication.getResources().getString(res)

		companion object : DeviceMappedEnum<AlertConditionEqual> {
			internal val map = values().associateBy(AlertConditionEqual::value)
			fun fromInt(type: Int) = map[type]
			override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): AlertConditionEqual? {
				// This enum has a single entry whose own value is 0, but it stands for the
				// device's equal-to condition. It therefore maps device value 2
				// (AlertCondition.EQUAL_TO), and nothing else, to EQUAL_TO. Any other condition
				// number gives null.
				return if (deviceValue == 2) {
					EQUAL_TO
				} else {
					null
				}
			}

			override fun toDeviceValue(value: AlertConditionEqual, linkedWrappers: Map<String, Wrapper>): Int {
				// Writes 2 rather than the entry's own value 0, so copying this selector back into
				// alertCondition gives AlertCondition.EQUAL_TO.
				return when (value) {
					EQUAL_TO -> 2
				}
			}

			override fun enumValues(): Array<AlertConditionEqual> {
				return values()
			}
		}
	}

	/**
	 * Defines enumerated type of selections of conditions when setting up an alert for "not equal to" states or values
	 */
	internal enum class AlertConditionNoEqual(val value: Int, @StringRes val res: Int) {
		LESS_THAN(0, R.string.alertentry_e_alertcondition_lessthan),
		GREATER_THAN(1, R.string.alertentry_e_alertcondition_greaterthan);

		override fun toString(): String = MainApplication.getResources().getString(res)

		companion object : DeviceMappedEnum<AlertConditionNoEqual> {
			internal val map = values().associateBy(AlertConditionNoEqual::value)
			fun fromInt(type: Int) = map[type]
			override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): AlertConditionNoEqual? {
				return fromInt(deviceValue)
			}

			override fun toDeviceValue(value: AlertConditionNoEqual, linkedWrappers: Map<String, Wrapper>): Int {
				return value.value
			}

			override fun enumValues(): Array<AlertConditionNoEqual> {
				return values()
			}
		}
	}

	/**
	 * Defines enumerated type for when the alert value is an on/off state
	 */
	internal enum class AlertValueOnOff(val value: Int, @StringRes val res: Int) {
		OFF(0, R.string.alertentry_e_alertvalue_onoff_off),
		ON(1, R.string.alertentry_e_alertvalue_onoff_on);

		override fun toString(): String = MainApplication.getResources().getString(res)

		companion object : DeviceMappedEnum<AlertValueOnOff> {
			internal val map = values().associateBy(AlertValueOnOff::value)
			fun fromInt(type: Int) = map[type]
			override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): AlertValueOnOff? {
				return fromInt(deviceValue)
			}

			override fun toDeviceValue(value: AlertValueOnOff, linkedWrappers: Map<String, Wrapper>): Int {
				return value.value
			}

			override fun enumValues(): Array<AlertValueOnOff> {
				return values()
			}
		}
	}

	/**
	 * Defines enumerated type for when the alert value is a occupancy state
	 */
	internal enum class AlertValueOccupancy(val value: Int, @StringRes val res: Int) {
		UNOCCUPIED(0, R.string.alertentry_e_alertvalue_occupancy_unoccupied),
		OCCUPIED(1, R.string.alertentry_e_alertvalue_occupancy_occupied);

		override fun toString(): String = MainApplication.getResources().getString(res)

		companion object : DeviceMappedEnum<AlertValueOccupancy> {
			internal val map = values().associateBy(AlertValueOccupancy::value)
			fun fromInt(type: Int) = map[type]
			override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): AlertValueOccupancy? {
				return fromInt(deviceValue)
			}

			override fun toDeviceValue(value: AlertValueOccupancy, linkedWrappers: Map<String, Wrapper>): Int {
				return value.value
			}

			override fun enumValues(): Array<AlertValueOccupancy> {
				return values()
			}
		}
	}

	/**
	 * Defines enumerated type for when the alert value is a damper state
	 */
	internal enum class AlertValueDamperState(val value: Int, @StringRes val res: Int) {
		OK(0, R.string.alertentry_e_alertvalue_damperstate_ok),
		STALLED(1, R.string.alertentry_e_alertvalue_damperstate_stalled),
		REINIT(2, R.string.alertentry_e_alertvalue_damperstate_reinit);

		override fun toString(): String = MainApplication.getResources().getString(res)

		companion object : DeviceMappedEnum<AlertValueDamperState> {
			internal val map = values().associateBy(AlertValueDamperState::value)
			fun fromInt(type: Int) = map[type]
			override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): AlertValueDamperState? {
				return fromInt(deviceValue)
			}

			override fun toDeviceValue(value: AlertValueDamperState, linkedWrappers: Map<String, Wrapper>): Int {
				return value.value
			}

			override fun enumValues(): Array<AlertValueDamperState> {
				return values()
			}
		}
	}

	/**
	 * Defines enumerated type for when the alert value is a reverse valve state
	 */
	internal enum class AlertValueReverseValve(val value: Int, @StringRes val res: Int) {
		COOL(0, R.string.alertentry_e_alertvalue_reversevalve_cool),
		HEAT(1, R.string.alertentry_e_alertvalue_reversevalve_heat);

		override fun toString(): String = MainApplication.getResources().getString(res)

		companion object : DeviceMappedEnum<AlertValueReverseValve> {
			internal val map = values().associateBy(AlertValueReverseValve::value)
			fun fromInt(type: Int) = map[type]
			override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): AlertValueReverseValve? {
				return fromInt(deviceValue)
			}

			override fun toDeviceValue(value: AlertValueReverseValve, linkedWrappers: Map<String, Wrapper>): Int {
				return value.value
			}

			override fun enumValues(): Array<AlertValueReverseValve> {
				return values()
			}
		}
	}

	/**
	 * Defines enumerated type for when the alert value is a heat pump state
	 */
	internal enum class AlertValueHeatPumpState(val value: Int, @StringRes val res: Int) {
		FAN_OFF(0, R.string.alertentry_e_alertvalue_heatpumpstate_fanoff),
		VENTILATING(1, R.string.alertentry_e_alertvalue_heatpumpstate_ventilating),
		COOLING(2, R.string.alertentry_e_alertvalue_heatpumpstate_cooling),
		COMPR_HEAT(3, R.string.alertentry_e_alertvalue_heatpumpstate_comprheat),
		EMERG_HEAT(4, R.string.alertentry_e_alertvalue_heatpumpstate_emergheat),
		AUX_HEAT(5, R.string.alertentry_e_alertvalue_heatpumpstate_auxheat),
		ANALOG_HEAT(6, R.string.alertentry_e_alertvalue_heatpumpstate_analogheat),
		SAFETY_SEQ(7, R.string.alertentry_e_alertvalue_heatpumpstate_safetyseq);

		override fun toString(): String = MainApplication.getResources().getString(res)

		companion object : DeviceMappedEnum<AlertValueHeatPumpState> {
			internal val map = values().associateBy(AlertValueHeatPumpState::value)
			fun fromInt(type: Int) = map[type]
			override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): AlertValueHeatPumpState? {
				return fromInt(deviceValue)
			}

			override fun toDeviceValue(value: AlertValueHeatPumpState, linkedWrappers: Map<String, Wrapper>): Int {
				return value.value
			}

			override fun enumValues(): Array<AlertValueHeatPumpState> {
				return values()
			}
		}
	}

	/**
	 * Defines enumerated type for when the alert value is a lock reason
	 */
	internal enum class AlertValueLockReason(val value: Int, @StringRes val res: Int) {
		NONE(0, R.string.alertentry_e_alertvalue_lockreason_none),
		NO_DAMP_PRF(1, R.string.alertentry_e_alertvalue_lockreason_nodampprf),
		LOW_DISCH_X_3(2, R.string.alertentry_e_alertvalue_lockreason_lowdischx3),
		NO_FAN_PRF(3, R.string.alertentry_e_alertvalue_lockreason_nofanprf),
		INVAL_DISCH(4, R.string.alertentry_e_alertvalue_lockreason_invaldisch);

		override fun toString(): String = MainApplication.getResources().getString(res)

		companion object : DeviceMappedEnum<AlertValueLockReason> {
			internal val map = values().associateBy(AlertValueLockReason::value)
			fun fromInt(type: Int) = map[type]
			override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): AlertValueLockReason? {
				return fromInt(deviceValue)
			}

			override fun toDeviceValue(value: AlertValueLockReason, linkedWrappers: Map<String, Wrapper>): Int {
				return value.value
			}

			override fun enumValues(): Array<AlertValueLockReason> {
				return values()
			}
		}
	}

	/**
	 * Defines enumerated type for when the alert value is backup status
	 */
	internal enum class AlertValueBackupStatus(val value: Int, @StringRes val res: Int) {
		OK(0, R.string.alertentry_e_alertvalue_backupstatus_ok),
		LEAD_FAIL(1, R.string.alertentry_e_alertvalue_backupstatus_leadfail),
		BOTH_FAIL(2, R.string.alertentry_e_alertvalue_backupstatus_bothfail);

		override fun toString(): String = MainApplication.getResources().getString(res)

		companion object : DeviceMappedEnum<AlertValueBackupStatus> {
			internal val map = values().associateBy(AlertValueBackupStatus::value)
			fun fromInt(type: Int) = map[type]
			override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): AlertValueBackupStatus? {
				return fromInt(deviceValue)
			}

			override fun toDeviceValue(value: AlertValueBackupStatus, linkedWrappers: Map<String, Wrapper>): Int {
				return value.value
			}

			override fun enumValues(): Array<AlertValueBackupStatus> {
				return values()
			}
		}
	}

	/**
	 * Defines enumerated type for when the alert value is a current season
	 */
	internal enum class AlertValueCurrentSeason(val value: Int, @StringRes val res: Int) {
		MID(0, R.string.alertentry_e_alertvalue_currentseason_mid),
		WINTER(1, R.string.alertentry_e_alertvalue_currentseason_winter),
		SUMMER(2, R.string.alertentry_e_alertvalue_currentseason_summer);

		override fun toString(): String = MainApplication.getResources().getString(res)

		companion object : DeviceMappedEnum<AlertValueCurrentSeason> {
			internal val map = values().associateBy(AlertValueCurrentSeason::value)
			fun fromInt(type: Int) = map[type]
			override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): AlertValueCurrentSeason? {
				return fromInt(deviceValue)
			}

			override fun toDeviceValue(value: AlertValueCurrentSeason, linkedWrappers: Map<String, Wrapper>): Int {
				return value.value
			}

			override fun enumValues(): Array<AlertValueCurrentSeason> {
				return values()
			}
		}
	}

	/**
	 * Defines enumerated type for when the alert value is an invalid value
	 */
	internal enum class AlertValueInvalid(val value: Int, @StringRes val res: Int) {
		INVALID(0, R.string.alertentry_e_alertvalue_communication_invalid);

		override fun toString(): String = MainApplication.getResources().getString(res)

		companion object : DeviceMappedEnum<AlertValueInvalid> {
			internal val map = values().associateBy(AlertValueInvalid::value)
			fun fromInt(type: Int) = map[type]
			override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): AlertValueInvalid? {
				// Only 32767 (Short.MAX_VALUE) maps to INVALID; every other alert value gives
				// null. The entry's own value 0 is not used for mapping.
				return if (deviceValue == 32767) {
					INVALID
				} else {
					null
				}
			}

			override fun toDeviceValue(value: AlertValueInvalid, linkedWrappers: Map<String, Wrapper>): Int {
				return when (value) {
					// Writes 32767 back, not the entry's value 0, so a COMMUNICATION alert stores
					// Short.MAX_VALUE as its value.
					INVALID -> 32767
				}
			}

			override fun enumValues(): Array<AlertValueInvalid> {
				return values()
			}
		}
	}

	/**
	 * Defines enumerated type for when the alert value is a pipe mode
	 */
	internal enum class AlertValuePipeMode(val value: Int, @StringRes val res: Int) {
		INVALID(0, R.string.alertentry_e_alertvalue_pipemode_invalid),
		NEUTRAL(1, R.string.alertentry_e_alertvalue_pipemode_neutral),
		HEAT(2, R.string.alertentry_e_alertvalue_pipemode_heat),
		COOL(3, R.string.alertentry_e_alertvalue_pipemode_cool);

		override fun toString(): String = MainApplication.getResources().getString(res)

		companion object : DeviceMappedEnum<AlertValuePipeMode> {
			internal val map = values().associateBy(AlertValuePipeMode::value)
			fun fromInt(type: Int) = map[type]
			override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): AlertValuePipeMode? {
				return fromInt(deviceValue)
			}

			override fun toDeviceValue(value: AlertValuePipeMode, linkedWrappers: Map<String, Wrapper>): Int {
				return value.value
			}

			override fun enumValues(): Array<AlertValuePipeMode> {
				return values()
			}
		}
	}

	/**
	 * Defines enumerated type for when the alert value is a fan call
	 */
	internal enum class AlertValueFanCall(val value: Int, @StringRes val res: Int) {
		OFF(0, R.string.alertentry_e_alertvalue_fancall_off),
		ON(1, R.string.alertentry_e_alertvalue_fancall_on);

		override fun toString(): String = MainApplication.getResources().getString(res)

		companion object : DeviceMappedEnum<AlertValueFanCall> {
			internal val map = values().associateBy(AlertValueFanCall::value)
			fun fromInt(type: Int) = map[type]
			override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): AlertValueFanCall? {
				return fromInt(deviceValue)
			}

			override fun toDeviceValue(value: AlertValueFanCall, linkedWrappers: Map<String, Wrapper>): Int {
				return value.value
			}

			override fun enumValues(): Array<AlertValueFanCall> {
				return values()
			}
		}
	}

	/**
	 * Defines enumerated type for when the alert value is a two speed fan call
	 */
	internal enum class AlertValueFanCallTwoSpeed(val value: Int, @StringRes val res: Int) {
		OFF(0, R.string.alertentry_e_alertvalue_fancall_off),
		LOW(1, R.string.alertentry_e_alertvalue_fancall_low),
		HIGH(2, R.string.alertentry_e_alertvalue_fancall_high);

		override fun toString(): String = MainApplication.getResources().getString(res)

		companion object : DeviceMappedEnum<AlertValueFanCallTwoSpeed> {
			internal val map = values().associateBy(AlertValueFanCallTwoSpeed::value)
			fun fromInt(type: Int) = map[type]
			override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): AlertValueFanCallTwoSpeed? {
				return fromInt(deviceValue)
			}

			override fun toDeviceValue(value: AlertValueFanCallTwoSpeed, linkedWrappers: Map<String, Wrapper>): Int {
				return value.value
			}

			override fun enumValues(): Array<AlertValueFanCallTwoSpeed> {
				return values()
			}
		}
	}

	/**
	 * The alert entry
	 */
	var value = AlertEntry()
	/**
	 * The add flag
	 */
	var add = false
	/**
	 * The allow send alert value.
	 * Value will default to false.
	 * Value is used to control whether or not to add a 'send alert button' to the view.
	 */
	var allowSendAlert = false

	/**
	 * Is the wrapped value valid
	 */
	var valid = true

	// form data fields
	/**
	 * The alert device address
	 */
	internal lateinit var alertDevice: ArraySignedWrapper
	/**
	 * The alert source register
	 */
	internal lateinit var alertSource: SignedWrapper
	/**
	 * The alert type [AlertType] enum
	 */
	internal var alertType = EnumSignedWrapper(AlertType)
	/**
	 * the alert conditon [AlertCondition] enum
	 */
	internal var alertCondition = EnumSignedWrapper(AlertCondition)
	/**
	 * The alert value
	 */
	internal lateinit var alertValue: SignedWrapper
	/**
	 * The alert delay value
	 */
	internal lateinit var alertDelay: SignedWrapper
	/**
	 * The alert time
	 */
	internal lateinit var alertTime: TimeWrapper
	/**
	 * The alert group number
	 */
	internal lateinit var alertGroup: SignedWrapper
	/**
	 * The old alert source register value.
	 * The value will be null if not set.
	 */
	internal var oldAlertSourceValue: Int? = null

	/********************************************* Fragment Methods ********************************************/

	override fun onCreate(savedInstanceState: Bundle?) {
		// handle fragment creation arguments
		arguments?.let {
			// Each argument is read only if its key is present, so a missing key leaves the
			// field's default (an empty AlertEntry, add = false, allowSendAlert = false). The
			// arguments are read before super.onCreate so these fields are already set when the
			// superclass's onCreate runs.
			if (it.containsKey("alertEntry")) {
				// The !! throws if "alertEntry" is present but holds no parcelable AlertEntry.
				value = it.getParcelable("alertEntry")!!
			}
			if (it.containsKey("add")) {
				add = it.getBoolean("add")
			}
			if (it.containsKey("allowSendAlert")) {
				allowSendAlert = it.getBoolean("allowSendAlert")
			}
		}

		// call super
		super.onCreate(savedInstanceState)
	}

	/******************************************** DeviceConfigFragment Methods *********************************************/

	override fun initializeSections() {
		// call super
		super.initializeSections()

		// initialize the device source, but sort the list by device address for display
		val devices = ProjectManager.devices(true).values.sortedBy { it.address }.map {
			ArraySignedWrapper.ArrayEntry(
					it.address,
					DeviceAccessor.fromDevice(it).detailedName
			)
		}.toMutableList()
		// Address 0 is put first as the "none" choice, ahead of the real devices, which are sorted
		// by address. The name lookup further down searches this same list, so address 0 resolves
		// to the "none" text.
		devices.add(0, ArraySignedWrapper.ArrayEntry(0, getString(R.string.generic_none)))
		// alertSource starts as an empty list and is filled by updateSourceBinding once the
		// selected device is known.
		alertDevice = ArraySignedWrapper(devices.toTypedArray())

		// initialize the alert source
		alertSource = ArraySignedWrapper(arrayOf())

		// initialize the alert type
		alertType = EnumSignedWrapper(AlertType)

		// initialize the alert condition
		alertCondition = EnumSignedWrapper<AlertCondition>(AlertCondition)

		// initialize the alert value
		alertValue = SignedWrapper()

		// initialize the delay
		alertDelay = SignedWrapper(1, 32767, Register.Units.SEC)

		// initialize the time
		alertTime = TimeWrapper()

		// initialize group number
		alertGroup = SignedWrapper(0, 100)

		// set the device source binding values
		alertDevice.signedValue = this.value.deviceAddress
		// The register number is stored one below the polling register's regNumber. Every lookup
		// below adds 1 before comparing.
		alertSource.signedValue = this.value.registerNumber

		// set the alert type value
		if (this.value.alertType == 3) {
			// A stored alertType of 3 means periodic; any other stored number means conditional.
			alertType.value = AlertType.PERIODIC.value
		} else {
			alertType.value = AlertType.CONDITIONAL.value
		}

		// set the binding values of all the conditions
		alertCondition.signedValue = this.value.alertType
		// The equal and no-equal selectors copy the same condition number. Each one only shows a
		// selection when its enum maps that number: 2 for the equal selector, 0 or 1 for the
		// no-equal selector.
		val alertConditionEqual = EnumSignedWrapper(AlertConditionEqual)
		alertConditionEqual.signedValue = alertCondition.signedValue
		val alertConditionNoEqual = EnumSignedWrapper(AlertConditionNoEqual)
		alertConditionNoEqual.signedValue = alertCondition.signedValue

		// set the binding values of all the possible alert values
		alertValue.signedValue = this.value.alertValue
		// Each typed value selector gets the same raw number as alertValue. A selector whose enum
		// has no entry for that number shows no selection.
		val alertValueOnOff = EnumSignedWrapper(AlertValueOnOff)
		alertValueOnOff.signedValue = alertValue.signedValue
		val alertValueOccupancy = EnumSignedWrapper(AlertValueOccupancy)
		alertValueOccupancy.signedValue = alertValue.signedValue
		val alertValueDamperState = EnumSignedWrapper(AlertValueDamperState)
		alertValueDamperState.signedValue = alertValue.signedValue
		val alertValueReverseValve = EnumSignedWrapper(AlertValueReverseValve)
		alertValueReverseValve.signedValue = alertValue.signedValue
		val alertValueHeatPumpState = EnumSignedWrapper(AlertValueHeatPumpState)
		alertValueHeatPumpState.signedValue = alertValue.signedValue
		val alertValueLockReason = EnumSignedWrapper(AlertValueLockReason)
		alertValueLockReason.signedValue = alertValue.signedValue
		val alertValueCurrentSeason = EnumSignedWrapper(AlertValueCurrentSeason)
		alertValueCurrentSeason.signedValue = alertValue.signedValue
		val alertValueInvalid = EnumSignedWrapper(AlertValueInvalid)
		alertValueInvalid.signedValue = alertValue.signedValue
		val alertValueBackupStatus = EnumSignedWrapper(AlertValueBackupStatus)
		alertValueBackupStatus.signedValue = alertValue.signedValue
		val alertValuePipeMode = EnumSignedWrapper(AlertValuePipeMode)
		alertValuePipeMode.signedValue = alertValue.signedValue
		val alertValueFanCall = EnumSignedWrapper(AlertValueFanCall)
		alertValueFanCall.signedValue = alertValue.signedValue
		val alertValueFanCallTwoSpeed = EnumSignedWrapper(AlertValueFanCallTwoSpeed)
		alertValueFanCallTwoSpeed.signedValue = alertValue.signedValue

		// set the delay value
		if (this.value.alertType == 3) {
			// periodic alerts use a default delay of 120 seconds
			alertDelay.signedValue = 120
		} else {
			// the conditional alert delay time
			alertDelay.signedValue = this.value.debounceTime
		}

		// set the time value
		val timeValue = Time()
		// For periodic alerts, debounceTime holds the time of day in minutes. For example, 150
		// becomes 2 hours and 30 minutes. onSave converts the hours and minutes back into minutes
		// the same way.
		if (this.value.alertType == 3) {
			// set the periodic alert time using debounce value
			timeValue.hours = this.value.debounceTime / 60
			// Conditional alerts use debounceTime as a delay in seconds instead, so the time field
			// is only zeroed here and is ignored when saving.
			timeValue.minutes = this.value.debounceTime % 60
		} else {
			// the periodic alert time is zero for conditional alerts
			timeValue.hours = 0
			timeValue.minutes = 0
		}
		alertTime.timeValue = timeValue

		// set the alert group number
		alertGroup.signedValue = this.value.alertGroup

		// the localized unknown device name
		val unknown = String.format(getString(R.string.generic_device_format), this.value.deviceAddress)
		// try to find the existing device in the list of devices
		val index = devices.indexOfFirst { it.index == this.value.deviceAddress }
		// when a device address does not existing yet because it's not setup, use the address as the display format instead
		val deviceName = if (index != -1) devices[index].text else unknown

		// initialize sections with dynamic elements, with the command elements section last
		sections.add(Section("", arrayOf(
				// selection view containing a list of possible source devices
				SelectionElement {
					it.text = getString(R.string.alertentry_device)
					// When adding, the device selector is hidden and the read-only name below is
					// shown instead. When editing, it is the other way round.
					it.hidden = AddModeCondition(this@AlertEntryInputFragment)
					it.binding = alertDevice
					it.onUpdated = UpdateSourceBindingAction(this@AlertEntryInputFragment)
				},
				// read only device name
				StringElement {
					it.text = getString(R.string.alertentry_device)
					// The name shown here is the one resolved above. If the address is not in the
					// device list, the generic format with the address is shown instead.
					it.hidden = NotAddModeCondition(this@AlertEntryInputFragment)
					it.binding = StringWrapper(deviceName)
				},
				// selection view containing a list of alert sources
				SelectionElement {
					it.tag = "Source"
					it.text = getString(R.string.alertentry_source)
					// Every hidden condition below is re-evaluated when the form refreshes, not
					// when it is built. Without a chosen device, the rows stay hidden.
					it.hidden = AlertDeviceUnsetCondition(this@AlertEntryInputFragment)
					// At this point alertSource still holds the empty ArraySignedWrapper created
					// above, so the cast succeeds.
					it.binding = alertSource as ArraySignedWrapper
					it.onUpdated = AlertSourceChangedAction(this@AlertEntryInputFragment, alertConditionEqual, alertConditionNoEqual, alertValueOnOff, alertValueOccupancy, alertValueDamperState, alertValueReverseValve, alertValueHeatPumpState, alertValueLockReason, alertValueCurrentSeason, alertValueInvalid, alertValueBackupStatus, alertValuePipeMode, alertValueFanCall, alertValueFanCallTwoSpeed)
				},
				// selection view containing a list of alert types
				SelectionElement {
					it.text = getString(R.string.alertentry_type)
					it.hidden = AlertDeviceNotSetCondition(this@AlertEntryInputFragment)
					// Devices with a software version below 730 can view the alert type but cannot
					// change it.
					it.disabled = (device.softwareVersion < 730)
					it.binding = alertType
				},
				// selection view containing a list of alert conditions
				SelectionElement {
					it.text = getString(R.string.alertentry_condition)
					// Periodic alerts have no condition, so all condition selectors are hidden for
					// them.
					it.hidden = AlertConditionDisabledCondition(this@AlertEntryInputFragment)
					it.binding = alertCondition
					it.onUpdated = AlertValueRefreshAction(this@AlertEntryInputFragment)
				},
				// selection view containing a list of alert conditions (equal to)
				SelectionElement {
					it.text = getString(R.string.alertentry_condition)
					// Shown only for a chosen device, a non-periodic alert and a source without a
					// unit qualifier that allows "equal to"; the no-equal selector below is its
					// counterpart.
					it.hidden = AlertEntryEqualToVisible(this@AlertEntryInputFragment)
					// Changes are copied back into alertCondition, because onSave reads only
					// alertCondition.
					it.binding = alertConditionEqual
					it.onUpdated = AlertConditionChangedAction(this@AlertEntryInputFragment, alertConditionEqual)
				},
				// selection view containing a list of alert conditions (not equal to)
				SelectionElement {
					it.text = getString(R.string.alertentry_condition)
					it.hidden = AlertEntryConditionVisible(this@AlertEntryInputFragment)
					it.binding = alertConditionNoEqual
					it.onUpdated = AlertEntryConditionSelected(this@AlertEntryInputFragment, alertConditionNoEqual)
				},
				// numeric input containing the dynamic alert value to test for
				SignedInputElement {
					it.tag = "Value"
					it.text = getString(R.string.alertentry_value)
					// The numeric value input is hidden whenever the source register has one of
					// the qualified types. For those types, one of the typed selectors below
					// supplies the value.
					it.hidden = AlertValueHiddenCondition(this@AlertEntryInputFragment)
					it.binding = alertValue
				},
				// selection view containing a value on/off values
				SelectionElement {
					it.text = getString(R.string.alertentry_value)
					// Each typed selector is shown only when the source qualifier is exactly its
					// own type. For on/off, that means only ON_OFF sources show this selector.
					it.hidden = AlertEntryOnOffVisible(this@AlertEntryInputFragment)
					it.binding = alertValueOnOff
					// Selections are copied back into alertValue, because onSave reads only
					// alertValue.
					it.onUpdated = AlertEntryOnOffSelected(this@AlertEntryInputFragment, alertValueOnOff)
				},
				// selection view containing a value on occupancy values
				SelectionElement {
					it.text = getString(R.string.alertentry_value)
					it.hidden = AlertEntryOccupancyVisible(this@AlertEntryInputFragment)
					it.binding = alertValueOccupancy
					it.onUpdated = AlertEntryOccupancySelected(this@AlertEntryInputFragment, alertValueOccupancy)
				},
				// selection view containing a damper state values
				SelectionElement {
					it.text = getString(R.string.alertentry_value)
					it.hidden = AlertEntryDamperStateVisible(this@AlertEntryInputFragment)
					it.binding = alertValueDamperState
					it.onUpdated = AlertEntryDamperStateSelected(this@AlertEntryInputFragment, alertValueDamperState)
				},
				// selection view containing a value on reverse valve values
				SelectionElement {
					it.text = getString(R.string.alertentry_value)
					it.hidden = AlertEntryReverseValveVisible(this@AlertEntryInputFragment)
					it.binding = alertValueReverseValve
					it.onUpdated = AlertEntryReverseValveSelected(this@AlertEntryInputFragment, alertValueReverseValve)
				},
				// selection view containing a value on heat pump state values
				SelectionElement {
					it.text = getString(R.string.alertentry_value)
					it.hidden = AlertEntryHeatPumpStateVisible(this@AlertEntryInputFragment)
					it.binding = alertValueHeatPumpState
					it.onUpdated = AlertEntryHeatPumpStateSelected(this@AlertEntryInputFragment, alertValueHeatPumpState)
				},
				// selection view containing a value on lock reason values
				SelectionElement {
					it.text = getString(R.string.alertentry_value)
					it.hidden = AlertEntryLockReasonVisible(this@AlertEntryInputFragment)
					it.binding = alertValueLockReason
					it.onUpdated = AlertEntryLockReasonSelected(this@AlertEntryInputFragment, alertValueLockReason)
				},
				// selection view containing a value on current season values
				SelectionElement {
					it.text = getString(R.string.alertentry_value)
					it.hidden = AlertEntryCurrentSeasonVisible(this@AlertEntryInputFragment)
					it.binding = alertValueCurrentSeason
					it.onUpdated = AlertEntryCurrentSeasonSelected(this@AlertEntryInputFragment, alertValueCurrentSeason)
				},
				// selection view containing a value on invalid values
				SelectionElement {
					it.text = getString(R.string.alertentry_value)
					it.hidden = CommunicationSourceCondition(this@AlertEntryInputFragment)
					it.binding = alertValueInvalid
					it.onUpdated = SetInvalidAlertValue(this@AlertEntryInputFragment, alertValueInvalid)
				},
				// selection view containing a value on backup status values
				SelectionElement {
					it.text = getString(R.string.alertentry_value)
					it.hidden = BackupStatusSourceCondition(this@AlertEntryInputFragment)
					it.binding = alertValueBackupStatus
					it.onUpdated = SetBackupStatusAlertValue(this@AlertEntryInputFragment, alertValueBackupStatus)
				},
				// selection view containing a value on pipe mode values
				SelectionElement {
					it.text = getString(R.string.alertentry_value)
					it.hidden = PipeModeSourceCondition(this@AlertEntryInputFragment)
					it.binding = alertValuePipeMode
					it.onUpdated = SetPipeModeAlertValue(this@AlertEntryInputFragment, alertValuePipeMode)
				},
				// selection view containing a value on fan call values
				SelectionElement {
					it.text = getString(R.string.alertentry_value)
					it.hidden = FanCallSourceCondition(this@AlertEntryInputFragment)
					it.binding = alertValueFanCall
					it.onUpdated = SetFanCallAlertValue(this@AlertEntryInputFragment, alertValueFanCall)
				},
				// selection view containing a value on fan call two speed values
				SelectionElement {
					it.text = getString(R.string.alertentry_value)
					it.hidden = FanCallTwoSpeedSourceCondition(this@AlertEntryInputFragment)
					it.binding = alertValueFanCallTwoSpeed
					it.onUpdated = SetFanCallTwoSpeedAlertValue(this@AlertEntryInputFragment, alertValueFanCallTwoSpeed)
				},
				// numeric input containing the delay time in seconds
				SignedInputElement {
					it.text = getString(R.string.alertentry_delay)
					// The delay applies only to conditional alerts. Its wrapper accepts 1 to 32767
					// seconds.
					it.hidden = AlertDeviceSetCondition(this@AlertEntryInputFragment)
					it.binding = alertDelay
				},
				// time input containing the periodic alert time in hours/minutes
				TimeInputElement {
					it.text = getString(R.string.alertentry_time)
					// The time input is the opposite of the delay input: it is shown only for
					// periodic alerts.
					it.hidden = AlertDeviceSetOrNotPeriodicCondition(this@AlertEntryInputFragment)
					// Clearing is not allowed because onSave always reads hours and minutes from
					// this value.
					it.allowClear = false
					it.binding = alertTime
				},
				// numeric input containing the alert group number
				SignedInputElement {
					it.text = getString(R.string.alertentry_group)
					it.hidden = AlertDeviceZeroCondition(this@AlertEntryInputFragment)
					it.binding = alertGroup
				}
		)))

		// add button element to allow sending an alert
		sections.add(Section("", hidden = {
			!allowSendAlert
		}, elements = arrayOf(
				ButtonElement {
					it.text = getString(R.string.alertentry_sendalert)
					it.identifier = "SendAlert"
				}
		)))

		// add the delete element section at the end
		sections.add(Section("", hidden = { isReadOnly }, elements = arrayOf(
				DeleteElement {
					it.text = getString(R.string.alertentry_delete)
					// The delete button is hidden while adding. The whole delete section is hidden
					// when the fragment is read-only.
					it.hidden = { this@AlertEntryInputFragment.add }
				}
		)))

		// we will initialize the source binding right away now
		updateSourceBinding()
	}

	// region Alert Register Helpers

	/*******************************************  DeviceConfigFragment Specific Methods
	 *                               Code used for AlertEntryInputFragment ***********************************************/

	/**
	 * Update the binding for the source register
	 */
	internal fun updateSourceBinding() {
		// update the source binding
		val device = ProjectManager.deviceAtAddress(alertDevice.signedValue)

		// when the device is not nil. Set the source
		device?.let {
			// initialize the device souce binding
			val registers = it.inputRegisterNames.map { registerName ->
				val regNumber = device.inputRegister(registerName)!!.info.regNumber - 1
				// The name falls back in order: the accessor's polling name, then the device's
				// friendly name, then the generic register format showing the shifted number.
				val friendlyName = DeviceAccessor.fromDevice(device).friendlyPollingRegister(registerName)
						?: device.friendlyName(registerName)
						?: String.format(getString(R.string.generic_register_format), device.inputRegister(registerName)!!.info.regNumber - 1)
				// The shown number is regNumber - 1. For example, a register with regNumber 101 is
				// listed as source 100, matching how registerNumber is stored.
				ArraySignedWrapper.ArrayEntry(regNumber, friendlyName)
			}.toTypedArray()
			// The list is ordered by display text, not by register number.
			registers.sortBy { it.text }

			// now set the binding
			alertSource = ArraySignedWrapper(registers)
			alertSource.signedValue = value.registerNumber
			// The binding is replaced only if the element tagged "Source" is a SelectionElement.
			// Otherwise the element keeps its earlier binding.
			val tag = elementWithTag("Source")
			(tag as? SelectionElement)?.let {
				// successfully update the binding
				it.binding = alertSource as ArraySignedWrapper
			}
		} ?: run {
			// otherwise just use a numeric input
			alertSource = SignedWrapper(0, 5999)
			// Without a known device, the source is a plain number from 0 to 5999 taken from the
			// stored entry.
			alertSource.signedValue = this.value.registerNumber
			// This rebinds only if the tagged element is a SignedInputElement. The element created
			// in initializeSections is a SelectionElement, so in that case it keeps its earlier
			// binding.
			val tag = elementWithTag("Source")
			(tag as? SignedInputElement)?.let {
				// successfully update the binding
				it.binding = alertSource
			}
		}

		// update the old source value
		oldAlertSourceValue = alertSource.signedValue
		// update the conditions and alert values
		updateConditionAndValueBindings()
	}

	/**
	 * Update the binding for the alert conditions and values
	 */
	internal fun updateConditionAndValueBindings() {
		// only update for conditional alerts
		if (alertType.enumValue != AlertType.PERIODIC) {
			// the device at the current address
			val device = ProjectManager.deviceAtAddress(alertDevice.signedValue)
			// the device is valid
			device?.let {
				// cast the alert source to array signed wrapper if valid
				val sourceAsWrapper = (alertSource as? ArraySignedWrapper)
				// retrieve the target register using the currently selected source address
				val register: DeviceAccessor.PollingRegister? = if (sourceAsWrapper != null) {
					// This looks up the polling register whose regNumber is one above the selected
					// source. A numeric source (SignedWrapper) finds nothing and gets no register
					// here.
					DeviceAccessor.fromDevice(device).pollingRegisters.firstOrNull {
						it.regNumber == sourceAsWrapper.value + 1
					}
				} else {
					null
				}
				register?.let {
					// just like the updated source, update the numeric field for the value
					if (it.unitQualifier == DeviceAccessor.UnitQualifier.NONE) {
						// A DEG_C register with the EQUAL_TO condition, on software 611 or later,
						// skips this branch. In that case the value is forced to Short.MAX_VALUE
						// below and the numeric field is not rebound.
						if ((device.softwareVersion < 611) || (it.units != Register.Units.DEG_C) || (alertCondition.signedValue != AlertCondition.EQUAL_TO.value)) {
							// The range is the full signed 16-bit span, -32768 to 32767, using the
							// register's units and multiplier.
							alertValue = SignedWrapper(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt(), it.units, it.multiplier)
							// If a DEG_C entry on software 611 or later holds the stored marker
							// 32767 but the condition is not EQUAL_TO, it is shown as 0 instead of
							// 32767.
							if ((device.softwareVersion < 611) || (it.units != Register.Units.DEG_C) || (value.alertValue != Short.MAX_VALUE.toInt())) {
								alertValue.signedValue = value.alertValue
							} else {
								alertValue.signedValue = 0
							}
							// Rebinding only happens if the tagged "Value" element is a
							// SignedInputElement. Typed qualifiers never reach this code, because
							// only NONE is handled above.
							val tag = elementWithTag("Value")
							(tag as? SignedInputElement)?.let {
								// successfully update the binding
								it.binding = alertValue
							}
						} else {
							// A DEG_C equal-to test on software 611 or later always stores 32767,
							// whatever value was entered earlier.
							alertValue.signedValue = Short.MAX_VALUE.toInt()
						}
					}
				} ?: run {
					// otherwise just use a numeric input
					alertValue = SignedWrapper(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt())
					// No matching register was found, so the raw stored value is shown in a plain
					// signed 16-bit field without units.
					alertValue.signedValue = value.alertValue
					val tag = elementWithTag("Value")
					(tag as? SignedInputElement)?.let {
						// successfully update the binding
						it.binding = alertValue
					}
				}
			}
		}
	}

	/**
	 * Determine if the source register units match that of the specified units qualifier
	 */
	internal fun sourceIs(qualifier: DeviceAccessor.UnitQualifier): Boolean {
		// the device at the current address
		val device = ProjectManager.deviceAtAddress(alertDevice.signedValue)
		// the device is valid
		device?.let {
			// cast the alert source to array signed wrapper if valid
			val sourceAsWrapper = (alertSource as? ArraySignedWrapper)
			// retrieve the target register using the currently selected source address
			val register: DeviceAccessor.PollingRegister? = if (sourceAsWrapper != null) {
				DeviceAccessor.fromDevice(device).pollingRegisters.firstOrNull {
					// Returns false when there is no device, when the source is numeric rather
					// than a list, or when no polling register matches. So with no known register,
					// every typed selector is hidden and the numeric value input is shown.
					it.regNumber == sourceAsWrapper.signedValue + 1
				}
			} else {
				null
			}
			// the register exists, make the comparison
			register?.let {
				// the comparison between the two qualifiers
				return it.unitQualifier == qualifier
			}
		}
		// the qualifiers do not match, or the device is invalid
		return false
	}

	/**
	 * Determine if the source register units match the specified units
	 */
	internal fun unitsAre(units: Register.Units): Boolean {
		// the device at the current address
		val device = ProjectManager.deviceAtAddress(alertDevice.signedValue)
		// the device is valid
		device?.let {
			// cast the alert source to array signed wrapper if valid
			val sourceAsWrapper = (alertSource as? ArraySignedWrapper)
			// retrieve the target register using the currently selected source address
			val register: DeviceAccessor.PollingRegister? = if (sourceAsWrapper != null) {
				DeviceAccessor.fromDevice(device).pollingRegisters.firstOrNull {
					it.regNumber == sourceAsWrapper.signedValue + 1
				}
			} else {
				null
			}
			// the register exists, make the comparison
			register?.let {
				// the comparison between the two units
				return it.units == units
			}
		}
		// the units do not match, or the device is invalid
		return false
	}

	// endregion

	/********************************************* InputFragment Helpers ********************************************/

	/**
	 * Called when a button is pressed
	 * @param identifier The id of the button
	 */
	override fun buttonElement(identifier: String) {
		// send alert
		if (identifier == IDENTIFIER_SEND_ALERT) {
			// Bit 15 (0x8000) is set on top of the existing debounce time. For example, 120
			// becomes 0x8078 (32888). The flag is set on value itself rather than on a copy, so it
			// stays in value after the write.
			value.debounceTime = value.debounceTime or 0x8000
			// send the alert to the device
			val registerName = "AlertEntry${userInfo!!}"
			// userInfo holds this entry's index, for example 2 becomes "AlertEntry2". The !!
			// throws if it is missing.
			device.setHoldingRegister(registerName, AlertEntryRegisterValue(value))
			// Only this one holding register is written through the default connector. The
			// callback's error is null on success.
			device.writeHoldingRegisters(ConnectorManager.defaultConnector, arrayOf(registerName)) { error ->
				// request failed
				error?.let {
					// The write callback may run off the main thread, so the dialogs are posted to
					// the UI thread. Nothing is shown if the activity is already gone.
					activity?.runOnUiThread {
						AlertDialog.Builder(requireContext()).setTitle(R.string.alert_title_error).setMessage(R.string.alert_message_communicationfailure).setPositiveButton(R.string.alert_button_ok, null).create().show()
					}
					// request success
				} ?: activity?.runOnUiThread {
					AlertDialog.Builder(requireContext()).setTitle(R.string.alert_title_sendalert).setMessage(R.string.alert_message_sendalertsuccessful).setPositiveButton(R.string.alert_button_ok, null).create().show()
				}
			}
		}
	}

	/**
	 * IDENTIFIER_SEND_ALERT must match the identifier given to the send-alert ButtonElement,
	 * "SendAlert".
	 */
	companion object {
		/**
		 * The identifier of the send alert button
		 */
		internal const val IDENTIFIER_SEND_ALERT = "SendAlert"
	}

	/**
	 * Called when delete is pressed.
	 * We will reset the fields for the entry, but we won't add the fields until the user selects save.
	 */
	override fun deleteElement() {
		// the default alert entry
		val alertEntry = AlertEntry()
		// simulate the same steps from above to set the delete state of the fields
		alertDevice.signedValue = alertEntry.deviceAddress
		// The defaults from an empty AlertEntry are put into the form fields. Nothing is written
		// to the device until onSave.
		alertSource.signedValue = alertEntry.registerNumber
		// The entry's alertType is loaded into alertCondition, the same way initializeSections
		// does it.
		alertCondition.signedValue = alertEntry.alertType
		alertValue.signedValue = alertEntry.alertValue
		alertDelay.signedValue = alertEntry.debounceTime
		// The alertType selector and alertTime are not changed here.
		alertGroup.signedValue = alertEntry.alertGroup
		// the value is no longer valid
		valid = false
	}

	/**
	 * Called to save the fragment to the device
	 * @param completion Completion method to call with result
	 */
	override fun onSave(completion: (success: Boolean, error: Any?) -> Unit) {
		// update the alert device/file number/alert string
		value.deviceAddress = alertDevice.signedValue
		// This saves the shifted register number, which is one below the polling register's
		// regNumber.
		value.registerNumber = alertSource.signedValue
		// the user selected a periodic alert
		if (alertType.enumValue == AlertType.PERIODIC) {
			// 3 is the stored marker for a periodic alert, matching the check in
			// initializeSections.
			value.alertType = 3
			// The time of day is stored in minutes. For example, 2:30 becomes 150.
			value.debounceTime = alertTime.timeValue.hours * 60 + alertTime.timeValue.minutes
			// the user selected a conditional state alert
		} else {
			// For conditional alerts, alertType stores the condition number: 0 for less than, 1
			// for greater than, 2 for equal to.
			value.alertType = alertCondition.signedValue
			// For conditional alerts, debounceTime holds the delay in seconds, from 1 to 32767.
			value.debounceTime = alertDelay.signedValue
		}
		value.alertValue = alertValue.signedValue
		value.alertGroup = alertGroup.signedValue

		// retrieve the source register details
		var unit = PollUnit.NO_UNIT
		var name = ""
		var deviceType = 0
		var deviceName = ""
		// Check unit qualifier, possibly override units
		// Get the unit from details of the source register
		val device = ProjectManager.deviceAtAddress(value.deviceAddress)
		device?.let {
			// Get register that matches the alert entry source
			val register = DeviceAccessor.fromDevice(device).pollingRegisters.firstOrNull {
				// The same plus-one offset as everywhere else: registerNumber 100 matches
				// regNumber 101.
				it.regNumber == value.registerNumber + 1
			}
			register?.let {
				// initial unit comparison
				unit = when (it.unitQualifier) {
					// A register with no qualifier gets its unit from its units. Units not listed
					// here, and qualifiers not listed below such as FAN_CALL and
					// FAN_CALL_TWO_SPEED, keep NO_UNIT.
					DeviceAccessor.UnitQualifier.NONE -> {
						when (it.units) {
							Register.Units.DEG_C, Register.Units.DEG_C_RELATIVE -> PollUnit.TEMPERATURE_UNIT
							Register.Units.PERCENT, Register.Units.PERCENT_RH -> PollUnit.PERCENTAGE_UNIT
							Register.Units.CFM -> PollUnit.CFM_UNIT
							Register.Units.INH2O -> PollUnit.PRESSURE_UNIT
							Register.Units.PPM -> PollUnit.CO2_UNIT
							Register.Units.VOLTS -> PollUnit.VOLTS_UNIT
							Register.Units.PSI -> PollUnit.PSI_UNIT
							Register.Units.PASCALS -> PollUnit.PASCALS_UNIT
							else -> unit
						}
					}
					DeviceAccessor.UnitQualifier.ON_OFF -> PollUnit.ON_OFF_UNIT
					DeviceAccessor.UnitQualifier.OCCUPANCY -> PollUnit.OCCUPANCY_UNIT
					DeviceAccessor.UnitQualifier.DAMPER_STATE -> PollUnit.DAMPER_STATE_UNIT
					DeviceAccessor.UnitQualifier.REVERSE_VALVE -> PollUnit.REV_VALVE_UNIT
					DeviceAccessor.UnitQualifier.HEAT_PUMP_STATE -> PollUnit.HP_STATE_UNIT
					DeviceAccessor.UnitQualifier.LOCK_REASON -> PollUnit.LOCK_REASON
					DeviceAccessor.UnitQualifier.CURRENT_SEASON -> PollUnit.CURR_SEASON
					DeviceAccessor.UnitQualifier.COMMUNICATION -> PollUnit.COMM_UNIT
					DeviceAccessor.UnitQualifier.BACKUP_STATUS -> PollUnit.BACKUP_STATUS
					DeviceAccessor.UnitQualifier.PIPE_MODE -> PollUnit.PIPE_MODE
					else -> unit
				}
				// The name stays empty when no register matches or the device has no friendly name
				// for it.
				name = device.friendlyName(it.name) ?: ""
			}
			// The !! throws if the device has no type. When no device is found at the address,
			// deviceType stays 0 and deviceName stays empty.
			deviceType = device.type!!
			deviceName = device.name
		}

		// Finally set fields
		value.alertUnit = unit
		value.deviceType = deviceType
		value.alertName = name
		value.deviceName = deviceName

		// data is invalid when no data entered
		if (valid && !value.isValid) {
			// return success
			completion(true, null)
			// An entry that was never deleted but is still incomplete is reported as success
			// without touching any register. After a delete, valid is false, so the cleared entry
			// is written and the shift below runs.
			return
		}

		// update register values if necessary
		userInfo?.let { entryIndex ->
			// set the register from local alert entry value
			AlertEntryRegisterWrapper(this.device, "AlertEntry$entryIndex").alertEntryValue = value
			// Only NC device accessors compact the list. Other devices just get this entry
			// written.
			val accessor = DeviceAccessor.fromDevice(this.device)
			// shift the following entries when this entry is not valid
			(accessor as? NCDeviceAccessor)?.let { ncAccessor ->
				// retrieve the saved alert entry
				val alertEntry = ncAccessor.alertEntry(entryIndex, false)
				// the alert entry exists
				alertEntry?.let {
					// ensure alert entry is not valid
					if (!it.isValid) {
						// shift the registers to the previous position when not valid
						for (i in entryIndex until (ncAccessor.device as NCDevice).MAXIMUM_NUMBER_OF_ALERT_ENTRIES) {
							// retrieve the next alert entry
							val nextEntry = ncAccessor.alertEntry(i + 1, false)
							// When the saved entry at entryIndex is invalid, each later valid
							// entry moves down one slot and the slot it came from is cleared. This
							// stops at the first missing or invalid entry. For example, with 0 to
							// 4 valid and 2 deleted, 3 moves to 2, 4 moves to 3, and slot 4 is
							// cleared.
							if (nextEntry == null || !nextEntry.isValid) {
								// done enumerating alert entries
								break
							}
							// move the next alert entry to the current position
							this.device.setHoldingRegister("AlertEntry$i", AlertEntryRegisterValue(nextEntry.copy()))
							// set the next register to invalid
							this.device.setHoldingRegister("AlertEntry${i + 1}", AlertEntryRegisterValue(AlertEntry()))
						}
					}
				}
			}
		}

		// return success
		completion(true, null)
	}
}
