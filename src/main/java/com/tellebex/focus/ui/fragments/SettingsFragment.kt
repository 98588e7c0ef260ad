/*
 * Shows an editable settings table and saves it. initializeWrappers copies stored values from
 * ConfigurationManager and build details into wrapper objects. initializeSections binds those
 * wrappers to rows, and onSave writes the edited values back to ConfigurationManager and
 * ConnectorManager. While the fragment is resumed, a CBCentralManager reports Bluetooth state
 * changes, which switch between the state row and the device-count row. Button rows are routed by
 * identifier to buttonElement, which either opens a runtime-added navigation destination or asks
 * for a support code that can reveal the extras section.
 */
package com.tellebex.focus.ui.fragments

import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.view.WindowManager
import android.widget.EditText
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.findNavController
import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.MACAddress
import com.tellebex.focus.focus.Register
import com.tellebex.focus.singletons.ConfigurationManager
import com.tellebex.focus.table.BoolWrapper
import com.tellebex.focus.table.ButtonElement
import com.tellebex.focus.table.NumberElement
import com.tellebex.focus.table.NumberInputElement
import com.tellebex.focus.table.NumberWrapper
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.table.StringWrapper
import com.tellebex.focus.table.SwitchElement
import com.tellebex.focus.table.TableFragment
import com.tellebex.focus.table.TextElement
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.EnumSignedWrapper
import com.tellebex.focus.utilities.ValueWrapper
import com.tellebex.focus.utilities.safeNavigate
import com.tellebex.focus.utilities.suffix
import com.tellebex.fusion.corebluetooth.CBCentralManager
import com.tellebex.fusion.corebluetooth.CBCentralManagerDelegate
import com.tellebex.fusion.corebluetooth.CBManagerState
import com.tellebex.fusion.foundation.NSNumber
import kotlin.reflect.jvm.jvmName

/**
 * Acts as its own CBCentralManagerDelegate, so Bluetooth state changes arrive in
 * centralManagerDidUpdateState on this instance.
 */
class SettingsFragment: TableFragment(), CBCentralManagerDelegate {
    // Wrappers
    internal val timeout: NumberWrapper = NumberWrapper(500, 100000, Device.RegisterData.suffix(Register.Units.MILLISECONDS))
    /**
     * Given a range of 0 to 10 with no unit suffix; zero is allowed.
     */
    internal val retryCount: NumberWrapper = NumberWrapper(0, 10)
    /**
     * Same milliseconds suffix as timeout, but with a minimum of 0 instead of 500.
     */
    internal val pollDelay: NumberWrapper = NumberWrapper(0, 100000, Device.RegisterData.suffix(Register.Units.MILLISECONDS))

    // Wrappers Bluetooth
    private val state = StringWrapper()
    /**
     * Holds the number of saved Bluetooth devices, read once in initializeWrappers; selecting its
     * row opens the Bluetooth screen.
     */
    private val devices = NumberWrapper()

    // Wrappers Projects
    internal val autosave = BoolWrapper()
    /**
     * Holds the Int value of a Units constant (0 or 1), converted through the Units companion.
     */
    private val units = EnumSignedWrapper(Units)

    // Wrappers Version
    private val application = StringWrapper()
    /**
     * Set to a fixed string in initializeWrappers rather than read from configuration.
     */
    private val focusPCCompatibility = StringWrapper()

    // Wrappers Support
    private val device = StringWrapper()
    private val operatingSystem = StringWrapper()

    // Wrappers Extras Mode
    val localMode = BoolWrapper()

    // Fields
    private var centralManager: CBCentralManager? = null
    /**
     * Stays false until the first state callback, so on entry the state row is shown and the
     * device row is hidden.
     */
    private var bluetoothPoweredOn: Boolean = false
    /**
     * Only the GERONIMO support code sets this to true; it is never saved, so a new fragment
     * instance starts with the extras hidden again.
     */
    private var showExtras: Boolean = false

    // Life Cycle
    init {
        modal = true
    }

    /**
     * A new manager is created on every resume, with the power alert option set to false; its
     * state updates then arrive at this delegate.
     */
    override fun onResume() {
        super.onResume()

        // Wire up a CBCentralManager
        centralManager = CBCentralManager(this, null, mapOf("CBCentralManagerOptionShowPowerAlertKey" to NSNumber(false)))
    }

    /**
     * Paired with onResume; the field keeps the destroyed manager until the next resume replaces
     * it.
     */
    override fun onPause() {
        super.onPause()

        // Release the CBCentralManager
        centralManager?.destroy()
    }

    /**
     * Copies the persisted configuration into the wrappers, which the rows bound in
     * initializeSections then display and edit.
     */
    override fun initializeWrappers() {
        super.initializeWrappers()

        // Communication
        this.timeout.numberValue = NSNumber(ConfigurationManager.timeout)
        this.retryCount.numberValue = NSNumber(ConfigurationManager.retryCount)
        this.pollDelay.numberValue = NSNumber(ConfigurationManager.pollDelay)

        // Bluetooth
        this.devices.numberValue = NSNumber(ConfigurationManager.bluetoothDevices.size)

        // Projects
        this.autosave.boolValue = ConfigurationManager.autosave
        // Maps the stored boolean onto an enum value: true gives METRIC (0), false gives IMPERIAL
        // (1).
        this.units.value = (if (ConfigurationManager.localModeUseMetric) SettingsFragment.Units.METRIC else SettingsFragment.Units.IMPERIAL).value

        // Version
        requireContext().packageManager?.let { packageManager ->
            packageManager.getPackageInfo(requireContext().packageName, 0)?.let {
                // From API 28 the low 32 bits of longVersionCode are kept, e.g. 0x100000005 gives
                // 5; older versions use the deprecated versionCode.
                @Suppress("DEPRECATION")
                val version = if (Build.VERSION.SDK_INT >= 28) (it.longVersionCode and 0xffffffffL).toInt() else it.versionCode
                // Produces text such as "2.1 (57)", with the version name followed by the code in
                // parentheses.
                this.application.stringValue = "${it.versionName} (${version})"
        }}

        // Support
        this.focusPCCompatibility.stringValue = "740"
        // Manufacturer and model are joined with one space.
        this.device.stringValue = "${Build.MANUFACTURER} ${Build.MODEL}"
        this.operatingSystem.stringValue = "Android ${Build.VERSION.RELEASE}"

        // Local Mode
        this.localMode.boolValue = ConfigurationManager.useLocalMode
    }

    /**
     * Sections appear in the order they are added; each row either binds a wrapper declared above
     * or carries an identifier handled in buttonElement.
     */
    override fun initializeSections() {
        super.initializeSections()

        // Settings
        this.sections.add(Section(getString(R.string.settings_communication), arrayOf(
            NumberInputElement {
                it.text = getString(R.string.settings_communication_timeout)
                it.binding = this@SettingsFragment.timeout
            },
            NumberInputElement {
                it.text = getString(R.string.settings_communication_retrycount)
                it.binding = this@SettingsFragment.retryCount
            },
            NumberInputElement {
                it.text = getString(R.string.settings_communication_polldelay)
                it.binding = this@SettingsFragment.pollDelay
            }
        )))

        // Bluetooth
        this.sections.add(Section(getString(R.string.settings_bluetooth), arrayOf(
            StringElement {
                it.text = getString(R.string.settings_bluetooth_state)
                // These two hidden closures are complementary, so exactly one of the state and
                // device-count rows is visible for any value of bluetoothPoweredOn.
                it.hidden = { this@SettingsFragment.bluetoothPoweredOn }
                it.binding = this@SettingsFragment.state
            },
            NumberElement {
                it.text = getString(R.string.settings_bluetooth_devices)
                it.hidden = { !this@SettingsFragment.bluetoothPoweredOn }
                it.binding = this@SettingsFragment.devices
                // Reached only while Bluetooth is powered on, because the row is hidden otherwise.
                it.onSelect = {
                    // Navigate
                    findNavController().safeNavigate(SettingsFragmentDirections.actionSettingsFragmentToBluetoothFragment())
                }
            }
        )))

        // Projects
        this.sections.add(Section(getString(R.string.settings_projects), arrayOf(
            SwitchElement {
                it.text = getString(R.string.settings_projects_autosave)
                it.binding = this@SettingsFragment.autosave
            },
            TextElement {
                it.binding = StringWrapper(getString(R.string.settings_projects_footer))
                // These closures read the localMode wrapper, the unsaved switch value, so they
                // follow the extras switch rather than the stored ConfigurationManager setting.
                it.hidden = { this@SettingsFragment.localMode.boolValue }
            },
            TextElement {
                it.binding = StringWrapper(getString(R.string.settings_projects_footer_localmode))
                // This footer and the one above have opposite conditions, so only one footer shows
                // at a time.
                it.hidden = { !this@SettingsFragment.localMode.boolValue }
            },
            SelectionElement {
                it.text = getString(R.string.settings_projects_units)
                // The units choice applies only in local mode and is saved as
                // ConfigurationManager.localModeUseMetric.
                it.hidden = { !this@SettingsFragment.localMode.boolValue }
                it.binding = this@SettingsFragment.units
            }
        )))

        // Version
        this.sections.add(Section(getString(R.string.settings_version), arrayOf(
            StringElement {
                it.text = getString(R.string.settings_version_application)
                it.binding = this@SettingsFragment.application
            },
            StringElement {
                it.text = getString(R.string.settings_version_focuspccompatibility)
                it.binding = this@SettingsFragment.focusPCCompatibility
            }
        )))

        // Advanced
        this.sections.add(Section(getString(R.string.settings_advanced), { ConfigurationManager.useLocalMode }, arrayOf(
            ButtonElement {
                // The section's closure reads the persisted ConfigurationManager.useLocalMode, not
                // the localMode wrapper, so it follows the saved setting.
                it.text = getString(R.string.settings_advanced_joinexistingproject)
                // Tapping this button passes this identifier to buttonElement.
                it.identifier = IDENTIFIER_JOIN_EXISTING_PROJECT
            }
        )))

        // Support
        this.sections.add(Section(getString(R.string.settings_support), arrayOf(
            StringElement {
                it.text = getString(R.string.settings_support_device)
                it.binding = this@SettingsFragment.device
            },
            StringElement {
                it.text = getString(R.string.settings_support_operatingsystem)
                it.binding = this@SettingsFragment.operatingSystem
            },
            ButtonElement {
                it.text = getString(R.string.settings_support_entersupportcode)
                it.identifier = IDENTIFIER_ENTER_SUPPORT_CODE
            }
        )))

        // Extras
        this.sections.add(Section(getString(R.string.settings_extras), { !this.showExtras }, arrayOf(
            SwitchElement {
                // The surrounding section's closure reads showExtras, which only the GERONIMO
                // support code changes.
                it.text = getString(R.string.settings_extras_localmode)
                it.binding = this@SettingsFragment.localMode
            }
        )))
    }

    /**
     * Dispatches on the button identifier; any identifier other than the two constants does
     * nothing.
     */
    override fun buttonElement(identifier: String) {
        if (identifier == IDENTIFIER_JOIN_EXISTING_PROJECT) {
            // Create the dynamic navigation component
            findNavController().navigatorProvider.getNavigator(FragmentNavigator::class.java).also { navigator ->
                navigator.createDestination().also {
                    // The destination is built at runtime from FragmentNavigator and added to the
                    // current graph under this id, so the safeNavigate call below can resolve the
                    // id.
                    it.className = NetworkControllerInputFragment::class.jvmName
                    it.id = R.id.networkcontrollerinput_fragment
                    @Suppress("DEPRECATION")
                    findNavController().graph.addDestination(it)
            }}

            // Set the device mac address
            val bundle = Bundle().also {
                // Arguments for the input screen: a title, an empty MACAddress wrapped in
                // ValueWrapper as the value, and a null projectKey.
                it.putString("title", getString(R.string.join_title))
                it.putParcelable("value", ValueWrapper(MACAddress()))
                it.putString("projectKey", null)
            }

            // Navigate
            findNavController().safeNavigate(R.id.networkcontrollerinput_fragment, bundle)
        } else if (identifier == IDENTIFIER_ENTER_SUPPORT_CODE) {
            // Create the dialog
            AlertDialog.Builder(requireContext()).also {
                it.setTitle(R.string.alert_title_entersupportcode)

                // Create the input
                val input = EditText(requireContext()).also { input ->
                    input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                    // The input type set above capitalises letters and turns off suggestions,
                    // which suits the all-caps support codes.
                    input.setHint(R.string.alert_hint_code)
                    // Together with SOFT_INPUT_STATE_VISIBLE on the dialog window, this shows the
                    // keyboard as soon as the dialog opens.
                    input.requestFocus()
                }
                // The positive-button closure captures this same EditText, so it reads what the
                // user typed.
                it.setView(input)

                // Configure the cancel button
                it.setNegativeButton(R.string.alert_button_cancel, null)

                // Configure the save button
                it.setPositiveButton(R.string.alert_button_ok) { _, _ ->
                    input.text.toString().let { code ->
                        if (code.isEmpty()) {
                            // Ignore an empty code
                            return@setPositiveButton
                        } else {
                            // The comparison is exact and case-sensitive. GERONIMO reveals the
                            // extras section and reloads the rows, MACARONI sets reviewCountDown
                            // to 1, and any other code is dropped without feedback.
                            if (code == SUPPORT_CODE_GERONIMO) {
                                this.showExtras = true

                                // Reload current elements
                                this.reloadCurrentElements(animated = true)
                            } else if (code == SUPPORT_CODE_MACARONI) {
                                ConfigurationManager.reviewCountDown = 1
                    }}}
                }

                // Show the dialog
                it.create().also { alertDialog -> alertDialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE); alertDialog.show() }
            }
        }
    }

    /**
     * Writes every editable wrapper back to ConfigurationManager and then calls completion(true,
     * null); this method has no failure path.
     */
    override fun onSave(completion: (Boolean, Any?) -> Unit) {
        // Communication
        ConfigurationManager.timeout = this.timeout.numberValue.intValue
        // intValue turns the wrapper's NSNumber into the Int that ConfigurationManager stores.
        ConfigurationManager.retryCount = this.retryCount.numberValue.intValue
        ConfigurationManager.pollDelay = this.pollDelay.numberValue.intValue

        // Configure the connector manager
        ConnectorManager.timeout = ConfigurationManager.timeout
        // ConnectorManager receives the same three values just stored, so it matches the saved
        // configuration.
        ConnectorManager.retryCount = ConfigurationManager.retryCount
        ConnectorManager.pollDelay = ConfigurationManager.pollDelay

        // Projects
        ConfigurationManager.autosave = this.autosave.boolValue

        // Local Mode
        ConfigurationManager.useLocalMode = this.localMode.boolValue
        // Stores true only when METRIC is selected; IMPERIAL stores false.
        ConfigurationManager.localModeUseMetric = (this.units.enumValue == Units.METRIC)

        // Invoke the completion closure
        completion(true, null)
    }

    // CBCentralManagerDelegate Interface
    override fun centralManagerDidUpdateState(central: CBCentralManager) {
        // Cleared first, so every state except POWERED_ON, including unknown values caught by
        // else, leaves it false.
        this.bluetoothPoweredOn = false
        this.state.stringValue = when (central.state) {
            CBManagerState.UNKNOWN       -> getString(R.string.settings_bluetooth_state_unknown)
            CBManagerState.RESETTING     -> getString(R.string.settings_bluetooth_state_resetting)
            CBManagerState.UNSUPPORTED   -> getString(R.string.settings_bluetooth_state_unsupported)
            CBManagerState.UNAUTHORIZED  -> getString(R.string.settings_bluetooth_state_unauthorized)
            CBManagerState.POWERED_OFF   -> getString(R.string.settings_bluetooth_state_poweredoff)
            CBManagerState.POWERED_ON    -> {this.bluetoothPoweredOn = true; getString(R.string.settings_bluetooth_state_poweredon)}
            else                         -> getString(R.string.settings_bluetooth_state_unknown)
        }

        // The reload runs on the UI thread; if the fragment has no activity, the reload is
        // skipped. It is called twice, once animated and once with default arguments.
        this.activity?.runOnUiThread {
            // Reload elements
            this.reloadCurrentElements(animated = true)
            this.reloadCurrentElements()
    }}

    // Enums
    private enum class Units(val value: Int, @StringRes val res: Int) {
        /**
         * These Int values are what the units wrapper holds and what toDeviceValue returns.
         */
        METRIC(0, R.string.settings_e_units_metric),
        IMPERIAL(1, R.string.settings_e_units_imperial);

        /**
         * Returns the localized label from application resources rather than the constant name.
         */
        override fun toString(): String {
            return MainApplication.getResources().getString(this.res)
        }

        companion object: DeviceMappedEnum<Units> {
            /**
             * Maps each Int value to its constant; fromInt returns null for any other value, e.g.
             * 2.
             */
            private val map = values().associateBy(Units::value)

            fun fromInt(type: Int) = map[type]

            /**
             * linkedWrappers is ignored here and in toDeviceValue; the mapping depends only on the
             * Int value.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?): Units? {
                return fromInt(deviceValue)
            }

            override fun toDeviceValue(value: Units, linkedWrappers: Map<String, Wrapper>?): Int {
                return value.value
            }

            override fun enumValues(): Array<Units> {
                return Units.values()
            }
    }}

    // Constants
    companion object {
        // Identifiers
        private const val IDENTIFIER_JOIN_EXISTING_PROJECT = "JoinExistingProject"
        /**
         * Identifier assigned to the support-code button and matched in buttonElement.
         */
        private const val IDENTIFIER_ENTER_SUPPORT_CODE = "EnterSupportCode"

        // Support
        private const val SUPPORT_CODE_GERONIMO = "GERONIMO"
        /**
         * Support codes compared against the dialog input in the positive-button handler.
         */
        private const val SUPPORT_CODE_MACARONI = "MACARONI"
    }
}
