/*
 * Shows a read-only list of error strings passed in through navigation arguments, reusing a
 * generic recycler layout whose floating action button is hidden. The strings are unpacked in
 * onViewCreated and handed to ValidationErrorsAdapter, and the toolbar's home button pops the back
 * stack.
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
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.tellebex.focus.R
import com.tellebex.focus.ui.adapters.ValidationErrorsAdapter

class ValidationErrorsFragment : Fragment() {
    /**
     * Stays empty, so the list shows no rows, when the fragment has no arguments.
     */
    private var errors: List<String> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Lets onOptionsItemSelected receive the home (up) button press.
        setHasOptionsMenu(true)

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.generic_recycler_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<FloatingActionButton>(R.id.fab).hide()

        requireView().findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(requireContext())

        arguments?.let {
            val args = ValidationErrorsFragmentArgs.fromBundle(it)

            errors = args.errors.asIterable().toList()
        }

        // The adapter is set after the arguments are read, so it gets the unpacked list instead of
        // the empty default.
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = ValidationErrorsAdapter(requireContext(), errors)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> { findNavController().popBackStack(); return true }
        }
        return super.onOptionsItemSelected(item)
    }
}
