/*
 * Shows the participants of one project, other than its current administrator, and lets the user
 * hand the administrator role to one of them. onViewCreated reads the project key from the
 * navigation arguments, attaches an adapter over the shared users list and calls refreshUsers.
 * refreshUsers chains three cloud lookups: the administrator, then the participants, then each
 * participant's public profile. It joins the profile calls with a dispatch group, sorts the result
 * with userSort and publishes it to users on the UI thread. Tapping a row asks for confirmation,
 * calls setAdministrator and on success pops back to the previous screen.
 */
package com.tellebex.focus.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager

import com.tellebex.focus.R
import com.tellebex.focus.cloud.CloudDataManager
import com.tellebex.focus.databinding.TransferadministratorFragmentBinding
import com.tellebex.focus.ui.activities.MainActivity
import com.tellebex.focus.ui.adapters.ClickableItem
import com.tellebex.focus.ui.adapters.TransferAdministratorAdapter
import com.tellebex.fusion.dispatch.DispatchGroup
import com.tellebex.fusion.dispatch.DispatchQueue
import com.tellebex.fusion.dispatch.wait
import com.tellebex.fusion.foundation.PersonNameComponents
import com.tellebex.fusion.foundation.PersonNameComponentsFormatter

class TransferAdministratorFragment : Fragment(), ClickableItem<TransferAdministratorFragment.UserWrapper> {

    private var _binding: TransferadministratorFragmentBinding? = null
    /**
     * Non-null accessor that is valid only between onCreateView and onDestroyView; reading it
     * outside that window throws.
     */
    private val binding get() = _binding!!
    /**
     * Set from the navigation arguments in onViewCreated; refreshUsers and the transfer action
     * both need it to be non-null by then, or their !! throws.
     */
    var projectKey: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Enables menu callbacks so the toolbar's home item reaches onOptionsItemSelected.
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = TransferadministratorFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Clearing the binding lets late cloud callbacks in refreshUsers detect that the view is
        // gone.
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.recycler.layoutManager = LinearLayoutManager(requireContext())

        val arguments = this.arguments
        if (arguments != null) {
            (requireActivity() as? MainActivity)?.showProgress()
            // fromBundle throws if projectKey is absent or null.
            val args = TransferAdministratorFragmentArgs.fromBundle(arguments)
            projectKey = args.projectKey
        }

        requireActivity().runOnUiThread {
            // The adapter holds the same users list, so later additions appear once
            // notifyDataSetChanged is called.
            binding.recycler.adapter = TransferAdministratorAdapter(requireContext(), this, users)
            refreshUsers()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The home item pops the back stack and is reported as handled.
            android.R.id.home -> findNavController().popBackStack()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    private fun refreshUsers() {
        (requireActivity() as? MainActivity)?.showProgress()
        // Clearing first means no stale rows remain from a previous load while the lookups run.
        users.clear()

        CloudDataManager.getAdministrator(this.projectKey!!) { adminKey ->
            if (adminKey == null) {
                // Without an administrator, and likewise without a participant list, the progress
                // indicator is hidden and the list stays empty.
                activity?.runOnUiThread { (activity as? MainActivity)?.hideProgress() }
                return@getAdministrator
            }

            CloudDataManager.getParticipants(projectKey!!) { participants ->
                if (participants == null) {
                    activity?.runOnUiThread { (activity as? MainActivity)?.hideProgress() }
                    return@getParticipants
                }

                val adminKeyLocal = adminKey
                val fragment = this@TransferAdministratorFragment

                // Each getPublicUser call enters the group and leaves it in its callback whether
                // or not a user came back, so the wait below accounts for every participant.
                val group = DispatchGroup()
                var localWrappers = arrayOf<UserWrapper>()

                // Collect every participant except the current administrator
                for (participant in participants) {
                    group.enter()
                    CloudDataManager.getPublicUser(participant.key) { user ->
                        user?.let {
                            val userWrapper = UserWrapper(
                                it.key,
                                it.lastName,
                                it.firstName,
                                it.company
                            )
                            // The current administrator is left out, and participants whose
                            // profile lookup returns null are skipped as well.
                            if (it.key != adminKeyLocal) {
                                localWrappers += userWrapper
                            }
                        }
                        group.leave()
                    }
                }

                DispatchQueue("").async {
                    // Waits on the group before sorting so that localWrappers holds every returned
                    // profile.
                    group.wait()

                    val sortedUsers = localWrappers.sortedWith(fragment.userSort)
                    // The list is sorted on the background queue, but the list, the progress
                    // indicator and the adapter must be updated on the UI thread.
                    fragment.activity?.runOnUiThread {
                        (fragment.activity as? MainActivity)?.hideProgress()
                        // If the view was destroyed while loading, the results are dropped rather
                        // than touching a released binding.
                        val currentBinding = fragment._binding ?: return@runOnUiThread
                        fragment.users.addAll(sortedUsers)
                        currentBinding.recycler.adapter?.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * Only CLICK is acted on; other operations do nothing, and completionBlock is not invoked
     * here.
     */
    override fun clickItem(item: UserWrapper, operation: ClickableItem.Operation, completionBlock: ((Boolean) -> Unit)?) {
        val fragment = this

        when(operation) {
            ClickableItem.Operation.CLICK -> {
                val navController = findNavController()
                val personNameComponents = PersonNameComponents()
                personNameComponents.givenName = item.firstName
                personNameComponents.familyName = item.lastName

                // The given and family names are combined into a localized full name, which is
                // inserted into the confirmation message.
                val userName = PersonNameComponentsFormatter.localizedString(
                    personNameComponents
                )

                AlertDialog.Builder(requireContext())
                    .setTitle(R.string.alert_title_transferadministrator)
                    .setMessage(java.lang.String.format(
                        getString(R.string.alert_message_transferadministrator),
                        userName
                    ))
                    .setNegativeButton(R.string.alert_button_cancel, null)
                    .setPositiveButton(R.string.alert_button_transfer) { dialog, _ ->
                        CloudDataManager.setAdministrator(item.key, projectKey!!) { success ->
                            fragment.requireActivity().runOnUiThread {
                                // On failure the user stays on this screen and sees an error; on
                                // success the screen is popped.
                                if (!success) {
                                    AlertDialog.Builder(fragment.requireContext())
                                        .setTitle(R.string.alert_title_transferadministrator)
                                        .setMessage(R.string.alert_message_transferadministratorfailure)
                                        .setPositiveButton(R.string.alert_button_ok, null)
                                        .show()
                                } else {
                                    navController.popBackStack()
                                }
                            }
                        }
                    }
                    .create().show()
            }
            else -> {}
        }
    }

    /**
     * Orders by last name, then first name, both ignoring case, then by company with case counted.
     * For example, "smith, Anna" sorts before "Smith, Bob" because the last names tie and "Anna"
     * precedes "Bob".
     */
    val userSort = Comparator<UserWrapper> { o1, o2 ->
        var v = o1.lastName.compareTo(o2.lastName, true)
        if (v != 0) return@Comparator v
        v = o1.firstName.compareTo(o2.firstName, true)
        if (v != 0) return@Comparator v
        return@Comparator o1.company.compareTo(o2.company)
    }

    /**
     * Backing list shared with the adapter; it is cleared and filled only on the UI thread within
     * refreshUsers.
     */
    private val users = mutableListOf<UserWrapper>()

    data class UserWrapper(var key: String, var lastName: String, var firstName: String, var company: String)
}
