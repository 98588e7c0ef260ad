package com.tellebex.focus.table

import android.content.Context

/**
 * Table module that holds the application context.
 */

internal object Module {

    var context: Context? = null
        private set

    /**
     * Throws AlreadyInitializedException on a second call, even when the same context is passed.
     */
    fun initialize(context: Context) {
        if (this.context != null) {
            throw AlreadyInitializedException()
        }

        this.context = context
    }

}
