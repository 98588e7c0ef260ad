/*
 * Fills a RecyclerView list of projects from ProjectInfo entries, one projects_item_view row each.
 * Each bind writes the document name and a details line chosen by the project's load state. It
 * also writes a labelled value chosen by the global ConfigurationManager.projectSort setting, plus
 * the distance when known. A tap on the row goes to the ClickableItem as Operation.CLICK. Because
 * the sort setting is read during binding, rows already on screen keep their old text until they
 * are bound again.
 */
package com.tellebex.focus.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tellebex.focus.R
import com.tellebex.focus.singletons.ConfigurationManager
import com.tellebex.focus.singletons.ConfigurationManager.ProjectSort
import com.tellebex.focus.ui.fragments.ProjectsFragment
import com.tellebex.focus.ui.fragments.ProjectsFragment.ProjectInfo
import com.tellebex.fusion.foundation.DateFormatter
import com.tellebex.fusion.foundation.LengthFormatter

class ProjectsAdapter(
        val context: Context,
        private val clickableItem: ClickableItem<ProjectInfo>,
        val items: List<ProjectInfo>)
    :
        RecyclerView.Adapter<ProjectsAdapter.ViewHolder>()
{
    /**
     * Reused across binds; its styles are set inside onBindViewHolder before any date is
     * formatted.
     */
    private val dateFormatter = DateFormatter()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val ctx = parent.context
        val view = LayoutInflater.from(ctx)
                .inflate(R.layout.projects_item_view, parent, false)

        return ViewHolder(view)
    }

    //--------------------------------------------------------------------------------------
    // onBindViewHolder(holder, position)
    //--------------------------------------------------------------------------------------

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Get the data from the model for this item.

        val info = items[position]

        holder.nameView.text = info.document.name

        //----------------------------------------------------------------------------------
        // Details
        //----------------------------------------------------------------------------------

        var details: String?

        when(info.state) {
            // Each branch assigns details, so a new ProjectState value needs its own branch here
            // before this compiles.
            ProjectsFragment.ProjectState.OK -> {
                // Missing counts show as zero; for example, numSystems null and numDevices 3 give
                // the zero form of the systems plural and the three form of devices.
                val numSystems = info.metaData.numSystems ?: 0
                val numDevices = info.metaData.numDevices ?: 0

                // getQuantityString picks the plural form for the count and also passes the count
                // as the format argument, so the number appears in the text.
                val systemsString = context.resources.getQuantityString(
                        R.plurals.systems, numSystems, numSystems)
                val devicesString = context.resources.getQuantityString(
                                R.plurals.devices, numDevices, numDevices)

                // The two plural texts are joined with a comma into one details line.
                details  =  systemsString + ", " + devicesString
            }
            ProjectsFragment.ProjectState.OK_SNAPSHOTS_ONLY -> details  =
                    context.getString(R.string.projects_snapshotsonly)
            ProjectsFragment.ProjectState.ERROR -> details =
                    context.getString(R.string.projects_errorfilecannotberead)
            ProjectsFragment.ProjectState.LOADING -> details =
                    context.getString(R.string.projects_loading)
        }

        holder.detailsView.text = details

        //----------------------------------------------------------------------------------
        // Date
        //----------------------------------------------------------------------------------

        var dateString: String?
        var dateLabel:  String?

        dateFormatter.dateStyle = DateFormatter.Style.SHORT
        dateFormatter.timeStyle = DateFormatter.Style.SHORT

        // Every branch assigns both dateLabel and dateString, so a new ProjectSort value needs a
        // branch here; label and value are later joined with no separator added by this code.
        when(ConfigurationManager.projectSort) {
            ProjectSort.COMPANY -> {
                dateLabel = context.getString(R.string.projects_company)
                dateString = context.getString(R.string.generic_none_f)

                // For a null company the null-safe call yields null and the Elvis turns it into
                // false, so null and empty both keep the generic_none_f text.
                if (info.metaData.company?.isNotEmpty() ?: false) {
                    dateString = info.metaData.company
                }
            }
            ProjectSort.ACCESS_DATE -> {
                dateLabel = context.getString(R.string.projects_accessed)
                dateString =
                        "Never" // Default when no date is available.

                // The default text is replaced only when this date exists; the same pattern
                // follows for the modification and creation dates.
                if (info.metaData.lastAccessDate != null) {
                    dateString = dateFormatter.stringFrom(info.metaData.lastAccessDate!!)
                }
            }
            ProjectSort.MODIFICATION_DATE -> {
                dateLabel = context.getString(R.string.projects_modified)
                dateString =
                        "Never" // Default when no date is available.

                if (info.metaData.lastModificationDate != null) {
                    dateString =
                            dateFormatter.stringFrom(info.metaData.lastModificationDate!!)
                }
            }
            ProjectSort.CREATION_DATE -> {
                dateLabel = context.getString(R.string.projects_created)
                dateString =
                        "Never" // Default when no date is available.

                if (info.metaData.creationDate != null) {
                    dateString = dateFormatter.stringFrom(info.metaData.creationDate!!)
                }
            }
            // The name and the distance already have their own fields on the row.
            ProjectSort.NAME, ProjectSort.DISTANCE -> {
                dateLabel = ""
                dateString = ""
            }
        }

        // The label is prepended directly, so any spacing has to come from the projects_* label
        // strings.
        holder.dateView.text = dateLabel + dateString
        // The distance is shown under every sort order and left blank when it is unknown.
        holder.distanceView.text = if (info.metaData.distance != null) {
            val lengthFormatter = LengthFormatter()
            // A new LengthFormatter is made on each bind. Zero maximum fraction digits drops
            // decimals from the distance text, and when numberFormatter is null this limit is
            // skipped.
            lengthFormatter.numberFormatter?.setMaximumFractionDigits(0)
            lengthFormatter.stringFromMeters(info.metaData.distance!!)
        } else
            ""

        // Set on every bind so the lambda captures this position's info rather than the item a
        // reused holder showed before.
        holder.itemView.setOnClickListener {  clickableItem.clickItem(info, ClickableItem.Operation.CLICK) }
    }

    /**
     * Caches the four row views, looked up once when the row is inflated.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var nameView: TextView
        var detailsView: TextView
        var dateView: TextView
        var distanceView: TextView

        init {
            nameView = itemView.findViewById(R.id.name)
            detailsView = itemView.findViewById(R.id.details)
            dateView = itemView.findViewById(R.id.date)
            distanceView = itemView.findViewById(R.id.distance)
        }
    }
}
