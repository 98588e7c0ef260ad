/*
 * Stores one Context for the whole process; any later initialize call throws
 * AlreadyInitializedException.
 */
package com.tellebex.focus.bluetooth

import android.content.Context

object Module {
    /**
     * Stays null until initialize runs.
     */
    var context: Context? = null; private set

    fun initialize(context: Context) {
        if (this.context != null) throw AlreadyInitializedException()

        this.context = context
    }
}
