/*
 * Shows the devices of one system from the current project and keeps that list in step with the
 * hardware. The system is picked by an index from the navigation arguments. Devices can be added
 * online, by probing an address over the default connector, or offline, by picking a type and
 * hardware version. They can also be deleted singly or in groups. On each timer tick every
 * device's registers are read, and the rows and menu items are updated once all reads finish. The
 * GetList action writes a register on the master, waits, then reads its slave bitmap to remove
 * absent slaves and probe new ones. The shared state is `system`, `menu` and the inherited `items`
 * list, whose order (master first, then slaves) is the index scheme that `timerFired` relies on.
 */
package com.tellebex.focus.ui.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.focus.BRTUDevice
import com.tellebex.focus.focus.BRTUSDevice
import com.tellebex.focus.focus.BitRegisterValue
import com.tellebex.focus.focus.Connector
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.focus.System
import com.tellebex.focus.singletons.ProjectManager
import com.tellebex.focus.table.BackButtonHandling
import com.tellebex.focus.ui.activities.MainActivity
import com.tellebex.focus.ui.adapters.ClickableItem
import com.tellebex.focus.ui.adapters.NavigationAdapter
import com.tellebex.focus.utilities.safeNavigate
import com.tellebex.fusion.dispatch.DispatchGroup
import com.tellebex.fusion.dispatch.DispatchQueue
import com.tellebex.fusion.dispatch.DispatchTime
import com.tellebex.fusion.dispatch.DispatchTimeInterval
import com.tellebex.fusion.dispatch.wait
import com.tellebex.fusion.foundation.Notification
import com.tellebex.fusion.foundation.NotificationCenter
import kotlin.reflect.full.companionObject
import kotlin.reflect.full.companionObjectInstance
import kotlin.reflect.full.memberProperties

/**
 * Acts as the screen for one system. Every mutation reassigns `system.masterDevice` or replaces
 * the whole `slaveDevices` array rather than editing it in place, and then calls `refreshData` so
 * the list matches.
 */
class SystemFragment : NavigationFragment(), BackButtonHandling {
    /**
     * Time between writing GetList and reading SlaveList in `getList`. The cancel flag is only
     * checked once this delay has elapsed.
     */
    private val GETLIST_DELAY = DispatchTimeInterval.SECONDS(4)

    companion object {
        // Builds the "long name (short name)" label used in the offline type picker. For TST the
        // part in brackets is always "T1100", whatever `shortNameForType` would return.
        private fun verboseNameForType(type: Device.DeviceType): String {
            // TST devices are shown with the T1100 short name.
            val shorthandType: String = when (type) {
                Device.DeviceType.TST -> "T1100"
                else -> Device.shortNameForType(type.value)
            }

            return "${ Device.longNameForType(type.value) } (${ shorthandType })"
        }
    }

    /**
     * The group waits block, so they run on these queues rather than on the UI thread, where the
     * matching `leave` calls are posted. `waitQueue` waits for the whole tick and
     * `deviceWaitQueue` waits per device.
     */
    private val waitQueue = DispatchQueue("SystemFragmentWaitQueue")
    private val deviceWaitQueue = DispatchQueue("SystemFragmentDeviceWaitQueue")

    /**
     * Kept from `onCreateOptionsMenu` so `timerFired` can toggle item visibility later. It stays
     * null until the menu is inflated, and then the toggles do nothing.
     */
    var menu: Menu? = null

    /**
     * The system on screen, taken from the project in `onViewCreated`. It is null until then, and
     * every add, delete and poll step goes through `?.` on it.
     */
    var system: System? = null

    ////////////////////////////////////////
    /// override fun: Fragment Lifecycle ///
    ////////////////////////////////////////

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If no master exists yet, the user is asked whether to add a master (choice 0) or a slave
        // (choice 1). Once a master exists, the button always adds a slave directly.
        getView()?.findViewById<FloatingActionButton>(R.id.fab)!!.setOnClickListener {
            if (system?.masterDevice == null) {
                val builder = AlertDialog.Builder(requireContext())
                builder.setTitle(R.string.alert_title_whatdoyouwanttoadd1)
                builder.setItems(R.array.alert_items_whatdoyouwanttoadd_system) { _, which ->
                    when (which) {
                        0 -> addDevice(master = true)
                        1 -> addDevice()
                    }
                }

                builder.setNegativeButton(R.string.alert_button_cancel, null)
                builder.create().show()
            }
            else addDevice()
        }

        // Falls back to the first system when the fragment has no arguments.
        var index = 0

        arguments?.also {
            // SystemFragment receives index of system.
            val args = SystemFragmentArgs.fromBundle(it)
            index = args.systemIndex

            // Read-only mode changes the status text in `refreshConnectionState` and is passed on
            // to the device screen.
            isReadOnly = args.isReadOnly
        }

        // Assign the system at the given index.
        ProjectManager.project?.also { project ->
            system = project.systems[index]
            system?.also {
                (requireActivity() as AppCompatActivity).supportActionBar?.title = it.name
            }
            // The list is only filled and `navigationReady` only set when a project is loaded.
            // With no project the screen keeps its empty list.
            refreshData()
            navigationReady = true
        }
    }

    /**
     * Shows the current state at once, then listens for changes. The observer is only live between
     * `onResume` and `onPause`.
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
     * Keeps the menu reference before the super call so the timer can show or hide GetList and
     * VC2000 items.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.system_menu, menu)
        this.menu = menu

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            R.id.action_get_list -> {
                getList()
                true
            }
            // Passes this system's position in the project's systems list, so the target screen
            // can look the system up by index.
            R.id.action_assign_vc2000_addresses -> {
                system?.let { system ->
                    ProjectManager.project?.systems?.indexOf(system)?.let { index ->
                        val directions = SystemFragmentDirections.actionSystemFragmentToVc2000AddressesFragment(index)
                        findNavController().safeNavigate(directions)
                    }
                }

                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    //////////////////////////////////
    /// Connector State Observation ///
    //////////////////////////////////

    private fun addStateChangedObserver() {
        // Subscribes only to state-change notifications whose object is the default connector.
        // Each one leads to `refreshConnectionState`.
        NotificationCenter.default.addObserver(
            this,
            ::stateChangedNotification,
            Notification.Name("ConnectorStateChangedNotification"),
            ConnectorManager.defaultConnector
        )
    }

    private fun removeStateChangedObserver() {
        // Undoes the registration made in `onResume`, for the same notification name and with null
        // as the object.
        NotificationCenter.default.removeObserver(
            this,
            Notification.Name("ConnectorStateChangedNotification"),
            null
        )
    }

    // Refreshes the list of devices.
    fun refreshData() {
        // Rebuilds the list from scratch in the order master, then slaves in array order. For
        // example, a master at 1 and slaves [5, 9] give items [1, 5, 9], so slave 9 is position 2.
        // `timerFired` numbers devices the same way, so the two orders must match. The view must
        // exist when this runs.
        items.clear()

        system?.also { system ->
            system.masterDevice?.also { device ->
                items.add(DeviceWrapper(device))
            }

            system.slaveDevices.forEach { device ->
                items.add(DeviceWrapper(device))
            }
        }

        (view?.findViewById<RecyclerView>(R.id.recycler)!!.adapter as? NavigationAdapter)?.updateItems(items)
    }

    /**
     * Asks for an address and validates it. It then takes the online path, which probes the device
     * and checks its kind, or the offline path, which picks a type. The `master` flag decides the
     * title, the kind check and where the new device is stored.
     */
    private fun addDevice(master: Boolean = false) {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(if (master) R.string.alert_title_addmasterdevice else R.string.alert_title_addslavedevice)

        val input = EditText(context)
        // Only digits can be typed, so the text is parsed as an Int on OK.
        input.inputType = InputType.TYPE_CLASS_NUMBER
        input.setHint(R.string.alert_hint_address)
        input.requestFocus()
        builder.setView(input)

        builder.setNegativeButton(R.string.alert_button_cancel, null)
        builder.setPositiveButton(R.string.alert_button_ok) { _, _ ->
            val address = input.text.toString().toIntOrNull()?.takeIf { (1..0x7F).contains(it) }

            // Only 1 through 127 are accepted. "200" fails the range check, and an empty or
            // overlong entry makes `toIntOrNull` return null; both end in the invalid-value alert
            // of the `?: run` branch.
            address?.also { address ->
                ProjectManager.deviceAtAddress(address)?.also {
                    // An address already used anywhere in the project is rejected, and the dialog
                    // returns before any probing or picking.
                    val builder = AlertDialog.Builder(requireContext())
                    builder.setTitle(R.string.alert_title_error)
                    builder.setMessage(R.string.alert_message_devicealreadyexists)
                    builder.setPositiveButton(R.string.alert_button_ok, null)
                    builder.create().show()
                    return@setPositiveButton
                }

                // When online, the device is created by probing the address on the connector. Each
                // callback is moved to the UI thread before it touches dialogs or `system`.
                if (ConnectorManager.defaultConnector.isOnline) {
                    // Add device if we are online.
                    Device.createDevice(ConnectorManager.defaultConnector, address) { device, _ ->
                        requireActivity().runOnUiThread {
                            if (device != null) {
                                // The device's polled holding registers are read before it is
                                // accepted. A read error shows an alert and leaves the system
                                // unchanged.
                                device.readHoldingRegisters(
                                    ConnectorManager.defaultConnector,
                                    DeviceAccessor.fromDevice(device).holdingRegistersToPoll
                                ) { error ->
                                    requireActivity().runOnUiThread {
                                        if (error != null) {
                                            val builder = AlertDialog.Builder(requireContext())
                                            builder.setTitle(R.string.alert_title_error)
                                            builder.setMessage(R.string.alert_message_registerreadfailure)
                                            builder.setPositiveButton(
                                                R.string.alert_button_ok, null
                                            )
                                            builder.create().show()

                                            return@runOnUiThread
                                        }

                                        // The probed device must be of the kind requested. Asking
                                        // for a master at an address that answers as a slave, or
                                        // the reverse, is rejected.
                                        if (master != device.isMaster) {
                                            val builder = AlertDialog.Builder(requireContext())
                                            builder.setTitle(R.string.alert_title_error)
                                            builder.setMessage(R.string.alert_message_wrongdevicekind)
                                            builder.setPositiveButton(
                                                R.string.alert_button_ok, null
                                            )
                                            builder.create().show()

                                            return@runOnUiThread
                                        }

                                        // Updates the device from the registers just read before
                                        // it is stored and listed.
                                        device.refresh()

                                        // A new master replaces any existing one. A slave is
                                        // appended by building a new array (`it + device`) and
                                        // assigning it back.
                                        if (master) system?.masterDevice = device
                                        else system?.slaveDevices?.also {
                                            system?.slaveDevices = it + device
                                        }

                                        refreshData()
                                    }
                                }
                            } else {
                                // A null device from the probe means nothing usable answered at
                                // that address.
                                val builder = AlertDialog.Builder(requireContext())
                                builder.setTitle(R.string.alert_title_error)
                                builder.setMessage(R.string.alert_message_communicationfailure)
                                builder.setPositiveButton(R.string.alert_button_ok, null)
                                builder.create().show()
                            }
                        }
                    }

                    // Returns so the offline type picker below is not shown as well.
                    return@setPositiveButton
                }

                // We are not online.
                val builder = AlertDialog.Builder(requireContext())
                builder.setTitle(R.string.alert_title_whatdoyouwanttoadd2)

                // Offline, the user picks the type by hand, with master types and slave types in
                // separate lists. The order of each array must match the `when` indexes below, or
                // a label will create a different type.
                val items =
                    if (master)
                        arrayOf<String>() +
                            arrayOf(
                                verboseNameForType(Device.DeviceType.RTU),
                                verboseNameForType(Device.DeviceType.HP),
                                verboseNameForType(Device.DeviceType.MUA),
                                verboseNameForType(Device.DeviceType.HYD),
                            )
                    else
                        arrayOf<String>() +
                            arrayOf(
                                verboseNameForType(Device.DeviceType.VAV),
                                verboseNameForType(Device.DeviceType.TST),
                                verboseNameForType(Device.DeviceType.RTUS),
                                verboseNameForType(Device.DeviceType.HPS),
                                verboseNameForType(Device.DeviceType.HUM),
                                verboseNameForType(Device.DeviceType.BLR),
                                verboseNameForType(Device.DeviceType.WLC),
                                verboseNameForType(Device.DeviceType.CPT),
                                verboseNameForType(Device.DeviceType.FLX),
                                verboseNameForType(Device.DeviceType.CHL),
                                verboseNameForType(Device.DeviceType.FCU),
                            )

                // The tapped row index selects the type at that position. For a slave, row 1 gives
                // TST and row 10 gives FCU.
                builder.setItems(items) { _, which ->
                    if (master)
                        when (which) {
                            0 -> addOfflineDevice(master, address, Device.DeviceType.RTU.value)
                            1 -> addOfflineDevice(master, address, Device.DeviceType.HP.value)
                            2 -> addOfflineDevice(master, address, Device.DeviceType.MUA.value)
                            3 -> addOfflineDevice(master, address, Device.DeviceType.HYD.value)
                        }
                    else
                        when (which) {
                            0 -> addOfflineDevice(master, address, Device.DeviceType.VAV.value)
                            1 -> addOfflineDevice(master, address, Device.DeviceType.TST.value)
                            2 -> addOfflineDevice(master, address, Device.DeviceType.RTUS.value)
                            3 -> addOfflineDevice(master, address, Device.DeviceType.HPS.value)
                            4 -> addOfflineDevice(master, address, Device.DeviceType.HUM.value)
                            5 -> addOfflineDevice(master, address, Device.DeviceType.BLR.value)
                            6 -> addOfflineDevice(master, address, Device.DeviceType.WLC.value)
                            7 -> addOfflineDevice(master, address, Device.DeviceType.CPT.value)
                            8 -> addOfflineDevice(master, address, Device.DeviceType.FLX.value)
                            9  -> addOfflineDevice(master, address, Device.DeviceType.CHL.value)
                            10 -> addOfflineDevice(master, address, Device.DeviceType.FCU.value)
                        }
                }

                builder.setNegativeButton(R.string.alert_button_cancel, null)
                builder.create().show()
            } ?: run {
                val builder = AlertDialog.Builder(requireContext())
                builder.setTitle(R.string.alert_title_error)
                builder.setMessage(R.string.alert_message_invalidvalue)
                builder.setPositiveButton(R.string.alert_button_ok, null)
                builder.create().show()
            }
        }

        // The dialog is built explicitly so the soft input mode can be set before it is shown,
        // which brings up the keyboard for the address field.
        val dialog = builder.create()
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        dialog.show()
    }

    /**
     * Picks a hardware version for an offline device. It reads `knownHardwareVersions` from the
     * companion of the class for `type` by reflection and pairs each version with a type. If more
     * than one pair results the user chooses, with exactly one it is used directly, and otherwise
     * version 0 is used.
     */
    private fun addOfflineDevice(
        master: Boolean,
        address: Int,
        type: Int
    ) {
        // Look up the known hardware versions declared on the device class's companion.
        Device.classForType(type)?.also { deviceClass ->
            deviceClass.companionObject?.memberProperties?.find { it.name == "knownHardwareVersions" }?.also { property ->
                val versions = property.getter.call(deviceClass.companionObjectInstance) as Array<Int>
                // For RTU, BRTU versions are listed first, each paired with the BRTU type. If BRTU
                // knows [a] and RTU knows [b, c], the pairs are (a, BRTU), (b, RTU), (c, RTU),
                // giving three options. RTUS works the same way with BRTUS.
                val devices = if (type == Device.DeviceType.RTU.value) {
                    (BRTUDevice.knownHardwareVersions.map {
                        Pair(it, Device.DeviceType.BRTU.value)
                    } + versions.map {
                        Pair(it, type)
                    }).toTypedArray()
                } else if (type == Device.DeviceType.RTUS.value) {
                    (BRTUSDevice.knownHardwareVersions.map {
                        Pair(it, Device.DeviceType.BRTUS.value)
                    } + versions.map {
                        Pair(it, type)
                    }).toTypedArray()
                } else {
                    versions.map {
                        Pair(it, type)
                    }.toTypedArray()
                }

                // With several candidates a picker is shown, and `return` stops the version-0
                // fallback at the end.
                if (devices.count() > 1) {
                    val builder = AlertDialog.Builder(requireContext())
                    builder.setTitle(R.string.alert_title_whatdoyouwanttoadd3)

                    var options = arrayOf<String>()
                    devices.forEach {
                        // Each label comes from a temporary device created only to format the
                        // version text. That device is never added to the system.
                        options += Device.createDevice(address, type, 0, 0)?.textForHardwareVersion(it.first) ?: return@forEach
                    }

                    // The chosen pair supplies both version and type, so picking a BRTU version
                    // creates a BRTU device even though RTU was selected.
                    builder.setItems(options) { _, index ->
                        addOfflineDevice(master, address, devices[index].second, devices[index].first)
                    }

                    builder.setNegativeButton(R.string.alert_button_cancel, null)
                    builder.create().show()
                    return
                }

                // With exactly one candidate it is used without asking.
                devices.firstOrNull()?.also {
                    addOfflineDevice(master, address, type, it.first)
                    return
                }
            }
        }

        // Reached when no class exists for the type, its companion has no `knownHardwareVersions`,
        // or the list is empty.
        addOfflineDevice(master, address, type, 0)
    }

    /**
     * Creates the device without talking to the connector and stores it like the online path does:
     * master replaced, slave appended. A null result is reported by alert.
     */
    private fun addOfflineDevice(
        master: Boolean,
        address: Int,
        type: Int,
        hardwareVersion: Int
    ) {
        Device.createDevice(address, type, 0, hardwareVersion)?.also { device ->
            if (master) system?.masterDevice = device
            else system?.slaveDevices?.also {
                system?.slaveDevices = it + device
            }

            refreshData()
        } ?: run {
            val builder = AlertDialog.Builder(requireContext())
            builder.setTitle(R.string.alert_title_error)
            builder.setMessage(R.string.alert_message_devicecreationfailure)
            builder.setPositiveButton(R.string.alert_button_ok, null)
            builder.create().show()
        }
    }

    /**
     * Runs one polling pass. Each device gets an outer-group entry and an inner group covering two
     * parallel reads, holding and input registers. A waiter on `deviceWaitQueue` waits for both
     * reads, validates the device when online, updates its row, then leaves the outer group. After
     * every device has left, `timerProcessed` runs and the menu is updated.
     */
    override fun timerFired(timerProcessed: () -> Unit) {
        var devicesToBeQueried: Array<Pair<Device, Int>> = arrayOf()
        var index = 0

        system?.masterDevice?.let {
            // Post-increment gives the master position 0 and the first slave 1. This matches the
            // list order built by `refreshData`.
            devicesToBeQueried += Pair(it, index++)
        }

        system?.slaveDevices?.forEach {
            devicesToBeQueried += Pair(it, index++)
        }

        val devicesRefreshed = DispatchGroup()

        devicesToBeQueried.forEach { it ->
            val accessor = DeviceAccessor.fromDevice(it.first)

            // Enter dispatch group.
            devicesRefreshed.enter()

            // The inner group is entered once per read, and each completion leaves whatever the
            // error, so a failed read still lets the waiter go on.
            val group = DispatchGroup()

            // Enter individual group.
            group.enter()
            it.first.readHoldingRegisters(
                ConnectorManager.defaultConnector,
                accessor.holdingRegistersToPoll
            ) { _ ->
                group.leave()
            }

            group.enter()
            it.first.readInputRegisters(ConnectorManager.defaultConnector) { _ ->
                group.leave()
            }

            // Wait until processing after enter.
            deviceWaitQueue.async {
                // Blocks this queue's thread until both reads for this device have completed.
                group.wait()

                // Validate device if online.
                if (ConnectorManager.defaultConnector.isOnline)
                    // Validation only happens while the connector is online. Offline, the rows are
                    // refreshed without it.
                    ProjectManager.validateDevice(it.first)

                // Leave dispatch group after group's done.
                activity?.runOnUiThread {
                    // `items` may have been rebuilt with fewer entries since the positions were
                    // taken, for example after a delete. A position out of range is then skipped.
                    try {
                        (view?.findViewById<RecyclerView>(R.id.recycler)
                            ?.adapter as? NavigationAdapter)
                            ?.updateItem(items[it.second])
                    } catch (_: IndexOutOfBoundsException) { }
                    devicesRefreshed.leave()
                } ?: run {
                    // With no activity the outer group is still left, so the wait on `waitQueue`
                    // can finish.
                    devicesRefreshed.leave()
                }
            }
        }

        waitQueue.async {
            // Waits for every device's waiter to leave. `timerProcessed` is only called after
            // that, and before the menu update is posted.
            devicesRefreshed.wait()

            timerProcessed()

            // Update the menu items on the UI thread.
            activity?.runOnUiThread {
                // GetList is shown only with a valid master and an online connector. With no
                // master the `?: false` hides it.
                menu?.findItem(R.id.action_get_list)?.also {
                    it.isVisible = system?.masterDevice?.let {
                        it.isValid && ConnectorManager.defaultConnector.isOnline
                    } ?: false
                }

                // VC2000 address assignment is offered only while online.
                menu?.findItem(R.id.action_assign_vc2000_addresses)?.also {
                    it.isVisible = ConnectorManager.defaultConnector.isOnline
                }
            }
        }
    }

    /**
     * Starts the GetList exchange. It sets GetList to 1 on the master and writes only that
     * register. On success it shows a progress dialog, and after `GETLIST_DELAY` it reads
     * SlaveList and adds or removes slaves to match. Nothing happens beyond the dialog setup if
     * there is no master.
     */
    private fun getList() {
        // Captured by the closures below and set by Cancel. It is read once, when the delayed
        // block starts, so a cancel after that point does not stop the read.
        var cancelGetList = false

        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(R.string.alert_title_getlist)
        // The progress bar is the whole dialog content. The dialog is only shown after the write
        // succeeds.
        builder.setView(ProgressBar(requireContext()))
        builder.setNegativeButton(R.string.alert_button_cancel) { _, _ ->
            cancelGetList = true
        }

        val dialog = builder.create()

        // The register's local value is set first because the write sends the named register's
        // current value.
        system?.masterDevice?.setHoldingRegister("GetList", SignedRegisterValue(1))

        // Write register.
        system?.masterDevice?.writeHoldingRegisters(
            ConnectorManager.defaultConnector,
            arrayOf("GetList"),
            false
        ) { error ->
            if (error != null) {
                activity?.runOnUiThread {
                    val builder = AlertDialog.Builder(requireContext())
                    builder.setTitle(R.string.alert_title_error)
                    builder.setMessage(R.string.alert_message_registerwritefailure)
                    builder.setPositiveButton(R.string.alert_button_ok, null)
                    builder.create().show()
                }
            } else {
                // Show dialog on main queue.
                activity?.runOnUiThread {
                    // Shown once the write succeeds, then the delayed read is scheduled on a new
                    // queue.
                    dialog.show()

                    // Schedule read list after the default delay.
                    DispatchQueue("").asyncAfter(DispatchTime.now().plus(GETLIST_DELAY)) {
                        // Ensure that we were not cancelled.
                        if (!cancelGetList) {
                            // After the delay the master is looked up again, so a master deleted
                            // in the meantime skips the read.
                            system?.masterDevice?.also { device ->
                                // Read register.
                                device.readHoldingRegisters(
                                    ConnectorManager.defaultConnector,
                                    arrayOf("SlaveList")
                                ) { error ->
                                    if (error != null) {
                                        activity?.runOnUiThread {
                                            dialog.dismiss()

                                            val builder = AlertDialog.Builder(requireContext())
                                            builder.setTitle(R.string.alert_title_error)
                                            builder.setMessage(R.string.alert_message_registerreadfailure)
                                            builder.setPositiveButton(R.string.alert_button_ok, null)
                                            builder.create().show()
                                        }
                                    } else {
                                        // `result` becomes one entry per bit, 1 or 0, indexed by
                                        // address. Bits [false, true, false, true] give [0, 1, 0,
                                        // 1], meaning addresses 1 and 3 reported. If the register
                                        // is not a bit value, it stays [0].
                                        var result: Array<Int> = arrayOf(0)

                                        (system?.masterDevice?.holdingRegister("SlaveList", true)?.value as? BitRegisterValue)?.also {
                                            result = it.value.map { if (it) 1 else 0 }.toTypedArray()
                                        }

                                        // Closes the progress dialog before the list is changed.
                                        dialog.dismiss()

                                        // A snapshot of addresses taken before any removal. The
                                        // loop below uses it to avoid probing addresses that
                                        // already have a device.
                                        val currentAddresses = system!!.slaveDevices.map { it.address }.toMutableList()

                                        // Remove from bottom to preserve indexes.
                                        for (index in currentAddresses.indices.reversed()) {
                                            // A slave whose address bit is 0 is removed by
                                            // identity from the array. Removals only happen for
                                            // bits that are 0, and additions only for bits that
                                            // are 1, so the two loops never touch the same
                                            // address.
                                            if (result[currentAddresses[index]] == 0) {
                                                system?.slaveDevices?.getOrNull(index)?.also { slave ->
                                                    system?.slaveDevices?.also {
                                                        system?.slaveDevices = it.filter { d ->
                                                            d !== slave
                                                        }.toTypedArray()
                                                    }
                                                }
                                            }
                                        }

                                        // Tracks the probes for new addresses so the list is
                                        // refreshed once, after all of them finish.
                                        val newDevicesRefreshed = DispatchGroup()

                                        // Starts at 1, so address 0 is never probed. Each address
                                        // reported as present but missing from the snapshot is
                                        // probed.
                                        for (index in 1 until result.count()) {
                                            if (result[index] == 1 && !currentAddresses.contains(index)) {
                                                // Address reported but no device available.
                                                newDevicesRefreshed.enter()
                                                // Each probe enters the group once. Every branch
                                                // leaves exactly once: read error, read success
                                                // after the append, null device, or no activity.
                                                Device.createDevice(ConnectorManager.defaultConnector, index) { device, _ ->
                                                    activity?.runOnUiThread {
                                                        if (device != null) {
                                                            // Device created, now update registers.
                                                            device.readHoldingRegisters(
                                                                ConnectorManager.defaultConnector,
                                                                DeviceAccessor.fromDevice(device).holdingRegistersToPoll
                                                            ) { error ->
                                                                if (error != null) {
                                                                    activity?.runOnUiThread {
                                                                        val builder = AlertDialog.Builder(requireContext())
                                                                        builder.setTitle(R.string.alert_title_error)
                                                                        builder.setMessage(R.string.alert_message_registerreadfailure)
                                                                        builder.setPositiveButton(R.string.alert_button_ok, null)
                                                                        builder.create().show()
                                                                    }

                                                                    newDevicesRefreshed.leave()
                                                                } else {
                                                                    // The append runs on the main looper, and the group
                                                                    // is left only after it, so the final `refreshData`
                                                                    // sees the new slave.
                                                                    Handler(Looper.getMainLooper()).post {
                                                                        device.refresh()
                                                                        system?.slaveDevices?.plus(device)?.also {
                                                                            system?.slaveDevices = it
                                                                        }

                                                                        newDevicesRefreshed.leave()
                                                                    }
                                                                }
                                                            }
                                                        } else {
                                                            val builder = AlertDialog.Builder(requireContext())
                                                            builder.setTitle(R.string.alert_title_error)
                                                            builder.setMessage(R.string.alert_message_communicationfailure)
                                                            builder.setPositiveButton(R.string.alert_button_ok, null)
                                                            builder.create().show()

                                                            newDevicesRefreshed.leave()
                                                        }
                                                    } ?: run {
                                                        newDevicesRefreshed.leave()
                                                    }
                                                }
                                            }
                                        }

                                        // Waits on a fresh queue, then rebuilds the list on the UI
                                        // thread after every probe has been resolved.
                                        DispatchQueue("").async {
                                            newDevicesRefreshed.wait()

                                            activity?.runOnUiThread {
                                                system!!.also {
                                                    refreshData()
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
        }
    }

    //////////////////////////////
    /// Event handler functions //
    //////////////////////////////

    /// Called when there is a state changed notification.
    /// \param notification The notification.
    /// \returns No value.
    fun stateChangedNotification(notification: Notification) {
        // Only refreshes the status text; the notification's contents are not used.
        refreshConnectionState()
    }

    /// Refresh the connection states.
    /// \returns No value.
    private fun refreshConnectionState() {
        // Read-only mode overrides the connector state. Otherwise each of the four connector
        // states maps to its own string.
        val state = if (isReadOnly) getString(R.string.state_readonly) else ConnectorManager.defaultConnector.state.run {
            when (this) {
                Connector.State.OFFLINE -> getString(R.string.state_offline)
                Connector.State.CONNECTED -> getString(R.string.state_connected)
                Connector.State.CONNECTING -> getString(R.string.state_connecting)
                Connector.State.DISCONNECTING -> getString(R.string.state_disconnecting)
            }
        }

        // The string is computed on the caller's thread and the toolbar is set on the UI thread.
        activity?.runOnUiThread {
            connectionStateRefreshed()
            (activity as? MainActivity)?.setBottomToolbarText(state)
        }
    }

    //////////////////////////////////
    /// Control override functions ///
    //////////////////////////////////

    private fun connectionStateRefreshed() {
    }

    /// Invoked to signal a back-press.
    override fun onBackPressed() {
        // Clears `navigationReady` and flushes the default connector's queue before popping this
        // screen.
        navigationReady = false

        ConnectorManager.defaultConnector.flushQueue()
        findNavController().popBackStack()
    }

    /**
     * A click opens the device through `openDevice`. If `openDevice` returns true, navigation
     * happens at once. If its completion later reports true, navigation happens on the UI thread.
     * The delete operation asks for confirmation before changing the system.
     */
    override fun clickItem(item: ItemWrapper, operation: ClickableItem.Operation, completionBlock: ((success: Boolean) -> Unit)?) {
        if (item is DeviceWrapper) when (operation) {
            ClickableItem.Operation.CLICK -> {
                openDevice(item.device) { result ->
                    if (result)
                        requireActivity().runOnUiThread {
                            val directions = SystemFragmentDirections.actionSystemFragmentToDeviceFragment(
                                (item as? DeviceWrapper)!!.device.address,
                                isReadOnly
                            )
                            findNavController().safeNavigate(directions)
                        }
                }.also {
                    if (it) {
                        val directions = SystemFragmentDirections.actionSystemFragmentToDeviceFragment(
                            item.device.address,
                            isReadOnly
                        )
                        findNavController().safeNavigate(directions)
                    }
                }
            }
            // Cancel reports false to `completionBlock`. Delete clears the master, or drops the
            // slave by identity, then rebuilds the list and reports true.
            ClickableItem.Operation.DELETE ->
                androidx.appcompat.app.AlertDialog.Builder(requireContext())
                    .setTitle(R.string.alert_title_deleteitem)
                    .setMessage(R.string.alert_message_deleteitem)
                    .setNegativeButton(R.string.alert_button_cancel) { _, _ ->
                        completionBlock?.invoke(false)
                    }
                    .setPositiveButton(R.string.alert_button_delete) { _, _ ->
                        (item as DeviceWrapper).device.also { device ->
                            if (device.isMaster) system?.masterDevice = null
                            else system?.slaveDevices?.filter { it !== device }?.also {
                                system?.slaveDevices = it.toTypedArray()
                            }
                        }

                        refreshData()
                        completionBlock?.invoke(true)
                    }
                    .create().show()
            else -> {}
        }
    }

    /**
     * Removes every selected device after one confirmation. Items that are not device wrappers are
     * skipped. The list is rebuilt once, after all removals.
     */
    override fun clickMultipleItems(items: Array<ItemWrapper>, operation: ClickableItem.Operation, completionBlock: ((success: Boolean) -> Unit)?) {
        when (operation) {
            ClickableItem.Operation.DELETE ->
                androidx.appcompat.app.AlertDialog.Builder(requireContext())
                    .setTitle(R.string.alert_title_deleteitems)
                    .setMessage(R.string.alert_message_deleteitems)
                    .setNegativeButton(R.string.alert_button_cancel) { _, _ ->
                        completionBlock?.invoke(false)
                    }
                    .setPositiveButton(R.string.alert_button_delete) { _, _ ->
                        items.forEach {
                            (it as? DeviceWrapper)?.also {
                                it.device.also { device ->
                                    if (device.isMaster) system?.masterDevice = null
                                    else system?.slaveDevices?.filter { it !== device }?.also {
                                        system?.slaveDevices = it.toTypedArray()
                                    }
                                }
                            }
                        }

                        refreshData()
                        completionBlock?.invoke(true)
                    }
                    .create().show()
            else -> {}
        }
    }
}
