/*
 * Shows the express-mode screen for one configured project: it opens the project document, builds
 * a table with the project name, three occupancy override buttons and one status row per
 * configured device address found in the project, and then connects over the configured transport.
 * Data moves from the view model's document observer to a cloud id lookup, then to the table
 * sections, then to connect(), whose success triggers readOccupancyOverrides() to fill the status
 * rows. Each button writes one override state to every overridable device, waits for all writes to
 * finish, then reads the states back. masterDeviceWrappers, cloudId and the shared
 * ConnectorManager.defaultConnector tie these steps together. The connector state observer is
 * added in onResume, removed in onPause and moved to the new connector by connect(connector,
 * completion).
 */
package com.tellebex.focus.ui.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.cloud.CloudDataManager
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.devices.OccupancyOverridable
import com.tellebex.focus.devices.OccupancyOverrideState
import com.tellebex.focus.focus.Connector
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.LegacyCloudConnector
import com.tellebex.focus.focus.MACAddress
import com.tellebex.focus.focus.TCPConnector
import com.tellebex.focus.singletons.ConfigurationManager
import com.tellebex.focus.singletons.ProjectManager
import com.tellebex.focus.table.ButtonElement
import com.tellebex.focus.table.Element
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.table.StringWrapper
import com.tellebex.focus.table.TableFragment
import com.tellebex.focus.ui.activities.MainActivity
import com.tellebex.focus.ui.viewmodels.ProjectViewModel
import com.tellebex.focus.utilities.ProjectDocument
import com.tellebex.fusion.dispatch.DispatchGroup
import com.tellebex.fusion.dispatch.DispatchQueue
import com.tellebex.fusion.dispatch.wait
import com.tellebex.fusion.foundation.Notification
import com.tellebex.fusion.foundation.NotificationCenter

class ExpressModeFragment : TableFragment() {

    // Project View Model

    private val viewModel: ProjectViewModel by lazy {
        // Scoped to this fragment through ViewModelProvider(this) and created on first access, so
        // the observer and openProject in onViewCreated share one instance.
        ViewModelProvider(this)[ProjectViewModel::class.java]
    }

    // Connection Strings

    internal var cloudId: String? = null

    /**
     * Overridden with an empty body, so a back press does nothing in this fragment.
     */
    override fun onBackPressed() {}

    // Life Cycle

    override fun onResume() {
        super.onResume()
        // Sets the toolbar text for the current state before observing, because the observer only
        // reacts to later changes.
        refreshConnectionState()
        addStateChangedObserver()
    }

    override fun onPause() {
        super.onPause()
        // Matches the registration in onResume, so no state notifications are handled while
        // paused.
        removeStateChangedObserver()
    }

    // Options Menu

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.expressmode_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Refresh rebuilds the connection from scratch. Disable asks for confirmation and then
        // leaves express mode.
        return when (item.itemId) {

            R.id.action_refresh -> {
                // connect() disconnects the current connector before making a new one, and it
                // re-reads overrides on success.
                connect()
                true
            }

            R.id.action_disable_express_mode -> {
                // Cancel only dismisses the dialog. Disable clears the express configuration,
                // drops the connection, closes the project and asks MainActivity to switch mode.
                AlertDialog.Builder(requireContext())
                    .setTitle(R.string.alert_title_disableexpressmode)
                    .setMessage(R.string.alert_message_disableexpressmode)
                    .setNegativeButton(R.string.alert_button_cancel, null)
                    .setPositiveButton(R.string.alert_button_disable) { _: DialogInterface, _: Int ->

                        // Disable Express Mode

                        ConfigurationManager.useExpressMode = false
                        // Clears the stored project key and device list so the next launch does
                        // not re-enter express mode with stale values.
                        ConfigurationManager.expressModeProject = ""
                        ConfigurationManager.expressModeDevices = arrayOf()

                        // Disconnect

                        ConnectorManager.defaultConnector.flushQueue()
                        // Uses the same flush-then-disconnect order as connect() when it replaces
                        // the connector.
                        ConnectorManager.defaultConnector.disconnect()

                        // Project
                        viewModel.projectDocument.value?.close { success: Boolean ->
                            if (!success) {
                                // Failure is only reported. The ProjectManager values below are
                                // still cleared.
                                AlertDialog.Builder(requireContext())
                                    .setTitle(R.string.alert_title_error)
                                    .setMessage(R.string.alert_message_projectclosefailure)
                                    .setPositiveButton(R.string.alert_button_ok, null).create().show()
                            }
                            // Undoes the assignments made in onViewCreated. When projectDocument
                            // holds no value, close is not called and these fields keep their
                            // values.
                            ProjectManager.project = null
                            ProjectManager.projectKey = null
                        }

                        // Main Activity

                        (requireActivity() as? MainActivity)?.hideBottomToolbar()
                        (requireActivity() as? MainActivity)?.updateMode()

                    }.create().show()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    // View: Created

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Show Bottom Toolbar

        (activity as? MainActivity)?.showBottomToolbar()

        // ProjectDocument Observer

        val projectKey = ConfigurationManager.expressModeProject
        // Tied to the view lifecycle, so emissions stop once the view is destroyed. Each non-null
        // document appends sections and wrappers.
        viewModel.projectDocument.observe(this.viewLifecycleOwner) { projectDocument: ProjectDocument? ->

            // Ensure ProjectDocument

            projectDocument ?: run {
                (requireActivity() as? MainActivity)?.hideProgress()
                // With no document nothing is built and connect() is never called. Only the
                // progress indicator is removed.
                return@observe
            }

            // Cloud Id

            CloudDataManager.getCloudId(projectKey) { id: String? ->
                this.cloudId = id

                // Sections are built inside the cloud id callback. id may be null, and then a
                // CLOUD connection stops in connect() with the invalid address alert.
                sections.add(Section("", arrayOf(StringElement(initializer = {
                    this.text = getString(R.string.expressmode_project_project)
                    this.binding = StringWrapper(projectDocument.name)
                }))))

                // Each button's identifier routes its press to the matching branch of
                // buttonElement.
                sections.add(Section(getString(R.string.expressmode_occupancy), arrayOf(
                    ButtonElement(initializer = {
                        this.text = getString(R.string.expressmode_occupancy_automatic)
                        this.identifier = IDENTIFIER_CONTROL_AUTOMATIC
                    }),
                    ButtonElement(initializer = {
                        this.text = getString(R.string.expressmode_occupancy_off)
                        this.identifier = IDENTIFIER_CONTROL_OFF
                    }),
                    ButtonElement(initializer = {
                        this.text = getString(R.string.expressmode_occupancy_on)
                        this.identifier = IDENTIFIER_CONTROL_ON
                    })
                )))

                // Must be set before the loop, because deviceAtAddress resolves addresses against
                // ProjectManager's current project.
                ProjectManager.project = projectDocument.project
                ProjectManager.projectKey = projectKey
                var deviceElements: Array<Element> = arrayOf()
                for (address in ConfigurationManager.expressModeDevices) {
                    // Addresses missing from the project get neither a wrapper nor a row. For
                    // example, three configured addresses with one missing produce two wrappers
                    // and two rows.
                    val fcDevice: Device = ProjectManager.deviceAtAddress(address) ?: continue
                    val state = MasterDeviceState.UNKNOWN

                    // Wrapper
                    val wrapper = StringWrapper()
                    // Rows show the UNKNOWN label until the first read replaces it.
                    wrapper.stringValue = state.toString()
                    // The same StringWrapper is bound to the row, so updating stringValue during a
                    // read changes what the row shows after a reload.
                    masterDeviceWrappers.add(MasterDeviceWrapper(address, state, wrapper))

                    // Element
                    deviceElements += StringElement(initializer = {
                        this.text = DeviceAccessor.fromDevice(fcDevice).detailedName
                        this.binding = wrapper
                    })

                }
                // This section is empty when no configured address resolves to a device.
                sections.add(Section(getString(R.string.expressmode_masterdevices), deviceElements))

                (requireActivity() as? MainActivity)?.hideProgress()

                // Initialize Sections
                this.sectionsInitialized()

                // Connects only after the sections are initialized, so the read that follows a
                // successful connection has rows to reload.
                connect()

            }

        }
        (requireActivity() as? MainActivity)?.showProgress()
        // Opening the project fires the observer above. The progress indicator shown here is
        // hidden there, both on success and for a null document.
        viewModel.openProject(projectKey)

    }

    // Button Elements

    override fun buttonElement(identifier: String) {
        // All three branches follow the same steps and differ only in the state written.
        when (identifier) {
            IDENTIFIER_CONTROL_AUTOMATIC -> {
                // Writes AUTOMATIC to every device that supports occupancy override.
                val state = OccupancyOverrideState.AUTOMATIC
                val dialog = AlertDialog.Builder(requireContext())
                    .setMessage(R.string.alert_message_writing).create()
                dialog.show()
                // Runs off the UI thread because wait(group) blocks until every write has called
                // back.
                DispatchQueue("").async {
                    val group = DispatchGroup()
                    // Devices not in the project, or whose accessor is not OccupancyOverridable,
                    // are skipped before enter(), so the group counts only writes actually issued.
                    for (wrapper in this.masterDeviceWrappers) {
                        val device = ProjectManager.deviceAtAddress(wrapper.address) ?: continue
                        val accessor = DeviceAccessor.fromDevice(device)
                        val overridable = accessor as? OccupancyOverridable ?: continue
                        group.enter()
                        overridable.writeOccupancyOverride(ConnectorManager.defaultConnector, state) {
                            // Leaves the group whatever the write's outcome. No per-device result
                            // is reported.
                            group.leave()
                        }
                    }
                    // Returns once every entered write has left the group.
                    wait(group)
                    this.activity?.runOnUiThread {
                        dialog.dismiss()
                        // Reads the states back so the rows show what the devices report, not what
                        // was requested.
                        this.readOccupancyOverrides()
                    }
                }
            }
            IDENTIFIER_CONTROL_OFF -> {
                // Same flow as the automatic branch, writing OFF.
                val state = OccupancyOverrideState.OFF
                val dialog = AlertDialog.Builder(requireContext())
                    .setMessage(R.string.alert_message_writing).create()
                dialog.show()
                DispatchQueue("").async {
                    val group = DispatchGroup()
                    for (wrapper in this.masterDeviceWrappers) {
                        val device = ProjectManager.deviceAtAddress(wrapper.address) ?: continue
                        val accessor = DeviceAccessor.fromDevice(device)
                        val overridable = accessor as? OccupancyOverridable ?: continue
                        group.enter()
                        overridable.writeOccupancyOverride(ConnectorManager.defaultConnector, state) {
                            group.leave()
                        }
                    }
                    wait(group)
                    this.activity?.runOnUiThread {
                        dialog.dismiss()
                        this.readOccupancyOverrides()
                    }
                }
            }
            IDENTIFIER_CONTROL_ON -> {
                // Same flow as the automatic branch, writing ON.
                val state = OccupancyOverrideState.ON
                val dialog = AlertDialog.Builder(requireContext())
                    .setMessage(R.string.alert_message_writing).create()
                dialog.show()
                DispatchQueue("").async {
                    val group = DispatchGroup()
                    for (wrapper in this.masterDeviceWrappers) {
                        val device = ProjectManager.deviceAtAddress(wrapper.address) ?: continue
                        val accessor = DeviceAccessor.fromDevice(device)
                        val overridable = accessor as? OccupancyOverridable ?: continue
                        group.enter()
                        overridable.writeOccupancyOverride(ConnectorManager.defaultConnector, state) {
                            group.leave()
                        }
                    }
                    wait(group)
                    this.activity?.runOnUiThread {
                        dialog.dismiss()
                        this.readOccupancyOverrides()
                    }
                }
            }
        }
    }

    // Connect

    internal fun connect() {
        // Clears and drops the current connector first, so requests from the previous connection
        // do not carry over to the new one.
        ConnectorManager.defaultConnector.flushQueue()
        ConnectorManager.defaultConnector.disconnect()

        // Any other connection setting leaves the connector disconnected and shows no message.
        when (ConfigurationManager.expressModeConnection) {
            ConfigurationManager.ExpressModeConnection.IP_1 -> {
                // The first IP address from the loaded project. Null or empty, including when no
                // document is loaded, gives the invalid address alert.
                val ipAddress = viewModel.projectDocument.value?.project?.ip1
                if (ipAddress.isNullOrEmpty()) {
                    AlertDialog.Builder(requireContext())
                        .setTitle(R.string.alert_title_error)
                        .setMessage(R.string.alert_message_invalidaddress)
                        .setPositiveButton(R.string.alert_button_ok, null).create().show()
                } else {
                    // Uses the network controller's address, or 0 when the project has no network
                    // controller.
                    val ddpAddress = viewModel.projectDocument.value?.project?.networkController?.address ?: 0
                    val connector = TCPConnector(ipAddress, ddpAddress)
                    // Timeout, retry count and poll delay all come from ConfigurationManager, the
                    // same as in the other branches.
                    connector.timeout = ConfigurationManager.timeout
                    connector.retryCount = ConfigurationManager.retryCount
                    connector.pollDelay = ConfigurationManager.pollDelay
                    connect(connector) { success: Boolean ->
                        if (!success) {
                            AlertDialog.Builder(requireContext())
                                .setTitle(R.string.alert_title_error)
                                .setMessage(R.string.alert_message_connectionfailure)
                                .setPositiveButton(R.string.alert_button_ok, null).create().show()
                        } else {
                            // Reading overrides only after a successful connection fills the
                            // UNKNOWN rows.
                            this.readOccupancyOverrides()
                        }
                    }
                }
            }
            // Identical to IP_1 but uses the project's second IP address.
            ConfigurationManager.ExpressModeConnection.IP_2 -> {
                val ipAddress = viewModel.projectDocument.value?.project?.ip2
                if (ipAddress.isNullOrEmpty()) {
                    AlertDialog.Builder(requireContext())
                        .setTitle(R.string.alert_title_error)
                        .setMessage(R.string.alert_message_invalidaddress)
                        .setPositiveButton(R.string.alert_button_ok, null).create().show()
                } else {
                    val ddpAddress = viewModel.projectDocument.value?.project?.networkController?.address ?: 0
                    val connector = TCPConnector(ipAddress, ddpAddress)
                    connector.timeout = ConfigurationManager.timeout
                    connector.retryCount = ConfigurationManager.retryCount
                    connector.pollDelay = ConfigurationManager.pollDelay
                    connect(connector) { success: Boolean ->
                        if (!success) {
                            AlertDialog.Builder(requireContext())
                                .setTitle(R.string.alert_title_error)
                                .setMessage(R.string.alert_message_connectionfailure)
                                .setPositiveButton(R.string.alert_button_ok, null).create().show()
                        } else {
                            this.readOccupancyOverrides()
                        }
                    }
                }
            }
            ConfigurationManager.ExpressModeConnection.CLOUD -> {
                // Uses the id saved by the cloud id lookup in onViewCreated. It stays null until
                // that callback runs.
                val cloudId = this.cloudId
                if (cloudId == null) {
                    AlertDialog.Builder(requireContext())
                        .setTitle(R.string.alert_title_error)
                        .setMessage(R.string.alert_message_invalidaddress)
                        .setPositiveButton(R.string.alert_button_ok, null).create().show()
                } else {
                    // The cloud id string is passed to MACAddress to address the cloud connector.
                    val connector = LegacyCloudConnector(MACAddress(cloudId))
                    connector.timeout = ConfigurationManager.timeout
                    connector.retryCount = ConfigurationManager.retryCount
                    connector.pollDelay = ConfigurationManager.pollDelay
                    connect(connector) { success: Boolean ->
                        if (!success) {
                            AlertDialog.Builder(requireContext())
                                .setTitle(R.string.alert_title_error)
                                .setMessage(R.string.alert_message_connectionfailure)
                                .setPositiveButton(R.string.alert_button_ok, null).create().show()
                        } else {
                            this.readOccupancyOverrides()
                        }
                    }
                }
            }
            else -> {}
        }
    }

    // Master Devices

    private fun readOccupancyOverrides() {
        // The reading dialog stays up until every issued read has called back.
        val dialog = AlertDialog.Builder(requireContext())
            .setMessage(R.string.alert_message_reading).create()
        dialog.show()
        DispatchQueue("").async {
            val group = DispatchGroup()
            // Iterates by index so each callback writes back into the entry it belongs to.
            for (i in this.masterDeviceWrappers.indices) {
                val device = ProjectManager.deviceAtAddress(this.masterDeviceWrappers[i].address) ?: continue
                val accessor = DeviceAccessor.fromDevice(device)
                // The same skip rules as the write loops keep enter() and leave() balanced.
                val overridable = accessor as? OccupancyOverridable ?: continue
                group.enter()
                // A null or unlisted state maps to UNKNOWN, so a failed read shows the unknown
                // label instead of the previous value.
                overridable.readOccupancyOverride(ConnectorManager.defaultConnector) { state: OccupancyOverrideState? ->
                    val masterState = when (state) {
                        OccupancyOverrideState.AUTOMATIC -> MasterDeviceState.AUTOMATIC
                        OccupancyOverrideState.OFF -> MasterDeviceState.OFF
                        OccupancyOverrideState.ON -> MasterDeviceState.ON
                        else -> MasterDeviceState.UNKNOWN
                    }
                    // Updated from the read callback. The rows are only redrawn after the group
                    // finishes, on the UI thread.
                    this.masterDeviceWrappers[i].state = masterState
                    this.masterDeviceWrappers[i].wrapper.stringValue = masterState.toString()
                    group.leave()
                }
            }
            // Blocks this background queue, not the UI, until all reads have returned.
            wait(group)
            this.activity?.runOnUiThread {
                dialog.dismiss()
                // Redraws the rows so each bound wrapper's new stringValue is shown.
                this.reloadCurrentElements()
            }
        }
    }

    /**
     * res is the string resource for each state's display label.
     */
    private enum class MasterDeviceState(val res: Int) {
        UNKNOWN(R.string.expressmode_e_masterdevicestate_unknown),
        AUTOMATIC(R.string.expressmode_e_masterdevicestate_automatic),
        OFF(R.string.expressmode_e_masterdevicestate_off),
        ON(R.string.expressmode_e_masterdevicestate_on);

        /**
         * Returns the localized label, so state.toString() doubles as the row text stored in each
         * wrapper.
         */
        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }
    }
    /**
     * Links one configured address to its last read state and the StringWrapper bound to its row.
     */
    private data class MasterDeviceWrapper(var address: Int, var state: MasterDeviceState, var wrapper: StringWrapper)
    /**
     * Filled in onViewCreated in row order. The write and read loops iterate it.
     */
    private val masterDeviceWrappers = mutableListOf<MasterDeviceWrapper>()

    // Connection Notification

    fun addStateChangedObserver() {
        /**
         * Observes only notifications from the connector that is the default at registration time.
         * connect(connector, completion) therefore re-registers after swapping connectors.
         */
        NotificationCenter.default.addObserver(
            this, this::stateChangedNotification, Notification.Name("ConnectorStateChangedNotification"), ConnectorManager.defaultConnector)
    }

    fun removeStateChangedObserver() {
        // Removes this fragment's registration for the notification name, passing no specific
        // sender object.
        NotificationCenter.default.removeObserver(
            this, Notification.Name("ConnectorStateChangedNotification"), null)
    }

    private fun stateChangedNotification(@Suppress("UNUSED_PARAMETER") notification: Notification) {
        // The notification's content is ignored. The current connector state is read again
        // instead.
        refreshConnectionState()
    }

    // Connection State

    private fun refreshConnectionState() {

        // Connection State

        val toolbarText: String = if (this.isReadOnly)  {
            // In read-only mode the toolbar shows the read-only label whatever the connector state
            // is.
            getString(R.string.state_readonly)
        } else {
            // Covers all four connector states, so the when expression always yields a string.
            when (ConnectorManager.defaultConnector.state) {
                Connector.State.OFFLINE -> getString(R.string.state_offline)
                Connector.State.CONNECTED -> getString(R.string.state_connected)
                Connector.State.CONNECTING -> getString(R.string.state_connecting)
                Connector.State.DISCONNECTING -> getString(R.string.state_disconnecting)
            }
        }

        // Must be run on UI thread.

        this.activity?.runOnUiThread {
            // Calls an empty hook and then updates the bottom toolbar. If the fragment is detached
            // from its activity, nothing runs.
            this.connectionStateRefreshed()
            (activity as? MainActivity)?.setBottomToolbarText(toolbarText)
        }

    }

    /**
     * Empty hook called after each toolbar update.
     */
    private fun connectionStateRefreshed() {}

    // Connect

    private fun connect(connector: Connector, completion: (Boolean) -> Unit) {
        // The connecting dialog is dismissed only in the connector's completion, on the UI thread.
        val dialog = AlertDialog.Builder(requireContext())
            .setMessage(R.string.alert_message_connecting).create()
        dialog.show()
        DispatchQueue("ConnectionQueue").async {
            // Unregisters from the old connector before the swap, then registers with the new one
            // only while resumed. This keeps the rule that there is no observer while paused.
            this.removeStateChangedObserver()
            ConnectorManager.defaultConnector = connector
            if (this.isResumed) this.addStateChangedObserver()
            // completion runs on the UI thread after the dialog closes. If the activity is gone,
            // neither the dismissal nor completion runs.
            connector.connect { success: Boolean ->
                this.activity?.runOnUiThread {
                    dialog.dismiss()
                    completion(success)
                }
            }
        }
    }

    // Statics

    companion object {
        /**
         * Button identifiers shared between the elements built in onViewCreated and the branches
         * of buttonElement.
         */
        private const val IDENTIFIER_CONTROL_AUTOMATIC = "ControlAutomatic"
        private const val IDENTIFIER_CONTROL_OFF = "ControlOff"
        private const val IDENTIFIER_CONTROL_ON = "ControlOn"
    }

}
