/*
 * Shows systems and devices as cards in a RecyclerView, each wrapped in a SelectableItem that
 * carries its selection flag. Binding reads the default connector's state and the device fields to
 * fill in the demand colour, occupancy icon, name, address and up to five status lines. A tap
 * either toggles selection while a contextual action mode is open, or forwards a CLICK to
 * clickableItem. A long press opens that action mode, whose info and delete actions pass the
 * selected items to clickableItem. The actionMode field is the shared switch between the two
 * modes, and onDestroyActionMode clears every selection and resets it.
 */
package com.tellebex.focus.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.tellebex.focus.Constants
import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.SelectableItem
import com.tellebex.focus.SelectableItemDiffCallback
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.focus.Connector
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device
import com.tellebex.focus.ui.fragments.NavigationFragment

/**
 * The items are wrapped once at construction. clickableItem receives every CLICK, INFO and DELETE
 * operation raised from the rows and the action bar.
 */
class NavigationAdapter(
    val context: Context,
    val clickableItem: ClickableItem<NavigationFragment.ItemWrapper>,
    items: List<NavigationFragment.ItemWrapper>
): RecyclerView.Adapter<NavigationAdapter.ViewHolder>()
{

    /**
     * This is non-null only while the contextual bar is shown, and the click listener uses it to
     * choose between toggling selection and opening the item.
     */
    private var actionMode: ActionMode? = null

    /**
     * Selection state lives in these wrappers, so replacing the list in updateItems does not carry
     * over any selection from the old wrappers.
     */
    private var selectableItems: List<SelectableItem<NavigationFragment.ItemWrapper>> =
        items.map { SelectableItem(item = it) }

    fun updateItem(item: NavigationFragment.ItemWrapper)
    {
        // This compares by identity, so the same wrapper instance held by the list must be passed
        // in. An equal but distinct wrapper is not found and nothing is redrawn.
        val index = selectableItems.indexOfFirst { it.item === item }
        if (index != -1)
        {
            notifyItemChanged(index)
        }
    }

    fun updateItems(items: List<NavigationFragment.ItemWrapper>, force: Boolean = false)
    {
        val oldList = selectableItems
        // The list is swapped before any notification, so getItemCount already reflects the new
        // list when RecyclerView applies the changes.
        selectableItems = items.map { SelectableItem(it) }

        if (force)
        {
            notifyDataSetChanged()
        }
        else
        {
            // Move detection is off, so a reordered entry is reported as a removal plus an
            // insertion instead of a move.
            val diffResult =
                DiffUtil.calculateDiff(SelectableItemDiffCallback(selectableItems, oldList), false)
            diffResult.dispatchUpdatesTo(this)
        }
    }

    class ViewHolder(view: View): RecyclerView.ViewHolder(view)

    override fun getItemCount() = selectableItems.count()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder
    {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.navigation_item_view, parent, false
        )

        return ViewHolder(view)
    }

    /**
     * Invalidating makes the framework call onPrepareActionMode again, which shows or hides the
     * info action. The title uses the plural resource with the count as both quantity and
     * argument, so three selected rows give the quantity-3 form filled with 3.
     */
    private fun updateActionBar() {
        actionMode?.invalidate()
        val count = selectableItems.count { it.selected }
        actionMode?.title = context.resources
            .getQuantityString(R.plurals.selected, count, count)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int)
    {
        // Online is decided once per bind, and every connector state other than OFFLINE counts as
        // online.
        val connector = ConnectorManager.defaultConnector
        val isOnline = connector.state != Connector.State.OFFLINE

        val selectableItem = selectableItems[position]

        // Selected rows are raised to elevation 16 and all others set to 0. This applies only when
        // the row's root view is a CardView.
        holder.itemView.let {
            (it as? CardView)?.cardElevation = if (selectableItem.selected) 16f else 0f
        }

        when(val item = selectableItem.item)
        {
            is NavigationFragment.DeviceWrapper ->
            {
                val device = item.device

                // Live data is shown only when the connector is online, the device is valid and
                // errorCount is 0 or 1. An errorCount of 2 or more blanks the status lines.
                val isValid = isOnline && device.isValid && device.errorCount < 2
                // A name such as "Hall" becomes "Hall*" when offlineMod is set. An invalid device
                // shows a fixed string instead of its name.
                val name = if (device.isValid) {
                    device.name + if (device.offlineMod) "*" else ""
                } else MainApplication.instance!!.getString(R.string.navigation_status_invaliddevice)
                holder.itemView.findViewById<TextView>(R.id.details).text = name

                val accessor = DeviceAccessor.fromDevice(device)
                // Without valid live data the strip falls back to the UNDEFINED colour, not the
                // last known demand.
                val backgroundColor = if (isValid) device.demandState else Device.DemandState.UNDEFINED
                holder.itemView.findViewById<LinearLayout>(R.id.demand).setBackgroundColor(colorForDemand(backgroundColor))
                holder.itemView.findViewById<TextView>(R.id.address).text = device.address.toString()

                // Each branch sets the icon, visibility and all five lines explicitly, because
                // recycled holders may last have shown a master, a non-master or a system row.
                // Non-masters keep the icon's space (INVISIBLE) but collapse the fifth line
                // (GONE).
                if (device.isMaster)
                {
                    val occupancyIcon = if (isValid && device.occupancyState == Device.OccupancyState.OCCUPIED)
                        R.drawable.occ_occupied else R.drawable.occ_unoccupied
                    holder.itemView.findViewById<ImageView>(R.id.occupancy).setImageResource(occupancyIcon)
                    holder.itemView.findViewById<ImageView>(R.id.occupancy).visibility = View.VISIBLE

                    holder.itemView.findViewById<TextView>(R.id.status1).text = if (isValid) accessor.formattedStatusText(0) else ""
                    holder.itemView.findViewById<TextView>(R.id.status2).text = if (isValid) accessor.formattedStatusText(1) else ""
                    holder.itemView.findViewById<TextView>(R.id.status3).text = if (isValid) accessor.formattedStatusText(2) else ""
                    holder.itemView.findViewById<TextView>(R.id.status4).text = if (isValid) accessor.formattedStatusText(3) else ""
                    holder.itemView.findViewById<TextView>(R.id.status5).text = if (isValid) accessor.formattedStatusText(4) else ""

                    holder.itemView.findViewById<TextView>(R.id.status5).visibility = View.VISIBLE
                }
                else
                {
                    holder.itemView.findViewById<ImageView>(R.id.occupancy).setImageResource(R.drawable.occ_unoccupied)
                    holder.itemView.findViewById<ImageView>(R.id.occupancy).visibility = View.INVISIBLE

                    holder.itemView.findViewById<TextView>(R.id.status1).text = if (isValid) accessor.formattedStatusText(0) else ""
                    holder.itemView.findViewById<TextView>(R.id.status2).text = if (isValid) accessor.formattedStatusText(1) else ""
                    holder.itemView.findViewById<TextView>(R.id.status3).text = if (isValid) accessor.formattedStatusText(2) else ""
                    holder.itemView.findViewById<TextView>(R.id.status4).text = if (isValid) accessor.formattedStatusText(3) else ""
                    holder.itemView.findViewById<TextView>(R.id.status5).text = ""

                    holder.itemView.findViewById<TextView>(R.id.status5).visibility = View.GONE
                }

                // This must run after the status block above, because it overwrites the first two
                // lines that were just blanked for the invalid device with the explanatory
                // messages.
                if (!device.isValid)
                {
                    holder.itemView.findViewById<TextView>(R.id.status1).let {
                        it.text = MainApplication.instance!!.getString(R.string.navigation_status_deviceinvalid)
                    }

                    holder.itemView.findViewById<TextView>(R.id.status2).let {
                        it.text = MainApplication.instance!!.getString(R.string.navigation_status_deleteandaddagain)
                    }
                }
            }

            is NavigationFragment.SystemWrapper ->
            {
                // A system with no master device keeps this default colour, empty status lines and
                // a null occupancy state, so its icon is hidden.
                var backgroundColor = if (isOnline) Device.DemandState.SATISFIED
                            else Device.DemandState.UNDEFINED

                var name = item.system.name
                val masterDevice = item.system.masterDevice

                var occupancyState: Device.OccupancyState? = null
                var statusText1: String = ""
                var statusText2: String = ""
                var statusText3: String = ""
                var statusText4: String = ""
                var statusText5: String = ""
                var overrideStatusText1: String? = null

                if (masterDevice != null)
                {
                    val isValid = isOnline && masterDevice.isValid && masterDevice.errorCount < 2
                    backgroundColor = if (isValid) masterDevice.demandState else Device.DemandState.UNDEFINED
                    // For example, a system "Upstairs" whose master is named "Hall" is shown as
                    // "Upstairs (Hall)". An empty master name adds nothing.
                    name += if (masterDevice.name.isNotEmpty()) " (${masterDevice.name})" else ""
                    // With a master present but no valid data, the icon stays visible and shows
                    // unoccupied. Only a missing master hides it.
                    occupancyState = if (isValid) masterDevice.occupancyState else Device.OccupancyState.UNOCCUPIED

                    val accessor = DeviceAccessor.fromDevice(masterDevice)

                    statusText1 = if (isValid) accessor.formattedStatusText(0) else ""
                    statusText2 = if (isValid) accessor.formattedStatusText(1) else ""
                    statusText3 = if (isValid) accessor.formattedStatusText(2) else ""
                    statusText4 = if (isValid) accessor.formattedStatusText(3) else ""
                    statusText5 = if (isValid) accessor.formattedStatusText(4) else ""

                    if (!masterDevice.isValid)
                    {
                        overrideStatusText1 = MainApplication.instance!!.getString(R.string.navigation_status_systemmasterinvalid)
                    }
                }

                holder.itemView.findViewById<LinearLayout>(R.id.demand).setBackgroundColor(colorForDemand(backgroundColor))
                // Systems have no address, and a recycled holder may still show a device's
                // address.
                holder.itemView.findViewById<TextView>(R.id.address).text = ""

                val occupancyIcon = if (occupancyState == Device.OccupancyState.OCCUPIED) R.drawable.occ_occupied
                        else R.drawable.occ_unoccupied
                holder.itemView.findViewById<ImageView>(R.id.occupancy).setImageResource(occupancyIcon)
                holder.itemView.findViewById<ImageView>(R.id.occupancy).visibility = if (occupancyState != null) View.VISIBLE else View.INVISIBLE

                holder.itemView.findViewById<TextView>(R.id.details).text = name

                holder.itemView.findViewById<TextView>(R.id.status1).text = statusText1
                holder.itemView.findViewById<TextView>(R.id.status2).text = statusText2
                holder.itemView.findViewById<TextView>(R.id.status3).text = statusText3
                holder.itemView.findViewById<TextView>(R.id.status4).text = statusText4
                holder.itemView.findViewById<TextView>(R.id.status5).text = statusText5

                // This is applied after the normal lines so that the invalid-master message
                // replaces whatever was in the first line.
                if (overrideStatusText1 != null)
                {
                    holder.itemView.findViewById<TextView>(R.id.status1).text = overrideStatusText1
                }

                holder.itemView.findViewById<TextView>(R.id.status5).visibility = View.VISIBLE
            }
        }

        // The listener is replaced on every bind and captures this row's SelectableItem.
        // Deselecting the last row finishes the mode, whose onDestroyActionMode also clears all
        // flags and the field.
        holder.itemView.setOnClickListener {
            if (actionMode != null)
            {
                selectableItem.selected = !selectableItem.selected
                val count = selectableItems.count { it.selected }
                if (count == 0)
                {
                    actionMode?.finish()
                    actionMode = null
                }
                else
                {
                    // The adapter position is read at click time, because the bound position may
                    // be out of date after list changes. NO_POSITION skips the redraw.
                    val currentPosition = holder.adapterPosition
                    if (currentPosition != RecyclerView.NO_POSITION) notifyItemChanged(currentPosition)
                    updateActionBar()
                }
            }
            else
            {
                val item = selectableItem.item
                // Here && binds tighter than ||, so systems always open but devices open only when
                // valid. The smart cast gives access to item.device.
                if (item is NavigationFragment.SystemWrapper || (item is NavigationFragment.DeviceWrapper) && item.device.isValid)
                {
                    clickableItem.clickItem(item, ClickableItem.Operation.CLICK)
                }
            }
        }

        // A long press while the mode is already open is consumed with no change. If the view's
        // context is not an AppCompatActivity, no mode is started and actionMode stays null.
        holder.itemView.setOnLongClickListener {
            if (actionMode != null) return@setOnLongClickListener true

            val activity = it.context as? AppCompatActivity
            actionMode = activity?.startSupportActionMode(object: ActionMode.Callback {
                override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
                    return when (item?.itemId)
                    {
                        R.id.action_info ->
                        {
                            // Info acts only when exactly one row is selected, but the mode is
                            // finished in every case, which clears the selection.
                            val selected = selectableItems.filter { it.selected }
                            if (selected.count() == 1)
                            {
                                clickableItem.clickItem(selected.first().item, ClickableItem.Operation.INFO)
                            }

                            mode?.finish()

                            true
                        }
                        R.id.action_delete ->
                        {
                            // If nothing is selected, no call is made. One item goes through
                            // clickItem and several through clickMultipleItems, and in both cases
                            // the mode is finished only when the callback reports success, so a
                            // failed delete keeps the selection.
                            val selected = selectableItems
                                .filter { it.selected }
                                .map { it.item }
                                .toTypedArray()

                            val callback = { success: Boolean -> if (success) mode?.finish() }
                            if (selected.count() == 1) {
                                clickableItem.clickItem(selected.first(), ClickableItem.Operation.DELETE, callback)
                            } else if (selected.count() > 1) {
                                clickableItem.clickMultipleItems(selected, ClickableItem.Operation.DELETE, callback)
                            }

                            true
                        }
                        else -> false
                    }
                }

                // The long-pressed row is marked selected here, when the mode is created, so that
                // it starts with a count of one.
                override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
                    mode?.menuInflater?.inflate(R.menu.navigation_action_menu, menu)
                    selectableItem.selected = true
                    val currentPosition = holder.adapterPosition
                    if (currentPosition != RecyclerView.NO_POSITION) notifyItemChanged(currentPosition)

                    return true
                }

                // Info is visible only for a single selected system. The method returns true only
                // when the visibility actually changed, which tells the framework the menu was
                // updated.
                override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
                    val selected = selectableItems.filter { it.selected }
                    val infoItem = menu?.findItem(R.id.action_info)
                    if (infoItem != null)
                    {
                        val visible: Boolean = selected.count() == 1 && selected.first().item is NavigationFragment.SystemWrapper
                        if (infoItem.isVisible != visible)
                        {
                            infoItem.isVisible = visible
                            return  true
                        }
                    }

                    return false
                }

                // This is reached both from finish() calls and from the user dismissing the bar.
                // It clears every flag and redraws all rows to drop their elevation.
                override fun onDestroyActionMode(mode: ActionMode?) {
                    selectableItems.forEach { it.selected = false }
                    actionMode = null
                    notifyDataSetChanged()
                }
            })

            updateActionBar()
            true
        }
    }

    /**
     * The occupancy image is cleared when a holder is recycled, and onBindViewHolder always sets
     * it again before the row is shown.
     */
    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)

        holder.itemView.findViewById<ImageView>(R.id.occupancy).setImageBitmap(null)
    }

    companion object
    {
        // This is used as an expression, so the when must cover every DemandState. A new state
        // needs a branch here before it will compile.
        fun colorForDemand(demandState: Device.DemandState): Int
        {
            return when(demandState)
            {
                Device.DemandState.UNDEFINED -> Constants.DEMAND_UNDEFINED_COLOR
                Device.DemandState.COOLING -> Constants.DEMAND_COOLING_COLOR
                Device.DemandState.HEATING -> Constants.DEMAND_HEATING_COLOR
                Device.DemandState.SATISFIED -> Constants.DEMAND_SATISFIED_COLOR
            }
        }
    }
}
