/*
 * Binds a fixed list of user wrappers to two-line rows. The first and last names are set on a
 * PersonNameComponents and formatted into the top line, and the company goes in the second line. A
 * tap passes that user to clickableItem with the CLICK operation.
 */
package com.tellebex.focus.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tellebex.focus.R
import com.tellebex.focus.ui.fragments.TransferAdministratorFragment
import com.tellebex.fusion.foundation.PersonNameComponents
import com.tellebex.fusion.foundation.PersonNameComponentsFormatter

/**
 * Lists the project's participants (name and company); a click asks to make that user the
 * administrator.
 */
class TransferAdministratorAdapter(
    val context: Context,
    private val clickableItem: ClickableItem<TransferAdministratorFragment.UserWrapper>,
    val items: List<TransferAdministratorFragment.UserWrapper>
) : RecyclerView.Adapter<TransferAdministratorAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textView: TextView = itemView.findViewById(R.id.text)
        var detailsView: TextView = itemView.findViewById(net.priveno.focusapp.R.id.details)
    }

    /**
     * The list is neither copied nor ever replaced, so the row count follows the list passed to
     * the constructor.
     */
    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.generic_twoline_item_view, parent, false)
        // The shared layout has a checkbox that this list never uses, so it is hidden once when
        // the row is created, not at each bind.
        view.findViewById<View>(R.id.checked).visibility = View.GONE
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        val personNameComponents = PersonNameComponents()
        personNameComponents.givenName = item.firstName
        personNameComponents.familyName = item.lastName
        holder.textView.text = PersonNameComponentsFormatter.localizedString(personNameComponents)
        holder.detailsView.text = item.company
        // The listener is set again at each bind, so a recycled row reports the user it currently
        // shows.
        holder.itemView.setOnClickListener { clickableItem.clickItem(item, ClickableItem.Operation.CLICK) }
    }
}
