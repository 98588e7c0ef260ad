/*
 * Shows project history log entries in a RecyclerView, one two-line row per entry.
 * onCreateViewHolder inflates the row and ViewHolder looks up its two text views. onBindViewHolder
 * fills the top line with a localized description built by localizedDescriptionForLog and the
 * bottom line with the entry's time. The adapter only reads the list it is given.
 */
package com.tellebex.focus.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tellebex.focus.R
import com.tellebex.focus.cloud.CloudDataManager
import com.tellebex.focus.focus.Device
import com.tellebex.focus.ui.fragments.ProjectHistoryFragment.LogWrapper
import com.tellebex.fusion.foundation.DateFormatter
import com.tellebex.fusion.foundation.PersonNameComponents
import com.tellebex.fusion.foundation.PersonNameComponentsFormatter

class ProjectHistoryAdapter(
    val context: Context,
    val items: List<LogWrapper>
) : RecyclerView.Adapter<ProjectHistoryAdapter.ViewHolder>() {
    override fun getItemCount() = items.count()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemLayoutView = LayoutInflater.from(parent.context)
            .inflate(R.layout.generic_twoline_item_view, parent, false)

        return ViewHolder(itemLayoutView)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textView: TextView = itemView.findViewById(R.id.text)
        var detailsView: TextView = itemView.findViewById(net.priveno.focusapp.R.id.details)

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // get the element from your dataset at this position
        // replace the contents of the view with that element
        val log = items[position]

        // A new formatter is built on each bind, with short styles for both date and time.
        val formatter = DateFormatter()
        formatter.dateStyle = DateFormatter.Style.SHORT
        formatter.timeStyle = DateFormatter.Style.SHORT
        holder.textView.text = log.localizedDescriptionForLog(context)
        val str = formatter.stringFrom(log.time)
        holder.detailsView.text = str
    }

    private fun LogWrapper.localizedDescriptionForLog(context: Context): String {
        // Unknown type codes fall back to a raw label, so a code of 42 that fromInt cannot map
        // shows as "Type: 42".
        val type = CloudDataManager.LogType.fromInt(this.type) ?: return "Type: ${this.type}"

        // Yields "<short type name> #<address>", plus " (<name>)" when a device name exists. It is
        // empty when info, the address or the device type is null.
        val deviceDescription = this.info?.let {
            val deviceAddress = it.deviceAddress
            val deviceType = it.deviceType
            if (deviceAddress == null || deviceType == null) return@let ""
            var str = "${Device.shortNameForType(deviceType)} #${deviceAddress}"
            it.deviceName?.let { str += " ($it)"}
            str
        }?: ""

        // Joins the given and family names into one localized full name, which is the first
        // argument for every format string below.
        val personNameComponents = PersonNameComponents()
        personNameComponents.givenName = this.firstName
        personNameComponents.familyName = this.lastName
        val fullName = PersonNameComponentsFormatter.localizedString(personNameComponents)

        return when(type){
            CloudDataManager.LogType.DEVICE_APPLY -> {
                context.getString(
                    R.string.log_device_apply).format(fullName, deviceDescription)
            }
            CloudDataManager.LogType.DEVICE_OVERRIDE -> {
                context.getString(
                    R.string.log_device_override).format(fullName, deviceDescription)
            }
            CloudDataManager.LogType.TEMPLATE_APPLY -> {
                // With no info or no device type, -1 is passed on as the type to look up.
                val templateDevice = this.info?.deviceType ?: -1
                val templateName = Device.shortNameForType(templateDevice)

                var targetDeviceDescription = ""
                // Target ids [3, 7] become "#3, #7". A null list leaves the text empty.
                this.info?.targetDevices?.let { targetDeviceDescription = it.joinToString(", ", "", ""){"#${it}"} }
                context.getString(
                    R.string.log_template_apply).format(fullName, templateName, targetDeviceDescription)

            }
            CloudDataManager.LogType.DEVICE_REPROGRAM -> {
                context.getString(
                    R.string.log_device_reprogram).format(fullName, deviceDescription)
            }
        }
    }
}
