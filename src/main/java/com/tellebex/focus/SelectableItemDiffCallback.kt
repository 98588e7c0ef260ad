/*
 * Tells DiffUtil how two SelectableItem lists line up: rows are the same entry only when they wrap
 * the identical item object, and their contents match only when data-class equality holds.
 */
package com.tellebex.focus

import androidx.recyclerview.widget.DiffUtil

/**
 * Takes the new list before the old one.
 */
class SelectableItemDiffCallback<T>(
    private val newItems: List<SelectableItem<T>>,
    private val oldItems: List<SelectableItem<T>>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldItems.size
    override fun getNewListSize(): Int = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]

        // Reference identity, so an equal but separately built item counts as a different entry.
        return (oldItem.item === newItem.item)
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]

        // Toggling selected alone makes contents differ, so DiffUtil reports that row as changed.
        return (oldItem == newItem)
    }
}
