/*
 * Shows each string of a fixed list as one text-only row in the shared two-line layout, with no
 * click handling.
 */
package com.tellebex.focus.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tellebex.focus.R

/**
 * Shows the validation errors of a device configuration, one line each.
 */
class ValidationErrorsAdapter(
    val context: Context,
    val items: List<String>
) : RecyclerView.Adapter<ValidationErrorsAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textView: TextView = itemView.findViewById(R.id.text)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.generic_twoline_item_view, parent, false)
        // The checkbox and the details line are hidden once when the row is created. Only the text
        // view that onBindViewHolder fills stays visible.
        view.findViewById<View>(R.id.checked).visibility = View.GONE
        view.findViewById<View>(net.priveno.focusapp.R.id.details).visibility = View.GONE
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // An empty string still produces a row, just a blank one.
        holder.textView.text = items[position]
    }
}
