/*
 * Lists the user's saved Bluetooth devices from a view model and lets the user scan for new ones
 * to add. A central manager is created on resume and destroyed on pause. Its delegate callbacks
 * show or hide the scan button as Bluetooth power changes, and they collect connectable
 * advertisers whose manufacturer data starts with a chosen 16-bit value into broadcastPeripherals.
 * A button tap clears that list, scans for five seconds behind a progress dialog, then offers the
 * collected devices in a picker, or an error if there are none. The observed device list rebuilds
 * items and refreshes the RecyclerView, and item actions navigate to configuration or delete.
 */
package com.tellebex.focus.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.tellebex.focus.R
import com.tellebex.focus.table.BackButtonHandling
import com.tellebex.focus.ui.activities.MainActivity
import com.tellebex.focus.ui.adapters.BluetoothAdapter
import com.tellebex.focus.ui.adapters.ClickableItem
import com.tellebex.focus.ui.viewmodels.BluetoothViewModel
import com.tellebex.focus.utilities.safeNavigate
import com.tellebex.fusion.corebluetooth.CBCentralManager
import com.tellebex.fusion.corebluetooth.CBCentralManagerDelegate
import com.tellebex.fusion.corebluetooth.CBManagerState
import com.tellebex.fusion.corebluetooth.CBPeripheral
import com.tellebex.fusion.dispatch.DispatchQueue
import com.tellebex.fusion.dispatch.DispatchSemaphore
import com.tellebex.fusion.dispatch.DispatchTime
import com.tellebex.fusion.dispatch.DispatchTimeInterval
import com.tellebex.fusion.dispatch.wait
import com.tellebex.fusion.foundation.Data
import com.tellebex.fusion.foundation.NSNumber

class BluetoothFragment : Fragment(), BackButtonHandling, CBCentralManagerDelegate, ClickableItem<BluetoothFragment.ItemWrapper> {
    /**
     * Lazy, so the view model is created on first access, which is the observer setup in onCreate,
     * and is scoped to this fragment.
     */
    val viewModel by lazy { ViewModelProvider(this).get(BluetoothViewModel::class.java) }
    /**
     * Shared by reference with BluetoothAdapter, so refreshData must clear and refill this same
     * list rather than assign a new one.
     */
    private var items = mutableListOf<ItemWrapper>()
    /**
     * Filled on the main queue by centralManagerDidDiscover during a scan, and read by the scan
     * timer once the scan ends.
     */
    internal var broadcastPeripherals = mutableListOf<CBPeripheral>()
    /**
     * Null while paused, so a scan-button tap then starts no scan and shows no progress dialog.
     */
    internal var centralManager: CBCentralManager? = null
    /**
     * Last reported power state, kept so the button changes only on a transition; onViewCreated
     * resets it to false so the first POWERED_ON report shows the button.
     */
    private var bluetoothPoweredOn: Boolean = false

    /**
     * Handles Bluetooth power state changes
     */
    override fun centralManagerDidUpdateState(central: CBCentralManager) {
        val poweredOn = central.state == CBManagerState.POWERED_ON
        if (bluetoothPoweredOn && ! poweredOn) {
            // Bluetooth was poweered on before, and now it is not. Hide the scan button
            DispatchQueue.main.async {
                // View work is posted to the main queue so it runs on the UI thread whatever
                // thread delivers the callback.
                requireView().findViewById<FloatingActionButton>(R.id.fab).hide()
            }
        }
        else if (! bluetoothPoweredOn && poweredOn) {
            // Bluetooth was poweered off before, and now it is on. Show the scan button
            DispatchQueue.main.async {
                requireView().findViewById<FloatingActionButton>(R.id.fab).show()
            }
        }

        // Stored after the comparisons so the next callback compares against this state.
        bluetoothPoweredOn = poweredOn
    }

    /**
     * Handles the discovery of BLE devices
     */
    override fun centralManagerDidDiscover(central: CBCentralManager, peripheral: CBPeripheral, advertisementData: Map<String, Any>, RSSI: NSNumber) {
        (advertisementData["CBAdvertisementDataIsConnectable"] as? NSNumber)?.let {  connectable ->
            (advertisementData["CBAdvertisementDataManufacturerDataKey"] as? Data)?.let { data ->
                var size = data.size()
                // Fewer than two bytes cannot hold the 16-bit value read below.
                if (size < 2)
                    return

                if (connectable.boolValue) {
                    var bytes: MutableList<UByte> = UByteArray(2) { i -> 0u }.toMutableList()
                    // Copies only the first two bytes of the manufacturer data.
                    data.copyBytes(bytes,0..1)
                    // Reads the two bytes as a big-endian value, for example 0x04 and 0x29 give (4
                    // shl 8) + 41 = 1065 = 0x429, which matches.
                    if (((bytes[0].toInt() and 255) shl 8) + (bytes[1].toInt() and 255) == 0x429) {
                        // Skip this device if it's already in our list of devices
                        for ((index, item) in items.withIndex()) {
                            // Compares against the saved list, so devices already added are not
                            // offered again.
                            if (item.identifier == peripheral.identifier.uuidString) {
                                // This device is already in our list of devices, ignore it
                                return
                            }
                        }

                        // List changes happen on the main queue, so all discovery writes run one
                        // at a time there.
                        DispatchQueue.main.async {
                            // Update our list of broadcast peripherals. Remove any device that has the same
                            // identifier and replace it with the incoming device
                            for ((index, item) in broadcastPeripherals.withIndex()) {
                                // A rediscovered identifier replaces the older object, so each
                                // peripheral appears once and holds its latest object.
                                if (item.identifier == peripheral.identifier) {
                                    // This device is already in our list of devices
                                    broadcastPeripherals[index] = peripheral
                                    return@async
                                }
                            }

                            broadcastPeripherals.add(peripheral)
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The observer is bound to the fragment lifecycle, and each emitted list triggers a full
        // rebuild through refreshData.
        viewModel.devices.observe(this, { devices ->
            (requireActivity() as? MainActivity)?.hideProgress()
            refreshData()
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.projectoverview_fragment, container, false)
    }

    override fun onResume() {
        super.onResume()

        // A fresh manager each resume, with the power alert option set to false; its state
        // callback then drives the scan button.
        centralManager = CBCentralManager(this, null, mapOf("CBCentralManagerOptionShowPowerAlertKey" to NSNumber(false)))
    }

    override fun onPause() {
        super.onPause()

        // Destroyed and cleared so no scan runs while paused and later taps skip the scan.
        centralManager?.destroy()
        centralManager = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(requireContext())

        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = BluetoothAdapter(requireContext(), this, items)
        // Hidden until the manager reports power on.
        requireView().findViewById<FloatingActionButton>(R.id.fab).hide()
        bluetoothPoweredOn = false
        requireView().findViewById<FloatingActionButton>(R.id.fab).setOnClickListener {
            // Each scan starts from an empty result list.
            broadcastPeripherals.clear()
            var scanStopped = false
            // Count of one, so it acts as a lock guarding scanStopped between the cancel button
            // and the timer block.
            var semaphore = DispatchSemaphore(1)
            val bar = ProgressBar(requireContext())
            bar.isIndeterminate = true
            val dialog = AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.alert_title_scannningfordevices))
                .setNegativeButton(getString(R.string.alert_button_cancel)) { dialog, which ->
                    wait(semaphore)
                    // Setting the flag under the lock makes the timer block return early instead
                    // of stopping the scan a second time.
                    scanStopped = true
                    semaphore.signal()
                    centralManager?.stopScan()
                    dialog.cancel()
                }
                .setView(bar)
                .create()

            // The progress dialog appears only when a manager exists to scan.
            centralManager?.let { centralManager ->
                centralManager.scanForPeripherals(null, null)
                dialog.show()
            }

            // Runs on a background queue five seconds after the tap, whether or not the user
            // cancelled.
            DispatchQueue("").asyncAfter(DispatchTime.now().plus(DispatchTimeInterval.SECONDS(5))) {
                wait(semaphore)
                // The user already cancelled: release the lock and do nothing more.
                if (scanStopped) {
                    semaphore.signal()
                    return@asyncAfter
                }
                scanStopped = true
                semaphore.signal()
                centralManager?.stopScan()
                dialog.cancel()
                // Reacquires the lock before reading broadcastPeripherals; each branch below
                // releases it.
                wait(semaphore)
                if (broadcastPeripherals.isEmpty()) {
                    activity?.runOnUiThread {
                        // The fragment may have been detached during the scan, and requireContext
                        // throws when it is not attached.
                        if (!isAdded) return@runOnUiThread
                        val dialog = AlertDialog.Builder(requireContext())
                            .setTitle(R.string.alert_title_error)
                            .setMessage(R.string.alert_message_nonewbluetoothdevicesfound)
                            .setPositiveButton(R.string.alert_button_ok, null)
                            .create()
                        dialog.show()
                    }
                    semaphore.signal()
                }
                else {
                    semaphore.signal()
                    activity?.runOnUiThread {
                        if (!isAdded) return@runOnUiThread
                        // Sorted by name with null names first; a null name is shown as empty
                        // text.
                        val broadcastDeviceArray =
                            broadcastPeripherals.sortedBy { it.name }.map { peripheral ->
                                BroadcastDevice(peripheral.identifier.uuidString, peripheral.name ?: "")
                            }

                        // ArrayAdapter uses toString for row text, which BroadcastDevice overrides
                        // to return the name.
                        val peripheralsArrayAdapter = ArrayAdapter<BroadcastDevice>(
                            requireContext(),
                            android.R.layout.select_dialog_item,
                            broadcastDeviceArray
                        )
                        val builderSingle = AlertDialog.Builder(requireContext())
                        builderSingle.setTitle(R.string.alert_title_addbluetoothdevice)
                        builderSingle.setNegativeButton(
                            getString(R.string.alert_button_cancel),
                            null
                        )

                        // which is the tapped row's position in the sorted adapter.
                        builderSingle.setAdapter(peripheralsArrayAdapter) { _, which ->
                            val device =
                                peripheralsArrayAdapter.getItem(which)
                            if (device != null)
                                // Only the identifier and name are passed on, not the peripheral
                                // object.
                                viewModel.addDevice(
                                    BluetoothViewModel.BluetoothDevice(
                                        device.identifier,
                                        device.name
                                    )
                                )
                        }

                        val dialog = builderSingle.create()
                        dialog.show()
                    }
                }
            }
        }
        // Hides the button while the user drags the list so it does not cover rows, and shows it
        // again once dragging stops.
        requireView().findViewById<RecyclerView>(R.id.recycler).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Hide the FAB while the list is being dragged, show it otherwise
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    requireView().findViewById<FloatingActionButton>(R.id.fab).hide()
                } else {
                    requireView().findViewById<FloatingActionButton>(R.id.fab).show()
                }
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home (up) button behaves like back.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Rebuilds items from the view model's current devices; a null value leaves the list empty.
     */
    private fun refreshData() {
        (requireActivity() as? MainActivity)?.showProgress()
        items.clear()
        viewModel.devices.value?.let { devices ->
            for (device in devices) {
                items.add(ItemWrapper(device.identifier, device.name))
            }
        }

        (requireActivity() as? MainActivity)?.hideProgress()
        // Whole-list notify because every entry was replaced.
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter?.notifyDataSetChanged()
    }

    override fun onBackPressed() {
        // Pops this fragment off the navigation back stack.
        findNavController().popBackStack()
    }

    /**
     * Handles all item clicks / actions in the list
     * @param[item] The item that was clicked
     * @param[operation] The action requested for the item
     */
    @ExperimentalUnsignedTypes
    override fun clickItem(item: ItemWrapper, operation: ClickableItem.Operation, completionBlock: ((Boolean) -> Unit)?) {
        // INFO passes the identifier to the configuration screen, DELETE asks for confirmation
        // before deleting, and any other operation does nothing.
        when (operation) {
            ClickableItem.Operation.INFO -> {
                val action = BluetoothFragmentDirections.actionBluetoothFragmentToBluetoothConfigurationFragment(item.identifier)
                findNavController().safeNavigate(action)
            }
            ClickableItem.Operation.DELETE -> {
                AlertDialog.Builder(requireContext()).setTitle("Delete device").setMessage("This will delete this Bluetooth device from your list of devices")
                    .setNegativeButton(R.string.alert_button_cancel, null)
                    .setPositiveButton(R.string.alert_button_delete) { _, _ ->
                        viewModel.deleteDevice(item.identifier)
                }.create().show()
            }
            else -> {}
        }
    }

    /**
     * Row model for a saved device, holding only its identifier and name.
     */
    data class ItemWrapper(var identifier: String, var name: String)
    /**
     * Picker entry for a discovered peripheral; toString supplies the text the ArrayAdapter
     * displays.
     */
    data class BroadcastDevice(var identifier: String, var name: String) {
        override fun toString(): String {
            return name
        }
    }
}
