/*
 * Builds AndroidX preferences for a device's settings table, one builder per element type, and
 * hands every other type to TableFragment. Title and Device come from the arguments before the
 * base class asks createPreferenceForElement for each element and later calls refreshPreference to
 * resync one. Numeric entries are parsed, converted from imperial units when metric is off,
 * range-checked and written to the binding, and then elementUpdated and onUpdated run. Compound
 * values open another fragment: each click registers it in the NavGraph, fills a Bundle with the
 * device address and title, and navigates. Times use a picker dialog, or a text dialog on older
 * systems.
 */
package com.tellebex.focus.ui.fragments

import android.annotation.SuppressLint
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.text.format.DateFormat
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.findNavController
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.shared.SharedCalendarConfig
import com.tellebex.focus.devices.shared.SharedWeeklyRoutineConfig
import com.tellebex.focus.focus.AlertEntry
import com.tellebex.focus.focus.DataLogEntry
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.Register
import com.tellebex.focus.focus.Time
import com.tellebex.focus.focus.copy
import com.tellebex.focus.singletons.ConfigurationManager
import com.tellebex.focus.singletons.ProjectManager
import com.tellebex.focus.table.Element
import com.tellebex.focus.table.Module
import com.tellebex.focus.table.TableFragment
import com.tellebex.focus.ui.viewmodels.Participation
import com.tellebex.focus.utilities.AlertEntryInputElement
import com.tellebex.focus.utilities.CalendarInputElement
import com.tellebex.focus.utilities.CalendarMonthInputElement
import com.tellebex.focus.utilities.Conversion
import com.tellebex.focus.utilities.DataLogEntryInputElement
import com.tellebex.focus.utilities.DestinationInputElement
import com.tellebex.focus.utilities.ParticipationInputElement
import com.tellebex.focus.utilities.ScheduleDeviceAndSlotInputElement
import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.TimeInputElement
import com.tellebex.focus.utilities.UnsignedInputElement
import com.tellebex.focus.utilities.WeeklyRoutineDayInputElement
import com.tellebex.focus.utilities.WeeklyRoutineInputElement
import com.tellebex.focus.utilities.safeNavigate
import com.tellebex.fusion.foundation.Calendar
import com.tellebex.fusion.foundation.DateComponents
import com.tellebex.fusion.foundation.DateFormatter
import com.tellebex.fusion.foundation.NSNumber
import com.tellebex.fusion.foundation.NumberFormatter
import kotlin.reflect.jvm.jvmName

/**
 * Table fragment for one Device, set up from the TITLE_KEY and DEVICE_ADDRESS_KEY arguments. It is
 * open, so subclasses may override the element handling below and still fall back to these cases
 * through super.
 */
@SuppressLint("ResourceType")
open class DeviceConfigCategoryFragment: TableFragment(), DeviceConfigCategoryFragmentProtocol {
    /**
     * Argument keys read in onCreate. DEVICE_ADDRESS_KEY is also written into every Bundle this
     * fragment builds for the screens it pushes.
     */
    companion object {
        /**
         * Consts for Fragment arguments
         */
        const val TITLE_KEY = "title"
        /**
         * Read with getInt, so a missing entry yields 0 and onCreate then looks up address 0.
         */
        const val DEVICE_ADDRESS_KEY = "deviceAddress"

    }

    /**
     * Overrides from DeviceConfigCategoryFragmentProtocol.
     */
    override lateinit var title: String
    /**
     * Like title above, this is lateinit: reading it before assignment throws
     * UninitializedPropertyAccessException. onViewCreated needs title, and every click handler
     * that navigates needs device.
     */
    override lateinit var device: Device

    /**
     * Fills title and device before delegating, so anything the base onCreate runs can already
     * read them. A missing title argument leaves title unset, and an address that ProjectManager
     * cannot match leaves device unset instead of failing here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // 1. Attempt to retrieve title from fragment arguments
        this.arguments?.getString(TITLE_KEY)?.let { title = it }

        // 2. Attempt to retrieve device from fragment arguments
        val deviceAddress = this.arguments?.getInt(DEVICE_ADDRESS_KEY) ?: 0
        // Missing arguments and a missing key both give 0, so address 0 is looked up. A null
        // result skips the assignment.
        ProjectManager.deviceAtAddress(deviceAddress)?.let { device = it }

        // 3. Call onCreate
        super.onCreate(savedInstanceState)
    }

    /**
     * Sets the action bar title once the view exists. The activity must be an AppCompatActivity,
     * or the cast throws ClassCastException.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val appCompatActivity = requireActivity() as AppCompatActivity
        // Without an action bar nothing is set. title must already be initialized here.
        appCompatActivity.supportActionBar?.let { it.title = title }
    }

    /**
     * Chooses a preference by the element's runtime type; the first matching branch wins. Each
     * branch returns a new preference whose listeners capture element, so later edits act on that
     * same element and its binding.
     */
    override fun createPreferenceForElement(
        element: Element,
        context: ContextThemeWrapper?
    ): Preference? {
        when (element) {
            is SignedInputElement -> {
                // Signed numbers are edited in place through the preference's own text dialog, not
                // in a pushed screen.
                val preference = EditTextPreference(context)

                preference.icon = element.icon
                preference.title = element.text
                // Summary and text fall back to an empty string when the element has no binding.
                preference.summary = element.binding?.formattedStringValue ?: ""
                preference.text = element.binding?.stringValue ?: ""
                preference.dialogTitle = element.text
                // The valid-range message uses !! on both Module.context and binding, so building
                // this preference throws if either is null, whatever the safe calls above allow.
                preference.dialogMessage = String.format(
                    Module.context!!.getString(R.string.table__generic_validrange_fmt),
                    element.binding!!.formattedMinValue,
                        element.binding!!.formattedMaxValue)

                // Runs each time the dialog binds its EditText; it chooses the keyboard and places
                // the caret.
                preference.setOnBindEditTextListener { editText ->
                    editText.inputType = if (element.binding!!.multiplier != 1) {
                        // A multiplier other than 1 means the value is shown with a fraction, so a
                        // decimal point is allowed. With multiplier 10 the user can type 21.5;
                        // with multiplier 1 entry is limited to signed integers.
                        InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
                    } else {
                        InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
                    }

                    // Puts the caret after the prefilled text, so editing starts from the end of
                    // the current value.
                    editText.setSelection(editText.text.length)
                }

                // Parses the typed string and commits it. The lambda returns true on every path,
                // so the preference accepts the new text even when the binding is left unchanged.
                // Only the accepted path updates the summary and notifies. A newValue that is not
                // a String does nothing.
                preference.setOnPreferenceChangeListener { changedPreference, newValue ->
                    val string = newValue as? String
                    string?.let {
                        // The formatter multiplier is the reciprocal of the binding multiplier.
                        // The branches below divide the parsed number by the binding multiplier to
                        // get display units, so the parsed number is treated as the raw scaled
                        // value: with multiplier 10, raw 215 stands for 21.5.
                        val numberFormatter = NumberFormatter()
                        numberFormatter.multiplier = NSNumber(1.0 / element.binding!!.multiplier)
                        // In imperial mode a PASCALS value is typed in inches of water. The
                        // multiplier is fixed at 0.01, and the pressure branch divides by 100.0
                        // instead of by the binding multiplier.
                        if (!ConfigurationManager.useMetric) {
                            if (element.binding!!.units == Register.Units.PASCALS) {
                                numberFormatter.multiplier = NSNumber(0.01)
                            }
                        }
                        // Text the formatter cannot parse gives null, which leads to the
                        // invalid-value toast below.
                        val number = numberFormatter.numberFrom(string)
                        number?.also {
                            // 1. Extract signed value
                            var signedValue = it.intValue

                            // 2. Convert from imperial units
                            if (!ConfigurationManager.useMetric) {
                                // Example with multiplier 10 and a parsed raw value of 770 (77.0
                                // °F): 770 / 10 = 77.0, which converts to 25.0 °C; times 10 gives
                                // 250, which is then range-checked. These branches read
                                // int16Value, so the raw number is taken as a 16-bit signed
                                // quantity, and toInt() drops the fractional part of the result.
                                if (element.binding!!.units == Register.Units.DEG_C) {
                                    signedValue = (Conversion.fahrenheitToCelsius(
                                        it.int16Value.toDouble() / element.binding!!.multiplier
                                    ) * element.binding!!.multiplier).toInt()
                                } else if (element.binding!!.units == Register.Units.DEG_C_RELATIVE) {
                                    // Same scale, convert and rescale steps as DEG_C, using the
                                    // relative-temperature conversion for DEG_C_RELATIVE bindings.
                                    signedValue = (Conversion.fahrenheitQuantityToCelsius(
                                        it.int16Value.toDouble() / element.binding!!.multiplier
                                    ) * element.binding!!.multiplier).toInt()
                                } else if (element.binding!!.units == Register.Units.PASCALS) {
                                    // With the 0.01 formatter multiplier, typing 0.50 yields 50.
                                    // Then 50 / 100.0 = 0.5 inH2O, which is converted to pascals
                                    // and scaled by the binding multiplier before truncation to
                                    // Int.
                                    signedValue = (Conversion.inH2OToPascal(
                                        it.int16Value.toDouble() / 100.0
                                    ) * element.binding!!.multiplier).toInt()
                                }
                            }

                            // 3. Update value
                            if (signedValue >= element.binding!!.minValue &&
                                signedValue <= element.binding!!.maxValue) {
                                // Reached only when minValue <= signedValue <= maxValue. Both
                                // bounds are inclusive and are compared after conversion, so the
                                // limits always apply to metric raw values. Limits 0..300 accept
                                // 250 and reject 301.
                                element.binding?.signedValue = signedValue
                                // The summary is read back from the binding, so it shows the
                                // binding's formatted string and not the raw text that was typed.
                                changedPreference.summary = element.binding?.formattedStringValue

                                // 4. Trigger onUpdated
                                elementUpdated(element.uuid)
                                // The table hears of the change first, through elementUpdated
                                // keyed by uuid; the element's optional onUpdated hook runs after
                                // it. Every edit path in this method uses this order.
                                element.onUpdated?.invoke()
                            } else {
                                // Show error (value out of range)
                                Toast.makeText(this@DeviceConfigCategoryFragment.context,
                                    R.string.table__toast_valueoutofrange,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        } ?: run {
                            // Show error (invalid value)
                            Toast.makeText(this@DeviceConfigCategoryFragment.context,
                                R.string.table__toast_invalidvalue,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }

                    // The error paths also return true, so the dialog closes and
                    // EditTextPreference keeps the typed text. For signed elements,
                    // refreshPreference rewrites text from the binding.
                    return@setOnPreferenceChangeListener true
                }

                return preference
            }
            is UnsignedInputElement -> {
                // Unsigned numbers follow the signed flow. They differ in the keyboard (no sign
                // flag), in reading uintValue and in converting with toUInt.
                val preference = EditTextPreference(context)

                preference.icon = element.icon
                preference.title = element.text
                preference.summary = element.binding?.formattedStringValue ?: ""
                preference.text = element.binding?.stringValue ?: ""
                preference.dialogTitle = element.text
                // As in the signed branch, the range message needs a non-null Module.context and
                // binding.
                preference.dialogMessage = String.format(
                    Module.context!!.getString(R.string.table__generic_validrange_fmt),
                    element.binding!!.formattedMinValue,
                    element.binding!!.formattedMaxValue)

                preference.setOnBindEditTextListener { editText ->
                    editText.inputType = if (element.binding!!.multiplier != 1) {
                        // Without TYPE_NUMBER_FLAG_SIGNED the keyboard offers no minus sign. A
                        // decimal point is still allowed when the multiplier is not 1.
                        InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                    } else {
                        InputType.TYPE_CLASS_NUMBER
                    }

                    editText.setSelection(editText.text.length)
                }

                // Same contract as the signed listener: it always returns true, and the binding
                // changes only for parseable, in-range values.
                preference.setOnPreferenceChangeListener { changedPreference, newValue ->
                    val string = newValue as? String
                    string?.let {
                        val numberFormatter = NumberFormatter()
                        // Same reciprocal scaling as the signed case, with the PASCALS override
                        // for imperial mode.
                        numberFormatter.multiplier = NSNumber(1.0 / element.binding!!.multiplier)
                        if (!ConfigurationManager.useMetric) {
                            if (element.binding!!.units == Register.Units.PASCALS) {
                                numberFormatter.multiplier = NSNumber(0.01)
                            }
                        }
                        val number = numberFormatter.numberFrom(string)
                        number?.also {
                            // 1. Extract unsigned value
                            var unsignedValue = it.uintValue

                            // 2. Convert from imperial units
                            if (!ConfigurationManager.useMetric) {
                                // The imperial branches still read int16Value, and they convert
                                // the result with Double.toUInt(), which truncates and clamps.
                                // With multiplier 1, typing 14 °F gives -10 °C, which becomes 0;
                                // NaN also becomes 0.
                                if (element.binding!!.units == Register.Units.DEG_C) {
                                    unsignedValue = (Conversion.fahrenheitToCelsius(
                                        it.int16Value.toDouble() / element.binding!!.multiplier
                                    ) * element.binding!!.multiplier).toUInt()
                                } else if (element.binding!!.units == Register.Units.DEG_C_RELATIVE) {
                                    // Relative temperature uses the same scaling as the DEG_C
                                    // branch above.
                                    unsignedValue = (Conversion.fahrenheitQuantityToCelsius(
                                        it.int16Value.toDouble() / element.binding!!.multiplier
                                    ) * element.binding!!.multiplier).toUInt()
                                } else if (element.binding!!.units == Register.Units.PASCALS) {
                                    // Pressure: hundredths of inH2O are divided by 100.0,
                                    // converted to pascals and scaled by the binding multiplier.
                                    unsignedValue = (Conversion.inH2OToPascal(
                                        it.int16Value.toDouble() / 100.0
                                    ) * element.binding!!.multiplier).toUInt()
                                }
                            }

                            // 3. Update value
                            if (unsignedValue >= element.binding!!.minValue &&
                                unsignedValue <= element.binding!!.maxValue
                            ) {
                                // Inclusive range test as in the signed branch, applied after
                                // conversion. Only values inside the range reach unsignedValue.
                                element.binding?.unsignedValue = unsignedValue
                                changedPreference.summary = element.binding?.formattedStringValue

                                // 4. Trigger onUpdated
                                elementUpdated(element.uuid)
                                // The table is notified before the element hook runs, as in the
                                // signed branch.
                                element.onUpdated?.invoke()
                            } else {
                                // Show error (value out of range)
                                Toast.makeText(this@DeviceConfigCategoryFragment.context,
                                    R.string.table__toast_valueoutofrange,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        } ?: run {
                            // Show error (invalid value)
                            Toast.makeText(this@DeviceConfigCategoryFragment.context,
                                R.string.table__toast_invalidvalue,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }

                    // Error paths return true as well, so the dialog always closes after a submit.
                    return@setOnPreferenceChangeListener true
                }

                return preference
            }
            is ScheduleDeviceAndSlotInputElement -> {
                // A plain Preference with no summary. The value is edited in a pushed screen.
                val preference = Preference(context)

                preference.icon = element.icon
                preference.title = element.text
                // Stored in the preference's extras for other code to read. Every branch that
                // navigates sets it.
                preference.extras.putBoolean("alwaysSelectable", true)
                // Each click registers the target class under a fixed id in the current NavGraph
                // and then navigates to that id. Adding again under the same id replaces the
                // earlier destination in the graph.
                preference.setOnPreferenceClickListener {
                    // 1. Add ScheduleDeviceInputFragment dynamically
                    val navGraphBuilder = findNavController().navigatorProvider
                        .getNavigator(FragmentNavigator::class.java)
                    // The destination comes from the FragmentNavigator, so it is a fragment
                    // destination, and its className tells the navigator which Fragment to create.
                    val destination = navGraphBuilder.createDestination()
                    destination.className = ScheduleDeviceInputFragment::class.jvmName
                    destination.id = R.id.scheduledeviceandslotinput_fragment
                    // Must run before the navigate call, because that call resolves the id in this
                    // graph.
                    findNavController().graph.addDestination(destination)

                    // The string keys in this Bundle are the argument contract with the pushed
                    // fragment. A key renamed here must also be renamed where it is read.
                    val bundle = Bundle()

                    // 2. Add isReadOnly
                    bundle.putBoolean("isReadOnly", isReadOnly)

                    // 3. Add title
                    bundle.putString(TITLE_KEY, element.text)

                    // 4. Add userInfo
                    if (element.userInfo != null) {
                        // Written only when present, so the receiver finds no key instead of a
                        // placeholder number.
                        bundle.putInt("userInfo", element.userInfo!!)
                    }

                    // 5. Add device address
                    bundle.putInt(DeviceConfigCategoryFragment.DEVICE_ADDRESS_KEY,
                        this.device.address)

                    // 6. Add schedule device & slot
                    bundle.putParcelable("scheduleDevice",
                        element.scheduleDeviceBinding.scheduleDeviceValue.copy())
                    // The slot is sent as the slot binding's signed value. The schedule device is
                    // sent as copy()'s result, not as the binding's own object.
                    bundle.putInt("slot",
                        element.slotBinding.signedValue)

                    // 7. Add add
                    bundle.putBoolean("add", element.add)

                    // Returning true marks the click as handled.
                    findNavController().safeNavigate(R.id.scheduledeviceandslotinput_fragment, bundle)
                    return@setOnPreferenceClickListener true
                }

                return preference
            }
            is DestinationInputElement -> {
                // Same pattern of adding a destination at click time, here for
                // DestinationInputFragment. This branch puts no isReadOnly argument in its Bundle.
                val preference = Preference(context)

                preference.icon = element.icon
                preference.title = element.text
                preference.extras.putBoolean("alwaysSelectable", true)
                preference.setOnPreferenceClickListener {
                    // 1. Add DestinationInputFragment dynamically
                    val navGraphBuilder = findNavController().navigatorProvider
                        .getNavigator(FragmentNavigator::class.java)
                    val destination = navGraphBuilder.createDestination()
                    destination.className = DestinationInputFragment::class.jvmName
                    destination.id = R.id.destinationinput_fragment
                    findNavController().graph.addDestination(destination)

                    val bundle = Bundle()

                    // 2. Add title
                    bundle.putString(TITLE_KEY, element.text)

                    // 3. Add userInfo
                    if (element.userInfo != null) {
                        bundle.putInt("userInfo", element.userInfo!!)
                    }

                    // 4. Add device address
                    bundle.putInt(DeviceConfigCategoryFragment.DEVICE_ADDRESS_KEY,
                        this.device.address)

                    // 5. Add deviceAddress
                    bundle.putInt("deviceAddressValue", element.binding.deviceAddress)

                    // 6. Add add
                    bundle.putBoolean("add", element.add)

                    // 7. Add mode
                    bundle.putInt("mode", element.mode.value)

                    // 8. Add exclude
                    element.exclude?.let { bundle.putInt("exclude", it.intValue) }

                    // At this point the Bundle holds two addresses: DEVICE_ADDRESS_KEY for the
                    // device being configured, and deviceAddressValue for the element binding's
                    // address. mode is sent as its value, and exclude only when the element has
                    // one.
                    findNavController().safeNavigate(R.id.destinationinput_fragment, bundle)
                    return@setOnPreferenceClickListener true
                }

                return preference
            }
            is AlertEntryInputElement -> {
                // Alert entries show their value as the summary. It is taken from the binding's
                // stringValue here and from alertEntryValue.toString() on refresh.
                val preference = Preference(context)

                preference.icon = element.icon
                preference.title = element.text
                preference.extras.putBoolean("alwaysSelectable", true)
                preference.summary = element.binding.stringValue
                preference.setOnPreferenceClickListener {
                    // 1. Add AlertEntryInputFragment dynamically
                    val navGraphBuilder = findNavController().navigatorProvider
                        .getNavigator(FragmentNavigator::class.java)
                    val destination = navGraphBuilder.createDestination()
                    destination.className = AlertEntryInputFragment::class.jvmName
                    destination.id = R.id.alertentryinput_fragment
                    findNavController().graph.addDestination(destination)

                    val bundle = Bundle()

                    // 2. Add isReadOnly
                    bundle.putBoolean("isReadOnly", isReadOnly)

                    // 3. Add title
                    bundle.putString(TITLE_KEY, element.text)

                    // 4. Add userInfo
                    if (element.userInfo != null) {
                        bundle.putInt("userInfo", element.userInfo!!)
                    }

                    // 5. Add device address
                    bundle.putInt(DeviceConfigCategoryFragment.DEVICE_ADDRESS_KEY,
                        this.device.address)

                    // 6. Add value & send
                    bundle.putParcelable("alertEntry",
                        element.binding.alertEntryValue.copy() as AlertEntry)
                    // The alert entry goes as copy()'s result cast to AlertEntry. allowSendAlert
                    // forwards the element's flag unchanged.
                    bundle.putBoolean("allowSendAlert",
                        element.allowSendAlert)

                    // 7. Add add
                    bundle.putBoolean("add", element.add)

                    findNavController().safeNavigate(R.id.alertentryinput_fragment, bundle)
                    return@setOnPreferenceClickListener true
                }

                return preference
            }
            is DataLogEntryInputElement -> {
                // Mirrors the alert-entry branch without allowSendAlert. refreshPreference here
                // has no case for data log entries and passes them to the base class.
                val preference = Preference(context)

                preference.icon = element.icon
                preference.title = element.text
                preference.extras.putBoolean("alwaysSelectable", true)
                preference.summary = element.binding.stringValue
                preference.setOnPreferenceClickListener {
                    // 1. Add DataLogEntryInputFragment dynamically
                    val navGraphBuilder = findNavController().navigatorProvider
                        .getNavigator(FragmentNavigator::class.java)
                    val destination = navGraphBuilder.createDestination()
                    destination.className = DataLogEntryInputFragment::class.jvmName
                    destination.id = R.id.datalogentryinput_fragment
                    findNavController().graph.addDestination(destination)

                    val bundle = Bundle()

                    // 2. Add isReadOnly
                    bundle.putBoolean("isReadOnly", isReadOnly)

                    // 3. Add title
                    bundle.putString(TITLE_KEY, element.text)

                    // 4. Add userInfo
                    if (element.userInfo != null) {
                        bundle.putInt("userInfo", element.userInfo!!)
                    }

                    // 5. Add device address
                    bundle.putInt(DeviceConfigCategoryFragment.DEVICE_ADDRESS_KEY,
                        this.device.address)

                    // 6. Add value
                    bundle.putParcelable("dataLogEntry",
                        element.binding.dataLogEntryValue.copy() as DataLogEntry)

                    // 7. Add add
                    bundle.putBoolean("add", element.add)

                    findNavController().safeNavigate(R.id.datalogentryinput_fragment, bundle)
                    return@setOnPreferenceClickListener true
                }

                return preference
            }
            is WeeklyRoutineInputElement -> {
                // Weekly routines always send the binding's identifier as userInfo, together with
                // its valid flag, instead of the element's optional userInfo.
                val preference = Preference(context)

                preference.icon = element.icon
                preference.title = element.text
                preference.extras.putBoolean("alwaysSelectable", true)
                preference.setOnPreferenceClickListener {
                    // 1. Add SharedWeeklyRoutineConfig dynamically
                    val navGraphBuilder = findNavController().navigatorProvider
                        .getNavigator(FragmentNavigator::class.java)
                    val destination = navGraphBuilder.createDestination()
                    destination.className = SharedWeeklyRoutineConfig::class.jvmName
                    destination.id = R.id.sharedweeklyroutineconfig_fragment
                    findNavController().graph.addDestination(destination)

                    val bundle = Bundle()

                    // 2. Add isReadOnly
                    bundle.putBoolean("isReadOnly", isReadOnly)

                    // 3. Add title
                    bundle.putString(TITLE_KEY, element.text)

                    // 4. Add userInfo
                    bundle.putInt("userInfo", element.binding.identifier)

                    // 5. Add device address
                    bundle.putInt(DeviceConfigCategoryFragment.DEVICE_ADDRESS_KEY,
                        this.device.address)

                    // 6. Valid & add
                    bundle.putBoolean("valid", element.binding.valid)
                    bundle.putBoolean("add", element.add)

                    findNavController().safeNavigate(R.id.sharedweeklyroutineconfig_fragment, bundle)
                    return@setOnPreferenceClickListener true
                }

                return preference
            }
            is CalendarInputElement -> {
                // Same shape as the weekly-routine branch, targeting SharedCalendarConfig with the
                // binding's identifier and valid flag.
                val preference = Preference(context)

                preference.icon = element.icon
                preference.title = element.text
                preference.extras.putBoolean("alwaysSelectable", true)
                preference.setOnPreferenceClickListener {
                    // 1. Add SharedCalendarConfig dynamically
                    val navGraphBuilder = findNavController().navigatorProvider
                        .getNavigator(FragmentNavigator::class.java)
                    val destination = navGraphBuilder.createDestination()
                    destination.className = SharedCalendarConfig::class.jvmName
                    destination.id = R.id.sharedcalendarconfig_fragment
                    findNavController().graph.addDestination(destination)

                    val bundle = Bundle()

                    // 2. Add isReadOnly
                    bundle.putBoolean("isReadOnly", isReadOnly)

                    // 3. Add title
                    bundle.putString(TITLE_KEY, element.text)

                    // 4. Add userInfo
                    bundle.putInt("userInfo", element.binding.identifier)

                    // 5. Add device address
                    bundle.putInt(DeviceConfigCategoryFragment.DEVICE_ADDRESS_KEY,
                        this.device.address)

                    // 6. Valid & add
                    bundle.putBoolean("valid", element.binding.valid)
                    bundle.putBoolean("add", element.add)

                    findNavController().safeNavigate(R.id.sharedcalendarconfig_fragment, bundle)
                    return@setOnPreferenceClickListener true
                }

                return preference
            }
            is CalendarMonthInputElement -> {
                // Month editing sends two identifiers: this fragment's own userInfo under
                // calendar, and the element's userInfo plus one under userInfo. An element
                // userInfo of 0 is sent as 1. Either key is left out when its source is null.
                val preference = Preference(context)

                preference.icon = element.icon
                preference.title = element.text
                preference.extras.putBoolean("alwaysSelectable", true)
                preference.setOnPreferenceClickListener {
                    // 1. Add CalendarMonthInputFragment dynamically
                    val navGraphBuilder = findNavController().navigatorProvider
                        .getNavigator(FragmentNavigator::class.java)
                    val destination = navGraphBuilder.createDestination()
                    destination.className = CalendarMonthInputFragment::class.jvmName
                    destination.id = R.id.calendarmonthinput_fragment
                    findNavController().graph.addDestination(destination)

                    val bundle = Bundle()

                    // 2. Add isReadOnly
                    bundle.putBoolean("isReadOnly", isReadOnly)

                    // 3. Add title
                    bundle.putString(TITLE_KEY, element.text)

                    this.userInfo?.let {
                        bundle.putInt("calendar", it)
                    }
                    element.userInfo?.let {
                        bundle.putInt("userInfo", it + 1)
                    }
                    // The month value is passed from the binding's copy property. numberOfDays
                    // forwards the element's count.
                    bundle.putParcelable("calendarMonthValue",
                        element.binding.calendarMonthValue.copy)
                    bundle.putInt("numberOfDays",
                        element.numberOfDays)

                    // 5. Add device address
                    bundle.putInt(DeviceConfigCategoryFragment.DEVICE_ADDRESS_KEY,
                        this.device.address)

                    findNavController().safeNavigate(R.id.calendarmonthinput_fragment, bundle)
                    return@setOnPreferenceClickListener true
                }

                return preference
            }
            is TimeInputElement -> {
                // Times are edited in a dialog over this screen, with no navigation. The summary
                // shows the binding's formatted time.
                val preference = Preference(context)

                preference.icon = element.icon
                preference.title = element.text
                preference.summary = element.binding.stringValue

                // The dialog's starting time is read once, when the preference is built. An
                // invalid stored time starts the dialog at 00:00.
                val timeValue = element.binding.timeValue
                val hours: Int
                val minutes: Int

                if (timeValue.isValid) {
                    hours = timeValue.hours
                    minutes = timeValue.minutes
                } else {
                    hours = 0
                    minutes = 0
                }

                preference.setOnPreferenceClickListener {
                    // Strictly greater than M, so API 24 and above get TimePickerDialog, while API
                    // 23 and below take the text-entry path.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        // Using new API above M
                        val timePickerDialog = TimePickerDialog(context,
                            { _, hours, minutes ->
                                element.binding.timeValue = Time(hours, minutes)
                                // The callback's hours and minutes shadow the outer values.
                                // 24-hour display follows the system setting. The picked time
                                // replaces the binding value before the summary is read again.
                                preference.summary = element.binding.stringValue

                                // 1. Notify elementUpdated
                                elementUpdated(element.uuid)

                                // 2. Hook onUpdated
                                element.onUpdated?.invoke()
                            }, hours, minutes, DateFormat.is24HourFormat(requireContext()))

                        // Handle clearing
                        if (element.allowClear) {
                            // The neutral button exists only when the element allows clearing. It
                            // stores an argument-less Time and runs the same summary and notify
                            // steps as a pick.
                            timePickerDialog.setButton(DialogInterface.BUTTON_NEUTRAL,
                                MainApplication.instance!!.getString(R.string.alert_button_clear)
                            ) { _, _ ->
                                element.binding.timeValue = Time()
                                preference.summary = element.binding.stringValue

                                // 1. Notify elementUpdated
                                elementUpdated(element.uuid)

                                // 2. Hook onUpdated
                                element.onUpdated?.invoke()
                            }
                        }

                        timePickerDialog.show()
                    } else {
                        // Using deprecated API for M and below
                        val editText = EditText(requireContext())
                        // Plain text input, because the accepted format is the locale's short time
                        // style, which can include AM/PM letters.
                        editText.inputType = InputType.TYPE_CLASS_TEXT
                        val dateFormatter = DateFormatter()
                        dateFormatter.dateStyle = DateFormatter.Style.NONE
                        dateFormatter.timeStyle = DateFormatter.Style.SHORT
                        // The hint shows 15:30 in that same short style as a format sample, for
                        // example 3:30 PM in a 12-hour locale.
                        editText.hint = dateFormatter.stringFrom(
                            Calendar.current.dateFrom(
                                DateComponents().apply {
                                    hour = 15
                                    minute = 30
                                })!!)
                        // Prefilled with the start time. dateFrom must return a date here, or the
                        // !! throws.
                        editText.setText(dateFormatter.stringFrom(
                            Calendar.current.dateFrom(
                                DateComponents().apply {
                                    this.hour = hours
                                    this.minute = minutes
                                })!!))
                        editText.requestFocus()
                        // The positive button parses the text with the same formatter and keeps
                        // only hour and minute. Text it cannot parse shows an error dialog and
                        // leaves the binding unchanged.
                        val alertDialog = AlertDialog.Builder(requireContext())
                            .setTitle(R.string.alert_title_settime)
                            .setView(editText)
                            .setNegativeButton(R.string.alert_button_cancel,
                                null)
                            .setPositiveButton(R.string.alert_button_ok
                            ) { _, _ ->
                                dateFormatter.dateFrom(editText.text.toString())?.also {
                                    // Only HOUR and MINUTE are requested, and the !! on them below
                                    // depends on both being set.
                                    val dateComponents = Calendar.current.dateComponents(
                                        setOf(Calendar.Component.HOUR, Calendar.Component.MINUTE), it)
                                    element.binding.timeValue =
                                        Time(dateComponents.hour!!, dateComponents.minute!!)
                                    preference.summary = element.binding.stringValue

                                    // 1. Notify elementUpdated
                                    elementUpdated(element.uuid)

                                    // 2. Hook onUpdated
                                    element.onUpdated?.invoke()
                                } ?: run {
                                    // The input dialog has already closed, so after this error the
                                    // user taps the preference again to retry.
                                    AlertDialog.Builder(requireContext())
                                        .setTitle(R.string.alert_title_error)
                                        .setMessage(R.string.alert_message_invalidvalue)
                                        .setNegativeButton(R.string.alert_button_ok, null)
                                        .create().show()
                                }
                            }

                        // Handle clearing
                        if (element.allowClear) {
                            // Added to the builder before create() below, so the neutral button is
                            // part of the dialog that is shown.
                            alertDialog.setNeutralButton(R.string.alert_button_clear
                            ) { _, _ ->
                                element.binding.timeValue = Time()
                                preference.summary = element.binding.stringValue

                                // 1. Notify elementUpdated
                                elementUpdated(element.uuid)

                                // 2. Hook onUpdated
                                element.onUpdated?.invoke()
                            }
                        }

                        alertDialog.create().apply {
                            // Asks for the soft keyboard to appear with the dialog; focus was
                            // requested before the dialog existed.
                            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
                        }.show()
                    }
                    return@setOnPreferenceClickListener true
                }

                return preference
            }
            is WeeklyRoutineDayInputElement -> {
                // Passes this fragment's userInfo as weeklyRoutine and the element's userInfo
                // unchanged, with no offset here. The day value is sent as getCopy()'s result.
                val preference = Preference(context)

                preference.icon = element.icon
                preference.title = element.text
                preference.extras.putBoolean("alwaysSelectable", true)
                preference.setOnPreferenceClickListener {
                    // 1. Add WeeklyRoutineDayInputFragment dynamically
                    val navGraphBuilder = findNavController().navigatorProvider
                        .getNavigator(FragmentNavigator::class.java)
                    val destination = navGraphBuilder.createDestination()
                    destination.className = WeeklyRoutineDayInputFragment::class.jvmName
                    destination.id = R.id.weeklyroutinedayinput_fragment
                    findNavController().graph.addDestination(destination)

                    val bundle = Bundle()

                    // 2. Add isReadOnly
                    bundle.putBoolean("isReadOnly", isReadOnly)

                    // 3. Add title
                    bundle.putString(TITLE_KEY, element.text)

                    this.userInfo?.let {
                        bundle.putInt("weeklyRoutine", it)
                    }
                    element.userInfo?.let {
                        bundle.putInt("userInfo", it)
                    }
                    bundle.putParcelable("weeklyRoutineDayValue",
                        element.binding.weeklyRoutineDayValue.getCopy())

                    // 5. Add device address
                    bundle.putInt(DeviceConfigCategoryFragment.DEVICE_ADDRESS_KEY,
                        this.device.address)

                    findNavController().safeNavigate(R.id.weeklyroutinedayinput_fragment, bundle)
                    return@setOnPreferenceClickListener true
                }

                return preference
            }
            is ParticipationInputElement -> {
                // Participation sends the reference as a BooleanArray and the element's
                // valueBinding as the value parcelable.
                val preference = Preference(context)

                preference.icon = element.icon
                preference.title = element.text
                preference.extras.putBoolean("alwaysSelectable", true)
                preference.setOnPreferenceClickListener {
                    // 1. Add ParticipationInputFragment dynamically
                    val navGraphBuilder = findNavController().navigatorProvider
                        .getNavigator(FragmentNavigator::class.java)
                    val destination = navGraphBuilder.createDestination()
                    destination.className = ParticipationInputFragment::class.jvmName
                    destination.id = R.id.participationinput_fragment
                    findNavController().graph.addDestination(destination)

                    val bundle = Bundle()

                    // 2. Add title
                    bundle.putString(TITLE_KEY, element.text)

                    // 3. Add reference + binding.participationValue
                    bundle.putBooleanArray("reference",
                        element.reference.toBooleanArray())
                    // valueBinding is filled from the current binding just before bundling, so
                    // each click sends the latest participation. This also changes the element's
                    // valueBinding as a side effect.
                    element.valueBinding.value = Participation(
                        element.binding.participationValue.toBooleanArray())
                    bundle.putParcelable("value",
                        element.valueBinding)

                    // 4. Add isReadOnly
                    bundle.putBoolean("isReadOnly", isReadOnly)

                    // 5. Add device address
                    bundle.putInt(DeviceConfigCategoryFragment.DEVICE_ADDRESS_KEY,
                        this.device.address)

                    findNavController().safeNavigate(R.id.participationinput_fragment, bundle)
                    return@setOnPreferenceClickListener true
                }

                return preference
            }
            else -> return super.createPreferenceForElement(element, context)
        }
    }

    /**
     * Brings an existing preference in line with its element's current state. Types without a case
     * here go to the base class. Schedule elements are matched only so the base refresh is not
     * applied to them.
     */
    override fun refreshPreference(preference: Preference, element: Element) {
        when (element) {
            is SignedInputElement -> {
                // The safe cast leaves a preference of any other class untouched.
                val editTextPreference = preference as? EditTextPreference

                editTextPreference?.let {
                    it.title = element.text
                    it.summary = element.binding?.formattedStringValue ?: ""
                    // Rewriting text keeps the dialog's prefill in step with the binding after an
                    // edit was rejected.
                    it.text = element.binding?.stringValue ?: ""
                }
            }
            is ScheduleDeviceAndSlotInputElement -> {
                // No-op
            }
            is AlertEntryInputElement -> {
                // The summary is rebuilt from alertEntryValue.toString(), not from the binding's
                // stringValue used at creation.
                preference.summary = element.binding.alertEntryValue.toString()
            }
            else -> super.refreshPreference(preference, element)
        }
    }
}
