/*
 * Holds the application Context and loads device profiles from the devices.xml asset.
 */
package com.tellebex.focus.focus

import android.content.Context

object Module {
    var context: Context? = null
        private set

    fun initialize(context: Context) {
        if (this.context != null) {
            throw AlreadyInitializedException()
        }

        // Context is set before loading, so a failed load still makes a retry throw.
        this.context = context

        DeviceProfileManager.loadXML(context.assets.open("devices.xml"))
    }
}
