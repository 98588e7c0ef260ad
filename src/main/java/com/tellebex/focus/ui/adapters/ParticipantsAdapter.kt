/*
 * Shows project participants as rows with a name, an optional company, a level label and a
 * collapsible panel that holds a delete button. The expand and collapse toggle lives in the
 * ViewHolder and only reads the panel's current visibility. onBindViewHolder sets the panel's
 * visibility from flags and the item type, and onViewRecycled collapses it again. Taps are sent to
 * clickableItem as DELETE from the button, or as CLICK from the row when flags.isAdministrator is
 * true.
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
import com.tellebex.focus.ui.fragments.ParticipantsFragment.Flags
import com.tellebex.focus.ui.fragments.ParticipantsFragment.ItemType
import com.tellebex.focus.ui.fragments.ParticipantsFragment.LevelWrapper
import com.tellebex.focus.ui.fragments.ParticipantsFragment.UserWrapper
import com.tellebex.fusion.foundation.PersonNameComponents
import com.tellebex.fusion.foundation.PersonNameComponentsFormatter

/**
 * Participants Adapter
 */
class ParticipantsAdapter(val context: Context, private val clickableItem: ClickableItem<UserWrapper>, val flags: Flags, val items: List<UserWrapper>, val levels: List<LevelWrapper>) : RecyclerView.Adapter<ParticipantsAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var detailsView: TextView = itemView.findViewById(net.priveno.focusapp.R.id.details)
        var companyView: TextView = itemView.findViewById(R.id.company)
        var levelView: TextView = itemView.findViewById(R.id.level)
        var expandView: ImageView = itemView.findViewById(R.id.expand)
        var expandableView: LinearLayout = itemView.findViewById(R.id.expandable)
        var deleteView: Button = itemView.findViewById(R.id.delete)

        /**
         * The listener is attached once per holder and flips the panel between GONE and VISIBLE,
         * swapping the icon to match. It needs no bound item, so rebinding does not replace it.
         */
        init {
            expandView.setOnClickListener {
                if (expandableView.visibility == View.GONE) {
                    expandView.setImageResource(R.drawable.ic_expand_less)
                    expandableView.visibility = View.VISIBLE
                } else {
                    expandView.setImageResource(R.drawable.ic_expand_more)
                    expandableView.visibility = View.GONE
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.participants_item_view, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]

        val personNameComponents = PersonNameComponents()
        personNameComponents.givenName = item.firstName
        personNameComponents.familyName = item.lastName

        holder.detailsView.text = PersonNameComponentsFormatter.localizedString(personNameComponents)
        holder.companyView.text = item.company
        // An empty company string hides the company line entirely.
        holder.companyView.visibility = if (item.company.isEmpty()) View.GONE else View.VISIBLE

        // A level key missing from levels falls back to generic_unknown. Administrator rows get an
        // "Administrator: " prefix, so an administrator with an unknown level shows
        // "Administrator: " followed by that fallback text.
        val levelName = levels.firstOrNull { it.key == item.level }?.name
        val levelText = "${if (item.type == ItemType.ADMINISTRATOR) "Administrator: " else ""}${levelName ?: context.getString(R.string.generic_unknown)}"
        holder.levelView.text = levelText

        // INVISIBLE keeps the toggle's space in the layout but stops it being tapped. The panel's
        // visibility is set directly on the next line instead.
        holder.expandView.visibility = View.INVISIBLE

        // The panel is shown only to an administrator viewer, and only on rows that are not
        // themselves administrators.
        holder.expandableView.visibility = if (flags.isAdministrator && item.type != ItemType.ADMINISTRATOR) View.VISIBLE else View.GONE
        holder.deleteView.visibility = if (item.type == ItemType.ADMINISTRATOR) View.INVISIBLE else View.VISIBLE
        // The listener is replaced on each bind, so a recycled holder reports its current item and
        // not a previous one.
        holder.deleteView.setOnClickListener{ clickableItem.clickItem(item, ClickableItem.Operation.DELETE) }

        holder.itemView.setOnClickListener {
            if (flags.isAdministrator) {
                clickableItem.clickItem(item, ClickableItem.Operation.CLICK)
            }
        }
    }

    /**
     * Restores the collapsed icon and panel so expanded state does not carry over to a reused
     * holder.
     */
    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)

        holder.expandView.setImageResource(R.drawable.ic_expand_more)
        holder.expandableView.visibility = View.GONE
    }
}
