/*
 * Binds each NotificationWrapper in items to a two-line row. The top line is a localized sentence
 * built from the notification's type, author, level and project. The bottom line is the
 * notification time in short date and time styles. Level keys are turned into names by a linear
 * search of the levels list given at construction. Both lists are only read, so the adapter keeps
 * no state of its own between binds.
 */
package com.tellebex.focus.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tellebex.focus.R
import com.tellebex.focus.cloud.CloudDataManager.NotificationType
import com.tellebex.focus.ui.fragments.NotificationsFragment.LevelWrapper
import com.tellebex.focus.ui.fragments.NotificationsFragment.NotificationWrapper
import com.tellebex.fusion.foundation.DateFormatter
import com.tellebex.fusion.foundation.PersonNameComponents
import com.tellebex.fusion.foundation.PersonNameComponentsFormatter

/**
 * Notifications Adapter
 */
class NotificationsAdapter(val context: Context, val items: List<NotificationWrapper>, val levels: List<LevelWrapper>) : RecyclerView.Adapter<NotificationsAdapter.ViewHolder>() {
    /**
     * Looks up the two text views once, when the holder is created, so binding does not search the
     * view tree again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textView: TextView = itemView.findViewById(R.id.text)
        var detailsView: TextView = itemView.findViewById(net.priveno.focusapp.R.id.details)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.generic_twoline_item_view, parent, false)
        return ViewHolder(view)
    }

    /**
     * A new DateFormatter with short styles is built on every bind rather than shared across rows.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]

        val dateFormatter = DateFormatter()
        dateFormatter.dateStyle = DateFormatter.Style.SHORT
        dateFormatter.timeStyle = DateFormatter.Style.SHORT

        holder.textView.text = localizedDescriptionForNotification(item)
        holder.detailsView.text = dateFormatter.stringFrom(item.time)
    }

    /**
     * Type ints that NotificationType.fromInt does not recognise are not localized: the raw number
     * is shown instead, so type 42 becomes "Type: 42".
     */
    private fun localizedDescriptionForNotification(notification: NotificationWrapper): String {
        val type = NotificationType.fromInt(notification.type) ?: return "Type: ${notification.type}"

        // Three outcomes: no level gives an empty string, a key found in levels gives its name,
        // and a key absent from levels gives "Unknown" (level 3 with level keys 1 and 2 yields
        // "Unknown").
        val levelName = notification.info.level?.let { level ->
            levels.firstOrNull{ it.key == level }?.name ?: "Unknown"
        } ?: ""

        val projectName = notification.info.projectName
        // A missing message becomes an empty string; it is used only by the CUSTOM_MESSAGE branch.
        val message = notification.info.message ?: ""

        // Combines the author's first and last name into one display string through
        // PersonNameComponentsFormatter.
        val personNameComponents = PersonNameComponents()
        personNameComponents.givenName = notification.info.authorFirstName
        personNameComponents.familyName = notification.info.authorLastName

        val author = PersonNameComponentsFormatter.localizedString(personNameComponents)

        // Because the when is used as the return value and has no else, it must cover every
        // NotificationType. Each branch fills its string resource positionally, so the argument
        // order has to match the placeholders in that resource.
        return when (type) {
            // Only this branch and CHANGED_LEVEL_ON_PROJECT pass levelName; it fills the slot
            // between author and project.
            NotificationType.SHARED_PROJECT -> {
                val format = context.getString(R.string.notification_shared_project)
                String.format(format, author, levelName, projectName)
            }
            NotificationType.UNSHARED_PROJECT -> {
                val format = context.getString(R.string.notification_unshared_project)
                String.format(format, author, projectName)
            }
            NotificationType.TRANSFERRED_ADMINISTRATION_OF_PROJECT -> {
                val format = context.getString(R.string.notification_transferred_administration_of_project)
                String.format(format, author, projectName)
            }
            NotificationType.CHANGED_LEVEL_ON_PROJECT -> {
                val format = context.getString(R.string.notification_changed_level_on_project)
                String.format(format, author, levelName, projectName)
            }
            // Passes the message in place of the project name.
            NotificationType.CUSTOM_MESSAGE -> {
                val format = context.getString(R.string.notification_custom_message)
                String.format(format, author, message)
            }
            NotificationType.SHARED_SNAPSHOT -> {
                val format = context.getString(R.string.notification_shared_snapshot)
                String.format(format, author, projectName)
            }
            NotificationType.PROXY_CLAIMED -> {
                val format = context.getString(R.string.notification_proxy_claimed)
                String.format(format, author, projectName)
            }
            NotificationType.PROXY_JOINED -> {
                val format = context.getString(R.string.notification_proxy_joined)
                String.format(format, author, projectName)
            }
            NotificationType.PROXY_BECAME_ADMIN -> {
                val format = context.getString(R.string.notification_proxy_became_admin)
                String.format(format, author, projectName)
            }
            NotificationType.PROXY_RELINQUISHED_NC -> {
                val format = context.getString(R.string.notification_proxy_relinquished_nc)
                String.format(format, author, projectName)
            }
        }
    }
}
