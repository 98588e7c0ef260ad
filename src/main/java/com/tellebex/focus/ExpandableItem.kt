/*
 * Pairs an item with a mutable expanded flag; data-class equality compares both fields.
 */
package com.tellebex.focus

data class ExpandableItem<T>(val item: T, var expanded: Boolean = false)
