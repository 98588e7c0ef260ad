/*
 * Renders each step as one row with its title, a state icon or spinner, and a progress bar for
 * progress steps. The steps list is kept as given, not copied. Its owner must change that list and
 * then notify the adapter for rows to refresh.
 */
package com.tellebex.focus.ui.multistep

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.tellebex.focus.R

class MultiStepAdapter(
    val context: Context,
    val steps: List<MultiStepStep>
) : RecyclerView.Adapter<MultiStepAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return steps.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.multistep_item_view, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val step = steps[position]

        holder.textView.text = step.title

        // Every branch sets both the icon and the spinner visibility because a recycled holder
        // keeps whatever an earlier step left on it.
        when (step.state) {
            MultiStepStep.State.PENDING -> {
                holder.state.visibility = View.INVISIBLE
                holder.running.visibility = View.INVISIBLE
            }
            MultiStepStep.State.RUNNING -> {
                holder.state.visibility = View.INVISIBLE
                holder.running.visibility = View.VISIBLE
            }
            MultiStepStep.State.FINISHED -> {
                // A finished step shows an accent-tinted check on success or a red cross on
                // failure.
                if (step.success) {
                    holder.state.setImageResource(R.drawable.ic_done)
                    holder.state.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent))
                } else {
                    holder.state.setImageResource(R.drawable.ic_close)
                    holder.state.setColorFilter(Color.RED)
                }
                holder.state.visibility = View.VISIBLE
                holder.running.visibility = View.INVISIBLE
            }
        }

        if (step is MultiStepProgressStep) {
            holder.progressBar.visibility = View.VISIBLE
            // progress is a fraction that is scaled to percent, so 0.42 becomes 42 on a bar whose
            // max is the default of 100.
            holder.progressBar.progress = (step.progress * 100).toInt()
        } else {
            // GONE rather than INVISIBLE, so rows without progress reserve no space for the bar.
            holder.progressBar.visibility = View.GONE
        }
    }

    /**
     * Looks up the row's views once per inflated item, so binding does not repeat findViewById.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textView: TextView = itemView.findViewById(R.id.text)
        var progressBar: ProgressBar = itemView.findViewById(R.id.progress)
        var state: ImageView = itemView.findViewById(R.id.state)
        var running: ProgressBar = itemView.findViewById(R.id.running)
    }
}
