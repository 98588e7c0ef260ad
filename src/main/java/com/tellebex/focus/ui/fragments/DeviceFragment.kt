/*
 * Shows one device's live values as a table of preferences and keeps them current by polling. When
 * the fragment first opens, it reads all of the device's holding registers once behind a progress
 * dialog. Once that read completes, `_navigationReady` turns true, which fills the sections and
 * starts a 5-second timer. Each tick reads the monitored holding registers, the device's input
 * registers and those of any extra polled device, then refreshes menu visibility, the header and
 * the rows on the UI thread. Polling and the connector-state observer are stopped in `onPause` and
 * restarted in `onResume`. Override rows open an override screen chosen by element type, reached
 * by rewriting one navigation destination.
 */
package com.tellebex.focus.ui.fragments

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.findNavController
import androidx.preference.EditTextPreference
import androidx.preference.Preference

import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.devices.DeviceVisualiser
import com.tellebex.focus.devices.DeviceVisualiserDelegate
import com.tellebex.focus.devices.nc.NCAlertsConfig
import com.tellebex.focus.focus.BLRDevice
import com.tellebex.focus.focus.BRTUDevice
import com.tellebex.focus.focus.Connector
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.HUMDevice
import com.tellebex.focus.focus.NCDevice
import com.tellebex.focus.focus.RTUDevice
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.focus.VAVDevice
import com.tellebex.focus.singletons.ProjectManager
import com.tellebex.focus.table.Element
import com.tellebex.focus.table.TableFragment
import com.tellebex.focus.ui.activities.MainActivity
import com.tellebex.focus.ui.fragments.overrides.BasicOver100OverrideFragment
import com.tellebex.focus.ui.fragments.overrides.BasicOver100VFDOverrideFragment
import com.tellebex.focus.ui.fragments.overrides.BasicOverrideFragment
import com.tellebex.focus.ui.fragments.overrides.CompressorBitOverrideFragment
import com.tellebex.focus.ui.fragments.overrides.CoolingOff12OverrideFragment
import com.tellebex.focus.ui.fragments.overrides.DivertingValveOverrideFragment
import com.tellebex.focus.ui.fragments.overrides.FCUFanOverrideFragment
import com.tellebex.focus.ui.fragments.overrides.FCUSystemOverrideFragment
import com.tellebex.focus.ui.fragments.overrides.HYDCompressorOldOverrideFragment
import com.tellebex.focus.ui.fragments.overrides.HYDCompressorOverrideFragment
import com.tellebex.focus.ui.fragments.overrides.OutputOverrideFragment
import com.tellebex.focus.ui.fragments.overrides.Over100IOutputOverrideFragment
import com.tellebex.focus.ui.fragments.overrides.Over100OutputOverrideFragment
import com.tellebex.focus.ui.fragments.overrides.ScheduleDeviceOverrideFragment
import com.tellebex.focus.ui.fragments.overrides.SwitchOver100OverrideFragment
import com.tellebex.focus.ui.fragments.overrides.SwitchOverrideFragment
import com.tellebex.focus.ui.fragments.overrides.SwitchTriStateOffOnAuto255OverrideFragment
import com.tellebex.focus.ui.fragments.overrides.SwitchTriStateOffOnAutoOverrideFragment
import com.tellebex.focus.ui.fragments.overrides.SwitchTriStateOverrideFragment
import com.tellebex.focus.ui.fragments.overrides.SystemOverrideFragment
import com.tellebex.focus.ui.fragments.overrides.WeeklyRoutinesStatusOverrideFragment
import com.tellebex.focus.utilities.BasicOver100OverrideElement
import com.tellebex.focus.utilities.BasicOver100VFDOverrideElement
import com.tellebex.focus.utilities.BasicOverrideElement
import com.tellebex.focus.utilities.CompressorBitOverrideElement
import com.tellebex.focus.utilities.CoolingOff12OverrideElement
import com.tellebex.focus.utilities.DivertingValveOverrideElement
import com.tellebex.focus.utilities.FCUFanOverrideElement
import com.tellebex.focus.utilities.FCUSystemOverrideElement
import com.tellebex.focus.utilities.HYDCompressorOldOverrideElement
import com.tellebex.focus.utilities.HYDCompressorOverrideElement
import com.tellebex.focus.utilities.NameInputSignedElement
import com.tellebex.focus.utilities.NameInputStringElement
import com.tellebex.focus.utilities.OutputOverrideElement
import com.tellebex.focus.utilities.Over100IOutputOverrideElement
import com.tellebex.focus.utilities.Over100OutputOverrideElement
import com.tellebex.focus.utilities.OverrideElement
import com.tellebex.focus.utilities.ScheduleDeviceOverrideElement
import com.tellebex.focus.utilities.SignedElement
import com.tellebex.focus.utilities.SwitchOver100OverrideElement
import com.tellebex.focus.utilities.SwitchOverrideElement
import com.tellebex.focus.utilities.SwitchTriStateOffOnAuto255OverrideElement
import com.tellebex.focus.utilities.SwitchTriStateOffOnAutoOverrideElement
import com.tellebex.focus.utilities.SwitchTriStateOverrideElement
import com.tellebex.focus.utilities.SystemOverrideElement
import com.tellebex.focus.utilities.ValueWrapper
import com.tellebex.focus.utilities.WeeklyRoutinesStatusOverrideElement
import com.tellebex.focus.utilities.safeNavigate
import com.tellebex.fusion.dispatch.DispatchGroup
import com.tellebex.fusion.dispatch.DispatchQueue
import com.tellebex.fusion.dispatch.DispatchSemaphore
import com.tellebex.fusion.dispatch.DispatchTime
import com.tellebex.fusion.dispatch.DispatchTimeoutResult
import com.tellebex.fusion.dispatch.wait
import com.tellebex.fusion.foundation.Date
import com.tellebex.fusion.foundation.Notification
import com.tellebex.fusion.foundation.NotificationCenter

import java.util.Timer
import java.util.TimerTask

import kotlin.reflect.KClass

/**
 * Acts as the table screen for a device and as the delegate its visualiser calls back, for example
 * to open the setpoints page.
 */
class DeviceFragment : TableFragment(), DeviceVisualiserDelegate {
    /**
     * Backing field for `_device`; only the `_device` setter assigns it, so a non-null value
     * always has a matching `deviceVisualiser`.
     */
    private var device: Device? = null
    private var deviceVisualiser: DeviceVisualiser? = null
    /**
     * Extra devices whose input registers are read on every poll. It stays empty unless the device
     * is a BRTU or RTU whose system has a HUM slave.
     */
    private var polledDevices: Array<Device> = arrayOf()
    /**
     * Both this and `refreshTimerThread` are null whenever polling is stopped; `startTimer` treats
     * a null `refreshTimer` as "not running".
     */
    private var refreshTimer: TimerTask? = null
    private var refreshTimerThread: Timer? = null
    /**
     * Count of 1, so at most one poll cycle is in flight. `timerFired` takes it without waiting
     * and skips the tick if the last cycle has not released it yet.
     */
    internal var timerSemaphore = DispatchSemaphore(1)
    /**
     * Background queue where a poll cycle blocks until all its reads finish, so neither the timer
     * thread nor the UI thread waits.
     */
    private val waitQueue = DispatchQueue("DeviceFragmentWaitQueue")
    /**
     * Becomes true only after the first full register read succeeds, or when the connector is
     * offline. Until then `initializeSections` leaves the table empty and no polling runs.
     */
    private var navigationReady = false
    /**
     * Menu items kept from `onCreateOptionsMenu` so that `refreshData` can show or hide them as
     * the connection and device change; they are null until the menu is built.
     */
    private var transferLocalTimeMenuItem: MenuItem? = null
    private var disableAllOverridesMenuItem: MenuItem? = null
    private var clearTimersMenuItem: MenuItem? = null
    private var winkMenuItem: MenuItem? = null
    private var sendAlertsMenuItem: MenuItem? = null
    private var resetControllerMenuItem: MenuItem? = null

    /**
     * Setting null does nothing. For a BRTU or RTU, the first HUM slave of its system becomes the
     * polled device. If there is no such slave, `polledDevices` is left as it was.
     */
    private var _device: Device?
        get() = device
        set(value) {
            if (value != null) {
                if (value is BRTUDevice || value is RTUDevice) {
                    ProjectManager.systemForDevice(value)?.let {
                        it.slaveDevices.firstOrNull { d -> d is HUMDevice }?.let { d -> polledDevices = arrayOf(d) }
                    }
                }
                // Built after `polledDevices` is settled so the visualiser gets the extra device,
                // and before `device` is stored, so a non-null `device` never lacks a visualiser.
                deviceVisualiser = DeviceVisualiser.fromDevice(value, polledDevices, this)
                device = value
            }
        }

    /**
     * Stops the timer only on a change to false. Setting true always calls `startTimer` (a no-op
     * if it is already running) and `timerFired`. Because the timer's first run also has zero
     * delay, the two calls can overlap; the semaphore makes the later one return at once.
     */
    private var _navigationReady: Boolean
        get() = navigationReady
        set(value) {
            if (navigationReady != value) {
                navigationReady = value
                if (!value) {
                    stopTimer()
                }
            }
            if (value) {
                startTimer()
                // Runs one read cycle even in read-only mode, where `startTimer` does nothing, so
                // read-only screens still show fresh values once.
                timerFired()
            }
        }

    override fun initializeWrappers() {
        super.initializeWrappers()

        val args = arguments?.let { DeviceFragmentArgs.fromBundle(it) }
        // Address 0 is used when there are no arguments. If no device is found at the address, the
        // fragment keeps an empty table and no dialog is shown.
        val deviceAddress = args?.deviceAddress ?: 0
        args?.let { isReadOnly = it.isReadOnly }

        ProjectManager.deviceAtAddress(deviceAddress)?.let { d ->
            _device = d

            // First opening: set the title, show a progress dialog and read every register before
            // showing anything. When already ready, as when the view is rebuilt, the sections are
            // reloaded straight away.
            if (!navigationReady) {
                (requireActivity() as AppCompatActivity?)?.supportActionBar?.let {
                    it.title = d.name
                }

                val progressDialogBuilder = AlertDialog.Builder(requireContext())
                progressDialogBuilder.setTitle(R.string.alert_title_openingdevice)
                val progressBar = ProgressBar(requireContext())
                progressDialogBuilder.setView(progressBar)
                val progressDialog = progressDialogBuilder.create()
                progressDialog.show()

                // The callback may arrive off the main thread, so every UI step is posted with
                // `runOnUiThread`. A failed read closes the dialog and leaves the screen.
                refreshDevice(ConnectorManager.defaultConnector, d) { success ->
                    if (!success) {
                        activity?.runOnUiThread {
                            progressDialog.dismiss()
                            findNavController().popBackStack()
                        }
                    } else {
                        // Set on the callback's thread before the UI is rebuilt. This starts
                        // polling, and `initializeSections` will then fill the table when
                        // `reloadSections` runs.
                        _navigationReady = true

                        activity?.runOnUiThread {
                            progressDialog.dismiss()
                            reloadSections()
                            sectionsInitialized()
                        }
                    }
                }
            } else {
                reloadSections()
                sectionsInitialized()
            }
        }
    }

    override fun initializeSections() {
        super.initializeSections()

        // Before the first read finishes there is nothing valid to show, so the table and header
        // stay as the base class made them.
        if (!navigationReady) return

        // Replaces the sections with the visualiser's list rather than appending, so reloading
        // never duplicates rows.
        deviceVisualiser?.let {
            sections.clear()
            sections.addAll(it.sections)
        }
        // With no visualiser, layout id 0 is passed.
        setHeaderLayout(deviceVisualiser?.layoutResId ?: 0, deviceVisualiser)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // All items start as the menu resource defines them; `refreshData` later sets their
        // visibility from the connection and device type.
        inflater.inflate(R.menu.device_menu, menu)

        transferLocalTimeMenuItem = menu.findItem(R.id.action_transfer_local_time)
        disableAllOverridesMenuItem = menu.findItem(R.id.action_disable_all_overrides)
        clearTimersMenuItem = menu.findItem(R.id.action_clear_timers)
        winkMenuItem = menu.findItem(R.id.action_wink)
        sendAlertsMenuItem = menu.findItem(R.id.action_send_alerts)
        resetControllerMenuItem = menu.findItem(R.id.action_reset_controller)

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_configuration -> {
                // The accessor is told before navigating. The `!!` relies on `_device` having been
                // set, which happens only when the address matched a device.
                DeviceAccessor.fromDevice(_device!!).willDisplayConfig()

                val directions = DeviceFragmentDirections.actionDeviceFragmentToDeviceConfigFragment(_device!!.address, isReadOnly)
                ((activity as? MainActivity))?.hideBottomToolbar()
                findNavController().safeNavigate(directions)
                return true
            }

            R.id.action_clear_timers -> {
                val directions = DeviceFragmentDirections.actionDeviceFragmentToBLRClearTimersFragment(_device!!.address)
                ((activity as? MainActivity))?.hideBottomToolbar()
                findNavController().safeNavigate(directions)
                return true
            }

            R.id.action_transfer_local_time -> {
                // `setDate` reports success as a Boolean right away, so the error alert is shown
                // at once when it returns false.
                if (!DeviceAccessor.fromDevice(_device!!).setDate(ConnectorManager.defaultConnector, Date())) {
                    AlertDialog.Builder(requireContext())
                            .setTitle(R.string.alert_title_error)
                            .setMessage(R.string.alert_message_communicationfailure)
                            .setPositiveButton(R.string.alert_button_ok, null)
                            .create().show()
                }
                return true
            }

            R.id.action_disable_all_overrides -> {
                // Clears overrides through the visualiser, then redraws the visible rows so their
                // summaries drop the override values.
                deviceVisualiser?.disableAllOverrides()
                reloadCurrentElements()
                return true
            }

            R.id.action_wink -> {
                _device?.let {
                    // The local register is set to 1 first, then only that one register is
                    // written; the trailing `false` is passed through unchanged.
                    it.setHoldingRegister("WinkCommand", SignedRegisterValue(1))
                    it.writeHoldingRegisters(ConnectorManager.defaultConnector, arrayOf("WinkCommand"), false) { e ->
                        if (e != null) {
                            AlertDialog.Builder(requireContext())
                                    .setTitle(R.string.alert_title_error)
                                    .setMessage(R.string.alert_message_communicationfailure)
                                    .setPositiveButton(R.string.alert_button_ok, null)
                                    .create().show()
                        }
                    }
                }
                return true
            }

            R.id.action_send_alerts -> {
                // Works only when the graph already holds a `deviceConfigCategoryFragment` node.
                // That node is swapped for one that builds `NCAlertsConfig` under the same id, so
                // navigating to the id opens the alerts screen.
                findNavController().graph.findNode(R.id.deviceConfigCategoryFragment)?.let {
                    findNavController().graph.remove(it)
                    val navigator = findNavController().navigatorProvider.getNavigator(FragmentNavigator::class.java)
                    val destination = navigator.createDestination().also {
                        it.className = NCAlertsConfig::class.java.name
                        it.id = R.id.deviceConfigCategoryFragment
                    }
                    findNavController().graph.addDestination(destination)

                    val bundle = Bundle().also {
                        it.putString("title", getString(R.string.nc_alerts))
                        it.putInt("deviceAddress", _device!!.address)
                        // Opened as read-only with `sendAlertsMode` set, whatever this fragment's
                        // own `isReadOnly` is.
                        it.putBoolean("isReadOnly", true)
                        it.putBoolean("sendAlertsMode", true)
                    }
                    findNavController().safeNavigate(R.id.deviceConfigCategoryFragment, bundle)
                }
                return true
            }

            R.id.action_reset_controller -> {
                // Resetting needs confirmation. Only the positive button sets `Reset` to 1 and
                // writes that single register.
                AlertDialog.Builder(requireContext())
                        .setTitle(R.string.alert_title_reset)
                        .setMessage(R.string.alert_message_reset)
                        .setNegativeButton(R.string.alert_button_cancel, null)
                        .setPositiveButton(R.string.alert_button_reset) { _, _ ->
                            _device?.let {
                                it.setHoldingRegister("Reset", SignedRegisterValue(1))
                                it.writeHoldingRegisters(ConnectorManager.defaultConnector, arrayOf("Reset"), false) { e ->
                                    if (e != null) {
                                        AlertDialog.Builder(requireContext())
                                                .setTitle(R.string.alert_title_error)
                                                .setMessage(R.string.alert_message_communicationfailure)
                                                .setPositiveButton(R.string.alert_button_ok, null)
                                                .create().show()
                                    }
                                }
                            }
                        }
                        .create().show()
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Shows the bottom toolbar that `refreshConnectionState` writes the state text into; the
        // configuration and clear-timers actions hide it before they navigate.
        super.onViewCreated(view, savedInstanceState)

        (activity as? MainActivity)?.showBottomToolbar()
    }

    override fun onPause() {
        super.onPause()

        // Polling stops only if it could have started. The observer is removed too, so no state
        // updates arrive while paused.
        if (navigationReady) {
            stopTimer()
        }
        removeStateChangedObserver()
    }

    override fun onResume() {
        super.onResume()

        // Connector changes made while paused were missed, so the toolbar text is refreshed before
        // observing resumes.
        refreshConnectionState()
        addStateChangedObserver()
        if (navigationReady) {
            startTimer()
        }
    }

    /**
     * Synchronized on the fragment so start and stop, called from lifecycle and completion
     * threads, cannot interleave. Read-only screens never poll.
     */
    @Synchronized
    fun startTimer() {
        if (!isReadOnly && refreshTimer == null) {
            val timer = Timer()
            val timerTask = object : TimerTask() {
                override fun run() {
                    timerFired()
                }
            }

            // The first run has no delay and later runs start every 5000 ms. Each run only calls
            // `timerFired`, which skips a tick while a previous cycle is still busy.
            timer.scheduleAtFixedRate(timerTask, 0, 5000)
            refreshTimer = timerTask
            refreshTimerThread = timer
        }
    }

    @Synchronized
    fun stopTimer() {
        // The same read-only guard as `startTimer`; cancelling the `Timer` also ends its
        // background thread.
        if (!isReadOnly && refreshTimer != null) {
            refreshTimer?.cancel()
            refreshTimer = null
            refreshTimerThread?.cancel()
            refreshTimerThread = null
        }
    }

    private fun timerFired() {
        // A zero timeout makes this a try: if the last cycle still holds the semaphore, this tick
        // is dropped rather than queued.
        if (timerSemaphore.wait(DispatchTime.now()) != DispatchTimeoutResult.SUCCESS) return

        // Counts outstanding reads: one for the monitored holding registers when there is a
        // visualiser, one for the device's input registers and one per polled device. Errors are
        // ignored and every callback just leaves.
        val group = DispatchGroup()

        deviceVisualiser?.let { vis ->
            group.enter()

            // Only the registers the visualiser monitors are read and copied into the device's
            // local values, not the full set read on opening.
            _device?.readHoldingRegistersAndUpdateLocalValues(ConnectorManager.defaultConnector, vis.monitoredHoldingRegisters.toTypedArray()) { e ->
                group.leave()
            }
        }

        group.enter()
        _device?.readInputRegisters(ConnectorManager.defaultConnector) { e ->
            group.leave()
        }

        polledDevices.forEach {
            group.enter()
            it.readInputRegisters(ConnectorManager.defaultConnector) { e ->
                group.leave()
            }
        }

        // The blocking wait runs on `waitQueue`. The semaphore is released before the UI refresh
        // is posted, so the next tick can start even if the UI is slow.
        waitQueue.async {
            group.wait()

            timerSemaphore.signal()
            activity?.runOnUiThread {
                refreshData()
            }
        }
    }

    private fun addStateChangedObserver() {
        // Listens only to notifications posted by the default connector; each one refreshes the
        // toolbar state text.
        NotificationCenter.default.addObserver(this, this::stateChangedNotification, Notification.Name("ConnectorStateChangedNotification"), ConnectorManager.defaultConnector)
    }

    private fun removeStateChangedObserver() {
        // A null sender removes this fragment's observation of that name from any sender, matching
        // the one added in `addStateChangedObserver`.
        NotificationCenter.default.removeObserver(this, Notification.Name("ConnectorStateChangedNotification"), null)
    }

    internal fun stateChangedNotification(notification: Notification) {
        refreshConnectionState()
    }

    private fun refreshConnectionState() {
        // In read-only mode the label says read-only whatever the connector state is. Otherwise
        // the `when` covers all four connector states.
        val string = if (isReadOnly) getString(R.string.state_readonly) else {
            when (ConnectorManager.defaultConnector.state) {
                Connector.State.OFFLINE -> getString(R.string.state_offline)
                Connector.State.CONNECTED -> getString(R.string.state_connected)
                Connector.State.CONNECTING -> getString(R.string.state_connecting)
                Connector.State.DISCONNECTING -> getString(R.string.state_disconnecting)
            }
        }

        // Notifications can arrive after the fragment has detached, so the update is posted only
        // while an activity is attached.
        if (activity != null) {
            activity?.runOnUiThread {
                connectionStateRefreshed()
                (activity as? MainActivity)?.setBottomToolbarText(string)
            }
        }
    }

    internal fun refreshData() {
        // Every action except configuration needs a connection. For example, offline hides all six
        // stored items, and a VAV device below hardware version 0x1e never shows wink.
        val online = ConnectorManager.defaultConnector.isOnline

        transferLocalTimeMenuItem?.isVisible = online && _device?.hasRealTimeClock == true
        disableAllOverridesMenuItem?.isVisible = online
        clearTimersMenuItem?.isVisible = online && _device is BLRDevice
        winkMenuItem?.isVisible = online && _device is VAVDevice && (_device as VAVDevice).hardwareVersion >= 0x1e
        // Send alerts appears only for an NC device with software version 730 or higher.
        sendAlertsMenuItem?.isVisible = online && _device is NCDevice && (_device as NCDevice).softwareVersion >= 730
        resetControllerMenuItem?.isVisible = online

        // The header gets the polled devices as well, so a HUM slave's values can appear beside
        // the RTU's.
        refreshHeader(_device, polledDevices)

        deviceVisualiser?.refreshData()

        // Rows are refreshed in place through `refreshPreference` rather than rebuilt.
        reloadCurrentElements(true)
    }

    override fun createPreferenceForElement(e: Element, context: ContextThemeWrapper?): Preference? {
        // Maps each element type to a preference; types not handled here fall through to the base
        // class. Signed elements are display-only text, not selectable.
        if (e is SignedElement) {
            val pref = EditTextPreference(context).also { pref ->
                pref.icon = e.icon
                pref.title = e.text
                pref.summary = e.binding?.formattedStringValue ?: ""
                pref.isSelectable = false
            }
            return pref
        } else if (e is NameInputSignedElement) {
            // The name is both the title and the edit text. On change, the binding, the title,
            // `onUpdated` and `elementUpdated` are updated in that order, and returning true lets
            // the preference keep the new text.
            val pref = EditTextPreference(context).also { pref ->
                pref.icon = e.icon
                pref.title = e.nameBinding?.stringValue ?: ""
                pref.summary = e.binding?.formattedStringValue ?: ""
                pref.text = e.nameBinding?.stringValue ?: ""
                pref.dialogTitle = e.nameBinding?.stringValue ?: ""
                pref.setOnPreferenceChangeListener { p, newValue ->
                    (newValue as? String)?.let {
                        e.nameBinding?.stringValue = it
                        p.title = it
                        e.onUpdated?.invoke()
                        elementUpdated(e.uuid)
                    }
                    true
                }
            }
            return pref
        } else if (e is NameInputStringElement) {
            // Same as the signed-name row, except the summary is the binding's plain string, not a
            // formatted value.
            val pref = EditTextPreference(context).also { pref ->
                pref.icon = e.icon
                pref.title = e.nameBinding?.stringValue ?: ""
                pref.summary = e.binding?.stringValue ?: ""
                pref.text = e.nameBinding?.stringValue ?: ""
                pref.dialogTitle = e.nameBinding?.stringValue ?: ""
                pref.setOnPreferenceChangeListener { p, newValue ->
                    (newValue as? String)?.let {
                        e.nameBinding?.stringValue = it
                        p.title = it
                        e.onUpdated?.invoke()
                        elementUpdated(e.uuid)
                    }
                    true
                }
            }
            return pref
        } else if (e is NetworkControllerInputElement) {
            val pref = Preference(context).also { pref ->
                pref.icon = e.icon
                pref.title = e.text
                pref.summary = e.binding?.stringValue ?: ""
                pref.setOnPreferenceClickListener {
                    // Each click adds a `NetworkControllerInputFragment` destination under a fixed
                    // id and then navigates to it. The MAC address is wrapped in `ValueWrapper` so
                    // it can travel as a parcelable. NC id entry and relinquish are turned off.
                    val navigator = findNavController().navigatorProvider.getNavigator(FragmentNavigator::class.java)
                    val destination = navigator.createDestination().also {
                        it.className = NetworkControllerInputFragment::class.java.name
                        it.id = R.id.networkcontrollerinput_fragment
                    }
                    findNavController().graph.addDestination(destination)
                    val bundle = Bundle().also {
                        it.putParcelable("value", ValueWrapper(e.binding!!.macAddressValue))
                        it.putBoolean("isReadOnly", isReadOnly)
                        it.putString("title", getString(R.string.cloudstatus_title))
                        it.putString("projectKey", ProjectManager.projectKey)
                        it.putBoolean("allowNCIDEntry", false)
                        it.putBoolean("allowRelinquish", false)
                    }
                    findNavController().safeNavigate(R.id.networkcontrollerinput_fragment, bundle)
                    true
                }
            }
            return pref
        } else if (e is OverrideElement) {
            val pref = Preference(context).also { pref ->
                pref.icon = e.icon
                pref.title = e.text
                // A disabled override shows an empty summary, so only active overrides display
                // their value.
                pref.summary = if (e.enabled) e.formattedStringValue else ""

                // Filled by the `when` below. `register` is the override register and
                // `valueRegister` the one holding the value; they differ only for the Basic,
                // Output and Switch elements. `overrideRegisters` lists extra registers the
                // override screen needs.
                var cl: KClass<out Any>? = null
                var register = ""
                var valueRegister = ""
                var overrideRegisters = arrayOf<String>()
                var userInfoValue: Int? = null

                // Branches are tested in order and the first type that matches decides. An element
                // matching none leaves `cl` null and gets no click listener.
                when (e) {
                    is BasicOver100OverrideElement -> {
                        cl = BasicOver100OverrideFragment::class
                        register = e.registerName
                        valueRegister = e.registerName
                    }
                    is BasicOver100VFDOverrideElement -> {
                        cl = BasicOver100VFDOverrideFragment::class
                        register = e.registerName
                        valueRegister = e.registerName
                        overrideRegisters = arrayOf(e.bypassDirectionRegisterName, e.bypassRangeRegisterName)
                    }
                    is BasicOverrideElement -> {
                        cl = BasicOverrideFragment::class
                        register = e.registerName
                        valueRegister = e.valueRegisterName
                    }
                    is CompressorBitOverrideElement -> {
                        cl = CompressorBitOverrideFragment::class
                        register = e.registerName
                        valueRegister = e.registerName
                    }
                    is CoolingOff12OverrideElement -> {
                        cl = CoolingOff12OverrideFragment::class
                        register = e.registerName
                        valueRegister = e.registerName
                        overrideRegisters = arrayOf(e.stagesRegisterName)
                    }
                    is DivertingValveOverrideElement -> {
                        cl = DivertingValveOverrideFragment::class
                        register = e.registerName
                        valueRegister = e.registerName
                    }
                    is HYDCompressorOldOverrideElement -> {
                        cl = HYDCompressorOldOverrideFragment::class
                        register = e.registerName
                        valueRegister = e.registerName
                    }
                    is HYDCompressorOverrideElement -> {
                        cl = HYDCompressorOverrideFragment::class
                        register = e.registerName
                        valueRegister = e.registerName
                    }
                    is OutputOverrideElement -> {
                        cl = OutputOverrideFragment::class
                        register = e.registerName
                        valueRegister = e.valueRegisterName
                        overrideRegisters = arrayOf(e.outPropBandRegisterName)
                    }
                    is Over100OutputOverrideElement -> {
                        cl = Over100OutputOverrideFragment::class
                        register = e.registerName
                        valueRegister = e.registerName
                        overrideRegisters = arrayOf(e.outPropBandRegisterName)
                    }
                    is Over100IOutputOverrideElement -> {
                        cl = Over100IOutputOverrideFragment::class
                        register = e.registerName
                        valueRegister = e.registerName
                        overrideRegisters = arrayOf(e.outPropBandRegisterName)
                    }
                    is ScheduleDeviceOverrideElement -> {
                        cl = ScheduleDeviceOverrideFragment::class
                        register = e.registerName
                        valueRegister = e.registerName
                    }
                    is SwitchOver100OverrideElement -> {
                        cl = SwitchOver100OverrideFragment::class
                        register = e.registerName
                        valueRegister = e.registerName
                    }
                    is SwitchOverrideElement -> {
                        cl = SwitchOverrideFragment::class
                        register = e.registerName
                        valueRegister = e.valueRegisterName
                    }
                    is SwitchTriStateOffOnAuto255OverrideElement -> {
                        cl = SwitchTriStateOffOnAuto255OverrideFragment::class
                        register = e.registerName
                        valueRegister = e.registerName
                    }
                    is SwitchTriStateOffOnAutoOverrideElement -> {
                        cl = SwitchTriStateOffOnAutoOverrideFragment::class
                        register = e.registerName
                        valueRegister = e.registerName
                    }
                    is SwitchTriStateOverrideElement -> {
                        cl = SwitchTriStateOverrideFragment::class
                        register = e.registerName
                        valueRegister = e.registerName
                    }
                    is WeeklyRoutinesStatusOverrideElement -> {
                        cl = WeeklyRoutinesStatusOverrideFragment::class
                        register = e.registerName
                        valueRegister = e.registerName
                        // Only weekly routines pass `userInfo`, carrying which routine the screen
                        // acts on.
                        userInfoValue = e.routineIdentifier
                    }
                    is SystemOverrideElement -> {
                        cl = SystemOverrideFragment::class
                        register = e.registerName
                        valueRegister = e.registerName
                    }
                    is FCUSystemOverrideElement -> {
                        cl = FCUSystemOverrideFragment::class
                        register = e.registerName
                        valueRegister = e.registerName
                    }
                    is FCUFanOverrideElement -> {
                        cl = FCUFanOverrideFragment::class
                        register = e.registerName
                        valueRegister = e.registerName
                    }
                }

                cl?.let { iCl ->
                    pref.setOnPreferenceClickListener {
                        // Works only when the graph already holds a `deviceOverrideFragment` node.
                        // Its class is replaced with the chosen fragment under the same id, so one
                        // id serves every override screen.
                        findNavController().graph.findNode(R.id.deviceOverrideFragment)?.let {
                            findNavController().graph.remove(it)
                            val navigator = findNavController().navigatorProvider.getNavigator(FragmentNavigator::class.java)
                            val destination = navigator.createDestination().also {
                                it.className = iCl.java.name
                                it.id = R.id.deviceOverrideFragment
                            }
                            findNavController().graph.addDestination(destination)
                            val bundle = Bundle().also {
                                userInfoValue?.let { value -> it.putInt("userInfo", value) }
                                it.putString("title", e.text)
                                it.putInt("deviceAddress", _device!!.address)
                                it.putString("register", register)
                                it.putString("valueRegister", valueRegister)
                                // Always passed, as an empty array when the element type adds no
                                // extra registers.
                                it.putStringArray("overrideRegisters", overrideRegisters)
                            }
                            findNavController().safeNavigate(R.id.deviceOverrideFragment, bundle)
                        }
                        true
                    }
                }
            }
            return pref
        }


        return super.createPreferenceForElement(e, context)
    }

    override fun refreshPreference(p: Preference, e: Element) {
        // Updates an existing row's text without rebuilding it. A signed element updates only when
        // its preference really is an `EditTextPreference`.
        if (e is SignedElement) {
            if (p is EditTextPreference) {
                p.summary = e.binding?.formattedStringValue ?: ""
            }
        } else if (e is NameInputSignedElement) {
            p.title = e.nameBinding?.stringValue ?: ""
            p.summary = e.binding?.formattedStringValue ?: ""
        } else if (e is NameInputStringElement) {
            p.title = e.nameBinding?.stringValue ?: ""
            p.summary = e.binding?.stringValue ?: ""
        } else if (e is NetworkControllerInputElement) {
            p.summary = e.binding?.stringValue ?: ""
        } else if (e is OverrideElement) {
            // The title is reset too, since an override element's text can change between polls.
            p.title = e.text
            p.summary = if (e.enabled) e.formattedStringValue else ""
        }
        // Always handed on to the base class after the type-specific update.
        super.refreshPreference(p, e)
    }

    //region DeviceVisualiserDelegate
    override fun displaySetpointsPage() {
        // Called by the visualiser. Nothing happens before a device is set. The setpoints
        // destination is added to the graph under a fixed id before navigating to it with the
        // device address.
        device?.let { d ->
            val navigator = findNavController().navigatorProvider.getNavigator(FragmentNavigator::class.java)
            val destination = navigator.createDestination().also {
                it.className = SetpointsFragment::class.java.name
                it.id = R.id.setpointsFragment
            }
            findNavController().graph.addDestination(destination)
            val bundle = Bundle().also {
                it.putInt("deviceAddress", d.address)
            }
            findNavController().safeNavigate(R.id.setpointsFragment, bundle)
        }
    }
    //endregion

    private fun connectionStateRefreshed() {

    }

    companion object {
        /**
         * When the connector is offline, nothing is read and the completion gets true, so the
         * screen opens with the values already held. Otherwise all holding registers are read; an
         * error gives false, and success refreshes the device and marks it as opened before true
         * is passed.
         */
        fun refreshDevice(connector: Connector, device: Device, completionBlock: ((Boolean) -> Unit)?) {
            var success = true
            if (connector.state != Connector.State.OFFLINE) {
                DeviceAccessor.fromDevice(device).readAllHoldingRegisters(connector) { e ->
                    if (e != null) {
                        success = false
                    } else {
                        device.refresh()
                        device.hasBeenOpened = true
                    }

                    completionBlock?.invoke(success)
                }
            } else {
                completionBlock?.invoke(success)
            }
        }
    }
}
