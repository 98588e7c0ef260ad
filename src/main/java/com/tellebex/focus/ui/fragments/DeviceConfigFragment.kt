/*
 * Shows a device's identity fields and its list of configuration categories as a table, and
 * applies or discards the user's register edits. initializeWrappers finds the device from the
 * navigation arguments and stores a one-time copy of its holding registers in the view model.
 * initializeSections chooses an access level, either from the cloud participant record or from the
 * local-mode settings, and passes it to realInitializeSections, which builds both sections.
 * onCancel re-reads the device or restores that copy. onSave validates, fills in names for the NC
 * alert and data-log entries, and then writes registers through the connector or stores them
 * offline.
 */
package com.tellebex.focus.ui.fragments

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.findNavController
import com.tellebex.focus.R
import com.tellebex.focus.cloud.CloudDataManager
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.devices.nc.NCDeviceAccessor
import com.tellebex.focus.focus.numericValue
import com.tellebex.focus.focus.AlertEntryRegisterValue
import com.tellebex.focus.focus.Connector
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.DataLogEntryRegisterValue
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.HPDevice
import com.tellebex.focus.focus.NCDevice
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.focus.StringRegisterValue
import com.tellebex.focus.focus.UnsignedIntegerRegisterValue
import com.tellebex.focus.focus.UnsignedRegisterValue
import com.tellebex.focus.focus.VAVDevice
import com.tellebex.focus.singletons.ConfigurationManager
import com.tellebex.focus.singletons.ProjectManager
import com.tellebex.focus.table.Element
import com.tellebex.focus.table.NavigationElement
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.table.StringInputElement
import com.tellebex.focus.table.StringWrapper
import com.tellebex.focus.table.TableFragment
import com.tellebex.focus.ui.viewmodels.DeviceConfigViewModel
import com.tellebex.focus.utilities.StringRegisterWrapper
import com.tellebex.focus.utilities.WideStringRegisterWrapper
import com.tellebex.focus.utilities.safeNavigate
import com.tellebex.fusion.foundation.NSNumber
import com.tellebex.fusion.foundation.NumberFormatter
import kotlin.reflect.jvm.jvmName

class DeviceConfigFragment : TableFragment() {
    /**
     * Created on first access and scoped to this fragment, so undoDevice survives fragment
     * recreation and the snapshot is not rebuilt from already edited registers.
     */
    private val viewModel: DeviceConfigViewModel by lazy {
        ViewModelProvider(this).get(DeviceConfigViewModel::class.java)
    }

    /**
     * Set in initializeWrappers only when ProjectManager knows the address, otherwise it stays
     * null. The refresh action and category navigation still dereference it with !!.
     */
    var device: Device? = null
    private val numberFormatter = NumberFormatter()
    /**
     * Filled by realInitializeSections from the accessor. If device is null it stays empty, and
     * the categories section then has no rows.
     */
    private var categories = arrayOf<DeviceAccessor.ConfigCategory>()

    init {
        modal = true
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.deviceconfig_menu, menu)
        val refreshMenu = menu.findItem(R.id.action_refresh)
        if (refreshMenu != null) {
            // Visibility is decided only when the menu is created, so a connector that goes online
            // or offline later does not change it until the menu is rebuilt.
            refreshMenu.isVisible = ConnectorManager.defaultConnector.isOnline
        }

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_refresh) {
            // A confirmation dialog comes first; only its positive button starts the refresh
            // behind a progress dialog.
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.alert_title_refresh)
                .setMessage(R.string.alert_message_refresh)
                .setNegativeButton(R.string.alert_button_cancel, null)
                .setPositiveButton(R.string.alert_button_refresh) { _, _ ->
                    val progressDialog = AlertDialog.Builder(requireContext())
                        .setTitle(R.string.alert_title_refreshingdevice)
                        .setView(ProgressBar(requireContext()))
                        .create()
                    progressDialog.show()

                    // The callback can arrive off the UI thread, so every UI change is posted with
                    // runOnUiThread. A true result rebuilds the sections and signals that they are
                    // ready; false only dismisses the progress dialog.
                    DeviceFragment.refreshDevice(ConnectorManager.defaultConnector, device!!) {
                        val activity = requireActivity()
                        if (it) {
                            activity.runOnUiThread {
                                progressDialog.dismiss()
                                reloadSections()
                                sectionsInitialized()
                            }
                        } else {
                            activity.runOnUiThread { progressDialog.dismiss() }
                        }
                    }
                }
                .create()
                .show()

            // Returning true marks the refresh item as handled so the superclass does not see it.
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun initializeWrappers() {
        super.initializeWrappers()

        // With no arguments the address stays 0 and isReadOnly keeps its current value; the lookup
        // below then uses address 0.
        var deviceAddress = 0
        arguments?.let {
            val safeArgs = DeviceConfigFragmentArgs.fromBundle(it)
            deviceAddress = safeArgs.deviceAddress
            isReadOnly = safeArgs.isReadOnly
        }

        ProjectManager.deviceAtAddress(deviceAddress)?.let {
            device = it
            (requireActivity() as AppCompatActivity).supportActionBar?.apply {
                title = it.name
            }
        }

        device?.let {
            // The snapshot is made only when none exists yet. A new device of the same type and
            // versions is created and the live register values are copied into it; onCancel later
            // restores from it when offline.
            if (viewModel.undoDevice.value == null) {
                val undoDevice = Device.createDeviceFromDevice(it,
                                                               it.softwareVersion,
                                                               it.hardwareVersion)
                viewModel.undoDevice.value = undoDevice
                undoDevice?.restoreHoldingRegistersFrom(it)
            }
        }
    }

    override fun initializeSections() {
        super.initializeSections()

        // These are the defaults for the local path. The array captures "ST" at creation, so
        // changing currentLevel below does not change specializationsLevels.
        var currentLevel = "ST"
        var specializationsLevels = arrayOf<String>(currentLevel, "AD")

        // When a project key and a current user both exist, the method returns right after
        // starting the asynchronous lookup, and the sections are built only inside the callbacks.
        // If the user is not among the participants, or the level list comes back null, no
        // sections are built.
        ProjectManager.projectKey?.let { projectKey ->
            CloudDataManager.currentUser?.let { userKey ->
                CloudDataManager.getParticipants(projectKey) { participants ->
                    val participant = participants?.firstOrNull {
                        it.key == userKey
                    } ?: return@getParticipants

                    currentLevel = participant.level
                    CloudDataManager.getPublicDefinitionLevels { levels ->
                        levels?.let {
                            specializationsLevels = it.map {
                                it.key
                            }.toTypedArray()

                            realInitializeSections(currentLevel, specializationsLevels)
                            sectionsInitialized()
                        }
                    }
                }
                return
            }
        }

        // Without a cloud user, the level becomes "AD" unless local mode is on, a limited-access
        // password is set and it has not been bypassed; in that last case it stays "ST".
        if (!ConfigurationManager.useLocalMode ||
                ConfigurationManager.localModeLimitedAccessPassword == null ||
                ProjectManager.limitedAccessBypassed) {
            currentLevel = "AD"
        }

        realInitializeSections(currentLevel, specializationsLevels)
    }

    /**
     * Appends a device-details section when device is set, then always appends a categories
     * section built from categories. It adds to sections and does not clear them, so callers
     * rebuild through reloadSections or initializeSections.
     */
    fun realInitializeSections(selectedLevel: String, specializationsLevels: Array<String>) {
        device?.let { device ->
            val accessor = DeviceAccessor.fromDevice(device)
            categories = accessor.configCategories(selectedLevel, specializationsLevels)

            var deviceType = getString(R.string.generic_unknown)
            var softwareVersion = getString(R.string.generic_unknownf)
            var hardwareVersion = getString(R.string.generic_unknownf)
            var deviceAddress = getString(R.string.generic_unknownf)
            var deviceName = getString(R.string.generic_unknown)

            // type must be non-null here; the unknown placeholder assigned above is always
            // overwritten.
            deviceType = Device.nameForType(device.type!!)

            // A missing register, a value that is not unsigned, or a value of 0 leaves the unknown
            // placeholder in place.
            val softwareVersionRegister = device.holdingRegister("SoftVersion", true)
            softwareVersionRegister?.value?.let {
                if (it is UnsignedRegisterValue && it.value != 0.toUShort()) {
                    softwareVersion = formatVersion(it.value.toInt())
                }
            }

            val hardwareVersionRegister = device.holdingRegister("HardVersion", true)
            hardwareVersionRegister?.value?.let {
                if (it is UnsignedRegisterValue && it.value != 0.toUShort()) {
                    hardwareVersion = formatHardwareVersion(it.value.toInt())
                }
            }

            // Falls back to the unknown text when the formatter returns null.
            deviceAddress = numberFormatter.stringFrom(NSNumber(device.address))
                ?: getString(R.string.generic_unknown)

            device.holdingRegister("DeviceName")?.value?.let {
                if (it is StringRegisterValue) {
                    deviceName = it.value
                }
            }

            sections.add(Section(getString(R.string.deviceconfig_device), arrayOf<Element>(
                StringElement {
                    it.text = getString(R.string.deviceconfig_device_type)
                    it.binding = StringWrapper(deviceType)
                },
                StringElement {
                    it.text = getString(R.string.deviceconfig_device_softwareversion)
                    it.binding = StringWrapper(softwareVersion)
                },
                StringElement {
                    it.text = getString(R.string.deviceconfig_device_hardwareversion)
                    it.binding = StringWrapper(hardwareVersion)
                },
                StringElement {
                    it.text = getString(R.string.deviceconfig_device_address)
                    it.binding = StringWrapper(deviceAddress)
                },
                StringInputElement {
                    it.text = getString(R.string.deviceconfig_device_name)
                    it.binding = StringRegisterWrapper(device, "DeviceName")
                    it.hidden = { isReadOnly || device is NCDevice }
                },
                StringInputElement {
                    it.text = getString(R.string.deviceconfig_device_name)
                    it.binding = WideStringRegisterWrapper(device, "DeviceName")
                    it.hidden = { isReadOnly || device !is NCDevice }
                },
                StringElement {
                    it.text = getString(R.string.deviceconfig_device_name)
                    it.binding = StringWrapper(deviceName)
                    it.hidden = { !isReadOnly }
                }
            )))
        }

        sections.add(Section(getString(R.string.deviceconfig_categories), categories.map { category ->
            NavigationElement { element ->
                element.text = category.name
                // Categories without a fragmentClass do nothing when selected. Otherwise the
                // existing deviceConfigCategoryFragment node is removed and replaced by a
                // FragmentNavigator destination for that class under the same id, then navigated
                // to. If the graph has no such node, nothing happens.
                element.onSelect = {
                    category.fragmentClass?.let { fragmentClass ->
                        findNavController().graph.findNode(R.id.deviceConfigCategoryFragment)?.let { old ->
                            findNavController().graph.remove(old)

                            val navigator = findNavController().navigatorProvider
                                .getNavigator(FragmentNavigator::class.java)

                            val destination = navigator.createDestination().apply {
                                setClassName(fragmentClass.jvmName)
                                id = R.id.deviceConfigCategoryFragment
                            }
                            findNavController().graph.addDestination(destination)

                            // The category fragment receives these keys. userInfo is added only
                            // when the category defines it.
                            val bundle = Bundle().apply {
                                putString("title", category.name)
                                putInt("deviceAddress", device!!.address)
                                putBoolean("isReadOnly", isReadOnly)
                                category.userInfo?.let { userInfo ->
                                    putInt("userInfo", userInfo)
                                }
                            }

                            findNavController().safeNavigate(R.id.deviceConfigCategoryFragment, bundle)
                        }
                    }
                }
            }
        }.toTypedArray<Element>()))
    }

    /**
     * Prefixes the dotted digits with the device's text for that hardware version when one exists,
     * for example 23 becomes "<text> - 2.3", and just "2.3" otherwise.
     */
    private fun formatHardwareVersion(hardwareVersion: Int): String {
        var version = formatVersion(hardwareVersion)
        device?.textForHardwareVersion(hardwareVersion)?.let {
            version = "$it - $version"
        }
        return version
    }

    /**
     * Puts a dot between the decimal digits, so 123 gives "1.2.3" and 10 gives "1.0".
     */
    private fun formatVersion(version: Int): String {
        return version.toString().toCharArray().joinToString(".")
    }

    override fun onCancel(completion: () -> Unit) {
        // When the connector is not offline, the device is re-read through refresh. When offline,
        // the register values are copied back from the snapshot. In both cases completion runs at
        // once without waiting for the refresh.
        if (ConnectorManager.defaultConnector.state != Connector.State.OFFLINE) {
            device?.refresh()
        } else {
            viewModel.undoDevice.value?.let { undoDevice ->
                device?.restoreHoldingRegistersFrom(undoDevice)
            }
        }

        completion()
    }

    override fun onSave(completion: (success: Boolean, value: Any?) -> Unit) {
        device?.let { device ->
            val accessor = DeviceAccessor.fromDevice(device)

            // Any validation error opens the errors screen and reports failure without writing
            // anything.
            val errors = accessor.validate()
            if (errors.isNotEmpty()) {
                val action = DeviceConfigFragmentDirections.actionDeviceConfigFragmentToValidationErrorsFragment(errors)
                findNavController().safeNavigate(action)

                completion(false, null)
                return
            }

            when (accessor) {
                is NCDeviceAccessor -> {
                    (device.holdingRegister("AlertsDatalogLanguage")?.value as? SignedRegisterValue)?.let {
                        var language = Device.Language.ENGLISH
                        if (it.value == 0) {
                            language = Device.Language.FRENCH
                        }

                        // Entries from 1 up to the maximum are visited; missing entries are
                        // skipped and the first invalid one ends the loop. The polling register is
                        // matched on regNumber equal to registerNumber + 1, so entry register 5
                        // matches regNumber 6. A missing friendly name becomes "".
                        userLoop@for (i in 1..(accessor.device as NCDevice).MAXIMUM_NUMBER_OF_ALERT_ENTRIES) {
                            val entry = accessor.alertEntry(i, false) ?: continue@userLoop
                            if (!entry.isValid) {
                                break@userLoop
                            }

                            ProjectManager.deviceAtAddress(entry.deviceAddress)?.let { userDevice ->
                                val userAccessor = DeviceAccessor.fromDevice(userDevice)
                                userAccessor.pollingRegisters.firstOrNull { register ->
                                    register.regNumber == entry.registerNumber + 1
                                }?.let { register ->
                                    entry.alertName = userDevice.friendlyName(register.name, language) ?: ""
                                }

                                entry.deviceName = userDevice.name

                                // The updated entry is written back only when its referenced
                                // device exists in the project; otherwise the register keeps its
                                // old value.
                                device.setHoldingRegister("AlertEntry$i", AlertEntryRegisterValue(entry))
                            }
                        }

                        // Same pass as for alerts, applied to data-log entries, setting pollName
                        // instead of alertName.
                        userLoop@for (i in 1..(accessor.device as NCDevice).MAXIMUM_NUMBER_OF_DATA_LOG_ENTRIES) {
                            val entry = accessor.dataLogEntry(i, false) ?: continue@userLoop
                            if (!entry.isValid) {
                                break@userLoop
                            }

                            ProjectManager.deviceAtAddress(entry.deviceAddress)?.let { userDevice ->
                                val userAccessor = DeviceAccessor.fromDevice(userDevice)
                                userAccessor.pollingRegisters.firstOrNull { register ->
                                    register.regNumber == entry.registerNumber + 1
                                }?.let { register ->
                                    entry.pollName = userDevice.friendlyName(register.name, language) ?: ""
                                }

                                entry.deviceName = userDevice.name

                                device.setHoldingRegister("DataLogEntry$i", DataLogEntryRegisterValue(entry))
                            }
                        }
                    }
                }
            }

            // A device instance still equal to the device address is replaced by 4194303
            (device.holdingRegister("DeviceInstance")?.value as? UnsignedIntegerRegisterValue)?.let {
                // The check compares the register's numeric value with the address widened to
                // Long, for example address 12 against instance 12.
                if (device is VAVDevice && it.numericValue == device.address.toLong()) {
                    device.setHoldingRegister("DeviceInstance", UnsignedIntegerRegisterValue(4194303L))
                }

                if (device is HPDevice && it.numericValue == device.address.toLong()) {
                    device.setHoldingRegister("DeviceInstance", UnsignedIntegerRegisterValue(4194303L))
                }
            }

            // Online saves show a non-cancelable progress dialog while the registers are written.
            // System registers are excluded, and the large-write mode is used only for NC devices.
            if (ConnectorManager.defaultConnector.state != Connector.State.OFFLINE) {
                val progressDialog = AlertDialog.Builder(requireContext())
                    .setTitle(R.string.alert_title_applying)
                    .setView(ProgressBar(requireContext()))
                    .setCancelable(false)
                    .create()
                progressDialog.show()

                device.writeHoldingRegisters(
                    connector = ConnectorManager.defaultConnector,
                    registers = accessor.holdingRegistersForApply(),
                    excludeSystem = true,
                    isNCLargeWrite = device is NCDevice
                ) {
                    val activity = requireActivity()
                    activity.runOnUiThread {
                        progressDialog.dismiss()
                    }

                    // A non-null result is treated as a write failure: an error alert is shown and
                    // failure is reported, and offlineMod is left unchanged.
                    if (it != null) {
                        activity.runOnUiThread {
                            AlertDialog.Builder(requireContext())
                                .setTitle(R.string.alert_title_error)
                                .setMessage(R.string.alert_message_registerwritefailure)
                                .setPositiveButton(R.string.alert_button_ok, null)
                                .create()
                                .show()
                        }

                        completion(false, null)
                        return@writeHoldingRegisters
                    }

                    // A successful online write clears offlineMod, which the offline branch below
                    // sets.
                    device.offlineMod = false

                    // When a project is open, completion waits until the apply log entry has been
                    // added; without a project it reports success at once.
                    ProjectManager.projectKey?.let {
                        CloudDataManager.addLogForProject(
                            projectKey = it,
                            type = CloudDataManager.LogType.DEVICE_APPLY,
                            additionalData = CloudDataManager.LogInfo().apply {
                                deviceAddress = device.address
                                deviceName = device.name
                                deviceType = device.type
                            }
                        ) {
                            completion(true, null)
                        }
                    } ?: run {
                        completion(true, null)
                    }
                }
            } else {
                // The registers are stored on the device object only and offlineMod is set;
                // success is reported without any connector call.
                device.offlineWriteHoldingRegisters(accessor.holdingRegistersForApply())
                device.offlineMod = true

                completion(true, null)
            }
        } ?: run {
            // Without a device nothing can be saved, so failure is reported.
            completion(false, null)
        }
    }
}
