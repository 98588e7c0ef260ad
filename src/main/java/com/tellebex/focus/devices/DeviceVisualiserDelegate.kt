/*
 * Callback through which a visualiser asks for the setpoints page.
 */
package com.tellebex.focus.devices

interface DeviceVisualiserDelegate {
    fun displaySetpointsPage()
}
