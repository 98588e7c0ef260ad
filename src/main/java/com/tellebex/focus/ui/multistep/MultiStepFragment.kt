/*
 * Runs steps one at a time in list order and shows their status in a list. Steps are added and the
 * list is read inside main-queue blocks, while each step's start() runs on a separate queue. The
 * fragment becomes every added step's delegate. When a step reports an update, it refreshes that
 * row and, unless cancelled, tries to start the next pending step. Cancelling through the up
 * button cancels the running step and stops callbacks from starting more.
 */
package com.tellebex.focus.ui.multistep

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.tellebex.focus.R
import com.tellebex.fusion.dispatch.DispatchQueue

open class MultiStepFragment : Fragment(), MultiStepProgressStepDelegate {

    /**
     * The same list object is handed to the adapter, and this file changes it only inside
     * main-queue blocks.
     */
    internal val steps = mutableListOf<MultiStepStep>()

    private var isCancelled = false

    /**
     * The step whose start() has been queued; read and written on the main queue only.
     */
    private var startingStep: MultiStepStep? = null

    /**
     * Queue on which step.start() is run, kept apart from the main queue.
     */
    private val queue = DispatchQueue("MultiStepQueue")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        (activity as? AppCompatActivity)?.supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close)

        setHasOptionsMenu(true)

        return inflater.inflate(R.layout.generic_recycler_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<FloatingActionButton>(R.id.fab).hide()

        requireView().findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = MultiStepAdapter(requireContext(), steps)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            cancel()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    fun add(step: MultiStepStep) {
        add(*arrayOf(step))
    }

    fun add(vararg step: MultiStepStep) {
        // Posting to the main queue lets callers add from any queue. The delegate is set before
        // startNextStep, so updates from a starting step reach this fragment.
        DispatchQueue.main.async {
            step.forEach {
                it.delegate = this
            }

            steps.addAll(step)
            view?.findViewById<RecyclerView>(R.id.recycler)?.adapter?.notifyDataSetChanged()
            startNextStep()
        }
    }

    fun startNextStep() {
        // Only the first unfinished step is considered, so a later step never starts while an
        // earlier one is pending or running.
        val index = steps.indexOfFirst { it.state != MultiStepStep.State.FINISHED }
        if (index == -1) {
            return
        }

        val step = steps[index]
        // Skips a step that is already running, or whose start() is queued but has not yet left
        // PENDING. This stops a double start when add() and a callback both arrive.
        if (step.state != MultiStepStep.State.PENDING || step === startingStep) {
            return
        }
        startingStep = step

        // The row is refreshed using the index captured above, which stays correct because this
        // file only appends to steps.
        queue.async {
            step.start()
            DispatchQueue.main.async {
                view?.findViewById<RecyclerView>(R.id.recycler)?.adapter?.notifyItemChanged(index)
            }
        }
    }

    fun cancel() {
        isCancelled = true

        DispatchQueue.main.async {
            // Only the first running step is cancelled. Pending steps stay pending, because the
            // set flag keeps callbacks from starting them.
            val index = steps.indexOfFirst { it.state == MultiStepStep.State.RUNNING }
            if (index != -1) {
                steps[index].cancel()
            }
        }
    }

    override fun multiStepStepDidUpdate(multiStepStep: MultiStepStep) {
        DispatchQueue.main.async {
            // An update from a step not in this list is ignored.
            val index = steps.indexOf(multiStepStep)
            if (index == -1) {
                return@async
            }

            view?.findViewById<RecyclerView>(R.id.recycler)?.adapter?.notifyItemChanged(index)
            if (!isCancelled) {
                startNextStep()
            }
        }
    }

    override fun multiStepStepDidUpdateProgress(multiStepStep: MultiStepProgressStep) {
        DispatchQueue.main.async {
            val index = steps.indexOf(multiStepStep)
            if (index == -1) {
                return@async
            }

            // Sets the bar on the visible holder instead of notifying the adapter, avoiding a full
            // rebind per progress change. Offscreen rows pick up the value when next bound.
            val viewHolder = view?.findViewById<RecyclerView>(R.id.recycler)?.findViewHolderForAdapterPosition(index) as? MultiStepAdapter.ViewHolder
            viewHolder?.let {
                it.progressBar.progress = (multiStepStep.progress * 100).toInt()
            }
        }
    }

}
