/*
 * Shows a project's activity log as a list, newest first, with each entry labelled by its author's
 * name and company. onViewCreated wires the recycler to the logs list, reads the project key from
 * the navigation arguments and calls refreshLogs. refreshLogs fetches the records and looks up
 * each distinct author once. It waits for all lookups on a background queue, then builds
 * LogWrapper rows and swaps them into logs on the UI thread. A hosting MainActivity shows progress
 * during loading and hides it once rows are published or no records come back.
 */
package com.tellebex.focus.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager

import com.tellebex.focus.R
import com.tellebex.focus.cloud.CloudDataManager
import com.tellebex.focus.ui.activities.MainActivity
import com.tellebex.focus.ui.adapters.ProjectHistoryAdapter
import com.tellebex.fusion.dispatch.DispatchGroup
import com.tellebex.fusion.dispatch.DispatchQueue
import com.tellebex.fusion.dispatch.wait
import com.tellebex.fusion.foundation.Date

import com.tellebex.focus.databinding.GenericRecyclerFragmentBinding

class ProjectHistoryFragment : Fragment() {
    private var projectKey: String? = null
    /**
     * One display row: fields copied from a log record plus the author's name and company taken
     * from the public user lookup.
     */
    data class LogWrapper(var key: String, var time: Date, var firstName: String, var lastName: String, var company: String, var type: Int, var info: CloudDataManager.LogInfo?)
    /**
     * Handed to the adapter at creation; refreshLogs refills it in place and then notifies the
     * adapter instead of setting a new adapter.
     */
    val logs = mutableListOf<LogWrapper>()

    private lateinit var binding: GenericRecyclerFragmentBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Needed so onOptionsItemSelected receives the toolbar Up item handled below.
        setHasOptionsMenu(true)
        binding = GenericRecyclerFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.fab.hide()
        binding.recycler.layoutManager = LinearLayoutManager(requireContext())
        binding.recycler.adapter = ProjectHistoryAdapter(requireContext(), logs)
        arguments?.let{
            if (requireActivity() is MainActivity) {
                (requireActivity() as MainActivity).showProgress()
            }
            // fromBundle throws if projectKey is missing or null, so any bundle that gets past
            // this line yields a non-null key.
            projectKey= ProjectHistoryFragmentArgs.fromBundle(it).projectKey
        }
        refreshLogs()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            findNavController().popBackStack()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun refreshLogs() {
        if (requireActivity() is MainActivity) {
            (requireActivity() as MainActivity).showProgress()
        }
        logs.clear()
        // Resolved here, while the fragment is attached, so the background block builds
        // placeholder users without needing a Context.
        val unknown = getString(R.string.generic_unknown_user)
        CloudDataManager.getLogs(projectKey!!) { logRecords ->
            logRecords?.let { records ->
                val group = DispatchGroup()
                // Folding into a set drops repeated authors, so records written by a, b, a cause
                // two lookups, not three.
                val uniqueAuthors = records.fold(setOf<String>()) { acc, log -> acc + log.author }
                val fetchedUsers = mutableMapOf<String, CloudDataManager.PublicUser>()

                uniqueAuthors.forEach { uid ->
                    group.enter()
                    // Each enter above is paired with this callback's leave, which runs whether or
                    // not a user came back, so the wait below can return.
                    CloudDataManager.getPublicUser(uid) { publicUser ->
                        publicUser?.let {
                            fetchedUsers[it.key] = it
                        }
                        group.leave()
                    }
                }

                DispatchQueue("").async {
                    // Block until every author lookup has answered
                    group.wait()
                    // Newest first.
                    val sortedLogs = records.sortedByDescending { it.time }
                    // An author whose lookup returned null gets a placeholder user built with the
                    // generic unknown-user string.
                    val wrappers = sortedLogs.map { log ->
                        val user = fetchedUsers[log.author] ?: CloudDataManager.PublicUser("", "", "", "", unknown)
                        LogWrapper(
                                key = log.key,
                                time = log.time,
                                firstName = user.firstName,
                                lastName = user.lastName,
                                company = user.company,
                                type = log.type,
                                info = log.info
                        )
                    }

                    // If the fragment was detached while waiting, the built rows are dropped.
                    val host = activity ?: return@async
                    host.runOnUiThread {
                        // The list is mutated on the UI thread, right before notifyDataSetChanged.
                        logs.clear()
                        logs.addAll(wrappers)
                        if (host is MainActivity) {
                            host.hideProgress()
                        }
                        binding.recycler.adapter?.notifyDataSetChanged()
                    }

                }
            } ?: run {
                // When no records come back, logs was already cleared at the start, so the list
                // shows empty.
                if (requireActivity() is MainActivity) {
                    (requireActivity() as MainActivity).hideProgress()
                }
                binding.recycler.adapter?.notifyDataSetChanged()
            }
        }
    }
}
