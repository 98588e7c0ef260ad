/*
 * Lists group users as two-line rows showing a localized full name and the company. A long press
 * starts a contextual action mode for selecting and deleting several users. Each user is wrapped
 * in a SelectableItem whose selected flag holds the selection state. While actionMode is non-null,
 * a row tap toggles selection instead of opening the user. The action mode callback,
 * handleSelection and updateActionBar all read and write these flags and keep the title count in
 * step, and ending the mode clears every flag.
 */
package com.tellebex.focus.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.tellebex.focus.R
import com.tellebex.focus.SelectableItem
import com.tellebex.focus.SelectableItemDiffCallback
import com.tellebex.focus.ui.fragments.GroupFragment
import com.tellebex.fusion.foundation.PersonNameComponents
import com.tellebex.fusion.foundation.PersonNameComponentsFormatter

class GroupAdapter(val context: Context,
                   private val clickableItem: ClickableItem<GroupFragment.UserWrapper>,
                   val items: List<GroupFragment.UserWrapper>) : RecyclerView.Adapter<GroupAdapter.ViewHolder>() {
    /**
     * Non-null only while the contextual bar is shown; onDestroyActionMode and handleSelection set
     * it back to null.
     */
    private var actionMode : ActionMode? = null

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var checked : CheckBox = itemView.findViewById(R.id.checked)
        var textView: TextView = itemView.findViewById(R.id.text)
        var detailsView : TextView = itemView.findViewById(net.priveno.focusapp.R.id.details)
    }

    /**
     * Drives the item count and binding; the items constructor list is only used to build this
     * first copy.
     */
    private var selectableItems = items.map { item -> SelectableItem(item) }

    /**
     * Matches by reference, so an equal but distinct wrapper is not found and nothing is
     * refreshed.
     */
    fun updateItem(item: GroupFragment.UserWrapper) {
        val index = selectableItems.indexOfFirst { it.item === item }
        if (index != -1) {
            notifyItemChanged(index)
        }
    }

    /**
     * Replaces every wrapper with a fresh one. With force the whole list redraws. Otherwise
     * DiffUtil, with move detection off, compares the new list against the previous one and sends
     * only the changed ranges.
     */
    fun updateItems(items: List<GroupFragment.UserWrapper>, force: Boolean = false) {
        val oldItems = selectableItems
        selectableItems = items.map { item -> SelectableItem(item) }
        if (force) {
            notifyDataSetChanged()
        } else {
            val diff = DiffUtil.calculateDiff(SelectableItemDiffCallback(selectableItems, oldItems), false)
            diff.dispatchUpdatesTo(this)
        }
    }

    override fun getItemCount(): Int {
        return selectableItems.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.generic_twoline_item_view, parent, false)
        return ViewHolder(itemView)
    }

    /**
     * Invalidating calls onPrepareActionMode. The title is then set from the selected count, which
     * both picks the plural form and fills it in: with 3 selected, the count 3 is passed twice.
     * Does nothing while no action mode is active.
     */
    private fun updateActionBar() {
        actionMode?.invalidate()
        val selectedCount = selectableItems.count { it.selected }
        actionMode?.title = context.resources.getQuantityString(R.plurals.selected, selectedCount, selectedCount)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val selectableItem = selectableItems[position]

        // The checkbox only shows during action mode, which is why starting and ending the mode
        // rebind every row.
        holder.checked.visibility = if (actionMode == null) View.GONE else View.VISIBLE
        holder.checked.isChecked = selectableItem.selected

        val comps = PersonNameComponents()
        comps.givenName = selectableItem.item.firstName
        comps.familyName = selectableItem.item.lastName
        holder.textView.text = PersonNameComponentsFormatter.localizedString(comps)
        holder.detailsView.text = selectableItem.item.company

        holder.itemView.setOnClickListener {
            if (actionMode != null) {
                // The position is read at click time because the bound position can be stale after
                // inserts or removals.
                val currentPosition = holder.adapterPosition
                if (currentPosition != RecyclerView.NO_POSITION) {
                    handleSelection(currentPosition)
                }
            } else {
                clickableItem.clickItem(selectableItem.item, ClickableItem.Operation.CLICK)
            }
        }

        holder.itemView.setOnLongClickListener { view ->
            if (actionMode != null) {
                return@setOnLongClickListener true
            }
            // If the context is not an AppCompatActivity, no mode starts and actionMode stays
            // null.
            val activity = view.context as? AppCompatActivity
            actionMode = activity?.startSupportActionMode(object: ActionMode.Callback {
                override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
                    return when (item?.itemId) {
                        R.id.action_delete -> {
                            // One selected item goes through the single-item call and more go
                            // through the batch call; with none selected nothing is sent. The mode
                            // only closes when the completion reports success, so a failed delete
                            // keeps the selection.
                            val selectedItems = selectableItems.filter { item -> item.selected }
                            val finish = { status: Boolean -> if (status) mode?.finish() }
                            val modelItems = selectedItems.map { item -> item.item }.toTypedArray()
                            if (modelItems.size == 1) {
                                clickableItem.clickItem(modelItems.first(), ClickableItem.Operation.DELETE, finish)
                            } else if (modelItems.size > 1) {
                                clickableItem.clickMultipleItems(modelItems, ClickableItem.Operation.DELETE, finish)
                            }
                            true
                        }
                        else -> false
                    }
                }

                override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
                    val inflater: MenuInflater? = mode?.menuInflater
                    inflater?.inflate(R.menu.projectnotes_action_menu, menu)
                    // The long-pressed row starts out selected, and all rows rebind to reveal
                    // their checkboxes.
                    selectableItem.selected = true
                    notifyItemRangeChanged(0, itemCount)
                    return true
                }

                override fun onDestroyActionMode(mode: ActionMode?) {
                    selectableItems.forEach { selectableItem -> selectableItem.selected = false }
                    actionMode = null
                    notifyDataSetChanged()
                }

                override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
                    return false
                }

            })
            updateActionBar()
            return@setOnLongClickListener true
        }
    }

    /**
     * Toggles one row. If that leaves none selected, the mode is finished; otherwise only that row
     * and the title refresh. For example, with two selected, unchecking one leaves one and keeps
     * the mode open, and unchecking the last closes it.
     */
    private fun handleSelection(position: Int) {
        val selectableItem = selectableItems[position]
        // Looks up the first selected item; the result is not used
        selectableItems.firstOrNull { item -> item.selected }
        selectableItem.selected = !selectableItem.selected
        val selectedCount = selectableItems.count { item -> item.selected }
        if (selectedCount == 0) {
            actionMode?.finish()
            actionMode = null
        } else {
            notifyItemChanged(position)
            updateActionBar()
        }
    }
}
