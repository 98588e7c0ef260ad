package com.tellebex.focus.table

/**
 * Table classes that implement this interface can be signaled to refresh their content.
 */

interface Refreshable {
    /**
     * All three arguments default to null, so refresh() alone is valid.
     */
    fun refresh(sender: Any? = null, info: Any? = null, context: Any? = null)
}
