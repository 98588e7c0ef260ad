/*
 * Maps a device to the visualiser for its kind and answers whether a named output override is
 * switched on. fromDevice is the usual entry point, since the constructor is protected and
 * subclasses are built there. Subclasses supply the table sections through the sections property.
 * The override helpers search those sections for the one tagged OVERRIDES_SECTION and act on its
 * OverrideElement entries. monitoredHoldingRegisters starts with the registers that DeviceAccessor
 * reports for this device during construction.
 */
package com.tellebex.focus.devices

import com.tellebex.focus.devices.base_hp.BaseHPDeviceVisualiser
import com.tellebex.focus.devices.blr.BLRDeviceVisualiser
import com.tellebex.focus.devices.chl.CHLDeviceVisualiser
import com.tellebex.focus.devices.cpt.CPTDeviceVisualiser
import com.tellebex.focus.devices.fcu.FCUDeviceVisualiser
import com.tellebex.focus.devices.flx.FLXDeviceVisualiser
import com.tellebex.focus.devices.hum.HUMDeviceVisualiser
import com.tellebex.focus.devices.hyd.HYDDeviceVisualiser
import com.tellebex.focus.devices.mua.MUADeviceVisualiser
import com.tellebex.focus.devices.nc.NCDeviceVisualiser
import com.tellebex.focus.devices.rtu.RTUDeviceVisualiser
import com.tellebex.focus.devices.tst.TSTDeviceVisualiser
import com.tellebex.focus.devices.vav.VAVDeviceVisualiser
import com.tellebex.focus.devices.wlc.WLCDeviceVisualiser
import com.tellebex.focus.focus.BLRDevice
import com.tellebex.focus.focus.BaseBRTUDevice
import com.tellebex.focus.focus.BaseHPDevice
import com.tellebex.focus.focus.BaseRTUDevice
import com.tellebex.focus.focus.CHLDevice
import com.tellebex.focus.focus.CPTDevice
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.FCUDevice
import com.tellebex.focus.focus.FLXDevice
import com.tellebex.focus.focus.HUMDevice
import com.tellebex.focus.focus.HYDDevice
import com.tellebex.focus.focus.MUADevice
import com.tellebex.focus.focus.NCDevice
import com.tellebex.focus.focus.TSTDevice
import com.tellebex.focus.focus.VAVDevice
import com.tellebex.focus.focus.WLCDevice
import com.tellebex.focus.table.Section
import com.tellebex.focus.utilities.OverrideElement

/**
 * Surrounds a device view
 */
open class DeviceVisualiser protected constructor(val device: Device, val associatedDevices: Array<Device>, val delegate: DeviceVisualiserDelegate? = null)
    : DeviceVisualiserViewDelegate {
    companion object {
        /**
         * Tag that the override helpers below look for among the sections.
         */
        const val OVERRIDES_SECTION : String = "Overrides"

        /**
         * Returns null for any device type not listed, so callers must handle having no
         * visualiser.
         */
        fun fromDevice(device: Device, associateDevices: Array<Device>, delegate: DeviceVisualiserDelegate? = null) : DeviceVisualiser? =
                when {
                    // when takes the first branch that matches, so the order decides which
                    // visualiser a device gets if it passes more than one check. Both
                    // BaseBRTUDevice and BaseRTUDevice map to RTUDeviceVisualiser.
                    device is BaseBRTUDevice -> RTUDeviceVisualiser(device, associateDevices, delegate)
                    device is BaseHPDevice -> BaseHPDeviceVisualiser(device, associateDevices, delegate)
                    device is BaseRTUDevice -> RTUDeviceVisualiser(device, associateDevices, delegate)
                    device is BLRDevice -> BLRDeviceVisualiser(device, associateDevices, delegate)
                    device is CHLDevice -> CHLDeviceVisualiser(device, associateDevices, delegate)
                    device is CPTDevice -> CPTDeviceVisualiser(device, associateDevices, delegate)
                    device is FCUDevice -> FCUDeviceVisualiser(device, associateDevices, delegate)
                    device is FLXDevice -> FLXDeviceVisualiser(device, associateDevices, delegate)
                    device is HUMDevice -> HUMDeviceVisualiser(device, associateDevices, delegate)
                    device is HYDDevice -> HYDDeviceVisualiser(device, associateDevices, delegate)
                    device is MUADevice -> MUADeviceVisualiser(device, associateDevices, delegate)
                    device is NCDevice -> NCDeviceVisualiser(device, associateDevices, delegate)
                    device is TSTDevice -> TSTDeviceVisualiser(device, associateDevices, delegate)
                    device is VAVDevice -> VAVDeviceVisualiser(device, associateDevices, delegate)
                    device is WLCDevice -> WLCDeviceVisualiser(device, associateDevices, delegate)
                    else -> null
                }
    }

    /**
     * The base class has no sections, so disableAllOverrides does nothing and overrideEnabled
     * returns false unless a subclass overrides this.
     */
    open val sections: Array<Section>
        get() = arrayOf()

    // Layout resource to display in
    var layoutResId: Int = 0

    // Refreshes the displayed data
    open fun refreshData() {
    }

    // Particular outputs to override
    var outputOverrides : List<Triple<String, String, String>> = ArrayList()

    // Particular holding registers to observe
    var monitoredHoldingRegisters : MutableList<String> = ArrayList<String>().apply {
        // Runs while the object is being built, so it reads only the device passed to the
        // constructor.
        addAll(DeviceAccessor.fromDevice(device).holdingRegistersForOverride)
    }

    /**
     * Only OverrideElement entries in the first section tagged OVERRIDES_SECTION are turned off;
     * other elements, and the case with no such section, are left alone.
     */
    fun disableAllOverrides() {
        val overrideSection : Section? = sections.firstOrNull {
            it.tag == OVERRIDES_SECTION
        }
        overrideSection?.elements?.mapNotNull {
            if (it is OverrideElement) it else null
        }?.forEach {
            it.enabled = false
        }
    }

    override fun overrideEnabled(tag: String) : Boolean {
        // While the default connector is offline every tag reports false, whatever the element's
        // own state.
        if (!ConnectorManager.getDefaultConnector().isOnline()) {
            return false
        }

        val overrideSection : Section? = sections.firstOrNull {
            it.tag == OVERRIDES_SECTION
        }
        return if (overrideSection != null) {
            // The as? cast gives null when the tag is missing or names an element that is not an
            // OverrideElement, and both cases end in false.
            val overrideElement : OverrideElement? = overrideSection.elementWithTag(tag) as? OverrideElement
            overrideElement?.enabled ?: false
        } else {
            false
        }
    }
}
