package com.tellebex.focus.modbus

import android.content.Context

/**
 * Entry point of the Modbus module. It must be initialized once with the application context.
 */
object Module {
    /**
     * The context given to [initialize], or null before initialization.
     */
    var context: Context? = null
        private set

    fun initialize(context: Context) {
        // A second call throws AlreadyInitializedException, so the first context is kept.
        if (this.context != null) throw let { AlreadyInitializedException() }
        this.context = context
    }
}
