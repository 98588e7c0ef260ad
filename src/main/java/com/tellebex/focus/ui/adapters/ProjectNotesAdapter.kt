/*
 * Binds a list of note wrappers to two-line rows and runs a single-note selection through a
 * support action mode. A long press stores the note in selected and starts the mode. While
 * actionMode is set, every row shows a checkbox, ticked only for the selected note, and plain
 * clicks do nothing. Delete forwards the note to clickableItem. Ending the mode clears both fields
 * and redraws every row.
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
import androidx.recyclerview.widget.RecyclerView

import com.tellebex.focus.R
import com.tellebex.focus.ui.fragments.ProjectNotesFragment
import com.tellebex.fusion.foundation.DateFormatter

/**
 * Lists a project's notes: title and time. A click opens the note; the administrator may
 * long-press a note to delete it through the action mode.
 */
class ProjectNotesAdapter(
    val context: Context,
    private val clickableItem: ClickableItem<ProjectNotesFragment.NoteWrapper>,
    private val flags: ProjectNotesFragment.Flags,
    items: List<ProjectNotesFragment.NoteWrapper>
) : RecyclerView.Adapter<ProjectNotesAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var checked: CheckBox = itemView.findViewById(R.id.checked)
        var textView: TextView = itemView.findViewById(R.id.text)
        var detailsView: TextView = itemView.findViewById(net.priveno.focusapp.R.id.details)
    }

    /**
     * The list is copied with toList, so later changes to the caller's list only show up after
     * updateItems.
     */
    private var items: List<ProjectNotesFragment.NoteWrapper> = items.toList()
    /**
     * Set from startSupportActionMode and cleared in onDestroyActionMode. onBindViewHolder reads
     * it to show the checkboxes and to block plain clicks.
     */
    private var actionMode: ActionMode? = null
    /**
     * Matched by reference in onBindViewHolder. If updateItems brings in equal but new objects, no
     * box stays ticked.
     */
    private var selected: ProjectNotesFragment.NoteWrapper? = null

    fun updateItems(items: List<ProjectNotesFragment.NoteWrapper>) {
        this.items = items.toList()
        // The new list is not diffed against the old one, so every row is redrawn.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.generic_twoline_item_view, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        val formatter = DateFormatter()
        formatter.dateStyle = DateFormatter.Style.SHORT
        formatter.timeStyle = DateFormatter.Style.SHORT

        // Checkboxes show only while the action mode is running.
        holder.checked.visibility = if (actionMode != null) View.VISIBLE else View.GONE
        holder.checked.isChecked = selected === item
        holder.textView.text = item.title
        holder.detailsView.text = formatter.stringFrom(item.time)
        holder.itemView.setOnClickListener {
            // While the action mode is open, a plain click is ignored instead of opening the note.
            if (actionMode == null) clickableItem.clickItem(item, ClickableItem.Operation.CLICK)
        }
        holder.itemView.setOnLongClickListener {
            // Only the administrator deletes notes.
            if (!flags.isAdministrator || actionMode != null) return@setOnLongClickListener true
            // A second long press while the mode is active returns early, so the first selection
            // stays.
            selected = item
            actionMode = (it.context as? AppCompatActivity)?.startSupportActionMode(object : ActionMode.Callback {
                override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
                    mode?.menuInflater?.inflate(R.menu.projectnotes_action_menu, menu)
                    // Uses the selected plural with a count of 1, because only one note can be
                    // picked.
                    mode?.title = context.resources.getQuantityString(R.plurals.selected, 1, 1)
                    notifyDataSetChanged()
                    return true
                }

                // Returning false tells the framework the menu was not changed.
                override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?) = false

                override fun onActionItemClicked(mode: ActionMode?, menuItem: MenuItem?): Boolean {
                    // Any item other than delete is left unhandled by returning false.
                    if (menuItem?.itemId != R.id.action_delete) return false
                    selected?.let { note ->
                        clickableItem.clickItem(note, ClickableItem.Operation.DELETE) { success -> if (success) mode?.finish() }
                    }
                    return true
                }

                override fun onDestroyActionMode(mode: ActionMode?) {
                    // Runs however the mode ends. Clearing both fields and redrawing hides the
                    // checkboxes and allows plain clicks again.
                    selected = null
                    actionMode = null
                    notifyDataSetChanged()
                }
            })
            // Returning true consumes the long press, so no click follows it.
            true
        }
    }
}
