/*
 * A RecyclerView adapter that shows each group as a two-line row with its name and a pluralized
 * user count, and lets a long press start a contextual action mode for deletion. Each group is
 * wrapped in a SelectableItem whose flag holds the row's selection. A non-null actionMode means
 * selection mode is on: checkboxes show and taps toggle selection instead of going to
 * clickableItem. The delete action sends the selected groups to clickableItem and ends the mode
 * only when its callback reports true.
 */
package com.tellebex.focus.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.Menu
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
import com.tellebex.focus.ui.fragments.GroupsFragment

class GroupsAdapter(
    val context: Context,
    private val clickableItem: ClickableItem<GroupsFragment.GroupWrapper>,
    val items: List<GroupsFragment.GroupWrapper>
) :
    RecyclerView.Adapter<GroupsAdapter.ViewHolder>() {

    class ViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        var checked: CheckBox = itemView.findViewById(R.id.checked)
        var textView: TextView = itemView.findViewById(R.id.text)
        var detailsView: TextView = itemView.findViewById(net.priveno.focusapp.R.id.details)
    }

    private var actionMode : ActionMode? = null
    /**
     * Built from the constructor's items, but updateItems later replaces this list while the items
     * property keeps the original list.
     */
    private var selectableItems: MutableList<SelectableItem<GroupsFragment.GroupWrapper>> = items.map{ SelectableItem(it) }.toMutableList()

    fun updateItem(item: GroupsFragment.GroupWrapper) {
        // Matching is by identity (===), so an equal but distinct GroupWrapper instance is not
        // found and nothing is refreshed.
        val idx = selectableItems.indexOfFirst { it.item === item }
        if (idx != -1)
            notifyItemChanged(idx)
    }

    fun updateItems(items: List<GroupsFragment.GroupWrapper>, force: Boolean = false) {
        val old = selectableItems
        // New wrappers replace the old ones, so selection flags set on the old wrappers are not
        // carried over.
        selectableItems = items.map{ SelectableItem(it) }.toMutableList()
        if (force) {
            notifyDataSetChanged()
        } else {
            // Moves are not detected, so a reordered group is dispatched as a removal plus an
            // insertion.
            DiffUtil.calculateDiff(
                SelectableItemDiffCallback(selectableItems, old),
                false
            ).dispatchUpdatesTo(this)

        }
    }

    override fun getItemCount(): Int {
        return selectableItems.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.generic_twoline_item_view,
                parent,
                false
            )
        )
    }
    private fun updateActionBar() {
        actionMode?.invalidate()
        val selected = selectableItems.count { it.selected }
        // The count picks the plural form and fills the number, e.g. one selected row gives the
        // singular string formatted with 1.
        actionMode?.title = context.resources.getQuantityString(R.plurals.selected, selected, selected)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = selectableItems[position]
        // Visibility depends on actionMode, so entering or leaving the mode must rebind every row,
        // which is why the action mode callbacks notify the whole range.
        holder.checked.visibility = if (actionMode != null) View.VISIBLE else View.GONE
        holder.checked.isChecked = item.selected
        holder.textView.text = item.item.name
        holder.detailsView.text = context.resources.getQuantityString( R.plurals.users, item.item.userCount, item.item.userCount)
        holder.itemView.setOnClickListener {
            if (actionMode != null) {
                // The holder's current position is read at click time because the bound position
                // can be stale after inserts or removals.
                val pos = holder.adapterPosition
                if (pos != RecyclerView.NO_POSITION)
                    handleSelection(pos)
            }
            else
                clickableItem.clickItem(item.item, ClickableItem.Operation.CLICK)
        }
        holder.itemView.setOnLongClickListener {
            // Consumes the long press while a mode is already active, so no second mode is
            // started.
            if (actionMode != null)
                true
            else {
                // If the view's context is not an AppCompatActivity, nothing starts and actionMode
                // stays null.
                actionMode = (it.context as? AppCompatActivity)?.startSupportActionMode(object :
                    ActionMode.Callback {
                    override fun onActionItemClicked(
                        mode: ActionMode?,
                        p1: MenuItem?
                    ): Boolean {
                        return when (p1?.itemId) {
                            R.id.action_delete -> {
                                val items = selectableItems.filter { it.selected }
                                    .map { it.item }.toTypedArray()
                                if (items.count() == 1) {
                                    // The mode is finished only when the callback passes true, so
                                    // a declined deletion leaves the selection in place.
                                    clickableItem.clickItem( items.first(), ClickableItem.Operation.DELETE) {
                                        if (it)
                                            mode?.finish()
                                    }
                                } else if (items.count() > 1) {
                                    clickableItem.clickMultipleItems(items,  ClickableItem.Operation.DELETE) {
                                        if (it)
                                            mode?.finish()
                                    }
                                }
                                // Reports the delete action as handled even when no row is
                                // selected.
                                true
                            }
                            else -> false
                        }
                    }

                    override fun onCreateActionMode(p0: ActionMode?, p1: Menu?): Boolean {
                        p0?.menuInflater?.inflate(R.menu.projectnotes_action_menu, p1)
                        // The long-pressed row becomes the first selection; the rebind requested
                        // next runs in a later layout pass, after actionMode has been assigned, so
                        // checkboxes appear.
                        item.selected = true
                        notifyItemRangeChanged(0, itemCount)
                        return true
                    }

                    override fun onPrepareActionMode(p0: ActionMode?, p1: Menu?): Boolean {
                        // Returning false tells the mode its menu did not change;
                        // updateActionBar's invalidate call leads here.
                        return false
                    }

                    override fun onDestroyActionMode(p0: ActionMode?) {
                        // Clearing every flag and nulling actionMode hides all checkboxes on the
                        // full rebind that follows.
                        selectableItems.forEach {
                            it.selected = false
                        }
                        actionMode = null
                        notifyDataSetChanged()
                    }
                })
                // Sets the initial title from the one row marked selected in onCreateActionMode.
                updateActionBar()
                true
            }
        }
    }

    // Only one item stays selected: the previously selected one is cleared first.
    private fun handleSelection(position: Int) {
        val item = selectableItems[position]
        val selectedPos = selectableItems.indexOfFirst { it.selected }
        // Example: with row 2 selected, tapping row 5 clears row 2 and then turns row 5 on,
        // leaving a count of 1; tapping row 5 again skips this step, turns it off, and the count
        // of 0 ends the mode.
        if (selectedPos != -1 && selectedPos != position) {
            selectableItems[selectedPos].selected = false
            notifyItemChanged(selectedPos)
        }
        when {
            else -> {
                item.selected = !item.selected
                val selectedCount = selectableItems.count { it.selected }
                if (selectedCount == 0) {
                    actionMode?.finish()
                    actionMode = null
                } else {
                    // Only the toggled row is rebound here; a cleared earlier row was already
                    // refreshed above.
                    notifyItemChanged(position)
                    updateActionBar()
                }
            }
        }
    }
}
