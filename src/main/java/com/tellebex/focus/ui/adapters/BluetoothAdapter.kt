/*
 * Shows a fixed list of Bluetooth fragment item wrappers in a RecyclerView, one row per item with
 * its name and two buttons. Each bind connects the row and its info and delete buttons to the same
 * ClickableItem. The owner receives the bound item along with CLICK, INFO or DELETE and decides
 * what each tap does.
 */
package com.tellebex.focus.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tellebex.focus.R
import com.tellebex.focus.ui.fragments.BluetoothFragment

/**
 * The row count always follows items, so the owner must notify the adapter after changing that
 * list.
 */
class BluetoothAdapter(val context: Context,
                       private val clickableItem: ClickableItem<BluetoothFragment.ItemWrapper>,
                       val items: List<BluetoothFragment.ItemWrapper>) : RecyclerView.Adapter<BluetoothAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * This id comes from net.priveno.focusapp.R, not this package's R.
         */
        var detailsView: TextView = itemView.findViewById(net.priveno.focusapp.R.id.details)
        var infoView : Button = itemView.findViewById(R.id.info)
        var deleteView : Button = itemView.findViewById(R.id.delete)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.bluetooth_item_view, parent, false)
        return ViewHolder(itemView)
    }

    /**
     * Listeners are set again on every bind, so a recycled holder reports the item at its newest
     * position, not one it showed before.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.detailsView.text = item.name

        holder.infoView.setOnClickListener {
            clickableItem.clickItem(item, ClickableItem.Operation.INFO)
        }
        holder.deleteView.setOnClickListener {
            clickableItem.clickItem(item, ClickableItem.Operation.DELETE)
        }
        holder.itemView.setOnClickListener {
            clickableItem.clickItem(item, ClickableItem.Operation.CLICK)
        }
    }
}
