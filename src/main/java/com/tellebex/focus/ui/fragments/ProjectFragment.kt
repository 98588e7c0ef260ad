/*
 * Shows one opened project as a list made of its network controller and its systems, and handles
 * everything the user does with it: opening, connecting, polling, editing, saving and leaving.
 * onViewCreated asks ProjectViewModel to open a project or a snapshot named by the navigation
 * arguments. The projectDocument observer registered in onCreate then publishes the loaded project
 * to ProjectManager, sets the title, fills the list through refreshData and sets navigationReady.
 * Connections go through connect, which replaces ConnectorManager.defaultConnector and moves the
 * state-change observer onto it, so refreshConnectionState and refreshMenu follow whichever
 * connector is current. timerFired polls every listed device in parallel on two background queues
 * and reports back only after all of them finish, while edits change the project held by the view
 * model in place and rebuild the list.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.fusion.dispatch.wait
import android.content.Context
import android.content.DialogInterface
import android.hardware.usb.UsbManager
import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.cloud.CloudDataManager
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.focus.BLEConnector
import com.tellebex.focus.focus.Connector
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.LegacyCloudConnector
import com.tellebex.focus.focus.MACAddress
import com.tellebex.focus.focus.System
import com.tellebex.focus.focus.TCPConnector
import com.tellebex.focus.focus.USBConnector
import com.tellebex.focus.singletons.ConfigurationManager
import com.tellebex.focus.singletons.ProjectManager
import com.tellebex.focus.table.BackButtonHandling
import com.tellebex.focus.ui.activities.MainActivity
import com.tellebex.focus.ui.adapters.ClickableItem
import com.tellebex.focus.ui.adapters.NavigationAdapter
import com.tellebex.focus.ui.viewmodels.ProjectViewModel
import com.tellebex.focus.utilities.ProjectCloudDocument
import com.tellebex.focus.utilities.ProjectLocalModeDocument
import com.tellebex.focus.utilities.SnapshotCloudDocument
import com.tellebex.focus.utilities.safeNavigate
import com.tellebex.fusion.dispatch.DispatchGroup
import com.tellebex.fusion.dispatch.DispatchQueue
import com.tellebex.focus.utilities.ProjectDocumentError
import com.tellebex.fusion.foundation.Notification
import com.tellebex.fusion.foundation.NotificationCenter

/**
 * The loaded document lives in ProjectViewModel, while the menu item references, the cloud id and
 * the two wait queues below belong to this fragment instance and start empty each time it is
 * created.
 */
class ProjectFragment : NavigationFragment(), BackButtonHandling {

    /**
     * Created on first access and scoped to this fragment, so a recreated view finds the document
     * that is already open and onViewCreated does not open it again.
     */
    internal val viewModel: ProjectViewModel by lazy {
        ViewModelProvider(this).get(ProjectViewModel::class.java)
    }

    /**
     * Cloud identifier looked up for a cloud project's key. It stays null for local-mode and
     * keyless documents, and while it is null the connection menu offers no cloud entry.
     */
    internal var cloudId: String? = null

    /**
     * These references are kept from onCreateOptionsMenu so that the document observer, the access
     * actions and refreshMenu can change visibility later. They are null until the menu is
     * created, which is why every use is a safe call.
     */
    internal var saveMenuItem: MenuItem? = null
    internal var refreshAllMenuItem: MenuItem? = null
    internal var discoverAllMenuItem: MenuItem? = null
    /**
     * When a limited-access password is configured, exactly one of this pair is visible: advanced
     * access while the bypass is off, limited access while it is on.
     */
    internal var advancedAccesssMenuItem: MenuItem? = null
    internal var limitedAccesssMenuItem: MenuItem? = null

    /**
     * timerFired waits on this queue for the group of all device reads before it calls
     * timerProcessed.
     */
    internal val waitQueue = DispatchQueue("ProjectFragmentWaitQueue")
    /**
     * The per-device waits started in timerFired run here, kept apart from waitQueue, which holds
     * the wait for the whole group.
     */
    internal val deviceWaitQueue = DispatchQueue("ProjectFragmentDeviceWaitQueue")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The document is opened in onViewCreated(); observe it here so the UI is updated
        // once it loads (or fails to load).

        viewModel.projectDocument.observe(this) {

            // A null document means opening failed.
            if (it == null) {
                (requireActivity() as? MainActivity)?.hideProgress()

                // The view model is expected to have set the error before it publishes a null
                // document; if it has not, the non-null assertion throws.
                val error = viewModel.projectDocumentError.value!!

                // In local mode the user may reset the broken local project before leaving.
                showDocumentOpenFailure(error, this.isReadOnly, ResetLocalProjectDialog(this))

                // Returns here so none of the project-loaded steps below run after a failed open.
                return@observe
            }

            // Local-mode documents are published with a null key, and they get a fixed string as
            // the title instead of the document name.
            if (it is ProjectLocalModeDocument) {

                // Keeps the display awake while this window has the flag; every branch that loads
                // a project sets it.
                requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

                // Other screens read the current project from ProjectManager. Storing null here
                // keeps a key left over from an earlier cloud project from staying behind.
                ProjectManager.project = it.project
                ProjectManager.projectKey = null

                (requireActivity() as? MainActivity)?.hideProgress()

                (requireActivity() as AppCompatActivity).supportActionBar?.setTitle(R.string.localmode_localproject)

                // The access items are only touched when a password exists, the same rule
                // onCreateOptionsMenu applies. If the menu has not been created yet, the items are
                // still null and nothing changes.
                if (ConfigurationManager.localModeLimitedAccessPassword != null) {
                    advancedAccesssMenuItem?.setVisible(!ProjectManager.limitedAccessBypassed)
                    limitedAccesssMenuItem?.setVisible(ProjectManager.limitedAccessBypassed)
                }

                // The list is rebuilt from the newly loaded project before navigation is allowed.
                refreshData()

                // Set only after the project is published and the list is filled.
                navigationReady = true

                // Connect right away to an attached USB adapter, if we already have permission to use it.

                val usbManager = requireContext().getSystemService(Context.USB_SERVICE) as UsbManager
                // Takes the first attached USB device with this vendor id. When none is attached,
                // nothing is connected and the local project simply opens offline.
                val usbDevice = usbManager.deviceList.values.firstOrNull { it.vendorId == 0x4348 }

                if (usbDevice != null) {

                    // Without permission no connection is tried here and only a debug line is
                    // logged. The connection menu also leaves out the USB entry in that case.
                    if (!usbManager.hasPermission(usbDevice)) {

                        Log.d("Focus", "USB permission not granted for device")
                    } else {

                        // The connection is started from a block posted to the UI thread.
                        requireActivity().runOnUiThread {

                            // newState is true only when the connection succeeded. Only then is
                            // the list rebuilt, again on the UI thread.
                            connect(USBConnector(usbDevice)) { newState ->

                                if (newState) {

                                    requireActivity().runOnUiThread {
                                        refreshData()
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else {

                // Only a ProjectCloudDocument carries a key. Any other document type gives null
                // here and takes the keyless branch below.
                val key = (it as? ProjectCloudDocument)?.key

                if (key != null) {

                    // The cloud id is fetched asynchronously. Publishing the project, setting the
                    // title and setting navigationReady all wait for the result, and the result is
                    // stored for the cloud entry of the connection menu.
                    CloudDataManager.getCloudId(key) { cloudId ->

                        requireActivity().runOnUiThread {

                            // Written on the UI thread, the same thread that later reads it to
                            // build the connection menu.
                            this.cloudId = cloudId

                            requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

                            // The document captured by the observer is published together with its
                            // cloud key.
                            ProjectManager.project = it.project
                            ProjectManager.projectKey = key

                            (requireActivity() as? MainActivity)?.hideProgress()

                            (requireActivity() as AppCompatActivity).supportActionBar?.setTitle(it.name)

                            refreshData()

                            navigationReady = true
                        }
                    }
                }
                else {

                    // These are the same steps as the cloud branch, but with no cloud id lookup,
                    // so they run at once. key is always null in this branch.
                    requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

                    ProjectManager.project = it.project
                    ProjectManager.projectKey = key

                    (requireActivity() as? MainActivity)?.hideProgress()

                    // Unlike local mode, the title comes from the document's own name.
                    val name = it.name

                    (requireActivity() as AppCompatActivity).supportActionBar?.setTitle(name)

                    refreshData()

                    navigationReady = true
                }
            }
        }
    }

    /**
     * The bottom toolbar is shown for every new view; the discover-all action hides it before
     * leaving.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (requireActivity() as? MainActivity)?.showBottomToolbar()

        // The add button does nothing until a project is loaded. Without a network controller the
        // user chooses between adding a controller and adding a system. Once a controller exists,
        // only systems can be added, so this button never adds a second controller.
        val fab = view.findViewById<FloatingActionButton>(R.id.fab)
        fab.setOnClickListener {

            viewModel.projectDocument.value?.project?.let {

                if (it.networkController == null) {

                    val builder = AlertDialog.Builder(requireContext())
                    builder.setTitle(R.string.alert_title_whatdoyouwanttoadd1)

                    val options = R.array.alert_items_whatdoyouwanttoadd1

                    // which is the position in the string array: 0 adds the network controller, 1
                    // adds a system, and any other position does nothing.
                    builder.setItems(options) { _, which ->

                        when (which) {

                            0 -> {

                                // Network controller.
                                addNetworkController()
                            }
                            1 -> {

                                // System.
                                addSystem()
                            }
                        }
                    }

                    builder.setNegativeButton(R.string.alert_button_cancel, null)
                    builder.create().show()
                } else {

                    addSystem()
                }
            }
        }

        // If a document is already in the view model, the view was recreated over an open project,
        // so only the list is rebuilt and nothing is reopened.
        if (viewModel.projectDocument.value != null) {

            refreshData()
        }
        else {

            val navigationArguments = arguments

            // Without arguments nothing is opened and no progress indicator is shown.
            navigationArguments?.let {

                (requireActivity() as? MainActivity)?.showProgress()

                val arguments = ProjectFragmentArgs.fromBundle(it)
                val key = arguments.projectKey
                val snapshotKey = arguments.snapshotKey

                // A null snapshot key opens the project itself as editable. Otherwise the snapshot
                // is opened, but only when CloudDataManager has a current user, and isReadOnly is
                // left as it was.
                if (snapshotKey == null) {
                    isReadOnly = false
                    viewModel.openProject(key)
                } else {
                    CloudDataManager.currentUser?.let { user ->
                        viewModel.openSnapshot(user, key, snapshotKey)
                    }
                }
            }
        }
    }

    /**
     * The observer is added on every resume and removed on every pause, so state notifications
     * only reach a resumed fragment. The state text is refreshed first so that changes made during
     * the pause are shown.
     */
    override fun onResume() {
        super.onResume()

        refreshConnectionState()

        addStateChangedObserver()
    }

    override fun onPause() {
        super.onPause()

        removeStateChangedObserver()
    }

    /**
     * Menu rules: the connection item is hidden when read-only, save appears only without
     * autosave, and refresh-all and discover-all follow the connector's online state through
     * refreshMenu.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.project_menu, menu)

        val connectionMenuItem = menu.findItem(R.id.action_connection)
        // A read-only view cannot change the connection.
        connectionMenuItem?.isVisible = !isReadOnly

        saveMenuItem = menu.findItem(R.id.action_save)
        refreshAllMenuItem = menu.findItem(R.id.action_refreshall)
        discoverAllMenuItem = menu.findItem(R.id.action_discoverall)

        advancedAccesssMenuItem = menu.findItem(R.id.action_advancedaccess)
        limitedAccesssMenuItem = menu.findItem(R.id.action_limitedaccess)

        // Manual saving is offered only when changes are not saved automatically.
        if (!ConfigurationManager.autosave) {

            saveMenuItem?.isVisible = true
        }

        // This is the same pairing as in the document observer, but here it also requires local
        // mode.
        if (ConfigurationManager.useLocalMode && ConfigurationManager.localModeLimitedAccessPassword != null) {

            if (ProjectManager.limitedAccessBypassed) {
                advancedAccesssMenuItem?.isVisible = false
                limitedAccesssMenuItem?.isVisible = true
            } else {
                advancedAccesssMenuItem?.isVisible = true
                limitedAccesssMenuItem?.isVisible = false
            }
        }

        // Applies the online-dependent visibility to the items just found.
        refreshMenu()

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Up navigation takes the same path as the hardware back button, including the save
            // prompt.
            android.R.id.home -> {

                onBackPressed()

                true
            }
            R.id.action_advancedaccess -> {

                // The item does nothing unless a password is configured. The typed text must equal
                // it exactly before the bypass is turned on.
                ConfigurationManager.localModeLimitedAccessPassword?.let { password ->

                    val builder = AlertDialog.Builder(requireContext())
                    builder.setTitle(R.string.alert_title_advancedaccess)
                    builder.setMessage(R.string.alert_message_advancedaccess)

                    val editText = EditText(requireContext())
                    // The password variation is combined with the text class, because a variation
                    // only takes effect together with its class.
                    editText.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                    editText.setHint(R.string.alert_hint_password)
                    editText.requestFocus()
                    builder.setView(editText)

                    builder.setNegativeButton(R.string.alert_button_cancel, null)
                    builder.setPositiveButton(R.string.alert_button_ok, DialogInterface.OnClickListener { _, _ ->

                        val value = editText.text.toString()

                        // A plain string comparison. A mismatch shows an error and leaves both the
                        // bypass and the menu unchanged.
                        if (value != password) {

                            AlertDialog.Builder(requireContext())
                                .setTitle(R.string.alert_title_error)
                                .setMessage(R.string.alert_message_invalidvalue)
                                .setPositiveButton(R.string.alert_button_ok, null)
                                .create().show()
                        } else {

                            // Stored on ProjectManager, so it outlasts this fragment until the
                            // limited-access item turns it off again.
                            ProjectManager.limitedAccessBypassed = true

                            advancedAccesssMenuItem?.isVisible = false
                            limitedAccesssMenuItem?.isVisible = true

                            AlertDialog.Builder(requireContext())
                                .setTitle(R.string.alert_title_advancedaccess)
                                .setMessage(R.string.alert_message_advancedaccessgranted)
                                .setPositiveButton(R.string.alert_button_ok, null)
                                .create().show()
                        }
                    })

                    val dialog = builder.create()
                    // Asks for the soft keyboard to open together with the dialog, so the field
                    // can be typed into at once.
                    dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
                    dialog.show()
                }

                true
            }
            R.id.action_connection -> {

                val builder = AlertDialog.Builder(requireContext())
                builder.setTitle(R.string.alert_title_connection)

                // Each entry pairs a label with the action to run when it is tapped. The dialog
                // lists the labels in the same order, so the tapped index picks the action.
                var items = arrayOf<Pair<String, () -> Unit>>()

                // In any state other than OFFLINE the only entry offered is going offline. The
                // other entries are added only when offline, so these two blocks never both add
                // entries.
                if (ConnectorManager.defaultConnector.state != Connector.State.OFFLINE) {

                    val title = getString(R.string.project_connection_offline)

                    items += Pair(title) {

                        // The disconnect result is shown first, and then the state text in the
                        // bottom bar is refreshed.
                        ConnectorManager.defaultConnector.disconnect {

                            DisconnectResultToast(this)(it)
                            refreshConnectionState()
                        }
                    }
                }

                if (ConnectorManager.defaultConnector.state == Connector.State.OFFLINE) {

                    // There is no cloud entry until the cloud id lookup has stored a value.
                    cloudId?.let {

                        val title = getString(R.string.project_connection_cloud)

                        items += Pair(title) {

                            // The cloud id is wrapped as a MACAddress for the legacy cloud
                            // connector. On success the title shows the id.
                            connect(LegacyCloudConnector(MACAddress(it))) {

                                ConnectedToastCallback(this, title)(it)
                                if (it) {

                                    (requireActivity() as AppCompatActivity).supportActionBar?.title = "Cloud: $cloudId"
                                }
                            }
                        }
                    }

                    // Each saved Bluetooth device is a map. Entries that lack either the
                    // identifier string or the name string are skipped.
                    ConfigurationManager.bluetoothDevices.forEach {

                        val identifier = it["DeviceIdentifier"] as? String
                        val name = it["DeviceName"] as? String

                        if (identifier != null && name != null) {

                            items += Pair(name) {

                                connect(BLEConnector(identifier)) {

                                    ConnectedNameToastCallback(this, name)(it)
                                    if (it) {

                                        (requireActivity() as AppCompatActivity).supportActionBar?.title = "BLE: $name"
                                    }
                                }
                            }
                        }
                    }

                    val usbManager = requireContext().getSystemService(Context.USB_SERVICE) as UsbManager
                    // The same vendor-id match as the automatic USB connection in the observer.
                    val usbDevice = usbManager.deviceList.values.firstOrNull { it.vendorId == 0x4348 }

                    // An attached USB adapter is only offered when we already have permission to use it.

                    usbDevice?.let {
                        if (usbManager.hasPermission(it)) {
                            val title = getString(R.string.project_connection_usb)

                            items += Pair(title) {

                                requireActivity().runOnUiThread {

                                    connect(USBConnector(usbDevice)) {

                                        ConnectionResultToast(this)(it)
                                        if (it) {

                                            (requireActivity() as AppCompatActivity).supportActionBar?.title = "USB"

                                            (requireActivity() as? MainActivity)?.hideProgress()

                                            refreshData()
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Up to two TCP entries are offered, labelled with the project's ip1 and ip2
                    // strings; null or empty strings are left out. Each passes along the network
                    // controller's address, or 0 when the project has no controller.
                    viewModel.projectDocument.value?.project?.let {

                        it.ip1?.let {

                            if (it.isNotEmpty()) items += Pair(it) {

                                // Read when the entry is tapped rather than when the menu is
                                // built, so a controller added in between is used.
                                val ipAddress = viewModel.projectDocument.value?.project?.networkController?.address ?: 0

                                connect(TCPConnector(it, ipAddress)) {

                                    ConnectionResultToast(this)(it)
                                    if (it) {

                                        (requireActivity() as? MainActivity)?.hideProgress()

                                        refreshData()
                                    }
                                }
                            }
                        }

                        it.ip2?.let {

                            if (it.isNotEmpty()) items += Pair(it) {

                                // The same lookup as for ip1, done separately for the second
                                // address.
                                val ipAddress = viewModel.projectDocument.value?.project?.networkController?.address ?: 0

                                connect(TCPConnector(it, ipAddress)) {

                                    ConnectionResultToast(this)(it)
                                    if (it) {

                                        (requireActivity() as? MainActivity)?.hideProgress()

                                        refreshData()
                                    }
                                }
                            }
                        }
                    }
                }

                // items may be empty, for example when offline with no cloud id, no saved
                // Bluetooth devices, no permitted USB device and no addresses.
                builder.setItems(items.map { it.first }.toTypedArray()) { _, index ->

                    items[index].second()
                }

                val alert = builder.create()
                alert.show()

                true
            }
            // The bottom bar is hidden before leaving; onViewCreated shows it again when this
            // screen returns.
            R.id.action_discoverall -> {

                val action = ProjectFragmentDirections.actionProjectFragmentToDiscoverAllFragment()

                (activity as? MainActivity)?.hideBottomToolbar()

                findNavController().safeNavigate(action)

                return true
            }
            // Turns the bypass off and swaps the two access items back.
            R.id.action_limitedaccess -> {

                ProjectManager.limitedAccessBypassed = false

                advancedAccesssMenuItem?.isVisible = true
                limitedAccesssMenuItem?.isVisible = false

                AlertDialog.Builder(requireContext())
                    .setTitle(R.string.alert_title_limitedaccess)
                    .setMessage(R.string.alert_message_limitedaccessrestored)
                    .setPositiveButton(R.string.alert_button_ok, null)
                    .create().show()

                true
            }
            R.id.action_refreshall -> {

                AlertDialog.Builder(requireContext())
                    .setTitle(R.string.alert_title_refreshall)
                    .setMessage(R.string.alert_message_refreshall)
                    .setNegativeButton(R.string.alert_button_cancel, null)
                    .setPositiveButton(R.string.alert_button_refresh) { _, _ ->

                        val devices = ProjectManager.devices().toSortedMap()

                        // devices is sorted by key, so the devices are read in key order. An empty
                        // map returns before stopTimer, so polling keeps running.
                        if (devices.isEmpty()) return@setPositiveButton

                        // Periodic polling stops before the full read; RefreshAllDevicesAction
                        // reads the devices one by one (each with its cancellable dialog) on this
                        // background queue and restarts the timer at the end.
                        stopTimer()

                        // Each refresh-all run gets a new queue of its own.
                        DispatchQueue("RefreshAllQueue").async(RefreshAllDevicesAction(devices, this))
                    }
                    .create().show()

                true
            }
            R.id.action_save -> {

                // Nothing happens without a loaded document. The save result reaches the callback
                // as a Boolean, and only a failure is reported.
                viewModel.projectDocument.value?.let { document ->

                    document.save {

                        if (!it) {

                            AlertDialog.Builder(requireContext())
                                .setTitle(R.string.alert_title_error)
                                .setMessage(R.string.alert_message_projectsavefailure)
                                .setPositiveButton(R.string.alert_button_ok, null)
                                .create().show()
                        }
                    }
                }

                true
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * Leaving always flushes and disconnects the default connector first. Without autosave the
     * user picks cancel, discard or save. With autosave the document is closed straight away
     * through the same callback the save button uses.
     */
    override fun onBackPressed() {
        // Cleared before the user chooses and before the document is closed.
        navigationReady = false

        if (!ConfigurationManager.autosave) {

            AlertDialog.Builder(requireContext()).run {

                setTitle(R.string.alert_title_saveproject)
                setMessage(R.string.alert_message_saveproject)

                setNegativeButton(R.string.alert_button_cancel, null)
                setNeutralButton(R.string.alert_button_discard) { _, _ ->

                    ConnectorManager.defaultConnector.flushQueue()
                    ConnectorManager.defaultConnector.disconnect()

                    // The discard button calls close with true and its own callback; the save path
                    // calls close with only a callback.
                    viewModel.projectDocument.value?.close(true, BackPressedLeaveProject(this@ProjectFragment))
                }
                setPositiveButton(R.string.alert_button_save) { _, _ ->

                    ConnectorManager.defaultConnector.flushQueue()
                    ConnectorManager.defaultConnector.disconnect()

                    viewModel.projectDocument.value?.close(BackPressedLeaveSavedProject(this@ProjectFragment))
                }
                create().show()
            }
        } else {

            ConnectorManager.defaultConnector.flushQueue()
            ConnectorManager.defaultConnector.disconnect()

            viewModel.projectDocument.value?.let { document ->

                document.close(BackPressedLeaveSavedProject(this))
            }
        }
    }

    /**
     * Makes the given connector the app-wide default and starts connecting it. The completion is
     * wrapped in ConnectCompletion and gets true on success, as the callers' checks show.
     */
    fun connect(connector: Connector, completion: (Boolean) -> Unit) {

        // The observer is bound to the connector that sends the notification, so it has to be
        // re-registered whenever the default connector changes.

        removeStateChangedObserver()

        // Every screen that reads ConnectorManager.defaultConnector sees the new connector from
        // here on.
        ConnectorManager.defaultConnector = connector

        addStateChangedObserver()

        ConnectorManager.defaultConnector.connect(ConnectCompletion(completion))
    }

    internal fun addStateChangedObserver() {

        // Only notifications whose sender is the current default connector reach this fragment, so
        // this must be called again after the default changes.
        NotificationCenter.default.addObserver(this, StateChangedObserver(this), Notification.Name("ConnectorStateChangedNotification"), ConnectorManager.defaultConnector)
    }

    internal fun removeStateChangedObserver() {

        // Passes no sender, unlike addStateChangedObserver, so the removal does not depend on
        // which connector is the default now.
        NotificationCenter.default.removeObserver(this, Notification.Name("ConnectorStateChangedNotification"), null)
    }

    /**
     * Rebuilds items from scratch: the network controller first if there is one, then one row per
     * system in project order. timerFired and the system-row click both rely on this order.
     * Without a loaded project the list stays empty and the adapter is not told.
     */
    internal fun refreshData() {

        items.clear()

        viewModel.projectDocument.value?.project?.let { project ->

            project.networkController?.let {

                items.add(DeviceWrapper(it))
            }

            project.systems.forEach {

                items.add(SystemWrapper(it))
            }

            // The adapter is only updated when the view exists and its adapter is a
            // NavigationAdapter.
            val recyclerView = view?.findViewById<RecyclerView>(R.id.recycler)
            recyclerView?.adapter?.let { adapter ->
                (adapter as? NavigationAdapter)?.updateItems(items)
            }
        }
    }

    /**
     * Asks for a controller address from 1 to 127. When online, the device is created over the
     * connector and the handler decides whether it is accepted. When offline, an NC-type device is
     * created locally with the two remaining arguments set to 0 and becomes the project's
     * controller.
     */
    internal fun addNetworkController() {

        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(R.string.alert_title_addnetworkcontroller)

        val editText = EditText(context)
        editText.inputType = InputType.TYPE_CLASS_NUMBER
        editText.setHint(R.string.alert_hint_address)
        editText.requestFocus()
        builder.setView(editText)

        builder.setNegativeButton(R.string.alert_button_cancel, null)
        builder.setPositiveButton(R.string.alert_button_ok, DialogInterface.OnClickListener { _, _ ->

            val value = editText.text.toString().toIntOrNull()

            // toIntOrNull gives null for empty or non-numeric text. For example, 0 and 128 are
            // refused, while 1 and 127 are accepted.
            if (value == null || !(1..127).contains(value)) {

                AlertDialog.Builder(requireContext()).run {

                    setTitle(R.string.alert_title_error)
                    setMessage(R.string.alert_message_invalidvalue)
                    setPositiveButton(R.string.alert_button_ok) { _, _ -> }
                    create().show()
                }

                return@OnClickListener
            }

            // The address must not already be used by a device known to ProjectManager, which the
            // observer pointed at this document's project.
            if (ProjectManager.deviceAtAddress(value) != null) {

                AlertDialog.Builder(requireContext()).run {

                    setTitle(R.string.alert_title_error)
                    setMessage(R.string.alert_message_devicealreadyexists)
                    setPositiveButton(R.string.alert_button_ok, null)
                    create().show()
                }

                return@OnClickListener
            }

            if (ConnectorManager.defaultConnector.isOnline) {

                // The handler reads the registers and accepts only a network controller.
                Device.createDevice(ConnectorManager.defaultConnector, value, NetworkControllerHandler(this))
            }
            else {

                // The device is built from the type value, not read from hardware. createDevice
                // can return null, which is reported as a creation failure.
                val device = Device.createDevice(value, Device.DeviceType.NC.value, 0, 0)

                if (device == null) {

                    AlertDialog.Builder(requireContext()).run {

                        setTitle(R.string.alert_title_error)
                        setMessage(R.string.alert_message_devicecreationfailure)
                        setPositiveButton(R.string.alert_button_ok, null)
                        create().show()
                    }

                    return@OnClickListener
                }

                viewModel.projectDocument.value?.project?.let {

                    it.networkController = device
                }

                // Only the offline path rebuilds the list here.
                refreshData()
            }
        })

        val dialog = builder.create()
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        dialog.show()
    }

    /**
     * Suggests a free default name, accepts any non-empty text, and appends a new System. The name
     * typed on OK is not checked against existing names.
     */
    internal fun addSystem() {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(R.string.alert_title_addsystem)

        val editText = EditText(context)
        editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        editText.setHint(R.string.alert_hint_systemname)
        editText.requestFocus()

        // The suggestion is taken from ProjectManager.project while the new system goes into the
        // view model's document; the observer made both the same project.
        ProjectManager.project?.systems?.let { systems ->

            val names = systems.map { it.name }

            // Suggest the first numbered name that isn't taken yet.

            var index = 1
            var name: String

            // Example: if the names formatted for 1 and 2 already exist, indexes 1 and 2 are taken
            // and the loop stops at 3. The do-while always formats at least once, so a project
            // without systems suggests number 1.
            do {
                name = MainApplication.resources.getString(R.string.generic_system_format).format(index)
                index += 1
            } while (names.contains(name))

            editText.setText(name)
        }

        builder.setView(editText)

        builder.setNegativeButton(R.string.alert_button_cancel, null)
        builder.setPositiveButton(R.string.alert_button_ok, DialogInterface.OnClickListener { _, _ ->

            val value = editText.text.toString()

            // Only empty text is refused; text made only of spaces passes.
            if (value.isEmpty()) {

                AlertDialog.Builder(requireContext()).run {

                    setTitle(R.string.alert_title_error)
                    setMessage(R.string.alert_message_invalidvalue)
                    setPositiveButton(R.string.alert_button_ok) { _, _ -> }
                    create().show()
                }

                return@OnClickListener
            }

            viewModel.projectDocument.value?.project?.let {

                // systems is an array, so += builds a new array with the system at the end and
                // assigns it back.
                it.systems += System(value)

                refreshData()
            }
        })

        val dialog = builder.create()
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        dialog.show()
    }

    /**
     * Polls the controller and each system's master device, running a holding-register read and an
     * input-register read for each device in parallel. timerProcessed is called only after every
     * device has been validated and its row updated. Rows of systems without a master device are
     * refreshed directly instead.
     */
    override fun timerFired(timerProcessed: () -> Unit) {

        // Holds only the devices to read; systems without a master device still use up a row
        // index.
        var devices = arrayOf<Pair<Device, Int>>()

        // Each entry pairs a device with its row in the item list: the network controller (if any)
        // comes first, followed by one row per system.

        var index = 0

        // Example: with a controller and systems A (with a master) and B (without one), devices
        // holds (controller, 0) and (A's master, 1), while row 2 for B is refreshed directly.
        viewModel.projectDocument.value?.project?.networkController?.let {

            devices += Pair(it, index)

            index++
        }

        viewModel.projectDocument.value?.project?.systems?.forEach {

            // A system without a master device has nothing to poll; just refresh its row.

            it.masterDevice?.let {

                devices += Pair(it, index)
            } ?: run {

                // Copied into a val so the posted block keeps this row number even though index
                // keeps changing after it is posted.
                val rowIndex = index

                activity?.runOnUiThread {

                    val recyclerView = view?.findViewById<RecyclerView>(R.id.recycler)
                    recyclerView?.adapter?.let { adapter ->
                        (adapter as? NavigationAdapter)?.updateItem(items[rowIndex])
                    }
                }
            }

            index++
        }

        val group = DispatchGroup()

        devices.forEach {

            val device = it.first
            val index = it.second

            val accessor = DeviceAccessor.fromDevice(device)

            // The outer group counts devices, while the local group counts the two reads of this
            // one device.
            group.enter()

            val localGroup = DispatchGroup()

            localGroup.enter()
            // Only the holding registers the accessor lists for polling are read; the
            // input-register read takes no such list.
            device.readHoldingRegisters(ConnectorManager.defaultConnector, accessor.holdingRegistersToPoll, LeaveGroupOnHoldingRead(localGroup))

            localGroup.enter()
            device.readInputRegisters(ConnectorManager.defaultConnector, LeaveGroupOnInputRead(localGroup))

            // Waiting for both reads happens on deviceWaitQueue, so timerFired itself returns
            // without blocking. The device is validated (when online) and its row updated; the
            // outer group is left only after the row update has been posted.
            deviceWaitQueue.async(ValidateAndRefreshItem(localGroup, device, this, index, group))
        }

        // timerProcessed runs once every device has left the outer group.
        waitQueue.async(WaitThenProcess(group) { timerProcessed() })
    }

    /**
     * Called for state notifications from the default connector; the notification's contents are
     * not used.
     */
    internal fun stateChangedNotification(notification: Notification) {

        refreshConnectionState()
        refreshMenu()
    }

    /**
     * Both items need a live connection, so they are shown only while online. The update is posted
     * to the UI thread so this can be called from any thread.
     */
    internal fun refreshMenu() {

        activity?.runOnUiThread {

            refreshAllMenuItem?.isVisible = ConnectorManager.defaultConnector.isOnline
            discoverAllMenuItem?.isVisible = ConnectorManager.defaultConnector.isOnline
        }
    }

    /**
     * Read-only takes precedence over the connector state, so a read-only view shows that text
     * even when a connector is connected. The text is worked out on the calling thread and applied
     * on the UI thread.
     */
    internal fun refreshConnectionState() {

        val text = when {
            isReadOnly -> {

                getString(R.string.state_readonly)
            }
            else -> {

                when (ConnectorManager.defaultConnector.state) {
                    Connector.State.OFFLINE -> {

                        getString(R.string.state_offline)
                    }
                    Connector.State.CONNECTED -> {

                        getString(R.string.state_connected)
                    }
                    Connector.State.CONNECTING -> {

                        getString(R.string.state_connecting)
                    }
                    Connector.State.DISCONNECTING -> {

                        getString(R.string.state_disconnecting)
                    }
                }
            }
        }

        activity?.runOnUiThread {

            // Called before the bottom-bar text is set, on the UI thread.
            connectionStateRefreshed()

            (activity as? MainActivity)?.setBottomToolbarText(text)
        }
    }

    override fun clickItem(item: ItemWrapper, operation: ClickableItem.Operation, completionBlock: ((Boolean) -> Unit)?) {

        if (item is DeviceWrapper) {

            when (operation) {
                ClickableItem.Operation.CLICK -> {

                    // Both openDevice's return value and its callback lead to the device screen: a
                    // true return navigates at once, and a completion with true navigates later on
                    // the UI thread.
                    val opened = openDevice(item.device) { completed ->

                        if (completed) {

                            requireActivity().runOnUiThread {

                                val action = ProjectFragmentDirections.actionProjectFragmentToDeviceFragment(item.device.address, isReadOnly)

                                findNavController().safeNavigate(action)
                            }
                        }
                    }

                    if (opened) {

                        val action = ProjectFragmentDirections.actionProjectFragmentToDeviceFragment(item.device.address, isReadOnly)

                        findNavController().safeNavigate(action)
                    }
                }
                // Deleting a device row clears the project's network controller, the only device
                // row refreshData creates. The adapter learns the result through completionBlock:
                // false on cancel, true after deletion.
                ClickableItem.Operation.DELETE -> {

                    AlertDialog.Builder(requireContext()).run {

                        setTitle(R.string.alert_title_deleteitem)
                        setMessage(R.string.alert_message_deleteitem)

                        setNegativeButton(R.string.alert_button_cancel) { _, _ ->

                            completionBlock?.invoke(false)
                        }
                        setPositiveButton(R.string.alert_button_delete) { _, _ ->

                            viewModel.projectDocument.value?.project?.let {

                                it.networkController = null

                                refreshData()
                            }

                            completionBlock?.invoke(true)
                        }
                        create().show()
                    }
                }
                ClickableItem.Operation.INFO, ClickableItem.Operation.SHARE, ClickableItem.Operation.REFRESH -> { }
            }
        }
        else if (item is SystemWrapper) {

            when (operation) {
                ClickableItem.Operation.CLICK -> {

                    // Counts position among system rows only, so the controller row is skipped.
                    // This matches the index in project.systems because refreshData adds the
                    // systems in that order.
                    val index = items.filter { it is SystemWrapper }.indexOf(item)
                    // The second argument is true only for a snapshot document.
                    val action = ProjectFragmentDirections.actionProjectFragmentToSystemFragment(index, viewModel.projectDocument.value is SnapshotCloudDocument)

                    findNavController().safeNavigate(action)
                }
                ClickableItem.Operation.DELETE -> {

                    AlertDialog.Builder(requireContext()).run {

                        setTitle(R.string.alert_title_deleteitem)
                        setMessage(R.string.alert_message_deleteitem)

                        setNegativeButton(R.string.alert_button_cancel) { _, _ ->

                            completionBlock?.invoke(false)
                        }
                        setPositiveButton(R.string.alert_button_delete) { _, _ ->

                            viewModel.projectDocument.value?.project?.let {

                                // Removes by identity, so another system with an equal name stays
                                // in the project.
                                it.systems = it.systems.filter { it !== item.system }.toTypedArray()

                                refreshData()
                            }

                            completionBlock?.invoke(true)
                        }
                        create().show()
                    }
                }
                ClickableItem.Operation.INFO -> {

                    // Looked up in ProjectManager's project with indexOf. If the system is not
                    // there (-1), nothing happens.
                    ProjectManager.project?.let {
                        it.systems.indexOf(item.system).let{
                            if (it != -1) {
                                val action = ProjectFragmentDirections.actionProjectFragmentToSystemInfoFragment(
                                        it
                                )
                                findNavController().safeNavigate(action)
                            }
                        }
                    }
                }
                ClickableItem.Operation.SHARE, ClickableItem.Operation.REFRESH -> { }
            }
        }
    }

    /**
     * One confirmation covers every selected row. The controller is removed only if it is the same
     * object, systems are removed by identity, and the list is rebuilt once after all removals.
     */
    override fun clickMultipleItems(items: Array<ItemWrapper>, operation: ClickableItem.Operation, completionBlock: ((Boolean) -> Unit)?) {

        when (operation) {
            ClickableItem.Operation.DELETE -> {

                AlertDialog.Builder(requireContext()).run {

                    setTitle(R.string.alert_title_deleteitems)
                    setMessage(R.string.alert_message_deleteitems)

                    setNegativeButton(R.string.alert_button_cancel) { _, _ ->

                        completionBlock?.invoke(false)
                    }
                    setPositiveButton(R.string.alert_button_delete) { _, _ ->

                        // Remove networkController and systems from the project.
                        items.forEach { wrapper ->

                            if (wrapper is DeviceWrapper) {

                                viewModel.projectDocument.value?.project?.let {
                                    if (it.networkController === wrapper.device) {
                                        it.networkController = null
                                    }
                                }
                            }
                            else if (wrapper is SystemWrapper) {

                                viewModel.projectDocument.value?.project?.let {

                                    // Each pass reassigns systems, so later wrappers are filtered
                                    // against the array left by earlier ones.
                                    it.systems = it.systems.filter { it !== wrapper.system }.toTypedArray()
                                }
                            }
                        }

                        refreshData()

                        completionBlock?.invoke(true)
                    }

                    create().show()
                }
            }
            ClickableItem.Operation.CLICK, ClickableItem.Operation.INFO,  ClickableItem.Operation.SHARE, ClickableItem.Operation.REFRESH -> { }
        }
    }

    /**
     * Hook called from refreshConnectionState on the UI thread every time the connection text is
     * refreshed.
     */
    internal fun connectionStateRefreshed() {
    }
}

/**
 * Shows an error dialog whose message depends on the error and on isSnapshot. UNSUPPORTED_VERSION
 * gets a version message and every other error gets a general open-failure message, each in a
 * snapshot or a project form. onOK runs only when OK is pressed.
 */
fun NavigationFragment.showDocumentOpenFailure(
    error: ProjectDocumentError,
    isSnapshot: Boolean,
    onOK: () -> Unit
) {
    val messageRes = when (error) {
        ProjectDocumentError.UNSUPPORTED_VERSION -> {
            if (isSnapshot) R.string.alert_message_snapshotversion else R.string.alert_message_projectversion
        }
        else -> {
            if (isSnapshot) R.string.alert_message_snapshotopenfailure else R.string.alert_message_projectopenfailure
        }
    }
    AlertDialog.Builder(requireContext())
        .setTitle(R.string.alert_title_error)
        .setMessage(messageRes)
        .setPositiveButton(R.string.alert_button_ok) { _, _ ->
            onOK()
        }
        .create()
        .show()
}
