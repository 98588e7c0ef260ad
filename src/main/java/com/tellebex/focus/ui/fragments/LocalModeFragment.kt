/*
 * Shows a one-entry project list while local mode is on, and opens the local project or its info
 * screen when that entry is used, behind an optional password prompt. onViewCreated checks the
 * local-mode flag first; if it is off, the activity is asked to update the mode and the list is
 * never set up. Otherwise the recycler gets an adapter built over the shared items list, and
 * refreshData fills that list and redraws it. The adapter is given this fragment as its
 * ClickableItem, and clickItem either asks for the password or navigates straight away.
 */
package com.tellebex.focus.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.tellebex.focus.R
import com.tellebex.focus.singletons.ConfigurationManager
import com.tellebex.focus.ui.activities.MainActivity
import com.tellebex.focus.ui.adapters.ClickableItem
import com.tellebex.focus.ui.adapters.ProjectOverviewAdapter
import com.tellebex.focus.utilities.safeNavigate

class LocalModeFragment : Fragment(), ClickableItem<ProjectOverviewFragment.ItemWrapper> {

    /**
     * The same list object is passed to the adapter. refreshData clears and refills it in place
     * and then notifies the adapter.
     */
    private val items: MutableList<ProjectOverviewFragment.ItemWrapper> = mutableListOf()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without this call onCreateOptionsMenu is not invoked, so the settings entry would never
        // appear.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.projectoverview_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When local mode is off, the recycler, fab and data setup below are all skipped.
        if (!ConfigurationManager.useLocalMode) {
            (requireActivity() as? MainActivity)?.updateMode()
            return
        }

        requireView().findViewById<RecyclerView>(R.id.recycler).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = ProjectOverviewAdapter(requireContext(), this@LocalModeFragment, items)
        }
        requireView().findViewById<FloatingActionButton>(R.id.fab).hide()
        (requireActivity() as? MainActivity)?.showProgress()
        refreshData()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.localmode_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Settings is the only item handled here; any other item falls through to the superclass.
        if (item.itemId == R.id.action_settings) {
            findNavController().safeNavigate(R.id.action_localModeFragment_to_settingsFragment)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Runs synchronously: it hides the progress that onViewCreated showed once the single PROJECT
     * entry has been added. Because clear runs first, repeated calls still leave exactly one
     * entry.
     */
    private fun refreshData() {
        (requireActivity() as? MainActivity)?.showProgress()
        items.clear()
        items.add(ProjectOverviewFragment.ItemWrapper(ProjectOverviewFragment.ItemType.PROJECT, "", getString(R.string.localmode_localproject), null))
        (requireActivity() as? MainActivity)?.hideProgress()
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter?.notifyDataSetChanged()
    }

    private fun showProject() {
        // The snapshot key is passed as null.
        val directions = LocalModeFragmentDirections.actionLocalModeFragmentToProjectFragment("", null)
        findNavController().safeNavigate(directions)
    }

    private fun showProjectInfo() {
        val directions = LocalModeFragmentDirections.actionLocalModeFragmentToProjectInfoFragment("")
        findNavController().safeNavigate(directions)
    }

    /**
     * Operations other than CLICK and INFO do nothing. When a password is set, completionBlock
     * receives true only after a matching entry, and false on cancel or after the error alert is
     * dismissed.
     */
    override fun clickItem(item: ProjectOverviewFragment.ItemWrapper, operation: ClickableItem.Operation, completionBlock: ((Boolean) -> Unit)?) {
        // A configured lock password must be entered before the local project can be opened
        ConfigurationManager.localModeLockPassword?.let { password ->
            val builder = AlertDialog.Builder(requireContext())
            builder.setTitle(R.string.alert_title_projectlocked)
            builder.setMessage(R.string.alert_message_projectlocked)
            val textField = EditText(requireContext())
            // The text class combined with the password variation makes the field mask what is
            // typed.
            textField.inputType = EditorInfo.TYPE_TEXT_VARIATION_PASSWORD or EditorInfo.TYPE_CLASS_TEXT
            textField.setHint(R.string.alert_hint_password)
            textField.requestFocus()
            builder.setView(textField)
            builder.setNegativeButton(R.string.alert_button_cancel) { _, _ ->
                completionBlock?.invoke(false)
            }
            builder.setPositiveButton(R.string.alert_button_ok) { _, _ ->
                if (textField.text.toString() != password) {
                    AlertDialog.Builder(requireContext()).setTitle(R.string.alert_title_error).setMessage(R.string.alert_message_invalidvalue).setPositiveButton(R.string.alert_button_ok) { _, _ ->
                        completionBlock?.invoke(false)
                    }.create().show()
                } else {
                    when (operation) {
                        ClickableItem.Operation.CLICK -> showProject()
                        ClickableItem.Operation.INFO -> showProjectInfo()
                        else -> {}
                    }
                    completionBlock?.invoke(true)
                }
            }
            val dialog = builder.create()
            // Asks for the soft keyboard to be shown when the dialog opens, so the password can be
            // typed at once.
            dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            dialog.show()
        } ?: run {
            // With no password set, navigation happens immediately and completionBlock is never
            // invoked on this path.
            when (operation) {
                ClickableItem.Operation.CLICK -> showProject()
                ClickableItem.Operation.INFO -> showProjectInfo()
                else -> {}
            }
        }
    }
}
