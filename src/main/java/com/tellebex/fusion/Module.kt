package com.tellebex.fusion

import android.content.Context

/**
 * Provides global access to a context.
 */
object Module {
    var context: Context? = null
        /**
         * Only initialize assigns the context.
         */
        private set

    /**
     * Initialize the module with a context; may only be called once.
     */
    fun initialize(context: Context) {
        // A second call throws even with the same context. The first context stays.
        if (this.context != null) throw AlreadyInitializedException()
        this.context = context
    }
}
