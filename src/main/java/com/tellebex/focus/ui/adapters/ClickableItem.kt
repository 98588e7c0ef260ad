/*
 * Callback contract that rows use to report taps; the batch method does nothing unless an
 * implementer overrides it.
 */
package com.tellebex.focus.ui.adapters

interface ClickableItem<T> {
    enum class Operation {
        CLICK, INFO, SHARE, DELETE, REFRESH
    }
    fun clickItem(item: T, operation: Operation, completionBlock: ((success: Boolean) -> Unit)? = null)
    fun clickMultipleItems(items: Array<T>, operation: Operation, completionBlock: ((success: Boolean) -> Unit)? = null) {}
}
