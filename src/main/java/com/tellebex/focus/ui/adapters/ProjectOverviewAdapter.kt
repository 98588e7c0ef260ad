/*
 * Fills a RecyclerView list of project and snapshot entries from the items list, inflating one
 * projectoverview_item_view row per entry. onBindViewHolder uses the item type to choose which
 * controls a row shows. It writes the name and a type label, plus a formatted creation date for
 * snapshots that have one. It routes info, share, delete and row taps to the ClickableItem with
 * the matching Operation. The expand arrow toggles a collapsible section inside the ViewHolder
 * itself, and onViewRecycled collapses that section again so a reused row starts closed; one
 * DateFormatter with short date and time styles serves every row.
 */
package com.tellebex.focus.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tellebex.focus.R
import com.tellebex.focus.ui.fragments.ProjectOverviewFragment.ItemType
import com.tellebex.focus.ui.fragments.ProjectOverviewFragment.ItemWrapper
import com.tellebex.fusion.foundation.DateFormatter

class ProjectOverviewAdapter(
        val context: Context,
        private val clickableItem: ClickableItem<ItemWrapper>,
        val items: List<ItemWrapper>)
    :
        RecyclerView.Adapter<ProjectOverviewAdapter.ViewHolder>()
{
    /**
     * Shared by every bind; its styles are set once in init, and nothing else here changes them.
     */
    private val dateFormatter = DateFormatter()

    init {
        dateFormatter.dateStyle = DateFormatter.Style.SHORT
        dateFormatter.timeStyle = DateFormatter.Style.SHORT
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val ctx = parent.context
        val view = LayoutInflater.from(ctx)
                .inflate(
                        R.layout.projectoverview_item_view,
                        parent,
                        false)
        return ViewHolder(view)
    }

    //--------------------------------------------------------------------------------------
    // onBindViewHolder(holder, position)
    //--------------------------------------------------------------------------------------

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Get the data from the model for this item.

        val itemWrapper = items[position]

        // Set text and image views.

        holder.detailsView.text = itemWrapper.name

        // We only show "expand" arrow for snapshots.

        if (itemWrapper.type == ItemType.SNAPSHOT) {
            // Snapshot rows leave expandableView untouched, so it stays collapsed after
            // onViewRecycled or stays as the expand toggle last left it.
            holder.dateView.visibility = View.VISIBLE
            holder.expandView.visibility = View.VISIBLE
            holder.shareView.visibility = View.VISIBLE
            holder.deleteView.visibility = View.VISIBLE
        } else {
            holder.dateView.visibility = View.GONE
            // INVISIBLE rather than GONE keeps the arrow's layout space, and the section it would
            // toggle is shown outright, so project rows always show their expandable content.
            holder.expandView.visibility = View.INVISIBLE
            holder.expandableView.visibility = View.VISIBLE
            holder.shareView.visibility = View.GONE
            holder.deleteView.visibility = View.GONE
        }

        var typeText = ""
        var dateText = ""
        // Any type other than PROJECT gets the snapshot label, and only those rows can get a date;
        // when creation is null, dateText stays empty.
        if (itemWrapper.type == ItemType.PROJECT) {
            typeText = context.getString(R.string.projectoverview_project)
        } else {
            typeText = context.getString(R.string.projectoverview_snapshot)
            val creation = itemWrapper.creation
            if (creation != null) {
                dateText = context.getString(R.string.projectoverview_created)
                // The projectoverview_created string serves as a format pattern, with the short
                // date-and-time text of creation as its argument.
                dateText = String.format(
                        dateText,
                        dateFormatter.stringFrom(creation))
            }
        }

        holder.typeView.text = typeText
        holder.dateView.text = dateText

        //----------------------------------------------------------------------------------
        // bind views
        //----------------------------------------------------------------------------------

        holder.infoView.setOnClickListener {  clickableItem.clickItem(itemWrapper, ClickableItem.Operation.INFO) }
        // Listeners are set again on every bind so each lambda captures this position's
        // itemWrapper; otherwise a reused holder would report the item it showed before.
        holder.shareView.setOnClickListener { clickableItem.clickItem(itemWrapper, ClickableItem.Operation.SHARE) }
        holder.deleteView.setOnClickListener { clickableItem.clickItem(itemWrapper, ClickableItem.Operation.DELETE) }
        // A tap anywhere else on the row reports CLICK, separate from the three buttons.
        holder.itemView.setOnClickListener {  clickableItem.clickItem(itemWrapper, ClickableItem.Operation.CLICK) }
    }

    //--------------------------------------------------------------------------------------
    // onViewRecycled()
    //--------------------------------------------------------------------------------------

    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        // Resetting the arrow and collapsing the section stops a holder reused for another item
        // from carrying over an expansion; project rows get it shown again in onBindViewHolder.
        holder.expandView.setImageResource(R.drawable.ic_expand_more)
        holder.expandableView.visibility = View.GONE
    }

    /**
     * Finds the row's views once per inflated row and owns the expand toggle, which touches only
     * this holder's views and so needs no item data or rebinding.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var detailsView: TextView
        var typeView: TextView
        var dateView: TextView
        var expandView: ImageView
        var expandableView: LinearLayout
        var infoView: Button
        var shareView: Button
        var deleteView: Button

        init {
            detailsView = itemView.findViewById(R.id.details)
            typeView = itemView.findViewById(R.id.type)
            dateView = itemView.findViewById(R.id.date)
            expandView = itemView.findViewById(R.id.expand)
            expandableView = itemView.findViewById(R.id.expandable)
            infoView = itemView.findViewById(R.id.info)
            shareView = itemView.findViewById(R.id.share)
            deleteView = itemView.findViewById(R.id.delete)

            // Subscribe events.

            expandView.setOnClickListener {
                // Toggle the expandable section and its arrow.

                if (expandableView.visibility == View.GONE) {
                    // The section's visibility is the only toggle state: GONE means collapsed, so
                    // this tap expands it and switches to the less arrow.
                    expandView.setImageResource(R.drawable.ic_expand_less)
                    expandableView.visibility = View.VISIBLE
                } else {
                    expandView.setImageResource(R.drawable.ic_expand_more)
                    expandableView.visibility = View.GONE
                }
            }
        }
    }
}
