package com.tellebex.focus.devices.flx

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.Device
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.DeviceMappedEnum

// Nested enums for the output's auto-override conditions, occupation and action types,
// on/off values, lead-lag and setpoint modes, and hidden function modes. Each
// mapped enum carries its resource id and resolves device values back to cases.
class FLXOutputConfig(device: Device? = null) : DeviceConfigCategoryFragment(device) {
	/**
	 * toString looks up the label from resources on each call, so the text follows the current
	 * locale, and the value is not a stable key. Persist or compare by value, never by the
	 * displayed string.
	 */
	enum class AutoOverrideCondition(val value:Int, val res: Int) {
		NO_AUTO_OVERRIDE_CONDITION(0, R.string.flx_output_e_autooverridecondition_none),
		OUTSIDE_TEMPERATURE(1, R.string.flx_output_e_autooverridecondition_outsidetemperature),
		OCCUPATION(2, R.string.flx_output_e_autooverridecondition_occupation),
		OUTSIDE_TEMPERATURE_OR_OCCUPATION(3, R.string.flx_output_e_autooverridecondition_outsidetemperatureoroccupation),
		OUTSIDE_TEMPERATURE_AND_OCCUPATION(4, R.string.flx_output_e_autooverridecondition_outsidetemperatureandoccupation);
		override fun toString(): String { return MainApplication.getResources().getString(res) }
		/**
		 * Lookup is by device value, not ordinal, so fromInt returns null for any number outside
		 * 0..4. The linked wrappers are ignored, and the round trip is a plain value copy.
		 * associateBy keeps the last case on a duplicate value, so each value must stay unique.
		 */
		companion object : DeviceMappedEnum<AutoOverrideCondition> { private val map = values().associateBy(AutoOverrideCondition::value); fun fromInt(type: Int) = map[type]; override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?) = fromInt(deviceValue); override fun toDeviceValue(value: AutoOverrideCondition, linkedWrappers: Map<String, Wrapper>?) = value.value; override fun enumValues() = AutoOverrideCondition.values() }
	}

	/**
	 * Subset of AutoOverrideCondition that drops the occupation cases but keeps the same device
	 * values 0 and 1. A stored 2, 3 or 4 resolves to null here, not to a nearby case.
	 */
	private enum class AutoOverrideConditionNoOcc(val value:Int, val res: Int) {
		NO_AUTO_OVERRIDE_CONDITION(0, R.string.flx_output_e_autooverridecondition_none),
		OUTSIDE_TEMPERATURE(1, R.string.flx_output_e_autooverridecondition_outsidetemperature);
		override fun toString(): String { return MainApplication.getResources().getString(res) }
		companion object : DeviceMappedEnum<AutoOverrideConditionNoOcc> { private val map = values().associateBy(AutoOverrideConditionNoOcc::value); fun fromInt(type: Int) = map[type]; override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?) = fromInt(deviceValue); override fun toDeviceValue(value: AutoOverrideConditionNoOcc, linkedWrappers: Map<String, Wrapper>?) = value.value; override fun enumValues() = AutoOverrideConditionNoOcc.values() }
	}

	/**
	 * Only 0 and 1 map to a case. Any other stored number gives null from fromInt.
	 */
	private enum class AutoOverrideOutTempCondition(val value:Int, val res: Int) {
		LESS_THAN(0, R.string.flx_output_e_autooverrideouttempcondition_lessthan),
		MORE_THAN(1, R.string.flx_output_e_autooverrideouttempcondition_morethan);
		override fun toString(): String { return MainApplication.getResources().getString(res) }
		companion object : DeviceMappedEnum<AutoOverrideOutTempCondition> { private val map = values().associateBy(AutoOverrideOutTempCondition::value); fun fromInt(type: Int) = map[type]; override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?) = fromInt(deviceValue); override fun toDeviceValue(value: AutoOverrideOutTempCondition, linkedWrappers: Map<String, Wrapper>?) = value.value; override fun enumValues() = AutoOverrideOutTempCondition.values() }
	}

	private enum class AutoOverrideOccupation(val value:Int, val res: Int) {
		UNOCCUPIED(0, R.string.flx_output_e_autooverrideoccupation_unoccupied),
		OCCUPIED(1, R.string.flx_output_e_autooverrideoccupation_occupied);
		override fun toString(): String { return MainApplication.getResources().getString(res) }
		companion object : DeviceMappedEnum<AutoOverrideOccupation> { private val map = values().associateBy(AutoOverrideOccupation::value); fun fromInt(type: Int) = map[type]; override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?) = fromInt(deviceValue); override fun toDeviceValue(value: AutoOverrideOccupation, linkedWrappers: Map<String, Wrapper>?) = value.value; override fun enumValues() = AutoOverrideOccupation.values() }
	}

	/**
	 * The device value selects between forcing the output and raising its floor. Keep 0 and 1
	 * matched to the device's encoding.
	 */
	private enum class AutoOverrideActionType(val value:Int, val res: Int) {
		SET_VALUE_TO(0, R.string.flx_output_e_autooverrideactiontype_setvalueto),
		SET_MINIMUM_TO(1, R.string.flx_output_e_autooverrideactiontype_setminimumto);
		override fun toString(): String { return MainApplication.getResources().getString(res) }
		companion object : DeviceMappedEnum<AutoOverrideActionType> { private val map = values().associateBy(AutoOverrideActionType::value); fun fromInt(type: Int) = map[type]; override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?) = fromInt(deviceValue); override fun toDeviceValue(value: AutoOverrideActionType, linkedWrappers: Map<String, Wrapper>?) = value.value; override fun enumValues() = AutoOverrideActionType.values() }
	}

	/**
	 * Both the on/off meaning and the value are fixed by the device. Reordering the cases is
	 * harmless because lookup goes by value.
	 */
	private enum class ValueOnOff(val value:Int, val res: Int)  {
		OFF(0, R.string.flx_output_e_valueonoff_off),
		ON(1, R.string.flx_output_e_valueonoff_on);
		override fun toString(): String { return MainApplication.getResources().getString(res) }
		companion object : DeviceMappedEnum<ValueOnOff>  { private val map = values().associateBy(ValueOnOff::value); fun fromInt(type: Int) = map[type]; override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?) = fromInt(deviceValue); override fun toDeviceValue(value: ValueOnOff, linkedWrappers: Map<String, Wrapper>?) = value.value; override fun enumValues() = ValueOnOff.values() }
	}

	/**
	 * The values 0..3 are sent as-is to the device. Adding a case requires a new unique value, not
	 * a reused one.
	 */
	enum class LeadLagMode(val value:Int, val res: Int)  {
		NONE(0, R.string.flx_output_e_leadlagmode_none),
		ALTERNATE_AFTER_EACH_CALL(1, R.string.flx_output_e_leadlagmode_alternateaftereachcall),
		ALTERNATE_WITH_FIXED_RUN_TIME(2, R.string.flx_output_e_leadlagmode_alternatewithfixedruntime),
		EQUAL_RUN_TIME(3, R.string.flx_output_e_leadlagmode_equalruntime);
		override fun toString(): String { return MainApplication.getResources().getString(res) }
		companion object : DeviceMappedEnum<LeadLagMode>  { private val map = values().associateBy(LeadLagMode::value); fun fromInt(type: Int) = map[type]; override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?) = fromInt(deviceValue); override fun toDeviceValue(value: LeadLagMode, linkedWrappers: Map<String, Wrapper>?) = value.value; override fun enumValues() = LeadLagMode.values() }
	}
		
	/**
	 * The values 0..3 are written directly to the device. An unknown stored value resolves to
	 * null.
	 */
	enum class SetpointMode(val value:Int, val res: Int)  {
		FIXED(0, R.string.flx_output_e_setpointmode_fixed),
		RESET_LOCAL(1, R.string.flx_output_e_setpointmode_resetlocal),
		RESET_NETWORK(2, R.string.flx_output_e_setpointmode_resetnetwork),
		RESET_OCCUPANCY(3, R.string.flx_output_e_setpointmode_resetoccupancy);
		override 
fun toString(): String { return MainApplication.getResources().getString(res) }
		companion object : DeviceMappedEnum<SetpointMode>  { private val map = values().associateBy(SetpointMode::value); fun fromInt(type: Int) = map[type]; override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?) = fromInt(deviceValue); override fun toDeviceValue(value: SetpointMode, linkedWrappers: Map<String, Wrapper>?) = value.value; override fun enumValues() = SetpointMode.values() }
	}

	/**
	 * Unlike the other enums, this one carries no device value or string resource and does not
	 * implement DeviceMappedEnum. It cannot be converted through fromDeviceValue or shown with a
	 * localized label.
	 */
	enum class HiddenFuncMode { DEFAULT, OLD_SETPOINT, SCALE, SETPOINT }
}
