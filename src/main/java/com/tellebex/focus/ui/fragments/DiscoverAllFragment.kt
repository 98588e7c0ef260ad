/*
 * Runs a discovery wizard that finds the devices reachable through the default connector, groups
 * them into systems and stores the result in the current project. Each step is a nested class
 * whose completion callback adds the next step to this MultiStepFragment: identify the network
 * controller, read its address list (or fall back to addresses 0–127), scan each address, build
 * systems from master/slave lists, then re-read every device's registers. Inside a step,
 * asynchronous register calls are made one at a time, with a semaphore wait after each. The skip
 * menu item is visible only while scanning. A failure or cancellation shows an alert and leaves
 * the screen.
 */
package com.tellebex.focus.ui.fragments

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.findNavController
import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.focus.BitRegisterValue
import com.tellebex.focus.focus.CloudConnector
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.NCDevice
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.focus.System
import com.tellebex.focus.singletons.ProjectManager
import com.tellebex.focus.ui.multistep.MultiStepDefaultStep
import com.tellebex.focus.ui.multistep.MultiStepFragment
import com.tellebex.focus.ui.multistep.MultiStepProgressStep
import com.tellebex.fusion.dispatch.DispatchQueue
import com.tellebex.fusion.dispatch.DispatchSemaphore
import com.tellebex.fusion.dispatch.DispatchSource
import com.tellebex.fusion.dispatch.DispatchTime
import com.tellebex.fusion.dispatch.DispatchTimeInterval
import com.tellebex.fusion.dispatch.wait

class DiscoverAllFragment : MultiStepFragment() {
    /**
     * Set when the options menu is created and read only through safe calls, so it stays null
     * until then.
     */
    private var skipMenuItem: MenuItem? = null
    /**
     * Kept so the skip menu action can reach the scan that is running.
     */
    private var scanDevicesStep: ScanDevicesStep? = null

    /*
        Classes
     */

    class IdentifyNCStep(completionBlock: (Device?) -> Unit): MultiStepDefaultStep(MainApplication.instance!!.getString(R.string.discoverall_step_identifyingnc)) {
        /**
         * Stays null when no usable controller is found; the caller then scans the full address
         * range.
         */
        private var networkController: Device? = null
        init {
            // The wrapper ignores the base class's argument and always hands the caller the stored
            // controller, which may be null.
            this.completionBlock = { completionBlock(networkController) }
        }

        override fun main(completionBlock: (success: Boolean) -> Unit) {
            // A controller already in the project is reused only if its software version is at
            // least 720. The step still succeeds with null if the version is lower, so discovery
            // carries on with a full scan.
            ProjectManager.project?.networkController?.let {
                if (it.softwareVersion >= 720) {
                    networkController = it
                }
                completionBlock(true)
                return
            }
            val defaultConnector = ConnectorManager.defaultConnector
            // Only a CloudConnector can broadcast an identify request; any other connector fails
            // the step.
            if (defaultConnector is CloudConnector) {
                defaultConnector.broadcastIdentifyNC { clientID, data, error ->
                    if (data != null && clientID != null && clientID != 0 && error == null) {
                        // The reply must hold at least type, version and a third value, with type
                        // NC and version 720 or higher. For example [NC, 715, x] fails the step.
                        if (data.size >= 3 && data[0] == Device.DeviceType.NC.value.toShort() && data[1] >= 720) {
                            // A null result from createDevice also counts as failure.
                            Device.createDevice(clientID, data[0].toInt(), data[1].toInt(), data[2].toInt())?.let {
                                networkController = it
                                completionBlock(true)
                            } ?: let {
                                completionBlock(false)
                            }
                        } else {
                            completionBlock(false)
                        }
                    } else {
                        completionBlock(false)
                    }
                }
            } else {
                completionBlock(false)
            }
        }
    }

    class GetNCListStep(val networkController: Device, completionBlock: (Array<Int>?) -> Unit): MultiStepProgressStep(MainApplication.instance!!.getString(R.string.discoverall_step_gettingnclist)) {
        companion object {
            /**
             * Ticks are in milliseconds: 16000 / 250 gives 64 ticks, so the list is read about 16
             * seconds after the request.
             */
            const val TIMER_DELAY = 250
            const val GET_NC_LIST_DELAY = 16000
        }
        private var list: Array<Int>? = null
        init {
            this.completionBlock = { completionBlock(list) }
        }

        override fun main(completionBlock: (success: Boolean) -> Unit) {
            // Setting GetList to 1 and writing it starts the controller's list collection; the
            // list is read only after the delay.
            networkController.setHoldingRegister("GetList", SignedRegisterValue(1))
            networkController.writeHoldingRegisters(ConnectorManager.defaultConnector, arrayOf("GetList"), false) {
                if (it != null) {
                    completionBlock(false)
                    return@writeHoldingRegisters
                }
                val numTicks = GET_NC_LIST_DELAY / TIMER_DELAY
                var counter = 0
                // The timer runs on its own queue, so progress updates and the final read happen
                // off the main queue.
                val timer = DispatchSource.makeTimerSource(flags = DispatchSource.TimerFlags(), queue = DispatchQueue(label = "GetNCListStepQueue", attributes = DispatchQueue.Attributes()))
                timer.setEventHandler {
                    counter++
                    progress = counter.toFloat() / numTicks
                    // Cancellation is checked on every tick, which stops the wait within about 250
                    // ms.
                    if (isCancelled) {
                        timer.cancel()
                        completionBlock(false)
                        return@setEventHandler
                    }
                    // The timer is cancelled before the read so the handler cannot fire again and
                    // read twice.
                    if (counter == numTicks) {
                        timer.cancel()
                        networkController.readHoldingRegisters(ConnectorManager.defaultConnector, arrayOf("MasterList")) {
                            if (it != null) {
                                completionBlock(false)
                                return@readHoldingRegisters
                            }
                            // If MasterList is missing or is not a bit value, one false bit is
                            // used and the list comes out empty.
                            var zs = BooleanArray(1)
                            (networkController.holdingRegister("MasterList", true)?.value as? BitRegisterValue)?.let {
                                zs = it.value
                            }
                            var list: Array<Int> = arrayOf()
                            // Each set bit's index is taken as an address: bits set at 3 and 5
                            // give [3, 5].
                            for ((index, z) in zs.withIndex()) {
                                if (z) {
                                    list += index
                                }
                            }
                            // Stored before completion so the wrapper in init passes it to the
                            // caller.
                            this.list = list
                            completionBlock(true)
                        }
                    }
                }
                // First fires after 250 ms, then repeats every 250 ms with zero leeway.
                timer.schedule(DispatchTime.now() + DispatchTimeInterval.MILLISECONDS(TIMER_DELAY.toLong()), DispatchTimeInterval.MILLISECONDS(TIMER_DELAY.toLong()), DispatchTimeInterval.MILLISECONDS(0))
                timer.resume()
            }
        }
    }

    class ScanDevicesStep(private val list: Array<Int>, completionBlock: (Array<Device>?) -> Unit): MultiStepProgressStep(MainApplication.instance!!.getString(R.string.discoverall_step_scanningdevices)) {
        var devices: Array<Device>? = null
        /**
         * Set by skip() from the menu handler and checked only after an address has finished, so
         * the current device is still awaited.
         */
        private var skipRemaining = false
        init {
            this.completionBlock = { completionBlock(devices) }
        }

        override fun main(completionBlock: (success: Boolean) -> Unit) {
            // Local array shadows the field; the field is set only when the loop ends without
            // cancellation.
            var devices: Array<Device> = arrayOf()
            val semaphore = DispatchSemaphore(value = 0)
            for ((i,item) in list.withIndex()) {
                // The semaphore wait after this call makes addresses scan strictly one after
                // another.
                Device.createDevice(ConnectorManager.defaultConnector, item) { device, error ->
                    if (device != null && error == null) {
                        // An address that fails or has no device is simply left out of the result.
                        devices += device
                    }
                    semaphore.signal()
                }
                semaphore.wait()
                progress = (i + 1).toFloat() / list.size
                // On cancellation the field stays null, so the caller receives no devices.
                if (isCancelled) {
                    completionBlock(false)
                    return
                }
                // Skipping ends the scan early but still succeeds with the devices found so far.
                if (skipRemaining) {
                    break
                }
            }
            this.devices = devices
            completionBlock(true)
        }

        fun skip() {
            skipRemaining = true
        }
    }

    class DiscoverSystemsStep(private val devices: Array<Device>, completionBlock: (Array<System>?) -> Unit): MultiStepProgressStep(MainApplication.instance!!.getString(R.string.discoverall_step_discoveringsystems)) {
        companion object {
            /**
             * Wait between asking a master for its list and reading SlaveList.
             */
            val GET_LIST_DELAY = DispatchTimeInterval.SECONDS(4)
        }
        private var systems: Array<System>? = null
        init {
            this.completionBlock = { completionBlock(systems) }
        }

        override fun main(completionBlock: (success: Boolean) -> Unit) {
            // Network controllers never join a system; every other device starts out unclaimed.
            var unattachedDevices = devices.filter { it !is NCDevice }.toTypedArray()
            val masterDevices = unattachedDevices.filter { it.isMaster }.toTypedArray()
            var systems: Array<System> = arrayOf()
            val semaphore = DispatchSemaphore(value = 0)
            // Written inside the callbacks and read after the semaphore wait, so the loop sees the
            // outcome for the current master.
            var failed = false
            for ((i,masterDevice) in masterDevices.withIndex()) {
                // Systems are numbered by count: the third system built is formatted with 3.
                val system = System(String.format(MainApplication.instance!!.getString(R.string.generic_system_format), systems.size + 1))
                system.masterDevice = masterDevice
                // Removing the master first stops it from being claimed as another master's slave.
                unattachedDevices = unattachedDevices.filter { it != masterDevice }.toTypedArray()
                masterDevice.setHoldingRegister("GetList", SignedRegisterValue(1))
                masterDevice.writeHoldingRegisters(ConnectorManager.defaultConnector, arrayOf("GetList")) {
                    if (it != null) {
                        failed = true
                        semaphore.signal()
                        return@writeHoldingRegisters
                    }
                    // The read is delayed on the main queue so the master has time to fill
                    // SlaveList.
                    DispatchQueue.main.asyncAfter(deadline = DispatchTime.now() + GET_LIST_DELAY) {
                        masterDevice.readHoldingRegisters(ConnectorManager.defaultConnector, arrayOf("SlaveList")) {
                            if (it != null) {
                                failed = true
                                semaphore.signal()
                                return@readHoldingRegisters
                            }
                            var zs = BooleanArray(1)
                            (masterDevice.holdingRegister("SlaveList", true)?.value as? BitRegisterValue)?.let {
                                zs = it.value
                            }
                            for ((index, z) in zs.withIndex()) {
                                if (z) {
                                    // A set bit claims the unclaimed scanned device with that
                                    // address. Bits for addresses that were not found, or were
                                    // already claimed, are ignored.
                                    unattachedDevices.firstOrNull { device -> device.address == index }?.let { device ->
                                        system.slaveDevices += device
                                        unattachedDevices = unattachedDevices.filter { it != device }.toTypedArray()
                                    }
                                }
                            }
                            semaphore.signal()
                        }
                    }
                }
                semaphore.wait()
                // A register error for any master aborts the whole step, discarding systems
                // already built.
                if (failed) {
                    completionBlock(false)
                    return
                }
                progress = (i + 1).toFloat() / masterDevices.size
                if (isCancelled) {
                    completionBlock(false)
                    return
                }
                systems += system
            }
            // Devices no master claimed are grouped into one extra system. With two masters,
            // leftovers become system 3.
            if (unattachedDevices.isNotEmpty()) {
                val system = System(String.format(MainApplication.instance!!.getString(R.string.generic_system_format), systems.size + 1))
                system.slaveDevices = unattachedDevices
                systems += system
            }
            this.systems = systems
            completionBlock(true)
        }
    }

    class RefreshDevicesStep(private val devices: Array<Device>, completionBlock: (Boolean) -> Unit): MultiStepProgressStep(MainApplication.instance!!.getString(R.string.discoverall_step_refreshingdevices)) {
        init {
            this.completionBlock = { completionBlock(it) }
        }

        override fun main(completionBlock: (success: Boolean) -> Unit) {
            val semaphore = DispatchSemaphore(value = 0)
            for ((i,device) in devices.withIndex()) {
                // Each device's registers are read one at a time. Only on success is the device
                // refreshed and marked online.
                DeviceAccessor.fromDevice(device).readAllHoldingRegisters(ConnectorManager.defaultConnector) {
                    if (it == null) {
                        device.refresh()
                        device.offlineMod = false
                    }
                    semaphore.signal()
                }
                semaphore.wait()
                progress = (i + 1).toFloat() / devices.size
                if (isCancelled) {
                    completionBlock(false)
                    return
                }
            }
            // Read errors do not fail this step; only cancellation does.
            completionBlock(true)
        }
    }

    /*
        Functions
     */

    private fun handleFailure(cancelled: Boolean = false) {
        // Posted to the main queue because callers run in step callbacks that may be on other
        // queues.
        DispatchQueue.main.async {
            val alert = AlertDialog.Builder(requireContext())
                .setTitle(R.string.alert_title_discoverall)
                .setMessage(if (cancelled) R.string.alert_message_discoverallcancelled else R.string.alert_message_discoverallfailed)
            // OK leaves the discovery screen.
            alert.setPositiveButton(R.string.alert_button_ok) { _,_ -> findNavController().popBackStack() }
            alert.create().show()
        }
    }

    private fun scanDevices(list: Array<Int>) {
        // Step creation and menu changes happen on the main queue.
        DispatchQueue.main.async {
            scanDevicesStep = ScanDevicesStep(list) {
                DispatchQueue.main.async {
                    // Scanning is over, so skipping no longer applies.
                    skipMenuItem?.isVisible = false
                    val devices = it
                    // Null means the scan was cancelled.
                    if (devices == null) {
                        handleFailure()
                        return@async
                    }
                    val step = DiscoverSystemsStep(devices) {
                        val systems = it
                        if (systems == null) {
                            handleFailure()
                            return@DiscoverSystemsStep
                        }
                        // Refresh runs over every scanned device, the network controller included.
                        add(RefreshDevicesStep(devices) {
                            if (!it) {
                                handleFailure()
                                return@RefreshDevicesStep
                            }
                            // The project is changed only after all steps succeed. Its controller
                            // becomes the first NCDevice found, or null if none was scanned.
                            ProjectManager.project?.apply {
                                networkController = devices.firstOrNull { it is NCDevice } as? NCDevice
                                this.systems = systems
                            }
                            DispatchQueue.main.async {
                                AlertDialog.Builder(requireContext()).setTitle(R.string.alert_title_discoverall).setMessage(R.string.alert_message_discoverallsuccess)
                                    .setPositiveButton(R.string.alert_button_ok) { _,_ -> findNavController().popBackStack() }
                                    .create().show()
                            }
                        })
                    }
                    add(step)
                }
            }
            // Shown before the step is added so the user can skip from the start of the scan.
            skipMenuItem?.isVisible = true
            add(scanDevicesStep!!)
        }
    }

    /*
        Main
     */

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Discovery starts only after the user confirms; cancel leaves the screen.
        AlertDialog.Builder(requireContext()).setTitle(R.string.alert_title_discoverall).setMessage(R.string.alert_message_discoverall).setNegativeButton(R.string.alert_button_cancel) { _,_ ->
            findNavController().popBackStack()
        }.setPositiveButton(R.string.alert_button_ok) { _,_ ->
            add(IdentifyNCStep() {
                // With a usable controller, only the addresses it reports are scanned.
                it?.let { device ->
                    add(GetNCListStep(device) {
                        val list = it
                        if (list == null) {
                            handleFailure()
                            return@GetNCListStep
                        }
                        // The controller's own address goes first: address 5 with list [3, 7]
                        // gives [5, 3, 7].
                        val finalList = arrayOf(device.address) + list
                        scanDevices(finalList)
                    })
                } ?: let {
                    // Without a controller, every address from 0 to 127 is scanned. The project
                    // controller's address, or 99 if there is none, is moved to the front, giving
                    // [99, 0, …, 98, 100, …, 127].
                    var list = (0..<128).toMutableList()
                    var networkControllerAddress = 99
                    ProjectManager.project?.networkController?.let { networkControllerAddress = it.address }
                    val index = list.indexOf(networkControllerAddress)
                    if (index != -1) {
                        list.removeAt(index)
                    }
                    list.add(0, networkControllerAddress)
                    scanDevices(list.toTypedArray())
                }
            })
        }.create().show()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.discoverall_menu, menu)
        // Kept so scanDevices can show and hide the skip action.
        skipMenuItem = menu.findItem(R.id.action_skip)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_skip) {
            // Only affects a scan in progress; otherwise the stored step is null or already
            // finished.
            scanDevicesStep?.skip()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
