/*
 * Shows a thermostat-style device in the tst layout and sets its gauge image from the device's
 * demand state. The view binding is created in onFinishInflate, so refreshData must only run after
 * inflation. On each refresh the gauge's visibility is first set from the default connector's
 * state. The demand state then picks the image and may hide the gauge again.
 */
package com.tellebex.focus.devices.tst

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.tellebex.focus.R
import com.tellebex.focus.databinding.TstBinding
import com.tellebex.focus.devices.DeviceVisualiserView
import com.tellebex.focus.devices.DeviceVisualiserViewDelegate
import com.tellebex.focus.focus.Connector
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device

class TSTDeviceVisualiserView(context: Context, attrs: AttributeSet) :
    DeviceVisualiserView(context, attrs) {
    companion object {
        const val LAYOUT_ID = R.layout.tst
    }

    override val layoutWidth: Int = 400
    override val layoutHeight: Int = 312
    /**
     * This is a lateinit property, so reading it before onFinishInflate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: TstBinding

    override fun onFinishInflate() {
        super.onFinishInflate()
        binding = TstBinding.bind(this)
    }

    override fun refreshData(
        device: Device,
        associatedDevices: Array<Device>,
        delegate: DeviceVisualiserViewDelegate?
    ) {
        super.refreshData(device, associatedDevices, delegate)
        // The gauge is hidden while the default connector is offline and shown otherwise. The
        // demand-state branch below can still hide it.
        binding.gagepart.visibility = if (ConnectorManager.defaultConnector.state == Connector.State.OFFLINE) View.INVISIBLE else View.VISIBLE
        when (device.demandState) {
            // UNDEFINED hides the gauge even when online and clears its image with resource 0.
            Device.DemandState.UNDEFINED -> {
                binding.gagepart.visibility = View.INVISIBLE
                binding.gagepart.setImageResource(0)
            }
            // The remaining states set only the image. For example, an offline connector with a
            // HEATING device swaps in the heating image, but the gauge stays invisible.
            Device.DemandState.SATISFIED -> binding.gagepart.setImageResource(R.drawable.tst_good)
            Device.DemandState.HEATING -> binding.gagepart.setImageResource(R.drawable.tst_heating)
            Device.DemandState.COOLING -> binding.gagepart.setImageResource(R.drawable.tst_cooling)
            else -> Unit
        }
    }
}
