/*
 * When invoked, asks the visualiser's device to write its "DisplayMath2Name" holding register over
 * the default connector, and skips the write while that connector is offline.
 */
package com.tellebex.focus.devices.hyd

import com.tellebex.focus.focus.ConnectorManager

class DisplayMath2Write(
    private val visualiser: HYDDeviceVisualiser
): () -> Unit {

    override fun invoke() {
        writeDisplayMathName()
    }

    fun writeDisplayMathName(){
        if (ConnectorManager.defaultConnector.isOnline){
            // A non-null error in the callback goes to DisplayMath2WriteError; a null error means
            // success and does nothing.
            visualiser.device.writeHoldingRegisters(
                ConnectorManager.defaultConnector,
                arrayOf("DisplayMath2Name")
            ) { error -> error?.let(DisplayMath2WriteError) }
        }
    }

}
