/*
 * Pairs an item with a mutable selected flag; data-class equality compares both fields.
 */
package com.tellebex.focus

data class SelectableItem<T>(val item: T, var selected: Boolean = false)
